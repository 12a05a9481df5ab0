/*
 * Positions a list of Widget buttons in two columns inside the panel given by originX and width,
 * and for one method also originY and height. Each layout call first sets centerX and columnGap
 * and then places every widget. When there is no pointer device it hovers the first widget so keys
 * have a starting focus. layoutItemsAt stacks rows upward from the panel bottom and shifts them by
 * an offset, while layoutItems keeps all widgets on one line near the screen bottom.
 */
package unnamed;

public class ItemGridPanel extends Screen2 {
  public int originY;
  public int width;
  public int height;
  public byte slot;
  public int originX;
  public int extraSpace;
  private int centerX;
  private int columnGap;

  public ItemGridPanel(byte slot) {
      this.slot = slot;
  }

  @Override
  public final void resetMode() {
      // Resetting this screen's mode sets the canvas-wide scrollY to 2.
      MainGameCanvas.scrollY = 2;
  }

  @Override
  public void onKey(int code, int repeatCount) {}

  public void layoutItemsAt(int y, ObjectList validItems) {
      if (validItems == null) {
          return;
      }
      if (validItems.size() > 0) {
          int count = validItems.size();
          // A lone widget sits at the panel midpoint with no gap. With two or more, centerX is the
          // left column's x, chosen so that both columns are the same distance from the midpoint.
          // For example, width 200, originX 0 and defaultWidth 60 give 100 - 5 - 30 = 65 and 65 +
          // 70 = 135, both 35 from 100.
          if (count == 1) {
              this.centerX = this.originX + this.width / 2;
              this.columnGap = 0;
          } else {
              this.columnGap = 10;
              this.centerX = this
                      .originX
                      + this.width / 2
                      - this.columnGap / 2
                      - Widget.defaultWidth / 2;
          }

          for (int n = 0; n < count; n++) {
              Widget widget;
              (widget = (Widget) validItems.get(n)).hovered = false;
              // With exactly three items, the third takes the panel midpoint as x instead of a
              // column. This centers it under the first row, and n / 2 puts it on row 1.
              if (count == 3 && n == 2) {
                  widget.setBounds(
                      this.originX + this.width / 2,
                      this.originY
                          + this.height
                          - Widget.defaultHeight
                          - (count - 1) / 2 * (Widget.defaultHeight + 5)
                          + Widget.defaultHeight / 2
                          + 2
                          + n / 2 * (Widget.defaultHeight + 5)
                          + y
                          - 5,
                      null,
                      widget.label);
              } else {
                  // The column is n % 2 and the row is n / 2, and each row moves down by
                  // defaultHeight + 5. The (count - 1) / 2 term lifts the whole block as rows are
                  // added, and y shifts the block as a whole.
                  widget.setBounds(
                      this.centerX + n % 2 * (Widget.defaultWidth + this.columnGap),
                      this.originY
                          + this.height
                          - Widget.defaultHeight / 2
                          - ((count - 1) / 2 * Widget.defaultHeight + 5)
                          + 2
                          + n / 2 * (Widget.defaultHeight + 5)
                          + y
                          - 5,
                      null,
                      widget.label);
              }

              if (n == 0 && !MainGameCanvas.hasPointer) {
                  widget.hovered = true;
              }
          }
      }
  }

  public final void layoutItems(ObjectList validItems) {
      if (validItems == null) {
          return;
      }
      if (validItems.size() > 0) {
          int count = validItems.size();
          if (count == 1) {
              this.centerX = this.originX + this.width / 2;
              this.columnGap = 0;
          } else {
              this.columnGap = 10;
              this.centerX = this
                      .originX
                      + this.width / 2
                      - this.columnGap / 2
                      - Widget.defaultWidth / 2;
          }

          for (int n = 0; n < count; n++) {
              Widget widget;
              (widget = (Widget) validItems.get(n)).hovered = false;
              // The three-item rule is the same as in layoutItemsAt, but y here depends only on
              // the screen height, not on the row or the panel origin.
              if (count == 3 && n == 2) {
                  widget.setBounds(
                      this.originX + this.width / 2,
                      ScreenSize.height - Widget.defaultHeight / 2 + 2,
                      null,
                      widget.label);
              } else {
                  widget.setBounds(
                      this.centerX + n % 2 * (Widget.defaultWidth + this.columnGap),
                      ScreenSize.height - Widget.defaultHeight / 2 + 2,
                      null,
                      widget.label);
              }

              if (n == 0 && !MainGameCanvas.hasPointer) {
                  widget.hovered = true;
              }
          }
      }
  }

  @Override
  public void paint(Graphics2 g) {}
}
