/*
 * Shows one PlayerInfo in four stacked, scrollable sections: identity (name, title, animated
 * icon), progress (level, experience, hp, points, reputation, rank, score, contribution), one bar
 * per stat, and a wrapped note. layout must run before draw or input, since it measures label
 * widths, wraps the note, sizes the DragScroller and creates the three buttons. selectedIndex
 * picks a section from 0 to 3 and selectedOption a stat inside section 2; handleNavigation moves
 * them by key and chooses the active button, while processInput maps pointer events to the same
 * buttons or sends a stat request itself. Input checks read GameScreen.session.memberInfo, while
 * drawing reads member.
 */
package game6;

public final class MemberPanel extends Panel {

    /**
     * Static and assigned by layout, so every MemberPanel shares them; clears sets them to null,
     * after which layout has to run again before draw or wrapText.
     */
    private static Fonts labelFont;
    private static Fonts valueFont;
    /**
     * Pixel width of each row label, used as the x offset where that row's value starts.
     */
    private int[] columnX;
    public PlayerInfo member;
    /**
     * The member's note split to fit width - 6; it stays null when there is no member.
     */
    private String[] wrappedLines;
    private Widget2 exitButton;
    private Widget2 skillButton;
    private Widget2 promoteButton;
    /**
     * Stat row chosen inside section 2; action 1 sends it as the byte value of request 6.
     */
    private int selectedOption = 0;
    private ChoiceDialog2 dialog;
    /**
     * Rows reserved for the note section, never fewer than 2.
     */
    private int optionCount = 2;
    /**
     * Frame counter at the last icon step; together with animFrame it paces the identity icon
     * animation in draw.
     */
    private int lastTickCheck = 0;
    private int animFrame = 0;
    // scroll target of each section, in rows
    private int[] rowOffsets = new int[] { 0, 4, 8, 16, 20, 20 };

    static {
        Static.regClass(63);
        cinitclone();
    }

    /**
     * The type argument is ignored; this panel always passes 5 to Panel.
     */
    public MemberPanel(String title, byte type, PlayerInfo member) {
        super(title, (byte) 5);
        this.member = member;
    }

    public final void handleAction(int action, int arg) {
        switch(action) {
        case 1:
            // Action 1 comes from the skill button.
            Network.getInstance().sendRequest((byte) 6, "", 1, (byte)this.selectedOption);
            return;
        case 2:
            // The dialog is kept in a field so action 4 can read its text field; its confirm
            // widget carries action 4 back to this panel.
            this.dialog = new ChoiceDialog2();
            this.dialog.showText(Strings.noteDialogTitle, new Widget2(Strings.confirmLabel, 4, this), false, Strings.noteDialogText);
            MainCanvas.openDialog(this.dialog);
            return;
        case 3:
            Network.getInstance().sendRequest((byte) 13, "", 0, (byte) 0);
            return;
        case 4:
            String text;
            // Empty text sends nothing, but the dialog closes either way.
            if((text = this.dialog.textField.getText()).length() > 0) {
                Network.getInstance().sendRequest((byte) 5, text, 0, (byte) 0);
            }

            MainCanvas.closeDialog();
            break;
        default:
            break;
        }
    }

    public final void layout(int x, int y, int width, int height, int padding, int margin) {
        this.posX = x;
        this.posY = y;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.margin = margin;
        lineHeight = MainCanvas.lineSpacing + 4;
        labelFont = Fonts.plainFont;
        valueFont = Fonts.highlightFont;
        this.columnX = new int[Strings.rowLabels.length];

        for(int row = 0; row < Strings.rowLabels.length; ++row) {
            this.columnX[row] = labelFont.stringWidth(Strings.rowLabels[row]);
        }

        this.wrappedLines = null;
        if(this.member != null) {
            // The note wraps 6 pixels narrower than the panel; wrapText needs valueFont, which is
            // assigned above.
            this.wrapText(this.member.note, width - 6);
        }

        // One row per label, 3 section headers and one row per stat; the note rows are added next.
        // E.g. 8 labels and 5 stats give 16 rows, a 3-line note makes 19, and the scroll range
        // becomes 19 * lineHeight + 5 - height.
        int rowCount = Strings.rowLabels.length + 3 + Strings.statNames.length;
        this.optionCount = 2;
        if(this.wrappedLines != null) {
            this.optionCount = this.wrappedLines.length;
        }

        // At least two note rows are reserved, so an empty or one-line note still leaves room for
        // the note section.
        if(this.optionCount < 2) {
            this.optionCount = 2;
        }

        int totalRows = rowCount + this.optionCount;
        this.scroll = new DragScroller(x, y, width, height, lineHeight, 0, totalRows * lineHeight + 5 - height, true);
        this.selectedIndex = 0;
        this.skillButton = new Widget2(Strings.addPointLabel, 1, this);
        this.exitButton = new Widget2(Strings.confirmLabel, 2, this);
        this.promoteButton = new Widget2(Strings.promoteLabel, 3, this);
    }

