/*
 * Shows a scrollable inventory list of 53-pixel rows. Each row has its own Widget2, whose action
 * depends on the item's view kind: details (kind 7), use (kind 8, disabled) or drop (kind 9,
 * highlighted). The constructor builds those row buttons and a ScrollBar beside the list, and
 * layoutScroll sets up the DragScroller whose target offset every draw and hit test subtracts.
 * handleInput turns a tap in the list into a row selection, and a second tap on that row into the
 * action menu. handleAction opens an ItemPopup for kind 7 and sends a network action carrying the
 * item id for kinds 8 and 9.
 */
package game6;

public final class ItemListPanel2 extends ListScreen {

   public static ItemListPanel2 instance;
   /**
    * Amount shown after the gold label in the header; only the constructor sets it.
    */
   private int value = 0;
   private ObjectList slotButtons;
   /**
    * Width of the first row button that reported a nonzero boxWidth; drawItemSlot subtracts it
    * when centring the item view in pointer mode.
    */
   private int firstSlotId;
   private ScrollBar scrollBar;
   private int labelWidth;


   static {
      Static.regClass(93);
      cinitclone();
   }

   public ItemListPanel2(ObjectList items, int initialValue) {
      super((byte)0, items, Strings.inventoryTitle, 200, 180);
      this.slotButtons = new ObjectList();
      this.firstSlotId = 0;
      this.scrollBar = new ScrollBar();
      this.labelWidth = 93;
      this.value = initialValue;
      // Without pointer events the panel is capped at 160 pixels wide and re-centred horizontally.
      if(!MainCanvas.hasPointerEvents) {
         if(this.width > 160) {
            this.width = 160;
         }

         this.originX = Config2.screenCenterX - this.width / 2;
      }

      this.itemTop = 55;
      this.rowHeight = 53;
      // With the 180-pixel height this leaves 180 - 55 - 10 = 115 pixels of visible list.
      this.listHeight = this.height - this.itemTop - 10;
      this.controls.clear();
      if(!MainCanvas.hasPointerEvents) {
         this.controls.add(this.backButton);
      }

      // Touch layouts place the title button in the top-right corner; key layouts put it in the
      // control list after the back button.
      if(MainCanvas.hasPointerEvents) {
         this.titleButton.setPlacement(this.originX + 20 + this.width - 36, this.originY + 16 + 8, Labels.panelSprite, "");
      } else {
         this.controls.add(this.titleButton);
      }

      // Kind 7 with index -1 matches the case-7 branch of handleAction, where -1 keeps the current
      // selection.
      this.menuButton.kind = 7;
      this.menuButton.index = -1;

      for(int i = 0; i < this.items.size(); ++i) {
         InventoryItem item;
         Widget2 slotButton;
         if((item = (InventoryItem)this.items.get(i)).view.viewKind == 0) {
            slotButton = new Widget2(Strings.detailsLabel, 7, i, this);
         } else if(item.view.viewKind == 1) {
            (slotButton = new Widget2(Strings.useLabel, 8, i, this)).setDisabled();
         } else {
            (slotButton = new Widget2(Strings.dropLabel, 9, i, this)).setHighlighted();
         }

         // The +28 row offset matches the one handleInput uses for hover, where the scroll offset
         // is also subtracted.
         slotButton.setPlacement(this.originX + 150, this.originY + this.itemTop + this.rowHeight * i + 28, PacketHandler2.buttonIcon, slotButton.label);
         this.slotButtons.add(slotButton);
         if(this.firstSlotId == 0) {
            this.firstSlotId = slotButton.boxWidth;
         }
      }

      this.setControls(this.controls);
      this.scrollBar.setBounds(this.originX + this.width - 20 + this.scrollInset, this.originY + this.itemTop - 1, this.listHeight - this.scrollInset, -7967666);
   }

