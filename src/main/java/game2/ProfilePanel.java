/*
 * Renders one PlayerData as a scrolling profile of four stacked sections (identity with an
 * animated class sprite, combat stats, skills, wrapped description) that share one SwipeScroller,
 * with selected naming the section in focus. initLayout must run before draw or input: it sets
 * fonts and label widths, wraps the description, sizes the scroll range and builds three Widgets
 * whose action codes 1 to 3 come back to handleAction. processKeys and processClicks move focus or
 * activate those widgets; handleAction turns them into requests via Audio.getInstance().send or a
 * DialogBox whose confirm widget returns as action 4.
 */
package game2;

public final class ProfilePanel extends ChatChannel
{
    /**
     * Pixel width of each Strings.rowLabels entry in labelFont; the value for row i is drawn
     * starting that far right of its label.
     */
    private int[] labelWidths;
    private static Fonts labelFont;
    private static Fonts textFont;
    public PlayerData player;
    /**
     * Description split to fit width minus 6; stays null when initLayout runs with a null player.
     */
    private String[] wrappedLines;
    private Widget leaveAction;
    private Widget purchaseAction;
    private Widget levelUpAction;
    /**
     * Skill row highlighted within section 2, stepped by processKeys and sent as the payload of
     * action 1.
     */
    private int selectedIndex;
    private DialogBox dialog;
    /**
     * Rows reserved for the description: the wrapped line count, but never below 2.
     */
    private int optionCount;
    /**
     * Frame counter value when blinkFrame last advanced; with blinkFrame it animates the class
     * sprite strip.
     */
    private int lastBlinkTick;
    private int blinkFrame;
    /**
     * Per-section row counts that updateScrollOffset multiplies by rowHeight to bring a section
     * into view.
     */
    private int[] rowMultipliers;

    static {
        Static.regClass(63);
        cinitclone();
    }

    public ProfilePanel(String name, byte type, PlayerData player)
    {
        super(name, (byte) 5);
        selectedIndex = 0;
        optionCount = 2;
        lastBlinkTick = 0;
        blinkFrame = 0;
        // Entry 1 is 4 because the identity box above section 1 is four rows tall (rowHeight
        // shifted left by 2 in draw).
        int[] rm = new int[6];
        rm[1] = 4;
        rm[2] = 8;
        rm[3] = 16;
        rm[4] = 20;
        rm[5] = 20;
        rowMultipliers = rm;
        this.player = player;
    }

    public final void handleAction(int action, int index)
    {
        switch (action)
        {
            case 1:
                // Requests a bonus point for the skill row at selectedIndex, sending code 6 with
                // the integer 1 and the skill index.
                Audio.getInstance().send((byte) 6, "", 1, (byte) selectedIndex);
                break;

            case 2:
                // Opens a text-entry dialog; its confirm Widget carries action 4 back to this
                // panel, which then reads dialog.inputField.
                dialog = new DialogBox();
                dialog.showMessage(Strings.profileTitle, new Widget(Strings.leaveLabel, 4, this), false, Strings.confirmText);
                MainCanvas.setOverlay(dialog);
                break;

            case 3:
                Audio.getInstance().send((byte) 13, "", 0, (byte) 0);
                break;

            case 4:
                String input;

                // An empty entry sends nothing, yet the overlays close either way.
                if ((input = dialog.inputField.getText()).length() > 0)
                {
                    Audio.getInstance().send((byte) 5, input, 0, (byte) 0);
                }

                MainCanvas.closeAllOverlays();
                break;
        }
    }

