/*
 * Shows a scrollable panel of bag slots, one row per slot, each with a price, a value line and the
 * slot's entry drawn in the middle. The constructor builds one Widget per item in the same order
 * as items, with an action code that follows the entry's kind. layoutContent replaces the scroller
 * that draw, tick and handleTouch read for culling, hit testing and scrollbar sync. A first tap on
 * a row selects it, and a second tap on the selected row calls onUse, which offers the drop button
 * in a submenu. Action 8 sends the row's value through Audio before passing on to the parent
 * handler.
 */
package game2;

public final class ItemListPanel2 extends ItemPanel {
    public static ItemListPanel2 instance;

    /**
     * Widgets built by the constructor, one per item at the same index; draw paints them only with
     * pointer support, and handleTouch moves their focus point with the scroll.
     */
    private ObjectList slots = new ObjectList();
    /**
     * Box width of the first slot widget whose width is nonzero; paintItem subtracts it in pointer
     * mode so the centred entry leaves room for the slot button.
     */
    private int firstSlotId = 0;
    /**
     * Scrollbar beside the list, kept in step with the scroller in tick and drawn only when the
     * rows do not fit.
     */
    private ScrollBar shadow = new ScrollBar();
    /**
     * Width in pixels of the area each entry is drawn into; paintItem centres on it and clips to
     * it when highlighting.
     */
    private int contentWidth = 93;

    static {
        Static.regClass(36);
        cinitclone();
    }

    public ItemListPanel2(ObjectList itemList) {
        super((byte) 0, itemList, Strings.itemListTitle, 200, 180);
        // The panel asks for 200 by 180; without pointer support the width is then capped at 160
        // and the panel re-centred on the screen.
        if (!MainCanvas.pointerSupported) {
            if (this.width > 160) {
                this.width = 160;
            }
            this.left = Screen.centerX - this.width / 2;
        }
        this.headerHeight = 35;
        this.rowHeight = 53;
        // The list area is the height below the header less 10 pixels; with a height of 180 that
        // gives 180 - 35 - 10 = 135.
        this.contentHeight = this.height - this.headerHeight - 10;
        // The inherited button list is emptied so only the buttons chosen here are shown: confirm
        // and use as soft buttons without a pointer, while with a pointer the use button is placed
        // at the right end of the title bar and drawn directly by draw.
        this.buttons.clear();
        if (!MainCanvas.pointerSupported) {
            this.buttons.add(this.confirmButton);
        }
        if (MainCanvas.pointerSupported) {
            this.useButton.setTextAndBounds(this.left + 20 + this.width - 36, this.top + 16 + 8, Labels.fontLarge, "");
        } else {
            this.buttons.add(this.useButton);
        }
        // dropButton is the single entry that onUse offers in its submenu.
        this.dropButton.actionCode = 7;
        this.dropButton.actionArg = -1;
        for (int index = 0; index < this.items.size(); ++index) {
            BagSlot slot = (BagSlot) this.items.get(index);
            Widget widget = null;
            // Kind 0 gives action code 7 with a plain label, kind 1 gives code 8 in bold, and any
            // other kind gives code 9 with the danger style.
            if (slot.entry.kind == 0) {
                widget = new Widget(Strings.slotLabelPlain, 7, index, this);
            } else if (slot.entry.kind == 1) {
                widget = new Widget(Strings.slotLabelBold, 8, index, this);
                widget.setStyleBold();
            } else {
                widget = new Widget(Strings.slotLabelDanger, 9, index, this);
                widget.setStyleDanger();
            }
            // Each slot widget sits 150 pixels from the panel's left edge and 39 pixels into its
            // row; for index 2 that is top + 35 + 106 + 39 = top + 180, the same formula
            // handleTouch uses before subtracting the scroll.
            widget.setTextAndBounds(this.left + 150,
                    this.top + this.headerHeight + this.rowHeight * index + 28 + 11,
                    Images.slotButtonFont, widget.text);
            this.slots.add(widget);
            // Only the first nonzero box width is kept, so later widgets do not change the offset
            // paintItem uses.
            if (this.firstSlotId == 0) {
                this.firstSlotId = widget.boxWidth;
            }
        }
        this.setButtons(this.buttons);
        // The scrollbar starts at the panel's right edge inside the padding, one pixel above the
        // list, and runs the list height less the padding.
        this.shadow.setBounds(this.left + this.width - 20 + this.padding,
                this.top + this.headerHeight - 1,
                this.contentHeight - this.padding, -7967666);
    }

