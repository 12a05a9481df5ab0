package unnamed;

/**
 * Each handler reads its fields in the exact order the server writes them, so reads must never be
 * reordered, added or dropped without changing the sender too. Any exception is caught inside the
 * handler, and the rest of that packet is ignored.
 */
public final class PacketHandler extends PacketHandlerBase {

    public short index = 0x0000;
    public static byte mode;
    public static boolean ready;
    private static short pendingId;
    private static short pendingCount;
    private static short lastCode;
    public static int count;
    private static byte[] buffer;
    public static short code;
    public static ResourceLoader[] slots;
    private static short slotA;
    private static short armorSlotId;
    public static byte channel;
    public static int index2;
    public static byte mode2;
    public static String infoText;

    /**
     * The first byte selects a sub-command, and every branch consumes only its own payload. Types
     * not matched here fall through to the final branch and return without reading anything more.
     */
    public final void handleSudoPacket(PacketReader ew1) {
        String message;
        try {
            byte sudoType = ew1.getStream().readByte();
            new StringBuffer("Read SUDO type = ").append(sudoType).toString();
            if (sudoType == 3) {
                AdvMap advMap = new AdvMap();
                byte chucDanh = ew1.getStream().readByte();
                new StringBuffer("Read SUDO chucDanh = ").append(chucDanh).toString();
                PlayerUnit.rank = chucDanh;
                // A rank of 0 stops here, so the level, experience and attribute fields after it
                // are not read and the info screen is not opened.
                if (chucDanh != 0) {
                    if (chucDanh == 2) {
                        message = "" + Strings.titlePrefix + Strings.rank2;
                    } else if (chucDanh == 1) {
                        message = "" + Strings.titlePrefix + Strings.rank1;
                    } else {
                        message = "";
                    }
                    advMap.add(new ItemSlot(message, 0));
                    byte byte3 = ew1.getStream().readByte();
                    new StringBuffer("Read SUDO level = ").append(byte3).toString();
                    advMap.add(new ItemSlot(Strings.levelLabel, byte3));
                    short short5;
                    short short6 = ew1.getStream().readShort();
                    short5 = ew1.getStream().readShort();
                    new StringBuffer("Read SUDO lvExp = ").append(short6).append(" exp = ").append(short5).toString();
                    advMap.add(new ItemSlot(Strings.expLabel, 0));
                    advMap.add(new ItemSlot(Strings.nameLabel + ": " + short6, 0));
                    UiState.instance.exp = short5;
                    byte byte7 = ew1.getStream().readByte();
                    new StringBuffer("Read SUDO sizeAtt = ").append(byte7).toString();
                    // The attribute count is a signed byte, so a count of zero or below adds no
                    // attribute rows.
                    for (int i = 0; i < byte7; i++) {
                        String s;
                        new StringBuffer("Read SUDO nameAtt = ").append(s = ew1.getStream().readUTF()).toString();
                        advMap.add(new ItemSlot(s, 0));
                    }
                    // The list is published and the UI refreshed only after every field has been
                    // read. A read failure partway through leaves the previous menu in place.
                    UiState.menuItems = advMap;
                    UiState.instance.refresh();
                    MainGameCanvas.activeScreen.openFrom(MainGameCanvas.playerData);
                }
            } else if (sudoType == 2) {
                AdvMap advMap = new AdvMap();
                byte byte8 = ew1.getStream().readByte();
                new StringBuffer("Read SUDO sizeList = ").append(byte8).toString();
                for (int i = 0; i < byte8; i++) {
                    ChatMessage chatEntry = new ChatMessage(-1);
                    String nameAvatar = ew1.getStream().readUTF();
                    String name = ew1.getStream().readUTF();
                    short rank = ew1.getStream().readShort();
                    short levelTotal = ew1.getStream().readShort();
                    short server = ew1.getStream().readShort();
                    chatEntry.avatarName = nameAvatar;
                    chatEntry.playerName = name;
                    chatEntry.setStats(rank, levelTotal, server);
                    new StringBuffer("Read SUDO ").append(nameAvatar).append(" ").append(name).append(" ").append(rank).append(" ").append(levelTotal).append(" ").append(server).toString();
                    chatEntry.rank = ew1.getStream().readByte();
                    chatEntry.score = ew1.getStream().readShort();
                    chatEntry.info = ew1.getStream().readUTF();
                    chatEntry.slot = ew1.getStream().readByte();
                    advMap.add(chatEntry);
                    // When the entry for the local player's own name is found, the global rank is
                    // updated from the list. An exact, case-sensitive match is required.
                    if (name.compareTo(GameScreen.gameState.name) == 0) {
                        PlayerUnit.rank = chatEntry.rank;
                    }
                }
                ItemListTab.items = advMap;
            } else if (sudoType == 0) {
                // The first type 0 packet creates the player info, and later ones update it in
                // place, so references already held elsewhere stay valid.
                if (GameScreen.gameState.playerInfo == null) {
                    GameScreen.gameState.playerInfo = new PlayerInfo(ew1.getStream().readShort(), ew1.getStream().readUTF());
                } else {
                    GameScreen.gameState.playerInfo.id = ew1.getStream().readShort();
                    GameScreen.gameState.playerInfo.name = ew1.getStream().readUTF();
                }
            } else if (sudoType == 1) {
                // Without player info the payload is left unread, and a type 9 request is sent
                // instead, presumably so the server replies with the data that fills it.
                if (GameScreen.gameState.playerInfo == null) {
                    NetworkSender.getInstance().send((byte) 9, "", 0, (byte) 0);
                    return;
                }
                String name = ew1.getStream().readUTF();
                byte button = ew1.getStream().readByte();
                ChatMessage gameObject;
                if ((gameObject = TabbedMenu.findItemByName(name)) != null) {
                    gameObject.avatarId = button;
                    if (gameObject.playerName.compareTo(GameScreen.gameState.name) == 0) {
                        PlayerUnit.avatarId = button;
                    }
                }
            } else if (sudoType == 4) {
                if (GameScreen.gameState.playerInfo == null) {
                    NetworkSender.getInstance().send((byte) 9, "", 0, (byte) 0);
                    return;
                }
                // The wire order is current HP, then max HP, then exactly five stat shorts. The
                // array size must match what the server sends.
                short hp = ew1.getStream().readShort();
                short short9 = ew1.getStream().readShort();
                short[] stats = new short[5];
                for (int i = 0; i < stats.length; i++) {
                    stats[i] = ew1.getStream().readShort();
                }
                GameScreen.gameState.playerInfo.maxHp = short9;
                GameScreen.gameState.playerInfo.hp = hp;
                GameScreen.gameState.playerInfo.stats = stats;
            } else if (sudoType == 13) {
                Actor actor = null;
                if ((actor = Actor.findActor(ew1.getStream().readShort(), (byte) 0)) != null) {
                    short short25 = ew1.getStream().readShort();
                    byte byte24 = ew1.getStream().readByte();
                    // An effect that already exists is kept and the new id is not applied. The
                    // avatar id below is still updated for the local player.
                    if (actor.effect == null) {
                        actor.effect = new Effect3(short25, byte24);
                    }
                    if (actor == GameScreen.gameState) {
                        PlayerUnit.avatarId = byte24;
                    }
                    // Trailing fields of this packet are read and skipped.
                    ew1.getStream().readShort();
                    ew1.getStream().readUTF();
                }
            } else if (sudoType == 8) {
                if (GameScreen.gameState.playerInfo == null || MainGameCanvas.tabMenu == null) {
                    return;
                }
                readChatMessage(ew1, (byte) 0);
                MainGameCanvas.tabMenu.selectTab(MainGameCanvas.tabMenu.cardPanel);
                return;
            } else if (sudoType == 7) {
                ChatMessage.create(ew1.getStream().readInt(), (byte) 8, ew1.getStream().readUTF(), Strings.systemTag, 0, 0);
            } else if (sudoType == 9) {
                if (GameScreen.gameState.playerInfo == null || MainGameCanvas.tabMenu == null) {
                    return;
                }
                // The effect list is cleared before the entries are read, so the packet replaces
                // the list instead of appending to it. A count of zero leaves it empty.
                GameScreen.gameState.playerInfo.effects.clear();
                short entryCount = ew1.getStream().readShort();
                for (int i = 0; i < entryCount; i++) {
                    readChatMessage(ew1, (byte) 0);
                }
                return;
            } else if (sudoType == 11) {
                if (GameScreen.gameState.playerInfo == null || MainGameCanvas.tabMenu == null) {
                    return;
                }
                short short35 = ew1.getStream().readShort();
                MainGameCanvas.tabMenu.cardPanel.remove(short35);
                return;
            } else if (sudoType == 10) {
                Actor actor = null;
                if ((actor = Actor.findActor(ew1.getStream().readShort(), (byte) 0)) != null && actor.effect != null) {
                    actor.effect = null;
                }
                // If no actor matched, the actor is null and this check fails, unless the local
                // player's state is also null. The screen is closed only when it is currently
                // shown.
                if (actor == GameScreen.gameState && MainGameCanvas.currentScene == MainGameCanvas.activeScreen) {
                    MainGameCanvas.playerData.reset();
                    MainGameCanvas.activeScreen = null;
                    PlayerUnit.noClick = -1;
                }
                return;
            } else if (sudoType == 12) {
                if (GameScreen.gameState.playerInfo == null || MainGameCanvas.tabMenu == null) {
                    return;
                }
                byte byte37;
                if ((byte37 = ew1.getStream().readByte()) == 0) {
                    readCharacterEntry(ew1);
                } else if (byte37 == 1) {
                    TabbedMenu.removeItemByName(ew1.getStream().readUTF());
                }
                MainGameCanvas.tabMenu.selectTab(MainGameCanvas.tabMenu.detailPanel);
                return;
            } else if (sudoType == 13) {
                int rawMax;
                rawMax = ew1.getStream().readInt();
                CombatPanel.tickerE.setValue(rawMax);
                int short39;
                short39 = ew1.getStream().readInt();
                ChatMessage gameObject;
                if ((gameObject = TabbedMenu.findItemById(GameScreen.gameState.selectedId)) != null) {
                    gameObject.amount = short39;
                }
                return;
            } else if (sudoType == 14) {
                if (GameScreen.gameState.playerInfo == null || MainGameCanvas.tabMenu == null) {
                    return;
                }
                GameScreen.gameState.playerInfo.chatText = ew1.getStream().readUTF();
                MainGameCanvas.tabMenu.listPanel.setText(GameScreen.gameState.playerInfo.chatText, MainGameCanvas.tabMenu.listPanel.width - 6);
                MainGameCanvas.tabMenu.selectTab(MainGameCanvas.tabMenu.listPanel);
                return;
            } else if (sudoType == 15) {
                short[] values = new short[5];
                for (int i = 0; i < 5; i++) {
                    values[i] = ew1.getStream().readShort();
                }
                // At most five values are copied. Skill bars past the fifth keep their old value,
                // and with fewer than five bars the extra values are dropped.
                for (int i = 0; i < PlayerUnit.skillBars.length; i++) {
                    SkillBar sb = PlayerUnit.skillBars[i];
                    if (i < values.length) {
                        sb.value = values[i];
                    }
                }
                return;
            } else if (sudoType == 16) {
                if (GameScreen.gameState.playerInfo == null) {
                    return;
                }
                GameScreen.gameState.playerInfo.state = ew1.getStream().readByte();
                GameScreen.gameState.playerInfo.gold = ew1.getStream().readInt();
                return;
            } else if (sudoType == 17) {
                if (GameScreen.gameState.playerInfo == null) {
                    return;
                }
                GameScreen.gameState.playerInfo.posX = ew1.getStream().readInt();
                GameScreen.gameState.playerInfo.posY = ew1.getStream().readInt();
            } else if (sudoType == 19) {
                readExtraBag(ew1);
                return;
            } else {
                if (sudoType == 20) {
                    if (GameScreen.gameState.playerInfo == null || MainGameCanvas.tabMenu == null) {
                        return;
                    }
                    MainGameCanvas.tabMenu.infoPanel.entries.clear();
                    // This packet has no count field: entries are read until the stream is
                    // exhausted, so it must end exactly after the last entry.
                    while (ew1.getStream().available() > 0) {
                        readChatMessage(ew1, (byte) 1);
                    }
                    MainGameCanvas.tabMenu.selectTab(MainGameCanvas.tabMenu.infoPanel);
                    return;
                }
                if (sudoType != 21) {
                    return;
                }
                String string4 = ew1.getStream().readUTF();
                // The player-data window is reset only when it is the current scene. The message
                // is shown either way.
                if (MainGameCanvas.currentScene == MainGameCanvas.window) {
                    MainGameCanvas.playerData.reset();
                }
                MainGameCanvas.showMessage(string4);
                return;
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

        return;
    }

    /**
     * Type 0 builds and opens the panel. Type 2 updates one entry of the panel that is already
     * open, so a type 2 packet arriving before any type 0 fails on the null instance and is only
     * logged.
     */
    public static void handleRubyList(PacketReader ew1) {

        try {
            byte type = ew1.getStream().readByte();
            new StringBuffer("type = ").append(type).toString();
            if (type == 0) {
                byte byte4;
                int variant;
                byte byte6;
                new StringBuffer("size = ").append(byte4 = ew1.getStream().readByte()).toString();
                AdvMap advMap3 = new AdvMap();
                for (int i = 0; i < byte4; i++) {
                    short itemType = ew1.getStream().readShort();
                    new StringBuffer("ruby = ").append(variant = ew1.getStream().readInt()).toString();
                    ChatMessage chatMessage = new ChatMessage(i);
                    // The attribute count byte also sizes the skill, so the loop below reads
                    // exactly that many attribute records.
                    chatMessage.skill = new Skill(itemType, (byte) 1, byte6 = ew1.getStream().readByte());
                    chatMessage.skill.ruby = variant;
                    AdvMap advMap = new AdvMap();
                    for (int j = 0; j < byte6; j++) {
                        String name = ew1.getStream().readUTF();
                        byte lines = ew1.getStream().readByte();
                        short short10 = ew1.getStream().readShort();
                        short short11 = ew1.getStream().readShort();
                        byte isSlot = ew1.getStream().readByte();
                        advMap.add(new Attribute(name, lines, short10, short11, isSlot));
                    }
                    chatMessage.skill.attributes = advMap;
                    advMap3.add(chatMessage);
                }
                CooldownPanel.instance = new CooldownPanel(advMap3);
                CooldownPanel.instance.openFrom(MainGameCanvas.playerData);
            } else if (type == 2) {
                short short10 = ew1.getStream().readShort();
                int readInt = ew1.getStream().readInt();
                CooldownPanel.instance.setEntryValue(short10, readInt);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

    }


    /**
     * Type 0 builds and opens a new bag. Type 2 only changes the page of the existing bag, so it
     * depends on an earlier type 0.
     */
    public static void handleItemList(PacketReader ew1) {
        try {
            byte type;
            if ((type = ew1.getStream().readByte()) == 0) {
                int nextPage = ew1.getStream().readInt();
                byte itemCount = ew1.getStream().readByte();
                AdvMap entries = new AdvMap();
                for (int idx = 0; idx < itemCount; idx++) {
                    byte slot = ew1.getStream().readByte();
                    ChatMessage container = new ChatMessage(slot);
                    int itemId = ew1.getStream().readInt();
                    byte variant = ew1.getStream().readByte();
                    // Each item carries an attribute count as a short, followed by that many
                    // records laid out as text, byte, short, short, byte.
                    short attrCount = ew1.getStream().readShort();
                    container.skill = new Skill(itemId, variant, attrCount);
                    AdvMap attributes = new AdvMap();
                    for (int attrIdx = 0; attrIdx < attrCount; attrIdx++) {
                        String label = ew1.getStream().readUTF();
                        byte type2 = ew1.getStream().readByte();
                        short mainValue = ew1.getStream().readShort();
                        short tempValue = ew1.getStream().readShort();
                        byte flag = ew1.getStream().readByte();
                        attributes.add(new Attribute(label, type2, mainValue, tempValue, flag));
                    }
                    container.skill.attributes = attributes;
                    entries.add(container);
                }
                ItemBag.instance = new ItemBag(entries, nextPage);
                ItemBag.instance.openFrom(MainGameCanvas.playerData);
            } else if (type == 2) {
                byte page = ew1.getStream().readByte();
                ItemBag.instance.setPage(page);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Modes 0 and 3 read a counted list of entities into the trade window. Modes 1, 4 and 5 read a
     * single entity for the menu panel, and other modes read nothing more.
     */
    public final void handleEntityUpdate(PacketReader ew1) {

        try {
            byte mode = ew1.getStream().readByte();
            AdvMap items = new AdvMap();
            switch (mode) {
                case 0:
                    short short9 = ew1.getStream().readShort();
                    for (int i = 0; i < short9; i++) {
                        ChatMessage entity;
                        (entity = readEntity(ew1)).slot = ew1.getStream().readByte();
                        if (entity != null) {
                            items.add(entity);
                        }
                    }
                    // The refresh flag is cleared after opening, so the new window is not
                    // refreshed again straight away.
                    TradeItemsWindow.instance = new TradeItemsWindow(mode, items);
                    TradeItemsWindow.instance.openFrom(MainGameCanvas.playerData);
                    TradeItemsWindow.instance.refreshNeeded = false;
                    break;
                case 3:
                    short short14 = ew1.getStream().readShort();
                    for (int i = 0; i < short14; i++) {
                        ChatMessage entity;
                        (entity = readEntity(ew1)).label = ew1.getStream().readUTF();
                        entity.count = ew1.getStream().readByte();
                        entity.durability = ew1.getStream().readByte();
                        if (entity != null) {
                            items.add(entity);
                        }
                    }
                    TradeItemsWindow.instance = new TradeItemsWindow(mode, items);
                    TradeItemsWindow.instance.openFrom(MainGameCanvas.playerData);
                    TradeItemsWindow.instance.refreshNeeded = false;
                    break;
                case 4:
                case 5:
                case 1:
                    try {
                        short short19 = ew1.getStream().readShort();
                        ChatMessage entity;
                        (entity = new ChatMessage(short19)).actor = new Actor();
                        entity.actor.name = ew1.getStream().readUTF();
                        entity.actor.objectId = ew1.getStream().readInt();
                        entity.actor.level = ew1.getStream().readShort();
                        short short20 = ew1.getStream().readShort();
                        short short21 = ew1.getStream().readShort();
                        byte byte22;
                        // The stat list length comes from the packet. Fewer than six entries makes
                        // the fixed-position reads below throw, which the inner catch logs, and
                        // the panel is then not opened.
                        short[] reads = new short[byte22 = ew1.getStream().readByte()];
                        for (byte byte23 = 0; byte23 < byte22; ++byte23) {
                            reads[byte23] = ew1.getStream().readShort();
                        }
                        // The stat list carries speed, magic, luck and armor at fixed positions.
                        short speed = reads[1];
                        short magic = reads[3];
                        short luck = reads[5];
                        short armor = reads[0];
                        if (entity.actor == null) {
                            entity.actor = new Actor();
                        }
                        entity.actor.setX(short20);
                        entity.actor.setY(short21);
                        entity.actor.speed = speed;
                        entity.actor.magic = magic;
                        entity.actor.luck = luck;
                        entity.actor.armor = armor;
                        // Modes 4 and 5 append a count byte, and mode 5 also appends a durability
                        // byte. Mode 1 has neither.
                        if (mode == 4 || mode == 5) {
                            entity.count = ew1.getStream().readByte();
                        }
                        if (mode == 5) {
                            entity.durability = ew1.getStream().readByte();
                        }
                        GameMenuPanel.instance = new GameMenuPanel(mode, entity);
                        GameMenuPanel.instance.openFrom(MainGameCanvas.playerData);
                        break;
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

    }

    /**
     * This reads the common entity layout: id, player name, object id, actor name, level, then
     * attack, defense and speed. On a read failure it returns whatever part of the entity was
     * already built, or null if the id could not be read.
     */
    private static ChatMessage readEntity(PacketReader ew) {
        ChatMessage entity = null;
        try {
            short id = ew.getStream().readShort();
            (entity = new ChatMessage(id)).playerName = ew.getStream().readUTF();
            // An exact name match with the local player marks the entry as the player's own.
            if (entity.playerName.compareTo(GameScreen.gameState.name) == 0) {
                entity.isSelf = true;
            }
            if (entity.actor == null) {
                entity.actor = new Actor();
            }
            entity.actor.objectId = ew.getStream().readInt();
            entity.actor.name = ew.getStream().readUTF();
            entity.actor.level = ew.getStream().readShort();
            short short15 = ew.getStream().readShort();
            short short16 = ew.getStream().readShort();
            short short17 = ew.getStream().readShort();
            if (entity.actor == null) {
                entity.actor = new Actor();
            }
            entity.actor.attack = short15;
            entity.actor.defense = short16;
            entity.actor.speed = short17;
            return entity;
        } catch (Exception error) {
            error.printStackTrace();
        }
        return entity;
    }

    /**
     * Read failures are swallowed without logging. A failure partway through can leave some arrays
     * replaced and others not.
     */
    public static void readShortArrays(PacketReader ew1) {
        try {
            byte arrayType;
            short itemSum;
            switch (arrayType = ew1.getStream().readByte()) {
                case 0:
                    // A count of zero or below keeps the previous ids array. Cases 1 and 2, by
                    // contrast, always replace their arrays, even with empty ones.
                    if ((itemSum = ew1.getStream().readShort()) > 0) {
                        Actor.entityIds = new short[itemSum];
                        for (int i = 0; i < itemSum; i++) {
                            Actor.entityIds[i] = ew1.getStream().readShort();
                        }
                    }
                    break;
                case 1:
                    // The x and y offsets have separate length prefixes, so the two arrays can
                    // differ in length.
                    Item.xOffsets = new short[itemSum = ew1.getStream().readShort()];
                    for (int i = 0; i < itemSum; i++) {
                        Item.xOffsets[i] = ew1.getStream().readShort();
                    }
                    Item.yOffsets = new short[itemSum = ew1.getStream().readShort()];
                    for (int i = 0; i < itemSum; i++) {
                        Item.yOffsets[i] = ew1.getStream().readShort();
                    }
                    break;
                case 2:
                    // The three sequences are read back to back, each with its own length prefix,
                    // in the order A, B, C.
                    Actor.seqA = new short[itemSum = ew1.getStream().readShort()];
                    for (int i = 0; i < itemSum; i++) {
                        Actor.seqA[i] = ew1.getStream().readShort();
                    }
                    Actor.seqB = new short[itemSum = ew1.getStream().readShort()];
                    for (int i = 0; i < itemSum; i++) {
                        Actor.seqB[i] = ew1.getStream().readShort();
                    }
                    Actor.seqC = new short[itemSum = ew1.getStream().readShort()];
                    for (int i = 0; i < itemSum; i++) {
                        Actor.seqC[i] = ew1.getStream().readShort();
                    }
                    break;
                case 3:
                    if ((itemSum = ew1.getStream().readShort()) > 0) {
                        Actor.seqD = new short[itemSum];
                        for (int i = 0; i < itemSum; i++) {
                            Actor.seqD[i] = ew1.getStream().readShort();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    public static void readPlayerStats2(PacketReader ew1) {
        byte byte5;
        try {
            switch (byte5 = ew1.getStream().readByte()) {
                case 0:
                    // A clip rectangle with zero width and zero height sets the flag to true. Any
                    // other size leaves it false.
                    MainGameCanvas.playerData.hasClip = false;
                    MainGameCanvas.playerData.clipX = ew1.getStream().readShort();
                    MainGameCanvas.playerData.clipY = ew1.getStream().readShort();
                    MainGameCanvas.playerData.clipW = ew1.getStream().readShort();
                    MainGameCanvas.playerData.clipH = ew1.getStream().readShort();
                    MainGameCanvas.playerData.clipColor = ew1.getStream().readInt();
                    // Example: with a width of 0 and a height of 0 the flag ends up true, while a
                    // width of 10 and a height of 0 leaves it false.
                    if (MainGameCanvas.playerData.clipW == 0 && MainGameCanvas.playerData.clipH == 0) {
                        MainGameCanvas.playerData.hasClip = true;
                    }
                    break;
                case 1:
                    break;
            }

        } catch (Exception e) {
        }
    }

    /**
     * Failures are swallowed silently, so a short or malformed packet changes nothing after the
     * field that failed.
     */
    public static void handleBinaryUpdate(PacketReader ew1) {

        try {
            byte type;
            switch (type = ew1.getStream().readByte()) {
                case 1: {
                    short hp;
                    int maxHp;

                    short actorId = ew1.getStream().readShort();
                    hp = ew1.getStream().readShort();
                    maxHp = ew1.getStream().readInt();
                    byte pCode = ew1.getStream().readByte();
                    byte hitType = ew1.getStream().readByte();
                    Actor target = GameScreen.findUnitById(actorId);
                    if (target == null) {
                        break;
                    }
                    // Hits for units that are not known locally are dropped after the whole
                    // payload has been read.
                    target.applyHit(hp, maxHp, pCode, hitType);
                    break;

                }
                case 0: {
                    // Type 0 takes every remaining byte as a single blob, so nothing may follow it
                    // in the packet.
                    byte[] bytes = new byte[ew1.getStream().available()];
                    ew1.getStream().read(bytes);
                    Binary.load(bytes);
                    break;

                }
                case 2: {
                    short actorId = ew1.getStream().readShort();
                    short rawMax = ew1.getStream().readShort();
                    final Actor target;
                    if ((target = GameScreen.findUnitById(actorId)) == null) {
                        // This return has the same effect as the break, since nothing runs after
                        // the switch.
                        return;
                    }
                    target.clearEffect(rawMax);
                    break;

                }
            }

            return;
        } catch (Exception ex) {
        }
    }

    /**
     * This resets every static field to its default. The instance field named index is not
     * touched.
     */
    public static void clears() {
        mode = 0;
        ready = false;
        pendingId = 0;
        pendingCount = 0;
        lastCode = 0;
        count = 0;
        PacketHandler.buffer = null;
        code = 0;
        slots = null;
        slotA = 0;
        armorSlotId = 0;
        channel = 0;
        index2 = 0;
        mode2 = 0;
        infoText = null;
    }
}
