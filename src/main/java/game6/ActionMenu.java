/*
 * Shows a modal action menu for one inventory item, centred on screen over the screen it was
 * opened from. The constructor picks at most one action button from the tab and the item's status
 * and option. It always adds a back button, lays the buttons out through the inherited layoutItems
 * and fixes where the item's detail text sits. On every frame, update and paint run the parent
 * first and then this menu. handleInput moves the selection and activates the chosen button, which
 * calls back into handleAction with its id to send a network request and resume play or reopen the
 * item list.
 */
package game6;

public final class ActionMenu extends ItemListLayout {

    public static ActionMenu current;

    private ObjectList buttons;
    private Widget2 backButton;
    private Widget2 infoButton;
    private Widget2 primaryButton;
    private Widget2 secondaryButton;
    private Widget2 thirdButton;
    private int selectedIndex6;
    /**
     * Item whose actions are offered; its slot goes into every network request and its detail is
     * drawn in the middle of the menu.
     */
    private InventoryItem target;
    /**
     * Baseline y of the detail text, relative to the menu origin, computed once in the
     * constructor.
     */
    private int textY;

    public ActionMenu(byte tab, InventoryItem target) {
        super(tab);
        this.buttons = new ObjectList();
        this.target = target;
        this.width = PacketHandler2.menuWidth;
        this.height = PacketHandler2.menuHeight;
        this.originX = Config2.centerX - this.width / 2;
        this.originY = Config2.centerY - this.height / 2;
        this.selectedIndex6 = 0;
        // The number given to each button is the id it later hands to handleAction: -1 back, 0
        // info, 1 to 3 the three actions.
        this.backButton = new Widget2(Strings.back, -1, this);
        this.infoButton = new Widget2(Strings.info, 0, this);
        this.primaryButton = new Widget2(Strings.primaryAction, 1, this);
        this.secondaryButton = new Widget2(Strings.secondaryAction, 2, this);
        this.thirdButton = new Widget2(Strings.thirdAction, 3, this);
        this.buttons.clear();
        // Branch order decides overlaps: on tab 5 an item with status 0 gets the primary action
        // even when its option is 1, so the third action appears only for a non-zero status; tabs
        // other than 1, 4 and 5 get just the back button.
        if (tab == 1) {
            this.buttons.add(this.infoButton);
        } else if ((tab == 5 || tab == 4) && target.status == 0) {
            this.buttons.add(this.primaryButton);
        } else if (tab == 4 && target.status == 1) {
            this.buttons.add(this.secondaryButton);
        } else if (tab == 5 && target.option == 1) {
            this.buttons.add(this.thirdButton);
        }

        // Back is always added last, so with one action button index 0 is the action and index 1
        // is back, and handleInput's initial selection of 0 lands on the action.
        this.buttons.add(this.backButton);
        this.layoutItems(this.buttons);
        // Layout runs only when the detail has not been laid out yet; textY is always computed.
        if (this.target.detail.textHeight == 0) {
            this.target.detail.layout();
        }
        // Centre the description text vertically inside its box
        this.textY = this.height * 7 / 31 + (this.height * 3 / 5 - this.height * 7 / 31) / 2 + this.target.detail.textHeight / 2 - 7;
        // The box top is height*7/31, the same top edge the background fill uses, and its lower
        // bound is height*3/5; for a height of 155 and a text height of 40 this gives 35 + (93 -
        // 35) / 2 + 20 - 7 = 77, and text taller than the 52-pixel box is raised a further 3
        // pixels.
        if (this.target.detail.textHeight > 52) {
            this.textY -= 3;
        }

    }

    /**
     * Cases 1 and 2 send the inherited align value with action codes 1 and 2; case 3 sends a fixed
     * 5 with code 3 and, unlike the other requests, does not resume play.
     */
    public final void handleAction(int buttonId, int param) {
        switch (buttonId) {
            case -1:
                ItemListWindow.instance.open(MainCanvas.playerData);
                break;
            case 0:
                Network.getInstance().sendItemRequest((byte) 2, (short) this.target.slot);
                MainCanvas.playerData.resume();
                break;
            case 1:
                Network.getInstance().sendItemCommand(this.align, (short) this.target.slot, (byte) 1);
                MainCanvas.playerData.resume();
                break;
            case 2:
                Network.getInstance().sendItemCommand(this.align, (short) this.target.slot, (byte) 2);
                MainCanvas.playerData.resume();
                break;
            case 3:
                Network.getInstance().sendItemCommand((byte) 5, (short) this.target.slot, (byte) 3);
        }

    }

