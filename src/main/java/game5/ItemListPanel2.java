package game5;

/**
 * Modal list of inventory items with one action button per row and a gold total in the header. The
 * last created panel is kept in instance until clears() runs.
 */
public final class ItemListPanel2 extends BaseWindow
{
    public static ItemListPanel2 instance = null;
    private int gold = 0;
    private ObjectList2 slots = new ObjectList2();
    private int slotButtonWidth = 0;
    private ScrollBar scrollBar = new ScrollBar();
    private int nameWidth = 93;
    
    static {
        Static.regClass(93);
        cinitclone();
    }
    
    /**
     * The title and 200x180 size go to the base window. Without pointer events, the width is
     * capped at 160 and the panel is re-centred on the screen.
     */
    public ItemListPanel2(final ObjectList2 list, final int gold) {
        super((byte)0, list, Strings.itemListTitle, 200, 180);
        this.gold = gold;
        if (!GameScreen.hasPointerEvents) {
            if (this.width > 160) {
                this.width = 160;
            }
            this.left = Screen.halfWidth - this.width / 2;
        }
        this.bottomEdge = 55;
        this.rowHeight = 53;
        // The list area is the height below the 55-pixel header, minus a 10-pixel bottom margin.
        this.listHeight = this.height - this.bottomEdge - 10;
        this.buttons.clear();
        if (!GameScreen.hasPointerEvents) {
            this.buttons.add(this.backButton);
        }
        // With pointer events the close button is placed by hand near the top-right corner and left
        // out of buttons. Otherwise it joins buttons and is laid out with them.
        if (GameScreen.hasPointerEvents) {
            this.closeButton.placeAt(this.left + 20 + this.width - 36, this.top + 16 + 8, TabPanel.panelImageA, "");
            // No left key: the base window's confirm, out of the row, took taps on the rows where it was laid out.
            this.leftButton = null;
        }
        else {
            this.buttons.add(this.closeButton);
        }
        this.inspectButton.type = 7;
        this.inspectButton.argument = -1;
        // Builds one slot button per item, indexed like items. State 0 gives a use action (7),
        // state 1 an equip action (8), and any other state a discard action (9). The index i is
        // the argument passed back to onAction.
        for (int i = 0; i < this.items.size(); ++i) {
            final InventoryItem inventoryItem = (InventoryItem)this.items.get(i);
            MenuItem use;
            if (inventoryItem.skill.type == 0) {
                use = new MenuItem(Strings.useLabel, 7, i, this);
            }
            else if (inventoryItem.skill.type == 1) {
                use = new MenuItem(Strings.equipLabel, 8, i, this);
                use.setBoldStyle();
            }
            else {
                use = new MenuItem(Strings.discardLabel, 9, i, this);
                use.setPlainStyle();
            }
            // Slot buttons sit 28 pixels into their row, at x offset 150. handleInput re-applies
            // the same formula with the scroll offset subtracted, so both places must change
            // together.
            use.placeAt(this.left + 150, this.top + this.bottomEdge + this.rowHeight * i + 28, View.buttonIcon, use.label);
            this.slots.add(use);
            // The field ends up holding the first slot's width. drawItemRow uses it with pointer
            // events to keep the name clear of the button.
            if (this.slotButtonWidth == 0) {
                this.slotButtonWidth = use.width;
            }
        }
        this.layoutChildren(this.buttons);
        this.scrollBar.setBounds(this.left + this.width - 20 + this.padding, this.top + this.bottomEdge - 1, this.listHeight - this.padding, -7967666);
    }
    
    /**
     * Turns the slot at index b into a discard action. Callers must pass an index that exists in
     * slots.
     */
    public final void refreshSlot(final byte b) {
        final MenuItem menuItem = (MenuItem)this.slots.get(b);
        menuItem.label = Strings.discardLabel;
        menuItem.type = 9;
        menuItem.setPlainStyle();
    }
    
    /**
     * Actions 8 and 9 both send item action 1 with the item's slot byte. Action 7 keeps the
     * current selection when called with -1, which is menuButton's argument, and opens an
     * ItemBoxScreen (the list of its rewards) for that item. The base handler runs for every action.
     */
    @Override
    public final void onCommand(final int command, final int selectedIndex) {
        switch (command) {
            case 7: {
                if (selectedIndex != -1) {
                    this.selectedIndex = selectedIndex;
                }
                final InventoryItem inventoryItem = (InventoryItem)this.items.get(this.selectedIndex);
                (ItemBoxScreen.instance = new ItemBoxScreen(this.kind, inventoryItem)).enter(GameScreen.gameScreen);
                break;
            }
            case 8: {
                this.selectedIndex = selectedIndex;
                final InventoryItem inventoryItem2 = (InventoryItem)this.items.get(this.selectedIndex);
                Network.getInstance().sendItemAction((byte)1, (byte)inventoryItem2.id);
                break;
            }
            case 9: {
                this.selectedIndex = selectedIndex;
                final InventoryItem inventoryItem3 = (InventoryItem)this.items.get(this.selectedIndex);
                Network.getInstance().sendItemAction((byte)1, (byte)inventoryItem3.id);
                break;
            }
        }
        super.onCommand(command, selectedIndex);
    }
    
