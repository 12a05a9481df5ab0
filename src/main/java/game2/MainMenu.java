/*
 * Builds a vertical column of icon entries from entryTable, keeps only those the game state
 * allows, and installs the singleton from layoutItems as the active menu. tick slides the column
 * in from offset -40 to 0. Once closing is set, tick slides the column back out until open is
 * cleared, and taps and keys are handled only while it is not closing. handleClick and update turn
 * a tapped row or a key selection into widget.activate, whose action code reaches handleAction,
 * which opens the matching player panel or submenu. selectedIndex, items, scroller and offset are
 * shared across these methods.
 */
package game2;

/**
 * Scrolling sidebar navigation menu with entries for game features. Supports
 * horizontal sliding animation, touch/keyboard navigation, and visual
 * highlighting. Features a tiled grid background and arrow indicator.
 * 
 * 
 */
public final class MainMenu extends ScrollMenu {
    /** Singleton instance */
    private static MainMenu instance;

    /** Icon sprites for menu items */
    public static SpriteSheet[] icons;

    /** Background grid pattern */
    public static SpriteImage gridTexture;

    /** Arrow indicator sprite */
    public static SpriteImage arrowTexture;

    /** Scroller for menu positioning and touch handling */
    private SwipeScroller scroller;

    /** Closing animation flag */
    private boolean closing = false;

    /** Slide animation speed in pixels per frame */
    private int scrollSpeed = 10;

    /** Current horizontal offset for slide animation */
    private int offset;

    /**
     * Menu entry table mapping actions to icon indices. Each entry: [actionCode,
     * iconIndex]
     */
    private static int[][] entryTable;

    /** Colors for border effects */
    private int[] colors = {-7387904, -1, -1, -5360};

    static {
        Static.regClass(38);
        cinitclone();
    }

    /**
     * Initializes menu entry table.
     */
    public static void cinitclone() {
        // new int[13][2] leaves row 0 as {0, 0}, so action 0 with icon 0 is listed first; the
        // other rows follow in display order.
        int[][] tmp = new int[13][2];
        tmp[1] = new int[] {12, 12};
        tmp[2] = new int[] {7, 7};
        tmp[3] = new int[] {2, 2};
        tmp[4] = new int[] {14, 14};
        tmp[5] = new int[] {15, 15};
        tmp[6] = new int[] {13, 13};
        tmp[7] = new int[] {3, 3};
        tmp[8] = new int[] {5, 5};
        tmp[9] = new int[] {6, 6};
        // Rows 10 and 12 swap icons, so action 9 uses icon 8 and action 8 uses icon 9; every other
        // row uses the icon with its own code.
        tmp[10] = new int[] {9, 8};
        tmp[11] = new int[] {11, 11};
        tmp[12] = new int[] {8, 9};
        entryTable = tmp;
    }

    /**
     * Returns singleton instance.
     * 
     * @return main menu instance
     */
    public static MainMenu layoutItems() {
        if (instance == null) {
            // Created once and reused, so state set by updateTouch carries over between openings.
            instance = new MainMenu();
        }
        return instance;
    }

    /**
     * Opens the menu and builds the entry list based on game state.
     */
    public final void updateTouch() {
        reset();
        closing = false;
        // The back widget carries action -1, which handleAction treats as a request to start
        // closing.
        backItem = new Widget("", -1, this);

        // With touch controls the first entry starts highlighted; otherwise -1 leaves nothing
        // highlighted until a key moves the selection.
        if (MainCanvas.usesTouchControls()) {
            selectedIndex = 0;
        } else {
            selectedIndex = -1;
        }

        items = new ObjectList();

        // Add available menu entries based on game state
        for (int i = 0; i < entryTable.length; i++) {
            // Codes up to 5, codes 7, 8 and 9, and codes 11 to 15 are always kept, while 6 needs a
            // nonempty party list; table order gives display order, so the list has 13 entries, or
            // 12 without a party.
            if (entryTable[i][0] <= 5 ||
                (entryTable[i][0] == 6 && Player.partyList.size() > 0) ||
                entryTable[i][0] == 7 || entryTable[i][0] == 8 || entryTable[i][0] == 9 ||
                entryTable[i][0] == 12 || entryTable[i][0] == 11 ||
                entryTable[i][0] == 10 && GameScreen.gameData.clanInfo != null ||
                entryTable[i][0] == 13 || entryTable[i][0] == 14 || entryTable[i][0] == 15) {
                int label = entryTable[i][0];

                // The label is looked up by action code, with a fallback for codes outside the
                // label array.
                Widget widget = new Widget(
                    (label >= 0 && label < Strings.menuEntryLabels.length) ? Strings.menuEntryLabels[label] : Strings.menuFallbackLabel,
                    entryTable[i][0], this);
                widget.setIcon(icons[entryTable[i][1]]);
                items.add(widget);
            }
        }

        width = 60;
        // Starting at -40, the column slides in 10 pixels per tick and is fully shown after four
        // ticks: -30, -20, -10, 0.
        offset = -40;
        itemHeight = 50;
        left = 0;

        // fullRedraw shifts the column 30 pixels right, and draw then fills the gap to its left
        // with a second tiled column.
        if (MainCanvas.fullRedraw) {
            left = 30;
        }

        top = 0;
        // The scroll range is the entries' total height less the screen height; 13 entries of 50
        // on a 320-pixel screen give 650 - 320 = 330.
        scroller = new SwipeScroller(left, top, itemHeight, Screen.bottomY, 0, 0,
                items.size() * itemHeight - Screen.bottomY, true);
        resetInput();
        open = true;
        // The singleton is registered rather than this, so the state set here is shown only when
        // this is that instance.
        MainCanvas.setMenu(layoutItems());
        focusItem = backItem;
    }

