/*
 * A speech bubble drawn above a centre point. setText, setIcon or setAttachment choose one of
 * three content kinds, size the box and set a lifetime. draw paints a box with rounded corners and
 * a tail, then the content. isExpired counts the lifetime down once per call. The box slides up
 * into place because fade drops by two on each draw.
 */
package game4;

public final class Bubble extends PacketHandler2 {

	private int centerX = Screen.centerX;
	private int centerY = Screen.centerY;
	private String[] textLines;
	public int bubbleWidth;
	private int bubbleHeight;
	private int spare = 0;
	private boolean persistent = true;
	private int lifetime;
	/**
	 * Vertical offset added to the box top; it starts at 8 and reaches 0 after four draws.
	 */
	private int fade;
	/**
	 * 0 is wrapped text, 1 an animated icon frame, 2 an equipment item.
	 */
	private byte kind = 0;
	private short iconId;// 要显示的特效ID
	private Equipment attachment;
	private int[] colors = { -13427660, -16788 };

	/**
	 * Slot 0 holds the 3x3 corner pieces, stacked vertically; slot 1 holds the tail drawn below
	 * the box.
	 */
	public static SpriteImage[] icons;

	static {
		Static.regClass(107);
		cinitclone();
	}
	public static void cinitclone(){
		icons = new SpriteImage[2];
	}
	/**
	 * 
	 * @param text
	 *            内容
	 * @param isShow
	 *            是否在动画周期结束后消失,否=一直显示
	 */
	public final void setText(String text, boolean isShow) {
		
		persistent = isShow;
		kind = 0;
		String trimmed = text.trim();
		bubbleWidth = Assets.font.stringWidth(trimmed);
		// Width is clamped to 20..100 pixels before wrapping, so a 150-pixel string wraps into
		// lines at most 100 wide, while a 10-pixel one still gets a 20-wide box.
		if (bubbleWidth > 100) {
			bubbleWidth = 100;
		} else if (bubbleWidth < 20) {
			bubbleWidth = 20;
		}
		fade = 8;
		textLines = Assets.font.wrapLines(trimmed, bubbleWidth);
		// Height grows with the wrapped line count; more than two lines gets a lifetime of 160
		// instead of 100.
		bubbleHeight = textLines.length * Game.lineHeight;
		if (textLines.length <= 2) {
			lifetime = 100; // 持续动画
		} else {
			lifetime = 160; // 持续动画
		}
	}

	/**
	 * 显示图标
	 */
	public final void setIcon(short id) {
		persistent = true;
		kind = 1;
		bubbleWidth = 22;
		bubbleHeight = 22;
		fade = 8;
		iconId = id;
		lifetime = 200;
	}

	public final void setAttachment(short id, byte type, short level) {
		persistent = true;
		kind = 2;
		bubbleWidth = 22;
		bubbleHeight = 22;
		fade = 8;
		attachment = new Equipment(type, id,id);
		attachment.level = (level);
		lifetime = 100;
	}

	public final void draw(ScreenGraphics graphics) {
		int textX;
		if (fade > 0) {
			fade -= 2;
		}
		try {
			// The box bottom sits at centerY, shifted down by fade while the bubble slides in.
			int top = centerY - bubbleHeight + fade;
			textX = centerX - bubbleWidth / 2;
			ScreenGraphics canvas = graphics;
			Bubble self = this;
			canvas.setColor(self.colors[0]);
			// Two overlapping rectangles in each colour make a cross shape, whose notched corners
			// are filled by the corner pieces below; the outer colour forms a 3-pixel edge and the
			// inner one a 2-pixel edge.
			canvas.fillRect(textX - 3, top, self.bubbleWidth + 6, self.bubbleHeight);
			canvas.fillRect(textX, top - 3, self.bubbleWidth, self.bubbleHeight + 6);
			canvas.setColor(self.colors[1]);
			canvas.fillRect(textX, top - 2, self.bubbleWidth, self.bubbleHeight + 4);
			canvas.fillRect(textX - 2, top, self.bubbleWidth + 4, self.bubbleHeight);
			canvas.drawImageRegion(icons[0], 0, 0, 3, 3, 0, textX - 3, top - 3, 0);
			canvas.drawImageRegion(icons[0], 0, 3, 3, 3, 0, textX + self.bubbleWidth, top - 3, 0);
			canvas.drawImageRegion(icons[0], 0, 9, 3, 3, 0, textX - 3, top + self.bubbleHeight, 0);
			canvas.drawImageRegion(icons[0], 0, 6, 3, 3, 0, textX + self.bubbleWidth, top + self.bubbleHeight, 0);
			canvas.drawImage(icons[1], textX + self.bubbleWidth / 2 - 3, top + self.bubbleHeight + 2, 0);
			if (kind == 0) {
				if (textLines != null) {
					for (int line = 0; line < textLines.length; line++) {
						Assets.font.drawString(canvas, textLines[line], textX + bubbleWidth / 2, top + 1 + line
								* Game.lineHeight, 2);
					}
				}
			} else if (kind == 1) {
				ScrollMetrics frame;
				// Frame data is filled in lazily while step is still -1: step becomes totalCount
				// divided by the 24-pixel frame size.
				if ((frame = ImageLoader.getFrame(iconId, ImageLoader.iconTable, (short) 9000)).source != null
						&& frame.step == -1) {
					int size = 24;
					ScrollMetrics frameRef = frame;
					if (frame.source != null) {
						frameRef.totalCount = (short) SpriteImage.tilesHigh(frameRef.source.image);
						frameRef.visibleCount = (short) SpriteImage.tilesWide(frameRef.source.image);
						frameRef.step = (short) (frameRef.totalCount / size);
					}
				}
				// frames is step + 1, guarded against 0. The index advances every 8 ticks of
				// Game.frameCounter and is clamped to step - 1, so with step 3 it cycles 0, 1, 2,
				// 2.
				int frames = frame.step + 1;
				if (frames == 0) {
					frames = 1;
				}
				int frameIndex = Game.frameCounter / 8 % frames;
				if (frameIndex >= frame.step) {
					frameIndex = frame.step - 1;
				}
				canvas.drawImageRegion(frame.source, 0, frameIndex * 24, 24, 24, 0, textX + self.bubbleWidth / 2, top
						+ self.bubbleHeight / 2, 3);
			} else if (kind == 2 && attachment != null) {
				attachment.drawItemAtType(canvas, textX + bubbleWidth / 2, top + bubbleHeight / 2, 22, 0, (byte)0);
			}
		} catch (Exception error) {
			Exception copy = error;
			error.printStackTrace();
		}
	}

	public final void setCenter(int x, int y) {
		centerX = x;
		centerY = y;
	}


	/**
	 * Decrements on every call, so it is meant to be called once per frame. It returns true only
	 * when lifetime is at or below zero and persistent is set, so a setText bubble made with
	 * isShow false never expires here.
	 */
	public final boolean isExpired() {
		lifetime--;
		if (lifetime <= 0 && persistent) {
			return true;
		}
		return false;
	}


	public static void clears() {
		icons=null;
	}
}
