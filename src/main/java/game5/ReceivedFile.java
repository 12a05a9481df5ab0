package game5;

/**
 * A file the server sent, kept as it arrived: image banks (message -101, keyed by the image id),
 * icons (message -100, keyed by the id) and named data blobs (message -39, keyed by the name).
 * The handler posts each one to the load queue at GameScreen.clock.
 */
public final class ReceivedFile {
    /**
     * A file made by name keeps -1 here.
     */
    public short id = -1;
    public String name;
    public byte[] data;

    public ReceivedFile(short id, byte[] data) {
        this.id = id;
        // A numbered file also gets its id as its name, so id 12 is named "12".
        this.name = String.valueOf(id);
        this.data = data;
    }

    public ReceivedFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }
}
