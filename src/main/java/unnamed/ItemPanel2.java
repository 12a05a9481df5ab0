/*
 * Shows a scrollable list of items in a tab screen, with action buttons and a detail view for the
 * selected row. The constructor and `setItems` size a `SmoothScroller` from the item count and
 * build the buttons. `update` and `refresh` move `status` (the highlighted row, -1 for none) by
 * keys or pointer, and `selectItem` loads that row's item and its detail list. `onActivate` ticks
 * item timers and a cooldown: after 5 ticks of a stable selection the details are shown and
 * `onCooldownEnd` places the bonus tooltip. `onAction` turns widget action codes into network item
 * requests.
 */
package unnamed;

public final class ItemPanel2 extends CombatPanel {
   private ObjectList items;
   private SmoothScroller scroller;
   /**
    * Item whose details and buttons are shown; it is re-picked when the list marks it removed.
    */
   private Item selectedItem;
   private ObjectList buttons;
   /**
    * Detail rows for selectedItem, rebuilt with or without the previewed bonus.
    */
   private ObjectList details;
   private Widget primaryButton;
   private Widget secondaryButton;
   private Widget tertiaryButton;
   private Widget equipButton;
   private Widget singleButton;
   private Widget dropButton;
   /**
    * Bonus toggle widget (action 8); while hidden it is placed off-screen at -50,-50.
    */
   private Widget tooltip;
   private TabScreen owner;

   /**
    * selectionIndex 0-6 maps to a tab icon; any other value leaves iconIndex as inherited.
    */
   public ItemPanel2(String title, ObjectList itemList, TabScreen owner, byte selectionIndex) {
      this.buttons = new ObjectList();
      this.details = new ObjectList();
      this.owner = owner;
      this.title = title;
      this.items = itemList;
      this.selectionIndex = selectionIndex;
      if(this.selectionIndex == 0) {
         this.iconIndex = 9;
      } else if(this.selectionIndex == 1) {
         this.iconIndex = 10;
      } else if(this.selectionIndex == 2) {
         this.iconIndex = 11;
      } else if(this.selectionIndex == 3) {
         this.iconIndex = 7;
      } else if(this.selectionIndex == 4) {
         this.iconIndex = 0;
      } else if(this.selectionIndex == 5) {
         this.iconIndex = 12;
      } else if(this.selectionIndex == 6) {
         this.iconIndex = 13;
      }

      iconSize = bigIcons?32:28;
      // Every row is 44 pixels tall; scrolling, row painting and pointer hit tests all divide or
      // multiply by this.
      rowHeight = 44;
      int itemCount = 0;
      if(this.items != null) {
         itemCount = this.items.size();
      }

      // Scroll range is the list height minus the view height plus three paddings; e.g. 10 items
      // with height 300 and padding 10 give 440 - 300 + 30 = 170.
      int scrollRange = itemCount * rowHeight - height + padding * 3;
      this.scroller = new SmoothScroller(x, y, width, height, 0, 0, scrollRange, true);
      // Centres the panel on the owner's half-width area, 10 pixels to the right. The scroller
      // above was built with the x held before this line.
      x = owner.leftEdge + panelWidth / 2 - width / 2 + 10;
      this.beginCooldown();
      // beginCooldown already rebuilt the buttons, so this second call leaves the same layout.
      this.initButtons();
   }

   /**
    * Chooses one of three button layouts. A null list gets a single button. Tab 3 only creates its
    * equip, tertiary and drop widgets and adds none of them; updateButtons adds them per item
    * state. Other tabs get primary and secondary. Without a pointer, touchMode and selectedButton
    * also name the soft-key targets.
    */
   private void initButtons() {
      this.tooltip = new Widget(Strings.bonusButtonText, 8, this);
      this.buttons.clear();
      if(this.items == null) {
         this.singleButton = new Widget(Strings.singleButtonText, 2, this);
         PacketHandlerBase.setButtonSlot(this.singleButton, 0);
         this.buttons.add(this.singleButton);
         if(!MainGameCanvas.hasPointer) {
            this.touchMode = this.singleButton;
         }

         this.defaultButton = this.singleButton;
      } else if(this.selectionIndex == 3) {
         this.equipButton = new Widget(Strings.equipButtonText, 3, this);
         PacketHandlerBase.setButtonSlot(this.equipButton, 0);
         this.tertiaryButton = new Widget(Strings.tertiaryButtonText, 6, this);
         PacketHandlerBase.setButtonSlot(this.tertiaryButton, 1);
         this.dropButton = new Widget(Strings.dropButtonText, 5, this);
         PacketHandlerBase.setButtonSlot(this.dropButton, 1);
      } else {
         this.primaryButton = new Widget(Strings.primaryButtonText, 0, this);
         PacketHandlerBase.setButtonSlot(this.primaryButton, 0);
         this.secondaryButton = new Widget(Strings.secondaryButtonText, 1, this);
         PacketHandlerBase.setButtonSlot(this.secondaryButton, 1);
         this.buttons.add(this.primaryButton);
         this.buttons.add(this.secondaryButton);
         if(!MainGameCanvas.hasPointer) {
            this.selectedButton = this.secondaryButton;
            this.touchMode = this.primaryButton;
         }

         this.pointerTarget = this.secondaryButton;
         this.defaultButton = this.primaryButton;
      }

   }

