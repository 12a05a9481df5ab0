/*
 * Shows ten item slots around a stats box and a character portrait, with a list of
 * Player.chatLines values below them. The constructor sets the layout sizes and fills the static
 * slotPositions table, which paint, handleInput, onUpdate, handleAction and onFinish all index by
 * selectedIndex. The selection moves by keys in handleInput or by taps in onUpdate. Each change
 * reloads selectedItem from GameScreen.screen.itemMap, keyed by the slot number as a string, and
 * clears ready. Action 0 lists matching inventory items in a popup, while actions 1 to 3 show a
 * tab menu and add, reuse or clear TeamSlots entries in Player.uniforms.
 */
package game2;

public final class QuickSlotPanel extends ActionPanel {
    /**
     * A third of innerHeight; twice this value is the height of the upper area holding the slots
     * and stats, and the chat-line list starts below it.
     */
    private int slotYStart;
    /**
     * A fifth of innerWidth; sets the x offset of the right slot column (four times this plus 3)
     * and the stats box width (three times this).
     */
    private int slotSpacing;
    /**
     * How many chat lines fit in one column, that is, slotYStart divided by the row step textY2.
     */
    private int columns;
    private int columns2;
    /**
     * Number of chat-line columns needed for all of Player.chatLines, never below 1; it also
     * divides innerWidth into column widths in paint.
     */
    private int pageCount;
    public static int slotCount;
    /**
     * Used as the y origin of the slot rows (slotPositions[..][1]).
     */
    private int boxX;
    /**
     * Used as the x origin of the left slot column (slotPositions[..][0]).
     */
    private int boxY;
    /**
     * Top-left corner of the chat-line list; cursorY starts just under the upper area.
     */
    private int cursorX;
    private int cursorY;
    /**
     * Vertical step between chat lines; 4 pixels shorter on small screens.
     */
    private int textY2;
    private int tick;
    /**
     * The item stored in itemMap under the selected slot's key, or null when that slot is empty or
     * nothing is selected.
     */
    private Item selectedItem;
    private Widget tabButton;
    private Widget bagButton;
    private Widget shopButton;
    /**
     * Per slot, [0] is the x and [1] is the y of the slot's top-left corner; it is static and
     * shared, so the most recently built panel owns it.
     */
    public static int[][] slotPositions;
    private int lineSpacing;
    /**
     * Lifts the slots and the stats box upward by a few pixels on enlarged or small-screen
     * layouts.
     */
    private int yOffset;
    /**
     * Default slot type for each slot index 0 to 8, used by action 0 when the selected slot holds
     * no item: index 0 maps to 0 and index k maps to k.
     */
    private byte[] keyMap;

    static {
        Static.regClass(66);
        cinitclone();
    }

    public static void cinitclone() {
        slotCount = 10;
    }

