/*
 * Runs a lucky-wheel screen that spends a selected potion on a server spin and animates the
 * result. The constructor lays out the panel, wheel and info column around the screen center and
 * builds the spin and close buttons. handleAction sends the spin request or leaves the screen.
 * updateSpin is the per-tick state machine: 0 idle, 1 launch effect, 2 spin-up, 3 wheel animation,
 * 4 result, then back to 0. drawWheel reads the frameStep and frameIndex values it leaves behind.
 * The wheel images are static and shared by every instance until clearStatics drops them.
 */
package game2;

public final class Journey extends SpinScreen {
	
	public static Journey instance;
	/**
	 * Frame strip for the small icon drawn near the wheel center; updateSpin picks the frame
	 * through frameIndex.
	 */
	private SpriteSheet potionIcon;
	/**
	 * Three shared images: index 0 is the wheel strip, 1 the pointer strip, 2 the counter badge in
	 * the info column.
	 */
	private static SpriteImage[] frames;
	public Item selectedPotion;
	public Item2 potion;
	public boolean showingResult = false;
	/**
	 * Icon data looked up for the won item's icon id on each tick; resultIcon is cut from its
	 * source image.
	 */
	private ValueTracker iconData;
	private SpriteSheet resultIcon;
	/**
	 * Frame of potionIcon to draw; updateSpin cycles it while idle and steps it during the result
	 * phase.
	 */
	private int frameIndex = 0;

	static {
		Static.regClass(23);
		initStatics();
	}

	public Journey() {
		this.state = 0;
		this.panelWidth = 280;
		this.panelHeight = 230;
		// The panel is capped at the screen height, so every position below follows the shrunk
		// height on small screens.
		if (this.panelHeight > Screen.height) {
			this.panelHeight = Screen.height;
		}
		this.panelX = Screen.centerX - this.panelWidth / 2;
		this.panelY = Screen.centerY - this.panelHeight / 2;
		// Wheel center
		this.wheelX = this.panelX + 110;
		this.wheelY = this.panelY + this.panelHeight / 2 + 6;
		// Splits the panel into five rows plus padding; with the full 230 px height this gives 205
		// / 5 + 5 = 46.
		this.rowHeight = (this.panelHeight - 25) / 5 + 5;
		this.infoX = (this.panelX + this.panelWidth) - 50;
		this.infoY = this.panelY + 22 + (this.rowHeight);
		this.loadImages();
		this.closeButton = new Widget(Strings.closeLabel, -1, this);
		this.spinButton = new Widget("", 1, this);
		// The spin button sits two and a half rows below infoY, which is 115 px with 46 px rows.
		this.spinButton.setTextAndBounds(this.infoX + 1, this.infoY + this.rowHeight * 5 / 2, this.buttonSprite, "");
		this.buttons = new ObjectList();
		this.buttons.add(this.spinButton);
		this.buttons.add(this.closeButton);
		if (MainCanvas.pointerSupported) {
			// With pointer input the close button goes near the panel's top-right corner, kept at
			// least 9 px inside the right screen edge.
			int n2 = this.panelX + this.panelWidth - 13;
			if (n2 > Screen.width - 9) {
				n2 = Screen.width - 9;
			}
			this.closeButton.setTextAndBounds(n2, this.panelY + 13, ActionPanel.fontLarge, "");
		} else {
			// Without pointer input the close button becomes the center soft key, and focus starts
			// on the spin button's slot.
			Images.alignButton(this.closeButton, 2);
			this.centerKey = this.closeButton;
			this.focusIndex = 1;
			this.spinButton.animated = true;
		}
	}

	public final void handleAction(int action, int param) {
		switch (action) {
			// Close: returns to the parent's own parent when this screen was opened from another
			// one, otherwise reopens the player screen.
			case -1: {
				if (this.parentScreen != null) {
					this.parentScreen.openChild(this.parentScreen.parentScreen);
					break;
				}
				MainCanvas.player.open();
				break;
			}
			case 1: {
				// Spin: sends an item request for the selected potion's id; selectedPotion must be
				// set before the spin button can fire.
				Network.getInstance().sendItemRequest((byte) 3, (byte) 1, this.selectedPotion.itemId);
				break;
			}
		}
	}

