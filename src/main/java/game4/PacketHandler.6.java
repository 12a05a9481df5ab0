/*
 * Decodes server packets for the upgrade dial, skin upgrade, action slot and merge menus, trading
 * and item notices. Each handler reads a leading mode byte and branches on it, reading the rest of
 * the packet field by field in the order the server wrote it. The branches fill shared static
 * state: the slot array UpgradeScreen.items and the static window instances of UpgradeScreen,
 * UpgradeWindow, ActionSlot, MergeWindow and TradeScreen. Because those objects are shared, later
 * packets of a feature rely on a window or list that an earlier packet created. Errors inside a
 * handler are caught there and never reach the caller.
 */
package game4;

public final class PacketHandler extends PacketHandler2 {

	public short sequence = 0;
    public static byte mode;
    /**
     * Holds the id sent with the latest confirmation dialog, from upgrade-dial mode 1 or skin mode
     * 4; each such packet overwrites it.
     */
    private static short lastId;
    public static int pendingCount = 0;
	private static byte[] buffer = null;
    public static SpriteImage[] slots;

    /**
     * Applies one upgrade-dial message: after the mode byte, the remaining fields differ per mode
     * and must be read exactly in this order for the stream to stay aligned.
     */
    public final void handleUpgradeDial(StreamBuffer packet) {
        try {
            byte actionMode = packet.getInput().readByte();
            new StringBuffer("nhan type upgrade dial =").append(actionMode).toString();
            // Mode 7 builds its own fresh screen, so it is excluded; every other mode may write to
            // UpgradeScreen.current and needs it to exist before the branches below.
            if (actionMode != 7 && UpgradeScreen.current == null) {
                UpgradeScreen.current = new UpgradeScreen((byte) 18, -1);
            }

            // Mode 0 only shows a text message; a screen created just above stays unopened.
            if (actionMode == 0) {
                MainCanvas.showMessage(packet.getInput().readUTF());
                return;
            }

            // Mode 7 replaces any existing screen object with a new one and opens it on the main
            // canvas.
            if (actionMode == 7) {
                UpgradeScreen.current = new UpgradeScreen((byte) 18, -1);
                UpgradeScreen.current.open(MainCanvas.canvas);
                return;
            }

            // Mode 4 sends the whole layout: main item id, material count, an id and amount per
            // material, then money type, cost, limit and effect count; all of these are read even
            // when the main item is not found in the inventory.
            if (actionMode == 4) {
                Equipment mainItem;
                if ((mainItem = Equipment.findItem((byte) 3, packet.getInput().readShort(), Player.inventory)) != null) {
                    // The slot gets a new category-3 object with quantity 1 built from the
                    // inventory item's fields, so it never shares the inventory instance.
                    Equipment mainCopy = new Equipment((byte) 3, mainItem.itemId, mainItem.spriteId, (short) 1, mainItem.tier, mainItem.enhanceLevel);
                    UpgradeScreen.items[0] = mainCopy;
                }
                byte materialCount = packet.getInput().readByte();
                // Materials fill the slot array from its end backwards
                for (int i = 1; i <= materialCount; i++) {
                    // The first material goes in the last index and each further one moves one
                    // step left; with an array of 6 and two materials they land at indices 5 and
                    // 4.
                    short materialId = packet.getInput().readShort();
                    short amount = packet.getInput().readShort();
                    Equipment baseItem = (EquipItem) Equipment.equipCache.get("" + materialId);
                    Equipment material;
                    (material = new Equipment((byte) 7, baseItem.spriteId, materialId)).x = amount;
                    UpgradeScreen.items[UpgradeScreen.items.length - i] = material;
                }
                int moneyType = packet.getInput().readInt();
                int moneyCost = packet.getInput().readInt();
                int limit = packet.getInput().readInt();
                byte effectCount = packet.getInput().readByte();
                // The effect count is stored as totalCost and also passed to setStats; statA and
                // statB are zeroed because modes 6 and 5 set them again for the new layout.
                UpgradeScreen.current.totalCost = effectCount;
                UpgradeScreen.current.statA = 0;
                UpgradeScreen.current.statB = 0;
                UpgradeScreen.setStats(effectCount, moneyType, moneyCost, limit);
                // Effects are recomputed after every slot or stat change, here and in modes 5, 6
                // and 14.
                UpgradeScreen.current.getSelectedEffects();
                return;
            }

            // Modes 2 and 3 carry the same single text field and differ only in the state they
            // set, 1 here and 2 below.
            if (actionMode == 2) {
                String msg = packet.getInput().readUTF();
                UpgradeScreen.current.message = msg;
                UpgradeScreen.current.state = 1;
                return;
            }

            if (actionMode == 3) {
                String msg = packet.getInput().readUTF();
                UpgradeScreen.current.message = msg;
                UpgradeScreen.current.state = 2;
                return;
            }

            if (actionMode == 1) {
                String title = packet.getInput().readUTF();
                // The id is kept in lastId while the dialog is shown.
                lastId = packet.getInput().readShort();
                ObjectList list = new ObjectList();
                // Both widgets report to this handler, with action codes 18 and 1.
                list.add(new Widget(Strings.aj, 18, 0, this));
                list.add(new Widget(Strings.e, 1, 0, this));
                MainCanvas.showDialog(title, list, false);
                return;
            }

            // Mode 5 sets or clears slot 1: command byte, item id, category byte, then a trailing
            // stat byte for statB.
            if (actionMode == 5) {
                byte command = packet.getInput().readByte();
                short itemId = packet.getInput().readShort();
                byte category = packet.getInput().readByte();

                // Id and category are read even when clearing, so the trailing stat byte is read
                // at the right position.
                if (command == 0) {
                    UpgradeScreen.items[1] = null;
                    // Only clearing slot 1 resets bonusDivisor, to 1; filling it leaves the
                    // divisor unchanged.
                    UpgradeScreen.bonusDivisor = 1;
                } else {
                    // The item is looked up as category 7 in the inventory; if it is missing the
                    // slot keeps its previous content but statB still updates.
                    Equipment item = Equipment.findItem((byte) 7, itemId, Player.inventory);
                    if (item != null) {
                        Equipment newItem = new Equipment((byte) 7, item.itemId, item.spriteId, (short) 1, item.tier, item.enhanceLevel);
                        newItem.x = category;
                        UpgradeScreen.items[1] = newItem;
                    }
                }

                UpgradeScreen.current.statB = packet.getInput().readByte();
                UpgradeScreen.current.getSelectedEffects();
                return;
            }

            // Mode 6 has the same layout as mode 5 but targets slot 2 and statA, and clearing does
            // not touch bonusDivisor.
            if (actionMode == 6) {
                byte command = packet.getInput().readByte();
                short itemId = packet.getInput().readShort();
                byte category = packet.getInput().readByte();

                if (command == 0) {
                    UpgradeScreen.items[2] = null;
                } else {
                    Equipment item = Equipment.findItem((byte) 7, itemId, Player.inventory);
                    if (item != null) {
                        Equipment newItem = new Equipment((byte) 7, item.itemId, item.spriteId, (short) 1, item.tier, item.enhanceLevel);
                        newItem.x = category;
                        UpgradeScreen.items[2] = newItem;
                    }
                }

                UpgradeScreen.current.statA = packet.getInput().readByte();
                UpgradeScreen.current.getSelectedEffects();
                new StringBuffer(" valueBaoHiem = ").append(UpgradeScreen.current.statA).toString();
                return;
            }

            // Mode 14 targets slot 3 and carries only the command byte and item id, with no
            // category byte and no stat byte.
            if (actionMode == 14) {
                byte command = packet.getInput().readByte();
                short itemId = packet.getInput().readShort();

                if (command == 0) {
                    UpgradeScreen.items[3] = null;
                } else {
                    Equipment item = Equipment.findItem((byte) 7, itemId, Player.inventory);
                    if (item != null) {
                        Equipment newItem = new Equipment((byte) 7, item.itemId, item.spriteId, (short) 1, item.tier, item.enhanceLevel);
                        UpgradeScreen.items[3] = newItem;
                    }
                }

                UpgradeScreen.current.getSelectedEffects();
                return;
            }

    } catch (Exception e) {
        // Fields already written before a read failure stay in place; nothing is rolled back.
        e.printStackTrace();
    }
}

