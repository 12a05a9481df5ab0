/*
 * Builds and runs one on-screen menu that can be a horizontal bottom bar, a vertical list placed
 * by a layout code, a popup whose choice goes to the network, or a text dialog with buttons. Each
 * show method measures the items, sets width, height, position and scroll limits, appends or
 * places the back widget, then calls resetInput and registers the menu as an overlay. Each frame,
 * update reads keys and pointer to move the selection, drag the list and start flings, and tick
 * animates the scroll, the slide-in and any deferred activation. The static mode, enabled and
 * ready flags are shared by every instance, so showing one menu changes how all of them update and
 * draw.
 */
package game2;

// 滚动菜单 + Scroll menu with touch drag & fling
public class ScrollMenu extends Draw {
	/**
	 * True while the menu is showing; update returns at once when it is false, and close only
	 * clears it when this menu is MainCanvas.menu.
	 */
	public boolean open;
	/**
	 * Entries in display order; the show methods may append backItem to whatever list they are
	 * given, so the caller's list grows by one.
	 */
	public ObjectList items = new ObjectList("Menu.menuItems");
	// 当前选中索引
	public int selectedIndex;
	// 菜单起始位置
	public int left, top;
	// 项高度
	public int itemHeight;
	// 菜单高度
	public int height;
	// 动画补间 Y 坐标
	public int drawY;
	// 标题栏高度
	private int rowOffset;
	
	/**
	 * Scroll offset the list is heading for, kept within 0..maxScroll by every clamp in update and
	 * tick.
	 */
	public int scrollPos;
	/**
	 * Scroll offset actually used for drawing; tick eases it toward scrollPos, and while dragging
	 * it may go past the limits.
	 */
	public int scrollTarget;
	/**
	 * Placement code: -1 is the horizontal bottom bar, and 0 to 4 pick a position in layoutItems
	 * and a caption alignment in draw.
	 */
	private int layout;
	// 可见行数
	public int visibleRows;
	/**
	 * Largest scroll offset: total content length minus the visible length, never below zero.
	 */
	private int maxScroll;
	/**
	 * Set to 50 for the bottom bar; tick halves it each frame until it reaches zero.
	 */
	private int decay;
	private String title = "";
	/**
	 * Wrapped title lines, used only to count rows when a dialog's height is worked out.
	 */
	private String[] lines;
	public TextPane textPane;
	private static boolean enabled;
	private static boolean ready;
	/**
	 * Static, so it is shared by all menus: 0 is option or bar menus, 1 is text dialogs, and 2 is
	 * the touch list branch of update and tick.
	 */
	private static byte mode;
	/**
	 * Frames left before input is accepted again; update counts it down by one per frame.
	 */
	public byte cooldown = 0;
	public Widget backItem;
	public int subType;
	/**
	 * Sent as a short in network choices; in dialogs it is also the first key for Character.find.
	 */
	private int actionId;
	private byte style;
	/**
	 * Slide state: positive slides in, negative slides out and then closes, and zero is idle.
	 */
	private byte closeFrames = 0;
	/**
	 * Current slide distance, moved by height per tick between 0 and width.
	 */
	private int slideOffset;
	private int textScroll;
	private int shiftX;
	public int width;
	// 触屏滚动相关
	private static final int MAX_TOUCH_SMOOTH = 3;
	/**
	 * Frames the pointer has been held since the touch began, compared with holdThreshold (or 5 on
	 * the bar) to tell a press from a drag.
	 */
	private int holdFrames;
	/**
	 * Pointer coordinate at touch start; -1000 marks that a selection has already been made for
	 * this touch.
	 */
	private int lastTouch;
	/**
	 * Most recent pointer coordinates, newest first; the release code sums their differences to
	 * measure how fast the pointer moved.
	 */
	private int[] touchHistory = new int[MAX_TOUCH_SMOOTH];
	private boolean touching;
	/**
	 * True when this touch began while a fling was still moving, so the touch only stops the fling
	 * and selects nothing.
	 */
	private boolean flicked;
	/**
	 * Delay counter for running the selected item: set to 1 on release, and tick runs the item
	 * when it reaches zero.
	 */
	private int snapFrames;
	/**
	 * Fling speed in hundredths of a pixel per tick.
	 */
	private int velocity;
	private int holdThreshold = 2;
	private int springDelta;
	/**
	 * Spring accumulator whose low four bits carry a sub-pixel remainder from one tick to the
	 * next.
	 */
	private int springVel;
	private int padding = 10;
	
	/**
	 * Called first by every show method: builds a fresh back widget, clears the text pane and
	 * corner button, and starts a new empty item list, so nothing from the last menu carries over.
	 */
	public final void reset() {
		backItem = new Widget(Strings.back, 1, this);
		ready = false;
		snapFrames = 0;
		textPane = null;
		cornerButton = null;
		selectedIndex = 0;
		items = new ObjectList("Menu.menuItems");
		backButton = backItem;
	}
	
