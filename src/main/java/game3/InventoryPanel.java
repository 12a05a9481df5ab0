/*
 * Shows a scrollable window of item rows, each with a per-row button, an amount, a price and the
 * item's own drawing. The constructor builds one button per item and lays out the header, list and
 * scrollbar. handleInput turns taps into row selection, and a second tap on the selected row opens
 * an item popup through useSelected. paint draws only the rows near the visible band, offset by
 * the shared scroller. update keeps the side scrollbar in step with that scroller. createScrollBar
 * must run before paint, handleInput or update, because all three read the scroller.
 */
package game3;

public final class InventoryPanel extends Window {

    /**
     * Static handle to a panel; clears resets it to null.
     */
    public static InventoryPanel instance;
    /**
     * Row buttons in the same order as items, so index i in one list matches index i in the other.
     */
    private ElementList buttons = new ElementList();

    /**
     * Width of the first row button, taken once and used as the button column width when centring
     * each row's drawing.
     */
    private int buttonColumnWidth = 0;
    private ScrollBar separator = new ScrollBar();
    private int labelWidth = 93;

    public InventoryPanel(ElementList itemList) {
        super((byte) 0, itemList, texts.windowTitle, 200, 180);

        if (!gameScreen.hasPointerEvents) {
            if (this.width > 160) {
                this.width = 160;
            }
            // The window is centred, so on a 176-wide screen with a 160-wide window, left is 8.
            this.left = (screen2.screenWidth - this.width) / 2;
        }

        this.headerHeight = 35;
        this.rowHeight = 53;
        // The list area fills the window below the header with a 10-pixel bottom margin; for a
        // 180-high window this gives 180 - 35 - 10 = 135.
        this.listHeight = this.height - this.headerHeight - 10;
        // Action buttons are rebuilt here, so those of the superclass are dropped and only the
        // ones added below are shown.
        this.actionButtons.clear();

        if (!gameScreen.hasPointerEvents) {
            this.actionButtons.add(closeButton);
        }

        if (gameScreen.hasPointerEvents) {
            this.titleButton.setLabelAt(this.left + 20 + this.width - 36, this.top + 16 + 8, battlePanel.panelBuffer, "");
        } else {
            this.actionButtons.add(this.titleButton);
        }

        this.menuItem.posX = 7;
        this.menuItem.posY = -1;

        for (int i = 0; i < this.items.size(); i++) {
            MenuItem button;
            Buff buff = (Buff) this.items.get(i);
            // The button's label and action code depend on the item's kind: 0 gives code 7, 1
            // gives code 8 with a dimmed look, and any other kind gives code 9 with a held look.
            if (buff.info.kind == 0) {
                button = new MenuItem(texts.labelNormal, 7, i, this);
            } else if (buff.info.kind == 1) {
                button = new MenuItem(texts.labelDimmed, 8, i, this);
                button.setModeDim();
            } else {
                button = new MenuItem(texts.labelHeld, 9, i, this);
                button.setModeHeld();
            }
            // Buttons sit at x = left + 150 and 39 pixels into their row; handleInput recomputes
            // the same Y, minus the scroll position, for hover checks, so the two formulas must
            // change together.
            button.setLabelAt(this.left + 150, this.top + this.headerHeight + this.rowHeight * i + 28 + 11, packetHandler.buttonIcon, button.label);
            this.buttons.add(button);
            if (this.buttonColumnWidth == 0) {
                this.buttonColumnWidth = button.width;
            }
        }
        
        setActions(this.actionButtons);
        // The side bar sits just right of the list and spans its height, less the scrollbar width.
        this.separator.setBounds(this.left + this.width - 20 + this.scrollbarWidth, this.top + this.headerHeight - 1, this.listHeight - this.scrollbarWidth, -7967666);
    }

