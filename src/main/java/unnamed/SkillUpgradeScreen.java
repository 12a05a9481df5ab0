/*
 * Shows the player's type-1 skills whose level is not negative as a scrolling list on the left,
 * with two item slots and the action buttons on the right. The constructor copies the matching
 * skills out of PlayerUnit.listSkill and derives every position from the panel size. Keys and taps
 * change selectedIndex only while state is 0, and selectItem keeps it in range and loads the name
 * into the scrolling text. The select button sends the chosen skill's id, the upgrade button sends
 * whatever sits in slot 0, and consumeItems copies the player's new upgrade values back onto the
 * listed copy. The list is painted in scrolled coordinates set up by paintSelectionFrame, and the
 * clip is reset before the fixed parts.
 */
package unnamed;

public final class SkillUpgradeScreen extends UpgradeScreen {
   private ObjectList skillList = new ObjectList("ScreenUpgradeSkillDevil.vecSkill");
   private int itemHeight = 34;
   private int listMargin = 5;
   private ScrollBar tooltip = new ScrollBar(0);
   public static SkillUpgradeScreen instance;

   public SkillUpgradeScreen() {
      this.type = 9;
      this.title = Strings.skillUpgradeTitle;
      this.state = 0;
      this.padding = 10;
      this.width = 290;
      this.height = 180;
      // Both values are taken before the screen-size clamps below, so with the defaults they stay
      // at 145 and 150 even if width or height is reduced afterwards.
      this.gridWidth = this.width / 2;
      this.gridHeight = this.height - this.padding * 3;
      this.slotSize = 24;
      if(MainGameCanvas.hasPointer) {
         this.slotSize = 28;
      }

      if(this.width > ScreenSize.width) {
         this.width = ScreenSize.width;
      }

      // The shift doubles baseCursorY, leaving that margin both above and below the panel.
      if(this.height > ScreenSize.height - (MainGameCanvas.baseCursorY << 1)) {
         this.height = ScreenSize.height - (MainGameCanvas.baseCursorY << 1);
      }

      this.left = ScreenSize.centerX - this.width / 2;
      this.top = ScreenSize.centerY - this.height / 2 + 5;
      this.gridLeft = this.left + 5;
      this.gridTop = this.top + 20;
      this.titleX = this.gridLeft + this.gridWidth + 4;
      this.skillList.removeAllElements();

      // keep the player's skills of type 1 with a non-negative level
      for(int i = 0; i < PlayerUnit.listSkill.size(); ++i) {
         SkillItem skill;
         if((skill = (SkillItem)PlayerUnit.listSkill.elementAt(i)).level >= 0 && skill.type == 1) {
            this.skillList.addElement(skill);
         }
      }

      // Total list height minus the visible height plus 10; for example 6 skills give 6*34 - 150 +
      // 10 = 64 pixels of scroll.
      int scrollLimit = this.skillList.size() * this.itemHeight - this.gridHeight + 10;
      this.scrollBar = new SmoothScroller(this.left, this.top + 30, this.width, this.gridHeight, 0, 0, scrollLimit, true);
      this.closeButton = new Widget(Strings.closeLabel, -1, this);
      this.primaryButton = new Widget(Strings.selectLabel, 0, this);
      this.secondaryButton = new Widget(Strings.upgradeLabel, 1, this);
      if(MainGameCanvas.hasPointer) {
         this.secondaryButton.setBounds(this.left + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 2 + this.slotSize / 2, this.top + this.height - Widget.defaultHeight / 2 - 5, null, this.secondaryButton.label);
         this.closeButton.setBounds(this.left + this.width - 15, this.top - 15 + 10 + 8, CombatPanel.mainRenderer, "");
         this.primaryButton = PacketHandlerBase.styleButton(this.primaryButton, 1);
         this.buttons.addElement(this.closeButton);
         this.buttons.addElement(this.secondaryButton);
         this.buttons.addElement(this.primaryButton);
         if(MainGameCanvas.isSoundAllowed()) {
            this.touchCloseButton = this.closeButton;
            this.touchPrimaryButton = this.primaryButton;
            this.touchSecondaryButton = this.secondaryButton;
         }
      } else {
         this.keyCloseButton = this.closeButton;
         this.keyPrimaryButton = this.primaryButton;
         this.keySecondaryButton = this.secondaryButton;
      }

      // With the defaults the right-hand area is 290 - 30 - 145 = 115 wide, so the first slot sits
      // 115/6 = 19 pixels into it.
      int slotX = this.left + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 6;
      int slotY = this.top + this.height / 2 - this.slotSize / 2;
      this.slotPositions = Arrays.newIntMatrix(2, 2);
      this.slotPositions[0][0] = slotX;
      this.slotPositions[0][1] = slotY;
      // Division runs before the shift, so the second slot is 19 << 2 = 76 pixels right of the
      // first with the defaults.
      this.slotPositions[1][0] = slotX + ((this.width - this.padding * 3 - this.gridWidth) / 6 << 2);
      this.slotPositions[1][1] = slotY;
      // Width of the name area beside the icon, 145 - 34 - 10 = 101 with the defaults, which the
      // scrolling name is clipped to.
      this.tooltip = new ScrollBar(this.gridWidth - this.itemHeight - 10);
      this.resetSelectionSlots();
   }

