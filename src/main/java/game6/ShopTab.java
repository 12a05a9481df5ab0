/*
 * Runs one inventory or shop tab: initButtons builds a button set chosen by tabType, and each
 * button carries an action code (plus an optional param) that comes back into onAction, whose
 * switch turns it into dialogs or Network requests. Item choice flows through selectItem and
 * getSelectedItemList, which set selectedItem for the later actions. Quantity flows are two-step:
 * one action opens quantityDialog and a follow-up action parses its text. Static state
 * (pendingItems, selectedCount, the price inputs, the sell-all buttons) is shared by every
 * instance, so initStatics must run again after clears before the sell-all or buy paths are used.
 */
package game6;

import f.com.silvershield.onepiece.GameMidlet;

public final class ShopTab extends BaseTab {
   /**
    * Chooses the button set in initButtons and is passed to getSubList. In selectItem, type 7
    * matches on itemId and every other type matches on iconId.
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
   /**
    * Built only in the default branch of initButtons and offered together only by action 23.
    */
   private Button ninthButton;
   private Button tenthButton;
   public Button thirteenthButton;
   public Button fourteenthButton;
   public Button fifteenthButton;
   public Button sixteenthButton;
   private Button eleventhButton;
   private Button twelfthButton;
   public Button seventeenthButton;
   /**
    * Static, so each default-branch initButtons call replaces them and the newest tab becomes
    * their handler for actions 14 and 15.
    */
   public static Button weaponSellButton;
   public static Button armorSellButton;
   private static Button confirmButton;
   /**
    * costPerLevel, maxCost and unitPrice are read only by the buy price in action 8 and are zeroed
    * by clears.
    */
   public static short costPerLevel;
   public static short maxCost;
   public static short unitPrice;
   /**
    * Set by action 8 and reused by action 9, so the confirm button from 8 must fire before another
    * 8 overwrites it.
    */
   private static short selectedCount;
   /**
    * Filled by collectSellable or collectSellableAll and drained by useAllPending; it is null
    * between clears and the next initStatics.
    */
   private static ObjectList pendingItems;
   public static int selectedLevel;

   static {
      Static.regClass(110);
      initStatics();
   }

   /**
    * Restores the defaults. It is also the only way to recreate pendingItems after clears has
    * nulled it.
    */
   public static void initStatics() {
      selectedCount = 1;
      pendingItems = new ObjectList("TabInventory.vecsell");
      selectedLevel = 0;
   }

   /**
    * The item source is always Player.tabSource, whatever list is passed in.
    */
   public ShopTab(String title, ObjectList itemList, byte tabType, int tabId) {
      super(title, itemList, Player.tabSource, tabId);
      this.tabType = tabType;
      this.scrollTop = 0;
   }

   /**
    * Buttons are not rebuilt here; initButtons must be called again for the new type to get its
    * buttons.
    */
   public final void setTabType(byte tabType) {
      this.tabType = tabType;
   }

