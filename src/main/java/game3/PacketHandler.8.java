/*
 * Decodes server packets and applies them to shared static game state such as the session, scene,
 * chat log, target list and upgrade screen. Each handler reads its fields in a fixed positional
 * order from the SerialBuffer's data input, so the order of reads has to match the packet layout
 * exactly. Most handlers catch every exception and drop it silently, so a short or malformed
 * packet can leave state partly written. The two upgrade handlers share
 * ScreenUpgrade.upgradeScreen, which they create lazily, and both store a packet id in lastId.
 * Menu entries built here pass this handler as their listener.
 */
package game3;

import game3.com.silvershield.onepiece.GameMidlet;

public final class PacketHandler extends PacketHandlerBase {

    public short pendingId = 0;
    public static boolean active;
    /**
     * Written by option 1 of both handleWindowUpdate and handleShopUpdate with the id that follows
     * the two reward amounts.
     */
    private static short lastId;
    public static int counter;
    private static byte[] buffer;
    public static Entry[] entries;

    //recive player Status
    public static void applyPlayerStatus(SerialBuffer var0) {
        // The map switch and player reset happen before any bytes are read, so a packet that fails
        // partway still leaves the scene reset on the next map with old session values.
        try {
            GameSession.moveMode = 0;
            GameScreen.scene.reset();
            GameScreen.worldMap.mapId = GameScreen.worldMap.nextMapId;
            GameScreen2.resetPlayers();
            GameScreen.scene.sceneMode = var0.getDataInput().readByte();
            // This state byte must be read here to keep the positional layout, but it is applied
            // only at the end, after the session fields and ready flag are in place.
            byte var1 = var0.getDataInput().readByte();
            GameScreen2.session.pendingDialog = null;
            GameScreen2.session.posX = var0.getDataInput().readShort();
            GameScreen2.session.posY = var0.getDataInput().readShort();
            GameScreen2.session.maxHp = var0.getDataInput().readInt();
            GameScreen2.session.hp = var0.getDataInput().readInt();
            GameScreen2.session.maxMp = var0.getDataInput().readInt();
            GameScreen2.session.mp = var0.getDataInput().readInt();
            GameSession.saveSlot = var0.getDataInput().readByte();
            GameSession.selection = var0.getDataInput().readShort();
            GameSession.ready = true;
            // Runs only when every read above succeeded; on an exception neither ready nor the
            // player state is updated.
            GameScreen.playerData.setState(var1);
        } catch (Exception ignored) {
        }

    }

    public static void applyItemShortList(SerialBuffer var0) {
        // Replaces the equipment id list of the type-0 actor whose id comes first in the packet.
        try {
            short var1 = var0.getDataInput().readShort();
            byte var2 = var0.getDataInput().readByte();
            Actor2 var4;
            (var4 = Actor2.findActor(var1, (byte) 0)).equipIds = new short[var2];
            for (int var3 = 0; var3 < var2; ++var3) {
                var4.equipIds[var3] = var0.getDataInput().readShort();
            }
        } catch (Exception ignored) {
        }

    }

    public static void loadByteBlob(SerialBuffer var0) {
        // Reads a blob prefixed by a single signed length byte, so at most 127 bytes; a negative
        // length fails the allocation and nothing is applied.
        try {
            byte var1 = var0.getDataInput().readByte();
            byte[] var2 = new byte[var1];
            for (int var3 = 0; var3 < var1; ++var3) {
                var2[var3] = var0.getDataInput().readByte();
            }
            ByteBlob var4;
            (var4 = new ByteBlob()).setData(var2, (byte) 0);
            GameScreen.applyBlob(var4);
        } catch (Exception var5) {
        }

    }

    public static void showServerMessage2(SerialBuffer var0) {
        try {
            byte var1 = var0.getDataInput().readByte();

            // Only status 0 carries a text; any other status consumes just the byte and changes
            // nothing.
            if (var1 == 0) {
                String var2 = var0.getDataInput().readUTF();
                // The shop selection is moved back to the first entry and refreshed before the
                // message is shown over it.
                GameScreen.shopScene.selectedIndex = 0;
                GameScreen.shopScene.refresh();
                GameScreen.showMessage(var2);
            }

        } catch (Exception ignored) {

        }
    }

