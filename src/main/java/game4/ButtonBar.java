/*
 * Places a list of Widget buttons inside the rectangle held in left, top, width and height. The
 * buttons go either near the bottom of that rectangle or along the bottom edge of the screen. Both
 * layout methods first set the shared columnX and columnOffset, then place each button by its
 * index: even indices go in the left column, odd ones in the right, and index / 2 picks the row.
 * The rectangle must be set before a layout call. When not in touch mode, the first button is left
 * hovered so key input has a focused control.
 */
package game4;

public class ButtonBar extends BasePanel2 {

    public byte slot;
    public int left, top, width, height;

    /**
     * X passed to setLayout for the left column; the right column is at columnX +
     * Widget.defaultWidth + columnOffset, so the two mirror each other around the middle.
     */
    private int columnX;
    private int columnOffset;
    public int rowHeight;

    public ButtonBar(byte slot) {
        this.slot = slot;
    }

    public final void resetState() {
        MainCanvas.infoOffsetY = 2;
    }

    // Lays out the buttons two per row near the bottom of the panel; a third button is centered.
    public void layoutRow(int offsetY, ObjectList widgets) {
        // A null list is ignored; an empty list leaves every field unchanged.
        if (widgets == null) {
            return;
        }
        if (widgets.size() > 0) {
            int numButtons;
            Widget b;
            if ((numButtons = widgets.size()) == 1) {
                this.columnX = this.left + this.width / 2;
                this.columnOffset = 0;
            } else {
                // Example with left 0, width 200 and a default width of 60: columnX is 100 - 5 -
                // 30 = 65 and the right column is 65 + 70 = 135, both 35 from the middle.
                this.columnOffset = 10;
                this.columnX = this.left + this.width / 2 - this.columnOffset / 2 - Widget.defaultWidth / 2;
            }
            for (int i = 0; i < numButtons; i++) {
                (b = (Widget) widgets.get(i)).hovered = false;
                if (numButtons == 3 && i == 2) {
                    // Rows shift up by (numButtons - 1) / 2 steps so the last row ends near the
                    // bottom, then move down one step per row index; offsetY moves the whole
                    // block.
                    b.setLayout(this.left + this.width / 2, this.top + this.height - Widget.defaultHeight - ((numButtons - 1) / 2) * (Widget.defaultHeight + 5) + Widget.defaultHeight / 2 + 2 + (i / 2) * (Widget.defaultHeight + 5) + offsetY - 5, null, b.label);
                } else {
                    b.setLayout(this.columnX + (i % 2) * (Widget.defaultWidth + this.columnOffset), this.top + this.height - Widget.defaultHeight / 2 - ((numButtons - 1) / 2) * Widget.defaultHeight - 5 + 2 + (i / 2) * (Widget.defaultHeight + 5) + offsetY - 5, null, b.label);
                }

                if (i == 0 && !MainCanvas.touchMode) {
                    b.hovered = true;
                }
            }
        }
    }

    // Lays out the buttons along the bottom edge of the screen.
    public final void layoutBottom(ObjectList widgets) {
        if (widgets == null) {
            return;
        }
        if (widgets.size() > 0) {
            int numButtons;
            if ((numButtons = widgets.size()) == 1) {
                this.columnX = this.left + this.width / 2;
                this.columnOffset = 0;
            } else {
                this.columnOffset = 10;
                this.columnX = this.left + this.width / 2 - this.columnOffset / 2 - Widget.defaultWidth / 2;
            }
            for (int i = 0; i < numButtons; i++) {
                Widget b = (Widget) widgets.get(i);
                b.hovered = false;
                if (numButtons == 3 && i == 2) {
                    // This y does not depend on the index, so every button lands on one line just
                    // above the screen bottom.
                    b.setLayout(this.left + this.width / 2, Screen.screenHeight - Widget.defaultHeight / 2 + 2, null, b.label);
                } else {
                    b.setLayout(this.columnX + (i % 2) * (Widget.defaultWidth + this.columnOffset), Screen.screenHeight - Widget.defaultHeight / 2 + 2, null, b.label);
                }

                if (i == 0 && !MainCanvas.touchMode) {
                    b.hovered = true;
                }
            }
        }
    }

    @Override
    public void onKey(int action, int arg1) {
    }

    @Override
    public void draw(GameGraphics g) {

    }
}
