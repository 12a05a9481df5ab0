/*
 * Holds one piece of equipment: it fills in its stats, builds its tooltip lines, chooses the
 * action buttons for each inventory view, and draws its icon with a countdown or time label.
 * setAttributes feeds the fields that buildTooltip later reads, so it must run before the tooltip
 * is built. The static kichAnList is created by cinitclone, pruned by removeNamedItems and dropped
 * by clears. setRank passes each rank value to JourneyMapScreen.setTimer, and drawDurability draws
 * that timer while rank is positive.
 */
package game6;

public final class Equipment extends Item {
   public static ObjectList kichAnList;
   private ItemSpec[] lineCache = null;

   static {
      Static.regClass(55);
      cinitclone();
   }

   public static void cinitclone() {
      kichAnList = new ObjectList("Item.vecItemKichAnCheckInfo");
   }

   /**
    * Passes category 3 to Item whatever cat holds, and sorts with key 3.
    */
   public Equipment(byte cat, short id, short iconId, String baseName, byte level) {
      super((byte)3, id, iconId, baseName, level);
      this.sortKey = 3;
   }

   /**
    * A positive daysLeft is scaled by 60 through setRank, so 5 becomes a rank of 300 and also goes
    * to the shared timer. Zero or negative values are stored as they are, and drawDurability then
    * reads attackBonus as minutes.
    */
   public Equipment(byte cat, short id, short iconId, String baseName, short daysLeft, short setId, short type) {
      super(cat, id, iconId, baseName, (byte)0);
      this.rank = daysLeft;
      if(this.rank > 0) {
         this.setRank(this.rank * 60);
      }

      this.attackBonus = setId;
      this.power = type;
   }

   public final void setAttributes(short def, byte boundFlag, byte typeFlag, int rank, byte equipType, byte enhanceTier, byte enhanceLevel, short[] additionalPrices, short minLevel, byte forge, byte isCatalogue) {
      this.defense = def;
      this.boundFlag = boundFlag;
      this.vocation = typeFlag;
      this.rank = rank;
      this.setId = equipType;
      this.enhanceLevel = enhanceTier;
      // The display name gets a "+N" suffix only for a positive level, so enhanceTier 7 gives
      // "baseName +7".
      if(this.enhanceLevel > 0) {
         this.displayName = new StringBuffer(String.valueOf(this.baseName)).append(" +").append(this.enhanceLevel).toString();
      } else {
         this.displayName = this.baseName;
      }

      this.tier = enhanceLevel;
      this.gemIds = additionalPrices;
      this.price = minLevel;
      this.hasSocket = forge;
      this.subType = isCatalogue;
      // For icon 242 with typeFlag 0, vocation comes from the tens digit of the level, so 23 gives
      // 2. specialType 1 then hides the requirement line and the enhancement section in
      // buildTooltip.
      if(this.iconId == 242 && typeFlag == 0) {
         this.vocation = (byte)(this.enhanceLevel / 10);
         this.specialType = 1;
      }

   }

   /**
    * Rebuilds effectList from scratch on each call: wrapped name lines, the stats header,
    * requirement, price, an optional status notice, the enhancement block, then the option lines
    * in stats. The first baseCount of those are base options.
    */
   public final void buildTooltip(ItemSpec[] stats, int baseCount) {
      // Used as the colour of every enhancement bonus line.
      byte level = 7;
      int itemName = 0;
      this.effectList.clear();
      if(this.subType >= 0) {
         String name = getCachedName(this);
         String[] lines = Fonts.textFont.wrapText(name, this.panelWidth);

         for(int line = 0; line < lines.length; ++line) {
            this.addPlainEntry(lines[line], (byte)2);
         }
      }

      this.addEntryRaw(Strings.statsHeader, (byte)5, TextValue.MARK_SECOND);
      if(this.setId != 10 && this.specialType != 1) {
         String requirement = new StringBuffer(String.valueOf(Strings.requirementLabel)).append(": ").append(this.defense).toString();
         // Colour 4 when the player's level meets the requirement held in defense, otherwise 3.
         byte color = this.defense <= GameScreen.session.characterLevel?(byte)4:(byte)3;
         this.addEntryRaw(requirement, color, TextValue.MARK_FIRST);
      }

      StringBuffer priceText = new StringBuffer(String.valueOf(Strings.priceLabel));
      priceText.append(this.price);
      this.addPlainEntry(priceText.toString(), (byte)0);
      if(this.status == 2) {
         this.addPlainEntry(Strings.statusNotice, (byte)3);
      }

      // Levels 11 to 15 list one to five bonus lines; the header mark is 90 plus the level, so 13
      // gives 103.
      if(this.enhanceLevel >= 11 && this.enhanceLevel <= 15 && this.specialType != 1) {
         this.addEntryRaw(Strings.enhanceHeader, (byte)5, TextValue.MARK_SECOND);
         int bonusCount = this.enhanceLevel - 10;
         this.addEntryRaw(new StringBuffer(String.valueOf(Strings.enhanceLevelLabel)).append(this.enhanceLevel).toString(), (byte)7, (byte)(90 + this.enhanceLevel));

         for(int bonus = 0; bonus < bonusCount; ++bonus) {
            byte mark;
            if((mark = (byte)(bonus + 101)) > 105) {
               mark = 105;
            }

            this.addEntryRaw(Strings.enhanceBonusLines[bonus], level, mark);
            // Only reached at level 15, where a sixth line (index 5) is added with the same mark
            // 105. enhanceBonusLines therefore needs at least six entries.
            if(bonus == 4) {
               ++bonus;
               this.addEntryRaw(Strings.enhanceBonusLines[bonus], level, mark);
            }
         }
      }

      this.addEntryRaw(Strings.optionsHeader, (byte)5, TextValue.MARK_THIRD);

      for(itemName = 0; itemName < stats.length; ++itemName) {
         this.addEntry(stats[itemName].text, stats[itemName].color, stats[itemName].mark);
         // Puts the extra-options header after the baseCount-th entry, and only when more entries
         // follow. With five stats and baseCount 3 it comes after the third. A baseCount of 0 or
         // one that is too large adds no header.
         if(itemName == baseCount - 1 && baseCount < stats.length) {
            this.addEntryRaw(Strings.extraOptionsHeader, (byte)5, TextValue.MARK_SECOND);
         }
      }

      // Drops the cached lines so they are rebuilt from the new effect list.
      this.lineCache = null;
   }

