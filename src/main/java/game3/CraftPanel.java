/*
 * Shows a centred panel for one actor: a name banner, an optional animated title icon, HP and MP
 * bars, level or master-level progress, a two-column grid of equipment slots, and the actor's
 * effects and figure. It has a close button, plus an accept button when the shared activePanel's
 * ownerName matches the target's name. The constructor fixes the size and slot coordinates. After
 * that, update waits before showing the item preview and raises extraHeight once from the matching
 * live player. handleInput (keys) and autoSelectSlot (pointer) move selectedIndex and reset the
 * preview, which paint draws last.
 */
package game3;

public final class CraftPanel extends Screen {

    /**
     * Actor whose stats and equipment are shown; a null target makes the constructor return before
     * any buttons or layout are set up.
     */
    private Actor2 target;
    /**
     * Width of the rounded name banner; the close button's position is also computed from it.
     */
    private int titleWidth = 120;
    /**
     * Counts update calls while a preview is pending; the box appears once it reaches 10.
     */
    private int showDelay;
    /**
     * Top-left corner of each slot, indexed by slot number; filled once in the constructor and
     * read by paint, update and both input handlers.
     */
    private int[][] slotPositions;
    /**
     * Equipment in the selected slot, or null; previewShown tells whether its box is drawn yet.
     */
    private Equipment previewImage;
    private int previewX;
    private int previewY;
    /**
     * Height collected in update, 15 for each effect id the matching player has.
     */
    private int pendingBonus;
    /**
     * Space below the bars for a tall figure or effects; paint shifts the effects and the figure
     * down by it.
     */
    private int extraHeight = 0;
    private boolean previewShown = false;
    private boolean bonusesApplied = false;
    /**
     * Shared across instances. Actions 0 and 1, clears and cinitclone set it to null; accept
     * (action 2) uses its id.
     */
    public static Buff activePanel;
    private MenuItem extraButton;
    /**
     * Frame counter value at the last title-icon frame change; with frameIndex it drives the
     * animation in paint.
     */
    private int lastFrameTick = 0;
    private int frameIndex = 0;

    static {
        Static.regClass(87);
        cinitclone();
    }

    /**
     * Resets the shared state; the static initialiser calls it after registering the class.
     */
    public static void cinitclone() {
        activePanel = null;
    }

