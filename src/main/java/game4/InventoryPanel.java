/*
 * Shows a scrollable list of equipment entries with context buttons, a keyboard or pointer
 * selection, and a delayed detail view of the selected entry. The constructor and bind size a
 * ScrollPhysics range from the item count, then build the button set for the mode. Key handling in
 * onHide and pointer taps in onClose change status, the selected row index. selectItem then loads
 * the entry, its upgrade preview and, in mode 3, buttons that depend on its stack type. tickDelay
 * counts frames after a selection change until ready is set and onDelayEnd places the detail view.
 * onAction sends the chosen action with the mode and selected entry through ActionSender.
 */
package game4;

public final class InventoryPanel extends ActionMenu2 {
	/**
	 * Each mode from 0 to 6 maps to its own icon type; other modes leave iconType unchanged. Rows
	 * are 44 pixels apart, and the icon area is 28 pixels square, or 32 when wide.
	 */
	public InventoryPanel(String label, ObjectList items, Panel parent,
			byte mode) {
		this.parent = parent;
		this.label = label;
		this.items = items;
		variant = mode;

		if (variant == 0)
			iconType = 9;
		else if (variant == 1)
			iconType = 10;
		else if (variant == 2)
			iconType = 11;
		else if (variant == 3)
			iconType = 7;
		else if (variant == 4)
			iconType = 0;
		else if (variant == 5)
			iconType = 12;
		else if (variant == 6)
			iconType = 13;

		ROW_HEIGHT = 28;
		if (wide)
			ROW_HEIGHT = 32;

		rowSpacing = 44;

		int ih = 0;
		if (this.items != null)
			ih = this.items.size();

		// Scroll range is the full list height minus the visible height plus three margins. With
		// 10 items and an inner height of 200 it is 440 - 200 + 3 * margin.
		int totalHeight = ih * rowSpacing - innerHeight + margin * 3;
		physics = new ScrollPhysics(anchorX, anchorY, innerWidth, innerHeight,
				0, 0, totalHeight, true);

		anchorX = parent.left + ActionMenu2.width / 2 - innerWidth / 2 + 10;

		refresh();

		buildButtons();
	}

	private void buildButtons() {
		tooltipButton = new Widget(Strings.compareLabel, 8, this);

		buttons.clear();

		// A null list gets only one button, which is also the focus and, off touch mode, the
		// default.
		if (items == null) {
			infoButton = new Widget(Strings.infoLabel, 2, this);
			PacketHandler2.alignButton(infoButton, 0);
			buttons.add(infoButton);

			if (!MainCanvas.touchMode)
				defaultButton = infoButton;

			focusButton = infoButton;
			return;
		}

		// Mode 3 only creates its three widgets and adds none to the list. rebuildButtonsForType
		// picks which are shown once an entry is selected.
		if (variant == 3) {
			confirmButton = new Widget(Strings.confirmLabel, 3, this);
			PacketHandler2.alignButton(confirmButton, 0);

			tertiaryButton = new Widget(Strings.splitLabel, 6, this);
			PacketHandler2.alignButton(tertiaryButton, 1);

			actionButton = new Widget(Strings.actionLabel, 5, this);
			PacketHandler2.alignButton(actionButton, 1);

			return;
		}

		primaryButton = new Widget(Strings.equipLabel, 0, this);
		PacketHandler2.alignButton(primaryButton, 0);
		secondaryButton = new Widget(Strings.dropLabel, 1, this);
		PacketHandler2.alignButton(secondaryButton, 1);

		buttons.add(primaryButton);
		buttons.add(secondaryButton);

		if (!MainCanvas.touchMode) {
			secondaryDefault = secondaryButton;
			defaultButton = primaryButton;
		}

		escapeButton = secondaryButton;
		focusButton = primaryButton;
	}

