/*
 * Shows the character's ten equipment slots as a grid next to stat readouts, a character preview
 * and an attribute table, and lets the player pick a slot by keys or by touch. The constructor
 * works out every layout value and fills the static slotPositions table. Painting, key input,
 * touch hit-testing, popup placement and the equip list all index that table by mode, which is the
 * selected slot or -1 for none. Equipped items are looked up in gameData.itemMap under the slot
 * number as a decimal string. Command 0 filters the inventory for the selected slot and opens an
 * ItemListPanel beside it; commands 1, 2 and 3 open the outfit menu, store an outfit and clear all
 * outfits. clears() sets slotPositions to null, so a new panel must be constructed before the next
 * paint.
 */
package game5;

// ============================================================
// ItemPanel - character equipment overview dialog
// ============================================================
public final class ItemPanel extends TabPanel
{

    /**
     * Item in the selected slot, or null when the slot is empty or none is selected. Command 0
     * prefers its equipSlot over slotKeys, and shrinkPanel reads its width on screens under 400
     * wide.
     */
    private Item selectedEntry = null;
    private MenuItem equipButton;
    private MenuItem outfitButton;
    private MenuItem clearOutfitButton;
    /**
     * Top-left pixel of each slot as {x, y}, slotCount rows. The table is static, so every
     * instance reads the layout of the panel constructed last.
     */
    public static int[][] slotPositions;
    /**
     * Pitch of the five stat readout rows in paint, copied from GameScreen.lineHeight at
     * construction.
     */
    private int lineHeight2 = 0;
    /**
     * Pixels the slot grid and the left frame are lifted by. It is 3 when the touch cell was
     * enlarged and 2 on small screens, which is set later and wins; otherwise it is 0.
     */
    private int verticalOffset = 0;
    private int counter = 0;

    static {
        Static.regClass(66);
        cinitclone();
    }

    /**
     * Sets the static default. clears() sets slotCount to 0, and the constructor sets it to 10
     * again.
     */
    public static void cinitclone()
    {
        slotCount = 10;
    }

