/*
 * Runs a lucky-wheel dialog: slots are laid out on two rings, a spin animation cycles a highlight
 * around them, and the highlight stops on the slot the server picked as the win. The button
 * handler sends the player's choice and flips the spin direction, and the server answer arrives
 * through setRevealed and selectIndex. update is a per-tick state machine (1 start, 2 spin-up, 3
 * fast cycling, 4 slowing, 5 reward, 0 idle) that drawWheel reads to choose frames. Item lists,
 * frame tables and the lucky images live in DialogScreen statics, while two images fetched through
 * Debug.getFrame are cached here and dropped by clears.
 */
package unnamed;

public final class LuckyWheel extends DialogScreen {
    private Widget confirmButton;
    public String title;
    private static ResourceLoader highlightImage;
    private static ResourceLoader wheelImage;
    private boolean clockwise;
    /**
     * Slot index the spin must stop on; -1 until selectIndex is called, so the first server pick
     * is never treated as a repeat.
     */
    private byte winIndex;
    public static LuckyWheel instance;
    /**
     * One flag per slot; 1 means the slot was already won, so it is drawn covered and skipped by
     * advanceSelection.
     */
    private byte[] revealed;
    /**
     * Count of slots still to win; setRevealed adds one for each zero flag and selectIndex
     * subtracts one per new pick.
     */
    private int unrevealedCount;
    /**
     * Cached inventory item whose x value is shown as the number under the wheel image.
     */
    private Item playerSprite;

    static {
        Static.regClass(108);
        LuckyWheel.cinitclone();
    }

    public LuckyWheel() {
        super();
        this.title = "";
        this.winIndex = -1;
        this.unrevealedCount = 0;
        this.clockwise = false;
        this.width = 280;
        // The panel is 230 high unless the screen is shorter, in which case it fills the screen
        // height.
        if ((this.height = 230) > ScreenSize.height) {
            this.height = ScreenSize.height;
        }
        this.panelX = ScreenSize.centerX - this.width / 2;
        this.panelY = ScreenSize.centerY - this.height / 2;
        this.centerX = this.panelX + 110;
        this.centerY = this.panelY + this.height / 2 + 6;
        // Spacing of the right-hand column; with the full height 230 it is (230 - 25) / 5 + 5 = 46
        // pixels.
        this.rowGap = (this.height - 25) / 5 + 5;
        // The right-hand column sits 50 pixels in from the panel's right edge, i.e. panelX + 230
        // for the 280-wide panel.
        this.textX = this.panelX + this.width - 50;
        this.textY = this.panelY + 22 + this.rowGap;
        // Clearing the shared image array makes loadImages reload the six lucky images, since
        // other dialogs may have put their own set there.
        DialogScreen.images = null;
        this.loadImages();
        this.backButton = new Widget(StringConstants.backLabel, -1, this);
        this.confirmButton = new Widget("", 1, 4, this);
        this.cancelButton = new Widget("", 1, 3, this);
        this.confirmButton.setBounds(this.textX, this.textY + this.rowGap + 30, LuckyWheel.senImage, "");
        this.cancelButton.setBounds(this.textX, this.textY + (this.rowGap << 1) + 25, LuckyWheel.lucky6Image, "");
        this.widgets = new ObjectList();
        this.widgets.add(this.confirmButton);
        this.widgets.add(this.cancelButton);
        this.widgets.add(this.backButton);
        if (Game.hasPointer) {
            int backX;
            // With a pointer, the back button goes to the panel's top-right corner, moved in so it
            // stays at least 9 pixels from the screen's right edge.
            if ((backX = this.panelX + this.width - 13) > ScreenSize.width - 9) {
                backX = ScreenSize.width - 9;
            }
            this.backButton.setBounds(backX, this.panelY + 13, MainMenu.mainRenderer, "");
        } else {
            // Without a pointer the back button is tied to key 2 and takes the focus, so keys
            // drive the dialog.
            Ui.registerWidget(this.backButton, 2);
            super.focusWidget = this.backButton;
            this.focusIndex = 1;
            this.cancelButton.autoState = true;
        }
        this.setupButtons();
        this.currentTarget = null;
        this.clockwise = false;
    }

