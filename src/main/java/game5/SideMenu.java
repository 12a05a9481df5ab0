/*
 * A slide-in side menu of icon buttons, kept as a single shared instance. layoutPosition loads the
 * art and creates that instance on first use. open rebuilds the rows from the menuItems table,
 * filtered by party and clan state, sets up vertical scrolling and registers the menu view. tick
 * slides offsetX toward zero while open, or back out while closing, and clears active once the
 * menu is fully hidden. paint, update and handleTouch all read selected, itemHeight and the scroll
 * target, and onCommand maps each row's action id to a game-screen button or panel.
 */
package game5;

public final class SideMenu extends MenuView {
    private static SideMenu instance;
    public static TileImage[] iconImages;
    public static ScaledImage backgroundTile, sideImage;
    /**
     * Set by the back command or by a tap outside the column; tick then slides the menu out.
     */
    private boolean closing = false;
    private ScrollPhysics scrollBar;
    /**
     * Pixels per tick that offsetX moves while sliding in or out.
     */
    private int scrollSpeed = 10;
    /**
     * Horizontal slide offset added to x for all painting. open starts it at -40 and tick raises
     * it to 0.
     */
    private int offsetX;
    /**
     * Two colour pairs for the column's edge lines, picked by frame << 1: frame 0 uses entries 0
     * and 1, frame 1 uses entries 2 and 3.
     */
    private int[] colors = {0xff8f4500, -1, -1, 0xffffeb10};

    /**
     * Each row is {action id, icon index}. The action id selects the label, the visibility rule
     * and the onCommand case; the icon index picks one of the 16 loaded icon strips.
     */
    private static int[][] menuItems;

    static {
        Static.regClass(38);
        cinitclone();
    }

    public static void cinitclone() {
        // new int[2] is {0, 0}, giving action 0 with icon 0.
        menuItems = new int[][]{new int[2], {12, 12}, {7, 7}, {2, 2}, {14, 14}, {15, 15}, {13, 13}, {3, 3}, {5, 5}, {6, 6}, {9, 8}, {11, 11}, {8, 9}};
    }

    /**
     * Art is loaded only when the instance is first created; later calls return the same object.
     */
    public static SideMenu layoutPosition() {
        if (instance == null) {
            loadArt();
            return instance = new SideMenu();
        } else {
            return instance;
        }
    }

    /** The menu's art (no copy loads it): a two-frame icon per row (plain, selected), the tiled background, the side tab. */
    private static void loadArt() {
        iconImages = new TileImage[16];
        for (int i = 0; i < iconImages.length; i++) {
            // Each strip is cut into 24x24 frames, which drawIcon picks from by selection state.
            iconImages[i] = UiImages.loadStrip(new StringBuffer("/interface/menuIcon").append(i).append(".png").toString(), 24, 24);
        }
        backgroundTile = ScaledImage.loadResource("/interface/menuTile.png");
        sideImage = ScaledImage.loadResource("/interface/menuSide.png");
    }

    public final void open() {
        this.reset();
        this.closing = false;
        this.backItem = new MenuItem("", -1, this);

        // Touch UIs start with the first row selected; keypad use starts with none (-1).
        if (GameScreen.isTouchUi()) {
            this.selected = 0;
        } else {
            this.selected = -1;
        }

        this.items = new ObjectList2();

        for (int i = 0; i < menuItems.length; i++) {
            // Action 6 needs a party member and 10 a clan; every other id listed is always
            // shown.
            if (menuItems[i][0] <= 5 || (menuItems[i][0] == 6 && Player2.vecParty.size() > 0) || menuItems[i][0] == 7 || menuItems[i][0] == 8 || menuItems[i][0] == 9 || menuItems[i][0] == 12 || menuItems[i][0] == 11 || (menuItems[i][0] == 10 && GameScreen2.gameData.clan != null) || menuItems[i][0] == 13 || menuItems[i][0] == 14 || menuItems[i][0] == 15) {
                int index = menuItems[i][0];

                String label;
                MenuItem item;

                // Labels come from menuLabels indexed by action id, with a fallback string for ids
                // outside that array.
                if (index >= 0 && index < Strings.menuLabels.length) {
                    label = Strings.menuLabels[index];
                } else {
                    label = Strings.unknownLabel;
                }

                item = new MenuItem(label, menuItems[i][0], this);
                item.setIcon(iconImages[menuItems[i][1]]);
                this.items.add(item);
            }
        }

        this.width = 60;
        this.offsetX = -40;
        this.itemHeight = 50;
        this.x = 0;

        if (GameScreen.taithoMode) {
            this.x = 30;
        }

        this.y = 0;
        // The scroll range is the total row height minus the screen height. All 13 rows at 50
        // pixels on a 320-pixel screen give 330; without party and clan, 11 rows give 230.
        this.scrollBar = new ScrollPhysics(this.x, this.y, this.itemHeight, Screen.screenHeight, 0, 0, this.items.size() * this.itemHeight - Screen.screenHeight, true);
        this.resetTouchState();
        this.active = true;
        GameScreen.setMenuView(layoutPosition());
        this.initialFocus = this.backItem;
    }

