/*
 * Holds one equippable item's stats and turns them into a wrapped text description, per-context
 * action menus and a drawn icon with a badge. setStats fills defense, cost, enhanceLevel and
 * upgradeLevel, which renderDescription reads, so stats should be set before the description is
 * built. The static checkInfoList is shared by all instances: pruneCheckInfo drops its entries
 * whose description is non-empty, and clears nulls it, so cinitclone must run again before the
 * list is used. drawIcon picks its badge by the sign of rank.
 */
package game3;

public final class Chest extends Equipment {
    private ItemSpec[] descLines = null;

    /**
     * Shared by every Chest. pruneCheckInfo casts each entry to Chest, so only Chest objects may
     * be added to it.
     */
    public static ElementList checkInfoList;

    static {
        // Registration comes first, then the list is built, so checkInfoList exists as soon as the
        // class is loaded.
        Static.regClass(55);
        cinitclone();
    }

    public static void cinitclone() {
        checkInfoList = new ElementList("Item.vecItemKichAnCheckInfo");
    }

    /**
     * The htName argument is ignored here: super always gets 3, and category is then forced to 3.
     */
    public Chest(byte htName, short id, short templateId, String itemName, byte state) {
        super((byte) 3, id, templateId, itemName, state);
        category = 3;
    }

    /**
     * A positive rank is rescaled through setLevel, so rank 2 becomes 120 and levelTracker shows
     * 120. A zero or negative rank is stored unchanged and skips the tracker.
     */
    public Chest(byte htName, short id, short templateId, String itemName, short rank, short minLevel, short power) {
        super(htName, id, templateId, itemName, (byte) 0);
        this.rank = rank;
        if (this.rank > 0) {
            setLevel(this.rank * 60);
        }
        this.minLevel = minLevel;
        this.power = power;
    }

    /**
     * The power argument is stored in defense, which renderDescription prints as the level line.
     * With enhanceLevel 3, displayName becomes the name followed by " +3".
     */
    public final void setStats(short power, byte rarityLevel, byte levelCap, int rank, byte baseId, byte enhanceLevel, byte tag, short[] effectIcons, short cost, byte isLevelPassed, byte isBind) {
        this.defense = power;
        this.rarityLevel = rarityLevel;
        this.levelCap = levelCap;
        this.rank = rank;
        this.baseId = baseId;
        this.enhanceLevel = enhanceLevel;
        if (this.enhanceLevel > 0) {
            this.displayName = new StringBuffer(String.valueOf(this.name)).append(" +").append(this.enhanceLevel).toString();
        } else {
            this.displayName = this.name;
        }
        this.hasTag = tag;
        this.effectIcons = effectIcons;
        this.cost = cost;
        this.isLocked = isLevelPassed;
        this.isEquipped = isBind;
        // icon 242 takes its level cap from the enhance level
        if (this.iconId == 242 && levelCap == 0) {
            // For example, enhanceLevel 25 gives levelCap 2. Setting upgradeLevel to 1 hides both
            // the level line and the enhance block in renderDescription.
            this.levelCap = (byte) (this.enhanceLevel / 10);
            this.upgradeLevel = 1;
        }

    }

    /**
     * Clears effects and then appends lines in a fixed order: wrapped description, info title,
     * level, cost, bind, enhance block, and stat entries with an optional separator.
     */
    public final void renderDescription(ItemSpec[] stats, int breakPoint) {
        effects.clear();
        // The base description is added only when isEquipped is zero or positive. It is wrapped to
        // panelWidth and each wrapped line gets style 2.
        if (this.isEquipped >= 0) {
            String baseDesc = Equipment.getDescription(this);
            String[] sptLines = FontSet.textWrapper.wrap(baseDesc, this.panelWidth);
            for (int descIndex = 0; descIndex < sptLines.length; ++descIndex) {
                addLine(sptLines[descIndex], (byte) 2);
            }
        }
        addLineWithStyle(Texts.infoTitle, (byte) 5, MenuLabel.ANCHOR_CENTER);
        if (this.baseId != 10 && this.upgradeLevel != 1) {
            // Style 3 marks a level above the session player's level; otherwise style 4 is used.
            addLineWithStyle(new StringBuffer(String.valueOf(Texts.levelLabel)).append(": ").append(this.defense).toString(), this.defense > GameScreen2.session.playerLevel ? (byte) 3 : (byte) 4, MenuLabel.ANCHOR_LEFT);
        }
        addLine(new StringBuffer(String.valueOf(Texts.costLabel)).append(this.cost).toString(), (byte) 0);
        if (this.bindState == 2) {
            addLine(Texts.bindLabel, (byte) 3);
        }
        byte col;
        // The block is shown only for enhance levels 11 to 15. The header's third argument is 90
        // plus the level, so level 13 gives 103.
        if (this.enhanceLevel >= 11 && this.enhanceLevel <= 15 && this.upgradeLevel != 1) {
            addLineWithStyle(Texts.enhanceTitle, (byte) 5, MenuLabel.ANCHOR_CENTER);
            addLineWithStyle(new StringBuffer(String.valueOf(Texts.enhancePrefix)).append(this.enhanceLevel).toString(), (byte) 7, (byte) (90 + this.enhanceLevel));
            // The loop runs enhanceLevel - 10 times, so level 13 adds enhanceLines[0..2] with
            // values 101, 102 and 103.
            for (int i = 0; i < this.enhanceLevel - 10; i++) {
                col = (byte) (i + 101);
                if (col > 105) {
                    col = 105;
                }
                addLineWithStyle(Texts.enhanceLines[i], (byte) 7, col);
                // At level 15 the last pass also adds enhanceLines[5], so that level shows six
                // lines and enhanceLines needs at least six entries.
                if (i == 4) {
                    addLineWithStyle(Texts.enhanceLines[i + 1], (byte) 7, col);
                }
            }
        }
        addLineWithStyle(Texts.effectTitle, (byte) 5, MenuLabel.ANCHOR_RIGHT);
        // One entry is added per stat. The separator follows index breakPoint - 1 only if more
        // stats remain: breakPoint 2 with 4 stats splits them two and two, while 0 or breakPoint
        // at or past the length adds none.
        for (int col2 = 0; col2 < stats.length; col2++) {
            addEntry(stats[col2].kind, stats[col2].count, stats[col2].extra);
            if (col2 == breakPoint - 1 && breakPoint < stats.length) {
                addLineWithStyle(Texts.effectsEnd, (byte) 5, MenuLabel.ANCHOR_CENTER);
            }
        }
        this.descLines = null;
    }

