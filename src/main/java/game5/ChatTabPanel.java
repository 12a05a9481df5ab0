/*
 * Shows a centered window of chat tabs, one ListItem per channel, with a strip of tabs above the
 * message lines of the selected tab. Messages pass through addMessage or postMessage into
 * addMessageImpl, which finds or creates the channel's tab and appends the line. selectTab makes a
 * tab the activeChat and resets its message scroll to the newest line. Keys, touch and commands
 * change selectedIndex and call selectTab. tickScreen advances the two ScrollPhysics springs whose
 * target offsets drawScreen reads, and the parent screen is drawn and ticked underneath first.
 */
package game5;

public class ChatTabPanel extends BaseScreen
{

    /**
     * Field initializers have already set width 225, height 194 and padding 5, so the body only
     * shrinks them to fit the screen, keeping panelMargin plus 10 pixels free below.
     */
    public ChatTabPanel()
    {
        if (width > Screen.screenWidth)
        {
            width = Screen.screenWidth;
        }
        if (height > (Screen.screenHeight - GameScreen.panelMargin - 10))
        {
            height = Screen.screenHeight - GameScreen.panelMargin - 10;
        }
        // Centered horizontally; without pointer events the window sits half of panelMargin
        // higher.
        left = Screen.halfWidth - width / 2;
        if (GameScreen.hasPointerEvents)
        {
            top = Screen.halfHeight - height / 2;
        }
        else
        {
            top = Screen.halfHeight - height / 2 - GameScreen.panelMargin / 2;
        }
        headerSize = 24;
        // The content box is inset by headerSize on left, right and top only; with the default
        // sizes contentWidth is 225 - 48 - 10 = 167 and contentHeight is 194 - 24 - 15 = 155.
        contentX = left + headerSize + padding;
        contentY = top + headerSize + padding;
        contentWidth = width - (headerSize << 1) - (padding << 1);
        contentHeight = height - headerSize - padding - (padding << 1);
        // Two extra rows cover lines partly visible at the edges, matching the two-line lead
        // drawScreen starts from.
        visibleRows = contentHeight / GameScreen.lineHeight + 2;
        messageScroll = new ScrollPhysics();
        tabScroll = new ScrollPhysics();
        tabWidth = 60;
        // Command ids match the cases of onCommand: 0 is the close button, 1 primaryButton, 2 a
        // button created without a field, 3 thirdButton.
        closeButton = new MenuItem(Strings.closeText, 0, this);
        if (GameScreen.hasPointerEvents)
        {
            closeButton.placeAt(left + width - headerSize / 2, top + headerSize / 10 + padding / 2 + (headerSize / 5 << 1), TabPanel.panelImageA, "");
        }
        else
        {
            closeButton = View.layoutButton(closeButton, 1);
        }
        centerButton = closeButton;
        initialFocus = centerButton;
        primaryButton = new MenuItem(new StringBuffer(String.valueOf(Strings.closeText)).append(" ").append(Strings.worldName).toString(), 1, this);
        new MenuItem(new StringBuffer(String.valueOf(Strings.closeText)).append(" ").append(Strings.serverName).toString(), 2, this);
        thirdButton = new MenuItem(Strings.okText, 3, this);
    }

    public final void setMode()
    {
        GameScreen.hintY = 2;
    }

    /**
     * Before the screen is shown again, long tabs are trimmed and the selected tab is reselected
     * so activeChat and the message scroll match the shorter lists.
     */
    public final void enter(BaseScreen c)
    {
        // ordinary tabs holding more than 40 lines are trimmed to their last 30
        for (int i = 0; i < tabs.size(); i++)
        {
            ListItem v;
            if ((v = (ListItem)tabs.get(i)).kind != 3 && v.kind != 5 && v.messages.size() > 40)
            {
                // Removing from the front keeps the newest lines; for 45 lines k is 15, leaving
                // 30. Kinds 3 and 5 are never trimmed.
                for (int k = (v.messages.size() - 30), n = 0; n < k; n++)
                {
                    v.messages.removeAt(0);
                }

            }
        }

        selectTab(selectedIndex);
        super.enter(c);
    }