    public static void updateItemTimer(SerialBuffer var0) {
        try {
            short var1 = var0.getDataInput().readShort();
            // Every actor in GameList.actors is checked, not just the first match.
            for (int var2 = 0; var2 < GameList.actors.size(); ++var2) {
                Actor2 var3 = (Actor2) GameList.actors.get(var2);
                if (var3.actorId == var1) {
                    // The reads sit inside the loop, so each matching actor consumes its own flag
                    // byte, plus an int when the flag is nonzero.
                    var3.extraFlag = var0.getDataInput().readByte();
                    if (var3.extraFlag != 0) {
                        var3.extraValue = var0.getDataInput().readInt();
                    } else {
                        // A zero flag carries no value in the packet, so the value is reset here
                        // instead of being read.
                        var3.extraValue = 0L;
                    }
                }
            }
        } catch (Exception var4) {
        }

    }

    public static void clearCharacterTarget(SerialBuffer var0) {
        try {
            short var1 = var0.getDataInput().readShort();
            Actor2 var2;
            // The bounds are inclusive: with cursor.start 100 and viewSize 240, posX 99 or 341 is
            // cleared while 100 through 340 is kept.
            if ((var2 = Actor2.findActor(var1, (byte) 1)) != null) {
                // only actors outside the visible range are cleared
                if (var2.posX < BaseScreen.cursor.start || var2.posX > BaseScreen.cursor.start + Screen2.viewSize) {
                    // The hp is zeroed and the target dropped together, so the actor counts as
                    // gone and no longer points at anything.
                    var2.hp = 0;
                    var2.setTarget((Actor2) null);
                }
            }
        } catch (Exception ignored) {
        }


    }

    public static void showScoreUpdate(SerialBuffer var0) {
        // The packet gives the id, the kind, then the current count before the goal; note the
        // variables are named in the opposite order.
        try {
            short var1 = var0.getDataInput().readShort();
            byte var2 = var0.getDataInput().readByte();
            short var4 = var0.getDataInput().readShort();
            short var3 = var0.getDataInput().readShort();
            FontSet fontSet = FontSet.normalFont;
            // The bold font marks a finished count, so 5/5 or 6/5 is bold while 3/5 uses the
            // normal font.
            if (var4 >= var3) {
                fontSet = FontSet.boldFont;
            }
            // Kind 1 names a monster and kind 5 a quest condition, and kind 5 is shown only when
            // the id indexes QuestCondition.names; any other kind adds no message.
            if (var2 == 1) {
                MonLoader list = Equipment2.findMonster(var1);
                String var6 = new StringBuffer(String.valueOf(Texts.killCountLabel)).append(" ").append(list.name).append(": ").append(var4).append("/").append(var3).toString();
                Controller.addMessage(var6, fontSet);
            } else if (var2 == 5 && var1 < QuestCondition.names.length) {
                String var7 = new StringBuffer(String.valueOf(Texts.questCountLabel)).append(" ").append(QuestCondition.names[var1]).append(": ").append(var4).append("/").append(var3).toString();
                Controller.addMessage(var7, fontSet);
            }

        } catch (Exception var2) {
            var2.printStackTrace();
        }
    }

    public static void handleSkillEffect(SerialBuffer var0) {
        // All four fields are read before the lookup, so the packet is consumed whether or not the
        // actor is shown.
        try {
            short var1 = var0.getDataInput().readShort();
            byte var2 = var0.getDataInput().readByte();
            short var3 = var0.getDataInput().readShort();
            short var4 = var0.getDataInput().readShort();
            Actor2 var6;
            if ((var6 = Actor2.findActor(var1, var2)) != null && !var6.isDead()) {

                // Effect 56 is placed at the packet coordinates and drawn on the actor's own
                // effect layer.
                GameScreen2.addSpriteEffect((short) 56, 0, var3, var4, var1, var2, (byte) var6.effectLayer, var6);
            }


        } catch (Exception var5) {
        }
    }

