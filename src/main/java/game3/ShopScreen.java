/*
 * A ChatTab page with three stacked sections (profile, progress and messages) that scrolls through
 * a DragScroller and sends requests through Network2. The static entries list feeds it: its first
 * four items fill the progress section, and any beyond index 3 are listed as messages. current
 * points at the last instance constructed. initLayout must run before paint, update or input,
 * since it creates the scroller and the three buttons, whose command ids 1 to 3 match onCommand's
 * cases. Touch input is resolved by hit zones in handleClick, and keys move selection between
 * sections in handleInput.
 */
package game3;

public final class ShopScreen extends ChatTab {

    public static ShopScreen current;
    private int[] shopIds;
    private static FontSet fontSet;
    public ClanData callback;
    private String[] labels;
    private MenuItem thirdTab;
    private MenuItem firstTab;
    private MenuItem secondTab;
    private int choice = 0;
    private MessageDialog dialog;
    public short level = 0;
    private int rows = 2;
    public static ElementList entries;
    private int[] rowSizes;

    static {
        Static.regClass(100);
        cinitclone();
    }

    public static void cinitclone() {
        entries = new ElementList();
    }

    public ShopScreen(String chatMessage, byte buttonSet, ClanData callback) {
        super(chatMessage, (byte) 5);
        // Gives the content line that each selection index scrolls to in handleInput; indices 0
        // and 3 are overridden there.
        this.rowSizes = new int[]{0, 4, 8, 16, 20, 20};
        this.callback = callback;
        current = this;
    }

    public final void onCommand(int item, int action) {
        switch (item) {
            case 1:
                // Sends request type 6 with the stored choice; handleClick sends the same type
                // with a tapped row instead.
                Network2.getInstance().send((byte) 6, "", 1, (byte) this.choice);
                return;
            case 2:
                // The dialog's button carries command 4, handled below, which reads this dialog
                // back.
                this.dialog = new MessageDialog();
                this.dialog.showMessage(
                        Texts.messageTitle,
                        new MenuItem(Texts.message, 4, this),
                        false,
                        Texts.messagePrompt);
                GameScreen.setActiveOverlay(this.dialog);
                return;
            case 3:
                Network2.getInstance().send((byte) 13, "", 0, (byte) 0);
                return;
            case 4: // send the entered text
                // Relies on case 2 having built the dialog first. Empty text sends nothing, but
                // all screens are closed either way.
                String text = this.dialog.textField.getText();
                if (text.length() > 0) {
                    Network2.getInstance().send((byte) 5, text, 0, (byte) 0);
                }
                GameScreen.closeAllScreens();
                return;
        }
    }

    public final void initLayout(int screenX, int screenY, int screenW, int screenH, int padding,
                                 int extraHeight) {
        this.left = screenX;
        this.top = screenY;
        this.width = screenW;
        this.height = screenH;
        this.padding = padding;
        this.extraHeight = extraHeight;
        lineHeight = GameScreen.lineHeight + 4;
        fontSet = FontSet.normal;
        // shopIds receives each info line's width, measured in the normal font.
        this.shopIds = new int[Texts.infoLines.length];
        for (int j = 0; j < Texts.infoLines.length; j++) {
            this.shopIds[j] = fontSet.stringWidth(Texts.infoLines[j]);
        }
        this.labels = null;
        buildLayout();
        this.selection = 0;
        this.firstTab = new MenuItem(Texts.choose, 1, this);
        this.thirdTab = new MenuItem(Texts.message, 2, this);
        this.secondTab = new MenuItem(Texts.request, 3, this);
    }

    public final void buildLayout() {
        // The line count is the info lines, the choices, 3 fixed lines and rows - 1 extra. The
        // scroll limit is that many lines plus 5, less the view height. E.g. 3 info lines, 4
        // choices, lineHeight 20 and height 150 give total 11 and max 220 + 5 - 150 = 75.
        int total = Texts.infoLines.length + 3 + Texts.choices.length;
        this.rows = 2;
        if (this.rows < 2) this.rows = 2;
        total += this.rows - 1;
        scroller = new DragScroller(this.left, this.top, this.width, this.height,
                lineHeight, 0, total * lineHeight + 5 - this.height, true);
    }

