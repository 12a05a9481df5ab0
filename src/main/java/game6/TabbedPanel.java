/*
 * Builds a centered window with four views that share one content rectangle, chosen through a tab
 * strip, and binds them to the host's roster, inventory and chat and to the host itself. Paint and
 * update run the parent screen first, then the selected view. Input goes to the selected view
 * before this class looks at the tab keys or strip. Left and right keys or a tap pick a tab, and
 * selectTab rebuilds the button list and resets the chosen view. flagTab marks background tabs,
 * whose flag icon is drawn in paint, and update clears the flag of the selected tab. Static
 * helpers find or remove items in the session's clan data.
 */
package game6;

public final class TabbedPanel extends ChatTabScreen {
    private static Widget2 menu;
    private PlayerInfo host;
    public ChatLog firstView;
    public FriendListPanel secondView;
    public MemberPanel thirdView;
    public ChatPanel2 fourthView;
    public static boolean changed;
    private ObjectList buttons;

    static {
        Static.regClass(118);
        initStatics();
    }

    public static void initStatics() {
        changed = false;
    }

    public TabbedPanel(PlayerInfo host) {
        this.buttons = new ObjectList();
        this.host = host;
        panelWidth = 240;
        panelHeight = 220;
        selectedIndex = 0;
        // Clamps the window to the screen, leaving room for the bottom bar plus 10 pixels.
        if (panelWidth > Config2.screenWidth) {
            panelWidth = Config2.screenWidth;
        }
        if (panelHeight > Config2.screenHeight - MainCanvas.barHeight - 10) {
            panelHeight = Config2.screenHeight - MainCanvas.barHeight - 10;
        }
        panelX = Config2.centerX - panelWidth / 2;
        if (MainCanvas.hasPointerEvents) {
            panelY = Config2.centerY - panelHeight / 2;
        } else {
            // Without pointer events the window is raised by half the bar height.
            panelY = Config2.centerY - panelHeight / 2 - MainCanvas.barHeight / 2;
        }
        tabSize = 24;
        contentX = panelX + tabSize + padding;
        contentY = panelY + tabSize + padding;
        contentHeight = panelHeight - tabSize - padding - (padding << 1);
        contentWidth = panelWidth - (tabSize << 1) - (padding << 1);
        // Snaps the content width to four equal tabs. With width 240 and tabSize 24, tabWidth is
        // (240 - 48) / 4 = 48 whatever the padding is; a 230-wide screen gives 45, which shrinks
        // the content by 2 pixels.
        tabWidth = (contentWidth + (padding << 1)) / 4;
        contentWidth = (tabWidth << 2) - (padding << 1);
        // The row count is how many text lines fit in the content height, plus 2.
        visibleCount = contentHeight / MainCanvas.lineSpacing + 2;
        firstView = new ChatLog(Strings.firstTabTitle, (byte) 3);
        firstView.layout(contentX, contentY, contentWidth, contentHeight, padding, visibleCount);
        // Clears tabs so the list holds just these four views in this order, which the tab indices
        // rely on.
        tabs.clear();
        tabs.add(firstView);
        secondView = new FriendListPanel(Strings.secondTabTitle, (byte) 4);
        secondView.layout(contentX, contentY, contentWidth, contentHeight, padding, visibleCount);
        tabs.add(secondView);
        thirdView = new MemberPanel(Strings.memberTabTitle, (byte) 5, GameScreen.session.clanData);
        thirdView.layout(contentX, contentY, contentWidth, contentHeight, padding, visibleCount);
        tabs.add(thirdView);
        fourthView = new ChatPanel2(Strings.memberTabTitle, (byte) 5);
        fourthView.layout(contentX, contentY, contentWidth, contentHeight, padding, visibleCount);
        tabs.add(fourthView);
        tabs.size();
        tabs.size();
        selectedIndex = 0;
        menu = new Widget2(Strings.menuLabel, 5, this);
        // With pointer events the menu becomes an icon 13 pixels in from the top-right corner;
        // otherwise it is wrapped and bound to the menu soft key.
        if (MainCanvas.hasPointerEvents) {
            menu.setPlacement(panelX + panelWidth - 13, panelY + 13, PlayerPanel.panelSprite, "");
        } else {
            menu = PacketHandler2.wrap(menu, 2);
            menuButton = menu;
        }
        reload(null, (byte)(-1));
        TabbedPanel self = this;
        // The views are bound to the host's data only after all four are built and laid out.
        this.secondView.source = self.host.inventory;
        self.thirdView.member = self.host;
        self.firstView.source = self.host.roster;
        self.fourthView.source = self.host.chat;
        defaultButton = menu;
    }


