/*
 * Shows one character in a dialog: a title bar with its name, an optional animated title icon, a
 * level badge with HP and MP bars, level progress, the equipment slots and the character figure.
 * The constructor fixes the size and every slot coordinate once, and render draws from those
 * values. tick shows a delayed tooltip for the selected slot and, once, copies badge and emblem
 * ids from the matching live entity. handleInput moves the selection by keys and updateItems by
 * taps, both through the inherited spacing field, where -1 means no slot. A static selectedEntry
 * whose owner matches the character adds an accept button, and that button's command removes the
 * entry from the notifier list.
 */
package game2;

public final class CharacterView extends Dialog {

    static {
        Static.regClass(87);
        cinitclone();
    }

    /**
     * Clears the shared selectedEntry; the static initializer calls it so the class starts with no
     * pending entry.
     */
    public static void cinitclone() {
        selectedEntry = null;
    }

    private Character unit;

    /**
     * Width of the rounded bar behind the name; with pointer input the close button is placed at
     * its right end.
     */
    private int barWidth;

    /**
     * Counts ticks since the current hover item was set; the tooltip appears once it reaches 10.
     */
    private int ticks;

    // top-left corner of each equipment slot
    private int[][] slotPositions;

    /**
     * Item in the selected slot, or null; tick shows its tooltip and render draws it while
     * tooltipVisible is true.
     */
    private Item hoverItem;

    private boolean tooltipVisible;

    private int tooltipX;

    private int tooltipY;

    // height added by the badges copied from the live character
    private int extraInfoHeight;

    /**
     * Vertical offset for the details and figure in render, from a tall sprite, extra lines and
     * later the badge rows.
     */
    private int extraHeight;

    /**
     * One-time flag for the badge and emblem copy in tick; set true before the search so it runs
     * only once even if nothing matches.
     */
    private boolean hasEnoughItems;

    /**
     * Pending entry shared by all views; an accept button is offered only when its ownerName
     * equals the viewed character's name.
     */
    public static BagSlot selectedEntry;

    private Widget extraButton;

    /**
     * Frame counter value at the last title icon frame change, used to pace the animation.
     */
    private int lastFrameTime;

    /**
     * Same effect as cinitclone: drops the pending entry.
     */
    public static void clears() {
        selectedEntry = null;
    }

    private int frameIndex;