    public final void initLayout(int x, int y, int w, int h, int border, int pad)
    {
        left = x;
        top = y;
        width = w;
        height = h;
        borderWidth = border;
        spacing = pad;
        // One text line plus 4 pixels per row; most layout offsets below scale with it.
        rowHeight = MainCanvas.lineHeight + 4;
        labelFont = Fonts.smallFont;
        textFont = Fonts.numberFont;
        labelWidths = new int[Strings.rowLabels.length];

        for (int i = 0; i < Strings.rowLabels.length; i++)
        {
            labelWidths[i] = labelFont.measureWidth(Strings.rowLabels[i]);
        }

        wrappedLines = null;

        if (player != null)
        {
            setWrappedText(player.description, w - 6);
        }

        // Rows to scroll through: every row label, 3 extra rows and each skill, plus the
        // description rows added below. For example 8 row labels, 5 skills and a one-line
        // description give 8+3+5+2 = 18 rows, so with rowHeight 20 and h 200 the scroll range ends
        // at 18*20+5-200 = 165.
        int totalRows = Strings.rowLabels.length + 3 + Strings.skillLabels.length;
        optionCount = 2;

        if (wrappedLines != null)
        {
            optionCount = wrappedLines.length;
        }

        // Keeps room for two lines even when the description is empty or wraps to a single line.
        if (optionCount < 2)
        {
            optionCount = 2;
        }

        totalRows += optionCount;
        scroller = new SwipeScroller(x, y, w, h, rowHeight, 0, totalRows * rowHeight + 5 - h, true);
        selected = 0;
        purchaseAction = new Widget(Strings.useLabel, 1, this);
        leaveAction = new Widget(Strings.leaveLabel, 2, this);
        levelUpAction = new Widget(Strings.actionLabel, 3, this);
    }

    public final void setWrappedText(String text, int maxWidth)
    {
        wrappedLines = textFont.wrap(text, maxWidth);
    }

