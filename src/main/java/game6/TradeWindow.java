/*
 * Runs a two-party trade screen. The player's inventory grid sits beside two rows of four offer
 * slots, the player's own on top and the other party's below, each with a name line and a gold
 * line. Focus moves between the grid (highlightOff 0) and the offer slots (highlightOff 1).
 * refreshSelection turns the current index into selectedItem and a button set through
 * selectCurrent and setButtons. Button ids come back through handleAction, which opens amount or
 * chat dialogs and sends trade requests through Network. Whether accept/decline, add/cancel or
 * cancel alone is offered follows self.tradeState. Chat text left in pendingText on either Player2
 * becomes a ChatBubble on the next update.
 */
package game6;

public final class TradeWindow extends UpgradePanel
{
    /**
     * Local side: name, gold, offerItems, tradeState and chat bubble. It is built in layoutSlots.
     */
    public Player2 self;
    /**
     * The other party's side, read the same way as self but drawn in the lower offer row.
     */
    public Player2 other;
    private Widget2 acceptButton;
    private Widget2 declineButton;
    private Widget2 addButton;
    private Widget2 cancelButton;
    /**
     * Shared by the amount and chat prompts, and replaced with a new instance after each submit.
     */
    private ChoiceDialog2 dialog;
    private Widget2 chatButton;
    /**
     * Id 6 opens chat input. On touch it sits as an icon after the player's name, and it carries
     * confirmLabel text only while the id 8 menu is open.
     */
    private Widget2 confirmButton7;
    /**
     * Text anchors: 0 is the own name, 1 the own gold, 2 the other name and 3 the other gold.
     */
    private int[][] slotPositions4;
    /**
     * Top-left corner of the offer area; slot rows, frames and bubbles are all placed relative to
     * it.
     */
    private int originY;
    private int originX;
    public static TradeWindow instance;

    /**
     * Registers the class under id 102 when it loads.
     */
    static
    {
        Static.regClass(102);
        cinitclone();
    }

    /**
     * The arguments are ignored; the base is always built with type 6 and 1.
     */
    public TradeWindow(byte type, int index)
    {
        super((byte)6, 1);
    }

