/*
 * Implements a chat window with a horizontal strip of tabs across the top and a vertically
 * scrolling list of message lines for the selected tab. Incoming text goes through addMessage,
 * addMessageToTab or addMessageFull, which find a tab by name or append a new one. selectTab makes
 * a tab current, stops its flashing and rebuilds the vertical scroll pinned to the bottom through
 * resetScroll. Two ScrollPhysics objects are shared by draw, tick, handleInput and handleClick:
 * tabScrollBar moves the tab strip sideways, and tabScrollState moves the message rows up and
 * down. The selected tab is drawn twice as wide as the others, so drawing and hit-testing shift
 * every later tab by one half-slot.
 */
package game4;

public class ChatTabScreen extends BasePanel2 {
    public int x;

    public int y;

    public int width;

    public int height;

    public int padding;

    public int contentX;

    public int contentY;

    public int contentWidth;

    public int contentHeight;

    /**
     * Inset of the content area from the window frame; it also sets the tab strip's height (margin
     * plus twice the padding) and its vertical placement.
     */
    public int margin;

    /**
     * Number of message rows draw renders per frame: the rows that fit in contentHeight plus two,
     * so partly visible rows at either edge are still painted.
     */
    public int visibleTabs;

    /**
     * Width of the selected tab. Every other tab gets half of this, which is 30 pixels with the
     * constructor's value.
     */
    public int tabSlotWidth;

    public ObjectList tabs;

    public BasePanel selectedTab;

    public int selectedIndex;

    /**
     * Vertical scroll of the selected tab's messages. draw translates by its offset, and
     * handleInput moves its position one line at a time.
     */
    private ScrollPhysics tabScrollState;

    /**
     * Horizontal scroll of the tab strip. Its maxPosition is raised in addMessageFull once the
     * tabs are wider than the content area.
     */
    private ScrollPhysics tabScrollBar;

    private Widget leftButton;

    private Widget tabLabelButton;

    private Widget rightButton;

    /**
     * First message row drawn in the last frame, recomputed in draw from the vertical offset.
     */
    private int firstVisibleTab;

    /**
     * Last message row drawn (inclusive), equal to firstVisibleTab plus visibleTabs.
     */
    private int lastVisibleTab;

    /**
     * Uses a 225 x 194 window when the screen is large enough. In that case contentWidth = 225 -
     * 48 - 10 = 167 and contentHeight = 194 - 24 - 5 - 10 = 155. The integer arguments 0 to 3
     * given to the widgets match the cases of handleAction.
     */
    public ChatTabScreen() {
        this.width = 0xe1;
        this.height = 0xc2;
        this.padding = 5;
        this.tabs = new ObjectList("ChatTabScreen.vecTabChat");
        this.selectedIndex = 0;
        if (this.width > Screen.screenWidth) {
            this.width = Screen.screenWidth;
        }
        // Keeps the window clear of the bottom bar, with 10 more pixels spare.
        if (this.height > Screen.screenHeight - Game.bottomMargin - 10) {
            this.height = Screen.screenHeight - Game.bottomMargin - 10;
        }
        this.x = Screen.centerX - this.width / 2;
        if (Game.pointerSupported) {
            this.y = Screen.centerY - this.height / 2;
        } else {
            this.y = Screen.centerY - this.height / 2 - Game.bottomMargin / 2;
        }
        this.margin = 0x18;
        this.contentX = this.x + this.margin + this.padding;
        this.contentY = this.y + this.margin + this.padding;
        // The margin is taken off only once here (above the content) but padding three times. The
        // width below loses the margin on both sides.
        this.contentHeight = this.height - this.margin - this.padding - (this.padding << 1);
        this.contentWidth = this.width - (this.margin << 1) - (this.padding << 1);
        this.visibleTabs = this.contentHeight / Game.lineHeight + 2;

        this.tabScrollState = new ScrollPhysics();
        this.tabScrollBar = new ScrollPhysics();

        this.tabSlotWidth = 0x3c;
        this.leftButton = new Widget(Strings.prefix, 0, this);
        if (Game.pointerSupported) {
            this.leftButton.setLayout(this.x + this.width - this.margin / 2, this.y + this.margin / 10 + this.padding / 2 + (this.margin / 5 << 1), ActionMenu2.sheetA, "");
        } else {
            this.leftButton = PacketHandler2.placeWidget(this.leftButton, 1);
        }
        // Key focus starts on leftButton.
        this.leftFocus = this.leftButton;
        this.focus = this.leftFocus;

        this.tabLabelButton = new Widget(new StringBuffer(String.valueOf(Strings.prefix)).append(" ").append(Strings.allTabName).toString(), 1, this);

        new Widget(new StringBuffer(String.valueOf(Strings.prefix)).append(" ").append(Strings.worldTabName).toString(), 2, this);

        this.rightButton = new Widget(Strings.closeLabel, 3, this);
    }

