/*
 * Drives the inventory and shop tabs of an item screen. initButtons creates the buttons for the
 * tab type, and every button, popup entry and confirm dialog calls back into handleAction with an
 * action id and an argument. Multi-step flows chain through those ids: selling or dropping goes
 * from 26 to an input dialog, then to 8 for a priced confirmation, then to 9 for the network call,
 * with the static quantity carried between steps. Bulk selling fills the shared static
 * selectedItems list, which action 16 sends item by item. Static state is shared by all tabs;
 * clears resets it and cinitclone rebuilds it.
 */
package game2;

import b.com.silvershield.onepiece.GameMidlet;

public final class ShopTab extends Flags {
   /**
    * Chooses the button set in initButtons and the submenu taken from the item. It also decides
    * whether selectItemById matches by item id (type 7) or by icon id.
    */
   private byte tabType;
   public Button firstButton;
   public Button secondButton;
   public Button thirdButton;
   public Button fourthButton;
   public Button fifthButton;
   public Button sixthButton;
   public Button seventhButton;
   public Button eighthButton;
   private Button ninthButton;
   private Button sellFirstButton;
   public Button listButton;
   public Button cancelButton;
   public Button closeButton;
   public Button quantityButton;
   private Button sellSecondButton;
   private Button allItemsButton;
   public Button enhanceButton;
   /**
    * Created only by the default branch of initButtons and shared by every tab; action 17 offers
    * them as the bulk choice popup.
    */
   public static Button selectSmallButton;
   public static Button selectLargeButton;
   private static Button selectionResultMenu;
   /**
    * This class only resets these to zero, in clears. Action 8 prices category 3 items with
    * priceStep and priceCap, and every other item by quantity times unitPrice.
    */
   public static short priceStep;
   public static short priceCap;
   public static short unitPrice;
   /**
    * Chosen in action 8 and read again in action 9 when the confirmation is accepted, so the two
    * must run in that order.
    */
   private static short quantity;
   /**
    * Filled by selectSellable or selectEnhanceable and sent by applySelectedItems. It is null
    * after clears until cinitclone recreates it.
    */
   private static ObjectList selectedItems;
   /**
    * Enhance level the compare view currently shows: the template level after action 31 with
    * argument 0, and zero otherwise.
    */
   public static int bonusValue;

   /**
    * Starts in mode 0. Buttons aren't created here, so initButtons has to run before any action
    * that opens a stored button.
    */
   public ShopTab(String title, ObjectList itemList, byte tabType, int tabId) {
      super(title, itemList, Player.tabStyle, tabId);
      this.tabType = tabType;
      this.mode = 0;
   }

   public final void setTabType(byte tabType) {
      this.tabType = tabType;
   }

