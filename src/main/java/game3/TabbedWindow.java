/*
 * Builds and runs a centred window that holds four tab panels over one shared content rectangle,
 * plus a close button. The constructor fits the window to the screen, lays out each panel, adds it
 * to tabList and gives it its entry list from PlayerInfo. Input, clicks, update and paint are
 * handled by the window first and then forwarded to activeTab, which selectTab swaps. Tabs flagged
 * by markTabChanged show a check mark until they become active. Static helpers search the
 * session's item store by id or name.
 */
package game3;

public final class TabbedWindow extends Widget
{
    /**
     * This field is static, so building a new window replaces the button of any earlier one;
     * clears() sets it to null.
     */
    private static MenuItem closeButton;

    private PlayerInfo playerInfo;
    public ChatLog headerPanel;
    public ItemListPanel2 detailPanel;
    public HeroStatsPanel infoPanel;
    public ChatPanel2 scrollPanel;
    /**
     * markTabChanged raises this flag; in this class only cinitclone and clears lower it.
     */
    public static boolean needsRefresh;
    /**
     * These are the buttons drawn in paint and polled in handleClick. refreshButtons rebuilds the
     * list so it holds just closeButton.
     */
    private ObjectList2 buttons;

    static
    {
       Static.regClass(118);
       TabbedWindow.cinitclone();
    }
    public static void cinitclone()
    {
       TabbedWindow.needsRefresh = false;
    }

    public TabbedWindow(PlayerInfo playerInfo)
    {
        this.buttons = new ObjectList2();
        this.playerInfo = playerInfo;
        width = 240;
        height = 220;
        tabIndex = 0;
        final int defaultWidth = 240;
        width = defaultWidth;
        if (defaultWidth > Screen.screenWidth)
        {
            width = Screen.screenWidth;
        }
        // The height is clamped so the window fits under the top margin with 10 pixels spare; for
        // example, a 200-pixel screen with a 30-pixel margin gives 160.
        if (height > Screen.screenHeight - Game.topMargin - 10)
        {
            height = Screen.screenHeight - Game.topMargin - 10;
        }
        originX = Screen.centerX - width / 2;
        if (Game.pointerSupported)
        {
            originY = Screen.centerY - height / 2;
        }
        else
        {
            // Without a pointer, the window sits higher by half the top margin.
            originY = Screen.centerY - height / 2 - Game.topMargin / 2;
        }
        final int header = 24;
        headerSize = header;
        final int x = originX + header + padding;
        contentX = x;
        final int y = originY + headerSize + padding;
        contentY = y;
        final int innerHeight = height - headerSize - padding - (padding << 1);
        contentHeight = innerHeight;
        final int innerWidth = width - (headerSize << 1) - (padding << 1);
        contentWidth = innerWidth;
        // The content width is rounded down to four whole tabs. For example, with width 240 and
        // padding 4: innerWidth = 240 - 48 - 8 = 184, tabWidth = (184 + 8) / 4 = 48, and
        // contentWidth = 192 - 8 = 184.
        tabWidth = (innerWidth + (padding << 1)) / 4;
        contentWidth = (tabWidth << 2) - (padding << 1);
        // For example, a contentHeight of 150 with a lineHeight of 15 gives 12. Each panel
        // receives this as the last argument to layout.
        visibleCount = contentHeight / Game.lineHeight + 2;
        (headerPanel = new ChatLog(Strings.chatTitle, (byte) 3)).layout(x, y, contentWidth, innerHeight, padding, visibleCount);
        tabList.clear();
        tabList.add(headerPanel);
        (detailPanel = new ItemListPanel2(Strings.detailTitle, (byte) 4)).layout(contentX, contentY, contentWidth, contentHeight, padding, visibleCount);
        tabList.add(detailPanel);
        (infoPanel = new HeroStatsPanel(Strings.infoTitle, (byte) 5, GameScreen2.session.itemStore)).layout(contentX, contentY, contentWidth, contentHeight, padding, visibleCount);
        tabList.add(infoPanel);
        (scrollPanel = new ChatPanel2(Strings.infoTitle, (byte) 5)).layout(contentX, contentY, contentWidth, contentHeight, padding, visibleCount);
        tabList.add(scrollPanel);
        tabList.size();
        tabList.size();
        tabIndex = 0;

        // Id 5 is the case that handleAction acts on.
        closeButton = new MenuItem(Strings.closeLabel, 5, this);
        if (Game.pointerSupported)
        {
            closeButton.setPosition(originX + width - 13, originY + 13, Labels.panelBuffer, "");
        }
        else
        {
            closeButton = Draw.decorate(closeButton, 2);
            // On key-only devices the close action goes to the left soft key instead of a screen
            // position.
            leftButton = closeButton;
        }
        this.refreshButtons(null, (byte) (-1));
        // The panels hold references to the lists owned by playerInfo rather than copies, so later
        // changes to those lists show up in the tabs.
        this.detailPanel.entries = this.playerInfo.detailEntries;
        this.infoPanel.playerInfo = this.playerInfo;
        this.headerPanel.entries = this.playerInfo.headerEntries;
        this.scrollPanel.entries = this.playerInfo.scrollEntries;
        focusButton = closeButton;
    }

