/*
 * Shows a modal panel about a target player: name, animated title icon, HP and MP bars, level or
 * rebirth progress, a grid of equipment slots and the player's figure. It has a close button and,
 * when the shared static selectedItem belongs to that player, a confirm button. The constructor
 * sizes the box from the target's body height and decoration and precomputes slot coordinates that
 * paint, update, handleKeys and handleTouch all index by selectedIndex. Equipment is looked up by
 * the slot index written as a decimal string. The first update copies guild and team ids from the
 * matching on-map player, and confirming sends an item action for selectedItem and drops it from
 * the bag.
 */
package game4;

public final class FusionPanel extends BasePanel {

	private int titleWidth = 120;
	private int tickCount;

	private int extraHeight2 = 0;
	private boolean tipShown = false;
	private boolean initialized = false;
	/**
	 * Shared across all panels; the confirm button only appears when its ownerName equals the
	 * target's name, and case 2 of onAction acts on it.
	 */
	public static BagItem selectedItem = null;
	private Button confirmButton = null;

	private int lastFrame = 0;
	private int frameIndex = 0;

	/**
	 * One {x, y} pair per slot, the top-left corner used for hit tests, slot frames and the
	 * selection box.
	 */
	private int[][] slotPositions;
	/**
	 * Item whose tip is pending or showing for the selected slot; null when the slot is empty or
	 * nothing is selected.
	 */
	private Item tipImage;
	private int tipX;
	private int tipY;
	/**
	 * Extra height from guild and team rows found on the first update, 15 per row.
	 */
	private int bonusHeight;
	private Player target;

	static {
		Static.regClass(87);
		cinitclone();
	}

	/**
	 * Resets the shared selection; clears does the same.
	 */
	public static void cinitclone() {
		selectedItem = null;
	}

	public static void clears() {
		selectedItem = null;
	}

	public FusionPanel(Player target) {
		this.target = target;

		confirmButton = null;

		// With no target the panel is left with no buttons, size or slot layout.
		if (target == null)
			return;
		items.clear();

		this.focusButton = new Button(Strings.close, 1, this);
		this.focusButton = UiUtil.setStyle(this.focusButton, 2);

		if ((selectedItem != null) && (selectedItem.ownerName.compareTo(this.target.name) == 0)) {
			this.confirmButton = new Button(Strings.confirm, 2, this);
			this.confirmButton = UiUtil.setStyle(this.confirmButton, 0);
			this.confirmButton = UiUtil.setStyle(this.confirmButton, 1);

			this.actionButton = this.confirmButton;
		}

		this.startButton = this.focusButton;

		boxWidth = 160;

		extraHeight2 = 0;

		if (target.bodyHeight > 52)
			extraHeight2 += target.bodyHeight - 52;

		if (target.decorationLevel > 0)
			extraHeight2 += 15;

		boxHeight = 140;

		// Example: bodyHeight 60 with a decoration gives extraHeight2 8 + 15 = 23, so boxHeight
		// becomes 140 + 8 = 148; the first 15 extra pixels fit inside the base height.
		if (extraHeight2 > 15) {
			boxHeight += extraHeight2 - 15;
		}

		x = (Screen.halfWidth - boxWidth / 2);
		y = (Screen.halfHeight - boxHeight / 2);

		itemHeight = 27;

		this.slotPositions = new int[ItemSlotScreen.slotCount][];
		// These locals shadow the x and y fields from here on. With boxWidth 160 and itemHeight
		// 27, x is this.x + 26 - 13 = this.x + 13 and y ends at this.y + 35.
		int x = this.x + this.boxWidth / 6 - this.itemHeight / 2;
		int y = this.y + this.itemHeight - 7;
		y += 15;

		// Even slots form the left column and odd slots the right, 108 pixels apart (160 / 3 = 53,
		// doubled, plus 2), with one 27-pixel row per pair.
		for (int i = 0; i < this.slotPositions.length; i++) {
			this.slotPositions[i] = new int[2];

			// 8、9 号槽位位置单独计算
			if (i == 8) {
				// Slots 8 and 9 share row 4 but are lifted one row and lowered a quarter item,
				// landing 6 pixels below slots 6 and 7, and pulled 33 pixels (27 * 5 / 4) inward
				// from their columns.
				this.slotPositions[i][0] = (x + i % 2 * ((this.boxWidth / 3 << 1) + 2) + this.itemHeight * 5 / 4);
				this.slotPositions[i][1] = (y - this.itemHeight / 2 + i / 2 * this.itemHeight - this.itemHeight + this.itemHeight / 4);
			} else if (i == 9) {
				this.slotPositions[i][0] = (x + i % 2 * ((this.boxWidth / 3 << 1) + 2) - this.itemHeight * 5 / 4);
				this.slotPositions[i][1] = (y - this.itemHeight / 2 + i / 2 * this.itemHeight - this.itemHeight + this.itemHeight / 4);
			} else {
				this.slotPositions[i][0] = (x + i % 2 * ((this.boxWidth / 3 << 1) + 2));
				this.slotPositions[i][1] = (y - this.itemHeight / 2 + i / 2 * this.itemHeight);
			}
		}

		// Without touch the panel is key-driven: 10 more pixels of height and the tip item for
		// whatever slot selectedIndex already holds. With touch the cursor starts cleared and the
		// buttons are placed and added to items so paint and handleTouch reach them.
		if (!MainCanvas.touchMode) {
			this.boxHeight += 10;
			this.tipShown = false;
			this.tipImage = ((Item) target.equipment.get(new StringBuffer().append("").append(this.selectedIndex).toString()));
		} else {
			this.selectedIndex = -1;

			this.focusButton
					.setLayout(this.x + this.popupWidth / 2 + this.titleWidth / 2, this.y - 20 + 8, ActionMenu2.sheetA, "");

			this.items.add(this.focusButton);

			if (this.confirmButton != null) {
				this.confirmButton = UiUtil.setStyle(this.confirmButton, 0);

				this.items.add(this.confirmButton);
			}
		}

		this.endButton = this.focusButton;

		// Makes the first update run the guild and team lookup.
		this.initialized = false;
	}

