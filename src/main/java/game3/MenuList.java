/*
 * Runs a popup menu and a text dialog with buttons, driven each frame by `update` (input), `tick`
 * (animation and deferred activation) and `paint` (drawing). The `show`, `showAt` and `showList`
 * entry points each call `reset`, fill `items`, compute size and position, set the static `state`
 * mode (0 for a scrollable list or horizontal strip, 1 for a text dialog) and finally set `ready`.
 * A pointer drag moves the displayed scroll position `scrollTarget`; `tick` eases it toward the
 * resting position `scrollOffset` and applies fling velocity. A tap first records `pendingSelect`,
 * and `tick` activates the item on its next run by calling the parent's `onCommand`, which may
 * send a menu action over the network. The `enabled`, `ready` and `state` fields are static, so
 * they are shared by every instance.
 */
package game3;

public class MenuList extends PacketHandlerBase {
   /**
    * Gates `update`; cleared when an item is picked or the menu closes. `reset` leaves it
    * unchanged.
    */
   public boolean active;
   /**
    * Items drawn and selected; a `show` call may adopt the caller's list and append `backItem` to
    * it.
    */
   public ElementList items;
   /**
    * Index into `items`; -1 means nothing is selected (keyboard start, or a drag in progress).
    */
   public int selectedIndex;
   public int x;
   public int y;
   /**
    * Row height of a vertical list; in the horizontal strip (type -1) it is the width of each item
    * (60).
    */
   public int itemHeight;
   public int height;
   /**
    * Y at which the panel is painted; `tick` moves it toward `y`.
    */
   public int slideY;
   private int fontHeight;
   /**
    * Resting scroll position, kept in 0..`maxScroll`; `tick` eases `scrollTarget` toward it.
    */
   public int scrollOffset;
   /**
    * Displayed scroll position used by `paint` to translate the list; during a drag it follows the
    * finger and may pass the ends.
    */
   public int scrollTarget;
   /**
    * Largest allowed `scrollOffset`: the overflow of content beyond the visible area, never
    * negative.
    */
   private int maxScroll;
   /**
    * Set to 50 for the strip, then halved each tick down to 0.
    */
   private int flingSpeed;
   /**
    * Layout type: -1 horizontal strip, 0 bottom-left, 1 bottom-right, 2 and 4 centred, 3 top-left
    * (see `layout`).
    */
   private int menuType;
   /**
    * Rows that fit before the list scrolls; also sizes the paint window.
    */
   public int visibleCount;
   private String title;
   private String[] textLines;
   public TextScroller textBox;
   /**
    * Shared by all instances: `enabled` gates `update` and item drawing, `ready` gates `paint` and
    * most of `tick`, and `state` selects the mode.
    */
   private static boolean enabled;
   private static boolean ready;
   /**
    * 0 for a list or strip, 1 for a text dialog; `update` and `tick` also handle 2 (horizontal
    * drag and close animation).
    */
   private static byte state;
   /**
    * Frames counted down in `update`; set to 5 after a tap or an activation.
    */
   public byte cooldown;
   /**
    * Built anew by each `reset`, with this menu as parent; appended to `items` or placed as a
    * corner button in touch mode.
    */
   public MenuItem backItem;
   /**
    * Sent as the action byte by `onCommand` commands 2 and 3.
    */
   public int actionId;
   /**
    * Sent as the item id with menu actions; in the dialog it is also passed to `Actor2.find` to
    * pick the icon.
    */
   private int itemId;
   /**
    * Second key for `Actor2.find` in the dialog paint.
    */
   private byte textAlign;
   /**
    * Sign drives the animation in `tick`: positive opens, negative closes, 0 idle.
    */
   private byte closeState;
   /**
    * Animated width, from 0 to `width`, moved by `height` per tick.
    */
   private int openProgress;
   private int textAnchor;
   /**
    * Half of the button row's width, used to centre the buttons.
    */
   private int textOffset;
   public int width;
   /**
    * Ticks the pointer has been held during the current drag.
    */
   private int dragFrames;
   /**
    * Pointer coordinate at press; set to -1000 once a long press has selected, so the selection
    * fires only once.
    */
   private int dragStartPos;
   /**
    * Last three pointer samples, newest at index 0; used for per-frame delta and fling speed.
    */
   private int[] dragHistory;
   private boolean dragging;
   /**
    * True when the press stopped a running fling; that press then cannot select or start a new
    * fling.
    */
   private boolean noFling;
   /**
    * Countdown to a deferred activation; a release sets 1 and the next `tick` activates.
    */
   private int pendingSelect;
   /**
    * Fling speed in hundredths of a pixel per tick.
    */
   private int flingVelocity;
   /**
    * Held ticks needed before a still press selects in vertical lists; the strip uses a fixed 5.
    */
   private int dragThreshold;
   private int scrollStep;
   /**
    * Fractional easing carry in sixteenths of a pixel, kept in 0..15.
    */
   private int scrollRemainder;
   /**
    * Padding the frame adds around the list on each side.
    */
   private int borderPad;

   static {
      // Registers the class with id 17, then sets `enabled` and `ready` to true through
      // `cinitclone`.
      Static.regClass(17);
      cinitclone();
   }

   public static void cinitclone() {
      enabled = true;
      ready = true;
   }

   public MenuList() {
      this.items = new ElementList("Menu.menuItems");
      this.title = "";
      this.cooldown = 0;
      this.closeState = 0;
      this.dragHistory = new int[3];
      this.dragThreshold = 2;
      this.borderPad = 10;
   }

   /**
    * Common start of every show method: makes a new `backItem`, clears the corner button, moves
    * selection to 0 and clears `ready` so nothing paints until the layout is complete.
    */
   public final void reset() {
      this.backItem = new MenuItem(Texts.backLabel, 1, this);
      ready = false;
      this.pendingSelect = 0;
      this.textBox = null;
      cornerItem = null;
      this.selectedIndex = 0;
      // Empties whatever list is currently held, which may be a list passed to an earlier show
      // call.
      this.items.clear();
      backCommand = this.backItem;
   }

