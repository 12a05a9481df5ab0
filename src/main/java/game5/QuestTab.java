package game5;

/**
 * The quest tab of the character tabs: the player's quests (Player2.vecQuest) with the
 * objectives of the picked one. visible marks the tab while a quest has news for the player.
 */
public final class QuestTab extends TabPanel {
    public static boolean visible;
    public int selected;

    public QuestTab(String title) {
        this.text = title;
        this.iconIndex = 4;
    }

    public void onShow() {
        // Opening the tab clears its news mark.
        visible = false;
    }

    public void reset() {
        super.reset();
        this.selected = 0;
    }

    public void handleInput() {
        // Slot 1 moves up and slot 3 moves down. The bounds keep selected within 0..count-1 for
        // keys pressed here.
        int count = Player2.vecQuest.size();
        if (GameScreen.isSkillSlotHeld(1) && this.selected > 0) {
            GameScreen.releaseSkillSlot(1);
            this.selected--;
        } else if (GameScreen.isSkillSlotHeld(3) && this.selected < count - 1) {
            GameScreen.releaseSkillSlot(3);
            this.selected++;
        }
        super.handleInput();
    }

    public void paint(Painter g) {
        int x = this.labelX;
        int y = this.contentY;
        int count = Player2.vecQuest.size();
        // With no quests only the empty text is drawn, and the method returns before any get(0).
        if (count == 0) {
            View.drawText(g, Strings.emptyListText, x + this.innerWidth / 2 - 10, y, 2);
            super.paint(g);
            return;
        }
        for (int i = 0; i < count; i++) {
            Quest quest = (Quest) Player2.vecQuest.get(i);
            // The highlight is drawn only when selected is within the list.
            if (i == this.selected) {
                this.drawHighlight(g, x - 4, y - 2, this.innerWidth, GameScreen.lineHeight + 4);
            }
            View.drawText(g, quest.title, x, y, 0);
            y += GameScreen.lineHeight + 4;
        }
        // The picked quest's objectives, one progress line each.
        Quest quest = (Quest) Player2.vecQuest.get(this.selected < count ? this.selected : 0);
        y += 4;
        for (int k = 0; k < quest.objectives.size(); k++) {
            QuestObjective objective = (QuestObjective) quest.objectives.get(k);
            View.drawText(g, objective.label + ": " + objective.progress + "/" + objective.required, x + 6, y, 0);
            y += GameScreen.lineHeight;
        }
        super.paint(g);
    }
}