   /**
    * Turns a row's button into a drop button of kind 9; slotIndex must be a valid row.
    */
   public final void activateSlot(byte slotIndex) {
      Widget2 slotButton = (Widget2)this.slotButtons.get(slotIndex);
      slotButton.label = Strings.dropLabel;
      slotButton.kind = 9;
      slotButton.setHighlighted();
   }

   /**
    * Every branch ends in the superclass handler; kinds 8 and 9 both send action 1 with the item
    * id narrowed to a byte.
    */
   public final void handleAction(int widgetId, int data) {
      switch(widgetId) {
      case 7:
         if(data != -1) {
            this.selectedIndex = data;
         }

         // With data -1 the popup opens for whichever row is already selected.
         InventoryItem item = (InventoryItem)this.items.get(this.selectedIndex);
         (ItemPopup.instance = new ItemPopup(this.hud, item)).open(MainCanvas.playerData);
         break;
      case 8:
         this.selectedIndex = data;
         InventoryItem useItem = (InventoryItem)this.items.get(this.selectedIndex);
         Network.getInstance().sendAction((byte)1, (byte)useItem.itemId);
         break;
      case 9:
         this.selectedIndex = data;
         InventoryItem dropItem = (InventoryItem)this.items.get(this.selectedIndex);
         Network.getInstance().sendAction((byte)1, (byte)dropItem.itemId);
      }

      super.handleAction(widgetId, data);
   }

   /**
    * Nothing opens for an empty list.
    */
   public final void showItemMenu() {
      if(this.items.size() == 0) {
         return;
      }

      this.selectedItem = (InventoryItem)this.items.get(this.selectedIndex);
      if(this.selectedItem != null) {
         ObjectList menuList;
         (menuList = new ObjectList()).add(this.menuButton);
         MainCanvas.popupLayer.show(menuList, 2, Strings.actionTitle);
      }

   }

   /**
    * Without pointer events the selected row's button becomes the menu's one command; with them
    * the popup opens with only the title.
    */
   public final void showCommandMenu() {
      ObjectList commands = new ObjectList();
      String title = Strings.commandTitle;
      if(this.items.size() > 0) {
         this.selectedItem = (InventoryItem)this.items.get(this.selectedIndex);
         if(this.selectedItem != null && !MainCanvas.hasPointerEvents) {
            commands.add((Widget2)this.slotButtons.get(this.selectedIndex));
         }
      }

      MainCanvas.popupLayer.show(commands, 2, title);
   }

   public final void drawContents(GameGraphics gfx) {
      if(this.parent != null) {
         this.parent.paint(gfx);
      }

      // While the inventory scene is current, only the parent is drawn.
      if(MainCanvas.currentScene == MainCanvas.inventoryScene) {
         return;
      }

      MainCanvas.setupGraphics(gfx);
      this.drawHeader(gfx);
      this.titleButton.render(gfx, this.titleButton.posX, this.titleButton.posY);
      int slotX = this.originX + 20;
      int slotY = this.originY + this.itemTop;
      this.drawOverlay(gfx);
      if(!this.busy) {
         if(this.selectedIndex >= 0) {
            this.drawSelectionHighlight(gfx, slotX, slotY - 1, this.width - 40);
         }

         for(int i = 0; i < this.items.size(); ++i) {
            // A row is drawn only if, after scrolling, it lies within one row height of the
            // visible list area, so rows far off screen are skipped.
            if(slotY - this.scroller.target + this.rowHeight >= this.itemTop + this.originY && slotY - this.scroller.target - this.rowHeight <= this.itemTop + this.listHeight + this.originY) {
               this.drawItemSlot(gfx, (InventoryItem)this.items.get(i), slotX, slotY, i, this.width - 40);
            }

            slotY += this.rowHeight;
         }
      } else {
         // While busy, a looping icon replaces the rows and advances one frame every 6 ticks of
         // frameCounter.
         PopupDialog.iconSprite.drawFrame(MainCanvas.frameCounter / 6 % PopupDialog.iconSprite.height, this.originX + this.width / 2, slotY + this.rowHeight, 0, 3, gfx);
      }

      MainCanvas.setupGraphics(gfx);
      if(this.scroller.maxPos > 0) {
         this.scrollBar.drawTrack(gfx);
      }

      Widget2 button;
      if(this.controls != null) {
         for(int i = 0; i < this.controls.size(); ++i) {
            button = (Widget2)this.controls.get(i);
            button.render(gfx, button.posX, button.posY);
         }
      }

      if(this.rightButton != null) {
         this.rightButton.render(gfx, this.rightButton.posX, this.rightButton.posY);
      }

   }