    public final void onCommand(int action, int itemIndex) {
        switch (action) {
            // Action -1 belongs to backItem and starts the slide-out.
            case -1:
                this.closing = true;
                break;
            case 0:
                // Actions 0 and 3 open a two-entry submenu in skillView rather than activating a
                // button directly.
                ObjectList2 menuItems = new ObjectList2();
                menuItems.add(GameScreen.gameScreen.styleButton);
                menuItems.add(GameScreen.gameScreen.bagButton);
                GameScreen.skillView.open(menuItems, 2, Strings.optionsTitle);
                break;

            case 1:
                GameScreen.gameScreen.bagButton.activate();
                break;

            case 2:
                GameScreen.gameScreen.tradeButton.activate();
                break;

            case 3:
                ObjectList2 infoMenuItems = new ObjectList2();
                infoMenuItems.add(GameScreen.gameScreen.musicButton);
                infoMenuItems.add(GameScreen.gameScreen.vibrationButton);
                GameScreen.skillView.open(infoMenuItems, 2, Strings.infoTitle);
                break;

            case 4:
                GameScreen.gameScreen.vibrationButton.activate();
                break;

            case 5:
                GameScreen.gameScreen.cancelButton.activate();
                break;

            case 6:
                GameScreen.gameScreen.rankButton.activate();
                break;

            case 7:
                GameScreen.gameScreen.inviteButton.activate();
                break;

            case 8:
                GameScreen.gameScreen.logoutButton.activate();
                break;

            case 9:
                GameScreen.gameScreen.tradeButton.activate();
                break;

            case 10:
                GameScreen.gameScreen.skillButton.activate();
                break;

            case 11:

                // Top-up is only activated when the feature check does not report it as off.
                if (!GameScreen.isFeatureOff()) {
                    GameScreen.gameScreen.statusButton.activate();
                }

                break;

            case 12:
                SoundOptionsPanel soundOptions = new SoundOptionsPanel();
                soundOptions.setup();
                GameScreen.setActivePanel(soundOptions);
                break;

            case 13:
                GameScreen.gameScreen.musicButton.activate();
                break;

            case 14:
                GameScreen.gameScreen.recordButton.activate();
                break;

            case 15:
                GameScreen.gameScreen.aboutButton.activate();
        }
    }

    public final void paint(Painter g) {
        GameScreen.resetClip(g);
        // Every painted element is shifted by offsetX, so the whole column slides as one.
        int ox = this.x + this.offsetX, frame;

        // Background tiles are stacked at steps equal to the column width. screenHeight / 60 + 1
        // tiles are drawn, for example 6 tiles covering 360 pixels on a 320-pixel screen.
        for (int x = 0; x <= Screen.screenHeight / this.width; x++) {
            g.drawImage(backgroundTile, ox, x * this.width, 0);
        }

        if (GameScreen.taithoMode) {
            // In taitho mode x is 30, so a second column of tiles 60 to the left fills the strip
            // beside the menu.
            for (int x = 0; x <= Screen.screenHeight / this.width; x++) {
                g.drawImage(backgroundTile, ox - 60, x * this.width, 0);
            }
        }

        frame = 0;

        // Frame 1 is used while the menu is still sliding (offsetX non-zero) and frame 0 once it
        // is fully open. The frame picks both the 24-pixel half of the side tab and the edge
        // colour pair.
        if (this.offsetX != 0) {
            frame = 1;
        }

        g.drawRegion(sideImage, 0, frame * 24, 13, 24, 0, ox + this.width, Screen.screenHeight / 2 - 12, 0);

        g.setColor(this.colors[frame << 1]);
        // The outer edge line leaves a 24-pixel gap around the tab at mid-screen; the inner line
        // leaves a 22-pixel gap.
        g.fillRect(ox + this.width + 1, 0, 1, Screen.screenHeight / 2 - 12);
        g.fillRect(ox + this.width + 1, Screen.screenHeight / 2 + 12, 1, Screen.screenHeight / 2 - 12);

        g.setColor(this.colors[(frame << 1) + 1]);
        g.fillRect(ox + this.width, 0, 1, Screen.screenHeight / 2 - 11);
        g.fillRect(ox + this.width, Screen.screenHeight / 2 + 11, 1, Screen.screenHeight / 2 - 11);

        int buttonY;

        // Rows are painted in a space shifted up by the scroll target.
        g.translate(0, -this.scrollBar.target);

        for (int i = 0; i < this.items.size(); i++) {
            MenuItem item = (MenuItem) this.items.get(i);
            frame = 0;

            if (this.selected == i) {
                frame = 1;
            }

            // For row 2 with itemHeight 50 and y 0, the icon sits at 25 + 100 - 5 = 120 and its
            // label 12 lower, at 132.
            buttonY = this.y + this.itemHeight / 2 + i * this.itemHeight - 5;

            item.drawIcon(g, ox + this.width / 2, buttonY, (byte) frame);

            buttonY += 12;

            Fonts.menuFont.drawText(g, item.label, ox + this.width / 2, buttonY, 2);
        }
    }

