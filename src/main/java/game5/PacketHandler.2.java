package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class PacketHandler extends PacketHandlerBase {

    public short status = 0;

    private static short slotIndex = 0;

    private static short savedIndex;

    public static int counter;

    public static short currentId;

    public static ResourceLoader[] loaders;

    public static int selectedIndex;

    public static byte flag;

    public final void readPacketData(PacketReader packet) {

        try {

            byte cat = packet.input().readByte();

            short id = packet.input().readShort();

            // The payload is everything left after the category byte and id short.
            int length = packet.input().available();

            byte[] buffer = new byte[length];

            packet.input().read(buffer);

            if (Debug.isEnabled()) {

                EventBus.sink.post(new PacketLog(id, buffer));

            }

            ResourceLoader reader = ResourceLoader.load(buffer);

            // Only category 7 payloads are stored, keyed by the id as text.
            if (cat == 7) { // dataMessages
                Debug.dataMessages.put(id + "", new DataMessage(reader));
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public final void readCharInfo(PacketReader packet) {

        try {

            short id = packet.input().readShort();

            byte cat = packet.input().readByte();


            Actor unit;
            // If the unit is unknown, the rest of the packet is left unread.
            if ((unit = Actor.find(id, cat)) != null) {
                byte param = packet.input().readByte();
                unit.direction = packet.input().readByte();
                unit.lookDir = packet.input().readByte();
                byte pose = packet.input().readByte();


                unit.side = packet.input().readByte();

                unit.name = packet.input().readUTF();

                unit.playerType = param;
                unit.level = packet.input().readShort();
                unit.maxHp = packet.input().readInt();

                new StringBuffer(String.valueOf(GameScreen.gameState.name)).append("char info name=").append(unit.name).append(" maxhp=").append(unit.maxHp).append(" cat ").append(cat).append(" typePlayer ").append(unit.playerType).toString();
                unit.hp = packet.input().readInt();
                unit.variant = packet.input().readShort();
                unit.exp = packet.input().readInt();

                unit.moveType = packet.input().readByte();

                // Type 1 starts with stance 4; types 2 and 3 set it again further down.
                if (unit.playerType == 1) {
                    unit.stance = 4;
                }
                // A unit with zero or negative hp is marked dead and loses its target; a living
                // one has its death timer reset.
                if (unit.hp <= 0) {
                    unit.setTarget((Actor) null);
                    unit.dead = true;
                } else {
                    unit.deathTimer = 0;
                }


                // Types 2 and 3 take the else branch, which reads a target position block; all
                // other types read job, a skipped byte and the optional NPC fields, so the field
                // layout depends on this type.
                if (unit.playerType != 2 && unit.playerType != 3) {
                    if (GameConfig.netMode == 4) {
                        unit.pet = new Monster(unit.id, unit.posX, unit.posY, 0, (byte) unit.spriteId);

                        unit.setAnim(4, 3);
                        unit.speed = 100;
                        unit.animMode = 4;
                    } else {
                        unit.pet = null;
                        unit.setAnim(7, 7);
                        unit.speed = 26;
                    }

                    unit.job = packet.input().readByte();

                    // This byte is read only to keep the stream aligned.
                    packet.input().readByte();

                    if (cat == 2) { // NPCs

                        unit.npcName = packet.input().readUTF();
                        unit.chatText = packet.input().readUTF();

                        new StringBuffer("NPC name ").append(unit.npcName).append(" chat ").append(unit.chatText).toString();

                    }

                    // The extra byte is optional and is read only when the packet still has data.
                    if (packet.input().available() > 0) {
                        unit.extra = packet.input().readByte();

                    }

                    if (GameConfig.netMode == 3) {

                        NetworkSender.getInstance().requestInfo(id);
                        unit.refreshSprite();
                    }

                    if (GameScreen.battleMode == 1) {
                        // Slot indexes are rebuilt from the whole unit list on every char info in
                        // battle mode, so they stay dense per side after units change.
                        assignSlots();
                        // Auto focus only takes the first unit seen while nothing is focused.
                        if (GameScreen.autoFocus && GameScreen.focusUnit == null) {
                            GameScreen.focusUnit = unit;
                        }
                    }
                } else {

                    // A pose of 3 is passed to setMode as -1 for types 2 and 3.
                    if (pose == 3) {
                        pose = -1;
                    }

                    unit.stance = 4;

                    // Type 3 overrides the stance 4 set just above.
                    if (unit.playerType == 3) {
                        unit.stance = 2;
                    }

                    unit.targetX = packet.input().readShort();
                    byte target_dir = packet.input().readByte();
                    short target_y = packet.input().readShort();
                    byte target_level = packet.input().readByte();
                    unit.setAnim(2, 2);
                    // The byte read as target_level is stored in direction, replacing the
                    // direction read earlier.
                    unit.direction = target_level;
                    unit.targetY = target_y;
                    unit.setFacing(target_dir);

                    if (GameConfig.netMode == 4) {
                        unit.pet = new Monster(unit.id, unit.posX, unit.posY, 0, (byte) unit.spriteId);
                        unit.animMode = 4;
                    }
                }
                unit.spawned = true;
                unit.setMode(pose);
                unit.refreshName();

                // read bay
                short i1, i2, i3, i4;
                // Each bay slot is read on its own so a packet that ends early still sets the
                // remaining bays, which default to -1 once the stream runs out.
                try {
                    i1 = packet.input().readShort();
                } catch (Exception e) {
                    i1 = -1;
                }
                unit.setBay1(i1);
                try {
                    i2 = packet.input().readShort();
                } catch (Exception e) {
                    i2 = -1;
                }
                unit.setBay2(i2);
                try {
                    i3 = packet.input().readShort();
                } catch (Exception e) {
                    i3 = -1;
                }
                unit.setBay3(i3);
                try {
                    i4 = packet.input().readShort();
                } catch (Exception e) {
                    i4 = -1;
                }
                unit.setBay4(i4);

                new StringBuffer("char_info name = ").append(unit.name).append(" bay : ").append(i1).append(" ").append(i2).append(" ").append(i3).append(" ").append(i4).toString();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Numbers units on side 1 and side 2 separately from 0 in list order; units on other sides
     * keep their old index.
     */
    private static void assignSlots() {

        byte sideAIndex = 0;
        byte sideBIndex = 0;

        for (int index = 0; index < GameScreen.units.size(); index++) {

            Actor a;

            if ((a = (Actor) GameScreen.units.get(index)).side == 1) {
                a.sideIndex = sideAIndex;
                sideAIndex++;
            } else if (a.side == 2) {
                a.sideIndex = sideBIndex;
                sideBIndex++;
            }
        }
    }


    public static void handleMobAction2(PacketReader packet) {
        try {


            short mobID = packet.input().readShort();

            // A packet carrying only the mob id has no state to act on.
            if (packet.input().available() == 0) {
                return;
            }

            byte mobState = packet.input().readByte();


            // Packets about the local player are ignored here.
            if (mobID == GameScreen.gameState.id) return;

            Actor mob;

            // packetSeen makes this handler act at most once per mob until something clears the
            // flag.
            if ((mob = Actor.find(mobID, (byte) 0)) == null || mob.packetSeen) {
                return;
            }

            mob.packetSeen = true;

            if (MainGameCanvas.lowGraphics) {

                GameScreen.markShipDone(mobID, (byte) 0);

                return;

            }

            switch (mobState) {
                case 1:
                    mob.actionState = 8;
                    if (GameScreen.markersOn) {

                        GameScreen.createEffect((short) 31, 0, mob.posX, mob.posY, (byte) mob.spriteId, null);

                    }

                    break;
                case 2:

                    // Mobs within 100 units of either map edge get state 10 and a position limit
                    // at that edge instead of an effect; on a map 800 wide that means below 100 or
                    // above 700.
                    if (mob.posX < 100) {
                        mob.actionState = 10;
                        mob.posLimit = 0;
                    } else if (mob.posX > MainGameCanvas.shopData.width - 100) {
                        mob.actionState = 10;
                        mob.posLimit = MainGameCanvas.shopData.width;
                    } else {
                        GameScreen.createEffect((short) 80, 0, mob.posX, mob.posY - mob.height / 2, (byte) mob.spriteId, null);
                    }
                    break;
                case 3:

                    if (mob.playerType != 2 && mob.playerType != 3) {
                        // find this mob's boat and the fire settings of the current map
                        for (int i = 0; i < GameScreen.boats.size(); ++i) {
                            Monster m;
                            if ((m = (Monster) GameScreen.boats.get(i)).id == mob.id) {
                                for (int j = 0; j < GameConfig.lookupTable.length; ++j) {
                                    if (GameConfig.lookupTable[j][0] == MainGameCanvas.shopData.mapId) {
                                        mob.actionState = 80;
                                        // The fire target reads columns 2 and 4 of the first
                                        // lookupTable row whose column 0 matches the current map
                                        // id; a column 2 value of 3 gives target index 2.
                                        mob.setFireTarget((byte) (GameConfig.lookupTable[j][2] - 1), m.posX, GameConfig.lookupTable[j][4]);
                                        // Returning here skips the fallback effect below, which
                                        // only runs when no boat or no matching map row was found.
                                        return;
                                    }
                                }
                                // Only the first boat whose id matches this mob is checked.
                                break;
                            }
                        }
                        GameScreen.createEffect((short) 80, 0, mob.posX, mob.posY - mob.height / 2, (byte) mob.spriteId, null);
                    } else {
                        mob.actionState = 80;
                    }
                    break;
                default:
                    GameScreen.createEffect((short) 80, 0, mob.posX, mob.posY - mob.height / 2, (byte) mob.spriteId, null);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }


    }


    /**
     * The first byte chooses the table to load; unknown values are ignored, and any read error
     * ends the handler without a message.
     */
    public final void handleDataUpdate(PacketReader packet) {

        try {

            byte cat = packet.input().readByte();

            switch (cat) {

                case 2: {
                    try {
                        int length = packet.input().available();
                        byte[] buffer = new byte[length];
                        packet.input().read(buffer);
                        // The raw bytes are saved only after loading succeeds, since a load
                        // failure jumps to the catch.
                        Item.load(new DataInputStream(new ByteArrayInputStream(buffer)), true);
                        DataSaver.save(buffer, "dataAttri");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                case 3: {

                    loadItemList(packet);

                }
                break;

                case 4: {
                    byte height = packet.input().readByte();
                    // The table size is given by one signed byte ahead of the entries.
                    GameConfig.byteTable = new byte[height];
                    for (int j = 0; j < height; j++) {
                        GameConfig.byteTable[j] = packet.input().readByte();
                    }
                }
                break;

                case 5: {

                    loadCharPart(packet);
                }
                break;

                case 6: {
                    try {
                        int length = packet.input().available();
                        byte[] buffer = new byte[length];
                        packet.input().read(buffer);
                        GameConfig.loadNameMap(new DataInputStream(new ByteArrayInputStream(buffer)), true);
                        DataSaver.save(buffer, "dataNameMap");
                    } catch (Exception e) {
                    }
                }
                break;

                case 7: {
                    try {
                        int length = packet.input().available();
                        byte[] buffer = new byte[length];
                        packet.input().read(buffer);
                        Quest.load(new DataInputStream(new ByteArrayInputStream(buffer)), true);
                        DataSaver.save(buffer, "dataNamePotionquest");
                    } catch (Exception e) {
                    }
                }
                break;

                case 8: {
                    short killPercent = packet.input().readShort();
                    short expPercent = packet.input().readShort();
                    short goldPercent = packet.input().readShort();

                    InventoryTab.costPerLevel = killPercent;
                    InventoryTab.maxCost = expPercent;
                    InventoryTab.unitCost = goldPercent;

                }
                break;

                case 9: {
                    try {
                        int length = packet.input().available();
                        byte[] buffer = new byte[length];
                        packet.input().read(buffer);
                        GameConfig.loadItemMap(new DataInputStream(new ByteArrayInputStream(buffer)), true);
                        DataSaver.save(buffer, "dataItemMap");
                    } catch (Exception e) {
                    }
                }
                break;

                case 10: {
                    byte length = packet.input().readByte();
                    GameConfig.shortTable = new short[length];
                    for (int i = 0; i < length; i++) {
                        GameConfig.shortTable[i] = packet.input().readShort();
                    }
                }
                break;

                case 11: {
                    byte length = packet.input().readByte();
                    for (int i = 0; i < length; i++) {
                        Item item = new ShopItem(packet.input().readByte(), packet.input().readUTF(), packet.input().readByte(),
                                packet.input().readByte(), packet.input().readInt(), packet.input().readShort(), packet.input().readByte());
                        Item.shopItems.put(new StringBuffer().append(item.id).toString(), item);
                    }
                    // The flag is set only once every shop item has been read.
                    NetworkSender.itemsLoaded = true;
                }
                break;

                case 12: {
                    try {
                        int length = packet.input().available();
                        byte[] buffer = new byte[length];
                        packet.input().read(buffer);
                        Recipe.load(new DataInputStream(new ByteArrayInputStream(buffer)), true);
                        DataSaver.save(buffer, "dataUpgradeSave");
                    } catch (Exception e) {
                    }
                }
                break;

                case 13: {
                    byte height = packet.input().readByte();
                    GameConfig.lookupTable = new short[height][];
                    for (int i = 0; i < height; i++) {
                        // Each row always holds six shorts.
                        GameConfig.lookupTable[i] = new short[6];
                        for (int j = 0; j < GameConfig.lookupTable[i].length; j++) {
                            GameConfig.lookupTable[i][j] = packet.input().readShort();

                        }
                    }
                }
                break;

                case 15: {
                    try {
                        int length = packet.input().available();
                        byte[] buffer = new byte[length];
                        packet.input().read(buffer);
                        MonsterTable.load(new DataInputStream(new ByteArrayInputStream(buffer)), true);
                        DataSaver.save(buffer, "dataMon");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                case 17: {
                    long serverTime = packet.input().readLong();
                    // The offset is the server time minus the local start time; a server time of
                    // 5000 with a local start of 3000 gives 2000.
                    MainGameCanvas.serverTimeOffset = serverTime - MainGameCanvas.localStartTime;
                }
                break;

                case 18: {

                    loadPotionData(packet, (byte) 8);
                }
                break;

                case 19: {
                    byte length = packet.input().readByte();
                    ValueTables.firstList = new short[length];
                    for (int j = 0; j < length; j++) {
                        ValueTables.firstList[j] = packet.input().readShort();
                    }
                    byte length2 = packet.input().readByte();
                    ValueTables.secondList = new short[length2];
                    for (int j = 0; j < length2; j++) {
                        ValueTables.secondList[j] = packet.input().readShort();
                    }
                }
                break;

                case 21: {

                    byte status = packet.input().readByte();
                    if (status == 0) {
                        GameScreen.hudOffset = 0;
                        Cursor.reset();
                    } else {
                        // A nonzero status shifts the hud by 12; zero clears it.
                        GameScreen.hudOffset = 12;
                        Cursor.reset();
                    }
                    Cursor.apply();
                }
                break;

                case 22: {

                    byte status = packet.input().readByte();
                    // Status 0 turns markers off, 1 turns the overlay on and 2 turns sound on;
                    // none of them turn anything back.
                    if (status == 1) {
                        GameScreen.overlayOn = true;
                    } else if (status == 0) {
                        GameScreen.markersOn = false;
                    } else if (status == 2) {
                        GameScreen.soundOn = true;
                    }

                }
                break;

                case 23: {

                    loadCharPart(packet);

                }
                break;

                case 25: {

                    loadPotionData(packet, (byte) 4);

                }
                break;

                case 26: {
                    // The mail flag is set before the count is read, so it stays set even when
                    // reading fails.
                    NetworkSender.mailLoaded = true;
                    byte length = packet.input().readByte();

                    for (int i = 0; i < length; i++) {
                        String msgText = packet.input().readUTF();
                        // Texts are keyed by their position in the packet, starting at "0".
                        Item.textMap.put(new StringBuffer().append(i).toString(), msgText);
                    }

                }
                break;

                case 27: {

                    byte status = packet.input().readByte();
                    if (status == 1) {
                        GameScreen.lockedView = true;
                    } else {
                        GameScreen.lockedView = false;
                    }

                }
                break;

                case 28: {
                    loadPotionDataFixed(packet, (byte) 4);

                }
                break;
                case 29: {
                    loadPotionDataFixed(packet, (byte) 4);
                }
                break;

                case 30: {
                    byte length = packet.input().readByte();
                    Strings.names = new String[length];
                    for (int i = 0; i < length; i++) {
                        Strings.names[i] = packet.input().readUTF();
                    }
                }
                break;
                default: {
                }
                break;
            }
        } catch (Exception e) {
        }
    }


    private static void loadCharPart(PacketReader packet) {
        try {

            int length = packet.input().available();

            byte[] buffer = new byte[length];

            packet.input().read(buffer);

            CharPartTable.load(new DataInputStream(new ByteArrayInputStream(buffer)), 1);

            DataSaver.save(buffer, "dataCharPart");

        } catch (Exception e) {


        }

    }


    private static void loadPotionData(PacketReader packet, byte type) {
        try {

            int length = packet.input().available();

            byte[] buffer = new byte[length];

            packet.input().read(buffer);

            GemItem.load(new DataInputStream(new ByteArrayInputStream(buffer)), true, type);

            // Type 4 is saved as dataPotion and type 8 as dataPotionClan; other types are loaded
            // but not saved.
            if (type == 4) {
                DataSaver.save(buffer, "dataPotion");
            }
            if (type != 8) {
                return;
            }

            DataSaver.save(buffer, "dataPotionClan");

        } catch (Exception e) {

        }
    }


    private static void loadPotionDataFixed(PacketReader packet, byte type) { // always loads as type 4, whatever type is given
        try {

            int length = packet.input().available();

            byte[] buffer = new byte[length];

            packet.input().read(buffer);

            GemItem.load(new DataInputStream(new ByteArrayInputStream(buffer)), true, (byte) 4);


            DataSaver.save(buffer, "dataPotion");

        } catch (Exception e) {

        }
    }


    private void loadItemList(PacketReader packet) {
        try {

            // Slot numbering restarts with each list so orders begin at 0.
            slotIndex = 0;
            PlayerUnit.listSkill.clear();

            byte skillAmount = packet.input().readByte();

            for (int i = 0; i < skillAmount; i++) {

                Item item;

                // A null item is skipped without taking a slot number, so slotOrder stays
                // consecutive over the items that were read.
                if ((item = readItem(packet)) == null) {

                    continue;

                }

                item.slotOrder = slotIndex;

                PlayerUnit.listSkill.add(item);
                slotIndex++;
            }

            // compact may return a new list, so the field is reassigned.
            PlayerUnit.listSkill = Item.compact(PlayerUnit.listSkill);
            NetworkSender.getInstance().sendRequest((byte) 0, (byte) 0, null);
            PlayerUnit.needsRefresh = false;
            for (int i = 0; i < PlayerUnit.listSkill.size(); i++) {
                SkillItem item = (SkillItem) PlayerUnit.listSkill.get(i);
                // needsRefresh is set when any unequipped item is not type 3 or 6, or when the
                // available count is below the maximum.
                if (item.equipSlot == -1 && (item.type != 3 && item.type != 6 || ItemMenu.availableCount < PlayerUnit.maxCount)) {

                    PlayerUnit.needsRefresh = true;
                    break;

                }
            }

            PlayerUnit.refreshSlots();

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Reads one skill item in a fixed field order; on a read error it returns null or a partly
     * filled item, and the stream position is then wherever the failure left it.
     */
    private static SkillItem readItem(PacketReader packet) {
        SkillItem retval = null;

        try {

            retval = new SkillItem(
                    packet.input().readShort(), packet.input().readShort(), packet.input().readShort(),
                    packet.input().readByte(), packet.input().readByte(), packet.input().readUTF(), packet.input().readShort(),
                    packet.input().readShort(), (short) 0
            );

            retval.setAttributes(
                    packet.input().readByte(), packet.input().readShort(), packet.input().readInt(), packet.input().readShort(), packet.input().readInt(),
                    packet.input().readByte(), packet.input().readUTF(), packet.input().readByte(), packet.input().readShort(), packet.input().readByte()
            );


            // Attributes are cleared so only the ones listed in this packet remain.
            retval.attributes.clear();

            byte lengthAttrItem = packet.input().readByte();

            for (int i = 0; i < lengthAttrItem; i++) {
                ItemSlot attrItem = new ItemSlot(packet.input().readByte(), packet.input().readShort());

                retval.attributes.add(attrItem);
            }

            retval.extraFlags = packet.input().readByte();
            // When extraFlags is positive two shorts follow; they are read only to keep the stream
            // aligned.
            if (retval.extraFlags > 0) {

                packet.input().readShort();
                packet.input().readShort();

            }
            retval.extraA = packet.input().readByte();
            retval.extraB = packet.input().readByte();

        } catch (Exception e) {

            e.printStackTrace();
        }

        return retval;
    }

    public static void handleCharSpawn(PacketReader packet) {

        try {

            // Spawns that arrive before the session is ready are dropped without reading.
            if (!GameSession.ready) return;

            short unitID = packet.input().readShort();
            short param = packet.input().readShort();

            Actor unit;

            // Any existing type 1 actor with this id is flagged as seen before the new one is
            // created.
            if ((unit = Actor.find(unitID, (byte) 1)) != null) {
                unit.packetSeen = true;
            }

            // The two shorts read inside this call come after id and param in the stream; if
            // creation fails, the rest is left unread.
            if ((unit = CharFactory.create(unitID, packet.input().readShort(), packet.input().readShort(), param)) == null) {

                return;
            }

            unit.level = packet.input().readShort();
            unit.hp = packet.input().readInt();
            unit.maxHp = packet.input().readInt();

            unit.params = new ActionParams((short) -1, packet.input().readShort());

            unit.pcode = packet.input().readShort();
            unit.flag = packet.input().readByte();

            unit.spawned = true;

            // The variant byte is optional; a positive variant is appended to the name after the
            // separator, so variant 2 gives the name, separator and 2.
            if (packet.input().available() > 0) {
                unit.variant = packet.input().readByte();
                if (unit.variant > 0) {
                    unit.name = new StringBuffer(String.valueOf(unit.name))
                            .append(Strings.nameSeparator).append(unit.variant)
                            .toString();

                    unit.refreshName();
                }
            }

            GameScreen.addUnit(unit);

            if (unit.effectCount > 0) {

                GameScreen.createEffectEx((short) 32, 0, unit.posX, unit.posY, unit.id, unit.effectArg, (byte) unit.effectType, null);

            }

            // A unit that counts as alive but has no hp is switched to dead with its idle time
            // reset.
            if (unit.isAlive() && unit.hp <= 0) {
                unit.dead = true;
                unit.idleStart = 0L;
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

    public static void handleQueuedPacket(PacketReader packet) {

        try {

            if (!GameSession.ready) return;

            // In low graphics mode the queue is capped near 20 entries by dropping the entry at
            // index 1, so index 0 is always kept.
            if (MainGameCanvas.lowGraphics && GameScreen.objFires.size() > 20) {
                GameScreen.objFires.removeAt(1);
            }

            // The offset is set to 1 before queueing so whoever replays the packet later starts
            // reading after the first byte.
            packet.offset = 1;
            GameScreen.objFires.add(packet);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }


}
