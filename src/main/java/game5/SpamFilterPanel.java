/*
 * Popup of on/off spam filter flags kept in a static array, so every panel and the static
 * isAllowed check share them. initLayout creates the seven flags (index 0 off, the rest on), sizes
 * the popup and adds the close button, so it must run before paint or input. Keys or touches move
 * the highlighted row, stored in itemSpacing, and flip its flag. isAllowed answers per message
 * type from these flags, and sendSpamFlags saves one byte of them.
 */
package game5;

public final class SpamFilterPanel extends PopupDialog {
    /**
     * Per-type flags, 0 or 1; isAllowed reads a 1 at index 0 as allow-all and a 1 elsewhere as
     * block.
     */
    private static int[] spamFlags;
    private int rowHeight;
    public static boolean warned;

    public final void initLayout() {
        spamFlags = new int[7];
        for (int i = 0; i < spamFlags.length; i++) {
            if (i != 0) {
                spamFlags[i] = 1;
            }
        }
        this.width = 180;
        this.maxHeight = this.width;
        this.rowHeight = 24;
        // With the width fixed at 180, this always ends at 20.
        this.itemHeight = 26;
        if (this.width < 210) {
            this.itemHeight = 20;
        }
        this.height = 190;
        this.left = Screen.halfWidth - this.width / 2;
        this.top = Screen.halfHeight - this.height / 2 + 10;
        if (GameScreen.hasPointerEvents) {
            this.borderWidth = 28;
        }
        this.items = new ObjectList2();
        MenuItem closeButton = new MenuItem(Strings.spamOptionsTitle, 15, this);
        if (!GameScreen.hasPointerEvents) {
            closeButton = View.wrapWithBorder(closeButton, 2);
            this.rightButton = closeButton;
        } else {
            closeButton.placeAt(this.left + this.width + 3, this.top - 5,
                    TabPanel.panelImageA, "");
            this.initialFocus = closeButton;
        }
        this.items.add(closeButton);
    }