    public final void update() {
        int selection = this.selected;

        // Slots 0 and 1 move the selection up and slots 2 and 3 move it down. Both slots of a pair
        // are released, so each press moves one row.
        if (GameScreen.isSkillSlotHeld(0) || GameScreen.isSkillSlotHeld(1)) {
            this.selected--;
            GameScreen.releaseSkillSlot(0);
            GameScreen.releaseSkillSlot(1);
        } else if (GameScreen.isSkillSlotHeld(2) || GameScreen.isSkillSlotHeld(3)) {
            this.selected++;
            GameScreen.releaseSkillSlot(2);
            GameScreen.releaseSkillSlot(3);
        }

        this.selected = View.clampIndex(this.selected, this.items.size() - 1, false);

        // Key 5 activates the selected row, if one is in range, and closes the menu at once
        // without sliding.
        if (GameScreen.keyHeld[5]) {
            GameScreen.clearSecondaryFlag(5);

            if (this.selected < this.items.size() && this.selected >= 0) {
                MenuItem item = (MenuItem) this.items.get(this.selected);
                item.activate();
                this.active = false;
            }
        }

        if (selection != this.selected && GameScreen.isTouchUi()) {
            // On touch UIs a changed selection recentres the scroll so the row sits near
            // mid-screen: (selected + 1) * 50 - screenHeight / 2.
            this.scrollBar.setPosition((this.selected + 1) * this.itemHeight - (Screen.screenHeight / 2));
        }

        this.updateFocus();
    }

    public final void handleTouch() {
        if (GameScreen.pointerUp) {
            // A release outside the column starts closing. Inside it, the row is (scroll +
            // pointerY) / itemHeight: scroll 100 and pointerY 130 give 230 / 50 = row 4.
            if (!GameScreen.isTouchInRect(this.x, this.y, this.width, Screen.screenHeight)) {
                this.closing = true;
            } else {
                int itemIndex = (this.scrollBar.target + GameScreen.pointerY) / this.itemHeight;

                if (itemIndex >= 0 && itemIndex < this.items.size()) {
                    MenuItem item = (MenuItem) this.items.get(itemIndex);
                    item.activate();
                    this.active = false;
                }
            }
        }

        this.scrollBar.updateHorizontal();
        super.handleTouch();
    }

    public final void tick() {
        // Opening from -40 at 10 per tick reaches 0 in four ticks; touch and scroll spring run
        // only while not closing. Closing from 0 drops 10 per tick until offsetX is below -width
        // (-70 after seven ticks), and then the menu goes inactive.
        if (!this.closing) {
            if (this.offsetX < 0) {
                this.offsetX += this.scrollSpeed;
            }

            this.scrollBar.applySpring();
            handleTouch();
        } else {
            this.offsetX -= this.scrollSpeed;

            if (this.offsetX < -this.width) {
                this.active = false;
            }
        }
    }

    /**
     * Drops the instance, the art and the row table.
     */
    public static void clears() {
        instance = null;
        iconImages = null;
        sideImage = backgroundTile = null;
        menuItems = null;
    }
}
