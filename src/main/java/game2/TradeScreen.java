/*
 * Runs a two-party trade view on top of UpgradeScreen: the player's inventory grid beside eight
 * offer slots, four for each party. layoutSlots computes the shared static grid metrics, slot
 * coordinates, scroller, label anchors and buttons that the drawing and input methods read, so it
 * has to run before them. highlightMode holds the selection mode, 0 for the inventory grid and 1
 * for the offer slots. After each move, updateSelection rebuilds the focused item and the button
 * set. Button codes reach handleAction and become Audio.getInstance().send messages, sometimes
 * after an amount or text prompt; sent text comes back through pendingText, which tick turns into
 * speech bubbles.
 */
package game2;

public final class TradeScreen extends UpgradeScreen {
    /**
     * Data holders for the two parties. name, gold, status, offerItems, pendingText and bubble are
     * the parts read and written here.
     */
    public Character playerSide;
    public Character otherSide;
    /**
     * Text anchors set by layoutSlots: 0 is the player name, 1 the player gold, 2 the other
     * party's name and 3 their gold.
     */
    private int[][] slotPositions2;
    private Widget acceptButton;
    private Widget declineButton;
    private Widget removeButton;
    private Widget confirmButton3;
    private Widget cancelButton;
    private Widget closeButton2;
    /**
     * One dialog serves both the amount prompt and the text prompt. It is replaced with a new
     * DialogBox after each answer.
     */
    private DialogBox confirmDialog;
    /**
     * Top-left of the offer column. The slot grid, labels, status rectangles and bubbles are all
     * measured from this point.
     */
    private int originX;
    private int originY;
    public static TradeScreen instance;

    static {
        Static.regClass(102);
        cinitclone();
    }

    public TradeScreen(final byte kind, final int slotId) {
        super((byte)6, 1);
    }
    