    @Override
    public final void handleButton(final int id, final int value) {
        switch (id) {
            case -1: {
                if (this.parentScreen != null) {
                    // Goes back to the screen that opened this one, passing on that screen's own
                    // parent so the chain of back steps is kept.
                    this.parentScreen.openFrom(this.parentScreen.parentScreen);
                    break;
                }
                Game.playerData.open();
                break;
            }
            case 1: {
                // The chosen button value goes to the server as a byte; the direction flips on
                // every press, so each spin turns the other way from the last.
                NetworkSender.getInstance().sendChoice((byte) value);
                this.clockwise = !this.clockwise;
                // chosenButton decides in update which button the flying effect starts from when
                // the spin begins.
                if (value == 4) {
                    this.chosenButton = 4;
                    break;
                }
                this.chosenButton = 3;
                break;
            }
        }
    }

    @Override
    public final void layoutItems() {
        for (int i = 0; i < DialogScreen.items.size(); ++i) {
            final Item item = (Item) DialogScreen.items.get(i);
            if (i < 16) {
                // outer ring of 16 slots
                item.posX = this.centerX + RandomUtil.cos(RandomUtil.angleIndex(i * 360 / 16)) * 66 / 1000;
                item.posY = this.centerY + RandomUtil.sin(RandomUtil.angleIndex(i * 360 / 16)) * 66 / 1000;
            }
            else {
                // inner ring
                item.posX = this.centerX + 1 + (RandomUtil.cos(RandomUtil.angleIndex(30 + i * 360 / 6)) << 5) / 1000;
                item.posY = this.centerY + (RandomUtil.sin(RandomUtil.angleIndex(30 + i * 360 / 6)) << 5) / 1000;
            }
        }
    }

    @Override
    public final void loadImages() {
        // The six lucky0 to lucky5 images are loaded only when the shared array is empty, so a
        // reused dialog does not load them again.
        if (DialogScreen.images == null) {
            DialogScreen.images = new ResourceLoader[6];
            for (int i = 0; i < DialogScreen.images.length; ++i) {
                DialogScreen.images[i] = ResourceLoader.load(new StringBuffer("/interface/lucky").append(i).append(".png").toString());
            }
        }
        // The three sprites are loaded together, so checking senImage alone decides for all of
        // them.
        if (LuckyWheel.senImage == null) {
            LuckyWheel.senImage = new Sprite(ResourceLoader.load("/interface/oc_sen.png"), 28, 27);
            LuckyWheel.lucky6Image = new Sprite(ResourceLoader.load("/interface/lucky6.png"), 40, 42);
            LuckyWheel.lucky7Image = new Sprite(ResourceLoader.load("/interface/lucky7.png"), 40, 42);
        }
    }

    @Override
    public final void paint(final Graphics2 g) {
        if (this.parentScreen != null) {
            // The screen that opened this dialog is painted first so it shows behind the panel.
            this.parentScreen.paint(g);
        }
        Game.resetClip(g);
        // On small screens the panel background is skipped and only its contents are drawn.
        if (!Game.smallScreen) {
            Ui.drawPanel(g, this.panelX, this.panelY, this.width, this.height, 0);
        }
        Ui.drawText(g, this.title, ScreenSize.centerX, this.panelY - 20, 2, 6, 5);
        this.drawWheel(g);
        for (int i = 0; i < this.widgets.size(); ++i) {
            final Widget button;
            (button = (Widget) this.widgets.get(i)).draw(g, button.posX, button.posY);
        }
        MainMenu.drawMainMenu(g, ScreenSize.width - 78, 4 + GameScreen.hudOffset, false);
        this.renderLayer(g, 0);
    }