    public final void handleAction(int action, int index) {
        switch (action) {
            // Code 8 is the one the constructor gives to buttons of kind 1; it selects that row
            // and sends an item action carrying the item's subType, then the superclass still
            // handles the action.
            case 8: {
                this.selectedIndex = index;
                Buff buff = (Buff) this.items.get(this.selectedIndex);
                network.getInstance().sendItemAction((byte) 1, (short) buff.info.subType);
            }

        }
        super.handleAction(action, index);
    }

    public final void useSelected() {
        // With an empty list there is nothing to show. Otherwise selectedIndex must be a valid
        // row, because it is read without a range check.
        if (this.items.size() == 0) {
            return;
        }
        this.selectedItem = (Buff) this.items.get(this.selectedIndex);
        if (this.selectedItem != null) {
            ElementList list;
            (list = new ElementList()).add(menuItem);
            gameScreen.secondaryPopup.show(list, 2, texts.itemInfoTitle);
        }
    }

    /**
     * Opens a popup titled with the send text. Without pointer events it holds the selected row's
     * button; with pointer events, or when there are no items, the popup opens with an empty list.
     */
    public final void sendSelectedItem() {
        ElementList list = new ElementList();
        String title = texts.sendTitle;
        if (this.items.size() > 0) {
            this.selectedItem = (Buff) this.items.get(this.selectedIndex);
            if (this.selectedItem != null && !gameScreen.hasPointerEvents) {
                list.add((MenuItem) this.buttons.get(this.selectedIndex));
            }
        }
        gameScreen.secondaryPopup.show(list, 2, title);
    }

    public final void paint(Painter painter) {
        // The parent window is painted first so this panel is drawn over it; when the profile
        // screen is current, only the parent is drawn.
        if (this.parent != null) {
            this.parent.paint(painter);
        }

        if (gameScreen.currentScene == gameScreen.profileScreen) {
            return;
        }
        gameScreen.setupClip(painter);
        drawHeader(painter);
        this.titleButton.render(painter, this.titleButton.anchorX, this.titleButton.anchorY);

        int rowX = this.left + 20;
        int rowY = this.top + this.headerHeight;

        drawOverlayBar(painter);

        if (!this.loading) {
            if (this.selectedIndex >= 0) {
                drawSelection(painter, rowX, rowY - 1, this.width - 40);
            }

            for (int i2 = 0; i2 < this.items.size(); i2++) {
                // A row is drawn only if it reaches into the list band when extended by one row
                // height on either side, so rows scrolled far out of view are skipped but partly
                // visible ones are kept.
                if (rowY - this.scroller.position + this.rowHeight >= this.headerHeight + this.top && rowY - this.scroller.position - this.rowHeight <= this.headerHeight + this.listHeight + this.top) {
                    drawItemRow(painter, (Buff) this.items.get(i2), rowX, rowY, i2, this.width - 40);
                }
                rowY += this.rowHeight;
            }
        } else {
            // While loading, a spinner replaces the rows; the frame advances once every 6 ticks of
            // the frame counter and wraps at the spinner's frame count.
            screen.loadingSpinner.drawFrame(gameScreen.frameCounter / 6 % screen.loadingSpinner.frameCount, this.left + this.width / 2, rowY + this.rowHeight, 0, 3, painter);
        }

        gameScreen.setupClip(painter);

        // The side bar is drawn only when the content is taller than the list, that is, when the
        // scroller has a positive range.
        if (this.scroller.max > 0) {
            this.separator.draw(painter);
        }

        if (this.actionButtons != null) {
            for (int i2 = 0; i2 < this.actionButtons.size(); i2++) {
                MenuItem button;
                (button = (MenuItem) this.actionButtons.get(i2)).render(painter, button.anchorX, button.anchorY);
            }
        }

        if (this.rightButton != null) {
            this.rightButton.render(painter, this.rightButton.anchorX, this.rightButton.anchorY);
        }
    }

