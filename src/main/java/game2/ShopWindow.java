/*
 * Lists bag slots as 53-pixel rows under a header showing the gold total, on top of ItemPanel. The
 * constructor gives each row a Button kept in slots, choosing the use, drop or sell label and
 * action 7, 8 or 9 by slotInfo.kind. onAction handles those codes: 7 opens a SkillBoxScreen for
 * the row, and 8 and 9 play a sound keyed by the item id. It then always hands the action on to
 * the superclass. updateItems feeds scroll.target and scroll.max into the scroll bar, and draw
 * paints only the rows near the viewport. handleTouch turns taps into row selection, and a second
 * tap on the same row calls onUse. Layout and menus differ between pointer and key-only devices.
 */
package game2;

public final class ShopWindow extends ItemPanel {
    
    public static ShopWindow instance;

    static {
        Static.regClass(93);
        cinitclone();
    }
    
    public ShopWindow(ObjectList slots, int gold) {
        super((byte) 0, slots, Strings.shopTitle, 200, 180);
        this.money = gold;
        // Without a pointer, the panel is narrowed to at most 160 and re-centred horizontally.
        if (!MainCanvas.pointerSupported) {
            if (width > 160) {
                width = 160;
            }
            left = Screen.centerX - width / 2;
        }
        offsetY = 55;
        rowHeight = 53;
        // The visible row area starts 55 pixels below the top and leaves 10 pixels at the bottom.
        contentHeight = height - offsetY - 10;
        buttons.clear();
        if (!MainCanvas.pointerSupported) {
            buttons.add(confirmButton);
        }
        // With a pointer, useButton moves into the title bar with empty text. Otherwise it joins
        // the bottom row after confirmButton.
        if (MainCanvas.pointerSupported) {
            useButton.setTextAndBounds(left + 20 + width - 36, top + 16 + 8, ActionPanel.fontLarge, "");
        } else {
            buttons.add(useButton);
        }
        // Setting arg to -1 lets case 7 of onAction keep the current selection instead of taking a
        // row index.
        dropButton.actionCode = 7;
        dropButton.actionArg = -1;
        for (int i = 0; i < items.size(); i++) {
            Button button;
            BagSlot slot = (BagSlot) items.get(i);
            if (slot.slotInfo.kind == 0) {
                button = new Button(Strings.useLabel, 7, i, this);
            } else if (slot.slotInfo.kind == 1) {
                button = new Button(Strings.dropLabel, 8, i, this);
                button.setStyleDanger();
            } else {
                button = new Button(Strings.sellLabel, 9, i, this);
                button.setStyleBold();
            }
            // Row i's button sits at x left + 150 and y top + 55 + 53 * i + 28. handleTouch
            // recomputes the same y minus scroll.target.
            button.setTextAndBounds(left + 150, top + offsetY + rowHeight * i + 28, Images.buttonIcon, button.text);
            this.slots.add(button);
            // firstItemId ends up as the first non-zero button box width. paintItem subtracts it
            // to centre details beside the buttons.
            if (firstItemId == 0) {
                firstItemId = button.boxWidth;
            }
        }
        layoutBottom(buttons);
        scrollBar.setBounds(left + width - 20 + padding, top + offsetY - 1, contentHeight - padding, -7967666);
    }

    /**
     * Switches one row's button to the sell label, action 9 and bold style. sellIndex must be a
     * valid slot index.
     */
    public final void highlightSlot(byte sellIndex) {
        Button button = (Button) slots.get(sellIndex);
        button.text = Strings.sellLabel;
        button.actionCode = 9;
        button.setStyleBold();
    }

    public final void onAction(int action, int arg) {
        BagSlot slot;
        switch (action) {
            case 7:
                // Row buttons pass their row index, while dropButton passes -1 and so reuses
                // selectedIndex.
                if (arg != -1) {
                    selectedIndex = arg;
                }
                slot = (BagSlot) items.get(selectedIndex);
                SkillBoxScreen sw = new SkillBoxScreen(hud, slot);
                SkillBoxScreen.instance = sw;
                // A new SkillBoxScreen is created on each use and published through its static
                // instance before opening.
                sw.open(MainCanvas.player);
                break;
            case 8:
                selectedIndex = arg;
                slot = (BagSlot) items.get(selectedIndex);
                Audio.getInstance().play((byte) 1, (byte) slot.itemId);
                break;
            case 9:
                selectedIndex = arg;
                slot = (BagSlot) items.get(selectedIndex);
                Audio.getInstance().play((byte) 1, (byte) slot.itemId);
                break;
        }
        // The superclass sees every action, including the three handled here.
        super.onAction(action, arg);
    }