	/**
	 * Shows an option menu; layout -1 gives a horizontal bar of 60-pixel cells, and any other
	 * layout gives a vertical list. A null or empty list returns after reset without setting open.
	 */
	public final void showMenu(ObjectList items, int layout, String title) {
		reset();
		mode = 0;
		this.title = title;
		this.layout = layout;
		// The empty check runs after reset and before open is set, so the previous open flag is
		// left as it was.
		if (items == null || items.size() == 0) {
			return;
		}
		
		this.items = items;
		open = true;
		int i;
		// Horizontal bar: backItem is added to the caller's list, so the later size-based sums
		// include it.
		if(layout == -1) {
			this.items.add(backItem);
			rowOffset = 0;
			itemHeight = 60;
			height = 60;
			
			for(i = 0; i < items.size(); i++) {
				final Widget item = (Widget) items.get(i);//第i个项
				// Labels wider than a cell minus 8 pixels get wrapped into item.lines.
				if(Fonts.iconLabel.stringWidth(item.text) > itemHeight - 8) {//图标
					item.lines = Fonts.iconLabelWrap.wrap(item.text, itemHeight - 8);
				}
			}
			
			// 底部菜单宽度
			width = items.size() * itemHeight - 1;
			// The width includes the back item: four items plus back give 5*60-1 = 299, then it is
			// capped at the screen width minus 2.
			if(width > Screen.width - 2) {
				width = Screen.width - 2;
			}
			
			left = Screen.centerX - width / 2;//位置
			if(left <= 0) {
				left = 1;
			}
			
			top = Screen.height - height - (MainCanvas.barHeight + 1);//上面
			if(MainCanvas.touchMode) {
				top -= 3;
			}
			
			// The 27-pixel shift is applied before drawY is copied, so the bar starts at its final
			// position without sliding.
			top += 27;
			drawY = top;
			// Five cells on a 240-wide screen give 300-240 = 60 pixels of horizontal scroll.
			maxScroll = this.items.size() * itemHeight - Screen.width;
			if(maxScroll < 0) {
				maxScroll = 0;
			}
			
			scrollPos = 0;
			scrollTarget = 0;
			decay = 50;
		} else {	//比如选项,返回
			int textLimit;
			if(MainCanvas.touchMode) {
				itemHeight = 32;
			} else {
				itemHeight = MainCanvas.barHeight;
			}
			
			// With a screen 320 high and 32-pixel rows: 320/4*3 = 240, 240/32 = 7, minus 1 gives 6
			// visible rows.
			visibleRows = (Screen.height / 4 * 3) / itemHeight - 1;
			width = Screen.width / 3;
			if(width < Fonts.menuFont.stringWidth(title) + 30) {//标题
				width = Fonts.menuFont.stringWidth(title) + 30;
			}
			
			rowOffset = MainCanvas.barHeight;
			textLimit = 120;
			// Width is the largest of a third of the screen, title+30, 120, and each item's
			// text+30 (plus extraWidth), capped at the screen width.
			for(i = 0; i < items.size(); i++) {
				final Widget item = (Widget) items.get(i);
				int textWidth;
				if((textWidth = Fonts.menuFont.stringWidth(item.text) + 30) > textLimit) {
					textLimit = textWidth;
				}
				if(item.extraWidth > 0 && textWidth + item.extraWidth > textLimit) {
					textLimit = textWidth + item.extraWidth;
				}
			}
			
			if(width < textLimit) {
				width = textLimit;
			}
			if(width > Screen.width) {
				width = Screen.width;
			}
			
			scrollPos = 0;
			scrollTarget = 0;
			Widget lastItem = null;
			// With touch, the back item is not a row; it becomes the corner button on the title
			// bar. With keys it is appended as the last row.
			if(MainCanvas.touchMode) {
				lastItem = backItem;
			} else {
				this.items.add(backItem);
			}
			
			// With 10 rows and 6 visible: height = 6*32+8 = 200 and maxScroll = 4*32 = 128.
			if(items.size() <= visibleRows) {
				height = items.size() * itemHeight + 8;
				maxScroll = 0;
			} else {
				height = visibleRows * itemHeight + 8;
				maxScroll = (items.size() - visibleRows) * itemHeight;
			}
			
			// layoutItems needs width and height already set, because it places the box from both.
			layoutItems();
			drawY = top;
			if(lastItem != null) {
				lastItem.setTextAndBounds(left + width - 11, top - rowOffset
						+ MainCanvas.barHeight / 2 + 1 + 3, Labels.fontLarge, "");
				cornerButton = lastItem;
			}
		}
		
		// With a keypad the first row starts highlighted; with touch nothing is selected (-1)
		// until the user taps.
		if(MainCanvas.hasKeypad()) {
			selectedIndex = 0;
		} else {
			selectedIndex = -1;
		}
		ready = true;
		resetInput();
		MainCanvas.setOverlay(MainCanvas.subMenu);//赋值菜单是子菜单还是原菜单
	}

	public final void setItems(ObjectList items) {
		this.items = items;
	}
	
