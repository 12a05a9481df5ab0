package game5;

public class ItemInfo {
    public short effectId;
    public short skillId;
    public short cooldownId;
    public short animation;
    public int mode;
    public int kind;
    public int subtype;
    public int chainType;
    public int layer;
    public int level;
    public int range;
    public int damage;
    public int mpCost;
    public int cost;
    public int delay;
    public int speed;
    public int x;
    public int y;
    public int targetX;
    public int targetY;
    public boolean instant;
    // A quick-slot command made from a learned skill item (message -28): its bag slot and icon.
    public int slot;
    public short iconId;
    public ObjectList2 effects = new ObjectList2();
    // The points (Projectile) of a cast on places rather than units (message 27); null otherwise.
    public ObjectList2 points;

    public ItemInfo(short effectId, short skillId) {
        this.effectId = effectId;
        this.skillId = skillId;
    }

    public final void addEffect(byte type, short id, short value) {
        // Each effect is stored as a short triple {type, id, value}; the byte type widens to
        // short.
        this.effects.add(new short[] { type, id, value });
    }

    /** A cast on places: its x, y, the points it hits and its mode (0 or 2). */
    public final void setArgs(short x, short y, ObjectList2 points, byte mode) {
        this.x = x;
        this.y = y;
        this.points = points;
        this.mode = mode;
    }

    /**
     * Only the effect list is emptied; the points, coordinates and slot fields keep their values.
     */
    public final void start() {
        this.effects.clear();
    }
}
