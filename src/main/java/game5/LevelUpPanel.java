/*
 * Scrollable panel showing a clan's details in four stacked sections: identity rows with name,
 * leader and an animated icon, stats with level-up progress, skill bars, and a wrapped
 * description. setBounds() must run first, because it picks the fonts, measures the labels, wraps
 * the description and sizes the scroll range that paint() and the touch hit-tests depend on. Keys
 * move selectedIndex between sections, or selectedRow between skills, and bind that section's
 * action to the left button. Taps and buttons end in onCommand(), which sends network commands or
 * opens the edit dialog. Most actions need Player2.ownClanRank 0, and editing also allows rank 1.
 */
package game5;

public final class LevelUpPanel extends ListItem
{
    public ClanData player;
    /**
     * Pixel width of each info label, used as the x offset at which that row's value is drawn
     * after its label.
     */
    private int[] columnOffsets;
    private static Fonts labelFont;
    private static Fonts valueFont;
    private MenuItem upgradeButton;
    private MenuItem editButton;
    private MenuItem levelUpButton;
    /**
     * Highlighted skill row inside section 2; the keys move it only while the section is selected,
     * the rank is 0 and skill points remain.
     */
    private int selectedRow = 0;
    /**
     * Description split to fit the panel width; null until setBounds() wraps the text of a
     * non-null player.
     */
    private String[] wrappedLines;
    private MessageDialog dialog;
    /**
     * Rows reserved for the description, never fewer than 2 after setBounds(), so empty or
     * one-line text still gets a two-row section.
     */
    private int rowCount = 2;
    // first row of each section, used to scroll the selected section into view
    private int[] rowMultipliers = { 0, 4, 8, 16, 20, 20 };
    /**
     * Tick of the last icon frame change, paired with blinkFrame, the frame currently shown for a
     * multi-frame clan icon.
     */
    private int lastBlinkTick = 0;
    private int blinkFrame = 0;

    static
    {
        Static.regClass(63);
        cinitclone();
    }

    public LevelUpPanel(String name, byte type, ClanData player)
    {
        super(name, (byte)5);
        this.player = player;
    }

    public final void setBounds(int x, int y, int w, int h, int capacity, int typeFlags)
    {
        left = x;
        top = y;
        width = w;
        height = h;
        margin = capacity;
        gap = typeFlags;
        // Adds four pixels of padding to the font's line height; every section offset below is a
        // multiple of this value.
        rowHeight = GameScreen.lineHeight + 4;
        // The fonts are static and are set here before wrapText() uses valueFont; after clears()
        // nulls them, setBounds() has to run again before painting.
        labelFont = Fonts.label;
        valueFont = Fonts.value;
        columnOffsets = new int[Strings.infoLabels.length];
        for (int i = 0; i < Strings.infoLabels.length; i++)
        {
            columnOffsets[i] = labelFont.stringWidth(Strings.infoLabels[i]);
        }
        wrappedLines = null;
        if (player != null)
        {
            wrapText(player.description, (w - 3 * 2));
        }
        // Counts the scroll height in rows: one info header, each info label and one more row,
        // then a skills header and each skill, then the description rows. With 8 info labels, 4
        // skills and 3 wrapped lines this gives 10 + 5 + 3 = 18 rows.
        int totalRows = 1 + Strings.infoLabels.length + 1;
        totalRows += 1 + Strings.skillLabels.length;
        rowCount = 2;
        if (wrappedLines != null)
        {
            rowCount = wrappedLines.length;
        }
        if (rowCount < 2)
        {
            rowCount = 2;
        }
        totalRows += rowCount;
        // The maximum scroll is the content height plus 5 pixels minus the view height; for
        // example, 18 rows of 20 pixels in a 200-pixel view give 360 + 5 - 200 = 165.
        scroll = new ScrollPhysics(left, top, w, h, rowHeight, 0, (rowHeight * totalRows + (0 + 5) - h), true);
        selectedIndex = 0;
        // Action codes 1, 2 and 3 given here are the cases onCommand() switches on.
        upgradeButton = new MenuItem(Strings.upgradeLabel, 1, this);
        editButton = new MenuItem(Strings.editLabel, 2, this);
        levelUpButton = new MenuItem(Strings.levelUpLabel, 3, this);
    }

