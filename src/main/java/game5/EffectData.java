package game3;

/**
 * Plain data for one effect: type, position and duration, with dirty starting false.
 */
public final class EffectData {
    public byte type;
    public short x;
    public short y;
    public short duration;
    public boolean dirty;
    
    public EffectData(final byte type, final short x, final short y, final short duration) {
        this.dirty = false;
        this.type = type;
        this.x = x;
        this.y = y;
        this.duration = duration;
    }
}