   /**
    * Tab types 6 and 7 pair a use and a stop-use button: type 6 on actions 32 and 33, which send
    * icon ids, and type 7 on 34 and 35, which send item ids. Type 4 has only use. Type 5 sells
    * through action 27 and trades money through 29. Every other type builds the full inventory
    * set. Every branch points useButton at action 10, the per-item menu.
    */
   public final void initButtons() {
      // debug text, built but never shown
      StringBuffer log = new StringBuffer("init tab type ");
      log.append(this.tabType);
      log.toString();
      if(this.tabType == 7) {
         this.firstButton = new Button(Strings.use, 34, this);
         this.enhanceButton = new Button(Strings.stopUse, 35, this);
         this.useButton = new Button(Strings.options, 10, this);
      } else if(this.tabType == 6) {
         this.firstButton = new Button(Strings.use, 32, this);
         this.enhanceButton = new Button(Strings.stopUse, 33, this);
         this.useButton = new Button(Strings.options, 10, this);
      } else if(this.tabType == 4) {
         this.firstButton = new Button(Strings.use, 0, this);
         this.useButton = new Button(Strings.options, 10, this);
      } else if(this.tabType == 5) {
         this.quantityButton = new Button(Strings.sell, 27, this);
         this.useButton = new Button(Strings.options, 10, this);
         this.allItemsButton = new Button(Strings.moneyLabel, 29, this);
      } else {
         this.firstButton = new Button(Strings.use, 0, this);
         this.secondButton = new Button(Strings.shortcut, 1, this);
         this.thirdButton = new Button(Strings.use, 7, this);
         // Sell and drop share action 26; the extra argument (0 sell, 1 drop) is passed on through
         // 26, 8 and 9.
         this.fifthButton = new Button(Strings.sell, 26, 0, this);
         this.fourthButton = new Button(Strings.drop, 26, 1, this);
         this.eighthButton = new Button(Strings.bulkSell, 17, this);
         this.sixthButton = new Button(Strings.consume, 11, 0, this);
         this.seventhButton = new Button(Strings.consume, 21, 0, this);
         this.useButton = new Button(Strings.options, 10, this);
         new Button(Strings.detach, 18, this);
         this.ninthButton = new Button(Strings.autoPotion, 19, this);
         this.sellFirstButton = new Button(Strings.potionFirst, 28, 0, this);
         this.sellSecondButton = new Button(Strings.potionSecond, 28, 1, this);
         this.listButton = new Button(Strings.potionMenu, 23, this);
         this.cancelButton = new Button(Strings.options, 24, this);
         this.closeButton = new Button(Strings.options, 25, this);
         // These three static buttons are overwritten each time a tab of the default type
         // initializes.
         selectSmallButton = new Button(Strings.bulkSellLow, 14, this);
         selectLargeButton = new Button(Strings.bulkSellAll, 15, this);
         selectionResultMenu = new Button(Strings.sell, 16, this);
         this.bonusLabel = new Button(Strings.compareLabel, 31, this);
      }

   }