    @Override
    public final void onSelect() {
        if (this.items.size() == 0) {
            return;
        }
        this.selectedItem = (InventoryItem)this.items.get(this.selectedIndex);
        if (this.selectedItem != null) {
            final ObjectList2 list = new ObjectList2();
            list.add(this.inspectButton);
            GameScreen.skillView.open(list, 2, Strings.itemTitle);
        }
    }
    
    @Override
    public final void onConfirm() {
        final ObjectList2 list = new ObjectList2();
        final String menuTitle = Strings.menuTitle;
        if (this.items.size() > 0) {
            this.selectedItem = (InventoryItem)this.items.get(this.selectedIndex);
            if (this.selectedItem != null && !GameScreen.hasPointerEvents) {
                list.add((MenuItem)this.slots.get(this.selectedIndex));
            }
        }
        GameScreen.skillView.open(list, 2, menuTitle);
    }
    
    @Override
    public final void drawScreen(final Painter painter) {
        // The parent is drawn first so this panel appears on top of it. While the profile screen
        // is current, nothing of this panel is drawn.
        if (this.parent != null) {
            this.parent.drawScreen(painter);
        }
        if (GameScreen.currentScreen == GameScreen.chatTabPanel) {
            return;
        }
        GameScreen.resetClip(painter);
        this.paintBackground(painter);
        this.closeButton.render(painter, this.closeButton.x, this.closeButton.y);
        final int rowX = this.left + 20;
        int rowY = this.top + this.bottomEdge;
        this.clipToList(painter);
        if (!this.loading) {
            if (this.selectedIndex >= 0) {
                this.paintSelection(painter, rowX, rowY - 1, this.width - 40);
            }
            // Rows are drawn only when they overlap the visible list area, with one row of slack
            // above and below, after adjusting for the scroll target. i is
            // the item index handed to drawItemRow.
            for (int i = 0; i < this.items.size(); ++i, rowY += this.rowHeight) {
                if (rowY - this.scroller.target + this.rowHeight >= this.bottomEdge + this.top && rowY - this.scroller.target - this.rowHeight <= this.bottomEdge + this.listHeight + this.top) {
                    this.paintItem(painter, (InventoryItem)this.items.get(i), rowX, rowY, i, this.width - 40);
                }
            }
        }
        else {
            // While loading, an animation frame is drawn in place of the rows, advancing one frame
            // every 6 ticks.
            PopupDialog.giftAnim.drawFrame(GameScreen.frameCounter / 6 % PopupDialog.giftAnim.frameCount, this.left + this.width / 2, rowY + this.rowHeight, 0, 3, painter);
        }
        GameScreen.resetClip(painter);
        // The scrollbar is shown only when the content is taller than the list area.
        if (this.scroller.maxPosition > 0) {
            this.scrollBar.draw(painter);
        }
        if (this.buttons != null) {
            for (int j = 0; j < this.buttons.size(); ++j) {
                final MenuItem menuItem = (MenuItem)this.buttons.get(j);
                menuItem.render(painter, menuItem.x, menuItem.y);
            }
        }
        if (this.rightButton != null) {
            this.rightButton.render(painter, this.rightButton.x, this.rightButton.y);
        }
    }
    
    /**
     * Draws one 48-pixel row with a bar showing the formatted nameId value. The name is centred in
     * the space left over, clamped to 0 when it does not fit. Example: with width of 120 and
     * nameWidth of 93 in normal graphics, the offset is (120-93)/2 = 13.
     */
    public final void paintItem(final Painter painter, final InventoryItem inventoryItem, final int x, final int y, final int index, final int width) {
        if (inventoryItem == null) {
            return;
        }
        painter.setColor(-2573687);
        painter.fillRect(x, y, width, 48);
        painter.setColor(-5271191);
        painter.fillRect(x + 2, y + 2, width - 4, 11);
        View.drawText(painter, Strings.prefixText + " " + Hud.formatNumber(inventoryItem.skill.channel) + " " + Strings.goldLabel, x + width / 2, y + 2, 2, (byte)5);
        if (GameScreen.hasPointerEvents) {
            ((MenuItem)this.slots.get(index)).renderSelf(painter);
        }
        int nameX;
        if (GameScreen.hasPointerEvents) {
            nameX = (width - this.nameWidth - this.slotButtonWidth - 5) / 2;
        }
        else {
            nameX = (width - this.nameWidth) / 2;
        }
        if (nameX < 0) {
            nameX = 0;
        }
        // The highlighted draw is used only when the selected row's name area lies fully inside
        // the list after scrolling. drawBase runs afterwards, following the setClip call.
        if (this.selectedIndex == index && y - this.scroller.target + 16 > this.top + this.bottomEdge && y - this.scroller.target + 16 + 29 < this.top + this.bottomEdge + this.listHeight - this.padding) {
            painter.setClip(x + nameX, y, this.nameWidth + 1, this.rowHeight);
            inventoryItem.skill.scrolling = true;
            inventoryItem.skill.draw(painter, x + nameX, y + 2 + 14);
            this.clipToList(painter);
        }
        else {
            inventoryItem.skill.scrolling = false;
            inventoryItem.skill.draw(painter, x + nameX, y + 2 + 14);
        }
    }
    