	/**
	 * Each case sends an opcode with the current mode and a count of 1. Cases that act on an entry
	 * do nothing when none is selected; cases 1 and 2 send zero for the entry fields.
	 */
	public final void onAction(int ci, int ti) {
		switch (ci) {
		case 0:
			if (selected == null)
				return;

			ActionSender.getInstance().send(
					(byte) 0,
					variant,
					selected.uid,
					selected.category,
					(short) 1);
			break;

		case 1:
			ActionSender.getInstance().send((byte) 8, variant,
					(short) 0, (byte) 0, (short) 1);
			break;

		case 2:
			ActionSender.getInstance().send((byte) 9,
					variant, (short) 0, (byte) 0, (short) 1);
			break;

		case 3:
			if (selected == null)
				return;

			ActionSender.getInstance().send((byte) 5,
					variant, selected.uid, selected.category, (short) 1);
			break;

		case 4:
			if (selected == null)
				return;

			ActionSender.getInstance().send(
					(byte) 7,
					variant,
					selected.uid,
					selected.category,
					(short) 1);
			break;

		case 5:
			if (selected == null)
				return;

			ActionSender.getInstance().send((byte) 6,
					variant, selected.uid, selected.category, (short) 1);
			break;

		case 6:
			if (selected == null)
				return;

			// This action is only sent for category 3 entries; any other category shows a message
			// instead.
			if (selected.category != 3) {
				MainCanvas.showMessage(Strings.invalidItemMessage);
				break;
			}

			ActionSender.getInstance().send((byte) 11,
					variant, selected.uid, selected.category, (short) 1);
			break;

		case 8:
			if (selected == null)
				break;

			Equipment orig = (Equipment) GameScreen.localPlayer.itemRegistry
					.find("" + selected.refId);

			// Toggles the comparison between the registry copy's upgrade level and level 0. The
			// button label always names the level not currently previewed, and actionArg flips
			// between 1 and 0.
			if (ti == 0) {
				ShopTab.selectedUpgrade = orig.enhanceLevel;
				preview = Equipment.getUpgradeDiffAt(selected,
						ShopTab.selectedUpgrade);
				tooltipButton.label = "  +" + selected.enhanceLevel;
				tooltipButton.actionArg = 1;
				break;
			}

			if (ti == 1) {
				ShopTab.selectedUpgrade = 0;
				preview = Equipment.getUpgradeDiff(selected);
				tooltipButton.label = "  +" + orig.enhanceLevel;
				tooltipButton.actionArg = 0;
			}
			break;
		}
	}

	public final void refresh() {
		buildButtons();

		// In touch layout the first row is selected at once. Otherwise -1 leaves no row
		// highlighted until a key moves the selection.
		if (MainCanvas.useTouchLayout()) {
			status = 0;
			selectItem();
			return;
		}

		status = -1;
	}

	public final void paint(ScreenGraphics g) {
		MainCanvas.clipScreen(g);
		PacketHandler2.drawPanel(
				g,
				anchorX,
				anchorY,
				innerWidth,
				innerHeight - margin,
				(byte) 0,
				4);

		int cy = margin;

		if (buttons != null && MainCanvas.isReady()) {
			// Buttons are only drawn while status flag 1 is set or in touch mode.
			if (BasePanel2.hasStatus((byte) 1) || MainCanvas.touchMode) {
				for (int j = 0; j < buttons.size(); j++) {
					Widget w = (Widget) buttons.get(j);
					w.draw(g, w.posX, w.posY);
				}
			}
		}

		if (items != null) {
			drawList(g, 0, cy);

			MainCanvas.clipScreen(g);

			// The selected entry's detail is drawn only after the selection delay has passed,
			// using the upgrade level held in ShopTab.selectedUpgrade.
			if (ready)
				if (BasePanel2.hasStatus((byte) 1) && selected != null) {
					drawEntry(
							g,
							selected,
							preview,
							(byte) 0,
							selectedSlotX,
							selectedSlotY,
							false,
							null,
							ShopTab.selectedUpgrade);

					if (tooltipButton != null)
						tooltipButton.drawTooltip(
								g,
								tooltipButton.posX,
								tooltipButton.posY);
				}

		} else {
			Assets.font.drawText(
					g,
					Strings.emptyListText,
					2 + innerWidth / 2,
					cy + ROW_HEIGHT + 2,
					2);

			MainCanvas.clipScreen(g);
		}

		int xx = Screen.centerX - Hud.width / 2;
		int yy = GameScreen.hudOffsetY;
		Hud.draw(g, xx, yy, false, 0);
	}

