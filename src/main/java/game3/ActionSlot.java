/*
 * Runs one item-upgrade screen of several kinds, picked by a screen-type byte. layoutSlots places
 * one or two item cells, builds the scroll area and buttons, and sizes the shared static
 * ScreenUpgrade.slots array to match, so it must run before any painting or button handling.
 * onButton turns each button's action code into a Network2 request, using slots[0], slots[1], the
 * list selection and the extra pendingItem. updateCraft then plays a per-frame animation that
 * moves slot contents between the cells, while paintStats and paintOverlay draw rates and the
 * extra item frame from the same state.
 */
package game3;

public final class ActionSlot extends ScreenUpgrade {
   /**
    * Used only by type 14: when its animation ends, a list item of itemType 3 with this id is
    * copied into slots[1]; -1 until set.
    */
   public short matchItemId;
   /**
    * Extra item picked from the list in types 2, 19 and 15; picking the same id again clears it.
    * Actions 3 and 20 send its id, paintOverlay draws it, and the animation in updateCraft clears
    * it.
    */
   private Equipment pendingItem;
   /**
    * When true, paintOverlay draws the extra frame above the first cell; set by layoutSlots for
    * type 19 and by updateHighlight.
    */
   private boolean highlighted;
   /**
    * Amount dialog created by action 9 and read back by action 6.
    */
   private MessageDialog inputField;
   public int count;
   /**
    * Percentage shown by paintStats for types 8 and 13.
    */
   public byte progress;
   public ElementList buttons;
   public short selectedId;
   public String label;
   public static ActionSlot instance;

   static {
      // Registers the class with Static under 120 as it loads, then runs cinitclone, whose body is
      // empty.
      Static.regClass(120);
      cinitclone();
   }

   /**
    * Only resets fields; cellPositions, buttons and the slots array are built later by
    * layoutSlots.
    */
   public ActionSlot(byte screenType, int option) {
      super(screenType, -1);
      this.matchItemId = -1;
      this.highlighted = false;
      this.count = 0;
      this.progress = 0;
      this.buttons = new ElementList();
      this.selectedId = -1;
      this.label = "";
   }

