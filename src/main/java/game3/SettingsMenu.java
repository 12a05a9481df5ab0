/*
 * Settings panel with three rows of choosable icons. The choice for each row lives in the static
 * selected array, so it outlives the screen instance. setup sizes and centres the panel, and paint
 * draws the rows with a marker under each chosen icon. update runs key-group navigation only when
 * usesPointerInput() is true, and runs the icon hit tests in handleClick every frame. The Done
 * button is built with command 6, which onCommand handles by setting closing and saving.
 */
package game3;

public final class SettingsMenu extends Screen {

    private int[][] options;
    public static int[] selected;
    private int rowHeight;

    static {
        Static.regClass(99);
        cinitclone();
    }

    public static void cinitclone() {
        // Holds one entry per options row, each an index into that row. clears nulls it, so
        // cinitclone must run again before the menu is used.
        selected = new int[3];
    }

    public final void onCommand(int action, int param) {
        switch (action) {
            // Command 6 is the one given to the Done button in setup; other actions are ignored.
            case 6:
                Player.buyItem = true;
                closing = true;
                DataLogger.save();
                break;
        }
    }

    public final void setup() {
        // Each value is a frame index into Screen.optionIcons; row i has options[i].length choices
        // (4, 4 and 2).
        this.options = new int[][]{
            {5, 7, 8, 6},
            {5, 1, 2, 6},
            {5, 6}
        };
        font = FontSet.menu;
        resetState();
        this.items = new ElementList();
        MenuItem doneBtn = new MenuItem(Texts.done, 6, this);
        this.items.add(doneBtn);
        this.defaultButton = doneBtn;
        int width = this.panelWidth = Screen2.width;
        // Clamps the panel width to 190..210: a 176-wide screen gives 190 and a 240-wide one gives
        // 210. Only the full 210 width gets the wider 26 spacing.
        if (width > 210) this.panelWidth = width = 210;
        if (width < 190) this.panelWidth = width = 190;
        this.baseWidth = width;
        this.dividerWidth = 5;
        this.rowHeight = 28;
        this.columnSpacing = (this.panelWidth < 210) ? 20 : 26;
        this.panelHeight = 160;
        this.x = Screen2.centerX - (width / 2);
        // Centres the 160-high panel vertically, then lifts it 5 more.
        this.y = Screen2.centerY - (160 / 2) - 5;
        if (GameScreen.hasPointerEvents) {
            this.touchMargin = 28;
        }
        setSelection(-2, false);
    }

    public final void paint(Painter g) {
        GameScreen.setupClip(g);
        int ps = this.y;
        int px = this.x + 15;

        this.drawPanel(g, Screen2.centerX - this.dividerWidth / 2, ps, this.dividerWidth, this.panelHeight, 0);
        g.setClip(Screen2.centerX - this.dividerWidth / 2, 0, this.dividerWidth, Screen2.height);
        ps += 12;
        g.setColor(-805042);
        g.fillRoundRect(this.x + 10, ps, this.panelWidth - 20, 16, 4, 4);
        ps += 3;
        PacketHandlerBase.drawTitle(g, Texts.settingsTitle, this.x + this.panelWidth / 2, ps, 2, 6, 5);
        ps += this.rowHeight;

        // highlight behind the focused row
        if (GameScreen.usesPointerInput()) {
            g.setColor(-2458);
            // The highlight extends touchMargin past both sides and starts a quarter row above the
            // row position. With rowHeight 28 and selectedRow 1, its top is ps - 8 + 28 = ps + 20.
            g.fillRect(px + 3 - this.touchMargin,
                (ps - this.rowHeight / 4 - 1) + this.selectedRow * this.rowHeight,
                this.panelWidth - 36 + (this.touchMargin << 1), this.rowHeight);
        }

        for (int i = 0; i < this.options.length; i++) {
            int cx = px + 70;
            FontSet.header.drawString(g, Texts.settingLabels[i], cx - 14, ps, 1);
            for (int k = 0; k < this.options[i].length; k++) {
                // The marker is drawn first so the icon sits on top. Both are centred on (cx, ps +
                // 6) by anchor 3, which is HCENTER | VCENTER.
                if (k == selected[i]) {
                    g.drawImage(PacketHandlerBase.selectionMarker, cx, ps + 6, 3);
                }
                if (Screen.optionIcons == null) {
                    Screen.optionIcons = new TileSheet(
                        Sprite.loadFromResource("/interface/automphp.png"), 20, 20);
                } else {
                    Screen.optionIcons.drawFrame(options[i][k], cx, ps + 6, 0, 3, g);
                }
                cx += this.columnSpacing;
            }
            ps += this.rowHeight;
        }

        drawChrome(g);
        if (this.items != null) {
            for (int j = 0; j < this.items.size(); j++) {
                MenuItem mi = (MenuItem) this.items.get(j);
                mi.render(g, mi.anchorX, mi.anchorY);
            }
        }
    }

