/*
 * Places Widget2 buttons in a centred two-column grid inside the region given by originX, originY,
 * width and height. Both layout methods use the scratch fields rowStartX and gap. Each one clears
 * every widget's hover flag, then marks the first widget hovered when the canvas has no pointer
 * events. layoutItemsAt stacks rows upward from the region's bottom and shifts them by baseY.
 * layoutItems puts every widget on one line near the screen's bottom.
 */
package game6;

public class ItemListLayout extends ScreenBase {
    public byte align;
    public int originX;
    public int originY;
    public int width;
    public int height;
    public int spacing;
    private int rowStartX;
    private int gap;

    public ItemListLayout(byte align) {
        this.align = align;
    }

    /**
     * resetState only sets the shared MainCanvas.textY to 2.
     */
    public final void resetState() {
        MainCanvas.textY = 2;
    }

    @Override // game6.ScreenBase
    public void onAction(int event, int data) {
    }

    public void layoutItemsAt(int baseY, ObjectList items) {
        if (items == null) return;
        if (items.size() > 0) {
            int total = items.size();
            // A single widget sits at the region's horizontal middle with no gap. Otherwise two
            // columns flank the middle: originX 0, width 200 and defaultWidth 60 give rowStartX 65
            // and a second column at 135, each 35 from 100.
            if (total == 1) {
                rowStartX = originX + (width / 2);
                gap = 0;
            } else {
                gap = 10;
                rowStartX = (originX + (width / 2)) - (gap / 2) - (Widget2.defaultWidth / 2);
            }
            for (int i = 0; i < total; i++) {
                Widget2 widget = (Widget2) items.get(i);
                widget.hovered = false;
                // With exactly three widgets, the third one starts row 1 and is centred alone
                // instead of taking the left column.
                if (total == 3 && i == 2) {
                    // rowCount is the index of the last row, and each row i/2 steps down by
                    // defaultHeight + 5. With three widgets, taking bottom as originY + height,
                    // the pair lands at bottom − defaultHeight/2 − defaultHeight − 8 + baseY and
                    // the third lands defaultHeight + 5 lower.
                    int rowCount = (total - 1) / 2;
                    widget.setPlacement(originX + (width / 2), (originY + height) - Widget2.defaultHeight - (rowCount * (Widget2.defaultHeight + 5)) + (Widget2.defaultHeight / 2) + 2 + ((i / 2) * (Widget2.defaultHeight + 5)) + baseY - 5, null, widget.label);
                } else {
                    int rowCount2 = (total - 1) / 2;
                    widget.setPlacement(rowStartX + ((i % 2) * (Widget2.defaultWidth + gap)), ((originY + height) - (Widget2.defaultHeight / 2)) - ((rowCount2 * Widget2.defaultHeight) + 5) + 2 + ((i / 2) * (Widget2.defaultHeight + 5)) + baseY - 5, null, widget.label);
                }
                // The first widget starts hovered only on devices without pointer events.
                if (i == 0 && !MainCanvas.hasPointerEvents) {
                    widget.hovered = true;
                }
            }
        }
    }

    public final void layoutItems(ObjectList items) {
        if (items == null) return;
        if (items.size() > 0) {
            int total = items.size();
            if (total == 1) {
                rowStartX = originX + (width / 2);
                gap = 0;
            } else {
                gap = 10;
                rowStartX = (originX + (width / 2)) - (gap / 2) - (Widget2.defaultWidth / 2);
            }
            for (int i = 0; i < total; i++) {
                Widget2 widget = (Widget2) items.get(i);
                widget.hovered = false;
                // Unlike layoutItemsAt, this y ignores the row, so every widget shares the line
                // screenHeight − defaultHeight/2 + 2. The three-item case only moves the third
                // widget's x to the centre.
                if (total == 3 && i == 2) {
                    widget.setPlacement(originX + (width / 2), (Config2.screenHeight - (Widget2.defaultHeight / 2)) + 2, null, widget.label);
                } else {
                    widget.setPlacement(rowStartX + ((i % 2) * (Widget2.defaultWidth + gap)), (Config2.screenHeight - (Widget2.defaultHeight / 2)) + 2, null, widget.label);
                }
                if (i == 0 && !MainCanvas.hasPointerEvents) {
                    widget.hovered = true;
                }
            }
        }
    }

    @Override // game6.ScreenBase
    public void paint(GameGraphics g) {
    }
}