    /**
     * Builds the equipment grid of ten slots: eight in two columns of four, and slots 8 and 9 set
     * apart. Layout values depend on the pointer, compact and small-screen flags read here.
     */
    public ItemPanel(String text)
    {
        // Gives, by slot index, the equipSlot that command 0 searches for when the slot holds no
        // item; each index maps to the same number.
        slotKeys = (new byte[] {
            0, 1, 2, 3, 4, 5, 6, 7, 8
        });
        super.text = text;
        // With pointer events the panel opens with no slot selected; with keys only it starts on
        // slot 0.
        if(GameScreen.hasPointerEvents)
        {
            super.mode = -1;
        } else
        {
            super.mode = 0;
        }
        cellX = TabPanel.itemHeight2;
        if(GameScreen.hasPointerEvents)
        {
            if(super.compact)
            {
                cellX = 32;
            } else
            {
                cellX = 28;
            }
        }
        // The inner area is cut into thirds. The upper two hold the grid, stats and preview, the
        // lower one the attribute table. cellWidth is a fifth of the inner width.
        panelHeight = super.innerHeight / 3;
        cellWidth = super.innerWidth / 5;
        lineHeight2 = GameScreen.lineHeight;
        int i = super.padding;
        // Limits the cell to a sixth of the inner height plus one, e.g. inner height 180 caps a
        // 32-pixel compact cell at 31.
        if(cellX > super.innerHeight / 6 + 1)
        {
            cellX = super.innerHeight / 6 + 1;
        }
        // With pointer events the cell is raised to at least 23 pixels, unless the feature is off and
        // the screen is under 240 high. The vertical offset then lifts the grid by 3 pixels to
        // make room.
        if(GameScreen.hasPointerEvents && cellX < 23 && (!GameScreen.isFeatureOff() || Screen.screenHeight >= 240))
        {
            cellX = 23;
            verticalOffset = 3;
        }
        // keep the cell size odd so the icon centres on a whole pixel
        if(cellX % 2 == 0)
        {
            cellX--;
        }
        // Small screens replace the padding with 2 and draw attribute rows 4 pixels closer
        // together.
        rowSpacing = GameScreen.lineHeight;
        if(GameScreen.smallScreen)
        {
            i = 2;
            rowSpacing = GameScreen.lineHeight - 4;
            verticalOffset = 2;
        }
        labelX2 = super.labelX + i;
        labelY = super.contentY + (panelHeight << 1) + i;
        slotCount = 10;
        // columnCount is the number of attribute columns, rounded up. For example 7 entries in 3
        // rows per column give 6 / 3 + 1 = 3 columns.
        rowsPerColumn = panelHeight / rowSpacing;
        columnCount = (Player2.nameTable.length - 1) / rowsPerColumn + 1;
        if(columnCount <= 0)
        {
            columnCount = 1;
        }
        slotColumns = 2;
        // Only the eight grid slots count toward the grid height, giving (8 + 1) / 2 - 1 = 3 row
        // steps. That height is centred in the upper two thirds and the result is raised by 2.
        // With panelHeight 60 and cellX 27: contentY + (120 - 81) / 2 - 2 = contentY + 17.
        int j = slotCount;
        if(j > 8)
        {
            j = 8;
        }
        gridY = (super.contentY + ((panelHeight << 1) - ((j + 1) / 2 - 1) * cellX) / 2) - 2;
        // The left column is centred on the first fifth of the width. The right column is 4 *
        // cellWidth + 3 further right.
        gridX = (super.labelX + cellWidth / 2) - cellX / 2;
        super.iconIndex = 1;
        slotPositions = ArrayUtil.newGrid(slotCount, 2);
        // slots 8 and 9 sit above the two columns, shifted inwards
        for(i = 0; i < slotPositions.length; i++)
        {
            if(i == 8)
            {
                slotPositions[i][0] = gridX + i % 2 * ((cellWidth << 2) + 3) + (cellX * 5) / 4;
                slotPositions[i][1] = ((gridY - cellX / 2) + (i / 2) * cellX) - (cellX * 5) / 4 - verticalOffset;
            } else
            if(i == 9)
            {
                slotPositions[i][0] = gridX + i % 2 * ((cellWidth << 2) + 3) - (cellX * 5) / 4;
                slotPositions[i][1] = ((gridY - cellX / 2) + (i / 2) * cellX) - (cellX * 5) / 4 - verticalOffset;
            } else
            {
                slotPositions[i][0] = gridX + i % 2 * ((cellWidth << 2) + 3);
                slotPositions[i][1] = (gridY - cellX / 2) + (i / 2) * cellX - verticalOffset;
            }
        }

        // The button command ids come back through onCommand: 0 opens the equip list, 1 the outfit
        // menu and 3 clears outfits.
        equipButton = new MenuItem(Strings.equipLabel, 0, this);
        equipButton = View.wrapButton(equipButton, 0);
        outfitButton = new MenuItem(Strings.outfitLabel, 1, this);
        outfitButton = View.wrapButton(outfitButton, 1);
        clearOutfitButton = new MenuItem(Strings.clearOutfitLabel, 3, this);
    }

    /**
     * Touch UI starts on slot 0 with its item selected; other modes start with nothing selected.
     * columnCount is worked out again from the current nameTable length.
     */
    public final void reset()
    {
        ready = false;
        if(GameScreen.isTouchUi())
        {
            super.mode = 0;
            selectedEntry = (Item)GameScreen2.gameData.itemMap.get((new StringBuffer()).append(super.mode).toString());
        } else
        {
            super.mode = -1;
            selectedEntry = null;
        }
        super.rightButton = equipButton;
        columnCount = (Player2.nameTable.length - 1) / rowsPerColumn + 1;
        if(columnCount <= 0)
        {
            columnCount = 1;
        }
        super.initialFocus = outfitButton;
    }

