/*
 * Moves a text offset back and forth when the measured text is wider than the visible area.
 * startScroll measures the text and resets the state, and step is called once per frame.
 */
package game3;

public final class ScrollAnimator {

    public int maxScroll = 0;
    public int viewHeight;
    public int offset;
    public int speed = 2;
    public int frames;
    public boolean scrolling = false;
    private boolean reverse = false;

    public ScrollAnimator(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public final void startScroll(String text, FontSet font) {
        int textWidth = font.measureWidth(text);
        this.frames = 0;
        this.reverse = false;
        this.offset = 0;

        if (textWidth > this.viewHeight) {
            // The range overshoots by 20 pixels; 150-pixel text in a 100-pixel area gives 70.
            this.maxScroll = textWidth - this.viewHeight + 20;
            this.scrolling = true;
            return;
        }
        this.scrolling = false;
    }

    public final void step() {
        if (this.scrolling) {
            this.frames++;
            // The offset holds still for the first 10 frames after startScroll. The frame count is
            // never reset while scrolling, so later direction changes have no pause.
            if (this.frames > 10) {
                if (!this.reverse) {
                    this.offset += this.speed;
                } else {
                    this.offset -= this.speed;
                }
            }
            // The direction flips once the offset passes maxScroll or drops below -10, so it moves
            // between about -10 and maxScroll.
            if (this.offset > this.maxScroll || this.offset < -10) {
                this.reverse = !this.reverse;
                return;
            }
        } else {
            this.offset = 0;
            this.frames = 0;
        }
    }
}
