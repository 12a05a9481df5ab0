/*
 * Runs a settings panel with three rows and a confirm command: a tab choice, a grid of skill slots
 * that can each be turned on or off, and a follow-mode checkbox. setup reads PlayerData into the
 * fields and the static slots array, and it must run before paint or tick. Keypad input
 * (handleInput and moveCursor) and touch input (handleTouch) edit selectedTab, the slot flags and
 * mode. Confirming sends command 9 to handleCommand, which writes those fields back into
 * PlayerData and calls DataLogger.save. slots is shared by all instances until clears sets it to
 * null.
 */
package game3;

public final class ItemMenu extends Panel {

    /**
     * Sets the row spacing and the size of the slot focus box; setup sets it to 28 pixels.
     */
    private int rowHeight;

    /**
     * Indexes Texts.tabNames; on confirm, tabs 0, 1 and 2 become autoMode 1, 2 and -1.
     */
    private int selectedTab = 0;

    /**
     * Holds the follow checkbox as 0 or 1; it is copied into PlayerData.flag on confirm.
     */
    private int mode = 0;

    /**
     * Each row is {itemId, flag}, where flag 1 means enabled and 0 means disabled.
     */
    public static short[][] slots;

    /**
     * Holds the pixel widths of the tab and slot labels, so values can be drawn right after them.
     */
    private int labelWidth;

    private int valueWidth;

    /**
     * Indexes slots while row 1 is focused, clamped to 0..slots.length-1.
     */
    private int selectedSlot = 0;

    /**
     * Confirm item that is hovered in keypad mode only while row 3 is selected.
     */
    private MenuItem cursor;

    public final void handleCommand(int command, int arg1) {
        switch (command) {
            case 9:
                closing = true;

                // auto mode:
                if (selectedTab == 0) {
                    PlayerData.autoMode = 1;

                    if (PlayerData.autoAttackMode == 2) {
                        PlayerData.autoAttackMode = 1;
                    }
                } else if (selectedTab == 1) {
                    PlayerData.autoMode = 2;

                    if (PlayerData.autoAttackMode == 1) {
                        PlayerData.autoAttackMode = 2;
                    }
                } else {
                    PlayerData.autoMode = -1;
                    PlayerData.autoAttackMode = -1;
                }

                // movement mode:
                if (slots != null) {
                    PlayerData.moveMode = 0;

                    for (int i = 0; i < slots.length; i++) {
                        if (slots[i][1] == 1) {
                            PlayerData.moveMode = 1;
                        }
                    }
                }

                // follow mode:
                PlayerData.flag = (byte) mode;

                // save runs only after every PlayerData field above has been assigned.
                DataLogger.save();
                break;
        }
    }

    public final void setup() {
        font = Fonts.defaultFont;

        init();

        commands = new ElementList();
        // Carries command 9, the only case handleCommand acts on.
        cursor = new MenuItem(Texts.confirmText, 9, this);
        commands.add(cursor);

        width = Screen.width;

        if (width > 180) width = 180;

        targetWidth = width;
        // paint sizes the frame and the clip from currentWidth, which starts at 5, while
        // targetWidth holds the full width.
        currentWidth = 5;
        rowHeight = 28;
        iconSize = 24;
        height = 160;

        int numSlots = 0;
        short[] temp = new short[10];

        // Collects, in list order, the item ids of skills that have a slot (slotIndex >= 0) and
        // are of type 2.
        for (int i = 0; i < PlayerData.skillList.size(); i++) {
            SkillInfo barEntry;

            if ((barEntry = (SkillInfo) PlayerData.skillList.get(i)).slotIndex >= 0) {
                if (barEntry.type == 2) {
                    temp[numSlots] = barEntry.itemId;
                    numSlots++;
                }
            }
        }

        if (numSlots > 0) {
            slots = new short[numSlots][];

            // Every collected slot starts enabled with flag 1.
            for (int i = 0; i < slots.length; i++) {
                slots[i] = new short[2];
                slots[i][0] = temp[i];
                slots[i][1] = 1;
            }
        }

        // Icons sit three to a row, so more than three slots need a second row; for example, 5
        // slots give a height of 160 + 28 = 188.
        if (numSlots > 3) {
            height += rowHeight;
        }

        x = (Screen.centerX - (width / 2));
        y = ((Screen.centerY - (height / 2)) - 5);
        selectedSlot = 0;
        mode = PlayerData.flag;
        // This is the reverse of the handleCommand mapping: autoMode 2 gives tab 1, -1 gives tab
        // 2, and any other value gives tab 0.
        selectedTab = (PlayerData.autoMode == 2) ? 1 : ((PlayerData.autoMode == -1) ? 2 : 0);

        labelWidth = font.stringWidth(Texts.tabLabel);
        valueWidth = font.stringWidth(Texts.slotsLabel);
        setState(-2, false);
    }

