/*
 * Decodes server messages for the item-upgrade dialog, the skin-upgrade window, item lists, player
 * trading and session replies, and writes the results into static screen singletons and shared
 * slot arrays. Each handler reads a leading mode or action byte and then reads the rest of its
 * fields in a fixed order. That order must match the sender's layout, so every field is read even
 * when its value goes unused. Screens such as ScreenUpgrade.instance and TradeWindow.instance are
 * created on demand, so an update can arrive before the open message. Every handler catches
 * Exception, and a message that fails partway keeps whatever state was written before the failure.
 */
package game3;

public final class Counter extends PacketHandlerBase {
    public short selectedId = 0;
    /**
     * Set by both the dial prompt (mode 1) and the skin prompt (mode 4) and kept after the handler
     * returns; the most recent prompt's id overwrites any earlier one.
     */
    private static short keyItemId;
    public static int counter;
    private static byte[] stringBuf;
    public static Sprite[] slots;

    /**
     * Dispatches on a mode byte. Mode 0 shows text, 7 opens a fresh upgrade screen, 4 loads the
     * item, its stones and the costs, 1 asks for confirmation, 2 and 3 set result text, and 5, 6
     * and 14 fill single stone slots 1, 2 and 3.
     */
    public final void handleUpgradeDial(SerialBuffer msg) {
        try {
            byte mode = msg.getDataInput().readByte();
            (new StringBuffer("nhan type upgrade dial =")).append(mode).toString();
            // Every mode except 7 writes to ScreenUpgrade.instance below, so one is created if
            // missing; mode 7 builds its own new screen, so it is skipped here.
            if(mode != 7 && ScreenUpgrade.instance == null) {
                ScreenUpgrade.instance = new ScreenUpgrade((byte)18, -1);
            }

            if(mode == 0) {
                Game.showMessage(msg.getDataInput().readUTF());
            } else if(mode == 7) {
                // Mode 7 always replaces any existing screen, dropping state left over from a
                // previous upgrade before it is opened.
                ScreenUpgrade.instance = new ScreenUpgrade((byte)18, -1);
                ScreenUpgrade.instance.openFrom(Game.playerData);
            } else if(mode == 4) {
                // Type 3 is looked up in the player's item table. When nothing matches, slot 0 is
                // left as it was, but the stone list and amounts are still read, which keeps the
                // rest of the message aligned.
                Equipment item = Equipment.findByTypeAndId((byte)3, msg.getDataInput().readShort(), Player.itemTable);
                if(item != null) {
                    // The slot gets a new copy with quantity 1, so later changes to the slot do
                    // not touch the table entry.
                    ScreenUpgrade.slots[0] = new Equipment((byte)3, item.itemId, item.iconId, (short)1, item.variant, item.enhanceLevel);
                }

                byte stoneCount = msg.getDataInput().readByte();
                // The loop counts from 1 to stoneCount inclusive, and stone i goes to index length
                // - i. With 4 slots and stoneCount 2, the stones land in slots 3 and 2. A count of
                // zero or less places no stones.
                for(int i = 1; i <= stoneCount; ++i) {
                    short stoneId = msg.getDataInput().readShort();
                    short stoneLevel = msg.getDataInput().readShort();
                    // Stone details come from the itemSlots map, keyed by the id's decimal string
                    // (id 12 uses the key "12"). An id missing from the map leaves record null,
                    // and the next line then throws into the outer catch, leaving the remaining
                    // fields unread.
                    Equipment record = (ItemRecord)Equipment.itemSlots.get((new StringBuffer()).append(stoneId).toString());
                    Equipment stone = new Equipment((byte)7, record.iconId, stoneId);
                    stone.level = stoneLevel;
                    // stones fill the slots from the end of the array
                    ScreenUpgrade.slots[ScreenUpgrade.slots.length - i] = stone;
                }

                // The three ints and the trailing byte must be read in this order; they are handed
                // to setStats together with extraGold.
                int firstAmount = msg.getDataInput().readInt();
                int secondAmount = msg.getDataInput().readInt();
                int thirdAmount = msg.getDataInput().readInt();
                byte extraGold = msg.getDataInput().readByte();
                ScreenUpgrade.instance.extraGold = extraGold;
                // Both costs are reset here because modes 5 and 6 set them per stone; without the
                // reset, costs from an earlier item would stay visible.
                ScreenUpgrade.instance.goldCost = 0;
                ScreenUpgrade.instance.gemCost = 0;
                ScreenUpgrade.setStats(extraGold, firstAmount, secondAmount, thirdAmount);
                // selectItem runs only after the slots and stats are filled, so it sees the
                // complete new state.
                ScreenUpgrade.instance.selectItem();
            } else if(mode == 1) {
                String text = msg.getDataInput().readUTF();
                // Saves the id for the confirm action. The menu pairs action 18 (confirm) with
                // action 1 (cancel), and both are routed back to this handler.
                Counter.keyItemId = msg.getDataInput().readShort();
                ElementList menu = new ElementList();
                menu.add(new MenuItem(Texts.confirmLabel, 18, 0, this));
                menu.add(new MenuItem(Texts.cancelLabel, 1, 0, this));
                Game.showPanel(text, menu, false);
            } else if(mode == 2) {
                String text = msg.getDataInput().readUTF();
                // Modes 2 and 3 share a layout: they store the text and differ only in the state
                // code they set, 1 for mode 2 and 2 for mode 3.
                ScreenUpgrade.instance.message = text;
                ScreenUpgrade.instance.state = 1;
            } else if(mode == 3) {
                String text = msg.getDataInput().readUTF();
                ScreenUpgrade.instance.message = text;
                ScreenUpgrade.instance.state = 2;
            } else if(mode == 5) {
                // Mode 5 always reads the flag, id and level bytes, even when the flag is 0,
                // because the gem cost follows them in the message.
                byte hasStone = msg.getDataInput().readByte();
                short stoneId = msg.getDataInput().readShort();
                byte stoneLevel = msg.getDataInput().readByte();
                if(hasStone == 0) {
                    // A flag of 0 empties slot 1 and also sets ScreenUpgrade.divisor back to 1;
                    // filling the slot leaves the divisor as it is.
                    ScreenUpgrade.slots[1] = null;
                    ScreenUpgrade.divisor = 1;
                } else {
                    // The stone is only placed when the item table holds it. Otherwise slot 1
                    // keeps its old content while the cost is still updated.
                    Equipment item = Equipment.findByTypeAndId((byte)7, stoneId, Player.itemTable);
                    if(item != null) {
                        Equipment stone = new Equipment((byte)7, item.itemId, item.iconId, (short)1, item.variant, item.enhanceLevel);
                        stone.level = stoneLevel;
                        ScreenUpgrade.slots[1] = stone;
                    }
                }

                // The byte after the slot data becomes gemCost; mode 6 reads the same position
                // into goldCost instead.
                ScreenUpgrade.instance.gemCost = msg.getDataInput().readByte();
                ScreenUpgrade.instance.selectItem();
            } else if(mode == 6) {
                // Mode 6 mirrors mode 5 for slot 2, but clearing the slot does not reset the
                // divisor.
                byte hasStone = msg.getDataInput().readByte();
                short stoneId = msg.getDataInput().readShort();
                byte stoneLevel = msg.getDataInput().readByte();
                if(hasStone == 0) {
                    ScreenUpgrade.slots[2] = null;
                } else {
                    Equipment item = Equipment.findByTypeAndId((byte)7, stoneId, Player.itemTable);
                    if(item != null) {
                        Equipment stone = new Equipment((byte)7, item.itemId, item.iconId, (short)1, item.variant, item.enhanceLevel);
                        stone.level = stoneLevel;
                        ScreenUpgrade.slots[2] = stone;
                    }
                }

                // goldCost is set before selectItem, so the refreshed selection uses the new
                // value.
                ScreenUpgrade.instance.goldCost = msg.getDataInput().readByte();
                ScreenUpgrade.instance.selectItem();
                (new StringBuffer(" valueBaoHiem = ")).append(ScreenUpgrade.instance.goldCost).toString();
            } else if(mode == 14) {
                // Mode 14 has no level byte, unlike modes 5 and 6, and the stone placed in slot 3
                // keeps whatever level the constructor gives it.
                byte hasStone = msg.getDataInput().readByte();
                short stoneId = msg.getDataInput().readShort();
                if(hasStone == 0) {
                    ScreenUpgrade.slots[3] = null;
                } else {
                    Equipment item = Equipment.findByTypeAndId((byte)7, stoneId, Player.itemTable);
                    if(item != null) {
                        Equipment stone = new Equipment((byte)7, item.itemId, item.iconId, (short)1, item.variant, item.enhanceLevel);
                        ScreenUpgrade.slots[3] = stone;
                    }
                }

                ScreenUpgrade.instance.selectItem();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Dispatches on a mode byte for the skin-upgrade window. Mode 0 builds the skin and gem lists
     * and opens a new window, 5 rebuilds the same lists without opening, 1 fills a slot and sets
     * money, 4 asks for confirmation, 3 shows the result, and 6 stores one extra value.
     */
    public final void handleUpgradeSkin(SerialBuffer msg) {
        try {
            byte mode = msg.getDataInput().readByte();
            (new StringBuffer("nhan type upgrade skin =")).append(mode).toString();
            if(mode == 0) {
                // A leading byte is read and discarded only to reach the skin count.
                msg.getDataInput().readByte();
                byte skinCount = msg.getDataInput().readByte();
                (new StringBuffer("size skin ")).append(skinCount).toString();
                ElementList skins = new ElementList();

                for(int i = 0; i < skinCount; ++i) {
                    short skinId = msg.getDataInput().readShort();
                    String skinName = msg.getDataInput().readUTF();
                    String skinInfo = msg.getDataInput().readUTF();
                    short skinValue = msg.getDataInput().readShort();
                    byte enhanceLevel = msg.getDataInput().readByte();
                    (new StringBuffer(String.valueOf(skinId))).append(" ").append(skinName).append(" ").append(skinValue).append(" ").append(enhanceLevel).toString();
                    // Each skin is rebuilt from its id, value, name and info text. Its description
                    // is split into display lines before the hint line is inserted.
                    Equipment skin = new PrizeSprite(skinId, skinValue, skinName, skinInfo, null);
                    skin.singleLine = false;
                    skin.enhanceLevel = enhanceLevel;
                    skin.addLines(skin.description);
                    // A skin whose id equals Player.jobId gets the hintMaxed line and variant 4;
                    // every other skin gets hintNormal and variant 1.
                    if(skin.itemId == Player.jobId) {
                        skin.insertLine(Texts.hintMaxed, (byte)4);
                        skin.variant = 4;
                    } else {
                        skin.insertLine(Texts.hintNormal, (byte)1);
                        skin.variant = 1;
                    }

                    skins.add(skin);
                }

                // The gem count follows the last skin record, so the skin loop must consume
                // exactly skinCount records first.
                byte gemCount = msg.getDataInput().readByte();
                (new StringBuffer("size da kham ")).append(gemCount).toString();
                ElementList gems = new ElementList();

                for(int i = 0; i < gemCount; ++i) {
                    byte gemType = msg.getDataInput().readByte();
                    short gemId = msg.getDataInput().readShort();
                    short gemLevel = msg.getDataInput().readShort();
                    String gemName = msg.getDataInput().readUTF();
                    short gemIcon = msg.getDataInput().readShort();
                    (new StringBuffer(String.valueOf(gemType))).append(" ").append(gemId).append(" ").append(gemLevel).append(" ").append(gemName).append(" ").append(gemIcon).toString();
                    // Type 4 becomes a BasicItem carrying the sent level. Type 7 is rebuilt from
                    // its itemSlots record with the sent level. Any other type is read and then
                    // dropped, so the gem list can be shorter than gemCount.
                    if(gemType == 4) {
                        BasicItem gem;
                        (gem = new BasicItem(gemType, gemId, gemIcon, gemName, (byte)0)).level = gemLevel;
                        gems.add(gem);
                    } else if(gemType == 7) {
                        Equipment record = (ItemRecord)Equipment.itemSlots.get((new StringBuffer()).append(gemId).toString());
                        gems.add(new ItemRecord((byte)7, (byte)gemId, record.name, record.rarity, (byte)record.iconId, gemLevel, record.durability, record.power, record.rarityLevel));
                    }
                }

                // The window is created with both lists, replacing any earlier instance, and
                // opened straight away.
                UpgradeWindow.instance = new UpgradeWindow((byte)22, -1, skins, gems);
                UpgradeWindow.instance.openFrom(Game.playerData);
            } else if(mode == 1) {
                byte itemType = msg.getDataInput().readByte();
                short itemId = msg.getDataInput().readShort();
                byte favorite = msg.getDataInput().readByte();
                byte slotIndex = msg.getDataInput().readByte();
                byte present = msg.getDataInput().readByte();
                (new StringBuffer("nhan upgrade skin ")).append(itemType).append(" ").append(itemId).append(" ").append(favorite).append(" posItem ").append(slotIndex).append(" ").append(present).toString();
                // The skin window fills the shared ScreenUpgrade.slots array at the index the
                // message gives. A present byte of 0 empties that index.
                if(present == 0) {
                    ScreenUpgrade.slots[slotIndex] = null;
                } else {
                    Equipment item;
                    // Type 105 marks a skin and is searched in skinList; every other type is
                    // searched in gemList. Both lists come from mode 0 or mode 5.
                    if(itemType == 105) {
                        item = Equipment.findByTypeAndId(itemType, itemId, UpgradeWindow.skinList);
                    } else {
                        item = Equipment.findByTypeAndId(itemType, itemId, UpgradeWindow.gemList);
                    }

                    if(item != null) {
                        Equipment placed;
                        (placed = new Equipment(itemType, item.itemId, item.iconId, (short)1, item.variant, item.enhanceLevel)).isFavorite = favorite;
                        ScreenUpgrade.slots[slotIndex] = placed;
                    }
                }

                // The three money fields are read even when the item lookup failed, since they
                // follow in the message either way.
                int money = msg.getDataInput().readInt();
                short moneyShort = msg.getDataInput().readShort();
                int moneyExtra = msg.getDataInput().readInt();
                (new StringBuffer("set money ")).append(money).append(" ").append(moneyShort).append(" ").append(moneyExtra).toString();
                UpgradeWindow.setMoney(money, moneyShort, moneyExtra);
                // refresh runs before refreshLayout, so the layout is computed from the new money
                // and slot contents.
                UpgradeWindow.instance.refresh();
                UpgradeWindow.instance.refreshLayout();
            } else if(mode == 4) {
                String text = msg.getDataInput().readUTF();
                Counter.keyItemId = msg.getDataInput().readShort();
                (new StringBuffer(String.valueOf(Counter.keyItemId))).append(" ").append(text).toString();
                ElementList menu = new ElementList();
                // Confirm maps to action 15 and is handled by the upgrade window, while cancel
                // maps to action 1 and stays with this handler.
                menu.add(new MenuItem(Texts.confirmLabel, 15, 0, UpgradeWindow.instance));
                menu.add(new MenuItem(Texts.cancelLabel, 1, 0, this));
                Game.showPanel(text, menu, false);
            } else if(mode == 3) {
                byte result = msg.getDataInput().readByte();
                short itemId = msg.getDataInput().readShort();
                byte itemType = msg.getDataInput().readByte();
                String text = msg.getDataInput().readUTF();
                (new StringBuffer("ACTION_SUCC ")).append(result).append(" ").append(itemId).append(" ").append(itemType).append(" ").append(text).toString();
                UpgradeWindow.instance.message = text;
                // A result of 0 sets state 1; any other value sets state 2. The item id and type
                // are read only to reach the text field.
                if(result == 0) {
                    UpgradeWindow.instance.state = 1;
                } else {
                    UpgradeWindow.instance.state = 2;
                }
            } else if(mode == 5) {
                (new StringBuffer("nhan type upgrade skin = ACTION_UPDATE_LIST")).append(mode).toString();
                // This mode uses the same layout as mode 0, but it only replaces the static skin
                // and gem lists and leaves the open window alone.
                msg.getDataInput().readByte();
                byte skinCount = msg.getDataInput().readByte();
                (new StringBuffer("size skin ")).append(skinCount).toString();
                ElementList skins = new ElementList();

                for(int i = 0; i < skinCount; ++i) {
                    short skinId = msg.getDataInput().readShort();
                    String skinName = msg.getDataInput().readUTF();
                    String skinInfo = msg.getDataInput().readUTF();
                    short skinValue = msg.getDataInput().readShort();
                    byte enhanceLevel = msg.getDataInput().readByte();
                    (new StringBuffer(String.valueOf(skinId))).append(" ").append(skinName).append(" ").append(skinValue).append(" ").append(enhanceLevel).toString();
                    Equipment skin = new PrizeSprite(skinId, skinValue, skinName, skinInfo, null);
                    skin.singleLine = false;
                    skin.enhanceLevel = enhanceLevel;
                    skin.addLines(skin.description);
                    // The job match gets the same hint and variant as in mode 0, so rebuilt lists
                    // look the same as the originals.
                    if(skin.itemId == Player.jobId) {
                        skin.insertLine(Texts.hintMaxed, (byte)4);
                        skin.variant = 4;
                    } else {
                        skin.insertLine(Texts.hintNormal, (byte)1);
                        skin.variant = 1;
                    }

                    skins.add(skin);
                }

                byte gemCount = msg.getDataInput().readByte();
                (new StringBuffer("size da kham ")).append(gemCount).toString();
                ElementList gems = new ElementList();

                for(int i = 0; i < gemCount; ++i) {
                    byte gemType = msg.getDataInput().readByte();
                    short gemId = msg.getDataInput().readShort();
                    short gemLevel = msg.getDataInput().readShort();
                    String gemName = msg.getDataInput().readUTF();
                    short gemIcon = msg.getDataInput().readShort();
                    (new StringBuffer(String.valueOf(gemId))).append(" ").append(gemLevel).append(" ").append(gemName).append(" ").append(gemIcon).toString();
                    if(gemType == 4) {
                        BasicItem gem;
                        (gem = new BasicItem(gemType, gemId, gemIcon, gemName, (byte)0)).level = gemLevel;
                        gems.add(gem);
                    } else if(gemType == 7) {
                        Equipment record = (ItemRecord)Equipment.itemSlots.get((new StringBuffer()).append(gemId).toString());
                        gems.add(new ItemRecord((byte)7, (byte)gemId, record.name, record.rarity, (byte)record.iconId, gemLevel, record.durability, record.power, record.rarityLevel));
                    }
                }

                // The lists are only assigned once both are complete; a failure partway leaves the
                // previous lists in place.
                UpgradeWindow.skinList = skins;
                UpgradeWindow.gemList = gems;
            } else if(mode == 6) {
                // Mode 6 reads a single byte into extraValue on an already existing window.
                UpgradeWindow.instance.extraValue = msg.getDataInput().readByte();
                (new StringBuffer("valueMayMan ")).append(UpgradeWindow.instance.extraValue).toString();
            }

            (new StringBuffer("DONE nhan type upgrade skin =")).append(mode).toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * A group byte selects between two sub-protocols: group 0 drives the ActionSlot screen and the
     * upgrade slots, and group 1 shows item lists through TradeState. Each group has its own try
     * block. Group 0 errors are ignored silently, while group 1 prints its stack trace.
     */
    public final void handleItemList(SerialBuffer msg) {
        try {
            byte group = msg.getDataInput().readByte();
            if(group == 0) {
                try {
                    byte action = msg.getDataInput().readByte();
                    // Action 3 builds a new screen anyway, so the on-demand creation here covers
                    // only the other actions.
                    if(action != 3 && ActionSlot.instance == null) {
                        ActionSlot.instance = new ActionSlot((byte)0, -1);
                    }

                    if(action == 0) {
                        short itemId = msg.getDataInput().readShort();
                        byte itemType = msg.getDataInput().readByte();
                        short quantity = msg.getDataInput().readShort();
                        Equipment item = Equipment.findByTypeAndId(itemType, itemId, Player.itemTable);
                        if(item != null) {
                            byte variant = item.variant;
                            // Only type 3 items keep the variant from the item table; any other
                            // type is shown with variant 5. A type 4 item with table variant 2 is
                            // displayed as variant 5.
                            if(itemType != 3) {
                                variant = 5;
                            }

                            ScreenUpgrade.slots[0] = new Equipment(itemType, item.itemId, item.iconId, quantity, variant, item.enhanceLevel);
                            // Placing a new item in slot 0 clears slot 1, so no earlier result is
                            // shown next to it.
                            ScreenUpgrade.slots[1] = null;
                        }
                    } else if(action == 1) {
                        String text = msg.getDataInput().readUTF();
                        ActionSlot.instance.message = text;
                        short itemId = msg.getDataInput().readShort();
                        byte itemType = msg.getDataInput().readByte();
                        short quantity = msg.getDataInput().readShort();
                        Equipment item = Equipment.findByTypeAndId(itemType, itemId, Player.itemTable);
                        if(item != null) {
                            byte variant = item.variant;
                            if(itemType != 3) {
                                variant = 5;
                            }

                            // This item uses the type stored in the table entry rather than the
                            // type byte read from the message. It is marked highlighted and moves
                            // the screen to state 1.
                            ScreenUpgrade.slots[1] = new Equipment(item.itemType, item.itemId, item.iconId, quantity, variant, item.enhanceLevel);
                            ScreenUpgrade.slots[1].highlighted = true;
                            ActionSlot.instance.state = 1;
                        }
                    } else if(action == 3) {
                        ActionSlot.instance = new ActionSlot((byte)0, -1);
                        ActionSlot.instance.openFrom(Game.playerData);
                    } else if(action == 2) {
                        Game.showMessage(msg.getDataInput().readUTF());
                    }
                } catch (Exception ignored) {
                }
            } else if(group == 1) {
                try {
                    byte action = msg.getDataInput().readByte();
                    if(action == 0) {
                        String title = msg.getDataInput().readUTF();
                        byte count;
                        // The array length comes from a signed byte. A negative count throws when
                        // the array is created, and that exception is caught by group 1's try
                        // block.
                        Equipment[] items = new Equipment[count = msg.getDataInput().readByte()];

                        for(int i = 0; i < count; ++i) {
                            // Each entry starts as an empty Equipment, and only a type 7 id found
                            // in itemSlots replaces it, so other entries stay as blank
                            // placeholders in the list.
                            items[i] = new Equipment();
                            short itemId = msg.getDataInput().readShort();
                            byte itemType = msg.getDataInput().readByte();
                            short quantity = msg.getDataInput().readShort();
                            Equipment record = null;
                            if(itemType == 7) {
                                record = (ItemRecord)Equipment.itemSlots.get((new StringBuffer()).append(itemId).toString());
                            }

                            // The record is only looked up for type 7, so whenever it is non-null
                            // the type is not 3 and the variant ends up as 5.
                            if(record != null) {
                                byte variant = record.variant;
                                if(itemType != 3) {
                                    variant = 5;
                                }

                                items[i] = new Equipment(itemType, record.itemId, record.iconId, quantity, variant, record.enhanceLevel);
                            }
                        }

                        if(TradeState.instance == null) {
                            TradeState.instance = new TradeState();
                        }

                        TradeState.instance.showList(title, items);
                        TradeState.instance.openFrom(Game.playerData);
                    } else if(action == 1) {
                        // Open screens are closed before the message is decoded, even when no item
                        // ends up being shown.
                        Game.closeAllScreens();
                        int special = 0;
                        msg.getDataInput().readUTF();
                        short itemId = msg.getDataInput().readShort();
                        byte itemType;
                        // Only type 7 with id 8 sets the special flag to 1; every other item
                        // passes 0 to showSingle.
                        if((itemType = msg.getDataInput().readByte()) == 7 && itemId == 8) {
                            special = 1;
                        }

                        short quantity = msg.getDataInput().readShort();
                        Equipment record = null;
                        Equipment item = null;
                        if(itemType == 7) {
                            record = (ItemRecord)Equipment.itemSlots.get((new StringBuffer()).append(itemId).toString());
                        }

                        if(record != null) {
                            byte variant = record.variant;
                            if(itemType != 3) {
                                variant = 5;
                            }

                            item = new Equipment(itemType, record.itemId, record.iconId, quantity, variant, record.enhanceLevel);
                        }

                        if(TradeState.instance == null) {
                            TradeState.instance = new TradeState();
                        }

                        // An item is only built for a type 7 id found in itemSlots; otherwise
                        // TradeState is created but nothing is shown.
                        if(item != null) {
                            TradeState.instance.showSingle(item, (byte)special);
                        }
                    } else if(action == 2) {
                        Game.showMessage(msg.getDataInput().readUTF());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Every message carries an action byte and a side byte, where side 0 is the player's own offer
     * and side 1 is the partner's. Action 0 opens the trade, 1 changes an offer, 3 and 4 set the
     * ready levels, 2 sets status text, 5 ends the trade and 6 shows a buff popup.
     */
    public final void handleTradeItem(SerialBuffer msg) {
        try {
            byte action = msg.getDataInput().readByte();
            byte side = msg.getDataInput().readByte();
            // Action 0 always builds its own window, so only the other actions need the on-demand
            // one.
            if(action != 0 && TradeWindow.instance == null) {
                TradeWindow.instance = new TradeWindow((byte)6, 1);
            }

            if(action == 0) {
                String partnerName = msg.getDataInput().readUTF();
                TradeWindow window = new TradeWindow((byte)6, 1);
                TradeWindow.instance = window;
                window.theirOffer.name = partnerName;
                window.phase = 0;
                // On pointer devices the first entry is preselected and its items are loaded;
                // otherwise the index stays -1 and setItems is skipped.
                if(Game.usePointer()) {
                    window.selectedIndex = 0;
                } else {
                    window.selectedIndex = -1;
                }

                if(window.selectedIndex >= 0) {
                    window.setItems(window.selectItem());
                }

                TradeWindow.instance.openFrom(Game.playerData);
            } else if(action == 1) {
                byte itemType = msg.getDataInput().readByte();
                if(itemType == 6) {
                    // type 6 carries a money amount instead of an item
                    int amount = msg.getDataInput().readInt();
                    // Money only updates side 0 or side 1; any other side value is ignored. The
                    // early return skips the item-change fields, which are not present for type 6.
                    if(side == 0) {
                        TradeWindow.instance.myOffer.offerMoney = amount;
                    } else if(side == 1) {
                        TradeWindow.instance.theirOffer.offerMoney = amount;
                    }
                    return;
                }

                // A change of 1 adds an item decoded by the reader for types 3, 7 or 4, and any
                // other type leaves item null, so nothing changes. A change of 0 builds a
                // placeholder that carries only the id, used to match the entries to remove.
                byte change = msg.getDataInput().readByte();
                Equipment item = null;
                if(change == 1) {
                    if(itemType == 3) {
                        item = readEquipItem(msg);
                    }

                    if(itemType == 7) {
                        item = readPotionItem(msg, false);
                    }

                    if(itemType == 4) {
                        item = readItem(msg, false, itemType);
                    }
                } else if(change == 0) {
                    short itemId = msg.getDataInput().readShort();
                    item = new Equipment(itemType, itemId, (short)0, (short)1, (byte)0, (byte)0);
                }

                if(item != null) {
                    TradeWindow window = TradeWindow.instance;
                    Actor2 offer;
                    // Here, unlike the money branch, any side value other than 0 is treated as the
                    // partner's offer.
                    if(side == 0) {
                        offer = window.myOffer;
                    } else {
                        offer = window.theirOffer;
                    }

                    if(change == 0) {
                        // Every entry matching both id and type is removed. The decrement makes
                        // the loop revisit the same index, so an entry that moves into it after a
                        // removal is also checked.
                        for(int i = 0; i < offer.offerList.size(); ++i) {
                            Equipment existing;
                            if((existing = (Equipment)offer.offerList.get(i)).itemId == item.itemId && existing.itemType == item.itemType) {
                                offer.offerList.remove(existing);
                                --i;
                            }
                        }
                    } else if(change == 1) {
                        offer.offerList.add(item);
                    }

                    // Only changes to the player's own offer call consumeSlots.
                    if(side == 0) {
                        window.consumeSlots();
                    }
                }
            } else if(action == 3) {
                // Level 1 is set by action 3 and level 2 by action 4. Only the player's own side
                // updates the buttons, to trade buttons at level 1 and confirm buttons at level 2.
                if(side == 0) {
                    TradeWindow.instance.myOffer.readyState = 1;
                    TradeWindow.instance.showTradeButtons();
                } else if(side == 1) {
                    TradeWindow.instance.theirOffer.readyState = 1;
                }
            } else if(action == 4) {
                if(side == 0) {
                    TradeWindow.instance.myOffer.readyState = 2;
                    TradeWindow.instance.showConfirmButtons();
                } else if(side == 1) {
                    TradeWindow.instance.theirOffer.readyState = 2;
                }
            } else if(action == 2) {
                String status = msg.getDataInput().readUTF();
                if(side == 0) {
                    TradeWindow.instance.myOffer.statusText = status;
                } else if(side == 1) {
                    TradeWindow.instance.theirOffer.statusText = status;
                }
            } else if(action == 5) {
                String text = msg.getDataInput().readUTF();
                // The player screen is closed before the message is shown, so the message appears
                // after the trade view is gone.
                Game.playerData.close();
                Game.showMessage(text);
            } else if(action == 6) {
                // Java evaluates arguments left to right, so the short is read before the string,
                // which matches the field order in the message.
                Buff.showPopup(msg.getDataInput().readShort(), (byte)4, msg.getDataInput().readUTF(), Texts.buffMessage, 0, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * A flag byte and a text are always read first. Flag 0 shows the text and stores an equipment
     * built from a following short, flag 1 closes the player screen when the chat panel is current
     * and then shows the text, and flag 2 only shows the text. Errors are ignored silently.
     */
    public static void handleSessionReply(SerialBuffer msg) {
        try {
            byte flag = msg.getDataInput().readByte();
            String text = msg.getDataInput().readUTF();
            if(flag == 0) {
                Game.showMessage(text);
                // The equipment id comes after the text, so it is read only after the message is
                // shown. Each flag-0 reply replaces the stored equipment.
                short equipId = msg.getDataInput().readShort();
                MapPane.sessionEquip = new Equipment((byte)4, (short)-1, equipId);
                // sessionReady is set only while the chat panel is the current scene; it is never
                // cleared here.
                if(Game.currentScene == Game.chatPanel) {
                    MapPane.sessionReady = true;
                }
            } else if(flag == 1) {
                if(Game.currentScene == Game.chatPanel) {
                    Game.playerData.close();
                }

                Game.showMessage(text);
            } else if(flag == 2) {
                Game.showMessage(text);
            }
        } catch (Exception ignored) {
        }

    }
}
