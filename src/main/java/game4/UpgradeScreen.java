/*
 * Runs an item slot panel: a scrollable inventory grid beside slots that layoutSlots arranges as a
 * ring around a target slot or as columns feeding a result slot. Picking a grid cell sets
 * selectedItem and rebuilds the action widgets through getSelectedEffects and setItems, and widget
 * presses return through onButtonClick as ActionSender requests. Each tick advances scrolling, the
 * delayed popup, the effect list and the updateState animation, where slot items fly to the target
 * before a result message and follow-up requests. Slot contents sit in the static items array,
 * beside static tables and setStats values.
 */
package game4;

public class UpgradeScreen extends BasePanel2 {

   /**
    * Slot contents, one entry per itemPos row; index 0 is the target in ring layouts, and the last
    * index is the result slot in column layouts. It is static, so every instance and setItemArray
    * share one array.
    */
   public static Equipment items[];

   /**
    * Indexed by the enhanceLevel of items[0] in fillSlots; each template's rows list the extra
    * items a target of that level needs.
    */
   public static ItemTemplate itemTemplates[];

   /**
    * Running Scene effects; tick updates them and drops each one once it reports finished.
    */
   public ObjectList effects;

   public String title;

   public String message;

   /**
    * 0 shows the inventory grid and accepts input; 1 and 2 run the fly-in animation in
    * updateState; 3 counts down to the result message.
    */
   public int state;

   /**
    * While nonzero, renderGrid hides the selection rectangle.
    */
   public int pendingFlag;

   /**
    * Frame counter for the current state, reset on each state change.
    */
   public int stateTimer;

   public int screenWidth;

   public int screenHeight;

   public int cellSize;

   /**
    * Index into availableItems, or -1 when no cell is chosen; selectIndex clamps it to the list.
    */
   public int selectedIndex;

   public int screenX;

   public int screenY;

   public int padding;

   /**
    * Subtracted from totalCost to get the mode 18 percentage in getSelectedEffects.
    */
   public int statA;

   public int statB;

   public int gridX;

   public int gridY;

   public int gridWidth;

   public int gridHeight;

   /**
    * Whole cells per grid row, gridWidth / cellSize; gridWidth is trimmed to a multiple of
    * cellSize, so no partial column exists.
    */
   public int gridCols;

   public int titleX;

   /**
    * Top-left of the item popup, set by positionPopup and drawn in draw while busy.
    */
   private int popupX;

   private int popupY;

   /**
    * One [x, y] pair per slot, the top-left corner of a cellSize square; items is sized to match.
    */
   public int itemPos[][];

   /**
    * Set once the selection has stayed still for ActionMenu2.delayMax frames; any scroll movement
    * or new selection clears it.
    */
   public boolean busy;

   public ScrollPhysics scroll;

   public ObjectList  buttons;

   public Equipment selectedItem;

   public Widget btnSelect;

   public Widget backBtn;

   public Widget nextBtn;

   public Widget extraBtn;

   private Widget cancelBtn;

   public Widget closeBtn;

   /**
    * Indexed by enhanceLevel; renderCostText shows each entry divided by 10 as a percentage.
    */
   public static short costTable[];

   public static short unusedTable[];

   public byte mode;

   /**
    * Static copy of the latest constructed mode.
    */
   public static byte currentMode;

   public AnimatedImage effIcon;

   public static UpgradeScreen instance;

   public byte filterMode;

   private MessageDialog msgDlg;

   public ObjectList availableItems;

   /**
    * Divisor for the bonus percentage shown when items[1] is filled.
    */
   public static int  bonusDivisor;

   /**
    * Percentage shown in modes 15 and 18, recomputed in getSelectedEffects.
    */
   private static int  upgradeProgress;

   /**
    * arg and value0 to value2 are set together through setStats and shown only in mode 20.
    */
   public static int  arg;

   public static int  value0;

   public static int  value1;

   public static int  value2;

   public SpriteImage iconBackground;

   public SpriteImage iconRing;

   /**
    * Frames elapsed in the current random animation burst; tick resets it to 0 when the burst
    * ends.
    */
   public int animTick;

   private int animDuration;

   private boolean animActive;

   /**
    * Counts idle frames before the popup appears; tick resets it to 0 once busy is set.
    */
   private byte skipActionsEnabled;

   /**
    * Next slot the fly-in animation checks; 1 skips the target slot, and 0 (set by setItemArray
    * and after a mode 20 result) includes slot 0.
    */
   public int nextIndex;

   /**
    * stateTimer value at which the current animation phase ends; 0 means no phase is timed yet.
    */
   public int endTime;

   public int totalCost;

   /**
    * Sets the same defaults as the other constructor but computes no geometry, so scroll, itemPos
    * and the widgets stay null.
    */
   public UpgradeScreen() {

      // Field initializers
      buttons = new ObjectList();
      effects = new ObjectList("ScreenUpgrade.vecEff");
      title = "";
      message = "";
      state = 0;
      stateTimer = 0;
      pendingFlag = 0;
      statA = 0;
      statB = 0;
      animTick = 0;
      animDuration = 0;
      animActive = false;
      skipActionsEnabled = 0;
      nextIndex = 1;
      totalCost = 0;
      filterMode = 0;
      availableItems = new ObjectList();
   }

   // A negative slot count arranges the slots in a ring around the target slot,
   // otherwise they are laid out in columns of three with the result slot last.
   public void layoutSlots(byte screenMode, int slotCount) {
      if (slotCount < 0) {
         // The right area is screenWidth - 3 * padding - gridWidth wide. With the defaults (290
         // wide, padding 10, cellSize 24, so gridWidth 144) it is 116, and the ring centre sits at
         // screenX + 144 + 58 + 10 = screenX + 212.
         int centerX = screenX + gridWidth + ((screenWidth - padding * 3 - gridWidth) / 2) + 10;
         int centerY = screenY + screenHeight / 2 - cellSize / 2 - 10;
         int angle = 270;
         // Half the right area less 20, but never under one cell: with the 116 example the radius
         // is 38.
         int radius = (screenWidth - padding * 3 - gridWidth) / 2 - 20;
         if (radius < cellSize) radius = cellSize;
         title = Strings.titleDefault;
         // Default ring: the centre plus four slots; modes 15, 18 and 22 widen it to five, six and
         // five ring slots.
         itemPos = ArrayUtil.create(5, 2);
         if (screenMode == 15) {
            itemPos = ArrayUtil.create(6, 2);
            centerY += cellSize / 4;
            title = Strings.titleFusion;
         }
         if (screenMode == 18) {
            itemPos = ArrayUtil.create(7, 2);
            centerY += cellSize / 4;
            title = Strings.titleEnchant;
         }
         if (screenMode == 22) {
            itemPos = ArrayUtil.create(6, 2);
            centerY += cellSize / 4;
            title = Strings.titleSocket;
            filterMode = 1;
            selectedIndex = -1;
         }
         // Position 0 is always the centre slot; the loop below places positions 1 onward on the
         // ring.
         itemPos[0][0] = centerX;
         itemPos[0][1] = centerY;
         if (screenMode == 22) angle = 180;
         int slot = 1;
         while ( slot < itemPos.length) {
            // MathUtil results are divided by 1000, so they are fixed point. Modes 18 and 22 swap
            // sin and cos, which mirrors the ring across its diagonal and changes where the first
            // slot lands.
            if (screenMode == 18 || screenMode == 22) {
               itemPos[slot][0] = centerX + MathUtil.sin(MathUtil.toAngle(angle)) * radius / 1000;
               itemPos[slot][1] = centerY + MathUtil.cos(MathUtil.toAngle(angle)) * radius / 1000;
            } else {
               itemPos[slot][0] = centerX + MathUtil.cos(MathUtil.toAngle(angle)) * radius / 1000;
               itemPos[slot][1] = centerY + MathUtil.sin(MathUtil.toAngle(angle)) * radius / 1000;
            }
            // Ring slots are spaced evenly: 5 positions step 360 / 4 = 90 degrees (270, 360, 450,
            // 540), 7 positions step 60.
            angle += 360 / (itemPos.length - 1);
            ++slot;
         }
         // The second Widget argument is the action number onButtonClick receives, so each ring
         // mode routes its OK and action presses to its own pair of cases.
         btnSelect = new Widget(Strings.okLabel, 0, this);
         nextBtn = new Widget(Strings.actionLabel, 1, this);
         if (screenMode == 15) {
            btnSelect = new Widget(Strings.okLabel, 4, this);
            nextBtn = new Widget(Strings.actionLabel, 5, this);
         }
         if (screenMode == 18) {
            btnSelect = new Widget(Strings.okLabel, 11, this);
            nextBtn = new Widget(Strings.actionLabel, 12, this);
         }
         if (screenMode == 22) {
            btnSelect = new Widget(Strings.okLabel, 13, this);
            nextBtn = new Widget(Strings.actionLabel, 14, this);
         }
         // In touch mode the action button sits centred under the centre slot, except in modes 18
         // and 22.
         if (screenMode != 18 && screenMode != 22 && MainCanvas.touchMode) {
            nextBtn.setLayout(itemPos[0][0] + cellSize / 2, screenY + screenHeight - (Widget.defaultHeight / 2) - 10, null, nextBtn.label);
            buttons.add(nextBtn);
         }
         if (!MainCanvas.touchMode) {
            altSoftKey = closeBtn;
            centerSoftKey = nextBtn;
         }
      } else {
         // Column layout starts a sixth of the right area in; with the 116 example that is 19 + 5
         // pixels past the grid.
         int startX = screenX + gridWidth + ((screenWidth - padding * 3 - gridWidth) / 6) + 5;
         int middleY = screenY + screenHeight / 2 - cellSize / 2 - 5;
         // slotCount inputs plus one result position at the end.
         itemPos = ArrayUtil.create(slotCount + 1, 2);
         int parity = slotCount % 2;
         int startY;
         // Rows are cellSize * 5 / 4 apart (30 for cellSize 24). Up to three slots are centred on
         // the middle row by backing off half the count in rows; with more slots the first row
         // starts one pitch above the middle so three rows fit.
         if (slotCount <= 3) {
            if (parity == 0) startY = screenY + screenHeight / 2 - 5 - (slotCount / 2) * (cellSize + cellSize / 4);
            else startY = middleY - slotCount / 2 * (cellSize + cellSize / 4);
         } else startY = middleY - (cellSize + cellSize / 4);
         int slot = 0;
         while ( slot < itemPos.length) {
            // Slots fill three to a column: slot / 3 picks the column, slot % 3 the row.
            itemPos[slot][0] = startX + (slot / 3) * (cellSize + cellSize / 4);
            itemPos[slot][1] = startY + (slot % 3) * (cellSize + cellSize / 4);
            if (slot == itemPos.length - 1) {
               // The result slot is pushed four sixths across the right area (76 pixels with the
               // 116 example) and centred vertically, overriding the grid position just set.
               itemPos[itemPos.length - 1][0] = startX + (((screenWidth - padding * 3 - gridWidth) / 6) << 2);
               itemPos[itemPos.length - 1][1] = middleY;
            }
            ++slot;
         }
         // Action 10 submits the result slot.
         nextBtn = new Widget(Strings.actionLabel, 10, this);
         centerSoftKey = nextBtn;
      }
      // A fresh array replaces any earlier slot contents, so layoutSlots empties all slots.
      items = new Equipment[itemPos.length];
      // Reapplies the selection (set to -1 for mode 22) so the new buttons match it.
      if (selectedIndex >= 0) selectIndex();
   }

