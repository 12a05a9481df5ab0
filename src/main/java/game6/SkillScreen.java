/*
 * Lists the player's skills that have type 1 and level 0 or higher in a scrolling column on the
 * left of an UpgradePanel, with two item slots and a rate line on the right. The constructor
 * filters Player.skillList into skills and sizes a DragScroller over the rows. paint uses
 * renderPanel to clip and translate into scrolled list space, draws the rows near the view, then
 * draws the HUD, slots and buttons in screen space. Keys in handleInput or taps in onTouch move
 * the selection, and refreshSelection clamps it and restarts the name scroller. handleAction sends
 * item requests for the selected skill or the slot-0 item, and sendUseRequests copies that item's
 * updated stats into its row.
 */
package game6;

public final class SkillScreen extends UpgradePanel
{
    /**
     * Holds entries picked from Player.skillList by the constructor; selectedIndex and touch rows
     * index this list.
     */
    private ObjectList skills = new ObjectList("ScreenUpgradeSkillDevil.vecSkill");
    /**
     * Row height in px, used for drawing, hit-testing, the visible-row window and scroll positions
     * alike.
     */
    private int rowHeight = 34;
    private int indent = 5;
    /**
     * Scrolls the selected name sideways; the constructor replaces it with one of width gridWidth
     * - rowHeight - 10.
     */
    private TextScroller2 tooltip = new TextScroller2(0);
    public static SkillScreen instance;
    
    static {
        // Registers this class under id 19 when it is loaded.
        Static.regClass(19);
        cinitclone();
    }
    
    public SkillScreen() {
        this.mode = 9;
        this.title = Strings.skillUpgradeTitle;
        this.state = 0;
        this.padding = 10;
        this.width = 290;
        this.height = 180;
        // gridWidth and gridHeight come from the unclamped 290x180, so gridHeight is 180 - 30 =
        // 150 even when the height is clamped below.
        this.gridWidth = this.width / 2;
        this.gridHeight = this.height - this.padding * 3;
        this.cellSize = 24;
        if (mainCanvas.hasPointerEvents) {
            this.cellSize = 28;
        }
        if (this.width > Config2.screenWidth) {
            this.width = Config2.screenWidth;
        }
        // The height may not exceed screenHeight minus twice baseHeight.
        if (this.height > Config2.screenHeight - (mainCanvas.baseHeight << 1)) {
            this.height = Config2.screenHeight - (mainCanvas.baseHeight << 1);
        }
        this.left = Config2.centerX - this.width / 2;
        // The panel sits 5 px below the true centre.
        this.top = Config2.centerY - this.height / 2 + 5;
        this.gridX = this.left + 5;
        this.gridY = this.top + 20;
        this.labelX = this.gridX + this.gridWidth + 4;
        this.skills.clear();
        // Only skills with level >= 0 and skillType 1 are kept; which skills are listed is fixed
        // here.
        for (int idx = 0; idx < Player.skillList.size(); idx++) {
            SkillInfo skill;
            if ((skill = (SkillInfo)Player.skillList.get(idx)).level >= 0 && skill.skillType == 1) {
                this.skills.add(skill);
            }
        }
        // Scroll range is the total row height minus the visible height plus 10; for example, 5
        // skills give 5*34 - 150 + 10 = 30, and 3 skills give -38.
        final int listHeight = this.skills.size() * this.rowHeight - this.gridHeight + 10;
        this.scrollView = new DragScroller(this.left, this.top + 30, this.width, this.gridHeight, 0, 0, listHeight, true);
        // Code -1 (close label) goes to confirmButton, code 0 (upgrade label) to actionButton and
        // code 1 (apply label) to closeButton.
        this.confirmButton = new Widget2(Strings.closeLabel, -1, this);
        this.actionButton = new Widget2(Strings.upgradeLabel, 0, this);
        this.closeButton = new Widget2(Strings.applyLabel, 1, this);
        // With pointer events the three become on-screen widgets in buttons. Without them they
        // bind to soft-key slots and are never added to buttons, so paint and onTouch skip them.
        if (mainCanvas.hasPointerEvents) {
            this.closeButton.setPlacement(this.left + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 2 + this.cellSize / 2, this.top + this.height - Widget2.defaultHeight / 2 - 5, null, this.closeButton.label);
            this.confirmButton.setPlacement(this.left + this.width - 15, this.top - 15 + 10 + 8, PlayerPanel.panelSprite, "");
            this.actionButton = PacketHandler2.styleButton(this.actionButton, 1);
            this.buttons.add(this.confirmButton);
            this.buttons.add(this.closeButton);
            this.buttons.add(this.actionButton);
            if (mainCanvas.isPointerMode()) {
                this.touchConfirmSlot = this.confirmButton;
                this.touchActionSlot = this.actionButton;
                this.touchCloseSlot = this.closeButton;
            }
        }
        else {
            this.confirmSlot = this.confirmButton;
            this.actionSlot = this.actionButton;
            this.closeSlot = this.closeButton;
        }
        // The right-hand area is width - 3*padding - gridWidth, which is 115 at width 290. Its
        // sixth is 19, so the first slot is 19 px into that area and the second is 76 px further
        // right at the same y.
        final int firstX = this.left + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 6;
        final int firstY = this.top + this.height / 2 - this.cellSize / 2;
        this.slotPositions = ArrayUtil.newMatrix(2, 2);
        this.slotPositions[0][0] = firstX;
        this.slotPositions[0][1] = firstY;
        this.slotPositions[1][0] = firstX + ((this.width - this.padding * 3 - this.gridWidth) / 6 << 2);
        this.slotPositions[1][1] = firstY;
        this.tooltip = new TextScroller2(this.gridWidth - this.rowHeight - 10);
        // Must come after slotPositions, because resetSlots sizes the slot array from it.
        this.resetSlots();
    }
    
