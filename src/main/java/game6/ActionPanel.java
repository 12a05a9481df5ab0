/*
 * Drives one in-game list tab whose behaviour is chosen by the numeric kind. It turns menu and
 * dialog choices into network requests, previews the highlighted item on a shared board, and marks
 * list items active or available. Widgets built here carry an action code plus an optional number,
 * and onAction dispatches on that code, so the confirmation prompts from cases 3 and 4 lead back
 * into cases 5 and 14. buildMenu both records selectedItem and updates the board preview, and
 * refreshStates ends by calling it. The board and the menu widgets are static, so every panel
 * shares them, and the most recently constructed panel owns the menus.
 */
package game6;

public final class ActionPanel extends BaseTab
{

    /**
     * kind selects the behaviour throughout the class; the list size is handed to BaseTab as its
     * own argument alongside the list.
     */
    public ActionPanel(String title, ObjectList list, byte kind, int count)
    {
        super(title, list, list.size(), count);
        this.kind = kind;
        maxCount = 1;
        if(kind == 6)
            maxCount = 8;
        // Board kinds load the session's board before any row is highlighted: 103 and 112 through
        // syncBoard, and 105, 113 and 114 through syncBoardData, which also copies boardMode.
        if(this.kind == 103)
            syncBoard(-1, 0);
        else
        if(this.kind == 112)
            syncBoard(-1, 0);
        else
        if(this.kind == 105 || this.kind == 113 || this.kind == 114)
            syncBoardData(-1, null);
        // These fields are static, so building any panel rebinds every menu widget to this
        // instance; the number after the text is the action code that onAction switches on.
        menuOpen = new Widget2(Texts.textTurnOn, 11, this);
        menuClose = new Widget2(Texts.textTurnOff, 12, this);
        menuBuy = new Widget2(Texts.textUse, 13, this);
        menuDrop = new Widget2(Texts.textEquip, 13, this);
        menuButton = new Widget2(Texts.textSelect, 10, this);
        (new StringBuffer(String.valueOf(kind))).append(" pppppppppp").toString();
        // menuInspect, menuSell and menuRepair all use action 3 and differ only in the extra
        // number, which onAction reads as the category that picks the prompt style.
        menuInspect = new Widget2(Texts.textSelect, 3, 1, this);
        menuUpgrade = new Widget2(Texts.textBuy, 4, this);
        menuSell = new Widget2(Texts.textBuy, 3, 0, this);
        menuRepair = new Widget2(Texts.textSelect, 3, 2, this);
        menuSideA = new Widget2(Texts.textSideAction, 15, this);
        menuSideB = new Widget2(Texts.textMenu, 16, this);
        // Kinds 113 and 114 swap in category 3, so their inspect prompt is a plain question
        // instead of the category-1 cost prompt.
        if(kind == 113 || kind == 114)
            menuInspect = new Widget2(Texts.textSelect, 3, 3, this);
        init();
    }