    public static void handleSkillCast(SerialBuffer var0) {
        try {
            short var1 = var0.getDataInput().readShort();
            byte var2 = var0.getDataInput().readByte();
            new StringBuffer("SkillSpec cat = ").append(var2).toString();
            ElementList var3 = new ElementList();
            ElementList var4 = new ElementList();

            Actor2 var5;
            // Only a live, known caster causes the skill id and the rest of the packet to be read;
            // otherwise nothing beyond the first two fields is consumed.
            if ((var5 = Actor2.findActor(var1, var2)) != null && !var5.isDead()) {
                short var6 = var0.getDataInput().readShort();
                ItemData var7 = new ItemData(var5.actorId, var5.classId);
                short var8 = var0.getDataInput().readShort();
                byte var9 = var0.getDataInput().readByte();

                switch (var6) {
                    // Skill 10014 carries no more data and plays effect 69 attached to the caster
                    // at offset 0,0.
                    case 10014:
                        GameScreen2.addSpriteEffect((short) 69, 0, 0, 0, var1, var2, (byte) var5.effectLayer, var5);
                        return;
                    // Skill 10016 skips two shorts, then reads a count byte and that many x,y
                    // pairs, with one effect 70 placed at each point.
                    case 10016:

                        var0.getDataInput().readShort();
                        var0.getDataInput().readShort();
                        byte var15 = var0.getDataInput().readByte();

                        for (int var12 = 0; var12 < var15; ++var12) {
                            Projectile var13 = new Projectile(var0.getDataInput().readShort(), var0.getDataInput().readShort());
                            GameScreen2.addSpriteEffect((short) 70, 0, var13.x, var13.y, var1, var2, (byte) var5.effectLayer, var5);
                        }

                        return;
                    default:
                        // Only 0 and 2 are accepted for this byte, and anything else becomes 0, so
                        // a value of 1 is passed to setArea as 0.
                        if (var9 != 0 && var9 != 2) {
                            var9 = 0;
                        }

                        Command var16;
                        (var16 = new Command((short) -1, var6)).setParams((byte) 2, (short) 0, var8);
                        var8 = var0.getDataInput().readShort();
                        short var14 = var0.getDataInput().readShort();
                        byte var11 = var0.getDataInput().readByte();

                        // The target points are collected into var4, while var3 holds only the
                        // caster's ItemData, and both go to queueAction with the command.
                        for (int var10 = 0; var10 < var11; ++var10) {
                            var4.add(new Projectile(var0.getDataInput().readShort(), var0.getDataInput().readShort()));
                        }

                        var16.setArea(var8, var14, var4, var9);
                        var3.add(var7);
                        var5.queueAction(var16, var3);
                        return;
                }
            }

        } catch (Exception var1) {
        }
    }

    public static void updateHpValue(SerialBuffer var0) {
        try {
            // The packet gives the actor id, the type, the new hp, the max hp, then a stat id and
            // its value.
            short var1 = var0.getDataInput().readShort();
            byte var2 = var0.getDataInput().readByte();
            int var3 = var0.getDataInput().readInt();
            int var4 = var0.getDataInput().readInt();
            short var5 = var0.getDataInput().readShort();
            short var8 = var0.getDataInput().readShort();
            Actor2 var6;
            if ((var6 = Actor2.findActor(var1, var2)) != null && !var6.isDead()) {
                var6.maxHp = var4;
                new StringBuffer("add hp eff name=").append(var6.name).append(" maxhp=").append(var6.maxHp).toString();
                // The change is worked out against the old hp before it is overwritten: old 100
                // and new 80 gives "-20", and new 120 gives "+20" because of the branch below.
                String var7 = new StringBuffer().append(var3 - var6.hp).toString();
                if (var3 > var6.hp) {
                    var7 = new StringBuffer("+").append(var3 - var6.hp).toString();
                }

                if (var3 - var6.hp != 0) {
                    // The text floats three quarters of the height above posY, using integer
                    // division, so a height of 50 gives 50/4 = 12, times 3 = 36; no text is shown
                    // when hp is unchanged.
                    GameScreen2.showFloatText(var7, var6.posX, var6.posY - var6.height / 4 * 3, (byte) 3);
                }

                var6.hp = var3;
                // A stat id of -1 means no stat change, though its value short has still been
                // read.
                if (var5 != -1) {
                    var6.setStat(var5, var8);
                }

                // When the actor is the local session player, its position is reported back
                // through Network2 after the hp change.
                if (var6 == GameScreen2.session) {
                    Network2.getInstance().sendPosition((short) var6.posX, (short) var6.posY);
                }

                new StringBuffer("nhan update HP=").append(var3).append("  ").append(var4).append(" ideff = ").append(var5).toString();
            }


        } catch (Exception var1) {
        }

    }

