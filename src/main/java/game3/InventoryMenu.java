/*
 * Shows the player's skill list as a scrollable panel split into three groups, and turns a chosen
 * entry into a network item request or a Command. open() counts the list into static counters that
 * paint, onUpdate and onClose all use to place two header rows, so open must run before those read
 * them. Keys (onUpdate) and taps (onClose) both select through selectCurrent, which sets
 * mSkillInfo and hands its buttons to setItems3. onAction then runs a dialog chain: action 0
 * checks capacity and asks for a count, 1 sends the request, 3 lists options and 4 sends the
 * Command.
 */
package game3;

public final class InventoryMenu extends BattlePanel{
   /**
    * Number of entries of types 1, 2 and 4; the first header row is drawn after this many rows.
    */
   private static int statMoveCount;
   /**
    * Type 3 entries with amount >= 0 and rank2 == 0, shown in the first header as this value over
    * Player.buyMode.
    */
   public static int statMoveNum;
   /**
    * Entries of types 1 to 4 together; the second header row follows this many rows, and later
    * entries come after it.
    */
   private static int actionMoveNum;
   /**
    * Selected entry, or null when nothing is selected or the selected slot is empty (amount -1).
    */
   private SkillInfo mSkillInfo;
   /**
    * Buttons that paint renders and onClose updates; filled only under pointer events, otherwise
    * left empty.
    */
   private ElementList mMenu2;
   public static MenuItem commandBar;
   /**
    * Count prompt whose text field action 1 reads when its second argument is 0.
    */
   private MessageDialog dialog2;
   /**
    * Vertical drag scroll over the rows; its position is in pixels and is subtracted when drawing
    * and hit-testing.
    */
   private DragScroller listScroll;
   /**
    * Horizontal marquee for the selected entry's label when it is wider than the text column.
    */
   private ScrollAnimator infoScroll;
   private ScrollBar scrollBar;

   static{
      Static.regClass(10);
      InventoryMenu.cinitclone();
   }

   public static void cinitclone(){
      InventoryMenu.statMoveCount = 0;
   }

   /**
    * Item codes given to MenuItem line up with the cases of onAction: the close item carries 0 and
    * commandBar carries 3.
    */
   public InventoryMenu(final String s){
      this.mSkillInfo = null;
      this.mMenu2 = new ElementList();
      this.infoScroll = new ScrollAnimator(0);
      this.scrollBar = new ScrollBar();
      this.name = s;
      new MenuItem(Texts.closeLabel, 0, this);
      InventoryMenu.commandBar = new MenuItem(Texts.backLabel, 3, this);
      this.listScroll = new DragScroller();
      this.kind = 3;
      this.spacingX = 32;
      if(BattlePanel.large){
         this.spacingX = 36;
      }
      // Marquee width is the row width minus the icon column, both paddings and 3 pixels, e.g. 240
      // - (32 + 8 + 3) = 197 with padding 4.
      this.infoScroll = new ScrollAnimator(this.innerWidth - (this.spacingX + (this.padding << 1) + 3));
   }

   public final void open(){
      this.mSkillInfo = null;
      // Scroll range covers every row plus title and the two headers, e.g. 10 entries, spacingX
      // 32, innerHeight 200, padding 4: 11*32 - 200 + 12 + 64 = 228.
      this.listScroll = new DragScroller(this.portraitX, this.portraitY, this.innerWidth, this.innerHeight, 0, 0, (Player.skillList.size() + 1) * this.spacingX - this.innerHeight + this.padding * 3 + (this.spacingX << 1), true);
      this.scrollBar.setBounds(this.portraitX + this.innerWidth + this.padding, this.portraitY + this.padding / 2, this.innerHeight - (this.padding << 1), -7967666);
      InventoryMenu.statMoveCount = 0;
      InventoryMenu.actionMoveNum = 0;
      InventoryMenu.statMoveNum = 0;
      // Types 1, 2 and 4 count toward both group totals, type 3 only toward actionMoveNum, and any
      // other type is skipped by continue.
      for(int i = 0; i < Player.skillList.size(); ++i){
         final SkillInfo skillInfo;
         if((skillInfo = (SkillInfo)Player.skillList.get(i)).type != 1 && skillInfo.type != 4 && skillInfo.type != 2){
            if(skillInfo.type != 3){
               continue;
            }
            if(skillInfo.amount >= 0 && skillInfo.rank2 == 0){
               InventoryMenu.statMoveNum++;
            }
         }
         else{
            InventoryMenu.statMoveCount++;
         }
         InventoryMenu.actionMoveNum++;
      }
      this.ready = false;
      // Pointer input starts on row 0 with its buttons set; key input starts with no row and no
      // buttons.
      if(GameScreen.usesPointerInput()){
         this.state = 0;
         this.selectCurrent();
         return;
      }
      this.state = -1;
      this.setItems3(null);
   }

