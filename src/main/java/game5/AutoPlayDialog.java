/*
 * Popup that sets auto-play options: a range choice, an enable flag for each skill slot, and a
 * town-mode toggle. These go to Player2 and are saved only when the confirm button fires command
 * 9. initialize builds the slots and copies the current Player2 settings into fields. update then
 * animates the panel and routes input: held slots and keys go through handleInput and
 * moveSelection, taps through updateItems. paint lays out the same rows with the same row
 * arithmetic. The inherited itemSpacing field is the focused row: 0 option, 1 slots, 2 toggle, 3
 * confirm button.
 */
package game5;

public final class AutoPlayDialog extends PopupDialog {
    /**
     * The only entry in items; on touch UI its hovered flag is set only while focus is on row 3.
     */
    private MenuItem confirmButton;
    /**
     * Range choice from 0 to 2, indexing Strings.optionLabels and the first three
     * Strings.optionMessages.
     */
    private int optionIndex;
    /**
     * Town-mode toggle, 0 or 1, read from and written back to Player2.townMode.
     */
    private int UIState = 0;
    /**
     * Index into slotData of the focused slot, kept within the array by moveSelection.
     */
    private int UISelectIndex4List = 0;
    /**
     * Vertical pitch shared by every row in paint and in the touch hit tests.
     */
    private int rowHeight;
    /**
     * Pixel width of Strings.firstLabel; the option text is drawn right after it.
     */
    private int labelWidth;
    /**
     * Pixel width of Strings.secondLabel; slot icons and their hit boxes start after it.
     */
    private int valueWidth;
    // each entry holds a skill id and whether it is enabled (1) or not (0)
    public static short[][] slotData;

    static {
        // Runs once when the class loads: registers it with Static, then calls initStatics, whose
        // body is empty.
        Static.regClass(75);
        initStatics();
    }

    @Override
    public final void onCommand(final int command, final int arg) {
        // Only command 9 has behaviour; every other command falls into the empty default.
        switch (command) {
            case 9: {
                this.closing = true;
                // Keeps autoMode in line with the chosen range: under range 1 a mode of 2 drops to
                // 1, under range 2 a mode of 1 rises to 2, and any other mode is kept. The third
                // option sets both to -1.
                if (this.optionIndex == 0) {
                    Player2.autoRange = 1;
                    if (Player2.autoMode == 2) {
                        Player2.autoMode = 1;
                    }
                }
                else if (this.optionIndex == 1) {
                    Player2.autoRange = 2;
                    if (Player2.autoMode == 1) {
                        Player2.autoMode = 2;
                    }
                }
                else {
                    Player2.autoRange = -1;
                    Player2.autoMode = -1;
                }
                // autoAttackMode becomes 1 if at least one slot is enabled, otherwise 0; with no
                // slot list it is left as it was.
                if (slotData != null) {
                    Player2.autoAttackMode = 0;
                    for (int i = 0; i < slotData.length; ++i) {
                        if (slotData[i][1] == 1) {
                            Player2.autoAttackMode = 1;
                        }
                    }
                }
                // The byte cast cannot lose data because UIState only ever holds 0 or 1.
                Player2.townMode = (byte)this.UIState;
                SavedData.saveSettings();
            }
            default: {}
        }
    }

    public final void initialize() {
        this.textStyle = Fonts.defaultFont;
        this.reset();
        this.items = new ObjectList2();
        this.confirmButton = new MenuItem(Strings.confirmLabel, 9, this);
        this.items.add(this.confirmButton);
        // Width is capped at 180 px, and maxHeight is set to that width.
        this.width = Screen.screenWidth;
        if (this.width > 180) {
            this.width = 180;
        }
        this.maxHeight = this.width;
        // paint uses currentHeight as the frame's width and clip width, centred on screen; 5 is
        // the narrow starting width that growPanel in update works from.
        this.currentHeight = 5;
        this.rowHeight = 28;
        this.itemHeight = 24;
        this.height = 160;
        int count = 0;
        // Room for every skill in the list, so any number of qualifying skills fits.
        final short[] skillIds = new short[Player2.vecListSkill.size()];
        for (int i = 0; i < Player2.vecListSkill.size(); ++i) {
            final SkillInfo skillInfo = (SkillInfo)Player2.vecListSkill.get(i);
            // Only skills with category 2 and a non-negative maxValue become slots, kept in list
            // order, and each starts enabled.
            if (skillInfo.maxValue >= 0 && skillInfo.category == 2) {
                skillIds[count] = skillInfo.typeId;
                ++count;
            }
        }
        // When no skill qualifies, slotData keeps its previous value, which is null after
        // clearStatics.
        if (count > 0) {
            AutoPlayDialog.slotData = new short[count][];
            for (int j = 0; j < AutoPlayDialog.slotData.length; ++j) {
                AutoPlayDialog.slotData[j] = new short[2];
                AutoPlayDialog.slotData[j][0] = skillIds[j];
                AutoPlayDialog.slotData[j][1] = 1;
            }
        }
        // Adds one row for a second line of icons, since icons wrap three per line; for example, 4
        // slots give a height of 160 + 28 = 188.
        if (count > 3) {
            this.height += this.rowHeight;
        }
        // Centres the panel, with top raised 5 px above true centre.
        this.left = Screen.halfWidth - this.width / 2;
        this.top = Screen.halfHeight - this.height / 2 - 5;
        this.UISelectIndex4List = 0;
        this.UIState = Player2.townMode;
        // Reverses the mapping in onCommand so the saved choice reappears: autoRange 2 selects
        // option 1, -1 selects option 2, and any other value, such as 1, selects option 0.
        this.optionIndex = (Player2.autoRange == 2) ? 1 : ((Player2.autoRange == -1) ? 2 : 0);
        this.labelWidth = this.textStyle.measureWidth(Strings.firstLabel);
        this.valueWidth = this.textStyle.measureWidth(Strings.secondLabel);
        this.layoutButtons(-2, false);
    }

