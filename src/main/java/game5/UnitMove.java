package game5;

/**
 * One unit move from the server: the unit type, its position and its id, with done starting
 * false.
 */
public final class UnitMove {
    public byte type;
    public short x;
    public short y;
    public short id;
    public boolean done;
    
    public UnitMove(final byte type, final short x, final short y, final short id) {
        // done starts false for every move; the other fields take the values passed.
        this.done = false;
        this.type = type;
        this.x = x;
        this.y = y;
        this.id = id;
    }
}
