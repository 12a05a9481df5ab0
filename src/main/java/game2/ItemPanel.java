/*
 * Scrollable list panel of BagSlot rows with a header bar, a highlight cursor and a row of command
 * widgets. Opening it through openChild runs the onEnter hook, then refreshLayout, which rebuilds
 * the SwipeScroller from the item count. draw, paintOverlay and the tap-to-row maths all shift
 * content by the scroller's target. Keys move the cursor and the focused button, and taps pick
 * rows by pixel height. Subclasses supply paintItem and the onUse, onConfirm, onItemSelected and
 * onEnter hooks.
 */
package game2;

public class ItemPanel extends BasePanel
{
	public String title = "";
	public int contentHeight = 0;
	public ObjectList buttons = new ObjectList();
	public SwipeScroller scroll;
	/**
	 * Slot that actions -1, 4, 5 and 6 act on; each of these does nothing while it is null.
	 */
	public BagSlot selected;
	/**
	 * Ticks left during which the cursor stays drawn after a tap; handleTouch sets it to 5 and
	 * tick counts it down.
	 */
	private int cooldown = 0;
	public int padding = 5;
	/**
	 * Cursor row; refreshLayout sets it to -1 for an empty list when there is no pointer.
	 */
	public int selectedIndex = 0;
	public int selectedButton;
	public ObjectList items;
	public String header = "";
	public Widget confirmButton;
	public Widget useButton;
	public Widget dropButton;
	public Widget discardButton;
	public Widget inspectButton;
	public Widget closeButton;
	public Widget backButton;
	public int offsetY;
	public boolean empty = false;
	public boolean confirmOnDrag = false;

	public ItemPanel(byte page, ObjectList items, String header, int minWidth, int maxHeight) {
		super(page);
		this.items = items;
		this.title = Strings.emptyLabel;
		this.header = header;
		// Width is the screen less 30, capped at minWidth; height is capped so the panel fits the
		// screen less the top margin, and the panel is centred.
		this.width = Screen.width - 30;
		this.rowHeight = 34;
		if (this.width > minWidth) {
			this.width = minWidth;
		}
		this.height = maxHeight;
		if (this.height > Screen.height - MainCanvas.topMargin) {
			this.height = Screen.height - MainCanvas.topMargin;
		}
		this.left = Screen.centerX - this.width / 2;
		this.top = Screen.centerY - this.height / 2;
		// The visible list height leaves room for the header margin, a 10-pixel gap and one button
		// row.
		this.contentHeight = this.height - MainCanvas.topMargin - 10 - Widget.defaultHeight;
		this.confirmButton = new Widget(Strings.confirmLabel, 0, 0, this);
		this.useButton = new Widget(Strings.useLabel, 2, 0, this);
		this.closeButton = new Widget(Strings.closeLabel, -1, 0, this);
		this.backButton = new Widget(Strings.backLabel, 100, 0, this);
		this.buttons.clear();
		this.buttons.add(this.confirmButton);
		// With a pointer, the use widget floats at the right end of the header bar; otherwise it
		// joins the button row so keys can reach it.
		if (MainCanvas.pointerSupported) {
			this.useButton.setTextAndBounds(this.left + 20 + this.width - 40, this.top + MainCanvas.topMargin / 2 - 2 + 8, ActionPanel.fontLarge, "");
			this.floatingButton = this.useButton;
		}
		else {
			this.buttons.add(this.useButton);
		}
		this.selectedButton = 0;
		this.scroll = new SwipeScroller();
		// Runs before the drop, discard and inspect widgets exist, so it positions only confirm
		// and, without a pointer, use.
		this.layoutRow(0, this.buttons);
		this.dropButton = new Widget(Strings.dropLabel, 4, 0, this);
		this.discardButton = new Widget(Strings.discardLabel, 5, 0, this);
		this.inspectButton = new Widget(Strings.inspectLabel, 6, 0, this);
		this.backKey = this.backButton;
		this.confirmKey = this.confirmButton;
		this.selectKey = this.useButton;
	}

	@Override
	public void onAction(final int mapped, final int actionId) {
		switch (mapped) {
			case -1: {
				if (this.selected != null) {
					Audio.getInstance().requestDetails(this.selected.id);
					break;
				}
				break;
			}
			case 0: {
				this.onConfirm();
				break;
			}
			case 1: {
				this.onUse();
				break;
			}
			case 2: {
				if (this.parentScreen != null) {
					this.parentScreen.openChild(this.parentScreen.parentScreen);
					break;
				}
				MainCanvas.player.show();
				break;
			}
			case 4: {
				if (this.selected != null) {
					GameScreen.openByName(this.selected.name);
					break;
				}
				break;
			}
			case 5: {
				if (this.selected != null) {
					MainCanvas.rankBoard.prepare(this.selected.name, "", "", (byte)0, true);
					MainCanvas.rankBoard.openChild(MainCanvas.player);
					break;
				}
				break;
			}
			case 6: {
				if (this.selected != null) {
					Audio.getInstance().sendRequest((byte)0, this.selected.id);
					break;
				}
				break;
			}
			case 100: {
				this.onUse();
				break;
			}
		}
	}

