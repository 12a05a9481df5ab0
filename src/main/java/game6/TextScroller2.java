/*
 * Produces a back-and-forth horizontal offset for text wider than a fixed width: start measures
 * the text and resets state, and step is called once per tick to move the offset.
 */
package game6;

// ========================
// Text Scroller

public final class TextScroller2
{
	public int overflow;
	public int width;
	public int speed = 2;
	public int offset;
	public int pauseTicks;
	public boolean scrolling;
	private boolean reverse;

	public TextScroller2(int w)
	{
		this.overflow = 0;
		this.scrolling = false;
		this.reverse = false;
		this.width = w;
	}

	// Initialize scrolling state based on text width
	public final void start(String text, Fonts font)
	{
		int textW = font.stringWidth(text);
		this.offset = 0;
		this.pauseTicks = 0;
		this.reverse = false;
		// Overflow is the excess plus 20, e.g. 150-pixel text in width 100 gives 70.
		if (textW > this.width) {
			this.overflow = textW - this.width + 20;
			this.scrolling = true;
		} else {
			this.scrolling = false;
		}
	}

	// Advance one scroll step (pause, forward, reverse)
	public final void step()
	{
		if (this.scrolling) {
			this.pauseTicks++;
			// pauseTicks is not reset while scrolling, so the 10-tick pause happens only after
			// start.
			if (this.pauseTicks > 10) {
				if (!this.reverse) {
					this.offset += this.speed;
				} else {
					this.offset -= this.speed;
				}
			}
			// Direction flips once the offset passes overflow or drops below -10.
			if (this.offset > this.overflow || this.offset < -10) {
				this.reverse = !this.reverse;
				return;
			}
		} else {
			this.offset = 0;
			this.pauseTicks = 0;
		}
	}
}