    public CraftPanel(Actor2 target) {
        this.target = target;
        extraButton = null;
        if (target == null) {
            return;
        }
        buttons.clear();
        closeButton = new MenuItem(Texts.closeLabel, 1, this);
        closeButton = PacketHandlerBase.applyFlag(closeButton, 2);
        // A compareTo result of 0 means the names are identical; only then is the accept button
        // (action 2) created and put on the right soft key.
        if (activePanel != null && activePanel.ownerName.compareTo(this.target.name) == 0) {
            extraButton = new MenuItem(Texts.acceptLabel, 2, this);
            extraButton = PacketHandlerBase.applyFlag(extraButton, 0);
            extraButton = PacketHandlerBase.applyFlag(extraButton, 1);
            rightButton = extraButton;
        }
        leftButton = closeButton;
        width = 160;
        extraHeight = 0;
        if (target.figureHeight > 52) {
            extraHeight += target.figureHeight - 52;
        }
        if (target.effectCount > 0) {
            extraHeight += 15;
        }
        // Height example: figureHeight 60 with one effect gives extraHeight 8 + 15 = 23, so height
        // becomes 140 + (23 - 15) = 148; the first 15 pixels of extra height fit inside the base
        // size.
        height = 140;
        if (extraHeight > 15) {
            height += extraHeight - 15;
        }
        // Centres the panel; with width 160 the left edge is centerX - 80.
        x = Screen2.centerX - width / 2;
        y = Screen2.centerY - height / 2;
        cellSize = 27;
        slotPositions = new int[SlotBarPanel.slotCount][];
        // With width 160 and cell 27, rowY is y + 35 and columnX is x + 26 - 13 = x + 13. Even
        // slots start at x + 13, odd slots 108 pixels further right, and row r sits at y + 22 +
        // 27r.
        int rowY = y + cellSize - 7 + 15;
        int columnX = x + width / 6 - cellSize / 2;
        for (int slot = 0; slot < slotPositions.length; slot++) {
            slotPositions[slot] = new int[2];
            // Slots 8 and 9 sit one row higher and are pulled towards the centre.
            if (slot == 8) {
                // Worked for slot 8: x + 13 + 33 = x + 46 and y + 22 + 108 - 27 + 6 = y + 109.
                // Slot 9 mirrors it at x + 121 - 33 = x + 88, so both sit between the columns,
                // just below row 3 at y + 103.
                slotPositions[slot][0] = columnX + (slot % 2) * (((width / 3) << 1) + 2) + cellSize * 5 / 4;
                slotPositions[slot][1] = rowY - cellSize / 2 + (slot / 2) * cellSize - cellSize + cellSize / 4;
            } else if (slot == 9) {
                slotPositions[slot][0] = columnX + (slot % 2) * (((width / 3) << 1) + 2) - cellSize * 5 / 4;
                slotPositions[slot][1] = rowY - cellSize / 2 + (slot / 2) * cellSize - cellSize + cellSize / 4;
            } else {
                slotPositions[slot][0] = columnX + (slot % 2) * (((width / 3) << 1) + 2);
                slotPositions[slot][1] = rowY - cellSize / 2 + (slot / 2) * cellSize;
            }
        }
        // Pointer devices start with nothing selected and get on-screen buttons. Key devices
        // instead get 10 more pixels of height and a preview for the current selectedIndex.
        if (GameScreen.hasPointerEvents) {
            selectedIndex = -1;
            closeButton.place((x + frameWidth / 2) + (titleWidth / 2), y - 20 + 8, BattlePanel.panelBuffer, "");
            buttons.add(closeButton);
            if (extraButton != null) {
                extraButton = PacketHandlerBase.applyFlag(extraButton, 0);
                buttons.add(extraButton);
            }
        } else {
            height += 10;
            previewShown = false;
            // Equipment is looked up by the slot number written as a string.
            previewImage = (Equipment) target.equipment.get(new StringBuffer().append(selectedIndex).toString());
        }
        centerButton = closeButton;
        bonusesApplied = false;
    }