    /**
     * Handles the commands of the buttons made in the constructor; par is not read.
     */
    public void onCommand(int id, int par)
    {
        switch (id)
        {
        case 0:
            // Command 0 activates primaryButton rather than acting itself.
            primaryButton.activate();
            break;

        case 1:
            // Returns to the screen this panel was entered from, or to the game screen when there
            // is none.
            if (parent != null)
            {
                parent.enter(parent.parent);
            }
            else
            {
                GameScreen.gameScreen.show();
            }
            break;

        case 2:
            // The first tab can't be closed; closing it acts like command 0 instead.
            if (selectedIndex == 0)
            {
                primaryButton.activate();
                break;
            }
            if (selectedIndex >= 0 && selectedIndex < tabs.size())
            {
                tabs.removeAt(selectedIndex);
            }
            // The index goes through View.clampIndex against the new last index before selectTab,
            // since the removed tab may have been the last one.
            selectedIndex = View.clampIndex(selectedIndex, tabs.size() - 1, false);
            selectTab(selectedIndex);
            // With only one tab left, key-only devices get the plain close text back on the close
            // button.
            if (tabs.size() == 1 && !GameScreen.hasPointerEvents)
            {
                closeButton.label = Strings.closeText;
            }
            break;

        case 3:
            if (activeChat != null && activeChat.panel != null)
            {
                // Command 3 applies the pending channel from gameData to the selected tab, only
                // when that tab has its own panel.
                activeChat.setSelected(GameScreen2.gameData.pendingChannel);
            }
            break;
        }
    }

