/*
 * Shows a reward wheel, lets the player pick, spins the highlight around it and reveals the slot
 * that was chosen. The item list in GameStatus.items is laid out on two rings by layoutItems and
 * drawn each frame by draw and drawWheel. setRevealed supplies the per-slot revealed flags and the
 * count of unrevealed slots, and it must come before any spin, because advance reads that array.
 * select starts the state machine in update, which moves through states 1 to 5 using stateTimer.
 * Each move of the highlight goes through advance, whose direction comes from the forward flag
 * flipped in handleAction.
 */
package game6;

public final class LuckyWheelScreen extends GameStatus {
    public static LuckyWheelScreen instance;
    public String message = "";
    private Widget2 leftButton;
    // 1 marks a slot whose reward has already been handed out
    private byte[] revealed;
    /**
     * Number of unrevealed slots, raised by setRevealed and lowered by one on each new pick in
     * select.
     */
    private int remaining = 0;
    /**
     * Index of the slot picked most recently; -1 until the first select, so any real pick differs
     * from it.
     */
    private byte lastPick = -1;
    private Item tokenItem;
    /**
     * Direction of advance: true steps up the item list, false steps down.
     */
    private boolean forward = false;
    /**
     * Shared by all instances, loaded on first use in drawWheel and cleared by clears.
     */
    private static SpriteImage highlightImage;
    private static SpriteImage panelImage;

    static {
        Static.regClass(108);
        cinitclone();
    }

    /**
     * Worked layout for height 230: spacing = 205/5+5 = 46, buttonY = originY+68, the left button
     * sits at originY+144 and the right button at originY+185. A shorter screen of 200 gives
     * spacing 40 instead.
     */
    public LuckyWheelScreen() {
        this.width = 280;
        this.height = 230;
        if (this.height > Config2.screenHeight) {
            this.height = Config2.screenHeight;
        }
        this.originX = Config2.screenCenterX - this.width / 2;
        this.originY = Config2.screenCenterY - this.height / 2;
        this.centerX = this.originX + 110;
        this.centerY = this.originY + this.height / 2 + 6;
        this.spacing = (this.height - 25) / 5 + 5;
        this.buttonX = this.originX + this.width - 50;
        this.buttonY = this.originY + 22 + this.spacing;
        // Clearing the shared image array makes loadImages load the six wheel images again rather
        // than reuse another screen's images.
        GameStatus.images = null;
        this.loadImages();
        this.backButton = new Widget2(Strings.close, -1, this);
        this.leftButton = new Widget2("", 1, 4, this);
        this.rightButton = new Widget2("", 1, 3, this);
        this.leftButton.setPlacement(this.buttonX, this.buttonY + this.spacing + 30, this.senSprite, "");
        this.rightButton.setPlacement(this.buttonX, this.buttonY + (this.spacing << 1) + 25, this.lucky6Sprite, "");
        this.buttons = new ObjectList();
        this.buttons.add(this.leftButton);
        this.buttons.add(this.rightButton);
        this.buttons.add(this.backButton);
        // With a pointer, the close button goes near the panel's top-right corner, pulled left so
        // it stays at least 9 pixels inside the screen. Without one, keyboard focus starts on the
        // close button.
        if (MainCanvas.hasPointerEvents) {
            int n = this.originX + this.width - 13;
            if (n > Config2.screenWidth - 9) {
                n = Config2.screenWidth - 9;
            }
            this.backButton.setPlacement(n, this.originY + 13, PlayerPanel.panelSprite, "");
        } else {
            PacketHandler2.focus(this.backButton, 2);
            this.focusedButton = this.backButton;
            this.focusIndex = 1;
            this.rightButton.pulsing = true;
        }
        this.initState();
        this.hero = null;
        this.forward = false;
    }

    /**
     * n of -1 closes the screen: it goes back to the parent's own parent when there is a parent,
     * otherwise it closes playerData. n of 1 sends n2 to the server as the choice.
     */
    public final void handleAction(final int n, final int n2) {
        switch (n) {
            case -1: {
                if (this.parent != null) {
                    this.parent.open(this.parent.parent);
                    return;
                }
                MainCanvas.playerData.close();
                break;
            }
            case 1: {
                Network.getInstance().sendChoice((byte) n2);
                // Flipping forward makes each pick spin the opposite way from the one before.
                this.forward = !this.forward;
                // choice is read in update's state 1 to start the flying effect at leftButton for
                // 4 and at rightButton otherwise.
                if (n2 == 4) {
                    this.choice = 4;
                    break;
                }
                this.choice = 3;
                break;
            }
        }
    }