   /**
    * Types 7 and 6 both get use/stop-using buttons but route them to different actions (34/35
    * versus 32/33). Type 4 gets only use, type 5 gets confirm and exchange, and any other value
    * gets the full set. Fields a branch does not assign keep whatever they held before.
    */
   public final void initButtons() {
      new StringBuffer("init tab type ").append(this.tabType).toString();
      if (this.tabType == 7) {
         this.firstButton = new Button(Texts.use, 34, this);
         this.seventeenthButton = new Button(Texts.stopUsing, 35, this);
         this.closeButton = new Button(Texts.options, 10, this);
      } else if (this.tabType == 6) {
         this.firstButton = new Button(Texts.use, 32, this);
         this.seventeenthButton = new Button(Texts.stopUsing, 33, this);
         this.closeButton = new Button(Texts.options, 10, this);
      } else if (this.tabType == 4) {
         this.firstButton = new Button(Texts.use, 0, this);
         this.closeButton = new Button(Texts.options, 10, this);
      } else if (this.tabType == 5) {
         this.sixteenthButton = new Button(Texts.confirm, 27, this);
         this.closeButton = new Button(Texts.options, 10, this);
         this.twelfthButton = new Button(Texts.exchange, 29, this);
      } else {
         this.firstButton = new Button(Texts.use, 0, this);
         this.secondButton = new Button(Texts.assignSlot, 1, this);
         this.thirdButton = new Button(Texts.use, 7, this);
         // Both buttons use action 26, and the param picks the path: 0 buys and 1 sells.
         this.fifthButton = new Button(Texts.confirm, 26, 0, this);
         this.fourthButton = new Button(Texts.sell, 26, 1, this);
         this.eighthButton = new Button(Texts.sellAll, 17, this);
         this.sixthButton = new Button(Texts.discard, 11, 0, this);
         this.seventhButton = new Button(Texts.discard, 21, 0, this);
         this.closeButton = new Button(Texts.options, 10, this);
         new Button(Texts.lock, 18, this);
         this.ninthButton = new Button(Texts.autoSend, 19, this);
         this.tenthButton = new Button(Texts.sendItems, 28, 0, this);
         this.eleventhButton = new Button(Texts.sendMonsters, 28, 1, this);
         this.thirteenthButton = new Button(Texts.send, 23, this);
         this.fourteenthButton = new Button(Texts.options, 24, this);
         this.fifteenthButton = new Button(Texts.options, 25, this);
         weaponSellButton = new Button(Texts.weaponSell, 14, this);
         armorSellButton = new Button(Texts.armorSell, 15, this);
         confirmButton = new Button(Texts.confirm, 16, this);
         this.bonusButton = new Button(Texts.upgradeBonus, 31, this);
      }

   }

