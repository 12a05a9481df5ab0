/*
 * Shows one entry of a list at a time in a centred frame drawn over the parent screen, with the
 * entry's name, character preview and icon. Key slots 0 and 2, or taps on the left and right
 * screen halves, step index back and forth, never past either end, and the close button returns to
 * the parent.
 */
package game5;

public final class ItemCarousel extends BaseScreen {
   private int originX;
   private int originY;
   private MenuItem closeButton;
   private ObjectList2 items = new ObjectList2();
   private int boxWidth;
   private int boxHeight;
   private int index;
   public static ItemCarousel instance;

   public ItemCarousel() {
   }

   /**
    * The frame is the standard panel size centred on screen; the close button's id -1 is handled
    * by onCommand.
    */
   public ItemCarousel(ObjectList2 itemList, byte marketId, byte categoryId) {
      this.items = itemList;
      this.boxWidth = View.panelWidth;
      this.boxHeight = View.panelHeight;
      this.originX = Screen.halfWidth - this.boxWidth / 2;
      this.originY = Screen.halfHeight - this.boxHeight / 2;
      this.closeButton = new MenuItem(Strings.closeText, -1, this);
      this.closeButton = View.layoutButton(this.closeButton, 2);
      this.rightButton = this.closeButton;
   }

   public final void onCommand(int command, int arg) {
      switch(command) {
      case -1:
         if(this.parent != null) {
            this.parent.enter(this.parent.parent);
         }

         return;
      default:
      }
   }

   public final void drawScreen(Painter g) {
      if(this.parent != null) {
         this.parent.drawScreen(g);
      }

      GameScreen.resetClip(g);
      // frame style depends on whether there are items before or after the current one
      int style = 2;
      // Style 3 is a single entry, 1 the first, 0 the last and 2 any middle one; e.g. index 4 of 5
      // gives 0, and an empty list gives 1.
      if(this.items.size() == 1) {
         style = 3;
      } else if(this.index == 0) {
         style = 1;
      } else if(this.index == this.items.size() - 1) {
         style = 0;
      }

      View.drawCarouselFrame(g, this.originX, this.originY, this.boxWidth, this.boxHeight, style);
      // The index check lets an empty list draw just the frame.
      if(this.index >= 0 && this.index < this.items.size()) {
         paintItem(g, (InventoryItem)this.items.get(this.index), this.originX, this.originY, this.boxWidth);
      }

      super.paint(g);
   }

   /**
    * Name, preview and icon are centred on the panel at 102, 80 and 130 pixels below y, with the
    * icon 4 pixels right of centre; entries without an actor show only the name.
    */
   public static void paintItem(Painter g, InventoryItem item, int x, int y, int panelWidth) {
      if(item != null) {
         View.drawTitle(g, item.name, x + panelWidth / 2, y + 102, 2, 0, 8);
         if(item.actor != null) {
            item.actor.drawPreview(g, x + panelWidth / 2, y + 80, false);
            paintIcon(g, item.actor.iconId, x + panelWidth / 2 + 4, y + 130);
         }
      }
   }

   /**
    * The icon of the entry's character under its figure, centred on (x, y); nothing while its
    * image has not arrived.
    */
   private static void paintIcon(Painter g, short iconId, int x, int y) {
      SlotLayout icon = AssetLoader.loadIcon(iconId);
      if(icon != null && icon.template != null) {
         g.drawImage(icon.template, x, y, 3);
      }
   }

   public final void update() {
      if(this.parent != null) {
         this.parent.update();
      }

      super.update();
   }

   public final void handleInput() {
      if(GameScreen.isSkillSlotHeld(0)) {
         if(this.index > 0) {
            --this.index;
         }

         GameScreen.releaseSkillSlot(0);
      } else if(GameScreen.isSkillSlotHeld(2)) {
         if(this.index < this.items.size() - 1) {
            ++this.index;
         }

         GameScreen.releaseSkillSlot(2);
      }

      super.handleInput();
   }

   public final void handleTouch() {
      super.handleTouch();
      // tapping the left half goes back, the right half goes forward
      if(GameScreen.pointerUp && GameScreen.isTouchInRect(0, 0, Screen.halfWidth, Screen.screenHeight)) {
         // Clearing pointerUp makes a tap on the left half step back once without also counting
         // for the right half.
         GameScreen.pointerUp = false;
         if(this.index > 0) {
            --this.index;
         }
      }

      if(GameScreen.pointerUp && GameScreen.isTouchInRect(Screen.halfWidth, 0, Screen.halfWidth, Screen.screenHeight)) {
         GameScreen.pointerUp = false;
         if(this.index < this.items.size() - 1) {
            ++this.index;
         }
      }

   }

   static {
      Static.regClass(2);
      cinitclone();
   }

   /**
    * Drops the static instance reference.
    */
   public static void clears() {
      instance = null;
   }

   public static void cinitclone() {
   }
}
