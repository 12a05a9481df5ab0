/*
 * Runs a lucky-wheel panel driven by a tick-based state machine. startRound records the slot the
 * wheel must stop on and enters state 1; update then moves through a button-to-center effect (1),
 * a center animation (2), an accelerating spin (3), a slowdown until the cursor reaches that slot
 * (4) and a reveal (5), before returning to 0 and marking the slot opened. setFlags supplies the
 * opened flags that advanceCursor skips and that set the count of unopened slots. paint draws the
 * parent screen, the frame, the message, the wheel and the widgets.
 */
package game2;

public final class LuckyWheelScreen extends GameScreen {

	public static LuckyWheelScreen instance;

	// Button that selects spin mode 4
	private Widget startButton;

	// Slot index the wheel has to stop on in the current round
	private byte lastChoice = -1;
	// Direction in which the cursor moves around the wheel
	private boolean clockwise = false;

	// Highlight drawn over the current slot
	private static SpriteImage highlightImage;

	private static SpriteImage backgroundImage;

	// Flags of the wheel slots (1 = already opened)
	private byte[] openedFlags;

	// Message displayed above the wheel
	public String message = "";

	/**
	 * Incremented per zero flag in setFlags and decremented per new round; at zero or below, state
	 * 1 jumps straight to the slowdown.
	 */
	private int unopenedCount = 0;

	// Inventory item whose amount is shown next to the buttons
	private Item playerSprite;

	static {
		Static.regClass(108);
		cinitclone();
	}

	public static void cinitclone() {}

	public final void paint(Painter g) {
		if (parentScreen != null) {
			parentScreen.paint(g);
		}
		Game.paint(g);
		if (!Game.lowGraphics) {
			Images.drawFrame(g, left, top, width, height, 0);
		}

		// Message above the wheel
		Images.drawText(g, message, Screen.screenCenterX, top - 20, 2, 6, 5);

		// Draw wheel
		paintWheel(g);

		// Draw UI buttons
		for (int i = 0; i < widgets.size(); i++) {
			Widget labelText = (Widget) widgets.get(i);
			labelText.draw(g, labelText.posX, labelText.posY);
		}

		ActionPanel.drawMenu(g, Screen.screenWidth - 78, 4 + EffectSender.offsetY, false);
		drawSlots(g, 0);
	}

	// The first 16 slots lie on the outer ring, the rest on an inner ring
	public final void layoutWheel() {
		for (int i = 0; i < wheelItems.size(); i++) {
			Item item = (Item) wheelItems.get(i);
			if (i < 16) {
				item.slotIndex = centerX + MathUtil.sin(MathUtil.normalizeAngle(i * 360 / 16)) * 66 / 1000;
				item.weight = centerY + MathUtil.cos(MathUtil.normalizeAngle(i * 360 / 16)) * 66 / 1000;
			} else {
				item.slotIndex = (centerX + 1) + (MathUtil.sin(MathUtil.normalizeAngle(30 + i * 360 / 6)) << 5) / 1000;
				item.weight = (centerY) + (MathUtil.cos(MathUtil.normalizeAngle(30 + i * 360 / 6)) << 5) / 1000;
			}
		}
	}