    @Override
    public final void paint(final Painter g) {
        GameScreen.resetClip(g);
        final int top = this.top;
        final int left = this.left + 15;
        // The clip follows the frame's current width, so content is revealed as the panel widens.
        this.drawFrame(g, Screen.halfWidth - this.currentHeight / 2, top, this.currentHeight, this.height, 0);
        g.setClip(Screen.halfWidth - this.currentHeight / 2, 0, this.currentHeight, Screen.screenHeight);
        final int titleBarY = top + 12;
        g.setColor(-805042);
        g.fillRoundRect(this.left + 10, titleBarY, this.width - 20, 16, 4, 4);
        final int titleY = titleBarY + 3;
        View.drawLabel(g, Strings.titleText, this.left + this.width / 2, titleY, 2, 6, 5);
        // Counts icon lines beyond the first as (length - 1) / 3: 1–3 slots give 0, 4–6 give 1, 7
        // give 2.
        final int extraRows = (AutoPlayDialog.slotData == null) ? 0 : ((AutoPlayDialog.slotData.length - 1) / 3);
        final int optionY = titleY + this.rowHeight;
        // On touch UI, a band marks the focused row. For row 1 the band stretches over all icon
        // lines; for row 2 it is pushed down by extraRows. With 5 slots, the toggle band starts at
        // optionY - 8 + 3 * 28 = optionY + 76.
        if (GameScreen.isTouchUi() && this.itemSpacing < 3) {
            int highlightHeight = this.rowHeight;
            int highlightY = optionY - this.rowHeight / 4 - 1 + this.itemSpacing * this.rowHeight;
            if (this.itemSpacing == 1) {
                highlightHeight = this.rowHeight * (extraRows + 1);
            }
            if (this.itemSpacing == 2) {
                highlightY = optionY - this.rowHeight / 4 - 1 + (this.itemSpacing + extraRows) * this.rowHeight;
            }
            this.drawHighlight(g, this.left, highlightY, this.width, highlightHeight);
        }
        Fonts.textFont.drawText(g, Strings.firstLabel, left, optionY, 0);
        View.drawLabel(g, new StringBuffer(" ").append(Strings.optionLabels[this.optionIndex]).toString(), left + this.labelWidth, optionY, 0, (byte)0, (byte)7);
        final int slotsY = optionY + this.rowHeight;
        Fonts.textFont.drawText(g, Strings.secondLabel, left, slotsY, 0);
        if (AutoPlayDialog.slotData != null) {
            for (int i = 0; i < AutoPlayDialog.slotData.length; ++i) {
                final Item item = SkillInfo.findById(AutoPlayDialog.slotData[i][0]);
                final int iconX = left + this.valueWidth + this.itemHeight / 2 + (this.itemHeight + 8) * (i % 3);
                final int iconY = slotsY + this.itemHeight / 4 + i / 3 * this.rowHeight;
                // The focused slot gets two nested rectangles around its icon centre, sized from
                // rowHeight.
                if (this.itemSpacing == 1 && this.UISelectIndex4List == i) {
                    g.setColor(-1);
                    g.drawRect(iconX - this.rowHeight / 2 - 1, iconY - this.rowHeight / 2 - 1, this.rowHeight + 1, this.rowHeight);
                    g.setColor(0);
                    g.drawRect(iconX - this.rowHeight / 2, iconY - this.rowHeight / 2, this.rowHeight - 2 + 1, this.rowHeight - 2);
                }
                SkillInfo.drawIcon(g, iconX, iconY, item.iconId, item.spareFlag);
                // A disabled slot gets a markSheet overlay on top of its icon.
                if (AutoPlayDialog.slotData[i][1] == 0) {
                    View.markSheet.drawFrame(0, iconX, iconY, 0, 3, g);
                }
            }
        }
        else {
            // With no slot list, a text line stands in for the icons.
            Fonts.titleFont.drawText(g, new StringBuffer(" ").append(Strings.emptyText).toString(), left + this.valueWidth, slotsY, 0);
        }
        // The toggle row sits below every icon line, matching the toggle hit test in updateItems.
        final int toggleY = slotsY + this.rowHeight * (extraRows + 1);
        g.drawImage(View.frameImage, left + 5, toggleY + 5, 3);
        // The selectSheet frame is drawn over the box only while town mode is on.
        if (this.UIState == 1) {
            View.selectSheet.drawFrame(2, left + 5, toggleY + 5, 0, 3, g);
        }
        Fonts.textFont.drawText(g, Strings.footerLabel, left + 15, toggleY, 0);
        this.paintMessage(g);
        // Menu items are drawn last, so they paint over the rows.
        if (this.items != null) {
            for (int j = 0; j < this.items.size(); ++j) {
                final MenuItem menuItem = (MenuItem)this.items.get(j);
                menuItem.render(g, menuItem.x, menuItem.y);
            }
        }
    }

