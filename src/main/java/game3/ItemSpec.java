/*
 * Plain data holder for an item entry, filled by kind and count (optionally with extra), by label
 * with level and subKind, or by label with count.
 */
package game3;

// 物品定义类
public final class ItemSpec {
    public byte kind;
    public byte level;
    public byte subKind;
    /**
     * Stays -1 unless the three-argument kind constructor supplies a value.
     */
    public byte extra = -1;
    public int count;
    public String label;

    public ItemSpec(byte kind, int count) {
        this.kind = kind;
        this.count = count;
    }

    public ItemSpec(byte kind, int count, byte extra) {
        this.kind = kind;
        this.count = count;
        this.extra = extra;
    }

    public ItemSpec(String label, byte level, byte subKind) {
        this.label = label;
        this.level = level;
        this.subKind = subKind;
        this.extra = -1;
    }

    public ItemSpec(String label, int count) {
        this.label = label;
        this.count = count;
    }
}
