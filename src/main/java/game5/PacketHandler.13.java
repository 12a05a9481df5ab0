package unnamed;

import com.silvershield.onepiece.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;

public final class PacketHandler extends PacketHandlerBase {
    private int counter = 0;
    private static short lastCode;
    public static int count;
    public static ResourceLoader[] slots;
    public static int index2;
    public static byte mode2;
    public static String infoText;

    public static void applyMapData(PacketReader reader) {
        try {
            byte category = reader.input().readByte();
            byte type = reader.input().readByte();

            if (type == 2) {
                if (MainGameCanvas.pendingPanel == null) {
                    MainGameCanvas.pendingPanel = new ItemPanel(category);
                    MainGameCanvas.pendingPanel.setItems((short[][]) null);
                }

                int count2 = reader.input().readByte();
                short[] itemIds = new short[count2];
                byte[] quantities = new byte[count2];

                for (int i = 0; i < count2; i++) {
                    itemIds[i] = reader.input().readShort();
                    quantities[i] = reader.input().readByte();
                }

                MainGameCanvas.pendingPanel.setItemCounts(itemIds, quantities);
                return;
            }

            if (type == 3) {
                if (MainGameCanvas.pendingPanel == null) {
                    MainGameCanvas.pendingPanel = new ItemPanel(category);
                }

                short catCount = reader.input().readShort();
                short[][] categories = new short[catCount][];

                for (int i = 0; i < catCount; i++) {
                    short itemCount = reader.input().readShort();
                    categories[i] = new short[itemCount];

                    for (int j = 0; j < itemCount; j++) {
                        categories[i][j] = reader.input().readShort();
                    }
                }

                MainGameCanvas.pendingPanel.setItems(categories);
                MainGameCanvas.setOverlayScene(MainGameCanvas.pendingPanel);
                return;
            }

            if (type == 1) {
                MainGameCanvas.closeAllScenes();
            }

        } catch (Exception ignored) {
        }
    }

    public static void updateItemTimer(PacketReader reader) {
        try {
            short itemId = reader.input().readShort();
            byte type = reader.input().readByte();
            Actor item = Actor.find(itemId, type);
            item.remainingTime = reader.input().readShort();
            item.timerState = reader.input().readByte();
            item.timerStart = System.currentTimeMillis();
            new StringBuffer()
                    .append("id ").append(itemId)
                    .append(" cat ").append(type)
                    .append(" time ").append(item.remainingTime)
                    .append(" state").append(item.timerState).toString();
        } catch (Exception ignored) {
        }
    }

    public static void dispatchBulkData(PacketReader reader) {
        try {
            byte category = reader.input().readByte();
            byte[] data = new byte[reader.input().available()];
            reader.input().read(data);

            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream dataInputStream = new DataInputStream(byteStream);

            if (category == 4) {
                GemItem.load(dataInputStream, (byte) 4);
                GemItem.refresh();
                return;
            }

            if (category == 1) {
                MonsterTable.load(dataInputStream);
                return;
            }

            if (category == 98) {
                GameConfig.load(dataInputStream);
                index2 = 30;
                GameConfig.pendingCount--;
                return;
            }

            if (category == 97) {
                Command.load(dataInputStream);
                return;
            }

            if (category == 96) {
                byte tier = dataInputStream.readByte();
                String rewardData = dataInputStream.readUTF();
                Item.textTable.put(new StringBuffer().append(tier).toString(), rewardData);
                ShopStock.refresh();
            }
        } catch (Exception ignored) {
        }
    }

    public static void setAccountName(PacketReader reader) {
        try {
            MainGameCanvas.accountName = reader.input().readUTF();
            NetworkSender.getInstance().update();
        } catch (Exception ignored) {
        }
    }

    public static void updateQuestList(PacketReader reader) {
        try {
            byte mode = reader.input().readByte();
            short timer = reader.input().readShort();
            PlayerUnit.resetTimer = timer;

            if (mode == 0) {
                PlayerUnit.maxLevelAttrs.clear();
                ObjectList quests = new ObjectList();

                byte questCount = reader.input().readByte();
                for (int i = 0; i < questCount; i++) {
                    quests.add(new QuestEntry(
                            reader.input().readShort(),
                            reader.input().readUTF(),
                            reader.input().readShort(),
                            reader.input().readShort()
                    ));
                }

                PlayerUnit.maxLevelAttrs = quests;
                return;
            }

            if (mode == 1) {
                short questId = reader.input().readShort();
                if (PlayerUnit.maxLevelAttrs != null) {
                    for (int i = 0; i < PlayerUnit.maxLevelAttrs.size(); i++) {
                        QuestEntry quest = (QuestEntry) PlayerUnit.maxLevelAttrs.get(i);
                        if (quest.id == questId) {
                            quest.progress = reader.input().readShort();
                        }
                    }
                }
                return;
            }

            if (mode != 2) {
                return;
            }

            QuestDialog.getInstance().reset();
            QuestDialog.getInstance().show(MainGameCanvas.playerData);
        } catch (Exception ignored) {
        }
    }

