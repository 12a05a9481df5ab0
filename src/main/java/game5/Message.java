package game5;

/**
 * A message the server sent (ported PacketHandler builds and opens it, GameScreen.openMessage
 * shows it): a title, its text, the items it hands out drawn as images with name and amount, and
 * the answers it offers as buttons (setOptions; each button's command goes to the panel it was
 * made for). activeMessage is the one on screen, and answering it sends its messageId back.
 */
public class Message extends Panel2 {
    public static Message activeMessage;
    public short messageId;
    public String title;
    public DroppedItem[] items;
    public ObjectList2 options;
    // The own player when the message is about them (drawn beside the text).
    public Player2 player;
    public int selected;
    public byte mode;
    public Item item;
    public MenuItem closeButton;

    /** An image message: the title, its text and the items it shows. */
    public final void setup(byte kind, String title, String text, DroppedItem[] items, short messageId) {
        this.dialogType = kind;
        this.title = title;
        this.items = items;
        this.messageId = messageId;
        this.selected = 0;
        this.width = Screen.screenWidth - 16;
        if (this.width > 220) {
            this.width = 220;
        }
        // Text wraps at the panel width less 12, and 40 less again beside a player: width 220
        // wraps at 208, or at 168 with a player. player is not cleared here, so one set by an
        // earlier call still narrows the text.
        this.lines = Fonts.normal.wrap(text, this.width - 12 - (this.player != null ? 40 : 0));
        this.closeButton = View.placeButton(new MenuItem(Strings.close, -1, this), 2);
        this.rightButton = this.closeButton;
        // The latest message set up becomes the active one.
        activeMessage = this;
        layout();
    }

    /** The same, with the own player drawn beside the text. */
    public final void setup(byte kind, String title, String text, DroppedItem[] items, short messageId, Player2 player) {
        // player is set before the base setup because the wrap width depends on it.
        this.player = player;
        setup(kind, title, text, items, messageId);
    }

    /** A notice: the title, a heading line over the text, no items. */
    public final void setup(byte kind, String title, String heading, String text, short messageId) {
        setup(kind, title, heading + "\n" + text, (DroppedItem[]) null, messageId);
    }

    /** A task message: the title, its items and text; mode is the task's state, item the quest item shown by the title. */
    public final void setup(byte kind, String title, DroppedItem[] items, byte mode, String text, Item item) {
        this.mode = mode;
        this.item = item;
        // A task message carries messageId -1. mode and item are set first, and the other setups
        // never reset them.
        setup(kind, title, text, items, (short) -1);
    }

    /** The answers, one button per row under the text. */
    public final void setOptions(ObjectList2 options) {
        this.options = options;
        layout();
    }

    private int itemRows() {
        // Four items a row, rounded up: 5 items give 2 rows, and no items give 0.
        return this.items == null ? 0 : (this.items.length + 3) / 4;
    }

    /** Sizes the panel to its text, items and answers and centres it; places the answer buttons. */
    private void layout() {
        int optionCount = this.options == null ? 0 : this.options.size();
        int textHeight = this.lines.length * GameScreen.lineHeight;
        // A player preview needs at least 50 pixels of text area; paint uses the same minimum.
        if (this.player != null && textHeight < 50) {
            textHeight = 50;
        }
        this.height = GameScreen.lineHeight + 12 + textHeight + itemRows() * 40 + optionCount * (MenuItem.defaultHeight + 4) + 6;
        // The height never exceeds the screen less two margins.
        if (this.height > Screen.screenHeight - (GameScreen.panelMargin << 1)) {
            this.height = Screen.screenHeight - (GameScreen.panelMargin << 1);
        }
        this.left = Screen.halfWidth - this.width / 2;
        // Centred, then raised by half a margin.
        this.top = Screen.halfHeight - this.height / 2 - GameScreen.panelMargin / 2;
        // Answers stack up from the bottom edge, one button height plus 4 apart; y is the centre
        // of the first one.
        int y = this.top + this.height - optionCount * (MenuItem.defaultHeight + 4) + MenuItem.defaultHeight / 2 - 2;
        for (int i = 0; i < optionCount; i++) {
            MenuItem option = (MenuItem) this.options.get(i);
            option.placeAt(Screen.halfWidth, y + i * (MenuItem.defaultHeight + 4), null, option.label);
        }
    }