	private void drawList(ScreenGraphics gfx, int x, int y) {
		int cx = x;

		MainCanvas.clipScreen(gfx);

		gfx.setClip(
				anchorX + 2,
				anchorY + 1,
				innerWidth - 4,
				innerHeight - 1 - margin - 1);

		// After translating by the scroll offset, row i is drawn at y + i * rowSpacing in list
		// coordinates.
		gfx.translate(anchorX, anchorY);
		gfx.translate(0, -physics.offset);

		// only the rows around the visible scroll window are drawn
		int START = physics.offset / rowSpacing - 1;
		int END = innerHeight / rowSpacing + 3 + START;

		int py = y + rowSpacing * START;

		for (int i = START; i < END; i++) {
			if (i >= 0 && i < items.size()) {
				gfx.setColor(-2701384);
				gfx.drawRect(
						cx + 2,
						py + 1,
						innerWidth - 5,
						rowSpacing - 2);

				// The white inner frame marks the row at status, only while status flag 1 is set.
				if (status == i && BasePanel2.hasStatus((byte) 1)) {
					gfx.setColor(-1);
					gfx.drawRect(
							cx + 3,
							py + 2,
							innerWidth - 7,
							rowSpacing - 4);
				}

				Equipment item = (Equipment) items.get(i);

				item.draw(
						gfx,
						cx + 2 + ROW_HEIGHT / 2,
						py + ROW_HEIGHT / 2 + 1,
						ROW_HEIGHT);

				if (item.category == 3) {
					PacketHandler2
							.getSprite(item.tier)
							.drawText(
									gfx,
									item.name,
									cx + 2 + ROW_HEIGHT + 2,
									py + ROW_HEIGHT / 2 - 3,
									0);
				} else {
					// Non-category-3 entries show "count x name", and the count gets an M suffix
					// for category 4 with itemId 0.
					String quantity = item.count + "";
					if (item.category == 4 && item.itemId == 0)
						quantity += "M";

					PacketHandler2.getSprite(item.tier).drawText(
							gfx,
							quantity + " x " + item.name,
							cx + 2 + ROW_HEIGHT + 2,
							py + ROW_HEIGHT / 2 - 3,
							0);
				}

				Assets.smallFont.drawText(
						gfx,
						Strings.gold + " "
								+ PacketHandler2.formatWeight(item.weight),
						cx + 2 + margin,
						py + ROW_HEIGHT,
						0);

				// In mode 3, entries whose stackType is not 1 show a right-aligned rarity name,
				// but only for an index inside rarityNames. All other entries show their stat
				// block.
				if (variant == 3 && item.stackType != 1) {
					if (item.stackType >= 0
							&& item.stackType < Strings.rarityNames.length)
						Assets.smallFont.drawText(
								gfx,
								Strings.rarityNames[item.stackType],
								cx + 2 + innerWidth - 6,
								py + ROW_HEIGHT,
								1);
				} else {
					item.statBlock.drawAt(
							gfx,
							Assets.boldFont,
							cx + 2 + innerWidth - 32,
							py + ROW_HEIGHT,
							0);
				}
			}

			py += rowSpacing;
		}
	}

