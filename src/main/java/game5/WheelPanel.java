/*
 * Runs a spin-wheel dialog with three spinState values: 0 is idle with buttons live, 2 is waiting
 * after the confirm request, and 1 plays the reveal animation started by startSpin. tickScreen
 * advances frame every tick, derives staggered arm lengths from it and fires effects near the end.
 * drawScreen reads those values to reveal parts of the wheel images piece by piece. When the spin
 * sequence runs out the panel returns to idle and opens a message with the text passed to
 * startSpin. pendingItem mirrors the item stored under key "7" whenever its markFlag is 1.
 */
package game5;

public final class WheelPanel extends UpgradeScreen {
	public static WheelPanel instance;
	private String text = "";
	private Item pendingItem;
	private int labelOffset = 0;
	private MenuItem spinButton;

	/**
	 * Idle cycle of 21 entries that picks rows 0, 1 and 2 of the spinner strip for seven ticks
	 * each.
	 */
	private int[] spinFramesA;
	/**
	 * Spin sequence of 178 entries. Its length sets how long state 1 lasts and when the end
	 * effects fire.
	 */
	private int[] spinFramesB;

	/**
	 * 0 is idle, 1 is animating, and 2 is waiting for the server after confirm.
	 */
	private int spinState;
	private int frame;

	/**
	 * Reveal sizes in pixels for each wheel piece, recomputed on each animating tick; values of
	 * zero or below are not drawn.
	 */
	private int arm1Length;
	private int arm2Length;
	private int arm3Length;
	private int arm4Length;
	private int arm5Length;
	private int arm6Length;
	private int arm7Length;
	private int arm8Length;
	private int arm9Length;
	private int arm10Length;
	private int arm11Length;

	static {
		Static.regClass(78);
		cinitclone();
	}

	public WheelPanel() {
		spinFramesA = new int[] { 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2 };
		spinFramesB = new int[] {
				0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2,
				0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2,
				0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2,
				1, 1, 1, 1, 1, 2, 2, 2, 2, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 0, 0,
				1, 1, 2, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1,
				2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1,
				2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1,
				2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1,
				1, 1, 1, 2, 2, 2, 2, 2, 2, 2
		};

		spinState = 0;
		frame = 0;
		arm1Length = 0;
		arm2Length = 0;
		arm3Length = 0;
		arm4Length = 0;
		arm5Length = 0;
		arm6Length = 0;
		arm7Length = 0;
		arm8Length = 0;
		arm9Length = 0;
		arm10Length = 0;
		arm11Length = 0;

		// Without pointer events the panel is 30 pixels shorter and labelOffset is 22 instead of
		// 10. Since panelY is already fixed, the wheel centre ends up -15 + 12, about 3 pixels
		// higher.
		panelWidth = 150;
		panelHeight = 190 + GameScreen.panelMargin;
		panelX = Screen.halfWidth - panelWidth / 2;
		panelY = Screen.halfHeight - panelHeight / 2 - 5;
		labelOffset = 10;
		if (!GameScreen.hasPointerEvents) {
			panelHeight -= 30;
			labelOffset += 12;
		}

		widgets = new ObjectList2();
		backButton = new MenuItem(Strings.cancelLabel, 0, this);
		spinButton = new MenuItem(Strings.confirmLabel, 1, this);
		widgets.add(backButton);
		widgets.add(spinButton);

		// Back becomes rightButton and confirm becomes leftButton in both branches; only pointer
		// devices place them at explicit positions.
		if (GameScreen.hasPointerEvents) {
			backButton.placeAt(panelX + panelWidth / 2 + 60, panelY + 20, TabPanel.panelImageD, "");
			spinButton.placeAt(panelX + panelWidth / 2, panelY + panelHeight - GameScreen.panelMargin + 5, TabPanel.panelImageC, "");
			rightButton = backButton;
			leftButton = spinButton;
		} else {
			backButton = View.wrap(backButton, 2);
			spinButton = View.wrap(spinButton, 0);
			rightButton = backButton;
			leftButton = spinButton;
		}

		Item item;
		if ((item = (Item) GameScreen2.gameData.itemMap.get("7")) != null && item.markFlag == 1) {
			pendingItem = item;
		}
	}

	/**
	 * Action 0 returns to the parent's own parent, or to the game screen when there is no parent.
	 * Action 1 enters the waiting state. The animation starts only when startSpin is called, and
	 * after 80 waiting ticks tickScreen drops back to idle.
	 */
	public final void onCommand(int action, int extra) {
		switch (action) {
			case 0:
				if (parent != null) {
					parent.enter(parent.parent);
				} else {
					GameScreen.gameScreen.show();
				}
				return;
			case 1: {
				Network camera = Network.getInstance();
				byte opcode = 15;
				short rate = -1;
				byte target = 0;
				camera.send(opcode, rate, target);
				spinState = 2;
				stateTimer = 0;
			}
			default: {
				return;
			}
		}
	}