    public static void receiveFileData(SerialBuffer var0) {
        try {
            // The counter is raised before any read, so it is raised even when the packet then
            // fails.
            ChatLog2.count += 1;
            // The packet is a UTF name followed by whatever bytes remain, and both are queued
            // together as one NetMessage for a later consumer.
            String var1 = var0.getDataInput().readUTF();
            byte[] var2 = new byte[var0.getDataInput().available()];
            var0.getDataInput().read(var2);
            Network.messageQueue.enqueue(new NetMessage(var1, var2));
        } catch (Exception var3) {
        }

    }

    public static void handleLocalizedMessage(SerialBuffer var0) {
        try {
            String var1 = var0.getDataInput().readUTF();

            // a matching key is replaced by the entry that follows it
            for (int var2 = 0; var2 < Texts.replaceKeys.length; ++var2) {
                // compareTo returning 0 means an exact string match.
                if (var1.compareTo(Texts.replaceKeys[var2]) == 0) {
                    var1 = Texts.replaceKeys[var2 + 1];
                    break;
                }
            }

            ChatLog2.append(new StringBuffer(String.valueOf(Texts.chatPrefix)).append(var1).toString());
            // The short that follows the text sets tab 0 of the chat log after the line has been
            // appended.
            ChatLog2.setTab(0, var0.getDataInput().readShort());
        } catch (Exception var3) {
        }

    }

    /**
     * Reads no packet data; it takes the next entry from the same Network.messageQueue that
     * receiveFileData fills and makes it the chat log owner in state 3.
     */
    public static void showLoginScreen() {
        try {
            ChatLog2.append(Texts.systemPrefix);
            ChatLog2.state = 3;
            ChatLog2.owner = Network.messageQueue.poll();
            GameScreen.chatScreen.update();
        } catch (Exception ignored) {
        }
    }

    public static void setTargetList(SerialBuffer var0) {

        try {
            byte var1;
            // A count of zero or less clears targeting but leaves Player.targetIds holding the
            // previous array.
            if ((var1 = var0.getDataInput().readByte()) <= 0) {
                Controller.hasTarget = false;
                Player.selectedTarget = -1;
                Controller.targetIndex = -1;
            } else {
                Controller.hasTarget = true;
                Player.selectedTarget = -1;
                // The selection is reset in both branches, so a new list never keeps an old
                // selected target.
                Player.targetIds = new short[var1];

                for (int var2 = 0; var2 < var1; ++var2) {
                    Player.targetIds[var2] = var0.getDataInput().readShort();
                }

                // The timer is set to 30 ticks each time a non-empty list arrives.
                Controller.timer = 30;
                Controller.targetIndex = -1;
            }

        } catch (Exception ignored) {
        }

    }