    public final void handleCommand(final int x, final int y) {
        switch (x) {
            // Command 5 is the id given to the menu widget above.
            case 5: {
                MainCanvas.playerData.reset();
                return;
            }
        }
    }

    public final void paint(final Graphics2 g) {
        if (parent != null) {
            parent.paint(g);
        }
        MainCanvas.paint(g);
        PlayerPanel.drawWindow(g, panelX, panelY, panelWidth, this.panelHeight);
        PacketHandler2.drawFrame(g, contentX - padding, contentY - padding, contentWidth + (padding << 1) - 1, contentHeight + (padding << 1), (byte)0, 4);
        // Limits drawing to the tab strip, inset by half a tab on each side.
        g.setClip(panelX + tabSize / 2, panelY, panelWidth - tabSize, tabSize + (padding << 1));
        for (int i = 0; i < tabs.size(); ++i) {
            final Panel tab = (Panel)tabs.get(i);
            int n = 0;
            if (i == selectedIndex) {
                n = 1;
            }
            // Row n * 19 of the sheet picks the normal or selected look. The same 25 by 19 piece
            // is drawn at the tab's left edge and again at its right edge, tabWidth - 25 across.
            g.drawImage(PacketHandler2.tabSheet, 0, n * 19, 25, 19, 0, contentX - padding + i * tabWidth, panelY + tabSize - 18, 0);
            g.drawImage(PacketHandler2.tabSheet, 0, n * 19, 25, 19, 2, contentX - padding + i * tabWidth + tabWidth - 25, panelY + tabSize - 18, 0);
            // Each tab has two icon frames, so tab 2 when selected uses frame 5.
            PacketHandler2.tabIcons.draw((i << 1) + n, contentX - padding + i * tabWidth + tabWidth / 2, panelY + tabSize / 2 + 3, 0, 3, g);
            if (tab.flagged) {
                g.drawImage(Icons.flag, contentX - padding + i * tabWidth + 5, panelY + 7, 0);
            }
        }
        MainCanvas.paint(g);
        if (selectedTab != null) {
            MainCanvas.paint(g);
            selectedTab.paint(g);
        }
        // Buttons are not drawn while the canvas reports busy.
        if (!MainCanvas.isBusy()) {
            for (int j = 0; j < buttons.size(); ++j) {
                final Widget2 button = (Widget2)buttons.get(j);
                button.draw(g, button.posX, button.posY);
            }
        }
    }

    public final void update() {
        if (parent != null) {
            parent.update();
        }
        if (selectedTab != null) {
            selectedTab.update();
            // Showing a tab clears its flag, so the marker only appears on tabs not being viewed.
            if (selectedTab.flagged) {
                selectedTab.flagged = false;
            }
        }
        PlayerPanel.effects.update();
    }

    public final void handleInput() {
        final int selectedIndex = this.selectedIndex;
        // Releasing the key group makes each press move only one step; selectTab runs only when
        // the index actually changed.
        if (MainCanvas.keyHeld[4]) {
            MainCanvas.releaseKeyGroup(4);
            if (this.selectedIndex > 0) {
                --this.selectedIndex;
            }
        }
        else if (MainCanvas.keyHeld[6]) {
            MainCanvas.releaseKeyGroup(6);
            if (this.selectedIndex < tabs.size() - 1) {
                ++this.selectedIndex;
            }
        }
        if (selectedIndex != this.selectedIndex) {
            this.selectTab(this.selectedIndex);
        }
        if (selectedTab != null) {
            selectedTab.handleInput();
        }
        this.refreshSelection();
        this.refreshTabs();
    }

