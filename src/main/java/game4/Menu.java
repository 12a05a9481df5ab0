/*
 * Menu is a popup overlay that shows Widget items either as a scrollable list or as a dialog panel
 * with wrapped text and a row of buttons, and turns key and pointer input into a chosen item. Each
 * open method calls reset, sizes and places the panel from Screen and font metrics, sets the
 * static mode (0 for lists, 1 for dialogs), then sets ready and clears gesture state. Each frame,
 * update reads MainCanvas key and pointer flags to move the selection or drag the list. tick runs
 * fling velocity, eases scrollTarget toward scrollY, and fires a pending selection after
 * snapFrames counts down. render draws according to mode; ready, enabled and mode are static, so
 * all instances share them.
 */
package game4;

public class Menu extends PacketHandler2 {
   /**
    * update returns at once while false. It is cleared by close (only when this menu is the
    * transition overlay), by commands 0, 2 and 3, and by a fired selection.
    */
   public boolean active;
   /**
    * Rows or dialog buttons. Several open methods append headerItem to the list they were given,
    * so the caller's list can end with the header widget.
    */
   public ObjectList menuItems = new ObjectList("Menu.menuItems");
   /**
    * Index into menuItems, or -1 for no selection. Pointer mode opens at -1, and any drag movement
    * resets it to -1.
    */
   public int selected;
   private byte style;
   public int left;
   public int top;
   private int padding = 10;
   /**
    * Pixel size of one row. In layout -1 it is the width of one cell of the horizontal strip.
    */
   public int rowHeight;
   public int visibleCount;
   public int height;
   private int lineHeight;
   public int width;
   /**
    * Where the list should be scrolled to, always clamped to 0..maxScroll.
    */
   public int scrollY;
   /**
    * Offset actually used for drawing (render translates by -scrollTarget). tick eases it toward
    * scrollY. During a drag it is not clamped, so it can overshoot the ends.
    */
   public int scrollTarget;
   public Widget headerItem;
   /**
    * Upper bound for scrollY. Each open path sets it to zero or more.
    */
   private int maxScroll;
   /**
    * Set to 50 by the horizontal openMenu and halved every tick: 50, 25, 12, 6, 3, 1, 0.
    */
   private int scrollBoost;
   /**
    * Title wrapped to the panel width. Its line count sets the dialog and message heights.
    */
   private String[] lines;
   /**
    * Static gate: render draws nothing, and tick skips everything after the swipe step, until an
    * open method finishes. reset and clears set it false.
    */
   private static boolean ready;
   /**
    * Static. Cleared only by clears(); update then does nothing and render stops after the title.
    */
   private static boolean enabled;
   /**
    * Static display mode: 0 list, 1 dialog or message. update and tick also branch on 2.
    */
   private static byte mode;
   /**
    * Sent as the message code by commands 2 and 3. Together with style it looks up the speaker in
    * the dialog renderer.
    */
   private int code;
   public TextArea textArea;
   /**
    * Top edge the frame is drawn at. tick moves it toward top by halving the gap each tick.
    */
   public int baseTop;
   /**
    * Zero when idle. Positive grows swipeOffset toward width; negative shrinks it and closes the
    * menu when it reaches 0. The magnitude counts ticks in that direction.
    */
   private byte swipeState = 0;
   private int swipeOffset;
   private int textOffset;
   /**
    * Placement code used by layout() and render: -1 horizontal strip, 0 bottom-left, 1
    * bottom-right, 2 and 4 centred, 3 top-left.
    */
   private int layout;
   private String title = "";
   private int buttonRowOffset;
   /**
    * Frames the pointer has stayed down in the current gesture. Compared with holdThreshold
    * (vertical) or 5 (horizontal) to detect a press-and-hold.
    */
   private int holdFrames;
   public int sourceId;
   /**
    * Pointer coordinate where the current press began. It is set to -1000 once a row has been
    * picked, so it no longer equals a real pointer position and the hold check cannot fire again.
    */
   private int pressStart;
   /**
    * Last three pointer positions, newest at index 0. Index 0 gives the per-frame delta; the whole
    * array gives fling speed on release.
    */
   private int[] touchHistory = new int[3];
   private boolean touching;
   /**
    * True when a press began while a fling was still moving. That press only stops the fling and
    * never selects a row.
    */
   private boolean flinging;
   /**
    * Countdown of ticks before the selected row is fired. Release handlers set it to 1, so the
    * item fires on the next tick.
    */
   private int snapFrames;
   /**
    * Decremented once per update. Set to 5 after a fired selection and while a row is held without
    * dragging.
    */
   public byte cooldown = 0;
   /**
    * Fling speed in hundredths of a pixel per tick. tick adds velocity/100 to scrollY and decays
    * it by 9/10.
    */
   private int velocity;
   private int holdThreshold = 2;
   /**
    * Fixed-point easing state: scrollDelta is four times the remaining gap, and scrollAccel
    * carries the low 4 fractional bits between ticks.
    */
   private int scrollDelta;
   private int scrollAccel;


   static {
      // Registers the class with Static, then sets the default static flags.
      Static.regClass(17);
      cinitclone();
   }

   public static void cinitclone() {
      enabled = true;
      ready = true;
   }

   /**
    * Gives every opening a fresh header widget and an empty list, and clears ready so nothing is
    * drawn until the opener finishes. Geometry fields such as height and rowHeight are left as
    * they were.
    */
   public final void reset() {
      this.headerItem = new Widget(Strings.defaultLabel, 1, this);
      ready = false;
      this.snapFrames = 0;
      this.textArea = null;
      focusWidget = null;
      this.selected = 0;
      this.menuItems = new ObjectList("Menu.menuItems");
      // The new header becomes currentWidget, and focusWidget is cleared above.
      currentWidget = this.headerItem;
   }

