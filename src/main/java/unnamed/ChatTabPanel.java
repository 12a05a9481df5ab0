/*
 * Shows chat tabs in a centered framed panel: a row of tab headers, the selected tab's message
 * lines in a scrollable content area, and that tab's optional sub panel. Incoming text goes
 * through appendMessage and addMessage, which find or create a ChatTab by exact channel name and
 * post a one-line preview as a ChatMessage. selectTab makes a tab current, clears its blink and
 * its preview, and rebuilds the message scroller through updateScroll. Two SmoothScrollers hold
 * the tab-row and message offsets: tick steps them, and handleInput, handleClick and paint read or
 * set them. tick, handleClick, onKey and updateScroll read selectedTab directly, so selectTab must
 * have chosen a tab before they run.
 */
package unnamed;

public class ChatTabPanel extends Screen2 {
   public int left;
   public int top;
   /**
    * Default panel size; the constructor shrinks both values to fit the screen before any layout
    * is derived from them.
    */
   public int width = 225;
   public int height = 194;
   public int padding = 5;
   public int contentX;
   public int contentY;
   public int contentWidth;
   public int contentHeight;
   /**
    * Height of the header strip. It is also used as the content area's left inset, and twice over
    * as its total horizontal inset.
    */
   public int tabHeight;
   /**
    * Number of message rows paint walks each frame; the two extra rows cover lines that are only
    * partly visible at the top and bottom.
    */
   public int visibleRows;
   /**
    * Unselected tabs take half this width and the selected tab takes all of it, so every tab
    * position is a multiple of tabWidth / 2.
    */
   public int tabWidth;
   public ObjectList tabs = new ObjectList("ChatTabScreen.vecTabChat");
   public ChatTab selectedTab;
   public int selectedIndex = 0;
   private SmoothScroller messageScroll;
   private SmoothScroller tabScroll;
   private Widget firstButton;
   private Widget clearButton;
   private Widget helpButton;
   /**
    * Recomputed on every paint from the message scroller's displayed offset.
    */
   private int firstVisibleRow;
   private int lastVisibleRow;

   public ChatTabPanel() {
      // The height keeps 10 px clear above the bottom margin as well as the margin itself.
      if (this.width > ScreenSize.maxWidth) {
         this.width = ScreenSize.maxWidth;
      }

      if (this.height > ScreenSize.maxHeight - canvas.bottomMargin - 10) {
         this.height = ScreenSize.maxHeight - canvas.bottomMargin - 10;
      }

      this.left = ScreenSize.centerX - this.width / 2;
      // Without a pointer the panel is moved up by half the bottom margin.
      if (canvas.hasPointer) {
         this.top = ScreenSize.centerY - this.height / 2;
      } else {
         this.top = ScreenSize.centerY - this.height / 2 - canvas.bottomMargin / 2;
      }

      this.tabHeight = 24;
      // With the default 225x194 size: contentWidth = 225 - 48 - 10 = 167 and contentHeight = 194
      // - 24 - 5 - 10 = 155, so visibleRows = 155 / lineHeight + 2.
      this.contentX = this.left + this.tabHeight + this.padding;
      this.contentY = this.top + this.tabHeight + this.padding;
      this.contentHeight = this.height - this.tabHeight - this.padding - (this.padding << 1);
      this.contentWidth = this.width - (this.tabHeight << 1) - (this.padding << 1);
      this.visibleRows = this.contentHeight / canvas.lineHeight + 2;
      this.messageScroll = new SmoothScroller();
      this.tabScroll = new SmoothScroller();
      this.tabWidth = 60;
      // Command ids are 0 for this button, 1 for clearButton, 2 for the unnamed widget and 3 for
      // helpButton, and handleCommand dispatches on them.
      this.firstButton = new Widget(Strings.back, 0, this);
      if (canvas.hasPointer) {
         this.firstButton
            .setBounds(this.left + this.width - this.tabHeight / 2, this.top + this.tabHeight / 10 + this.padding / 2 + (this.tabHeight / 5 << 1), CombatPanel.mainRenderer, "");
      } else {
         // On keypad devices the widget returned by styleButton replaces the one just built.
         this.firstButton = PacketHandlerBase.styleButton(this.firstButton, 1);
      }

      this.focusButton = this.firstButton;
      this.activeButton = this.focusButton;
      this.clearButton = new Widget(new StringBuffer(String.valueOf(Strings.back)).append(" ").append(Strings.tabName).toString(), 1, this);
      // Kept in no field; its command id 2 closes the selected tab in handleCommand.
      new Widget(new StringBuffer(String.valueOf(Strings.back)).append(" ").append(Strings.tabName2).toString(), 2, this);
      this.helpButton = new Widget(Strings.done, 3, this);
   }