    public final void draw(Painter g)
    {
        // The clip widens by the border on both sides and starts 2 pixels above top so box edges
        // are not cut off.
        g.setClip(left - borderWidth, top - 2, width + (borderWidth << 1), height + 2);
        // Shifting by the scroll target draws all sections in content coordinates; processClicks
        // maps back with startY - scroller.target + top.
        g.translate(0, -scroller.target);
        int baseY = top;
        int textX = left + 2;
        // Section 0 box, four rows tall, highlighted when it has focus.
        drawRowBox(g, (byte) 3, (byte) -1, 0, rowHeight << 2, baseY, selected == 0);
        // A 51 by 20 banner slice drawn left of centre and again at centre with transform 2,
        // giving a 102-pixel header on which the title is centred.
        g.drawRegion(Images.buttonSheet, 0, 0, 51, 20, 0, left + width / 2 - 51, baseY + 1, 0);
        g.drawRegion(Images.buttonSheet, 0, 0, 51, 20, 2, left + width / 2, baseY + 1, 0);
        Fonts.titleFont.drawText(g, Strings.headerTitle, textX + width / 2, baseY + 3, 2);
        int rowY = baseY + (rowHeight + 2);

        for (int i = 0; i < 3; i++)
        {
            labelFont.drawText(g, Strings.rowLabels[i], textX, rowY, 0);

            if (i == 0)
            {
                textFont.drawText(g, player.name, textX + labelWidths[i], rowY, 0);
            }
            else if (i == 1)
            {
                textFont.drawText(g, player.title, textX + labelWidths[i], rowY, 0);
            }
            else if (i == 2)
            {
                ValueTracker frame;

                // Row 2 shows the class sprite only when one exists for classId and it has an
                // image.
                if ((frame = Item2.getSpriteFrame(player.classId)) != null && frame.source != null)
                {
                    // A ratio of -1 means the frame count has not been computed yet.
                    if (frame.ratio == -1)
                    {
                        frame.refreshRatio();
                    }

                    if (frame.ratio <= 1)
                    {
                        g.drawImage(frame.source, textX + labelWidths[i] + 11, rowY + 4, 3);
                    }
                    else
                    {
                        int delay;

                        // Frames stack vertically, each frame.current pixels square. A frame
                        // advances once more than delay ticks have passed, so with ratio 4 frames
                        // 0 to 2 each stay about 4 ticks and frame 3 about 16 before wrapping to
                        // 0.
                        if (blinkFrame >= frame.ratio - 1)
                        {
                            delay = 15;
                        }
                        else
                        {
                            delay = 3;
                        }

                        // The absolute difference also advances the frame if frameCounter has
                        // dropped below lastBlinkTick.
                        if (MathUtil.abs(MainCanvas.frameCounter - lastBlinkTick) > delay)
                        {
                            blinkFrame++;

                            if (blinkFrame >= frame.ratio)
                            {
                                blinkFrame = 0;
                            }

                            lastBlinkTick = MainCanvas.frameCounter;
                        }

                        g.drawRegion(frame.source, 0, blinkFrame * frame.current, frame.current, frame.current, 0, textX + labelWidths[i] + 11, rowY + 4, 3);
                    }
                }
            }

            rowY += rowHeight;
        }

        drawRowBox(g, (byte) 0, (byte) -1, 0, rowHeight * 5, rowY, selected == 1);
        g.drawRegion(Images.buttonSheet, 0, 20, 51, 20, 0, left + width / 2 - 51, rowY + 1, 0);
        g.drawRegion(Images.buttonSheet, 0, 20, 51, 20, 2, left + width / 2, rowY + 1, 0);
        Fonts.titleFont.drawText(g, Strings.footerTitle, textX + width / 2, rowY + 3, 2);
        rowY += rowHeight + 2;

        // Section 1 shows an animated marker when the player has a rank and mode is 0; its sprite
        // sheet loads once into Images on first use.
        if (player.rank > 0 && Player.mode == 0)
        {
            if (Images.clanLevelUp == null)
            {
                Images.clanLevelUp = ResourceLoader.loadSprite("/interface/clanlevelup.png", 12, 12);
            }

            Images.clanLevelUp.draw(MainCanvas.frameCounter / 3 % Images.clanLevelUp.max, textX + ((width / 5) << 1) - 8, rowY + 5, 0, 3, g);
        }

        for (int i = 3; i < 7; i++)
        {
            labelFont.drawText(g, Strings.rowLabels[i], textX, rowY, 0);

            if (i == 3)
            {
                // At rank 2 the HP readout is replaced by the max-rank label; the power value on
                // the left is drawn in every case.
                if (player.rank == 2 && Player.mode == 0)
                {
                    textFont.drawText(g, Strings.maxRankLabel, textX + ((width / 5) << 1), rowY, 0);
                }
                else
                {
                    labelFont.drawText(g, Strings.hpLabel, textX + ((width / 5) << 1), rowY, 0);
                    int offset = labelFont.measureWidth(Strings.hpLabel);
                    textFont.drawText(g, new StringBuffer(String.valueOf(player.hp)).append("/").append(player.maxHp).toString(), textX + ((width / 5) << 1) + offset, rowY, 0);
                }

                textFont.drawText(g, new StringBuffer().append(player.power).toString(), textX + labelWidths[i], rowY, 0);
            }
            else if (i == 4)
            {
                textFont.drawText(g, new StringBuffer(String.valueOf(player.attack)).append("/").append(player.defense).toString(), textX + labelWidths[i], rowY, 0);
                labelFont.drawText(g, Strings.critLabel, textX + ((width / 5) << 1), rowY, 0);
                int offset = labelFont.measureWidth(Strings.critLabel);
                textFont.drawText(g, new StringBuffer(String.valueOf(player.critRate)).toString(), textX + ((width / 5) << 1) + offset, rowY, 0);
            }
            else if (i == 5)
            {
                labelFont.drawText(g, Strings.speedLabel, textX + ((width / 5) << 1), rowY, 0);
                int offset = labelFont.measureWidth(Strings.speedLabel);
                textFont.drawText(g, new StringBuffer(String.valueOf(player.speed)).toString(), textX + ((width / 5) << 1) + offset, rowY, 0);
                textFont.drawText(g, new StringBuffer().append(player.evade).toString(), textX + labelWidths[i], rowY, 0);
            }
            else if (i == 6)
            {
                textFont.drawText(g, new StringBuffer(String.valueOf(player.fame)).toString(), textX + labelWidths[i], rowY, 0);
                labelFont.drawText(g, new StringBuffer(String.valueOf(Strings.honorLabel)).append(": ").toString(), textX + ((width / 5) << 1), rowY, 0);
                int offset = labelFont.measureWidth(new StringBuffer(String.valueOf(Strings.honorLabel)).append(": ").toString());
                textFont.drawText(g, new StringBuffer(String.valueOf(player.honor)).toString(), textX + ((width / 5) << 1) + offset, rowY, 0);
            }

            rowY += rowHeight;
        }

        drawRowBox(g, (byte) 0, (byte) -1, 0, rowHeight * (Strings.skillLabels.length + 1), rowY, selected == 2);
        g.drawRegion(Images.buttonSheet, 0, 20, 51, 20, 0, left + width / 2 - 51, rowY + 1, 0);
        g.drawRegion(Images.buttonSheet, 0, 20, 51, 20, 2, left + width / 2, rowY + 1, 0);
        Fonts.titleFont.drawText(g, Strings.statsTitle, textX + width / 2, rowY + 3, 2);
        // The 12-pixel check icon uses its second row when bonus points remain and its first row
        // otherwise.
        int bonusCheck = 0;

        if (player.bonus > 0)
        {
            Fonts.valueFont.drawText(g, new StringBuffer("+").append(player.bonus).toString(), textX + width - 2, rowY + 3, 1);
            bonusCheck = 1;
        }

        rowY += rowHeight + 2;

        for (int i = 0; i < Strings.skillLabels.length; i++)
        {
            labelFont.drawText(g, Strings.skillLabels[i], textX + 55, rowY, 1);
            StatBar.draw(g, (byte) 103, player.skillTexts[i], player.skillLevel, textX + 59, rowY + 1, 0, 10, width - 80, 0, false, 0, false, 0);

            if (Player.mode == 0)
            {
                g.drawRegion(Images.checkSheet, 0, bonusCheck * 12, 12, 12, 0, textX + width - 10, rowY + 6, 3);

                // The focused skill row flashes back to the first icon row for 3 of every 10
                // frames.
                if (selected == 2 && MainCanvas.frameCounter % 10 > 6 && i == selectedIndex)
                {
                    g.drawRegion(Images.checkSheet, 0, 0, 12, 12, 0, textX + width - 10, rowY + 6, 3);
                }
            }

            rowY += rowHeight;
        }

        drawRowBox(g, (byte) 1, (byte) -1, 0, rowHeight * (optionCount + 1), rowY, selected == 3);
        g.drawRegion(Images.buttonSheet, 0, 40, 51, 20, 0, left + width / 2 - 51, rowY + 1, 0);
        g.drawRegion(Images.buttonSheet, 0, 40, 51, 20, 2, left + width / 2, rowY + 1, 0);
        Fonts.titleFont.drawText(g, Strings.rowLabels[7], textX + width / 2, rowY + 3, 2);
        rowY += rowHeight + 3;

        if (wrappedLines != null)
        {
            for (int i = 0; i < wrappedLines.length; i++)
            {
                textFont.drawText(g, wrappedLines[i], textX + 2, rowY, 0);
                rowY += rowHeight;
            }
        }

        // Base channel drawing comes last, over the sections.
        super.draw(g);
    }

