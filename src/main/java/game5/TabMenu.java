/*
 * Scrolling panel drawn as a stack of sections: a header bar, the player's character preview, a
 * titled section with the first four inventory entries, a third section, then the remaining
 * entries. selectedIndex (0..3) picks the highlighted section; keys move it, scroll to it and
 * choose which action button becomes centerButton, while handleTouch hit-tests fixed row bands.
 * Actions end in onCommand, which sends network messages or opens a text-input dialog. setBounds
 * must run before paint or input, since it creates the scroll model and buttons.
 */
package game5;

public final class TabMenu extends ListItem {

    private int[] itemIds;
    private int choice = 0;
    public short tier = 0;
    private int rowCount = 2;       // rows per group
    private int[] rowSpacing;       // scroll offset per selected row, in rows

    private static Fonts fonts;
    private MessageDialog dialog;
    private MenuItem buyButton;
    private MenuItem sellButton;
    private String[] labels;
    private MenuItem useButton;

    public ClanData parent;

    // static singleton
    public static TabMenu instance;

    // inventory: contains ItemRef objects
    public static ObjectList2 inventory;

    static {
        Static.regClass(100);
        cinitclone();
    }

    public static void cinitclone() {
        inventory = new ObjectList2();
    }

    public TabMenu(String title, byte style, ClanData parent) {
        super(title, (byte) 5);
        this.parent = parent;
        // Entries are indexed by selectedIndex and scaled by rowHeight in handleInput; entries 0 and
        // 3 are overridden there.
        this.rowSpacing = new int[]{0, 4, 8, 16, 20, 20};
        instance = this;
    }

    @Override
    public void onCommand(int id, int action) {
        switch (id) {
            case 1:
                Network.getInstance().send((byte) 6, "", 1, (byte) choice);
                break;
            case 2:
                // The dialog's confirm item issues command 4 back here, and dialog is kept so that
                // case can read its field.
                dialog = new MessageDialog();
                dialog.showText(Strings.questionText,
                        new MenuItem(Strings.tabName, 4, this), false, Strings.questionHint);
                GameScreen.setActivePanel(dialog);
                break;
            case 4:
                // Relies on case 2 having run, since only its dialog sends command 4; an empty
                // entry sends nothing but still resets the screen.
                String text = dialog.inputField.getText();
                if (text.length() > 0) {
                    Network.getInstance().send((byte) 5, text, 0, (byte) 0);
                }
                GameScreen.resetScreen();
                break;
            case 3:
                Network.getInstance().send((byte) 13, "", 0, (byte) 0);
                break;
        }
    }

    public void setBounds(int x, int y, int w, int h, int pad, int border) {
        this.left = x;
        this.top = y;
        this.width = w;
        this.height = h;
        this.margin = pad;
        this.gap = border;
        // rowHeight must be set before layoutRows, which sizes the scroll range from it.
        rowHeight = GameScreen.lineHeight + 4;

        fonts = Fonts.plain;
        itemIds = new int[Strings.itemLabels.length];
        for (int i = 0; i < Strings.itemLabels.length; i++) {
            // itemIds holds each item label's measured width, one per entry of Strings.itemLabels.
            itemIds[i] = fonts.measure(Strings.itemLabels[i]);
        }
        labels = null;
        layoutRows();

        selectedIndex = 0;
        // The buttons exist only after this call; handleInput and handleTouch use them.
        sellButton = new MenuItem(Strings.sellLabel, 1, this);
        buyButton = new MenuItem(Strings.tabName, 2, this);
        useButton = new MenuItem(Strings.useLabel, 3, this);
    }

    public void layoutRows() {
        int rowTotal = Strings.itemLabels.length + 3 + Strings.extraLabels.length;
        rowCount = 2;
        if (rowCount < 2) rowCount = 2;
        // The range is content height plus 5 minus visible height: 5 item labels, 3 extra labels
        // and rowCount 2 give 12 rows, so rowHeight 20 and height 150 give 245 - 150 = 95.
        int totalRows = rowTotal + (rowCount - 1);
        scroll = new ScrollPhysics(left, top, width, height, rowHeight, 0,
                (totalRows * rowHeight + 5) - height, true);
    }