    public void onCommand(int type, int argument) {
        if (type == -1) {
            // activeMessage is cleared only while it is still this one, so a newer message stays
            // active.
            if (activeMessage == this) {
                activeMessage = null;
            }
            GameScreen.clearScreen();
        }
    }

    public void update() {
        int optionCount = this.options == null ? 0 : this.options.size();
        if (optionCount > 0) {
            if (GameScreen.isSkillSlotHeld(1)) {
                GameScreen.releaseSkillSlot(1);
                this.selected = View.clamp(this.selected - 1, optionCount - 1, true);
            } else if (GameScreen.isSkillSlotHeld(3)) {
                GameScreen.releaseSkillSlot(3);
                this.selected = View.clamp(this.selected + 1, optionCount - 1, true);
            } else if (GameScreen.keyPressed[5]) {
                // Keys are cleared before the answer runs, and the return skips the click checks
                // and handleInput for this frame.
                GameScreen.clearPressedKeys();
                ((MenuItem) this.options.get(this.selected)).activate();
                return;
            }
            for (int i = 0; i < optionCount; i++) {
                ((MenuItem) this.options.get(i)).handleClick();
            }
        }
        this.handleInput();
    }

    public void paint(Painter g) {
        View.drawPanel(g, this.left, this.top, this.width, this.height);
        View.drawText(g, this.title, Screen.halfWidth, this.top + 5, 2, 1);
        if (this.item != null) {
            this.item.drawIcon(g, this.left + 14, this.top + 5 + GameScreen.lineHeight / 2, 16);
        }
        int y = this.top + GameScreen.lineHeight + 10;
        int textX = this.left + 6;
        if (this.player != null) {
            this.player.drawPreview(g, this.left + 24, y + 46, true);
            textX += 40;
        }
        for (int i = 0; i < this.lines.length; i++) {
            View.drawText(g, this.lines[i], textX, y + i * GameScreen.lineHeight, 0);
        }
        // This is the same 50 pixel minimum as layout, so the items start where layout reserved
        // room for them.
        y += this.player != null && this.lines.length * GameScreen.lineHeight < 50 ? 50 : this.lines.length * GameScreen.lineHeight;
        // Up to four items a row: the image, its amount under it when more than one.
        if (this.items != null) {
            int cell = (this.width - 12) / 4;
            for (int i = 0; i < this.items.length; i++) {
                DroppedItem item = this.items[i];
                // Cells are (width-12)/4 wide: width 220 gives 52, so item 5 sits in column 1, row
                // 1.
                int cx = this.left + 6 + (i % 4) * cell + cell / 2;
                int cy = y + (i / 4) * 40 + 14;
                item.renderAt(g, cx, cy);
                // Here kind is drawn as the amount.
                if (item.kind > 1) {
                    View.fontForColor(item.nameColor).drawString(g, "x" + item.kind, cx, cy + 12, 2);
                }
            }
        }
        if (this.options != null) {
            for (int i = 0; i < this.options.size(); i++) {
                MenuItem option = (MenuItem) this.options.get(i);
                option.render(g, option.x, option.y);
                // The row highlight marks the key selection and is skipped on touch screens.
                if (i == this.selected && !GameScreen.isTouchUi()) {
                    this.drawHighlight(g, this.left + 4, option.y - MenuItem.defaultHeight / 2 - 1, this.width - 8, MenuItem.defaultHeight + 2);
                }
            }
        }
        super.paint(g);
    }
}
