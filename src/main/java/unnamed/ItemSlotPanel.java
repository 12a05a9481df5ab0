/*
 * Shows a centred dialog for one Actor: a title with its name, an optional animated gem, two value
 * bars, a bonus percentage with a small gauge, a two-column grid of item slots, and the actor's
 * info and sprite. The constructor sizes the panel from the actor's level and bonus count and
 * computes every slot's screen position once; paint and the input handlers only read those
 * positions. The chosen slot is kept in the inherited gapX field, with -1 for none, and is changed
 * by key groups in handleInput or by a pointer hit in updateButtons. Either path resets
 * previewSprite and previewShown, and update later places a preview card for that slot's item near
 * the slot. The static selected message is shared by all panels: when its sender matches the
 * actor's name, an extra button appears whose press sends an item action for that message's item
 * and removes the message from the inventory list.
 */
package unnamed;

public final class ItemSlotPanel extends MessageDialog {

    /**
     * The actor being shown; each slot lookup reads its itemMap with the slot index as a decimal
     * string key, such as "3".
     */
    private Actor item;
    private int titleWidth = 120;
    /**
     * Counts update calls while a preview is pending; the card is placed once this count reaches
     * 10.
     */
    private int delayTicks;
    /**
     * Top-left corner of each slot as {x, y}, indexed by slot number and filled in the
     * constructor.
     */
    private int[][] slotPositions;
    /**
     * Item of the chosen slot whose card paint draws once previewShown is set; null means no card.
     */
    private Item previewSprite;
    private int previewX;
    private int previewY;
    /**
     * Grows by 15 pixels for each non-negative bonus copied from the matching unit in the first
     * update.
     */
    private int bonusAccum;
    /**
     * Extra vertical space that pushes the info text and sprite down in paint.
     */
    private int extraHeight = 0;
    private boolean previewShown = false;
    private boolean initialized = false;
    /**
     * Shared by every panel and set outside this class; cleared by buttons 0 and 1 and by clears.
     * The action button exists only while its sender equals the actor's name.
     */
    public static ChatMessage selected;
    private Widget upgradeButton;
    private int lastAnimTime = 0;
    private int animFrame = 0;

    static {
        Static.regClass(87);
        cinitclone();
    }

    /**
     * Runs from the static initializer, so selected starts as null when the class loads.
     */
    public static void cinitclone() {
        selected = null;
    }

    public ItemSlotPanel(Actor actor) {
        item = actor;
        upgradeButton = null;
        // A null actor returns here, so no buttons, size or slot positions are set up.
        if (item == null) {
            return;
        }
        items.clear();
        button = new Widget(Strings.buttonText, 1, this);
        button = PacketHandlerBase.placeButton(button, 2);
        if (selected != null && selected.sender.compareTo(item.name) == 0) {
            upgradeButton = new Widget(Strings.actionText, 2, this);
            upgradeButton = PacketHandlerBase.placeButton(upgradeButton, 0);
            upgradeButton = PacketHandlerBase.placeButton(upgradeButton, 1);
            primaryButton = upgradeButton;
        }
        defaultButton = button;
        panelWidth = 160;
        extraHeight = 0;
        // Each level above 52 adds one pixel and any bonus adds 15, so level 60 with bonuses gives
        // extraHeight 8 + 15 = 23.
        if (item.level > 52) {
            extraHeight += item.level - 52;
        }
        if (item.bonusCount > 0) {
            extraHeight += 15;
        }
        panelHeight = 140;
        // Only the part beyond 15 grows the panel, so extraHeight 23 gives panelHeight 148.
        if (extraHeight > 15) {
            panelHeight += extraHeight - 15;
        }
        originX = ScreenSize.halfWidth - panelWidth / 2;
        originY = ScreenSize.halfHeight - panelHeight / 2;
        itemHeight = 27;
        slotPositions = new int[SlotMenu.slotCount][];
        // With panelWidth 160 and itemHeight 27, y is originY + 35 and x is originX + 13; the
        // right column sits 108 pixels further right, so slot 0 is at (originX + 13, originY + 22)
        // and slot 7 at (originX + 121, originY + 103).
        int y = (originY + itemHeight) - 7 + 15;
        int x = (originX + panelWidth / 6) - itemHeight / 2;
        for (int i1 = 0; i1 < slotPositions.length; i1++) {
            slotPositions[i1] = new int[2];
            // Slots 8 and 9 share a row 6 pixels below slots 6 and 7 and are pulled 33 pixels
            // inward: slot 8 at originX + 46 and slot 9 at originX + 88.
            if (i1 == 8) {
                slotPositions[i1][0] = x + i1 % 2 * ((panelWidth / 3 << 1) + 2) + itemHeight * 5 / 4;
                slotPositions[i1][1] = y - itemHeight / 2 + i1 / 2 * itemHeight - itemHeight + itemHeight / 4;
            } else if (i1 == 9) {
                slotPositions[i1][0] = x + i1 % 2 * ((panelWidth / 3 << 1) + 2) - itemHeight * 5 / 4;
                slotPositions[i1][1] = y - itemHeight / 2 + i1 / 2 * itemHeight - itemHeight + itemHeight / 4;
            } else {
                slotPositions[i1][0] = x + i1 % 2 * ((panelWidth / 3 << 1) + 2);
                slotPositions[i1][1] = y - itemHeight / 2 + i1 / 2 * itemHeight;
            }
        }
        // Pointer devices start with no slot chosen and show the buttons as widgets; key devices
        // get 10 more pixels of height and an immediate preview for the slot in gapX.
        if (MainGameCanvas.hasPointer) {
            gapX = -1;
            button.setBounds(originX + maxWidth / 2 + titleWidth / 2, (originY - 20) + 8, CombatPanel.buttonFont, "");
            items.addElement(button);
            if (upgradeButton != null) {
                upgradeButton = PacketHandlerBase.placeButton(upgradeButton, 0);
                items.addElement(upgradeButton);
            }
        } else {
            panelHeight += 10;
            previewShown = false;
            previewSprite = (Item) item.itemMap.get((new StringBuffer()).append(gapX).toString());
        }
        lastButton = button;
        initialized = false;
    }

