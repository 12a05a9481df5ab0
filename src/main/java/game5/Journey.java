package game3;

/**
 * Lucky wheel panel: draws the wheel and reward and runs the spin animation through states 0 to 4.
 */
public final class LuckyWheelScreen extends BagScreen {
    private TileSheet iconSprite;
    private ProgressTracker iconData;
    public Equipment reward;
    public BasicItem potion;
    private static Sprite[] wheelImages;
    private TileSheet badgeImage;
    public static LuckyWheelScreen instance;
    private int frameIndex = 0;
    public boolean claimed = false;

    static {
        Static.regClass(23);
        cinitclone();
    }

    public LuckyWheelScreen() {
        this.state = 0;
        this.panelWidth = 280;
        this.panelHeight = 230;
        // The panel height is capped to the screen so small displays still fit it.
        if (this.panelHeight > Screen2.height) {
            this.panelHeight = Screen2.height;
        }
        this.panelX = Screen2.centerX - this.panelWidth / 2;
        this.panelY = Screen2.centerY - this.panelHeight / 2;
        this.wheelX = this.panelX + 110;
        this.wheelY = this.panelY + this.panelHeight / 2 + 6;
        // Side column split into five rows of the panel height less the title area, plus 5.
        this.rowHeight = 5 + (this.panelHeight - 25) / 5;
        this.sideX = this.panelX + this.panelWidth - 50;
        this.sideY = this.panelY + 22 + this.rowHeight;
        this.loadImages();
        this.closeButton = new MenuItem(Texts.closeText, -1, this);
        this.spinButton = new MenuItem("", 1, this);
        this.spinButton.setLabelAt(this.sideX + 1, this.sideY + this.rowHeight * 5 / 2, this.buttonIcon, "");
        this.buttons = new ElementList();
        this.buttons.add(this.spinButton);
        this.buttons.add(this.closeButton);
        if (GameScreen.hasPointerEvents) {
            int labelX;
            // The close button is kept at least 9 pixels from the screen's right edge.
            if ((labelX = this.panelX + this.panelWidth - 13) > Screen2.width - 9) {
                labelX = Screen2.width - 9;
            }
            this.closeButton.setLabelAt(labelX, this.panelY + 13, BattlePanel.panelBuffer, "");
        } else {
            PacketHandlerBase.alignCommand(this.closeButton, 2);
            this.centerCommand = this.closeButton;
            this.focusIndex = 1;
            this.spinButton.animated = true;
        }
    }

    public final void onAction(int actionId, int arg) {
        switch (actionId) {
            case -1:
                if (this.parent != null) {
                    this.parent.openFrom(this.parent.parent);
                } else {
                    GameScreen.playerData.open();
                }
                break;
            case 1:
                // Spin sends the reward's item id; reward must not be null here.
                Network2.getInstance().sendRequest((byte) 3, (byte) 1, this.reward.itemId);
                break;
        }
    }

    public final void loadImages() {
        // Wheel images are shared statically and loaded once; clears() frees them.
        if (wheelImages == null) {
            wheelImages = new Sprite[3];

            for (int i = 0; i < wheelImages.length; i++) {
                wheelImages[i] = Sprite.loadFromResource(new StringBuffer("/interface/huyhieu").append(i).append(".png").toString());
            }
        }
        this.buttonIcon = new TileSheet(Sprite.loadFromResource("/interface/lucky6.png"), 40, 42);
        this.badgeImage = new TileSheet(Sprite.loadFromResource("/interface/huyhieu3.png"), 12);
    }

