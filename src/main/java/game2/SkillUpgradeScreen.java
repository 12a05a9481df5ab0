/*
 * Lists the player's learned skills in a scrolling column on the left, with two slots and a
 * success-rate label on the right. The constructor filters Player.skillList, sizes the scroller
 * and places the buttons and slots. handleKeys and handleTouch change selectedIndex, and
 * updateSelection clamps it and loads the row's name into the tooltip. draw paints only the
 * visible rows, inside the clip and translation set by renderFrame. handleAction sends the upgrade
 * and confirm commands, and consumeMaterials copies updated power values into the listed row.
 */
package game2;

public final class SkillUpgradeScreen extends UpgradeScreen {

    public static SkillUpgradeScreen instance;
    /**
     * Filtered subset of Player.skillList rebuilt in the constructor; selectedIndex and the row
     * index in draw both index into it.
     */
    private ObjectList skills = new ObjectList("ScreenUpgradeSkillDevil.vecSkill");
    /**
     * Row height used for drawing, for the scroll limit and for turning a touch y into a row.
     */
    private int rowHeight = 34;
    private int rowPadding = 5;
    /**
     * Replaced in the constructor with one sized to the row's text area.
     */
    private TextScroller tooltip = new TextScroller(0);



    public SkillUpgradeScreen() {
        this.upgradeType = 9;
        this.title = Strings.skillUpgradeTitle;
        this.state = 0;
        this.padding = 10;
        this.width = 290;
        this.height = 180;
        // gridHeight comes from the height before clamping: 180 - 3*10 = 150.
        this.gridWidth = this.width / 2;
        this.gridHeight = this.height - this.padding * 3;
        this.cellSize = 24;
        if (Game.compactMode) {
            this.cellSize = 28;
        }
        // The panel shrinks to fit the screen, keeping Game.margin free above and below.
        if (this.width > Screen.width) {
            this.width = Screen.width;
        }
        if (this.height > Screen.height - (Game.margin << 1)) {
            this.height = Screen.height - (Game.margin << 1);
        }
        this.panelX = Screen.centerX - this.width / 2;
        this.panelY = Screen.centerY - this.height / 2 + 5;
        this.gridX = this.panelX + 5;
        this.gridY = this.panelY + 20;
        this.labelX = this.gridX + this.gridWidth + 4;
        this.skills.clear();
        SkillItem si;
        for (int i = 0; i < Player.skillList.size(); ++i) {
            si = (SkillItem) Player.skillList.get(i);
            // Only skills with level >= 0 and learnState 1 are listed.
            if (si.level >= 0 && si.learnState == 1) {
                this.skills.add(si);
            }
        }
        // Scroll range: for example, 5 skills give 5*34 - 150 + 10 = 30, and fewer rows give a
        // negative maximum.
        int heightMax = this.skills.size() * this.rowHeight - this.gridHeight + 10;
        this.scrollArea = new SwipeScroller(this.panelX, this.panelY + 30, this.width, this.gridHeight, 0, 0, heightMax, true);
        this.closeButton = new Widget(Strings.close, -1, this);
        this.actionButton = new Widget(Strings.upgradeLabel, 0, this);
        this.confirmButton = new Widget(Strings.confirmLabel, 1, this);
        // Compact mode positions confirm and close, scales the action button and adds all three to
        // buttons, and touch builds also store them in the touch fields. Otherwise they go only to
        // the base fields.
        if (Game.compactMode) {
            this.confirmButton.setTextAndBounds(this.panelX + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 2 + this.cellSize / 2, this.panelY + this.height - Widget.defaultHeight / 2 - 5, null, this.confirmButton.text);
            this.closeButton.setTextAndBounds(this.panelX + this.width - 15, this.panelY - 15 + 10 + 8, ActionPanel.fontLarge, "");
            this.actionButton = Images.scaled(this.actionButton, 1);
            this.buttons.add(this.closeButton);
            this.buttons.add(this.confirmButton);
            this.buttons.add(this.actionButton);
            if (Game.usesTouchControls()) {
            	this.closeButtonTouch = this.closeButton;
            	this.actionButtonTouch = this.actionButton;
            	this.confirmButtonTouch = this.confirmButton;
            }
        } else {
        	this.closeButtonBase = this.closeButton;
        	this.actionButtonBase = this.actionButton;
        	this.confirmButtonBase = this.confirmButton;
        }
        // Both slots share a row at mid-height. With width 290 the side area is 290 - 30 - 145 =
        // 115, a sixth of that is 19, so the second slot is 76 right of the first.
        int abx = this.panelX + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 6;
        int aby = this.panelY + this.height / 2 - this.cellSize / 2;
        this.slotPositions = Table.create(2, 2);
        this.slotPositions[0][0] = abx;
        this.slotPositions[0][1] = aby;
        this.slotPositions[1][0] = abx + ((this.width - this.padding * 3 - this.gridWidth) / 6 << 2);
        this.slotPositions[1][1] = aby;
        // Text area width, for example 145 - 34 - 10 = 101.
        this.tooltip = new TextScroller(this.gridWidth - this.rowHeight - 10);
        this.resetSlots();
    }

