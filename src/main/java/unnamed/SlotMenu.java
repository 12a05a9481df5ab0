/*
 * A character panel showing ten equipment slots in two columns around the character sprite, a box
 * of five stat lines and a grid of stats in the bottom third. status is the selected slot index,
 * with -1 meaning none. Its decimal string is the key into GameScreen.gameState.equipment,
 * selectedItem caches that slot's item, and ready is cleared whenever the selection changes. Keys
 * (handleInput) and taps (refresh) move status. Command 0, from the left soft key or a second tap
 * on a slot, lists matching inventory items in an ItemListPanel beside the slot. The right soft
 * key opens a menu of uniform slots: command 2 loads a SlotState for the chosen index, command 3
 * clears them all, and both then save the uniforms.
 */
package unnamed;

public final class SlotMenu extends CombatPanel
{

    private int panelHeight2;
    private int cellWidth;
    /**
     * Number of stat lines that fit in one column of the bottom third.
     */
    private int rowCount;
    private int columnCount;
    /**
     * Number of stat columns in the bottom third; paint gives each column innerWidth / pageCount
     * pixels.
     */
    private int pageCount;
    public static int slotCount;
    private int baseY;
    private int baseX;
    private int labelX;
    private int labelY;
    private int rowSpacing;
    private int mode;
    private Item selectedItem;
    private Widget leftButton;
    private Widget rightButton;
    private Widget extraButton;
    /**
     * Top-left corner of each slot, x in [i][0] and y in [i][1]; static, so every constructor call
     * rebuilds it.
     */
    public static int slotPositions[][];
    private int lineHeight;
    /**
     * Pixels every slot is lifted by: 3 when pointer sizing raises bodyX to 23, 2 on small
     * screens.
     */
    private int verticalOffset;
    /**
     * Slot type for slots 0 to 8; command 0 uses it to filter inventory when the slot is empty.
     */
    private byte slotTypes[];

    static
    {
        Static.regClass(66);
        cinitclone();
    }

    public static void cinitclone()
    {
        slotCount = 10;
    }