   public final void resetMode() {
      canvas.scrollY = 2;
   }

   public final void openFrom(Screen2 previous) {
      // Ordinary tabs past 40 messages are cut back to their last 30
      for(int i = 0; i < this.tabs.size(); ++i) {
         ChatTab tab;
         if ((tab = (ChatTab)this.tabs.get(i)).tabType != 3 && tab.tabType != 5 && tab.messages.size() > 40) {
            // Example: a tab with 45 messages gives excess 15, and removing index 0 fifteen times
            // drops the oldest entries and keeps the newest 30.
            int excess = tab.messages.size() - 30;

            for(int j = 0; j < excess; ++j) {
               tab.messages.remove(0);
            }
         }
      }

      // Reselecting after the trim rebuilds the message scroller in mode 0, so its maximum offset
      // matches the shortened list.
      this.selectTab(this.selectedIndex);
      super.openFrom(previous);
   }

   public void handleCommand(int command, int arg) {
      switch(command) {
         case 0:
            // Command 0 only forwards to clearButton, whose command 1 is the back action below.
            this.clearButton.activate();
            break;
         case 1:
            // Back reopens the parent screen with that screen's own parent; with no parent the
            // player data screen is opened.
            if (this.parentScreen != null) {
               this.parentScreen.openFrom(this.parentScreen.parentScreen);
               return;
            }

            canvas.playerData.open();
            break;
         case 2:
            // The first tab cannot be closed; closing it acts as back instead.
            if (this.selectedIndex == 0) {
               this.clearButton.activate();
               return;
            }

            if (this.selectedIndex >= 0 && this.selectedIndex < this.tabs.size()) {
               this.tabs.remove(this.selectedIndex);
            }

            // After the removal the index is passed through clamp against the new last index and
            // the result is reselected.
            this.selectedIndex = PacketHandlerBase.clamp(this.selectedIndex, this.tabs.size() - 1, false);
            this.selectTab(this.selectedIndex);
            if (this.tabs.size() == 1 && !canvas.hasPointer) {
               this.firstButton.label = Strings.back;
            }
            break;
         case 3:
            // Command 3 only acts when the selected tab has a sub panel, and submits it with the
            // game's chat context.
            if (this.selectedTab != null && this.selectedTab.subPanel != null) {
               this.selectedTab.submit(GameMain.gameState.chatContext);
            }
      }
   }