    /**
     * Applies one skin-upgrade message to UpgradeWindow and the shared slot array; modes 0 and 5
     * send the same list layout, but only mode 0 creates and opens a window.
     */
    public final void handleUpgradeSkin(StreamBuffer packet) {
        try {
            byte actionMode = packet.getInput().readByte();
            new StringBuffer("nhan type upgrade skin =").append(actionMode).toString();
            if (actionMode == 0) {
                // A leading byte is read and dropped only to move the stream forward.
                packet.getInput().readByte();
                byte skinCount = packet.getInput().readByte();
                new StringBuffer("size skin ").append(skinCount).toString();
                ObjectList updateL1 = new ObjectList();

                // Each skin entry is: id short, name, description, skin id short, tier byte; a
                // count read as a negative byte yields no entries.
                for (byte i = 0; i < skinCount; i++) {
                   short tid = packet.getInput().readShort();
                   String itemName = packet.getInput().readUTF();
                   String itemDesc = packet.getInput().readUTF();
                   short skinId = packet.getInput().readShort();
                   byte tier = packet.getInput().readByte();
                    new StringBuffer(String.valueOf(tid)).append(" ").append(itemName).append(" ").append(skinId).append(" ").append(tier).toString();
                   Equipment rewardEq = new WheelItem(tid, skinId, itemName, itemDesc,null);
                    rewardEq.isCompact = false;
                    // The packet's tier goes into enhanceLevel, while the tier field itself is set
                    // just below to 4 or 1.
                    rewardEq.enhanceLevel = tier;
                    rewardEq.addDescription(rewardEq.description);
                    // The entry whose id equals Player.localId gets the Strings.dn line and tier
                    // 4; every other entry gets Strings.dl and tier 1.
                    if (rewardEq.itemId == Player.localId) {
                    	rewardEq.insertLine(Strings.dn, (byte) 4);
                    	rewardEq.tier = (byte) 4;
                    } else {
                    	rewardEq.insertLine(Strings.dl, (byte) 1);
                    	rewardEq.tier = (byte) 1;
                	}

                    updateL1.add(rewardEq);
                }

                // Each second-list entry is: category byte, id, level short, name, icon short; all
                // five fields are read for every entry, so categories other than 4 and 7 are
                // consumed and dropped.
                byte size2 = packet.getInput().readByte();
                new StringBuffer("size da kham ").append(size2).toString();
                ObjectList updateL2 = new ObjectList();
                for (int i = 0; i < size2; i++) {
                    byte category = packet.getInput().readByte();
                    short tid = packet.getInput().readShort();
                    short level = packet.getInput().readShort();
                    String itemName = packet.getInput().readUTF();
                    short itemIcon = packet.getInput().readShort();
                    new StringBuffer(String.valueOf(category)).append(" ").append(tid).append(" ").append(level).append(" ").append(itemName).append(" ").append(itemIcon).toString();
                    if (category == 4) {
                        // A category-4 entry becomes an ImageCache with the level stored in its x
                        // field.
                        ImageCache entry = new ImageCache(category, tid, itemIcon, itemName, (byte) 0);
                        entry.x = level;
                        updateL2.add(entry);
                    } else if (category == 7) {
                        // A category-7 entry is rebuilt from the cached template keyed by the
                        // decimal id string, with the level taken from the packet.
                        EquipItem baseItem = (EquipItem)Equipment.equipCache.get(""+tid);
                        updateL2.add(new EquipItem((byte) 7, (byte) tid,baseItem.name, baseItem.minLevel,
                        		(byte) baseItem.spriteId, level, baseItem.slotIndex, baseItem.attackBonus, baseItem.slot));
                    }
                }

                (UpgradeWindow.instance = new UpgradeWindow((byte) 22, -1, updateL1, updateL2)).open(MainCanvas.canvas);
                return;
            }

            // Mode 1 places or clears one item in UpgradeScreen.items at the index the server
            // sends, then reads three money values.
            if (actionMode == 1) {
                byte itemType = packet.getInput().readByte();
                short itemId = packet.getInput().readShort();
                byte flag = packet.getInput().readByte();
                byte slot = packet.getInput().readByte();
                byte cmd = packet.getInput().readByte();
                new StringBuffer("nhan upgrade skin ").append(itemType).append(" ").append(itemId).append(" ").append(flag).append(" posItem ").append(slot).append(" ").append(cmd).toString();
                if (cmd == 0) {
                    UpgradeScreen.items[slot] = null;
                } else {
                    Equipment src = null;
                    // Type 105 is looked up in leftItems and every other type in rightItems, so
                    // mode 0 or 5 must have loaded those lists first.
                    if (itemType == 105) {
                        src = Equipment.findItem(itemType, itemId, UpgradeWindow.leftItems);
                    } else {
                        src = Equipment.findItem(itemType, itemId, UpgradeWindow.rightItems);
                    }

                    if (src != null) {
                        // The slot copy has quantity 1 and carries the flag byte from the packet.
                        Equipment n= new Equipment(itemType, src.itemId, src.spriteId, (short) 1, src.tier, src.enhanceLevel);
                        n.flags = flag;
                        UpgradeScreen.items[slot] = n;
                    }
                 }

                // The three money values follow the item fields whether the slot was filled or
                // cleared.
                int mm = packet.getInput().readInt();
                short kh = packet.getInput().readShort();
                int bh = packet.getInput().readInt();
                new StringBuffer("set money ").append(mm).append(" ").append(kh).append(" ").append(bh).toString();

                UpgradeWindow.setMoney(mm,kh,bh);
                // UpgradeWindow.instance must already exist, normally from mode 0, before this
                // refresh.
                UpgradeWindow.instance.refresh();
                UpgradeWindow.instance.refreshButtons();
                return;
            }

            // Mode 4 shows a confirmation: the first widget, with code 15, reports to the upgrade
            // window, and the second, with code 1, to this handler.
            if (actionMode == 4) {
                String text = packet.getInput().readUTF();
                lastId = packet.getInput().readShort();
                new StringBuffer(String.valueOf(lastId)).append(" ").append(text).toString();
                ObjectList args = new ObjectList();
                args.add(new Widget(Strings.aj, 15, 0, UpgradeWindow.instance));
                args.add(new Widget(Strings.e, 1, 0, this));
                MainCanvas.showDialog(text, args, false);
                return;
            }

            // Mode 3 reads four fields, but only the text and position affect the window: position
            // 0 sets state 1 and any other value sets state 2.
            if (actionMode == 3) {
                byte position = packet.getInput().readByte();
                short itemId = packet.getInput().readShort();
                byte itemType = packet.getInput().readByte();
                String text = packet.getInput().readUTF();
                new StringBuffer("ACTION_SUCC ").append(position).append(" ").append(itemId).append(" ").append(itemType).append(" ").append(text).toString();
                UpgradeWindow.instance.message = text;
                if (position ==0)
                	UpgradeWindow.instance.state = 1;
                else
                	UpgradeWindow.instance.state = 2;

                return;
            }

            // Mode 5 rebuilds both lists with the mode 0 layout but only swaps them into the
            // static fields, without creating or opening a window.
            if (actionMode == 5) {
                new StringBuffer("nhan type upgrade skin = ACTION_UPDATE_LIST").append(actionMode).toString();
                packet.getInput().readByte();
                byte skinCount = packet.getInput().readByte();
                new StringBuffer("size skin ").append(skinCount).toString();
                ObjectList list = new ObjectList();
                for (byte i = 0; i < skinCount; i++) {
                    short tid = packet.getInput().readShort();
                    String itemName = packet.getInput().readUTF();
                    String itemDesc = packet.getInput().readUTF();
                    short skinId = packet.getInput().readShort();
                    byte tier = packet.getInput().readByte();
                    new StringBuffer(String.valueOf(tid)).append(" ").append(itemName).append(" ").append(skinId).append(" ").append(tier).toString();
                    Equipment rewardEq = new WheelItem(tid, skinId, itemName, itemDesc,null);
	                rewardEq.isCompact = false;
	                rewardEq.enhanceLevel = tier;
	                rewardEq.addDescription(rewardEq.description);
	                if (rewardEq.itemId == Player.localId) {
	                	rewardEq.insertLine(Strings.dn, (byte) 4);
	                	rewardEq.tier = (byte) 4;
	                } else {
	                	rewardEq.insertLine(Strings.dl, (byte) 1);
	                	rewardEq.tier = (byte) 1;
	            	}

                    list.add(rewardEq);
                }

                byte size2 = packet.getInput().readByte();

                new StringBuffer("size da kham ").append(size2).toString();
                ObjectList updateL2 = new ObjectList();
                for (int i = 0; i < size2; i++) {
                    byte category = packet.getInput().readByte();
                    short tid = packet.getInput().readShort();
                    short level = packet.getInput().readShort();
                    String itemName = packet.getInput().readUTF();
                    short itemIcon = packet.getInput().readShort();
                    new StringBuffer(String.valueOf(tid)).append(" ").append(level).append(" ").append(itemName).append(" ").append(itemIcon).toString();
                    if (category == 4) {
                        ImageCache entry = new ImageCache(category, tid, itemIcon, itemName, (byte) 0);
                        entry.x = level;
                        updateL2.add(entry);
                    } else if (category == 7) {
                        EquipItem baseItem = (EquipItem)Equipment.equipCache.get(""+tid);
                        updateL2.add(new EquipItem((byte) 7, (byte) tid,baseItem.name, baseItem.minLevel,
                        		(byte) baseItem.spriteId, level, baseItem.slotIndex, baseItem.attackBonus, baseItem.slot));
                    }
                }

               // Both lists are replaced whole, and later mode 1 lookups search these new lists.
               UpgradeWindow.leftItems = list;
               UpgradeWindow.rightItems = updateL2;

                return;
            }

            if (actionMode == 6) {
                // Mode 6 carries a single byte, stored as the window's statB.
                UpgradeWindow.instance.statB = packet.getInput().readByte();
                new StringBuffer("valueMayMan ").append(UpgradeWindow.instance.statB).toString();
                return;
            }



             // Unknown modes read nothing past the mode byte.
             new StringBuffer("DONE nhan type upgrade skin =").append(actionMode).toString();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Handles menu packets: category 0 drives the ActionSlot screen and the upgrade slots, and
     * category 1 drives the merge window; any other category is ignored, and outer errors return
     * silently.
     */
    public final void handleMenu(StreamBuffer packet) {
        try {
            final byte category = packet.getInput().readByte();
            switch (category) {
                case 0:
                    byte mode = packet.getInput().readByte();
                    // Mode 3 creates and opens its own instance, so only the other modes need one
                    // created here.
                    if (mode != 3 && ActionSlot.instance == null) {
                        ActionSlot.instance = new ActionSlot((byte) 0, -1);
                    }
                    if (mode == 0) {
                        short id = packet.getInput().readShort();
                        byte itemType = packet.getInput().readByte();
                        short quantity = packet.getInput().readShort();
                        Equipment equipItem = Equipment.findItem(itemType, id, Player.inventory);
                        if (equipItem != null) {
                            byte tier = equipItem.tier;
                            // Only category-3 items keep their own tier; every other type is shown
                            // with tier 5, so a type-7 item of tier 2 appears with tier 5.
                            if (itemType != 3) {
                                tier = 5;
                            }
                            // The quantity comes from the packet, not from the inventory stack,
                            // and slot 1 is cleared together with filling slot 0.
                            final Equipment target = new Equipment(itemType, equipItem.itemId, equipItem.spriteId, (short) quantity, tier, equipItem.enhanceLevel);
                            UpgradeScreen.items[0] = target;
                            UpgradeScreen.items[1] = null;
                        }
                        return;
                    }
                    // Mode 1 fills slot 1 as a hidden copy and sets the ActionSlot state to 1, but
                    // only when the inventory lookup succeeds; the title is set in either case.
                    if (mode == 1) {
                        String title = packet.getInput().readUTF();
                        ActionSlot.instance.title = title;
                        short id = packet.getInput().readShort();
                        byte itemType = packet.getInput().readByte();
                        short quantity = packet.getInput().readShort();
                        Equipment equipItem = Equipment.findItem(itemType, id, Player.inventory);
                        if (equipItem != null) {
                            byte tier = equipItem.tier;
                            if (itemType != 3) {
                                tier = 5;
                            }
                            // This copy takes its category from the inventory item rather than
                            // from the packet's type byte.
                            final Equipment target2 = new Equipment(equipItem.category, equipItem.itemId, equipItem.spriteId, (short) quantity, tier, equipItem.enhanceLevel);
                            UpgradeScreen.items[1] = target2;
                            UpgradeScreen.items[1].isHidden = true;
                            ActionSlot.instance.state = 1;
                        }
                        return;
                    }
                    if (mode == 3) {
                        (ActionSlot.instance = new ActionSlot((byte) 0, -1)).open(MainCanvas.canvas);
                        return;
                    }
                    if (mode == 2) {
                        String message = packet.getInput().readUTF();
                        MainCanvas.showMessage(message);
                        return;
                    }
                    return;

                case 1:
                    try {
                        byte subCategory = packet.getInput().readByte();
                        // Sub-category 0 sends a title and an item list for the merge window.
                        if (subCategory == 0) {
                            String title = packet.getInput().readUTF();
                            byte itemCount = packet.getInput().readByte();
                            Equipment[] items = new Equipment[itemCount];
                            for (int i = 0; i < itemCount; ++i) {
                                // Each element starts as an empty Equipment, so entries that
                                // cannot be resolved stay placeholders rather than null.
                                items[i] = new Equipment();
                                short id = packet.getInput().readShort();
                                byte itemType = packet.getInput().readByte();
                                short quantity = packet.getInput().readShort();
                                Equipment equipItem = null;
                                // Only type 7 is resolved, from the template cache, so any entry
                                // that reaches the copy below has type 7 and is given tier 5.
                                if (itemType == 7) {
                                    equipItem = (EquipItem) Equipment.equipCache.get("" + id);
                                }
                                if (equipItem != null) {
                                    byte tier = equipItem.tier;
                                    if (itemType != 3) {
                                        tier = 5;
                                    }
                                    items[i] = new Equipment(itemType, equipItem.itemId, equipItem.spriteId, (short) quantity, tier, equipItem.enhanceLevel);
                                }
                            }
                            if (MergeWindow.instance == null) {
                                MergeWindow.instance = new MergeWindow();
                            }
                            // The first open call loads the title and items, and the second shows
                            // the window on the canvas; the same instance is reused across
                            // packets.
                            MergeWindow.instance.open(title, items);
                            MergeWindow.instance.open(MainCanvas.canvas);
                            return;
                        }
                        // Sub-category 1 clears all screens first, drops a text field, and sets
                        // state 1 only for type 7 with id 8; the quantity is read after the id and
                        // type.
                        if (subCategory == 1) {
                            MainCanvas.clearScreens();
                            byte state = 0;
                            packet.getInput().readUTF();
                            short id = packet.getInput().readShort();
                            byte itemType = packet.getInput().readByte();
                            if (itemType == 7) {
                                if (id == 8) {
                                    state = 1;
                                } else {
                                    state = 0;
                                }
                            }
                            short quantity = packet.getInput().readShort();
                            Equipment equipItem = null;
                            Equipment target = null;
                            if (itemType == 7) {
                                equipItem = (EquipItem) Equipment.equipCache.get("" + id);
                            }
                            if (equipItem != null) {
                                byte tier = equipItem.tier;
                                if (itemType != 3) {
                                    tier = 5;
                                }
                                target = new Equipment(itemType, equipItem.itemId, equipItem.spriteId, (short) quantity, tier, equipItem.enhanceLevel);
                            }
                            if (MergeWindow.instance == null) {
                                MergeWindow.instance = new MergeWindow();
                            }
                            // The merge window opens with a single target only when the id
                            // resolved through the cache.
                            if (target != null) {
                                MergeWindow.instance.open(target, state);
                            }
                            return;
                        }
                        if (subCategory == 2) {
                            String message = packet.getInput().readUTF();
                            MainCanvas.showMessage(message);
                            return;
                        }
                    } catch (Exception e) {
                        // Errors in category 1 are printed here, while the outer catch below
                        // returns without printing.
                        e.printStackTrace();
                    }
                    return;

            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Handles trade packets: a mode byte, then a role byte where 0 targets the myPlayer side of
     * the screen and 1 the otherPlayer side.
     */
    public final void handleTrade(StreamBuffer packet) {
        try {
            byte mode = packet.getInput().readByte();
            byte role = packet.getInput().readByte();
            // Mode 0 always builds a fresh screen itself; other modes reuse the current one or
            // create it when missing.
            if (mode != 0 && TradeScreen.instance == null) {
                TradeScreen.instance = new TradeScreen((byte) 6, 1);
            }
            if (mode == 0) {
                final String username = packet.getInput().readUTF();
                TradeScreen.instance = new TradeScreen((byte) 6, 1);
                TradeScreen.instance.otherPlayer.playerName = username;
                TradeScreen.instance.offset = 0;
                // In keypad mode the first entry is preselected; otherwise the index is -1 and
                // setSelected is skipped.
                if (MainCanvas.isKeypadMode()) {
                    TradeScreen.instance.selectedIndex = 0;
                } else {
                    TradeScreen.instance.selectedIndex = -1;
                }
                if (TradeScreen.instance.selectedIndex >= 0) {
                    TradeScreen.instance.setSelected(TradeScreen.instance.getSelected());
                }
                TradeScreen.instance.open(MainCanvas.canvas);
                return;
            }
            if (mode == 1) {
                byte itemType = packet.getInput().readByte();
                // Item type 6 carries a gold amount as an int instead of an item, and no action
                // byte follows.
                if (itemType == 6) {
                    int value = packet.getInput().readInt();
                    if (role == 0) {
                        TradeScreen.instance.myPlayer.gold = value;
                    } else if (role == 1) {
                        TradeScreen.instance.otherPlayer.gold = value;
                    }
                    return;
                }
                byte action = packet.getInput().readByte();
                Equipment equipItem = null;
                // Action 1 adds an item read in full by the reader for its type (3, 7 or 4); other
                // types leave the item null and nothing changes.
                if (action == 1) {
                    if (itemType == 3) {
                        equipItem = readEquipment(packet);
                    }
                    if (itemType == 7) {
                        equipItem = readStackItem(packet, false);
                    }
                    if (itemType == 4) {
                        equipItem = readItem(packet, false, itemType);
                    }
                } else if (action == 0) {
                    // Action 0 sends only the id; the built object serves as a key matching by id
                    // and category.
                    short id = packet.getInput().readShort();
                    equipItem = new Equipment(itemType, id, (short) 0, (short) 1, (byte) 0, (byte) 0);
                }
                if (equipItem != null) {
                    TradeScreen screen = TradeScreen.instance;
                    TradeParty party;
                    if (role == 0) {
                        party = screen.myPlayer;
                    } else {
                        party = screen.otherPlayer;
                    }
                    if (action == 0) {
                        // Remove every offered item with the same id and category
                        for (int i = 0; i < party.items.size(); i++) {
                            Equipment offered;
                            if ((offered = (Equipment) party.items.get(i)).itemId == equipItem.itemId && offered.category == equipItem.category) {
                                party.items.remove(offered);
                                // Removing shifts the next item into index i, so the index steps
                                // back to check it again; for [A, A, B], removing A at 0 leaves
                                // [A, B] and index 0 is checked again.
                                i--;
                            }
                        }
                    } else if (action == 1) {
                        party.items.add(equipItem);
                    }
                    // Only changes to the local side refresh the screen's item display.
                    if (role == 0) {
                        screen.refreshItems();
                    }
                }
                return;
            }
            // Mode 3 sets a side's status to 1 and mode 4 sets it to 2; only the local side also
            // changes its buttons.
            if (mode == 3) {
                if (role == 0) {
                    TradeScreen.instance.myPlayer.status = 1;
                    TradeScreen.instance.resetButtons();
                } else if (role == 1) {
                    TradeScreen.instance.otherPlayer.status = 1;
                }
                return;
            }
            if (mode == 4) {
                if (role == 0) {
                    TradeScreen.instance.myPlayer.status = 2;
                    TradeScreen.instance.showLockedButtons();
                } else if (role == 1) {
                    TradeScreen.instance.otherPlayer.status = 2;
                }
                return;
            }
            // Mode 2 stores a text message on the chosen side.
            if (mode == 2) {
                String message = packet.getInput().readUTF();
                if (role == 0) {
                    TradeScreen.instance.myPlayer.message = message;
                } else if (role == 1) {
                    TradeScreen.instance.otherPlayer.message = message;
                }
                return;
            }
            if (mode == 5) {
                String msg = packet.getInput().readUTF();
                // Mode 5 refreshes the canvas before showing the closing message.
                MainCanvas.canvas.refresh();
                MainCanvas.showMessage(msg);
                return;
            }
            if (mode == 6) {
                final short part = packet.getInput().readShort();
                final String nation = packet.getInput().readUTF();

                // Mode 6 passes the packet's short and text to Player2.showItemMessage with type 4
                // and the Strings.cE label.
                Player2.showItemMessage(part, (byte) 4, nation, Strings.cE, 0, 0);
                return;
            }
            return;

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Handles item notices: a state byte and a message are always read before branching on the
     * state.
     */
    public static void handleNotice2(StreamBuffer packet) {
        try {
            byte state = packet.getInput().readByte();
            final String message = packet.getInput().readUTF();
            if (state == 0) {
                MainCanvas.showMessage(message);
                // The template id follows the message; the pending item is always replaced, but
                // itemReady is set only while the current world is in the ready state.
                short templateId = packet.getInput().readShort();
                TabBase.pendingItem = new Equipment((byte) 4, (short) -1, templateId);
                if (MainCanvas.currentWorld == MainCanvas.stateReady) {
                    TabBase.itemReady = true;
                }
                return;
            }
            if (state == 1) {
                // State 1 refreshes the canvas only in the ready state, then shows the message in
                // any state.
                if (MainCanvas.currentWorld == MainCanvas.stateReady) {
                    MainCanvas.canvas.refresh();
                }
                MainCanvas.showMessage(message);
                return;
            }
            if (state == 2) {
                MainCanvas.showMessage(message);
                return;
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

}