	/**
	 * Types 0 and 1 clear the shared selection and, like any other type, reach the base handler; 1
	 * also clears the screens. The close button is built with 1 and confirm with 2. Type 2 skips
	 * the base handler so the panel stays open.
	 */
	public final void onAction(int type, int id) {
		boolean unload = true;

		switch (type) {
			case 0:
				selectedItem = null;
				break;
			case 1:
				MainCanvas.clearScreens();
				selectedItem = null;

				break;
			case 2:
				unload = false;

				if (selectedItem == null)
					break;
				// Sends the action with the id narrowed to a short, then removes that exact
				// object, compared by reference, from the bag; selectedItem itself stays set.
				ActionSender.getInstance().sendItemAction((byte) 1, (short) selectedItem.id, (byte) 0);

				if (MainCanvas.bag.items != null) {
					for (int i = 0; i < MainCanvas.bag.items.size(); i++) {
						BagItem iitem = (BagItem) MainCanvas.bag.items.get(i);

						if (iitem != selectedItem)
							continue;
						MainCanvas.bag.items.remove(iitem);

						break;
					}

				}
		}

		if (unload)
			super.onAction(type, id);
	}

	public final void paint(GameGraphics g) {
		MainCanvas.clipScreen(g);
		int y = this.y + 4;
		int centerX;

		int cod;
		// The frame starts 32 pixels above y to hold the title strip drawn at y - 20.
		drawFrame(g, this.x - 5, this.y - 32, this.popupWidth + 10, this.boxHeight + 44, this.popupWidth + 10);

		g.setColor(-805042);
		g.fillRoundRect(this.x + this.boxWidth / 2 - this.titleWidth / 2, this.y - 20, this.titleWidth, 16, 4, 4);
		centerX = this.x + this.popupWidth / 2;
		cod = this.y - 18;

		UiUtil
				.drawTitle(g, this.target.name, centerX, cod, 2, 6, 5);

		// Clips to the content area so the icon, bars, slots and figure stay inside the box until
		// clipScreen resets it below.
		g.setClip(Screen.halfWidth - this.popupWidth / 2, this.y, this.popupWidth, this.boxHeight);

		y += 4;

		Animation iframe;
		if ((this.target.title != null) && ((iframe = AnimationCache.get(this.target.title.iconId)) != null) && (iframe.image != null)) {
			int px = -Assets.titleFont.stringWidth(this.target.title.text) / 2;

			// A frameCount of -1 triggers loadFrames before the count is used.
			if (iframe.frameCount == -1) {
				iframe.loadFrames();
			}

			if (iframe.frameCount <= 1)
				g.drawImage(iframe.image, x + this.boxWidth / 2 + px, y, 3);
			else {
				// Frames advance after more than 3 game-time units, or more than 15 on the last
				// frame, so the animation holds at its end before wrapping to 0. Frames are
				// stacked vertically in the image, frameSize apart.
				int max = (this.frameIndex >= iframe.frameCount - 1) ? 15 : 3;

				if (MathUtil.abs(MainCanvas.gameTime - this.lastFrame) > max) {
					this.frameIndex += 1;

					if (this.frameIndex >= iframe.frameCount) {
						this.frameIndex = 0;
					}

					this.lastFrame = MainCanvas.gameTime;
				}

				g.drawRegion(iframe.image, 0, this.frameIndex * iframe.frameSize,
						iframe.frameSize, iframe.frameSize, 0, x + this.boxWidth / 2 + px, y, 3);
			}

			Assets.titleFont.drawString(
					g, this.target.title.text, x + this.boxWidth / 2 + 9, y - 6, 2);
		}

		GameImage hpImg;
		// Level 100 swaps the level icon and shows rebirth progress instead of normal progress.
		if (this.target.level == 100)
			hpImg = Hud.maxLevelIcon;
		else {
			hpImg = Hud.levelIcon;
		}
		y += 15;

		g.drawImage(hpImg, x + this.boxWidth / 2 - 47 + 7, y, 0);

		Hud.drawBar(g, (byte) 1, this.target.hp,
				this.target.maxHp, x + this.boxWidth / 2 - 47 + 18, y, 0, 9, 66, 0, false, 0, false, this.target.hpExtra);

		y += 11;

		Hud.drawBar(g, (byte) 2, this.target.mp,
				this.target.maxMp, x + this.boxWidth / 2 - 47 + 18, y, 0, 9, 66, 0, false, 0, false, 0);

		y += 9;

		if (this.target.level == 100) {
			Assets.infoFont
					.drawString(g, new StringBuffer().append(this.target.rebirthLevel).append(" + ").append(this.target.rebirthExp / 10).append(",").append(this.target.rebirthExp % 10).append("%").toString(),
							x + this.boxWidth / 2 - 47 + 20, y, 0);

			y += 10;

			// rebirthExp, like exp below, counts tenths of a percent: 456 prints as "45,6%" and
			// fills 45 * 70 / 100 = 31 pixels of the bar.
			cod = this.target.rebirthExp / 10 * 70 / 100;
		} else {
			Assets.infoFont.drawString(g,
					new StringBuffer().append(this.target.level).append(" + ").append(this.target.exp / 10).append(",").append(this.target.exp % 10).append("%").toString(), x + this.boxWidth / 2 - 47 + 20, y,
					0);

			y += 10;

			cod = this.target.exp / 10 * 70 / 100;
		}

		g.setColor(-15519213);

		g.fillRect(x + this.boxWidth / 2 - 47 + 18, y, 65, 2);
		if (cod > 0) {
			g.setColor(-13263058);
			g.fillRect(x + this.boxWidth / 2 - 47 + 18, y, cod, 2);
		}

		// Four white ticks at 13, 26, 39 and 52 pixels split the 65-pixel track into fifths.
		for (int i = 1; i < 5; i++) {
			g.setColor(-1);
			g.fillRect(x + this.boxWidth / 2 - 47 + 18 + i * 13, y, 1, 2);
		}

		for (int i = 0; i < ItemSlotScreen.slotCount; i++) {
			// Only slots 0 to 7 get a frame; 8 and 9 show just their item.
			if (i < 8) {
				UiUtil
						.drawSlot(g, this.slotPositions[i][0] - 1, this.slotPositions[i][1] - 1, this.itemHeight - 2, this.itemHeight - 2, (byte) 0, 3);
			}

			Item iitem = (Item) this.target.equipment.get(new StringBuffer().append("").append(i).toString());

			if (iitem != null) {
				iitem.drawIcon(g, this.slotPositions[i][0] + this.itemHeight / 2 - 1, this.slotPositions[i][1] + this.itemHeight / 2 - 1, this.itemHeight - 3);

				iitem.drawBorder(g, this.slotPositions[i][0] + this.itemHeight / 2 - 1, this.slotPositions[i][1] + this.itemHeight / 2 - 1, this.itemHeight, 1);
			}

			// The selected slot gets two nested white rectangles.
			if (this.selectedIndex != i)
				continue;
			g.setColor(-1);
			g.drawRect(this.slotPositions[i][0], this.slotPositions[i][1], this.itemHeight - 4, this.itemHeight - 4);

			g.drawRect(this.slotPositions[i][0] + 1, this.slotPositions[i][1] + 1, this.itemHeight - 6, this.itemHeight - 6);
		}

		// extraHeight2 pushes the info text and figure down for tall bodies, decorations and the
		// guild and team rows.
		this.target.drawInfo(g, y + 26 + extraHeight2, this.x + this.boxWidth / 2);

		y += (50 + extraHeight2);

		this.target.drawFigure(g, this.x + this.boxWidth / 2, y, true);

		// Restores the full-screen clip so the buttons placed above the box and the tip are not
		// cut off.
		MainCanvas.clipScreen(g);

		if (this.items != null) {
			for (int i = 0; i < this.items.size(); i++) {
				Button iitemButton = (Button) this.items.get(i);

				iitemButton.draw(g, iitemButton.posX, iitemButton.posY);
			}
		}
		super.drawOverlay(g);

		// Drawn last so the tip sits over the buttons and overlay.
		if ((this.tipShown) && (this.tipImage != null))
			ActionMenu2.drawItemTip(g, this.tipImage, null, (byte) 0, this.tipX, this.tipY, this.tipImage.tipWidth, this.tipImage.tipHeight, false, this.target, 0);
	}

