/*
 * Draws a vertical scroll track outline and a thumb whose offset maps a scroll position onto the
 * track. setBounds must run before setScroll, because trackLength comes from the height given
 * there. barSize is static and shared by all instances, and each setBounds resets it to the
 * default. When the position runs past either end, the overshoot is kept in scrollVelocity and
 * shrinks the thumb in draw.
 */
package game5;

public final class ScrollBar
{
    private int left;
    private int top;
    private int height;
    private int color;
    private int thumbOffset;
    private int trackLength;
    public static int barSize;
    private static int defaultBarSize;
    /**
     * Signed overshoot from setScroll: negative above the track, positive below it, limited to
     * ±12.
     */
    private int scrollVelocity;
    
    public ScrollBar() {
        this.scrollVelocity = 0;
    }
    
    static {
        Static.regClass(94);
        cinitclone();
    }
    
    public static void cinitclone() {
        ScrollBar.defaultBarSize = (ScrollBar.barSize = 24);
    }
    
    public final void setBounds(final int left, final int top, final int height, final int color) {
        this.left = left;
        this.top = top;
        this.height = height;
        this.color = -7967666;
        ScrollBar.barSize = ScrollBar.defaultBarSize;
        // With the default 24-pixel thumb and a height of 100, the track is 76 pixels.
        this.trackLength = height - ScrollBar.defaultBarSize;
    }
    
    public final void draw(final Painter painter) {
        painter.setColor(this.color);
        // The outline is a 3-pixel cap above and below and 1-pixel sides at left-3 and left+1. The
        // thumb fills the 3-pixel gap starting at left-2.
        painter.fillRect(this.left - 2, this.top - 1, 3, 1);
        painter.fillRect(this.left - 2 - 1, this.top, 1, this.height - 1);
        painter.fillRect(this.left + 1, this.top, 1, this.height - 1);
        painter.fillRect(this.left - 2, this.top + this.height - 1, 3, 1);
        // On top overshoot the thumb keeps its top edge. On bottom overshoot it is moved down by
        // the same amount it shrinks, so its bottom stays at top + height.
        if (this.scrollVelocity <= 0) {
            painter.fillRect(this.left - 2, this.top + this.thumbOffset, 3, ScrollBar.barSize - MathUtil.abs(this.scrollVelocity));
        }
        else {
            painter.fillRect(this.left - 2, this.top + this.thumbOffset + MathUtil.abs(this.scrollVelocity), 3, ScrollBar.barSize - MathUtil.abs(this.scrollVelocity));
        }
    }
    
    /**
     * Maps a position in the range 0..range onto the track. A range of 0 or less leaves the thumb
     * unchanged. Example: position 50 of 152 on a 76-pixel track gives offset 25.
     */
    public final void setScroll(final int position, final int range) {
        if (range <= 0) {
            return;
        }
        this.thumbOffset = position * this.trackLength / range;
        if (this.thumbOffset >= 0 && this.thumbOffset <= this.trackLength) {
            this.scrollVelocity = 0;
            return;
        }
        // scrolling past either end shrinks the thumb by the overshoot
        if (this.thumbOffset > this.trackLength) {
            // Example: 90 pixels past the end gives 90/18 = 5, so the thumb becomes 19 pixels. An
            // overshoot under 18 pixels gives 0 and leaves the thumb full size.
            this.scrollVelocity = (this.thumbOffset - this.trackLength) / 18;
            this.thumbOffset = this.trackLength;
        }
        if (this.thumbOffset < 0) {
            // Integer division truncates toward zero, so an offset of -36 gives -2.
            this.scrollVelocity = this.thumbOffset / 18;
            this.thumbOffset = 0;
        }
        // Capping at 12 keeps the default 24-pixel thumb at least 12 pixels long.
        if (this.scrollVelocity > 12) {
            this.scrollVelocity = 12;
        }
        else if (this.scrollVelocity < -12) {
            this.scrollVelocity = -12;
        }
    }
    
    public static void clears() {
        ScrollBar.barSize = 0;
        ScrollBar.defaultBarSize = 0;
    }
}
