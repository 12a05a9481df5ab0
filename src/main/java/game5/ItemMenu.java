/*
 * Shows the player's item list as a scrolling tab, with a title row plus a capacity line and a
 * separator line inserted between entries, and turns the selection into use and quick-slot
 * actions. reset counts the entries by category into static counters, and paint, handleInput and
 * updateItems all use those counters to shift row positions past the two inserted lines. The
 * selected index lives in mode; keys in handleInput or taps in updateItems change it, and
 * selectCurrent turns it into selectedItem and the action buttons. onCommand runs the item flow:
 * use leads to a count dialog or a confirmation popup that both end in a network request, and the
 * quick-slot choice leads to an assignment. update drives the scroll spring each frame and clears
 * ready while the list moves, which stops the selected item's details from being drawn.
 */
package game5;

public final class ItemMenu extends TabPanel {

    /* ================= STATE ================= */

    private SkillInfo selectedItem;
    /**
     * Buttons drawn and clicked for the selected item. setActions fills this list only in
     * low-graphics mode; otherwise it stays empty and only the first two entries become soft keys.
     */
    private ObjectList2 actions = new ObjectList2();
    /**
     * Static, so each constructor call overwrites it with its own Help item, and clears sets it
     * back to null.
     */
    public static MenuItem helpMenu;

    /**
     * Count dialog opened by the use action; the confirm item with select 0 reads its input field,
     * so that item must only fire after this is set.
     */
    private MessageDialog dialog;
    /**
     * Scroll state; target is the pixel offset subtracted from every drawn row and added to tap
     * positions.
     */
    private ScrollPhysics viewport;

    /**
     * Scrolls the selected name sideways when it is wider than the space beside the icon; the
     * constructor replaces it with one of the real width.
     */
    private TextScroller2 textBuffer = new TextScroller2(0);

    private ScrollBar frame = new ScrollBar();

    /**
     * All three counters are rebuilt by reset and zeroed by clears.
     */
    private static int headerCount; // rows before the capacity line
    private static int totalRows; // rows before the separator line
    public static int pendingCount; // category 3 entries counted on the capacity line

    static {
        Static.regClass(10);
        cinitclone();
    }

    /**
     * Resets only headerCount; totalRows and pendingCount are zeroed by reset and clears.
     */
    public static void cinitclone() {
        headerCount = 0;
    }

    /* ================= INIT ================= */

    public ItemMenu(String title) {
        this.text = title;

        // Back
        new MenuItem(
                Strings.labelBack,
                0,
                this);

        // Help
        helpMenu = new MenuItem(
                Strings.labelHelp,
                3,
                this);

        // reset replaces this with a viewport sized to the list, so this one only serves until
        // then.
        viewport = new ScrollPhysics();

        iconIndex = 3;
        cellX = 32;
        // cellX is both the icon cell width and the row height, so compact mode makes every row 36
        // pixels tall instead of 32.
        if (compact) {
            cellX = 36;
        }

        // Names start at padding + cellX + padding, so this is the row width left after that and 3
        // more pixels; with innerWidth 200, cellX 32 and padding 4 it is 157.
        textBuffer = new TextScroller2(
                innerWidth - (cellX + (padding << 1) + 3));
    }

    /* ================= BUILD ================= */