    public final void drawHighlight(final Painter g, final int x, final int y, final int width, final int height) {
        g.setColor(-2458);
        // Insets the band by borderWidth on both sides so it stays inside the frame's borders.
        g.fillRect(x + this.borderWidth, y, width - (this.borderWidth << 1), height);
    }

    @Override
    public final void update() {
        this.tickMessage();
        // Once onCommand sets closing, only the shrink runs and all input is ignored.
        if (this.closing) {
            this.shrinkPanel();
        }
        else {
            this.growPanel();
            if (GameScreen.isTouchUi()) {
                this.handleInput();
            }
            this.updateItems();
            if (GameScreen.isTouchUi()) {
                if (this.itemSpacing == 3) {
                    this.confirmButton.hovered = true;
                }
                else {
                    this.confirmButton.hovered = false;
                }
            }
        }
    }

    public final void handleInput() {
        // Checks held slots in priority order 1, 3, 0, 2, then key 5; only the first match acts
        // per call. Slots 1 and 3 move focus up or down within 0 to 3. Slots 0 and 2 step within
        // the focused row. Each slot is released after it is handled, and updateFocus runs
        // whatever happened.
        if (!GameScreen.isSkillSlotHeld(1)) {
            if (!GameScreen.isSkillSlotHeld(3)) {
                if (!GameScreen.isSkillSlotHeld(0)) {
                    if (!GameScreen.isSkillSlotHeld(2)) {
                        if (GameScreen.keyHeld[5]) {
                            GameScreen.clearSecondaryFlag(5);
                            // On the slot row, flips the focused slot's flag and shows
                            // optionMessages[3 + new flag] plus the skill name: entry 3 when
                            // disabling, entry 4 when enabling. On row 3, activates the selected
                            // menu item if its index is in range.
                            if (this.itemSpacing == 1) {
                                if (AutoPlayDialog.slotData != null) {
                                    if (AutoPlayDialog.slotData[this.UISelectIndex4List][1] == 0) {
                                        AutoPlayDialog.slotData[this.UISelectIndex4List][1] = 1;
                                    }
                                    else {
                                        AutoPlayDialog.slotData[this.UISelectIndex4List][1] = 0;
                                    }
                                    final Item item = SkillInfo.findById(AutoPlayDialog.slotData[this.UISelectIndex4List][0]);
                                    if (item != null) {
                                        this.setMessage(new StringBuffer().append(Strings.optionMessages[3 + AutoPlayDialog.slotData[this.UISelectIndex4List][1]]).append(item.name).toString());
                                    }
                                }
                            }
                            else if (this.itemSpacing == 3 && this.items != null && this.selectedIndex < this.items.size()) {
                                ((MenuItem)this.items.get(this.selectedIndex)).activate();
                            }
                        }
                    }
                    else {
                        this.moveSelection(1);
                        GameScreen.releaseSkillSlot(2);
                    }
                }
                else {
                    this.moveSelection(-1);
                    GameScreen.releaseSkillSlot(0);
                }
            }
            else {
                if (this.itemSpacing < 3) {
                    ++this.itemSpacing;
                }
                GameScreen.releaseSkillSlot(3);
            }
        }
        else {
            if (this.itemSpacing > 0) {
                --this.itemSpacing;
            }
            GameScreen.releaseSkillSlot(1);
        }
        this.updateFocus();
    }

