/*
 * Drives a multi-purpose item upgrade panel whose slots, confirm action and title are all chosen
 * by a numeric upgrade type. layoutSlots must run first: it sets upgradeType, builds slotPositions
 * and resizes the static UpgradeScreen.slotItems array, which the other methods index.
 * handleAction turns button action codes into checks on those slots and Network commands.
 * updateStage runs a tick-driven state machine (state 0 idle, 1 animating, 2 showing the result)
 * that moves items between slots and finally shows pendingMessage. The draw methods, refreshSlot
 * and updateActionButton read the same shared slot state to show rates, the optional extra slot
 * and the current confirm action.
 */
package game2;

public final class ActionPanel2 extends UpgradeScreen {

   /**
    * Static reference to a panel; clearStatics resets it to null.
    */
   public static ActionPanel2 instance;
   /**
    * Compared with inventory item ids when upgradeType 14 rebuilds its result slot; -1 until
    * assigned.
    */
   public short        targetId;
   /**
    * Optional extra item drawn in the extra slot by drawExtras. For types 2, 19 and 15 action 0
    * toggles it, and actions 3 and 20 send its id. layoutSlots, refreshSlot and updateStage clear
    * it.
    */
   private Item2        selectedItem2;
   /**
    * Makes drawExtras draw the extra slot one cell above slot 0. Type 19 draws its own extra slot
    * whatever this flag holds.
    */
   private boolean      slotVisible;
   /**
    * Created by action 9 and read by action 6, so action 6 relies on action 9 having run first.
    */
   private DialogBox    countField;       // quantity input dialog
   public int            index;
   /**
    * Rate shown by drawStats for types 8 and 13; as a byte it holds -128 to 127.
    */
   public byte           percentage;
   public ObjectList2  buttonList;
   public short          lastId;
   public String         label;

   /**
    * The second parameter is ignored and the superclass always gets -1. The fields start at
    * sentinels: -1 ids, no extra slot, an empty label.
    */
   public ActionPanel2(byte type, int unused) {
      super(type, -1);
      this.targetId  = -1;
      this.slotVisible = false;
      this.index      = 0;
      this.percentage = 0;
      this.buttonList  = new ObjectList2();
      this.lastId      = -1;
      this.label       = "";
   }

   /* ─── Layout ──────────────────────────────────────────────────────── */