   public final void resetSelectionSlots() {
      // One entry per slot position, two here; every entry starts as null, so the upgrade button
      // does nothing until slot 0 is filled.
      items = new Item[this.slotPositions.length];
   }

   public final void onButtonClick(int id, int extra) {
      switch(id) {
      case 0:
         // selectedIndex is -1 after a tap outside the list rows, so the range check keeps the
         // list access valid.
         if(this.selectedIndex >= 0 && this.selectedIndex < this.skillList.size()) {
            SkillItem skill = (SkillItem)this.skillList.elementAt(this.selectedIndex);
            NetworkSender.getInstance().sendItemAction((byte)9, skill.id, (byte)104, (short)0);
            return;
         }
         break;
      case 1:
         if(items[0] != null) {
            NetworkSender.getInstance().sendItemAction((byte)12, items[0].id, items[0].category, (short)0);
            return;
         }
         break;
      case -1:
         if(this.parentScreen != null) {
            this.parentScreen.openFrom(this.parentScreen.parentScreen);
            return;
         }

         MainGameCanvas.playerData.show();
      }

   }

   public final void paint(Graphics g) {
      if(this.parentScreen != null) {
         this.parentScreen.paint(g);
      }

      MainGameCanvas.resetClip(g);
      this.drawFrame(g);
      this.paintSelectionFrame(g);
      int rowX = this.listMargin;
      int rowY = 0;
      // One extra row is drawn on each side of the visible window so partly shown rows are
      // painted; for example displayed 100 gives rows 1 through 7.
      int firstVisible = this.scrollBar.displayed / this.itemHeight - 1;
      int lastVisible = this.gridHeight / this.itemHeight + 2 + firstVisible;
      if(this.selectedIndex >= 0 && this.selectedIndex < this.skillList.size()) {
         g.setColor(-2047864);
         // Drawn at list coordinates (index times row height), which only land correctly because
         // paintSelectionFrame has already translated to the scrolled list origin.
         g.fillRect(this.listMargin + 2, this.selectedIndex * this.itemHeight + 2, this.gridWidth - 3, this.itemHeight - 4);
         g.fillRect(this.listMargin + this.gridWidth - 1, this.selectedIndex * this.itemHeight + 3, 1, this.itemHeight - 5);
      }

      // rowY advances for every row, drawn or not, so each visible row keeps its place in the full
      // list.
      for(int i = 0; i < this.skillList.size(); ++i) {
         if(i >= firstVisible && i <= lastVisible) {
            SkillItem skill;
            String name = (skill = (SkillItem)this.skillList.elementAt(i)).name;
            skill.drawIcon(g, rowX + this.itemHeight / 2, rowY + this.itemHeight / 2);
            // Only the first row gets a top border; every row draws its own bottom border, so
            // borders between rows are not doubled.
            if(i == 0) {
               g.setColor(-2243683);
               g.fillRect(rowX + 1, rowY - 1, this.gridWidth - 1, 2);
               g.fillRect(rowX + 1 + this.gridWidth - 1, rowY, 1, 2);
            }

            g.setColor(-2243683);
            g.fillRect(rowX + 1, rowY + this.itemHeight - 1, this.gridWidth - 1, 2);
            g.fillRect(rowX + 1 + this.gridWidth - 1, rowY + this.itemHeight, 1, 2);
            // While the selected name is scrolling it is clipped to the tooltip width and shifted
            // left by the tooltip offset, then paintSelectionFrame is called to reapply the list
            // clip for the following rows.
            if(this.selectedIndex == i && this.tooltip.scrolling) {
               g.setClip(rowX + this.itemHeight + this.listMargin, rowY, this.tooltip.viewWidth, this.itemHeight);
               Fonts.title.drawString(g, name, rowX + this.itemHeight + this.listMargin - this.tooltip.offset, rowY + this.listMargin / 2 + 1, 0);
               this.paintSelectionFrame(g);
            } else {
               Fonts.title.drawString(g, name, rowX + this.itemHeight + this.listMargin, rowY + this.listMargin / 2 + 1, 0);
            }

            Fonts.label.drawString(g, new StringBuffer(String.valueOf(Strings.upgradeInfoPrefix)).append(skill.upgradeLevel).append(" + ").append(skill.upgradePercent).append("%").toString(), rowX + this.itemHeight + this.listMargin, rowY + this.listMargin / 2 + MainGameCanvas.lineHeight + 1, 0);
         }

         rowY += this.itemHeight;
      }

      // Drops the list clip before the marker, slots, info and buttons, which are drawn in screen
      // coordinates.
      MainGameCanvas.resetClip(g);
      Cursor.drawMarker(g, -Cursor.originX + 8, -Cursor.originY + 3);
      this.drawEffects(g, -1);
      this.drawSlots(g);
      this.drawInfo(g);
      // Buttons are drawn only while canAcceptInput returns true.
      if(this.buttons != null && MainGameCanvas.canAcceptInput()) {
         for(int i = 0; i < this.buttons.size(); ++i) {
            Widget button;
            (button = (Widget)this.buttons.elementAt(i)).draw(g, button.posX, button.posY);
         }
      }

      this.drawSuper(g);
      Cursor.drawBanner(g, ScreenSize.centerX - Cursor.width / 2, 0 + GameScreen.hudOffset, true, 0);
      this.drawEffects(g, 0);
   }

