/*
 * Shows the player's skill list as a scrolling panel with three header rows placed between the
 * item rows, and lets the user pick a skill by key or tap, learn it, or bind it to a shortcut
 * slot. refresh recounts the section boundaries into the static counters and rebuilds the
 * scroller, and paint, onUpdate and onLeave all use primaryCount and secondaryCount to place the
 * header rows. The highlighted index lives in mode; selectCurrent turns it into selected2 and
 * passes that skill's actions to setItems2. runAction is a chain: action 0 asks for an amount or a
 * confirmation, 1 sends the learn request, 3 opens a slot menu, and each slot entry fires 4 to
 * assign the shortcut.
 */
package game2;

public final class ItemListScreen extends ActionPanel {
    /**
     * The skill whose actions and details are shown; null when nothing is highlighted or the
     * highlighted row is locked.
     */
    private SkillItem selected2;
    /**
     * Action widgets that are drawn and updated every frame; setItems2 fills it only when a
     * pointer is supported.
     */
    private ObjectList actions = new ObjectList();
    /**
     * Set to the shortcut widget each time a screen is built, and cleared by clears().
     */
    public static Widget backCommand;
    /**
     * Amount dialog whose input text action 1 reads when param is 0.
     */
    private DialogBox popup;
    /**
     * Vertical scroller; its target is the scroll offset used for clipping, for the visible row
     * range and for mapping taps to rows.
     */
    private SwipeScroller viewport;
    /**
     * Marquee for the selected name; its width is set in the constructor to the text column width.
     */
    private TextScroller tooltip = new TextScroller(0);
    /**
     * Scroll bar beside the list, drawn only when the content can scroll.
     */
    private ScrollBar titleBar = new ScrollBar();
    // Number of rows shown before the first section header
    private static int primaryCount;
    // Number of rows shown before the second section header
    private static int secondaryCount;
    /**
     * Type 3 skills with level >= 0 and state 0, shown in the second header as a count out of
     * Player.skillSlots.
     */
    public static int ownedCount;

    static {
        Static.regClass(10);
        cinitclone();
    }

    // Restores the initial static values
    public static void cinitclone() {
        primaryCount = 0;
    }

    public ItemListScreen(String title) {
        this.label = title;
        ItemListScreen screen = this;
        // Only the shortcut widget is kept (in backCommand); the learn widget is built against
        // this screen and no reference to it is stored here.
        new Widget(Strings.learn, 0, screen);
        backCommand = new Widget(Strings.shortcut, 3, screen);
        this.viewport = new SwipeScroller();
        this.kind = 3;
        this.slotWidth = 32;
        if (compact) {
            this.slotWidth = 36;
        }

        // Name width is the inner width minus the icon column, two margins and 3 pixels; for
        // example innerWidth 200, slotWidth 32, margin 4 gives 200 - (32 + 8 + 3) = 157.
        this.tooltip = new TextScroller(this.innerWidth - (this.slotWidth + (this.margin << 1) + 3));
    }

    public final void refresh() {
        this.selected2 = null;
        // Content height covers one row per skill plus three header rows (the +1 and slotWidth <<
        // 1), three margins, less the visible height; with 10 skills, slotWidth 32, innerHeight
        // 200 and margin 4 this is 352 - 200 + 12 + 64 = 228.
        int contentHeight = (Player.skills.size() + 1) * this.slotWidth - this.innerHeight + this.margin * 3 + (this.slotWidth << 1);
        this.viewport = new SwipeScroller(this.iconX, this.textY, this.innerWidth, this.innerHeight, 0, 0, contentHeight, true);
        this.titleBar.setBounds(this.iconX + this.innerWidth + this.margin, this.textY + this.margin / 2, this.innerHeight - (this.margin << 1), -7967666);
        primaryCount = 0;
        secondaryCount = 0;
        ownedCount = 0;

        // Types 1, 4 and 2 raise both primaryCount and secondaryCount; type 3 raises only
        // secondaryCount (and ownedCount when owned); any other type is skipped and raises
        // neither, so secondaryCount counts every skill of types 1 to 4.
        for (int index = 0; index < Player.skills.size(); index++) {
            SkillItem item;
            if ((item = (SkillItem) Player.skills.get(index)).type == 1 || item.type == 4 || item.type == 2) {
                primaryCount++;
            } else {
                if (item.type != 3) {
                    continue;
                }

                if (item.level >= 0 && item.state == 0) {
                    ownedCount++;
                }
            }

            secondaryCount++;
        }

        // Details stay hidden until ready is set again. Touch layouts start with the first row
        // selected; key layouts start with no row and no actions.
        this.ready = false;
        if (MainCanvas.usesTouchControls()) {
            this.mode = 0;
            this.selectCurrent();
        } else {
            this.mode = -1;
            this.setItems2(null);
        }
    }

