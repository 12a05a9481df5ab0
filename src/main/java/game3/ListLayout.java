/*
 * Screen region that places a list of MenuItem buttons in a two-column grid inside its left, top,
 * width and height bounds; its paint and key hooks do nothing. startX and space are recomputed on
 * every layout call.
 */
package game3;

public class ListLayout extends BaseScreen {
    public byte slot;
    public int left, top, width, height, gap;
    private int startX;
    private int space;

    public ListLayout(byte s) {
        slot = s;
    }

    public final void resetState() {
        GameScreen.textOffsetX = 2;
    }

    public void onKey(int eventType, int pointerId) {
    }

    public void paint(Painter g) {
    }

    public void layoutItems(int anchor, ElementList list) {
        if (list == null) return;

       if (list.size() > 0) {
            int count;
            // A single button sits at the horizontal centre with no gap.
            if ((count = list.size()) == 1) {
                startX = left + width / 2;
                space = 0;
            } else {
                // Two columns are centred as a pair with a 10-pixel gap: with left 0, width 200
                // and defaultWidth 60, startX is 100 - 5 - 30 = 65 and the second column 65 + 60 +
                // 10 = 135.
                startX = left + width / 2 - (space = 10) / 2 - MenuItem.defaultWidth / 2;
            }

            for (int i = 0; i < count; i++) {
                MenuItem btn = (MenuItem) list.get(i);
                btn.hovered = false;
                // In a list of exactly three, the third button is centred alone on the second row;
                // rows step down by defaultHeight + 5 through i / 2.
                if (count == 3 && i == 2)
                    btn.setLabelAt(left + width / 2, top + height - MenuItem.defaultHeight - (count - 1) / 2 * (MenuItem.defaultHeight + 5)
                                    + MenuItem.defaultHeight / 2 + 2 + i / 2 * (MenuItem.defaultHeight + 5) + anchor - 5,
                            null, btn.label);
                else
                    btn.setLabelAt(startX + i % 2 * (MenuItem.defaultWidth + (space)),
                            top + height - MenuItem.defaultHeight / 2 - (((count - 1) / 2 ) * MenuItem.defaultHeight + 5)+2+ i / 2 * (MenuItem.defaultHeight + 5) + anchor-5 ,
                            null, btn.label);
                // Without pointer events the first button starts highlighted, so key navigation
                // has a focus.
                if(i==0&&!GameScreen.hasPointerEvents)
                    btn.hovered=true;
            }
        }
           
    }

    /**
     * Same column placement as layoutItems, but every button gets one y just above
     * Screen2.screenBottom, ignoring anchor and row index.
     */
    public final void layoutItemsCentered(ElementList list) {
        if (list == null) return;

       if (list.size() > 0) {
            int count;
            if ((count = list.size()) == 1) {
                startX = left + width / 2;
                space = 0;
            } else {
                startX = left + width / 2 - (space = 10) / 2 - MenuItem.defaultWidth / 2;
            }

            for (int i = 0; i < count; i++) {
                MenuItem btn = (MenuItem) list.get(i);
                btn.hovered = false;
                               
                if (count == 3 && i == 2)
                    btn.setLabelAt(left + width / 2,  Screen2.screenBottom - (MenuItem.defaultHeight/2  ) + 2 , null, btn.label);
                else
                    btn.setLabelAt(startX + i % 2 * (MenuItem.defaultWidth + (space)),  Screen2.screenBottom + 2 - (MenuItem.defaultHeight/2), null, btn.label);
                if(i==0&&!GameScreen.hasPointerEvents)
                    btn.hovered=true;
            }
        }
    }
}
