/*
 * Runs a side menu that slides in from the left edge and lists icon-and-label entries picked from
 * a fixed table. handleDrag rebuilds the entries, sets up the vertical scroller and installs the
 * singleton from layout() as the popup layer. While it is open, tick slides the panel in and runs
 * handleInput, which maps taps to entries. update maps key presses to selection moves and
 * activation. onCommand carries out a chosen entry, and command -1 or a tap outside the panel sets
 * closing, after which tick slides the panel out and clears active.
 */
package game3;

public final class MainMenu extends MenuList {

    private static MainMenu instance;
    public static TileSheet[] icons;
    public static Sprite tileImage;
    public static Sprite arrowImage;
    private DragScroller scrollBar;
    private boolean closing = false;
    private int slideSpeed = 10;
    private int slideOffset;
    /**
     * Each row is { command and label index, icon index }; the first row is {0, 0}.
     */
    private static int[][] menuTable;
    /**
     * Read in pairs by paint: entries 0 and 1 once the panel has fully slid in, entries 2 and 3
     * while it is still sliding.
     */
    private int[] colors = {-7387904, -1, -1, -5360};

    public static void cinitclone() {
        menuTable = new int[][]{new int[2], {12, 12}, {7, 7}, {2, 2}, {14, 14}, {15, 15}, {13, 13}, {3, 3}, {5, 5}, {6, 6}, {9, 8}, {11, 11}, {8, 9}};
    }

    /**
     * Creates the single instance on first use and returns the same one afterwards, until clears
     * resets it.
     */
    public static MainMenu layout() {
        if (instance == null) {
            return instance = new MainMenu();
        }
        return instance;
    }

    public final void handleDrag() {
        reset();
        this.closing = false;
        // The back item carries command -1, which onCommand turns into closing the menu.
        this.backItem = new MenuItem("", -1, this);

        if (gameScreen.usesPointerInput()) {
            this.selectedIndex = 0;
        } else {
            this.selectedIndex = -1;
        }

        this.items = new ElementList();

        for (int i = 0; i < menuTable.length; i++) {
            // Commands up to 5 and commands 7, 8, 9, 11, 12, 13, 14 and 15 are always listed.
            // Command 6 is listed only while the party list is non-empty, and command 10 only
            // while the session has pending data.
            if (menuTable[i][0] <= 5 || (menuTable[i][0] == 6 && Player.partyList.size() > 0) || menuTable[i][0] == 7 || menuTable[i][0] == 8 || menuTable[i][0] == 9 || menuTable[i][0] == 12 || menuTable[i][0] == 11 || (menuTable[i][0] == 10 && GameScreen2.session.pendingData != null) || menuTable[i][0] == 13 || menuTable[i][0] == 14 || menuTable[i][0] == 15) {
                int labelIndex;
                // Ids outside the label table fall back to a generic label instead of indexing out
                // of range.
                MenuItem item = new MenuItem((labelIndex = menuTable[i][0]) >= 0 && labelIndex < texts.menuLabels.length ? texts.menuLabels[labelIndex] : texts.menuFallback, menuTable[i][0], this);

                item.setIcon(icons[menuTable[i][1]]);
                this.items.add(item);
            }
        }
        this.width = 60;
        // The panel starts 40 pixels left of its resting place, and tick moves it 10 pixels per
        // tick, so it is fully in after 4 ticks.
        this.slideOffset = -40;
        this.itemHeight = 50;
        this.x = 0;

        if (gameScreen.taithoEnabled) {
            this.x = 30;
        }
        this.y = 0;
        // The scroll range is the total height of all entries minus the screen height; 13 entries
        // at 50 pixels on a 320-high screen give 650 - 320 = 330.
        this.scrollBar = new DragScroller(this.x, this.y, this.itemHeight, screen2.screenHeight, 0, 0, this.items.size() * this.itemHeight - screen2.screenHeight, true);

        clearSelection();

        this.active = true;
        // The menu has to be built before it is made the popup layer, because the layer receives
        // this same singleton.
        gameScreen.setPopupLayer(layout());
        this.initialFocus = this.backItem;
    }