   public void paint(Graphics2 graphics) {
      if (this.parentScreen != null) {
         // The parent is painted first so this panel is drawn over it.
         this.parentScreen.paint(graphics);
      }

      canvas.resetClip(graphics);
      CombatPanel.drawFrame(graphics, this.left, this.top, this.width, this.height);
      PacketHandlerBase.drawRect(
         graphics, this.contentX - this.padding, this.contentY - this.padding, this.contentWidth + (this.padding << 1), this.contentHeight + (this.padding << 1), (byte)0, 4
      );
      // Tab headers are clipped to the header strip and shifted left by the tab scroller's
      // displayed offset.
      graphics.setClip(this.left + this.tabHeight / 2, this.top, this.width - this.tabHeight, this.tabHeight + (this.padding << 1));
      graphics.translate(-this.tabScroll.displayed, 0);
      int tabX = this.contentX;

      ChatTab tab;
      int textOffset;
      int i;
      // Tabs before the selected one are laid left to right in half-width slots from contentX.
      for(i = 0; i < this.selectedIndex && i < this.tabs.size(); ++i) {
         int style = 2;
         tab = (ChatTab)this.tabs.get(i);
         // A blinking tab switches to style 1 for four frames out of every eight; blinkOffset
         // shifts the phase per tab.
         if (tab.blinking && (tab.blinkOffset + canvas.frameCounter) % 8 < 4) {
            style = 1;
         }

         PacketHandlerBase.drawRect(
            graphics, tabX, this.top + this.tabHeight / 10 + this.padding / 2, this.tabWidth / 2, this.tabHeight / 5 << 2, (byte)1, style
         );
         Fonts.smallFont.drawText(graphics, tab.label, tabX + 2, this.top + this.tabHeight / 10 + this.padding / 2 + 2, 0);
         tabX += this.tabWidth / 2;
      }

      // Tabs after the selected one sit one slot further right because the selected tab fills two
      // slots. Example with tabWidth 60 and selectedIndex 1: tab 0 is at contentX, the selected
      // tab at contentX + 30 with width 60, and tab 2 at contentX + 30 + 2 * 30 = contentX + 90.
      for(i = this.tabs.size() - 1; i > this.selectedIndex && i < this.tabs.size() && i >= 0; --i) {
         int style = 2;
         tab = (ChatTab)this.tabs.get(i);
         if (tab.blinking && (tab.blinkOffset + canvas.frameCounter) % 8 < 4) {
            style = 1;
         }

         PacketHandlerBase.drawRect(
            graphics,
            this.contentX + this.tabWidth / 2 + i * (this.tabWidth / 2),
            this.top + this.tabHeight / 10 + this.padding / 2,
            this.tabWidth / 2 + 1,
            this.tabHeight / 5 << 2,
            (byte)1,
            style
         );
         Fonts.smallFont
            .drawText(
               graphics,
               tab.label,
               this.contentX + this.tabWidth / 2 + i * (this.tabWidth / 2) + 4,
               this.top + this.tabHeight / 10 + this.padding / 2 + 2,
               0
            );
      }

      if (this.selectedTab != null) {
         // The selected tab is drawn last, full width, over its neighbours.
         PacketHandlerBase.drawRect(
            graphics,
            this.contentX + this.tabWidth / 2 * this.selectedIndex,
            this.top + this.tabHeight / 10 + this.padding / 2,
            this.tabWidth,
            this.tabHeight / 5 << 2,
            (byte)1,
            4
         );
         textOffset = 0;
         // On the first tab, unless isDisabledFlagO is set, an avatar frame is drawn and the title
         // moves 9 px right.
         if (this.selectedIndex == 0 && !canvas.isDisabledFlagO()) {
            textOffset = 9;
            int frame = canvas.avatarIndex;
            // In server mode 0 frame 3 is skipped: avatar indices 0 to 2 use frames 0 to 2 and
            // index 3 and above use the next frame. Other modes always use frame 3.
            if (canvas.avatarIndex >= 3) {
               frame = canvas.avatarIndex + 1;
            }

            Cursor.sprites
               .drawFrame(
                  canvas.serverMode == 0 ? frame : 3,
                  this.contentX + this.tabWidth / 2 * this.selectedIndex + 9,
                  this.top + this.tabHeight / 10 + this.padding / 2 + 2 + 5,
                  0,
                  3,
                  graphics
               );
         }

         Fonts.titleFont
            .drawText(
               graphics,
               this.selectedTab.title,
               this.contentX + this.tabWidth / 2 * this.selectedIndex + this.tabWidth / 2 + textOffset,
               this.top + this.tabHeight / 10 + this.padding / 2 + 2,
               2
            );
         // The clip is reset so the sub panel can paint outside the header strip.
         canvas.resetClip(graphics);
         if (this.selectedTab.subPanel != null) {
            this.selectedTab.subPanel.paint(graphics);
         }

         // The message clip loses the sub panel's height when there is one, and gains a padding
         // when there is none.
         graphics.setClip(
            this.contentX - this.padding,
            this.contentY - this.padding,
            this.contentWidth + (this.padding << 1),
            this.contentHeight - (this.selectedTab.subPanel != null ? this.selectedTab.subPanel.height : -this.padding) + 2
         );
         graphics.translate(0, -this.messageScroll.displayed);
         // Painting starts two rows above the first row in view, floored at 0. Example: displayed
         // 100 with lineHeight 12 gives 100 / 12 - 2 = 6, so rows 6 to 6 + visibleRows are walked.
         this.firstVisibleRow = this.messageScroll.displayed / canvas.lineHeight - 2;
         if (this.firstVisibleRow < 0) {
            this.firstVisibleRow = 0;
         }

         this.lastVisibleRow = this.firstVisibleRow + this.visibleRows;

         for(int row = this.firstVisibleRow; row <= this.lastVisibleRow; ++row) {
            // Row numbers past the end of the message list are skipped.
            if (row < this.selectedTab.messages.size() && row >= 0) {
               MailEntry entry = (MailEntry)this.selectedTab.messages.get(row);
               PacketHandlerBase.getFont(entry.kind)
                  .drawText(graphics, entry.title, this.contentX, this.contentY + row * canvas.lineHeight, 0);
            }
         }
      }

      super.paint(graphics);
      // The tab's scroll view is drawn only when the messages are taller than the view.
      if (this.selectedTab != null && this.messageScroll.maxOffset > 0) {
         this.selectedTab.scrollView.paint(graphics);
      }
   }