   public UpgradeScreen(byte screenMode, int slotCount) {

      // Field initializers
      buttons = new ObjectList();
      effects = new ObjectList("ScreenUpgrade.vecEff");
      title = "";
      message = "";
      state = 0;
      stateTimer = 0;
      pendingFlag = 0;
      statA = 0;
      statB = 0;
      animTick = 0;
      animDuration = 0;
      animActive = false;
      skipActionsEnabled = 0;
      nextIndex = 1;
      totalCost = 0;
      filterMode = 0;
      availableItems = new ObjectList();
      new StringBuffer("ScreenUpgrade type rebuild ").append(screenMode).toString();
      // mode and the static currentMode are set before layout, since layoutSlots and the render
      // methods branch on mode.
      mode = screenMode;
      // availableItems becomes the same list object as Player.inventory, so inventory changes show
      // directly in the grid.
      availableItems = Player.inventory;
      currentMode = mode;
      state = 0;
      padding = 10;
      screenWidth = 290;
      screenHeight = 185;
      cellSize = 24;
      // Touch mode uses larger cells.
      if (MainCanvas.touchMode) {
         cellSize = 28;
      }
      if (screenWidth > Screen.width) {
         screenWidth = Screen.width;
      }
      // Leaves twice MainCanvas.tickLimit of the screen height uncovered.
      if (screenHeight > Screen.height - (MainCanvas.tickLimit << 1)) {
         screenHeight = Screen.height - (MainCanvas.tickLimit << 1);
      }
      screenX = Screen.centerX - screenWidth / 2;
      screenY = Screen.centerY - screenHeight / 2 + 5;
      // Half the panel, cut down to whole cells: 290 / 2 = 145 becomes 144 with cellSize 24,
      // giving 6 columns.
      gridWidth = screenWidth / 2;
      gridWidth -= gridWidth % cellSize;
      gridHeight = screenHeight - padding * 3 - 5;
      gridCols = gridWidth / cellSize;
      gridX = screenX + screenWidth / 4 - gridWidth / 2 + 15;
      gridY = screenY + screenHeight / 2 - gridHeight / 2;
      // Scroll range is the height of all rows needed for Player.maxAttribute cells minus the
      // visible height. With maxAttribute 40 and 6 columns: 7 rows * 24 = 168, minus gridHeight
      // 150, gives 18.
      int scrollRange = ((Player.maxAttribute - 1) / gridCols + 1) * cellSize - gridHeight;
      scroll = new ScrollPhysics(gridX, gridY, gridWidth, gridHeight, 0, 0, scrollRange, true);
      // Action numbers: -1 goes back, 2 cancels, 3 opens the close menu.
      backBtn = new Widget(Strings.backLabel, -1, this);
      cancelBtn = new Widget(Strings.cancelLabel, 2, this);
      closeBtn = new Widget(Strings.closeLabel, 3, this);
      if (MainCanvas.touchMode) {
         backBtn.setLayout(screenX + screenWidth / 2 + 60, screenY - 15 + 10 + 8, ActionMenu2.sheetA, "");
         buttons.add(backBtn);
         if (screenMode == 18 || screenMode == 22) {
            if (MainCanvas.useTouchLayout()) {
               leftSoftKey = backBtn;
               rightSoftKey = nextBtn;
            }
         }
         else {
            PacketHandler2.bindSlot(cancelBtn, 2);
            // Modes 6 and 21 bind the cancel widget but do not show it in the touch row.
            if ( !(screenMode == 6 || screenMode == 21) ) buttons.add(cancelBtn);
            if (MainCanvas.useTouchLayout()) {
               leftSoftKey = backBtn;
               rightSoftKey = nextBtn;
            }
         }
      }
      else {
         // Without touch, the back widget's label also carries the action label.
         StringBuffer labelBuffer = new StringBuffer(String.valueOf(Strings.backLabel)).append(" ");
         backBtn.label =  labelBuffer.append(Strings.actionLabel).toString();
         altSoftKey = closeBtn;
         centerSoftKey = nextBtn;
      }
      titleX = gridX + gridWidth + 4;
      // Runs last because it reads the geometry computed above and creates btnSelect and nextBtn.
      layoutSlots(screenMode, slotCount);
      // Relabelled after layoutSlots, which is where nextBtn is created.
      if (screenMode == 20) {
         nextBtn.label = Strings.altActionLabel;
      }
   }

   public final void resetState() {
      MainCanvas.infoOffsetY = 2;
   }

