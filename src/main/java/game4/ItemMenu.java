/*
 * A popup where the player picks a default attack mode, enables or disables each kind-2 skill that
 * has remaining >= 0, and toggles an automatic setting. All edits go to local copies until Apply
 * commits them. init snapshots player state into modeIndex, autoSetting and the static itemList.
 * Keys (updateInput and moveSelection) and pointer taps (updateButtons) edit those copies, and
 * paint draws them. handleAction for action 9 writes them back to Player and refreshes the UI.
 * When useTouchLayout() is true, extraHeight serves as the focused row: 0 is the mode, 1 the
 * items, 2 the auto checkbox and 3 the Apply button.
 */
package game4;

public final class ItemMenu extends PopupDialog {
	private int rowHeight;
	private int firstLabelWidth;
	/**
	 * Index into Strings.optionNames; handleAction maps 0, 1 and 2 to default attack modes 1, 2
	 * and -1.
	 */
	private int modeIndex;
	// each row: {item id, enabled flag}
	public static short[][] itemList;
	/**
	 * Holds 0 or 1 and is copied to Player.autoMode on apply.
	 */
	private int autoSetting;
	private int secondLabelWidth;
	/**
	 * Index into itemList of the icon that key presses act on while focus is on row 1.
	 */
	private int selectedItem;
	private Widget applyButton;

	static {
		Static.regClass(75);
		cinitclone();
	}

	/**
	 * Only action 9, sent by the Apply button, is handled; it closes the dialog and commits every
	 * edited value.
	 */
	public final void handleAction(int i, int j) {
		switch (i) {
		case 9:
			closing = true;
			if (modeIndex == 0) {
				Player.defaultAttackMode = 1;
				// A current mode is switched only when it holds the other fixed mode; any other
				// value is left alone.
				if (Player.attackMode == 2)
					Player.attackMode = 1;
			} else if (modeIndex == 1) {
				Player.defaultAttackMode = 2;
				if (Player.attackMode == 1)
					Player.attackMode = 2;
			} else {
				Player.defaultAttackMode = -1;
				Player.attackMode = -1;
			}
			// Player.mode becomes 1 if at least one item is enabled and 0 otherwise; with no list,
			// it keeps its value.
			if (itemList != null) {
				Player.mode = 0;
				for (int k = 0; k < itemList.length; k++)
					if (itemList[k][1] == 1)
						Player.mode = 1;

			}
			Player.autoMode = (byte) autoSetting;
			UiRefresher.refreshAll();
			break;
		}
	}

	public final void init() {
		font = Assets.baseFont;
		reset();
		items = new ObjectList();
		// Action code 9 routes the button's press to handleAction.
		applyButton = new Widget(Strings.applyLabel, 9, this);
		items.add(applyButton);
		width = Screen.screenWidth;
		if (width > 180)
			width = 180;
		targetWidth = width;
		barWidth = 5;
		rowHeight = 28;
		iconSize = 24;
		height = 160;
		int i = 0;
		// Holds one id per skill in the list, enough for every kind-2 skill with
		// remaining >= 0.
		short itemIds[] = new short[Player.skillList.size()];
		for (int j = 0; j < Player.skillList.size(); j++) {
			SkillInfo playerskill = (SkillInfo) Player.skillList.get(j);
			if (playerskill.remaining >= 0 && playerskill.kind == 2) {
				itemIds[i] = playerskill.id;
				i++;
			}
		}

		// With no matching skill, itemList keeps its earlier value; every rebuilt row starts
		// enabled.
		if (i > 0) {
			itemList = new short[i][];
			for (int l = 0; l < itemList.length; l++) {
				itemList[l] = new short[2];
				itemList[l][0] = itemIds[l];
				itemList[l][1] = 1;
			}

		}
		// More than three items wrap icons onto a second row, so the dialog grows by one row.
		if (i > 3)
			height += rowHeight;
		left = Screen.screenCenterX - width / 2;
		top = (Screen.screenCenterY - height / 2) - 5;
		selectedItem = 0;
		autoSetting = Player.autoMode;
		// This is the inverse of the mapping in handleAction: default mode 2 gives 1, -1 gives 2,
		// and anything else gives 0.
		modeIndex = (Player.defaultAttackMode == 2) ? 1 : ((Player.defaultAttackMode == -1) ? 2 : 0);
		firstLabelWidth = font.measure(Strings.firstRowLabel);
		secondLabelWidth = font.measure(Strings.secondRowLabel);
		layoutButtons(-2, false);
	}