   /**
    * Dispatches every action of the tab. actionId picks the step, and arg carries the button's
    * extra value, such as a slot, the sell/drop choice or a mode. Most cases return early when no
    * item is selected.
    */
   public final void handleAction(int actionId, int arg) {
      Item selected;
      switch(actionId) {
      // Only items of category 4 or 8 react to the plain use action.
      case 0:
         if(this.item != null && (this.item.category == 4 || this.item.category == 8)) {
            this.item.onUpdate();
            return;
         }
         return;
      case 1:
         ObjectList slotMenu = new ObjectList();

         // Offers shortcut slots 3 and 4, with labels that differ by input. Touch shows 4 and 5.
         // Devices with named keys show keyNames[3] and keyNames[4]. Others show (slot << 1) + 1,
         // which gives 7 and 9.
         for(int slot = 3; slot < 5; ++slot) {
            Button slotButton;
            if(Game.pointerSupported) {
               slotButton = new Button((new StringBuffer(String.valueOf(Strings.shortcutSlot))).append(" ").append(slot + 1).toString(), 2, slot, this);
            } else if(Device.namedKeys) {
               slotButton = new Button((new StringBuffer(String.valueOf(Strings.shortcutSlot))).append(" ").append(Strings.keyNames[slot]).toString(), 2, slot, this);
            } else {
               slotButton = new Button((new StringBuffer(String.valueOf(Strings.shortcutSlot))).append(" ").append((slot << 1) + 1).toString(), 2, slot, this);
            }

            slotMenu.add(slotButton);
         }

         Game.popup.open(slotMenu, 2, Strings.shortcut);
         return;
      case 2:
         // Only category 4 items can be assigned to a shortcut; holdTime is set to 100 right after
         // the assignment.
         if(this.item != null && this.item.category == 4) {
            Player.assignShortcut(arg, null, this.item);
            Cursor.holdTime = 100;
            return;
         }

         return;
      case 7:
         if(this.item == null) {
            return;
         }

         Audio.getInstance().sendItemAction(this.item.itemId, this.item.category);
         return;
      case 8:
         if(this.item == null) {
            return;
         }

         int price;
         // Starts at 1, so category 3 items, and the case where no input dialog is open, use a
         // quantity of one.
         quantity = 1;
         if(this.item.category != 3) {
            if(inputDialog != null) {
               try {
                  // Text that isn't a number becomes 1 and a negative value becomes 1. Zero stays
                  // zero. Anything above the item's charges is clamped to the charges.
                  quantity = (short)Integer.parseInt(inputDialog.inputField.getText());
                  if(quantity < 0) {
                     quantity = 1;
                  }
               } catch (Exception e) {
                  quantity = 1;
               }

               if(quantity > this.item.charges) {
                  quantity = this.item.charges;
               }
            }

            // For example, 4 units at a unitPrice of 25 give a price of 100.
            price = quantity * unitPrice;
         } else {
            // equipment price grows with class and level, up to the cap
            price = 30 + ((this.item.classId << 1) + this.item.maxLevel / 10 + 1) * priceStep;
            // For classId 2, maxLevel 25 and priceStep 10, the formula gives 30 + (4 + 2 + 1) * 10
            // = 100; integer division drops the 5 of the level.
            if(price > priceCap) {
               price = priceCap;
            }
         }

         // arg 0 asks to sell and shows quantity, name and price; any other arg asks to drop and
         // shows only quantity and name. Both confirm buttons fire action 9 with the same arg.
         if(arg == 0) {
            Game.showConfirm(GameMidlet.format(Strings.sellPrompt, new String[]{(new StringBuffer(String.valueOf(quantity))).toString(), this.item.baseName, (new StringBuffer(String.valueOf(price))).toString(), Strings.currency}), new Button(Strings.sell, 9, 0, this), true);
         } else {
            Game.showConfirm(GameMidlet.format(Strings.dropPrompt, new String[]{(new StringBuffer()).append(quantity).toString(), this.item.baseName}), new Button(Strings.drop, 9, 1, this), true);
         }

         return;
      case 9:
         if(this.item == null) {
            return;
         }

         // Sends arg as the first byte, so 0 sells and 1 drops, using the quantity stored by
         // action 8.
         Audio.getInstance().sendItemCount((byte)arg, this.item.itemId, this.item.category, quantity);
         Game.closeDialog();
         return;
      case 10:
         ObjectList actionMenu;
         // buildActionMenu returns null when no item sits at selectedIndex, and then no popup
         // opens.
         if((actionMenu = this.buildActionMenu()) != null) {
            Game.popup.open(actionMenu, 2, Strings.menuTitle);
            return;
         }
         break;
      case 11:
         if(this.item == null) {
            return;
         }

         Audio.getInstance().sendItemCount((byte)1, this.item.itemId, this.item.category, 1);
         return;
      case 12:
         Game.closeDialog();
         if(this.item == null) {
            return;
         }

         // A single charge is used directly; more charges open a quantity dialog whose confirm
         // fires action 13.
         if(this.item.charges == 1) {
            Audio.getInstance().sendItemCount((byte)1, this.item.itemId, this.item.category, 1);
         } else {
            inputDialog = Game.showInputDialog(Strings.quantityPrompt, new Button(Strings.consume, 13, 0, this), true, this.item.displayName);
            Game.secondaryOverlay = inputDialog;
         }

         return;
      case 13:
         if(this.item == null) {
            return;
         }

         int count = 0;

         try {
            // Parsed the same way as in action 8 but kept in an int. The count is then clamped to
            // the charges of the matching inventory item.
            count = Integer.parseInt(inputDialog.inputField.getText());
            if(count < 0) {
               count = 1;
            }
         } catch (Exception e) {
            count = 1;
         }

         Item owned;
         // If the item is no longer in Player.inventory, nothing is sent and the dialog stays
         // open.
         if((owned = Item.findByTypeAndId(this.item.category, this.item.itemId, Player.inventory)) != null) {
            if(count > owned.charges) {
               count = owned.charges;
            }

            Game.closeDialog();
            Audio.getInstance().sendItemCount((byte)1, this.item.itemId, this.item.category, count);
            return;
         }
         break;
      case 14:
         // Both bulk filters scan the tab's full items list, not only the visible page.
         selectSellable(items);
         return;
      case 15:
         selectEnhanceable(items);
         return;
      case 16:
         applySelectedItems();
         return;
      case 17:
         // Shows the shared static buttons for actions 14 and 15.
         ObjectList bulkMenu;
         (bulkMenu = new ObjectList()).add(selectSmallButton);
         bulkMenu.add(selectLargeButton);
         Game.popup.open(bulkMenu, 2, Strings.bulkSell);
         return;
      case 18:
         if(this.item == null) {
            return;
         }

         Audio.getInstance().sendSlotUpdate((byte)1, this.item.itemId, (byte)0);
         return;
      case 19:
         ObjectList potionModes;
         (potionModes = new ObjectList()).add(new Button(Strings.autoPotionFirst, 20, 1, this));
         potionModes.add(new Button(Strings.autoPotionSecond, 20, 2, this));
         potionModes.add(new Button(Strings.autoPotionBoth, 20, 3, this));
         potionModes.add(new Button(Strings.off, 20, 4, this));
         Game.showMenu(Strings.autoPotionTitle, potionModes, false);
         return;
      case 20:
         // Argument 4 stands for off and stores mode 0; arguments 1 to 3 are stored as the mode
         // itself.
         if(arg == 4) {
            Player.autoPotionMode = 0;
            GameFlow.refresh();
            Game.closeDialog();
            return;
         }

         Player.autoPotionMode = (byte)arg;
         GameFlow.refresh();
         // Turning a mode on also uses potions at once: modes 1 and 3 call usePotion(7), and modes
         // 2 and 3 call useAllPotions.
         if(Player.autoPotionMode == 1 || Player.autoPotionMode == 3) {
            Player.usePotion((byte)7);
         }

         if(Player.autoPotionMode == 2 || Player.autoPotionMode == 3) {
            Player.useAllPotions();
         }

         Game.closeDialog();
         return;
      case 21:
         if(this.item == null) {
            return;
         }

         // One charge is used immediately; otherwise the menu offers all charges (action 22) or a
         // chosen count (action 12).
         if(this.item.charges == 1) {
            Audio.getInstance().sendItemCount((byte)1, this.item.itemId, this.item.category, 1);
            return;
         }

         ObjectList useMenu = new ObjectList();
         useMenu.add(new Button(Strings.useAll, 22, 0, this));
         useMenu.add(new Button(Strings.useSome, 12, 0, this));
         Game.showTitledMenu((new StringBuffer(String.valueOf(Strings.itemMenuPrefix))).append(this.item.displayName).toString(), useMenu, true, this.item.baseName);
         return;
      case 22:
         if(this.item == null) {
            return;
         }

         if(arg == 0) {
            // Only arg 0 sends the request; any other arg just closes the dialog.
            Audio.getInstance().sendItemCount((byte)1, this.item.itemId, this.item.category, this.item.charges);
         }

         Game.closeDialog();
         return;
      case 23:
         ObjectList potionMenu;
         (potionMenu = new ObjectList()).add(this.sellFirstButton);
         potionMenu.add(this.sellSecondButton);
         potionMenu.add(this.ninthButton);
         Game.popup.open(potionMenu, 2, Strings.menuTitle);
         return;
      case 24:
         ObjectList dropMenu;
         (dropMenu = new ObjectList()).add(this.fourthButton);
         Game.popup.open(dropMenu, 2, Strings.menuTitle);
         return;
      case 25:
         ObjectList sellMenu;
         (sellMenu = new ObjectList()).add(this.fifthButton);
         Game.popup.open(sellMenu, 2, Strings.menuTitle);
         return;
      case 26:
         // Category 3 items skip the quantity prompt and go straight to the confirmation in action
         // 8 with the same sell/drop arg.
         if(this.item.category == 3) {
            handleAction(8, arg);
            return;
         } else {
            if(arg == 0) {
               inputDialog = Game.showInputDialog(Strings.quantityPrompt, new Button(Strings.sell, 8, 0, this), true, this.item.displayName);
            } else {
               inputDialog = Game.showInputDialog(Strings.quantityPrompt, new Button(Strings.drop, 8, 1, this), true, this.item.displayName);
            }

            Game.secondaryOverlay = inputDialog;
            return;
         }
      case 27:
         if(this.item == null) {
            return;
         }

         // Category 3 items are traded one at a time with no prompt. Other items ask for a count
         // and continue in action 30 with arg 1.
         if(this.item.category == 3) {
            Audio.getInstance().sendTrade((byte)10, action, this.item.itemId, this.item.category, (short)1);
            return;
         }

         inputDialog = Game.showInputDialog(Strings.quantityPrompt, new Button(Strings.sell, 30, 1, this), true, this.item.displayName);
         Game.secondaryOverlay = inputDialog;
         return;
      case 28:
         // arg 0 and arg 1 each pick one of the two potion calls; other values do nothing.
         if(arg == 0) {
            Player.usePotion((byte)7);
         }

         if(arg == 1) {
            Player.useAllPotions();
            return;
         }
         break;
      case 29:
         // Opens the money amount prompt; confirming continues in action 30 with arg 0.
         inputDialog = Game.showInputDialog(Strings.moneyPrompt, new Button(Strings.sell, 30, 0, this), true, Strings.currency);
         Game.secondaryOverlay = inputDialog;
         return;
      case 30:
         int amount = 0;

         try {
            // Same parsing as the other dialogs: text that isn't a number, or a negative value,
            // gives 1.
            amount = Integer.parseInt(inputDialog.inputField.getText());
            if(amount < 0) {
               amount = 1;
            }
         } catch (Exception e) {
            amount = 1;
         }

         // arg 0 trades money, sent with item id 0 and category 4; otherwise the selected item is
         // traded with the typed amount.
         if(arg == 0) {
            Audio.getInstance().sendTrade((byte)10, action, (short)0, (byte)4, (short)amount);
            return;
         }

         if(this.item == null) {
            return;
         }

         Audio.getInstance().sendTrade((byte)10, action, this.item.itemId, this.item.category, (short)amount);
         return;
      case 31:
         // the hint is shown once and remembered in the record store
         if(Game.enhanceHintShown == 0) {
            Game.showMessage(Strings.compareHint);

            try {
               // A failed save is only printed. The flag below is set anyway, so the hint isn't
               // shown again while the game runs.
               MathUtil.saveRecord("SUB_SSITEM", new byte[]{1});
            } catch (Exception e) {
               Exception cause = e;
               e.printStackTrace();
            }

            Game.enhanceHintShown = 1;
         }

         if(this.item != null) {
            // The template is looked up in the base item table using templateId, turned into a
            // string, as the key.
            Item template = (Item)GameScreen.current.baseItems.lookup((new StringBuffer()).append(this.item.templateId).toString());
            // Toggles the comparison. arg 0 switches to the template's level and relabels the
            // button with the item's own level; arg 1 switches back. actionArg is flipped each
            // time, so the next press goes the other way.
            if(arg == 0) {
               bonusValue = template.enhanceLevel;
               enhanceDiff = Item.buildEnhanceDiffAt(this.item, bonusValue);
               this.bonusLabel.text = (new StringBuffer("  +")).append(this.item.enhanceLevel).toString();
               this.bonusLabel.actionArg = 1;
               return;
            }

            if(arg == 1) {
               bonusValue = 0;
               enhanceDiff = Item.buildEnhanceDiff(this.item);
               this.bonusLabel.text = (new StringBuffer("  +")).append(template.enhanceLevel).toString();
               this.bonusLabel.actionArg = 0;
               return;
            }
         }
         break;
      case 32:
         // Cases 32 to 35 read the entry at selectedIndex directly rather than this.item, sending
         // 1 to switch on and 0 to switch off.
         selected = (Item)items.get(selectedIndex);
         Audio.getInstance().sendIconToggle((byte)2, (byte)1, selected.iconId);
         return;
      case 33:
         selected = (Item)items.get(selectedIndex);
         Audio.getInstance().sendIconToggle((byte)2, (byte)0, selected.iconId);
         return;
      case 34:
         selected = (Item)items.get(selectedIndex);
         Audio.getInstance().sendItemToggle((byte)4, (byte)1, selected.itemId);
         return;
      case 35:
         selected = (Item)items.get(selectedIndex);
         Audio.getInstance().sendItemToggle((byte)4, (byte)0, selected.itemId);
      default:
         break;
      }

   }

