/*
 * Runs an upgrade animation panel with three modes: idle with Back and Confirm buttons, a 178-tick
 * result animation started by start, and an 80-tick wait after Confirm. tick advances frame, grows
 * eleven ring segments from it while playing, and adds spark and result effects at fixed frames
 * near the end. draw renders the parent, the card's level and cost, the layered sprites, the ring,
 * the effects and, in idle only, the buttons. When the animation ends the card is re-read from the
 * inventory and the message passed to start is shown through Game.showNotice.
 */
package game2;

public final class AnimationPanel extends UpgradeScreen {

    public static AnimationPanel instance;
    private Widget confirmButton2;
    private String message = "";
    /**
     * Mode: 0 idle with buttons, 1 playing the result animation, 2 waiting 80 ticks after Confirm
     * with buttons hidden.
     */
    private int state2;
    /**
     * Card shown in the level and cost lines; replaced only by an inventory entry under key "7"
     * whose upgradeState is 1, otherwise left as it was.
     */
    private Item selectedCard;
    /**
     * Per-frame sprite row tables: frame indexes them and draw reads the row value times 50 as the
     * source y in sprites[6].
     */
    private int[] idleFrames;
    private int[] playFrames;
    /**
     * Extra downward shift of the animation centre, raised from 10 to 22 when there is no pointer.
     */
    private int labelOffset = 0;
    /**
     * Side lengths in pixels of the ring segments, recomputed from frame on every playing tick; a
     * value of 0 or below means the segment is not drawn.
     */
    private int ringPart0;
    private int ringPart1;
    private int ringPart2;
    private int ringPart3;
    private int ringPart4;
    private int ringPart5;
    private int ringPart6;
    private int ringPart7;
    private int ringPart8;
    private int ringPart9;
    private int ringPart10;
    /**
     * Tick counter into idleFrames or playFrames, depending on state2.
     */
    private int frame;

    static {
        Static.regClass(78);
        cinitclone();
    }

