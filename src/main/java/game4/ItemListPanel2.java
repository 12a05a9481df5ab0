/*
 * Shows a scrollable dialog of trade entries, one 53-pixel row per Player2 entry, each row
 * carrying its own buy, sell or disabled equip button chosen by the entry's kind. The constructor
 * lays out the frame and the row buttons once; tick refreshes every entry and keeps the separator
 * in step with the scroll state, draw paints the rows that are in view, and handleClick sends
 * pointer input to the soft keys, the controls, the row buttons and row selection. The row
 * position top + bottomY + rowHeight * i is used by the constructor, draw and handleClick alike,
 * so changing rowHeight or bottomY moves drawing and hit areas together. selectedRow indexes both
 * entries and itemButtons, which are built in the same order.
 */
package game4;

public final class ItemListPanel2 extends ListDialog {

    public static ItemListPanel2 instance;
    /**
     * One Widget per entry, in entry order, so itemButtons.get(i) is the button for
     * entries.get(i); onCancel, drawEntry and handleClick rely on that index match.
     */
    private ObjectList itemButtons = new ObjectList();
    /**
     * Holds the sprite width of the first row button whose width is not zero; drawEntry subtracts
     * it in touch mode so the item stays clear of the button.
     */
    private int firstItemId = 0;
    private ScrollBar separator = new ScrollBar();
    /**
     * Width of the box an entry's item is centred in; drawEntry also clips the highlighted item to
     * it.
     */
    private int nameWidth = 93;

    static {
        Static.regClass(36);
        initStatics();
    }

    public ItemListPanel2(ObjectList items) {
        super((byte) 0, items, Strings.titleText, 200, 180);
        // Without touch input the dialog is narrowed to at most 160 pixels and centred again on
        // the screen; touch mode keeps the 200-pixel width passed to super.
        if (!MainCanvas.touchMode) {
            if (width > 160) {
                width = 160;
            }
            left = Screen.centerX - width / 2;
        }
        bottomY = 35;
        rowHeight = 53;
        // The list area is the dialog height less the 35-pixel header and a 10-pixel bottom
        // margin, e.g. 180 - 35 - 10 = 135.
        listHeight = height - bottomY - 10;
        // Controls are rebuilt from nothing: the confirm button is added only for key input, and
        // in touch mode the cancel button is placed in the title corner instead of being listed,
        // which is why draw paints it separately.
        controls.clear();
        if (!MainCanvas.touchMode) {
            controls.add(confirmButton);
        }
        if (MainCanvas.touchMode) {
            cancelButton.setLayout(left + 20 + width - 36, top + 16 + 8, Labels.sheetA, "");
        } else {
            controls.add(cancelButton);
        }
        optionButton.actionCode = 7;
        optionButton.actionArg = -1;
        for (int i = 0; i < entries.size(); i++) {
            Player2 player;
            Widget button;
            player = (Player2) entries.get(i);
            // Kind 0 gives a buy button with action 7, kind 1 a small sell button with action 8,
            // and any other kind a disabled equip button with action 9; the row index is the
            // action argument.
            if (player.info.kind == 0) {
                button = new Widget(Strings.buyText, 7, i, this);
            } else if (player.info.kind == 1) {
                button = new Widget(Strings.sellText, 8, i, this);
                button.setSmall();
            } else {
                button = new Widget(Strings.equipText, 9, i, this);
                button.setDisabled();
            }
            // The button sits 39 pixels into its row; handleClick repeats this same formula minus
            // scroll.offset, so the two must change together.
            button.setLayout(left + 150, top + bottomY + rowHeight * i + 28 + 11, PacketHandler2.buttonSprite, button.label);
            itemButtons.add(button);
            // Set only while still 0, so a zero-width sprite lets the next button's width be taken
            // instead.
            if (firstItemId == 0) {
                firstItemId = button.spriteWidth;
            }
        }
        setControls(controls);
        separator.setBounds(left + width - 20 + pad, top + bottomY - 1, listHeight - pad, -7967666);
    }