    public void paint(Painter g) {
        g.setClip(left - margin, top - 2, width + (margin << 1), height + 2);
        // Content is drawn in scrolled coordinates, shifted up by scroll.target; the clip reaches
        // margin pixels past each side.
        g.translate(0, -scroll.target);

        int y = top;
        int bodyL = left + 2;

        // Sections highlight for selectedIndex 0, 1 and 3; no section here highlights for 2.
        drawSection(g, (byte) 3, (byte) -1, 0, rowHeight * 6, y, selectedIndex == 0);
        // Each bar is a 51-pixel strip from buttonSheet drawn left of centre and again mirrored
        // (transform 2) to the right, forming 102 pixels; source y 0, 20 and 40 pick the strip per
        // section.
        g.drawRegion(View.buttonSheet, 0, 0, 51, 20, 0, left + width / 2 - 51, y + 1, 0);
        g.drawRegion(View.buttonSheet, 0, 0, 51, 20, 2, left + width / 2, y + 1, 0);
        Fonts.label.drawText(g, Strings.footerText, bodyL + width / 2, y + 3, 2);

        y += rowHeight + 2;

        // Character preview
        View.drawBox(g, bodyL + width / 2 - 30, y, 60, 66, (byte) 0, 4);
        GameScreen2.gameData.drawPreview(g, bodyL + width / 2, y + 40 + GameScreen2.gameData.height / 4 + 5, true);
        Fonts.label.drawText(g, GameScreen2.gameData.name, bodyL + width / 2, y + 72, 2);
        y += rowHeight * 5;

        drawSection(g, (byte) 0, (byte) -1, 0, rowHeight * 5, y, selectedIndex == 1);
        g.drawRegion(View.buttonSheet, 0, 20, 51, 20, 0, left + width / 2 - 51, y + 1, 0);
        g.drawRegion(View.buttonSheet, 0, 20, 51, 20, 2, left + width / 2, y + 1, 0);
        Fonts.label.drawText(g, Strings.secondSectionTitle, bodyL + width / 2, y + 3, 2);

        y += rowHeight + 2;

        // Inventory - show first 4 items
        if (inventory.size() > 0) {
            // Each of the first four entries has its own style: heading font, plain with its
            // amount, plain, and small with a bar given tier and 100.
            for (int ii = 0; ii < 4; ii++) {
                ItemRef ref = (ItemRef) inventory.get(ii);
                if (ii == 0) {
                    Fonts.heading.drawText(g, ref.label, bodyL + 5, y, 0);
                } else if (ii == 1) {
                    Fonts.plain.drawText(g, ref.label, bodyL + 5, y, 0);
                    Fonts.small.drawText(g, String.valueOf(ref.amount), bodyL + 80, y, 0);
                } else if (ii == 2) {
                    Fonts.plain.drawText(g, ref.label, bodyL + 5, y, 0);
                } else {
                    Fonts.small.drawText(g, ref.label, bodyL + 5, y, 0);
                    Hud.paintBar(g, (byte) 2, tier, 100, left + width / 3, y, 0,
                            (margin << 1) + 2, width / 5 * 3, 1, false, 0, false, 0);
                }
                y += rowHeight;
            }
        }

        drawSection(g, (byte) 1, (byte) -1, 0, rowHeight * ((rowCount << 1) + 1), y,
                selectedIndex == 3);
        g.drawRegion(View.buttonSheet, 0, 40, 51, 20, 0, left + width / 2 - 51, y + 1, 0);
        g.drawRegion(View.buttonSheet, 0, 40, 51, 20, 2, left + width / 2, y + 1, 0);
        Fonts.label.drawText(g, Strings.footerA, bodyL + width / 2, y + 3, 2);

        y += rowHeight + 2;
        if (inventory.size() >= 4) {
            // Entries from index 4 on follow the third section as a dash-prefixed list, one row
            // each.
            for (int ii = 4; ii < inventory.size(); ii++) {
                ItemRef ref = (ItemRef) inventory.get(ii);
                Fonts.heading.drawText(g, "- " + ref.label, bodyL + 5, y, 0);
                y += rowHeight;
            }
        }

        super.paint(g);
    }

