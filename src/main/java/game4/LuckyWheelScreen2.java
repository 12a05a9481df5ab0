/*
 * Runs a lucky-wheel draw as a timer-driven state machine advanced once per tick. handleAction
 * sends the pressed button's mode and flips the spin direction, and chooseSlot then starts a run
 * toward a given slot. The run goes from state 1 (an effect flies from the pressed button to the
 * hub) to 2 (hub bounce), then 3 and 4 (the selection steps around the wheel, slowing, until it
 * lands on pendingIndex), then 5 (reveal), and back to 0 with the slot marked won. setSlotStates
 * and layoutSlots must run before a run, because advanceSelection reads slotStates and rendering
 * reads the slot coordinates that layoutSlots writes.
 */
package game4;

public final class LuckyWheelScreen2 extends DialogBase {

    private static Image2 backgroundImage;       // sprite 800 (behind the item counter)
    private static Image2 highlightImage;          // sprite 801 (selection indicator)

    /**
     * Built with mode 4; state 1 starts its effect here when resultType is 4, otherwise from
     * secondButton.
     */
    private Widget firstButton;

    /**
     * Counted up by setSlotStates and down by chooseSlot before its run animates, so during the
     * last possible run it is already 0.
     */
    private int remainingSlots;                  // slots not yet won
    private Equipment markerSlot;                    // inventory item whose count is shown
    /**
     * Shared by reference with the caller; advanceSelection needs at least one 0 entry and an
     * array at least as long as wheelItems.
     */
    private byte[] slotStates;           // 1 marks a slot already won
    /**
     * Stays -1 until chooseSlot sets it, and keeps its value after a run.
     */
    private byte pendingIndex = -1;               // slot the selection has to stop on
    /**
     * When false, advanceSelection moves backward; each press flips it and the constructor resets
     * it to false.
     */
    private boolean spinForward = false;                 // selection direction