    public final void onCommand(int command, int param)
    {
        switch(command)
        {
        case 0:
            // With no slot selected there is nothing to equip into.
            if(super.mode < 0)
            {
                return;
            }
            // collect inventory items that fit the selected slot
            ObjectList2 vector = new ObjectList2();
            // Keeps kind 3 items whose equipSlot matches the slot and whose slotB is 0 or equals
            // gameData.id.
            byte type = selectedEntry != null ? selectedEntry.equipSlot : slotKeys[super.mode];
            for(int i = 0; i < Player2.vecInventory.size(); i++)
            {
                Item it = (Item)Player2.vecInventory.get(i);
                if(it.kind == 3 && it.equipSlot == type && (it.slotB == 0 || GameScreen2.gameData.id == it.slotB))
                {
                    vector.add(it);
                }
            }

            // An empty match shows a message and opens no popup, so the popup below always gets at
            // least one entry.
            if(vector.size() == 0)
            {
                GameScreen.openMessage(Strings.noEquipmentMessage);
                return;
            }
            ItemListPanel eip = new ItemListPanel();
            int anchorX = slotPositions[super.mode][0];
            int anchorY = slotPositions[super.mode][1] + TabPanel.rowHeight / 2;
            // The popup is one cell wide and shows at most 5 rows; the rest scrolls. For example 7
            // matches at size 27 need 189 pixels, the height is capped at 135, and the scroll
            // range is 189 - 135 = 54.
            int size = cellX;
            // left-column slots open the list to the right, right-column slots to the left
            int side = super.mode % 2 == 0 ? 2 : 0;
            eip.popupSide = side;
            eip.entries = vector;
            if(eip.entries != null && eip.entries.size() != 0)
            {
                eip.cancelButton = new MenuItem(Strings.cancelLabel, -1, eip);
                eip.cancelButton = View.wrapButton(eip.cancelButton, 2);
                eip.okButton = new MenuItem(Strings.confirmLabel, 3, eip);
                eip.okButton = View.wrapButton(eip.okButton, 0);
                eip.width = size;
                eip.height = eip.entries.size() * size;
                if(eip.height > size * 5)
                {
                    eip.height = size * 5;
                }
                eip.left = anchorX + size + 2;
                if(side == 0)
                {
                    eip.left = anchorX - size - 4;
                }
                eip.top = anchorY - eip.height / 2;
                // Keeps the popup 2 pixels inside the top and 2 pixels plus panelMargin above the
                // bottom. The bottom clamp comes second, so it wins when both apply.
                if(eip.top < 2)
                {
                    eip.top = 2;
                }
                if(eip.top + eip.height + 2 > Screen.screenHeight - GameScreen.panelMargin)
                {
                    eip.top = Screen.screenHeight - eip.height - 2 - GameScreen.panelMargin;
                }
                eip.scrollBar = new ScrollPhysics(eip.left, eip.top, eip.width, eip.height, 0, 0, eip.entries.size() * size - eip.height, true);
                eip.itemHeight = size;
                // On touch UI the popup gets explicit cancel and confirm buttons, with cancel
                // focused first.
                if(GameScreen.isTouchUi())
                {
                    eip.itemSpacing = 0;
                    eip.computePopupPosition();
                    eip.leftButton = eip.cancelButton;
                    eip.rightButton = eip.okButton;
                    eip.initialFocus = eip.leftButton;
                    eip.focusedItem = eip.okButton;
                } else
                {
                    eip.itemSpacing = -1;
                }
            }
            GameScreen.setActivePanel(eip);
            return;

        // param is the outfit index from the menu built in case 1. An outfit of that type already
        // in vecUniform is reopened in place; otherwise a new one is appended. Both paths refresh
        // and save settings.
        case 2:
            for(int i = 0; i < Player2.vecUniform.size(); i++)
            {
                MemberSlots uf = (MemberSlots)Player2.vecUniform.get(i);
                if(uf.type == param)
                {
                    uf.open((byte)param);
                    MemberSlots.refresh(false);
                    SavedData.saveSettings();
                    return;
                }
            }

            MemberSlots uf1 = new MemberSlots();
            uf1.open((byte)param);
            Player2.vecUniform.add(uf1);
            MemberSlots.refresh(false);
            SavedData.saveSettings();
            return;

        // Lists every outfit name as a command 2 item carrying its index, followed by the clear
        // button, which is command 3.
        case 1:
            ObjectList2 list = new ObjectList2();
            for(int j = 0; j < Strings.outfitNames.length; j++)
            {
                list.add(new MenuItem(Strings.outfitNames[j], 2, j, this));
            }

            list.add(clearOutfitButton);
            GameScreen.menuView.open(list, 2, Strings.outfitLabel);
            return;

        // Removes every stored outfit. Here refresh gets true, whereas case 2 passes false.
        case 3:
            Player2.vecUniform.clear();
            SavedData.saveSettings();
            MemberSlots.refresh(true);
            return;
        }
    }