    public final void runAction(int action, int param) {
        switch (action) {
            case 0:
                if (this.selected2 != null) {
                    // At max level only a message is shown, and the action list is fetched again
                    // from the skill.
                    if (Player.skillLevels[this.selected2.id] >= SkillItem.maxLevel) {
                        MainCanvas.showMessage(Strings.maxLevelReached);
                        this.actions = this.selected2.getActions();
                        return;
                    }

                    // With more than one point the amount dialog opens, and its OK widget fires
                    // action 1 with param 0; with exactly one point the confirmation step (action
                    // 2) runs instead; with none nothing happens.
                    if (Player.learnPoints > 1) {
                        this.popup = MainCanvas.createMessageBox(Strings.enterAmount, new Widget(Strings.ok, 1, 0, this), true, Strings.learn);
                        MainCanvas.secondaryOverlay = this.popup;
                        return;
                    }

                    if (Player.learnPoints == 1) {
                        this.runAction(2, 0);
                        return;
                    }
                }
                break;
            case 1:
                if (this.selected2 != null) {
                    int quantity;
                    if (param == 0) {
                        try {
                            // A negative or unparsable amount becomes 1. The short cast keeps only
                            // the low 16 bits, so 70000 is sent as 4464.
                            if ((quantity = Integer.parseInt(this.popup.inputField.getText())) < 0) {
                                quantity = 1;
                            }
                        } catch (Exception e) {
                            quantity = 1;
                        }

                        Audio.getInstance().requestLearn(this.selected2.id, (short) quantity);
                        MainCanvas.closeAllOverlays();
                        return;
                    }

                    // Any nonzero param, such as the 1 given by the confirmation widget, always
                    // learns exactly one level.
                    Audio.getInstance().requestLearn(this.selected2.id, (short) 1);
                    MainCanvas.closeAllOverlays();
                    return;
                }
                break;
            case 2:
                // The confirmation dialog's learn widget comes back as action 1 with param 1.
                MainCanvas.showMessageWithButton(Strings.learnConfirm, new Widget(Strings.learn, 1, 1, this), true);
                return;
            case 3:
                // Only skills with level above 0 can be bound to a slot.
                if (this.selected2 != null && this.selected2.level > 0) {
                    // Class 4 may not bind type 1 skills, and every other class may not bind type
                    // 4 skills.
                    if (this.selected2 != null && (Constants.classId == 4 && this.selected2.type == 1 || Constants.classId != 4 && this.selected2.type == 4)) {
                        MainCanvas.showMessage(Strings.cannotAssign);
                        return;
                    }

                    ObjectList slots = new ObjectList();

                    // Slot 2 is never offered, and slot 5 only when a pointer is supported, giving
                    // five buttons (0, 1, 3, 4, 5) or four (0, 1, 3, 4). Each button fires action
                    // 4 with its slot index as param.
                    for (int slot = 0; slot < 6; slot++) {
                        if (slot != 2 && (MainCanvas.pointerSupported || slot != 5)) {
                            Widget button;
                            if (MainCanvas.pointerSupported) {
                                button = new Widget(Strings.slot + " " + (slot + 1), 4, slot, this);
                            } else if (Device.namedKeys) {
                                button = new Widget(Strings.slot + " " + Strings.keyNames[slot], 4, slot, this);
                            } else {
                                // Without a pointer or named keys the label is 2*slot+1, so slots
                                // 0, 1, 3 and 4 read 1, 3, 7 and 9.
                                button = new Widget(Strings.slot + " " + ((slot << 1) + 1), 4, slot, this);
                            }

                            slots.add(button);
                        }
                    }

                    MainCanvas.subMenu.open(slots, 2, Strings.shortcut);
                    return;
                }
                break;
            case 4:
                if (this.selected2 != null) {
                    // The shortcut carries the skill id and icon, and is marked passive for type 2
                    // skills, before it goes into the chosen slot.
                    Dialogue shortcut = new Dialogue(this.selected2.category, (short) -1);
                    shortcut.skillId = this.selected2.id;
                    shortcut.iconIndex = this.selected2.iconIndex;
                    shortcut.passive = this.selected2.type == 2;
                    Player.assignShortcut(param, shortcut, null);
                    Cursor.flashTimer = 100;
                }
        }

    }

