/*
 * Lays out and runs a battle-side equipment panel: ten item slots in two columns, a column of
 * party stats, and a grid of name/value labels below them. The constructor computes every position
 * once and stores the slot corners in the static slotPositions table, which paint, the hit tests
 * and the popup placement all reuse. The current slot lives in the inherited state field (-1 means
 * none), and selectedItem caches that slot's entry from GameScreen2.session.slotItems, keyed by
 * the slot number as a string. Keys (onUpdate) or taps (onClose) change the slot, and action 0
 * opens an ItemListPanel of matching items for it.
 */
package game3;

public final class SlotBarPanel extends BattlePanel {

    /**
     * A third of innerHeight: the slots and stats fill the top two thirds, and the label grid
     * fills the last third.
     */
    private int rowHeight5;
    private int slotWidth;
    /**
     * How many labels fit in one column of the bottom grid; it is also the divisor for pageCount.
     */
    private int rowsPerColumn;
    private int columns;
    private int pageCount;
    private int gridTop;
    private int gridLeft;
    private int labelX;
    private int labelY;
    private int cellHeight;
    private int pendingIndex = 0;
    private Equipment selectedItem = null;
    private MenuItem firstButton;
    private MenuItem secondButton;
    private MenuItem thirdButton;
    /**
     * Top-left x,y of each slot, shaped [slotCount][2]; it is static, so every instance shares it
     * and the last one built wins.
     */
    public static int[][] slotPositions;
    private int lineSpacing = 0;
    private int yOffset = 0;
    /**
     * Base id used to filter items when the current slot is empty; it has nine entries, for slots
     * 0 to 8.
     */
    private byte[] slotKeys = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    public static int slotCount;

    static {
        // Registers the class before cinitclone sets the static defaults.
        Static.regClass(66);
        cinitclone();
    }

    public static void cinitclone() {
        slotCount = 10;
    }

