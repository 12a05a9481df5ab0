/*
 * Displays a panel of item slots described by a short[][] table, tracks how many of each required
 * item have been supplied, and switches to a celebratory state once every slot is filled. setup
 * must be called with the table before painting, because it sizes the counts array and builds the
 * buttons. applyItems then fills the counts and decides whether the panel is complete. The up and
 * down buttons send a slot action tagged with this panel's kind over Network, and close clears the
 * scene. While complete, update keeps spawning and ticking short-lived effects, which paint draws
 * before the slot images.
 */
package game6;

public final class SlotPanel2 extends Panel {

    /**
     * Shared by all instances: a panel whose kind equals this value is drawn with drawBackground
     * instead of the plain frame. The static initializer sets it to 4.
     */
    private static byte activeKind;

    /**
     * Sent with every up or down action; it stays 0 when the no-argument constructor is used.
     */
    private byte kind = 0;
    // each row: item id, frame count, x offset, y offset, anchor, required count, text x offset, text y offset
    private short[][] slots;
    /**
     * Amount supplied for each slot, parallel to slots and capped at that slot's required count.
     */
    private byte[] counts;
    private Widget2 upButton;
    private Widget2 downButton;
    private boolean complete = false;
    /**
     * Effects spawned while the panel is complete; update removes each one once it is finished.
     */
    private ObjectList effects4 = new ObjectList();

    static {
        Static.regClass(68);
        cinitclone();
    }

    public static void cinitclone() {
        activeKind = 4;
    }

    public SlotPanel2() {
    }

    public SlotPanel2(byte kind) {
        this.kind = kind;
    }

    public final void setup(short[][] slots) {
        width = 220;
        height = 200;
        posX = Config2.centerX - width / 2;
        posY = Config2.centerY - height / 2;
        this.slots = slots;
        // buttons must already exist, since it is cleared here rather than created, and counts
        // starts at zero for every slot.
        buttons.clear();
        counts = new byte[this.slots.length];
        upButton = new Widget2(Strings.upLabel, 0, this);
        downButton = new Widget2(Strings.downLabel, 1, this);
        closeButton = new Widget2(Strings.closeLabel, -1, this);
        // On pointer devices the buttons are placed and clickable: close in the top-right corner,
        // down at the bottom left and up at the bottom right. Otherwise the three buttons are only
        // stored in the alt fields.
        if (canvas.hasPointerEvents) {
            closeButton.setPlacement(posX + width - 13, posY + 11, PlayerPanel.panelSprite, "");
            buttons.add(closeButton);
            if (downButton != null) {
                downButton.setPlacement(canvas.tileSize - 3, Config2.bottomEdge - Widget2.defaultHeight / 2 + 2, null, downButton.label);
                buttons.add(downButton);
            }

            if (upButton != null) {
                upButton.setPlacement(Config2.rightEdge - canvas.tileSize + 3, Config2.bottomEdge - Widget2.defaultHeight / 2 + 2, null, upButton.label);
                buttons.add(upButton);
            }

            primaryButton = closeButton;
            mainButton = downButton;
            secondaryButton = upButton;
        } else {
            altSecondary = upButton;
            altMain = downButton;
            altPrimary = closeButton;
        }

        // Reusing the panel for a new table drops old effects and returns it to the incomplete
        // state.
        effects4.clear();
        complete = false;
    }

    public final void onButton(int buttonId, int param) {
        switch (buttonId) {
            case -1:
                canvas.clearScene();
                return;
            case 0:
                Network.getInstance().sendSlotAction(kind, (byte) 0);
                return;
            case 1:
                Network.getInstance().sendSlotAction(kind, (byte) 1);
            default:
        }
    }

