package game5;

/**
 * One part block of message -82: a fixed number of entries, stored in CharPartTable.blocks under
 * the block code. The entry array is sized by the count byte that precedes the entries.
 */
public final class InventoryBlock {
    public InventoryEntry[] entries;

    public InventoryBlock(int count) {
        // Every slot starts null. A negative count throws when the array is made.
        this.entries = new InventoryEntry[count];
    }
}