   public final void layoutSlots(byte screenType, int option) {
      // Everything below depends on this type, and onButton, paintStats and updateCraft read it
      // again later.
      this.type = screenType;
      // Example: originX 10, gridWidth 120, width 240, padding 10 gives a free-width sixth of
      // (240-30-120)/6 = 15, so cellX = 10+120+15+4 = 149.
      int cellX = this.originX + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 6 + 4;
      int cellY = this.originY + this.height / 2 - this.cellSize / 2;
      // A new layout starts with no pending item and no highlight; type 19 sets the highlight
      // again further down.
      this.pendingItem = null;
      this.highlighted = false;
      // Type 21 has one cell, moved right by one and a half cells and down by two thirds of a
      // cell.
      if (screenType == 21) {
         this.cellPositions = ArrayFactory.createMatrix(1, 2);
         this.cellPositions[0][0] = cellX + this.cellSize * 3 / 2;
         this.cellPositions[0][1] = cellY + (this.cellSize << 1) / 3;
      } else {
         this.cellPositions = ArrayFactory.createMatrix(2, 2);
         this.cellPositions[0][0] = cellX;
         this.cellPositions[0][1] = cellY;
         // The second cell sits four free-width sixths to the right of the first; with a sixth of
         // 15 that is cellX + 60.
         this.cellPositions[1][0] = cellX + ((this.width - this.padding * 3 - this.gridWidth) / 6 << 2);
         this.cellPositions[1][1] = cellY;
         if (screenType == 19) {
            // Type 19 moves its first cell down by cellSize-5, so the frame paintOverlay draws
            // 2*cellSize-5 above it lands at cellY - cellSize, one cell above the row.
            this.cellPositions[0][1] = cellY + this.cellSize - 5;
         }
      }

      this.columns = this.gridWidth / this.cellSize;
      // Scroll range is the number of rows needed for Player.dialogLimit items, times cellSize,
      // less the visible height. Example: limit 20, gridWidth 120, cellSize 24 gives 5 columns,
      // (19/5+1) = 4 rows, 96 pixels minus gridHeight.
      int scrollHeight = ((Player.dialogLimit - 1) / this.columns + 1) * this.cellSize - this.gridHeight;
      this.scrollView = new DragScroller(this.gridX, this.gridY, this.gridWidth, this.gridHeight, 0, 0, scrollHeight, true);
      this.buyButton = new MenuItem(Texts.buyLabel, 0, this);
      this.confirmButton = new MenuItem(Texts.confirmLabel, 1, this);
      this.infoButton = new MenuItem(Texts.infoLabel, 10, this);
      this.title = Texts.defaultTitle;
      // Each type sets a mode, a confirm button whose action code onButton switches on, and a
      // title. Types 8 and 14 leave mode unchanged.
      if (screenType == 1) {
         this.mode = 2;
         this.confirmButton = new MenuItem(Texts.mode1ActionLabel, 2, this);
         this.title = Texts.mode1Title;
      } else if (screenType == 21) {
         this.mode = 1;
         this.confirmButton = new MenuItem(Texts.mode1ActionLabel, 22, this);
         this.title = Texts.mode1Title;
      } else if (screenType == 2) {
         this.mode = 4;
         this.confirmButton = new MenuItem(Texts.mode2ActionLabel, 3, this);
         this.title = Texts.mode2Title;
      } else if (screenType == 3) {
         this.mode = 2;
         this.confirmButton = new MenuItem(Texts.mode3ActionLabel, 4, this);
         this.title = Texts.mode3Title;
      } else if (screenType == 4) {
         this.mode = 1;
         this.confirmButton = new MenuItem(Texts.mode4ActionLabel, 5, this);
         this.backButton = new MenuItem(Texts.allAmountLabel, 8, this);
         this.title = Texts.mode4Title;
      } else if (screenType == 7) {
         this.mode = 3;
         this.confirmButton = new MenuItem(Texts.mode7ActionLabel, 7, this);
         this.title = Texts.mode7Title;
      } else if (screenType == 8) {
         this.confirmButton = new MenuItem(Texts.mode8ActionLabel, 12, this);
         this.title = Texts.mode8Title;
      } else if (screenType == 10) {
         this.mode = 2;
         this.confirmButton = new MenuItem(Texts.mode10ActionLabel, 13, this);
         this.title = Texts.mode10Title;
      } else if (screenType == 11) {
         this.mode = 2;
         this.confirmButton = new MenuItem(Texts.mode11ActionLabel, 14, this);
         this.title = Texts.mode11Title;
      } else if (screenType == 12) {
         this.mode = 3;
         this.confirmButton = new MenuItem(Texts.mode12ActionLabel, 15, this);
         this.title = Texts.mode12Title;
         // Type 12 replaces the two-cell layout with a single cell centred in the free area, so it
         // ends up with one slot.
         this.cellPositions = ArrayFactory.createMatrix(1, 2);
         this.cellPositions[0][0] = this.originX + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 2;
         this.cellPositions[0][1] = cellY;
      } else if (screenType == 13) {
         this.mode = 1;
         this.confirmButton = new MenuItem(Texts.mode12ActionLabel, 18, this);
         this.title = Texts.mode13Title;
      } else if (screenType == 14) {
         this.confirmButton = new MenuItem(Texts.mode14ActionLabel, 19, this);
         this.title = Texts.mode14Title;
      } else if (screenType == 15) {
         this.mode = 5;
         this.confirmButton = new MenuItem(Texts.mode2ActionLabel, 20, this);
         this.title = Texts.mode2Title;
      } else if (screenType == 19) {
         this.mode = 5;
         this.confirmButton = new MenuItem(Texts.mode2ActionLabel, 3, this);
         this.title = Texts.mode2Title;
         this.highlighted = true;
      }

      // The info button goes to button slot 2 in every type, but types 19 and 21 keep it out of
      // clickables; getCancelButton follows the same rule.
      PacketHandlerBase.setButtonSlot(this.infoButton, 2);
      if (screenType != 19 && screenType != 21) {
         this.clickables.add(this.infoButton);
      }

      if (GameScreen.hasPointerEvents) {
         // On pointer devices the confirm label is placed in the middle of the free area, shifted
         // right by three quarters of a cell, just above the bottom edge.
         this.confirmButton.setLabelAt(this.originX + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 2 + this.cellSize * 3 / 4, this.originY + this.height - MenuItem.defaultHeight / 2 - 10, null, this.confirmButton.label);
         this.clickables.add(this.confirmButton);
      }

      // Sized only after the type chain, because type 12 may have replaced cellPositions: types 12
      // and 21 get one slot and the other types get two.
      ScreenUpgrade.slots = new Equipment[this.cellPositions.length];
      // Without pointer events, buttons are reached by keys: confirm goes to slot 1, and types 19
      // and 21 get no key info button.
      if (!GameScreen.hasPointerEvents) {
         PacketHandlerBase.setButtonSlot(this.confirmButton, 1);
         this.closeButton.label = new StringBuffer(String.valueOf(Texts.closeLabelPrefix)).append(" ").append(Texts.closeLabelSuffix).toString();
         if (screenType == 19 || screenType == 21) {
            this.keyConfirmButton = this.confirmButton;
         } else {
            this.keyInfoButton = this.infoButton;
            this.keyConfirmButton = this.confirmButton;
         }
      }

      if (GameScreen.usesPointerInput()) {
         this.touchCloseButton = this.closeButton;
         this.touchConfirmButton = this.confirmButton;
      }

      // Types other than 21 keep an earlier list selection by refreshing it straight away.
      if (this.selectedIndex >= 0 && screenType != 21) {
         this.refreshSelection();
      }

   }