    public void tick() {
        // Incremented first, so a reset to 0 is seen as 1; the negative resets (-10, -5) give a
        // delay before animation steps begin.
        stateTimer++;

        // OPENING: effect from the pressed button to the center
        if (state == 1) {
            // When no slot remains, it jumps straight to the slowing stage with timer 20, past
            // both its fast phase and its tick-15 guard, so it stops the first time the selection
            // reaches pendingIndex.
            if (remainingSlots <= 0) {
                state = 4;
                stateTimer = 20;
                return;
            }

            if (stateTimer == 5) {
                // Effect 78 flies to 5 px above-left of the hub, variant 1 from the first button
                // and 2 from the second.
                if (resultType == 4) {
                    ItemCatalog.queue(GameScreen.createEffect(
                            (short) 78, 1, firstButton.posX, firstButton.posY,
                            centerX - 5, centerY - 5));
                } else {
                    ItemCatalog.queue(GameScreen.createEffect(
                            (short) 78, 2, secondButton.posX, secondButton.posY,
                            centerX - 5, centerY - 5));
                }
            }

            if (stateTimer == 33) {
                state = 2;
                stateTimer = -10;
                animIndex = 0;
                ItemCatalog.queue(GameScreen.createEffect((short) 53, 0,
                        centerX, centerY, centerX, centerY));
            }

            // Same transition as at tick 33, a fallback for a timer that has already passed 33.
            if (stateTimer >= 100) {
                state = 2;
                stateTimer = -10;
                animIndex = 0;
                ItemCatalog.queue(GameScreen.createEffect((short) 53, 0,
                        centerX, centerY, centerX, centerY));
            }
        }
        // SPINNING: bounce animation at the center
        else if (state == 2) {
            if (stateTimer >= 0) {
                animIndex++;
            }
            // Clamping holds the last bounce frame until the stage ends 30 ticks after the -10
            // delay runs out.
            if (animIndex >= bounceFrames.length) {
                animIndex = bounceFrames.length - 1;
            }
            if (stateTimer >= 30) {
                state = 3;
                stateTimer = -5;
                animIndex = 0;
            }
        } // SPINNING: selection animation starts
        else if (state == 3) {
            if (stateTimer >= 0) {
                // With the timer counting from 0, the selection advances at 0 and 6, then 12 and
                // 16, then every 3 ticks from 21; at 100 it hands over whatever slot is current.
                if (stateTimer < 12) {
                    if (stateTimer % 6 == 0) {
                        advanceSelection();
                    }
                } else if (stateTimer < 20) {
                    if (stateTimer % 4 == 0) {
                        advanceSelection();
                    }
                } else if (stateTimer % 3 == 0) {
                    advanceSelection();
                }
            }
            if (stateTimer >= 100) {
                state = 4;
                stateTimer = 0;
            }
        } // SPINNING: selection animation ends
        else if (state == 4) {
            if (stateTimer >= 0) {
                // Slowing stage: it steps every 4 ticks below 10 (0, 4, 8), then every 6;
                // pendingIndex must be a slot not yet won, because advanceSelection skips won
                // slots and the stop check would never match.
                if (stateTimer < 10) {
                    if (stateTimer % 4 == 0) {
                        advanceSelection();
                    }
                } else if (stateTimer % 6 == 0) {
                    advanceSelection();
                }
            }
            if (stateTimer > 15 && selectedSlot == pendingIndex) {
                Equipment pendingSlot = (Equipment) wheelItems.get(pendingIndex);
                // price and sellPrice hold the slot's screen x and y as set by layoutSlots; a
                // burst plays on the slot, then effect 78 flies from it to the hub.
                ItemCatalog.queue(GameScreen.createEffect((short) 53, 0,
                        pendingSlot.price, pendingSlot.sellPrice,
                        pendingSlot.price, pendingSlot.sellPrice));
                state = 5;
                ItemCatalog.queue(GameScreen.createEffect((short) 78, 1,
                        pendingSlot.price, pendingSlot.sellPrice,
                        centerX, centerY));
                stateTimer = 0;
            }
            if (animIndex % 15 == 0) {
            }
        } // REVEALING: item reveal animation
        else if (state == 5) {
            // The frame advances every 4 ticks and is clamped to the end of spinFrames.
            if (stateTimer >= 0 && stateTimer % 4 == 0) {
                animIndex++;
            }
            if (animIndex >= spinFrames.length) {
                animIndex = spinFrames.length - 1;
            }
            if (stateTimer == 24) {
                ItemCatalog.queue(GameScreen.createEffect((short) 53, 0,
                        centerX, centerY, centerX, centerY));
            }

            if (stateTimer == 34) {
                Equipment revealedItem = (Equipment) wheelItems.get(pendingIndex);
                ScrollMetrics icon = revealedItem.getIcon();
                if (icon != null && icon.source != null) {
                    // A step of -1 marks an icon not yet measured; no label is shown when the icon
                    // or its source is missing.
                    if (icon.step == -1) {
                        icon.recalcStep();
                    }
                    showRewardLabel(" x " + Hud.formatCount(revealedItem.count),
                            centerX, centerY, (byte) 3,
                            new AnimatedImage(icon.source, icon.step), 0);
                }
            }

            if (stateTimer == 70) {
                state = 0;
                stateTimer = 0;
                // Marking the slot won makes later advanceSelection calls skip it; the selection
                // then moves off it only if slots remain.
                if (pendingIndex >= 0 && pendingIndex < slotStates.length) {
                    slotStates[pendingIndex] = 1;
                }
                if (remainingSlots > 0) {
                    advanceSelection();
                }
            }
        }

        // Wrap selected slot index into the valid range
        if (wheelItems != null) {
            // Guards against a list that shrank since the last advance.
            if (selectedSlot >= wheelItems.size()) {
                selectedSlot = 0;
            }
            if (selectedSlot < 0) {
                selectedSlot = wheelItems.size() - 1;
            }
        }
    }

    public void render(ScreenGraphics graphics) {
        // The parent dialog is drawn first so this one overlays it; on small screens the frame is
        // skipped and the content is drawn directly.
        if (parent != null) {
            parent.render(graphics);
        }
        MainCanvas.clipScreen(graphics);
        if (!MainCanvas.smallScreen) {
            PacketHandler2.renderFrame(graphics, left, top, dialogWidth, dialogHeight, 0);
        }
        PacketHandler2.drawText(graphics, text, Screen.centerX, top - 20, 2, 6, 5);
        renderWheel(graphics);
        for (int i = 0; i < items.size(); i++) {
            Widget widget = (Widget) items.get(i);
            widget.draw(graphics, widget.posX, widget.posY);
        }
        ActionMenu2.placeAt(graphics, Screen.width - 78, GameScreen.ay + 4, false);
        renderEffects(graphics, 0);
    }

