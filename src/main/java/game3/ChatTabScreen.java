/*
 * A chat window drawn over its parent screen, with a strip of tabs (one per conversation name)
 * above a scrolling list of message lines for the selected tab. Messages come in through
 * addMessage, addMessageNow and appendMessage, which find a tab by name or create one at the end
 * of tabs. selectTab makes a tab current and rebuilds the vertical scroller through
 * updateScrollRange. openFrom reselects the stored tabIndex, so a tab picked by appendMessage
 * becomes current when the screen opens. Keys and pointer switch tabs and scroll, and paint lays
 * the strip out with the selected tab drawn double width.
 */
package game3;

public class ChatTabScreen extends Camera2
{
    public int top;
    public int left;
    public int width;
    public int height;
    public int padding;
    public int contentX;
    public int contentY;
    public int contentWidth;
    public int contentHeight;
    public int tabWidth;
    /**
     * First and last message indexes drawn in the last paint; paint recomputes both from the
     * content scroll position.
     */
    private int scrollOffset;
    private int lastVisible;
    public int headerSize;
    /**
     * Lines that fit in the content area plus two, so partly visible lines at either edge are
     * still drawn.
     */
    public int visibleCount;
    public ChatTab currentTab;
    public int tabIndex;
    /**
     * ChatTab objects in strip order; tab 0 cannot be closed with the close-tab action.
     */
    public ObjectList tabs;
    private Button closeButton;
    private Button historyButton;
    private Button optionsButton;
    /**
     * Vertical pixel offset of the message lines, rebuilt by updateScrollRange; tabScroll is the
     * horizontal offset of the tab strip.
     */
    private Scroller contentScroll;
    private Scroller tabScroll;
    
    public ChatTabScreen() {
        this.width = 225;
        this.height = 194;
        this.padding = 5;
        this.tabIndex = 0;
        this.tabs = new ObjectList("ChatTabScreen.vecTabChat");
        // Keep the window inside the screen, leaving room for the command bar and a 10 pixel
        // margin below.
        if (this.width > ScreenInfo.width) {
            this.width = ScreenInfo.width;
        }
        if (this.height > ScreenInfo.height - GameCanvas.commandBarHeight - 10) {
            this.height = ScreenInfo.height - GameCanvas.commandBarHeight - 10;
        }
        this.left = ScreenInfo.centerX - this.width / 2;
        if (GameCanvas.touchMode) {
            this.top = ScreenInfo.centerY - this.height / 2;
        }
        else {
            // Without touch, the command bar takes space at the bottom, so the window is raised by
            // half its height.
            this.top = ScreenInfo.centerY - this.height / 2 - GameCanvas.commandBarHeight / 2;
        }
        this.headerSize = 24;
        this.contentX = this.left + this.headerSize + this.padding;
        this.contentY = this.top + this.headerSize + this.padding;
        // With the default sizes this is 194 - 24 - 5 - 10 = 155 pixels, and contentWidth is 225 -
        // 48 - 10 = 167.
        this.contentHeight = this.height - this.headerSize - this.padding - (this.padding << 1);
        this.contentWidth = this.width - (this.headerSize << 1) - (this.padding << 1);
        this.visibleCount = this.contentHeight / GameCanvas.lineHeight + 2;
        this.contentScroll = new Scroller();
        this.tabScroll = new Scroller();
        this.tabWidth = 60;
        this.closeButton = new Button(Texts.close, 0, this);
        if (GameCanvas.touchMode) {
            this.closeButton.setLabelAt(this.left + this.width - this.headerSize / 2, this.top + (this.headerSize / 10 + this.padding / 2) + (this.headerSize / 5 << 1), Skin.closeIcon, "");
        }
        else {
            this.closeButton = UiUtil.asSoftKey(this.closeButton, 1);
        }
        // The close button also answers the center and fire keys.
        this.centerCommand = this.closeButton;
        this.fireCommand = this.centerCommand;
        this.historyButton = new Button(String.valueOf(Texts.close) + " " + Texts.all, 1, this);
        new Button(String.valueOf(Texts.close) + " " + Texts.tab, 2, this);
        this.optionsButton = new Button(Texts.options, 3, this);
    }
    
    public final void resetState() {
        GameCanvas.focusMode = 2;
    }
    