    /**
     * Sizes everything from innerWidth and innerHeight. For example, with innerHeight 180 and a
     * pointer on a non-compact screen, slotSize starts at 28. It stays under the cap 180/6+1 = 31,
     * and is then made odd as 27.
     */
    public QuickSlotPanel(String title) {
        byte[] defaults = new byte[9];
        defaults[1] = 1;
        defaults[2] = 2;
        defaults[3] = 3;
        defaults[4] = 4;
        defaults[5] = 5;
        defaults[6] = 6;
        defaults[7] = 7;
        defaults[8] = 8;
        this.keyMap = defaults;
        this.tick = 0;
        this.selectedItem = null;
        this.lineSpacing = 0;
        this.yOffset = 0;
        this.title = title;
        // On pointer devices no slot starts selected (-1); key-only devices start on slot 0 so a
        // highlight is visible.
        if (MainCanvas.pointerSupported) {
            this.selectedIndex = -1;
        } else {
            this.selectedIndex = 0;
        }

        this.slotSize = ActionPanel.defaultSlotSize;
        if (MainCanvas.pointerSupported) {
            if (compact) {
                this.slotSize = 32;
            } else {
                this.slotSize = 28;
            }
        }

        this.slotYStart = innerHeight / 3;
        this.slotSpacing = innerWidth / 5;
        this.lineSpacing = MainCanvas.lineHeight;
        int inset = margin;
        if (this.slotSize > innerHeight / 6 + 1) {
            this.slotSize = innerHeight / 6 + 1;
        }

        // Pointer layouts get slots of at least 23 pixels, raised and shifted up 3 pixels. This is
        // skipped only when canRetry is true and the screen is under 240 pixels tall.
        if (MainCanvas.pointerSupported && this.slotSize < 23 && (!MainCanvas.canRetry() || Screen.screenHeight >= 240)) {
            this.slotSize = 23;
            this.yOffset = 3;
        }

        // Slot size must be odd so the centre lands on a pixel
        if (this.slotSize % 2 == 0) {
            --this.slotSize;
        }

        this.textY2 = MainCanvas.lineHeight;
        // Small screens use a tighter inset and shorter chat rows.
        if (MainCanvas.smallScreen) {
            inset = 2;
            this.textY2 = MainCanvas.lineHeight - 4;
            this.yOffset = 2;
        }

        this.cursorX = iconX + inset;
        this.cursorY = textY + (this.slotYStart << 1) + inset;
        slotCount = 10;
        // For example, slotYStart 60 and textY2 15 give 4 lines per column; 9 chat lines then need
        // (9-1)/4+1 = 3 columns.
        this.columns = this.slotYStart / this.textY2;
        this.pageCount = (Player.chatLines.length - 1) / this.columns + 1;
        if (this.pageCount <= 0) {
            this.pageCount = 1;
        }

        this.columns2 = 2;
        int visibleSlots;
        // Only the first 8 slots form the two-column grid of 4 rows; slots 8 and 9 are placed
        // separately.
        if ((visibleSlots = slotCount) > 8) {
            visibleSlots = 8;
        }

        // Centres the grid rows vertically in the upper area. With slotYStart 60, slotSize 27 and
        // 8 visible slots there are (8+1)/2-1 = 3 row steps of 27 pixels. That gives textY +
        // (120-81)/2 - 2 = textY+17.
        this.boxX = textY + ((this.slotYStart << 1) - ((visibleSlots + 1) / 2 - 1) * this.slotSize) / 2 - 2;
        // Centres the left column horizontally within the first fifth of the width.
        this.boxY = iconX + this.slotSpacing / 2 - this.slotSize / 2;
        this.kind = 1;
        slotPositions = Table.newArray(slotCount, 2);

        // Slots 8 and 9 sit below the two-column grid, moved towards the middle
        for (int slot = 0; slot < slotPositions.length; ++slot) {
            // An even slot goes in the left column, an odd slot in the right one, and the row is
            // slot/2. Slot 8 would be row 4, but it is lifted by slotSize*5/4 and pushed right by
            // the same amount. With slotSize 27 that is 33 pixels. Slot 9 is lifted the same way
            // and pulled left from the right column.
            if (slot == 8) {
                slotPositions[slot][0] = this.boxY + slot % 2 * ((this.slotSpacing << 2) + 3) + this.slotSize * 5 / 4;
                slotPositions[slot][1] = this.boxX - this.slotSize / 2 + slot / 2 * this.slotSize - this.slotSize * 5 / 4 - this.yOffset;
            } else if (slot == 9) {
                slotPositions[slot][0] = this.boxY + slot % 2 * ((this.slotSpacing << 2) + 3) - this.slotSize * 5 / 4;
                slotPositions[slot][1] = this.boxX - this.slotSize / 2 + slot / 2 * this.slotSize - this.slotSize * 5 / 4 - this.yOffset;
            } else {
                slotPositions[slot][0] = this.boxY + slot % 2 * ((this.slotSpacing << 2) + 3);
                slotPositions[slot][1] = this.boxX - this.slotSize / 2 + slot / 2 * this.slotSize - this.yOffset;
            }
        }

        // The action codes 0, 1 and 3 given to the widgets select the matching cases of
        // handleAction; styleButton returns the widget that is kept.
        this.tabButton = new Widget(Strings.tabUse, 0, this);
        this.tabButton = Images.styleButton(this.tabButton, 0);
        this.bagButton = new Widget(Strings.tabEquip, 1, this);
        this.bagButton = Images.styleButton(this.bagButton, 1);
        // Left unstyled; it is appended as the last entry of the tab menu built by action 1.
        this.shopButton = new Widget(Strings.tabClose, 3, this);
    }

