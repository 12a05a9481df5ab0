/*
 * Decodes server messages from a ByteBuffer's data input into client state and screens: shop
 * listings, list popups, quest cards, entity placement, party entries and chat lines. Each handler
 * reads fields in a fixed order, so adding, removing or reordering one read shifts every later
 * field of that message. Results go into shared static state such as Player.questList,
 * Player.partyList, MainCanvas.tabScreen and MainCanvas.popup, after which the affected screen is
 * rebuilt or refreshed. Every public handler catches Exception, and all but onEntityMove print the
 * stack trace, so a malformed message keeps whatever was built before the failing read.
 * onQuestUpdate uses three private readers, one per quest category, for both its full-list and
 * single-card paths.
 */
package game6;

import game6.com.silvershield.onepiece.GameMidlet;

/**
 * The shop entry readers called without qualification here (readGem, readIcon, readItem,
 * readSlotItem, readAffix, readRewardSlot) come from the PacketHandler2 superclass chain, as do
 * iconSheet and iconOf.
 */
public final class PacketHandler
extends PacketHandler2 {
    public short pendingId = 0;
    public static byte currentState;
    private static short pendingId2;
    public static int count;

    /**
     * Reads a header (shopType, shopName, itemType, itemCount) and then itemCount entries whose
     * wire layout depends on itemType. Each priced entry gets a kind-5 line built as gain prefix,
     * number and label, e.g. weight 500 gives "<gainPrefix> 500 <weightLabel>". The entries then
     * go into a freshly built TabScreen. For an itemType no branch handles, the list stays empty
     * but the screen is still built and opened.
     */
    public final void onShopItems(ByteBuffer buffer) {
        try {
            byte shopType = buffer.getDataInput().readByte();
            String shopName = buffer.getDataInput().readUTF();
            byte itemType = buffer.getDataInput().readByte();
            short itemCount = buffer.getDataInput().readShort();
            StringBuffer stringBuffer = new StringBuffer("nhan shop day typeShop=").append(shopType);
            StringBuffer stringBuffer2 = stringBuffer.append(" nameshop=").append(shopName);
            StringBuffer stringBuffer3 = stringBuffer2.append(" typeitem=").append(itemType);
            StringBuffer stringBuffer4 = stringBuffer3.append("  size=").append(itemCount);
            stringBuffer4.toString();
            ObjectList objectList = new ObjectList();
            // Weight is checked before power, so an entry with both positive shows only the weight
            // line; an entry with neither gets no price line.
            if (itemType == 4 || itemType == 8) {
                for (int i = 0; i < itemCount; ++i) {
                    Item item;
                    if ((item = readGem(buffer, true, itemType)) == null) continue;
                    if (item.weight > 0) {
                        StringBuffer buffer2 = new StringBuffer(String.valueOf(Strings.gainPrefix)).append(" ");
                        StringBuffer buffer3 = buffer2.append(item.weight).append(" ");
                        String string = buffer3.append(Strings.weightLabel).toString();
                        item.insertEntry(string, (byte)5);
                    } else if (item.power > 0) {
                        StringBuffer buffer4 = new StringBuffer(String.valueOf(Strings.gainPrefix)).append(" ");
                        StringBuffer buffer5 = buffer4.append(item.power).append(" ");
                        String string = buffer5.append(Strings.powerLabel).toString();
                        item.insertEntry(string, (byte)5);
                    }
                    objectList.add(item);
                }
            } else if (itemType == 3) {
                // The selector byte and the int price are read before the null check at the next
                // step, so the stream stays aligned even when readIcon yields null.
                for (int i = 0; i < itemCount; ++i) {
                    Item item = readIcon(buffer);
                    byte b = buffer.getDataInput().readByte();
                    int price = buffer.getDataInput().readInt();
                    if (item == null) continue;
                    // The price is always stored in weight; the selector only picks the label: 0
                    // gives the weight label and any other value the power label, e.g. selector 1
                    // and price 20 give "<gainPrefix> 20 <powerLabel>".
                    item.weight = price;
                    StringBuffer buffer6 = new StringBuffer(String.valueOf(Strings.gainPrefix)).append(" ");
                    StringBuffer buffer7 = buffer6.append(item.weight).append(" ");
                    String string = buffer7.append(b == 0 ? Strings.weightLabel : Strings.powerLabel).toString();
                    item.insertEntry(string, (byte)5);
                    objectList.add(item);
                }
            } else if (itemType == 7) {
                for (int i = 0; i < itemCount; ++i) {
                    Item item;
                    if ((item = readItem(buffer, true)) == null) continue;
                    if (item.weight > 0) {
                        StringBuffer buffer8 = new StringBuffer(String.valueOf(Strings.gainPrefix)).append(" ");
                        StringBuffer buffer9 = buffer8.append(item.weight).append(" ");
                        String string = buffer9.append(Strings.weightLabel).toString();
                        item.insertEntry(string, (byte)5);
                    } else {
                        StringBuffer buffer10 = new StringBuffer(String.valueOf(Strings.gainPrefix)).append(" ");
                        StringBuffer buffer11 = buffer10.append(item.power).append(" ");
                        String string = buffer11.append(Strings.powerLabel).toString();
                        item.insertEntry(string, (byte)5);
                    }
                    objectList.add(item);
                }
            } else if (itemType == 102) {
                // Each entry is a slot item followed by an int weight and a short power; entries
                // with neither value positive take the equipped-slot check below.
                for (int j2 = 0; j2 < itemCount; ++j2) {
                    Item item2;
                    item2 = readSlotItem(buffer);
                    item2.weight = buffer.getDataInput().readInt();
                    item2.power = buffer.getDataInput().readShort();
                    if (item2 == null) continue;
                    if (item2.weight > 0) {
                        StringBuffer buffer12 = new StringBuffer(String.valueOf(Strings.gainPrefix)).append(" ");
                        StringBuffer buffer13 = buffer12.append(item2.weight).append(" ");
                        String string = buffer13.append(Strings.weightLabel).toString();
                        item2.insertEntry(string, (byte)5);
                    } else if (item2.power > 0) {
                        StringBuffer buffer15 = new StringBuffer(String.valueOf(Strings.gainPrefix)).append(" ");
                        StringBuffer buffer16 = buffer15.append(item2.power).append(" ");
                        String string = buffer16.append(Strings.powerLabel).toString();
                        item2.insertEntry(string, (byte)5);
                    } else {
                        // free item: marked available when it is the one already equipped in its slot
                        boolean okTaken = false;
                        // At most one index can equal slotType, so at most one match is possible;
                        // either outcome sets vocation to 1 and differs only in the text and entry
                        // kind.
                        for (int k2 = 0; GameScreen.session.equippedIds != null && k2 < GameScreen.session.equippedIds.length; ++k2) {
                            if (k2 != item2.slotType || item2.mpBonus != GameScreen.session.equippedIds[k2]) continue;
                            item2.insertEntry(Strings.msgAvailable, (byte)4);
                            item2.vocation = 1;
                            okTaken = true;
                        }
                        if (!okTaken) {
                            item2.insertEntry(Strings.msgUnavailable, (byte)1);
                            item2.vocation = 1;
                        }
                    }
                    objectList.add(item2);
                }
                // The flush happens once, after the whole list is read, and only on this branch.
                Network.getInstance().flush();
            } else if (itemType == 103 || itemType == 108) {
                for (int i = 0; i < itemCount; ++i) {
                    Item item;
                    // Type 108 compares against the session's altItemType and type 103 against
                    // shopItemType; the chosen value decides which free entry shows as available.
                    short tabType = GameScreen.session.shopItemType;
                    if (itemType == 108) {
                        tabType = GameScreen.session.altItemType;
                    }
                    // Entries with iconId 772 are hidden and get the locked text, and they still
                    // go through the price reads and checks below.
                    if ((item = readAffix(buffer, itemType)).iconId == 772) {
                        item.hidden = true;
                        item.addText(Strings.textLocked);
                    }
                    item.weight = buffer.getDataInput().readInt();
                    item.power = buffer.getDataInput().readShort();
                    if (item == null) continue;
                    if (item.weight > 0) {
                        StringBuffer buffer17 = new StringBuffer(String.valueOf(Strings.gainPrefix)).append(" ");
                        StringBuffer buffer18 = buffer17.append(item.weight).append(" ");
                        String string = buffer18.append(Strings.weightLabel).toString();
                        item.insertEntry(string, (byte)5);
                    } else if (item.power > 0) {
                        StringBuffer buffer19 = new StringBuffer(String.valueOf(Strings.gainPrefix)).append(" ");
                        StringBuffer buffer20 = buffer19.append(item.power).append(" ");
                        String string = buffer20.append(Strings.powerLabel).toString();
                        item.insertEntry(string, (byte)5);
                    } else if (item.iconId == tabType) {
                        item.insertEntry(Strings.msgAvailable, (byte)4);
                        item.vocation = 4;
                    } else {
                        item.insertEntry(Strings.msgUnavailable, (byte)1);
                        item.vocation = 1;
                    }
                    objectList.add(item);
                }
            } else if (itemType == 105) {
                // Each entry is a reward slot followed by an int weight, a short power and a byte
                // enhanceLevel.
                for (int i = 0; i < itemCount; ++i) {
                    Item item;
                    item = readRewardSlot(buffer);
                    item.weight = buffer.getDataInput().readInt();
                    item.power = buffer.getDataInput().readShort();
                    item.enhanceLevel = buffer.getDataInput().readByte();
                    if (item == null) continue;
                    if (item.weight > 0) {
                        StringBuffer buffer21 = new StringBuffer(String.valueOf(Strings.gainPrefix)).append(" ");
                        StringBuffer buffer22 = buffer21.append(item.weight).append(" ");
                        String string = buffer22.append(Strings.weightLabel).toString();
                        item.insertEntry(string, (byte)5);
                    } else if (item.power > 0) {
                        StringBuffer buffer23 = new StringBuffer(String.valueOf(Strings.gainPrefix)).append(" ");
                        StringBuffer buffer24 = buffer23.append(item.power).append(" ");
                        String string = buffer24.append(Strings.powerLabel).toString();
                        item.insertEntry(string, (byte)5);
                    } else if (item.weight == -2) {
                        item.insertEntry(Strings.msgLimited, (byte)5);
                    } else if (item.weight == -1) {
                        item.insertEntry(Strings.msgSoldOut, (byte)6);
                        item.vocation = 6;
                    } else if (item.itemId == Player.selectedIndex && shopType != 114) {
                        item.insertEntry(Strings.msgAvailable, (byte)4);
                        item.vocation = 4;
                    } else {
                        item.insertEntry(Strings.msgUnavailable, (byte)1);
                        item.vocation = 1;
                    }
                    objectList.add(item);
                }
            } else if (itemType == 107) {
                for (int i = 0; i < itemCount; ++i) {
                    short sellPrice;
                    short questPrice = buffer.getDataInput().readShort();
                    // Java evaluates constructor arguments left to right, so the reads inside the
                    // call follow wire order: short, short, UTF, UTF, short.
                    Item2 item2 = new Item2(questPrice, sellPrice = buffer.getDataInput().readShort(), buffer.getDataInput().readUTF(), buffer.getDataInput().readUTF(), buffer.getDataInput().readShort());
                    if (item2.weight > 0) {
                        StringBuffer buffer25 = new StringBuffer(String.valueOf(Strings.gainPrefix)).append(" ");
                        StringBuffer buffer26 = buffer25.append(item2.weight).append(" ");
                        String string = buffer26.append(Strings.weightLabel).toString();
                        item2.insertEntry(string, (byte)5);
                    } else if (item2.power > 0) {
                        StringBuffer buffer27 = new StringBuffer(String.valueOf(Strings.gainPrefix)).append(" ");
                        StringBuffer buffer28 = buffer27.append(item2.power).append(" ");
                        String string = buffer28.append(Strings.powerLabel).toString();
                        item2.insertEntry(string, (byte)5);
                    }
                    objectList.add(item2);
                }
            } else if (itemType == 11) {
                // Each entry is built field by field from a short itemId, a byte category, a UTF
                // name, a short iconId and a UTF text; item3 and item4 refer to the same object
                // and mark it hidden before adding the text.
                for (int i = 0; i < itemCount; ++i) {
                    String string;
                    Item item;
                    item = new Item();
                    item.itemId = buffer.getDataInput().readShort();
                    item.category = buffer.getDataInput().readByte();
                    item.displayName = buffer.getDataInput().readUTF();
                    item.iconId = buffer.getDataInput().readShort();
                    Item item3 = item;
                    item3.hidden = true;
                    Item item4 = item;
                    item4.addText(string = buffer.getDataInput().readUTF());
                    objectList.add(item);
                }
            }
            // actionPanel stays null on the shopType 99 path, which is what later skips the enter
            // call. Each message replaces MainCanvas.tabScreen with a new instance.
            ActionPanel actionPanel = null;
            MainCanvas.tabScreen = new TabScreen(PlayerPanel.panelX, (byte)0);
            ObjectList objectList2 = new ObjectList();
            // The first tab is the job selection screen for shopType 110, the shared slotBar for
            // other itemTypes except 107, and nothing for itemType 107; the two highlighted
            // branches set the flag on the new TabScreen.
            if (shopType == 110) {
                MainCanvas.tabScreen.highlighted = true;
                JobSelectionScreen jobSelectionScreen = new JobSelectionScreen(Strings.shopTitle, Player.clanInventory, (byte)4, PlayerPanel.panelX);
                MainCanvas.shopTab = jobSelectionScreen;
                MainCanvas.shopTab.initButtons();
                objectList2.add(MainCanvas.shopTab);
            } else if (itemType != 107) {
                objectList2.add(MainCanvas.slotBar);
            } else {
                MainCanvas.tabScreen.highlighted = true;
            }
            // shopType 99 builds a ShopScene over Player.chest with its button row and loads the
            // slot bar with 2; every other shopType wraps the entry list in a ShopItemPanel and
            // loads the slot bar with 1.
            if (shopType == 99) {
                MainCanvas.slotBar.load((byte)2);
                ShopScene shopScene = new ShopScene(shopName, Player.chest, PlayerPanel.panelX);
                new Widget2(Strings.cancelLabel, 2, shopScene);
                ShopScene.firstButton = new Widget2(Strings.actionLabel, 4, shopScene);
                ShopScene.secondButton = new Widget2(Strings.actionLabel, 11, shopScene);
                ShopScene.thirdButton = new Widget2(Strings.tradeLabel, 7, shopScene);
                ShopScene.fifthButton = new Widget2(Strings.repairLabel, 9, shopScene);
                shopScene.closeButton = new Widget2(Strings.skillLabel, 10, shopScene);
                ShopScene.sixthButton = new Widget2(Strings.craftLabel, 13, shopScene);
                objectList2.add(shopScene);
            } else {
                MainCanvas.slotBar.load((byte)1);
                actionPanel = new ShopItemPanel(shopName, objectList, shopType, PlayerPanel.panelX);
                objectList2.add(actionPanel);
            }
            MainCanvas.tabScreen.setTabs(objectList2);
            // Index 1 selects the second tab. For itemType 107 without shopType 110 the tab list
            // has one entry, so index 0 is the shop panel itself.
            if (itemType != 107) {
                MainCanvas.tabScreen.selectedIndex = 1;
            } else {
                MainCanvas.tabScreen.selectedIndex = 0;
            }
            // The screen is opened before its state is set and selectTab is called, so state and
            // tab selection apply to the opened screen.
            MainCanvas.tabScreen.open(MainCanvas.playerData);
            if (shopType == 99) {
                MainCanvas.tabScreen.state = 0;
            } else {
                MainCanvas.tabScreen.state = 1;
            }
            MainCanvas.tabScreen.selectTab();
            // Only shopType 101 enters the shop panel right away; shopType 99 never has one to
            // enter.
            if (shopType != 101 || actionPanel == null) {
                return;
            }
            actionPanel.enter();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Header: a title byte that picks each entry's layout, a short price, a byte id, a UTF string
     * and a byte entry count. Each entry starts with a UTF label; titles other than 1, 3, 4, 5 and
     * 6 read only that label.
     */
    public final void onItemList(ByteBuffer buffer) {
        try {
            byte title = buffer.getDataInput().readByte();
            short price = buffer.getDataInput().readShort();
            byte id = buffer.getDataInput().readByte();
            String string = buffer.getDataInput().readUTF();
            byte subId = buffer.getDataInput().readByte();
            ObjectList objectList = new ObjectList();
            for (int i = 0; i < subId; ++i) {
                String string2 = buffer.getDataInput().readUTF();
                Widget2 widget2 = new Widget2(string2, null);
                if (title == 1) {
                    byte b = buffer.getDataInput().readByte();
                    byte b2 = buffer.getDataInput().readByte();
                    byte b3 = title;
                    // A negative first byte leaves the sheet icon unset; the second byte always
                    // goes through iconOf.
                    if (title == 1 && b >= 0) {
                        widget2.setIconAt(PacketHandler2.iconSheet, 1, b, 0);
                    }
                    widget2.setIcon(PacketHandler2.iconOf(b2));
                } else if (title == 3) {
                    short us = buffer.getDataInput().readShort();
                    byte typeId = buffer.getDataInput().readByte();
                    if (typeId == 7) {
                        // Cached equip items are keyed by the decimal text of the id, e.g. id 42
                        // looks up "42"; a miss leaves the entry without an image.
                        EquipItem equipItem = (EquipItem)Item.cacheSub.get(new StringBuffer().append(us).toString());
                        if (equipItem != null) {
                            widget2.setImage(new Item(typeId, equipItem.iconId, (short)0));
                        }
                    } else {
                        Item2 item2;
                        // Type 4 gets an image only when Item2.find returns an enabled entry;
                        // other types get no image.
                        if (typeId == 4 && (item2 = Item2.find(us)) != null && item2.enabled) {
                            widget2.setImage(new Item(typeId, item2.iconId, (short)0));
                        }
                    }
                } else if (title == 4) {
                    short us = buffer.getDataInput().readShort();
                    widget2.setImage(new Item((byte)104, us, (short)0));
                } else if (title == 5) {
                    short us = buffer.getDataInput().readShort();
                    // Titles 5 and 6 pass the loop index i as the second argument of the image
                    // item, so entry positions are part of the built image; title 6 also reads an
                    // ore byte for the icon.
                    widget2.setImage(new Item((byte)100, (short)i, us, (short)0, (byte)0, (byte)0));
                } else if (title == 6) {
                    short armorId = buffer.getDataInput().readShort();
                    byte oreId = buffer.getDataInput().readByte();
                    widget2.setImage(new Item((byte)100, (short)i, armorId, (short)0, (byte)0, (byte)0));
                    widget2.setIcon(PacketHandler2.iconOf(oreId));
                }
                objectList.add(widget2);
            }
            // Title 2 opens the plain list popup with an empty title and stores id as the popup's
            // kind; other titles use the typed popup with the header string, passing 4 for title 1
            // and 2 otherwise.
            if (title == 2) {
                MainCanvas.popup.showListPopup(objectList, "", price, (byte)2, false, 0, true);
                MainCanvas.popup.kind = id;
            } else {
                int n = 2;
                if (title == 1) {
                    n = 4;
                }
                MainCanvas.popup.showListPopupWithType(objectList, n, id, price, string);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The first byte picks the operation: 0 replaces the whole quest list, 1 adds or replaces one
     * card, 2 removes a card by id, and 5 shows a card's dialog. After any operation, players in
     * state 2 resync and the pending-quest flag is recomputed.
     */
    public final void onQuestUpdate(ByteBuffer buffer) {
        try {
            ObjectList objectList = new ObjectList();
            byte b = buffer.getDataInput().readByte();
            // A full list arrives as three count-prefixed groups in category order 0, 1, 2; it is
            // built in a new list and assigned only after all three groups are read.
            if (b == 0) {
                byte b2 = buffer.getDataInput().readByte();
                for (int i = 0; i < b2; ++i) {
                    objectList.add(PacketHandler.readQuestType0(buffer));
                }
                b2 = buffer.getDataInput().readByte();
                for (int i = 0; i < b2; ++i) {
                    objectList.add(PacketHandler.readQuestType1(buffer));
                }
                b2 = buffer.getDataInput().readByte();
                for (int i = 0; i < b2; ++i) {
                    objectList.add(PacketHandler.readQuestType2(buffer));
                }
                Player.questList = objectList;
            } else if (b == 1) {
                byte b3;
                CardInfo cardInfo = null;
                // A category 0 card becomes the current trade unless its cardType is 2; categories
                // 1 and 2 queue command (14, 1) only while activeMode is 14.
                if ((b3 = buffer.getDataInput().readByte()) == 0) {
                    cardInfo = PacketHandler.readQuestType0(buffer);
                    if (cardInfo.cardType != 2) {
                        Player.currentTrade = cardInfo;
                    }
                } else if (b3 == 1) {
                    cardInfo = PacketHandler.readQuestType1(buffer);
                    if (GameScreen.activeMode == 14) {
                        GameScreen.queueCommand(14, 1);
                    }
                } else if (b3 == 2) {
                    cardInfo = PacketHandler.readQuestType2(buffer);
                    if (GameScreen.activeMode == 14) {
                        GameScreen.queueCommand(14, 1);
                    }
                }
                CardInfo cardInfo2;
                // The card found for the incoming id is removed before the new card is added, so
                // an update replaces the entry instead of adding a second one with the same id.
                if ((cardInfo2 = CardInfo.find(cardInfo.id)) != null) {
                    Player.questList.remove(cardInfo2);
                }
                if (cardInfo != null) {
                    Player.questList.add(cardInfo);
                }
            } else if (b == 2) {
                short questId = buffer.getDataInput().readShort();
                CardInfo quest;
                if ((quest = CardInfo.find(questId)) != null) {
                    Player.questList.remove(quest);
                }
            } else if (b == 5) {
                CardInfo cardInfo;
                short questId = buffer.getDataInput().readShort();
                if ((cardInfo = CardInfo.find(questId)) != null) {
                    MainCanvas.clearScene();
                    PopupDialog dialog = new PopupDialog();
                    dialog.showCardInfo(cardInfo, true);
                    MainCanvas.showDialog(dialog);
                }
            }
            // Every operation, including those that changed nothing, resyncs each listed player
            // whose state is 2.
            for (int i = 0; i < GameScreen.players.size(); ++i) {
                Player2 player2;
                if ((player2 = (Player2)GameScreen.players.get(i)).state != 2) continue;
                player2.syncState();
            }
            // The flag is cleared first so that removing the last qualifying card turns it off;
            // e.g. cards with categories [1, 2] set it at the second card and stop.
            ClientFlags.hasPendingQuest = false;
            for (int i = 0; i < Player.questList.size(); ++i) {
                CardInfo info;
                if ((info = (CardInfo)Player.questList.get(i)).category != 0 && info.category != 2) continue;
                ClientFlags.hasPendingQuest = true;
                break;
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Wire order: short id, byte cardType, one skipped byte, name, cost, level, description, one
     * objective type byte with no values, requirement, note, effectText. On a failed read it
     * returns the partly filled card, or null if the id itself could not be read.
     */
    private static CardInfo readQuestType2(ByteBuffer buffer) {
        CardInfo cardInfo = null;
        try {
            short questId;
            cardInfo = new CardInfo(questId = buffer.getDataInput().readShort());
            cardInfo.category = 2;
            cardInfo.cardType = buffer.getDataInput().readByte();
            buffer.getDataInput().readByte();
            cardInfo.name = buffer.getDataInput().readUTF();
            cardInfo.cost = buffer.getDataInput().readShort();
            cardInfo.level = buffer.getDataInput().readShort();
            cardInfo.description = buffer.getDataInput().readUTF();
            byte b5;
            QuestObjective questObjective = new QuestObjective(b5 = buffer.getDataInput().readByte());
            cardInfo.objectives.add(questObjective);
            cardInfo.requirement = buffer.getDataInput().readUTF();
            cardInfo.note = buffer.getDataInput().readUTF();
            cardInfo.effectText = buffer.getDataInput().readUTF();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return cardInfo;
    }

    /**
     * Wire order: short id, byte cardType, one skipped byte, name, cost, effectText, requirement,
     * an objective count with the objectives, note and a short rank.
     */
    private static CardInfo readQuestType1(ByteBuffer buffer) {
        CardInfo cardInfo = null;
        try {
            short questId;
            cardInfo = new CardInfo(questId = buffer.getDataInput().readShort());
            cardInfo.category = 1;
            cardInfo.cardType = buffer.getDataInput().readByte();
            buffer.getDataInput().readByte();
            cardInfo.name = buffer.getDataInput().readUTF();
            cardInfo.cost = buffer.getDataInput().readShort();
            cardInfo.effectText = buffer.getDataInput().readUTF();
            cardInfo.requirement = buffer.getDataInput().readUTF();
            byte b = buffer.getDataInput().readByte();
            for (int i = 0; i < b; ++i) {
                byte b2;
                QuestObjective questObjective = new QuestObjective(b2 = buffer.getDataInput().readByte());
                // Only objective types 1 and 2 carry three shorts; e.g. a count of 2 with types
                // [1, 3] consumes 1 + 6 + 1 = 8 bytes.
                if (b2 == 2 || b2 == 1) {
                    questObjective.setValues(buffer.getDataInput().readShort(), buffer.getDataInput().readShort(), buffer.getDataInput().readShort());
                }
                cardInfo.objectives.add(questObjective);
            }
            cardInfo.note = buffer.getDataInput().readUTF();
            cardInfo.rank = buffer.getDataInput().readShort();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return cardInfo;
    }

    /**
     * The objective type byte sits between description and requirement on the wire, so it is read
     * into a local first and the objective is created after the requirement is read.
     */
    private static CardInfo readQuestType0(ByteBuffer buffer) {
        CardInfo cardInfo = null;
        try {
            short questId;
            cardInfo = new CardInfo(questId = buffer.getDataInput().readShort());
            cardInfo.category = 0;
            cardInfo.cardType = buffer.getDataInput().readByte();
            buffer.getDataInput().readByte();
            cardInfo.name = buffer.getDataInput().readUTF();
            cardInfo.cost = buffer.getDataInput().readShort();
            cardInfo.description = buffer.getDataInput().readUTF();
            byte objectiveType = buffer.getDataInput().readByte();
            cardInfo.requirement = buffer.getDataInput().readUTF();
            QuestObjective questObjective = new QuestObjective(objectiveType);
            cardInfo.objectives.add(questObjective);
            cardInfo.note = buffer.getDataInput().readUTF();
            cardInfo.sellValue = buffer.getDataInput().readShort();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return cardInfo;
    }

    /**
     * Updates the level and title of the player found by id with flag 2, then passes two bytes
     * with that player's current tile to placeEntity. Any exception here is swallowed without
     * output.
     */
    public static void onEntityMove(ByteBuffer buffer) {
        try {
            short playerId;
            byte b;
            Player2 player2 = Player2.find(playerId = buffer.getDataInput().readShort(), (byte)2);
            player2.level = buffer.getDataInput().readShort();
            player2.title = buffer.getDataInput().readUTF();
            b = buffer.getDataInput().readByte();
            byte b2 = buffer.getDataInput().readByte();
            MainCanvas.mapData.placeEntity(player2.tileX, player2.tileY, b, b2);
        }
        catch (Exception exception) {}
    }

    /**
     * The first byte picks the operation: 5 replaces the list, 1 adds or updates one entry, 2
     * removes one, 3 clears it, and 0 and 7 show a notice without touching the list. n keeps the
     * size from before the change for the refresh check at the end.
     */
    public static void onBagUpdate(ByteBuffer buffer) {
        try {
            int n = Player.partyList.size();
            byte b = buffer.getDataInput().readByte();
            if (b == 5) {
                Player.partyList.clear();
                byte b2 = buffer.getDataInput().readByte();
                // Each entry is a short id followed by a UTF string, a short and two bytes, the
                // same layout that operation 1 fills.
                for (int i = 0; i < b2; ++i) {
                    short playerId;
                    InventoryItem inventoryItem;
                    inventoryItem = new InventoryItem(playerId = buffer.getDataInput().readShort());
                    inventoryItem.fill(buffer.getDataInput().readUTF(), buffer.getDataInput().readShort(), buffer.getDataInput().readByte(), buffer.getDataInput().readByte());
                    Player.partyList.add(inventoryItem);
                }
                // Every listed player in state 0 whose ownerId matches an entry's ownerId copies
                // its price, stock and tier into that entry.
                for (int i = 0; i < GameScreen.players.size(); ++i) {
                    Player2 player2 = (Player2)GameScreen.players.get(i);
                    for (int j = 0; j < Player.partyList.size(); ++j) {
                        InventoryItem inventoryItem;
                        if ((inventoryItem = (InventoryItem)Player.partyList.get(j)).ownerId != player2.ownerId || player2.state != 0) continue;
                        inventoryItem.setPrices(player2.price, player2.stock, player2.tier);
                    }
                }
            } else if (b == 1) {
                short playerId;
                InventoryItem inventoryItem;
                // An unknown id is appended as a new entry before the fill, so operation 1 both
                // inserts and updates.
                if ((inventoryItem = InventoryItem.find(playerId = buffer.getDataInput().readShort(), Player.partyList)) == null) {
                    inventoryItem = new InventoryItem(playerId);
                    Player.partyList.add(inventoryItem);
                }
                inventoryItem.fill(buffer.getDataInput().readUTF(), buffer.getDataInput().readShort(), buffer.getDataInput().readByte(), buffer.getDataInput().readByte());
                for (int i = 0; i < GameScreen.players.size(); ++i) {
                    Player2 player2 = (Player2)GameScreen.players.get(i);
                    if (playerId != player2.ownerId || player2.state != 0) continue;
                    inventoryItem.setPrices(player2.price, player2.stock, player2.tier);
                }
            } else if (b == 2) {
                short playerId;
                InventoryItem inventoryItem;
                if ((inventoryItem = InventoryItem.find(playerId = buffer.getDataInput().readShort(), Player.partyList)) != null) {
                    Player.partyList.remove(inventoryItem);
                }
            } else if (b == 3) {
                Player.partyList.clear();
            } else if (b == 0) {
                short playerId = buffer.getDataInput().readShort();
                // Operations 0 and 7 differ only in notice kind (1 or 5) and in the caption string
                // passed.
                InventoryItem.showNotice(playerId, (byte)1, buffer.getDataInput().readUTF(), Strings.noticeInfo, 0, 0);
            } else if (b == 7) {
                short playerId = buffer.getDataInput().readShort();
                InventoryItem.showNotice(playerId, (byte)5, buffer.getDataInput().readUTF(), Strings.noticeWarn, 0, 0);
            }
            // refresh the open screen only when the list size changed
            if (Player.partyList.size() == n || MainCanvas.currentScene != UiManager.current()) {
                // e.g. operation 1 for an id already listed keeps the size, so the screen is not
                // refreshed; a refresh also requires the current scene to be UiManager's current
                // screen.
                return;
            }
            UiManager.current().refresh();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Finds the player by id and flag; an unknown player ends the handler before the text is read.
     */
    public static void onPlayerChat(ByteBuffer buffer) {
        try {
            short playerId;
            byte flag;
            Player2 player2 = Player2.find(playerId = buffer.getDataInput().readShort(), flag = buffer.getDataInput().readByte());
            if (player2 == null) {
                return;
            }
            // The filtered text is stored on any found player, but only a player in state 0 also
            // gets a chat log line, e.g. chatName "Ace" and text "hi" log "Ace: hi" under the
            // system tag with kind 1.
            String string = GameMidlet.filterText(buffer.getDataInput().readUTF());
            player2.chatText = string;
            if (player2.state != 0) {
                return;
            }
            ChatPanel chatLog = MainCanvas.chatPanel;
            String string2 = Strings.systemTag;
            StringBuffer buffer2 = new StringBuffer(String.valueOf(player2.chatName)).append(": ");
            String sender = buffer2.append(string).toString();
            chatLog.addMessage(string2, "", sender, (byte)1, false);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