    public final void paint(Painter g)
    {
        // On small screens the left frame, stat texts and preview move 3 pixels left.
        int effHeight = 0;
        if(GameScreen.smallScreen)
        {
            effHeight = 3;
        }
        View.drawFrame(g, super.labelX + super.innerWidth / 2 - (cellWidth * 3) / 2 - effHeight, super.contentY + super.padding - verticalOffset, cellWidth * 3, (panelHeight << 1) - (super.padding << 1) + verticalOffset, (byte)0, 3);
        byte space = 14;
        // Stat text starts 17 pixels inside the left frame, and each stat icon is drawn 8 pixels
        // left of its text.
        int tagX = (super.labelX + super.innerWidth / 2) - (cellWidth * 3) / 2 - effHeight + 3 + space;
        byte filler = 4;
        int tagY = super.contentY + super.padding + filler - verticalOffset;
        View.iconSheet.drawFrame(2, tagX - 8, tagY + 5, 0, 3, g);
        // Each of the first three rows shows its animated cache value while it has something
        // remaining and animFrame has reached 60. Otherwise it shows the plain "current/max" pair.
        if(TabPanel.cacheA.remaining > 0 && TabPanel.animFrame >= 60)
        {
            TabPanel.cacheA.draw(g, Fonts.numberFont, tagX, tagY, 0);
        } else
        {
            Fonts.bodyFont.drawText(g, (new StringBuffer()).append(Player2.skillBaseId).append("/").append(Player2.spawnState).toString(), tagX, tagY, 0);
        }
        View.iconSheet.drawFrame(4, tagX - 8, tagY + lineHeight2 + 5, 0, 3, g);
        if(TabPanel.cacheB.remaining > 0 && TabPanel.animFrame >= 60)
        {
            TabPanel.cacheB.draw(g, Fonts.numberFont, tagX, tagY + lineHeight2, 0);
        } else
        {
            Fonts.bodyFont.drawText(g, (new StringBuffer()).append(Player2.evolveState).append("/").append(Player2.maxStatValue).toString(), tagX, tagY + lineHeight2, 0);
        }
        View.iconSheet.drawFrame(3, tagX - 8, tagY + (lineHeight2 << 1) + 5, 0, 3, g);
        if(TabPanel.cacheC.remaining > 0 && TabPanel.animFrame >= 60)
        {
            TabPanel.cacheC.draw(g, Fonts.numberFont, tagX, tagY + (lineHeight2 << 1), 0);
        } else
        {
            Fonts.bodyFont.drawText(g, (new StringBuffer()).append(Player2.skillAttrId).append("/").append(Player2.warpState).toString(), tagX, tagY + (lineHeight2 << 1), 0);
        }
        View.iconSheet.drawFrame(6, tagX - 8, tagY + lineHeight2 * 3 + 5, 0, 3, g);
        // The fourth row shows a fixed "00:00" once cacheD has nothing remaining; the fifth row
        // shows gold.
        if(TabPanel.cacheD.remaining <= 0)
        {
            Fonts.bodyFont.drawText(g, "00:00", tagX, tagY + lineHeight2 * 3, 0);
        } else
        {
            TabPanel.cacheD.draw(g, Fonts.numberFont, tagX, tagY + lineHeight2 * 3, 0);
        }
        View.iconSheet.drawFrame(5, tagX - 8, tagY + 5 + (lineHeight2 << 2), 0, 3, g);
        Fonts.bodyFont.drawText(g, (new StringBuffer()).append(GameScreen2.gameData.gold).toString(), tagX, tagY + (lineHeight2 << 2), 0);
        // Frames are drawn for slots 0 to 7 only; slots 8 and 9 show just an item or frame i of
        // the fallback icon. Icons are centred at the slot position plus cellX / 2 - 1.
        for(int i = 0; i < slotCount; i++)
        {
            if(i < 8)
            {
                View.drawFrame(g, slotPositions[i][0] - 1, slotPositions[i][1] - 1, cellX - 2, cellX - 2, (byte)0, 3);
            }
            Item item = (Item)GameScreen2.gameData.itemMap.get((new StringBuffer()).append(i).toString());
            if(item != null)
            {
                item.drawLevelFrame(g, slotPositions[i][0] + cellX / 2 - 1, slotPositions[i][1] + cellX / 2 - 1, cellX - 3);
                item.drawIconStyled(g, slotPositions[i][0] + cellX / 2 - 1, slotPositions[i][1] + cellX / 2 - 1, cellX, 1);
            } else if(View.fallbackIcon != null)
            {
                View.fallbackIcon.drawFrame(i, slotPositions[i][0] + cellX / 2 - 1, slotPositions[i][1] + cellX / 2 - 1, 0, 3, g);
            }
            // The white double outline marks the selected slot only while this tab's contents have
            // focus.
            if(super.mode == i && BaseScreen.isInTabContents((byte)1))
            {
                g.setColor(-1);
                g.drawRect(slotPositions[i][0], slotPositions[i][1], cellX - 4, cellX - 4);
                g.drawRect(slotPositions[i][0] + 1, slotPositions[i][1] + 1, cellX - 6, cellX - 6);
            }
        }

        // The shadow and the character preview share one anchor at three fifths of the inner
        // width, with the shadow one pixel to the right.
        g.drawImage(Actor.groundShadow, super.labelX + (super.innerWidth / 5) * 3 + 1 - effHeight, super.contentY + panelHeight + GameScreen2.gameData.figureHeight / 4, 3);
        GameScreen2.gameData.drawPreview(g, super.labelX + (super.innerWidth / 5) * 3 - effHeight, super.contentY + panelHeight + GameScreen2.gameData.figureHeight / 4, true);
        View.drawFrame(g, super.labelX, super.contentY + (panelHeight << 1), super.innerWidth, panelHeight - super.padding, (byte)0, 4);
        // Entry k goes to column k / rowsPerColumn and row k % rowsPerColumn, with its value 25
        // pixels right of its label. For example, with 3 rows, k = 4 lands in column 1, row 1.
        if(!GameScreen.smallScreen && (rowsPerColumn != 2 || GameScreen.isFeatureOff()))
        {
            for(int k = 0; k < Player2.nameTable.length; k++)
            {
                Fonts.titleFont.drawText(g, Strings.attributeLabels[k], labelX2 + (k / rowsPerColumn) * super.innerWidth / columnCount, labelY + (k % rowsPerColumn) * rowSpacing, 0);
                Fonts.bodyFont.drawText(g, (new StringBuffer()).append(Player2.nameTable[k]).toString(), labelX2 + (k / rowsPerColumn) * super.innerWidth / columnCount + 25, labelY + (k % rowsPerColumn) * rowSpacing, 0);
            }

        } else
        {
            // not enough room for label and value: alternate between them
            for(int j = 0; j < Player2.nameTable.length; j++)
            {
                // Out of every 60 frames the label shows for 20 and the value for 40.
                if(GameScreen.frameCounter % 60 < 20)
                {
                    Fonts.bodyFont.drawText(g, Strings.attributeLabels[j], labelX2 + (j / rowsPerColumn) * super.innerWidth / columnCount, labelY + (j % rowsPerColumn) * rowSpacing, 0);
                    continue;
                }
                Fonts.bodyFont.drawText(g, (new StringBuffer()).append(Player2.nameTable[j]).toString(), labelX2 + (j / rowsPerColumn) * super.innerWidth / columnCount, labelY + (j % rowsPerColumn) * rowSpacing, 0);
            }

        }
        GameScreen.resetClip(g);
        // The item details and the base panel are drawn only while this tab has focus, no menu or
        // other panel is open, and a slot is selected.
        if(!BaseScreen.isInTabContents((byte)1) || GameScreen.menuView.active || GameScreen.activePanel != null || super.mode < 0)
        {
            return;
        }
        if(super.ready && selectedEntry != null)
        {
            super.drawActor(g, selectedEntry, null, (byte)0, super.posX, super.posY, false, GameScreen2.gameData, 0);
        }
        super.paint(g);
    }