	public final void loadImages() {
		// The static frames load once and are then shared, while the button and icon sheets are
		// rebuilt for each instance.
		if (frames == null) {
			frames = new SpriteImage[3];
			for (int i = 0; i < frames.length; ++i) {
				frames[i] = SpriteImage.loadResource("/interface/" + "huyhieu" + i + ".png");
			}
		}
		this.buttonSprite = new SpriteSheet(SpriteImage.loadResource("/interface/lucky6.png"), 40, 42);
		this.potionIcon = new SpriteSheet(SpriteImage.loadResource("/interface/huyhieu3.png"), 12);
	}

	public final void paint(Painter g) {
		// The parent screen is painted first so this panel draws over it.
		if (this.parentScreen != null) {
			this.parentScreen.paint(g);
		}
		MainCanvas.resetClip(g);
		Images.drawPanel(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0);
		Images.drawTitle(g, Strings.wheelTitle, Screen.centerX, this.panelY - 20, 2, 6, 5);
		this.drawWheel(g);
		// The potion box is centered one and a half rows below infoY, which is 69 px with 46 px
		// rows.
		int y = this.infoY + this.rowHeight * 3 / 2;
		Images.drawBox(g, this.infoX - 32 / 2, y - 32 / 2, 32, 32, (byte) 1, 4);

		if (this.selectedPotion != null) {
			this.selectedPotion.drawExtra(g, this.infoX, y, 32);
		}

		for (int i = 0; i < this.buttons.size(); ++i) {
			Widget button = (Widget) this.buttons.get(i);
			button.draw(g, button.posX, button.posY);
		}
        ActionPanel.drawMenu(g, Screen.width - 78, 4 + GameScreen.topOffset, false);
		this.drawEffects(g, 0);
	}

	public final void drawWheel(Painter g) {
		// If clearStatics dropped the images, they reload and this frame skips the wheel drawing.
		if (frames == null) {
			this.loadImages();
			return;
		}
		g.drawImage(frames[2], this.infoX, this.infoY, 3);
		new StringBuffer("numpotion quay ").append(this.selectedPotion.charges).toString();
		// Reads selectedPotion.charges with no null check, so a potion must be selected before the
		// first paint.
		Images.drawOutlinedText(g, this.selectedPotion.charges + "", this.infoX + 1, this.infoY + 13, 2, 5);
		Fonts.small.drawString(g, "0", this.infoX + 1, this.infoY + 23, 2);
		int n = 0;
		int n2 = 0;
		// Only in state 3 do the wheel and pointer move through their animation tables; all other
		// states draw column 0 and row 0.
		if (this.state == 3) {
			n = wheelFrames[this.frameStep];
			n2 = pointerFrames[this.frameStep];
		}
		// The same 90×180 wheel column is drawn on each side of wheelX, the second time with
		// transform 2, so one strip supplies both halves of the wheel.
		g.drawRegion(frames[0], n * 90, 0, 90, 180, 0, this.wheelX - 89, this.wheelY - 89, 0);
		g.drawRegion(frames[0], n * 90, 0, 90, 180, 2, this.wheelX, this.wheelY - 89, 0);
		g.drawRegion(frames[1], 0, n2 * 105, 105, 105, 0, this.wheelX, this.wheelY, 3);
		this.potionIcon.drawFrame(this.frameIndex, (this.wheelX + 3), (this.wheelY - 8), 0, 3, g);
	}