    public final void paint(GameGraphics graphics) {
        canvas.paint(graphics);
        int centerY = posY + height / 2;
        int centerX = posX + width / 2;
        if (kind == activeKind) {
            drawBackground(graphics, posX, posY, width, height, width);
        } else {
            PacketHandler2.drawPanelFrame(graphics, posX, posY, width, height);
        }

        int index;
        if (complete) {
            for (index = 0; index < effects4.size(); ++index) {
                EffectPainter effect;
                (effect = (EffectPainter) effects4.get(index)).paintEffect(graphics);
            }
        }

        // Slots are drawn from last to first, so earlier rows end up on top. The body of the outer
        // loop runs once and then returns.
        index = slots.length - 1;

        while (true) {
            int frameHeight;
            ItemMetrics frame;
            while (index >= 0) {
                if ((frame = Resources.getFrame(slots[index][0], Resources.slotGroup, (short) 9000)) != null && frame.source != null) {
                    // When complete, only rows with a negative required count are drawn, as
                    // looping animations. While incomplete, only rows with a non-negative count
                    // are shown.
                    if (complete && slots[index][5] < 0) {
                        // Frames are stacked vertically: the height is split by the frame count,
                        // and frameTick modulo that count picks the strip. With 4 frames at tick
                        // 10, index 2 is drawn.
                        frameHeight = frame.height / slots[index][1];
                        graphics.drawRegion(frame.source, 0, canvas.frameTick % slots[index][1] * frameHeight, frame.width, frameHeight, 0, centerX + slots[index][2], centerY + slots[index][3], slots[index][4]);
                    } else if (!complete && slots[index][5] >= 0) {
                        if (slots[index][1] > 2) {
                            frameHeight = frame.height / slots[index][1];
                            graphics.drawRegion(frame.source, 0, canvas.frameTick % slots[index][1] * frameHeight, frame.width, frameHeight, 0, centerX + slots[index][2], centerY + slots[index][3], slots[index][4]);
                        } else {
                            frameHeight = frame.height / slots[index][1];
                            int frameIndex = 0;
                            // A two-frame row switches to its second frame once its count equals
                            // the requirement, while a one-frame row always shows frame 0.
                            if (slots[index][1] == 2 && counts[index] == slots[index][5]) {
                                frameIndex = 1;
                            }

                            graphics.drawRegion(frame.source, 0, frameIndex * frameHeight, frame.width, frameHeight, 0, centerX + slots[index][2], centerY + slots[index][3], slots[index][4]);
                            // Progress text appears only for requirements above one that are not
                            // yet met, for example "1/3".
                            if (slots[index][5] > 1 && counts[index] < slots[index][5]) {
                                Fonts.textFont.drawText(graphics, "" + counts[index] + "/" + slots[index][5], centerX + slots[index][2] + slots[index][6], centerY + slots[index][3] + slots[index][7], 2);
                            }
                        }
                    }
                }

                --index;
            }

            // While complete, two matching images at 71 and 70 pixels left and right of center
            // swap frames every two ticks.
            if (complete && (frame = Resources.getFrame((short) 192, Resources.effectGroup, (short) 24000)) != null && frame.source != null) {
                frameHeight = frame.height / 2;
                graphics.drawRegion(frame.source, 0, canvas.frameTick / 2 % 2 * frameHeight, frame.width, frameHeight, 0, centerX - 71, centerY - 58, 3);
                graphics.drawRegion(frame.source, 0, canvas.frameTick / 2 % 2 * frameHeight, frame.width, frameHeight, 0, centerX + 70, centerY - 58, 3);
            }

            canvas.paint(graphics);
            if (buttons != null) {
                for (int buttonIndex = 0; buttonIndex < buttons.size(); ++buttonIndex) {
                    Widget2 button;
                    (button = (Widget2) buttons.get(buttonIndex)).render(graphics, button.posX, button.posY);
                }
            }

            super.paintChildren(graphics);
            return;
        }
    }

    public final void update() {
        super.update();
        // On every sixth frame while complete, MathUtil.randomInt(5) new effects appear at random
        // x positions kept 50 pixels in from the panel's left and right edges.
        if (complete && canvas.frameCounter % 6 == 0) {
            int count = MathUtil.randomInt(5);

            for (int i = 0; i < count; ++i) {
                int effectX = MathUtil.randomRange(posX + 50, posX + width - 50);
                int effectY = MathUtil.randomRange(posY + 50, posY + width - 50);
                effects4.add(new EffectPainter((short) 169, (byte) 0, effectX, effectY, (byte) 0));
            }
        }

        for (int i = 0; i < effects4.size(); ++i) {
            EffectPainter painter = (EffectPainter) effects4.get(i);
            Effect effect = painter;
            painter.tick();
            if (effect.finished) {
                effects4.remove(effect);
                // Stepping i back after a removal keeps the effect that moved into this index from
                // being skipped.
                --i;
            }
        }

    }

    /**
     * amounts must be at least as long as itemIds, and it is changed in place as units are handed
     * out.
     */
    public final void applyItems(short[] itemIds, byte[] amounts) {
        if (itemIds != null && itemIds.length != 0) {
            for (int i = 0; i < itemIds.length; ++i) {
                // One id can spread over several slots with that id: each slot takes at most its
                // required count and the rest moves on. For example, 5 units over requirements 3
                // and 4 give counts of 3 and 2. A slot's count is replaced, not added to.
                for (int slot = 0; slot < slots.length; ++slot) {
                    if (slots[slot][0] == itemIds[i]) {
                        if (amounts[i] > slots[slot][5]) {
                            counts[slot] = (byte) slots[slot][5];
                        } else {
                            counts[slot] = amounts[i];
                        }

                        amounts[i] = (byte) (amounts[i] - counts[slot]);
                        // Once an item's amount is used up, no later slot is checked for it.
                        if (amounts[i] == 0) {
                            break;
                        }
                    }
                }
            }

            // The panel is complete only when every slot's count has reached its requirement.
            boolean allFilled = true;

            for (int slot = 0; slot < slots.length; ++slot) {
                if (counts[slot] < slots[slot][5]) {
                    allFilled = false;
                    break;
                }
            }

            complete = allFilled;
        } else {
            complete = false;
        }
    }

    /**
     * Sets the shared kind to 0, after which only panels of kind 0 get the drawBackground style.
     */
    public static void clears() {
        activeKind = 0;
    }
}
