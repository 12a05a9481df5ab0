/*
 * Decodes server messages read from a packet's data stream and applies them to shared static state
 * on GameScreen, Player2, BlockChecker, Item, Player and other classes. Each handler reads its
 * fields in wire order, so the order of the read calls is the packet format. onDataChunk is a
 * dispatcher keyed on its first byte; most of its table cases copy the rest of the packet, parse
 * that copy and then save the same bytes with Cursor.saveData under a fixed key. Tables filled
 * here are read by other handlers, for example the six-short teleport rows from opcode 13 that
 * onMobAction searches. Failures are caught per handler and either printed or dropped.
 */
package game6;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/** Part of the packet handler: decodes server messages and loads game data tables. */
public final class PacketHandler
extends PacketHandler2 {
    
    public short pendingId = 0;
    
    /**
     * Running slot counter for loadItemInfo. It is reset to 0 at the start of each list and raised
     * only for entries that parse.
     */
    private static short lastSlot;
    
    private static short pendingId2;
    
    public static int count;
    
    public static SpriteImage[] slots;
    
    public static int countdown;
    
    public static byte authType;

    /**
     * Reads a byte, a short index and then takes every remaining byte as image data. The image is
     * decoded in every case, but it is stored only when the first byte is 7, keyed by the index as
     * a decimal string (index 42 gives key "42"). In debug mode the raw bytes are also logged
     * under that index. Any exception is printed, and nothing is stored.
     */
    public final void onDataPacket(ByteBuffer packet) {
        try {
            byte mobId = packet.getDataInput().readByte();
            short imgIdx = packet.getDataInput().readShort();
            byte[] rawData = new byte[packet.getDataInput().available()];
            packet.getDataInput().read(rawData);
            if (Resources.isDebug()) {
                Logger.records.add(new FileEntry(imgIdx, rawData));
            }
            SpriteImage img = SpriteImage.loadBytes(rawData);
            if (mobId == 7) {
                Resources.spriteTable.put(new StringBuffer().append(imgIdx).toString(), new ItemMetrics(img));
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the Player2 for the leading short and byte. If none exists, the rest of the packet is
     * not read. Otherwise a fixed block of fields is read: kind, head, body, direction, side,
     * name, level, max hp, hp, rank, experience and status. The tail of the record depends on
     * playerType. typeId and appearance are reused: in the type 2/3 branch they are overwritten
     * from the packet, while in the other branch they keep their lookup values.
     */
    public final void onCharInfo2(ByteBuffer packet) {
        short typeId;
        byte appearance;
        Player2 player2;
        byte plid;
        byte direction;
        try {
            typeId = packet.getDataInput().readShort();
            appearance = packet.getDataInput().readByte();
            if ((player2 = Player2.find(typeId, appearance)) != null) {
                plid = packet.getDataInput().readByte();
                player2.headStyle = packet.getDataInput().readByte();
                player2.bodyStyle = packet.getDataInput().readByte();
                direction = packet.getDataInput().readByte();
                player2.side = packet.getDataInput().readByte();
                player2.name = packet.getDataInput().readUTF();
                player2.playerType = plid;
                player2.level = packet.getDataInput().readShort();
                player2.maxHp = packet.getDataInput().readInt();
                new StringBuffer(String.valueOf(GameScreen.session.name)).append("char info name=").append(player2.name).append(" maxhp=").append(player2.maxHp).append(" cat ").append(appearance).append(" typePlayer ").append(player2.playerType).toString();
                player2.hp = packet.getDataInput().readInt();
                player2.rank = packet.getDataInput().readShort();
                player2.experience = packet.getDataInput().readInt();
                player2.status = packet.getDataInput().readByte();
                // Type 1 gets animation mode 4 here. For types 2 and 3 the branch below sets it
                // again.
                if (player2.playerType == 1) {
                    player2.animationMode = 4;
                }
                // Clearing the target and setting dead happens only for hp of zero or less. Live
                // players instead get deadCounter reset.
                if (player2.hp <= 0) {
                    player2.setTarget((Player2) null);
                    player2.dead = true;
                } else {
                    player2.deadCounter = 0;
                }
                // Types 2 and 3 carry an extra block: template short, kind byte, icon short and
                // head byte. Type 3 ends up with animation mode 2 because it overrides the 4 set
                // just before.
                if (player2.playerType == 2 || player2.playerType == 3) {
                    // A direction of 3 is stored as -1 before setDirection is called after the
                    // branch.
                    if (direction == 3) {
                        direction = -1;
                    }
                    player2.animationMode = 4;
                    if (player2.playerType == 3) {
                        player2.animationMode = 2;
                    }
                    player2.templateId = packet.getDataInput().readShort();
                    plid = packet.getDataInput().readByte();
                    typeId = packet.getDataInput().readShort();
                    appearance = packet.getDataInput().readByte();
                    player2.setFrameSize(2, 2);
                    player2.headStyle = appearance;
                    player2.iconId = typeId;
                    player2.setKind(plid);
                    // On map type 4, a Pet is built at the player's current position and facing,
                    // and mountType becomes 4.
                    if (BlockChecker.mapType == 4) {
                        player2.pet = new Pet(player2.id, player2.x, player2.y, 0, (byte) player2.facing);
                        player2.mountType = 4;
                    }
                } else {
                    // Other types get a frame size and draw height by map type: 4x3 and 100 with a
                    // pet on map type 4, otherwise 7x7 and 26 with the pet cleared.
                    if (BlockChecker.mapType == 4) {
                        player2.pet = new Pet(player2.id, player2.x, player2.y, 0, (byte) player2.facing);
                        player2.setFrameSize(4, 3);
                        player2.drawHeight = 100;
                        player2.mountType = 4;
                    } else {
                        player2.pet = null;
                        player2.setFrameSize(7, 7);
                        player2.drawHeight = 26;
                    }
                    player2.displayFlag = packet.getDataInput().readByte();
                    // One byte is read and dropped so the following fields stay aligned.
                    packet.getDataInput().readByte();
                    // appearance still holds the byte used for the lookup here, so only records
                    // looked up with 2 carry the two NPC strings.
                    if (appearance == 2) {
                        player2.npcName = packet.getDataInput().readUTF();
                        player2.npcChat = packet.getDataInput().readUTF();
                        new StringBuffer("NPC name ").append(player2.npcName).append(" chat ").append(player2.npcChat).toString();
                    }
                    // extraState is optional and is read only when bytes remain.
                    if (packet.getDataInput().available() > 0) {
                        player2.extraState = packet.getDataInput().readByte();
                    }
                    // typeId here is still the lookup id from the packet header, so that id is
                    // what gets requested.
                    if (BlockChecker.mapType == 3) {
                        Network.getInstance().requestInfo(typeId);
                        player2.refresh();
                    }
                    // In input mode 1 every player's side index is renumbered. If aiming is on
                    // with no target, this player becomes the aim target.
                    if (GameScreen.inputMode == 1) {
                        assignGroupSlots();
                        if (GameScreen.aiming && GameScreen.aimTarget == null) {
                            GameScreen.aimTarget = player2;
                        }
                    }
                }
                // This is reached only after every mandatory field was read. An exception earlier
                // jumps to the catch and leaves the flag untouched.
                player2.infoLoaded = true;
                player2.setDirection(direction);
                player2.refreshName();
                // The trailing parts are optional; a missing one counts as -1.
                short headPart;
                // The four shorts are read in order head, body, legs, wings. If only two shorts
                // remain, head and body get their values and legs and wings get -1.
                try {
                    headPart = packet.getDataInput().readShort();
                } catch (Exception e) {
                    headPart = -1;
                }
                player2.setFlyHead(headPart);
                short bodyPart;
                try {
                    bodyPart = packet.getDataInput().readShort();
                } catch (Exception e) {
                    bodyPart = -1;
                }
                player2.setFlyBody(bodyPart);
                short legPart;
                try {
                    legPart = packet.getDataInput().readShort();
                } catch (Exception e) {
                    legPart = -1;
                }
                player2.setFlyLegs(legPart);
                short wingPart;
                try {
                    wingPart = packet.getDataInput().readShort();
                } catch (Exception e) {
                    wingPart = -1;
                }
                player2.setFlyWings(wingPart);
                
                new StringBuffer("char_info name = ").append(player2.name).append(" bay : ").append(headPart).append(" ").append(bodyPart).append(" ").append(legPart).append(" ").append(wingPart).toString();
                return;
            }
            return;
        } catch (Exception e9) {
            e9.printStackTrace();
        }
    }

    /**
     * Numbers the players of side 1 and of side 2, each side counted
     * separately in list order.
     */
    private static void assignGroupSlots() {
        // Two separate counters, one for side 1 and one for side 2. Players on any other side keep
        // their old sideIndex. Sides [1,2,1,0,2] give indices 0,0,1,unchanged,1. Each value is
        // cast to byte, so a count above 127 wraps.
        int friendlySlot = 0;
        int adjacentSlot = 0;
        int i = 0;
        while (i < GameScreen.players.size()) {
            Player2 p = (Player2) GameScreen.players.get(i);
            if (p.side == 1) {
                p.sideIndex = (byte) friendlySlot;
                friendlySlot++;
            } else if (p.side == 2) {
                p.sideIndex = (byte) adjacentSlot;
                adjacentSlot++;
            }
            i++;
        }
    }

    /**
     * Reads a target id, returning at once if no effect byte follows. The handler ignores the
     * local session's own id and any target that is missing or already marked removing. Marking
     * removing first means a second packet for the same id is ignored. In low graphics mode the
     * character is removed directly with no effect. Otherwise the effect byte picks the animation.
     */
    public static void onMobAction(ByteBuffer packet) {
        Player2 target;
        Player2 pet;
        try {
            short targetId = packet.getDataInput().readShort();
            if (packet.getDataInput().available() == 0) {
                return;
            }
            byte effectType = packet.getDataInput().readByte();
            if (targetId == GameScreen.session.id) {
                return;
            }
            target = Player2.find(targetId, (byte) 0);
            if (target == null || target.removing) {
                return;
            }
            target.removing = true;
            if (MainCanvas.lowGraphicsMode) {
                GameScreen.removeCharacter(targetId, (byte) 0);
            } else {
                // Values other than 1, 2 and 3 take the default branch and play effect 80 at half
                // the target's height. Case 3 has no body, so it leaves the switch and runs the
                // code after it.
                switch (effectType) {
                    default: {
                        GameScreen.addEffect((short) 80, 0, target.x, target.y - target.height / 2, (byte) target.facing, null);
                        return;
                    }
                    case 1: {
                        target.actionState = 8;
                        // Effect 31 plays only while showHitEffects is on. Opcode 22 with mode 0
                        // in onDataChunk turns it off.
                        if (!GameScreen.showHitEffects) return;
                        GameScreen.addEffect((short) 31, 0, target.x, target.y, (byte) target.facing, null);
                        return;
                    }
                    case 2: {
                        // Targets within 100 of either map edge are sent off that edge. With width
                        // 1000, x = 950 exceeds 900, so targetX becomes 1000. Targets further
                        // inside get the default effect.
                        if (target.x < 100) {
                            target.actionState = 10;
                            target.targetX = 0;
                            return;
                        }
                        if (target.x > MainCanvas.mapData.width - 100) {
                            target.actionState = 10;
                            target.targetX = MainCanvas.mapData.width;
                            return;
                        }
                        GameScreen.addEffect((short) 80, 0, target.x, target.y - target.height / 2, (byte) target.facing, null);
                        return;
                    }
                    case 3: 
                }
                // Reached only for effect 3. Types 2 and 3 just get action state 80.
                if (target.playerType == 2 || target.playerType == 3) {
                    target.actionState = 80;
                    return;
                }
                int i = 0;
                // Searches the boats list for an entry with the target's id. If one is found and a
                // teleport row has column 0 equal to the current map id, the target moves using
                // column 2 minus 1, that entry's x and column 4.
                while (i < GameScreen.boats.size()) {
                    pet = (Pet) GameScreen.boats.get(i);
                    if (pet.id == target.id) {
                        int j = 0;
                        while (j < BlockChecker.teleportTable.length) {
                            if (BlockChecker.teleportTable[j][0] == MainCanvas.mapData.mapId) {
                                target.actionState = 80;
                                target.moveTo((byte)(BlockChecker.teleportTable[j][2] - 1), pet.x, BlockChecker.teleportTable[j][4]);
                                return;
                            }
                            ++j;
                        }
                        // A matching entry with no matching map row breaks out to the default
                        // effect below, as does having no matching entry.
                        break;
                    }
                    ++i;
                }
                GameScreen.addEffect((short) 80, 0, target.x, target.y - target.height / 2, (byte) target.facing, null);
            }
            return;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The first byte selects which table or setting the rest of the packet fills. Every case
     * returns inside the switch except 19, which falls through to the bonus-table code after it.
     * Any exception reaches the outer catch and is dropped.
     */
    public final void onDataChunk(ByteBuffer packet) {
        try {
            int type = packet.getDataInput().readByte();
            switch (type) {
                default: {
                    return;
                }
                case 2: {
                    try {
                        // Parsing runs on a copy of the remaining bytes before saving. A parse
                        // exception therefore skips the save, so only bytes that loaded are
                        // stored.
                        byte[] b = new byte[packet.getDataInput().available()];
                        packet.getDataInput().read(b);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(b);
                        DataInputStream di = new DataInputStream(byteArrayInputStream);
                        Item.loadDefs(di, true);
                        Cursor.saveData(b, "dataAttri");
                        return;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                case 3: {
                    this.loadItemInfo(packet);
                    return;
                }
                case 4: {
                    // The count is a signed byte, so at most 127 flags. A negative count throws
                    // before the assignment, leaving the previous array in place.
                    BlockChecker.mapFlags = new byte[packet.getDataInput().readByte()];
                    int i = 0;
                    while (i < BlockChecker.mapFlags.length) {
                        BlockChecker.mapFlags[i] = packet.getDataInput().readByte();
                        ++i;
                    }
                    return;
                }
                case 5: {
                    // Opcodes 5 and 23 both load character parts.
                    PacketHandler.loadCharParts(packet);
                    return;
                }
                case 15: {
                    try {
                        byte[] b = new byte[packet.getDataInput().available()];
                        packet.getDataInput().read(b);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(b);
                        DataInputStream di = new DataInputStream(byteArrayInputStream);
                        ItemTemplate.load(di, true);
                        Cursor.saveData(b, "dataMon");
                        return;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                case 10: {
                    // Same layout as opcode 4 but with short entries: a count byte, then that many
                    // shorts.
                    BlockChecker.mapIds = new short[packet.getDataInput().readByte()];
                    int i = 0;
                    while (i < BlockChecker.mapIds.length) {
                        BlockChecker.mapIds[i] = packet.getDataInput().readShort();
                        ++i;
                    }
                    return;
                }
                case 9: {
                    try {
                        byte[] b = new byte[packet.getDataInput().available()];
                        packet.getDataInput().read(b);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(b);
                        DataInputStream di = new DataInputStream(byteArrayInputStream);
                        BlockChecker.loadItemMap(di, true);
                        Cursor.saveData(b, "dataItemMap");
                        return;
                    }
                    catch (Exception e) {
                        return;
                    }
                }
                case 8: {
                    // Three shorts in fixed order: cost per level, max cost, unit price.
                    ShopTab.costPerLevel = packet.getDataInput().readShort();
                    ShopTab.maxCost = packet.getDataInput().readShort();
                    ShopTab.unitPrice = packet.getDataInput().readShort();
                    return;
                }
                case 27: {
                    byte isleActive = packet.getDataInput().readByte();
                    // Only the value 1 enables compact mode. Any other byte disables it.
                    if (isleActive == 1) {
                        GameScreen.compactMode = true;
                    } else {
                        GameScreen.compactMode = false;
                    }
                    return;
                }
                case 25: {
                    // Opcode 25 saves under "dataPotion", and opcode 18 below saves under
                    // "dataPotionClan".
                    PacketHandler.loadPotionData(packet, (byte)4);
                    return;
                }
                case 28: {
                    // Opcodes 28 and 29 take the same path and end with the same stored key as
                    // opcode 25.
                    PacketHandler.loadDefaultPotionData(packet, (byte)4);
                    return;
                }
                case 29: {
                    PacketHandler.loadDefaultPotionData(packet, (byte)4);
                    return;
                }
                case 17: {
                    // Difference between the server's clock and the local one.
                    long receivedTime = packet.getDataInput().readLong();
                    // A positive value means the server is ahead: server 5000 and local 4200 give
                    // 800.
                    MainCanvas.timeOffset = receivedTime - MainCanvas.localTime;
                    return;
                }
                case 6: {
                    byte[] b;
                    try {
                        b = new byte[packet.getDataInput().available()];
                        packet.getDataInput().read(b);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(b);
                        DataInputStream di = new DataInputStream(byteArrayInputStream);
                        BlockChecker.loadMapNames(di, true);
                        Cursor.saveData(b, "dataNameMap");
                        return;
                    }
                    catch (Exception e) {
                        return;
                    }
                }
                case 18: {
                    PacketHandler.loadPotionData(packet, (byte)8);
                    return;
                }
                case 7: {
                    byte[] b;
                    try {
                        b = new byte[packet.getDataInput().available()];
                        packet.getDataInput().read(b);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(b);
                        DataInputStream di = new DataInputStream(byteArrayInputStream);
                        CardInfo.load(di, true);
                        Cursor.saveData(b, "dataNamePotionquest");
                        return;
                    }
                    catch (Exception e) {
                        return;
                    }
                }
                case 12: {
                    byte[] b;
                    try {
                        b = new byte[packet.getDataInput().available()];
                        packet.getDataInput().read(b);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(b);
                        DataInputStream di = new DataInputStream(byteArrayInputStream);
                        UpgradeData.load(di, true);
                        Cursor.saveData(b, "dataUpgradeSave");
                        return;
                    }
                    catch (Exception e) {
                        return;
                    }
                }
                case 30: {
                    Strings.serverMessages = new String[packet.getDataInput().readByte()];
                    int i = 0;
                    while (i < Strings.serverMessages.length) {
                        Strings.serverMessages[i] = packet.getDataInput().readUTF();
                        ++i;
                    }
                    return;
                }
                case 13: {
                    // Each row is exactly six shorts. onMobAction reads columns 0, 2 and 4 of
                    // these rows.
                    BlockChecker.teleportTable = new short[packet.getDataInput().readByte()][];
                    int row = 0;
                    while (row < BlockChecker.teleportTable.length) {
                        BlockChecker.teleportTable[row] = new short[6];
                        int i = 0;
                        while (i < BlockChecker.teleportTable[row].length) {
                            BlockChecker.teleportTable[row][i] = packet.getDataInput().readShort();
                            ++i;
                        }
                        ++row;
                    }
                    return;
                }
                case 23: {
                    PacketHandler.loadCharParts(packet);
                    return;
                }
                case 21: {
                    byte bite = packet.getDataInput().readByte();
                    // A zero byte removes the HUD offset and any other value sets it to 12.
                    // Relayout always runs before refresh.
                    if (bite == 0) {
                        GameScreen.hudOffset = 0;
                        Hud.relayout();
                    } else {
                        GameScreen.hudOffset = 12;
                        Hud.relayout();
                    }
                    Hud.refresh();
                    return;
                }
                case 22: {
                    byte mode = packet.getDataInput().readByte();
                    // Each mode only sets one flag: 1 sets bonusActive, 0 clears showHitEffects
                    // and 2 sets eventActive. Other values change nothing, and nothing here undoes
                    // an earlier setting.
                    if (mode == 1) {
                        GameScreen.bonusActive = true;
                        return;
                    }
                    if (mode == 0) {
                        GameScreen.showHitEffects = false;
                        return;
                    }
                    if (mode != 2) return;
                    GameScreen.eventActive = true;
                    return;
                }
                case 11: {
                    int problemNpcIndex = packet.getDataInput().readByte();
                    int problemNpcIndex2 = 0;
                    while (problemNpcIndex2 < problemNpcIndex) {
                        // Constructor arguments are evaluated left to right, so the wire order is
                        // byte, UTF, byte, byte, int, short, byte. Each item is keyed by its id as
                        // a decimal string.
                        Item it = new EquipItem(packet.getDataInput().readByte(), packet.getDataInput().readUTF(), packet.getDataInput().readByte(), packet.getDataInput().readByte(), packet.getDataInput().readInt(), packet.getDataInput().readShort(), packet.getDataInput().readByte());
                        Item.itemTable.put(new StringBuffer().append(it.id).toString(), it);
                        ++problemNpcIndex2;
                    }
                    // Set only after the whole loop, so a read failure partway leaves the flag
                    // unchanged.
                    Network.itemsLoaded = true;
                    return;
                }
                case 26: {
                    // Set before any name is read, so it stays set even if reading fails partway.
                    // Names are keyed by position: "0", "1", and so on.
                    Network.namesLoaded = true;
                    int problemNpcIndex = packet.getDataInput().readByte();
                    int problemNpcIndex10 = 0;
                    while (problemNpcIndex10 < problemNpcIndex) {
                        String potionName = packet.getDataInput().readUTF();
                        Item.nameTable.put(new StringBuffer().append(problemNpcIndex10).toString(), potionName);
                        ++problemNpcIndex10;
                    }
                    return;
                }
                case 19: 
            }
            // Reached only from opcode 19. Two tables follow, each a count byte and then that many
            // shorts.
            UpgradePanel.bonusTable = new short[packet.getDataInput().readByte()];
            int percent = 0;
            while (percent < UpgradePanel.bonusTable.length) {
                UpgradePanel.bonusTable[percent] = packet.getDataInput().readShort();
                ++percent;
            }
            UpgradePanel.altBonusTable = new short[packet.getDataInput().readByte()];
            int percent2 = 0;
            while (percent2 < UpgradePanel.altBonusTable.length) {
                UpgradePanel.altBonusTable[percent2] = packet.getDataInput().readShort();
                ++percent2;
            }
            return;
        }
        catch (Exception e) {
            return;
        }
    }

    /**
     * Loads character part definitions from the rest of the packet and
     * stores the raw bytes under the key "dataCharPart".
     */
    private static void loadCharParts(ByteBuffer packet) {
        try {
            byte[] buf = new byte[packet.getDataInput().available()];
            packet.getDataInput().read(buf);
            ByteArrayInputStream bais = new ByteArrayInputStream(buf);
            DataInputStream dis = new DataInputStream(bais);
            // Exceptions are swallowed, so a failed parse neither saves the bytes nor reports
            // anything.
            ItemRegistry.load(dis, 1);
            Cursor.saveData(buf, "dataCharPart");
        } catch (Exception e) {
        }
    }

    /**
     * Loads potion data from the rest of the packet, then stores the raw
     * bytes under the key that belongs to the given type.
     */
    private static void loadPotionData(ByteBuffer packet, byte type) {
        try {
            byte[] bytes = new byte[packet.getDataInput().available()];
            packet.getDataInput().read(bytes);
            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
            DataInputStream data = new DataInputStream(stream);
            GemItem.load(data, true, type);
            // Type 4 saves under "dataPotion" and type 8 under "dataPotionClan". Any other type is
            // parsed but not saved.
            if (type == 4) {
                Cursor.saveData(bytes, "dataPotion");
            }
            if (type == 8) {
                Cursor.saveData(bytes, "dataPotionClan");
                return;
            }
        } catch (Exception e) {
            return;
        }
    }

    /** Loads default potion definitions from a packet (used by opcodes 28 and 29). */
    private static void loadDefaultPotionData(ByteBuffer packet, byte type) {
        try {
            byte[] bytes = new byte[packet.getDataInput().available()];
            packet.getDataInput().read(bytes);
            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
            DataInputStream data = new DataInputStream(stream);
            // Parses with type 4 and saves under "dataPotion", like loadPotionData called with 4.
            GemItem.load(data, true, (byte)4);
            Cursor.saveData(bytes, "dataPotion");
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Rebuilds the skill list from a count byte and that many records. Slots are numbered in
     * arrival order before the list is sorted, so the sort does not change an entry's slot.
     */
    private void loadItemInfo(ByteBuffer packet) {
        int count;
        try {
            PacketHandler.lastSlot = 0;
            Player.skillList.clear();
            count = packet.getDataInput().readByte();
            int i = 0;
            while (i < count) {
                // readItemEntry returns null only if reading the header fails. A record that fails
                // later is still added, with whatever was set.
                Item it = PacketHandler.readItemEntry(packet);
                if (it != null) {
                    it.slot = PacketHandler.lastSlot;
                    Player.skillList.add(it);
                    PacketHandler.lastSlot = (short)(PacketHandler.lastSlot + 1);
                }
                ++i;
            }
            // After sorting, the list is pushed through updateList and then scanned to recompute
            // chatOpen.
            Player.skillList = Item.sortList(Player.skillList);
            Network.getInstance().updateList((byte)0, (byte)0, null);
            Player.chatOpen = false;
            int j = 0;
            while (j < Player.skillList.size()) {
                // The cast needs every list entry to be a SkillInfo, which readItemEntry provides.
                SkillInfo it2 = (SkillInfo)Player.skillList.get(j);
                // chatOpen becomes true for the first entry with learnedLevel -1 whose kind is
                // neither 3 nor 6. An entry of kind 3 or 6 counts only while unlockableCount is
                // below menuPage.
                if (it2.learnedLevel == -1 && ((it2.kind != 3 && it2.kind != 6) || ItemListScreen.unlockableCount < Player.menuPage)) {
                    Player.chatOpen = true;
                    break;
                }
                ++j;
            }
            Player.refreshSkills();
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Parses a single item record from the packet: reads the identity header,
     * then display properties, then material composition pairs. Returns the
     * constructed SkillInfo, or what was built so far if reading failed.
     */
    private static SkillInfo readItemEntry(ByteBuffer packet) {
        SkillInfo it = null;
        try {
            (it = new SkillInfo(packet.getDataInput().readShort(), packet.getDataInput().readShort(), packet.getDataInput().readShort(), packet.getDataInput().readByte(), packet.getDataInput().readByte(), packet.getDataInput().readUTF(), packet.getDataInput().readShort(), packet.getDataInput().readShort(), (short)0)).setProperties(packet.getDataInput().readByte(), packet.getDataInput().readShort(), packet.getDataInput().readInt(), packet.getDataInput().readShort(), packet.getDataInput().readInt(), packet.getDataInput().readByte(), packet.getDataInput().readUTF(), packet.getDataInput().readByte(), packet.getDataInput().readShort(), packet.getDataInput().readByte());
            // Cleared first so the list holds only the pairs read below.
            it.materials.clear();
            // A count byte is followed by that many pairs of byte and short.
            int materialCount = packet.getDataInput().readByte();
            int j = 0;
            while (j < materialCount) {
                ItemSpec mat = new ItemSpec(packet.getDataInput().readByte(), packet.getDataInput().readShort());
                it.materials.add(mat);
                ++j;
            }
            it.extraFlag = packet.getDataInput().readByte();
            // A positive flag means two shorts follow. They are read and dropped so that category
            // and subCategory line up.
            if (it.extraFlag > 0) {
                packet.getDataInput().readShort();
                packet.getDataInput().readShort();
            }
            it.category = packet.getDataInput().readByte();
            it.subCategory = packet.getDataInput().readByte();
            return it;
        }
        catch (Exception e) {
            e.printStackTrace();
            return it;
        }
    }

    /**
     * Ignored until GameScene.ready is set. Any existing Player2 found with this id and kind byte
     * 1 is marked removing, so the spawned one takes its place.
     */
    public static void onCharSpawn(ByteBuffer packet) {
        Player2 mover;
        try {
            if (!GameScene.ready) {
                return;
            }
            short entityId = packet.getDataInput().readShort();
            short primaryData = packet.getDataInput().readShort();
            Player2 entity = Player2.find(entityId, (byte)1);
            if (entity != null) {
                entity.removing = true;
            }
            // Arguments are read left to right, so the two shorts after primaryData come first on
            // the wire, even though primaryData is passed last. A null result ends the handler
            // with the rest of the packet unread.
            if ((mover = Monster.spawn(entityId, packet.getDataInput().readShort(), packet.getDataInput().readShort(), primaryData)) == null) return;
            mover.level = packet.getDataInput().readShort();
            mover.hp = packet.getDataInput().readInt();
            mover.maxHp = packet.getDataInput().readInt();
            // This value goes into the Attack built with -1, despite the local's name.
            short hp = packet.getDataInput().readShort();
            mover.effect = new Attack((short) -1, hp);
            mover.moveSpeed = packet.getDataInput().readShort();
            mover.monsterKind = packet.getDataInput().readByte();
            mover.infoLoaded = true;
            // The rank byte is optional. A rank above zero appends the rank prefix and the number
            // to the name, so rank 2 turns the name into name plus prefix plus "2".
            if (packet.getDataInput().available() > 0) {
                mover.rank = packet.getDataInput().readByte();
                if (mover.rank > 0) {
                    mover.name = new StringBuffer(String.valueOf(mover.name)).append(Strings.rankPrefix).append(mover.rank).toString();
                    mover.refreshName();
                }
            }
            GameScreen.addCharacter(mover);
            if (mover.spawnEffect > 0) {
                GameScreen.addCharEffect((short) 32, 0, mover.x, mover.y, mover.id, mover.spawnStyle, (byte) mover.spawnDir, null);
            }
            // A killable spawn with hp zero or less is marked dead right away, with its death time
            // set to 0.
            if (mover.isKillable()) {
                if (mover.hp > 0) return;
                mover.dead = true;
                mover.deathTime = 0L;
            }
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues an incoming packet for later handling. In low graphics mode a
     * queue longer than 20 first loses one entry.
     */
    public static void onQueuedPacket(ByteBuffer packet) {
        try {
            if (!GameScene.ready) {
                return;
            }
            // Removes the entry at index 1 and keeps the head of the queue. Once the queue holds
            // more than 20 in low graphics mode, each new packet drops one old one, so the size
            // stops growing.
            if (MainCanvas.lowGraphicsMode && GameScreen.firingObjects.size() > 20) {
                GameScreen.firingObjects.removeAt(1);
            }
            packet.flag = 1;
            GameScreen.firingObjects.add(packet);
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
