/*
 * Draws a square frame with small dots that travel around its edges, coloured by a level derived
 * from the number k. drawRing picks the colour row and dot sizes, then runs two loops: the first
 * places dots on the top and right edges, and the second on the left and bottom edges. pointOnRing
 * gives each dot's vertical offset from the same position along the perimeter. The phase field is
 * read by both loops and by pointOnRing, so changing it moves every dot computed afterwards.
 */
package game6;

public final class OrbitingDots {
	private int speed;
	private int[][] palette;
	private int[] smallDots;
	private int[] largeDots;
	private int phase;
	private int level;

	public OrbitingDots() {
		this.speed = 1;

// one colour row per level; entries 0-5 colour the dots, entry 6 the frame
		int[][] palette = new int[][] { { -1, -1, -1052689, -1052689,
				-4079167, -4079167, -6250336 }, { -14092490, -14092490,
				-14295246, -14295246, -14563796, -14563796, -14247637 }, {
				-4947201, -4947201, -5801491, -5801491, -6656038, -6656038,
				-8562000 }, { -197061, -197061, -1512905, -1512905, -2828750,
				-2828750, -5592279 }, { -654281, -654281, -2030541, -2030541,
				-3472338, -3472338, -5504217 }, { -14944764, -14944764,
				-654281, -654281, -1, -1, -1052689 },
		{ -14944764, -14944764, -654281, -14092490, -1, -1, -1052689 },
		{ -14944764, -14944764, -654281, -14092490, -4947201, -1, -1052689 },
		};
		this.palette = palette;

		// Six small dots or eight large ones; size-2 dots get a one-pixel nudge when drawn.
		this.smallDots = new int[] { 2, 1, 1, 1, 1, 1 };
		this.largeDots = new int[] { 2, 2, 1, 1, 1, 1, 1, 1 };
		this.phase = 0;
		this.level = 0;
}

	public final void drawRing(final int i, final int j, final int k, final int orbitRadius, final GameGraphics g,
			final int size, final boolean checker) {
		// Zero or negative k draws nothing. orbitRadius must be non-zero because positions are
		// taken modulo 4 * orbitRadius.
		if (k <= 0) {
			return;
		}

		final int n = k;
		int level;
		// Levels repeat after 10: k = 7 and k = 12 both give row 2, and anything above 14 gives
		// row 5.
		if (n <= 2) {
			level = 0;
		} else if (n <= 5) {
			level = 1;
		} else if (n <= 8) {
			level = 2;
		} else if (n <= 9) {
			level = 3;
		} else if (n <= 10) {
			level = 4;
		} else if (n <= 11) {
			level = 1;
		} else if (n <= 12) {
			level = 2;
		} else if (n <= 13) {
			level = 3;
		} else if (n <= 14) {
			level = 4;
		} else {
			level = 5;
		}

		this.level = level;

		final int level2 = this.level;
		// from 11 on the frame cycles through the first five colour rows
		if (k >= 11) {
			g.setColor(this.palette[Game.frameCounter / 6 % 5][6]);
			g.drawRect(i - orbitRadius / 2 - size, j - orbitRadius / 2 - size, orbitRadius, orbitRadius);
		} else {
			g.setColor(this.palette[level2][6]);
			g.drawRect(i - orbitRadius / 2 - size, j - orbitRadius / 2 - size, orbitRadius, orbitRadius);
		}
		final int[] dotSize;
		if (k >= 11) {
			dotSize = this.largeDots;
		} else {
			dotSize = this.smallDots;
		}
		// Each dot trails the one before it by speed frames. With a perimeter of 4 * orbitRadius,
		// the first quarter runs along the top edge and the second down the right edge. Other
		// quarters, and the negative positions of early frames, give -1 and are skipped here.
		for (int h = 0; h < dotSize.length; ++h) {
			int t = 0;
			int f = orbitRadius;
			t = Game.frameCounter - h * this.speed;
			final int stop = (t + this.phase) % (f * 4);
			t = -1;
			if (0 <= stop && stop < f) {
				t = stop % f;
			} else if (f <= stop && stop < f << 1) {
				t = f;
			}

			if (t != -1) {
				final int xx = i - orbitRadius / 2 + t;
				final int yy = j - orbitRadius / 2 + pointOnRing(Game.frameCounter - h * this.speed, orbitRadius);
				final int currentLevel2 = h;
				int idx7;
				// Only the eight-dot set reaches indices 6 and 7, which reuse colour 5.
				if (currentLevel2 > 5) {
					idx7 = 5;
				} else {
					idx7 = currentLevel2;
				}

				g.setColor(this.palette[level2][idx7]);
				int s1 = dotSize[h];
				int bob = 0;
				// t never exceeds orbitRadius here, so every size-2 dot is drawn one pixel lower.
				if (t <= orbitRadius) {
					if (s1 == 2) {
						bob = 1;
					}
				}

				g.fillRect(xx - s1 / 2 - size, yy - s1 / 2 - size + bob, s1, s1);
			}
		}

		for (int dot = 0; dot < dotSize.length; ++dot) {
			int shift = 0;
			int f = orbitRadius;
			f = orbitRadius;
			// Adding orbitRadius shifts the position by one quarter, so the second quarter places
			// a dot on the left edge (x 0) and the third along the bottom edge.
			shift = Game.frameCounter + orbitRadius - dot * this.speed;
			final int stop = (shift + this.phase) % (f * 4);
			shift = -1;
			if (f <= stop && stop < f << 1) {
				shift = 0;
			} else if (f << 1 <= stop && stop < f * 3) {
				shift = f - (f - stop % f);
			} else {
				// Any other quarter flips phase between 0 and 2 * orbitRadius, half the perimeter,
				// which moves the dots and offsets computed after it.
				if (this.phase == 0) {
					this.phase = f << 1;
				} else {
					this.phase = 0;
				}
			}
			if (shift != -1) {
				final int xx = i - orbitRadius / 2 + shift;
				final int yy = j - orbitRadius / 2 + pointOnRing(Game.frameCounter + orbitRadius - dot * this.speed,
						orbitRadius);
				final int currentLevel = dot;
				int idx;
				if (currentLevel > 5) {
					idx = 5;
				} else {
					idx = currentLevel;
				}

				g.setColor(this.palette[level2][idx]);
				int s1 = dotSize[dot];
				int bob = 0;
				if (shift == 0) {
					if (s1 == 2) {
						bob = 1;
					}
				}

				g.fillRect(xx - s1 / 2 - size + bob, yy - s1 / 2 - size, s1, s1);
			}
		}
	}

	private int pointOnRing(final int pos, final int radius) {
		// Maps a perimeter position to a y offset: with radius 10, stop 5 gives 0 (top), 15 gives
		// 5 (right edge going down), 25 gives 10 (bottom) and 35 gives 5 (left edge going up).
		final int stop = (pos + this.phase) % (radius * 4);
		if (0 <= stop && stop < radius) {
			return 0;
		} else if (radius <= stop && stop < radius << 1) {
			return stop % radius;
		} else if (radius << 1 <= stop && stop < radius * 3) {
			return radius;
		} else {
			return radius - stop % radius;
		}
	}

}