    public final void update()
    {
        // The hide timer runs only while a slot item is selected.
        if(selectedEntry != null)
        {
            updateHideTimer();
        }
        TabPanel.tickAnimations();
    }

    /**
     * Left and right move within a row and up and down jump by slotColumns (2). Slot 8 jumps to slot
     * 6 when moving left and slot 9 to slot 7 when moving right. Left from an even slot leaves the
     * grid by changing phase.
     */
    public final void handleInput()
    {
        boolean shift = false;
        int temp = super.mode;
        if(GameScreen.isSkillSlotHeld(0))
        {
            if(super.mode == 8)
            {
                super.mode = 6;
            } else
            if(super.mode % slotColumns == 0)
            {
                BaseScreen.setPhase((byte)0);
            } else
            {
                super.mode--;
            }
            GameScreen.releaseSkillSlot(0);
            shift = true;
        } else
        if(GameScreen.isSkillSlotHeld(2))
        {
            // Moving right from an even slot lands on the odd slot of the same row. From an odd
            // slot other than 9 it lands on the next row's even slot, e.g. 1 becomes 2.
            if(super.mode == 9)
            {
                super.mode = 7;
            } else
            {
                super.mode++;
            }
            GameScreen.releaseSkillSlot(2);
            shift = true;
        } else
        if(GameScreen.isSkillSlotHeld(1))
        {
            // Up only moves from slot 2 or higher. Down only moves below slot 8, so slot 6 goes
            // down to 8 and slot 7 to 9.
            if(super.mode >= slotColumns)
            {
                super.mode -= slotColumns;
            }
            GameScreen.releaseSkillSlot(1);
            shift = true;
        } else
        if(GameScreen.isSkillSlotHeld(3))
        {
            if(super.mode < slotCount - slotColumns)
            {
                super.mode += slotColumns;
            }
            GameScreen.releaseSkillSlot(3);
            shift = true;
        }
        if(shift)
        {
            super.ready = false;
            super.mode = View.clampValue(super.mode, slotCount - 1, false);
            // slots 8 and 9 are only selectable when they hold an item
            if(super.mode == 8)
            {
                if((Item)GameScreen2.gameData.itemMap.get((new StringBuffer()).append(super.mode).toString()) == null)
                {
                    if((Item)GameScreen2.gameData.itemMap.get("9") != null)
                    {
                        super.mode = 9;
                    } else
                    {
                        super.mode = temp;
                        return;
                    }
                }
            } else
            if(super.mode == 9)
            {
                if((Item)GameScreen2.gameData.itemMap.get((new StringBuffer()).append(super.mode).toString()) == null)
                {
                    if((Item)GameScreen2.gameData.itemMap.get("8") != null)
                    {
                        super.mode = 8;
                    } else
                    {
                        super.mode = temp;
                        return;
                    }
                }
            }
            selectedEntry = (Item)GameScreen2.gameData.itemMap.get((new StringBuffer()).append(super.mode).toString());
        }
        super.handleInput();
    }