	public final void paint(ScreenGraphics g) {
		MainCanvas.instance.drawBackground(g);
		int i = top;
		int j = left + 15;
		drawBar(g, Screen.screenCenterX - barWidth / 2, i, barWidth, height, 0);
		g.setClip(Screen.screenCenterX - barWidth / 2, 0, barWidth, Screen.screenHeight);
		i += 12;
		g.setColor(-805042);
		g.fillRoundRect(left + 10, i, width - 20, 16, 4, 4);
		i += 3;
		PacketHandler2.drawCentered(g, Strings.headerText, left + width / 2, i, 2, 6, 5);
		int k;
		// k counts icon rows beyond the first, at three per row; for example, 4 items give (4-1)/3
		// = 1.
		if (itemList == null)
			k = 0;
		else
			k = (itemList.length - 1) / 3;
		i += rowHeight;
		// The highlight covers one row, except that the item row spans k+1 rows and the auto row
		// shifts down by k rows; row 3 (Apply) gets none.
		if (MainCanvas.instance.useTouchLayout() && extraHeight < 3) {
			int l = rowHeight;
			int i1 = (i - rowHeight / 4) - 1 + extraHeight * rowHeight;
			if (extraHeight == 1)
				l = rowHeight * (k + 1);
			if (extraHeight == 2)
				i1 = (i - rowHeight / 4) - 1 + (extraHeight + k) * rowHeight;
			drawHighlight(g, left, i1, width, l);
		}
		Assets.labelFont.draw(g, Strings.firstRowLabel, j, i, 0);
		PacketHandler2.drawStringAt(g, new StringBuffer(" ").append(Strings.optionNames[modeIndex]).toString(), j + firstLabelWidth, i, 0, (byte) 0, (byte) 7);
		i += rowHeight;
		Assets.labelFont.draw(g, Strings.secondRowLabel, j, i, 0);
		if (itemList != null) {
			for (int j1 = 0; j1 < itemList.length; j1++) {
				Equipment equipment = SkillInfo.lookupItem(itemList[j1][0]);
				// Icons sit in columns 32 pixels apart (iconSize + 8); item 4 lands in column 1 of
				// the second row.
				int k1 = j + secondLabelWidth + iconSize / 2 + (iconSize + 8) * (j1 % 3);
				int i2 = i + iconSize / 4 + (j1 / 3) * rowHeight;
				if (extraHeight == 1 && selectedItem == j1) {
					g.setColor(-1);
					g.drawRect(k1 - rowHeight / 2 - 1, i2 - rowHeight / 2 - 1, rowHeight + 1, rowHeight);
					g.setColor(0);
					g.drawRect(k1 - rowHeight / 2, i2 - rowHeight / 2, (rowHeight - 2) + 1, rowHeight - 2);
				}
				SkillInfo.drawIcon(g, k1, i2, equipment.spriteId, equipment.maxDurability);
				// A disabled item (flag 0) is overlaid with the lock sprite.
				if (itemList[j1][1] == 0)
					PacketHandler2.lockSprite.drawFrame(0, k1, i2, 0, 3, g);
			}

		} else {
			Assets.valueFont.draw(g, new StringBuffer(" ").append(Strings.noItemsText).toString(), j + secondLabelWidth, i, 0);
		}
		// Skips past every icon row to the auto checkbox row.
		i += rowHeight * (k + 1);
		g.drawImage(PacketHandler2.checkImage, j + 5, i + 5, 3);
		if (autoSetting == 1)
			PacketHandler2.checkSprite.drawFrame(2, j + 5, i + 5, 0, 3, g);
		Assets.labelFont.draw(g, Strings.footerText, j + 15, i, 0);
		drawToast(g);
		if (items != null) {
			for (int k2 = 0; k2 < items.size(); k2++) {
				Widget widget = (Widget) items.get(k2);
				widget.draw(g, widget.posX, widget.posY);
			}

		}
	}

	public final void drawHighlight(ScreenGraphics g, int i, int j, int k, int l) {
		g.setColor(-2458);
		g.fillRect(i + shadowOffset, j, k - (shadowOffset << 1), l);
	}

	public final void update() {
		tickToast();
		// While closing, only the shrink animation runs; input is ignored.
		if (closing) {
			shrink();
			return;
		}
		expand();
		if (MainCanvas.instance.useTouchLayout())
			updateInput();
		updateButtons();
		if (MainCanvas.instance.useTouchLayout())
			if (extraHeight == 3) {
				// The Apply button shows as hovered only while focus is on row 3.
				applyButton.hovered = true;
			} else {
				applyButton.hovered = false;
				return;
			}
	}