   /**
    * action is the number given to the Widget that was pressed; option is passed through into the
    * request bytes. Most cases need either selectedItem (chosen in the grid) or items[0] (the
    * target slot) and show a message or do nothing when it is missing.
    */
   public void onButtonClick(int action, int option) {
      switch(action) {
      // Back: reopens the parent panel from its own parent when one exists, otherwise the main
      // screen.
      case-1:
         if (parentPanel != null) {
            parentPanel.openFrom(parentPanel.parentPanel);
            return;
         }
         MainCanvas.screenStack.openMain();
         return;
      case 0:
         // The request depends on the selected item: category 3, bound category 7 items and
         // category 7 items with minLevel 3 each send their own request type. Any other item does
         // nothing.
         if (selectedItem != null) {
            if (selectedItem.category == 3) {
               ActionSender.getInstance().sendBasic((byte)4, selectedItem.itemId, (byte)0);
               return;
            }
            if (selectedItem.category == 7 && selectedItem.isBound()) {
               ActionSender.getInstance().sendBasic((byte)5, selectedItem.itemId, (byte) option);
               return;
            }
            if (selectedItem.category == 7 && selectedItem.minLevel == 3) {
               ActionSender.getInstance().sendBasic((byte)6, selectedItem.itemId, (byte) option);
               return;
            }
         }
         break;
      case 5:
         // Needs a target in slot 0; otherwise only a message is shown.
         if (items[0] == null) {
            MainCanvas.showMessage(Strings.noSelectionMessage);
            return;
         }
         ActionSender.getInstance().sendExtended((byte)1, items[0].itemId, (byte)0, (byte)0);
         return;
      case 1:
         if (items[0] == null) {
            MainCanvas.showMessage(Strings.noSelectionMessage);
            return;
         }
         ActionSender.getInstance().sendBasic((byte)1, items[0].itemId, (byte)0);
         return;
      case 2:
         ActionSender.getInstance().sendBasic((byte)8, (short)0, (byte)0);
         return;
      case 3: {
         // Offers cancel and back together in a menu.
         ObjectList menuButtons = new ObjectList();
         menuButtons.add(cancelBtn);
         menuButtons.add(backBtn);
         MainCanvas.transitionOverlay.showMenu(menuButtons, 2, Strings.actionLabel);
         return;
      }
      case 4:
         // Extended counterpart of action 0; category 7 items with minLevel 3 and a nonzero option
         // first ask for a quantity in a dialog whose OK button returns as action 6.
         if (selectedItem != null) {
            if (selectedItem.category == 3) {
               ActionSender.getInstance().sendExtended((byte)4, selectedItem.itemId, (byte)0, (byte)0);
               return;
            }
            if (selectedItem.category == 7 && selectedItem.isBound()) {
               ActionSender.getInstance().sendExtended((byte)5, selectedItem.itemId, (byte) option, (byte)1);
               return;
            }
            if (selectedItem.category == 7) {
               if (selectedItem.minLevel == 3) {
                  if (option != 0) {
                     msgDlg = new MessageDialog();
                     Widget confirmBtn = new Widget(Strings.okLabel, 6, this);
                     msgDlg.showMessage(Strings.confirmTitle, confirmBtn, false, selectedItem.displayName);
                     MainCanvas.setOverlay(msgDlg);
                     return;
                  }
                  ActionSender.getInstance().sendExtended((byte)6, selectedItem.itemId, (byte)0, (byte)0);
                  return;
               }
               if (selectedItem.minLevel == 7) {
                  ActionSender.getInstance().sendExtended((byte)14, selectedItem.itemId, (byte) option, (byte)1);
                  return;
               }
            }
         }
         break;
      case 6:
         // Reads the quantity typed into the dialog; text that does not parse, or a negative
         // number, becomes 1. The (byte) cast keeps only the low 8 bits, so 200 is sent as -56.
         if (selectedItem != null) {
            int spare = 0;
            int quantity;
            try {
               quantity = Integer.parseInt(msgDlg.inputField.getText());
               if (quantity < 0) quantity = 1;
            } catch ( Exception e) {
               quantity = 1;
            }
            ActionSender.getInstance().sendExtended((byte)6, selectedItem.itemId, (byte)1, (byte) quantity);
         }
         // The dialog closes whether or not a request was sent.
         MainCanvas.closeOverlay();
         return;
      case 7:
         // Same quantity handling as action 6, sent as a basic request of type 5.
         if (selectedItem != null) {
            int spare = 0;
            int quantity;
            try {
               quantity = Integer.parseInt(msgDlg.inputField.getText());
               if (quantity < 0) quantity = 1;
            }
            catch (Exception e) {
               quantity = 1;
            }
            ActionSender.getInstance().sendBasic((byte)5, selectedItem.itemId, (byte)1, (byte) quantity);
         }
         MainCanvas.closeOverlay();
         return;
      case 8:
         // Same quantity handling as action 6, sent as a basic request of type 6.
         if (selectedItem != null) {
            int spare = 0;
            int quantity;
            try {
               quantity = Integer.parseInt(msgDlg.inputField.getText());
               if (quantity < 0) quantity = 1;
            }
            catch (Exception e) {
               quantity = 1;
            }
            ActionSender.getInstance().sendBasic((byte)6, selectedItem.itemId, (byte)1, (byte) quantity);
         }
         MainCanvas.closeOverlay();
         return;
      case 10:
         // Action 10 needs the result slot to be filled, and shows a message otherwise.
         if (items[items.length - 1] == null) {
            MainCanvas.showMessage(Strings.noSelectionMessage);
            return;
         }
         // Sends the result item's id and category.
         ActionSender.getInstance().sendBasic((byte)20, items[items.length - 1].itemId, items[items.length - 1].category, (short)0);
         return;
      case 11:
         // Basic-request counterpart of action 4; bound category 7 items with a nonzero option ask
         // for a quantity through action 7, and minLevel 3 items through action 8.
         if (selectedItem != null) {
            if (selectedItem.category == 3) {
               ActionSender.getInstance().sendBasic((byte)4, selectedItem.itemId, (byte)0, (byte)0);
               return;
            }
            if (selectedItem.category == 7 && selectedItem.isBound()) {
               if (option == 0) {
                  ActionSender.getInstance().sendBasic((byte)5, selectedItem.itemId, (byte)0, (byte)0);
                  return;
               }
               msgDlg = new MessageDialog();
               Widget confirmBtn = new Widget(Strings.okLabel, 7, this);
               msgDlg.showMessage(Strings.confirmTitle, confirmBtn, false, selectedItem.displayName);
               MainCanvas.setOverlay(msgDlg);
               return;
            }
            if (selectedItem.category == 7) {
               if (selectedItem.minLevel == 3) {
                  if (option != 0) {
                     msgDlg = new MessageDialog();
                     Widget confirmBtn = new Widget(Strings.okLabel, 8, this);
                     msgDlg.showMessage(Strings.confirmTitle, confirmBtn, false, selectedItem.displayName);
                     MainCanvas.setOverlay(msgDlg);
                     return;
                  }
                  ActionSender.getInstance().sendBasic((byte)6, selectedItem.itemId, (byte)0, (byte)0);
                  return;
               }
               if (selectedItem.minLevel == 7) {
                  ActionSender.getInstance().sendBasic((byte)14, selectedItem.itemId, (byte) option, (byte)1);
                  return;
               }
            }
         }
         break;
      case 12:
         // Same check as action 1, using the four-argument request.
         if (items[0] == null) {
            MainCanvas.showMessage(Strings.noSelectionMessage);
            return;
         }
         ActionSender.getInstance().sendBasic((byte)1, items[0].itemId, (byte)0, (byte)0);
         break;
      default:
         break;
      }
   }

   /**
    * Drawing order matters: the parent panel first so this panel covers it, then the frame, then
    * either the grid (state 0) or the animated icon, then effects, slots, text, buttons and the
    * popup on top.
    */
   public void draw(ScreenGraphics g) {
      if (parentPanel != null) {
         parentPanel.draw(g);
      }
      MainCanvas.clipScreen(g);
      renderFrame(g);
      if (state == 0) {
         renderGrid(g);
      }
      else if (mode != 22) {
         // The icon image loads on first use; animTick picks the frame, so it moves only during a
         // random burst from tick.
         if (effIcon == null) effIcon = new AnimatedImage(SpriteImage.loadImage("/interface/effupgrade.png"), 58, 50);
         effIcon.drawFrame(animTick % effIcon.frameCount, gridX + gridWidth / 2 + 10, gridY + gridHeight / 2, 0, 3, g);
      }
      MainCanvas.clipScreen(g);
      Hud.drawAt(g, -Hud.insetX + 8, -Hud.insetY + 3);
      // With -1 only layer -1 effects draw here, under the slots; the later call with 0 draws
      // layer 0 and above plus layer -1 again.
      renderEffects(g, -1);
      renderBackdrop(g);
      renderSlots(g);
      renderCostText(g);
      if (buttons != null && MainCanvas.canInteract()) {
         int i = 0;
         while (i < buttons.size()) {
            Widget button = (Widget) buttons.get(i);
            button.draw(g, button.posX, button.posY);
            ++i;
         }
      }
      // The popup appears only after the idle delay in tick and only while the grid is showing.
      if (busy && state == 0 && selectedItem != null) {
         ActionMenu2.drawEntryFull(g, selectedItem, null, (byte)0, popupX, popupY, selectedItem.width, selectedItem.height, false, null, 0);
      }
      super.draw(g);
      Hud.drawFrame(g, Screen.centerX - Hud.width / 2, 0 + GameScreen.hudY, true, 0);
      renderOverlay(g);
      renderEffects(g, 0);
   }