	public final void handleInput()
	{
		int previous = tabIndex;
		// Keys 4 and 6 step between tabs and are clamped at both ends. Each held key is released
		// once it is read.
		if (Game.keyHeld[4])
		{
			Game.releaseHeldKey(4);
			if (tabIndex > 0)
			{
				--tabIndex;
			}
		}
		else if (Game.keyHeld[6])
		{
			Game.releaseHeldKey(6);
			if (tabIndex < tabList.size() - 1)
			{
				++tabIndex;
			}
		}
		// selectTab runs only when the index changes, so open() is not called again on the current
		// tab every frame.
		if (previous != tabIndex)
		{
			this.selectTab(tabIndex);
		}
		if (activeTab != null)
		{
			activeTab.handleInput();
		}
		updateLayout();
		refreshLayout();
	}

    public final void handleAction(final int action, final int extra)
    {
        switch (action)
        {
            default:
            {
                break;
            }
            case 5:
            {
                Game.player.open();
            }
        }
    }

    public final void paint(final Painter painter)
    {
        if (parent != null)
        {
            // The parent is painted first so this window draws over it.
            parent.paint(painter);
        }
        Game.resetClip(painter);
        Labels.drawFrame(painter, originX, originY, width, height);
        Draw.drawPanel(painter, contentX - padding, contentY - padding, contentWidth + (padding << 1) - 1, contentHeight + (padding << 1), (byte) 0, 4);
        // The clip limits drawing to the tab strip, inset by half the header on each side.
        painter.setClip(originX + headerSize / 2, originY, width - headerSize, headerSize + (padding << 1));
        for (int i = 0; i < tabList.size(); ++i)
        {
            final ChatTab chatTab = (ChatTab)tabList.get(i);
            final int selectedFlag = (i == tabIndex) ? 1 : 0;
            // selectedFlag picks the normal or highlighted 19-pixel row of the tile sheet. A left
            // cap and a right cap are drawn at the two ends of each tab.
            painter.drawRegion(Draw.tileSheet, 0, selectedFlag * 19, 25, 19, 0, contentX - padding + i * tabWidth, originY + headerSize - 18, 0);
            painter.drawRegion(Draw.tileSheet, 0, selectedFlag * 19, 25, 19, 2, contentX - padding + i * tabWidth + tabWidth - 25, originY + headerSize - 18, 0);
            // Each tab has two digit frames, normal and selected; for example, tab 2 when selected
            // uses frame 5.
            Draw.drawDigits.drawFrame((i << 1) + selectedFlag, contentX - padding + i * tabWidth + tabWidth / 2, originY + headerSize / 2 + 3, 0, 3, painter);
            if (chatTab.marked)
            {
                painter.drawImage(Icons.checkMark, contentX - padding + i * tabWidth + 5, originY + 7, 0);
            }
        }
        Game.resetClip(painter);
        if (activeTab != null)
        {
            Game.resetClip(painter);
            activeTab.paint(painter);
        }
        // The buttons are hidden while an overlay is open.
        if (!Game.hasOpenOverlay())
        {
            for (int j = 0; j < buttons.size(); ++j)
            {
                final MenuItem menuItem;
                (menuItem = (MenuItem)buttons.get(j)).render(painter, menuItem.anchorX, menuItem.anchorY);
            }
        }
    }

