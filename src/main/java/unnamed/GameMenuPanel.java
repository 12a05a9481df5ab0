/*
 * A centered dialog that shows one entry's view (its painted body, title and value) together with
 * a vertical list of buttons. The constructor picks at most one action button from the slot and
 * the mode flags in gameState, always appends a back button, lays the list out and fixes the text
 * position. handleInput moves a keyboard highlight through the list and fires the highlighted
 * widget. onSizeChanged switches on the ids given to the Widget constructors and sends the
 * matching request. Each paint and tick call passes to the parent screen first, so the screen
 * underneath keeps drawing and animating behind the dialog.
 */
package unnamed;

public final class GameMenuPanel extends ItemGridPanel {
    public static GameMenuPanel instance;
    private ChatMessage gameState;
    private Widget closeButton;
    private Widget firstButton;
    private Widget secondButton;
    private Widget thirdButton;
    private Widget fourthButton;
    private ObjectList buttons = new ObjectList();
    /**
     * Index into buttons of the keyboard-highlighted widget; handleInput clamps it to 0..size-1,
     * so it stays in range for the activation lookup.
     */
    private int selected;
    /**
     * Vertical offset from the dialog's top at which the view body is painted; set once in the
     * constructor and reused on every paint.
     */
    private int textY;

    public GameMenuPanel(final byte slot, final ChatMessage gameState) {
        super(slot);
        this.gameState = gameState;
        this.width = PacketHandlerBase.dialogWidth;
        this.height = PacketHandlerBase.dialogHeight;
        // Centers the dialog; with odd leftover space the integer division puts the extra pixel on
        // the right or bottom.
        this.originX = (ScreenSize.width - this.width) / 2;
        this.originY = (ScreenSize.height - this.height) / 2;
        this.selected = 0;
        // The ids -1, 0, 1, 2 and 3 passed here are the case labels that onSizeChanged handles.
        this.closeButton = new Widget(Strings.labelBack, -1, this);
        this.firstButton = new Widget(Strings.labelPrimary, 0, this);
        this.secondButton = new Widget(Strings.labelSecondary, 1, this);
        this.thirdButton = new Widget(Strings.labelThird, 2, this);
        this.fourthButton = new Widget(Strings.labelCancel, 3, this);
        this.buttons.clear();
        // Only the first matching branch adds a button. For example, slot 4 with modeE 0 gets the
        // secondary button and slot 4 with modeE 1 gets the third. Slot 5 with modeE 0 gets the
        // secondary button even when modeF is 1. Any other slot gets no action button.
        if (slot == 1) {
            this.buttons.add(this.firstButton);
        }
        else if ((slot == 5 || slot == 4) && gameState.modeE == 0) {
            this.buttons.add(this.secondButton);
        }
        else if (slot == 4 && gameState.modeE == 1) {
            this.buttons.add(this.thirdButton);
        }
        else if (slot == 5 && gameState.modeF == 1) {
            this.buttons.add(this.fourthButton);
        }
        // The back button is added in every case, so the list is never empty and always ends with
        // it.
        this.buttons.add(this.closeButton);
        this.layoutItems(this.buttons);
        // Layout runs only while the view has no rows yet; the text position is always computed.
        if (this.gameState.view.rowCount == 0) {
            this.gameState.view.layout();
        }
        // The body is centered between height*7/31 and height*3/5, then moved down by half the row
        // count and up by 7. For example, height 155 gives 35 + (93 - 35) / 2 = 64, and 20 rows
        // give 64 + 10 - 7 = 67.
        this.textY = this.height * 7 / 31 + (this.height * 3 / 5 - this.height * 7 / 31) / 2 + this.gameState.view.rowCount / 2 - 7;
        // Views taller than 52 rows move up 3 more pixels.
        if (this.gameState.view.rowCount > 52) {
            this.textY -= 3;
        }
    }

    @Override
    public void onSizeChanged(final int id, final int idx) {
        // For id -1 the trade window is reopened instead of this dialog. Ids 0 to 2 send a request
        // keyed by gameState.id, narrowed to short, and then close the player data. Other ids fall
        // through without doing anything.
        switch (id) {
            case -1: {
                TradeItemsWindow.instance.open(MainGameCanvas.playerData);
                return;
            }
            case 0: {
                // Sends action code 2 for the item; the slot is not part of this request.
                NetworkSender.get().sendItemAction((byte)2, (short)this.gameState.id);
                MainGameCanvas.playerData.close();
                return;
            }
            case 1: {
                // Ids 1 and 2 send the panel's own slot, with choice 1 or 2.
                NetworkSender.get().sendItemChoice(this.slot, (short)this.gameState.id, (byte)1);
                MainGameCanvas.playerData.close();
                return;
            }
            case 2: {
                NetworkSender.get().sendItemChoice(this.slot, (short)this.gameState.id, (byte)2);
                MainGameCanvas.playerData.close();
                return;
            }
            case 3: {
                // Sends slot 5 and choice 3 whatever slot this panel was opened with.
                NetworkSender.get().sendItemChoice((byte)5, (short)this.gameState.id, (byte)3);
            }
        }
    }

