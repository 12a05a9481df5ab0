/*
 * Runs a badge-wheel panel. The constructor centres a 280x230 frame, derives the wheel and button
 * positions from it, and wires a spin button (action 1) and a close button (action -1). tick
 * advances a phase machine on a shared timer: phase 0 idles the badge, 1 launches effects toward
 * the wheel, 2 steps frames and spin speed, 3 shows result cells with a glow, and 4 plays the
 * badge and reward effects before going back to 0. drawScreen draws the parent first and reads the
 * same phase and frameIndex to pick wheel frames.
 */
package game5;

public final class LuckyWheelScreen extends MissionPanel {
    private TileImage iconSprite;
    /**
     * Icon slot for the reward, reloaded on every tick while reward is set.
     */
    private SlotLayout iconData;
    public Item item;
    public Item reward;
    /**
     * Shared across instances and loaded once; clears drops it.
     */
    private static ScaledImage[] wheelImages;
    private TileImage badgeImage;
    public static LuckyWheelScreen instance;
    /**
     * Badge animation frame, set by tick in phases 0, 1 and 4.
     */
    private int badgeFrame = 0;
    /**
     * Picks which effects phase 4 plays; cleared once the reward icon has been shown.
     */
    public boolean hasReward = false;

    static {
        Static.regClass(23);
        cinitclone();
    }

    public LuckyWheelScreen() {
        this.phase = 0;
        this.width = 280;
        this.height = 230;
        // Height is capped at the screen height; width is not.
        if (this.height > Screen.screenHeight) {
            this.height = Screen.screenHeight;
        }
        this.left = Screen.halfWidth - this.width / 2;
        this.top = Screen.halfHeight - this.height / 2;
        this.wheelX = this.left + 110;
        this.wheelY = this.top + this.height / 2 + 6;
        // With height 230 this is 5 + 205/5 = 46, so buttonY is top+68 and the spin button sits
        // 115 pixels below it.
        this.rowSpacing = 5 + (this.height - 25) / 5;
        this.buttonX = this.left + this.width - 50;
        this.buttonY = this.top + 22 + this.rowSpacing;
        this.loadWheelImages();
        this.closeButton = new MenuItem(Strings.closeLabel, -1, this);
        this.cancelButton = new MenuItem("", 1, this);
        this.cancelButton.placeAt(this.buttonX + 1, this.buttonY + this.rowSpacing * 5 / 2, this.cancelImage, "");
        this.widgets = new ObjectList2();
        this.widgets.add(this.cancelButton);
        this.widgets.add(this.closeButton);
        if (GameScreen.hasPointerEvents) {
            int labelX;
            // Keeps the close button at least 9 pixels inside the right screen edge.
            if ((labelX = this.left + this.width - 13) > Screen.screenWidth - 9) {
                labelX = Screen.screenWidth - 9;
            }
            this.closeButton.placeAt(labelX, this.top + 13, TabPanel.panelImageA, "");
        } else {
            // Without pointer input, the close command goes to softkey slot 2 and focus starts at
            // index 1.
            View.addButton(this.closeButton, 2);
            this.rightButton = this.closeButton;
            this.focusIndex = 1;
            this.cancelButton.blinkOnOpen = true;
        }
    }

    public final void onCommand(int actionId, int arg) {
        switch (actionId) {
            case -1:
                // Closing returns to the parent's own parent when a parent is set, otherwise to
                // the game screen.
                if (this.parent != null) {
                    this.parent.enter(this.parent.parent);
                } else {
                    GameScreen.gameScreen.show();
                }
                break;
            case 1:
                // Spin sends the badge item's id; item must not be null here.
                Network.getInstance().send((byte) 3, (byte) 1, this.item.typeId);
                break;
        }
    }

    public final void loadWheelImages() {
        // Wheel images load once; the cancel and badge images are rebuilt on every call.
        if (wheelImages == null) {
            wheelImages = new ScaledImage[3];

            for (int i = 0; i < wheelImages.length; i++) {
                wheelImages[i] = ScaledImage.loadResource(new StringBuffer("/interface/huyhieu").append(i).append(".png").toString());
            }
        }
        this.cancelImage = new TileImage(ScaledImage.loadResource("/interface/lucky6.png"), 40, 42);
        this.badgeImage = new TileImage(ScaledImage.loadResource("/interface/huyhieu3.png"), 12);
    }

