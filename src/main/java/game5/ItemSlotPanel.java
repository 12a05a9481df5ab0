/*
 * Shows a centred popup of item slots, each a sprite with a required count, and turns into an
 * animated completion view once every requirement is met. The caller passes the slot table to
 * init, then feeds held amounts through applyCounts, which fills counts and sets the complete
 * flag. paint and update both read that flag: paint switches which slots are drawn and adds the
 * flanking animation, and update spawns and ages the particle effects. The previous and next
 * buttons send this panel's kind with 0 or 1 over the network, and close resets the screen.
 */
package game5;

public final class ItemSlotPanel extends PopupDialog {
    /**
     * Compared with kind in paint to pick the backdrop style; set to 4 by cinitclone and to 0 by
     * clears.
     */
    private static byte activeType;
    /**
     * Sent as the first argument of every network message from onCommand.
     */
    private byte kind = 0;
    // per slot: id, frame count, x offset, y offset, anchor, required count, label x offset, label y offset
    private short[][] slots;
    /**
     * Filled amount per slot, parallel to slots by index; after applyCounts it never exceeds that
     * slot's required count.
     */
    private byte[] counts;
    private MenuItem prevButton;
    private MenuItem nextButton;
    /**
     * True only when applyCounts found every slot's count at or above its required count; it
     * changes what paint draws and enables particles in update.
     */
    private boolean complete = false;
    /**
     * ActorController effects spawned while complete and removed by update once finished.
     */
    private ObjectList2 particles = new ObjectList2();

    /**
     * Must run before paint or applyCounts, because both index slots and counts without null
     * checks.
     */
    public final void init(short[][] slots) {
        this.width = 220;
        this.height = 200;
        // Centres the 220 by 200 panel on screen.
        this.left = Screen.halfWidth - this.width / 2;
        this.top = Screen.halfHeight - this.height / 2;
        this.slots = slots;
        this.items.clear();
        // Sized to the slot table so count index i always matches slot i; all counts restart at
        // zero.
        this.counts = new byte[this.slots.length];
        this.prevButton = new MenuItem(Strings.prevLabel, 0, this);
        this.nextButton = new MenuItem(Strings.nextLabel, 1, this);
        this.cancelButton = new MenuItem(Strings.closeLabel, -1, this);
        // With pointer events the buttons go on screen; otherwise they are only bound to the
        // alternate soft-key slots.
        if (GameScreen.hasPointerEvents) {
            this.cancelButton.placeAt(this.left + this.width - 13, this.top + 11, TabPanel.panelImageA, "");
            this.items.add(this.cancelButton);
            if (this.nextButton != null) {
                this.nextButton.placeAt(GameScreen.rowHeight - 3, Screen.screenHeight - MenuItem.defaultHeight / 2 + 2, null, this.nextButton.label);
                this.items.add(this.nextButton);
            }
            if (this.prevButton != null) {
                this.prevButton.placeAt(Screen.screenWidth - GameScreen.rowHeight + 3, Screen.screenHeight - MenuItem.defaultHeight / 2 + 2, null, this.prevButton.label);
                this.items.add(this.prevButton);
            }
            // The next button is placed on the left edge and bound to leftButton, and previous
            // goes on the right edge and is bound to rightButton.
            this.centerButton = this.cancelButton;
            this.leftButton = this.nextButton;
            this.rightButton = this.prevButton;
        } else {
            this.rightSoftKey = this.prevButton;
            this.leftSoftKey = this.nextButton;
            this.centerSoftKey = this.cancelButton;
        }
        this.particles.clear();
        this.complete = false;
    }

    /**
     * Command values match the MenuItem ids given in init: -1 is close, 0 is previous and 1 is
     * next.
     */
    public final void onCommand(int command, int mode) {
        switch (command) {
            case -1:
                GameScreen.resetScreen();
                return;
            case 0:
                Network.getInstance().send(this.kind, (byte) 0);
                return;
            case 1:
                Network.getInstance().send(this.kind, (byte) 1);
                return;
            default:
                return;
        }
    }

