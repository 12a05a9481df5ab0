/*
 * Decodes server packets and applies them to shared game state held in static fields of other
 * classes. Each handler reads fields from packet.stream() in a fixed order, so every read must
 * match the sender's layout, and one read out of place shifts all later fields. Most handlers
 * catch exceptions, print them or stay silent, and return, so a short or malformed packet keeps
 * whatever fields were applied before the failure. Some handlers depend on data sent earlier:
 * monster death falls use the rows loaded by data packet type 13, and character info reads
 * Audio.gameMode and GameScreen.mode at the time it arrives.
 */
package game4;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class PacketHandler
extends Draw {
    public short sequence = 0;
    /**
     * Counts the entries accepted during one item-list load; loadItemList resets it to 0, so
     * listIndex values start at 0 for each new list.
     */
    private static short itemIndex;
    private static short lastId;
    public static int pendingCount;
    public static short selectedIndex;
    public static SpriteImage[] slots;
    public static int counter;
    public static byte flags;

    /**
     * Reads a type byte and an id short, then takes every remaining byte of the packet as one
     * encoded image.
     */
    public final void onEventPacket(Packet packet) {
        try {
            byte eventType = packet.stream().readByte();
            short eventId = packet.stream().readShort();
            int length = packet.stream().available();
            byte[] data = new byte[length];
            packet.stream().read(data);
            // Saving the raw bytes before decoding means the cache entry is written even if
            // decoding then throws.
            if (ImageLoader.cacheEnabled()) {
                Logger.instance.save(new FileEntry(eventId, data));
            }
            // The image is decoded whatever the type, but only type 7 keeps it.
            SpriteImage spriteImage = SpriteImage.loadImageBytes(data);
            short id = eventId;
            byte type = eventType;
            SpriteImage image = spriteImage;
            // Type 7 carries an image that is cached under its id
            if (type == 7) {
                // The key is the id in decimal, so id 42 goes in under "42".
                ImageLoader.spriteCache.put(new StringBuffer().append(id).toString(), new ScrollMetrics(image));
            }
            return;
        }
        catch (Exception exception) {
            Exception exception2 = exception;
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Fills in an actor that already exists; if no actor matches the id and category, the rest of
     * the packet is left unread.
     */
    public final void onCharInfo(Packet packet) {
        try {
            Actor actor;
            short actorId = packet.stream().readShort();
            byte category = packet.stream().readByte();
            if ((actor = Actor.findActor((int) actorId, category)) == null) {
                return;
            }
            // The type is held in a local until the name has been read, because the stream order
            // puts appearance, gender, relation, team and name first.
            byte playerType = packet.stream().readByte();
            actor.appearance = packet.stream().readByte();
            actor.gender = packet.stream().readByte();
            byte relation = packet.stream().readByte();
            actor.team = packet.stream().readByte();
            actor.name = packet.stream().readUTF();
            actor.playerType = playerType;
            actor.level = packet.stream().readShort();
            actor.maxHp = packet.stream().readInt();
            new StringBuffer(String.valueOf(GameScreen.localPlayer.name)).append("char info name=").append(actor.name).append(" maxhp=").append(actor.maxHp).append(" cat ").append(category).append(" typePlayer ").append(actor.playerType).toString();
            actor.hp = packet.stream().readInt();
            actor.rank = packet.stream().readShort();
            actor.experience = packet.stream().readInt();
            actor.status = packet.stream().readByte();
            // Type 1 gets size class 4 here; types 2 and 3 set their own size class further down.
            if (actor.playerType == 1) {
                actor.sizeClass = 4;
            }
            // A packet with hp at or below zero clears the target and marks the actor dead; a
            // positive hp only resets respawnTicks.
            if (actor.hp <= 0) {
                actor.setTarget((Actor) null);
                actor.dead = true;
            } else {
                actor.respawnTicks = 0;
            }
            if (actor.playerType == 2 || actor.playerType == 3) {
                // For types 2 and 3 a relation of 3 becomes -1 before setRelation below receives
                // it.
                if (relation == 3) {
                    relation = -1;
                }
                // Type 2 keeps size class 4 and type 3 ends with 2.
                actor.sizeClass = 4;
                if (actor.playerType == 3) {
                    actor.sizeClass = 2;
                }
                // Types 2 and 3 carry four more fields in this order: template short, kind byte,
                // avatar short, appearance byte. This appearance replaces the one read near the
                // start.
                actor.templateId = packet.stream().readShort();
                byte npcKind = packet.stream().readByte();
                short avatar = packet.stream().readShort();
                byte appearance = packet.stream().readByte();
                actor.setState(2, 2);
                actor.appearance = appearance;
                actor.avatarId = avatar;
                actor.setNpcKind(npcKind);
                // In game mode 4 the actor gets a Movement starting at its current position and
                // facing.
                if (Audio.gameMode == 4) {
                    actor.movement = new Movement(actor.id, actor.x, actor.y, 0, (byte)actor.direction);
                    actor.moveType = 4;
                }
            } else {
                // All other types: in game mode 4 they get a Movement, state (4, 3), speed 100 and
                // move type 4; in any other mode the movement is dropped, the state is (7, 7) and
                // the speed 26.
                if (Audio.gameMode == 4) {
                    actor.movement = new Movement(actor.id, actor.x, actor.y, 0, (byte)actor.direction);
                    actor.setState(4, 3);
                    actor.moveSpeed = 100;
                    actor.moveType = 4;
                } else {
                    actor.movement = null;
                    actor.setState(7, 7);
                    actor.moveSpeed = 26;
                }
                // Faction byte, then one byte that is read only to keep the stream aligned;
                // category 2 then adds two UTF strings.
                actor.faction = packet.stream().readByte();
                packet.stream().readByte();
                if (category == 2) {
                    actor.npcName = packet.stream().readUTF();
                    actor.npcChat = packet.stream().readUTF();
                    new StringBuffer("NPC name ").append(actor.npcName).append(" chat ").append(actor.npcChat).toString();
                }
                // Whether a title is present is judged from the remaining byte count, so a packet
                // that carries the trailing wing and later fields also needs the title byte before
                // them.
                if (packet.stream().available() > 0) {
                    actor.titleId = (byte)packet.stream().readByte();
                }
                // In game mode 3 a follow-up info request is sent for this actor id.
                if (Audio.gameMode == 3) {
                    ActionSender.getInstance().requestInfo(actorId);
                    actor.refreshState();
                }
                // In mode 1 the team slot numbers are rebuilt for the whole list, and this actor
                // becomes the aim target only if chat is pending and no target is set yet.
                if (GameScreen.mode == 1) {
                    PacketHandler.assignSlotIndices();
                    if (GameScreen.hasPendingChat && GameScreen.aimTarget == null) {
                        GameScreen.aimTarget = actor;
                    }
                }
            }
            // Set after all branch fields, so readers that check infoLoaded see the complete
            // record.
            actor.infoLoaded = true;
            actor.setRelation(relation);
            actor.refreshName();
            // Trailing fields are optional; a missing one is sent on as -1
            short wing;
            // Each short has its own try, and after the stream runs out every later read fails
            // too; a packet that ends right after the wing short gives mount, pet and aura all -1.
            try {
                wing = packet.stream().readShort();
            }
            catch (Exception exception) {
                wing = -1;
            }
            actor.setWing(wing);
            short mount;
            try {
                mount = packet.stream().readShort();
            }
            catch (Exception exception) {
                mount = -1;
            }
            actor.setMount(mount);
            short pet;
            try {
                pet = packet.stream().readShort();
            }
            catch (Exception exception) {
                pet = -1;
            }
            actor.setPet(pet);
            short aura;
            try {
                aura = packet.stream().readShort();
            }
            catch (Exception exception) {
                aura = -1;
            }
            actor.setAura(aura);
            new StringBuffer("char_info name = ").append(actor.name).append(" bay : ").append(wing).append(" ").append(mount).append(" ").append(pet).append(" ").append(aura).toString();
            return;
        }
        catch (Exception exception) {
            Exception exception2 = exception;
            exception.printStackTrace();
            return;
        }
    }

    // Numbers the actors of each team in list order
    private static void assignSlotIndices() {
        // Team 1 and team 2 each count from 0, and other teams keep their old index. With teams 1,
        // 2, 1, 3 in list order the indices become 0, 0, 1, and the fourth actor is left as it
        // was. The counters are bytes, so they wrap after 127.
        byte teamOneIndex = 0;
        byte teamTwoIndex = 0;
        int index = 0;
        while (index < GameScreen.pendingDialog.size()) {
            Actor actor = (Actor)GameScreen.pendingDialog.get(index);
            if (actor.team == 1) {
                actor.teamIndex = teamOneIndex;
                teamOneIndex = (byte)(teamOneIndex + 1);
            } else if (actor.team == 2) {
                actor.teamIndex = teamTwoIndex;
                teamTwoIndex = (byte)(teamTwoIndex + 1);
            }
            ++index;
        }
    }

    /**
     * Removes a category-0 actor with an end animation picked by an action byte. Packets that hold
     * only the id, that name the local player, or that name an actor already removed do nothing,
     * so a repeated packet for the same actor is ignored.
     */
    public static void onMonsterAction(Packet packet) {
        try {
            short actorId = packet.stream().readShort();
            if (packet.stream().available() == 0) {
                return;
            }
            byte action = packet.stream().readByte();
            if (actorId == GameScreen.localPlayer.id) {
                return;
            }
            Actor actor;
            if ((actor = Actor.findActor((int) actorId, (byte)0)) == null || actor.removed) {
                return;
            }
            // The actor is marked removed before any animation is chosen, so lite mode and every
            // branch below end with it removed.
            actor.removed = true;
            // Lite mode shows the short effect and skips the per-action animation.
            if (Game.liteMode) {
                GameScreen.showEffects(actorId, (byte)0);
                return;
            }
            switch (action) {
                case 1: {
                    // Action 1 sets death state 8, and effect 31 appears only while death effects
                    // are on.
                    actor.deathState = 8;
                    if (!GameScreen.deathEffects) return;
                    GameScreen.addEffect((short)31, 0, actor.x, actor.y, (byte)actor.direction, null);
                    return;
                }
                case 2: {
                    // Action 2 near a map edge sends the actor off that edge. With a map 1000
                    // wide, x = 950 is past 900, so the target becomes 1000. Away from both edges
                    // effect 80 plays half the actor's height above its position.
                    if (actor.x < 100) {
                        actor.deathState = 10;
                        actor.targetX = 0;
                        return;
                    }
                    if (actor.x > Game.map.width - 100) {
                        actor.deathState = 10;
                        actor.targetX = Game.map.width;
                        return;
                    }
                    GameScreen.addEffect((short)80, 0, actor.x, actor.y - actor.height / 2, (byte)actor.direction, null);
                    return;
                }
                case 3: {
                    // Action 3: types 2 and 3 take death state 80 with no fall.
                    if (actor.playerType == 2 || actor.playerType == 3) {
                        actor.deathState = 80;
                        return;
                    }
                    int index = 0;
                    // The moving-actor entry with the same id supplies the x for the fall. The
                    // fall row is the first fallPoints row whose column 0 equals the current map
                    // id; its column 2 minus 1 and its column 4 are passed on.
                    while (index < GameScreen.movingActors.size()) {
                        Actor other = (Movement)GameScreen.movingActors.get(index);
                        if (other.id == actor.id) {
                            int point = 0;
                            while (point < Audio.fallPoints.length) {
                                if (Audio.fallPoints[point][0] == Game.map.mapId) {
                                    actor.deathState = 80;
                                    actor.fallTo((byte)(Audio.fallPoints[point][2] - 1), other.x, Audio.fallPoints[point][4]);
                                    return;
                                }
                                ++point;
                            }
                            break;
                        }
                        ++index;
                    }
                    // Reached when no moving entry matches, or when no fall row fits this map.
                    GameScreen.addEffect((short)80, 0, actor.x, actor.y - actor.height / 2, (byte)actor.direction, null);
                    return;
                }
                default: {
                    GameScreen.addEffect((short)80, 0, actor.x, actor.y - actor.height / 2, (byte)actor.direction, null);
                    return;
                }
            }
        }
        catch (Exception exception) {
            Exception exception2 = exception;
            exception.printStackTrace();
            return;
        }
    }

    // The first byte selects which table or setting follows
    public final void onDataPacket(Packet packet) {
        try {
            switch (packet.stream().readByte()) {
                // Selectors 5 and 23 both load character part data. Selectors not listed below,
                // and any exception, end the method with nothing changed.
                case 5: {
                    PacketHandler.loadCharPartData(packet);
                    return;
                }
                case 2: {
                    // The remaining bytes are copied, parsed through a DataInputStream, and only
                    // then saved under a record name. A parse that throws skips the save, so a
                    // failed table is never stored. Selectors 6, 7, 9, 12 and 15 follow the same
                    // pattern.
                    Packet source = packet;
                    try {
                        int length = source.stream().available();
                        byte[] data = new byte[length];
                        source.stream().read(data);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                        Equipment.loadTable(dataInputStream, true);
                        GameFlow.saveRecord(data, "dataAttri");
                        return;
                    }
                    catch (Exception exception) {
                        Exception exception2 = exception;
                        exception.printStackTrace();
                        return;
                    }
                }
                case 6: {
                    Packet source = packet;
                    try {
                        int length = source.stream().available();
                        byte[] data = new byte[length];
                        source.stream().read(data);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                        Audio.loadMapNames(dataInputStream, true);
                        GameFlow.saveRecord(data, "dataNameMap");
                        return;
                    }
                    catch (Exception exception) {
                        return;
                    }
                }
                case 10: {
                    // A signed count byte is followed by that many shorts. A negative count throws
                    // at array creation, the outer catch takes it, and the old array stays.
                    byte count = packet.stream().readByte();
                    Audio.mapIds = new short[count];
                    int index = 0;
                    while (index < count) {
                        Audio.mapIds[index] = packet.stream().readShort();
                        ++index;
                    }
                    return;
                }
                case 13: {
                    // Each row is exactly six shorts, so a count of 2 reads 12 shorts;
                    // onMonsterAction uses columns 0, 2 and 4.
                    byte count = packet.stream().readByte();
                    Audio.fallPoints = new short[count][];
                    int row = 0;
                    while (row < count) {
                        Audio.fallPoints[row] = new short[6];
                        int column = 0;
                        while (column < Audio.fallPoints[row].length) {
                            Audio.fallPoints[row][column] = packet.stream().readShort();
                            ++column;
                        }
                        ++row;
                    }
                    return;
                }
                case 7: {
                    Packet source = packet;
                    try {
                        int length = source.stream().available();
                        byte[] data = new byte[length];
                        source.stream().read(data);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                        ItemInfo.load(dataInputStream, true);
                        GameFlow.saveRecord(data, "dataNamePotionquest");
                        return;
                    }
                    catch (Exception exception) {
                        return;
                    }
                }
                case 12: {
                    Packet source = packet;
                    try {
                        int length = source.stream().available();
                        byte[] data = new byte[length];
                        source.stream().read(data);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                        UpgradeTable.load(dataInputStream, true);
                        GameFlow.saveRecord(data, "dataUpgradeSave");
                        return;
                    }
                    catch (Exception exception) {
                        return;
                    }
                }
                case 11: {
                    // Each entry is byte, UTF, byte, byte, int, short, byte, stored under its item
                    // id in decimal. The loaded flag is set only after the whole list parses; a
                    // failure partway keeps the earlier entries and leaves the flag unset.
                    byte count = packet.stream().readByte();
                    int index = 0;
                    while (index < count) {
                        Equipment equipItem = new EquipItem(packet.stream().readByte(), packet.stream().readUTF(), packet.stream().readByte(), packet.stream().readByte(), packet.stream().readInt(), packet.stream().readShort(), packet.stream().readByte());
                        Equipment.equipCache.put(new StringBuffer().append(equipItem.itemId).toString(), equipItem);
                        ++index;
                    }
                    ActionSender.equipLoaded = true;
                    return;
                }
                case 26: {
                    // The flag is set before reading, so it is true even when reading the names
                    // fails. Names are keyed by position: "0", "1" and so on.
                    ActionSender.namesLoaded = true;
                    byte count = packet.stream().readByte();
                    int index = 0;
                    while (index < count) {
                        String string = packet.stream().readUTF();
                        Equipment.nameCache.put(new StringBuffer().append(index).toString(), string);
                        ++index;
                    }
                    return;
                }
                case 3: {
                    this.loadItemList(packet);
                    return;
                }
                case 4: {
                    // A count byte, then one flag byte per map.
                    byte count = packet.stream().readByte();
                    Audio.mapFlags = new byte[count];
                    int index = 0;
                    while (index < count) {
                        Audio.mapFlags[index] = packet.stream().readByte();
                        ++index;
                    }
                    return;
                }
                case 8: {
                    // Three shorts in fixed order: cost per level, cost cap, unit price.
                    ShopTab.upgradeCostPerLevel = packet.stream().readShort();
                    ShopTab.upgradeCostCap = packet.stream().readShort();
                    ShopTab.unitPrice = packet.stream().readShort();
                    return;
                }
                case 9: {
                    Packet source = packet;
                    try {
                        int length = source.stream().available();
                        byte[] data = new byte[length];
                        source.stream().read(data);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                        Audio.loadItemMap(dataInputStream, true);
                        GameFlow.saveRecord(data, "dataItemMap");
                        return;
                    }
                    catch (Exception exception) {
                        return;
                    }
                }
                case 17: {
                    // Stores server time minus client time; a server time of 1000500 against a
                    // client time of 1000000 gives an offset of 500.
                    long serverTime = packet.stream().readLong();
                    Game.serverTimeOffset = serverTime - Game.clientTime;
                    return;
                }
                case 19: {
                    // Two arrays, each preceded by its own count byte, success rates first.
                    byte count = packet.stream().readByte();
                    UpgradeScreen.successRates = new short[count];
                    int index = 0;
                    while (index < count) {
                        UpgradeScreen.successRates[index] = packet.stream().readShort();
                        ++index;
                    }
                    count = packet.stream().readByte();
                    UpgradeScreen.failRates = new short[count];
                    int index2 = 0;
                    while (index2 < count) {
                        UpgradeScreen.failRates[index2] = packet.stream().readShort();
                        ++index2;
                    }
                    return;
                }
                case 21: {
                    // Flag 0 gives a HUD offset of 0 and any other value 12; the layout is redone,
                    // then the HUD refreshed.
                    byte flag = packet.stream().readByte();
                    if (flag == 0) {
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
                    // Flag 1 turns PvP on, 0 turns death effects off, and 2 turns trade on. Each
                    // flag only sets one direction, and any other value does nothing.
                    byte flag = packet.stream().readByte();
                    if (flag == 1) {
                        GameScreen.pvpEnabled = true;
                        return;
                    }
                    if (flag == 0) {
                        GameScreen.deathEffects = false;
                        return;
                    }
                    if (flag != 2) break;
                    GameScreen.tradeEnabled = true;
                    return;
                }
                case 15: {
                    Packet source = packet;
                    try {
                        int length = source.stream().available();
                        byte[] data = new byte[length];
                        source.stream().read(data);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                        ItemTemplate.load(dataInputStream, true);
                        GameFlow.saveRecord(data, "dataMon");
                        return;
                    }
                    catch (Exception exception) {
                        Exception exception3 = exception;
                        exception.printStackTrace();
                        return;
                    }
                }
                case 23: {
                    PacketHandler.loadCharPartData(packet);
                    return;
                }
                case 18: {
                    // Selector 18 loads kind 8, 25 loads kind 4, and 28 and 29 go through the
                    // fixed kind-4 loader.
                    PacketHandler.loadPotionData(packet, (byte)8);
                    return;
                }
                case 29: {
                    PacketHandler.loadPotionDataDefault(packet, (byte)4);
                    return;
                }
                case 28: {
                    PacketHandler.loadPotionDataDefault(packet, (byte)4);
                    return;
                }
                case 25: {
                    PacketHandler.loadPotionData(packet, (byte)4);
                    return;
                }
                case 27: {
                    // Only flag 1 turns auto play on; any other value turns it off.
                    byte flag = packet.stream().readByte();
                    if (flag == 1) {
                        GameScreen.autoPlay = true;
                        return;
                    }
                    GameScreen.autoPlay = false;
                    return;
                }
                case 30: {
                    // A count byte, then that many UTF strings replace the server message list.
                    byte count = packet.stream().readByte();
                    Strings.serverMessages = new String[count];
                    int index = 0;
                    while (index < count) {
                        Strings.serverMessages[index] = packet.stream().readUTF();
                        ++index;
                    }
                    return;
                }
            }
        }
        catch (Exception exception) {
        }
    }

    /**
     * Parses the remaining bytes as character part data with mode 1 and saves them as
     * "dataCharPart" after a successful parse.
     */
    private static void loadCharPartData(Packet packet) {
        try {
            int length = packet.stream().available();
            byte[] data = new byte[length];
            packet.stream().read(data);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            ItemRegistry.load(dataInputStream, 1);
            GameFlow.saveRecord(data, "dataCharPart");
            return;
        }
        catch (Exception exception) {
        }
    }

    /**
     * Kind 4 is saved as "dataPotion" and kind 8 as "dataPotionClan"; any other kind is parsed but
     * not saved.
     */
    private static void loadPotionData(Packet packet, byte kind) {
        try {
            int length = packet.stream().available();
            byte[] data = new byte[length];
            packet.stream().read(data);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            GemItem.loadTable(dataInputStream, true, kind);
            if (kind == 4) {
                GameFlow.saveRecord(data, "dataPotion");
            }
            if (kind != 8) return;
            GameFlow.saveRecord(data, "dataPotionClan");
            return;
        }
        catch (Exception exception) {
        }
    }

    /**
     * Parses with kind 4 and saves the bytes as "dataPotion".
     */
    private static void loadPotionDataDefault(Packet packet, byte kind) {
        try {
            int length = packet.stream().available();
            byte[] data = new byte[length];
            packet.stream().read(data);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            GemItem.loadTable(dataInputStream, true, (byte)4);
            GameFlow.saveRecord(data, "dataPotion");
            return;
        }
        catch (Exception exception) {
        }
    }

    /**
     * Rebuilds the skill list from scratch. A null entry is skipped without using up a list index,
     * so listIndex values stay contiguous.
     */
    private void loadItemList(Packet packet) {
        try {
            itemIndex = 0;
            Player.skills.clear();
            byte count = packet.stream().readByte();
            int index = 0;
            while (index < count) {
                Equipment entry = PacketHandler.readItemBasic(packet);
                if (entry != null) {
                    entry.listIndex = itemIndex;
                    Player.skills.add(entry);
                    itemIndex = (short)(itemIndex + 1);
                }
                ++index;
            }
            // The list is replaced by the shop-ordered result before the new-skill scan and the
            // skill update.
            Player.skills = Equipment.buildShopList(Player.skills);
            ActionSender.getInstance().sendList((byte)0, (byte)0, null);
            Player.hasNewSkill = false;
            index = 0;
            while (index < Player.skills.size()) {
                SkillInfo skillInfo;
                // An entry counts as new when it is unlearned (level -1) and is either outside
                // categories 3 and 6, or the cart level is below the unlock level. An unlearned
                // category-3 skill at or above the unlock level does not count.
                if ((skillInfo = (SkillInfo)Player.skills.get(index)).learnedLevel == -1 && (skillInfo.category != 3 && skillInfo.category != 6 || Cart.level < Player.unlockLevel)) {
                    Player.hasNewSkill = true;
                    break;
                }
                ++index;
            }
            Player.updateSkills();
            return;
        }
        catch (Exception exception) {
            Exception exception2 = exception;
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Returns null only if the constructor's reads fail; a failure in any later read returns the
     * partly filled object.
     */
    private static SkillInfo readItemBasic(Packet packet) {
        SkillInfo skillInfo = null;
        try {
            // Java evaluates arguments left to right, so the order of the reads is the order of
            // the fields on the wire.
            skillInfo = new SkillInfo(packet.stream().readShort(), packet.stream().readShort(), packet.stream().readShort(), packet.stream().readByte(), packet.stream().readByte(), packet.stream().readUTF(), packet.stream().readShort(), packet.stream().readShort(), (short)0);
            skillInfo.setDetails(packet.stream().readByte(), packet.stream().readShort(), packet.stream().readInt(), packet.stream().readShort(), packet.stream().readInt(), packet.stream().readByte(), packet.stream().readUTF(), packet.stream().readByte(), packet.stream().readShort(), packet.stream().readByte());
            // Effects are cleared first so only this packet's byte/short pairs are kept.
            skillInfo.effects.clear();
            byte count = packet.stream().readByte();
            int index = 0;
            while (index < count) {
                Message message = new Message(packet.stream().readByte(), packet.stream().readShort());
                skillInfo.effects.add(message);
                ++index;
            }
            skillInfo.bonusCount = packet.stream().readByte();
            // A positive bonus count is followed by two shorts that are read only to stay aligned.
            if (skillInfo.bonusCount > 0) {
                packet.stream().readShort();
                packet.stream().readShort();
            }
            skillInfo.minLevel = packet.stream().readByte();
            skillInfo.maxLevel = packet.stream().readByte();
            return skillInfo;
        }
        catch (Exception exception) {
            Exception exception2 = exception;
            exception.printStackTrace();
            return skillInfo;
        }
    }

    /**
     * Spawns a category-1 monster while the scene is active. An older actor with the same id is
     * marked removed before the new one is created.
     */
    public static void onCharUpdate(Packet packet) {
        try {
            Level levelInfo;
            Actor actor;
            Actor previous;
            if (!GameScene.isActive) {
                return;
            }
            short actorId = packet.stream().readShort();
            short monsterKind = packet.stream().readShort();
            if ((previous = Actor.findActor((int) actorId, (byte)1)) != null) {
                previous.removed = true;
            }
            // The next two shorts go to Monster.create; if it returns null, the rest of the packet
            // is ignored.
            if ((actor = Monster.create(actorId, packet.stream().readShort(), packet.stream().readShort(), monsterKind)) == null) {
                return;
            }
            actor.level = packet.stream().readShort();
            actor.hp = packet.stream().readInt();
            actor.maxHp = packet.stream().readInt();
            short levelValue = packet.stream().readShort();
            // The level value is wrapped with -1 as the first Level argument.
            actor.levelInfo = levelInfo = new Level((short)-1, levelValue);
            actor.clanId = packet.stream().readShort();
            actor.monsterType = (byte)packet.stream().readByte();
            actor.infoLoaded = true;
            if (packet.stream().available() > 0) {
                actor.rank = (byte)packet.stream().readByte();
                // A positive rank is added to the name, so rank 3 gives the name, then the prefix,
                // then "3".
                if (actor.rank > 0) {
                    actor.name = new StringBuffer(String.valueOf(actor.name)).append(Strings.rankPrefix).append(actor.rank).toString();
                    actor.refreshName();
                }
            }
            GameScreen.addPlayer(actor);
            // Effect 32 follows the actor only when it has a spawn effect.
            if (actor.spawnEffect > 0) {
                GameScreen.addTargetEffect((short)32, 0, actor.x, actor.y, actor.id, actor.effectColor, (byte)actor.facing, null);
            }
            // A killable monster that arrives with hp at or below zero starts dead with a death
            // time of 0.
            if (actor.isKillable() && actor.hp <= 0) {
                actor.dead = true;
                actor.deathTime = 0L;
            }
            return;
        }
        catch (Exception exception) {
            Exception exception2 = exception;
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Queues a packet with kind 1 for later processing, and drops it when the scene is not active.
     */
    public static void enqueueMessage(Packet packet) {
        try {
            if (!GameScene.isActive) {
                return;
            }
            // In lite mode the queue is kept short
            if (Game.liteMode && GameScreen.packetQueue.size() > 20) {
                // Removes the entry at index 1, so the first entry stays. With 21 queued, one is
                // removed and one added, which leaves the size at 21.
                GameScreen.packetQueue.removeAt(1);
            }
            packet.kind = 1;
            GameScreen.packetQueue.add(packet);
            return;
        }
        catch (Exception exception) {
            Exception exception2 = exception;
            exception.printStackTrace();
            return;
        }
    }

}
