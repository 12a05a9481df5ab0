/*
 * The constructor sizes the panel to the screen, copies matching skills from Player2.vecListSkill
 * into skillList, and builds a ScrollPhysics view whose range follows the row count. drawScreen
 * clips and translates the painter by the scroll target, so rows are drawn in list coordinates
 * starting at 0. The selection lives in the inherited selectedIndex; key holds in handleInput or
 * taps in handleTouch change it, and refreshSelection clamps it and loads the name into the
 * scrolling tooltip. applyMaterials copies the two bonus fields of the player's entry matching the
 * first slot onto the listed entry with the same typeId.
 */
package game5;

// Lists the player's skills of category 1 with their flat and percent bonuses
// and sends upgrade requests for the selected skill or the slotted item.
public final class SkillUpgradeScreen extends UpgradeScreen {
    public static SkillUpgradeScreen instance;

    /**
     * Filled only in the constructor, with entries whose count is at least 0 and whose category is
     * 1.
     */
    private ObjectList2 skillList = new ObjectList2("ScreenUpgradeSkillDevil.vecSkill");
    /**
     * Row pitch shared by drawing, tap hit-testing and keyboard scrolling.
     */
    private int rowHeight = 34;
    private int rowPadding = 5;
    /**
     * Replaced in the constructor by a tooltip sized to the text column, for example 145 - 34 - 10
     * = 101 pixels wide.
     */
    private TextScroller2 tooltip = new TextScroller2(0);

    public SkillUpgradeScreen() {
        this.mode = 9;
        this.title = Strings.titleText;
        this.state = 0;
        this.padding = 10;
        this.panelWidth = 290;
        this.panelHeight = 180;
        // The grid width comes from the unclamped 290x180 panel, so it stays 145 even when the
        // panel is shrunk to fit the screen below; the grid height is taken again after the clamp.
        this.gridWidth = this.panelWidth / 2;
        this.gridHeight = this.panelHeight - this.padding * 3;
        this.cellSize = 24;
        // Touch layouts use larger 28-pixel cells.
        if (GameScreen.hasPointerEvents) {
            this.cellSize = 28;
        }
        if (this.panelWidth > Screen.screenWidth) {
            this.panelWidth = Screen.screenWidth;
        }
        // Keeps a panelMargin gap above and below the panel.
        if (this.panelHeight > Screen.screenHeight - (GameScreen.panelMargin << 1)) {
            this.panelHeight = Screen.screenHeight - (GameScreen.panelMargin << 1);
        }
        // With the unclamped height this gives a grid of 180 - 30 = 150 pixels.
        this.gridHeight = this.panelHeight - this.padding * 3;
        this.panelX = Screen.halfWidth - this.panelWidth / 2;
        this.panelY = Screen.halfHeight - this.panelHeight / 2 + 5;
        this.gridX = this.panelX + 5;
        this.gridY = this.panelY + 20;
        this.labelX = this.gridX + this.gridWidth + 4;
        this.skillList.clear();
        for (int i = 0; i < Player2.vecListSkill.size(); ++i) {
            final SkillInfo s = (SkillInfo)Player2.vecListSkill.get(i);
            if (s.count >= 0 && s.category == 1) {
                this.skillList.add(s);
            }
        }
        // Scroll range of the list: 8 skills give 8 * 34 - 150 + 10 = 132, and 3 skills give a
        // negative value of -38.
        final int contentHeight = this.skillList.size() * this.rowHeight - this.gridHeight + 10;
        this.scrollView = new ScrollPhysics(this.panelX, this.panelY + 30, this.panelWidth, this.gridHeight, 0, 0, contentHeight, true);
        this.backButton = new MenuItem(Strings.backLabel, -1, this);
        this.useButton = new MenuItem(Strings.useLabel, 0, this);
        this.confirmButton = new MenuItem(Strings.confirmLabel, 1, this);
        if (GameScreen.hasPointerEvents) {
            // With pointer events the buttons are placed and added to widgets, and touch UIs also
            // bind them to the left, center and right buttons. Otherwise they go to the three soft
            // keys.
            this.confirmButton.placeAt(this.panelX + this.gridWidth + (this.panelWidth - this.padding * 3 - this.gridWidth) / 2 + this.cellSize / 2, this.panelY + this.panelHeight - MenuItem.defaultHeight / 2 - 5, null, this.confirmButton.label);
            this.backButton.placeAt(this.panelX + this.panelWidth - 15, this.panelY - 15 + 10 + 8, TabPanel.panelImageA, "");
            this.useButton = View.withIcon(this.useButton, 1);
            this.widgets.add(this.backButton);
            this.widgets.add(this.confirmButton);
            this.widgets.add(this.useButton);
            if (GameScreen.isTouchUi()) {
                this.leftButton = this.backButton;
                this.centerButton = this.useButton;
                this.rightButton = this.confirmButton;
            }
        }
        else {
            this.leftSoftKey = this.backButton;
            this.centerSoftKey = this.useButton;
            this.rightSoftKey = this.confirmButton;
        }
        // With the full 290 width, the free column is 290 - 30 - 145 = 115, so the first cell sits
        // 145 + 19 pixels right of panelX and the second one 19 << 2 = 76 pixels further right.
        final int col1X = this.panelX + this.gridWidth + (this.panelWidth - this.padding * 3 - this.gridWidth) / 6;
        final int row1Y = this.panelY + this.panelHeight / 2 - this.cellSize / 2;
        // Two cell positions mean resetSlots creates two upgrade slots.
        this.cellPositions = ArrayUtil.newGrid(2, 2);
        this.cellPositions[0][0] = col1X;
        this.cellPositions[0][1] = row1Y;
        this.cellPositions[1][0] = col1X + ((this.panelWidth - this.padding * 3 - this.gridWidth) / 6 << 2);
        this.cellPositions[1][1] = row1Y;
        this.tooltip = new TextScroller2(this.gridWidth - this.rowHeight - 10);
        this.resetSlots();
    }

