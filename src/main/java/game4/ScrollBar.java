/*
 * Draws a thin track outline and thumb, and maps a scroll position onto the thumb's travel.
 * setBounds must come first, since it sets the geometry and the travel and resets the shared thumb
 * size. scrollTo then pins the thumb at either end when the position overshoots and stores the
 * overshoot in velocity, which draw uses to shorten the thumb against that end.
 */
package game4;

/** Thin vertical scrollbar whose thumb shrinks while overscrolled. */
public final class ScrollBar
{
	private int x;
	private int y;
	private int trackHeight;
	private int color;
	private int thumbOffset;
	private int travel;
	public static int thumbSize;
	private static int defaultThumbSize;
	/**
	 * Overshoot amount, held between -12 and 12; its sign tells which end was passed.
	 */
	private int velocity = 0;

	static {
		Static.regClass(94);
		cinitclone();
	}

	public static void cinitclone() {
		thumbSize = 24;
		defaultThumbSize = 24;
	}

	public final void setBounds(int x, int y, int trackHeight, int color) {
		this.x = x;
		this.y = y;
		this.trackHeight = trackHeight;
		this.color = -7967666;
		thumbSize = defaultThumbSize;
		// Travel is the track height minus the 24-pixel thumb.
		this.travel = trackHeight - defaultThumbSize;
	}

	public final void draw(ScreenGraphics graphics) {
		graphics.setColor(this.color);
		graphics.fillRect(this.x - 2, this.y - 1, 3, 1);
		graphics.fillRect(this.x - 3, this.y, 1, this.trackHeight - 1);
		graphics.fillRect(this.x + 1, this.y, 1, this.trackHeight - 1);
		graphics.fillRect(this.x - 2, this.y + this.trackHeight - 1, 3, 1);
		if (this.velocity <= 0) {
			// When pinned at the top the thumb keeps its top edge and loses its lower part. When
			// pinned at the bottom it is shifted down by the same amount it shrinks, so its bottom
			// edge stays at the track end.
			graphics.fillRect(this.x - 2, this.y + this.thumbOffset, 3,
					thumbSize - MathUtil.absValue(this.velocity));
		} else {
			graphics.fillRect(this.x - 2, this.y + this.thumbOffset
							+ MathUtil.absValue(this.velocity), 3,
					thumbSize - MathUtil.absValue(this.velocity));
		}

	}

	public final void scrollTo(int position, int maxPosition) {
		if (maxPosition > 0) {
			// With travel 91, position 50 of 100 gives an offset of 45.
			this.thumbOffset = position * this.travel / maxPosition;
			if (this.thumbOffset >= 0 && this.thumbOffset <= this.travel) {
				this.velocity = 0;
			} else {
				if (this.thumbOffset > this.travel) {
					// Overshoot is divided by 18: an offset of 145 against travel 91 gives
					// velocity 3.
					this.velocity = (this.thumbOffset - this.travel) / 18;
					this.thumbOffset = this.travel;
				}

				if (this.thumbOffset < 0) {
					this.velocity = this.thumbOffset / 18;
					this.thumbOffset = 0;
				}

				if (this.velocity > 12) {
					this.velocity = 12;
				} else if (this.velocity < -12) {
					this.velocity = -12;
				}

			}
		}
	}

	public static void clears() {
		// Zeroes the shared sizes; cinitclone sets them back to 24.
		thumbSize = 0;
		defaultThumbSize = 0;
	}
}
