/*
 * Shows a centered, scrollable window of ChatMessage rows above a row of buttons, worked by keys
 * or by pointer. The constructor fixes the window's size, position and buttons. openFrom runs the
 * onOpened hook and then syncSelection, which rebuilds the scroller from the current item count,
 * so items filled in onOpened are counted. tick advances the scroller, and paint draws the parent
 * screen first, then the header, rows and buttons. The input handlers move selectedRow and
 * focusIndex and call the empty hooks onConfirm, onCancel and onItemChosen, which subclasses
 * override along with drawItem for row content.
 */
package unnamed;

public class ItemListWindow extends ItemGridPanel
{
    public String title = "";
    public int listHeight = 0;
    public ObjectList buttons = new ObjectList();
    public SmoothScroller scroll;
    /**
     * Item that onCommand's actions 4, 5, 6 and -1 act on; when it is null those actions do
     * nothing.
     */
    public ChatMessage selectedItem;
    /**
     * Ticks during which the row highlight is drawn even when isSoundAllowed is false; a tap sets
     * it to 5 and tick counts it down.
     */
    private int flashTimer = 0;
    public int padding = 5;
    /**
     * Highlighted row index; syncSelection sets it to -1 for an empty list when there is no
     * pointer.
     */
    public int selectedRow = 0;
    /**
     * Index into buttons of the button that key flag 5 activates; left and right keys move it.
     */
    public int focusIndex;
    public ObjectList items;
    public String headerText = "";
    public Widget okButton;
    public Widget cancelButton;
    public Widget firstOptionButton;
    public Widget secondOptionButton;
    public Widget thirdOptionButton;
    public Widget backButton;
    public Widget closeButton;
    /**
     * Top offset of the list area used by drawFrame in place of baseCursorY.
     */
    public int bottomY;
    /**
     * While true, paint shows a spinner instead of the rows.
     */
    public boolean busy = false;
    /**
     * Enables the right-edge tap zone in handlePointerInput.
     */
    public boolean confirmOnSecondClick = false;

    public ItemListWindow(byte type, ObjectList items, String title, int width, int height)
    {
        super(type);
        this.items = items;
        // The title argument becomes the header text, and title holds the text shown when the list
        // is empty.
        this.title = Strings.emptyText;
        this.headerText = title;
        this.width = ScreenSize.screenWidth - 30;
        extraSpace = 34;

        // Width is the smaller of the request and the screen width less 30; for example, a 240 px
        // screen and a request of 300 give 210.
        if (this.width > width)
        {
            this.width = width;
        }

        this.height = height;

        if (this.height > ScreenSize.screenHeight - MainGameCanvas.baseCursorY)
        {
            this.height = ScreenSize.screenHeight - MainGameCanvas.baseCursorY;
        }

        originX = ScreenSize.halfWidth - this.width / 2;
        originY = ScreenSize.halfHeight - this.height / 2;
        // Rows get the height left after the header, a 10 px gap and one button height; for
        // example, height 300, baseCursorY 40 and a 20 px button give 230.
        listHeight = this.height - MainGameCanvas.baseCursorY - 10 - Widget.defaultHeight;
        okButton = new Widget(Strings.ok, 0, 0, this);
        cancelButton = new Widget(Strings.cancel, 2, 0, this);
        backButton = new Widget(Strings.back, -1, 0, this);
        closeButton = new Widget(Strings.close, 100, 0, this);
        buttons.clear();
        buttons.add(okButton);

        if (MainGameCanvas.hasPointer)
        {
            // With a pointer the cancel button sits in the header instead of the button row
            cancelButton.setBounds(originX + 20 + this.width - 40, originY + MainGameCanvas.baseCursorY / 2 - 2 + 8, CombatPanel.mainRenderer, "");
            focusWidget = cancelButton;
        }
        else
        {
            buttons.add(cancelButton);
        }

        focusIndex = 0;
        scroll = new SmoothScroller();
        // Lays out only the buttons in the row, so with a pointer it holds OK alone.
        layoutItemsAt(0, buttons);
        firstOptionButton = new Widget(Strings.first, 4, 0, this);
        secondOptionButton = new Widget(Strings.second, 5, 0, this);
        thirdOptionButton = new Widget(Strings.third, 6, 0, this);
        cancelFocus = cancelButton;
        closeFocus = closeButton;
        okFocus = okButton;
    }