    /**
     * category is the chosen widget's extra number; case 14 sends it as a quantity and case 17
     * sends it as a command byte. Unknown codes do nothing.
     */
    public final void onAction(int actionType, int category)
    {
        switch(actionType)
        {
        // Reached when a prompt from case 3 or 4 is confirmed, because those prompts use action 5;
        // it always requests exactly one unit of selectedItem.
        case 5:
            if(selectedItem == null)
                return;
            Network.getInstance().sendTransaction(kind, selectedItem.itemId, (short)1, selectedItem.category);
            MainCanvas.showMessage(Texts.textPleaseWait, true);
            return;

        // Reads the amount typed into the shared input field. Text that fails to parse, or a
        // negative number, becomes 1, while 0 is sent unchanged; for example "abc" and "-3" both
        // send 1, and "12" sends 12.
        case 6:
            if(selectedItem == null)
                return;
            int quantity = 0;
            try
            {
                if((quantity = Integer.parseInt(BlockChecker.inputField.getText())) < 0)
                    quantity = 1;
            }
            catch(Exception exception)
            {
                quantity = 1;
            }
            MainCanvas.clearScene();
            MainCanvas.showMessage(Texts.textPleaseWait);
            Network.getInstance().sendTransaction(kind, selectedItem.itemId, (short)quantity, selectedItem.category);
            return;

        case 3:
            if(selectedItem == null)
                return;
            // Kinds 116 and 118 only show a notice with the item's displayName, but its close
            // button still carries action 5, like the purchase prompts.
            if(kind == 116 || kind == 118)
            {
                MainCanvas.showConfirm((new StringBuffer(String.valueOf(Texts.textNotice))).append(selectedItem.displayName).append(".").toString(), new Widget2(Texts.textClose, 5, 1, this), true);
                return;
            }
            // Category 1 states the cost in weight when weight is nonzero, otherwise in power, and
            // drops the cost text when neither is positive; for example weight 0 and power 50
            // yields the cost text with 50 and the power unit.
            if(category == 1)
            {
                String stats = (new StringBuffer(String.valueOf(Texts.textCost))).append(" ").append(selectedItem.weight).append(" ").append(Texts.textWeightUnit).append(".").toString();
                if(selectedItem.weight == 0)
                    stats = (new StringBuffer(String.valueOf(Texts.textCost))).append(" ").append(selectedItem.power).append(" ").append(Texts.textPowerUnit).append(".").toString();
                if(selectedItem.weight <= 0 && selectedItem.power <= 0)
                    stats = "";
                MainCanvas.showConfirm((new StringBuffer(String.valueOf(Texts.textBuyPrompt))).append(selectedItem.baseName).append("?\n").append(stats).toString(), new Widget2(Texts.textBuy, 5, 1, this), true);
                return;
            }
            // Category 2 shows a notice and appends the power cost only when power is nonzero.
            if(category == 2)
            {
                if(selectedItem.power == 0)
                {
                    MainCanvas.showConfirm((new StringBuffer(String.valueOf(Texts.textNotice))).append(selectedItem.baseName).append(Texts.textNoticeEnd).toString(), new Widget2(Texts.textSelect, 5, 1, this), true);
                    return;
                } else
                {
                    MainCanvas.showConfirm((new StringBuffer(String.valueOf(Texts.textNotice))).append(selectedItem.baseName).append(Texts.textNoticeEnd).append(" ").append(Texts.textCost).append(" ").append(selectedItem.power).append(" ").append(Texts.textPowerUnit).append(".").toString(), new Widget2(Texts.textSelect, 5, 1, this), true);
                    return;
                }
            }
            // Category 3 asks about the item by name; any other category, including 0 from
            // menuSell, asks to buy exactly one.
            if(category == 3)
            {
                MainCanvas.showConfirm((new StringBuffer(String.valueOf(Texts.textNotice))).append(selectedItem.baseName).append("?").toString(), new Widget2(Texts.textSelect, 5, 1, this), true);
                return;
            } else
            {
                MainCanvas.showConfirm((new StringBuffer(String.valueOf(Texts.textBuyPrompt))).append("1 ").append(selectedItem.baseName).append("?").toString(), new Widget2(Texts.textBuy, 5, 1, this), true);
                return;
            }

        // Quantity purchase: shows the per-piece cost, using weight when it is positive and power
        // otherwise, then offers one choice per entry of amounts.
        case 4:
            if(selectedItem == null)
                return;
            if(kind == 116 || kind == 118)
            {
                MainCanvas.showConfirm((new StringBuffer(String.valueOf(Texts.textNotice))).append(selectedItem.displayName).append(".").toString(), new Widget2(Texts.textClose, 5, 1, this), true);
                return;
            }
            ObjectList qtyList = new ObjectList();
            String stats = "";
            if(selectedItem.weight > 0)
                stats = (new StringBuffer("(")).append(selectedItem.weight).append(" ").append(Texts.textWeightUnit).append(" / 1 ").append(Texts.textPiece).append(")").toString();
            else
                stats = (new StringBuffer("(")).append(selectedItem.power).append(" ").append(Texts.textPowerUnit).append(" / 1 ").append(Texts.textPiece).append(")").toString();
            // Each choice carries action 14 and its amount, so picking "x5" calls case 14 with
            // category 5, and 5 is sent as the quantity.
            for(int i = 0; i < amounts.length; i++)
            {
                Widget2 m = new Widget2((new StringBuffer("x")).append(amounts[i]).toString(), 14, amounts[i], this);
                if(MainCanvas.hasPointerEvents)
                    m.level = 3;
                qtyList.add(m);
            }

            MainCanvas.showChoices((new StringBuffer(String.valueOf(Texts.textChooseAmount))).append("\n").append(stats).toString(), qtyList, true, selectedItem.baseName);
            return;

        case 14:
            // throttle repeated quantity requests
            if(retryTimer > 0)
            {
                return;
            } else
            {
                // retryTimer is set to 5 after each send and this branch sends only while it is 0
                // or below; nothing in this class lowers it again.
                Network.getInstance().sendTransaction(kind, selectedItem.itemId, (short)category, selectedItem.category);
                retryTimer = 5;
                return;
            }

        // The action menu opens only when buildMenu returns a list, which it does not for an
        // inactive panel, an empty row, or a null sell list.
        case 10:
            ObjectList list = buildMenu();
            if(list != null)
                MainCanvas.actionMenu.openMenu(list, 2, Texts.textMenu);
            return;

        // Shared by menuBuy and menuDrop: sends a select request with selectedItem's id and
        // category.
        case 13:
            if(selectedItem == null)
                return;
            Network.getInstance().sendSelect(selectedItem.itemId, selectedItem.category);
            MainCanvas.showMessage(Texts.textPleaseWait);
            return;

        // menuOpen and menuClose map to toggle values 1 and 0.
        case 11:
            Network.getInstance().sendToggle((byte)1);
            return;

        case 12:
            Network.getInstance().sendToggle((byte)0);
            return;

        // The side action always sends code 7, but UpgradePanel.lastMode picks the request: 18
        // uses sendAction, 15 uses sendOption, and any other mode uses sendCommand.
        case 15:
            if(UpgradePanel.lastMode == 18)
            {
                Network.getInstance().sendAction((byte)7, (short)0, (byte)0, (byte)0);
                return;
            }
            if(UpgradePanel.lastMode == 15)
            {
                Network.getInstance().sendOption((byte)7, (short)0, (byte)0, (byte)0);
                return;
            } else
            {
                Network.getInstance().sendCommand((byte)7, (short)0, (byte)0);
                return;
            }

        // Builds a new side menu on each call; every entry carries action 17 and a command number,
        // in the order 9, 12, 10, 13, and case 17 sends that number as the command byte.
        case 16:
            ActionPanel ba = this;
            ObjectList mc = new ObjectList();
            mc.add(new Widget2(Texts.textCommand9, 17, 9, ba));
            mc.add(new Widget2(Texts.textCommand12, 17, 12, ba));
            mc.add(new Widget2(Texts.textCommand10, 17, 10, ba));
            mc.add(new Widget2(Texts.textCommand13, 17, 13, ba));
            MainCanvas.sideMenu.openMenu(mc, 2, Texts.textMenu);
            return;

        case 17:
            Network.getInstance().sendCommand((byte)category, (short)0, (byte)0);
            return;

        default:
            return;
        }
    }

