/*
 * Builds and runs a centered chat window with tabs. The constructor fits the window to the screen
 * and lays out four views in one shared content rectangle. Only the roster and the message view go
 * into the inherited tab list, and all four are linked to the ChatSource's entry lists before two
 * lists are requested. paint draws the parent screen, the frame, the tab strip, the current tab
 * and the buttons, in that order. Key presses and clicks on the strip go through selectTab, which
 * rebuilds the widget list and activates the chosen tab.
 */
package unnamed;

public final class ChatPanel extends ChatTabPanel {

    /**
     * Static, so every new panel replaces the button and clears drops it; the constructor also
     * hands it to the soft-button or close-button slots.
     */
    private static Button inputButton;
    private ChatSource chatSource;
    private TabBar tabBar;
    private Roster listView;
    private UiState messageView;
    private FooterView footerView;
    /**
     * Buttons that are painted and updated each frame; refreshWidgets rebuilds this list so that
     * it holds only inputButton.
     */
    private ObjectList widgets;

    static
    {
        Static.regClass(104);
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    public ChatPanel(ChatSource chatManager)
    {
        widgets = new ObjectList();
        chatSource = chatManager;
        width = 240;
        height = 220;
        selectedIndex = 0;
        // The window is shrunk to fit the screen, and its height also leaves room for the bottom
        // margin plus 10 pixels.
        if(width > Screen.width)
            width = Screen.width;
        if(height > Screen.height - Game.bottomMargin - 10)
            height = Screen.height - Game.bottomMargin - 10;
        left = Screen.centerX - width / 2;
        // Without a pointer, the window is lifted by half the bottom margin to clear the soft-key
        // area.
        if(Game.hasPointer)
            top = Screen.centerY - height / 2;
        else
            top = (Screen.centerY - height / 2) - Game.bottomMargin / 2;
        tabHeight = 24;
        // The content area starts past a tab-height gutter and padding on each side; with
        // tabHeight 24 the left gutter is 24 + padding.
        contentX = left + tabHeight + padding;
        contentY = top + tabHeight + padding;
        contentHeight = height - tabHeight - padding - (padding << 1);
        contentWidth = (width - (tabHeight << 1)) - (padding << 1);
        // With width 240 and tabHeight 24, the padding cancels out: tabWidth = (240 - 48) / 4 =
        // 48. contentWidth is then recomputed as 4 * 48 - 2 * padding, so four tabs span the
        // framed area exactly. The integer division drops leftover pixels when the width was
        // clamped: for 238, tabWidth is 190 / 4 = 47.
        tabWidth = (contentWidth + (padding << 1)) / 4;
        contentWidth = (tabWidth << 2) - (padding << 1);
        // Two rows more than fit in the content height, so partly visible rows at the edges are
        // still laid out.
        visibleRows = contentHeight / Game.lineHeight + 2;
        // tabBar and footerView are laid out and linked to entries but never added to tabs, so the
        // strip shows only listView at index 0 and messageView at index 1.
        tabBar = new TabBar(Strings.channelTitle, (byte) 3);
        tabBar.layout(contentX, contentY, contentWidth, contentHeight, padding, visibleRows);
        listView = new Roster(Strings.rosterTitle, (byte) 4);
        listView.layout(contentX, contentY, contentWidth, contentHeight, padding, visibleRows);
        // Clearing first keeps a second construction from stacking duplicate tabs in the inherited
        // list.
        tabs.removeAllElements();
        tabs.addElement(listView);
        messageView = new UiState(Strings.chatTitle, (byte) 5, Profile.current.playerName);
        messageView.layout(contentX, contentY, contentWidth, contentHeight, padding, visibleRows);
        tabs.addElement(messageView);
        footerView = new FooterView(Strings.chatTitle, (byte) 5);
        footerView.layout(contentX, contentY, contentWidth, contentHeight, padding, visibleRows);
        tabs.size();
        tabs.size();
        selectedIndex = 0;
        // Command id 5 routes presses to the case 5 branch of handleCommand.
        inputButton = new Button(Strings.closeText, 5, this);
        if(Game.hasPointer)
            inputButton.place(left + width - 13, top + 13, Labels.closeIcon, "");
        else
        {
            inputButton = Draw.placeSoftButton(inputButton, 2);
            rightSoftButton = inputButton;
        }
        // Runs only after inputButton is assigned, so the widget list holds the new button and not
        // the previous panel's.
        refreshWidgets(null, (byte) -1);
        ChatPanel panel = this;
        // With a null source, the views keep whatever entries they already had.
        if(panel.chatSource != null)
        {
            panel.listView.entries = panel.chatSource.listEntries;
            panel.messageView.source = panel.chatSource;
            panel.tabBar.entries = panel.chatSource.tabEntries;
            panel.footerView.entries = panel.chatSource.footerEntries;
        }
        closeButton = inputButton;
        PacketDispatcher.getInstance().requestList((byte) 2);
        PacketDispatcher.getInstance().requestList((byte) 3);
    }

    public final void handleCommand(int index, int flag)
    {
        // Only command 5 is handled; any other index does nothing.
        switch(index)
        {
        case 5:
            Game.playerData.open();
            break;
        }
    }

    public final void paint(Graphics2 g)
    {
        // The parent is painted first so this window is drawn over it.
        if(parentScreen != null)
            parentScreen.paint(g);
        Game.resetClip(g);
        Labels.drawWindow(g, left, top, width, height);
        Draw.drawFrame(g, contentX - padding, contentY - padding, (contentWidth + (padding << 1)) - 1, contentHeight + (padding << 1), (byte) 0, 4);
        // The clip keeps tab graphics inside the strip above the content frame.
        g.setClip(left + tabHeight / 2, top, width - tabHeight, tabHeight + (padding << 1));
        for(int i = 0; i < tabs.size(); i++)
        {
            ChatTab chattab = (ChatTab)tabs.elementAt(i);
            int j = 0;
            // j picks the second 19-pixel row of tabImage for the selected tab and the first row
            // for the others.
            if(i == selectedIndex)
                j = 1;
            g.drawRegion(Draw.tabImage, 0, j * 19, 25, 19, 0, contentX - padding + i * tabWidth, top + tabHeight - 18, 0);
            // The same 25-pixel piece is drawn with transform 2 at the right end of each tab's
            // slot.
            g.drawRegion(Draw.tabImage, 0, j * 19, 25, 19, 2, (contentX - padding + i * tabWidth + tabWidth) - 25, top + tabHeight - 18, 0);
            // The label frame is 8 or 9 for tab 1 and (i + 1) * 2 + j for the other tabs, so tab 0
            // uses frame 2 or 3.
            if(i == 1)
                Draw.tabLabels.paintFrame(j + 8, contentX - padding + i * tabWidth + tabWidth / 2, top + tabHeight / 2 + 3, 0, 3, g);
            else
                Draw.tabLabels.paintFrame(j + (i + 1 << 1), contentX - padding + i * tabWidth + tabWidth / 2, top + tabHeight / 2 + 3, 0, 3, g);
            if(chattab.hasNewMessage)
                g.drawImage(Icons.unreadBadge, contentX - padding + i * tabWidth + 5, top + 7, 0);
        }

        Game.resetClip(g);
        if(currentTab != null)
        {
            Game.resetClip(g);
            currentTab.paint(g);
        }
        // Buttons are hidden while Game.isBusy() reports true.
        if(!Game.isBusy())
        {
            for(int k = 0; k < widgets.size(); k++)
            {
                Button button;
                (button = (Button)widgets.elementAt(k)).paint(g, button.x, button.y);
            }

        }
    }

    public final void tick()
    {
        if(parentScreen != null)
            parentScreen.tick();
        if(currentTab != null)
        {
            currentTab.tick();
            // The current tab's flag is cleared every tick, so the unread badge stays only on tabs
            // not being viewed.
            if(currentTab.hasNewMessage)
                currentTab.hasNewMessage = false;
        }
        Labels.marquee.update();
    }

    public final void handleInput()
    {
        // The old index is kept so that selectTab runs only when a key actually changed the
        // selection.
        int i = selectedIndex;
        // Key 4 steps back and key 6 steps forward, staying within 0 to tabs.size() - 1. Each flag
        // is cleared so one press moves one tab.
        if(Game.keyPressed[4])
        {
            Game.clearKeyFlag(4);
            if(selectedIndex > 0)
                selectedIndex--;
        } else
        if(Game.keyPressed[6])
        {
            Game.clearKeyFlag(6);
            if(selectedIndex < tabs.size() - 1)
                selectedIndex++;
        }
        if(i != selectedIndex)
            selectTab(selectedIndex);
        if(currentTab != null)
            currentTab.handleInput();
        processScroll();
        processButtons();
    }

    public final void handleClick()
    {
        // Buttons get the click before the current tab and the tab strip do.
        if(widgets != null)
        {
            for(int i = 0; i < widgets.size(); i++)
            {
                Button button;
                (button = (Button)widgets.elementAt(i)).update();
            }

        }
        if(currentTab != null)
            currentTab.handleClick();
        // The tab is chosen by integer division of the pointer's offset in the strip. With
        // tabWidth 48, a point 60 pixels from the strip's left edge gives tab 1. Any click in the
        // strip is then consumed.
        if(Game.pointerClicked && Game.isPointInRect(contentX - padding, top + tabHeight - 24, contentWidth + (padding << 1), 28))
        {
            int tab;
            if((tab = (Game.pointerX - (contentX - padding)) / tabWidth) >= 0 && tab < tabs.size())
            {
                (new StringBuffer("click tab ")).append(tab).append(" vecTabChat.size() ").append(tabs.size()).toString();
                selectedIndex = tab;
                selectTab(selectedIndex);
            }
            Game.pointerClicked = false;
        }
    }

    public final void selectTab(int index)
    {
        selectedIndex = index;
        if(index >= 0 && index <= tabs.size())
        {
            currentTab = (ChatTab) tabs.elementAt(index);
            refreshWidgets(null, (byte) -1);
            // Widgets are rebuilt before the newly current tab is activated.
            currentTab.activate();
        }
    }

    private void refreshWidgets(Button button, byte byte0)
    {
        widgets.removeAllElements();
        widgets.addElement(inputButton);
    }

    public static void clears()
    {
        inputButton = null;
    }

}