	/**
	 * Popup menu whose rows all get action code 2 and this menu as handler, so picking a row sends
	 * the chosen index to the network through handleAction.
	 */
	public final void showPopup(ObjectList items, int layout, int subType, int actionId, String title) {
		int i;
		reset();
		// 弹出菜单
		if(items == null) {
			return;
		}
		
		this.title = title;
		mode = 0;
		this.subType = subType;
		this.actionId = actionId;
		this.layout = layout;
		open = true;
		this.items = new ObjectList();
		if(MainCanvas.touchMode) {
			itemHeight = 32;
		} else {
			itemHeight = MainCanvas.barHeight;
		}
		
		visibleRows = (Screen.height / 4 * 3) / itemHeight - 1;
		width = Screen.width / 3;
		rowOffset = MainCanvas.barHeight;
		int textLimit = 120;
		if(120 < Fonts.menuFont.stringWidth(title) + 45) {
			textLimit = Fonts.menuFont.stringWidth(title) + 45;
		}
				
		// The width of each row is text+30, plus the icon width, plus 20 when an attachment is
		// present.
		for(i = 0; i < items.size(); i++) {
			final Widget item = (Widget) items.get(i);
			item.actionCode = 2;
			item.handler = this;
			int k = Fonts.menuFont.stringWidth(item.text) + 30;
			if(item.icon != null) {
				k += item.icon.width;
			}
			if(item.attachment != null) {
				k += 20;
			}
			if(k > textLimit) {
				textLimit = k;
			}
		}
		
		this.items = items;
		Widget lastItem = null;
		if(MainCanvas.touchMode) {
			lastItem = backItem;
		} else {
			this.items.add(backItem);
		}
		
		// Example: title 100 wide makes the limit 145; an item 80 wide with a 24-wide icon and an
		// attachment needs 80+30+24+20 = 154, so width becomes 154.
		width = textLimit;
		if(width > Screen.width) {
			width = Screen.width;
		}
		
		if(this.items.size() <= visibleRows) {
			height = this.items.size() * itemHeight + 8;
			maxScroll = 0;
		} else {
			height = visibleRows * itemHeight + 8;
			maxScroll = (this.items.size() - visibleRows) * itemHeight;
		}
		
		scrollPos = 0;
		scrollTarget = 0;
		layoutItems();
		drawY = top;
		if(lastItem != null) {
			lastItem.setTextAndBounds(left + width - 8, top - rowOffset
					+ MainCanvas.barHeight / 2 + 1 + 3, Labels.fontLarge, "");
			cornerButton = lastItem;
		}
		
		if(MainCanvas.hasKeypad()) {
			selectedIndex = 0;
		} else {
			selectedIndex = -1;
		}
		
		ready = true;
		resetInput();
		MainCanvas.setOverlay(MainCanvas.subMenu);//赋值菜单是子菜单还是原菜单
	}
	
	/**
	 * Text dialog with a row of buttons under the wrapped title, centred, with backItem appended
	 * last.
	 */
	public final void showTextList(ObjectList items, String title, int actionId, byte style, boolean wrap, int scroll, boolean horizontalOnly) {
		reset();
		mode = 1;
		this.title = title;
		this.actionId = actionId;
		this.style = style;
		textScroll = scroll;
		if(items == null || items.size() == 0) {
			this.items = new ObjectList();
		} else {
			this.items = items;
		}
		for(int i = 0; i < this.items.size(); i++) {
			final Widget h = (Widget) this.items.get(i);
			if(!wrap) {
				h.wrapText();
			}
			// In this mode each button sends its own position i as the choice through action code
			// 3.
			if(horizontalOnly) {
				h.actionCode = 3;
				h.actionArg = i;
				h.handler = this;
			}
			if(i == 0 && !MainCanvas.touchMode) {
				h.hovered = true;
			}
		}
		
		open = true;
		if(MainCanvas.touchMode) {
			itemHeight = 32;
		} else {
			itemHeight = MainCanvas.barHeight;
		}
		
		visibleRows = 0;
		// 大块文本对话框
		width = Screen.width - 10;
		if(width > 300) {
			width = 300;
		}
		
		// 有换行
		lines = Fonts.dialogWrap.wrap(title, width - 20);
		rowOffset = MainCanvas.barHeight;
		scrollPos = 0;
		scrollTarget = 0;
		int textLines = lines.length;
		final Widget lastItem = backItem;
		if(!wrap) {
			lastItem.wrapText();
		}
		this.items.add(lastItem);
		// Height holds the text lines plus two line heights for margins, plus one tall button row
		// and 5 pixels.
		height = (textLines + 2) * MainCanvas.lineHeight + Widget.tallHeight + 5;
		maxScroll = 0;
		left = Screen.centerX - width / 2;
		top = Screen.height - height - 10;
		drawY = top;
		textPane = new TextPane();
		textPane.layout(title, 0, left + 10, top + 10 + MainCanvas.lineHeight, width - 20, Fonts.dialogFont);
		final int tall = Widget.tallHeight;
		int len = this.items.size();
		// shiftX is half the width of the button row, so the buttons are centred: with buttonWidth
		// 60 and two buttons, shiftX = 2*33-3 = 63, and the centres land at width/2-33 and
		// width/2+33 from left.
		shiftX = len * ((Widget.buttonWidth + 6) / 2) - 3;
		for(int i = 0; i < len; i++) {
			final Widget w = (Widget) this.items.get(i);
			w.setTextAndBounds(left + Widget.buttonWidth / 2 + width / 2 - shiftX + i
					* (Widget.buttonWidth + 6), top + height - tall / 2 - 5, null, w.text);
			if(MainCanvas.hasKeypad() && i == 0) {
				w.hovered = true;
			}
		}
		
		if(MainCanvas.hasKeypad()) {
			selectedIndex = 0;
		} else {
			selectedIndex = -1;
		}
		ready = true;
		resetInput();
		MainCanvas.setOverlay(MainCanvas.subMenu);
	}
	