	public final void update() {
		// The tip waits until tickCount reaches 10. tickCount is not reset in this class, so once
		// it has reached 10 a later selection shows its tip on the next update.
		if ((this.tipImage != null) && (!this.tipShown)) {
			this.tickCount += 1;

			if (this.tickCount >= 10) {
				this.tipShown = true;

				Item tipImage = this.tipImage;
				// The tip is centered under the slot and clamped to an 8-pixel margin, also kept
				// clear of MainCanvas.tickLimit at the bottom. Example: a 100-wide tip under a
				// slot at x 4 starts at 4 + 13 - 50 = -33 and is moved to 8.
				int x = this.slotPositions[this.selectedIndex][0] + this.itemHeight / 2;
				int y = this.slotPositions[this.selectedIndex][1] + this.itemHeight;

				int tipX = x;
				Item tipImage2 = tipImage;

				int width = 100;
				int height = 40;
				if (tipImage2 != null) {
					width = tipImage2.tipWidth;
					height = tipImage2.tipHeight;
				}

				int cur_x = tipX - width / 2;

				this.tipX = cur_x;

				if (this.tipX + width > Screen.screenWidth - 8)
					this.tipX = (Screen.screenWidth - width - 8);
				if (this.tipX < 8) {
					this.tipX = 8;
				}

				this.tipY = y;

				if (this.tipY + height > Screen.screenHeight - MainCanvas.tickLimit - 8)
					this.tipY = (Screen.screenHeight - MainCanvas.tickLimit - height - 8);
				if (this.tipY < 8) {
					this.tipY = 8;
				}
			}

		}

		// Runs once: finds the first live player of kind 0 with the target's name and copies its
		// guild and team ids.
		if (!this.initialized) {
			this.initialized = true;

			for (int i = 0; i < GameScreen.vecPlayers.size(); i++) {
				Player iplayer = (Player) GameScreen.vecPlayers.get(i);

				if ((iplayer == null) || ((iplayer.removed) || (iplayer.kind != 0) || (iplayer.name.compareTo(this.target.name) != 0)))
					continue;
				this.target.guildId = iplayer.guildId;

				this.target.teamId = iplayer.teamId;

				// An id of 0 or more adds a 15-pixel row.
				if (this.target.guildId >= 0) {
					this.bonusHeight += 15;
				}
				if (this.target.teamId >= 0) {
					this.bonusHeight += 15;
				}
				// Both returns skip super.update for this frame; the base update runs on the first
				// call only when no player matches. Only extraHeight2 grows here, not boxHeight.
				if (this.bonusHeight <= extraHeight2)
					return;
				extraHeight2 = this.bonusHeight;

				return;
			}

		}

		super.update();
	}