    public final void layoutSlots(byte type, int index)
    {
        // Caps the cell so that eight cells fit in width minus 30; for a width of 190 that gives
        // 160 / 8 = 20.
        if((cellSize << 3) > width - 30)
        {
            cellSize = (width - 30) / 8;
        }
        // Trims the grid to whole cells, so columns below divides evenly.
        gridWidth -= gridWidth % cellSize;
        // Centres on the space right of the grid, then moves left by two cell pitches so the
        // four-slot rows sit around that centre.
        originX = left + gridWidth + (width - gridWidth) / 2 - ((cellSize + 2) << 1) + 5;
        originY = gridY;
        slotPositions4 = ArrayUtil.create(4, 2);
        slotPositions4[0][0] = originX;
        slotPositions4[0][1] = originY;
        slotPositions4[1][0] = originX;
        slotPositions4[1][1] = originY + 18 + cellSize + 1;
        slotPositions4[2][0] = originX;
        slotPositions4[2][1] = originY + 18 + cellSize + 13;
        slotPositions4[3][0] = originX;
        slotPositions4[3][1] = originY + 18 + cellSize + 15 + cellSize + 18;
        // slots 0-3 hold our offer, slots 4-7 the other party's offer
        slotPositions = ArrayUtil.create(8, 2);
        int slot = 0;
        do
        {
            if(slot >= slotPositions.length)
            {
                break;
            }
            // There are four slots per row at a pitch of cellSize + 2, and the rows are 30 +
            // cellSize apart. With cellSize 20, slot 5 is at originX + 22 and originY + 65.
            slotPositions[slot][0] = originX + (slot % 4) * (cellSize + 2);
            slotPositions[slot][1] = originY + 15 + (slot / 4) * (30 + cellSize);
            slot++;
        } while(true);
        columns = gridWidth / cellSize;
        // Scroll range is the height of the rows needed for Player.maxWait entries minus the
        // visible height. With 30 entries, 5 columns, cellSize 20 and gridHeight 80 this is 6 * 20
        // - 80 = 40.
        int scrollRange = ((Player.maxWait - 1) / columns + 1) * cellSize - gridHeight;
        scrollView = new DragScroller(gridX, gridY, gridWidth, gridHeight, 0, 0, scrollRange, true);
        self = new Player2();
        self.name = GameScreen.session.name;
        // Names over 12 characters are cut to 8 characters plus "...".
        if(self.name.length() > 12)
        {
            self.name = (new StringBuffer(String.valueOf(GameScreen.session.name.substring(0, 8)))).append("...").toString();
        }
        other = new Player2();
        dialog = new ChoiceDialog2();
        // Ids: 0 offer/remove, 1 accept, 2 opens the amount prompt, 4 add, 5 cancel, 6 chat input,
        // 8 touch menu, -1 back.
        actionButton = new Widget2(Strings.offerLabel, 0, this);
        acceptButton = new Widget2(Strings.acceptLabel, 1, this);
        declineButton = new Widget2(Strings.declineLabel, 2, this);
        addButton = new Widget2(Strings.addLabel, 4, this);
        cancelButton = new Widget2(Strings.cancelLabel, 5, this);
        confirmButton7 = new Widget2(Strings.confirmLabel, 6, this);
        chatButton = new Widget2(Strings.plainLabel, 8, this);
        confirmButton = new Widget2(Strings.backLabel, -1, this);
        if(Game.touchEnabled)
        {
            confirmButton.setPlacement((left + width) - 15, (top - 15) + 10 + 8, PlayerPanel.panelSprite, "");
            // On touch, the button pairs share the bottom edge, centred on the area right of the
            // grid.
            acceptButton.setPlacement((left + gridWidth + (width - gridWidth) / 2 - 4) + Widget2.defaultWidth / 2 + 7, (top + height) - Widget2.defaultHeight / 2 - 5, null, acceptButton.label);
            declineButton.setPlacement((left + gridWidth + (width - gridWidth) / 2 - Widget2.defaultWidth / 2 + 4) + 7, (top + height) - Widget2.defaultHeight / 2 - 5, null, declineButton.label);
            buttons.add(acceptButton);
            buttons.add(declineButton);
            cancelButton.setPlacement(left + gridWidth + (width - gridWidth) / 2 + Widget2.defaultWidth / 2 - 4, (top + height) - Widget2.defaultHeight / 2 - 5, null, cancelButton.label);
            addButton.setPlacement((left + gridWidth + (width - gridWidth) / 2 - Widget2.defaultWidth / 2 + 4) + 5, (top + height) - Widget2.defaultHeight / 2 - 5, null, addButton.label);
            int nameWidth = Fonts.small.stringWidth(self.name);
            confirmButton7.setTextAt(originX + nameWidth + 13, originY + 4, Hud.icons[1], "", 2);
            buttons.add(confirmButton7);
            refreshWidgets();
        }
        // One item slot for each of the eight offer positions.
        UpgradePanel.itemSlots = new Item[slotPositions.length];
        title = Strings.addLabel;
        // Without touch, back and the offer action are reached through the focus and secondary
        // keys.
        if(!Game.touchEnabled)
        {
            focusButton = confirmButton;
            secondaryButton = actionButton;
        }
        defaultButton = actionButton;
        chatButtonRef = chatButton;
        backButtonRef = confirmButton;
    }

    private void refreshWidgets()
    {
        for(int i = 0; i < buttons.size(); i++)
        {
            Widget2 widget;
            (widget = (Widget2)buttons.get(i)).highlightState = 1;
        }

    }

