/*
 * Shows an animated options popup with two toggles, one for Tuning.fastMode (labelled sound) and
 * one for Tuning.debugFlag (labelled music), plus one button that saves both flags. update grows
 * or shrinks the panel through currentHeight, and paint clips its contents to that width, so the
 * panel is revealed as it opens. Toggling happens either by tapping a row (updateItems) or on
 * touch UI through the skill-slot keys (handleInput). In handleInput, itemSpacing serves as the
 * selected row, 0 or 1. The flags change immediately, but they are only written to storage when
 * the button fires command 12.
 */
package game5;

public final class SoundOptionsPanel extends PopupDialog {
    private boolean savedSound;

    public final void setup() {
        this.textStyle = Fonts.smallFont;
        reset();
        this.items = new ObjectList2();
        MenuItem soundButton = new MenuItem(Strings.soundTitle, 12, this);
        this.items.add(soundButton);
        this.leftButton = soundButton;
        this.width = 100;
        this.maxHeight = this.width;
        // The panel starts 5 px wide; paint draws and clips to currentHeight, which serves as the
        // panel width during the open animation.
        this.currentHeight = 5;
        this.itemHeight = 28;
        this.height = 130;
        this.left = Screen.halfWidth - this.width / 2;
        this.top = Screen.halfHeight - this.height / 2 - 5;
        this.savedSound = Tuning.fastMode;
        layoutButtons(-2, false);
    }

    /**
     * Command 12 is the id given to the single button in setup; all other commands are ignored.
     */
    public final void onCommand(int command, int arg) {
        switch (command) {
            case 12:
                byte[] settings;
                (settings = new byte[2])[0] = (byte) (Tuning.fastMode ? 1 : 0);
                settings[1] = (byte) (Tuning.debugFlag ? 1 : 0);
                MathUtil.saveBytes("MAIN_SOUND", settings);
                clearCommand();
                return;
            default:
                break;
        }
    }

    public final void paint(Painter g) {
        GameScreen.resetClip(g);
        int y = this.top;
        int contentX = this.left + 20;
        drawPanel(g, Screen.halfWidth - this.currentHeight / 2, y, this.currentHeight, this.height, 0);
        // Clips to the current animated width so the title and rows appear only as the panel
        // opens.
        g.setClip(Screen.halfWidth - this.currentHeight / 2, 0, this.currentHeight, Screen.screenHeight);
        y += 12;
        g.setColor(-805042);
        g.fillRoundRect(this.left + 10, y, this.width - 20, 16, 4, 4);
        y += 3;
        View.drawCenteredText(g, Strings.optionsTitle, this.left + this.width / 2, y, 2, 6, 5);
        int rowY = y + this.itemHeight;
        if (GameScreen.isTouchUi()) {
            // Highlights the row selected by itemSpacing; with itemHeight 28 the bar starts at
            // rowY - 8 and moves down 28 px for row 1.
            int highlightY = rowY - this.itemHeight / 4 - 1;
            g.setColor(-2458);
            g.fillRect(contentX - this.itemHeight / 2 + this.borderWidth / 2, highlightY + this.itemSpacing * this.itemHeight, 58 + this.itemHeight - this.borderWidth / 2, this.itemHeight);
        }
        g.drawImage(View.optionBox, contentX, rowY + 5, 3);
        Fonts.mainFont.drawString(g, Strings.soundLabel, contentX + 12, rowY, 0);
        if (Tuning.fastMode) {
            View.toggleIcon.drawFrame(2, contentX, rowY + 5, 0, 3, g);
        }
        int rowY2 = rowY + this.itemHeight;
        g.drawImage(View.optionBox, contentX, rowY2 + 5, 3);
        if (Tuning.debugFlag) {
            View.toggleIcon.drawFrame(2, contentX, rowY2 + 5, 0, 3, g);
        }
        Fonts.mainFont.drawString(g, Strings.musicLabel, contentX + 12, rowY2, 0);
        if (this.items != null) {
            for (int index = 0; index < this.items.size(); index++) {
                MenuItem button;
                (button = (MenuItem) this.items.get(index)).render(g, button.x, button.y);
            }
        }
    }

    public final void update() {
        tickMessage();
        if (this.closing) {
            shrinkPanel();
        } else {
            growPanel();
            if (GameScreen.isTouchUi()) {
                handleInput();
            }
            updateItems();
        }
    }

    public final void handleInput() {
        // Slot 1 moves the selection up and slot 3 moves it down, so itemSpacing stays within 0
        // and 1; each key is released after handling so one press acts once.
        if (GameScreen.isSkillSlotHeld(1)) {
            if (this.itemSpacing > 0) {
                --this.itemSpacing;
            }
            GameScreen.releaseSkillSlot(1);
        } else if (GameScreen.isSkillSlotHeld(3)) {
            if (this.itemSpacing <= 0) {
                ++this.itemSpacing;
            }
            GameScreen.releaseSkillSlot(3);
        } else if (!GameScreen.isSkillSlotHeld(0) && !GameScreen.isSkillSlotHeld(2)) {
            // Key 5 activates the focused button, which is how the save command is reached without
            // touch.
            if (GameScreen.keyHeld[5]) {
                GameScreen.clearSecondaryFlag(5);
                if (this.items != null && this.selectedIndex < this.items.size()) {
                    ((MenuItem) this.items.get(this.selectedIndex)).activate();
                }
            }
        } else {
            PopupDialog panel = this;
            // Slot 0 or 2 flips the flag on the selected row, and both slots are released
            // afterwards.
            if (this.itemSpacing == 0) {
                Tuning.fastMode = !Tuning.fastMode;
            } else if (panel.itemSpacing == 1) {
                Tuning.debugFlag = !Tuning.debugFlag;
            }
            GameScreen.releaseSkillSlot(0);
            GameScreen.releaseSkillSlot(2);
        }
        updateFocus();
    }

    public final void updateItems() {
        int y = this.top;
        int x = this.left;
        // Each tap zone is 80 px wide and one row tall. With itemHeight 28 the first starts at top
        // + 36 and the second at top + 64, close to the rows drawn in paint. Only the first
        // matching zone toggles in each call.
        int contentY = y + 15 + this.itemHeight - this.itemHeight / 4;
        if (GameScreen.isTouchInAlt(x + 10, contentY, 80, this.itemHeight)) {
            Tuning.fastMode = !Tuning.fastMode;
        } else if (GameScreen.isTouchInAlt(x + 10, contentY + this.itemHeight, 80, this.itemHeight)) {
            Tuning.debugFlag = !Tuning.debugFlag;
        }
        super.updateItems();
    }
}