	/**
	 * Bottom text dialog: at least three text lines high, with each given item placed at the
	 * bottom-right corner.
	 */
	public final void showText(ObjectList items, String title, int actionId, byte style,//最底部的文本对话框
			boolean wrap, int scroll) {
		reset();
		mode = 1;
		this.title = title;
		this.actionId = actionId;
		this.style = style;
		textScroll = 0;
		if(items == null || items.size() == 0) {
			this.items = new ObjectList();
		} else {
			this.items = items;
		}
		
		open = true;
		if(MainCanvas.touchMode) {
			itemHeight = 32;
		} else {
			itemHeight = MainCanvas.barHeight;
		}
		
		visibleRows = 0;
		width = Screen.width - 10;
		if(width > 300) {
			width = 300;
		}
		
		// 有换行
		lines = Fonts.dialogWrap.wrap(title, width - 20);
		rowOffset = MainCanvas.barHeight;
		scrollPos = 0;
		scrollTarget = 0;
		int textLines = lines.length;
		// Holds the box at no less than three lines, so short text keeps the same dialog size.
		if(textLines < 3) {
			textLines = 3;
		}

		height = (textLines + 2) * MainCanvas.lineHeight + Widget.defaultHeight / 2;
		maxScroll = 0;
		left = Screen.centerX - width / 2;
		top = Screen.height - height - 10;
		drawY = top;
		textPane = new TextPane();
		textPane.layout(title, 0, left + 10, top + 10 + MainCanvas.lineHeight, width - 20, Fonts.dialogFont);
		for(int i = 0; i < this.items.size(); i++) {
			final Widget w = (Widget) this.items.get(i);
			w.setTextAndBounds(left + width - Widget.buttonWidth / 2, top + height
					- Widget.defaultHeight / 2, null, w.text);
			// Each item also gets the whole dialog rectangle as its area and is set to blink.
			w.setRect(left, top, width, height);
			w.setBlink(true);
		}
		
		if(MainCanvas.hasKeypad()) {
			selectedIndex = 0;
		} else {
			selectedIndex = -1;
		}
		ready = true;
		resetInput();
		MainCanvas.setOverlay(MainCanvas.subMenu);
	}
	
	/**
	 * Reuses the current height and itemHeight, so both must already be set (itemHeight non-zero),
	 * and items must not be null. It does not call setOverlay, unlike the other show methods.
	 */
	public final void showList(ObjectList items) {
		reset();
		mode = 0;
		selectedIndex = 0;
		this.items = items;
		open = true;
		rowOffset = MainCanvas.barHeight;
		visibleRows = height / itemHeight;
		scrollPos = 0;
		scrollTarget = 0;
		if(visibleRows - 1 < items.size()) {
			maxScroll = (items.size() * itemHeight) - height;
		} else {
			maxScroll = 0;
		}
		
		if(maxScroll < 0) {
			maxScroll = 0;
		}
		if(MainCanvas.hasKeypad()) {
			selectedIndex = 0;
		} else {
			selectedIndex = -1;
		}
		
		ready = true;
		resetInput();
	}
	
	/**
	 * Clears all drag, fling, hold and slide state here and in GameScreen, so a touch still held
	 * from before does not scroll the new menu.
	 */
	public final void resetInput() {
		for(int i = 0; i < touchHistory.length; i++) {
			touchHistory[i] = 0;
		}

		holdFrames = 0;
		lastTouch = 0;
		touching = false;
		flicked = false;
		snapFrames = 0;
		velocity = 0;
		closeFrames = 0;
		if(GameScreen.instance != null) {
			GameScreen.instance.resetTouch();
		}
	}
	
	/**
	 * Places the box from width and height: 0 bottom-left, 1 bottom-right, 2 and 4 centred, 3
	 * top-left. Any other code leaves left and top as they were.
	 */
	private void layoutItems() {
		switch(layout) {
		case 0:
			left = 2;
			top = Screen.height - MainCanvas.barHeight - height - 2;
			if(MainCanvas.touchMode) {
				top += MainCanvas.barHeight;
			}
			break;
		case 1:
			left = Screen.width - width - 2;
			top = Screen.height - MainCanvas.barHeight - height - 2;
			if(MainCanvas.touchMode) {
				top += MainCanvas.barHeight;
			}
			break;
		case 2:
		case 4:
			left = Screen.centerX - width / 2;
			top = Screen.height / 2 - height / 2 - 2 + itemHeight / 2 + 6
					- MainCanvas.barHeight / 2;
			break;
		case 3:
			left = 2;
			top = 2;
			break;
		}
	}
	
	/**
	 * Widget callback: 0 runs the selected row's action, 1 closes, 2 sends selectedIndex, and 3
	 * sends the widget's own actionArg. After that the call is passed on to Draw.
	 */
	public void handleAction(int actionCode, int actionArg) {
		switch(actionCode) {
		case 0:
			final Widget widget = (Widget) items.get(selectedIndex);
			if(!widget.visible) {
				open = false;
			}
			runItemAction(widget);
			break;
		case 1:
			close();
			break;
		case 2:
			// The values are narrowed to short and byte, so the index must be below 128 to arrive
			// unchanged.
			Network.getInstance().sendMenuChoice((short) actionId, (byte) subType, (byte) selectedIndex);
			open = false;
			MainCanvas.tapped = false;
			break;
		case 3:
			Network.getInstance().sendMenuChoice((short) actionId, (byte) subType, (byte) actionArg);
			open = false;
			MainCanvas.tapped = false;
			break;
		}
		super.handleAction(actionCode, actionArg);
	}
	