    public SlotMenu(String name)
    {
        mode = 0;
        selectedItem = null;
        lineHeight = 0;
        verticalOffset = 0;
        slotTypes = (new byte[] {
            0, 1, 2, 3, 4, 5, 6, 7, 8
        });
        this.name = name;
        // Pointer devices start with no slot selected (-1), others start on slot 0.
        if(MainGameCanvas.hasPointer)
            status = -1;
        else
            status = 0;
        // bodyX is the side of a slot cell and is used throughout for slot boxes, icons and the
        // popup row height.
        bodyX = CombatPanel.rowHeight;
        if(MainGameCanvas.hasPointer)
            if(largeScreen)
                bodyX = 32;
            else
                bodyX = 28;
        panelHeight2 = innerHeight / 3;
        cellWidth = innerWidth / 5;
        lineHeight = MainGameCanvas.lineHeight;
        int pad = padding;
        // Caps bodyX so six cell rows fit the panel height. On pointer devices it may then be
        // raised to 23, and it is finally made odd, so 28 becomes 27.
        if(bodyX > innerHeight / 6 + 1)
            bodyX = innerHeight / 6 + 1;
        if(MainGameCanvas.hasPointer && bodyX < 23 && (!MainGameCanvas.isDisabledFlagN() || ScreenSize.height >= 240))
        {
            bodyX = 23;
            verticalOffset = 3;
        }
        if(bodyX % 2 == 0)
            bodyX--;
        rowSpacing = MainGameCanvas.lineHeight;
        if(MainGameCanvas.smallScreen)
        {
            pad = 2;
            rowSpacing = MainGameCanvas.lineHeight - 4;
            verticalOffset = 2;
        }
        labelX = titleX + pad;
        labelY = titleY + ((panelHeight2 << 1) + pad);
        slotCount = 10;
        rowCount = panelHeight2 / rowSpacing;
        // Ceiling division of the stat count by rowCount: 7 stats in rows of 3 gives 6 / 3 + 1 = 3
        // columns. An empty stat list with rowCount 1 gives 0, which the guard turns into 1.
        pageCount = (PlayerUnit.statValues.length - 1) / rowCount + 1;
        if(pageCount <= 0)
            pageCount = 1;
        columnCount = 2;
        int count;
        if((count = slotCount) > 8)
            count = 8;
        // Centres the four rows of slots 0 to 7 vertically in the top two thirds: with
        // panelHeight2 90 and bodyX 27, (180 - 3 * 27) / 2 = 49, so baseY is titleY + 47.
        baseY = (titleY + (((panelHeight2 << 1) - (((count + 1) / 2 - 1) * bodyX)) / 2)) - 2;
        // Centres a cell in the first fifth of the width; the right column sits 4 * cellWidth + 3
        // further right.
        baseX = titleX + (cellWidth >> 1) - (bodyX >> 1);
        kind = 1;
        slotPositions = Arrays.createIntMatrix(slotCount, 2);
        // Slots 0 to 7 fill two columns (i % 2) and four rows (i / 2). Slots 8 and 9 would start a
        // fifth row but are lifted by 5/4 of bodyX and pushed inward by the same amount, slot 8
        // rightward from the left column and slot 9 leftward from the right. With bodyX 27 that
        // shift is 33 pixels.
        for(int i = 0; i < slotPositions.length; i++)
            if(i == 8)
            {
                slotPositions[i][0] = (baseX + i % 2 * ((cellWidth << 2) + 3)) + (bodyX * 5) / 4;
                slotPositions[i][1] = (baseY - (bodyX >> 1)) + (i / 2 * bodyX) - (bodyX * 5) / 4 - verticalOffset;
            } else
            if(i == 9)
            {
                slotPositions[i][0] = (baseX + i % 2 * ((cellWidth << 2) + 3)) - (bodyX * 5) / 4;
                slotPositions[i][1] = (baseY - (bodyX >> 1)) + (i / 2 * bodyX) - (bodyX * 5) / 4 - verticalOffset;
            } else
            {
                slotPositions[i][0] = baseX + i % 2 * ((cellWidth << 2) + 3);
                slotPositions[i][1] = (baseY - (bodyX >> 1)) + (i / 2 * bodyX) - verticalOffset;
            }

        // The left soft key carries command 0 and the right soft key command 1. extraButton
        // (command 3) has no soft key and appears only as the last entry of the uniform menu.
        leftButton = new Widget(Strings.chooseItemLabel, 0, this);
        leftButton = PacketHandlerBase.attachSoftKey(leftButton, 0);
        rightButton = new Widget(Strings.uniformMenuTitle, 1, this);
        rightButton = PacketHandlerBase.attachSoftKey(rightButton, 1);
        extraButton = new Widget(Strings.clearUniformsLabel, 3, this);
    }

    /**
     * Resets the selection for keys-driven play to slot 0 and its item, or to none otherwise. It
     * also recomputes pageCount, since the stat count may have changed.
     */
    public final void beginCooldown()
    {
        ready = false;
        if(MainGameCanvas.isSoundAllowed())
        {
            status = 0;
            selectedItem = (Item)GameScreen.gameState.equipment.get((new StringBuffer()).append(status).toString());
        } else
        {
            status = -1;
            selectedItem = null;
        }
        primaryAction = leftButton;
        pageCount = (PlayerUnit.statValues.length - 1) / rowCount + 1;
        if(pageCount <= 0)
            pageCount = 1;
        secondaryAction = rightButton;
    }

