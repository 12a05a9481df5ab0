/*
 * Shows count icons, each iconSize wide with 3-pixel gaps, in a window viewWidth pixels wide. When
 * they do not fit, tick bounces scrollOffset between the ends, pausing at each, and draw shifts
 * the icons by it.
 */
package game4;

public final class TabScroller {
    public int x;

    public int id;

    public byte kind;

    public short count;

    public ObjectList icons;

    private int scrollOffset;

    public boolean scrolling;

    private boolean reverse;

    private int frame;

    private int scrollSpeed;

    private int scrollRange;

    private int iconSize;

    private int viewWidth;

    private int pauseFrames;

    private boolean paused;

    private int pauseUntil;

    public TabScroller(int id, byte kind, short count) {
        this.icons = new ObjectList();
        this.scrolling = false;

        this.id = id;
        this.kind = kind;
        this.count = count;

        int totalWidth;

        this.scrollSpeed = 1;
        this.scrollRange = 0;
        this.iconSize = 29;
        this.viewWidth = 93;
        this.pauseFrames = 20;
        this.paused = false;

        // With four icons the strip is 32*4 - 3 = 125 pixels, wider than 93, so the range is 32
        // and scrolling starts. Three icons need exactly 93 pixels and stay still.
        totalWidth = (this.iconSize + 3) * this.count - 3;
        this.scrollOffset = 0;
        this.frame = 0;
        this.reverse = false;
        if (totalWidth > this.viewWidth) {
            this.scrollRange = totalWidth - this.viewWidth;
            this.scrolling = true;
        } else {
            this.scrolling = false;
        }
    }

    public final void draw(ScreenGraphics g, int baseX, int baseY) {
        TextLabel attr;
        int i;

        // The fixed layout reads the first three entries and skips null ones.
        if (!scrolling || count <= 3) {
            i = 0;
            while (i < 3) {
                attr = (TextLabel) icons.get(i);
                if (attr != null) {
                    attr.draw(g, baseX + (iconSize + 3) * i + iconSize / 2, baseY + iconSize / 2, iconSize);
                }
                i++;
            }
        } else {
            i = 0;
            while (i < count) {
                attr = (TextLabel) icons.get(i);
                attr.draw(g, baseX - scrollOffset + (iconSize + 3) * i + iconSize / 2, baseY + iconSize / 2, iconSize);
                i++;
            }
        }
    }

    public final void tick() {
        if (scrolling) {
            frame++;
            if (paused) {
                if (frame <= pauseUntil) {
                    return;
                }
                paused = false;
            }
            // Movement starts only after 10 frames. It overshoots an end by one step before
            // turning, then waits pauseFrames (20) frames.
            if (frame > 10) {
                if (!reverse) {
                    scrollOffset += scrollSpeed;
                } else {
                    scrollOffset -= scrollSpeed;
                }
            }
            if (scrollOffset > scrollRange || scrollOffset < 0) {
                reverse = !reverse;
                paused = true;
                pauseUntil = frame + pauseFrames;
            }
        } else {
            // A strip that does not scroll is held at its start.
            scrollOffset = 0;
            frame = 0;
            paused = false;
        }
    }
}
