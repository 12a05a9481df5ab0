/*
 * Scrollable list dialog built on ButtonBar. Entries are drawn one per row below a title strip,
 * inside a clipped and scrolled area, with control buttons laid out along the bottom. The
 * constructor sizes and centers the box and builds the buttons; openFrom then runs the
 * buildControls hook and layout, which rebuilds the scroll bounds from the current entry count.
 * Key input moves selectedRow and focusRow, and a pointer tap picks the row under it using the
 * scroll offset. onKey turns action codes into server sends or screen changes on the selected
 * Item3.
 */
package game4;

public class ListDialog extends ButtonBar {

    public ObjectList entries;
    public String text;
    public String title;

    /**
     * Inset in pixels for the list clip and the row highlight; the scroll range adds it twice.
     */
    public int pad;
    /**
     * Visible list height: the dialog height less the title, a 10 pixel margin and one button row.
     */
    public int listHeight;

    public ScrollPhysics scroll;
    /**
     * Offset below top where drawFrame starts its clip.
     */
    public int bottomY;

    /**
     * Index of the highlighted row; outside touch mode, layout sets -1 for an empty list.
     */
    public int selectedRow;

    public Item3 selected;

    public ObjectList controls;
    /**
     * Index into controls of the button that held key 5 activates.
     */
    public int focusRow;

    public Widget confirmButton;
    public Widget cancelButton;
    public Widget optionButton;
    public Widget menuButton;
    public Widget extraButton;
    public Widget helpButton;
    public Widget backButton;

    /**
     * Ticks left to show the row highlight after a tap when not in touch layout.
     */
    private int flashFrames;

    /**
     * While true, draw shows a spinner instead of rows.
     */
    public boolean open;
    /**
     * When true, a tap near the right end of any row after the first calls onEntryClick instead of
     * selecting the row.
     */
    public boolean multiSelect;

    public void onEntryClick(Item3 e) {
    }

    public ListDialog(byte slot, ObjectList entries, String title, int width, int height) {
        super(slot);
        this.flashFrames = 0;

        this.text = "";
        this.pad = 5;
        this.open = false;
        this.selectedRow = 0;
        this.listHeight = 0;
        this.controls = new ObjectList();
        this.multiSelect = false;

        this.entries = entries;
        this.text = Strings.defaultText;
        this.title = title;

        this.width = Screen.screenWidth - 30;
        this.rowHeight = 34;
        // Width is capped by both the screen and the request: on a 240 pixel screen, a request of
        // 300 gives 210.
        if (this.width > width) {
            this.width = width;
        }
        this.height = height;
        if (this.height > Screen.screenHeight - MainCanvas.kTitleHeight) {
            this.height = Screen.screenHeight - MainCanvas.kTitleHeight;
        }
        this.left = Screen.centerX - this.width / 2;
        this.top = Screen.centerY - this.height / 2;
        // With height 200, title height 30 and button height 20, this is 200 - 30 - 10 - 20 = 140.
        this.listHeight = this.height - MainCanvas.kTitleHeight - 10 - Widget.defaultHeight;

        this.confirmButton = new Widget(Strings.confirm, 0, 0, this);
        this.cancelButton = new Widget(Strings.cancel, 2, 0, this);
        this.helpButton = new Widget(Strings.help, -1, 0, this);
        this.backButton = new Widget(Strings.back, 100, 0, this);

        this.controls.clear();
        this.controls.add(this.confirmButton);
        if (MainCanvas.touchMode) {
            // In touch mode, cancel sits at the right end of the title strip (x = left + width -
            // 20, y at the strip's middle) and is drawn through touchButton instead of joining
            // controls.
            this.cancelButton.setLayout(this.left + 20 + this.width - 40, this.top + MainCanvas.kTitleHeight / 2 - 2 + 8, Labels.sheetA, "");
            this.touchButton = this.cancelButton;
        } else {
            this.controls.add(this.cancelButton);
        }
        this.focusRow = 0;

        // Initialize the scroll physics. The actual bounds are calculated in layoutScroll.
        this.scroll = new ScrollPhysics();
        // Only confirm, and cancel outside touch mode, are laid out; the option, menu and extra
        // widgets below are created but not added to controls.
        layoutRow(0, this.controls);
        this.optionButton = new Widget(Strings.option, 4, 0, this);
        this.menuButton = new Widget(Strings.menu, 5, 0, this);
        this.extraButton = new Widget(Strings.extra, 6, 0, this);
        this.focusWidget = this.cancelButton;
        this.cancelWidget = this.backButton;
        this.confirmWidget = this.confirmButton;
    }

