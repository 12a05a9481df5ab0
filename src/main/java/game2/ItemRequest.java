/*
 * Plain data holder for an item request; each constructor fills one subset of the fields.
 */
package game2;

public final class ItemRequest {
    public byte kind;
    public byte level;
    public byte flags;
    /**
     * -1 when no slot index is given; only the second constructor sets one.
     */
    public byte slotIndex = -1;
    public int amount;
    public String label;

    public ItemRequest(byte kind, int amount) {
        this.kind = kind;
        this.amount = amount;
    }

    public ItemRequest(byte kind, int amount, byte slotIndex) {
        this.kind = kind;
        this.amount = amount;
        this.slotIndex = slotIndex;
    }

    public ItemRequest(String label, byte level, byte flags) {
        this.label = label;
        this.level = level;
        this.flags = flags;
        this.slotIndex = -1;
    }

    public ItemRequest(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }
}