    public final void update()
    {
        if (parent != null)
        {
            parent.update();
        }
        if (activeTab != null)
        {
            activeTab.update();
            // The active tab's flag is cleared every frame, so only tabs that are not being viewed
            // keep their check mark.
            if (activeTab.marked)
            {
                activeTab.marked = false;
            }
        }
        Labels.decals.update();
    }

    public final void selectTab(final int tabIndex)
    {
        // An index outside tabList is still stored, but activeTab, the buttons and open() are left
        // untouched.
        this.tabIndex = tabIndex;
        if (tabIndex >= 0 && this.tabIndex < tabList.size())
        {
            activeTab = (ChatTab)tabList.get(tabIndex);
            this.refreshButtons(null, (byte) (-1));
            activeTab.open();
        }
    }

    private void refreshButtons(final MenuItem menuItem, final byte b)
    {
        // The parameters are not read; the list always ends up holding only closeButton.
        this.buttons.clear();
        this.buttons.add(closeButton);
    }

    public final void handleClick()
    {
        if (buttons != null)
        {
            for (int i = 0; i < buttons.size(); ++i)
            {
                final MenuItem menuItem;
                (menuItem = (MenuItem)buttons.get(i)).update();
            }
        }
        if (activeTab != null)
        {
            // The active tab sees the click first and may consume Game.tapped, as ItemListTab does
            // for taps inside its list.
            activeTab.handleClick();
        }
        if (Game.tapped && Game.isPointerInside(contentX - padding, originY + headerSize - 24, contentWidth + (padding << 1), 28))
        {
            final int index;
            // The tap's x offset is divided by tabWidth; for example, an offset of 100 with
            // tabWidth 48 selects tab 2.
            if ((index = (Game.pointerX - (contentX - padding)) / tabWidth) >= 0 && index < tabList.size())
            {
                this.selectTab(tabIndex = index);
            }
            // The tap is consumed whenever it lands in the strip, even if the index is out of
            // range.
            Game.tapped = false;
        }
    }

    public static Buff findItemById(final short id)
    {
        if (GameScreen2.session.itemStore == null)
        {
            return null;
        }
        // This is a linear search that returns the first match. Entries with id -1 are skipped, so
        // an id of -1 never matches.
        for (int i = 0; i < GameScreen2.session.itemStore.items.size(); ++i)
        {
            final Buff item;
            if ((item = (Buff)GameScreen2.session.itemStore.items.get(i)).id == -1)
            {
                continue;
            }
            if (item.id == id)
            {
                return item;
            }
        }
        return null;
    }

    public static Buff findItemByName(final String name)
    {
        if (GameScreen2.session.itemStore == null)
        {
            return null;
        }
        for (int i = 0; i < GameScreen2.session.itemStore.items.size(); ++i)
        {
            final Buff buff;
            // name must be non-null because compareTo is called on it. Only an exact match counts,
            // and the first one found is returned.
            if (name.compareTo((buff = (Buff)GameScreen2.session.itemStore.items.get(i)).name) == 0)
            {
                return buff;
            }
        }
        return null;
    }

    public static void removeItemByName(final String name)
    {
        if (GameScreen2.session.itemStore != null)
        {
            for (int i = 0; i < GameScreen2.session.itemStore.items.size(); ++i)
            {
                if (((Buff)GameScreen2.session.itemStore.items.get(i)).name.compareTo(name) == 0)
                {
                    GameScreen2.session.itemStore.items.remove(i);
                    // Only the first entry with this name is removed. The break also stops the
                    // loop before the shifted indices could skip an element.
                    break;
                }
            }
        }
    }

    public final void markTabChanged(final ChatTab tab)
    {
        if (this.activeTab != null)
        {
            // When no tab is active, nothing is marked, and the active tab itself is never marked.
            if (this.activeTab != tab)
            {
                tab.marked = true;
            }
        }
        TabbedWindow.needsRefresh = true;
    }

    public static void clears()
    {
       TabbedWindow.closeButton = null;
       TabbedWindow.needsRefresh = false;
    }
}
