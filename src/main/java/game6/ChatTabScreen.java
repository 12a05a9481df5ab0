/*
 * Builds a tabbed chat window. It keeps a list of Panel tabs, each holding message lines, and
 * draws them as a strip of tab headers above a scrolling message area. addMessage appends text to
 * the tab whose name matches, or creates a new tab. selectTab makes one tab current, clears its
 * unread mark and rebuilds the vertical scroller for its message count. Two DragScrollers share
 * the layout: tabScroll slides the header strip sideways and scrollState scrolls the messages, and
 * paint and update read both each frame. Input arrives as key groups in tick, taps in
 * pointerUpdate and widget commands in handleCommand.
 */
package game6;

public class ChatTabScreen extends ScreenBase {

    public int panelX;
    public int panelY;
    /**
     * Preferred panel size; the constructor shrinks both values to fit the screen before any
     * layout is derived from them.
     */
    public int panelWidth = 225;
    public int panelHeight = 194;
    public int padding = 5;
    public int contentX;
    public int contentY;
    public int contentWidth;
    public int contentHeight;
    /**
     * Height of the tab header strip, also used as the margin to the left of the content area.
     */
    public int tabSize;
    /**
     * Number of message lines painted per frame: two more than fit in contentHeight, so lines
     * partly shown at the edges are drawn too.
     */
    public int visibleCount;
    /**
     * Width of the selected tab; every other tab is drawn at half this width.
     */
    public int tabWidth;
    public ObjectList tabs = new ObjectList("ChatTabScreen.vecTabChat");
    public Panel selectedTab;
    public int selectedIndex = 0;
    /**
     * Vertical scroller for the message area; pos, target and maxPos are in pixels, one message
     * line being MainCanvas.lineSpacing.
     */
    private DragScroller scrollState;
    /**
     * Horizontal scroller for the tab header strip, in pixels.
     */
    private DragScroller tabScroll;
    private Widget2 headerButton;
    private Widget2 leftButton;
    private Widget2 rightButton;
    /**
     * First message index painted in the last frame, set by paint; lastVisible is the last.
     */
    private int scrollOffset;
    private int lastVisible;

    public ChatTabScreen() {
        if (panelWidth > Config2.maxWidth) {
            panelWidth = Config2.maxWidth;
        }

        // Leaves room below the panel for the base bar plus a 10 pixel gap.
        if (panelHeight > Config2.maxHeight - MainCanvas.baseHeight - 10) {
            panelHeight = Config2.maxHeight - MainCanvas.baseHeight - 10;
        }

        panelX = Config2.centerX - panelWidth / 2;

        if (MainCanvas.hasPointerEvents) {
            panelY = Config2.centerY - panelHeight / 2;
        } else {
            // Without pointer events the panel is raised by half of baseHeight so it is centred in
            // the space above the base bar.
            panelY = Config2.centerY - (panelHeight / 2 + MainCanvas.baseHeight / 2);
        }

        tabSize = 24;
        contentX = panelX + tabSize + padding;
        contentY = panelY + tabSize + padding;
        // With the default sizes this gives contentHeight 194-24-5-10 = 155 and contentWidth
        // 225-48-10 = 167.
        contentHeight = panelHeight - tabSize - padding - (padding << 1);
        contentWidth = panelWidth - (tabSize << 1) - (padding << 1);
        visibleCount = contentHeight / MainCanvas.lineSpacing + 2;
        scrollState = new DragScroller();
        tabScroll = new DragScroller();
        tabWidth = 60;
        // Command 0 is forwarded to leftButton in handleCommand, so the header button acts as the
        // close button.
        headerButton = new Widget2(Strings.close, 0, this);

        if (MainCanvas.hasPointerEvents) {
            headerButton.setPlacement(panelX + panelWidth - tabSize / 2, panelY + tabSize / 10 + padding / 2 + (tabSize / 5 << 1), PlayerPanel.panelSprite, "");
        } else {
            headerButton = PacketHandler2.wrapButton(headerButton, 1);
        }

        firstWidget = headerButton;
        currentWidget = firstWidget;
        leftButton = new Widget2(Strings.close + " " + Strings.chatLabel, 1, this);
        new Widget2(Strings.close + " " + Strings.worldLabel, 2, this);
        // Command 3 button; selectTab makes it the default widget when the selected tab has a
        // popup.
        rightButton = new Widget2(Strings.back, 3, this);
    }