    public final void paint(Painter g) {
        MainCanvas.resetClip(g);
        Images.drawPanel(g, this.iconX, this.textY, this.innerWidth, this.innerHeight - this.margin, (byte) 0, 4);
        // From here on coordinates are relative to the list content, already shifted up by the
        // scroll offset.
        this.clipToList(g);
        int left = this.margin;
        int rowY = 0;
        Images.drawHeader(g, Strings.skillsHeader, left, rowY + this.slotWidth / 2 - 2, 0);
        rowY += this.slotWidth;
        if (this.mode >= 0 && this.mode < Player.skills.size() && NavScreen.isFocused((byte) 1)) {
            Painter painter = g;
            ItemListScreen panel = this;
            // The highlight starts one row down for the top header and drops another row for each
            // inner header above it; with primaryCount 3 and mode 4, boxY is 2*slotWidth and the
            // frame top is at 6*slotWidth.
            int boxY = this.slotWidth;
            if (this.mode >= primaryCount) {
                boxY += this.slotWidth;
            }

            if (this.mode >= secondaryCount) {
                boxY += this.slotWidth;
            }

            // The four 1-pixel fills draw the left, right, top and bottom edges of the frame
            // around the row.
            painter.setColor(-330796);
            painter.fillRect(panel.margin / 2, boxY + panel.mode * panel.slotWidth, 1, panel.slotWidth);
            painter.fillRect(panel.innerWidth - panel.margin / 2 - 1, boxY + panel.mode * panel.slotWidth, 1, panel.slotWidth);
            painter.fillRect(panel.margin / 2 + 1, boxY + panel.mode * panel.slotWidth - 1, panel.innerWidth - panel.margin - 1, 1);
            painter.fillRect(panel.margin / 2 + 1, boxY + panel.mode * panel.slotWidth + panel.slotWidth, panel.innerWidth - panel.margin - 1, 1);
        }

        // The window starts two rows above the scrolled position to allow for header rows; rows
        // outside it are skipped, but rowY still advances for them so later rows and headers stay
        // in place.
        int firstVisible = this.viewport.target / this.slotWidth - 2;
        int lastVisible = this.innerHeight / this.slotWidth + 1 + firstVisible;

        for (int row = 0; row < Player.skills.size(); row++) {
            if (row >= firstVisible && row <= lastVisible) {
                SkillItem item;
                String text = (item = (SkillItem) Player.skills.get(row)).name;
                // Locked rows (level -1) get a generic icon and a placeholder name; any negative
                // level is drawn in the disabled font.
                if (item.level == -1) {
                    Images.iconSprite.drawFrame(3, left + this.slotWidth / 2, rowY + this.slotWidth / 2, 0, 3, g);
                    text = Strings.lockedName;
                } else {
                    item.drawIcon(g, left + this.slotWidth / 2, rowY + this.slotWidth / 2);
                }

                if (item.level == SkillItem.maxLevel) {
                    text = item.name + Strings.maxSuffix;
                }

                if (item.level < 0) {
                    Fonts.disabled.drawString(g, text, left + this.slotWidth + this.margin, rowY + this.margin / 2 + 1, 0);
                } else if (this.mode == row && NavScreen.isFocused((byte) 1) && this.tooltip.scrolling) {
                    g.setClip(left + this.slotWidth + this.margin, rowY, this.tooltip.width - 1, this.slotWidth);
                    Fonts.regular.drawString(g, text, left + this.slotWidth + this.margin - this.tooltip.offset, rowY + this.margin / 2 + 1, 0);
                    this.clipToList(g);
                } else {
                    Fonts.regular.drawString(g, text, left + this.slotWidth + this.margin, rowY + this.margin / 2 + 1, 0);
                }

                if (item.level == -1) {
                    Fonts.hint.drawString(g, Strings.lockedHint, left + this.slotWidth + this.margin, rowY + this.margin / 2 + MainCanvas.lineHeight + 1, 0);
                } else {
                    // State 1 shows a status label chosen by type; types 3 and 2 show the level
                    // with getStatusText; every other type shows max level text, or the level with
                    // progress as text on small screens, or as a bar otherwise.
                    if (item.state == 1) {
                        String statusText;
                        if (item.type == 1) {
                            statusText = Strings.statusPrimary;
                        } else if (item.type == 3) {
                            statusText = Strings.statusSecondary;
                        } else {
                            statusText = Strings.statusOther;
                        }

                        Fonts.small.drawString(g, statusText, left + this.slotWidth + this.margin, rowY + this.margin / 2 + MainCanvas.lineHeight + 1, 0);
                    } else if (item.type != 3 && item.type != 2) {
                        if (item.level >= SkillItem.maxLevel) {
                            Fonts.small.drawString(g, Strings.maxLevelText, left + this.slotWidth + this.margin, rowY + this.margin / 2 + MainCanvas.lineHeight + 1, 0);
                        } else if (MainCanvas.isSmallScreen) {
                            Fonts.small.drawString(g, Strings.level + ": " + item.level + "+" + Item.formatValue(item.progress, (byte) 1), left + this.slotWidth + this.margin, rowY + this.margin / 2 + MainCanvas.lineHeight + 1, 0);
                        } else {
                            Fonts.small.drawString(g, Strings.level + ": " + item.level, left + this.slotWidth + this.margin, rowY + this.margin / 2 + MainCanvas.lineHeight + 1, 0);
                            Cursor.drawBar(g, (byte) 3, item.progress, 100, left + (this.slotWidth << 1), rowY + this.margin / 2 + MainCanvas.lineHeight + 1, 0, this.margin << 1, this.innerWidth / 2, 1, false, 0, false, 0);
                        }
                    } else {
                        Fonts.small.drawString(g, Strings.level + ": " + item.level + " " + item.getStatusText(), left + this.slotWidth + this.margin, rowY + this.margin / 2 + MainCanvas.lineHeight + 1, 0);
                    }

                    if (item.cooldown > 0) {
                        int fillHeight;
                        // Cooldown maps to a fill height of up to 22 pixels: cooldown 50 gives 10
                        // + 1 = 11, and 100 or more gives 22. The image is cut from its bottom so
                        // the fill grows upward.
                        if ((fillHeight = item.cooldown / 5) < 20) {
                            fillHeight++;
                        } else if (fillHeight == 20) {
                            fillHeight += 2;
                        } else {
                            fillHeight = 22;
                        }

                        g.drawRegion(Images.cooldownImage, 0, 22 - fillHeight, 22, fillHeight, 0, left + this.slotWidth / 2, rowY + this.slotWidth / 2 + 11, 33);
                    }
                }
            }

            // The second header follows the last primary row and the third follows the last
            // secondary row; each takes one extra row.
            rowY += this.slotWidth;
            if (row == primaryCount - 1) {
                Images.drawHeader(g, Strings.learnedHeader + ": " + ownedCount + "/" + Player.skillSlots, this.margin, rowY + this.slotWidth / 2 - 6, 0);
                rowY += this.slotWidth;
            }

            if (row == secondaryCount - 1) {
                Images.drawHeader(g, Strings.lockedHeader, this.margin, rowY + this.slotWidth / 2 - 6, 0);
                rowY += this.slotWidth;
            }
        }

        // Scroll bar, details, actions and super.paint are drawn in screen coordinates without the
        // list clip.
        MainCanvas.resetClip(g);
        if (NavScreen.isFocused((byte) 1)) {
            if (this.viewport.max > 0) {
                this.titleBar.draw(g);
            }

            // Details are drawn only after ready is set again, which the code here does not do
            // while scrolling.
            if (this.ready && this.selected2 != null) {
                boolean highlight = false;
                if (this.selected2.type == 1 || this.selected2.type == 4) {
                    highlight = true;
                }

                this.drawEntity(g, this.selected2, null, (byte) 0, this.drawX, this.drawY, highlight, null, 0);
            }

            if (this.actions != null && MainCanvas.canInteract()) {
                for (int actionIndex = 0; actionIndex < this.actions.size(); actionIndex++) {
                    Widget action;
                    (action = (Widget) this.actions.get(actionIndex)).draw(g, action.x, action.y);
                }
            }

            super.paint(g);
        }
    }