    public final void layoutSlots(final byte kind, final int slotId) {
        // Shrinks cells so a row of eight fits in width - 30. For example, width 230 with cellSize
        // 30 gives 240 > 200, so cellSize becomes 25.
        if (TradeScreen.cellSize << 3 > TradeScreen.width - 30) {
            TradeScreen.cellSize = (TradeScreen.width - 30) / 8;
        }
        // Trims gridWidth to whole cells (170 with cellSize 25 becomes 150), so columns below
        // divides evenly.
        TradeScreen.gridWidth -= TradeScreen.gridWidth % TradeScreen.cellSize;
        // (cellSize + 2) << 1 is half of a four-slot row with its 2-pixel gaps. The row is
        // therefore centred in the space right of the grid, then moved 5 pixels right.
        this.originX = TradeScreen.panelX + TradeScreen.gridWidth + (TradeScreen.width - TradeScreen.gridWidth) / 2 - (TradeScreen.cellSize + 2 << 1) + 5;
        this.originY = TradeScreen.gridY;
        // Player name sits above slot row 0 and player gold just below it. The other party's name
        // sits above slot row 1 and their gold just below that.
        this.slotPositions2 = Table.create(4, 2);
        this.slotPositions2[0][0] = this.originX;
        this.slotPositions2[0][1] = this.originY;
        this.slotPositions2[1][0] = this.originX;
        this.slotPositions2[1][1] = this.originY + 18 + TradeScreen.cellSize + 1;
        this.slotPositions2[2][0] = this.originX;
        this.slotPositions2[2][1] = this.originY + 18 + TradeScreen.cellSize + 13;
        this.slotPositions2[3][0] = this.originX;
        this.slotPositions2[3][1] = this.originY + 18 + TradeScreen.cellSize + 15 + TradeScreen.cellSize + 18;
        TradeScreen.slotPositions = Table.create(8, 2);
        // Slots 0 to 3 form the player's row and 4 to 7 the other party's row, 30 + cellSize
        // lower. With cellSize 25, slot 5 sits at originX + 27, originY + 70.
        for (int i1 = 0; i1 < TradeScreen.slotPositions.length; ++i1) {
            TradeScreen.slotPositions[i1][0] = this.originX + i1 % 4 * (TradeScreen.cellSize + 2);
            TradeScreen.slotPositions[i1][1] = this.originY + 15 + i1 / 4 * (30 + TradeScreen.cellSize);
        }
        TradeScreen.columns = TradeScreen.gridWidth / TradeScreen.cellSize;
        // Rows needed for the inventory, by ceiling division. 13 items in 6 columns give 12 / 6 +
        // 1 = 3. 0 items give -1 / 6 + 1 = 1, because Java integer division truncates toward zero.
        final int scrollArea = (Player.itemCount - 1) / TradeScreen.columns + 1;
        final int i1 = scrollArea * TradeScreen.cellSize - TradeScreen.gridHeight;
        TradeScreen.scrollArea = new SwipeScroller(TradeScreen.gridX, TradeScreen.gridY, TradeScreen.gridWidth, TradeScreen.gridHeight, 0, 0, i1, true);
        this.playerSide = new Character();
        this.playerSide.name = GameScreen.localPlayer.name;
        // Names longer than 12 characters are cut to their first 8 characters plus "...".
        if (this.playerSide.name.length() > 12) {
            this.playerSide.name = String.valueOf(GameScreen.localPlayer.name.substring(0, 8)) + "...";
        }
        this.otherSide = new Character();
        this.confirmDialog = new DialogBox();
        // Each widget's code selects the matching case in handleAction; the close widget uses -1.
        TradeScreen.actionButton = new Widget(Strings.offerLabel, 0, this);
        this.declineButton = new Widget(Strings.declineLabel, 1, this);
        this.acceptButton = new Widget(Strings.acceptLabel, 2, this);
        this.removeButton = new Widget(Strings.removeLabel, 4, this);
        this.cancelButton = new Widget(Strings.cancelLabel, 5, this);
        this.confirmButton3 = new Widget(Strings.confirmLabel, 6, this);
        this.closeButton2 = new Widget(Strings.menuLabel, 8, this);
        TradeScreen.closeButton = new Widget(Strings.closeLabel, -1, this);
        // With a pointer, close sits at the panel's top-right corner and the action buttons get
        // fixed spots along the bottom under the offer column. Decline, accept and the confirm
        // icon are added to buttons.
        if (MainCanvas.pointerSupported) {
            TradeScreen.closeButton.setTextAndBounds(TradeScreen.panelX + TradeScreen.width - 15, TradeScreen.panelY - 15 + 10 + 8, ActionPanel.fontLarge, "");
            this.declineButton.setTextAndBounds(TradeScreen.panelX + TradeScreen.gridWidth + (TradeScreen.width - TradeScreen.gridWidth) / 2 - 4 + Widget.defaultWidth / 2 + 7, TradeScreen.panelY + this.height - Widget.defaultHeight / 2 - 5, null, this.declineButton.text);
            this.acceptButton.setTextAndBounds(TradeScreen.panelX + TradeScreen.gridWidth + (TradeScreen.width - TradeScreen.gridWidth) / 2 - Widget.defaultWidth / 2 + 4 + 7, TradeScreen.panelY + this.height - Widget.defaultHeight / 2 - 5, null, this.acceptButton.text);
            TradeScreen.buttons.add(this.declineButton);
            TradeScreen.buttons.add(this.acceptButton);
            this.cancelButton.setTextAndBounds(TradeScreen.panelX + TradeScreen.gridWidth + (TradeScreen.width - TradeScreen.gridWidth) / 2 + Widget.defaultWidth / 2 - 4, TradeScreen.panelY + this.height - Widget.defaultHeight / 2 - 5, null, this.cancelButton.text);
            this.removeButton.setTextAndBounds(TradeScreen.panelX + TradeScreen.gridWidth + (TradeScreen.width - TradeScreen.gridWidth) / 2 - Widget.defaultWidth / 2 + 4 + 5, TradeScreen.panelY + this.height - Widget.defaultHeight / 2 - 5, null, this.removeButton.text);
            final int a1 = Fonts.normal.width(this.playerSide.name);
            // The confirm button becomes an icon placed just right of the player's name, using the
            // name's drawn width.
            this.confirmButton3.setLabel(this.originX + a1 + 13, this.originY + 4, Cursor.labelIcons[1], "", 2);
            TradeScreen.buttons.add(this.confirmButton3);
            this.resetWidgets();
        }
        TradeScreen.slotItems = new Item[TradeScreen.slotPositions.length];
        TradeScreen.title = Strings.removeLabel;
        // Without a pointer, the soft keys start as close and the offer action.
        if (!MainCanvas.pointerSupported) {
            TradeScreen.defaultButton = TradeScreen.closeButton;
            TradeScreen.secondButton = TradeScreen.actionButton;
        }
        TradeScreen.primaryButton = TradeScreen.actionButton;
        TradeScreen.backButton = this.closeButton2;
        TradeScreen.exitButton = TradeScreen.closeButton;
    }
    