    /**
     * Resets the selection: touch-control mode selects slot 0 and its item, otherwise nothing is
     * selected. pageCount is recomputed from the current length of Player.chatLines, using the
     * columns value fixed in the constructor.
     */
    public final void refresh() {
        this.ready = false;
        if (MainCanvas.usesTouchControls()) {
            this.selectedIndex = 0;
            this.selectedItem = (Item)GameScreen.screen.itemMap.get((new StringBuffer()).append(this.selectedIndex).toString());
        } else {
            this.selectedIndex = -1;
            this.selectedItem = null;
        }

        this.activeButton = this.tabButton;
        this.pageCount = (Player.chatLines.length - 1) / this.columns + 1;
        if (this.pageCount <= 0) {
            this.pageCount = 1;
        }

        this.defaultButton = this.bagButton;
    }

    /**
     * Action 0 opens a popup for the selected slot, action 1 shows the tab menu, action 2 opens
     * the tab given by arg, and action 3 clears all tabs.
     */
    public final void handleAction(int action, int arg) {
        switch(action) {
        case 0: {
            // Nothing happens while no slot is selected, since the slot type and the popup anchor
            // both need a valid index.
            if (this.selectedIndex < 0) {
                return;
            }

            ObjectList matches = new ObjectList();
            // The item's own slot type wins over the slot's default one
            byte slotType;
            if (this.selectedItem != null) {
                slotType = this.selectedItem.slot;
            } else {
                slotType = this.keyMap[this.selectedIndex];
            }

            // Keeps only items with itemType 3 and the chosen slot type that belong to no one
            // (ownerId 0) or to the current player.
            for (int index = 0; index < Player.inventory.size(); ++index) {
                Item item;
                if ((item = (Item)Player.inventory.get(index)).itemType == 3 && item.slot == slotType && (item.ownerId == 0 || item.ownerId == GameScreen.screen.playerId)) {
                    matches.add(item);
                }
            }

            if (matches.size() == 0) {
                MainCanvas.showMessage(Strings.noItems);
                return;
            }

            PopupMenu popup = new PopupMenu();
            int anchorX = slotPositions[this.selectedIndex][0];
            int anchorY = slotPositions[this.selectedIndex][1] + ActionPanel.lineHeight / 2;
            int rowSize = this.slotSize;
            // A left-column slot (even index) gets align 2 and its menu opens to the right at
            // anchorX+rowSize+2. A right-column slot gets align 0 and its menu opens to the left
            // at anchorX-rowSize-4.
            int align = this.selectedIndex % 2 == 0 ? 2 : 0;
            popup.alignDir = align;
            popup.items2 = matches;
            if (popup.items2 != null && popup.items2.size() != 0) {
                popup.primaryButton = new Widget(Strings.unequipButton, -1, popup);
                popup.primaryButton = Images.styleButton(popup.primaryButton, 2);
                popup.secondaryButton = new Widget(Strings.closeButton, 3, popup);
                popup.secondaryButton = Images.styleButton(popup.secondaryButton, 0);
                popup.rowHeight = rowSize;
                popup.menuHeight = popup.items2.size() * rowSize;
                // At most five rows are shown at once; for example 7 matches with rowSize 27 give
                // 189 pixels, cut to 135.
                if (popup.menuHeight > rowSize * 5) {
                    popup.menuHeight = rowSize * 5;
                }

                popup.menuX = anchorX + rowSize + 2;
                if (align == 0) {
                    popup.menuX = anchorX - rowSize - 4;
                }

                // Centres the menu on the slot, then keeps it at least 2 pixels from the top and
                // clear of the bottom margin.
                popup.menuY = anchorY - popup.menuHeight / 2;
                if (popup.menuY < 2) {
                    popup.menuY = 2;
                }

                if (popup.menuY + popup.menuHeight + 2 > Screen.screenHeight - MainCanvas.bottomMargin) {
                    popup.menuY = Screen.screenHeight - popup.menuHeight - 2 - MainCanvas.bottomMargin;
                }

                // The scroll range is the full list height minus the visible height; in the 7-row
                // example, 189-135 = 54 pixels.
                popup.slideWindow = new SwipeScroller(popup.menuX, popup.menuY, popup.rowHeight, popup.menuHeight, 0, 0, popup.items2.size() * rowSize - popup.menuHeight, true);
                popup.itemHeight = rowSize;
                // Touch-control mode gets the two soft buttons and menuMode 0; other modes use
                // menuMode -1 and skip updatePopup.
                if (MainCanvas.usesTouchControls()) {
                    popup.menuMode = 0;
                    popup.updatePopup();
                    popup.leftButton = popup.primaryButton;
                    popup.rightButton = popup.secondaryButton;
                    popup.leftFocus = popup.leftButton;
                    popup.rightFocus = popup.secondaryButton;
                } else {
                    popup.menuMode = -1;
                }
            }

            MainCanvas.showPopup(popup);
            return;
        }
        case 1: {
            ObjectList tabs = new ObjectList();

            // Each tab entry carries action 2 with its index as arg, so choosing one calls case 2
            // with that tab index.
            for (int index = 0; index < Strings.tabNames.length; ++index) {
                tabs.add(new Widget(Strings.tabNames[index], 2, index, this));
            }

            tabs.add(this.shopButton);
            MainCanvas.menu.showMenu(tabs, 2, Strings.tabEquip);
            return;
        }
        case 2: {
            // Reuses the first TeamSlots whose type equals the tab index, or else creates one,
            // begins it and appends it. Both paths then refresh without the true flag and advance
            // the flow.
            for (int index = 0; index < Player.uniforms.size(); ++index) {
                TeamSlots slots;
                if ((slots = (TeamSlots)Player.uniforms.get(index)).type == arg) {
                    slots.begin((byte)arg);
                    TeamSlots.refresh(false);
                    GameFlow.advance();
                    return;
                }
            }

            TeamSlots created;
            (created = new TeamSlots()).begin((byte)arg);
            Player.uniforms.add(created);
            TeamSlots.refresh(false);
            GameFlow.advance();
            return;
        }
        case 3:
            // Here the flow advances before the refresh, and the refresh gets true, unlike case 2.
            Player.uniforms.clear();
            GameFlow.advance();
            TeamSlots.refresh(true);
            break;
        default:
            break;
        }
    }