    public final void drawWheel(final Graphics2 g) {
        // If the images are not ready this frame only loads them and draws nothing; the wheel
        // appears on the next paint.
        if (DialogScreen.images == null) {
            this.loadImages();
            return;
        }
        // The wheel image is fetched from a frame bank and kept in a static; a null result leaves
        // it null, so the fetch is tried again on every paint until it works.
        if (LuckyWheel.wheelImage == null) {
            final DataMessage frame;
            if ((frame = Debug.getFrame((short) 800, Debug.bankId, (short) 23000)) != null) {
                LuckyWheel.wheelImage = frame.image;
            }
        }
        if (LuckyWheel.wheelImage != null) {
            g.drawImage(LuckyWheel.wheelImage, this.textX, this.textY, 3);
        }
        // The number under the wheel image comes from getPlayerX.
        Ui.drawSmallText(g, new StringBuffer().append(this.getPlayerX()).toString(), this.textX + 1, this.textY + 13, 2, 5);
        if ((this.state == 3 || this.state == 4) && DialogScreen.items != null) {
            // show the previous, current and next item around the selection
            for (int i = -1; i < 2; ++i) {
                final int firstIndex = this.selectedIndex + i;
                final int size = DialogScreen.items.size();
                int index;
                // Indices wrap at both ends: with 20 items and selectedIndex 0, offset -1 gives
                // 19, and at selectedIndex 19 offset +1 gives 0.
                if (firstIndex < 0) {
                    index = size + firstIndex;
                }
                else if (firstIndex >= size) {
                    index = firstIndex - size;
                }
                else {
                    index = firstIndex;
                }
                ((Item) DialogScreen.items.get(index)).draw(g, this.centerX, this.centerY - i * 14, 24, 0, (byte) 0);
            }
        }
        int col = 0;
        int row = 0;
        // In the reward state the wheel rim and centre frames step through the shared frame
        // tables; otherwise column and row 0 are used.
        if (this.state == 5) {
            col = DialogScreen.frameCols[this.frameIndex];
            row = DialogScreen.frameRows[this.frameIndex];
        }
        // The rim is one 95 by 190 half, drawn as is on the left and mirrored (transform 2) on the
        // right to make the full circle.
        g.drawRegion(DialogScreen.images[0], col * 95, 0, 95, 190, 0, this.centerX - 94, this.centerY - 94, 0);
        g.drawRegion(DialogScreen.images[0], col * 95, 0, 95, 190, 2, this.centerX, this.centerY - 94, 0);
        g.drawRegion(DialogScreen.images[1], 0, row * 99, 99, 99, 0, this.centerX, this.centerY, 3);
        // Hub: idle and start show a still frame, spin-up plays the spin frames for the first 23
        // ticks and then two stacked frames offset by one pixel, and later states show frame 0.
        if (this.state == 1 || this.state == 0) {
            g.drawRegion(DialogScreen.images[4], 0, 33, 33, 33, 0, this.centerX, this.centerY, 3);
        }
        else if (this.state == 2) {
            final int y = this.centerY;
            if (this.stateTimer <= 23) {
                g.drawRegion(DialogScreen.images[2], 0, DialogScreen.spinFrames[this.frameIndex] * 33, 33, 33, 0, this.centerX, y, 3);
            }
            else {
                g.drawRegion(DialogScreen.images[4], 0, 33, 33, 33, 0, this.centerX, this.centerY + 1, 3);
                g.drawRegion(DialogScreen.images[4], 0, 0, 33, 33, 0, this.centerX, this.centerY, 3);
            }
        }
        else {
            g.drawRegion(DialogScreen.images[4], 0, 0, 33, 33, 0, this.centerX, this.centerY, 3);
        }
        // Slots are hidden during the reward state, when only the won item is drawn at the hub.
        if (this.state != 5) {
            for (int j = 0; j < DialogScreen.items.size(); ++j) {
                final Item item = (Item) DialogScreen.items.get(j);
                if (j < 16) {
                    // Odd-numbered outer-ring slots get a marker behind the item.
                    if (j % 2 != 0) {
                        Ui.markerSprite.draw(0, item.posX, item.posY, 0, 3, g);
                    }
                }
                if (j == this.selectedIndex) {
                    if (LuckyWheel.highlightImage == null) {
                        final DataMessage frame2;
                        if ((frame2 = Debug.getFrame((short) 801, Debug.bankId, (short) 23000)) != null) {
                            LuckyWheel.highlightImage = frame2.image;
                        }
                    }
                    if (LuckyWheel.highlightImage != null) {
                        g.drawRegion(LuckyWheel.highlightImage, 0, 0, 27, 27, 0, item.posX, item.posY, 3);
                    }
                }
                // Won slots are covered by images[3] instead of showing their item.
                if (this.revealed != null && this.revealed[j] == 1) {
                    g.drawRegion(DialogScreen.images[3], 0, 0, 33, 33, 0, item.posX, item.posY, 3);
                }
                else {
                    item.draw(g, item.posX, item.posY, 24, 0, (byte) 0);
                }
            }
        }
        if (this.state == 5) {
            g.drawRegion(DialogScreen.images[2], 0, DialogScreen.spinFrames[this.frameIndex] * 33, 33, 33, 0, this.centerX, this.centerY, 3);
            // The highlight is drawn on even frames only, so it blinks as the reward frames
            // advance.
            if (this.frameIndex % 2 == 0) {
                if (LuckyWheel.highlightImage == null) {
                    final DataMessage frame3;
                    if ((frame3 = Debug.getFrame((short) 801, Debug.bankId, (short) 23000)) != null) {
                        LuckyWheel.highlightImage = frame3.image;
                    }
                }
                if (LuckyWheel.highlightImage != null) {
                    g.drawImage(LuckyWheel.highlightImage, this.centerX, this.centerY, 3);
                }
            }
            final Item item2;
            (item2 = (Item) DialogScreen.items.get(this.selectedIndex)).draw(g, this.centerX, this.centerY, 24, 0, (byte) 0);
        }
    }