   /**
    * action is the code given to a MenuItem; value is the extra number some items carry (a screen
    * id for 11, a sub-command for 17). Most checks send nothing and show a message when slots[0]
    * is empty.
    */
   public final void onButton(int action, int value) {
      switch(action) {
      // Goes back to the parent screen's own parent when there is one, otherwise to the previous
      // player-data screen.
      case -1:
         if (this.parent != null) {
            this.parent.openFrom(this.parent.parent);
         } else {
            GameScreen.playerData.goBack();
         }
         break;
      case 0:
         if (this.selectedItem != null) {
            if (this.type == 21) {
               // Type 21 only places the item in its single cell locally; the request goes out
               // later through action 22.
               ScreenUpgrade.slots[0] = this.selectedItem;
            } else if (this.type == 0) {
               Network2.getInstance().sendItemRequest((byte)0, (byte)0, this.selectedItem.itemId, this.selectedItem.itemType, (short)1);
            } else if (this.type == 4) {
               // Type 4 asks how much to use: "all" comes back as action 8 and "enter amount" as
               // action 9.
               if (this.backButton == null) {
                  this.backButton = new MenuItem(Texts.allAmountLabel, 8, this);
               }

               ElementList panelItems;
               (panelItems = new ElementList()).add(this.backButton);
               panelItems.add(new MenuItem(Texts.enterAmountLabel, 9, this));
               GameScreen.showPanel(Texts.amountTitle, panelItems, true);
            } else if (this.type == 7) {
               Network2.getInstance().sendItemPair((byte)1, this.selectedItem.itemId, (short)0);
            } else if (this.type == 8) {
               Network2.getInstance().sendItemCommand((byte)14, this.selectedItem.itemId, this.selectedItem.itemType, (short)1);
            } else if (this.type == 13) {
               ElementList optionItems;
               (optionItems = new ElementList()).add(new MenuItem(Texts.mode13FirstOption, 17, 28, this));
               optionItems.add(new MenuItem(Texts.mode13SecondOption, 17, 29, this));
               GameScreen.popupLayer.showMenu(optionItems, 2, Texts.mode13Title);
            } else if (this.type == 2) {
               // In type 2, itemType 3 items are sent directly, and only item ids 323 and 339 of
               // itemType 4 can become the pending item.
               if (this.selectedItem.itemType == 3) {
                  Network2.getInstance().sendUpgradeAction(this.type, (byte)1, this.selectedItem.itemId, this.selectedItem.itemType, (short)value);
               } else if (this.selectedItem.itemType == 4) {
                  if (this.pendingItem != null && this.selectedItem.itemId == this.pendingItem.itemId) {
                     this.pendingItem = null;
                  } else if (this.selectedItem.itemId == 323 || this.selectedItem.itemId == 339) {
                     this.pendingItem = this.selectedItem;
                  }
               }
            } else if (this.type == 19) {
               // Type 19 follows the same pattern, with 457 as the only id accepted as pending.
               if (this.selectedItem.itemType == 3) {
                  Network2.getInstance().sendUpgradeAction(this.type, (byte)1, this.selectedItem.itemId, this.selectedItem.itemType, (short)value);
               } else if (this.selectedItem.itemType == 4) {
                  if (this.pendingItem != null && this.selectedItem.itemId == this.pendingItem.itemId) {
                     this.pendingItem = null;
                  } else if (this.selectedItem.itemId == 457) {
                     this.pendingItem = this.selectedItem;
                  }
               }
            } else if (this.type == 15) {
               if (this.selectedItem.itemType == 3) {
                  Network2.getInstance().sendUpgradeAction(this.type, (byte)1, this.selectedItem.itemId, this.selectedItem.itemType, (short)value);
                  return;
               }

               // In type 15, any item of itemType -8 toggles as pending.
               if (this.selectedItem.itemType == -8) {
                  if (this.pendingItem != null && this.selectedItem.itemId == this.pendingItem.itemId) {
                     this.pendingItem = null;
                  } else {
                     this.pendingItem = this.selectedItem;
                  }
               }
            } else {
               Network2.getInstance().sendUpgradeAction(this.type, (byte)1, this.selectedItem.itemId, this.selectedItem.itemType, (short)value);
               // Placing a new item clears a result left in slots[1] from an earlier run.
               if (this.type == 2 || this.type == 3 || this.type == 4 || this.type == 15) {
                  if (ScreenUpgrade.slots[1] != null) {
                     ScreenUpgrade.slots[1] = null;
                     return;
                  }
               }
            }

            return;
         }
         break;
      case 1:
         if (ScreenUpgrade.slots[0] == null) {
            GameScreen.showMessage(Texts.noItemSelectedMessage);
            return;
         }

         // Sub-command 1 with quantity 1 for whatever sits in slots[0].
         Network2.getInstance().sendItemRequest((byte)0, (byte)1, ScreenUpgrade.slots[0].itemId, ScreenUpgrade.slots[0].itemType, (short)1);
         break;
      case 2:
         if (ScreenUpgrade.slots[0] == null) {
            GameScreen.showMessage(Texts.missingMainItemMessage);
            return;
         }

         if (ScreenUpgrade.slots[1] == null) {
            GameScreen.showMessage(Texts.missingSecondItemMessage);
            return;
         }

         // Sub-command 4 carries zeroed item fields; only the type and sub-command vary.
         Network2.getInstance().sendUpgradeAction(this.type, (byte)4, (short)0, (byte)0, (short)0);
         break;
      case 3:
         if (ScreenUpgrade.slots[0] == null) {
            GameScreen.showMessage(Texts.missingMainItemMessage);
            return;
         }

         // Emptying the result cell first lets the animation in updateCraft refill it from
         // slots[0].
         if (ScreenUpgrade.slots[1] != null) {
            ScreenUpgrade.slots[1] = null;
         }

         // Given how action 0 fills pendingItem, 339 sends sub-command 33, 323 sends 34, and a
         // type 19 pending item goes with sub-command 7 together with its id.
         if (this.pendingItem != null) {
            if (this.pendingItem.itemId == 339) {
               Network2.getInstance().sendUpgradeAction(this.type, (byte)33, ScreenUpgrade.slots[0].itemId, ScreenUpgrade.slots[0].itemType, (short)1);
               return;
            }

            if (this.pendingItem.itemId == 323) {
               Network2.getInstance().sendUpgradeAction(this.type, (byte)34, ScreenUpgrade.slots[0].itemId, ScreenUpgrade.slots[0].itemType, (short)1);
               return;
            }

            if (this.type == 19) {
               new StringBuffer(" potionBua id = ").append(this.pendingItem.itemId).toString();
               Network2.getInstance().sendUpgradeWithItem(this.type, (byte)7, ScreenUpgrade.slots[0].itemId, ScreenUpgrade.slots[0].itemType, (short)1, this.pendingItem.itemId);
               return;
            }
         } else {
            // With no pending item, sub-command 7 is sent for slots[0] alone.
            Network2.getInstance().sendUpgradeAction(this.type, (byte)7, ScreenUpgrade.slots[0].itemId, ScreenUpgrade.slots[0].itemType, (short)1);
         }
         break;
      case 4:
         if (ScreenUpgrade.slots[0] == null) {
            GameScreen.showMessage(Texts.missingMainItemMessage);
            return;
         }

         if (ScreenUpgrade.slots[1] != null) {
            ScreenUpgrade.slots[1] = null;
         }

         Network2.getInstance().sendUpgradeAction(this.type, (byte)6, ScreenUpgrade.slots[0].itemId, ScreenUpgrade.slots[0].itemType, (short)1);
         break;
      case 5:
         if (ScreenUpgrade.slots[0] == null) {
            GameScreen.showMessage(Texts.missingMainItemMessage);
            return;
         }

         if (ScreenUpgrade.slots[1] != null) {
            ScreenUpgrade.slots[1] = null;
         }

         // The item's level field is sent as the quantity.
         Network2.getInstance().sendUpgradeAction(this.type, (byte)5, ScreenUpgrade.slots[0].itemId, ScreenUpgrade.slots[0].itemType, ScreenUpgrade.slots[0].level);
         break;
      case 6:
         int amount = 0;

         // Invalid or negative input falls back to an amount of 1
         try {
            if ((amount = Integer.parseInt(this.inputField.textField.getText())) < 0) {
               amount = 1;
            }
         } catch (Exception e) {
            amount = 1;
         }

         // applyAmount caps the parsed amount at the held count before sending.
         this.applyAmount(amount);
         GameScreen.closeAllScreens();
         break;
      case 7:
         if (ScreenUpgrade.slots[0] != null && ScreenUpgrade.slots[1] != null) {
            // Needs both cells filled and sends the two item ids; otherwise nothing happens.
            Network2.getInstance().sendItemPair((byte)2, ScreenUpgrade.slots[0].itemId, ScreenUpgrade.slots[1].itemId);
         }
         break;
      case 8:
         if (this.selectedItem != null) {
            // "All" uses the selected item's level as the amount, which applyAmount then checks
            // against the held stack.
            this.applyAmount(this.selectedItem.level);
         }

         GameScreen.closeAllScreens();
         break;
      case 9:
         GameScreen.closeAllScreens();
         // The OK button carries action 6, which reads this dialog's text field; storing it as the
         // secondary overlay shows it.
         this.inputField = GameScreen.createMessageBox(Texts.amountTitle, new MenuItem(Texts.okLabel, 6, 0, this), true, Texts.mode4Title);
         GameScreen.secondaryOverlay = this.inputField;
         break;
      case 10:
         // Builds a menu of the other upgrade screens, each an action 11 item whose value is the
         // screen id requested in case 11.
         ElementList menuItems = new ElementList();
         if (!GameScreen.hasPointerEvents) {
            menuItems.add(this.closeButton);
         }

         if (this.type != 1) {
            menuItems.add(new MenuItem(Texts.mode1Title, 11, 9, this));
         }

         if (this.type != 4) {
            menuItems.add(new MenuItem(Texts.mode4Title, 11, 12, this));
         }

         if (this.type != 2) {
            menuItems.add(new MenuItem(Texts.mode2Title, 11, 10, this));
         }

         if (this.type != 19) {
            menuItems.add(new MenuItem(Texts.mode2Title, 11, 10, this));
         }

         if (this.type != 3) {
            menuItems.add(new MenuItem(Texts.mode3Title, 11, 13, this));
         }

         if (this.type != 6) {
            menuItems.add(new MenuItem(Texts.mode6Title, 11, 11, this));
         }

         if (this.type != 15) {
            menuItems.add(new MenuItem(Texts.mode2Title, 11, 10, this));
         }

         GameScreen.popupLayer.showMenu(menuItems, 2, Texts.infoLabel);
         break;
      case 11:
         Network2.getInstance().requestScreen((byte)value, (short)0, (byte)0);
         return;
      case 12:
         if (ScreenUpgrade.slots[0] != null && ScreenUpgrade.slots[1] != null) {
            // Both cells must be filled, but only slots[0] is sent, with its level as the last
            // field.
            Network2.getInstance().sendItemCommand((byte)17, ScreenUpgrade.slots[0].itemId, ScreenUpgrade.slots[0].itemType, ScreenUpgrade.slots[0].level);
         }
         break;
      case 13:
         if (ScreenUpgrade.slots[0] == null) {
            GameScreen.showMessage(Texts.missingMainItemMessage);
            return;
         }

         if (ScreenUpgrade.slots[1] == null) {
            GameScreen.showMessage(Texts.missingMaterialMessage);
            return;
         }

         // Cases 13 to 16 differ only in the slots they require and the sub-command sent: 20, 22,
         // 24 and 26.
         Network2.getInstance().sendUpgradeAction(this.type, (byte)20, (short)0, (byte)0, (short)0);
         break;
      case 14:
         if (ScreenUpgrade.slots[0] == null) {
            GameScreen.showMessage(Texts.missingMainItemMessage);
            return;
         }

         if (ScreenUpgrade.slots[1] == null) {
            GameScreen.showMessage(Texts.missingMaterialMessage);
            return;
         }

         Network2.getInstance().sendUpgradeAction(this.type, (byte)22, (short)0, (byte)0, (short)0);
         break;
      case 15:
         if (ScreenUpgrade.slots[0] == null) {
            GameScreen.showMessage(Texts.missingMainItemMessage);
            return;
         }

         Network2.getInstance().sendUpgradeAction(this.type, (byte)24, (short)0, (byte)0, (short)0);
         break;
      case 16:
         if (ScreenUpgrade.slots[0] == null) {
            GameScreen.showMessage(Texts.missingMainItemMessage);
            return;
         }

         Network2.getInstance().sendUpgradeAction(this.type, (byte)26, (short)0, (byte)0, (short)0);
         break;
      case 17:
         if (this.selectedItem != null) {
            // value is the sub-command picked in the type 13 popup (28 or 29).
            Network2.getInstance().sendUpgradeAction(this.type, (byte)value, this.selectedItem.itemId, this.selectedItem.itemType, (short)0);
         }
         break;
      case 18:
         if (ScreenUpgrade.slots[0] != null && ScreenUpgrade.slots[1] != null) {
            Network2.getInstance().sendUpgradeAction(this.type, (byte)26, (short)0, (byte)0, (short)0);
            return;
         }

         GameScreen.showMessage(Texts.missingItemsMessage);
         break;
      case 19:
         if (ScreenUpgrade.slots[0] == null) {
            GameScreen.showMessage(Texts.missingItemsMessage);
            return;
         }

         if (ScreenUpgrade.slots[1] != null) {
            // The result item is hidden rather than removed while the request is pending.
            ScreenUpgrade.slots[1].hidden = true;
         }

         Network2.getInstance().sendUpgradeAction(this.type, (byte)31, (short)0, (byte)0, (short)0);
         break;
      case 20:
         if (ScreenUpgrade.slots[0] == null) {
            GameScreen.showMessage(Texts.missingMainItemMessage);
            return;
         }

         if (ScreenUpgrade.slots[1] != null) {
            ScreenUpgrade.slots[1] = null;
         }

         if (this.pendingItem != null) {
            // When there is no pending item, -1 is sent in its place.
            Network2.getInstance().sendUpgradeWithSupport(this.type, (byte)7, ScreenUpgrade.slots[0].itemId, ScreenUpgrade.slots[0].itemType, (short)1, this.pendingItem.itemId);
         } else {
            Network2.getInstance().sendUpgradeWithSupport(this.type, (byte)7, ScreenUpgrade.slots[0].itemId, ScreenUpgrade.slots[0].itemType, (short)1, (short)-1);
         }
         break;
      case 22:
         if (ScreenUpgrade.slots[0] == null) {
            GameScreen.showMessage(Texts.missingMainItemMessage);
            return;
         }

         if (this.type == 21) {
            // Command 2 for the placed item, plus effect 53 that starts and ends at the cell
            // centre, so it stays in place.
            Network2.getInstance().sendSlotCommand((byte)2, ScreenUpgrade.slots[0].itemId);
            this.addEffect((short)53, 0, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
         }
         break;
      // updateButton sets confirmButton.posX to 22 or 23, the same numbers as this case and the
      // one above.
      case 23:
         if (ScreenUpgrade.slots[0] == null) {
            return;
         }

         if (this.type == 21) {
            Network2.getInstance().sendSlotCommand((byte)3, ScreenUpgrade.slots[0].itemId);
         }
      }

   }

   /**
    * Looks up the held stack with the same type and id among the listed items; if none is found,
    * nothing is sent. Example: amount 50 with a stack whose level is 12 sends 12.
    */
   private void applyAmount(int amount) {
      Equipment stock;
      if ((stock = Equipment.findByTypeAndId(this.selectedItem.itemType, this.selectedItem.itemId, this.items)) != null) {
         // Never request more than is held
         if (amount > stock.level) {
            amount = stock.level;
         }

         if (this.selectedItem != null) {
            Network2.getInstance().sendUpgradeAction(this.type, (byte)1, this.selectedItem.itemId, this.selectedItem.itemType, (short)amount);
         }
      }

   }

   public final void paintStats(Painter g) {
      if (this.type == 4) {
         if (ScreenUpgrade.slots[0] != null) {
            // Cost index counts in sixes from id 44, or from id 221 for higher ids. Example: id 47
            // gives 3 and shows upgradeCosts[4]; id 223 gives 2 and shows upgradeCosts[3].
            int costIndex = (ScreenUpgrade.slots[0].itemId - 44) % 6;
            if (ScreenUpgrade.slots[0].itemId >= 221) {
               costIndex = (ScreenUpgrade.slots[0].itemId - 221) % 6;
            }

            // Indexes past the end of the table draw no rate.
            if (costIndex + 1 < ScreenUpgrade.upgradeCosts.length) {
               FontSet.defaultFont.drawString(g, new StringBuffer(String.valueOf(Texts.ratePrefix)).append(ScreenUpgrade.upgradeCosts[costIndex + 1]).append("%").toString(), this.labelX, this.gridY, 0);
            }
         }
      } else if (this.type == 7) {
         if (this.state == 0) {
            // The arrow image loads the first time it is needed; that frame returns without
            // drawing, and later frames draw from the loaded image.
            if (PacketHandlerBase.arrowImage == null) {
               PacketHandlerBase.arrowImage = Sprite.loadFromResource("/interface/muiten.png");
               return;
            }

            g.drawRegion(PacketHandlerBase.arrowImage, 20, 0, 33, 14, 0, this.originX + this.gridWidth + (this.width - this.gridWidth) / 2 - 2, this.cellPositions[0][1] + this.cellSize, 33);
         }
      } else if (this.type == 8) {
         if (ScreenUpgrade.slots[0] != null) {
            FontSet.defaultFont.drawString(g, new StringBuffer(String.valueOf(Texts.ratePrefix)).append(this.progress).append("%").toString(), this.labelX, this.gridY, 0);
         }
      } else if (this.type == 8) {
         if (ScreenUpgrade.slots[0] != null) {
            FontSet.defaultFont.drawString(g, new StringBuffer(String.valueOf(Texts.ratePrefix)).append(this.progress).append("%").toString(), this.labelX, this.gridY, 0);
         }
      } else if (this.type != 11 && this.type != 10) {
         if (this.type == 13 && ScreenUpgrade.slots[0] != null && ScreenUpgrade.slots[1] != null) {
            FontSet.defaultFont.drawString(g, new StringBuffer(String.valueOf(Texts.ratePrefix)).append(this.progress).append("%").toString(), this.labelX, this.gridY, 0);
         }
      } else if (ScreenUpgrade.slots[1] != null) {
         // Types 10 and 11 show a fixed rate, picked from the material in slots[1]: "25" for id
         // 226, otherwise "< 5".
         String rateText = "< 5";
         if (ScreenUpgrade.slots[1].itemId == 226) {
            rateText = "25";
         }

         FontSet.defaultFont.drawString(g, new StringBuffer(String.valueOf(Texts.ratePrefix)).append(rateText).append("%").toString(), this.labelX, this.gridY, 0);
         // Items 221..226 each carry a named bonus
         if (ScreenUpgrade.slots[1].itemId >= 221 && ScreenUpgrade.slots[1].itemId <= 226) {
            // Id 221 maps to bonusNames[0] and id 226 to bonusNames[5], drawn one line under the
            // rate.
            FontSet.defaultFont.drawString(g, new StringBuffer(String.valueOf(Texts.bonusPrefix)).append(Texts.bonusNames[ScreenUpgrade.slots[1].itemId - 221]).toString(), this.labelX, this.gridY + GameScreen.lineHeight, 0);
         }
      }

   }

   public final void paintOverlay(Painter g) {
      if (this.type == 19) {
         // The frame sits 2*cellSize-5 above the moved first cell, i.e. one cell above the cell
         // row; the pending item is drawn centred inside it.
         PacketHandlerBase.drawSlotFrame(g, this.cellPositions[0][0], this.cellPositions[0][1] - 2 * this.cellSize + 5, this.cellSize, this.cellSize, (byte)1, 3);
         if (this.pendingItem != null) {
            this.pendingItem.drawWithLevel(g, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2 - 2 * this.cellSize + 5, this.cellSize, 0, this.pendingItem.variant, (short)1);
         }
      } else if (this.highlighted) {
         // For the other highlighted types the frame sits cellSize+3 above the first cell;
         // updateCraft starts the pending item's effect from about the same height.
         PacketHandlerBase.drawSlotFrame(g, this.cellPositions[0][0], this.cellPositions[0][1] - this.cellSize - 3, this.cellSize, this.cellSize, (byte)1, 3);
         if (this.pendingItem != null) {
            this.pendingItem.drawWithLevel(g, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2 - this.cellSize - 3, this.cellSize, 0, this.pendingItem.variant, (short)1);
         }
      }

   }

   public final void paintSlotHighlight(Painter g, int x, int y, Equipment item) {
      // Marks the list entry that matches slots[0] in both id and type.
      if (ScreenUpgrade.slots[0] != null && ScreenUpgrade.slots[0].itemId == item.itemId && ScreenUpgrade.slots[0].itemType == item.itemType) {
         g.drawImage(PacketHandlerBase.selectionMarker, x, y - this.cellSize / 2 + 2, 36);
      }

   }

   public final boolean hasItem(short itemId, byte itemType) {
      // Always answers false, whatever id and type are passed.
      return false;
   }

   public final void consumeSlots() {
      // Ends any drag in progress before the selection is refreshed.
      this.scrolling = false;
      this.refreshSelection();
   }

   public final ElementList selectItem() {
      ElementList recipes = null;
      Equipment item;
      // If the list returns null at the index, selectedItem keeps its earlier value, and that
      // item's recipe list is returned; with no selection at all the result is null.
      if ((item = (Equipment)this.items.get(this.selectedIndex)) != null) {
         this.selectedItem = item;
         this.buyButton.label = Texts.buyLabel;
         this.buyButton.posY = 1;
         short itemId = this.selectedItem.itemId;
         byte itemType = this.selectedItem.itemType;
         short sameId = itemId;
         ActionSlot self = this;
      }

      if (this.selectedItem != null) {
         recipes = this.selectedItem.getRecipeList();
      }

      return recipes;
   }

   public final void updateCraft() {
      // Called once per frame. Type 0 steps only on every fifth tick of state 1: the first step
      // starts effect 75 from cell 0 to cell 1 and hides slots[0], and a later step finishes at
      // stateEnd.
      if (this.type == 0) {
         ScreenUpgrade screen = this;
         if (screen.state == 1) {
            ++screen.stateTimer;
            if (screen.stateTimer % 5 == 0) {
               if (screen.stateEnd == 0) {
                  screen.addEffect((short)75, 0, screen.cellPositions[0][0] + screen.cellSize / 2, screen.cellPositions[0][1] + screen.cellSize / 2, screen.cellPositions[1][0] + screen.cellSize / 2, screen.cellPositions[1][1] + screen.cellSize / 2);
                  ScreenUpgrade.slots[0].hidden = true;
                  // Example: at tick 5 with a free-width sixth of 15, stateEnd = 5+11+60/5 = 28;
                  // because checks happen only on multiples of 5, the run finishes at tick 30.
                  screen.stateEnd = screen.stateTimer + 11 + ((screen.width - screen.padding * 3 - screen.gridWidth) / 6 << 2) / 5;
               } else if (screen.stateTimer >= screen.stateEnd) {
                  screen.addEffect((short)53, 0, screen.cellPositions[1][0] + screen.cellSize / 2, screen.cellPositions[1][1] + screen.cellSize / 2, screen.cellPositions[1][0] + screen.cellSize / 2, screen.cellPositions[1][1] + screen.cellSize / 2);
                  screen.state = 0;
                  screen.stateTimer = 0;
                  screen.stateEnd = 0;
                  // The moved item leaves cell 0, and any result already in cell 1 is shown again.
                  ScreenUpgrade.slots[0] = null;
                  if (ScreenUpgrade.slots[1] != null) {
                     ScreenUpgrade.slots[1].hidden = false;
                  }
               }
            }
         }
      } else if (this.type != 1 && this.type != 10 && this.type != 11 && this.type != 13 && this.type != 8 && this.type != 21) {
         if (this.type != 2 && this.type != 19 && this.type != 3 && this.type != 4 && this.type != 7 && this.type != 14 && this.type != 15) {
            // Type 12: effects 76 and 53 play on the single cell at tick 2, and after 30 ticks the
            // state resets and the screen's message is shown.
            if (this.type == 12) {
               ScreenUpgrade screen = this;
               if (screen.state == 1) {
                  ++screen.stateTimer;
                  if (screen.stateTimer == 2) {
                     screen.addEffect((short)76, 0, screen.cellPositions[0][0] + screen.cellSize / 2, screen.cellPositions[0][1] + screen.cellSize / 2, screen.cellPositions[0][0] + screen.cellSize / 2, screen.cellPositions[0][1] + screen.cellSize / 2);
                     screen.addEffect((short)53, 0, screen.cellPositions[0][0] + screen.cellSize / 2, screen.cellPositions[0][1] + screen.cellSize / 2, screen.cellPositions[0][0] + screen.cellSize / 2, screen.cellPositions[0][1] + screen.cellSize / 2);
                  }

                  if (screen.stateTimer >= 30) {
                     screen.state = 0;
                     screen.stateTimer = 0;
                     GameScreen.showMessage(screen.message);
                  }
               }
            }
         } else {
            ActionSlot slot = this;
            // The remaining types run through three states: 1 animates the move, 2 waits 20 ticks,
            // and 0 is idle, with the message shown on the way back to 0.
            if (this.state == 1) {
               ++slot.stateTimer;
               if (slot.stateEnd == 0) {
                  int offset = 0;
                  // Type 7 shifts its effects by a quarter cell and zeroes the item's enhance
                  // level instead of hiding it.
                  if (slot.type == 7) {
                     ScreenUpgrade.slots[0].enhanceLevel = 0;
                     offset = slot.cellSize / 4;
                  } else {
                     ScreenUpgrade.slots[0].hidden = true;
                  }

                  slot.addEffect((short)75, 0, slot.cellPositions[0][0] + slot.cellSize / 2 + offset, slot.cellPositions[0][1] + slot.cellSize / 2 + offset, slot.cellPositions[1][0] + slot.cellSize / 2 + offset, slot.cellPositions[1][1] + slot.cellSize / 2 + offset);
                  // A pending item gets its own effect from the frame above cell 0 into cell 1 and
                  // is used up.
                  if (slot.pendingItem != null) {
                     slot.addEffect((short)75, 0, slot.cellPositions[0][0] + slot.cellSize / 2 + offset, slot.cellPositions[0][1] + slot.cellSize / 2 + offset - slot.cellSize - 2, slot.cellPositions[1][0] + slot.cellSize / 2 + offset, slot.cellPositions[1][1] + slot.cellSize / 2 + offset);
                     slot.pendingItem = null;
                  }

                  // Example: width 240, gridWidth 120, offset 0 gives (120/6 << 2)/5 = 16, so
                  // stateEnd = stateTimer + 27.
                  slot.stateEnd = slot.stateTimer + 11 + ((slot.width - offset * 3 - slot.gridWidth) / 6 << 2) / 5;
               } else if (slot.stateTimer >= slot.stateEnd) {
                  int offset = 0;
                  if (slot.type == 7) {
                     offset = slot.cellSize / 4;
                  }

                  slot.addEffect((short)53, 0, slot.cellPositions[1][0] + slot.cellSize / 2 + offset, slot.cellPositions[1][1] + slot.cellSize / 2 + offset, slot.cellPositions[1][0] + slot.cellSize / 2 + offset, slot.cellPositions[1][1] + slot.cellSize / 2 + offset);
                  slot.state = 2;
                  slot.stateTimer = 0;
                  slot.stateEnd = 0;
                  if (ScreenUpgrade.slots[0] != null) {
                     if (slot.type == 7) {
                        // Type 7 takes the result's enhance level from PacketHandler.actionMode.
                        ScreenUpgrade.slots[1].enhanceLevel = PacketHandler.actionMode;
                     } else {
                        // Type 4 keeps what is already in slots[1]; every other type moves
                        // slots[0] into the result cell.
                        if (slot.type != 4) {
                           ScreenUpgrade.slots[1] = ScreenUpgrade.slots[0];
                        }

                        if (ScreenUpgrade.slots[1] != null) {
                           ScreenUpgrade.slots[1].hidden = false;
                        }

                        ScreenUpgrade.slots[0] = null;
                        slot.pendingItem = null;
                     }
                  }

                  // Type 14 scans every listed item, so the last itemType 3 match for matchItemId
                  // wins; the result slot gets a new Equipment made from that match. The scan
                  // returns from the method once it reaches the end of the list.
                  if (slot.type == 14) {
                     int index = 0;

                     // Show a fresh copy of the matching item in the result slot
                     while(true) {
                        if (index >= slot.items.size()) {
                           return;
                        }

                        Equipment candidate;
                        if ((candidate = (Equipment)slot.items.get(index)).itemType == 3 && candidate.itemId == slot.matchItemId) {
                           Equipment copy = new Equipment((byte)3, candidate.itemId, candidate.iconId, (short)0, candidate.variant, candidate.enhanceLevel);
                           ScreenUpgrade.slots[1] = copy;
                        }

                        ++index;
                     }
                  }
               }
            } else if (slot.state == 2) {
               // After 20 ticks in state 2 the screen returns to idle and shows the message.
               ++slot.stateTimer;
               if (slot.stateTimer >= 20) {
                  slot.state = 0;
                  slot.stateTimer = 0;
                  slot.stateEnd = 0;
                  GameScreen.showMessage(slot.message);
               }
            }
         }
      } else {
         // Types 1, 8, 10, 11, 13 and 21 use the shared timer in the base class.
         this.updateCraftTimer();
      }

   }

   public final void updateHighlight() {
      // Type 2 highlights only when the placed item's hasTag is 4 or more; otherwise it also drops
      // any pending item.
      if (this.type == 2) {
         this.highlighted = false;
         if (ScreenUpgrade.slots[0] != null) {
            if (ScreenUpgrade.slots[0].hasTag >= 4) {
               this.highlighted = true;
               return;
            }

            this.pendingItem = null;
         }
      } else if (this.type == 19) {
         this.highlighted = false;
         if (ScreenUpgrade.slots[0] != null) {
            this.highlighted = true;
            return;
         }
      } else if (this.type == 15) {
         this.highlighted = false;
         if (ScreenUpgrade.slots[0] != null) {
            this.highlighted = true;
         }
      }

   }

   public final MenuItem getCancelButton() {
      // Types 19 and 21 have no info button in clickables, so they return null here.
      return this.type != 19 && this.type != 21 ? this.infoButton : null;
   }

   /**
    * Removes the first listed item with this id, whatever its type; does nothing when no item
    * matches.
    */
   public final void removeItem(short itemId) {
      int index = 0;

      Equipment item;
      while(true) {
         if (index >= this.items.size()) {
            return;
         }

         if ((item = (Equipment)this.items.get(index)).itemId == itemId) {
            break;
         }

         ++index;
      }

      this.items.removeAt(index);
   }

   public final void updateButton() {
      // Switches the type 21 confirm button between the label and number for action 22 (empty
      // cell) and for action 23 (filled cell).
      if (ScreenUpgrade.slots[0] == null) {
         this.confirmButton.label = Texts.mode1ActionLabel;
         this.confirmButton.posX = 22;
      } else {
         this.confirmButton.label = Texts.mode3ActionLabel;
         this.confirmButton.posX = 23;
      }

   }

   public static void cinitclone() {
   }

   public static void clears() {
      // Drops the static reference so the next screen starts without one.
      instance = null;
   }
}