   /**
    * Shows a list or strip of type `type`. When `list` is null or empty, only `reset`, `state`,
    * `title` and `menuType` take effect, so `ready` stays false and nothing is painted.
    */
   public final void show(ElementList list, int type, String title) {
      this.reset();
      state = 0;
      this.title = title;
      this.menuType = type;
      if (list != null && list.size() != 0) {
         this.items = list;
         this.active = true;
         // Type -1 lays items side by side, each `itemHeight` (60) wide, along the bottom of the
         // screen.
         if (type == -1) {
            // Horizontal strip of fixed-size items
            list.add(this.backItem);
            this.fontHeight = 0;
            this.itemHeight = 60;
            this.height = this.itemHeight;
            for (int index = 0; index < list.size(); index++) {
               MenuItem item = (MenuItem) list.get(index);
               // A label wider than 52 px (60 minus 8) is wrapped into lines with the tiny font.
               if (Fonts.smallFont.stringWidth(item.label) > this.itemHeight - 8) {
                  item.lines = Fonts.tinyFont.wrapLines(item.label, this.itemHeight - 8);
               }
            }
            // Example: 5 items give 299 px, clamped to screen width minus 2, then centred with x
            // at least 1.
            this.width = list.size() * this.itemHeight - 1;
            if (this.width > Screen2.width - 2) {
               this.width = Screen2.width - 2;
            }
            this.x = Screen2.centerX - this.width / 2;
            if (this.x <= 0) {
               this.x = 1;
            }
            this.y = Screen2.height - this.height - (GameScreen.lineHeight + 1);
            if (GameScreen.touchMode) {
               this.y -= 3;
            }
            this.y += 27;
            this.slideY = this.y;
            // Example: 8 items on a 240 px screen give 480 - 240 = 240 px of horizontal scroll.
            this.maxScroll = this.items.size() * this.itemHeight - Screen2.width;
            if (this.maxScroll < 0) {
               this.maxScroll = 0;
            }

            this.scrollOffset = 0;
            this.scrollTarget = this.scrollOffset;
            this.flingSpeed = 50;
         } else {
            // In touch mode rows are 32 px tall; otherwise they use the line height.
            this.itemHeight = GameScreen.lineHeight;
            if (GameScreen.touchMode) {
               this.itemHeight = 32;
            }
            // Three quarters of the screen height, in rows, minus one; e.g. 320 px height and 32
            // px rows give 240 / 32 - 1 = 6.
            this.visibleCount = Screen2.height / 4 * 3 / this.itemHeight - 1;
            this.width = Screen2.width / 3;
            if (this.width < Fonts.menuFont.stringWidth(title) + 30) {
               this.width = Fonts.menuFont.stringWidth(title) + 30;
            }
            this.fontHeight = GameScreen.lineHeight;
            int maxWidth = 120;

            for (int i = 0; i < list.size(); i++) {
               MenuItem item = (MenuItem) list.get(i);
               int itemWidth;
               // Width is the largest of a third of the screen, title + 30, 120 and each label +
               // 30 (plus icon width), capped at screen width.
               if ((itemWidth = Fonts.menuFont.stringWidth(item.label) + 30) > maxWidth) {
                  maxWidth = itemWidth;
               }

               if (item.iconWidth > 0 && itemWidth + item.iconWidth > maxWidth) {
                  maxWidth = itemWidth + item.iconWidth;
               }
            }
            if (this.width < maxWidth) {
               this.width = maxWidth;
            }
            if (this.width > Screen2.width) {
               this.width = Screen2.width;
            }
            this.scrollOffset = 0;
            this.scrollTarget = this.scrollOffset;

            // In touch mode the back item becomes a corner close button instead of a list row.
            MenuItem item = null;
            if (GameScreen.touchMode) {
               item = this.backItem;
            } else {
               list.add(this.backItem);
            }

            // Example: 10 rows, 6 visible, 32 px rows give height 200 and `maxScroll` (10-6)*32 =
            // 128.
            if (list.size() > this.visibleCount) {
               this.height = this.visibleCount * this.itemHeight + 8;
               this.maxScroll = (list.size() - this.visibleCount) * this.itemHeight;
            } else {
               this.height = list.size() * this.itemHeight + 8;
               this.maxScroll = 0;
            }

            // Needs `width` and `height` already set, since `layout` derives x and y from them.
            this.layout();

            this.slideY = this.y;
            if (item != null) {
               // Places the close button near the top-right corner of the panel, level with the
               // title bar.
               item.setLabelAt(this.x + this.width - 11, this.y - this.fontHeight + GameScreen.lineHeight / 2 + 1 + 3, Labels.panelBuffer, "");
               cornerItem = item;
            }
         }

         // Pointer-input sessions start on row 0; others start with no selection.
         if (GameScreen.usesPointerInput()) {
            this.selectedIndex = 0;
         } else {
            this.selectedIndex = -1;
         }

         ready = true;
         this.clearSelection();
         GameScreen.setPopupLayer(GameScreen.secondaryPopup);
      }
   }

   public final void setItems(ElementList list) {
      this.items = list;
   }

