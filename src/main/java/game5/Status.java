package game5;

public class Status {
    public short type;
    public short value;

    /**
     * Holds the pair as given; no range check is made.
     */
    public Status(short type, short value) {
        this.type = type;
        this.value = value;
    }
}