	public final void updateInput() {
		// Actions 1 and 3 move focus up and down, clamped to rows 0..3; actions 0 and 2 move
		// within the focused row.
		if (MainCanvas.instance.isActionPressed(1)) {
			if (extraHeight > 0)
				extraHeight--;
			MainCanvas.instance.releaseActionKeys(1);
		} else if (MainCanvas.instance.isActionPressed(3)) {
			if (extraHeight < 3)
				extraHeight++;
			MainCanvas.instance.releaseActionKeys(3);
		} else if (MainCanvas.instance.isActionPressed(0)) {
			moveSelection(-1);
			MainCanvas.instance.releaseActionKeys(0);
		} else if (MainCanvas.instance.isActionPressed(2)) {
			moveSelection(1);
			MainCanvas.instance.releaseActionKeys(2);
		} else if (MainCanvas.instance.keyHeldFlags[5]) {
			MainCanvas.instance.releaseKeyHeld(5);
			if (extraHeight == 1) {
				if (itemList != null) {
					// Toggles the selected item's enabled flag.
					if (itemList[selectedItem][1] == 0)
						itemList[selectedItem][1] = 1;
					else
						itemList[selectedItem][1] = 0;
					Equipment equipment;
					// Hint index 3 follows a disable and 4 an enable, with the item name appended.
					if ((equipment = SkillInfo.lookupItem(itemList[selectedItem][0])) != null)
						setToast((new StringBuffer(String.valueOf(Strings.optionHints[3 + itemList[selectedItem][1]]))).append(equipment.name).toString());
				}
			} else if (extraHeight == 3 && items != null && selectedIndex < items.size()) {
				Widget widget = (Widget) items.get(selectedIndex);
				widget.activate();
			}
		}
		// Runs after every branch, including when nothing was pressed.
		refreshLayout();
	}

	/**
	 * Acts on whichever row has focus: row 0 clamps the mode within the option list, row 1 clamps
	 * the item index, and row 2 ignores the direction.
	 */
	private void moveSelection(int i) {
		if (extraHeight == 0) {
			modeIndex += i;
			if (modeIndex < 0)
				modeIndex = 0;
			if (modeIndex >= Strings.optionNames.length)
				modeIndex = Strings.optionNames.length - 1;
			String s = Strings.optionHints[modeIndex];
			Equipment equipment;
			// The hint for mode 1 names the first entry of Player.skillList.
			if (modeIndex == 1 && (equipment = (SkillInfo) Player.skillList.get(0)) != null)
				s = (new StringBuffer(String.valueOf(s))).append(equipment.name).toString();
			setToast(s);
		} else if (extraHeight == 1) {
			if (itemList != null) {
				selectedItem += i;
				if (selectedItem < 0)
					selectedItem = 0;
				if (selectedItem >= itemList.length)
					selectedItem = itemList.length - 1;
			}
		} else if (extraHeight == 2) {
			// Either direction toggles the setting.
			if (autoSetting == 0)
				autoSetting = 1;
			else
				autoSetting = 0;
			setToast(Strings.toggleMessage);
		}
	}

	/**
	 * Tap hit-tests use the rows laid out by paint, measured from top, and handle a tap only while
	 * pointerDragged is set.
	 */
	public final void updateButtons() {
		int i = top;
		int j = left + 15;
		i += 15 + (iconSize - iconSize / 4);
		if (MainCanvas.instance.pointerDragged) {
			if (MainCanvas.instance.isPointerInRect(j + 10, i, width, rowHeight)) {
				// Taps cycle the mode with wraparound, whereas keys clamp it.
				modeIndex++;
				if (modeIndex >= Strings.optionNames.length)
					modeIndex = 0;
				String s = Strings.optionHints[modeIndex];
				MainCanvas.instance.pointerDragged = false;
				Equipment equipment;
				if (modeIndex == 1 && (equipment = (SkillInfo) Player.skillList.get(0)) != null)
					s = (new StringBuffer(String.valueOf(s))).append(equipment.name).toString();
				setToast(s);
			}
			int k;
			if (itemList == null)
				k = 0;
			else
				k = (itemList.length - 1) / 3;
			int l = (k + 1) * rowHeight;
			if (MainCanvas.instance.isPointerInRect(j + 10, i + rowHeight, width, l) && itemList != null) {
				if (itemList != null) {
					for (int i1 = 0; i1 < itemList.length; i1++)
						if (MainCanvas.instance.isPointerInRect((j + secondLabelWidth + (iconSize + 8) * (i1 % 3)) - 4, (i + rowHeight) - iconSize / 4 + (i1 / 3) * rowHeight, rowHeight + 8, rowHeight)) {
							if (itemList[i1][1] == 0)
								itemList[i1][1] = 1;
							else
								itemList[i1][1] = 0;
							Equipment equipment;
							if ((equipment = SkillInfo.lookupItem(itemList[i1][0])) != null)
								setToast((new StringBuffer(String.valueOf(Strings.optionHints[3 + itemList[i1][1]]))).append(equipment.name).toString());
						}

				}
				// Clearing pointerDragged consumes the tap, so later checks here and in
				// super.updateButtons do not react to it.
				MainCanvas.instance.pointerDragged = false;
			}
			// The auto checkbox row lies just below the item block of height l.
			if (MainCanvas.instance.isPointerInRect(j, (i + rowHeight) + l, width, rowHeight)) {
				if (autoSetting == 0)
					autoSetting = 1;
				else
					autoSetting = 0;
				setToast(Strings.toggleMessage);
				MainCanvas.instance.pointerDragged = false;
			}
		}
		super.updateButtons();
	}

	public static void cinitclone() {
	}

	/**
	 * itemList is static and outlives the dialog; this drops it.
	 */
	public static void clears() {
		itemList = null;
	}
}