    private void resetWidgets() {
        for (int i = 0; i < TradeScreen.buttons.size(); ++i) {
            final Widget button;
            (button = (Widget)TradeScreen.buttons.get(i)).stacks = 1;
        }
    }
    
    public final void handleAction(final int i, final int i1) {
        switch (i) {
            // Close: opens the parent's own parent when there is a parent screen, otherwise closes
            // MainCanvas.player. In both cases it then sends command 5.
            case -1: {
                if (this.parentScreen != null) {
                    this.parentScreen.openChild(this.parentScreen.parentScreen);
                }
                else {
                    MainCanvas.player.close();
                }
                Audio.getInstance().send((byte)5, (short)0, (byte)0, 1, "");
                break;
            }
            case 0: {
                if (TradeScreen.selectedItem != null) {
                    // Category 3 items and items already in the player's offer are sent at once
                    // with amount 1. Any other item first opens the amount prompt, whose Yes
                    // widget carries code 3 and flag 1.
                    if (TradeScreen.selectedItem.category == 3 || this.isOffered(TradeScreen.selectedItem)) {
                        Audio.getInstance().send((byte)1, TradeScreen.selectedItem.itemId, TradeScreen.selectedItem.category, 1, "");
                    }
                    else {
                        this.confirmDialog.showMessage(Strings.confirmMessage, new Widget(Strings.yesLabel, 3, 1, this), true, Strings.confirmTitle);
                        MainCanvas.overlay = this.confirmDialog;
                    }
                    break;
                }
                break;
            }
            case 1: {
                Audio.getInstance().send((byte)3, (short)0, (byte)0, 1, "");
                break;
            }
            // Opens the same amount prompt with flag 0, so code 3 sends the amount with id 0 and
            // category 6 rather than for a selected item.
            case 2: {
                this.confirmDialog.showMessage(Strings.quantityPrompt, new Widget(Strings.yesLabel, 3, 0, this), true, Strings.acceptLabel);
                MainCanvas.overlay = this.confirmDialog;
                break;
            }
            case 3: {
                // Unparsable or negative input becomes 0, so the amount sent is never negative.
                int n = 0;
                int int1;
                try {
                    if ((int1 = Integer.parseInt(this.confirmDialog.inputField.getText())) < 0) {
                        int1 = 0;
                    }
                }
                catch (Exception ex) {
                    int1 = 0;
                }
                // i1 is the flag given to the Yes widget: 0 when it came from code 2, 1 when it
                // came from code 0.
                if (i1 == 0) {
                    Audio.getInstance().send((byte)1, (short)n, (byte)6, int1, "");
                }
                else if (i1 == 1) {
                    Audio.getInstance().send((byte)1, TradeScreen.selectedItem.itemId, TradeScreen.selectedItem.category, int1, "");
                }
                MainCanvas.closeAllOverlays();
                this.confirmDialog = new DialogBox();
                break;
            }
            case 4: {
                Audio.getInstance().send((byte)4, (short)0, (byte)0, 1, "");
                break;
            }
            case 5: {
                Audio.getInstance().send((byte)5, (short)0, (byte)0, 1, "");
                if (this.parentScreen != null) {
                    this.parentScreen.openChild(this.parentScreen.parentScreen);
                    break;
                }
                MainCanvas.player.close();
                break;
            }
            case 6: {
                this.confirmDialog.showMessage(Strings.renamePrompt, new Widget(Strings.okLabel, 7, this), false, Strings.confirmLabel);
                MainCanvas.overlay = this.confirmDialog;
                break;
            }
            // Non-empty text is sent as command 2 and also set as the player's pendingText, so the
            // next tick shows it in the player's bubble. Empty input only closes the prompt.
            case 7: {
                String text;
                if ((text = this.confirmDialog.inputField.getText()) != null && text.length() > 0) {
                    Audio.getInstance().send((byte)2, (short)0, (byte)0, 1, text);
                    this.playerSide.pendingText = text;
                }
                MainCanvas.closeAllOverlays();
                this.confirmDialog = new DialogBox();
                break;
            }
            // Builds the submenu by playerSide.status: 0 offers accept and decline, 1 offers
            // remove and cancel, 2 offers only cancel. The confirm button gets its label while the
            // menu is open.
            case 8: {
                final ObjectList list = new ObjectList();
                this.confirmButton3.text = Strings.confirmLabel;
                list.add(this.confirmButton3);
                if (this.playerSide.status == 0) {
                    list.add(this.acceptButton);
                    list.add(this.declineButton);
                }
                else if (this.playerSide.status == 1) {
                    list.add(this.removeButton);
                    list.add(this.cancelButton);
                }
                else if (this.playerSide.status == 2) {
                    list.add(this.cancelButton);
                }
                MainCanvas.subMenu.showButtons(list, 2, Strings.tradeMenuTitle);
                break;
            }
        }
    }
    