    /**
     * Pointer devices start with no slot selected (state -1). Every size here is derived from the
     * inherited inner rectangle and the line height, so the order of these steps matters: spacing
     * is capped before it is forced odd, and rowsPerColumn must be known before pageCount.
     */
    public SlotBarPanel(String prefix) {
        state = 0;
        name = prefix;
        if (GameCanvas.hasPointerEvents) {
            state = -1;
        }
        itemSpacing = BattlePanel.defaultItemSpacing;
        if (GameCanvas.hasPointerEvents) {
            if (large) {
                itemSpacing = 32;
            } else {
                itemSpacing = 28;
            }
        }
        rowHeight5 = innerHeight / 3;
        slotWidth = innerWidth / 5;
        lineSpacing = GameCanvas.lineHeight;
        int gap = padding;
        // Caps the slot size so the rows fit in the space. For example, innerHeight 150 gives a
        // cap of 26.
        if (itemSpacing > innerHeight / 6 + 1) {
            itemSpacing = innerHeight / 6 + 1;
        }
        // Pointer targets are raised to at least 23 px, and the grid is pulled up 3 px to make
        // room for them.
        if (GameCanvas.hasPointerEvents && itemSpacing < 23 && (!GameCanvas.isFeatureDisabled() || Screen2.screenHeight >= 240)) {
            itemSpacing = 23;
            yOffset = 3;
        }
        // Keeps the slot size odd, so that itemSpacing / 2 lands on a whole-pixel centre. For
        // example, 28 becomes 27.
        if (itemSpacing % 2 == 0) {
            itemSpacing--;
        }
        cellHeight = GameCanvas.lineHeight;
        // Small screens use tighter label rows, and their yOffset of 2 replaces the pointer case's
        // 3.
        if (GameCanvas.isSmallScreen) {
            gap = 2;
            cellHeight = GameCanvas.lineHeight - 4;
            yOffset = 2;
        }
        labelX = portraitX + gap;
        labelY = portraitY + (rowHeight5 << 1) + gap;
        slotCount = 10;
        rowsPerColumn = rowHeight5 / cellHeight;
        // This is ceil(names / rowsPerColumn); for example, 5 names at 2 rows per column give (4 /
        // 2) + 1 = 3 columns.
        pageCount = (Player.nameTable.length - 1) / rowsPerColumn + 1;
        // The result can reach 0, for example with an empty nameTable and one row per column ((0 -
        // 1) / 1 + 1 = 0); clamping to 1 keeps the later divisions by pageCount defined.
        if (pageCount <= 0) {
            pageCount = 1;
        }
        columns = 2;
        int rows = slotCount;
        if (rows > 8) {
            rows = 8;
        }
        // Centres the slot rows vertically in the top two thirds. Eight slots give (8 + 1) / 2 = 4
        // rows, so the offset holds 3 spacings.
        gridTop = portraitY + ((rowHeight5 << 1) - ((rows + 1) / 2 - 1) * itemSpacing) / 2 - 2;
        gridLeft = portraitX + slotWidth / 2 - itemSpacing / 2;
        size = 1;
        slotPositions = ArrayFactory.create(slotCount, 2);
        // slots 8 and 9 are shifted off the regular two-column grid
        for (int i = 0; i < slotPositions.length; i++) {
            if (i == 8) {
                // Slot 8 sits in the left column's fifth row, moved right and up by 5/4 of a slot.
                slotPositions[i][0] = gridLeft + i % 2 * ((slotWidth << 2) + 3) + itemSpacing * 5 / 4;
                slotPositions[i][1] = gridTop - itemSpacing / 2 + i / 2 * itemSpacing - itemSpacing * 5 / 4 - yOffset;
            } else if (i == 9) {
                // Slot 9 mirrors slot 8: it sits in the right column, moved left and up by 5/4 of
                // a slot.
                slotPositions[i][0] = gridLeft + i % 2 * ((slotWidth << 2) + 3) - itemSpacing * 5 / 4;
                slotPositions[i][1] = gridTop - itemSpacing / 2 + i / 2 * itemSpacing - itemSpacing * 5 / 4 - yOffset;
            } else {
                // Even slots go in the left column, and odd slots are 4 slot-widths + 3 px to the
                // right; each pair shares row i / 2.
                slotPositions[i][0] = gridLeft + i % 2 * ((slotWidth << 2) + 3);
                slotPositions[i][1] = gridTop - itemSpacing / 2 + i / 2 * itemSpacing - yOffset;
            }
        }
        // The button ids are the action ids that handleAction receives: 0 opens the item picker, 1
        // the tab list and 3 the reset.
        firstButton = new MenuItem(Texts.labelSlots, 0, this);
        firstButton = PacketHandlerBase.wrapButton(firstButton, 0);
        secondButton = new MenuItem(Texts.labelItems, 1, this);
        secondButton = PacketHandlerBase.wrapButton(secondButton, 1);
        thirdButton = new MenuItem(Texts.labelBack, 3, this);
    }

    /**
     * Resets the slot on every open: pointer input starts on slot 0 with its item, while other
     * input starts with nothing selected. pageCount is computed again so the label grid follows
     * the current length of Player.nameTable.
     */
    public final void onOpen() {
        ready = false;
        if (GameCanvas.usesPointerInput()) {
            state = 0;
            selectedItem = (Equipment) GameScreen2.session.slotItems.get(new StringBuffer().append(state).toString());
        } else {
            state = -1;
            selectedItem = null;
        }
        primaryFocus = firstButton;
        pageCount = (Player.nameTable.length - 1) / rowsPerColumn + 1;
        if (pageCount <= 0) {
            pageCount = 1;
        }
        secondaryFocus = secondButton;
    }