    // The first 16 items sit on the outer ring, the rest on a small inner ring
    @Override
    public final void layoutItems() {
        for (int i = 0; i < GameStatus.items.size(); ++i) {
            final Item item = (Item) GameStatus.items.get(i);
            if (i < 16) {
                item.durability = this.centerX + MathUtil.cos(MathUtil.toIndex(i * 360 / 16)) * 66 / 1000;
                item.maxDurability = this.centerY + MathUtil.sin(MathUtil.toIndex(i * 360 / 16)) * 66 / 1000;
            } else {
                item.durability = this.centerX + 1 + (MathUtil.cos(MathUtil.toIndex(i * 360 / 6 + 30)) << 5) / 1000;
                item.maxDurability = this.centerY + (MathUtil.sin(MathUtil.toIndex(i * 360 / 6 + 30)) << 5) / 1000;
            }
        }
    }

    /**
     * senSprite alone decides whether all three sprite sheets still need loading.
     */
    public final void loadImages() {
        if (GameStatus.images == null) {
            GameStatus.images = new SpriteImage[6];
            for (int i = 0; i < GameStatus.images.length; ++i) {
                GameStatus.images[i] = SpriteImage.loadResource("/interface/lucky" + i + ".png");
            }
        }
        if (this.senSprite == null) {
            this.senSprite = new SpriteSheet(SpriteImage.loadResource("/interface/oc_sen.png"), 28, 27);
            this.lucky6Sprite = new SpriteSheet(SpriteImage.loadResource("/interface/lucky6.png"), 40, 42);
            this.lucky7Sprite = new SpriteSheet(SpriteImage.loadResource("/interface/lucky7.png"), 40, 42);
        }
    }

    /**
     * Drawn in order so that the parent screen sits behind and the effects, drawn last, sit on top
     * of everything.
     */
    public final void draw(final GameGraphics gameGraphics) {
        if (this.parent != null) {
            this.parent.paint(gameGraphics);
        }
        MainCanvas.paint(gameGraphics);
        if (!MainCanvas.smallScreen) {
            PacketHandler2.drawPanel(gameGraphics, this.originX, this.originY, this.width, this.height, 0);
        }
        PacketHandler2.drawText(gameGraphics, this.message, Config2.screenCenterX, this.originY - 20, 2, 6, 5);
        this.drawWheel(gameGraphics);
        for (int i = 0; i < this.buttons.size(); ++i) {
            final Widget2 widget2 = (Widget2) this.buttons.get(i);
            widget2.render(gameGraphics, widget2.posX, widget2.posY);
        }
        PlayerPanel.drawMenuButtons(gameGraphics, Config2.screenWidth - 78, 4 + GameScreen.topY, false);
        this.drawEffects(gameGraphics, 0);
    }

