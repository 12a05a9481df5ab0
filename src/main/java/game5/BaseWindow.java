/*
 * Draws a centred window with a title bar, a vertically scrolled list of InventoryItem rows and a
 * row of command buttons, on top of its parent screen. Subclasses fill in onShow, paintItem,
 * onSelect, onConfirm and onQuickAction. The constructor fixes the window's size and position and
 * creates buttons whose ids come back through onCommand. enter runs onShow before
 * refreshSelection, so the scroller built in layoutList sees the items as onShow leaves them. Each
 * frame, tickScreen advances the scroller, drawScreen paints the list shifted by scroller.target,
 * and handleInput and handleTouch move the selection or button focus and trigger onSelect or
 * button actions.
 */
package game5;

public class BaseWindow extends ItemRowLayout {
   public ObjectList2 items;
   public String title = "";

   /**
    * Pixel height of the visible list area, below the title bar and above the buttons; it bounds
    * the draw clip and the scroll range.
    */
   public int listHeight = 0;
   /**
    * Row index of the selection; refreshSelection sets -1 for an empty list on layouts without
    * pointer events, and drawScreen draws no selection bar while it is negative.
    */
   public int selectedIndex = 0;
   /**
    * Commands -1, 4, 5 and 6 act on this item and do nothing while it is null.
    */
   public InventoryItem selectedItem;

   public ScrollPhysics scroller;

   public String emptyText = "";
   public MenuItem closeButton;
   public MenuItem inspectButton;
   public MenuItem dropButton;
   public MenuItem actionButton;
   public MenuItem backButton;
   public MenuItem confirmButton;
   public MenuItem messageButton;
   /**
    * Bottom buttons that are drawn, clicked and cycled through by focusIndex; close joins them
    * only when there are no pointer events, since otherwise it sits in the title bar.
    */
   public ObjectList2 buttons;
   /**
    * Index into buttons of the one that key 5 activates.
    */
   public int focusIndex;
   /**
    * Frames left to show the selection bar after a tap on non-touch layouts; a tap sets 5, and
    * tickScreen counts down only while no menu view or panel is open.
    */
   private int highlightTimer = 0;
   public int padding = 5;

   public boolean loading = false;
   /**
    * When set, a tap within 15 pixels of a row's right-end x calls onQuickAction instead of
    * selecting the row.
    */
   public boolean quickSelect = false;
   /**
    * Offset from top that clipToList uses for the top of its clip.
    */
   public int bottomEdge;

   /**
    * Width is the smaller of screen width minus 30 and the requested width, and height is capped
    * at screen height minus panelMargin; e.g. on a 240-pixel-wide screen a requested width of 300
    * becomes 210, placed at halfWidth minus 105.
    */
   public BaseWindow(byte n, ObjectList2 list, String title, int width, int height) {
      super(n);
      this.buttons = new ObjectList2();
      this.items = list;
      this.emptyText = Strings.defaultText;
      this.title = title;
      this.width = Screen.screenWidth - 30;
      this.rowHeight = 34;
      if(this.width > width) {
         this.width = width;
      }

      this.height = height;
      if(this.height > Screen.screenHeight - GameScreen.panelMargin) {
         this.height = Screen.screenHeight - GameScreen.panelMargin;
      }

      this.left = Screen.halfWidth - this.width / 2;
      this.top = Screen.halfHeight - this.height / 2;
      // The list gets what is left after the title margin, a 10-pixel gap and one button height;
      // e.g. height 200, panelMargin 30 and button height 25 give 135.
      this.listHeight = this.height - GameScreen.panelMargin - 10 - MenuItem.defaultHeight;
      // Button ids match the cases in onCommand: confirm 0, close 2, back -1, action 100, and
      // further down inspect 4, message 5 and drop 6.
      this.confirmButton = new MenuItem(Strings.confirmText, 0, 0, this);
      this.closeButton = new MenuItem(Strings.closeText, 2, 0, this);
      this.backButton = new MenuItem(Strings.backText, -1, 0, this);
      this.actionButton = new MenuItem(Strings.buyText, 100, 0, this);
      this.buttons.clear();
      this.buttons.add(this.confirmButton);
      if(GameScreen.hasPointerEvents) {
         // on touch layouts the close button sits in the title bar
         this.closeButton.placeAt(this.left + 20 + this.width - 40, this.top + GameScreen.panelMargin / 2 - 2 + 8, TabPanel.panelImageA, "");
         this.initialFocus = this.closeButton;
      } else {
         this.buttons.add(this.closeButton);
      }

      this.focusIndex = 0;
      this.scroller = new ScrollPhysics();
      // Only the buttons added so far are laid out; inspect, message and drop are created
      // afterwards and are not in the list.
      this.layoutChildrenOffset(0, this.buttons);
      this.inspectButton = new MenuItem(Strings.inspectText, 4, 0, this);
      this.messageButton = new MenuItem(Strings.messageText, 5, 0, this);
      this.dropButton = new MenuItem(Strings.dropText, 6, 0, this);
      // Soft keys: left confirms, centre is the action button, right closes.
      this.rightButton = this.closeButton;
      this.centerButton = this.actionButton;
      this.leftButton = this.confirmButton;
   }

