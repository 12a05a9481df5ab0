package game5;

/** An entry of Player2.vecMaxLevelAttri (message 49): quest id, name, progress and the goal. */
public final class QuestEntry {
    public short id;
    public String name;
    public short progress;
    public short required;

    /**
     * Values are kept as given. Nothing here checks progress against required.
     */
    public QuestEntry(short id, String name, short progress, short required) {
        this.id = id;
        this.name = name;
        this.progress = progress;
        this.required = required;
    }
}
