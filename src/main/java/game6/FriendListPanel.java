/*
 * Shows a scrollable list of InventoryItem entries, one 30-pixel row each, with name, status,
 * level, points, portrait and class icon. layout must run first, since it builds the DragScroller
 * and both buttons that draw, tick, processInput and handleNavigation use. Action 0 opens an
 * ItemUseDialog for the selected entry. Action 1 sends request 17 and sets the shared static
 * pauseTicks to 40; while it stays positive, draw shows only an animated icon and tick counts it
 * down. Touching a row or pulling the list down calls activate on these same buttons.
 */
package game6;

public final class FriendListPanel extends Panel {

    private Widget2 openButton;
    private Widget2 backButton;
    private int selectedRow;
    private int itemCount;
    /**
     * Shared by every instance; while positive, draw skips the rows and processInput ignores the
     * pull-down. cinitclone, resetPause and clears all reset it to 0.
     */
    public static int pauseTicks;

    static {
        Static.regClass(64);
        cinitclone();
    }

    public static void cinitclone() {
        pauseTicks = 0;
    }

    /**
     * The type argument is ignored; this panel always passes 4 to Panel.
     */
    public FriendListPanel(String title, byte type) {
        super(title, (byte) 4);
    }

    public final void layout(int x, int y, int width, int height, int padding, int margin) {
        this.posX = x;
        this.posY = y;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.margin = margin;
        lineHeight = 30;
        // The scroll range is rows times 30 minus the visible height, e.g. 5 items in a 120-high
        // panel give 150 - 120 = 30; it reflects the item count at this moment, and
        // updateScrollBounds recomputes it later.
        this.scroll = new DragScroller(x, y, width, height, lineHeight, 0, this.items.size() * lineHeight - height, true);
        this.openButton = new Widget2(Strings.openLabel, 0, this);
        this.backButton = new Widget2(Strings.backLabel, 1, this);
        // Without pointer events the two buttons become the key-driven active and secondary
        // actions; with pointer events they are reached through processInput instead.
        if(!MainCanvas.hasPointerEvents) {
            this.activeButton = this.openButton;
            this.secondaryButton = this.backButton;
        }

        this.defaultButton = this.openButton;
    }

    public final void resetPause() {
        pauseTicks = 0;
    }

    public final void handleAction(int action, int arg) {
        switch(action) {
        case 0:
            // The bounds check keeps a selectedIndex of -1, or one past a list that has shrunk,
            // from reaching items.get.
            if(this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
                InventoryItem entry = (InventoryItem)this.items.get(this.selectedIndex);
                ItemUseDialog dialog;
                MainCanvas.openWindow(dialog = new ItemUseDialog(entry));
            }
            return;
        case 1:
            // Request 17 carries no text and a zero value.
            Network.getInstance().sendRequest((byte) 17, "", 0, (byte) 0);
            // wait for the server's answer
            pauseTicks = 40;
            break;
        default:
            break;
        }

    }