    public final void tick()
    {
        scroller.animate();
    }

    public final void processClicks()
    {
        // The scroller update runs before taps are tested against its target.
        scroller.updateAxisU();

        if (MainCanvas.tapped && MainCanvas.isPointerInRect(left, top, width, height))
        {
            // Content-space top of the description section; subtracting scroller.target and adding
            // top maps it to screen space for the hit test.
            int startY = (Strings.rowLabels.length + 1 + Strings.skillLabels.length + 1) * rowHeight;

            // A tap on the description opens the text dialog through leaveAction, only in modes 0
            // and 1.
            if (MainCanvas.isPointerInside(left, startY - scroller.target + top, width, (optionCount + 1) * rowHeight) && (Player.mode == 0 || Player.mode == 1))
            {
                leaveAction.activate();
                MainCanvas.tapped = false;
            }

            // Section 1 area, five rows starting at row 4; levelUpAction also needs the local
            // player's rank above 0.
            startY = 4 * rowHeight;

            if (MainCanvas.isPointerInside(left, startY - scroller.target + top, width, 5 * rowHeight) && Player.mode == 0 && PlayerManager.localPlayer.character.rank > 0)
            {
                levelUpAction.activate();
                MainCanvas.tapped = false;
            }

            // Skill rows start after every row label plus 2 rows.
            startY = (Strings.rowLabels.length + 2) * rowHeight;

            if (MainCanvas.isPointerInside(left, startY - scroller.target + top, width, Strings.skillLabels.length * rowHeight) && PlayerManager.localPlayer.character.bonus > 0 && Player.mode == 0)
            {
                int index;

                // Row under the pointer: with rowHeight 20, a tap 45 pixels below the first skill
                // row's top gives 45/20 = 2, sending code 6 for skill 2 directly without moving
                // selectedIndex.
                if ((index = (MainCanvas.pointerY - (startY - scroller.target + top)) / rowHeight) >= 0 && index < Strings.skillLabels.length)
                {
                    Audio.getInstance().send((byte) 6, "", 1, (byte) index);
                }

                // The tap is consumed whenever it lands on the skill block, even outside a valid
                // row.
                MainCanvas.tapped = false;
            }
        }
    }