    public final void reset() {
        selectedItem = null;

        // Scroll range in pixels: one row per entry plus the title row, the two inserted lines and
        // three paddings, minus the visible height. For example, 10 entries, cellX 32, innerHeight
        // 200 and padding 4 give 352 - 200 + 12 + 64 = 228.
        int extra = (Player2.vecListSkill.size() + 1) * cellX
                - innerHeight
                + padding * 3
                + (cellX << 1);
        viewport = new ScrollPhysics(
                labelX,
                contentY,
                innerWidth,
                innerHeight,
                0,
                0,
                extra,
                true);

        // Places the scroll bar padding pixels right of the list, with its height shortened by
        // twice the padding.
        frame.setBounds(labelX + innerWidth + padding, contentY + padding / 2,
                innerHeight - (padding << 1), -7967666);

        // Counting starts from zero on every reset, so repeated calls don't add up.
        headerCount = 0;
        totalRows = 0;
        pendingCount = 0;

        SkillInfo e;
        for (int i = 0; i < Player2.vecListSkill.size(); i++) {
            e = (SkillInfo) Player2.vecListSkill.get(i);

            // Categories 1, 2 and 4 count toward both headerCount and totalRows. Category 3 counts
            // only toward totalRows, and toward pendingCount only when its count is non-negative
            // and its grade is 0.
            if (e.category == 1 ||
                    e.category == 4 ||
                    e.category == 2) {
                headerCount++;
            } else if (e.category == 3) {
                if (e.count >= 0 && e.grade == 0) {
                    pendingCount++;
                }
            } else {
                // Any other category is skipped entirely and doesn't move the separator line.
                continue;
            }
            totalRows++;
        }

        // Touch layouts start on row 0 with its buttons built; key layouts start with no selection
        // (mode -1) and no buttons.
        ready = false;

        if (GameScreen.isTouchUi()) {
            mode = 0;
            selectCurrent();
        } else {
            mode = -1;
            setActions(null);
        }
    }

    /* ================= ACTIONS ================= */

    public final void onCommand(int actionType, int select) {
        MenuItem entry;

        switch (actionType) {

            /* USE */
            case 0:
                // Each action that needs an item returns quietly when nothing is selected, for
                // example after an empty slot was picked.
                if (selectedItem == null) {
                    return;
                }

                // When the cooldown value has reached SkillInfo.maxCount2, the item is not used. The
                // action list is reloaded so the buttons stay in place after the message appears.
                if (Player2.skillLevels[selectedItem.typeId] >= SkillInfo.maxCount2) {
                    GameScreen.openMessage(Strings.msgNotEnough);
                    actions = selectedItem.updateHeight();
                    return;
                }

                // With tick above 1 the player types a count in a dialog. With tick exactly 1 a
                // plain confirmation popup is shown instead. With tick 0 or below nothing opens.
                if (Player2.tick > 1) {
                    dialog = GameScreen.openText(
                            Strings.titleCount,
                            new MenuItem(
                                    Strings.labelConfirm,
                                    1,
                                    0, this),
                            true,
                            Strings.labelBack);
                    GameScreen.secondaryPanel = dialog;
                } else if (Player2.tick == 1) {
                    onCommand(2, 0);
                }
                break;

            /* CONFIRM */
            case 1:
                if (selectedItem == null) {
                    return;
                }
                // select tells the two confirm items apart: the popup's item passes 1 and always
                // sends a count of 1, while the dialog's item passes 0 and sends the typed count.
                if (select != 0) {
                    Network.getInstance().sendUseItem(selectedItem.typeId, (short) 1);
                    GameScreen.resetScreen();
                } else {
                    int count = 0;
                    try {
                        count = Integer.parseInt(dialog.inputField.getText());
                        // A negative or unreadable entry becomes 1, but 0 passes through
                        // unchanged.
                        if (count < 0) {
                            count = 1;
                        }
                    } catch (Exception ex) {
                        count = 1;
                    }
                    // The cast keeps only the low 16 bits, so a typed 40000 is sent as -25536.
                    Network.getInstance().sendUseItem(selectedItem.typeId, (short) count);
                    GameScreen.resetScreen();
                }
                break;

            /* ASK FOR CONFIRMATION */
            case 2:
                GameScreen.openPopup(
                        Strings.msgConfirm,
                        new MenuItem(
                                Strings.labelConfirm,
                                1,
                                1, this),
                        true);
                break;

            /* CHOOSE QUICK SLOT */
            case 3:
                if (selectedItem == null || selectedItem.count <= 0) {
                    return;
                }

                // Category 1 items are refused while TileMap.mode is 4, and category 4 items
                // whenever it isn't.
                if (selectedItem != null
                        && (TileMap.mode == 4
                                && selectedItem.category == 1
                                || TileMap.mode != 4
                                        && selectedItem.category == 4)) {
                    GameScreen.openMessage(Strings.msgCannotUse);
                    return;
                }

                // Pointer phones get five slot choices (0, 1, 3, 4, 5) and other phones get four
                // (0, 1, 3, 4); each choice carries its index i as select for the assign action.
                ObjectList2 slots = new ObjectList2();
                // Slot 2 is never offered, and slot 5 is offered only on a pointer phone. The label
                // numbering differs by branch: a pointer phone shows i + 1, while the last branch
                // shows 2i + 1 (for example, i = 3 shows 7).
                for (int i = 0; i < 6; i++) {
                    if (i == 2) {
                        continue;
                    }
                    if (!GameScreen.hasPointerEvents && i == 5) {
                        continue;
                    }

                    if (GameScreen.hasPointerEvents) {
                        entry = new MenuItem(
                                "" + Strings.labelSlot + " " + (i + 1),
                                4,
                                i,
                                this);
                    } else if (ClientState.isQwerty) {
                        entry = new MenuItem(
                                "" + Strings.labelSlot + " " + Strings.slotNames[i],
                                4,
                                i,
                                this);
                    } else {
                        entry = new MenuItem(
                                "" + Strings.labelSlot + " " + ((i << 1) + 1),
                                4,
                                i,
                                this);
                    }
                    slots.add(entry);
                }
                GameScreen.skillView.open(slots, 2, Strings.labelHelp);
                break;

            /* ASSIGN QUICK SLOT */
            case 4:
                if (selectedItem == null) {
                    return;
                }

                // The quick slot gets a fresh ItemInfo built from the selected item's code, type
                // id and subtype, with -1 as its second constructor value.
                ItemInfo data = new ItemInfo(selectedItem.code, (short) -1);
                data.skillId = selectedItem.typeId;
                data.subtype = selectedItem.subtype;
                // Only category 2 items are assigned with instant set.
                data.instant = selectedItem.category == 2;

                // select is the slot index chosen in the list built by the quick-slot action.
                Player2.setQuickSlot(select, data, null);
                Hud.cooldown = 100;
                break;
        }
    }