    public void onKey(int action, int arg1) {
        switch (action) {
            case 1:
                onSelect();
                break;
            case 0:
                onCancel();
                break;
            case 2:
                // With no parent, the main screen opens instead.
                if (this.parentPanel != null) {
                    this.parentPanel.openFrom(this.parentPanel.parentPanel);
                } else {
                    MainCanvas.mainScreen.open();
                }
                break;
            case -1:
                // Each item action below does nothing while no entry is selected.
                if (this.selected != null) {
                    ActionSender.getInstance().sendUse(this.selected.itemId);
                }
                break;
            case 4:
                if (this.selected != null) {
                    GameScreen.addPlayer(this.selected.name);
                }
                break;
            case 5:
                if (this.selected != null) {
                    MainCanvas.chatTab.addMessageToTab(this.selected.name, "", "", (byte) 0, true);
                    MainCanvas.chatTab.openFrom(MainCanvas.mainScreen);
                }
                break;
            case 6:
                if (this.selected != null) {
                    ActionSender.getInstance().sendOption((byte) 0, this.selected.itemId);
                }
                break;
            case 100:
                onSelect();
                break;
            default:
                break;
        }
    }

    public void onCancel() {
    }

    public void layoutScroll() {
        // The bottom of the list. Or how far you can scroll.
        int bottom = this.entries.size() * this.rowHeight - this.listHeight + (this.pad << 1);
        // Example: 10 entries of 34 pixels, listHeight 140 and pad 5 give 340 - 140 + 10 = 210.
        // The viewport starts right below the title.
        this.scroll = new ScrollPhysics(this.left, this.top + MainCanvas.kTitleHeight, this.width, this.listHeight, 0, 0, bottom, true);
    }

    public final void openFrom(BasePanel2 panel) {
        super.openFrom(panel);
        // The hooks run after the base open, so the parent is set; layout comes last, so the
        // scroll range matches the entries at open time.
        buildControls();
        layout();
    }

    public void buildControls() {
    }

    public void draw(GameGraphics g) {
        if (this.parentPanel != null) {
            this.parentPanel.draw(g);
        }

        if (MainCanvas.currentWorld == MainCanvas.chatTab) {
            return;
        }
        MainCanvas.clipScreen(g);

        drawTitle(g);

        // Clip to the list area below the title, then translate by the scroll offset so the rows
        // move while the clip stays put.
        g.setClip(this.left, this.top + MainCanvas.kTitleHeight + this.pad, this.width, this.listHeight - this.pad);
        g.translate(0, -this.scroll.offset);
        int x = this.left + 30;
        int y = this.top + MainCanvas.kTitleHeight + 10;

        if (this.open) {
            // The spinner advances one frame every 6 frames: a frame counter of 37 gives frame 6,
            // taken modulo the spinner's frame count.
            PopupDialog.spinner.drawFrame((MainCanvas.frameCounter / 6) % PopupDialog.spinner.frameCount, this.left + this.width / 2, y + this.rowHeight, 0, 3, g);
        } else if (this.entries.size() != 0) {
            // The highlight is drawn before the rows, so entries paint over it; it starts at left
            // + 20 and spans width - 40, wider than the width - 60 given to entries.
            if (this.selectedRow >= 0 && (MainCanvas.useTouchLayout() || this.flashFrames > 0)) {
                drawRow(g, x, y - 2, this.width - 40);
            }
            int i = 0;
            while (i < this.entries.size()) {
                drawEntry(g, (Item3) this.entries.get(i), x, y, i, this.width - 60);
                y += this.rowHeight;
                i++;
            }
        } else {
            Assets.emptyFont.drawText(g, this.text, this.left + this.width / 2, this.top + this.height / 2, 2);
        }
        // Restore the full-screen clip so the buttons outside the list area are visible.
        MainCanvas.clipScreen(g);
        if (this.controls != null) {
            for (int i = 0; i < this.controls.size(); i++) {
                Widget b = (Widget) this.controls.get(i);
                b.draw(g, b.posX, b.posY);
            }
        }
        // In touch mode the cancel button is not in controls, so it is drawn here.
        if (this.touchButton != null) {
            this.touchButton.draw(g, this.touchButton.posX, this.touchButton.posY);
        }
    }

    public void drawTitle(GameGraphics g) {
        drawPanelFrame(g, this.left, this.top, this.width, this.height, this.height);
        g.setColor(0xFFF3B74E);
        g.fillRoundRect(this.left + 20, this.top + MainCanvas.kTitleHeight / 2 - 2, this.width - 40, 16, 4, 4);
        Assets.titleFont.drawText(g, this.title, this.left + this.width / 2, this.top + MainCanvas.kTitleHeight / 2, 2);
    }

    public void drawRow(GameGraphics g, int x, int y, int width) {
        x -= 10;
        g.setColor(0xFFC0B5B3);
        // Drawn in the translated space, so it scrolls with the rows: row 2 with row height 34
        // sits 68 below the first row.
        g.fillRect(x + this.pad / 2, y + this.selectedRow * this.rowHeight, width - this.pad / 2, this.rowHeight);
    }

    public void drawEntry(GameGraphics g, Item3 e, int left, int top, int index, int width) {
    }

    @Override
    public void tick() {
        // Momentum is applied every tick, before the parent ticks and even during a transition.
        this.scroll.applyMomentum();

        if (this.parentPanel != null) {
            this.parentPanel.tick();
        }

        if (!MainCanvas.transitionOverlay.isActive) {
            // The flash countdown pauses while a transition is active or currentScreen is set.
            if (MainCanvas.currentScreen == null) {
                if (this.flashFrames > 0) {
                    this.flashFrames--;
                }
            }
        }
    }

