package game5;

/**
 * The quest progress window of message 49 (mode 2): one row per entry of Player2.vecMaxLevelAttri,
 * the quest name and its progress towards the goal.
 */
public final class QuestDialog extends BaseWindow {
    /**
     * One window is shared, made on first use by getInstance.
     */
    private static QuestDialog instance;

    private QuestDialog() {
        super((byte)0, new ObjectList2(), Strings.questTitle, 180, 180);
    }

    public static QuestDialog getInstance() {
        if (instance == null) {
            instance = new QuestDialog();
        }
        return instance;
    }

    /** Rebuilds the rows from the quest list message 49 keeps in Player2.vecMaxLevelAttri. */
    public final void reset() {
        this.items.clear();
        if (Player2.vecMaxLevelAttri != null) {
            for (int i = 0; i < Player2.vecMaxLevelAttri.size(); i++) {
                QuestEntry quest = (QuestEntry)Player2.vecMaxLevelAttri.get(i);
                InventoryItem row = new InventoryItem(quest.id);
                row.name = quest.name;
                // Progress shows as "done/goal": 3 kills of 10 read "3/10".
                row.description = quest.progress + "/" + quest.required;
                this.items.add(row);
            }
        }
        // The first row is selected again because the new list may be shorter than the old one.
        this.selectedIndex = 0;
        this.refreshSelection();
    }

    public final void paintItem(Painter g, InventoryItem row, int x, int y, int index, int width) {
        View.drawLabel(g, row.name, x, y, 0, (byte)0, (byte)7);
        Fonts.small.drawString(g, row.description, x + this.padding, y + 17, 0);
    }
}
