package game5;

/**
 * Animates a square outline with a chain of coloured dots running around its edge, driven by the
 * shared GameScreen.frameCounter. drawRing picks a palette row from the level, draws the outline,
 * and then makes two passes over the dot sizes. The first pass places dots on the top and right
 * sides; the second places them on the left and bottom, and both take the vertical position from
 * ringOffset. The phase field carries over between calls and is flipped during the second pass, so
 * each draw depends on earlier ones.
 */
public final class RotatingDots {
    private int step;
    /**
     * Each palette row has seven colours: indexes 0 to 5 colour the dots from head to tail, and
     * index 6 colours the outline.
     */
    private int[][] palette;
    /**
     * Levels below 11 draw this six-dot chain; levels 11 and up draw the eight dots in largeSizes.
     */
    private int[] smallSizes;
    private int[] largeSizes;
    private int phase;
    private int paletteIndex;

    public RotatingDots() {
        this.step = 1;
        this.palette = new int[][]{{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14092490, -14092490, -14295246, -14295246, -14563796, -14563796, -14247637}, {-4947201, -4947201, -5801491, -5801491, -6656038, -6656038, -8562000}, {-197061, -197061, -1512905, -1512905, -2828750, -2828750, -5592279}, {-654281, -654281, -2030541, -2030541, -3472338, -3472338, -5504217}, {-14944764, -14944764, -654281, -654281, -1, -1, -1052689}, {-14944764, -14944764, -654281, -14092490, -1, -1, -1052689}, {-14944764, -14944764, -654281, -14092490, -4947201, -1, -1052689}};
        this.smallSizes = new int[]{2, 1, 1, 1, 1, 1};
        this.largeSizes = new int[]{2, 2, 1, 1, 1, 1, 1, 1};
        this.phase = 0;
        this.paletteIndex = 0;
    }

