/*
 * Decodes server packets for the item upgrade dialog, the skin upgrade menu, the shop and
 * item-action menus, player trading and server notices, and pushes the decoded values into static
 * UI singletons such as UpgradePanel.current, UpgradePanel.itemSlots, UpgradeMenu.instance,
 * ShopWindow.instance, ItemActionPanel.instance and TradeWindow.instance. Each handler reads a
 * leading sub-type byte and branches on it, and each branch reads its fields from
 * buf.getDataInput() in a fixed sequence, so the read order must match the sender exactly. Most
 * branches that update a panel create it first if no panel exists yet, so packets that arrive
 * before the opening packet still have somewhere to write. UpgradePanel.itemSlots is shared by the
 * dial, skin and item-action handlers. Exceptions are caught inside each handler, so a malformed
 * packet stops decoding partway and leaves any state already written in place.
 */
package game6;

/**
 * Passes itself as the click listener for the cancel buttons of the confirmation scenes it opens,
 * and for the confirm button of the upgrade dial.
 */
public final class PacketHandler extends PacketHandler2 {

    public short selectedId = 0;
    public static byte lastType;
    /**
     * Set by upgrade-dial type 1 and skin type 4 packets just before a confirm or cancel scene is
     * shown; it holds the short read after the scene message.
     */
    private static short pendingId2;
    public static int lastValue;
    private static byte[] rawData;
    public static ListEntry[] entries;