   public final void onAction(int action, int param) {
      switch(action) {
      case 0:
         // Only categories 4 and 8 can be used directly; anything else is ignored.
         if (this.selectedItem != null && (this.selectedItem.category == 4 || this.selectedItem.category == 8)) {
            this.selectedItem.use();
            return;
         }

         return;
      case 1:
         {
            ObjectList slotButtons = new ObjectList();

            // Only slots 3 and 4 are offered. Plain numbering labels them 4 and 5, and the last
            // mode uses (slot << 1) + 1, giving 7 and 9.
            for(int slot = 3; slot < 5; ++slot) {
               Button slotButton;
               // slot labels depend on the active numbering mode
               if (MainCanvas.plainSlotNumbers) {
                  slotButton = new Button(new StringBuffer(String.valueOf(Texts.slot)).append(" ").append(slot + 1).toString(), 2, slot, this);
               } else if (Settings.namedSlots) {
                  slotButton = new Button(new StringBuffer(String.valueOf(Texts.slot)).append(" ").append(Texts.slotNames[slot]).toString(), 2, slot, this);
               } else {
                  slotButton = new Button(new StringBuffer(String.valueOf(Texts.slot)).append(" ").append((slot << 1) + 1).toString(), 2, slot, this);
               }

               slotButtons.add(slotButton);
            }

            // Each slot button fires action 2 with its slot index as param.
            MainCanvas.popupDialog.showListDialog(slotButtons, 2, Texts.assignSlot);
            return;
         }
      case 2:
         if (this.selectedItem != null && this.selectedItem.category == 4) {
            // Only category 4 items can be bound to a slot.
            Player.setSlot(param, null, this.selectedItem);
            Hud.delay = 100;
            return;
         }

         return;
      case 3:
      case 4:
      case 5:
      case 6:
      default:
         return;
      case 7:
         if (this.selectedItem == null) {
            return;
         }

         Network.getInstance().sendItemRequest(this.selectedItem.itemId, this.selectedItem.category);
         return;
      case 8:
         if (this.selectedItem == null) {
            return;
         }

         selectedCount = 1;
         // Category 3 always trades one unit; other items take the count from the dialog. Text
         // that does not parse, or a negative value, becomes 1, while 0 passes through. The short
         // cast wraps large input, so 40000 becomes -25536 and is then reset to 1. The count is
         // finally clamped to the item's level, so "12" with level 5 gives 5.
         if (this.selectedItem.category != 3 && quantityDialog != null) {
            try {
               selectedCount = (short)Integer.parseInt(quantityDialog.input.getText());
               if (selectedCount < 0) {
                  selectedCount = 1;
               }
            } catch (Exception e) {
               selectedCount = 1;
            }

            if (selectedCount > this.selectedItem.level) {
               selectedCount = this.selectedItem.level;
            }
         }

         String message;
         if (param == 0) {
            int price;
            if (this.selectedItem.category == 3) {
               // With vocation 1, defense 25 and costPerLevel 10, this gives 30 + (2 + 2 + 1) * 10
               // = 80. A maxCost of 60 would cap it at 60.
               price = 30 + ((this.selectedItem.vocation << 1) + this.selectedItem.defense / 10 + 1) * costPerLevel;
               if (price > maxCost) {
                  price = maxCost;
               }
            } else {
               price = selectedCount * unitPrice;
            }

            String countText = new StringBuffer(String.valueOf(selectedCount)).toString();
            String itemName = this.selectedItem.baseName;
            String priceText = new StringBuffer(String.valueOf(price)).toString();
            message = GameMidlet.format(Texts.buyPrompt, new String[]{countText, itemName, priceText, Texts.currency});
            // The confirm button re-enters as action 9 with param 0 (buy); the sell branch below
            // uses param 1.
            MainCanvas.showScene(message, new Button(Texts.confirm, 9, 0, this), true);
         } else {
            message = GameMidlet.format(Texts.sellPrompt, new String[]{(new StringBuffer()).append(selectedCount).toString(), this.selectedItem.baseName});
            MainCanvas.showScene(message, new Button(Texts.sell, 9, 1, this), true);
         }

         return;
      case 9:
         if (this.selectedItem == null) {
            return;
         }

         // The param becomes the trade type byte, and the count is the selectedCount left by
         // action 8.
         Network.getInstance().sendItemTrade((byte)param, this.selectedItem.itemId, this.selectedItem.category, selectedCount);
         MainCanvas.clearScene();
         return;
      case 10:
         ObjectList options = this.getSelectedItemList();
         if (options != null) {
            MainCanvas.popupDialog.showListDialog(options, 2, Texts.optionsTitle);
            return;
         }
         // Reached only when the selected index holds no item, so nothing is shown.
         break;
      case 11:
         if (this.selectedItem == null) {
            return;
         }

         // Discards a single unit with trade type 1 and no prompt.
         Network.getInstance().sendItemTrade((byte)1, this.selectedItem.itemId, this.selectedItem.category, 1);
         return;
      case 12:
         MainCanvas.clearScene();
         if (this.selectedItem == null) {
            return;
         }

         // A level of 1 needs no amount, so it is sent at once. Otherwise an amount dialog opens
         // whose button leads to action 13.
         if (this.selectedItem.level == 1) {
            Network.getInstance().sendItemTrade((byte)1, this.selectedItem.itemId, this.selectedItem.category, 1);
         } else {
            quantityDialog = MainCanvas.showInput(Texts.amountPrompt, new Button(Texts.discard, 13, 0, this), true, this.selectedItem.displayName);
            MainCanvas.overlayDialog = quantityDialog;
         }

         return;
      case 13:
         if (this.selectedItem == null) {
            return;
         }

         // Parsing follows action 8's rules, without the short cast. The count is clamped to the
         // level of the matching item in Player.inventory. If no match exists, nothing is sent and
         // the scene stays open.
         int count = 0;

         try {
            count = Integer.parseInt(quantityDialog.input.getText());
            if (count < 0) {
               count = 1;
            }
         } catch (Exception e) {
            count = 1;
         }

         Item ownedItem;
         if ((ownedItem = Item.findByCategoryAndId(this.selectedItem.category, this.selectedItem.itemId, Player.inventory)) != null) {
            if (count > ownedItem.level) {
               count = ownedItem.level;
            }

            MainCanvas.clearScene();
            Network.getInstance().sendItemTrade((byte)1, this.selectedItem.itemId, this.selectedItem.category, count);
            return;
         }
         break;
      case 14:
         collectSellable(items);
         return;
      case 15:
         collectSellableAll(items);
         return;
      case 16:
         // Each pending item goes out as its own trade of type 0 with a count of 1.
         useAllPending();
         return;
      case 17:
         ObjectList sellButtons;
         (sellButtons = new ObjectList()).add(weaponSellButton);
         sellButtons.add(armorSellButton);
         MainCanvas.popupDialog.showListDialog(sellButtons, 2, Texts.sellAll);
         return;
      case 18:
         if (this.selectedItem == null) {
            return;
         }

         Network.getInstance().sendItemCommand((byte)1, this.selectedItem.itemId, (byte)0);
         return;
      case 19:
         ObjectList sendOptions = new ObjectList();
         // Every option returns as action 20, with param 1 to 4 selecting items, monsters, both,
         // or off.
         sendOptions.add(new Button(Texts.autoSendItems, 20, 1, this));
         sendOptions.add(new Button(Texts.autoSendMonsters, 20, 2, this));
         sendOptions.add(new Button(Texts.autoSendBoth, 20, 3, this));
         sendOptions.add(new Button(Texts.autoSendOff, 20, 4, this));
         MainCanvas.showOptions(Texts.autoSendTitle, sendOptions, false);
         return;
      case 20:
         // Param 4 turns auto-send off. Param 3 matches both checks below, so items and monsters
         // are both sent.
         if (param == 4) {
            Player.ownerFlag = 0;
            Cursor.reset();
            MainCanvas.clearScene();
            return;
         }

         Player.ownerFlag = (byte)param;
         Cursor.reset();
         if (Player.ownerFlag == 1 || Player.ownerFlag == 3) {
            Player.sendInventoryItems((byte)7);
         }

         if (Player.ownerFlag == 2 || Player.ownerFlag == 3) {
            Player.sendInventoryMonsters();
         }

         MainCanvas.clearScene();
         return;
      case 21:
         if (this.selectedItem == null) {
            return;
         }

         // Single units go straight to the discard trade. Otherwise the user picks discard-all
         // (action 22) or an amount (action 12).
         if (this.selectedItem.level == 1) {
            Network.getInstance().sendItemTrade((byte)1, this.selectedItem.itemId, this.selectedItem.category, 1);
         } else {
            ObjectList discardOptions;
            (discardOptions = new ObjectList()).add(new Button(Texts.discardAll, 22, 0, this));
            discardOptions.add(new Button(Texts.discardAmount, 12, 0, this));
            MainCanvas.showTitled((new StringBuffer(String.valueOf(Texts.discardPrompt))).append(this.selectedItem.displayName).toString(), discardOptions, true, this.selectedItem.baseName);
         }

         return;
      case 22:
         if (this.selectedItem == null) {
            return;
         }

         // Discard-all sends the item's whole level as the count. Any other param only closes the
         // scene.
         if (param == 0) {
            Network.getInstance().sendItemTrade((byte)1, this.selectedItem.itemId, this.selectedItem.category, this.selectedItem.level);
         }

         MainCanvas.clearScene();
         return;
      case 23:
         ObjectList sendButtons;
         (sendButtons = new ObjectList()).add(this.tenthButton);
         sendButtons.add(this.eleventhButton);
         sendButtons.add(this.ninthButton);
         MainCanvas.popupDialog.showListDialog(sendButtons, 2, Texts.optionsTitle);
         return;
      case 24:
         ObjectList sellOptions;
         (sellOptions = new ObjectList()).add(this.fourthButton);
         MainCanvas.popupDialog.showListDialog(sellOptions, 2, Texts.optionsTitle);
         return;
      case 25:
         ObjectList confirmOptions;
         (confirmOptions = new ObjectList()).add(this.fifthButton);
         MainCanvas.popupDialog.showListDialog(confirmOptions, 2, Texts.optionsTitle);
         return;
      case 26:
         // Category 3 skips the amount dialog and goes straight to action 8, where its count is
         // fixed at 1.
         if (this.selectedItem.category == 3) {
            this.onAction(8, param);
            return;
         }

         if (param == 0) {
            quantityDialog = MainCanvas.showInput(Texts.amountPrompt, new Button(Texts.confirm, 8, 0, this), true, this.selectedItem.displayName);
         } else {
            quantityDialog = MainCanvas.showInput(Texts.amountPrompt, new Button(Texts.sell, 8, 1, this), true, this.selectedItem.displayName);
         }

         MainCanvas.overlayDialog = quantityDialog;
         return;
      case 27:
         if (this.selectedItem == null) {
            return;
         }

         // Category 3 buys one unit directly from shopId. Other categories ask for an amount,
         // which action 30 sends with param 1.
         if (this.selectedItem.category == 3) {
            Network.getInstance().sendShopPurchase((byte)10, shopId, this.selectedItem.itemId, this.selectedItem.category, (short)1);
         } else {
            quantityDialog = MainCanvas.showInput(Texts.amountPrompt, new Button(Texts.confirm, 30, 1, this), true, this.selectedItem.displayName);
            MainCanvas.overlayDialog = quantityDialog;
         }

         return;
      case 28:
         // Param 0 sends items and param 1 sends monsters; any other value does nothing.
         if (param == 0) {
            Player.sendInventoryItems((byte)7);
         }

         if (param == 1) {
            Player.sendInventoryMonsters();
            return;
         }
         break;
      case 29:
         // The exchange amount comes back through action 30 with param 0.
         quantityDialog = MainCanvas.showInput(Texts.exchangePrompt, new Button(Texts.confirm, 30, 0, this), true, Texts.currency);
         MainCanvas.overlayDialog = quantityDialog;
         return;
      case 30:
         int amount = 0;

         // Parsing follows action 13's rules. The int is narrowed to short only when sent.
         try {
            amount = Integer.parseInt(quantityDialog.input.getText());
            if (amount < 0) {
               amount = 1;
            }
         } catch (Exception e) {
            amount = 1;
         }

         // Param 0 is the exchange path: it sends item id 0 and category 4 rather than the
         // selected item.
         if (param == 0) {
            Network.getInstance().sendShopPurchase((byte)10, shopId, (short)0, (byte)4, (short)amount);
            return;
         }

         if (this.selectedItem == null) {
            return;
         }

         Network.getInstance().sendShopPurchase((byte)10, shopId, this.selectedItem.itemId, this.selectedItem.category, (short)amount);
         return;
      case 31:
         // The tip and the reported flag happen only once per tipShown reset. A reporting failure
         // is printed and does not stop the action.
         if (MainCanvas.tipShown == 0) {
            MainCanvas.showMessage(Texts.upgradeTip);

            try {
               Reporter.sendFlag("SUB_SSITEM", new byte[]{1});
            } catch (Exception e) {
               Exception error = e;
               e.printStackTrace();
            }

            MainCanvas.tipShown = 1;
         }

         Item baseItem;
         if (this.selectedItem != null) {
            // The reference entry is keyed by the decimal text of setId. Param 0 previews the item
            // at the reference enhance level and relabels the button with the item's own level.
            // Param 1 reverts both, and the index flips between 1 and 0 to match.
            baseItem = (Item)GameScreen.session.itemTable.get((new StringBuffer()).append(this.selectedItem.setId).toString());
            if (param == 0) {
               selectedLevel = baseItem.enhanceLevel;
               upgradePreview = Item.buildUpgradePreview(this.selectedItem, selectedLevel);
               this.bonusButton.label = (new StringBuffer("  +")).append(this.selectedItem.enhanceLevel).toString();
               this.bonusButton.index = 1;
            } else if (param == 1) {
               selectedLevel = 0;
               upgradePreview = Item.buildUpgradeInfo(this.selectedItem);
               this.bonusButton.label = (new StringBuffer("  +")).append(baseItem.enhanceLevel).toString();
               this.bonusButton.index = 0;
            }
         }
         break;
      case 32:
         {
            // Actions 32 to 35 read the item at selectedIndex instead of selectedItem. 32 and 33
            // send iconId with flag 1 or 0, and 34 and 35 send itemId the same way.
            Item target = (Item)items.get(this.selectedIndex);
            Network.getInstance().sendIconSetting((byte)2, (byte)1, target.iconId);
            return;
         }
      case 33:
         {
            Item target = (Item)items.get(this.selectedIndex);
            Network.getInstance().sendIconSetting((byte)2, (byte)0, target.iconId);
            return;
         }
      case 34:
         {
            Item target = (Item)items.get(this.selectedIndex);
            Network.getInstance().sendItemSetting((byte)4, (byte)1, target.itemId);
            return;
         }
      case 35:
         {
            Item target = (Item)items.get(this.selectedIndex);
            Network.getInstance().sendItemSetting((byte)4, (byte)0, target.itemId);
         }
      }

   }

