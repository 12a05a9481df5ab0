/*
 * Scrolling panel with three framed sections: a profile with the local player's avatar and name,
 * an info block built from the first four messages in the static entries list, and a list of the
 * remaining entries. setBounds measures the panel and builds the ScrollPhysics, which paint and
 * handleTouch read through scroller.offset and update advances with applyMomentum. Taps and the
 * soft key fire three widgets whose commands reach onCommand: 2 opens a text input dialog, 4 sends
 * that text, and 3 and 1 send fixed requests through ActionSender. Which actions are offered
 * depends on Player.maxTier and the local player's choice and request points.
 */
package game4;

public final class UiState extends BasePanel
{
    public static UiState instance;
    /**
     * Holds Assets.smallFont, which is used to measure the labels.
     */
    private static Assets fonts;
    public ClanData parentScreen;
    private MessageDialog dialog;
    public short level = 0;
    private int tier = 2;
    private int[] itemIds;
    private int selectedSlot = 0;
    public static ObjectList entries;
    private String[] labels;
    private Widget primaryAction;
    private Widget secondaryAction;
    private Widget tertiaryAction;
    /**
     * Scroll targets in lines for each section, indexed by selectedSection.
     */
    private int[] rowSpacings;

    public UiState(String title, byte type, ClanData parent) {
        super(title, (byte)5);
        int[] spacings;
        (spacings = new int[6])[1] = 4;
        spacings[2] = 8;
        spacings[3] = 16;
        spacings[4] = 20;
        spacings[5] = 20;
        rowSpacings = spacings;
        parentScreen = parent;
        // The most recently built panel becomes the shared instance.
        instance = this;
    }

    @Override
    public final void onCommand(int command, int value) {
        switch (command) {
            case 4 -> {
                String text;
                // Empty input sends nothing, but the dialog still closes.
                if ((text = dialog.inputField.getText()).length() > 0) {
                    ActionSender.getInstance().send((byte)5, text, 0, (byte)0);
                }

                Game.closeDialog();
            }
            case 2 -> {
                // The OK widget carries command 4, so confirming returns here with the typed text.
                dialog = new MessageDialog();
                dialog.showMessage(Strings.inputTitle, new Widget(Strings.okLabel, 4, this), false, Strings.inputHint);
                Game.showDialog(dialog);
            }
            case 3 -> ActionSender.getInstance().send((byte)13, "", 0, (byte)0);
            case 1 -> ActionSender.getInstance().send((byte)6, "", 1, (byte)selectedSlot);
            default -> {}
        }
    }

    @Override
    public final void setBounds(int left, int top, int width, int height, int margin, int padding) {
        this.left = left;
        this.top = top;
        panelWidth = width;
        panelHeight = height;
        this.margin = margin;
        this.padding = padding;
        // lineHeight must be set before rebuildLayout, which sizes the scroll range from it.
        lineHeight = Game.fontHeight + 4;
        fonts = Assets.smallFont;
        itemIds = new int[Strings.panelLabels.length];

        for (int index = 0; index < Strings.panelLabels.length; ++index) {
            // Fills itemIds with the pixel width of each label in the small font.
            itemIds[index] = fonts.stringWidth(Strings.panelLabels[index]);
        }

        labels = null;
        rebuildLayout();
        selectedSection = 0;
        secondaryAction = new Widget(Strings.selectLabel, 1, this);
        primaryAction = new Widget(Strings.okLabel, 2, this);
        // The three widgets map to commands 1, 2 and 3 in onCommand.
        tertiaryAction = new Widget(Strings.requestLabel, 3, this);
    }

    public final void rebuildLayout() {
        int rows = Strings.panelLabels.length + 3 + Strings.panelOptions.length;
        tier = 2;
        // tier was just set to 2, so this check leaves it at 2.
        if (tier < 2) {
            tier = 2;
        }

        rows += tier - 1;
        // The range is content height minus panel height: 5 labels, 3 options, tier 2, lineHeight
        // 16 and panelHeight 100 give 12 rows and 12 * 16 + 5 - 100 = 97.
        scroller = new ScrollPhysics(left, top, panelWidth, panelHeight, lineHeight, 0, rows * lineHeight + 5 - panelHeight, true);
    }