    public final void onCommand(int command, int value) {
        switch (command) {
            // Command -1 only sets closing; tick then slides the panel out and clears active.
            case -1:
                this.closing = true;
                return;
            case 0: {
                ElementList list;
                (list = new ElementList()).add(gameScreen.playerData.skillList);
                list.add(gameScreen.playerData.questList);

                gameScreen.secondaryPopup.show(list, 2, texts.skillsTitle);
                return;
            }
            case 1:
                gameScreen.playerData.questList.activate();
                return;
            case 2:
                gameScreen.playerData.questBook.activate();
                return;
            case 3: {
                ElementList list;
                (list = new ElementList()).add(gameScreen.playerData.itemBook);
                list.add(gameScreen.playerData.pendingSlots);

                gameScreen.secondaryPopup.show(list, 2, texts.itemsTitle);
                return;
            }
            case 4:
                gameScreen.playerData.pendingSlots.activate();
                return;
            case 5:
                gameScreen.playerData.uniformList.activate();
                return;
            case 6:
                gameScreen.playerData.slotTypes.activate();
                return;
            case 7:
                gameScreen.playerData.dialogCount.activate();
                return;
            case 8:
                gameScreen.playerData.craftBook.activate();
                return;
            case 9:
                gameScreen.playerData.isOpen.activate();
                return;
            case 10:
                gameScreen.playerData.tradeWindow.activate();
                return;
            case 11:
                // Command 11 does nothing while the feature is disabled.
                if (!gameScreen.isFeatureDisabled()) {
                    gameScreen.playerData.tradeTarget.activate();
                }
                return;
            case 12:
                gameScreen.playerData.dialogLimit.activate();
                return;
            case 13:
                gameScreen.playerData.partyBonusA.activate();
                return;
            case 14:
                gameScreen.playerData.partyBonusB.activate();
                return;
            case 15:
                gameScreen.playerData.partyBonusD.activate();

        }
    }

    public final void paint(Painter painter) {
        gameScreen.setupClip(painter);
        int baseX = this.x + this.slideOffset;

        // The background tile is repeated down the screen with a step equal to the panel width;
        // with width 60 and height 320, rows 0 to 5 are drawn, covering 0 to 360.
        for (int row = 0; row <= screen2.screenHeight / this.width; row++) {
            painter.drawImage(tileImage, baseX, row * this.width, 0);
        }

        if (gameScreen.taithoEnabled) {
            for (int row = 0; row <= screen2.screenHeight / this.width; row++) {
                painter.drawImage(tileImage, baseX - 60, row * this.width, 0);
            }
        }

        int index = 0;

        // The image and colours change while the panel is off its resting place: index 0 when
        // fully in, 1 while sliding.
        if (this.slideOffset != 0) {
            index = 1;
        }
        painter.drawRegion(arrowImage, 0, index * 24, 13, 24, 0, baseX + this.width, screen2.screenHeight / 2 - 12, 0);
        painter.setColor(this.colors[index << 1]);
        painter.fillRect(baseX + this.width + 1, 0, 1, screen2.screenHeight / 2 - 12);
        painter.fillRect(baseX + this.width + 1, screen2.screenHeight / 2 + 12, 1, screen2.screenHeight / 2 - 12);
        painter.setColor(this.colors[(index << 1) + 1]);
        painter.fillRect(baseX + this.width, 0, 1, screen2.screenHeight / 2 - 11);
        painter.fillRect(baseX + this.width, screen2.screenHeight / 2 + 11, 1, screen2.screenHeight / 2 - 11);
        // Only the entries below are shifted by the scroll position; the background and edge are
        // drawn before this shift.
        painter.translate(0, -this.scrollBar.position);

        for (int i2 = 0; i2 < this.items.size(); i2++) {
            MenuItem button = (MenuItem) this.items.get(i2);
            int highlight = 0;

            if (this.selectedIndex == i2) {
                highlight = 1;
            }
            button.drawIcon(painter, baseX + this.width / 2, this.y + this.itemHeight / 2 + i2 * this.itemHeight - 5, (byte) highlight);
            FontSet.labelFont.drawLabel(painter, button.label, baseX + this.width / 2, this.y + this.itemHeight / 2 + 7 + i2 * this.itemHeight, 2);
        }
    }

