/*
 * Shows a centered 160 by 120 pixel detail box for one inventory item on top of its parent screen:
 * a title bar, the item's name and value text, and a button list that holds just a close button.
 * The constructor fills the button list, lays it out and wraps the text into item.info.lines,
 * which paint draws later. While pointer mode is on, handleKeys moves selectedIndex with key
 * groups 0 and 2, and it activates the selected button on key 5. update and paint forward to the
 * parent as well, so the screen beneath keeps running and stays visible.
 */
package game6;

public final class ItemDetailPanel extends ItemListLayout {

   public static ItemDetailPanel instance;
   private InventoryItem item;
   private Widget2 closeButton;
   private ObjectList buttons;
   private int selectedIndex;


   static {
      Static.regClass(95);
      cinitclone();
   }

   public ItemDetailPanel(byte mode, InventoryItem item) {
      super(mode);
      this.buttons = new ObjectList();
      this.item = item;
      this.width = 160;
      this.height = 120;
      this.originX = Config2.screenCenterX - this.width / 2;
      this.originY = Config2.screenCenterY - this.height / 2;
      this.selectedIndex = 0;
      this.closeButton = new Widget2(Strings.closeLabel, -1, this);
      this.buttons.add(this.closeButton);
      this.layoutItemsAt(0, this.buttons);
      // Text is wrapped once here to 160 - 20 - 32 - 15 = 93 pixels, with the name and value
      // joined by a space; paint only draws the stored lines.
      item.info.lines = Fonts.wrapper.wrap(new StringBuffer(String.valueOf(item.info.nameText)).append(" ").append(item.info.valueText).toString(), this.width - 20 - 32 - 15);
   }

   /**
    * Only id -1, the id the close button is created with, has an effect; other ids fall through to
    * the empty default.
    */
   public final void onResize(int resizeId, int index) {
      switch(resizeId) {
      case -1:
         OverlayScreen.instance.open(MainCanvas.playerData);
      default:
      }
   }

   public final void paint(GameGraphics gfx) {
      // The parent is painted first so this box appears on top of it.
      if(this.parent != null) {
         this.parent.paint(gfx);
      }

      MainCanvas.setupGraphics(gfx);
      this.drawFrame(gfx, this.originX, this.originY, this.width, this.height, 0);
      gfx.setColor(-805042);
      gfx.fillRoundRect(this.originX + 10, this.originY + 16, this.width - 20, 16, 4, 4);
      PacketHandler2.drawText(gfx, Strings.actionTitle, this.originX + this.width / 2, this.originY + 18, 2, 6, 5);
      PacketHandler2.drawBox(gfx, this.originX + 10, this.originY + 40, this.width - 20, 32, (byte)0, 4);
      if(this.item != null) {
         MainCanvas.setupGraphics(gfx);
         this.item.info.drawLines(gfx, this.originX + 10, this.originY + 40);
      }

      MainCanvas.setupGraphics(gfx);
      Widget2 button;
      if(this.buttons != null) {
         for(int i = 0; i < this.buttons.size(); ++i) {
            button = (Widget2)this.buttons.get(i);
            button.render(gfx, button.posX, button.posY);
         }
      }

   }

   public final void updateButtons() {
      super.updateButtons();
      Widget2 button;
      if(this.buttons != null) {
         for(int i = 0; i < this.buttons.size(); ++i) {
            button = (Widget2)this.buttons.get(i);
            button.updateHover();
         }
      }

   }

   public final void handleKeys() {
      if(this.buttons != null) {
         int buttonCount;
         if(MainCanvas.isPointerMode() && (buttonCount = this.buttons.size()) > 0) {
            int prevIndex = this.selectedIndex;
            if(MainCanvas.isGroupPressed(0)) {
               --this.selectedIndex;
               MainCanvas.releaseGroup(0);
            } else if(MainCanvas.isGroupPressed(2)) {
               ++this.selectedIndex;
               MainCanvas.releaseGroup(2);
            }

            this.selectedIndex = PacketHandler2.clamp(this.selectedIndex, buttonCount - 1, false);
            // Hover flags are rewritten only when the index actually changed, so hover state set
            // elsewhere is left alone on other frames.
            if(prevIndex != this.selectedIndex && MainCanvas.isPointerMode()) {
               Widget2 button;
               for(int i = 0; i < buttonCount; ++i) {
                  button = (Widget2)this.buttons.get(i);
                  if(i == this.selectedIndex) {
                     button.hovered = true;
                  } else {
                     button.hovered = false;
                  }
               }
            }
         }
      }

      // The key group is released first so one press is consumed only once.
      if(MainCanvas.heldKeys[5]) {
         MainCanvas.releaseKeyGroup(5);
         if(this.buttons != null && this.selectedIndex < this.buttons.size()) {
            Widget2 button = (Widget2)this.buttons.get(this.selectedIndex);
            button.activate();
         }
      }

      this.handleBaseKeys();
   }

   public final void update() {
      super.update();
      if(this.parent != null) {
         this.parent.update();
      }

   }

   public static void cinitclone() {}

   public static void clears() {
      instance = null;
   }
}