   /**
    * Each branch returns after drawing, so only one applies: mode 20 shows arg and three amounts,
    * mode 18 shows upgradeProgress with the amounts, mode 15 shows upgradeProgress once a target
    * is set, and other modes look up costTable.
    */
   public void renderCostText(ScreenGraphics g) {
      if (mode == 20) {
         Assets.fontMain.drawText(g, new StringBuffer(String.valueOf(Strings.successRateLabel)).append(arg).append("%").toString(), titleX, gridY, 0);
         int x = gridX + gridWidth + 20;
         int y = gridY + gridHeight - 20;
         PacketHandler2.drawPanel(g, x, y, Hud.width - 50, 30, (byte)1, 4);
         y += 9;
         PacketHandler2.currencyIcons.drawFrame(0, x + Hud.marginX + PacketHandler2.currencyIcons.frameWidth / 2 - 3, y, 0, 3, g);
         PacketHandler2.currencyIcons.drawFrame(1, x + Hud.marginX + PacketHandler2.currencyIcons.frameWidth / 2 + 45, y, 0, 3, g);
         PacketHandler2.currencyIcons.drawFrame(7, x + Hud.marginX + PacketHandler2.currencyIcons.frameWidth / 2 - 3, y + 15, 0, 3, g);
         Assets.fontPrimaryCost.drawText(g, new StringBuffer(" ").append(PacketHandler2.formatAmount(value0)).toString(), x + Hud.marginX + PacketHandler2.currencyIcons.frameWidth - 4, y - 5, 0);
         Assets.fontSecondaryCost.drawText(g, new StringBuffer(" ").append(PacketHandler2.formatNumber(value1)).toString(), x + Hud.marginX + PacketHandler2.currencyIcons.frameWidth + 45, y - 5, 0);
         Assets.fontTertiaryCost.drawText(g, new StringBuffer(" ").append(PacketHandler2.formatAmount(value2)).toString(), x + Hud.marginX + PacketHandler2.currencyIcons.frameWidth - 4, y - 5 + 15, 0);
         return;
      }
      if (mode == 18) {
         Assets.fontMain.drawText(g, new StringBuffer(String.valueOf(Strings.chanceLabel)).append(upgradeProgress).append("%").toString(), titleX, gridY, 0);
         int x = gridX + gridWidth + 20;
         int y = gridY + gridHeight - 20;
         PacketHandler2.drawPanel(g, x, y, Hud.width - 50, 30, (byte)1, 4);
         y += 9;
         PacketHandler2.currencyIcons.drawFrame(0, x + Hud.marginX + PacketHandler2.currencyIcons.frameWidth / 2 - 3, y, 0, 3, g);
         PacketHandler2.currencyIcons.drawFrame(1, x + Hud.marginX + PacketHandler2.currencyIcons.frameWidth / 2 + 45, y, 0, 3, g);
         PacketHandler2.currencyIcons.drawFrame(7, x + Hud.marginX + PacketHandler2.currencyIcons.frameWidth / 2 - 3, y + 15, 0, 3, g);
         Assets.fontPrimaryCost.drawText(g, new StringBuffer(" ").append(PacketHandler2.formatAmount(value0)).toString(), x + Hud.marginX + PacketHandler2.currencyIcons.frameWidth - 4, y - 5, 0);
         Assets.fontSecondaryCost.drawText(g, new StringBuffer(" ").append(PacketHandler2.formatNumber(value1)).toString(), x + Hud.marginX + PacketHandler2.currencyIcons.frameWidth + 45, y - 5, 0);
         Assets.fontTertiaryCost.drawText(g, new StringBuffer(" ").append(PacketHandler2.formatAmount(value2)).toString(), x + Hud.marginX + PacketHandler2.currencyIcons.frameWidth - 4, y - 5 + 15, 0);
         return;
      }
      if (mode == 15 && items[0] != null) {
         Assets.fontMain.drawText(g, new StringBuffer(String.valueOf(Strings.chanceLabel)).append(upgradeProgress).append("%").toString(), titleX, gridY, 0);
         return;
      }
      // The length check keeps enhanceLevel inside costTable. With an entry of 650 and
      // bonusDivisor 20 the text reads 65% + 32%, both by integer division; without items[1] only
      // the 65% part is shown.
      if (items[0] != null && items[0].enhanceLevel < costTable.length) {
         if (items[1] != null) {
            Assets.fontMain.drawText(g,
                  new StringBuffer(String.valueOf(Strings.successRateLabel)).append(costTable[items[0].enhanceLevel] / 10).append("% + ")
                  .append(costTable[items[0].enhanceLevel] / bonusDivisor).append("%").toString(), titleX, gridY, 0);
            return;
         }
         Assets.fontMain.drawText(g, new StringBuffer(String.valueOf(Strings.successRateLabel)).append(costTable[items[0].enhanceLevel] / 10).append("%").toString(), titleX, gridY, 0);
      }
   }

   public void renderBackdrop(ScreenGraphics g) {
   }

   public void renderOverlay(ScreenGraphics g) {
   }

   /**
    * The window extends 17 pixels above screenY to make room for the title bar drawn on top.
    */
   public void renderFrame(ScreenGraphics g) {
      drawWindow(g, screenX, screenY - 17, screenWidth, screenHeight + 17, 0);
      PacketHandler2.drawPanel(g, gridX, gridY, gridWidth, gridHeight, (byte)0, 3);
      g.setColor(-2573687);
      g.fillRoundRect(screenX + screenWidth / 2 - 60, screenY - 15 + 10, 120, 16, 4, 4);
      PacketHandler2.drawTitle(g, title, screenX + screenWidth / 2, screenY - 15 + 12, 2, 6, 5);
      // Ring modes draw the same 35 by 35 corner image with transforms 0 to 3 at the four corners
      // and a ring image centred on slot 0; both images load on first use.
      if (mode == 15 || mode == 18 || mode == 22) {
         if (iconBackground == null) {
            iconBackground = SpriteImage.loadImage("/interface/u_hoavan.png");
            iconRing = SpriteImage.loadImage("/interface/u_tron.png");
         }
         g.drawImageRegion(iconBackground, 0, 0, 35, 35, 0, screenX + screenWidth - 35 - 10, screenY + screenHeight - 35 - 10, 0);
         g.drawImageRegion(iconBackground, 0, 0, 35, 35, 1, screenX + screenWidth - 35 - 10, screenY - 5, 0);
         g.drawImageRegion(iconBackground, 0, 0, 35, 35, 2, screenX + 10, screenY + screenHeight - 35 - 10, 0);
         g.drawImageRegion(iconBackground, 0, 0, 35, 35, 3, screenX + 10, screenY - 5, 0);
         g.drawImage(iconRing, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2, 3);
      }

      // Mode 21 draws a frame and label from ActionSlot.instance above slot 0, with the highlight
      // font when that slot has buttons.
      if (mode == 21) {
         ScrollMetrics frame;
         if ((frame = ImageLoader.getFrame(ActionSlot.instance.pendingId, (short) 0)) != null && frame.source != null) {
            g.drawImage(frame.source, itemPos[0][0] + cellSize / 2, itemPos[0][1] - cellSize / 6, 33);
         }
         if (ActionSlot.instance.buttons2.size() > 0) {
            Assets.fontHighlight.drawText(g, ActionSlot.instance.label, itemPos[0][0] + cellSize / 2, gridY, 2);
         } else {
            Assets.fontMain.drawText(g, ActionSlot.instance.label, itemPos[0][0] + cellSize / 2, gridY, 2);
         }
         String[] descLines;
         if (items[0] != null && items[0].description != null) {
            // The description wraps at 120 pixels; one line is centred below slot 0, and with two
            // or more lines only the first two are drawn, 5 pixels above and below that point.
            if ((descLines = Assets.fontWrap.wrap(items[0].description, 120)).length == 1) {
               Assets.fontWrap.drawText(g, items[0].description, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize * 5 / 4, 2);
            } else if (descLines.length > 1) {
               Assets.fontWrap.drawText(g, descLines[0], itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize * 5 / 4 - 5, 2);
               Assets.fontWrap.drawText(g, descLines[1], itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize * 5 / 4 + 5, 2);
            }
         }
      }

   }

