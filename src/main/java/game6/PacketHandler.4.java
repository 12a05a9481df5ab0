/*
 * Decodes inventory, chest and clan-bag update packets, plus entity stat, status and path packets,
 * and applies them to shared static game state. onBag, onChest and onClanBag each pass a different
 * target list and chest code (100, 99, 110) to readInventory. readInventory reads an action byte
 * and a category byte, then replaces a whole category, inserts or replaces one entry, removes one
 * entry, or refreshes the player's counters. Entries are parsed by readItem2, readEquipment,
 * readShipSprite and readEquipItem, which read fields in a fixed order, so each read must match
 * the packet layout exactly. Decode errors are caught inside each method and leave a null or
 * partly applied result.
 */
package game6;

// Handling of inventory, chest and entity packets, and reading of item data from incoming packets.
public final class PacketHandler extends PacketHandler2 {
    public static byte currentState;
    /**
     * Vertical stagger in pixels, subtracted from the float-text y position in onEntityStats. It
     * cycles 0, 10, 20 and back to 0, so consecutive HP and MP numbers are drawn at different
     * heights.
     */
    private int floatOffset = 0;
    private static short pendingId2;
    public static int count;

    /**
     * Action codes: 0 replaces every entry of the category with a counted batch, 1 inserts or
     * replaces one entry by id, 2 removes one entry by id, 3 updates gold, exp, attributes,
     * energy, honor and prestige, and 6 reads one short into Player.maxWait or Player.retryCount.
     * chestType selects the owner-specific steps, and 100 (the bag) enables the player-only ones.
     * An exception prints its trace and skips every later step, including the refresh flag and the
     * sort.
     */
    private void readInventory(ByteBuffer bb, ObjectList list, byte chestType) {
        try {
            byte type_action = bb.getDataInput().readByte();
            byte typeInven = bb.getDataInput().readByte();
            new StringBuffer("typeAction=").append(type_action).append(" typeInven").append(typeInven).append("  typechest=").append(chestType).toString();
            int i;
            // For a full replace, removeByCategory clears the old entries first, so the count byte
            // i2 describes the complete new set; for example, i2 = 3 reads three records.
            // Categories other than 3, 4, 5, 7 and 8 still consume the count byte but read no
            // records.
            if (type_action == 0) {
                Item.removeByCategory(typeInven, list);
                byte i2 = bb.getDataInput().readByte();
                // Categories 4 and 8 share the readItem2 decoder, which is handled by the else
                // branch below and receives the category so it can pick its template source.
                if (typeInven != 4 && typeInven != 8) {
                    if (typeInven == 3) {
                        for (i = 0; i < i2; i++) {
                            Equipment equipment = readEquipment(bb);
                            // Records that decode to null are skipped rather than added, and the
                            // loop goes on reading the next record.
                            if (equipment != null) {
                                list.add(equipment);
                            }
                        }
                    } else if (typeInven == 5) {
                        for (i = 0; i < i2; i++) {
                            ShipSprite petinfo = readShipSprite(bb);
                            if (petinfo != null) {
                                list.add(petinfo);
                            }
                        }
                    } else if (typeInven == 7) {
                        for (i = 0; i < i2; i++) {
                            EquipItem item = readEquipItem(bb, false);
                            if (item != null) {
                                list.add(item);
                            }
                        }
                    }
                } else {
                    for (i = 0; i < i2; i++) {
                        Item2 item2 = readItem2(bb, false, typeInven);
                        if (item2 != null) {
                            list.add(item2);
                        }
                    }
                }
            } else if (type_action == 1) {
                Item tempInven2;
                Item check;
                if (typeInven == 4 || typeInven == 8) {
                    tempInven2 = readItem2(bb, false, typeInven);
                    // A failed decode returns from readInventory at once, so needsRefresh, the
                    // gameOver check and the sort below do not run for this packet.
                    if (tempInven2 == null) {
                        return;
                    }
                    check = Item.findByCategoryAndId(typeInven, tempInven2.itemId, list);
                    if (check == null) {
                        list.add(tempInven2);
                    } else {
                        i = list.indexOf(check);
                        list.set(tempInven2, i);
                    }
                } else if (typeInven == 3) {
                    tempInven2 = readEquipment(bb);
                    if (tempInven2 == null) {
                        return;
                    }
                    check = Item.findByCategoryAndId(typeInven, tempInven2.itemId, list);
                    if (check == null) {
                        list.add(tempInven2);
                    } else {
                        i = list.indexOf(check);
                        list.set(tempInven2, i);
                    }
                } else if (typeInven == 5) {
                    tempInven2 = readShipSprite(bb);
                    if (tempInven2 == null) {
                        return;
                    }
                    check = Item.findByCategoryAndId(typeInven, tempInven2.itemId, list);
                    if (check == null) {
                        list.add(tempInven2);
                    } else {
                        i = list.indexOf(check);
                        list.set(tempInven2, i);
                    }
                } else if (typeInven == 7) {
                    tempInven2 = readEquipItem(bb, false);
                    if (tempInven2 == null) {
                        return;
                    }
                    check = Item.findByCategoryAndId(typeInven, tempInven2.itemId, list);
                    if (check == null) {
                        list.add(tempInven2);
                    } else {
                        i = list.indexOf(check);
                        list.set(tempInven2, i);
                    }
                }
                // Marks the list as needing a sort. The flag is set even when the category matched
                // no branch, and the end of this method clears it only while the game or list
                // scene is showing.
                BaseTab.pendingSave = true;
            } else if (type_action == 2) {
                // The removal key is a short id read after the category. The found entry has its
                // level zeroed and isEquipped set before it leaves the list, so any other
                // reference to that object sees those values.
                short pos = bb.getDataInput().readShort();
                Item check = Item.findByCategoryAndId(typeInven, pos, list);
                if (check != null) {
                    check.level = 0;
                    check.isEquipped = true;
                    list.remove(check);
                }
                // For the bag's category 4 only, every action slot in the two-dimensional
                // Player.slots grid holding an item with the removed id is emptied, even when no
                // list entry matched.
                if (chestType == 100 && typeInven == 4) {
                    for (int k = 0; k < Player.slots.length; k++) {
                        for (int t = 0; t < Player.slots[k].length; t++) {
                            ActionSlot slot = Player.slots[k][t];
                            if (slot.item != null && slot.item.itemId == pos) {
                                slot.item = null;
                            }
                        }
                    }
                }
                // Redraws the HUD only when the game scene is current, since emptied slots appear
                // there.
                if (MainCanvas.currentScene == MainCanvas.gameScene) {
                    MainCanvas.hud.refreshHud();
                }
            } else if (type_action == 3) {
                // Gold (a long) and exp (an int) are always read. The attribute block that follows
                // exists only in bag packets (chestType 100), so the read sequence differs by
                // chest code.
                long newGold = bb.getDataInput().readLong();
                int newExp = bb.getDataInput().readInt();
                if (chestType == 100) {
                    boolean attrChanged = false;
                    short newStrength = bb.getDataInput().readShort();
                    // Each delta text is built before the stored value is overwritten. For
                    // example, stored gold 500 with newGold 350 gives "-150", and newGold 620
                    // gives "+120". The text is placed on the panel in the game or list scene, or
                    // above the player in playerData.
                    if (GameScreen.session.gold != newGold) {
                        String diffText;
                        if (GameScreen.session.gold > newGold) {
                            diffText = new StringBuffer("-").append(GameScreen.session.gold - newGold).toString();
                        } else {
                            diffText = new StringBuffer("+").append(newGold - GameScreen.session.gold).toString();
                        }
                        if (MainCanvas.currentScene == MainCanvas.gameScene || MainCanvas.currentScene==MainCanvas.listScene) {
                            TabScreen.addEffect(diffText, PlayerPanel.menuX - 20, PlayerPanel.padding + 10, (byte) 10, effectStyle, 0);
                        } else if (MainCanvas.currentScene == MainCanvas.playerData) {
                            GameScreen.addFloatText(diffText, GameScreen.session.posX, GameScreen.session.posY - GameScreen.session.height, (byte) 10, effectStyle, 0);
                        }
                    }
                    // Works the same way as gold. In addition, playerData triggers a 40-tick HUD
                    // flash of kind 0, and the lucky wheel screen draws its own effect.
                    if (GameScreen.session.exp != newExp) {
                        String diffText;
                        if (GameScreen.session.exp > newExp) {
                            diffText = new StringBuffer("-").append(GameScreen.session.exp - newExp).toString();
                        } else {
                            diffText = new StringBuffer("+").append(newExp - GameScreen.session.exp).toString();
                        }
                        if (MainCanvas.currentScene == MainCanvas.gameScene || MainCanvas.currentScene==MainCanvas.listScene) {
                            TabScreen.addEffect(diffText, PlayerPanel.menuX - 20, PlayerPanel.padding + 23, (byte) 10, effectStyle, 1);
                        } else if (MainCanvas.currentScene == MainCanvas.playerData) {
                            GameScreen.addFloatText(diffText, GameScreen.session.posX, GameScreen.session.posY - GameScreen.session.height, (byte) 10, effectStyle, 1);
                            Hud.flashDuration = 40;
                            Hud.flashKind = 0;
                        } else if (MainCanvas.currentScene == LuckyWheelScreen.instance) {
                            LuckyWheelScreen.instance.addEffect(diffText, PlayerPanel.menuX - 10, PlayerPanel.padding + 36, (byte) 10, effectStyle, 1);
                        }
                    }
                    // Only a drop in strength produces float text, and only in playerData. For
                    // example, strength 12 falling to 9 shows "-3" and sets a kind-1 flash.
                    if (Player.strength > newStrength && MainCanvas.currentScene == MainCanvas.playerData) {
                        GameScreen.addFloatText(new StringBuffer("-").append(Player.strength - newStrength).toString(), GameScreen.session.posX, GameScreen.session.posY - GameScreen.session.height, (byte) 10, effectStyle, 2);
                        Hud.flashDuration = 40;
                        Hud.flashKind = 1;
                    }
                    // Stored values are overwritten only after every comparison above, because
                    // each delta needs the old value.
                    GameScreen.session.gold = newGold;
                    GameScreen.session.exp = newExp;
                    Player.strength = newStrength;
                    // The remaining attribute fields follow in a fixed order: intellect, vitality,
                    // luck, agility, spirit. Vitality and agility are compared with their old
                    // values before assignment, and a change in either sets the kind-1 flash;
                    // intellect, luck and spirit changes do not.
                    Player.bonusIntellect = bb.getDataInput().readShort();
                    byte vitality = bb.getDataInput().readByte();
                    if (vitality != Player.bonusVitality) {
                        attrChanged = true;
                    }
                    Player.bonusLuck = bb.getDataInput().readByte();
                    Player.bonusVitality = vitality;
                    byte agility = bb.getDataInput().readByte();
                    if (agility != Player.bonusAgility) {
                        attrChanged = true;
                    }
                    Player.bonusAgility = agility;
                    Player.bonusSpirit = bb.getDataInput().readByte();
                    if (attrChanged) {
                        Hud.flashDuration = 40;
                        Hud.flashKind = 1;
                    }
                }
                // Energy, honor and prestige are read for every chest code. Each delta text
                // appears only when its own screen is current, but the stored value is always
                // updated.
                int newEnergy = bb.getDataInput().readInt();
                if (newEnergy != GameScreen.session.energy) {
                    if (MainCanvas.statusScene != null && MainCanvas.currentScene == MainCanvas.statusScene) {
                        String manaText;
                        if (GameScreen.session.energy > newEnergy) {
                            manaText = new StringBuffer("-").append(GameScreen.session.energy - newEnergy).toString();
                        } else {
                            manaText = new StringBuffer("+").append(newEnergy - GameScreen.session.energy).toString();
                        }
                        TabScreen.addEffect(manaText, PlayerPanel.menuX - 20, PlayerPanel.padding + 36, (byte) 10, effectStyle, 7);
                    }
                }
                GameScreen.session.energy = newEnergy;
                int newHonor = bb.getDataInput().readInt();
                if (newHonor != GameScreen.session.honor && MainCanvas.currentScene == OverlayScreen.scene) {
                    String honorText;
                    if (GameScreen.session.honor > newHonor) {
                        honorText = new StringBuffer("-").append(GameScreen.session.honor - newHonor).toString();
                    } else {
                        honorText = new StringBuffer("+").append(newHonor - GameScreen.session.honor).toString();
                    }
                    OverlayScreen.addEffect(honorText, PlayerPanel.menuX - 10, PlayerPanel.padding + 36, (byte) 10, effectStyle, 8);
                }
                GameScreen.session.honor = newHonor;
                int newPrestige = bb.getDataInput().readInt();
                if (newPrestige != GameScreen.session.prestige && MainCanvas.currentScene == OverlayScreen.scene) {
                    String prestigeText;
                    if (GameScreen.session.prestige > newPrestige) {
                        prestigeText = new StringBuffer("-").append(GameScreen.session.prestige - newPrestige).toString();
                    } else {
                        prestigeText = new StringBuffer("+").append(newPrestige - GameScreen.session.prestige).toString();
                    }
                    new StringBuffer("Add effect num diemNap ").append(prestigeText).toString();
                    TabScreen.addEffect(prestigeText, PlayerPanel.menuX - 20, PlayerPanel.padding + 36, (byte) 10, effectStyle, 9);
                }
                GameScreen.session.prestige = newPrestige;
            } else if (type_action == 6) {
                // The short's target depends on the owner. Bag packets set Player.maxWait and pass
                // it to the game HUD. Chest packets set Player.retryCount and copy it into every
                // panel of kind 7 in the visible list scene. Other chest codes read nothing for
                // this action.
                if (chestType == 100) {
                    Player.maxWait = bb.getDataInput().readShort();
                    MainCanvas.gameScene.hud.addPending(Player.maxWait);
                } else if (chestType == 99) {
                    Player.retryCount = bb.getDataInput().readShort();
                    int n;
                    if (MainCanvas.currentScene == MainCanvas.listScene){
                        for (n=0; n<MainCanvas.listScene.list.size(); n++){
                            PlayerPanel e=(PlayerPanel)MainCanvas.listScene.list.get(n);
                            if (e.kind==7) {
                                 e.count=Player.retryCount;
                            }
                        }
                    }
                }
            }
            // Set for every successfully parsed action, so tab screens redraw from the updated
            // lists.
            TabScreen.needsRefresh = true;
            int i2;
            // For the bag, gameOver is cleared once the inventory holds fewer entries than
            // maxWait. For example, maxWait 40 with 39 entries clears it, while 40 entries keeps
            // it set.
            if (chestType == 100 && Player.gameOver) {
                i2 = Player.inventory.size();
                if (i2 < Player.maxWait) {
                    Player.gameOver = false;
                }
            }
            // Sorting happens only while a scene that shows the list is current. Otherwise
            // pendingSave stays true.
            if (BaseTab.pendingSave) {
                if (MainCanvas.currentScene == MainCanvas.gameScene || MainCanvas.currentScene == MainCanvas.listScene) {
                    Item.sortItems(list);
                    BaseTab.pendingSave = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads id and level shorts and fetches a template. A detailed template yields a fully
     * attributed copy, whose description is copied only for category 8. That copy is added to
     * Item2.registry only when hasFlag(template.flagMask) is false. Otherwise a bare item is built
     * and added to Item2.bagList. In both cases the result goes to ActionSlot.bindItem, and isBuff
     * is stored as hidden.
     */
    private static Item2 readItem2(ByteBuffer bb, boolean isBuff, byte categoryType) {
        Item2 result = null;
        try {
            short id = bb.getDataInput().readShort();
            short level = bb.getDataInput().readShort();
            Item2 template = null;
            // Category 4 uses Item2.lookup, while category 8 uses Item.cacheAux keyed by the id's
            // decimal string; for example, id 57 becomes the key "57".
            if (categoryType == 4) {
                template = Item2.lookup(id);
            }
            if (categoryType == 8) {
                template = (Item2) Item.cacheAux.get(new StringBuffer().append(id).toString());
            }
             result = null;
            if (template.detailed) {
                result = new Item2(categoryType, id, template.iconId, template.baseName, template.kind);
                result.setAttributes(template.weight, template.power, template.effectId,
                        template.category, template.effectValue, template.lockFlag, template.duration);
                result.level = level;
                result.hidden = isBuff;
                if (categoryType == 8) {
                    result.description = template.description;
                }
                if (!result.hasFlag(template.flagMask)) {
                    Item2.registry.add(result);
                }
            } else {
                result = new Item2(categoryType, id, level, isBuff);
                Item2.bagList.add(result);
            }
            // Ids 232 and 441 also mark GameStatus as dirty.
            if(id ==232){
                GameStatus.dirty = true;
            }
            if(id ==441){
                GameStatus.dirty = true;
            }
            ActionSlot.bindItem(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Reads an icon byte, a UTF name, a flags byte and two shorts. The constructor takes
     * extraValue before value, the reverse of their order in the stream.
     */
    private static ItemIcon readItemIcon(ByteBuffer bb) {
        ItemIcon result = null;
        try {
            byte iconId = bb.getDataInput().readByte();
            String name = bb.getDataInput().readUTF();
            byte flags = bb.getDataInput().readByte();
            short value = bb.getDataInput().readShort();
            short extraValue = bb.getDataInput().readShort();
            result = new ItemIcon(iconId, extraValue, value, name, flags);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the same layout as readItemIcon, but the flags byte and the trailing short are read and
     * discarded to keep the stream aligned. slotType comes from the caller, not the packet.
     */
    private static Affix readAffix(ByteBuffer bb, byte slotType) {
        Affix result = null;
        try {
            byte id = bb.getDataInput().readByte();
            String name = bb.getDataInput().readUTF();
            bb.getDataInput().readByte();
            short value = bb.getDataInput().readShort();
            bb.getDataInput().readShort();
            result = new Affix(id, value, name, slotType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Reads type, name, description and icon, then a count byte that sizes an array of shorts; a
     * count of 0 gives an empty array. A negative count makes the array allocation throw, and that
     * is caught here, so null is returned.
     */
    private static RewardSlot readRewardSlot(ByteBuffer bb) {
        RewardSlot result = null;
        try {
            byte slotType = bb.getDataInput().readByte();
            String name = bb.getDataInput().readUTF();
            String description = bb.getDataInput().readUTF();
            short iconId = bb.getDataInput().readShort();
            byte subCount = bb.getDataInput().readByte();
            short[] subItems = new short[subCount];
            for (int i = 0; i < subItems.length; i++) {
                subItems[i] = bb.getDataInput().readShort();
            }
            result = new RewardSlot(slotType, iconId, name, description, subItems);
            result.hidden = true;
            result.setDescription(result.description);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Looks up the definition in Item.itemDefs by the id's decimal string. It then builds a
     * category-7 item with the packet's quantity, taking name, rarity, icon, weight, power, kind
     * and description from the definition. An unknown id makes the field access throw; that is
     * caught, and null is returned.
     */
    private static EquipItem readEquipItem(ByteBuffer bb, boolean isBuff) {
        EquipItem result = null;
        try {
            byte id = bb.getDataInput().readByte();
            short quantity = bb.getDataInput().readShort();
            Item item = (EquipItem) Item.itemDefs.get(new StringBuffer().append(id).toString());
            result = new EquipItem((byte) 7, id, item.baseName, item.rarity, (byte) item.iconId, quantity, item.weight, item.power, item.kind);
            result.hidden = isBuff;
            result.setDescription(item.description);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the fixed fields, then two count-prefixed stat lists. The countSpe base stats are
     * tagged SpecDefaults.MARK_FOURTH, and the countGemSpe gem stats take their subtype from the
     * spec table. Both lists are merged into specs with the base stats first. For example, 2 base
     * entries and 1 gem entry give a 3-element array with the gem at index 2. setSpecs also
     * receives countSpe as that boundary.
     */
    private static Equipment readEquipment(ByteBuffer bb) {
        Equipment result = null;
        try {
            short itemId = bb.getDataInput().readShort();
            String name = bb.getDataInput().readUTF();
            byte typeEquip = bb.getDataInput().readByte();
            byte levelRequire = bb.getDataInput().readByte();
            short icon = bb.getDataInput().readShort();
            short oldId = bb.getDataInput().readShort();
            byte rank = bb.getDataInput().readByte();
            byte slot = bb.getDataInput().readByte();
            byte temp = bb.getDataInput().readByte();
            byte flag = bb.getDataInput().readByte();

            byte type = bb.getDataInput().readByte();

            int price = bb.getDataInput().readInt();
            short weight = bb.getDataInput().readShort();
            byte gender = bb.getDataInput().readByte();
            byte maxEmbedSlot = bb.getDataInput().readByte();

            byte countSpe = bb.getDataInput().readByte();
            ItemSpec[] baseItems = new ItemSpec[countSpe];
            for (int i = 0; i < countSpe; i++) {
                byte kindspe = bb.getDataInput().readByte();
                short countspe = bb.getDataInput().readShort();
                baseItems[i] = new ItemSpec(kindspe, countspe);
                baseItems[i].subtype = SpecDefaults.MARK_FOURTH;
            }
            byte countGemSpe = bb.getDataInput().readByte();

            // The merged array holds fresh copies of the base entries, with type, count and
            // subtype carried over.
            ItemSpec[] specs = new ItemSpec[countSpe + countGemSpe];
            for (int k = 0; k < countSpe; k++) {
                specs[k] = new ItemSpec(baseItems[k].type, baseItems[k].count, baseItems[k].subtype);
            }

            for (int i = 0; i < countGemSpe; i++) {
                byte gemspetype = bb.getDataInput().readByte();
                short gemspeAmount = bb.getDataInput().readShort();
                specs[i + countSpe] = new ItemSpec(gemspetype, gemspeAmount);
                // gemspetype indexes Item.specTypes directly. A defaultSlot of 0 falls back to
                // subtype 4, and an index outside the table throws, which aborts the whole decode
                // and returns null.
                if (Item.specTypes[gemspetype].defaultSlot != 0) {
                    specs[i + countSpe].subtype = Item.specTypes[gemspetype].defaultSlot;
                } else {
                    specs[i + countSpe].subtype = 4;
                }

            }

            // socketCount is kept as a single value, while embedMaterialCount sizes the list of
            // embed shorts that follows.
            byte socketCount = bb.getDataInput().readByte();
            byte embedMaterialCount = bb.getDataInput().readByte();
            short[] embedSlots = new short[embedMaterialCount];
            for (int i = 0; i < embedMaterialCount; i++) {
                embedSlots[i] = bb.getDataInput().readShort();
            }
            // The object is built only after every field has been read, so a read failure never
            // yields a partly filled Equipment.
            result = new Equipment((byte) 3, itemId, icon, name, temp);
            result.setStats(oldId, typeEquip, slot, price, levelRequire, rank, socketCount, embedSlots, weight, gender, maxEmbedSlot);
            result.code = itemId;
            result.flag = flag;
            // A flag value of 1 forces kind to 1.
            if (result.flag == 1) {
                result.kind = 1;
            }
            result.subKind = type;
            result.setSpecs(specs, countSpe);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Reads an icon short, a UTF name and a level. The description is always the shared default
     * text. Failures are swallowed silently and null is returned.
     */
    private static ShipSprite readShipSprite(ByteBuffer bb) {
        ShipSprite result = null;
        try {
            short iconId = bb.getDataInput().readShort();
            String name = bb.getDataInput().readUTF();
            short level = bb.getDataInput().readShort();
            result = new ShipSprite((byte) 5, iconId, name);
            result.level = level;
            result.setDescription(Strings.defaultText);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Applies a bag packet to Player.inventory with chest code 100, which enables the slot
     * clearing, the attribute block, maxWait and the gameOver check.
     */
    public final void onBag(ByteBuffer packet) {
        readInventory(packet, Player.inventory, (byte) 100);
    }

    /**
     * Applies a chest packet to Player.chest with code 99, under which action 6 sets retryCount.
     */
    public final void onChest(ByteBuffer packet) {
        readInventory(packet, Player.chest, (byte) 99);
        new StringBuffer("update_Chest size vec = ").append(Player.chest.size()).toString();
    }

    /**
     * Applies a clan bag packet to Player.clanInventory with code 110, which takes no
     * owner-specific branch.
     */
    private void onClanBag(ByteBuffer packet) {
        readInventory(packet, Player.clanInventory, (byte) 110);
    }

    /**
     * Updates the level of a category-4 bag item by id. The level short is read only when the item
     * is found. Items with lockFlag 1 or 2 notify the HUD. A level of zero or less removes the
     * item, clears the session's aim and pending targets, clears gameOver as readInventory does,
     * empties matching action slots and redraws the HUD in the game scene. Errors are swallowed.
     */
    public static void onDurability(ByteBuffer packet) {
        try {
            short itemId = packet.getDataInput().readShort();
            Item item = Item.findByCategoryAndId((byte) 4, itemId, Player.inventory);
            if (item != null) {
                short newLevel = packet.getDataInput().readShort();
                item.level = newLevel;
                if (item.lockFlag == 1 || item.lockFlag == 2) {
                    Hud.notifyItemChange(item);
                }
                if ((newLevel) <= 0) {
                    GameScreen.session.aimTarget = null;
                    GameScreen.session.pendingTarget = null;
                    Player.inventory.remove(item);
                    int count2;
                    if (Player.gameOver) {
                        count2 = Player.inventory.size();
                        if (count2 < Player.maxWait) {
                            Player.gameOver = false;
                        }
                    }
                    for (int count = 0; count < Player.slots.length; count++) {
                        for (int sub = 0; sub < Player.slots[count].length; sub++) {
                            ActionSlot slot = Player.slots[count][sub];
                            if (slot.item != null && slot.item.itemId == itemId) {
                                slot.item = null;
                            }
                        }
                    }
                    if (MainCanvas.currentScene == MainCanvas.gameScene) {
                        MainCanvas.hud.refreshHud();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reads the target id and type, then an HP block (max, current, delta) and, unless the type is
     * 1, an MP block. The rest of the packet is read only when the actor exists and is alive.
     * Delta text is shown only for the local player.
     */
    public final void onEntityStats(ByteBuffer packet) {
        try {
            short targetId = packet.getDataInput().readShort();
            byte targetType = packet.getDataInput().readByte();
            Actor actor = Actor.find((int) targetId, targetType);
            if (actor != null && !actor.isDead()) {
                actor.maxHp = packet.getDataInput().readInt();
                int oldHp = packet.getDataInput().readInt();
                int hpDiff = packet.getDataInput().readInt();
                if (hpDiff != 0) {
                    // A negative delta keeps its own minus sign, a positive one gets a "+" prefix,
                    // and zero shows nothing. For example, -35 shows "-35" and 20 shows "+20".
                    String hpText = new StringBuffer().append(hpDiff).toString();
                    if (hpDiff > 0) {
                        hpText = new StringBuffer("+").append(hpDiff).toString();
                    }
                    if (actor == GameScreen.session) {
                        // HP text sits 12 pixels left of the actor, and MP text 12 pixels right.
                        // The vertical offset uses integer division: height 50 gives 50/4*3 = 36,
                        // so y is posY - 36 - floatOffset.
                        GameScreen.addFloatText(hpText, actor.posX - 12, actor.posY - (actor.height / 4) * 3 - floatOffset, (byte) 3);
                    }
                }
                // The second int of the block is the value stored as hitPoints. For kind-4 actors
                // that are still above zero, clampHitPoints then runs.
                actor.hitPoints = oldHp;
                if (actor.kind == 4 && actor.hitPoints > 0) {
                    actor.clampHitPoints();
                }
                int i;
                // For type 0, every party list entry with the same id is refreshed with the new
                // HP, max HP and level.
                if (targetType == 0) {
                    for (i = 0; i < Player.partyList.size(); i++) {
                        InventoryItem member = (InventoryItem) Player.partyList.get(i);
                        if (member.itemId == targetId && targetType == 0) {
                            member.refresh(oldHp, actor.maxHp, actor.level);
                        }
                    }
                }
                if (targetType != 1) {
                    actor.maxMp = packet.getDataInput().readInt();
                    int oldMp = packet.getDataInput().readInt();
                    int mpDiff = packet.getDataInput().readInt();
                    if (mpDiff != 0) {
                        String mpText = new StringBuffer().append(mpDiff).toString();
                        if (mpDiff > 0) {
                            mpText = new StringBuffer("+").append(mpDiff).toString();
                        }
                        if (actor == GameScreen.session) {
                            GameScreen.addFloatText(mpText, actor.posX + 12, actor.posY - (actor.height / 4) * 3 - floatOffset, (byte) 4);
                        }
                    }
                    actor.mp = oldMp;
                }
                // The stagger advances only when an actor was updated.
                floatOffset += 10;
                if (floatOffset > 20) {
                    floatOffset = 0;
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reads the entity id, status, mirror and scale, and applies them as mode, subMode and
     * extraMode to the type-0 actor with that id. For the local player, it switches the held-item
     * animation label and echoes the status to the network when BlockChecker.mode is 1. If the old
     * status was 0 it shows statusOnMessage; otherwise, if the new status is 0, it shows
     * statusOffMessage.
     */
    public static void onEntityStatus(ByteBuffer packet) {
        try {
            short entityId = packet.getDataInput().readShort();
            byte newStatus = packet.getDataInput().readByte();
            byte mirror = packet.getDataInput().readByte();
            byte scale = packet.getDataInput().readByte();
            Actor actor = Actor.find((int) entityId, (byte) 0);
            if (actor != null && !actor.isDead()) {
                byte oldStatus = actor.mode;
                actor.mode = newStatus;
                actor.subMode = mirror;
                actor.extraMode = scale;
                if (actor == GameScreen.session) {
                    MainCanvas.playerData.heldItem.animation = Strings.idleLabel;
                    if (newStatus == 0) {
                        MainCanvas.playerData.heldItem.animation = Strings.activeLabel;
                    }
                    if (BlockChecker.mode == 1) {
                        Network.getInstance().sendStatus(newStatus, (byte) 1);
                    }
                    if (oldStatus == 0) {
                        Hud.showMessage(Strings.statusOnMessage, Fonts.smallFont);
                    } else if (newStatus == 0) {
                        Hud.showMessage(Strings.statusOffMessage, Fonts.smallFont);
                    }
                }
                // One short is read and discarded before the two style bytes, which are read only
                // when the actor was found.
                packet.getDataInput().readShort();
                actor.styleA = packet.getDataInput().readByte();
                actor.styleB = packet.getDataInput().readByte();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces Player.queuedPath with a length-prefixed array of shorts. The length byte is
     * signed, so a value above 127 makes the allocation throw and leaves queuedPath unchanged. A
     * failure in a later read leaves the new array partly filled.
     */
    public static void onPathUpdate(ByteBuffer packet) {
        try {
            Player.queuedPath = new short[packet.getDataInput().readByte()];
            for (int i = 0; i < Player.queuedPath.length; i++) {
                Player.queuedPath[i] = packet.getDataInput().readShort();
            }
        } catch (Exception ex) {
        }
    }
}