    /**
     * With no images yet, this frame only loads them and draws nothing. Resource loads that return
     * null are tried again on the next frame.
     */
    public final void drawWheel(final GameGraphics gameGraphics) {
        if (GameStatus.images == null) {
            this.loadImages();
            return;
        }
        if (LuckyWheelScreen.panelImage == null) {
            final ItemMetrics load = Resources.load((short) 800, Resources.bank, (short) 23000);
            if (load != null) {
                LuckyWheelScreen.panelImage = load.source;
            }
        }
        if (LuckyWheelScreen.panelImage != null) {
            gameGraphics.drawImage(LuckyWheelScreen.panelImage, this.buttonX, this.buttonY, 3);
        }
        // The count comes from getTokenX, which is the token item's level value or 0.
        PacketHandler2.drawString(gameGraphics, "" + this.getTokenX(), this.buttonX + 1, this.buttonY + 13, 2, 5);
        // While spinning, show the current item with its neighbours above and below
        if ((this.state == 3 || this.state == 4) && GameStatus.items != null) {
            for (int i = -1; i < 2; ++i) {
                // The wrap covers only one step past either end: with 20 items, index -1 becomes
                // 19 and 20 becomes 0.
                int index = this.selectedIndex + i;
                final int size = GameStatus.items.size();
                if (index < 0) {
                    index += size;
                } else if (index >= size) {
                    index -= size;
                }
                ((Item) GameStatus.items.get(index)).drawStd(gameGraphics, this.centerX, this.centerY - i * 14, 24, 0, (byte) 0);
            }
        }
        int n3;
        int n2;
        int col;
        // Only the reward state animates the rim and the hub. Its column and row come from the
        // frame tables, and every other state uses column and row 0.
        if (this.state == 5) {
            n2 = (col = this.spriteCols[this.frame]);
            n3 = this.spriteRows[this.frame];
        } else {
            final int n = 0;
            n3 = 0;
            n2 = (col = n);
        }
        // The same 95x190 column is drawn left of centre and again at the centre with transform 2,
        // which forms the two halves of the rim.
        gameGraphics.drawRegion(GameStatus.images[0], n2 * 95, 0, 95, 190, 0, this.centerX - 94, this.centerY - 94, 0);
        gameGraphics.drawRegion(GameStatus.images[0], col * 95, 0, 95, 190, 2, this.centerX, this.centerY - 94, 0);
        gameGraphics.drawRegion(GameStatus.images[1], 0, n3 * 99, 99, 99, 0, this.centerX, this.centerY, 3);
        // The centre icon shows row 1 while idle or waiting. The intro plays iconRows up to
        // stateTimer 23 and then layers rows 1 and 0. All other states show row 0.
        if (this.state == 1 || this.state == 0) {
            gameGraphics.drawRegion(GameStatus.images[4], 0, 33, 33, 33, 0, this.centerX, this.centerY, 3);
        } else if (this.state == 2) {
            final int n4 = this.centerY;
            if (this.stateTimer <= 23) {
                gameGraphics.drawRegion(GameStatus.images[2], 0, this.iconRows[this.frame] * 33, 33, 33, 0, this.centerX, n4, 3);
            } else {
                gameGraphics.drawRegion(GameStatus.images[4], 0, 33, 33, 33, 0, this.centerX, this.centerY + 1, 3);
                gameGraphics.drawRegion(GameStatus.images[4], 0, 0, 33, 33, 0, this.centerX, this.centerY, 3);
            }
        } else {
            gameGraphics.drawRegion(GameStatus.images[4], 0, 0, 33, 33, 0, this.centerX, this.centerY, 3);
        }
        // The ring is hidden in the reward state. Odd outer slots get a marker, the selected slot
        // gets the highlight, and revealed slots show the images[3] cover instead of the item.
        if (this.state != 5) {
            for (int j = 0; j < GameStatus.items.size(); ++j) {
                final Item item = (Item) GameStatus.items.get(j);
                if (j < 16 && j % 2 != 0) {
                    PacketHandler2.markerSprite.drawFrame(0, item.durability, item.maxDurability, 0, 3, gameGraphics);
                }
                if (j == this.selectedIndex) {
                    if (LuckyWheelScreen.highlightImage == null) {
                        final ItemMetrics load2 = Resources.load((short) 801, Resources.bank, (short) 23000);
                        if (load2 != null) {
                            LuckyWheelScreen.highlightImage = load2.source;
                        }
                    }
                    if (LuckyWheelScreen.highlightImage != null) {
                        gameGraphics.drawRegion(LuckyWheelScreen.highlightImage, 0, 0, 27, 27, 0, item.durability, item.maxDurability, 3);
                    }
                }
                if (this.revealed != null && this.revealed[j] == 1) {
                    gameGraphics.drawRegion(GameStatus.images[3], 0, 0, 33, 33, 0, item.durability, item.maxDurability, 3);
                } else {
                    item.drawStd(gameGraphics, item.durability, item.maxDurability, 24, 0, (byte) 0);
                }
            }
        }
        if (this.state == 5) {
            gameGraphics.drawRegion(GameStatus.images[2], 0, this.iconRows[this.frame] * 33, 33, 33, 0, this.centerX, this.centerY, 3);
            // On even frames the highlight blinks behind the reward item drawn at the centre.
            if (this.frame % 2 == 0) {
                if (LuckyWheelScreen.highlightImage == null) {
                    final ItemMetrics load3 = Resources.load((short) 801, Resources.bank, (short) 23000);
                    if (load3 != null) {
                        LuckyWheelScreen.highlightImage = load3.source;
                    }
                }
                if (LuckyWheelScreen.highlightImage != null) {
                    gameGraphics.drawImage(LuckyWheelScreen.highlightImage, this.centerX, this.centerY, 3);
                }
            }
            final Item item2 = (Item) GameStatus.items.get(this.selectedIndex);
            item2.drawStd(gameGraphics, this.centerX, this.centerY, 24, 0, (byte) 0);
        }
    }