   /**
    * Draws a 48-pixel row box and an 11-pixel header strip with level, value and gold text, then
    * the row button on touch layouts and the item view centred in a labelWidth column.
    */
   public final void drawItemSlot(GameGraphics gfx, InventoryItem item, int itemX, int itemY, int index, int width) {
      if(item == null) {
         return;
      }

      gfx.setColor(-2573687);
      gfx.fillRect(itemX, itemY, width, 48);
      gfx.setColor(-5271191);
      gfx.fillRect(itemX + 2, itemY + 2, width - 4, 11);
      PacketHandler2.drawText(gfx, new StringBuffer(String.valueOf(Strings.levelLabel)).append(" ").append(Hud.format(item.view.viewValue)).append(" ").append(Strings.goldLabel).toString(), itemX + width / 2, itemY + 2, 2, (byte)5);
      if(MainCanvas.hasPointerEvents) {
         Widget2 button;
         (button = (Widget2)this.slotButtons.get(index)).renderSelf(gfx);
      }

      int iconOffset;
      if(MainCanvas.hasPointerEvents) {
         // Example without pointer events at width 160: the row is 120 wide and the offset is (120
         // - 93) / 2 = 13.
         iconOffset = (width - this.labelWidth - this.firstSlotId - 5) / 2;
      } else {
         iconOffset = (width - this.labelWidth) / 2;
      }

      if(iconOffset < 0) {
         iconOffset = 0;
      }

      // A row gets the clipped, selected drawing and the overlay only if it is the selected row
      // and its view, from 16 to 45 pixels down, lies fully inside the list.
      if(this.selectedIndex == index && itemY - this.scroller.target + 16 > this.originY + this.itemTop && itemY - this.scroller.target + 16 + 29 < this.originY + this.itemTop + this.listHeight - this.scrollInset) {
         gfx.setClip(itemX + iconOffset, itemY, this.labelWidth + 1, this.rowHeight);
         item.view.selected = true;
         item.view.draw(gfx, itemX + iconOffset, itemY + 2 + 14);
         this.drawOverlay(gfx);
      } else {
         item.view.selected = false;
         item.view.draw(gfx, itemX + iconOffset, itemY + 2 + 14);
      }

   }

   public final void drawSelectionHighlight(GameGraphics gfx, int x, int y, int width) {
      gfx.setColor(-4840926);
      // The frame is 49 high, one more than the 48-pixel row box, and is offset by the selected
      // row times rowHeight.
      gfx.drawRect(x - 1, y + this.selectedIndex * this.rowHeight, width + 1, 49);
   }

   public final void drawHeader(GameGraphics gfx) {
      this.drawFrame(gfx, this.originX, this.originY, this.width, this.height, 0);
      gfx.setColor(-805042);
      gfx.fillRoundRect(this.originX + 20, this.originY + 16, this.width - 40, 16, 4, 4);
      PacketHandler2.drawText(gfx, this.title, this.originX + this.width / 2, this.originY + 18, 2, 6, 5);
      // The gold label ends 2 pixels left of centre and the value starts 2 pixels right of it.
      PacketHandler2.drawText(gfx, new StringBuffer(String.valueOf(Strings.goldLabel)).append(" :").toString(), this.originX + this.width / 2 - 2, this.originY + 37, 1, 1, 7);
      Fonts.bodyFont.drawText(gfx, Hud.format(this.value), this.originX + this.width / 2 + 2, this.originY + 38, 0);
   }

