/*
 * Shows a scrollable column of items, one square row per entry, with a detail card for the
 * selected entry placed beside the list. Each update eases the scroll bar, reads key presses that
 * move the selection, and then handles touches. Tapping a row selects it, tapping the selected row
 * again presses OK, and tapping outside the panel presses cancel. Every selection change goes
 * through computePopupPosition, which caches the selected item and its upgrade info for paint.
 * Command 3 sends the selected item's type and kind to the network and resets the screen.
 */
package game5;

public final class ItemListPanel extends PopupDialog {
   ObjectList2 entries;
   private Item selectedItem;
   private ObjectList2 selectedItemParts;
   private int popupX;
   private int popupY;
   private int popupWidth = 100;
   private int popupHeight = 40;
   /**
    * 0 places the detail card to the left of the list; any other value places it to the right.
    */
   int popupSide;

   /**
    * Command 3 acts on the item at selectedIndex; any other command goes to PopupDialog.
    */
   public final void onCommand(int command, int arg) {
      switch(command) {
      case 3:
         Item item;
         if ((item = (Item)entries.get(selectedIndex)) != null) {
            Network.getInstance().sendItemAction(item.typeId, item.kind);
            GameScreen.resetScreen();
         }
         return;
      default:
         super.onCommand(command, arg);
      }
   }

   public final void paint(Painter g) {
      GameScreen.resetClip(g);

      View.drawFrame(g, left - 2, top - 2, width + 2, height + 2, (byte) 1, 2);
      g.setClip(left, top, width, height);
      g.translate(0, -scrollBar.target);
      // Only rows that can be visible are drawn, with one spare row on each side. With itemHeight
      // 30, target 95 and height 120, the loop covers rows 2 to 7, and rows outside the list are
      // skipped.
      int half = scrollBar.target / itemHeight - 1;
      int limit = half + (height / itemHeight) + 2;

      for (int row = half; row < limit; ++row) {
         if (row >= 0 && row < entries.size()) {
            Item item;
            // Row y works out to top + row * itemHeight because the two halves cancel; the icons
            // are centred in that row.
            View.drawSlotBackground(g, left + 1, top + 1 + itemHeight / 2 - itemHeight / 2 + row * itemHeight, itemHeight - 3, itemHeight - 3);
            (item = (Item)entries.get(row)).drawLevelFrame(g, left + itemHeight / 2, top + itemHeight / 2 + row * itemHeight, itemHeight - 3);
            (item).drawIconWithBonus(g, left + itemHeight / 2, top + itemHeight / 2 + row * itemHeight, itemHeight - 2, 1);
            item.drawOverlays(g, left + itemHeight / 2, top + itemHeight / 2 + row * itemHeight, itemHeight - 2, 1);
            // The selected row gets two nested outlines in different colours.
            if (row == selectedIndex) {
               g.setColor(-1);
               g.drawRect(left + 1, top + itemHeight / 2 - itemHeight / 2 + 1 + row * itemHeight, itemHeight - 4, itemHeight - 4);
               g.setColor(-2423758);
               g.drawRect(left, top + itemHeight / 2 - itemHeight / 2 + row * itemHeight, itemHeight - 2, itemHeight - 2);
            }
         }
      }
      // Resetting the clip and translation lets the card and buttons draw in screen coordinates.
      GameScreen.resetClip(g);
      if (selectedItem != null) {
              TabPanel.drawActorCard(g, selectedItem, selectedItemParts, (byte)0, popupX, popupY, popupWidth, popupHeight, false, null, 0);
      }

          if (!GameScreen.menuView.active) {
         this.paintMessage(g);
      }

      if (items != null) {
         for(int i = 0; i < items.size(); ++i) {
            MenuItem button;
            (button = (MenuItem)items.get(i)).render(g, button.x, button.y);
         }
      }

   }
   public final void update() {
      if (scrollBar != null) {
         scrollBar.applySpring();
      }
      handleInput();
      updateItems();
   }
   /**
    * Skill slots 1 and 3 move the selection up and down; the index is clamped, the card recomputed
    * and the list scrolled only after such a move.
    */
   public final void handleInput() {
      boolean selectionChanged = false;
      if (GameScreen.isSkillSlotHeld(1)) {
         --selectedIndex;
         GameScreen.releaseSkillSlot(1);
         selectionChanged = true;
      } else if (GameScreen.isSkillSlotHeld(3)) {
         ++selectedIndex;
         GameScreen.releaseSkillSlot(3);
         selectionChanged = true;
      }

      if (selectionChanged) {
         selectedIndex = View.clamp(selectedIndex, entries.size() - 1, false);
         computePopupPosition();
         // Scrolls so the row below the selection sits around half the panel's height from the top.
         scrollBar.setPosition((selectedIndex + 1) * itemHeight - height / 2);
      }

      super.handleInput();
      updateFocus();
   }

   public final void updateItems() {

      scrollBar.updateHorizontal();
      if (GameScreen.isTouchInAlt(left, top, width, height)) {
         // Tapping the selected row confirms it, tapping another row selects it
         int index;
         // The touched row is the touch y relative to the panel top, plus the scroll distance,
         // divided by itemHeight. For example, a touch 50 px below top with target 95 and
         // itemHeight 30 gives (50+95)/30 = row 4.
         if ((index = (GameScreen.touchY - top + scrollBar.target) / itemHeight) == selectedIndex) {
            okButton.activate();
         } else if (index >= 0 && index < entries.size()) {
            selectedIndex = index;
            computePopupPosition();
         }

         // Clearing pointerUp keeps the outside-tap check below from also cancelling.
         GameScreen.pointerUp = false;
      }

      if (GameScreen.pointerUp && !GameScreen.isTouchInRect(left, top, width, height)) {
         cancelButton.activate();
      }

   }

   /**
    * Caches the item at selectedIndex and its upgrade info for paint, or clears the card when the
    * index is out of range. The card centre is placed itemHeight*2 + popupWidth/2 right of left,
    * or -itemHeight - popupWidth/2 - 2 when popupSide is 0; with itemHeight 30 and popupWidth 100
    * that is +110 or -82. The card is then kept 8 px inside the screen edges and above the bottom
    * panel margin.
    */
   public final void computePopupPosition() {
      if (selectedIndex >= 0 && selectedIndex < entries.size()) {
         Item item;
         if ((item = (Item)entries.get(selectedIndex)) != null) {
            selectedItem = item;
            selectedItemParts = Item.getUpgradeInfo(selectedItem);
            // Place the detail popup beside the list and keep it on screen
            int offset = itemHeight << 1;
            offset += popupWidth / 2;
            if (popupSide == 0) {
               offset = -itemHeight - popupWidth / 2 - 2;
            }

            item = selectedItem;
            int baseX = left + offset;
            // popupWidth only sets the centring offset above; the card's own width and height are
            // used for centring and clamping.
            int popupW = popupWidth;
            int popupH = popupHeight;
            if (item != null) {
               popupW = item.width;
               popupH = item.height;
            }

            popupX = baseX - popupW / 2;
            if (popupX + popupW > Screen.screenWidth - 8) {
               popupX = Screen.screenWidth - popupW - 8;
            }

            if (popupX < 8) {
               popupX = 8;
            }

            popupY = top;
            if (popupY + popupH > Screen.screenHeight - GameScreen.panelMargin - 8) {
               popupY = Screen.screenHeight - GameScreen.panelMargin - popupH - 8;
            }

            if (popupY < 8) {
               popupY = 8;
            }
         }

      } else {
         selectedItem = null;
      }
   }
}