	public final void onShow() {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				Equipment item = (Equipment) items.get(i);

				// Advances each entry's stat block; a stackType 1 entry whose animation has ended
				// becomes stackType 3.
				item.statBlock.update();

				if (item.statBlock.animation <= 0 && item.stackType == 1)
					item.stackType = 3;
			}
		}

		physics.trackVertical();

		if (selected != null) {
			tickDelay();

			// If the selected entry gains a gem, it is dropped and reselected from the current
			// status index, which reloads its preview and buttons.
			if (selected.hasGem) {
				selected = null;
				selectItem();
			}
		}
	}

	// the detail view appears once the selection has stayed put for a few frames
	public final void tickDelay() {
		// Needs 5 calls in a row while not ready. Once ready, the counter is held at 0 so the next
		// selection change starts counting afresh.
		if (!ready) {
			delayTicks++;
			if (delayTicks >= 5) {
				ready = true;
				onDelayEnd();
				return;
			}
		} else {
			delayTicks = 0;
		}
	}

	public final void onDelayEnd() {
		// The detail entry is placed 24 pixels right of the list panel.
		drawEntryAt(
				selected,
				anchorX + ActionMenu2.width + 24,
				anchorY + 2);

		if (MainCanvas.touchMode) {
			InventoryPanel e = this;

			ShopTab.selectedUpgrade = 0;

			// In touch mode the compare tooltip is moved off-screen unless the selection is
			// category 3 and either belongs to the local player or has an owner id of 0 or below.
			if (e.selected == null || e.selected.category != 3
					|| (e.selected.ownerId != GameScreen.localPlayer.playerId)
					&& (e.selected.ownerId > 0)) {
				if (tooltipButton != null)
					tooltipButton.show(
							-50,
							-50,
							PacketHandler2.tooltipStyle,
							"");
				return;
			}

			Equipment orig = (Equipment) GameScreen.localPlayer.itemRegistry
					.find("" + e.selected.refId);

			// A new tooltip is placed next to the entry's icon only when its upgrade level differs
			// from the registry copy; otherwise it is hidden off-screen.
			if (e.selected.enhanceLevel != orig.enhanceLevel) {
				tooltipButton = new Widget(Strings.compareLabel,
						8,
						0, this);

				int diff = e.selected.iconOffsetY - e.selected.scrollOffset;

				tooltipButton
						.show(
								selectedSlotX + e.selected.iconOffsetX - 10,
								selectedSlotY + diff - 10,
								PacketHandler2.tooltipStyle,
								"  +"
										+ orig.enhanceLevel);
			} else
				tooltipButton.show(
						-50,
						-50,
						PacketHandler2.tooltipStyle,
						"");
		}
	}

	public final void onHide() {
		// Keys 0 and 2 clear the panel status flag, and keys 1 and 3 move the selection up or
		// down. Each handled key is released so it acts once per press.
		if (MainCanvas.pointerPressed(0)
				|| MainCanvas
						.pointerPressed(2)) {
			BasePanel2.setStatus((byte) 0);
			MainCanvas
					.releaseActionKeys(0);
			MainCanvas
					.releaseActionKeys(2);
		}

		boolean moved = false;
		int lastStatus = status;

		if (MainCanvas.pointerPressed(1)) {
			status--;
			MainCanvas.releaseActionKeys(1);
			moved = true;

		} else if (MainCanvas.pointerPressed(3)) {
			status++;
			MainCanvas.releaseActionKeys(3);
			moved = true;
		}

		if (items == null) {
			status = -1;

		} else if (moved) {
			status = PacketHandler2.clamp(
					status,
					items.size() - 1,
					false);

			if ((lastStatus != status) && status >= 0) {
				if (MainCanvas.useTouchLayout()) {
					// Centres the new row in touch layout. Example: status 3, innerHeight 200
					// gives 3 * 44 - 100 + 22 = 54.
					int scrollPos = status * rowSpacing - innerHeight / 2;

					if (status > 0)
						scrollPos += rowSpacing / 2;

					physics.setPosition(scrollPos);
				}

				selectItem();
				ready = false;
			}
		}

		super.onHide();

		updateDelay();
	}

	public final void onClose() {
		physics.handleDrag();

		if (MainCanvas.anyKeyHeld && items != null && items.size() > 0)
			if (MainCanvas
					.isPointerInRect(
							anchorX,
							anchorY,
							innerWidth,
							innerHeight)) {
				// Converts the tap to a row. A tap 60 pixels below the panel top with offset 100
				// gives 160 / 44 = row 3. Only a different row reselects, and the held flag is
				// cleared so the tap is used once.
				int newStatus = (MainCanvas.pointerY - anchorY
						+ physics.offset)
						/ rowSpacing;

				if (newStatus == status)
					status = newStatus;
				else {
					status = newStatus;
					selectItem();
				}

				MainCanvas.anyKeyHeld = false;
			}

		if (buttons != null) {
			for (int i = 0; i < buttons.size(); i++) {
				Widget w = (Widget) buttons.get(i);
				w.handleInput();
			}
		}

		// The compare tooltip accepts input only once the detail view is showing.
		if (ready && tooltipButton != null)
			tooltipButton.handleInput();

		super.onClose();
	}

	private void selectItem() {
		if (items == null)
			return;

		// Resetting ready restarts the detail delay for every new selection.
		ready = false;
		status = PacketHandler2.clamp(
				status,
				items.size() - 1,
				false);
		selected = (Equipment) items.get(status);

		if (variant == 3)
			rebuildButtonsForType();

		preview = Equipment.getUpgradeDiff(selected);
	}

	private void rebuildButtonsForType() {
		if (variant != 3)
			return;

		buttons.clear();

		if (!MainCanvas.touchMode) {
			defaultButton = null;
			secondaryDefault = null;
			focusRow = null;
		}

		if (selected == null)
			return;

		// Stack type 1 shows only the action button; types 0, 3 and 4 show confirm plus split for
		// category 3; type 2 shows confirm. Default buttons are set only off touch mode.
		if (selected.stackType == 1) {
			buttons.add(actionButton);
			if (!MainCanvas.touchMode)
				secondaryDefault = actionButton;
			escapeButton = actionButton;
		}

		if (selected.stackType == 0 || selected.stackType == 3
				|| selected.stackType == 4) {
			buttons.add(confirmButton);
			if (selected.category == 3)
				buttons.add(tertiaryButton);

			if (!MainCanvas.touchMode) {
				if (selected.category == 3)
					secondaryDefault = tertiaryButton;

				defaultButton = confirmButton;
			}

			if (selected.category == 3)
				escapeButton = tertiaryButton;

			focusButton = confirmButton;
		}

		if (selected.stackType == 2) {
			buttons.add(confirmButton);
			if (!MainCanvas.touchMode)
				defaultButton = confirmButton;
			focusButton = confirmButton;
		}
	}

	public final void onUpdate() {
		if (items == null)
			return;

		Equipment newSelected = (Equipment) items.get(status);

		if (newSelected == null)
			return;

		// Follows the entry now at the status index, restarting the detail delay. Nothing happens
		// if no entry was selected before.
		if (selected != null && newSelected != selected) {
			selected = newSelected;
			ready = false;
		}
	}

	/**
	 * Recomputes the scroll range for the new list. Selection and mode buttons are reapplied only
	 * when this panel is the parent's current one.
	 */
	public final void bind(ObjectList list) {
		items = list;

		int ih = 0;
		if (items != null)
			ih = items.size();

		int totalHeight = ih * rowSpacing - innerHeight + margin * 3;
		physics = new ScrollPhysics(anchorX, anchorY, innerWidth, innerHeight,
				0, 0, totalHeight, true);
		buildButtons();

		if (this == parent.current) {
			refresh();
			rebuildButtonsForType();
		}
	}

	/**
	 * Null means the panel shows the empty-list text and only one button.
	 */
	private ObjectList items;
	private ScrollPhysics physics;
	private Equipment selected;
	/**
	 * The buttons currently drawn and given input; it is rebuilt on each selection in mode 3.
	 */
	private ObjectList buttons = new ObjectList();
	private ObjectList preview = new ObjectList();
	private Widget primaryButton;
	private Widget secondaryButton;
	private Widget tertiaryButton;
	private Widget confirmButton;
	private Widget infoButton;
	private Widget actionButton;
	private Widget tooltipButton;
	private Panel parent;
}
