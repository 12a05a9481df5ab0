/*
 * Plays a spin animation in a panel drawn over its parent, and shows the enhance level and price
 * of the item stored under key "7" in session storage. In idle state a three-frame sprite loops
 * and the two buttons are drawn and take input. Pressing start sends command 15 and waits;
 * startSpin given result 16 or 17 then switches to spinning. While spinning, update advances
 * frame, which drives eleven reveal offsets, the spinner sprite and timed effects. When frame
 * passes the end of spinFrames the panel returns to idle, rereads the item and shows the stored
 * message.
 */
package game6;

public final class SlotMachinePanel extends UpgradePanel {

    public static SlotMachinePanel current;

    // 0=idle, 1=spinning, 2=waiting
    private int state6;
    /**
     * Index into idleFrames or spinFrames depending on state, advanced once per update and reset
     * to 0 at the end of the array in use.
     */
    private int frame;
    // Frame sequences for the animated sprite strip
    private int[] idleFrames;
    private int[] spinFrames;
    // Slide offsets for reel animation
    private int slideOffset0;
    private int slideOffset1;
    private int slideOffset2;
    private int slideOffset3;
    private int slideOffset4;
    private int slideOffset5;
    private int slideOffset6;
    private int slideOffset7;
    private int slideOffset8;
    private int slideOffset9;
    private int slideOffset10;
    /**
     * Message shown when a spin finishes, set by startSpin.
     */
    private String text = "";
    private Item selectedItem5;
    private Widget2 cancelButton;
    /**
     * Extra downward shift of the spinner centre below the panel's vertical middle.
     */
    private int contentOffset = 0;

    public SlotMachinePanel() {
        // Each value picks a row of the sprite strip; runs of seven hold a row for seven updates,
        // so the idle loop lasts 21 updates, while the spin sequence starts slow, speeds up to one
        // row per update and ends on a slow cycle again.
        this.idleFrames = new int[]{0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2};
        this.spinFrames = new int[]{0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1,
                2, 2, 2, 2, 2, 2, 2, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 2, 2, 2, 2, 0, 0, 0, 0,
                1, 1, 1, 2, 2, 2, 0, 0, 1, 1, 2, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2,
                0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2,
                0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2};
        this.frame = 0;
        this.slideOffset0 = 0;
        this.slideOffset1 = 0;
        this.slideOffset2 = 0;
        this.slideOffset3 = 0;
        this.slideOffset4 = 0;
        this.slideOffset5 = 0;
        this.slideOffset6 = 0;
        this.slideOffset7 = 0;
        this.slideOffset8 = 0;
        this.slideOffset9 = 0;
        this.slideOffset10 = 0;
        this.width = 150;
        this.height = MainCanvas.baseHeight + 190;
        this.left = Config2.centerX - this.width / 2;
        this.top = Config2.centerY - this.height / 2 - 5;
        this.contentOffset = 10;
        // Without pointer events the panel is 30 pixels shorter and the spinner sits 12 pixels
        // lower.
        if (!MainCanvas.hasPointerEvents) {
            this.height -= 30;
            this.contentOffset += 12;
        }

        this.buttons = new ObjectList();
        // Id 0 is the button labelled back and id 1 the one labelled start; handleAction switches
        // on these ids.
        this.confirmButton = new Widget2(Strings.back, 0, this);
        this.cancelButton = new Widget2(Strings.start, 1, this);
        this.buttons.add(this.confirmButton);
        this.buttons.add(this.cancelButton);

        // Pointer devices place the buttons explicitly; others attach them to soft keys 2 and 0
        // and keep the returned widgets in the alternate references.
        if (MainCanvas.hasPointerEvents) {
            this.confirmButton.setPlacement(this.left + this.width / 2 + 60, this.top + 20, Labels.backStyle, "");
            this.cancelButton.setPlacement(this.left + this.width / 2, this.top + this.height - MainCanvas.baseHeight + 5, Labels.startStyle, "");
            this.okButton = this.confirmButton;
            this.cancelRef = this.cancelButton;
        } else {
            this.okButtonAlt = this.confirmButton = PacketHandler2.attachSoftKey(this.confirmButton, 2);
            this.cancelRefAlt = this.cancelButton = PacketHandler2.attachSoftKey(this.cancelButton, 0);
        }
        Item slotItem;
        // Only an item whose flag is 1 is shown; otherwise selectedItem5 stays null and no level
        // or price text is drawn.
        if ((slotItem = (Item) GameScreen.session.storage.find("7")) != null && slotItem.flag == 1) {
            this.selectedItem5 = slotItem;
        }
    }