    public final void wrapText(String text, int maxWidth) {
        this.wrappedLines = valueFont.splitLines(text, maxWidth);
    }

    public final void draw(GameGraphics graphics) {
        graphics.setClip(this.posX - this.padding, this.posY - 2, this.width + (this.padding << 1), this.height + 2);
        graphics.translate(0, -this.scroll.offset);
        int y = this.posY;
        int left = this.posX + 2;
        // The identity frame spans four rows: the header plus three label rows.
        drawSectionFrame(graphics, (byte) 3, (byte) -1, 0, lineHeight << 2, y, this.selectedIndex == 0);
        // The 51 by 20 header strip is drawn twice, with transforms 0 and 2, on either side of the
        // center. The strip's y offset (0, 20 or 40) sets the look of each section.
        graphics.drawRegion(PacketHandler2.sectionHeaderImage, 0, 0, 51, 20, 0, this.posX + this.width / 2 - 51, y + 1, 0);
        graphics.drawRegion(PacketHandler2.sectionHeaderImage, 0, 0, 51, 20, 2, this.posX + this.width / 2, y + 1, 0);
        Fonts.headerFont.drawString(graphics, Strings.infoHeader, left + this.width / 2, y + 3, 2);
        y += lineHeight + 2;

        for(int row = 0; row < 3; ++row) {
            labelFont.drawString(graphics, Strings.rowLabels[row], left, y, 0);
            if(row == 0) {
                valueFont.drawString(graphics, this.member.name, left + this.columnX[row], y, 0);
            } else if(row == 1) {
                valueFont.drawString(graphics, this.member.title, left + this.columnX[row], y, 0);
            } else {
                ItemMetrics icon;
                // Row 2 shows the icon looked up by iconId; nothing is drawn for a missing icon or
                // image.
                if(row == 2 && (icon = Item2.findIcon(this.member.iconId)) != null && icon.image != null) {
                    // A frameCount of -1 makes computeFrames run before the count is used.
                    if(icon.frameCount == -1) {
                        icon.computeFrames();
                    }

                    if(icon.frameCount <= 1) {
                        graphics.drawImage(icon.image, left + this.columnX[row] + 11, y + 4, 3);
                    } else {
                        // Frames are square and stacked vertically, frame n starting at y = n *
                        // frameSize.
                        int lastFrame = icon.frameCount - 1;
                        byte delay = 3;
                        // hold the last frame longer
                        if(this.animFrame >= lastFrame) {
                            delay = 15;
                        }

                        // The icon steps once more than delay frames have passed: about every 4
                        // frames normally, and every 16 on the last frame. abs lets a counter that
                        // has gone backwards still trigger a step.
                        if(MathUtil.abs(MainCanvas.frameCounter - this.lastTickCheck) > delay) {
                            ++this.animFrame;
                            if(this.animFrame >= icon.frameCount) {
                                this.animFrame = 0;
                            }

                            this.lastTickCheck = MainCanvas.frameCounter;
                        }

                        graphics.drawRegion(icon.image, 0, this.animFrame * icon.frameSize, icon.frameSize, icon.frameSize, 0, left + this.columnX[row] + 11, y + 4, 3);
                    }
                }
            }

            y += lineHeight;
        }

        // The progress section holds a header plus four rows, rowLabels 3 to 6.
        drawSectionFrame(graphics, (byte) 0, (byte) -1, 0, lineHeight * 5, y, this.selectedIndex == 1);
        graphics.drawRegion(PacketHandler2.sectionHeaderImage, 0, 20, 51, 20, 0, this.posX + this.width / 2 - 51, y + 1, 0);
        graphics.drawRegion(PacketHandler2.sectionHeaderImage, 0, 20, 51, 20, 2, this.posX + this.width / 2, y + 1, 0);
        Fonts.headerFont.drawString(graphics, Strings.progressHeader, left + this.width / 2, y + 3, 2);
        y += lineHeight + 2;
        if(this.member.levelUpState > 0 && Player.menuSize == 0) {
            // The level-up sprite is loaded on first need and kept in PacketHandler2 for later
            // draws.
            if(PacketHandler2.clanLevelUpSprite == null) {
                PacketHandler2.clanLevelUpSprite = ActionBar.loadSprite("/interface/clanlevelup.png", 12, 12);
            }

            PacketHandler2.clanLevelUpSprite.drawFrame(MainCanvas.frameCounter / 3 % PacketHandler2.clanLevelUpSprite.frameCount, left + (this.width / 5 << 1) - 8, y + 5, 0, 3, graphics);
        }

        int labelWidth;
        // Each row draws a value after its label, and in most rows a second label and value pair
        // starting at two fifths of the width; e.g. a width of 200 puts that pair at left + 80.
        for(int row = 3; row < 7; ++row) {
            labelFont.drawString(graphics, Strings.rowLabels[row], left, y, 0);
            if(row == 3) {
                // levelUpState 2 replaces the experience readout with the ready text.
                if(this.member.levelUpState == 2 && Player.menuSize == 0) {
                    valueFont.drawString(graphics, Strings.levelUpReadyText, left + (this.width / 5 << 1), y, 0);
                } else {
                    labelFont.drawString(graphics, Strings.experienceLabel, left + (this.width / 5 << 1), y, 0);
                    labelWidth = labelFont.stringWidth(Strings.experienceLabel);
                    valueFont.drawString(graphics, (new StringBuffer()).append((new StringBuffer()).append(this.member.experience).toString()).append("/").append(this.member.maxExperience).toString(), left + (this.width / 5 << 1) + labelWidth, y, 0);
                }

                valueFont.drawString(graphics, (new StringBuffer()).append(this.member.level).toString(), left + this.columnX[row], y, 0);
            } else if(row == 4) {
                valueFont.drawString(graphics, (new StringBuffer()).append((new StringBuffer()).append(this.member.hp).toString()).append("/").append(this.member.maxHp).toString(), left + this.columnX[row], y, 0);
                labelFont.drawString(graphics, Strings.pointsLabel, left + (this.width / 5 << 1), y, 0);
                labelWidth = labelFont.stringWidth(Strings.pointsLabel);
                valueFont.drawString(graphics, (new StringBuffer()).append(this.member.points).toString(), left + (this.width / 5 << 1) + labelWidth, y, 0);
            } else if(row == 5) {
                labelFont.drawString(graphics, Strings.reputationLabel, left + (this.width / 5 << 1), y, 0);
                labelWidth = labelFont.stringWidth(Strings.reputationLabel);
                valueFont.drawString(graphics, (new StringBuffer()).append(this.member.reputation).toString(), left + (this.width / 5 << 1) + labelWidth, y, 0);
                valueFont.drawString(graphics, (new StringBuffer()).append(this.member.rankValue).toString(), left + this.columnX[row], y, 0);
            } else if(row == 6) {
                valueFont.drawString(graphics, (new StringBuffer()).append(this.member.score).toString(), left + this.columnX[row], y, 0);
                labelFont.drawString(graphics, (new StringBuffer()).append(Strings.contributionLabel).append(": ").toString(), left + (this.width / 5 << 1), y, 0);
                labelWidth = labelFont.stringWidth((new StringBuffer()).append(Strings.contributionLabel).append(": ").toString());
                valueFont.drawString(graphics, (new StringBuffer()).append(this.member.contribution).toString(), left + (this.width / 5 << 1) + labelWidth, y, 0);
            }

            y += lineHeight;
        }

        // The stats frame covers one row per stat plus the header.
        drawSectionFrame(graphics, (byte) 0, (byte) -1, 0, lineHeight * (Strings.statNames.length + 1), y, this.selectedIndex == 2);
        graphics.drawRegion(PacketHandler2.sectionHeaderImage, 0, 20, 51, 20, 0, this.posX + this.width / 2 - 51, y + 1, 0);
        graphics.drawRegion(PacketHandler2.sectionHeaderImage, 0, 20, 51, 20, 2, this.posX + this.width / 2, y + 1, 0);
        Fonts.headerFont.drawString(graphics, Strings.statsHeader, left + this.width / 2, y + 3, 2);
        int plusFrame = 0;
        // Unspent points show as +n at the header's right and switch the plus icon to its second
        // frame, y offset 12.
        if(this.member.statPoints > 0) {
            Fonts.accentFont.drawString(graphics, (new StringBuffer()).append("+").append(this.member.statPoints).toString(), left + this.width - 2, y + 3, 1);
            plusFrame = 1;
        }

        y += lineHeight + 2;

        for(int stat = 0; stat < Strings.statNames.length; ++stat) {
            labelFont.drawString(graphics, Strings.statNames[stat], left + 55, y, 1);
            // Each stat bar starts at left + 59 and is width - 80 wide.
            Hud.drawBar(graphics, (byte) 103, this.member.stats[stat], this.member.statColor, left + 59, y + 1, 0, 10, this.width - 80, 0, false, 0, false, 0);
            if(Player.menuSize == 0) {
                graphics.drawRegion(PacketHandler2.plusIconImage, 0, plusFrame * 12, 12, 12, 0, left + this.width - 10, y + 6, 3);
                // blink the selected stat's button
                if(this.selectedIndex == 2 && MainCanvas.frameCounter % 10 > 6 && stat == this.selectedOption) {
                    graphics.drawRegion(PacketHandler2.plusIconImage, 0, 0, 12, 12, 0, left + this.width - 10, y + 6, 3);
                }
            }

            y += lineHeight;
        }

        // The note frame covers optionCount rows plus its header, whatever the wrapped line count.
        drawSectionFrame(graphics, (byte) 1, (byte) -1, 0, lineHeight * (this.optionCount + 1), y, this.selectedIndex == 3);
        graphics.drawRegion(PacketHandler2.sectionHeaderImage, 0, 40, 51, 20, 0, this.posX + this.width / 2 - 51, y + 1, 0);
        graphics.drawRegion(PacketHandler2.sectionHeaderImage, 0, 40, 51, 20, 2, this.posX + this.width / 2, y + 1, 0);
        Fonts.headerFont.drawString(graphics, Strings.rowLabels[7], left + this.width / 2, y + 3, 2);
        y += lineHeight + 3;
        if(this.wrappedLines != null) {
            for(int line = 0; line < this.wrappedLines.length; ++line) {
                valueFont.drawString(graphics, this.wrappedLines[line], left + 2, y, 0);
                y += lineHeight;
            }
        }

        super.draw(graphics);
    }

