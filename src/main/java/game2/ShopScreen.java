/*
 * Builds a centred, screen-clamped tabbed window with four channel panels, each wired to data from
 * the owning PlayerData or the shop state, and routes drawing, ticking, keys and taps to the
 * selected tab. selectTab switches the current channel, rebuilds the widget list and calls the
 * channel's open. The single close widget resets MainCanvas.player. Static helpers search or
 * remove entries in GameScreen.state.shop.itemList, returning null or doing nothing when there is
 * no shop. selectPanel marks a non-current panel as highlighted and sets the static dirty flag.
 */
package game2;

final public class ShopScreen extends ChatTabScreen
{
    /**
     * Drawn and hover-updated every frame. refreshWidgets rebuilds it to hold just commandMenu.
     */
    private ObjectList widgets;    
    /**
     * Static, so each new screen replaces the widget used by any earlier one; clears sets it to
     * null.
     */
    private static Widget commandMenu;
    private PlayerData owner;
    public ChatList topPanel;
    public RosterPanel bottomPanel;
    public ProfilePanel infoPanel;
    public ChatPanel sidePanel;
    
    /**
     * Set by selectPanel and reset only by cinitclone and clears in this code.
     */
    public static boolean dirty;

    static {
        Static.regClass(118);

        
        {
            cinitclone();
        }
        
    }
    
    /**
     * Resets the static fields to their initial values.
     */
    public static void cinitclone() {
        dirty = false;
    }

    public ShopScreen(PlayerData owner) {
        widgets = new ObjectList();
        this.owner = owner;
        width = 240;
        height = 220;
        selectedIndex = 0;
        if (width > Screen.maxWidth) {
            width = Screen.maxWidth;
        }
        // The window keeps 10 pixels below the top margin. Screen height 200 with margin 20 caps
        // the height at 170.
        if (height > Screen.screenHeight - MainCanvas.topMargin - 10) {
            height = Screen.screenHeight - MainCanvas.topMargin - 10;
        }
        left = Screen.centerX - width / 2;
        if (MainCanvas.pointerSupported) {
            top = Screen.centerY - height / 2;
        } else {
            // Without a pointer, the window moves up by half the top margin.
            top = Screen.centerY - height / 2 - (MainCanvas.topMargin / 2);
        }
        tabHeight = 24;
        // With padding 4: contentWidth = 240 - 48 - 8 = 184, tabWidth = 192 / 4 = 48, and
        // contentWidth is recomputed to 192 - 8 = 184. The recomputation drops any rounding, so
        // the four tabs exactly span the padded content.
        contentX = left + tabHeight + padding;
        contentY = top + tabHeight + padding;
        contentHeight = height - tabHeight - padding - (padding << 1);
        contentWidth = width - (tabHeight << 1) - (padding << 1);
        tabWidth = (contentWidth + (padding << 1)) / 4;
        contentWidth = (tabWidth << 2) - (padding << 1);
        // Rows that fit the content height, plus two for partly visible ones.
        visibleSlots = contentHeight / MainCanvas.lineHeight + 2;
        
        
        topPanel = new ChatList ( Strings.chatTitle, (byte) 3 );
        topPanel.initLayout( contentX, contentY, contentWidth, contentHeight, padding, visibleSlots);
        // The list is cleared first so tab positions 0 to 3 match the order the panels are added
        // and drawn.
        tabs.clear();
        tabs.add(topPanel);

        {
            bottomPanel = new RosterPanel ( Strings.rosterTitle, (byte) 4 );
            bottomPanel.initLayout( contentX, contentY, contentWidth, contentHeight, padding, visibleSlots);
            tabs.add(bottomPanel);
        }

        
        {
            infoPanel = new ProfilePanel ( Strings.profileTitle, (byte) 5, GameScreen.state.shop);
            infoPanel.initLayout( contentX, contentY, contentWidth, contentHeight, padding, visibleSlots);
            tabs.add(infoPanel);
        }

        sidePanel = new ChatPanel ( Strings.profileTitle, (byte) 5 );
        sidePanel.initLayout( contentX, contentY, contentWidth, contentHeight, padding, visibleSlots);
        tabs.add(sidePanel);
        

        tabs.size();
        tabs.size();
        selectedIndex = 0;
        // Action 5 is the only case onButton handles.
        commandMenu = new Widget(Strings.closeLabel, 5, this);
        if (MainCanvas.pointerSupported) {
            // With a pointer, the widget is placed 13 pixels in from the top-right corner with
            // empty text.
            commandMenu.setTextAndBounds(left + width - 13, top + 13,
                                      ActionPanel.fontLarge, "");
        } else {
            // Without a pointer, the decorated widget is bound to the menu soft key instead.
            commandMenu = Images.decorate(commandMenu, 2);
            menuButton = commandMenu;
        }
        refreshWidgets(null, (byte) -1);

        {
            ShopScreen screen = this;
            // Panel data is assigned only after every panel exists and the layout is done.
            screen.bottomPanel.data
                    = screen.owner.roster;
            screen.infoPanel.player
                    = screen.owner;
        }

        topPanel.data = owner.chatLog;
        sidePanel.data = owner.clan;
        defaultButton = commandMenu;
    }

