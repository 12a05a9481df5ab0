/*
 * Shows a scrolled, clipped list of Item rows with action buttons whose presses become Network
 * requests tagged with hoverIndex. The highlighted row index is kept in visibility. Keys in
 * updateState or pointer drags in refresh move it, and selectItem turns it into selected plus its
 * detail lines while clearing ready. tickCooldown, driven from reset while an item is selected,
 * sets ready after five ticks and calls onCooldownEnd to place the detail panel and the
 * enhancement tip, which draw shows only while ready. hoverIndex 3 gets use, equip and drop chosen
 * per item subKind, other values get buy and sell, and a null list gets a single request button.
 */
package game6;

/**
 * Item browser panel with scrollable list and action buttons.
 */
public final class ItemGrid extends PlayerPanel {

    /**
     * List of Item entries drawn as rows; null switches the panel to a single request button and
     * an empty-list message.
     */
    private ObjectList items;
    /**
     * Vertical scroller whose target is the list's pixel offset, used both to translate drawing
     * and to map pointer Y to a row; it is rebuilt whenever the list changes so its range matches
     * the row count.
     */
    private DragScroller scroll;
    /**
     * Item whose details are shown; set through selectItem or onOpen, and cleared when it becomes
     * equipped.
     */
    private Item selected;
    /** Action buttons currently shown. */
    private ObjectList slots = new ObjectList();
    /** Detail lines of the selected item. */
    private ObjectList details = new ObjectList();
    /**
     * Buy and sell are created for every hoverIndex other than 3; use, equip and drop only for
     * hoverIndex 3, where updateButtons picks which of them go into slots.
     */
    private Widget2 buyButton;
    private Widget2 sellButton;
    private Widget2 equipButton;
    /** Use item button. */
    private Widget2 useButton;
    /** Button shown while no item list is set. */
    private Widget2 firstButton;
    private Widget2 dropButton;
    /** Enhancement level tip button. */
    private Widget2 tip;
    /** Parent tab reference. */
    private TabScreen owner;

    /**
     * Maps hoverIndex 0 to 6 onto the panel kind; other values leave kind unchanged. The scroll
     * range is list height minus visible height plus three margins, e.g. 10 rows at pitch 44 with
     * innerHeight 300 and margin 4 gives 440 - 300 + 12 = 152.
     */
    public ItemGrid(String label, ObjectList list, TabScreen owner, byte hoverIndex) {
        this.owner = owner;
        this.label = label;
        this.items = list;
        this.hoverIndex = hoverIndex;
        PlayerPanel panel = this;
        if (this.hoverIndex == 0) {
            panel.kind = 9;
        } else if (panel.hoverIndex == 1) {
            panel.kind = 10;
        } else if (panel.hoverIndex == 2) {
            panel.kind = 11;
        } else if (panel.hoverIndex == 3) {
            panel.kind = 7;
        } else if (panel.hoverIndex == 4) {
            panel.kind = 0;
        } else if (panel.hoverIndex == 5) {
            panel.kind = 12;
        } else if (panel.hoverIndex == 6) {
            panel.kind = 13;
        }
        // rowHeight sizes the icon and text offsets inside a row, while gapX is the row pitch used
        // for scrolling, drawing and hit-testing.
        this.rowHeight = 28;
        if (largeLayout) {
            this.rowHeight = 32;
        }

        this.gapX = 44;
        int count = 0;
        if (this.items != null) {
            count = this.items.size();
        }

        int scrollRange = count * this.gapX - this.innerHeight + this.margin * 3;
        this.scroll = new DragScroller(this.titleX, this.titleY, this.innerWidth, this.innerHeight, 0, 0, scrollRange, true);
        this.titleX = owner.originX + this.panelWidth / 2 - this.innerWidth / 2 + 10;
        // In pointer mode this selects the first row at once; otherwise no row is highlighted
        // until a key moves the index.
        this.updateVisibility();
        this.buildButtons();
    }