   /**
    * Every slot gets a background cell; items marked isHidden by the animation are skipped. Mode
    * 20 draws the level overlay only for items still marked isVisible.
    */
   public void renderSlots(ScreenGraphics g) {
      int i = 0;
      while (i < itemPos.length) {
        PacketHandler2.drawPanel(g, itemPos[i][0], itemPos[i][1], cellSize, cellSize, (byte)1, 3);
        if (items[i] != null && items[i].isHidden == false) {
          items[i].drawSprite(g, itemPos[i][0] + cellSize / 2, itemPos[i][1] + cellSize / 2, cellSize - 1);

          if (mode == 20) {
            if (items[i].isVisible) items[i].drawItemAt(g, itemPos[i][0] + cellSize / 2, itemPos[i][1] + cellSize / 2, cellSize, 0, items[i].tier, items[i].level);
          }
          else {
            items[i].drawItemAtType(g, itemPos[i][0] + cellSize / 2, itemPos[i][1] + cellSize / 2, cellSize, 0, items[i].tier);
          }
        }
        ++i;
      }
      renderExtra(g);
   }

   public void renderExtra(ScreenGraphics g) {
   }

   public final void renderBase(ScreenGraphics g) {
      super.draw(g);
   }

   public final void renderEffects(ScreenGraphics g, int layer) {
      int  i = 0;
      Scene effect;
      while (i < effects.size()) {
        effect = (Scene) effects.get(i);
        if ( layer == 0 && effect.layer >= 0 ) effect.render(g);
        else if ( effect.layer == -1 ) effect.render(g);
        ++i;
      }
   }

   public void renderItemOverlay(ScreenGraphics g, Equipment item, int x, int y) {
   }

   /**
    * Marks a grid item that already sits in a slot. The loop leaves out the last two slots, and
    * the match needs both id and category.
    */
   public void renderHighlight(ScreenGraphics g, int posX, int posY, Equipment item) {
      int i = 0;
      while (i < items.length - 2) {
         if (items[i] != null) {
            if (items[i].itemId == item.itemId) {
               if (items[i].category == item.category) {
                  g.drawImage(PacketHandler2.highlightImage, posX, posY, 36);
               }
            }
         }
         ++i;
      }
   }

   /**
    * Clips to the grid, then shifts the origin to the grid corner and up by the scroll offset so
    * cell coordinates are list-relative. Cell i is at column i % gridCols, row i / gridCols: with
    * 6 columns and cellSize 24, i = 8 is centred at (60, 36).
    */
   public void renderGrid(ScreenGraphics g) {
      g.setClip(gridX - 1, gridY + 1, gridWidth + 2, gridHeight - 1);
      g.translate(gridX, gridY);
      g.translate(0, -scroll.offset);
      int i = 0;
      while (i < availableItems.size()) {
        Equipment item = (Equipment) availableItems.get(i);
        if (item.category == 3) {
          item.drawSprite(g, (i % gridCols) * cellSize + cellSize / 2, (i / gridCols) * cellSize + cellSize / 2, cellSize);
        }

        item.draw(g, (i % gridCols) * cellSize + cellSize / 2, (i / gridCols) * cellSize + cellSize / 2, cellSize);
        renderHighlight(g, (i % gridCols) * cellSize + 3, (i / gridCols) * cellSize + cellSize - 2, item);
        renderItemOverlay(g, item, (i % gridCols) * cellSize + cellSize / 2, (i / gridCols) * cellSize + cellSize / 2);

        // Items the current filter does not accept are drawn greyed out
        int greyed = 0;
        // Filter 1 accepts category -8 and category 4 items whose ids fall in the listed ranges;
        // everything else is greyed.
        if (filterMode == 1) {
          if (item.category == -8) {
            greyed = 0;
          } else if (item.category == 4 && (item.itemId >= 44 && item.itemId <= 79 || item.itemId >= 221 && item.itemId <= 226 || item.itemId >= 241 && item.itemId <= 270 || item.itemId >= 362 && item.itemId <= 373 || item.itemId >= 493 && item.itemId <= 517)) {
            greyed = 0;
          } else {
            greyed = 1;
          }
        } else if (filterMode == 2) {
          if (item.category == -8) {
            greyed = 0;
          } else if (item.category == 4) {
            if (item.itemId < 44 || item.itemId > 79 && item.itemId < 221 || item.itemId > 226 && item.itemId < 241
                  || item.itemId > 270 && item.itemId < 362 && item.itemId != 324 && item.itemId != 325 && item.itemId != 326 || item.itemId > 373) {
              greyed = 1;
            }
          } else if (item.category == 3) {
            greyed = 0;
          } else greyed = 1;
        } else if (filterMode == 3) {
          if (item.category == -8) greyed = 0;
          else if (item.category != 3) greyed = 1;
        } else if (filterMode == 4) {
          if (item.category != 3 && (item.category != 4 || item.itemId != 323 && item.itemId != 339)) greyed = 1;
        } else if (filterMode == 5) {
          if ( !(item.category == 3 || (item.category == 4 && (item.itemId == 457)) ) ) greyed = 1;
        }

        if ( greyed != 0 ) g.drawImageRegion(PacketHandler2.slotImage, 0, 0, cellSize, cellSize, 0, (i % gridCols) * cellSize + cellSize / 2, (i / gridCols) * cellSize + cellSize / 2, 3);

        // The rectangle is doubled unless the screen is small.
        if (selectedIndex == i && pendingFlag == 0) {
          g.setColor(-1);
          g.drawRect((i % gridCols) * cellSize + 1, (i / gridCols) * cellSize + 1, cellSize - 2, cellSize - 2);
          if (!MainCanvas.smallScreen) g.drawRect((i % gridCols) * cellSize + 2, (i / gridCols) * cellSize + 2, cellSize - 4, cellSize - 4);
        }
        ++i;
      }

      // Pads the last row with empty cells up to Player.maxAttribute: with 40 and 6 columns, 40 %
      // 6 = 4, so cells 40 and 41 are drawn empty.
      if (Player.maxAttribute % gridCols != 0) {
        int slot = Player.maxAttribute;
        while (slot < Player.maxAttribute + (gridCols - Player.maxAttribute % gridCols)) {
          g.drawImageRegion(PacketHandler2.slotImage, 0, 0,cellSize - 1, cellSize - 1, 0, (slot % gridCols) * cellSize + 1, (slot / gridCols) * cellSize + 1, 0);
          ++slot;
        }
      }
      // gridCols - 1 vertical separators and one horizontal line per row boundary, both sized from
      // Player.maxAttribute rather than the list size.
      g.setColor(-2701384);
      int col = 0;
      while (col < gridCols - 1) {
        g.fillRect(cellSize + col * cellSize, 1, 1, cellSize * ((Player.maxAttribute - 1) / gridCols + 1));
        ++col;
      }
      int row = 0;
      while (row <= (Player.maxAttribute - 1) / gridCols + 1) {
        g.fillRect(1, row * cellSize, gridWidth - 1, 1);
        ++row;
      }
   }

   /**
    * Order per frame: parent tick, scroll momentum, popup delay, effect updates, animation burst,
    * base tick, then the state machine.
    */
   public void tick() {
      if (parentPanel != null) parentPanel.tick();
      int previousOffset = scroll.offset;
      scroll.applyMomentum();
      // The popup waits for the scroll to stop and the pointer to release; the counter runs to
      // ActionMenu2.delayMax, then positions the popup once. Any movement clears busy so the popup
      // hides.
      if (scroll.offset == previousOffset && !scroll.dragging) {
         if (selectedItem != null) {
            if (!busy) {
               ++skipActionsEnabled;
               if (skipActionsEnabled >= ActionMenu2.delayMax) {
                  busy = true;
                  refreshSelection();
               }
            } else {
               skipActionsEnabled = 0;
            }
         }
      }
      else {
         busy = false;
      }
      Scene effect;
      for (int i = 0; i < effects.size(); i++) {
        effect = (Scene) effects.get(i);
        effect.update();
        if (effect.finished) {
          // Stepping i back keeps the element that shifted into slot i from being skipped.
          effects.remove(effect);
          --i;
        }
      }
      if (state != 0) {
        // Outside state 0, a burst starts when randomInt(7) returns below 3 and lasts 3 * (1 +
        // randomInt(2)) frames, for example 6 frames when randomInt(2) gives 1.
        if (animTick == 0 && MathUtil.randomInt(7) < 3) {
          animActive = true;
          animDuration = ( 1 + MathUtil.randomInt(2) ) * 3;
        }
        if (animActive) ++animTick;
        if (animTick >= animDuration) {
          animActive = false;
          animTick = 0;
        }
      }
      super.tick();
      updateState();
   }