    /**
     * Draws the parent underneath, then the frame, the tab strip and the selected tab's lines; the
     * selected tab is drawn after its neighbours so it lies over them.
     */
    public void drawScreen(Painter g)
    {
        if (parent != null)
        {
            parent.drawScreen(g);
        }
        GameScreen.resetClip(g);
        TabPanel.drawFrame(g, left, top, width, height);
        View.drawTab(g, contentX - padding, contentY - padding, contentWidth + (padding << 1), contentHeight + (padding << 1), (byte)0, 4);
        // The tab strip is clipped to the header and shifted left by the tab scroll offset.
        g.setClip(left + headerSize / 2, top, width - headerSize, headerSize + (padding << 1));
        g.translate(-tabScroll.target, 0);
        int x = contentX;
        // Tabs before the selected one take half a tabWidth each, laid out from contentX.
        for (int i = 0; i < selectedIndex && i < tabs.size(); i++)
        {
            ListItem v = (ListItem)tabs.get(i);
            int m = 2;
            // An alerting tab blinks: style 1 while (blinkTimer + frameCounter) % 8 is 0 to 3,
            // style 2 for the other four frames.
            if (v.alerting && ( v.blinkTimer + GameScreen.frameCounter) % 8 < 4)
            {
                m = 1;
            }
            View.drawTab(g, x, top + headerSize / 10 + padding / 2, tabWidth / 2, headerSize / 5 << 2, (byte)1, m);
            Fonts.chatFont.drawText(g, v.label, x + 2, (top + headerSize / 10 + padding / 2 + 2) - 2 + 2, 0);
            x += tabWidth / 2;
        }

        // Tabs after the selected one are drawn from the last backwards and shifted one extra half
        // slot right, because the selected tab spans two half slots; with tabWidth 60 and
        // selectedIndex 1, tab 2 starts at contentX + 90.
        for (int i = tabs.size() - 1; i > selectedIndex && (i < tabs.size() && i >= 0); i--)
        {
            ListItem tab = (ListItem)tabs.get(i);
            int n = 2;
            if (tab.alerting && (tab.blinkTimer + GameScreen.frameCounter) % 8 < 4)
            {
                n = 1;
            }
            View.drawTab(g, contentX + tabWidth / 2 + i * (tabWidth / 2), top + headerSize / 10 + padding / 2, tabWidth / 2 + 1, headerSize / 5 << 2, (byte)1, n);
            Fonts.chatFont.drawText(g, tab.label, contentX + tabWidth / 2 + i * (tabWidth / 2) + 4, (top + headerSize / 10 + padding / 2 + 2) - 2 + 2, 0);
        }

        if (activeChat != null)
        {
            View.drawTab(g, (contentX + (tabWidth / 2) * selectedIndex), top + headerSize / 10 + padding / 2, tabWidth, headerSize / 5 << 2, (byte)1, 4);
            int l = 0;
            // The first tab shows a status icon while the other feature is on, and its name then
            // moves 9 pixels right.
            if (selectedIndex == 0 && !GameScreen.isOtherFeatureOff())
            {
                l = 9;
                int j = GameScreen.serverPick;
                // Frame numbers skip 3 from serverPick 3 upward, so serverPick 3 draws frame 4;
                // frame 3 is drawn instead whenever worldMode is not 0.
                if (GameScreen.serverPick >= 3)
                {
                    j = GameScreen.serverPick + 1;
                }
                View.statusIcons.drawFrame(GameScreen.worldMode != 0 ? 3 : j, (contentX + (tabWidth / 2) * selectedIndex) + 9, top + headerSize / 10 + padding / 2 + 2 + 5, 0, 3, g);
            }
            Fonts.nameFont.drawText(g, activeChat.name, (contentX + (tabWidth / 2) * selectedIndex) + tabWidth / 2 + l, top + headerSize / 10 + padding / 2 + 2, 2);
            GameScreen.resetClip(g);
            if (activeChat.panel != null)
            {
                activeChat.panel.paint(g);
            }
            // Lines are clipped to stop above the tab's panel; without a panel the clip reaches
            // padding further down.
            g.setClip(contentX - padding, contentY - padding, contentWidth + (padding << 1), contentHeight - (activeChat.panel != null ? activeChat.panel.height : -padding) + 2);
            g.translate(0, -messageScroll.target);
            // Only lines from two above the scroll offset to visibleRows further are drawn, for
            // example offset 100 with lineHeight 20 starts at line 3.
            messageTop = messageScroll.target / GameScreen.lineHeight - 2;
            if (messageTop < 0)
            {
                messageTop = 0;
            }
            messageBottom = messageTop + visibleRows;
            // Indexes past the end of the tab's messages are skipped, so a short tab draws only
            // the lines it has.
            for (int i1 = messageTop; i1 <= messageBottom; i1++)
            {
                if (i1 >= activeChat.messages.size() || i1 < 0)
                {
                    continue;
                }
                MessageLine e = (MessageLine)activeChat.messages.get(i1);
                View.fontFor(e.style).drawText(g, e.text, contentX, contentY + i1 * GameScreen.lineHeight, 0);
            }

        }
        // The soft keys and the scroll bar are drawn on the whole screen, not in the scrolled lines' clip.
        GameScreen.resetClip(g);
        super.drawScreen(g);
        // The scroll bar appears only when there is more text than fits, that is a maxPosition
        // above 0.
        if (activeChat != null && messageScroll.maxPosition > 0)
        {
            activeChat.bar.draw(g);
        }
    }

    /**
     * Ticks the parent first so the screen beneath keeps animating, then advances both springs and
     * copies the message offset into the tab's scroll bar.
     */
    public void tickScreen()
    {
        if (parent != null)
        {
            parent.tickScreen();
        }
        tabScroll.applySpring();
        messageScroll.applySpring();
        if (activeChat != null)
        {
            activeChat.bar.setScroll(messageScroll.target, messageScroll.maxPosition);
        }
        // The tab's own panel is updated only while a tab is selected.
        if (activeChat != null && activeChat.panel != null)
        {
            activeChat.panel.update();
        }
        super.tickScreen();
    }