    /**
     * Draws the stats box, the slots, the portrait with HUD, and the chat-line list. When a slot
     * is selected in NavScreen mode 1 with no menu or overlay open, it also draws the item preview
     * and the base panel.
     */
    public final void paint(Painter g) {
        int shift = 0;
        if (MainCanvas.smallScreen) {
            shift = 3;
        }

        // The stats box is three slotSpacing wide, centred in the panel and moved 3 pixels left on
        // small screens.
        Images.drawFrameBox(g, iconX + innerWidth / 2 - this.slotSpacing * 3 / 2 - shift, textY + margin - this.yOffset, this.slotSpacing * 3, (this.slotYStart << 1) - (margin << 1) + this.yOffset, (byte)0, 3);
        int statX = iconX + innerWidth / 2 - this.slotSpacing * 3 / 2 - shift + 3 + 14;
        int statY = textY + margin + 4 - this.yOffset;
        Images.slotSprite.drawFrame(2, statX - 8, statY + 5, 0, 3, g);
        // Each stat row draws its icon 8 pixels left of the text. The cached text is used only
        // when its cache has a width and blinkPhase has reached 60, otherwise the numbers are
        // written as value/maximum.
        if (slotCache.frameWidth > 0 && blinkPhase >= 60) {
            slotCache.drawCached(g, Fonts.font, statX, statY, 0);
        } else {
            Fonts.textFont.drawText(g, (new StringBuffer()).append(Player.hp).append("/").append(Player.maxHp).toString(), statX, statY, 0);
        }

        Images.slotSprite.drawFrame(4, statX - 8, statY + this.lineSpacing + 5, 0, 3, g);
        if (pageCache.frameWidth > 0 && blinkPhase >= 60) {
            pageCache.drawCached(g, Fonts.font, statX, statY + this.lineSpacing, 0);
        } else {
            Fonts.textFont.drawText(g, (new StringBuffer()).append(Player.mp).append("/").append(Player.maxMp).toString(), statX, statY + this.lineSpacing, 0);
        }

        Images.slotSprite.drawFrame(3, statX - 8, statY + (this.lineSpacing << 1) + 5, 0, 3, g);
        if (textCache.frameWidth > 0 && blinkPhase >= 60) {
            textCache.drawCached(g, Fonts.font, statX, statY + (this.lineSpacing << 1), 0);
        } else {
            Fonts.textFont.drawText(g, (new StringBuffer()).append(Player.exp).append("/").append(Player.nextExp).toString(), statX, statY + (this.lineSpacing << 1), 0);
        }

        Images.slotSprite.drawFrame(6, statX - 8, statY + this.lineSpacing * 3 + 5, 0, 3, g);
        // The timer row shows the cache whenever it has a width, with no blink condition, and
        // falls back to "00:00".
        if (frameCache.frameWidth <= 0) {
            Fonts.textFont.drawText(g, "00:00", statX, statY + this.lineSpacing * 3, 0);
        } else {
            frameCache.drawCached(g, Fonts.font, statX, statY + this.lineSpacing * 3, 0);
        }

        Images.slotSprite.drawFrame(5, statX - 8, statY + 5 + (this.lineSpacing << 2), 0, 3, g);
        Fonts.textFont.drawText(g, (new StringBuffer()).append(GameScreen.screen.coins).toString(), statX, statY + (this.lineSpacing << 2), 0);

        // All ten slots draw their item or empty sprite, but only slots 0 to 7 get a frame box.
        // The empty sprite frame is chosen by the slot number.
        for (int slot = 0; slot < slotCount; ++slot) {
            if (slot < 8) {
                Images.drawFrameBox(g, slotPositions[slot][0] - 1, slotPositions[slot][1] - 1, this.slotSize - 2, this.slotSize - 2, (byte)0, 3);
            }

            Item item;
            if ((item = (Item)GameScreen.screen.itemMap.get((new StringBuffer()).append(slot).toString())) != null) {
                item.drawIcon(g, slotPositions[slot][0] + this.slotSize / 2 - 1, slotPositions[slot][1] + this.slotSize / 2 - 1, this.slotSize - 3);
                item.drawBorder(g, slotPositions[slot][0] + this.slotSize / 2 - 1, slotPositions[slot][1] + this.slotSize / 2 - 1, this.slotSize, 1);
            } else if (Images.emptySlotSprite != null) {
                Images.emptySlotSprite.drawFrame(slot, slotPositions[slot][0] + this.slotSize / 2 - 1, slotPositions[slot][1] + this.slotSize / 2 - 1, 0, 3, g);
            }

            // The double rectangle marks the selection only while NavScreen mode 1 is set.
            if (this.selectedIndex == slot && NavScreen.isModeSet((byte)1)) {
                g.setColor(-1);
                g.drawRect(slotPositions[slot][0], slotPositions[slot][1], this.slotSize - 4, this.slotSize - 4);
                g.drawRect(slotPositions[slot][0] + 1, slotPositions[slot][1] + 1, this.slotSize - 6, this.slotSize - 6);
            }
        }

        g.drawImage(CharacterView.portrait, iconX + innerWidth / 5 * 3 + 1 - shift, textY + this.slotYStart + GameScreen.screen.viewHeight / 4, 3);
        GameScreen.screen.drawHud(g, iconX + innerWidth / 5 * 3 - shift, textY + this.slotYStart + GameScreen.screen.viewHeight / 4, true);
        Images.drawFrameBox(g, iconX, textY + (this.slotYStart << 1), innerWidth, this.slotYStart - margin, (byte)0, 4);
        if (!MainCanvas.smallScreen && (this.columns != 2 || MainCanvas.canRetry())) {
            for (int line = 0; line < Player.chatLines.length; ++line) {
                Fonts.smallFont.drawText(g, Strings.slotIcons[line], this.cursorX + line / this.columns * innerWidth / this.pageCount, this.cursorY + line % this.columns * this.textY2, 0);
                Fonts.textFont.drawText(g, (new StringBuffer()).append(Player.chatLines[line]).toString(), this.cursorX + line / this.columns * innerWidth / this.pageCount + 25, this.cursorY + line % this.columns * this.textY2, 0);
            }
        } else {
            // Not enough room for label and value side by side: alternate between them
            for (int line = 0; line < Player.chatLines.length; ++line) {
                // In each 60-frame cycle the label shows for the first 20 frames and the value for
                // the other 40.
                if (MainCanvas.frameCounter % 60 < 20) {
                    Fonts.textFont.drawText(g, Strings.slotIcons[line], this.cursorX + line / this.columns * innerWidth / this.pageCount, this.cursorY + line % this.columns * this.textY2, 0);
                } else {
                    Fonts.textFont.drawText(g, (new StringBuffer()).append(Player.chatLines[line]).toString(), this.cursorX + line / this.columns * innerWidth / this.pageCount, this.cursorY + line % this.columns * this.textY2, 0);
                }
            }
        }

        MainCanvas.resetClip(g);
        // The item preview is drawn only once ready is set again after a selection change.
        if (NavScreen.isModeSet((byte)1) && !MainCanvas.menu.visible && MainCanvas.overlay == null && this.selectedIndex >= 0) {
            if (this.ready && this.selectedItem != null) {
                this.drawEntity(g, this.selectedItem, null, (byte)0, this.drawX, this.drawY, false, GameScreen.screen, 0);
            }

            super.paint(g);
        }
    }

