/*
 * Scrolls an over-wide label back and forth. setText measures the label and enables scrolling only
 * when it is wider than the given width. Each updateScroll call, after a 10-tick pause, moves
 * position by step and flips direction at either bound; while scrolling is off, position stays 0.
 */
package game5;

public final class TextScroller2 {
    public int offset, width, step, position, timer;
    public boolean scrolling;
    private boolean reverse;

    public TextScroller2(int width) {
        this.offset = 0;
        this.step = 2;
        this.scrolling = false;
        this.reverse = false;
        this.width = width;
    }

    public final void setText(String label, Fonts font) {
        int textWidth = font.stringWidth(label);
        this.position = 0;
        this.timer = 0;
        this.reverse = false;
        if (textWidth > this.width) {
            // The scroll range is the overflow plus 20: a 150-pixel label in a 100-pixel width
            // scrolls up to 70.
            this.offset = textWidth - this.width + 20;
            this.scrolling = true;
        } else {
            this.scrolling = false;
        }
    }

    public final void updateScroll() {
        if (this.scrolling) {
            this.timer++;
            if (this.timer > 10) {
                if (!this.reverse) {
                    this.position += this.step;
                } else {
                    this.position -= this.step;
                }
            }

            // Direction flips once position passes offset or drops below -10; with offset 70 and
            // step 2 it turns at 72, then again at -12. The timer is not reset at a turn, so only
            // the first pass waits.
            if (this.position > this.offset || this.position < -10) {
                this.reverse = !this.reverse;
            }
        } else {
            this.position = 0;
            this.timer = 0;
        }
    }
}
