/*
 * Shows a centered popup for one actor: clan badge, health and mana bars, level with a progress
 * bar, equipment slots, stats and a preview figure. It also has an OK button and, when the shared
 * selected inventory item has the actor's name, a second button that sends an item action. The
 * constructor sizes the popup and lays out the slot grid once, and paint reads that layout every
 * frame. The chosen slot is held in the inherited itemSpacing field, set by direction keys in
 * handleInput or by taps in updateItems. update turns a newly chosen slot into a delayed item card
 * placed under it, and its first call copies offsets from the matching live player and may enlarge
 * extraHeight.
 */
package game5;

public final class ActorInfoPopup extends PopupDialog {
    public ActorInfoPopup(Actor actor) {
        slotPositions = null;
        previewSprite = null;
        previewX = 0;
        previewY = 0;
        ticks = 0;
        bonusAccumulator = 0;
        extraHeight = 0;
        labelWidth = 120;
        previewShown = false;
        initialized = false;
        infoButton = null;
        lastFrameTick = 0;
        target = actor;
        infoButton = null;
        // With no actor the constructor stops here, leaving items, buttons, size and slotPositions
        // as they were.
        if (target == null) {
            return;
        }
        // Items are cleared so that only the buttons added below are rendered and clicked.
        items.clear();
        // The OK button carries command 1, which onCommand handles by resetting the screen; the
        // info button carries command 2.
        okButton = new MenuItem(Strings.ok, 1, this);
        okButton = View.styleButton(okButton, 2);
        if (selected != null && selected.name.compareTo(target.name) == 0) {
            infoButton = new MenuItem(Strings.info, 2, this);
            infoButton = View.styleButton(infoButton, 0);
            infoButton = View.styleButton(infoButton, 1);
            rightButton = infoButton;
        }
        leftButton = okButton;
        width = 160;
        extraHeight = 0;
        // The figure's height beyond 52 px, plus 15 px when there are effects, makes extraHeight;
        // e.g. figureHeight 70 with effects gives 18 + 15 = 33, so height becomes 140 + 33 - 15 =
        // 158.
        if (target.figureHeight > 52) {
            extraHeight += target.figureHeight - 52;
        }
        if (target.effectCount > 0) {
            extraHeight += 15;
        }
        height = 140;
        if (extraHeight > 15) {
            height += extraHeight - 15;
        }
        left = Screen.halfWidth - width / 2;
        top = Screen.halfHeight - height / 2;
        int i = 6;
        itemHeight = i + 21;
        slotPositions = new int[ItemPanel.slotCount][];
        // With itemHeight 27, k is top + 35 and l is left + 160/6 - 13 = left + 13.
        int k = top + itemHeight - 7 + 15;
        int l = left + width / i - itemHeight / 2;
        // two columns of slots; slots 8 and 9 sit one row up, shifted towards the middle
        for (int slot = 0; slot < slotPositions.length; slot++) {
            slotPositions[slot] = new int[2];
            if (slot == 8) {
                // Slot 8 is in the left column (8 % 2 == 0) and moves right by 27 * 5 / 4 = 33 px;
                // its y is row 4 raised one row and lowered by 27 / 4 = 6 px.
                slotPositions[slot][0] = l + slot % 2 * ((width / 3 << 1) + 2) + (itemHeight * 5) / 4;
                slotPositions[slot][1] = (k - itemHeight / 2) + (slot / 2) * itemHeight - itemHeight + itemHeight / 4;
            } else if (slot == 9) {
                // Slot 9 is in the right column at l + 108 and moves left by 33 px, to l + 75.
                slotPositions[slot][0] = l + slot % 2 * ((width / 3 << 1) + 2) - (itemHeight * 5) / 4;
                slotPositions[slot][1] = (k - itemHeight / 2) + (slot / 2) * itemHeight - itemHeight + itemHeight / 4;
            } else {
                // Other slots fill rows of two: even slots at l, odd ones 108 px to the right ((53
                // << 1) + 2), each row 27 px below the last, the first at k - 13 = top + 22.
                slotPositions[slot][0] = l + slot % 2 * ((width / 3 << 1) + 2);
                slotPositions[slot][1] = (k - itemHeight / 2) + (slot / 2) * itemHeight;
            }
        }
        // With pointer input no slot starts selected, and the OK button sits above the content
        // area at top - 12.
        if (GameScreen.hasPointerEvents) {
            itemSpacing = -1;
            okButton.placeAt(left + maxHeight / 2 + labelWidth / 2, top - 20 + 8, TabPanel.panelImageA, "");
            items.add(okButton);
            if (infoButton != null) {
                infoButton = View.styleButton(infoButton, 0);
                items.add(infoButton);
            }
        } else {
            // Without pointer input the popup grows by 10 px and the item in the current
            // itemSpacing slot is queued as a preview, which update shows after its delay.
            height += 10;
            previewShown = false;
            previewSprite = (Item) target.equipment.get(itemSpacing + "");
        }
        centerButton = okButton;
        initialized = false;
    }

