/*
 * Builds and runs a tabbed clan panel. The constructor sizes a window to fit the screen, creates
 * four list panels that share one content area, puts two of them in the tab list and binds their
 * items to the ClanData it is given. Each frame, tick and handleInput or handleClick update the
 * selected channel. draw paints the parent screen behind, then the frame, the tab strip, the
 * selected channel and the widgets. Tab changes from keys or taps all go through selectTab, which
 * swaps selectedChannel, resets the widget list to the shared close widget and calls activate on
 * the new channel.
 */
package game2;

public final class ChatPanel2 extends ChatTabScreen
{
  /**
   * Static, so the most recently built panel replaces it for all, and clears drops it.
   */
  private static Widget tabsWidget;
  private ClanData data;
  private focusCountdown chatLog;
  private ItemPanel2 inputField;
  private ShopPanel emojiPanel;
  private ChatPanel sendButton;
  /**
   * Widgets drawn on top of the panel. rebuildTabs reduces this list to tabsWidget alone.
   */
  private ObjectList widgets = new ObjectList();

  public final void onButton(int buttonId, int extra)
  {
    // 5 is the id the constructor gives the close widget. It calls open() on MainCanvas.player.
    switch (buttonId) {
    case 5:
      MainCanvas.player.open();
      break;
    }
  }

  public final void draw(Painter painter)
  {
    // The parent is drawn first so it stays visible behind this panel.
    if (this.parentScreen != null) this.parentScreen.draw(painter);
    MainCanvas.resetClip(painter);

    ActionPanel.drawFrame(painter, this.left, this.top, this.width, this.height);

    Images.drawPanel(painter, this.contentX - this.padding, this.contentY - this.padding, this.contentWidth + (this.padding << 1) - 1, this.contentHeight + (this.padding << 1), (byte)0, 4);

    // Clips to the tab strip, inset half a tab height on each side, so tab art does not spill past
    // the frame.
    painter.setClip(this.left + this.tabHeight / 2, this.top, this.width - this.tabHeight, this.tabHeight + (this.padding << 1));

    for (int i = 0; i < this.tabs.size(); i++)
    {
      ChatChannel channel = (ChatChannel)this.tabs.get(i);

      int frame = 0;
      if (i == this.selectedIndex) frame = 1;

      // Each tab is made of two 25 pixel wide pieces of tabImage, one at the tab's left edge and
      // one drawn with transform 2 at its right edge. frame picks the idle row (0) or the selected
      // row (1), 19 pixels apart.
      painter.drawRegion(Images.tabImage, 0, frame * 19, 25, 19, 0, this.contentX - this.padding + i * this.tabWidth, this.top + this.tabHeight - 18, 0);

      painter.drawRegion(Images.tabImage, 0, frame * 19, 25, 19, 2, this.contentX - this.padding + i * this.tabWidth + this.tabWidth - 25, this.top + this.tabHeight - 18, 0);

      // Label frames come in pairs per tab: tab i uses (i+1)*2 plus frame, so tab 0 uses 2 or 3
      // and tab 2 uses 6 or 7, while tab 1 uses 8 or 9 instead.
      if (i == 1)
        Images.tabLabels.drawFrame(frame + 8, this.contentX - this.padding + i * this.tabWidth + this.tabWidth / 2, this.top + this.tabHeight / 2 + 3, 0, 3, painter);
      else {
        Images.tabLabels.drawFrame((i + 1 << 1) + frame, this.contentX - this.padding + i * this.tabWidth + this.tabWidth / 2, this.top + this.tabHeight / 2 + 3, 0, 3, painter);
      }

      if (channel.hasNew) painter.drawImage(Icons.newMessage, this.contentX - this.padding + i * this.tabWidth + 5, this.top + 7, 0);
    }
    MainCanvas.resetClip(painter);

    if (this.selectedChannel != null) {
      MainCanvas.resetClip(painter);
      this.selectedChannel.draw(painter);
    }
    // The widgets are hidden while any overlay is open.
    if (!MainCanvas.hasOpenOverlay()) {
      for (int i = 0; i < this.widgets.size(); i++) {
        Widget widget = (Widget)this.widgets.get(i);
        widget.draw(painter, widget.posX, widget.posY);
      }
    }
  }