    /**
     * Action codes 1 and 100 confirm and 0 cancels. Code 2 goes back to the parent screen, or to
     * the player data screen when there is none. Codes 4, 5, 6 and -1 act on selectedItem and
     * return; without a selected item they break and nothing happens.
     */
    public void onCommand(int action, int id)
    {
        switch (action)
        {
            case 1:
                onConfirm();

                break;

            case 0:
                onCancel();

                break;

            case 2:
                if (parentScreen != null)
                {
                    // Reopening the parent with its own parent keeps the chain of screens under it
                    // intact.
                    parentScreen.openFrom(parentScreen.parentScreen);
                }
                else
                {
                    MainGameCanvas.playerData.open();
                }

                return;

            case 4:
                if (selectedItem != null)
                {
                    GameScreen.useItem(selectedItem.name);

                    return;
                }

                break;

            case 5:
                if (selectedItem != null)
                {
                    MainGameCanvas.targetMode.open(selectedItem.name, "", "", (byte)0, true);
                    MainGameCanvas.targetMode.attachPlayer(MainGameCanvas.playerData);

                    return;
                }

                break;

            case 6:
                if (selectedItem != null)
                {
                    NetworkSender.getInstance().sendAction((byte)0, selectedItem.id);

                    return;
                }

                break;

            case -1:
                if (selectedItem != null)
                {
                    NetworkSender.getInstance().requestInfo(selectedItem.id);

                    return;
                }

                break;

            case 100:
                onConfirm();

                break;
        }
    }

    public void updateScrollBounds()
    {
        // Maximum scroll is the total row height less the visible list plus both paddings; for
        // example, 10 rows, listHeight 200 and padding 5 give 340 - 200 + 10 = 150.
        int limit = items.size() * extraSpace - listHeight + (padding << 1);
        scroll = new SmoothScroller(originX, originY + MainGameCanvas.baseCursorY, width, listHeight, 0, 0, limit, true);
    }

    public final void openFrom(Screen2 screen)
    {
        super.openFrom(screen);
        onOpened();
        syncSelection();
    }

    public void onOpened()
    {
    }

    public void paint(Graphics2 g)
    {
        if (parentScreen != null)
        {
            parentScreen.paint(g);
        }

        // The target mode opened by action 5 takes over the screen, so nothing of this window is
        // drawn.
        if (MainGameCanvas.currentScene == MainGameCanvas.targetMode)
        {
            return;
        }

        MainGameCanvas.resetClip(g);
        drawHeader(g);
        // Rows are laid out at unscrolled coordinates, and the clip plus the negative translation
        // by the displayed offset show only the visible slice.
        g.setClip(originX, originY + MainGameCanvas.baseCursorY + padding, width, listHeight - padding);
        g.translate(0, -scroll.displayed);
        int itemX = originX + 30;
        int itemY = originY + MainGameCanvas.baseCursorY + 10;

        if (busy)
        {
            // The animation advances one frame every 6 frame counts and loops over the animation's
            // frame count.
            MessageDialog.frameAnim.draw(MainGameCanvas.frameCounter / 6 % MessageDialog.frameAnim.count, originX + width / 2, itemY + extraSpace, 0, 3, g);
        }
        else if (items.size() == 0)
        {
            Fonts.smallFont.drawString(g, title, originX + width / 2, originY + height / 2, 2);
        }
        else
        {
            // The highlight shows while isSoundAllowed holds, or for the few ticks after a tap
            // that flashTimer allows.
            if (selectedRow >= 0 && (MainGameCanvas.isSoundAllowed() || flashTimer > 0))
            {
                drawHighlight(g, itemX, itemY - 2, width - 40);
            }

            for (int i = 0; i < items.size(); ++i)
            {
                drawItem(g, (ChatMessage)items.get(i), itemX, itemY, i, width - 60);
                itemY += extraSpace;
            }
        }

        // Buttons are drawn after the clip is reset so the list clip does not cut them off.
        MainGameCanvas.resetClip(g);

        if (buttons != null)
        {
            for (int i = 0; i < buttons.size(); ++i)
            {
                Widget w = (Widget)buttons.get(i);
                w.draw(g, w.posX, w.posY);
            }
        }

        // Drawn separately because, with a pointer, the header cancel button is not in buttons.
        if (focusWidget != null)
        {
            focusWidget.draw(g, focusWidget.posX, focusWidget.posY);
        }
    }

    public void drawHeader(Graphics2 g)
    {
        drawPanelFrame(g, originX, originY, width, height, height);
        g.setColor(-805042);
        g.fillRoundRect(originX + 20, originY + MainGameCanvas.baseCursorY / 2 - 2, width - 40, 16, 4, 4);
        Fonts.titleFont.drawString(g, headerText, originX + width / 2, originY + MainGameCanvas.baseCursorY / 2, 2);
    }

    public void drawHighlight(Graphics2 g, int x, int y, int w)
    {
        // For example, selectedRow 2 with padding 5 fills a 34 px band at y + 68, starting 8 px
        // left of the row text.
        x -= 10;
        g.setColor(-4147789);
        g.fillRect(x + padding / 2, y + selectedRow * extraSpace, w - padding / 2, extraSpace);
    }

    public void drawItem(Graphics2 g, ChatMessage item, int x, int y, int row, int w)
    {
    }

    public void tick()
    {
        scroll.step();

        if (parentScreen != null)
        {
            parentScreen.tick();
        }

        // The flash countdown pauses while touch input is pending or a dialog is open.
        if (!MainGameCanvas.touchBuffer.ready && MainGameCanvas.currentDialog == null && flashTimer > 0)
        {
            --flashTimer;
        }
    }

