package game5;

/**
 * One pointer position queued while a drag is under way.
 */
public final class TouchEvent {
    public int x;
    public int y;

    /**
     * Coordinates are kept exactly as given; nothing here clamps them to the screen.
     */
    public TouchEvent(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