    public final void onKey(int key, int row) {
        switch (key) {
            // Action 8 is the one given to the sell buttons of kind-1 entries; it selects that row
            // and sends item action 1 with the entry's item id, and then, like every other code,
            // goes on to super.onKey.
            case 8:
            {
                selectedRow = row;
                Player2 entry;
                entry = (Player2) entries.get(selectedRow);
                ActionSender.getInstance().sendItemAction((byte) 1, (short) entry.info.itemId);
                break;
            }
        }
        super.onKey(key, row);
    }

    public final void onSelect() {
        // With no entries there is no row for selectedRow to name, so nothing opens.
        if (entries.size() == 0) {
            return;
        }
        selected = (Player2) entries.get(selectedRow);
        // The menu holds only the option button, whose action code 7 and argument -1 were set in
        // the constructor.
        if (selected != null) {
            ObjectList list;
            list = new ObjectList();
            list.add(optionButton);
            MainCanvas.backOverlay.openMenu(list, 2, Strings.menuTitle);
        }
    }

    public final void onCancel() {
        // The cancel menu opens even when its list is empty; without touch input it also holds the
        // selected row's button, taken from itemButtons by the same index.
        ObjectList list;
        list = new ObjectList();
        String title;
        title = Strings.cancelTitle;
        if (entries.size() > 0) {
            selected = (Player2) entries.get(selectedRow);
            if (selected != null && !MainCanvas.touchMode) {
                list.add((Widget) itemButtons.get(selectedRow));
            }
        }
        MainCanvas.backOverlay.openMenu(list, 2, title);
    }
    
    public final void draw(ScreenGraphics graphics) {
        // The parent panel is painted first so this dialog lies over it; in the home world nothing
        // of this dialog is drawn.
        if (parentPanel != null) {
            parentPanel.draw(graphics);
        }
        if (MainCanvas.currentWorld == MainCanvas.homeWorld) {
            return;
        }
        MainCanvas.clipScreen(graphics);
        drawTitle(graphics);
        cancelButton.draw(graphics, cancelButton.posX, cancelButton.posY);
        int innerX = left + 20;
        int rowY = top + bottomY;
        drawFrame(graphics);
        // While open is set a spinner replaces the list; its frame steps every 6 frames, e.g.
        // frameCounter 25 gives frame 4 % frameCount.
        if (!open) {
            if (selectedRow >= 0) {
                drawRow(graphics, innerX, rowY - 1, width - 40);
            }
            for (int idx = 0; idx < entries.size(); idx++) {
                // only rows that intersect the visible list area are drawn
                if (rowY - scroll.offset + rowHeight >= bottomY + top && rowY - scroll.offset - rowHeight <= bottomY + listHeight + top) {
                    drawEntry(graphics, (Player2) entries.get(idx), innerX, rowY, idx, width - 40);
                }
                rowY += rowHeight;
            }
        } else {
            PopupDialog.spinner.drawFrame(MainCanvas.frameCounter / 6 % PopupDialog.spinner.frameCount, left + width / 2, rowY + rowHeight, 0, 3, graphics);
        }
        // The clip is reset again because drawEntry narrows it with setClip for the highlighted
        // row.
        MainCanvas.clipScreen(graphics);
        // The separator is shown only when the list has room to scroll.
        if (scroll.maxPosition > 0) {
            separator.draw(graphics);
        }
        if (controls != null) {
            for (int idx = 0; idx < controls.size(); idx++) {
                Widget button;
                button = (Widget) controls.get(idx);
                button.draw(graphics, button.posX, button.posY);
            }
        }
        if (rightButton != null) {
            rightButton.draw(graphics, rightButton.posX, rightButton.posY);
        }
    }