    private void clipToList(Painter g) {
        MainCanvas.resetClip(g);
        // The clip height leaves out the bottom margin and a pixel at each edge, and the second
        // translate scrolls the content by the scroller target.
        g.setClip(this.iconX + 2, this.textY + 1, this.innerWidth - 4, this.innerHeight - 1 - this.margin - 1);
        g.translate(this.iconX, this.textY);
        g.translate(0, -this.viewport.target);
    }

    public final void onEnter() {
        // Runs once per frame. Only when the scroller has stopped and is idle does a selected
        // skill get tick(); any movement hides the details again.
        int previousTarget = this.viewport.target;
        this.viewport.animate();
        this.titleBar.setScrollPosition(this.viewport.target, this.viewport.max);
        if (this.viewport.target == previousTarget && !this.viewport.active) {
            if (this.selected2 != null) {
                this.tick();
            }
        } else {
            this.ready = false;
        }

        this.tooltip.animateScroll();
    }

    public final void onLeave() {
        boolean moved = false;
        // Action keys 1 and 3 move the highlight up and down; 0 or 2 switch to tab 0. Keys are
        // released after use so one press moves only once.
        if (MainCanvas.isActionHeld(1)) {
            this.mode--;
            MainCanvas.releaseActionKeys(1);
            moved = true;
        } else if (MainCanvas.isActionHeld(3)) {
            this.mode++;
            MainCanvas.releaseActionKeys(3);
            moved = true;
        }

        if (MainCanvas.isActionHeld(0) || MainCanvas.isActionHeld(2)) {
            NavScreen.switchTab((byte) 0);
            MainCanvas.releaseActionKeys(0);
            MainCanvas.releaseActionKeys(2);
        }

        if (moved) {
            this.mode = Images.wrapIndex(this.mode, Player.skills.size() - 1, false);
            if (this.mode >= 0) {
                if (MainCanvas.usesTouchControls()) {
                    // On touch layouts the selected row is centred in view, with extra rows added
                    // for the inner headers above it; mode 4 with primaryCount 3, secondaryCount
                    // 8, slotWidth 32 and innerHeight 200 gives 6*32 - 100 + 32 = 124.
                    int scrollTo = (this.mode + 2) * this.slotWidth - this.innerHeight / 2;
                    if (this.mode >= primaryCount) {
                        scrollTo += this.slotWidth;
                    }

                    if (this.mode >= secondaryCount) {
                        scrollTo += this.slotWidth;
                    }

                    this.viewport.setPosition(scrollTo);
                }

                this.selectCurrent();
                this.ready = false;
            } else {
                // A negative index after wrapping leaves no selection.
                this.selected2 = null;
            }
        }

        super.onLeave();
        this.refreshLayout();
    }