    public final void paint(Painter graphics) {
        GameScreen.resetClip(graphics);
        int centerY = this.top + this.height / 2;
        int centerX = this.left + this.width / 2;
        // Panels whose kind equals activeType get the framed backdrop sized to the panel width;
        // any other kind gets a plain fill.
        if (this.kind == activeType) {
            drawBackdrop(graphics, this.left, this.top, this.width, this.height, this.width);
        } else {
            View.fillBackdrop(graphics, this.left, this.top, this.width, this.height);
        }
        if (this.complete) {
            for (int index = 0; index < this.particles.size(); index++) {
                ((ActorController) this.particles.get(index)).paint(graphics);
            }
        }
        // Slots are walked from last to first, so slot 0 is drawn last and ends up on top where
        // sprites overlap.
        for (int slot = this.slots.length - 1; slot >= 0; slot--) {
            SlotLayout frame;
            int frameSize;
            if ((frame = AssetLoader.load(this.slots[slot][0], AssetLoader.bank9000, (short) 9000)) != null && frame.template != null) {
                // A negative required count marks a decoration that is shown only after
                // completion; slots with a count of zero or more are shown only before it.
                if (this.complete && this.slots[slot][5] < 0) {
                    // The sheet is split into equal vertical frames chosen by slowFrame. For
                    // example, with cellHeight 120 and 4 frames each frame is 30 px, and slowFrame
                    // 6 selects frame 6 % 4 = 2 at y 60.
                    frameSize = frame.cellHeight / this.slots[slot][1];
                    graphics.drawRegion(frame.template, 0, GameScreen.slowFrame % this.slots[slot][1] * frameSize, frame.cellWidth, frameSize, 0, centerX + this.slots[slot][2], centerY + this.slots[slot][3], this.slots[slot][4]);
                } else if (!this.complete && this.slots[slot][5] >= 0) {
                    // Sheets with more than two frames always animate; one- and two-frame sheets
                    // are treated as static.
                    if (this.slots[slot][1] > 2) {
                        frameSize = frame.cellHeight / this.slots[slot][1];
                        graphics.drawRegion(frame.template, 0, GameScreen.slowFrame % this.slots[slot][1] * frameSize, frame.cellWidth, frameSize, 0, centerX + this.slots[slot][2], centerY + this.slots[slot][3], this.slots[slot][4]);
                    } else {
                        frameSize = frame.cellHeight / this.slots[slot][1];
                        int frameIndex = 0;
                        // A two-frame sheet shows its second frame once the slot is exactly full.
                        if (this.slots[slot][1] == 2 && this.counts[slot] == this.slots[slot][5]) {
                            frameIndex = 1;
                        }
                        graphics.drawRegion(frame.template, 0, frameIndex * frameSize, frame.cellWidth, frameSize, 0, centerX + this.slots[slot][2], centerY + this.slots[slot][3], this.slots[slot][4]);
                        // The "count/required" label appears only for requirements above one that
                        // are not yet met, for example "1/3".
                        if (this.slots[slot][5] > 1 && this.counts[slot] < this.slots[slot][5]) {
                            Fonts.mainFont.drawString(graphics, new StringBuffer(String.valueOf(this.counts[slot])).append("/").append(this.slots[slot][5]).toString(), centerX + this.slots[slot][2] + this.slots[slot][6], centerY + this.slots[slot][3] + this.slots[slot][7], 2);
                        }
                    }
                }
            }
        }
        SlotLayout frame;
        // On completion, asset 192 is drawn on both sides of the centre, alternating between its
        // two halves every 2 slowFrames.
        if (this.complete && (frame = AssetLoader.load((short) 192, AssetLoader.bank24000, (short) 24000)) != null && frame.template != null) {
            int halfHeight = frame.cellHeight / 2;
            graphics.drawRegion(frame.template, 0, GameScreen.slowFrame / 2 % 2 * halfHeight, frame.cellWidth, halfHeight, 0, centerX - 71, centerY - 58, 3);
            graphics.drawRegion(frame.template, 0, GameScreen.slowFrame / 2 % 2 * halfHeight, frame.cellWidth, halfHeight, 0, centerX + 70, centerY - 58, 3);
        }
        GameScreen.resetClip(graphics);
        if (this.items != null) {
            for (int index = 0; index < this.items.size(); index++) {
                MenuItem button;
                (button = (MenuItem) this.items.get(index)).render(graphics, button.x, button.y);
            }
        }
        // Buttons are drawn after the clip reset so they are not cut off by clipping left from the
        // sprites.
        super.paintForeground(graphics);
    }

    public final void update() {
        super.update();
        // Only while complete, every sixth frame adds a random batch of particles at positions
        // inset 50 px from the panel edges.
        if (this.complete && GameScreen.frameCounter % 6 == 0) {
            int count = MathUtil.randomInt(5);
            for (int i = 0; i < count; i++) {
                int px = MathUtil.randomBetween(this.left + 50, this.left + this.width - 50);
                int py = MathUtil.randomBetween(this.top + 50, this.top + this.width - 50);
                this.particles.add(new ActorController((short) 169, (byte) 0, px, py, (byte) 0));
            }
        }
        for (int index = 0; index < this.particles.size(); index++) {
            ActorController particle = (ActorController) this.particles.get(index);
            Effect3 effect = particle;
            particle.update();
            // Finished effects are removed and the index is stepped back, so the element that
            // shifts into this position is not skipped.
            if (effect.finished) {
                this.particles.remove(effect);
                index--;
            }
        }
    }

    /**
     * The ids and amounts arrays are read in parallel, and amounts is decremented in place, so the
     * caller's array is consumed.
     */
    public final void applyCounts(short[] ids, byte[] amounts) {
        // With no ids the panel is marked incomplete and the existing counts are left unchanged.
        if (ids == null || ids.length == 0) {
            this.complete = false;
            return;
        }
        for (int idx = 0; idx < ids.length; idx++) {
            for (int slot = 0; slot < this.slots.length; slot++) {
                if (this.slots[slot][0] == ids[idx]) {
                    if (amounts[idx] > this.slots[slot][5]) {
                        this.counts[slot] = (byte) this.slots[slot][5];
                    } else {
                        this.counts[slot] = amounts[idx];
                    }
                    // Any amount beyond the slot's requirement carries over to later slots with
                    // the same id. For example, 5 items over slots needing 3 and 4 give counts of
                    // 3 and 2.
                    amounts[idx] -= this.counts[slot];
                    // Stops the search for this id once nothing remains to distribute.
                    if (amounts[idx] == 0) {
                        break;
                    }
                }
            }
        }
        // Every slot must reach its requirement; slots with a negative requirement always pass
        // this check.
        boolean full = true;
        for (int idx = 0; idx < this.slots.length; idx++) {
            if (this.counts[idx] < this.slots[idx][5]) {
                full = false;
                break;
            }
        }
        this.complete = full;
    }

    static {
        // The class registers itself under 68, then sets activeType to its starting value.
        Static.regClass(68);
        cinitclone();
    }

    public static void cinitclone() {
        activeType = 4;
    }

    public ItemSlotPanel() {
    }

    public ItemSlotPanel(byte p1) {
        this.kind = p1;
    }

    /**
     * Setting activeType to 0 changes which kind paint treats as the framed style.
     */
    public static void clears() {
        activeType = 0;
    }
}