   /**
    * Sends one request per selected item, each with first byte 0 and count 1, then closes the
    * confirmation.
    */
   private static void applySelectedItems() {
      for(int index = 0; index < selectedItems.size(); ++index) {
         Item selected = (Item)selectedItems.get(index);
         Audio.getInstance().sendItemCount((byte)0, selected.itemId, selected.category, (short)1);
      }

      Game.closeDialog();
   }

   /**
    * Collects category 3 items with classId 0 and templateId 0 to 5. It then asks for confirmation
    * through selectionResultMenu (action 16), or shows a message when nothing matches.
    */
   private static void selectSellable(ObjectList list) {
      selectedItems.clear();

      for(int index = 0; index < list.size(); ++index) {
         Item item = (Item)list.get(index);
         if(item.category == 3 && item.classId == 0 && item.templateId >= 0 && item.templateId <= 5) {
            selectedItems.add(item);
         }
      }

      if(selectedItems.size() > 0) {
         Game.showConfirm((new StringBuffer(String.valueOf(Strings.bulkSellPrefix))).append(selectedItems.size()).append(" ").append(Strings.bulkSellUnit).append(" ").append(Strings.bulkSellLow).append("?").toString(), selectionResultMenu, true);
      } else {
         Game.showMessage(Strings.noLowItems);
      }
   }