    /**
     * The parent is painted first so the menu lands on top of it, then the dimming overlay, the
     * frame and the buttons, with the item details last so nothing covers them.
     */
    public final void paint(GameGraphics g) {
        if (this.parent != null) {
            this.parent.paint(g);
        }

        MainCanvas.drawOverlay(g);
        drawBackground(g, this, this.originX, this.originY);
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                Widget2 button = (Widget2) this.buttons.get(i);
                button.render(g, button.posX, button.posY);
            }
        }

        drawDetails(g, this, this.originX, this.originY);
    }

    public final void onTouch() {
        super.onTouch();
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                ((Widget2) this.buttons.get(i)).updateHover();
            }
        }
    }

    /**
     * The parent keeps updating underneath so the screen behind the menu stays live.
     */
    public final void update() {
        if (this.parent != null) {
            this.parent.update();
        }

        super.update();
    }

    /**
     * Pointer devices get one prebuilt background image; other devices have it assembled from the
     * panel, filled boxes and parts in menu-relative coordinates between the two translate calls,
     * which must stay paired.
     */
    private static void drawBackground(GameGraphics g, ActionMenu menu, int originX, int originY) {
        if (MainCanvas.hasPointerEvents) {
            g.drawImage(PacketHandler2.menuBackground, originX, originY, 0);
        } else {
            PacketHandler2.drawPanel(g, originX, originY, menu.width, menu.height);
            g.translate(originX, originY);
            g.drawImage(PacketHandler2.menuTitle, menu.width / 2, (menu.height << 2) / 31, 3);
            g.setColor(-3757444);
            // Description box: its top matches the height*7/31 used for textY and it is 52 pixels
            // tall; the strip at y 100 holds the value number drawn in drawDetails.
            g.fillRect(15, menu.height * 7 / 31, menu.width - 30, 52);
            g.fillRect(15, 100, menu.width - 32, 16);
            g.setColor(-5995930);
            g.fillRect(16, menu.height * 7 / 31 + 1, menu.width - 30, 50);
            g.fillRect(16, 101, menu.width - 32, 14);
            g.drawImage(PacketHandler2.menuParts[13], menu.width / 2, 94, 3);
            g.drawImage(PacketHandler2.menuParts[14], 23, 130, 3);
            g.drawImage(PacketHandler2.menuParts[16], 7, 93, 0);
            // The part drawn at x 7 is drawn again at the right edge through drawRegion with
            // transform 2.
            g.drawRegion(PacketHandler2.menuParts[16], 0, 0, 6, 46, ((2) & 3), menu.width - 13, 93, 0);
            g.drawImage(PacketHandler2.menuParts[15], 102, 145, 3);
            g.drawImage(PacketHandler2.menuParts[17], 48, 144, 3);
            g.translate(-originX, -originY);
        }

    }

    /**
     * Draws nothing when there is no target or detail; otherwise the text at textY, the value at y
     * 103 inside the background strip and the rating at y 128.
     */
    private static void drawDetails(GameGraphics g, ActionMenu menu, int originX, int originY) {
        if (menu.target != null && menu.target.detail != null) {
            g.translate(originX, originY);
            menu.target.detail.draw(g, menu.width / 2, menu.textY, false);
            PacketHandler2.drawNumber(g, menu.target.detail.value, menu.width / 2, 103, 2, 0, 8);
            DetailRenderer.drawRating(g, menu.target.detail.rating, menu.width / 2 + 4, 128);
            g.translate(-originX, -originY);
        }
    }

    public final void handleInput() {
        if (this.buttons != null) {
            int elements = this.buttons.size();
            // Groups 0 and 2 step the selection back and forward by one; releasing the group stops
            // a held press from moving it again on the next frame.
            if (MainCanvas.isPointerMode() && elements > 0) {
                int buttonId = this.selectedIndex6;
                if (MainCanvas.isGroupPressed(0)) {
                    --this.selectedIndex6;
                    MainCanvas.releaseGroup(0);
                } else if (MainCanvas.isGroupPressed(2)) {
                    ++this.selectedIndex6;
                    MainCanvas.releaseGroup(2);
                }

                // clampIndex keeps the index within 0 to size minus one; hover flags are rewritten
                // only when the index actually changed, so hover set by onTouch is otherwise left
                // alone.
                this.selectedIndex6 = PacketHandler2.clampIndex(this.selectedIndex6, elements - 1, false);
                if (buttonId != this.selectedIndex6 && MainCanvas.isPointerMode()) {
                    for (int i = 0; i < elements; ++i) {
                        Widget2 button;
                        button = (Widget2) this.buttons.get(i);
                        if (i == this.selectedIndex6) {
                            button.hovered = true;
                        } else {
                            button.hovered = false;
                        }
                    }
                }
            }
        }

        // Key 5 activates the selected button; the key group is released first so one press fires
        // once, and the size check guards against an index beyond the list.
        if (MainCanvas.heldKeys[5]) {
            MainCanvas.releaseKeyGroup(5);
            if (this.buttons != null && this.selectedIndex6 < this.buttons.size()) {
                Widget2 button;
                button = (Widget2) this.buttons.get(this.selectedIndex6);
                button.activate();
            }
        }

        this.updateSelection();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        current = null;
    }

    static {
        // Registers the class under id 79 when it is first loaded.
        Static.regClass(79);
        ActionMenu.cinitclone();
    }
}
