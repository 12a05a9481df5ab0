/*
 * Drives a vertical icon menu that slides in from the left edge of the screen, one 50-pixel row
 * for each enabled entry, and hands the chosen entry's id on to a player feature. layout returns
 * the one shared instance; handleTouch rebuilds the item list, the geometry and the scroll state
 * and installs that instance as the overlay, after which tick slides it in, applies scroll
 * momentum and reads pointer input until closing is set, then slides it out again and clears
 * active. Keys are read in update and pointer taps in handleInput; each item widget is created
 * with its entry id and this menu, and onCommand maps those ids to features. menuEntries must be
 * filled by initStatics before handleTouch runs, since clearStatics sets it to null.
 */
package game4;

public final class SideMenu extends Menu {

    private static SideMenu instance;
    public static Sprite[] iconImages;
    public static SpriteImage backgroundTile;
    public static SpriteImage edgeImage;
    private ScrollPhysics scrollBar;
    private boolean closing = false;
    /**
     * Pixels moved per tick, both when sliding in and when sliding out.
     */
    private int slideSpeed = 10;
    /**
     * Horizontal shift of the whole menu: negative while hidden or sliding, 0 once fully open.
     */
    private int slideOffset;
    /**
     * Each row is {id, icon index}: the id selects the label, the visibility test in handleTouch
     * and the onCommand case, and the icon index selects from iconImages.
     */
    private static int[][] menuEntries;
    /**
     * Two colours per edge state: index stripe * 2 is used for the outer line and stripe * 2 + 1
     * for the inner one, where stripe is 0 when open and 1 while sliding.
     */
    private int[] edgeColors = {
        -7387904, -1, -1, -5360
    };

    static {
        Static.regClass(38);
        initStatics();
    }

    public static void initStatics() {
        // Rows {9, 8} and {8, 9} swap their icons, so an icon index need not equal its id.
        menuEntries = new int[][]{
            new int[2],
            {12, 12},
            {7, 7},
            {2, 2},
            {14, 14},
            {15, 15},
            {13, 13},
            {3, 3},
            {5, 5},
            {6, 6},
            {9, 8},
            {11, 11},
            {8, 9}};
    }

    public static SideMenu layout() {
        // Created lazily; handleTouch passes this same instance to setOverlay.
        if (instance == null) {
            return instance = new SideMenu();
        }
        return instance;
    }

    public final void handleTouch() {
        reset();
        closing = false;
        // headerItem carries id -1, which onCommand treats as a request to close.
        headerItem = new Widget("", -1, this);
        // Touch layout starts with the first row selected; otherwise no row is selected, marked by
        // -1.
        if (MainCanvas.useTouchLayout()) {
            selected = 0;
        } else {
            selected = -1;
        }
        menuItems = new ObjectList();
        for (int i = 0; i < menuEntries.length; i++) {
            // Ids 0 to 5, 7, 8, 9, 11 and 12 to 15 are always listed, 6 only when the party list
            // is not empty and 10 only while the local player has a pending action; with the
            // current table that gives 12 items, or 13 with a party.
            if (menuEntries[i][0] <= 5 || menuEntries[i][0] == 6 && Player.partyList.size() > 0 || menuEntries[i][0] == 7 || menuEntries[i][0] == 8 || menuEntries[i][0] == 9 || menuEntries[i][0] == 12 || menuEntries[i][0] == 11 || menuEntries[i][0] == 10 && GameScreen.localPlayer.pendingAction != null || menuEntries[i][0] == 13 || menuEntries[i][0] == 14 || menuEntries[i][0] == 15) {
                Widget button;
                int id;
                id = menuEntries[i][0];
                // Ids outside the range of categoryNames fall back to the default name.
                button = new Widget(id >= 0 && id < Strings.categoryNames.length ? Strings.categoryNames[id] : Strings.defaultName, menuEntries[i][0], this);
                button.setSprite(iconImages[menuEntries[i][1]]);
                menuItems.add(button);
            }
        }
        width = 60;
        // Starts 40 pixels off to the left; tick slides it to 0 at 10 pixels per tick, which takes
        // four ticks.
        slideOffset = -40;
        rowHeight = 50;
        left = 0;
        // Tilt mode moves the menu 30 pixels right, and render then tiles a second background
        // column 60 pixels further left.
        if (MainCanvas.tiltMode) {
            left = 30;
        }
        top = 0;
        // The scroll range is the total row height less the screen height, e.g. 13 rows on a
        // 320-pixel screen give 650 - 320 = 330; it is negative when every row fits.
        scrollBar = new ScrollPhysics(left, top, rowHeight, Screen.height, 0, 0, menuItems.size() * rowHeight - Screen.height, true);
        resetInput();
        active = true;
        MainCanvas.setOverlay(layout());
        defaultFocus = headerItem;
    }