   private static void useAllPending() {
      for(int index = 0; index < pendingItems.size(); ++index) {
         Item item = (Item)pendingItems.get(index);
         Network.getInstance().sendItemTrade((byte)0, item.itemId, item.category, (short)1);
      }

      MainCanvas.clearScene();
   }

   /**
    * Keeps category 3 items with vocation 0 and setId from 0 to 5, then asks for confirmation
    * through the shared confirmButton (action 16), or shows a message when none qualify.
    */
   private static void collectSellable(ObjectList itemList) {
      pendingItems.clear();

      for(int index = 0; index < itemList.size(); ++index) {
         Item item;
         if ((item = (Item)itemList.get(index)).category == 3 && item.vocation == 0 && item.setId >= 0 && item.setId <= 5) {
            pendingItems.add(item);
         }
      }

      if (pendingItems.size() > 0) {
         MainCanvas.showScene((new StringBuffer(String.valueOf(Texts.sellAllPrompt))).append(pendingItems.size()).append(" ").append(Texts.itemsWord).append(" ").append(Texts.weaponSell).append("?").toString(), confirmButton, true);
      } else {
         MainCanvas.showMessage(Texts.noWeaponsToSell);
      }
   }

   /**
    * Same as collectSellable, except vocation 1 also qualifies.
    */
   private static void collectSellableAll(ObjectList itemList) {
      pendingItems.clear();

      for(int index = 0; index < itemList.size(); ++index) {
         Item item;
         if ((item = (Item)itemList.get(index)).category == 3 && (item.vocation == 0 || item.vocation == 1) && item.setId >= 0 && item.setId <= 5) {
            pendingItems.add(item);
         }
      }

      if (pendingItems.size() > 0) {
         MainCanvas.showScene((new StringBuffer(String.valueOf(Texts.sellAllPrompt))).append(pendingItems.size()).append(" ").append(Texts.itemsWord).append(" ").append(Texts.armorSell).append("?").toString(), confirmButton, true);
      } else {
         MainCanvas.showMessage(Texts.noArmorToSell);
      }
   }