    @Override
    public final void resetSlots() {
        // The array is static on UpgradePanel, so building this screen empties whatever another
        // panel left in it; it has length 2, one per slot position.
        UpgradePanel.itemSlots = new Item[this.slotPositions.length];
    }
    
    @Override
    public final void handleAction(final int action, final int value) {
        // -1 closes. 0 sends request 9 with 104 for the selected skill. 1 sends request 12 for the
        // slot-0 item. An out-of-range selection or an empty slot sends nothing.
        switch (action) {
            case -1: {
                if (this.parent != null) {
                    this.parent.open(this.parent.parent);
                    return;
                }
                mainCanvas.playerData.closeScreen();
                return;
            }
            case 0: {
                if (this.selectedIndex >= 0 && this.selectedIndex < this.skills.size()) {
                    final Item skill = (SkillInfo)this.skills.get(this.selectedIndex);
                    Network.getInstance().sendItemRequest((byte)9, skill.itemId, (byte)104, (short)0);
                    return;
                }
                break;
            }
            case 1: {
                if (UpgradePanel.itemSlots[0] != null) {
                    Network.getInstance().sendItemRequest((byte)12, UpgradePanel.itemSlots[0].itemId, UpgradePanel.itemSlots[0].kind, (short)0);
                    break;
                }
                break;
            }
        }
    }
    