   /**
    * n is the action code; n2 is the argument carried by the menu item, such as the count-dialog
    * flag in case 1 or the option index in case 4.
    */
   public final void onAction(final int n, final int n2){
      switch(n){
      case 1:
         if(this.mSkillInfo != null){
            if(n2 == 0){
               int int1 = 0;
               try{
                  // A negative count becomes 1 and unparsable text becomes 1, while 0 is sent as
                  // typed.
                  int1 = Integer.parseInt(this.dialog2.textField.getText());
                  if(int1 < 0){
                     int1 = 1;
                  }
               }
               catch(final Exception ex){
                  int1 = 1;
               }
               // The cast to short wraps counts above 32767, e.g. 70000 is sent as 4464.
               Network2.getInstance().sendItemRequest(this.mSkillInfo.itemId, (short)int1);
               GameScreen.closeAllScreens();
               return;
            }
            Network2.getInstance().sendItemRequest(this.mSkillInfo.itemId, (short)1);
            GameScreen.closeAllScreens();
            return;
         }
         break;
      case 0:
         if(this.mSkillInfo != null){
            // When the slot type value for this item is at or above SkillInfo.defaultScale, a full
            // message is shown and the panel buttons are rebuilt instead of proceeding.
            if(Player.slotTypes[this.mSkillInfo.itemId] >= SkillInfo.defaultScale){
               GameScreen.showMessage(Texts.fullMessage);
               this.mMenu2 = this.mSkillInfo.updatePanelSize();
               return;
            }
            // More than one reserved unit asks for a count; exactly one goes straight to the
            // confirmation of case 2; zero does nothing.
            if(Player.reserved > 1){
               this.dialog2 = GameScreen.createMessageBox(Texts.countPrompt, new MenuItem(Texts.confirmLabel, 1, 0, this), true, Texts.closeLabel);
               GameScreen.secondaryOverlay = this.dialog2;
               return;
            }
            if(Player.reserved == 1){
               this.onAction(2, 0);
               return;
            }
         }
         break;
      case 2:
         GameScreen.showMessageWithButton(Texts.confirmMessage, new MenuItem(Texts.closeLabel, 1, 1, this), true);
         return;
      case 3:
         if(this.mSkillInfo != null && this.mSkillInfo.amount > 0){
            // Mode 4 blocks type 1 entries and every other mode blocks type 4 entries.
            if(this.mSkillInfo != null && ((Config2.gameMode == 4 && this.mSkillInfo.type == 1) || (Config2.gameMode != 4 && this.mSkillInfo.type == 4))){
               GameScreen.showMessage(Texts.cannotUseMessage);
               return;
            }
            final ElementList list = new ElementList();
            // Index 2 is never offered and index 5 only with pointer events, so touch gets
            // 0,1,3,4,5 and keys get 0,1,3,4; numbered labels show i+1 for touch and 2i+1
            // (1,3,7,9) for keys.
            for(int i = 0; i < 6; ++i){
               if(i != 2 && (GameScreen.hasPointerEvents || i != 5)){
                  MenuItem menuItem;
                  if(GameScreen.hasPointerEvents){
                     menuItem = new MenuItem(String.valueOf(Texts.sellPrefix) + " " + (i + 1), 4, i, this);
                  }
                  else if(ClientConfig.useTierNames){
                     menuItem = new MenuItem(String.valueOf(Texts.sellPrefix) + " " + Texts.tierNames[i], 4, i, this);
                  }
                  else{
                     menuItem = new MenuItem(String.valueOf(Texts.sellPrefix) + " " + ((i << 1) + 1), 4, i, this);
                  }
                  list.add(menuItem);
               }
            }
            GameScreen.secondaryPopup.showItems(list, 2, Texts.backLabel);
            return;
         }
         break;
      case 4:
         if(this.mSkillInfo != null){
            final Command command;
            (command = new Command(this.mSkillInfo.commandId, (short)(-1))).targetId = this.mSkillInfo.itemId;
            command.flagValue = this.mSkillInfo.slotIndex;
            command.usesFlag = (this.mSkillInfo.type == 2);
            Player.sendCommand(n2, command, null);
            // Sets the key repeat delay to 100 after a command is sent.
            Controller.repeatDelay = 100;
            break;
         }
         break;
      }
   }