    /**
     * Handles menu item selection and navigation.
     * 
     * @param actionId action/navigation code
     * @param arg action argument
     */
    public final void handleAction(int actionId, int arg) {
        switch (actionId) {
            case -1: // Back - close menu
                // Only the flag is set here; tick performs the slide-out and then clears open.
                closing = true;
                return;

            case 0: {
                ObjectList menuItems = new ObjectList();
                menuItems.add(MainCanvas.player.skillList);
                menuItems.add(MainCanvas.player.questList);
                MainCanvas.subMenu.showMenu(menuItems, 2, Strings.skillQuestMenuTitle);
                return;
            }

            case 1:
                MainCanvas.player.questList.open();
                return;

            case 2:
                MainCanvas.player.properties.open();
                return;

            case 3: {
                ObjectList menuItems = new ObjectList();
                menuItems.add(MainCanvas.player.equipList);
                menuItems.add(MainCanvas.player.pendingPath);
                MainCanvas.subMenu.showMenu(menuItems, 2, Strings.equipMenuTitle);
                return;
            }

            case 4:
                MainCanvas.player.pendingPath.open();
                return;

            case 5:
                MainCanvas.player.uniforms.open();
                return;

            case 6:
                MainCanvas.player.statsPanel.open();
                return;

            case 7:
                MainCanvas.player.bagPanel.open();
                return;

            case 8:
                MainCanvas.player.mapPanel.open();
                return;

            case 9:
                MainCanvas.player.talentPanel.open();
                return;

            case 10:
                MainCanvas.player.clanPanel.open();
                return;

            case 11:
                // Settings open only when isFeatureDisabled returns false.
                if (!MainCanvas.isFeatureDisabled()) {
                    MainCanvas.player.settingsPanel.open();
                }
                return;

            case 12:
                MainCanvas.player.helpPanel.open();
                return;

            case 13:
                MainCanvas.player.friendsPanel.open();
                return;

            case 14:
                MainCanvas.player.logPanel.open();
                return;

            case 15:
                MainCanvas.player.rankPanel.open();
                return;
        }
    }

    /**
     * Renders menu with tiled grid background, slide animation, border effects,
     * and highlighted entries.
     * 
     * @param graphics graphics context
     */
    public final void draw(Graphics2 graphics) {
        MainCanvas.resetClip(graphics);

        // The column's x follows the slide offset, so everything drawn below moves with it.
        int x = left + this.offset;
        // Grid tiles are stacked every width pixels, and the count bottomY / width + 1 covers any
        // remainder at the bottom.
        for (int y = 0; y <= Screen.bottomY / this.width; y++) {
            graphics.drawImage(gridTexture, x, y * this.width, 0);
        }

        if (MainCanvas.fullRedraw) {
            for (int y = 0; y <= Screen.bottomY / this.width; y++) {
                graphics.drawImage(gridTexture, x - 60, y * this.width, 0);
            }
        }

        int arrowFrame = 0;

        // Frame 0 is used when the column is fully shown and frame 1 while it slides; the frame
        // picks a 24-pixel band of the arrow image and a pair of colors.
        if (this.offset != 0) {
            arrowFrame = 1;
        }

        graphics.drawRegion(arrowTexture, 0, arrowFrame * 24, 13, 24, 0, x + this.width,
                Screen.bottomY / 2 - 12, 0);

        // Two one-pixel lines run down the column's right edge, broken around the 24-pixel arrow
        // centred on the screen height; frame 0 uses colors 0 and 1, and frame 1 uses colors 2 and
        // 3.
        graphics.setColor(colors[arrowFrame << 1]);
        graphics.fillRect(x + this.width + 1, 0, 1, Screen.bottomY / 2 - 12);
        graphics.fillRect(x + this.width + 1, Screen.bottomY / 2 + 12, 1,
                Screen.bottomY / 2 - 12);
        graphics.setColor(colors[(arrowFrame << 1) + 1]);
        graphics.fillRect(x + this.width, 0, 1, Screen.bottomY / 2 - 11);
        graphics.fillRect(x + this.width, Screen.bottomY / 2 + 11, 1,
                Screen.bottomY / 2 - 11);
        // Entries are drawn shifted up by the scroll target, so index * itemHeight lines up with
        // the row handleClick computes.
        graphics.translate(0, -scroller.target);

        for (int index = 0; index < items.size(); index++) {
            Widget widget = (Widget) items.get(index);
            byte highlight = 0;

            if (this.selectedIndex == index) {
                highlight = 1;
            }

            // The icon centre is 5 pixels above the row's middle and the label 7 below it; row 2
            // with top 0 and itemHeight 50 puts the icon at 120 and the label at 132.
            widget.drawIcon(graphics, x + this.width / 2,
                    this.top + this.itemHeight / 2 + index * this.itemHeight - 5,
                    highlight);
            Fonts.menuLabelFont.drawText(graphics, widget.text,
                    x + this.width / 2,
                    this.top + this.itemHeight / 2 + 7 + index * this.itemHeight, 2);
        }
    }