    public final void handleAction(int buttonId, int param) {
        switch (buttonId) {
            case 0:
                // Back reopens the parent over its own parent, or resumes play when the panel has
                // no parent.
                if (this.parent != null) {
                    this.parent.open(this.parent.parent);
                } else {
                    MainCanvas.playerData.resume();
                }
                break;
            case 1:
                // Start sends command 15 and enters the waiting state; if startSpin does not begin
                // a spin, update falls back to idle after 80 ticks.
                Network instance;
                (instance = Network.getInstance()).sendCommand((byte) 15, (short) -1, (byte) 0);
                this.state6 = 2;
                this.stateTicks = 0;
                break;
        }
    }

    /**
     * Layers from bottom to top: parent, overlay, HUD, frame, item text, static images, reveal
     * regions and spinner sprite, image 5 over the spinner, a second overlay, effects, and in idle
     * state the buttons.
     */
    public final void paint(GameGraphics g) {
        if (this.parent != null) {
            this.parent.paint(g);
        }

        MainCanvas.drawOverlay(g);
        Hud.draw(g, Config2.centerX - 160, GameScreen.topOffset + 3);
        drawFrame(g, Config2.centerX - this.width / 2, this.top, this.width, this.height, PacketHandler2.panelStyle);
        if (this.selectedItem5 != null) {
            Fonts.small.drawString(g, Strings.enhanceLabel + ": +" + this.selectedItem5.enhanceLevel, this.left + 10, this.top + 33, 0);
            Fonts.small.drawString(g, Strings.priceLabel + this.selectedItem5.price, this.left + 10, this.top + 33 + MainCanvas.lineSpacing, 0);
        }

        // Spin images are loaded on the first paint that needs them.
        if (PacketHandler2.spinImages == null) {
            PacketHandler2.loadSpinImages();
        }

        g.drawImage(PacketHandler2.spinImages[7], this.left + this.width / 2, this.top + 20, 3);
        g.drawImage(PacketHandler2.spinImages[0], this.left + this.width / 2, this.top + this.height / 2 + this.contentOffset, 3);
        // States 0 and 2 both show the idle sprite loop; only state 1 draws the reveal regions and
        // the spin sprite sequence.
        if (this.state6 != 0 && this.state6 != 2) {
            if (this.state6 == 1) {
                // Blinks on every third frame near the end of the spin
                if (this.frame < 115 || MainCanvas.frameCounter % 3 != 0) {
                    int centerX = this.left + this.width / 2;
                    int centerY = this.top + this.height / 2 + this.contentOffset;
                    // Offsets 0 to 3 reveal the four 55-pixel quadrants of image 1 around the
                    // centre, each as a square growing from a different corner: top-left from its
                    // bottom-left corner, top-right from its top-left, bottom-right from its
                    // top-right and bottom-left from its bottom-right; an offset of zero or less
                    // draws nothing.
                    if (this.slideOffset0 > 0) {
                        g.drawRegion(PacketHandler2.spinImages[1], 0, 55 - this.slideOffset0, this.slideOffset0, this.slideOffset0, ((0) & 3), centerX - 55, centerY - this.slideOffset0, 0);
                    }

                    if (this.slideOffset1 > 0) {
                        g.drawRegion(PacketHandler2.spinImages[1], 55, 0, this.slideOffset1, this.slideOffset1, ((0) & 3), centerX, centerY - 55, 0);
                    }

                    if (this.slideOffset2 > 0) {
                        g.drawRegion(PacketHandler2.spinImages[1], 110 - this.slideOffset2, 55, this.slideOffset2, this.slideOffset2, ((0) & 3), centerX + 55 - this.slideOffset2, centerY, 0);
                    }

                    if (this.slideOffset3 > 0) {
                        g.drawRegion(PacketHandler2.spinImages[1], 55 - this.slideOffset3, 110 - this.slideOffset3, this.slideOffset3, this.slideOffset3, ((0) & 3), centerX - this.slideOffset3, centerY + 55 - this.slideOffset3, 0);
                    }

                    if (this.slideOffset4 > 0) {
                        // Offset 4 wipes a 90-pixel square of image 2 in from the top; offsets 5
                        // and 6 grow a 64-pixel square of image 3 from its top-left corner, with 6
                        // adding its 2-pixel right and bottom edges.
                        g.drawRegion(PacketHandler2.spinImages[2], 0, 0, 90, this.slideOffset4, ((0) & 3), this.left + this.width / 2 - 45, this.top + this.height / 2 + this.contentOffset - 45, 0);
                    }

                    if (this.slideOffset5 > 0) {
                        g.drawRegion(PacketHandler2.spinImages[3], 0, 0, this.slideOffset5, this.slideOffset5, ((0) & 3), this.left + this.width / 2 - 32, this.top + this.height / 2 + this.contentOffset - 32, 0);
                    }

                    if (this.slideOffset6 > 0) {
                        g.drawRegion(PacketHandler2.spinImages[3], 62, 0, 2, this.slideOffset6, ((0) & 3), this.left + this.width / 2 + 32 - 2, this.top + this.height / 2 + this.contentOffset - 32, 0);
                        g.drawRegion(PacketHandler2.spinImages[3], 0, 62, this.slideOffset6, 2, ((0) & 3), this.left + this.width / 2 - 32, this.top + this.height / 2 + this.contentOffset + 32 - 2, 0);
                    }

                    if (this.slideOffset7 > 0) {
                        // Offsets 7 to 10 reveal the four 32-pixel quadrants of image 4 in the
                        // same corner-growing way around the centre.
                        g.drawRegion(PacketHandler2.spinImages[4], 32 - this.slideOffset7, 0, this.slideOffset7, this.slideOffset7, ((0) & 3), this.left + this.width / 2 - this.slideOffset7, this.top + this.height / 2 + this.contentOffset - 32, 0);
                    }

                    if (this.slideOffset8 > 0) {
                        g.drawRegion(PacketHandler2.spinImages[4], 0, 32, this.slideOffset8, this.slideOffset8, ((0) & 3), this.left + this.width / 2 - 32, this.top + this.height / 2 + this.contentOffset, 0);
                    }

                    if (this.slideOffset9 > 0) {
                        g.drawRegion(PacketHandler2.spinImages[4], 32, 64 - this.slideOffset9, this.slideOffset9, this.slideOffset9, ((0) & 3), this.left + this.width / 2, this.top + this.height / 2 + this.contentOffset + 32 - this.slideOffset9, 0);
                    }

                    if (this.slideOffset10 > 0) {
                        g.drawRegion(PacketHandler2.spinImages[4], 64 - this.slideOffset10, 32 - this.slideOffset10, this.slideOffset10, this.slideOffset10, ((0) & 3), this.left + this.width / 2 + 32 - this.slideOffset10, this.top + this.height / 2 + this.contentOffset - this.slideOffset10, 0);
                    }
                }

                // The sprite strip has rows 50 pixels high and 48 wide, so row r starts at y 50 *
                // r.
                g.drawRegion(PacketHandler2.spinImages[6], 0, 50 * this.spinFrames[this.frame], 48, 50, ((0) & 3), this.left + this.width / 2, this.top + this.height / 2 + this.contentOffset, 3);
            }
        } else {
            g.drawRegion(PacketHandler2.spinImages[6], 0, 50 * this.idleFrames[this.frame], 48, 50, ((0) & 3), this.left + this.width / 2, this.top + this.height / 2 + this.contentOffset, 3);
        }

        g.drawImage(PacketHandler2.spinImages[5], this.left + this.width / 2, this.top + this.height / 2 + this.contentOffset, 3);
        MainCanvas.drawOverlay(g);

        Effect effect;
        // Effects whose x is -1 are kept but not drawn.
        for (int i = 0; i < this.effects.size(); ++i) {
            if ((effect = (Effect) this.effects.get(i)).x != -1) {
                effect.paint(g);
                effect.paintLayer(g, 0, 0);
            }
        }

        if (this.state6 == 0 && this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                Widget2 button = (Widget2) this.buttons.get(i);
                button.render(g, button.posX, button.posY);
            }

        }
    }

    public final void update() {
        if (this.parent != null) {
            this.parent.update();
        }

        int i;
        Effect effect;
        // After an effect is removed the index steps back so the element shifted into its place is
        // not skipped.
        for (i = 0; i < this.effects.size(); ++i) {
            (effect = (Effect) this.effects.get(i)).update();
            if (effect.finished) {
                this.effects.remove(effect);
                --i;
            }
        }

        // The waiting state times out to idle after 80 updates.
        if (this.state6 == 2) {
            ++this.stateTicks;
            if (this.stateTicks >= 80) {
                this.state6 = 0;
            }
        }

        // frame is compared with the length of the array for the current state right after
        // advancing and reset to 0 once it reaches it.
        ++this.frame;
        if (this.state6 != 0 && this.state6 != 2) {
            if (this.state6 == 1) {
                // Each offset grows 5 pixels per update from its own staggered start frame and is
                // then capped: offset 1 = (frame - 11) * 5 turns positive at frame 12 and reaches
                // 55 at frame 22, offset 4 runs from frame 45 to its 90 cap at 62, and offset 10
                // starts at frame 104 and holds 32 from frame 110; before its start an offset is
                // negative and its region is skipped in paint.
                this.slideOffset0 = this.frame * 5;
                if (this.slideOffset0 > 55) {
                    this.slideOffset0 = 55;
                }

                this.slideOffset1 = (this.frame - 11) * 5;
                if (this.slideOffset1 > 55) {
                    this.slideOffset1 = 55;
                }

                this.slideOffset2 = (this.frame - 22) * 5;
                if (this.slideOffset2 > 55) {
                    this.slideOffset2 = 55;
                }

                this.slideOffset3 = (this.frame - 33) * 5;
                if (this.slideOffset3 > 55) {
                    this.slideOffset3 = 55;
                }

                this.slideOffset4 = (this.frame - 44) * 5;
                if (this.slideOffset4 > 90) {
                    this.slideOffset4 = 90;
                }

                this.slideOffset5 = (this.frame - 59) * 5;
                if (this.slideOffset5 > 63) {
                    this.slideOffset5 = 63;
                }

                this.slideOffset6 = (this.frame - 72) * 5;
                if (this.slideOffset6 > 64) {
                    this.slideOffset6 = 64;
                }

                this.slideOffset7 = (this.frame - 85) * 5;
                if (this.slideOffset7 > 32) {
                    this.slideOffset7 = 32;
                }

                this.slideOffset8 = (this.frame - 91) * 5;
                if (this.slideOffset8 > 32) {
                    this.slideOffset8 = 32;
                }

                this.slideOffset9 = (this.frame - 97) * 5;
                if (this.slideOffset9 > 32) {
                    this.slideOffset9 = 32;
                }

                this.slideOffset10 = (this.frame - 103) * 5;
                if (this.slideOffset10 > 32) {
                    this.slideOffset10 = 32;
                }

                // At the end of the sequence the spin stops, the item under key "7" is read again
                // so the text shows its current values, and the stored message is displayed.
                if (this.frame >= this.spinFrames.length) {
                    this.frame = 0;
                    this.slideOffset0 = 0;
                    this.slideOffset1 = 0;
                    this.slideOffset4 = 0;
                    this.state6 = 0;
                    Item enhanceStone;
                    if ((enhanceStone = (Item) GameScreen.session.storage.find("7")) != null && enhanceStone.flag == 1) {
                        this.selectedItem5 = enhanceStone;
                    }

                    MainCanvas.showMessage(this.text);
                }

                // From 50 to 20 frames before the end, effect 10 is added near the panel centre on
                // every fifth frame.
                if (this.frame >= this.spinFrames.length - 50 && this.frame <= this.spinFrames.length - 20 && this.frame % 5 == 0) {
                    this.addEffect((short) 10, 0, this.left + this.width / 2, this.top + this.height / 2 + 5, this.left + this.width / 2, this.top + this.height / 2 + 5);
                }

                // Twenty frames before the end the result's effects are added once: result 16 adds
                // 79, 76 and 53, result 17 adds 79 and 77, with effect 79's variant raised by 2
                // when MainCanvas.selectedIndex is 1.
                if (this.frame == this.spinFrames.length - 20) {
                    if (this.resultType == 16) {
                        if (MainCanvas.selectedIndex == 1) {
                            this.addEffect((short) 79, 2, this.left + this.width / 2, this.top + this.height / 2 + this.contentOffset, this.left + this.width / 2, this.top + this.height / 2 + this.contentOffset);
                        } else {
                            this.addEffect((short) 79, 0, this.left + this.width / 2, this.top + this.height / 2 + this.contentOffset, this.left + this.width / 2, this.top + this.height / 2 + this.contentOffset);
                        }

                        this.addEffect((short) 76, 0, this.left + this.width / 2, this.top + this.height / 2 + this.contentOffset, this.left + this.width / 2, this.top + this.height / 2 + this.contentOffset);
                        this.addEffect((short) 53, 0, this.left + this.width / 2, this.top + this.height / 2 + this.contentOffset, this.left + this.width / 2, this.top + this.height / 2 + this.contentOffset);
                    } else if (this.resultType == 17) {
                        if (MainCanvas.selectedIndex == 1) {
                            this.addEffect((short) 79, 3, this.left + this.width / 2, this.top + this.height / 2 + this.contentOffset, this.left + this.width / 2, this.top + this.height / 2 + this.contentOffset);
                        } else {
                            this.addEffect((short) 79, 1, this.left + this.width / 2, this.top + this.height / 2 + this.contentOffset, this.left + this.width / 2, this.top + this.height / 2 + this.contentOffset);
                        }

                        this.addEffect((short) 77, 0, this.left + this.width / 2, this.top + this.height / 2 + this.contentOffset, this.left + this.width / 2, this.top + this.height / 2 + this.contentOffset);
                    }
                }
            }
        } else if (this.frame >= this.idleFrames.length) {
            // Idle and waiting states loop through idleFrames.
            this.frame = 0;
        }
    }

    public final void onTouch() {
        // Buttons respond to touch only in idle state, matching paint, which hides them otherwise.
        if (this.state6 == 0 && this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                ((Widget2) this.buttons.get(i)).updateHover();
            }

        }
    }

    public final void handleInput() {
        // Keyboard input is ignored while waiting or spinning.
        if (this.state6 == 0) {
            super.updateBase();
        }
    }

    public final void startSpin(byte state, String text) {
        // Only results 16 and 17 start a spin; any other value just stores the message and leaves
        // the state unchanged.
        if (state == 16 || state == 17) {
            this.frame = 0;
            this.slideOffset0 = 0;
            this.slideOffset1 = 0;
            this.slideOffset4 = 0;
            this.state6 = 1;
            this.resultType = state;
        }

        this.text = text;
        // The start button's hover and state are cleared so it is not shown pressed when the panel
        // returns to idle.
        if (this.cancelButton != null) {
            this.cancelButton.hovered = false;
            this.cancelButton.state = 0;
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        current = null;
    }

    static {
        // Registers the class under id 78 when it is first loaded.
        Static.regClass(78);
        SlotMachinePanel.cinitclone();
    }
}