    public final void resetSlots() {
        // The static slot array is sized from cellPositions, so this must run after the positions
        // are assigned; it also empties any slotted items.
        UpgradeScreen.slotItems = new Item[this.cellPositions.length];
    }

    public final void onCommand(final int triggerId, final int p2) {
        switch (triggerId) {
            case -1: {
                if (this.parent != null) {
                    this.parent.enter(this.parent.parent);
                    return;
                }
                GameScreen.gameScreen.show();
                return;
            }
            case 0: {
                // With no valid selection, nothing is sent.
                if (this.selectedIndex < 0 || this.selectedIndex >= this.skillList.size()) {
                    break;
                }
                final SkillInfo skill = (SkillInfo)this.skillList.get(this.selectedIndex);
                Network.getInstance().sendAction((byte)9, skill.typeId, (byte)104, (short)0);
                return;
            }
            case 1: {
                // An empty first slot sends nothing; otherwise the slotted item's typeId and kind
                // go with action 12.
                if (UpgradeScreen.slotItems[0] == null) {
                    break;
                }
                Network.getInstance().sendAction((byte)12, UpgradeScreen.slotItems[0].typeId, UpgradeScreen.slotItems[0].kind, (short)0);
            }
        }
    }

    public final void drawScreen(final Painter g) {
        if (this.parent != null) {
            this.parent.drawScreen(g);
        }
        GameScreen.resetClip(g);
        this.renderFrame(g);
        // Clips to the grid and shifts the origin by the scroll target before any row is drawn.
        this.drawSelectionFrame(g);
        final int rowX = this.rowPadding;
        int rowY = 0;
        // Draws rows from one above the scroll position to two below the visible height; with
        // target 68 and a 150-pixel grid, rows 1 through 7 are drawn.
        final int firstVisible = this.scrollView.target / this.rowHeight - 1;
        final int lastVisible = this.gridHeight / this.rowHeight + 2 + firstVisible;
        if (this.selectedIndex >= 0 && this.selectedIndex < this.skillList.size()) {
            g.setColor(-2047864);
            // The highlight is drawn before the rows so icons and text appear on top of it.
            g.fillRect(this.rowPadding + 2, this.selectedIndex * this.rowHeight + 2, this.gridWidth - 3, this.rowHeight - 4);
            g.fillRect(this.rowPadding + this.gridWidth - 1, this.selectedIndex * this.rowHeight + 3, 1, this.rowHeight - 5);
        }
        for (int i = 0; i < this.skillList.size(); ++i, rowY += this.rowHeight) {
            if (i >= firstVisible && i <= lastVisible) {
                final SkillInfo s = (SkillInfo)this.skillList.get(i);
                final String skillName = s.name;
                s.draw(g, rowX + this.rowHeight / 2, rowY + this.rowHeight / 2);
                // Only the first row gets a separator on top; every row gets one along its bottom
                // edge.
                if (i == 0) {
                    g.setColor(-2243683);
                    g.fillRect(rowX + 1, rowY - 1, this.gridWidth - 1, 2);
                    g.fillRect(rowX + 1 + this.gridWidth - 1, rowY, 1, 2);
                }
                g.setColor(-2243683);
                g.fillRect(rowX + 1, rowY + this.rowHeight - 1, this.gridWidth - 1, 2);
                g.fillRect(rowX + 1 + this.gridWidth - 1, rowY + this.rowHeight, 1, 2);
                // While the selected name is too long and scrolling, it is drawn shifted by the
                // tooltip position inside a clip over the text column, after which
                // drawSelectionFrame re-applies the grid clip and translation for the following
                // rows.
                if (this.selectedIndex == i && this.tooltip.scrolling) {
                    g.setClip(rowX + this.rowHeight + this.rowPadding, rowY, this.tooltip.width, this.rowHeight);
                    Fonts.nameFont.drawText(g, skillName, rowX + this.rowHeight + this.rowPadding - this.tooltip.position, rowY + this.rowPadding / 2 + 1, 0);
                    this.drawSelectionFrame(g);
                }
                else {
                    Fonts.nameFont.drawText(g, skillName, rowX + this.rowHeight + this.rowPadding, rowY + this.rowPadding / 2 + 1, 0);
                }
                // Shows bonusLabel followed by the flat and percent values, for example 5 and 10
                // give "5 + 10%" after the label.
                Fonts.labelFont.drawText(g, new StringBuffer(String.valueOf(Strings.bonusLabel)).append(s.spareFlag).append(" + ").append(s.reservedFlag).append("%").toString(), rowX + this.rowHeight + this.rowPadding, rowY + this.rowPadding / 2 + GameScreen.lineHeight + 1, 0);
            }
        }
        // Drops the list clip before drawing the HUD, slots, stats and buttons in screen
        // coordinates.
        GameScreen.resetClip(g);
        Hud.drawAt(g, -Hud.scrollX + 8, -Hud.scrollY + 3);
        this.renderEffects(g, -1);
        this.renderSlots(g);
        this.renderStats(g);
        // Buttons are drawn only while input is free.
        if (this.widgets != null && GameScreen.isInputFree()) {
            for (int j = 0; j < this.widgets.size(); ++j) {
                final MenuItem btn = (MenuItem)this.widgets.get(j);
                btn.render(g, btn.x, btn.y);
            }
        }
        this.renderBase(g);
        Hud.draw(g, Screen.halfWidth - Hud.width / 2, 0 + GameScreen2.focusCountdown, true, 0);
        this.renderEffects(g, 0);
    }

