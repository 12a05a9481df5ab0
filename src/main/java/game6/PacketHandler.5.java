/*
 * Decodes server messages from a ByteBuffer's data input and applies them to shared static game
 * state in GameScreen, MainCanvas, Journey and the player classes. One handler reads a fixed
 * header, looks up an entity and dispatches on an action code to spawn effects, move, respawn or
 * clear state. Another rebuilds entities from a counted list of records and registers them. A
 * third builds badge shop and badge menu screens and drives a Journey. Each branch reads fields
 * strictly in wire order, so its sequence of reads is the message layout, and any exception is
 * printed and swallowed, leaving changes already made in place.
 */
package game6;

public final class PacketHandler extends PacketHandler2 {

    private static short pendingId2;
    public static int state;

    /**
     * Handles one entity action message; its result is purely side effects on the found entity, on
     * GameScreen effects and on MainCanvas state.
     */
    public final void handleCharacterAction(ByteBuffer data) {
        try {
            // The header is always read in full before dispatch: action byte, entity id short, a
            // byte passed to find with it, and an animId short, six bytes in all, so any
            // case-specific fields start after them.
            byte action = data.getDataInput().readByte();
            short playerId = data.getDataInput().readShort();
            byte skillId = data.getDataInput().readByte();
            short animId = data.getDataInput().readShort();

            Player2 player = null;
            short x, y;

            // find takes the id and the byte together and can return null. Cases 16 to 18 never
            // touch player and scan GameScreen.players instead, and case 3 checks for null itself.
            if ((player = Player2.find(playerId, skillId)) == null || player.isInvalid()) {
                if (action < 16 && action > 18) {
                    return;
                }
            }

            // Each case reads only its own extra fields after the header; a case that reads none
            // leaves the rest of the buffer untouched.
            switch (action) {
                case 0:
                    // Only an action by the session entity queues a command and restyles inventory
                    // entries; for other entities only the effect below is spawned.
                    if (player == GameScreen.session) {
                        // Scene 13 takes precedence over chapter 20, so at most one command is
                        // queued.
                        if (GameScreen.sceneId == 13) {
                            GameScreen.queueCommand(13, 0);
                        } else if (GameScreen.session.chapter == 20) {
                            GameScreen.queueCommand(19, 0);
                        }
                        // restyle the marked entries of items in category 3 that match the current chapter
                        for (int i = 0; i < Player.inventory.size(); ++i) {
                            Item item = (Item) Player.inventory.get(i);
                            if (item.category == 3
                                    && item.defense == GameScreen.session.chapter) {
                                for (int j = 0; j < item.effectList.size(); ++j) {
                                    TextValue temp = (TextValue) item.effectList.get(j);
                                    if (temp.priority == TextValue.MARK_FIRST) {
                                        temp.style = 4;
                                    }
                                }
                            }
                        }
                    }
                    // Effect 28 uses the found entity's sprite, team and facing.
                    GameScreen.spawnEffect((short) 28, 0, player.posX, player.posY,
                            player.spriteId, player.team, (byte) player.facing, player);
                    break;

                case 1:
                    // State is cleared only for the session entity and only while the main or chat
                    // scene is current.
                    if (player == GameScreen.session) {
                        if (MainCanvas.currentScene == MainCanvas.mainScene || MainCanvas.currentScene == MainCanvas.chatScene) {
                            MainCanvas.playerData.clearState();
                        }
                    }
                    player.playAction((byte) 3, (short) 165,
                            (short) 0);
                    break;

                case 2:
                    // The message carries grid coordinates and multiplying by 24 gives pixels,
                    // e.g. 5 becomes 120. The short cast wraps for inputs above 1365, since 1366 *
                    // 24 = 32784.
                    x = (short) (data.getDataInput().readShort() * 24);
                    y = (short) (data.getDataInput().readShort() * 24);
                    // The position is updated first, then playAction runs with the header's
                    // animId.
                    player.posX = x;

                    player.posY = y;
                    player.playAction((byte) 3, (short) 17, animId);

                    break;

                case 3:
                    // A missing entity makes this case do nothing.
                    if (player == null) {
                        break;
                    }
                    GameScreen.spawnEffect((short) 46, 0, player.posX, player.posY,
                            player.spriteId, player.team, (byte) player.facing, player);
                    break;

                case 4:
                {
                    // Cases 4 and 5 read an extra id short and byte and pass them in place of the
                    // entity's own sprite and team, while placing the effect on the entity and
                    // adding animId.
                    short id1 = data.getDataInput().readShort();
                    byte skillId2 = data.getDataInput().readByte();
                    GameScreen.spawnEffect((short) 96, 0, player.posX, player.posY,
                            id1, skillId2, (byte) player.facing, player, animId);
                    break;
                }

                case 5:
                {
                    short id1 = data.getDataInput().readShort();
                    byte skillId2 = data.getDataInput().readByte();
                    GameScreen.spawnEffect((short) 97, 0, player.posX, player.posY,
                            id1, skillId2, (byte) player.facing, player, animId);
                    break;
                }

                case 6:
                {
                    Player2 target;
                    // Arguments evaluate left to right, so the short is read before the byte,
                    // matching the wire order; both are consumed even when no target matches.
                    if ((target = Player2.find(data.getDataInput().readShort(), data.getDataInput().readByte())) != null) {
                        GameScreen.spawnEffect((short) 101, 0, target.posX, target.posY,
                                target.spriteId, target.team, (byte) 0, player);
                    }
                    // Respawn runs whether or not the target was found.
                    player.respawn();
                    break;
                }

                case 7:
                    GameScreen.spawnEffect((short) 101, 0, player.posX, player.posY,
                            player.spriteId, player.team, (byte) 0, player);
                    break;
                case 8:
                    // The effect's second argument comes from an extra byte in the message.
                    GameScreen.spawnEffect((short) 104, data.getDataInput().readByte(),
                            player.posX, player.posY, player.spriteId, player.team,
                            (byte) 0, player);
                    break;
                case 9:
                    GameScreen.spawnEffect((short) 105, data.getDataInput().readByte(),
                            player.posX, player.posY, player.spriteId, player.team,
                            (byte) 0, player);
                    break;
                case 10:
                {
                    GameScreen.spawnEffect((short) 106, 0, player.posX, player.posY,
                            player.spriteId, player.team,
                            (byte) 0, player);
                    break;
                }
                case 11:
                    // Uses the shorter spawnEffect overload with zero in place of id and team.
                    GameScreen.spawnEffect((short) 115, 0, player.posX, player.posY, 0, (byte) 0, player);
                    break;
                case 12:
                {
                    // Reads a partner id, its byte, and an effect id that picks the frame for
                    // effect 127.
                    short id1 = data.getDataInput().readShort();
                    byte skillId2 = data.getDataInput().readByte();
                    short effectId = data.getDataInput().readShort();
                    // Effect ids map to frames as 180 to 0, 181 to 1, 182 to 2, 193 to 3, 233 to
                    // 4, 234 to 5, 235 to 6, 577 to 7 and 611 to 24; any other id keeps frame 0,
                    // e.g. 234 gives 5.
                    int frameId = 0;
                    if (effectId == 180) {
                        frameId = 0;
                    } else if (effectId == 181) {
                        frameId = 1;
                    } else if (effectId == 182) {
                        frameId = 2;
                    } else if (effectId == 193) {
                        frameId = 3;
                    } else if (effectId == 233) {
                        frameId = 4;
                    } else if (effectId == 234) {
                        frameId = 5;
                    } else if (effectId == 235) {
                        frameId = 6;

                    } else if (effectId == 577) {
                        frameId = 7;
                    } else if (effectId == 611) {
                        frameId = 24;
                    }

                    new StringBuffer("con song >>>").append(effectId).append(" frame ").append(frameId).toString();
                    // The effect is placed at the entity but carries the partner's id and byte.
                    GameScreen.spawnEffect((short) 127, frameId, player.posX,
                            player.posY,
                            id1, skillId2, (byte) 0, player);
                    break;
                }
                case 13:
                {
                    short id1 = data.getDataInput().readShort();
                    byte skillId2 = data.getDataInput().readByte();
                    short effectId = data.getDataInput().readShort();
                    // Same id table as case 12 with frames shifted by ten, so 181 gives 11 and
                    // unknown ids give 10; only 611 still maps to 24.
                    int frameId = 10;
                    if (effectId == 180) {
                        frameId = 10;
                    } else if (effectId == 181) {
                        frameId = 11;
                    } else if (effectId == 182) {
                        frameId = 12;
                    } else if (effectId == 193) {
                        frameId = 13;
                    } else if (effectId == 233) {
                        frameId = 14;
                    } else if (effectId == 234) {
                        frameId = 15;
                    } else if (effectId == 235) {
                        frameId = 16;
                    } else if (effectId == 577) {
                        frameId = 17;
                    } else if (effectId == 611) {
                        frameId = 24;
                    }
                    new StringBuffer("con song fali >>>").append(effectId).append(" frame ").append(frameId).toString();
                    GameScreen.spawnEffect((short) 127, frameId, player.posX,
                            player.posY, id1, skillId2, (byte) 0, player);
                    break;
                }
                case 14:
                    // Cases 14 and 15 reuse the header's id and byte as the effect's ids instead
                    // of reading more fields.
                    GameScreen.spawnEffect((short) 130, 0, player.posX, player.posY,
                            playerId, skillId, (byte) 0, player, animId);
                    break;
                case 15:
                    GameScreen.spawnEffect((short) 131, 0, player.posX, player.posY,
                            playerId, skillId, (byte) 0, player, animId);
                    break;
                case 16:
                {
                    // Reads an owner id; the loop affects team 0 entities not owned by that id.
                    final short skillId1 = data.getDataInput().readShort();
                    for (int i = 0; i < GameScreen.players.size(); ++i) {
                        Player2 temp = (Player2) GameScreen.players.get(i);
                        if (temp.team != 0) {
                            continue;
                        }
                        // Entities without an owner always pass this check and are affected.
                        if (temp.owner != null
                                && skillId1 == temp.owner.id) {
                            continue;
                        }
                        // Each remaining entity gets effect state 1 for animId plus a matching
                        // effect 149 on itself.
                        temp.applyEffect((short) 1, animId);
                        GameScreen.spawnEffect((short) 149, 0, temp.posX, temp.posY,
                                temp.spriteId, temp.team, (byte) 0, temp, animId);
                    }
                }
                break;
                case 17:
                {
                    // Same filter as case 16; each match gets two effects.
                    final short skillId1 = data.getDataInput().readShort();
                    for (int i = 0; i < GameScreen.players.size(); ++i) {

                        Player2 temp = (Player2) GameScreen.players.get(i);

                        if (temp.team != 0) {
                            continue;
                        }

                        if (temp.owner != null
                                && temp.owner.id == skillId1) {
                            continue;
                        }

                        GameScreen.spawnEffect((short) 151, 0, temp.posX,
                                temp.posY,
                                temp.spriteId, temp.team, (byte) 0, temp, animId);
                        // Integer division truncates, so animId 95 gives 9 for effect 150.
                        GameScreen.spawnEffect((short) 150, 0, temp.posX, temp.posY,
                                temp.spriteId, temp.team, (byte) 0, temp, animId / 10);
                    }
                }
                break;
                case 18:
                {
                    // Reverse of cases 16 and 17: only team 0 entities whose owner has exactly
                    // this id are affected, so ownerless ones are skipped.
                    final short skillId1 = data.getDataInput().readShort();
                    for (int i = 0; i < GameScreen.players.size(); ++i) {
                        Player2 temp = (Player2) GameScreen.players.get(i);
                        if (temp.team != 0
                                || temp.owner == null
                                || temp.owner.id != skillId1) {
                            continue;
                        }
                        GameScreen.spawnEffect((short) 151, 1, temp.posX, temp.posY,
                                temp.spriteId, temp.team, (byte) 0, temp, animId);
                        // Effect state 11 is applied after the visual, with the same animId.
                        temp.applyEffect((short) 11, animId);
                    }
                }
                break;

                case 19:
                {
                    // Effect 80 has no owner and sits half the entity's height above its position,
                    // e.g. 26 pixels up for a height of 52.
                    GameScreen.spawnEffect((short) 80, 0, player.posX, player.posY - player.height / 2, (byte) 0, null);
                    // animId / 10 truncates here as well.
                    GameScreen.spawnEffect((short) 152, 0, player.posX, player.posY, playerId, skillId, (byte) 0, player, animId / 10);
                    break;
                }
                case 20:
                {
                    // Unlike case 1, state is cleared for any entity's action, not only the
                    // session entity's, whenever the main or chat scene is current.
                    if (MainCanvas.currentScene == MainCanvas.mainScene || MainCanvas.currentScene == MainCanvas.chatScene) {
                        MainCanvas.playerData.clearState();
                    }
                    GameScreen.spawnEffect((short) 153, 0,
                            player.posX, player.posY,
                            player.spriteId, player.team, (byte) 0, player);
                    break;
                }
                case 21:
                {
                    GameScreen.spawnEffect((short) 156, 0,
                            player.posX, player.posY,
                            player.spriteId, player.team, (byte) 0, player, animId);
                    break;
                }
                case 22:
                {
                    GameScreen.spawnEffect((short) 159, 0,
                            player.posX, player.posY,
                            player.spriteId, player.team, (byte) player.facing, player);
                    break;
                }
                case 23:
                {
                    if (MainCanvas.currentScene == MainCanvas.mainScene || MainCanvas.currentScene == MainCanvas.chatScene) {
                        MainCanvas.playerData.clearState();
                    }

                    GameScreen.spawnEffect((short) 158, 0,
                            player.posX, player.posY,
                            player.spriteId, player.team, (byte) 0, player);

                    break;
                }
                case 24: {
                    // Drawn 2 pixels above the entity's position.
                    GameScreen.spawnEffect((short) 162, 0, player.posX, player.posY - 2,
                            player.spriteId, player.team, (byte) 0, player);
                    break;
                }

                case 25: {
                    if (MainCanvas.currentScene == MainCanvas.mainScene || MainCanvas.currentScene == MainCanvas.chatScene) {
                        MainCanvas.playerData.clearState();
                    }
                    GameScreen.spawnEffect((short) 178, 0, player.posX, player.posY, player.spriteId, player.team, (byte) 0, player);
                    break;
                }

                default:
                    // Unknown action codes return after the header, leaving any further bytes
                    // unread.
                    return;
            }
        } catch (Exception e) {
            // Any failure, including reading past the end of data, is printed and swallowed;
            // changes made before it remain.
            e.printStackTrace();
        }
    }

