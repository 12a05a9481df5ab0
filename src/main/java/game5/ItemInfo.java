package game5;

public class ItemInfo {
    public short effectId;
    public short skillId;
    public short targetId;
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
    public boolean forPlayer;
    public boolean instant;
    public ObjectList2 effects = new ObjectList2();

    public ItemInfo(short effectId, short skillId) {
        this.effectId = effectId;
        this.skillId = skillId;
    }

    public final void addEffect(byte type, short id, short value) {
        this.effects.add(new short[] { type, id, value });
    }

    public final void start() {
        this.effects.clear();
    }
}