    /**
     * Action 0 opens the picker for the current slot; 1 lists the tabs; 2 assigns tab data to a
     * Squad; 3 clears every Squad. Actions 2 and 3 save through DataLogger.
     */
    public final void handleAction(int id, int data) {
        switch (id) {
            case 0:
                // With no slot selected there is nothing to pick for.
                if (state < 0) {
                    return;
                }
                SlotBarPanel panel = this;
                ElementList items = new ElementList();

                byte slotId;
                // A filled slot matches items by its item's baseId; an empty one uses the slot's
                // fallback key.
                if (panel.selectedItem != null) {
                    slotId = panel.selectedItem.baseId;
                } else {
                    slotId = panel.slotKeys[panel.state];
                }

                for (int itemIdx = 0; itemIdx < Player.updateFloor.size(); itemIdx++) {
                    Equipment equip;

                    equip = (Equipment) Player.updateFloor.get(itemIdx);
                    if (equip.itemType == 3) {
                        // Only type-3 items of that base are offered, and each must have mergeTier
                        // 0 or match the player's tier.
                        if (equip.baseId == slotId && (equip.mergeTier == 0 || equip.mergeTier == GameScreen2.session.playerTier)) {
                            items.add(equip);
                        }
                    }
                }

                if (items.size() == 0) {
                    GameCanvas.showMessage(Texts.msgNoItems);
                    return;
                }

                ItemListPanel popup = new ItemListPanel();
                ItemListPanel itemListPopup = popup;
                int slotX = SlotBarPanel.slotPositions[state][0];
                int slotY = SlotBarPanel.slotPositions[state][1] + BattlePanel.rowHeight / 2;
                int spacing = itemSpacing;
                // Left-column slots (even) open the popup to their right (side 2); right-column
                // slots open it to their left (side 0).
                int panelPos = state % 2 == 0 ? 2 : 0;
                int tileSize = spacing;
                int centerY = slotY;
                int centerX = slotX;
                ElementList itemsList = items;
                int popupPos = panelPos;
                popup.popupSide = popupPos;
                popup.items = itemsList;

                if (popup.items != null && popup.items.size() != 0) {
                    popup.confirmButton = new MenuItem(Texts.labelConfirm, -1, popup);
                    popup.confirmButton = PacketHandlerBase.wrapButton(popup.confirmButton, 2);
                    popup.cancelButton = new MenuItem(Texts.labelCancel, 3, popup);
                    popup.cancelButton = PacketHandlerBase.wrapButton(popup.cancelButton, 0);
                    popup.itemWidth = tileSize;
                    popup.popupHeight = popup.items.size() * tileSize;
                    // At most five rows are visible. For example, 7 items at a 27 px tile make 189
                    // px, which is capped to 135 px, and the scroller below gets 189 - 135 = 54 px
                    // of travel.
                    if (popup.popupHeight > tileSize * 5) {
                        popup.popupHeight = tileSize * 5;
                    }

                    popup.popupLeft = centerX + tileSize + 2;
                    if (popupPos == 0) {
                        popup.popupLeft = centerX - tileSize - 4;
                    }

                    // Centres the popup on the slot, then clamps it 2 px below the top and above
                    // the bottom margin; the bottom clamp runs last, so it wins on very short
                    // screens.
                    popup.popupTop = centerY - popup.popupHeight / 2;
                    if (popup.popupTop < 2) {
                        popup.popupTop = 2;
                    }

                    if (popup.popupTop + popup.popupHeight + 2 > Screen2.screenHeight - GameCanvas.bottomMargin) {
                        popup.popupTop = Screen2.screenHeight - popup.popupHeight - 2 - GameCanvas.bottomMargin;
                    }

                    popup.scroll = new DragScroller(popup.popupLeft, popup.popupTop, popup.itemWidth, popup.popupHeight, 0, 0, popup.items.size() * tileSize - popup.popupHeight, true);
                    popup.itemStep = tileSize;
                    // Pointer input starts with the first row selected and the confirm/cancel
                    // focus set; other input starts with no row (-1).
                    if (GameCanvas.usesPointerInput()) {
                        popup.firstIndex = 0;
                        popup.updatePopupPosition();
                        popup.focusLeft = popup.confirmButton;
                        popup.focusRight = popup.cancelButton;
                        popup.defaultLeft = popup.focusLeft;
                        popup.defaultRight = popup.cancelButton;
                    } else {
                        popup.firstIndex = -1;
                    }
                }
                GameCanvas.showPanel(itemListPopup);
                return;
            case 1:
                ElementList tabList;

                tabList = new ElementList();
                // Each tab entry sends action 2 with its index as data, and the back button is
                // added last.
                for (int tabIndex = 0; tabIndex < Texts.tabLabels.length; tabIndex++) {
                    tabList.add(new MenuItem(Texts.tabLabels[tabIndex], 2, tabIndex, this));
                }
                tabList.add(thirdButton);
                GameCanvas.popupLayer.showList(tabList, 2, Texts.labelItems);
                return;
            case 2:
                Squad member;

                // Reuses the Squad whose slot equals the tab index. If none exists, one is created
                // and appended, so each index gets at most one Squad from this path.
                for (int idx = 0; idx < Player.uniformList.size(); idx++) {
                    member = (Squad) Player.uniformList.get(idx);
                    if (member.slot == data) {
                        member.assign((byte) data);
                        Squad.refreshOwnership(false);
                        DataLogger.save();
                        return;
                    }
                }
                Squad newSlot;
                newSlot = new Squad();
                newSlot.assign((byte) data);
                Player.uniformList.add(newSlot);
                Squad.refreshOwnership(false);
                DataLogger.save();
                break;
            case 3:
                Player.uniformList.clear();
                DataLogger.save();
                Squad.refreshOwnership(true);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the stats frame, then the five stat lines, the slots, the session bar, the label grid,
     * and last the inherited details panel.
     */
    public final void paint(Painter g) {
        int gap = 0;
        if (GameCanvas.isSmallScreen) {
            gap = 3;
        }
        PacketHandlerBase.drawFrame(g, portraitX + innerWidth / 2 - slotWidth * 3 / 2 - gap, portraitY + padding - yOffset, slotWidth * 3, (rowHeight5 << 1) - (padding << 1) + yOffset, (byte) 0, 3);
        int pillX = portraitX + innerWidth / 2 - slotWidth * 3 / 2 - gap + 3 + 14;
        int pillY = portraitY + padding + 4 - yOffset;
        PacketHandlerBase.icons.drawFrame(2, pillX - 8, pillY + 5, 0, 3, g);
        // While an animated bar has entries and cycleTick has reached 60, it replaces the plain
        // "current/max" text on that line.
        if (BattlePanel.particles.count > 0 && BattlePanel.cycleTick >= 60) {
            BattlePanel.particles.drawBar(g, FontSet.fontBold, pillX, pillY, 0);
        } else {
            FontSet.fontText.drawString(g, new StringBuffer(String.valueOf(Player.partyLevel)).append("/").append(Player.partyBonusC).toString(), pillX, pillY, 0);
        }
        PacketHandlerBase.icons.drawFrame(4, pillX - 8, pillY + lineSpacing + 5, 0, 3, g);
        if (BattlePanel.floaters.count > 0 && BattlePanel.cycleTick >= 60) {
            BattlePanel.floaters.drawBar(g, FontSet.fontBold, pillX, pillY + lineSpacing, 0);
        } else {
            FontSet.fontText.drawString(g, new StringBuffer(String.valueOf(Player.partyBonusB)).append("/").append(Player.partyBonusE).toString(), pillX, pillY + lineSpacing, 0);
        }
        PacketHandlerBase.icons.drawFrame(3, pillX - 8, pillY + (lineSpacing << 1) + 5, 0, 3, g);
        if (BattlePanel.sparks.count > 0 && BattlePanel.cycleTick >= 60) {
            BattlePanel.sparks.drawBar(g, FontSet.fontBold, pillX, pillY + (lineSpacing << 1), 0);
        } else {
            FontSet.fontText.drawString(g, new StringBuffer(String.valueOf(Player.partyBonusA)).append("/").append(Player.partyBonusD).toString(), pillX, pillY + (lineSpacing << 1), 0);
        }
        PacketHandlerBase.icons.drawFrame(6, pillX - 8, pillY + lineSpacing * 3 + 5, 0, 3, g);
        // The fourth line shows its bar whenever it has entries, with no cycleTick wait, and shows
        // "00:00" otherwise.
        if (BattlePanel.trails.count <= 0) {
            FontSet.fontText.drawString(g, "00:00", pillX, pillY + lineSpacing * 3, 0);
        } else {
            BattlePanel.trails.drawBar(g, FontSet.fontBold, pillX, pillY + lineSpacing * 3, 0);
        }
        PacketHandlerBase.icons.drawFrame(5, pillX - 8, pillY + 5 + (lineSpacing << 2), 0, 3, g);
        FontSet.fontText.drawString(g, new StringBuffer().append(GameScreen2.session.coins).toString(), pillX, pillY + (lineSpacing << 2), 0);
        for (int slotIndex = 0; slotIndex < slotCount; slotIndex++) {
            Equipment equip;

            // Only the eight grid slots get a frame; slots 8 and 9 show just their contents.
            if (slotIndex < 8) {
                PacketHandlerBase.drawFrame(g, slotPositions[slotIndex][0] - 1, slotPositions[slotIndex][1] - 1, itemSpacing - 2, itemSpacing - 2, (byte) 0, 3);
            }
            if ((equip = (Equipment) GameScreen2.session.slotItems.get(new StringBuffer().append(slotIndex).toString())) != null) {
                equip.drawBadge(g, slotPositions[slotIndex][0] + itemSpacing / 2 - 1, slotPositions[slotIndex][1] + itemSpacing / 2 - 1, itemSpacing - 3);
                equip.drawItemBack(g, slotPositions[slotIndex][0] + itemSpacing / 2 - 1, slotPositions[slotIndex][1] + itemSpacing / 2 - 1, itemSpacing, 1);
            } else if (PacketHandlerBase.fallbackIcons != null) {
                PacketHandlerBase.fallbackIcons.drawFrame(slotIndex, slotPositions[slotIndex][0] + itemSpacing / 2 - 1, slotPositions[slotIndex][1] + itemSpacing / 2 - 1, 0, 3, g);
            }
            // Marks the current slot with two nested 1 px rectangles, only while the panel is in
            // mode 1.
            if (state == slotIndex && BaseScreen.isMode((byte) 1)) {
                g.setColor(-1);
                g.drawRect(slotPositions[slotIndex][0], slotPositions[slotIndex][1], itemSpacing - 4, itemSpacing - 4);
                g.drawRect(slotPositions[slotIndex][0] + 1, slotPositions[slotIndex][1] + 1, itemSpacing - 6, itemSpacing - 6);
            }
        }
        g.drawImage(Actor.goldIcon, portraitX + innerWidth / 5 * 3 + 1 - gap, portraitY + rowHeight5 + GameScreen2.session.barHeight / 4, 3);
        GameScreen2.session.drawBar(g, portraitX + innerWidth / 5 * 3 - gap, portraitY + rowHeight5 + GameScreen2.session.barHeight / 4, true);
        PacketHandlerBase.drawFrame(g, portraitX, portraitY + (rowHeight5 << 1), innerWidth, rowHeight5 - padding, (byte) 0, 4);
        // Texts.slotNames must have at least as many entries as Player.nameTable. A label goes to
        // column index / rowsPerColumn and row index % rowsPerColumn; for example, with 3 rows per
        // column, index 4 is column 1, row 1.
        if (GameCanvas.isSmallScreen || (rowsPerColumn == 2 && !GameCanvas.isFeatureDisabled())) {
            // not enough room for label and value side by side: alternate between them
            for (int slotIndex = 0; slotIndex < Player.nameTable.length; slotIndex++) {
                // In each 60-frame cycle, the name shows for the first 20 frames and the value for
                // the other 40.
                if (GameCanvas.frameCounter % 60 < 20) {
                    FontSet.fontText.drawString(g, Texts.slotNames[slotIndex], labelX + slotIndex / rowsPerColumn * innerWidth / pageCount, labelY + slotIndex % rowsPerColumn * cellHeight, 0);
                } else {
                    FontSet.fontText.drawString(g, new StringBuffer().append(Player.nameTable[slotIndex]).toString(), labelX + slotIndex / rowsPerColumn * innerWidth / pageCount, labelY + slotIndex % rowsPerColumn * cellHeight, 0);
                }
            }
        } else {
            for (int slotIndex = 0; slotIndex < Player.nameTable.length; slotIndex++) {
                FontSet.fontPlain.drawString(g, Texts.slotNames[slotIndex], labelX + slotIndex / rowsPerColumn * innerWidth / pageCount, labelY + slotIndex % rowsPerColumn * cellHeight, 0);
                FontSet.fontText.drawString(g, new StringBuffer().append(Player.nameTable[slotIndex]).toString(), labelX + slotIndex / rowsPerColumn * innerWidth / pageCount + 25, labelY + slotIndex % rowsPerColumn * cellHeight, 0);
            }
        }
        GameCanvas.setupClip(g);
        // The item entry and inherited details are drawn only in mode 1, with no popup busy, no
        // overlay open and a slot selected.
        if (BaseScreen.isMode((byte) 1) && !GameCanvas.popupLayer.isBusy && GameCanvas.activeOverlay == null && state >= 0) {
            if (ready && selectedItem != null) {
                drawEntry(g, selectedItem, null, (byte) 0, posX, posY, false, GameScreen2.session, 0);
            }
            super.paint(g);
        }
    }

    public final void onLoad() {
        if (selectedItem != null) {
            tickHide();
        }
        BattlePanel.tickAnimations();
    }

    /**
     * Key groups 0 and 2 step left and right through the slot order, while groups 1 and 3 move a
     * row (columns slots) up or down. Each press is released at once, so it acts only once.
     */
    public final void onUpdate() {
        boolean dirty = false;
        int prev = state;
        if (GameCanvas.isKeyGroupActive(0)) {
            // Slot 8 is even, so the column test would leave the grid; it steps to 6 instead.
            // Likewise, 9 steps to 7 on group 2.
            if (state == 8) {
                state = 6;
            } else if (state % columns == 0) {
                BaseScreen.setMode((byte) 0);
            } else {
                state--;
            }
            GameCanvas.releaseKeyGroup(0);
            dirty = true;
        } else if (GameCanvas.isKeyGroupActive(2)) {
            if (state == 9) {
                state = 7;
            } else {
                // From the right column this moves on to the next row's left slot, for example
                // from 3 to 4.
                state++;
            }
            GameCanvas.releaseKeyGroup(2);
            dirty = true;
        } else if (GameCanvas.isKeyGroupActive(1)) {
            if (state >= columns) {
                state -= columns;
            }
            GameCanvas.releaseKeyGroup(1);
            dirty = true;
        } else if (GameCanvas.isKeyGroupActive(3)) {
            // Only slots 0 to 7 can move down: 6 goes to 8 and 7 goes to 9.
            if (state < slotCount - columns) {
                state += columns;
            }
            GameCanvas.releaseKeyGroup(3);
            dirty = true;
        }
        if (dirty) {
            ready = false;
            state = PacketHandlerBase.clampIndex(state, slotCount - 1, false);
            Equipment check;
            Equipment check2;
            // slots 8 and 9 can only be selected while they hold an item
            if (state == 8) {
                check = (Equipment) GameScreen2.session.slotItems.get(new StringBuffer().append(state).toString());
                if (check == null) {
                    check2 = (Equipment) GameScreen2.session.slotItems.get("9");
                    if (check2 == null) {
                        state = prev;
                        return;
                    }
                    state = 9;
                }
            } else if (state == 9) {
                check = (Equipment) GameScreen2.session.slotItems.get(new StringBuffer().append(state).toString());
                if (check == null) {
                    check2 = (Equipment) GameScreen2.session.slotItems.get("8");
                    if (check2 == null) {
                        state = prev;
                        return;
                    }
                    state = 8;
                }
            }
            selectedItem = (Equipment) GameScreen2.session.slotItems.get(new StringBuffer().append(state).toString());
        }
        super.onUpdate();
    }

    /**
     * Handles a pointer release inside the panel. It tests each slot with 2 px of slack up and
     * left, and the first hit consumes the release.
     */
    public final void onClose() {
        int i;

        if (GameCanvas.isReleaseInRect(portraitX, portraitY, innerWidth, innerHeight)) {
            for (i = 0; i < slotCount; i++) {
                if (GameCanvas.isReleaseInRect(slotPositions[i][0] - 2, slotPositions[i][1] - 2, itemSpacing, itemSpacing)) {
                    // An empty slot 8 or 9 takes the tap but does nothing.
                    if (i == 8 || i == 9) {
                        if (((Equipment) GameScreen2.session.slotItems.get(new StringBuffer().append(i).toString())) == null) {
                            GameCanvas.pointerReleased = false;
                            break;
                        }
                    }
                    // A tap on a new slot only selects it and resets the focus; a second tap on
                    // the same slot fires firstButton, which opens the picker through action 0.
                    if (i != state) {
                        state = i;
                        selectedItem = (Equipment) GameScreen2.session.slotItems.get(new StringBuffer().append(state).toString());
                        primaryFocus = firstButton;
                        focus = primaryFocus;
                        ready = false;
                    } else {
                        firstButton.activate();
                    }
                    GameCanvas.pointerReleased = false;
                    break;
                }
            }
        }
        super.onClose();
    }

    /**
     * Places the selected item's details panel. Wide screens (screenRatio of 400 or more) put it
     * past the panel's right edge; otherwise it goes on the open side of the slot, right of
     * left-column slots and left of right-column ones. The narrow branches read
     * selectedItem.panelWidth, so they need a non-null selectedItem and a state of 0 or more.
     */
    public final void onHidden() {
        if (Screen2.screenRatio >= 400) {
            placeAt(selectedItem, portraitX + BattlePanel.width, slotPositions[state][1] + 1);
        } else if (state % 2 == 0) {
            placeAt(selectedItem, slotPositions[state][0] + itemSpacing + selectedItem.panelWidth / 2 + 2, slotPositions[state][1] + itemSpacing);
        } else {
            placeAt(selectedItem, slotPositions[state][0] - selectedItem.panelWidth / 2 - 6, slotPositions[state][1] + itemSpacing);
        }
    }

    /**
     * Picks up a replaced item in the current slot and clears ready so it is laid out again. An
     * emptied slot keeps the old cached item, because a null entry is ignored.
     */
    public final void onFocus() {
        Equipment fresh;
        if ((fresh = (Equipment) GameScreen2.session.slotItems.get(new StringBuffer().append(state).toString())) != null && selectedItem != null && fresh != selectedItem) {
            selectedItem = fresh;
            ready = false;
        }
    }

    /**
     * Drops the shared layout; slotPositions must be rebuilt by a constructor before the next
     * paint or hit test.
     */
    public static void clears() {
        slotCount = 0;
        slotPositions = null;
    }

}
