package game5;

/**
 * One entry of a list window or list panel: an item offer with its strip of reward icons (skill),
 * a character of a roster or trade list, or a line of the message inbox. Each list fills only the
 * fields it shows.
 */
public final class InventoryItem {
    public int id;
    /**
     * The strings default to "" rather than null, because post calls channel.compareTo on every
     * entry in the list.
     */
    public String name = "";
    public String label = "";
    public String title = "";
    public String description = "";
    public String channel = "";
    public byte type;
    public byte kind;
    public byte slot;
    public int level;
    public int count;
    public int durability;
    public int price;
    public int amount;
    public int bonus;
    public int primaryStat;
    public int secondaryStat;
    // 1 when the entry is equipped or offered; 0 when the entry may not be picked.
    public byte equipped;
    public byte enabled;
    public boolean selected;
    // Look of a character entry: head, body and legs parts and the colour.
    public short headId;
    public short bodyId;
    public short legsId;
    public short color;
    public int iconFrame;
    public byte trainState;
    public byte upgradeState;
    // The reward icons of an offer, drawn as a scrolling strip.
    public ScrollingBar skill;
    // The item shown in a detail dialog.
    public MultiLineLabel info;
    // The character a roster or trade entry stands for.
    public Actor actor;
    // The entry is the own player (a friend or ranking entry with the player's name).
    public boolean isOwnPlayer;
    // A party member's unit: its place and facing on the map and its health; a friend's hp/mp.
    public int x;
    public int y;
    public int facing;
    public int hp;
    public int maxHp;
    public int mp;
    // A friend's rank.
    public int rank;

    public InventoryItem(int id) {
        this.id = id;
    }

    /**
     * Fills a party or group member: its name, level, type and kind (1 leader).
     */
    public void set(String name, int level, byte type, byte kind) {
        this.name = name;
        this.level = level;
        this.type = type;
        this.kind = kind;
    }

    /**
     * Follows the member's unit on the map.
     */
    public void attach(int x, int y, int facing) {
        this.x = x;
        this.y = y;
        this.facing = facing;
    }

    /**
     * The member's unit was hit: its health now.
     */
    public void onDamage(int damage, int hp, int maxHp) {
        this.hp = hp;
        this.maxHp = maxHp;
    }

    /**
     * The look of a character entry (head, body and legs parts), as its portrait draws it.
     */
    public void setAppearance(short headId, short bodyId, short legsId) {
        this.headId = headId;
        this.bodyId = bodyId;
        this.legsId = legsId;
    }

    /**
     * The entry of the given id in a list, or null.
     */
    public static InventoryItem find(int id, ObjectList2 list) {
        // Linear search, and the first match wins. Every element must be an InventoryItem or the
        // cast throws.
        for (int i = 0; i < list.size(); i++) {
            InventoryItem entry = (InventoryItem) list.get(i);
            if (entry.id == id) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Puts a notice into the player's event list (the list the Icons window shows). A notice of
     * the same type and channel already there gets the new text and is marked new again, so each
     * channel keeps one notice; otherwise the notice goes to the front of the list.
     */
    public static void post(int id, byte type, String channel, String text, int level, int count) {
        InventoryItem entry;
        for (int i = 0; i < Player2.vecEvent.size(); i++) {
            entry = (InventoryItem) Player2.vecEvent.get(i);
            // Matches on type and channel only. The id is not compared, and the kept entry keeps
            // its old id.
            if (entry.type == type && entry.channel.compareTo(channel) == 0) {
                entry.description = text;
                entry.level = level;
                entry.count = count;
                // selected marks the notice as new again.
                entry.selected = true;
                return;
            }
        }
        // Only reached when no notice of this type and channel exists yet.
        entry = new InventoryItem(id);
        entry.type = type;
        entry.channel = channel;
        entry.name = channel;
        entry.description = text;
        entry.level = level;
        entry.count = count;
        entry.selected = true;
        Player2.vecEvent.addFirst(entry, 0);
    }

    /**
     * Name of a clan rank (a member's type), e.g. type 0 gives "Captain".
     */
    public static String typeName(byte type) {
        // type must be 0 to 3. Any other value, negative bytes included, throws
        // ArrayIndexOutOfBoundsException.
        return new String[] {Strings.captainRank, Strings.officer, Strings.navigator, Strings.pirateRank}[type];
    }
}