    /* ================= RENDER ================= */

    public final void paint(Painter g) {
        GameScreen.resetClip(g);
        View.drawPanel(g, labelX, contentY, innerWidth,
                innerHeight - padding, (byte) 0, 4);
        // Everything drawn from here until the next resetClip uses list coordinates, scrolled by
        // viewport.target and clipped to the list area.
        drawSelectionFrame(g);

        int x = padding;
        int y = 0;

        // Row 0 is the title, so entries start one cellX lower.
        View.drawText(g, Strings.titleItems, x, y + cellX / 2 - 2, 0);
        y += cellX;

        // The highlight adds one row for each inserted line above mode. With headerCount 3,
        // totalRows 5 and mode 4, dy is 2 * cellX and the frame top is 6 * cellX, which is where
        // the loop below draws row 4.
        if (mode >= 0 && mode < Player2.vecListSkill.size()
                && BaseScreen.isInTabContents((byte) 1)) {
            int dy = y;
            if (mode >= headerCount) {
                dy += cellX;
            }
            if (mode >= totalRows) {
                dy += cellX;
            }

            // Four one-pixel fills draw the left, right, top and bottom edges of the highlight
            // frame.
            g.setColor(-330796);
            g.fillRect(padding / 2, dy + mode * cellX,
                    1, cellX);
            g.fillRect(innerWidth - padding / 2 - 1,
                    dy + mode * cellX, 1, cellX);
            g.fillRect(padding / 2 + 1,
                    dy + mode * cellX - 1,
                    innerWidth - padding - 1, 1);
            g.fillRect(padding / 2 + 1,
                    dy + mode * cellX + cellX,
                    innerWidth - padding - 1, 1);
        }

        // Only rows from two above the scroll position to one past a screenful are drawn. With
        // target 96, cellX 32 and innerHeight 200 that is rows 1 to 8.
        int firstRow = viewport.target / cellX - 2;
        int lastRow = firstRow + innerHeight / cellX + 1;

        for (int i = 0; i < Player2.vecListSkill.size(); i++) {
            // Skipped rows still advance y at the bottom of the loop, so rows and inserted lines
            // stay at their fixed positions.
            if (i >= firstRow && i <= lastRow) {
                SkillInfo e = (SkillInfo) Player2.vecListSkill.get(i);
                String name = e.label;

                // Icon
                if (e.count == -1) {
                    View.iconSheet
                            .drawFrame(3, x + cellX / 2, y + cellX / 2, 0, 3, g);

                    name = Strings.textEmpty;
                } else {
                    e.draw(g, x + cellX / 2, y + cellX / 2);
                }

                // Full items (count equal to SkillInfo.maxCount2) get the suffix, even when an empty
                // slot name was set just above.
                if (e.count == SkillInfo.maxCount2) {
                    name = e.label + Strings.suffixMark;
                }

                // Name
                if (e.count < 0) {
                    Fonts.headerFont.drawText(g, name,
                            x + cellX + padding, y + padding / 2 + 1, 0);
                } else if (mode == i && BaseScreen.isInTabContents((byte) 1)
                        && textBuffer.scrolling) {
                    g.setClip(x + cellX + padding,
                            y, textBuffer.width - 1, cellX);
                    Fonts.normal.drawText(g, name,
                            x + cellX + padding - textBuffer.position,
                            y + padding / 2 + 1, 0);
                    // Called again so that rows after this one are not limited to the narrow name
                    // clip.
                    drawSelectionFrame(g);
                } else {
                    Fonts.normal.drawText(g, name,
                            x + cellX + padding, y + padding / 2 + 1, 0);
                }

                // Details
                if (e.count == -1) {
                    Fonts.hintFont.drawText(g,
                            Strings.textSlotEmpty,
                            x + cellX + padding,
                            y + padding / 2 + GameScreen.lineHeight + 1,
                            0);
                } else {
                    // Grade 1 shows a type label chosen by category in place of a quantity.
                    if (e.grade == 1) {
                        String typeName;
                        if (e.category == 1) {
                            typeName = Strings.labelType1;
                        } else if (e.category == 3) {
                            typeName = Strings.labelType3;
                        } else {
                            typeName = Strings.labelType;
                        }

                        Fonts.detail.drawText(g,
                                typeName,
                                x + cellX + padding,
                                y + padding / 2 + GameScreen.lineHeight + 1,
                                0);
                    } else if (e.category == 3
                            || e.category == 2) {
                        Fonts.detail.drawText(g,
                                Strings.labelQty
                                        + ": " + e.count + " " + e.getTypeName(),
                                x + cellX + padding,
                                y + padding / 2 + GameScreen.lineHeight + 1,
                                0);
                    } else {
                        // For the remaining categories a full item shows the max label. Small
                        // screens put the subtype value in the text, and larger screens draw it as
                        // a bar out of 100.
                        if (e.count >= SkillInfo.maxCount2) {
                            Fonts.detail.drawText(g,
                                    Strings.labelMax,
                                    x + cellX + padding,
                                    y + padding / 2 + GameScreen.lineHeight + 1,
                                    0);
                        } else if (GameScreen.smallScreen) {
                            Fonts.detail.drawText(g,
                                    Strings.labelQty
                                            + ": " + e.count + "+"
                                            + Item.formatValue(e.subtype, (byte) 1),
                                    x + cellX + padding,
                                    y + padding / 2 + GameScreen.lineHeight + 1,
                                    0);
                        } else {
                            Fonts.detail.drawText(g,
                                    Strings.labelQty
                                            + ": " + e.count,
                                    x + cellX + padding,
                                    y + padding / 2 + GameScreen.lineHeight + 1,
                                    0);
                            Hud.paintBar(g, (byte) 3, e.subtype,
                                    100,
                                    x + (cellX << 1),
                                    y + padding / 2 + GameScreen.lineHeight + 1,
                                    0, padding << 1, innerWidth / 2, 1,
                                    false, 0, false, 0);
                        }
                    }

                    // Badge height from level: level / 5, plus 1 below 20, and 22 at 20 or more.
                    // So 37 gives 8, 99 gives 20 and 100 gives 22; a height of 21 never occurs.
                    if (e.level > 0) {
                        int level = e.level / 5;
                        if (level < 20) {
                            level++;
                        } else if (level == 20) {
                            level += 2;
                        } else {
                            level = 22;
                        }
                        // The source region is level rows high and ends at row 22, so the badge
                        // grows upward as level rises.
                        g.drawRegion(
                                View.frameImage,
                                0,
                                22 - level,
                                22, level, 0,
                                x + cellX / 2,
                                y + cellX / 2 + 11, 33);
                    }
                }
            }

            y += cellX;

            // The capacity line shows pendingCount out of Player2.stateFlag.
            if (i == headerCount - 1) {
                View.drawText(g,
                        Strings.labelCapacity + ": "
                                + pendingCount + "/"
                                + Player2.stateFlag,
                        padding, y + cellX / 2 - 6, 0);
                y += cellX;
            }

            if (i == totalRows - 1) {
                View.drawText(g,
                        Strings.labelSeparator,
                        padding, y + cellX / 2 - 6, 0);
                y += cellX;
            }
        }

        GameScreen.resetClip(g);

        // The scroll bar, detail panel, action buttons and the TabPanel's own drawing appear only
        // while the tab contents have focus.
        if (BaseScreen.isInTabContents((byte) 1)) {
            if (viewport.maxPosition > 0) {
                frame.draw(g);
            }

            // ready is cleared whenever the list scrolls or the selection moves, so the details
            // show only once the view is still.
            if (ready && selectedItem != null) {
                boolean showZ = false;
                if (selectedItem.category == 1
                        || selectedItem.category == 4) {
                    showZ = true;
                }
                drawActor(g, selectedItem, null,
                        (byte) 0,
                        posX, posY, showZ, null, 0);
            }

            if (actions != null && GameScreen.isInputFree()) {
                for (int i = 0; i < actions.size(); i++) {
                    MenuItem obj = (MenuItem) actions.get(i);
                    obj.render(g, obj.x, obj.y);
                }
            }

            super.paint(g);
        }
    }

