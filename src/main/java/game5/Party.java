package game5;

/**
 * Party state from message -85: the selected member index (sub-type 5) and the last status
 * sub-type the server reported. Created on the first such message.
 */
public final class Party {
    public static Party instance;

    /**
     * -1 means no member has been selected yet.
     */
    public int selected = -1;
    public byte status;

    public final void select(int index) {
        this.selected = index;
    }

    public final void update(byte subtype) {
        this.status = subtype;
    }
}