    @Override
    public final void onButton(int i, int j) {
        switch (i) {
            default:
                break;

            // Button 0 only forgets the shared message before the base class handles the press.
            case 0: // '\0'
                //noinspection AssignmentToStaticFieldFromInstanceMethod
                selected = null;
                break;
            // The action button sends the request and removes the message locally, then returns
            // without passing the press to the base class.
            case 2: // '\002'
                if (selected == null) {
                    return;
                }
                NetworkSender.getSender().sendItemAction((byte) 1, (short) selected.itemId, (byte) 0);

                if (MainGameCanvas.inventory.entries == null) {
                    return;
                }

                for (int k = 0; k < MainGameCanvas.inventory.entries.size(); k++) {
                    ChatMessage l;
                    // Matches by identity and removes only the first entry that is the shared
                    // message.
                    if ((l = (ChatMessage) MainGameCanvas.inventory.entries.get(k)) == selected) {
                        MainGameCanvas.inventory.entries.remove(l);
                        break;
                    }
                }

                return;

            // Button 1 closes every scene and forgets the shared message before the base handling.
            case 1: // '\001'
                MainGameCanvas.closeAllScenes();
                //noinspection AssignmentToStaticFieldFromInstanceMethod
                selected = null;
                break;
        }
        super.onButton(i, j);
    }