    @Override
    public final void openFrom(final Camera2 previous) {
        // trim long histories down to the latest 30 lines
        for (int i = 0; i < this.tabs.size(); ++i) {
            final ChatTab tab;
            // Tabs of type 3 and 5 are never trimmed; others are cut only past 40 lines, so a
            // 45-line tab loses its 15 oldest lines, and a 40-line tab is left alone.
            if ((tab = (ChatTab)this.tabs.get(i)).type != 3 && tab.type != 5 && tab.lines.size() > 40) {
                for (int excess = tab.lines.size() - 30, j = 0; j < excess; ++j) {
                    tab.lines.removeAt(0);
                }
            }
        }
        this.selectTab(this.tabIndex);
        super.openFrom(previous);
    }
    
    @Override
    public void handleAction(final int action, final int arg) {
        switch (action) {
            case 0: {
                this.historyButton.activate();
                break;
            }
            case 1: {
                // Return to the screen this one was opened from, or to the game screen if there is
                // none.
                if (this.parent != null) {
                    this.parent.openFrom(this.parent.parent);
                    break;
                }
                GameCanvas.gameScreen.show();
                break;
            }
            case 2: {
                // Closing tab 0 acts like the close-all button instead of removing the tab.
                if (this.tabIndex == 0) {
                    this.historyButton.activate();
                    break;
                }
                if (this.tabIndex >= 0 && this.tabIndex < this.tabs.size()) {
                    this.tabs.removeAt(this.tabIndex);
                }
                this.tabIndex = UiUtil.clampIndex(this.tabIndex, this.tabs.size() - 1, false);
                this.selectTab(this.tabIndex);
                if (this.tabs.size() == 1 && !GameCanvas.touchMode) {
                    this.closeButton.label = Texts.close;
                    break;
                }
                break;
            }
            case 3: {
                if (this.currentTab != null && this.currentTab.input != null) {
                    // Hands the saved chat draft to the current tab's command handler, only for
                    // tabs that have an input box.
                    this.currentTab.handleCommand(Session.current.chatDraft);
                    break;
                }
                break;
            }
        }
    }
    