   /**
    * Sets selectedItem as a side effect and returns null when the index holds nothing. Type 0 also
    * rebuilds upgradePreview. Type 5 always appends the exchange button, creating the list when
    * getSubList returned null.
    */
   public final ObjectList getSelectedItemList() {
      ObjectList options = null;
      Item item;
      if ((item = (Item)this.items.get(this.selectedIndex)) != null) {
         this.selectedItem = item;
         options = this.selectedItem.getSubList(this.tabType);
         if (this.tabType == 0) {
            upgradePreview = Item.buildUpgradeInfo(this.selectedItem);
         }

         if (this.tabType == 5) {
            if (options == null) {
               options = new ObjectList();
            }

            options.add(this.twelfthButton);
         }
      }

      return options;
   }

   /**
    * The bonus button shows only for a category 3 item whose boundFlag equals session.maxCount or
    * is at most 0, and whose enhance level differs from its reference entry. Every other case
    * parks it at -50, -50 with an empty label.
    */
   public final void updateSelectionHint() {
      selectedLevel = 0;
      if (this.selectedItem != null && this.selectedItem.category == 3 && (this.selectedItem.boundFlag == GameScreen.session.maxCount || this.selectedItem.boundFlag <= 0)) {
         Item baseItem;
         if ((baseItem = (Item)GameScreen.session.itemTable.get((new StringBuffer()).append(this.selectedItem.setId).toString())) == null || this.selectedItem == null || this.selectedItem.enhanceLevel == baseItem.enhanceLevel) {
            if (this.bonusButton != null) {
               this.bonusButton.setPlacement(-50, -50, DeviceScreen.labelAnchor, "");
            }

            return;
         }

         this.bonusButton = new Button(Texts.upgradeBonus, 31, 0, this);
         // The button sits 10 pixels inside the panel's bottom-right corner: with panelHeight 120
         // and scrollOffset 20, it lands 90 pixels below baseY.
         int offsetY = this.selectedItem.panelHeight - this.selectedItem.scrollOffset;
         this.bonusButton.setPlacement(this.baseX + this.selectedItem.panelWidth - 10, this.baseY + offsetY - 10, DeviceScreen.labelAnchor, (new StringBuffer("  +")).append(baseItem.enhanceLevel).toString());
      } else if (this.bonusButton != null) {
         this.bonusButton.setPlacement(-50, -50, DeviceScreen.labelAnchor, "");
      }
   }

