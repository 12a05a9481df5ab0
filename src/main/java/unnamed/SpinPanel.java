/*
 * A spin screen with a back button and a spin button, drawn around a wheel image. state7 drives
 * it: 0 is idle, with the buttons drawn and usable; 2 is waiting after a spin request; 1 is the
 * spin animation. Clicking spin sends command 15 and starts the wait. The animation itself begins
 * only when start() receives mode 16 or 17. During a spin, tick() grows a series of image pieces
 * in turn, spawns particle effects near the end and then shows the stored message. tick also
 * indexes the frame tables, and paint reads the wheel frame from them.
 */
package unnamed;

public final class SpinPanel extends UpgradeScreen {
    public static SpinPanel instance;
    /**
     * Text passed to start(), shown when a spin animation ends.
     */
    private String message3 = "";
    /**
     * Extra vertical offset of the wheel below the panel's middle: 10 with a pointer, 22 without.
     */
    private int labelOffset = 0;
    private Widget cancelButton5;
    /**
     * Set only when the entry under key "7" has status 1; paint shows its gain and cost lines only
     * while this is set.
     */
    private Item target;
    // Wheel frame shown on each tick while idle
    private int[] idleFrames = { 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2 };
    // Wheel frame shown on each tick while spinning
    private int[] spinFrames = {
            0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2,
            0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2,
            0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2,
            1, 1, 1, 1, 1, 2, 2, 2, 2,
            0, 0, 0, 0, 1, 1, 1, 2, 2, 2,
            0, 0, 1, 1, 2, 2,
            0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2,
            0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2,
            0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2,
            0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2,
            0, 1, 2, 0, 1, 2, 0, 1, 2,
            0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2 };
    /**
     * 0 is idle, 1 is spinning and 2 is waiting for the server; the value decides drawing, ticking
     * and whether input is handled.
     */
    private int state7 = 0;
    /**
     * Index into idleFrames or spinFrames; it is advanced once per tick() call.
     */
    private int tick = 0;
    // Sizes of the effect pieces revealed one after another during a spin
    private int sliceA = 0;
    private int sliceB = 0;
    private int sliceC = 0;
    private int sliceD = 0;
    private int sliceE = 0;
    private int sliceF = 0;
    private int sliceG = 0;
    private int sliceH = 0;
    private int sliceI = 0;
    private int sliceJ = 0;
    private int sliceK = 0;

    public SpinPanel() {
        this.width = 150;
        // The panel grows with baseCursorY, and without a pointer it loses 30 pixels to make room
        // for the smaller buttons.
        this.height = 190 + MainGameCanvas.baseCursorY;
        this.left = ScreenSize.width - this.width / 2;
        this.top = ScreenSize.height - this.height / 2 - 5;
        this.labelOffset = 10;
        if (!MainGameCanvas.hasPointer) {
            this.height -= 30;
            this.labelOffset += 12;
        }
        this.buttons = new ObjectList();
        this.closeButton = new Widget(Strings.labelBack, 0, this);
        this.cancelButton5 = new Widget(Strings.labelSpin, 1, this);
        this.buttons.add(this.closeButton);
        this.buttons.add(this.cancelButton5);
        // Pointer devices get positioned buttons, recorded as the wide pair; otherwise the buttons
        // are shrunk and recorded as the narrow pair.
        if (MainGameCanvas.hasPointer) {
            this.closeButton.setBounds(this.left + this.width / 2 + 60, this.top + 20, CombatPanel.textRenderer, "");
            this.cancelButton5.setBounds(this.left + this.width / 2, this.top + this.height - MainGameCanvas.baseCursorY + 5, CombatPanel.iconRenderer, "");
            this.wideCloseButton = this.closeButton;
            this.wideCancelButton = this.cancelButton5;
        } else {
            this.closeButton = PacketHandlerBase.shrinkButton(this.closeButton, 2);
            this.cancelButton5 = PacketHandlerBase.shrinkButton(this.cancelButton5, 0);
            this.narrowCloseButton = this.closeButton;
            this.narrowCancelButton = this.cancelButton5;
        }
        // Picks up the current entry under key "7" if it is active, for the gain and cost labels.
        final Item item = (Item) GameScreen.gameState.itemMap.get("7");
        if (item != null && item.status == 1) {
            this.target = item;
        }
    }