    @Override
    public void paint(final Graphics2 g) {
        if (this.parentScreen != null) {
            // Painting the parent first lets the dialog overlay it.
            this.parentScreen.paint(g);
        }
        MainGameCanvas.resetClip(g);
        this.paintSection(g, this.originX, this.originY, this.width, this.height);
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                final Widget b = (Widget) this.buttons.get(i);
                b.draw(g, b.posX, b.posY);
            }
        }
        this.paintInfoDisplay(g, this.originX, this.originY, this.width);
    }

    private void paintSection(final Graphics2 g, final int x, final int y, final int width, final int height) {
        // With a pointer the whole frame is one prebuilt image. Otherwise the frame is assembled
        // from parts at offsets relative to the dialog's origin.
        if (MainGameCanvas.hasPointer) {
            g.drawImage(PacketHandlerBase.dialogImage, x, y, 0);
        } else {
            PacketHandlerBase.drawDialogFrame(g, x, y, width, height);
            g.translate(x, y);
            g.drawImage(PacketHandlerBase.dialogHeader, width / 2, (height << 2) / 31, 3);
            // Each area is filled in the first color, then refilled 1 pixel inset in the second
            // color, which leaves a 1-pixel edge of the first.
            g.setColor(-3757444);
            g.fillRect(15, height * 7 / 31, width - 30, 52);
            g.fillRect(15, 100, width - 32, 16);
            g.setColor(-5995930);
            g.fillRect(16, height * 7 / 31 + 1, width - 30, 50);
            g.fillRect(16, 101, width - 32, 14);
            g.drawImage(PacketHandlerBase.dialogParts[13], width / 2, 94, 3);
            g.drawImage(PacketHandlerBase.dialogParts[14], 23, 130, 3);
            g.drawImage(PacketHandlerBase.dialogParts[16], 7, 93, 0);
            // Draws a 6x46 region of the same side part at the right edge, width - 13, with
            // transform 2.
            g.drawRegion(PacketHandlerBase.dialogParts[16], 0, 0, 6, 46, 2, width - 13, 93, 0);
            g.drawImage(PacketHandlerBase.dialogParts[15], 102, 145, 3);
            g.drawImage(PacketHandlerBase.dialogParts[17], 48, 144, 3);
            // Undoes the translate so that the later button and text drawing uses screen
            // coordinates.
            g.translate(-x, -y);
        }
    }

    private void paintInfoDisplay(final Graphics2 g, final int x, final int y, final int width) {
        // Without a view nothing is drawn, and the translate is skipped with it, so the two stay
        // paired.
        if (this.gameState != null && this.gameState.view != null) {
            g.translate(x, y);
            // The body is drawn centered horizontally at the textY worked out in the constructor.
            this.gameState.view.paint(g, width / 2, this.textY, false);
            PacketHandlerBase.drawText(g, this.gameState.view.title, width / 2, 103, 2, 0, 8);
            LabelRenderer.drawValue(g, this.gameState.view.value, width / 2 + 4, 128);
            g.translate(-x, -y);
        }
    }

    @Override
    public void tick() {
        if (this.parentScreen != null) {
            // Keeps the screen beneath animating while the dialog is open.
            this.parentScreen.tick();
        }
        super.tick();
    }

    @Override
    public void handleInput() {
        if (this.buttons != null) {
            final int amt = this.buttons.size();
            // The highlight moves only when isSoundAllowed returns true and there is at least one
            // button.
            if (MainGameCanvas.isSoundAllowed() && amt > 0) {
                final int _o = this.selected;
                if (MainGameCanvas.checkKeyGroup(0)) {
                    --this.selected;
                    MainGameCanvas.clearKeyGroup(0);
                }
                else if (MainGameCanvas.checkKeyGroup(2)) {
                    ++this.selected;
                    MainGameCanvas.clearKeyGroup(2);
                }
                // Moving up from 0 gives -1, and clampIndex then brings it back within 0..amt-1
                // with the given flag.
                this.selected = PacketHandlerBase.clampIndex(this.selected, amt - 1, false);
                // Hover flags are rewritten only when the index actually changed, leaving exactly
                // one widget hovered.
                if (_o != this.selected && MainGameCanvas.isSoundAllowed()) {
                    for (int i = 0; i < amt; ++i) {
                        final Widget b = (Widget) this.buttons.get(i);
                        b.hovered = (i == this.selected);
                    }
                }
            }
        }
        if (MainGameCanvas.keyHeldFlags[5]) {
            // The fire flag is cleared before activating, so a single press fires only once.
            MainGameCanvas.clearKeyFlagB(5);
            if (this.buttons != null && this.selected < this.buttons.size()) {
                ((Widget)this.buttons.get(this.selected)).activate();
            }
        }
        // Runs on every call, whether or not a key was handled.
        this.updateSelection();
    }

    @Override
    public void release() {
        // After the base release, each button re-evaluates its hover state.
        super.release();
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                final Widget b = (Widget) this.buttons.get(i);
                b.updateHover();
            }
        }
    }

    static {
        // Registers this class under id 79 when the class is loaded.
        Static.regClass(79);
        cinitclone();
    }

    public static void cinitclone() {}

    public static void clears() {
        // Drops the shared instance reference.
        instance = null;
    }
}