   public final void setPageIndex(int pageIndex) {
      this.pageIndex = pageIndex;
      // The row count is (pageIndex - 1) / itemsPerRow + 1, so 7 entries at 3 per row make 3 rows.
      // Integer division makes pageIndex 0 still count as one row.
      int contentHeight = ((this.pageIndex - 1) / itemsPerRow + 1) * PlayerPanel.rowHeight;
      // Subtracting the visible height and adding the margin turns the content height into the
      // scroll range.
      contentHeight = contentHeight - viewHeight + margin;
      this.scroller = new DragScroller(originX, originY, tabWidth, viewHeight, 0, 0, contentHeight, true);
      drawer.setBounds(originX + tabWidth + margin, originY + margin / 2, viewHeight - (margin << 1), -7967666);
   }

   public final void selectItem(short iconId) {
      (new StringBuffer("Use ")).append(iconId).append(" size Shop ").append(this.items.size()).toString();

      // Vocation doubles as a selection mark: the match gets 1 and every other item gets 0. If
      // nothing matches, selectedIndex keeps its old value.
      for(int index = 0; index < this.items.size(); ++index) {
         Item item = (Item)this.items.get(index);
         if (this.tabType == 7) {
            if (item.itemId == iconId) {
               this.selectedIndex = index;
               item.vocation = 1;
            } else {
               item.vocation = 0;
            }
         } else if (item.iconId == iconId) {
            this.selectedIndex = index;
            item.vocation = 1;
         } else {
            item.vocation = 0;
         }
      }

      this.needsRefresh = false;
      // The option list of whatever sits at selectedIndex replaces the tab's items.
      this.setItems(this.getSelectedItemList());
   }

   /**
    * Drops all static state. pendingItems stays null, so the sell-all actions cannot run until
    * initStatics is called again.
    */
   public static void clears() {
      weaponSellButton = null;
      armorSellButton = null;
      confirmButton = null;
      costPerLevel = 0;
      maxCost = 0;
      unitPrice = 0;
      selectedCount = 0;
      pendingItems = null;
      selectedLevel = 0;
   }
}
