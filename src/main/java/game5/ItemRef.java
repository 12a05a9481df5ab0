/*
 * Holds the data for one item entry. Each constructor fills a different subset of fields and
 * leaves the rest at Java defaults, with flags at -1 unless a value is passed.
 */
package game5;

public final class ItemRef {

    public byte type;
    public byte category;
    public byte slot;
    public byte flags;
    public int amount;
    public String label;

    public ItemRef(String text1, byte category, byte level) {
        this.flags = -1;
        this.label = text1;
        this.category = category;
        this.slot = level;
    }

    public ItemRef(byte type, int amount) {
        this.flags = -1;
        this.type = type;
        this.amount = amount;
    }

    public ItemRef(byte kind, int amt, byte flags) {
        this.flags = -1;
        this.type = kind;
        amount = amt;
        this.flags = flags;
    }

    /**
     * The id argument is stored in amount.
     */
    public ItemRef(String label, int id) {
        this.flags = -1;
        this.label = label;
        amount = id;
    }

}