   /**
    * Opens a list menu. With null or empty items it returns after reset with ready false, so
    * nothing is drawn and active keeps its old value.
    */
   public final void openMenu(ObjectList items, int layout, String title) {
      this.reset();
      mode = 0;
      this.title = title;
      this.layout = layout;
      if(items != null && items.size() != 0) {
         int textWidth;
         int i;
         int index;
         this.menuItems = items;
         this.active = true;
         // Layout -1 is a horizontal strip of 60-pixel cells with the header appended as the last
         // cell.
         if(layout == -1) {
            this.menuItems.add(this.headerItem);
            this.lineHeight = 0;
            this.rowHeight = 60;
            this.height = 60;

            for(i = 0; i < items.size(); ++i) {
               Widget item = (Widget)items.get(i);
               // Labels wider than a cell minus 8 pixels (52) are trimmed into lines that fit the
               // cell.
               if((textWidth = Assets.titleFont.stringWidth(item.label)) > this.rowHeight - 8) {
                  item.lines = Assets.trimmer.trim(item.label, this.rowHeight - 8);
               }
            }

            // Example: 4 items plus the header give 5 * 60 - 1 = 299, capped at Screen.width - 2
            // (238 on a 240-wide screen). left is then centerX - 119, and any result of 0 or less
            // is raised to 1.
            this.width = this.menuItems.size() * this.rowHeight - 1;
            if(this.width > Screen.width - 2) {
               this.width = Screen.width - 2;
            }

            this.left = Screen.centerX - this.width / 2;
            if(this.left <= 0) {
               this.left = 1;
            }

            // Places the strip just above the bottom edge, 3 pixels higher when a pointer is
            // supported, then moves it down 27.
            this.top = Screen.height - this.height - (MainCanvas.tickLimit + 1);
            if(MainCanvas.pointerSupported) {
               this.top -= 3;
            }

            this.top += 27;
            this.baseTop = this.top;
            // Measured against the screen width, not the strip width: 5 cells of 60 on a 240-wide
            // screen give maxScroll 60.
            this.maxScroll = this.menuItems.size() * this.rowHeight - Screen.width;
            if(this.maxScroll < 0) {
               this.maxScroll = 0;
            }

            this.scrollY = this.scrollTarget = 0;
            this.scrollBoost = 50;
         } else {
            this.rowHeight = MainCanvas.tickLimit;
            if(MainCanvas.pointerSupported) {
               this.rowHeight = 32;
            }

            // Rows that fit in three quarters of the screen, minus one. Example: height 320,
            // rowHeight 32 gives 240 / 32 - 1 = 6.
            this.visibleCount = Screen.height / 4 * 3 / this.rowHeight - 1;
            this.width = Screen.width / 3;
            if(this.width < Assets.font.stringWidth(title) + 30) {
               this.width = Assets.font.stringWidth(title) + 30;
            }

            this.lineHeight = MainCanvas.tickLimit;
            // Panel width is the largest of Screen.width / 3, the title width + 30, 120, and each
            // label width + 30 (plus its iconWidth when it has one), then capped at the screen
            // width.
            textWidth = 120;

            for(i = 0; i < items.size(); ++i) {
               Widget item = (Widget)items.get(i);
               // The assignment inside the condition always runs, so index holds this item's
               // padded width for the icon test below.
               if((index = Assets.font.stringWidth(item.label) + 30) > textWidth) {
                  textWidth = index;
               }

               if(item.iconWidth > 0 && index + item.iconWidth > textWidth) {
                  textWidth = index + item.iconWidth;
               }
            }

            if(this.width < textWidth) {
               this.width = textWidth;
            }

            if(this.width > Screen.width) {
               this.width = Screen.width;
            }

            this.scrollY = this.scrollTarget = 0;
            Widget headerButton = null;
            // With a pointer, the header becomes a close button in the title bar instead of a list
            // row. Without one, it is the last selectable row.
            if(MainCanvas.pointerSupported) {
               headerButton = this.headerItem;
            } else {
               this.menuItems.add(this.headerItem);
            }

            // items is the same list as menuItems, so its size already includes an appended
            // header. Example: 10 rows with visibleCount 6 give height 6 * 32 + 8 = 200 and
            // maxScroll 4 * 32 = 128.
            if(items.size() > this.visibleCount) {
               this.height = this.visibleCount * this.rowHeight + 8;
               this.maxScroll = (items.size() - this.visibleCount) * this.rowHeight;
            } else {
               this.height = items.size() * this.rowHeight + 8;
               this.maxScroll = 0;
            }

            // layout() needs width and height set above; baseTop then copies the final top.
            this.layout();
            this.baseTop = this.top;
            if(headerButton != null) {
               // Puts the header button at the right end of the title bar, which render draws
               // above top.
               headerButton.setLayout(this.left + this.width - 11, this.top - this.lineHeight + MainCanvas.tickLimit / 2 + 1 + 3, ActionMenu2.sheetA, "");
               focusWidget = headerButton;
            }
         }

         // Keyboard users start on the first row. Pointer users start with nothing highlighted.
         if(MainCanvas.usesKeyboardInput()) {
            this.selected = 0;
         } else {
            this.selected = -1;
         }

         ready = true;
         this.resetInput();
         MainCanvas.setOverlay(MainCanvas.backOverlay);
      }
   }
   /**
    * Replaces the list without recomputing size, scroll or placement.
    */
   public final void setItems( ObjectList items ) {
      this.menuItems = items;
   }