    public final void paint(Painter g) {
        GameCanvas.drawBackground(g);

        int dx = x;
        int dy = y;

        dx += 15;

        paintFrame(g, (Screen.centerX - (currentWidth / 2)), dy, currentWidth, height, 0);

        // The clip limits drawing to the current frame width, so content outside a narrow frame
        // stays hidden.
        g.setClip((Screen.centerX - (currentWidth / 2)), 0, currentWidth, Screen.height);

        dy += 12;
        g.setColor(-805042);
        g.fillRoundRect(x + 10, dy, width - 20, 16, 4, 4);
        dy += 3;
        PacketHandlerBase.drawText(g, Texts.menuTitle, (x + (width / 2)), dy, 2, 6, 5);

        // Counts the extra icon rows beyond the first: 3 slots give 0, 4 give (4-1)/3 = 1, and
        // null gives 0.
        int footerHeight = slots == null ? 0 : ((slots.length - 1) / 3);
        dy += rowHeight;

        // Rows 0 to 2 get a filled highlight box, while row 3 is shown through cursor.hovered
        // instead.
        if (GameCanvas.isKeypadMode()) {
            if (selectedRow < 3) {
                int selectH = rowHeight;
                int selectY = dy - rowHeight / 4 - 1 + selectedRow * rowHeight;

                // The slot row box covers every icon row; with footerHeight 1 it is 56 pixels
                // high.
                if (selectedRow == 1) {
                    selectH = rowHeight * (footerHeight + 1);
                }

                // Extra icon rows push the mode row down, so its box moves by footerHeight rows as
                // well.
                if (selectedRow == 2) {
                    selectY = dy - rowHeight / 4 - 1 + (selectedRow + footerHeight) * rowHeight;
                }

                paintBox(g, x, selectY, width, selectH);
            }
        }

        Fonts.labelFont.drawString(g, Texts.tabLabel, dx, dy, 0);
        PacketHandlerBase.drawLabel(g, (" " + Texts.tabNames[selectedTab]), dx + labelWidth, dy, 0, (byte) 0, (byte) 7);
        dy += rowHeight;
        Fonts.labelFont.drawString(g, Texts.slotsLabel, dx, dy, 0);

        Equipment selectedItem;
        if (slots != null) {
            for (int i = 0; i < slots.length; i++) {
                selectedItem = SkillInfo.findById(slots[i][0]);
                // The column is i%3 with a step of iconSize+8 = 32, and the row is i/3; for
                // example, slot 4 lands one column right and 28 pixels down.
                int itemX = (dx + valueWidth) + (iconSize / 2) + (8 + iconSize) * (i % 3);
                int itemY = dy + (iconSize / 4) + (i / 3) * rowHeight;

                // The focused slot gets a white outline with a black outline inset by one pixel.
                if (selectedRow == 1 && selectedSlot == i) {
                    g.setColor(-1);
                    g.drawRect(itemX - (rowHeight / 2) - 1, itemY - (rowHeight / 2) - 1, rowHeight + 1, rowHeight);
                    g.setColor(0);
                    g.drawRect(itemX - (rowHeight / 2), itemY - (rowHeight / 2), rowHeight - 2 + 1, rowHeight - 2);
                }

                SkillInfo.drawIcon(g, itemX, itemY, selectedItem.iconId, selectedItem.bonusSlot);

                // Disabled slots get frame 0 of disabledIcon drawn over their icon.
                if (slots[i][1] == 0) {
                    PacketHandlerBase.disabledIcon.drawFrame(0, itemX, itemY, 0, 3, g);
                }
            }
        } else {
            Fonts.valueFont.drawString(g, (" " + Texts.emptyText), dx + valueWidth, dy, 0);
        }

        // Skips every icon row to reach the mode checkbox row.
        dy += rowHeight * (footerHeight + 1);
        g.drawImage(PacketHandlerBase.checkboxImage, dx + 5, dy + 5, 3);

        if (mode == 1) {
            PacketHandlerBase.checkIcon.drawFrame(2, dx + 5, dy + 5, 0, 3, g);
        }

        Fonts.labelFont.drawString(g, Texts.modeLabel, dx + 15, dy, 0);

        paintFooter(g);

        // commands:
        if (commands != null) {
            for (int i = 0; i < commands.size(); i++) {
                MenuItem menuItem;
                (menuItem = (MenuItem) commands.get(i)).render(g, menuItem.target, menuItem.targetY);
            }
        }
    }