    /**
     * A null character returns before any widget or layout is built, so the focus and flag
     * assignments at the end are skipped too.
     */
    public CharacterView(Character entity) {
        this.barWidth = 120;
        this.tooltipVisible = false;
        this.extraHeight = 0;
        this.hasEnoughItems = false;
        this.lastFrameTime = 0;
        this.frameIndex = 0;
        this.unit = entity;
        this.extraButton = null;
        if (entity == null) {
            return;
        } else {
            this.items.clear();
            this.initialButton = new Widget(Strings.closeLabel, 1, this);
            this.initialButton = Images.applyStyle(this.initialButton, 2);
            boolean addExtra = false;
            // compareTo equal to zero means the names match exactly; the accept widget is also set
            // as secondaryButton.
            if (selectedEntry != null && selectedEntry.ownerName.compareTo(this.unit.name) == 0) {
                this.extraButton = new Widget(Strings.acceptLabel, 2, this);
                this.extraButton = Images.applyStyle(this.extraButton, 0);
                this.extraButton = Images.applyStyle(this.extraButton, 1);
                this.secondaryButton = this.extraButton;
                addExtra = true;
            }
            this.backButton = this.initialButton;
            this.targetWidth = 160;
            this.extraHeight = 0;
            // Sprites up to 52 pixels tall fit the base layout. Example: height 60 adds 8, and
            // extraLines above 0 adds 15 more, 23 in all.
            if (entity.spriteHeight > 52) {
                this.extraHeight += entity.spriteHeight - 52;
            }
            if (entity.extraLines > 0) {
                this.extraHeight += 15;
            }
            // Only the part of extraHeight above 15 grows the dialog, so 23 gives 140 + 8 = 148.
            this.targetHeight = 140;
            if (this.extraHeight > 15) {
                this.targetHeight += this.extraHeight - 15;
            }
            this.x = Screen.centerX - this.targetWidth / 2;
            this.y = Screen.centerY - this.targetHeight / 2;
            this.cellSize = 27;
            this.slotPositions = new int[QuickSlotPanel.slotCount][];
            // With cellSize 27 and width 160 this puts gridTop at y + 35 and gridLeft at x + 26 -
            // 13 = x + 13.
            int gridTop = this.y + this.cellSize - 7 + 15;
            int gridLeft = this.x + this.targetWidth / 6 - this.cellSize / 2;
            // two columns of slots; slots 8 and 9 sit on one row between the columns
            for (int i = 0; i < this.slotPositions.length; ++i) {
                this.slotPositions[i] = new int[2];
                if (i == 8) {
                    // The second column is 160 / 3 * 2 + 2 = 108 pixels right. Slot 8 shifts 33
                    // right of column one, slot 9 33 left of column two, which puts them at x + 46
                    // and x + 88, both at gridTop + 74.
                    this.slotPositions[i][0] = gridLeft + i % 2 * ((this.targetWidth / 3 << 1) + 2) + this.cellSize * 5 / 4;
                    this.slotPositions[i][1] = gridTop - this.cellSize / 2 + i / 2 * this.cellSize - this.cellSize + this.cellSize / 4;
                } else if (i == 9) {
                    this.slotPositions[i][0] = gridLeft + i % 2 * ((this.targetWidth / 3 << 1) + 2) - this.cellSize * 5 / 4;
                    this.slotPositions[i][1] = gridTop - this.cellSize / 2 + i / 2 * this.cellSize - this.cellSize + this.cellSize / 4;
                } else {
                    this.slotPositions[i][0] = gridLeft + i % 2 * ((this.targetWidth / 3 << 1) + 2);
                    // Even slots go in the left column and odd slots in the right, one 27 pixel
                    // row per pair, so slots 0 to 7 fill four rows.
                    this.slotPositions[i][1] = gridTop - this.cellSize / 2 + i / 2 * this.cellSize;
                }
            }
            // Pointer mode starts with no slot selected and shows the buttons as items; key mode
            // adds 10 pixels of height and takes the item at the current spacing as the hover
            // item.
            if (MainCanvas.pointerSupported) {
                this.spacing = -1;
                this.initialButton.setTextAndBounds(this.x + this.panelWidth / 2 + this.barWidth / 2, this.y - 20 + 8, ActionPanel.fontLarge, "");
                this.items.add(this.initialButton);
                if (addExtra) {
                    this.extraButton = Images.applyStyle(this.extraButton, 0);
                    this.items.add(this.extraButton);
                }
            } else {
                this.targetHeight += 10;
                this.tooltipVisible = false;
                this.hoverItem = (Item) entity.equipment.get(this.spacing + "");
            }
        }
        this.focusedButton = this.initialButton;
        this.hasEnoughItems = false;
    }

    /**
     * Command 0 and 1 clear the pending entry and then go to the base handler; 1 also closes all
     * overlays first.
     */
    public final void onCommand(int index, int id) {
        switch (index) {
            case 0: {
                selectedEntry = null;
                break;
            }
            case 1: {
                MainCanvas.closeAllOverlays();
                selectedEntry = null;
                break;
            }
            // Plays a sound keyed by the entry id, then removes that exact object, compared by
            // reference, from the notifier list. This case returns without calling the base
            // handler.
            case 2: {
                if (selectedEntry != null) {
                    Audio.getInstance().play((byte) 1, (short) selectedEntry.id, (byte) 0);
                    if (MainCanvas.notifier.entries != null) {
                        for (int i = 0; i < MainCanvas.notifier.entries.size(); ++i) {
                            BagSlot bagSlot = (BagSlot) MainCanvas.notifier.entries.get(i);
                            if (bagSlot == selectedEntry) {
                                MainCanvas.notifier.entries.remove(bagSlot);
                                return;
                            }
                        }
                    }
                }
                return;
            }
            default:
                break;
        }
        super.onCommand(index, id);
    }