    public final void handleAction(int button, int idx)
    {
        switch(button)
        {
        default:
            break;

        case -1:
        {
            // Leaves to the parent or the main screen and then sends byte 5, the same request as
            // cancel.
            if(parent != null)
            {
                parent.open(parent.parent);
            } else
            {
                Game.screen.enter();
            }
            Network.getInstance().send((byte)5, (short)0, (byte)0, 1, "");
        } return;

        case 2: // '\002'
        {
            // Opens an amount prompt whose confirm comes back as id 3 with index 0.
            dialog.showText(Strings.inputTitle, new Widget2(Strings.confirmPrompt, 3, 0, this), true, Strings.declineLabel);
            Game.activeDialog = dialog;
        } return;

        case 6: // '\006'
        {
            // Opens a chat prompt whose confirm comes back as id 7.
            dialog.showText(Strings.chatTitle, new Widget2(Strings.chatPrompt, 7, this), false, Strings.confirmLabel);
            Game.activeDialog = dialog;
        } return;

        case 7: // '\007'
        {
            String s;
            // Null or empty text sends nothing, but the screens still close.
            if((s = dialog.textField.getText()) != null && s.length() > 0)
            {
                Network.getInstance().send((byte)2, (short)0, (byte)0, 1, s);
                // Also queued as pendingText, so update shows the player's own bubble.
                self.pendingText = s;
            }
            Game.closeAllScreens();
            // A fresh dialog for the next prompt, instead of the one that holds the last entry.
            dialog = new ChoiceDialog2();
        } return;

        case 3: // '\003'
        {
            int amount = 0;
            // Unparsable or negative input becomes 0, so "abc" and "-5" both send an amount of 0.
            try
            {
                if((amount = Integer.parseInt(dialog.textField.getText())) < 0)
                {
                    amount = 0;
                }
            }
            catch(Exception e) 
            {
                amount = 0;
            }
            // Index 0 sends the amount with item id 0 and category 6; index 1 sends it for
            // selectedItem.
            if(idx == 0)
            {
                Network.getInstance().send((byte)1, (short)0, (byte)6, amount, "");
            } else
            if(idx == 1)
            {
                Network.getInstance().send((byte)1, selectedItem.itemId, selectedItem.category, amount, "");
            }
            Game.closeAllScreens();
            dialog = new ChoiceDialog2();
        } return;

        case 0: // '\0'
        {
            // With nothing selected, the press does nothing.
            if(selectedItem == null)
            {
                break;
            }
            // Items of category 3, and items already in the own offer, are sent straight away with
            // quantity 1. Any other item first asks for an amount, which returns as id 3 with
            // index 1.
            if(selectedItem.category == 3 || hasOffer(selectedItem))
            {
                Network.getInstance().send((byte)1, selectedItem.itemId, selectedItem.category, 1, "");
            } else
            {
                dialog.showText(Strings.tradeTitle, new Widget2(Strings.confirmPrompt, 3, 1, this), true, Strings.cancelTitle);
                Game.activeDialog = dialog;
            }
        } return;

        case 1: // '\001'
        {
            Network.getInstance().send((byte)3, (short)0, (byte)0, 1, "");
        } return;

        case 4: // '\004'
        {
            Network.getInstance().send((byte)4, (short)0, (byte)0, 1, "");
        } return;

        case 5: // '\005'
        {
            // Sends the cancel before leaving the screen.
            Network.getInstance().send((byte)5, (short)0, (byte)0, 1, "");
            if(parent != null)
            {
                parent.open(parent.parent);
            } else
            {
                Game.screen.enter();
            }
        } return;

        case 8: // '\b'
        {
            ObjectList vector;
            // update clears this label again once the popup is gone.
            confirmButton7.label = Strings.confirmLabel;
            (vector = new ObjectList()).add(confirmButton7);
            // State 0 offers decline and accept, state 1 add and cancel, and state 2 only cancel.
            if(self.tradeState == 0)
            {
                vector.add(declineButton);
                vector.add(acceptButton);
            } else
            if(self.tradeState == 1)
            {
                vector.add(addButton);
                vector.add(cancelButton);
            } else
            if(self.tradeState == 2)
            {
                vector.add(cancelButton);
            }
            Game.secondaryPopup.showOptions(vector, 2, Strings.menuTitle);
        } break;
        }
    }