    public final void paint(Painter painter) {
        if (this.parent != null) {
            this.parent.paint(painter);
        }
        GameScreen.setupClip(painter);
        PacketHandlerBase.drawPanel(painter, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0);
        PacketHandlerBase.drawTitle(painter, Texts.luckyWheelTitle, Screen2.centerX, this.panelY - 20, 2, 6, 5);
        this.drawWheel(painter);
        int rowY = this.sideY + this.rowHeight * 3 / 2;
        PacketHandlerBase.drawSlot(painter, this.sideX - 16, rowY - 16, 32, 32, (byte) 1, 4);

        if (this.reward != null) {
            this.reward.drawExtra(painter, this.sideX, rowY, 32);
        }

        for (int i = 0; i < this.buttons.size(); ++i) {
            MenuItem item;
            (item = (MenuItem) this.buttons.get(i)).render(painter, item.anchorX, item.anchorY);
        }

        BattlePanel.drawMenu(painter, Screen2.width - 78, 4 + GameScreen2.topInset, false);
        this.paintOverlay(painter, 0);
    }

    public final void drawWheel(Painter painter) {
        // The first paint after clears() only reloads images and draws nothing that frame.
        if (wheelImages == null) {
            this.loadImages();
        } else {
            painter.drawImage(wheelImages[2], this.sideX, this.sideY, 3);
            new StringBuffer("numpotion quay ").append(this.reward.level).toString();
            PacketHandlerBase.drawOutlinedText(painter, new StringBuffer().append(this.reward.level).toString(), this.sideX + 1, this.sideY + 13, 2, 5);
            FontSet.smallFont.drawString(painter, "0", this.sideX + 1, this.sideY + 23, 2);
            int frameX = 0;
            int frameY = 0;
            if (this.state == 3) {
                // Wheel and hub frames advance only in state 3.
                frameX = this.wheelFrames[this.frame];
                frameY = this.hubFrames[this.frame];
            }

            // The left half is drawn and then mirrored for the right half, so the image holds only
            // half the wheel, 90 by 180.
            painter.drawRegion(wheelImages[0], frameX * 90, 0, 90, 180, 0, this.wheelX - 89, this.wheelY - 89, 0);
            painter.drawRegion(wheelImages[0], frameX * 90, 0, 90, 180, 2, this.wheelX, this.wheelY - 89, 0);
            painter.drawRegion(wheelImages[1], 0, frameY * 105, 105, 105, 0, this.wheelX, this.wheelY, 3);
            this.badgeImage.drawFrame(this.frameIndex, this.wheelX + 3, this.wheelY - 8, 0, 3, painter);
        }
    }