    // Clips drawing to the list area and applies the scroll offset.
    private void drawSelectionFrame(Painter g) {
        // Resets the clip first so the new list clip isn't intersected with a name clip left from
        // a row.
        GameScreen.resetClip(g);
        g.setClip(labelX + 2,
                contentY + 1,
                innerWidth - 4,
                (innerHeight - padding - 1) - 1);
        g.translate(labelX, contentY);
        g.translate(0, -viewport.target);
    }

    /* ================= INPUT ================= */

    public final void update() {
        // Comparing target before and after the spring step shows whether the list moved this
        // frame.
        int last = viewport.target;
        viewport.applySpring();

        frame.setScroll(viewport.target, viewport.maxPosition);

        // The details are hidden while the list scrolls or is being dragged; once still, the hide
        // timer runs only when an item is selected.
        if (viewport.target != last || viewport.tracking) {
            ready = false;
        } else if (selectedItem != null) {
            updateHideTimer();
        }

        textBuffer.updateScroll();
    }

    public final void handleInput() {
        boolean move = false;

        // Up and down move the selection by one row; each held slot is released so one press moves
        // once.
        if (GameScreen.isSkillSlotHeld(1)) {
            mode--;
            GameScreen.releaseSkillSlot(1);
            move = true;
        } else if (GameScreen.isSkillSlotHeld(3)) {
            mode++;
            GameScreen.releaseSkillSlot(3);
            move = true;
        }

        // Slots 0 and 2 leave the tab contents through setPhase(0), and both are released
        // together.
        if (GameScreen.isSkillSlotHeld(0)
                || GameScreen.isSkillSlotHeld(2)) {
            BaseScreen.setPhase((byte) 0);
            GameScreen.releaseSkillSlot(0);
            GameScreen.releaseSkillSlot(2);
        }

        if (move) {
            mode = View.clampIndex(mode,
                    Player2.vecListSkill.size() - 1, false);

            if (mode >= 0) {
                if (GameScreen.isTouchUi()) {
                    // Centres the selected row, counting the title row and any inserted lines
                    // above it. With mode 4, cellX 32, innerHeight 200, headerCount 3 and
                    // totalRows 5 the position is 192 - 100 + 32 = 124.
                    int pos = (mode + 2) * cellX
                            - innerHeight / 2;
                    if (mode >= headerCount) {
                        pos += cellX;
                    }
                    if (mode >= totalRows) {
                        pos += cellX;
                    }
                    viewport.setPosition(pos);
                }

                selectCurrent();
                ready = false;
            } else {
                // A negative mode after clamping drops the selection but keeps the current
                // buttons.
                selectedItem = null;
            }
        }

        super.handleInput();
        updateFocus();
    }