    @Override
    public final void paint(final GameGraphics g) {
        if (this.parent != null) {
            this.parent.paint(g);
        }
        mainCanvas.resetGraphics(g);
        // renderPanel leaves the graphics clipped and translated into list space, so the rows
        // below start at y 0 and carry the scroll offset.
        this.drawPanel(g);
        this.renderPanel(g);
        final GameGraphics graphics = g;
        final SkillScreen skillScreen = this;
        final int indent = this.indent;
        int y = 0;
        // Visible-row window with one spare row on each side: with target 68 it runs from row 1 to
        // 150/34 + 2 + 1 = 7. Skipped rows still advance y.
        final int firstRow = skillScreen.scrollView.target / skillScreen.rowHeight - 1;
        final int lastRow = skillScreen.gridHeight / skillScreen.rowHeight + 2 + firstRow;
        // The selection fill is drawn before the rows, so icons and text sit on top of it.
        if (skillScreen.selectedIndex >= 0 && skillScreen.selectedIndex < skillScreen.skills.size()) {
            final GameGraphics graphics2 = graphics;
            final SkillScreen skillScreen2 = skillScreen;
            graphics2.setColor(-2047864);
            graphics2.fillRect(skillScreen2.indent + 2, skillScreen2.selectedIndex * skillScreen2.rowHeight + 2, skillScreen2.gridWidth - 3, skillScreen2.rowHeight - 4);
            graphics2.fillRect(skillScreen2.indent + skillScreen2.gridWidth - 1, skillScreen2.selectedIndex * skillScreen2.rowHeight + 3, 1, skillScreen2.rowHeight - 5);
        }
        for (int idx = 0; idx < skillScreen.skills.size(); ++idx, y += skillScreen.rowHeight) {
            if (idx >= firstRow && idx <= lastRow) {
                final SkillInfo skill;
                final String name = (skill = (SkillInfo)skillScreen.skills.get(idx)).name;
                skill.drawIcon(graphics, indent + skillScreen.rowHeight / 2, y + skillScreen.rowHeight / 2);
                // Only the first row draws a top separator; every row draws its own bottom one.
                if (idx == 0) {
                    graphics.setColor(-2243683);
                    graphics.fillRect(indent + 1, y - 1, skillScreen.gridWidth - 1, 2);
                    graphics.fillRect(indent + 1 + skillScreen.gridWidth - 1, y, 1, 2);
                }
                graphics.setColor(-2243683);
                graphics.fillRect(indent + 1, y + skillScreen.rowHeight - 1, skillScreen.gridWidth - 1, 2);
                graphics.fillRect(indent + 1 + skillScreen.gridWidth - 1, y + skillScreen.rowHeight, 1, 2);
                // A scrolling name is clipped to the scroller width and shifted left by its
                // offset; renderPanel then restores the list clip and translation for the rows
                // after it.
                if (skillScreen.selectedIndex == idx && skillScreen.tooltip.scrolling) {
                    graphics.setClip(indent + skillScreen.rowHeight + skillScreen.indent, y, skillScreen.tooltip.width, skillScreen.rowHeight);
                    Fonts.nameFont.drawString(graphics, name, indent + skillScreen.rowHeight + skillScreen.indent - skillScreen.tooltip.offset, y + skillScreen.indent / 2 + 1, 0);
                    skillScreen.renderPanel(graphics);
                }
                else {
                    Fonts.nameFont.drawString(graphics, name, indent + skillScreen.rowHeight + skillScreen.indent, y + skillScreen.indent / 2 + 1, 0);
                }
                Fonts.smallFont.drawString(graphics, new StringBuffer(String.valueOf(Strings.statLabel)).append(skill.baseValue).append(" + ").append(skill.bonusPercent).append("%").toString(), indent + skillScreen.rowHeight + skillScreen.indent, y + skillScreen.indent / 2 + mainCanvas.lineSpacing + 1, 0);
            }
        }
        // Back to screen space for the HUD, effects, slots, info line and buttons.
        mainCanvas.resetGraphics(g);
        Hud.drawStatus(g, -Hud.originX + 8, -Hud.originY + 3);
        this.drawEffects(g, -1);
        this.drawSlots(g);
        this.drawInfo(g);
        if (this.buttons != null && mainCanvas.canInteract()) {
            for (int idx = 0; idx < this.buttons.size(); ++idx) {
                final Widget2 widget;
                (widget = (Widget2)this.buttons.get(idx)).render(g, widget.posX, widget.posY);
            }
        }
        this.renderBase(g);
        Hud.drawBanner(g, Config2.centerX - Hud.bannerWidth / 2, 0 + GameScreen.topOffset, true, 0);
        this.drawEffects(g, 0);
    }
    
    @Override
    public final void drawInfo(final GameGraphics graphics) {
        // The rate line always shows 50%.
        Fonts.normalFont.drawString(graphics, new StringBuffer(String.valueOf(Strings.rateLabel)).append("50%").toString(), this.labelX, this.gridY, 0);
    }
    
    private void renderPanel(final GameGraphics graphics) {
        mainCanvas.resetGraphics(graphics);
        // Clips to the list column below the title bar; the two translates map list y to screen y
        // at top + 25 minus the scroll target.
        graphics.setClip(this.left + 2, this.top + 20 + 2, this.gridWidth + 4, this.gridHeight - 1 - this.indent - 1 + 5);
        graphics.translate(this.left, this.top + 25);
        graphics.translate(0, -this.scrollView.target);
    }
    
    @Override
    public final void update() {
        if (this.parent != null) {
            this.parent.update();
        }
        this.scrollView.applyMomentum();
        // Removing an effect shifts the later ones down, so idx steps back to avoid skipping the
        // next one.
        for (int idx = 0; idx < this.effects.size(); ++idx) {
            final Effect effect;
            (effect = (Effect)this.effects.get(idx)).update();
            if (effect.finished) {
                this.effects.remove(effect);
                --idx;
            }
        }
        final SkillScreen skillScreen = this;
        skillScreen.updateResult();
        // Moves the name scroller on by one step each frame.
        skillScreen.tooltip.step();
    }
    