   /**
    * Action 8 toggles the bonus preview. Option 0 applies the registry template's bonus to the
    * details, labels the tooltip with the item's own bonus and sets mode 1; option 1 clears the
    * preview and reverses the labels. Actions 0, 3, 4 and 5 send request codes 0, 5, 7 and 6 for
    * the selected item. Actions 1 and 2 send codes 8 and 9 with no item. Action 6 sends code 11
    * only for category-3 items.
    */
   public final void onAction(int action, int option) {
      if(action == 8) {
         if(this.selectedItem != null) {
            Item template = (Item)GameScreen.gameState.itemRegistry.get(new StringBuffer().append(this.selectedItem.templateId).toString());
            if(option == 0) {
               InventoryTab.pendingBonus = template.bonus;
               this.details = Item.createWithBonus(this.selectedItem, InventoryTab.pendingBonus);
               this.tooltip.label = new StringBuffer("  +").append(this.selectedItem.bonus).toString();
               this.tooltip.mode = 1;
            } else if(option == 1) {
               InventoryTab.pendingBonus = 0;
               this.details = Item.createDetails(this.selectedItem);
               this.tooltip.label = new StringBuffer("  +").append(template.bonus).toString();
               this.tooltip.mode = 0;
            }
         }
      } else if(action == 0) {
         if(this.selectedItem != null) {
            Network.getInstance().sendItemAction((byte)0, this.selectionIndex, this.selectedItem.id, this.selectedItem.category, (short)1);
         }
      } else if(action == 1) {
         Network.getInstance().sendItemAction((byte)8, this.selectionIndex, (short)0, (byte)0, (short)1);
      } else if(action == 2) {
         Network.getInstance().sendItemAction((byte)9, this.selectionIndex, (short)0, (byte)0, (short)1);
      } else if(action == 3) {
         if(this.selectedItem != null) {
            Network.getInstance().sendItemAction((byte)5, this.selectionIndex, this.selectedItem.id, this.selectedItem.category, (short)1);
         }
      } else if(action == 4) {
         if(this.selectedItem != null) {
            Network.getInstance().sendItemAction((byte)7, this.selectionIndex, this.selectedItem.id, this.selectedItem.category, (short)1);
         }
      } else if(action == 5) {
         if(this.selectedItem != null) {
            Network.getInstance().sendItemAction((byte)6, this.selectionIndex, this.selectedItem.id, this.selectedItem.category, (short)1);
         }
      } else if(action == 6 && this.selectedItem != null) {
         if(this.selectedItem.category == 3) {
            Network.getInstance().sendItemAction((byte)11, this.selectionIndex, this.selectedItem.id, this.selectedItem.category, (short)1);
         } else {
            MainGameCanvas.showMessage(Strings.wrongCategoryText);
         }
      }

   }

   /**
    * Restarts selection. When isSoundAllowed is true, the first row is highlighted and loaded;
    * otherwise status -1 leaves no row highlighted.
    */
   public final void beginCooldown() {
      this.initButtons();
      if(MainGameCanvas.isSoundAllowed()) {
         this.status = 0;
         this.selectItem();
      } else {
         this.status = -1;
      }

   }