    public void chooseSlot(byte mode) {
        // A repeated index is ignored, so remainingSlots is not decremented twice for the same
        // result.
        if (pendingIndex == mode) {
            return;
        }
        pendingIndex = mode;
        remainingSlots--;
        state = 1;
        stateTimer = 0;
    }

    /**
     * Adds one for each 0 entry to the current count rather than resetting it; for example
     * {0,1,0,0} adds 3.
     */
    public void setSlotStates(byte[] stateArray) {
        slotStates = stateArray;
        for (int i = 0; i < slotStates.length; i++) {
            if (slotStates[i] == 0) {
                remainingSlots++;
            }
        }
    }

    /**
     * Adding 1 and then subtracting 2 gives a net step of -1 backward; for example, with 16 slots,
     * going back from 0 gives -1, which wraps to 15, and if 15 is won the loop continues to 14.
     */
    private void advanceSelection() {
        do {
            selectedSlot++;
            if (spinForward == false) {
                selectedSlot -= 2;
            }
            if (selectedSlot >= wheelItems.size()) {
                selectedSlot = 0;
            }
            if (selectedSlot < 0) {
                selectedSlot = wheelItems.size() - 1;
            }
        } while (slotStates[selectedSlot] == 1);
    }

    public void loadImages() {
        // Each sprite group loads only while its field is null; the constructor nulls wheelImages
        // first, so each new screen reloads the six wheel images.
        if (wheelImages == null) {
            wheelImages = new Image2[6];
            for (int i = 0; i < wheelImages.length; i++) {
                wheelImages[i] = Image2.load("/interface/lucky" + i + ".png");
            }
        }
        if (markerSprite == null) {
            markerSprite = new AnimatedImage(Image2.load("/interface/oc_sen.png"), 28, 27);
            firstSprite = new AnimatedImage(Image2.load("/interface/lucky6.png"), 40, 42);
            secondSprite = new AnimatedImage(Image2.load("/interface/lucky7.png"), 40, 42);
        }
    }

    public LuckyWheelScreen2() {
        dialogWidth = 280;
        dialogHeight = 230;
        // For example, with height 230 the row spacing is (230-25)/5+5 = 46, so labels sit at
        // top+68 and the two buttons 76 and 117 px below that.
        if (dialogHeight > Screen.height) {
            dialogHeight = Screen.height;
        }
        left = Screen.centerX - dialogWidth / 2;
        top = Screen.centerY - dialogHeight / 2;
        centerX = left + 110;
        centerY = top + dialogHeight / 2 + 6;
        rowSpacing = (dialogHeight - 25) / 5 + 5;
        labelX = left + dialogWidth - 50;
        labelY = top + 22 + rowSpacing;
        wheelImages = null;
        loadImages();
        closeButton = new Widget(strings.close, -1, this);
        firstButton = new Widget("", 1, 4, this);
        secondButton = new Widget("", 1, 3, this);
        firstButton.setLayout(labelX, labelY + (rowSpacing + 30), markerSprite, "");
        secondButton.setLayout(labelX, labelY + (rowSpacing << 1) + 25, firstSprite, "");
        items = new ObjectList();
        items.add(firstButton);
        items.add(secondButton);
        items.add(closeButton);
        // In touch mode the close button sits in the top-right corner, kept 9 px inside the screen
        // edge; otherwise it gets keyboard focus.
        if (MainCanvas.touchMode) {
            int closeX = left + dialogWidth - 13;
            if (closeX > Screen.width - 9) {
                closeX = Screen.width - 9;
            }
            closeButton.setLayout(closeX, top + 13, ActionMenu2.closeSprite, "");
        } else {
            PacketHandler2.addWidget(closeButton, 2);
            focusWidget = closeButton;
            focusMode = 1;
            secondButton.animated = true;
        }
        setupLayout();
        selectedWidget = null;
        spinForward = false;
    }