    public AnimationPanel() {
        // Sprite row shown on each frame of the idle loop
        int[] idle = new int[21];
        idle[7] = 1;
        idle[8] = 1;
        idle[9] = 1;
        idle[10] = 1;
        idle[11] = 1;
        idle[12] = 1;
        idle[13] = 1;
        idle[14] = 2;
        idle[15] = 2;
        idle[16] = 2;
        idle[17] = 2;
        idle[18] = 2;
        idle[19] = 2;
        idle[20] = 2;
        idleFrames = idle;

        // Sprite row shown on each frame of the played animation
        int[] playLoop = new int[178];
        playLoop[7] = 1;
        playLoop[8] = 1;
        playLoop[9] = 1;
        playLoop[10] = 1;
        playLoop[11] = 1;
        playLoop[12] = 1;
        playLoop[13] = 1;
        playLoop[14] = 2;
        playLoop[15] = 2;
        playLoop[16] = 2;
        playLoop[17] = 2;
        playLoop[18] = 2;
        playLoop[19] = 2;
        playLoop[20] = 2;
        playLoop[28] = 1;
        playLoop[29] = 1;
        playLoop[30] = 1;
        playLoop[31] = 1;
        playLoop[32] = 1;
        playLoop[33] = 1;
        playLoop[34] = 1;
        playLoop[35] = 2;
        playLoop[36] = 2;
        playLoop[37] = 2;
        playLoop[38] = 2;
        playLoop[39] = 2;
        playLoop[40] = 2;
        playLoop[41] = 2;
        playLoop[49] = 1;
        playLoop[50] = 1;
        playLoop[51] = 1;
        playLoop[52] = 1;
        playLoop[53] = 1;
        playLoop[54] = 1;
        playLoop[55] = 1;
        playLoop[56] = 2;
        playLoop[57] = 2;
        playLoop[58] = 2;
        playLoop[59] = 2;
        playLoop[60] = 2;
        playLoop[61] = 2;
        playLoop[62] = 2;
        playLoop[63] = 1;
        playLoop[64] = 1;
        playLoop[65] = 1;
        playLoop[66] = 1;
        playLoop[67] = 1;
        playLoop[68] = 2;
        playLoop[69] = 2;
        playLoop[70] = 2;
        playLoop[71] = 2;
        playLoop[76] = 1;
        playLoop[77] = 1;
        playLoop[78] = 1;
        playLoop[79] = 2;
        playLoop[80] = 2;
        playLoop[81] = 2;
        playLoop[84] = 1;
        playLoop[85] = 1;
        playLoop[86] = 2;
        playLoop[87] = 2;
        playLoop[89] = 1;
        playLoop[90] = 2;
        playLoop[92] = 1;
        playLoop[93] = 2;
        playLoop[95] = 1;
        playLoop[96] = 2;
        playLoop[98] = 1;
        playLoop[99] = 2;
        playLoop[101] = 1;
        playLoop[102] = 2;
        playLoop[104] = 1;
        playLoop[105] = 2;
        playLoop[107] = 1;
        playLoop[108] = 2;
        playLoop[110] = 1;
        playLoop[111] = 2;
        playLoop[113] = 1;
        playLoop[114] = 2;
        playLoop[116] = 1;
        playLoop[117] = 2;
        playLoop[119] = 1;
        playLoop[120] = 2;
        playLoop[122] = 1;
        playLoop[123] = 2;
        playLoop[125] = 1;
        playLoop[126] = 2;
        playLoop[128] = 1;
        playLoop[129] = 2;
        playLoop[131] = 1;
        playLoop[132] = 2;
        playLoop[134] = 1;
        playLoop[135] = 2;
        playLoop[137] = 1;
        playLoop[138] = 2;
        playLoop[140] = 1;
        playLoop[141] = 2;
        playLoop[143] = 1;
        playLoop[144] = 2;
        playLoop[146] = 1;
        playLoop[147] = 2;
        playLoop[149] = 1;
        playLoop[150] = 2;
        playLoop[152] = 1;
        playLoop[153] = 2;
        playLoop[155] = 1;
        playLoop[156] = 2;
        playLoop[164] = 1;
        playLoop[165] = 1;
        playLoop[166] = 1;
        playLoop[167] = 1;
        playLoop[168] = 1;
        playLoop[169] = 1;
        playLoop[170] = 1;
        playLoop[171] = 2;
        playLoop[172] = 2;
        playLoop[173] = 2;
        playLoop[174] = 2;
        playLoop[175] = 2;
        playLoop[176] = 2;
        playLoop[177] = 2;
        playFrames = playLoop;
        this.state2 = 0;
        this.frame = 0;
        this.ringPart0 = 0;
        this.ringPart1 = 0;
        this.ringPart2 = 0;
        this.ringPart3 = 0;
        this.ringPart4 = 0;
        this.ringPart5 = 0;
        this.ringPart6 = 0;
        this.ringPart7 = 0;
        this.ringPart8 = 0;
        this.ringPart9 = 0;
        this.ringPart10 = 0;
        // panelX is the left edge, screenWidth - 75, and the animation centre sits at panelY +
        // height / 2 + labelOffset; with topMargin 0 and a pointer that is panelY + 105.
        this.width = 150;
        this.height = 190 + Game.topMargin;
        this.panelX = Screen.screenWidth - this.width / 2;
        this.panelY = Screen.screenHeight - this.height / 2 - 5;
        this.labelOffset = 10;
        if (!Game.pointerSupported) {
            this.height -= 30;
            this.labelOffset += 12;
        }
        this.buttons = new ObjectList();
        this.closeButton = new Widget(Strings.back, 0, this);
        this.confirmButton2 = new Widget(Strings.confirm, 1, this);
        this.buttons.add(this.closeButton);
        this.buttons.add(this.confirmButton2);
        // With a pointer, Back goes near the top right and Confirm below the panel as primary and
        // secondary buttons; otherwise both pass through layoutButton into the wide slots.
        if (Game.pointerSupported) {
            this.closeButton.setTextAndBounds(this.panelX + this.width / 2 + 60, this.panelY + 20, Labels.fontTiny, "");
            this.confirmButton2.setTextAndBounds(this.panelX + this.width / 2, this.panelY + this.height - Game.topMargin + 5, Labels.fontMedium, "");
            this.primaryButton = this.closeButton;
            this.secondaryButton = this.confirmButton2;
        } else {
            this.closeButton = Images.layoutButton(this.closeButton, 2);
            this.confirmButton2 = Images.layoutButton(this.confirmButton2, 0);
            this.primaryButtonWide = this.closeButton;
            this.secondaryButtonWide = this.confirmButton2;
        }
        Item card = (Item) Hero.current.inventory.get("7");
        if (card != null && card.upgradeState == 1) {
            this.selectedCard = card;
        }
    }