   /**
    * Draws the title, then each row followed by any header row that comes after it, so y (n3)
    * advances one spacingX per row and per header.
    */
   public final void paint(final Painter painter){
      GameScreen.setupClip(painter);
      PacketHandlerBase.drawPanel(painter, this.portraitX, this.portraitY, this.innerWidth, this.innerHeight - this.padding, (byte)0, 4);
      this.drawFrame(painter);
      final int n = this.padding;
      int n2 = 0;
      PacketHandlerBase.drawLabel(painter, Texts.titleLabel, n, n2 + this.spacingX / 2 - 2, 0);
      int n3 = n2 + this.spacingX;
      // Only rows from two above the scroll position to one past a screenful are drawn, e.g.
      // position 320, spacingX 32, innerHeight 200 gives rows 8 to 15.
      final int n5 = this.listScroll.position / this.spacingX - 2;
      final int n6 = this.innerHeight / this.spacingX + 1 + n5;
      if(this.state >= 0 && this.state < Player.skillList.size() && BaseScreen.isMode((byte)1)){
         final Painter clip2 = painter;
         final BattlePanel battlePanel = this;
         // outline the selected row, shifted down past the group headers above it
         int n4 = battlePanel.spacingX;
         if(battlePanel.state >= InventoryMenu.statMoveCount){
            n4 += battlePanel.spacingX;
         }
         if(battlePanel.state >= InventoryMenu.actionMoveNum){
            n4 += battlePanel.spacingX;
         }
         clip2.setColor(-330796);
         // Four 1-pixel lines form the outline; e.g. state 5 past one header with spacingX 32
         // gives top y = 64 + 160 = 224.
         clip2.fillRect(battlePanel.padding / 2, n4 + battlePanel.state * battlePanel.spacingX, 1, battlePanel.spacingX);
         clip2.fillRect(battlePanel.innerWidth - battlePanel.padding / 2 - 1, n4 + battlePanel.state * battlePanel.spacingX, 1, battlePanel.spacingX);
         clip2.fillRect(battlePanel.padding / 2 + 1, n4 + battlePanel.state * battlePanel.spacingX - 1, battlePanel.innerWidth - battlePanel.padding - 1, 1);
         clip2.fillRect(battlePanel.padding / 2 + 1, n4 + battlePanel.state * battlePanel.spacingX + battlePanel.spacingX, battlePanel.innerWidth - battlePanel.padding - 1, 1);
      }
      for(int i = 0; i < Player.skillList.size(); ++i){
         // only rows near the visible area are drawn
         if(i >= n5 && i <= n6){
            final SkillInfo skillInfo;
            String s = (skillInfo = (SkillInfo)Player.skillList.get(i)).label;
            // Empty slots draw a placeholder icon and text in place of the entry's icon and label.
            if(skillInfo.amount == -1){
               PacketHandlerBase.slotIcon.draw(3, 0 + (this.spacingX / 2 + n), n3 + this.spacingX / 2, 0, 3, painter);
               s = Texts.emptyLabel;
            }
            else{
               skillInfo.draw(painter, n + this.spacingX / 2, n3 + this.spacingX / 2);
            }
            if(skillInfo.amount == SkillInfo.defaultScale){
               s = String.valueOf(skillInfo.label) + Texts.suffixLabel;
            }
            if(skillInfo.amount < 0){
               FontSet.smallFont.drawText(painter, s, n + this.spacingX + this.padding, n3 + this.padding / 2 + 1, 0);
            }
            else if(this.state == i && BaseScreen.isMode((byte)1) && this.infoScroll.scrolling){
               painter.setClip(n + this.spacingX + this.padding, n3, this.infoScroll.viewHeight - 1, this.spacingX);
               FontSet.normalFont.drawText(painter, s, n + this.spacingX + this.padding - this.infoScroll.offset, n3 + this.padding / 2 + 1, 0);
               this.drawFrame(painter);
            }
            else{
               FontSet.normalFont.drawText(painter, s, n + this.spacingX + this.padding, n3 + this.padding / 2 + 1, 0);
            }
            if(skillInfo.amount == -1){
               FontSet.titleFont.drawText(painter, Texts.emptyHint, n + this.spacingX + this.padding, n3 + this.padding / 2 + GameScreen.lineHeight + 1, 0);
            }
            else{
               // Second line priority: rank2 == 1 status text, then level with type name for types
               // 2 and 3, then max-level text, then level with quality text on small screens or a
               // quality meter out of 100.
               if(skillInfo.rank2 == 1){
                  if(skillInfo.type == 1){
                     s = Texts.statusA;
                  }
                  else if(skillInfo.type == 3){
                     s = Texts.statusB;
                  }
                  else{
                     s = Texts.statusC;
                  }
                  FontSet.noteFont.drawText(painter, s, n + this.spacingX + this.padding, n3 + this.padding / 2 + GameScreen.lineHeight + 1, 0);
               }
               else if(skillInfo.type == 3 || skillInfo.type == 2){
                  FontSet.noteFont.drawText(painter, String.valueOf(Texts.levelLabel) + ": " + skillInfo.amount + " " + skillInfo.typeName(), n + this.spacingX + this.padding, n3 + this.padding / 2 + GameScreen.lineHeight + 1, 0);
               }
               else if(skillInfo.amount >= SkillInfo.defaultScale){
                  FontSet.noteFont.drawText(painter, Texts.maxLevelLabel, n + this.spacingX + this.padding, n3 + this.padding / 2 + GameScreen.lineHeight + 1, 0);
               }
               else if(GameScreen.isSmallScreen){
                  FontSet.noteFont.drawText(painter, String.valueOf(Texts.levelLabel) + ": " + skillInfo.amount + "+" + Equipment.formatValue(skillInfo.quality, (byte)1), n + this.spacingX + this.padding, n3 + this.padding / 2 + GameScreen.lineHeight + 1, 0);
               }
               else{
                  FontSet.noteFont.drawText(painter, String.valueOf(Texts.levelLabel) + ": " + skillInfo.amount, n + this.spacingX + this.padding, n3 + this.padding / 2 + GameScreen.lineHeight + 1, 0);
                  Controller.drawMeter(painter, (byte)3, skillInfo.quality, 100, n + (this.spacingX << 1), n3 + this.padding / 2 + GameScreen.lineHeight + 1, 0, this.padding << 1, this.innerWidth / 2, 1, false, 0, false, 0);
               }
               // Badge height is cooldown/5 plus one, capped at 22 pixels, e.g. cooldown 50 gives
               // 11; it is cut from the bottom of the 22-pixel image so it fills upward.
               if(skillInfo.cooldown > 0){
                  int n9;
                  if((n9 = skillInfo.cooldown / 5) < 20){
                     ++n9;
                  }
                  else if(n9 == 20){
                     n9 += 2;
                  }
                  else{
                     n9 = 22;
                  }
                  painter.drawRegion(PacketHandlerBase.badgeImage, 0, 22 - n9, 22, n9, 0, n + this.spacingX / 2, n3 + this.spacingX / 2 + 11, 33);
               }
            }
         }
         n3 += this.spacingX;
         // Header rows take their own spacingX, which is why the outline, centering and
         // hit-testing all add one row per header passed.
         if(i == InventoryMenu.statMoveCount - 1){
            PacketHandlerBase.drawLabel(painter, String.valueOf(Texts.countLabel) + ": " + InventoryMenu.statMoveNum + "/" + Player.buyMode, n, n3 + this.spacingX / 2 - 6, 0);
            n3 += this.spacingX;
         }
         if(i == InventoryMenu.actionMoveNum - 1){
            PacketHandlerBase.drawLabel(painter, Texts.footerLabel, n, n3 + this.spacingX / 2 - 6, 0);
            n3 += this.spacingX;
         }
      }
      GameScreen.setupClip(painter);
      if(BaseScreen.isMode((byte)1)){
         if(this.listScroll.max > 0){
            this.scrollBar.draw(painter);
         }
         if(this.ready && this.mSkillInfo != null){
            boolean b = false;
            if(this.mSkillInfo.type == 1 || this.mSkillInfo.type == 4){
               b = true;
            }
            // Details for the selected entry are drawn only once ready is set and the list is not
            // moving; types 1 and 4 pass true.
            drawEntry(painter, this.mSkillInfo, null, (byte)0, UIGroup.posX, UIGroup.posY, b, null, 0);
         }
         if(this.mMenu2 != null && GameScreen.isScreenFree()){
            for(int i = 0; i < this.mMenu2.size(); ++i){
               MenuItem menuItem3;
               ((MenuItem)this.mMenu2.get(i)).render(painter, (menuItem3 = (MenuItem)this.mMenu2.get(i)).anchorX, menuItem3.anchorY);
            }
         }
         super.paint(painter);
      }
   }