   /**
    * Opens a list whose items report their row back through this menu. Null items return right
    * after reset, with ready false.
    */
   public final void openSized(ObjectList items, int layout, int sourceId, int code, String title ) {
      this.reset();
      if(items == null) {
        return;
      }
      this.title = title;
      mode = 0;
      this.sourceId = sourceId;
      this.code = code;
      this.layout = layout;
      this.active = true;
      this.menuItems = new ObjectList();
      this.rowHeight = MainCanvas.tickLimit;
      if(MainCanvas.pointerSupported) {
        this.rowHeight = 32;
      }
      this.visibleCount = Screen.height / 4 * 3 / this.rowHeight - 1;
      this.width = Screen.width / 3;

      this.lineHeight = MainCanvas.tickLimit;

      int width2 = 120;
      if(width2 < Assets.font.stringWidth(title) + 45) {
        width2 = Assets.font.stringWidth(title) + 45;
      }

      for(int i = 0; i < items.size(); ++i) {
        Widget item = (Widget)items.get(i);
        // mode 2 plus handler this means selectItem calls onCommand(2, ...), which sends code,
        // sourceId and the selected row index.
        item.mode = 2;
        item.handler = this;
        // Item width is the label width + 30, plus anim.label when anim is set, plus 20 for an
        // icon. The widest item, or the title width + 45, or 120, wins.
        int wd = Assets.font.stringWidth(item.label) + 30;
        if(item.anim != null) {
          wd += item.anim.label;
        }

        if(item.icon != null) {
          wd += 20;
        }

        if(wd > width2) {
          width2 = wd;
        }
      }

      this.menuItems = items;
      Widget btnHome = null;
      if(MainCanvas.pointerSupported) {
        btnHome = this.headerItem;
      } else {
        this.menuItems.add(this.headerItem);
      }

      this.width = width2;
      if(this.width > Screen.width) {
        this.width = Screen.width;
      }

      // Counts menuItems after the header may have been appended, so without a pointer the header
      // row is included in the height and scroll range.
      if(this.menuItems.size() > this.visibleCount) {
        this.height = this.visibleCount * this.rowHeight + 8;
        this.maxScroll = (this.menuItems.size() - this.visibleCount) * this.rowHeight;
      } else {
        this.height = this.menuItems.size() * this.rowHeight + 8;
        this.maxScroll = 0;
      }

      this.scrollY = this.scrollTarget = 0;
      this.layout();
      this.baseTop = this.top;
      if(btnHome != null) {
        btnHome.setLayout(this.left + this.width - 8, this.top - this.lineHeight + MainCanvas.tickLimit / 2 + 1 + 3, ActionMenu2.sheetA, "");
        focusWidget = btnHome;
      }

      if(MainCanvas.usesKeyboardInput()) {
        this.selected = 0;
      } else {
        this.selected = -1;
      }

      ready = true;
      this.resetInput();
      MainCanvas.setOverlay(MainCanvas.backOverlay);
   }

   /**
    * Opens a dialog (mode 1): a framed panel with the title wrapped into a TextArea and the items
    * plus the header laid out as a centred row of buttons.
    */
   public final void openDialog(ObjectList items, String title, int code, byte style, boolean hasButtons, int textOffset, boolean isMultiLine) {
      this.reset();
      mode = 1;
      this.title = title;
      this.code = code;
      this.style = style;
      this.textOffset = textOffset;
      if(items != null && items.size() != 0) {
         this.menuItems = items;
      } else {
         this.menuItems = new ObjectList();
      }

      for(int i = 0; i < this.menuItems.size(); ++i) {
         Widget item = (Widget)this.menuItems.get(i);
         // Without real buttons, each item wraps its own text.
         if(!hasButtons) {
            item.wrapText();
         }

         // Multi-line items carry their index as actionArg and route to command 3, which sends
         // that index as the answer.
         if(isMultiLine) {
            item.mode = 3;
            item.actionArg = i;
            item.handler = this;
         }

         // Without a pointer, the first button starts highlighted.
         if(i == 0 && !MainCanvas.pointerSupported) {
            item.hovered = true;
         }
      }

      this.active = true;
      this.rowHeight = MainCanvas.tickLimit;
      if(MainCanvas.pointerSupported) {
         this.rowHeight = 32;
      }

      this.visibleCount = 0;
      // Panel width is the screen width minus 10, at most 300.
      this.width = Screen.width - 10;
      if(this.width > 300) {
         this.width = 300;
      }

      this.lines = Assets.wrapper.wrapLines(title, this.width - 20);
      this.lineHeight = MainCanvas.tickLimit;
      this.scrollY = this.scrollTarget = 0;
      int portraitYOffset = this.lines.length;
      Widget btn = this.headerItem;
      if(!hasButtons) {
         btn.wrapText();
      }

      this.menuItems.add(btn);
      // Example: 3 wrapped lines, textHeight 16, tallHeight 30 give (3 + 2) * 16 + 30 + 5 = 115
      // pixels. The panel sits 10 pixels above the bottom edge.
      this.height = (portraitYOffset + 2) * MainCanvas.textHeight + Widget.tallHeight + 5;
      this.maxScroll = 0;
      this.left = Screen.centerX - this.width / 2;
      this.top = Screen.height - this.height - 10;
      this.baseTop = this.top;
      this.textArea = new TextArea();
      this.textArea.setup(title, 0, this.left + 10, this.top + 10 + MainCanvas.textHeight, this.width - 20, Assets.textAreaFont);
      int btnY = Widget.tallHeight;
      int itemCount = this.menuItems.size();
      // Half the total width of the button row, where each button takes defaultWidth plus a
      // 6-pixel gap.
      this.buttonRowOffset = itemCount * ((Widget.defaultWidth + 6) / 2) - 3;

      for(int i = 0; i < itemCount; ++i) {
         Widget item = (Widget)this.menuItems.get(i);
         // Centres the row on the panel. Example: defaultWidth 60, 2 buttons: offset 2 * 33 - 3 =
         // 63, so the centres land at left + width/2 - 33 and left + width/2 + 33.
         item.setLayout(this.left + Widget.defaultWidth / 2 + this.width / 2 - this.buttonRowOffset + i * (Widget.defaultWidth + 6), this.top + this.height - btnY / 2 - 5, null, item.label);
         if(MainCanvas.usesKeyboardInput() && i == 0) {
            item.hovered = true;
         }
      }

      if(MainCanvas.usesKeyboardInput()) {
         this.selected = 0;
      } else {
         this.selected = -1;
      }

      ready = true;
      this.resetInput();
      MainCanvas.setOverlay(MainCanvas.backOverlay);
   }