    /**
     * Dispatches on the first byte: 7 opens a fresh panel, 4 loads the full panel contents, 5, 6
     * and 14 change one support slot, 2 and 3 store a result message, 1 asks for confirmation and
     * 0 only shows a message.
     */
    public final void handleUpgradeDial(ByteBuffer buf) {
        try {
            byte type = buf.getDataInput().readByte();
            new StringBuffer("nhan type upgrade dial =").append(type).toString();
            // Any type other than 7 makes sure a panel exists, so later writes to
            // UpgradePanel.current do not hit null. Type 7 is skipped here because it replaces the
            // panel anyway. Type 0 also creates a panel, even though it only shows a message.
            if (type != 7 && UpgradePanel.current == null) {
                UpgradePanel.current = new UpgradePanel((byte) 18, -1);

            }
            if (type == 0) {
                String msg = buf.getDataInput().readUTF();
                MainCanvas.showMessage(msg);
                return;
            } else if (type == 7) {

                // Type 7 always discards the current panel and opens a new one, rather than
                // reusing one created by an earlier packet.
                UpgradePanel.current = new UpgradePanel((byte) 18, -1);
                UpgradePanel.current.open(MainCanvas.playerData);
                return;

            } else if (type == 4) {

                // Slot 0 receives a one-count copy of the category-3 inventory item that matches
                // the id. If no such item is found, slot 0 keeps whatever it held before.
                short machineId = buf.getDataInput().readShort();
                Item source = Item.findByCategoryAndId((byte) 3, machineId, Player.inventory);
                if (source != null) {
                    Item copy = new Item((byte) 3, source.itemId, source.iconId, (short) 1,
                            source.vocation, source.enhanceLevel);
                    UpgradePanel.itemSlots[0] = copy;
                }

                byte slotCount = buf.getDataInput().readByte();
                // Material slots are filled from the end of the array backwards. With a 6-element
                // itemSlots and slotCount 2, i=1 writes index 5 and i=2 writes index 4. A count
                // equal to the array length would reach index 0 and overwrite the item copy, and a
                // larger count goes below zero and throws; the outer catch prints that exception.
                for (int i = 1; i <= slotCount; i++) {

                    short slotId = buf.getDataInput().readShort();
                    short slotQty = buf.getDataInput().readShort();
                    // The template comes from Item.cacheSub, keyed by the id written as a decimal
                    // string. The new slot takes its icon from the template and stores the
                    // received quantity in its level field.
                    EquipItem slotTemplate = (EquipItem) Item.cacheSub
                            .lookup(new StringBuffer().append(slotId).toString());
                    Item slot = new Item((byte) 7, slotTemplate.iconId, slotId);
                    slot.level = slotQty;
                    UpgradePanel.itemSlots[UpgradePanel.itemSlots.length - i] = slot;
                }

                // Three ints and a byte follow the slot list in this order. The byte becomes
                // maxPoints and is passed to setGains together with the ints. spentPoints and cost
                // are zeroed before selectCurrent, so values left from an earlier selection do not
                // carry over.
                int u1 = buf.getDataInput().readInt();
                int u2 = buf.getDataInput().readInt();
                int u3 = buf.getDataInput().readInt();
                byte bonus = buf.getDataInput().readByte();
                UpgradePanel.current.maxPoints = bonus;
                UpgradePanel.current.spentPoints = 0;
                UpgradePanel.current.cost = 0;
                UpgradePanel.setGains(bonus, u1, u2, u3);
                UpgradePanel.current.selectCurrent();
                return;
            } else if (type == 1) {

                // The message is shown with confirm (action 18) and cancel (action 1) buttons.
                // Both buttons use this handler as their listener, and the short that follows the
                // message is kept in pendingId2.
                String msg = buf.getDataInput().readUTF();
                pendingId2 = buf.getDataInput().readShort();
                ObjectList options = new ObjectList();
                options.add(new Button(Strings.confirm, 18, 0, this));
                options.add(new Button(Strings.cancel, 1, 0, this));
                MainCanvas.showScene(msg, options, false);
                return;
            } else if (type == 2) {

                String msg = buf.getDataInput().readUTF();
                // Type 2 and type 3 both store the message; they differ only in the state they
                // set, 1 here and 2 in the next branch.
                UpgradePanel.current.message = msg;
                UpgradePanel.current.state = 1;
                return;
            } else if (type == 3) {

                String msg = buf.getDataInput().readUTF();
                UpgradePanel.current.message = msg;
                UpgradePanel.current.state = 2;
                return;
            } else if (type == 5) {
                // Type 5 updates support slot 1. When bag is 0, the slot is cleared and
                // bonusDivisor is reset to 1. Otherwise the matching category-7 inventory item is
                // copied, and the flag byte is stored as its level.
                byte bag = buf.getDataInput().readByte();
                short machineId = buf.getDataInput().readShort();
                byte flag = buf.getDataInput().readByte();
                if (bag == 0) {
                    UpgradePanel.itemSlots[1] = null;
                    UpgradePanel.bonusDivisor = 1;
                } else {
                    Item source = Item.findByCategoryAndId((byte) 7, machineId, Player.inventory);
                    if (source != null) {
                        Item copy = new Item((byte) 7, source.itemId, source.iconId, (short) 1,
                                source.vocation, source.enhanceLevel);
                        copy.level = flag;
                        UpgradePanel.itemSlots[1] = copy;
                    }
                }

                // The cost byte is read in both cases, after the slot fields, so it must always be
                // present in the packet.
                UpgradePanel.current.cost = buf.getDataInput().readByte();
                UpgradePanel.current.selectCurrent();
                return;
            } else if (type == 6) {

                // Type 6 follows the same pattern as type 5, but for slot 2. It leaves
                // bonusDivisor unchanged, and its trailing byte goes into spentPoints instead of
                // cost.
                byte bag = buf.getDataInput().readByte();
                short machineId = buf.getDataInput().readShort();
                byte flag = buf.getDataInput().readByte();
                if (bag == 0) {
                    UpgradePanel.itemSlots[2] = null;

                } else {

                    Item source = Item.findByCategoryAndId((byte) 7, machineId, Player.inventory);
                    if (source != null) {
                        Item copy = new Item((byte) 7, source.itemId, source.iconId, (short) 1,
                                source.vocation, source.enhanceLevel);
                        copy.level = flag;
                        UpgradePanel.itemSlots[2] = copy;
                    }

                }

                byte loss = buf.getDataInput().readByte();
                UpgradePanel.current.spentPoints = loss;
                UpgradePanel.current.selectCurrent();
                new StringBuffer(" valueBaoHiem = ").append(UpgradePanel.current.spentPoints).toString();
                return;
            } else if (type == 14) {
                // Type 14 uses slot 3 and carries no flag byte and no trailing value; only the
                // slot and the selection are refreshed.
                byte bag = buf.getDataInput().readByte();
                short machineId = buf.getDataInput().readShort();
                if (bag == 0) {
                    UpgradePanel.itemSlots[3] = null;
                } else {
                    Item source = Item.findByCategoryAndId((byte) 7, machineId, Player.inventory);
                    if (source != null) {

                        Item copy = new Item((byte) 7, source.itemId, source.iconId, (short) 1,
                                source.vocation, source.enhanceLevel);
                        UpgradePanel.itemSlots[3] = copy;
                    }
                }

                UpgradePanel.current.selectCurrent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches skin-upgrade packets: 0 builds both lists and opens a new menu, 5 rebuilds the
     * lists without opening anything, 1 updates one slot and the money, 4 asks for confirmation, 3
     * stores a result and 6 sets mayMan.
     */
    public final void handleUpgradeSkin(ByteBuffer buf) {
        try {
            byte type = buf.getDataInput().readByte();
            new StringBuffer("nhan type upgrade skin =").append(type).toString();
            if (type == 0) {
                // The first byte after the type is read only to move past it; its value is never
                // used.
                buf.getDataInput().readByte();
                byte size = buf.getDataInput().readByte();
                new StringBuffer("size skin ").append(size).toString();
                ObjectList skinlist = new ObjectList();
                // Each skin record contains an id, a name, a description, a short and a byte, and
                // becomes a RewardSlot. vocation is reused as a marker: 4 with the equipped label
                // when itemId equals Player.selectedIndex, and 1 with the unequipped label
                // otherwise.
                for (int count = 0; count < size; count++) {
                    short idSkin = buf.getDataInput().readShort();
                    String nameSkin = buf.getDataInput().readUTF();
                    String nameDesSkin = buf.getDataInput().readUTF();
                    short num1 = buf.getDataInput().readShort();
                    byte hsd = buf.getDataInput().readByte();
                    new StringBuffer(String.valueOf(idSkin)).append(" ").append(nameSkin).append(" ").append(num1)
                            .append(" ").append(hsd)
                            .toString();
                    RewardSlot sr = new RewardSlot(idSkin, num1, nameSkin, nameDesSkin, null);
                    sr.hidden = false;
                    sr.enhanceLevel = hsd;
                    sr.addText(sr.description);
                    if (sr.itemId == Player.selectedIndex) {
                        sr.insertEntry(Strings.equippedLabel, (byte) 4);
                        sr.vocation = 4;
                    } else {
                        sr.insertEntry(Strings.unequippedLabel, (byte) 1);
                        sr.vocation = 1;
                    }
                    skinlist.add(sr);
                }
                byte sizedemo = buf.getDataInput().readByte();
                new StringBuffer("size da kham ").append(sizedemo).toString();
                ObjectList gemList = new ObjectList();
                // Each record is read in full before its category is checked, so records of
                // categories other than 4 and 7 are dropped without breaking the alignment of the
                // stream.
                for (int count = 0; count < sizedemo; count++) {
                    byte category = buf.getDataInput().readByte();
                    short itemID = buf.getDataInput().readShort();
                    short num1 = buf.getDataInput().readShort();
                    String nameIcal = buf.getDataInput().readUTF();
                    short nationId = buf.getDataInput().readShort();
                    new StringBuffer(String.valueOf(category)).append(" ").append(itemID).append(" ").append(num1)
                            .append(" ").append(nameIcal).append(" ")
                            .append(nationId).toString();
                    if (category == 4) {
                        GemItem gem = new GemItem(category, itemID, nationId, nameIcal, (byte) 0);
                        gem.level = num1;
                        gemList.add(gem);
                    } else if (category == 7) {
                        Item item = (EquipItem) Item.cacheSub.lookup(new StringBuffer().append(itemID).toString());
                        // itemID and the template icon id are narrowed to byte. An id of 200, for
                        // example, becomes -56 in the new EquipItem, while the cache lookup still
                        // uses "200".
                        Item it2 = new EquipItem((byte) 7, (byte) itemID, item.baseName, item.rarity, (byte) item.iconId, num1,
                                item.weight, item.power,
                                item.kind);
                        gemList.add(it2);
                    }
                }
                // Every type-0 packet replaces UpgradeMenu.instance, so the new menu's state does
                // not carry over from an earlier menu.
                UpgradeMenu.instance = new UpgradeMenu((byte) 22, -1, skinlist, gemList);
                UpgradeMenu.instance.open(MainCanvas.playerData);
            } else if (type == 1) {
                byte category = buf.getDataInput().readByte();
                short itemID = buf.getDataInput().readShort();
                byte statuUse = buf.getDataInput().readByte();
                byte pos = buf.getDataInput().readByte();
                byte del = buf.getDataInput().readByte();
                new StringBuffer("nhan upgrade skin ").append(category).append(" ").append(itemID).append(" ")
                        .append(statuUse).append(" posItem ").append(pos)
                        .append(" ").append(del).toString();
                // When del is 0, slot pos is cleared. Otherwise the item is looked up in
                // UpgradeMenu.skinList for category 105, and in UpgradeMenu.gemList for any other
                // category. pos is used as an index without a range check, so a value outside the
                // array throws.
                if (del == 0) {
                    UpgradePanel.itemSlots[pos] = null;
                } else {
                    Item upgradeItem = null;
                    if (category == 105) {
                        upgradeItem = Item.findByCategoryAndId(category, itemID, UpgradeMenu.skinList);
                    } else {
                        upgradeItem = Item.findByCategoryAndId(category, itemID, UpgradeMenu.gemList);
                    }
                    if (upgradeItem != null) {

                        // The slot receives a one-count copy whose flags hold the received usage
                        // byte. These slots are the same UpgradePanel.itemSlots array that the
                        // upgrade dial uses.
                        Item copy = new Item(category, upgradeItem.itemId, upgradeItem.iconId, (short) 1,
                                upgradeItem.vocation, upgradeItem.enhanceLevel);
                        copy.flags = statuUse;
                        UpgradePanel.itemSlots[pos] = copy;
                    }
                }
                // The three money values are read whether or not the slot changed. The refresh
                // calls need UpgradeMenu.instance from an earlier type 0; without it, the slot has
                // already been changed when the call throws.
                int i4 = buf.getDataInput().readInt();
                short j4 = buf.getDataInput().readShort();
                int k4 = buf.getDataInput().readInt();
                new StringBuffer("set money ").append(i4).append(" ").append(j4).append(" ").append(k4).toString();
                UpgradeMenu.setMoney(i4, j4, k4);
                UpgradeMenu.instance.refresh();
                UpgradeMenu.instance.refreshLayout();
            } else if (type == 4) {
                String msg = buf.getDataInput().readUTF();
                pendingId2 = buf.getDataInput().readShort();
                new StringBuffer(String.valueOf(pendingId2)).append(" ").append(msg).toString();
                ObjectList options = new ObjectList();
                // Here the confirm button (action 15) is handled by the skin menu itself, while
                // cancel still goes to this handler.
                options.add(new Button(Strings.confirm, 15, 0, UpgradeMenu.instance));
                options.add(new Button(Strings.cancel, 1, 0, this));
                MainCanvas.showScene(msg, options, false);
            } else if (type == 3) {
                byte num4 = buf.getDataInput().readByte();
                short itemID = buf.getDataInput().readShort();
                byte num1 = buf.getDataInput().readByte();
                String msg = buf.getDataInput().readUTF();
                new StringBuffer("ACTION_SUCC ").append(num4).append(" ").append(itemID).append(" ").append(num1)
                        .append(" ").append(msg).toString();
                UpgradeMenu.instance.message = msg;
                // A zero first byte sets state 1 and any other value sets state 2. The item id and
                // the other byte are read only so that the message can be reached.
                if (num4 == 0) {
                    UpgradeMenu.instance.state = 1;
                } else {
                    UpgradeMenu.instance.state = 2;
                }

            } else if (type == 5) {
                new StringBuffer("nhan type upgrade skin = ACTION_UPDATE_LIST").append(type).toString();
                // Type 5 has the same layout as type 0, but it only replaces the static lists,
                // which later type-1 lookups search. The open menu's lists are not rebuilt or
                // reopened here.
                buf.getDataInput().readByte();
                byte size = buf.getDataInput().readByte();
                new StringBuffer("size skin ").append(size).toString();
                ObjectList skinlist = new ObjectList();
                for (int count = 0; count < size; count++) {
                    short idSkin = buf.getDataInput().readShort();
                    String nameSkin = buf.getDataInput().readUTF();
                    String nameDesSkin = buf.getDataInput().readUTF();
                    short num1 = buf.getDataInput().readShort();
                    byte hsd = buf.getDataInput().readByte();
                    new StringBuffer(String.valueOf(idSkin)).append(" ").append(nameSkin).append(" ").append(num1)
                            .append(" ").append(hsd)
                            .toString();
                    RewardSlot sr = new RewardSlot(idSkin, num1, nameSkin, nameDesSkin, null);
                    sr.hidden = false;
                    sr.enhanceLevel = hsd;
                    sr.addText(sr.description);
                    if (sr.itemId == Player.selectedIndex) {
                        sr.insertEntry(Strings.equippedLabel, (byte) 4);
                        sr.vocation = 4;
                    } else {
                        sr.insertEntry(Strings.unequippedLabel, (byte) 1);
                        sr.vocation = 1;
                    }
                    skinlist.add(sr);
                }
                byte sizedemo = buf.getDataInput().readByte();
                new StringBuffer("size da kham ").append(sizedemo).toString();
                ObjectList gemList = new ObjectList();
                for (int count = 0; count < sizedemo; count++) {
                    byte category = buf.getDataInput().readByte();
                    short itemID = buf.getDataInput().readShort();
                    short num1 = buf.getDataInput().readShort();
                    String nameIcal = buf.getDataInput().readUTF();
                    short num5 = buf.getDataInput().readShort();
                    new StringBuffer(String.valueOf(itemID)).append(" ")
                            .append(num1).append(" ").append(nameIcal).append(" ").append(num5).toString();
                    if (category == 4) {
                        GemItem g = new GemItem(category, itemID, num5, nameIcal, (byte) 0);
                        g.level = num1;
                        gemList.add(g);
                    } else if (category == 7) {
                        Item item = (EquipItem) Item.cacheSub.lookup(new StringBuffer().append(itemID).toString());
                        Item it2 = new EquipItem((byte) 7, (byte) itemID, item.baseName, item.rarity, (byte) item.iconId, num1,
                                item.weight, item.power,
                                item.kind);
                        gemList.add(it2);
                    }
                }
                UpgradeMenu.skinList = skinlist;
                UpgradeMenu.gemList = gemList;
            } else if (type == 6) {
                // Type 6 carries a single byte, stored in mayMan of the current menu, which must
                // already exist.
                UpgradeMenu.instance.mayMan = buf.getDataInput().readByte();
                new StringBuffer("valueMayMan ").append(UpgradeMenu.instance.mayMan).toString();
            }
            new StringBuffer("DONE nhan type upgrade skin =").append(type).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sub-type 1 drives the shop window and sub-type 0 drives the item-action panel. Each has its
     * own try block, and those catch blocks do not print the exception.
     */
    public final void handleMenuPacket(ByteBuffer buf) {
        try {
            byte subType = buf.getDataInput().readByte();

            if (subType == 1) {
                try {
                    byte type2 = buf.getDataInput().readByte();
                    if (type2 == 0) {
                        String msg2 = buf.getDataInput().readUTF();
                        // The array length comes from a signed byte, so a value above 127 arrives
                        // negative and the allocation throws. Each entry starts as an empty Item,
                        // so records that cannot be resolved stay as placeholders instead of null.
                        Item[] items2 = new Item[buf.getDataInput().readByte()];
                        for (int i3 = 0; i3 < items2.length; i3++) {
                            items2[i3] = new Item();

                            short itemId1 = buf.getDataInput().readShort();
                            byte category1 = buf.getDataInput().readByte();
                            short qty1 = buf.getDataInput().readShort();

                            Item resolved2 = null;
                            // Only category-7 records are resolved, through the Item.cacheSub
                            // template. All other categories keep the empty placeholder.
                            if (category1 == 7) {
                                EquipItem proto2 = (EquipItem) Item.cacheSub
                                        .lookup(new StringBuffer().append(itemId1).toString());
                                resolved2 = proto2;
                            }
                            if (resolved2 != null) {
                                // vocation 5 is used for every category except 3, which keeps the
                                // template's own vocation.
                                byte vocFlag = 5;
                                if (category1 == 3) {
                                    vocFlag = resolved2.vocation;
                                }
                                items2[i3] = new Item(category1, resolved2.itemId, resolved2.iconId,
                                        qty1, vocFlag,
                                        resolved2.enhanceLevel);
                            }

                        }
                        // The shop window is created once and reused. Each type-0 list replaces
                        // its items and reopens it.
                        if (ShopWindow.instance == null) {
                            ShopWindow.instance = new ShopWindow();

                        }
                        ShopWindow.instance.setItems(msg2, items2);
                        ShopWindow.instance.open(MainCanvas.playerData);

                    } else if (type2 == 1) {

                        // Type 1 clears the current scene and then appends one item to the shop.
                        // flag2 is true only for item type 8 in category 7, and it is passed on as
                        // 1 in the second argument of addItem.
                        boolean flag2 = false;
                        MainCanvas.clearScene();
                        // The leading UTF string is read only to move past it.
                        buf.getDataInput().readUTF();
                        short itemType1 = buf.getDataInput().readShort();
                        byte itemCategory1 = buf.getDataInput().readByte();

                        if (itemType1 == 8 && itemCategory1 == 7) {
                            flag2 = true;
                        }

                        short count = buf.getDataInput().readShort();

                        Item proto2 = null;
                        Item resolved2 = null;
                        if (itemCategory1 == 7) {
                            proto2 = (EquipItem) Item.cacheSub.lookup(new StringBuffer().append(itemType1).toString());
                        }

                        if (proto2 != null) {
                            byte vocFlag = 5;
                            if (itemCategory1 == 3) {
                                vocFlag = proto2.vocation;
                            }
                            resolved2 = new Item(itemCategory1, proto2.itemId, proto2.iconId, count, vocFlag,
                                    proto2.enhanceLevel);
                        }

                        if (ShopWindow.instance == null) {
                            ShopWindow.instance = new ShopWindow();
                        }

                        if (resolved2 != null) {
                            ShopWindow.instance.addItem(resolved2, flag2 ? (byte) 1 : (byte) 0);
                        }

                    } else if (type2 == 2) {
                        String msg2 = buf.getDataInput().readUTF();
                        MainCanvas.showMessage(msg2);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (subType == 0) {
                try {
                    byte action = buf.getDataInput().readByte();
                    // Action 3 always builds and opens a fresh panel. Every other action creates a
                    // panel only if none exists, and does not open it.
                    if (action != 3 && ItemActionPanel.instance == null) {
                        ItemActionPanel.instance = new ItemActionPanel((byte) 0, -1);
                    }

                    if (action == 3) {
                        ItemActionPanel.instance = new ItemActionPanel((byte) 0, -1);
                        ItemActionPanel.instance.open(MainCanvas.playerData);
                        return;
                    } else if (action == 0) {

                        // In action 0, the first short is used as the id for the inventory lookup.
                        // The third field is passed in the position where other calls here pass a
                        // quantity.
                        short slotIndex = buf.getDataInput().readShort();
                        byte category = buf.getDataInput().readByte();
                        short itemId = buf.getDataInput().readShort();

                        Item copy = null;
                        Item entry = Item.findByCategoryAndId(category, slotIndex, Player.inventory);
                        if (entry != null) {
                            byte vocFlag = entry.vocation;
                            // As in the shop branch, only category 3 keeps the entry's vocation;
                            // every other category is forced to 5.
                            if (category != 3)
                                vocFlag = (byte) 5;
                            copy = new Item(category, entry.itemId, entry.iconId,
                                    itemId, vocFlag,
                                    entry.enhanceLevel);
                            // Slot 0 receives the item and slot 1 is cleared, which resets any
                            // result left from a previous action.
                            UpgradePanel.itemSlots[0] = copy;
                            UpgradePanel.itemSlots[1] = null;

                        }

                    } else if (action == 1) {

                        String msg = buf.getDataInput().readUTF();
                        // The message is stored before the lookup, so it is kept even when no
                        // matching inventory entry is found.
                        ItemActionPanel.instance.message = msg;

                        short slotIndex = buf.getDataInput().readShort();
                        byte category = buf.getDataInput().readByte();
                        short itemId = buf.getDataInput().readShort();

                        Item copy = null;
                        Item entry = Item.findByCategoryAndId(category, slotIndex, Player.inventory);
                        if (entry != null) {
                            byte vocFlag = entry.vocation;
                            if (category != 3)
                                vocFlag = (byte) 5;
                            copy = new Item(entry.category, entry.itemId, entry.iconId,
                                    itemId, vocFlag,
                                    entry.enhanceLevel);
                            // On a match, the copy goes into slot 1, is marked hasSocket and moves
                            // the panel to state 1. If nothing matches, slot 1 and the state are
                            // left unchanged.
                            UpgradePanel.itemSlots[1] = copy;
                            UpgradePanel.itemSlots[1].hasSocket = true;
                            ItemActionPanel.instance.state = 1;

                        }

                    } else if (action == 2) {

                        String msg = buf.getDataInput().readUTF();
                        MainCanvas.showMessage(msg);

                    }
                } catch (Exception ex) {

                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Every trade packet begins with a sub-type byte and a flag byte. Flag 0 refers to the own
     * side and flag 1 to the partner's side; any other flag value is ignored by the side-specific
     * branches.
     */
    public final void handleTradePacket(ByteBuffer buf) {
        try {
            byte subType = buf.getDataInput().readByte();
            byte flag = buf.getDataInput().readByte();

            // This lazy creation also covers sub-types 5 and 6, which never use the window
            // afterwards.
            if (subType != 0 && TradeWindow.instance == null) {
                TradeWindow.instance = new TradeWindow((byte) 6, 1);
            }

            if (subType == 0) {
                String msg = buf.getDataInput().readUTF();
                // Sub-type 0 always starts a new trade window, discarding the previous one, and
                // stores the partner name.
                TradeWindow.instance = new TradeWindow((byte) 6, 1);
                TradeWindow.instance.other.displayName = msg;
                TradeWindow.instance.tradeState = 0;

                // In pointer mode the first entry is preselected and its buttons are set;
                // otherwise nothing is selected (index -1) and no buttons are set.
                if (MainCanvas.isPointerMode()) {
                    TradeWindow.instance.selectedIndex = 0;
                } else {
                    TradeWindow.instance.selectedIndex = -1;
                }

                if (TradeWindow.instance.selectedIndex >= 0) {
                    TradeWindow.instance.setButtons(TradeWindow.instance.selectCurrent());
                }

                TradeWindow.instance.open(MainCanvas.playerData);
                return;

            } else if (subType == 1) {

                byte type2 = buf.getDataInput().readByte();
                // Money updates (type2 6) carry only an int and return before the action byte is
                // read.
                if (type2 == 6) {

                    int amount = buf.getDataInput().readInt();
                    if (flag == 0) {
                        TradeWindow.instance.self.money = amount;
                    } else if (flag == 1) {
                        TradeWindow.instance.other.money = amount;
                    }
                    return;
                }

                byte action = buf.getDataInput().readByte();
                Item resolved = null;
                // For action 1, the item reader is chosen by item type: 3 for equipment, 7 for
                // items, 4 for gems. Any other type leaves resolved null, so the packet changes
                // nothing.
                if (action == 1) {
                    if (type2 == 3) {

                        resolved = readEquipment(buf);
                    }
                    if (type2 == 7) {
                        resolved = readItem(buf, false);
                    }

                    if (type2 == 4) {
                        resolved = readGem(buf, false, type2);
                    }
                } else if (action == 0) {

                    // A removal carries only the id. The item built here exists only to match
                    // offered items by id and category.
                    short itemId = buf.getDataInput().readShort();
                    resolved = new Item(type2, itemId, (short) 0, (short) 1, (byte) 0, (byte) 0);

                }

                if (resolved != null) {
                    TradeWindow window = TradeWindow.instance;
                    // flag 0 is the own side of the trade, otherwise the partner's
                    TradeSide side;
                    if (flag == 0) {
                        side = window.self;
                    } else {
                        side = window.other;
                    }
                    if (action == 0) {
                        // action 0 takes every matching item out of the offer
                        for (int i = 0; i < side.offeredItems.size(); i++) {
                            Item existing = (Item) side.offeredItems.get(i);
                            if (existing.itemId == resolved.itemId && existing.category == resolved.category) {
                                side.offeredItems.remove(existing);
                                // Stepping the index back after a removal makes sure the element
                                // that moved into position i is still checked.
                                i--;
                            }
                        }
                    } else if (action == 1) {
                        side.offeredItems.add(resolved);
                    }
                    // Only the own side's offer needs refreshOffer; the partner's list is only
                    // changed in its data.
                    if (flag == 0) {
                        window.refreshOffer();
                    }
                    return;
                }

            } else if (subType == 3) {

                // Sub-type 3 sets offerState to 1 and sub-type 4 sets it to 2. On the own side,
                // these states also switch the visible buttons to the trade buttons or the add
                // buttons.
                if (flag == 0) {
                    TradeWindow.instance.self.offerState = 1;
                    TradeWindow.instance.showTradeButtons();

                } else if (flag == 1) {
                    TradeWindow.instance.other.offerState = 1;
                }
                return;

            } else if (subType == 4) {

                if (flag == 0) {
                    TradeWindow.instance.self.offerState = 2;
                    TradeWindow.instance.showAddButtons();
                } else if (flag == 1) {
                    TradeWindow.instance.other.offerState = 2;
                }
                return;

            } else if (subType == 2) {
                String msg = buf.getDataInput().readUTF();
                if (flag == 0) {
                    TradeWindow.instance.self.chatText = msg;
                } else if (flag == 1) {
                    TradeWindow.instance.other.chatText = msg;
                }
                return;

            } else if (subType == 5) {

                String msg = buf.getDataInput().readUTF();
                // Sub-type 5 resets the menu before showing the message, so the message is not
                // hidden behind the trade window.
                MainCanvas.playerData.resetMenu();
                MainCanvas.showMessage(msg);
                return;

            } else if (subType == 6) {
                // The short comes before the text. Both are passed to InventoryItem.showMessage
                // with kind 4 and the notice title.
                short cost2 = buf.getDataInput().readShort();
                String msg = buf.getDataInput().readUTF();
                InventoryItem.showMessage(cost2, (byte) 4, msg, Strings.notice, 0, 0);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows server notices. The title string is always read, but categories other than 0, 1 and 2
     * show nothing, and exceptions are dropped without printing.
     */
    public static void handleServerNotice(ByteBuffer buf) {
        try {
            byte category = buf.getDataInput().readByte();
            String noticeTitle = buf.getDataInput().readUTF();
            if (category == 0) {
                MainCanvas.showMessage(noticeTitle);

                // Category 0 also carries a short, which is stored as a category-4 item in
                // BaseTab.selectedItem. showFlag is set only while the login scene is current.
                short saleId = buf.getDataInput().readShort();
                BaseTab.selectedItem = new Item((byte) 4, (short) -1, saleId);
                if (MainCanvas.currentScene == MainCanvas.loginScene) {
                    BaseTab.showFlag = true;
                }
                return;
            }
            if (category == 1) {

                // On the login scene, the menu is reset before the message is shown; on other
                // scenes only the message is shown.
                if (MainCanvas.currentScene == MainCanvas.loginScene) {
                    MainCanvas.playerData.resetMenu();
                }
                MainCanvas.showMessage(noticeTitle);
                return;
            }
            if (category == 2) {

                MainCanvas.showMessage(noticeTitle);
                return;

            }
        } catch (Exception e) {
        }
    }

}