    public final void drawOverlayBack(GameGraphics gfx)
    {
        Fonts.small.draw(gfx, self.name, slotPositions4[0][0], slotPositions4[0][1], 0);
        PacketHandler2.slotIcon.draw(0, slotPositions4[1][0] + PacketHandler2.slotIcon.width / 2, slotPositions4[1][1] + 5, 0, 3, gfx);
        Fonts.normal.draw(gfx, PacketHandler2.formatNumber(self.gold), slotPositions4[1][0] + PacketHandler2.slotIcon.width + 1, slotPositions4[1][1], 0);
        Fonts.small.draw(gfx, other.name, slotPositions4[2][0], slotPositions4[2][1], 0);
        PacketHandler2.slotIcon.draw(0, slotPositions4[3][0] + PacketHandler2.slotIcon.width / 2, slotPositions4[3][1] + 5, 0, 3, gfx);
        Fonts.normal.draw(gfx, PacketHandler2.formatNumber(other.gold), slotPositions4[3][0] + PacketHandler2.slotIcon.width + 1, slotPositions4[3][1], 0);
        // A state above 0 draws a frame around the own offer row; state 2 adds a second frame one
        // pixel further out.
        if(self.tradeState > 0)
        {
            gfx.setColor(-65536);
            gfx.drawRect(originX - 2, (originY - 2) + 15, ((cellSize + 2) << 2) + 4, cellSize + 4);
        }
        if(self.tradeState == 2)
        {
            gfx.setColor(-16776961);
            gfx.drawRect(originX - 3, (originY - 3) + 15, ((cellSize + 2) << 2) + 6, cellSize + 6);
        }
        if(other.tradeState > 0)
        {
            gfx.setColor(-65536);
            // The second slot row starts at originY + 15 + 30 + cellSize, which is the 45 +
            // cellSize used here.
            gfx.drawRect(originX - 2, (originY - 2) + 45 + cellSize, ((cellSize + 2) << 2) + 4, cellSize + 4);
        }
        if(other.tradeState == 2)
        {
            gfx.setColor(-16776961);
            gfx.drawRect(originX - 3, (originY - 3) + 45 + cellSize, ((cellSize + 2) << 2) + 6, cellSize + 6);
        }
    }

    public final void drawSlots(GameGraphics gfx)
    {
        int i = 0;
        do
        {
            if(i >= slotPositions.length)
            {
                break;
            }
            PacketHandler2.drawFrame(gfx, slotPositions[i][0], slotPositions[i][1], cellSize, cellSize, (byte)1, 3);
            i++;
        } while(true);
        int j = 0;
        do
        {
            if(j >= self.offerItems.size())
            {
                break;
            }
            Item item;
            // Category 3 items get a frame drawn under the item.
            if((item = (Item)self.offerItems.get(j)).category == 3)
            {
                item.drawFrame(gfx, slotPositions[j][0] + cellSize / 2, slotPositions[j][1] + cellSize / 2, cellSize);
            }
            item.drawItem(gfx, slotPositions[j][0] + cellSize / 2, slotPositions[j][1] + cellSize / 2, cellSize);
            j++;
        } while(true);
        int k = 0;
        do
        {
            if(k >= other.offerItems.size())
            {
                break;
            }
            Item item;
            if((item = (Item)other.offerItems.get(k)).category == 3)
            {
                // The other party's items use slots 4 to 7.
                item.drawFrame(gfx, slotPositions[k + 4][0] + cellSize / 2, slotPositions[k + 4][1] + cellSize / 2, cellSize);
            }
            item.drawItem(gfx, slotPositions[k + 4][0] + cellSize / 2, slotPositions[k + 4][1] + cellSize / 2, cellSize);
            k++;
        } while(true);
        // The cursor box is drawn only while focus is on the offer slots, and doubled unless the
        // screen is small.
        if(highlightOff == 1)
        {
            for(int i1 = 0; i1 < slotPositions.length; i1++)
            {
                if(selectedIndex == i1)
                {
                    gfx.setColor(-1);
                    gfx.drawRect(slotPositions[i1][0] + 1, slotPositions[i1][1] + 1, cellSize - 2, cellSize - 2);
                    if(!Game.smallScreen)
                    {
                        gfx.drawRect(slotPositions[i1][0] + 2, slotPositions[i1][1] + 2, cellSize - 4, cellSize - 4);
                    }
                }
            }

        }
    }