   /**
    * Opens a message panel in dialog mode. The header is not appended, and every item is placed at
    * the same bottom-right point.
    */
   public final void openMessage(ObjectList items, String title, int code, byte style, boolean hasButtons, int yOffset) {
      this.reset();
      mode = 1;
      this.title = title;
      this.code = code;
      this.style = style;
      this.textOffset = 0;
      if(items != null && items.size() != 0) {
         this.menuItems = items;
      } else {
         this.menuItems = new ObjectList();
      }

      this.active = true;
      this.rowHeight = MainCanvas.tickLimit;
      if(MainCanvas.pointerSupported) {
         this.rowHeight = 32;
      }

      this.visibleCount = 0;
      this.width = Screen.width - 10;
      if(this.width > 300) {
         this.width = 300;
      }

      this.lines = Assets.wrapper.wrapLines(title, this.width - 20);
      this.lineHeight = MainCanvas.tickLimit;
      this.scrollY = this.scrollTarget = 0;
      int lineCount = this.lines.length;
      // Height is reserved for at least 3 text lines, so short messages keep a fixed minimum size.
      if(lineCount < 3) {
         lineCount = 3;
      }

      this.height = (lineCount + 2) * MainCanvas.textHeight + Widget.defaultHeight / 2;
      this.maxScroll = 0;
      this.left = Screen.centerX - this.width / 2;
      this.top = Screen.height - this.height - 10;
      this.baseTop = this.top;
      this.textArea = new TextArea();
      this.textArea.setup(title, 0, this.left + 10, this.top + 10 + MainCanvas.textHeight, this.width - 20, Assets.textAreaFont);

      for(int i = 0; i < this.menuItems.size(); ++i) {
         Widget item = (Widget)this.menuItems.get(i);
         item.setLayout(this.left + this.width - Widget.defaultWidth / 2, this.top + this.height - Widget.defaultHeight / 2, null, item.label);
         // Each item also gets the whole panel as its click rectangle and starts blinking.
         item.setClickRect(this.left, this.top, this.width, this.height);
         item.startBlink(true);
      }

      if(MainCanvas.usesKeyboardInput()) {
         this.selected = 0;
      } else {
         this.selected = -1;
      }

      ready = true;
      this.resetInput();
      MainCanvas.setOverlay(MainCanvas.backOverlay);
   }

   /**
    * Reuses the list in place with no layout pass. height and rowHeight must already be set, since
    * reset leaves them and visibleCount and maxScroll are derived from them.
    */
   public final void openScrollable(ObjectList items) {
      this.reset();
      mode = 0;
      this.selected = 0;
      this.menuItems = items;
      this.active = true;
      this.lineHeight = MainCanvas.tickLimit;
      this.visibleCount = this.height / this.rowHeight;
      this.scrollY = 0;
      this.scrollTarget = 0;
      // Scrolls only when the items exceed the visible rows minus one; the result is clamped at
      // zero below.
      if(this.visibleCount - 1 < items.size()) {
         this.maxScroll = items.size() * this.rowHeight - this.height;
      } else {
         this.maxScroll = 0;
      }

      if(this.maxScroll < 0) {
         this.maxScroll = 0;
      }

      // Overrides the 0 set above for pointer input. Unlike the other openers, this one does not
      // set an overlay.
      if(MainCanvas.usesKeyboardInput()) {
         this.selected = 0;
      } else {
         this.selected = -1;
      }

      ready = true;
      this.resetInput();
   }

   /**
    * Clears every drag, hold and fling field so a gesture from before the opening cannot select or
    * scroll the new content. It also resets the local player when one exists.
    */
   public final void resetInput() {
      for(int i = 0; i < this.touchHistory.length; ++i) {
         this.touchHistory[i] = 0;
      }

      this.holdFrames = 0;
      this.pressStart = 0;
      this.touching = false;
      this.flinging = false;
      this.snapFrames = 0;
      this.velocity = 0;
      this.swipeState = 0;
      if(GameScreen.localPlayer != null) {
         GameScreen.localPlayer.resetPlayer();
      }

   }

   /**
    * Positions the panel for the current layout code. Codes 0 and 1 sit above the bottom edge by
    * tickLimit, which a pointer cancels. Any other code leaves left and top unchanged.
    */
   private void layout() {
      switch(this.layout) {
      case 0:
         this.left = 2;
         this.top = Screen.height - MainCanvas.tickLimit - this.height - 2;
         if(MainCanvas.pointerSupported) {
            this.top += MainCanvas.tickLimit;
         }
         break;
      case 1:
         this.left = Screen.width - this.width - 2;
         this.top = Screen.height - MainCanvas.tickLimit - this.height - 2;
         if(MainCanvas.pointerSupported) {
            this.top += MainCanvas.tickLimit;
         }
         break;
      case 2:
      case 4:
         this.left = Screen.centerX - this.width / 2;
         // Centres the panel vertically, shifted by half a row plus 6 and back up by half of
         // tickLimit.
         this.top = Screen.height / 2 - this.height / 2 - 2 + this.rowHeight / 2 + 6 - MainCanvas.tickLimit / 2;
         break;
      case 3:
         this.left = 2;
         this.top = 2;
      }

   }

   /**
    * Command 0 fires the selected item, 1 closes, 2 sends the selected row and 3 sends arg. The
    * short and byte casts keep only the low bits. super.onCommand runs for every command.
    */
   public void onCommand(int cmd, int arg) {
      switch(cmd) {
      case 0:
         Widget item = (Widget)this.menuItems.get(this.selected);
         // Items with flag set keep the menu open after being chosen.
         if(!item.flag) {
            this.active = false;
         }

         selectItem(item);
         break;
      case 1:
         this.close();
         break;
      case 2:
         MessageManager.getInstance().send((short)this.code, (byte)this.sourceId, (byte)this.selected);
         this.active = false;
         MainCanvas.pointerDragged = false;
         break;
      case 3:
         MessageManager.getInstance().send((short)this.code, (byte)this.sourceId, (byte)arg);
         this.active = false;
         MainCanvas.pointerDragged = false;
      }

      super.onCommand(cmd, arg);
   }