    @Override
    public final void paint(Graphics2 g) {
        MainGameCanvas.resetClip(g);
        int widgetY = originY + 4;
        int centerX = originX + panelWidth / 2;
        // The outer frame extends 32 pixels above originY to hold the title bar and 12 below the
        // panel.
        drawPanelFrame(g, originX - 5, originY - 32, maxWidth + 10, panelHeight + 44, maxWidth + 10);
        g.setColor(-805042);
        g.fillRoundRect(originX + panelWidth / 2 - titleWidth / 2, originY - 20, titleWidth, 16, 4, 4);
        PacketHandlerBase.drawTitle(g, item.name, originX + maxWidth / 2, originY - 18, 2, 6, 5);
        g.drawFrame(ScreenSize.halfWidth - maxWidth / 2, originY, maxWidth, panelHeight);
        widgetY += 4;
        if (item.gem != null) {
            GemSprite sprite = GemItem.spriteFor(item.gem.gemId);
            if (sprite != null && sprite.image != null) {
                int xOff = -Fonts.smallFont.stringWidth(item.gem.gemName) / 2;
                // A frameCount of -1 marks frames not yet loaded, so they are loaded on first
                // paint.
                if (sprite.frameCount == -1) {
                    sprite.loadFrames();
                }
                if (sprite.frameCount <= 1) {
                    g.drawImage(sprite.image, originX + panelWidth / 2 + xOff, widgetY, 3);
                } else {
                    // the last frame is held longer than the others
                    int k;
                    if (animFrame >= sprite.frameCount - 1) {
                        k = 15;
                    } else {
                        k = 3;
                    }

                    // The frame advances once the frame counter has moved more than k since the
                    // last change; abs also lets a counter that went backwards advance it.
                    if (RandomUtil.abs(MainGameCanvas.frameCounter - lastAnimTime) > k) {
                        animFrame++;
                        if (animFrame >= sprite.frameCount) {
                            animFrame = 0;
                        }
                        lastAnimTime = MainGameCanvas.frameCounter;
                    }
                    // Frames are stacked vertically as squares of frameWidth, so frame 2 starts at
                    // y = 2 * frameWidth.
                    g.drawRegion(sprite.image, 0, animFrame * sprite.frameWidth, sprite.frameWidth, sprite.frameWidth, 0, originX + panelWidth / 2 + xOff, widgetY, 3);
                }
                Fonts.smallFont.drawString(g, item.gem.gemName, originX + panelWidth / 2 + 9, widgetY - 6, 2);
            }
        }
        widgetY += 15;
        ResourceLoader image;
        // A rate of exactly 100 switches to the active cursor image and to the max rate and max
        // bonus values.
        if (item.rate == 100) {
            image = Cursor.activeFrame;
        } else {
            image = Cursor.idleFrame;
        }
        g.drawImage(image, centerX - 47 + 7, widgetY, 0);
        Cursor.drawBar(g, (byte) 1, item.valueA, item.maxValueA, (centerX - 47) + 18, widgetY, 0, 9, 66, 0, false, 0, false, item.extraValue);
        widgetY += 11;
        Cursor.drawBar(g, (byte) 2, item.valueB, item.maxValueB, (centerX - 47) + 18, widgetY, 0, 9, 66, 0, false, 0, false, 0);
        widgetY += 9;
        int value;
        if (item.rate == 100) {
            // Bonus is kept in tenths of a percent, so maxBonus 125 is printed as "12,5%".
            Fonts.labelFont.drawString(g, (new StringBuffer()).append(item.maxRate).append(" + ").append(item.maxBonus / 10).append(",").append(item.maxBonus % 10).append("%").toString(), (centerX - 47) + 20, widgetY, 0);
            widgetY += 10;
            // Gauge fill in pixels: bonus 125 gives 12 * 70 / 100 = 8 pixels.
            value = item.maxBonus / 10 * 70 / 100;
        } else {
            Fonts.labelFont.drawString(g, (new StringBuffer()).append(item.rate).append(" + ").append(item.bonus / 10).append(",").append(item.bonus % 10).append("%").toString(), (centerX - 47) + 20, widgetY, 0);
            widgetY += 10;
            value = item.bonus / 10 * 70 / 100;
        }
        g.setColor(-15519213);
        g.fillRect((centerX - 47) + 18, widgetY, 65, 2);
        if (value > 0) {
            g.setColor(-13263058);
            g.fillRect((centerX - 47) + 18, widgetY, value, 2);
        }
        // Four white ticks at 13, 26, 39 and 52 pixels split the 65-pixel gauge into five parts.
        for (int i1 = 1; i1 < 5; i1++) {
            g.setColor(-1);
            g.fillRect((centerX - 47) + 18 + i1 * 13, widgetY, 1, 2);
        }

        int i2 = 0;
        do {
            if (i2 >= SlotMenu.slotCount) {
                break;
            }
            // Only slots 0 to 7 get an empty frame; slots 8 and 9 appear only when they hold an
            // item.
            if (i2 < 8) {
                PacketHandlerBase.drawSlotFrame(g, slotPositions[i2][0] - 1, slotPositions[i2][1] - 1, itemHeight - 2, itemHeight - 2, (byte) 0, 3);
            }
            Item sprite;
            if ((sprite = (Item) item.itemMap.get((new StringBuffer()).append(i2).toString())) != null) {
                sprite.drawSlot(g, slotPositions[i2][0] + itemHeight / 2 - 1, slotPositions[i2][1] + itemHeight / 2 - 1, itemHeight - 3);
                sprite.drawSlot(g, slotPositions[i2][0] + itemHeight / 2 - 1, slotPositions[i2][1] + itemHeight / 2 - 1, itemHeight, 1);
            }
            // The chosen slot gets a two-pixel white outline made of two nested rectangles.
            if (gapX == i2) {
                g.setColor(-1);
                g.drawRect(slotPositions[i2][0], slotPositions[i2][1], itemHeight - 4, itemHeight - 4);
                g.drawRect(slotPositions[i2][0] + 1, slotPositions[i2][1] + 1, itemHeight - 6, itemHeight - 6);
            }
            i2++;
        } while (true);

        // extraHeight shifts the info and the sprite below it, matching the height added in the
        // constructor and in the first update.
        item.drawInfo(g, widgetY + 26 + extraHeight, originX + panelWidth / 2);
        widgetY += 50 + extraHeight;
        item.drawSprite(g, originX + panelWidth / 2, widgetY, true);
        MainGameCanvas.resetClip(g);
        if (items != null) {
            for (int j2 = 0; j2 < items.size(); j2++) {
                Widget widget;
                (widget = (Widget) items.get(j2)).draw(g, widget.posX, widget.posY);
            }
        }
        super.paintOverlay(g);
        // Drawn after the widgets and overlay so the preview card lies on top of everything.
        if (previewShown && previewSprite != null) {
            CombatPanel.drawUnitCard(g, previewSprite, null, (byte) 0, previewX, previewY, previewSprite.width, previewSprite.height, false, item, 0);
        }
    }