    public final void paint(Painter g) {
        // The clip reaches padding past each side and 2 above the top. Translating by -position
        // shifts all content drawn below into its scrolled place.
        g.setClip(this.left - padding, this.top - 2, this.width + (padding << 1), this.height + 2);
        g.translate(0, -scroller.position);
        int sy = this.top;
        int sy2 = this.left + 2;
        drawSection(g, (byte) 3, (byte) -1, 0, this.lineHeight * 6, sy, selection == 0);
        // Each header is two 51x20 halves of sectionHeader meeting at the centre, the right one
        // drawn with transform 2 (TRANS_MIRROR). The source row (0, 20 or 40) picks the section's
        // header.
        g.drawRegion(PacketHandlerBase.sectionHeader, 0, 0, 51, 20, 0,
                (this.left + this.width / 2) - 51, sy + 1, 0);
        g.drawRegion(PacketHandlerBase.sectionHeader, 0, 0, 51, 20, 2,
                this.left + this.width / 2, sy + 1, 0);
        FontSet.header.drawString(g, Texts.profileHeader, sy2 + this.width / 2, sy + 3, 2);
        sy += this.lineHeight + 2;
        PacketHandlerBase.drawBox(g, (sy2 + this.width / 2) - 30, sy, 60, 66, (byte) 0, 4);
        GameScreen2.session.draw(g, sy2 + this.width / 2, sy + 40 + GameScreen2.session.bodyHeight / 4 + 5, true);
        FontSet.header.drawString(g, GameScreen2.session.name, sy2 + this.width / 2, sy + 72, 2);
        // Skips past the profile box so the next section follows it.
        sy += this.lineHeight * 5;
        drawSection(g, (byte) 0, (byte) -1, 0, this.lineHeight * 5, sy, selection == 1);
        g.drawRegion(PacketHandlerBase.sectionHeader, 0, 20, 51, 20, 0,
                (this.left + this.width / 2) - 51, sy + 1, 0);
        g.drawRegion(PacketHandlerBase.sectionHeader, 0, 20, 51, 20, 2,
                this.left + this.width / 2, sy + 1, 0);
        FontSet.header.drawString(g, Texts.progressHeader, sy2 + this.width / 2, sy + 3, 2);
        sy += this.lineHeight + 2;
        // Indices 0..3 each get their own style: 0 in accent, 1 with its count at x + 80, 2 plain,
        // and 3 with a bar showing level out of 100.
        if (entries.size() > 0) {
            for (int k = 0; k < 4; k++) {
                ItemSpec e2 = (ItemSpec) entries.get(k);
                if (k == 0) {
                    FontSet.accent.drawString(g, e2.label, sy2 + 5, sy, 0);
                } else if (k == 1) {
                    FontSet.normal.drawString(g, e2.label, sy2 + 5, sy, 0);
                    FontSet.small.drawString(g,
                            new StringBuffer(String.valueOf(e2.count)).toString(),
                            sy2 + 80, sy, 0);
                } else if (k == 2) {
                    FontSet.normal.drawString(g, e2.label, sy2 + 5, sy, 0);
                } else {
                    FontSet.small.drawString(g, e2.label, sy2 + 5, sy, 0);
                    Controller.drawProgressBar(g, (byte) 2, this.level, 100,
                            this.left + this.width / 3, sy, 0,
                            (this.padding << 1) + 2, (this.width / 5) * 3, 1, false, 0, false, 0);
                }
                sy += this.lineHeight;
            }
        }
        // The messages section spans (rows * 2 + 1) lines, which is 5 when rows is 2, and is
        // highlighted when selection is 3.
        drawSection(g, (byte) 1, (byte) -1, 0, this.lineHeight * ((this.rows << 1) + 1), sy, selection == 3);
        g.drawRegion(PacketHandlerBase.sectionHeader, 0, 40, 51, 20, 0,
                (this.left + this.width / 2) - 51, sy + 1, 0);
        g.drawRegion(PacketHandlerBase.sectionHeader, 0, 40, 51, 20, 2,
                this.left + this.width / 2, sy + 1, 0);
        FontSet.header.drawString(g, Texts.messagesHeader, sy2 + this.width / 2, sy + 3, 2);
        sy += this.lineHeight + 2;
        if (entries.size() >= 4) {
            for (int k = 4; k < entries.size(); k++) {
                ItemSpec e2 = (ItemSpec) entries.get(k);
                FontSet.accent.drawString(g,
                        new StringBuffer("- ").append(e2.label).toString(),
                        sy2 + 5, sy, 0);
                sy += this.lineHeight;
            }
        }
        super.paint(g);
    }