    public final void drawEntry(ScreenGraphics graphics, Player2 entry, int x, int y, int index, int entryWidth) {
        if (entry == null) {
            return;
        }
        // Each entry is a 59-pixel block whose 22-pixel header band holds the gold label and the
        // entry's price, placed on either side of the dialog's centre line.
        graphics.setColor(-2573687);
        graphics.fillRect(x, y, entryWidth, 59);
        graphics.setColor(-5271191);
        graphics.fillRect(x + 2, y + 2, entryWidth - 4, 22);
        PacketHandler2.drawText(graphics, new StringBuffer(String.valueOf(Strings.goldLabel)).append(" :").toString(), left + width / 2 - 2, y + 2, 1, 1, 7);
        Assets.plainFont.drawText(graphics, new StringBuffer(String.valueOf(Hud.formatNumber(entry.info.price))).append("K").toString(), left + width / 2 + 2, y + 2, 0);
        // The second line sits 11 pixels lower, centred in the entry, built from the price label,
        // the formatted item id with a K suffix and the gold label.
        y += 11;
        PacketHandler2.drawText(graphics,
                new StringBuffer(String.valueOf(Strings.priceLabel)).append(" ").append(Hud.formatNumber(entry.info.itemId)).append("K").append(" ").append(Strings.goldLabel).toString(), x + entryWidth / 2, y + 2, 2, (byte) 5);
        if (MainCanvas.touchMode) {
            Widget button;
            button = (Widget) itemButtons.get(index);
            button.drawFocus(graphics);
        }
        int textX;
        // textX centres the nameWidth box in the entry, first taking off the row button's width
        // and 5 pixels in touch mode; e.g. entryWidth 120 without touch gives (120 - 93) / 2 = 13,
        // and a negative result is clamped to 0.
        if (MainCanvas.touchMode) {
            textX = (entryWidth - nameWidth - firstItemId - 5) / 2;
        } else {
            textX = (entryWidth - nameWidth) / 2;
        }
        if (textX < 0) {
            textX = 0;
        }
        // The item is highlighted and clipped only when its row is selected and its drawing, from
        // y + 16 to 29 pixels further down, lies wholly inside the scrolled list area, with
        // drawFrame called again after it; otherwise the flag is cleared so a row that left the
        // view loses its highlight.
        if (selectedRow == index && y - scroll.offset + 16 > top + bottomY && y - scroll.offset + 16 + 29 < top + bottomY + listHeight - pad) {
            graphics.setClip(x + textX, y, nameWidth + 1, rowHeight);
            entry.info.highlighted = true;
            entry.info.draw(graphics, x + textX, y + 2 + 14);
            drawFrame(graphics);
        } else {
            entry.info.highlighted = false;
            entry.info.draw(graphics, x + textX, y + 2 + 14);
        }
    }

    public final void drawRow(ScreenGraphics graphics, int x, int y, int rowWidth) {
        // The outline is 60 pixels tall to frame the 59-pixel entry block; the caller passes the
        // list top as y and the selected row's offset is added here.
        graphics.setColor(-4840926);
        graphics.drawRect(x - 1, y + selectedRow * rowHeight, rowWidth + 1, 60);
    }

    public final void drawTitle(ScreenGraphics graphics) {
        // The window body comes first, then a 16-pixel rounded band inset 20 pixels on each side,
        // with the title centred in it.
        drawWindow(graphics, left, top, width, height, 0);
        graphics.setColor(-805042);
        graphics.fillRoundRect(left + 20, top + 16, width - 40, 16, 4, 4);
        PacketHandler2.drawText(graphics, title, left + width / 2, top + 18, 2, 6, 5);
    }

    public final void tick() {
        super.tick();
        // Every entry's info is updated on each tick, whether in view or not, and the separator is
        // then set to the current scroll offset and range.
        for (int i = 0; i < entries.size(); i++) {
            Player2 player;
            player = (Player2) entries.get(i);
            player.info.update();
        }
        separator.scrollTo(scroll.offset, scroll.maxPosition);
    }