   public void refreshSelection() {
      // Places the popup under the selected row in screen coordinates: index 8 with 6 columns is
      // row 1, so y = gridY + 48 - scroll.offset + 4.
      positionPopup(selectedItem, gridX, gridY + ((selectedIndex / gridCols) + 1) * cellSize - scroll.offset + 4);
   }

   /**
    * Centres the popup on x and keeps an 8-pixel margin on every side, with tickLimit also
    * reserved at the bottom. A 100-wide popup at x = 20 would start at -30 and is moved to 8.
    * Items supply their own size; with none, 100 by 50 is used.
    */
   public final void positionPopup(Equipment item, int x, int y) {
      int width = 100;
      int height = 50;
      if (item != null) {
        width = item.width;
        height = item.height;
      }
      popupX = x - width / 2;
      if (popupX + width > Screen.width - 8) popupX = Screen.width - width - 8;
      if (popupX < 8) popupX = 8;
      popupY = y;
      if (popupY + height > Screen.height - MainCanvas.tickLimit - 8) popupY = Screen.height - MainCanvas.tickLimit - height - 8;
      if (popupY < 8) popupY = 8;
   }

   /**
    * Input is ignored while animating. Left and right step by one and selectIndex clamps the
    * result; up and down move a full row only if that row exists. With 10 items and 6 columns,
    * index 3 goes down to 9 but index 5 stays. Keys are released so one press moves one cell.
    */
   public void handleKeys() {
      if (state != 0) return;
      int moved = 0;
      if (MainCanvas.isActionPressed(0)) {
        --selectedIndex;
        MainCanvas.releaseActionKeys(0);
        moved = 1;
      } else if (MainCanvas.isActionPressed(2)) {
        ++selectedIndex;
        MainCanvas.releaseActionKeys(2);
        moved = 1;
      }
      else if (MainCanvas.isActionPressed(1)) {
        if (selectedIndex >= gridCols) selectedIndex -= gridCols;
        MainCanvas.releaseActionKeys(1);
        moved = 1;
      }
      else if (MainCanvas.isActionPressed(3)) {
        if (selectedIndex < availableItems.size() - gridCols) selectedIndex += gridCols;
        MainCanvas.releaseActionKeys(3);
        moved = 1;
      }
      if (moved != 0) selectIndex();
      super.handleKeys();
      handleIdle();
   }

   public final void updateBase() {
      super.handleKeys();
   }

   public void handleTouch() {
      if (state != 0) return;
      // The cell under the pointer is its column plus its scrolled row times gridCols. 50 pixels
      // right and 40 down with offset 30 gives column 2, row 70 / 24 = 2, index 14.
      scroll.trackVertical();
      if (MainCanvas.isPointerInArea(gridX, gridY, gridWidth, gridHeight)) {
        int index, count;

        index = (MainCanvas.pointerX - gridX) / cellSize + ((MainCanvas.pointerY - gridY + scroll.offset) / cellSize) * gridCols;
        count = availableItems.size();
        if (index >= 0 && index < count) {
          MainCanvas.pointerDragged = false;
          // Tapping the selected cell again activates btnSelect, but only for the item kinds that
          // have actions in onButtonClick.
          if (index == selectedIndex) {
            if (selectedItem != null) {
              if ((selectedItem.category == 3 || ((selectedItem.category == 7) && (selectedItem.isBound() || selectedItem.minLevel == 3 || selectedItem.minLevel == 7)) || ((selectedItem.category == 4) && (selectedItem.itemId == 457 || selectedItem.itemId == 323 || selectedItem.itemId == 339))) && btnSelect != null) {
                btnSelect.activate();
              }
            }
          }
          else {
            busy = false;
            selectedIndex = index;
            setItems(getSelectedEffects());
          }
        } else {
          // A tap inside the grid but past the last item clears the selection and its buttons.
          busy = false;
          selectedIndex = -1;
          setItems((ObjectList) null);
        }
      }
      if (buttons != null) {
        for (int i = 0; i < buttons.size(); i++) {
          ((Widget) buttons.get(i)).handleInput();
        }
      }
      super.handleTouch();
   }

   /**
    * In touch layout the grid scrolls so the selected row sits mid-panel: index 14 with 6 columns
    * and cellSize 24 asks for (2 + 1) * 24 - 185 / 2 = -20, and ScrollPhysics handles the bounds.
    */
   public void selectIndex() {
      busy = false;
      selectedIndex = PacketHandler2.clampIndex(selectedIndex, availableItems.size() - 1, false);
      if (MainCanvas.useTouchLayout()) {
         scroll.setPosition((selectedIndex / gridCols + 1) * cellSize - screenHeight / 2);
      }
      if (selectedIndex >= 0) {
        setItems(getSelectedEffects());
      }
   }

   /**
    * Sets selectedItem from the grid, points btnSelect at the add or remove action, and recomputes
    * upgradeProgress. Mode 20 returns no action widgets.
    */
   public ObjectList getSelectedEffects() {
      ObjectList actions = null;
      Equipment item;
      if ((item = (Equipment) availableItems.get(selectedIndex)) != null) {
         if (mode == 20) {
            selectedItem = item;
            return null;
         }
         selectedItem = item;
         btnSelect.label = Strings.okLabel;
         btnSelect.actionArg = 1;
         // An item already in a slot gets the alternative label and actionArg 0 instead of 1.
         if (containsItem(selectedItem.itemId, selectedItem.category)) {
            btnSelect.label = Strings.altOkLabel;
            btnSelect.actionArg = 0;
         }
      }
      if (selectedItem != null) {
         actions = selectedItem.getActions();
      }
      if (mode == 15 || mode == 18) {
         // Targets at enhanceLevel 10, or at 0 in mode 18, show 0%.
         if (items[0] != null && ((items[0].enhanceLevel == 10) || (mode == 18 && items[0].enhanceLevel == 0))) {
            upgradeProgress = 0;
         } else if (mode == 18) {
            upgradeProgress = totalCost - statA;
            if (items[3] != null) {
               upgradeProgress -= 20;
            }
         } else {
            // Mode 15 starts from 80 and loses 15 per level of the item in slot 2 plus 20 when
            // slot 3 is filled, capped at 80. Level 2 with slot 3 filled gives 80 - 50 = 30; level
            // 5 gives 95, capped, so 0.
            int  penalty = 0;
            if (items[2] != null) {
               penalty = items[2].level * 15;
            }
            if (items[3] != null) {
               penalty += 20;
            }
            if (penalty > 80) penalty = 80;
            upgradeProgress = 80 - penalty;
         }
      }
      return actions;
   }

   /**
    * Rebuilds the button row and soft keys from the item's action widgets and then adds the
    * panel's own back, action and cancel widgets by mode.
    */
   public void setItems(ObjectList widgets) {
      centerSoftKey = null;
      firstSoftKey = null;
      buttons.clear();
      if (widgets != null) {
        // In touch mode buttons becomes the given list itself, so the widgets appended below go
        // into that same list object. The first two widgets are bound to soft key slots 1 and 2.
        if (MainCanvas.touchMode) {
          buttons = widgets;
          for (int i = 0; i < buttons.size(); i++) {
            Widget button = (Widget) buttons.get(i);
            if (i == 0) {
              button = PacketHandler2.bindSlot(button, 1);
              rightSoftKey = button;
            }
            if (i == 1) {
              leftSoftKey = PacketHandler2.bindSlot(button, 2);
            }
          }
        }
        else {
          // Without touch, the first two widgets become the first and centre soft keys.
          for (int i = 0; i < widgets.size(); i++) {
            Widget button = (Widget) widgets.get(i);
            if (i == 0) firstSoftKey = button;
            if (i == 1) centerSoftKey = button;
          }
        }
      }
      Widget extra;
      if (MainCanvas.touchMode) {
        if (mode == 20) {
          buttons.add(backBtn);
          centerSoftKey = nextBtn;
          if (MainCanvas.useTouchLayout()) {
            leftSoftKey = backBtn;
            actionSoftKey = nextBtn;
          }
        } else if (mode != 18) {
          if (mode == 22) {
            buttons.add(backBtn);
            altSoftKey = nextBtn;
          }
          else {
            buttons.add(backBtn);
            buttons.add(nextBtn);
            if ((extra = getCancelButton()) != null) buttons.add(extra);
          }
          if (MainCanvas.useTouchLayout()) {
            leftSoftKey = backBtn;
            actionSoftKey = nextBtn;
          }
        } else {
          buttons.add(backBtn);
          altSoftKey = nextBtn;

          if (MainCanvas.useTouchLayout()) {
            leftSoftKey = backBtn;
            actionSoftKey = nextBtn;
          }
        }
      } else {
        // Mode 20 without touch keeps only the action widget as centre key and returns early.
        if (mode == 20) {
          centerSoftKey = nextBtn;
          return;
        }
        altSoftKey = closeBtn;
        centerSoftKey = nextBtn;
      }
   }