	/**
	 * Per-frame input step. Mode 1 moves and activates dialog buttons. Mode 0 wraps the selection
	 * and handles touch. Mode 2 scrolls horizontally and starts the slide-out when tapped outside.
	 */
	public void update() {
		int i;
		int j;
		if (!enabled) {
			return;
		}
		if (!open) {
			return;
		}
		if (cooldown > 0) {
			cooldown--;
		}
		boolean negate = false;
		if (mode == 1) {//最底部和上部分的文本对话框
			final int prev = selectedIndex;
			// Up or left moves back, down or right moves forward; the keys are released so that
			// one press moves just one step.
			if (MainCanvas.isActionHeld(0) || MainCanvas.isActionHeld(1)) {
				selectedIndex--;
				MainCanvas.releaseActionKeys(0);
				MainCanvas.releaseActionKeys(1);
			} else if (MainCanvas.isActionHeld(2) || MainCanvas.isActionHeld(3)) {
				selectedIndex++;
				MainCanvas.releaseActionKeys(2);
				MainCanvas.releaseActionKeys(3);
			}
			
			// clampIndex is given the last index as its bound; hover flags are then redrawn only
			// for keypad input.
			selectedIndex = clampIndex(selectedIndex, items.size() - 1, false);
			if (prev != selectedIndex && MainCanvas.hasKeypad()) {
				for (i = 0; i < items.size(); i++) {
					final Widget w = (Widget) items.get(i);
					if (i == selectedIndex) {
						w.hovered = true;
					} else {
						w.hovered = false;
					}
				}
			}
			
			if (MainCanvas.keyHeld[5]) {//确定键
				MainCanvas.releaseHeldKey(5);
				if (selectedIndex < items.size() && selectedIndex >= 0) {
					((Widget) items.get(selectedIndex)).activate();
				}
			}
		} else if (mode == 0) { //选项或底部菜单
			// Selection wraps at both ends: with 5 items, stepping back from 0 gives 4.
			if (layout == -1) {
				if (MainCanvas.isActionHeld(0)) {//左箭头
					negate = true;
					selectedIndex--;
					if (selectedIndex < 0) {
						selectedIndex = items.size() - 1;
					}
					MainCanvas.releaseActionKeys(0);
				} else if (MainCanvas.isActionHeld(2)) {
					negate = true;
					selectedIndex++;
					if (selectedIndex > items.size() - 1) {
						selectedIndex = 0;
					}
					MainCanvas.releaseActionKeys(2);
				}
			} else {
				if (MainCanvas.isActionHeld(1)) {
					negate = true;
					selectedIndex--;
					if (selectedIndex < 0) {
						selectedIndex = items.size() - 1;
					}
					MainCanvas.releaseActionKeys(1);
				} else if (MainCanvas.isActionHeld(3)) {
					negate = true;
					selectedIndex++;
					if (selectedIndex > items.size() - 1) {
						selectedIndex = 0;
					}
					MainCanvas.releaseActionKeys(3);
				}
			}
		}
		
		// Scrolls so the selected row sits near the middle: row 5 with 32-pixel rows and height
		// 200 gives 192-100 = 92, which is inside the maxScroll of 128.
		if (negate) {
			if (layout == -1) {
				scrollPos = (selectedIndex * itemHeight) + itemHeight - Screen.width / 2;
			} else {
				scrollPos = ((selectedIndex + 1) * itemHeight) - height / 2;
			}
			
			if (scrollPos > maxScroll) {
				scrollPos = maxScroll;
			}
			if (scrollPos < 0) {
				scrollPos = 0;
			}
			
			// On a wrap to the first or last row, the drawn offset jumps straight there instead of
			// easing across the whole list.
			if (selectedIndex == items.size() - 1 || selectedIndex == 0) {
				scrollTarget = scrollPos;
			}
		}
		
		if (mode == 0) {
			if (layout == -1) {
				updateTouch();
			} else { //选项
				if(MainCanvas.keyPressed[5]) { //确认键
					MainCanvas.clearHeldKeys();
					MainCanvas.clearPressedKeys();
					// Confirm uses selectedIndex directly; an index of -1 is ignored.
					final Widget widget2 = selectedIndex >= 0 ? (Widget) items.get(selectedIndex) : null;
					// A hidden row closes the menu before its action runs.
					if(widget2 != null && !widget2.visible) {
						close();
					}
					runItemAction(widget2);
				} else if(MainCanvas.keyPressed[12]) {
					MainCanvas.clearHeldKeys();
					MainCanvas.clearPressedKeys();
					final Widget widget3 = selectedIndex >= 0 ? (Widget) items.get(selectedIndex) : null;
					if(widget3 != null && !widget3.visible) {
						close();
					}
					runItemAction(widget3);
				}
				if (MainCanvas.pointerHeld) {
					// A press inside the box starts a touch; pressing during a fling stops it and
					// marks the touch as flicked.
					if (!touching && MainCanvas.isPointerInside(left, top, width, height)) {
						for (int h = 0; h < touchHistory.length; h++) {
							touchHistory[0] = MainCanvas.pointerY;
						}
						lastTouch = MainCanvas.pointerY;
						touching = true;
						flicked = velocity != 0;
						velocity = 0;
					} else if (touching) {
						holdFrames++;
						// After more than holdThreshold frames with no movement, the row under the
						// pointer is picked: (scrollPos 64 + pointerY 150 - top 50)/32 = row 5.
						if (holdFrames > holdThreshold) {
							if (lastTouch == MainCanvas.pointerY && !flicked) {
								lastTouch = -1000;
								selectedIndex = (scrollPos + MainCanvas.pointerY - top) / itemHeight;
							}
						}
						
						int delta = MainCanvas.pointerY - touchHistory[0];
						// Any movement cancels the selection, so a drag never activates a row.
						if (delta != 0 && selectedIndex != -1) {
							selectedIndex = -1;
						}
						
						for (j = touchHistory.length - 1; j > 0; j--) {
							touchHistory[j] = touchHistory[j - 1];
						}
						
						touchHistory[0] = MainCanvas.pointerY;
						scrollPos -= delta;
						if (scrollPos < 0) {
							scrollPos = 0;
						}
						if (scrollPos > maxScroll) {
							scrollPos = maxScroll;
						}
						// While overscrolled, the drawn offset follows only half of the drag,
						// which resists pulling past the ends.
						if (scrollTarget < 0 || scrollTarget > maxScroll) {
							delta /= 2;
						}
						
						scrollTarget -= delta;
					}
				}
				
				// Release handling runs once per drag: it checks for a tap first, then a held
				// selection, then a fling or bounce-back.
				if (MainCanvas.dragging && touching) {
					final int delta = MainCanvas.pointerY - touchHistory[0];
					MainCanvas.dragging = false;
					// A tap is less than 20 pixels of movement that did not stop a fling; it
					// selects the row under the pointer and runs it on the next tick.
					if (MathUtil.abs(delta) < 20 && MathUtil.abs(MainCanvas.pointerY - lastTouch) < 20 && !flicked 
							&& MainCanvas.tapped) {
						velocity = 0;
						scrollPos = scrollTarget;
						lastTouch = -1000;
						selectedIndex = (scrollPos + MainCanvas.pointerY - top) / itemHeight;
						holdFrames = 0;
						snapFrames = 1;
					} else if (selectedIndex != -1 && holdFrames > holdThreshold) {
						holdFrames = 0;
						snapFrames = 1;
					} else if (selectedIndex == -1 && !flicked) {
						cooldown = 0;
						if (scrollTarget < 0) {
							scrollPos = 0;
						} else if (scrollTarget > maxScroll) {
							scrollPos = maxScroll;
						} else {
							// The three differences add up to pointerY minus the oldest saved
							// coordinate, the distance moved over recent frames.
							j = MainCanvas.pointerY - touchHistory[0]
									+ (touchHistory[0] - touchHistory[1])
									+ (touchHistory[1] - touchHistory[2]);
							int wheelDelta;
							if (j > 10) { //滚动速率
								wheelDelta = 10;
							} else if (j < -10) {
								wheelDelta = -10;
							} else {
								wheelDelta = 0;
							}
							// A move of more than 10 pixels flings at ±1000 (10 pixels per tick)
							// against the drag; anything smaller stops.
							velocity = -wheelDelta * 100;
						}
					}
					touching = false;
					holdFrames = 0;
				}
				
				if (selectedIndex != -1 && MainCanvas.pointerHeld
						&& (!MainCanvas.pointerSupported)) {
					cooldown = 5;
				}
				
				if (MainCanvas.pointerReleased && touching) {
					touching = false;
				}
			}

			// A tap outside the box, with a 5-pixel margin and including the title bar, closes the
			// menu when it is the active one.
			if (MainCanvas.tapped && MainCanvas.menu == this
					&& !MainCanvas.isPointerInRect(left - 5, drawY - 5 - rowOffset, width + 10, height + 10 + rowOffset)) {
				close();
			}
		} else if (mode == 2) { //底部列表
			updateTouch();
			// Mode 2 closes by starting the slide-out instead of closing at once.
			if (MainCanvas.tapped && !MainCanvas.isPointerInRect(left - 5, top - 5, width + 10, height + 10)) {
				closeFrames = -1;
			}
		}
		super.updateChildren();
		updateState();
	}
	