    public final void resetState() {
        MainCanvas.textY = 2;
    }

    public final void open(ScreenBase screen) {
        ChatTabScreen self = this;

        // Trims every tab whose state is neither 3 nor 5: once it holds more than 40 lines, the
        // oldest are removed so 30 remain, e.g. 47 lines drops the first 17.
        for (int i = 0; i < self.tabs.size(); ++i) {
            Panel panel;
            if ((panel = (Panel) self.tabs.get(i)).state != 3 && panel.state != 5 && panel.messages.size() > 40) {
                int removeCount = panel.messages.size() - 30;

                for (int j = 0; j < removeCount; ++j) {
                    panel.messages.removeAt(0);
                }
            }
        }

        // Reapplies the current selection so selectedTab and the scroller match the trimmed lists
        // before the screen opens.
        selectTab(this.selectedIndex);
        super.open(screen);
    }

    public void handleCommand(int cmd, int subcmd) {
        switch (cmd) {
            case 0: {
                ChatTabScreen self = this;
                self.leftButton.activate();
                return;
            }
            // Close: reopens the parent screen with its own parent, or closes playerData when this
            // screen has no parent.
            case 1:
                if (parent != null) {
                    parent.open(parent.parent);
                    return;
                }

                MainCanvas.playerData.close();
                return;
            // Command 2 closes the selected tab; tab 0 cannot be removed, so on it the whole
            // screen closes instead.
            case 2:
                if (selectedIndex == 0) {
                    leftButton.activate();
                    return;
                }

                if (selectedIndex >= 0 && selectedIndex < tabs.size()) {
                    tabs.removeAt(selectedIndex);
                }

                // Brings selectedIndex back within the shortened list before reselecting.
                selectedIndex = PacketHandler2.clampIndex(selectedIndex, tabs.size() - 1, false);

                selectTab(selectedIndex);
                // On keypad devices the header label returns to Close once only the first tab
                // remains.
                if (tabs.size() == 1 && !MainCanvas.hasPointerEvents) {
                    headerButton.label = Strings.close;
                }
                break;
            case 3:
                // Command 3 hands the session's current item to the selected tab, only when that
                // tab shows a popup.
                if (selectedTab != null && selectedTab.popup != null) {
                    selectedTab.selectItem(GameScreen.session.currentItem);
                }
                break;
        }
    }