    public final void renderStats(final Painter g) {
        // The rate text is the same 50% whatever skill or slot is chosen.
        Fonts.headerFont.drawText(g, new StringBuffer(String.valueOf(Strings.rateLabel)).append("50%").toString(), this.labelX, this.gridY, 0);
    }

    private void drawSelectionFrame(final Painter g) {
        GameScreen.resetClip(g);
        // The clip covers the grid area only, and the origin is moved to the panel and then up by
        // the scroll target.
        g.setClip(this.panelX + 2, this.panelY + 20 + 2, this.gridWidth + 4, this.gridHeight - 1 - this.rowPadding - 1 + 5);
        g.translate(this.panelX, this.panelY + 25);
        g.translate(0, -this.scrollView.target);
    }

    public final void tickScreen() {
        if (this.parent != null) {
            this.parent.tickScreen();
        }
        this.scrollView.applySpring();
        // Finished effects are removed in place, and stepping i back keeps the next element from
        // being skipped.
        for (int i = 0; i < this.effects.size(); ++i) {
            final Effect3 effect = (Effect3)this.effects.get(i);
            effect.update();
            if (effect.finished) {
                this.effects.remove(effect);
                --i;
            }
        }
        this.updateTwoSlotState();
        this.tooltip.updateScroll();
    }