    @Override
    public void paint(final GameGraphics g) {
        // The parent is painted first so the chat window shows as an overlay on it.
        if (this.parent != null) {
            this.parent.paint(g);
        }
        GameCanvas.resetClip(g);
        Skin.paintFrame(g, this.left, this.top, this.width, this.height);
        UiUtil.fillBox(g, this.contentX - this.padding, this.contentY - this.padding, this.contentWidth + (this.padding << 1), this.contentHeight + (this.padding << 1), (byte)0, 4);
        // Clip to the header strip and shift it left by the tab scroll so tabs past the edge can
        // be scrolled into view.
        g.setClip(this.left + this.headerSize / 2, this.top, this.width - this.headerSize, this.headerSize + (this.padding << 1));
        g.translate(-this.tabScroll.position, 0);
        int x = this.contentX;
        // Tabs before the selected one are drawn half width, packed left to right from contentX.
        for (int i = 0; i < this.tabIndex && i < this.tabs.size(); ++i) {
            final ChatTab chatTab = (ChatTab)this.tabs.get(i);
            int frame = 2;
            // Unread tabs switch to frame 1 for 4 of every 8 ticks, which makes them blink.
            if (chatTab.unread && (chatTab.blinkTick + GameCanvas.tick) % 8 < 4) {
                frame = 1;
            }
            UiUtil.fillBox(g, x, this.top + (this.headerSize / 10 + this.padding / 2), this.tabWidth / 2, this.headerSize / 5 << 2, (byte)1, frame);
            Fonts.normal.drawString(g, chatTab.shortName, x + 2, this.top + this.headerSize / 10 + this.padding / 2 + 2, 0);
            x += this.tabWidth / 2;
        }
        // Tabs after the selected one are drawn from last to first and shifted one half width
        // right, because the selected tab is full width; with tabWidth 60 and tabIndex 2, tab 3
        // starts at contentX + 30 + 90 = contentX + 120, where the selected tab ends.
        for (int j = this.tabs.size() - 1; j > this.tabIndex && j < this.tabs.size() && j >= 0; --j) {
            final ChatTab chatTab2 = (ChatTab)this.tabs.get(j);
            int frame = 2;
            if (chatTab2.unread && (chatTab2.blinkTick + GameCanvas.tick) % 8 < 4) {
                frame = 1;
            }
            UiUtil.fillBox(g, this.contentX + this.tabWidth / 2 + j * (this.tabWidth / 2), this.top + this.headerSize / 10 + this.padding / 2, this.tabWidth / 2 + 1, this.headerSize / 5 << 2, (byte)1, frame);
            Fonts.normal.drawString(g, chatTab2.shortName, this.contentX + this.tabWidth / 2 + j * (this.tabWidth / 2) + 4, this.top + this.headerSize / 10 + this.padding / 2 + 2, 0);
        }
        if (this.currentTab != null) {
            // The selected tab is drawn last, full width, so it lies over its neighbours.
            UiUtil.fillBox(g, this.contentX + this.tabWidth / 2 * this.tabIndex, this.top + this.headerSize / 10 + this.padding / 2, this.tabWidth, this.headerSize / 5 << 2, (byte)1, 4);
            int iconOffset = 0;
            if (this.tabIndex == 0 && !GameCanvas.isSimpleMode()) {
                iconOffset = 9;
                int level = GameCanvas.statusLevel;
                // Levels of 3 and above are drawn one frame higher, so frame 3 is used only when
                // statusMode is not 0.
                if (GameCanvas.statusLevel >= 3) {
                    level = GameCanvas.statusLevel + 1;
                }
                Animation.statusIcons.drawFrame((GameCanvas.statusMode == 0) ? level : 3, this.contentX + this.tabWidth / 2 * this.tabIndex + 9, this.top + this.headerSize / 10 + this.padding / 2 + 2 + 5, 0, 3, g);
            }
            Fonts.bold.drawString(g, this.currentTab.title, this.contentX + this.tabWidth / 2 * this.tabIndex + this.tabWidth / 2 + iconOffset, this.top + this.headerSize / 10 + this.padding / 2 + 2, 2);
            GameCanvas.resetClip(g);
            if (this.currentTab.input != null) {
                this.currentTab.input.paint(g);
            }
            // The clip stops above the input box, or reaches one padding lower when the tab has no
            // input.
            g.setClip(this.contentX - this.padding, this.contentY - this.padding, this.contentWidth + (this.padding << 1), this.contentHeight - ((this.currentTab.input != null) ? this.currentTab.input.height : (-this.padding)) + 2);
            g.translate(0, -this.contentScroll.position);
            this.scrollOffset = this.contentScroll.position / GameCanvas.lineHeight - 2;
            if (this.scrollOffset < 0) {
                this.scrollOffset = 0;
            }
            this.lastVisible = this.scrollOffset + this.visibleCount;
            for (int k = this.scrollOffset; k <= this.lastVisible; ++k) {
                if (k < this.currentTab.lines.size() && k >= 0) {
                    final MessageLine line;
                    UiUtil.fontFor((line = (MessageLine)this.currentTab.lines.get(k)).fontIndex).drawString(g, line.text, this.contentX, this.contentY + k * GameCanvas.lineHeight, 0);
                }
            }
        }
        super.paint(g);
        // The scroll bar is drawn only when the lines are taller than the view.
        if (this.currentTab != null && this.contentScroll.max > 0) {
            this.currentTab.scrollBar.paint(g);
        }
    }
    
    @Override
    public void update() {
        // The parent keeps running underneath while the chat window is open.
        if (this.parent != null) {
            this.parent.update();
        }
        this.tabScroll.applyMomentum();
        this.contentScroll.applyMomentum();
        if (this.currentTab != null) {
            this.currentTab.scrollBar.setScroll(this.contentScroll.position, this.contentScroll.max);
        }
        // currentTab is checked here as on the line above.
        if (this.currentTab != null && this.currentTab.input != null) {
            this.currentTab.input.update();
        }
        super.update();
    }
    
    @Override
    public void handleInput() {
        // Kept so a tab change by key can be detected after the key checks.
        final int tabIndex = this.tabIndex;
        // The checks are chained, so only one of these keys is handled per call, and each is
        // released so holding it does not repeat.
        if (GameCanvas.keyHeld[4]) {
            GameCanvas.releaseKey(4);
            if (this.tabIndex > 0) {
                --this.tabIndex;
            }
        }
        else if (GameCanvas.keyHeld[6]) {
            GameCanvas.releaseKey(6);
            if (this.tabIndex < this.tabs.size() - 1) {
                ++this.tabIndex;
            }
        }
        else if (GameCanvas.keyHeld[2]) {
            GameCanvas.releaseKey(2);
            // Up and down move the target scroll value by one line, kept within 0 and max.
            this.contentScroll.value -= GameCanvas.lineHeight;
            if (this.contentScroll.value < 0) {
                this.contentScroll.value = 0;
            }
        }
        else if (GameCanvas.keyHeld[8]) {
            GameCanvas.releaseKey(8);
            this.contentScroll.value += GameCanvas.lineHeight;
            if (this.contentScroll.value > this.contentScroll.max) {
                this.contentScroll.value = this.contentScroll.max;
            }
        }
        if (tabIndex != this.tabIndex) {
            this.selectTab(this.tabIndex);
            // Scroll the strip so the selected tab, at contentX + tabIndex * tabWidth / 2, has its
            // center near the middle of the window.
            this.tabScroll.setValue(this.contentX + this.tabIndex * this.tabWidth / 2 + this.tabWidth / 2 - this.width / 2);
        }
        super.handleInput();
        this.processInput();
    }
    
