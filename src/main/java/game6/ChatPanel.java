/*
 * Builds a tabbed panel drawn over its parent screen. The constructor sizes it to the screen, lays
 * out the tab panels, attaches the optional ClanData and sends packets 2 and 3. Each frame, paint
 * draws the parent, the tab header and the active tab. handleInput and pointerUpdate move
 * selectedIndex and pass it to selectTab, which makes that tab active. The close button carries
 * command 5, which handleCommand answers by entering MainCanvas.returnScreen.
 */
package game6;

public final class ChatPanel extends ChatTabScreen {
    /**
     * Static, so each new panel replaces the previous close button; clears nulls it.
     */
    private static Widget2 closeButton;
    private ClanData data;
    private FocusCountdown countdown;
    private ItemListPanel3 itemPanel ;
    private LobbyScreen lobby;
    private ChatPanel2 chatLog;
    private ObjectList buttonList = new ObjectList();

    static {
        Static.regClass(104);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public ChatPanel(ClanData mPlayerInfor) {
        this.data = mPlayerInfor; 

        panelWidth = 240;
        panelHeight = 220;
        selectedIndex = 0;
        // Caps the panel at the screen width and at the height left after baseHeight plus 10 px.
        if (panelWidth > Config2.maxWidth) {
            panelWidth = Config2.maxWidth;
        }
        if (panelHeight > Config2.maxHeight - MainCanvas.baseHeight - 10) {
            panelHeight = Config2.maxHeight - MainCanvas.baseHeight - 10;
        }
        panelX = Config2.centerX - (panelWidth / 2);
        if (MainCanvas.hasPointerEvents) {
            panelY = Config2.centerY - (panelHeight / 2);
        } else {
            panelY = Config2.centerY - (panelHeight / 2) - MainCanvas.baseHeight / 2;
        }
        tabSize = 24;
        contentX = panelX + tabSize + padding;
        contentY = panelY + tabSize + padding;
        contentHeight = panelHeight - tabSize - padding - (padding << 1);
        contentWidth = panelWidth - (tabSize << 1) - (padding << 1);

        // four tabs share the header width; content width is snapped to it
        tabWidth = (contentWidth + (padding << 1)) / 4;
        // At the full 240 width, contentWidth + 2*padding = 240 - 48 = 192, so tabWidth is 48 and
        // contentWidth becomes 192 - 2*padding whatever padding is. On narrower screens, the
        // remainder of the division by 4 is dropped.
        contentWidth = (tabWidth << 2) - (padding << 1);
        // The number of text lines that fit in the content height, plus two.
        visibleCount = contentHeight / MainCanvas.lineSpacing + 2;

        countdown = new FocusCountdown(Strings.countdownTab, (byte) 3);
        countdown.setBounds(contentX, contentY, contentWidth, contentHeight, padding, visibleCount);
        
        itemPanel = new ItemListPanel3(Strings.itemListTab, (byte) 4);
        itemPanel.layout(contentX, contentY, contentWidth, contentHeight, padding, visibleCount);
        // Only the item panel and the lobby go into tabs. The countdown and chatLog panels are
        // laid out and receive data, but paint and selection see just these two tabs.
        tabs.clear();
        tabs.add(itemPanel);

        lobby = new LobbyScreen(Strings.lobbyTab, (byte) 5, GameScreen.session.lobbyConfig);
        lobby.setBounds(contentX, contentY, contentWidth, contentHeight, padding, visibleCount);
        tabs.add(lobby);

        chatLog = new ChatPanel2(Strings.lobbyTab, (byte) 5);
        chatLog.setBounds(contentX, contentY, contentWidth, contentHeight, padding, visibleCount);
        selectedIndex = tabs.size() / 2;
        if (selectedIndex >= tabs.size()) {
            selectedIndex = tabs.size() - 1;
        }
        // The panel opens on tab 0 whatever was computed just above.
        selectedIndex = 0;

        closeButton = new Widget2(Strings.closeLabel, 5, this);
        if (MainCanvas.hasPointerEvents) {
            closeButton.setPlacement(panelX + panelWidth - 13, panelY + 13, Labels.panelSprite, "");
        } else {
            closeButton = wrapButton(closeButton, 2);
            rightSoftKey = closeButton;
        }
        // Starts buttonList holding only the close button.
        resetPending(null, (byte) -1);
        // With null data, none of the panels get these lists attached.
        if (data != null) {
            itemPanel.memberList = data.members;
            lobby.listener = data;
            countdown.chatMemberList = data.chatMembers;
            chatLog.achievementList = data.achievements;
        }
        primaryButton = closeButton;
        Network.getInstance().sendPacket((byte) 2);
        Network.getInstance().sendPacket((byte) 3);
    }

    public final void handleCommand(int command, int arg) {
        switch (command) {
            case 5:
                // Command 5 is the id given to the close button in the constructor.
                MainCanvas.returnScreen.enter();
                break;
            default:
                break;
        }
    }

    public final void paint(GameGraphics graphics) {
        // The parent screen is painted first, so this panel appears as an overlay on it.
        if (parent != null) {
            parent.paint(graphics);
        }
        MainCanvas.drawFrame(graphics);

        Labels.drawFrame(graphics, panelX, panelY, panelWidth, panelHeight);
        drawPanelFrame(graphics,
                contentX - padding,
                contentY - padding,
                contentWidth + (padding << 1) - 1,
                contentHeight + (padding << 1),
                (byte) 0,4);
        // Clips to the header strip, tabSize + 2*padding tall, so the tab sprites stay out of the
        // content area.
        graphics.setClip(panelX + tabSize / 2, panelY, panelWidth - tabSize, tabSize + (padding << 1));

        Panel tab;
        for (int i = 0; i < tabs.size(); i++) {
            tab = (Panel) tabs.get(i);
            int res = 0;
            if (i == selectedIndex) {
                res = 1;
            }
            // res picks the sprite row: 0 for a normal tab, or 1 (19 px lower) for the selected
            // one. Each tab is drawn twice, at its left edge and 25 px in from its right edge, the
            // second time with transform 2.
            graphics.drawRegion(tabSprite, 0, res * 19, 25, 19, 0,
                    contentX - padding + i * tabWidth,
                    panelY + tabSize - 18,
                    0);
            graphics.drawRegion(tabSprite, 0, res * 19, 25, 19, 2,
                    contentX - padding + i * tabWidth + tabWidth - 25,
                    panelY + tabSize - 18,
                    0);
            // Tab 1 uses icon frames 8 and 9. The others use ((i + 1) << 1) + res, because + binds
            // tighter than <<, so tab 0 gets frames 2 and 3.
            if (i == 1) {
                tabIcons.drawFrame(8 + res,
                        contentX - padding + i * tabWidth + tabWidth / 2,
                        panelY + tabSize / 2 + 3,
                        0,
                        3,
                        graphics);
            } else {
                tabIcons.drawFrame((i + 1 << 1) + res,
                        contentX - padding + i * tabWidth + tabWidth / 2,
                        panelY + tabSize / 2 + 3,
                        0,
                        3,
                        graphics);
            }

            // A flagged tab gets the badge at its top-left corner.
            if (tab.flagged) {
                graphics.drawImage(Icons.newBadge,
                        contentX - padding + i * tabWidth + 5,
                        panelY + 7,
                        0);
            }
        }

        MainCanvas.drawFrame(graphics);

        if (activeTab != null) {
            MainCanvas.drawFrame(graphics);
            activeTab.paint(graphics);
        }
        // While the canvas is busy, the panel's buttons are not drawn.
        if (MainCanvas.isBusy()) {
            return;
        }
        Widget2 button;
        for (int i = 0; i < buttonList.size(); i++) {
            button = (Widget2) buttonList.get(i);
            button.render(graphics, button.posX, button.posY);
        }
    }

    public final void update() {
        if (parent != null) {
            parent.update();
        }
        if (activeTab != null) {
            activeTab.update();
            // Viewing a tab clears its flag, so its badge is gone on the next paint.
            if (activeTab.flagged) {
                activeTab.flagged = false;
            }
        }
        Labels.imageCache.refresh();
    }

    public final void handleInput() {
        int lastIndex = selectedIndex;
        if (MainCanvas.heldKeys[4]) {
            MainCanvas.releaseKeyGroup(4);
            if (selectedIndex > 0) {
                selectedIndex--;
            }
        } else if (MainCanvas.heldKeys[6]) {
            MainCanvas.releaseKeyGroup(6);
            if (selectedIndex < tabs.size() - 1) {
                selectedIndex++;
            }
        }

        // selectTab runs only when the index actually moved, so pressing at either end does not
        // re-enter the same tab.
        if (lastIndex != selectedIndex) {
            selectTab(selectedIndex);
        }
        if (activeTab != null) {
            activeTab.handleInput();
        }
        tickBase();
        refreshLayout();
    }

    public final void pointerUpdate() {
        Widget2 button;
        if (buttonList != null) {
            for (int i = 0; i < buttonList.size(); i++) {
                button = (Widget2) buttonList.get(i);
                button.updateHover();
            }
        }
        if (activeTab != null) {
            activeTab.pointerUpdate();
        }
        int idx;
        // A press in the 28 px strip over the tabs picks a tab by column. With tabWidth 48, a
        // press 100 px right of the header start gives 100 / 48 = 2, which is ignored while there
        // are two tabs.
        if (MainCanvas.pointerDragged && MainCanvas.isPointerInArea(contentX - padding, panelY + tabSize - 24,
                contentWidth + (padding << 1), 28)) {
            idx = (MainCanvas.pointerX - (contentX - padding)) / tabWidth;
            if (idx >= 0 && idx < tabs.size()) {
                new StringBuffer().append("click tab ").append(idx).append(" vecTabChat.size() ").append(tabs.size()).toString();
                selectedIndex = idx;
                selectTab(selectedIndex);
            }
            // Cleared on a miss too, so the press is consumed either way.
            MainCanvas.pointerDragged = false;
        }
    }

    public final void selectTab(int index) {
        this.selectedIndex = index;
        if (this.selectedIndex >= 0 && this.selectedIndex <= this.tabs.size()) {
            // Makes the tab active, resets the buttons to just the close button, and runs the
            // tab's enter step.
            this.activeTab = (Panel) this.tabs.get(this.selectedIndex);
            this.resetPending(null, (byte) -1);
            this.activeTab.enter();
        }
    }

    private void resetPending(Widget2 extraButton, byte actionKey) {
        this.buttonList.clear();
        this.buttonList.add(closeButton);
    }
    
    public static void clears() {
    	closeButton = null;
    }
}
