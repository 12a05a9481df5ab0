/*
 * Shows a scrollable list of the player's skills on the left, and a right area with positions for
 * two cells, a success-rate line and an upgrade button. The constructor copies the entries of
 * Player.skillList that have order >= 0 and type 1 into a local list, sizes the scroller from it,
 * places the buttons for pointer or key input, and allocates one static ScreenUpgrade slot per
 * cell. Selection moves by keys or taps. The choose button, or tapping the selected row again,
 * sends a request for the selected skill, and the upgrade button sends one for the item in slot 0.
 */
package game3;

public final class SkillUpgradeScreen extends ScreenUpgrade {

    // Lists
    private ElementList skillList = new ElementList("ScreenUpgradeSkillDevil.vecSkill");

    // UI Components
    private int rowHeight = 34;
    private int listPadding = 5;
    /**
     * This is the horizontal marquee for the selected name. The constructor rebuilds it with width
     * gridWidth - rowHeight - 10, which is 145 - 34 - 10 = 101 at full size.
     */
    private ScrollAnimator detailPanel = new ScrollAnimator(0);
    public static SkillUpgradeScreen instance;

    static {
        Static.regClass(19);
        cinitclone();
    }

    public SkillUpgradeScreen() {
        this.type = 9;
        this.title = Texts.skillUpgradeTitle;
        this.state = 0;
        this.padding = 10;
        this.width = 290;
        this.height = 180;
        // gridWidth is half the panel, and gridHeight leaves room for three paddings (180 - 30 =
        // 150).
        this.gridWidth = (this.width / 2);
        this.gridHeight = this.height - (this.padding * 3);
        this.cellSize = 24;
        // Cells grow from 24 px to 28 px on pointer devices.
        if (GameScreen.hasPointerEvents) {
            this.cellSize = 28;
        }
        
        // The panel is clamped to the screen width, and to the screen height minus twice
        // bottomMargin.
        if (this.width > Screen2.screenWidth) this.width = Screen2.screenWidth;
        if (this.height > Screen2.screenHeight - (GameScreen.bottomMargin << 1)) this.height = Screen2.screenHeight - (GameScreen.bottomMargin << 1);
        this.gridHeight = this.height - (this.padding * 3);
        
        this.originX = Screen2.centerX - (this.width / 2);
        this.originY = Screen2.centerY - (this.height / 2) + 5;
        
        this.gridX = this.originX + 5;
        this.gridY = this.originY + 20;
        this.labelX = this.gridX + this.gridWidth + 4; // Right panel X

        // Init List
        skillList.clear();
        // Only skills with order >= 0 and type 1 are listed, in Player.skillList order.
        for (int i = 0; i < Player.skillList.size(); i++) {
            SkillInfo s = (SkillInfo)Player.skillList.get(i);
            if (s.order >= 0 && s.type == 1) {
                 skillList.add(s);
            }
        }
        // Extra scroll room beyond the rows that fit. With 5 skills: 5 * 34 = 170, minus
        // gridHeight 150 (180 - 3 * 10), plus 10, gives 30. gridHeight is taken again after the
        // height clamp above, so it shrinks with the panel when the screen is shorter.
        int scrollRange = (this.skillList.size() * this.rowHeight) - this.gridHeight + 10;
        this.scrollView = new DragScroller(this.originX, this.originY + 30, this.width, this.gridHeight, 0, 0, scrollRange, true);
        
        this.closeButton = new MenuItem(Texts.close, -1, this);
        this.buyButton = new MenuItem(Texts.choose, 0, this);
        this.confirmButton = new MenuItem(Texts.upgrade, 1, this);
        
        if (GameScreen.hasPointerEvents) {
            // On pointer devices the upgrade button is centred in the right area near the bottom
            // and the close button sits at the top-right corner. buyButton is wrapped, and all
            // three become clickables.
            this.confirmButton.setLabelAt(this.originX + this.gridWidth + ((this.width - (this.padding * 3) - this.gridWidth) / 2) + cellSize / 2, this.originY + this.height - MenuItem.defaultHeight / 2 - 5, null, this.confirmButton.label);
            this.closeButton.setLabelAt(this.originX + this.width - 15, this.originY - 15 + 10 + 8, BattlePanel.panelBuffer, "");
            this.buyButton = PacketHandlerBase.wrapButton(this.buyButton, 1);
            this.clickables.add(closeButton);
            this.clickables.add(confirmButton);
            this.clickables.add(buyButton);
            if (GameScreen.usesPointerInput()) {
                this.pointerCloseButton = this.closeButton;
                this.pointerBuyButton = this.buyButton;
                this.pointerConfirmButton = this.confirmButton;
            }
        } else {
             // Without pointer events, the same three items are bound for key input instead.
             this.keyCloseButton = this.closeButton;
             this.keyBuyButton = this.buyButton;
             this.keyConfirmButton = this.confirmButton;
        }

        // Cells
        int cellStartX = this.originX + this.gridWidth + ((this.width - (this.padding * 3) - this.gridWidth) / 6);
        int cellStartY = this.originY + this.height / 2 - this.cellSize / 2;

        this.cellPositions = ArrayFactory.create2D(2, 2);
        this.cellPositions[0][0] = cellStartX;
        this.cellPositions[0][1] = cellStartY;
        this.cellPositions[1][0] = cellStartX + ((((this.width - (this.padding * 3) - this.gridWidth) / 6) << 2));
        this.cellPositions[1][1] = cellStartY;

        this.detailPanel = new ScrollAnimator(this.gridWidth - this.rowHeight - 10);
        
        allocateSlots();
    }
    