    public final void onCommand(int command, int param) {
        // Each case opens the player feature for one entry id: 0 and 3 open a two-entry submenu on
        // the back overlay, 11 does nothing in beta mode, -1 starts the slide-out, and ids with no
        // case are ignored.
        switch (command) {
            case 0:
            {
                ObjectList list;
                list = new ObjectList();
                list.add(MainCanvas.player.skillList);
                list.add(MainCanvas.player.questList);
                MainCanvas.backOverlay.openMenu(list, 2, Strings.skillMenuTitle);
            }
            break;
            case 1:
            {
                MainCanvas.player.questList.activate();
            }
            break;
            case 2:
            {
                MainCanvas.player.buffMap.activate();
            }
            break;
            case 3:
            {
                ObjectList list;
                list = new ObjectList();
                list.add(MainCanvas.player.craftButton);
                list.add(MainCanvas.player.pendingTargetIds);
                MainCanvas.backOverlay.openMenu(list, 2, Strings.craftMenuTitle);
            }
            break;
            case 4:
            {
                MainCanvas.player.pendingTargetIds.activate();
            }
            break;
            case 5:
            {
                MainCanvas.player.uniforms.activate();
            }
            break;
            case 6:
            {
                MainCanvas.player.slotKeys.activate();
            }
            break;
            case 7:
            {
                MainCanvas.player.maxGhosts.activate();
            }
            break;
            case 8:
            {
                MainCanvas.player.shopButton.activate();
            }
            break;
            case 9:
            {
                MainCanvas.player.hidden.activate();
            }
            break;
            case 10:
            {
                MainCanvas.player.currentQuest.activate();
            }
            break;
            case 11:
            {
                if (!MainCanvas.isBetaMode()) {
                    MainCanvas.player.targetIndex2.activate();
                }
            }
            break;
            case 12:
            {
                MainCanvas.player.maxAttribute.activate();
            }
            break;
            case 13:
            {
                MainCanvas.player.minDefense.activate();
            }
            break;
            case 14:
            {
                MainCanvas.player.minSpeed.activate();
            }
            break;
            case 15:
            {
                MainCanvas.player.minHealth.activate();
            }
            break;
            case -1:
            {
                closing = true;
            }
            break;
            default:
            break;
        }
    }

    public final void render(ScreenGraphics graphics) {
        MainCanvas.clipScreen(graphics);
        int baseX;
        baseX = left + slideOffset;
        // Background tiles are stepped by width for rows 0 to height / width inclusive, so a
        // partial last tile covers the bottom; e.g. height 320 with width 60 draws six tiles
        // reaching 360.
        for (int row = 0; row <= Screen.height / width; row++) {
            graphics.drawImage(backgroundTile, baseX, row * width, 0);
        }
        if (MainCanvas.tiltMode) {
            for (int row = 0; row <= Screen.height / width; row++) {
                graphics.drawImage(backgroundTile, baseX - 60, row * width, 0);
            }
        }
        int stripe;
        stripe = 0;
        // The edge tab and its colours switch to the second stripe whenever the menu is not fully
        // open.
        if (slideOffset != 0) {
            stripe = 1;
        }
        // A 13 by 24 region of edgeImage, picked by stripe, forms a tab on the menu's right edge
        // centred on the screen's height; the two 1-pixel edge lines stop short of it above and
        // below.
        graphics.drawImageRegion(edgeImage, 0, stripe * 24, 13, 24, 0, baseX + width, Screen.height / 2 - 12, 0);
        graphics.setColor(edgeColors[stripe << 1]);
        graphics.fillRect(baseX + width + 1, 0, 1, Screen.height / 2 - 12);
        graphics.fillRect(baseX + width + 1, Screen.height / 2 + 12, 1, Screen.height / 2 - 12);
        graphics.setColor(edgeColors[(stripe << 1) + 1]);
        graphics.fillRect(baseX + width, 0, 1, Screen.height / 2 - 11);
        graphics.fillRect(baseX + width, Screen.height / 2 + 11, 1, Screen.height / 2 - 11);
        // Items are drawn in scrolled coordinates by moving the origin up by the scroll offset;
        // each icon sits 5 pixels above its row centre and its label 7 pixels below it.
        graphics.translate(0, -scrollBar.offset);
        for (int index = 0; index < menuItems.size(); index++) {
            Widget button;
            int highlight;
            button = (Widget) menuItems.get(index);
            highlight = 0;
            if (selected == index) {
                highlight = 1;
            }
            button.drawAnim(graphics, baseX + width / 2, top + rowHeight / 2 + index * rowHeight - 5, (byte) highlight);
            Assets.labelFont.drawText(graphics, button.label, baseX + width / 2, top + rowHeight / 2 + 7 + index * rowHeight, 2);
        }
    }