    /**
     * Dead players are pruned from GameScreen first, then one Player3 per record is created,
     * filled in and registered.
     */
    public static void readEntityList(final ByteBuffer data) {
        GameScreen.removeDeadPlayers();
        try {
            // The count is a signed byte, so at most 127 records are read and a negative count
            // reads none.
            final byte playerCount = (byte) data.getDataInput().readByte();
            boolean ranh_do = false;
            for (int i = 0; i < playerCount; ++i) {
                // Record order: id, name, guild name, title, x, y, role, faction, wear, head,
                // gender, then a tail that depends on gender.
                final short id1 = (short) data.getDataInput().readShort();
                final String name1 = data.getDataInput().readUTF();
                final String guildName = data.getDataInput().readUTF();
                final String guildTitle = data.getDataInput().readUTF();

                final short posX = (short) data.getDataInput().readShort();
                final short posY = (short) data.getDataInput().readShort();
                // role id
                final byte roleId = data.getDataInput().readByte();
                final byte factionId = data.getDataInput().readByte();

                final byte wearId = data.getDataInput().readByte();
                final byte headId = data.getDataInput().readByte();
                final byte genderId = data.getDataInput().readByte();
                final Player3 player = new Player3(name1, guildName, id1, posX, posY, wearId, headId, genderId);
                player.role = roleId;
                // The title is set after construction, since the constructor takes only the name
                // and guild name strings.
                player.title = guildTitle;
                player.faction = factionId;
                // A non-zero gender byte means the tail holds two shorts and a slot list; zero
                // means just two appearance bytes.
                if (genderId != 0) {
                    final short bodyId = (short) data.getDataInput().readShort();
                    final short legId = (short) data.getDataInput().readShort();

                    // The first short goes to setWeapon and the second to setArmor.
                    player.setWeapon(bodyId);
                    player.setArmor(legId);

                    // Size is fixed at 52 by 26, with width widened to 100 when BlockChecker.mode
                    // is 4.
                    player.height = 52;
                    player.width = 26;
                    if (BlockChecker.mode == 4) {
                        player.width = 100;
                    }
                    // A negative count makes the array allocation throw, which ends the whole list
                    // in the catch below.
                    final byte equipmentCount = (byte) data.getDataInput().readByte();
                    final short[] animIds = new short[equipmentCount];

                    // load all equipment id
                    for (int o = 0; o < animIds.length; ++o) {
                        // Pre-filling with -1 marks slots whose entry carries no id.
                        animIds[o] = -1;
                    }
                    // Each slot starts with a type byte and only type 1 is followed by an id
                    // short, so other types consume one byte and keep -1, e.g. types 1, 0, 1 with
                    // ids 7 and 9 give {7, -1, 9}.
                    for (int j = 0; j < equipmentCount; ++j) {
                        final byte type = (byte) data.getDataInput().readByte();
                        if (type != 1) {
                            continue;
                        }
                        animIds[j] = (short) data.getDataInput().readShort();
                    }
                    player.setSlots(animIds);
                } else {
                    player.setAppearance((byte) data.getDataInput().readByte(),
                            (byte) data.getDataInput().readByte());
                }

                // The entity is made immobile and interactive, then registered before onSpawn
                // runs.
                player.canMove = false;
                player.interactive = true;
                GameScreen.registerObject(player);
                player.onSpawn();
                // Role 98 triggers a reconnect at most once per call, guarded by ranh_do, even if
                // several records have that role; the rest of the list is still read.
                if (roleId == 98 && !ranh_do) {
                    Network.getInstance().reconnect();
                    ranh_do = true;
                }
            }
        } catch (Exception e) {
            // A read failure stops at the current record; entities registered earlier stay.
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on an action byte: 0 opens a shop item list, 1 opens the badge menu, 2 selects an
     * icon in that menu, and 3 starts or updates a Journey.
     */
    public static void handleBadgeShop(final ByteBuffer data) {
        try {
            final byte action = (byte) data.getDataInput().readByte();
            new StringBuffer("Shop huy hieu action = ").append(action).toString();
            if (action == 0) {
                // sub title
                final String title = data.getDataInput().readUTF();
                // The count is a short; zero or a negative value gives an empty list.
                final short count = (short) data.getDataInput().readShort();
                final ObjectList badgeList = new ObjectList();
                for (int i = 0; i < count; ++i) {
                    // id
                    final short id = (short) data.getDataInput().readShort();
                    // name
                    final String name = data.getDataInput().readUTF();
                    // guild name
                    final String guildName = data.getDataInput().readUTF();
                    //  icon
                    final short icon = (short) data.getDataInput().readShort();
                    // desc
                    final String desc = data.getDataInput().readUTF();
                    final Item item;
                    // Each badge becomes an Item2 built from its id, icon, name and guild name.
                    item = new Item2(id, icon, name, guildName, (short) 0);

                    // Each entry is a byte and a short, added with MARK_FOURTH priority and style
                    // 1.
                    final byte entityCount = (byte) data.getDataInput().readByte();
                    for (int k = 0; k < entityCount; ++k) {
                        // color, id
                        item.addEntry((byte) data.getDataInput().readByte(),
                                (short) data.getDataInput().readShort(),
                                TextValue.MARK_FOURTH,
                                (byte) 1);
                    }
                    if (desc != "") {
                        item.addPlainEntry(desc, (byte) 5);
                    }
                    // Weight is checked first; the power line appears only when weight is not
                    // positive, and neither line appears when both are zero or less.
                    if (item.weight > 0) {
                        item.insertEntry(new StringBuffer().append(Strings.prefixText).append(" ").append(item.weight).append(" ").append(Strings.suffixWeight).toString(),
                                (byte) 5);
                    } else if (item.power > 0) {
                        item.insertEntry(new StringBuffer().append(Strings.prefixText).append(" ").append(item.power).append(" ").append(Strings.suffixPower).toString(),
                                (byte) 5);
                    }

                    badgeList.add(item);
                }
                // A new TabScreen replaces MainCanvas.chatScene, holding one ItemScene tab built
                // from the list.
                MainCanvas.chatScene = new TabScreen(PlayerPanel.panelX, (byte) 0);
                final ObjectList tempMenu2 = new ObjectList();

                MainCanvas.chatScene.highlighted = true;
                // The shop screen switches to mode 1 while this tab is shown.
                MainCanvas.shopScreen.setMode((byte) 1);
                final ItemScene itemPanel = new ItemScene(title, badgeList,
                        (byte) 107,
                        PlayerPanel.panelX);

                itemPanel.active = false;
                tempMenu2.add(itemPanel);

                MainCanvas.chatScene.setTabs(tempMenu2);
                // Index 0 is the only tab; the screen is opened over MainCanvas.playerData, then
                // given state 1 and its tab selected.
                MainCanvas.chatScene.selectedIndex = 0;
                MainCanvas.chatScene.open(MainCanvas.playerData);
                MainCanvas.chatScene.state = 1;
                MainCanvas.chatScene.selectTab();
            } else if (action == 1) {
                final short count = (short) data.getDataInput().readShort();
                final ObjectList badgeList = new ObjectList();
                for (int i = 0; i < count; ++i) {
                    final short id = (short) data.getDataInput().readShort();
                    final String name = data.getDataInput().readUTF();
                    final String guildName = data.getDataInput().readUTF();
                    final short icon = (short) data.getDataInput().readShort();
                    // Unlike action 0, these records have no description and become ItemEntry
                    // objects.
                    final Item item = new ItemEntry(id, icon, name, guildName);
                    final byte locked = (byte) data.getDataInput().readByte();
                    // A locked flag of 1 puts the locked label in via insertEntry and sets
                    // vocation to 1.
                    if (locked == 1) {
                        item.insertEntry(Strings.lockedLabel, (byte) 1);
                        item.vocation = 1;
                    }

                    final byte entityCount = (byte) data.getDataInput().readByte();
                    for (int k = 0; k < entityCount; ++k) {
                        // color, id
                        item.addEntry(data.getDataInput().readByte(),
                                data.getDataInput().readShort(),
                                TextValue.MARK_FOURTH,
                                (byte) 1);
                    }
                    badgeList.add(item);
                }
                MainCanvas.chatScene = new TabScreen(PlayerPanel.panelX, (byte) 0);
                final ObjectList tempMenu = new ObjectList();

                MainCanvas.chatScene.highlighted = true;
                // The menu is stored in MainCanvas.badgeMenu so later action 2 messages can select
                // in it.
                MainCanvas.badgeMenu = new BadgeMenu(Strings.badgeMenuTitle, badgeList,
                        (byte) 6,
                        PlayerPanel.panelX);

                MainCanvas.badgeMenu.initButtons();
                tempMenu.add(MainCanvas.badgeMenu);

                MainCanvas.chatScene.setTabs(tempMenu);
                MainCanvas.chatScene.selectedIndex = 0;
                // This variant opens over MainCanvas.savedScreen instead of playerData.
                MainCanvas.chatScene.open(MainCanvas.savedScreen);
                MainCanvas.chatScene.state = 1;
                MainCanvas.chatScene.selectTab();
            } else if (action == 2) {
                // select icon
                final short idIcon = (short) data.getDataInput().readShort();
                new StringBuffer("action use idIcon ").append(idIcon).toString();
                // Relies on the menu stored by an earlier action 1 message; if the call fails, the
                // exception is caught below.
                MainCanvas.badgeMenu.selectItem(idIcon);

            } else if (action == 3) {
                // Type 0 starts a new Journey and type 1 updates the current one; other types read
                // nothing more.
                final byte type = (byte) data.getDataInput().readByte();
                new StringBuffer("Mo shop huy hieu type = ").append(type).toString();
                if (type == 0) {
                    final short idBadge = (short) data.getDataInput().readShort();
                    final short levelBadge = (short) data.getDataInput().readShort();
                    final byte countMap = (byte) data.getDataInput().readByte();
                    // Wire order after the type: id, level, a count byte and one more short that
                    // becomes iconId.
                    final short NUMOVE = (short) data.getDataInput().readShort();
                    new StringBuffer("id num cat icon = ").append(idBadge).append(" , ").append(levelBadge).append(" , ").append(countMap).append(" , ").append(NUMOVE).toString();
                    // The Item2 takes the count first, then id and level, and the last short is
                    // set as iconId.
                    final Item2 item = new Item2(countMap, idBadge, levelBadge, false);
                    item.iconId = NUMOVE;
                    // A fresh Journey replaces Journey.current before start, so later type 1
                    // messages act on it.
                    Journey.current = new Journey();
                    Journey.current.item = item;
                    Journey.current.start(MainCanvas.playerData);
                } else if (type == 1) {
                    // Type 1 needs Journey.current and its item from an earlier type 0; the HUD is
                    // hidden and the item's level is overwritten by the first short.
                    Hud.visible = false;
                    Journey.current.item.level = (short) data.getDataInput().readShort();
                    final short idIcon = (short) data.getDataInput().readShort();
                    new StringBuffer("xu hanh trinh con lai = ").append(Journey.current.item.level).toString();
                    // An icon of -1 means no potion: no further bytes follow, the flag is cleared
                    // and the Journey moves to phase 1 with its timer reset.
                    if (idIcon == -1) {
                        Journey.current.hasPotion = false;
                        Journey.current.phase = 1;
                        Journey.current.timer = 0;
                        return;
                    } else {
                        final byte countMap = (byte) data.getDataInput().readByte();
                        // Otherwise a count byte follows and the potion becomes an Item2 with that
                        // count, id -1 and the icon.
                        final Item2 item = new Item2(countMap, (short) -1, idIcon, "", (byte) 0);
                        new StringBuffer("potionNhan type ").append(type).append(" icon ").append(idIcon).toString();
                        Journey.current.potion = item;
                        Journey.current.hasPotion = true;
                        // Both branches end in phase 1 with timer 0, differing only in the potion.
                        Journey.current.phase = 1;
                        Journey.current.timer = 0;
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are swallowed, leaving in place any screens or Journey already replaced.
            e.printStackTrace();
        }
    }
}