    public final void resetState() {
        Game.scrollY = 2;
        return;
    }

    /**
     * Before showing, trims the history of each tab whose kind is neither 3 nor 5. A tab with more
     * than 40 lines loses lines from index 0 until 30 remain, so 45 lines drop 15. The current
     * index is then reselected so selectedTab and the scroll are rebuilt before the base class
     * opens.
     */
    public final void openFrom(BasePanel2 parent) {
        ChatTabScreen self = this;
        int i = 0;
        while (i < self.tabs.size()) {
            BasePanel tab = (BasePanel) self.tabs.get(i);
            if ((tab.kind != 3) && (tab.kind != 5)) {
                if (tab.messages.size() > 40) {
                    int excess = tab.messages.size() - 30;
                    int j = 0;
                    while (j < excess) {
                        tab.messages.removeAt(0);
                        j++;
                    }
                }
            }
            i++;
        }
        this.selectTab(this.selectedIndex);
        super.openFrom(parent);
    }

    /**
     * Action 0 activates tabLabelButton. Action 1 reopens the parent panel, or opens Game.player
     * when there is none. Action 2 removes the selected tab, except tab 0, where it activates
     * tabLabelButton instead. Action 3 gives the selected tab the local player's target when the
     * tab has a sub-panel.
     */
    public void handleAction(int action, int param) {
        ChatTabScreen self;

        switch (action) {
            case 0:
                self = this;
                self.tabLabelButton.activate();
                break;

            case 1:
                if (this.parentPanel != null) {
                    this.parentPanel.openFrom(this.parentPanel.parentPanel);
                    return;
                }
                Game.player.open();
                break;

            case 2:
                if (this.selectedIndex == 0) {
                    this.tabLabelButton.activate();
                    return;
                }
                if ((this.selectedIndex >= 0) && (this.selectedIndex < this.tabs.size())) {
                    this.tabs.removeAt(this.selectedIndex);
                }
                // The new last index is passed as the bound, so removing the final tab moves the
                // selection back onto an existing tab before selectTab runs.
                this.selectedIndex = PacketHandler2.clampIndex(this.selectedIndex, this.tabs.size() - 1, false);
                this.selectTab(this.selectedIndex);
                // When only one tab is left and there is no pointer, leftButton's label goes back
                // to the plain prefix.
                if ((this.tabs.size() == 1) && (!Game.pointerSupported)) {
                    this.leftButton.label = Strings.prefix;
                }
                break;

            case 3:
                if (this.selectedTab != null && this.selectedTab.subPanel != null) {
                    this.selectedTab.setTarget(GameScreen.localPlayer.target);
                }
                break;
        }
        return;
    }