    public void update() {
        scroll.applySpring();
    }

    public void handleTouch() {
        scroll.updateHorizontal();
        // Bands below are measured in content rows; subtracting scroll.target and adding top turns
        // them into screen y.
        if (GameScreen.pointerUp && GameScreen.isTouchInRect(left, top, width, height)) {
            // Buy button
            int y = (Strings.itemLabels.length + 1 + Strings.extraLabels.length + 1) * rowHeight;
            if (GameScreen.isTouchInRect(left, y - scroll.target + top, width, (rowCount + 1) * rowHeight)) {
                if (Player2.ownClanRank == 0 || Player2.ownClanRank == 1) {
                    buyButton.activate();
                    GameScreen.pointerUp = false;
                }
            }
            // Use item button
            y = 4 * rowHeight;
            if (GameScreen.isTouchInRect(left, y - scroll.target + top, width, 5 * rowHeight)) {
                if (Player2.ownClanRank == 0 && GameScreen2.gameData.statPoints > 0) {
                    useButton.activate();
                    GameScreen.pointerUp = false;
                }
            }
            // Direct row selection
            y = (Strings.itemLabels.length + 2) * rowHeight;
            if (GameScreen.isTouchInRect(left, y - scroll.target + top, width, Strings.extraLabels.length * rowHeight)) {
                if (GameScreen2.gameData.skillPoints > 0 && Player2.ownClanRank == 0) {
                    // The row is the tap's offset from the band's screen top over rowHeight: with
                    // rowHeight 20, 5 item labels, scroll.target 40 and top 10 the band starts at
                    // 110, so a tap at y 135 sends row 1.
                    int row = (GameScreen.pointerY - (y - scroll.target + top)) / rowHeight;
                    if (row >= 0 && row < Strings.extraLabels.length) {
                        Network.getInstance().send((byte) 6, "", 1, (byte) row);
                    }
                    GameScreen.pointerUp = false;
                }
            }
        }
    }

    public void handleInput() {
        int prevRow = selectedIndex;
        if (GameScreen.keyHeld[2]) {
            GameScreen.clearSecondaryFlag(2);
            if (selectedIndex > 0) selectedIndex--;
        } else if (GameScreen.keyHeld[8]) {
            GameScreen.clearSecondaryFlag(8);
            // Keys move selectedIndex within 0..3.
            if (selectedIndex < 3) selectedIndex++;
        }

        if (prevRow != selectedIndex) {
            // The chosen section is scrolled to a quarter of the height down: index 1 with
            // rowHeight 20 and height 160 gives 4 * 20 - 40 = 40, while index 0 pins to the top
            // and 3 to the end.
            int scrollPos = 0;
            if (selectedIndex >= 0 && selectedIndex < rowSpacing.length) {
                scrollPos = rowSpacing[selectedIndex] * rowHeight - height / 4;
            }
            if (selectedIndex == 0) scrollPos = 0;
            if (selectedIndex == 3) scrollPos = scroll.maxPosition;
            scroll.setPosition(scrollPos);
        }

        if (prevRow != selectedIndex) {
            // Recomputed only when the selection moves; it stays null when the rank or point
            // checks fail, and index 2 offers sell, 1 use, 3 buy.
            centerButton = null;
            if (selectedIndex == 2 && GameScreen2.gameData.skillPoints > 0 && Player2.ownClanRank == 0) {
                centerButton = sellButton;
            } else if (selectedIndex == 1 && GameScreen2.gameData.statPoints > 0 && Player2.ownClanRank == 0) {
                centerButton = useButton;
            } else if (selectedIndex == 3 && (Player2.ownClanRank == 0 || Player2.ownClanRank == 1)) {
                centerButton = buyButton;
            }
        }
        super.handleInput();
    }

    public static void clears() {
        // After this, inventory is null, and paint needs cinitclone to have run again.
        instance = null;
        fonts = null;
        inventory = null;
    }
}
