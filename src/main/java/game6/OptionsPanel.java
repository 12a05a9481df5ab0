/*
 * Shows a small centered dialog with two toggles, sound and music, kept in the shared Tuning
 * flags, plus one button that saves them and closes the panel. initOptions must run first, because
 * it sets the geometry that paint, handleInput and updateButtons all use to place the option rows.
 * Each update grows or shrinks the panel width depending on whether it is dismissed. It then
 * routes key input and pointer hit tests into flipping the flags, and paint reads the same flags
 * to draw the check marks.
 */
package game6;

public final class OptionsPanel extends Panel {

    private boolean soundEnabled;

    /**
     * The 100 by 130 box is centered on screen and raised 5 pixels, and lineHeight 28 is the
     * spacing used by both option rows and their hit areas.
     */
    public final void initOptions() {
        font = Fonts.panelFont;
        reset();
        buttons = new ObjectList();
        Widget2 okButton = new Widget2(Strings.optionsTitle, 12, this);
        buttons.add(okButton);
        mainButton = okButton;
        width = 100;
        maxWidth = width;
        barWidth = 5;
        lineHeight = 28;
        height = 130;
        posX = Config2.centerX - width / 2;
        posY = Config2.centerY - height / 2 - 5;
        soundEnabled = Tuning.soundOn;
        layoutButtons(-2, false);
    }

    public final void onButton(int buttonId, int param) {
        byte[] settings;
        switch (buttonId) {
            // The flags are written as two bytes, sound first and then music, each 1 for on and 0
            // for off, before the topmost panel is closed.
            case 12:
                (settings = new byte[2])[0] = (byte) (Tuning.soundOn ? 1 : 0);
                settings[1] = (byte) (Tuning.musicOn ? 1 : 0);
                MathUtil.saveBytes("MAIN_SOUND", settings);
                Panel.closeTop();
                return;
            default:
        }
    }

    public final void paint(GameGraphics graphics) {
        canvas.paint(graphics);
        int rowY = this.posY;
        int checkX = posX + 20;
        drawBar(graphics, Config2.centerX - barWidth / 2, rowY, barWidth, height, 0);
        graphics.fillRect(Config2.centerX - barWidth / 2, 0, barWidth, Config2.bottomEdge);
        rowY += 12;
        graphics.setColor(-805042);
        graphics.fillRoundRect(posX + 10, rowY, width - 20, 16, 4, 4);
        rowY += 3;
        PacketHandler2.drawCentered(graphics, Strings.titleText, posX + width / 2, rowY, 2, 6, 5);
        // The first option row sits one lineHeight below the title, so with the initOptions values
        // it is at posY + 43, and the music row is 28 pixels lower.
        int optionY = rowY + lineHeight;
        // The highlight band moves with cursorRow, so row 0 marks sound and row 1 marks music.
        if (canvas.isPointerMode()) {
            graphics.setColor(-2458);
            graphics.fillArea(checkX - lineHeight / 2 + margin / 2, optionY - lineHeight / 4 - 1 + cursorRow * lineHeight, 58 + lineHeight - margin / 2, lineHeight);
        }
        graphics.drawImage(PacketHandler2.cursorImage, checkX, optionY + 5, 3);
        Fonts.textFont.drawText(graphics, Strings.soundLabel, checkX + 12, optionY, 0);
        if (Tuning.soundOn) {
            PacketHandler2.checkSprite.drawSprite(2, checkX, optionY + 5, 0, 3, graphics);
        }
        graphics.drawImage(PacketHandler2.cursorImage, checkX, (optionY += lineHeight) + 5, 3);
        if (Tuning.musicOn) {
            PacketHandler2.checkSprite.drawSprite(2, checkX, optionY + 5, 0, 3, graphics);
        }
        Fonts.textFont.drawText(graphics, Strings.musicLabel, checkX + 12, optionY, 0);
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); ++i) {
                Widget2 button;
                (button = (Widget2) buttons.get(i)).render(graphics, button.posX, button.posY);
            }
        }
    }

    public final void update() {
        tickTip();
        if (dismissed) {
            shrinkWidth();
        } else {
            growWidth();
            if (canvas.isPointerMode()) {
                handleInput();
            }

            updateButtons();
        }
    }

    public final void handleInput() {
        if (canvas.isGroupPressed(1)) {
            // cursorRow stays at 0 or 1: moving up stops at 0, and moving down only works from row
            // 0.
            if (cursorRow > 0) {
                --cursorRow;
            }

            canvas.releaseGroup(1);
        } else if (canvas.isGroupPressed(3)) {
            if (cursorRow <= 0) {
                ++cursorRow;
            }

            canvas.releaseGroup(3);
        } else if (!canvas.isGroupPressed(0) && !canvas.isGroupPressed(2)) {
            // Key 5 activates the button at selectedIndex, but only when that index is inside the
            // button list.
            if (canvas.heldKeys[5]) {
                canvas.releaseKeyGroup(5);
                if (buttons != null && selectedIndex < buttons.size()) {
                    ((Widget2) buttons.get(selectedIndex)).activate();
                }
            }
        } else {
            // Groups 0 and 2 both toggle whichever row the cursor is on.
            if (cursorRow == 0) {
                Tuning.soundOn = !Tuning.soundOn;
            } else if (cursorRow == 1) {
                Tuning.musicOn = !Tuning.musicOn;
            }

            // Each branch releases the group it handled, so a single press is consumed once.
            canvas.releaseGroup(0);
            canvas.releaseGroup(2);
        }

        clearPressedKeysPanel();
    }

    public final void updateButtons() {
        int rowY = this.posY;
        int left = posX;
        // Hit rows start at posY + 15 + lineHeight - lineHeight / 4, which is posY + 36 when
        // lineHeight is 28. Each row is 80 wide and lineHeight tall, starting at posX + 10. The
        // first row toggles sound and the one below it toggles music.
        rowY = rowY + (15 + lineHeight) - lineHeight / 4;
        if (canvas.isInRect(left + 10, rowY, 80, lineHeight)) {
            Tuning.soundOn = !Tuning.soundOn;
        } else if (canvas.isInRect(left + 10, rowY + lineHeight, 80, lineHeight)) {
            Tuning.musicOn = !Tuning.musicOn;
        }

        super.updateButtons();
    }
}