    public final void onAction(int action, int arg) {
        // Action 8 has no break, so after sending the request it also reaches super.onAction, as
        // every other action does.
        switch (action) {
            case 8:
                // arg is the row index the slot widget was built with, so this also moves the
                // selection to that row.
                this.selectedIndex = arg;
                BagSlot slot = (BagSlot) this.items.get(this.selectedIndex);
                Audio.getInstance().sendRequest((byte) 1, (short) slot.entry.value);
            default:
                super.onAction(action, arg);
        }
    }

    public final void onUse() {
        if (this.items.size() == 0) {
            return;
        }
        this.selected = (BagSlot) this.items.get(this.selectedIndex);
        if (this.selected != null) {
            ObjectList menuItems = new ObjectList();
            menuItems.add(this.dropButton);
            MainCanvas.subMenu.showMenu(menuItems, 2, Strings.useMenuTitle);
        }

    }

    public final void onConfirm() {
        // The confirm submenu is shown even when it has no entries; the selected row's slot widget
        // is added to it only without pointer support.
        ObjectList objectList = new ObjectList();
        String title = Strings.confirmMenuTitle;
        if (this.items.size() > 0) {
            this.selected = (BagSlot) this.items.get(this.selectedIndex);
            if (this.selected != null && !MainCanvas.pointerSupported) {
                objectList.add((Widget) this.slots.get(this.selectedIndex));
            }
        }
        MainCanvas.subMenu.showMenu(objectList, 2, title);
    }

