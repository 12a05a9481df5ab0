package game3;

public final class ScrollBar {

  private int left;             // x-pos of bar
  private int top;              // y-pos of bar
  private int height;           // full bar height
  private int color;            // draw color
  private int thumbOffset;      // thumb y-offset from top
  private int maxOffset;        // max thumb travel distance

  static public int thumbSize;  // current thumb length
  static private int defaultThumbSize; // base thumb length

  private int velocity = 0;     // overscroll amount, shrinks the thumb

  static {
    Static.regClass(94);
    cinitclone();
  }

  public ScrollBar() {
  }

  static public void cinitclone() {
    thumbSize = 24;
    defaultThumbSize = 24;
  }

  /**
   * Sets scrollbar bounds, the color is always the default one
   * @param x horizontal position
   * @param y vertical position
   * @param h height of bar
   * @param c0 unused color value
   */
  final public void setBounds(int x, int y, int h, int c0) {
    this.left = x;
    this.top = y;
    this.height = h;
    this.color = 0xFF866C4E;

    // Start with default size
    thumbSize = defaultThumbSize;

    // Max vertical displacement of bar = trackHeight - thumbSize
    this.maxOffset = h - defaultThumbSize;
  }

  /**
   * Draws scrollbar (border track + filled thumb)
   * @param gg1 graphic context object
   */
  final public void draw(Painter gg1) {

    gg1.setColor(this.color);

    // Top line
    gg1.fillRect(this.left - 2, this.top - 1, 3, 1);
    // Left line
    gg1.fillRect(this.left - 3, this.top, 1, this.height - 1);
    // Right line
    gg1.fillRect(this.left + 1, this.top, 1, this.height - 1);
    // Bottom line
    gg1.fillRect(this.left - 2, this.top + this.height - 1, 3, 1);

    // Thumb shrinks by the overscroll amount
    if (this.velocity <= 0) {
      gg1.fillRect(this.left - 2, this.top + this.thumbOffset, 3,
                   thumbSize - MathUtil.magnitude(this.velocity));
    }
    else {
      // When overscrolled past the end, the thumb shrinks from its top, so the bottom edge stays
      // at the track end.
      gg1.fillRect(this.left - 2, this.top + this.thumbOffset +
                   MathUtil.magnitude(this.velocity), 3, thumbSize -
                   MathUtil.magnitude(this.velocity));
    }
  }

  /**
   * Moves scrollbar to scroller position (bounded)
   * @param begin scroller travelled distance
   * @param total maximal scroller distance
   */
  final public void scrollTo(int begin, int total) {
    // A zero or negative range would divide by zero, so the thumb keeps its previous position.
    if (total <= 0) {
      return;
    }

    // Set scrollbar position according to scroller
    this.thumbOffset = (begin * this.maxOffset) / total;

    // Handles check within bounds
    if ( (this.thumbOffset < 0) || (this.thumbOffset > this.maxOffset)) {
      // Past the end
      if (this.thumbOffset > this.maxOffset) {
        // Clamp and keep overlap magnitude
        this.velocity = (this.thumbOffset - this.maxOffset) / 18;
        this.thumbOffset = this.maxOffset;
      }
      // Before the start
      if (this.thumbOffset < 0) {
        // Clamp and keep overlap magnitude
        this.velocity = this.thumbOffset / 18;
        this.thumbOffset = 0;
      }
      // Overlap limitation
      if (this.velocity > 12) {
        this.velocity = 12;
      }
      else if (this.velocity < -12) {
        this.velocity = -12;
      }
    }
    else {
      // Reset overlap
      this.velocity = 0;
    }
  }

  static public void clears() {
    thumbSize = 0;
    defaultThumbSize = 0;
  }

}
