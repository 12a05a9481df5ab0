package game5;

/**
 * A drop for a monster that is not on the map yet (message -80, action 0): kept until the
 * monster appears, then applied to it with Actor.setDrop(time, itemId, itemType).
 */
public final class PendingDrop {
    public short time;
    /**
     * Compared with the id of each monster that appears. time, itemId and itemType are passed on
     * unchanged.
     */
    public short monsterId;
    public short itemId;
    public byte itemType;

    public PendingDrop(short time, short monsterId, short itemId, byte itemType) {
        this.time = time;
        this.monsterId = monsterId;
        this.itemId = itemId;
        this.itemType = itemType;
    }
}