    @Override
    public final void resetSlots() {
        // slotItems is static on UpgradeScreen and is replaced with one empty entry per slot, two
        // here.
        UpgradeScreen.slotItems = new Item[this.slotPositions.length];
    }

    

    @Override
    public final void handleAction(int command, int param) {
        Item sel;
        switch (command) {
            case -1:
                if (this.parentScreen != null) {
                    this.parentScreen.openChild(this.parentScreen.parentScreen);
                } else {
                    Game.navigator.back();
                }
                break;
            // Upgrade sends command 9 with the selected skill's id and byte 104, only while the
            // selection is in range.
            case 0:
                if (this.selectedIndex >= 0 && this.selectedIndex < this.skills.size()) {
                    sel = (SkillItem) this.skills.get(this.selectedIndex);
                    Network.getInstance().sendItemCommand((byte) 9, sel.itemId, (byte) 104, (short) 0);
                }
                break;
            // Confirm sends command 12 for the item in slot 0, if there is one.
            case 1:
                if (UpgradeScreen.slotItems[0] != null) {
                	Network.getInstance().sendItemCommand((byte) 12, UpgradeScreen.slotItems[0].itemId, UpgradeScreen.slotItems[0].category, (short) 0);
                }
        }
    }

    @Override
    public final void draw(Painter g) {
        if (this.parentScreen != null) {
            this.parentScreen.draw(g);
        }
        Game.resetClip(g);
        this.applyDefaults(g);
        this.renderFrame(g);

        Painter painter = g;
        SkillUpgradeScreen self = this;
        Painter g2 = painter;
        int d = self.rowPadding;
        int rowY = 0;
        int i = 0;
        int min = 0;
        SkillItem item;
        // only rows inside the scrolled viewport are drawn
        i = self.scrollArea.target / self.rowHeight - 1;
        min = self.gridHeight / self.rowHeight + 2;
        int n = min + i;
        // The highlight is drawn before the rows so they appear over it; coordinates are in the
        // frame set by renderFrame.
        if (self.selectedIndex >= 0 && self.selectedIndex < self.skills.size()) {
            g2.setColor(-2047864);
            g2.fillRect(self.rowPadding + 2, self.selectedIndex * self.rowHeight + 2, self.gridWidth - 3, self.rowHeight - 4);
            g2.fillRect(self.rowPadding + self.gridWidth - 1, self.selectedIndex * self.rowHeight + 3, 1, self.rowHeight - 5);
        }
        for (int j = 0; j < self.skills.size(); ++j, rowY += self.rowHeight) {
            if (j < i || j > n) {
                continue;
            }
            item = (SkillItem) self.skills.get(j);
            String name = item.baseName;
            item.drawAt(g2, d + self.rowHeight / 2, rowY + self.rowHeight / 2);
            // Only row 0 draws a top separator; every row draws its own bottom line.
            if (j == 0) {
                g2.setColor(-2243683);
                g2.fillRect(d + 1, rowY - 1, self.gridWidth - 1, 2);
                g2.fillRect(d + 1 + self.gridWidth - 1, rowY, 1, 2);
            }
            g2.setColor(-2243683);
            g2.fillRect(d + 1, rowY + self.rowHeight - 1, self.gridWidth - 1, 2);
            g2.fillRect(d + 1 + self.gridWidth - 1, rowY + self.rowHeight, 1, 2);
            // A selected row whose name is scrolling is clipped to the text area and shifted left
            // by scrollPos. renderFrame then restores the list clip for the following rows.
            if (self.selectedIndex == j && self.tooltip.scrolling) {
                g2.setClip(d + self.rowHeight + self.rowPadding, rowY, self.tooltip.viewWidth, self.rowHeight);
                Fonts.normal.drawText(g2, name, d + self.rowHeight + self.rowPadding - self.tooltip.scrollPos, rowY + self.rowPadding / 2 + 1, 0);
                self.renderFrame(g2);
            } else {
                Fonts.normal.drawText(g2, name, d + self.rowHeight + self.rowPadding, rowY + self.rowPadding / 2 + 1, 0);
            }
            Fonts.small.drawText(g2, new StringBuffer(String.valueOf(Strings.powerLabel)).append(item.baseValue).append(" + ").append(item.bonusPercent).append("%").toString(), d + self.rowHeight + self.rowPadding, rowY + self.rowPadding / 2 + Game.lineHeight + 1, 0);
        }
        // Header, slots, stats, buttons and overlay are drawn after the clip is reset.
        Game.resetClip(g);
        HeaderBar.drawBackground(g, -HeaderBar.offsetX + 8, -HeaderBar.offsetY + 3);
        this.drawEffects(g, -1);
        this.drawSlots(g);
        this.drawStats(g);
        if (this.buttons != null && Game.showsButtons()) {
            Widget btn;
            for (int k = 0; k < this.buttons.size(); ++k) {
                btn = (Widget) this.buttons.get(k);
                btn.draw(g, btn.posX, btn.posY);
            }
        }
        this.drawOverlay(g);
        HeaderBar.draw(g, Screen.centerX - HeaderBar.width / 2, 0 + GameScreen.hudOffsetY, true, 0);
        this.drawEffects(g, 0);
    }