    public final void handleCommand(int command, int index)
    {
        switch(command)
        {
        default:
            break;

        // Searches uniforms for the SlotState whose slot equals index and loads it. Breaking out
        // with i below size skips the creation step, so each index gets at most one SlotState.
        case 2: // '\002'
            int i = 0;
            do
            {
                if(i >= PlayerUnit.uniforms.size())
                    break;
                SlotState slot;
                if((slot = (SlotState)PlayerUnit.uniforms.get(i)).slot == index)
                {
                    slot.loadSlot((byte)index);
                    SlotState.refreshAll(false);
                    DataSaver.saveUniforms();
                    break;
                }
                i++;
            } while(true);
            if(i == PlayerUnit.uniforms.size())
            {
                SlotState slot = new SlotState();
                slot.loadSlot((byte)index);
                PlayerUnit.uniforms.add(slot);
                SlotState.refreshAll(false);
                DataSaver.saveUniforms();
            }
            break;

        case 1: // '\001'
            ObjectList menu = new ObjectList();
            // Each uniform slot name becomes a command 2 widget carrying its position j as the
            // index.
            for(int j = 0; j < Strings.uniformSlotNames.length; j++)
                menu.add(new Widget(Strings.uniformSlotNames[j], 2, j, this));

            menu.add(extraButton);
            MainGameCanvas.touchBuffer.showMenu(menu, 2, Strings.uniformMenuTitle);
            break;

        case 0: // '\0'
            // Needs a selected slot; with status -1 the command does nothing.
            if(status < 0)
                break;
            SlotMenu smenu = this;
            ObjectList itemList = new ObjectList();
            byte type;
            // An occupied slot filters by its item's slotType, an empty one by slotTypes.
            // slotTypes has no entry for 9, and this class selects slot 9 only when it holds an
            // item.
            if(smenu.selectedItem != null)
                type = smenu.selectedItem.slotType;
            else
                type = smenu.slotTypes[smenu.status];
            for(int idx = 0; idx < PlayerUnit.inventory.size(); idx++)
            {
                Item item;
                // Keeps only category 3 items of that type whose requiredClass is 0 or matches the
                // character's class.
                if((item = (Item)PlayerUnit.inventory.get(idx)).category == 3 && item.slotType == type && (item.requiredClass == 0 || item.requiredClass == GameScreen.gameState.characterClass))
                    itemList.add(item);
            }

            ObjectList list = itemList;
            if(itemList.size() == 0)
            {
                MainGameCanvas.showMessage(Strings.noItemsMessage);
                break;
            }
            ItemListPanel popup = new ItemListPanel();
            ItemListPanel it = popup;
            int ax = slotPositions[status][0];
            int ay = slotPositions[status][1] + CombatPanel.cellSize / 2;
            int imgSize = bodyX;
            // Slots in the left column (even status) open the list to their right, slots in the
            // right column to their left.
            int side = (status % 2 == 0 ? 2 : 0);
            int sz = imgSize;
            int y = ay;
            int x = ax;
            ObjectList items = list;
            ItemListPanel c = popup;
            c.direction = side;
            c.items8 = items;
            if(c.items8 != null && c.items8.size() != 0)
            {
                c.backButton = new Widget(Strings.backLabel, -1, c);
                c.backButton = PacketHandlerBase.attachSoftKey(c.backButton, 2);
                c.selectButton = new Widget(Strings.selectLabel, 3, c);
                c.selectButton = PacketHandlerBase.attachSoftKey(c.selectButton, 0);
                c.width = sz;
                c.height = sz * c.items8.size();
                // The popup shows at most five rows of bodyX each; any more are reached through
                // the scroller.
                if(c.height > sz * 5)
                    c.height = sz * 5;
                c.x = x + sz + 2;
                if(side == 0)
                    c.x = x - sz - 4;
                // Centred on the slot's middle, then kept 2 pixels below the top and clear of
                // baseCursorY above the bottom edge.
                c.y = y - c.height / 2;
                if(c.y < 2)
                    c.y = 2;
                if(c.y + c.height + 2 > ScreenSize.height - MainGameCanvas.baseCursorY)
                    c.y = (ScreenSize.height - c.height) - 2 - MainGameCanvas.baseCursorY;
                // The scroll range is total list height minus the visible height: 7 items at 27
                // pixels give 189 - 135 = 54.
                c.scroller = new SmoothScroller(c.x, c.y, c.width, c.height, 0, 0, (sz * c.items8.size()) - c.height, true);
                c.itemHeight = sz;
                // Key-driven play starts with row 0 focused and the back and select actions wired;
                // pointer play starts with no row (gapX -1).
                if(MainGameCanvas.isSoundAllowed())
                {
                    c.gapX = 0;
                    c.init();
                    c.backAction = c.backButton;
                    c.primaryAction = c.selectButton;
                    c.cancelAction = c.backAction;
                    c.focusedAction = c.selectButton;
                } else
                {
                    c.gapX = -1;
                }
            }
            MainGameCanvas.openDialog(it);
            break;

        case 3: // '\003'
            // Empties every uniform, saves the empty list, then refreshes with true.
            PlayerUnit.uniforms.clear();
            DataSaver.saveUniforms();
            SlotState.refreshAll(true);
            break;
        }
    }

