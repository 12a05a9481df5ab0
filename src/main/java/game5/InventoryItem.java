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
    public short imageId;
    public int imageScale;
    public int imageAngle;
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
     * Name of a character class, e.g. type 1 gives "Fighter".
     */
    public static String typeName(byte type) {
        return Strings.classNames[type];
    }
}