    public final void paintSelection(final Painter painter, final int x, final int y, final int width) {
        painter.setColor(-4840926);
        // The rectangle is placed from selectedIndex times rowHeight with no scroll adjustment.
        painter.drawRect(x - 1, y + this.selectedIndex * this.rowHeight, width + 1, 49);
    }
    
    @Override
    public final void paintBackground(final Painter painter) {
        this.drawFrame(painter, this.left, this.top, this.width, this.height, 0);
        painter.setColor(-805042);
        painter.fillRoundRect(this.left + 20, this.top + 16, this.width - 40, 16, 4, 4);
        View.drawTextStyled(painter, this.title, this.left + this.width / 2, this.top + 18, 2, 6, 5);
        View.drawTextStyled(painter, Strings.goldLabel + " :", this.left + this.width / 2 - 2, this.top + 37, 1, 1, 7);
        Fonts.valFont.drawString(painter, Hud.formatNumber(this.gold), this.left + this.width / 2 + 2, this.top + 38, 0);
    }
    
    @Override
    public final void tickScreen() {
        super.tickScreen();
        for (int i = 0; i < this.items.size(); ++i) {
            ((InventoryItem)this.items.get(i)).skill.tick();
        }
        this.scrollBar.setScroll(this.scroller.target, this.scroller.maxPosition);
    }
    
    @Override
    public final void handleTouch() {
        this.scroller.updateHorizontal();
        // With pointer events, a soft button that has no position reacts to a release in its
        // screen-bottom zone: left corner, right corner or centre. Each zone is two item sizes
        // wide.
        if (GameScreen.hasPointerEvents) {
            if (this.leftButton != null) {
                if (this.leftButton.isPositioned()) {
                    this.leftButton.handleClick();
                }
                else if (GameScreen.isTouchInAlt(0, Screen.screenHeight - GameScreen.panelMargin - 5, GameScreen.rowHeight << 1, GameScreen.panelMargin + 10)) {
                    this.leftButton.activate();
                }
            }
            if (this.rightButton != null) {
                if (this.rightButton.isPositioned()) {
                    this.rightButton.handleClick();
                }
                else if (GameScreen.isTouchInAlt(Screen.screenWidth - (GameScreen.rowHeight << 1), Screen.screenHeight - GameScreen.panelMargin - 5, GameScreen.rowHeight << 1, GameScreen.panelMargin + 10)) {
                    this.rightButton.activate();
                }
            }
            if (this.centerButton != null) {
                if (this.centerButton.isPositioned()) {
                    this.centerButton.handleClick();
                }
                else if (GameScreen.isTouchInAlt(Screen.halfWidth - GameScreen.rowHeight, Screen.screenHeight - GameScreen.panelMargin - 5, GameScreen.rowHeight << 1, GameScreen.panelMargin + 10)) {
                    this.centerButton.activate();
                }
            }
        }
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                ((MenuItem)this.buttons.get(i)).handleClick();
            }
        }
        for (int j = 0; j < this.slots.size(); ++j) {
            ((MenuItem)this.slots.get(j)).handleHover(this.left + 150, this.top + this.bottomEdge + this.rowHeight * j + 28 - this.scroller.target);
        }
        // The release is consumed so later handlers do not act on it again. The row index comes
        // from the pointer's y offset into the list plus the scroll offset.
        if (GameScreen.pointerUp && this.items.size() > 0 && GameScreen.isTouchInRect(this.left, this.top + this.bottomEdge, this.width, this.listHeight)) {
            GameScreen.pointerUp = false;
            final int selectedIndex = (GameScreen.pointerY - (this.top + this.bottomEdge) + this.scroller.target) / this.rowHeight;
            if (selectedIndex >= 0 && selectedIndex < this.items.size()) {
                // first tap selects a row, a second tap on the same row opens it
                if (this.selectedIndex != selectedIndex) {
                    this.selectedIndex = selectedIndex;
                }
                else {
                    this.onSelect();
                }
            }
        }
    }
    
    @Override
    public final void layoutList() {
        // Example: 5 rows of 53 in a 115-pixel list give a max scroll of 265-115+2 = 152. The
        // starting position is chosen so the row after the selected one ends up near the middle of
        // the view.
        final int max = this.items.size() * this.rowHeight - this.listHeight + 2;
        this.scroller = new ScrollPhysics(this.left + 20, this.top + this.bottomEdge, this.width - 40, this.listHeight, 0, 0, max, true);
        this.scroller.setPosition((this.selectedIndex + 1) * this.rowHeight - this.listHeight / 2);
    }
    
    public static void cinitclone() {
    }
    
    public static void clears() {
        ItemListPanel2.instance = null;
    }
}