    public void paint(GameGraphics gfx) {
        // The parent screen is drawn first so this panel appears on top of it, behind the overlay.
        if (parent != null) {
            parent.paint(gfx);
        }

        MainCanvas.drawOverlay(gfx);
        PlayerPanel.drawFrame(gfx, panelX, panelY, panelWidth, panelHeight);
        PacketHandler2.drawFrame(gfx, contentX - padding, contentY - padding, contentWidth + (padding << 1), contentHeight + (padding << 1), (byte) 0, 4);
        // Clips to the header strip and shifts it by tabScroll.target so the tab headers scroll
        // sideways.
        gfx.setClip(panelX + tabSize / 2, panelY, panelWidth - tabSize, tabSize + (padding << 1));
        gfx.translate(-tabScroll.target, 0);
        // x advances by half a tab width for each unselected tab left of the selection.
        int x = contentX;

        int iconOffset;
        int index;
        // tabs left of the selected one
        for (index = 0; index < selectedIndex && index < tabs.size(); ++index) {
            Panel popup = (Panel) tabs.get(index);
            iconOffset = 2;
            // Unread tabs blink: frame 1 shows for 4 of every 8 frames, offset per tab by its
            // timer.
            if (popup.unread && (popup.timer + MainCanvas.frameCounter) % 8 < 4) {
                iconOffset = 1;
            }

            PacketHandler2.drawFrame(gfx, x, panelY + tabSize / 10 + padding / 2, tabWidth / 2, tabSize / 5 << 2, (byte) 1, iconOffset);
            Font.textFont.drawText(gfx, popup.title, x + 2, panelY + tabSize / 10 + padding / 2 + 2, 0);
            x += tabWidth / 2;
        }

        // tabs right of the selected one
        for (index = tabs.size() - 1; index > selectedIndex && index < tabs.size() && index >= 0; --index) {
            Panel panel = (Panel) tabs.get(index);
            iconOffset = 2;
            if (panel.unread && (panel.timer + MainCanvas.frameCounter) % 8 < 4) {
                iconOffset = 1;
            }

            // A tab at index i after the selection starts at contentX + (i+1)*tabWidth/2, one half
            // width further than its plain slot because the selected tab is full width; e.g.
            // tabWidth 60 and selection 1 put tab 3 at contentX+120.
            PacketHandler2.drawFrame(gfx, contentX + tabWidth / 2 + index * (tabWidth / 2), panelY + tabSize / 10 + padding / 2, tabWidth / 2 + 1, tabSize / 5 << 2, (byte) 1, iconOffset);
            Font.textFont.drawText(gfx, panel.title, contentX + tabWidth / 2 + index * (tabWidth / 2) + 4, panelY + tabSize / 10 + padding / 2 + 2, 0);
        }

        if (selectedTab != null) {
            // The selected tab is drawn last so it overlaps its neighbours, at contentX +
            // selectedIndex half widths and full tabWidth.
            PacketHandler2.drawFrame(gfx, contentX + tabWidth / 2 * selectedIndex, panelY + tabSize / 10 + padding / 2, tabWidth, tabSize / 5 << 2, (byte) 1, 4);
            iconOffset = 0;
            // On the first tab, unless flag two is disabled, a badge is drawn and the icon moves 9
            // px right. The badge frame is avatarIndex with frame 3 skipped (3 becomes 4), or
            // frame 3 when MainCanvas.selectedIndex is nonzero.
            if (selectedIndex == 0 && !MainCanvas.isDisabledFlagTwo()) {
                iconOffset = 9;
                index = MainCanvas.avatarIndex;
                if (MainCanvas.avatarIndex >= 3) {
                    index = MainCanvas.avatarIndex + 1;
                }

                index = MainCanvas.selectedIndex == 0 ? index : 3;
                Hud.badges.draw(index, contentX + tabWidth / 2 * selectedIndex + 9, panelY + tabSize / 10 + padding / 2 + 2 + 5, 0, 3, gfx);
            }

            Font.symbolFont.drawText(gfx, selectedTab.icon, contentX + tabWidth / 2 * selectedIndex + tabWidth / 2 + iconOffset, panelY + tabSize / 10 + padding / 2 + 2, 2);
            MainCanvas.drawOverlay(gfx);
            if (selectedTab.popup != null) {
                selectedTab.popup.paint(gfx);
            }

            // The message clip loses the popup's height when a popup is shown, and otherwise gains
            // one padding.
            gfx.setClip(contentX - padding, contentY - padding, contentWidth + (padding << 1), contentHeight - (selectedTab.popup != null ? selectedTab.popup.height : -padding) + 2);
            gfx.translate(0, -scrollState.target);
            scrollOffset = scrollState.target / MainCanvas.lineSpacing - 2;
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }

            lastVisible = scrollOffset + visibleCount;

            for (index = scrollOffset; index <= lastVisible; ++index) {
                // lastVisible can pass the end of the list, so out-of-range indices are skipped.
                if (index < selectedTab.messages.size() && index >= 0) {
                    MessageLine line;
                    // Each line's y is its index times lineSpacing; the translate above turns this
                    // into the scrolled position.
                    PacketHandler2.getIconSprite((line = (MessageLine) selectedTab.messages.get(index)).iconId).drawText(gfx, line.frame, contentX, contentY + index * MainCanvas.lineSpacing, 0);
                }
            }
        }