    public final void draw(Graphics2 graphics) {

        // The parent panel is painted first so this panel lands on top of it; on the home scene
        // nothing of this panel is drawn.
        if (this.parentPanel != null) {
            this.parentPanel.draw(graphics);
        }
        if (MainCanvas.currentScene == MainCanvas.homeScene) {
            return;
        }
        MainCanvas.resetClip(graphics);
        this.paintHeader(graphics);
        this.useButton.draw(graphics, this.useButton.posX, this.useButton.posY);
        int rowX = this.left + 20;
        int rowY = this.top + this.headerHeight;
        this.paintOverlay(graphics);
        if (!this.empty) {
            if (this.selectedIndex >= 0) {
                this.paintCursor(graphics, rowX, rowY - 1, this.width - 40);
            }

            for (int index = 0; index < this.items.size(); ++index) {
                // Rows are culled with one row of slack on each side: a row is painted while its
                // scrolled bottom is at or below the list top and its scrolled top is no more than
                // one row below the list bottom.
                if (rowY - this.scroll.target + this.rowHeight >= this.headerHeight + this.top
                        && rowY - this.scroll.target - this.rowHeight
                        <= this.headerHeight + this.contentHeight + this.top) {
                    this.paintItem(graphics, (BagSlot) this.items.get(index), rowX, rowY, index,
                            this.width - 40);
                }

                // rowY advances for every row, painted or not, so each row keeps its position.
                rowY += this.rowHeight;
            }
        } else {
            // The animation frame advances once every 6 values of frameCounter and wraps at
            // frameCount.
            Dialog.frames.drawFrame(MainCanvas.frameCounter / 6 % Dialog.frames.frameCount,
                    this.left + this.width / 2, rowY + this.rowHeight, 0, 3, graphics);
        }
        MainCanvas.resetClip(graphics);
        // A positive max means the rows are taller than the list area.
        if (this.scroll.max > 0) {
            this.shadow.draw(graphics);
        }
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); i++) {
                Widget widget = (Widget) this.buttons.get(i);
                widget.draw(graphics, widget.posX, widget.posY);
            }
        }
        if (this.rightButton != null) {
            this.rightButton.draw(graphics, this.rightButton.posX, this.rightButton.posY);
        }
    }

    public final void paintItem(Graphics2 graphics, BagSlot slot, int x, int y, int index, int rowWidth) {
        if (slot == null) {
            return;
        }
        // The row gets a background and a title band; the price sits right of centre with the
        // currency name left of it, and the value line sits 11 pixels lower.
        graphics.setColor(-2573687);
        graphics.fillRect(x, y, rowWidth, 59);
        graphics.setColor(-5271191);
        graphics.fillRect(x + 2, y + 2, rowWidth - 4, 22);

        Images.drawText(graphics, new StringBuffer(String.valueOf(Strings.currencyName)).append(" :").toString(),
                this.left + this.width / 2 - 2, y + 2, 1, 1, 7);
        Fonts.priceFont.drawText(graphics, new StringBuffer(
                        String.valueOf(Cursor.formatNumber(slot.entry.price))).append("K")
                .toString(), this.left + this.width / 2 + 2, y + 2, 0);
        y += 11;
        Images.drawText(graphics, new StringBuffer(String.valueOf(Strings.valueLabel)).append(" ").append(
                                Cursor.formatNumber(slot.entry.value)).append("K").append(" ")
                        .append(Strings.currencyName).toString(), x + rowWidth / 2,
                y + 2, 2, (byte) 5);
        Widget slotWidget;
        if (MainCanvas.pointerSupported) {
            slotWidget = (Widget) this.slots.get(index);
            slotWidget.draw(graphics);
        }

        int offset;
        if (MainCanvas.pointerSupported) {
            // In pointer mode the entry is centred in the space left after the slot button and 5
            // pixels: rowWidth 160 and firstSlotId 30 give (160 - 93 - 30 - 5) / 2 = 16. Without a
            // pointer the width is at most 160, so rowWidth 120 gives (120 - 93) / 2 = 13.
            offset = (rowWidth - this.contentWidth - this.firstSlotId - 5) / 2;
        } else {
            offset = (rowWidth - this.contentWidth) / 2;
        }

        // Rows narrower than the entry area draw it at the row's left edge rather than left of it.
        if (offset < 0) {
            offset = 0;
        }
        // Only the selected row is highlighted, and only while its entry, 16 pixels below y and 29
        // pixels tall after scrolling, lies between the header and the list bottom less the
        // padding; otherwise the flag is cleared, so a row that scrolls out or loses selection
        // draws plainly.
        if (this.selectedIndex == index && y - this.scroll.target + 16 > this.top + this.headerHeight
                && y - this.scroll.target + 16 + 29
                < this.top + this.headerHeight + this.contentHeight - this.padding) {
            // The clip confines the highlighted entry to its own box, and paintOverlay runs again
            // after it.
            graphics.setClip(x + offset, y, this.contentWidth + 1, this.rowHeight);
            slot.entry.highlighted = true;
            slot.entry.draw(graphics, x + offset, y + 2 + 14);
            this.paintOverlay(graphics);
        } else {
            slot.entry.highlighted = false;
            slot.entry.draw(graphics, x + offset, y + 2 + 14);
        }
    }

    public final void paintCursor(Graphics2 graphics, int x, int y, int rowWidth) {
        graphics.setColor(-4840926);
        // The outline is found by stepping selectedIndex rows down from y.
        graphics.drawRect(x - 1, y + this.selectedIndex * this.rowHeight, rowWidth + 1,
                60);
    }

    public final void paintHeader(Graphics2 graphics) {
        this.drawFrame(graphics, this.left, this.top, this.width, this.height, 0);
        graphics.setColor(-805042);
        graphics.fillRoundRect(this.left + 20, this.top + 16, this.width - 40, 16, 4, 4);
        Images.drawText(graphics, this.header, this.left + this.width / 2, this.top + 18, 2, 6, 5);
    }

    public final void tick() {
        // Every entry updates each tick, visible or not, and the scrollbar then takes the
        // scroller's target and max.
        super.tick();
        for (int index = 0; index < this.items.size(); ++index) {
            BagSlot slot = (BagSlot) this.items.get(index);
            slot.entry.update();
        }
        this.shadow.setScrollPosition(this.scroll.target, this.scroll.max);
    }

    public final void handleTouch() {
        this.scroll.updateAxisU();

        // With a pointer, each soft button that has a placed position only updates hover; one
        // without is triggered by a tap in its fixed zone at the bottom left, bottom right or
        // bottom centre, each zone twice itemSize wide.
        if (MainCanvas.pointerSupported) {
            if (this.leftButton != null) {
                if (this.leftButton.isPlaced()) {
                    this.leftButton.updateHover();
                } else if (MainCanvas.isTapInside(0, Screen.bottomY - MainCanvas.topMargin - 5,
                        MainCanvas.itemSize << 1, MainCanvas.topMargin + 10)) {
                    this.leftButton.activate();
                }
            }
            if (this.rightButton != null) {
                if (this.rightButton.isPlaced()) {
                    this.rightButton.updateHover();
                } else if (MainCanvas.isTapInside(
                        Screen.rightX - (MainCanvas.itemSize << 1),
                        Screen.bottomY - MainCanvas.topMargin - 5, MainCanvas.itemSize << 1,
                        MainCanvas.topMargin + 10)) {
                    this.rightButton.activate();
                }
            }
            if (this.centerButton != null) {
                if (this.centerButton.isPlaced()) {
                    this.centerButton.updateHover();
                } else if (MainCanvas.isTapInside(Screen.centerX - MainCanvas.itemSize,
                        Screen.bottomY - MainCanvas.topMargin - 5, MainCanvas.itemSize << 1,
                        MainCanvas.topMargin + 10)) {
                    this.centerButton.activate();
                }
            }
        }

        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); i++) {

                Widget widget = (Widget) this.buttons.get(i);
                widget.updateHover();
            }
        }
        // Focus points are recomputed on every call from the current scroll, so they follow the
        // rows on screen.
        for (int index = 0; index < this.slots.size(); ++index) {
            int slotY = this.top + this.headerHeight + this.rowHeight * index + 28 + 11 - this.scroll.target;
            Widget widget = (Widget) this.slots.get(index);
            widget.updateFocus(this.left + 150, slotY);
        }
        int row;
        if (MainCanvas.tapped && this.items.size() > 0
                && MainCanvas.isPointerInRect(this.left, this.top + this.headerHeight,
                this.width, this.contentHeight)) {
            // The tap is consumed before the row check, so a tap below the last row is swallowed
            // without selecting anything.
            MainCanvas.tapped = false;
            // The row comes from the tap's offset into the list plus the scroll; a tap 60 pixels
            // below the header with target 50 gives (60 + 50) / 53 = 2.
            row = (MainCanvas.pointerY - (this.top + this.headerHeight) + this.scroll.target)
                    / this.rowHeight;
            if (row < 0 || row >= this.items.size()) {
                return;
            }
            // A tap on a new row only selects it; a second tap on the already selected row calls
            // onUse.
            if (this.selectedIndex != row) {
                this.selectedIndex = row;
                return;
            }
            this.onUse();
        }

    }

    public final void layoutContent() {
        // The scroll range is the rows' total height less the list height plus 2; five rows in a
        // 135-pixel list give 5 * 53 - 135 + 2 = 132.
        int maxScroll = this.rowHeight * this.items.size() - this.contentHeight + 2;
        this.scroll = new SwipeScroller(this.left + 20, this.top + MainCanvas.topMargin,
                this.width - 40, this.contentHeight, 0, 0, maxScroll, true);
        // The list starts scrolled so the selected row's bottom sits at mid-list; selectedIndex 2
        // gives 3 * 53 - 67 = 92.
        this.scroll.setPosition((this.selectedIndex + 1) * this.rowHeight - this.contentHeight / 2);
    }

    /**
     * Finds the first slot whose entry value equals itemValue and sets that entry's price; later
     * matches are left unchanged, and with no match nothing changes.
     */
    public final void setItemValue(short itemValue, int newPrice) {
        for (int index = 0; index < this.items.size(); ++index) {
            BagSlot slot = (BagSlot) this.items.get(index);
            if (slot.entry.value == itemValue) {
                slot.entry.price = newPrice;
                return;
            }
        }

    }

    public static void cinitclone() {}

    public static void clears() {
        instance = null;
    }
}