    /**
     * Recreates the tip and clears slots before adding widgets, so it can run again after the list
     * changes without duplicating buttons. The integer given to each Widget2 matches the action
     * codes handled in handleButton.
     */
    private void buildButtons() {
        this.tip = new Widget2(Strings.enhanceTipLabel, 8, this);
        this.slots.clear();
        if (this.items == null) {
            this.firstButton = new Widget2(Strings.requestListLabel, 2, this);
            PacketHandler2.addButton(this.firstButton, 0);
            this.slots.add(this.firstButton);
            // Key focus is assigned only when the device lacks pointer events; activeButton is set
            // either way.
            if (!MainCanvas.hasPointerEvents) {
                this.defaultFocus = this.firstButton;
            }

            this.activeButton = this.firstButton;
        } else {
            // For hoverIndex 3 the three widgets are made but not added to slots; updateButtons
            // adds the ones the selected item allows.
            if (this.hoverIndex == 3) {
                this.useButton = new Widget2(Strings.useLabel, 3, this);
                PacketHandler2.addButton(this.useButton, 0);
                this.equipButton = new Widget2(Strings.equipLabel, 6, this);
                PacketHandler2.addButton(this.equipButton, 1);
                this.dropButton = new Widget2(Strings.dropLabel, 5, this);
                PacketHandler2.addButton(this.dropButton, 1);
            } else {
                this.buyButton = new Widget2(Strings.buyLabel, 0, this);
                PacketHandler2.addButton(this.buyButton, 0);
                this.sellButton = new Widget2(Strings.sellLabel, 1, this);
                PacketHandler2.addButton(this.sellButton, 1);
                this.slots.add(this.buyButton);
                this.slots.add(this.sellButton);
                if (!MainCanvas.hasPointerEvents) {
                    this.primaryFocus = this.sellButton;
                    this.defaultFocus = this.buyButton;
                }

                this.hoverFocus = this.sellButton;
                this.activeButton = this.buyButton;
            }
        }
    }

    /**
     * Sends one request per action. Item actions pass hoverIndex with the selected item's
     * sellPrice and category and do nothing without a selection, while sell (1) and list request
     * (2) send no item data.
     */
    public final void handleButton(int action, int option) {
        switch(action) {
            case 0:
                if (this.selected == null) {
                    return;
                }

                Network.getInstance().send((byte)0, this.hoverIndex, this.selected.sellPrice, this.selected.category, (short)1);
                return;
            case 1:
                Network.getInstance().send((byte)8, this.hoverIndex, (short)0, (byte)0, (short)1);
                return;
            case 2:
                Network.getInstance().send((byte)9, this.hoverIndex, (short)0, (byte)0, (short)1);
                return;
            case 3:
                if (this.selected == null) {
                    return;
                }

                Network.getInstance().send((byte)5, this.hoverIndex, this.selected.sellPrice, this.selected.category, (short)1);
                return;
            case 4:
                if (this.selected == null) {
                    return;
                }

                Network.getInstance().send((byte)7, this.hoverIndex, this.selected.sellPrice, this.selected.category, (short)1);
                return;
            case 5:
                if (this.selected == null) {
                    return;
                }

                Network.getInstance().send((byte)6, this.hoverIndex, this.selected.sellPrice, this.selected.category, (short)1);
                return;
            case 6:
                if (this.selected == null) {
                    return;
                }

                // Equip is requested only for category 3 items; any other category shows a notice
                // instead of sending.
                if (this.selected.category == 3) {
                    Network.getInstance().send((byte)11, this.hoverIndex, this.selected.sellPrice, this.selected.category, (short)1);
                } else {
                    MainCanvas.showNotice(Strings.cannotEquipNotice);
                }

                return;
            case 7:
            default:
                return;
            case 8:
                // Toggles the detail view. Option 0 previews the item at its base entry's enhance
                // level and labels the tip with the item's own level. Option 1 shows the plain
                // info and labels the tip with the base level, so the label names the level the
                // other view shows; tip.index is 1 for the preview and 0 for the plain view.
                if (this.selected != null) {
                    // The base entry is looked up in the screen's item index by setId as a string.
                    Item base = (Item)GameScreen.current.itemIndex.lookup(this.selected.setId + "");
                    if (option == 0) {
                        ShopTab.selectedLevel = base.enhanceLevel;
                        this.details = Item.buildUpgradePreview(this.selected, ShopTab.selectedLevel);
                        this.tip.label = "  +" + this.selected.enhanceLevel;
                        this.tip.index = 1;
                    } else if (option == 1) {
                        ShopTab.selectedLevel = 0;
                        this.details = Item.buildUpgradeInfo(this.selected);
                        this.tip.label = "  +" + base.enhanceLevel;
                        this.tip.index = 0;
                    }
                }

        }
    }

    /**
     * Rebuilds buttons and resets the highlighted row: 0 with an immediate selection in pointer
     * mode, -1 otherwise.
     */
    public final void updateVisibility() {
        this.buildButtons();
        if (MainCanvas.isPointerMode()) {
            this.visibility = 0;
            this.selectItem();
        } else {
            this.visibility = -1;
        }

    }

