package game5;

/**
 * The template of a kind-7 item (material or gem) as the item data set sends it; the templates are
 * kept in Item.listCache under their item id, and the upgrade screen builds its material slots
 * from them.
 */
public final class ItemTemplate extends Item {
    // Item descriptions by text id; an empty text marks a request sent and not yet answered.
    public static Cache nameCache;

    static {
        cinitclone();
    }

    public static void cinitclone() {
        nameCache = new Cache();
    }

    public ItemTemplate(byte id, String name, byte minLevel, byte itemClass, int price, short textId, byte nameColor) {
        super((byte) 7, (short) id, (short) -1, name, (byte) 0);
        this.maxValue = minLevel;
        this.rarity = itemClass;
        this.posY = price;
        this.textId = textId;
        this.level = nameColor;
    }
}
