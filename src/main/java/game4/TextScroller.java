/*
 * Back-and-forth horizontal scroll state for text wider than a fixed limit: start measures the
 * text and sets the range of travel, and update, called once per tick, moves position back and
 * forth within it.
 */
package game4;

public final class TextScroller {

    public int offset = 0;
    public int limit;
    public int speed = 2;
    public int position;
    public int pauseCounter;
    public boolean scrolling = false;
    private boolean reverse = false;

    public TextScroller(int limit) {
        this.limit = limit;
    }

    public final void start(String text, Assets font) {
        int textWidth;
        textWidth = font.stringWidth(text);
        position = 0;
        pauseCounter = 0;
        reverse = false;
        if (textWidth > limit) {
            // The range of travel is the overflow plus 20 pixels, e.g. text 150 wide with limit
            // 100 gives 70.
            offset = textWidth - limit + 20;
            scrolling = true;
            return;
        }
        scrolling = false;
    }

    public final void update() {
        if (scrolling) {
            pauseCounter++;
            // wait a few ticks before the text starts moving
            if (pauseCounter > 10) {
                if (!reverse) {
                    position += speed;
                } else {
                    position -= speed;
                }
            }
            // Direction flips once position passes offset or drops below -10, e.g. with offset 70
            // and speed 2 it turns at 72 and at -12; pauseCounter is not reset while scrolling, so
            // the pause comes only after start.
            if (position <= offset && position >= -10) {
                return;
            }
            reverse = !reverse;
            return;
        }
        position = 0;
        pauseCounter = 0;
    }
}