    /**
     * Resolves the row at itemIndex into selectedItem, previews it on the board and returns its
     * sell list. selectedItem is updated even when the panel is inactive, though no list is
     * returned then. Kinds 103 and 112 show iconId as the primary item or board id, and 105, 113
     * and 114 apply the item's extraIds.
     */
    public final ObjectList buildMenu()
    {
        Item it = (Item)itemList.get(itemIndex);
        if(it != null)
        {
            selectedItem = it;
            if(!active)
                return null;
            ObjectList list = selectedItem.getSellList(kind);
            if(kind == 103)
                syncBoard(7, selectedItem.iconId);
            else
            if(kind == 112)
                syncBoard(6, selectedItem.iconId);
            else
            if(kind == 105 || kind == 113 || kind == 114)
                syncBoardData(7, selectedItem.extraIds);
            return list;
        }
        // With no item at itemIndex, kinds 103 and 112 fall back to the session's saved ids and
        // kind 105 reloads the whole session board; selectedItem keeps its previous value.
        if(kind == 103)
            syncBoard(7, GameScreen.session.primaryItemId);
        else
        if(kind == 112)
            syncBoard(6, GameScreen.session.altItemId);
        else
        if(kind == 105)
            syncBoardData(-1, null);
        return null;
    }

    /**
     * Only kind 101 panels mark a row, and only the one whose category and itemId both match
     * focusItem; with a null focusItem nothing is drawn.
     */
    public final void drawHighlight(GameGraphics g, Item it, int dx, int dy)
    {
        if(focusItem != null && it.category == focusItem.category && it.itemId == focusItem.itemId && kind == 101)
            g.drawImage(PacketHandler2.highlightImage, dx, dy, 40);
    }

    /**
     * Kind 102 draws one icon per session slot, putting the selected item's mpBonus in its own
     * slotType instead of the session value. Board kinds draw the shared board and its shadow 4
     * pixels lower.
     */
    public final void drawSlots(GameGraphics g, int dx, int dy)
    {
        if(kind == 102)
        {
            if(GameScreen.session.boardSlots != null)
            {
                for(int i = 0; i < GameScreen.session.boardSlots.length; i++)
                    if(selectedItem != null && i == selectedItem.slotType)
                        ItemIcon.drawIcon(g, selectedItem.mpBonus, selectedItem.slotType, dx, dy, 0, 0);
                    else
                        ItemIcon.drawIcon(g, GameScreen.session.boardSlots[i], i, dx, dy, 0, 0);

                ItemIcon.drawIcon(g, (short)0, 100, dx, dy, 0, 0);
            }
        } else
        if(kind == 103 || kind == 105 || kind == 112 || kind == 113 || kind == 114)
        {
            boardState.drawAt(g, dx, dy + 4);
            boardState.drawShadow(g, dx, dy + 4, true);
        }
    }

