/*
 * Shows a scrollable window that lists the Buff items of one shop, one 53-pixel row per item, each
 * with a MenuItem action button whose label and code (7, 8 or 9) depend on the item's info mode.
 * The constructor sizes the window, rebuilds the inherited buttons and places the scroll bar.
 * layoutScroll builds the DragScroller whose position and max render, update and handleInput read.
 * Row taps and handleAction set selectedIndex, which renderSelection, renderItem, onUse and onSell
 * use to index both items and itemSlots, so the two lists must keep the same length and order.
 */
package game3;

public final class ItemListPanel3 extends Window {
    /**
     * Id given to Controller.getName to print the shop's name in the header.
     */
    private int shopId = 0;
    /**
     * Per-item action buttons in the same order as items, so an item index is also a slot index.
     */
    private ElementList itemSlots = new ElementList();
    /**
     * Holds the width of the first slot button built, and 0 until one exists; with pointer input
     * renderItem subtracts it from the row width when centring item info.
     */
    private int firstSlotY = 0;
    private ScrollBar scrollBar = new ScrollBar();
    /**
     * Width reserved for an item's drawn info, and one less than the clip width used for the
     * selected row.
     */
    private int priceWidth = 93;

    static {
        Static.regClass(89);
        cinitclone();
    }

    public ItemListPanel3(ElementList itemList, int shopId) {
        // Window receives the item list, the item label as title and a 200 by 180 size; the code
        // below reads width, left, top, height and items from the inherited state.
        super((byte)0, itemList, Texts.itemLabel, 200, 180);
        this.shopId = shopId;
        // Without pointer events the window is narrowed to at most 160 pixels and recentred on the
        // screen; with pointer events the position Window set is kept.
        if (!GameScreen.hasPointerEvents) {
            if (this.width > 160) {
                this.width = 160;
            }

            this.left = Screen2.centerX - this.width / 2;
        }

        this.headerHeight = 55;
        this.rowHeight = 53;
        // The list area fills the space below the header and leaves 10 pixels at the bottom: with
        // a height of 180 it is 180 - 55 - 10 = 115, about two rows.
        this.listHeight = this.height - this.headerHeight - 10;
        // Done and info go into the rebuilt button list only for key input; with pointer input the
        // info button is instead placed at the header's top-right and render draws it directly.
        this.buttons.clear();
        if (!GameScreen.hasPointerEvents) {
            this.buttons.add(this.doneButton);
        }

        if (GameScreen.hasPointerEvents) {
            this.infoButton.setLabelAt(this.left + 20 + this.width - 36, this.top + 16 + 8, BattlePanel.panelBuffer, "");
        }

        if (!GameScreen.hasPointerEvents) {
            this.buttons.add(this.infoButton);
        }

        // useButton, the single option onUse offers, gets posX 7, the same value the view buttons
        // are built with, and posY -1.
        this.useButton.posX = 7;
        this.useButton.posY = -1;

        // One action button per item, chosen by the item's mode
        for(int slotIndex = 0; slotIndex < this.items.size(); ++slotIndex) {
            Buff buff = (Buff)this.items.get(slotIndex);
            MenuItem slot;
            // Mode 0 gives a view button (code 7), mode 1 an equip button (code 8) marked held,
            // and any other mode a sell button (code 9) drawn dimmed.
            if (buff.info.mode == 0) {
                slot = new MenuItem(Texts.viewLabel, 7, slotIndex, this);
            } else if (buff.info.mode == 1) {
                slot = new MenuItem(Texts.equipLabel, 8, slotIndex, this);
                slot.setModeHeld();
            } else {
                slot = new MenuItem(Texts.sellLabel, 9, slotIndex, this);
                slot.setModeDim();
            }

            // Slots sit at x = left + 150 and y = top + 55 + 53 * index + 28, so slot 2 is at top
            // + 189; handleInput computes the same y minus the scroll position for hover checks.
            slot.setLabelAt(this.left + 150, this.top + this.headerHeight + this.rowHeight * slotIndex + 28, PacketHandlerBase.buttonIcon, slot.label);
            this.itemSlots.add(slot);
            // Only the first slot's width is kept, and renderItem uses it for every row.
            if (this.firstSlotY == 0) {
                this.firstSlotY = slot.width;
            }
        }

        this.setButtons(this.buttons);
        // The scroll bar runs down the right edge from one pixel above the list, for listHeight
        // minus scrollMargin pixels.
        this.scrollBar.setBounds(this.left + this.width - 20 + this.scrollMargin, this.top + this.headerHeight - 1, this.listHeight - this.scrollMargin, -7967666);
    }

