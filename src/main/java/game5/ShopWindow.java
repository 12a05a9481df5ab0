/*
 * A scrollable list window of inventory rows, each showing two gold amounts and a buy, sell or use
 * button chosen by the item's skill type. The constructor places each row button using the same
 * row geometry (top + bottomEdge + rowHeight * i + 39) that handleTouch repeats minus the scroll.
 * drawScreen paints only rows near the visible band. handleTouch maps a tap to a row index,
 * selecting it on the first tap and opening the details menu on the second. All methods share
 * selectedIndex, scroller.target, rowHeight and bottomEdge, and buttons is kept parallel to items
 * by index.
 */
package game5;

public final class ShopWindow extends BaseWindow {
	// This screen allows shop transactions and listing items etc.
	public static ShopWindow instance;
	/**
	 * One MenuItem per row, added in the same order as items, so paintItem, onConfirm and
	 * handleTouch index it by row number.
	 */
	private ObjectList2 buttons;
	
	private int slotButtonWidth;
	private ScrollBar barScroll;
	/**
	 * Width of the area where an item's name is drawn and clipped in paintItem.
	 */
	private int nameWidth;
	
	static {
		Static.regClass(36);
		cinitclone();
	}
	
	public ShopWindow(ObjectList2 items) {
		super((byte) 0, items, Strings.shopTitle, 200, 180);
		
		this.buttons = new ObjectList2();
		this.slotButtonWidth = 0;
		this.barScroll = new ScrollBar();
		this.nameWidth = 93;
		
		// In keypad mode the window is narrowed to at most 160 pixels and recentred horizontally.
		if (!GameScreen.hasPointerEvents) {
			if (this.width > 160) {
				this.width = 160;
			}
			this.left = Screen.halfWidth - this.width / 2;
		}
		
		this.bottomEdge = 35;
		this.rowHeight = 53;
		// The list band is what remains below the 35-pixel header, less 10 pixels; a height of 180
		// would give 135.
		this.listHeight = this.height - this.bottomEdge - 10;
		
		// In keypad mode the base buttons become confirm then close. In pointer mode the list
		// stays empty, because close sits in the header and drawScreen renders it directly.
		super.buttons.clear();
		if (!GameScreen.hasPointerEvents) {
			super.buttons.add(this.confirmButton);
		}
		
		if (GameScreen.hasPointerEvents) {
			this.closeButton.placeAt(this.left + 20 + this.width - 36,
					this.top + 16 + 8, TabPanel.panelImageA, "");
			// No left key: the base window's confirm, out of the row, took taps on the rows where it was laid out.
			this.leftButton = null;
		} else {
			super.buttons.add(this.closeButton);
		}
		
		this.inspectButton.type = 7;
		this.inspectButton.argument = -1;
		
		for (int i = 0; i < this.items.size(); i++) {
			InventoryItem item;
			MenuItem button;
			
			item = (InventoryItem) this.items.get(i);
			
			// Skill type 0 gives a buy button (action 7), type 1 a sell button (action 8), and any
			// other type a use button (action 9). The row index is the argument, so onCommand
			// receives the row.
			if (item.skill.type == 0) {
				button = new MenuItem(Strings.buyLabel, 7, i, this);
			} else if (item.skill.type == 1) {
				button = new MenuItem(Strings.sellLabel, 8, i, this);
				button.setPlainStyle();
			} else {
				button = new MenuItem(Strings.useLabel, 9, i, this);
				button.setBoldStyle();
			}
			
			// Y matches the row layout in handleInput: top + header + rowHeight * i + 28 + 11,
			// there minus the scroll.
			button.placeAt(this.left + 150, this.top
					+ this.bottomEdge + this.rowHeight * i + 28 + 11,
					View.rowSprite, button.label);
			
			this.buttons.add(button);
			
			if (this.slotButtonWidth == 0) {
				// Records the first button's width; later buttons never replace it. With pointer
				// events drawItem subtracts it when centring the item picture.
				this.slotButtonWidth = button.width;
			}
		}
		
		this.layoutChildren(super.buttons);
		this.barScroll.setBounds(this.left + this.width - 20 + this.padding,
				this.top + this.bottomEdge - 1, this.listHeight - this.padding,
				-7967666);
	}
	