	/**
	 * Draw order is parent, HUD, frame, pending item lines, wheel background, revealed pieces,
	 * spinner, overlay, effects, and then buttons only when idle.
	 */
	public final void drawScreen(Painter painter) {
		if (parent != null) {
			parent.drawScreen(painter);
		}

		GameScreen.resetClip(painter);
		Hud.draw(painter, Screen.halfWidth - 160, 3 + GameScreen2.focusCountdown);
		drawFrame(painter, Screen.halfWidth - panelWidth / 2, panelY, panelWidth, this.panelHeight, View.frameColor);

		if (pendingItem != null) {
			// The level line shows the item's bonus, and the cost line shows its effectId.
			Fonts.smallFont.drawText(painter, Strings.levelLabel + ": +" + this.pendingItem.bonus, this.panelX + 10, this.panelY + 33, 0);
			Fonts.smallFont.drawText(painter, Strings.costLabel + this.pendingItem.effectId, this.panelX + 10, this.panelY + 33 + GameScreen.lineHeight, 0);
		}

		if (View.images == null) {
			View.loadImages();
		}

		painter.drawImage(View.images[7], panelX + panelWidth / 2, panelY + 20, 3);
		painter.drawImage(View.images[0], panelX + panelWidth / 2, panelY + this.panelHeight / 2 + labelOffset, 3);
		// States 0 and 2 show the idle spinner from spinFramesA; only state 1 draws the revealed
		// pieces and uses spinFramesB.
		if (spinState != 0 && spinState != 2) {
			if (spinState == 1) {
				// From frame 115 on, the pieces are skipped whenever frameCounter is a multiple of
				// 3, so they flicker before the spin ends.
				if (frame < 115 || GameScreen.frameCounter % 3 != 0) {
					// Arms 1 to 4 reveal the four 55-pixel quadrants of images[1] around the
					// centre, each growing as a square from a different corner. The top-left grows
					// from its lower-left, the top-right from its upper-left, the bottom-right
					// from its upper-right and the bottom-left from its lower-right.
					if (arm1Length > 0) {
						painter.drawRegion(View.images[1], 0, 55 - arm1Length, arm1Length, arm1Length, 0,
								panelX + panelWidth / 2 - 55, panelY + this.panelHeight / 2 + labelOffset - arm1Length, 0);
					}

					if (arm2Length > 0) {
						painter.drawRegion(View.images[1], 55, 0, arm2Length, arm2Length, 0,
								panelX + panelWidth / 2, panelY + this.panelHeight / 2 + labelOffset - 55, 0);
					}

					if (arm3Length > 0) {
						painter.drawRegion(View.images[1], 110 - arm3Length, 55, arm3Length, arm3Length, 0,
								panelX + panelWidth / 2 + 55 - arm3Length, panelY + this.panelHeight / 2 + labelOffset, 0);
					}

					if (arm4Length > 0) {
						painter.drawRegion(View.images[1], 55 - arm4Length, 110 - arm4Length, arm4Length, arm4Length, 0,
								panelX + panelWidth / 2 - arm4Length, panelY + this.panelHeight / 2 + labelOffset + 55 - arm4Length, 0);
					}

					// images[2] unrolls downward from its top edge over a 90-pixel box centred on
					// the wheel.
					if (arm5Length > 0) {
						painter.drawRegion(View.images[2], 0, 0, 90, arm5Length, 0,
								panelX + panelWidth / 2 - 45, panelY + this.panelHeight / 2 + labelOffset - 45, 0);
					}

					// images[3] grows from its top-left corner inside a 64-pixel box and stops at
					// 63. Arm 7 then draws its right and bottom 2-pixel edges, growing downward
					// and to the right.
					if (arm6Length > 0) {
						painter.drawRegion(View.images[3], 0, 0, arm6Length, arm6Length, 0,
								panelX + panelWidth / 2 - 32, panelY + this.panelHeight / 2 + labelOffset - 32, 0);
					}

					if (arm7Length > 0) {
						painter.drawRegion(View.images[3], 62, 0, 2, arm7Length, 0,
								panelX + panelWidth / 2 + 32 - 2, panelY + this.panelHeight / 2 + labelOffset - 32, 0);
						painter.drawRegion(View.images[3], 0, 62, arm7Length, 2, 0,
								panelX + panelWidth / 2 - 32, panelY + this.panelHeight / 2 + labelOffset + 32 - 2, 0);
					}

					// Arms 8 to 11 reveal the 32-pixel quadrants of images[4] in the same way.
					// They grow from the top-left quadrant's upper-right, the bottom-left's
					// upper-left, the bottom-right's lower-left and the top-right's lower-right
					// corner.
					if (arm8Length > 0) {
						painter.drawRegion(View.images[4], 32 - arm8Length, 0, arm8Length, arm8Length, 0,
								panelX + panelWidth / 2 - arm8Length, panelY + this.panelHeight / 2 + labelOffset - 32, 0);
					}

					if (arm9Length > 0) {
						painter.drawRegion(View.images[4], 0, 32, arm9Length, arm9Length, 0,
								panelX + panelWidth / 2 - 32, panelY + this.panelHeight / 2 + labelOffset, 0);
					}

					if (arm10Length > 0) {
						painter.drawRegion(View.images[4], 32, 64 - arm10Length, arm10Length, arm10Length, 0,
								panelX + panelWidth / 2, panelY + this.panelHeight / 2 + labelOffset + 32 - arm10Length, 0);
					}

					if (arm11Length > 0) {
						painter.drawRegion(View.images[4], 64 - arm11Length, 32 - arm11Length, arm11Length, arm11Length, 0,
								panelX + panelWidth / 2 + 32 - arm11Length, panelY + this.panelHeight / 2 + labelOffset - arm11Length, 0);
					}
				}

				// Spinner frames are 48 by 50 and stacked vertically; each table entry picks the
				// row at 50 times its value.
				painter.drawRegion(View.images[6], 0, 50 * spinFramesB[frame], 48, 50, 0,
						panelX + panelWidth / 2, panelY + this.panelHeight / 2 + labelOffset, 3);
			}
		} else {
			painter.drawRegion(View.images[6], 0, 50 * spinFramesA[frame], 48, 50, 0,
					panelX + panelWidth / 2, panelY + this.panelHeight / 2 + labelOffset, 3);
		}

		// The overlay is drawn last so it covers the this and arms.
		painter.drawImage(View.images[5], panelX + panelWidth / 2, panelY + this.panelHeight / 2 + labelOffset, 3);

		GameScreen.resetClip(painter);
		int effectIndex;
		Effect3 effect;
		for (effectIndex = 0; effectIndex < effects.size(); effectIndex++) {
			if ((effect = (Effect3) effects.get(effectIndex)).posX != -1) {
				effect.paint(painter);
				effect.paintOffset(painter, 0, 0);
			}
		}

		int menuIndex;
		// Buttons are hidden outside the idle state, like the checks in handleTouch and
		// handleInput.
		if (spinState == 0 && widgets != null) {
			for (menuIndex = 0; menuIndex < widgets.size(); menuIndex++) {
				MenuItem item = (MenuItem) widgets.get(menuIndex);
				item.render(painter, item.x, item.y);
			}
		}
	}