    @Override
    public final void update() {
        // states: 1 = start, 2 = spin-up animation, 3 = fast cycling, 4 = slowing down, 5 = reward shown
        ++this.stateTimer;
        if (this.state == 1) {
            // With nothing left to win the start step is skipped: state 4 starts at tick 20, past
            // its 15-tick minimum, so the spin stops as soon as it reaches winIndex.
            if (this.unrevealedCount <= 0) {
                this.state = 4;
                this.stateTimer = 20;
                return;
            }
            // At tick 5 an effect of type 78 flies from the pressed button to just above-left of
            // the hub.
            if (this.stateTimer == 5) {
                if (this.chosenButton == 4) {
                    this.eventQueue.add(GameScreen.createEvent((short) 78, 1, this.confirmButton.posX, this.confirmButton.posY, this.centerX - 5, this.centerY - 5));
                }
                else {
                    this.eventQueue.add(GameScreen.createEvent((short) 78, 2, this.cancelButton.posX, this.cancelButton.posY, this.centerX - 5, this.centerY - 5));
                }
            }
            // At tick 33 spin-up begins; the timer is set to -10 so the spin frames wait 10 ticks
            // before moving.
            if (this.stateTimer == 33) {
                this.state = 2;
                this.stateTimer = -10;
                this.frameIndex = 0;
                this.eventQueue.add(GameScreen.createEvent((short) 53, 0, this.centerX, this.centerY, this.centerX, this.centerY));
            }
            if (this.stateTimer >= 100) {
                this.state = 2;
                this.stateTimer = -10;
                this.frameIndex = 0;
                this.eventQueue.add(GameScreen.createEvent((short) 53, 0, this.centerX, this.centerY, this.centerX, this.centerY));
            }
        }
        else if (this.state == 2) {
            if (this.stateTimer >= 0) {
                ++this.frameIndex;
            }
            // frameIndex is held at the last spin frame so drawWheel never reads past the table.
            if (this.frameIndex >= DialogScreen.spinFrames.length) {
                this.frameIndex = DialogScreen.spinFrames.length - 1;
            }
            if (this.stateTimer >= 30) {
                this.state = 3;
                // Fast cycling also starts with a 5-tick pause before the first step.
                this.stateTimer = -5;
                this.frameIndex = 0;
            }
        }
        else if (this.state == 3) {
            if (this.stateTimer >= 0) {
                // The selection moves every 6 ticks for the first 12 ticks, every 4 until tick 20,
                // then every 3 until state 4 at tick 100.
                if (this.stateTimer < 12) {
                    if (this.stateTimer % 6 == 0) {
                        this.advanceSelection();
                    }
                }
                else if (this.stateTimer < 20) {
                    if (this.stateTimer % 4 == 0) {
                        this.advanceSelection();
                    }
                }
                else if (this.stateTimer % 3 == 0) {
                    this.advanceSelection();
                }
            }
            if (this.stateTimer >= 100) {
                this.state = 4;
                this.stateTimer = 0;
            }
        }
        else if (this.state == 4) {
            if (this.stateTimer >= 0) {
                // Slowing down: a step every 4 ticks for the first 10 ticks, then every 6.
                if (this.stateTimer < 10) {
                    if (this.stateTimer % 4 == 0) {
                        this.advanceSelection();
                    }
                }
                else if (this.stateTimer % 6 == 0) {
                    this.advanceSelection();
                }
            }
            // After at least 16 ticks the spin stops the first time the selection reaches
            // winIndex; because steps skip won slots, winIndex must still be unrevealed to be
            // reached.
            if (this.stateTimer > 15 && this.selectedIndex == this.winIndex) {
                final Item item = (Item) DialogScreen.items.get(this.winIndex);
                this.eventQueue.add(GameScreen.createEvent((short) 53, 0, item.posX, item.posY, item.posX, item.posY));
                this.state = 5;
                this.eventQueue.add(GameScreen.createEvent((short) 78, 1, item.posX, item.posY, this.centerX, this.centerY));
                this.stateTimer = 0;
            }
            if (this.frameIndex % 15 == 0) {
            }
        }
        else if (this.state == 5) {
            // Reward frames advance every 4 ticks and are held at the last column entry.
            if (this.stateTimer >= 0 && this.stateTimer % 4 == 0) {
                ++this.frameIndex;
            }
            if (this.frameIndex >= DialogScreen.frameCols.length) {
                this.frameIndex = DialogScreen.frameCols.length - 1;
            }
            if (this.stateTimer == 24) {
                this.eventQueue.add(GameScreen.createEvent((short) 53, 0, this.centerX, this.centerY, this.centerX, this.centerY));
            }
            if (this.stateTimer == 34) {
                Item item3;
                final DataMessage frame;
                // At tick 34 a text effect " x count" with the item's sprite appears at the hub,
                // but only when the item has a frame with an image; a frame whose index is -1 is
                // loaded first.
                if ((frame = (item3 = (Item) DialogScreen.items.get(this.winIndex)).getFrame()) != null && frame.image != null) {
                    if (frame.index == -1) {
                        frame.load();
                    }
                    this.addEffect(new StringBuffer(" x ").append(Cursor.format(item3.count)).toString(), this.centerX, this.centerY, (byte)3, new Sprite(frame.image, frame.index), 0);
                }
            }
            // At tick 70 the won slot is marked, the dialog goes idle, and the selection moves off
            // the won slot if any slots remain.
            if (this.stateTimer == 70) {
                this.state = 0;
                this.stateTimer = 0;
                if (this.winIndex >= 0 && this.winIndex < this.revealed.length) {
                    this.revealed[this.winIndex] = 1;
                }
                if (this.unrevealedCount > 0) {
                    this.advanceSelection();
                }
            }
        }
        // A final wrap keeps selectedIndex inside the item list even after the list changes size.
        if (DialogScreen.items != null) {
            if (this.selectedIndex >= DialogScreen.items.size()) {
                this.selectedIndex = 0;
            }
            if (this.selectedIndex < 0) {
                this.selectedIndex = DialogScreen.items.size() - 1;
            }
        }
    }