    public final void drawOverlayFront(GameGraphics gfx)
    {
        if(self.bubble != null)
        {
            self.bubble.draw(gfx);
        }
        if(other.bubble != null)
        {
            other.bubble.draw(gfx);
        }
    }

    public final void drawSlotHighlight(GameGraphics g, int x, int y, Item item)
    {
        if(hasOffer(item))
        {
            // The sprite is loaded on first use; that call returns without drawing, so the mark
            // appears from the next frame.
            if(PacketHandler2.tradeSprite == null)
            {
                PacketHandler2.tradeSprite = SpriteImage.loadResource("/interface/icontrade2.png");
                return;
            }
            g.drawImage(PacketHandler2.tradeSprite, x, y, 36);
        }
    }

    public final void update()
    {
        super.update();
        syncChatBubble(self);
        syncChatBubble(other);
        // Once the touch menu has closed, confirmButton7 goes back to an empty label.
        if(Game.touchEnabled && !Game.secondaryPopup.ready && confirmButton7.label.length() > 0)
        {
            confirmButton7.label = "";
        }
    }

    public final void handleInput()
    {
        boolean flag = false;
        // In the grid, key groups 0 and 2 step left and right, and 1 and 3 step a whole row.
        if(highlightOff == 0)
        {
            if(Game.isKeyGroupActive(0))
            {
                selectedIndex--;
                Game.releaseKeyGroup(0);
                flag = true;
            } else
            if(Game.isKeyGroupActive(2))
            {
                // Moving right from the last column or the last item jumps to offer slot 0. With 5
                // columns, index 4 jumps.
                if(selectedIndex % columns != columns - 1 && selectedIndex < Player.inventory.size() - 1)
                {
                    selectedIndex++;
                } else
                {
                    highlightOff = 1;
                    selectedIndex = 0;
                }
                Game.releaseKeyGroup(2);
                flag = true;
            } else
            if(Game.isKeyGroupActive(1))
            {
                if(selectedIndex >= columns)
                {
                    selectedIndex -= columns;
                }
                Game.releaseKeyGroup(1);
                flag = true;
            } else
            if(Game.isKeyGroupActive(3))
            {
                if(selectedIndex < Player.inventory.size() - columns)
                {
                    selectedIndex += columns;
                }
                Game.releaseKeyGroup(3);
                flag = true;
            }
        } else
        if(highlightOff == 1)
        {
            if(Game.isKeyGroupActive(0))
            {
                // Moving left from column 0 of either offer row returns to grid index 0.
                if(selectedIndex % 4 == 0)
                {
                    highlightOff = 0;
                    selectedIndex = 0;
                } else
                {
                    selectedIndex--;
                }
                Game.releaseKeyGroup(0);
                flag = true;
            } else
            if(Game.isKeyGroupActive(2))
            {
                // Moving right at column 3 consumes the key but changes nothing, so no refresh
                // follows.
                if(selectedIndex % 4 < 3)
                {
                    selectedIndex++;
                    flag = true;
                }
                Game.releaseKeyGroup(2);
            } else
            if(Game.isKeyGroupActive(1))
            {
                if(selectedIndex >= 4)
                {
                    selectedIndex -= 4;
                }
                Game.releaseKeyGroup(1);
                flag = true;
            } else
            if(Game.isKeyGroupActive(3))
            {
                if(selectedIndex < 4)
                {
                    selectedIndex += 4;
                }
                Game.releaseKeyGroup(3);
                flag = true;
            }
        }
        if(flag)
        {
            refreshSelection();
        }
        // Base input runs after the selection change, then tickIdle.
        super.handleInput();
        tickIdle();
    }

