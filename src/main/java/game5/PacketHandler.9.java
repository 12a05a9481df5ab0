package unnamed;

/**
 * Handles incoming server messages.
 */
public final class PacketHandler extends PacketHandlerBase {

    public short index = 0;
    public static byte mode;

    // Code received with the last confirmation prompt
    private static short lastCode;

    public static int count;

    private static byte[] buffer;

    public static ResourceLoader[] slots;

    /**
     * Reads one upgrade-dialog message: a type byte, then fields that depend on the type. Every
     * field of a message must be read in the order the server sends it, even when the value ends
     * up unused. Otherwise the following fields are read at the wrong offset. Any exception is
     * printed and the rest of the message is dropped.
     */
    public final void handleUpgradeDial(PacketReader reader) {
        try {
            byte type = reader.input().readByte();
            (new StringBuffer("nhan type upgrade dial =")).append(type).toString();
            // Every type except 7 may dereference UpgradeScreen.instance further down, so a hidden
            // instance is created here when none exists yet. Type 7 is skipped because it always
            // builds a fresh instance of its own.
            if (type != 7 && UpgradeScreen.instance == null) {
                UpgradeScreen.instance = new UpgradeScreen((byte) 18, -1);
            }
            if (type == 0) {
                MainGameCanvas.showMessage(reader.input().readUTF());
            } else if (type == 7) {
                // Type 7 replaces any existing screen, so items and costs left from an earlier
                // dial are not carried over through the instance fields.
                UpgradeScreen.instance = new UpgradeScreen((byte) 18, -1);
                UpgradeScreen.instance.show(MainGameCanvas.display);
            } else if (type == 4) {
                Item baseItem;
                // The short is read inside the lookup, so it is consumed even when the item is not
                // in the inventory. In that case slot 0 keeps whatever it held before.
                if ((baseItem = Item.find((byte) 3, reader.input().readShort(), PlayerUnit.inventory)) != null) {
                    // Builds a display copy with amount 1 rather than putting the inventory entry
                    // itself into the screen.
                    Item item = new Item((byte) 3, baseItem.kind, baseItem.code, (short) 1, baseItem.slot, baseItem.quality);
                    UpgradeScreen.items[0] = item;
                }
                byte materialCount = reader.input().readByte();
                // Materials fill the items array from the end. With an array of length 5 and two
                // materials, the first goes to index 4 and the second to index 3. A count larger
                // than the array runs off the front and ends in the catch.
                for (int i = 1; i <= materialCount; i++) {
                    short materialId = reader.input().readShort();
                    short amount = reader.input().readShort();
                    // The registry is keyed by the decimal text of the id, so 12 is looked up as
                    // "12". An unknown id leaves itemDef null, and the next line throws.
                    Item itemDef = (ItemDef) Item.registry.get((new StringBuffer()).append(materialId).toString());
                    Item material;
                    (material = new Item((byte) 7, itemDef.code, materialId)).amount = amount;
                    UpgradeScreen.items[UpgradeScreen.items.length - i] = material;
                }
                int cost1 = reader.input().readInt();
                int cost2 = reader.input().readInt();
                int cost3 = reader.input().readInt();
                // The base cost arrives after the three cost ints. Both bonuses are reset to 0 so
                // that values from an earlier selection do not add to the new one.
                byte baseCost = reader.input().readByte();
                UpgradeScreen.instance.baseCost = baseCost;
                UpgradeScreen.instance.bonusBase = 0;
                UpgradeScreen.instance.bonusOffset = 0;
                UpgradeScreen.setCosts(baseCost, cost1, cost2, cost3);
                UpgradeScreen.instance.refreshSelection();
            } else if (type == 1) {
                String text = reader.input().readUTF();
                // Kept in lastCode so that the confirm widget can send back the code that came
                // with this prompt. A later prompt overwrites it.
                lastCode = reader.input().readShort();
                ObjectList options = new ObjectList();
                // The confirm action id 18 is routed to this handler, and cancel uses id 1.
                options.add(new Widget(Strings.confirmLabel, 18, 0, this));
                options.add(new Widget(Strings.cancelLabel, 1, 0, this));
                MainGameCanvas.showMenu(text, options, false);
            } else if (type == 2) {
                String text = reader.input().readUTF();
                UpgradeScreen.instance.message = text;
                // State 1 goes with the message of type 2 and state 2 with type 3. Both messages
                // are stored in the same field.
                UpgradeScreen.instance.state = 1;
            } else if (type == 3) {
                String text = reader.input().readUTF();
                UpgradeScreen.instance.message = text;
                UpgradeScreen.instance.state = 2;
            } else if (type == 5) {
                // The present flag, id and amount are always read, even when present is 0, to keep
                // the stream aligned.
                byte present = reader.input().readByte();
                short itemId = reader.input().readShort();
                byte amount = reader.input().readByte();
                if (present == 0) {
                    UpgradeScreen.items[1] = null;
                    // Clearing slot 1 also resets upgradeDivisor to 1. Setting the slot leaves the
                    // divisor as it was.
                    UpgradeScreen.upgradeDivisor = 1;
                } else {
                    Item found;
                    if ((found = Item.find((byte) 7, itemId, PlayerUnit.inventory)) != null) {
                        Item item;
                        (item = new Item((byte) 7, found.kind, found.code, (short) 1, found.slot, found.quality)).amount = amount;
                        UpgradeScreen.items[1] = item;
                    }
                }
                // The trailing byte is read in both branches and becomes the screen's bonusOffset
                // before the selection is recomputed.
                UpgradeScreen.instance.bonusOffset = reader.input().readByte();
                UpgradeScreen.instance.refreshSelection();
            } else if (type == 6) {
                byte present = reader.input().readByte();
                short itemId = reader.input().readShort();
                byte amount = reader.input().readByte();
                if (present == 0) {
                    // Slot 2 is handled like slot 1, but it feeds bonusBase and there is no
                    // divisor to reset.
                    UpgradeScreen.items[2] = null;
                } else {
                    Item found;
                    if ((found = Item.find((byte) 7, itemId, PlayerUnit.inventory)) != null) {
                        Item item;
                        (item = new Item((byte) 7, found.kind, found.code, (short) 1, found.slot, found.quality)).amount = amount;
                        UpgradeScreen.items[2] = item;
                    }
                }
                UpgradeScreen.instance.bonusBase = reader.input().readByte();
                UpgradeScreen.instance.refreshSelection();
                (new StringBuffer(" valueBaoHiem = ")).append(UpgradeScreen.instance.bonusBase).toString();
            } else {
                // Unknown types return without reading anything further. The rest of their payload
                // is left unread.
                if (type != 14) {
                    return;
                }

                // Type 14 has no amount byte, unlike types 5 and 6. The item placed in slot 3
                // always has amount 1.
                byte present = reader.input().readByte();
                short itemId = reader.input().readShort();
                if (present == 0) {
                    UpgradeScreen.items[3] = null;
                } else {
                    Item found;
                    if ((found = Item.find((byte) 7, itemId, PlayerUnit.inventory)) != null) {
                        Item item = new Item((byte) 7, found.kind, found.code, (short) 1, found.slot, found.quality);
                        UpgradeScreen.items[3] = item;
                    }
                }
                UpgradeScreen.instance.refreshSelection();
            }
        } catch (Exception exception) {
            Exception exception1 = exception;
            exception.printStackTrace();
        }
    }

