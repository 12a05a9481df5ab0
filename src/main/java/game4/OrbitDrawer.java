package game4;

/**
 * OrbitDrawer draws small squares orbiting along the edges of a square outline.
 */
public final class OrbitDrawer {
	
	/**
	 * Integer which is the current phase of the orbit.
	 */
	private int phase;
	
	/**
	 * Integer which is the current level the orbit effect is run at.
	 */
	private int level;
	
	/**
	 * Integer array of sizes of orbiting squares for counts below 11.
	 */
	private int[] smallSizes;
	
	/**
	 * Integer array of sizes of orbiting squares for counts of 11 and more.
	 */
	private int[] largeSizes;
	
	/**
	 * Integer which is the animation speed.
	 */
	private int speed;
	
	/**
	 * 2 dimensional array of colors that are used to draw the square animations.
	 */
	private int[][] palette;

    /**
	 * Constructor. Sets up the color palette and the square sizes.
     */
	public OrbitDrawer() {
		speed = 1;
		int g = -4079167;
		int f = -6250336;
		int e = -1052689;
		int d = -14092490;
		int c = -14295246;
		int b = -14563796;
		int a = -14247637;
		int dd = -4947201;
		int ee = -5801491;
		int ff = -6656038;
		int gg = -8562000;
		int h = -197061;
		int j = -1512905;
		int k = -2828750;
		int m = -5592279;
		int n = -654281;
		int p = -2030541;
		int r = -3472338;
		int s = -5504217;

		palette =
			(new int[][] {
				{ -1, -1, e, e, g, g, f },
				{ d, d, c, c, b, b, a },
				{ dd, dd, ee, ee, ff, ff, gg },
				{ h, h, j, j, k, k, m },
				{ n, n, p, p, r, r, s },
				{ -14944764, -14944764, n, n, -1, -1, e },
				{ -14944764, -14944764, n, d, -1, -1, e },
				{ -14944764, -14944764, n, d, dd, -1, e } });

		smallSizes = new int[] { 2, 1, 1, 1, 1, 1 };

		largeSizes = new int[] { 2, 2, 1, 1, 1, 1, 1, 1};

		phase = 0;
		level = 0;

	}

	/**
	 * Draws the orbit of squares around a set of coordinates.
     * @param i the x position of the center.
     * @param j the y position of the center.
     * @param count value that selects the colors and square sizes.
	 * @param size the size of the outline square.
     * @param sb the screen graphics that is drawn on.
     * @param overlap offset subtracted from all positions.
     * @param flag not used.
	 */
	public final void drawOrbit(int i, int j, int count, int size, ScreenGraphics sb,
			int overlap, boolean flag) {
		if(count <= 0)
			return;
		
		int scale = count;
		
		// Counts 1–10 give levels 0 to 4, and counts 11 and up start again at level 1 and rise to
		// 5. Example: count 12 gives level 2.
		level = (scale <= 2) ? 0
				: ((scale <= 5) ? 1
						: ((scale <= 8) ? 2
								: ((scale <= 9) ? 3
										: ((scale <= 10) ? 4
												: ((scale <= 11) ? 1
														: (scale <= 12) ? 2
																: (scale <= 13) ? 3
																		: (scale <= 14) ? 4
																				: 5)))));

		int l = level;
		
		// For large counts the outline color steps through the first five palette rows, changing
		// every 6 frames.
		if(count >= 11)
			sb.setColor(palette[MainCanvas.frameCounter/6 % 5][6]);
		else
			sb.setColor(palette[l][6]);
		sb.drawRect(i - size/2 - overlap, j - size/2 - overlap, size, size);

		
		int[] sizes = null;
		
		if(count >= 11)
			sizes = largeSizes; //large effect
		else
			sizes = smallSizes;
		

		// The number of trailing squares is the length of the size table, and squares after the
		// sixth reuse the sixth color.
		for (int index1 = 0; index1 < sizes.length; index1++) {
			int s = 0;
			boolean b0 = false;

			// top edge, then right edge
			int o =
				((MainCanvas.frameCounter - index1 * speed) + phase) % (size * 4);
			if (o >= 0 && o < size) {
				s = o % size;
				b0 = true;
			} else if (size <= o && o < size * 2) {
				s = size;
				b0 = true;
			}

			if (b0) {
				int x = i - size / 2 + s;
				o = (MainCanvas.frameCounter - index1 * speed);
				int t = j - size / 2 + orbitOffset(o, size);
				int u = index1;
				if (index1 > 5)
					u = 5;
				sb.setColor(palette[l][u]);
				int v = sizes[index1];

				int w = 0;
				if (s <= size && v == 2)
					w = 1;
				sb.fillRect(
						x - v / 2 - overlap,
						t - v / 2 - overlap + w,
						v,
						v);
			}
		}

		for (int index2 = 0; index2 < sizes.length; index2++) {
			int s = 0;
			boolean b0 = false;

			// left edge, then bottom edge
			int o =
				((MainCanvas.frameCounter + size - index2 * speed) + phase) % (size * 4);
			if (size <= o && o < size * 2) {
				s = 0;
				b0 = true;
			} else if (size * 2 <= o && o < size * 3) {
				s = size - (size - o % size);
				b0 = true;
			} else {
				// A square that falls outside both edges flips the shared phase by half a lap,
				// which also moves squares drawn later in this frame.
				if (phase == 0)
					phase = size * 2;
				else
					phase = 0;
			}

			if (b0) {
				int x = i - size / 2 + s;
				int y = j - size / 2 + orbitOffset(MainCanvas.frameCounter + size - index2 * speed,size);
				int colorIndex = index2;
				if (index2 > 5){
					colorIndex = 5;
				}
				sb.setColor(palette[l][colorIndex]);
				int dimension = sizes[index2];

				int v = 0;

				if (s == 0 && dimension == 2) {
					v = 1;
				}

				sb.fillRect(
						x - dimension / 2 - overlap + v,
						y - dimension / 2 - overlap,
						dimension,
						dimension);
			}
		}

	}

    /**
     * Adjusts the positon of the orbital squares on screen.
     * @param t Coordinate.
     * @param size Size of the orbit square
     * @return the vertical offset within the square
     */
	private int orbitOffset(int t, int size) {
		int offset = -1;
		// Example: with size 10, o in 0–9 gives offset 0, o in 10–19 gives o%10, o in 20–29 gives
		// 10, and the rest give 10 - o%10.
		int o = (t + phase) % (size * 4);
		if (o >= 0 && o < size)
			offset = 0;
		else if (size <= o && o < size * 2)
			offset = o % size;
		else if (size * 2 <= o && o < size * 3)
			offset = size;
		else
			offset = size - o % size;

		return offset;
	}
}
