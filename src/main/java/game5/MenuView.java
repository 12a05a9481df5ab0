/*
 * Popup menu panel with three open forms: a vertical list placed by a layout code, a horizontal
 * strip along the bottom (layout -1), and a text dialog with a row of buttons (mode 1). Each open
 * overload calls reset, fills items and geometry, then sets ready and clears touch state. After
 * that, update reads keys and the pointer to move the selection or drag-scroll, tick eases the
 * scroll, applies fling momentum and fires a pending selection, and paint draws from the same
 * fields. Choices reach onCommand through activateItem using each item's type and argument. The
 * static enabled, ready and mode flags are shared by every instance.
 */
package game5;

public class MenuView extends View {
	/**
	 * Cleared when a choice is taken or the menu is dismissed; update does nothing while it is
	 * false.
	 */
	public boolean active;
	public ObjectList2 items = new ObjectList2("Menu.menuItems");
	/**
	 * Index into items, or -1 for no highlighted row; open sets 0 on touch UIs and -1 otherwise.
	 */
	public int selected;
	public int x;
	public int y;
	public int itemHeight;
	public int height;
	/**
	 * Drawn top edge of the panel; tick moves it halfway towards y each tick while it lies below
	 * y.
	 */
	public int slideY;
	private int lineHeight;
	/**
	 * Logical scroll offset in pixels, kept within 0..maxScroll by every writer in update, the
	 * drag handler and tick.
	 */
	public int scrollPos;
	/**
	 * Offset actually used for drawing and the scroll bar; tick eases it towards scrollPos, and
	 * while dragging it may go past the range for a rubber-band effect.
	 */
	public int scrollTarget;
	private int maxScroll;
	private int animSpeed;
	private int layout;
	public int visibleCount;
	private String title = "";
	private String[] lines;
	public TextScroller textBox;
	/**
	 * Static, so clears() stops update and row drawing for every MenuView at once.
	 */
	private static boolean enabled;
	public static boolean ready;
	/**
	 * Static: 0 for lists and strips, 1 for the text dialog, 2 selects the closing-animation path
	 * in update and tick.
	 */
	private static byte mode;
	/**
	 * Counts down once per update; set to 5 after a touch selection or activation.
	 */
	public byte cooldown = 0;
	public MenuItem backItem;
	public int actionId;
	private int actionType;
	private byte style;
	/**
	 * Positive runs the opening animation in tick, negative the closing one, 0 idle.
	 */
	private byte closeAnim = 0;
	private int animProgress;
	private int titleOffset;
	private int contentOffset;
	public int width;
	private int holdFrames;
	private int touchStart;
	/**
	 * Last three pointer coordinates, newest at index 0; the fling speed is summed from them.
	 */
	private int[] touchHistory = new int[3];
	private boolean dragging;
	private boolean flung;
	/**
	 * Set to 1 on a touch selection so that the next tick activates the row rather than the
	 * current update.
	 */
	private int pendingSelect;
	/**
	 * Fling speed scaled by 100; tick adds momentum / 100 to scrollPos each tick.
	 */
	private int momentum;
	private int holdThreshold = 2;
	private int delta;
	/**
	 * Sub-pixel remainder (0..15) carried between ticks by the scroll easing.
	 */
	private int velocityFrac;
	private int padding = 10;
	private ScrollBar scrollBar = new ScrollBar();

	public final void reset() {
		// The back item has type 1, so choosing it routes to onCommand case 1 and dismisses the
		// menu.
		this.backItem = new MenuItem(Strings.closeLabel, 1, this);
		ready = false;
		pendingSelect = 0;
		textBox = null;
		focusedItem = null;
		selected = 0;
		// Empties whatever list items refers to; after an earlier open that is the caller's own
		// list object, since open stores the reference.
		items.clear();
		initialFocus = backItem;
	}