   /**
    * Per-frame input. Mode 1 moves between dialog buttons; mode 0 steps rows with keys and drags
    * with the pointer; mode 2 uses the horizontal drag handler. Inherited input and touch handling
    * run last.
    */
   public void update() {
      if(!enabled) {
         return;
      }
      if(!this.active) {
         return;
      }
      if(this.cooldown > 0) {
        this.cooldown = (byte)(this.cooldown - 1);
      }

      boolean scroll = false;
      if(mode == 1) {
         int previous = this.selected;
         // Actions 0 and 1 step back and 2 and 3 step forward. The keys are released so one press
         // moves only one step.
         if(MainCanvas.isActionPressed(0) || MainCanvas.isActionPressed(1)) {
            --this.selected;
            MainCanvas.releaseActionKeys(0);
            MainCanvas.releaseActionKeys(1);
         } else if(MainCanvas.isActionPressed(2) || MainCanvas.isActionPressed(3)) {
            ++this.selected;
            MainCanvas.releaseActionKeys(2);
            MainCanvas.releaseActionKeys(3);
         }

         // Clamped at the ends rather than wrapping, unlike list mode.
         this.selected = clampIndex(this.selected, this.menuItems.size() - 1, false);
         if(previous != this.selected && MainCanvas.usesKeyboardInput()) {
            for(int i = 0; i < this.menuItems.size(); ++i) {
               Widget item = (Widget)this.menuItems.get(i);
               if(i == this.selected) {
                  item.hovered = true;
               } else {
                  item.hovered = false;
               }
            }
         }

         // Held key 5 activates the highlighted button, after releasing the key so it fires once.
         if(MainCanvas.keyHeldFlags[5]) {
            MainCanvas.releaseKeyHeld(5);
            if(this.selected < this.menuItems.size() && this.selected >= 0) {
               Widget item = (Widget)this.menuItems.get(this.selected);
               item.activate();
            }
         }
      } else if(mode == 0) {
         if(this.layout == -1) {
            // The horizontal strip uses actions 0 and 2; vertical lists use 1 and 3. Both wrap:
            // from row 0, stepping back on 5 items lands on row 4.
            if(MainCanvas.isActionPressed(0)) {
               scroll = true;
               --this.selected;
               if(this.selected < 0) {
                  this.selected = this.menuItems.size() - 1;
               }

               MainCanvas.releaseActionKeys(0);
            } else if(MainCanvas.isActionPressed(2)) {
               scroll = true;
               ++this.selected;
               if(this.selected > this.menuItems.size() - 1) {
                  this.selected = 0;
               }

               MainCanvas.releaseActionKeys(2);
            }
         } else if(MainCanvas.isActionPressed(1)) {
            scroll = true;
            --this.selected;
            if(this.selected < 0) {
               this.selected = this.menuItems.size() - 1;
            }

            MainCanvas.releaseActionKeys(1);
         } else if(MainCanvas.isActionPressed(3)) {
            scroll = true;
            ++this.selected;
            if(this.selected > this.menuItems.size() - 1) {
               this.selected = 0;
            }

            MainCanvas.releaseActionKeys(3);
         }
      }

      if(scroll) {
         if(this.layout == -1) {
            // Centres the chosen cell on the screen. Example: selected 3, cells of 60, screen
            // width 240 gives 180 + 60 - 120 = 120, clamped to maxScroll 60.
            this.scrollY = this.selected * this.rowHeight + this.rowHeight - Screen.width / 2;
         } else {
            // Centres the chosen row in the panel. Example: selected 5, rowHeight 32, height 200
            // gives 192 - 100 = 92.
            this.scrollY = (this.selected + 1) * this.rowHeight - this.height / 2;
         }

         if(this.scrollY > this.maxScroll) {
            this.scrollY = this.maxScroll;
         }

         if(this.scrollY < 0) {
            this.scrollY = 0;
         }

         // When the selection wraps to an end, the drawn offset jumps straight there instead of
         // easing across the whole list.
         if(this.selected == this.menuItems.size() - 1 || this.selected == 0) {
            this.scrollTarget = this.scrollY;
         }
      }

      if(mode == 0) {
         if(this.layout == -1) {
            this.handleTouch();
         } else {
            int delta;
            // Keys 5 and 12 both confirm. Flags are cleared first so the press is not read again,
            // and the menu closes unless the item's flag keeps it open.
            if(MainCanvas.keyPressedFlags[5]) {
               MainCanvas.clearHeldFlags();
               MainCanvas.clearKeyFlags();
               Widget item = this.selected >= 0 && this.selected < this.menuItems.size() ? (Widget)this.menuItems.get(this.selected) : null;
               if(item != null && !item.flag) {
                  this.close();
               }

               selectItem(item);
            } else if(MainCanvas.keyPressedFlags[12]) {
               MainCanvas.clearHeldFlags();
               MainCanvas.clearKeyFlags();
               Widget item = this.selected >= 0 && this.selected < this.menuItems.size() ? (Widget)this.menuItems.get(this.selected) : null;
               if(item != null && !item.flag) {
                  this.close();
               }

               selectItem(item);
            }

            if(MainCanvas.pointerHeld) {
               // A press inside the panel starts a gesture. Filling the history with the current y
               // makes the first delta zero. A press during a fling only stops it.
               if(!this.touching && MainCanvas.isPointerInside(this.left, this.top, this.width, this.height)) {
                  for(int n = 0; n < this.touchHistory.length; ++n) {
                     this.touchHistory[n] = MainCanvas.pointerY;
                  }

                  this.pressStart = MainCanvas.pointerY;
                  this.touching = true;
                  this.flinging = this.velocity != 0;
                  this.velocity = 0;
               } else if(this.touching) {
                  ++this.holdFrames;
                  // Holding still past holdThreshold frames picks the row under the pointer.
                  // Example: scrollY 64, pointer 40 below top, rowHeight 32 gives (64 + 40) / 32 =
                  // row 3.
                  if(this.holdFrames > this.holdThreshold && this.pressStart == MainCanvas.pointerY && !this.flinging) {
                     this.pressStart = -1000;
                     this.selected = (this.scrollY + MainCanvas.pointerY - this.top) / this.rowHeight;
                  }

                  delta = MainCanvas.pointerY - this.touchHistory[0];
                  // Any movement cancels a pending row choice, so dragging never selects.
                  if(delta != 0 && this.selected != -1) {
                     this.selected = -1;
                  }

                  for(int n = this.touchHistory.length - 1; n > 0; --n) {
                     this.touchHistory[n] = this.touchHistory[n - 1];
                  }

                  this.touchHistory[0] = MainCanvas.pointerY;
                  this.scrollY -= delta;
                  if(this.scrollY < 0) {
                     this.scrollY = 0;
                  }

                  if(this.scrollY > this.maxScroll) {
                     this.scrollY = this.maxScroll;
                  }

                  // scrollY is clamped, but scrollTarget follows the finger unclamped, at half
                  // speed once past an end, which lets the list overshoot.
                  int step = delta;
                  if(this.scrollTarget < 0 || this.scrollTarget > this.maxScroll) {
                     step = delta / 2;
                  }

                  this.scrollTarget -= step;
               }
            }

            if(MainCanvas.pointerReleased && this.touching) {
               delta = MainCanvas.pointerY - this.touchHistory[0];
               MainCanvas.pointerReleased = false;
               // A short tap: under 20 pixels from both the last sample and the press point, not
               // during a fling, and flagged as dragged. It jumps scrollY to the drawn offset,
               // picks the row under the pointer and arms snapFrames so tick fires it.
               if(MathUtil.abs(delta) < 20 && MathUtil.abs(MainCanvas.pointerY - this.pressStart) < 20 && !this.flinging && MainCanvas.pointerDragged) {
                  this.velocity = 0;
                  this.scrollY = this.scrollTarget;
                  this.pressStart = -1000;
                  this.selected = (this.scrollY + MainCanvas.pointerY - this.top) / this.rowHeight;
                  this.holdFrames = 0;
                  this.snapFrames = 1;
               } else if(this.selected != -1 && this.holdFrames > this.holdThreshold) {
                  this.holdFrames = 0;
                  this.snapFrames = 1;
               } else if(this.selected == -1 && !this.flinging) {
                  this.cooldown = 0;
                  if(this.scrollTarget < 0) {
                     this.scrollY = 0;
                  } else if(this.scrollTarget > this.maxScroll) {
                     this.scrollY = this.maxScroll;
                  } else {
                     // The terms telescope to pointerY - touchHistory[2], the travel over the last
                     // three frames. Beyond ±10 it gives velocity ∓1000, i.e. 10 pixels per tick
                     // against the drag direction.
                     int travel = MainCanvas.pointerY - this.touchHistory[0] + (this.touchHistory[0] - this.touchHistory[1]) + (this.touchHistory[1] - this.touchHistory[2]);
                     int speed;
                     if(travel > 10) {
                        speed = 10;
                     } else if(travel < -10) {
                        speed = -10;
                     } else {
                        speed = 0;
                     }

                     this.velocity = -speed * 100;
                  }
               }

               this.touching = false;
               this.holdFrames = 0;
            }

            // Keeps the cooldown topped up while a row is held without dragging.
            if(this.selected != -1 && MainCanvas.pointerHeld && !MainCanvas.dragging) {
               this.cooldown = 5;
            }

            if(MainCanvas.pointerDown && this.touching) {
               this.touching = false;
            }
         }

         // A drag outside the frame, with a 5-pixel margin and the title bar above baseTop
         // included, closes the menu when it is the transition overlay.
         if(MainCanvas.pointerDragged && MainCanvas.transitionOverlay == this && !MainCanvas.isPointerInRect(this.left - 5, this.baseTop - 5 - this.lineHeight, this.width + 10, this.height + 10 + this.lineHeight)) {
            this.close();
         }
      } else if(mode == 2) {
         this.handleTouch();
         // In mode 2, a drag outside the panel starts the slide-out that tick animates and
         // finishes with close.
         if(MainCanvas.pointerDragged && !MainCanvas.isPointerInRect(this.left - 5, this.top - 5, this.width + 10, this.height + 10)) {
            this.swipeState = -1;
         }
      }

      super.handleInput();
      this.updateTouch();
   }