   /**
    * Supplies the widget appended to the touch button row in setItems.
    */
   public Widget getCancelButton() {
      return cancelBtn;
   }

   /**
    * Starts at 1, so the target in slot 0 never counts; both id and category must match.
    */
   public boolean containsItem(short itemId, byte category) {
      int i = 1;
      while (i < items.length) {
        if (items[i] != null && items[i].itemId == itemId && items[i].category == category) return true;
        ++i;
      }
      return false;
   }

   /**
    * Reselects first so the buttons reflect the new inventory, then asks again for slots 1 and 2
    * when the player still owns a category 7 item with that id at level above 0.
    */
   public void sendUpgradeRequests() {
      Equipment owned;

      busy = false;
      selectIndex();
      if (items[1] != null && (owned = Equipment.findItem((byte) 7, items[1].itemId, availableItems)) != null && owned.level > 0) {
        ActionSender.getInstance().sendBasic((byte) 5, owned.itemId, (byte) 1);
      }
      if (items[2] != null && (owned = Equipment.findItem((byte) 7, items[2].itemId, availableItems)) != null && owned.level > 0) {
        ActionSender.getInstance().sendBasic((byte) 6, owned.itemId, (byte) 1);
      }
   }

   /**
    * Needs a target in slot 0. Slots 3 onward are cleared and refilled with placeholder items, one
    * per template row whose tier is -1 or equals the target's tier; each row holds id, required
    * level and tier. A placeholder gets state 5 when the player owns that item at the required
    * level, otherwise 6. Matching rows must not outnumber the slots from 3 on: with 6 slots, at
    * most 3.
    */
   public final void fillSlots() {
      Equipment item;

      if (items[0] == null) {
        return;
      }
      ItemTemplate template = itemTemplates[items[0].enhanceLevel];

      int slot = 3;
      while (slot < items.length) {
        items[slot] = null;
        ++slot;
      }
      int nextSlot = 3;

      int row = 0;
      while (row < template.rows.length) {
        item = (EquipItem) Equipment.equipCache.lookup(template.rows[row][0] + "");
        if (items[0].tier == template.rows[row][2] || template.rows[row][2] == -1) {
          int slotState = 5;
          Equipment owned;
          if ((owned = Equipment.findItem((byte) 7, template.rows[row][0], availableItems)) == null || owned.level < template.rows[row][1]) {
            slotState = 6;
          }
          Equipment required = new Equipment(
                  (byte) 7,
                  item.itemId,
                  item.spriteId,
                  template.rows[row][1],
                  (byte) slotState,
                  (byte) 0
          );
          items[nextSlot] = required;
          ++nextSlot;
        }
        ++row;
      }

   }

   /**
    * Two timed phases. In states 1 and 2, every fifth frame flies the next filled slot toward the
    * target, then plays the success or failure burst and enters state 3. State 3 waits endTime
    * frames, then shows the message and sends the mode's follow-up requests.
    */
   public void updateState() {
      if (state != 1 && state != 2) {
        if (state == 3) {
          ++stateTimer;
          if (stateTimer >= endTime) {
            state = 0;
            endTime = 0;
            stateTimer = 0;
            nextIndex = 1;
            // Mode 20 reloads each slot's level from the inventory, except the result slot, (0
            // when the item is gone) and shows all of them again.
            MainCanvas.showMessage(message);
            if (mode == 20) {
              nextIndex = 0;
              int i = 0;
              while (i < items.length - 1) {
                Equipment item = Equipment.findItem(items[i].category, items[i].itemId, availableItems);
                if (item != null) {
                  items[i].level = item.level;
                }
                else {
                  items[i].level = 0;
                }
                items[i].isVisible = true;
                ++i;
              }
              return;
            }
            if (mode == 18) {
              ActionSender.getInstance().sendBasic((byte)4, items[0].itemId, (byte)0, (byte)0);
              int i = 0;
              while (i < items.length) {
                items[i] = null;
                ++i;
              }
              return;
            }
            if (mode == 15) {
              ActionSender.getInstance().sendExtended((byte)4, items[0].itemId, (byte)0, (byte)0);
              int i = 0;
              while (i < items.length) {
                items[i] = null;
                ++i;
              }
              return;
            }
            // Modes other than 12 send a refresh for the target and reissue the slot requests.
            if (mode != 12) {
              ActionSender.getInstance().sendBasic((byte)4, items[0].itemId, (byte)0);
              sendUpgradeRequests();
            }
          }
        }
      } else {
        ++stateTimer;
        spawnParticles();
        // Steps are checked only on multiples of 5. When no filled slot remains past nextIndex,
        // nextIndex does not advance, so the phase waits until stateTimer passes 50, which pushes
        // nextIndex to the end.
        if (stateTimer % 5 == 0) {
          if (nextIndex < items.length) {
            if (stateTimer > 50) {
              nextIndex = items.length;
            }
            int slot;
            if (mode == 20) {
              slot = nextIndex;
              while (slot < items.length - 1) {
                if (items[slot] != null) {
                  // Mode 20 flies slots, not the last, into the result slot and hides them through
                  // isVisible; other modes fly into slot 0 through isHidden.
                  addEffect((short)75, 0, itemPos[slot][0] + cellSize / 2, itemPos[slot][1] + cellSize / 2, itemPos[items.length - 1][0] + cellSize / 2, itemPos[items.length - 1][1] + cellSize / 2);
                  items[slot].isVisible = false;
                  nextIndex = slot + 1;
                  // Gives each flight time to arrive: with the 116 example, 11 + (58 - 15) / 5 =
                  // 19 frames.
                  endTime = stateTimer + 11 + ((screenWidth - padding * 3 - gridWidth) / 2 - 15) / 5;
                  return;
                }
                ++slot;
              }
              return;
            }
            slot = nextIndex;
            while (slot < items.length) {
              if (items[slot] != null) {
                addEffect((short)75, 0, itemPos[slot][0] + cellSize / 2, itemPos[slot][1] + cellSize / 2, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2);
                items[slot].isHidden = true;
                nextIndex = slot + 1;
                endTime = stateTimer + 11 + ((screenWidth - padding * 3 - gridWidth) / 2 - 15) / 5;
                return;
              }
              ++slot;
            }
            return;
          }
          if (stateTimer >= endTime) {
            if (state == 1) {
              int variant = 0;
              // Region code 1 picks different burst variants: 2 instead of 0 for success, 3
              // instead of 1 for failure.
              if (MainCanvas.regionCode == 1) {
                variant = 2;
              }

              if (mode == 20) {
                addEffect((short)79, variant, itemPos[itemPos.length - 1][0] + cellSize / 2, itemPos[itemPos.length - 1][1] + cellSize / 2, itemPos[itemPos.length - 1][0] + cellSize / 2, itemPos[itemPos.length - 1][1] + cellSize / 2);
                addEffect((short)76, 0, itemPos[itemPos.length - 1][0] + cellSize / 2, itemPos[itemPos.length - 1][1] + cellSize / 2, itemPos[itemPos.length - 1][0] + cellSize / 2, itemPos[itemPos.length - 1][1] + cellSize / 2);
              }
              else {
                addEffect((short)79, variant, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2);
                addEffect((short)76, 0, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2);
              }
              addEffect((short)53, 0, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2);
            }
            else if (state == 2) {
              int variant = 1;
              if (MainCanvas.regionCode == 1) {
                variant = 3;
              }
              if (mode == 20) {
                addEffect((short)79, variant, itemPos[itemPos.length - 1][0] + cellSize / 2, itemPos[itemPos.length - 1][1] + cellSize / 2, itemPos[itemPos.length - 1][0] + cellSize / 2, itemPos[itemPos.length - 1][1] + cellSize / 2);
                addEffect((short)77, 0, itemPos[itemPos.length - 1][0] + cellSize / 2, itemPos[itemPos.length - 1][1] + cellSize / 2, itemPos[itemPos.length - 1][0] + cellSize / 2, itemPos[itemPos.length - 1][1] + cellSize / 2);
              }
              else {
                addEffect((short)79, variant, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2);
                addEffect((short)77, 0, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2);
              }
            }
            // Both outcomes hand over to the 20-frame result countdown.
            state = 3;
            stateTimer = 0;
            endTime = 20;
            return;
          }
        }
      }
   }