	public void layoutContent() {
		// The scroll extent is the total row height minus the visible height plus padding at both
		// ends. For example, 10 rows of 34 with contentHeight 150 and padding 5 give 340 - 150 +
		// 10 = 200. It is negative when all rows fit.
		final int listHeight = this.items.size() * this.rowHeight - this.contentHeight + (this.padding << 1);
		this.scroll = new SwipeScroller(this.left, this.top + MainCanvas.topMargin, this.width, this.contentHeight, 0, 0, listHeight, true);
	}

	@Override
	public final void openChild(final NavScreen nextScreen) {
		super.openChild(nextScreen);
		// onEnter runs before refreshLayout, so a subclass can fill items before the scroller is
		// sized from them.
		this.onEnter();
		this.refreshLayout();
	}

	public void onEnter() {
	}

	@Override
	public void draw(final Painter g) {
		if (this.parentScreen != null) {
			this.parentScreen.draw(g);
		}
		// While the rank board is the current scene, only the parent is drawn.
		if (MainCanvas.currentScene == MainCanvas.rankBoard) {
			return;
		}
		MainCanvas.resetClip(g);
		this.paintHeader(g);
		// Clips to the list area and shifts by the scroll target, so rows move under a fixed
		// header.
		g.setClip(this.left, this.top + MainCanvas.topMargin + this.padding, this.width, this.contentHeight - this.padding);
		g.translate(0, -this.scroll.target);
		final int contentLeft = this.left + 30;
		int rowY = this.top + MainCanvas.topMargin + 10;
		if (this.empty) {
			Dialog.frames.paint(MainCanvas.frameCounter / 6 % Dialog.frames.frameCount, this.left + this.width / 2, rowY + this.rowHeight, 0, 3, g);
		}
		else if (this.items.size() == 0) {
			Fonts.body.drawString(g, this.title, this.left + this.width / 2, this.top + this.height / 2, 2);
		}
		else {
			// The cursor shows under touch-style controls at all times, otherwise only while
			// cooldown is positive after a tap.
			if (this.selectedIndex >= 0 && (MainCanvas.usesTouchControls() || this.cooldown > 0)) {
				this.paintCursor(g, contentLeft, rowY - 2, this.width - 40);
			}
			for (int i = 0; i < this.items.size(); ++i) {
				this.paintItem(g, (BagSlot)this.items.get(i), contentLeft, rowY, i, this.width - 60);
				rowY += this.rowHeight;
			}
		}
		MainCanvas.resetClip(g);
		if (this.buttons != null) {
			for (int i = 0; i < this.buttons.size(); ++i) {
				final Widget b = (Widget)this.buttons.get(i);
				b.draw(g, b.posX, b.posY);
			}
		}
		if (this.floatingButton != null) {
			this.floatingButton.draw(g, this.floatingButton.posX, this.floatingButton.posY);
		}
	}

	public void paintHeader(final Painter g) {
		drawFrame(g, this.left, this.top, this.width, this.height, this.height);
		g.setColor(-805042);
		g.fillRoundRect(this.left + 20, this.top + MainCanvas.topMargin / 2 - 2, this.width - 40, 16, 4, 4);
		Fonts.header.drawString(g, this.header, this.left + this.width / 2, this.top + MainCanvas.topMargin / 2, 2);
	}

	public void paintCursor(final Painter g, final int contentLeft, final int rowY, final int contentWidth) {
		final int x = contentLeft - 10;
		g.setColor(-4147789);
		g.fillRect(x + this.padding / 2, rowY + this.selectedIndex * this.rowHeight, contentWidth - this.padding / 2, this.rowHeight);
	}

	public void paintItem(final Painter g, final BagSlot item, final int x, final int rowY, final int index, final int w) {
	}

	@Override
	public void tick() {
		this.scroll.update();
		if (this.parentScreen != null) {
			this.parentScreen.tick();
		}
		// The cooldown pauses while the menu or an overlay is up.
		if (!MainCanvas.menu.isOpen && MainCanvas.overlay == null && this.cooldown > 0) {
			--this.cooldown;
		}
	}