   public final void paint(Graphics2 g) {
      MainGameCanvas.clipScreen(g);
      PacketHandlerBase.drawPanelFrame(g, x, y, width, height - this.padding, (byte)0, 4);
      int top = this.padding;
      // Buttons are drawn only while input is accepted and either mode 1 is active or a pointer
      // exists.
      if(this.buttons != null && MainGameCanvas.canAcceptInput() && (Screen2.isActiveMode((byte)1) || MainGameCanvas.hasPointer)) {
         for(int index = 0; index < this.buttons.size(); ++index) {
            Widget button = (Widget)this.buttons.get(index);
            button.draw(g, button.posX, button.posY);
         }
      }

      if(this.items != null) {
         MainGameCanvas.clipScreen(g);
         g.setClip(this.x + 2, this.y + 1, this.width - 4, this.height - 1 - this.padding - 1);
         // Drawing shifts into list coordinates by the scrolled amount, so row y values below are
         // measured from the list top.
         g.translate(this.x, this.y);
         g.translate(0, -this.scroller.displayed);
         // only the rows around the visible area are drawn
         int firstRow = this.scroller.displayed / rowHeight - 1;
         int endRow = height / rowHeight + 3 + firstRow;
         int rowY = top + rowHeight * firstRow;

         for(int row = firstRow; row < endRow; ++row) {
            // Rows outside the list are skipped, but rowY still advances so the later rows stay
            // aligned.
            if(row >= 0 && row < this.items.size()) {
               g.setColor(-2701384);
               g.fillRect(2, rowY + 1, width - 5, rowHeight - 2);
               if(this.status == row && Screen2.isActiveMode((byte)1)) {
                  g.setColor(-1);
                  g.fillRect(3, rowY + 2, width - 7, rowHeight - 4);
               }

               Item item = (Item)this.items.get(row);
               item.draw(g, 2 + iconSize / 2, rowY + iconSize / 2 + 1, iconSize);
               // Category 3 shows only the name; other items are prefixed with "amount x", and
               // category 4 with amountType 0 appends "M" to the amount.
               if(item.category == 3) {
                  PacketHandlerBase.fontByIndex(item.rarity).drawString(g, item.name, 2 + iconSize + 2, rowY + iconSize / 2 - 3, 0);
               } else {
                  String amountText = new StringBuffer(String.valueOf(item.amount)).toString();
                  if(item.category == 4 && item.amountType == 0) {
                     amountText = new StringBuffer(String.valueOf(amountText)).append("M").toString();
                  }

                  PacketHandlerBase.fontByIndex(item.rarity).drawString(g, new StringBuffer(String.valueOf(amountText)).append(" x ").append(item.name).toString(), 2 + iconSize + 2, rowY + iconSize / 2 - 3, 0);
               }

               Fonts.labelFont.drawString(g, new StringBuffer(String.valueOf(Strings.priceLabel)).append(" ").append(PacketHandlerBase.formatNumber(item.price)).toString(), 2 + this.padding, rowY + iconSize, 0);
               // Tab 3 shows a state label for states other than 1, and only when the state
               // indexes into stateLabels; all other rows show the item's timer.
               if(this.selectionIndex == 3 && item.state != 1) {
                  if(item.state >= 0 && item.state < Strings.stateLabels.length) {
                     Fonts.labelFont.drawString(g, Strings.stateLabels[item.state], 2 + width - 6, rowY + iconSize, 1);
                  }
               } else {
                  item.timer.draw(g, Fonts.smallFont, 2 + width - 32, rowY + iconSize, 0);
               }
            }

            rowY += rowHeight;
         }

         MainGameCanvas.clipScreen(g);
         // Details appear only after the selection cooldown has set detailsShown.
         if(detailsShown && Screen2.isActiveMode((byte)1) && this.selectedItem != null) {
            drawUnit(g, this.selectedItem, this.details, (byte)0, detailX, detailY, false, null, InventoryTab.pendingBonus);
            if(this.tooltip != null) {
               this.tooltip.drawLabel(g, this.tooltip.posX, this.tooltip.posY);
            }
         }
      } else {
         Fonts.defaultFont.drawString(g, Strings.emptyListText, 2 + width / 2, top + iconSize + 2, 2);
         MainGameCanvas.clipScreen(g);
      }

      Chat.draw(g, ScreenSize.centerX - Chat.width / 2, 0 + GameScreen.hudOffset, false, 0);
   }

