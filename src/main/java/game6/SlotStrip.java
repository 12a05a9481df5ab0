/*
 * Holds a row of item slots. When the row is wider than a 93 px view, it scrolls back and forth
 * one pixel per frame with a pause at each end. The constructor decides from itemCount whether
 * scrolling is needed, updateAnimation moves scrollPos each frame, and draw offsets the slots by
 * it.
 */
package game6;

public final class SlotStrip {

    public int ownerId;
    public int kind;
    public byte rarity;
    public short itemCount;
    public ObjectList slots = new ObjectList();
    private int scrollPos;
    public boolean scrolling = false;
    private boolean reversing = false;
    private int frameCounter;
    private int scrollSpeed = 1;
    private int maxScroll = 0;
    private int slotSize = 29;
    private int viewWidth = 93;
    private int pauseFrames = 20;
    private boolean pausing = false;
    private int pauseUntil;

    public SlotStrip(int kind, byte rarity, short itemCount) {
        this.kind = kind;
        this.rarity = rarity;
        this.itemCount = itemCount;
        
        // Each slot is 29 px with a 3 px gap, none after the last; e.g. 5 items give 157 px, so
        // maxScroll is 64.
        int totalWidth = (slotSize + 3) * itemCount - 3;
        scrollPos = 0;
        frameCounter = 0;
        reversing = false;
        
        if (totalWidth > viewWidth) {
            maxScroll = totalWidth - viewWidth;
            scrolling = true;
        } else {
            scrolling = false;
        }
    }

    public final void draw(GameGraphics gfx, int x, int y) {
        // A scrolling strip draws every slot; otherwise only the first three, skipping nulls.
        if (scrolling && itemCount > 3) {
            for (int i = 0; i < itemCount; ++i) {
                MultiLineLabel slot = (MultiLineLabel) slots.get(i);
                slot.drawItem(gfx, x - scrollPos + (slotSize + 3) * i + slotSize / 2, y + slotSize / 2, slotSize);
            }
        } else {
            for (int i = 0; i < 3; ++i) {
                MultiLineLabel slot = (MultiLineLabel) slots.get(i);
                if (slot != null) {
                    slot.drawItem(gfx, x + (slotSize + 3) * i + slotSize / 2, y + slotSize / 2, slotSize);
                }
            }
        }
    }

    public final void updateAnimation() {
        if (scrolling) {
            ++frameCounter;
            if (pausing) {
                if (frameCounter <= pauseUntil) {
                    return;
                }
                pausing = false;
            }
            // The first 10 frames after scrolling starts hold the strip still.
            if (frameCounter > 10) {
                if (!reversing) {
                    scrollPos += scrollSpeed;
                } else {
                    scrollPos -= scrollSpeed;
                }
            }

            // bounce at either end and pause before scrolling back
            if (scrollPos > maxScroll || scrollPos < 0) {
                // The direction flips once scrollPos passes an end by one step, then movement
                // waits pauseFrames frames.
                reversing = !reversing;
                pausing = true;
                pauseUntil = frameCounter + pauseFrames;
            }
        } else {
            // Strips that do not scroll stay at their start position.
            scrollPos = 0;
            frameCounter = 0;
            pausing = false;
        }
    }
}