   public final void layoutSlots(byte type, int unused) {
      // Stored first because every other method branches on upgradeType.
      this.upgradeType = type;
      
      // Left edge of the slot area to the right of the grid. For example panelX 0, gridWidth 200,
      // width 500, padding 10 gives (500-30-200)/6 = 45, so baseX = 0+200+45+4 = 249.
      int baseX = this.panelX + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 6 + 4;
      int slotW = this.cellSize;
      // Centres a slot vertically: with panelY 0, height 300 and cellSize 30, baseY = 150-15 =
      // 135.
      int baseY = this.panelY + this.height / 2 - slotW / 2;
      
      // Clears what a previous layout left behind, so nothing from another type shows in the extra
      // slot.
      this.selectedItem2 = null;
      this.slotVisible = false;
      
      if (type == 21) {
         // Type 21 has one slot, shifted 1.5 cells right and two thirds of a cell down; with
         // cellSize 30 that is +45 and +20.
         this.slotPositions = ArrayUtil.newGrid(1, 2);
         this.slotPositions[0][0] = baseX + slotW * 3 / 2;
         this.slotPositions[0][1] = baseY + (slotW << 1) / 3;
      } else {
         this.slotPositions = ArrayUtil.newGrid(2, 2);
         this.slotPositions[0][0] = baseX;
         this.slotPositions[0][1] = baseY;
         // The second slot sits four sixths of the free width to the right. With the numbers above
         // that is 45*4 = 180, so x = 429.
         this.slotPositions[1][0] = baseX + ((this.width - this.padding * 3 - this.gridWidth) / 6 << 2);
         this.slotPositions[1][1] = baseY;
         if (type == 19) {
            // Type 19 drops slot 0 by almost a cell so that its extra slot, drawn two cells higher
            // less 5 by drawExtras, lands at baseY - cellSize.
            this.slotPositions[0][1] = baseY + slotW - 5;
         }
      }
      
      // Needs gridWidth of at least cellSize, or the row count below divides by zero.
      this.columns = this.gridWidth / this.cellSize;
      int totalSlots = GameState.maxSlots;
      // Ceiling division: 30 slots in 4 columns gives 29/4+1 = 8 rows. Zero slots still yields 1
      // row, because -1/4 truncates to 0.
      int rows = (totalSlots - 1) / this.columns + 1;
      // Scroll range is the grid content height beyond the visible height, e.g. 8*30-200 = 40 px.
      // It uses the column count from before the switch below changes columns.
      int extraScroll = rows * this.cellSize - this.gridHeight;
      this.scrollArea = new ScrollState(this.gridX, this.gridY, this.gridWidth, this.gridHeight, 0, 0, extraScroll, true);
      
      // Default buttons
      this.actionButton = new Button(Strings.actionLabel, 0, this);
      // These defaults stay in place for types the switch does not list. The action codes given to
      // each Button are the ones handleAction dispatches on.
      this.confirmButton = new Button(Strings.confirmLabel, 1, this);
      this.infoButton    = new Button(Strings.infoLabel, 10, this);
      this.title = Strings.defaultTitle;
      
      // Each listed type sets its confirm action code, title and usually a column count. Types 8
      // and 14 keep the grid-derived column count.
      switch (type) {
         case 21:
            this.columns = 1;
            this.confirmButton = new Button(Strings.selectLabel, 22, this);
            this.title = Strings.selectTitle;
            break;
         case 1:
            this.columns = 2;
            this.confirmButton = new Button(Strings.selectLabel, 2, this);
            this.title = Strings.selectTitle;
            break;
         case 2:
            this.columns = 4;
            this.confirmButton = new Button(Strings.applyLabel, 3, this);
            this.title = Strings.applyTitle;
            break;
         case 3:
            this.columns = 2;
            this.confirmButton = new Button(Strings.combineLabel, 4, this);
            this.title = Strings.splitTitle;
            break;
         case 4:
            this.columns = 1;
            this.confirmButton = new Button(Strings.extractLabel, 5, this);
            // Type 4 also keeps the button that applies the full count (action 8), which
            // handleAction reuses in its extract dialog.
            this.extraButton = new Button(Strings.extraLabel, 8, this);
            this.title = Strings.extractTitle;
            break;
         case 7:
            this.columns = 3;
            this.confirmButton = new Button(Strings.recycleLabel, 7, this);
            this.title = Strings.recycleTitle;
            break;
         case 8:
            this.confirmButton = new Button(Strings.upgradeLabel, 12, this);
            this.title = Strings.upgradeTitle;
            break;
         case 10:
            this.columns = 2;
            this.confirmButton = new Button(Strings.enhanceLabel, 13, this);
            this.title = Strings.enhanceTitle;
            break;
         case 11:
            this.columns = 2;
            this.confirmButton = new Button(Strings.reforgeLabel, 14, this);
            this.title = Strings.reforgeTitle;
            break;
         case 12: // single centred slot
            this.columns = 3;
            this.confirmButton = new Button(Strings.engraveLabel, 15, this);
            this.title = Strings.engraveTitle;
            // Type 12 replaces the two-slot layout with one slot centred in the free area.
            this.slotPositions = ArrayUtil.newGrid(1, 2);
            // With the sample numbers: 200 + 270/2 = 335.
            this.slotPositions[0][0] = this.panelX + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 2;
            this.slotPositions[0][1] = baseY;
            break;
         case 13:
            this.columns = 1;
            this.confirmButton = new Button(Strings.engraveLabel, 18, this);
            this.title = Strings.gemTitle;
            break;
         case 14:
            this.confirmButton = new Button(Strings.transmuteLabel, 19, this);
            this.title = Strings.transmuteTitle;
            break;
         case 15:
            this.columns = 5;
            this.confirmButton = new Button(Strings.applyLabel, 20, this);
            this.title = Strings.applyTitle;
            break;
         case 19:
            this.columns = 5;
            this.confirmButton = new Button(Strings.applyLabel, 3, this);
            this.title = Strings.applyTitle;
            this.slotVisible = true;
            break;
      }
      
      // Types 19 and 21 leave the info button out of the clickable list; getOptionButton returns
      // null for the same two types.
      Draw.setButtonStyle(this.infoButton, 2);
      if (type != 19 && type != 21) {
         this.buttons.add(this.infoButton);
      }
      
      // With a pointer, the confirm button is placed at the bottom of the slot area and made
      // clickable. Without one it is only reached through keyboardFocus.
      if (Game.pointerSupported) {
         // Sample numbers with cellSize 30: 200 + 135 + 22 = 357.
         int confirmX = panelX + gridWidth + (width - padding*3 - gridWidth) / 2 + cellSize*3/4;
         int confirmY = panelY + height - Button.defaultHeight / 2 - 10;
         confirmButton.setTextAndBounds(confirmX, confirmY, null, confirmButton.text);
         this.buttons.add(this.confirmButton);
      }
      
      // Sized to the slot count: 1 for types 21 and 12, 2 for the rest. Being static, it is
      // shared, and each layout replaces it, which empties the slots.
      UpgradeScreen.slotItems = new Item2[this.slotPositions.length];
      
      if (!Game.pointerSupported) {
         Draw.setButtonStyle(this.confirmButton, 1);
         // Keyboard mode builds the close button text from the two strings joined by a space.
         this.closeButton.text = new StringBuffer(String.valueOf(Strings.upgradePrefix)).append(" ").append(Strings.upgradeSuffix).toString();
         if (type != 19 && type != 21) {
            // Default focus falls on the info button only where that button was added.
            this.defaultFocus = this.infoButton;
         }
         this.keyboardFocus = this.confirmButton;
      }
      
      // Touch controls reuse the same button objects, so later changes to confirmButton text or
      // actionCode show on both.
      if (Game.usesTouchControls()) {
         this.touchCloseButton = this.closeButton;
         this.touchConfirmButton = this.confirmButton;
      }
      
      // Reapplies an existing inventory selection (a non-negative selectedIndex) to the new
      // layout; type 21 skips it.
      if (UpgradeScreen.selectedIndex >= 0 && type != 21) {
         updateSelection();
      }
   }

   /* ─── Action handler ──────────────────────────────────────────────── */

