package game4;

/**
 * Scrollable list panel showing one card per item with a preview model,
 * and two action buttons.
 */
public final class ItemListPage extends BasePanel {

	private Widget buyButton;
	private Widget dismissButton;
	public static ObjectList items;
	private static int flashFrames;

	public ItemListPage(String title, byte type) {
		// The type argument is ignored and every page is created as type 4.
		super(title, (byte) 4);
	}

	public final void layout(int x, int y, int width, int height, int cornerRadius, int visibleItems) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		padding = cornerRadius;
		rowCount = visibleItems;
		itemHeight = 48;
		// The scroll range is fixed here from the current item count, so items added later are not
		// reachable until layout runs again.
		scroller = new ScrollPhysics(x, y, width, height, itemHeight, 0,
				items.size() * itemHeight - height, true);

		buyButton = new Widget(Strings.buyLabel, 0, this);
		dismissButton = new Widget(Strings.dismissLabel, 1, this);
		if (!MainCanvas.touchMode) {
			firstButton = buyButton;
			secondButton = dismissButton;
		}
		defaultFocus = buyButton;
	}

	/**
	 * Resets the spinner counter when the page is opened.
	 */
	public final void open() {
		flashFrames = 0;
	}

	/**
	 * Action 0 opens the selected item, action 1 sends request 2 and shows the spinner.
	 */
	public final void handleAction(int selectedItem, int buttonIndex) {
		switch (selectedItem) {
		case 0: {
			// Open screen for the selected item
			ItemListPage self = this;
			if (self.selectedIndex >= 0 && self.selectedIndex < items.size()) {
				Player2 item = (Player2) items.get(self.selectedIndex);
				ItemScreen menu;
				// The selection is checked against the list first, so a stale index after the list
				// shrinks opens nothing.
				MainCanvas.openScreen(menu = new ItemScreen(item));
			}
			break;
		}

		case 1:
			ActionSender.instance().sendAction((byte) 2);
			// Shows the spinner for 40 ticks in place of the list while request 2 is pending.
			flashFrames = 40;
			break;
		}
	}

	/**
	 * Renders the spinner while a request is pending, otherwise one card per item.
	 */
	public final void draw(ScreenGraphics g) {
		g.setClip(x - padding, y - 2, width + (padding << 1), height + 2);
		g.translate(0, -scroller.offset);

		if (items != null) {
			items.size();
		}

		if (flashFrames > 0) {
			// The spinner advances one frame every 6 canvas frames and wraps at its frame count.
			PopupDialog.spinner.draw(MainCanvas.frameCounter / 6 % PopupDialog.spinner.frameCount,
					x + width / 2, y + height / 2, 0, 3, g);
		} else {
			for (int i = 0; i < items.size(); i++) {
				int rowY = y + i * itemHeight;
				int rowX = x - 2;
				int rowWidth = width + 4;
				Player2 item = (Player2) items.get(i);
				if (item != null) {
					PacketHandler2.drawPanel(g, rowX, rowY, rowWidth - 1, 40, (byte) 1, 3);
					PacketHandler2.drawPanel(g, rowX + 45, rowY + 2, rowWidth - 42 - 10, 14, (byte) 1, 1);
					Assets.titleFont.drawText(g, item.title,
							rowX + 45 + (rowWidth - 52) / 2, rowY + 3, 2);
					Assets.textFont.drawText(g, item.name,
							rowX + 45 + (rowWidth - 52) / 2, rowY + 22, 2);
					g.drawImage(PacketHandler2.slotFrame, rowX + 4 + 16, rowY + 4 + 16, 3);
					Actor.draw(g, item.avatarHead, item.avatarBody, item.avatarLegs,
							rowX + 2 + 16, rowY + 54, 0);
					PacketHandler2.levelDigits.draw(item.level,
							rowX + 45 + (rowWidth - 52) / 10, rowY + 22 + 6, 0, 3, g);
					// The price icon and text sit at four fifths of the text area, and the level
					// sits at one tenth of it.
					g.drawImage(PacketHandler2.priceIcon,
							rowX + 45 + ((rowWidth - 52) / 5 << 2) + 5, rowY + 22 - 5, 0);
					Assets.textFont.drawText(g, new StringBuffer(String.valueOf(item.price)).toString(),
							rowX + 45 + ((rowWidth - 52) / 5 << 2) + 18, rowY + 22 + 2, 2);
				}
			}
			super.draw(g);
		}
	}

	/**
	 * Advances scroll physics and the spinner counter.
	 */
	public final void tick() {
		scroller.applyMomentum();
		if (flashFrames > 0) {
			flashFrames--;
		}
	}

	/**
	 * Moves the selection with the up/down keys and scrolls to it.
	 */
	public final void handleInput() {
		int prevIndex = selectedIndex;

		if (MainCanvas.keyHeld[2]) {
			MainCanvas.releaseKeyHeld(2);
			if (selectedIndex > 0) {
				selectedIndex--;
			}
		} else if (MainCanvas.keyHeld[8]) {
			MainCanvas.releaseKeyHeld(8);
			if (selectedIndex < items.size() - 1) {
				selectedIndex++;
			}
		}

		if (prevIndex != selectedIndex) {
			ItemListPage self = this;
			// Scrolls so the selected row lands a quarter of the view height from the top.
			int scrollTarget = self.selectedIndex * self.itemHeight - self.height / 4;
			self.scroller.setPosition(scrollTarget);
		}

		super.handleInput();
		refreshState();
	}

	/**
	 * Handles touch: swipe-to-scroll, tap an item to trigger the first button,
	 * pull past the top to trigger the second button.
	 */
	public final void handleClick() {
		scroller.trackVertical();

		if (MainCanvas.pointerDragged && items.size() > 0
				&& MainCanvas.isPointerInRect(x, y, width, height)) {
			MainCanvas.pointerDragged = false;
			// The scroll offset is added back to turn the screen Y into a list row. For example, a
			// tap 10 px below the top with offset 96 gives (10 + 96) / 48 = row 2.
			int selected = (MainCanvas.pointerY - y + scroller.offset) / itemHeight;
			if (selected >= 0 && selected < items.size()) {
				selectedIndex = selected;
				buyButton.activate();
			}
		}

		// Pulling the list down past one row height triggers dismiss, but not while the spinner
		// runs. Clearing pointerDown makes it fire only once per pull.
		if (MainCanvas.pointerDown && scroller.offset < -itemHeight && flashFrames <= 0) {
			dismissButton.activate();
			MainCanvas.pointerDown = false;
		}
	}

	public static void clears() {
		items = null;
		flashFrames = 0;
	}

	static {
		Static.regClass(119);
		cinitclone();
	}

	public static void cinitclone() {
		items = new ObjectList();
		flashFrames = 0;
	}
}
