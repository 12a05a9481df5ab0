/*
 * Holds one item's id, type, level, count and weight plus three int arrays, which start empty
 * rather than null; setStats fills the three scalar stats in one call.
 */
package game6;

public final class ItemRecord {
    
    public short itemId;
    public byte itemType;
    public int level;
    public int count;
    public int[] requirements = new int[0];
    public int[] bonuses = new int[0];
    public int[] costs = new int[0];
    public int weight;
    
    public ItemRecord(short id, byte type) {
        itemId = id;
        itemType = type;
    }
    
    public final void setStats(int weight, int count, int level) {
        this.weight = weight;
        this.count = count;
        this.level = level;
    }
}
