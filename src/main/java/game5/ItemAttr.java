package game5;

public class ItemAttr {
    public byte type;
    public short targetId;
    public int progress;
    public int required;

    public ItemAttr(byte type) {
        this.type = type;
    }
}