   public final void handleAction(int action, int totalItems) {
      // The second parameter is a count for some codes and a button argument for others; cases 11
      // and 17 read it as the latter.
      switch (action) {
         case -1: // Close
            // Closing opens the parent's own parent through the parent, or dismisses via
            // Game.player when there is no parent.
            if (this.parentScreen != null) {
               this.parentScreen.openChild(this.parentScreen.parentScreen);
            } else {
               Game.player.dismiss();
            }
            break;
            
         case 0: // Action button — context-dependent
            // Without a selected inventory item the action button does nothing.
            if (this.selectedItem != null) {
               // Type 21 only fills slot 0 locally; the request is sent later by action 22 or 23.
               if (this.upgradeType == 21) { // Put the selected item into the first slot
                  UpgradeScreen.slotItems[0] = this.selectedItem;
               }else if (this.upgradeType == 0) {
                  Network.getInstance().sendRequest((byte)0, (byte)0, this.selectedItem.itemId, this.selectedItem.category, (short)1);
               } else if (this.upgradeType == 4) { // Extract dialog
                  // The extract flow chains actions: this dialog offers action 8 (full count) or 9
                  // (ask for a count), and action 9 leads on to action 6.
                  if (this.extraButton == null) {
                     this.extraButton = new Button(Strings.extraLabel, 8, this);
                  }
                  ObjectList2 btns = new ObjectList2();
                  btns.add(this.extraButton);
                  btns.add(new Button(Strings.extraOptionLabel, 9, this));
                  Game.showMessage(Strings.confirmTitle, btns, true);
               } else if (this.upgradeType == 7) {
                  Network.getInstance().sendRequest((byte)1, this.selectedItem.itemId, (short)0);
               } else if (this.upgradeType == 8) {
                  Network.getInstance().sendCommand((byte)14, this.selectedItem.itemId, this.selectedItem.category, (short)1);
               } else if (this.upgradeType == 13) {
                  ObjectList2 btns = new ObjectList2();
                  // Both entries fire action 17, which forwards 28 or 29 as the sub-command byte.
                  btns.add(new Button(Strings.singleLabel, 17, 28, this));
                  btns.add(new Button(Strings.multiLabel, 17, 29, this));
                  Game.menu.showList(btns, 2, Strings.gemTitle);
               } else if (this.upgradeType == 2) {
                  // For type 2, category 3 items go to the server at once, with totalItems as the
                  // count. The return skips the slot-clearing at the end.
                  if (this.selectedItem.category == 3) {
                     Network.getInstance().sendCommand(this.upgradeType, (byte)1, this.selectedItem.itemId, this.selectedItem.category, (short)totalItems);
                     return;
                  }
                  if (this.selectedItem.category == 4) { // toggle the extra slot item
                     // Picking the same category 4 item again clears the extra slot. Otherwise
                     // only ids 323 and 339 are taken, and any other category 4 id leaves it
                     // unchanged.
                     if (this.selectedItem2 != null && this.selectedItem.itemId == this.selectedItem2.itemId) {
                        this.selectedItem2 = null;
                     } else if (this.selectedItem.itemId == 323 || this.selectedItem.itemId == 339) {
                        this.selectedItem2 = this.selectedItem;
                     }
                  }
               } else if (this.upgradeType == 19) {
                  if (this.selectedItem.category == 3) {
                     Network.getInstance().sendCommand(this.upgradeType, (byte)1, this.selectedItem.itemId, this.selectedItem.category, (short)totalItems);
                     return;
                  }
                  if (this.selectedItem.category == 4) {
                     if (this.selectedItem2 != null && this.selectedItem.itemId == this.selectedItem2.itemId) {
                        this.selectedItem2 = null;
                     } else if (this.selectedItem.itemId == 457) {
                        this.selectedItem2 = this.selectedItem;
                     }
                  }
               } else if (this.upgradeType == 15) {
                  if (this.selectedItem.category == 3) {
                     Network.getInstance().sendCommand(this.upgradeType, (byte)1, this.selectedItem.itemId, this.selectedItem.category, (short)totalItems);
                     return;
                  }
                  // Type 15 takes any category -8 item as the extra item, using the same
                  // pick-again-to-clear toggle.
                  if (this.selectedItem.category == -8) {
                     if (this.selectedItem2 != null && this.selectedItem.itemId == this.selectedItem2.itemId) {
                        this.selectedItem2 = null;
                     } else {
                        this.selectedItem2 = this.selectedItem;
                     }
                  }
               } else {
                  // Other types send the selection, with totalItems as the count.
                  Network.getInstance().sendCommand(this.upgradeType, (byte)1, this.selectedItem.itemId, this.selectedItem.category, (short)totalItems);
                  // Clear the second slot for these types
                  if ((this.upgradeType == 2 || this.upgradeType == 3 || this.upgradeType == 4 || this.upgradeType == 15) 
                     && UpgradeScreen.slotItems[1] != null) {
                     // Slot 1 can still hold the result that updateStage moved there, so it is
                     // emptied when a new item is sent.
                     UpgradeScreen.slotItems[1] = null;
                  }
               }
            }
            break;
            
         case 1: // Confirm button
            // Confirm for the default types needs slot 0 and sends only that item with count 1.
            if (UpgradeScreen.slotItems[0] == null) {
               Game.showNotice(Strings.noSelectionMsg);
            } else {
               Network.getInstance().sendRequest((byte)0, (byte)1, UpgradeScreen.slotItems[0].itemId, UpgradeScreen.slotItems[0].category, (short)1);
            }
            break;
            
         case 2:
            if (UpgradeScreen.slotItems[0] == null) {
               Game.showNotice(Strings.needItemMsg);
            } else if (UpgradeScreen.slotItems[1] == null) {
               Game.showNotice(Strings.needSecondMsg);
            } else {
               // Both slots must be filled, but only the type and sub-command 4 go out; the id,
               // category and count are zero.
               Network.getInstance().sendCommand(this.upgradeType, (byte)4, (short)0, (byte)0, (short)0);
            }
            break;
            
         case 3:
            if (UpgradeScreen.slotItems[0] == null) {
               Game.showNotice(Strings.needItemMsg);
            } else {
               // Clears the result of an earlier run before sending.
               if (UpgradeScreen.slotItems[1] != null) {
                  UpgradeScreen.slotItems[1] = null;
               }
               // The sub-command depends on the extra item: id 339 sends 33, id 323 sends 34, and
               // any other id under type 19 sends request 7 with that id appended. Any other id
               // under another type sends nothing.
               if (selectedItem2 != null) {
                  if (selectedItem2.itemId == 339) {
                     Network.getInstance().sendCommand(upgradeType, (byte)33, UpgradeScreen.slotItems[0].itemId, UpgradeScreen.slotItems[0].category, (short)1);
                  } else if (selectedItem2.itemId == 323) {
                     Network.getInstance().sendCommand(upgradeType, (byte)34, UpgradeScreen.slotItems[0].itemId, UpgradeScreen.slotItems[0].category, (short)1);
                  } else if (upgradeType == 19) {
                     StringBuffer sb = new StringBuffer(" potionBua id = ");
                     sb.append(selectedItem2.itemId);
                     sb.toString();
                     Network.getInstance().sendRequest(upgradeType, (byte)7, UpgradeScreen.slotItems[0].itemId, UpgradeScreen.slotItems[0].category, (short)1, selectedItem2.itemId);
                  }
               } else {
                  // With no extra item, sub-command 7 is sent with slot 0's id, category and count
                  // 1.
                  Network.getInstance().sendCommand(this.upgradeType, (byte)7, UpgradeScreen.slotItems[0].itemId, UpgradeScreen.slotItems[0].category, (short)1);
               }
            }
            break;
            
         case 4:
            if (UpgradeScreen.slotItems[0] == null) {
               Game.showNotice(Strings.needItemMsg);
            } else {
               if (UpgradeScreen.slotItems[1] != null) {
                  UpgradeScreen.slotItems[1] = null;
               }
               // Same checks as action 3, with sub-command 6 and no extra item.
               Network.getInstance().sendCommand(this.upgradeType, (byte)6, UpgradeScreen.slotItems[0].itemId, UpgradeScreen.slotItems[0].category, (short)1);
            }
            break;
            
         case 5:
            if (UpgradeScreen.slotItems[0] == null) {
               Game.showNotice(Strings.needItemMsg);
            } else {
               if (UpgradeScreen.slotItems[1] != null) {
                  UpgradeScreen.slotItems[1] = null;
               }
               // Sends slot 0's charges as the count.
               Network.getInstance().sendCommand(this.upgradeType, (byte)5, UpgradeScreen.slotItems[0].itemId, UpgradeScreen.slotItems[0].category, UpgradeScreen.slotItems[0].charges);
            }
            break;
            
         case 6: { // Custom quantity from input field
            int quantity = 0;
            try {
               // Any parse failure, including empty or non-numeric text, becomes 1, and a negative
               // number becomes 1. Zero passes through. For example "-3" → 1, "abc" → 1, and "999"
               // is later clamped by applyCount to the charges held.
               quantity = Integer.parseInt(this.countField.inputField.getText());
               if (quantity < 0) quantity = 1;
            } catch (Exception ex) {
               quantity = 1;
            }
            applyCount(quantity);
            // Closes the count dialog opened by action 9.
            Game.closeAllOverlays();
            break;
         }
            
         case 7:
            // Fails silently, with no notice, when either slot is empty.
            if (UpgradeScreen.slotItems[0] != null && UpgradeScreen.slotItems[1] != null) {
               Network.getInstance().sendRequest((byte)2, UpgradeScreen.slotItems[0].itemId, UpgradeScreen.slotItems[1].itemId);
            }
            break;
            
         case 8: // Use the selected item's full count
            if (this.selectedItem != null) {
               applyCount(this.selectedItem.charges);
            }
            // Overlays close even when nothing is selected.
            Game.closeAllOverlays();
            break;
            
         case 9: // Show custom quantity dialog
            // Closes the choice dialog first, then shows the count dialog, whose button fires
            // action 6. The box is kept in countField so action 6 can read its input.
            Game.closeAllOverlays();
            this.countField = Game.createMessageBox(Strings.confirmTitle, new Button(Strings.countLabel, 6, 0, this), true, Strings.extractTitle);
            Game.secondaryOverlay = this.countField;
            break;
            
         case 10: { // Info button submenu
            // Each entry fires action 11 with a target type as its argument, and each is guarded
            // by a check on the current upgradeType.
            ObjectList2 btns = new ObjectList2();
            if (!Game.pointerSupported) {
               // Keyboard mode puts the close button first in the list.
               btns.add(this.closeButton);
            }
            if (this.upgradeType != 1) btns.add(new Button(Strings.selectTitle, 11, 9, this));
            if (this.upgradeType != 4) btns.add(new Button(Strings.extractTitle, 11, 12, this));
            if (this.upgradeType != 2) btns.add(new Button(Strings.applyTitle, 11, 10, this));
            if (this.upgradeType != 19) btns.add(new Button(Strings.applyTitle, 11, 10, this));
            if (this.upgradeType != 3) btns.add(new Button(Strings.splitTitle, 11, 13, this));
            if (this.upgradeType != 6) btns.add(new Button(Strings.option11Label, 11, 11, this));
            if (this.upgradeType != 15) btns.add(new Button(Strings.applyTitle, 11, 10, this));
            Game.menu.showList(btns, 2, Strings.infoLabel);
            break;
         }
            
         case 11: // Switch to the screen type given by the button argument
            // The button argument goes out as the command byte; nothing local changes here.
            Network.getInstance().sendCommand((byte)totalItems, (short)0, (byte)0);
            break;
            
         case 12:
            // Requires both slots, but sends only slot 0's id, category and charges under command
            // 17.
            if (UpgradeScreen.slotItems[0] != null && UpgradeScreen.slotItems[1] != null) {
               Network.getInstance().sendCommand((byte)17, UpgradeScreen.slotItems[0].itemId, UpgradeScreen.slotItems[0].category, UpgradeScreen.slotItems[0].charges);
            }
            break;
            
         case 13:
            if (UpgradeScreen.slotItems[0] == null) {
               Game.showNotice(Strings.needItemMsg);
            } else if (UpgradeScreen.slotItems[1] == null) {
               Game.showNotice(Strings.needMaterialMsg);
            } else {
               // Actions 13 and 14 differ only in the sub-command (20 or 22). Both report the
               // missing material when slot 1 is empty.
               Network.getInstance().sendCommand(this.upgradeType, (byte)20, (short)0, (byte)0, (short)0);
            }
            break;
            
         case 14:
            if (UpgradeScreen.slotItems[0] == null) {
               Game.showNotice(Strings.needItemMsg);
            } else if (UpgradeScreen.slotItems[1] == null) {
               Game.showNotice(Strings.needMaterialMsg);
            } else {
               Network.getInstance().sendCommand(this.upgradeType, (byte)22, (short)0, (byte)0, (short)0);
            }
            break;
            
         case 15:
            if (UpgradeScreen.slotItems[0] == null) {
               Game.showNotice(Strings.needItemMsg);
            } else {
               // Actions 15 and 16 need only slot 0 and send sub-command 24 or 26.
               Network.getInstance().sendCommand(this.upgradeType, (byte)24, (short)0, (byte)0, (short)0);
            }
            break;
            
         case 16:
            if (UpgradeScreen.slotItems[0] == null) {
               Game.showNotice(Strings.needItemMsg);
            } else {
               Network.getInstance().sendCommand(this.upgradeType, (byte)26, (short)0, (byte)0, (short)0);
            }
            break;
            
         case 17: // Sub-command comes from the button argument
            if (this.selectedItem != null) {
               // Sends the selected item with count 0, the sub-command coming from the button
               // argument.
               Network.getInstance().sendCommand(this.upgradeType, (byte)totalItems, this.selectedItem.itemId, this.selectedItem.category, (short)0);
            }
            break;
            
         case 18:
            if (UpgradeScreen.slotItems[0] == null || UpgradeScreen.slotItems[1] == null) {
               Game.showNotice(Strings.needPairMsg);
            } else {
               // Needs both slots and sends sub-command 26, the same one action 16 sends.
               Network.getInstance().sendCommand(this.upgradeType, (byte)26, (short)0, (byte)0, (short)0);
            }
            break;
            
         case 19:
            if (UpgradeScreen.slotItems[0] == null) {
               Game.showNotice(Strings.needPairMsg);
            } else {
               if (UpgradeScreen.slotItems[1] != null) {
                  // Marks slot 1 with the same isCursed flag that updateStage sets on an item
                  // while it is moving.
                  UpgradeScreen.slotItems[1].isCursed = true;
               }
               Network.getInstance().sendCommand(this.upgradeType, (byte)31, (short)0, (byte)0, (short)0);
            }
            break;
            
         case 20:
            if (UpgradeScreen.slotItems[0] == null) {
               Game.showNotice(Strings.needItemMsg);
            } else {
               if (UpgradeScreen.slotItems[1] != null) {
                  UpgradeScreen.slotItems[1] = null;
               }
               if (selectedItem2 != null) {
                  // Sends the extra item's id as a trailing argument, or -1 when there is none.
                  Network.getInstance().sendCommand(upgradeType, (byte)7, UpgradeScreen.slotItems[0].itemId, UpgradeScreen.slotItems[0].category, (short)1, selectedItem2.itemId);
               } else {
                  Network.getInstance().sendCommand(upgradeType, (byte)7, UpgradeScreen.slotItems[0].itemId, UpgradeScreen.slotItems[0].category, (short)1, (short)-1);
               }
            }
            break;
            
         case 22:
            if (UpgradeScreen.slotItems[0] == null) {
               Game.showNotice(Strings.needItemMsg);
            } else if (this.upgradeType == 21) {
               Network.getInstance().sendQuery((byte)2, UpgradeScreen.slotItems[0].itemId);
               // Effect 53 starts and ends at the centre of slot 0.
               this.addEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
            }
            break;
            
         case 23:
            if (UpgradeScreen.slotItems[0] != null && this.upgradeType == 21) {
               // Action 23 fires only for type 21 with slot 0 filled; updateActionButton switches
               // confirm to it once the slot holds an item.
               Network.getInstance().sendQuery((byte)3, UpgradeScreen.slotItems[0].itemId);
            }
            break;
      }
   }