    public final void drawScreen(Painter painter) {
        // The parent is drawn first so this panel overlays it.
        if (this.parent != null) {
            this.parent.drawScreen(painter);
        }
        GameScreen.resetClip(painter);
        View.drawPanel(painter, this.left, this.top, this.width, this.height, 0);
        View.drawTitle(painter, Strings.journeyBadge, Screen.halfWidth, this.top - 20, 2, 6, 5);
        this.drawWheel(painter);
        // The item slot sits 1.5 row spacings below buttonY (69 pixels at full height), drawn as a
        // 32x32 box centred on (buttonX, rowY).
        int rowY = this.buttonY + this.rowSpacing * 3 / 2;
        View.drawBox(painter, this.buttonX - 16, rowY - 16, 32, 32, (byte) 1, 4);

        if (this.item != null) {
            this.item.drawOverlay(painter, this.buttonX, rowY, 32);
        }

        for (int i = 0; i < this.widgets.size(); ++i) {
            MenuItem item;
            (item = (MenuItem) this.widgets.get(i)).render(painter, item.x, item.y);
        }

        TabPanel.drawMenu(painter, Screen.screenWidth - 78, 4 + GameScreen2.focusCountdown, false);
        this.renderEffects(painter, 0);
    }

    public final void drawWheel(Painter painter) {
        if (wheelImages == null) {
            // When the images are missing they are loaded, and nothing else is drawn this frame.
            this.loadWheelImages();
        } else {
            painter.drawImage(wheelImages[2], this.buttonX, this.buttonY, 3);
            new StringBuffer("numpotion quay ").append(this.item.quantity).toString();
            View.drawString(painter, new StringBuffer().append(this.item.quantity).toString(), this.buttonX + 1, this.buttonY + 13, 2, 5);
            Fonts.smallFont.drawString(painter, "0", this.buttonX + 1, this.buttonY + 23, 2);
            int frameX = 0;
            int frameY = 0;
            // Outside phase 3 the wheel shows the first column and the first row.
            if (this.phase == 3) {
                frameX = this.cellColumns[this.frameIndex];
                frameY = this.cellRows[this.frameIndex];
            }

            // The same 90x180 strip, chosen by frameX, is drawn twice: with transform 0 at
            // wheelX-89, overlapping the second copy by one pixel, and with transform 2 at wheelX.
            // A 105x105 cell chosen by frameY is then drawn over the centre.
            painter.drawRegion(wheelImages[0], frameX * 90, 0, 90, 180, 0, this.wheelX - 89, this.wheelY - 89, 0);
            painter.drawRegion(wheelImages[0], frameX * 90, 0, 90, 180, 2, this.wheelX, this.wheelY - 89, 0);
            painter.drawRegion(wheelImages[1], 0, frameY * 105, 105, 105, 0, this.wheelX, this.wheelY, 3);
            this.badgeImage.drawFrame(this.badgeFrame, this.wheelX + 3, this.wheelY - 8, 0, 3, painter);
        }
    }

