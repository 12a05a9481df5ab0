package game5;

/**
 * A task line the server keeps on the HUD (message -73; Hud.currentTarget and
 * Hud.secondTarget): kinds 0, 2 and 3 bring the task's id and name, kinds 4 and 5 its id and the
 * two counts offsetX and offsetY (done and needed). Hud.paint draws it right-aligned at the top.
 */
public final class TaskTracker {
    /**
     * -1 means no task; paint draws nothing until the server gives an id of 0 or more and a name.
     */
    public short id = -1;
    public String name;
    public byte type;
    public int offsetX;
    public int offsetY;

    public final void setId(short id) {
        this.id = id;
    }

    /** The name, with the two counts for kinds 4 and 5; nothing before the server sets a task. */
    public final void paint(Painter g, int x, int y) {
        if (this.id < 0 || this.name == null) {
            return;
        }
        String line = this.name;
        // Only kinds 4 and up add the counts, e.g. name "Wood", offsetX 3, offsetY 10 gives "Wood
        // 3/10".
        if (this.type >= 4) {
            line = line + " " + this.offsetX + "/" + this.offsetY;
        }
        Fonts.small.drawString(g, line, x, y, 1);
    }
}