   public void tick() {
      if (this.parentScreen != null) {
         // The parent keeps ticking while this panel is on top of it.
         this.parentScreen.tick();
      }

      // Both scrollers advance once per tick, then the tab's scroll view receives the message
      // scroller's displayed and maximum offsets.
      this.tabScroll.step();
      this.messageScroll.step();
      if (this.selectedTab != null) {
         this.selectedTab.scrollView.update(this.messageScroll.displayed, this.messageScroll.maxOffset);
      }

      if (this.selectedTab.subPanel != null) {
         this.selectedTab.subPanel.tick();
      }

      super.tick();
   }

   public void handleInput() {
      int previousIndex = this.selectedIndex;
      // Only one key is handled per call: keys 4 and 6 move between tabs and stop at the ends, and
      // keys 2 and 8 move the message target by one line within 0..maxOffset.
      if (canvas.keyHeldFlags[4]) {
         canvas.clearKeyFlagB(4);
         if (this.selectedIndex > 0) {
            --this.selectedIndex;
         }
      } else if (canvas.keyHeldFlags[6]) {
         canvas.clearKeyFlagB(6);
         if (this.selectedIndex < this.tabs.size() - 1) {
            ++this.selectedIndex;
         }
      } else if (canvas.keyHeldFlags[2]) {
         canvas.clearKeyFlagB(2);
         this.messageScroll.offset -= canvas.lineHeight;
         if (this.messageScroll.offset < 0) {
            this.messageScroll.offset = 0;
         }
      } else if (canvas.keyHeldFlags[8]) {
         canvas.clearKeyFlagB(8);
         this.messageScroll.offset += canvas.lineHeight;
         if (this.messageScroll.offset > this.messageScroll.maxOffset) {
            this.messageScroll.offset = this.messageScroll.maxOffset;
         }
      }

      // On a tab change the tab row is scrolled to centre the new tab. Example: index 3 with
      // tabWidth 60 and width 225 targets contentX + 180 / 2 + 30 - 112.
      if (previousIndex != this.selectedIndex) {
         this.selectTab(this.selectedIndex);
         this.tabScroll.setOffset(this.contentX + this.selectedIndex * this.tabWidth / 2 + this.tabWidth / 2 - this.width / 2);
      }

      super.handleInput();
      this.afterInput();
   }

   public final void tickBase() {
      // Runs only the base input handling, without this class's tab and scroll keys.
      super.handleInput();
   }

   public void handleClick() {
      this.tabScroll.updateY();
      this.messageScroll.updateX();
      // The hit area is the same header strip that paint clips the tabs to.
      if (canvas.isPointerInArea(this.left + this.tabHeight / 2, this.top, this.width - this.tabHeight, this.tabHeight + (this.padding << 1))) {
         int index;
         // The selected tab is twice as wide, so indices after it shift by one
         if ((index = (this.tabScroll.displayed + canvas.pointerX - this.contentX) / (this.tabWidth / 2)) > this.selectedIndex) {
            --index;
         }

         // Clicks outside the tab list, or on the tab already selected, change nothing.
         if (index >= 0 && index < this.tabs.size() && index != this.selectedIndex) {
            this.selectTab(index);
         }
      }

      if (this.selectedTab.subPanel != null) {
         // The click is also passed to the selected tab's sub panel before base handling.
         this.selectedTab.subPanel.handleClick();
      }

      super.handleClick();
   }