    // 在方框边缘绘制循环移动的点，颜色和点数随等级变化。
    public final void drawRing(final int centerX, final int centerY, final int level, final int size, final Painter g, final int inset, final boolean b) {
        // Levels map to palette rows as follows: 1–2 row 0, 3–5 row 1, 6–8 row 2, 9 row 3, 10 row
        // 4, 11–14 rows 1 to 4 again, and 15 and up row 5. Zero or negative levels draw nothing.
        if (level <= 0) {
            return;
        }
        if (level <= 2) {
            this.paletteIndex = 0;
        }
        else if (level <= 5) {
            this.paletteIndex = 1;
        }
        else if (level <= 8) {
            this.paletteIndex = 2;
        }
        else if (level <= 9) {
            this.paletteIndex = 3;
        }
        else if (level <= 10) {
            this.paletteIndex = 4;
        }
        else if (level <= 11) {
            this.paletteIndex = 1;
        }
        else if (level <= 12) {
            this.paletteIndex = 2;
        }
        else if (level <= 13) {
            this.paletteIndex = 3;
        }
        else if (level <= 14) {
            this.paletteIndex = 4;
        }
        else {
            this.paletteIndex = 5;
        }
        final int paletteIndex = this.paletteIndex;
        // From level 11 the outline colour cycles through the outline colours of rows 0 to 4,
        // changing every 6 frames; frame 40 gives 40 / 6 = 6 and 6 % 5 = 1.
        if (level >= 11) {
            g.setColor(this.palette[GameScreen.frameCounter / 6 % 5][6]);
            g.drawRect(centerX - size / 2 - inset, centerY - size / 2 - inset, size, size);
        }
        else {
            g.setColor(this.palette[paletteIndex][6]);
            g.drawRect(centerX - size / 2 - inset, centerY - size / 2 - inset, size, size);
        }
        final int[] array = (level >= 11) ? this.largeSizes : this.smallSizes;
        for (int i = 0; i < array.length; ++i) {
            // A dot's place on the loop is frameCounter - i * step + phase, taken modulo 4 * size.
            // For example, with size 10, phase 0, frame 15 and dot 2, the position is 13, which
            // lies in [10, 20), so x is 10 on the right side and ringOffset gives y 3. Positions
            // outside [0, 20) skip the dot.
            final int offsetX = ((GameScreen.frameCounter - i * this.step + this.phase) % (size * 4) >= 0 && (GameScreen.frameCounter - i * this.step + this.phase) % (size * 4) < size) ? ((GameScreen.frameCounter - i * this.step + this.phase) % (size * 4) % size) : ((size <= (GameScreen.frameCounter - i * this.step + this.phase) % (size * 4) && (GameScreen.frameCounter - i * this.step + this.phase) % (size * 4) < size << 1) ? size : -1);
            if (offsetX != -1) {
                final int dotX = centerX - size / 2 + offsetX;
                final int dotY = centerY - size / 2 + this.ringOffset(GameScreen.frameCounter - i * this.step, size);
                int colorIndex = i;
                if (i > 5) {
                    colorIndex = 5;
                }
                g.setColor(this.palette[paletteIndex][colorIndex]);
                final int dotSize = array[i];
                int nudge = 0;
                // In this pass offsetX never exceeds size, so each 2-pixel dot drawn is shifted
                // down one pixel.
                if (offsetX <= size && dotSize == 2) {
                    nudge = 1;
                }
                g.fillRect(dotX - dotSize / 2 - inset, dotY - dotSize / 2 - inset + nudge, dotSize, dotSize);
            }
        }
        for (int j = 0; j < array.length; ++j) {
            // Adding size moves each dot one side further along the loop. A position in [size, 2 *
            // size) puts it at x 0, one in [2 * size, 3 * size) puts it at the position modulo
            // size, and any other position gives -1.
            final int offsetX = ((GameScreen.frameCounter + size - j * this.step + this.phase) % (size * 4) >= size && (GameScreen.frameCounter + size - j * this.step + this.phase) % (size * 4) < size << 1) ? 0 : ((size << 1 <= (GameScreen.frameCounter + size - j * this.step + this.phase) % (size * 4) && (GameScreen.frameCounter + size - j * this.step + this.phase) % (size * 4) < size * 3) ? (size - (size - (GameScreen.frameCounter + size - j * this.step + this.phase) % (size * 4) % size)) : (-1));
            // When a second-pass dot falls off its two sides, the phase flips between 0 and 2*size,
            // which moves later dots half a loop along.
            if (this.phase == 0 && offsetX == -1) {
                this.phase = size << 1;
            }
            else if (offsetX == -1) {
                this.phase = 0;
            }
            if (offsetX != -1) {
                final int dotX = centerX - size / 2 + offsetX;
                final int dotY = centerY - size / 2 + this.ringOffset(GameScreen.frameCounter + size - j * this.step, size);
                int colorIndex = j;
                if (j > 5) {
                    colorIndex = 5;
                }
                g.setColor(this.palette[paletteIndex][colorIndex]);
                final int dotSize = array[j];
                int nudge = 0;
                // Here only 2-pixel dots at x 0 are shifted, and the shift is one pixel to the
                // right instead of down.
                if (offsetX == 0 && dotSize == 2) {
                    nudge = 1;
                }
                g.fillRect(dotX - dotSize / 2 - inset + nudge, dotY - dotSize / 2 - inset, dotSize, dotSize);
            }
        }
    }

    /**
     * This gives the vertical offset along the loop: 0 on the top side, rising on the right, size on
     * the bottom, falling on the left.
     */
    private int ringOffset(final int tick, final int size) {
        // For example, with size 10, phase 0 and tick 27, 27 % 40 = 27 lies in [20, 30), so the
        // result is 10.
        if ((tick + this.phase) % (size * 4) >= 0 && (tick + this.phase) % (size * 4) < size) {
            return 0;
        }
        if (size <= (tick + this.phase) % (size * 4) && (tick + this.phase) % (size * 4) < size << 1) {
            return (tick + this.phase) % (size * 4) % size;
        }
        if (size << 1 <= (tick + this.phase) % (size * 4) && (tick + this.phase) % (size * 4) < size * 3) {
            return size;
        }
        return size - (tick + this.phase) % (size * 4) % size;
    }
}