	public final void open(ObjectList2 items, int layoutValue, String titleText) {
		reset();
		mode = 0;
		title = titleText;
		layout = layoutValue;
		// An empty list leaves the menu with ready false from reset, so paint draws nothing and
		// the menu is never made active.
		if (items == null || items.size() == 0) {
			return;
		}
		this.items = items;
		active = true;
		if (layoutValue == -1) {
			// horizontal strip along the bottom of the screen
			this.items.add(backItem);
			lineHeight = 0;
			itemHeight = 60;
			height = 60;
			for (int index = 0; index < items.size(); index++) {
				MenuItem item = (MenuItem) items.get(index);
				int labelWidth = Fonts.labelFont.stringWidth(item.label);
				// Labels wider than the 52-pixel cell are split into lines of the small font
				// instead of being cut.
				if (labelWidth > itemHeight - 8) {
					item.lines = Fonts.smallFont.splitLines(item.label, itemHeight - 8);
				}
			}
			// Cells are square, itemHeight wide; for example 5 cells on a 240-pixel screen give
			// 299, clamped to 238, and then x = 120 - 119 = 1.
			width = items.size() * itemHeight - 1;
			if (width > Screen.screenWidth - 2) {
				width = Screen.screenWidth - 2;
			}
			x = Screen.halfWidth - width / 2;
			if (x <= 0) {
				x = 1;
			}
			y = Screen.screenHeight - height - (GameScreen.panelMargin + 1);
			if (GameScreen.hasPointerEvents) {
				y -= 3;
			}
			y += 27;
			slideY = y;
			// Scroll range is the total strip width past one screen width; 5 cells of 60 on a 240
			// screen give 60.
			maxScroll = this.items.size() * itemHeight - Screen.screenWidth;
			if (maxScroll < 0) {
				maxScroll = 0;
			}
			scrollPos = 0;
			scrollTarget = 0;
			animSpeed = 50;
		} else {
			itemHeight = GameScreen.panelMargin;
			if (GameScreen.hasPointerEvents) {
				itemHeight = 32;
			}
			// Rows that fit in three quarters of the screen, less one; a 320-pixel screen with
			// 32-pixel rows gives 240 / 32 - 1 = 6.
			visibleCount = Screen.screenHeight / 4 * 3 / itemHeight - 1;
			width = Screen.screenWidth / 3;
			if (width < Fonts.menuFont.stringWidth(titleText) + 30) {
				width = Fonts.menuFont.stringWidth(titleText) + 30;
			}
			lineHeight = GameScreen.panelMargin;
			// Width starts at no less than 120, then grows to the widest label plus 30 and any
			// icon width.
			int i = 120;
			for (int index = 0; index < items.size(); index++) {
				MenuItem item = (MenuItem) items.get(index);
				int itemWidth = Fonts.menuFont.stringWidth(item.label) + 30;
				if (itemWidth > i) {
					i = itemWidth;
				}
				if (item.iconWidth > 0 && itemWidth + item.iconWidth > i) {
					i = itemWidth + item.iconWidth;
				}
			}
			if (width < i) {
				width = i;
			}
			if (width > Screen.screenWidth) {
				width = Screen.screenWidth;
			}
			scrollPos = 0;
			scrollTarget = 0;
			MenuItem item = null;
			// With pointer input the back item becomes a close button in the title bar rather than
			// a list row, so it is not counted in the row total.
			if (GameScreen.hasPointerEvents) {
				item = backItem;
			} else {
				this.items.add(backItem);
			}
			// Overflowing lists get a fixed height and a scroll range; 10 rows with 6 visible at
			// 32 pixels give height 200 and maxScroll 128.
			if (items.size() > visibleCount) {
				height = visibleCount * itemHeight + 8;
				maxScroll = (items.size() - visibleCount) * itemHeight;
			} else {
				height = items.size() * itemHeight + 8;
				maxScroll = 0;
			}
			placeByLayout();
			slideY = y;
			if (item != null) {
				// Placed near the panel's top-right corner, inside the title bar that paint draws
				// above y.
				item.placeAt(x + width - 11, y - lineHeight + GameScreen.panelMargin / 2 + 1 + 3, TabPanel.panelImageA, "");
				focusedItem = item;
			}
		}

		// Same tail as the other list openers: touch UIs start on row 0, key UIs on no row.
		if (GameScreen.isTouchUi()) {
			selected = 0;
		} else {
			selected = -1;
		}

		ready = true;
		resetTouchState();
		GameScreen.setMenuView(GameScreen.skillView);
	}

	public final void setItems(ObjectList2 items) {
		this.items = items;
	}

	/**
	 * List whose items answer the server: each gets type 2, so choosing one sends actionType,
	 * actionId and the selected index through onCommand.
	 */
	public final void open(ObjectList2 items, int layoutValue, int actionId, int actionType, String titleText) {
		reset();
		if (items == null) {
			return;
		}
		title = titleText;
		mode = 0;
		this.actionId = actionId;
		this.actionType = actionType;
		layout = layoutValue;
		active = true;
		this.items = new ObjectList2();
		itemHeight = GameScreen.panelMargin;
		if (GameScreen.hasPointerEvents) {
			itemHeight = 32;
		}
		visibleCount = Screen.screenHeight / 4 * 3 / itemHeight - 1;
		width = Screen.screenWidth / 3;
		lineHeight = GameScreen.panelMargin;
		int i = 120;
		// The title needs 45 pixels of margin here, against 30 for the labels.
		if (120 < Fonts.menuFont.stringWidth(titleText) + 45) {
			i = Fonts.menuFont.stringWidth(titleText) + 45;
		}
		for (int index = 0; index < items.size(); index++) {
			MenuItem item = (MenuItem) items.get(index);
			item.type = 2;
			item.panel = this;
			int itemWidth = Fonts.menuFont.stringWidth(item.label) + 30;
			// Icons and attachments widen a row by the icon frame width and by 20 pixels
			// respectively.
			if (item.icon != null) {
				itemWidth += item.icon.frameWidth;
			}
			if (item.attachment != null) {
				itemWidth += 20;
			}
			if (itemWidth > i) {
				i = itemWidth;
			}
		}
		// The caller's list is stored only after every item has been measured and retyped, so the
		// back item added next is not retyped to 2.
		this.items = items;
		MenuItem item = null;
		if (GameScreen.hasPointerEvents) {
			item = backItem;
		} else {
			this.items.add(backItem);
		}
		width = i;
		if (width > Screen.screenWidth) {
			width = Screen.screenWidth;
		}
		if (this.items.size() > visibleCount) {
			height = visibleCount * itemHeight + 8;
			maxScroll = (this.items.size() - visibleCount) * itemHeight;
		} else {
			height = this.items.size() * itemHeight + 8;
			maxScroll = 0;
		}
		scrollPos = 0;
		scrollTarget = 0;
		placeByLayout();
		slideY = y;
		if (item != null) {
			item.placeAt(x + width - 8, y - lineHeight + GameScreen.panelMargin / 2 + 1 + 3, TabPanel.panelImageA, "");
			focusedItem = item;
		}
		if (GameScreen.isTouchUi()) {
			selected = 0;
		} else {
			selected = -1;
		}
		ready = true;
		resetTouchState();
		GameScreen.setMenuView(GameScreen.skillView);
	}

