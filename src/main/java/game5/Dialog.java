package game5;

/**
 * Titled list layer opened by GameScreen.createDialog: one row per BoatInfo (title, text and
 * its state), the selected row's text scrolls when it is wider than the row. entries is static
 * so a later message can update a row of the open list by index.
 */
public class Dialog extends Panel2 {
    public static ObjectList2 entries;
    public String title;
    public int selected;
    public int rowHeight;
    public int scrollTop;
    public int textScroll;
    public MenuItem closeButton;

    public final void show(String title, ObjectList2 actions) {
        this.title = title;
        // A null list is replaced by an empty one, so entries is never null after show.
        entries = actions != null ? actions : new ObjectList2();
        this.selected = 0;
        this.scrollTop = 0;
        this.textScroll = 0;
        // Each row holds two text lines plus 4 pixels; e.g. a lineHeight of 14 gives 32.
        this.rowHeight = GameScreen.lineHeight * 2 + 4;
        this.width = Screen.screenWidth - 20;
        // The width is 20 pixels narrower than the screen, but at most 260.
        if (this.width > 260) {
            this.width = 260;
        }
        int rows = entries.size();
        // An empty list is still sized for one row.
        if (rows < 1) {
            rows = 1;
        }
        // Height is the rows plus the title line plus 16; e.g. 3 rows of 32 with a lineHeight of
        // 14 give 96 + 14 + 16 = 126.
        this.height = rows * this.rowHeight + GameScreen.lineHeight + 16;
        // The height is capped so the panel keeps the panel margin on both sides and 10 pixels
        // more.
        if (this.height > Screen.screenHeight - (GameScreen.panelMargin << 1) - 10) {
            this.height = Screen.screenHeight - (GameScreen.panelMargin << 1) - 10;
        }
        this.left = Screen.halfWidth - this.width / 2;
        this.top = Screen.halfHeight - this.height / 2;
        // The close button sends command -1, which onCommand handles.
        this.closeButton = View.placeButton(new MenuItem(Strings.close, -1, this), 2);
        this.rightButton = this.closeButton;
        // On a touch UI both soft keys close the list.
        if (GameScreen.isTouchUi()) {
            this.leftButton = this.closeButton;
        }
    }

    public void onCommand(int type, int argument) {
        // Only -1 is handled; any other command is ignored.
        if (type == -1) {
            GameScreen.clearScreen();
        }
    }

    private int visibleRows() {
        // These are the rows that fit under the title strip, at least 1, so the scroll checks
        // below always have one row to keep in view.
        int rows = (this.height - GameScreen.lineHeight - 16) / this.rowHeight;
        return rows < 1 ? 1 : rows;
    }

    public void update() {
        int count = entries.size();
        // Skill slots 1 and 3 move the selection up and down, and it stops at the list's ends.
        // Each move restarts the text scroll.
        if (GameScreen.isSkillSlotHeld(1) && this.selected > 0) {
            GameScreen.releaseSkillSlot(1);
            this.selected--;
            this.textScroll = 0;
        } else if (GameScreen.isSkillSlotHeld(3) && this.selected < count - 1) {
            GameScreen.releaseSkillSlot(3);
            this.selected++;
            this.textScroll = 0;
        }
        // The list starts under the title strip; paint uses the same offset, so taps and drawn
        // rows line up.
        int listTop = this.top + GameScreen.lineHeight + 10;
        for (int i = 0; i < this.visibleRows() && this.scrollTop + i < count; i++) {
            if (GameScreen.isTouchInAlt(this.left, listTop + i * this.rowHeight, this.width, this.rowHeight)) {
                this.selected = this.scrollTop + i;
                this.textScroll = 0;
            }
        }
        // Scrolls just far enough to keep the selected row inside the visible rows.
        if (this.selected < this.scrollTop) {
            this.scrollTop = this.selected;
        } else if (this.selected >= this.scrollTop + this.visibleRows()) {
            this.scrollTop = this.selected - this.visibleRows() + 1;
        }
        BoatInfo entry;
        // The selected text slides one pixel per frame up to its overflow, then starts again.
        if (this.selected < count && (entry = (BoatInfo) entries.get(this.selected)).textWidth > 0) {
            if (++this.textScroll > entry.textWidth) {
                this.textScroll = 0;
            }
        }
        this.handleInput();
    }

    public void paint(Painter g) {
        View.drawPanel(g, this.left, this.top, this.width, this.height);
        View.drawText(g, this.title, Screen.halfWidth, this.top + 5, 2);
        int listTop = this.top + GameScreen.lineHeight + 10;
        for (int i = 0; i < this.visibleRows() && this.scrollTop + i < entries.size(); i++) {
            int index = this.scrollTop + i;
            BoatInfo entry = (BoatInfo) entries.get(index);
            int y = listTop + i * this.rowHeight;
            if (index == this.selected) {
                this.drawHighlight(g, this.left + 4, y, this.width - 8, this.rowHeight - 2);
            }
            SlotLayout icon = AssetLoader.loadIcon(entry.iconId);
            if (icon != null && icon.template != null) {
                g.drawImage(icon.template, this.left + 20, y + this.rowHeight / 2, 3);
            }
            View.drawText(g, entry.name, this.left + 40, y + 2, 0);
            // The clip keeps the scrolled text inside the row and off the last 50 pixels, where
            // the state column is drawn.
            g.setClip(this.left + 40, y, this.width - 90, this.rowHeight);
            View.drawText(g, entry.description, this.left + 40 - (index == this.selected ? this.textScroll : 0), y + 2 + GameScreen.lineHeight, 0);
            GameScreen.resetClip(g);
            // The state column: a running entry shows its count, a done one a check mark.
            if (entry.rank == BoatInfo.kindThird) {
                View.iconSheet.drawFrame(2, this.left + this.width - 20, y + this.rowHeight / 2, 0, 3, g);
            } else if (entry.rank == BoatInfo.kindSecond) {
                View.drawText(g, entry.level + "/" + entry.cost, this.left + this.width - 10, y + 2, 1);
            }
        }
        super.paint(g);
    }
}