    /**
     * Commands 0 and 1 clear the shared selected item, 1 also resets the screen, and they and
     * unknown commands fall through to the base handler. Every command-2 path returns instead, so
     * the base handler never sees it.
     */
    public final void onCommand(int i, int j) {
        switch (i) {
            default:
                break;

            case 0:
                selected = null;
                break;

            case 1:
                GameScreen.resetScreen();
                selected = null;
                break;

            case 2:
                if (selected != null) {
                    // The action is sent before the local removal. Only the first entry identical
                    // (==) to selected is removed from GameScreen.icons.items, and selected itself
                    // stays set.
                    Network.getInstance().sendItemAction((byte) 1, (short) selected.id, (byte) 0);
                    if (GameScreen.icons.items != null) {
                        for (int k = 0; k < GameScreen.icons.items.size(); k++) {
                            InventoryItem item;
                            if ((item = (InventoryItem) GameScreen.icons.items.get(k)) == selected) {
                                GameScreen.icons.items.remove(item);
                                return;
                            }
                        }
                        return;
                    }
                }
                return;
        }
        super.onCommand(i, j);
    }

    /**
     * Draws the frame, the name plate and then, clipped to the content area, the badge, bars,
     * level, slots, stats and preview. The clip is reset before the buttons and the item card are
     * drawn, so they may lie outside that area; the card is drawn last so it sits on top.
     */
    public final void paint(Painter g) {
        GameScreen.resetClip(g);
        // baseX holds the running vertical position, starting at top + 8 after the next increment.
        int baseX = top + 4;
        int centerX = left + width / 2;
        drawFrame(g, left - 5, top - 32, maxHeight + 10, height + 44, maxHeight + 10);
        g.setColor(0xfff3b74e);
        g.fillRoundRect(left + width / 2 - labelWidth / 2, top - 20, labelWidth, 16, 4, 4);
        View.drawNameTag(g, target.name, left + maxHeight / 2, top - 18, 2, 6, 5);
        g.setClip(Screen.halfWidth - maxHeight / 2, top, maxHeight, height);
        baseX += 4;
        int x0 = baseX;
        SlotLayout s;
        if (!(target.clan == null || (s = AssetLoader.loadIcon(target.clan.iconId)) == null || s.template == null)) {
            int nameOffset = -Fonts.smallFont.stringWidth(target.clan.name) / 2;
            // A frameCount of -1 marks frames not yet counted, so counting happens once, on first
            // paint.
            if (s.frameCount == -1) {
                s.countFrames();
            }
            if (s.frameCount <= 1) {
                g.drawImage(s.template, left + width / 2 + nameOffset, baseX, 3);
            } else {
                // the last frame is held longer before the animation loops
                int frameDelay = frameIndex >= s.frameCount - 1 ? 15 : 3;
                // frameIndex advances at most one frame per paint, once more than frameDelay
                // counter ticks have passed since the last step, and wraps to 0 after the last
                // frame.
                if (MathUtil.abs(GameScreen.frameCounter - lastFrameTick) > frameDelay) {
                    frameIndex++;
                    if (frameIndex >= s.frameCount) {
                        frameIndex = 0;
                    }
                    lastFrameTick = GameScreen.frameCounter;
                }
                // Frames are square cells of cellWidth stacked vertically, so frame n starts at y
                // = n * cellWidth.
                g.drawRegion(s.template, 0, frameIndex * s.cellWidth,
                        s.cellWidth,
                        s.cellWidth, 0, left + width / 2 + nameOffset,
                        baseX, 3);
            }
            Fonts.smallFont.drawString(g, target.clan.name, left + width / 2 + 9, x0 - 6, 2);
        }
        baseX = baseX + 15;
        ScaledImage icon;
        // typeId 100 selects the large icon here and, below, xpBonus instead of xpValue.
        if (target.typeId == 100) {
            icon = Hud.iconLarge;
        } else {
            icon = Hud.iconSmall;
        }
        g.drawImage(icon, centerX - 47 + 7, baseX, 0);

        Hud.paintBar(g, (byte) 1, target.hp, target.maxHp,
                centerX - 47 + 18, baseX, 0, 9, 66, 0, false, 0, false, target.pendingHits);
        baseX = baseX + 11;
        Hud.paintBar(g, (byte) 2, target.mp, target.maxMp,
                centerX - 47 + 18, baseX, 0, 9, 66, 0, false, 0, false, 0);
        baseX = baseX + 9;
        int barWidth;
        // Progress is kept in tenths of a percent: 457 prints as "45,7%" and gives a bar of 45 *
        // 70 / 100 = 31 px.
        if (target.typeId == 100) {
            Fonts.textFont.drawString(g,
                    target.level + " + " + target.xpBonus / 10 + "," + target.xpBonus % 10 + "%",
                    centerX - 47 + 18 + 2, baseX, 0);
            baseX = baseX + 10;
            barWidth = target.xpBonus / 10 * 70 / 100;
        } else {
            Fonts.textFont.drawString(g,
                    target.level + " + " + target.xpValue / 10 + "," + target.xpValue % 10 + "%",
                    centerX - 47 + 18 + 2, baseX, 0);
            baseX = baseX + 10;
            barWidth = target.xpValue / 10 * 70 / 100;
        }

        // A dark 65-px track gets the green fill, then white ticks at 13, 26, 39 and 52 px split
        // it into fifths.
        g.setColor(0xff133213);
        g.fillRect(centerX - 47 + 18, baseX, 65, 2);
        if (barWidth > 0) {
            g.setColor(0xff359f2e);
            g.fillRect(centerX - 47 + 18, baseX, barWidth, 2);
        }
        for (int mark = 1; mark < 5; mark++) {
            g.setColor(0xffffffff);
            g.fillRect(centerX - 47 + 18 + mark * 13, baseX, 1, 2);
        }

        for (int k = 0; k < ItemPanel.slotCount; k++) {
            // Only slots 0 to 7 get a slot background; slots 8 and 9 show just their item.
            if (k < 8) {
                View.drawSlot(g, slotPositions[k][0] - 1, slotPositions[k][1] - 1, itemHeight - 2,
                        itemHeight - 2, (byte) 0, 3);
            }
            Item item;
            // Equipment is keyed by the slot index as a string.
            if ((item = (Item) target.equipment.get(k + "")) != null) {
                item.drawLevelFrame(g, slotPositions[k][0] + itemHeight / 2 - 1,
                        slotPositions[k][1] + itemHeight / 2 - 1,
                        itemHeight - 3);
                item.drawIconStyled(g, slotPositions[k][0] + itemHeight / 2 - 1,
                        slotPositions[k][1] + itemHeight / 2 - 1,
                        itemHeight, 1);
            }
            // The selected slot gets two nested white outlines.
            if (itemSpacing == k) {
                g.setColor(0xffffffff);
                g.drawRect(slotPositions[k][0], slotPositions[k][1], itemHeight - 4,
                        itemHeight - 4);
                g.drawRect(slotPositions[k][0] + 1, slotPositions[k][1] + 1, itemHeight - 6,
                        itemHeight - 6);
            }
        }

        // Stats and preview are pushed down by extraHeight, so a larger value found in update
        // moves them on the next paint.
        target.drawStats(g, baseX + 26 + extraHeight, left + width / 2);
        baseX = baseX + (50 + extraHeight);
        target.drawPreview(g, left + width / 2, baseX, true);
        // The clip is reset first because the OK button sits above the clipped content area.
        GameScreen.resetClip(g);
        if (items != null) {
            for (int n = 0; n < items.size(); n++) {
                MenuItem menuitem;
                (menuitem = (MenuItem) items.get(n)).render(g, menuitem.x, menuitem.y);
            }

        }
        super.paintForeground(g);
        // The card appears only after update's delay has set previewShown.
        if (previewShown && previewSprite != null) {
            TabPanel.drawActorCard(g, previewSprite, null, (byte) 0, previewX, previewY, previewSprite.width,
                    previewSprite.height, false,
                    target, 0);
        }
    }