    /**
     * Back reopens the parent's own parent when there is a parent and resumes the player
     * otherwise; Confirm sends request 15 and enters state 2, which hides the buttons and ignores
     * keys for 80 ticks.
     */
    public final void handleAction(int action, int subAction) {
        switch (action) {
            case 0:
                if (this.parentScreen != null) {
                    this.parentScreen.openChild(this.parentScreen.parentScreen);
                } else {
                    Game.player.resume();
                }
                return;
            case 1:
                Audio.getInstance().send((byte) 15, (short) -1, (byte) 0);
                this.state2 = 2;
                this.stateTimer = 0;
                return;
            default:
                return;
        }
    }

    public final void draw(Painter g) {
        if (this.parentScreen != null) {
            this.parentScreen.draw(g);
        }
        Game.resetClip(g);
        Cursor.draw(g, Screen.screenWidth - 160, 3 + Hero.hudOffsetY);
        drawPanel(g, Screen.screenWidth - this.width / 2, this.panelY, this.width, this.height, Images.panelBackground);
        if (this.selectedCard != null) {
            Fonts.body.drawText(g, Strings.levelLabel + ": +" + this.selectedCard.enhanceLevel, this.panelX + 10, this.panelY + 33, 0);
            Fonts.body.drawText(g, Strings.costLabel + this.selectedCard.cost, this.panelX + 10, this.panelY + 33 + Game.lineHeight, 0);
        }
        // Sprites are loaded on first draw, before any sprites[] index below is read.
        if (Images.sprites == null) {
            Images.loadSprites();
        }
        g.drawImage(Images.sprites[7], this.panelX + this.width / 2, this.panelY + 20, 3);
        g.drawImage(Images.sprites[0], this.panelX + this.width / 2, this.panelY + this.height / 2 + this.labelOffset, 3);
        // Idle and wait states show the idleFrames row of sprites[6] as a 48x50 cell.
        if (this.state2 == 0 || this.state2 == 2) {
            g.drawRegion(Images.sprites[6], 0, 50 * this.idleFrames[this.frame], 48, 50, 0, this.panelX + this.width / 2, this.panelY + this.height / 2 + this.labelOffset, 3);
        } else if (this.state2 == 1) {
            // From frame 115 on the ring is skipped whenever Game.frameCounter is a multiple of 3,
            // so it flickers; before that it is drawn every frame.
            if (this.frame < 115 || Game.frameCounter % 3 != 0) {
                // Each segment copies a square or strip whose size is its ringPart value, offset
                // so it grows out from a fixed corner; the > 0 checks skip segments whose start
                // frame has not come yet.
                if (this.ringPart0 > 0) {
                    g.drawRegion(Images.sprites[1], 0, 55 - this.ringPart0, this.ringPart0, this.ringPart0, 0, this.panelX + this.width / 2 - 55, this.panelY + this.height / 2 + this.labelOffset - this.ringPart0, 0);
                }
                if (this.ringPart1 > 0) {
                    g.drawRegion(Images.sprites[1], 55, 0, this.ringPart1, this.ringPart1, 0, this.panelX + this.width / 2, this.panelY + this.height / 2 + this.labelOffset - 55, 0);
                }
                if (this.ringPart2 > 0) {
                    g.drawRegion(Images.sprites[1], 110 - this.ringPart2, 55, this.ringPart2, this.ringPart2, 0, this.panelX + this.width / 2 + 55 - this.ringPart2, this.panelY + this.height / 2 + this.labelOffset, 0);
                }
                if (this.ringPart3 > 0) {
                    g.drawRegion(Images.sprites[1], 55 - this.ringPart3, 110 - this.ringPart3, this.ringPart3, this.ringPart3, 0, this.panelX + this.width / 2 - this.ringPart3, this.panelY + this.height / 2 + this.labelOffset + 55 - this.ringPart3, 0);
                }
                if (this.ringPart4 > 0) {
                    g.drawRegion(Images.sprites[2], 0, 0, 90, this.ringPart4, 0, this.panelX + this.width / 2 - 45, this.panelY + this.height / 2 + this.labelOffset - 45, 0);
                }
                if (this.ringPart5 > 0) {
                    g.drawRegion(Images.sprites[3], 0, 0, this.ringPart5, this.ringPart5, 0, this.panelX + this.width / 2 - 32, this.panelY + this.height / 2 + this.labelOffset - 32, 0);
                }
                if (this.ringPart6 > 0) {
                    g.drawRegion(Images.sprites[3], 62, 0, 2, this.ringPart6, 0, this.panelX + this.width / 2 + 32 - 2, this.panelY + this.height / 2 + this.labelOffset - 32, 0);
                    g.drawRegion(Images.sprites[3], 0, 62, this.ringPart6, 2, 0, this.panelX + this.width / 2 - 32, this.panelY + this.height / 2 + this.labelOffset + 32 - 2, 0);
                }
                if (this.ringPart7 > 0) {
                    g.drawRegion(Images.sprites[4], 32 - this.ringPart7, 0, this.ringPart7, this.ringPart7, 0, this.panelX + this.width / 2 - this.ringPart7, this.panelY + this.height / 2 + this.labelOffset - 32, 0);
                }
                if (this.ringPart8 > 0) {
                    g.drawRegion(Images.sprites[4], 0, 32, this.ringPart8, this.ringPart8, 0, this.panelX + this.width / 2 - 32, this.panelY + this.height / 2 + this.labelOffset, 0);
                }
                if (this.ringPart9 > 0) {
                    g.drawRegion(Images.sprites[4], 32, 64 - this.ringPart9, this.ringPart9, this.ringPart9, 0, this.panelX + this.width / 2, this.panelY + this.height / 2 + this.labelOffset + 32 - this.ringPart9, 0);
                }
                if (this.ringPart10 > 0) {
                    g.drawRegion(Images.sprites[4], 64 - this.ringPart10, 32 - this.ringPart10, this.ringPart10, this.ringPart10, 0, this.panelX + this.width / 2 + 32 - this.ringPart10, this.panelY + this.height / 2 + this.labelOffset - this.ringPart10, 0);
                }
            }
            // The figure frame is drawn after the ring so it sits on top of it.
            g.drawRegion(Images.sprites[6], 0, 50 * this.playFrames[this.frame], 48, 50, 0, this.panelX + this.width / 2, this.panelY + this.height / 2 + this.labelOffset, 3);
        }
        g.drawImage(Images.sprites[5], this.panelX + this.width / 2, this.panelY + this.height / 2 + this.labelOffset, 3);
        Game.resetClip(g);
        // Effects whose spriteIndex is -1 stay in the list but are not drawn.
        for (int i = 0; i < this.effects.size(); ++i) {
            Actor2 effect;
            if ((effect = (Actor2) this.effects.get(i)).spriteIndex != -1) {
                effect.draw(g);
                effect.drawAt(g, 0, 0);
            }
        }
        // Buttons are drawn only in state 0, matching handleTouch and handleInput, which also act
        // only then.
        if (this.state2 == 0 && this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                Widget button;
                (button = (Widget) this.buttons.get(i)).draw(g, button.posX, button.posY);
            }
        }
    }

    public final void tick() {
        if (this.parentScreen != null) {
            this.parentScreen.tick();
        }

        // Expired effects are removed in place; i steps back so the element that shifts into slot
        // i is not skipped.
        for (int i = 0; i < this.effects.size(); ++i) {
            Actor2 effect;
            (effect = (Actor2) this.effects.get(i)).tick();
            if (effect.expired) {
                this.effects.remove(effect);
                i--;
            }
        }

        if (this.state2 == 2) {
            ++this.stateTimer;
            if (this.stateTimer >= 80) {
                this.state2 = 0;
            }
        }

        ++this.frame;
        // Idle and wait modes wrap frame at 21.
        if (this.state2 == 0 || this.state2 == 2) {
            if (this.frame >= this.idleFrames.length) {
                this.frame = 0;
            }
        } else if (this.state2 == 1) {
            // The first four segments start 11 frames apart and grow 5 px per tick up to 55. At
            // frame 20, ringPart0 is capped at 55, ringPart1 is 45 and ringPart2 is -10, so only
            // the first two are drawn.
            this.ringPart0 = this.frame * 5;
            if (this.ringPart0 > 55) {
                this.ringPart0 = 55;
            }

            this.ringPart1 = 5 * (this.frame - 11);
            if (this.ringPart1 > 55) {
                this.ringPart1 = 55;
            }

            this.ringPart2 = 5 * (this.frame - 22);
            if (this.ringPart2 > 55) {
                this.ringPart2 = 55;
            }

            this.ringPart3 = 5 * (this.frame - 33);
            if (this.ringPart3 > 55) {
                this.ringPart3 = 55;
            }

            // The later segments start at frames 44, 59, 72, 85, 91, 97 and 103, with caps of 90,
            // 63, 64 and then 32 for the last four.
            this.ringPart4 = 5 * (this.frame - 44);
            if (this.ringPart4 > 90) {
                this.ringPart4 = 90;
            }

            this.ringPart5 = 5 * (this.frame - 59);
            if (this.ringPart5 > 63) {
                this.ringPart5 = 63;
            }

            this.ringPart6 = 5 * (this.frame - 72);
            if (this.ringPart6 > 64) {
                this.ringPart6 = 64;
            }

            this.ringPart7 = 5 * (this.frame - 85);
            if (this.ringPart7 > 32) {
                this.ringPart7 = 32;
            }

            this.ringPart8 = 5 * (this.frame - 91);
            if (this.ringPart8 > 32) {
                this.ringPart8 = 32;
            }

            this.ringPart9 = 5 * (this.frame - 97);
            if (this.ringPart9 > 32) {
                this.ringPart9 = 32;
            }

            this.ringPart10 = 5 * (this.frame - 103);
            if (this.ringPart10 > 32) {
                this.ringPart10 = 32;
            }

            // At frame 178 the play ends: frame and mode return to idle, the card is re-read from
            // the inventory and the message given to start is shown.
            if (this.frame >= this.playFrames.length) {
                this.frame = 0;
                this.ringPart0 = 0;
                this.ringPart1 = 0;
                this.ringPart4 = 0;
                this.state2 = 0;
                Item card = (Item) Hero.current.inventory.get("7");
                if (card != null && card.upgradeState == 1) {
                    this.selectedCard = card;
                }

                Game.showNotice(this.message);
            }

            // With 178 frames, effect type 10 is added every 5 frames from 128 to 158, seven in
            // all, 5 px below the panel middle.
            if (this.frame >= this.playFrames.length - 50 && this.frame <= this.playFrames.length - 20 && this.frame % 5 == 0) {
                this.addEffect((short) 10, 0, this.panelX + this.width / 2, this.panelY + this.height / 2 + 5, this.panelX + this.width / 2, this.panelY + this.height / 2 + 5);
            }

            // At frame 158, result effects are added at the animation centre: state 16 adds types
            // 79, 76 and 53, state 17 adds 79 and 77; the 79 variant is 0 or 1, becoming 2 or 3
            // when gameMode is 1.
            if (this.frame == this.playFrames.length - 20) {
                if (this.state == 16) {
                    int variant = 0;
                    if (Game.gameMode == 1) {
                        variant = 2;
                    }

                    this.addEffect((short) 79, variant, this.panelX + this.width / 2, this.panelY + this.height / 2 + this.labelOffset, this.panelX + this.width / 2, this.panelY + this.height / 2 + this.labelOffset);
                    this.addEffect((short) 76, 0, this.panelX + this.width / 2, this.panelY + this.height / 2 + this.labelOffset, this.panelX + this.width / 2, this.panelY + this.height / 2 + this.labelOffset);
                    this.addEffect((short) 53, 0, this.panelX + this.width / 2, this.panelY + this.height / 2 + this.labelOffset, this.panelX + this.width / 2, this.panelY + this.height / 2 + this.labelOffset);
                } else if (this.state == 17) {
                    int variant = 1;
                    if (Game.gameMode == 1) {
                        variant = 3;
                    }

                    this.addEffect((short) 79, variant, this.panelX + this.width / 2, this.panelY + this.height / 2 + this.labelOffset, this.panelX + this.width / 2, this.panelY + this.height / 2 + this.labelOffset);
                    this.addEffect((short) 77, 0, this.panelX + this.width / 2, this.panelY + this.height / 2 + this.labelOffset, this.panelX + this.width / 2, this.panelY + this.height / 2 + this.labelOffset);
                }
            }
        }
    }

    public final void handleTouch() {
        if (this.state2 == 0 && this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                Widget button;
                (button = (Widget) this.buttons.get(i)).updateHover();
            }
        }
    }

    /**
     * Menu keys are handled only in state 0, so keys pressed during play or the wait are ignored.
     */
    public final void handleInput() {
        if (this.state2 == 0) {
            super.handleMenuKeys();
        }
    }

    /**
     * Only states 16 and 17 restart the animation and store state, which selects the result
     * effects at frame 158; any other state just replaces the message. The confirm button's hover
     * and state are cleared either way.
     */
    public final void start(byte state, String message) {
        if (state == 16 || state == 17) {
            this.frame = 0;
            this.ringPart0 = 0;
            this.ringPart1 = 0;
            this.ringPart4 = 0;
            this.state2 = 1;
            this.state = state;
        }

        this.message = message;
        if (this.confirmButton2 != null) {
            this.confirmButton2.hovered = false;
            this.confirmButton2.state = 0;
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