    public final void draw(GameGraphics g) {
        MainCanvas.resetClip(g);
        PacketHandler2.drawPanel(g, this.titleX, this.titleY, this.innerWidth, this.innerHeight - this.margin, (byte)0, 4);
        int top = this.margin;
        // Buttons are drawn only while interaction is allowed and either tab 1 is active or the
        // device has pointer events.
        if (this.slots != null && MainCanvas.canInteract() && (ScreenBase.isTabActive((byte)1) || MainCanvas.hasPointerEvents)) {
            for (int idx = 0; idx < this.slots.size(); ++idx) {
                Widget2 button;
                (button = (Widget2)this.slots.get(idx)).render(g, button.posX, button.posY);
            }
        }

        if (this.items != null) {
            GameGraphics clip = g;
            ItemGrid grid = this;
            MainCanvas.resetClip(g);
            // Clips to the list interior, then translates by the panel origin and the negative
            // scroll offset so rows are drawn in list coordinates.
            clip.setClip(grid.titleX + 2, grid.titleY + 1, grid.innerWidth - 4, grid.innerHeight - 1 - grid.margin - 1);
            clip.translate(grid.titleX, grid.titleY);
            clip.translate(0, -grid.scroll.target);
            // Drawn rows run from one row above the first visible one to three past the number
            // that fit, e.g. target 100, pitch 44 and innerHeight 200 give first 1 and last 8.
            // Rows outside the list are skipped but rowY still advances, keeping later rows
            // aligned.
            int first = this.scroll.target / this.gapX - 1;
            int last = this.innerHeight / this.gapX + 3 + first;
            int rowY = top + first * this.gapX;

            for (int row = first; row < last; ++row) {
                if (row >= 0 && row < this.items.size()) {
                    g.setColor(-2701384);
                    g.drawRect(2, rowY + 1, this.innerWidth - 3 - 2, this.gapX - 2);
                    // The inner white frame marks the highlighted row, only while tab 1 is active.
                    if (this.visibility == row && ScreenBase.isTabActive((byte)1)) {
                        g.setColor(-1);
                        g.drawRect(2 + 1, rowY + 1 + 1, this.innerWidth - 3 - 4, this.gapX - 2 - 2);
                    }

                    Item item;
                    (item = (Item)this.items.get(row)).drawItem(g, 2 + this.rowHeight / 2, rowY + this.rowHeight / 2 + 1, this.rowHeight);
                    // Category 3 rows show only the quantity; others show level x quantity, with
                    // an M appended for category 4 entries whose itemId is 0.
                    if (item.category == 3) {
                        PacketHandler2.getFont(item.vocation).drawText(g, item.quantity, 2 + this.rowHeight + 2, rowY + this.rowHeight / 2 - 3, 0);
                    } else {
                        String amount = item.level + "";
                        if (item.category == 4 && item.itemId == 0) {
                            amount = amount + "M";
                        }

                        PacketHandler2.getFont(item.vocation).drawText(g, amount + " x " + item.quantity, 2 + this.rowHeight + 2, rowY + this.rowHeight / 2 - 3, 0);
                    }

                    Fonts.bodyFont.drawText(g, Strings.priceLabel + " " + PacketHandler2.formatPrice(item.value), 2 + this.margin, rowY + this.rowHeight, 0);
                    // Outside hoverIndex 3, and for subKind 1 items, the right column shows the
                    // stat block; otherwise it shows the category name when subKind indexes
                    // categoryNames.
                    if (this.hoverIndex != 3 || item.subKind == 1) {
                        item.statBlock.drawStats(g, Fonts.tinyFont, 2 + this.innerWidth - 32, rowY + this.rowHeight, 0);
                    } else if (item.subKind >= 0 && item.subKind < Strings.categoryNames.length) {
                        Fonts.bodyFont.drawText(g, Strings.categoryNames[item.subKind], 2 + this.innerWidth - 6, rowY + this.rowHeight, 1);
                    }
                }

                rowY += this.gapX;
            }

            MainCanvas.resetClip(g);
            // Details and tip appear only after the selection countdown has set ready.
            if (this.ready && ScreenBase.isTabActive((byte)1) && this.selected != null) {
                drawRow(g, this.selected, this.details, (byte)0, this.posX, this.posY, false, null, ShopTab.selectedLevel);
                if (this.tip != null) {
                    this.tip.renderAt(g, this.tip.posX, this.tip.posY);
                }
            }
        } else {
            Fonts.defaultFont.drawText(g, Strings.emptyListText, 2 + this.innerWidth / 2, top + this.rowHeight + 2, 2);
            MainCanvas.resetClip(g);
        }

        Hud.draw(g, Config2.screenWidth - Hud.width / 2, 0 + GameScreen.hudY, false, 0);
    }