    /**
     * Fills the highlight inset by margin on both sides, which is why it subtracts margin << 1,
     * that is twice the margin.
     */
    public final void paintBox(Painter g, int dx, int dy, int width, int height) {
        g.setColor(-2458);
        g.fillRect(dx + margin, dy, width - (margin << 1), height);
    }

    public final void tick() {
        updateTimers();

        // While closing, the method returns early so no input is read; updateOpening and input
        // handling run only while open.
        if (closing) {
            updateClosing();
            return;
        }

        updateOpening();

        if (GameCanvas.isKeypadMode()) {
            handleInput();
        }

        handleTouch();

        if (GameCanvas.isKeypadMode()) {
            if (selectedRow == 3) {
                cursor.hovered = true;
            } else {
                cursor.hovered = false;
            }
        }
    }

    /**
     * Handles at most one key per tick. Keys 1 and 3 move the row within 0..3, and keys 0 and 2 go
     * to moveCursor. Each key is cleared after use so one press acts only once.
     */
    public final void handleInput() {
        if (GameCanvas.isKeyPressed(1)) {
            if (selectedRow > 0) {
                selectedRow--;
            }

            GameCanvas.clearKey(1);
        } else if (GameCanvas.isKeyPressed(3)) {
            if (selectedRow < 3) {
                selectedRow++;
            }

            GameCanvas.clearKey(3);
        } else if (GameCanvas.isKeyPressed(0)) {
            moveCursor(-1);
            GameCanvas.clearKey(0);
        } else if (GameCanvas.isKeyPressed(2)) {
            moveCursor(1);
            GameCanvas.clearKey(2);
        } else if (GameCanvas.keys[5]) {
            GameCanvas.releaseKey(5);

            // The hint index is 3 plus the new flag, so enabling shows hints[4] and disabling
            // shows hints[3], each followed by the item name.
            if (selectedRow == 1) {
                Equipment item;

                if (slots != null) {
                    if (slots[selectedSlot][1] == 0) {
                        slots[selectedSlot][1] = 1;
                    } else {
                        slots[selectedSlot][1] = 0;
                    }

                    if ((item = SkillInfo.findById(slots[selectedSlot][0])) != null) {
                        showMessage(new StringBuffer(String.valueOf(Texts.hints[3 + slots[selectedSlot][1]])).append(item.name).toString());
                    }
                }
            } else if (selectedRow == 3 && commands != null && selectedCommand < commands.size()) {
                ((MenuItem) commands.get(selectedCommand)).activate();
            }
        }

        // Runs every tick, whether or not a key was handled.
        updateCommands();
    }