    /**
     * Turns an existing slot into a dimmed sell button with posX 9, the same look the constructor
     * gives items of any mode other than 0 or 1.
     */
    public final void selectSlot(byte slotIndex) {
        MenuItem slot;
        (slot = (MenuItem)this.itemSlots.get(slotIndex)).label = Texts.sellLabel;
        slot.posX = 9;
        slot.setModeDim();
    }

    /**
     * Code 7 opens the item's detail screen, and codes 8 and 9 both call sendAction(1, itemIndex)
     * for the chosen item; every code, handled here or not, then goes on to Window.handleAction.
     */
    public final void handleAction(int action, int index) {
        switch(action) {
            case 7:
                // An index of -1 views the currently selected item instead of changing the
                // selection.
                if (index != -1) {
                    this.selectedIndex = index;
                }

                Buff viewedBuff = (Buff)this.items.get(this.selectedIndex);
                (ItemDetailScreen.instance = new ItemDetailScreen(this.hudPanel, viewedBuff)).openFrom(GameScreen.playerData);
                break;
            case 8:
                // Codes 8 and 9 store index without a -1 check, so they need a valid row index.
                this.selectedIndex = index;
                Buff equippedBuff = (Buff)this.items.get(this.selectedIndex);
                // itemIndex is narrowed to a byte, so only values 0 to 127 arrive unchanged.
                Network2.getInstance().sendAction((byte)1, (byte)equippedBuff.itemIndex);
                break;
            case 9:
                this.selectedIndex = index;
                Buff soldBuff = (Buff)this.items.get(this.selectedIndex);
                Network2.getInstance().sendAction((byte)1, (byte)soldBuff.itemIndex);
        }

        super.handleAction(action, index);
    }

    /**
     * Does nothing for an empty list; otherwise it records the selected item and opens the
     * secondary popup offering only useButton, under the options title.
     */
    public final void onUse() {
        if (this.items.size() != 0) {
            this.selectedItem = (Buff)this.items.get(this.selectedIndex);
            if (this.selectedItem != null) {
                ElementList options;
                (options = new ElementList()).add(this.useButton);
                GameScreen.secondaryPopup.showPopup(options, 2, Texts.optionsTitle);
            }

        }
    }

    /**
     * Always opens a popup titled with the back label; for key input with a non-empty list it
     * offers the selected row's slot button, and with pointer input or an empty list the popup has
     * no options.
     */
    public final void onSell() {
        ElementList options = new ElementList();
        String title = Texts.backLabel;
        if (this.items.size() > 0) {
            this.selectedItem = (Buff)this.items.get(this.selectedIndex);
            if (this.selectedItem != null && !GameScreen.hasPointerEvents) {
                options.add((MenuItem)this.itemSlots.get(this.selectedIndex));
            }
        }

        GameScreen.secondaryPopup.showPopup(options, 2, title);
    }

    /**
     * Paints the parent first so the panel is drawn over it, and draws nothing of its own while
     * the profile screen is the current scene.
     */
    public final void render(Painter painter) {
        if (this.parent != null) {
            this.parent.paint(painter);
        }

        if (GameScreen.currentScene != GameScreen.profileScreen) {
            GameScreen.setupClip(painter);
            this.renderHeader(painter);
            this.infoButton.render(painter, this.infoButton.anchorX, this.infoButton.anchorY);
            // Rows start 20 pixels in from the left, directly under the header; rowY grows by
            // rowHeight for every item, drawn or skipped, so each row keeps its place.
            int rowX = this.left + 20;
            int rowY = this.top + this.headerHeight;
            this.restoreClip(painter);
            // While loading, a spinner is drawn instead of rows, with the frame changing every 6
            // ticks of frameCounter.
            if (!this.loading) {
                if (this.selectedIndex >= 0) {
                    this.renderSelection(painter, rowX, rowY - 1, this.width - 40);
                }

                for(int index = 0; index < this.items.size(); ++index) {
                    // Only rows overlapping the visible list area are drawn
                    if (rowY - this.scroller.position + this.rowHeight >= this.top + this.headerHeight && rowY - this.scroller.position - this.rowHeight <= this.top + this.headerHeight + this.listHeight) {
                        // A row is drawn when it comes within one row height of the list area:
                        // with top 0, header 55, listHeight 115 and scroll 100, a row at rowY 200
                        // lands at 100 and passes both tests (153 >= 55 and 47 <= 170).
                        this.renderItem(painter, (Buff)this.items.get(index), rowX, rowY, index, this.width - 40);
                    }

                    rowY += this.rowHeight;
                }
            } else {
                Screen.spinner.drawFrame(GameScreen.frameCounter / 6 % Screen.spinner.tileHeight, this.left + this.width / 2, rowY + this.rowHeight, 0, 3, painter);
            }

            GameScreen.setupClip(painter);
            // The scroll bar is drawn only when the scroller has a range to move through.
            if (this.scroller.max > 0) {
                this.scrollBar.draw(painter);
            }

            if (this.buttons != null) {
                for(int index = 0; index < this.buttons.size(); ++index) {
                    MenuItem button;
                    (button = (MenuItem)this.buttons.get(index)).render(painter, button.anchorX, button.anchorY);
                }
            }

            if (this.midButton != null) {
                this.midButton.render(painter, this.midButton.anchorX, this.midButton.anchorY);
            }
        }
    }