    public final void handleBaseInput() {
        super.handleInput();
    }
    
    @Override
    public void reset() {
        this.tabScroll.trackX();
        this.contentScroll.trackY();
        // A pointer in the header strip picks a tab from its x position in the scrolled strip.
        if (GameCanvas.isPointerIn(this.left + this.headerSize / 2, this.top, this.width - this.headerSize, this.headerSize + (this.padding << 1))) {
            int tabIndex;
            // the selected tab is drawn double width, so later tabs shift by one
            if ((tabIndex = (this.tabScroll.position + GameCanvas.pointerX - this.contentX) / (this.tabWidth / 2)) > this.tabIndex) {
                --tabIndex;
            }
            // Out-of-range hits and hits on the selected tab are ignored.
            if (tabIndex >= 0 && tabIndex < this.tabs.size() && tabIndex != this.tabIndex) {
                this.selectTab(tabIndex);
            }
        }
        if (this.currentTab != null && this.currentTab.input != null) {
            this.currentTab.input.reset();
        }
        super.reset();
    }
    
    @Override
    public final void onTab(final int key) {
        if (this.currentTab.input != null) {
            this.currentTab.input.onTab(key);
        }
        super.onTab(key);
    }
    
    /**
     * Recomputes the content scroller for currentTab. Mode 0 rebuilds it and jumps to the end;
     * mode 1 keeps the scroller and places it according to where the reader was, with n as the
     * number of lines just added.
     */
    public final void updateScrollRange(final int n, final byte mode) {
        int viewHeight = this.contentHeight;
        if (this.currentTab.input != null) {
            viewHeight -= this.currentTab.input.height;
        }
        if (this.currentTab != null) {
            if (mode == 1) {
                // 0: stick to the end, 1: keep the current position, 2: follow by the added lines
                int keep = 0;
                final int previous;
                final int value = previous = this.contentScroll.value;
                // A view at 0 or at max goes to the end; a view more than one content height above
                // the end stays put; anything closer follows the new lines.
                if (value != 0 && previous != this.contentScroll.max) {
                    if (previous < this.contentScroll.max - this.contentHeight) {
                        keep = 1;
                    }
                    else {
                        keep = 2;
                    }
                }
                if (this.contentScroll == null) {
                    this.contentScroll = new Scroller(this.contentX, this.contentY, this.contentWidth, viewHeight, 0, 0, this.currentTab.lines.size() * GameCanvas.lineHeight - viewHeight, true);
                }
                else {
                    // The range is the height of all lines minus the view; 20 lines of 12 pixels
                    // with a 131 pixel view give max 109, and fewer lines give 0.
                    this.contentScroll.max = this.currentTab.lines.size() * GameCanvas.lineHeight - viewHeight;
                    if (this.contentScroll.max < 0) {
                        this.contentScroll.max = 0;
                    }
                }
                if (keep == 0) {
                    this.contentScroll.setValue(this.contentScroll.max);
                }
                else if (keep == 1) {
                    // Setting position as well as the target stops the view from moving at all.
                    this.contentScroll.setValue(previous);
                    this.contentScroll.position = previous;
                }
                else {
                    this.contentScroll.setValue(previous + n * GameCanvas.lineHeight);
                }
            }
            else if (mode == 0) {
                // Mode 0 builds a new scroller and sets both target and position to the end, so
                // the last line shows at once without a scroll animation.
                this.contentScroll = new Scroller(this.contentX, this.contentY, this.contentWidth, viewHeight, 0, 0, this.currentTab.lines.size() * GameCanvas.lineHeight - viewHeight, true);
                this.contentScroll.setValue(this.contentScroll.max);
                this.contentScroll.position = this.contentScroll.max;
            }
        }
    }
    