   /**
    * Mode 20 adds none. Ring modes 15, 18 and 22 pulse effect 154 on slot 0 on frames 0 and 5 of
    * every 15. Other modes chain effects 73 and 74 from each slot to the next, the last wrapping
    * back to slot 1: with 4 positions, 1 to 2, 2 to 3 and 3 to 1.
    */
   public final void spawnParticles() {
      if (mode == 20) return;
      if (mode != 15 && mode != 18 && mode != 22) {
        if (MainCanvas.frameCounter % 15 == 0) {
          int i = 1;
          while (i < itemPos.length) {
            if (i == itemPos.length - 1) {
              addEffect((short)73, i - 1, itemPos[i][0] + cellSize / 2, itemPos[i][1] + cellSize / 2, itemPos[1][0] + cellSize / 2, itemPos[1][1] + cellSize / 2);
            }
            else {
              addEffect((short)73, i - 1, itemPos[i][0] + cellSize / 2, itemPos[i][1] + cellSize / 2, itemPos[i + 1][0] + cellSize / 2, itemPos[i + 1][1] + cellSize / 2);
            }
            ++i;
          }
        }
        if (MainCanvas.frameCounter % 15 == 5) {
          int i = 1;
          while (i < itemPos.length) {
            if (i == itemPos.length - 1) {
              addEffect((short)74, i - 1, itemPos[i][0] + cellSize / 2, itemPos[i][1] + cellSize / 2, itemPos[1][0] + cellSize / 2, itemPos[1][1] + cellSize / 2);
            }
            else {
              addEffect((short)74, i - 1, itemPos[i][0] + cellSize / 2, itemPos[i][1] + cellSize / 2, itemPos[i + 1][0] + cellSize / 2, itemPos[i + 1][1] + cellSize / 2);
            }
            ++i;
          }
        }
      } else if (MainCanvas.frameCounter % 15 == 0 || MainCanvas.frameCounter % 15 == 5) {
        addEffect((short)154, 0, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2);
      }
   }

   /**
    * variant is cast to a byte, so only its low 8 bits reach the effect.
    */
   public final void addEffect(short effectId, int variant, int fromX, int fromY, int toX, int toY) {
      BattleEffect effect = new BattleEffect(effectId, (byte)variant, fromX, fromY, toX, toY, (byte)0, null);
      effects.add(effect);
   }

   /**
    * A second state machine for a two-slot flow. States 1 and 3 first flash slot 0 and fly slot 1
    * into it, then show the outcome and move to state 2. States 2 and 4 wait 20 frames, show the
    * message, and either clear the slots or repeat the request by mode.
    */
   public final void updateFinish() {
     if (state != 1 && state != 3) {
       if (state == 2 || state == 4) {
         ++stateTimer;
         if (stateTimer >= 20) {
           int endedState = state;
           state = 0;
           stateTimer = 0;
           endTime = 0;
           MainCanvas.showMessage(message);
           if (mode == 8 || mode == 13) {
             items[0] = null;
             items[1] = null;
             return;
           }
           if (mode == 9) {
             sendUpgradeRequests();
             if (items[0] != null) {
               ActionSender.getInstance().sendBasic((byte)9, items[0].itemId, items[0].category, (short)1);
             }
             items[0] = null;
             items[1] = null;
             return;
           }
           if (items[0] != null) {
             Equipment owned = Equipment.findItem(items[0].category, items[0].itemId, availableItems);
             if (mode == 10 || mode == 11) {
               // Modes 10 and 11 repeat only when the ending was state 4.
               if (owned != null && endedState == 4) {
                 ActionSender.getInstance().sendBasic(mode, (byte)1, items[0].itemId, items[0].category, (short)1);
                 return;
               }
               items[0] = null;
               return;
             }
             // Other modes repeat while the owned item's hasExtraLine is larger than its number of
             // effect icons.
             if (owned != null && owned.effectIcons != null && owned.hasExtraLine > owned.effectIcons.length) {
               ActionSender.getInstance().sendBasic(mode, (byte)1, items[0].itemId, items[0].category, (short)1);
               return;
             }
             items[0] = null;
           }
         }
       }
     } else {
       ++stateTimer;
       // endTime 0 marks the first frame of the phase, when the flash and the flight from slot 1
       // start and slot 1 is emptied.
       if (endTime == 0) {
         int centerX = itemPos[0][0] + cellSize / 2;
         int centerY = itemPos[0][1] + cellSize / 2;
         int variant = 0;
         int effectId = 30;
         int duration = 1000;
         BattleEffect flash = new BattleEffect((short) effectId, (byte) variant, centerX, centerY, duration, (byte) 0, null);
         effects.add(flash);
         addEffect((short) 75, 0, itemPos[1][0] + cellSize / 2, itemPos[1][1] + cellSize / 2, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2);
         items[1] = null;
         // With the 116 example the flight time is ((116 / 6) << 2) / 5 = 76 / 5 = 15, so the
         // phase ends 26 frames later.
         endTime = stateTimer + 11 + ((screenWidth - padding * 3 - gridWidth) / 6 << 2) / 5;
         return;
       }
       if (stateTimer >= endTime) {
         // Modes 8, 9 and 13 choose success or failure effects by state; state 3 returns before
         // effect 53, while state 1 and other modes add it.
         if (mode == 8 || mode == 9 || mode == 13) {
           if (state != 1) {
             if (state == 3) {
               int variant = 1;
               if (MainCanvas.regionCode == 1) {
                 variant = 3;
               }
               addEffect((short)79, variant, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2);
               addEffect((short)77, 0, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2);
             }
             state = 2;
             stateTimer = 0;
             endTime = 0;
             return;
           }
           int variant = 0;
           if (MainCanvas.regionCode == 1) {
             variant = 2;
           }
           addEffect((short)79, variant, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2);
           addEffect((short)76, 0, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2);
         }
         addEffect((short)53, 0, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2, itemPos[0][0] + cellSize / 2, itemPos[0][1] + cellSize / 2);
         state = 2;
         stateTimer = 0;
         endTime = 0;
         return;
       }
     }
   }

   public final void handleTouchBase() {
      super.handleTouch();
   }

   /**
    * The parameters shadow the statics, so the class name is needed on the left.
    */
   public static void setStats(int arg, int value0, int value1, int value2) {
      UpgradeScreen.arg = arg;
      UpgradeScreen.value0 = value0;
      UpgradeScreen.value1 = value1;
      UpgradeScreen.value2 = value2;
   }

   /**
    * The given array becomes the shared slot array itself, and the next animation starts from slot
    * 0.
    */
   public final void setItemArray(Equipment[] slotItems) {
      items = slotItems;
      nextIndex = 0;
   }

   static {
      // Runs once at class load, before any instance exists, so the statics hold their start
      // values.
      Static.regClass(81);
      initStatics();
   }

   /**
    * Sets different values than initStatics: currentMode 0 rather than -1, bonusDivisor 0 rather
    * than 1, and it also clears instance.
    */
   public static void clears() {
      items = null;
      itemTemplates = null;
      costTable = null;
      unusedTable = null;
      currentMode = 0;
      instance = null;
      bonusDivisor = 0;
      upgradeProgress = 0;
      arg = 0;
      value0 = 0;
      value1 = 0;
      value2 = 0;
   }

   public static void initStatics() {
      items = null;
      itemTemplates = null;
      costTable = null;
      unusedTable = null;
      currentMode = -1;
      // Starts at 1 so the bonus division in renderCostText has a nonzero divisor.
      bonusDivisor = 1;
      upgradeProgress = 0;
      arg = 0;
      value0 = 0;
      value1 = 0;
      value2 = 0;
   }

}