	public final void paintWheel(Painter g) {
		// Images are loaded on the first paint, and that paint draws no wheel.
		if (images == null) {
			loadImages();
			return;
		}

		// Draw background of the counter
		if (backgroundImage == null) {
			SpriteFrame sprite = ItemTable.find((short) 800, ItemTable.iconBank, (short) 23000);
			if (sprite != null) {
				backgroundImage = sprite.source;
			}
		}
		if (backgroundImage != null) {
			g.drawImage(backgroundImage, buttonX, buttonY, 3);
		}

		// Draw the amount of the required item
		int playerXCount = getPlayerX();
		Images.drawFont(g, new StringBuffer().append(playerXCount).toString(), buttonX + 1, buttonY + 13, 2, 5);
		// show selected + previous + next items
		if (state == 3 || state == 4) {
			if (wheelItems != null) {
				// Draws the previous, selected and next items stacked 14 px apart. With 20 items
				// and selectedIndex 0, offset -1 wraps to index 19.
				for (int i = -1; i < 2; i++) {
					int itemIndex = selectedIndex + i;
					int wrapSize = wheelItems.size();
					if (itemIndex < 0) {
						itemIndex = wrapSize + itemIndex;
					} else if (itemIndex >= wrapSize) {
						itemIndex -= wrapSize;
					}
					Item item = (Item) wheelItems.get(itemIndex);
					item.drawIcon(g, centerX, centerY - i * 14, 24, 0, (byte) 0);
				}
			}
		}

		int boxCol = 0;
		int boxRow = 0;
		// During the reveal, the wheel sheet column and center sheet row follow the reveal cursor
		// through highlightCols and highlightRows.
		if (state == 5) {
			boxCol = highlightCols[cursor];
			boxRow = highlightRows[cursor];
		}
		// left half of the wheel
		g.drawImage(images[0], boxCol * 95, 0, 95, 190, 0, centerX - 94, centerY - 94, 0);
		// right half of the wheel, mirrored
		g.drawImage(images[0], boxCol * 95, 0, 95, 190, 2, centerX, centerY - 94, 0);
		// center of the wheel
		g.drawImage(images[1], 0, boxRow * 99, 99, 99, 0, centerX, centerY, 3);
		if (state == 1 || state == 0) {
			g.drawImage(images[4], 0, 33, 33, 33, 0, centerX, centerY, 3);
		} else {
			if (state == 2) {
				int decoY = centerY;
				// For the first 23 ticks of state 2 the center shows the frame from cursorFrames.
				// After that it shows two images[4] frames, one a pixel lower than the other.
				if (stateTimer <= 23) {
					g.drawImage(images[2], 0, cursorFrames[cursor] * 33, 33, 33, 0, centerX, decoY, 3);
				} else {
					g.drawImage(images[4], 0, 33, 33, 33, 0, centerX, centerY + 1, 3);
					g.drawImage(images[4], 0, 0, 33, 33, 0, centerX, centerY, 3);
				}
			} else {
				g.drawImage(images[4], 0, 0, 33, 33, 0, centerX, centerY, 3);
			}
		}

		// Draw each wheel slot item
		if (state != 5) {
			for (int i = 0; i < wheelItems.size(); i++) {
				Item item = (Item) wheelItems.get(i);
				// Only the odd outer slots get a marker.
				if (i < 16 && i % 2 != 0) {
					Images.slotMarker.draw(0, item.slotIndex, item.weight, 0, 3, g);
				}
				// Highlight if selected
				if (i == selectedIndex) {
					if (highlightImage == null) {
						SpriteFrame highlight = ItemTable.find((short) 801, ItemTable.iconBank, (short) 23000);
						if (highlight != null) {
							highlightImage = highlight.source;
						}
					}
					if (highlightImage != null) {
						g.drawImage(highlightImage, 0, 0, 27, 27, 0, item.slotIndex, item.weight, 3);
					}
				}
				// Opened slots show a placeholder, the others their item
				if (openedFlags != null && openedFlags[i] == 1) {
					g.drawImage(images[3], 0, 0, 33, 33, 0, item.slotIndex, item.weight, 3);
				} else {
					item.drawIcon(g, item.slotIndex, item.weight, 24, 0, (byte) 0);
				}
			}
		}
		// Reveal: the selected item is drawn in the center
		if (state == 5) {
			g.drawImage(images[2], 0, cursorFrames[cursor] * 33, 33, 33, 0, centerX, centerY, 3);
			// On even cursor values the highlight is drawn, so it blinks as the reveal cursor
			// advances every 4 ticks.
			if (cursor % 2 == 0) {
				if (highlightImage == null) {
					SpriteFrame highlight = ItemTable.find((short) 801, ItemTable.iconBank, (short) 23000);
					if (highlight != null) {
						highlightImage = highlight.source;
					}
				}
				if (highlightImage != null) {
					g.drawImage(highlightImage, centerX, centerY, 3);
				}
			}
			Item selectedItem = (Item) wheelItems.get(selectedIndex);
			selectedItem.drawIcon(g, centerX, centerY, 24, 0, (byte) 0);
		}
	}

	/**
	 * Sheet order as used in paintWheel: 0 wheel halves, 1 center, 2 cursor frames, 3 opened-slot
	 * placeholder, 4 center states.
	 */
	public final void loadImages() {
		if (images == null) {
			images = new SpriteImage[6];
			for (int i = 0; i < images.length; i++) {
				images[i] = SpriteImage.loadResource(new StringBuffer("/interface/lucky").append(i).append(".png").toString());
			}
		}
		if (startIcon == null) {
			startIcon = new SpriteSheet(SpriteImage.loadResource("/interface/oc_sen.png"), 28, 27);
			closeButton2 = new SpriteSheet(SpriteImage.loadResource("/interface/lucky6.png"), 40, 42);
			stopButton2 = new SpriteSheet(SpriteImage.loadResource("/interface/lucky7.png"), 40, 42);
		}
	}

