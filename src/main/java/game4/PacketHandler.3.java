/*
 * Decodes server messages for shop windows, item picker lists, quest state, NPC updates, party
 * membership and actor chat, then writes the results into shared static state in MainCanvas,
 * Player, GameScreen and ClientState. Each handler reads its fields from the StreamBuffer's input
 * in one fixed order. Reading a field out of order or skipping one would misalign every later read
 * in the same message. The quest handler delegates each record to one of three private readers,
 * one per quest stage. Most handlers print the stack trace of any exception and stop, leaving
 * whatever state they had already changed.
 */
package game4;

import game4.com.silvershield.onepiece.GameMidlet;

/**
 * Handlers that build shop and picker windows are instance methods, while the entity, party and
 * chat handlers are static and need no instance; all of them depend on helpers and state reached
 * through the superclass or static fields.
 */
public final class PacketHandler extends PacketHandler2
{
    public short sequence = 0;
    public static byte statusFlag;
    private static short pendingValue;
    public static int counter;

    /**
     * Reads a header of shop type, shop name, record kind (typeitem) and record count, then
     * decodes that many records whose layout depends on typeitem. Each decoded item gets a price
     * or status line, and the panel is rebuilt around the list. An unrecognised typeitem reads no
     * records and opens the panel with an empty list.
     */
    public final void onShopOpen(StreamBuffer m)
    {
        try
        {
            byte typeShop = m.getInput().readByte();
            String nameshop = m.getInput().readUTF();
            byte typeitem = m.getInput().readByte();
            short size = m.getInput().readShort();
            // debug text, built and discarded
            new StringBuffer("nhan shop day typeShop=").append(typeShop).append(" nameshop=").append(nameshop).append(" typeitem=").append(typeitem).append("  size=").append(size).toString();
            ObjectList sItems = new ObjectList();
            // Kinds 4 and 8 pass typeitem to readItem. A positive slotIndex is a main-currency
            // price; otherwise a positive attackBonus is a secondary-currency price; when both are
            // zero or less, no price line is added.
            if(typeitem == 4 || typeitem == 8)
            {
                for(int i = 0; i < size; i++)
                {
                    Equipment item;
                    if((item = readItem(m, true, typeitem)) != null)
                    {
                        // Example: slotIndex 50 produces pricePrefix, then " 50 ", then
                        // currencyMain, inserted as a style-5 line.
                        if(item.slotIndex > 0)
                            item.insertLine((new StringBuffer(String.valueOf(String.valueOf(Strings.pricePrefix)))).append(" ").append(item.slotIndex).append(" ").append(Strings.currencyMain).toString(), (byte) 5);
                        else
                            if(item.attackBonus > 0)
                                item.insertLine((new StringBuffer(String.valueOf(String.valueOf(Strings.pricePrefix)))).append(" ").append(item.attackBonus).append(" ").append(Strings.currencySecondary).toString(), (byte) 5);
                        sItems.add(item);
                    }
                }

            } else if(typeitem == 3)
            {
                for(int i = 0; i < size; i++)
                {
                    Equipment equipment = readEquipment(m);
                    // The currency byte and the price are read even when readEquipment returned
                    // null, so the next record still starts at the right offset.
                    byte check = m.getInput().readByte();
                    int gia = m.getInput().readInt();
                    if(equipment != null)
                    {
                        // The price is stored in slotIndex. Currency byte 0 selects the main
                        // currency, and any other value selects the secondary currency.
                        equipment.slotIndex = gia;
                        equipment.insertLine((new StringBuffer(String.valueOf(String.valueOf(Strings.pricePrefix)))).append(" ").append(equipment.slotIndex).append(" ").append(check == 0 ? Strings.currencyMain : Strings.currencySecondary).toString(), (byte) 5);
                        sItems.add(equipment);
                    }
                }

            } else if(typeitem == 7)
            {
                // Unlike kinds 4 and 8, this kind always adds a price line: whenever slotIndex is
                // not positive, attackBonus is shown in secondary currency, even when it is zero
                // or negative.
                for(int i = 0; i < size; i++)
                {
                    Equipment item;
                    if((item = readItem(m, true)) != null)
                    {
                        if(item.slotIndex > 0)
                            item.insertLine((new StringBuffer(String.valueOf(String.valueOf(Strings.pricePrefix)))).append(" ").append(item.slotIndex).append(" ").append(Strings.currencyMain).toString(), (byte) 5);
                        else
                            item.insertLine((new StringBuffer(String.valueOf(String.valueOf(Strings.pricePrefix)))).append(" ").append(item.attackBonus).append(" ").append(Strings.currencySecondary).toString(), (byte) 5);
                        sItems.add(item);
                    }
                }

            } else if(typeitem == 102)
            {
                // Each record is a readTypeInfo entry followed by an int main price and a short
                // secondary price. An item with neither price is labelled owned or default by
                // comparing it with the local player's slotItems.
                for(int i = 0; i < size; i++)
                {
                    Equipment somethings = readTypeInfo(m);
                    somethings.slotIndex = m.getInput().readInt();
                    somethings.attackBonus = m.getInput().readShort();
                    if(somethings != null)
                    {
                        if(somethings.slotIndex > 0)
                            somethings.insertLine((new StringBuffer(String.valueOf(String.valueOf(Strings.pricePrefix)))).append(" ").append(somethings.slotIndex).append(" ").append(Strings.currencyMain).toString(), (byte) 5);
                        else
                            if(somethings.attackBonus > 0)
                                somethings.insertLine((new StringBuffer(String.valueOf(String.valueOf(Strings.pricePrefix)))).append(" ").append(somethings.attackBonus).append(" ").append(Strings.currencySecondary).toString(), (byte) 5);
                            else
                            {
                                boolean checks = false;
                                if(GameScreen.localPlayer.slotItems != null)
                                {
                                    // Only the element at index socketCount is compared, so the
                                    // loop acts as a bounds-checked lookup. For example,
                                    // socketCount 2 with slotItems[2] equal to mpBonus gives the
                                    // owned label, while a socketCount outside the array gives the
                                    // default label.
                                    for(int j = 0; j < GameScreen.localPlayer.slotItems.length; j++)
                                    {
                                        if(j == somethings.socketCount)
                                        {
                                            if(somethings.mpBonus == GameScreen.localPlayer.slotItems[j])
                                            {
                                                somethings.insertLine(Strings.labelOwned, (byte) 4);
                                                somethings.tier = 1;
                                                checks = true;
                                            }
                                        }
                                    }

                                }
                                if(!checks)
                                {
                                    somethings.insertLine(Strings.labelDefault, (byte) 1);
                                    somethings.tier = 1;
                                }
                            }
                        sItems.add(somethings);
                    }
                }

                // The shop refresher runs once, after the whole kind-102 list has been decoded.
                ShopRefresher.getInstance().refresh();
            } else if(typeitem == 103 || typeitem == 108)
            {
                // Kinds 103 and 108 share one layout. An item counts as owned when its spriteId
                // matches the player's active skin (kind 103) or active mount (kind 108).
                for(int i = 0; i < size; i++)
                {
                    short spriteId = GameScreen.localPlayer.activeSkinId;
                    if(typeitem == 108)
                        spriteId = GameScreen.localPlayer.activeMountId;
                    Equipment equipment;
                    // A record whose sprite id is 772 is shown compact and gets the special
                    // description text before its prices are read.
                    if ((equipment = readAttribute(m, typeitem)).spriteId == 772)
                    {
                        equipment.isCompact = true;
                        equipment.addDescription(Strings.specialItemDescription);
                    }
                    equipment.slotIndex = m.getInput().readInt();
                    equipment.attackBonus = m.getInput().readShort();
                    if(equipment != null)
                    {
                        if(equipment.slotIndex > 0)
                            equipment.insertLine((new StringBuffer(String.valueOf(String.valueOf(Strings.pricePrefix)))).append(" ").append(equipment.slotIndex).append(" ").append(Strings.currencyMain).toString(), (byte) 5);
                        else
                            if(equipment.attackBonus > 0)
                                equipment.insertLine((new StringBuffer(String.valueOf(String.valueOf(Strings.pricePrefix)))).append(" ").append(equipment.attackBonus).append(" ").append(Strings.currencySecondary).toString(), (byte) 5);
                            else
                                if(equipment.spriteId == spriteId)
                                {
                                    equipment.insertLine(Strings.labelOwned, (byte) 4);
                                    equipment.tier = 4;
                                } else
                                {
                                    equipment.insertLine(Strings.labelDefault, (byte) 1);
                                    equipment.tier = 1;
                                }
                        sItems.add(equipment);
                    }
                }

            } else if(typeitem == 105)
            {
                // Each record is a readGroupInfo entry plus an int main price, a short secondary
                // price and a byte enhance level. Non-positive main prices carry status: -2 means
                // unavailable, -1 means locked with tier 6, and any other value falls through to
                // the owned or default check.
                for(int i = 0; i < size; i++)
                {
                    Equipment wheelItem;
                    (wheelItem = readGroupInfo(m)).slotIndex = m.getInput().readInt();
                    wheelItem.attackBonus = m.getInput().readShort();
                    wheelItem.enhanceLevel = m.getInput().readByte();
                    if(wheelItem != null)
                    {
                        if(wheelItem.slotIndex > 0)
                            wheelItem.insertLine((new StringBuffer(String.valueOf(String.valueOf(Strings.pricePrefix)))).append(" ").append(wheelItem.slotIndex).append(" ").append(Strings.currencyMain).toString(), (byte) 5);
                        else
                            if(wheelItem.attackBonus > 0)
                                wheelItem.insertLine((new StringBuffer(String.valueOf(String.valueOf(Strings.pricePrefix)))).append(" ").append(wheelItem.attackBonus).append(" ").append(Strings.currencySecondary).toString(), (byte) 5);
                            else
                                if (wheelItem.slotIndex == -2)
                                    wheelItem.insertLine(Strings.labelUnavailable, (byte) 5);
                                else if(wheelItem.slotIndex == -1)
                                {
                                    wheelItem.insertLine(Strings.labelLocked, (byte) 6);
                                    wheelItem.tier = 6;
                                } else
                                    if(wheelItem.itemId == Player.targetIndex2 && typeShop != 114)
                                    {
                                        wheelItem.insertLine(Strings.labelOwned, (byte) 4);
                                        wheelItem.tier = 4;
                                    } else
                                    {
                                        wheelItem.insertLine(Strings.labelDefault, (byte) 1);
                                        wheelItem.tier = 1;
                                    }
                        sItems.add(wheelItem);
                    }
                }

            } else if(typeitem == 107)
            {
                for(int i = 0; i < size; i++)
                {
                    // The five fields are read as locals before the constructor call, so they are
                    // consumed in stream order. The price fields tested below are whatever the
                    // ItemTile constructor sets.
                    short spriteId = m.getInput().readShort();
                    short rareColor = m.getInput().readShort();
                    String types = m.getInput().readUTF();
                    String req = m.getInput().readUTF();
                    short wvalue = m.getInput().readShort();
                    Equipment s2;
                    if ((s2 = new ItemTile(spriteId, rareColor, types, req, wvalue)).slotIndex > 0)
                        s2.insertLine((new StringBuffer(String.valueOf(Strings.pricePrefix))).append(" ").append(s2.slotIndex).append(" ").append(Strings.currencyMain).toString(), (byte) 5);
                    else if(s2.attackBonus > 0)
                        s2.insertLine((new StringBuffer(String.valueOf(Strings.pricePrefix))).append(" ").append(s2.attackBonus).append(" ").append(Strings.currencySecondary).toString(), (byte) 5);
                    sItems.add(s2);
                }

            } else if(typeitem == 11)
            {
                // Kind 11 records carry id, category, name, sprite and a description string. They
                // get no price line and are always shown compact.
                for(int i = 0; i < size; i++)
                {
                    Equipment s2 = new Equipment();
                    s2.itemId = m.getInput().readShort();
                    s2.category = m.getInput().readByte();
                    s2.displayName = m.getInput().readUTF();
                    s2.spriteId = m.getInput().readShort();
                    String ss = m.getInput().readUTF();
                    s2.isCompact = true;
                    s2.addDescription(ss);
                    sItems.add(s2);
                }

            }
            // base is set only for the buying and selling tab, so the onOpened call at the end can
            // only reach that tab.
            TabBase base = null;
            // Each call replaces MainCanvas.shopPanel with a new panel. Tabs are collected in
            // vector2 and handed over by setTabs only after every tab exists.
            MainCanvas.shopPanel = new Panel(ActionMenu2.originX, (byte) 0);
            ObjectList vector2 = new ObjectList();
            // Shop type 110 puts a clan shop tab built from Player.clanInventory in front. Other
            // shops put the player's bag tab in front, except kind 107, which has no bag tab and
            // is compact instead.
            if(typeShop == 110)
            {
                MainCanvas.shopPanel.compact = true;
                MainCanvas.clanShopTab = new ShopTab(Strings.clanShopTitle, Player.clanInventory, (byte) 4, ActionMenu2.originX);
                MainCanvas.clanShopTab.init();
                vector2.add(MainCanvas.clanShopTab);
            } else
            {
                if(typeitem != 107)
                {
                    vector2.add(MainCanvas.bagTab);
                } else
                    MainCanvas.shopPanel.compact = true;
            }
            // Shop type 99 is a chest view over Player.chest, and sItems is not shown. The bag tab
            // switches to mode 2, and each Widget takes the view as its parent together with a
            // numeric action id. The first button is created without keeping a reference; the
            // others are kept in ShopView statics or closeButton.
            if(typeShop == 99)
            {
                MainCanvas.bagTab.setMode((byte) 2);
                TabBase pinterfaceObject = new ShopView(nameshop, Player.chest, ActionMenu2.originX);
                new Widget(Strings.chestMainLabel, 2, pinterfaceObject);
                ShopView.chestTransferButton = new Widget(Strings.chestTransferLabel, 4, pinterfaceObject);
                ShopView.chestTransferAllButton = new Widget(Strings.chestTransferLabel, 11, pinterfaceObject);
                ShopView.chestExtraButton = new Widget(Strings.chestExtraLabel, 7, pinterfaceObject);
                ShopView.chestInfoButton = new Widget(Strings.chestInfoLabel, 9, pinterfaceObject);
                pinterfaceObject.closeButton = new Widget(Strings.chestCloseLabel, 10, pinterfaceObject);
                ShopView.chestExpandButton = new Widget(Strings.chestExpandLabel, 13, pinterfaceObject);
                vector2.add(pinterfaceObject);
            } else
            {
                // Any shop other than type 99 puts the bag tab in mode 1 and shows sItems in an
                // InteractiveObject tab, which also becomes base.
                MainCanvas.bagTab.setMode((byte) 1);
                TabBase wsell;
                base = wsell = new InteractiveObject(nameshop, sItems, typeShop, ActionMenu2.originX);
                vector2.add(wsell);
            }
            MainCanvas.shopPanel.setTabs(vector2);
            // Layout mode 1 is used whenever a bag tab may be present; kind 107 uses mode 0.
            if(typeitem != 107)
            {
                MainCanvas.shopPanel.layoutMode = 1;
            } else
            {
                MainCanvas.shopPanel.layoutMode = 0;
            }
            // The parent is set before show so the panel opens over the game view.
            MainCanvas.shopPanel.setParent(MainCanvas.gameView);
            // The chest opens on its first tab. Other shops open on index 1, which is the shop tab
            // whenever a bag or clan tab was put in front of it.
            if(typeShop == 99)
                MainCanvas.shopPanel.startTab = 0;
            else
                MainCanvas.shopPanel.startTab = 1;
            MainCanvas.shopPanel.show();
            if(typeShop == 101 && base != null)
                base.onOpened();
        }
        catch(Exception ex)
        {
            // A failure after the panel is assigned leaves that new, unshown panel in
            // MainCanvas.shopPanel.
            ex.printStackTrace();
        }
    }