    /**
     * Accept (action 2) returns without reaching super.onAction. Actions 0 and 1 clear activePanel
     * and then pass on to it, like any other action.
     */
    public final void onAction(int action, int param) {
        switch (action) {
            case 0:
                activePanel = null;
                break;
            case 1:
                GameScreen.closeAllScreens();
                activePanel = null;
                break;
            case 2:
                if (activePanel != null) {
                    // Reports acceptance over the network with activePanel's id. It then removes
                    // that same object, compared by identity, from the network task's buff list,
                    // stopping at the first match.
                    Network2.getInstance().send((byte) 1, (short) activePanel.id, (byte) 0);
                    if (GameScreen.networkTask.buffs != null) {
                        int index = 0;
                        while (index < GameScreen.networkTask.buffs.size()) {
                            Buff buff;
                            if ((buff = (Buff) GameScreen.networkTask.buffs.get(index)) == activePanel) {
                                GameScreen.networkTask.buffs.remove(buff);
                                return;
                            }
                            index++;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                break;
        }
        super.onAction(action, param);
    }

    /**
     * Draws the frame, banner and name first, then clips to the panel body for the title, bars,
     * slots, effects and figure. The clip is restored before the buttons and the preview box are
     * drawn.
     */
    public final void paint(Painter g) {
        GameScreen.setupClip(g);
        int lineY = y + 4;
        int midX = x + width / 2;
        int boxX = x - 5;
        int boxY = y - 32;
        int boxWidth = frameWidth + 10;
        int boxHeight = height + 44;
        int boxInnerWidth = frameWidth + 10;
        drawFrame(g, boxX, boxY, boxWidth, boxHeight, boxInnerWidth);
        g.setColor(-805042);
        g.fillRoundRect((x + width / 2) - titleWidth / 2, y - 20, titleWidth, 16, 4, 4);
        PacketHandlerBase.drawOutlinedText(g, target.name, x + frameWidth / 2, y - 18, 2, 6, 5);
        g.setClip(Screen2.centerX - frameWidth / 2, y, frameWidth, height);
        lineY += 4;
        ProgressTracker spritesheet;
        // The title line is drawn only when a sprite exists for its icon id and has a source
        // image; ratio is recomputed when it is still -1.
        if (target.title != null && (spritesheet = BasicItem.findSprite(target.title.iconId)) != null && spritesheet.source != null) {
            int iconOffset = -FontSet.titleFont.stringWidth(target.title.text) / 2;
            if (spritesheet.ratio == -1) {
                spritesheet.recalcRate();
            }
            if (spritesheet.ratio <= 1) {
                g.drawImage(spritesheet.source, x + width / 2 + iconOffset, lineY, 3);
            } else {
                // Frames are unitCount-square cells stacked vertically. With ratio 4, frames 0 to
                // 2 advance after more than 3 counter ticks, and the last frame is held for more
                // than 15 before wrapping to 0. abs also counts a gap when the counter is below
                // lastFrameTick.
                int frameDelay = 3;
                if (frameIndex >= spritesheet.ratio - 1) {
                    frameDelay = 15;
                }
                if (MathUtil.abs(GameScreen.frameCounter - lastFrameTick) > frameDelay) {
                    frameIndex++;
                    if (frameIndex >= spritesheet.ratio) {
                        frameIndex = 0;
                    }
                    lastFrameTick = GameScreen.frameCounter;
                }
                g.drawRegion(spritesheet.source, 0, frameIndex * spritesheet.unitCount, spritesheet.unitCount, spritesheet.unitCount, 0, x + width / 2 + iconOffset, lineY, 3);
            }
            FontSet.titleFont.drawString(g, target.title.text, x + width / 2 + 9, lineY - 6, 2);
        }
        int hpY = lineY + 15;
        g.drawImage(target.level == 100 ? Controller.maxLevelIcon : Controller.levelIcon, midX - 47 + 7, hpY, 0);
        Controller.drawBar(g, (byte) 1, target.hp, target.maxHp, (midX - 47) + 18, hpY, 0, 9, 66, 0, false, 0, false, target.hpExtra);
        int mpY = hpY + 11;
        Controller.drawBar(g, (byte) 2, target.mp, target.maxMp, (midX - 47) + 18, mpY, 0, 9, 66, 0, false, 0, false, 0);
        int expY = mpY + 9;
        // Progress is kept in tenths of a percent, so levelProgress 457 prints as level + 45,7%.
        // Level 100 switches to the master level, its progress and a different level icon.
        if (target.level == 100) {
            FontSet.smallFont.drawString(g, new StringBuffer().append(target.masterLevel).append(" + ").append(target.masterProgress / 10).append(",").append(target.masterProgress % 10).append("%").toString(), (midX - 47) + 20, expY, 0);
            expY += 10;
        } else {
            FontSet.smallFont.drawString(g, new StringBuffer().append(target.level).append(" + ").append(target.levelProgress / 10).append(",").append(target.levelProgress % 10).append("%").toString(), (midX - 47) + 20, expY, 0);
            expY += 10;
        }
        // Width is whole percent times 70 over 100: 457 gives 45 * 70 / 100 = 31 pixels.
        int expBarWidth = target.level == 100 ? (target.masterProgress / 10 * 70) / 100 : (target.levelProgress / 10 * 70) / 100;
        g.setColor(-15519213);
        g.fillRect((midX - 47) + 18, expY, 65, 2);
        if (expBarWidth > 0) {
            g.setColor(-13263058);
            g.fillRect((midX - 47) + 18, expY, expBarWidth, 2);
        }
        // Four white marks at 13-pixel steps split the 65-pixel track into five parts.
        for (int tick = 1; tick < 5; tick++) {
            g.setColor(-1);
            g.fillRect((midX - 47) + 18 + 13 * tick, expY, 1, 2);
        }
        // Only slots below 8 get a slot frame; slots 8 and 9 show just their item if one is
        // equipped. The selected slot gets two nested white rectangles.
        for (int slot = 0; slot < SlotBarPanel.slotCount; slot++) {
            if (slot < 8) {
                PacketHandlerBase.drawSlotFrame(g, slotPositions[slot][0] - 1, slotPositions[slot][1] - 1, cellSize - 2, cellSize - 2, (byte) 0, 3);
            }
            Equipment item;
            if ((item = (Equipment) target.equipment.get(new StringBuffer().append(slot).toString())) != null) {
                item.drawIcon(g, (slotPositions[slot][0] + cellSize / 2) - 1, (slotPositions[slot][1] + cellSize / 2) - 1, cellSize - 3);
                item.drawIconFrame(g, (slotPositions[slot][0] + cellSize / 2) - 1, (slotPositions[slot][1] + cellSize / 2) - 1, cellSize, 1);
            }
            if (selectedIndex == slot) {
                g.setColor(-1);
                g.drawRect(slotPositions[slot][0], slotPositions[slot][1], cellSize - 4, cellSize - 4);
                g.drawRect(slotPositions[slot][0] + 1, slotPositions[slot][1] + 1, cellSize - 6, cellSize - 6);
            }
        }
        // Placed below the exp bar and pushed further down by extraHeight, which update may raise
        // after construction.
        target.drawEffects(g, expY + 26 + extraHeight, midX);
        target.drawFigure(g, midX, expY + 50 + extraHeight, true);
        GameScreen.setupClip(g);
        if (buttons != null) {
            for (int index = 0; index < buttons.size(); index++) {
                MenuItem button;
                (button = (MenuItem) buttons.get(index)).render(g, button.anchorX, button.anchorY);
            }
        }
        super.paintOverlay(g);
        // Drawn last so it covers everything else; its position comes from update.
        if (previewShown && previewImage != null) {
            BattlePanel.drawEntryAt(g, previewImage, null, (byte) 0, previewX, previewY, previewImage.panelWidth, previewImage.panelHeight, false, target, 0);
        }
    }

    public final void update() {
        if (previewImage != null) {
            if (!previewShown) {
                showDelay++;
                if (showDelay >= 10) {
                    previewShown = true;
                    Equipment shown = previewImage;
                    // The preview anchors at the horizontal centre and bottom edge of the selected
                    // slot, so selectedIndex must be a valid slot whenever previewImage is set.
                    int anchorX = slotPositions[selectedIndex][0] + cellSize / 2;
                    int anchorY = slotPositions[selectedIndex][1] + cellSize;
                    int panelX = anchorX;
                    Equipment info = shown;
                    CraftPanel panel = this;
                    int panelW = 100;
                    int panelH = 40;
                    if (info != null) {
                        panelW = info.panelWidth;
                        panelH = info.panelHeight;
                    }
                    // Keep the preview box on screen.
                    panel.previewX = panelX - panelW / 2;
                    // Uses an 8-pixel screen margin, and the bottom check also leaves out
                    // bottomMargin. Example: with screenWidth 240, panelW 100 and anchor 220, x is
                    // 170; 170 + 100 exceeds 232, so x becomes 132. The left check runs last, so a
                    // box wider than the screen ends at 8.
                    if (panel.previewX + panelW > Screen2.screenWidth - 8) {
                        panel.previewX = (Screen2.screenWidth - panelW) - 8;
                    }
                    if (panel.previewX < 8) {
                        panel.previewX = 8;
                    }
                    panel.previewY = anchorY;
                    if (panel.previewY + panelH > (Screen2.screenHeight - GameScreen.bottomMargin) - 8) {
                        panel.previewY = ((Screen2.screenHeight - GameScreen.bottomMargin) - panelH) - 8;
                    }
                    if (panel.previewY < 8) {
                        panel.previewY = 8;
                    }
                }
            }
        }
        // Runs once per panel. It finds the first non-removed player of kind 0 with the target's
        // name, copies its two effect ids, and adds 15 to pendingBonus for each id that is not
        // negative. extraHeight only grows to that value. A match returns before super.update on
        // that call.
        if (!bonusesApplied) {
            bonusesApplied = true;
            for (int index = 0; index < GameScreen2.players.size(); index++) {
                Actor2 player;
                if ((player = (Actor2) GameScreen2.players.get(index)) != null && !player.removed && player.kind == 0 && player.name.compareTo(target.name) == 0) {
                    target.firstEffectId = player.firstEffectId;
                    target.secondEffectId = player.secondEffectId;
                    if (target.firstEffectId >= 0) {
                        pendingBonus += 15;
                    }
                    if (target.secondEffectId >= 0) {
                        pendingBonus += 15;
                    }
                    if (pendingBonus > extraHeight) {
                        extraHeight = pendingBonus;
                    }
                    return;
                }
            }
        }
        super.update();
    }

    /**
     * Key groups 0 and 2 step the selection by one slot, 1 and 3 by one row of two. When nothing
     * is selected, any of them first selects slot 0.
     */
    public final void handleInput() {
        boolean moved = false;
        int previousIndex = selectedIndex;
        if (selectedIndex == -1) {
            if (GameScreen.isKeyGroupActive(0) || GameScreen.isKeyGroupActive(2) || GameScreen.isKeyGroupActive(1) || GameScreen.isKeyGroupActive(3)) {
                selectedIndex = 0;
                GameScreen.clearHeldKeys();
                moved = true;
            }
        }
        if (GameScreen.isKeyGroupActive(0)) {
            selectedIndex--;
            GameScreen.releaseKeyGroup(0);
            moved = true;
        } else if (GameScreen.isKeyGroupActive(2)) {
            selectedIndex++;
            GameScreen.releaseKeyGroup(2);
            moved = true;
        } else if (GameScreen.isKeyGroupActive(1)) {
            // Up and down are skipped when they would leave the grid, but left and right are not.
            // Stepping left from 0 gives -1, which the range check below turns into no selection.
            if (selectedIndex >= 2) {
                selectedIndex -= 2;
            }
            GameScreen.releaseKeyGroup(1);
            moved = true;
        } else if (GameScreen.isKeyGroupActive(3)) {
            if (selectedIndex < SlotBarPanel.slotCount - 2) {
                selectedIndex += 2;
            }
            GameScreen.releaseKeyGroup(3);
            moved = true;
        }
        if (moved) {
            // Slots 8 and 9 fall back to each other when empty.
            if (selectedIndex == 8) {
                if (target.equipment.get(new StringBuffer().append(selectedIndex).toString()) == null) {
                    if (target.equipment.get("9") == null) {
                        // Reverting to previousIndex returns early, so super.handleInput is not
                        // called on that input.
                        selectedIndex = previousIndex;
                        return;
                    } else {
                        selectedIndex = 9;
                    }
                }
            } else if (selectedIndex == 9 && target.equipment.get(new StringBuffer().append(selectedIndex).toString()) == null) {
                if (target.equipment.get("8") == null) {
                    selectedIndex = previousIndex;
                    return;
                } else {
                    selectedIndex = 8;
                }
            }
            // A new valid slot resets the preview, so update must count up again before showing
            // it; staying on the same slot keeps the current preview.
            if (selectedIndex >= 0 && selectedIndex < SlotBarPanel.slotCount) {
                if (previousIndex != selectedIndex) {
                    previewShown = false;
                    previewImage = (Equipment) target.equipment.get(new StringBuffer().append(selectedIndex).toString());
                }
            } else {
                selectedIndex = -1;
                previewShown = false;
                previewImage = null;
            }
        }
        super.handleInput();
    }

    /**
     * Buttons update their pointer state first. A release is then hit-tested against each slot in
     * index order, skipping slots 8 and 9 when they are empty.
     */
    public final void autoSelectSlot() {
        if (buttons != null) {
            for (int index = 0; index < buttons.size(); index++) {
                MenuItem button;
                (button = (MenuItem) buttons.get(index)).updatePointer();
            }
        }
        if (GameScreen.pointerReleased) {
            boolean releasedOutside = true;
            int slot = 0;
            while (true) {
                if (slot >= SlotBarPanel.slotCount) {
                    break;
                } else if ((slot == 8 || slot == 9) && target.equipment.get(new StringBuffer().append(slot).toString()) == null) {
                    slot++;
                } else if (GameScreen.isReleaseInRect(slotPositions[slot][0] - 2, slotPositions[slot][1] - 2, cellSize, cellSize)) {
                    releasedOutside = false;
                    if (slot != selectedIndex) {
                        selectedIndex = slot;
                        previewImage = (Equipment) target.equipment.get(new StringBuffer().append(selectedIndex).toString());
                        previewShown = false;
                    }
                    GameScreen.pointerReleased = false;
                    break;
                } else {
                    slot++;
                }
            }
            // A release that hits no slot clears the selection and the preview.
            if (releasedOutside) {
                previewImage = null;
                previewShown = false;
                selectedIndex = -1;
            }
        }
        super.autoSelectSlot();
    }

    /**
     * Same effect as cinitclone: sets the shared activePanel to null.
     */
    public static void clears() {
        activePanel = null;
    }
}