    /**
     * Refreshes the preview of the selected item, if any, before ticking the shared caches that
     * paint reads.
     */
    public final void onEnter() {
        if (this.selectedItem != null) {
            this.updatePreview();
        }

        ActionPanel.tickCaches();
    }

    /**
     * Key actions 0 to 3 move left, up, right and down through the grid. Each key is released
     * after use, so one press moves once.
     */
    public final void handleInput() {
        boolean moved = false;
        int previous = this.selectedIndex;
        if (MainCanvas.isActionHeld(0)) {
            // From slot 8, left goes to slot 6. From a left-column slot, left hands navigation
            // over by setting NavScreen mode 0 instead of moving.
            if (this.selectedIndex == 8) {
                this.selectedIndex = 6;
            } else if (this.selectedIndex % this.columns2 == 0) {
                NavScreen.setModeAll((byte)0);
            } else {
                --this.selectedIndex;
            }

            MainCanvas.releaseActionKeys(0);
            moved = true;
        } else if (MainCanvas.isActionHeld(2)) {
            // From slot 9, right goes to slot 7; any other index simply increments, so right from
            // slot 1 reaches slot 2 in the next row.
            if (this.selectedIndex == 9) {
                this.selectedIndex = 7;
            } else {
                ++this.selectedIndex;
            }

            MainCanvas.releaseActionKeys(2);
            moved = true;
        } else if (MainCanvas.isActionHeld(1)) {
            if (this.selectedIndex >= this.columns2) {
                this.selectedIndex -= this.columns2;
            }

            MainCanvas.releaseActionKeys(1);
            moved = true;
        } else if (MainCanvas.isActionHeld(3)) {
            // Down is allowed only below slotCount-2, so from slots 6 and 7 it reaches 8 and 9.
            if (this.selectedIndex < slotCount - this.columns2) {
                this.selectedIndex += this.columns2;
            }

            MainCanvas.releaseActionKeys(3);
            moved = true;
        }

        if (moved) {
            this.ready = false;
            // Images.clamp gets slotCount-1 as the upper bound for the new index.
            this.selectedIndex = Images.clamp(this.selectedIndex, slotCount - 1, false);
            // Slots 8 and 9 can only be selected while they hold an item
            if (this.selectedIndex == 8) {
                if (GameScreen.screen.itemMap.get((new StringBuffer()).append(this.selectedIndex).toString()) == null) {
                    if (GameScreen.screen.itemMap.get("9") == null) {
                        this.selectedIndex = previous;
                        return;
                    }

                    this.selectedIndex = 9;
                }
            } else if (this.selectedIndex == 9 && GameScreen.screen.itemMap.get((new StringBuffer()).append(this.selectedIndex).toString()) == null) {
                if (GameScreen.screen.itemMap.get("8") == null) {
                    this.selectedIndex = previous;
                    return;
                }

                this.selectedIndex = 8;
            }

            this.selectedItem = (Item)GameScreen.screen.itemMap.get((new StringBuffer()).append(this.selectedIndex).toString());
        }

        super.handleInput();
    }