  public final void tick()
  {
    if (this.parentScreen != null) {
      this.parentScreen.tick();
    }
    if (this.selectedChannel != null) {
      this.selectedChannel.tick();
      // The selected channel's new flag is cleared every tick, so the badge in draw only stays on
      // tabs not being viewed.
      if (this.selectedChannel.hasNew) {
        this.selectedChannel.hasNew = false;
      }
    }

    ActionPanel.iconCache.update();
  }

  public final void handleInput() {
    int previous = this.selectedIndex;
    // Keys 4 and 6 step the selection left and right, stopping at the first and last tab, and the
    // held key is released after it is read.
    if (MainCanvas.keyHeld[4]) {
      MainCanvas.releaseHeldKey(4);
      if (this.selectedIndex > 0) this.selectedIndex -= 1; 
    }
    else if (MainCanvas.keyHeld[6]) {
      MainCanvas.releaseHeldKey(6);
      if (this.selectedIndex < this.tabs.size() - 1) { this.selectedIndex += 1;
      }
    }
    // selectTab runs only when the index changed, so pressing at an end tab does not activate the
    // channel again.
    if (previous != this.selectedIndex) {
      selectTab(this.selectedIndex);
    }
    if (this.selectedChannel != null) this.selectedChannel.handleInput();
    updateSuper();
    updateControls();
  }

  public final void handleClick()
  {
    if (this.widgets != null) {
      for (int i = 0; i < this.widgets.size(); i++) {
        Widget widget = (Widget)this.widgets.get(i);
        widget.updateHover();
      }
    }
    if (this.selectedChannel != null) this.selectedChannel.handleClick();

    // The tap area is a 28 pixel band starting at top + tabHeight - 24, which is the panel top
    // because tabHeight is 24. It spans the full width of the tab strip.
    if ((MainCanvas.tapped) && (MainCanvas.isPointerInside(this.contentX - this.padding, this.top + this.tabHeight - 24, this.contentWidth + (this.padding << 1), 28)))
    {
      // The index is the horizontal offset divided by tabWidth. With tabWidth 48, a tap 100 pixels
      // in gives 2, which is ignored with two tabs, yet the tap is still consumed below.
      int index = (MainCanvas.pointerX - (this.contentX - this.padding)) / this.tabWidth;
      if ((index >= 0) && (index < this.tabs.size())) {
        new StringBuffer("click tab ").append(index).append(" vecTabChat.size() ").append(this.tabs.size()).toString();
        this.selectedIndex = index;
        selectTab(this.selectedIndex);
      }
      MainCanvas.tapped = false;
    }
  }

  public final void selectTab(int index)
  {
    this.selectedIndex = index;
    if ((index >= 0) && (index <= this.tabs.size())) {
      this.selectedChannel = ((ChatChannel)this.tabs.get(index));
      // The widget list is rebuilt before activate runs on the new channel.
      rebuildTabs(null, (byte)-1);
      this.selectedChannel.activate();
    }
  }

  /**
   * Leaves only the shared close widget in the overlay widget list.
   */
  private void rebuildTabs(Widget widget, byte mode) {
    this.widgets.clear();
    this.widgets.add(tabsWidget);
  }

