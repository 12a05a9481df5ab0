package game5;

public class RewardInfo {
    public short id;
    public byte kind;
    public byte status;
    public ObjectList2 objectives = new ObjectList2();

    public RewardInfo(short id) {
        this.id = id;
    }
}