    /* ================= UPDATE ================= */

    public final void updateItems() {
        viewport.updateHorizontal();

        // Taps count only when released inside the list area and the list isn't empty.
        if (GameScreen.pointerUp
                && Player2.vecListSkill.size() > 0
                && GameScreen.isTouchInRect(labelX, contentY,
                        innerWidth, innerHeight)) {

            // This is a screen row index, including the title row and the two extra lines. Those
            // three rows are rejected, and the rest are mapped back to list indexes by subtracting
            // the rows above them. Example: with headerCount 3 and totalRows 5, screen row 6 maps
            // to index 4.
            int index = (GameScreen.pointerY - contentY
                    + viewport.target) / cellX;

            if (index != 0
                    && index != headerCount + 1
                    && index != totalRows + 2) {

                if (index > totalRows + 1) {
                    index -= 3;
                } else if (index > headerCount) {
                    index -= 2;
                } else {
                    index -= 1;
                }

                // Tapping the row that is already selected changes nothing.
                if (index != mode
                        && index >= 0
                        && index < Player2.vecListSkill.size()) {
                    mode = index;
                    selectCurrent();
                }
            }

            // The release is consumed even when it landed on the title or an inserted line.
            GameScreen.pointerUp = false;
        }

        // Buttons get their clicks after row selection, so a tap can both pick a row and press a
        // button in the same update.
        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                MenuItem obj = (MenuItem) actions.get(i);
                obj.handleClick();
            }
        }

        super.updateItems();
    }

    /* ================= HELPERS ================= */

    private void selectCurrent() {
        // Out-of-range indexes, including -1, leave the selection as it is.
        if (mode < 0
                || mode >= Player2.vecListSkill.size()) {
            return;
        }

        SkillInfo e = (SkillInfo) Player2.vecListSkill.get(mode);
        // Empty slots clear the selection but don't rebuild the buttons.
        if (e.count == -1) {
            selectedItem = null;
            return;
        }

        // Selecting the same item again rebuilds neither the buttons nor the scrolling name.
        if (selectedItem == null || selectedItem != e) {
            selectedItem = e;

            if (selectedItem != null) {
                setActions(selectedItem
                        .updateHeight());
            }

            textBuffer.setText(e.label, Fonts.measureFont);
        }
    }

    public final void shrinkPanel() {
        // Reads selectedItem.count before anything else, so a selection must exist when this is
        // called.
        if (selectedItem.count == -1) {
            return;
        }
        if (selectedItem != null) {
            selectedItem.buildDescription(selectedItem.width);
        }
        // The detail panel goes to the right of the tab, level with the selected row after
        // scrolling; this offset doesn't include the inserted lines.
        placeAt(selectedItem,
                labelX + TabPanel.width,
                contentY + (mode + 1) * cellX
                        - viewport.target + 1 + (padding << 1));
    }

    private void setActions(ObjectList2 list) {
        // Both soft keys and the button list are emptied first, so passing null leaves the panel
        // with no actions.
        rightButton = null;
        leftButton = null;

        actions.clear();

        if (list == null) {
            return;
        }

        // In low-graphics mode the given list becomes the drawn and clicked buttons, each placed
        // by index, with the first two also as soft keys.
        if (GameScreen.lowGraphics) {
            actions = list;

            for (int i = 0; i < actions.size(); i++) {
                MenuItem obj = (MenuItem) actions.get(i);
                obj = View.placeButton(obj, i);

                if (i == 0) {
                    leftButton = obj;
                }
                if (i == 1) {
                    rightButton = obj;
                }
            }
        } else {
            // Otherwise only the first two entries are used, as soft keys, and actions stays
            // empty.
            for (int i = 0; i < list.size(); i++) {
                MenuItem obj = (MenuItem) list.get(i);
                if (i == 0) {
                    leftButton = obj;
                }
                if (i == 1) {
                    rightButton = obj;
                }
            }
        }
    }

    /**
     * Clears all static state, including the Help item kept from the last constructor call.
     */
    public static void clears() {
        helpMenu = null;
        headerCount = 0;
        totalRows = 0;
        pendingCount = 0;
    }
}