    public final void updateItems()
    {
        if(GameScreen.isTouchInAlt(super.labelX, super.contentY, super.innerWidth, super.innerHeight))
        {
            // Each slot's touch area is a cellX square starting 2 pixels up and left of its
            // position.
            for(int i = 0; i < slotCount; i++)
            {
                if(GameScreen.isTouchInAlt(slotPositions[i][0] - 2, slotPositions[i][1] - 2, cellX, cellX))
                {
                    // A touch on an empty slot 8 or 9 is consumed and changes nothing.
                    if(i == 8 || i == 9)
                    {
                        Item it = (Item)GameScreen2.gameData.itemMap.get((new StringBuffer()).append(i).toString());
                        if(it == null)
                        {
                            GameScreen.pointerUp = false;
                            break;
                        }
                    }
                    // A first tap selects the slot and focuses the equip button; a tap on the
                    // already selected slot runs the equip command, as if the button had been
                    // pressed.
                    if(i != super.mode)
                    {
                        super.mode = i;
                        selectedEntry = (Item)GameScreen2.gameData.itemMap.get((new StringBuffer()).append(super.mode).toString());
                        super.rightButton = equipButton;
                        super.focusedItem = super.rightButton;
                        super.ready = false;
                    } else
                    {
                        equipButton.activate();
                    }
                    // Clearing pointerUp keeps super.updateItems from handling the same tap.
                    GameScreen.pointerUp = false;
                    break;
                }
            }

        }
        super.updateItems();
    }