	/**
	 * Dialog form: wrapped text in a box near the bottom with a centred row of buttons beneath it,
	 * the back item included.
	 */
	public final void open(ObjectList2 items, String titleText, int actionTypeValue, byte styleValue, boolean wrapText, int titleOff, boolean markSelectable) {
		reset();
		mode = 1;
		title = titleText;
		actionType = actionTypeValue;
		style = styleValue;
		titleOffset = titleOff;
		if (items == null || items.size() == 0) {
			this.items = new ObjectList2();
		} else {
			this.items = items;
		}
		for (int index = 0; index < this.items.size(); index++) {
			MenuItem item = (MenuItem) this.items.get(index);
			// wrapText() is called on each item when the wrapText flag is false.
			if (!wrapText) {
				item.wrapText();
			}
			// Selectable items get type 3 with their own index, so onCommand sends that index
			// rather than the selected field.
			if (markSelectable) {
				item.type = 3;
				item.argument = index;
				item.panel = this;
			}
			// On key-driven UIs the first button starts hovered.
			if (index == 0 && !GameScreen.hasPointerEvents) {
				item.hovered = true;
			}
		}
		active = true;
		itemHeight = GameScreen.panelMargin;
		if (GameScreen.hasPointerEvents) {
			itemHeight = 32;
		}
		visibleCount = 0;
		width = Screen.screenWidth - 10;
		if (width > 300) {
			width = 300;
		}
		lines = Fonts.dialogFont.splitLines(titleText, width - 20);
		lineHeight = GameScreen.panelMargin;
		scrollPos = 0;
		scrollTarget = 0;
		int length = lines.length;
		MenuItem backItem = this.backItem;
		if (!wrapText) {
			backItem.wrapText();
		}
		this.items.add(backItem);
		// Two extra text lines of height cover the margins, plus one button height and 5 pixels.
		height = (length + 2) * GameScreen.lineHeight + MenuItem.tallHeight + 5;
		maxScroll = 0;
		x = Screen.halfWidth - width / 2;
		y = Screen.screenHeight - height - 10;
		slideY = y;
		textBox = new TextScroller();
		textBox.setText(titleText, 0, x + 10, y + 10 + GameScreen.lineHeight, width - 20, Fonts.textFont);
		int tallHeight = MenuItem.tallHeight;
		MenuView menu = this;
		int count = this.items.size();
		// buttons are laid out in a row centred under the text
		menu.contentOffset = count * ((MenuItem.defaultWidth + 6) / 2) - 3;
		for (int index = 0; index < count; index++) {
			MenuItem item = (MenuItem) menu.items.get(index);
			item.placeAt(menu.x + MenuItem.defaultWidth / 2 + menu.width / 2 - menu.contentOffset + index * (MenuItem.defaultWidth + 6), menu.y + menu.height - tallHeight / 2 - 5, null, item.label);
			if (GameScreen.isTouchUi() && index == 0) {
				item.hovered = true;
			}
		}
		if (GameScreen.isTouchUi()) {
			selected = 0;
		} else {
			selected = -1;
		}
		ready = true;
		resetTouchState();
		GameScreen.setMenuView(GameScreen.skillView);
	}

	/**
	 * Dialog variant without the back item: text gets at least three lines of room, and every
	 * button sits at the bottom-right corner with the whole panel as its hot area.
	 */
	public final void open(ObjectList2 items, String titleText, int actionTypeValue, byte styleValue, boolean wrapText, int titleOff) {
		reset();
		mode = 1;
		title = titleText;
		actionType = actionTypeValue;
		style = styleValue;
		// titleOff is not used here; the text offset is always 0.
		titleOffset = 0;
		if (items == null || items.size() == 0) {
			this.items = new ObjectList2();
		} else {
			this.items = items;
		}
		active = true;
		itemHeight = GameScreen.panelMargin;
		if (GameScreen.hasPointerEvents) {
			itemHeight = 32;
		}
		visibleCount = 0;
		width = Screen.screenWidth - 10;
		if (width > 300) {
			width = 300;
		}
		lines = Fonts.dialogFont.splitLines(titleText, width - 20);
		lineHeight = GameScreen.panelMargin;
		scrollPos = 0;
		scrollTarget = 0;
		int length;
		if ((length = lines.length) < 3) {
			length = 3;
		}
		height = (length + 2) * GameScreen.lineHeight + MenuItem.defaultHeight / 2;
		maxScroll = 0;
		x = Screen.halfWidth - width / 2;
		y = Screen.screenHeight - height - 10;
		slideY = y;
		textBox = new TextScroller();
		textBox.setText(titleText, 0, x + 10, y + 10 + GameScreen.lineHeight, width - 20, Fonts.textFont);
		for (int index = 0; index < this.items.size(); index++) {
			MenuItem item = (MenuItem) this.items.get(index);
			item.placeAt(x + width - MenuItem.defaultWidth / 2, y + height - MenuItem.defaultHeight / 2, null, item.label);
			// Each button's hot area is the whole panel, so a tap anywhere on it reaches the
			// button.
			item.setHotArea(x, y, width, height);
			item.setBlinking(true);
		}
		if (GameScreen.isTouchUi()) {
			selected = 0;
		} else {
			selected = -1;
		}
		ready = true;
		resetTouchState();
		GameScreen.setMenuView(GameScreen.skillView);
	}