    public final void onTouch()
    {
        // A release inside the grid returns focus to it. Elsewhere, the first slot that contains
        // the release is selected.
        if(!Game.isReleaseInRect(gridX, gridY, gridWidth, gridHeight))
        {
            for(int i = 0; i < slotPositions.length; i++)
            {
                if(Game.isReleaseInRect(slotPositions[i][0], slotPositions[i][1], cellSize, cellSize))
                {
                    highlightOff = 1;
                    selectedIndex = i;
                    refreshSelection();
                    break;
                }
            }

        } else
        {
            highlightOff = 0;
        }
        super.onTouch();
    }

    public final void refreshSelection()
    {
        actionPending = false;
        if(highlightOff == 0)
        {
            // Keeps the index inside the inventory.
            selectedIndex = PacketHandler2.clamp(selectedIndex, Player.inventory.size() - 1, false);
            if(!Game.touchEnabled)
            {
                // Without touch, scrolls so the selected row sits near the middle: (row + 1) *
                // cellSize - height / 2.
                scrollView.setPosition((selectedIndex / columns + 1) * cellSize - height / 2);
            }
        }
        if(selectedIndex >= 0)
        {
            setButtons(selectCurrent());
        }
    }

    public final ObjectList selectCurrent()
    {
        ObjectList vector = null;
        if(highlightOff == 0)
        {
            Item item;
            // A null inventory entry keeps the previous selectedItem.
            if((item = (Item)Player.inventory.get(selectedIndex)) != null)
            {
                selectedItem = item;
            }
            if(selectedItem != null)
            {
                actionButton.label = Strings.offerLabel;
                if(hasOffer(selectedItem))
                {
                    actionButton.label = Strings.removeLabel;
                }
                // The button list comes from Item.buildShopList, after the action label is set to
                // offer or remove.
                vector = Item.buildShopList();
            }
        } else
        if(highlightOff == 1)
        {
            // In the offer slots selectedItem is reset; 0 to 3 read the own offer and 4 to 7 the
            // other party's. The list stays null, so setButtons adds only the fixed buttons.
            selectedItem = null;
            if(selectedIndex < 4)
            {
                Item item;
                if(selectedIndex < self.offerItems.size() && (item = (Item)self.offerItems.get(selectedIndex)) != null)
                {
                    selectedItem = item;
                }
            } else
            if(selectedIndex < 8)
            {
                Item item;
                if(selectedIndex - 4 < other.offerItems.size() && (item = (Item)other.offerItems.get(selectedIndex - 4)) != null)
                {
                    selectedItem = item;
                }
            }
        }
        return vector;
    }

    public final void setButtons(ObjectList vector)
    {
        secondaryButton = null;
        primaryButton = null;
        // Empties the old list before it may be replaced by the caller's.
        buttons.clear();
        if(vector != null)
        {
            if(Game.touchEnabled)
            {
                // The caller's list is used directly and appended to below, so it ends up holding
                // the fixed buttons too.
                buttons = vector;
                for(int i = 0; i < buttons.size(); i++)
                {
                    Widget2 widget = (Widget2)buttons.get(i);
                    if(i == 0)
                    {
                        // Only the first two entries get a style, 1 and 2.
                        widget = PacketHandler2.styleButton(widget, 1);
                    }
                    if(i == 1)
                    {
                        PacketHandler2.styleButton(widget, 2);
                    }
                }

            } else
            {
                for(int j = 0; j < vector.size(); j++)
                {
                    Widget2 widget = (Widget2)vector.get(j);
                    if(j == 0)
                    {
                        primaryButton = widget;
                    }
                    if(j == 1)
                    {
                        secondaryButton = widget;
                    }
                }

            }
        }
        // Touch adds back, chat and the buttons for the current tradeState. Keys map back and chat
        // to the focus and secondary slots.
        if(Game.touchEnabled)
        {
            buttons.add(confirmButton);
            buttons.add(confirmButton7);
            if(self.tradeState == 0)
            {
                buttons.add(acceptButton);
                buttons.add(declineButton);
            } else
            if(self.tradeState == 1)
            {
                buttons.add(addButton);
                buttons.add(cancelButton);
            } else
            if(self.tradeState == 2)
            {
                buttons.add(cancelButton);
            }
        } else
        {
            focusButton = confirmButton;
            secondaryButton = chatButton;
        }
        refreshWidgets();
    }