    public final void update() {
        int j;

        // A queued preview waits until ticks reaches 10 update calls. Its card position is then
        // fixed once, and previewShown stops further recalculation until another slot is chosen.
        if (previewSprite != null && !previewShown) {
            ticks++;
            if (ticks >= 10) {

                previewShown = true;
                Item preview = previewSprite;
                j = slotPositions[itemSpacing][0] + itemHeight / 2;
                Item card = preview;
                int top = slotPositions[itemSpacing][1] + itemHeight;
                int cardWidth = card == null ? 100 : card.width;
                int cardHeight = card == null ? 40 : card.height;
                // center the card below the slot and keep it on screen
                previewX = j - cardWidth / 2;
                // E.g. slot center 230 with a 100-px card on a 240-px screen gives previewX = 180;
                // 280 passes 232, so previewX becomes 132.
                if (previewX + cardWidth > Screen.screenWidth - 8) {
                    previewX = (Screen.screenWidth - cardWidth) - 8;
                }
                if (previewX < 8) {
                    previewX = 8;
                }
                previewY = top;
                // The bottom limit also leaves GameScreen.panelMargin free.
                if (previewY + cardHeight > (Screen.screenHeight - GameScreen.panelMargin) - 8) {
                    previewY = ((Screen.screenHeight - GameScreen.panelMargin) - cardHeight) - 8;
                }
                if (previewY < 8) {
                    previewY = 8;
                }
            }
        }
        // Runs once: the first live, phase-0 entry in GameScreen2.players with the actor's name
        // supplies offsetX and offsetY. Each non-negative offset adds 15, e.g. both give 30, and
        // extraHeight rises to that sum if smaller, while the height set in the constructor stays.
        if (!initialized) {
            initialized = true;
            j = 0;
            do {
                if (j >= GameScreen2.players.size()) {
                    break;
                }
                Actor player;
                if ((player = (Actor) GameScreen2.players.get(j)) != null && !player.dead && player.phase == 0 &&
                        player.name.compareTo(target.name) == 0) {
                    target.offsetX = player.offsetX;
                    target.offsetY = player.offsetY;
                    if (target.offsetX >= 0) {
                        bonusAccumulator += 15;
                    }
                    if (target.offsetY >= 0) {
                        bonusAccumulator += 15;
                    }
                    if (bonusAccumulator > extraHeight) {
                        extraHeight = bonusAccumulator;
                    }
                    // Returning here skips super.update for this frame; if no player matches, the
                    // loop breaks and super.update runs.
                    return;
                }
                j++;
            } while (true);
        }
        super.update();
    }

