/*
 * Draws a square filled in a level-dependent colour, with two trails of dots running around its
 * border, driven by GameCanvas.frameCounter. drawRing fills the square and picks a palette row and
 * a dot-size array. It then places each trail's dots, using ringOffset for the vertical position.
 * The phase field is shared by both trails and ringOffset, and the second trail toggles it between
 * 0 and twice the size.
 */
package game2;

public final class NumberRenderer {
	private int speed;
	private int[][] palette;
	private int[] innerSizes;
	private int[] outerSizes;
	private int phase;
	private int colorIndex;

	public NumberRenderer() {
		this.speed = 1;
		this.palette = new int[][] {{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14092490, -14092490, -14295246, -14295246, -14563796, -14563796, -14247637}, {-4947201, -4947201, -5801491, -5801491, -6656038, -6656038, -8562000}, {-197061, -197061, -1512905, -1512905, -2828750, -2828750, -5592279}, {-654281, -654281, -2030541, -2030541, -3472338, -3472338, -5504217}, {-14944764, -14944764, -654281, -654281, -1, -1, -1052689}, {-14944764, -14944764, -654281, -14092490, -1, -1, -1052689}, {-14944764, -14944764, -654281, -14092490, -4947201, -1, -1052689}};
		this.innerSizes = new int[] {2, 1, 1, 1, 1, 1};
		this.outerSizes = new int[] {2, 2, 1, 1, 1, 1, 1, 1};
		this.phase = 0;
		this.colorIndex = 0;
	}

	public final void drawRing(final int x, final int y, final int level, final int size, final Painter g, final int inset, final boolean flag) {
		if (level <= 0) return;
		final int value = level;
		// Levels map to palette rows in bands; for example, level 7 gives row 2, level 12 gives
		// row 2 again, and 15 or more gives row 5.
		this.colorIndex = ((level <= 2) ? 0 : ((value <= 5) ? 1 : ((value <= 8) ? 2 : ((value <= 9) ? 3 : ((value <= 10) ? 4 : ((value <= 11) ? 1 : ((value <= 12) ? 2 : ((value <= 13) ? 3 : ((value <= 14) ? 4 : 5)))))))));
		// From level 11 the fill colour cycles through rows 0 to 4 every 6 frames, and the longer
		// outerSizes array is used.
		if (level >= 11) {
			g.setColor(this.palette[GameCanvas.frameCounter / 6 % 5][6]);
			g.fillRect(x - size / 2 - inset, y - size / 2 - inset, size, size);
		} else {
			g.setColor(this.palette[this.colorIndex][6]);
			g.fillRect(x - size / 2 - inset, y - size / 2 - inset, size, size);
		}
		int[] array;
		if (level >= 11) array = this.outerSizes;
		else array = this.innerSizes;
		// First trail: points moving along the top edge, then held at the right corner
		for (int i = 0; i < array.length; ++i) {
			final int period = size;
			final int pos;
			int offset;
			// Each lap is 4×size frames long. In the first quarter the dot moves along x, in the
			// second it is held at x = size, and otherwise it is hidden. Each dot lags the one
			// before it by speed frames, so with size 10, phase 0 and frameCounter 3, dot 0 sits
			// at x offset 3 and dot 1 at 2.
			if ((pos = (offset = (GameCanvas.frameCounter - i * this.speed + this.phase) % (period * 4))) >= 0 && pos < period) {
				offset %= period;
			} else if (period <= pos && pos < period << 1) {
				offset = period;
			} else {
				offset = -1;
			}
			if (offset != -1) {
				int x2 = x - size / 2 + offset;
				int y2 = y - size / 2 + this.ringOffset(GameCanvas.frameCounter - i * this.speed, size);
				int shade;
				// The shade is capped at 5 because outerSizes has eight entries while palette
				// column 6 is kept for the fill.
				if (i > 5) shade = 5;
				else shade = i;
				g.setColor(this.palette[this.colorIndex][shade]);
				int dotSize = array[i];
				int shift = 0;
				if (offset <= size && dotSize == 2) shift = 1;
				g.drawRect(x2 - dotSize / 2 - inset, y2 - dotSize / 2 - inset + shift, dotSize, dotSize);
			}
		}
		final NumberRenderer numberRenderer = this;
		// Second trail, half a lap ahead; flips the phase when it leaves the visible half
		for (int j = 0; j < array.length; ++j) {
			final int period = size;
			final int time = GameCanvas.frameCounter + period - j * this.speed;
			final int pos;
			final int shifted;
			int offset;
			// Time is shifted by size. The second quarter puts the dot at x 0 and the third moves
			// it along x by pos mod size. Any other position hides the dot and toggles phase,
			// which also shifts ringOffset for later dots.
			if (period <= (pos = (shifted = time + numberRenderer.phase) % (period * 4)) && pos < period << 1) {
				offset = 0;
			} else if (period << 1 <= pos && pos < period * 3) {
				offset = period - (period - pos % period);
			} else {
				if (numberRenderer.phase == 0) {
					numberRenderer.phase = period << 1;
				} else {
					numberRenderer.phase = 0;
				}
				offset = -1;
			}
			if (offset != -1) {
				int x2 = x - size / 2 + offset;
				int y2 = y - size / 2 + this.ringOffset(GameCanvas.frameCounter + size - j * this.speed, size);
				int shade;
				if (j > 5) shade = 5;
				else shade = j;
				g.setColor(this.palette[this.colorIndex][shade]);
				int dotSize = array[j];
				int shift = 0;
				if (offset == 0 && dotSize == 2) shift = 1;
				g.drawRect(x2 - dotSize / 2 - inset + shift, y2 - dotSize / 2 - inset, dotSize, dotSize);
			}
		}
	}

	// Vertical offset of a point travelling around the square's border
	private int ringOffset(final int time, final int size) {
		final int pos;
		final int remainder;
		// Across the quarters it returns 0, then a rising pos mod size, then size, then a falling
		// value; for example, size 10, phase 0 and time 25 give 10.
		if ((pos = (time + this.phase) % (size * 4)) >= 0 && pos < size) return 0;
		if (size <= pos && pos < size << 1) return pos % size;
		if (size << 1 <= pos && pos < size * 3) return size;
		return size - (remainder = pos % size);
	}
}