	@Override
	public void handleInput() {
		if (this.buttons != null) {
			final int buttonCount = this.buttons.size();
			// Keys 0 and 2 move the button focus; hover flags are rewritten only when the index
			// actually changed.
			if (MainCanvas.usesTouchControls() && buttonCount > 0) {
				final int oldSelectedButton = this.selectedButton;
				if (MainCanvas.isKeyPressed(0)) {
					--this.selectedButton;
					MainCanvas.clearKey(0);
				}
				else if (MainCanvas.isKeyPressed(2)) {
					++this.selectedButton;
					MainCanvas.clearKey(2);
				}
				this.selectedButton = Images.limitIndex(this.selectedButton, buttonCount - 1, false);
				if (oldSelectedButton != this.selectedButton && MainCanvas.usesTouchControls()) {
					for (int i = 0; i < buttonCount; ++i) {
						final Widget b = (Widget)this.buttons.get(i);
						if (i == this.selectedButton) {
							b.hovered = true;
						}
						else {
							b.hovered = false;
						}
					}
				}
			}
		}
		boolean moved = false;
		if (MainCanvas.isKeyPressed(1)) {
			--this.selectedIndex;
			MainCanvas.clearKey(1);
			moved = true;
		}
		else if (MainCanvas.isKeyPressed(3)) {
			++this.selectedIndex;
			MainCanvas.clearKey(3);
			moved = true;
		}
		if (moved) {
			this.selectedIndex = Images.limitIndex(this.selectedIndex, this.items.size() - 1, false);
			// Scrolls so the selected row's bottom sits mid-view: row 4 with rowHeight 34 and
			// contentHeight 150 scrolls to 170 - 75 = 95.
			this.scroll.scrollTo((this.selectedIndex + 1) * this.rowHeight - this.contentHeight / 2);
		}
		if (MainCanvas.keyHeld[5]) {
			MainCanvas.resetKey(5);
			// After key 5 is reset, the focused widget in the row is activated.
			if (this.buttons != null && this.selectedButton < this.buttons.size()) {
				((Widget)this.buttons.get(this.selectedButton)).activate();
			}
		}
		this.updateKeys();
	}

	@Override
	public void handleTouch() {
		this.scroll.updateTouch();
		super.handleTouch();
		if (this.buttons != null) {
			for (int i = 0; i < this.buttons.size(); ++i) {
				final Widget b = (Widget)this.buttons.get(i);
				b.updateHover();
			}
		}
		if (MainCanvas.tapped && this.items.size() > 0 && MainCanvas.isPointerInRect(this.left, this.top + MainCanvas.topMargin, this.width, this.contentHeight)) {
			MainCanvas.tapped = false;
			// Converts the tap to a row index: 50 pixels below the list top with target 100 gives
			// (50 + 100) / 34 = 4.
			final int newIndex = (MainCanvas.pointerY - (this.top + MainCanvas.topMargin) + this.scroll.target) / this.rowHeight;
			if (newIndex >= 0 && newIndex < this.items.size()) {
				if (this.confirmOnDrag) {
					// a tap on the right end of a row (except the first) picks the item directly
					if (MainCanvas.pointerX < this.left + 30 + (this.width - 60) + 15 && MainCanvas.pointerX > this.left + 30 + (this.width - 60) - 15 && newIndex > 0) {
						// This shortcut skips onUse and the cursor cooldown.
						this.onItemSelected((BagSlot)this.items.get(newIndex));
						return;
					}
					this.selectedIndex = newIndex;
					this.onUse();
					this.cooldown = 5;
				}
				else {
					this.selectedIndex = newIndex;
					this.onUse();
					this.cooldown = 5;
				}
			}
		}
	}

	/**
	 * Rebuilds the scroller. Then, without a pointer, it sets the cursor to -1 for an empty list,
	 * or back to 0 when it points past the end.
	 */
	public final void refreshLayout() {
		this.layoutContent();
		if (!MainCanvas.pointerSupported) {
			if (this.items.size() == 0) {
				this.selectedIndex = -1;
			}
			if (this.selectedIndex >= this.items.size()) {
				this.selectedIndex = 0;
			}
		}
	}

	public void onUse() {
	}

	public void onConfirm() {
	}

	public void onItemSelected(final BagSlot item) {
	}

	public final void paintOverlay(final Painter g) {
		MainCanvas.resetClip(g);
		// Applies the list's clip width and scroll shift from offsetY down, and leaves them active
		// for whatever the caller draws next.
		g.setClip(this.left, this.top + this.offsetY - 1, this.width, this.contentHeight - this.padding);
		g.translate(0, -this.scroll.target);
	}
}