    public void layoutSlots() {
        for (int i = 0; i < wheelItems.size(); i++) {
            Equipment slot = (Equipment) wheelItems.get(i);
            // The first 16 slots lie on a radius-66 ring, one every 360/16 degrees (integer
            // division gives 0, 22, 45, ...), and later ones on a radius-32 ring offset by 30
            // degrees; sine and cosine products are divided by 1000, and x and y are stored in
            // price and sellPrice.
            if (i < 16) {
                slot.price = (centerX + (MathUtil.sin(MathUtil.angle(i * 360 / 16)) * 66) / 1000);
                slot.sellPrice = (centerY + (MathUtil.cos(MathUtil.angle(i * 360 / 16)) * 66) / 1000);
            } else {
                slot.price = (centerX + 1 + (MathUtil.sin(MathUtil.angle(30 + i * 360 / 6)) << 5) / 1000);
                slot.sellPrice = (centerY + (MathUtil.cos(MathUtil.angle(30 + i * 360 / 6)) << 5) / 1000);
            }
        }
    }

    public void renderWheel(ScreenGraphics graphics) {
        // When the images are missing it loads them and skips drawing for this frame.
        if (wheelImages == null) {
            loadImages();
            return;
        }

        // Sprite 800 is loaded once into a static cache that clears() drops.
        if (backgroundImage == null) {
            ScrollMetrics sprite = ImageLoader.loadSprite((short) 800, ImageLoader.defaultBank, (short) 23000);
            if (sprite != null) {
                backgroundImage = sprite.source;
            }
        }
        if (backgroundImage != null) {
            graphics.drawImage(backgroundImage, labelX, labelY, 3);
        }
        PacketHandler2.drawTextCentered(graphics, "" + getMarkerX(), labelX + 1, labelY + 13, 2, 5);

        // While the selection is stepping, the slot before it, the selected slot and the one after
        // are drawn 14 px apart at the hub, with their indexes wrapped at both ends.
        if (state == 3 || state == 4) {
            if (wheelItems != null) {
                for (int i = -1; i < 2; i++) {
                    int index = selectedSlot + i;
                    int count = wheelItems.size();
                    if (index < 0) {
                        index = count + index;
                    } else if (index >= count) {
                        index -= count;
                    }
                    Equipment slot = (Equipment) wheelItems.get(index);
                    slot.drawItemAtType(graphics, centerX, centerY - i * 14, 24, 0, (byte) 0);
                }
            }
        }

        int spriteCol = 0;
        int spriteRow = 0;
        // The wheel is a 95 px-wide half drawn twice, the second time with transform 2, from a
        // column that only changes during the reveal.
        if (state == 5) {
            spriteCol = spinFrames[animIndex];
            spriteRow = spinRows[animIndex];
        }
        graphics.drawImageRegion(wheelImages[0], spriteCol * 95, 0, 95, 190, 0,
                centerX - 94, centerY - 94, 0);
        graphics.drawImageRegion(wheelImages[0], spriteCol * 95, 0, 95, 190, 2,
                centerX, centerY - 94, 0);
        graphics.drawImageRegion(wheelImages[1], 0, spriteRow * 99,
                99, 99, 0, centerX, centerY, 3);

        // The hub shows its lower cell when idle or opening, bounce frames for the first 23 ticks
        // of state 2, and its upper cell otherwise.
        if (state == 1 || state == 0) {
            graphics.drawImageRegion(wheelImages[4], 0, 33, 33, 33, 0,
                    centerX, centerY, 3);
        } else if (state == 2) {
            if (stateTimer <= 23) {
                graphics.drawImageRegion(wheelImages[2], 0, bounceFrames[animIndex] * 33,
                        33, 33, 0, centerX, centerY, 3);
            } else {
                graphics.drawImageRegion(wheelImages[4], 0, 33, 33, 33,
                        0, centerX, centerY + 1, 3);
                graphics.drawImageRegion(wheelImages[4], 0, 0, 33, 33,
                        0, centerX, centerY, 3);
            }
        } else {
            graphics.drawImageRegion(wheelImages[4], 0, 0, 33, 33, 0,
                    centerX, centerY, 3);
        }

        if (state != 5) {
            for (int i = 0; i < wheelItems.size(); i++) {
                Equipment slot = (Equipment) wheelItems.get(i);
                if (i < 16) {
                    // Only odd-numbered slots among the first 16 get a dot; won slots show
                    // wheelImages[3] instead of their item.
                    if (i % 2 != 0) {
                        PacketHandler2.dotSprite.drawFrame(0, slot.price, slot.sellPrice, 0, 3, graphics);
                    }
                }
                if (i == selectedSlot) {
                    if (highlightImage == null) {
                        ScrollMetrics sprite = ImageLoader.loadSprite((short) 801, ImageLoader.defaultBank, (short) 23000);
                        if (sprite != null) {
                            highlightImage = sprite.source;
                        }
                    }
                    if (highlightImage != null) {
                        graphics.drawImageRegion(highlightImage, 0, 0, 27, 27, 0, slot.price, slot.sellPrice, 3);
                    }
                }
                if (slotStates != null && slotStates[i] == 1) {
                    graphics.drawImageRegion(wheelImages[3], 0, 0, 33,
                            33, 0, slot.price, slot.sellPrice, 3);
                } else {
                    slot.drawItemAtType(graphics, slot.price, slot.sellPrice, 24, 0, (byte) 0);
                }
            }
        }

        if (state == 5) {
            graphics.drawImageRegion(wheelImages[2], 0, bounceFrames[animIndex] * 33,
                    33, 33, 0, centerX, centerY, 3);
            // The highlight blinks on even frames; selectedSlot equals pendingIndex here because
            // state 5 is entered only on that match.
            if (animIndex % 2 == 0) {
                if (highlightImage == null) {
                    ScrollMetrics sprite = ImageLoader.loadSprite((short) 801, ImageLoader.defaultBank, (short) 23000);
                    if (sprite != null) {
                        highlightImage = sprite.source;
                    }
                }
                if (highlightImage != null) {
                    graphics.drawImage(highlightImage, centerX, centerY, 3);
                }
            }
            Equipment selected = (Equipment) wheelItems.get(selectedSlot);
            selected.drawItemAtType(graphics, centerX, centerY, 24, 0, (byte) 0);
        }
    }