   /**
    * Like `show` but tags each item with command 2 and this menu as parent, so activating any item
    * sends `itemId`, `actionId` and the selected index. A null list leaves only `reset` applied;
    * an empty list still opens with just the back item (in non-touch mode).
    */
   public final void showAt(ElementList list, int type, int actionId, int itemId, String title) {
      this.reset();
      if (list != null) {
         this.title = title;
         state = 0;
         this.actionId = actionId;
         this.itemId = itemId;
         this.menuType = type;
         this.active = true;
         this.items = new ElementList();
         this.itemHeight = GameScreen.lineHeight;
         if (GameScreen.touchMode) {
            this.itemHeight = 32;
         }

         this.visibleCount = Screen2.height / 4 * 3 / this.itemHeight - 1;
         this.width = Screen2.width / 3;
         this.fontHeight = GameScreen.lineHeight;
         int maxWidth = 120;
         if (120 < Fonts.menuFont.stringWidth(title) + 45) {
            maxWidth = Fonts.menuFont.stringWidth(title) + 45;
         }

         for (int index = 0; index < list.size(); index++) {
            MenuItem item;
            (item = (MenuItem) list.get(index)).posX = 2;
            item.parent = this;
            int itemWidth = Fonts.menuFont.stringWidth(item.label) + 30;
            if (item.icon != null) {
               itemWidth += item.icon.width;
            }
            if (item.sprite != null) {
               itemWidth += 20;
            }

            if (itemWidth > maxWidth) {
               maxWidth = itemWidth;
            }
         }

         this.items = list;
         MenuItem closeItem = null;
         if (GameScreen.touchMode) {
            closeItem = this.backItem;
         } else {
            this.items.add(this.backItem);
         }

         this.width = maxWidth;
         if (this.width > Screen2.width) {
            this.width = Screen2.width;
         }

         if (this.items.size() > this.visibleCount) {
            this.height = this.visibleCount * this.itemHeight + 8;
            this.maxScroll = (this.items.size() - this.visibleCount) * this.itemHeight;
         } else {
            this.height = this.items.size() * this.itemHeight + 8;
            this.maxScroll = 0;
         }

         this.scrollOffset = 0;
         this.scrollTarget = this.scrollOffset;
         this.layout();

         this.slideY = this.y;
         if (closeItem != null) {
            closeItem.setLabelAt(this.x + this.width - 8, this.y - this.fontHeight + GameScreen.lineHeight / 2 + 1 + 3, Labels.panelBuffer, "");
            cornerItem = closeItem;
         }

         if (GameScreen.usesPointerInput()) {
            this.selectedIndex = 0;
         } else {
            this.selectedIndex = -1;
         }

         ready = true;
         this.clearSelection();
         GameScreen.setPopupLayer(GameScreen.secondaryPopup);
      }
   }

   /**
    * Text dialog (state 1): wraps `title` to the panel width, streams it through a `TextScroller`
    * and lays the items plus `backItem` in a centred row of buttons under the text. With
    * `reportIndex`, each item carries command 3 and its index, so activation sends that index.
    */
   public final void show(ElementList list, String title, int itemId, byte textAlign, boolean keepText, int textAnchor, boolean reportIndex) {
      this.reset();
      state = 1;
      this.title = title;
      this.itemId = itemId;
      this.textAlign = textAlign;
      this.textAnchor = textAnchor;
      if (list != null && list.size() != 0) {
         this.items = list;
      } else {
         this.items = new ElementList();
      }

      // Runs before `backItem` is appended, so the back item is wrapped separately below.
      for (int index = 0; index < this.items.size(); index++) {
         MenuItem item = (MenuItem) this.items.get(index);
         if (!keepText) {
            item.wrapText();
         }

         if (reportIndex) {
            item.posX = 3;
            item.posY = index;
            item.parent = this;
         }

         // Without touch, the first button starts highlighted.
         if (index == 0 && !GameScreen.touchMode) {
            item.hovered = true;
         }
      }

      this.active = true;
      this.itemHeight = GameScreen.lineHeight;
      if (GameScreen.touchMode) {
         this.itemHeight = 32;
      }

      this.visibleCount = 0;
      // Panel is screen width minus 10, at most 300 px, and sits 10 px above the bottom edge.
      this.width = Screen2.width - 10;
      if (this.width > 300) {
         this.width = 300;
      }

      this.textLines = Fonts.textFont.wrapLines(title, this.width - 20);
      this.fontHeight = GameScreen.lineHeight;
      this.scrollOffset = 0;
      this.scrollTarget = this.scrollOffset;
      int lineCount = this.textLines.length;
      MenuItem back = this.backItem;
      if (!keepText) {
         back.wrapText();
      }

      this.items.add(back);
      // Room for the text lines, one blank line above and below, and the button row.
      this.height = (lineCount + 2) * GameScreen.textHeight + MenuItem.lineHeight + 5;
      this.maxScroll = 0;
      this.x = Screen2.centerX - this.width / 2;
      this.y = Screen2.height - this.height - 10;
      this.slideY = this.y;
      this.textBox = new TextScroller();
      // Text starts 10 px inside the panel and one text line below its top.
      this.textBox.start(title, 0, this.x + 10, this.y + 10 + GameScreen.textHeight, this.width - 20, Fonts.bodyFont);
      int buttonHeight = MenuItem.lineHeight;
      MenuList menu = this;
      int count = menu.items.size();
      // Buttons are laid out in a row centred under the text
      menu.textOffset = count * ((MenuItem.defaultWidth + 6) / 2) - 3;

      for (int index = 0; index < count; index++) {
         MenuItem item;
         (item = (MenuItem) menu.items.get(index)).setLabelAt(menu.x + MenuItem.defaultWidth / 2 + menu.width / 2 - menu.textOffset + index * (MenuItem.defaultWidth + 6), menu.y + menu.height - buttonHeight / 2 - 5, null, item.label);
         if (GameScreen.usesPointerInput() && index == 0) {
            item.hovered = true;
         }
      }

      if (GameScreen.usesPointerInput()) {
         this.selectedIndex = 0;
      } else {
         this.selectedIndex = -1;
      }

      ready = true;
      this.clearSelection();
      GameScreen.setPopupLayer(GameScreen.secondaryPopup);
   }

   /**
    * Dialog variant without a back item: every item is placed at the bottom-right corner, given
    * the panel bounds as its hit rectangle and set blinking. Text height is at least 3 lines.
    */
   public final void show(ElementList list, String title, int itemId, byte textAlign, boolean keepText, int unused) {
      this.reset();
      state = 1;
      this.title = title;
      this.itemId = itemId;
      this.textAlign = textAlign;
      this.textAnchor = 0;
      if (list != null && list.size() != 0) {
         this.items = list;
      } else {
         this.items = new ElementList();
      }

      this.active = true;
      this.itemHeight = GameScreen.lineHeight;
      if (GameScreen.touchMode) {
         this.itemHeight = 32;
      }

      this.visibleCount = 0;
      this.width = Screen2.width - 10;
      if (this.width > 300) {
         this.width = 300;
      }

      this.textLines = Fonts.textFont.wrapLines(title, this.width - 20);
      this.fontHeight = GameScreen.lineHeight;
      this.scrollOffset = 0;
      this.scrollTarget = this.scrollOffset;
      int lineCount;
      if ((lineCount = this.textLines.length) < 3) {
         lineCount = 3;
      }

      // Half a button height is reserved below the text instead of a full button row.
      this.height = (lineCount + 2) * GameScreen.textHeight + MenuItem.defaultHeight / 2;
      this.maxScroll = 0;
      this.x = Screen2.centerX - this.width / 2;
      this.y = Screen2.height - this.height - 10;
      this.slideY = this.y;
      this.textBox = new TextScroller();
      this.textBox.start(title, 0, this.x + 10, this.y + 10 + GameScreen.textHeight, this.width - 20, Fonts.bodyFont);

      for (int index = 0; index < this.items.size(); index++) {
         MenuItem item;
         (item = (MenuItem) this.items.get(index)).setLabelAt(this.x + this.width - MenuItem.defaultWidth / 2, this.y + this.height - MenuItem.defaultHeight / 2, null, item.label);
         item.setRectMode(this.x, this.y, this.width, this.height);
         item.setBlinking(true);
      }

      if (GameScreen.usesPointerInput()) {
         this.selectedIndex = 0;
      } else {
         this.selectedIndex = -1;
      }

      ready = true;
      this.clearSelection();
      GameScreen.setPopupLayer(GameScreen.secondaryPopup);
   }

