/*
 * Plain public-field holder in which each constructor fills only its own fields and leaves the
 * rest at zero or null, so readers must know which form they hold.
 */
package game6;

/** Item entry: type and count, optional subtype, or a label with two group bytes. */
public final class ItemSpec {
    public byte type;
    public byte groupA;
    public byte groupB;
    public int count;
    /**
     * Stays -1 unless the type, count and subtype constructor supplies a value.
     */
    public byte subtype = -1;
    public String label;

    public ItemSpec(byte type, int count) {
        this.type = type;
        this.count = count;
    }

    public ItemSpec(byte type, int count, byte subtype) {
        this.type = type;
        this.count = count;
        this.subtype = subtype;
    }

    public ItemSpec(String label, byte groupA, byte groupB) {
        this.label = label;
        this.groupA = groupA;
        this.groupB = groupB;
        this.subtype = -1;
    }

    public ItemSpec(String label, int count) {
        this.label = label;
        this.count = count;
    }
}
