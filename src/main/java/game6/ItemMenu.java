/*
 * A popup for picking one of three modes, switching the player's placed type-2 skills on or off,
 * and ticking one option box. Pressing confirm writes these choices into static Player fields.
 * init builds the static slots table from Player.skillList and loads the current Player values, so
 * it has to run before paint or update. Each update grows or shrinks the width, then handles keys
 * and taps. spare marks the focused row: 0 is mode, 1 is skills, 2 is the option and 3 is the
 * confirm button. paint and the tap boxes in updateButtons share one row layout of rowHeight per
 * row and three icons per skill row.
 */
package game6;

public final class ItemMenu extends PopupDialog {
    /**
     * Built with button id 9, which is the only id onButton acts on.
     */
    private Widget2 okButton;
    /**
     * Index into Strings.modeNames. onButton maps 0, 1 and 2 to Player.defaultState 1, 2 and -1.
     */
    private int tabIndex = 0;
    /**
     * Index of the focused skill slot, used while spare is 1.
     */
    private int selectedIndex5 = 0;
    // Each entry: [0] = skill id, [1] = enabled flag (1 on, 0 off)
    public static short[][] slots;
    /**
     * Option checkbox value, 0 or 1. On confirm it is copied into Player.pendingAction.
     */
    private int state = 0;
    /**
     * Pixel width of the mode label text, used to place the mode name right after it.
     */
    private int labelWidth;
    /**
     * Pixel width of the skills label text, used as the x offset of the first icon column in both
     * paint and the tap boxes.
     */
    private int valueWidth;
    private int rowHeight;

    public final void onButton(int buttonId, int meter) {
        switch (buttonId) {
            case 9:
                // Setting dismissed makes update call shrinkWidth instead of handling input.
                dismissed = true;
                if (tabIndex == 0) {
                    Player.defaultState = 1;
                    // autoMode changes only when it holds the other mode's value. A value of -1
                    // stays -1 after mode 0 or 1 is picked.
                    if (Player.autoMode == 2) {
                        Player.autoMode = 1;
                    }
                } else if (tabIndex == 1) {
                    Player.defaultState = 2;
                    if (Player.autoMode == 1) {
                        Player.autoMode = 2;
                    }
                } else {
                    Player.defaultState = -1;
                    Player.autoMode = -1;
                }

                // stance becomes 1 if any slot is enabled and 0 if none is. When slots is null,
                // stance is left unchanged.
                if (slots != null) {
                    Player.stance = 0;
                    for (int i = 0; i < slots.length; i++) {
                        if (slots[i][1] == 1) {
                            Player.stance = 1;
                        }
                    }
                }

                Player.pendingAction = (byte) state;

                Cursor.applySettings();
                break;
        }
    }

    public final void init() {
        font = Fonts.defaultFont;
        reset();
        buttons = new ObjectList();
        okButton = new Widget2(Strings.confirmLabel, 9, this);
        buttons.add(okButton);

        width = Screen.width;
        if (width > 180) {
            width = 180;
        }

        maxWidth = width;
        // currentWidth starts at 5 while width and maxWidth hold the full size. paint draws the
        // frame and clip at currentWidth.
        currentWidth = 5;
        rowHeight = 28;
        lineHeight = 24;
        height = 160;
        int templ;

        short[] tSkills;
        int templ1;
        templ1 = 0;
        // Sized to the skill list, so every placed skill of type 2 fits.
        tSkills = new short[Player.skillList.size()];

        for (templ = 0; templ < Player.skillList.size(); ++templ) {
            SkillInfo templst = (SkillInfo) Player.skillList.get(templ);

            // Only skills with a position of zero or more and type 2 are collected. templ1 counts
            // them.
            if (templst.position >= 0 && templst.type == 2) {
                tSkills[templ1] = templst.itemId;
                templ1++;
            }
        }

        // slots is replaced only when at least one skill matched, and every entry starts enabled.
        // With no match, the static slots keeps whatever an earlier init left, unless clears reset
        // it.
        if (templ1 > 0) {
            slots = new short[templ1][];
            for (templ = 0; templ < slots.length; templ++) {
                slots[templ] = new short[2];
                slots[templ][0] = tSkills[templ];
                slots[templ][1] = 1;
            }
        }

        // Icons sit three per row, so more than three skills add one extra row height.
        if (templ1 > 3) {
            height += rowHeight;
        }

        originX = Screen.centerX - width / 2;
        originY = Screen.centerY - height / 2 - 5;
        selectedIndex5 = 0;
        // Loading the current Player values means the dialog opens showing the settings already in
        // force.
        state = Player.pendingAction;
        // This inverts the mapping in onButton: defaultState 2 gives tab 1, -1 gives tab 2, and
        // any other value gives tab 0.
        tabIndex = (Player.defaultState == 2) ? 1 : ((Player.defaultState == -1) ? 2 : 0);
        labelWidth = font.stringWidth(Strings.modeLabel);
        valueWidth = font.stringWidth(Strings.skillsLabel);
        showTip(-2, false);
    }