    public final void onUpdate() {
        this.viewport.updateAxisU();
        // A tap is handled only inside the list area, and only when the list has skills.
        if (MainCanvas.tapped && Player.skills.size() > 0 && MainCanvas.isPointerInRect(this.iconX, this.textY, this.innerWidth, this.innerHeight)) {
            int row;
            // Skip the three header rows when mapping the tap to an item index
            if ((row = (MainCanvas.pointerY - this.textY + this.viewport.target) / this.slotWidth) != 0 && row != primaryCount + 1 && row != secondaryCount + 2) {
                // Convert a display row back to a skill index by removing the headers above it.
                // Example: primaryCount 3, secondaryCount 5, display row 8 is past both inner
                // headers and maps to skill 5.
                if (row > secondaryCount + 2) {
                    row -= 3;
                } else if (row > primaryCount) {
                    row -= 2;
                } else {
                    row--;
                }

                if (row != this.mode && row >= 0 && row < Player.skills.size()) {
                    this.mode = row;
                    this.selectCurrent();
                }
            }

            // The tap is consumed so it is handled only once.
            MainCanvas.tapped = false;
        }

        if (this.actions != null) {
            for (int actionIndex = 0; actionIndex < this.actions.size(); actionIndex++) {
                Widget action;
                (action = (Widget) this.actions.get(actionIndex)).update();
            }
        }

        super.onUpdate();
    }

