/*
 * Holds one slot's type, rarity, count, level and cost, with three per-ingredient arrays.
 */
package game2;

public final class ItemSlot {

    public short typeId;
    public byte rarity;
    public int count;
    public int level;
    public int cost;
    public int[] ingredientIds;
    public int[] amounts;
    public int[] flags;

    public ItemSlot(short type, byte rarity) {
        // The arrays start empty rather than null, so their lengths can be read before any are
        // assigned.
        this.ingredientIds = new int[0];
        this.amounts = new int[0];
        this.flags = new int[0];
        this.typeId = type;
        this.rarity = rarity;
    }

    public final void setStats(int count, int level, int cost) {
        this.count = count;
        this.level = level;
        this.cost = cost;
    }
}
