/*
 * Runs the item tab over Player.chest. It turns button command codes into item-action packets,
 * quantity dialogs and popup menus. buildActionList sets this.item from the selected slot, and
 * most later commands act on that item and return early when it is null. The six buttons are
 * static and shared. The constructor creates only infoButton, while clears resets all six to null.
 */
package game6;

import f.com.silvershield.onepiece.GameMidlet;

public final class ItemActionMenu extends BaseTab {
   public static Button useButton = null;
   public static Button equipButton = null;
   public static Button sellButton = null;
   public static Button infoButton = null;
   public static Button dropButton = null;
   public static Button discardButton = null;

   static {
      Static.regClass(56);
      cinitclone();
   }

   public ItemActionMenu(String title, ObjectList items, int whichGrid) {
      super(title, items, Player.chestColumns, whichGrid);
      this.tabType = 7;
      infoButton = new Button(Strings.infoLabel, 8, this);
   }

   /**
    * Commands chain through buttons built here. Command 2 shows a confirm button that fires 3.
    * Command 11 offers 12 (take all) and 5 (choose amount), and command 5 opens an input dialog
    * whose OK button fires 6. For chest items, level is used as the stack count.
    */
   public final void onCommand(int command, int option) {
      switch(command) {
      case 2:
         if(this.item == null) {
            return;
         }

         String message = GameMidlet.format(Strings.confirmFormat, new String[]{new StringBuffer().append(this.item.level).toString(), this.item.baseName});
         Button confirm = new Button(Strings.confirmLabel, 3, 1, this);
         MainCanvas.showDialog(message, confirm, true);
         break;
      case 3:
         if(this.item == null) {
            return;
         }

         // Action code 4 with quantity 1, sent only after the confirm dialog.
         Network.getInstance().sendItemAction((byte)4, this.item.itemId, this.item.category, 1);
         break;
      case 4:
         if(this.item == null) {
            return;
         }

         Network.getInstance().sendItemAction((byte)2, this.item.itemId, this.item.category, 1);
         break;
      case 5:
         MainCanvas.clearScene();
         if(this.item == null) {
            return;
         }

         // A single item is sent directly with no quantity prompt.
         if(this.item.level == 1) {
            Network.getInstance().sendItemAction((byte)2, this.item.itemId, this.item.category, 1);
         } else {
            Button ok = new Button(Strings.okLabel, 6, 0, this);
            this.inputDialog = MainCanvas.showInputDialog(Strings.quantityPrompt, ok, true, this.item.displayName);
            // The dialog is also set as the overlay so that command 6 can read its input field
            // later.
            MainCanvas.overlayDialog = this.inputDialog;
         }

         break;
      case 6:
         if(this.item == null) {
            return;
         }

         int amount = 1;

         // Negative or unparsable input falls back to 1; an input of 0 passes through unchanged.
         try {
            amount = Integer.parseInt(this.inputDialog.inputField.getText());
            if(amount < 0) {
               amount = 1;
            }
         } catch (Exception e) {
            amount = 1;
         }

         Item stored;
         // The amount is capped at the stack currently in the chest, so an input of 50 with 12
         // stored sends 12. If the item is no longer in the chest, nothing is sent and the scene
         // stays open.
         if((stored = Item.findByCategoryAndId(this.item.category, this.item.itemId, Player.chest)) != null) {
            if(amount > stored.level) {
               amount = stored.level;
            }

            MainCanvas.clearScene();
            Network.getInstance().sendItemAction((byte)2, this.item.itemId, this.item.category, amount);
            break;
         }
         break;
      case 7:
         Player.sendChestItems((byte)7);
         break;
      case 8:
         Network.getInstance().sendItemAction((byte)5, (short)0, (byte)0, 0);
         break;
      case 9:
         ObjectList menu = new ObjectList();
         menu.add(infoButton);
         menu.add(sellButton);
         menu.add(discardButton);
         MainCanvas.secondaryPopup.show(menu, 2, Strings.menuTitle);
         break;
      case 10:
         ObjectList actions;
         // No popup appears when the selected slot is empty.
         if((actions = this.buildActionList()) != null) {
            MainCanvas.secondaryPopup.show(actions, 2, Strings.menuTitle);
         }
         break;
      case 11:
         if(this.item == null) {
            return;
         }

         if(this.item.level == 1) {
            Network.getInstance().sendItemAction((byte)2, this.item.itemId, this.item.category, 1);
         } else {
            ObjectList choices = new ObjectList();
            choices.add(new Button(Strings.takeAllLabel, 12, 0, this));
            choices.add(new Button(Strings.chooseAmountLabel, 5, 0, this));
            MainCanvas.showMenuDialog(new StringBuffer(String.valueOf(Strings.itemMenuPrefix)).append(this.item.displayName).toString(), choices, true, this.item.baseName);
         }
         break;
      case 12:
         if(this.item == null) {
            return;
         }

         // Only option 0 sends the whole stack; the scene is cleared in every case.
         if(option == 0) {
            Network.getInstance().sendItemAction((byte)2, this.item.itemId, this.item.category, this.item.level);
         }

         MainCanvas.clearScene();
         break;
      case 13:
         Player.sendChestMonsters();
      }

   }

   public final ObjectList buildActionList() {
      ObjectList list = null;
      Item selected;
      // Sets this.item as a side effect, and the commands above then act on that item.
      if((selected = (Item)Player.chest.get(this.selectedIndex)) != null) {
         this.item = selected;
         list = this.item.getSubList();
      }

      return list;
   }

   public final Button getInfoButton() {
      return infoButton;
   }

   public static void cinitclone() {
   }

   public static void clears() {
      useButton = null;
      equipButton = null;
      sellButton = null;
      infoButton = null;
      dropButton = null;
      discardButton = null;
   }
}
