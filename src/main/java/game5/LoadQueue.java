package game5;

/**
 * The load queue (GameScreen.clock): data the client still has to take in. Entries are posted
 * as they arrive; the scene setup in GameSession waits while more than 20 are pending. reset
 * drops them all when a scene opens.
 */
public final class LoadQueue {
    /**
     * The list is given a name, "Clock.pending".
     */
    private final ObjectList2 pending = new ObjectList2("Clock.pending");

    public final void post(Object entry) {
        this.pending.add(entry);
    }

    /** Entries still pending. */
    public final int count() {
        return this.pending.size();
    }

    public final void reset() {
        this.pending.clear();
    }

    /** The pending entries, oldest first. */
    public final ObjectList2 getLog() {
        // This returns the live list, so changes made through it change the queue itself.
        return this.pending;
    }
}