    @Override
    public void onButtonClick(final int id, final int idx) {
        // Id 0 is back and id 1 is spin.
        switch (id) {
            case 0: {
                if (this.parentScreen != null) {
                    // Goes back by reopening the parent from its own parent; with no parent the
                    // player data is closed instead.
                    this.parentScreen.openFrom(this.parentScreen.parentScreen);
                    return;
                }
                MainGameCanvas.playerData.close();
                return;
            }
            case 1: {
                // Only the request is sent here. The panel then waits in state 2 until start()
                // arrives or 80 ticks pass.
                NetworkSender.get().sendCommand((byte)15, (short)(-1), (byte)0);
                this.state7 = 2;
                this.stateTimer = 0;
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void paint(final Graphics2 g) {
        if (this.parentScreen != null) {
            this.parentScreen.paint(g);
        }
        MainGameCanvas.resetClip(g);
        Cursor.drawBanner(g, ScreenSize.width - 160, 3 + GameScreen.hudOffset);
        this.fillPanel(g, ScreenSize.width - this.width / 2, this.top, this.width, this.height, PacketHandlerBase.panelColor);
        if (this.target != null) {
            Fonts.defaultFont.drawString(g, String.valueOf(Strings.labelGain) + ": +" + this.target.gain, this.left + 10, this.top + 33, 0);
            Fonts.defaultFont.drawString(g, String.valueOf(Strings.labelCost) + this.target.cost, this.left + 10, this.top + 33 + MainGameCanvas.lineHeight, 0);
        }
        if (PacketHandlerBase.images == null) {
            PacketHandlerBase.loadImages();
        }
        g.drawImage(PacketHandlerBase.images[7], this.left + this.width / 2, this.top + 20, 3);
        g.drawImage(PacketHandlerBase.images[0], this.left + this.width / 2, this.top + this.height / 2 + this.labelOffset, 3);
        // While idle or waiting, the wheel cycles through the idle frames; each frame is a 48x50
        // band of the strip.
        if (this.state7 == 0 || this.state7 == 2) {
            g.drawRegion(PacketHandlerBase.images[6], 0, 50 * this.idleFrames[this.tick], 48, 50, 0, this.left + this.width / 2, this.top + this.height / 2 + this.labelOffset, 3);
        } else if (this.state7 == 1) {
            // From tick 115 on, the pieces are hidden one frame in three, which makes them blink.
            if (this.tick < 115 || MainGameCanvas.frameCounter % 3 != 0) {
                // The first four pieces are 55x55 quarters of image 1. Each is revealed from a
                // different corner, so it grows outward from the center.
                if (this.sliceA > 0) {
                    g.drawRegion(PacketHandlerBase.images[1], 0, 55 - this.sliceA, this.sliceA, this.sliceA, 0, this.left + this.width / 2 - 55, this.top + this.height / 2 + this.labelOffset - this.sliceA, 0);
                }
                if (this.sliceB > 0) {
                    g.drawRegion(PacketHandlerBase.images[1], 55, 0, this.sliceB, this.sliceB, 0, this.left + this.width / 2, this.top + this.height / 2 + this.labelOffset - 55, 0);
                }
                if (this.sliceC > 0) {
                    g.drawRegion(PacketHandlerBase.images[1], 110 - this.sliceC, 55, this.sliceC, this.sliceC, 0, this.left + this.width / 2 + 55 - this.sliceC, this.top + this.height / 2 + this.labelOffset, 0);
                }
                if (this.sliceD > 0) {
                    g.drawRegion(PacketHandlerBase.images[1], 55 - this.sliceD, 110 - this.sliceD, this.sliceD, this.sliceD, 0, this.left + this.width / 2 - this.sliceD, this.top + this.height / 2 + this.labelOffset + 55 - this.sliceD, 0);
                }
                if (this.sliceE > 0) {
                    // Image 2 is uncovered from the top down at a fixed width of 90.
                    g.drawRegion(PacketHandlerBase.images[2], 0, 0, 90, this.sliceE, 0, this.left + this.width / 2 - 45, this.top + this.height / 2 + this.labelOffset - 45, 0);
                }
                if (this.sliceF > 0) {
                    g.drawRegion(PacketHandlerBase.images[3], 0, 0, this.sliceF, this.sliceF, 0, this.left + this.width / 2 - 32, this.top + this.height / 2 + this.labelOffset - 32, 0);
                }
                if (this.sliceG > 0) {
                    // Draws two 2-pixel strips along the right and bottom edges of a 64x64 area,
                    // each growing with sliceG.
                    g.drawRegion(PacketHandlerBase.images[3], 62, 0, 2, this.sliceG, 0, this.left + this.width / 2 + 32 - 2, this.top + this.height / 2 + this.labelOffset - 32, 0);
                    g.drawRegion(PacketHandlerBase.images[3], 0, 62, this.sliceG, 2, 0, this.left + this.width / 2 - 32, this.top + this.height / 2 + this.labelOffset + 32 - 2, 0);
                }
                if (this.sliceH > 0) {
                    g.drawRegion(PacketHandlerBase.images[4], 32 - this.sliceH, 0, this.sliceH, this.sliceH, 0, this.left + this.width / 2 - this.sliceH, this.top + this.height / 2 + this.labelOffset - 32, 0);
                }
                if (this.sliceI > 0) {
                    g.drawRegion(PacketHandlerBase.images[4], 0, 32, this.sliceI, this.sliceI, 0, this.left + this.width / 2 - 32, this.top + this.height / 2 + this.labelOffset, 0);
                }
                if (this.sliceJ > 0) {
                    g.drawRegion(PacketHandlerBase.images[4], 32, 64 - this.sliceJ, this.sliceJ, this.sliceJ, 0, this.left + this.width / 2, this.top + this.height / 2 + this.labelOffset + 32 - this.sliceJ, 0);
                }
                if (this.sliceK > 0) {
                    g.drawRegion(PacketHandlerBase.images[4], 64 - this.sliceK, 32 - this.sliceK, this.sliceK, this.sliceK, 0, this.left + this.width / 2 + 32 - this.sliceK, this.top + this.height / 2 + this.labelOffset - this.sliceK, 0);
                }
            }
            // The wheel is drawn over the pieces using the spin frame for this tick.
            g.drawRegion(PacketHandlerBase.images[6], 0, 50 * this.spinFrames[this.tick], 48, 50, 0, this.left + this.width / 2, this.top + this.height / 2 + this.labelOffset, 3);
        }
        // Image 5 is drawn last, on top of the wheel, in every state.
        g.drawImage(PacketHandlerBase.images[5], this.left + this.width / 2, this.top + this.height / 2 + this.labelOffset, 3);
        MainGameCanvas.resetClip(g);
        for (int i = 0; i < this.effects.size(); ++i) {
            final BaseEffect e = (BaseEffect) this.effects.get(i);
            // Effects whose x is -1 are not drawn.
            if (e.x != -1) {
                e.draw(g);
                e.drawAt(g, 0, 0);
            }
        }
        // Buttons are drawn only while idle, so they disappear during the wait and the spin.
        if (this.state7 == 0 && this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                final Widget b = (Widget) this.buttons.get(i);
                b.draw(g, b.posX, b.posY);
            }
        }
    }

    @Override
    public void tick() {
        if (this.parentScreen != null) {
            this.parentScreen.tick();
        }
        // When a dead effect is removed, i is stepped back so the element that shifts into that
        // index is still updated.
        for (int i = 0; i < this.effects.size(); ++i) {
            final BaseEffect e = (BaseEffect) this.effects.get(i);
            e.update();
            if (e.dead) {
                this.effects.remove(e);
                --i;
            }
        }
        // Leaves the wait after 80 ticks even if start() never arrives.
        if (this.state7 == 2) {
            ++this.stateTimer;
            if (this.stateTimer >= 80) {
                this.state7 = 0;
            }
        }
        ++this.tick;
        // Outside a spin, the else branch wraps tick within the idle table.
        if (this.state7 != 0 && this.state7 != 2) {
            if (this.state7 == 1) {
                // Each piece grows 5 pixels per tick from its own start tick (0, 11, 22, 33, 44,
                // 59, 72, 85, 91, 97, 103) up to its cap. For example, sliceA is full at 55 on
                // tick 11, and sliceB starts at 5 on tick 12. Values before the start tick are
                // negative, and paint skips those.
                this.sliceA = this.tick * 5;
                if (this.sliceA > 55) {
                    this.sliceA = 55;
                }
                this.sliceB = (this.tick - 11) * 5;
                if (this.sliceB > 55) {
                    this.sliceB = 55;
                }
                this.sliceC = (this.tick - 22) * 5;
                if (this.sliceC > 55) {
                    this.sliceC = 55;
                }
                this.sliceD = (this.tick - 33) * 5;
                if (this.sliceD > 55) {
                    this.sliceD = 55;
                }
                this.sliceE = (this.tick - 44) * 5;
                if (this.sliceE > 90) {
                    this.sliceE = 90;
                }
                this.sliceF = (this.tick - 59) * 5;
                if (this.sliceF > 63) {
                    this.sliceF = 63;
                }
                this.sliceG = (this.tick - 72) * 5;
                if (this.sliceG > 64) {
                    this.sliceG = 64;
                }
                this.sliceH = (this.tick - 85) * 5;
                if (this.sliceH > 32) {
                    this.sliceH = 32;
                }
                this.sliceI = (this.tick - 91) * 5;
                if (this.sliceI > 32) {
                    this.sliceI = 32;
                }
                this.sliceJ = (this.tick - 97) * 5;
                if (this.sliceJ > 32) {
                    this.sliceJ = 32;
                }
                this.sliceK = (this.tick - 103) * 5;
                if (this.sliceK > 32) {
                    this.sliceK = 32;
                }
                // At tick 178 the spin ends: tick returns to 0, the state goes back to idle,
                // target is refreshed and the stored message is shown.
                if (this.tick >= this.spinFrames.length) {
                    this.tick = 0;
                    this.sliceA = 0;
                    this.sliceB = 0;
                    this.sliceE = 0;
                    this.state7 = 0;
                    final Item item = (Item) GameScreen.gameState.itemMap.get("7");
                    if (item != null && item.status == 1) {
                        this.target = item;
                    }
                    MainGameCanvas.showMessage(this.message3);
                }
                // Spawns a particle on ticks that are multiples of 5 from 128 to 158; that is
                // ticks 130, 135, 140, 145, 150 and 155.
                if (this.tick >= this.spinFrames.length - 50 && this.tick <= this.spinFrames.length - 20 && this.tick % 5 == 0) {
                    this.spawnEffect((short)10, 0, this.left + this.width / 2, this.top + this.height / 2 + 5, this.left + this.width / 2, this.top + this.height / 2 + 5);
                }
                // On tick 158 a burst is spawned whose effect set depends on the spin mode.
                // serverMode 1 moves the variant id from 0 to 2, or from 1 to 3.
                if (this.tick == this.spinFrames.length - 20) {
                    if (this.state == 16) {
                        int id = 0;
                        if (MainGameCanvas.serverMode == 1) {
                            id = 2;
                        }
                        this.spawnEffect((short)79, id, this.left + this.width / 2, this.top + this.height / 2 + this.labelOffset, this.left + this.width / 2, this.top + this.height / 2 + this.labelOffset);
                        this.spawnEffect((short)76, 0, this.left + this.width / 2, this.top + this.height / 2 + this.labelOffset, this.left + this.width / 2, this.top + this.height / 2 + this.labelOffset);
                        this.spawnEffect((short)53, 0, this.left + this.width / 2, this.top + this.height / 2 + this.labelOffset, this.left + this.width / 2, this.top + this.height / 2 + this.labelOffset);
                    } else if (this.state == 17) {
                        int id = 1;
                        if (MainGameCanvas.serverMode == 1) {
                            id = 3;
                        }
                        this.spawnEffect((short)79, id, this.left + this.width / 2, this.top + this.height / 2 + this.labelOffset, this.left + this.width / 2, this.top + this.height / 2 + this.labelOffset);
                        this.spawnEffect((short)77, 0, this.left + this.width / 2, this.top + this.height / 2 + this.labelOffset, this.left + this.width / 2, this.top + this.height / 2 + this.labelOffset);
                    }
                }
            }
        } else if (this.tick >= this.idleFrames.length) {
            this.tick = 0;
        }
    }

    @Override
    public void handleTouch() {
        // Hover tracking runs only while idle, matching when the buttons are drawn.
        if (this.state7 == 0 && this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                final Widget b = (Widget) this.buttons.get(i);
                b.updateHover();
            }
        }
    }

    @Override
    public void handleKeys() {
        // Key handling is ignored during the wait and the spin.
        if (this.state7 == 0) {
            super.updateSuper();
        }
    }

    public void start(final byte m, final String text) {
        // Only modes 16 and 17 start the animation; any other mode just stores the text and resets
        // the spin button.
        if (m == 16 || m == 17) {
            this.tick = 0;
            this.sliceA = 0;
            this.sliceB = 0;
            this.sliceE = 0;
            this.state7 = 1;
            // The stored mode selects which burst tick() spawns at the end of the spin.
            this.state = m;
        }
        this.message3 = text;
        // Clears the spin button's hover and state, so it shows as unpressed when the panel
        // returns to idle.
        if (this.cancelButton5 != null) {
            this.cancelButton5.hovered = false;
            this.cancelButton5.state = 0;
        }
    }

    static {
        // Registers this class under id 78 when the class is loaded.
        Static.regClass(78);
        cinitclone();
    }

    public static void cinitclone() {}

    public static void clears() {
        // Drops the shared instance reference.
        instance = null;
    }
}