    /**
     * Per-frame update that ticks every item's stat block. A subKind 1 item whose remaining count
     * reaches zero becomes subKind 3, which switches its row to the category name and its buttons
     * to use and equip.
     */
    public final void reset() {
        if (this.items != null) {
            for (int idx = 0; idx < this.items.size(); ++idx) {
                Item item;
                (item = (Item)this.items.get(idx)).statBlock.tick();
                if (item.statBlock.remaining <= 0 && item.subKind == 1) {
                    item.subKind = 3;
                }
            }
        }

        this.scroll.applyMomentum();
        if (this.selected != null) {
            this.tickCooldown();
            // An equipped selection is dropped and the item at the current index is chosen again,
            // rebuilding details and buttons.
            if (this.selected.isEquipped) {
                this.selected = null;
                this.selectItem();
            }
        }

    }

    /**
     * Counts calls while not ready and, on the fifth, sets ready and runs onCooldownEnd once. The
     * counter is zeroed only on calls made while ready, so a new selection made mid-countdown
     * keeps the ticks already counted.
     */
    public final void tickCooldown() {
        if (!this.ready) {
            ++this.idleTicks;
            if (this.idleTicks >= 5) {
                this.ready = true;
                this.onCooldownEnd();
            }
        } else {
            this.idleTicks = 0;
        }

    }

    /**
     * Groups 0 and 2 switch the tab state to 0; groups 1 and 3 move the highlighted row up or
     * down. Each group is released after handling.
     */
    public final void updateState() {
        if (MainCanvas.isGroupPressed(0) || MainCanvas.isGroupPressed(2)) {
            ScreenBase.setTabState((byte)0);
            MainCanvas.releaseGroup(0);
            MainCanvas.releaseGroup(2);
        }

        boolean moved = false;
        int previous = this.visibility;
        if (MainCanvas.isGroupPressed(1)) {
            --this.visibility;
            MainCanvas.releaseGroup(1);
            moved = true;
        } else if (MainCanvas.isGroupPressed(3)) {
            ++this.visibility;
            MainCanvas.releaseGroup(3);
            moved = true;
        }

        if (this.items == null) {
            this.visibility = -1;
        } else if (moved) {
            // The index is clamped to the last row, and only an actual change to an index of zero
            // or more triggers a reselect.
            this.visibility = PacketHandler2.clampIndex(this.visibility, this.items.size() - 1, false);
            if (previous != this.visibility && this.visibility >= 0) {
                if (MainCanvas.isPointerMode()) {
                    // In pointer mode the list scrolls to bring the row near the middle, e.g.
                    // index 3, pitch 44 and innerHeight 200 give 132 - 100 + 22 = 54.
                    int scrollY = this.visibility * this.gapX - this.innerHeight / 2;
                    if (this.visibility > 0) {
                        scrollY += this.gapX / 2;
                    }

                    this.scroll.setPosition(scrollY);
                }

                this.selectItem();
                this.ready = false;
            }
        }

        super.updateState();
        this.updateHoverState();
    }

    /**
     * A pointer drag inside the list selects the row under the pointer at (pointerY - titleY +
     * scroll target) / pitch, e.g. 50 + 100 = 150 gives row 3. selectItem runs only when that row
     * differs from the current one, and the drag flag is consumed.
     */
    public final void refresh() {
        this.scroll.trackX();
        if (MainCanvas.pointerDragged && this.items != null && this.items.size() > 0 && MainCanvas.isPointInRect(this.titleX, this.titleY, this.innerWidth, this.innerHeight)) {
            int row;
            if ((row = (MainCanvas.pointerY - this.titleY + this.scroll.target) / this.gapX) == this.visibility) {
                this.visibility = row;
            } else {
                this.visibility = row;
                this.selectItem();
            }

            MainCanvas.pointerDragged = false;
        }

        if (this.slots != null) {
            for (int idx = 0; idx < this.slots.size(); ++idx) {
                Widget2 button;
                (button = (Widget2)this.slots.get(idx)).updateHover();
            }
        }

        // The tip reacts to hover only once details are shown.
        if (this.ready && this.tip != null) {
            this.tip.updateHover();
        }

        super.refresh();
    }