   /**
    * Works like selectSellable but also accepts classId 1, so it selects a superset of that list.
    */
   private static void selectEnhanceable(ObjectList list) {
      selectedItems.clear();

      for(int index = 0; index < list.size(); ++index) {
         Item item = (Item)list.get(index);
         if(item.category == 3 && (item.classId == 0 || item.classId == 1) && item.templateId >= 0 && item.templateId <= 5) {
            selectedItems.add(item);
         }
      }

      if(selectedItems.size() > 0) {
         Game.showConfirm((new StringBuffer(String.valueOf(Strings.bulkSellPrefix))).append(selectedItems.size()).append(" ").append(Strings.bulkSellUnit).append(" ").append(Strings.bulkSellAll).append("?").toString(), selectionResultMenu, true);
      } else {
         Game.showMessage(Strings.noItems);
      }
   }

   /**
    * Sets this.item as a side effect, which the item actions rely on. Tab 0 also rebuilds the
    * enhance diff. Tab 5 appends the money button, creating a new list when the item has no
    * submenu.
    */
   public final ObjectList buildActionMenu() {
      Item selected;
      if((selected = (Item)items.get(selectedIndex)) != null) {
         this.item = selected;
         ObjectList menu = this.item.getSubMenu(this.tabType);
         if(this.tabType == 0) {
            enhanceDiff = Item.buildEnhanceDiff(this.item);
         }

         if(this.tabType == 5) {
            if(menu == null) {
               menu = new ObjectList();
            }

            menu.add(this.allItemsButton);
         }

         return menu;
      } else {
         return null;
      }
   }