	/**
	 * Reuses the height and itemHeight already in the fields, since reset does not change them;
	 * itemHeight must be non-zero or the division fails.
	 */
	public final void openScrollable(ObjectList2 items) {
		reset();
		mode = 0;
		selected = 0;
		this.items = items;
		active = true;
		lineHeight = GameScreen.panelMargin;
		visibleCount = height / itemHeight;
		scrollPos = 0;
		scrollTarget = 0;
		// Scrolls only when the rows are taller than the panel; the range is clamped below at 0.
		if (visibleCount - 1 < items.size()) {
			maxScroll = items.size() * itemHeight - height;
		} else {
			maxScroll = 0;
		}
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		if (GameScreen.isTouchUi()) {
			selected = 0;
		} else {
			selected = -1;
		}
		ready = true;
		// Unlike the other openers this does not call GameScreen.setMenuView.
		resetTouchState();
	}

	/**
	 * Clears drag, fling and animation state so that a new menu does not inherit a half-finished
	 * gesture from the previous one.
	 */
	public final void resetTouchState() {
		for (int i = 0; i < touchHistory.length; i++) {
			touchHistory[i] = 0;
		}
		holdFrames = 0;
		touchStart = 0;
		dragging = false;
		flung = false;
		pendingSelect = 0;
		momentum = 0;
		closeAnim = 0;
		if (GameScreen2.gameData != null) {
			GameScreen2.gameData.resetMotion();
		}
	}

	private void placeByLayout() {
		// 0 bottom-left, 1 bottom-right, 2 and 4 centred, 3 top-left; any other code leaves x and
		// y unchanged.
		switch (layout) {
		case 0:
			x = 2;
			y = Screen.screenHeight - GameScreen.panelMargin - height - 2;
			if (GameScreen.hasPointerEvents) {
				// With pointer input the panel drops by one margin, taking the space that key
				// hints would use.
				y += GameScreen.panelMargin;
			}
			break;
		case 1:
			x = Screen.screenWidth - width - 2;
			y = Screen.screenHeight - GameScreen.panelMargin - height - 2;
			if (GameScreen.hasPointerEvents) {
				y += GameScreen.panelMargin;
			}
			break;
		case 2:
		case 4:
			x = Screen.halfWidth - width / 2;
			y = Screen.screenHeight / 2 - height / 2 - 2 + itemHeight / 2 + 6 - GameScreen.panelMargin / 2;
			break;
		case 3:
			x = 2;
			y = 2;
			break;
		}

	}

	@Override
	public void onCommand(int action, int argument) {
		// The action is the item's type: 0 acts on the selected row, 1 closes, 2 sends the
		// selected index and 3 sends the item's argument to the server.
		switch (action) {
		case 0:
			MenuItem item;
			// Locked items stay in an open menu but are still passed to activateItem.
			if (!(item = (MenuItem) items.get(selected)).locked) {
				active = false;
			}
			activateItem(item);
			break;
		case 1:
			dismiss();
			break;
		case 2:
			// Values are narrowed to short and byte, so an index above 127 wraps to a negative
			// byte.
			Network.getInstance().sendMenuChoice((short) actionType, (byte) actionId, (byte) selected);
			active = false;
			GameScreen.pointerUp = false;
			break;
		case 3:
			Network.getInstance().sendMenuChoice((short) actionType, (byte) actionId, (byte) argument);
			active = false;
			GameScreen.pointerUp = false;
			break;
		}
		super.onCommand(action, argument);
	}