    @Override
    public final void paint(ScreenGraphics graphics) {
        graphics.setClip(left - margin, top - 2, panelWidth + (margin << 1), panelHeight + 2);
        // Content is laid out in unscrolled coordinates and shifted up by the scroll offset.
        graphics.translate(0, -scroller.offset);
        int rowY = top;
        int textX = left + 2;
        drawSectionFrame(graphics, (byte)3, (byte)-1, 0, lineHeight * 6, rowY, selectedSection == 0);
        graphics.drawImageRegion(Draw.sectionHeaderSheet, 0, 0, 51, 20, 0, left + panelWidth / 2 - 51, rowY + 1, 0);
        // Transform 2 mirrors the same 51-pixel piece, so the two halves form a symmetric header;
        // each section uses the sheet row at y 0, 20 or 40.
        graphics.drawImageRegion(Draw.sectionHeaderSheet, 0, 0, 51, 20, 2, left + panelWidth / 2, rowY + 1, 0);
        Assets.headerFont.drawString(graphics, Strings.profileHeader, textX + panelWidth / 2, rowY + 3, 2);
        rowY += lineHeight + 2;
        Draw.drawBox(graphics, textX + panelWidth / 2 - 30, rowY, 60, 66, (byte)0, 4);
        GameScreen.localPlayer.drawAvatar(graphics, textX + panelWidth / 2, rowY + 40 + GameScreen.localPlayer.spriteHeight / 4 + 5, true);
        Assets.headerFont.drawString(graphics, GameScreen.localPlayer.name, textX + panelWidth / 2, rowY + 72, 2);
        rowY += lineHeight * 5;
        drawSectionFrame(graphics, (byte)0, (byte)-1, 0, lineHeight * 5, rowY, selectedSection == 1);
        graphics.drawImageRegion(Draw.sectionHeaderSheet, 0, 20, 51, 20, 0, left + panelWidth / 2 - 51, rowY + 1, 0);
        graphics.drawImageRegion(Draw.sectionHeaderSheet, 0, 20, 51, 20, 2, left + panelWidth / 2, rowY + 1, 0);
        Assets.headerFont.drawString(graphics, Strings.infoHeader, textX + panelWidth / 2, rowY + 3, 2);
        rowY += lineHeight + 2;
        // Once any entry exists, the first four are read as the info lines, so the list must then
        // hold at least four.
        if (entries.size() > 0) {
            for (int index = 0; index < 4; ++index) {
                Message entry = (Message)entries.get(index);
                if (index == 0) {
                    Assets.textFont.drawString(graphics, entry.text, textX + 5, rowY, 0);
                } else if (index == 1) {
                    Assets.smallFont.drawString(graphics, entry.text, textX + 5, rowY, 0);
                    Assets.valueFont.drawString(graphics, new StringBuffer(String.valueOf(entry.id)).toString(), textX + 80, rowY, 0);
                } else if (index == 2) {
                    Assets.smallFont.drawString(graphics, entry.text, textX + 5, rowY, 0);
                } else {
                    Assets.valueFont.drawString(graphics, entry.text, textX + 5, rowY, 0);
                    // Draws level out of 100 as a bar beside the fourth line.
                    Hud.drawBar(graphics, (byte)2, level, 100, left + panelWidth / 3, rowY, 0, (margin << 1) + 2, panelWidth / 5 * 3, 1, false, 0, false, 0);
                }

                rowY += lineHeight;
            }
        }

        // With tier 2 the frame is five lines tall.
        drawSectionFrame(graphics, (byte)1, (byte)-1, 0, lineHeight * ((tier << 1) + 1), rowY, selectedSection == 3);
        graphics.drawImageRegion(Draw.sectionHeaderSheet, 0, 40, 51, 20, 0, left + panelWidth / 2 - 51, rowY + 1, 0);
        graphics.drawImageRegion(Draw.sectionHeaderSheet, 0, 40, 51, 20, 2, left + panelWidth / 2, rowY + 1, 0);
        Assets.headerFont.drawString(graphics, Strings.listHeader, textX + panelWidth / 2, rowY + 3, 2);
        rowY += lineHeight + 2;
        if (entries.size() >= 4) {
            // Entries from index 4 onward form the bulleted list.
            for (int index = 4; index < entries.size(); ++index) {
                Message entry = (Message)entries.get(index);
                Assets.textFont.drawString(graphics, new StringBuffer("- ").append(entry.text).toString(), textX + 5, rowY, 0);
                rowY += lineHeight;
            }
        }

        super.paint(graphics);
    }