    public final void setRevealed(final byte[] array) {
        // Stores the array itself and adds one to unrevealedCount for each zero entry, so the
        // count builds on any earlier value.
        for (int i = 0; i < (this.revealed = array).length; ++i) {
            if (this.revealed[i] == 0) {
                ++this.unrevealedCount;
            }
        }
    }

    public final void selectIndex(final byte winIndex) {
        // A repeated pick of the same slot is ignored, so the count is not decreased twice and the
        // spin does not restart.
        if (this.winIndex == winIndex) {
            return;
        }
        this.winIndex = winIndex;
        --this.unrevealedCount;
        this.state = 1;
        this.stateTimer = 0;
    }

    // moves to the next slot in the spin direction, skipping already revealed ones
    private void advanceSelection() {
        // Steps at least once in the current direction, wrapping at both ends, and keeps going
        // past won slots; revealed must be set and hold a non-1 entry for some slot, or the loop
        // does not end.
        do {
            this.selectedIndex += (this.clockwise ? 1 : -1);
            if (this.selectedIndex >= DialogScreen.items.size()) {
                this.selectedIndex = 0;
            }
            if (this.selectedIndex < 0) {
                this.selectedIndex = DialogScreen.items.size() - 1;
            }
        } while (this.revealed[this.selectedIndex] == 1);
    }

    public final int getPlayerX() {
        // Searches the inventory for the item with category 4 and id 441 when none is cached or
        // the shared refresh flag is set, and clears the flag only when a match is found.
        if (this.playerSprite == null || DialogScreen.needsRefresh) {
            for (int i = 0; i < PlayerUnit.inventory.size(); ++i) {
                final Item item = (Item) PlayerUnit.inventory.get(i);
                if (item.category == 4 && item.itemId == 441) {
                    this.playerSprite = item;
                    DialogScreen.needsRefresh = false;
                    break;
                }
            }
        }
        if (this.playerSprite != null) {
            return this.playerSprite.x;
        }
        // With no matching item the shown number is 0.
        return 0;
    }

    public static void cinitclone() {
    }

    /**
     * Drops the static instance and the two cached bank images so they are fetched again the next
     * time the wheel is drawn.
     */
    public static void clears() {
        LuckyWheel.instance = null;
        LuckyWheel.highlightImage = null;
        LuckyWheel.wheelImage = null;
    }
}