    /**
     * Runs when the countdown ends and places the detail panel right of the list. With pointer
     * events the tip is shown only for category 3 items whose boundFlag equals maxLevel or is not
     * positive, and only when the item's enhance level differs from its base entry; otherwise it
     * is moved off-screen to -50,-50.
     */
    public final void onCooldownEnd() {
        placeAt(this.selected, this.titleX + this.panelWidth + 24, this.titleY + 2);
        if (MainCanvas.hasPointerEvents) {
            ItemGrid grid = this;
            ShopTab.selectedLevel = 0;
            if (grid.selected == null || grid.selected.category != 3 || grid.selected.boundFlag != GameScreen.current.maxLevel && grid.selected.boundFlag > 0) {
                if (grid.tip != null) {
                    grid.tip.setPlacement(-50, -50, PacketHandler2.emptyIcon, "");
                }

                return;
            }

            Item base = (Item)GameScreen.current.itemIndex.lookup(grid.selected.setId + "");
            if (grid.selected.enhanceLevel != base.enhanceLevel) {
                grid.tip = new Widget2(Strings.enhanceTipLabel, 8, 0, grid);
                int offset = grid.selected.panelHeight - grid.selected.scrollOffset;
                // The tip sits near the bottom-right of the detail panel, panelHeight less
                // scrollOffset below posY, 10 pixels in from each edge.
                grid.tip.setPlacement(grid.posX + grid.selected.panelWidth - 10, grid.posY + offset - 10, PacketHandler2.emptyIcon, "  +" + base.enhanceLevel);
            } else {
                grid.tip.setPlacement(-50, -50, PacketHandler2.emptyIcon, "");
            }
        }

    }

    /**
     * Switches to the item at the current index when it differs from the selection and restarts
     * the countdown. It does nothing while no item is selected, and unlike selectItem it does not
     * rebuild details or buttons.
     */
    public final void onOpen() {
        if (this.items == null) {
            return;
        }

        Item item;
        if ((item = (Item)this.items.get(this.visibility)) != null && this.selected != null) {
            if (item != this.selected) {
                this.selected = item;
                this.ready = false;
            }

        }
    }

    /**
     * Clamps the index to the list before reading it, clears ready so details wait for the
     * countdown, and rebuilds the detail lines from the new item.
     */
    private void selectItem() {
        if (this.items == null) {
            return;
        }

        this.ready = false;
        this.visibility = PacketHandler2.clampIndex(this.visibility, this.items.size() - 1, false);
        this.selected = (Item)this.items.get(this.visibility);
        if (this.hoverIndex == 3) {
            this.updateButtons();
        }

        this.details = Item.buildUpgradeInfo(this.selected);
    }

    /**
     * Chooses hoverIndex 3 buttons from subKind: 1 gives drop; 0, 3 and 4 give use, plus equip for
     * category 3; 2 gives use. Any other value, or no selection, leaves slots empty, and key focus
     * fields are cleared first and set only without pointer events.
     */
    private void updateButtons() {
        if (this.hoverIndex != 3) {
            return;
        }

        this.slots.clear();
        if (!MainCanvas.hasPointerEvents) {
            this.defaultFocus = null;
            this.primaryFocus = null;
            this.lastButton = null;
        }

        if (this.selected == null) {
            return;
        }

        if (this.selected.subKind == 1) {
            this.slots.add(this.dropButton);
            if (!MainCanvas.hasPointerEvents) {
                this.primaryFocus = this.dropButton;
            }

            this.hoverFocus = this.dropButton;
        }

        if (this.selected.subKind == 0 || this.selected.subKind == 3 || this.selected.subKind == 4) {
            this.slots.add(this.useButton);
            if (this.selected.category == 3) {
                this.slots.add(this.equipButton);
            }

            if (!MainCanvas.hasPointerEvents) {
                if (this.selected.category == 3) {
                    this.primaryFocus = this.equipButton;
                }

                this.defaultFocus = this.useButton;
            }

            if (this.selected.category == 3) {
                this.hoverFocus = this.equipButton;
            }

            this.activeButton = this.useButton;
        }

        if (this.selected.subKind == 2) {
            this.slots.add(this.useButton);
            if (!MainCanvas.hasPointerEvents) {
                this.defaultFocus = this.useButton;
            }

            this.activeButton = this.useButton;
        }

    }

    /**
     * Replaces the list and rebuilds the scroller so its range fits the new row count. Selection
     * and button choice are redone only when this panel is the owner's active tab; otherwise
     * selected keeps the previous item.
     */
    public final void setItems(ObjectList items) {
        this.items = items;
        int count = 0;
        if (this.items != null) {
            count = this.items.size();
        }

        int scrollRange = count * this.gapX - this.innerHeight + this.margin * 3;
        this.scroll = new DragScroller(this.titleX, this.titleY, this.innerWidth, this.innerHeight, 0, 0, scrollRange, true);
        this.buildButtons();
        if (this == this.owner.activeTab) {
            this.updateVisibility();
            this.updateButtons();
        }

    }
}