    public final void update() {
        // Each frame only advances the scroll momentum; input arrives through handleClick and
        // handleInput.
        scroller.applyMomentum();
    }

    public final void handleClick() {
        scroller.trackX();
        // Only a pointer release inside the view counts. Each zone below is a content offset
        // turned into screen space by - scroller.position + top.
        if (GameScreen.pointerReleased
                && GameScreen.isTouchInRect(left, top, width, height)) {
            int offset = top;
            // This zone starts after the info lines, the choices and two more lines. It is allowed
            // when maxBuyMode is 0 or 1 and activates thirdTab (command 2, the message dialog).
            int ry = lineHeight * (Texts.infoLines.length + 1
                    + Texts.choices.length + 1);
            if (GameScreen.isPointerInRect(left, ry - scroller.position + offset,
                    width, lineHeight * (rows + 1))
                    && (Player.maxBuyMode == 0
                    || Player.maxBuyMode == 1)) {
                thirdTab.activate();
                GameScreen.pointerReleased = false;
            }
            int firstY = lineHeight * 4;
            if (GameScreen.isPointerInRect(left, firstY - scroller.position + offset,
                    width, lineHeight * 5)
                    && Player.maxBuyMode == 0
                    && GameScreen2.session.status.requestCount > 0) {
                secondTab.activate();
                GameScreen.pointerReleased = false;
            }
            // The choice rows start two lines after the info lines.
            int sty = lineHeight * (Texts.infoLines.length + 2);
            if (GameScreen.isPointerInRect(left, sty - scroller.position + offset,
                    width, lineHeight * Texts.choices.length)
                    && GameScreen2.session.status.choiceCount > 0
                    && Player.maxBuyMode == 0) {
                // Gets the row index from the tap offset: with zone top 100, lineHeight 20 and
                // pointerY 147, row = 47 / 20 = 2, so request 6 carries 2.
                int row = (GameScreen.pointerY - (sty - scroller.position + offset)) / lineHeight;
                if (row >= 0 && row < Texts.choices.length) {
                    Network2.getInstance().send((byte) 6, "", 1, (byte) row);
                }
                GameScreen.pointerReleased = false;
            }
        }
    }

    public final void handleInput() {
        int oldChoice = this.selection;
        // Key flag 2 moves up and flag 8 moves down, keeping selection within 0..3.
        if (GameScreen.keyHeldFlags[2]) {
            GameScreen.clearKeyHold(2);
            if (this.selection > 0) this.selection--;
        } else if (GameScreen.keyHeldFlags[8]) {
            GameScreen.clearKeyHold(8);
            if (this.selection < 3) this.selection++;
        }
        // scroll the newly selected section into view
        if (oldChoice != this.selection) {
            int yPos = 0;
            if (this.selection >= 0 && this.selection < this.rowSizes.length) {
                // The scroll target places the section a quarter view below the top. E.g.
                // selection 2 with rowSizes value 8, lineHeight 20 and height 160 gives 160 - 40 =
                // 120. The first section pins to 0 and the last to scroller.max.
                yPos = this.rowSizes[this.selection] * this.lineHeight - this.height / 4;
            }
            if (this.selection == 0) yPos = 0;
            if (this.selection == 3) yPos = this.scroller.max;
            this.scroller.setValue(yPos);
        }
        if (oldChoice != this.selection) {
            // Focus goes to the button for the new section only when its action is allowed, under
            // the same conditions as the touch zones; otherwise no button is focused.
            this.focusedButton = null;
            if (this.selection == 2
                    && GameScreen2.session.status.choiceCount > 0
                    && Player.maxBuyMode == 0) {
                this.focusedButton = this.firstTab;
            } else if (this.selection == 1
                    && GameScreen2.session.status.requestCount > 0
                    && Player.maxBuyMode == 0) {
                this.focusedButton = this.secondTab;
            } else if (this.selection == 3
                    && (Player.maxBuyMode == 0
                    || Player.maxBuyMode == 1)) {
                this.focusedButton = this.thirdTab;
            }
        }
        super.handleInput();
    }

    public static void clears() {
        // After this entries is null, so cinitclone must run again before a ShopScreen is painted.
        current = null;
        fontSet = null;
        entries = null;
    }
}