    /**
     * Keys 4 and 6 step to the previous and next tab, keys 2 and 8 move the message position one
     * line up or down within 0 to maxPosition; only the first held key in this order is handled
     * per call.
     */
    public void handleInput()
    {
        int v = selectedIndex;
        if (GameScreen.keyHeld[4])
        {
            GameScreen.clearSecondaryFlag(4);
            if (selectedIndex > 0)
            {
                selectedIndex--;
            }
        }
        else if (GameScreen.keyHeld[6])
        {
            GameScreen.clearSecondaryFlag(6);
            if (selectedIndex < tabs.size() - 1)
            {
                selectedIndex++;
            }
        }
        else if (GameScreen.keyHeld[2])
        {
            GameScreen.clearSecondaryFlag(2);
            messageScroll.position -= GameScreen.lineHeight;
            if (messageScroll.position < 0)
            {
                messageScroll.position = 0;
            }
        }
        else if (GameScreen.keyHeld[8])
        {
            GameScreen.clearSecondaryFlag(8);
            messageScroll.position += GameScreen.lineHeight;
            if (messageScroll.position > messageScroll.maxPosition)
            {
                messageScroll.position = messageScroll.maxPosition;
            }
        }
        // When the tab changed, the strip aims the selected tab's middle at half the window width;
        // with contentX 100, index 3 and tabWidth 60 that is 100 + 90 + 30 - 112 = 108.
        if (v != selectedIndex)
        {
            selectTab(selectedIndex);
            tabScroll.setPosition(contentX + selectedIndex * tabWidth / 2 + tabWidth / 2 - width / 2);
        }
        super.handleInput();
        updateFocus();
    }

    /**
     * Runs only BaseScreen's input handling, without this class's tab and scroll keys.
     */
    public final void baseInput()
    {
        super.handleInput();
    }

    public void handleTouch()
    {
        tabScroll.updateVertical();
        messageScroll.updateHorizontal();
        // A touch in the header picks a tab by half-tab slots from the scrolled strip's left edge;
        // past the selected tab one is subtracted because that tab fills two slots. With
        // selectedIndex 1 and an offset of 100, 100 / 30 is 3 and becomes tab 2.
        if (GameScreen.isTouchInAlt(left + headerSize / 2, top, width - headerSize, headerSize + (padding << 1)))
        {
            int i;
            if ((i = (tabScroll.target + GameScreen.pointerX - contentX) / (tabWidth / 2)) > selectedIndex)
            {
                i--;
            }
            if (i >= 0 && i < tabs.size() && i != selectedIndex)
            {
                selectTab(i);
            }
        }
        // The selected tab's own panel also gets the touch before the base screen.
        if (activeChat != null && activeChat.panel != null)
        {
            activeChat.panel.handleTouch();
        }
        super.handleTouch();
    }

    /**
     * Passes the chosen item to the selected tab's panel, if any, before BaseScreen handles it.
     */
    public final void onSelect(int i)
    {
        if (activeChat != null && activeChat.panel != null)
        {
            activeChat.panel.handleKey(i);
        }
        super.onSelect(i);
    }