   public final void updatePanel() {
      super.updatePanel();

      for(int i = 0; i < this.items.size(); ++i) {
         InventoryItem item;
         (item = (InventoryItem)this.items.get(i)).view.update();
      }

      // Keeps the scroll bar thumb in step with the scroller's target and range on each update.
      this.scrollBar.updateScroll(this.scroller.target, this.scroller.maxPos);
   }

   public final void handleInput() {
      this.scroller.trackX();
      if(MainCanvas.hasPointerEvents) {
         if(this.leftButton != null) {
            if(this.leftButton.isPlaced()) {
               this.leftButton.updateHover();
            } else if(MainCanvas.isTapInRect(0, Config2.screenBottom - MainCanvas.baseHeight - 5, MainCanvas.tileSize << 1, MainCanvas.baseHeight + 10)) {
               this.leftButton.activate();
            }
         }

         if(this.rightButton != null) {
            if(this.rightButton.isPlaced()) {
               this.rightButton.updateHover();
            } else if(MainCanvas.isTapInRect(Config2.screenRight - (MainCanvas.tileSize << 1), Config2.screenBottom - MainCanvas.baseHeight - 5, MainCanvas.tileSize << 1, MainCanvas.baseHeight + 10)) {
               this.rightButton.activate();
            }
         }

         if(this.centerButton != null) {
            if(this.centerButton.isPlaced()) {
               this.centerButton.updateHover();
            } else if(MainCanvas.isTapInRect(Config2.screenCenterX - MainCanvas.tileSize, Config2.screenBottom - MainCanvas.baseHeight - 5, MainCanvas.tileSize << 1, MainCanvas.baseHeight + 10)) {
               this.centerButton.activate();
            }
         }
      }

      Widget2 button;
      if(this.controls != null) {
         for(int i = 0; i < this.controls.size(); ++i) {
            button = (Widget2)this.controls.get(i);
            button.updateHover();
         }
      }

      for(int i = 0; i < this.slotButtons.size(); ++i) {
         // Same position as set in the constructor, moved up by the scroll offset so hover follows
         // the scrolled row.
         int slotY = this.originY + this.itemTop + this.rowHeight * i + 28 - this.scroller.target;
         button = (Widget2)this.slotButtons.get(i);
         button.updateHoverAt(this.originX + 150, slotY);
      }

      if(MainCanvas.pointerDragged && this.items.size() > 0 && MainCanvas.isPointInRect(this.originX, this.originY + this.itemTop, this.width, this.listHeight)) {
         // The drag flag is cleared so the same pointer event is not handled again.
         MainCanvas.pointerDragged = false;
         // Example: a tap 30 pixels below the list top with scroll 53 gives (30 + 53) / 53 = 1,
         // the second row.
         int clickedIndex = (MainCanvas.pointerY - (this.originY + this.itemTop) + this.scroller.target) / this.rowHeight;
         if(clickedIndex >= 0 && clickedIndex < this.items.size()) {
            // A tap on a new row only selects it; a tap on the row already selected opens the item
            // menu.
            if(this.selectedIndex != clickedIndex) {
               this.selectedIndex = clickedIndex;
               return;
            }

            this.showItemMenu();
         }
      }

   }

   public final void layoutScroll() {
      // Example: 4 items and a 115-pixel list give 4 * 53 - 115 + 2 = 99 pixels of scroll.
      int maxOffset = this.items.size() * this.rowHeight - this.listHeight + 2;
      this.scroller = new DragScroller(this.originX + 20, this.originY + MainCanvas.baseHeight, this.width - 40, this.listHeight, 0, 0, maxOffset, true);
      // Aims to put the bottom of the selected row at mid-list; for row 2 with a 115-pixel list
      // that is 3 * 53 - 57 = 102.
      this.scroller.setPosition((this.selectedIndex + 1) * this.rowHeight - this.listHeight / 2);
   }

   public static void cinitclone() {}

   public static void clears() {
      instance = null;
   }
}