    /**
     * Painting order matters here. The parent goes first so it stays behind, then the frames. The
     * unselected tabs come next, with the selected tab drawn over them. After that come the
     * sub-panel and the clipped, scrolled message rows, and last the base-class widgets and the
     * scroll view.
     */
    public void draw(ScreenGraphics gfx) {
        int lineIdx;
        int drawOffset;
        int icon;
        BasePanel tab;

        if (this.parentPanel != null) {
            this.parentPanel.draw(gfx);
        }

        Game.resetClip(gfx);

        ActionMenu2.drawFrame(gfx, this.x, this.y, this.width, this.height);

        PacketHandler2.drawPanelFrame(gfx, this.contentX - this.padding, this.contentY - this.padding, this.contentWidth + (this.padding << 1), this.contentHeight + (this.padding << 1), (byte) 0, 4);

        // Everything drawn for the tab strip is clipped to the strip and shifted left by the
        // horizontal scroll offset.
        gfx.setClip(this.x + this.margin / 2, this.y, this.width - this.margin, this.margin + (this.padding << 1));
        gfx.translate(-this.tabScrollBar.offset, 0);

        // Draw the tabs before the selected one, left to right.
        drawOffset = this.contentX;
        lineIdx = 0;
        while ((lineIdx < this.selectedIndex) && (lineIdx < this.tabs.size())) {
            tab = (BasePanel) this.tabs.get(lineIdx);
            icon = 2;
            // The sum advances by one each frame, so icon 1 shows for four frames and icon 2 for
            // the next four: an eight-frame blink.
            if (tab.flashing && (tab.flashTick + Game.frameCounter) % 8 < 4) {
                icon = 1;
            }
            PacketHandler2.drawPanelFrame(gfx, drawOffset, this.y + this.margin / 10 + this.padding / 2, this.tabSlotWidth / 2, (this.margin / 5) << 2, (byte) 1, icon);
            Assets.font.drawText(gfx, tab.iconIndex, drawOffset + 2, this.y + this.margin / 10 + this.padding / 2 + 2, 0);
            drawOffset += this.tabSlotWidth / 2;
            lineIdx++;
        }

        // Draw the tabs after the selected one, iterating backwards.
        lineIdx = this.tabs.size() - 1;
        while (lineIdx > this.selectedIndex && (lineIdx < this.tabs.size()) && (lineIdx >= 0)) {
            tab = (BasePanel) this.tabs.get(lineIdx);
            icon = 2;
            if (tab.flashing && (tab.flashTick + Game.frameCounter) % 8 < 4) {
                icon = 1;
            }
            // Tabs after the selected one sit one half-slot further right, leaving room for the
            // double-width selected tab. With half-slot 30 and selectedIndex 1, the selected tab
            // covers 30 to 90 and tab 2 starts at 90. Because drawing runs from the end back, each
            // tab is painted over its right-hand neighbour where their one-pixel-wider frames
            // overlap.
            PacketHandler2.drawPanelFrame(gfx, this.contentX + this.tabSlotWidth / 2 + lineIdx * (this.tabSlotWidth / 2), this.y + this.margin / 10 + this.padding / 2, this.tabSlotWidth / 2 + 1, (this.margin / 5) << 2, (byte) 1, icon);
            Assets.font.drawText(gfx, tab.iconIndex, this.contentX + this.tabSlotWidth / 2 + lineIdx * (this.tabSlotWidth / 2) + 4, this.y + this.margin / 10 + this.padding / 2 + 2, 0);
            lineIdx--;
        }

        if (this.selectedTab != null) {
            // The selected tab is drawn last at full width, starting where its half-slot would
            // begin, so it covers the edges of both neighbours.
            PacketHandler2.drawPanelFrame(gfx, this.contentX + (this.tabSlotWidth / 2) * this.selectedIndex, this.y + this.margin / 10 + this.padding / 2, this.tabSlotWidth, (this.margin / 5) << 2, (byte) 1, 4);

            int labelPadding = 0;
            // On the first tab, when the game is not locked, a status icon is drawn and the label
            // moves 9 pixels right. pausedFlag values from 3 upward skip one icon (3 becomes 4),
            // and a non-zero serverEdition always uses icon 3.
            if (this.selectedIndex == 0 && !Game.isLocked()) {
                labelPadding = 9;
                int iconIdx = Game.pausedFlag;
                if (Game.pausedFlag >= 3) {
                    iconIdx = Game.pausedFlag + 1;
                }
                Hud.iconSheet.drawIcon((Game.serverEdition == 0 ? iconIdx : 3), this.contentX + (this.tabSlotWidth / 2) * this.selectedIndex + 9, this.y + this.margin / 10 + this.padding / 2 + 2 + 5, 0, 3, gfx);
            }

            Assets.fontBold.drawText(gfx, this.selectedTab.label, this.contentX + (this.tabSlotWidth / 2) * this.selectedIndex + this.tabSlotWidth / 2 + labelPadding, this.y + this.margin / 10 + this.padding / 2 + 2, 2);

            // Drops the strip's clip so the sub-panel draws with its own bounds.
            Game.resetClip(gfx);
            if (this.selectedTab.subPanel != null) {
                this.selectedTab.subPanel.draw(gfx);
            }

            // Clips the message rows above the sub-panel's lineCount. When there is no sub-panel,
            // the clip instead reaches padding + 2 pixels past contentHeight.
            gfx.setClip(this.contentX - this.padding, this.contentY - this.padding, this.contentWidth + (this.padding << 1), this.contentHeight - (this.selectedTab.subPanel != null ? this.selectedTab.subPanel.lineCount : -this.padding) + 2);
            gfx.translate(0, -this.tabScrollState.offset);

            // Starts two rows above the first fully visible one and clamps at 0. With lineHeight
            // 12 and offset 60, drawing begins at row 3.
            this.firstVisibleTab = this.tabScrollState.offset / Game.lineHeight - 2;
            if (this.firstVisibleTab < 0) {
                this.firstVisibleTab = 0;
            }
            this.lastVisibleTab = this.firstVisibleTab + this.visibleTabs;
            lineIdx = this.firstVisibleTab;
            while (lineIdx <= this.lastVisibleTab) {
                // Rows past the end of the message list are skipped, so a short history draws only
                // the lines it has.
                if (lineIdx < this.selectedTab.messages.size() && lineIdx >= 0) {
                    MessageLine line = (MessageLine) this.selectedTab.messages.get(lineIdx);
                    // Rows are placed in unscrolled coordinates. The translate above supplies the
                    // scroll.
                    PacketHandler2.getSprite(line.icon).draw(gfx, line.frame, this.contentX, this.contentY + lineIdx * Game.lineHeight, 0);
                }
                lineIdx++;
            }
        }
        super.draw(gfx);
        // The scroll view is drawn only when the messages are taller than the visible area.
        if (this.selectedTab != null && this.tabScrollState.maxPosition > 0) {
            this.selectedTab.scrollView.draw(gfx);
        }
    }