    public final void allocateSlots() {
        // Creates one static slot per cell, so two. Slot 0 is the one read by the upgrade button
        // and consumeSlots.
        ScreenUpgrade.slots = new Equipment[this.cellPositions.length];
    }

    public final void onButton(int id, int tag) {
        switch (id) {
            case -1: // Close
                if (this.parent != null) {
                    this.parent.openFrom(this.parent.parent);
                } else {
                    GameScreen.playerData.open();
                }
                return;
            case 0: // Request for the selected list entry
                // Nothing is sent without a valid selection; the request carries the selected
                // skill's itemId.
                if (this.selectedIndex >= 0 && this.selectedIndex < this.skillList.size()) {
                    SkillInfo s = (SkillInfo)this.skillList.get(this.selectedIndex);
                    Network2.getInstance().send((byte)9, s.itemId, (byte)104, (short)0);
                }
                return;
            case 1: // Request for the item in slot 0
                // Nothing is sent while slot 0 is empty.
                if (ScreenUpgrade.slots[0] != null) {
                     Network2.getInstance().send((byte)12, ScreenUpgrade.slots[0].itemId, ScreenUpgrade.slots[0].itemType, (short)0);
                }
                break;
        }
    }

    public final void paint(GameGraphics g) {
        if (this.parent != null) {
            this.parent.paint(g);
        }
        
        GameScreen.setupClip(g);
        paintFrame(g);
        drawSelection(g);
        
        // Paint List
        {
            GameGraphics g2 = g;
            SkillUpgradeScreen self = this;
            int xStart = self.listPadding;
            int yStart = 0;
            // Draws one row before the first visible row and enough after it to cover gridHeight.
            // For example, at position 40 this gives 40 / 34 - 1 = 0, and the last row is 0 + 2 +
            // 150 / 34 = 6.
            int firstVisibleIndex = (self.scrollView.position / self.rowHeight) - 1;
            int lastVisibleIndex = firstVisibleIndex + 2 + (self.gridHeight / self.rowHeight);

            // Draw Selected Highlight
            if (self.selectedIndex >= 0 && self.selectedIndex < self.skillList.size()) {
                {
                    GameGraphics g3 = g2;
                    SkillUpgradeScreen self2 = self;
                    g3.setColor(-2047864);
                    // Fill Highlight
                    g3.fillRect(self2.listPadding + 2, (self2.selectedIndex * self2.rowHeight) + 2, self2.gridWidth - 3, self2.rowHeight - 4);
                    g3.fillRect((self2.listPadding + self2.gridWidth) + -1, (self2.selectedIndex * self2.rowHeight) + 3, 1, self2.rowHeight - 5);
                }
            }
            // Draw Items
            for (int i = 0; i < self.skillList.size(); i++) {
                if (i >= firstVisibleIndex && i <= lastVisibleIndex) {
                    SkillInfo s = (SkillInfo)self.skillList.get(i);
                    String name = s.name;
                    s.draw(g2, xStart + (self.rowHeight / 2), yStart + (self.rowHeight / 2));
                    
                    // Item Borders
                    if (i == 0) {
                        g2.setColor(-2243683);
                        g2.fillRect(xStart + 1, yStart + -1, self.gridWidth - 1, 2);
                        g2.fillRect(xStart + 1 + self.gridWidth + -1, yStart + 0, 1, 2);
                    }
                    g2.setColor(-2243683);
                    g2.fillRect(xStart + 1, yStart + self.rowHeight + -1, self.gridWidth - 1, 2);
                    g2.fillRect(xStart + 1 + self.gridWidth + -1, yStart + self.rowHeight + 0, 1, 2);
                    
                    // Text Info
                    if (self.selectedIndex == i && self.detailPanel.scrolling) {
                        g2.setClip(xStart + self.rowHeight + self.listPadding, yStart + 0, self.detailPanel.viewHeight, self.rowHeight);
                        FontSet.body.drawString(g2, name, (xStart + self.rowHeight + self.listPadding) - self.detailPanel.offset, yStart + (self.listPadding / 2) + 1, 0);
                        self.drawSelection(g2);
                    } else {
                        FontSet.body.drawString(g2, name, xStart + self.rowHeight + self.listPadding, yStart + (self.listPadding / 2) + 1, 0);
                    }
                    // The caption reads bonusPrefix, then bonusSlot, " + ", socketCount and "%".
                    FontSet.caption.drawString(g2, new StringBuffer().append(Texts.bonusPrefix).append(s.bonusSlot).append(" + ").append(s.socketCount).append("%").toString(), xStart + self.rowHeight + self.listPadding, yStart + (self.listPadding / 2) + GameScreen.lineHeight + 1, 0);
                }
                yStart += self.rowHeight;
            }
        }
        
        // The clip is reset before anything outside the list is drawn.
        GameScreen.setupClip(g);
        // Slots UI
        Controller.drawBackdrop(g, -Controller.offsetX + 8, -Controller.offsetY + 3);
        
        paintEffects(g, -1);
        paintSlots(g);
        paintStats(g);
        
        // Buttons are rendered only while GameScreen.isScreenFree() returns true.
        if (this.clickables != null && GameScreen.isScreenFree()) {
             for (int i = 0; i < this.clickables.size(); i++) {
                 MenuItem mi = (MenuItem)this.clickables.get(i);
                 mi.render(g, mi.anchorX, mi.anchorY);
            }
        }
        paintBase(g);
        Controller.drawFooter(g, Screen2.centerX - Controller.footerWidth / 2, 0 + GameScreen2.topInset, true, 0);
        paintEffects(g, 0);
    }
    