    public final void processInput() {
        if (buttons != null) {
            // Button state is reset each pass, before the selected view handles input.
            for (int i = 0; i < buttons.size(); ++i) {
                final Widget2 button = (Widget2)buttons.get(i);
                button.resetState();
            }
        }
        // The selected view processes input first, so a release it consumes, as ItemListPanel3
        // does on its rows, never reaches the tab strip check below.
        if (selectedTab != null) {
            selectedTab.processInput();
        }
        // a tap on the tab strip selects the tab under the pointer
        if (MainCanvas.pointerReleased && MainCanvas.isPointInRect(contentX - padding, panelY + tabSize - 24, contentWidth + (padding << 1), 28)) {
            // The tab index comes from the distance past the strip's left edge, for example 100
            // pixels with tabWidth 48 gives 2.
            final int i = (MainCanvas.pointerX - (contentX - padding)) / tabWidth;
            if (i >= 0 && i <= tabs.size()) {
                selectedIndex = i;
                this.selectTab(selectedIndex);
            }
            // Consuming the release stops it from also acting elsewhere in the same pass.
            MainCanvas.pointerReleased = false;
        }
    }

    /**
     * The index is stored even when the range check fails; when it passes, the buttons are rebuilt
     * and the new view is reset.
     */
    public final void selectTab(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if (selectedIndex >= 0 && selectedIndex <= tabs.size()) {
            selectedTab = (Panel)tabs.get(selectedIndex);
            this.reload(null, (byte)(-1));
            selectedTab.reset();
        }
    }

    /**
     * Rebuilds the button list that is drawn and reset so it holds only the shared menu widget.
     */
    private void reload(Widget2 button, byte mode) {
        buttons.clear();
        buttons.add(menu);
    }

    /**
     * Linear search returning the first match; items with id -1 are skipped, so -1 never matches.
     * Returns null when there is no clan data.
     */
    public static InventoryItem findItemById(final short n) {
        if (GameScreen.session.clanData == null) {
            return null;
        }
        for (int i = 0; i < GameScreen.session.clanData.items.size(); ++i) {
            final InventoryItem item = (InventoryItem)GameScreen.session.clanData.items.get(i);
            if (item.id != -1 && item.id == n) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the first item whose name equals s exactly (compareTo is case-sensitive), or null.
     */
    public static InventoryItem findItemByName(final String s) {
        if (GameScreen.session.clanData == null) {
            return null;
        }
        for (int i = 0; i < GameScreen.session.clanData.items.size(); ++i) {
            final InventoryItem item = (InventoryItem)GameScreen.session.clanData.items.get(i);
            if (s.compareTo(item.name) == 0) {
                return item;
            }
        }
        return null;
    }

    /**
     * Removes only the first item with that name and stops, so any duplicates stay.
     */
    public static void removeItemByName(final String s) {
        if (GameScreen.session.clanData == null) {
            return;
        }
        for (int i = 0; i < GameScreen.session.clanData.items.size(); ++i) {
            final InventoryItem item = (InventoryItem)GameScreen.session.clanData.items.get(i);
            if (item.name.compareTo(s) == 0) {
                GameScreen.session.clanData.items.removeAt(i);
                return;
            }
        }
    }

    /**
     * A tab is flagged only while some tab is selected and it is a different one, but changed is
     * set on every call.
     */
    public final void flagTab(final Panel tab) {
        if (selectedTab != null) {
            boolean flagged = false;
            if (selectedTab != tab) {
                flagged = true;
            }
            if (flagged) {
                tab.flagged = true;
            }
        }
        changed = true;
    }

    public static void clearStatics() {
        menu = null;
        changed = false;
    }
}