    /**
     * Ticks the parent as well, so the panel behind keeps animating. Each frame it advances both
     * scroll animations and copies the vertical offset and range into the selected tab's scroll
     * view.
     */
    public void tick() {
        if (this.parentPanel != null) {
            this.parentPanel.tick();
        }
        this.tabScrollBar.applyMomentum();
        this.tabScrollState.applyMomentum();
        if (this.selectedTab != null) {
            this.selectedTab.scrollView.setScroll(this.tabScrollState.offset, this.tabScrollState.maxPosition);
        }
        if (this.selectedTab.subPanel != null) {
            this.selectedTab.subPanel.tick();
        }
        super.tick();
    }

    /**
     * Handles at most one key per call because of the else-if chain, and releases it so a held key
     * steps only once. Keys 4 and 6 move between tabs within bounds. Keys 2 and 8 move the
     * vertical target by one line, clamped to 0..maxPosition.
     */
    public void handleInput() {
        ChatTabScreen self;

        int prevIndex = this.selectedIndex;

        if (Game.keyHeld[4]) {
            // previous tab
            Game.releaseHeldKey(4);
            if (this.selectedIndex > 0) {
                this.selectedIndex--;
            }
        } else if (Game.keyHeld[6]) {
            // next tab
            Game.releaseHeldKey(6);
            if (this.selectedIndex < this.tabs.size() - 1) {
                this.selectedIndex++;
            }
        } else if (Game.keyHeld[2]) {
            Game.releaseHeldKey(2);
            this.tabScrollState.position -= Game.lineHeight;
            if (this.tabScrollState.position < 0) {
                this.tabScrollState.position = 0;
            }
        } else if (Game.keyHeld[8]) {
            Game.releaseHeldKey(8);
            this.tabScrollState.position += Game.lineHeight;
            if (this.tabScrollState.position > this.tabScrollState.maxPosition) {
                this.tabScrollState.position = this.tabScrollState.maxPosition;
            }
        }

        if (prevIndex != this.selectedIndex) {
            this.selectTab(this.selectedIndex);
            // Centres the newly selected tab in the window. The tab's centre is contentX +
            // selectedIndex*half + half, and half the window width is subtracted from it.
            this.tabScrollBar.setPosition(contentX + selectedIndex * this.tabSlotWidth / 2 + tabSlotWidth / 2 - this.width / 2);
        }
        self = this;
        super.handleInput();
        this.refreshScroll();
    }

    /**
     * Runs only the base-class input handling and skips this class's key navigation.
     */
    public final void tickBase() {
        super.handleInput();
    }

    /**
     * Lets both scrolls follow drags. A tap inside the strip is turned into a half-slot number,
     * counted from contentX after adding the horizontal offset.
     */
    public void handleClick() {
        int hitX;

        this.tabScrollBar.trackHorizontal();
        this.tabScrollState.trackVertical();
        if (Game.isTapInside(this.x + this.margin / 2, this.y, this.width - this.margin, this.margin + (this.padding << 1))) {
            hitX = ((this.tabScrollBar.offset + Game.pointerX) - this.contentX) / (this.tabSlotWidth / 2);
            // The selected tab spans two half-slots, so slots past it are moved back by one. With
            // half-slot 30 and selectedIndex 1, a tap 95 pixels in gives 3, which becomes tab 2. A
            // tap at 65 gives 2, which becomes 1, the selected tab, and is ignored.
            if (hitX > this.selectedIndex) {
                hitX--;
            }
            if ((hitX >= 0) && (hitX < this.tabs.size()) && (hitX != this.selectedIndex)) {
                this.selectTab(hitX);
            }
        }
        if (this.selectedTab.subPanel != null) {
            this.selectedTab.subPanel.handleClick();
        }
        super.handleClick();
    }