    /**
     * Turns the first item matching id and category into a free, available entry. Zeroing weight
     * and power makes refreshStates treat it like the other costless items from then on. Later
     * matches are not touched, and with no match nothing changes.
     */
    public final void resetPlayer(short id, byte cat)
    {
        for(int i = 0; i < itemList.size(); i++)
        {
            Item it = (Item)itemList.get(i);
            if(it.category == cat && it.itemId == id)
            {
                it.weight = 0;
                it.power = 0;
                it.effectList.clear();
                it.insertEntry(Texts.textAvailable, (byte)1);
                it.hidden = true;
                if(it.description != null && it.description.length() > 0)
                    it.addText(it.description);
                it.vocation = 1;
                return;
            }
        }

    }

    /**
     * Re-marks every item whose weight and power are both 0 as active (entry and vocation 4) or
     * available (1 and 1), then rebuilds the buttons from buildMenu; items that still have a cost
     * are left alone.
     */
    public final void refreshStates()
    {
        // Kind 103 compares each iconId with the session's primaryItemId, and kind 112 compares it
        // with altItemId.
        if(kind == 103 || kind == 112)
        {
            short primary = GameScreen.session.primaryItemId;
            if(kind == 112)
                primary = GameScreen.session.altItemId;
            for(int i = 0; i < itemList.size(); i++)
            {
                Item it = (Item)itemList.get(i);
                if(it.weight == 0 && it.power == 0)
                {
                    it.effectList.clear();
                    if(it.iconId == primary)
                    {
                        it.insertEntry(Texts.textActive, (byte)4);
                        it.vocation = 4;
                    } else
                    {
                        it.insertEntry(Texts.textAvailable, (byte)1);
                        it.vocation = 1;
                    }
                }
            }

        } else
        if(kind == 102)
        {
            for(int i = 0; i < itemList.size(); i++)
            {
                Item it = (Item)itemList.get(i);
                if(it.weight == 0 && it.power == 0)
                {
                    for(int j = 0; j < GameScreen.session.boardSlots.length; j++)
                        if(it.slotType == j)
                        {
                            it.effectList.clear();
                            if(it.mpBonus == GameScreen.session.boardSlots[j])
                            {
                                it.vocation = 4;
                                it.insertEntry(Texts.textActive, (byte)4);
                            } else
                            {
                                it.vocation = 1;
                                it.insertEntry(Texts.textAvailable, (byte)1);
                            }
                        }

                }
            }

        } else
        if(kind == 105 || kind == 113)
        {
            for(int i = 0; i < itemList.size(); i++)
            {
                Item it = (Item)itemList.get(i);
                if(it.weight == 0 && it.power == 0)
                {
                    it.effectList.clear();
                    if(it.itemId == Player.selectedIndex)
                    {
                        it.insertEntry(Texts.textActive, (byte)4);
                        it.vocation = 4;
                        it.hidden = true;
                        if(it.description.length() > 0)
                            it.addText(it.description);
                    } else
                    {
                        it.insertEntry(Texts.textAvailable, (byte)1);
                        it.vocation = 1;
                        it.hidden = true;
                        if(it.description.length() > 0)
                            it.addText(it.description);
                    }
                }
            }

        }
        // Runs for every kind, so the buttons and the board preview follow the row at itemIndex.
        setButtons(buildMenu());
    }

    /**
     * op -1 copies the whole session board and refreshes it. op 7 previews a primary item and
     * records it in lastSlot for tickAnimation, and op 6 changes only the board id. Ops 7 and 6 do
     * not refresh, and any other op does nothing.
     */
    private void syncBoard(int op, int arg)
    {
        if(op == -1)
        {
            // Without a session, the board keeps whatever it showed before.
            if(GameScreen.session != null)
            {
                boardState.setBoardId(GameScreen.session.altItemId);
                boardState.setPrimaryItem(GameScreen.session.primaryItemId);
                boardState.boardWidth = GameScreen.session.boardWidth;
                boardState.boardHeight = GameScreen.session.boardHeight;
                boardState.boardDepth = GameScreen.session.boardDepth;
                boardState.boardSeed = GameScreen.session.boardSeed;
                boardState.scrollX = 0;
                boardState.scrollY = 0;
                boardState.refresh();
            }
            return;
        }
        if(op == 7)
        {
            boardState.setPrimaryItem((short)arg);
            lastSlot = (short)arg;
            boardState.scrollX = 0;
            boardState.scrollY = 0;
        } else
        if(op == 6)
            boardState.setBoardId((short)arg);
    }