	public final void updateSpin() {
		if (this.potion != null) {
			// The icon lookup runs on every tick; resultIcon is rebuilt only when the source image
			// is at least twice as tall in tiles as it is wide.
			this.iconData = Item2.getIconData(this.potion.iconId);
		}
		if (this.iconData != null && this.iconData.source != null) {
			int x = SpriteImage.getTilesWide(this.iconData.source.image);
			int y = SpriteImage.getTilesHigh(this.iconData.source.image);
			if (y / 2 >= x) {
				this.resultIcon = new SpriteSheet(this.iconData.source, x, x);
			}
		}
		++this.timer;
		if (this.state == 0) {
			// While idle, the center icon cycles through frames 0 to 5, advancing every 4 ticks.
			this.frameIndex = this.timer / 4 % 6;
			return;
		}
		if (this.state == 1) {
			this.frameIndex = 0;
			// At tick 5 a flying effect starts at whichever button began the spin and travels to
			// just off the wheel center.
			if (this.timer == 5) {
				if (this.spinSource == 0) {
					effects.add(GameScreen.createEffect((short) 78, 1, this.spinButton.posX, this.spinButton.posY, this.wheelX - 5, this.wheelY - 5));
				} else {
					effects.add(GameScreen.createEffect((short) 78, 2, this.altSpinButton.posX, this.altSpinButton.posY, this.wheelX - 5, this.wheelY - 5));
				}
			}
			// Spin-up begins at tick 33, and also on any later tick of 100 or more, with the timer
			// set to -10 for a short lead-in.
			if (this.timer == 33) {
				this.state = 2;
				this.timer = -10;
				this.frameStep = 0;
				effects.add(GameScreen.createEffect((short) 53, 0, this.wheelX, this.wheelY, this.wheelX, this.wheelY));
				this.spinSpeed = 0;
			}
			if (this.timer >= 100) {
				this.state = 2;
				this.timer = -10;
				this.frameStep = 0;
				effects.add(GameScreen.createEffect((short) 53, 0, this.wheelX, this.wheelY, this.wheelX, this.wheelY));
				this.spinSpeed = 0;
				return;
			}
		} else if (this.state == 2) {
			if (this.timer >= 0) {
				++this.frameStep;
			}
			if (this.frameStep >= spinFrames.length) {
				this.frameStep = spinFrames.length - 1;
			}
			// After ten counted ticks the wheel animation starts with a 5-tick delay; the timer
			// reset also skips the speed step below.
			if (this.timer >= 10) {
				this.state = 3;
				this.timer = -5;
				this.frameStep = 0;
			}
			if (this.timer >= 0) {
				int oh = this.spinSpeed;
				// Speed steps up at ticks 0 and 5, then at 6 and 9, so spin-up ends with spinSpeed
				// at 4.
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
				if (this.spinSpeed != oh) {
					return;
				}
			}
		} else if (this.state == 3) {
			// Sparkles step every other global frame and wrap once they pass the sprite's frame
			// count.
			if (MainCanvas.frameCounter % 2 == 0) {
				++this.sparkleFrame;
			}
			if (SpinScreen.sparkleSprite != null && this.sparkleFrame >= SpinScreen.sparkleSprite.frameCount()) {
				this.sparkleFrame = 0;
			}
			if (this.timer >= 0) {
				++this.frameStep;
			}
			if (this.frameStep >= wheelFrames.length) {
				this.frameStep = wheelFrames.length - 1;
			}
			if (this.timer >= 100) {
				this.state = 4;
				this.timer = 0;
				return;
			}
		} else if (this.state == 4) {
			this.spinSpeed = 0;
			// Over the first 36 ticks of the result phase the center icon steps through frames 0
			// to 11, one every 3 ticks.
			if (this.timer < 36) {
				this.frameIndex = this.timer / 3;
			}
			if (this.timer == 36) {
				Chat.needsRefresh = true;
				// When no item result is flagged, only effects play, using color 3 in game mode 1;
				// otherwise the won item's icon floats up from the wheel and the flag is cleared.
				if (!this.showingResult) {
					int effectColor = 1;
					if (MainCanvas.gameMode == 1) {
						effectColor = 3;
					}
					this.sendEffect((short) 79, effectColor, (this.wheelX + 3), this.wheelY - 15 + 10, this.wheelX + 3, this.wheelY - 15 + 10);
					this.sendEffect((short) 77, 0, (this.wheelX + 3), this.wheelY - 15 + 10, this.wheelX + 3, this.wheelY - 15 + 10);
				} else {
					new StringBuffer("potionNhan cat ").append(this.potion.category).append(" icon ").append(this.potion.iconId).toString();
					this.sendEffect((short) 53, 0, this.wheelX + 3, this.wheelY - 15, this.wheelX + 3, this.wheelY - 15);
					this.addFloatingIcon("", (this.wheelX + 3), this.wheelY - 15, (byte) 3, this.resultIcon, 0);
					this.showingResult = false;
				}
			}
			if (this.timer == 100) {
				this.state = 0;
				this.timer = 0;
			}
		}
	}

	/**
	 * Builds an animator with the given effect id, color and start and end points, and queues it
	 * on the shared effect list drawn by drawEffects.
	 */
	private void sendEffect(short n2, int n3, int n4, int n5, int n6, int n7) {
		Animator prog = new Animator(n2, (byte) n3, n4, n5, n6, n7, (byte) 0, null);
		effects.add(prog);
	}

	public static void initStatics() {
	}

	/**
	 * Dropping frames forces loadImages to read the images again the next time it runs.
	 */
	public static void clearStatics() {
		instance = null;
		frames = null;
	}
}