   /* ─── Helper methods ──────────────────────────────────────────────── */

   private void applyCount(int requested) {
      // Requires selectedItem to be set, since its category and id drive the lookup. When no
      // matching inventory item exists, nothing is sent.
      Item2 found = Item2.findByTypeAndId(this.selectedItem.category, this.selectedItem.itemId, this.inventory);
      if (found != null) {
         // Clamps the request to the charges actually held: asking for 999 with 40 held sends 40.
         if (requested > found.charges) {
            requested = found.charges;
         }
         if (this.selectedItem != null) {
            Network.getInstance().sendCommand(this.upgradeType, (byte)1, this.selectedItem.itemId, this.selectedItem.category, (short)requested);
         }
      }
   }

   /* ─── Overrides ───────────────────────────────────────────────────── */

   public final void drawStats(Graphics2 g) {
      if (this.upgradeType == 4) {
         if (UpgradeScreen.slotItems[0] != null) {
            // The table index repeats every 6 ids from base 44, or from base 221 for ids of 221
            // and up. Id 50 gives 0 → table[1]; id 223 gives 2 → table[3].
            int sealIdx = (UpgradeScreen.slotItems[0].itemId - 44) % 6;
            if (UpgradeScreen.slotItems[0].itemId >= 221) {
               sealIdx = (UpgradeScreen.slotItems[0].itemId - 221) % 6;
            }
            // The length check keeps the +1 offset inside the table.
            if (sealIdx + 1 < UpgradeScreen.secondaryTable.length) {
               Fonts.regular.drawString(g, new StringBuffer(String.valueOf(Strings.rateLabel)).append(UpgradeScreen.secondaryTable[sealIdx + 1]).append("%").toString(), this.labelX, this.gridY, 0);
            }
         }
      } else if (this.upgradeType == 7) {
         // Arrow indicator, loaded on first use
         if (state == 0) {
            // The image loads on the first idle frame and is drawn from the next frame on, centred
            // in the slot area one cell below slot 0's top.
            if (Draw.arrowImage == null) {
               Draw.arrowImage = Image2.loadResource("/interface/muiten.png");
            } else {
               g.drawRegion(Draw.arrowImage, 20, 0, 33, 14, 0, this.panelX + this.gridWidth + (this.width - this.gridWidth) / 2 - 2, this.slotPositions[0][1] + this.cellSize, 33);
            }
         }
      } else if (this.upgradeType == 8) {
         // The rate comes from percentage and shows only once slot 0 is filled.
         if (UpgradeScreen.slotItems[0] != null) {
            Fonts.regular.drawString(g, new StringBuffer(String.valueOf(Strings.rateLabel)).append(this.percentage).append("%").toString(), this.labelX, this.gridY, 0);
         }
      } else if (this.upgradeType == 8) {
         if (UpgradeScreen.slotItems[0] != null) {
            Fonts.regular.drawString(g, new StringBuffer(String.valueOf(Strings.rateLabel)).append(this.percentage).append("%").toString(), this.labelX, this.gridY, 0);
         }
      } else if (this.upgradeType == 11 || this.upgradeType == 10) {
         // Material rate and element name
         if (UpgradeScreen.slotItems[1] != null) {
            // Material id 226 shows "25"; any other material shows "< 5".
            String rateText = "< 5";
            if (UpgradeScreen.slotItems[1].itemId == 226) {
               rateText = "25";
            }
            Fonts.regular.drawString(g, new StringBuffer(String.valueOf(Strings.rateLabel)).append(rateText).append("%").toString(), this.labelX, this.gridY, 0);
            // Ids 221 to 226 map to elementNames[0..5], e.g. 223 → elementNames[2]. The name goes
            // one line below the rate.
            if (UpgradeScreen.slotItems[1].itemId >= 221 && UpgradeScreen.slotItems[1].itemId <= 226) {
               Fonts.regular.drawString(g, new StringBuffer(String.valueOf(Strings.elementLabel)).append(Strings.elementNames[UpgradeScreen.slotItems[1].itemId - 221]).toString(), this.labelX, this.gridY + Game.lineHeight, 0);
            }
         }
      } else if (this.upgradeType == 13) {
         // Type 13 shows its rate only when both slots are filled.
         if (UpgradeScreen.slotItems[0] != null && UpgradeScreen.slotItems[1] != null) {
            Fonts.regular.drawString(g, new StringBuffer(String.valueOf(Strings.rateLabel)).append(this.percentage).append("%").toString(), this.labelX, this.gridY, 0);
         }
      }
   }