    public final void render(Painter g) {
        MainCanvas.resetClip(g);
        int progressWidth;
        int rowY = this.y + 4;
        int centerX = this.x + this.targetWidth / 2;
        // The frame starts 32 pixels above y to make room for the title bar drawn at y - 20.
        this.drawFrame(g, this.x - 5, this.y - 32, this.panelWidth + 10, this.targetHeight + 44, this.panelWidth + 10);
        g.setColor(-805042);
        g.fillRoundRect(this.x + this.targetWidth / 2 - this.barWidth / 2, this.y - 20, this.barWidth, 16, 4, 4);
        Images.drawTitle(g, this.unit.name, this.x + this.panelWidth / 2, this.y - 18, 2, 6, 5);
        // Clips to the panel body so the icon, bars, slots and figure cannot draw over the title
        // bar or outside the dialog.
        g.setClip(Screen.centerX - this.panelWidth / 2, this.y, this.panelWidth, this.targetHeight);
        rowY += 4;
        if (this.unit.title != null) {
            ValueTracker icon = IconCache.get(this.unit.title.iconId);
            if (icon != null && icon.source != null) {
                int iconOffset = -Fonts.small.stringWidth(this.unit.title.name) / 2;
                // A ratio of -1 means not yet known and is refreshed before use; a ratio of 1 or
                // less is drawn as a still image.
                if (icon.ratio == -1) {
                    icon.refreshRatio();
                }
                if (icon.ratio <= 1) {
                    g.drawImage(icon.source, this.x + this.targetWidth / 2 + iconOffset, rowY, 3);
                } else {
                    // the last frame is held longer before the animation restarts
                    int frameDelay;
                    // Frames are icon.current pixel squares stacked down the source image. Each
                    // frame waits more than 3 frame counts, the last more than 15, and then
                    // frameIndex wraps to 0.
                    if (this.frameIndex >= icon.ratio - 1) {
                        frameDelay = 15;
                    } else {
                        frameDelay = 3;
                    }
                    if (BossEntity.abs(MainCanvas.frameCounter - this.lastFrameTime) > frameDelay) {
                        ++this.frameIndex;
                        if (this.frameIndex >= icon.ratio) {
                            this.frameIndex = 0;
                        }
                        this.lastFrameTime = MainCanvas.frameCounter;
                    }
                    g.drawRegion(icon.source, 0, this.frameIndex * icon.current, icon.current, icon.current, 0, this.x + this.targetWidth / 2 + iconOffset, rowY, 3);
                }
                Fonts.small.drawString(g, this.unit.title.name, this.x + this.targetWidth / 2 + 9, rowY - 6, 2);
            }
        }
        rowY += 15;
        // Level 100 uses the max level icon and shows bonusLevel and its progress in place of the
        // normal level.
        Sprite levelIcon = this.unit.level == 100 ? Cursor.maxLevelIcon : Cursor.levelIcon;
        g.drawImage(levelIcon, centerX - 47 + 7, rowY, 0);
        Cursor.drawBar(g, (byte) 1, this.unit.hp, this.unit.maxHp, centerX - 47 + 18, rowY, 0, 9, 66, 0, false, 0, false, this.unit.hpExtra);
        rowY += 11;
        Cursor.drawBar(g, (byte) 2, this.unit.mp, this.unit.maxMp, centerX - 47 + 18, rowY, 0, 9, 66, 0, false, 0, false, 0);
        rowY += 9;
        if (this.unit.level == 100) {
            // Progress is held in tenths of a percent: 456 prints as 45,6%.
            Fonts.regular.drawString(g, this.unit.bonusLevel + " + " + this.unit.bonusLevelProgress / 10 + "," + this.unit.bonusLevelProgress % 10 + "%", centerX - 47 + 20, rowY, 0);
            progressWidth = this.unit.bonusLevelProgress / 10 * 70 / 100;
        } else {
            Fonts.regular.drawString(g, this.unit.level + " + " + this.unit.levelProgress / 10 + "," + this.unit.levelProgress % 10 + "%", centerX - 47 + 20, rowY, 0);
            // The bar width scales whole percent by 70 / 100; for 456 this gives 45 * 70 / 100 =
            // 31 pixels.
            progressWidth = this.unit.levelProgress / 10 * 70 / 100;
        }
        rowY += 10;
        g.setColor(-15519213);
        g.fillRect(centerX - 47 + 18, rowY, 65, 2);
        if (progressWidth > 0) {
            g.setColor(-13263058);
            g.fillRect(centerX - 47 + 18, rowY, progressWidth, 2);
        }
        g.setColor(-1);
        // Four white ticks 13 pixels apart split the 65 pixel track into five parts.
        for (int i = 1; i < 5; ++i) {
            g.fillRect(centerX - 47 + 18 + i * 13, rowY, 1, 2);
        }
        for (int i = 0; i < QuickSlotPanel.slotCount; ++i) {
            // Only slots 0 to 7 get a frame; slots 8 and 9 show just an item, if one is equipped.
            if (i < 8) {
                Images.drawSlotFrame(g, this.slotPositions[i][0] - 1, this.slotPositions[i][1] - 1, this.cellSize - 2, this.cellSize - 2, (byte) 0, 3);
            }
            // Equipment is looked up by the slot index as a string key.
            Item item = (Item) this.unit.equipment.get(i + "");
            if (item != null) {
                item.drawIcon(g, this.slotPositions[i][0] + this.cellSize / 2 - 1, this.slotPositions[i][1] + this.cellSize / 2 - 1, this.cellSize - 3);
                item.drawOverlay(g, this.slotPositions[i][0] + this.cellSize / 2 - 1, this.slotPositions[i][1] + this.cellSize / 2 - 1, this.cellSize, 1);
            }
            // The selected slot gets a two-pixel white outline made of two nested rectangles.
            if (this.spacing == i) {
                g.setColor(-1);
                g.drawRect(this.slotPositions[i][0], this.slotPositions[i][1], this.cellSize - 4, this.cellSize - 4);
                g.drawRect(this.slotPositions[i][0] + 1, this.slotPositions[i][1] + 1, this.cellSize - 6, this.cellSize - 6);
            }
        }
        // Details sit 26 pixels below the progress bar and the figure 50 below it, both pushed
        // down by extraHeight.
        this.unit.drawDetails(g, rowY + 26 + this.extraHeight, this.x + this.targetWidth / 2);
        rowY += 50 + this.extraHeight;
        this.unit.draw(g, this.x + this.targetWidth / 2, rowY, true);
        // The clip is reset before the widgets are drawn, since the buttons lie above the clipped
        // body.
        MainCanvas.resetClip(g);
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                Widget widget = (Widget) this.items.get(i);
                widget.draw(g, widget.posX, widget.posY);
            }
        }

        super.drawContent(g);
        // The tooltip is drawn last, after the base content, so it covers everything else in the
        // dialog.
        if (this.tooltipVisible && this.hoverItem != null) {
            ActionPanel.drawEntity(g, this.hoverItem, null, (byte) 0, this.tooltipX, this.tooltipY, this.hoverItem.width, this.hoverItem.height, false, this.unit, 0);
        }
    }

    public final void tick() {
        if (this.hoverItem != null && !this.tooltipVisible) {
            ++this.ticks;
            // On the tenth tick the tooltip is placed once, centred under the selected slot, and
            // stays there until the selection changes.
            if (this.ticks >= 10) {
                this.tooltipVisible = true;
                int anchorX = this.slotPositions[this.spacing][0] + this.cellSize / 2;
                int anchorY = this.slotPositions[this.spacing][1] + this.cellSize;
                int itemWidth = 100;
                int itemHeight = 40;
                if (this.hoverItem != null) {
                    itemWidth = this.hoverItem.width;
                    itemHeight = this.hoverItem.height;
                }
                this.tooltipX = anchorX - itemWidth / 2;
                // Clamping keeps an 8 pixel margin on each side, with the left edge checked last,
                // so a tooltip wider than the screen starts at x = 8.
                if (this.tooltipX + itemWidth > Screen.width - 8) {
                    this.tooltipX = Screen.width - itemWidth - 8;
                }
                if (this.tooltipX < 8) {
                    this.tooltipX = 8;
                }
                this.tooltipY = anchorY;
                // The bottom limit subtracts MainCanvas.topMargin as well as the 8 pixel margin.
                if (this.tooltipY + itemHeight > Screen.height - MainCanvas.topMargin - 8) {
                    this.tooltipY = Screen.height - MainCanvas.topMargin - itemHeight - 8;
                }
                if (this.tooltipY < 8) {
                    this.tooltipY = 8;
                }
            }
        }

        if (!this.hasEnoughItems) {
            this.hasEnoughItems = true;
            for (int i = 0; i < GameScreen.entities.size(); ++i) {
                Character mob = (Character) GameScreen.entities.get(i);
                // Matches a live entity of kind 0 that is not removed and has the same name, and
                // copies its badge and emblem ids.
                if (mob != null && !mob.removed && mob.kind == 0 && mob.name.compareTo(this.unit.name) == 0) {
                    this.unit.badgeId = mob.badgeId;
                    this.unit.emblemId = mob.emblemId;
                    // A negative id means no badge or emblem; each present one adds a 15 pixel
                    // row.
                    if (this.unit.badgeId >= 0) {
                        this.extraInfoHeight += 15;
                    }
                    if (this.unit.emblemId >= 0) {
                        this.extraInfoHeight += 15;
                    }
                    // extraHeight only grows here; targetHeight is not recomputed, so only the
                    // positions used in render move.
                    if (this.extraInfoHeight > this.extraHeight) {
                        this.extraHeight = this.extraInfoHeight;
                    }
                    // Returning on a match skips super.tick for that one call.
                    return;
                }
            }
        }

        super.tick();
    }

    public final void handleInput() {
        int changed = 0;
        int previousSelection = this.spacing;
        // With no slot selected, any direction first picks slot 0 and clears the held keys before
        // the moves below are checked.
        if (this.spacing == -1 && (MainCanvas.isActionHeld(0) || MainCanvas.isActionHeld(2) || MainCanvas.isActionHeld(1) || MainCanvas.isActionHeld(3))) {
            this.spacing = 0;
            MainCanvas.clearHeldKeys();
            changed = 1;
        }

        // Actions 0 and 2 step by one slot; 1 and 3 step by two, which is one row up or down in
        // the two-column grid.
        if (MainCanvas.isActionHeld(0)) {
            --this.spacing;
            MainCanvas.releaseActionKeys(0);
            changed = 1;
        } else if (MainCanvas.isActionHeld(2)) {
            ++this.spacing;
            MainCanvas.releaseActionKeys(2);
            changed = 1;
        } else if (MainCanvas.isActionHeld(1)) {
            // Up only moves from slot 2 or higher and down only below slotCount - 2, so vertical
            // moves never leave the grid; left from 0 or right past the last slot does.
            if (this.spacing >= 2) {
                this.spacing -= 2;
            }
            MainCanvas.releaseActionKeys(1);
            changed = 1;
        } else if (MainCanvas.isActionHeld(3)) {
            if (this.spacing < QuickSlotPanel.slotCount - 2) {
                this.spacing += 2;
            }
            MainCanvas.releaseActionKeys(3);
            changed = 1;
        }

        if (changed != 0) {
            // slots 8 and 9 share a row: move to the filled one, or stay put if both are empty
            if (this.spacing == 8) {
                // Example: moving down from slot 6 lands on 8; if 8 is empty but 9 is filled, the
                // selection goes to 9. If both are empty it reverts and returns, skipping
                // super.handleInput.
                if (this.unit.equipment.get(this.spacing + "") == null) {
                    if (this.unit.equipment.get("9") == null) {
                        this.spacing = previousSelection;
                        return;
                    }
                    this.spacing = 9;
                }
            } else if (this.spacing == 9 && this.unit.equipment.get(this.spacing + "") == null) {
                if (this.unit.equipment.get("8") == null) {
                    this.spacing = previousSelection;
                    return;
                }
                this.spacing = 8;
            }

            // Leaving the slot range clears the selection and the tooltip; a move to a new slot
            // hides the tooltip and loads that slot's item.
            if (this.spacing < 0 || this.spacing >= QuickSlotPanel.slotCount) {
                this.spacing = -1;
                this.tooltipVisible = false;
                this.hoverItem = null;
            } else if (previousSelection != this.spacing) {
                this.tooltipVisible = false;
                this.hoverItem = (Item) this.unit.equipment.get(this.spacing + "");
            }
        }
        super.handleInput();
    }

    public final void updateItems() {
        Widget widget;
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                widget = (Widget) this.items.get(i);
                widget.updateHover();
            }
        }

        if (MainCanvas.tapped) {
            boolean missed = true;
            for (int slot = 0; slot < QuickSlotPanel.slotCount; ++slot) {
                // Slots are tested in order, and the scan stops at slot 8 or 9 if that slot is
                // empty in GameScreen.character's equipment. The tap is consumed and counted as a
                // miss, even though hits were tested on this.unit's slots.
                if ((slot == 8 || slot == 9) && GameScreen.character.equipment.get(slot + "") == null) {
                    MainCanvas.tapped = false;
                    break;
                }

                // The hit box starts 2 pixels above and left of the slot and is one cell wide and
                // tall; a hit consumes the tap.
                if (MainCanvas.isTapInside(this.slotPositions[slot][0] - 2, this.slotPositions[slot][1] - 2, this.cellSize, this.cellSize)) {
                    missed = false;
                    if (slot != this.spacing) {
                        this.spacing = slot;
                        this.hoverItem = (Item) this.unit.equipment.get(this.spacing + "");
                        this.tooltipVisible = false;
                    }
                    MainCanvas.tapped = false;
                    break;
                }
            }

            // A tap on no slot clears the selection. The tap flag stays set in that case unless
            // the 8 or 9 check cleared it, so super.updateItems still sees it.
            if (missed) {
                this.hoverItem = null;
                this.tooltipVisible = false;
                this.spacing = -1;
            }
        }
        super.updateItems();
    }
}
