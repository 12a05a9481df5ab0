/*
 * A horizontal strip of Attribute icons, 29 pixels each with a 3 pixel gap, in a 93 pixel view.
 * When the icons are wider than the view, update scrolls the strip back and forth with a pause at
 * each end, and draw shifts every icon by the current offset.
 */
package game3;

public final class ScrollingBar {
    public int posX;
    public int type;
    public byte kind;
    public short count;
    public ObjectList items = new ObjectList();
    private int scrollX;
    public boolean scrollable;
    private boolean reversing;
    private int frameTimer;
    private int scrollSpeed;
    private int maxScroll;
    private int itemSize;
    private int viewWidth;
    private int pauseFrames;
    private boolean paused;
    private int pauseUntil;
    
    public ScrollingBar(final int type, final byte kind, final short count) {
        this.scrollable = false;
        this.reversing = false;
        this.scrollSpeed = 1;
        this.maxScroll = 0;
        this.itemSize = 29;
        this.viewWidth = 93;
        this.pauseFrames = 20;
        this.paused = false;
        this.type = type;
        this.kind = kind;
        this.count = count;
        // Total strip width; 4 items give 32 * 4 - 3 = 125, more than 93, so maxScroll is 32,
        // while 3 items give exactly 93 and do not scroll.
        final int n = (this.itemSize + 3) * this.count - 3;
        this.scrollX = 0;
        this.frameTimer = 0;
        this.reversing = false;
        if (n > this.viewWidth) {
            this.maxScroll = n - this.viewWidth;
            this.scrollable = true;
            return;
        }
        this.scrollable = false;
    }
    
    public final void draw(final GameGraphics g, final int x, final int y) {
        // A strip that does not scroll draws only the first three slots, skipping empty ones.
        if (!this.scrollable || this.count <= 3) {
            for (int i = 0; i < 3; ++i) {
                final Attribute attribute;
                if ((attribute = (Attribute)this.items.get(i)) != null) {
                    attribute.draw(g, x + (this.itemSize + 3) * i + this.itemSize / 2, y + this.itemSize / 2, this.itemSize);
                }
            }
            return;
        }
        for (int j = 0; j < this.count; ++j) {
            final Attribute attribute2;
            (attribute2 = (Attribute)this.items.get(j)).draw(g, x - this.scrollX + (this.itemSize + 3) * j + this.itemSize / 2, y + this.itemSize / 2, this.itemSize);
        }
    }
    
    public final void update() {
        // A strip that does not scroll is kept at its start with no pause pending.
        if (!this.scrollable) {
            this.scrollX = 0;
            this.frameTimer = 0;
            this.paused = false;
            return;
        }
        ++this.frameTimer;
        if (this.paused) {
            // During a pause the offset stays still until frameTimer passes pauseUntil.
            if (this.frameTimer > this.pauseUntil) {
                this.paused = false;
            }
            else {
                return;
            }
        }
        // Scrolling starts only after the first 10 frames.
        if (this.frameTimer > 10) {
            if (!this.reversing) {
                this.scrollX += this.scrollSpeed;
            }
            else {
                this.scrollX -= this.scrollSpeed;
            }
        }
        // bounce at either end and wait a moment before moving back
        if (this.scrollX > this.maxScroll || this.scrollX < 0) {
            this.reversing = !this.reversing;
            this.paused = true;
            // The pause lasts pauseFrames frames, 20 by default.
            this.pauseUntil = this.frameTimer + this.pauseFrames;
        }
    }
}