    public final void update() {
        tick();
        if (this.closing) {
            updateClosing();
            return;
        }
        updateItems();
        if (GameScreen.usesPointerInput()) {
            this.handleInput();
        }
        handleClick();
    }

    public final void handleInput() {
        if (GameScreen.isKeyGroupActive(1)) {
            if (this.selectedRow > 0) this.selectedRow--;
            GameScreen.releaseKeyGroup(1);
        } else if (GameScreen.isKeyGroupActive(3)) {
            if (this.selectedRow < this.options.length - 1) this.selectedRow++;
            GameScreen.releaseKeyGroup(3);
        } else if (GameScreen.isKeyGroupActive(0)) {
            // Decrements, then clamps to 0..length-1. Row 2 has two choices, so a value of 0 stays
            // 0, and the hint shows the resulting choice.
            selected[this.selectedRow]--;
            if (selected[this.selectedRow] > this.options[this.selectedRow].length - 1) {
                selected[this.selectedRow] = this.options[this.selectedRow].length - 1;
            }
            if (selected[this.selectedRow] < 0) selected[this.selectedRow] = 0;
            this.showHint(Texts.settingHints[this.selectedRow][selected[this.selectedRow]]);
            GameScreen.releaseKeyGroup(0);
        } else if (GameScreen.isKeyGroupActive(2)) {
            // Same clamp in the other direction: in row 2, an increment from 1 to 2 is pulled back
            // to 1.
            selected[this.selectedRow]++;
            if (selected[this.selectedRow] > this.options[this.selectedRow].length - 1) {
                selected[this.selectedRow] = this.options[this.selectedRow].length - 1;
            }
            if (selected[this.selectedRow] < 0) selected[this.selectedRow] = 0;
            this.showHint(Texts.settingHints[this.selectedRow][selected[this.selectedRow]]);
            GameScreen.releaseKeyGroup(2);
        } else if (GameScreen.keyHeldFlags[5]) {
            GameScreen.clearKeyHold(5);
            // Activates the focused item only when focusIndex is inside the item list.
            if (this.items != null && this.focusIndex < this.items.size()) {
                ((MenuItem) this.items.get(this.focusIndex)).activate();
            }
        }
    }

    public final void handleClick() {
        int ps = this.y;
        int px = this.x + 15;
        // The 15 matches the 12 + 3 that paint adds before the row offset, so hit boxes line up
        // with the drawn icons.
        ps += 15;
        ps += this.rowHeight;
        for (int i = 0; i < this.options.length; i++) {
            int cx = px + 70;
            for (int k = 0; k < this.options[i].length; k++) {
                // Each hit box is columnSpacing wide and rowHeight tall, centred on the icon
                // centre (cx, ps + 6).
                if (GameScreen.isReleaseInRect(
                        cx - this.columnSpacing / 2,
                        ps + 6 - this.rowHeight / 2,
                        this.columnSpacing, this.rowHeight)) {
                    selected[i] = k;
                    // The first matching icon wins. Clearing pointerReleased marks the release as
                    // used, and the return skips super.handleClick.
                    GameScreen.pointerReleased = false;
                    this.showHint(Texts.settingHints[i][k]);
                    return;
                }
                cx += this.columnSpacing;
            }
            ps += this.rowHeight;
        }
        super.handleClick();
    }

    public static void clears() {
        selected = null;
    }
}