    public final void tick() {
        this.scroll.update();
    }

    public final void processInput() {
        this.scroll.handleInput();
        if(MainCanvas.pointerDragged && MainCanvas.isPointInRect(this.posX, this.posY, this.width, this.height)) {
            // Section tops are in content pixels and become screen y by subtracting the scroll
            // offset and adding posY. The note starts after all label rows, two extra rows and the
            // stat rows.
            int noteTop = (Strings.rowLabels.length + 1 + Strings.statNames.length + 1) * lineHeight;
            // Touching the note area activates the note button when menuSize is 0 or 1.
            if(MainCanvas.isPointerInArea(this.posX, noteTop - this.scroll.offset + this.posY, this.width, (this.optionCount + 1) * lineHeight) && (Player.menuSize == 0 || Player.menuSize == 1)) {
                this.exitButton.activate();
                MainCanvas.pointerDragged = false;
            }

            // The progress section starts after the identity section's four rows.
            int progressTop = 4 * lineHeight;
            if(MainCanvas.isPointerInArea(this.posX, progressTop - this.scroll.offset + this.posY, this.width, 5 * lineHeight) && Player.menuSize == 0 && GameScreen.session.memberInfo.levelUpState > 0) {
                this.promoteButton.activate();
                MainCanvas.pointerDragged = false;
            }

            int statsTop = (Strings.rowLabels.length + 2) * lineHeight;
            if(MainCanvas.isPointerInArea(this.posX, statsTop - this.scroll.offset + this.posY, this.width, Strings.statNames.length * lineHeight) && GameScreen.session.memberInfo.statPoints > 0 && Player.menuSize == 0) {
                int stat;
                // The stat index is the whole number of rows between the pointer and statsTop;
                // e.g. 2.5 rows below gives stat 2. It is sent as request 6 directly, without the
                // skill button.
                if((stat = (MainCanvas.pointerY - (statsTop - this.scroll.offset + this.posY)) / lineHeight) >= 0 && stat < Strings.statNames.length) {
                    Network.getInstance().sendRequest((byte) 6, "", 1, (byte)stat);
                }

                MainCanvas.pointerDragged = false;
            }
        }

    }

