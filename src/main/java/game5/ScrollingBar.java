/*
 * Holds a row of icon items that slides back and forth when it is wider than its 93-pixel view.
 * The constructor decides from size whether the row scrolls, tick moves the offset and bounces it
 * with a pause at each end, and draw places the icons using that offset.
 */
package game5;

public final class ScrollingBar
{

    public ScrollingBar(int c, byte byte0, short word0)
    {
        items = new ObjectList2();
        scrolling = false;
        reverse = false;
        speed = 1;
        scrollLimit = 0;
        itemSize = 29;
        viewWidth = 93;
        pauseTicks = 20;
        paused = false;
        channel = c;
        type = byte0;
        size = word0;
        // Row width is size slots of 29 pixels with 3-pixel gaps between; size 4 gives 125, over
        // 93, so the limit is 32, while size 3 gives exactly 93 and stays still.
        int j = (itemSize + 3) * size - 3;
        scrollPos = 0;
        ticks = 0;
        reverse = false;
        if (j > viewWidth)
        {
            scrollLimit = j - viewWidth;
            scrolling = true;
        }
        else
        {
            scrolling = false;
        }
    }

    public final void draw(Painter g, int i, int j)
    {
        if (scrolling && size > 3)
        {
            for (int k = 0; k < size; k++)
            {
                MultiLineLabel p = (MultiLineLabel)items.get(k);
                p.drawIcon(g, i - scrollPos + (itemSize + 3) * k + itemSize / 2, j + itemSize / 2, itemSize);
            }

        }
        else
        {
            // A still row draws only the first three slots and skips null ones.
            for (int l = 0; l < 3; l++)
            {
                MultiLineLabel e;
                if ((e = (MultiLineLabel)items.get(l)) != null)
                {
                    e.drawIcon(g, i + (itemSize + 3) * l + itemSize / 2, j + itemSize / 2, itemSize);
                }
            }

        }
    }

    public final void tick()
    {
        if (scrolling)
        {
            ticks++;
            if (paused)
            {
                if (ticks <= pauseUntil)
                {
                    return;
                }
                paused = false;
            }
            // For the first 10 ticks the offset doesn't move.
            if (ticks > 10)
            {
                if (!reverse)
                {
                    scrollPos += speed;
                }
                else
                {
                    scrollPos -= speed;
                }
            }
            // bounce at either end and hold still for a while
            if (scrollPos > scrollLimit || scrollPos < 0)
            {
                // The offset overshoots by one speed step before turning, e.g. to 33 with limit
                // 32, then waits pauseTicks ticks.
                reverse = !reverse;
                paused = true;
                pauseUntil = ticks + pauseTicks;
            }
        }
        else
        {
            // A row that doesn't scroll stays at its start with its timers reset.
            scrollPos = 0;
            ticks = 0;
            paused = false;
        }
    }

    public int offsetX;
    public int channel;
    public byte type;
    public short size;
    public ObjectList2 items;
    private int scrollPos;
    public boolean scrolling;
    private boolean reverse;
    private int ticks;
    private int speed;
    private int scrollLimit;
    private int itemSize;
    private int viewWidth;
    private int pauseTicks;
    private boolean paused;
    private int pauseUntil;
}