    /**
     * Reads one skin-upgrade message. As with the dial, the reads must follow the server's field
     * order, and any exception is printed and ends handling.
     */
    public final void handleUpgradeSkin(PacketReader reader) {
        try {
            byte type = reader.input().readByte();
            (new StringBuffer("nhan type upgrade skin =")).append(type).toString();
            if (type == 0) {
                // This leading byte is read and discarded, and is needed only for alignment.
                reader.input().readByte();
                byte skinCount = reader.input().readByte();
                (new StringBuffer("size skin ")).append(skinCount).toString();
                ObjectList skins = new ObjectList();
                for (int i = 0; i < skinCount; i++) {
                    short id = reader.input().readShort();
                    String name = reader.input().readUTF();
                    String description = reader.input().readUTF();
                    short sprite = reader.input().readShort();
                    byte quality = reader.input().readByte();
                    (new StringBuffer(String.valueOf(id))).append(" ").append(name).append(" ").append(sprite).append(" ").append((int) quality).toString();
                    Item skin;
                    (skin = new SkinItem(id, sprite, name, description, null)).whisperEnabled = false;
                    skin.quality = quality;
                    skin.setIcon(skin.iconIndex);
                    // Skins that match the player's weapon kind go to slot 4 with the weapon
                    // label. All other skins go to slot 1 with the hat label.
                    if (skin.kind == PlayerUnit.weaponKind) {
                        skin.setSlotLabel(Strings.weaponSlotName, (byte) 4);
                        skin.slot = 4;
                    } else {
                        skin.setSlotLabel(Strings.hatSlotName, (byte) 1);
                        skin.slot = 1;
                    }
                    skins.add(skin);
                }
                byte gemCount = reader.input().readByte();
                (new StringBuffer("size da kham ")).append(gemCount).toString();
                ObjectList gems = new ObjectList();
                for (int i = 0; i < gemCount; i++) {
                    byte kind = reader.input().readByte();
                    short id = reader.input().readShort();
                    short amount = reader.input().readShort();
                    String name = reader.input().readUTF();
                    short sprite = reader.input().readShort();
                    (new StringBuffer(String.valueOf(kind))).append(" ").append(id).append(" ").append(amount).append(" ").append(name).append(" ").append(sprite).toString();
                    // Only kinds 4 and 7 produce an entry. Any other kind still has all five
                    // fields read, so the loop stays aligned, but it adds nothing.
                    if (kind == 4) {
                        GemItem gemItem;
                        (gemItem = new GemItem(kind, id, sprite, name, (byte) 0)).amount = amount;
                        gems.add(gemItem);
                    } else if (kind == 7) {
                        // A kind-7 id missing from the registry gives a null itemDef, and the
                        // following constructor call throws.
                        Item itemDef = (ItemDef) Item.registry.get((new StringBuffer()).append((int) id).toString());
                        // The id and code are cast to byte here. Values above 127 would wrap to
                        // negative numbers.
                        gems.add(new ItemDef((byte) 7, (byte) id, itemDef.price, itemDef.weight, (byte) itemDef.code, amount, itemDef.durability, itemDef.rarity, itemDef.extra));
                    }
                }
                (UpgradeWindow.instance = new UpgradeWindow((byte) 22, -1, skins, gems)).show(MainGameCanvas.display);
            } else if (type == 1) {
                byte category = reader.input().readByte();
                short id = reader.input().readShort();
                byte stack = reader.input().readByte();
                byte position = reader.input().readByte();
                byte present = reader.input().readByte();
                (new StringBuffer("nhan upgrade skin ")).append(category).append(" ").append(id).append(" ").append(stack).append(" posItem ").append(position).append(" ").append(present).toString();
                // Position indexes UpgradeScreen.items directly. A position outside the array
                // throws and ends in the catch.
                if (present == 0) {
                    UpgradeScreen.items[position] = null;
                } else {
                    Item found;
                    // Category 105 is looked up in the skin list and every other category in the
                    // gem list. Both lists come from the last type 0 or type 5 message.
                    if (category == 105)
                        found = Item.find(category, id, UpgradeWindow.skinList);
                    else
                        found = Item.find(category, id, UpgradeWindow.gemList);
                    if (found != null) {
                        Item item;
                        (item = new Item(category, found.kind, found.code, (short) 1, found.slot, found.quality)).stack = stack;
                        UpgradeScreen.items[position] = item;
                    }
                }
                // The three money values are read even when the item lookup failed. The middle
                // value is a short.
                int money1 = reader.input().readInt();
                short money2 = reader.input().readShort();
                int money3 = reader.input().readInt();
                (new StringBuffer("set money ")).append(money1).append(" ").append(money2).append(" ").append(money3).toString();
                UpgradeWindow.setMoney(money1, money2, money3);
                UpgradeWindow.instance.refreshSelection();
                UpgradeWindow.instance.refreshLayout();
            } else if (type == 4) {
                String text = reader.input().readUTF();
                lastCode = reader.input().readShort();
                (new StringBuffer(String.valueOf((int) lastCode))).append(" ").append(text).toString();
                ObjectList options = new ObjectList();
                // Confirm is routed to UpgradeWindow.instance with id 15, while cancel stays with
                // this handler. The window therefore has to exist before this prompt arrives.
                options.add(new Widget(Strings.confirmLabel, 15, 0, UpgradeWindow.instance));
                options.add(new Widget(Strings.cancelLabel, 1, 0, this));
                MainGameCanvas.showMenu(text, options, false);
            } else if (type == 3) {
                byte result = reader.input().readByte();
                short id = reader.input().readShort();
                byte value = reader.input().readByte();
                String text = reader.input().readUTF();
                (new StringBuffer("ACTION_SUCC ")).append(result).append(" ").append(id).append(" ").append(value).append(" ").append(text).toString();
                UpgradeWindow.instance.message = text;
                // Result 0 maps to state 1, and any other result maps to state 2.
                if (result == 0)
                    UpgradeWindow.instance.state = 1;
                else
                    UpgradeWindow.instance.state = 2;
            } else if (type == 5) {
                (new StringBuffer("nhan type upgrade skin = ACTION_UPDATE_LIST")).append(type).toString();
                // This is the same layout as type 0, but only the window's lists are replaced. The
                // window is not recreated or shown, and nothing is refreshed here.
                reader.input().readByte();
                byte skinCount = reader.input().readByte();
                (new StringBuffer("size skin ")).append(skinCount).toString();
                ObjectList skins = new ObjectList();
                for (int i = 0; i < skinCount; i++) {
                    short id = reader.input().readShort();
                    String name = reader.input().readUTF();
                    String description = reader.input().readUTF();
                    short sprite = reader.input().readShort();
                    byte quality = reader.input().readByte();
                    (new StringBuffer(String.valueOf(id))).append(" ").append(name).append(" ").append(sprite).append(" ").append((int) quality).toString();
                    Item skin;
                    (skin = new SkinItem(id, sprite, name, description, null)).whisperEnabled = false;
                    skin.quality = quality;
                    skin.setIcon(skin.iconIndex);
                    if (skin.kind == PlayerUnit.weaponKind) {
                        skin.setSlotLabel(Strings.weaponSlotName, (byte) 4);
                        skin.slot = 4;
                    } else {
                        skin.setSlotLabel(Strings.hatSlotName, (byte) 1);
                        skin.slot = 1;
                    }
                    skins.add(skin);
                }

                byte gemCount = reader.input().readByte();
                (new StringBuffer("size da kham ")).append(gemCount).toString();
                ObjectList gems = new ObjectList();
                for (int i = 0; i < gemCount; i++) {
                    byte kind = reader.input().readByte();
                    short id = reader.input().readShort();
                    short amount = reader.input().readShort();
                    String name = reader.input().readUTF();
                    short sprite = reader.input().readShort();
                    (new StringBuffer(String.valueOf(id))).append(" ").append(amount).append(" ").append(name).append(" ").append(sprite).toString();
                    if (kind == 4) {
                        GemItem gemItem;
                        (gemItem = new GemItem(kind, id, sprite, name, (byte) 0)).amount = amount;
                        gems.add(gemItem);
                    } else if (kind == 7) {
                        Item itemDef = (ItemDef) Item.registry.get((new StringBuffer()).append((int) id).toString());
                        gems.add(new ItemDef((byte) 7, (byte) id, itemDef.price, itemDef.weight, (byte) itemDef.code, amount, itemDef.durability, itemDef.rarity, itemDef.extra));
                    }
                }

                // The lists are assigned only after both have been read completely. A failure
                // partway through therefore leaves the previous lists in place.
                UpgradeWindow.skinList = skins;
                UpgradeWindow.gemList = gems;
            } else if (type == 6) {
                // This assumes that a type 0 message has already created UpgradeWindow.instance.
                UpgradeWindow.instance.bonusOffset = reader.input().readByte();
                (new StringBuffer("valueMayMan ")).append(UpgradeWindow.instance.bonusOffset).toString();
            }

            (new StringBuffer("DONE nhan type upgrade skin =")).append((int) type).toString();
            return;
        } catch (Exception exception) {
            Exception exception1 = exception;
            exception.printStackTrace();
        }
    }

