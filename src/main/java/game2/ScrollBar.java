/*
 * Draws a thin vertical scroll indicator. setBounds fixes the track position and length and resets
 * the thumb to its default length. setScrollPosition maps a content offset onto a thumb offset,
 * and draw paints a one-pixel track outline with a 3-pixel-wide thumb inside. The thumb length is
 * static and so shared by every instance. When content is pulled past either end, the thumb is
 * pinned at that end and shortened by the overscroll amount.
 */
package game2;

public final class ScrollBar {

    static {
        Static.regClass(94);
        cinitclone();
    }

    public ScrollBar() {
        this.scrollVelocity = 0;
    }

    public static void cinitclone() {
        ScrollBar.thumbLength = 24;
        ScrollBar.defaultThumbLength = 24;
    }

    public final void setBounds(int x, int y, int height, int color) {
        this.left = x;
        this.top = y;
        this.length = height;
        this.color = -7967666;
        ScrollBar.thumbLength = ScrollBar.defaultThumbLength;
        // The thumb can travel the track length minus its default length; a track 100 pixels long
        // gives maxOffset 76.
        this.maxOffset = height - ScrollBar.defaultThumbLength;
    }

    public final void draw(Painter g) {
        g.setColor(this.color);
        g.fillRect(this.left - 2, this.top - 1, 3, 1);
        g.fillRect(this.left - 3, this.top, 1, this.length - 1);
        g.fillRect(this.left + 1, this.top, 1, this.length - 1);
        g.fillRect(this.left - 2, this.top + this.length - 1, 3, 1);
        // When scrollVelocity is zero or negative, the thumb keeps its top and loses length from
        // the bottom. When it is positive, the top moves down by the same amount, so the bottom
        // edge stays where it was. For example, offset 76 with 6 gives a thumb from 82 that is 18
        // long.
        if (this.scrollVelocity <= 0) {
            g.fillRect(this.left - 2, this.top + this.thumbOffset, 3, ScrollBar.thumbLength - MathUtil.abs(this.scrollVelocity));
        } else {
            g.fillRect(this.left - 2, this.top + this.thumbOffset + MathUtil.abs(this.scrollVelocity), 3, ScrollBar.thumbLength - MathUtil.abs(this.scrollVelocity));
        }
    }

    public final void setScrollPosition(int scrollOffset, int materials) {
        // A non-positive content size returns before the division and leaves the thumb unchanged.
        if (materials <= 0) {
            return;
        }
        // The thumb offset is the content offset scaled by maxOffset / materials. Offset 50 of 100
        // with maxOffset 76 gives 38.
        this.thumbOffset = scrollOffset * this.maxOffset / materials;
        if (this.thumbOffset >= 0 && this.thumbOffset <= this.maxOffset) {
            this.scrollVelocity = 0;
            return;
        }
        // past either end the thumb is pinned and shrunk by the overscroll
        if (this.thumbOffset > this.maxOffset) {
            // Overscroll is divided by 18. A raw offset of 130 against maxOffset 76 gives (130 -
            // 76) / 18 = 3.
            this.scrollVelocity = (this.thumbOffset - this.maxOffset) / 18;
            this.thumbOffset = this.maxOffset;
        }
        if (this.thumbOffset < 0) {
            this.scrollVelocity = this.thumbOffset / 18;
            this.thumbOffset = 0;
        }
        // The cap of plus or minus 12 keeps at least 12 pixels of the default 24-pixel thumb
        // visible.
        if (this.scrollVelocity > 12) {
            this.scrollVelocity = 12;
        } else if (this.scrollVelocity < -12) {
            this.scrollVelocity = -12;
        }
    }

    private int left;
    private int top;
    private int length;
    private int color;
    private int thumbOffset;
    private int maxOffset;
    public static int thumbLength;
    private static int defaultThumbLength;
    /**
     * Signed overscroll amount: positive past the end, negative before the start, zero in range.
     */
    private int scrollVelocity;

    public static void clears() {
        ScrollBar.thumbLength = 0;
        ScrollBar.defaultThumbLength = 0;
    }	
}
