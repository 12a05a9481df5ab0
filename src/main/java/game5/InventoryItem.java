package game5;

/**
 * One entry of a list window or list panel: an item offer with its strip of reward icons (skill),
 * a character of a roster or trade list, or a line of the message inbox. Each list fills only the
 * fields it shows.
 */
public final class InventoryItem {
    public int id;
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

    public InventoryItem(int id) {
        this.id = id;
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
            if (entry.type == type && entry.channel.compareTo(channel) == 0) {
                entry.description = text;
                entry.level = level;
                entry.count = count;
                entry.selected = true;
                return;
            }
        }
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
     * Name of a character class, e.g. type 1 gives "Fighter".
     */
    public static String typeName(byte type) {
        return Strings.classNames[type];
    }
}