   /**
    * Limits drawing to the list area and shifts the origin by the scroll position, so rows are
    * drawn in list coordinates.
    */
   private void drawFrame(final Painter painter){
      GameScreen.setupClip(painter);
      painter.setClip(this.portraitX + 2, this.portraitY + 1, this.innerWidth - 4, this.innerHeight - 1 - this.padding - 1);
      painter.translate(this.portraitX, this.portraitY);
      painter.translate(0, -this.listScroll.position);
   }

   /**
    * Advances scroll momentum and keeps the scroll bar in step; any movement or an active drag
    * clears ready so the detail view is not shown over a moving list.
    */
   public final void onLoad(){
      final int position = this.listScroll.position;
      this.listScroll.applyMomentum();
      this.scrollBar.scrollTo(this.listScroll.position, this.listScroll.max);
      if(this.listScroll.position != position || this.listScroll.engaged){
         this.ready = false;
      }
      else if(this.mSkillInfo != null){
         this.tickHide();
      }
      // Advances the label marquee once per call.
      this.infoScroll.step();
   }

   /**
    * Up and down keys move the selection; key groups are released after use so one press moves one
    * row.
    */
   public final void onUpdate(){
      boolean b = false;
      if(GameScreen.isKeyGroupActive(1)){
         --this.state;
         GameScreen.releaseKeyGroup(1);
         b = true;
      }
      else if(GameScreen.isKeyGroupActive(3)){
         ++this.state;
         GameScreen.releaseKeyGroup(3);
         b = true;
      }
      // Key groups 0 and 2 switch the screen to mode 0, which paint treats as not showing the list
      // extras.
      if(GameScreen.isKeyGroupActive(0) || GameScreen.isKeyGroupActive(2)){
         BaseScreen.setMode((byte)0);
         GameScreen.releaseKeyGroup(0);
         GameScreen.releaseKeyGroup(2);
      }
      if(b){
         this.state = PacketHandlerBase.clampIndex(this.state, Player.skillList.size() - 1, false);
         if(this.state >= 0){
            if(GameScreen.usesPointerInput()){
               // Centers the selected row, e.g. state 4, spacingX 32, innerHeight 200, past one
               // header: 6*32 - 100 + 32 = 124.
               int value = (this.state + 2) * this.spacingX - this.innerHeight / 2;
               if(this.state >= InventoryMenu.statMoveCount){
                  value += this.spacingX;
               }
               if(this.state >= InventoryMenu.actionMoveNum){
                  value += this.spacingX;
               }
               this.listScroll.setValue(value);
            }
            this.selectCurrent();
            this.ready = false;
         }
         else{
            // A negative index after clamping leaves nothing selected.
            this.mSkillInfo = null;
         }
      }
      super.onUpdate();
      this.refreshHeader();
   }