    @Override
    public final void update() {
        scroller.applyMomentum();
    }

    @Override
    public final void handleTouch() {
        scroller.trackVertical();
        if (Game.pointerPressed && Game.isPointerInside(left, top, panelWidth, panelHeight)) {
            // Targets are in content coordinates; subtracting scroller.offset and adding top turns
            // them into screen positions.
            int listTop = (Strings.panelLabels.length + 1 + Strings.panelOptions.length + 1) * lineHeight;
            if (Game.hitTest(left, listTop - scroller.offset + top, panelWidth, (tier + 1) * lineHeight) && (Player.maxTier == 0 || Player.maxTier == 1)) {
                primaryAction.activate();
                Game.pointerPressed = false;
            }

            int profileTop = 4 * lineHeight;
            if (Game.hitTest(left, profileTop - scroller.offset + top, panelWidth, 5 * lineHeight) && Player.maxTier == 0 && GameScreen.localPlayer.stats.requestPoints > 0) {
                tertiaryAction.activate();
                Game.pointerPressed = false;
            }

            int optionsTop = (Strings.panelLabels.length + 2) * lineHeight;
            if (Game.hitTest(left, optionsTop - scroller.offset + top, panelWidth, Strings.panelOptions.length * lineHeight) && GameScreen.localPlayer.stats.choicePoints > 0 && Player.maxTier == 0) {
                int option;
                // The row under the pointer gives the option: with the area top at 100, lineHeight
                // 16 and pointerY 137, the option is 2.
                if ((option = (Game.pointerY - (optionsTop - scroller.offset + top)) / lineHeight) >= 0 && option < Strings.panelOptions.length) {
                    ActionSender.getInstance().send((byte)6, "", 1, (byte)option);
                }

                // The tap is consumed even when the computed option is out of range.
                Game.pointerPressed = false;
            }
        }

    }

    @Override
    public final void updateInput() {
        int previous = selectedSection;
        // Keys 2 and 8 move the section within 0..3.
        if (Game.keyPressed[2]) {
            Game.clearKey(2);
            if (selectedSection > 0) {
                --selectedSection;
            }
        } else if (Game.keyPressed[8]) {
            Game.clearKey(8);
            if (selectedSection < 3) {
                ++selectedSection;
            }
        }

        if (previous != selectedSection) {
            int position;
            if (selectedSection < 0 || selectedSection >= rowSpacings.length) {
                position = 0;
            } else {
                // Example: section 1 with lineHeight 16 and panelHeight 200 scrolls to 4 * 16 - 50
                // = 14, which keeps the section a quarter of the way down the view.
                position = rowSpacings[selectedSection] * lineHeight - panelHeight / 4;
            }

            // The first and last sections pin the view to the top and to the end of the range.
            if (selectedSection == 0) {
                position = 0;
            }

            if (selectedSection == 3) {
                position = scroller.maxPosition;
            }

            scroller.setPosition(position);
        }

        if (previous != selectedSection) {
            // Cleared first, so a section whose conditions fail offers no soft-key action.
            softKeyAction = null;
            if (selectedSection == 2 && GameScreen.localPlayer.stats.choicePoints > 0 && Player.maxTier == 0) {
                softKeyAction = secondaryAction;
            } else if (selectedSection == 1 && GameScreen.localPlayer.stats.requestPoints > 0 && Player.maxTier == 0) {
                softKeyAction = tertiaryAction;
            } else if (selectedSection == 3 && (Player.maxTier == 0 || Player.maxTier == 1)) {
                softKeyAction = primaryAction;
            }
        }

        super.updateInput();
    }

    public static void clears() {
        instance = null;
        fonts = null;
        entries = null;
    }

    public static void cinitclone() {
        // Starts with an empty entries list; clears sets it to null.
        entries = new ObjectList();
    }

    static {
        Static.regClass(100);
        UiState.cinitclone();
    }
}
