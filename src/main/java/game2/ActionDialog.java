/*
 * Shows a centred modal dialog for one bag slot, with at most one stage-dependent action button
 * plus Back, and previews the slot's actor with its sprite and name. The constructor picks the
 * buttons from the stage and the slot's trade and sell stages, lays them out along the bottom and
 * fixes the preview height. handleAction turns a pressed widget's id into a request through
 * Audio.getInstance() or a return to the inventory screen. Each frame the parent screen is ticked
 * and drawn first, so the dialog sits over a screen that keeps running, and key input moves a
 * highlighted index over the same list that touch hovering uses.
 */
package game2;

public final class ActionDialog extends BasePanel {

    private BagSlot owner;
    public static ActionDialog instance;
    private Widget backButton;
    private Widget tradeButton;

    private Widget sellButton;

    private Widget buyButton;

    private Widget upgradeButton;

    /**
     * Visible buttons in display order; selectedIndex in handleInput indexes into this list.
     */
    private ObjectList buttonList = new ObjectList();
    private int selectedIndex;
    private int infoY;

    static {
        Static.regClass(79);
        cinitclone();
    }

    public ActionDialog(byte stage, BagSlot slot) {
        super(stage);
        this.owner = slot;
        this.width = Images.dialogWidth;
        this.height = Images.dialogHeight;
        this.left = (Screen.screenWidth - this.width) / 2;
        this.top = (Screen.screenHeight - this.height) / 2;
        this.selectedIndex = 0;
        // Widget ids match the cases of handleAction: -1 Back, 0 trade, 1 sell, 2 buy, 3 upgrade.
        this.backButton = new Widget(Strings.back, -1, this);
        this.tradeButton = new Widget(Strings.trade, 0, this);
        this.sellButton = new Widget(Strings.sell, 1, this);
        this.buyButton = new Widget(Strings.buy, 2, this);
        this.upgradeButton = new Widget(Strings.upgrade, 3, this);
        this.buttonList.clear();
        // Stage 1 offers trade; stage 4 or 5 with tradeStage 0 offers sell; stage 4 with
        // tradeStage 1 offers buy; stage 5 with a non-zero tradeStage and sellStage 1 offers
        // upgrade; any other combination leaves only Back. For example stage 4 with tradeStage 0
        // gives [sell, back].
        if (stage == 1) {
            this.buttonList.add(this.tradeButton);
        } else if (stage != 5 && stage != 4 || this.owner.tradeStage != 0) {
            if (stage == 4 && this.owner.tradeStage == 1) {
                this.buttonList.add(this.buyButton);
            } else if (stage == 5 && this.owner.sellStage == 1) {
                this.buttonList.add(this.upgradeButton);
            }
        } else {
            this.buttonList.add(this.sellButton);
        }

        this.buttonList.add(this.backButton);
        this.layoutBottom(this.buttonList);
        // Vertical position of the item preview inside the info box
        if (this.owner.actor.scroll == 0) {
            // When scroll is still 0 the actor is prepared first, so the formula below reads
            // scroll as it stands after prepare.
            this.owner.actor.prepare();
        }
        // Centres the preview in the band from 7/31 to 3/5 of the height, then lowers it by half
        // the scroll and raises it 7 px. With height 155 and scroll 40: 35 + (93 - 35) / 2 + 20 -
        // 7 = 77.
        this.infoY = this.height * 7 / 31 + (this.height * 3 / 5 - this.height * 7 / 31) / 2 + this.owner.actor.scroll / 2 - 7;
        if (this.owner.actor.scroll > 52) {
            this.infoY -= 3;
        }

    }

    /**
     * Trade, sell and buy resume the player after sending; upgrade sends with a fixed first
     * argument of 5 and does not resume, so the dialog stays open.
     */
    public final void handleAction(int id, int code) {
        switch (id) {
            case -1:
                InventoryScreen.instance.returnTo(Game.player);
                return;
            case 0:
                Audio.getInstance().sendCode((byte) 2, (short) this.owner.itemCode);
                Game.player.resume();
                return;
            case 1:
                Audio.getInstance().sendItem(this.kind, (short) this.owner.itemCode, (byte) 1);
                Game.player.resume();
                return;
            case 2:
                Audio.getInstance().sendItem(this.kind, (short) this.owner.itemCode, (byte) 2);
                Game.player.resume();
                return;
            case 3:
                Audio.getInstance().sendItem((byte) 5, (short) this.owner.itemCode, (byte) 3);
                return;
            default:
        }
    }