    // States: 0 idle, 1 pick sent, 2 intro, 3 fast spin, 4 slow spin until the pick, 5 reward shown
    public final void update() {
        // stateTimer is set negative on some changes of state, and that gives a pause before the
        // next state starts to act.
        ++this.stateTimer;
        if (this.state == 1) {
            // When no picks remain, the intro and fast spin are skipped. The timer starts at 20,
            // past the 15-tick guard, so the wheel stops the first time it reaches lastPick.
            if (this.remaining <= 0) {
                this.state = 4;
                this.stateTimer = 20;
                return;
            }
            if (this.stateTimer == 5) {
                if (this.choice == 4) {
                    this.effects.add(GameScreen.createEffect((short) 78, 1, this.leftButton.posX, this.leftButton.posY, this.centerX - 5, this.centerY - 5));
                } else {
                    this.effects.add(GameScreen.createEffect((short) 78, 2, this.rightButton.posX, this.rightButton.posY, this.centerX - 5, this.centerY - 5));
                }
            }
            if (this.stateTimer == 33) {
                this.state = 2;
                // -10 holds the first intro frame for ten ticks before frame starts to advance.
                this.stateTimer = -10;
                this.frame = 0;
                this.effects.add(GameScreen.createEffect((short) 53, 0, this.centerX, this.centerY, this.centerX, this.centerY));
            }
            if (this.stateTimer >= 100) {
                this.state = 2;
                this.stateTimer = -10;
                this.frame = 0;
                this.effects.add(GameScreen.createEffect((short) 53, 0, this.centerX, this.centerY, this.centerX, this.centerY));
            }
        } else if (this.state == 2) {
            if (this.stateTimer >= 0) {
                ++this.frame;
            }
            if (this.frame >= this.iconRows.length) {
                this.frame = this.iconRows.length - 1;
            }
            if (this.stateTimer >= 30) {
                this.state = 3;
                this.stateTimer = -5;
                this.frame = 0;
            }
        } else if (this.state == 3) {
            // Fast spin slows its step rate: every 6 ticks up to 11, every 4 up to 19, then every
            // 3. From timer 0 to 99 that is 2+2+27 = 31 calls to advance, each of which may jump
            // over revealed slots.
            if (this.stateTimer >= 0) {
                if (this.stateTimer < 12) {
                    if (this.stateTimer % 6 == 0) {
                        this.advance();
                    }
                } else if (this.stateTimer < 20) {
                    if (this.stateTimer % 4 == 0) {
                        this.advance();
                    }
                } else if (this.stateTimer % 3 == 0) {
                    this.advance();
                }
            }
            if (this.stateTimer >= 100) {
                this.state = 4;
                this.stateTimer = 0;
            }
        } else if (this.state == 4) {
            // The slow spin steps every 4 ticks for the first 10 and every 6 after that. The stop
            // is checked every tick, but after tick 15 it triggers as soon as the highlight lands
            // on lastPick.
            if (this.stateTimer >= 0) {
                if (this.stateTimer < 10) {
                    if (this.stateTimer % 4 == 0) {
                        this.advance();
                    }
                } else if (this.stateTimer % 6 == 0) {
                    this.advance();
                }
            }
            if (this.stateTimer > 15 && this.selectedIndex == this.lastPick) {
                final Item item = (Item) GameStatus.items.get(this.lastPick);
                this.effects.add(GameScreen.createEffect((short) 53, 0, item.durability, item.maxDurability, item.durability, item.maxDurability));
                this.state = 5;
                this.effects.add(GameScreen.createEffect((short) 78, 1, item.durability, item.maxDurability, this.centerX, this.centerY));
                this.stateTimer = 0;
            }
            if (this.frame % 15 == 0) {}
        } else if (this.state == 5) {
            // After the landing, the reward animation steps every 4 ticks and stays on its last
            // frame.
            if (this.stateTimer >= 0 && this.stateTimer % 4 == 0) {
                ++this.frame;
            }
            if (this.frame >= this.spriteCols.length) {
                this.frame = this.spriteCols.length - 1;
            }
            if (this.stateTimer == 24) {
                this.effects.add(GameScreen.createEffect((short) 53, 0, this.centerX, this.centerY, this.centerX, this.centerY));
            }
            // At tick 34 a floating " x quantity" label appears with the item's icon. If the
            // icon's rowCount is -1, its rows are rebuilt first.
            if (this.stateTimer == 34) {
                final Item item2 = (Item) GameStatus.items.get(this.lastPick);
                final ItemMetrics icon = item2.getIcon();
                if (icon != null && icon.source != null) {
                    if (icon.rowCount == -1) {
                        icon.refreshRows();
                    }
                    this.addEffect(" x " + Hud.format(item2.quantity), this.centerX, this.centerY, (byte) 3, new SpriteSheet(icon.source, icon.rowCount), 0);
                }
            }
            // At tick 70 the screen goes back to idle and lastPick is marked revealed, after a
            // bounds check. If picks remain, one advance moves the highlight off the slot that was
            // just revealed.
            if (this.stateTimer == 70) {
                this.state = 0;
                this.stateTimer = 0;
                if (this.lastPick >= 0 && this.lastPick < this.revealed.length) {
                    this.revealed[this.lastPick] = 1;
                }
                if (this.remaining > 0) {
                    this.advance();
                }
            }
        }
        // Keeps selectedIndex inside the list every tick, even if the list has changed size.
        if (GameStatus.items != null) {
            if (this.selectedIndex >= GameStatus.items.size()) {
                this.selectedIndex = 0;
            }
            if (this.selectedIndex < 0) {
                this.selectedIndex = GameStatus.items.size() - 1;
            }
        }
    }

