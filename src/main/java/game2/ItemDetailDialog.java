/*
 * Shows a centred 160 by 120 modal panel describing one bag slot, with a single close button. The
 * constructor places that button and pre-wraps the slot's two detail lines into the slot's details
 * text, which draw then paints inside a boxed area under the title bar. processInput lets
 * touch-control devices step the selection between buttons, and key 5 activates the selected one.
 * The button's action -1 arrives in onAction, which re-enters the mode for the player. draw and
 * tick both forward to the parent screen first, so it stays visible and animated underneath.
 */
package game2;

public final class ItemDetailDialog extends BasePanel {

    static {
        Static.regClass(95);
        cinitclone();
    }

    public static ItemDetailDialog instance;
    
    public ItemDetailDialog(byte type, BagSlot slot) {
        super(type);
        this.item = slot;
        this.width = 160;
        this.height = 120;
        this.left = Screen.centerX - this.width / 2;
        this.top = Screen.centerY - this.height / 2;
        this.selectedIndex = 0;
        // Action code -1 is what onAction's only case listens for, so pressing this button closes
        // the dialog.
        this.confirmButton = new Button(Strings.closeLabel, -1, this);
        this.buttons.add(this.confirmButton);
        // The button has to be in the list before layoutRow so that it is positioned in the row.
        this.layoutRow(0, this.buttons);
        // The two detail lines are joined by one space and wrapped to width minus 20, 32 and 15
        // pixels. With width 160 that is 93 pixels. The result replaces the slot's details.text
        // for as long as the slot lives.
        this.item.details.text = Fonts.descriptionFont.wrapText(new StringBuffer().append(this.item.details.line1).append(" ").append(this.item.details.line2).toString(), this.width - 20 - 32 - 15);
    }

    public final void onAction(int action, int arg) {
        switch (action) {
            case -1:
                Mode.instance.enter(MainCanvas.player);
                break;
        }
    }

    public final void draw(Painter g) {
        // The parent is painted first so the dialog frame is drawn on top of it.
        if (this.parentScreen != null) {
            this.parentScreen.draw(g);
        }
        // The clip is reset before each section so that a clip left by earlier drawing cannot cut
        // off later parts.
        MainCanvas.resetClip(g);
        this.drawFrame(g, this.left, this.top, this.width, this.height, 0);
        g.setColor(-805042);
        g.fillRoundRect(this.left + 10, this.top + 16, this.width - 20, 16, 4, 4);
        Images.drawString(g, Strings.actionTitle, this.left + this.width / 2, this.top + 18, 2, (byte) 6, (byte) 5);
        Images.drawBox(g, this.left + 10, this.top + 40, this.width - 20, 32, (byte) 0, 4);
        // The detail box is still drawn when item is null; only its contents are skipped.
        if (this.item != null) {
            MainCanvas.resetClip(g);
            this.item.details.draw(g, this.left + 10, this.top + 40);
        }
        MainCanvas.resetClip(g);
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                Button button = (Button) this.buttons.get(i);
                button.draw(g, button.posX, button.posY);
            }
            return;
        }
    }

    public final void updateSlots() {
        super.updateSlots();
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                Button button = (Button) this.buttons.get(i);
                button.updateHover();
            }
            return;
        }
    }

    public final void processInput() {
        if (this.buttons != null) {
            int bounset = this.buttons.size();
            // Arrow stepping only applies with touch controls and at least one button.
            if (MainCanvas.usesTouchControls() && bounset > 0) {
                int tempIndex = this.selectedIndex;
                if (MainCanvas.isActionHeld(0)) {
                    --this.selectedIndex;
                    // Releasing the key after it is read makes one press move the selection by
                    // exactly one step.
                    MainCanvas.releaseActionKeys(0);
                } else if (MainCanvas.isActionHeld(2)) {
                    ++this.selectedIndex;
                    MainCanvas.releaseActionKeys(2);
                }
                // The result is bounded by the last button index, bounset - 1. With the single
                // close button the index stays at its one value.
                this.selectedIndex = Images.clamp(this.selectedIndex, bounset - 1, false);
                // Hover flags are rewritten only when the index actually moved, so hover set by
                // pointer updates is left alone otherwise.
                if (tempIndex != this.selectedIndex && MainCanvas.usesTouchControls()) {
                    for (int i = 0; i < bounset; ++i) {
                        Button button = (Button) this.buttons.get(i);
                        if (i == this.selectedIndex) {
                            button.hovered = true;
                        } else {
                            button.hovered = false;
                        }
                    }
                }
            }
        }
        if (MainCanvas.keyHeld[5]) {
            // Key 5 is released before activating so that one press fires the button once.
            MainCanvas.releaseHeldKey(5);
            // This range check stops activation from reading past the list if selectedIndex was
            // never clamped, as happens without touch controls.
            if (this.buttons != null && this.selectedIndex < this.buttons.size()) {
                Button button = (Button) this.buttons.get(this.selectedIndex);
                button.activate();
            }
        }
        this.updateButtons();
    }

    public final void tick() {
        super.tick();
        if (this.parentScreen != null) {
            this.parentScreen.tick();
        }
    }
    
    /**
     * Slot whose details are shown; the constructor overwrites its details.text with the wrapped
     * description.
     */
    private BagSlot item;
    private Button confirmButton;
    private ObjectList buttons = new ObjectList();
    private int selectedIndex;

    public static void cinitclone() {}
    /**
     * Drops the static instance so the dialog can be reclaimed.
     */
    public static void clears() { instance = null; }
}