   // command ids match the ids the buttons were created with
   public void onCommand(int n, int number) {
      // Ids 1 and 100 both select; the item-based ids break out without acting when nothing is
      // selected.
      switch(n) {
      case -1:
         if(this.selectedItem != null) {
            Network.getInstance().requestItemText((short) this.selectedItem.id);
            return;
         }
         break;
      case 0:
         this.onConfirm();
         return;
      case 1:
         this.onSelect();
         return;
      case 2:
         // Shows the parent again, passing its own parent as the screen to go back to, so the back
         // chain is kept; without a parent the game screen is shown.
         if(this.parent != null) {
            this.parent.enter(this.parent.parent);
         } else {
            GameScreen.gameScreen.show();
         }

         return;
      case 4:
         if(this.selectedItem != null) {
            GameScreen2.requestPlayer(this.selectedItem.name);
            return;
         }
         break;
      case 5:
         if(this.selectedItem != null) {
            GameScreen.chatTabPanel.postMessage(this.selectedItem.name, "", "", (byte)0, true);
            GameScreen.chatTabPanel.enter(GameScreen.gameScreen);
            return;
         }
         break;
      case 6:
         if(this.selectedItem != null) {
            Network.getInstance().sendItemAction((byte)0, (short) this.selectedItem.id);
            return;
         }
         break;
      case 100:
         this.onSelect();
      }

   }

   /**
    * The scroll limit is the content height beyond the visible area plus padding at both ends;
    * e.g. 10 rows of 34 pixels, listHeight 135 and padding 5 give 340 - 135 + 10 = 215.
    */
   public void layoutList() {
      int h = this.items.size() * this.rowHeight - this.listHeight + (this.padding << 1);
      this.scroller = new ScrollPhysics(this.left, this.top + GameScreen.panelMargin, this.width, this.listHeight, 0, 0, h, true);
   }

   public final void enter(BaseScreen prev) {
      super.enter(prev);
      this.onShow();
      this.refreshSelection();
   }

   public void onShow() {
   }

