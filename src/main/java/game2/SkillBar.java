/*
 * Holds a row of icon slots that bounces back and forth when count slots do not fit in 93 pixels.
 * Each slot is 29 pixels plus a 3-pixel gap. update advances the offset one pixel per tick and
 * pauses 20 ticks at each end; render draws using that offset.
 */
package game2;

public final class SkillBar {

	public ObjectList slots = new ObjectList();
	private int scrollOffset;
	public int slotId;
	public boolean scrollable = false;
	private boolean reversing = false;
	private int tick;
	private int scrollSpeed = 1;
	private int maxScroll = 0;
	private int slotSize = 29;
	private int barLength = 93;
	private int pauseTicks = 20;
	private boolean paused = false;
	private int pauseUntil;
	public byte type;
	public int level;
	public short count;

	public SkillBar(int slot, byte type, short count) {

		this.level = slot;
		this.type = type;
		this.count = count;

		// The last slot has no trailing gap. Four slots give 125 pixels, so maxScroll is 32; three
		// give exactly 93 and do not scroll.
		int totalWidth = (slotSize + 3) * count - 3;

		this.scrollOffset = 0;
		this.tick = 0;
		this.reversing = false;

		if (totalWidth > barLength) {
			this.maxScroll = totalWidth - barLength;
			this.scrollable = true;
		} else {
			this.scrollable = false;
		}
	}

	public final void render(Painter g, int x1, int y1) {
		if (this.scrollable && this.count > 3) {
			for (int i = 0; i < count; i++) {
				MultiLineLabel tmp = (MultiLineLabel) slots.get(i);
					// Assumes slots holds at least count entries.
					tmp.drawIcon(g, x1 - this.scrollOffset + (this.slotSize + 3) * i + this.slotSize / 2,
							y1 + this.slotSize / 2, this.slotSize);
				}
		}
		else{
			for (int i = 0; i < 3; i++) {
				MultiLineLabel tmp = (MultiLineLabel) slots.get(i);
				if (tmp != null) {
					tmp.drawIcon(g, x1 + (this.slotSize + 3) * i + this.slotSize / 2,
							y1 + this.slotSize / 2, this.slotSize);
				}
			}
		}
	}

	public final void update() {
		if (this.scrollable) {
			this.tick++;
			if (this.paused) {
				if (this.tick <= this.pauseUntil) {
					return;
				} else {
					this.paused = false;
				}
			}
			// Holds still for the first 10 ticks after construction or after update runs on a bar
			// that does not scroll.
			if (this.tick > 10) {
				if (!this.reversing) {
					this.scrollOffset += this.scrollSpeed;
				} else {
					this.scrollOffset -= this.scrollSpeed;
				}
			}
			// The offset overshoots by one step before turning, so with maxScroll 32 it reaches 33
			// and then reverses.
			if (this.scrollOffset > this.maxScroll || this.scrollOffset < 0) {
				this.reversing = !this.reversing;
				this.paused = true;
				this.pauseUntil = this.tick + this.pauseTicks;
			}
		} else {
			this.scrollOffset = 0;
			this.tick = 0;
			this.paused = false;
		}
	}
}