    /**
     * Draws both parties' names and gold at the slotPositions2 anchors, then outlines each party's
     * offer row by status. A status above 0 draws one rectangle, and status 2 adds a second one a
     * pixel further out.
     */
    public final void drawBackground(final Painter painter) {
        Fonts.normal.drawString(painter, this.playerSide.name, this.slotPositions2[0][0], this.slotPositions2[0][1], 0);
        Images.goldSprite.drawTile(0, this.slotPositions2[1][0] + Images.goldSprite.cellWidth / 2, this.slotPositions2[1][1] + 5, 0, 3, painter);
        Fonts.bold.drawString(painter, Images.formatNumber(this.playerSide.gold), this.slotPositions2[1][0] + Images.goldSprite.cellWidth + 1, this.slotPositions2[1][1], 0);
        Fonts.normal.drawString(painter, this.otherSide.name, this.slotPositions2[2][0], this.slotPositions2[2][1], 0);
        Images.goldSprite.drawTile(0, this.slotPositions2[3][0] + Images.goldSprite.cellWidth / 2, this.slotPositions2[3][1] + 5, 0, 3, painter);
        Fonts.bold.drawString(painter, Images.formatNumber(this.otherSide.gold), this.slotPositions2[3][0] + Images.goldSprite.cellWidth + 1, this.slotPositions2[3][1], 0);
        if (this.playerSide.status > 0) {
            painter.setColor(-65536);
            // The player's row is at originY + 15 and the other row at originY + 45 + cellSize,
            // which equals 15 + (30 + cellSize) as in slotPositions. (cellSize + 2) << 2 spans
            // four slots and their gaps.
            painter.drawRect(this.originX - 2, this.originY - 2 + 15, (TradeScreen.cellSize + 2 << 2) + 4, TradeScreen.cellSize + 4);
        }
        if (this.playerSide.status == 2) {
            painter.setColor(-16776961);
            painter.drawRect(this.originX - 3, this.originY - 3 + 15, (TradeScreen.cellSize + 2 << 2) + 6, TradeScreen.cellSize + 6);
        }
        if (this.otherSide.status > 0) {
            painter.setColor(-65536);
            painter.drawRect(this.originX - 2, this.originY - 2 + 45 + TradeScreen.cellSize, (TradeScreen.cellSize + 2 << 2) + 4, TradeScreen.cellSize + 4);
        }
        if (this.otherSide.status == 2) {
            painter.setColor(-16776961);
            painter.drawRect(this.originX - 3, this.originY - 3 + 45 + TradeScreen.cellSize, (TradeScreen.cellSize + 2 << 2) + 6, TradeScreen.cellSize + 6);
        }
    }
    