    public final void draw(GameGraphics graphics) {
        graphics.setClip(this.posX - this.padding, this.posY - 2, this.width + (this.padding << 1), this.height + 2);
        graphics.translate(0, -this.scroll.offset);
        this.selectedRow = 0;
        this.itemCount = 0;
        if(this.items != null) {
            this.itemCount = this.items.size();
        }

        if(pauseTicks > 0) {
            // The frame index advances every 6 canvas frames and wraps at the sprite's frame
            // count; returning here also skips super.draw.
            PopupDialog.iconSprite.drawFrame(MainCanvas.frameCounter / 6 % PopupDialog.iconSprite.frameCount, this.posX + this.width / 2, this.posY + this.height / 2, 0, 3, graphics);
            return;
        }

        // Runs to itemCount inclusive; the range test on the next line filters out the extra
        // index.
        for(int row = 0; row <= this.itemCount; ++row) {
            if(row < this.items.size() && row >= 0) {
                InventoryItem entry = (InventoryItem)this.items.get(row);
                int rowY = this.posY + row * lineHeight;
                // own entry uses its own frame style
                int frameStyle = entry.name.compareTo(GameScreen.session.playerName) == 0 ? 5 : 4;
                drawSectionFrame(graphics, (byte) frameStyle, (byte) -1, 0, lineHeight - 2, rowY, row == this.selectedIndex);
                int boxX = this.posX - 2;
                int boxWidth = this.width + 4;
                graphics.drawImage(PacketHandler2.rowFrameImage, boxX + boxWidth - 47, rowY - 1 + 2, 0);
                int color;
                // Style 5, the player's own row, gets its own fill color; style 4 and any other
                // value share one color.
                switch(frameStyle) {
                case 4:
                    color = -6790581;
                    break;
                case 5:
                    color = -12537804;
                    break;
                default:
                    color = -6790581;
                    break;
                }

                graphics.setColor(color);
                // The colored box sits 51 pixels in from the right edge of the row box, which is
                // the panel widened by 2 pixels on each side.
                graphics.fillRect(boxX + boxWidth - 51, rowY - 1 + 17, 22, 9);
                graphics.drawImage(PacketHandler2.rowIconImage, boxX + boxWidth - 28, rowY - 1 + 1, 0);
                PacketHandler2.drawText(graphics, entry.name, this.posX + (this.padding << 1) + 16, rowY + this.padding / 2, 0, 0, 7);
                Fonts.headerFont.drawString(graphics, InventoryItem.formatStatus(entry.status), this.posX + (this.padding << 1) + 16 + 6, rowY + MainCanvas.lineSpacing - 1, 0);
                // Level and points are placed 40 and 15 pixels in from that same widened right
                // edge.
                Fonts.plainFont.drawString(graphics, (new StringBuffer()).append(entry.level).toString(), this.posX - 2 + this.width + 4 - 40, rowY + 15, 2);
                Fonts.highlightFont.drawString(graphics, (new StringBuffer()).append(entry.points).toString(), this.posX - 2 + this.width + 4 - 15, rowY + 7, 2);
                Player2.drawPortrait(graphics, entry.avatarHead, entry.avatarHair, entry.avatarBody, this.posX + (this.padding << 1) + 2, rowY + this.padding + 45, 2);
                PacketHandler2.classIconSprite.drawFrame(entry.classId, this.posX + (this.padding << 1) + 16 + 1, rowY + this.padding + MainCanvas.lineSpacing, 0, 3, graphics);
            }
        }

        super.draw(graphics);
    }

    public final void tick() {
        this.scroll.update();
        if(pauseTicks > 0) {
            --pauseTicks;
        }

    }

    public final void processInput() {
        this.scroll.handleInput();
        if(MainCanvas.pointerDragged && this.items.size() > 0 && MainCanvas.isPointInRect(this.posX, this.posY, this.width, this.height)) {
            MainCanvas.pointerDragged = false;
            int row;
            // Content y is pointerY minus posY plus the scroll offset, divided by the row height;
            // e.g. pointerY = posY + 70 with offset 20 gives 90 / 30 = row 3. The pointer flag is
            // cleared above so the event is consumed here.
            if((row = (MainCanvas.pointerY - this.posY + this.scroll.offset) / lineHeight) >= 0 && row < this.items.size()) {
                this.selectedIndex = row;
                this.openButton.activate();
            }
        }

        // pulling the list down past one row triggers a refresh
        if(MainCanvas.pointerPressed && this.scroll.offset < -lineHeight && pauseTicks <= 0) {
            this.backButton.activate();
            MainCanvas.pointerPressed = false;
        }

    }

    public final void handleNavigation() {
        int previous = this.selectedIndex;
        // Key groups 2 and 8 move the selection up or down one row, clamped to the list; each
        // group is released before the move.
        if(MainCanvas.heldKeys[2]) {
            MainCanvas.releaseKeyGroup(2);
            if(this.selectedIndex > 0) {
                --this.selectedIndex;
            }
        } else if(MainCanvas.heldKeys[8]) {
            MainCanvas.releaseKeyGroup(8);
            if(this.selectedIndex < this.items.size() - 1) {
                ++this.selectedIndex;
            }
        }

        if(previous != this.selectedIndex) {
            // Places the selected row a quarter of the panel height below the top; e.g. row 4 in a
            // 120-high panel targets 4 * 30 - 30 = 90.
            int target = this.selectedIndex * this.lineHeight - this.height / 4;
            this.scroll.setPosition(target);
        }

        super.handleNavigation();
        this.afterNavigation();
    }

    public final void updateScrollBounds() {
        int bound;
        // Only a positive bound is stored, so a list that fits the panel leaves the previous
        // maxPos in place.
        if((bound = this.items.size() * lineHeight - this.height) > 0) {
            this.scroll.maxPos = bound;
        }

    }

    public static void clears() {
        pauseTicks = 0;
    }
}
