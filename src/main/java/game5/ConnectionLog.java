package game5;

/**
 * The connection log (GameScreen.detailPanel): the lines the
 * server's notices and reconnects add, the count of data messages taken in, and the load queue
 * kept when the connection was taken over.
 */
public final class ConnectionLog {
    public static ObjectList2 lines = new ObjectList2("DetailPanel.lines");
    public static int messageCount;
    public static int mode;
    public static ObjectList2 log;

    public static void addLine(String text) {
        lines.add(text);
    }

    /**
     * Puts the server's number after a line (message -41: its code after the line just added);
     * index counts back from the newest line (0).
     */
    public static void setLine(int index, short value) {
        // Index 0 is the newest line; e.g. with 5 lines, index 1 edits position 3. An index past
        // the oldest line changes nothing.
        int at = lines.size() - 1 - index;
        if (at >= 0) {
            lines.set(lines.get(at) + " " + value, at);
        }
    }
}
