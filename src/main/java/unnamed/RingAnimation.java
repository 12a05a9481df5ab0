package unnamed;

/**
 * Draws an animated square outline centred on a point, with a size and tier from the caller, plus
 * two trails of dots that run around it. The tier picks a colour row, and the shared frame counter
 * moves the trails. Each dot's position comes from mapping a growing counter onto a lap of 4 ×
 * side. dotOffset gives the vertical part and inline code gives the horizontal part. phase
 * persists between calls and flips by half a lap, so the path drawn depends on earlier frames.
 */
public final class RingAnimation
{

    private int speed = 1;
    private int colorTable[][] = {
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
    };
    private int smallDotSizes[] = {
        2, 1, 1, 1, 1, 1
    };
    private int largeDotSizes[] = {
        2, 2, 1, 1, 1, 1, 1, 1
    };
    private int phase;
    private int colorRow;

    public RingAnimation()
    {
        phase = 0;
        colorRow = 0;
    }

    public final void drawRing(int i, int j, int k, int l, Graphics2 g, int i1, boolean flag)
    {
        if(k <= 0)
            return;
        int j1 = k;
        // Maps the tier to a colour row: k=7 gives row 2, k=12 also gives row 2, and anything
        // above 14 gives row 5.
        colorRow = j1 <= 2 ? 0 : j1 <= 5 ? 1 : j1 <= 8 ? 2 : j1 <= 9 ? 3 : j1 <= 10 ? 4 : j1 <= 11 ? 1 : j1 <= 12 ? 2 : j1 <= 13 ? 3 : j1 <= 14 ? 4 : 5;
        int k1 = colorRow;
        if(k >= 11)
        {
            // From tier 11 up, the outline colour cycles through rows 0–4 and changes every 6
            // frames.
            int l1 = canvas.frameCounter / 6 % 5;
            g.setColor(colorTable[l1][6]);
            g.drawRect((i - l / 2) - i1, (j - l / 2) - i1, l, l);
        } else
        {
            g.setColor(colorTable[k1][6]);
            g.drawRect((i - l / 2) - i1, (j - l / 2) - i1, l, l);
        }
        int ai[] = k >= 11 ? largeDotSizes : smallDotSizes;
        for(int i2 = 0; i2 < ai.length; i2++)
        {
            // Each later dot lags speed frames behind the one before it, which forms the trail;
            // the position wraps every 4 × side frames.
            int j2 = (canvas.frameCounter - i2 * speed + phase) % (l * 4);
            // Horizontal offset on the lap: along the first side it is j2 % l, along the second it
            // is l, and elsewhere -1 means the dot is skipped. With l=20 and j2=25 it is 20.
            int k3 = l <= j2 && j2 < l << 1 ? l : j2 < 0 || j2 >= l ? -1 : j2 % l;
            if(k3 != -1)
            {
                int k4 = (i - l / 2) + k3;
                int k5 = (j - l / 2) + dotOffset(canvas.frameCounter - i2 * speed, l);
                int k6 = i2;
                // Columns above 5 are not used for dots, so the eight-entry large trail reuses
                // column 5 for its tail.
                if(i2 > 5)
                    k6 = 5;
                g.setColor(colorTable[k1][k6]);
                int i7 = ai[i2];
                g.fillRect((k4 - i7 / 2) - i1, (k5 - i7 / 2) - i1 + (k3 <= l && i7 == 2 ? 1 : 0), i7, i7);
            }
        }

        for(int k2 = 0; k2 < ai.length; k2++)
        {
            // Shifting by one side puts the second trail on the other two sides of the square.
            int l2 = (canvas.frameCounter + l - k2 * speed + phase) % (l * 4);
            int l3 = -1;
            // The third side of the lap gives x=0, and the fourth gives x = l2 % l.
            if(l <= l2 && l2 < l << 1)
                l3 = 0;
            else
            if((l << 1) <= l2 && l2 < l * 3)
                l3 = l - (l - l2 % l);
            else
                // off the drawn segments: shift the path by half a lap
                if(phase == 0)
                    phase = l << 1;
                else
                    phase = 0;
            int l4 = l3;
            if(l3 != -1)
            {
                int l5 = (i - l / 2) + l4;
                int l6 = (j - l / 2) + dotOffset(canvas.frameCounter + l - k2 * speed, l);
                int l7 = k2;
                if(k2 > 5)
                    l7 = 5;
                g.setColor(colorTable[k1][l7]);
                int i8 = ai[k2];
                g.fillRect((l5 - i8 / 2) - i1 + (l4 == 0 && i8 == 2 ? 1 : 0), (l6 - i8 / 2) - i1, i8, i8);
            }
        }

    }

    private int dotOffset(int i, int j)
    {
        // Vertical offset around the lap: 0 on the first side, rising k % j on the second, j on
        // the third and falling j - k % j on the fourth. With j=10 and k=35 it is 5.
        int k = (i + phase) % (j * 4);
        if(k >= 0 && k < j)
            return 0;
        if(j <= k && k < j << 1)
            return k % j;
        if((j << 1) <= k && k < j * 3)
            return j;
        else
            return j - k % j;
    }
}