   public void drawScreen(Painter g) {
      // The parent is painted first so this window overlays it; while the chat panel is current,
      // only the parent is drawn.
      if(this.parent != null) {
         this.parent.drawScreen(g);
      }

      if(GameScreen.currentScreen == GameScreen.chatTabPanel) {
         return;
      }

      GameScreen.resetClip(g);
      paintBackground(g);
      // Clips to the list area under the title and shifts by the scroll offset, so rows drawn at
      // unscrolled positions appear scrolled.
      g.setClip(this.left, this.top + GameScreen.panelMargin + this.padding, this.width, this.listHeight - this.padding);
      g.translate(0, -this.scroller.target);
      int x = this.left + 30;
      int y = this.top + GameScreen.panelMargin + 10;
      if(this.loading) {
         // animated loading indicator while the list is being fetched
         PopupDialog.giftAnim.drawFrame(GameScreen.frameCounter / 6 % PopupDialog.giftAnim.frameCount, this.left + this.width / 2, y + this.rowHeight, 0, 3, g);
      } else if(this.items.size() != 0) {
         // On touch layouts the bar is always shown; otherwise it shows only briefly after a tap,
         // while highlightTimer is above zero.
         if(this.selectedIndex >= 0 && (GameScreen.isTouchUi() || this.highlightTimer > 0)) {
            this.paintSelection(g, x, y - 2, this.width - 40);
         }

         for(int i = 0; i < this.items.size(); ++i) {
            this.paintItem(g, (InventoryItem)this.items.get(i), x, y, i, this.width - 60);
            y += this.rowHeight;
         }
      } else {
         // The empty text is centred in the whole window, not in the list area.
         Fonts.bodyFont.drawString(g, this.emptyText, this.left + this.width / 2, this.top + this.height / 2, 2);
      }

      GameScreen.resetClip(g);
      if(this.buttons != null) {
         for(int i = 0; i < this.buttons.size(); ++i) {
            MenuItem button = (MenuItem)this.buttons.get(i);
            button.render(g, button.x, button.y);
         }
      }

      // On pointer layouts this holds the title-bar close button, which is not in buttons and is
      // drawn separately.
      if(this.initialFocus != null) {
         this.initialFocus.render(g, this.initialFocus.x, this.initialFocus.y);
      }

   }

   public void paintBackground(Painter g) {
      this.drawPanel(g, this.left, this.top, this.width, this.height, this.height);
      g.setColor(-805042);
      g.fillRoundRect(this.left + 30 - 10, this.top + GameScreen.panelMargin / 2 - 2, this.width - 40, 16, 4, 4);
      Fonts.titleFont.drawString(g, this.title, this.left + this.width / 2, this.top + GameScreen.panelMargin / 2, 2);
   }

   public void paintSelection(Painter g, int x, int y, int width) {
      x -= 10;
      g.setColor(-4147789);
      // The bar covers row selectedIndex; e.g. index 2 with rowHeight 34 sits 68 pixels below y.
      g.fillRect(x + this.padding / 2, y + this.selectedIndex * this.rowHeight, width - this.padding / 2, this.rowHeight);
   }

   public void paintItem(Painter g, InventoryItem item, int x, int y, int index, int width) {
   }

   public void tickScreen() {
      // The parent is ticked too so it keeps animating underneath.
      this.scroller.applySpring();
      if(this.parent != null) {
         this.parent.tickScreen();
      }

      if(!GameScreen.menuView.active && GameScreen.activePanel == null && this.highlightTimer > 0) {
         --this.highlightTimer;
      }

   }