    /**
     * dirs is -1 for left and +1 for right.
     */
    private void moveCursor(int dirs) {
        if (selectedRow == 0) { // tab
            selectedTab += dirs;

            // Keypad tab moves clamp at both ends, whereas a touch on the tab row wraps back to 0.
            if (selectedTab < 0) {
                selectedTab = 0;
            }

            if (selectedTab >= Texts.tabNames.length) {
                selectedTab = Texts.tabNames.length - 1;
            }

            SkillInfo item;
            String msg = Texts.hints[selectedTab];

            // For tab 1, the hint is followed by the name of the first entry in skillList.
            if (selectedTab == 1 && (item = (SkillInfo) PlayerData.skillList.get(0)) != null) {
                msg = new StringBuffer(String.valueOf(msg)).append(item.name).toString();
            }

            showMessage(msg);
        } else if (selectedRow == 1) { // slots
            if (slots != null) {
                selectedSlot += dirs;

                if (selectedSlot < 0) {
                    selectedSlot = 0;
                }

                if (selectedSlot >= slots.length) {
                    selectedSlot = slots.length - 1;
                }
            }
        } else if (selectedRow == 2) { // follow mode
            // The follow toggle flips mode whichever direction is pressed.
            if (mode == 0) {
                mode = 1;
            } else {
                mode = 0;
            }

            showMessage(Texts.modeToggledText);
        }
    }

    /**
     * Hit areas follow the layout from paint. The tab row starts at y + 15 + iconSize -
     * iconSize/4, that is y + 33; the slot rows span footerHeight+1 rows below it; the mode row
     * comes after them. Each matched area sets touched to false to mark the touch as used before
     * super.handleTouch runs.
     */
    public final void handleTouch() {
        int dx = x;
        int dy = y + 15;

        dx += 15;
        dy += iconSize - iconSize / 4;

        if (GameCanvas.touched) {
            if (GameCanvas.isTouchInside(dx + 10, dy, width, rowHeight)) {
                selectedTab++;

                if (selectedTab >= Texts.tabNames.length) {
                    selectedTab = 0;
                }

                SkillInfo item;
                String msg = Texts.hints[selectedTab];
                GameCanvas.touched = false;

                if (selectedTab == 1 && (item = (SkillInfo) PlayerData.skillList.get(0)) != null) {
                    msg = new StringBuffer(String.valueOf(msg)).append(item.name).toString();
                }

                showMessage(msg);
            }

            int footerHeight = slots == null ? 0 : ((slots.length - 1) / 3);

            if (GameCanvas.isTouchInside(dx + 10, dy + rowHeight, width, (footerHeight + 1) * rowHeight) && slots != null) {
                if (slots != null) {
                    Equipment item;
                    for (int i = 0; i < slots.length; i++) {
                        // Each slot's hit box starts 4 pixels left of its column and is
                        // rowHeight+8 = 36 wide; for example, slot 2 starts at dx + valueWidth +
                        // 60.
                        if (GameCanvas.isTouchInside(((dx + valueWidth) + (iconSize + 8) * (i % 3)) - 4, (dy + rowHeight) - iconSize / 4 + (i / 3) * rowHeight, rowHeight + 8, rowHeight)) {
                            if (slots[i][1] == 0) {
                                slots[i][1] = 1;
                            } else {
                                slots[i][1] = 0;
                            }

                            if ((item = SkillInfo.findById(slots[i][0])) != null) {
                                showMessage(new StringBuffer(String.valueOf(Texts.hints[3 + slots[i][1]])).append(item.name).toString());
                            }
                        }
                    }
                }

                GameCanvas.touched = false;
            }

            if (GameCanvas.isTouchInside(dx, dy + rowHeight + (footerHeight + 1) * rowHeight, width, rowHeight)) {
                if (mode == 0) {
                    mode = 1;
                } else {
                    mode = 0;
                }

                showMessage(Texts.modeToggledText);
                GameCanvas.touched = false;
            }
        }

        super.handleTouch();
    }

    public static void cinitclone() {
    }

    // Resets the static slot state.
    public static void clears() {
        slots = null;
    }

    static {
        Static.regClass(75);
        cinitclone();
    }
}
