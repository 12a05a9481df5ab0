/*
 * Describes an item whose info popup is built line by line and whose icon area shows a value
 * badge, an empty label or a duration. setItemData fills the stored fields and derives the display
 * name and, for icon 242, a special mode. fillInfoLines then reads those fields plus
 * caller-supplied stat rows to rebuild the effect list, so it reflects current values only when it
 * runs after setItemData. drawItemInfo picks its label from the sign of ordinal, which setCount
 * and the second constructor write. A static list is pruned by updateScrollHeight of every entry
 * whose lookupName is no longer empty.
 */
package game2;

public final class Armor extends game2.Item {

    public static ObjectList checkInfoList;
    private ItemRequest[] cachedLines = null;

    static {
        Static.regClass(55);
        cinitclone();
    }

    public Armor(byte id, short itemId, short iconId, String name, byte enhanceLevel) {
        super((byte) 3, itemId, iconId, name, enhanceLevel);
        this.sortPriority = 3;
    }

    /**
     * When count is positive, ordinal is overwritten through setCount with count times 60, e.g.
     * count 2 gives 120, and 120 also goes to JourneyScreen.setValue; zero or negative counts keep
     * the raw value.
     */
    public Armor(byte id, short itemId, short iconId, String name, short count, short range, short minLevel) {
        super(id, itemId, iconId, name, (byte) 0);
        this.ordinal = count;

        if (count > 0) {
            this.setCount(count * 60);
        }

        this.range = range;
        this.minLevel = minLevel;
    }

    public final void setItemData(short maxLevel, byte ownerId, byte classId, int ordinal, byte recipeId, byte enhanceLevel, byte extraLines, short[] sockets, short cost, byte hasDivider, byte flags) {
        this.maxLevel = maxLevel;
        this.ownerId = ownerId;
        this.classId = classId;
        this.ordinal = ordinal;
        this.recipeId = recipeId;
        this.enhanceLevel = enhanceLevel;

        // A positive level is appended after a plus sign, e.g. base name Cape at level 3 becomes
        // Cape +3; zero or a negative level keeps the base name.
        if (this.enhanceLevel > 0) {
            this.displayName = (new StringBuffer(String.valueOf(this.baseName))).append(" +").append(this.enhanceLevel).toString();
        } else {
            this.displayName = this.baseName;
        }

        this.extraLines = extraLines;
        this.sockets = sockets;
        this.cost = cost;
        this.hasDivider = hasDivider;
        this.flags = flags;

        // Icon 242 with no class takes its class from the tens of the enhance level, e.g. level 25
        // gives class 2, and specialMode 1 then hides the level line and the enhance block in
        // fillInfoLines.
        if (this.iconId == 242 && classId == 0) {
            this.classId = (byte) (this.enhanceLevel / 10);
            this.specialMode = 1;
        }
    }

    public final void fillInfoLines(ItemRequest[] row1, int colorId) {
        // The effect list is cleared first, so every call rebuilds the popup from scratch instead
        // of appending to earlier lines.
        this.effects.clear();
        byte color;

        // A negative flags byte skips the name; otherwise the looked-up name is wrapped to the
        // item width and each wrapped piece becomes its own line.
        if (this.flags >= 0) {
            String name = lookupName(this);
            String[] words = Fonts.textWrapper.wrap(name, this.width);

            for (int k = 0; k < words.length; k++) {
                this.addTextLine(words[k], (byte) 2);
            }
        }

        this.addColoredTextLine(Strings.bonusHeader, (byte) 5, MenuEntry.CODE_RIGHT);

        if (this.recipeId != 10 && this.specialMode != 1) {
            // Color 3 marks a required level above the player's current level, color 4 a level the
            // player already meets.
            color = this.maxLevel > GameScreen.playerData.charLevel ? (byte) 3 : 4;
            this.addColoredTextLine((new StringBuffer(String.valueOf(Strings.levelLabel))).append(": ").append(this.maxLevel).toString(), color, MenuEntry.CODE_LEFT);
        }

        this.addTextLine((new StringBuffer(String.valueOf(Strings.costLabel))).append(this.cost).toString(), (byte) 0);

        if (this.rarity == 2) {
            this.addTextLine(Strings.lockedText, (byte) 3);
        }

        // Levels 11 to 15 list one stat name per level above 10, colored 101 upward; level 13
        // shows three names, and level 15 adds statNames[5] after the fifth, giving six lines.
        if (this.enhanceLevel >= 11 && this.enhanceLevel <= 15 && this.specialMode != 1) {
            this.addColoredTextLine(Strings.enhanceHeader, (byte) 5, MenuEntry.CODE_RIGHT);
            this.addColoredTextLine((new StringBuffer(String.valueOf(Strings.enhanceLabel))).append(this.enhanceLevel).toString(), (byte) 7, (byte) (90 + this.enhanceLevel));

            for (int i = 0; i < this.enhanceLevel - 10; i++) {
                color = (byte) (i + 101);

                if (color > 105) {
                    color = 105;
                }

                this.addColoredTextLine(Strings.statNames[i], (byte) 7, color);

                if (i == 4) {
                    this.addColoredTextLine(Strings.statNames[i + 1], (byte) 7, color);
                }
            }
        }

        this.addColoredTextLine(Strings.effectHeader, (byte) 5, MenuEntry.CODE_CANCEL);

        // Each caller row adds one stat line; the footer goes after the row at index colorId minus
        // one, and only when that row is not the last, e.g. three rows with colorId 2 put it after
        // the second row, while colorId 0 or 3 adds none.
        for (int i = 0; i < row1.length; i++) {
            this.addStatLine(row1[i].kind, row1[i].amount, row1[i].slotIndex);

            if (i == colorId - 1 && colorId < row1.length) {
                this.addColoredTextLine(Strings.effectFooter, (byte) 5, MenuEntry.CODE_RIGHT);
            }
        }

        // Reset after every rebuild so no earlier set of lines outlives the new effect list.
        this.cachedLines = null;
    }