    /**
     * Draws one row as a 48-pixel box with an 11-pixel strip holding the item label, the item's
     * name and the price label, then the item's info below it; a null item draws nothing.
     */
    public final void renderItem(Painter painter, Buff buff, int x, int y, int index, int rowWidth) {
        if (buff != null) {
            painter.setColor(-2573687);
            painter.fillRect(x, y, rowWidth, 48);
            painter.setColor(-5271191);
            painter.fillRect(x + 2, y + 2, rowWidth - 4, 11);
            StringBuffer label = new StringBuffer(String.valueOf(Texts.itemLabel));
            PacketHandlerBase.drawLabel(painter, label.append(" ").append(Controller.getName(buff.info.itemId)).append(" ").append(Texts.priceLabel).toString(), x + rowWidth / 2, y + 2, 2, (byte)5);
            // With pointer input the row's slot button is drawn inside the row.
            if (GameScreen.hasPointerEvents) {
                MenuItem slot;
                (slot = (MenuItem)this.itemSlots.get(index)).render(painter);
            }

            int infoX;
            if (GameScreen.hasPointerEvents) {
                // Info is centred in the width left after the price area, and with pointer input
                // also after the slot button and a 5-pixel gap: row width 160, priceWidth 93 and a
                // 40-pixel slot give (160 - 93 - 40 - 5) / 2 = 11; a negative result is clamped to
                // 0.
                infoX = (rowWidth - this.priceWidth - this.firstSlotY - 5) / 2;
            } else {
                infoX = (rowWidth - this.priceWidth) / 2;
            }

            if (infoX < 0) {
                infoX = 0;
            }

            // The selected look and clip apply only to the selected row, and only while its info
            // band, 16 to 45 pixels below y after scrolling, lies strictly inside the visible
            // list; in every other case selected is cleared.
            if (this.selectedIndex != index || y - this.scroller.position + 16 <= this.top + this.headerHeight || y - this.scroller.position + 16 + 29 >= this.top + this.headerHeight + this.listHeight - this.scrollMargin) {
                buff.info.selected = false;
                buff.info.draw(painter, x + infoX, y + 2 + 14);
            } else {
                // The clip holds the selected info to priceWidth + 1 pixels, and restoreClip
                // resets it after drawing.
                painter.setClip(x + infoX, y, this.priceWidth + 1, this.rowHeight);
                buff.info.selected = true;
                buff.info.draw(painter, x + infoX, y + 2 + 14);
                this.restoreClip(painter);
            }
        }
    }

    /**
     * Outlines the selected row at selectedIndex rows below y: index 2 draws 106 pixels down, 49
     * pixels high around the 48-pixel box.
     */
    public final void renderSelection(Painter painter, int x, int y, int rowWidth) {
        painter.setColor(-4840926);
        painter.drawRect(x - 1, y + this.selectedIndex * this.rowHeight, rowWidth + 1, 49);
    }

    /**
     * Draws the frame, a rounded title bar with the title, then the price label with " :" and the
     * shop name on either side of the centre line, at centre - 2 and centre + 2.
     */
    public final void renderHeader(Painter painter) {
        drawFrame(painter, this.left, this.top, this.width, this.height, 0);
        painter.setColor(-805042);
        painter.fillRoundRect(this.left + 20, this.top + 16, this.width - 40, 16, 4, 4);
        PacketHandlerBase.drawLabel(painter, this.title, this.left + this.width / 2, this.top + 18, 2, 6, 5);
        PacketHandlerBase.drawLabel(painter, (new StringBuffer(String.valueOf(Texts.priceLabel))).append(" :").toString(), this.left + this.width / 2 - 2, this.top + 37, 1, 1, 7);
        FontSet.mainFont.draw(painter, Controller.getName(this.shopId), this.left + this.width / 2 + 2, this.top + 38, 0);
    }