   /**
    * Reuses the current `itemHeight`, `height`, `x`, `y` and `menuType`, so a caller must set them
    * first; `itemHeight` must be non-zero and `list` non-null. The popup layer is not changed.
    */
   public final void showList(ElementList list) {
      this.reset();
      state = 0;
      this.selectedIndex = 0;
      this.items = list;
      this.active = true;
      this.fontHeight = GameScreen.lineHeight;
      this.visibleCount = this.height / this.itemHeight;
      this.scrollOffset = 0;
      this.scrollTarget = this.scrollOffset;
      if (this.visibleCount - 1 < list.size()) {
         // Example: 12 rows of 20 px in a 100 px box give `maxScroll` 140.
         this.maxScroll = list.size() * this.itemHeight - this.height;
      } else {
         this.maxScroll = 0;
      }

      if (this.maxScroll < 0) {
         this.maxScroll = 0;
      }

      if (GameScreen.usesPointerInput()) {
         this.selectedIndex = 0;
      } else {
         this.selectedIndex = -1;
      }

      ready = true;
      this.clearSelection();
   }

   /**
    * Drops any drag, fling, pending activation or close animation, and clears the session's
    * buffered input so a press that opened the menu does not act on it.
    */
   public final void clearSelection() {
      for (int index = 0; index < this.dragHistory.length; index++) {
         this.dragHistory[index] = 0;
      }

      this.dragFrames = 0;
      this.dragStartPos = 0;
      this.dragging = false;
      this.noFling = false;
      this.pendingSelect = 0;
      this.flingVelocity = 0;
      this.closeState = 0;
      if (GameScreen2.session != null) {
         GameScreen2.session.clearInput();
      }
   }

   /**
    * Types not listed (such as -1) keep the x and y set by the caller.
    */
   private void layout() {
      switch (this.menuType) {
         case 0:
            this.x = 2;
            // Puts the panel above a bottom bar one line high, shifted down by that line in touch
            // mode.
            this.y = Screen2.height - GameScreen.lineHeight - this.height - 3 + 1;
            if (GameScreen.touchMode) {
               this.y += GameScreen.lineHeight;
            }
            break;
         case 1:
            this.x = Screen2.width - this.width - 2;
            this.y = Screen2.height - GameScreen.lineHeight - this.height - 3 + 1;
            if (GameScreen.touchMode) {
               this.y += GameScreen.lineHeight;
            }
            break;
         case 2:
         case 4:
            this.x = Screen2.centerX - this.width / 2;
            // Centres vertically, with a small offset from row and line heights.
            this.y = Screen2.height / 2 - this.height / 2 - 3 + 1 + this.itemHeight / 2 + 4 + 2 - GameScreen.lineHeight / 2;
            break;
         case 3:
            this.x = 2;
            this.y = 2;
            break;
      }
   }

   /**
    * Command 0 activates the selected item (a disabled one also deactivates the menu), 1 closes, 2
    * sends the selected index, 3 sends `arg` as the index. Every command is then passed on to the
    * base class.
    */
   public void onCommand(int command, int arg) {
      switch (command) {
         case 0:
            MenuItem item;
            if (!(item = (MenuItem) this.items.get(this.selectedIndex)).enabled) {
               this.active = false;
            }

            // Item 0 activation ends in `activate`, which may call `onCommand` again with the
            // item's own command.
            activate(item);
            break;
         case 1:
            this.close();
            break;
         case 2:
            // The narrowing casts keep only the low bits, so ids beyond a short or indexes beyond
            // a byte wrap.
            Network2.getInstance().sendMenuAction((short)this.itemId, (byte)this.actionId, (byte)this.selectedIndex);
            this.active = false;
            GameScreen.pointerReleased = false;
            break;
         case 3:
            Network2.getInstance().sendMenuAction((short)this.itemId, (byte)this.actionId, (byte)arg);
            this.active = false;
            GameScreen.pointerReleased = false;
      }

      super.onCommand(command, arg);
   }