    /**
     * Draws all eight empty frames, then the player's offers from slot 0 and the other party's
     * from slot 4. Category 3 items get an underlay beneath their icon.
     */
    public final void drawSlots(final Painter painter) {
        for (int i = 0; i < TradeScreen.slotPositions.length; ++i) {
            Images.drawSlotFrame(painter, TradeScreen.slotPositions[i][0], TradeScreen.slotPositions[i][1], TradeScreen.cellSize, TradeScreen.cellSize, (byte)1, 3);
        }
        for (int i = 0; i < this.playerSide.offerItems.size(); ++i) {
            final Item item;
            if ((item = (Item)this.playerSide.offerItems.get(i)).category == 3) {
                item.drawUnderlay(painter, TradeScreen.slotPositions[i][0] + TradeScreen.cellSize / 2, TradeScreen.slotPositions[i][1] + TradeScreen.cellSize / 2, TradeScreen.cellSize);
            }
            item.drawIcon(painter, TradeScreen.slotPositions[i][0] + TradeScreen.cellSize / 2, TradeScreen.slotPositions[i][1] + TradeScreen.cellSize / 2, TradeScreen.cellSize);
        }
        for (int i = 0; i < this.otherSide.offerItems.size(); ++i) {
            final Item item;
            if ((item = (Item)this.otherSide.offerItems.get(i)).category == 3) {
                item.drawUnderlay(painter, TradeScreen.slotPositions[i + 4][0] + TradeScreen.cellSize / 2, TradeScreen.slotPositions[i + 4][1] + TradeScreen.cellSize / 2, TradeScreen.cellSize);
            }
            item.drawIcon(painter, TradeScreen.slotPositions[i + 4][0] + TradeScreen.cellSize / 2, TradeScreen.slotPositions[i + 4][1] + TradeScreen.cellSize / 2, TradeScreen.cellSize);
        }
        // The selection frame is drawn only in slot mode. Small screens get a single outline
        // instead of two.
        if (TradeScreen.highlightMode == 1) {
            for (int i = 0; i < TradeScreen.slotPositions.length; ++i) {
                if (TradeScreen.selectedIndex == i) {
                    painter.setColor(-1);
                    painter.drawRect(TradeScreen.slotPositions[i][0] + 1, TradeScreen.slotPositions[i][1] + 1, TradeScreen.cellSize - 2, TradeScreen.cellSize - 2);
                    if (!MainCanvas.smallScreen) {
                        painter.drawRect(TradeScreen.slotPositions[i][0] + 2, TradeScreen.slotPositions[i][1] + 2, TradeScreen.cellSize - 4, TradeScreen.cellSize - 4);
                    }
                }
            }
        }
    }
    
    public final void drawForeground(final Painter painter) {
        if (this.playerSide.bubble != null) {
            this.playerSide.bubble.drawBubble(painter);
        }
        if (this.otherSide.bubble != null) {
            this.otherSide.bubble.drawBubble(painter);
        }
    }
    
    public final void drawItemOverlay(final Painter painter, final Item item, final int x, final int y) {
        // Items with a nonzero rarity get the rarity icon, cropped to one cell.
        if (item.rarity != 0) {
            painter.drawRegion(Images.rarityIcon, 0, 0, TradeScreen.cellSize, TradeScreen.cellSize, 0, x, y, 3);
        }
    }
    
    public final void drawMatchMarker(final Painter painter, final int x, final int y, final Item item) {
        if (this.isOffered(item)) {
            // The icon is loaded the first time it is needed. That call draws nothing, and the
            // marker appears from the next draw on.
            if (Images.tradeIcon == null) {
                Images.tradeIcon = SpriteImage.loadResource("/interface/icontrade2.png");
                return;
            }
            painter.drawImage(Images.tradeIcon, x, y, 36);
        }
    }
    
    public final void tick() {
        super.tick();
        this.flushMessage(this.playerSide);
        this.flushMessage(this.otherSide);
        // With a pointer, the confirm button's label is set only while the code 8 submenu shows
        // it. Once the menu closes, the label is cleared back to the empty text it got in
        // layoutSlots.
        if (MainCanvas.pointerSupported && !MainCanvas.subMenu.menuOpen && this.confirmButton3.text.length() > 0) {
            this.confirmButton3.text = "";
        }
    }
    
