package game5;

/**
 * One objective of a quest: type 1 kills monsters of template targetId, type 2 gathers the quest
 * item targetId; progress counts up to required. label is its text, found from the type and the
 * target when the quest message left it empty.
 */
public class QuestObjective {
    /**
     * Item names indexed by targetId. While this is empty, resolveLabel leaves a pickup's label as
     * it was.
     */
    public static String[] names = new String[0];
    public byte type;
    public short targetId;
    public int progress;
    public int required;
    public String label = "";

    public QuestObjective(byte type) {
        this.type = type;
    }

    /** Target, count so far and count asked, in the order the quest message sends them. */
    public final void addTarget(short targetId, short progress, short required) {
        this.targetId = targetId;
        this.progress = progress;
        this.required = required;
    }

    /** The monster's name for a kill, the item's name (data set 7) for a pickup. */
    public final void resolveLabel() {
        if (this.type == 1) {
            MonsterTemplate template = MonsterTemplate.find(this.targetId);
            // A template that is not found leaves the label as it was.
            if (template != null) {
                this.label = template.name;
            }
        } else if (this.targetId >= 0 && this.targetId < names.length) {
            this.label = names[this.targetId];
        }
    }
}
