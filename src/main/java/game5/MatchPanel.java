package game5;

/**
 * The fight-match list layer GameScreen.createItemPopup builds: one itemHeight row per
 * ListEntry. A row of kind 0 or 2 is a duel (items[0] against items[1]), kind 1 a two-against-
 * two match (items[0] and items[1] against items[2] and items[3]); selectedIndex is the side
 * that won (0 or 1), -1 while the match is open. The list scrolls by drag through scroll.
 */
public class MatchPanel extends Panel2 {
    public ObjectList2 items = new ObjectList2();
    public int x;
    public int y;
    public int itemHeight;
    public ScrollPhysics scroll;
    public MenuItem okButton;

    public void onCommand(int type, int argument) {
        // Command -1 closes the layer and clears the screen.
        if (type == -1) {
            GameScreen.setSecondaryPanel(null);
            GameScreen.clearScreen();
        }
    }

    public void update() {
        if (this.scroll != null) {
            this.scroll.updateHorizontal();
            if (GameScreen.isSkillSlotHeld(1)) {
                GameScreen.releaseSkillSlot(1);
                // Skill slots 1 and 3 scroll up and down by half a row. The slot is released so a
                // held key scrolls only once.
                this.scroll.setPosition(this.scroll.position - this.itemHeight / 2);
            } else if (GameScreen.isSkillSlotHeld(3)) {
                GameScreen.releaseSkillSlot(3);
                this.scroll.setPosition(this.scroll.position + this.itemHeight / 2);
            }
        }
        this.handleInput();
    }

    public void paint(Painter g) {
        if (this.scroll == null) {
            return;
        }
        View.drawPanel(g, this.x, this.y, this.width, this.height);
        // The clip is inset 3 pixels at each side, 5 at the top and 11 at the bottom.
        g.setClip(this.x + 3, this.y + 5, this.width - 6, this.height - 16);
        g.translate(0, -this.scroll.target);
        for (int i = 0; i < this.items.size(); i++) {
            this.paintMatch(g, (ListEntry) this.items.get(i), this.y + 5 + i * this.itemHeight);
        }
        GameScreen.resetClip(g);
        super.paint(g);
    }

    private void paintMatch(Painter g, ListEntry match, int top) {
        int centerX = this.x + this.width / 2;
        // The badge strip has one 23-pixel frame per kind of match.
        View.matchTiles.drawFrame(match.count, centerX, top + 12, 0, 3, g);
        g.drawImage(View.fightIcon, centerX, top + 46, 3);
        // A match with no names shows only its badge and the fight icon.
        if (match.items == null) {
            return;
        }
        int leftX = this.x + this.width / 4 - 8;
        int rightX = this.x + this.width * 3 / 4 + 8;
        // half is the number of players on each side, 1 for a duel or 2 for a pair. Side 1's names
        // start at index half.
        int half = match.items.length / 2;
        for (int side = 0; side < 2; side++) {
            int nameX = side == 0 ? leftX : rightX;
            for (int k = 0; k < half; k++) {
                // A lone name is moved down half a line to sit centred. With lineHeight 12, a duel
                // name goes at top + 36, and a pair's names at top + 30 and top + 44.
                int nameY = top + 30 + k * (GameScreen.lineHeight + 2) + (half == 1 ? GameScreen.lineHeight / 2 : 0);
                View.drawText(g, match.items[side * half + k], nameX, nameY, 2);
            }
            // The star marks the winning side; -1 matches neither side, so an open match has no
            // star.
            if (match.selectedIndex == side) {
                g.drawImage(View.starIcon, nameX, top + 28, 3);
            }
        }
        g.setColor(View.palette[4]);
        g.fillRect(this.x + 10, top + this.itemHeight - 2, this.width - 20, 1);
    }
}