	/**
	 * Only action 8 (sell) is handled here: it selects the row and sends a shop request with mode
	 * 1 and the item's channel cut to a short. Every action, 8 included, then goes on to the base
	 * handler.
	 */
	public final void onCommand(int action, int index) {
		InventoryItem item;
		
		switch (action) {
			case 8:
				this.selectedIndex = index;
				item = (InventoryItem) this.items.get(this.selectedIndex);
				
				Network.getInstance().sendShopRequest(
						(byte) 1, (short) item.skill.channel);
				break;
		}
		
		super.onCommand(action, index);
	}
	
	public final void onSelect() {
		// Open the details menu.
		if (this.items.size() == 0) {
			return;
		}
		
		// selectedIndex is not range-checked here, so it must already lie within items.
		this.selectedItem = (InventoryItem) this.items.get(this.selectedIndex);
		
		if (this.selectedItem != null) {
			ObjectList2 selectionItems;
			
			selectionItems = new ObjectList2();
			selectionItems.add(this.inspectButton);
			
			GameScreen.skillView.open(selectionItems, 2, Strings.menuTitle);
		}
	}
	
	/**
	 * In keypad mode the selected row's own button is offered in the submenu. In pointer mode the
	 * submenu opens with no entries under the close title.
	 */
	public final void onConfirm() {
		// Show the submenu, holding the selected row's button when available.
		ObjectList2 selectionItems;
		String menuTitle;
		
		selectionItems = new ObjectList2();
		menuTitle = Strings.closeTitle;
		
		if (this.items.size() > 0) {
			this.selectedItem = (InventoryItem) this.items.get(this.selectedIndex);
			
			if (this.selectedItem != null && !GameScreen.hasPointerEvents) {
				selectionItems.add((MenuItem) this.buttons.get(this.selectedIndex));
			}
		}
		
		GameScreen.skillView.open(selectionItems, 2, menuTitle);
	}
	
	public final void drawScreen(Painter painter) {
		if (this.parent != null) {
			this.parent.drawScreen(painter);
		}
		
		// While the chat panel is the current screen, only the parent window is painted.
		if (GameScreen.currentScreen == GameScreen.chatTabPanel) {
			return;
		}
		
		GameScreen.resetClip(painter);
		this.paintBackground(painter);
		this.closeButton.render(painter, this.closeButton.x, this.closeButton.y);
		
		int rowX = this.left + 20;
		int rowY = this.top + this.bottomEdge;
		
		this.clipToList(painter);
		
		if (!this.loading) {
			if (this.selectedIndex >= 0) {
				this.paintSelection(painter, rowX, rowY - 1, this.width - 40);
			}
			
			for (int row = 0; row < this.items.size(); row++) {
				// A row is painted when it lies within one rowHeight of the list band after
				// scrolling. For example, with rowHeight 53 and scroll 100, row 0 gives
				// top+35-100+53 = top-12, which is above top+35, so it is skipped. Row 1 gives
				// top+41 and is painted.
				if (rowY - this.scroller.target + this.rowHeight
						>= this.bottomEdge + this.top
						&& rowY - this.scroller.target - this.rowHeight
						<= this.bottomEdge + this.listHeight + this.top) {
					this.paintItem(painter, (InventoryItem) this.items.get(row),
							rowX, rowY, row, this.width - 40);
				}
				
				rowY += this.rowHeight;
			}
		} else {
			// While loading, a looping animation replaces the rows; it advances one frame every 6
			// ticks.
			PopupDialog.giftAnim.drawFrame(GameScreen.frameCounter / 6
					% PopupDialog.giftAnim.frameCount,
					this.left + this.width / 2, rowY + this.rowHeight,
					0, 3, painter);
		}
		
		GameScreen.resetClip(painter);
		
		// The scroll bar appears only when the rows are taller than the list band.
		if (this.scroller.maxPosition > 0) {
			this.barScroll.draw(painter);
		}
		
		if (super.buttons != null) {
			for (int i = 0; i < super.buttons.size(); i++) {
				MenuItem widget;
				
				widget = (MenuItem) super.buttons.get(i);
				widget.render(painter, widget.x, widget.y);
			}
		}
		
		if (this.rightButton != null) {
			this.rightButton.render(painter, this.rightButton.x, this.rightButton.y);
		}
	}
	