   public void handleInput() {
      if(this.buttons != null) {
         int count = this.buttons.size();
         // Slots 0 and 2 move the button focus; each slot is released once read, so a press moves
         // one step.
         if(GameScreen.isTouchUi() && count > 0) {
            int previous = this.focusIndex;
            if(GameScreen.isSkillSlotHeld(0)) {
               --this.focusIndex;
               GameScreen.releaseSkillSlot(0);
            } else if(GameScreen.isSkillSlotHeld(2)) {
               ++this.focusIndex;
               GameScreen.releaseSkillSlot(2);
            }

            this.focusIndex = View.clampIndex(this.focusIndex, count - 1, false);
            // Hover flags are rewritten only when focus actually changed, leaving just the focused
            // button hovered.
            if(previous != this.focusIndex && GameScreen.isTouchUi()) {
               for(int i = 0; i < count; ++i) {
                  MenuItem button = (MenuItem)this.buttons.get(i);
                  if(i == this.focusIndex) {
                     button.hovered = true;
                  } else {
                     button.hovered = false;
                  }
               }
            }
         }
      }

      boolean moved = false;
      if(GameScreen.isSkillSlotHeld(1)) {
         --this.selectedIndex;
         GameScreen.releaseSkillSlot(1);
         moved = true;
      } else if(GameScreen.isSkillSlotHeld(3)) {
         ++this.selectedIndex;
         GameScreen.releaseSkillSlot(3);
         moved = true;
      }

      if(moved) {
         this.selectedIndex = View.clampIndex(this.selectedIndex, this.items.size() - 1, false);
         // Scrolls so the row below the selection sits at the middle of the list; e.g. index 4,
         // rowHeight 34 and listHeight 135 give 170 - 67 = 103.
         this.scroller.setPosition((this.selectedIndex + 1) * this.rowHeight - this.listHeight / 2);
      }

      if(GameScreen.keyHeld[5]) {
         GameScreen.clearSecondaryFlag(5);
         if(this.buttons != null && this.focusIndex < this.buttons.size()) {
            MenuItem button = (MenuItem)this.buttons.get(this.focusIndex);
            button.activate();
         }
      }

      super.handleInput();
   }

   public void handleTouch() {
      this.scroller.updateHorizontal();
      super.handleTouch();
      if(this.buttons != null) {
         for(int i = 0; i < this.buttons.size(); ++i) {
            MenuItem button = (MenuItem)this.buttons.get(i);
            button.handleClick();
         }
      }

      if(GameScreen.pointerUp && this.items.size() > 0 && GameScreen.isTouchInRect(this.left, this.top + GameScreen.panelMargin, this.width, this.listHeight)) {
         // Clearing pointerUp consumes the tap so later checks do not see it again.
         GameScreen.pointerUp = false;
         int y;
         // The row under the tap is the offset into the list plus the scroll offset, divided by
         // rowHeight; e.g. 70 pixels down with target 40 gives 110 / 34 = row 3.
         if((y = (GameScreen.pointerY - (this.top + GameScreen.panelMargin) + this.scroller.target) / this.rowHeight) >= 0 && y < this.items.size()) {
            if(this.quickSelect) {
               // a tap near the right end of a row triggers the quick action
               if(GameScreen.pointerX < this.left + 30 + (this.width - 60) + 15 && GameScreen.pointerX > this.left + 30 + (this.width - 60) - 15) {
                  this.onQuickAction((InventoryItem)this.items.get(y));
                  return;
               }

               this.selectedIndex = y;
               this.onSelect();
               this.highlightTimer = 5;
            } else {
               this.selectedIndex = y;
               this.onSelect();
               this.highlightTimer = 5;
            }
         }
      }

   }

   /**
    * Rebuilds the scroller for the current item count; only on layouts without pointer events is
    * selectedIndex corrected, to -1 for an empty list or to 0 when it points past the end.
    */
   public final void refreshSelection() {
      this.layoutList();
      if(!GameScreen.hasPointerEvents) {
         if(this.items.size() == 0) {
            this.selectedIndex = -1;
         }

         if(this.selectedIndex >= this.items.size()) {
            this.selectedIndex = 0;
         }
      }

   }

   public void onSelect() {
   }

   public void onConfirm() {
   }

   public void onQuickAction(InventoryItem item) {
   }

   /**
    * Applies the same clip and scroll shift as the list in drawScreen, but with its top at
    * bottomEdge - 1 below the window top, for subclasses that paint rows themselves.
    */
   public final void clipToList(Painter g) {
      GameScreen.resetClip(g);
      g.setClip(this.left, this.top + this.bottomEdge - 1, this.width, this.listHeight - this.padding);
      g.translate(0, -this.scroller.target);
   }
}