    public final void paint(Painter painter) {
        GameScreen.resetClip(painter);
        int rowY = this.top + this.rowHeight / 2;
        int rowX = this.left + 15;
        this.drawFrame(painter, Screen.halfWidth - this.currentHeight / 2,
                this.top - 7, this.currentHeight, this.height, 0);
        painter.setClip(Screen.halfWidth - this.currentHeight / 2, 0,
                this.currentHeight, Screen.screenHeight);
        // In touch mode the selected row gets a filled highlight, offset by itemSpacing rows and
        // widened by borderWidth on both sides.
        if (GameScreen.isTouchUi()) {
            int highlightY = rowY - this.rowHeight / 4 - 1;
            int highlightWidth = this.width - 36;
            int highlightTop = highlightY;
            int highlightX = rowX + 3;
            Painter g2 = painter;
            SpamFilterPanel self = this;
            g2.setColor(-2458);
            g2.fillRect(highlightX - self.borderWidth, highlightTop + self.itemSpacing * self.rowHeight,
                    highlightWidth + (self.borderWidth << 1), self.rowHeight);
        }
        // Rows follow Strings.spamTypeNames and index spamFlags by the same position, so there
        // must be no more names than the seven flags; statusIcons frame 2 marks a 1 flag and frame
        // 1 a 0.
        for (int i = 0; i < Strings.spamTypeNames.length; i++) {
            int iconX = rowX + 5;
            Fonts.regularFont.drawText(painter, Strings.spamTypeNames[i],
                    iconX + 14, rowY, 0);
            painter.drawRegion(View.slotSheet, 0, 0, 20, 20,
                    0, iconX, rowY + 6,
                    3);
            if (spamFlags[i] == 1) {
                View.statusIcons.drawFrame(2, iconX, rowY + 5, 0,
                        3, painter);
            } else {
                View.statusIcons.drawFrame(1, iconX, rowY + 5, 0,
                        3, painter);
            }
            rowY += this.rowHeight;
        }
        this.paintMessage(painter);
        GameScreen.resetClip(painter);
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                MenuItem item = (MenuItem) this.items.get(i);
                item.render(painter, item.x, item.y);
            }
        }
    }

    /**
     * Skill slots 1 and 3 move the selection up and down within the seven rows, and key 5 flips
     * the selected flag. Each input is released once handled, and only one is handled per call.
     */
    public final void handleInput() {
        if (GameScreen.isSkillSlotHeld(1)) {
            if (this.itemSpacing > 0) {
                this.itemSpacing--;
            }
            GameScreen.releaseSkillSlot(1);
        } else if (GameScreen.isSkillSlotHeld(3)) {
            if (this.itemSpacing < spamFlags.length - 1) {
                this.itemSpacing++;
            }
            GameScreen.releaseSkillSlot(3);
        } else if (GameScreen.keyHeld[5]) {
            GameScreen.clearSecondaryFlag(5);
            if (spamFlags[this.itemSpacing] == 1) {
                spamFlags[this.itemSpacing] = 0;
            } else {
                spamFlags[this.itemSpacing] = 1;
            }
        }
        this.updateBase();
    }

    /**
     * Hit rows start 5 pixels below the top and are each rowHeight tall, so with top 100 a touch
     * at y 130 lands in row 1. The first hit flips that flag, shows its key text, selects the row
     * and returns, so super.updateItems is skipped for that touch.
     */
    public final void updateItems() {
        int rowY = this.top + 5;
        int listX = this.left;
        for (int i = 0; i < spamFlags.length; i++) {
            int hitX = listX + 5;
            int hitY = rowY;
            int hitW = this.width - 25;
            int hitH = this.rowHeight;
            if (GameScreen.isTouchInAlt(hitX, hitY, hitW, hitH)) {
                if (spamFlags[i] == 1) {
                    spamFlags[i] = 0;
                } else {
                    spamFlags[i] = 1;
                }
                GameScreen.pointerUp = false;
                this.setMessage(Strings.spamTypeKeys[i]);
                this.itemSpacing = i;
                return;
            }
            rowY += this.rowHeight;
        }
        super.updateItems();
    }

    /**
     * Returns false when the flags are missing or the index is outside the array. A 1 at index 0
     * allows everything; otherwise a 1 at the index blocks it. For type 1 with a 0 flag: while
     * FriendsWindow.active, the message is blocked only when text equals a friend's name;
     * otherwise it is allowed and a one-time notice, remembered by warned, is sent to the server.
     */
    public static boolean isAllowed(int index, String text) {
        if (spamFlags == null) {
            return false;
        }
        if (index >= 0 && index < spamFlags.length) {
            if (spamFlags[0] == 1) {
                return true;
            }
            if (spamFlags[index] == 1) {
                return false;
            }
            if (index == 1) {
                if (FriendsWindow.active) {
                    for (int i = 0; i < Player2.vecFriendList.size(); i++) {
                        InventoryItem friend;
                        if ((friend = (InventoryItem) Player2.vecFriendList.get(i))
                                .name.compareTo(text) == 0) {
                            return false;
                        }
                    }
                    return true;
                }
                if (!warned) {
                    Network.getInstance().sendSpamFilter((byte) 2, 0);
                    warned = true;
                }
                return true;
            }
            if (spamFlags[index] == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the last flag is saved, as a single byte under SUB_SPAM; nothing happens before
     * initLayout has created the flags.
     */
    public static void sendSpamFlags() {
        if (spamFlags == null) {
            return;
        }
        MathUtil.saveSetting("SUB_SPAM", new byte[]{
                (byte) spamFlags[spamFlags.length - 1]});
    }

    static {
        Static.regClass(105);
        cinitclone();
    }

    public static void cinitclone() {
        warned = false;
    }

    /**
     * Returns to the state before initLayout, so isAllowed returns false and the notice can be
     * sent again.
     */
    public static void clears() {
        spamFlags = null;
        warned = false;
    }
}