    public final void handleInput() {
        // j keeps the previous selection so it can be restored, and i records whether a direction
        // key was handled.
        int i = 0;
        int j = itemSpacing;
        // With nothing selected, any direction key first selects slot 0, and held keys are cleared
        // before the moves below are tested.
        if (itemSpacing == -1 && (GameScreen.isSkillSlotHeld(0) ||
                GameScreen.isSkillSlotHeld(2) ||
                GameScreen.isSkillSlotHeld(1) ||
                GameScreen.isSkillSlotHeld(3))) {
            itemSpacing = 0;
            GameScreen.clearHeldKeys();
            i = 1;
        }
        // Keys 0 and 2 step one slot and may leave the slot range; keys 1 and 3 step a whole row
        // of two, and only when the result stays in range.
        if (GameScreen.isSkillSlotHeld(0)) {
            itemSpacing--;
            GameScreen.releaseSkillSlot(0);
            i = 1;
        } else if (GameScreen.isSkillSlotHeld(2)) {
            itemSpacing++;
            GameScreen.releaseSkillSlot(2);
            i = 1;
        } else if (GameScreen.isSkillSlotHeld(1)) {
            if (itemSpacing >= 2)
            {
                itemSpacing -= 2;
            }
            GameScreen.releaseSkillSlot(1);
            i = 1;
        } else if (GameScreen.isSkillSlotHeld(3)) {
            if (itemSpacing < ItemPanel.slotCount - 2) {
                itemSpacing += 2;
            }
            GameScreen.releaseSkillSlot(3);
            i = 1;
        }
        if (i != 0) {
            // an empty slot 8 or 9 jumps to the other one, or stays put if both are empty
            if (itemSpacing == 8) {
                Item current;
                if ((current = (Item) target.equipment.get(itemSpacing + "")) == null) {
                    Item other;
                    if ((other = (Item) target.equipment.get("9")) == null) {
                        // Restoring j and returning also skips super.handleInput; e.g. moving
                        // right from slot 7 onto an empty 8 with an empty 9 keeps slot 7.
                        itemSpacing = j;
                        return;
                    }
                    itemSpacing = 9;
                }
            } else {
                Item current;
                if (itemSpacing == 9 &&
                        (current = (Item) target.equipment.get(itemSpacing + "")) == null) {
                    Item other;
                    if ((other = (Item) target.equipment.get("8")) == null) {
                        itemSpacing = j;
                        return;
                    }
                    itemSpacing = 8;
                }
            }
            // Stepping past either end clears selection and preview; moving to another valid slot
            // queues its item, possibly null, for update to show.
            if (itemSpacing < 0 || itemSpacing >= ItemPanel.slotCount) {
                itemSpacing = -1;
                previewShown = false;
                previewSprite = null;
            } else if (!(j == itemSpacing)) {
                previewShown = false;
                previewSprite = (Item) target.equipment.get(itemSpacing + "");
            }
        }
        super.handleInput();
    }