    /**
     * Passes the selection to the sub-panel before the base class.
     */
    public final void onSelect(int selectedIndex) {
        if (this.selectedTab.subPanel != null) {
            this.selectedTab.subPanel.onSelect(selectedIndex);
        }
        super.onSelect(selectedIndex);
    }

    /**
     * Mode 0 rebuilds the vertical scroll and jumps to the bottom. Mode 1 recomputes the range
     * after addedLines new lines and chooses where to land from the old position. The space left
     * by the sub-panel's lineCount sets the visible height.
     */
    public final void resetScroll(int addedLines, byte mode) {
        int savedPos;
        int targetPos;
        int availHeight;

        availHeight = this.contentHeight;
        if (this.selectedTab.subPanel != null) {
            availHeight -= this.selectedTab.subPanel.lineCount;
        }
        if (this.selectedTab == null) {
            return;
        }
        if (mode == 1) {
            savedPos = this.tabScrollState.position;
            // 0: stick to the bottom, 1: keep the position, 2: follow the new lines
            if (savedPos != 0 && savedPos != this.tabScrollState.maxPosition) {
                // A position more than one contentHeight above the old bottom is kept. Closer than
                // that, the view follows the new lines. With old maximum 300 and contentHeight
                // 155, position 100 is kept. Position 200 moves to 224 when 2 lines of 12 pixels
                // are added.
                if (savedPos < this.tabScrollState.maxPosition - this.contentHeight) {
                    targetPos = 1;
                } else {
                    targetPos = 2;
                }
            } else {
                targetPos = 0;
            }
            if (this.tabScrollState == null) {
                this.tabScrollState = new ScrollPhysics(this.contentX, this.contentY, this.contentWidth, availHeight, 0, 0, this.selectedTab.messages.size() * Game.lineHeight - availHeight, true);
            } else {
                this.tabScrollState.maxPosition = (this.selectedTab.messages.size() * Game.lineHeight) - availHeight;
                // The range is floored at 0, so a history shorter than the view does not scroll.
                if (this.tabScrollState.maxPosition < 0) {
                    this.tabScrollState.maxPosition = 0;
                }
            }
            if (targetPos == 0) {
                this.tabScrollState.setPosition(this.tabScrollState.maxPosition);
                return;
            }
            if (targetPos == 1) {
                this.tabScrollState.setPosition(savedPos);
                // Setting offset together with position makes the drawn offset match the kept
                // position at once.
                this.tabScrollState.offset = savedPos;
                return;
            }
            this.tabScrollState.setPosition(savedPos + addedLines * Game.lineHeight);
        } else if (mode == 0) {
            // Here the range is messages*lineHeight minus the visible height. Position and offset
            // are both set to it, so the newest lines show immediately.
            this.tabScrollState = new ScrollPhysics(this.contentX, this.contentY, this.contentWidth, availHeight, 0, 0, this.selectedTab.messages.size() * Game.lineHeight - availHeight, true);
            this.tabScrollState.setPosition(this.tabScrollState.maxPosition);
            this.tabScrollState.offset = this.tabScrollState.maxPosition;
        }
    }

    /**
     * When ChatFilterPanel.canSend(2, tabName) holds, the message is posted only if a tab with
     * that name already exists. Otherwise it is posted anyway, which may create the tab. In both
     * paths the given type and notify are not forwarded: type 0 and notify false are passed
     * instead.
     */
    public final void addMessage(String tabName, String message, String metaData, byte type, boolean notify) {
        BasePanel tab;
        int i;

        if (ChatFilterPanel.canSend(2, tabName)) {
            i = 0;
            while (i < this.tabs.size()) {
                tab = (BasePanel) this.tabs.get(i);
                if (tab.name.compareTo(tabName) == 0) {
                    this.addMessageToTab(tabName, message, metaData, (byte) 0, false);
                    return;
                }
                i++;
            }
        } else {
            this.addMessageToTab(tabName, message, metaData, (byte) 0, false);
        }
    }

    public final void addMessageToTab(String tabName, String message, String metaData, byte type, boolean notify) {
        this.addMessageFull(tabName, message, metaData, type, notify, -1);
    }