    /**
     * Reloads the session board first, including boardMode, so each preview starts from the
     * session state. Any op other than -1 then applies arr and refreshes a second time, so 7 has
     * no special meaning here.
     */
    private static void syncBoardData(int op, short arr[])
    {
        if(GameScreen.session != null)
        {
            boardState.setBoardId(GameScreen.session.altItemId);
            boardState.setPrimaryItem(GameScreen.session.primaryItemId);
            boardState.boardWidth = GameScreen.session.boardWidth;
            boardState.boardHeight = GameScreen.session.boardHeight;
            boardState.boardDepth = GameScreen.session.boardDepth;
            boardState.boardMode = GameScreen.session.boardMode;
            boardState.scrollX = 0;
            boardState.scrollY = 0;
            boardState.boardSeed = GameScreen.session.boardSeed;
            boardState.refresh();
        }
        // GameScreen.session is read here with the same null check used above.
        if(op != -1)
        {
            boardState.setBoardData(arr);
            if(GameScreen.session != null)
                boardState.boardSeed = GameScreen.session.boardSeed;
            boardState.refresh();
        }
    }

    /**
     * Kind 6 gets the side-action widget (action 15) and kind 111 the command-menu widget (action
     * 16); every other kind has no side menu.
     */
    public final Widget2 getSideMenu()
    {
        if(kind == 6)
            return menuSideA;
        if(kind == 111)
            return menuSideB;
        else
            return null;
    }

    /**
     * Flips blinkPhase between 0 and 1 whenever frameCounter is a multiple of 100. For a kind 103
     * panel previewing 772, each multiple of 60 advances the preview: stepCounter 0, 1, 2, 3 shows
     * 772, 773, 774, 772, and horizontal scroll is reset each time.
     */
    public final void tickAnimation()
    {
        if((kind == 103 || kind == 105 || kind == 112 || kind == 113 || kind == 114) && boardState != null)
        {
            if(MainCanvas.frameCounter % 100 == 0)
                if(boardState.blinkPhase == 1)
                    boardState.blinkPhase = 0;
                else
                    boardState.blinkPhase = 1;
            // slot 772 cycles through three consecutive variants
            if(kind == 103 && lastSlot == 772)
                if(MainCanvas.frameCounter % 60 == 0)
                {
                    boardState.setPrimaryItem((short)(lastSlot + stepCounter % 3));
                    boardState.scrollX = 0;
                    stepCounter++;
                }
        }
    }

    /**
     * Drops the shared widgets and board. cinitclone must run again before any board kind is
     * built, because syncBoard and syncBoardData use boardState without a null check.
     */
    public static void clears()
    {
        menuSell = null;
        menuUpgrade = null;
        menuOpen = null;
        menuClose = null;
        menuBuy = null;
        menuDrop = null;
        menuInspect = null;
        menuRepair = null;
        menuSideA = null;
        menuSideB = null;
        boardState = null;
    }

    public static Widget2 menuInspect;
    public static Widget2 menuSell;
    public static Widget2 menuUpgrade;
    public static Widget2 menuBuy;
    public static Widget2 menuDrop;
    public static Widget2 menuOpen;
    public static Widget2 menuClose;
    public static Widget2 menuRepair;
    private static Widget2 menuSideA;
    private static Widget2 menuSideB;
    /**
     * When false, buildMenu still tracks the selected row but offers no menu.
     */
    public boolean active = true;
    /**
     * Last primary item previewed through syncBoard op 7, and -1 until one is.
     */
    private short lastSlot = -1;
    /**
     * Counts the 60-frame steps of the 772 preview cycle.
     */
    private short stepCounter = 0;
    /**
     * Shared by all panels: created at class load and by cinitclone, and set to null by clears.
     */
    private static Player2 boardState;
    /**
     * Amounts offered by the quantity chooser in action 4.
     */
    private int amounts[] = {
        1, 5, 20
    };

    /**
     * Creates the shared board at class load, before the first constructor can call syncBoard.
     */
    static 
    {
        Static.regClass(114);
        cinitclone();
    }



    public static void cinitclone()
    {
        boardState = new Player2();
    }
}