	@Override
	public void update() {
		if (!enabled) {
			return;
		}
		if (!active) {
			return;
		}
		if (cooldown > 0) {
			--cooldown;
		}
		int moved = 0;
		// In the dialog, slots 0 and 1 step back and slots 2 and 3 step forward; View.clampIndex
		// keeps the index in range.
		if (mode == 1) {
			int previous = selected;
			if (GameScreen.isSkillSlotHeld(0) || GameScreen.isSkillSlotHeld(1)) {
				--selected;
				GameScreen.releaseSkillSlot(0);
				GameScreen.releaseSkillSlot(1);
			} else if (GameScreen.isSkillSlotHeld(2) || GameScreen.isSkillSlotHeld(3)) {
				++selected;
				GameScreen.releaseSkillSlot(2);
				GameScreen.releaseSkillSlot(3);
			}
			selected = View.clampIndex(selected, items.size() - 1, false);
			// Only touch UIs mark the hovered button here; key UIs rely on the hover flag set in
			// open.
			if (previous != selected && GameScreen.isTouchUi()) {
				for (int index = 0; index < items.size(); ++index) {
					MenuItem item = (MenuItem) items.get(index);
					if (index == selected) {
						item.hovered = true;
					} else {
						item.hovered = false;
					}
				}
			}
			if (GameScreen.keyHeld[5]) {
				GameScreen.clearSecondaryFlag(5);
				if (selected < items.size() && selected >= 0) {
					((MenuItem) items.get(selected)).activate();
				}
			}
		} else if (mode == 0) {
			// The strip moves with slots 0 and 2 and the vertical list with slots 1 and 3; both
			// wrap at the ends.
			if (layout == -1) {
				if (GameScreen.isSkillSlotHeld(0)) {
					moved = 1;
					--selected;
					if (selected < 0) {
						selected = items.size() - 1;
					}
					GameScreen.releaseSkillSlot(0);
				} else if (GameScreen.isSkillSlotHeld(2)) {
					moved = 1;
					++selected;
					if (selected > items.size() - 1) {
						selected = 0;
					}
					GameScreen.releaseSkillSlot(2);
				}
			} else if (GameScreen.isSkillSlotHeld(1)) {
				moved = 1;
				--selected;
				if (selected < 0) {
					selected = items.size() - 1;
				}
				GameScreen.releaseSkillSlot(1);
			} else if (GameScreen.isSkillSlotHeld(3)) {
				moved = 1;
				++selected;
				if (selected > items.size() - 1) {
					selected = 0;
				}
				GameScreen.releaseSkillSlot(3);
			}
		}
		if (moved != 0) {
			// keep the selected item in view
			if (layout == -1) {
				// Re-centres the selection; for a list with 32-pixel rows and height 200, row 5
				// gives 6 * 32 - 100 = 92, clamped to 0..maxScroll.
				scrollPos = selected * itemHeight + itemHeight - Screen.screenWidth / 2;
			} else {
				scrollPos = (selected + 1) * itemHeight - height / 2;
			}
			if (scrollPos > maxScroll) {
				scrollPos = maxScroll;
			}
			if (scrollPos < 0) {
				scrollPos = 0;
			}
			// At the two ends the drawn offset jumps straight there; otherwise tick eases towards
			// it.
			if (selected == items.size() - 1 || selected == 0) {
				scrollTarget = scrollPos;
			}
		}
		if (mode == 0) {
			if (layout == -1) {
				handleHorizontalDrag();
			} else {
				MenuView menu = this;
				if (GameScreen.keyPressed[5] || GameScreen.keyPressed[12]) {
					GameScreen.clearHeldKeys();
					GameScreen.clearPressedKeys();
					if (menu.selected >= 0 && menu.selected < menu.items.size()) {
						MenuItem item;
						if (!(item = (MenuItem) menu.items.get(menu.selected)).locked) {
							menu.dismiss();
						}
						activateItem(item);
					}
				}
				if (GameScreen.pointerDown) {
					int dy;
					// A press inside the panel starts a drag; if the list was still flinging, the
					// press only stops it and cannot become a tap.
					if (!menu.dragging && GameScreen.isTouchIn(menu.x, menu.y, menu.width, menu.height)) {
						for (int index = 0; index < menu.touchHistory.length; ++index) {
							menu.touchHistory[0] = GameScreen.pointerY;
						}
						menu.touchStart = GameScreen.pointerY;
						menu.dragging = true;
						menu.flung = menu.momentum != 0;
						menu.momentum = 0;
					} else if (menu.dragging) {
						++menu.holdFrames;
						// Holding still past holdThreshold frames picks the row under the pointer;
						// with scrollPos 64, pointerY 150, y 100 and 32-pixel rows this is 114 /
						// 32 = 3.
						if (menu.holdFrames > menu.holdThreshold && menu.touchStart == GameScreen.pointerY && !menu.flung) {
							menu.touchStart = -1000;
							menu.selected = (menu.scrollPos + GameScreen.pointerY - menu.y) / menu.itemHeight;
						}
						// Any movement cancels the pick, so a drag never selects.
						if ((dy = GameScreen.pointerY - menu.touchHistory[0]) != 0 && menu.selected != -1) {
							menu.selected = -1;
						}
						for (int index = menu.touchHistory.length - 1; index > 0; --index) {
							menu.touchHistory[index] = menu.touchHistory[index - 1];
						}
						menu.touchHistory[0] = GameScreen.pointerY;
						menu.scrollPos -= dy;
						if (menu.scrollPos < 0) {
							menu.scrollPos = 0;
						}
						if (menu.scrollPos > menu.maxScroll) {
							menu.scrollPos = menu.maxScroll;
						}
						// Past either end the drawn offset follows at half speed, giving a
						// rubber-band pull.
						if (menu.scrollTarget < 0 || menu.scrollTarget > menu.maxScroll) {
							dy /= 2;
						}
						menu.scrollTarget -= dy;
					}
				}
				if (GameScreen.pointerPressedFlag && menu.dragging) {
					int dy = GameScreen.pointerY - menu.touchHistory[0];
					GameScreen.pointerPressedFlag = false;
					// A release within 20 pixels of both the last sample and the start counts as a
					// tap on the row under the pointer.
					if (MathUtil.abs(dy) < 20 && MathUtil.abs(GameScreen.pointerY - menu.touchStart) < 20 && !menu.flung && GameScreen.pointerUp) {
						menu.momentum = 0;
						menu.scrollPos = menu.scrollTarget;
						menu.touchStart = -1000;
						menu.selected = (menu.scrollPos + GameScreen.pointerY - menu.y) / menu.itemHeight;
						menu.holdFrames = 0;
						menu.pendingSelect = 1;
					} else if (menu.selected != -1 && menu.holdFrames > menu.holdThreshold) {
						menu.holdFrames = 0;
						menu.pendingSelect = 1;
					} else {
						int travel;
						int step;
						if (menu.selected == -1 && !menu.flung) {
							menu.cooldown = 0;
							// A drag released past an end snaps scrollPos back, and tick eases the
							// drawn offset after it.
							if (menu.scrollTarget < 0) {
								menu.scrollPos = 0;
							} else if (menu.scrollTarget > menu.maxScroll) {
								menu.scrollPos = menu.maxScroll;
							} else {
								// fling speed from the last recorded pointer positions
								travel = GameScreen.pointerY - menu.touchHistory[0] + (menu.touchHistory[0] - menu.touchHistory[1]) + (menu.touchHistory[1] - menu.touchHistory[2]);
								// Travel beyond 10 pixels over the last samples becomes a fixed
								// fling of 10 pixels per tick against the drag direction.
								if (travel > 10) {
									step = 10;
								} else if (travel < -10) {
									step = -10;
								} else {
									step = 0;
								}
								menu.momentum = -step * 100;
							}
						}
					}
					menu.dragging = false;
					menu.holdFrames = 0;
				}
				// Holding a selected row keeps the cooldown at 5.
				if (menu.selected != -1 && GameScreen.pointerDown && !GameScreen.pointerUp) {
					menu.cooldown = 5;
				}
				if (GameScreen.pointerCancelled && menu.dragging) {
					menu.dragging = false;
				}
			}
			// A release outside the panel and its title bar, with a 5-pixel margin, closes this
			// menu only when it is the current GameScreen.menuView.
			if (GameScreen.pointerUp && GameScreen.menuView == this && !GameScreen.isTouchInRect(x - 5, slideY - 5 - lineHeight, width + 10, height + 10 + lineHeight)) {
				dismiss();
			}
		} else if (mode == 2) {
			handleHorizontalDrag();
			// In mode 2 an outside release starts the closing animation instead of closing at
			// once.
			if (GameScreen.pointerUp && !GameScreen.isTouchInRect(x - 5, y - 5, width + 10, height + 10)) {
				closeAnim = -1;
			}
		}
		super.handleInput();
		updateFocus();
	}

