/*
 * Draws a bubble above a screen point that shows wrapped chat text, an animated icon from
 * ItemTable, or an item slot. One of the three setters picks the content, sets mode (0 text, 1
 * icon, 2 item) and sets the size, a rise offset and a countdown. draw is then called each frame
 * and isExpired is polled to decide when the bubble is finished. setCenter moves the anchor, which
 * starts at the screen center, and arrowSprites holds the corner sheet and the extra image that
 * every bubble shares.
 */
package game2;

public final class Bubble extends Images
{
  private int centerX = Screen.centerX;
  private int centerY = Screen.centerY;
  /**
   * Pixels the bubble still sits below its resting spot. Each setter sets it to 8 and each draw
   * lowers it by 2, so the bubble rises over four frames with offsets 6, 4, 2, 0.
   */
  private int lifetime;
  private int bubbleHeight;
  public int bubbleWidth;
  /**
   * Frames left before isExpired reports true. It only counts down when isExpired is called.
   */
  private int countdown;
  private int offset = 0;
  private short iconId;
  private String[] lines;
  public static SpriteImage[] arrowSprites;
  /**
   * When false, isExpired never reports true, so the bubble stays until a setter replaces it.
   */
  private boolean autoClose = true;
  private byte mode = 0;
  private Item itemIcon;

  private int[] colors = { -13427660, -16788 };

  public final void setText(String text, boolean close)
  {
    this.autoClose = close;
    this.mode = 0;
    String trimmed = text.trim();

    this.bubbleWidth = Fonts.chatFont.stringWidth(trimmed);

    // Width is clamped to 20..100 pixels, so longer text wraps at 100 pixels instead of widening
    // the bubble.
    if (this.bubbleWidth > 100) this.bubbleWidth = 100;
    else if (this.bubbleWidth < 20) { this.bubbleWidth = 20;
    }
    this.lifetime = 8;
    this.lines = Fonts.chatFont.wrap(trimmed, this.bubbleWidth);
    this.bubbleHeight = (this.lines.length * MainCanvas.lineHeight);

    // Text of one or two lines stays 100 countdown steps, and longer text stays 160.
    if (this.lines.length <= 2) this.countdown = 100; else
      this.countdown = 160;
  }

  public final void setIcon(short iconId) {
    this.autoClose = true;
    this.mode = 1;
    this.bubbleWidth = 22;
    this.bubbleHeight = 22;
    this.lifetime = 8;

    this.iconId = iconId;
    this.countdown = 200;
  }

  public final void setItemSprite(short itemId, byte kind, short charges)
  {
    this.autoClose = true;
    this.mode = 2;
    this.bubbleWidth = 22;
    this.bubbleHeight = 22;
    this.lifetime = 8;
    this.itemIcon = new Item(kind, itemId, itemId);
    this.itemIcon.charges = charges;
    this.countdown = 100;
  }

