/*
 * Holds one chat line and animates it frame by frame. start picks an anchor and timing. Each tick
 * then advances the elapsed time and the horizontal offset, and marks the message finished once
 * its time or its scroll distance runs out.
 */
package game2;

public final class ChatMessage {
	public String text;
	public byte kind;
	public boolean finished = false;
	public boolean running = true;

	public short layer = -1;
	public Fonts anchor = Fonts.CENTER;
	public int elapsed = 0;
	public int offsetX;
	public int alpha;
	private int textWidth;
	private int speed;
	private int maxTime;

	public ChatMessage(String text, byte kind) {
		this.text = text;
		this.kind = kind;
	}

	/**
	 * Null or empty text finishes at once. Kind 10 stays centred for 70 ticks. Other text that
	 * fits within Chat.width holds still for 150 ticks, and wider text scrolls 2 pixels per tick
	 * for up to 500 ticks.
	 */
	public final void start(Fonts anchor) {
		if (this.text == null || this.text.length() == 0) {
			this.finished = true;
			return;
		}
		this.elapsed = 0;
		this.finished = false;
		this.resolveAnchor(anchor);
		if (this.kind == 10) {
			this.speed = 0;
			this.maxTime = 70;
			this.offsetX = Chat.width / 2;
		} else {
			this.textWidth = this.anchor.measure(this.text);
			if (this.layer >= 0) this.textWidth += 30;
			this.offsetX = 0;
			this.maxTime = 500;
			this.alpha = 25;
			if (this.textWidth < Chat.width) {
				this.speed = 0;
				this.maxTime = 150;
				this.offsetX = Chat.width / 2 + this.textWidth / 2;
			} else this.speed = 2;
		}
	}

	public final void resolveAnchor(Fonts anchor) {
		if (anchor != null) this.anchor = anchor;
		else switch (this.kind) {
			case 0:
			case 10:
				this.anchor = Fonts.CENTER;
				return;
			case 1:
			case 5:
				this.anchor = Fonts.TOP;
				break;
			case 2:
				this.anchor = Fonts.BOTTOM;
				return;
		}
	}

	public final void tick() {
		if (this.running) {
			++this.elapsed;
			this.offsetX += this.speed;
		}
		if (this.elapsed > this.maxTime || this.offsetX > this.textWidth + Chat.width) {
			this.finished = true;
			return;
		}
		// Alpha fades by 10 per tick and is clamped at zero, so the starting 25 goes to 15, then
		// 5, then 0 on the third tick.
		if (this.alpha > 0) {
			this.alpha -= 10;
			if (this.alpha < 0) this.alpha = 0;
		}
	}
}