	/**
	 * Horizontal version of the vertical drag logic, for the bottom strip (layout -1). It uses
	 * pressX, a 5-frame hold threshold, and does not require GameScreen.pointerUp for a tap.
	 */
	private void handleHorizontalDrag() {
		int dx;
		if (GameScreen.pointerDown) {
			if (!dragging && GameScreen.isTouchIn(x, y, width, height)) {
				for (int index = 0; index < touchHistory.length; ++index) {
					touchHistory[0] = GameScreen.pointerX;
				}
				touchStart = GameScreen.pointerX;
				dragging = true;
				flung = momentum != 0;
				momentum = 0;
			} else if (dragging) {
				++holdFrames;
				// The strip waits 5 frames before a still press picks a cell; with 60-pixel cells,
				// scrollPos 0, x 1 and pointerX 130 the cell is 129 / 60 = 2.
				if (holdFrames > 5 && touchStart == GameScreen.pointerX && !flung) {
					touchStart = -1000;
					selected = (scrollPos + GameScreen.pointerX - x) / itemHeight;
				}
				if ((dx = GameScreen.pointerX - touchHistory[0]) != 0 && selected != -1) {
					selected = -1;
				}
				for (int index = touchHistory.length - 1; index > 0; --index) {
					touchHistory[index] = touchHistory[index - 1];
				}
				touchHistory[0] = GameScreen.pointerX;
				scrollPos -= dx;
				if (scrollPos < 0) {
					scrollPos = 0;
				}
				if (scrollPos > maxScroll) {
					scrollPos = maxScroll;
				}
				if (scrollTarget < 0 || scrollTarget > maxScroll) {
					dx /= 2;
				}
				scrollTarget -= dx;
			}
		}
		if (GameScreen.pointerPressedFlag && dragging) {
			dx = GameScreen.pointerX - touchHistory[0];
			GameScreen.pointerPressedFlag = false;
			// Unlike the vertical list, a tap here is taken without GameScreen.pointerUp being
			// set.
			if (MathUtil.abs(dx) < 20 && MathUtil.abs(GameScreen.pointerX - touchStart) < 20 && !flung) {
				momentum = 0;
				scrollPos = scrollTarget;
				touchStart = -1000;
				selected = (scrollPos + GameScreen.pointerX - x) / itemHeight;
				holdFrames = 0;
				pendingSelect = 1;
			} else if (selected != -1 && holdFrames > 5) {
				holdFrames = 0;
				pendingSelect = 1;
			} else if (selected == -1 && !flung) {
				if (scrollTarget < 0) {
					scrollPos = 0;
				} else if (scrollTarget > maxScroll) {
					scrollPos = maxScroll;
				} else {
					int travel;
					// Same fling rule as the vertical list: more than 10 pixels of travel gives a
					// step of 10, less than -10 gives -10, anything else 0.
					int step = (travel = GameScreen.pointerX - touchHistory[0] + (touchHistory[0] - touchHistory[1]) + (touchHistory[1] - touchHistory[2])) > 10 ? 10 : (travel < -10 ? -10 : 0);
					momentum = -step * 100;
				}
			}
			dragging = false;
			holdFrames = 0;
			GameScreen.pointerPressedFlag = false;
		}
		if (GameScreen.pointerCancelled && dragging) {
			dragging = false;
		}
	}