   /**
    * Handles a tap once it is released inside the panel, then lets the touch buttons update.
    */
   public final void onClose(){
      this.listScroll.trackX();
      if(GameScreen.pointerReleased && Player.skillList.size() > 0 && GameScreen.isTouchInRect(this.portraitX, this.portraitY, this.innerWidth, this.innerHeight)){
         int n;
         // map the touched row to a list index, skipping the title and group header rows
         if((n = (GameScreen.pointerY - this.portraitY + this.listScroll.position) / this.spacingX) != 0 && n != InventoryMenu.statMoveCount + 1 && n != InventoryMenu.actionMoveNum + 2){
            // With statMoveCount 3 and actionMoveNum 7: rows 1 to 3 become 0 to 2, row 4 is a
            // header, rows 5 to 8 become 3 to 6, row 9 is a header, and row 10 becomes 7.
            if(n > InventoryMenu.actionMoveNum + 2) n -= 3;
 else if(n > InventoryMenu.statMoveCount + 1) n -= 2;
 else n--;
            if(n != this.state && n >= 0 && n < Player.skillList.size()){
               this.state = n;
               this.selectCurrent();
            }
         }
         // Clearing the flag makes each release select at most once.
         GameScreen.pointerReleased = false;
      }
      if(this.mMenu2 != null){
         for(int i = 0; i < this.mMenu2.size(); ++i){
            ((MenuItem)this.mMenu2.get(i)).update();
         }
      }
      super.onClose();
   }