    @Override
    public final void updateState() {
        this.updateResult();
    }
    
    @Override
    public final void handleInput() {
        // Keys are ignored outside state 0.
        if (this.state != 0) {
            return;
        }
        boolean moved = false;
        // Group 1 moves up and group 3 moves down; releasing the group makes one press move
        // exactly one row.
        if (mainCanvas.isGroupPressed(1)) {
            --this.selectedIndex;
            mainCanvas.releaseGroup(1);
            moved = true;
        }
        else if (mainCanvas.isGroupPressed(3)) {
            ++this.selectedIndex;
            mainCanvas.releaseGroup(3);
            moved = true;
        }
        if (moved) {
            final SkillScreen skillScreen;
            // Centres the selected row in the view: index 4 gives 136 - 75 + 17 = 78, and index 0
            // gets no half-row shift. The scroll is set before refreshSelection clamps the index.
            int scrollPos = (skillScreen = this).selectedIndex * this.rowHeight - this.gridHeight / 2;
            if (skillScreen.selectedIndex > 0) {
                scrollPos += this.rowHeight / 2;
            }
            this.scrollView.setPosition(scrollPos);
            this.refreshSelection();
        }
        this.updateBase();
        this.handleSoftKeys();
    }
    
    @Override
    public final void refreshSelection() {
        // Clamps the index to the last row, then restarts the name scroller for the newly selected
        // skill.
        this.selectedIndex = PacketHandler2.clampIndex(this.selectedIndex, this.skills.size() - 1, false);
        if (this.selectedIndex >= 0 && this.selectedIndex < this.skills.size()) {
            final Item skillInfo = (SkillInfo)this.skills.get(this.selectedIndex);
            this.tooltip.start(skillInfo.name, Fonts.normalFont);
        }
    }
    
    @Override
    public final void onTouch() {
        if (this.state != 0) {
            return;
        }
        this.scrollView.trackX();
        // Rows are counted from gridY with the scroll added: pointerY = gridY + 50 with target 34
        // gives (50 + 34) / 34 = 2. Division truncates toward zero, so points up to 33 px above
        // the first row still give row 0.
        if (mainCanvas.isPointerInside(this.left, this.top, this.gridWidth, this.gridHeight)) {
            final int row = (mainCanvas.pointerY - this.gridY + this.scrollView.target) / this.rowHeight;
            final int count = this.skills.size();
            if (row >= 0 && row < count) {
                // A hit on a row clears the drag flag. Tapping the selected row again activates
                // the upgrade widget; tapping another row only selects it.
                mainCanvas.pointerDragged = false;
                if (row == this.selectedIndex) {
                    this.actionButton.activate();
                }
                else {
                    this.actionPending = false;
                    this.selectedIndex = row;
                    this.refreshSelection();
                }
            }
            else {
                // A tap past the last row clears the selection.
                this.actionPending = false;
                this.selectedIndex = -1;
            }
        }
        if (this.buttons != null) {
            for (int idx = 0; idx < this.buttons.size(); ++idx) {
                final Widget2 widget;
                (widget = (Widget2)this.buttons.get(idx)).updateHover();
            }
        }
        this.onTouchBase();
    }
    
    @Override
    public final void sendUseRequests() {
        // Looks up slot 0's itemId in Player.skillList, then writes that entry's baseValue and
        // bonusPercent into the listed row with the same itemId. It stops without change if the
        // slot is empty or either lookup finds nothing.
        if (UpgradePanel.itemSlots[0] == null) {
            return;
        }
        Item found = null;
        for (int idx = 0; idx < Player.skillList.size(); ++idx) {
            Item candidate;
            if ((candidate = (SkillInfo)Player.skillList.get(idx)).itemId == UpgradePanel.itemSlots[0].itemId) {
                found = candidate;
                break;
            }
        }
        if (found == null) {
            return;
        }
        for (int idx2 = 0; idx2 < this.skills.size(); ++idx2) {
            final Item candidate;
            if ((candidate = (SkillInfo)this.skills.get(idx2)).itemId == UpgradePanel.itemSlots[0].itemId) {
                candidate.baseValue = found.baseValue;
                candidate.bonusPercent = found.bonusPercent;
                return;
            }
        }
    }
    
    public static void cinitclone() {
    }
    
    public static void clears() {
        // Clears the shared reference to the screen.
        SkillScreen.instance = null;
    }
}