    @Override
    public final void update() {
        // A preview is pending when an item is set but its card is not yet shown.
        if (previewSprite != null && !previewShown) {
            delayTicks++;
            if (delayTicks >= 10) {
                previewShown = true;
                Item sprite = previewSprite;
                // The card is centred under the slot's bottom edge.
                int anchorX = slotPositions[gapX][0] + itemHeight / 2;
                int anchorY = slotPositions[gapX][1] + itemHeight;
                int cardWidth = 100;
                int cardHeight = 40;
                if (sprite != null) {
                    cardWidth = sprite.width;
                    cardHeight = sprite.height;
                }
                // keep the preview card inside the screen
                previewX = anchorX - cardWidth / 2;
                // Kept 8 pixels from each screen edge; on a 240-pixel screen a 100-wide card
                // anchored at 220 starts at 170, overflows 232, and moves to 132. The left check
                // runs last, so it wins for very wide cards.
                if (previewX + cardWidth > ScreenSize.width - 8) {
                    previewX = ScreenSize.width - cardWidth - 8;
                }
                if (previewX < 8) {
                    previewX = 8;
                }
                previewY = anchorY;
                // The lower limit also leaves room for the bottom bar.
                if (previewY + cardHeight > ScreenSize.height - MainGameCanvas.bottomBarHeight - 8) {
                    previewY = ScreenSize.height - MainGameCanvas.bottomBarHeight - cardHeight - 8;
                }
                if (previewY < 8) {
                    previewY = 8;
                }
            }
        }
        // Runs once: finds the first live unit in state 0 with the same name and copies its two
        // bonuses.
        if (!initialized) {
            initialized = true;
            for (int i = 0; i < GameScreen.units.size(); i++) {
                Actor actor;
                if ((actor = (Actor) GameScreen.units.get(i)) == null || actor.dead || actor.state != 0 || actor.name.compareTo(item.name) != 0) {
                    continue;
                }
                item.bonusA = actor.bonusA;
                item.bonusB = actor.bonusB;
                if (item.bonusA >= 0) {
                    bonusAccum += 15;
                }
                if (item.bonusB >= 0) {
                    bonusAccum += 15;
                }
                // extraHeight only grows, so two non-negative bonuses raise 15 to 30 but leave 45
                // unchanged; panelHeight is not recomputed here.
                if (bonusAccum > extraHeight) {
                    extraHeight = bonusAccum;
                }
                // Returning skips the base update for this one tick.
                return;
            }
        }

        super.update();
    }