   public final void drawInfo(Graphics g) {
      // The rate shown is the fixed text 50%, not read from any skill.
      Fonts.body.drawString(g, new StringBuffer(String.valueOf(Strings.ratePrefix)).append("50%").toString(), this.titleX, this.gridTop, 0);
   }

   // Clips to the list area and translates to its scrolled origin.
   private void paintSelectionFrame(Graphics g) {
      MainGameCanvas.resetClip(g);
      g.setClip(this.left + 2, this.top + 20 + 2, this.gridWidth + 4, this.gridHeight - 1 - this.listMargin - 1 + 5);
      g.translate(this.left, this.top + 25);
      g.translate(0, -this.scrollBar.displayed);
   }

   public final void tick() {
      if(this.parentScreen != null) {
         this.parentScreen.tick();
      }

      this.scrollBar.step();

      // Finished effects are removed during the loop, and the index steps back so the element that
      // moves into the freed place is not skipped.
      for(int i = 0; i < this.effects.size(); ++i) {
         BaseEffect effect;
         (effect = (BaseEffect)this.effects.elementAt(i)).update();
         if(effect.finished) {
            this.effects.removeElement(effect);
            --i;
         }
      }

      this.updateResult();
      this.tooltip.update();
   }

   public final void updateUpgrade() {
      this.updateResult();
   }

