/*
 * Decodes server packets into the client's shared static state and screens, one handler per
 * message kind, reading each field in the exact order the server wrote it. A read out of order
 * shifts every later field, so changing any field means changing both sides. readRequest either
 * holds a packet back in ownerStream and pendingId when matchTrigger accepts its leading id, or
 * hands it straight to loadZone. The trade and upgrade handlers build Equipment entries through
 * readEquipItem and readItemSlot. Each handler catches its own exceptions: some print them and
 * some drop them silently, so a short packet leaves only partly updated state.
 */
package game3;

/**
 * Packet handler for the game client. Reads incoming packets from the server
 * and routes their data into the client's screens and state.
 */
public final class Counter extends PacketHandlerBase {
    /**
     * Packet held back by readRequest when matchTrigger accepts its command id; its read position
     * is already past that id, so the zone fields that follow are still unread.
     */
    public Packet ownerStream = null;
    /**
     * Command id read from the held packet, assigned together with ownerStream.
     */
    public short pendingId = 0;
    /**
     * Reset to 0 at the start of every readRequest.
     */
    public static byte loadState;
    /**
     * Set to true whenever readRequest holds a packet back; nothing in this class sets it back to
     * false.
     */
    public static boolean active;
    private static short cachedShort;
    public static int counter;
    public static byte mode;

    // ---- inbound handlers ----
    public static void handleDialogOpen(Packet packet) {
        try {
            // A level of 1 appends one extra line to the dialog, and any other value shows only
            // the header. The button is built first because showMessage takes it as an argument.
            // Errors are swallowed, so a failed read leaves whatever was assigned before it.
            byte level = packet.getDataInput().readByte();
            LoginMenuScreen.loginButton = new Button(Strings.dialogTitle, 3, GameScreen.menuScene);
            LoginMenuScreen.serverList = new MessageDialog();
            LoginMenuScreen.serverList.showMessage(Strings.dialogHeader, Strings.okLabel, (short) 0, LoginMenuScreen.loginButton, Strings.closeLabel);
            if (level == 1) {
                LoginMenuScreen.serverList.addLine(Strings.dialogExtra);
            }
            // The dialog becomes the overlay only after all its lines are in place.
            GameScreen.setSecondaryOverlay(LoginMenuScreen.serverList);
        } catch (Exception e) {
        }
    }