    public final void updateWheel() {
        if (this.potion != null) {
            this.iconData = BasicItem.findIcon(this.potion.iconId);
        }

        if (this.iconData != null && this.iconData.source.image != null) {
            int size = Sprite.tilesWide(this.iconData.source.image);
            int tilesHigh;
            // The icon sheet is made only for images at least twice as tall as wide in tiles.
            if ((tilesHigh = Sprite.tilesHigh(this.iconData.source.image)) / 2 >= size) {
                this.iconSprite = new TileSheet(this.iconData.source, size, size);
            }
        }

        ++this.ticks;

        // State 0 idles the badge over 6 frames, 4 ticks each.
        if (this.state == 0) {
            this.frameIndex = this.ticks / 4 % 6;

        } else if (this.state == 1) {
            this.frameIndex = 0;
            // At tick 5 an effect flies from the pressed button to the wheel; state 1 ends at tick
            // 33, with 100 as a fallback.
            if (this.ticks == 5) {
                if (this.spinType == 0) {
                    this.effects.add(GameScreen2.createEffect((short) 78, 1, this.spinButton.anchorX, this.spinButton.anchorY, this.wheelX - 5, this.wheelY - 5));
                } else {
                    this.effects.add(GameScreen2.createEffect((short) 78, 2, this.extraButton.anchorX, this.extraButton.anchorY, this.wheelX - 5, this.wheelY - 5));
                }
            }

            if (this.ticks == 33) {
                this.state = 2;
                // Negative ticks delay the next state: 10 ticks before the spin frames start.
                this.ticks = -10;
                this.frame = 0;
                this.effects.add(GameScreen2.createEffect((short) 53, 0, this.wheelX, this.wheelY, this.wheelX, this.wheelY));
                this.spinSpeed = 0;
            }

            if (this.ticks >= 100) {
                this.state = 2;
                this.ticks = -10;
                this.frame = 0;
                this.effects.add(GameScreen2.createEffect((short) 53, 0, this.wheelX, this.wheelY, this.wheelX, this.wheelY));
                this.spinSpeed = 0;
            }

        } else {
            if (this.state == 2) {
                if (this.ticks >= 0) {
                    ++this.frame;
                }

                if (this.frame >= this.spinFrames.length) {
                    this.frame = this.spinFrames.length - 1;
                }

                if (this.ticks >= 10) {
                    this.state = 3;
                    this.ticks = -5;
                    this.frame = 0;
                }

                if (this.ticks >= 0) {
                    int previousSpeed = this.spinSpeed;
                    // the speed steps up more often as the spin goes on
                    if (this.ticks < 6) {
                        if (this.ticks % 5 == 0) {
                            ++this.spinSpeed;
                        }
                    } else if (this.ticks < 16) {
                        if (this.ticks % 3 == 0) {
                            ++this.spinSpeed;
                        }
                    } else if (this.ticks % 2 == 0) {
                        ++this.spinSpeed;
                    }
                    // A tick where the speed changed returns early, skipping the rest of the
                    // update.
                    if (this.spinSpeed != previousSpeed) {
                        return;
                    }
                }

            } else if (this.state == 3) {
                if (GameScreen.frameCounter % 2 == 0) {
                    ++this.glowFrame;
                }

                if (BagScreen.sparkleSheet != null && this.glowFrame >= BagScreen.sparkleSheet.frameCount()) {
                    this.glowFrame = 0;
                }

                // State 3 plays the wheel frames after a 5-tick delay and then holds the last
                // frame until tick 100.
                if (this.ticks >= 0) {
                    ++this.frame;
                }

                if (this.frame >= this.wheelFrames.length) {
                    this.frame = this.wheelFrames.length - 1;
                }

                if (this.ticks >= 100) {
                    this.state = 4;
                    this.ticks = 0;
                }

            } else if (this.state == 4) {
                this.spinSpeed = 0;
                // State 4 steps the badge once every 3 ticks over 12 frames, 0 to 11, until tick
                // 36.
                if (this.ticks < 36) {
                    this.frameIndex = this.ticks / 3;
                }

                // At tick 36 a refresh is requested and the result effect is chosen by the claimed
                // flag; claimed is cleared so it fires only once.
                if (this.ticks == 36) {
                    Controller.refreshRequested = true;
                    if (!this.claimed) {
                        int count = 1;
                        // Server mode 1 shows the effect with count 3 instead of 1.
                        if (GameScreen.serverMode == 1) {
                            count = 3;
                        }
                        this.sendEffect((short) 79, count, this.wheelX + 3, this.wheelY - 15 + 10, this.wheelX + 3, this.wheelY - 15 + 10);
                        this.sendEffect((short) 77, 0, this.wheelX + 3, this.wheelY - 15 + 10, this.wheelX + 3, this.wheelY - 15 + 10);
                    } else {
                        new StringBuffer("potionNhan cat ").append(this.potion.categoryId).append(" icon ").append(this.potion.iconId).toString();
                        this.sendEffect((short) 53, 0, this.wheelX + 3, this.wheelY - 15, this.wheelX + 3, this.wheelY - 15);
                        this.addFloatingText("", this.wheelX + 3, this.wheelY - 15, (byte) 3, this.iconSprite, 0);
                        this.claimed = false;
                    }
                }

                if (this.ticks == 100) {
                    this.state = 0;
                    this.ticks = 0;
                }
            }
        }
    }

    private void sendEffect(short effectId, int mode, int x1, int y1, int x2, int y2) {
        AnimationEffect effect = new AnimationEffect(effectId, (byte) mode, x1, y1, x2, y2, (byte) 0, null);
        this.effects.add(effect);
    }

    public static void cinitclone() {}

    public static void clears() {
        instance = null;
        wheelImages = null;
    }
}