    /**
     * Recomputes the message scroll range after lines change. Mode 0 jumps to the newest line;
     * mode 1 keeps the reader's place, using i as the number of lines to move by when following
     * new lines.
     */
    public final void updateScroll(int i, byte byte0)
    {
        // j is the height left for lines once the tab's panel is taken off contentHeight.
        int j = contentHeight;
        if (activeChat.panel != null)
        {
            j -= activeChat.panel.height;
        }
        if (activeChat != null)
        {
            if (byte0 == 1)
            {
                // 0: stick to the bottom, 1: keep the position, 2: follow the new lines
                int l;
                int k;
                // A position of 0 or at the maximum counts as at the bottom, and 0 is the maximum
                // when all lines fit; a position more than a view height above the maximum is
                // kept, a closer one follows.
                if ((l = messageScroll.position) != 0 && l != messageScroll.maxPosition)
                {
                    if (l < messageScroll.maxPosition - contentHeight)
                    {
                        k = 1;
                    }
                    else
                    {
                        k = 2;
                    }
                }
                else
                {
                    k = 0;
                }
                if (messageScroll == null)
                {
                    messageScroll = new ScrollPhysics(contentX, contentY, contentWidth, j, 0, 0, activeChat.messages.size() * GameScreen.lineHeight - j, true);
                }
                else
                {
                    // The range is the total line height minus the visible height, e.g. 20 lines
                    // of 15 pixels in 100 pixels give 200, and here it never goes below 0.
                    messageScroll.maxPosition = activeChat.messages.size() * GameScreen.lineHeight - j;
                    if (messageScroll.maxPosition < 0)
                    {
                        messageScroll.maxPosition = 0;
                    }
                }
                if (k == 0)
                {
                    messageScroll.setPosition(messageScroll.maxPosition);
                    return;
                }
                if (k == 1)
                {
                    messageScroll.setPosition(l);
                    // target, the offset drawScreen draws from, is set too so the drawn offset is
                    // l at once.
                    messageScroll.target = l;
                }
                else
                {
                    messageScroll.setPosition(l + i * GameScreen.lineHeight);
                    return;
                }
            }
            else
            if (byte0 == 0)
            {
                // Mode 0 builds a new spring for the tab and puts both position and target at the
                // bottom.
                messageScroll = new ScrollPhysics(contentX, contentY, contentWidth, j, 0, 0, activeChat.messages.size() * GameScreen.lineHeight - j, true);
                messageScroll.setPosition(messageScroll.maxPosition);
                messageScroll.target = messageScroll.maxPosition;
            }
        }
    }

    /**
     * A channel that passes SpamFilterPanel.isAllowed(2, channel) is accepted only when a tab for
     * it already exists; other channels always go through. Either way the line is forwarded with
     * kind 0 and without selecting the tab.
     */
    public final void addMessage(String channel, String to, String text, byte kind, boolean select)
    {
        if (SpamFilterPanel.isAllowed(2, channel))
        {
            for (int i = 0; i < tabs.size(); i++)
            {
                ListItem v;
                if ((v = (ListItem)tabs.get(i)).channel.compareTo(channel) == 0)
                {
                    postMessage(channel, to, text, (byte)0, false);
                    return;
                }
            }

        }
        else
        {
            postMessage(channel, to, text, (byte)0, false);
            return;
        }
    }

    public final void postMessage(String channel, String to, String text, byte kind, boolean select)
    {
        addMessageImpl(channel, to, text, kind, select, -1);
    }

    /**
     * sealed goes through to ListItem.addLine; postMessage always passes -1.
     */
    public final void addMessageImpl(String channel, String from, String text, byte kind, boolean select, int sealed)
    {
        if (text == null)
        {
            return;
        }
        // Non-empty text also posts a one-line preview of type 2, its first wrapped line with
        // "..." when it wraps further.
        if (text.length() > 0)
        {
            String[] v = Fonts.chatFont.wrapText(text, Screen.screenWidth - 50);
            String s = v[0];
            if (v.length > 1)
            {
                s = new StringBuffer(String.valueOf(s)).append("...").toString();
            }
            InventoryItem.post(-1, (byte)2, channel, s, 0, 0);
        }
        // An existing tab for the channel takes the line as the sender text followed by the
        // message. select only sets selectedIndex; activeChat changes only when selectTab runs.
        for (int i = 0; i < tabs.size(); i++)
        {
            ListItem tab = (ListItem)tabs.get(i);
            if (tab.channel.compareTo(channel) == 0)
            {
                if (select)
                {
                    selectedIndex = i;
                }
                if (text.length() > 0)
                {
                    tab.addLine(new StringBuffer(String.valueOf(from)).append(text).toString(), channel, sealed);
                }
                return;
            }
        }

        // Otherwise a new tab is made over the content box, so a channel's first message opens a
        // tab even when its text is empty.
        ListItem newTab = new ListItem(channel, kind);
        newTab.setBounds(contentX, contentY, contentWidth, contentHeight, padding, visibleRows);
        if (text.length() > 0)
        {
            newTab.addLine(new StringBuffer(String.valueOf(from)).append(text).toString(), channel, sealed);
        }
        tabs.add(newTab);
        if (select)
        {
            selectedIndex = tabs.size() - 1;
        }
        if (!GameScreen.hasPointerEvents)
        {
            closeButton.label = Strings.closeText;
        }
        int k;
        // The strip scrolls only when all tabs plus the selected tab's extra half slot exceed
        // contentWidth; with tabWidth 60 and contentWidth 167, five tabs give 180 - 167 = 13.
        if ((k = (tabs.size() + 1) * tabWidth / 2 - contentWidth) > 0)
        {
            tabScroll.maxPosition = k;
        }
    }