    @Override
    public void handleInput() {
        // Move the focus between the control buttons
        if (this.controls != null) {
            int numControls = this.controls.size();
            // Button focus moves only in touch layout and only when there are buttons.
            if (MainCanvas.useTouchLayout() && numControls > 0) {
                int oldFocusRow = this.focusRow;
                if (MainCanvas.isActionPressed(0)) {
                    this.focusRow--;
                    MainCanvas.releaseActionKeys(0);
                } else if (MainCanvas.isActionPressed(2)) {
                    this.focusRow++;
                    MainCanvas.releaseActionKeys(2);
                }
                this.focusRow = PacketHandler2.clamp(this.focusRow, numControls - 1, false);

                // Hovered is set on every button, so only the focused one shows as hovered.
                if (oldFocusRow != this.focusRow && MainCanvas.useTouchLayout()) {
                    for (int i = 0; i < numControls; i++) {
                        Widget b = (Widget) this.controls.get(i);
                        if (i == this.focusRow) {
                            b.hovered = true;
                        } else {
                            b.hovered = false;
                        }
                    }
                }
            }
        }

        // Handle moving through rows
        boolean rowChanged = false;
        // Actions 1 and 3 move the row; each press is released so it counts once.
        if (MainCanvas.isActionPressed(1)) {
            this.selectedRow--;
            MainCanvas.releaseActionKeys(1);
            rowChanged = true;
        } else if (MainCanvas.isActionPressed(3)) {
            this.selectedRow++;
            MainCanvas.releaseActionKeys(3);
            rowChanged = true;
        }
        // Clamp the row if we changed it
        if (rowChanged) {
            // Centering example: row 3, row height 34 and listHeight 140 give 102 + 34 - 70 = 66.
            this.selectedRow = PacketHandler2.clamp(this.selectedRow, this.entries.size() - 1, false);
            // Set the scroll to place the selected row in the center of the screen
            this.scroll.setPosition(this.selectedRow * this.rowHeight + this.rowHeight - this.listHeight / 2);
        }

        // Activate the focused control button
        if (MainCanvas.keyHeldFlags[5]) {
            // Released at once so a held key activates the button only once; the bounds check
            // covers a focusRow past a shorter control list.
            MainCanvas.releaseKeyHeld(5);
            // Activate the button
            if (this.controls != null && this.focusRow < this.controls.size()) {
                Widget w = (Widget) this.controls.get(this.focusRow);
                w.activate();
            }
        }

        // Runs on every call, whether or not a key was pressed.
        updateSelection();
    }

    @Override
    public void handleClick() {
        // Scroll tracking runs before the base click handling and the buttons, so a drag updates
        // the offset first.
        this.scroll.trackVertical();
        super.handleClick();
        if (this.controls != null) {
            for (int i = 0; i < this.controls.size(); i++) {
                Widget b = (Widget) this.controls.get(i);
                b.handleInput();
            }
        }
        if (MainCanvas.pointerDragged && this.entries.size() > 0 && MainCanvas.isPointerInRect(this.left, this.top + MainCanvas.kTitleHeight, this.width, this.listHeight)) {
            MainCanvas.pointerDragged = false;
            // Row under the pointer in list coordinates: a pointer 80 below the title, with offset
            // 30 and row height 34, gives 110 / 34 = 3.
            int row = (MainCanvas.pointerY - (this.top + MainCanvas.kTitleHeight) + this.scroll.offset) / this.rowHeight;
            if (row >= 0 && row < this.entries.size()) {
                if (this.multiSelect) {
                    // The hit zone is 30 pixels wide, centered on x = left + width - 30, the right
                    // edge of the entry area; returning here skips selecting the row.
                    if (MainCanvas.pointerX < this.left + 30 + (this.width - 60) + 15 && MainCanvas.pointerX > this.left + 30 + (this.width - 60) - 15 && row > 0) {
                        onEntryClick((Item3) this.entries.get(row));
                        return;
                    }
                    this.selectedRow = row;
                    onSelect();
                    // Starts a 5 tick highlight that tick counts down.
                    this.flashFrames = 5;
                    return;
                } else {
                    this.selectedRow = row;
                    onSelect();
                    this.flashFrames = 5;
                    return;
                }
            }
        }
    }

    public void onSelect() {
    }

    public final void layout() {
        layoutScroll();
        // Touch mode leaves selectedRow alone; otherwise an empty list gives -1 and a row past the
        // end goes back to 0.
        if (!MainCanvas.touchMode) {
            if (this.entries.size() == 0) {
                this.selectedRow = -1;
            }
            if (this.selectedRow >= this.entries.size()) {
                this.selectedRow = 0;
            }
        }
    }

    public final void drawFrame(GameGraphics g) {
        // Leaves the graphics clipped from bottomY and scrolled like the list, so whatever a
        // caller draws next moves with the rows until the clip is reset.
        MainCanvas.clipScreen(g);
        g.setClip(this.left, this.top + this.bottomY - 1, this.width, this.listHeight - this.pad);
        g.translate(0, -this.scroll.offset);
    }
}