    public final void processKeys()
    {
        int previous = selected;

        // While points can be spent, up/down first moves through the skill rows
        if (selected == 2 && Player.mode == 0 && player.bonus > 0)
        {
            if (MainCanvas.keyHeld[2])
            {
                MainCanvas.releaseHeldKey(2);

                if (selectedIndex > 0)
                {
                    selectedIndex--;
                }
                else
                {
                    // Leaving the top skill row returns focus to section 1; selectedIndex is kept
                    // for the next visit.
                    selected--;
                    updateScrollOffset();
                }
            }
            else if (MainCanvas.keyHeld[8])
            {
                MainCanvas.releaseHeldKey(8);

                if (selectedIndex < Strings.skillLabels.length - 1)
                {
                    selectedIndex++;
                }
                else
                {
                    // Moving past the last skill row hands focus to the description section.
                    selected++;
                    updateScrollOffset();
                }
            }
        }
        else
        {
            if (MainCanvas.keyHeld[2])
            {
                MainCanvas.releaseHeldKey(2);

                if (selected > 0)
                {
                    selected--;
                }
            }
            else if (MainCanvas.keyHeld[8])
            {
                MainCanvas.releaseHeldKey(8);

                // Sections run from 0 to 3.
                if (selected < 3)
                {
                    selected++;
                }
            }

            if (previous != selected)
            {
                updateScrollOffset();
            }
        }

        if (previous != selected)
        {
            // focusButton is cleared on every focus change and reassigned only when the new
            // section has an available action.
            focusButton = null;

            // The soft key follows the section that now has focus
            if (selected == 2 && PlayerManager.localPlayer.character.bonus > 0 && Player.mode == 0)
            {
                focusButton = purchaseAction;
            }
            else if (selected == 1 && PlayerManager.localPlayer.character.rank > 0 && Player.mode == 0)
            {
                focusButton = levelUpAction;
            }
            else if (selected == 3 && (Player.mode == 0 || Player.mode == 1))
            {
                focusButton = leaveAction;
            }
        }

        super.processKeys();
    }

    private void updateScrollOffset()
    {
        int offset = 0;

        if (selected >= 0 && selected < rowMultipliers.length)
        {
            // Places the section's start a quarter of the view below the top: section 1 with
            // rowHeight 20 and height 200 gives 4*20-50 = 30.
            offset = rowMultipliers[selected] * rowHeight - height / 4;
        }

        // Section 0 always scrolls to the very top and section 3 to the end of the range.
        if (selected == 0)
        {
            offset = 0;
        }

        if (selected == 3)
        {
            offset = scroller.max;
        }

        scroller.setPosition(offset);
    }

    public static void cinitclone()
    {}

    public static void clears()
    {
        // After this, initLayout must run again before draw or setWrappedText use the fonts.
        labelFont = null;
        textFont = null;
    }
}
