/*
 * Shows the inherited items vector as a scrollable list of Buff entries in fixed 30-pixel rows. A
 * use button opens an ItemUseDialog for the selected entry, and a refresh button sends request 17.
 * A refresh starts a 40-tick static cooldown: while it lasts, paint shows a loading animation
 * instead of the list, and update counts it down. Pulling the list down more than one row also
 * triggers a refresh.
 */
package game3;

public final class ItemListPanel2 extends ChatTab {

   private MenuItem btnUseItem;
   private MenuItem btnCancel;
   private int rowIndex;
   private int itemCount;
   /**
    * Ticks left in the refresh cooldown, shared by all instances; set to 40 on refresh,
    * decremented by update, and reset to 0 by resetCooldown, cinitclone and clears.
    */
   public static int cooldownTicks;

   static {
      Static.regClass(64);
      cinitclone();
   }

   public static void cinitclone() {
      cooldownTicks = 0;
   }


   public ItemListPanel2(String panelTitle, byte pad) {
      super(panelTitle, (byte)4);
   }

   public final void setBounds(int newX, int newY, int paneW, int paneH, int padding, int gap) {
      this.x = newX;
      this.y = newY;
      this.width = paneW;
      this.height = paneH;
      this.padding = padding;
      this.gap = gap;
      this.rowHeight = 30;
      // Scroll limit is item count × 30 minus the pane height, negative when the list fits (3
      // items in 200 pixels give −110); updateCooldown only ever raises it to a positive value.
      this.scroll = new DragScroller(newX, newY, paneW, paneH, this.rowHeight, 0, this.items.size() * this.rowHeight - paneH, true);
      this.btnUseItem = new MenuItem(Strings.useLabel, 0, this);
      this.btnCancel = new MenuItem(Strings.refreshLabel, 1, this);
      // Without pointer events the two soft keys are bound to use and refresh; the default button
      // is use either way.
      if(!GameScreen.hasPointerEvents) {
         this.focusButton = this.btnUseItem;
         this.secondaryButton = this.btnCancel;
      }

      this.defaultButton = this.btnUseItem;
   }

   public final void resetCooldown() {
      cooldownTicks = 0;
   }

   public final void handleAction(int action, int arg) {
      switch(action) {
      case 0:
         // The check admits only rows below the item count.
         if(this.row >= 0 && this.row < this.items.size()) {
            Buff item = (Buff)this.items.elementAt(this.row);
            ItemUseDialog prompt = new ItemUseDialog(item);
            GameScreen.setSecondaryOverlay(prompt);
         }
         break;
      case 1:
         Network.getInstance().send((byte)17, "", 0, (byte)0);
         // The refresh cooldown of 40 ticks blocks pull-to-refresh and hides the list until update
         // runs it down.
         cooldownTicks = 40;
      }
   }