    public final void paintStats(GameGraphics g) {
        // Shows a fixed 50% success rate at the top of the right area.
        FontSet.title.drawString(g, new StringBuffer().append(Texts.successRate).append("50%").toString(), this.labelX, this.gridY, 0);
    }
    
    /**
     * Clips to the list area, then translates so the list origin is 25 px below the panel top,
     * moved up by the scroll position.
     */
    private void drawSelection(GameGraphics g) {
        GameScreen.setupClip(g);
        g.setClip(this.originX + 2, this.originY + 20 + 2, this.gridWidth + 4, (this.gridHeight - 1 - this.listPadding - 1) + 5);
        g.translate(this.originX, this.originY + 25);
        g.translate(0, -this.scrollView.position);
    }
    
    public final void update() {
        if (this.parent != null) this.parent.update();
        this.scrollView.applyMomentum();
        for (int i = 0; i < this.effects.size(); i++) {
            Actor3 actor = (Actor3)this.effects.get(i);
            actor.update();
            if (actor.finished) {
                this.effects.remove(actor);
                // Stepping i back keeps the element that shifted into the removed index from being
                // skipped.
                i--;
            }
        }
        
        SkillUpgradeScreen self = this;
        {
            self.updateCraftTimer();
        }
        // Advances the name marquee started by refreshSelection.
        this.detailPanel.step();
    }
    