    public final void handleInput() {
        if (MainCanvas.pointerDragged) {
            // a tap outside the menu strip closes it
            if (!MainCanvas.isPointerInRect(left, top, rowHeight, Screen.height)) {
                closing = true;
            } else {
                int index;
                // The strip tested above is rowHeight wide from left; the row index adds the
                // scroll offset to the pointer Y, e.g. offset 30 with pointerY 120 gives 150 / 50
                // = row 3, and activating an item also clears active.
                index = (scrollBar.offset + MainCanvas.pointerY) / rowHeight;
                if (index >= 0 && index < menuItems.size()) {
                    Widget button;
                    button = (Widget) menuItems.get(index);
                    button.activate();
                    active = false;
                }
            }
        }
        scrollBar.trackVertical();
        super.handleInput();
    }

    public final void update() {
        int previous;
        previous = selected;
        // Actions 0 or 1 move the selection up one row and 2 or 3 down one row, releasing both
        // keys of the pair so one press moves one row; the result then goes through clampIndex
        // with the last item index.
        if (MainCanvas.isActionPressed(0) || MainCanvas.isActionPressed(1)) {
            selected--;
            MainCanvas.releaseActionKeys(0);
            MainCanvas.releaseActionKeys(1);
        } else if (MainCanvas.isActionPressed(2) || MainCanvas.isActionPressed(3)) {
            selected++;
            MainCanvas.releaseActionKeys(2);
            MainCanvas.releaseActionKeys(3);
        }
        selected = PacketHandler2.clampIndex(selected, menuItems.size() - 1, false);
        // Held key 5 activates the selected item once, clearing its held state and active; a
        // selection outside the item range does nothing.
        if (MainCanvas.keyHeld[5]) {
            MainCanvas.releaseKeyHeld(5);
            if (selected < menuItems.size() && selected >= 0) {
                ((Widget) menuItems.get(selected)).activate();
                active = false;
            }
        }
        // In touch layout a changed selection scrolls so that the new row's bottom edge sits at
        // the middle of the screen.
        if (previous != selected && MainCanvas.useTouchLayout()) {
            scrollBar.setPosition((selected + 1) * rowHeight - Screen.height / 2);
        }
        updateSelection();
    }

    public final void tick() {
        // While not closing, each tick slides in by slideSpeed until the offset reaches 0 and also
        // applies momentum and handles input; once closing, input is no longer read.
        if (!closing) {
            if (slideOffset < 0) {
                slideOffset += slideSpeed;
            }
            scrollBar.applyMomentum();
            handleInput();
            return;
        }
        // Slides out 10 pixels per tick and clears active once past -width, e.g. from 0 it takes
        // seven ticks to reach -70, which is below -60.
        slideOffset -= slideSpeed;
        if (slideOffset < -width) {
            active = false;
        }
    }

    /**
     * This also nulls menuEntries, so initStatics must run again before handleTouch can build a
     * menu.
     */
    public static void clearStatics() {
        instance = null;
        iconImages = null;
        backgroundTile = null;
        edgeImage = null;
        menuEntries = null;
    }
}