   public final void handleKeys() {
      // Keys are ignored whenever the screen is not in state 0.
      if(this.state != 0) {
         return;
      } else {
         boolean moved = false;
         if(MainGameCanvas.checkKeyGroup(1)) {
            --this.selectedIndex;
            MainGameCanvas.clearKeyGroup(1);
            moved = true;
         } else if(MainGameCanvas.checkKeyGroup(3)) {
            ++this.selectedIndex;
            MainGameCanvas.clearKeyGroup(3);
            moved = true;
         }

         if(moved) {
            // Scrolls so the selected row sits near the middle; for index 3 the offset is 102 - 75
            // + 17 = 44, and index 0 gives -75.
            int offset = this.selectedIndex * this.itemHeight - this.gridHeight / 2;
            if(this.selectedIndex > 0) {
               offset += this.itemHeight / 2;
            }

            this.scrollBar.setOffset(offset);
            // Up and down move selectedIndex without limits, so selectItem must run afterwards to
            // bring it back into range before it is used.
            this.selectItem();
         }

         this.updateSuper();
         this.handleExtraKeys();
      }
   }

   public final void selectItem() {
      // The range check that follows still guards the list access if the clamped value falls
      // outside the list.
      this.selectedIndex = PacketHandlerBase.clamp(this.selectedIndex, this.skillList.size() - 1, false);
      if(this.selectedIndex >= 0 && this.selectedIndex < this.skillList.size()) {
         SkillItem skill = (SkillItem)this.skillList.elementAt(this.selectedIndex);
         this.tooltip.setText(skill.name, Fonts.body);
      }

   }

   public final void handleTouch() {
      if(this.state != 0) {
         return;
      } else {
         this.scrollBar.updatePointer();
         if(MainGameCanvas.isPointerInRect(this.left, this.gridTop, this.gridWidth, this.gridHeight)) {
            // Converts the pointer to a row by adding the scroll offset; pointerY 50 below gridTop
            // with displayed 20 gives (50 + 20) / 34 = row 2.
            int index = (MainGameCanvas.pointerY - this.gridTop + this.scrollBar.displayed) / this.itemHeight;
            int count = this.skillList.size();
            if(index >= 0 && index < count) {
               // Clears the click flag so the same tap is not handled again by later touch code.
               MainGameCanvas.pointerClicked = false;
               // A second tap on the row that is already selected acts like pressing the select
               // button.
               if(index == this.selectedIndex) {
                  this.primaryButton.activate();
               } else {
                  this.busy = false;
                  this.selectedIndex = index;
                  this.selectItem();
               }
            } else {
               // A tap inside the list area but below the last row clears the selection.
               this.busy = false;
               this.selectedIndex = -1;
            }
         }

         if(this.buttons != null) {
            for(int i = 0; i < this.buttons.size(); ++i) {
               Widget button;
               (button = (Widget)this.buttons.elementAt(i)).updateHover();
            }
         }

         this.updateBase();
      }
   }

   /**
    * Runs only when slot 0 holds an item; it returns without change if the player has no skill
    * with that id.
    */
   public final void consumeItems() {
      if(items[0] == null) {
         return;
      }

      Item playerSkill = null;

      for(int i = 0; i < PlayerUnit.listSkill.size(); ++i) {
         Item skill;
         if((skill = (SkillItem)PlayerUnit.listSkill.elementAt(i)).id == items[0].id) {
            playerSkill = skill;
            break;
         }
      }

      if(playerSkill == null) {
         return;
      }

      // copy the player's current upgrade values onto the listed skill
      for(int i = 0; i < this.skillList.size(); ++i) {
         Item skill;
         if((skill = (SkillItem)this.skillList.elementAt(i)).id == items[0].id) {
            skill.upgradeLevel = playerSkill.upgradeLevel;
            skill.upgradePercent = playerSkill.upgradePercent;
            return;
         }
      }
   }

   public static void cinitclone() {
   }

   public static void clears() {
      instance = null;
   }

   static {
      Static.regClass(19);
      cinitclone();
   }
}