    public final void wrapText(String text, int maxWidth)
    {
        wrappedLines = valueFont.wrap(text, maxWidth);
    }

    public final void paint(Painter g)
    {
        // The clip extends by the margin on both sides and 2 pixels above, then the content is
        // shifted up by the scroll position, so every y below is an unscrolled content coordinate.
        g.setClip(left - margin, top - 2, width + (margin << 1), height + 2);
        g.translate(0, -scroll.target);
        int sectionY = top;
        int textX = left + 2;
        boolean selected = selectedIndex == 0;
        drawSection(g, (byte)3, (byte)-1, 0, rowHeight << 2, sectionY, selected);
        // Each header is one 51 by 20 strip region, drawn left of centre and again with transform
        // 2 right of centre; a source y of 0, 20 or 40 picks the header variant.
        g.drawRegion(View.sectionHeaderImage, 0, 0, 51, 20, 0, left + width / 2 - 51, sectionY + 1, 0);
        g.drawRegion(View.sectionHeaderImage, 0, 0, 51, 20, 2, left + width / 2, sectionY + 1, 0);
        Fonts.title.drawString(g, Strings.infoTitle, textX + width / 2, sectionY + 3, 2);
        int textY = sectionY + (rowHeight + 2);
        for (int i = 0; i < 3; i++)
        {
            labelFont.drawString(g, Strings.infoLabels[i], textX, textY, 0);
            if (i == 0)
            {
                valueFont.drawString(g, player.name, textX + columnOffsets[i], textY, 0);
            }
            else if (i == 1)
            {
                valueFont.drawString(g, player.leader, textX + columnOffsets[i], textY, 0);
            }
            else if (i == 2)
            {
                // The icon group or its image may be null, and then the row shows only its label.
                SlotLayout spriteGroup = AssetLoader.loadIcon(player.iconId);
                if (spriteGroup != null && spriteGroup.template != null)
                {
                    int iconX = textX + columnOffsets[i] + 11;
                    int iconY = textY + 4;
                    // A frame count of -1 means the frames are not counted yet, so they are
                    // counted on the first paint.
                    if (spriteGroup.frameCount == -1)
                    {
                        spriteGroup.countFrames();
                    }
                    if (spriteGroup.frameCount <= 1)
                    {
                        g.drawImage(spriteGroup.template, iconX, iconY, 3);
                    }
                    else
                    {
                        // The frame advances when more than 3 ticks have passed since the last
                        // change, or more than 15 on the final frame, so the animation lingers on
                        // its last frame before wrapping to 0. Because of abs, a tick below the
                        // stored one still counts by its distance.
                        int t = 3;
                        if (blinkFrame >= spriteGroup.frameCount - 1)
                        {
                            t = 15;
                        }
                        if (MathUtil.abs(GameScreen.frameCounter - lastBlinkTick) > t)
                        {
                            blinkFrame++;
                            if (blinkFrame >= spriteGroup.frameCount)
                            {
                                blinkFrame = 0;
                            }
                            lastBlinkTick = GameScreen.frameCounter;
                        }
                        // Frames are square cells of cellWidth stacked vertically in one image, so
                        // frame n starts at y = n * cellWidth.
                        g.drawRegion(spriteGroup.template, 0, blinkFrame * spriteGroup.cellWidth, spriteGroup.cellWidth, spriteGroup.cellWidth, 0, iconX, iconY, 3);
                    }
                }
            }
            textY += rowHeight;
        }
        int statsY = textY;
        int statsX = textX;
        selected = selectedIndex == 1;
        drawSection(g, (byte)0, (byte)-1, 0, rowHeight * 5, statsY, selected);
        g.drawRegion(View.sectionHeaderImage, 0, 20, 51, 20, 0, left + width / 2 - 51, statsY + 1, 0);
        g.drawRegion(View.sectionHeaderImage, 0, 20, 51, 20, 2, left + width / 2, statsY + 1, 0);
        Fonts.title.drawString(g, Strings.statsTitle, statsX + width / 2, statsY + 3, 2);
        textY = statsY + (rowHeight + 2);
        // The animated level-up arrow appears only for rank 0 while levelUpState is positive, just
        // before the second column.
        if ((player.levelUpState > 0) && (Player2.ownClanRank == 0))
        {
            if (View.levelUpStrip == null)
            {
                View.levelUpStrip = UiImages.loadStrip("/interface/clanlevelup.png", 12, 12);
            }
            // width / 5 << 1 is the second column at two fifths of the width, because shifts bind
            // looser than division; a 200-pixel panel puts it at 80.
            int arrowX = statsX + (width / 5 << 1) - 8;
            int arrowY = textY + 5;
            // The arrow advances one frame every 3 ticks and cycles through the strip.
            View.levelUpStrip.drawFrame(GameScreen.frameCounter / 3 % View.levelUpStrip.frameCount, arrowX, arrowY, 0, 3, g);
        }
        for (int i = 3; i < 7; i++)
        {
            labelFont.drawString(g, Strings.infoLabels[i], statsX, textY, 0);
            if (i == 3)
            {
                // State 2 replaces the experience counter with the ready text, but only for rank
                // 0; every other case shows experience/max.
                if ((player.levelUpState == 2) && (Player2.ownClanRank == 0))
                {
                    valueFont.drawString(g, Strings.levelUpReadyText, statsX + (width / 5 << 1), textY, 0);
                }
                else
                {
                    labelFont.drawString(g, Strings.progressLabel, statsX + (width / 5 << 1), textY, 0);
                    int lvW = labelFont.stringWidth(Strings.progressLabel);
                    valueFont.drawString(g, player.experience + "/" + player.experienceMax, statsX + (width / 5 << 1) + lvW, textY, 0);
                }
                valueFont.drawString(g, player.level + "", statsX + columnOffsets[i], textY, 0);
            }
            else if (i == 4)
            {
                valueFont.drawString(g, player.memberCount + "/" + player.maxMembers, statsX + columnOffsets[i], textY, 0);
                labelFont.drawString(g, Strings.extraLabel, statsX + (width / 5 << 1), textY, 0);
                int lvW = labelFont.stringWidth(Strings.extraLabel);
                valueFont.drawString(g, player.extraValue + "", statsX + (width / 5 << 1) + lvW, textY, 0);
            }
            else if (i == 5)
            {
                labelFont.drawString(g, Strings.bonusLabel, statsX + (width / 5 << 1), textY, 0);
                int lvW = labelFont.stringWidth(Strings.bonusLabel);
                valueFont.drawString(g, player.bonusValue + "", statsX + (width / 5 << 1) + lvW, textY, 0);
                valueFont.drawString(g, player.score + "", statsX + columnOffsets[i], textY, 0);
            }
            else if (i == 6)
            {
                valueFont.drawString(g, player.wins + "", statsX + columnOffsets[i], textY, 0);
                labelFont.drawString(g, Strings.countLabel + ": ", statsX + (width / 5 << 1), textY, 0);
                int lvW = labelFont.stringWidth(Strings.countLabel + ": ");
                valueFont.drawString(g, player.countValue + "", statsX + (width / 5 << 1) + lvW, textY, 0);
            }
            textY += rowHeight;
        }
        int upgradeY = textY;
        int upgradeX = statsX;
        selected = selectedIndex == 2;
        drawSection(g, (byte)0, (byte)-1, 0, rowHeight * (1 + Strings.skillLabels.length), upgradeY, selected);
        g.drawRegion(View.sectionHeaderImage, 0, 20, 51, 20, 0, left + width / 2 - 51, upgradeY + 1, 0);
        g.drawRegion(View.sectionHeaderImage, 0, 20, 51, 20, 2, left + width / 2, upgradeY + 1, 0);
        Fonts.title.drawString(g, Strings.skillsTitle, upgradeX + width / 2, upgradeY + 3, 2);
        boolean hasPoints = false;
        // A positive point total is drawn right-aligned in the header and switches the add icons
        // to their second variant at source y 12.
        if (player.skillPoints > 0)
        {
            Fonts.highlight.drawString(g, "+" + player.skillPoints, upgradeX + width - 2, upgradeY + 3, 1);
            hasPoints = true;
        }
        textY = upgradeY + (rowHeight + 2);
        for (int i = 0; i < Strings.skillLabels.length; i++)
        {
            labelFont.drawString(g, Strings.skillLabels[i], upgradeX + 55, textY, 1);
            // Each bar is drawn from the skill's level against the shared maximum, starting at x +
            // 59 and width - 80 wide so the label and the add icon fit on either side.
            Hud.paintBar(g, (byte)103, player.skillLevels[i], player.maxSkillLevel, upgradeX + 59, textY + 1, 0, 10, width - 80, 0, false, 0, false, 0);
            if (Player2.ownClanRank == 0)
            {
                g.drawRegion(View.skillIconImage, 0, (hasPoints ? 1 : 0) * 12, 12, 12, 0, upgradeX + width - 10, textY + 6, 3);
                if (selectedIndex == 2)
                {
                    // The blink is on for 3 of every 10 ticks, remainders 7 to 9, and then the
                    // plain icon is drawn over the selected row's icon.
                    boolean blink = (GameScreen.frameCounter % 10) > 6;
                    if (blink && i == selectedRow)
                    {
                        g.drawRegion(View.skillIconImage, 0, 0, 12, 12, 0, upgradeX + width - 10, textY + 6, 3);
                    }
                }
            }
            textY += rowHeight;
        }
        int closeY = textY;
        int closeX = upgradeX;
        selected = selectedIndex == 3;
        // The description section is one header row plus rowCount rows, which matches the rows
        // setBounds() added to the scroll range.
        drawSection(g, (byte)1, (byte)-1, 0, rowHeight * (1 + rowCount), closeY, selected);
        g.drawRegion(View.sectionHeaderImage, 0, 40, 51, 20, 0, left + width / 2 - 51, closeY + 1, 0);
        g.drawRegion(View.sectionHeaderImage, 0, 40, 51, 20, 2, left + width / 2, closeY + 1, 0);
        Fonts.title.drawString(g, Strings.infoLabels[7], closeX + width / 2, closeY + 3, 2);
        textY = closeY + (rowHeight + 3);
        if (wrappedLines != null)
        {
            for (int i = 0; i < wrappedLines.length; i++)
            {
                valueFont.drawString(g, wrappedLines[i], closeX + 2, textY, 0);
                textY += rowHeight;
            }
        }
        super.paint(g);
    }