	/**
	 * Same drag, tap and fling steps as the vertical list but on the X axis, with a fixed hold of
	 * 5 frames and no tapped check when deciding on a tap.
	 */
	private void updateTouch() {
		int i;
		int j;
		if (MainCanvas.pointerHeld) {
			if (!touching && MainCanvas.isPointerInside(left, top, width, height)) {
				for (i = 0; i < touchHistory.length; i++) {
					touchHistory[0] = MainCanvas.pointerX;
				}
				lastTouch = MainCanvas.pointerX;
				touching = true;
				flicked = velocity != 0;
				velocity = 0;
			} else if (touching) {
				holdFrames++;
				if (holdFrames > 5) {
					if (lastTouch == MainCanvas.pointerX && !flicked) {
						lastTouch = -1000;
						selectedIndex = (scrollPos + MainCanvas.pointerX - left) / itemHeight;
					}
				}
				
				int delta = MainCanvas.pointerX - touchHistory[0];
				if (delta != 0 && selectedIndex != -1) {
					selectedIndex = -1;
				}
				
				for (j = touchHistory.length - 1; j > 0; j--) {
					touchHistory[j] = touchHistory[j - 1];
				}
				touchHistory[0] = MainCanvas.pointerX;
				scrollPos -= delta;
				if (scrollPos < 0) {
					scrollPos = 0;
				}
				if (scrollPos > maxScroll) {
					scrollPos = maxScroll;
				}
				if (scrollTarget < 0 || scrollTarget > maxScroll) {
					delta /= 2;
				}
				scrollTarget -= delta;
			}
		}
		
		if (MainCanvas.dragging && touching) {
			final int delta = MainCanvas.pointerX - touchHistory[0];
			MainCanvas.dragging = false;
			if (MathUtil.abs(delta) < 20 && MathUtil.abs(MainCanvas.pointerX - lastTouch) < 20 && !flicked) {
				velocity = 0;
				scrollPos = scrollTarget;
				lastTouch = -1000;
				selectedIndex = (scrollPos + MainCanvas.pointerX - left) / itemHeight;
				holdFrames = 0;
				snapFrames = 1;
			} else if (selectedIndex != -1 && holdFrames > 5) {
				holdFrames = 0;
				snapFrames = 1;
			} else if (selectedIndex == -1 && !flicked) {
				if (scrollTarget < 0) {
					scrollPos = 0;
				} else if (scrollTarget > maxScroll) {
					scrollPos = maxScroll;
				} else {
					j = MainCanvas.pointerX - touchHistory[0]
							+ (touchHistory[0] - touchHistory[1]) + (touchHistory[1] - touchHistory[2]);
					int wheelDelta;
					if (j > 10) {
						wheelDelta = 10;
					} else if (j < -10) {
						wheelDelta = -10;
					} else {
						wheelDelta = 0;
					}
					velocity = -wheelDelta * 100;
				}
			}
			touching = false;
			holdFrames = 0;
			MainCanvas.dragging = false;
		}
		
		if (MainCanvas.pointerReleased && touching) {
			touching = false;
		}
	}


	
	/**
	 * Draws the dialog frame, portrait, text and buttons in mode 1, or the panel, title and
	 * visible rows in mode 0. Nothing is drawn until ready is set.
	 */
	public void draw(Painter painter) {
		int i;
		MainCanvas.resetClip(painter);
		if (!ready) {
			return;
		}
		if (mode == 1) {//最底部和上部分的文本菜单
			final Painter g = painter;
			final int initX = left + 6;
			final int initY = top + 8;
			// The frame is drawn at drawY so it follows the slide; the text and buttons use fixed
			// positions.
			drawFrame(g, left, drawY, width, height, (byte) 2, 4);
			final Character speaker = Character.find(actionId, style);
			if (speaker != null) {
				drawImage(g, speaker.portrait, initX + 10, initY, 0);
			}
			if (textPane != null) {
				textPane.draw(g, textScroll);
			}
			MainCanvas.resetClip(g);
			for (i = 0; i < items.size(); i++) {
				final Widget w = (Widget) items.get(i);
				w.draw(g, w.posX, w.posY);
			}
		} else if (mode == 0) {//横向和竖向菜单
			drawBackground(painter, left - padding, drawY - MainCanvas.barHeight, width + (padding << 1), 
					height + MainCanvas.barHeight + padding, height + MainCanvas.barHeight + padding);
			// Fill colour for the title bar behind the caption.
			painter.setColor(-805042);
			painter.fillRoundRect(left + padding, drawY - MainCanvas.barHeight + padding / 2
					+ 3, width - (padding << 1), 16, 4, 4);
			drawText(painter, title, left + width / 2, drawY - rowOffset + MainCanvas.barHeight / 4
					+ 1 + 3, 2, 6, 5);
			
			if (!enabled) {
				return;
			}
			
			if (layout != -1) {//竖向
				painter.setClip(left + 3, top + 3, width - 6, height - 6);
				// Rows are laid out at unscrolled positions and shifted by the drawn offset.
				painter.translate(0, -scrollTarget);
				painter.setColor(Draw.palette[4]);
				if (layout == 2 || layout == 4 || layout == 0) {
					for (i = 0; i < items.size() - 1; i++) {
						painter.setColor(Draw.palette[4]);//直线
						painter.fillRect(left + 8, top + 3 + itemHeight + i
								* itemHeight - 1, width - 16, 2);
						painter.fillRect(left + 8 + 1, top + 3 + itemHeight + i
								* itemHeight - 2, width - 16 - 2, 4);
					}
				}
				
				// Only the rows near the view are drawn: scrollTarget 128 with 32-pixel rows and 6
				// visible starts at 3 and ends at 11; with 10 items the end becomes 10 and the
				// start moves back to 2.
				int startingItem = (scrollTarget / itemHeight) - 1;
				if (startingItem < 0) {
					startingItem = 0;
				}
				int endingItem = startingItem + visibleRows + 2;
				if (endingItem > items.size()) {
					endingItem = items.size();
					startingItem = endingItem - visibleRows - 2;
					if (startingItem < 0) {
						startingItem = 0;
					}
				}
				
				if (selectedIndex >= 0) {
					drawHighlight(painter, left + 10, top + 7 + selectedIndex
							* itemHeight, width - 20, itemHeight - 8);
				}
				
				for (i = startingItem; i < endingItem; i++) {
					final Widget w2 = (Widget) items.get(i);
					boolean required = false;
					if (selectedIndex == i) {
						required = true;
					} else {
						required = false;
					}
					// Alignment by layout: 2 centred, 0, 3 and 4 left, 1 right.
					if (layout == 2) {//竖向
						w2.drawCaption(painter, left + width / 2, top + 6 + itemHeight
								/ 4 + i * itemHeight, 2, required);
					} else if (layout == 0 || layout == 3 || layout == 4) {
						w2.drawCaption(painter, left + 12, top + 6 + itemHeight
								/ 4 + i * itemHeight, 0, required);
					} else if (layout == 1) {
						w2.drawCaption(painter, left + width - 6, top + 6 + itemHeight
								/ 4 + i * itemHeight, 1, required);
					}
				}

				MainCanvas.resetClip(painter);
				drawDecorations(painter);
			}
		}
	}
	