  public final void draw(Painter painter) {
    if (this.lifetime > 0) this.lifetime -= 2;
    try
    {
      // The bottom edge sits at the anchor's y, pushed down by the rise offset that is left.
      int top = this.centerY - this.bubbleHeight + this.lifetime;
      int left = this.centerX - this.bubbleWidth / 2;

      // Two overlapping rectangles in each color give a box with cut corners. The outer pair
      // reaches 3 pixels past each side as a border and the inner pair 2 pixels as the fill, which
      // leaves the corner squares for the sprite pieces.
      painter.setColor(this.colors[0]);
      painter.fillRect(left - 3, top, this.bubbleWidth + 6, this.bubbleHeight);
      painter.fillRect(left, top - 3, this.bubbleWidth, this.bubbleHeight + 6);
      painter.setColor(this.colors[1]);
      painter.fillRect(left, top - 2, this.bubbleWidth, this.bubbleHeight + 4);
      painter.fillRect(left - 2, top, this.bubbleWidth + 4, this.bubbleHeight);

      // Each corner is a 3x3 cut from a vertical strip in arrowSprites[0], at rows 0, 3, 9 and 6
      // for top-left, top-right, bottom-left and bottom-right.
      painter.drawRegion(arrowSprites[0], 0, 0, 3, 3, 0, left - 3, top - 3, 0);
      painter.drawRegion(arrowSprites[0], 0, 3, 3, 3, 0, left + this.bubbleWidth, top - 3, 0);
      painter.drawRegion(arrowSprites[0], 0, 9, 3, 3, 0, left - 3, top + this.bubbleHeight, 0);
      painter.drawRegion(arrowSprites[0], 0, 6, 3, 3, 0, left + this.bubbleWidth, top + this.bubbleHeight, 0);

      // arrowSprites[1] is drawn centered on the bubble, 2 pixels below its bottom edge.
      painter.drawImage(arrowSprites[1], left + this.bubbleWidth / 2 - 3, top + this.bubbleHeight + 2, 0);

      if (this.mode != 0) {
        if (this.mode == 1) {
          ValueTracker frame = ItemTable.lookup(this.iconId, ItemTable.icons, (short)9000);

          // frame count not known yet: derive it from the sheet's size
          if ((frame.source != null) && (frame.ratio == -1))
          {
            // ratio is set from max divided by 24 and stored in the shared table entry. Later
            // draws of the same icon skip this block because ratio is no longer -1.
            int size = 24;
            ValueTracker alias;
            if (((alias = frame).source != null))
            {
              alias.max = (short)SpriteImage.getTilesHigh(alias.source.image);
              alias.current = (short)SpriteImage.getTilesWide(alias.source.image);

              alias.ratio = ((short)(alias.max / size));
            }
          }
          // The frame advances every 8 ticks of MainCanvas.frameCounter. frameCount falls back to
          // 1 while ratio is still -1, and the index is capped at ratio - 1, so a ratio of 3
          // cycles through 0, 1, 2, 2.
          int frameCount = frame.ratio + 1;
          if (frameCount == 0) frameCount = 1;
          int frameIndex = MainCanvas.frameCounter / 8 % frameCount;
          if (frameIndex >= frame.ratio) frameIndex = frame.ratio - 1;
          painter.drawRegion(frame.source, 0, frameIndex * 24, 24, 24, 0, left + this.bubbleWidth / 2, top + this.bubbleHeight / 2, 3);
        }
        else if ((this.mode == 2) && (this.itemIcon != null)) {
          this.itemIcon.drawItemSlotDefault(painter, left + this.bubbleWidth / 2, top + this.bubbleHeight / 2, 22, 0, (byte)0);
        }return;
      }

      if (this.lines != null) {
        for (int i = 0; i < this.lines.length; i++) {
          Fonts.chatFont.drawString(painter, this.lines[i], left + this.bubbleWidth / 2, top + 1 + i * MainCanvas.lineHeight, 2);
        }
        return;
      }
    }
    catch (Exception e)
    {
      // Any exception while drawing is printed and the rest of this bubble's drawing for the frame
      // is skipped.
      Exception ex;
      (ex = e).printStackTrace();
    }
    return;
  }

  public final void setCenter(int x, int y) {
    this.centerX = x;
    this.centerY = y;
  }

  public final boolean isExpired() {
    // Counts one step per call. With autoClose false the countdown keeps falling, but the result
    // stays false.
    this.countdown -= 1;
    if ((this.countdown <= 0) && (this.autoClose)) {
      return true;
    }

    return false;
  }

  static
  {
    // Registers the class under id 107 and allocates the two-slot arrowSprites array, which clears
    // sets back to null.
    Static.regClass(107);
    cinitclone();
  }

  public static void cinitclone()
  {
    arrowSprites = new SpriteImage[2];
  }

  public static void clears()
  {
    arrowSprites = null;
  }
}