    /**
     * Sets selectedIndex even when out of range; only an index inside the list changes activeChat
     * and the scroll state.
     */
    public void selectTab(int i)
    {
        selectedIndex = i;
        if (selectedIndex >= 0 && selectedIndex < tabs.size())
        {
            activeChat = (ListItem)tabs.get(selectedIndex);
            // Clears the selected flag on the first type-2 icon item for this channel.
            if (GameScreen.icons != null && GameScreen.icons.items != null)
            {
                for (int j = 0; j < GameScreen.icons.items.size(); j++)
                {
                    InventoryItem k;
                    if ((k = (InventoryItem)GameScreen.icons.items.get(j)).channel.compareTo(activeChat.channel) != 0 || k.type != 2)
                    {
                        continue;
                    }
                    k.selected = false;
                    break;
                }

            }
            activeChat.alerting = false;
            // Rebuilds the message scroll so the newly selected tab opens at its newest line.
            updateScroll(0, (byte)0);
            // On touch UIs the soft keys follow the tab's panel: its control on the left when
            // there are no pointer events and thirdButton on the right; a tab without a panel gets
            // no soft keys.
            if (GameScreen.isTouchUi() && activeChat != null)
            {
                if (activeChat.panel != null)
                {
                    if (!GameScreen.hasPointerEvents)
                    {
                        leftButton = activeChat.panel.control;
                    }
                    activeChat.panel.setActive(true);
                    rightButton = thirdButton;
                }
                else
                {
                    leftButton = null;
                    rightButton = null;
                }
            }
            if (activeChat.channel.compareTo(Strings.gameChannel) == 0)
            {
                Player2.chatBuffer = "";
            }
        }
    }

    /**
     * Rebuilds the tab strip spring with the same range formula addMessageImpl uses.
     */
    public final void initScrollBar()
    {
        tabScroll = new ScrollPhysics(left, top, contentWidth, headerSize + (padding << 1), 0, 0, (tabs.size() + 1) * tabWidth / 2 - contentWidth, true);
    }

    public int left;
    public int top;
    public int width = 225;
    public int height = 194;
    public int padding = 5;
    public int contentX;
    public int contentY;
    public int contentWidth;
    public int contentHeight;
    public int headerSize;
    public int visibleRows;
    public int tabWidth;
    /**
     * One ListItem per channel, in tab order.
     */
    public ObjectList2 tabs = new ObjectList2("ChatTabScreen.vecTabChat");
    public ListItem activeChat;
    public int selectedIndex = 0;
    private ScrollPhysics messageScroll;
    private ScrollPhysics tabScroll;
    private MenuItem closeButton;
    private MenuItem primaryButton;
    private MenuItem thirdButton;
    /**
     * First and last message indexes of the latest draw.
     */
    private int messageTop;
    private int messageBottom;
}