	public final void tickScreen() {
		if (parent != null) {
			parent.tickScreen();
		}

		int i;
		Effect3 effect;
		// Removing a finished effect shifts later ones down, so i is stepped back to visit the one
		// that took its place.
		for (i = 0; i < effects.size(); i++) {
			(effect = (Effect3) effects.get(i)).update();
			if (effect.finished) {
				effects.remove(effect);
				i--;
			}
		}

		// stateTimer only counts while waiting, because the increment sits after the state test.
		if (spinState == 2 && ++stateTimer >= 80) {
			spinState = 0;
		}

		// frame advances in every state, so the idle spinner keeps cycling while waiting too.
		frame++;
        if (spinState != 0 && spinState != 2) {
			if (spinState == 1) {
				// Each arm starts growing at its own frame and adds 5 pixels per tick up to its
				// cap. For example, arm2 starts at frame 11 and reaches its cap of 55 at frame 22,
				// just as arm3 starts; before its start frame an arm is negative and not drawn.
				arm1Length = frame * 5;
				if (arm1Length > 55) {
					arm1Length = 55;
				}

				arm2Length = (frame - 11) * 5;
				if (arm2Length > 55) {
					arm2Length = 55;
				}

				arm3Length = (frame - 22) * 5;
				if (arm3Length > 55) {
					arm3Length = 55;
				}

				arm4Length = (frame - 33) * 5;
				if (arm4Length > 55) {
					arm4Length = 55;
				}

				arm5Length = (frame - 44) * 5;
				if (arm5Length > 90) {
					arm5Length = 90;
				}

				arm6Length = (frame - 59) * 5;
				if (arm6Length > 63) {
					arm6Length = 63;
				}

				arm7Length = (frame - 72) * 5;
				if (arm7Length > 64) {
					arm7Length = 64;
				}

				arm8Length = (frame - 85) * 5;
				if (arm8Length > 32) {
					arm8Length = 32;
				}

				arm9Length = (frame - 91) * 5;
				if (arm9Length > 32) {
					arm9Length = 32;
				}

				arm10Length = (frame - 97) * 5;
				if (arm10Length > 32) {
					arm10Length = 32;
				}

				arm11Length = (frame - 103) * 5;
				if (arm11Length > 32) {
					arm11Length = 32;
				}

				// Resetting frame to 0 here means the effect checks below see 0 and fire nothing
				// on this tick.
				if (frame >= spinFramesB.length) {
					frame = 0;
					arm1Length = 0;
					arm2Length = 0;
					arm5Length = 0;
					spinState = 0;
					Item resultItem;
					if (((resultItem = (Item) GameScreen2.gameData.itemMap.get("7")) != null)
							&& resultItem.markFlag == 1) {
						pendingItem = resultItem;
					}

					GameScreen.openMessage(text);
				}

				// With 178 entries this fires effect 10 at frames 130, 135 and so on up to 155,
				// six in all, centred 5 pixels below the panel's middle.
				if (frame >= spinFramesB.length - 50 && frame <= spinFramesB.length - 20 && frame % 5 == 0) {
					addEffect((short) 10, 0, panelX + panelWidth / 2,
							panelY + this.panelHeight / 2 + 5, panelX + panelWidth / 2, panelY + this.panelHeight / 2 + 5);
				}

				// At frame 158 the result burst plays, chosen by the mode stored in state. Mode 16
				// adds effects 79, 76 and 53, and mode 17 adds 79 and 77; the variant for 79 is
				// raised by 2 when worldMode is 1.
				if (frame == spinFramesB.length - 20) {
					if (state == 16) {
						int localVariant = 0;
						if (GameScreen.worldMode == 1) {
							localVariant = 2;
						}

						addEffect((short) 79, localVariant, panelX + panelWidth / 2,
								panelY + this.panelHeight / 2 + labelOffset, panelX + panelWidth / 2, panelY + this.panelHeight / 2 + labelOffset);
						addEffect((short) 76, 0, panelX + panelWidth / 2,
								panelY + this.panelHeight / 2 + labelOffset, panelX + panelWidth / 2, panelY + this.panelHeight / 2 + labelOffset);
						addEffect((short) 53, 0, panelX + panelWidth / 2,
								panelY + this.panelHeight / 2 + labelOffset, panelX + panelWidth / 2, panelY + this.panelHeight / 2 + labelOffset);
                    } else if (state == 17) {
						int localVariant = 1;
						if (GameScreen.worldMode == 1) {
							localVariant = 3;
						}

						addEffect((short) 79, localVariant, panelX + panelWidth / 2,
								panelY + this.panelHeight / 2 + labelOffset, panelX + panelWidth / 2, panelY + this.panelHeight / 2 + labelOffset);
						addEffect((short) 77, 0, panelX + panelWidth / 2,
								panelY + this.panelHeight / 2 + labelOffset, panelX + panelWidth / 2, panelY + this.panelHeight / 2 + labelOffset);
					}
				}

			}
        } else if (frame >= spinFramesA.length) {
            frame = 0;
        }
	}

	public final void handleTouch() {
		if (spinState == 0 && widgets != null) {
			for (int itemIndex = 0; itemIndex < widgets.size(); itemIndex++) {
				((MenuItem) widgets.get(itemIndex)).handleClick();
			}
		}

	}

    public final void handleInput() {
    	// Key input is ignored while the wheel is spinning or waiting for the server.
    	if (spinState == 0) {
    		super.updateBase();
    	}
    }

	/**
	 * Only modes 16 and 17 reset frame, start the animation and store the mode for the end burst.
	 * Text is stored for any mode but is shown only when an animation finishes. The spin button's
	 * hover and press state are cleared in either case.
	 */
	public final void startSpin(byte mode, String text) {
		if (mode == 16 || mode == 17) {
			frame = 0;
			arm1Length = 0;
			arm2Length = 0;
			arm5Length = 0;
			spinState = 1;
			state = mode;
		}

		this.text = text;
		if (spinButton != null) {
			spinButton.hovered = false;
			spinButton.pressState = 0;
		}

	}

	public static void cinitclone() {
	}
	public static void clears() {
		instance=null;
	}
}