    /**
     * Always false: no grid item is reported as being in a slot.
     */
    public final boolean hasSlotItem(short itemId, byte category)
    {
        return false;
    }

    /**
     * Clears the pending flag and rebuilds the buttons for the current selection.
     */
    public final void sendUseRequests()
    {
        actionPending = false;
        refreshSelection();
    }

    public final void updateState()
    {
    }

    /**
     * An item counts as offered when both itemId and category match an entry in the own offer.
     */
    private boolean hasOffer(Item item)
    {
        for(int i = 0; i < self.offerItems.size(); i++)
        {
            Item offered;
            if((offered = (Item)self.offerItems.get(i)).itemId == item.itemId && offered.category == item.category)
            {
                return true;
            }
        }

        return false;
    }

    public final void showTradeButtons()
    {
        // Removes everything except back; the index steps back after each removal so the shifted
        // next entry is not skipped.
        for(int i = 0; i < buttons.size(); i++)
        {
            Widget2 widget;
            if((widget = (Widget2)buttons.get(i)) != confirmButton)
            {
                buttons.remove(widget);
                i--;
            }
        }

        buttons.add(addButton);
        buttons.add(cancelButton);
        if(Game.touchEnabled)
        {
            buttons.add(confirmButton7);
        }
        refreshWidgets();
    }

    public final void showAddButtons()
    {
        for(int i = 0; i < buttons.size(); i++)
        {
            Widget2 widget;
            if((widget = (Widget2)buttons.get(i)) != confirmButton)
            {
                buttons.remove(widget);
                i--;
            }
        }

        // Cancel is centred alone under the offer area, because add is left out.
        cancelButton.setPlacement(left + gridWidth + (width - gridWidth) / 2, (top + height) - Widget2.defaultHeight / 2 - 5, null, cancelButton.label);
        buttons.add(cancelButton);
        if(Game.touchEnabled)
        {
            buttons.add(confirmButton7);
        }
        refreshWidgets();
    }

    private void syncChatBubble(Player2 owner)
    {
        // pendingText is used once: the bubble is created if needed, given the text, placed, and
        // the text is cleared.
        if(owner.pendingText != null)
        {
            if(owner.bubble == null)
            {
                owner.bubble = new ChatBubble();
            }
            owner.bubble.setText(owner.pendingText, true);
            // the bubble sits just above the owner's name line
            if(owner == self)
            {
                owner.bubble.setPosition(originX + owner.bubble.width / 2, slotPositions4[0][1] - 5);
            } else
            {
                owner.bubble.setPosition(originX + owner.bubble.width / 2, slotPositions4[2][1] - 5);
            }
            owner.pendingText = null;
        }
        // Expired bubbles are dropped, so drawOverlayFront stops drawing them.
        if(owner.bubble != null && owner.bubble.isExpired())
        {
            owner.bubble = null;
        }
    }

    public final void scrollToSelected()
    {
        // The grid popup opens at the left edge below the selected cell's row. The offer popup is
        // right-aligned to the grid and placed at the slot's row, both adjusted by the scroll.
        if(highlightOff == 0)
        {
            clampPopup(selectedItem, gridX, (gridY + (selectedIndex / columns + 1) * cellSize - scrollView.target) + 4);
            return;
        }
        if(highlightOff == 1)
        {
            clampPopup(selectedItem, (gridX + gridWidth) - selectedItem.panelWidth, ((gridY + 15) + (selectedIndex / 4) * (30 + cellSize) - scrollView.target) + 4);
        }
    }

    public final void drawItemExtra(GameGraphics gfx, Item item, int x, int y)
    {
        // Items with a non-zero kind get the overlay across the whole cell.
        if(item.kind != 0)
        {
            gfx.drawRegion(PacketHandler2.overlaySprite, 0, 0, cellSize, cellSize, 0, x, y, 3);
        }
    }

    public static void cinitclone() {}

    public static void clears()
    {
        instance = null;
    }
}
