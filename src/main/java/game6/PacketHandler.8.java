/*
 * Decodes server packets into client game state: most handlers take a ByteBuffer, get a
 * DataInputStream from it, read fields in a fixed order and write them into static state on
 * GameScreen, MainCanvas, GameScene, Hud, Player, UpgradePanel and others. Fields carry no tags,
 * so each handler's reads must match the sender's layout exactly; one read too many or too few
 * shifts every later value. Every handler catches exceptions, most of them silently, so a short or
 * mismatched packet can leave state partly updated. The two NPC dialog handlers share lastId and
 * UpgradePanel.itemSlots, and both create UpgradePanel.current lazily before most modes touch it.
 */
package game6;

import java.io.DataInputStream;

import game6.com.silvershield.onepiece.GameMidlet;

public final class PacketHandler extends PacketHandler2 {

    public short pendingId = 0;
    public static boolean hasPending;
    /**
     * Written by mode 1 of both NPC dialog handlers from the packet; each such packet overwrites
     * the previous value.
     */
    private static short lastId;
    public static int count;
    private static byte[] buffer;
    public static SpriteImage[] slots;

    /**
     * Reads one fixed record: screen state byte, mode byte, position shorts, four HP/MP ints,
     * scene mode byte and scroll short. The mode byte is read early but applied last, after the
     * session and scene fields are set. If a read throws, earlier assignments stay and ready is
     * not set.
     */
    public static void applyPlayerStats(ByteBuffer data) {
        try {
            DataInputStream stream = data.getDataInput();
            GameScene.clickMode = 0;
            MainCanvas.screen.enter();
            // Copies the current phase into dialogId before the players are reset and the packet
            // is read.
            MainCanvas.mapData.dialogId = MainCanvas.mapData.phase;
            GameScreen.resetPlayers();
            MainCanvas.screen.state = stream.readByte();
            byte mode = stream.readByte();
            // The trade target is dropped on every stats refresh, before any field is read.
            GameScreen.session.tradeTarget = null;
            GameScreen.session.posX = stream.readShort();
            GameScreen.session.posY = stream.readShort();
            // Wire order here is maxHp, hp, maxMp, mp; readCharacterData reads these four in a
            // different order.
            GameScreen.session.maxHp = stream.readInt();
            GameScreen.session.hp = stream.readInt();
            GameScreen.session.maxMp = stream.readInt();
            GameScreen.session.mp = stream.readInt();
            GameScene.mode = stream.readByte();
            GameScene.scrollX = stream.readShort();
            // Set only after every read has succeeded, so an exception above leaves the previous
            // ready value in place.
            GameScene.ready = true;
            MainCanvas.playerData.applyMode(mode);
        } catch (Exception ex) {
        }
    }