   /**
    * Rebuilds buttons and restarts the marquee only when the selected entry changes, so
    * re-selecting the same row keeps its state.
    */
   private void selectCurrent(){
      if(this.state >= 0 && this.state < Player.skillList.size()){
         SkillInfo skillInfo;
         if((skillInfo = (SkillInfo)Player.skillList.get(this.state)).amount == -1){
            this.mSkillInfo = null;
            return;
         }
         if(this.mSkillInfo == null || this.mSkillInfo != skillInfo){
            if((this.mSkillInfo = skillInfo) != null){
               this.setItems3(this.mSkillInfo.updatePanelSize());
            }
            this.infoScroll.startScroll(skillInfo.label, FontSet.labelFont);
         }
      }
   }

   /**
    * Positions the detail view for the selected entry to the right of the panel, level with its
    * row minus the scroll position.
    */
   public final void onHidden(){
      if(this.mSkillInfo.amount == -1){
         return;
      }
      if(this.mSkillInfo != null){
         this.mSkillInfo.loadInfo(this.mSkillInfo.state);
      }
      this.placeAt(this.mSkillInfo, this.portraitX + BattlePanel.width, this.portraitY + (this.state + 1) * this.spacingX - this.listScroll.position + 1 + (this.padding << 1));
   }

   /**
    * Always drops the soft-key buttons and the old touch list first, so passing null leaves the
    * panel with no actions.
    */
   private void setItems3(final ElementList list){
      this.firstButton = (this.secondButton = null);
      this.mMenu2.clear();
      if(list == null){
         return;
      }
      // Under pointer events the list itself becomes mMenu2, each item is laid out by index, and
      // the first two are also the touch buttons.
      if(GameScreen.hasPointerEvents){
         this.mMenu2 = list;
         for(int i = 0; i < this.mMenu2.size(); ++i){
            final MenuItem layoutItem = PacketHandlerBase.layoutItem((MenuItem)this.mMenu2.get(i), i);
            if(i == 0){
               this.firstTouchButton = layoutItem;
            }
            if(i == 1){
               this.secondTouchButton = layoutItem;
            }
         }
         return;
      }
      // With keys only the first two items are kept, as the two soft-key buttons; any further
      // items are not used.
      for(int j = 0; j < list.size(); ++j){
         final MenuItem firstButton = (MenuItem)list.get(j);
         if(j == 0){
            this.firstButton = firstButton;
         }
         if(j == 1){
            this.secondButton = firstButton;
         }
      }
   }

   /**
    * Resets the shared counters and drops commandBar so that no values carry over to the next
    * panel.
    */
   public static void clears(){
      InventoryMenu.commandBar = null;
      InventoryMenu.statMoveCount = 0;
      InventoryMenu.actionMoveNum = 0;
      InventoryMenu.statMoveNum = 0;
   }
}