    public final void updateCraft() {
        this.updateCraftTimer();
    }
    
    public final void handleKeys() {
        // Keys act only in state 0. Key group 1 moves up and group 3 moves down, and each group is
        // released right after it is read.
        if (this.state != 0) return;
        
        boolean moved = false;
        if (GameScreen.isKeyGroupActive(1)) {
            this.selectedIndex--;
            GameScreen.releaseKeyGroup(1);
            moved = true;
        } else if (GameScreen.isKeyGroupActive(3)) {
            this.selectedIndex++;
            GameScreen.releaseKeyGroup(3);
            moved = true;
        }
        
        if (moved) {
            // Centres the selected row, computed before refreshSelection clamps the index. For
            // example, index 3 gives 102 - 75 = 27, plus 17 = 44, while index 0 gives -75.
            int targetPos = (this.selectedIndex * this.rowHeight) - (this.gridHeight / 2);
            if (this.selectedIndex > 0) {
                targetPos += (this.rowHeight / 2);
            }
            this.scrollView.setValue(targetPos);
            refreshSelection();
        }
        
        this.updateBase();
        this.tickIdle();
    }
    
    public final void refreshSelection() {
        // The index is clamped against the last index. The range check below also covers an empty
        // list, where that index is -1.
        this.selectedIndex = PacketHandlerBase.clampIndex(this.selectedIndex, this.skillList.size() - 1, false);
        if (this.selectedIndex >= 0 && this.selectedIndex < this.skillList.size()) {
            SkillInfo s = (SkillInfo)this.skillList.get(this.selectedIndex);
            this.detailPanel.startScroll(s.name, FontSet.title);
        }
    }
    
    public final void handleTouch() {
        if (this.state != 0) return;
        this.scrollView.trackX();
        
        // Handle List Touch
        if (GameScreen.isReleaseInRect(this.originX, this.originY, this.gridWidth, this.gridHeight)) {
            int relY = GameScreen.pointerY - this.gridY + this.scrollView.position;
            int rowIndex = relY / this.rowHeight;
            int listSize = this.skillList.size();
            
            if (rowIndex >= 0 && rowIndex < listSize) {
                // Clearing pointerReleased consumes the release before the buttons and
                // handleTouchBase run.
                GameScreen.pointerReleased = false;
                if (rowIndex == this.selectedIndex) {
                    // Tapping the row that is already selected acts like the choose button.
                    this.buyButton.activate();
                } else {
                    this.scrolling = false;
                    this.selectedIndex = rowIndex;
                    refreshSelection();
                }
            } else {
                // A release past the last row clears the selection.
                this.scrolling = false;
                this.selectedIndex = -1;
            }
        }
        
        // Handle Buttons
        if (this.clickables != null) {
            for (int i = 0; i < this.clickables.size(); i++) {
                MenuItem mi = (MenuItem)this.clickables.get(i);
                mi.update();
            }
        }
        handleTouchBase();
    }
    
    public final void consumeSlots() {
        // Looks up slot 0's item by itemId in Player.skillList and copies its bonusSlot and
        // socketCount onto the matching local list entry, so the list caption shows the new
        // values. Stops without changes if slot 0 is empty or either lookup finds nothing.
        if (ScreenUpgrade.slots[0] == null) return;
        Equipment s = null;
        for (int i = 0; i < Player.skillList.size(); i++) {
            Equipment t = (SkillInfo)Player.skillList.get(i);
            if (t.itemId == ScreenUpgrade.slots[0].itemId) {
                s = t;
                break;
            }
        }
        if (s == null) return;
        
        for (int i = 0; i < this.skillList.size(); i++) {
            Equipment t = (SkillInfo)this.skillList.get(i);
            if (t.itemId == ScreenUpgrade.slots[0].itemId) {
                t.bonusSlot = s.bonusSlot;
                t.socketCount = s.socketCount;
                break;
            }
        }
    }
    
    public static void cinitclone() {}
    
    /**
     * Drops the static instance reference.
     */
    public static void clears() {
        instance = null;
    }
}