    public final void onUse() {
        // An empty list returns before any lookup, so get is never called on an empty list.
        if (items.size() == 0) {
            return;
        }
        selected = (BagSlot) items.get(selectedIndex);
        if (selected == null) {
            return;
        }
        ObjectList subButtons = new ObjectList();
        // The submenu holds only dropButton, whose action 7 then opens the SkillBoxScreen for the
        // selected row.
        subButtons.add(dropButton);
        MainCanvas.subMenu.showMenu(subButtons, 2, Strings.actionTitle);
    }

    public final void onConfirm() {
        ObjectList subButtons = new ObjectList();
        String message = Strings.confirmMessage;
        if (items.size() > 0) {
            selected = (BagSlot) items.get(selectedIndex);
            // Key-only devices get the selected row's own button in the confirm menu. With a
            // pointer the menu opens empty, because row buttons are pressed directly.
            if (selected != null && !MainCanvas.pointerSupported) {
                subButtons.add((Button) slots.get(selectedIndex));
            }
        }
        MainCanvas.subMenu.showMenu(subButtons, 2, message);
    }

    public final void draw(Painter g) {
        if (parentScreen != null) {
            parentScreen.draw(g);
        }
        // While the rank board is the current scene, only the parent is painted.
        if (MainCanvas.currentScene == MainCanvas.rankBoard) {
            return;
        }
        MainCanvas.resetClip(g);
        paintHeader(g);
        useButton.draw(g, useButton.posX, useButton.posY);
        int itemX = left + 20;
        int itemY = top + offsetY;
        paintOverlay(g);
        if (!empty) {
            if (selectedIndex >= 0) {
                paintCursor(g, itemX, itemY - 1, width - 40);
            }
            int i = 0;
            while (i < items.size()) {
                // A row is painted only if, after scrolling, it lies within one row height of the
                // viewport.
                if (itemY - scroll.target + rowHeight >= offsetY + top && itemY - scroll.target - rowHeight <= offsetY + contentHeight + top) {
                    BagSlot slot = (BagSlot) items.get(i);
                    paintItem(g, slot, itemX, itemY, i, width - 40);
                }
                itemY += rowHeight;
                i++;
            }
        } else {
            // With no items, an animation is drawn centred one row down instead, advancing one
            // frame every 6 frame counts.
            Animation anim = Dialog.frames;
            anim.draw(MainCanvas.frameCounter / 6 % Dialog.frames.frameCount, left + width / 2, itemY + rowHeight, (byte) 0, 3, g);
        }
        MainCanvas.resetClip(g);
        // The scroll bar shows only when scroll.max is positive, meaning the rows are taller than
        // the viewport.
        if (scroll.max > 0) {
            scrollBar.draw(g);
        }
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                Button button = (Button) buttons.get(i);
                button.draw(g, button.posX, button.posY);
            }
        }
        if (centerButton != null) {
            centerButton.draw(g, centerButton.posX, centerButton.posY);
        }
    }

    public final void paintItem(Painter g, BagSlot slot, int x, int y, int index, int width) {
        if (slot == null) {
            return;
        }
        g.setColor(-2573687);
        g.fillRect(x, y, width, 48);
        g.setColor(-5271191);
        g.fillRect(x + 2, y + 2, width - 4, 11);
        Images.drawString(g, new StringBuffer(String.valueOf(Strings.slotPrefix)).append(" ").append(Cursor.formatNumber(slot.slotInfo.nameId)).append(" ").append(Strings.goldLabel).toString(), x + width / 2, y + 2, 2, (byte) 5);
        if (MainCanvas.pointerSupported) {
            Button button = (Button) slots.get(index);
            button.drawSelected(g);
        }
        int detailX;
        if (MainCanvas.pointerSupported) {
            // This centres the 93-pixel detail block in the row; with a pointer, the button width
            // plus 5 is reserved too. For a 160-wide row and 40-wide buttons, (160 - 93 - 40 - 5)
            // / 2 = 11. A negative result is clamped to 0.
            detailX = (width - slotWidth - firstItemId - 5) / 2;
        } else {
            detailX = (width - slotWidth) / 2;
        }
        if (detailX < 0) {
            detailX = 0;
        }
        // The selected look and clip are applied only when the detail block, which starts 16
        // pixels down and is 29 pixels tall, fits fully inside the scrolled viewport. Otherwise
        // the row is drawn unclipped and unselected.
        if (selectedIndex == index && y - scroll.target + 16 > top + offsetY && y - scroll.target + 16 + 29 < top + offsetY + contentHeight - padding) {
            g.setClip(x + detailX, y, slotWidth + 1, rowHeight);
            slot.slotInfo.selected = true;
            slot.slotInfo.draw(g, x + detailX, y + 2 + 14);
            paintOverlay(g);
        } else {
            slot.slotInfo.selected = false;
            slot.slotInfo.draw(g, x + detailX, y + 2 + 14);
        }
    }

    public final void paintCursor(Painter g, int x, int y, int width) {
        g.setColor(-4840926);
        // The cursor is 49 tall so it frames the 48-pixel row body at selectedIndex * rowHeight.
        g.fillBox(x - 1, y + selectedIndex * rowHeight, width + 1, 49);
    }

    public final void paintHeader(Painter g) {
        drawFrame(g, left, top, width, height, 0);
        g.setColor(-805042);
        g.fillRoundRect(left + 20, top + 16, width - 40, 16, 4, 4);
        Images.drawString(g, header, left + width / 2, top + 18, 2, (byte) 6, (byte) 5);
        Images.drawString(g, new StringBuffer(String.valueOf(Strings.goldLabel)).append(" :").toString(), left + width / 2 - 2, top + 37, 1, (byte) 1, (byte) 7);
        Fonts.regular.drawText(g, Cursor.formatNumber(money), left + width / 2 + 2, top + 38, 0);
    }

    public final void updateItems() {
        super.updateItems();
        for (int i = 0; i < this.items.size(); i++) {
            BagSlot slot = (BagSlot) this.items.get(i);
            slot.slotInfo.update();
        }
        // The scroll bar is resynced every update from the scroller's target and maximum.
        scrollBar.setScrollPosition(scroll.target, scroll.max);
    }

    public final void handleTouch() {
        scroll.updateAxisU();
        // With a pointer, each corner button that has not been placed reacts to taps in one of
        // three fixed strips along the bottom edge, each 2 * itemSize wide. Placed buttons only
        // update hover.
        if (MainCanvas.pointerSupported) {
            if (leftButton != null) {
                if (leftButton.isPlaced()) {
                    leftButton.updateHover();
                } else if (MainCanvas.isTapInside(0, Screen.bottomY - MainCanvas.topMargin - 5, MainCanvas.itemSize << 1, MainCanvas.topMargin + 10)) {
                    leftButton.activate();
                }
            }
            if (centerButton != null) {
                if (centerButton.isPlaced()) {
                    centerButton.updateHover();
                } else if (MainCanvas.isTapInside(Screen.rightX - (MainCanvas.itemSize << 1), Screen.bottomY - MainCanvas.topMargin - 5, MainCanvas.itemSize << 1, MainCanvas.topMargin + 10)) {
                    centerButton.activate();
                }
            }
            if (rightButton != null) {
                if (rightButton.isPlaced()) {
                    rightButton.updateHover();
                } else if (MainCanvas.isTapInside(Screen.centerX - MainCanvas.itemSize, Screen.bottomY - MainCanvas.topMargin - 5, MainCanvas.itemSize << 1, MainCanvas.topMargin + 10)) {
                    rightButton.activate();
                }
            }
        }
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                Button button = (Button) buttons.get(i);
                button.updateHover();
            }
        }
        for (int i = 0; i < slots.size(); i++) {
            // This recomputes the same y the constructor used, shifted by the scroll so that focus
            // follows the visible row.
            int y = top + offsetY + rowHeight * i + 28 - scroll.target;
            Button button = (Button) slots.get(i);
            button.updateFocus(left + 150, y);
        }
        if (MainCanvas.tapped && this.items.size() > 0 && MainCanvas.isPointerInRect(left, top + offsetY, width, contentHeight)) {
            // Clearing tapped consumes the tap so that no other handler acts on it.
            MainCanvas.tapped = false;
            // The row index comes from the tap's depth into the content including scroll: 120
            // pixels down with scroll 40 gives (120 + 40) / 53 = 3.
            int tapIndex = (MainCanvas.pointerY - (top + offsetY) + scroll.target) / rowHeight;
            if (tapIndex >= 0 && tapIndex < this.items.size()) {
                // first tap selects the row, a second tap on it opens it
                if (selectedIndex != tapIndex) {
                    selectedIndex = tapIndex;
                } else {
                    onUse();
                }
            }
        }
    }

    public final void layoutContent() {
        // The scroll range is the rows' total height minus the viewport plus 2. For 5 rows and a
        // 115-pixel viewport that is 265 - 115 + 2 = 152. It is zero or below when every row fits.
        int maxScroll = this.items.size() * rowHeight - contentHeight + 2;
        scroll = new SwipeScroller(left + 20, top + MainCanvas.topMargin, width - 40, contentHeight, 0, 0, maxScroll, true);
        // The initial position puts the bottom of the selected row at the middle of the viewport.
        scroll.setPosition((selectedIndex + 1) * rowHeight - contentHeight / 2);
    }
    
    
    private int money = 0;
    private ObjectList slots = new ObjectList();
    private int firstItemId = 0;
    private ScrollBar scrollBar = new ScrollBar();
    /**
     * Width of the detail block, used both to centre it and to size the clip in paintItem.
     */
    private int slotWidth = 93;

    public static void cinitclone() {}

    public static void clears() {
        instance = null;
    }
}