    @Override
    public final void handleInput() {
        // Set when any key group moved the selection, so the slot rules below run only then.
        boolean flag = false;
        int i = gapX;
        // With nothing chosen, the first direction key picks slot 0.
        if (gapX == -1 && (MainGameCanvas.checkKeyGroup(0) || MainGameCanvas.checkKeyGroup(2) || MainGameCanvas.checkKeyGroup(1) || MainGameCanvas.checkKeyGroup(3))) {
            gapX = 0;
            MainGameCanvas.clearKeyHeldFlags();
            flag = true;
        }
        // Groups 0 and 2 step one slot; 1 and 3 step a row of two and are ignored at the grid
        // edge.
        if (MainGameCanvas.checkKeyGroup(0)) {
            gapX--;
            MainGameCanvas.clearKeyGroup(0);
            flag = true;
        } else if (MainGameCanvas.checkKeyGroup(2)) {
            gapX++;
            MainGameCanvas.clearKeyGroup(2);
            flag = true;
        } else if (MainGameCanvas.checkKeyGroup(1)) {
            if (gapX >= 2) {
                gapX -= 2;
            }
            MainGameCanvas.clearKeyGroup(1);
            flag = true;
        } else if (MainGameCanvas.checkKeyGroup(3)) {
            if (gapX < SlotMenu.slotCount - 2) {
                gapX += 2;
            }
            MainGameCanvas.clearKeyGroup(3);
            flag = true;
        }
        if (flag) {
            Item item1;
            // Landing on an empty slot 8 or 9 tries its partner; if both are empty the move is
            // undone and base input handling is skipped.
            if (gapX == 8) {
                if ((item1 = (Item) item.itemMap.get((new StringBuffer()).append(gapX).toString())) == null) {
                    if ((item1 = (Item) item.itemMap.get("9")) == null) {
                        gapX = i;
                        return;
                    }
                    gapX = 9;
                }
            } else if (gapX == 9 && (item1 = (Item) item.itemMap.get((new StringBuffer()).append(gapX).toString())) == null) {
                if ((item1 = (Item) item.itemMap.get("8")) == null) {
                    gapX = i;
                    return;
                }
                gapX = 8;
            }
            // Stepping past either end, such as below 0, clears the choice and the preview.
            if (gapX < 0 || gapX >= SlotMenu.slotCount) {
                gapX = -1;
                previewShown = false;
                previewSprite = null;
            } else if (i != gapX) {
                previewShown = false;
                previewSprite = (Item) item.itemMap.get((new StringBuffer()).append(gapX).toString());
            }
        }
        super.handleInput();
    }

    @Override
    public final void updateButtons() {
        int i = 0;
        if (items != null) {
            for (int j = 0; j < items.size(); j++) {
                Widget widget;
                (widget = (Widget) items.get(j)).updateHover();
            }

        }
        // A pointer release over the grid chooses the slot under it; the flag is cleared here so
        // it is handled once.
        if (MainGameCanvas.pointerDragged) {
            i = 1;
            for (int k = 0; k < SlotMenu.slotCount; k++) {
                Item item1;
                // For slots 8 and 9 this checks GameScreen.gameState.itemMap, not the actor's; an
                // empty entry stops the scan, leaving i at 1.
                if ((k == 8 || k == 9) && (item1 = (Item) GameScreen.gameState.itemMap.get((new StringBuffer()).append(k).toString())) == null) {
                    MainGameCanvas.pointerDragged = false;
                    break;
                }
                // The hit box starts 2 pixels up and left of the slot and is itemHeight square.
                if (MainGameCanvas.isHitInRect(slotPositions[k][0] - 2, slotPositions[k][1] - 2, itemHeight, itemHeight)) {
                    i = 0;
                    if (k != gapX) {
                        gapX = k;
                        previewSprite = (Item) item.itemMap.get((new StringBuffer()).append(gapX).toString());
                        previewShown = false;
                    }
                    MainGameCanvas.pointerDragged = false;
                    break;
                }
            }

            // i still 1 means no slot was hit, so the choice and the preview are cleared.
            if (i != 0) {
                previewSprite = null;
                previewShown = false;
                gapX = -1;
            }
        }

        super.updateButtons();
    }

    /**
     * Lets other code forget the shared message without an instance.
     */
    public static void clears() {
        selected = null;
    }
}