   public final void onKey(int key) {
      if (this.selectedTab.subPanel != null) {
         // Keys reach the sub panel first and the base screen second.
         this.selectedTab.subPanel.onKey(key);
      }

      super.onKey(key);
   }

   public final void updateScroll(int addedLines, byte mode) {
      // The visible message height excludes the sub panel, when the tab has one.
      int viewHeight = this.contentHeight;
      int anchor = 0;
      if (this.selectedTab.subPanel != null) {
         viewHeight -= this.selectedTab.subPanel.height;
      }

      if (this.selectedTab != null) {
         if (mode == 1) {
            // 0: follow the end, 1: keep the position, 2: shift by the added lines
            int previousOffset;
            // Example with maxOffset 300 and contentHeight 155: offset 0 or 300 follows the end;
            // offset 100 is below 145, so the position is kept; offset 200 shifts by the added
            // lines.
            if ((previousOffset = this.messageScroll.offset) != 0 && previousOffset != this.messageScroll.maxOffset) {
               if (previousOffset < this.messageScroll.maxOffset - this.contentHeight) {
                  anchor = 1;
               } else {
                  anchor = 2;
               }
            } else {
               anchor = 0;
            }

            if (this.messageScroll == null) {
               this.messageScroll = new SmoothScroller(
                  this.contentX,
                  this.contentY,
                  this.contentWidth,
                  viewHeight,
                  0,
                  0,
                  this.selectedTab.messages.size() * canvas.lineHeight - viewHeight,
                  true
               );
            } else {
               // The maximum offset is the total message height minus the view, floored at 0.
               // Example: 20 messages of 12 px with a 155 px view gives 240 - 155 = 85.
               this.messageScroll.maxOffset = this.selectedTab.messages.size() * canvas.lineHeight - viewHeight;
               if (this.messageScroll.maxOffset < 0) {
                  this.messageScroll.maxOffset = 0;
               }
            }

            if (anchor == 0) {
               this.messageScroll.setOffset(this.messageScroll.maxOffset);
            } else if (anchor == 1) {
               this.messageScroll.setOffset(previousOffset);
               // Keep mode also writes displayed, so the view does not move at all.
               this.messageScroll.displayed = previousOffset;
            } else {
               this.messageScroll.setOffset(previousOffset + addedLines * canvas.lineHeight);
            }
         } else if (mode == 0) {
            // Mode 0 rebuilds the scroller and puts both the target and the displayed offset at
            // the end. Modes other than 0 and 1 change nothing.
            this.messageScroll = new SmoothScroller(
               this.contentX,
               this.contentY,
               this.contentWidth,
               viewHeight,
               0,
               0,
               this.selectedTab.messages.size() * canvas.lineHeight - viewHeight,
               true
            );
            this.messageScroll.setOffset(this.messageScroll.maxOffset);
            this.messageScroll.displayed = this.messageScroll.maxOffset;
         }
      }
   }

   public final void appendMessage(String channel, String prefix, String text, byte type, boolean focus) {
      // When canSend(2, channel) holds, text is delivered only if a tab for that channel already
      // exists; otherwise it is always delivered. Both paths forward with type 0 and without
      // focus.
      if (Screens.canSend(2, channel)) {
         for(int i = 0; i < this.tabs.size(); ++i) {
            ChatTab tab;
            if ((tab = (ChatTab)this.tabs.get(i)).channelName.compareTo(channel) == 0) {
               this.appendMessageAuto(channel, prefix, text, (byte)0, false);
               return;
            }
         }
      } else {
         this.appendMessageAuto(channel, prefix, text, (byte)0, false);
      }
   }

   public final void appendMessageAuto(String channel, String prefix, String text, byte type, boolean focus) {
      // An extra value of -1 is passed along to the tab.
      this.addMessage(channel, prefix, text, type, focus, -1);
   }