    private void moveSelection(final int delta) {
        // Row 0 clamps at both ends, unlike the tap handler in updateItems, which wraps.
        if (this.itemSpacing == 0) {
            this.optionIndex += delta;
            if (this.optionIndex < 0) {
                this.optionIndex = 0;
            }
            if (this.optionIndex >= Strings.optionLabels.length) {
                this.optionIndex = Strings.optionLabels.length - 1;
            }
            String richValue = Strings.optionMessages[this.optionIndex];
            if (this.optionIndex == 1) {
                // The message names the first entry in vecListSkill, not the first slot.
                final SkillInfo skillInfo = (SkillInfo)Player2.vecListSkill.get(0);
                if (skillInfo != null) {
                    richValue = new StringBuffer().append(richValue).append(skillInfo.name).toString();
                }
            }
            this.setMessage(richValue);
        }
        else if (this.itemSpacing == 1) {
            if (AutoPlayDialog.slotData != null) {
                this.UISelectIndex4List += delta;
                if (this.UISelectIndex4List < 0) {
                    this.UISelectIndex4List = 0;
                }
                if (this.UISelectIndex4List >= AutoPlayDialog.slotData.length) {
                    this.UISelectIndex4List = AutoPlayDialog.slotData.length - 1;
                }
            }
        }
        else if (this.itemSpacing == 2) {
            // Row 2 flips the toggle whatever the sign of delta; row 3 does nothing here.
            if (this.UIState == 0) {
                this.UIState = 1;
            }
            else {
                this.UIState = 0;
            }
            this.setMessage(Strings.toggleMessage);
        }
    }

    @Override
    public final void updateItems() {
        final int top = this.top;
        final int left = this.left + 15;
        // With itemHeight 24 this is top + 15 + 24 - 6 = top + 33; the option row, slot block and
        // toggle row are stacked from here at rowHeight pitch.
        final int rowTop = top + (15 + this.itemHeight - this.itemHeight / 4);
        if (GameScreen.pointerUp) {
            // Each tap on a release cycles the option 0, 1, 2, 0; each handled region clears
            // pointerUp before super.updateItems runs.
            if (GameScreen.isTouchInRect(left + 10, rowTop, this.width, this.rowHeight)) {
                ++this.optionIndex;
                if (this.optionIndex >= Strings.optionLabels.length) {
                    this.optionIndex = 0;
                }
                String optionMessage = Strings.optionMessages[this.optionIndex];
                GameScreen.pointerUp = false;
                if (this.optionIndex == 1) {
                    final SkillInfo skillInfo = (SkillInfo)Player2.vecListSkill.get(0);
                    if (skillInfo != null) {
                        optionMessage = new StringBuffer().append(optionMessage).append(skillInfo.name).toString();
                    }
                }
                this.setMessage(optionMessage);
            }
            final int extraRows = (AutoPlayDialog.slotData == null) ? 0 : ((AutoPlayDialog.slotData.length - 1) / 3);
            final int slotsHeight = this.rowHeight * (extraRows + 1);
            if (GameScreen.isTouchInRect(left + 10, rowTop + this.rowHeight, this.width, slotsHeight) && AutoPlayDialog.slotData != null) {
                if (AutoPlayDialog.slotData != null) {
                    for (int i = 0; i < AutoPlayDialog.slotData.length; ++i) {
                        // Each slot's hit box is 36 px wide and starts 4 px left of its column
                        // origin, one box per icon line; a tap flips the flag and shows the same
                        // message as handleInput.
                        if (GameScreen.isTouchInRect(left + this.valueWidth + (this.itemHeight + 8) * (i % 3) - 4, rowTop + this.rowHeight - this.itemHeight / 4 + i / 3 * this.rowHeight, this.rowHeight + 8, this.rowHeight)) {
                            if (AutoPlayDialog.slotData[i][1] == 0) {
                                AutoPlayDialog.slotData[i][1] = 1;
                            }
                            else {
                                AutoPlayDialog.slotData[i][1] = 0;
                            }
                            final Item item = SkillInfo.findById(AutoPlayDialog.slotData[i][0]);
                            if (item != null) {
                                this.setMessage(new StringBuffer().append(Strings.optionMessages[3 + AutoPlayDialog.slotData[i][1]]).append(item.name).toString());
                            }
                        }
                    }
                }
                GameScreen.pointerUp = false;
            }
            // The toggle row's hit box lies just below the whole slot block, however many icon
            // lines it has.
            if (GameScreen.isTouchInRect(left, rowTop + this.rowHeight + slotsHeight, this.width, this.rowHeight)) {
                if (this.UIState == 0) {
                    this.UIState = 1;
                }
                else {
                    this.UIState = 0;
                }
                this.setMessage(Strings.toggleMessage);
                GameScreen.pointerUp = false;
            }
        }
        super.updateItems();
    }

    public static void initStatics() {
    }

    public static void clearStatics() {
        // Drops the slot list; the next initialize rebuilds it only if some skill qualifies.
        AutoPlayDialog.slotData = null;
    }
}