	public final void handleKeys() {
		int old = this.selectedIndex;

		boolean moveCursor = false;

		// From no selection, any of the four keys lands on slot 0; keys are reset before the
		// movement checks below.
		if ((this.selectedIndex == -1) && ((MainCanvas.isKeyDown(0)) || (MainCanvas.isKeyDown(2)) || (MainCanvas.isKeyDown(1)) || (MainCanvas.isKeyDown(3)))) {
			this.selectedIndex = 0;
			MainCanvas.resetKeys();
			moveCursor = true;
		}

		if (MainCanvas.isKeyDown(0)) {
			this.selectedIndex -= 1;
			MainCanvas.releaseKey(0);

			moveCursor = true;
		} else if (MainCanvas.isKeyDown(2)) {
			this.selectedIndex += 1;
			MainCanvas.releaseKey(2);

			moveCursor = true;
		} else if (MainCanvas.isKeyDown(1)) {
			// Keys 1 and 3 move a row (two slots) and stay put at the edge; keys 0 and 2 step one
			// slot and can leave the range, which clears the selection below. Example: from slot
			// 0, key 0 gives -1 and deselects.
			if (this.selectedIndex >= 2)
				this.selectedIndex -= 2;
			MainCanvas.releaseKey(1);

			moveCursor = true;
		} else if (MainCanvas.isKeyDown(3)) {
			if (this.selectedIndex < ItemSlotScreen.slotCount - 2)
				this.selectedIndex += 2;
			MainCanvas.releaseKey(3);

			moveCursor = true;
		}

		if (moveCursor) {
			// 8、9 号槽位为空时跳到另一个,两个都空则停在原位
			if (this.selectedIndex == 8) {
				// When both 8 and 9 are empty, the early return also skips super.handleKeys.
				Item itemA = (Item) this.target.equipment.get(new StringBuffer().append("").append(this.selectedIndex).toString());

				if (itemA == null) {
					Item itemB = (Item) this.target.equipment.get(
							"9");

					if (itemB == null) {
						this.selectedIndex = old;

						return;
					}
					this.selectedIndex = 9;
				}
			} else if (this.selectedIndex == 9) {
				Item itemA = (Item) this.target.equipment.get(new StringBuffer().append("").append(this.selectedIndex).toString());

				if (itemA == null) {
					Item itemB = (Item) this.target.equipment.get(
							"8");

					if (itemB == null) {
						this.selectedIndex = old;

						return;
					}
					this.selectedIndex = 8;
				}

			}

			// An index outside the slots drops the selection and tip; a newly reached valid slot
			// reloads the tip item and hides the old tip.
			if ((this.selectedIndex < 0) || (this.selectedIndex >= ItemSlotScreen.slotCount)) {
				this.selectedIndex = -1;
				this.tipShown = false;
				this.tipImage = null;
			} else if (old != this.selectedIndex) {
				this.tipShown = false;
				this.tipImage = ((Item) this.target.equipment.get(new StringBuffer().append("").append(this.selectedIndex).toString()));
			}

		}

		super.handleKeys();
	}