    /**
     * Buttons get click handling first. On pointer release, the first slot whose hit box (its
     * origin minus 2, itemHeight square) contains the touch is selected and consumes pointerUp; a
     * release outside every slot clears selection and preview.
     */
    public final void updateItems() {
        if (items != null) {
            for (int k = 0; k < items.size(); k++) {
                MenuItem item;
                (item = (MenuItem) items.get(k)).handleClick();
            }

        }
        if (GameScreen.pointerUp) {
            int i;
            int l;

            // i stays 1 unless some slot is hit.
            for (l = 0, i = 1; l < ItemPanel.slotCount; l++) {
                Item slotItem;
                // An empty slot 8 or 9 on the shown actor is skipped, and the scan goes on with
                // the next slot.
                if ((l == 8 || l == 9) &&
                        (slotItem = (Item) target.equipment.get(l + "")) == null) {
                    continue;
                }
                if (!GameScreen.isTouchInAlt(slotPositions[l][0] - 2, slotPositions[l][1] - 2, itemHeight,
                        itemHeight)) {
                    continue;
                }
                i = 0;
                // Tapping the already selected slot keeps its preview as it is.
                if (!(l == itemSpacing)) {
                    itemSpacing = l;
                    previewSprite = (Item) target.equipment.get(itemSpacing + "");
                    previewShown = false;
                }
                GameScreen.pointerUp = false;
                break;
            }
            if (i != 0) {
                previewSprite = null;
                previewShown = false;
                itemSpacing = -1;
            }
        }
        super.updateItems();
    }

    /**
     * clears and cinitclone both reset the shared selected item.
     */
    public static void clears() {
        selected = null;
    }

    public static void cinitclone() {
        selected = null;
    }

    static {
        // Registers the class with Static and starts with no selected item when the class loads.
        Static.regClass(87);
        cinitclone();
    }

    /**
     * Actor being shown; null only when the popup was built with null.
     */
    private Actor target;
    /**
     * Shared by all popups: the info button appears only when its name equals the actor's, and
     * command 2 acts on it.
     */
    public static InventoryItem selected;
    /**
     * Width of the name plate drawn in paint.
     */
    private int labelWidth;
    private MenuItem infoButton;
    /**
     * Top-left [x, y] of each slot, indexed by slot number and filled by the constructor.
     */
    private int slotPositions[][];
    /**
     * Counter value at the last badge frame step; used with frameIndex for the badge animation.
     */
    private int lastFrameTick;
    private int frameIndex;
    /**
     * Item whose card is pending or shown; null when no slot is selected or the slot is empty.
     */
    private Item previewSprite;
    /**
     * Card position, worked out once per selection in update and kept on screen.
     */
    private int previewX;
    private int previewY;
    /**
     * Counts update calls while a preview is pending.
     */
    private int ticks;
    /**
     * Grows by 15 for each non-negative player offset found in the first update.
     */
    private int bonusAccumulator;
    /**
     * Extra vertical room for the figure, effects and offsets; used for popup height and for stats
     * and preview placement.
     */
    private int extraHeight;
    /**
     * Set once the delayed card position is computed; cleared whenever the selection changes.
     */
    private boolean previewShown;
    /**
     * Guards the one-time player lookup in update.
     */
    private boolean initialized;
}