   /**
    * Per-tick work: an item in state 1 whose timer has run out moves to state 3. If the selected
    * item was removed, the row now at status is selected instead.
    */
   public final void onActivate() {
      if(this.items != null) {
         for(int index = 0; index < this.items.size(); ++index) {
            Item item = (Item)this.items.get(index);
            item.timer.tick();
            if(item.timer.remaining <= 0 && item.state == 1) {
               item.state = 3;
            }
         }
      }

      this.scroller.tick();
      if(this.selectedItem != null) {
         this.updateCooldown();
         if(this.selectedItem.removed) {
            this.selectedItem = null;
            this.selectItem();
         }
      }

   }

   /**
    * Counts ticks while details are hidden and shows them on the fifth. While they are shown the
    * counter stays 0, so each new selection waits a full 5 ticks.
    */
   public final void updateCooldown() {
      if(!this.detailsShown) {
         ++this.cooldown;
         if(this.cooldown >= 5) {
            this.detailsShown = true;
            this.onCooldownEnd();
         }
      } else {
         this.cooldown = 0;
      }

   }

   public final void update() {
      // Key groups 0 and 2 reset all Screen2 modes to 0 and are consumed.
      if(MainGameCanvas.checkKeyGroup(0) || MainGameCanvas.checkKeyGroup(2)) {
         Screen2.setAllModes((byte)0);
         MainGameCanvas.clearKeyGroup(0);
         MainGameCanvas.clearKeyGroup(2);
      }

      boolean moved = false;
      int previousStatus = this.status;
      if(MainGameCanvas.checkKeyGroup(1)) {
         --this.status;
         MainGameCanvas.clearKeyGroup(1);
         moved = true;
      } else if(MainGameCanvas.checkKeyGroup(3)) {
         ++this.status;
         MainGameCanvas.clearKeyGroup(3);
         moved = true;
      }

      if(this.items == null) {
         this.status = -1;
      } else if(moved) {
         // A move is clamped to the last row. A real change scrolls the row to mid-view (status 4
         // targets 176 - height/2 + 22), selects it, and restarts the detail cooldown.
         this.status = PacketHandlerBase.clampIndex(this.status, this.items.size() - 1, false);
         if(previousStatus != this.status && this.status >= 0) {
            if(MainGameCanvas.isSoundAllowed()) {
               int scrollTarget = this.status * rowHeight - height / 2;
               if(this.status > 0) {
                  scrollTarget += rowHeight / 2;
               }

               this.scroller.scrollTo(scrollTarget);
            }

            this.selectItem();
            this.detailsShown = false;
         }
      }

      // The base update runs after the selection change, so it works on the new row.
      super.update();
      this.updateSoftKeys();
   }

   /**
    * Maps a press inside the panel to a row. Example: pointerY - y = 60 with displayed 100 gives
    * 160 / 44 = row 3. Only a different row reloads the item, and selectItem clamps a row past the
    * end. The press is consumed.
    */
   public final void refresh() {
      this.scroller.handlePointer();
      if(MainGameCanvas.pointerPressed && this.items != null && this.items.size() > 0 && MainGameCanvas.isPointInRect(x, y, width, height)) {
         int row = (MainGameCanvas.pointerY - y + this.scroller.displayed) / rowHeight;
         if(row == this.status) {
            this.status = row;
         } else {
            this.status = row;
            this.selectItem();
         }

         MainGameCanvas.pointerPressed = false;
      }

      if(this.buttons != null) {
         for(int index = 0; index < this.buttons.size(); ++index) {
            Widget button = (Widget)this.buttons.get(index);
            button.handleInput();
         }
      }

      // The bonus tooltip takes input only while the details are visible.
      if(this.detailsShown && this.tooltip != null) {
         this.tooltip.handleInput();
      }

      super.refresh();
   }