    /**
     * When preference 2 is set for this name, the message is added only if a tab with that name
     * already exists; otherwise a tab is made as needed. Either way it passes type 0 and no
     * selection on to addMessageNow.
     */
    public final void addMessage(final String name, final String prefix, final String text, final byte type, final boolean select) {
        if (Preferences.isSet(2, name)) {
            for (int i = 0; i < this.tabs.size(); ++i) {
                final ChatTab chatTab;
                if ((chatTab = (ChatTab)this.tabs.get(i)).name.compareTo(name) == 0) {
                    this.addMessageNow(name, prefix, text, (byte)0, false);
                    break;
                }
            }
        }
        else {
            this.addMessageNow(name, prefix, text, (byte)0, false);
        }
    }
    
    public final void addMessageNow(final String name, final String prefix, final String text, final byte type, final boolean select) {
        this.appendMessage(name, prefix, text, type, select, -1);
    }
    
    /**
     * A null text does nothing. An empty text posts no notification and adds no line, but still
     * creates the tab and can select it. tag is passed on to ChatTab.addLine.
     */
    public final void appendMessage(final String name, final String prefix, String string, final byte type, final boolean select, final int tag) {
        if (string == null) {
            return;
        }
        if (string.length() > 0) {
            // The notification shows only the first line of the text wrapped to the viewport width
            // minus 50, with dots added when the text wraps further.
            final String[] array = Fonts.normal.splitLines(string, Viewport.width - 50);
            String preview = array[0];
            if (array.length > 1) {
                preview = preview + "..." + "";
            }
            Item3.post(-1, (byte)2, name, preview, 0, 0);
        }
        // Names are matched exactly; the first tab with the name takes the line.
        for (int i = 0; i < this.tabs.size(); ++i) {
            final ChatTab chatTab;
            if ((chatTab = (ChatTab)this.tabs.get(i)).name.compareTo(name) == 0) {
                if (select) {
                    this.tabIndex = i;
                }
                if (string.length() > 0) {
                    chatTab.addLine(prefix + string, name, tag);
                }
                return;
            }
        }
        // A new tab is appended at the end, keeping the indexes of all existing tabs.
        final ChatTab chatTab2 = new ChatTab(name, type);
        if (string.length() > 0) {
            chatTab2.addLine(prefix + string, name, tag);
        }
        this.tabs.add(chatTab2);
        if (select) {
            this.tabIndex = this.tabs.size() - 1;
        }
        if (!GameCanvas.touchMode) {
            this.closeButton.label = Texts.close;
        }
        final int overflow;
        // The strip needs (tabs + 1) half widths because the selected tab is double width; with 5
        // tabs, tabWidth 60 and contentWidth 167 this is 180 - 167 = 13 pixels of scroll.
        if ((overflow = (this.tabs.size() + 1) * this.tabWidth / 2 - this.contentWidth) > 0) {
            this.tabScroll.max = overflow;
        }
    }
    
    /**
     * tabIndex is stored even when out of range, but currentTab and the rest change only for a
     * valid index.
     */
    public void selectTab(final int tabIndex) {
        this.tabIndex = tabIndex;
        if (this.tabIndex >= 0 && this.tabIndex < this.tabs.size()) {
            this.currentTab = (ChatTab)this.tabs.get(this.tabIndex);
            if (GameCanvas.hud != null && GameCanvas.hud.notifications != null) {
                for (int i = 0; i < GameCanvas.hud.notifications.size(); ++i) {
                    final Item3 item3;
                    // Only the first notification of kind 2 from this tab's name is switched off.
                    if ((item3 = (Item3)GameCanvas.hud.notifications.get(i)).sender.compareTo(this.currentTab.name) == 0 && item3.kind == 2) {
                        item3.active = false;
                        break;
                    }
                }
            }
            this.currentTab.unread = false;
            // Opening a tab always shows its newest lines.
            this.updateScrollRange(0, (byte)0);
            if (GameCanvas.usesSoftKeys() && this.currentTab != null) {
                if (this.currentTab.input != null) {
                    if (!GameCanvas.touchMode) {
                        this.leftCommand = this.currentTab.input.command;
                    }
                    this.currentTab.input.setFocused(true);
                    this.rightCommand = this.optionsButton;
                }
                else {
                    this.leftCommand = null;
                    this.rightCommand = null;
                }
            }
            // Opening the system tab clears the shared chat log text.
            if (this.currentTab.name.compareTo(Texts.systemTab) == 0) {
                ChatState.chatLog = "";
            }
        }
    }
    
    /**
     * Rebuilds the tab scroller with the same range formula as appendMessage, for the current tab
     * count.
     */
    public final void initTabScroll() {
        this.tabScroll = new Scroller(this.left, this.top, this.contentWidth, this.headerSize + (this.padding << 1), 0, 0, (this.tabs.size() + 1) * this.tabWidth / 2 - this.contentWidth, true);
    }
}
