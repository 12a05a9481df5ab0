package game5;

/** An entry of an InventoryBlock: the item id, the slot it goes to and the amount. */
public final class InventoryEntry {
    public short itemId;
    /**
     * Both are bytes, so slot and amount each range from -128 to 127.
     */
    public byte slot;
    public byte amount;
}