    /**
     * Updates slide animation and scroller, handles tap-to-activate or tap-to-close
     * when tapping outside menu.
     */
    public final void tick() {
        if (!this.closing) {
            // Scrolling and tap handling stop once closing starts.
            if (this.offset < 0) {
                this.offset += this.scrollSpeed;
            }

            this.scroller.animate();
            handleClick();
            return;
        }

        // From 0, the offset passes -width (60) only on the seventh tick, at -70, and only then is
        // open cleared.
        this.offset -= this.scrollSpeed;

        if (this.offset < -this.width) {
            open = false;
        }
    }

    /**
     * Processes tap events: tap inside menu activates entry, tap outside closes
     * menu.
     */
    public final void handleClick() {
        if (MainCanvas.tapped) {
            Widget widget;

            // A tap outside the column, which is itemHeight wide from left and spans the full
            // screen height, starts the slide-out instead of selecting.
            if (!MainCanvas.isPointerInRect(left, top, itemHeight, Screen.bottomY)) {
                closing = true;
            } else {
                // top is set to 0 in updateTouch, so the row is the tap's screen y plus the
                // scroll, divided by the row height; target 30 and pointerY 120 give (30 + 120) /
                // 50 = 3.
                int row = (this.scroller.target + MainCanvas.pointerY) / this.itemHeight;

                if (row >= 0 && row < items.size()) {
                    widget = (Widget) items.get(row);
                    widget.activate();
                    // Activating an entry clears open at once, with no slide-out.
                    open = false;
                }
            }
        }

        // The scroller gets pointer input on every call, after tap handling.
        this.scroller.updateAxisU();
        super.handleClick();
    }

    /**
     * Handles keyboard navigation (up/down). Selects entry and triggers action on
     * fire key.
     */
    public final void update() {
        Widget widget;

        int previousIndex = this.selectedIndex;

        // The keys are released right after being read, so one press moves the selection one step
        // rather than one step per tick.
        if (MainCanvas.isActionHeld(0)
                || MainCanvas.isActionHeld(1)) {
            --this.selectedIndex;
            MainCanvas.releaseActionKeys(0);
            MainCanvas.releaseActionKeys(1);
        } else
            if (MainCanvas.isActionHeld(2)
                    || MainCanvas.isActionHeld(3)) {
                ++this.selectedIndex;
                MainCanvas.releaseActionKeys(2);
                MainCanvas.releaseActionKeys(3);
            }

        this.selectedIndex = Images.clamp(this.selectedIndex, items.size() - 1, false);

        if (MainCanvas.keyHeld[5]) {
            MainCanvas.releaseHeldKey(5);

            // The range check keeps the fire key from activating anything when selectedIndex is
            // outside the list.
            if (selectedIndex < items.size() && selectedIndex >= 0) {
                widget = (Widget) items.get(selectedIndex);
                widget.activate();
                open = false;
            }
        }

        // With touch controls the scroller follows a key-driven change and puts the selected row's
        // bottom at mid-screen; index 4 gives 5 * 50 - bottomY / 2.
        if (previousIndex != this.selectedIndex && MainCanvas.usesTouchControls()) {
            this.scroller.setPosition((this.selectedIndex + 1) * this.itemHeight
                    - Screen.bottomY / 2);
        }

        finishKeyInput();
    }

    /**
     * Releases singleton and static resources.
     */
    public static void clears() {
        instance = null;
        icons = null;
        gridTexture = null;
        arrowTexture = null;
        // After this, entryTable is null while updateTouch reads its length, so cinitclone has to
        // run again before the menu is reopened.
        entryTable = null;
    }
}