   /**
    * Per-frame input handling, skipped unless both `enabled` and this menu's `active` are set. The
    * keyboard moves the selection, the pointer drags or taps, and a release outside the panel
    * closes it.
    */
   public void update() {
      if (enabled && this.active) {
         if (this.cooldown > 0) {
            this.cooldown--;
         }

         MenuList menu = this;
         boolean moved = false;
         // Dialog mode: keys 0 and 1 go back one button, keys 2 and 3 go forward one, and each key
         // is released so it moves once per press.
         if (state == 1) {
            int previous = this.selectedIndex;
            if (!GameScreen.isKeyDown(0) && !GameScreen.isKeyDown(1)) {
               if (GameScreen.isKeyDown(2) || GameScreen.isKeyDown(3)) {
                  this.selectedIndex++;
                  GameScreen.releaseKey(2);
                  GameScreen.releaseKey(3);
               }
            } else {
               this.selectedIndex--;
               GameScreen.releaseKey(0);
               GameScreen.releaseKey(1);
            }

            this.selectedIndex = PacketHandlerBase.clampIndex(this.selectedIndex, this.items.size() - 1, false);
            // With pointer input the hover highlight follows the keyboard selection.
            if (previous != this.selectedIndex && GameScreen.usesPointerInput()) {
               for (int index = 0; index < this.items.size(); index++) {
                  MenuItem item = (MenuItem) this.items.get(index);
                  if (index == this.selectedIndex) {
                     item.hovered = true;
                  } else {
                     item.hovered = false;
                  }
               }
            }

            // Flag 5 runs the selected item's own `activate`, not the static routing used by
            // lists.
            if (GameScreen.keyFlags[5]) {
               GameScreen.clearKeyFlag(5);
               if (this.selectedIndex < this.items.size() && this.selectedIndex >= 0) {
                  ((MenuItem) this.items.get(this.selectedIndex)).activate();
               }
            }
         } else if (state == 0) {
            // The strip steps with keys 0 and 2, vertical lists with keys 1 and 3; both wrap, e.g.
            // going back from 0 lands on the last item.
            if (menu.menuType == -1) {
               if (GameScreen.isKeyDown(0)) {
                  moved = true;
                  menu.selectedIndex--;
                  if (menu.selectedIndex < 0) {
                     menu.selectedIndex = menu.items.size() - 1;
                  }

                  GameScreen.releaseKey(0);
               } else if (GameScreen.isKeyDown(2)) {
                  moved = true;
                  menu.selectedIndex++;
                  if (menu.selectedIndex > menu.items.size() - 1) {
                     menu.selectedIndex = 0;
                  }

                  GameScreen.releaseKey(2);
               }
            } else if (GameScreen.isKeyDown(1)) {
               moved = true;
               menu.selectedIndex--;
               if (menu.selectedIndex < 0) {
                  menu.selectedIndex = menu.items.size() - 1;
               }

               GameScreen.releaseKey(1);
            } else if (GameScreen.isKeyDown(3)) {
               moved = true;
               menu.selectedIndex++;
               if (menu.selectedIndex > menu.items.size() - 1) {
                  menu.selectedIndex = 0;
               }

               GameScreen.releaseKey(3);
            }
         }

         if (moved) {
            // Keep the selected item in view
            if (menu.menuType == -1) {
               // Brings the selected item's far edge to the screen centre; e.g. index 3, width 60,
               // 240 px screen gives 240 - 120 = 120, then clamped to 0..`maxScroll`.
               menu.scrollOffset = menu.selectedIndex * menu.itemHeight + menu.itemHeight - Screen2.width / 2;
            } else {
               // Centres row `selectedIndex`; e.g. index 5, 32 px rows, height 200 gives 192 - 100
               // = 92.
               menu.scrollOffset = (menu.selectedIndex + 1) * menu.itemHeight - menu.height / 2;
            }

            if (menu.scrollOffset > menu.maxScroll) {
               menu.scrollOffset = menu.maxScroll;
            }

            if (menu.scrollOffset < 0) {
               menu.scrollOffset = 0;
            }

            // At the first or last item the display jumps straight to the offset instead of
            // easing.
            if (menu.selectedIndex == menu.items.size() - 1 || menu.selectedIndex == 0) {
               menu.scrollTarget = menu.scrollOffset;
            }
         }

         if (state == 0) {
            if (menu.menuType == -1) {
                handleDrag();
            } else {
               // Events 5 and 12 both activate the selected row; a disabled row also closes the
               // menu first.
               if (GameScreen.keyEvents[5]) {
                  GameScreen.clearKeyEvents();
                  GameScreen.clearKeys();
                  if (menu.selectedIndex >= 0 && menu.selectedIndex < menu.items.size()) {
                     MenuItem item;
                     if (!(item = (MenuItem) menu.items.get(menu.selectedIndex)).enabled) {
                        menu.close();
                     }

                     activate(item);
                  }
               } else if (GameScreen.keyEvents[12]) {
                  GameScreen.clearKeyEvents();
                  GameScreen.clearKeys();
                  if (menu.selectedIndex >= 0 && menu.selectedIndex < menu.items.size()) {
                     MenuItem item;
                     if (!(item = (MenuItem) menu.items.get(menu.selectedIndex)).enabled) {
                        menu.close();
                     }

                     activate(item);
                  }
               }

               if (GameScreen.pointerDown) {
                  // A press inside the panel starts a drag and fills the whole history with the
                  // press point, so the first delta is zero.
                  if (!menu.dragging && GameScreen.isPressedIn(menu.x, menu.y, menu.width, menu.height)) {
                     for (int index = 0; index < menu.dragHistory.length; index++) {
                        menu.dragHistory[index] = GameScreen.pointerY;
                     }

                     menu.dragStartPos = GameScreen.pointerY;
                     menu.dragging = true;
                     // Touching while a fling is running only stops it.
                     menu.noFling = menu.flingVelocity != 0;
                     menu.flingVelocity = 0;
                  } else if (menu.dragging) {
                     menu.dragFrames++;
                     // Holding still for more than `dragThreshold` frames selects the row under
                     // the pointer; e.g. `scrollOffset` 64, pointer 150, y 100, 32 px rows gives
                     // row 3.
                     if (menu.dragFrames > menu.dragThreshold && menu.dragStartPos == GameScreen.pointerY && !menu.noFling) {
                        menu.dragStartPos = -1000;
                        menu.selectedIndex = (menu.scrollOffset + GameScreen.pointerY - menu.y) / menu.itemHeight;
                     }

                     int delta;
                     // Any movement since the last frame cancels the selection, so a drag never
                     // picks a row.
                     if ((delta = GameScreen.pointerY - menu.dragHistory[0]) != 0 && menu.selectedIndex != -1) {
                        menu.selectedIndex = -1;
                     }

                     for (int i = menu.dragHistory.length - 1; i > 0; i--) {
                        menu.dragHistory[i] = menu.dragHistory[i - 1];
                     }

                     menu.dragHistory[0] = GameScreen.pointerY;
                     // The resting offset stays in range, while the displayed position follows the
                     // finger past the ends.
                     menu.scrollOffset -= delta;
                     if (menu.scrollOffset < 0) {
                        menu.scrollOffset = 0;
                     }

                     if (menu.scrollOffset > menu.maxScroll) {
                        menu.scrollOffset = menu.maxScroll;
                     }

                     // Dragging past the ends moves at half speed
                     if (menu.scrollTarget < 0 || menu.scrollTarget > menu.maxScroll) {
                        delta /= 2;
                     }

                     menu.scrollTarget -= delta;
                  }
               }

               // On release there are three cases: a short still tap selects, a long press that
               // kept its selection confirms it, or a drag either springs back from past an end or
               // starts a fling.
               if (GameScreen.pointerUp && menu.dragging) {
                  int delta = GameScreen.pointerY - menu.dragHistory[0];
                  GameScreen.pointerUp = false;
                  // A tap moved less than 20 px since the previous frame and since the press, and
                  // needs `pointerReleased`. The display snaps to rest and the row under the
                  // pointer is queued for `tick`.
                  if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameScreen.pointerY - menu.dragStartPos) < 20 && !menu.noFling && GameScreen.pointerReleased) {
                     menu.flingVelocity = 0;
                     menu.scrollOffset = menu.scrollTarget;
                     menu.dragStartPos = -1000;
                     menu.selectedIndex = (menu.scrollOffset + GameScreen.pointerY - menu.y) / menu.itemHeight;
                     menu.dragFrames = 0;
                     menu.pendingSelect = 1;
                  } else if (menu.selectedIndex != -1 && menu.dragFrames > menu.dragThreshold) {
                     menu.dragFrames = 0;
                     menu.pendingSelect = 1;
                  } else if (menu.selectedIndex == -1 && !menu.noFling) {
                     menu.cooldown = 0;
                     // Past an end, only the resting offset is set; `tick` eases the display back
                     // into range.
                     if (menu.scrollTarget < 0) {
                        menu.scrollOffset = 0;
                     } else if (menu.scrollTarget > menu.maxScroll) {
                        menu.scrollOffset = menu.maxScroll;
                     } else {
                        // The three differences sum to `pointerY - dragHistory[2]`, the movement
                        // over the last three samples. Anything within ±10 gives no fling,
                        // anything beyond gives exactly ±10, so every fling starts at 1000, i.e.
                        // 10 px per tick.
                        int speed = GameScreen.pointerY - menu.dragHistory[0] + (menu.dragHistory[0] - menu.dragHistory[1]) + (menu.dragHistory[1] - menu.dragHistory[2]);
                        if (speed > 10) {
                           speed = 10;
                        } else if (speed < -10) {
                           speed = -10;
                        } else {
                           speed = 0;
                        }

                        // Negated because dragging down scrolls the content toward smaller
                        // offsets.
                        menu.flingVelocity = -speed * 100;
                     }
                  }

                  menu.dragging = false;
                  menu.dragFrames = 0;
               }

               // A still press on a selected row holds `cooldown` at 5.
               if (menu.selectedIndex != -1 && GameScreen.pointerDown && !GameScreen.pointerMoved) {
                  menu.cooldown = 5;
               }

               if (GameScreen.pointerCancel && menu.dragging) {
                  menu.dragging = false;
               }
            }

            // A release outside the panel (its title bar above and a 5 px margin included) closes
            // it, but only while this menu is the top dialog.
            if (GameScreen.pointerReleased && GameScreen.topDialog == this && !GameScreen.isPointerIn(menu.x - 5, menu.slideY - 5 - menu.fontHeight, menu.width + 10, menu.height + 10 + menu.fontHeight)) {
               this.close();
            }
         } else if (state == 2) {
            this.handleDrag();
            if (GameScreen.pointerReleased && !GameScreen.isPointerIn(menu.x - 5, menu.y - 5, menu.width + 10, menu.height + 10)) {
               menu.closeState = -1;
            }
         }