    public final void updateState() {
        this.updateTwoSlotState();
    }

    public final void handleInput() {
        // Input is handled only in state 0.
        if (this.state != 0) {
            return;
        }
        boolean input = false;
        // Slot 1 moves the selection up and slot 3 moves it down; releasing the slot limits a held
        // key to one step.
        if (GameScreen.isSkillSlotHeld(1)) {
            --this.selectedIndex;
            GameScreen.releaseSkillSlot(1);
            input = true;
        }
        else if (GameScreen.isSkillSlotHeld(3)) {
            ++this.selectedIndex;
            GameScreen.releaseSkillSlot(3);
            input = true;
        }
        if (input) {
            // Scrolls so the selected row sits near mid-grid: index 3 gives 3 * 34 - 75 + 17 = 44,
            // and index 0 gives -75. The index is clamped only afterwards in refreshSelection.
            int g = this.selectedIndex * this.rowHeight - this.gridHeight / 2;
            if (this.selectedIndex > 0) {
                g += this.rowHeight / 2;
            }
            this.scrollView.setPosition(g);
            this.refreshSelection();
        }
        this.updateBase();
        this.updateFocus();
    }

    public final void refreshSelection() {
        // The clamp runs against the last index, and the bounds check still guards the read, since
        // an empty list has a last index of -1.
        this.selectedIndex = View.clamp(this.selectedIndex, this.skillList.size() - 1, false);
        if (this.selectedIndex >= 0 && this.selectedIndex < this.skillList.size()) {
            final SkillInfo skill = (SkillInfo)this.skillList.get(this.selectedIndex);
            this.tooltip.setText(skill.name, Fonts.headerFont);
        }
    }

    public final void handleTouch() {
        if (this.state != 0) {
            return;
        }
        this.scrollView.updateHorizontal();
        if (GameScreen.isTouchInAlt(this.panelX, this.gridY, this.gridWidth, this.gridHeight)) {
            // Converts the tap to a list row; a tap 40 pixels into the grid with target 68 gives
            // (40 + 68) / 34 = 3.
            final int row = (GameScreen.pointerY - this.gridY + this.scrollView.target) / this.rowHeight;
            final int len = this.skillList.size();
            if (row >= 0 && row < len) {
                GameScreen.pointerUp = false;
                // Tapping the already selected row acts like the use button, which sends command
                // 0.
                if (row == this.selectedIndex) {
                    this.useButton.activate();
                }
                else {
                    this.autoSelect = false;
                    this.selectedIndex = row;
                    this.refreshSelection();
                }
            }
            else {
                // A tap on the grid below the last row clears the selection.
                this.autoSelect = false;
                this.selectedIndex = -1;
            }
        }
        if (this.widgets != null) {
            for (int i = 0; i < this.widgets.size(); ++i) {
                ((MenuItem)this.widgets.get(i)).handleClick();
            }
        }
        this.handleBaseTouch();
    }

    public final void applyMaterials() {
        // Does nothing when the first slot is empty or when no skill in the player's list matches
        // its typeId.
        if (UpgradeScreen.slotItems[0] == null) {
            return;
        }
        SkillInfo skillBase = null;
        for (int i = 0; i < Player2.vecListSkill.size(); ++i) {
            final SkillInfo s = (SkillInfo)Player2.vecListSkill.get(i);
            if (s.typeId == UpgradeScreen.slotItems[0].typeId) {
                skillBase = s;
                break;
            }
        }
        if (skillBase == null) {
            return;
        }
        // Only the first listed entry with that typeId receives the copied bonus values.
        for (int i = 0; i < this.skillList.size(); ++i) {
            final SkillInfo s = (SkillInfo)this.skillList.get(i);
            if (s.typeId == UpgradeScreen.slotItems[0].typeId) {
                s.spareFlag = skillBase.spareFlag;
                s.reservedFlag = skillBase.reservedFlag;
                break;
            }
        }
    }

    public static void cinitclone() {}

    public static void clears() {
        // Drops the static handle.
        SkillUpgradeScreen.instance = null;
    }

    static {
        // Registers this class under id 19 with Static when the class loads, then calls the empty
        // cinitclone.
        Static.regClass(19);
        cinitclone();
    }
}
