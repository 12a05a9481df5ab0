/*
 * Plain holder for a slot's kind, column and row, an amount, and an enabled flag that starts
 * false.
 */
package game4;

public final class SlotSpec {
    public byte kind;

    public short col;

    public short row;

    public short amount;

    public boolean enabled = false;

    public SlotSpec(byte kind, short col, short row, short amount) {
        this.kind = kind;
        this.col = col;
        this.row = row;
        this.amount = amount;
    }
}