   public final void drawExtras(Graphics2 g) {
      // Type 19 always draws its extra frame: its top is 2*cellSize-5 above slot 0, which
      // layoutSlots lowered by cellSize-5. The item is drawn centred in that frame.
      if (this.upgradeType == 19) {
         // Extra slot two cells above the first slot
         Draw.drawSlotFrame(g, this.slotPositions[0][0], this.slotPositions[0][1] - 2 * this.cellSize + 5, this.cellSize, this.cellSize, (byte)1, 3);
         if (this.selectedItem2 != null) {
            this.selectedItem2.drawItemSlot(g, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2 - 2 * this.cellSize + 5, this.cellSize, 0, this.selectedItem2.classId, (short)1);
         }
      } else if (this.slotVisible) {
         // Extra slot just above the first slot
         Draw.drawSlotFrame(g, this.slotPositions[0][0], this.slotPositions[0][1] - this.cellSize - 3, this.cellSize, this.cellSize, (byte)1, 3);
         if (this.selectedItem2 != null) {
            this.selectedItem2.drawItemSlot(g, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2 - this.cellSize - 3, this.cellSize, 0, this.selectedItem2.classId, (short)1);
         }
      }
   }

   public final void drawMatchMarker(Graphics2 g, int x, int y, Item2 item) {
      // Marks the inventory cell whose id and category both match slot 0, drawing the marker near
      // the cell's top.
      if (UpgradeScreen.slotItems[0] != null && UpgradeScreen.slotItems[0].itemId == item.itemId && UpgradeScreen.slotItems[0].category == item.category) {
         g.drawImage(Draw.markerImage, x, y - this.cellSize / 2 + 2, 36);
      }
   }