    /**
     * Draws one row's backgrounds, amount and price text, the button on pointer screens, and the
     * item's own drawing centred in the space left over. Null items draw nothing.
     */
    public final void drawItemRow(Painter painter, Buff buff, int itemX, int itemY, int index, int itemWidth) {
        if (buff == null) {
            return;
        }

        painter.setColor(-2573687);
        painter.fillRect(itemX, itemY, itemWidth, 59);

        painter.setColor(-5271191);
        painter.fillRect(itemX + 2, itemY + 2, itemWidth - 4, 22);

        packetHandler.drawString(painter, texts.goldLabel + " :", this.left + this.width / 2 - 2, itemY + 2, 1, 1, 7);
        FontSet.valueFont.drawLabel(painter, controller.formatNumber(buff.info.amount) + "K", this.left + this.width / 2 + 2, itemY + 2, 0);

        // The price line and the item drawing below are placed relative to this lowered Y.
        itemY += 11;
        packetHandler.drawString(painter, texts.priceLabel + " " + controller.formatNumber(buff.info.subType) + "K" + " " + texts.goldLabel, itemX + itemWidth / 2, (itemY + 2), 2, (byte) 5);

        if (gameScreen.hasPointerEvents) {
            MenuItem button;
            (button = (MenuItem) this.buttons.get(index)).renderBox(painter);
        }
        int textX;
        if (gameScreen.hasPointerEvents) {
            // The item drawing is centred in the space the label and button leave. For a 160-wide
            // window (item width 120) without pointer events: (120 - 93) / 2 = 13. With pointer
            // events and a 20-pixel button: (120 - 93 - 20 - 5) / 2 = 1. A negative result is
            // clamped to 0.
            textX = (itemWidth - this.labelWidth - this.buttonColumnWidth - 5) / 2;
        } else {
            textX = (itemWidth - this.labelWidth) / 2;
        }
        if (textX < 0) {
            textX = 0;
        }

        // The selected look is used only when the item drawing lies fully inside the visible list
        // band; otherwise the row is drawn unselected even if it is the current selection.
        if (this.selectedIndex == index && itemY - this.scroller.position + 16 > this.top + this.headerHeight && itemY - this.scroller.position + 16 + 29 < this.top + this.headerHeight + this.listHeight - this.scrollbarWidth) {

            // The clip limits the selected drawing to the label area of this row; drawOverlayBar
            // then runs again, and the method returns early so the unselected draw below is
            // skipped.
            painter.setClip(itemX + textX, itemY, this.labelWidth + 1, this.rowHeight);
            buff.info.selected = true;
            buff.info.draw(painter, itemX + textX, itemY + 2 + 14);
            drawOverlayBar(painter);
            return;
        }

        buff.info.selected = false;
        buff.info.draw(painter, itemX + textX, itemY + 2 + 14);
    }

    /**
     * The frame is placed from the selected index times the row height and is 60 pixels high,
     * which is a little taller than a 53-pixel row.
     */
    public final void drawSelection(Painter painter, int itemX, int itemY, int itemWidth) {
        painter.setColor(-4840926);
        painter.drawRect(itemX - 1, itemY + this.selectedIndex * this.rowHeight, itemWidth + 1, 60);
    }

    public final void drawHeader(Painter painter) {
        drawFrame(painter, this.left, this.top, this.width, this.height, 0);

        painter.setColor(-805042);
        painter.fillRoundRect(this.left + 20, this.top + 16, this.width - 40, 16, 4, 4);
        packetHandler.drawString(painter, this.title, this.left + this.width / 2, this.top + 18, 2, 6, 5);
    }

    public final void update() {
        super.update();
        // Each item refreshes its own display state every update, before the side bar is synced to
        // the current scroll position and range.
        for (int i = 0; i < this.items.size(); i++) {
            Buff buff;
            (buff = (Buff) this.items.get(i)).info.refreshInfo();
        }

        this.separator.scrollTo(this.scroller.position, this.scroller.max);
    }