    /**
     * Types 0, 1, 2 and 5 map to fixed inventory or shop menus; any other type returns an empty
     * list.
     */
    public final ObjectList getSubMenu(byte type) {
        ObjectList menu = new ObjectList();

        if (type == 0) {
            menu.add(MainCanvas.inventoryMenu.attackMenu);
            menu.add(MainCanvas.inventoryMenu.useMenu);
        } else if (type == 1) {
            menu.add(MainCanvas.inventoryMenu.dropMenu);
            menu.add(MainCanvas.inventoryMenu.equipMenu);
        } else if (type == 2) {
            menu.add(MainCanvas.inventoryMenu.examineMenu);
        } else if (type == 5) {
            menu.add(MainCanvas.menuC.shopMenu);
        }

        return menu;
    }

    public final ObjectList getMenu(byte type) {
        ObjectList menu = new ObjectList();
        menu.add(ItemScene.mainMenu);
        return menu;
    }

    public final ObjectList getActions() {
        ObjectList menu = new ObjectList();
        menu.add(MenuScreen.infoButton);
        menu.add(MenuScreen.useButton);
        return menu;
    }

    public final ObjectList getOptions() {
        ObjectList menu = new ObjectList();

        // The list stays empty while no upgrade screen is active.
        if (UpgradeScreen.activeInstance != null) {
            menu.add(UpgradeScreen.activeInstance.menuItems);
        }

        return menu;
    }

    public final ObjectList getExtraOptions() {
        ObjectList menu = new ObjectList();

        if (ActionPanel2.instance != null) {
            menu.add(ActionPanel2.instance.menuItems);
        }

        return menu;
    }

    public final ValueTracker getSprite() {
        ValueTracker sprite3 = ItemTable.getImage(this.iconId, ItemTable.iconSheet, (short) 3000);
        return sprite3;
    }

    public final void drawIcon(Painter g, int x, int y, int size) {
        super.drawIcon(g, x, y, size);
    }

    public final void drawItemInfo(Painter g, int x, int y, int size) {
        Armor item = this;
        ValueTracker sprite = ItemTable.getImage(item.iconId, ItemTable.frameSheet, (short) 23000);
        ValueTracker sprite2 = sprite;
        ValueTracker sprite3 = sprite;

        // The frame sprite is drawn once its image has loaded; until then the fallback animation
        // cycles on the global frame counter.
        if (sprite != null && sprite3.source != null) {
            g.drawImage(sprite3.source, x, y, 3);
        } else {
            Images.fallbackFrames.drawAnim(MainCanvas.frameCounter % Images.fallbackFrames.frameCount, x, y, 0, 3, g);
        }

        if (!MainCanvas.lowGraphics) {
            g.drawImage(Images.badgeFrames[3], x, y - size / 2, 3);
        }

        if (item.ordinal > 0) {
            if (!MainCanvas.lowGraphics) {
                // The 11 by 11 badge cell steps every 12 frames through four rows, e.g.
                // frameCounter 30 gives 30 / 12 = 2 and source y 22.
                g.drawRegion(Images.badgeFrames[2], 0, (MainCanvas.frameCounter / 12 % 4) * 11, 11, 11, 0, x - 22, y - size / 2, 3);
            }

            JourneyScreen.drawValue(g, Fonts.numberFont, x - 6, y - size / 2 - 5, 0);
        } else if (item.ordinal == 0) {
            Fonts.labelFont.drawText(g, Strings.emptyText, x, y - size / 2 - 5, 2);
        } else {
            // A negative ordinal shows range as hours plus leftover minutes, e.g. 150 becomes
            // 2h30' while 120 stays 2h.
            String timeStr = (new StringBuffer(String.valueOf(item.range / 60))).append("h").toString();

            if (item.range % 60 != 0) {
                timeStr = (new StringBuffer(String.valueOf(timeStr))).append(item.range % 60).append("'").toString();
            }

            Fonts.valueFont.drawText(g, timeStr, x, y - size / 2 - 5, 2);
        }
    }

    public final void setCount(int count) {
        this.ordinal = count;
        JourneyScreen.setValue(count);
    }

    public static void cinitclone() {
        checkInfoList = new ObjectList("Item.vecItemKichAnCheckInfo");
    }

    public static void updateScrollHeight() {
        // Removing shifts later entries down, so the index steps back to avoid skipping the next
        // one; entries whose lookupName is still empty stay listed.
        for (int i = 0; i < checkInfoList.size(); i++) {
            Armor item;

            if ((item = (Armor) checkInfoList.get(i)).lookupName(item).length() > 0) {
                checkInfoList.remove(item);
                i--;
            }
        }
    }

    /**
     * Once cleared, updateScrollHeight needs cinitclone to recreate the list before it can run
     * again.
     */
    public static void clears() {
        checkInfoList = null;
    }
}