    /**
     * A null metaData does nothing. Non-empty metaData is also posted through Player2.postMessage,
     * and message plus metaData becomes one line on the tab named tabName. If no tab has that
     * name, a new tab of the given type is appended, even when metaData is empty. notify only
     * moves selectedIndex and does not call selectTab.
     */
    public final void addMessageFull(String tabName, String message, String metaData, byte type, boolean notify, int color) {
        BasePanel newTab;
        BasePanel tab;
        String[] lines;
        String wrapped;
        int overflow;
        int lineIdx;

        if (metaData == null) {
            return;
        }

        if (metaData.length() > 0) {
            // Only the first wrapped line is posted, with "..." appended when the text needed more
            // than one line.
            lines = Assets.font.wrapText(metaData, Icons.maxTextWidth - 50);
            wrapped = lines[0];
            if (lines.length > 1) {
                wrapped = new StringBuffer(String.valueOf(wrapped)).append("...").toString();
            }
            Player2.postMessage(-1, (byte) 2, tabName, wrapped, 0, 0);
        }

        tab = null;
        lineIdx = 0;
        while (lineIdx < this.tabs.size()) {
            tab = (BasePanel) this.tabs.get(lineIdx);
            if (tab.name.compareTo(tabName) == 0) {
                if (notify) {
                    this.selectedIndex = lineIdx;
                }
                if (metaData.length() > 0) {
                    tab.addLine(new StringBuffer(String.valueOf(message)).append(metaData).toString(), tabName, color);
                }
                return;
            }
            lineIdx++;
        }

        newTab = new BasePanel(tabName, type);
        if (metaData.length() > 0) {
            newTab.addLine(new StringBuffer(String.valueOf(message)).append(metaData).toString(), tabName, color);
        }
        this.tabs.add(newTab);
        if (notify) {
            this.selectedIndex = this.tabs.size() - 1;
        }
        if (!Game.pointerSupported) {
            this.leftButton.label = Strings.prefix;
        }

        // calculate overflow for scroll bar
        overflow = ((this.tabs.size() + 1) * this.tabSlotWidth / 2) - this.contentWidth;
        if (overflow > 0) {
            this.tabScrollBar.maxPosition = overflow;
        }
    }

    /**
     * An out-of-range index is stored but leaves selectedTab unchanged.
     */
    public void selectTab(int selectedIndex) {
        ChatTabScreen self;
        int i;
        Player2 player;

        this.selectedIndex = selectedIndex;
        if (this.selectedIndex >= 0 && this.selectedIndex < this.tabs.size()) {
            this.selectedTab = (BasePanel) this.tabs.get(this.selectedIndex);

            if (Game.notifier != null && Game.notifier.items != null) {
                i = 0;
                while (i < Game.notifier.items.size()) {
                    player = (Player2) Game.notifier.items.get(i);
                    // Clears the selected flag on the first notifier entry in state 2 whose name
                    // matches the tab.
                    if (player.name.compareTo(selectedTab.name) == 0 && player.state == 2) {
                        player.selected = false;
                        break;
                    }
                    i++;
                }
            }

            selectedTab.flashing = false;
            // Switching tabs always rebuilds the vertical scroll, pinned at the bottom of the new
            // tab.
            this.resetScroll(0, (byte) 0);
            self = this;
            // With touch controls, focus moves to the tab's sub-panel and rightButton when the tab
            // has a sub-panel, and both are cleared when it has none.
            if (Game.usesTouchControls() && self.selectedTab != null) {
                if (self.selectedTab.subPanel != null) {
                    if (!Game.pointerSupported) {
                        self.subFocus = self.selectedTab.subPanel.focusable;
                    }
                    self.selectedTab.subPanel.setActive(true);
                    self.rightFocus = self.rightButton;
                } else {
                    self.subFocus = null;
                    self.rightFocus = null;
                }
            }

            // Opening the tab named Strings.defaultTabName clears Player.chatLog.
            if (this.selectedTab.name.compareTo(Strings.defaultTabName) == 0) {
                Player.chatLog = "";
            }
        }
    }

    /**
     * Rebuilds the strip's scroll over the strip area, with the same range formula as
     * addMessageFull.
     */
    public final void resetTabScroll() {
        this.tabScrollBar = new ScrollPhysics(this.x, this.y, this.contentWidth, this.margin + (this.padding << 1), 0, 0, (this.tabs.size() + 1) * this.tabSlotWidth / 2 - this.contentWidth, true);
    }
}