    public final void onUpdate() {
        // Only taps inside the panel are tested; the first slot whose square, offset 2 pixels up
        // and left, holds the tap is used.
        if (MainCanvas.isTapInside(iconX, textY, innerWidth, innerHeight)) {
            for (int slot = 0; slot < slotCount; ++slot) {
                if (MainCanvas.isTapInside(slotPositions[slot][0] - 2, slotPositions[slot][1] - 2, this.slotSize, this.slotSize)) {
                    // Empty slots 8 and 9 ignore the tap, but the tap is still consumed below.
                    if (slot != 8 && slot != 9 || GameScreen.screen.itemMap.get((new StringBuffer()).append(slot).toString()) != null) {
                        // A tap on a new slot selects it and focuses the use button; a second tap
                        // on the same slot activates that button, which runs action 0.
                        if (slot != this.selectedIndex) {
                            this.selectedIndex = slot;
                            this.selectedItem = (Item)GameScreen.screen.itemMap.get((new StringBuffer()).append(this.selectedIndex).toString());
                            this.activeButton = this.tabButton;
                            this.focusButton = this.activeButton;
                            this.ready = false;
                        } else {
                            this.tabButton.activate();
                        }
                    }

                    MainCanvas.tapped = false;
                    break;
                }
            }
        }

        super.onUpdate();
    }