    /**
     * Resets loadState, reads a short command id, then either keeps the packet for later or passes
     * it to loadZone with that id as the zone id.
     */
    public final void readRequest(Packet packet) {
        try {
            loadState = 0;
            // Runs before loadZone assigns a new nextMapId, so currentMapId receives the zone
            // chosen by the previous loadZone call.
            GameScreen.worldMap.currentMapId = GameScreen.worldMap.nextMapId;
            short cmd;
            // When matchTrigger accepts the id, nothing more is read here; the unread rest of the
            // packet stays with ownerStream.
            if (matchTrigger(cmd = packet.getDataInput().readShort())) {
                pendingId = cmd;
                ownerStream = packet;
                active = true;
            } else {
                loadZone(packet, cmd);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return;
    }

    /**
     * Reads a stage byte, an opcode byte, two position shorts, four session ints, a subOp byte,
     * the new Config2.state byte, three more bytes and, for state 3, a grid plus a UTF title.
     */
    public final void loadZone(Packet packet, short zoneId) {
        try {
            // Both resets run before the map lookup, so they happen even when the map data is
            // missing.
            GameScreen.questScene.reset();
            GameScreen2.resetState();
            MapData mapObj;
            // The registry key is the decimal text of the id, e.g. zone 157 looks up "157". With
            // no entry, map data is requested and the method returns without reading the remaining
            // bytes.
            if ((mapObj = (MapData) MapData.registry.get("" + zoneId)) == null) {
                Network2.getInstance().requestMapData(zoneId);
                return;
            }
            GameScreen.worldMap.nextMapId = zoneId;
            Chat.pendingMessage = "";
            GameScreen.questScene.stage = packet.getDataInput().readByte();
            byte opcode = packet.getDataInput().readByte();
            GameScreen2.session.target = null;
            GameScreen2.session.posX = packet.getDataInput().readShort();
            GameScreen2.session.posY = packet.getDataInput().readShort();
            // Display coordinates snap to the new position rather than starting from the old one.
            GameScreen2.session.displayX = GameScreen2.session.posX;
            GameScreen2.session.displayY = GameScreen2.session.posY;
            GameScreen2.session.exp = packet.getDataInput().readInt();
            GameScreen2.session.level = packet.getDataInput().readInt();
            GameScreen2.session.mp = packet.getDataInput().readInt();
            GameScreen2.session.maxHp = packet.getDataInput().readInt();
            byte subOp = packet.getDataInput().readByte();
            // Config2.state still holds the previous value here, because the new one is read just
            // below. A previous state of 3 clears specialModeFlag, and a previous state of 4 calls
            // GameFlow.setState with GameFlow.current.
            if (Config2.state == 3) {
                GameScreen2.session.specialModeFlag = false;
            } else if (Config2.state == 4) {
                GameFlow.setState(GameFlow.current);
            }

            // Stores the new state and tests it in one expression. The idle timeout of 60 is set
            // only when that state is 1 and isSpecialMap returns true.
            if ((Config2.state = packet.getDataInput().readByte()) == 1 && isSpecialMap()) {
                GameScreen2.idleTimeout = 60;
            }

            // With subOp 1 the map file and background are loaded and the shared particle list is
            // rebuilt. The list is cleared before the zone check, so zones 157, 159 and 161 end up
            // with an empty list.
            if (subOp == 1) {
                Config2.mapLoaded = true;
                GameScreen.worldMap.load(mapObj.mapFile);
                GameScreen.questScene.background = mapObj.background;
                Config2.particles.clear();
                // zones 157, 159 and 161 get no map particles
                if (GameScreen.worldMap.nextMapId != 157 && GameScreen.worldMap.nextMapId != 159 && GameScreen.worldMap.nextMapId != 161) {
                    // Copies references one by one, so the map data and Config2 share the same
                    // Particle objects.
                    for (int si = 0; si < mapObj.particles.size(); ++si) {
                        Particle sl = (Particle) mapObj.particles.get(si);
                        Config2.particles.add(sl);
                    }
                }
            }

            // With subOp 0 the new state selects the teardown: 5 disables scroll layers, 8 stops
            // music, 12 resets AxeStage. A subOp other than 0 or 1 skips both blocks.
            if (subOp == 0) {
                Config2.mapLoaded = false;
                if (Config2.state == 5) {
                    setupScrollLayers(false);
                } else if (Config2.state == 8) {
                    Music.stop();
                } else if (Config2.state == 12) {
                    AxeStage.reset();
                }
            }

            // These MapData values are applied whatever the subOp.
            GameSession.saveSlot = mapObj.stateMode;
            GameSession.selection = mapObj.selection;
            GameSession.ready = true;
            // The opcode was read earlier in every case so that the stream stays aligned, but it
            // is used only when subOp is 1.
            if (subOp == 1) {
                GameScreen.playerData.setMode(opcode);
            }

            byte val0 = packet.getDataInput().readByte();
            byte val1 = packet.getDataInput().readByte();
            GameSession.moveMode = packet.getDataInput().readByte();
            // A negative val0 or low-graphics mode clears popupDialog. For example, val0 of -1
            // yields null and val1 is read but ignored.
            if (val0 >= 0 && !GameScreen.lowGraphics) {
                GameScreen2.popupDialog = new Dialog2(val0, val1);
            } else {
                GameScreen2.popupDialog = null;
            }

            // Only state 3 carries these fields. A count of 3 reads three pairs, six bytes, into
            // grid rows 0 to 2, columns 0 and 1, and then the title string.
            if (Config2.state == 3) {
                Network2.getInstance().setMode((byte) 0);
                Player.autoAttackMode = Player.autoMode;
                byte pc = packet.getDataInput().readByte();
                Actor2.grid = ArrayUtil.newArray(pc, 2);
                for (int t = 0; t < pc; ++t) {
                    for (int val = 0; val < 2; ++val) {
                        Actor2.grid[t][val] = packet.getDataInput().readByte();
                    }
                }
                Player.titleText = packet.getDataInput().readUTF();
            }

            // pendingMessage was cleared near the top of this method, so an exception between the
            // two assignments leaves it cleared.
            Chat.pendingMessage = mapObj.text;
            // State 4 places an avatar at the new position with animation 4,3 and session state 4,
            // and adds a Dialog2(4,0) panel unless graphics are low. In low-graphics mode
            // execution falls through and popupPanel is left unchanged. Otherwise, when no map was
            // loaded or the state is 5, the avatar and panel are left as they were. In every
            // remaining case the avatar and panel are cleared and animation 7,7 is set.
            if (Config2.state == 4) {
                GameScreen2.session.avatar = new Avatar(GameScreen2.session.name, GameScreen2.session.posX, GameScreen2.session.posY, 0, (byte) GameScreen2.session.appearanceId);
                GameScreen2.session.setAnim(4, 3);
                GameScreen2.session.state = 4;
                if (!GameScreen.lowGraphics) {
                    GameScreen2.popupPanel = new Dialog2((byte) 4, (byte) 0);
                    return;
                }
            } else if (!Config2.mapLoaded || Config2.state == 5) {
                return;
            } else {
                GameScreen2.session.avatar = null;
                GameScreen2.session.setAnim(7, 7);
                GameScreen2.popupPanel = null;
            }
            return;
        } catch (Exception err) {
            err.printStackTrace();
        }
        return;
    }

    public static void setChatMode(Packet pkt) {
        try {
            // One byte is passed straight to Chat; read errors are ignored.
            Chat.setMode(pkt.getDataInput().readByte());
        } catch (Exception ex) {
        }
    }

    public static void handleInventoryUpdate2(Packet packet) {
        try {
            byte opcode;
            // Opcode 0 builds a new list and overlay, and opcode 1 edits the quantity of one entry
            // in the open Dialog. Other opcodes read nothing more.
            if ((opcode = packet.getDataInput().readByte()) == 0) {
                String title = packet.getDataInput().readUTF();
                byte count = packet.getDataInput().readByte();
                ElementList itemList = new ElementList();
                for (int i = 0; i < count; ++i) {
                    // Java evaluates arguments left to right, which gives the wire order: two
                    // strings, two ints, a short, then a byte.
                    ItemEntry item = new ItemEntry(packet.getDataInput().readUTF(), packet.getDataInput().readUTF(), packet.getDataInput().readInt(), packet.getDataInput().readInt(), packet.getDataInput().readShort(), packet.getDataInput().readByte());

                    itemList.add(item);
                }

                Dialog panel = GameScreen.createPanel(title, itemList);
                GameScreen.setSecondaryOverlay(panel);
            } else if (opcode == 1) {
                byte index = packet.getDataInput().readByte();
                // Guards the lookup. With five entries, index 5 or -1 returns early, and the
                // quantity byte is left unread.
                if (Dialog.instance == null || index < 0 || index >= Dialog.instance.size()) {
                    return;
                }
                ItemEntry item1 = (ItemEntry) Dialog.instance.get(index);
                // The cast expects each entry of the open Dialog to be an ItemEntry.
                item1.quantity = packet.getDataInput().readByte();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleItemList3(Packet packet) {
        try {
            ElementList choiceList = new ElementList();
            byte count = packet.getDataInput().readByte();
            for (int i = 0; i < count; ++i) {
                ChoiceList choice = new ChoiceList();
                // The leading byte picks how many strings follow: 0 or 2 read two, 1 reads four,
                // and other values read none but still read the trailing index byte.
                choice.selected = packet.getDataInput().readByte();
                if (choice.selected == 0 || choice.selected == 2) {
                    choice.items = new String[2];
                    choice.items[0] = packet.getDataInput().readUTF();
                    choice.items[1] = packet.getDataInput().readUTF();
                } else if (choice.selected == 1) {
                    choice.items = new String[4];
                    choice.items[0] = packet.getDataInput().readUTF();
                    choice.items[1] = packet.getDataInput().readUTF();
                    choice.items[2] = packet.getDataInput().readUTF();
                    choice.items[3] = packet.getDataInput().readUTF();
                }
                choice.index = packet.getDataInput().readByte();
                choiceList.add(choice);
                // The overlay is created inside the loop, each time from the list built so far. A
                // count of 0 creates none.
                FightMatch fightMatch = GameScreen.createFightMatch(choiceList);
                GameScreen.setSecondaryOverlay(fightMatch);
            }
        } catch (Exception e) {
        }
    }

    public static void handleShopStock(Packet packet) {
        try {
            short charId = packet.getDataInput().readShort();
            // The count sizes the block, and each entry then reads a short item id, a byte count
            // and a byte slot.
            byte count = packet.getDataInput().readByte();
            InventoryBlock block = new InventoryBlock(count);
            for (int i = 0; i < block.entries.length; ++i) {
                block.entries[i] = new InventoryEntry();
                block.entries[i].itemId = packet.getDataInput().readShort();
                block.entries[i].count = packet.getDataInput().readByte();
                block.entries[i].slot = packet.getDataInput().readByte();
            }

            // Cached under the decimal text of the character id, e.g. 12 becomes "12".
            CharPartLoader.cache.put(new StringBuffer().append(charId).toString(), block);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleItemState(Packet packet) {
        try {
            short id;
            Actor2 actor;
            // Looks up category 0. If no actor is found the method returns before reading the
            // value and opcode.
            if ((actor = Actor2.find((int) (id = packet.getDataInput().readShort()), (byte) 0)) == null) {
                return;
            }
            actor.itemState = 0;
            actor.itemValue = packet.getDataInput().readInt();
            byte opcode;
            // Opcode 1 gives state 6, and 2 or 3 give state 1. Any other value up to 10, including
            // negative bytes, gives 4, and values above 10 keep the reset value 0. For example, 5
            // gives 4, 11 gives 0 and -1 gives 4.
            if ((opcode = packet.getDataInput().readByte()) == 1) {
                actor.itemState = 6;
            } else if (opcode != 2 && opcode != 3) {
                if (opcode <= 10) {
                    actor.itemState = 4;
                }
            } else {
                actor.itemState = 1;
            }
        } catch (Exception e) {
        }
    }

    public static void handleStorageOpen(Packet packet) {
        try {
            // The opcode and title are always read, even for opcodes that use neither.
            byte opcode = packet.getDataInput().readByte();
            String title = packet.getDataInput().readUTF();
            if (opcode == 0) {
                ElementList taskList = new ElementList();
                // Opcode 0 shows a fixed two-entry list made from ShopTab's shared entries.
                taskList.add(ShopTab.defaultEntry);
                taskList.add(ShopTab.alternateEntry);
                GameScreen.showPanel(title, taskList, true);
            } else if (opcode == 1) {
                ElementList confirm = new ElementList();
                byte count = packet.getDataInput().readByte();
                // Each record is a type byte, a name and an icon short. The loop index becomes the
                // entry's second constructor argument, so entries are numbered in wire order.
                for (int i = 0; i < count; ++i) {
                    byte type = packet.getDataInput().readByte();
                    String name = packet.getDataInput().readUTF();
                    short iconId = packet.getDataInput().readShort();
                    Equipment gem = new Equipment(type, (short) i, iconId, (short) 0, (byte) 0, (byte) 0);
                    gem.name = name;
                    confirm.add(gem);
                }

                Screen panel = new Screen();
                panel.show(title, confirm, null, true);
                GameScreen.addPanel(panel);
            } else if (opcode == 2) {
                // Opens the player screen only if it is not already current, then shows the title
                // as a message.
                if (GameScreen.currentScene != GameScreen.playerData) {
                    GameScreen.playerData.open();
                }
                GameScreen.showMessage(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleItemCount(Packet packet) {
        try {
            short id;
            // Both fields are read before the null check, so the whole packet is consumed even
            // when no category-2 actor matches.
            Actor2 actor = Actor2.find((int) (id = packet.getDataInput().readShort()), (byte) 2);
            byte val = packet.getDataInput().readByte();
            if (actor == null) {
                return;
            }
            actor.stackCount = val;
            actor.refresh();
        } catch (Exception e) {
        }
    }

    public static void handleDropNotice(Packet packet) {
        try {
            short itemId = packet.getDataInput().readShort();
            byte category = packet.getDataInput().readByte();
            // The map id and name are read after the lookup but before the null check, so the
            // packet is fully consumed either way.
            Actor2 actor = Actor2.find((int) itemId, category);
            short mapId = packet.getDataInput().readShort();
            String playerName = packet.getDataInput().readUTF();
            if (actor == null) {
                return;
            }
            actor.mapId = mapId;
            // A mapId of -1 still sets mapId but keeps the previous lastMapId. For example, 42
            // followed by -1 leaves mapId at -1 and lastMapId at 42.
            if (mapId != -1) {
                actor.lastMapId = mapId;
            }
            actor.dropTime = GameScreen.lastTickMillis;
            actor.ownerName = playerName;
            // debug text, built and discarded
            new StringBuffer().append("item drop id cat ").append(itemId).append(" - ").append(category).append(" namePlayer =").append(playerName).append("!").toString();
        } catch (Exception e) {
        }
    }

    public static void handleItemBonus(Packet packet) {
        try {
            // The id and category are read as arguments in order. A missing actor returns before
            // the subOpcode and value are read.
            Actor2 actor = Actor2.find((int) packet.getDataInput().readShort(), packet.getDataInput().readByte());
            if (actor == null) {
                return;
            }
            byte subOpcode = packet.getDataInput().readByte();
            short val = packet.getDataInput().readShort();
            // SubOpcode 0 stores the value only for an actor in the player's group, and subOpcode
            // 6 passes it to setState. The two cases never both apply.
            if (actor.groupId == GameScreen2.session.groupId && subOpcode == 0) {
                actor.bonusValue = val;
            }
            if (subOpcode != 6) {
                return;
            }
            actor.setState(val);
        } catch (Exception e) {
        }
    }

    public final void handleTradeWindow(Packet packet) {
        try {
            byte opcode;
            if ((opcode = packet.getDataInput().readByte()) == 2) {
                int y;
                // Division binds only to the parenthesised sum. For example, screenWidth 240 and
                // Labels.width 170 give 240 - 150 = 90, and any negative result is clamped to 0.
                if ((y = Screen2.screenWidth - (Labels.width + 130) / 2) < 0) {
                    y = 0;
                }
                GameScreen.friendPanel = new TabScreen(y, (byte) 0);
                ElementList tabsList = new ElementList();
                tabsList.add(new ItemPanel(Strings.firstTabLabel, null, GameScreen.friendPanel, (byte) 0));
                // setTabs receives the list after only the first tab, and the later tabs are
                // appended to that same list object.
                GameScreen.friendPanel.setTabs(tabsList);
                tabsList.add(new ItemPanel(Strings.secondTabLabel, null, GameScreen.friendPanel, (byte) 1));
                tabsList.add(new ItemPanel(Strings.thirdTabLabel, null, GameScreen.friendPanel, (byte) 2));
                tabsList.add(new ItemPanel(Strings.fourthTabLabel, null, GameScreen.friendPanel, (byte) 5));
                tabsList.add(new ItemPanel(Strings.fifthTabLabel, null, GameScreen.friendPanel, (byte) 6));
                tabsList.add(new ItemPanel(Strings.sixthTabLabel, null, GameScreen.friendPanel, (byte) 3));
                // The tab ids passed run 0, 1, 2, 5, 6, 3, then this items tab with 5.
                GameScreen.skillPanel = new ShopTab(Strings.itemsTabLabel, Player.itemList, (byte) 5, y);
                GameScreen.skillPanel.initTabItems();
                tabsList.add(GameScreen.skillPanel);
                // Tab 0 is selected before the panel opens from the player screen, and selectTab
                // runs last.
                GameScreen.friendPanel.selected = 0;
                GameScreen.friendPanel.openFrom(GameScreen.playerData);
                GameScreen.friendPanel.selectTab();
                return;
            }
            if (opcode == 3) {
                // Without an open trade panel the method returns, leaving the index and entries
                // unread.
                if (GameScreen.friendPanel == null) {
                    return;
                }
                byte index = packet.getDataInput().readByte();
                short zoneId = packet.getDataInput().readShort();
                ElementList page = new ElementList();
                // The short read into zoneId is the entry count. Each entry is an equipment record
                // followed by an int price, an int level and a byte mode.
                for (int i = 0; i < zoneId; ++i) {
                    Equipment toast = readEquipItem(packet);
                    toast.price = packet.getDataInput().readInt();
                    toast.setLevel(packet.getDataInput().readInt());
                    toast.mode = packet.getDataInput().readByte();
                    page.add(toast);
                }

                GameScreen.friendPanel.setItems(index, page);
            } else if (opcode == 8) {
                byte count = packet.getDataInput().readByte();
                // Only a count is read for opcode 8, and the array stays all zeros before going to
                // the ByteBlob with flag 1.
                byte[] oids = new byte[count];
                for (int oi = 0; oi < count; ++oi) {
                    oids[oi] = 0;
                }

                ByteBlob bitmap = new ByteBlob();
                bitmap.setValues(oids, (byte) 1);
                GameScreen.addPanel(bitmap);
            } else if (opcode == 9) {
                if (GameScreen.friendPanel == null) {
                    return;
                }
                byte index = packet.getDataInput().readByte();
                short cityId = packet.getDataInput().readShort();
                ElementList fxList = new ElementList();
                // cityId is the entry count. A type byte of 3 reads an equipment record, any other
                // type reads a slot record, and every entry then ends with price, level and mode.
                for (int j = 0; j < cityId; ++j) {
                    byte type;
                    Equipment item;
                    if ((type = packet.getDataInput().readByte()) == 3) {
                        item = readEquipItem(packet);
                    } else {
                        item = readItemSlot(packet, type);
                    }
                    item.price = packet.getDataInput().readInt();
                    item.setLevel(packet.getDataInput().readInt());
                    item.mode = packet.getDataInput().readByte();
                    fxList.add(item);
                }

                GameScreen.friendPanel.setItems(index, fxList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Equipment readItemSlot(Packet packet, byte type) {
        try {
            // All three shorts are read before the type check, so they are consumed for any type.
            short id = packet.getDataInput().readShort();
            short itemId = packet.getDataInput().readShort();
            short amount = packet.getDataInput().readShort();
            Equipment item = null;
            // For type 4 the gem definition supplies icon and name. A stackable gem calls setLevel
            // with the tag and adds the item to GemItem.list only when setLevel returns false; a
            // non-stackable gem gets its description lines instead.
            if (type == 4) {
                GemItem gemDef = GemItem.findById(itemId);
                item = new Equipment(type, gemDef.iconId, itemId);
                item.entryId = id;
                item.amount = amount;
                item.name = gemDef.name;
                item.displayName = gemDef.name;
                if (gemDef.stackable) {
                    if (!item.setLevel(gemDef.tag)) {
                        GemItem.list.add(item);
                    }
                } else {
                    item.addLines(gemDef.description);
                }
            } else if (type == 7) {
                // For type 7 the definition is looked up under the decimal text of the item id,
                // e.g. 305 becomes "305".
                Equipment base = (EquipItem) Equipment.itemDefs.get(new StringBuffer().append(itemId).toString());
                item = new Equipment(type, base.iconId, itemId);
                item.entryId = id;
                item.amount = amount;
                item.name = base.name;
                item.displayName = base.name;
                item.addLines(base.description);
            }

            // Types other than 4 and 7 return null, and any exception also returns null.
            return item;
        } catch (Exception ex) {
            return null;
        }
    }

    public final void handleEventPacket(Packet packet) {
        try {
            byte line;
            // The first byte selects the action: 20 to 21 and 13 to 19 drive the upgrade and
            // action-slot screens, and 8 to 12 drive the skill-upgrade screen.
            if ((line = packet.getDataInput().readByte()) == 20) {
                Packet pi = packet;
                try {
                    String dialog = pi.getDataInput().readUTF();
                    byte resultCount = pi.getDataInput().readByte();
                    // One slot is added beyond the ingredients for the result. For example, three
                    // ingredients fill indexes 0 to 2 and the result goes in index 3.
                    Equipment[] left = new Equipment[resultCount + 1];
                    for (int dy = 0; dy < resultCount; ++dy) {
                        short order = pi.getDataInput().readShort();
                        short quantity = pi.getDataInput().readShort();
                        byte type = pi.getDataInput().readByte();
                        short category = pi.getDataInput().readShort();
                        Equipment slot;
                        (slot = new Equipment(type, category, order)).requiredAmount = quantity;
                        left[dy] = slot;
                        Equipment arr;
                        // Copies the owned amount from the player's inventory so that owned and
                        // required amounts can be shown together. An item the player does not own
                        // keeps its default amount.
                        if ((arr = Equipment.findByTypeAndId(type, order, Player.itemList)) != null) {
                            slot.amount = arr.amount;
                        }
                    }

                    // After the ingredients come an int, a short, an int, then the result item as
                    // short id, short amount, byte type and short category, and a final byte
                    // passed to setup.
                    int pid = pi.getDataInput().readInt();
                    short gold = pi.getDataInput().readShort();
                    int successRate = pi.getDataInput().readInt();
                    short itemId1 = pi.getDataInput().readShort();
                    short cost1 = pi.getDataInput().readShort();
                    byte type1 = pi.getDataInput().readByte();
                    short category1 = pi.getDataInput().readShort();
                    byte amount = pi.getDataInput().readByte();
                    Equipment resultItem;
                    (resultItem = new Equipment(type1, category1, itemId1)).amount = cost1;
                    left[left.length - 1] = resultItem;
                    // The instance is created before the static setup and slot assignment that
                    // follow.
                    ScreenUpgrade.instance = new ScreenUpgrade((byte) 20, resultCount);
                    ScreenUpgrade.setup(amount, pid, gold, successRate);
                    ScreenUpgrade.instance.setSlots(left);
                    ScreenUpgrade.instance.title = dialog;
                    ScreenUpgrade.instance.open(GameScreen.playerData);
                } catch (Exception rt) {
                    // This inner catch prints the error and ends handling of this packet.
                    rt.printStackTrace();
                }
            } else if (line == 21) {
                byte count = packet.getDataInput().readByte();
                String dialog = packet.getDataInput().readUTF();
                ScreenUpgrade.instance.message = dialog;
                // The result flag maps 1 to state 1 and anything else to state 2, on the instance
                // created by action 20.
                if (count == 1) {
                    ScreenUpgrade.instance.state = 1;
                } else {
                    ScreenUpgrade.instance.state = 2;
                }
            } else if (line == 13) {
                (ActionSlot.instance = new ActionSlot((byte) 8, -1)).openFrom(GameScreen.playerData);
            } else if (line == 14) {
                byte type = packet.getDataInput().readByte();
                short slot = packet.getDataInput().readShort();
                byte amount = packet.getDataInput().readByte();
                short category = packet.getDataInput().readShort();
                Equipment found;
                // The third byte read is used as the item type for the lookup and the constructor,
                // and the first byte is the slot index. Types other than 3 get variant 5, type 3
                // keeps the found variant, and a missing item leaves the slot unchanged.
                if ((found = Equipment.findByTypeAndId(amount, slot, Player.itemList)) != null) {
                    byte subtype = found.variant;
                    if (amount != 3) {
                        subtype = 5;
                    }
                    Equipment item = new Equipment(amount, found.itemId, found.iconId, category, subtype, found.enhanceLevel);
                    ScreenUpgrade.slots[type] = item;
                }
            } else if (line == 15) {
                // Actions 15 and 10 both clear every shared upgrade slot.
                for (int ti = 0; ti < ScreenUpgrade.slots.length; ++ti) {
                    ScreenUpgrade.slots[ti] = null;
                }
            } else if (line == 16) {
                String slot = packet.getDataInput().readUTF();
                GameScreen.showMessage(slot);
            } else if (line == 17) {
                byte subOpcode = packet.getDataInput().readByte();
                String statusText = packet.getDataInput().readUTF();
                ActionSlot.instance.note = statusText;
                // SubOpcode 1 sets note state 1 and any other value sets 3, the same scheme action
                // 12 uses for the skill screen.
                if (subOpcode == 1) {
                    ActionSlot.instance.noteState = 1;
                } else {
                    ActionSlot.instance.noteState = 3;
                }
            } else if (line == 19) {
                byte progressValue = packet.getDataInput().readByte();
                ActionSlot.instance.progress = progressValue;
            } else if (line == 8) {
                (SkillUpgradeScreen.instance = new SkillUpgradeScreen()).allocateSlots();
                SkillUpgradeScreen.instance.openFrom(GameScreen.playerData);
            } else if (line == 9) {
                byte slot = packet.getDataInput().readByte();
                short category = packet.getDataInput().readShort();
                byte amount = packet.getDataInput().readByte();
                short quantity = packet.getDataInput().readShort();
                Equipment arr;
                Equipment entry;
                // Type 104 takes its definition from SkillInfo and uses variant 0. Other types
                // search the inventory and follow the same variant rule as action 14.
                if (amount == 104) {
                    arr = SkillInfo.findById(category);
                    entry = new Equipment(amount, arr.itemId, arr.iconId, quantity, (byte) 0, arr.enhanceLevel);
                    ScreenUpgrade.slots[slot] = entry;
                } else if ((arr = Equipment.findByTypeAndId(amount, category, Player.itemList)) != null) {
                    byte type = arr.variant;
                    if (amount != 3) {
                        type = 5;
                    }
                    entry = new Equipment(amount, arr.itemId, arr.iconId, quantity, type, arr.enhanceLevel);
                    ScreenUpgrade.slots[slot] = entry;
                }
            } else if (line == 10) {
                for (int n = 0; n < ScreenUpgrade.slots.length; ++n) {
                    ScreenUpgrade.slots[n] = null;
                }
            } else if (line == 11) {
                String text = packet.getDataInput().readUTF();
                GameScreen.showMessage(text);
            } else if (line == 12) {
                byte subOpcode = packet.getDataInput().readByte();
                String text = packet.getDataInput().readUTF();
                SkillUpgradeScreen.instance.note = text;
                if (subOpcode == 1) {
                    SkillUpgradeScreen.instance.noteState = 1;
                } else {
                    SkillUpgradeScreen.instance.noteState = 3;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleCommandAction(Packet packet) {
        try {
            byte action;
            // debug text, built and discarded
            new StringBuffer(" cmdEvent action = ").append(action = packet.getDataInput().readByte()).toString();
            // Action 2 creates the panel and calls init only when none exists, then loads a
            // length-prefixed byte array. Action 3 always calls init and shows the panel. Action 1
            // closes all screens, and other values do nothing.
            if (action == 2) {
                if (GameScreen.reservePanel == null) {
                    GameScreen.reservePanel = new TradeWindow();
                    GameScreen.reservePanel.init();
                }
                byte length = packet.getDataInput().readByte();
                byte[] scores = new byte[length];
                for (int i = 0; i < length; ++i) {
                    scores[i] = packet.getDataInput().readByte();
                }
                GameScreen.reservePanel.setData(scores);
            } else if (action == 3) {
                if (GameScreen.reservePanel == null) {
                    GameScreen.reservePanel = new TradeWindow();
                }
                GameScreen.reservePanel.init();
                GameScreen.setSecondaryOverlay(GameScreen.reservePanel);
            } else if (action == 1) {
                GameScreen.closeAllScreens();
            }
        } catch (Exception e) {
        }
    }

}