   public final boolean containsItem(short itemId, byte category) {
      // Always reports false, whatever id and category are passed.
      return false;
   }

   public final void consumeMaterials() {
      // Clears the pending flag, then reapplies the current selection.
      this.pendingRefresh = false;
      updateSelection();
   }

   public final ObjectList2 buildSelectionInfo() {
      // Reads the shared selectedIndex. A null entry keeps whichever item was selected before.
      Item2 item = (Item2)this.inventory.get(UpgradeScreen.selectedIndex);
      if (item != null) {
         this.selectedItem = item;
         // Resets the action button to the default label and argument 1 on each new selection.
         this.actionButton.text = Strings.actionLabel;
         this.actionButton.actionArg = 1;
      }
      
      ObjectList2 extraMenu = null;
      if (this.selectedItem != null) {
         // Returns the item's extra options, or null when no item has been selected.
         extraMenu = this.selectedItem.getExtraOptions();
      }
      return extraMenu;
   }

   /**
    * Advances the animation by one tick per call; stageEndTick 0 means the flight has not started.
    */
   public final void updateStage() {
      if (this.upgradeType == 0) {
         if (state == 1) {
            ++stateTimer;
            // Type 0 only checks on every fifth tick, so the end fires at the first multiple of 5
            // at or past stageEndTick.
            if (stateTimer % 5 == 0) {
               if (stageEndTick == 0) {
                  addEffect((short)75, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[1][0] + cellSize / 2, slotPositions[1][1] + cellSize / 2);
                  UpgradeScreen.slotItems[0].isCursed = true;
                  // Flight time grows with the gap between slots. With the sample numbers, 45<<2 =
                  // 180 and 180/5 = 36, so starting at tick 5 gives end tick 52, reached at tick
                  // 55.
                  stageEndTick = stateTimer + 11 + ((width - padding*3 - gridWidth) / 6 << 2) / 5;
               } else if (stateTimer >= stageEndTick) {
                  addEffect((short)53, 0, slotPositions[1][0] + cellSize / 2, slotPositions[1][1] + cellSize / 2, slotPositions[1][0] + cellSize / 2, slotPositions[1][1] + cellSize / 2);
                  // Type 0 goes straight back to idle, with no state 2 and no notice, and empties
                  // slot 0.
                  state = 0;
                  stateTimer = 0;
                  stageEndTick = 0;
                  UpgradeScreen.slotItems[0] = null;
                  if (UpgradeScreen.slotItems[1] != null) {
                     UpgradeScreen.slotItems[1].isCursed = false;
                  }
               }
            }
         }
      } else if (this.upgradeType == 1 || this.upgradeType == 10 || this.upgradeType == 11 || this.upgradeType == 13 || this.upgradeType == 8 || this.upgradeType == 21) {
         // These types have no local animation; the base handler takes the tick.
         handleTouchBase();
      } else if (this.upgradeType == 2 || this.upgradeType == 19 || this.upgradeType == 3 || this.upgradeType == 4 || this.upgradeType == 7 || this.upgradeType == 14 || this.upgradeType == 15) { // Two-slot animation
         // Entering state 1 requires slot 0 to be filled, since it is read below without a check.
         if (state == 1) {
            ++stateTimer;
            if (stageEndTick == 0) {
               int offset = 0;
               if (this.upgradeType == 7) {
                  UpgradeScreen.slotItems[0].enhanceLevel = 0;
                  // Type 7 clears slot 0's enhance level and shifts both effect points by a
                  // quarter cell; the other types mark the moving item.
                  offset = cellSize / 4;
               } else {
                  UpgradeScreen.slotItems[0].isCursed = true;
               }
               addEffect((short)75, 0, slotPositions[0][0] + cellSize / 2 + offset, slotPositions[0][1] + cellSize / 2 + offset, slotPositions[1][0] + cellSize / 2 + offset, slotPositions[1][1] + cellSize / 2 + offset);
               if (this.selectedItem2 != null) {
                  // A second flight starts one cell plus 2 px above slot 0's centre, from where
                  // the extra item is drawn; the extra item is then used up.
                  addEffect((short)75, 0, slotPositions[0][0] + cellSize / 2 + offset, slotPositions[0][1] + cellSize / 2 + offset - cellSize - 2, slotPositions[1][0] + cellSize / 2 + offset, slotPositions[1][1] + cellSize / 2 + offset);
                  this.selectedItem2 = null;
               }
               // With offset 0, width 500 and gridWidth 200: 300/6 = 50, times 4 is 200, /5 is 40,
               // so the end tick is stateTimer+51.
               stageEndTick = stateTimer + 11 + ((width - offset*3 - gridWidth) / 6 << 2) / 5;
            } else if (stateTimer >= stageEndTick) {
               int offset = 0;
               if (this.upgradeType == 7) {
                  offset = cellSize / 4;
               }
               addEffect((short)53, 0, slotPositions[1][0] + cellSize / 2 + offset, slotPositions[1][1] + cellSize / 2 + offset, slotPositions[1][0] + cellSize / 2 + offset, slotPositions[1][1] + cellSize / 2 + offset);
               state = 2;
               stateTimer = 0;
               stageEndTick = 0;
               if (UpgradeScreen.slotItems[0] != null) {
                  if (this.upgradeType == 7) {
                     // Type 7 leaves the items in place and gives slot 1 the current Counter mode
                     // as its enhance level; slot 1 must be filled here.
                     UpgradeScreen.slotItems[1].enhanceLevel = Counter.currentMode;
                  } else {
                     if (this.upgradeType != 4) {
                        // Slot 0's item moves into the result slot, except for type 4, which keeps
                        // slot 1 and only empties slot 0.
                        UpgradeScreen.slotItems[1] = UpgradeScreen.slotItems[0];
                     }
                     if (UpgradeScreen.slotItems[1] != null) {
                        UpgradeScreen.slotItems[1].isCursed = false;
                     }
                     UpgradeScreen.slotItems[0] = null;
                     this.selectedItem2 = null;
                  }
               }
               // Rebuild the result slot from the inventory
               if (this.upgradeType == 14) {
                  // Type 14 swaps the result slot for a new category 3 item built from the
                  // inventory entry whose id equals targetId; if several match, the last one wins.
                  for (int i = 0; i < this.inventory.size(); ++i) {
                     Item2 item = (Item2)this.inventory.get(i);
                     if (item.category == 3 && item.itemId == this.targetId) {
                        Item2 clone = new Item2((byte)3, item.itemId, item.iconId, (short)0, item.classId, item.enhanceLevel);
                        UpgradeScreen.slotItems[1] = clone;
                     }
                  }
               }
            }
         } else if (state == 2) {
            ++stateTimer;
            // The result stays on screen for 20 ticks before the panel returns to idle and shows
            // pendingMessage.
            if (stateTimer >= 20) {
               state = 0;
               stateTimer = 0;
               stageEndTick = 0;
               Game.showNotice(this.pendingMessage);
            }
         }
      } else if (this.upgradeType == 12) {
         if (state == 1) {
            ++stateTimer;
            // Type 12 plays both effects once, on tick 2, at slot 0 and changes no slot; the
            // notice follows at tick 30.
            if (stateTimer == 2) {
               addEffect((short)76, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
               addEffect((short)53, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
            }
            if (stateTimer >= 30) {
               state = 0;
               stateTimer = 0;
               Game.showNotice(this.pendingMessage);
            }
         }
      }
   }

   public final void refreshSlot() {
      // For type 2 the extra slot appears only when slot 0's item has 4 or more extra lines.
      // Otherwise the extra item is dropped. An empty slot 0 hides the slot but keeps the extra
      // item.
      if (this.upgradeType == 2) {
         this.slotVisible = false;
         if (UpgradeScreen.slotItems[0] != null) {
            if (UpgradeScreen.slotItems[0].extraLines >= 4) {
               this.slotVisible = true;
            } else {
               this.selectedItem2 = null;
            }
            return;
            
         }
      } else if (this.upgradeType == 19) {
         // Types 19 and 15 show the extra slot whenever slot 0 is filled; other types leave the
         // flag as it was.
         this.slotVisible = false;
         if (UpgradeScreen.slotItems[0] != null) {
            this.slotVisible = true;
         }
      } else if (this.upgradeType == 15) {
         this.slotVisible = false;
         if (UpgradeScreen.slotItems[0] != null) {
            this.slotVisible = true;
         }
      }
   }

   public final Button getOptionButton() {
      // Matches layoutSlots, which leaves the info button out for types 19 and 21.
      return (this.upgradeType == 19 || this.upgradeType == 21) ? null : this.infoButton;
   }

   public final void removeItem(short itemId) {
      // Removes only the first entry with this id, whatever its category; an unknown id changes
      // nothing.
      for (int i = 0; i < this.inventory.size(); ++i) {
         Item2 item = (Item2)this.inventory.get(i);
         if (item.itemId == itemId) {
            this.inventory.removeAt(i);
            return;
         }
      }
   }

   public final void updateActionButton() {
      // An empty slot makes confirm fire action 22, which shows the need-item notice until an item
      // is placed. A filled slot switches it to action 23.
      if (UpgradeScreen.slotItems[0] == null) {
         this.confirmButton.text = Strings.selectLabel;
         this.confirmButton.actionCode = 22;
      } else {
         this.confirmButton.text = Strings.combineLabel;
         this.confirmButton.actionCode = 23;
      }
   }

   public static void initStatics() {
   }

   /**
    * Drops the static panel reference.
    */
   public static void clearStatics() {
      instance = null;
   }

   static {
      // Registers the class under id 120, then runs the (empty) static setup.
      Static.regClass(120);
      initStatics();
   }
}