    public final void readCharacterData(SerialBuffer var1) {
        // Builds a fresh Actor2 from the packet and shows it in a CharacterView; nothing is
        // applied to the screen unless every read succeeds.
        try {
            Actor2 player = new Actor2();
            player.name = var1.getDataInput().readUTF();
            player.maxHp = var1.getDataInput().readInt();
            player.maxMp = var1.getDataInput().readInt();
            player.hp = var1.getDataInput().readInt();
            player.mp = var1.getDataInput().readInt();
            player.attack = var1.getDataInput().readShort();
            player.defense = var1.getDataInput().readShort();
            player.setRace(var1.getDataInput().readShort());
            player.setJob(var1.getDataInput().readShort());

            short rankId = var1.getDataInput().readShort();
            // A negative rank id means no rank follows, so the level and title are read only when
            // the id is zero or more.
            if (rankId >= 0) {
                player.rank = new Rank();
                player.rank.rankId = rankId;
                player.rank.rankLevel = var1.getDataInput().readShort();
                String title = var1.getDataInput().readUTF();

                // The title is passed through GameMidlet.convertText before it is stored.
                title = GameMidlet.convertText(title);
                player.rank.title = title;
            }

            byte itemCount = var1.getDataInput().readByte();

            new StringBuffer("size ").append(itemCount).toString();

            short[] slots = new short[itemCount];

            // Every slot starts at -1, so positions whose flag is not 1 stay marked -1 when passed
            // to setEquipSlots.
            for (int i = 0; i < slots.length; i++) {
                slots[i] = -1;
            }

            for (int index = 0; index < itemCount; ++index) {

                byte isWear;
                // Only flag 1 is followed by an item record and a slot short; any other flag
                // carries no further data for that position.
                if ((isWear = var1.getDataInput().readByte()) == 1) {
                    Chest item = readEquipItem(var1);

                    // Items are keyed by their position as a decimal string, so the third entry is
                    // stored under "2".
                    player.equipMap.put(index + "", item);


                    slots[index] = var1.getDataInput().readShort();
                }

                new StringBuffer("isWear ").append(isWear).append(" mWear ").append(index).append(" = ").append(slots[index]).toString();

            }
            player.setEquipSlots(slots);

            byte _var2 = var1.getDataInput().readByte();
            // This byte and short are always read to keep the layout, but the short becomes the
            // default slot only when the byte is 0.
            short subSlot = var1.getDataInput().readShort();

            if (_var2 == 0) {
                player.defaultSlot = subSlot;
            }

            player.fullSetId = var1.getDataInput().readByte();
            new StringBuffer("fullset = ").append(player.fullSetId).toString();

            CharacterView cv = new CharacterView(player);
            GameScreen.setCharacter(cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadResourceData(SerialBuffer var0) {
        try {
            // Takes every byte left in the input as one resource block and hands it to
            // ResourceLoader with its flag set to true.
            byte[] var1 = new byte[var0.getDataInput().available()];
            var0.getDataInput().read(var1);
            ResourceLoader.load(var1, true);
        } catch (Exception var3) {
            var3.printStackTrace();
        }

    }

    public static void setPlayerGold(SerialBuffer var0) {
        try {
            GameScreen2.session.gold = var0.getDataInput().readInt();

        } catch (Exception var1) {
        }
    }

    public static void handleNoticeMode(SerialBuffer var0) {
        // Returns before reading anything, so while low graphics or the busy flag is set, notice
        // packets are dropped whole.
        if (GameScreen.lowGraphics || GameSession.busy) {
            return;
        }

        try {
            byte var2 = var0.getDataInput().readByte();
            byte var3 = var0.getDataInput().readByte();

            // A negative mode clears the current dialog; the second byte is then read but not
            // used.
            if (var2 < 0) {
                GameScreen2.dialog = null;
            } else {
                GameScreen2.dialog = new Dialog2(var2, var3);

                // Mode 9 opens the UI layer and sets busy, so later calls return at the first
                // check while the flag stays set; mode 8 closes the layer and mode 1 refreshes it.
                if (var2 == 9) {
                    GameScreen.uiLayerA.onOpen();
                    GameSession.busy = true;
                } else if (var2 == 8) {
                    if (GameScreen.uiLayerA != null) {
                        GameScreen.uiLayerA.onClose();
                    }
                } else if (var2 == 1 && GameScreen.uiLayerA != null) {
                    GameScreen.uiLayerA.onRefresh();
                }
            }


        } catch (Exception var4) {
        }


    }

    public final void handleWindowUpdate(SerialBuffer var0) {
        try {
            short var2;
            byte var1;
            // Any action other than 7 lazily creates a kind-5 upgrade screen, so later branches
            // can write to it; action 7 always replaces it with a fresh one.
            if ((var1 = var0.getDataInput().readByte()) != 7 && ScreenUpgrade.upgradeScreen == null) {
                ScreenUpgrade.upgradeScreen = new ScreenUpgrade((byte) 5, -1);
            }

            MenuItem var3;
            Equipment var6;
            short var5;
            int var4;
            String var7;
            if (var1 == 0) {
                GameScreen.showMessage(var0.getDataInput().readUTF());
            } else if (var1 == 1) {
                var7 = var0.getDataInput().readUTF();
                var4 = var0.getDataInput().readInt();
                var5 = var0.getDataInput().readShort();
                lastId = var0.getDataInput().readShort();
                ElementList var8 = new ElementList();
                // A reward line is added only for a positive amount, using icon frame 0 for the
                // int amount and frame 1 for the short; the OK entry is always added last.
                if (var4 > 0) {
                    (var3 = new MenuItem(new StringBuffer(String.valueOf(var4)).toString(), 1, 1, this)).setIconFrames(iconSheet, 1, 0, 0);
                    var8.add(var3);

                }

                if (var5 > 0) {
                    (var3 = new MenuItem(new StringBuffer(String.valueOf(var5)).toString(), 1, 2, this)).setIconFrames(iconSheet, 1, 1, 0);
                    var8.add(var3);

                }

                var3 = new MenuItem(Texts.okText, 1, 0, this);
                var8.add(var3);
                GameScreen.showPanel(var7, var8, false);
            } else if (var1 == 2) {
                var7 = var0.getDataInput().readUTF();
                ScreenUpgrade.upgradeScreen.message = var7;
                // Actions 2 and 3 both store the text and differ only in the state they set, 1 or
                // 2.
                ScreenUpgrade.upgradeScreen.state = 1;
            } else if (var1 == 3) {
                var7 = var0.getDataInput().readUTF();
                ScreenUpgrade.upgradeScreen.message = var7;
                ScreenUpgrade.upgradeScreen.state = 2;
            } else if (var1 == 4) {
                // The main item is looked up among the player's type-3 items and copied with a
                // quantity of 1 into slot 0; selectItem runs even when no item is found.
                if ((var6 = Equipment.findByTypeAndId((byte) 3, var0.getDataInput().readShort(), Player.playerItems)) != null) {
                    Equipment var9 = new Equipment((byte) 3, var6.uProp, var6.icon, (short) 1, var6.colorIndex, var6.effect);
                    ScreenUpgrade.itemSelectButtons[0] = var9;
                    ScreenUpgrade.upgradeScreen.loadRecipe();
                }
                ScreenUpgrade.upgradeScreen.selectItem();
            } else if (var1 == 5) {
                var1 = var0.getDataInput().readByte();
                var2 = var0.getDataInput().readShort();
                // The flag byte reuses var1; this does not affect the outer action chain because
                // that branch has already been chosen.
                if (var1 == 0) {
                    ScreenUpgrade.itemSelectButtons[1] = null;
                    ScreenUpgrade.extraSuccessRate = 1;
                } else {
                    if ((var6 = Equipment.findByTypeAndId((byte) 7, var2, Player.playerItems)) != null) {
                        // Token index 4 gives a rate of 10 and index 2 gives 20, while any other
                        // index leaves the previous rate but still fills slot 1.
                        if (var6.tokenIndex == 4) {
                            ScreenUpgrade.extraSuccessRate = 10;
                        } else if (var6.tokenIndex == 2) {
                            ScreenUpgrade.extraSuccessRate = 20;
                        }
                        Equipment var14 = new Equipment((byte) 7, var6.uProp, var6.icon, (short) 1, var6.colorIndex, var6.effect);
                        ScreenUpgrade.itemSelectButtons[1] = var14;
                    }
                }
                ScreenUpgrade.upgradeScreen.selectItem();
            } else if (var1 == 6) {
                var1 = var0.getDataInput().readByte();
                var2 = var0.getDataInput().readShort();
                // Flag 0 empties slot 2; otherwise a type-7 item is copied into it, and the id
                // short is read either way.
                if (var1 == 0) {
                    ScreenUpgrade.itemSelectButtons[2] = null;
                } else {
                    if ((var6 = Equipment.findByTypeAndId((byte) 7, var2, Player.playerItems)) != null) {
                        Equipment var21 = new Equipment((byte) 7, var6.uProp, var6.icon, (short) 1, var6.colorIndex, var6.effect);
                        ScreenUpgrade.itemSelectButtons[2] = var21;
                    }
                }

                ScreenUpgrade.upgradeScreen.selectItem();
            } else if (var1 == 7) {
                (ScreenUpgrade.upgradeScreen = new ScreenUpgrade((byte) 5, -1)).setItems(GameScreen.playerData);
            } else if (var1 == 15) {
                // The bonus panel is created on first use and then reused, and it is filled from
                // the player data.
                if (BonusPanel.instance == null) {
                    BonusPanel.instance = new BonusPanel();
                }

                BonusPanel.instance.setData(GameScreen.playerData);
            } else if (var1 == 16 || var1 == 17) {
                var7 = var0.getDataInput().readUTF();
                // Actions 16 and 17 pass their own code with the text, and they rely on the panel
                // already existing from an earlier action 15.
                BonusPanel.instance.showMessage(var1, var7);
            }


        } catch (Exception var23) {

            var23.printStackTrace();

        }
    }

    public final void handleShopUpdate(SerialBuffer var0) {
        try {
            byte var1;
            // The same action scheme as handleWindowUpdate, but it uses a kind-15 screen; action 7
            // again always builds a fresh one.
            if ((var1 = var0.getDataInput().readByte()) != 7 && ScreenUpgrade.upgradeScreen == null) {
                ScreenUpgrade.upgradeScreen = new ScreenUpgrade((byte) 15, -1);
            }

            if (var1 == 0) {
                GameScreen.showMessage(var0.getDataInput().readUTF());
            } else {
                int var3;
                short var4;
                String var5;
                MenuItem var6;
                Equipment var2;
                if (var1 == 1) {
                    var5 = var0.getDataInput().readUTF();
                    var3 = var0.getDataInput().readInt();
                    var4 = var0.getDataInput().readShort();
                    lastId = var0.getDataInput().readShort();
                    ElementList var7 = new ElementList();
                    if (var3 > 0) {
                        (var6 = new MenuItem(new StringBuffer(String.valueOf(var3)).toString(), 12, 1, this)).setIconFrames(iconSheet, 1, 0, 0);
                        var7.add(var6);
                    }

                    if (var4 > 0) {
                        (var6 = new MenuItem(new StringBuffer(String.valueOf(var4)).toString(), 12, 2, this)).setIconFrames(iconSheet, 1, 1, 0);
                        var7.add(var6);
                    }

                    var6 = new MenuItem(Texts.okText, 1, 0, this);
                    var7.add(var6);
                    GameScreen.showPanel(var5, var7, false);
                } else {
                    short var8;
                    if (var1 == 2) {
                        var5 = var0.getDataInput().readUTF();
                        ScreenUpgrade.upgradeScreen.message = var5;
                        ScreenUpgrade.upgradeScreen.state = 1;
                    } else if (var1 == 3) {
                        var5 = var0.getDataInput().readUTF();
                        ScreenUpgrade.upgradeScreen.message = var5;
                        ScreenUpgrade.upgradeScreen.state = 2;
                    } else if (var1 == 4) {
                        // Action 4 fills slot 0 and then two extra result slots, but unlike the
                        // window handler it calls neither loadRecipe nor selectItem.
                        if ((var2 = Equipment.findByTypeAndId((byte) 3, var0.getDataInput().readShort(), Player.playerItems)) != null) {
                            Equipment var9 = new Equipment((byte) 3, var2.uProp, var2.icon, (short) 1, var2.colorIndex, var2.effect);
                            ScreenUpgrade.itemSelectButtons[0] = var9;
                        }

                        var8 = var0.getDataInput().readShort();
                        var4 = var0.getDataInput().readShort();
                        // Item records are looked up by the id as a decimal string, so id 305 is
                        // looked up under "305", and the level read with it is stored on a new
                        // type-7 entry in slot 4.
                        Equipment var15 = (ItemRecord) Equipment.itemSlots.get(new StringBuffer().append(var8).toString());
                        Equipment var10;
                        (var10 = new Equipment((byte) 7, var15.icon, var8)).level = var4;
                        ScreenUpgrade.itemSelectButtons[4] = var10;

                        short var11 = var0.getDataInput().readShort();
                        short var12 = var0.getDataInput().readShort();
                        // The second id and level pair fills slot 5 in the same way.
                        Equipment var13 = (ItemRecord) Equipment.itemSlots.get(new StringBuffer().append(var11).toString());
                        Equipment var14;
                        (var14 = new Equipment((byte) 7, var13.icon, var11)).level = var12;
                        ScreenUpgrade.itemSelectButtons[5] = var14;
                    } else if (var1 == 5) {
                        var1 = var0.getDataInput().readByte();
                        var8 = var0.getDataInput().readShort();
                        if (var1 == 0) {
                            ScreenUpgrade.itemSelectButtons[1] = null;
                            ScreenUpgrade.extraSuccessRate = 1;
                        } else {
                            if ((var2 = Equipment.findByTypeAndId((byte) 7, var8, Player.playerItems)) != null) {
                                // Token index 4 gives a rate of 10 and index 2 gives 20, and flag
                                // 0 resets the rate to 1, as in the window handler.
                                if (var2.tokenIndex == 4) {
                                    ScreenUpgrade.extraSuccessRate = 10;
                                } else if (var2.tokenIndex == 2) {
                                    ScreenUpgrade.extraSuccessRate = 20;
                                }

                                Equipment var11 = new Equipment((byte) 7, var2.uProp, var2.icon, (short) 1, var2.colorIndex, var2.effect);
                                ScreenUpgrade.itemSelectButtons[1] = var11;
                            }
                        }

                        ScreenUpgrade.upgradeScreen.selectItem();
                    } else if (var1 == 6) {
                        var1 = var0.getDataInput().readByte();
                        var8 = var0.getDataInput().readShort();
                        // Unlike the window handler, action 6 carries an extra level byte, which
                        // is read even when the flag is 0 and is stored on the copied item.
                        var3 = var0.getDataInput().readByte();
                        if (var1 == 0) {
                            ScreenUpgrade.itemSelectButtons[2] = null;
                        } else {
                            if ((var2 = Equipment.findByTypeAndId((byte) 7, var8, Player.playerItems)) != null) {
                                Equipment var16;
                                (var16 = new Equipment((byte) 7, var2.uProp, var2.icon, (short) 1, var2.colorIndex, var2.effect)).level = var3;
                                ScreenUpgrade.itemSelectButtons[2] = var16;
                            }
                        }

                        ScreenUpgrade.upgradeScreen.selectItem();
                    } else if (var1 == 14) {
                        var1 = var0.getDataInput().readByte();
                        var8 = var0.getDataInput().readShort();
                        if (var1 == 0) {
                            ScreenUpgrade.itemSelectButtons[3] = null;
                        } else {
                            if ((var2 = Equipment.findByTypeAndId((byte) 7, var8, Player.playerItems)) != null) {
                                Equipment var17 = new Equipment((byte) 7, var2.uProp, var2.icon, (short) 1, var2.colorIndex, var2.effect);
                                ScreenUpgrade.itemSelectButtons[3] = var17;
                            }
                        }

                        ScreenUpgrade.upgradeScreen.selectItem();
                    } else if (var1 == 7) {
                        (ScreenUpgrade.upgradeScreen = new ScreenUpgrade((byte) 15, -1)).setItems(GameScreen.playerData);
                    }
                }
            }
        } catch (Exception var12) {
            var12.printStackTrace();
        }
    }
}