   /**
    * Horizontal counterpart of the vertical drag code, using pointerX and left. The hold threshold
    * is a fixed 5 frames, and a tap does not require pointerDragged.
    */
   private void handleTouch() {
      if(MainCanvas.pointerHeld) {
         int delta;
         if(!this.touching && MainCanvas.isPointerInside(this.left, this.top, this.width, this.height)) {
            for(int n = 0; n < this.touchHistory.length; ++n) {
               this.touchHistory[n] = MainCanvas.pointerX;
            }

            this.pressStart = MainCanvas.pointerX;
            this.touching = true;
            this.flinging = this.velocity != 0;
            this.velocity = 0;
         } else if(this.touching) {
            ++this.holdFrames;
            if(this.holdFrames > 5 && this.pressStart == MainCanvas.pointerX && !this.flinging) {
               this.pressStart = -1000;
               // Example: scrollY 60, pointer 70 right of left, 60-pixel cells give (60 + 70) / 60
               // = cell 2.
               this.selected = (this.scrollY + MainCanvas.pointerX - this.left) / this.rowHeight;
            }

            delta = MainCanvas.pointerX - this.touchHistory[0];
            if(delta != 0 && this.selected != -1) {
               this.selected = -1;
            }

            for(int n = this.touchHistory.length - 1; n > 0; --n) {
               this.touchHistory[n] = this.touchHistory[n - 1];
            }

            this.touchHistory[0] = MainCanvas.pointerX;
            this.scrollY -= delta;
            if(this.scrollY < 0) {
               this.scrollY = 0;
            }

            if(this.scrollY > this.maxScroll) {
               this.scrollY = this.maxScroll;
            }

            int step = delta;
            if(this.scrollTarget < 0 || this.scrollTarget > this.maxScroll) {
               step = delta / 2;
            }

            this.scrollTarget -= step;
         }
      }

      if(MainCanvas.pointerReleased && this.touching) {
         int delta = MainCanvas.pointerX - this.touchHistory[0];
         MainCanvas.pointerReleased = false;
         if(MathUtil.abs(delta) < 20 && MathUtil.abs(MainCanvas.pointerX - this.pressStart) < 20 && !this.flinging) {
            this.velocity = 0;
            this.scrollY = this.scrollTarget;
            this.pressStart = -1000;
            this.selected = (this.scrollY + MainCanvas.pointerX - this.left) / this.rowHeight;
            this.holdFrames = 0;
            this.snapFrames = 1;
         } else if(this.selected != -1 && this.holdFrames > 5) {
            this.holdFrames = 0;
            this.snapFrames = 1;
         } else if(this.selected == -1 && !this.flinging) {
            if(this.scrollTarget < 0) {
               this.scrollY = 0;
            } else if(this.scrollTarget > this.maxScroll) {
               this.scrollY = this.maxScroll;
            } else {
               // Telescopes to pointerX - touchHistory[2]. Beyond ±10 this sets velocity ∓1000.
               int velo = MainCanvas.pointerX - this.touchHistory[0] + (this.touchHistory[0] - this.touchHistory[1]) + (this.touchHistory[1] - this.touchHistory[2]);
               int speed;
               if(velo > 10) {
                  speed = 10;
               } else if(velo < -10) {
                  speed = -10;
               } else {
                  speed = 0;
               }

               this.velocity = -speed * 100;
            }
         }

         this.touching = false;
         this.holdFrames = 0;
         MainCanvas.pointerReleased = false;
      }

      if(MainCanvas.pointerDown && this.touching) {
         this.touching = false;
      }

   }

