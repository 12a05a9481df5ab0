/*
 * Popup with three rows of icon choices and a close button; each row's choice lives in the static
 * selected array, so it outlives the dialog and every instance shares it. The inherited
 * itemSpacing field serves as the current row (0..2), and key input moves it and the choice within
 * it. Touch taps pick an icon directly in updateItems. Either way, setMessage shows that option's
 * text. paint and updateItems walk the same grid geometry that initLayout fixes.
 */
package game5;

public final class ItemPanel2 extends PopupDialog {

    /**
     * Frame indices into the icon sheet, one inner array per row; each inner length bounds
     * selected[row], and the three rows match selected's length and itemSpacing's 0..2 range.
     */
    private int[][] slots;
    private int rowHeight;
    public static int[] selected;

    static {
        Static.regClass(99);
        cinitclone();
    }

    /**
     * A fresh zeroed array starts every row on its first icon; after clears it is null, so this
     * must run again before paint or input use it.
     */
    public static void cinitclone() {
        selected = new int[3];
    }

    public final void onCommand(int cmd, int arg) {
        switch (cmd) {
            case 6: // Close
                // Closing enables Player2.autoPickup and saves settings before update switches to
                // shrinking the panel.
                Player2.autoPickup = true;
                closing = true;
                SavedData.saveSettings();
                break;
        }
    }

    public final void initLayout() {
        slots = new int[][]{{5, 7, 8, 6}, {5, 1, 2, 6}, {5, 6}};

        textStyle = Fonts.body;
        reset();

        items = new ObjectList2();
        MenuItem close = new MenuItem(Strings.firstButtonLabel, 6, this);
        items.add(close);
        initialFocus = close;

        // Width follows the screen, clamped to 190..210, and icon spacing is 26 only at 210: a
        // 240-wide screen gives width 210 and spacing 26, a 176-wide one gives 190 and 20.
        width = Screen.screenWidth;
        if (width > 210) width = 210;
        if (width < 190) width = 190;
        maxHeight = width;
        currentHeight = 5;

        rowHeight = 28;
        itemHeight = 26;

        if (width < 210) itemHeight = 20;
        height = 160;

        left = Screen.halfWidth - width / 2;
        top = Screen.halfHeight - height / 2 - 5;

        if (GameScreen.lowGraphics) borderWidth = 28;
        layoutButtons(-2, false);
    }

    public final void paint(Painter g) {
        GameScreen.resetClip(g);

        int panelTop = top;
        // headerY holds an x position: each row's icons start 70 pixels right of it, at left + 85.
        int headerY = left + 15; // contentX

        drawPanel(g, Screen.halfWidth - currentHeight / 2, panelTop, currentHeight, height, 0);

        // Clipping to currentHeight, used here as the drawn panel width, hides content while the
        // panel grows or shrinks.
        g.setClip(Screen.halfWidth - currentHeight / 2, 0, currentHeight, Screen.screenHeight);

        int y = panelTop + 12;
        g.setColor(-805042);
        g.fillRoundRect(left + 10, y, width - 20, 16, 4, 4);
        y += 3;
        int headerCenterX = left + width / 2;
        View.drawTitle(g, Strings.headerText, headerCenterX, y, 2, 6, 5);

        int listTop = y + rowHeight;
        if (GameScreen.isTouchUi()) {
            // Highlight bar behind the selected row
            int yy = listTop - rowHeight / 4 - 1;
            int w = width - 36;
            int h = rowHeight;
            int rx = headerY + 3;
            int ry = yy + itemSpacing * rowHeight;
            g.setColor(-2458);
            g.fillRect(rx - borderWidth, ry, w + (borderWidth << 1), h);
        }

        for (int i = 0; i < slots.length; i++) {
            int iconStart = headerY + 70;
            Fonts.label.drawText(g, Strings.columnTitles[i], iconStart - 14, listTop, 1);

            for (int j = 0; j < slots[i].length; j++) {
                // Icons are centred (anchor 3) and step right by itemHeight; at spacing 26, row
                // 0's four icons sit at left + 85, 111, 137 and 163.
                if (j == selected[i]) g.drawImage(View.highlightImage, iconStart, listTop + 6, 3);
                // The sheet is created on the first call that finds iconAnim null, and that call
                // draws no icon for that slot.
                if (iconAnim == null) iconAnim = new TileImage(ScaledImage.loadResource("/interface/automphp.png"), 20, 20);
                else iconAnim.drawFrame(slots[i][j], iconStart, listTop + 6, 0, 3, g);
                iconStart += itemHeight;
            }
            listTop += rowHeight;
        }

        paintMessage(g);

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MenuItem item = (MenuItem) items.get(i);
                item.render(g, item.x, item.y);
            }
        }
    }

    public final void handleInput() {
        if (GameScreen.isSkillSlotHeld(1)) {
            if (itemSpacing > 0) itemSpacing--;
            GameScreen.releaseSkillSlot(1);
        } else if (GameScreen.isSkillSlotHeld(3)) {
            if (itemSpacing < 2) itemSpacing++;
            GameScreen.releaseSkillSlot(3);
        } else if (GameScreen.isSkillSlotHeld(0)) {
            moveSelection(-1);
            GameScreen.releaseSkillSlot(0);
        } else if (GameScreen.isSkillSlotHeld(2)) {
            moveSelection(1);
            GameScreen.releaseSkillSlot(2);
        } else if (GameScreen.keyHeld[5]) { // '5'
            GameScreen.clearSecondaryFlag(5);
            if (items != null && selectedIndex < items.size()) {
                ((MenuItem) items.get(selectedIndex)).activate();
            }
        }
    }

    private void moveSelection(int dir) {
        // Clamped, not wrapped: in row 2, which has two icons, moving right from choice 1 stays at
        // 1.
        selected[itemSpacing] += dir;
        if (selected[itemSpacing] > slots[itemSpacing].length - 1) selected[itemSpacing] = slots[itemSpacing].length - 1;
        if (selected[itemSpacing] < 0) selected[itemSpacing] = 0;
        setMessage(Strings.optionTexts[itemSpacing][selected[itemSpacing]]);
    }

    public final void update() {
        tickMessage();
        if (closing) {
            shrinkPanel();
        } else {
            growPanel();
            if (GameScreen.isTouchUi()) handleInput();
            updateItems();
        }
    }

    public final void updateItems() {
        int panelTop = top;
        int headerY = left + 15;
        // This must match paint's geometry (top + 12 + 3, then + rowHeight) so taps hit the
        // drawn icons.
        int listTopStart = (panelTop + 12) + 3;
        int listTop = listTopStart + rowHeight;

        for (int i = 0; i < slots.length; i++) {
            int iconStart = headerY + 70;
            for (int j = 0; j < slots[i].length; j++) {
                // The hit box is itemHeight by rowHeight, centred on the icon's draw point to
                // match paint's centred anchor.
                if (GameScreen.isTouchInAlt(iconStart - itemHeight / 2, listTop + 6 - rowHeight / 2, itemHeight, rowHeight)) {
                    selected[i] = j;
                    GameScreen.pointerUp = false;
                    setMessage(Strings.optionTexts[i][j]);
                    // Returning consumes the tap and skips the inherited item handling for this
                    // frame.
                    return;
                }
                iconStart += itemHeight;
            }
            listTop += rowHeight;
        }
        super.updateItems();
    }

    public static void clears() {
        selected = null;
    }
}