  public ChatPanel2(ClanData data)
  {
    this.data = data;

    // The preferred size is 240 by 220, shrunk to the screen width and to the height below
    // MainCanvas.topMargin with 10 pixels to spare.
    this.width = 240;
    this.height = 220;

    this.selectedIndex = 0;

    if (this.width > Screen.width) this.width = Screen.width;
    if (this.height > Screen.height - MainCanvas.topMargin - 10) { this.height = (Screen.height - MainCanvas.topMargin - 10);
    }
    this.left = (Screen.centerX - this.width / 2);
    // Without pointer support the panel sits half the top margin higher.
    if (MainCanvas.pointerSupported)
      this.top = (Screen.centerY - this.height / 2);
    else {
      this.top = (Screen.centerY - this.height / 2 - MainCanvas.topMargin / 2);
    }
    this.tabHeight = 24;

    // The content is inset by one tab height plus the padding from the left and from the top.
    this.contentX = (this.left + this.tabHeight + this.padding);
    this.contentY = (this.top + this.tabHeight + this.padding);

    this.contentHeight = (this.height - this.tabHeight - this.padding - (this.padding << 1));
    this.contentWidth = (this.width - (this.tabHeight << 1) - (this.padding << 1));

    // tabWidth splits the strip into four slots, and contentWidth is then recomputed so that four
    // tabs fill it exactly. At 240 wide the strip is 240 - 48 = 192, giving tabWidth 48. At 230 it
    // is 182, giving 45 and a strip of 180, which drops the remainder.
    this.tabWidth = ((this.contentWidth + (this.padding << 1)) / 4);

    this.contentWidth = ((this.tabWidth << 2) - (this.padding << 1));
    // visibleSlots is the number of whole lines that fit in the content height, plus two.
    this.visibleSlots = (this.contentHeight / MainCanvas.lineHeight + 2);
    this.chatLog = new focusCountdown(Strings.chatTabTitle, (byte)3);
    this.chatLog.setArea(this.contentX, this.contentY, this.contentWidth, this.contentHeight, this.padding, this.visibleSlots);

    this.inputField = new ItemPanel2(Strings.memberTabTitle, (byte)4);
    this.inputField.setArea(this.contentX, this.contentY, this.contentWidth, this.contentHeight, this.padding, this.visibleSlots);

    // Only two panels become tabs here. chatLog and sendButton are laid out and bound to data but
    // are not added to tabs.
    this.tabs.clear();
    this.tabs.add(this.inputField);

    this.emojiPanel = new ShopPanel(Strings.clanTabTitle, (byte)5, GameScreen.gameData.panelData);
    this.emojiPanel.setArea(this.contentX, this.contentY, this.contentWidth, this.contentHeight, this.padding, this.visibleSlots);

    this.tabs.add(this.emojiPanel);

    this.sendButton = new ChatPanel(Strings.clanTabTitle, (byte)5);
    this.sendButton.setArea(this.contentX, this.contentY, this.contentWidth, this.contentHeight, this.padding, this.visibleSlots);

    this.tabs.size();
    this.tabs.size();
    this.selectedIndex = 0;

    // With a pointer, the close widget sits 13 pixels in from the top-right corner. Otherwise it
    // becomes the center softkey.
    tabsWidget = new Widget(Strings.closeLabel, 5, this);

    if (MainCanvas.pointerSupported)
      tabsWidget.place(this.left + this.width - 13, this.top + 13, ActionPanel.fontLarge, "");
    else
      centerSoftkey = (tabsWidget = Images.toSoftkey(tabsWidget, 2));
    rebuildTabs(null, (byte)-1);

    // Without ClanData the panels keep whatever items they already had.
    if (this.data != null) {
      this.inputField.items = this.data.members;
      this.emojiPanel.clan = this.data;
      this.chatLog.items = this.data.chatClanMembers;
      this.sendButton.items = this.data.achievements;
    }
    closeButton = tabsWidget;

    Audio.getInstance().request((byte)2);
    Audio.getInstance().request((byte)3);
  }

  static
  {
    // Registers id 104. clears drops the shared close widget.
    Static.regClass(104);
    cinitclone();
  }

  public static void cinitclone()
  {
  }

  public static void clears()
  {
    tabsWidget = null;
  }
}