    /**
     * Ticks each item's info once per update, then moves the scroll bar to the scroller's position
     * and max.
     */
    public final void update() {
        super.update();

        for(int index = 0; index < this.items.size(); ++index) {
            Buff buff;
            (buff = (Buff)this.items.get(index)).info.tick();
        }

        this.scrollBar.scrollTo(this.scroller.position, this.scroller.max);
    }

    public final void handleInput() {
        this.scroller.trackX();
        // With pointer input, a soft button that is not placed is activated by a release in its
        // strip at the screen bottom, two item sizes wide: left at the left edge, mid at the right
        // edge, right in the centre.
        if (GameScreen.hasPointerEvents) {
            if (this.leftButton != null) {
                if (this.leftButton.isPlaced()) {
                    this.leftButton.update();
                } else if (GameScreen.isReleaseInRect(0, Screen2.height - GameScreen.bottomMargin - 5, GameScreen.itemSize << 1, GameScreen.bottomMargin + 10)) {
                    this.leftButton.activate();
                }
            }

            if (this.midButton != null) {
                if (this.midButton.isPlaced()) {
                    this.midButton.update();
                } else if (GameScreen.isReleaseInRect(Screen2.width - (GameScreen.itemSize << 1), Screen2.height - GameScreen.bottomMargin - 5, GameScreen.itemSize << 1, GameScreen.bottomMargin + 10)) {
                    this.midButton.activate();
                }
            }

            if (this.rightButton != null) {
                if (this.rightButton.isPlaced()) {
                    this.rightButton.update();
                } else if (GameScreen.isReleaseInRect(Screen2.centerX - GameScreen.itemSize, Screen2.height - GameScreen.bottomMargin - 5, GameScreen.itemSize << 1, GameScreen.bottomMargin + 10)) {
                    this.rightButton.activate();
                }
            }
        }

        if (this.buttons != null) {
            for(int index = 0; index < this.buttons.size(); ++index) {
                MenuItem button;
                (button = (MenuItem)this.buttons.get(index)).update();
            }
        }

        for(int index = 0; index < this.itemSlots.size(); ++index) {
            // The same y as in the constructor minus the scroll position, so hover follows slots
            // as they scroll.
            int slotY = this.top + this.headerHeight + this.rowHeight * index + 28 - this.scroller.position;
            MenuItem slot = (MenuItem)this.itemSlots.get(index);
            slot.checkHover(this.left + 150, slotY);
        }

        if (GameScreen.pointerReleased && this.items.size() > 0 && GameScreen.isTouchInRect(this.left, this.top + this.headerHeight, this.width, this.listHeight)) {
            // The release is cleared, so code that checks pointerReleased after this does not act
            // on it again.
            GameScreen.pointerReleased = false;
            int touchedRow;
            // Row = (pointerY - list top + scroll) / rowHeight: a tap 60 pixels below the list top
            // with scroll 53 gives 113 / 53 = 2.
            if ((touchedRow = (GameScreen.pointerY - (this.top + this.headerHeight) + this.scroller.position) / this.rowHeight) >= 0 && touchedRow < this.items.size()) {
                // First tap selects the row, a second tap on it opens the options
                if (this.selectedIndex != touchedRow) {
                    this.selectedIndex = touchedRow;
                } else {
                    this.onUse();
                }
            }
        }

    }

    /**
     * Range is the height of all rows minus the visible height plus 2, so 5 items give 5 * 53 -
     * 115 + 2 = 152; the start value centres the selected row, so selectedIndex 2 gives 3 * 53 -
     * 57 = 102.
     */
    public final void layoutScroll() {
        int scrollRange = this.items.size() * this.rowHeight - this.listHeight + 2;
        this.scroller = new DragScroller(this.left + 20, this.top + GameScreen.bottomMargin, this.width - 40, this.listHeight, 0, 0, scrollRange, true);
        this.scroller.setValue((this.selectedIndex + 1) * this.rowHeight - this.listHeight / 2);
    }

    /**
     * Shared instance slot, set back to null by clears.
     */
    public static ItemListPanel3 instance;

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }

}