	public final void onCommand(int command, int arg) {
		switch (command) {
		// Closes the wheel by reopening the parent's parent in the parent screen, or the main
		// screen when there is no parent.
		case -1:
			if (parentScreen != null) {
				parentScreen.openChild(parentScreen.parentScreen);
			} else {
				Game.mainScreen.open();
			}
			break;
		case 1:
			// Spin mode buttons
			Service.getInstance().chooseLuckyMode((byte) arg);
			// Each mode press reverses the spin direction. spinMode later decides which button the
			// state-1 effect starts from.
			clockwise = !clockwise;
			if (arg == 4) {
				spinMode = 4;
			} else {
				spinMode = 3;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Adds to unopenedCount without resetting it first.
	 */
	public final void setFlags(byte[] flags) {
		openedFlags = flags;
		for (int i = 0; i < openedFlags.length; i++) {
			if (openedFlags[i] == 0) {
				unopenedCount++;
			}
		}
	}

	public LuckyWheelScreen() {
		width = 280;
		height = 230;
		if (height > Screen.screenHeight) {
			height = Screen.screenHeight;
		}
		// Panel centered on the screen
		left = Screen.screenCenterX - width / 2;
		top = Screen.screenCenterY - height / 2;
		centerX = left + 110;
		centerY = top + height / 2 + 6;
		// With a height of 230, rowHeight is 205/5 + 5 = 46. The start button then sits 76 px and
		// the second mode button 117 px below buttonY.
		rowHeight = (height - 25) / 5 + 5;
		buttonX = left + width - 50;
		buttonY = top + 22 + rowHeight;

		images = null;
		loadImages();
		// Close button and the two mode buttons on the right panel
		closeButton = new Widget(Strings.title, -1, this);
		startButton = new Widget("", 1, 4, this);
		stopButton = new Widget("", 1, 3, this);
		startButton.setTextAndBounds(buttonX, buttonY + rowHeight + 30, startIcon, "");
		stopButton.setTextAndBounds(buttonX, buttonY + (rowHeight << 1) + 25, closeButton2, "");
		widgets = new ObjectList2();
		widgets.add(startButton);
		widgets.add(stopButton);
		widgets.add(closeButton);

		if (Game.hasPointerEvents) {
			// Keeps the close button at least 9 px inside the right screen edge on narrow screens.
			int closeX = left + width - 13;
			if (closeX > Screen.screenWidth - 9) {
				closeX = Screen.screenWidth - 9;
			}
			closeButton.setTextAndBounds(closeX, top + 13, ActionPanel.fontLarge, "");
		} else {
			// Without pointer input, focus starts on the close button.
			Images.setFocus(closeButton, 2);
			focusButton = closeButton;
			focusIndex = 1;
			stopButton.animated = true;
		}

		initLayout();
		tooltip = null;
		clockwise = false;
	}

	public final void update() {
		// The timer is incremented before the state check, so a state set with stateTimer = 0
		// first runs its branch at 1. Negative values act as a pause before the branch starts
		// acting.
		stateTimer++;

		if (state == 1) {
			if (unopenedCount <= 0) {
				state = 4;
				stateTimer = 20;
				return;
			}

			// Effect flying from the pressed button to the center
			if (stateTimer == 5) {
				if (spinMode == 4) {
					Dispatcher.send(EffectSender.create((short) 78, 1, startButton.posX, startButton.posY, centerX - 5, centerY - 5));
				} else {
					Dispatcher.send(EffectSender.create((short) 78, 2, stopButton.posX, stopButton.posY, centerX - 5, centerY - 5));
				}
			}
			if (stateTimer == 33) {
				state = 2;
				stateTimer = -10;
				cursor = 0;
				Dispatcher.send(EffectSender.create((short) 53, 0, centerX, centerY, centerX, centerY));
			}
			if (stateTimer >= 100) {
				state = 2;
				stateTimer = -10;
				cursor = 0;
				Dispatcher.send(EffectSender.create((short) 53, 0, centerX, centerY, centerX, centerY));
			}
		} else if (state == 2) {
			// Center animation
			if (stateTimer >= 0) {
				cursor++;
			}
			if (cursor >= cursorFrames.length) {
				cursor = cursorFrames.length - 1;
			}
			if (stateTimer >= 30) {
				state = 3;
				stateTimer = -5;
				cursor = 0;
			}
		} else if (state == 3) {
			// Spinning, the cursor steps faster over time
			if (stateTimer >= 0) {
				if (stateTimer < 12) {
					if (stateTimer % 6 == 0) {
						advanceCursor();
					}
				} else if (stateTimer < 20) {
					if (stateTimer % 4 == 0) {
						advanceCursor();
					}
				} else if (stateTimer % 3 == 0) {
					advanceCursor();
				}
			}
			if (stateTimer >= 100) {
				state = 4;
				stateTimer = 0;
			}
		} else if (state == 4) {
			// Slowing down: steps at ticks 4 and 8, then every 6th tick.
			if (stateTimer >= 0) {
				if (stateTimer < 10) {
					if (stateTimer % 4 == 0) {
						advanceCursor();
					}
				} else if (stateTimer % 6 == 0) {
					advanceCursor();
				}
			}

			// Stop once the cursor reaches the result slot
			if (stateTimer > 15 && selectedIndex == lastChoice) {
				Item selectedItem = (Item) wheelItems.get(lastChoice);
				Dispatcher.send(EffectSender.create((short) 53, 0, selectedItem.slotIndex, selectedItem.weight, selectedItem.slotIndex, selectedItem.weight));
				state = 5;
				// effect flies from the slot to the center
				Dispatcher.send(EffectSender.create((short) 78, 1, selectedItem.slotIndex, selectedItem.weight, centerX, centerY));
				stateTimer = 0;
			}
			if (cursor % 15 == 0) {}
		} else if (state == 5) {
			// Reveal animation, advances every 4 ticks
			if (stateTimer >= 0 && stateTimer % 4 == 0) {
				cursor++;
			}
			// Clamps the reveal cursor so highlightCols and highlightRows stay in bounds.
			if (cursor >= highlightCols.length) {
				cursor = highlightCols.length - 1;
			}
			if (stateTimer == 24) {
				Dispatcher.send(EffectSender.create((short) 53, 0, centerX, centerY, centerX, centerY));
			}
			// Show the won item and its amount
			if (stateTimer == 34) {
				Item selectedItem = (Item) wheelItems.get(lastChoice);
				SpriteFrame item = selectedItem.findSprite();
				if (item != null && item.source != null) {
					if (item.ratio == -1) {
						item.refreshRatio();
					}
					SpriteSheet sprite = new SpriteSheet(item.source, item.ratio);
					showMessage(new StringBuffer(" x ").append(Chat.format(selectedItem.quantity)).toString(), centerX, centerY, (byte) 3, sprite, 0);
				}
			}
			// Back to idle, mark the slot as opened
			if (stateTimer == 70) {
				state = 0;
				stateTimer = 0;
				// The bounds check guards against a result index outside the flags received from
				// setFlags.
				if (lastChoice >= 0 && lastChoice < openedFlags.length) {
					openedFlags[lastChoice] = 1;
				}
				// Move the cursor off the opened slot if more items are left
				if (unopenedCount > 0) {
					advanceCursor();
				}
			}
		}

		// Wraps selectedIndex back into range after any state changed it.
		if (wheelItems != null) {
			if (selectedIndex >= wheelItems.size()) {
				selectedIndex = 0;
			}
			if (selectedIndex < 0) {
				selectedIndex = wheelItems.size() - 1;
			}
		}
	}

	public final void startRound(byte choice) {
		// Repeating the current choice is ignored, so the round is not restarted and unopenedCount
		// is not decremented again.
		if (lastChoice == choice) {
			return;
		}
		lastChoice = choice;
		unopenedCount--;
		state = 1;
		stateTimer = 0;
	}

	// Advance cursor to next non-opened item
	private void advanceCursor() {
		// Steps one slot in the current direction with wrap-around and repeats past opened slots.
		// This needs openedFlags covering every slot and at least one slot with a 0 flag, since
		// with all flags at 1 the loop does not end.
		do {
			selectedIndex += clockwise ? 1 : -1;
			if (selectedIndex >= wheelItems.size()) {
				selectedIndex = 0;
			}
			if (selectedIndex < 0) {
				selectedIndex = wheelItems.size() - 1;
			}
		} while (openedFlags[selectedIndex] == 1);
	}

	// Amount of the inventory item with id 441
	public final int getPlayerX() {
		// The found item is cached. The inventory is rescanned when lowGraphicsChanged is set, and
		// that flag is cleared only when a match is found.
		if (playerSprite == null || GameScreen.lowGraphicsChanged) {
			for (int i = 0; i < PlayerInfo.inventory.size(); i++) {
				Item item = (Item) PlayerInfo.inventory.get(i);
				if (item.category == 4 && item.itemId == 441) {
					playerSprite = item;
					GameScreen.lowGraphicsChanged = false;
					break;
				}
			}
		}
		return playerSprite != null ? playerSprite.charges : 0;
	}

	/**
	 * Drops the static instance and cached images so the next screen looks them up again.
	 */
	public static void clears() {
		instance = null;
		highlightImage = null;
		backgroundImage = null;
	}

}