    public void handleInput()
    {
        if (buttons != null)
        {
            // Key groups 0 and 2 move focus between buttons; groups 1 and 3 further down move the
            // selected row.
            int count = buttons.size();

            if (MainGameCanvas.isSoundAllowed() && count > 0)
            {
                int oldIndex = focusIndex;

                if (MainGameCanvas.checkKeyGroup(0))
                {
                    --focusIndex;
                    MainGameCanvas.clearKeyGroup(0);
                }
                else if (MainGameCanvas.checkKeyGroup(2))
                {
                    ++focusIndex;
                    MainGameCanvas.clearKeyGroup(2);
                }

                focusIndex = PacketHandlerBase.clamp(focusIndex, count - 1, false);

                // Hover flags are rewritten only when the focus actually moved.
                if (oldIndex != focusIndex && MainGameCanvas.isSoundAllowed())
                {
                    for (int i = 0; i < count; ++i)
                    {
                        Widget button = (Widget)buttons.get(i);

                        if (i == focusIndex)
                        {
                            button.hovered = true;
                        }
                        else
                        {
                            button.hovered = false;
                        }
                    }
                }
            }
        }

        boolean scrolled = false;

        if (MainGameCanvas.checkKeyGroup(1))
        {
            --selectedRow;
            MainGameCanvas.clearKeyGroup(1);
            scrolled = true;
        }
        else if (MainGameCanvas.checkKeyGroup(3))
        {
            ++selectedRow;
            MainGameCanvas.clearKeyGroup(3);
            scrolled = true;
        }

        if (scrolled)
        {
            selectedRow = PacketHandlerBase.clamp(selectedRow, items.size() - 1, false);
            // Scrolls so the row's bottom edge sits at mid-list; for example, row 4 with
            // listHeight 200 gives 5 * 34 - 100 = 70.
            scroll.setOffset((selectedRow + 1) * extraSpace - listHeight / 2);
        }

        if (MainGameCanvas.keyHeldFlags[5])
        {
            MainGameCanvas.clearKeyFlagB(5);

            if (buttons != null && focusIndex < buttons.size())
            {
                ((Widget)buttons.get(focusIndex)).activate();
            }
        }

        refreshFocus();
    }

    public void handlePointerInput()
    {
        scroll.updateX();
        super.handlePointerInput();

        if (buttons != null)
        {
            for (int i = 0; i < buttons.size(); ++i)
            {
                Widget button = (Widget)buttons.get(i);
                button.updateHover();
            }
        }

        if (MainGameCanvas.pointerReleased && items.size() > 0 && MainGameCanvas.isPointInRect(originX, originY + MainGameCanvas.baseCursorY, width, listHeight))
        {
            // Clearing the release flag stops any later handler from acting on the same tap.
            MainGameCanvas.pointerReleased = false;
            // Converts the tap to a row in scrolled list coordinates; for example, 100 px below
            // the list top with 40 px scrolled gives 140 / 34 = row 4.
            int row = (MainGameCanvas.pointerY - (originY + MainGameCanvas.baseCursorY) + scroll.displayed) / extraSpace;

            if (row < 0 || row >= items.size())
            {
                return;
            }

            if (confirmOnSecondClick)
            {
                // A tap near the right edge of a row (not the first) picks the item directly
                if (MainGameCanvas.pointerX < originX + 30 + (width - 60) + 15 && MainGameCanvas.pointerX > originX + 30 + (width - 60) - 15 && row > 0)
                {
                    onItemChosen((ChatMessage)items.get(row));

                    return;
                }

                selectedRow = row;
                onConfirm();
                // Keeps the tapped row highlighted for 5 ticks even when the highlight condition
                // is otherwise false.
                flashTimer = 5;

                return;
            }

            selectedRow = row;
            onConfirm();
            flashTimer = 5;
        }
    }

    /**
     * Resizes the scroller to the item count. Without a pointer it also pulls selectedRow back
     * into range; with a pointer selectedRow is left as is.
     */
    public final void syncSelection()
    {
        updateScrollBounds();

        if (!MainGameCanvas.hasPointer)
        {
            if (items.size() == 0)
            {
                selectedRow = -1;
            }

            if (selectedRow >= items.size())
            {
                selectedRow = 0;
            }
        }
    }

    public void onConfirm()
    {
    }

    public void onCancel()
    {
    }

    public void onItemChosen(ChatMessage item)
    {
    }

    /**
     * Leaves the list clip and the scroll translation in place, measured from bottomY, so the
     * caller can draw scrolled content.
     */
    public final void drawFrame(Graphics2 g)
    {
        MainGameCanvas.resetClip(g);
        g.setClip(originX, originY + bottomY - 1, width, listHeight - padding);
        g.translate(0, -scroll.displayed);
    }
}