    /**
     * Keeps the given array itself and adds its zero entries to remaining: {1,0,0} adds 2.
     * remaining is not reset here.
     */
    public final void setRevealed(final byte[] revealed) {
        this.revealed = revealed;
        for (int i = 0; i < this.revealed.length; ++i) {
            if (this.revealed[i] == 0) {
                ++this.remaining;
            }
        }
    }

    /**
     * A repeat of the current pick is ignored, so it neither restarts the animation nor lowers
     * remaining again.
     */
    public final void select(final byte lastPick) {
        if (this.lastPick == lastPick) {
            return;
        }
        this.lastPick = lastPick;
        --this.remaining;
        this.state = 1;
        this.stateTimer = 0;
    }

    // Moves the selection one step, skipping slots that are already revealed
    private void advance() {
        // The loop stops only on a slot whose revealed entry is not 1. That needs at least one
        // such slot, and revealed must cover every item index.
        do {
            this.selectedIndex += (this.forward ? 1 : -1);
            if (this.selectedIndex >= GameStatus.items.size()) {
                this.selectedIndex = 0;
            }
            if (this.selectedIndex < 0) {
                this.selectedIndex = GameStatus.items.size() - 1;
            }
        } while (this.revealed[this.selectedIndex] == 1);
    }

    /**
     * The token item, category 4 with itemId 441, is cached. The inventory is scanned again when
     * nothing is cached or GameStatus.dirty is set, and dirty is cleared only when the item is
     * found.
     */
    public final int getTokenX() {
        if (this.tokenItem == null || GameStatus.dirty) {
            this.tokenItem = null;
            for (int i = 0; i < Player.inventory.size(); ++i) {
                final Item item;
                if ((item = (Item) Player.inventory.get(i)).category == 4 && item.itemId == 441) {
                    this.tokenItem = item;
                    GameStatus.dirty = false;
                    break;
                }
            }
        }
        if (this.tokenItem != null) {
            return this.tokenItem.level;
        }
        return 0;
    }

    public static void cinitclone() {}

    /**
     * Clearing the static images makes the next drawWheel load them again from Resources.
     */
    public static void clears() {
        LuckyWheelScreen.instance = null;
        LuckyWheelScreen.highlightImage = null;
        LuckyWheelScreen.panelImage = null;
    }
}