    /**
     * Type 0 drives the slot dialog, type 1 the merge window.
     */
    public final void handleItemSlotUpdate(PacketReader reader) {
        // Type 0 drives the slot dialog and type 1 the merge window. An exception in either part
        // is swallowed without any output.
        try {
            byte type = reader.input().readByte();
            if (type == 0) {
                try {
                    byte action = reader.input().readByte();
                    // Every action except 3 may touch Slot.instance, so a hidden one is created
                    // when it is missing. Action 3 builds and shows its own.
                    if (action != 3 && Slot.instance == null)
                        Slot.instance = new Slot((byte) 0, -1);
                    if (action == 0) {
                        short id = reader.input().readShort();
                        byte category = reader.input().readByte();
                        short amount = reader.input().readShort();
                        Item found;
                        if ((found = Item.find(category, id, PlayerUnit.inventory)) != null) {
                            byte slot = found.slot;
                            // Only category 3 keeps the item's own slot. Every other category is
                            // displayed in slot 5.
                            if (category != 3)
                                slot = 5;
                            Item item = new Item(category, found.kind, found.code, amount, slot, found.quality);
                            UpgradeScreen.items[0] = item;
                            // Choosing a new first item clears the second slot, so a leftover
                            // result does not stay paired with it.
                            UpgradeScreen.items[1] = null;
                            return;
                        }
                    } else if (action == 1) {
                        String text = reader.input().readUTF();
                        Slot.instance.message = text;
                        short id = reader.input().readShort();
                        byte category = reader.input().readByte();
                        short amount = reader.input().readShort();
                        Item found;
                        if ((found = Item.find(category, id, PlayerUnit.inventory)) != null) {
                            byte slot = found.slot;
                            if (category != 3)
                                slot = 5;
                            // Unlike action 0, the category is taken from the found inventory item
                            // rather than from the message.
                            Item item = new Item(found.category, found.kind, found.code, amount, slot, found.quality);
                            UpgradeScreen.items[1] = item;
                            UpgradeScreen.items[1].equipped = true;
                            Slot.instance.state = 1;
                            return;
                        }
                    } else {
                        if (action == 3) {
                            (Slot.instance = new Slot((byte) 0, -1)).show(MainGameCanvas.display);
                            return;
                        }
                        if (action == 2) {
                            MainGameCanvas.showMessage(reader.input().readUTF());
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Any read failure in the slot dialog ends silently, without printing the
                    // error.
                    return;
                }
            } else if (type == 1) {
                try {
                    byte action = reader.input().readByte();
                    if (action == 0) {
                        String text = reader.input().readUTF();
                        byte itemCount = reader.input().readByte();
                        // Each entry starts as an empty Item. Ids of category 7 that are not in
                        // the registry, and entries of any other category, stay empty rather than
                        // null.
                        Item[] items = new Item[itemCount];
                        for (int i = 0; i < itemCount; i++) {
                            items[i] = new Item();
                            short id = reader.input().readShort();
                            byte category = reader.input().readByte();
                            short amount = reader.input().readShort();
                            Item itemDef = null;
                            if (category == 7)
                                itemDef = (ItemDef) Item.registry.get((new StringBuffer()).append((int) id).toString());
                            if (itemDef != null) {
                                byte slot = itemDef.slot;
                                if (category != 3)
                                    slot = 5;
                                items[i] = new Item(category, itemDef.kind, itemDef.code, amount, slot, itemDef.quality);
                            }
                        }
                        // The merge window is created once and reused between messages.
                        if (MergeWindow.instance == null)
                            MergeWindow.instance = new MergeWindow();
                        MergeWindow.instance.setItems(text, items);
                        MergeWindow.instance.show(MainGameCanvas.display);
                        return;
                    }
                    if (action == 1) {
                        // The open dialog is cleared before the result is shown. The leading
                        // string is read and dropped.
                        MainGameCanvas.clearDialog();
                        boolean flag = false;
                        reader.input().readUTF();
                        short id = reader.input().readShort();
                        byte category = reader.input().readByte();
                        // Category 7 with id 8 is passed to showResult as flag 1, and everything
                        // else as 0.
                        if (category == 7 && id == 8)
                            flag = true;
                        short amount = reader.input().readShort();
                        Item itemDef = null;
                        Item result = null;
                        if (category == 7)
                            itemDef = (ItemDef) Item.registry.get((new StringBuffer()).append((int) id).toString());
                        if (itemDef != null) {
                            byte slot = itemDef.slot;
                            if (category != 3)
                                slot = 5;
                            result = new Item(category, itemDef.kind, itemDef.code, amount, slot, itemDef.quality);
                        }
                        if (MergeWindow.instance == null)
                            MergeWindow.instance = new MergeWindow();
                        // When the result cannot be resolved, nothing is shown, and the dialog
                        // stays cleared.
                        if (result != null)
                            MergeWindow.instance.showResult(result, (byte) (flag ? 1 : 0));
                        return;
                    }
                    if (action == 2) {
                        MainGameCanvas.showMessage(reader.input().readUTF());
                        return;
                    }
                } catch (Exception exception) {
                    Exception exception1 = exception;
                    exception.printStackTrace();
                }
            }
        } catch (Exception exception) {}
    }

    /**
     * Handles trade window messages; the second byte selects the
     * local (0) or the remote (1) side of the trade.
     */
    public final void handleInventoryUpdate(PacketReader reader) {
        // Every message starts with an action byte and then a side byte: 0 for the local side and
        // 1 for the remote side. Both are read before the branch, so even action 0 carries a side
        // byte.
        try {
            byte action = reader.input().readByte();
            byte side = reader.input().readByte();

            // Any action other than 0 needs a window to update, so a hidden one is made if none
            // exists.
            if (action != 0 && TradeWindow.instance == null) {
                TradeWindow.instance = new TradeWindow((byte) 6, 1);
            }

            if (action == 0) {
                String playerName = reader.input().readUTF();
                // Action 0 always starts a fresh window, which drops both previous offers.
                TradeWindow window = new TradeWindow((byte) 6, 1);
                TradeWindow.instance = window;
                window.remoteOffer.playerName = playerName;
                window.tradeStep = 0;
                // The first row is focused only when MainGameCanvas.isSoundAllowed() is true.
                // Otherwise no selection is made.
                if (MainGameCanvas.isSoundAllowed()) {
                    window.selectedIndex = 0;
                } else {
                    window.selectedIndex = -1;
                }
                if (window.selectedIndex >= 0) {
                    window.setFocus(window.refreshSelection());
                }

                TradeWindow.instance.show(MainGameCanvas.display);
            } else if (action == 1) {
                byte category = reader.input().readByte();
                // Category 6 is money. It has no operation byte and returns after updating one
                // side.
                if (category == 6) {
                    int money = reader.input().readInt();
                    if (side == 0) {
                        TradeWindow.instance.localOffer.money = money;
                    } else if (side == 1) {
                        TradeWindow.instance.remoteOffer.money = money;
                    }
                    return;
                }

                byte operation = reader.input().readByte();
                Item item = null;
                // Operation 1 adds an item read in full. Categories other than 3, 7 and 4 leave
                // item null, so nothing changes.
                if (operation == 1) {
                    if (category == 3) {
                        item = readEquipment(reader);
                    }
                    if (category == 7) {
                        item = readConsumable(reader, false);
                    }
                    if (category == 4) {
                        item = readItemStack(reader, false, category);
                    }
                } else if (operation == 0) {
                    // Operation 0 sends only the kind, and the placeholder is used just to match
                    // entries for removal.
                    short kind = reader.input().readShort();
                    item = new Item(category, kind, (short) 0, (short) 1, (byte) 0, (byte) 0);
                }
                if (item != null) {
                    TradeWindow window = TradeWindow.instance;
                    Actor offer = side == 0 ? window.localOffer : window.remoteOffer;
                    if (operation == 0) {
                        // Every entry with the same kind and category is removed. The index is
                        // stepped back after each removal because the following entries shift down
                        // by one.
                        for (int i = 0; i < offer.items.size(); i++) {
                            Item existing;
                            if ((existing = (Item) offer.items.get(i)).kind == item.kind && existing.category == item.category) {
                                offer.items.remove(existing);
                                i--;
                            }
                        }
                    } else if (operation == 1) {
                        offer.items.add(item);
                    }
                    // Only changes to the local side call consumeItems.
                    if (side == 0) {
                        window.consumeItems();
                    }
                }
            } else if (action == 3) {
                // Status 1 means locked and 2 means confirmed. Only the local side triggers the
                // window callbacks.
                if (side == 0) {
                    TradeWindow.instance.localOffer.tradeStatus = 1;
                    TradeWindow.instance.onLocalLocked();
                } else if (side == 1) {
                    TradeWindow.instance.remoteOffer.tradeStatus = 1;
                }
            } else if (action == 4) {
                if (side == 0) {
                    TradeWindow.instance.localOffer.tradeStatus = 2;
                    TradeWindow.instance.onLocalConfirmed();
                } else if (side == 1) {
                    TradeWindow.instance.remoteOffer.tradeStatus = 2;
                }
            } else if (action == 2) {
                String note = reader.input().readUTF();
                if (side == 0) {
                    TradeWindow.instance.localOffer.note = note;
                } else if (side == 1) {
                    TradeWindow.instance.remoteOffer.note = note;
                }
            } else if (action == 5) {
                String text = reader.input().readUTF();
                // The trade screen is dismissed before the message is shown.
                MainGameCanvas.display.dismiss();
                MainGameCanvas.showMessage(text);
            } else if (action == 6) {
                short id = reader.input().readShort();
                String text = reader.input().readUTF();
                ChatMessage.show(id, (byte) 4, text, Strings.tradeTitle, 0, 0);
            }
        } catch (Exception exception) {
            Exception exception1 = exception;
            exception.printStackTrace();
        }
    }

    /**
     * Shows a server message; result 0 also stores a pending item for the tab.
     */
    public static void handleLoginResult2(PacketReader reader) {
        // Result 0 shows the message and then reads a code for Tab.pendingItem. Results 1 and 2
        // carry no code. Read errors are ignored silently.
        try {
            byte result = reader.input().readByte();
            String message = reader.input().readUTF();
            if (result == 0) {
                MainGameCanvas.showMessage(message);
                short code = reader.input().readShort();
                Tab.pendingItem = new Item((byte) 4, (short) -1, code);
                // The loaded flag is set only when the tab screen is current at the time of the
                // message.
                if (MainGameCanvas.currentScreen == MainGameCanvas.tabScreen) {
                    Tab.loaded = true;
                }
            } else if (result == 1) {
                if (MainGameCanvas.currentScreen == MainGameCanvas.tabScreen) {
                    MainGameCanvas.display.dismiss();
                }
                MainGameCanvas.showMessage(message);
            } else if (result == 2) {
                MainGameCanvas.showMessage(message);
            }
        } catch (Exception e) {
        }
    }
}
