/*
 * Arranges a list of MenuItem buttons inside the rectangle given by left, top, width and height,
 * in up to two columns around the rectangle's midline. Both layout methods compute startX and
 * spacing the same way, then clear each button's hover flag and place it with placeAt. They differ
 * only in the y they use. With exactly three buttons, the third is centred horizontally instead of
 * sitting under the left column.
 */
package game5;

public class ItemRowLayout extends BaseScreen {
    public int left = 0;
    public int top = 0;
    public int width = 0;
    public int height = 0;
    public int rowHeight = 0;
    
    public byte kind;
    /**
     * startX and spacing are recomputed by every layout call: startX is the x of the left column
     * and spacing is the gap between the columns.
     */
    private int startX;
    private int spacing;

    public ItemRowLayout(byte type) {
        this.kind = type;
    }

    public void onCommand(int cmd, int param) {
    }

    public final void setMode() {
        GameScreen.hintY = 2;
    }

    public void drawScreen(Painter painter) {
    }

    /**
     * The block is anchored to the bottom of the rectangle and offsetY shifts all of it. The first
     * row rises by defaultHeight for each row after it, and later rows step down by defaultHeight
     * + 5.
     */
    public void layoutChildrenOffset(int offsetY, ObjectList2 children) {
        if (children == null) {
            return;
        }
        if (children.size() > 0) {
            int jtCount = children.size();
            MenuItem btn;
            // A lone button is centred on the midline with no gap. With more buttons, the columns
            // sit half a spacing either side of it. Example: left 0, width 240 and defaultWidth 60
            // give startX 120 - 5 - 30 = 85, and the right column at 85 + 70 = 155.
            if (jtCount == 1) {
                startX = left + width / 2;
                spacing = 0;
            } else {
                spacing = 10;
                startX = left + width / 2 - spacing / 2 - MenuItem.defaultWidth / 2;
            }
            for (int i1 = 0; i1 < jtCount; i1++) {
                btn = (MenuItem)children.get(i1);
                btn.hovered = false;
                if (jtCount == 3 && i1 == 2) {
                    btn.placeAt(left + width / 2, top + height - MenuItem.defaultHeight - (jtCount - 1) / 2 * (MenuItem.defaultHeight + 5) + MenuItem.defaultHeight / 2 + 2 + i1 / 2 * (MenuItem.defaultHeight + 5) + offsetY - 5, null, btn.label);
                } else {
                    // The column is i1 % 2 and the row is i1 / 2, so buttons fill left, right,
                    // then the next row.
                    btn.placeAt(startX + i1 % 2 * (MenuItem.defaultWidth + spacing), (top + height - MenuItem.defaultHeight / 2 - ((jtCount - 1) / 2 * MenuItem.defaultHeight + 5)) + 2 + i1 / 2 * (MenuItem.defaultHeight + 5) + offsetY - 5, null, btn.label);
                }
                // The first button starts hovered only without pointer events.
                if (i1 == 0 && !GameScreen.hasPointerEvents) {
                    btn.hovered = true;
                }
            }
        }
    }

    /**
     * Unlike layoutChildrenOffset, this ignores top and height. Every button gets the same y, half
     * a button height above the screen's bottom edge, and only x depends on the index.
     */
    public final void layoutChildren(ObjectList2 children) {
        if (children == null) {
            return;
        }
        if (children.size() > 0) {
            int jtCount = children.size();
            MenuItem btn;
            if (jtCount == 1) {
                startX = left + width / 2;
                spacing = 0;
            } else {
                spacing = 10;
                startX = left + width / 2 - spacing / 2 - MenuItem.defaultWidth / 2;
            }
            for (int i1 = 0; i1 < jtCount; i1++) {
                btn = (MenuItem)children.get(i1);
                btn.hovered = false;
                if (jtCount == 3 && i1 == 2) {
                    btn.placeAt(left + width / 2, Screen.screenHeight - MenuItem.defaultHeight / 2 + 2, null, btn.label);
                } else {
                    btn.placeAt(startX + i1 % 2 * (MenuItem.defaultWidth + spacing), Screen.screenHeight - MenuItem.defaultHeight / 2 + 2, null, btn.label);
                }
                if (i1 == 0 && !GameScreen.hasPointerEvents) {
                    btn.hovered = true;
                }
            }
        }
    }
}