   /**
    * Resets bonusValue, then shows the compare label only for a category 3 item that is owned by
    * the current player or has no owner (ownerId <= 0) and whose enhance level differs from its
    * template. The label sits 10 pixels in from the item's right edge and above its scrolled
    * bottom. Otherwise it is moved to (-50, -50) with empty text.
    */
   public final void refreshBonusLabel() {
      bonusValue = 0;
      if(this.item != null && this.item.category == 3 && (this.item.ownerId == GameScreen.current.playerId || this.item.ownerId <= 0)) {
         Item template;
         if((template = (Item)GameScreen.current.baseItems.lookup((new StringBuffer()).append(this.item.templateId).toString())) != null && this.item != null && this.item.enhanceLevel != template.enhanceLevel) {
            this.bonusLabel = new Button(Strings.compareLabel, 31, 0, this);
            int offsetY = this.item.height - this.item.scrollOverflow;
            this.bonusLabel.setTextAndBounds(baseX + this.item.width - 10, baseY + offsetY - 10, Images.labelFont, (new StringBuffer("  +")).append(template.enhanceLevel).toString());
            return;
         }

         // hide the label off screen
         if(this.bonusLabel != null) {
            this.bonusLabel.setTextAndBounds(-50, -50, Images.labelFont, "");
            return;
         }
      } else if(this.bonusLabel != null) {
         this.bonusLabel.setTextAndBounds(-50, -50, Images.labelFont, "");
         return;
      }

   }