   /**
    * Sources 0, 1, 2 and 5 each get their own buttons; any other source gets an empty list.
    */
   public final ObjectList getOptions(byte inventorySource) {
      ObjectList buttons = new ObjectList();
      if(inventorySource == 0) {
         buttons.add(MainCanvas.itemMenu.useButton);
         buttons.add(MainCanvas.itemMenu.dropButton);
      } else if(inventorySource == 1) {
         buttons.add(MainCanvas.itemMenu.unequipButton);
         buttons.add(MainCanvas.itemMenu.removeButton);
      } else if(inventorySource == 2) {
         buttons.add(MainCanvas.itemMenu.takeButton);
      } else if(inventorySource == 5) {
         buttons.add(MainCanvas.shopMenu.actionButton);
      }

      return buttons;
   }

   public final ObjectList getSellList(byte source) {
      ObjectList list;
      (list = new ObjectList()).add(ActionPanel.menuSell);
      return list;
   }

   public final ObjectList getSubList() {
      ObjectList list;
      (list = new ObjectList()).add(ItemActionMenu.useButton);
      list.add(ItemActionMenu.infoButton);
      return list;
   }

   public final ObjectList getExtraList() {
      ObjectList list = new ObjectList();
      // Empty list when no upgrade panel is open, so callers get a list even with no action.
      if(UpgradePanel.instance != null) {
         list.add(UpgradePanel.instance.actionButton);
      }

      return list;
   }

   public final ObjectList getSkillList() {
      ObjectList list = new ObjectList();
      if(ItemActionPanel.instance != null) {
         list.add(ItemActionPanel.instance.actionButton);
      }

      return list;
   }

   public final SpriteFrame getIcon() {
      SpriteFrame frame;
      return frame = Resources.getSprite(this.iconId, Resources.iconGroup, (short)3000);
   }

   public final void drawItem(Graphics2 g, int x, int y, int size) {
      super.drawItem(g, x, y, size);
   }

   /**
    * Falls back to the animated loading sprite until the 23000-group image is available. The
    * overlay and the labels are placed half of drawable above y.
    */
   public final void drawDurability(Graphics2 g, int x, int y, int drawable) {
      SpriteFrame frame = Resources.getSprite(this.iconId, Resources.imageGroup, (short)23000);
      if(frame != null && frame.image != null) {
         g.drawImage(frame.image, x, y, 3);
      } else {
         PacketHandler2.loadingSprite.drawFrame(MainCanvas.frameCounter % PacketHandler2.loadingSprite.frameCount, x, y, 0, 3, g);
      }

      if(!MainCanvas.lowGraphicsMode) {
         g.drawImage(PacketHandler2.overlayImages[3], x, y - drawable / 2, 3);
      }

      if(this.rank > 0) {
         if(!MainCanvas.lowGraphicsMode) {
            // Steps through four 11-pixel rows of the overlay strip, one row every 12 frames.
            g.drawRegion(PacketHandler2.overlayImages[2], 0, MainCanvas.frameCounter / 12 % 4 * 11, 11, 11, 0, x - 22, y - drawable / 2, 3);
         }

         JourneyMapScreen.drawTimer(g, Fonts.timerFont, x - 6, y - drawable / 2 - 5, 0);
      } else if(this.rank == 0) {
         Fonts.labelFont.drawString(g, Strings.noTimeLabel, x, y - drawable / 2 - 5, 2);
      } else {
         // A negative rank shows attackBonus as hours and minutes, so 150 is drawn as 2h30'.
         String timeText = new StringBuffer(String.valueOf(this.attackBonus / 60)).append("h").toString();
         if(this.attackBonus % 60 != 0) {
            timeText = new StringBuffer(String.valueOf(timeText)).append(this.attackBonus % 60).append("\'").toString();
         }

         Fonts.smallFont.drawString(g, timeText, x, y - drawable / 2 - 5, 2);
      }

   }

   public final void setRank(int value) {
      this.rank = value;
      JourneyMapScreen.setTimer(value);
   }

   public static void removeNamedItems() {
      int i = 0;

      // i is stepped back after each removal because the following entries shift down by one.
      // Items with an empty cached name are kept.
      while(i < kichAnList.size()) {
         Equipment equipment;
         String name;
         if((name = getCachedName(equipment = (Equipment)kichAnList.get(i))).length() > 0) {
            kichAnList.remove(equipment);
            --i;
         }

         ++i;
      }

   }

   /**
    * After this, cinitclone must run again before removeNamedItems, which would otherwise fail on
    * a null list.
    */
   public static void clears() {
      kichAnList = null;
   }
}
