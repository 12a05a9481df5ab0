/*
 * Modal clan chat panel drawn over the screen it was opened from. The constructor sizes a bordered
 * frame to fit the display, builds list components bound to a ClanData, and fills the tab strip
 * with the history list and the chat box. After any tab switching, key presses, touches and ticks
 * go to the selected tab (activeChat), while the parent screen keeps being drawn and ticked
 * beneath. One static close button is shared by all instances and is the only entry in
 * childWindows; its command 5 returns to the game screen.
 */
package game5;

public final class ChatPanel extends ChatTabPanel {
    private static MenuItem sharedCloseButton;
    private ClanData chatData;
    private ChatLog userList;
    private ItemListPanel3 historyList;
    private TabMenu chatBox;
    private ChatPanel2 inputBox;
    private ObjectList2 childWindows = new ObjectList2();

    static {
        Static.regClass(104);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public ChatPanel(ClanData clan) {
        {
            this.chatData = clan;
            this.width = 240;
            this.height = 220;
            this.selectedIndex = 0;
            // Width and height are clamped to the display, with panelMargin plus 10 pixels kept
            // free vertically.
            if (this.width > Screen.screenWidth) {
                this.width = Screen.screenWidth;
            }
            if (this.height > Screen.screenHeight - GameScreen.panelMargin - 10) {
                this.height = Screen.screenHeight - GameScreen.panelMargin - 10;
            }
            this.left = Screen.halfWidth - this.width / 2;
            // Without pointer events the panel is raised by half of panelMargin; with them it is
            // centred exactly.
            if (!GameScreen.hasPointerEvents) {
                this.top = Screen.halfHeight - this.height / 2 - GameScreen.panelMargin / 2;
            } else {
                this.top = Screen.halfHeight - this.height / 2;
            }
            this.headerSize = 24;
            this.contentX = this.left + this.headerSize + this.padding;
            this.contentY = this.top + this.headerSize + this.padding;
            this.contentHeight = this.height - this.headerSize - this.padding - (this.padding << 1);
            this.contentWidth = this.width - (this.headerSize << 1) - (this.padding << 1);
            // Content width is rounded down so exactly four tabs span it: at width 240 and header
            // 24, tabWidth = (240 - 48) / 4 = 48 for any padding, and contentWidth becomes 192
            // minus twice the padding.
            this.tabWidth = (this.contentWidth + (this.padding << 1)) / 4;
            this.contentWidth = (this.tabWidth << 2) - (this.padding << 1);
            this.visibleRows = this.contentHeight / GameScreen.lineHeight + 2;
            this.userList = new ChatLog(Strings.userListTitle, (byte) 3);
            this.userList.setBounds(this.contentX, this.contentY, this.contentWidth, this.contentHeight, this.padding,
                    this.visibleRows);
            this.historyList = new ItemListPanel3(Strings.historyTitle, (byte) 4);
            this.historyList.setBounds(this.contentX, this.contentY, this.contentWidth, this.contentHeight, this.padding,
                    this.visibleRows);
            // The tab order fixes the indices used elsewhere: 0 is the history list and 1 the chat
            // box, which drawScreen gives icon frames 8 and 9.
            this.tabs.clear();
            this.tabs.add(this.historyList);
            {
                this.chatBox = new TabMenu(Strings.chatTitle,
                        (byte) 5, GameScreen2.gameData.clan);
                this.chatBox.setBounds(this.contentX, this.contentY, this.contentWidth, this.contentHeight, this.padding,
                        this.visibleRows);
                this.tabs.add(this.chatBox);
            }
            this.inputBox = new ChatPanel2(Strings.chatTitle, (byte) 5);
            this.inputBox.setBounds(this.contentX, this.contentY, this.contentWidth, this.contentHeight, this.padding,
                    this.visibleRows);
            this.tabs.size();
            this.tabs.size();
            this.selectedIndex = 0;
            // Each construction replaces the static button, so the newest panel owns it; its
            // command 5 reaches onCommand here.
            sharedCloseButton = new MenuItem(Strings.closeLabel,
                    5, this);
            if (!GameScreen.hasPointerEvents) {
                sharedCloseButton = View.wrapWithBorder(sharedCloseButton, 2);
                this.rightButton = sharedCloseButton;
            } else {
                // On touch devices the button sits 13 pixels in from the top-right corner of the
                // frame.
                sharedCloseButton.placeAt(this.left + this.width - 13,
                        this.top + 13, TabPanel.panelImageA, "");
            }
            this.resetChildren(null, (byte) -1);
        }

        {
            if (clan != null) {
                this.historyList.items = this.chatData.members;
                this.chatBox.parent = this.chatData;
                this.userList.items = this.chatData.chatMessages;
                this.inputBox.items = this.chatData.achievements;
            }
            this.initialFocus = sharedCloseButton;
            Network.getInstance().openChannel((byte) 2);
            Network.getInstance().openChannel((byte) 3);
        }
    }

    /**
     * Only command 5, the close button's, is acted on: it shows GameScreen.gameScreen; other
     * indices are ignored.
     */
    public final void onCommand(int index, int value) {
        switch (index) {
            case 5:
                GameScreen.gameScreen.show();
                break;
        }
    }

    /**
     * Painting order: parent screen first, then the frame, the content border, the clipped tab
     * strip, the selected tab's contents, and last the child buttons, which are skipped while
     * GameScreen.isBusy() is true.
     */
    public final void drawScreen(Painter g) {
        if (this.parent != null) {
            this.parent.drawScreen(g);
        }
        GameScreen.resetClip(g);
        TabPanel.drawFrame(g,
                this.left, this.top, this.width, this.height);
        View.drawPanelFrame(g,
                this.contentX - this.padding, this.contentY - this.padding, this.contentWidth + (this.padding << 1) - 1,
                this.contentHeight + (this.padding << 1), (byte) 0, 4);
        g.setClip(this.left + this.headerSize / 2, this.top,
                this.width - this.headerSize, this.headerSize + (this.padding << 1));
        for (int i = 0; i < this.tabs.size(); i++) {
            ListItem tab = (ListItem) this.tabs.get(i);
            int selectedFrame = 0;
            if (i == this.selectedIndex) {
                selectedFrame = 1;
            }
            // Each tab is the same 25 by 19 cell drawn at its left end and again with transform 2
            // at its right end; row selectedFrame * 19 picks the unselected or selected look.
            g.drawRegion(View.tabSheet,
                    0, selectedFrame * 19,
                    25, 19, 0,
                    this.contentX - this.padding + i * this.tabWidth,
                    this.top + this.headerSize - 18,
                    0);
            g.drawRegion(View.tabSheet,
                    0, selectedFrame * 19,
                    25, 19, 2,
                    this.contentX - this.padding + i * this.tabWidth + this.tabWidth - 25,
                    this.top + this.headerSize - 18,
                    0);
            // The icon frame is (i + 1) * 2 plus one when selected, so tab 0 uses frames 2 and 3;
            // tab 1 is special-cased to frames 8 and 9.
            if (i == 1) {
                View.tabIcons.drawFrame(8 + selectedFrame,
                        this.contentX - this.padding + i * this.tabWidth + this.tabWidth / 2
                        , this.top + this.headerSize / 2 + 3, 0, 3, g);
            } else {
                View.tabIcons.drawFrame((i + 1 << 1) + selectedFrame,
                        this.contentX - this.padding + i * this.tabWidth + this.tabWidth / 2
                        , this.top + this.headerSize / 2 + 3, 0, 3, g);
            }
            // A badge marks tabs whose alerting flag is set; tickScreen clears it for the selected
            // tab, so only tabs not on show keep it.
            if (tab.alerting) {
                g.drawImage(Icons.badge,
                        this.contentX - this.padding + i * this.tabWidth + 5,
                        this.top + 7, 0);
            }
        }
        GameScreen.resetClip(g);
        if (this.activeChat != null) {
            GameScreen.resetClip(g);
            this.activeChat.paint(g);
        }
        if (!GameScreen.isBusy()) {
            for (int i = 0; i < this.childWindows.size(); i++) {
                MenuItem child = (MenuItem) this.childWindows.get(i);
                child.render(g, child.x, child.y);
            }
        }
    }

    /**
     * The parent is ticked too, so the screen underneath keeps animating.
     */
    public final void tickScreen() {
        if (this.parent != null) {
            this.parent.tickScreen();
        }
        if (this.activeChat != null) {
            this.activeChat.update();
            if (this.activeChat.alerting) {
                this.activeChat.alerting = false;
            }
        }
        TabPanel.cacheE.tick();
    }

    /**
     * Keys 4 and 6 move one tab left or right, stopping at the ends rather than wrapping;
     * selectTab runs only when the index actually changed, so pressing against an end does not
     * reset the tab.
     */
    public final void handleInput() {
        int previousTab = this.selectedIndex;
        if (GameScreen.keyHeld[4]) {
            GameScreen.clearSecondaryFlag(4);
            if (this.selectedIndex > 0) {
                this.selectedIndex--;
            }
        } else if (GameScreen.keyHeld[6]) {
            GameScreen.clearSecondaryFlag(6);
            if (this.selectedIndex < this.tabs.size() - 1) {
                this.selectedIndex++;
            }
        }
        if (previousTab != this.selectedIndex) {
            selectTab(this.selectedIndex);
        }
        if (this.activeChat != null) {
            this.activeChat.handleInput();
        }
        baseInput();
        updateFocus();
    }

    /**
     * Touch goes to the child buttons, then the selected tab, then the tab strip. The strip hit
     * area starts 24 pixels above the header's bottom edge and is 28 pixels tall; the tab index is
     * the x offset from the strip's left divided by tabWidth, so an offset of 60 with tabWidth 48
     * gives tab 1. Clearing pointerUp consumes the release.
     */
    public final void handleTouch() {
        if (this.childWindows != null) {
            for (int i = 0; i < this.childWindows.size(); i++) {
                MenuItem child = (MenuItem) this.childWindows.get(i);
                child.handleClick();
            }
        }
        if (this.activeChat != null) {
            this.activeChat.handleTouch();
        }
        if (GameScreen.pointerUp
                && GameScreen.isTouchIn(this.contentX - this.padding,
                this.top + this.headerSize - 24,
                this.contentWidth + (this.padding << 1), 28)) {
            int index;
            if ((index = (GameScreen.pointerX - (this.contentX - this.padding)) / this.tabWidth) >= 0
                    && index < this.tabs.size()) {
                new StringBuffer("click tab ").append(index)
                        .append(" vecTabChat.size() ")
                        .append(this.tabs.size()).toString();
                this.selectedIndex = index;
                this.selectTab(this.selectedIndex);
            }
            GameScreen.pointerUp = false;
        }
    }

    /**
     * Switching tabs rebuilds childWindows and calls reset on the newly selected tab.
     */
    public final void selectTab(int index) {
        this.selectedIndex = index;
        if (index >= 0 && index <= this.tabs.size()) {
            this.activeChat = (ListItem) this.tabs.get(index);
            this.resetChildren(null, (byte) -1);
            this.activeChat.reset();
        }
    }

    /**
     * childWindows is emptied and refilled with only the shared close button.
     */
    private void resetChildren(MenuItem item, byte mode) {
        this.childWindows.clear();
        this.childWindows.add(sharedCloseButton);
    }

    public static void clears() {
        sharedCloseButton = null;
    }
}