   /**
    * Places the detail view 24 pixels right of the panel. With a pointer, the preview bonus is
    * reset. The tooltip is hidden unless the item is category 3 and its requiredLevel is 0 or less
    * or equals the player level. It is then rebuilt beside the item's detail offset, less its
    * detail scroll, only when the item's bonus differs from the template's.
    */
   public final void onCooldownEnd() {
      this.setCooldownPosition(this.selectedItem, x + panelWidth + 24, y + 2);
      if(MainGameCanvas.hasPointer) {
         InventoryTab.pendingBonus = 0;
         if(this.selectedItem == null || this.selectedItem.category != 3 || this.selectedItem.requiredLevel != GameScreen.gameState.playerLevel && this.selectedItem.requiredLevel > 0) {
            if(this.tooltip != null) {
               this.tooltip.place(-50, -50, PacketHandlerBase.tooltipStyle, "");
            }

            return;
         }

         Item template = (Item)GameScreen.gameState.itemRegistry.get(new StringBuffer().append(this.selectedItem.templateId).toString());
         if(this.selectedItem.bonus != template.bonus) {
            this.tooltip = new Widget(Strings.bonusButtonText, 8, 0, this);
            int offsetY = this.selectedItem.detailOffsetY - this.selectedItem.detailScroll;
            this.tooltip.place(this.detailX + this.selectedItem.detailOffsetX - 10, this.detailY + offsetY - 10, PacketHandlerBase.tooltipStyle, new StringBuffer("  +").append(template.bonus).toString());
         } else {
            this.tooltip.place(-50, -50, PacketHandlerBase.tooltipStyle, "");
         }
      }

   }

   /**
    * Resyncs when the row at status holds a different item than selectedItem; nothing changes
    * while selectedItem is null.
    */
   public final void onShow() {
      if(this.items == null) {
         return;
      }

      Item item;
      if((item = (Item)this.items.get(this.status)) != null && this.selectedItem != null && item != this.selectedItem) {
         this.selectedItem = item;
         this.updateButtons();
         this.details = Item.createDetails(this.selectedItem);
         this.detailsShown = false;
      }

   }

   /**
    * Clamps status into the list, loads that item, refreshes tab-3 buttons, and rebuilds its
    * detail rows. Clearing detailsShown restarts the 5-tick cooldown.
    */
   private void selectItem() {
      if(this.items == null) {
         return;
      }

      this.detailsShown = false;
      this.status = PacketHandlerBase.clampIndex(this.status, this.items.size() - 1, false);
      this.selectedItem = (Item)this.items.get(this.status);
      if(this.selectionIndex == 3) {
         this.updateButtons();
      }

      this.details = Item.createDetails(this.selectedItem);
   }

   /**
    * Tab-3 buttons follow the item's state. State 1 gets drop. States 0, 3 and 4 get equip, plus
    * tertiary for category 3. State 2 gets equip only. Any other state leaves no buttons.
    */
   private void updateButtons() {
      if(this.selectionIndex != 3) {
         return;
      }

      this.buttons.clear();
      this.defaultButton = null;
      this.pointerTarget = null;
      if(!MainGameCanvas.hasPointer) {
         this.touchMode = null;
         this.selectedButton = null;
         this.centerButton = null;
      }

      if(this.selectedItem == null) {
         return;
      }

      if(this.selectedItem.state == 1) {
         this.buttons.add(this.dropButton);
         if(!MainGameCanvas.hasPointer) {
            this.selectedButton = this.dropButton;
         }

         this.pointerTarget = this.dropButton;
      }

      if(this.selectedItem.state == 0 || this.selectedItem.state == 3 || this.selectedItem.state == 4) {
         this.buttons.add(this.equipButton);
         if(this.selectedItem.category == 3) {
            this.buttons.add(this.tertiaryButton);
         }

         if(!MainGameCanvas.hasPointer) {
            if(this.selectedItem.category == 3) {
               this.selectedButton = this.tertiaryButton;
            }

            this.touchMode = this.equipButton;
         }

         if(this.selectedItem.category == 3) {
            this.pointerTarget = this.tertiaryButton;
         }

         this.defaultButton = this.equipButton;
      }

      if(this.selectedItem.state == 2) {
         this.buttons.add(this.equipButton);
         if(!MainGameCanvas.hasPointer) {
            this.touchMode = this.equipButton;
         }

         this.defaultButton = this.equipButton;
      }

   }

   /**
    * Replaces the list and rebuilds the scroller and buttons as the constructor does. Selection
    * restarts only when this panel is the owner's active one.
    */
   public final void setItems(ObjectList itemList) {
      this.items = itemList;
      int itemCount = 0;
      if(this.items != null) {
         itemCount = this.items.size();
      }

      int scrollRange = itemCount * rowHeight - height + padding * 3;
      this.scroller = new SmoothScroller(x, y, width, height, 0, 0, scrollRange, true);
      this.initButtons();
      if(this == this.owner.activePanel) {
         this.beginCooldown();
         this.updateButtons();
      }

   }
}