   public final void paint(Painter g) {
      g.setClip(this.x - this.padding, this.y - 2, this.width + (this.padding << 1), this.height + 2);
      g.translate(0, -this.scroll.position);
      this.rowIndex = 0;
      this.itemCount = 0;
      if(this.items != null) {
         this.itemCount = this.items.size();
      }

      // During the cooldown both the rows and the inherited paint are skipped.
      if(cooldownTicks > 0) {
         Screen.loadingAnim.drawFrame(GameScreen.frameCounter / 6 % Screen.loadingAnim.frameCount, this.x + this.width / 2, this.y + this.height / 2, 0, 3, g);
      } else {
         for(int idx = 0; idx <= this.itemCount; ++idx) {
            if(idx < this.items.size() && idx >= 0) {
               Buff item = (Buff)this.items.elementAt(idx);
               int y = this.y + idx * this.rowHeight;
               // entries owned by the local player get the highlighted row style
               byte rowBg = item.ownerName.compareTo(GameScreen2.session.playerName) == 0?(byte)5:(byte)4;
               this.drawRow(g, (byte)rowBg, (byte)-1, 0, this.rowHeight - 2, y, idx == this.row);
               int boxH = 9;
               // The badge area sits 51 pixels left of the row's right edge (x − 2 + width + 4); a
               // 22×9 coloured bar is drawn between the left and right badge images.
               int boxX = this.x - 2 + this.width + 4 - 51;
               int boxY = y - 1 + 17;
               g.drawImage(Draw.leftBadge, boxX + 4, y + 1, 0);
               int color;
               switch(rowBg) {
               case 4:
                  color = -6790581;
                  break;
               case 5:
                  color = -12537804;
                  break;
               default:
                  color = -6790581;
                  break;
               }
               g.setColor(color);
               g.fillRect(boxX, boxY, 22, boxH);
               g.drawImage(Draw.rightBadge, boxX + 23, boxY - 16, 0);
               // Text starts 16 pixels past double padding, leaving the left edge for the figure
               // drawn below.
               Draw.drawName(g, item.ownerName, this.x + (this.padding << 1) + 16, y + this.padding / 2, 0, 0, 7);
               FontSet.titleStyle.drawString(g, Buff.stateText(item.state), this.x + (this.padding << 1) + 16 + 6, y + GameScreen.lineHeight - 1, 0);
               FontSet.labelStyle.drawString(g, "" + item.stackCount, this.x - 2 + this.width + 4 - 40, y + 15, 2);
               FontSet.valueStyle.drawString(g, "" + item.level, this.x - 2 + this.width + 4 - 15, y + 7, 2);
               Actor.drawFigure(g, item.headStyle, item.bodyStyle, item.legStyle, this.x + (this.padding << 1) + 2, y + this.padding + 45, 2);
               Draw.buffIcons.drawFrame(item.iconFrame, this.x + (this.padding << 1) + 16 + 1, y + this.padding + GameScreen.lineHeight, 0, 3, g);
            }
         }

         super.paint(g);
      }
   }

   public final void update() {
      this.scroll.update();
      if(cooldownTicks > 0) {
         --cooldownTicks;
      }

   }

   public final void handleInput() {
      int oldRow = this.row;
      // Row is clamped between 0 and the last item index.
      if(GameScreen.keyHeldFlags[2]) {
         GameScreen.clearKeyHold(2);
         if(this.row > 0) {
            --this.row;
         }
      } else if(GameScreen.keyHeldFlags[8]) {
         GameScreen.clearKeyHold(8);
         if(this.row < this.items.size() - 1) {
            ++this.row;
         }
      }

      if(oldRow != this.row) {
         // Puts the selected row a quarter pane below the top: row 5 with height 200 scrolls to
         // 150−50 = 100.
         int offset = this.row * this.rowHeight - this.height / 4;
         this.scroll.scrollTo(offset);
      }

      super.handleInput();
      this.refreshSoftKeys();
   }

   public final void handlePointer() {
      this.scroll.handleDrag();
      if(GameScreen.pointerReleased && this.items.size() > 0 && GameScreen.isTouchInRect(this.x, this.y, this.width, this.height)) {
         GameScreen.pointerReleased = false;
         int idx;
         // Tapped row is (pointer y − top + scroll) / 30; a tap 95 pixels below the top with
         // scroll 30 gives 125/30 = row 4, which is selected and used in one step.
         if((idx = (GameScreen.pointerY - this.y + this.scroll.position) / this.rowHeight) >= 0 && idx < this.items.size()) {
            this.row = idx;
            this.btnUseItem.activate();
         }
      }

      // pulling the list down past one row triggers a refresh
      if(GameScreen.pointerActive && this.scroll.position < -this.rowHeight && cooldownTicks <= 0) {
         this.btnCancel.activate();
         // Clearing pointerActive keeps one pull from firing the refresh again.
         GameScreen.pointerActive = false;
      }

   }

   public final void updateCooldown() {
      int maxScroll;
      // Recomputes the limit from the current item count, only when the list is taller than the
      // pane; a shorter list keeps the previous limit.
      if((maxScroll = this.items.size() * this.rowHeight - this.height) > 0) {
         this.scroll.maxScroll = maxScroll;
      }

   }

   public static void clears() {
      cooldownTicks = 0;
   }

}