    public final void onButton(int button, int arg) {
        switch (button) {
        default:
            break;

        case 5:
            MainCanvas.player.reset();
            break;
        }
    }

    final public void draw(Painter gfx) {
        // The parent screen is drawn first so this window appears over it.
        if (parentScreen != null) {
            parentScreen.draw(gfx);
        }
        MainCanvas.resetClip(gfx);
        ActionPanel.drawFrame(gfx, left, top, width, height);
        Images.drawPanel(gfx, contentX - padding, contentY - padding,
                             contentWidth + (padding << 1) - 1,
                             contentHeight + (padding << 1), (byte) 0, 4);
        // Clipped to the tab strip so tab graphics cannot spill into the content area.
        gfx.setClip(left + tabHeight / 2, top, width - tabHeight,
                      tabHeight + (padding << 1));
        for (int i = 0; i < tabs.size(); i++) {
            ChatChannel tab = (ChatChannel) tabs.get(i);
            int active = 0;
            if (i == selectedIndex) {
                active = 1;
            }
            // Each tab edge is a 25 by 19 region of tabImage; the active tab uses the second row
            // at y 19. The right edge uses transform 2 and is placed 25 pixels before the tab's
            // end.
            gfx.drawRegion(Images.tabImage, 0, active * 19, 25, 19, 0,
                             contentX - padding + i * tabWidth,
                             top + tabHeight - 18, 0);
            gfx.drawRegion(Images.tabImage, 0, active * 19, 25, 19, 2,
                             contentX - padding + i * tabWidth + tabWidth - 25,
                             top + tabHeight - 18, 0);
            // Icons come in pairs per tab. Tab 2 active gives frame 5; inactive gives frame 4.
            Images.tabIcons.drawFrame((i << 1) + active,
                                      contentX - padding + i * tabWidth +
                                      tabWidth / 2,
                                      top + tabHeight / 2 + 3, 0, 3, gfx);
            if (tab.highlighted) {
                gfx.drawImage(Icons.highlightIcon,
                                contentX - padding + i * tabWidth + 5, top + 7,
                                0);
            }
        }
        MainCanvas.resetClip(gfx);
        if (selectedChannel != null) {
            MainCanvas.resetClip(gfx);
            selectedChannel.draw(gfx);
        }
        // Widgets are hidden while an overlay is open.
        if (!MainCanvas.hasOpenOverlay()) {
            for (int i = 0; i < widgets.size(); i++) {
                Widget widget = (Widget) widgets.get(i);
                widget.draw(gfx, widget.posX, widget.posY);
            }
        }
    }

    final public void tick() {
        if (parentScreen != null) {
            parentScreen.tick();
        }
        if (selectedChannel != null) {
            selectedChannel.tick();
            // Showing a tab clears its highlight, so only tabs in the background keep the marker.
            if (selectedChannel.highlighted) {
                selectedChannel.highlighted = false;
            }
        }
        ActionPanel.iconCache.update();
    }

