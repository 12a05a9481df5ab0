/*
 * Holds an item id and rarity byte plus a start position set through setPosition; the level, cost
 * and tag arrays start empty rather than null.
 */
package game3;

public final class ItemData
{

    public final void setPosition(int i, int j, int k)
    {
        startX = i;
        startY = j;
        startZ = k;
    }

    public ItemData(short i, byte myRow)
    {
        levelIds = new int[0];
        costs = new int[0];
        tags = new int[0];
        itemId = i;
        rarity = myRow;
    }

    public short itemId;
    public int levelIds[];
    public int costs[];
    public byte rarity;
    public int startX;
    public int startY;
    public int startZ;
    public int tags[];
}