   /**
    * The scroll range is the row count times rowHeight, minus boxWidth, plus margin. For example,
    * page 7 with 3 columns gives 6 / 3 + 1 = 3 rows; with rowHeight 40, boxWidth 100 and margin 5,
    * the range is 120 - 100 + 5 = 25.
    */
   public final void setScrollPosition(int page) {
      this.pageIndex = page;
      int scrollHeight = ((this.pageIndex - 1) / Flags.columns + 1) * ActionPanel.rowHeight - this.boxWidth + this.margin;
      this.scroller = new SwipeScroller(this.originX, this.originY, this.iconWidth, this.boxWidth, 0, 0, scrollHeight, true);
      int gap = this.margin;
      // The divider is inset by the margin at both ends and starts half a margin below originY.
      this.graphics.setDivider(this.originX + this.iconWidth + this.margin, this.originY + gap / 2, this.boxWidth - (gap << 1), -7967666);
   }

   /**
    * Marks the matching entry by setting its classId to 1 and every other entry's classId to 0,
    * overwriting classId across the whole list. With duplicate ids, the last match becomes
    * selectedIndex. It then opens the action menu for that entry.
    */
   public final void selectItemById(short id) {
      // debug text, built but never shown
      StringBuffer log = new StringBuffer("Use ");
      log.append(id);
      log.append(" size Shop ");
      log.append(items.size());
      log.toString();

      for(int index = 0; index < items.size(); ++index) {
         Item entry;
         if(this.tabType == 7) {
            if((entry = (Item)items.get(index)).itemId == id) {
               selectedIndex = index;
               entry.classId = 1;
            } else {
               entry.classId = 0;
            }
         } else if((entry = (Item)items.get(index)).iconId == id) {
            selectedIndex = index;
            entry.classId = 1;
         } else {
            entry.classId = 0;
         }
      }

      this.targetMode = false;
      this.showActionMenu(this.buildActionMenu());
   }

   /**
    * Drops the shared static state; cinitclone must run again before the bulk actions touch
    * selectedItems.
    */
   public static void clears() {
      selectSmallButton = null;
      selectLargeButton = null;
      selectionResultMenu = null;
      priceStep = 0;
      priceCap = 0;
      unitPrice = 0;
      quantity = 0;
      selectedItems = null;
      bonusValue = 0;
   }

   static {
      // Registers the class under 110 before the static values are filled in.
      Static.regClass(110);
      cinitclone();
   }

   /**
    * Restores quantity to 1 and creates an empty named list for selectedItems; the static
    * initializer calls it as well.
    */
   public static void cinitclone() {
      quantity = 1;
      selectedItems = new ObjectList("TabInventory.vecsell");
      bonusValue = 0;
   }
}