    public final void handleInput() {
        if (gameScreen.pointerReleased) {
            // A release outside the panel starts closing. Inside it, the entry is (scroll +
            // pointerY) / itemHeight; with scroll 100 and pointerY 30 that is entry 2. Activating
            // it also clears active.
            if (!gameScreen.isTouchInRect(this.x, this.y, this.width, screen2.screenHeight)) {
                this.closing = true;
            } else {
                int index;
                if ((index = (this.scrollBar.position + gameScreen.pointerY) / this.itemHeight) >= 0 && index < this.items.size()) {
                    ((MenuItem) this.items.get(index)).activate();
                    this.active = false;
                }
            }
        }
        this.scrollBar.trackX();
        super.handleInput();
    }

    public final void update() {
        int previous = this.selectedIndex;

        // Key groups 0 or 1 move the selection up, and 2 or 3 move it down. The groups are
        // released so that one press moves only one step.
        if (!gameScreen.isKeyGroupActive(0) && !gameScreen.isKeyGroupActive(1)) {
            if (gameScreen.isKeyGroupActive(2) || gameScreen.isKeyGroupActive(3)) {
                this.selectedIndex++;
                gameScreen.releaseKeyGroup(2);
                gameScreen.releaseKeyGroup(3);
            }
        } else {
            this.selectedIndex--;
            gameScreen.releaseKeyGroup(0);
            gameScreen.releaseKeyGroup(1);
        }

        // The selection is limited against the last entry index before it is used to pick an
        // entry.
        this.selectedIndex = packetHandler.clampIndex(this.selectedIndex, this.items.size() - 1, false);

        if (gameScreen.keyHeldFlags[5]) {
            gameScreen.clearKeyHold(5);

            // Key 5 activates the selected entry when the index is in range; with no selection
            // (-1) it only clears the key hold.
            if (this.selectedIndex < this.items.size() && this.selectedIndex >= 0) {
                ((MenuItem) this.items.get(this.selectedIndex)).activate();
                this.active = false;
            }
        }

        // When the selection moves on a pointer device, the scroll is set to centre that entry:
        // entry 4 on a 320-high screen gives 5 * 50 - 160 = 90.
        if (previous != this.selectedIndex && gameScreen.usesPointerInput()) {
            this.scrollBar.setValue((this.selectedIndex + 1) * this.itemHeight - screen2.screenHeight / 2);
        }
        refreshSelection();
    }

    public final void tick() {
        if (!this.closing) {
            if (this.slideOffset < 0) {
                this.slideOffset += this.slideSpeed;
            }
            this.scrollBar.applyMomentum();
            handleInput();
            return;
        }
        // While closing, the panel slides 10 pixels left per tick and turns inactive once it is
        // further left than its width; from 0 with width 60 this takes 7 ticks, ending at -70.
        this.slideOffset -= this.slideSpeed;

        if (this.slideOffset < -this.width) {
            this.active = false;
        }
    }

    /**
     * menuTable is nulled here too, so cinitclone has to run again before handleDrag rebuilds the
     * menu.
     */
    public static void clears() {
        instance = null;
        icons = null;
        tileImage = null;
        arrowImage = null;
        menuTable = null;
    }

    static {
        Static.regClass(38);
        cinitclone();
    }
}