	/**
	 * Always clears the tap and drag flags and ignores the current touch, so the closing tap does
	 * not reach what lies beneath.
	 */
	public final void close() {
		if (this == MainCanvas.menu) {
			open = false;
		}
		MainCanvas.tapped = false;
		MainCanvas.dragging = false;
		MainCanvas.ignoreTouch = true;
	}
	
	/**
	 * Per-frame animation: slide, fling, spring easing, drawY easing, decay, and deferred
	 * activation.
	 */
	public void tick() {
		int i;
		// Each tick moves the slide by height until it reaches width (in) or 0 (out); reaching 0
		// on the way out closes the menu.
		if (closeFrames > 0) {
			closeFrames++;
			if (slideOffset < width) {
				slideOffset += height;
				if (slideOffset >= width) {
					slideOffset = width;
					closeFrames = 0;
				}
			}
		} else if (closeFrames < 0) {
			closeFrames--;
			if (slideOffset > 0) {
				slideOffset -= height;
				if (slideOffset <= 0) {
					slideOffset = 0;
					closeFrames = 0;
					close();
				}
			}
		}
		
		if (!ready) {
			return;
		}
		
		// 惯性滚动
		if (velocity != 0 && !touching) {
			// The fling only copies into scrollTarget while inside the limits; at an edge the
			// spring below eases it.
			scrollPos += velocity / 100;
			if (scrollPos < 0) {
				scrollPos = 0;
			} else if (scrollPos > maxScroll) {
				scrollPos = maxScroll;
			} else {
				scrollTarget = scrollPos;
			}
			
			// Loses a tenth per tick, with integer rounding: 1000, 900, 810 and so on, stopping
			// once it falls below 100, about 22 ticks later.
			velocity = velocity * 9 / 10;
			if (velocity < 100 && velocity > -100) {
				velocity = 0;
			}
		}
		
		// 平滑追随滚动位置
		if (scrollTarget != scrollPos && !touching) {
			// (scrollPos - scrollTarget) times 4, divided by 16, moves about a quarter of the gap
			// per tick: a gap of 100 moves 25. The low bits kept in springVel let small gaps such
			// as 3 still close over several ticks.
			springDelta = scrollPos - scrollTarget << 2;
			springVel += springDelta;
			scrollTarget += springVel >> 4;
			springVel &= 0xf;
		}
		
		if (mode == 1) {
			if (textPane != null) {
				textPane.update();
			}	
			for (i = 0; i < items.size(); i++) {
				final Widget w = (Widget) items.get(i);
				w.update();
			}
		} else if (mode == 2) {
			// Without a pointer, mode 2 items are moved by the scroll offset once the slide has
			// finished.
			if (!MainCanvas.pointerSupported && closeFrames == 0) {
				for (i = 0; i < items.size(); i++) {
					final Widget h = (Widget) items.get(i);
					h.offsetBy(scrollTarget, 0);
				}
			}
		}
		
		// Halves the gap to top each tick, with a step of at least 1: a gap of 20 goes 10, 5, 3,
		// 2, 1, 0.
		if (drawY > top) {
			i = (drawY - top) >> 1;
			if (i <= 0) {
				i = 1;
			}
			drawY -= i;
		}
		
		// 50 becomes 25, 12, 6, 3, 1, 0.
		if (decay != 0) {
			decay >>= 1;
			if (decay < 0) {
				decay = 0;
			}
		}
		
		// Runs the item chosen at release one tick later; an out-of-range index closes the menu
		// instead.
		if (snapFrames > 0) {
			snapFrames--;
			if (snapFrames == 0) {
				if (selectedIndex >= 0 && selectedIndex < items.size()) {
					final Widget w2 = (Widget) items.get(selectedIndex);
					if (!w2.visible) {
						if (this == MainCanvas.menu) {
							open = false;
						} else {
							close();
						}
					}
					runItemAction(w2);
					// Cooldown, cleared keys and ignoreTouch stop the same tap or key press from
					// being handled again.
					cooldown = 5;
					MainCanvas.clearHeldKeys();
					MainCanvas.clearPressedKeys();
					MainCanvas.ignoreTouch = true;
					MainCanvas.tapped = false;
				} else if (this == MainCanvas.menu) {
					open = false;
				} else {
					close();
				}
			}
		}
		super.tickChildren();
	}
	
	/**
	 * Dispatches only for a widget with no parent and a handler; the tap flag is cleared even when
	 * nothing is dispatched.
	 */
	private static void runItemAction(Widget w) {
		if (w == null) {
			return;
		}
		if (w.parent == null && w.handler != null) {
			w.handler.handleAction(w.actionCode, w.actionArg);
		}
		
		MainCanvas.tapped = false;
	}
	
	/**
	 * Turns off updating and drawing for every menu, because these flags are static.
	 */
	public static void clears() {
		enabled = false;
		ready = false;
		mode = 0;
	}
	
	public static void cinitclone() {
		enabled = true;
		ready = true;
	}
	static {
		// Registers class id 17 and enables menus at class load.
		Static.regClass(17);
		cinitclone();
	}
}