    public int getMarkerX() {
        // The first inventory entry with category 4 and id 441 is cached until refreshRequested is
        // set, and its x field is shown as the counter; with no match it returns 0 and keeps
        // searching on later calls.
        if (markerSlot == null || refreshRequested) {
            markerSlot = null;
            for (int i = 0; i < Player.inventory.size(); i++) {
                Equipment slot = (Equipment) Player.inventory.get(i);
                if (slot.category == 4 && slot.itemId == 441) {
                    markerSlot = slot;
                    refreshRequested = false;
                    break;
                }
            }
        }
        if (markerSlot != null) {
            return markerSlot.x;
        }
        return 0;
    }

    public void handleAction(int action, int mode) {
        switch (action) {
            case -1 -> {
                if (parent != null) {
                    // Closing reopens the parent over its own parent, or the main panel when there
                    // is no parent.
                    parent.openFrom(parent.parent);
                } else {
                    MainCanvas.mainPanel.open();
                }
            }    // Close button
            case 1 -> {
                // The mode is sent as a byte, and resultType records which button the opening
                // effect in tick starts from.
                ActionSender.getInstance().sendSelection((byte) mode);
                spinForward = !spinForward;
                if (mode == 4) {
                    resultType = 4;
                } else {
                    resultType = 3;
                }
            }    // First/Second button
        }
    }
    /**
     * Drawn centered 20 px above the dialog's top edge.
     */
    public String text = "";

    // Static re-initialization hook; nothing to set up here
    public static void cinitclone() {
    }

    public static void clears() {
        // Nulling the cached sprites makes the next render load them again.
        instance = null;
        highlightImage = null;
        backgroundImage = null;
    }

    static {
        // Registers class id 108 with Static, then runs the static hook.
        Static.regClass(108);
        cinitclone();
    }
    public static LuckyWheelScreen2 instance;
}