    public final void tick() {
        if (this.reward != null) {
            this.iconData = AssetLoader.loadIcon(this.reward.iconId);
        }

        if (this.iconData != null && this.iconData.template != null) {
            int size = ScaledImage.getTileWidth(this.iconData.template.image);
            int tilesHigh;
            // Square frames are built only when the icon is at least twice as tall as it is wide;
            // for example, 20 wide and 40 high gives 40/2 = 20 >= 20, so 20x20 frames.
            if ((tilesHigh = ScaledImage.getTileHeight(this.iconData.template.image)) / 2 >= size) {
                this.iconSprite = new TileImage(this.iconData.template, size, size);
            }
        }

        // The timer increments before the phase checks, so a phase that sets timer to 0 sees 1 on
        // the next tick.
        ++this.timer;

        if (this.phase == 0) {
            // Cycles through frames 0 to 5, each lasting 4 ticks.
            this.badgeFrame = this.timer / 4 % 6;

        } else if (this.phase == 1) {
            this.badgeFrame = 0;
            if (this.timer == 5) {
                // resultKind 0 sends the effect from the spin button and any other value sends it
                // from secondButton; both aim at the wheel.
                if (this.resultKind == 0) {
                    this.effects.add(GameScreen2.createEffect((short) 78, 1, this.cancelButton.x, this.cancelButton.y, this.wheelX - 5, this.wheelY - 5));
                } else {
                    this.effects.add(GameScreen2.createEffect((short) 78, 2, this.secondButton.x, this.secondButton.y, this.wheelX - 5, this.wheelY - 5));
                }
            }

            // Moves to phase 2 at tick 33; setting timer to -10 gives a 10-tick pause before
            // frames advance.
            if (this.timer == 33) {
                this.phase = 2;
                this.timer = -10;
                this.frameIndex = 0;
                this.effects.add(GameScreen2.createEffect((short) 53, 0, this.wheelX, this.wheelY, this.wheelX, this.wheelY));
                this.spinSpeed = 0;
            }

            // Also leaves phase 1 when the timer was already past 33.
            if (this.timer >= 100) {
                this.phase = 2;
                this.timer = -10;
                this.frameIndex = 0;
                this.effects.add(GameScreen2.createEffect((short) 53, 0, this.wheelX, this.wheelY, this.wheelX, this.wheelY));
                this.spinSpeed = 0;
            }

        } else {
            if (this.phase == 2) {
                // frameIndex advances only once the timer is non-negative, and it is clamped to
                // the last frameRows index.
                if (this.timer >= 0) {
                    ++this.frameIndex;
                }

                if (this.frameIndex >= this.frameRows.length) {
                    this.frameIndex = this.frameRows.length - 1;
                }

                // At timer 10, phase 3 starts with timer -5, a 5-tick pause before the result
                // frames advance.
                if (this.timer >= 10) {
                    this.phase = 3;
                    this.timer = -5;
                    this.frameIndex = 0;
                }

                // Speed rises at timers 0 and 5, then at 6 and 9, reaching 4 before the phase ends
                // at 10.
                if (this.timer >= 0) {
                    int previousSpeed = this.spinSpeed;
                    // the speed steps up more often as the spin goes on
                    if (this.timer < 6) {
                        if (this.timer % 5 == 0) {
                            ++this.spinSpeed;
                        }
                    } else if (this.timer < 16) {
                        if (this.timer % 3 == 0) {
                            ++this.spinSpeed;
                        }
                    } else if (this.timer % 2 == 0) {
                        ++this.spinSpeed;
                    }
                    if (this.spinSpeed != previousSpeed) {
                        return;
                    }
                }

            } else if (this.phase == 3) {
                // The glow advances every second frame and wraps at the sparkle sheet's frame
                // count when that sheet is loaded.
                if (GameScreen.frameCounter % 2 == 0) {
                    ++this.glowFrame;
                }

                if (MissionPanel.sparkleSheet != null && this.glowFrame >= MissionPanel.sparkleSheet.frameCount) {
                    this.glowFrame = 0;
                }

                if (this.timer >= 0) {
                    ++this.frameIndex;
                }

                // Stops on the last result cell, which stays shown until timer 100.
                if (this.frameIndex >= this.cellColumns.length) {
                    this.frameIndex = this.cellColumns.length - 1;
                }

                if (this.timer >= 100) {
                    this.phase = 4;
                    this.timer = 0;
                }

            } else if (this.phase == 4) {
                this.spinSpeed = 0;
                // timer/3 for timers 0 to 35 gives badge frames 0 to 11.
                if (this.timer < 36) {
                    this.badgeFrame = this.timer / 3;
                }

                // Runs once per pass, exactly at tick 36.
                if (this.timer == 36) {
                    Hud.refreshRequested = true;
                    if (!this.hasReward) {
                        int count = 1;
                        // World mode 1 passes a count of 3 instead of 1 to effect 79.
                        if (GameScreen.worldMode == 1) {
                            count = 3;
                        }
                        this.sendEffect((short) 79, count, this.wheelX + 3, this.wheelY - 15 + 10, this.wheelX + 3, this.wheelY - 15 + 10);
                        this.sendEffect((short) 77, 0, this.wheelX + 3, this.wheelY - 15 + 10, this.wheelX + 3, this.wheelY - 15 + 10);
                    } else {
                        new StringBuffer("potionNhan cat ").append(this.reward.kind).append(" icon ").append(this.reward.iconId).toString();
                        this.sendEffect((short) 53, 0, this.wheelX + 3, this.wheelY - 15, this.wheelX + 3, this.wheelY - 15);
                        // Draws the reward icon at the same point as the effect, then clears
                        // hasReward so a later pass plays the no-reward effects.
                        this.drawLabelWithIcon("", this.wheelX + 3, this.wheelY - 15, (byte) 3, this.iconSprite, 0);
                        this.hasReward = false;
                    }
                }

                // At tick 100 the panel goes back to the idle phase 0.
                if (this.timer == 100) {
                    this.phase = 0;
                    this.timer = 0;
                }
            }
        }
    }

    /**
     * Builds an ActorController from the given id, mode and two points, with a zero byte and a
     * null final argument, and adds it to the effects list.
     */
    private void sendEffect(short effectId, int mode, int x1, int y1, int x2, int y2) {
        ActorController effect = new ActorController(effectId, (byte) mode, x1, y1, x2, y2, (byte) 0, null);
        this.effects.add(effect);
    }

    public static void cinitclone() {}

    public static void clears() {
        // Drops the instance and the shared wheel images, so the next loadWheelImages call reloads
        // them.
        instance = null;
        wheelImages = null;
    }
}