    /**
     * Reads a header of picker kind, type, quantity, title and entry count. Each entry starts with
     * a label string, followed by extra fields that depend on typeshop. Kind 2 and any unknown
     * kind read only the label.
     */
    public final void onItemList(StreamBuffer m)
    {
        try
        {
            byte typeshop = m.getInput().readByte();
            short type = m.getInput().readShort();
            byte quantily = m.getInput().readByte();
            String name = m.getInput().readUTF();
            byte size = m.getInput().readByte();
            ObjectList vector = new ObjectList();
            for(int i = 0; i < size; i++)
            {
                Widget _price = new Widget(m.getInput().readUTF(), null);
                if(typeshop == 1)
                {
                    // Kind 1 entries carry a tier byte and a type byte. A negative tier leaves the
                    // entry without a tier icon, but the type badge is always set.
                    byte tier = m.getInput().readByte();
                    byte pType = m.getInput().readByte();
                    if (typeshop == 1) {
                        if (tier >= 0) {
                            _price.setIcon(tierIcons, 1, tier, 0);
                        }
                    }
                    _price.setBadge(getTypeIcon(pType));
                } else
                if(typeshop == 3)
                {
                    // Kind 3 entries carry an item id and a sub-type, and both are always read.
                    // The item picture is attached only when the lookup succeeds: type 7 looks in
                    // the equipment cache, and type 4 uses ItemTile.findById and also requires the
                    // tile to be available.
                    short pid = m.getInput().readShort();
                    byte type2 = m.getInput().readByte();
                    if(type2 == 7)
                    {
                        ItemTemplate temp;
                        // The cache key is the id written as decimal text, so pid 15 looks up
                        // "15".
                        if((temp = (ItemTemplate) Equipment.equipCache.get(new StringBuffer().append(pid).toString())) != null)
                            _price.setItem(new Equipment(type2, temp.spriteId, (short) 0));
                    } else
                    {
                        ItemTile im;
                        if (type2 == 4 && (im = ItemTile.findById(pid)) != null && im.available)
                            _price.setItem(new Equipment(type2, im.spriteId, (short) 0));
                    }
                } else if(typeshop == 4)
                {
                    // Kind 4 shows an effect id as an Equipment of type 104.
                    short effId = m.getInput().readShort();
                    _price.setItem(new Equipment((byte) 104, effId, (short) 0));
                } else if(typeshop == 5)
                {
                    short effId = m.getInput().readShort();
                    // Kinds 5 and 6 build a type-100 Equipment whose second argument is the
                    // entry's position i. Kind 6 also reads a count byte that becomes the badge.
                    _price.setItem(new Equipment((byte) 100, (short) i, effId, (short) 0, (byte) 0, (byte) 0));
                } else
                if(typeshop == 6)
                {
                    short effId = m.getInput().readShort();
                    byte count = m.getInput().readByte();
                    _price.setItem(new Equipment((byte) 100, (short) i, effId, (short) 0, (byte) 0, (byte) 0));
                    _price.setBadge(getTypeIcon(count));
                }
                vector.add(_price);
            }

            // Kind 2 uses the seven-argument open with an empty title string and then sets
            // selectedCount to the quantity. Every other kind uses the title form with record
            // store type 4 for kind 1 and 2 otherwise.
            if(typeshop == 2)
            {
                MainCanvas.itemPicker.open(vector, "", type, (byte) 2, false, 0, true);
                MainCanvas.itemPicker.selectedCount = quantily;
            }
            else
            {
                int recordStoreType = 2;
                if(typeshop == 1)
                    recordStoreType = 4;
                MainCanvas.itemPicker.open(vector, recordStoreType, quantily, type, name);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Message type 0 replaces the whole quest list, type 1 inserts or replaces one quest, type 2
     * removes one by id, and type 5 shows one in a popup. After any type, quest marks on stage-2
     * actors are refreshed and ClientState.hasOpenQuest is recomputed.
     */
    public final void onQuestUpdate(StreamBuffer m)
    {
        try
        {
            ObjectList olist = new ObjectList();
            byte type;
            if((type = m.getInput().readByte()) == 0)
            {
                // The full list arrives as three counted groups in stage order: stage 0, then
                // stage 1, then stage 2.
                byte countQuest = m.getInput().readByte();
                for(int i = 0; i < countQuest; i++)
                {
                    ItemInfo iQuest = readQuestFirst(m);
                    olist.add(iQuest);
                }

                byte countNextQuest = m.getInput().readByte();
                for(int i = 0; i < countNextQuest; i++)
                {
                    ItemInfo questNext = readQuestSecond(m);
                    olist.add(questNext);
                }

                byte countFinish = m.getInput().readByte();
                for(int i = 0; i < countFinish; i++)
                {
                    ItemInfo questFinish = readQuestThird(m);
                    olist.add(questFinish);
                }

                // The new list replaces Player.questList in a single assignment, after all three
                // groups have been decoded.
                Player.questList = olist;
            } else if(type == 1)
            {
                byte questType = m.getInput().readByte();
                ItemInfo questUpdate = null;
                // questType picks the reader, and so the stage. A stage-0 quest becomes
                // Player.currentQuest unless its state is 2. Stage 1 and 2 updates advance the
                // guide only while it is at step 14.
                if(questType == 0)
                {
                    if((questUpdate = readQuestFirst(m)).state != 2)
                        Player.currentQuest = questUpdate;
                } else if(questType == 1)
                {
                    questUpdate = readQuestSecond(m);
                    if(GameScreen.guideStep == 14)
                        GameScreen.advanceGuide(14, 1);
                } else if(questType == 2)
                {
                    questUpdate = readQuestThird(m);
                    if(GameScreen.guideStep == 14)
                        GameScreen.advanceGuide(14, 1);
                }
                ItemInfo removeQuest = null;
                // The entry that ItemInfo.findById returns for this id is removed from the quest
                // list before the new one is added, so an update replaces the old entry instead of
                // adding a second.
                if((removeQuest = ItemInfo.findById(questUpdate.id)) != null)
                    Player.questList.remove(removeQuest);
                if(questUpdate != null)
                    Player.questList.add(questUpdate);
            } else if(type == 2)
            {
                short questUpdate = m.getInput().readShort();
                ItemInfo removeQuest = null;
                if((removeQuest = ItemInfo.findById(questUpdate)) != null)
                    Player.questList.remove(removeQuest);
            } else
            {
                if(type == 5)
                {
                    short questUpdate = m.getInput().readShort();
                    ItemInfo removeQuest = null;
                    if((removeQuest = ItemInfo.findById(questUpdate)) != null)
                    {
                        // Open dialogs are closed before the popup becomes the current screen, so
                        // the popup is not stacked on top of them.
                        MainCanvas.closeDialogs();
                        PopupDialog popup = new PopupDialog();
                        popup.showItemInfo(removeQuest, true);
                        MainCanvas.setCurrentScreen(popup);
                    }
                }
            }
            // Quest marks on every actor of type 2 are updated after any message type, including
            // types that changed nothing.
            for(int i = 0; i < GameScreen.vecPlayers.size(); i++)
            {
                Actor other;
                if((other = (Actor) GameScreen.vecPlayers.get(i)).actorType == 2)
                    other.updateQuestMark();
            }

            // The flag becomes true when any quest is at stage 0 or 2. Example: a list holding
            // only stage-1 quests leaves it false.
            ClientState.hasOpenQuest = false;
            for(int j = 0; j < Player.questList.size(); j++)
            {
                ItemInfo q;
                if(((q = (ItemInfo) Player.questList.get(j)).stage == 0) || (q.stage == 2))
                {
                    ClientState.hasOpenQuest = true;
                    break;
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a stage-2 quest. The single requirement is made from one byte, and the texts arrive
     * in the order shown. If reading fails, the method returns null when even the id could not be
     * read, and otherwise the partly filled object.
     */
    private static ItemInfo readQuestThird(StreamBuffer m)
    {
        ItemInfo _questThird = null;
        try
        {
            short questId = m.getInput().readShort();
            _questThird = new ItemInfo(questId);
            _questThird.stage = 2;
            _questThird.state = m.getInput().readByte();
            // skipped byte
            m.getInput().readByte();
            _questThird.title = m.getInput().readUTF();
            _questThird.npcId = m.getInput().readShort();
            _questThird.returnNpcId = m.getInput().readShort();
            _questThird.description = m.getInput().readUTF();
            byte reqQuantily = m.getInput().readByte();
            Requirement req1 = new Requirement(reqQuantily);
            _questThird.requirements.add(req1);
            _questThird.requirementText = m.getInput().readUTF();
            _questThird.rewardText = m.getInput().readUTF();
            _questThird.hint = m.getInput().readUTF();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return _questThird;
    }

    /**
     * Builds a stage-1 quest. It has a counted list of requirements, and types 1 and 2 also carry
     * a map id plus x and y, which become the requirement's target. The reward text and a progress
     * short come after the list.
     */
    private static ItemInfo readQuestSecond(StreamBuffer m)
    {
        ItemInfo _questSecond = null;
        try
        {
            short questId = m.getInput().readShort();
            _questSecond = new ItemInfo(questId);
            _questSecond.stage = 1;
            _questSecond.state = m.getInput().readByte();
            // skipped byte
            m.getInput().readByte();
            _questSecond.title = m.getInput().readUTF();
            _questSecond.npcId = m.getInput().readShort();
            _questSecond.hint = m.getInput().readUTF();
            _questSecond.requirementText = m.getInput().readUTF();
            byte reqQuantily = m.getInput().readByte();
            for(int i = 0; i < reqQuantily; i++)
            {
                byte type2 = m.getInput().readByte();
                Requirement req = new Requirement(type2);
                // Only requirement types 1 and 2 carry the three target shorts; reading them for
                // any other type would shift every later field.
                if((type2 == 2) || (type2 == 1))
                {
                    short itemMapId = m.getInput().readShort();
                    short x = m.getInput().readShort();
                    short y = m.getInput().readShort();
                    req.setTarget(itemMapId, x, y);
                }
                _questSecond.requirements.add(req);
            }

            _questSecond.rewardText = m.getInput().readUTF();
            _questSecond.progress = m.getInput().readShort();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return _questSecond;
    }

    /**
     * Builds a stage-0 quest. Here the requirement byte comes before the requirement text, which
     * is the reverse of the stage-2 layout, and the record ends with the required level.
     */
    private static ItemInfo readQuestFirst(StreamBuffer m)
    {
        ItemInfo _quest = null;
        try
        {
            short questId = m.getInput().readShort();
            _quest = new ItemInfo(questId);
            _quest.stage = 0;
            _quest.state = m.getInput().readByte();
            // skipped byte
            m.getInput().readByte();
            _quest.title = m.getInput().readUTF();
            _quest.npcId = m.getInput().readShort();
            _quest.description = m.getInput().readUTF();
            byte reqQuantily = m.getInput().readByte();
            _quest.requirementText = m.getInput().readUTF();
            Requirement req = new Requirement(reqQuantily);
            _quest.requirements.add(req);
            _quest.rewardText = m.getInput().readUTF();
            _quest.requiredLevel = m.getInput().readShort();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return _quest;
    }

    /**
     * Finds the actor of type 2 with the given id, sets its icon and status text, and plays the
     * received effect at its position. Any exception is swallowed without a trace, so a failure
     * part way through keeps the fields already set.
     */
    public static void onEntityUpdate(StreamBuffer m)
    {
        try
        {
            short npcId = m.getInput().readShort();
            Actor npc;
            (npc = Actor.find(npcId, (byte) 2)).iconId = m.getInput().readShort();
            npc.statusText = m.getInput().readUTF();
            byte effType = m.getInput().readByte();
            byte loop = m.getInput().readByte();
            MainCanvas.menuManager.showEffect(npc.posX, npc.posY, effType, loop);
        }
        catch(Exception ex)
        {
            // ignored
        }
    }

    /**
     * Maintains Player.partyList. Type 5 replaces the whole list, type 1 adds or updates one
     * member, type 2 removes a member, and type 3 clears the list. Types 0 and 7 only open invite
     * or request dialogs. The helper screen is refreshed only when the list size changed and that
     * screen is showing.
     */
    public static void onSkillList(StreamBuffer m)
    {
        try
        {
            int lastSize = Player.partyList.size();
            byte type;
            if((type = m.getInput().readByte()) == 5)
            {
                Player.partyList.clear();
                byte size = m.getInput().readByte();
                for(int i = 0; i < size; i++)
                {
                    short userId = m.getInput().readShort();
                    Player2 user = new Player2(userId);
                    // Java evaluates arguments left to right, so the name, short and two bytes are
                    // read in stream order.
                    user.setInfo(m.getInput().readUTF(), m.getInput().readShort(), m.getInput().readByte(), m.getInput().readByte());
                    Player.partyList.add(user);
                }

                // Members who are also visible player actors (type 0) copy current hp, max hp and
                // level from those actors.
                for(int i = 0; i < GameScreen.vecPlayers.size(); i++)
                {
                    Actor p = (Actor) GameScreen.vecPlayers.get(i);
                    for(int j = 0; j < Player.partyList.size(); j++)
                    {
                        Player2 player2;
                        if((player2 = (Player2) Player.partyList.get(j)).userId == p.userId && p.actorType == 0)
                            player2.setStats(p.hp, p.maxHp, p.level);
                    }

                }

            } else if(type == 1)
            {
                short userId = m.getInput().readShort();
                Player2 user;
                // An unknown id is appended as a new member, while a known id is updated in place.
                // An update in place leaves the size unchanged, so it does not trigger the refresh
                // below.
                if ((user = Player2.find(userId, Player.partyList)) == null)
                {
                    user = new Player2(userId);
                    Player.partyList.add(user);
                }
                user.setInfo(m.getInput().readUTF(), m.getInput().readShort(), m.getInput().readByte(), m.getInput().readByte());
                for(int i = 0; i < GameScreen.vecPlayers.size(); i++)
                {
                    Actor p = (Actor) GameScreen.vecPlayers.get(i);
                    if(userId == p.userId && p.actorType == 0)
                        user.setStats(p.hp, p.maxHp, p.level);
                }

            } else if(type == 2)
            {
                short userId = m.getInput().readShort();
                Player2 user;
                if ((user = Player2.find(userId, Player.partyList)) != null)
                    Player.partyList.remove(user);
            } else
            {
                if(type == 3)
                {
                    Player.partyList.clear();
                } else
                {
                    if(type == 0)
                    {
                        short userid = m.getInput().readShort();
                        String msg = m.getInput().readUTF();
                        Player2.showPartyDialog(userid, (byte) 1, msg, Strings.partyInviteTitle, 0, 0);
                    } else
                    {
                        if(type == 7)
                        {
                            short userid = m.getInput().readShort();
                            String msg = m.getInput().readUTF();
                            Player2.showPartyDialog(userid, (byte) 5, msg, Strings.partyRequestTitle, 0, 0);
                        }
                    }
                }
            }
            // Example: a list of 3 members replaced by 4 triggers a refresh, but replacing 3
            // members with 3 others does not.
            if(Player.partyList.size() != lastSize && MainCanvas.currentScreen == UiHelper.getInstance())
                UiHelper.getInstance().refresh();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the speaking actor by id and group, and returns without reading the text when no
     * actor is found. The filtered text is stored as the actor's chatText. Only actors of type 0
     * are also added to the chat box, as the actor's name, ": " and the text.
     */
    public static void onChatMessage(StreamBuffer m)
    {
        try
        {
            short other_id = m.getInput().readShort();
            byte group = m.getInput().readByte();
            Actor other;
            if((other = Actor.find(other_id, group)) == null)
                return;
            String message = m.getInput().readUTF();
            other.chatText = GameMidlet.filterText(message);

            if(other.actorType != 0)
                return;
            MainCanvas.chatBox.addMessage(Strings.chatTitle, "", (new StringBuffer(String.valueOf(String.valueOf(other.name)))).append(": ").append(other.chatText).toString(), (byte) 1, false);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