    public final void paint(Graphics2 g)
    {
        int i = 0;
        if(MainGameCanvas.smallScreen)
            i = 3;
        // The stat box is three cells wide and centred, shifted 3 pixels left on small screens,
        // the same i used for the character.
        PacketHandlerBase.drawBox(g, (titleX + (innerWidth / 2) - ((cellWidth * 3) / 2)) - i, titleY + padding - verticalOffset, (cellWidth * 3) + 0, ((panelHeight2 << 1) - (padding << 1)) + verticalOffset, (byte)0, 3);
        int newX = ((titleX + (innerWidth / 2) - ((cellWidth * 3) / 2)) - i) + 3;
        int newY = titleY + padding + 4 - verticalOffset;
        newX += 14;
        PacketHandlerBase.statIcons.drawFrame(2, newX - 8, newY + 5, 0, 3, g);
        // A running ticker replaces the value/max text only once pulseFrame reaches 60.
        if(CombatPanel.tickerA.remaining > 0 && CombatPanel.pulseFrame >= 60)
            CombatPanel.tickerA.draw(g, Fonts.tickerFont, newX, newY, 0);
        else
            Fonts.valueFont.drawString(g, (new StringBuffer()).append(PlayerUnit.primaryValue).append("/").append(PlayerUnit.primaryMax).toString(), newX, newY, 0);
        PacketHandlerBase.statIcons.drawFrame(4, newX - 8, newY + lineHeight + 5, 0, 3, g);
        if(CombatPanel.tickerB.remaining > 0 && CombatPanel.pulseFrame >= 60)
            CombatPanel.tickerB.draw(g, Fonts.tickerFont, newX, newY + lineHeight, 0);
        else
            Fonts.valueFont.drawString(g, (new StringBuffer()).append(PlayerUnit.secondaryValue).append("/").append(PlayerUnit.secondaryMax).toString(), newX, newY + lineHeight, 0);
        PacketHandlerBase.statIcons.drawFrame(3, newX - 8, newY + (lineHeight << 1) + 5, 0, 3, g);
        if(CombatPanel.tickerC.remaining > 0 && CombatPanel.pulseFrame >= 60)
            CombatPanel.tickerC.draw(g, Fonts.tickerFont, newX, newY + (lineHeight << 1), 0);
        else
            Fonts.valueFont.drawString(g, (new StringBuffer()).append(PlayerUnit.tertiaryValue).append("/").append(PlayerUnit.tertiaryMax).toString(), newX, newY + (lineHeight << 1), 0);
        PacketHandlerBase.statIcons.drawFrame(6, newX - 8, newY + lineHeight * 3 + 5, 0, 3, g);
        // The time line shows "00:00" whenever tickerD has nothing remaining, with no pulseFrame
        // condition.
        if(CombatPanel.tickerD.remaining <= 0)
            Fonts.valueFont.drawString(g, "00:00", newX, newY + lineHeight * 3, 0);
        else
            CombatPanel.tickerD.draw(g, Fonts.tickerFont, newX, newY + lineHeight * 3, 0);
        PacketHandlerBase.statIcons.drawFrame(5, newX - 8, newY + (lineHeight << 2) + 5, 0, 3, g);
        Fonts.valueFont.drawString(g, (new StringBuffer()).append(GameScreen.gameState.money).toString(), newX, newY + (lineHeight << 2), 0);
        for(int j = 0; j < slotCount; j++)
        {
            // Only slots 0 to 7 get a frame box; slots 8 and 9 show just their icon.
            if(j < 8)
                PacketHandlerBase.drawBox(g, slotPositions[j][0] - 1, slotPositions[j][1] - 1, bodyX - 2, bodyX - 2, (byte)0, 3);
            Item item;
            if((item = (Item)GameScreen.gameState.equipment.get((new StringBuffer()).append(j).toString())) != null)
            {
                item.drawIcon(g, (slotPositions[j][0] + (bodyX >> 1)) - 1, (slotPositions[j][1] + (bodyX >> 1)) - 1, bodyX - 3);
                item.drawBorder(g, (slotPositions[j][0] + (bodyX >> 1)) - 1, (slotPositions[j][1] + (bodyX >> 1)) - 1, bodyX, 1);
            } else
            if(PacketHandlerBase.slotIcons != null)
                PacketHandlerBase.slotIcons.drawFrame(j, (slotPositions[j][0] + (bodyX >> 1)) - 1, (slotPositions[j][1] + (bodyX >> 1)) - 1, 0, 3, g);
            // The double outline marks the selected slot, and only while mode 1 is active.
            if(status == j && Screen2.isActiveMode((byte)1))
            {
                g.setColor(-1);
                g.drawRect(slotPositions[j][0], slotPositions[j][1], bodyX - 4, bodyX - 4);
                g.drawRect(slotPositions[j][0] + 1, slotPositions[j][1] + 1, bodyX - 6, bodyX - 6);
            }
        }

        // The shadow is drawn first so the character sprite covers it.
        g.drawImage(Actor.shadowImage, (titleX + (innerWidth / 5) * 3 + 1) - i, titleY + panelHeight2 + (GameScreen.gameState.spriteHeight / 4), 3);
        GameScreen.gameState.drawCharacter(g, (titleX + (innerWidth / 5) * 3) - i, titleY + panelHeight2 + (GameScreen.gameState.spriteHeight / 4), true);
        PacketHandlerBase.drawBox(g, titleX, titleY + (panelHeight2 << 1), innerWidth, panelHeight2 - padding, (byte)0, 4);
        // Each stat cycles through 60 frames, showing its label for the first 20 and its value for
        // the other 40. Column is k / rowCount and row is k % rowCount, so with rowCount 3, stat 4
        // lands in column 1, row 1.
        if(MainGameCanvas.smallScreen || (rowCount == 2) && !MainGameCanvas.isDisabledFlagN())
        {
            // sem espaco para rotulo e valor: alterna entre os dois
            for(int k = 0; k < PlayerUnit.statValues.length; k++)
                if((MainGameCanvas.frameCounter % 60) < 20)
                    Fonts.valueFont.drawString(g, Strings.statLabels[k], labelX + k / rowCount * innerWidth / pageCount, labelY + k % rowCount * rowSpacing, 0);
                else
                    Fonts.valueFont.drawString(g, (new StringBuffer()).append(PlayerUnit.statValues[k]).toString(), labelX + k / rowCount * innerWidth / pageCount, labelY + k % rowCount * rowSpacing, 0);

        } else
        {
            for(int i1 = 0; i1 < PlayerUnit.statValues.length; i1++)
            {
                // With room, each value is drawn 25 pixels right of its label.
                Fonts.labelFont.drawString(g, Strings.statLabels[i1], labelX + i1 / rowCount * innerWidth / pageCount, labelY + i1 % rowCount * rowSpacing, 0);
                Fonts.valueFont.drawString(g, (new StringBuffer()).append(PlayerUnit.statValues[i1]).toString(), labelX + 25 + i1 / rowCount * innerWidth / pageCount, labelY + i1 % rowCount * rowSpacing, 0);
            }

        }
        MainGameCanvas.resetClip(g);
        // Item details and the base panel are drawn only when this panel is the active mode, no
        // menu or dialog covers it and a slot is selected.
        if(!Screen2.isActiveMode((byte)1) || MainGameCanvas.touchBuffer.isOpen || MainGameCanvas.currentDialog != null || status < 0)
            return;
        if(ready)
            if(selectedItem != null)
                drawUnit(g, selectedItem, null, (byte)0, detailX, detailY, false, GameScreen.gameState, 0);
        super.paint(g);
    }