   /**
    * Draws nothing until ready. Mode 1 draws the dialog panel; mode 0 draws the framed list with a
    * title bar. For layout -1 only the frame and title are drawn here.
    */
   public void render( ScreenGraphics g) {
      MainCanvas.clipScreen(g);
      if(!ready) {
         return;
      }
      if(mode == 1) {
        this.paintModeDialogPrivate( g  , this.left + 6 , this.top + 8  );

      } else if(mode == 0) {
         // The frame extends padding on each side and tickLimit above baseTop for the title bar,
         // so it moves with baseTop as that slides.
         this.drawBackground(g, this.left - this.padding, this.baseTop - MainCanvas.tickLimit, this.width + (this.padding << 1), this.height + MainCanvas.tickLimit + this.padding, this.height + MainCanvas.tickLimit + this.padding);

         // 菜單標題欄
         g.setColor(0xFFF3B74E);
         g.fillRoundRect(this.left + this.padding, this.baseTop - MainCanvas.tickLimit + this.padding / 2 + 3, this.width - (this.padding << 1), 16, 4, 4 );
         PacketHandler2.drawAlignedText(g, this.title, this.left + this.width / 2, this.baseTop - this.lineHeight + MainCanvas.tickLimit / 4 + 1 + 3, 2, 6, 5 );
         if(!enabled) {
            return;
         }
         if(this.layout != -1) {
            // Clips to the panel interior and shifts by the drawn offset, so rows are placed at
            // fixed list positions.
            g.setClip(this.left + 3, this.top + 3, this.width - 6, this.height - 6);
            g.translate(0, -this.scrollTarget);
            g.setColor(colorPalette[4]);
            if(this.layout == 2 || this.layout == 4 || this.layout == 0 ) {
               // Draws a separator under every row except the last, for layouts 0, 2 and 4.
               for(int i = 0; i < this.menuItems.size() - 1; ++i) {
                  int yPos = i;
                  g.setColor(colorPalette[4]);
                  g.fillRect(this.left + this.padding - 2, this.top + 3 + this.rowHeight + yPos * this.rowHeight - 1, this.width - (this.padding << 1) + 4, 2);
                  g.fillRect(this.left + this.padding - 2 + 1, this.top + 3 + this.rowHeight + yPos * this.rowHeight - 2, this.width - (this.padding << 1) + 4 - 2, 4);
               }
            }
            // Draws only a window of visibleCount + 2 rows starting one above the first visible
            // row. Example: scrollTarget 128, rowHeight 32, 6 visible, 10 items: start 3, end 11
            // capped to 10, start pulled back to 2.
            int startIdx = this.scrollTarget / this.rowHeight - 1;
            if(startIdx < 0) {
               startIdx = 0;
            }

            int endIdx;
            if((endIdx = startIdx + this.visibleCount + 2) > this.menuItems.size()) {
               endIdx = this.menuItems.size();
               if((startIdx = endIdx - this.visibleCount - 2) < 0) {
                  startIdx = 0;
               }
            }
            
            // 選擇背景
            if(this.selected >= 0) {
               drawSelection(g, this.left + this.padding, this.top + 7 + this.selected * this.rowHeight, this.width - (this.padding << 1), this.rowHeight - 8);
            }

            for(int index = startIdx; index < endIdx; ++index) {
               Widget item = (Widget)this.menuItems.get(index);
               boolean isSelected = false;
               if(this.selected == index) {
                  isSelected = true;
               }

               // Layout 2 centres labels, 1 right-aligns them 6 from the right edge, and 0, 3 and
               // 4 left-align them 12 from the left edge.
               if(this.layout == 2) {
                  item.drawAligned(g, this.left + this.width / 2, this.top + 6 + this.rowHeight / 4 + index * this.rowHeight, 2, isSelected);
               } else if(this.layout != 0 && this.layout != 3) {
                  if(this.layout == 1) {
                     item.drawAligned(g, this.left + this.width - 6, this.top + 6 + this.rowHeight / 4 + index * this.rowHeight, 1, isSelected);
                  } else if(this.layout == 4) {
                     item.drawAligned(g, this.left + 12, this.top + 6 + this.rowHeight / 4 + index * this.rowHeight, 0, isSelected);
                  }
               } else {
                  item.drawAligned(g, this.left + 12, this.top + 6 + this.rowHeight / 4 + index * this.rowHeight, 0, isSelected);
               }
            }

            // Restores full-screen clipping before the scroll bar is drawn.
            MainCanvas.clipScreen(g);
            this.drawScrollBar(g);
         }

      }
   }
   
    
     /**
      * Draws the dialog frame at baseTop, then the speaker's name, the text area and every button.
      * When Actor.findActor returns null, only the frame is drawn.
      */
     private void paintModeDialogPrivate(ScreenGraphics g , int portraitX, int portraitY ) {
        PacketHandler2.drawPanelFrame(g, this.left, this.baseTop, this.width, this.height, (byte)2, 4);
        Actor teller = Actor.findActor(this.code, this.style);
        if(teller != null) {
           
           PacketHandler2.drawLabel(g, teller.displayName, portraitX + 10, portraitY, 0); 
           if(this.textArea != null) {
              this.textArea.draw(g, this.textOffset);
           }
           
           MainCanvas.clipScreen(g);
           for(int i = 0; i < this.menuItems.size(); ++i) {
              Widget item = (Widget)this.menuItems.get(i);
              item.draw(g, item.posX, item.posY);
           }

        }

     }