   public final void addMessage(String channel, String prefix, String text, byte type, boolean focus, int extra) {
      // Null text is dropped; empty text still creates or focuses the channel's tab but adds no
      // line and posts no preview.
      if (text == null) {
         return;
      }

      if (text.length() > 0) {
         String[] lines;
         // The preview is the first wrapped line of the text, with "..." when the text wraps to
         // more lines; selectTab later deactivates this type 2 entry for its channel.
         String preview = (lines = Fonts.smallFont.wrapText(text, Icons.wrapWidth - 50))[0];
         if (lines.length > 1) {
            preview = new StringBuffer(String.valueOf(preview)).append("...").toString();
         }

         ChatMessage.post(-1, (byte)2, channel, preview, 0, 0);
      }

      for(int i = 0; i < this.tabs.size(); ++i) {
         ChatTab tab;
         if ((tab = (ChatTab)this.tabs.get(i)).channelName.compareTo(channel) == 0) {
            // Focus only moves selectedIndex; selectTab is not called here, so selectedTab and the
            // scrollers keep their state until the next selection.
            if (focus) {
               this.selectedIndex = i;
            }

            if (text.length() > 0) {
               tab.append(new StringBuffer(String.valueOf(prefix)).append(text).toString(), channel, extra);
            }

            return;
         }
      }

      // A channel without a tab gets a new one of the given type, appended at the end.
      ChatTab newTab = new ChatTab(channel, type);
      if (text.length() > 0) {
         newTab.append(new StringBuffer(String.valueOf(prefix)).append(text).toString(), channel, extra);
      }

      this.tabs.add(newTab);
      if (focus) {
         this.selectedIndex = this.tabs.size() - 1;
      }

      if (!canvas.hasPointer) {
         this.firstButton.label = Strings.back;
      }

      int overflow;
      // The count is one above the number of tabs because the selected tab takes two slots.
      // Example: 6 tabs give 7 * 30 - 167 = 43. The maximum is only raised when the result is
      // positive.
      if ((overflow = (this.tabs.size() + 1) * this.tabWidth / 2 - this.contentWidth) > 0) {
         this.tabScroll.maxOffset = overflow;
      }
   }

   public void selectTab(int index) {
      // The index is stored even when it is out of range; only an index in range changes
      // selectedTab.
      this.selectedIndex = index;
      if (this.selectedIndex >= 0 && this.selectedIndex < this.tabs.size()) {
         this.selectedTab = (ChatTab)this.tabs.get(this.selectedIndex);
         if (canvas.messageBox != null && canvas.messageBox.entries != null) {
            // Only the first type 2 preview for this tab's channel is deactivated.
            for(int i = 0; i < canvas.messageBox.entries.size(); ++i) {
               ChatMessage message;
               if ((message = (ChatMessage)canvas.messageBox.entries.get(i)).channel.compareTo(this.selectedTab.channelName) == 0
                  && message.type == 2) {
                  message.active = false;
                  break;
               }
            }
         }

         this.selectedTab.blinking = false;
         // A new selection always starts scrolled to the newest messages.
         this.updateScroll(0, (byte)0);
         // Widget focus and the help target are updated only when isSoundAllowed returns true.
         if (canvas.isSoundAllowed() && this.selectedTab != null) {
            if (this.selectedTab.subPanel != null) {
               if (!canvas.hasPointer) {
                  this.selectedWidget = this.selectedTab.subPanel.focus;
               }

               this.selectedTab.subPanel.setActive(true);
               this.selectedHelp = this.helpButton;
            } else {
               this.selectedWidget = null;
               this.selectedHelp = null;
            }
         }

         // Selecting the tab whose channel equals Strings.defaultTitle clears the pending input
         // text.
         if (this.selectedTab.channelName.compareTo(Strings.defaultTitle) == 0) {
            PlayerUnit.pendingInput = "";
         }
      }
   }

   public final void resetScroll() {
      // The maximum uses the same overflow formula as addMessage, here applied even when it is not
      // positive.
      this.tabScroll = new SmoothScroller(
         this.left, this.top, this.contentWidth, this.tabHeight + (this.padding << 1), 0, 0, (this.tabs.size() + 1) * this.tabWidth / 2 - this.contentWidth, true
      );
   }
}