	public final void handleTouch() {
		if (this.items != null) {
			for (int i = 0; i < this.items.size(); i++) {
				Button iitemButton = (Button) this.items.get(i);

				iitemButton.handleTouch();
			}
		}

		// A press is tested against each slot's area, 2 pixels up and left of its corner and
		// itemHeight square; a hit selects the slot and consumes the press, a miss clears the
		// selection.
		if (MainCanvas.pointerPressed) {
			boolean flag = true;
			for (int i = 0; i < ItemSlotScreen.slotCount; i++) {
				// Slots 8 and 9 are checked in GameScreen.localPlayer's equipment; when that slot
				// is empty the scan stops there, consumes the press and, with flag still true,
				// clears the selection.
				if ((i == 8) || (i == 9)) {
					Item iitem = (Item) GameScreen.localPlayer.equipment.get(new StringBuffer().append("").append(i).toString());

					if (iitem == null) {
						MainCanvas.pointerPressed = false;
						break;
					}
				}
				if (!MainCanvas.isPointerIn(this.slotPositions[i][0] - 2, this.slotPositions[i][1] - 2, this.itemHeight, this.itemHeight)) {
					continue;
				}
				flag = false;

				if (i != this.selectedIndex) {
					this.selectedIndex = i;
					this.tipImage = ((Item) this.target.equipment.get(new StringBuffer().append("").append(this.selectedIndex).toString()));

					this.tipShown = false;
				}

				MainCanvas.pointerPressed = false;

				break;
			}

			if (flag) {
				this.tipImage = null;
				this.tipShown = false;
				this.selectedIndex = -1;
			}
		}

		super.handleTouch();
	}
}