    public final void onActivate()
    {
        if(selectedItem != null)
            updateCooldown();
        CombatPanel.tickAnimations();
    }

    public final void handleInput()
    {
        boolean keyConsumed = false;
        int temp = status;
        // Left from the left column (even status) leaves the panel through setAllModes(0), and
        // slot 8 steps to 6. In Java -1 % 2 is -1, so with status -1 it decrements before the
        // clamp.
        if(MainGameCanvas.checkKeyGroup(0))
        {
            if(status == 8)
                status = 6;
            else
            if(status % columnCount == 0)
                Screen2.setAllModes((byte)0);
            else
                status--;
            MainGameCanvas.clearKeyGroup(0);
            keyConsumed = true;
        } else
        if(MainGameCanvas.checkKeyGroup(2))
        {
            // Right from 9 goes back to 7; from 7 it reaches 8.
            if(status == 9)
                status = 7;
            else
                status++;
            MainGameCanvas.clearKeyGroup(2);
            keyConsumed = true;
        } else
        if(MainGameCanvas.checkKeyGroup(1))
        {
            if(status >= columnCount)
                status -= columnCount;
            MainGameCanvas.clearKeyGroup(1);
            keyConsumed = true;
        } else
        if(MainGameCanvas.checkKeyGroup(3))
        {
            // Down stops before slots 8 and 9: only status below 8 moves two down.
            if(status < slotCount - columnCount)
                status += columnCount;
            MainGameCanvas.clearKeyGroup(3);
            keyConsumed = true;
        }
        if(keyConsumed)
        {
            ready = false;
            // Bounds status to at most slotCount - 1 after any move.
            status = PacketHandlerBase.clamp(status, slotCount - 1, false);
            // os slots 8 e 9 so podem ser escolhidos quando ocupados
            if(status == 8)
            {
                // An empty slot 8 hands over to 9 if 9 is filled, otherwise the move is undone:
                // from 7, right reaches 8, and with only 9 filled the result is 9.
                Item item;
                if((item = (Item)GameScreen.gameState.equipment.get((new StringBuffer()).append(status).toString())) == null)
                {
                    Item item2;
                    if((item2 = (Item)GameScreen.gameState.equipment.get("9")) != null)
                        status = 9;
                    else
                    {
                        // Undoing the move also returns before super.handleInput, but ready has
                        // already been cleared.
                        status = temp;
                        return;
                    }
                }
            } else
            if(status == 9)
            {
                Item item;
                if((item = (Item)GameScreen.gameState.equipment.get((new StringBuffer()).append(status).toString())) == null)
                {
                    Item item3;
                    if((item3 = (Item)GameScreen.gameState.equipment.get("8")) != null)
                        status = 8;
                    else
                    {
                        status = temp;
                        return;
                    }
                }
            }
            selectedItem = (Item)GameScreen.gameState.equipment.get((new StringBuffer()).append(status).toString());
        }
        super.handleInput();
    }