         super.updateWidgets();
         this.refreshState();
      }
   }

   /**
    * Horizontal version of the drag logic in `update`, used for the strip and mode 2. It uses
    * `pointerX`, a fixed 5-frame hold, and does not need `pointerReleased` for a tap.
    */
   private void handleDrag() {
      MenuList menu = this;
      if (GameScreen.pointerDown) {
         if (!menu.dragging && GameScreen.isPressedIn(menu.x, menu.y, menu.width, menu.height)) {
            for (int index = 0; index < menu.dragHistory.length; index++) {
               menu.dragHistory[index] = GameScreen.pointerX;
            }

            menu.dragStartPos = GameScreen.pointerX;
            menu.dragging = true;
            menu.noFling = menu.flingVelocity != 0;
            menu.flingVelocity = 0;
         } else if (menu.dragging) {
            menu.dragFrames++;
            if (menu.dragFrames > 5 && menu.dragStartPos == GameScreen.pointerX && !menu.noFling) {
               menu.dragStartPos = -1000;
               // Item under the pointer along the strip, e.g. offset 60, pointer 150, x 30, 60 px
               // items gives item 3.
               menu.selectedIndex = (menu.scrollOffset + GameScreen.pointerX - menu.x) / menu.itemHeight;
            }

            int delta;
            if ((delta = GameScreen.pointerX - menu.dragHistory[0]) != 0 && menu.selectedIndex != -1) {
               menu.selectedIndex = -1;
            }

            for (int i = menu.dragHistory.length - 1; i > 0; i--) {
               menu.dragHistory[i] = menu.dragHistory[i - 1];
            }

            menu.dragHistory[0] = GameScreen.pointerX;
            menu.scrollOffset -= delta;
            if (menu.scrollOffset < 0) {
               menu.scrollOffset = 0;
            }

            if (menu.scrollOffset > menu.maxScroll) {
               menu.scrollOffset = menu.maxScroll;
            }

            // Dragging past the ends moves at half speed
            if (menu.scrollTarget < 0 || menu.scrollTarget > menu.maxScroll) {
               delta /= 2;
            }

            menu.scrollTarget -= delta;
         }
      }

      if (GameScreen.pointerUp && menu.dragging) {
         int delta = GameScreen.pointerX - menu.dragHistory[0];
         GameScreen.pointerUp = false;
         // Only a release with both small movements and no fling-stop counts as a tap.
         if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameScreen.pointerX - menu.dragStartPos) < 20 && !menu.noFling) {
            menu.flingVelocity = 0;
            menu.scrollOffset = menu.scrollTarget;
            menu.dragStartPos = -1000;
            menu.selectedIndex = (menu.scrollOffset + GameScreen.pointerX - menu.x) / menu.itemHeight;
            menu.dragFrames = 0;
            menu.pendingSelect = 1;
         } else if (menu.selectedIndex != -1 && menu.dragFrames > 5) {
            menu.dragFrames = 0;
            menu.pendingSelect = 1;
         } else if (menu.selectedIndex == -1 && !menu.noFling) {
            if (menu.scrollTarget < 0) {
               menu.scrollOffset = 0;
            } else if (menu.scrollTarget > menu.maxScroll) {
               menu.scrollOffset = menu.maxScroll;
            } else {
               int speed;
               // Telescopes to the X movement over the last three samples, quantised to -10, 0 or
               // 10 as in the vertical case.
               if ((speed = GameScreen.pointerX - menu.dragHistory[0] + (menu.dragHistory[0] - menu.dragHistory[1]) + (menu.dragHistory[1] - menu.dragHistory[2])) > 10) {
                  speed = 10;
               } else if (speed < -10) {
                  speed = -10;
               } else {
                  speed = 0;
               }

               menu.flingVelocity = -speed * 100;
            }
         }

         menu.dragging = false;
         menu.dragFrames = 0;
         GameScreen.pointerUp = false;
      }

      if (GameScreen.pointerCancel && menu.dragging) {
         menu.dragging = false;
      }

   }

   /**
    * Draws nothing until `ready` is set. Mode 1 paints the dialog panel, icon, text and buttons;
    * mode 0 paints the framed title bar and, for vertical types, the visible rows, selection and
    * scrollbar.
    */
   public void paint(Painter painter) {
       int i;
      GameScreen.setupClip(painter);
      if (!ready) {
         return;
      }

      if (state == 1) {
          int textX = this.x + 6;
         i = this.y + 8;

         // Drawn at `slideY` so the panel can slide into place while `y` stays fixed.
         drawPanel(painter, this.x, this.slideY, this.width, this.height, (byte)2, 4);
         Actor2 actor;
         // Icon, text and buttons are drawn only when an actor matches `itemId` and `textAlign`;
         // otherwise only the empty panel appears.
         if ((actor = Actor2.find(this.itemId, this.textAlign)) != null) {
            drawImage(painter, actor.icon, textX + 10, i, 0);
            if (this.textBox != null) {
               this.textBox.draw(painter, this.textAnchor);
            }

            GameScreen.setupClip(painter);

            for (int index = 0; index < this.items.size(); index++) {
               MenuItem item;
               (item = (MenuItem) this.items.get(index)).render(painter, item.anchorX, item.anchorY);
            }
         }
      } else if (state == 0) {
         // The frame extends `borderPad` on each side and one line above the list for the title.
         this.drawPanelFrame(painter, this.x - this.borderPad, this.slideY - GameScreen.lineHeight, this.width + (this.borderPad << 1), this.height + GameScreen.lineHeight + this.borderPad, this.height + GameScreen.lineHeight + this.borderPad);
         painter.setColor(-805042);
         painter.fillRoundRect(this.x + this.borderPad, this.slideY - GameScreen.lineHeight + this.borderPad / 2 + 3, this.width - (this.borderPad << 1), 16, 4, 4);
         // After the title, a cleared `enabled` stops item drawing; the strip type draws no items
         // in this method.
         drawText(painter, this.title, this.x + this.width / 2, this.slideY - this.fontHeight + GameScreen.lineHeight / 4 + 1 + 3, 2, 6, 5);
         if (!enabled) {
            return;
         }

         if (this.menuType != -1) {
            painter.setClip(this.x + 3, this.y + 3, this.width - 6, this.height - 6);
            // Clips 3 px inside the panel and shifts by the displayed scroll, so rows are drawn at
            // their unscrolled positions.
            painter.translate(0, -this.scrollTarget);
            painter.setColor(PacketHandlerBase.palette[4]);
            if (this.menuType == 2 || this.menuType == 4 || this.menuType == 0) {
               // Divider lines between items
               for (i = 0; i < this.items.size() - 1; i++) {
                  painter.setColor(PacketHandlerBase.palette[4]);
                  painter.fillRect(this.x + 8, this.y + 3 + this.itemHeight + i * this.itemHeight - 1, this.width - 16, 2);
                  painter.fillRect(this.x + 8 + 1, this.y + 3 + this.itemHeight + i * this.itemHeight - 2, this.width - 16 - 2, 4);
               }
            }

            int startIdx;
            // Draws one row above the visible area and two beyond it. Example: `scrollTarget` 128,
            // 32 px rows, 6 visible, 10 items gives start 3 and end 11, which is pulled back to
            // 2..10.
            if ((startIdx = this.scrollTarget / this.itemHeight - 1) < 0) {
               startIdx = 0;
            }

            int endIdx;
            if ((endIdx = startIdx + this.visibleCount + 2) > this.items.size() && (startIdx = (endIdx = this.items.size()) - this.visibleCount - 2) < 0) {
               startIdx = 0;
            }

            if (this.selectedIndex >= 0) {
               // The highlight box is inset 10 px sideways and 4 px from each row edge.
               this.drawSelection(painter, this.x + 10, this.y + 7 + this.selectedIndex * this.itemHeight, this.width - 20, this.itemHeight - 8);
            }

            MenuItem item;
            for (int index = startIdx; index < endIdx; index++) {
               item = (MenuItem) this.items.get(index);
               boolean selected = false;
               if (this.selectedIndex == index) {
                  selected = true;
               }

               // Type 2 centres labels, type 1 right-aligns them 6 px from the right edge, and
               // types 0, 3 and 4 left-align at x + 12.
               if (this.menuType == 2) {
                  item.drawLabel(painter, this.x + this.width / 2, this.y + 6 + this.itemHeight / 4 + index * this.itemHeight, 2, selected);
               } else if (this.menuType != 0 && this.menuType != 3) {
                  if (this.menuType == 1) {
                     item.drawLabel(painter, this.x + this.width - 6, this.y + 6 + this.itemHeight / 4 + index * this.itemHeight, 1, selected);
                  } else if (this.menuType == 4) {
                     item.drawLabel(painter, this.x + 12, this.y + 6 + this.itemHeight / 4 + index * this.itemHeight, 0, selected);
                  }
               } else {
                  item.drawLabel(painter, this.x + 12, this.y + 6 + this.itemHeight / 4 + index * this.itemHeight, 0, selected);
               }
            }

            GameScreen.setupClip(painter);
            this.drawScrollbar(painter);
         }
      }

   }

   /**
    * Deactivates only when this is the top dialog, but always clears the release flags and marks
    * input handled, so later handlers in the same frame see no pending release.
    */
   public final void close() {
      if (this == GameScreen.topDialog) {
         this.active = false;
      }

      GameScreen.pointerReleased = false;
      GameScreen.pointerUp = false;
      GameScreen.inputHandled = true;
   }

   /**
    * Per-frame animation: open or close progress, fling drift, scroll easing, mode updates,
    * slide-in, and the deferred activation queued by a release.
    */
   public void tick() {
      // Opening grows `openProgress` by `height` per tick until it reaches `width`; a `height` of
      // 0 would stall it.
      if (this.closeState > 0) {
         this.closeState++;
         if (this.openProgress < this.width) {
            this.openProgress += this.height;
            if (this.openProgress >= this.width) {
               this.openProgress = this.width;
               this.closeState = 0;
            }
         }
      } else if (this.closeState < 0) {
         // When closing reaches 0 it calls `close`, so mode 2's outside release dismisses the menu
         // only after the animation.
         this.closeState--;
         if (this.openProgress > 0) {
            this.openProgress -= this.height;
            if (this.openProgress <= 0) {
               this.openProgress = 0;
               this.closeState = 0;
               this.close();
            }
         }
      }

      if (!ready) {
         return;
      }

      MenuList menu = this;
      // Keep drifting after a fling, slowing down each frame
      if (this.flingVelocity != 0 && !menu.dragging) {
         // Moves by the whole pixels of the velocity; within range the display jumps with it,
         // while at an end only the resting offset is clamped.
         menu.scrollOffset += menu.flingVelocity / 100;
         if (menu.scrollOffset < 0) {
            menu.scrollOffset = 0;
         } else if (menu.scrollOffset > menu.maxScroll) {
            menu.scrollOffset = menu.maxScroll;
         } else {
            menu.scrollTarget = menu.scrollOffset;
         }

         // Decays by a tenth per tick and stops below 100. From 1000 the steps run 10, 9, 8, 7, 6,
         // 5, 5, 4... and stop when 105 becomes 94.
         menu.flingVelocity = menu.flingVelocity * 9 / 10;
         if (menu.flingVelocity < 100 && menu.flingVelocity > -100) {
            menu.flingVelocity = 0;
         }
      }

      // Ease the displayed position toward the scroll offset
      if (menu.scrollTarget != menu.scrollOffset && !menu.dragging) {
         // Moves a quarter of the gap per tick in sixteenths, keeping the remainder. Example: gap
         // 30 gives 120, so +7 with 8 left; a gap of 1 advances only every fourth tick. The
         // arithmetic shift and mask keep negative gaps converging too.
         menu.scrollStep = menu.scrollOffset - menu.scrollTarget << 2;
         menu.scrollRemainder += menu.scrollStep;
         menu.scrollTarget += menu.scrollRemainder >> 4;
         menu.scrollRemainder &= 15;
      }

      if (state == 1) {
         if (this.textBox != null) {
            this.textBox.advance();
         }

         for (int index = 0; index < this.items.size(); index++) {
            MenuItem item;
            (item = (MenuItem) this.items.get(index)).update();
         }
      } else if (state == 2) {
         // Clicks are checked only while the pointer is still and no open or close animation runs;
         // the displayed scroll is passed for hit testing.
         if (!GameScreen.pointerMoved && this.closeState == 0) {
            for (int index = 0; index < this.items.size(); index++) {
               MenuItem item = (MenuItem) this.items.get(index);
               item.checkClick(this.scrollTarget, 0);
            }
         }
      }

      if (this.slideY > this.y) {
         int step;
         // Halves the remaining slide each tick, at least 1 px; e.g. a gap of 9 shrinks 9, 5, 3,
         // 2, 1, 0.
         if ((step = this.slideY - this.y >> 1) <= 0) {
            step = 1;
         }

         this.slideY -= step;
      }

      if (this.flingSpeed != 0) {
         // From 50 it goes 25, 12, 6, 3, 1, 0.
         this.flingSpeed >>= 1;
         if (this.flingSpeed < 0) {
            this.flingSpeed = 0;
         }
      }

      if (this.pendingSelect > 0) {
         this.pendingSelect--;
         // Runs one tick after the release that set `pendingSelect` to 1.
         if (this.pendingSelect == 0) {
            if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
               MenuItem item;
               // A disabled item still runs `activate` after the menu deactivates.
               if (!(item = (MenuItem) this.items.get(this.selectedIndex)).enabled) {
                  if (this == GameScreen.topDialog) {
                     this.active = false;
                  } else {
                     this.close();
                  }
               }

               activate(item);
               // After activation, key state is cleared and a 5-frame cooldown starts, so the same
               // input cannot act again.
               this.cooldown = 5;
               GameScreen.clearKeyEvents();
               GameScreen.clearKeys();
               GameScreen.inputHandled = true;
               GameScreen.pointerReleased = false;
            } else if (this == GameScreen.topDialog) {
               this.active = false;
            } else {
               this.close();
            }
         }
      }

      super.tickWidgets();
   }

   /**
    * Routes an item with no `target` to its parent's `onCommand`, using `posX` as command and
    * `posY` as argument: `showAt` items use 2 (send the selected index) and dialog items with
    * `reportIndex` use 3 (send their own index). Either way `pointerReleased` is cleared so the
    * release is not reused.
    */
   private static void activate(MenuItem item) {
      if (item != null) {
         if (item.target == null && item.parent != null) {
            item.parent.onCommand(item.posX, item.posY);
         }

          GameScreen.pointerReleased = false;
      }
   }

   /**
    * Turns off every instance: `update` stops, `paint` draws nothing, and `tick` keeps only the
    * open and close animation. Only `cinitclone` sets `enabled` again.
    */
   public static void clears() {
      enabled = false;
      ready = false;
      state = 0;
   }

}