    /**
     * Inventory ids 0, 1, 2 and 5 map to their buttons. Any other id returns an empty list.
     */
    public final ElementList getSellList(byte invId) {
        ElementList optionsList = new ElementList();
        if (invId == 0) {
            optionsList.add(GameScreen.inventoryPanel.sellAction);
            optionsList.add(GameScreen.inventoryPanel.dropAction);
        } else if (invId == 1) {
            optionsList.add(GameScreen.inventoryPanel.equipAction);
            optionsList.add(GameScreen.inventoryPanel.unequipAction);
        } else if (invId == 2) {
            optionsList.add(GameScreen.inventoryPanel.useAction);
        } else if (invId == 5) {
            optionsList.add(GameScreen.skillPanel.skillBackButton);
        }

        return optionsList;
    }

    /**
     * The type argument does not affect the result.
     */
    public final ElementList getBuyList(byte type) {
        ElementList optionsList = new ElementList();
        optionsList.add(Structure.cmdInfo);
        return optionsList;
    }

    public final ElementList getTradeList() {
        ElementList optionsList = new ElementList();
        optionsList.add(ItemActionMenu.primaryButton);
        optionsList.add(ItemActionMenu.infoButton);
        return optionsList;
    }

    public final ElementList getBuffList() {
        ElementList optionsList = new ElementList();
        // If there is no current upgrade screen, the list stays empty.
        if (ScreenUpgrade.current != null) {
            optionsList.add(ScreenUpgrade.current.buttonList);
        }
        return optionsList;
    }

    public final ElementList getRecipeList() {
        ElementList optionsList = new ElementList();
        if (ActionSlot.instance != null) {
            optionsList.add(ActionSlot.instance.buttonList);
        }
        return optionsList;
    }

    public final ProgressTracker getSprite() {
        return Config.loadSprite(this.iconId, Config.spriteTable, (short) 3000);
    }

    public final void drawItem(Painter painter, int x, int y, int m) {
        super.drawItem(painter, x, y, m);
    }

    public final void drawIcon(Painter painter, int x, int y, int height) {
        // If the icon or its image is not loaded yet, an animated fallback is drawn, with its
        // frame chosen as frameCounter modulo frameCount.
        ProgressTracker tracker = Config.loadSprite(this.iconId, Config.iconTable, (short) 23000);
        if (tracker != null && tracker.source != null) {
            painter.drawImage(tracker.source, x, y, 3);
        } else {
            Draw.fallbackSprite.drawFrame(GameScreen.frameCounter % Draw.fallbackSprite.frameCount, x, y, 0, 3, painter);
        }
        // Low graphics mode skips this overlay and the animated rank badge.
        if (!GameScreen.lowGraphics) {
            painter.drawImage(Draw.frameSprites[3], x, y - height / 2, 3);
        }
        if (rank > 0) {
            if (!GameScreen.lowGraphics) {
                // Picks an 11x11 cell from a 4-cell strip that advances every 12 ticks:
                // frameCounter 30 gives 30/12 = 2, 2 % 4 = 2, y 22.
                painter.drawRegion(Draw.frameSprites[2], 0, 11 * (GameScreen.frameCounter / 12 % 4) , 11, 11, 0,	x - 22, y - height / 2, 3);
            }
            this.levelTracker.drawLevelText(painter, FontSet.badgeFont, x - 6, y - height / 2 - 5, 0);
            return;
        }
        if (rank == 0){
            FontSet.textFont.drawText(painter, Texts.noDurability, x, y - height / 2 - 5, 2);
            return;
        }
        // remaining time as hours and minutes
        String hsd_temp = "";
        hsd_temp += (this.minLevel/60);
        hsd_temp += "h";
        if (minLevel%60 != 0){
            hsd_temp  += this.minLevel%60;
            hsd_temp += "'";
        }
        FontSet.labelFont.drawText(painter, hsd_temp, x, y - height / 2 - 5, 2);

    }


    /**
     * Overwrites rank itself, so the constructor's rank * 60 replaces the original rank.
     */
    public final void setLevel(int value) {
        rank = value;
        this.levelTracker.setValue(rank);
    }

    public static void pruneCheckInfo() {
        for (int i = 0; i < Chest.checkInfoList.size(); i++) {
            Chest it;
            // Entries are tested in order. Removal is done by object rather than by index.
            String info = Equipment.getDescription(it = (Chest) Chest.checkInfoList.get(i));
            if (info.length() > 0) {
                Chest.checkInfoList.remove(it);
                // Stepping back rechecks index i, because removal shifts the next entry into it.
                i--;
            }
        }
    }

    public static void clears() {
        checkInfoList = null;
    }


}