    public final void update()
    {
        // Only the spring is stepped here; target positions come from handleInput() and
        // handleTouch().
        scroll.applySpring();
    }

    public final void handleTouch()
    {
        scroll.updateHorizontal();
        if (GameScreen.pointerUp && GameScreen.isTouchInRect(left, top, width, height))
        {
            // Hit areas are measured in content rows, then moved into screen space by adding top
            // and subtracting the scroll position. The description area starts after a header,
            // each info label, each skill and one more row, and a tap there opens editing for rank
            // 0 or 1.
            int sectionY = 1 * rowHeight + Strings.infoLabels.length * rowHeight + Strings.skillLabels.length * rowHeight + 1 * rowHeight;
            if (GameScreen.isTouchInRect(left, sectionY - scroll.target + top, width, 1 * rowHeight + rowCount * rowHeight))
            {
                if ((Player2.ownClanRank == 0) || (Player2.ownClanRank == 1))
                {
                    editButton.activate();
                    // Clearing the shared release flag marks the tap as used.
                    GameScreen.pointerUp = false;
                }
            }
            // The stats area covers content rows 4 to 8. A tap there starts level-up only for rank
            // 0 while the clan's levelUpState is positive; these checks read
            // GameScreen2.gameData.clan, not the player field.
            sectionY = 4 * rowHeight;
            if (GameScreen.isTouchInRect(left, sectionY - scroll.target + top, width, 5 * rowHeight))
            {
                if ((Player2.ownClanRank == 0) && (GameScreen2.gameData.clan.levelUpState > 0))
                {
                    levelUpButton.activate();
                    GameScreen.pointerUp = false;
                }
            }
            sectionY = 1 * rowHeight + Strings.infoLabels.length * rowHeight + 1 * rowHeight;
            if (GameScreen.isTouchInRect(left, sectionY - scroll.target + top, width, Strings.skillLabels.length * rowHeight))
            {
                if ((GameScreen2.gameData.clan.skillPoints > 0) && (Player2.ownClanRank == 0))
                {
                    // The tapped skill is the row offset from the area's screen top. For example,
                    // an area top of 150, rowHeight 20 and pointerY 175 give row 1, which is sent
                    // as the index with command 6.
                    int row = (GameScreen.pointerY - (sectionY - scroll.target + top)) / rowHeight;
                    if ((row >= 0) && (row < Strings.skillLabels.length))
                    {
                        Network.getInstance().sendCommand((byte)6, "", 1, (byte)row);
                    }
                    GameScreen.pointerUp = false;
                }
            }
        }
    }