    /**
     * Places the preview of selectedItem, so it needs a selected slot and, outside the hudScale >=
     * 400 branch, a non-null item. Large HUD scales put it at a fixed x beside the panel.
     * Otherwise left-column slots show it to their right and right-column slots to their left,
     * based on the item's width.
     */
    public final void onFinish() {
        if (Screen.hudScale >= 400) {
            this.placeAt(this.selectedItem, iconX + ActionPanel.panelWidth, slotPositions[this.selectedIndex][1] + 1);
        } else if (this.selectedIndex % 2 == 0) {
            this.placeAt(this.selectedItem, slotPositions[this.selectedIndex][0] + this.slotSize + this.selectedItem.width / 2 + 2, slotPositions[this.selectedIndex][1] + this.slotSize);
        } else {
            this.placeAt(this.selectedItem, slotPositions[this.selectedIndex][0] - this.selectedItem.width / 2 - 6, slotPositions[this.selectedIndex][1] + this.slotSize);
        }
    }

    /**
     * If itemMap now holds a different item under the selected slot, that item replaces
     * selectedItem and ready is cleared so paint skips the old preview. An emptied slot keeps the
     * old item.
     */
    public final void onHide() {
        Item current;
        if ((current = (Item)GameScreen.screen.itemMap.get((new StringBuffer()).append(this.selectedIndex).toString())) != null && this.selectedItem != null && current != this.selectedItem) {
            this.selectedItem = current;
            this.ready = false;
        }

    }

    /**
     * Empties the shared slot table; a new QuickSlotPanel must be built before slots are painted
     * or selected again, as only the constructor refills it.
     */
    public static void clears() {
        slotCount = 0;
        slotPositions = null;
    }
}