    /**
     * Replaces the part id array of the type-0 entity with a count-prefixed list of shorts. If the
     * entity is not found, the null target throws and the exception is swallowed, so partIds is
     * left as it was.
     */
    public static void updateSkillSlots(ByteBuffer data) {
        try {
            DataInputStream stream = data.getDataInput();
            short targetId = stream.readShort();
            // Signed byte, so at most 127 ids; a negative count throws on array creation and is
            // swallowed, and zero gives an empty array.
            byte count = stream.readByte();
            Player2 target = Player2.find(targetId, (byte)0);
            target.partIds = new short[count];
            for (int i = 0; i < count; i++) {
                target.partIds[i] = stream.readShort();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reads a byte length and then that many bytes, wraps them in a ByteBlob and hands it to
     * MainCanvas.
     */
    public static void loadDataBlob(ByteBuffer data) {
        try {
            DataInputStream stream = data.getDataInput();
            // Signed byte: lengths above 127 arrive as negative values, which make the array
            // allocation throw and skip the load.
            byte length = stream.readByte();
            // This local shadows the static buffer field, which is left untouched.
            byte[] buffer = new byte[length];
            for (int i = 0; i < length; i++) {
                buffer[i] = stream.readByte();
            }
            ByteBlob blob = new ByteBlob();
            blob.init(buffer, (byte)0);
            MainCanvas.loadBlob(blob);
        } catch (Exception ex) {
        }
    }

    /**
     * A nonzero result byte ends the handler before the message string is read, so nothing is
     * shown.
     */
    public static void showServerMessage(ByteBuffer data) {
        try {
            DataInputStream stream = data.getDataInput();
            byte result = stream.readByte();
            if (result != 0) {
                return;
            }
            String message = stream.readUTF();
            // The chat dialog goes back to its first page and is refreshed before the message
            // appears.
            MainCanvas.chatDialog.pageIndex = 0;
            MainCanvas.chatDialog.refresh();
            MainCanvas.showMessage(message);
        } catch (Exception ex) {
        }
    }

    /**
     * Searches GameList.items for every entry whose id matches and updates its flag and expiry
     * time.
     */
    public static void updateItemDuration(ByteBuffer data) {
        try {
            DataInputStream stream = data.getDataInput();
            short itemId = stream.readShort();
            for (int i = 0; i < GameList.items.size(); i++) {
                Player2 owner = (Player2)GameList.items.get(i);
                if (owner.id == itemId) {
                    // The reads sit inside the loop, so each matching entry consumes a further
                    // flag byte, plus an int when the flag is nonzero; with no match, nothing
                    // after the id is read.
                    owner.sealedFlag = stream.readByte();
                    if (owner.sealedFlag != 0) {
                        owner.expireTime = stream.readInt();
                    } else {
                        // A zero flag clears the expiry instead of reading it, so the int is
                        // present on the wire only for nonzero flags.
                        owner.expireTime = 0L;
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    public static void clearEntity(ByteBuffer data) {
        try {
            DataInputStream stream = data.getDataInput();
            short entityId = stream.readShort();
            // The lookup uses type 1; an unknown id makes the packet a no-op.
            Player2 entity = Player2.find(entityId, (byte)1);
            if (entity == null) {
                return;
            }
            // Only entities outside the visible range are cleared
            if (entity.posX < ScreenBase.currentMenu.originX
                    || entity.posX > ScreenBase.currentMenu.originX + Config2.rangeTolerance) {
                // Zero HP plus a null target is how the entity is cleared here; it is not removed
                // from any list.
                entity.hp = 0;
                entity.setTarget((Player2)null);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows floating text of the form label, name, then "current/max" for one entity. Only
     * template types 1 and 5 produce text; any other type reads the fields and shows nothing.
     */
    public static void showRangeMessage(ByteBuffer data) {
        try {
            DataInputStream stream = data.getDataInput();
            short entityId = stream.readShort();
            byte templateType = stream.readByte();
            short currentHp = stream.readShort();
            short maxHp = stream.readShort();
            Fonts font = Fonts.normal;
            // Full or over-full HP switches to the alert font, e.g. 10/10 uses alert and 9/10 uses
            // normal.
            if (currentHp >= maxHp) {
                font = Fonts.alert;
            }
            if (templateType == 1) {
                ItemTemplate template = Monster.getTemplate(entityId);
                Hud.showFloatingText(new StringBuffer().append(Strings.rankLabel).append(" ").append(template.templateName).append(": ").append(currentHp).append("/").append(maxHp).toString(), font);
            } else if (templateType == 5 && entityId < ItemEntry3.names.length) {
                Hud.showFloatingText(new StringBuffer().append(Strings.levelLabel).append(" ").append(ItemEntry3.names[entityId]).append(": ").append(currentHp).append("/").append(maxHp).toString(), font);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * All four fields are read before the entity lookup, so a missing or dead entity still
     * consumes the whole packet. For a live entity it plays effect 56, passing through the target
     * and effect ids along with the entity's direction.
     */
    public static void triggerEffect(ByteBuffer data) {
        try {
            DataInputStream stream = data.getDataInput();
            short id1 = stream.readShort();
            byte id2 = stream.readByte();
            short targetId = stream.readShort();
            short effectId = stream.readShort();
            Player2 entity = Player2.find(id1, id2);
            if (entity == null || entity.isDead()) {
                return;
            }
            GameScreen.showEffect((short)56, 0, targetId, effectId, id1, id2, (byte)entity.direction, entity);
        } catch (Exception ex) {
        }
    }

    /**
     * Plays or queues a skill for an entity. The skill id decides how much more of the packet is
     * read. 10014 reads nothing further; 10016 reads a position and a list of points; any other id
     * builds a queued Attack.
     */
    public static void applySkillResult(ByteBuffer data) {
        try {
            DataInputStream stream = data.getDataInput();
            short id = stream.readShort();
            byte type = stream.readByte();
            StringBuffer log = new StringBuffer();
            log.append("SkillSpec cat = ").append(type);
            ObjectList shared = new ObjectList();
            ObjectList targets = new ObjectList();
            Player2 entity = Player2.find(id, type);
            // Returns before the skill id is read, so a missing or dead entity leaves the rest of
            // the packet unread.
            if (entity == null || entity.isDead()) {
                return;
            }
            short skillId = stream.readShort();
            // Built from the entity's id and level before the switch, though only the default
            // branch uses it.
            ItemRecord info = new ItemRecord(entity.id, entity.level);
            short hpBefore = stream.readShort();
            byte dir = stream.readByte();
            switch (skillId) {
                case 10014:
                    GameScreen.showEffect((short)69, 0, 0, 0, id, type, (byte)entity.direction, entity);
                    break;
                case 10016: {
                    // Both coordinates are read to keep the stream aligned with the point list,
                    // but this branch does not use them.
                    short x = stream.readShort();
                    short y = stream.readShort();
                    byte count = stream.readByte();
                    int i = 0;
                    while (i < count) {
                        Bullet targetPos = new Bullet(stream.readShort(), stream.readShort());
                        // One effect 70 per point, each given that Bullet's rotation and speed
                        // fields.
                        GameScreen.showEffect((short)70, 0, targetPos.rotation, targetPos.speed, id, type, (byte)entity.direction, entity);
                        i++;
                    }
                    break;
                }
                default: {
                    // Direction is limited to 0 or 2; any other value, e.g. 1 or 3, becomes 0.
                    if (dir != 0 && dir != 2) {
                        dir = 0;
                    }
                    Attack att = new Attack((short)-1, skillId);
                    // The HP value read before the switch is passed to the attack here.
                    att.setParams((byte)2, (short)0, hpBefore);
                    short x = stream.readShort();
                    short y = stream.readShort();
                    byte hitCount = stream.readByte();
                    for (int i = 0; i < hitCount; i++) {
                        Bullet targetPos = new Bullet(stream.readShort(), stream.readShort());
                        targets.add(targetPos);
                    }
                    att.setTargets(x, y, targets, dir);
                    shared.add(info);
                    // The attack goes into the entity's command queue with a one-element list that
                    // holds the caster record.
                    entity.queueCommand(att, shared);
                    break;
                }
            }
            return;
        } catch (Exception ex) {
        }
    }

    /**
     * Every field is read before the entity lookup, so the packet is fully consumed even when the
     * entity is missing or dead.
     */
    public static void updateHitPoints(ByteBuffer data) {
        try {
            DataInputStream stream = data.getDataInput();
            short id = stream.readShort();
            byte type = stream.readByte();
            int current = stream.readInt();
            int max = stream.readInt();
            short index = stream.readShort();
            short value = stream.readShort();
            Player2 entity = Player2.find(id, type);
            if (entity == null || entity.isDead()) {
                return;
            }
            entity.maxHp = max;
            StringBuffer log = new StringBuffer();
            log = new StringBuffer();
            log.append("add hp eff name=").append(entity.name).append(" maxhp=").append(entity.maxHp);
            // The difference is taken before hp is overwritten below. Example: hp 80 and current
            // 100 gives "+20", current 50 gives "-30", since the minus comes from number
            // formatting, and equal values show nothing.
            String diff = new StringBuffer().append(current - entity.hp).toString();
            if (current > entity.hp) {
                diff = new StringBuffer().append("+").append(current - entity.hp).toString();
            }
            if (current - entity.hp != 0) {
                // The text sits three quarters of the way up the entity. Integer division runs
                // first: height 30 gives 30/4 = 7, times 3 = 21.
                GameScreen.showFloatingText(diff, entity.posX, entity.posY - entity.height / 4 * 3, (byte)3);
            }
            entity.hp = current;
            // Index -1 means no extra stat update is carried in this packet.
            if (index != -1) {
                entity.setStat(index, value);
            }
            // Only the local session's HP change makes the client report its current position to
            // the server.
            if (entity == GameScreen.session) {
                Network.getInstance().sendPosition((short)entity.posX, (short)entity.posY);
            }
            log = new StringBuffer();
            log.append("nhan update HP=").append(current).append("  ").append(max).append(" ideff = ").append(index);
        } catch (Exception ex) {
        }
    }

    public static void receiveFileData(ByteBuffer data) {
        try {
            DataInputStream stream = data.getDataInput();
            // The counter goes up before any read, so it advances even when the packet turns out
            // to be malformed.
            ChatLog2.count++;
            String key = stream.readUTF();
            // Everything left in the stream after the key string is taken as the file body.
            byte[] bytes = new byte[stream.available()];
            stream.read(bytes);
            Logger.instance.add(new FileEntry(key, bytes));
        } catch (Exception ex) {
        }
    }

    /**
     * Looks up the received key in Strings.keywordTable and appends the mapped text, or the raw
     * key on no match, to the chat log. The scroll value is read after the lookup.
     */
    public static void showLocalizedMessage(ByteBuffer data) {
        try {
            DataInputStream stream = data.getDataInput();
            String key = stream.readUTF();
            // The table holds pairs: a key followed by its replacement text
            for (int i = 0; i < Strings.keywordTable.length; i++) {
                // The loop steps one index at a time, so a match at any position takes the entry
                // right after it.
                if (key.compareTo(Strings.keywordTable[i]) == 0) {
                    key = Strings.keywordTable[i + 1];
                    break;
                }
            }
            ChatLog2.append(new StringBuffer(String.valueOf(Strings.chatPrefix)).append(key).toString());
            ChatLog2.setScroll(0, stream.readShort());
        } catch (Exception ex) {
        }
    }

    /**
     * Takes no packet data. It appends loading text, switches the chat log to mode 3 with the
     * current logger entry, and shows the loading view.
     */
    public static void resetDisplay() {
        try {
            ChatLog2.append(Strings.loadingText);
            ChatLog2.mode = 3;
            ChatLog2.logger = Logger.instance.get();
            MainCanvas.loadingView.show();
        } catch (Exception ex) {
        }
    }

    public static void setSelectionList(ByteBuffer data) {
        try {
            DataInputStream stream = data.getDataInput();
            byte count = stream.readByte();
            // Zero or negative count turns chat off and clears both selections without reading or
            // allocating the list.
            if (count <= 0) {
                Hud.chatEnabled = false;
                Player.selectedMenu = -1;
                Hud.index = -1;
                return;
            }
            Hud.chatEnabled = true;
            Player.selectedMenu = -1;
            // Signed byte, so the list holds 1 to 127 shorts in this branch.
            Player.cooldowns = new short[count];
            for (int i = 0; i < count; i++) {
                Player.cooldowns[i] = stream.readShort();
            }
            // The timer restarts at 30 each time a non-empty list arrives.
            Hud.timer = 30;
            Hud.index = -1;
        } catch (Exception ex) {
        }
    }

    /**
     * Builds a new Player2 from the packet and opens a CharacterView for it; no existing player
     * object is changed. Stat order here is maxHp, maxMp, hp, mp, followed by four shorts for
     * attack and defense.
     */
    public final void readCharacterData(ByteBuffer data) {
        try {
            DataInputStream stream = data.getDataInput();
            Player2 player = new Player2();
            player.name = stream.readUTF();
            player.maxHp = stream.readInt();
            player.maxMp = stream.readInt();
            player.hp = stream.readInt();
            player.mp = stream.readInt();
            // The first two shorts go straight into the fields, while the next two go through the
            // setters.
            player.attack = stream.readShort();
            player.defense = stream.readShort();
            player.setAttack(stream.readShort());
            player.setDefense(stream.readShort());
            short rankId = stream.readShort();
            // A negative rank id means the packet has no rank level or label; a value of 0 or more
            // means both follow.
            if (rankId >= 0) {
                player.info = new PlayerInfo();
                player.info.rankId = rankId;
                player.info.rankLevel = stream.readShort();
                String raw = stream.readUTF();
                String decoded = GameMidlet.processText(raw);
                player.info.label = decoded;
            }
            byte equipSlotCount = stream.readByte();
            StringBuffer log = new StringBuffer();
            log.append("size ").append(equipSlotCount);
            short[] mWear = new short[equipSlotCount];
            // Each slot starts at -1, so slots whose wear flag is not 1 keep -1 in the array given
            // to setEquipSlots.
            for (int i = 0; i < mWear.length; i++) {
                mWear[i] = -1;
            }
            for (int i = 0; i < equipSlotCount; i++) {
                byte isWear = stream.readByte();
                // Only flag 1 carries an equipment record and its trailing short; any other flag
                // value means the slot is empty.
                if (isWear == 1) {
                    Equipment equip = readEquipment(data);
                    // Equipment is keyed by the slot index as a decimal string, e.g. slot 3 under
                    // "3".
                    player.equipment.put(new StringBuffer().append(i).toString(), equip);
                    mWear[i] = stream.readShort();
                }
                log = new StringBuffer();
                log.append("isWear ").append(isWear).append(" mWear ").append(i).append(" = ").append(mWear[i]);
            }
            player.setEquipSlots(mWear);
            // Both the flag and the id are always read, but the id is applied only when the flag
            // is 0.
            byte hasWeapon = stream.readByte();
            short weaponId = stream.readShort();
            if (hasWeapon == 0) {
                player.weaponId = weaponId;
            }
            player.fullSet = stream.readByte();
            log = new StringBuffer();
            log.append("fullset = ").append(player.fullSet);
            CharacterView view = new CharacterView(player);
            MainCanvas.showCharacterView(view);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passes every remaining byte of the stream to ResourceLoader.loadBytes with its flag set to
     * true; failures print the stack trace.
     */
    public static void loadCompressedData(ByteBuffer data) {
        try {
            DataInputStream stream = data.getDataInput();
            byte[] bytes = new byte[stream.available()];
            stream.read(bytes);
            ResourceLoader.loadBytes(bytes, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the session's gold with the packet's int; on a failed read the old value stays.
     */
    public static void setGold(ByteBuffer data) {
        try {
            DataInputStream stream = data.getDataInput();
            GameScreen.session.gold = stream.readInt();
        } catch (Exception ex) {
        }
    }

    public static void handleTradeNotice(ByteBuffer data) {
        // Checked before any read: in low graphics mode, or while the scene is paused, the notice
        // is dropped entirely.
        if (MainCanvas.lowGraphicsMode || GameScene.paused) {
            return;
        }
        try {
            DataInputStream stream = data.getDataInput();
            byte command = stream.readByte();
            byte owner = stream.readByte();
            // A negative command clears the current dialog and stops there, without creating an
            // Event.
            if (command < 0) {
                GameScreen.currentDialog = null;
                return;
            }
            GameScreen.currentDialog = new Event(command, owner);
            // Command 9 suspends the menu panel and sets paused, so the check above drops later
            // notices for as long as paused stays true.
            if (command == 9) {
                MainCanvas.menuPanel.suspend();
                GameScene.paused = true;
            } else if (command == 8) {
                if (MainCanvas.menuPanel != null) {
                    MainCanvas.menuPanel.close();
                    return;
                }
            } else if (command == 1 && MainCanvas.menuPanel != null) {
                MainCanvas.menuPanel.resume();
                return;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Dispatches on a mode byte to drive an upgrade panel of type 5 and a slot machine panel. For
     * every mode except 7 the panel is created if missing; mode 7 always replaces it and sets its
     * buttons. Modes 4 to 6 fill item slots 0 to 2 and then call selectCurrent.
     */
    public final void handleNpcDialog(ByteBuffer data) {
        try {
            DataInputStream stream = data.getDataInput();
            byte mode = stream.readByte();
            if (mode != 7 && UpgradePanel.current == null) {
                UpgradePanel.current = new UpgradePanel((byte)5, -1);
            }
            if (mode == 0) {
                String message = stream.readUTF();
                MainCanvas.showMessage(message);
            } else if (mode == 1) {
                String title = stream.readUTF();
                int itemCount = stream.readInt();
                short shotCount = stream.readShort();
                lastId = stream.readShort();
                ObjectList buttons = new ObjectList();
                // Count buttons appear only for positive counts, each labelled with its number,
                // with action ids 1 and 2; the close button with id 0 is always added last.
                if (itemCount > 0) {
                    Button btn = new Button(new StringBuffer().append(itemCount).toString(), 1, 1, this);
                    btn.setIconAt(iconSheet, 1, 0, 0);
                    buttons.add(btn);
                }
                if (shotCount > 0) {
                    Button btn = new Button(new StringBuffer().append(shotCount).toString(), 1, 2, this);
                    btn.setIconAt(iconSheet, 1, 1, 0);
                    buttons.add(btn);
                }
                Button close = new Button(Strings.closeLabel, 1, 0, this);
                buttons.add(close);
                MainCanvas.showScene(title, buttons, false);
            } else if (mode == 2) {
                String message = stream.readUTF();
                UpgradePanel.current.message = message;
                UpgradePanel.current.state = 1;
            } else if (mode == 3) {
                String message = stream.readUTF();
                UpgradePanel.current.message = message;
                UpgradePanel.current.state = 2;
            } else if (mode == 4) {
                short itemId = stream.readShort();
                // The slot gets a fresh Item built from the inventory entry's fields, not the
                // entry itself; if the item is not found, the slot keeps its old value but
                // selectCurrent still runs.
                Item item = Item.findByCategoryAndId((byte)3, itemId, Player.inventory);
                if (item != null) {
                    Item copy = new Item((byte)3, item.itemId, item.iconId, (short)1, item.vocation, item.enhanceLevel);
                    UpgradePanel.itemSlots[0] = copy;
                    UpgradePanel.current.setSlots();
                }
                UpgradePanel.current.selectCurrent();
            } else if (mode == 5) {
                byte state = stream.readByte();
                // The item id is read even when state is 0, so the stream stays aligned.
                short itemId = stream.readShort();
                if (state == 0) {
                    UpgradePanel.itemSlots[1] = null;
                    UpgradePanel.bonusDivisor = 1;
                } else {
                    Item item = Item.findByCategoryAndId((byte)7, itemId, Player.inventory);
                    if (item != null) {
                        // Rarity 4 sets divisor 10 and rarity 2 sets 20; any other rarity leaves
                        // the divisor as it was.
                        if (item.rarity == 4) {
                            UpgradePanel.bonusDivisor = 10;
                        } else if (item.rarity == 2) {
                            UpgradePanel.bonusDivisor = 20;
                        }
                        Item copy = new Item((byte)7, item.itemId, item.iconId, (short)1, item.vocation, item.enhanceLevel);
                        UpgradePanel.itemSlots[1] = copy;
                    }
                }
                UpgradePanel.current.selectCurrent();
            } else if (mode == 6) {
                byte state = stream.readByte();
                short itemId = stream.readShort();
                if (state == 0) {
                    UpgradePanel.itemSlots[2] = null;
                } else {
                    Item item = Item.findByCategoryAndId((byte)7, itemId, Player.inventory);
                    if (item != null) {
                        Item copy = new Item((byte)7, item.itemId, item.iconId, (short)1, item.vocation, item.enhanceLevel);
                        UpgradePanel.itemSlots[2] = copy;
                    }
                }
                UpgradePanel.current.selectCurrent();
            } else if (mode == 7) {
                UpgradePanel.current = new UpgradePanel((byte)5, -1);
                UpgradePanel.current.setButtons(MainCanvas.playerData);
            } else if (mode == 15) {
                // The slot machine panel is created once and re-initialised with the player data
                // on every mode 15.
                if (SlotMachinePanel.current == null) {
                    SlotMachinePanel.current = new SlotMachinePanel();
                }
                SlotMachinePanel.current.init(MainCanvas.playerData);
            } else if (mode == 16 || mode == 17) {
                // Modes 16 and 17 pass the mode itself to startSpin, together with the received
                // text.
                String words = stream.readUTF();
                SlotMachinePanel.current.startSpin(mode, words);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same mode protocol as handleNpcDialog, but for an upgrade panel of type 15. Mode 1 buttons
     * use action group 12, mode 4 also reads two reward items, mode 6 reads an extra byte, mode 14
     * fills slot 3, and there are no slot machine modes.
     */
    public final void handleNpcDialogV2(ByteBuffer data) {
        try {
            DataInputStream stream = data.getDataInput();
            byte mode = stream.readByte();
            if (mode != 7 && UpgradePanel.current == null) {
                UpgradePanel.current = new UpgradePanel((byte)15, -1);
            }
            if (mode == 0) {
                String message = stream.readUTF();
                MainCanvas.showMessage(message);
            } else if (mode == 1) {
                String title = stream.readUTF();
                int itemCount = stream.readInt();
                short shotCount = stream.readShort();
                lastId = stream.readShort();
                ObjectList buttons = new ObjectList();
                if (itemCount > 0) {
                    // Group 12 here, where handleNpcDialog uses 1; the close button below stays in
                    // group 1.
                    Button btn = new Button(new StringBuffer().append(itemCount).toString(), 12, 1, this);
                    btn.setIconAt(iconSheet, 1, 0, 0);
                    buttons.add(btn);
                }
                if (shotCount > 0) {
                    Button btn = new Button(new StringBuffer().append(shotCount).toString(), 12, 2, this);
                    btn.setIconAt(iconSheet, 1, 1, 0);
                    buttons.add(btn);
                }
                Button close = new Button(Strings.closeLabel, 1, 0, this);
                buttons.add(close);
                MainCanvas.showScene(title, buttons, false);
            } else if (mode == 2) {
                String message = stream.readUTF();
                UpgradePanel.current.message = message;
                UpgradePanel.current.state = 1;
            } else if (mode == 3) {
                String message = stream.readUTF();
                UpgradePanel.current.message = message;
                UpgradePanel.current.state = 2;
            } else if (mode == 4) {
                short itemId = stream.readShort();
                Item item = Item.findByCategoryAndId((byte)3, itemId, Player.inventory);
                if (item != null) {
                    Item copy = new Item((byte)3, item.itemId, item.iconId, (short)1, item.vocation, item.enhanceLevel);
                    UpgradePanel.itemSlots[0] = copy;
                }
                // The two reward records are read whether or not the first item was found. Each id
                // is looked up in Item.cacheSub under its decimal string key and cast to
                // EquipItem.
                short itemId4 = stream.readShort();
                short level4 = stream.readShort();
                EquipItem target4 = (EquipItem)Item.cacheSub.get(new StringBuffer().append(itemId4).toString());
                Item reward2 = new Item((byte)7, target4.iconId, itemId4);
                reward2.level = level4;
                // Rewards fill slots 4 and 5. Unlike handleNpcDialog, this mode calls neither
                // setSlots nor selectCurrent.
                UpgradePanel.itemSlots[4] = reward2;
                short itemId5 = stream.readShort();
                short level5 = stream.readShort();
                EquipItem target5 = (EquipItem)Item.cacheSub.get(new StringBuffer().append(itemId5).toString());
                Item reward3 = new Item((byte)7, target5.iconId, itemId5);
                reward3.level = level5;
                UpgradePanel.itemSlots[5] = reward3;
            } else if (mode == 5) {
                byte state = stream.readByte();
                short itemId = stream.readShort();
                if (state == 0) {
                    UpgradePanel.itemSlots[1] = null;
                    UpgradePanel.bonusDivisor = 1;
                } else {
                    Item item = Item.findByCategoryAndId((byte)7, itemId, Player.inventory);
                    if (item != null) {
                        if (item.rarity == 4) {
                            UpgradePanel.bonusDivisor = 10;
                        } else if (item.rarity == 2) {
                            UpgradePanel.bonusDivisor = 20;
                        }
                        Item copy = new Item((byte)7, item.itemId, item.iconId, (short)1, item.vocation, item.enhanceLevel);
                        UpgradePanel.itemSlots[1] = copy;
                    }
                }
                UpgradePanel.current.selectCurrent();
            } else if (mode == 6) {
                byte state = stream.readByte();
                short itemId = stream.readShort();
                // This extra byte is always read, and is stored as the copy's level only when the
                // item is found.
                byte commandType = stream.readByte();
                if (state == 0) {
                    UpgradePanel.itemSlots[2] = null;
                } else {
                    Item item = Item.findByCategoryAndId((byte)7, itemId, Player.inventory);
                    if (item != null) {
                        Item copy = new Item((byte)7, item.itemId, item.iconId, (short)1, item.vocation, item.enhanceLevel);
                        copy.level = commandType;
                        UpgradePanel.itemSlots[2] = copy;
                    }
                }
                UpgradePanel.current.selectCurrent();
            } else if (mode == 14) {
                // Mode 14 follows the same clear-or-copy pattern as mode 6 but for slot 3, with no
                // extra byte.
                byte state = stream.readByte();
                short itemId = stream.readShort();
                if (state == 0) {
                    UpgradePanel.itemSlots[3] = null;
                } else {
                    Item item = Item.findByCategoryAndId((byte)7, itemId, Player.inventory);
                    if (item != null) {
                        Item copy = new Item((byte)7, item.itemId, item.iconId, (short)1, item.vocation, item.enhanceLevel);
                        UpgradePanel.itemSlots[3] = copy;
                    }
                }
                UpgradePanel.current.selectCurrent();
            } else if (mode == 7) {
                UpgradePanel.current = new UpgradePanel((byte)15, -1);
                UpgradePanel.current.setButtons(MainCanvas.playerData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
