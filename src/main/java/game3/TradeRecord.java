/*
 * Holds five byte values for one trade entry (kind, slot, count, state and flags), all set
 * together by the constructor.
 */
package game3;

public final class TradeRecord {
    public byte slot;
    public byte count;
    public byte state;
    public byte flags;
    public byte kind;

    public TradeRecord(final byte kind, final byte slot, final byte count, final byte state, final byte flags) {
        this.kind = kind;
        this.slot = slot;
        this.count = count;
        this.state = state;
        this.flags = flags;
    }
}
