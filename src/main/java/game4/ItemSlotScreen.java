/*
 * Shows the local player's equipment slots in two columns, with a stats panel between them and a
 * strip of labelled names beneath. The constructor works out the layout once and stores each
 * slot's corner in the static slotPositions. Paint, the key and pointer handlers and the popup
 * placement all read those corners by slot index. Keys (onHide) or taps (onClose) move status, the
 * selected slot, and load selectedEntry from GameScreen.localPlayer.slotItems, keyed by the slot
 * number as a string. handleAction then opens a list of matching inventory items for that slot, or
 * a uniform menu whose choices load or clear Player.uniforms.
 */
package game4;

public final class ItemSlotScreen extends ActionMenu2
{
    /**
     * Height of each third of the inner area: the slots and stats use the top two thirds, and the
     * name strip uses the last.
     */
    private int listHeight;
    /**
     * One fifth of the inner width; the two slot columns sit in the outer fifths and the stats
     * panel spans the middle three.
     */
    private int cellSize;
    /**
     * How many name labels fit one above another in the bottom strip; labels wrap into a further
     * column after this many.
     */
    private int rowsPerColumn;
    private int columns;
    /**
     * Number of label columns in the bottom strip, used to split the inner width between them;
     * never left below 1.
     */
    private int pageCount;
    /**
     * Shared by all instances; set to 10 by the static initializer and every constructor, and
     * zeroed by clears.
     */
    public static int slotCount;
    private int gridTop;
    private int gridLeft;
    private int labelX;
    private int labelY;
    private int selectionState = 0;
    /**
     * Item in the selected slot, or null when nothing is selected or the slot is empty; feeds the
     * detail popup and the item filter of action 0.
     */
    private Equipment selectedEntry = null;
    private Widget backButton;
    private Widget confirmButton;
    private Widget exitButton;
    /**
     * Top-left corner of each slot, as [slot][0] = x and [slot][1] = y, rebuilt by every
     * constructor.
     */
    public static int[][] slotPositions;
    private int lineSpacing = 0;
    /**
     * Upward nudge applied to the slots and the stats panel when the slot size is forced up or the
     * screen is small.
     */
    private int offsetY = 0;
    /**
     * Line height of the bottom name strip, 4 pixels tighter on small screens.
     */
    private int rowHeight6;
    /**
     * Item refId searched for by action 0 when the selected slot is empty, indexed by slot.
     */
    private byte[] slotKeys = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8};

    static
    {
        Static.regClass(66);
        cinitclone();
    }

    public static void cinitclone()
    {
        slotCount = 10;
    }

    public ItemSlotScreen(String slotName)
    {
        this.label = slotName;
        // Touch devices start with no slot selected; key devices start on slot 0.
        this.status = MainCanvas.touchMode ? -1 : 0;
        this.slotHeight = ActionMenu2.defaultSlotHeight;

        // Touch screens get a bigger slot, 32 on wide layouts and 28 otherwise, before the caps
        // below.
        if (MainCanvas.touchMode)
        {
            if (wide)
            {
                this.slotHeight = 32;
            }
            else
            {
                this.slotHeight = 28;
            }
        }

        this.listHeight = (this.innerHeight / 3);
        this.cellSize = (this.innerWidth / 5);
        this.lineSpacing = MainCanvas.lineHeight;
        int labelPad = margin;

        // Caps a slot at one sixth of the inner height plus one; e.g. innerHeight 180 allows at
        // most 31.
        if (this.slotHeight > (this.innerHeight / 6) + 1)
        {
            this.slotHeight = (this.innerHeight / 6) + 1;
        }

        // On touch, a slot under 23 pixels is raised to 23 and shifted up 3, except in beta mode
        // on views shorter than 240.
        if (MainCanvas.touchMode && this.slotHeight < 23 && (!MainCanvas.isBetaMode() || Screen.viewHeight >= 240))
        {
            this.slotHeight = 23;
            this.offsetY = 3;
        }

        // Forces the size odd, e.g. 28 becomes 27 while 23 stays.
        if (this.slotHeight % 2 == 0)
        {
            --this.slotHeight;
        }

        this.rowHeight6 = MainCanvas.lineHeight;

        if (MainCanvas.smallScreen)
        {
            labelPad = 2;
            this.rowHeight6 = MainCanvas.lineHeight - 4;
            this.offsetY = 2;
        }

        // The name strip starts just below the top two thirds, inset by the margin (2 on small
        // screens).
        this.labelX = anchorX + labelPad;
        this.labelY = anchorY + (this.listHeight * 2) + labelPad;
        ItemSlotScreen.slotCount = 10;
        this.rowsPerColumn = this.listHeight / this.rowHeight6;
        // Ceiling of names over rows; e.g. 7 names with 3 rows give (6 / 3) + 1 = 3 columns. With
        // no names and one row per column this gives 0, hence the floor of 1 below.
        this.pageCount = ((Player.chatNames.length - 1) / this.rowsPerColumn) + 1;

        if (this.pageCount <= 0)
        {
            this.pageCount = 1;
        }

        this.columns = 2;
        // With ten slots, gridRows is 8 and gridSlots is (9 / 2) - 1 = 3, so three slot heights
        // are centred vertically in the top two thirds, less 2 pixels.
        int gridRows = ItemSlotScreen.slotCount > 8 ? 8 : ItemSlotScreen.slotCount;
        int gridSlots = ((gridRows + 1) / 2) - 1;
        this.gridTop = (anchorY + ((this.listHeight * 2) - gridSlots * this.slotHeight) / 2) - 2;

        // Centres the left column in the first fifth; the right column sits cellSize * 4 + 3
        // further right, in the last fifth.
        this.gridLeft = anchorX + this.cellSize / 2 - this.slotHeight / 2;
        this.kind = 1;
        slotPositions = Grid.create(ItemSlotScreen.slotCount, 2);

        // Even slots go in the left column and odd ones in the right, on row i / 2. Slots 8 and 9
        // fall on row 4 but are lifted by slotHeight * 5 / 4 and pulled toward the centre by the
        // same amount; e.g. slotHeight 23 moves them 28 pixels up and inward.
        for (int i = 0; i < slotPositions.length; ++i)
        {
            if (i == 8)
            {
                slotPositions[i][0] = this.gridLeft + i % 2 * (this.cellSize * 4 + 3) + this.slotHeight * 5 / 4;
                slotPositions[i][1] = this.gridTop - this.slotHeight / 2 + i / 2 * this.slotHeight - this.slotHeight * 5 / 4 - this.offsetY;
            }
            else if (i == 9)
            {
                slotPositions[i][0] = this.gridLeft + i % 2 * (this.cellSize * 4 + 3) - this.slotHeight * 5 / 4;
                slotPositions[i][1] = this.gridTop - this.slotHeight / 2 + i / 2 * this.slotHeight - this.slotHeight * 5 / 4 - this.offsetY;
            }
            else
            {
                slotPositions[i][0] = this.gridLeft + i % 2 * (this.cellSize * 4 + 3);
                slotPositions[i][1] = this.gridTop - this.slotHeight / 2 + i / 2 * this.slotHeight - this.offsetY;
            }
        }

        // Widget ids 0, 1 and 3 come back to handleAction: select opens the item list, cancel the
        // uniform menu, and exit clears the uniforms.
        this.backButton = new Widget(Strings.selectLabel, 0, this);
        this.backButton = PacketHandler2.setupButton(this.backButton, 0);
        this.confirmButton = new Widget(Strings.cancelLabel, 1, this);
        this.confirmButton = PacketHandler2.setupButton(this.confirmButton, 1);
        this.exitButton = new Widget(Strings.exitLabel, 3, this);
    }

    /**
     * Resets selection and focus before reuse: touch layout selects slot 0 with its item, and
     * other layouts select nothing. pageCount is recomputed because Player.chatNames may have a
     * different length since construction.
     */
    public final void refresh()
    {
        this.ready = false;

        if (MainCanvas.useTouchLayout())
        {
            this.status = 0;
            this.selectedEntry = (Equipment)GameScreen.localPlayer.slotItems.get(this.status + "");
        }
        else
        {
            this.status = -1;
            this.selectedEntry = null;
        }

        this.activeButton = this.backButton;
        this.pageCount = ((Player.chatNames.length - 1) / this.rowsPerColumn) + 1;

        if (this.pageCount <= 0)
        {
            this.pageCount = 1;
        }

        this.altButton = this.confirmButton;
    }

    /**
     * Dispatches the ids given to this screen's widgets; value carries the chosen menu index for
     * id 2.
     */
    public final void handleAction(int actionId, int value)
    {
        switch (actionId)
        {
                case 0:

                    // Select does nothing until a slot is chosen.
                    if (this.status < 0)
                    {
                        return;
                    }

                    ItemSlotScreen self = this;
                    ObjectList filteredItems = new ObjectList();
                    // The filter key is the refId of the item already in the slot, or the slot's
                    // default key when it is empty.
                    byte slotKey = self.selectedEntry != null ? self.selectedEntry.refId : self.slotKeys[self.status];

                    if (self.selectedEntry != null)
                    {
                        slotKey = self.selectedEntry.refId;
                    }

                    for (int idx = 0; idx < Player.inventory.size(); ++idx)
                    {
                    	Equipment entry = (Equipment)Player.inventory.get(idx);

                        // Keeps only category 3 items of that refId that are unbound (bindType 0)
                        // or bound to the local player.
                        if (entry.category == 3 && entry.refId == slotKey && (entry.bindType == 0 || entry.bindType == GameScreen.localPlayer.playerId))
                        {
                            filteredItems.add(entry);
                        }
                    }

                    ObjectList list = filteredItems;

                    // With no candidates a message is shown instead of an empty list.
                    if (filteredItems.size() == 0)
                    {
                        MainCanvas.showMessage(Strings.noItemsMessage);
                        return;
                    }

                    ItemListPanel menu = new ItemListPanel();
                    ItemListPanel menuRef = menu;
                    int px = ItemSlotScreen.slotPositions[this.status][0];
                    int py = ItemSlotScreen.slotPositions[this.status][1] + ActionMenu2.rowHeight / 2;
                    int cell = this.slotHeight;
                    // Left-column (even) slots open the list to their right (side 2); right-column
                    // slots open it to their left (side 0).
                    int side = this.status % 2 == 0 ? 2 : 0;
                    int cellW = cell;
                    int cy = py;
                    int cx = px;
                    ObjectList list2 = list;
                    ItemListPanel menu2 = menu;
                    menu.side = side;
                    menu2.items4 = list2;

                    if (menu2.items4 != null && menu2.items4.size() != 0)
                    {
                        menu2.focusButton = new Widget(Strings.clearLabel, -1, menu2);
                        menu2.focusButton = PacketHandler2.setupButton(menu2.focusButton, 2);
                        menu2.closeButton = new Widget(Strings.closeLabel, 3, menu2);
                        menu2.closeButton = PacketHandler2.setupButton(menu2.closeButton, 0);
                        menu2.itemSize = cellW;
                        // The list shows at most five cells and scrolls the rest; e.g. 7 items at
                        // 23 pixels give 161, shown as 115 with a scroll range of 161 - 115 = 46.
                        menu2.totalSize = menu2.items4.size() * cellW;

                        if (menu2.totalSize > cellW * 5)
                        {
                            menu2.totalSize = cellW * 5;
                        }

                        menu2.posX = cx + cellW + 2;

                        if (side == 0)
                        {
                            menu2.posX = cx - cellW - 4;
                        }

                        // Centred on the slot, then kept at least 2 pixels from the top and clear
                        // of the bottom band of height tickLimit.
                        menu2.posY = cy - menu2.totalSize / 2;

                        if (menu2.posY < 2)
                        {
                            menu2.posY = 2;
                        }

                        if (menu2.posY + menu2.totalSize + 2 > Screen.viewHeight - MainCanvas.tickLimit)
                        {
                            menu2.posY = Screen.viewHeight - menu2.totalSize - 2 - MainCanvas.tickLimit;
                        }

                        menu2.scroller = new ScrollPhysics(menu2.posX, menu2.posY, menu2.itemSize, menu2.totalSize, 0, 0, menu2.items4.size() * cellW - menu2.totalSize, true);
                        menu2.itemHeight = cellW;

                        // Only touch layout builds the popup here and focuses the close button;
                        // other layouts set extraHeight to -1 instead.
                        if (MainCanvas.useTouchLayout())
                        {
                            menu2.extraHeight = 0;
                            menu2.updatePopup();
                            menu2.firstButton = menu2.focusButton;
                            menu2.activeButton = menu2.closeButton;
                            menu2.firstFocus = menu2.firstButton;
                            menu2.currentButton = menu2.closeButton;
                        }
                        else
                        {
                            menu2.extraHeight = -1;
                        }
                    }

                    // The panel becomes the current screen, which also stops paint from drawing
                    // this screen's detail popup.
                    MainCanvas.setCurrentScreen(menuRef);
                    break;

                case 1:
                    // One option per Strings.menuLabels entry, each with id 2 and its index as
                    // value, followed by the exit button.
                    ObjectList buttons = new ObjectList();

                    for (int idx = 0; idx < Strings.menuLabels.length; ++idx)
                    {
                        buttons.add(new Widget(Strings.menuLabels[idx], 2, idx, this));
                    }

                    buttons.add(this.exitButton);
                    MainCanvas.transitionOverlay.showOptions(buttons, 2, Strings.cancelLabel);
                    break;

                case 2:
                    // value is the uniform kind: an existing ShortcutBar of that kind is reloaded;
                    // otherwise a new one is loaded and appended, so this path never adds a second
                    // record of one kind.
                    int target = value;

                    for (int i = 0; i < Player.uniforms.size(); ++i)
                    {
                        ShortcutBar record = (ShortcutBar)Player.uniforms.get(i);

                        if (record.kind == target)
                        {
                            record.load((byte)target);
                            ShortcutBar.updateSlotOwners(false);
                            UiRefresher.refreshUi();
                            return;
                        }
                    }

                    ShortcutBar record = new ShortcutBar();
                    record.load((byte)target);
                    Player.uniforms.add(record);
                    ShortcutBar.updateSlotOwners(false);
                    UiRefresher.refreshUi();
                    break;

                case 3:
                    // Removes every uniform, then updates slot owners with true, where the loading
                    // path passes false.
                    Player.uniforms.clear();
                    UiRefresher.refreshUi();
                    ShortcutBar.updateSlotOwners(true);
            }
    }

    /**
     * Draws the stats panel, the slots, the portrait and the name strip in that order, and
     * finally, when this screen has focus, the selected item's detail.
     */
    public final void paint(ScreenGraphics g)
    {
        // beta shifts the middle column 3 pixels left on small screens.
        int beta = 0;

        if (MainCanvas.smallScreen)
        {
            beta = 3;
        }

        PacketHandler2.drawPanel(g, anchorX + innerWidth / 2 - this.cellSize * 3 / 2 - beta, anchorY + margin - this.offsetY, this.cellSize * 3, (this.listHeight * 2) - margin * 2 + this.offsetY, (byte)0, 3);
        // Text starts 17 pixels into the stats panel; each icon sits 8 pixels left of its text and
        // 5 lower, and rows are lineSpacing apart.
        int textX = anchorX + innerWidth / 2 - this.cellSize * 3 / 2 - beta + 3 + 14;
        int textY = anchorY + margin + 4 - this.offsetY;
        PacketHandler2.iconSheet.drawFrame(2, textX - 8, textY + 5, 0, 3, g);

        // For the first three stats, a cached changing value is shown while it has text and cycle
        // has reached 60; otherwise the plain pair is drawn with a slash between.
        if (ActionMenu2.cacheA.textLength > 0 && ActionMenu2.cycle >= 60)
        {
            ActionMenu2.cacheA.drawValue(g, Assets.numberFont, textX, textY, 0);
        }
        else
        {
            Assets.textFont.drawString(g, new StringBuffer(String.valueOf(Player.minAttack)).append("/").append(Player.minLuck).toString(), textX, textY, 0);
        }

        PacketHandler2.iconSheet.drawFrame(4, textX - 8, textY + this.lineSpacing + 5, 0, 3, g);

        if (ActionMenu2.cacheB.textLength > 0 && ActionMenu2.cycle >= 60)
        {
            ActionMenu2.cacheB.drawValue(g, Assets.numberFont, textX, textY + this.lineSpacing, 0);
        }
        else
        {
            Assets.textFont.drawString(g, new StringBuffer(String.valueOf(Player.minSpeed)).append("/").append(Player.minMana).toString(), textX, textY + this.lineSpacing, 0);
        }

        PacketHandler2.iconSheet.drawFrame(3, textX - 8, textY + this.lineSpacing * 2 + 5, 0, 3, g);

        if (ActionMenu2.cacheC.textLength > 0 && ActionMenu2.cycle >= 60)
        {
            ActionMenu2.cacheC.drawValue(g, Assets.numberFont, textX, textY + this.lineSpacing * 2, 0);
        }
        else
        {
            Assets.textFont.drawString(g, new StringBuffer(String.valueOf(Player.minDefense)).append("/").append(Player.minHealth).toString(), textX, textY + this.lineSpacing * 2, 0);
        }

        PacketHandler2.iconSheet.drawFrame(6, textX - 8, textY + this.lineSpacing * 3 + 5, 0, 3, g);

        // The fourth row falls back to a fixed 00:00 whenever its cache is empty, whatever the
        // cycle.
        if (ActionMenu2.cacheD.textLength <= 0)
        {
            Assets.textFont.drawString(g, "00:00", textX, textY + this.lineSpacing * 3, 0);
        }
        else
        {
            ActionMenu2.cacheD.drawValue(g, Assets.numberFont, textX, textY + this.lineSpacing * 3, 0);
        }

        PacketHandler2.iconSheet.drawFrame(5, textX - 8, textY + 5 + this.lineSpacing * 4, 0, 3, g);
        Assets.textFont.drawString(g, new StringBuffer().append(GameScreen.localPlayer.playerName).toString(), textX, textY + this.lineSpacing * 4, 0);

        // Only slots 0 to 7 get a background panel; 8 and 9 show just their item or the fallback
        // frame, which is picked by slot index.
        for (int slot = 0; slot < ItemSlotScreen.slotCount; ++slot)
        {
            if (slot < 8)
            {
                PacketHandler2.drawPanel(g, slotPositions[slot][0] - 1, slotPositions[slot][1] - 1, this.slotHeight - 2, this.slotHeight - 2, (byte)0, 3);
            }

            Equipment entry;

            if ((entry = (Equipment)GameScreen.localPlayer.slotItems.get(slot + "")) != null)
            {
                entry.drawSprite(g, slotPositions[slot][0] + this.slotHeight / 2 - 1, slotPositions[slot][1] + this.slotHeight / 2 - 1, this.slotHeight - 3);
                entry.drawItemIcon(g, slotPositions[slot][0] + this.slotHeight / 2 - 1, slotPositions[slot][1] + this.slotHeight / 2 - 1, this.slotHeight, 1);
            }
            else if (PacketHandler2.fallbackSprite != null)
            {
                PacketHandler2.fallbackSprite.drawFrame(slot, slotPositions[slot][0] + this.slotHeight / 2 - 1, slotPositions[slot][1] + this.slotHeight / 2 - 1, 0, 3, g);
            }

            // The selected slot gets a two-pixel outline in colour -1 (white) only while
            // BasePanel2 status 1 is set.
            if (this.status == slot && BasePanel2.hasStatus((byte)1))
            {
                g.setColor(-1);
                g.drawRect(slotPositions[slot][0], slotPositions[slot][1], this.slotHeight - 4, this.slotHeight - 4);
                g.drawRect(slotPositions[slot][0] + 1, slotPositions[slot][1] + 1, this.slotHeight - 6, this.slotHeight - 6);
            }
        }

        g.drawImage(Actor.goldIcon, anchorX + this.innerWidth / 5 * 3 + 1 - beta, anchorY + this.listHeight + GameScreen.localPlayer.hudHeight / 4, 3);
        GameScreen.localPlayer.drawPortrait(g, anchorX + this.innerWidth / 5 * 3 - beta, anchorY + this.listHeight + GameScreen.localPlayer.hudHeight / 4, true);
        PacketHandler2.drawPanel(g, anchorX, anchorY + (this.listHeight * 2), this.innerWidth, this.listHeight - margin, (byte)0, 4);

        // On small screens, or with two label rows outside beta mode, each entry alternates: the
        // label shows for 20 of every 60 frames and the chatNames text for the other 40. Otherwise
        // both are drawn side by side, with the name 25 pixels right.
        if (MainCanvas.smallScreen || this.rowsPerColumn == 2 && !MainCanvas.isBetaMode())
        {
            for (int slot = 0; slot < Player.chatNames.length; ++slot)
            {
                if (MainCanvas.frameCounter % 60 < 20)
                {
                    // Column is slot / rowsPerColumn and row is slot % rowsPerColumn; e.g. with 3
                    // rows, slot 4 goes to column 1, row 1, one innerWidth / pageCount to the
                    // right.
                    Assets.textFont.drawString(g, Strings.slotLabels[slot], this.labelX + slot / this.rowsPerColumn * this.innerWidth / this.pageCount, this.labelY + slot % this.rowsPerColumn * this.rowHeight6, 0);
                }
                else
                {
                    Assets.textFont.drawString(g, new StringBuffer().append(Player.chatNames[slot]).toString(), this.labelX + slot / this.rowsPerColumn * this.innerWidth / this.pageCount, this.labelY + slot % this.rowsPerColumn * this.rowHeight6, 0);
                }
            }
        }
        else
        {
            for (int slot = 0; slot < Player.chatNames.length; ++slot)
            {
                Assets.labelFont.drawString(g, Strings.slotLabels[slot], this.labelX + slot / this.rowsPerColumn * this.innerWidth / this.pageCount, this.labelY + slot % this.rowsPerColumn * this.rowHeight6, 0);
                Assets.textFont.drawString(g, new StringBuffer().append(Player.chatNames[slot]).toString(), this.labelX + slot / this.rowsPerColumn * this.innerWidth / this.pageCount + 25, this.labelY + slot % this.rowsPerColumn * this.rowHeight6, 0);
            }
        }

        MainCanvas.clipScreen(g);

        // The base menu draws only when no overlay or other screen is up and a slot is selected.
        // The entry also needs ready, which every selection change clears.
        if (BasePanel2.hasStatus((byte)1) && !MainCanvas.transitionOverlay.isActive && MainCanvas.currentScreen == null && this.status >= 0)
        {
            if (this.ready && this.selectedEntry != null)
            {
                this.drawEntry(g, this.selectedEntry, null, (byte)0, this.drawX, this.drawY, false, GameScreen.localPlayer, 0);
            }

            super.paint(g);
        }
    }

    /**
     * Restarts the popup delay only when the selected slot holds an item.
     */
    public final void onShow()
    {
        if (this.selectedEntry != null)
        {
            this.updateDelay();
        }

        ActionMenu2.tickAll();
    }

    /**
     * Moves the selection with direction actions 0 to 3, consuming the key each time, then
     * re-reads the new slot's item.
     */
    public final void onHide()
    {
        boolean moved = false;
        int prevStatus = this.status;

        if (MainCanvas.isActionPressed(0))
        {
            // Action 0 steps left: slot 8 jumps back to 6, a left-column slot calls
            // BasePanel2.setStatus(0) instead of moving, and a right-column slot steps to its left
            // neighbour.
            if (this.status == 8)
            {
                this.status = 6;
            }
            else if (this.status % this.columns == 0)
            {
                BasePanel2.setStatus((byte)0);
            }
            else
            {
                --this.status;
            }

            MainCanvas.releaseActionKeys(0);
            moved = true;
        }
        else if (MainCanvas.isActionPressed(2))
        {
            // Action 2 steps right: slot 9 goes to 7 and any other slot increments, so an odd slot
            // moves to the start of the next row (e.g. 3 to 4).
            if (this.status == 9)
            {
                this.status = 7;
            }
            else
            {
                ++this.status;
            }

            MainCanvas.releaseActionKeys(2);
            moved = true;
        }
        else if (MainCanvas.isActionPressed(1))
        {
            // Actions 1 and 3 move a whole row; moving down stops once status reaches slotCount -
            // columns, so 8 and 9 are reached only from 6 and 7.
            if (this.status >= this.columns)
            {
                this.status -= this.columns;
            }

            MainCanvas.releaseActionKeys(1);
            moved = true;
        }
        else if (MainCanvas.isActionPressed(3))
        {
            if (this.status < ItemSlotScreen.slotCount - this.columns)
            {
                this.status += this.columns;
            }

            MainCanvas.releaseActionKeys(3);
            moved = true;
        }

        if (moved)
        {
            Equipment entry;
            this.ready = false;
            // Passed through PacketHandler2.clamp with slotCount - 1 as the limit before the
            // optional-slot check.
            this.status = PacketHandler2.clamp(this.status, ItemSlotScreen.slotCount - 1, false);

            // Slots 8 and 9 can only be selected while they hold an item
            if (this.status == 8)
            {
                if ((entry = (Equipment)GameScreen.localPlayer.slotItems.get(this.status + "")) == null)
                {
                    if ((entry = (Equipment)GameScreen.localPlayer.slotItems.get("9")) == null)
                    {
                        // With both optional slots empty the move is undone and super.onHide is
                        // skipped; e.g. down from 6 reaches 8, falls over to 9 if only 9 holds an
                        // item, or returns to 6.
                        this.status = prevStatus;
                        return;
                    }

                    this.status = 9;
                }
            }
            else if (this.status == 9)
            {
                if ((entry = (Equipment)GameScreen.localPlayer.slotItems.get(this.status + "")) == null)
                {
                    if ((entry = (Equipment)GameScreen.localPlayer.slotItems.get("8")) == null)
                    {
                        this.status = prevStatus;
                        return;
                    }

                    this.status = 8;
                }
            }

            this.selectedEntry = (Equipment)GameScreen.localPlayer.slotItems.get(this.status + "");
        }

        super.onHide();
    }

    /**
     * Handles a pointer tap inside the screen: the first slot whose box (2 pixels up and left of
     * its corner, slotHeight square) holds the pointer takes the tap.
     */
    public final void onClose()
    {
        if (MainCanvas.isPointerInArea(anchorX, anchorY, innerWidth, innerHeight))
        {
            for (int idx = 0; idx < ItemSlotScreen.slotCount; ++idx)
            {
                if (MainCanvas.isPointerInArea(slotPositions[idx][0] - 2, slotPositions[idx][1] - 2, this.slotHeight, this.slotHeight))
                {
                    Equipment entry;

                    // An empty slot 8 or 9 swallows the tap without selecting.
                    if (idx == 8 || idx == 9)
                    {
                        if ((entry = (Equipment)GameScreen.localPlayer.slotItems.get(idx + "")) == null)
                        {
                            MainCanvas.pointerDragged = false;
                            break;
                        }
                    }

                    // A first tap selects the slot and resets focus to the select button; a second
                    // tap on the same slot activates that button.
                    if (idx != this.status)
                    {
                        this.status = idx;
                        this.selectedEntry = (Equipment)GameScreen.localPlayer.slotItems.get(this.status + "");
                        this.activeButton = this.backButton;
                        this.currentButton = this.activeButton;
                        this.ready = false;
                    }
                    else
                    {
                        this.backButton.activate();
                    }

                    // Clearing pointerDragged consumes the tap.
                    MainCanvas.pointerDragged = false;
                    break;
                }
            }
        }

        super.onClose();
    }

    /**
     * Places the selected item's detail popup from selectedEntry and slotPositions[status], so it
     * needs a selected slot that holds an item.
     */
    public final void onDelayEnd()
    {
        // Views at least 400 wide put it past the panel at anchorX + width, level with the slot.
        // Narrower views put it beside the slot, right of even slots and left of odd ones, one
        // slot height lower.
        if (Screen.viewWidth >= 400)
        {
            this.placeAt(this.selectedEntry, anchorX + ActionMenu2.width, slotPositions[this.status][1] + 1);
        }
        else
        {
            if (this.status % 2 == 0)
            {
                this.placeAt(this.selectedEntry, slotPositions[this.status][0] + this.slotHeight + this.selectedEntry.width / 2 + 2, slotPositions[this.status][1] + this.slotHeight);
            }
            else
            {
                this.placeAt(this.selectedEntry, slotPositions[this.status][0] - this.selectedEntry.width / 2 - 6, slotPositions[this.status][1] + this.slotHeight);
            }
        }
    }

    /**
     * If the selected slot's item is now a different object, switches to it and clears ready so
     * the popup is placed again. An emptied slot, or no prior selection, leaves selectedEntry as
     * it is.
     */
    public final void onUpdate()
    {
        Equipment entry;

        if ((entry = (Equipment)GameScreen.localPlayer.slotItems.get(this.status + "")) != null && this.selectedEntry != null && entry != this.selectedEntry)
        {
            this.selectedEntry = entry;
            this.ready = false;
        }
    }

    /**
     * Resets the shared statics; slotPositions stays null until the next constructor runs.
     */
    public static void clears()
    {
        ItemSlotScreen.slotCount = 0;
        ItemSlotScreen.slotPositions = null;
    }
}