    public final void handleNavigation() {
        int previous = this.selectedIndex;
        // In section 2 with points to spend, up and down walk selectedOption over the stats first,
        // and leave the section only past the first or last stat.
        if(this.selectedIndex == 2 && Player.menuSize == 0 && this.member.statPoints > 0) {
            if(MainCanvas.heldKeys[2]) {
                MainCanvas.releaseKeyGroup(2);
                if(this.selectedOption > 0) {
                    --this.selectedOption;
                } else {
                    --this.selectedIndex;
                    this.scrollToSelection();
                }
            } else if(MainCanvas.heldKeys[8]) {
                MainCanvas.releaseKeyGroup(8);
                if(this.selectedOption < Strings.statNames.length - 1) {
                    ++this.selectedOption;
                } else {
                    ++this.selectedIndex;
                    this.scrollToSelection();
                }
            }
        } else {
            // Elsewhere up and down move between sections 0 and 3.
            if(MainCanvas.heldKeys[2]) {
                MainCanvas.releaseKeyGroup(2);
                if(this.selectedIndex > 0) {
                    --this.selectedIndex;
                }
            } else if(MainCanvas.heldKeys[8]) {
                MainCanvas.releaseKeyGroup(8);
                if(this.selectedIndex < 3) {
                    ++this.selectedIndex;
                }
            }

            if(previous != this.selectedIndex) {
                this.scrollToSelection();
            }
        }

        // On a section change the active button follows the new section only when its action is
        // allowed right now; otherwise it is null.
        if(previous != this.selectedIndex) {
            this.activeButton = null;
            if(this.selectedIndex == 2 && GameScreen.session.memberInfo.statPoints > 0 && Player.menuSize == 0) {
                this.activeButton = this.skillButton;
            } else if(this.selectedIndex == 1 && GameScreen.session.memberInfo.levelUpState > 0 && Player.menuSize == 0) {
                this.activeButton = this.promoteButton;
            } else if(this.selectedIndex == 3 && (Player.menuSize == 0 || Player.menuSize == 1)) {
                this.activeButton = this.exitButton;
            }
        }

        super.handleNavigation();
    }

    private void scrollToSelection() {
        int target = 0;
        if(this.selectedIndex >= 0 && this.selectedIndex < this.rowOffsets.length) {
            // The section's row is placed a quarter of the panel height below the top, e.g.
            // section 2 targets 8 * lineHeight - height / 4.
            target = this.rowOffsets[this.selectedIndex] * lineHeight - this.height / 4;
        }

        if(this.selectedIndex == 0) {
            target = 0;
        }

        if(this.selectedIndex == 3) {
            target = this.scroll.maxPos;
        }

        this.scroll.setPosition(target);
    }

    public static void cinitclone() {
    }

    /**
     * The fonts are nulled here, so layout must assign them again before any MemberPanel draws.
     */
    public static void clears() {
        labelFont = null;
        valueFont = null;
    }
}