    public final void draw(Painter g) {
        if (this.parentScreen != null) {
            this.parentScreen.draw(g);
        }

        Game.resetClip(g);
        int left = this.left;
        int top = this.top;
        // Pointer devices use one prebuilt panel image; otherwise the frame, header, info boxes
        // and icons are painted in panel-local coordinates between two translate calls that must
        // stay paired.
        if (Game.pointerSupported) {
            g.drawImage(Images.panelBack, left, top, 0);
        } else {
            Images.drawFrame(g, left, top, this.width, this.height);
            g.translate(left, top);
            g.drawImage(Images.headerImage, this.width / 2, (this.height << 2) / 31, 3);
            g.setColor(-3757444);
            g.fillRect(15, this.height * 7 / 31, this.width - 30, 52);
            g.fillRect(15, 100, this.width - 32, 16);
            g.setColor(-5995930);
            g.fillRect(16, this.height * 7 / 31 + 1, this.width - 30, 50);
            g.fillRect(16, 101, this.width - 32, 14);
            g.drawImage(Images.icons[13], this.width / 2, 94, 3);
            g.drawImage(Images.icons[14], 23, 130, 3);
            g.drawImage(Images.icons[16], 7, 93, 0);
            g.drawRegion(Images.icons[16], 0, 0, 6, 46, 2, this.width - 13, 93, 0);
            g.drawImage(Images.icons[15], 102, 145, 3);
            g.drawImage(Images.icons[17], 48, 144, 3);
            g.translate(-left, -top);
        }

        if (this.buttonList != null) {
            for (int i = 0; i < this.buttonList.size(); ++i) {
                Widget button;
                (button = (Widget) this.buttonList.get(i)).draw(g, button.posX, button.posY);
            }
        }

        if (this.owner != null && this.owner.actor != null) {
            g.translate(this.left, this.top);
            this.owner.actor.draw(g, this.width / 2, this.infoY, false);
            Images.drawSprite(g, this.owner.actor.sprite, this.width / 2, 103, 2, 0, 8);
            TextRenderer.drawCaption(g, this.owner.actor.name, this.width / 2 + 4, 128);
            g.translate(-this.left, -this.top);
        }

    }

    public final void tick() {
        // Ticking the parent first keeps the screen underneath animating while the dialog is open.
        if (this.parentScreen != null) {
            this.parentScreen.tick();
        }

        super.tick();
    }

    public final void handleInput() {
        if (this.buttonList != null) {
            int count = this.buttonList.size();
            // Actions 0 and 2 step the selection back and forward; releasing the key after reading
            // it makes one press move one step.
            if (Game.usesTouchControls() && count > 0) {
                int previous = this.selectedIndex;
                if (Game.isActionHeld(0)) {
                    --this.selectedIndex;
                    Game.releaseActionKeys(0);
                } else if (Game.isActionHeld(2)) {
                    ++this.selectedIndex;
                    Game.releaseActionKeys(2);
                }

                this.selectedIndex = Images.clamp(this.selectedIndex, count - 1, false);
                // Hover flags are rewritten only when the index changed, leaving just the selected
                // button highlighted.
                if (previous != this.selectedIndex && Game.usesTouchControls()) {
                    for (int i = 0; i < count; ++i) {
                        Widget button = (Widget) this.buttonList.get(i);
                        if (i == this.selectedIndex) {
                            button.hovered = true;
                        } else {
                            button.hovered = false;
                        }
                    }
                }
            }
        }

        // Key 5 activates the selected button; it is released first so a held key fires once, and
        // the size check guards an index past the list.
        if (Game.keyHeld[5]) {
            Game.releaseHeldKey(5);
            if (this.buttonList != null && this.selectedIndex < this.buttonList.size()) {
                ((Widget) this.buttonList.get(this.selectedIndex)).activate();
            }
        }

        this.handleSoftKeys();
    }

    public final void handleTouch() {
        super.handleTouch();
        if (this.buttonList != null) {
            for (int i = 0; i < this.buttonList.size(); ++i) {
                Widget button;
                (button = (Widget) this.buttonList.get(i)).updateHover();
            }
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