    public final void handleInput()
    {
        int oldIndex = selectedIndex;
        // On the skills section with points to spend as rank 0, up and down walk the skill rows
        // first and leave the section only past the first or last row; up on row 0 moves to
        // section 1.
        if ((selectedIndex == 2) && (Player2.ownClanRank == 0) && (player.skillPoints > 0))
        {
            if (GameScreen.keyHeld[2])
            {
                GameScreen.clearSecondaryFlag(2);
                if (selectedRow > 0)
                {
                    selectedRow--;
                }
                else
                {
                    selectedIndex--;
                    updateScrollOffset();
                }
            }
            else if (GameScreen.keyHeld[8])
            {
                GameScreen.clearSecondaryFlag(8);
                if (selectedRow < Strings.skillLabels.length - 1)
                {
                    selectedRow++;
                }
                else
                {
                    selectedIndex++;
                    updateScrollOffset();
                }
            }
        }
        else
        {
            // In every other case up and down step between sections 0 and 3, clamped at both ends.
            if (GameScreen.keyHeld[2])
            {
                GameScreen.clearSecondaryFlag(2);
                if (selectedIndex > 0)
                {
                    selectedIndex--;
                }
            }
            else if (GameScreen.keyHeld[8])
            {
                GameScreen.clearSecondaryFlag(8);
                if (selectedIndex < 3)
                {
                    selectedIndex++;
                }
            }
            if (oldIndex != selectedIndex)
            {
                updateScrollOffset();
            }
        }
        // On any section change the left button is reset to null, then set to that section's
        // action if the clan state and rank allow it.
        if (oldIndex != selectedIndex)
        {
            leftButton = null;
            if ((selectedIndex == 2) && (GameScreen2.gameData.clan.skillPoints > 0) && (Player2.ownClanRank == 0))
            {
                leftButton = upgradeButton;
            }
            else if ((selectedIndex == 1) && (GameScreen2.gameData.clan.levelUpState > 0) && (Player2.ownClanRank == 0))
            {
                leftButton = levelUpButton;
            }
            else if ((selectedIndex == 3) && ((Player2.ownClanRank == 0) || (Player2.ownClanRank == 1)))
            {
                leftButton = editButton;
            }
        }
        super.handleInput();
    }