    public final void handleInput() {
        // On pointer screens, each soft key that has not been placed responds to a release inside
        // a strip at the screen bottom, two item sizes wide: left-aligned, right-aligned, or
        // centred.
        this.scroller.trackX();
        if (gameScreen.hasPointerEvents) {
            if (this.leftButton != null) {
                if (this.leftButton.isPlaced()) {
                    this.leftButton.update();
                } else if (gameScreen.isReleaseInRect(0, screen2.screenHeight - gameScreen.bottomMargin - 5, gameScreen.itemSize << 1, gameScreen.bottomMargin + 10)) {
                    this.leftButton.activate();
                }
            }

            if (this.rightButton != null) {
                if (this.rightButton.isPlaced()) {
                    this.rightButton.update();
                } else if (gameScreen.isReleaseInRect(screen2.screenRight - (gameScreen.itemSize << 1), screen2.screenHeight - gameScreen.bottomMargin - 5, gameScreen.itemSize << 1, gameScreen.bottomMargin + 10)) {
                    this.rightButton.activate();
                }
            }

            if (this.centerButton != null) {
                if (this.centerButton.isPlaced()) {
                    this.centerButton.update();
                } else if (gameScreen.isReleaseInRect(screen2.screenWidth / 2 - gameScreen.itemSize, screen2.screenHeight - gameScreen.bottomMargin - 5, gameScreen.itemSize << 1, gameScreen.bottomMargin + 10)) {
                    this.centerButton.activate();
                }
            }
        }

        if (this.actionButtons != null) {
            for (int i = 0; i < this.actionButtons.size(); i++) {
                MenuItem button;
                (button = (MenuItem) this.actionButtons.get(i)).update();
            }
        }

        for (int i = 0; i < this.buttons.size(); i++) {
            int buttonY = this.top + this.headerHeight + this.rowHeight * i + 28 + 11 - this.scroller.position;
            MenuItem button;
            (button = (MenuItem) this.buttons.get(i)).checkHover(this.left + 150, buttonY);
        }

        // The release flag is cleared so no other handler reacts to the same tap. The row is
        // (pointerY - listTop + scroll) / rowHeight; with a list top of 55, no scroll and pointerY
        // 150, that is 95 / 53 = row 1.
        if (gameScreen.pointerReleased && this.items.size() > 0 && gameScreen.isTouchInRect(this.left, this.top + this.headerHeight, this.width, this.listHeight)) {
            gameScreen.pointerReleased = false;
            int index;
            if ((index = (gameScreen.pointerY - (this.top + this.headerHeight) + this.scroller.position) / this.rowHeight) >= 0 && index < this.items.size()) {
                // The first tap on a row only selects it; a tap on the row that is already
                // selected opens it through useSelected.
                if (this.selectedIndex != index) {
                    this.selectedIndex = index;
                    return;
                }
                useSelected();
            }
        }
    }

    public final void createScrollBar() {
        // The scroll range is the content height minus the visible height plus 2; with 5 rows and
        // a 135-high list this is 265 - 135 + 2 = 132, and with few rows it can be negative.
        int contentHeight = this.items.size() * this.rowHeight - this.listHeight + 2;
        this.scroller = new DragScroller(this.left + 20, this.top + gameScreen.bottomMargin, this.width - 40, this.listHeight, 0, 0, contentHeight, true);
        // The starting position centres the selected row: with selectedIndex 2 it is 3 * 53 - 67 =
        // 92.
        this.scroller.setValue((this.selectedIndex + 1) * this.rowHeight - this.listHeight / 2);
    }

    /**
     * Only the first item whose subType equals itemId is updated; if no item matches, nothing
     * changes.
     */
    public final void setItemAmount(short itemId, int amount) {
        for (int i = 0; i < this.items.size(); i++) {
            Buff buff;
            if ((buff = (Buff) this.items.get(i)).info.subType == itemId) {
                buff.info.amount = amount;
                break;
            }
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }

    static {
        // Registers the class under id 36, then runs the static setup hook.
        Static.regClass(36);
        cinitclone();
    }
}
