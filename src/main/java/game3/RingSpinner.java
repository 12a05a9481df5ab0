/*
 * Draws an animated square indicator for a count: a square outline of side dotSize plus trails of
 * dots that run along its edges, coloured by a row chosen from the count. The dot paths depend on
 * the frame counter and on the offset field, which the second pass of drawSpinner flips between 0
 * and 2*dotSize; each draw therefore changes where the next one starts. dotOffset gives the
 * vertical part of a dot's path and drawSpinner works out the horizontal part itself.
 */
package game3;

public final class RingSpinner
{

    public RingSpinner()
    {
        speed = 1;
        // Each row has seven colours: entries 0 to 5 colour the trail dots and entry 6 colours the
        // outline.
        colorTable = (new int[][] {
            new int[] {
                -1, -1, -1052689, -1052689, -4079167, -4079167, -6250336
            }, new int[] {
                -14092490, -14092490, -14295246, -14295246, -14563796, -14563796, -14247637
            }, new int[] {
                -4947201, -4947201, -5801491, -5801491, -6656038, -6656038, -8562000
            }, new int[] {
                -197061, -197061, -1512905, -1512905, -2828750, -2828750, -5592279
            }, new int[] {
                -654281, -654281, -2030541, -2030541, -3472338, -3472338, -5504217
            }, new int[] {
                -14944764, -14944764, -654281, -654281, -1, -1, -1052689
            }, new int[] {
                -14944764, -14944764, -654281, -14092490, -1, -1, -1052689
            }, new int[] {
                -14944764, -14944764, -654281, -14092490, -4947201, -1, -1052689
            }
        });
        // Six trail dots for counts below 11; the head is 2 pixels and the rest are 1.
        smallDotSizes = (new int[] {
            2, 1, 1, 1, 1, 1
        });
        // Eight trail dots for counts of 11 or more; the first two are 2 pixels.
        largeDotSizes = (new int[] {
            2, 2, 1, 1, 1, 1, 1, 1
        });
        offset = 0;
        currentColorRow = 0;
    }

    /**
     * x is subtracted from both coordinates of everything drawn, which shifts the whole indicator
     * up and left; a count of 0 or less draws nothing.
     */
    public final void drawSpinner(int centerX, int centerY, int count, int dotSize, Painter painter, 
            int x, boolean blink)
    {
        int value;
        int colorRow;
        if(count <= 0)
        {
            return;
        }
        value = count;
        colorRow = 1;
        // Count to colour row: 1-2 gives 0, 3-5 gives 1, 6-8 gives 2, 9 gives 3, 10 gives 4, 11-14
        // give rows 1-4 again, and 15 or more gives 5.
        if(value <= 2)
        {
            colorRow = 0;
        } else
        if(value <= 5)
        {
            colorRow = 1;
        } else
        if(value <= 8)
        {
            colorRow = 2;
        } else
        if(value <= 9)
        {
            colorRow = 3;
        } else
        if(value <= 10)
        {
            colorRow = 4;
        } else
        if(value <= 11)
        {
            colorRow = 1;
        } else
        if(value <= 12)
        {
            colorRow = 2;
        } else
        if(value <= 13)
        {
            colorRow = 3;
        } else
        if(value <= 14)
        {
            colorRow = 4;
        } else
        {
            colorRow = 5;
        }
        this.currentColorRow = colorRow;
        if(count >= 11)
        {
            // High counts cycle the frame color over time
            int cycleRow = (GameScreen.frameCounter / 6) % 5;
            painter.setColor(colorTable[cycleRow][6]);
            painter.drawRect(centerX - dotSize / 2 - x, centerY - dotSize / 2 - x, dotSize, dotSize);
        } else
        {
            painter.setColor(colorTable[colorRow][6]);
            painter.drawRect(centerX - dotSize / 2 - x, centerY - dotSize / 2 - x, dotSize, dotSize);
        }
        int dotSizes[];
        if(count >= 11)
        {
            dotSizes = largeDotSizes;
        } else
        {
            dotSizes = smallDotSizes;
        }
        for(int k = 0; k < dotSizes.length; k++)
        {
            int size = dotSize;
            // Each later dot lags by k*speed frames; a negative phase in early frames matches no
            // range, so that dot is skipped.
            int phase = (GameScreen.frameCounter - k * speed + this.offset) % (size * 4);
            int xOffset = -1;
            // This pass covers the first half of a lap: phase 0..size-1 runs along the x axis, and
            // size..2*size-1 holds x at size while dotOffset moves y. With size 8, phase 3 gives
            // (3,0) and phase 10 gives (8,2).
            if(phase >= 0 && phase < size)
            {
                xOffset = phase % size;
            } else
            if(size <= phase && phase < (size << 1))
            {
                xOffset = size;
            }
            if(xOffset != -1)
            {
                int pX = (centerX - dotSize / 2) + xOffset;
                int yOffset = dotOffset(GameScreen.frameCounter - k * speed, dotSize);
                int pY = (centerY - dotSize / 2) + yOffset;
                // Dots past the sixth reuse colour 5.
                int cIndex = k <= 5 ? k : 5;
                painter.setColor(colorTable[colorRow][cIndex]);
                int sz = dotSizes[k];
                // Since xOffset never exceeds dotSize here, only the size decides: 2-pixel dots
                // move down one pixel.
                int offset1 = xOffset > dotSize || sz != 2 ? 0 : 1;
                painter.fillRect((pX - sz / 2) - x, ((pY - sz / 2) - x) + offset1, sz, sz);
            }
        }

        for(int l = 0; l < dotSizes.length; l++)
        {
            int size = dotSize;
            // The phase is advanced by dotSize relative to the first pass.
            int phase = (GameScreen.frameCounter + dotSize - l * speed + this.offset) % (size * 4);
            int xOffset = -1;
            if(size <= phase && phase < (size << 1))
            {
                xOffset = 0;
            } else
            if((size << 1) <= phase && phase < size * 3)
            {
                xOffset = size - (size - phase % size);
            } else
            if(this.offset == 0)
            {
                this.offset = size << 1;
            } else
            {
                this.offset = 0;
            }
            if(xOffset != -1)
            {
                int pX = (centerX - dotSize / 2) + xOffset;
                int yOffset = dotOffset(GameScreen.frameCounter + dotSize - l * speed, dotSize);
                int pY = (centerY - dotSize / 2) + yOffset;
                int cIndex = l <= 5 ? l : 5;
                painter.setColor(colorTable[colorRow][cIndex]);
                int sz = dotSizes[l];
                // A 2-pixel dot at xOffset 0 moves right one pixel.
                int offset2 = xOffset != 0 || sz != 2 ? 0 : 1;
                painter.fillRect((pX - sz / 2) - x + offset2, (pY - sz / 2) - x, sz, sz);
            }
        }

    }

    /**
     * Vertical offset over a lap of 4*size: 0 on the first quarter, rising on the second, size on
     * the third, falling on the fourth. With size 8, mod 20 gives 8 and mod 28 gives 4.
     */
    private int dotOffset(int phase, int size)
    {
        int mod = (phase + this.offset) % (size * 4);
        if(mod >= 0 && mod < size)
        {
            return 0;
        }
        if(size <= mod && mod < (size << 1))
        {
            return mod % size;
        }
        if((size << 1) <= mod && mod < size * 3)
        {
            return size;
        } else
        {
            return size - (mod % size);
        }
    }

    private int speed;
    private int[][] colorTable;
    private int[] smallDotSizes;
    private int[] largeDotSizes;
    private int offset;
    /**
     * Row chosen by the most recent drawSpinner call with a positive count.
     */
    private int currentColorRow;
}