    public final void shrinkPanel()
    {
        // Screens 400 or more wide place the details right of the tab, level with the slot.
        // Narrower screens put them one cell below the slot's top: right of even slots, left of
        // odd ones.
        if(Screen.screenWidth >= 400)
        {
            placeAt(selectedEntry, super.labelX + TabPanel.width, slotPositions[super.mode][1] + 1);
        } else
        if(super.mode % 2 == 0)
        {
            placeAt(selectedEntry, slotPositions[super.mode][0] + cellX + selectedEntry.width / 2 + 2, slotPositions[super.mode][1] + cellX);
        } else
        {
            placeAt(selectedEntry, slotPositions[super.mode][0] - selectedEntry.width / 2 - 6, slotPositions[super.mode][1] + cellX);
        }
    }

    public final void onShow()
    {
        // Switches to the slot's current item when it differs from the previous selection. Empty
        // slots and an unselected panel are left as they are.
        Item it = (Item)GameScreen2.gameData.itemMap.get((new StringBuffer()).append(super.mode).toString());
        if(it != null && selectedEntry != null && it != selectedEntry)
        {
            selectedEntry = it;
            super.ready = false;
        }
    }

    public static void clears()
    {
        slotCount = 0;
        slotPositions = null;
    }

    private byte[] slotKeys;
    public static int slotCount;
    private int panelHeight;
    private int cellWidth;
    private int rowsPerColumn;
    /**
     * Slot step for up and down moves and the column test for leaving the grid to the left; set to
     * 2 in the constructor.
     */
    private int slotColumns;
    private int columnCount;
    private int labelY;
    private int rowSpacing;
    private int labelX2;
    private int gridX;
    private int gridY;
}