    private void updateScrollOffset()
    {
        int offset = 0;
        if ((selectedIndex >= 0) && (selectedIndex < rowMultipliers.length))
        {
            // The target puts the section's first row a quarter of the view below the top. Section
            // 1 with rowHeight 20 and height 160 gives 4 * 20 - 40 = 40, while section 0 pins to
            // the top and section 3 to the bottom.
            offset = rowMultipliers[selectedIndex] * rowHeight - height / 4;
        }
        if (selectedIndex == 0)
        {
            offset = 0;
        }
        if (selectedIndex == 3)
        {
            offset = scroll.maxPosition;
        }
        scroll.setPosition(offset);
    }

    public final void onCommand(int action, int param)
    {
        switch (action)
        {
            case 1:
                // Upgrades the highlighted skill row with command 6, the same command a tap on
                // that row sends.
                Network.getInstance().sendCommand((byte)6, "", 1, (byte)selectedRow);
                break;
            case 2:
                // The dialog is kept in a field because its confirm button returns action 4 to
                // this panel, which reads its input field; action 4 therefore relies on action 2
                // having run first.
                dialog = new MessageDialog();
                dialog.showText(Strings.editTitle, new MenuItem(Strings.editLabel, 4, this), false, Strings.editHint);
                GameScreen.setActivePanel(dialog);
                break;
            case 3:
                Network.getInstance().sendCommand((byte)13, "", 0, (byte)0);
                break;
            case 4:
                String pw;

                // Empty input sends nothing, but the screen is reset in either case.
                if ((pw = dialog.inputField.getText()).length() > 0)
                {
                    Network.getInstance().sendCommand((byte)5, pw, 0, (byte)0);
                }
                GameScreen.resetScreen();
                break;
        }
    }

    public static void cinitclone() {
    }

    /**
     * Nulls the shared fonts; setBounds() assigns them again.
     */
    public static void clears() {
        labelFont = null;
        valueFont = null;
    }
}
