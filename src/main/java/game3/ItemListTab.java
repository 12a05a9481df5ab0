/*
 * Shows a scrollable list of items from the shared static items list, one 48-pixel row per entry,
 * with a buy action that opens ItemDetail for the selected row and a more action that sends a
 * network request. flashFrames ties these together: handleAction sets it to 40 when the request
 * goes out, update counts it down once per call, paint shows a loading animation instead of the
 * rows while it is above zero, and handleClick refuses another pull-to-load until it reaches zero.
 */
package game3;

public final class ItemListTab extends ChatTab {

   private MenuItem buyButton;
   private MenuItem moreButton;
   public static ObjectList2 items;
   private static int flashFrames;


    static
    {
       Static.regClass(119);
       ItemListTab.cinitclone();
    }
    public static void cinitclone()
    {
       ItemListTab.items = new ObjectList2();
       ItemListTab.flashFrames = 0;
    }


   public ItemListTab(String title, byte type) {
      super(title, (byte)4);
   }

   public final void layout(int x, int y, int w, int h, int pad, int width) {
      this.x = x;
      this.y = y;
      this.w = w;
      this.h = h;
      this.pad = pad;
      this.width = width;
      this.rowHeight = 48;
      // The scroll range runs from 0 to the list height minus the viewport; for example 5 items
      // with h 160 give 5 * 48 - 160 = 80. items.size() is read only here, when the range is set.
      this.scroller = new DragScroller(x, y, w, h, this.rowHeight, 0, this.rowHeight * items.size() - h, true);
      this.buyButton = new MenuItem(Strings.buyLabel, 0, this);
      this.moreButton = new MenuItem(Strings.moreLabel, 1, this);
      // Without a pointer, both actions are bound to the soft keys; with a pointer they are
      // reached through handleClick.
      if(!Game.pointerSupported) {
         this.leftButton = this.buyButton;
         this.rightButton = this.moreButton;
      }

      this.focusButton = this.buyButton;
   }

   public final void open() {
      flashFrames = 0;
   }

   public final void handleAction(int action, int extra) {
      ChatTab tab;
      Buff buff;
      switch(action) {
      case 0:
         tab = this;
         // The bounds check keeps a selection of -1, or one past the end of the list, from
         // reaching items.get.
         if(this.selected >= 0 && tab.selected < items.size()) {
            buff = (Buff)items.get(tab.selected);
            Game.setMenu(new ItemDetail(buff));
         }
      default:
         break;
      case 1:
         Network2.getInstance().sendRequest((byte)2);
         // Forty frames block a second request and keep the loading animation up until update has
         // counted them off.
         flashFrames = 40;
      }

   }

   public final void paint(Painter painter) {
      painter.setClip(this.x - this.pad, this.y - 2, this.w + (this.pad << 1), this.h + 2);
      // Shifting by the scroll position lets each row be drawn at its unscrolled y, this.y + i *
      // rowHeight.
      painter.translate(0, -this.scroller.position);
      if(items != null) {
         items.size();
      }

      if(flashFrames > 0) {
         // a request is pending: show the loading animation instead of the list
         Sprites.sprite.drawFrame(Game.frameCounter / 6 % Sprites.sprite.frameCount, this.x + this.w / 2, this.y + this.h / 2, 0, 3, painter);
         return;
      } else {
         for (int i = 0; i < items.size(); ++i) {
			int rowY = this.y + i * this.rowHeight;
			int rowX = this.x - 2;
			int rowWidth = this.w + 4;
			Buff buff = (Buff)items.get(i);
			if(buff != null) {
			   // Each row is a 40-pixel panel in a 48-pixel slot, leaving an 8-pixel gap. The text
			   // is centred over the area that starts 45 pixels in, past the coin icon and item
			   // sprite drawn at the left.
			   Draw.drawPanel(painter, rowX, rowY, rowWidth - 1, 40, (byte)1, 3);
			   Draw.drawPanel(painter, rowX + 45, rowY + 2, rowWidth - 42 - 10, 14, (byte)1, 1);
			   Fonts.nameFont.drawText(painter, buff.icon, rowX + 45 + (rowWidth - 52) / 2, rowY + 3, 2);
			   Fonts.valueFont.drawText(painter, buff.name, rowX + 45 + (rowWidth - 52) / 2, rowY + 22, 2);
			   painter.drawImage(Draw.coinIcon, rowX + 4 + 16, rowY + 4 + 16, 3);
			   Actor.drawItem(painter, buff.sprite, buff.frame, buff.flip, rowX + 2 + 16, rowY + 54, 0);
			   Draw.iconSheet.drawFrame(buff.iconId, rowX + 45 + (rowWidth - 52) / 10, rowY + 22 + 6, 0, 3, painter);
			   painter.drawImage(Draw.shadowIcon, rowX + 45 + ((rowWidth - 52) / 5 << 2) + 5, rowY + 22 - 5, 0);
			   // The count is placed four fifths of the way across the text area, just right of
			   // the shadow icon.
			   Fonts.valueFont.drawText(painter, (new StringBuffer()).append(buff.count).toString(), rowX + 45 + ((rowWidth - 52) / 5 << 2) + 18, rowY + 22 + 2, 2);
			}
         }
      }

      super.paint(painter);
   }

   public final void update() {
      this.scroller.update();
      if(flashFrames > 0) {
         --flashFrames;
      }

   }

   public final void handleInput() {
      int previous = this.selected;
      if(Game.keyHeld[2]) {
         Game.releaseHeldKey(2);
         if(this.selected > 0) {
            --this.selected;
         }
      } else if(Game.keyHeld[8]) {
         Game.releaseHeldKey(8);
         if(this.selected < items.size() - 1) {
            ++this.selected;
         }
      }

      if(previous != this.selected) {
         ChatTab tab = this;
         // This keeps the selected row a quarter of the view below the top; for example, selected
         // 3 with h 160 gives 3 * 48 - 40 = 104.
         int offset = this.selected * this.rowHeight - this.h / 4;
         tab.scroller.setValue(offset);
      }

      super.handleInput();
      this.refreshLayout();
   }

   public final void handleClick() {
      this.scroller.applyMomentum();
      int index;
      if(Game.tapped && items.size() > 0 && Game.isPointerInRect(this.x, this.y, this.w, this.h)) {
         Game.tapped = false;
         // Adding the scroll position maps the screen y to a list row; for example y 50, pointerY
         // 170 and position 20 give 140 / 48 = row 2. The buy button (id 0) then runs for that
         // row.
         if((index = (Game.pointerY - this.y + this.scroller.position) / this.rowHeight) >= 0 && index < items.size()) {
            this.selected = index;
            this.buyButton.activate();
         }
      }

      // Dragging the list more than one row past its start and releasing requests more items. The
      // flashFrames check stops a second request while one is pending.
      if(Game.pointerReleased && this.scroller.position < -this.rowHeight && flashFrames <= 0) {
         this.moreButton.activate();
         Game.pointerReleased = false;
      }

   }

    public static void clears()
    {
       ItemListTab.items = null;
       ItemListTab.flashFrames = 0;
    }
}
