package game5;

public final class RotatingDots {
    private int step;
    private int[][] palette;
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
    public final void drawRing(final int n, final int n2, final int n3, final int n4, final Painter g, final int n5, final boolean b) {
        if (n3 <= 0) {
            return;
        }
        if (n3 <= 2) {
            this.paletteIndex = 0;
        }
        else if (n3 <= 5) {
            this.paletteIndex = 1;
        }
        else if (n3 <= 8) {
            this.paletteIndex = 2;
        }
        else if (n3 <= 9) {
            this.paletteIndex = 3;
        }
        else if (n3 <= 10) {
            this.paletteIndex = 4;
        }
        else if (n3 <= 11) {
            this.paletteIndex = 1;
        }
        else if (n3 <= 12) {
            this.paletteIndex = 2;
        }
        else if (n3 <= 13) {
            this.paletteIndex = 3;
        }
        else if (n3 <= 14) {
            this.paletteIndex = 4;
        }
        else {
            this.paletteIndex = 5;
        }
        final int paletteIndex = this.paletteIndex;
        // From level 11 up, the frame colour cycles through palette rows 0 to 4, changing every 6
        // frames, and the longer trail of 8 dots is used.
        if (n3 >= 11) {
            g.setColor(this.palette[GameScreen.frameCounter / 6 % 5][6]);
            g.drawRect(n - n4 / 2 - n5, n2 - n4 / 2 - n5, n4, n4);
        }
        else {
            g.setColor(this.palette[paletteIndex][6]);
            g.drawRect(n - n4 / 2 - n5, n2 - n4 / 2 - n5, n4, n4);
        }
        final int[] array = (n3 >= 11) ? this.largeSizes : this.smallSizes;
        for (int i = 0; i < array.length; ++i) {
            final int n6 = ((GameScreen.frameCounter - i * this.step + this.phase) % (n4 * 4) >= 0 && (GameScreen.frameCounter - i * this.step + this.phase) % (n4 * 4) < n4) ? ((GameScreen.frameCounter - i * this.step + this.phase) % (n4 * 4) % n4) : ((n4 <= (GameScreen.frameCounter - i * this.step + this.phase) % (n4 * 4) && (GameScreen.frameCounter - i * this.step + this.phase) % (n4 * 4) < n4 << 1) ? n4 : -1);
            if (n6 != -1) {
                final int n7 = n - n4 / 2 + n6;
                final int n8 = n2 - n4 / 2 + this.ringOffset(GameScreen.frameCounter - i * this.step, n4);
                int n9 = i;
                // Palette rows have 7 entries; dot colours are capped at index 5, since index 6 is
                // kept for the frame.
                if (i > 5) {
                    n9 = 5;
                }
                g.setColor(this.palette[paletteIndex][n9]);
                final int n10 = array[i];
                int n11 = 0;
                if (n6 <= n4 && n10 == 2) {
                    n11 = 1;
                }
                g.fillRect(n7 - n10 / 2 - n5, n8 - n10 / 2 - n5 + n11, n10, n10);
            }
        }
        for (int j = 0; j < array.length; ++j) {
            final int n12 = ((GameScreen.frameCounter + n4 - j * this.step + this.phase) % (n4 * 4) >= n4 && (GameScreen.frameCounter + n4 - j * this.step + this.phase) % (n4 * 4) < n4 << 1) ? 0 : ((n4 << 1 <= (GameScreen.frameCounter + n4 - j * this.step + this.phase) % (n4 * 4) && (GameScreen.frameCounter + n4 - j * this.step + this.phase) % (n4 * 4) < n4 * 3) ? (n4 - (n4 - (GameScreen.frameCounter + n4 - j * this.step + this.phase) % (n4 * 4) % n4)) : (-1));
            // When a second-pass dot falls off its two sides, the phase flips between 0 and 2*n4,
            // which moves later dots half a loop along.
            if (this.phase == 0 && n12 == -1) {
                this.phase = n4 << 1;
            }
            else if (n12 == -1) {
                this.phase = 0;
            }
            if (n12 != -1) {
                final int n13 = n - n4 / 2 + n12;
                final int n14 = n2 - n4 / 2 + this.ringOffset(GameScreen.frameCounter + n4 - j * this.step, n4);
                int n15 = j;
                if (j > 5) {
                    n15 = 5;
                }
                g.setColor(this.palette[paletteIndex][n15]);
                final int n16 = array[j];
                int n17 = 0;
                if (n12 == 0 && n16 == 2) {
                    n17 = 1;
                }
                g.fillRect(n13 - n16 / 2 - n5 + n17, n14 - n16 / 2 - n5, n16, n16);
            }
        }
    }

    /**
     * This gives the vertical offset along the loop: 0 on the top side, rising on the right, n2 on
     * the bottom, falling on the left.
     */
    private int ringOffset(final int n, final int n2) {
        if ((n + this.phase) % (n2 * 4) >= 0 && (n + this.phase) % (n2 * 4) < n2) {
            return 0;
        }
        if (n2 <= (n + this.phase) % (n2 * 4) && (n + this.phase) % (n2 * 4) < n2 << 1) {
            return (n + this.phase) % (n2 * 4) % n2;
        }
        if (n2 << 1 <= (n + this.phase) % (n2 * 4) && (n + this.phase) % (n2 * 4) < n2 * 3) {
            return n2;
        }
        return n2 - (n + this.phase) % (n2 * 4) % n2;
    }
}