    private void selectCurrent() {
        // An index outside the list changes nothing.
        if (this.mode >= 0 && this.mode < Player.skills.size()) {
            SkillItem item;
            // Locked rows clear the selection, so no actions or details appear for them.
            if ((item = (SkillItem) Player.skills.get(this.mode)).level == -1) {
                this.selected2 = null;
                return;
            }

            // Actions and the marquee are reset only when the skill changes, so calling this again
            // for the same row keeps the marquee position.
            if (this.selected2 == null || this.selected2 != item) {
                this.selected2 = item;
                if (this.selected2 != null) {
                    this.setItems2(this.selected2.getActions());
                }

                this.tooltip.setText(item.name, Fonts.medium);
            }
        }

    }

    public final void onFinish() {
        // Locked skills show no details.
        if (this.selected2.level == -1) {
            return;
        }

        if (this.selected2 != null) {
            this.selected2.showDetails(this.selected2.details);
        }

        // The details panel is placed to the right of the list, level with the selected row as it
        // appears after scrolling.
        this.placeAt(this.selected2, this.iconX + ActionPanel.panelWidth, this.textY + (this.mode + 1) * this.slotWidth - this.viewport.target + 1 + (this.margin << 1));
    }

    private void setItems2(ObjectList newActions) {
        // Old soft-key commands and actions are cleared first, so a null list leaves the screen
        // with no actions.
        this.primaryCommand = null;
        this.secondaryCommand = null;
        this.actions.clear();
        if (newActions == null) {
            return;
        }

        // With a pointer the list is kept and drawn as buttons, of which the first two also become
        // the primary and secondary buttons; without one only the first two become soft-key
        // commands and the drawn list stays empty.
        if (MainCanvas.pointerSupported) {
            this.actions = newActions;

            for (int index = 0; index < this.actions.size(); index++) {
                Widget action;
                Widget button = Images.createButton(action = (Widget) this.actions.get(index), index);
                if (index == 0) {
                    this.primaryButton = button;
                }

                if (index == 1) {
                    this.secondaryButton = button;
                }
            }

        } else {
            for (int index = 0; index < newActions.size(); index++) {
                Widget action = (Widget) newActions.get(index);
                if (index == 0) {
                    this.primaryCommand = action;
                }

                if (index == 1) {
                    this.secondaryCommand = action;
                }
            }

        }
    }

    // Resets the static state
    public static void clears() {
        // Also clears the shortcut widget and the three section counters.
        backCommand = null;
        primaryCount = 0;
        secondaryCount = 0;
        ownedCount = 0;
    }
}