    public final void handleKeys() {
        int n = 0;
        // Grid mode: the selection is an index into Player.inventory, laid out in rows of columns
        // cells.
        if (TradeScreen.highlightMode == 0) {
            if (MainCanvas.isActionHeld(0)) {
                --TradeScreen.selectedIndex;
                MainCanvas.releaseActionKeys(0);
                n = 1;
            }
            else if (MainCanvas.isActionHeld(2)) {
                // Moving right stops at the last column or the last item and jumps to slot mode at
                // slot 0 instead. For example, with 6 columns, index 5 jumps.
                if (TradeScreen.selectedIndex % TradeScreen.columns != TradeScreen.columns - 1 && TradeScreen.selectedIndex < Player.inventory.size() - 1) {
                    ++TradeScreen.selectedIndex;
                }
                else {
                    TradeScreen.highlightMode = 1;
                    TradeScreen.selectedIndex = 0;
                }
                MainCanvas.releaseActionKeys(2);
                n = 1;
            }
            else if (MainCanvas.isActionHeld(1)) {
                if (TradeScreen.selectedIndex >= TradeScreen.columns) {
                    TradeScreen.selectedIndex -= TradeScreen.columns;
                }
                MainCanvas.releaseActionKeys(1);
                n = 1;
            }
            else if (MainCanvas.isActionHeld(3)) {
                // Moves down a row only if an item exists there. With 13 items and 6 columns this
                // is allowed from index 6 but not from index 7.
                if (TradeScreen.selectedIndex < Player.inventory.size() - TradeScreen.columns) {
                    TradeScreen.selectedIndex += TradeScreen.columns;
                }
                MainCanvas.releaseActionKeys(3);
                n = 1;
            }
        }
        else if (TradeScreen.highlightMode == 1) {
            if (MainCanvas.isActionHeld(0)) {
                // Moving left from the first slot of either row returns to grid mode at item 0.
                if (TradeScreen.selectedIndex % 4 == 0) {
                    TradeScreen.highlightMode = 0;
                    TradeScreen.selectedIndex = 0;
                }
                else {
                    --TradeScreen.selectedIndex;
                }
                MainCanvas.releaseActionKeys(0);
                n = 1;
            }
            else if (MainCanvas.isActionHeld(2)) {
                // Moving right past the fourth slot of a row is ignored and, unlike the other
                // moves, leaves the selection unrefreshed.
                if (TradeScreen.selectedIndex % 4 < 3) {
                    ++TradeScreen.selectedIndex;
                    n = 1;
                }
                MainCanvas.releaseActionKeys(2);
            }
            else if (MainCanvas.isActionHeld(1)) {
                if (TradeScreen.selectedIndex >= 4) {
                    TradeScreen.selectedIndex -= 4;
                }
                MainCanvas.releaseActionKeys(1);
                n = 1;
            }
            else if (MainCanvas.isActionHeld(3)) {
                // Up and down only switch rows; slot 5 goes up to 1, and slot 1 goes down to 5.
                if (TradeScreen.selectedIndex < 4) {
                    TradeScreen.selectedIndex += 4;
                }
                MainCanvas.releaseActionKeys(3);
                n = 1;
            }
        }
        // Any counted move rebuilds the focused item and buttons before the superclass handles the
        // keys.
        if (n != 0) {
            this.updateSelection();
        }
        super.handleKeys();
        this.updateIdle();
    }
    
    public final void handleTouch() {
        // A touch inside the inventory grid switches to grid mode. A touch on an offer slot
        // switches to slot mode and selects that slot.
        if (MainCanvas.isPointerInside(TradeScreen.gridX, TradeScreen.gridY, TradeScreen.gridWidth, TradeScreen.gridHeight)) {
            TradeScreen.highlightMode = 0;
        }
        else {
            for (int i = 0; i < TradeScreen.slotPositions.length; ++i) {
                if (MainCanvas.isPointerInside(TradeScreen.slotPositions[i][0], TradeScreen.slotPositions[i][1], TradeScreen.cellSize, TradeScreen.cellSize)) {
                    TradeScreen.highlightMode = 1;
                    TradeScreen.selectedIndex = i;
                    this.updateSelection();
                    break;
                }
            }
        }
        super.handleTouch();
    }
    
    public final void updateSelection() {
        this.pendingRefresh = false;
        if (TradeScreen.highlightMode == 0) {
            // In grid mode the index is bounded by the inventory's last item.
            TradeScreen.selectedIndex = Images.clamp(TradeScreen.selectedIndex, Player.inventory.size() - 1, false);
            if (!MainCanvas.pointerSupported) {
                // Key-driven devices scroll so the selected row's bottom edge sits half the screen
                // height down. For example, index 13 in 6 columns is row 2, giving 3 * cellSize -
                // height / 2.
                TradeScreen.scrollArea.setPosition((TradeScreen.selectedIndex / TradeScreen.columns + 1) * TradeScreen.cellSize - this.height / 2);
            }
        }
        if (TradeScreen.selectedIndex >= 0) {
            this.setButtons(this.buildSelectionInfo());
        }
    }
    