    public static void updateCounter(PacketReader reader) {
        try {
            byte subtype = reader.input().readByte();

            if (subtype == 4) {
                GameScreen.gameState.money = reader.input().readInt();
                return;
            }

            if (Party.instance == null) {
                Party.instance = new Party();
            }

            if (subtype == 5) {
                int index = reader.input().readInt();
                Party.instance.select(index);
                return;
            }

            Party.instance.update(subtype);
        } catch (Exception ignored) {
        }
    }

    public static void updateShopSlot(PacketReader reader) {
        try {
            byte update = reader.input().readByte();

            if (update == 0) {
                byte index = reader.input().readByte();
                short type = reader.input().readShort();
                short itemId = reader.input().readShort();

                byte flag = reader.input().readByte();
                String label = reader.input().readUTF();
                short stat1 = reader.input().readShort();
                short stat2 = reader.input().readShort();
                short stat3 = reader.input().readShort();

                ShopStock shop = new ShopStock(flag, type, itemId, label, stat2, stat1, stat3);
                PlayerUnit.shopSlots[index] = shop;
            }

            if (update == 1) {
                byte index = reader.input().readByte();
                PlayerUnit.shopSlots[index] = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void refreshPanels() {
        MainGameCanvas.messagePanel.setMode(1);
        MainGameCanvas.messagePanel.setScene(MainGameCanvas.currentScene);
    }

    public static void updateStatus(PacketReader reader) {
        try {
            byte mode = reader.input().readByte();

            if (mode == 0) {
                byte count = reader.input().readByte();
                for (int i = 0; i < count; i++) {
                    if (i < Cursor.statusValues.length) {
                        Cursor.statusValues[i][1] = reader.input().readByte();
                    }
                }
                return;
            }

            if (mode == 1) {
                byte count = reader.input().readByte();
                for (int i = 0; i < count; i++) {
                    short id = reader.input().readShort();
                    byte flag = reader.input().readByte();

                    Actor obj = Actor.find(id, (byte) 1);
                    if (obj != null) {
                        obj.statusFlag = flag;
                    }
                }
                return;
            }

            if (mode == 2) {
                byte id = reader.input().readByte();
                byte flag = reader.input().readByte();
                String name = reader.input().readUTF();

                ChatMessage msg = new ChatMessage(name + ": " + Strings.phrases[id], flag);
                Cursor.chatLog.insert(msg, 0);
                return;
            }

            if (mode == 3) {
                Cursor.rectX = reader.input().readShort();
                Cursor.rectY = reader.input().readShort();
                Cursor.rectWidth = reader.input().readShort();
                Cursor.rectHeight = reader.input().readShort();
                return;
            }

            if (mode == 4) {
                Cursor.displayMode = reader.input().readByte();
            }

        } catch (Exception ignored) {
        }
    }

    public static void queuePacket(PacketReader reader) {
        try {
            if (!GameSession.ready) {
                return;
            }

            if (MainGameCanvas.lowGraphics && GameScreen.objFires.size() > 20) {
                GameScreen.objFires.remove(1);
            }

            GameScreen.objFires.enqueue(reader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDefaultState() {
        PlayerUnit.stateId = 6;
    }

    public static void applyItemText(PacketReader reader) {
        try {
            short itemId = reader.input().readShort();
            byte type = reader.input().readByte();
            byte textId = reader.input().readByte();

            Actor item = Actor.find(itemId, type);
            if (item == null || textId < 0 || textId >= Strings.speechLines.length) {
                return;
            }

            String rawText = Strings.speechLines[textId];
            String parsedText = GameMidlet.formatText(rawText);
            item.speech = parsedText;

            if (item.kind != 0) {
                return;
            }

            MainGameCanvas.messagePanel.addMessage(
                    Strings.chatTitle,
                    "",
                    item.name + ": " + parsedText,
                    (byte) 1,
                    false
            );
        } catch (Exception ignored) {
        }
    }

    public static void storeSetting(PacketReader reader) {
        try {
            short key = reader.input().readShort();
            String value = reader.input().readUTF();

            GemItem.settings.put(new StringBuffer().append(key).toString(), value);
            GemItem.applySetting(key, value);
        } catch (Exception ignored) {
        }
    }

    public static void updateEntityStats(PacketReader reader) {
        try {
            short id = reader.input().readShort();
            Actor obj = Actor.find(id, (byte) 0);
            if (obj == null) {
                return;
            }

            obj.statType = reader.input().readByte();
            obj.statValue = reader.input().readShort();
            obj.statMax = reader.input().readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showDamageNumbers(PacketReader reader) {
        try {
            short id = reader.input().readShort();
            byte type = reader.input().readByte();

            Actor obj = Actor.find(id, type);
            if (obj == null || obj.isDead()) {
                return;
            }

            byte subtype = reader.input().readByte();
            obj.maxHp = reader.input().readInt();
            int color = reader.input().readInt();
            int damageType = reader.input().readInt();

            if (damageType != 0) {
                String num = damageType + "";
                if (damageType > 0) {
                    num = "+" + damageType;
                }

                obj.hp = color;
                if (subtype == 1) {
                    GameScreen.addSprite(damageType, 0, obj.x, obj.y - obj.height, (byte) 20);
                } else {
                    GameScreen.addNumber(num, obj.x - 12, obj.y - obj.height / 4 * 3 - this.counter, (byte) 3);
                }
            }

            if (obj.state == 4 && obj.hp > 0) {
                obj.revive();
            }

            for (int i = 0; i < PlayerUnit.partyMembers.size(); ++i) {
                PartyMember member = (PartyMember) PlayerUnit.partyMembers.get(i);
                if (member.actorId == id && type == 0) {
                    member.updateHp(color, obj.maxHp, obj.secondaryValue);
                    break;
                }
            }

            if (type != 1) {
                obj.maxMp = reader.input().readInt();
                color = reader.input().readInt();
                damageType = reader.input().readInt();

                if (damageType != 0) {
                    String num2 = damageType + "";
                    if (damageType > 0) {
                        num2 = "+" + damageType;
                    }

                    obj.mp = color;
                    GameScreen.addNumber(num2, obj.x + 12, obj.y - obj.height / 4 * 3 - this.counter, (byte) 4);
                }
            }

            // Staggers successive numbers vertically so they don't overlap
            this.counter += 10;
            if (this.counter > 20) {
                this.counter = 0;
            }

        } catch (Exception ignored) {
        }
    }

    public static void handleEffect(PacketReader reader) {
        try {
            byte effectType = reader.input().readByte();
            short duration = reader.input().readShort();
            short casterId = reader.input().readShort();
            byte casterGender = reader.input().readByte();
            reader.input().readByte();
            int val = reader.input().readInt();

            Actor caster = Actor.find(casterId, casterGender);
            if (caster != null && effectType != 11) {
                GameScreen.createEffect((short) 143, effectType, caster.x, caster.y - 50, (byte) 0, caster);

                if (caster == GameScreen.gameState) {
                    Npc bubble = new Npc((short) (effectType + 400), effectType, 1500);
                    Cursor.addIcon(bubble);
                    PlayerUnit.setTimer(bubble.iconId, duration * 1000, true, (byte) 0);
                }
            }

            short targetId = reader.input().readShort();
            byte targetGender = reader.input().readByte();
            byte subEffect = reader.input().readByte();
            int extra = reader.input().readInt();
            Actor target = Actor.find(targetId, targetGender);

            switch (effectType) {
                case 0:
                    if (caster != null) {
                        ActorEffect s = new ActorEffect(caster, (short) 11, (short) val);
                        caster.effectQueue.add(s);
                        return;
                    }
                    return;

                case 1:
                    if (caster != null) {
                        GameScreen.addSprite(val, 0, caster.x, caster.y - caster.height, (byte) 21);
                        return;
                    }
                    return;

                case 2:
                case 10:
                    if (target != null) {
                        target.applyEffect(subEffect, (short) extra);
                        return;
                    }
                    return;

                case 3:
                    if (target != null) {
                        GameScreen.addSprite(-extra, 0, target.x, target.y - target.height, (byte) 22);
                        return;
                    }
                    return;

                case 4:
                    if (target != null) {
                        GameScreen.addSprite(-extra, 0, target.x, target.y - target.height, (byte) 21);
                        return;
                    }
                    return;

                case 5:
                    if (caster != null) {
                        ActorEffect s = new ActorEffect(caster, (short) 12, (short) val);
                        caster.effectQueue.add(s);
                        return;
                    }
                    return;

                case 6:
                    if (caster != null) {
                        GameScreen.addSprite(val, 0, caster.x, caster.y - caster.height, (byte) 21);
                        return;
                    }
                    return;

                case 8:
                case 9:
                    if (caster != null && caster == GameScreen.gameState) {
                        Enumeration e = PlayerUnit.statusTable.keys();
                        while (e.hasMoreElements()) {
                            String key = (String) e.nextElement();
                            ClassDef obj = (ClassDef) PlayerUnit.statusTable.get(key);
                            if (obj.kind == 1) {
                                obj.cooldown = 0;
                            }
                        }
                        return;
                    }
                    return;

                case 11:
                    if (caster != null) {
                        GameScreen.addSprite(val, 0, caster.x, caster.y - caster.height, (byte) 21);
                    }
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void spawnNpc(PacketReader reader) {
        try {
            if (Cursor.buffIcons == null) {
                Cursor.buffIcons = new Npc[20];
            }

            byte type = reader.input().readByte();
            byte extraData = reader.input().readByte();

            for (int i = 0; i < Cursor.buffIcons.length; i++) {
                if (Cursor.buffIcons[i] == null) {
                    Cursor.buffIcons[i] = new Npc((short) (type + 400), type, 1500);
                    Cursor.buffIcons[i].value = extraData;

                    Item npcItem = Cursor.buffIcons[i];

                    if (npcItem.type == 9 || npcItem.type == 10) {
                        npcItem.frameMode = 1;
                    } else {
                        npcItem.frameMode = 6;
                    }
                    return;
                }

                if (Cursor.buffIcons[i].type == type) {
                    Cursor.buffIcons[i].value = extraData;
                    return;
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void setInfoText(PacketReader reader) {
        try {
            mode2 = reader.input().readByte();
            infoText = reader.input().readUTF();
        } catch (Exception ignored) {
        }
    }

    public final void handleBattleAction(PacketReader reader) {
        try {
            byte type = reader.input().readByte();
            byte action = reader.input().readByte();

            new StringBuffer().append("type ").append(type).append(" action ").append(action).toString();

            if (type == 0) {
                if (action == 0) {
                    String title = reader.input().readUTF();
                    short gold = reader.input().readShort();
                    int roundId = reader.input().readInt();
                    int pool1 = reader.input().readInt();
                    int pool2 = reader.input().readInt();
                    byte pool3 = reader.input().readByte();
                    byte min = reader.input().readByte();
                    byte max = reader.input().readByte();
                    byte step = reader.input().readByte();
                    byte d3 = reader.input().readByte();

                    DiceBetScreen.instance = new DiceBetScreen(title, pool1, roundId, pool2, pool3, gold);
                    DiceBetScreen.instance.setResult(min, max, step, d3, false);
                    DiceBetScreen.instance.show(MainGameCanvas.playerData);
                    return;
                }

                if (action == 1) {
                    int gold = reader.input().readInt();
                    int poolA = reader.input().readInt();
                    int poolB = reader.input().readInt();
                    byte poolType = reader.input().readByte();
                    DiceBetScreen.instance.setPools(poolA, gold, poolB, poolType);
                    return;
                }

                if (action == 2) {
                    byte d1 = reader.input().readByte();
                    byte d2 = reader.input().readByte();
                    byte d3 = reader.input().readByte();
                    byte total = reader.input().readByte();
                    DiceBetScreen.instance.setResult(d1, d2, d3, total, true);
                    return;
                }

                if (action == 3) {
                    int a = reader.input().readInt();
                    int b = reader.input().readInt();
                    DiceBetScreen.instance.setPoolAmounts(b, a);
                    return;
                }

                if (action == 4) {
                    byte count = reader.input().readByte();
                    ObjectList list = new ObjectList();
                    for (int i = 0; i < count; i++) {
                        String label = reader.input().readUTF();
                        Widget btn = new Widget(label, 100, this);
                        list.add(btn);
                    }
                    MainGameCanvas.secondaryTouchBuffer.showList(list, 2, Strings.choiceTitle);
                }

            } else if (type == 1 && action == 0) {
                MainGameCanvas.playerData.setActive(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