	public final void paintItem(Painter painter, InventoryItem item, int x, int y,
			int index, int width) {
		if (item == null) {
			return;
		}
		
		// Each row is a 59-pixel block with a 22-pixel header band. The header shows the gold
		// amount from skill.offsetX, and the line below shows the price from skill.channel.
		painter.setColor(-2573687);
		painter.fillRect(x, y, width, 59);
		painter.setColor(-5271191);
		painter.fillRect(x + 2, y + 2, width - 4, 22);
		
		View.drawText(
				painter,
				String.valueOf(Strings.gold) + " :",
				this.left + this.width / 2 - 2,
				y + 2,
				1,
				1,
				7);
		Fonts.smallFont.drawText(painter,
				String.valueOf(Hud.formatNumber(item.skill.offsetX))
						+ "K",
				this.left + this.width / 2 + 2, y + 2, 0);
		
		y += 11;
		View.drawText(painter, Strings.priceLabel + " "
				+ Hud.formatNumber(item.skill.channel)
				+ "K" + " " + Strings.gold,
				x + width / 2, y + 2, 2, (byte) 5);
		
		if (GameScreen.hasPointerEvents) {
			MenuItem button;
			
			button = (MenuItem) this.buttons.get(index);
			button.renderSelf(painter);
		}
		
		int textX;
		
		// The name area is centred in the row width. In pointer mode room is also left for the
		// first button's width plus 5. With a width of 120: keypad gives (120-93)/2 = 13; a
		// 40-pixel button gives (120-93-45)/2 = -9, which is clamped to 0.
		if (GameScreen.hasPointerEvents) {
			textX = (width - this.nameWidth - this.slotButtonWidth - 5) / 2;
		} else {
			textX = (width - this.nameWidth) / 2;
		}
		
		if (textX < 0) {
			textX = 0;
		}
		
		// Only the selected row, when its name band (y+16 to y+45 after scroll) fits fully inside
		// the list, scrolls its text under a tight clip. clipToList then restores the list clip
		// for the rows that follow.
		if (this.selectedIndex == index
				&& y - this.scroller.target + 16 > this.top + this.bottomEdge
				&& y - this.scroller.target + 16 + 29 < this.top
				+ this.bottomEdge
				+ this.listHeight - this.padding) {
			painter.setClip(x + textX, y, this.nameWidth + 1, this.rowHeight);
			item.skill.scrolling = true;
			item.skill.draw(painter, x + textX, y + 2 + 14);
			this.clipToList(painter);
		} else {
			item.skill.scrolling = false;
			item.skill.draw(painter, x + textX, y + 2 + 14);
		}
	}
	
	public final void paintSelection(Painter painter, int x, int y, int width) {
		painter.setColor(-4840926);
		// The frame is offset by selectedIndex rows from the list top and is 60 pixels tall, one
		// more than a row block.
		painter.drawRect(x - 1, y + this.selectedIndex * this.rowHeight,
				width + 1, 60);
	}
	
	public final void paintBackground(Painter painter) {
		View.drawPanel(painter, this.left, this.top, this.width, this.height, 0);
		painter.setColor(-805042);
		
		painter.fillRoundRect(this.left + 20, this.top + 16, this.width - 40,
				16, 4, 4);
		View.drawText(painter, this.title, this.left + this.width / 2,
				this.top + 18, 2, 6, 5);
	}
	
	public final void tickScreen() {
		super.tickScreen();
		
		for (int i = 0; i < this.items.size(); i++) {
			InventoryItem item;
			
			item = (InventoryItem) this.items.get(i);
			// Each item's skill is ticked so its scrolling name advances, and then the bar is
			// synced with the scroller's current target and range.
			item.skill.tick();
		}
		
		this.barScroll.setScroll(this.scroller.target, this.scroller.maxPosition);
	}
	