    public final ObjectList buildSelectionInfo() {
        ObjectList list = null;
        if (TradeScreen.highlightMode == 0) {
            final Item item;
            // A null inventory entry keeps the previously selected item.
            if ((item = (Item)Player.inventory.get(TradeScreen.selectedIndex)) != null) {
                TradeScreen.selectedItem = item;
            }
            if (TradeScreen.selectedItem != null) {
                // The action button reads the withdraw label for items already offered and the
                // offer label otherwise. The returned list comes from Item.getShopItems().
                TradeScreen.actionButton.text = Strings.offerLabel;
                if (this.isOffered(TradeScreen.selectedItem)) {
                    TradeScreen.actionButton.text = Strings.withdrawLabel;
                }
                list = Item.getShopItems();
            }
        }
        else if (TradeScreen.highlightMode == 1) {
            // Slot mode starts from no item, so an empty slot leaves selectedItem null and the
            // returned list stays null. Slots 0 to 3 read the player's offers and 4 to 7 the other
            // party's, each bounded by its list size.
            TradeScreen.selectedItem = null;
            if (TradeScreen.selectedIndex < 4) {
                Item item;
                if (TradeScreen.selectedIndex < this.playerSide.offerItems.size() && (item = (Item)this.playerSide.offerItems.get(TradeScreen.selectedIndex)) != null) {
                    TradeScreen.selectedItem = item;
                }
            }
            else {
                Item item;
                if (TradeScreen.selectedIndex < 8 && TradeScreen.selectedIndex - 4 < this.otherSide.offerItems.size() && (item = (Item)this.otherSide.offerItems.get(TradeScreen.selectedIndex - 4)) != null) {
                    TradeScreen.selectedItem = item;
                }
            }
        }
        return list;
    }
    
    /**
     * Replaces the button set from list, then adds the fixed trade buttons. With a pointer, list
     * itself becomes buttons, its first two entries get styles 1 and 2, and close, confirm and the
     * status buttons are appended to it.
     */
    public final void setButtons(final ObjectList list) {
        TradeScreen.secondButton = null;
        TradeScreen.firstButton = null;
        TradeScreen.buttons.clear();
        if (list != null) {
            if (MainCanvas.pointerSupported) {
                TradeScreen.buttons = list;
                for (int i = 0; i < TradeScreen.buttons.size(); ++i) {
                    Widget button = (Widget)TradeScreen.buttons.get(i);
                    if (i == 0) {
                        button = Images.applyStyle(button, 1);
                    }
                    if (i == 1) {
                        Images.applyStyle(button, 2);
                    }
                }
            }
            else {
                for (int i = 0; i < list.size(); ++i) {
                    final Widget button = (Widget)list.get(i);
                    if (i == 0) {
                        TradeScreen.firstButton = button;
                    }
                    if (i == 1) {
                        TradeScreen.secondButton = button;
                    }
                }
            }
        }
        // The status buttons follow playerSide.status as in the code 8 submenu: 0 gives decline
        // and accept, 1 gives remove and cancel, 2 gives cancel alone.
        if (MainCanvas.pointerSupported) {
            TradeScreen.buttons.add(TradeScreen.closeButton);
            TradeScreen.buttons.add(this.confirmButton3);
            if (this.playerSide.status == 0) {
                TradeScreen.buttons.add(this.declineButton);
                TradeScreen.buttons.add(this.acceptButton);
            }
            else if (this.playerSide.status == 1) {
                TradeScreen.buttons.add(this.removeButton);
                TradeScreen.buttons.add(this.cancelButton);
            }
            else if (this.playerSide.status == 2) {
                TradeScreen.buttons.add(this.cancelButton);
            }
        }
        else {
            TradeScreen.defaultButton = TradeScreen.closeButton;
            TradeScreen.secondButton = this.closeButton2;
        }
        this.resetWidgets();
    }
    
    public final boolean containsItem(final short n, final byte b) {
        return false;
    }
    
    public final void consumeMaterials() {
        this.pendingRefresh = false;
        this.updateSelection();
    }
    