	@Override
	public void paint(Painter painter) {
		GameScreen.resetClip(painter);
		// Nothing is drawn until an open has finished and set ready.
		if (!ready) {
			return;
		}
		if (mode == 1) {
			Painter target = painter;
			MenuView menu = this;
			int left = x + 6;
			int top = menu.y + 8;
			// The dialog panel is drawn at slideY, while the text box and buttons keep the
			// positions computed from y.
			View.drawPanel(target, menu.x, menu.slideY, menu.width, menu.height, (byte) 2, 4);
			Actor actor;
			// A portrait is shown only when Actor.find matches the stored actionType and style.
			if ((actor = Actor.find(menu.actionType, menu.style)) != null) {
				View.drawImage(target, actor.portrait, left + 10, top, 0);
			}
			if (menu.textBox != null) {
				menu.textBox.draw(target, menu.titleOffset);
			}
			GameScreen.resetClip(target);
			for (int index = 0; index < menu.items.size(); ++index) {
				MenuItem item = (MenuItem) menu.items.get(index);
				item.render(target, item.x, item.y);
			}
			return;
		}
		if (mode == 0) {
			// The frame reaches one panelMargin above slideY to hold the title bar and pads each
			// side by padding.
			drawFrame(painter, x - padding, slideY - GameScreen.panelMargin, width + (padding << 1), height + GameScreen.panelMargin + padding, height + GameScreen.panelMargin + padding);
			painter.setColor(-805042);
			painter.fillRoundRect(x + padding, slideY - GameScreen.panelMargin + padding / 2 + 3, width - (padding << 1), 16, 4, 4);
			View.drawText(painter, title, x + width / 2, slideY - lineHeight + GameScreen.panelMargin / 4 + 1 + 3, 2, 6, 5);
			// The frame and title are still drawn while enabled is false; only the rows are
			// skipped.
			if (!enabled) {
				return;
			}
			// The horizontal strip draws only its frame and title here; rows are drawn only for
			// other layouts.
			if (layout != -1) {
				painter.setClip(x + 3, y + 3, width - 6, height - 6);
				// Rows are drawn at unscrolled positions, and the translation by the drawn offset
				// moves them into view inside the clip.
				painter.translate(0, -scrollTarget);
				painter.setColor(View.palette[4]);
				if (layout == 2 || layout == 4 || layout == 0) {
					// One separator between each pair of rows, so size - 1 lines.
					for (int i = 0; i < items.size() - 1; ++i) {
						int row = i;
						Painter target = painter;
						MenuView menu = this;
						target.setColor(View.palette[4]);
						target.fillRect(menu.x + 8, menu.y + 3 + menu.itemHeight + row * menu.itemHeight - 1, menu.width - 16, 2);
						target.fillRect(menu.x + 8 + 1, menu.y + 3 + menu.itemHeight + row * menu.itemHeight - 2, menu.width - 16 - 2, 4);
					}
				}
				// only the rows around the visible area are drawn
				int first;
				// Window of rows to draw: one row above the offset, then visibleCount + 2 rows;
				// with offset 128, 32-pixel rows, 6 visible and 10 items, last clamps to 10 and
				// first moves back to 2.
				if ((first = scrollTarget / itemHeight - 1) < 0) {
					first = 0;
				}
				int last;
				if ((last = first + visibleCount + 2) > items.size() && (first = (last = items.size()) - visibleCount - 2) < 0) {
					first = 0;
				}
				if (selected >= 0) {
					drawHighlight(painter, x + 10, y + 7 + selected * itemHeight, width - 20, itemHeight - 8);
				}
				for (int index = first; index < last; ++index) {
					MenuItem item = (MenuItem) items.get(index);
					boolean isSelected = false;
					if (selected == index) {
						isSelected = true;
					}
					// Layout 2 anchors the label at the centre, layouts 0, 3 and 4 at the left
					// edge and layout 1 at the right edge.
					if (layout == 2) {
						item.drawLabelAligned(painter, x + width / 2, y + 6 + itemHeight / 4 + index * itemHeight, 2, isSelected);
					} else if (layout == 0 || layout == 3) {
						item.drawLabelAligned(painter, x + 12, y + 6 + itemHeight / 4 + index * itemHeight, 0, isSelected);
					} else if (layout == 1) {
						item.drawLabelAligned(painter, x + width - 6, y + 6 + itemHeight / 4 + index * itemHeight, 1, isSelected);
					} else if (layout == 4) {
						item.drawLabelAligned(painter, x + 12, y + 6 + itemHeight / 4 + index * itemHeight, 0, isSelected);
					}
				}
				// The clip is reset before the scroll bar and close button, so they are drawn
				// outside the scrolled rows.
				GameScreen.resetClip(painter);
				drawOverlay(painter);
				if (focusedItem != null) {
					focusedItem.render(painter, focusedItem.x, focusedItem.y);
				}
				return;
			}
		}
	}

	/** The list's scroll bar along the right edge, shown only when the rows overflow. */
	private void drawOverlay(Painter painter) {
		if (maxScroll <= 0) {
			return;
		}
		scrollBar.setBounds(x + width - 4, y + 4, height - 8, 0);
		scrollBar.setScroll(scrollTarget, maxScroll);
		scrollBar.draw(painter);
	}

