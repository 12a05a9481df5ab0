package game5;

/**
 * The settings tab of the character tabs (only without pointer events): the canvas's menu
 * entries, one per row; up and down pick a row, the centre key runs it.
 */
public final class SettingsTab extends TabPanel {
    public ObjectList2 items;
    public int selected;

    public SettingsTab(String title, ObjectList2 items) {
        this.text = title;
        // Icon 5 selects frames 205 and 235 in drawPartyList.
        this.iconIndex = 5;
        this.items = items;
    }

    /** The rows are the canvas's menu as it stands when the tab is entered (party and clan rows come and go). */
    public void reset() {
        super.reset();
        this.items = GameScreen.gameScreen.buildMainMenu();
        this.selected = 0;
    }

    public void handleInput() {
        // The held slot is released on use, so holding up or down moves one row per press.
        if (GameScreen.isSkillSlotHeld(1) && this.selected > 0) {
            GameScreen.releaseSkillSlot(1);
            this.selected--;
        } else if (GameScreen.isSkillSlotHeld(3) && this.selected < this.items.size() - 1) {
            GameScreen.releaseSkillSlot(3);
            this.selected++;
        } else if (GameScreen.keyPressed[5] && this.selected < this.items.size()) {
            // Pressed keys are cleared before the entry runs, so the entry does not see the same
            // press.
            GameScreen.clearPressedKeys();
            ((MenuItem) this.items.get(this.selected)).activate();
        }
        super.handleInput();
    }

    public void paint(Painter g) {
        int rowHeight = GameScreen.lineHeight + 6;
        int rows = this.innerHeight / rowHeight;
        // Scrolls so the selected row is the last visible one: with 5 rows and row 7 selected,
        // drawing starts at row 3.
        int first = this.selected >= rows ? this.selected - rows + 1 : 0;
        for (int i = first; i < this.items.size() && i < first + rows; i++) {
            int y = this.contentY + (i - first) * rowHeight;
            if (i == this.selected) {
                this.drawHighlight(g, this.labelX - 4, y - 2, this.innerWidth, rowHeight);
            }
            MenuItem item = (MenuItem) this.items.get(i);
            View.drawText(g, item.label, this.labelX, y, 0);
        }
        super.paint(g);
    }
}