	public final void handleTouch() {
		this.scroller.updateHorizontal();
		
		// In pointer mode, each soft key that has a position handles its own click. Otherwise a
		// tap in its bottom zone, two rowHeights wide, activates it: the left corner, the right
		// corner or the centre.
		if (GameScreen.hasPointerEvents) {
			if (this.leftButton != null) {
				if (this.leftButton.isPositioned()) {
					this.leftButton.handleClick();
				} else if (GameScreen.isTouchInAlt(0,
						Screen.screenHeight - GameScreen.panelMargin - 5,
						GameScreen.rowHeight << 1,
						GameScreen.panelMargin + 10)) {
					this.leftButton.activate();
				}
			}
			
			if (this.rightButton != null) {
				if (this.rightButton.isPositioned()) {
					this.rightButton.handleClick();
				} else if (GameScreen.isTouchInAlt(Screen.screenWidth
						- (GameScreen.rowHeight << 1),
						Screen.screenHeight - GameScreen.panelMargin - 5,
						GameScreen.rowHeight << 1,
						GameScreen.panelMargin + 10)) {
					this.rightButton.activate();
				}
			}
			
			if (this.centerButton != null) {
				if (this.centerButton.isPositioned()) {
					this.centerButton.handleClick();
				} else if (GameScreen.isTouchInAlt(Screen.halfWidth
						- GameScreen.rowHeight,
						Screen.screenHeight - GameScreen.panelMargin - 5,
						GameScreen.rowHeight << 1,
						GameScreen.panelMargin + 10)) {
					this.centerButton.activate();
				}
			}
		}
		
		if (super.buttons != null) {
			for (int i = 0; i < super.buttons.size(); i++) {
				MenuItem widget;
				
				widget = (MenuItem) super.buttons.get(i);
				widget.handleClick();
			}
		}
		
		for (int i = 0; i < this.buttons.size(); i++) {
			// Hover positions are recomputed every frame with the current scroll, matching the
			// constructor's Y minus scroller.target.
			int rowY = this.top + this.bottomEdge + this.rowHeight * i + 28 + 11
					- this.scroller.target;
			MenuItem button;
			
			button = (MenuItem) this.buttons.get(i);
			button.handleHover(this.left + 150, rowY);
		}
		
		if (GameScreen.pointerUp && this.items.size() > 0) {
			if (GameScreen.isTouchInRect(this.left, this.top
					+ this.bottomEdge, this.width, this.listHeight)) {
				// pointerUp is cleared so no other handler consumes the same tap.
				GameScreen.pointerUp = false;
				
				int i;
				
				// Row index = (pointerY - list top + scroll) / rowHeight. For example, a pointer
				// 80 below the list top with scroll 20 gives 100 / 53 = row 1.
				i = (GameScreen.pointerY - (this.top + this.bottomEdge)
						+ this.scroller.target) / this.rowHeight;
				
				if (i >= 0 && i < this.items.size()) {
					// A tap on a different row only selects it; a tap on the already selected row
					// opens the details menu.
					if (this.selectedIndex != i) {
						this.selectedIndex = i;
						return;
					}
					
					this.onSelect();
				}
			}
		}
	}
	
	public final void layoutList() {
		// Create the associated scroll bar for item list.
		int maxY;
		
		// The scroll range is total row height minus the band, plus 2. For example, 5 rows of 53
		// with a band of 135 give 265 - 135 + 2 = 132. Few rows make this negative.
		maxY = this.items.size() * this.rowHeight - this.listHeight + 2;
		this.scroller = new ScrollPhysics(this.left + 20, this.top + this.bottomEdge,
				this.width - 40, this.listHeight, 0, 0, maxY, true);
		// The start position aims to centre the selected row: selected row 2 gives 3*53 - 67 = 92.
		this.scroller.setPosition((this.selectedIndex + 1)
				* this.rowHeight - this.listHeight / 2);
	}
	
	/**
	 * Updates only the first item whose skill channel equals itemId; if none matches, nothing
	 * changes.
	 */
	public final void setItemValue(short itemId, int value) {
		for (int i = 0; i < this.items.size(); i++) {
			InventoryItem item;
			
			item = (InventoryItem) this.items.get(i);
			
			if (item.skill.channel == itemId) {
				item.skill.offsetX = value;
				return;
			}
		}
	}
	
	public static void cinitclone() {}

    public static void clears() {
        instance = null;
    }
}