    @Override
    public final void paint(GameGraphics g) {
        // The underlying screen is painted first so the dialog appears on top of it.
        MainCanvas.paint(g);
        int startY = originY;
        int startX = originX + 15;

        drawFrame(g, Screen.centerX - currentWidth / 2, startY, currentWidth, height, 0);
        // Clipping to currentWidth hides content outside the frame while its width is below full
        // size.
        g.setClip(Screen.centerX - currentWidth / 2, 0, currentWidth, Screen.height);
        startY += 12;

        g.setColor(0xfff3b74e);
        g.fillRoundRect(originX + 10, startY, width - 20, 16, 4, 4);
        startY += 3;

        PacketHandler2.drawText(g, Strings.dialogTitle, originX + width / 2, startY, 2, 6, 5);

        int maxRow;
        if (slots == null) {
            maxRow = 0;
        } else {
            // maxRow is the index of the last icon row. For example, 5 slots give (5-1)/3 = 1,
            // which means two rows.
            maxRow = (slots.length - 1) / 3;
        }

        startY += rowHeight;
        // The highlight sits behind the focused row. The skill row is (maxRow+1) rows tall, and
        // the option row is pushed down by maxRow. With rowHeight 28, maxRow 1 and spare 2, the
        // offset is (2+1)*28 = 84.
        if (MainCanvas.isPointerMode()) {
            if (spare < 3) {
                int tc2 = rowHeight;
                int tang2 = startY - rowHeight / 4 - 1 + spare * rowHeight;
                if (spare == 1) {
                    tc2 = rowHeight * (maxRow + 1);
                }
                if (spare == 2) {
                    tang2 = startY - rowHeight / 4 - 1 + (spare + maxRow) * rowHeight;
                }
                drawHighlight(g, originX, tang2, width, tc2);
            }
        }

        Fonts.labelFont.drawText(g, Strings.modeLabel, startX, startY, 0);
        PacketHandler2.drawText(g, " " + Strings.modeNames[tabIndex], startX + labelWidth, startY, 0, (byte) 0, (byte) 7);

        startY += rowHeight;
        Fonts.labelFont.drawText(g, Strings.skillsLabel, startX, startY, 0);

        if (slots != null) {
            for (int i = 0; i < slots.length; ++i) {
                Item ti = SkillInfo.findByKey(slots[i][0]);

                // Columns are lineHeight+8 = 32 px apart and rows are rowHeight apart. Slot 4
                // falls in column 1, row 1: tx = startX+valueWidth+12+32 and ty = startY+6+28.
                int tx = startX + valueWidth + lineHeight / 2 + (lineHeight + 8) * (i % 3);
                int ty = startY + lineHeight / 4 + (i / 3) * rowHeight;

                // A two-tone box marks the focused slot, but only while the skill row has focus.
                if (spare == 1 && selectedIndex5 == i) {
                    g.setColor(0xffffffff);
                    g.drawRect(tx - rowHeight / 2 - 1, ty - rowHeight / 2 - 1, rowHeight + 1, rowHeight);

                    g.setColor(0x00000000);
                    g.drawRect(tx - rowHeight / 2, ty - rowHeight / 2, rowHeight - 2 + 1, rowHeight - 2);
                }

                SkillInfo.drawIconById(g, tx, ty, ti.iconId, ti.gender);
                // Disabled slots get an overlay mark on top of their icon.
                if (slots[i][1] == 0) {
                    PacketHandler2.disabledMark.paintFrame(0, tx, ty, 0, 3, g);
                }
            }
        } else {
            Fonts.hintFont.drawText(g, " " + Strings.noSkillsText, startX + valueWidth, startY, 0);
        }

        // The option row goes below every skill row, so it moves down as rows are added.
        startY += rowHeight * (maxRow + 1);
        g.drawImage(PacketHandler2.checkboxImage, startX + 5, startY + 5, 3);
        if (state == 1) {
            PacketHandler2.checkMark.paintFrame(2, startX + 5, startY + 5, 0, 3, g);
        }
        Fonts.labelFont.drawText(g, Strings.optionLabel, startX + 15, startY, 0);

        drawTip(g);
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                Widget2 button = (Widget2) buttons.get(i);
                button.render(g, button.posX, button.posY);
            }
        }
    }

    /**
     * The fill is inset by margin on both sides, so it is rectWidth minus twice margin wide.
     */
    public final void drawHighlight(GameGraphics g, int x, int y, int rectWidth, int rectHeight) {
        g.setColor(0xfffff666);
        g.fillRect(x + margin, y, rectWidth - (margin << 1), rectHeight);
    }

    @Override
    public final void update() {
        tickTip();
        if (dismissed) {
            shrinkWidth();
        } else {
            growWidth();
            if (MainCanvas.isPointerMode()) {
                handleInput();
            }

            updateButtons();

            if (MainCanvas.isPointerMode()) {
                // The confirm button shows as hovered only while keyboard focus is on row 3.
                if (spare == 3) {
                    okButton.hovered = true;
                } else {
                    okButton.hovered = false;
                }
            }
        }
    }

    /**
     * Only one input is handled per call, because the branches form an else-if chain. Each press
     * is released once handled. Groups 1 and 3 move focus between rows 0 and 3. Groups 0 and 2
     * call changeValue with -1 or +1. Key 5 toggles the focused skill or releases the confirm
     * button when it has focus.
     */
    public final void handleInput() {
        if (MainCanvas.isGroupPressed(1)) {
            if (spare > 0) {
                spare--;
            }
            MainCanvas.releaseGroup(1);
        } else if (MainCanvas.isGroupPressed(3)) {
            if (spare < 3) {
                spare++;
            }
            MainCanvas.releaseGroup(3);
        } else if (MainCanvas.isGroupPressed(0)) {
            changeValue(-1);
            MainCanvas.releaseGroup(0);
        } else if (MainCanvas.isGroupPressed(2)) {
            changeValue(1);
            MainCanvas.releaseGroup(2);
        } else if (MainCanvas.heldKeys[5]) {
            MainCanvas.releaseKeyGroup(5);
            if (spare == 1) {
                if (slots != null) {
                    if (slots[selectedIndex5][1] == 0) {
                        slots[selectedIndex5][1] = 1;
                    } else {
                        slots[selectedIndex5][1] = 0;
                    }
                    Item ti = SkillInfo.findByKey(slots[selectedIndex5][0]);
                    if (ti != null) {
                        // The tip is tips[3] after a disable and tips[4] after an enable, followed
                        // by the skill's name.
                        showTip(Strings.tips[3 + slots[selectedIndex5][1]] + ti.baseName);
                    }
                }
            } else {
                if (spare == 3 && buttons != null && selectedIndex < buttons.size()) {
                    ((Widget2) buttons.get(selectedIndex)).release();
                }
            }
        }
        resetState();
    }

    private void changeValue(int paBbdir) {
        if (spare == 0) {
            // Keys clamp the mode index at both ends, while taps in updateButtons wrap it back to
            // 0.
            tabIndex += paBbdir;
            if (tabIndex < 0) {
                tabIndex = 0;
            }

            if (tabIndex >= Strings.modeNames.length) {
                tabIndex = Strings.modeNames.length - 1;
            }

            // tips[0] to tips[2] are the per-mode tips. Mode 1 adds the name of the first entry in
            // skillList.
            String st = Strings.tips[tabIndex];
            if (tabIndex == 1) {
                // Uses the first skill in the list, not a slot entry; on an empty skillList get
                // returns null and no name is added.
                Item ti = (SkillInfo) Player.skillList.get(0);
                if (ti != null) {
                    st += ti.baseName;
                }
            }
            showTip(st);

        } else if (spare == 1) {
            if (slots != null) {
                // Moves focus across slots, clamped to the first and last slot.
                selectedIndex5 += paBbdir;

                if (selectedIndex5 < 0) {
                    selectedIndex5 = 0;
                }

                if (selectedIndex5 >= slots.length) {
                    selectedIndex5 = slots.length - 1;
                }
            }
        } else if (spare == 2) {
            // The option flips whichever direction was pressed.
            if (state == 0) {
                state = 1;
            } else {
                state = 0;
            }
            showTip(Strings.optionTip);
        }
    }

    public final void updateButtons() {
        int startY = originY;
        int startX = originX + 15;
        // With lineHeight 24 the offset is 15+24-6 = 33, which puts the first tap box on the mode
        // row.
        int extra = 15 + lineHeight - lineHeight / 4;
        startY += extra;

        if (MainCanvas.tapPending) {
            if (MainCanvas.isPointInRect(startX + 10, startY, width, rowHeight)) {
                // A tap on the mode row steps to the next mode and wraps past the last one.
                tabIndex++;

                if (tabIndex >= Strings.modeNames.length) {
                    tabIndex = 0;
                }

                String st = Strings.tips[tabIndex];
                // Clearing tapPending marks the tap as consumed.
                MainCanvas.tapPending = false;

                if (tabIndex == 1) {
                    Item ti = (SkillInfo) Player.skillList.get(0);
                    if (ti != null) {
                        st += ti.baseName;
                    }
                }
                showTip(st);
            }

            int rows;

            if (slots == null) {
                rows = 0;
            } else {
                rows = (slots.length - 1) / 3;
            }

            // The skill hit area covers every icon row, the same (rows+1)*rowHeight block that
            // paint draws.
            int theHeight = (rows + 1) * rowHeight;

            if (MainCanvas.isPointInRect(startX + 10, startY + rowHeight, width, theHeight) && slots != null) {
                if (slots != null) {
                    for (int i = 0; i < slots.length; i++) {
                        // Each icon's box is rowHeight+8 wide and starts 4 px left of its column.
                        // Each slot whose box contains the point is flipped.
                        if (MainCanvas.isPointInRect((startX + valueWidth + (lineHeight + 8) * (i % 3)) - 4, (startY + rowHeight) - lineHeight / 4 + (i / 3) * rowHeight, rowHeight + 8, rowHeight)) {
                            if (slots[i][1] == 0) {
                                slots[i][1] = 1;
                            } else {
                                slots[i][1] = 0;
                            }
                            Item ti = SkillInfo.findByKey(slots[i][0]);
                            if (ti != null) {
                                showTip(Strings.tips[3 + slots[i][1]] + ti.baseName);
                            }
                        }
                    }
                }
                MainCanvas.tapPending = false;
            }

            // The option row lies directly under the skill block, matching where paint draws the
            // checkbox.
            if (MainCanvas.isPointInRect(startX, startY + rowHeight + theHeight, width, rowHeight)) {
                if (state == 0) {
                    state = 1;
                } else {
                    state = 0;
                }
                showTip(Strings.optionTip);

                MainCanvas.tapPending = false;
            }
        }
        // The superclass handles the rest of the button processing once the dialog's own tap areas
        // have been checked.
        super.updateButtons();
    }

    public static void cinitclone() {
    }

    /**
     * slots is static and init only overwrites it when skills are found, so this is what drops an
     * old table.
     */
    public static void clears() {
        slots = null;
    }
    static {
        // Registers this class under id 75 when the class loads, then runs the empty cinitclone
        // hook.
        Static.regClass(75);
        ItemMenu.cinitclone();
    }
}
