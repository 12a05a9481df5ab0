/*
 * Decodes incoming server messages for a game client and writes their contents into shared, mostly
 * static game state. Each handler reads fields from the message's reader in a fixed order, so
 * every read must match the sender's layout; a thrown exception abandons the rest of that message
 * and is either printed or silently dropped. Image payloads are decoded and possibly cached. Actor
 * messages update, animate or create actors. handleServerData dispatches on a type byte to table
 * loaders, most of which copy the remaining bytes into a separate stream and also hand them to
 * DataStore.log, and queueEvent defers whole messages to GameScene.eventQueue.
 */
package game3;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Most members are static and act on process-wide state; only handleMessage, readCharInfo,
 * handleServerData and loadAiList need an instance.
 */
public final class PacketHandler extends HandlerBase
{

    public short state = 0;
    /**
     * Running position handed to each skill entry during loadAiList; reset to 0 at the start of
     * every load and advanced only for non-null entries, so accepted entries get consecutive
     * positions 0, 1, 2 and so on.
     */
    private static short index;
    private static short cachedShort;
    public static int counter;
    public static short lastId;
    public static GameImage[] items;
    public static int countdown;
    public static byte mode;

    /**
     * After a 3-byte prefix (header byte plus id short), every remaining byte is treated as one
     * image payload. The raw bytes are queued for saving before decoding, so a record is queued
     * even if GameImage.decode then throws. Only header 7 keeps the decoded image, cached under
     * the id's decimal text, e.g. id 12 becomes key "12"; any other header decodes and discards
     * it.
     */
    public final void handleMessage(Message buf)
    {
        try
        {
            byte header = buf.reader().readByte();
            short id = buf.reader().readShort();
            byte[] data = new byte[buf.reader().available()];
            buf.reader().read(data);
            if (ImageCache.isStorageEnabled())
            {
                SaveQueue.instance.add(new ImageRecord(id, data));
            }
            GameImage image = GameImage.decode(data);
            if (header == 7)
            {
                ImageCache.images.put(String.valueOf(id), new ImageEntry(image));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Fills in an actor that must already exist for this id and category; if Actor.find returns
     * null, the rest of the message is ignored. The layout branches on the player-type byte: types
     * 2 and 3 carry party and charset fields, every other type carries wearing and size, plus NPC
     * texts for category 2 and an optional extra flag. Four optional position-like shorts close
     * the message for all types.
     */
    public final void readCharInfo(Message buf)
    {
        try
        {
            short id = buf.reader().readShort();
            byte type = buf.reader().readByte();

            Actor e;
            if ((e = Actor.find(id, type)) != null)
            {
                // Kept in locals because playerType is assigned only after name is read, and clan
                // may be remapped before it reaches setMode.
                byte typePlayer = buf.reader().readByte();
                e.side = buf.reader().readByte();
                e.subType = buf.reader().readByte();
                byte clan = buf.reader().readByte();
                e.kind = buf.reader().readByte();
                e.name = buf.reader().readUTF();

                e.playerType = typePlayer;
                e.level = buf.reader().readShort();
                e.maxHp = buf.reader().readInt();

                // debug text, built but not shown
                new StringBuffer(String.valueOf(GameScene.session.name)).append("char info name=").append(e.name)
                        .append(" maxhp=").append(e.maxHp).append(" cat ").append(type).append(" typePlayer ")
                        .append(e.playerType).toString();
                e.hp = buf.reader().readInt();

                e.titleId = buf.reader().readShort();
                e.exp = buf.reader().readInt();
                e.stance = buf.reader().readByte();
                // Layer choice by player type: 1 and 2 get layer 4, 3 gets layer 2; other types
                // keep their current layer.
                if (e.playerType == 1)
                {
                    e.layer = 4;
                }
                // A non-positive hp marks the actor dead and clears its target; a living actor
                // instead has its visibility timer restarted at 0.
                if (e.hp <= 0)
                {
                    e.setTarget((Actor) null);
                    e.dead = true;
                }
                else
                {
                    e.visibleTimer = 0;
                }
                if (e.playerType == 2 || e.playerType == 3)
                {
                    // Clan value 3 is mapped to -1 before setMode, and only for player types 2 and
                    // 3.
                    if (clan == 3)
                    {
                        clan = -1;
                    }
                    e.layer = 4;
                    if (e.playerType == 3)
                    {
                        e.layer = 2;
                    }
                    e.partyId = buf.reader().readShort();
                    byte level = buf.reader().readByte();
                    short charsetId = buf.reader().readShort();
                    byte charsetIndex = buf.reader().readByte();

                    e.setState(2, 2);
                    // Replaces the side read near the top of the message, so for these types side
                    // ends up as the charset index.
                    e.side = charsetIndex;
                    e.slotShort = charsetId;
                    e.setLevel(level);
                    // In phase 4 the actor gets a Boat avatar built from its current position and
                    // rank.
                    if (GameData.phase == 4)
                    {
                        e.avatar = new Boat(e.id, e.x, e.y, 0, (byte) e.rank);
                        e.mode2 = 4;
                    }
                }
                else
                {
                    // Phase 4 puts the actor on a boat with state (4, 3) and speed 100; any other
                    // phase drops the avatar and uses state (7, 7) with speed 26.
                    if (GameData.phase == 4)
                    {
                        e.avatar = new Boat(e.id, e.x, e.y, 0, (byte) e.rank);
                        e.setState(4, 3);
                        e.speed = 100;
                        e.mode2 = 4;
                    }
                    else
                    {
                        e.avatar = null;
                        e.setState(7, 7);
                        e.speed = 26;
                    }
                    e.wearing = buf.reader().readByte();
                    // The byte must still be consumed so the fields after it line up.
                    byte size = buf.reader().readByte();

                    if (type == 2)
                    {
                        e.npcName = buf.reader().readUTF();
                        e.npcChat = buf.reader().readUTF();
                        new StringBuffer("NPC name ").append(e.npcName).append(" chat ").append(e.npcChat).toString();
                    }
                    // The extra flag is optional; when no bytes remain, extraFlag keeps whatever
                    // value it already had.
                    if (buf.reader().available() > 0) {
                        e.extraFlag = buf.reader().readByte();
                    }
                    // In phase 3 the UI entry for this id is dropped and the actor refreshed so it
                    // shows the new data.
                    if (GameData.phase == 3)
                    {
                        UiManager.instance().dropEntry(id);
                        e.refresh();
                    }
                    // Screen mode 1 renumbers all player slots, and with auto mode on, this actor
                    // becomes the target only when nothing is targeted yet.
                    if (GameScene.screenMode == 1)
                    {
                        assignSlots();
                        if (GameScene.autoFlag && GameScene.target == null)
                        {
                            GameScene.target = e;
                        }
                    }
                }
                e.visible = true;
                e.setMode(clan);
                e.updateName();

                // each of the trailing values is optional; a missing one becomes -1
                short x = -1;
                short y = -1;
                short z = -1;
                short w = -1;
                try {
                    x = buf.reader().readShort();
                } catch (Exception ex) {
                    x = -1;
                }
                // Each value is applied right after its own read, so earlier setters have already
                // run when a later read fails.
                e.setX(x);
                try {
                    y = buf.reader().readShort();
                } catch (Exception ex) {
                    y = -1;
                }
                e.setY(y);
                try {
                    z = buf.reader().readShort();
                } catch (Exception ex) {
                    z = -1;
                }
                e.setZ(z);
                try {
                    w = buf.reader().readShort();
                } catch (Exception ex) {
                    w = -1;
                }
                e.setW(w);
                new StringBuffer("char_info name = ").append(e.name).append(" bay : ").append(x).append(" ")
                        .append(y).append(" ").append(z).append(" ").append(w).toString();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Numbers players of kind 1 and kind 2 in two separate sequences, in list order; other kinds
     * keep their slot. Example: kinds [1, 2, 1, 0, 2] get slots 0, 0, 1, unchanged, 1. The
     * counters are bytes, so they wrap after 127.
     */
    private static void assignSlots()
    {
        byte p = 0;
        byte m = 0;
        for (int i = 0; i < GameScene.players.size(); i++)
        {
            Actor e = (Actor) GameScene.players.get(i);
            if (e.kind == 1)
            {
                e.slotIndex = p++;
                continue;
            }
            if (e.kind == 2)
            {
                e.slotIndex = m++;
            }
        }
    }

    /**
     * Animates a reaction for a category-0 actor. A message holding only the id, one naming the
     * local session's own id, an unknown actor, or one already busy is ignored. Setting busy drops
     * any further action for the same actor while the flag stays set. In low graphics mode only a
     * sprite is added and the action byte is not used.
     */
    public static void handleMonsterAction(Message buf)
    {
        try
        {
            short targetId = buf.reader().readShort();
            if (buf.reader().available() == 0)
            {
                return;
            }
            byte action = buf.reader().readByte();
            if (targetId == GameScene.session.id)
            {
                return;
            }
            Actor e;
            if ((e = Actor.find(targetId, (byte) 0)) == null || e.busy)
            {
                return;
            }
            e.busy = true;
            if (GameCanvas.lowGraphics)
            {
                GameScene.addSprite(targetId, (byte) 0);
                return;
            }
            switch (action)
            {
                // Action 1 sets a short cooldown; effect 31 appears only while auto drive is on.
                case 1: 
                {
                    e.cooldown = 8;
                    if (GameScene.autoDrive)
                    {
                        GameScene.addEffect((short) 31, 0, e.x, e.y, (byte) e.rank, null);
                    }
                    return;
                }
                // Action 2 near either map edge sends the actor toward that edge instead of
                // showing an effect. Example with width 1000: x 50 gives targetX 0, x 950 gives
                // targetX 1000, x 500 shows effect 80 half the actor's height above its position.
                case 2:
                {
                    if (e.x < 100)
                    {
                        e.cooldown = 10;
                        e.targetX = 0;
                    }
                    else if (e.x > (GameCanvas.currentMap.width - 100))
                    {
                        e.cooldown = 10;
                        e.targetX = GameCanvas.currentMap.width;
                    }
                    else
                    {
                        GameScene.addEffect((short) 80, 0, e.x, e.y - (e.height / 2), (byte) e.rank, null);
                    }
                    return;
                }
                case 3:
                {
                    // For types other than 2 and 3, a boat with the same id is looked up. The
                    // first upgradeTable row whose column 0 equals the current map id supplies the
                    // frame (column 2 minus one) and column 4, and the method returns. A boat with
                    // no matching row, or no boat at all, falls through to effect 80.
                    if (e.playerType == 2 || e.playerType == 3)
                    {
                        e.cooldown = 80;
                    }
                    else
                    {
                        for (int i = 0; i < GameScene.boats.size(); i++)
                        {
                            Actor b = (Boat) GameScene.boats.get(i);
                            if (b.id == e.id)
                            {
                                for (int j = 0; j < GameData.upgradeTable.length; j++)
                                {
                                    if (GameData.upgradeTable[j][0] == GameCanvas.currentMap.currentId)
                                    {
                                        e.cooldown = 80;
                                        e.setFrame((byte) (GameData.upgradeTable[j][2] - 1), b.x, GameData.upgradeTable[j][4]);
                                        return;
                                    }
                                }
                                break;
                            }
                        }
                        GameScene.addEffect((short) 80, 0, e.x, e.y - (e.height / 2), (byte) e.rank, null);
                    }
                    return;
                }
                // Any action value other than 1, 2 or 3 shows effect 80.
                default:
                {
                    GameScene.addEffect((short) 80, 0, e.x, e.y - (e.height / 2), (byte) e.rank, null);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * The first byte picks the data set. Type values without a case, such as 14, 16, 20 and 24,
     * consume nothing further and change nothing. Exceptions that reach the outer catch are
     * dropped without any output.
     */
    public final void handleServerData(Message buf)
    {
        try
        {
            byte type = buf.reader().readByte();
            switch (type)
            {
                // Blob cases copy every remaining byte, parse them from a separate stream and also
                // pass the same bytes to DataStore.log under a fixed name. Here a failure is
                // printed; in cases 6, 7, 9 and 12 it is silently dropped.
                case 2:
                {
                    try {
                        byte[] data = new byte[buf.reader().available()];
                        buf.reader().read(data);
                        ByteArrayInputStream bais = new ByteArrayInputStream(data);
                        DataInputStream dis = new DataInputStream(bais);
                        Item.loadDefs(dis, true);
                        DataStore.log(data, "dataAttri");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return;
                }
                case 3:
                {
                    loadAiList(buf);
                    return;
                }
                case 4:
                {
                    // The length is a signed byte, so at most 127 entries; a negative length
                    // throws before the assignment, leaving the previous table in place.
                    GameData.byteTable = new byte[buf.reader().readByte()];
                    for (int i = 0; i < GameData.byteTable.length; i++)
                    {
                        GameData.byteTable[i] = buf.reader().readByte();
                    }
                    return;
                }
                case 5:
                {
                    loadCharPart(buf);
                    return;
                }
                case 6:
                {
                    try {
                        byte[] data = new byte[buf.reader().available()];
                        buf.reader().read(data);
                        ByteArrayInputStream bais = new ByteArrayInputStream(data);
                        DataInputStream dis = new DataInputStream(bais);
                        GameData.loadNameMap(dis, true);
                        DataStore.log(data, "dataNameMap");
                    } catch (Exception ex) {
                    }
                    return;
                }
                case 7:
                {
                    try {
                        byte[] data = new byte[buf.reader().available()];
                        buf.reader().read(data);
                        ByteArrayInputStream bais = new ByteArrayInputStream(data);
                        DataInputStream dis = new DataInputStream(bais);
                        QuestData.load(dis, true);
                        DataStore.log(data, "dataNamePotionquest");
                    } catch (Exception ex) {
                    }
                    return;
                }
                case 8:
                {
                    // Three shorts in fixed order: price per unit, maximum price, unit multiplier.
                    EventConfig.pricePerUnit = buf.reader().readShort();
                    EventConfig.maxPrice = buf.reader().readShort();
                    EventConfig.unitMultiplier = buf.reader().readShort();
                    return;
                }
                case 9:
                {
                    try {
                        byte[] data = new byte[buf.reader().available()];
                        buf.reader().read(data);
                        ByteArrayInputStream bais = new ByteArrayInputStream(data);
                        DataInputStream dis = new DataInputStream(bais);
                        GameData.loadItemMap(dis, true);
                        DataStore.log(data, "dataItemMap");

                    } catch (Exception ex) {
                    }

                    return;
                }
                case 10:
                {
                    GameData.shortTable = new short[buf.reader().readByte()];
                    for (int i = 0; i < GameData.shortTable.length; i++)
                    {
                        GameData.shortTable[i] = buf.reader().readShort();
                    }
                    return;
                }
                case 11:
                {
                    byte count = buf.reader().readByte();
                    for (int i = 0; i < count; i++)
                    {
                        // Java evaluates constructor arguments left to right, so the reads happen
                        // in parameter order. Entries are keyed by itemId text, so a repeated id
                        // replaces the earlier entry.
                        Item e = new SlotItem(buf.reader().readByte(), buf.reader().readUTF(), buf.reader().readByte(), buf.reader().readByte(), buf.reader().readInt(), buf.reader().readShort(), buf.reader().readByte());
                        Item.itemSlots.put(String.valueOf(e.itemId), e);
                    }
                    // Set only after every entry has been read; a failed read leaves it unchanged.
                    UiManager.charReady = true;
                    return;
                }
                case 12:
                {
                    try {
                        byte[] data = new byte[buf.reader().available()];
                        buf.reader().read(data);
                        ByteArrayInputStream bais = new ByteArrayInputStream(data);
                        DataInputStream dis = new DataInputStream(bais);
                        UpgradeData.load(dis, true);
                        DataStore.log(data, "dataUpgradeSave");

                    } catch (Exception ex) {
                    }
                    return;
                }
                case 13:
                {
                    // Every row is exactly 6 shorts; handleMonsterAction reads columns 0, 2 and 4.
                    GameData.upgradeTable = new short[buf.reader().readByte()][];
                    for (int i = 0; i < GameData.upgradeTable.length; i++)
                    {
                        GameData.upgradeTable[i] = new short[6];
                        for (int j = 0; j < GameData.upgradeTable[i].length; j++)
                        {
                            GameData.upgradeTable[i][j] = buf.reader().readShort();
                        }
                    }
                    return;
                }

                case 15:
                {
                    try {
                        byte[] data = new byte[buf.reader().available()];
                        buf.reader().read(data);
                        ByteArrayInputStream bais = new ByteArrayInputStream(data);
                        DataInputStream dis = new DataInputStream(bais);
                        MonsterData.load(dis, true);
                        DataStore.log(data, "dataMon");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    return;
                }
                case 17:
                {
                    long gameTime = buf.reader().readLong();
                    // Stores server time minus the local tick time; e.g. server 10000 and
                    // lastTickMillis 9400 store 600.
                    GameCanvas.lastFrameMillis = gameTime - GameCanvas.lastTickMillis;
                    return;
                }
                case 18:
                {
                    // Types 18 and 25 share one loader; the id passed in picks the log name.
                    loadPotionData(buf, (byte) 8);
                    return;
                }
                case 19:
                {
                    // Two length-prefixed short arrays follow back to back, levels first and then
                    // costs.
                    UpgradeConfig.levels = new short[buf.reader().readByte()];
                    for (int i = 0; i < UpgradeConfig.levels.length; i++)
                    {
                        UpgradeConfig.levels[i] = buf.reader().readShort();
                    }
                    UpgradeConfig.upgradeCosts = new short[buf.reader().readByte()];
                    for (int i = 0; i < UpgradeConfig.upgradeCosts.length; i++)
                    {
                        UpgradeConfig.upgradeCosts[i] = buf.reader().readShort();
                    }
                    return;
                }
                case 21:
                {
                    // Zero selects map phase 0 and anything else phase 12; MapState is reset in
                    // both cases before the refresh.
                    byte inSea = buf.reader().readByte();
                    if (inSea == 0)
                    {
                        GameScene.mapPhase = 0;
                        MapState.reset();
                    }
                    else
                    {
                        GameScene.mapPhase = 12;
                        MapState.reset();
                    }
                    MapState.refresh();
                    return;
                }
                case 22:
                {
                    // 1 sets flagB, 0 clears autoDrive, 2 sets flagD; other values are ignored and
                    // no flag is ever reset here.
                    byte flagType = buf.reader().readByte();
                    if (flagType == 1) {
                        GameScene.flagB = true;
                    }
                    else if (flagType == 0) {
                        GameScene.autoDrive = false;
                    }
                    else if (flagType == 2) {
                        GameScene.flagD = true;
                    }
                    return;
                }
                case 23:
                {
                    loadCharPart(buf);
                    return;
                }
                case 25:
                {
                    loadPotionData(buf, (byte) 4);
                    return;
                }
                case 26:
                {
                    // Marked loaded before any name is read, so it stays true even if a read
                    // fails. Names are keyed by position, "0", "1" and so on.
                    UiManager.namesLoaded = true;
                    byte count = buf.reader().readByte();
                    for (int i = 0; i < count; i++)
                    {
                        String name = buf.reader().readUTF();
                        Item.nameCache.put(String.valueOf(i), name);
                    }
                    return;
                }
                case 27:
                {
                    // Only the value 1 turns flagO on; any other value turns it off.
                    byte active = buf.reader().readByte();
                    if (active == 1)
                    {
                        GameScene.flagO = true;
                    }
                    else
                    {
                        GameScene.flagO = false;
                    }
                    return;
                }
                case 28:
                {
                    // Types 28 and 29 take the same path.
                    loadPotionTable(buf, (byte) 4);
                    return;
                }
                case 29:
                {
                    loadPotionTable(buf, (byte) 4);
                    return;
                }
                case 30:
                {
                    // Replaces the whole name list with a length-prefixed list of UTF strings.
                    Texts.nameList = new String[buf.reader().readByte()];
                    for (int i = 0; i < Texts.nameList.length; i++)
                    {
                        Texts.nameList[i] = buf.reader().readUTF();
                    }
                    return;
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Shared by types 5 and 23; failures are silently dropped.
     */
    private static void loadCharPart(Message buf)
    {
        try
        {
            byte[] data = new byte[buf.reader().available()];
            buf.reader().read(data);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            CharPartData.load(dis, 1);
            DataStore.log(data, "dataCharPart");
            return;
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Id 4 logs the bytes as dataPotion and id 8 as dataPotionClan; any other id is parsed but not
     * logged.
     */
    private static void loadPotionData(Message buf, byte idDataPotion)
    {
        try
        {
            byte[] data = new byte[buf.reader().available()];
            buf.reader().read(data);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            PotionData.loadItems(dis, true, idDataPotion);
            if (idDataPotion == 4) {
                DataStore.log(data, "dataPotion");

            }
            if (idDataPotion == 8) {
                DataStore.log(data, "dataPotionClan");

            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Parses with potion id 4 and logs under dataPotion, the same result as loadPotionData with id
     * 4.
     */
    private static void loadPotionTable(Message buf, byte idDataPotion)
    {
        try {
            byte[] data = new byte[buf.reader().available()];
            buf.reader().read(data);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            PotionData.loadItems(dis, true, (byte) 4);
            DataStore.log(data, "dataPotion");

        } catch (Exception ex) {
        }
    }

    /**
     * Rebuilds the skill list from scratch: entries readAi returns as non-null get consecutive
     * slotOrder values before the list is sorted. After the panel is shown, isOpen starts false
     * and becomes true if any entry qualifies, then the inventory is refreshed.
     */
    private void loadAiList(Message buf)
    {
        try
        {
            index = 0;

            ShopScreen.skillList.clear();
            byte count = buf.reader().readByte();
            for (int i = 0; i < count; i++)
            {
                Item ai = readAi(buf);
                if (ai != null)
                {
                    ai.slotOrder = index;
                    ShopScreen.skillList.add((ai));
                    index++;
                }
            }
            ShopScreen.skillList = Item.sortItems(ShopScreen.skillList);

            UiManager.instance().showPanel((byte) 0, (byte) 0, null);
            ShopScreen.isOpen = false;

            for (int i = 0; i < ShopScreen.skillList.size(); i++) {
                // The cast holds because every list entry was produced by readAi.
                GearItem ai = (GearItem) ShopScreen.skillList.get(i);

                // An entry in state -1 qualifies if its type is neither 3 nor 6, or if the player
                // level is below buyMode. Example: type 3 with level 5 and buyMode 10 qualifies;
                // the same entry at level 12 does not.
                if (ai.state == -1 && ((ai.type != 3 && ai.type != 6) || PlayerStats.level < ShopScreen.buyMode)) {
                    ShopScreen.isOpen = true;
                    break;
                }
            }
            ShopScreen.refreshInventory();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null if a constructor field fails to read. If a later read fails, the partly filled
     * object is still returned after the trace is printed.
     */
    private static GearItem readAi(Message buf)
    {
        GearItem ai = null;
        try
        {
            // Arguments are read left to right, so the stream order is the parameter order; the
            // ninth value is fixed at 0 rather than read.
            ai = new GearItem(buf.reader().readShort(),
                    buf.reader().readShort(), buf.reader().readShort(),
                    buf.reader().readByte(), buf.reader().readByte(),
                    buf.reader().readUTF(),
                    buf.reader().readShort(), buf.reader().readShort(),
                    (short) 0);
            ai.setDetails(
                    buf.reader().readByte(),
                    buf.reader().readShort(), buf.reader().readInt(),
                    buf.reader().readShort(), buf.reader().readInt(),
                    buf.reader().readByte(),
                    buf.reader().readUTF(), buf.reader().readByte(),
                    buf.reader().readShort(), buf.reader().readByte()
            );
            // Cleared first so the attribute list holds only the count-prefixed pairs from this
            // message.
            ai.vecAtt.clear();
            byte num = buf.reader().readByte();

            for (int i = 0; i < num; i++) {
                Attribute g = new Attribute(buf.reader().readByte(), buf.reader().readShort());
                ai.vecAtt.add((g));
            }

            ai.grade = buf.reader().readByte();
            // A positive grade is followed by two shorts that must be consumed to reach the bonus
            // slot byte.
            if (ai.grade > 0) {
                buf.reader().readShort();
                buf.reader().readShort();
            }

            ai.bonusSlot = buf.reader().readByte();
            ai.socketCount = buf.reader().readByte();
            return ai;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return ai;
    }

    /**
     * Ignored until GameState.ready. An existing category-1 actor with the same id is marked busy,
     * then a fresh actor is built by ActorFactory; if that returns null, the remaining fields are
     * left unread. A title byte is optional, and a positive title is appended to the name after
     * the separator.
     */
    public static void handleCharSpawn(Message buf)
    {
        try
        {
            if (!GameState.ready) {
                return;
            }
            short charId = buf.reader().readShort();
            short icon = buf.reader().readShort();
            Actor e = Actor.find(charId, (byte) 1);
            if (e != null) {
                e.busy = true;
            }
            short x = buf.reader().readShort();
            short y = buf.reader().readShort();
            if ((e = ActorFactory.create(charId, x, y, icon)) == null) {
                return;
            }
            e.level = buf.reader().readShort();
            e.hp = buf.reader().readInt();
            e.maxHp = buf.reader().readInt();
            short command = buf.reader().readShort();
            e.command = new Command((short) -1, command);
            e.target = buf.reader().readShort();
            e.facing = buf.reader().readByte();
            e.visible = true;
            if (buf.reader().available() > 0) {
                e.titleId = buf.reader().readByte();
                if (e.titleId > 0) {
                    e.name = new StringBuffer(String.valueOf(e.name)).append(Texts.nameSuffixSeparator).append(e.titleId).toString();
                    e.updateName();
                }
            }
            GameScene.addActor(e);
            // A positive drop count adds effect 32 using the actor's drop position and side.
            if (e.dropCount > 0) {
                GameScene.addDropEffect((short) 32, 0, e.x, e.y, e.id, e.dropX, (byte) e.dropSide, null);
            }
            // Continues only when isDead() is true and hp is not positive; the actor is then
            // marked dead with a death time of 0.
            if (!e.isDead() || e.hp > 0) {
                return;
            }
            e.dead = true;
            e.deadTime = 0L;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dropped until GameState.ready. Otherwise the message is tagged with mode 1 and appended to
     * the event queue.
     */
    public static void queueEvent(Message buf) {
        try {
            if (!GameState.ready) {
                return;
            }
            // in low graphics mode the queue is kept short
            if (GameCanvas.lowGraphics) {
                // With more than 20 entries, the entry at index 1 is removed, keeping the head;
                // one removal per call lets the queue settle at 21 entries, e.g. 21 becomes 20 and
                // then 21 after the add.
                int num = GameScene.eventQueue.size();
                if (num > 20) {
                    GameScene.eventQueue.remove(1);
                }
            }
            buf.mode = 1;
            GameScene.eventQueue.add(buf);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