    public final void drawStats(Painter g) {
        // Draws the label with a fixed 50% text.
        Fonts.title.drawText(g, new StringBuffer(String.valueOf(Strings.successRateLabel)).append("50%").toString(), this.labelX, this.gridY, 0);
    }

    private void renderFrame(Painter g) {
        Game.resetClip(g);
        // Clips to the list area, then translates to the list origin 25 below panelY and up by the
        // scroll target, so row j is drawn at j*rowHeight.
        g.setClip(this.panelX + 2, this.panelY + 20 + 2, this.gridWidth + 4, (this.gridHeight - 1) - this.rowPadding - 1 + 5);
        g.translate(this.panelX, this.panelY + 25);
        g.translate(0, -scrollArea.target);
    }

    @Override
    public final void tick() {
        if (this.parentScreen != null) {
            this.parentScreen.tick();
        }
        this.scrollArea.animate();
        // Dead effects are removed and i is decremented so the element shifted into that index is
        // not skipped.
        for (int i = 0; i < this.effects.size(); ++i) {
        	Actor2 eff = (Actor2) this.effects.get(i);
            eff.update();
            if (eff.dead) {
                this.effects.remove(eff);
                --i;
            }
        }
        SkillUpgradeScreen self = this;
        self.updateCraft();
        self.tooltip.animateScroll();
    }

    public final void updateStage() {
        this.updateCraft();
    }

    @Override
    public final void handleKeys() {
        // Keys act only in state 0.
        if (this.state != 0) {
            return;
        }
        boolean changed = false;
        if (Game.isActionHeld(1)) {
            --this.selectedIndex;
            Game.releaseActionKeys(1);
            changed = true;
        } else if (Game.isActionHeld(3)) {
            ++this.selectedIndex;
            Game.releaseActionKeys(3);
            changed = true;
        }
        if (changed) {
            // Centers the selected row: for example, index 3 gives 3*34 - 75 + 17 = 44.
            int offset = this.selectedIndex * this.rowHeight - this.gridHeight / 2;
            if (this.selectedIndex > 0) {
                offset += this.rowHeight / 2;
            }
            this.scrollArea.setPosition(offset);
            this.updateSelection();
        }
        this.updateBase();
        this.tickIdle();
    }

    public final void updateSelection() {
        // The index is clamped with Images.clamp against the last row before the tooltip text is
        // loaded.
        this.selectedIndex = Images.clamp(this.selectedIndex, this.skills.size() - 1, false);
        Item sel;
        if (this.selectedIndex >= 0 && this.selectedIndex < this.skills.size()) {
            sel = (SkillItem) this.skills.get(this.selectedIndex);
            this.tooltip.setText(sel.baseName, Fonts.title);
        }
    }

    @Override
    public final void handleTouch() {
        if (this.state != 0) {
            return;
        }
        this.scrollArea.updateAxisU();
        if (Game.isTapInside(this.panelX, this.panelY, this.gridWidth, this.gridHeight)) {
            // Row under the touch: for example, pointerY = gridY + 80 with target 34 gives 114/34
            // = 3.
            int ht = (Game.pointerY - this.gridY + this.scrollArea.target) / this.rowHeight;
            int total = this.skills.size();
            // A touch outside the rows clears the selection.
            if (ht < 0 || ht >= total) {
                this.pendingRefresh = false;
                this.selectedIndex = -1;
            } else {
                Game.tapped = false;
                // Tapping the already selected row activates the upgrade button; tapping another
                // row only selects it.
                if (ht == this.selectedIndex) {
                    this.actionButton.activate();
                } else {
                    this.pendingRefresh = false;
                    this.selectedIndex = ht;
                    this.updateSelection();
                }
            }
        }
        Widget btn;
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                btn = (Widget) this.buttons.get(i);
                btn.updateHover();
            }
        }
        this.handleTouchBase();
    }

    @Override
    public final void consumeMaterials() {
        // Finds slot 0's item in Player.skillList by id and copies its baseValue and bonusPercent
        // into the matching listed row. It returns early when the slot is empty or no skill
        // matches.
        if (UpgradeScreen.slotItems[0] == null) {
            return;
        }
        SkillItem sm = null;
        SkillItem stx;
        for (int i = 0; i < Player.skillList.size(); ++i) {
            stx = (SkillItem) Player.skillList.get(i);
            if (stx.itemId != UpgradeScreen.slotItems[0].itemId) {
                continue;
            }
            sm = stx;
            break;
        }
        if (sm == null) {
            return;
        }
        for (int i = 0; i < this.skills.size(); ++i) {
            stx = (SkillItem) this.skills.get(i);
            if (stx.itemId != UpgradeScreen.slotItems[0].itemId) {
                continue;
            }
            stx.baseValue = sm.baseValue;
            stx.bonusPercent = sm.bonusPercent;
            break;
        }
    }

    public static void initClass() {
    }

    public static void clearInstance() {
    	SkillUpgradeScreen.instance = null;
    }

    static {
        // The class is registered with Static.regClass before initClass runs.
        Static.regClass(19);
        initClass();
    }
}