        // Base widgets are drawn over the messages, and the scrollbar view only when there is
        // something to scroll.
        super.paint(gfx);
        if (selectedTab != null && scrollState.maxPos > 0) {
            selectedTab.view.draw(gfx);
        }

    }

    public void update() {
        if (parent != null) {
            parent.update();
        }

        // Both scrollers advance their momentum each frame, and the tab's view then mirrors the
        // message scroller's position and range.
        tabScroll.applyMomentum();
        scrollState.applyMomentum();
        if (selectedTab != null) {
            selectedTab.view.setRange(scrollState.target, scrollState.maxPos);
        }

        if (selectedTab.popup != null) {
            selectedTab.popup.update();
        }

        super.update();
    }

    public void tick() {
        int oldSelection = this.selectedIndex;
        // Key groups 4 and 6 move the selection left and right within the list; 2 and 8 scroll one
        // line up or down, clamped to 0..maxPos. Each handled group is released through
        // releaseKeyGroup.
        if (MainCanvas.heldKeys[4]) {
            MainCanvas.releaseKeyGroup(4);
            if (this.selectedIndex > 0) {
                --this.selectedIndex;
            }
        } else if (MainCanvas.heldKeys[6]) {
            MainCanvas.releaseKeyGroup(6);
            if (this.selectedIndex < this.tabs.size() - 1) {
                ++this.selectedIndex;
            }
        } else if (MainCanvas.heldKeys[2]) {
            MainCanvas.releaseKeyGroup(2);
            this.scrollState.pos -= MainCanvas.lineSpacing;
            if (this.scrollState.pos < 0) {
                this.scrollState.pos = 0;
            }
        } else if (MainCanvas.heldKeys[8]) {
            MainCanvas.releaseKeyGroup(8);
            this.scrollState.pos += MainCanvas.lineSpacing;
            if (this.scrollState.pos > this.scrollState.maxPos) {
                this.scrollState.pos = this.scrollState.maxPos;
            }
        }

        if (oldSelection != this.selectedIndex) {
            selectTab(this.selectedIndex);
            // Centres the tab strip on the new selection; e.g. tabWidth 60, selection 2 and
            // panelWidth 225 give contentX+60+30-112.
            this.tabScroll.setPosition(contentX + this.selectedIndex * this.tabWidth / 2 + this.tabWidth / 2 - this.panelWidth / 2);
        }

        super.tick();
        // finishTick runs after the base tick on every frame.
        finishTick();
    }

    /**
     * Runs only the base tick, without the key handling in tick.
     */
    public final void tickBase() {
        super.tick();
    }

    public void pointerUpdate() {
        this.tabScroll.trackY();
        this.scrollState.trackX();
        if (MainCanvas.isTapInArea(panelX + tabSize / 2, panelY, panelWidth - tabSize, tabSize + (padding << 1))) {
            // Turns a tap in the strip into a half-width slot index, adding the strip's scroll
            // offset; e.g. tabWidth 60, selection 1 and a tap 100 px past contentX give slot 3,
            // then tab 2 below.
            int clickIndex = (this.tabScroll.target + MainCanvas.pointerX - contentX) / (tabWidth / 2);
            // the selected tab is twice as wide as the others
            if (clickIndex > this.selectedIndex) {
                --clickIndex;
            }

            // A tap on the selected tab, including its second half, changes nothing.
            if (clickIndex >= 0 && clickIndex < tabs.size() && clickIndex != selectedIndex) {
                selectTab(clickIndex);
            }
        }

        if (this.selectedTab.popup != null) {
            this.selectedTab.popup.pointerUpdate();
        }

        super.pointerUpdate();
    }

    public final void onKey(int key) {
        // Keys go to the selected tab's popup before the base handling.
        if (this.selectedTab.popup != null) {
            this.selectedTab.popup.onKey(key);
        }

        super.onKey(key);
    }

    public final void updateScrollRange(int lineDelta, byte mode) {
        // Visible message height, reduced by the popup's height when one is shown.
        int maxHeight = contentHeight;
        if (this.selectedTab.popup != null) {
            maxHeight -= this.selectedTab.popup.height;
        }

        if (this.selectedTab != null) {
            int oldPos;
            // Mode 1 recomputes the range for the current tab while keeping the reader's place;
            // mode 0 builds a new scroller placed on the last line.
            if (mode == 1) {
                // 0: jump to the bottom, 1: keep the position, 2: follow the new lines
                int scrollMode;
                if ((oldPos = scrollState.pos) != 0 && oldPos != scrollState.maxPos) {
                    // A position of 0 or exactly at maxPos jumps to the bottom. More than one
                    // contentHeight above the bottom keeps the place. Within one screen of the
                    // bottom, the view follows by lineDelta lines.
                    if (oldPos < scrollState.maxPos - contentHeight) {
                        scrollMode = 1;
                    } else {
                        scrollMode = 2;
                    }
                } else {
                    scrollMode = 0;
                }

                if (this.scrollState == null) {
                    scrollState = new DragScroller(contentX, contentY, contentWidth, maxHeight, 0, 0, selectedTab.messages.size() * MainCanvas.lineSpacing - maxHeight, true);
                } else {
                    // maxPos is the total message height minus the visible height, floored at 0;
                    // e.g. 20 lines at 12 px with 155 px visible give 85.
                    scrollState.maxPos = this.selectedTab.messages.size() * MainCanvas.lineSpacing - maxHeight;
                    if (this.scrollState.maxPos < 0) {
                        scrollState.maxPos = 0;
                    }
                }

                if (scrollMode == 0) {
                    this.scrollState.setPosition(this.scrollState.maxPos);
                } else if (scrollMode == 1) {
                    this.scrollState.setPosition(oldPos);
                    // Setting target as well puts the view straight at the old position; mode 0
                    // does the same for maxPos.
                    this.scrollState.target = oldPos;
                } else {
                    this.scrollState.setPosition(oldPos + lineDelta * MainCanvas.lineSpacing);
                }
            } else if (mode == 0) {
                scrollState = new DragScroller(contentX, contentY, contentWidth, maxHeight, 0, 0, selectedTab.messages.size() * MainCanvas.lineSpacing - maxHeight, true);
                scrollState.setPosition(scrollState.maxPos);
                scrollState.target = scrollState.maxPos;
            }

        }
    }

    public final void addMessageLine(String tabName, String label, String text, byte iconId, boolean isBlocked) {
        // When ChatFilter.canSend(2, tabName) holds, the message is posted only if a tab of that
        // name already exists; otherwise it is always posted. Both paths post with icon 0 and
        // without focus.
        if (ChatFilter.canSend(2, tabName)) {
            for (int i = 0; i < tabs.size(); ++i) {
                Panel panel = (Panel) tabs.get(i);
                if (panel.name.compareTo(tabName) == 0) {
                    this.postMessage(tabName, label, text, (byte) 0, false);
                    return;
                }
            }

        } else {
            this.postMessage(tabName, label, text, (byte) 0, false);
        }
    }

    public final void postMessage(String tabName, String label, String text, byte iconId, boolean isBlocked) {
        // isBlocked is passed on as addMessage's focus flag, with targetIndex -1.
        addMessage(tabName, label, text, iconId, isBlocked, -1);
    }

    public final void addMessage(String tabName, String label, String text, byte iconId, boolean focus, int targetIndex) {
        // Null text adds nothing and creates no tab.
        if (text != null) {
            if (text.length() > 0) {
                // Non-empty text also raises an inventory event of kind 2, previewed by its first
                // wrapped line, with "..." when it wraps further.
                String[] lines = Font.textFont.wrapText(text, Icons.chatWidth - 50);
                String preview = lines[0];
                if (lines.length > 1) {
                    preview = preview + "...";
                }

                InventoryItem.addEvent(-1, (byte) 2, tabName, preview, 0, 0);
            }

            for (int i = 0; i < tabs.size(); ++i) {
                Panel panel = (Panel) tabs.get(i);
                // Names match by exact string equality; the first matching tab receives the line,
                // and focus makes it the selection.
                if (panel.name.compareTo(tabName) == 0) {
                    if (focus) {
                        selectedIndex = i;
                    }

                    if (text.length() > 0) {
                        panel.addLine(label + text, tabName, targetIndex);
                    }

                    return;
                }
            }

            // With no tab of this name, a new tab is appended, even for empty text.
            Panel newTab = new Panel(tabName, iconId);
            if (text.length() > 0) {
                newTab.addLine(label + text, tabName, targetIndex);
            }

            tabs.add(newTab);
            if (focus) {
                selectedIndex = tabs.size() - 1;
            }

            if (!MainCanvas.hasPointerEvents) {
                headerButton.label = Strings.close;
            }

            // The strip needs tabs+1 half widths because the selected tab is double width; the
            // excess over contentWidth becomes tabScroll.maxPos, e.g. 6 tabs give 7*30-167 = 43.
            int overflow = (tabs.size() + 1) * tabWidth / 2 - contentWidth;
            if (overflow > 0) {
                tabScroll.maxPos = overflow;
            }

        }
    }

    public void selectTab(int index) {
        // selectedIndex is stored even when out of range; selectedTab then keeps its previous tab.
        this.selectedIndex = index;
        if (this.selectedIndex >= 0 && this.selectedIndex < tabs.size()) {
            selectedTab = (Panel) tabs.get(selectedIndex);
            // Clears the selected flag on the first kind-2 inventory entry owned by this tab's
            // name.
            if (MainCanvas.inventory != null && MainCanvas.inventory.entries != null) {
                for (int i = 0; i < MainCanvas.inventory.entries.size(); ++i) {
                    InventoryItem item;
                    if ((item = (InventoryItem) MainCanvas.inventory.entries.get(i)).ownerName.compareTo(selectedTab.name) == 0 && item.kind == 2) {
                        item.selected = false;
                        break;
                    }
                }
            }

            this.selectedTab.unread = false;
            // Mode 0 rebuilds the message scroller for the new tab and places it on the last line.
            this.updateScrollRange(0, (byte) 0);
            ChatTabScreen self = this;
            // In pointer mode, a tab with a popup activates that popup and makes rightButton the
            // default widget; focus moves into the popup only without pointer events. A tab
            // without a popup clears both widgets.
            if (MainCanvas.isPointerMode() && self.selectedTab != null) {
                if (self.selectedTab.popup != null) {
                    if (!MainCanvas.hasPointerEvents) {
                        self.activeWidget = self.selectedTab.popup.focusWidget;
                    }
                    self.selectedTab.popup.setActive(true);
                    self.defaultWidget = self.rightButton;
                } else {
                    self.activeWidget = null;
                    self.defaultWidget = null;
                }
            }

            // Opening the system tab empties Player.chatLog.
            if (this.selectedTab.name.compareTo(Strings.systemTab) == 0) {
                Player.chatLog = "";
            }

        }
    }

    public final void resetScrollBar() {
        // Rebuilds the tab strip scroller with the same extent formula as addMessage, in pixels
        // past contentWidth.
        tabScroll = new DragScroller(panelX, panelY, contentWidth, tabSize + (padding << 1), 0, 0, (tabs.size() + 1) * tabWidth / 2 - contentWidth, true);
    }
}