    public final void handleClick() {
        scroll.trackVertical();
        // In touch mode each soft button handles its own input when it has a position, or else is
        // activated by a tap in its zone at the screen bottom: twice buttonSize wide at the left,
        // right or centre, tickLimit + 10 tall, starting tickLimit + 5 above the bottom edge.
        if (MainCanvas.touchMode) {
            if (leftButton != null) {
                if (leftButton.hasPosition()) {
                    leftButton.handleInput();
                } else if (MainCanvas.isPointerInArea(0, Screen.height - MainCanvas.tickLimit - 5, MainCanvas.buttonSize << 1, MainCanvas.tickLimit + 10)) {
                    leftButton.activate();
                }
            }
            if (rightButton != null) {
                if (rightButton.hasPosition()) {
                    rightButton.handleInput();
                } else if (MainCanvas.isPointerInArea(Screen.width - (MainCanvas.buttonSize << 1), Screen.height - MainCanvas.tickLimit - 5, MainCanvas.buttonSize << 1, MainCanvas.tickLimit + 10)) {
                    rightButton.activate();
                }
            }
            if (centerButton != null) {
                if (centerButton.hasPosition()) {
                    centerButton.handleInput();
                } else if (MainCanvas.isPointerInArea(Screen.centerX - MainCanvas.buttonSize, Screen.height - MainCanvas.tickLimit - 5, MainCanvas.buttonSize << 1, MainCanvas.tickLimit + 10)) {
                    centerButton.activate();
                }
            }
        }
        if (controls != null) {
            for (int i = 0; i < controls.size(); i++) {
                Widget button;
                button = (Widget) controls.get(i);
                button.handleInput();
            }
        }
        for (int i = 0; i < itemButtons.size(); i++) {
            int buttonY;
            // Button hit areas use the scrolled Y of the rows the constructor laid them out on.
            buttonY = top + bottomY + rowHeight * i + 28 + 11 - scroll.offset;
            Widget button;
            button = (Widget) itemButtons.get(i);
            button.handleInputAt(left + 150, buttonY);
        }
        // A tap inside the list area is consumed by clearing pointerDragged and mapped to a row
        // through the scrolled pointer Y; e.g. a tap 60 pixels below the list top with offset 50
        // gives (60 + 50) / 53 = row 2.
        if (MainCanvas.pointerDragged && entries.size() > 0 && MainCanvas.isPointerInRect(left, top + bottomY, width, listHeight)) {
            MainCanvas.pointerDragged = false;
            int index;
            index = (MainCanvas.pointerY - (top + bottomY) + scroll.offset) / rowHeight;
            if (index >= 0 && index < entries.size()) {
                // first tap selects the row, a second tap on it opens it
                if (selectedRow != index) {
                    selectedRow = index;
                    return;
                }
                onSelect();
            }
        }
    }

    public final void layoutScroll() {
        int maxScroll;
        // The scroll range is the total row height less the list height plus 2; e.g. 5 rows with
        // listHeight 135 give 265 - 135 + 2 = 132, and it goes negative when every row fits.
        maxScroll = entries.size() * rowHeight - listHeight + 2;
        scroll = new ScrollPhysics(left + 20, top + MainCanvas.tickLimit, width - 40, listHeight, 0, 0, maxScroll, true);
        // The start position puts the bottom edge of the selected row at the middle of the list,
        // e.g. row 2 gives 159 - 67 = 92.
        scroll.setPosition((selectedRow + 1) * rowHeight - listHeight / 2);
    }

    public final void setItemValue(short itemId, int value) {
        // Only the first entry with a matching item id gets the new price; when no entry matches,
        // nothing changes.
        for (int i = 0; i < entries.size(); i++) {
            Player2 player;
            player = (Player2) entries.get(i);
            if (player.info.itemId == itemId) {
                player.info.price = value;
                return;
            }
        }
    }

    public static void initStatics() {
    }

    public static void clearStatics() {
        instance = null;
    }
}