    public final void updateStage() {
    }
    
    /**
     * Matches on both itemId and category, so the same id in another category counts as a
     * different item.
     */
    private boolean isOffered(final Item item) {
        for (int i = 0; i < this.playerSide.offerItems.size(); ++i) {
            final Item item2;
            if ((item2 = (Item)this.playerSide.offerItems.get(i)).itemId == item.itemId && item2.category == item.category) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Clears every button except close, then shows remove and cancel, plus the confirm icon with a
     * pointer. The --i step rechecks the entry that slid into index i after a removal.
     */
    public final void showTradeButtons() {
        for (int i = 0; i < TradeScreen.buttons.size(); ++i) {
            final Widget button;
            if ((button = (Widget)TradeScreen.buttons.get(i)) != TradeScreen.closeButton) {
                TradeScreen.buttons.remove(button);
                --i;
            }
        }
        TradeScreen.buttons.add(this.removeButton);
        TradeScreen.buttons.add(this.cancelButton);
        if (MainCanvas.pointerSupported) {
            TradeScreen.buttons.add(this.confirmButton3);
        }
        this.resetWidgets();
    }
    
    public final void showOfferButtons() {
        for (int i = 0; i < TradeScreen.buttons.size(); ++i) {
            final Widget button;
            if ((button = (Widget)TradeScreen.buttons.get(i)) != TradeScreen.closeButton) {
                TradeScreen.buttons.remove(button);
                --i;
            }
        }
        // Cancel is moved to the centre of the offer column, since it is the only action button
        // shown here.
        this.cancelButton.setTextAndBounds(TradeScreen.panelX + TradeScreen.gridWidth + (TradeScreen.width - TradeScreen.gridWidth) / 2, TradeScreen.panelY + this.height - Widget.defaultHeight / 2 - 5, null, this.cancelButton.text);
        TradeScreen.buttons.add(this.cancelButton);
        if (MainCanvas.pointerSupported) {
            TradeScreen.buttons.add(this.confirmButton3);
        }
        this.resetWidgets();
    }
    
    /**
     * Moves a party's pendingText into its bubble, creating the bubble on first use, and clears
     * pendingText so each text is shown once. An expired bubble is dropped so drawForeground skips
     * it.
     */
    private void flushMessage(final Character character) {
        if (character.pendingText != null) {
            final String text = character.pendingText;
            Character character2 = character;
            final String s = text;
            final TradeScreen tradeScreen = this;
            if (character2.bubble == null) {
                character2.bubble = new Bubble();
            }
            character2.bubble.setText(s, true);
            // Bubbles are centred so their left edge lands on originX, 5 pixels above the owner's
            // name anchor.
            if (character2 == tradeScreen.playerSide) {
                character2.bubble.setCenter(tradeScreen.originX + character2.bubble.bubbleWidth / 2, tradeScreen.slotPositions2[0][1] - 5);
            }
            else {
                character2.bubble.setCenter(tradeScreen.originX + character2.bubble.bubbleWidth / 2, tradeScreen.slotPositions2[2][1] - 5);
            }
            character.pendingText = null;
        }
        if (character.bubble != null && character.bubble.isExpired()) {
            character.bubble = null;
        }
    }
    
    public final void positionPopup() {
        if (TradeScreen.highlightMode == 0) {
            // Grid mode places the popup at the grid's left edge just below the selected row, less
            // the scroll offset.
            this.placePopup(TradeScreen.selectedItem, TradeScreen.gridX, TradeScreen.gridY + (TradeScreen.selectedIndex / TradeScreen.columns + 1) * TradeScreen.cellSize - TradeScreen.scrollArea.target + 4);
        }
        else if (TradeScreen.highlightMode == 1) {
            // Slot mode right-aligns the popup to the grid using the item's width, at the selected
            // slot row's height.
            this.placePopup(TradeScreen.selectedItem, TradeScreen.gridX + TradeScreen.gridWidth - TradeScreen.selectedItem.width, TradeScreen.gridY + 15 + TradeScreen.selectedIndex / 4 * (30 + TradeScreen.cellSize) - TradeScreen.scrollArea.target + 4);
        }
    }

    public static void cinitclone() {
    }

    /**
     * Drops the static instance reference.
     */
    public static void clears() {
        instance = null;
    }
}