    public final void refresh()
    {
        // A tap inside the panel finds the slot under the pointer; the hit box starts 2 pixels up
        // and left of the slot.
        if(MainGameCanvas.isPointInRect(titleX, titleY, innerWidth, innerHeight))
        {
            for(int i = 0; i < slotCount; i++)
                if(MainGameCanvas.isPointInRect(slotPositions[i][0] - 2, slotPositions[i][1] - 2, bodyX, bodyX))
                {
                    Item item;
                    // Taps on an empty slot 8 or 9 are ignored but still consume the drag.
                    if(i == 8 || i == 9)
                        if((item = (Item)GameScreen.gameState.equipment.get((new StringBuffer()).append(i).toString())) == null)
                        {
                            MainGameCanvas.pointerDragged = false;
                            break;
                        }
                    // A first tap selects the slot and focuses the choose button. A tap on the
                    // already selected slot activates that button, running command 0.
                    if(i != status)
                    {
                        status = i;
                        selectedItem = (Item)GameScreen.gameState.equipment.get((new StringBuffer()).append(status).toString());
                        primaryAction = leftButton;
                        focusedAction = primaryAction;
                        ready = false;
                    } else
                    {
                        leftButton.activate();
                    }
                    // Clearing pointerDragged keeps the same tap from being handled again.
                    MainGameCanvas.pointerDragged = false;
                    break;
                }

        }
        super.refresh();
    }

    public final void onCooldownEnd()
    {
        // On screens 400 or more wide the details sit right of the panel at the slot's height.
        // Narrower screens place them beside the slot, on the side facing the panel centre, and
        // read selectedItem.detailWidth, so they need a selected item.
        if(ScreenSize.width >= 400)
        {
            placeNear(selectedItem, titleX + CombatPanel.panelWidth, slotPositions[status][1] + 1);
            return;
        }
        if(status % 2 == 0)
        {
            placeNear(selectedItem, (slotPositions[status][0] + bodyX + selectedItem.detailWidth / 2) + 2, slotPositions[status][1] + bodyX);
            return;
        } else
        {
            placeNear(selectedItem, (slotPositions[status][0] - selectedItem.detailWidth / 2) - 6, slotPositions[status][1] + bodyX);
            return;
        }
    }

    public final void onShow()
    {
        Item item;
        // Picks up a different item now equipped in the selected slot. If selectedItem is null
        // nothing changes, even when the slot has since been filled.
        if((item = (Item)GameScreen.gameState.equipment.get((new StringBuffer()).append(status).toString())) != null && selectedItem != null && item != selectedItem)
        {
            selectedItem = item;
            ready = false;
        }
    }

    public static void clears() {
        // Sets slotCount to 0 and drops the slot positions; the constructor sets both again.
        SlotMenu.slotCount = 0;
        SlotMenu.slotPositions = null;
    }
}