	public final void dismiss() {
		// Only the current menu view is deactivated, but the pointer flags are always cleared so
		// later checks in this frame see no release.
		if (this == GameScreen.menuView) {
			active = false;
		}
		GameScreen.pointerUp = false;
		GameScreen.pointerPressedFlag = false;
		GameScreen.ignoreTouch = true;
	}

	@Override
	public void tick() {
		if (closeAnim > 0) {
			++closeAnim;
			// The opening animation grows animProgress by height each tick up to width; with width
			// 200 and height 60 it runs 60, 120, 180, 200.
			if (animProgress < width) {
				animProgress += height;
				if (animProgress >= width) {
					animProgress = width;
					closeAnim = 0;
				}
			}
		} else if (closeAnim < 0) {
			--closeAnim;
			if (animProgress > 0) {
				// The closing animation shrinks it the same way and calls dismiss when it reaches
				// 0.
				animProgress -= height;
				if (animProgress <= 0) {
					animProgress = 0;
					closeAnim = 0;
					dismiss();
				}
			}
		}
		if (!ready) {
			return;
		}
		MenuView menu = this;
		if (momentum != 0 && !menu.dragging) {
			// Momentum decays by a tenth each tick and stops below 100; from 1000 the steps are
			// 10, 9, 8, 7 pixels and so on, and hitting an end stops the offset there.
			menu.scrollPos += menu.momentum / 100;
			if (menu.scrollPos < 0) {
				menu.scrollPos = 0;
			} else if (menu.scrollPos > menu.maxScroll) {
				menu.scrollPos = menu.maxScroll;
			} else {
				menu.scrollTarget = menu.scrollPos;
			}
			menu.momentum = menu.momentum * 9 / 10;
			if (menu.momentum < 100 && menu.momentum > -100) {
				menu.momentum = 0;
			}
		}
		// ease the drawn offset towards the scroll position in 1/16 steps
		if (menu.scrollTarget != menu.scrollPos && !menu.dragging) {
			// Each tick moves the drawn offset a quarter of the gap, counted in sixteenths with
			// the remainder kept; a gap of 30 gives 120 sixteenths, a move of 7, and 8 carried.
			menu.delta = menu.scrollPos - menu.scrollTarget << 2;
			menu.velocityFrac += menu.delta;
			menu.scrollTarget += menu.velocityFrac >> 4;
			menu.velocityFrac &= 15;
		}
		if (mode == 1) {
			if (textBox != null) {
				textBox.advance();
			}
			for (int i = 0; i < items.size(); ++i) {
				MenuItem item = (MenuItem) items.get(i);
				item.handleClick();
			}
		} else if (mode == 2 && !GameScreen.pointerUp && closeAnim == 0) {
			for (int i = 0; i < items.size(); ++i) {
				MenuItem item = (MenuItem) items.get(i);
				item.updateHover(scrollTarget, 0);
			}
		} else if (focusedItem != null) {
			// the close button in the title bar of a list on touch phones
			focusedItem.handleClick();
		}
		if (slideY > y) {
			int step;
			// Halves the remaining slide each tick, at least 1 pixel; a 20-pixel gap closes in
			// steps of 10, 5, 2, 1, 1, 1.
			if ((step = slideY - y >> 1) <= 0) {
				step = 1;
			}
			slideY -= step;
		}
		if (animSpeed != 0) {
			// Halving reaches 0 in a few ticks, from 50 as 25, 12, 6, 3, 1, 0.
			animSpeed >>= 1;
			if (animSpeed < 0) {
				animSpeed = 0;
			}
		}
		if (pendingSelect > 0) {
			--pendingSelect;
			// Fires one tick after a touch selection; an index out of range, such as -1 after a
			// drag, closes the menu without choosing anything.
			if (pendingSelect == 0) {
				if (selected >= 0 && selected < items.size()) {
					MenuItem item;
					if (!(item = (MenuItem) items.get(selected)).locked) {
						if (this == GameScreen.menuView) {
							active = false;
						} else {
							dismiss();
						}
					}
					activateItem(item);
					// Clearing keys and ignoring touch stops the same press from also acting on
					// whatever view is shown next.
					cooldown = 5;
					GameScreen.clearHeldKeys();
					GameScreen.clearPressedKeys();
					GameScreen.ignoreTouch = true;
					GameScreen.pointerUp = false;
				} else if (this == GameScreen.menuView) {
					active = false;
				} else {
					dismiss();
				}
			}
		}
		super.tick();
	}

	private static void activateItem(MenuItem item) {
		if (item != null) {
			// Only items with a panel and no parent route their type and argument to that panel's
			// onCommand; the pointer release is cleared for every non-null item.
			if (item.parent == null && item.panel != null) {
				item.panel.onCommand(item.type, item.argument);
			}
			GameScreen.pointerUp = false;
		}
	}

	/**
	 * Turns off update and row drawing for all menus and drops back to list mode.
	 */
	public static void clears() {
		enabled = false;
		ready = false;
		mode = 0;
	}

	static {
		// Class setup registers with Static and then turns the shared flags on through cinitclone.
		Static.regClass(17);
		cinitclone();
	}

	public static void cinitclone() {
		enabled = true;
		ready = true;
	}
}
