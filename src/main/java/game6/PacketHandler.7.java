/*
 * Decodes server packets from a ByteBuffer's data input and applies them to client state: chat
 * lines, what characters wear, resource parts, the item list and quick slots, the friend list,
 * list screens, server messages, cached data versions, notices and buffs. Each handler reads its
 * fields in a fixed order, so the reads must stay aligned with the packet layout; when a read
 * fails partway, the updates made before it remain. Most handlers print the exception, but
 * onChatMessage and onServerInfo drop it silently. The only handler state here is lastSlot, which
 * numbers items that onItemUpdate adds.
 */
package game6;

import game6.com.silvershield.onepiece.GameMidlet;

/**
 * Packet handlers, some static and some needing an instance, that share the PacketHandler2 helpers
 * for cursors and item decoding.
 */
public final class PacketHandler extends PacketHandler2 {
    public short pendingId = 0;
    /**
     * Index given to the next item that onItemUpdate appends instead of replacing; it starts at 0
     * and rises by one per appended item.
     */
    private static short lastSlot;
    private static short pendingId2;
    public static int count;

    /**
     * Reads the channel name, then the text, which passes through GameMidlet.convertText. Known
     * channels go to addChannelMessage: world lines get the world label prefix, system, event,
     * notice and server use style byte 1, and clan and party use 0. Any other channel name is
     * taken as a sender and goes to addPlayerMessage with the prefix "name: ".
     */
    public static void onChatMessage(final ByteBuffer buf) {
        try {
            final String channelName = buf.getDataInput().readUTF();
            final String text = GameMidlet.convertText(buf.getDataInput().readUTF());
            // A null or whitespace-only text is dropped before any channel check, so nothing is
            // shown.
            if (text == null || text.trim().length() == 0) {
                return;
            }
            // compareTo returning 0 means the strings are equal, so each branch matches one exact
            // channel name.
            if (channelName.compareTo(Strings.channelWorld) == 0) {
                MainCanvas.chatPanel.addChannelMessage(channelName, String.valueOf(Strings.channelWorldLabel) + ": ", text, (byte) 1, false);
            } else if (channelName.compareTo(Strings.channelSystem) == 0) {
                MainCanvas.chatPanel.addChannelMessage(channelName, "", text, (byte) 1, false);
            } else if (channelName.compareTo(Strings.channelEvent) == 0) {
                MainCanvas.chatPanel.addChannelMessage(channelName, "", text, (byte) 1, false);
            } else if (channelName.compareTo(Strings.channelNotice) == 0) {
                MainCanvas.chatPanel.addChannelMessage(channelName, "", text, (byte) 1, false);
            } else if (channelName.compareTo(Strings.channelServer) == 0) {
                MainCanvas.chatPanel.addChannelMessage(channelName, "", text, (byte) 1, false);
            } else if (channelName.compareTo(Strings.channelClan) == 0) {
                MainCanvas.chatPanel.addChannelMessage(channelName, "", text, (byte) 0, false);
            } else if (channelName.compareTo(Strings.channelParty) == 0) {
                MainCanvas.chatPanel.addChannelMessage(channelName, "", text, (byte) 0, false);
            } else {
                // Example: channel "Bob" with text "hi" becomes a player line with prefix "Bob: "
                // and style byte 0.
                MainCanvas.chatPanel.addPlayerMessage(channelName, String.valueOf(channelName) + ": ", text, (byte) 0, false);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the player id and kind, then hp, mp, the slot list and up to four optional fly-part
     * ids. If no character matches, it returns without reading the rest of the packet. For the
     * local player it also stores the decoded equipment items and refreshes the equip screen, tab
     * screen and slot bar.
     */
    public final void onCharWearing(final ByteBuffer buf) {
        try {
            final short playerId = buf.getDataInput().readShort();
            final byte channelType = buf.getDataInput().readByte();
            Player2 mobRow;
            if ((mobRow = Player2.findChar((int) playerId, channelType)) != null) {
                new StringBuffer("update charwearing name=").append((mobRow).name).toString();
                (mobRow).setHp(buf.getDataInput().readShort());
                (mobRow).setMp(buf.getDataInput().readShort());
                final byte count1 = buf.getDataInput().readByte();
                // The count is a signed byte, so a negative value makes this allocation throw, and
                // the outer catch prints it.
                final short[] wearing2 = new short[count1];
                for (int i = 0; i < wearing2.length; i++) {
                    wearing2[i] = -1;
                }
                for (int i = 0; i < count1; i++) {
                    final byte wearFlag = buf.getDataInput().readByte();
                    // Full item data precedes the type short only when the flag is 1 and the
                    // character is the local player. Example: two slots with flags 1 and 0 for the
                    // local player read flag, item, short, flag, short. For any other character,
                    // each slot is only a flag byte and a short.
                    if (wearFlag == 1 && mobRow == GameScreen.session) {
                        final Item equipData = readEquipItem(buf);
                        // The item is keyed by the slot index written as a string, for example
                        // slot 3 under "3".
                        GameScreen.session.equipment.put(new StringBuffer().append(i).toString(), equipData);
                        // An item of category 1 also sets the local player's styleId.
                        if ((equipData).category == 1) {
                            (GameScreen.session).styleId = (equipData).styleId;
                        }
                    }
                    final short equipType = buf.getDataInput().readShort();
                    wearing2[i] = equipType;
                }
                // Kind 1 stores the ids as the alternate wearing set; every other kind stores them
                // as the normal set.
                if (channelType == 1) {
                    (mobRow).setWearingAlt(wearing2);
                } else {
                    (mobRow).setWearing(wearing2);
                }
                // UI refresh only matters for the local player; equip panels are redrawn only when
                // the equip screen is the current scene.
                if (mobRow == GameScreen.session) {
                    if (MainCanvas.currentScene == MainCanvas.equipScreen) {
                        for (int i = 0; i < MainCanvas.equipScreen.panels.size(); i++) {
                            final PlayerPanel panel = (PlayerPanel) MainCanvas.equipScreen.panels.get(i);
                            panel.refreshView();
                        }
                    }
                    TabScreen.needsRefresh = true;
                    SlotBar.refresh(false);
                }
                // the trailing values are optional; a missing one counts as -1
                short hat2;
                // The four values are read in order: head, body, leg, wing. Once the stream runs
                // out, each later read fails too, so a packet with only two trailing values gives
                // -1 for leg and wing.
                try {
                    hat2 = buf.getDataInput().readShort();
                } catch (Exception _ex) {
                    hat2 = -1;
                }
                (mobRow).setFlyHead(hat2);
                short hat3;
                try {
                    hat3 = buf.getDataInput().readShort();
                } catch (Exception _ex) {
                    hat3 = -1;
                }
                (mobRow).setFlyBody(hat3);
                short hat4;
                try {
                    hat4 = buf.getDataInput().readShort();
                } catch (Exception _ex) {
                    hat4 = -1;
                }
                (mobRow).setFlyLeg(hat4);
                short hat5;
                try {
                    hat5 = buf.getDataInput().readShort();
                } catch (Exception _ex) {
                    hat5 = -1;
                }
                (mobRow).setFlyWing(hat5);
                new StringBuffer("charWearing name = ").append((mobRow).name).append(" bay : ").append(hat2).append(" ").append(hat3).append(" ").append(hat4).append(" ").append(hat5).toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads a part index and a signed short length, then that many bytes one at a time, and hands
     * both to the resource loader.
     */
    public static void onBinaryData(final ByteBuffer buf) {
        try {
            final byte partIndex = buf.getDataInput().readByte();
            final short payloadLength = buf.getDataInput().readShort();
            byte[] payload = null;
            // A length of zero or less passes a null payload; the largest part a signed short
            // allows is 32767 bytes.
            if (payloadLength > 0) {
                payload = new byte[payloadLength];
                for (int i = 0; i < payload.length; i++) {
                    payload[i] = buf.getDataInput().readByte();
                }
            }
            MainCanvas.resourceLoader.receivePart(partIndex, payload);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The action byte picks the work. 0 shows the decoded item in a popup. 1 merges it into
     * Player.items, re-sorts the list and may fill a quick slot. 2 sets the amount of a known
     * item. 3 removes an item and clears every slot that points to it. Actions 0 and 1 also
     * recompute Player.chatOpen.
     */
    public final void onItemUpdate(final ByteBuffer buf) {
        try {
            final byte action = buf.getDataInput().readByte();
            if (action == 0 || action == 1) {
                final SkillInfo baseItem;
                // A null decode ends actions 0 and 1 before any list or dialog change.
                if ((baseItem = readItemEntry(buf)) == null) {
                    return;
                }
                if (action == 0) {
                    final PopupDialog dialog2 = new PopupDialog();
                    (dialog2).showShopItem(baseItem);
                    MainCanvas.showDialog(dialog2);
                } else if (action == 1) {
                    final Item existing;
                    // When an entry with the same templateId exists, the new one takes over its
                    // index and its position in the list; otherwise it is appended with the next
                    // lastSlot value.
                    if ((existing = SkillInfo.findByKey((baseItem).templateId)) != null) {
                        (baseItem).index = (existing).index;
                        Player.items.set(baseItem, Player.items.indexOf(existing));
                    } else {
                        baseItem.index = lastSlot;
                        lastSlot++;
                        Player.items.add(baseItem);
                    }
                    // The list is re-sorted after every insert or replace, so list positions can
                    // change after this call.
                    Player.items = Item.sortItems(Player.items);
                }
                if (action == 1) {
                    // Only kind 1 items get extra handling: status 1 puts them in a quick slot,
                    // and a status above 1 shows floating text with the item's icon.
                    if ((baseItem).kind == 1) {
                        if ((baseItem).status == 1) {
                            // put the item into the first free quick slot
                            boolean added = false;
                            // Scans the columns of row Player.slotRow, bounded by the width of row
                            // 0, and stops after the first empty cell; when the row is full, the
                            // item gets no slot.
                            for (int slot = 0; slot < Player.slots[0].length && !added; slot++) {
                                final ActionSlot cell;
                                if ((cell = Player.slots[Player.slotRow][slot]).shortcut == null) {
                                    final Attack skill;
                                    (skill = new Attack((baseItem).templateId, (short) -1)).itemIndex = (baseItem).index;
                                    skill.iconId = (baseItem).iconId;
                                    skill.special = ((baseItem).kind == 2);
                                    Player.setSlot(slot, skill, null);
                                    added = true;
                                }
                            }
                        } else if ((baseItem).status > 1) {
                            final ItemMetrics skillIcon2;
                            SpriteSheet iconSheet2 = null;
                            // The sprite sheet is built only when both the icon and its image
                            // loaded; otherwise the floating text gets a null sheet.
                            if ((skillIcon2 = SkillInfo.loadIcon((baseItem).iconId)) != null && (skillIcon2).image != null) {
                                iconSheet2 = new SpriteSheet((skillIcon2).image, SpriteImage.tileWidth((skillIcon2).image.id), SpriteImage.tileHeight((skillIcon2).image.id));
                            }
                            // The text appears above the player's head, at y minus the player's
                            // height.
                            GameScreen.showFloatingText(Strings.itemReceivedText, GameScreen.session.x, GameScreen.session.y - GameScreen.session.height, (byte) 2, iconSheet2, 0);
                        }
                    }
                    Player.refreshSlots();
                }
                // When the flag is already set, it is cleared and set again only if some item
                // still has status -1 and is either not kind 3 or unlockableCount is below
                // Player.menuPage. When it is unset, a new item with status -1 sets it.
                if (Player.chatOpen) {
                    Player.chatOpen = false;
                    for (int i = 0; i < Player.items.size(); i++) {
                        final SkillInfo entry2;
                        if ((entry2 = (SkillInfo) Player.items.get(i)).status == -1 && (entry2.kind != 3 || ItemListScreen.unlockableCount < Player.menuPage)) {
                            Player.chatOpen = true;
                            break;
                        }
                    }
                } else if ((baseItem).status == -1) {
                    Player.chatOpen = true;
                }
            }
            short skillId;
            SkillInfo entry;
            // Action 2 reads the amount only when the id matches a known entry; for an unknown id,
            // the amount short stays unread.
            if (action == 2 && (entry = SkillInfo.findByKey(skillId = buf.getDataInput().readShort())) != null) {
                (entry).amount = buf.getDataInput().readShort();
            }
            if (action == 3) {
                short actio3;
                SkillInfo item;
                // Action 3 first clears every slot in every row whose shortcut has this
                // templateId, then removes the item and refreshes the slots.
                item = SkillInfo.findByKey(actio3 = buf.getDataInput().readShort());
                for (int i = 0; i < Player.slots.length; i++) {
                    for (int j = 0; j < Player.slots[i].length; j++) {
                        final ActionSlot row;
                        if ((row = Player.slots[i][j]).shortcut != null && (row.shortcut).templateId == actio3) {
                            row.shortcut = null;
                        }
                    }
                }
                Player.items.remove(item);
                Player.refreshSlots();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The list type selects the change. 0 adds a friend request built from a short id and a
     * message. 1 removes the first friend with a matching int id. 2 replaces the whole list and
     * may open the camera view. 3 appends one entry.
     */
    public final void onListUpdate(final ByteBuffer buf) {
        try {
            final byte listType = buf.getDataInput().readByte();
            if (listType == 0) {
                final short entryId = buf.getDataInput().readShort();
                final String message;
                InventoryItem.addRequest(entryId, (byte) 0, message = buf.getDataInput().readUTF(), Strings.friendRequestText, 0, 0);
                return;
            }
            if (listType == 1) {
                // Removal compares an int id, and it stops at the first match, so a duplicate id
                // leaves the later copies in the list.
                final int removeId = buf.getDataInput().readInt();
                for (int i = 0; i < Player.friendList.size(); i++) {
                    final InventoryItem removeItem;
                    if ((removeItem = (InventoryItem) Player.friendList.get(i)).id == removeId) {
                        Player.friendList.remove(removeItem);
                        return;
                    }
                }
                return;
            }
            if (listType == 2) {
                final ObjectList mailList2 = new ObjectList();
                final byte totalCount2 = buf.getDataInput().readByte();
                // readEntry returns null only when its first read fails; an entry that fails later
                // is still added with the fields read so far.
                for (int j = 0; j < totalCount2; j++) {
                    InventoryItem mail2;
                    if ((mail2 = readEntry(buf)) != null) {
                        mailList2.add(mail2);
                    }
                }
                Player.friendList = mailList2;
                Camera.active = true;
                Camera.getInstance().entries = Player.friendList;
                Camera.getInstance().reload();
                // A set ChatFilter.sentWarning suppresses showing the list this one time; it is
                // cleared afterwards, so the next full list is shown.
                if (!ChatFilter.sentWarning) {
                    Camera.getInstance().show(MainCanvas.playerData);
                }
                ChatFilter.sentWarning = false;
                return;
            }
            if (listType != 3) {
                return;
            }
            InventoryItem mail3;
            if ((mail3 = readEntry(buf)) == null) {
                return;
            }
            Player.friendList.add(mail3);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Reads the list type, title, column count and entry count, then decodes each entry in the
     * format the list type selects. Type 2 opens a ListScreen, 9 a ResultScreen, and every other
     * type a BattleScreen.
     */
    public final void onDialog(final ByteBuffer buf) {
        try {
            final byte listType = buf.getDataInput().readByte();
            final String title = buf.getDataInput().readUTF();
            final byte columnCount = buf.getDataInput().readByte();
            final ObjectList entries = new ObjectList();
            final byte count = buf.getDataInput().readByte();
            // The count is a signed byte, so a negative count reads no entries and the screen
            // opens empty.
            for (byte i = 0; i < count; i++) {
                InventoryItem entry;
                // The named-entry test comes first, so it takes precedence over the type-9
                // character format.
                if (BattleScreen.usesNamedEntries(listType)) {
                    entry = readNamedEntry(buf);
                } else if (listType == 9) {
                    entry = readCharEntry(buf);
                } else {
                    entry = readEntry(buf);
                }
                if (entry != null) {
                    entries.add(entry);
                }
            }
            if (listType == 2) {
                ListScreen.instance = new ListScreen(listType, entries, title, columnCount);
                ListScreen.instance.show(MainCanvas.playerData);
                ListScreen.instance.autoClose = false;
            } else if (listType == 9) {
                ResultScreen.session = new ResultScreen(entries, (byte) 0, (byte) 0);
                ResultScreen.session.show(MainCanvas.playerData);
            } else {
                BattleScreen.instance = new BattleScreen(listType, entries, title, columnCount);
                BattleScreen.instance.show(MainCanvas.playerData);
                BattleScreen.instance.autoClose = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Field order: int id, name, level, head, body, leg, status byte, info text and avatar short.
     * isMine is set when the name equals the local player's name. On a failed read, the partly
     * filled item is returned, or null if the id itself could not be read.
     */
    private static InventoryItem readEntry(final ByteBuffer buf) {
        InventoryItem item = null;
        try {
            final int id = buf.getDataInput().readInt();
            item = new InventoryItem(id);
            (item).name = buf.getDataInput().readUTF();
            if ((item).name.compareTo((GameScreen.session).name) == 0) {
                (item).isMine = true;
            }
            (item).level = buf.getDataInput().readShort();
            (item).head = buf.getDataInput().readShort();
            (item).body = buf.getDataInput().readShort();
            (item).leg = buf.getDataInput().readShort();
            (item).status = buf.getDataInput().readByte();
            (item).info = buf.getDataInput().readUTF();
            (item).avatarId = buf.getDataInput().readShort();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }

    /**
     * Field order: int id, name, then six shorts for hp, mp, attack, defense, dodge and special,
     * then int experience and int gold, all stored on a new Player2. A failed read returns
     * whatever was filled before it.
     */
    private static InventoryItem readCharEntry(final ByteBuffer buf) {
        InventoryItem item = null;
        try {
            final int id = buf.getDataInput().readInt();
            item = new InventoryItem(id);
            (item).name = buf.getDataInput().readUTF();
            if ((item).name.compareTo((GameScreen.session).name) == 0) {
                (item).isMine = true;
            }
            final short hp = buf.getDataInput().readShort();
            final short mp = buf.getDataInput().readShort();
            final short att = buf.getDataInput().readShort();
            final short def = buf.getDataInput().readShort();
            final short dodge = buf.getDataInput().readShort();
            final short spec = buf.getDataInput().readShort();
            (item).character = new Player2();
            (item).character.setHp(hp);
            (item).character.setMp(mp);
            (item).character.attack = att;
            (item).character.defense = def;
            (item).character.dodge = dodge;
            (item).character.special = spec;
            (item).character.experience = buf.getDataInput().readInt();
            (item).character.gold = buf.getDataInput().readInt();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }

    /**
     * Field order: short id, name (passed through convertText), info (not converted), score short
     * and avatar short.
     */
    private static InventoryItem readNamedEntry(final ByteBuffer buf) {
        InventoryItem item = null;
        try {
            final short itemId = buf.getDataInput().readShort();
            item = new InventoryItem(itemId);
            (item).name = GameMidlet.convertText(buf.getDataInput().readUTF());
            (item).info = buf.getDataInput().readUTF();
            (item).score = buf.getDataInput().readShort();
            (item).avatarId = buf.getDataInput().readShort();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }

    /**
     * Reads the message type, the converted text and a size byte, then attaches a cursor: type 0
     * uses getCursor, type 1 getAltCursor, and any other type leaves it null. The message is
     * queued in Chat even when the optional duration is missing.
     */
    public static void onServerInfo(final ByteBuffer buf) {
        try {
            final byte msgType = buf.getDataInput().readByte();
            final String text = GameMidlet.convertText(buf.getDataInput().readUTF());
            final byte size = buf.getDataInput().readByte();
            final ChatMessage msg = new ChatMessage(text, msgType);
            Cursor message = null;
            if (msgType == 0) {
                message = PacketHandler2.getCursor(size);
            }
            if (msgType == 1) {
                message = PacketHandler2.getAltCursor(size);
            }
            msg.setCursor(message);
            // The duration short is optional; if it is absent, the message keeps the duration
            // ChatMessage gave it.
            try {
                (msg).duration = buf.getDataInput().readShort();
            } catch (Exception _ex) {
            }
            Chat.addMessage(msg);
            new StringBuffer("vao day info server info=").append(text).toString();
        } catch (Exception _ex) {
        }
    }

    /**
     * Reads the version shorts in a fixed order: monster, potion, attribute, one skipped, map
     * name, quest potion, one skipped, image, upgrade, clan potion. It then marks the data ready
     * and resumes login or reconnect according to the current scene.
     */
    public static void onDataVersions(final ByteBuffer buf) {
        try {
            // a version that differs from the stored one is requested again, else the saved copy is loaded
            final short mapRev = buf.getDataInput().readShort();
            final short healthRev = buf.getDataInput().readShort();
            // Both shorts are read before the lite-mode check so the stream stays aligned. In lite
            // mode neither data set is requested or loaded, and a scene reload is flagged instead.
            if (!MainCanvas.liteMode) {
                if (mapRev != Network.monsterVersion) {
                    Network.getInstance().requestData((byte) 15);
                } else {
                    ItemTemplate.load(LocalStorage.openInput("dataMon"), false);
                }
                if (healthRev != Network.potionVersion) {
                    Network.getInstance().requestData((byte) 28);
                } else {
                    Item2.load(LocalStorage.openInput("dataPotion"), false, (byte) 4);
                }
            } else {
                GameScene.needsReload = true;
            }
            final short mobRev = buf.getDataInput().readShort();
            if (mobRev != Network.attributeVersion) {
                Network.getInstance().requestData((byte) 2);
            } else {
                Item.loadDefs(LocalStorage.openInput("dataAttri"), false);
            }
            // This value is read only to move past it; no version check uses it.
            buf.getDataInput().readShort();
            final short effInfoRev = buf.getDataInput().readShort();
            if (effInfoRev != Network.mapNameVersion) {
                Network.getInstance().requestData((byte) 6);
            } else {
                BlockChecker.load(LocalStorage.openInput("dataNameMap"), false);
            }
            final short npcDialogRev = buf.getDataInput().readShort();
            if (npcDialogRev != Network.questPotionVersion) {
                Network.getInstance().requestData((byte) 7);
            } else {
                CardInfo.load(LocalStorage.openInput("dataNamePotionquest"), false);
            }
            buf.getDataInput().readShort();
            final short imgRev = buf.getDataInput().readShort();
            // A new image version is only recorded, not requested. Cached images are reset unless
            // the stored version was -1, and the new number is saved under "VerdataImageSave".
            if (imgRev != Network.imageVersion) {
                if (Network.imageVersion != -1) {
                    GameMidlet.resetImages();
                }
                Network.imageVersion = imgRev;
                LocalStorage.saveShort(imgRev, "VerdataImageSave");
            }
            final short upgradeRev = buf.getDataInput().readShort();
            if (upgradeRev != Network.upgradeVersion) {
                Network.getInstance().requestData((byte) 12);
            } else {
                UpgradeData.load(LocalStorage.openInput("dataUpgradeSave"), false);
            }
            final short clanPotRev = buf.getDataInput().readShort();
            if (clanPotRev != Network.clanPotionVersion) {
                Network.getInstance().requestData((byte) 29);
            } else {
                Item2.load(LocalStorage.openInput("dataPotionClan"), false, (byte) 8);
            }
            // The ready flag and onDataLoaded run even when some sets were just requested again in
            // this call.
            PacketSender.dataReady = true;
            MainCanvas.onDataLoaded();
            // On the login screen, login is retried with the current user and password field text;
            // on the server list screen, a reconnect is started.
            if (MainCanvas.currentScene == MainCanvas.loginScreen) {
                MainCanvas.loginScreen.login(false, (byte) 0, MainCanvas.loginScreen.userField.getText(), MainCanvas.loginScreen.passwordField.getText());
            } else if (MainCanvas.currentScene == MainCanvas.serverListScreen) {
                NetState.reconnect(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the notice type, an optional target id, the title, the text and the option list, then
     * routes by type. 23 and 24 place a menu object at the player's position, 22 stores a dialog
     * bound to the local player in MainCanvas.pendingDialog, and any other type shows the dialog
     * at once.
     */
    public static void onNotice(final ByteBuffer buf) {
        try {
            byte type = buf.getDataInput().readByte();
            short targetId = -1;
            // Only type 21 carries the target id short; for other types the title follows the type
            // byte directly.
            if (type == 21) {
                targetId = buf.getDataInput().readShort();
            }

            // In auto mode the target id is still read when present, then replaced with -1.
            if (GameScreen.autoMode) {
                targetId = -1;
            }

            String title = buf.getDataInput().readUTF();
            String text = buf.getDataInput().readUTF();
            byte optionCount = buf.getDataInput().readByte();
            Projectile[] options = new Projectile[optionCount];

            for(int i = 0; i < optionCount; ++i) {
                byte kind = buf.getDataInput().readByte();
                String label = buf.getDataInput().readUTF();
                short iconId = buf.getDataInput().readShort();
                int value = buf.getDataInput().readInt();
                byte flags = buf.getDataInput().readByte();
                // Each option gets its own position as its id, so the first option is 0, the
                // second 1, and so on; the int value is set after construction.
                options[i] = new Projectile((short)i, kind, label, 0, 0, iconId, flags);
                options[i].value = value;
            }

            Message_ dialog = new Message_();
            if (type == 23) {
                Projectile menu = new Projectile((short)-1, (byte)4, Strings.menuTitle, GameScreen.session.x, GameScreen.session.y, (short)325, (byte)4);
                menu.children = options;
                GameScreen.addObject(menu);
            } else if (type == 24) {
                Projectile menu = new Projectile((short)-1, (byte)4, Strings.menuTitle, GameScreen.session.x, GameScreen.session.y, (short)326, (byte)4);
                menu.children = options;
                GameScreen.addObject(menu);
            } else if (type == 22) {
                dialog.setup(type, title, text, options, targetId, GameScreen.session);
                MainCanvas.pendingDialog = dialog;
            } else {
                dialog.setup(type, title, text, options, targetId);
                MainCanvas.showDialog(dialog);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles only action 0: it reads an item id, a name and a quantity, plus one optional
     * trailing byte, and adds a type 3 request with the invite text.
     */
    public static void onDataPacket(final ByteBuffer buf) {
        try {
            final byte action = buf.getDataInput().readByte();
            if (action != 0) {
                return;
            }
            final short itemId = buf.getDataInput().readShort();
            final String itemName = buf.getDataInput().readUTF();
            final short quantity = buf.getDataInput().readShort();
            byte bypackExp = 0;
            // The trailing byte is read only when unread bytes remain; otherwise it stays 0.
            if (buf.getDataInput().available() > 0) {
                bypackExp = buf.getDataInput().readByte();
            }
            InventoryItem.addRequest(itemId, (byte) 3, itemName, Strings.inviteText, quantity, bypackExp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Reads a fixed header of nine fields, then one player id per target, then a trailing byte
     * that may carry a look change. With action 1, a character other than the local player found
     * by index and kind plays animation 1 for the given duration.
     */
    public static void onCharInfo(final ByteBuffer buf) {
        try {
            final byte action = buf.getDataInput().readByte();
            final short itemId = buf.getDataInput().readShort();
            final short index = buf.getDataInput().readShort();
            final byte equip = buf.getDataInput().readByte();
            final short subType = buf.getDataInput().readShort();
            final short duration = buf.getDataInput().readShort();
            final int value = buf.getDataInput().readInt();
            final byte playerType = buf.getDataInput().readByte();
            final byte arrayNum = buf.getDataInput().readByte();
            if (action == 1) {
                final Player2 playergbi;
                if ((playergbi = Player2.findChar(index, equip)) != null && playergbi != GameScreen.session) {
                    playergbi.playAnimation((byte) 1, duration, (short) 0);
                }
            }

            // One BuffEffect instance is added to every matched player, so the stats read for the
            // local player end up on the same object the other targets hold.
            final BuffEffect eff = new BuffEffect(itemId);
            eff.setValue(value);
            eff.subType = subType;
            final ObjectList playgers = new ObjectList();
            for (int i = 0; i < arrayNum; i++) {
                final short playerId = buf.getDataInput().readShort();
                final Player2 player2;
                // An id with no matching character is skipped, and none of its data is read.
                if ((player2 = Player2.findChar((int) playerId, playerType)) != null) {
                    playgers.add(player2);
                    if (player2 == GameScreen.session) {
                        // The stat list, a count and then index byte and value short pairs,
                        // follows a target id only when that target is the local player.
                        final byte buffNum = buf.getDataInput().readByte();

                        for (int j = 0; j < buffNum; j++) {
                            final byte index2 = buf.getDataInput().readByte();
                            final short value2 = buf.getDataInput().readShort();
                            final ItemSpec upgrade = new ItemSpec(index2, value2);
                            (eff).stats.add(upgrade);
                        }
                    }
                    // When the effect's typeId is 2057, the player is also put into state 3 at the
                    // effect's level before the effect is added.
                    if (eff.typeId == 2057) {
                        player2.setState((short) 3, eff.level);
                    }
                    player2.addEffect(eff);
                }
            }
            final byte crianNum;
            // A look change is read only when the trailing byte is 3. Head, body and leg are
            // applied after all targets have the effect, and then each collected player updates
            // its look.
            if ((crianNum = buf.getDataInput().readByte()) == 3) {
                final short head = buf.getDataInput().readShort();
                final short body = buf.getDataInput().readShort();
                final short leg = buf.getDataInput().readShort();
                eff.head = head;
                eff.body = body;
                eff.leg = leg;
                eff.changesLook = true;
                new StringBuffer("head=").append(head).append("  body=").append(body).append("  leg=").append(leg).toString();
                for (int k = 0; k < playgers.size(); k++) {
                    final Player2 player;
                    (player = (Player2) playgers.get(k)).updateLook();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