   /**
    * Clears active only when this menu is the current transition overlay. It always drops pending
    * drag and release state and marks the pointer cancelled, so the closing gesture is not also
    * read by the screen beneath.
    */
   public final void close() {
      if(this == MainCanvas.transitionOverlay) {
         this.active = false;
      }

      MainCanvas.pointerDragged = false;
      MainCanvas.pointerReleased = false;
      MainCanvas.pointerCancelled = true;
   }

   /**
    * Per-tick animation: swipe slide, fling decay, scroll easing, per-mode widget updates, baseTop
    * slide, scrollBoost decay and the delayed selection. The swipe step runs even before ready.
    */
   public void tick() {
      if(this.swipeState > 0) {
         ++this.swipeState;
         // The slide moves by the panel height each tick and stops exactly at width or 0.
         // Finishing the slide-out closes the menu.
         if(this.swipeOffset < this.width) {
            this.swipeOffset += this.height;
            if(this.swipeOffset >= this.width) {
               this.swipeOffset = this.width;
               this.swipeState = 0;
            }
         }
      } else if(this.swipeState < 0) {
         --this.swipeState;
         if(this.swipeOffset > 0) {
            this.swipeOffset -= this.height;
            if(this.swipeOffset <= 0) {
               this.swipeOffset = 0;
               this.swipeState = 0;
               this.close();
            }
         }
      }

      if(!ready) {
         return;
      }
      // Fling: moves scrollY by velocity/100 and follows with scrollTarget unless clamped. Decay
      // by 9/10 takes 1000 below 100 after about 22 ticks, where it stops.
      if(this.velocity != 0 && !this.touching) {
         this.scrollY += this.velocity / 100;
         if(this.scrollY < 0) {
            this.scrollY = 0;
         } else if(this.scrollY > this.maxScroll) {
            this.scrollY = this.maxScroll;
         } else {
            this.scrollTarget = this.scrollY;
         }

         this.velocity = this.velocity * 9 / 10;
         if(this.velocity < 100 && this.velocity > -100) {
            this.velocity = 0;
         }
      }

      if(this.scrollTarget != this.scrollY && !this.touching) {
         // Moves scrollTarget a quarter of the remaining gap per tick. The low 4 bits are kept as
         // a fraction, so small gaps still close. Example: gap 40 moves by 10; then gap 30 moves
         // by 7 and carries 8.
         this.scrollDelta = this.scrollY - this.scrollTarget << 2;
         this.scrollAccel += this.scrollDelta;
         this.scrollTarget += this.scrollAccel >> 4;
         this.scrollAccel &= 15;
      }

      if(mode == 1) {
         if(this.textArea != null) {
            this.textArea.update();
         }

         // Dialog buttons handle their own input every tick.
         for(int i = 0; i < this.menuItems.size(); ++i) {
            Widget item = (Widget)this.menuItems.get(i);
            item.handleInput();
         }
      } else if(mode == 2 && !MainCanvas.dragging && this.swipeState == 0) {
         for(int i = 0; i < this.menuItems.size(); ++i) {
            Widget item = (Widget)this.menuItems.get(i);
            item.checkHover(this.scrollTarget, 0);
         }
      }

      if(this.baseTop > this.top) {
         int step;
         // Halves the gap each tick, at least 1 pixel. A gap of 40 shrinks 20, 10, 5, 3, 2, 1, 0.
         if((step = this.baseTop - this.top >> 1) <= 0) {
            step = 1;
         }

         this.baseTop -= step;
      }

      if(this.scrollBoost != 0) {
         this.scrollBoost >>= 1;
         if(this.scrollBoost < 0) {
            this.scrollBoost = 0;
         }
      }

      if(this.snapFrames > 0) {
         --this.snapFrames;
         if(this.snapFrames == 0) {
            // A valid row is fired; otherwise the menu is dismissed. An item without flag
            // deactivates the menu first. Cooldown and cleared input flags stop the same touch
            // from acting again.
            if(this.selected >= 0 && this.selected < this.menuItems.size()) {
               Widget item = (Widget)this.menuItems.get(this.selected);
               if(!item.flag) {
                  if(this == MainCanvas.transitionOverlay) {
                     this.active = false;
                  } else {
                     this.close();
                  }
               }

               selectItem(item);
               this.cooldown = 5;
               MainCanvas.clearHeldFlags();
               MainCanvas.clearKeyFlags();
               MainCanvas.pointerCancelled = true;
               MainCanvas.pointerDragged = false;
            } else if(this == MainCanvas.transitionOverlay) {
               this.active = false;
            } else {
               this.close();
            }
         }
      }

      super.tick();
   }

   /**
    * Disables every menu at once: update stops, render draws nothing, and mode returns to list.
    */
   public static void clears() {
      enabled = false;
      ready = false;
      mode = 0;
   }

   /**
    * Dispatches a chosen widget as onCommand(item.mode, item.actionArg) on its handler, only for
    * widgets with no parent and a handler. A null item does nothing.
    */
   private static void selectItem(Widget item) {
      if(item != null) {
         if(item.parent == null && item.handler != null) {
            item.handler.onCommand(item.mode, item.actionArg);
         }

         MainCanvas.pointerDragged = false;
      }

   }

}