    final public void handleInput() {
        int previous = selectedIndex;
        // Key slot 4 moves to the previous tab, slot 6 to the next, stopping at either end.
        if (MainCanvas.keyHeld[4]) {
            MainCanvas.releaseHeldKey(4);
            if (selectedIndex > 0) {
                selectedIndex--;
            }
        } else if (MainCanvas.keyHeld[6]) {
            MainCanvas.releaseHeldKey(6);
            if (selectedIndex < tabs.size() - 1) {
                selectedIndex++;
            }
        }
        // Switching only on change keeps open() from running every frame, since open resets panel
        // state such as ItemPanel2's animation.
        if (previous != selectedIndex) {
            selectTab(selectedIndex);
        }
        if (selectedChannel != null) {
            selectedChannel.handleInput();
        }
        updateSuper();
        refreshView();
    }

    final public void handleClick() {
        if (widgets != null) {
            for (int i = 0; i < widgets.size(); i++) {
                Widget widget = (Widget) widgets.get(i);
                widget.updateHover();
            }
        }
        if (selectedChannel != null) {
            selectedChannel.handleClick();
        }
        if (MainCanvas.tapped &&
            MainCanvas.isPointerInside(contentX - padding, top + tabHeight - 24,
                                       contentWidth + (padding << 1), 28)) {
            int index;
            // The tab comes from the x offset into the strip: an offset of 100 with tabWidth 48
            // gives index 2.
            if ((index = (MainCanvas.pointerX - (contentX - padding)) /
                         tabWidth) >= 0 && index <= tabs.size()) {
                selectedIndex = index;
                selectTab(selectedIndex);
            }
            MainCanvas.tapped = false;
        }
    }

    final public void selectTab(int index) {
        selectedIndex = index;
        // Switching rebuilds the widgets and calls open on the newly selected channel.
        if (index >= 0 && index <= tabs.size()) {
            selectedChannel = (ChatChannel) tabs.get(index);
            refreshWidgets(null, (byte) -1);
            selectedChannel.open();
        }
    }

    /**
     * Both arguments are unused; the list always ends up holding only commandMenu.
     */
    private void refreshWidgets(Widget widget, byte mode) {
        widgets.clear();
        widgets.add(commandMenu);
    }

    /**
     * Entries with itemId -1 are skipped. The first matching entry is returned, or null when none
     * matches.
     */
    public static BagSlot findItemById(short id) {
        if (GameScreen.state.shop == null) {
            return null;
        }
        for (int i = 0; i < GameScreen.state.shop.itemList.size(); i++) {
            BagSlot item;
            if ((item = (BagSlot)GameScreen.state.shop.itemList
                                  .get(i)).itemId != -1) {
                if (item.itemId == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Uses an exact compareTo match and returns the first entry found.
     */
    public static BagSlot findItemByName(String name) {
        if (GameScreen.state.shop == null) {
            return null;
        }
        for (int i = 0; i < GameScreen.state.shop.itemList.size(); i++) {
            BagSlot item = (BagSlot) GameScreen.state.shop.itemList.
                                                       get(i);
            if (name.compareTo(item.name) == 0) {
                return item;
            }
        }
        return null;
    }

    /**
     * Only the first entry with the given name is removed, then the loop stops.
     */
    public static void removeItemByName(String name) {
        if (GameScreen.state.shop == null) {
            return;
        }
        for (int i = 0; i < GameScreen.state.shop.itemList.size(); i++) {
            BagSlot item;
            if ((item = (BagSlot)GameScreen.state.shop.itemList
                                  .get(i)).name.compareTo(name) == 0) {
                GameScreen.state.shop.itemList.removeAt(i);
                return;
            }
        }
    }

    /**
     * The panel is highlighted only when some channel is selected and it differs from the given
     * panel. dirty is set in every case.
     */
    public final void selectPanel(ChatChannel panel) {
        if (selectedChannel != null) {
            if (selectedChannel != panel) {
                panel.highlighted = true;
            }
        }
        dirty = true;
    }

    public static void clears() {
        commandMenu = null;
        dirty = false;
    }
}
