package game5;

/**
 * Shop list window: one row per entry, each row paired with a MenuItem button in buttons at the
 * same index, so entries and buttons must stay the same length and order.
 */
public final class ShopWindow extends BaseWindow {
	// This screen allows shop transactions and listing items etc.
	public static ShopWindow instance;
	private ObjectList2 buttons;
	
	private int firstSlotIndex;
	private ScrollBar barScroll;
	private int nameWidth;
	
	static {
		Static.regClass(36);
		cinitclone();
	}
	
	public ShopWindow(ObjectList2 items) {
		super((byte) 0, items, Strings.shopTitle, 200, 180);
		
		this.buttons = new ObjectList2();
		this.firstSlotIndex = 0;
		this.barScroll = new ScrollBar();
		this.nameWidth = 93;
		
		if (!GameScreen.lowGraphics) {
			if (this.width > 160) {
				this.width = 160;
			}
			// Window is narrowed to at most 160 wide before left is derived, so left uses the
			// final width.
			this.left = Screen.screenWidth - this.width / 2;
		}
		
		this.headerHeight = 35;
		this.rowHeight = 53;
		// The list area is what remains below the header with 10 pixels spare; with height 180 and
		// header 35 it is 135.
		this.listHeight = this.height - this.headerHeight - 10;
		
		// Base widgets are dropped so only the info and header buttons chosen below are drawn and
		// clicked.
		this.widgets.clear();
		if (!GameScreen.lowGraphics) {
			this.widgets.add(this.infoButton);
		}
		
		if (GameScreen.lowGraphics) {
			this.headerButton.placeAt(this.left + 20 + this.width - 36,
					this.top + 16 + 8, Labels.panelImageA, "");
		} else {
			this.widgets.add(this.headerButton);
		}
		
		this.filterButton.type = 7;
		this.filterButton.argument = -1;
		
		for (int i = 0; i < this.entries.size(); i++) {
			InventoryItem item;
			MenuItem button;
			
			item = (InventoryItem) this.entries.get(i);
			
			// Pool 0 gives a buy button (action 7), pool 1 sell (8), any other pool use (9); the
			// action number is what handleAction switches on.
			if (item.skill.type == 0) {
				button = new MenuItem(Strings.buyLabel, 7, i, this);
			} else if (item.skill.type == 1) {
				button = new MenuItem(Strings.sellLabel, 8, i, this);
				button.setPlainStyle();
			} else {
				button = new MenuItem(Strings.useLabel, 9, i, this);
				button.setBoldStyle();
			}
			
			// Y matches the row layout in handleInput: top + header + rowHeight * i + 28, plus 11
			// here for the unscrolled placement.
			button.placeAt(this.left + 150, this.top
					+ this.headerHeight + this.rowHeight * i + 28 + 11,
					PacketHandler2.rowSprite, button.label);
			
			this.buttons.add(button);
			
			// Zero means "not yet set", so a button of width 0 would let the next button's width
			// be taken instead.
			if (this.firstSlotIndex == 0) {
				// Records the first button's width; later buttons never replace it. In low
				// graphics drawItem subtracts it when centring the item picture.
				this.firstSlotIndex = button.width;
			}
		}
		
		this.setWidgets(this.widgets);
		this.barScroll.setBounds(this.left + this.width - 20 + this.scrollMargin,
				this.top + this.headerHeight - 1, this.listHeight - this.scrollMargin,
				-7967666);
	}
	
	public final void handleAction(int action, int index) {
		InventoryItem item;
		
		switch (action) {
			// Only the sell action sends a request; the item's cached id is cast to short, so ids
			// outside the short range wrap.
			case 8:
				this.selected = index;
				item = (InventoryItem) this.entries.get(this.selected);
				
				Camera2.getInstance().sendShopRequest(
						(byte) 1, (short) item.skill.channel);
				break;
		}
		
		// Every action, including 8, still reaches the base handler after the local work.
		super.handleAction(action, index);
	}
	
	public final void openDetails() {
		// Open the details menu.
		if (this.entries.size() == 0) {
			return;
		}
		
		this.selectedItem = (InventoryItem) this.entries.get(this.selected);
		
		if (this.selectedItem != null) {
			ObjectList2 selectionItems;
			
			selectionItems = new ObjectList2();
			selectionItems.add(this.filterButton);
			
			GameScreen.skillView.open(selectionItems, 2, Strings.menuTitle);
		}
	}
	
	public final void openConfirm() {
		// Show the submenu, holding the selected row's button when available.
		ObjectList2 selectionItems;
		String menuTitle;
		
		selectionItems = new ObjectList2();
		menuTitle = Strings.closeTitle;
		
		if (this.entries.size() > 0) {
			this.selectedItem = (InventoryItem) this.entries.get(this.selected);
			
			if (this.selectedItem != null && !GameScreen.lowGraphics) {
				// Relies on buttons matching entries by index, so selected indexes both lists.
				selectionItems.add((MenuItem) this.buttons.get(this.selected));
			}
		}
		
		GameScreen.skillView.open(selectionItems, 2, menuTitle);
	}
	
	public final void render(Painter painter) {
		if (this.parent != null) {
			this.parent.drawScreen(painter);
		}
		
		// Nothing but the parent is drawn while the profile screen is the current scene.
		if (GameScreen.currentScreen == GameScreen.targetMode) {
			return;
		}
		
		GameScreen.resetClip(painter);
		this.drawHeader(painter);
		this.headerButton.render(painter, this.headerButton.x, this.headerButton.y);
		
		int rowX = this.left + 20;
		int rowY = this.top + this.headerHeight;
		
		this.drawBorders(painter);
		
		if (!this.loading) {
			if (this.selected >= 0) {
				this.drawSelection(painter, rowX, rowY - 1, this.width - 40);
			}
			
			for (int row = 0; row < this.entries.size(); row++) {
				// A row is drawn only if any part of it, widened by one rowHeight each way,
				// overlaps the visible list after scrolling.
				if (rowY - this.scrollState.target + this.rowHeight
						>= this.headerHeight + this.top
						&& rowY - this.scrollState.target - this.rowHeight
						<= this.headerHeight + this.listHeight + this.top) {
					this.drawItem(painter, (InventoryItem) this.entries.get(row),
							rowX, rowY, row, this.width - 40);
				}
				
				rowY += this.rowHeight;
			}
		} else {
			// One animation frame every 6 game frames, wrapped by the frame count.
			PopupDialog.giftAnim.drawFrame(GameScreen.frameCounter / 6
					% PopupDialog.giftAnim.frameCount,
					this.left + this.width / 2, rowY + this.rowHeight,
					0, 3, painter);
		}
		
		GameScreen.resetClip(painter);
		
		if (this.scrollState.maxPosition > 0) {
			this.barScroll.draw(painter);
		}
		
		if (this.widgets != null) {
			for (int i = 0; i < this.widgets.size(); i++) {
				MenuItem widget;
				
				widget = (MenuItem) this.widgets.get(i);
				widget.render(painter, widget.x, widget.y);
			}
		}
		
		if (this.rightButton != null) {
			this.rightButton.render(painter, this.rightButton.x, this.rightButton.y);
		}
	}
	
	public final void drawItem(Painter painter, InventoryItem item, int x, int y,
			int index, int width) {
		if (item == null) {
			return;
		}
		
		painter.setColor(-2573687);
		// Row background is 59 high, taller than rowHeight 53, so adjacent rows overlap by 6
		// pixels.
		painter.fillRect(x, y, width, 59);
		painter.setColor(-5271191);
		painter.fillRect(x + 2, y + 2, width - 4, 22);
		
		PacketHandler2.drawText(
				painter,
				String.valueOf(Strings.gold) + " :",
				this.left + this.width / 2 - 2,
				y + 2,
				1,
				1,
				7);
		Fonts.smallFont.drawText(painter,
				String.valueOf(Chat.formatAmount(item.skill.offsetX))
						+ "K",
				this.left + this.width / 2 + 2, y + 2, 0);
		
		y += 11;
		PacketHandler2.drawText(painter, Strings.priceLabel + " "
				+ Chat.formatAmount(item.skill.channel)
				+ "K" + " " + Strings.gold,
				x + width / 2, y + 2, 2, (byte) 5);
		
		if (GameScreen.lowGraphics) {
			MenuItem button;
			
			button = (MenuItem) this.buttons.get(index);
			button.renderSelf(painter);
		}
		
		int textX;
		
		if (GameScreen.lowGraphics) {
			// Example: width 120, nameWidth 93, button 20 gives (120-93-20-5)/2 = 1; negative
			// results are clamped to 0 below.
			textX = (width - this.nameWidth - this.firstSlotIndex - 5) / 2;
		} else {
			textX = (width - this.nameWidth) / 2;
		}
		
		if (textX < 0) {
			textX = 0;
		}
		
		// The selected item gets a frame and clipping only when its 29-pixel picture band lies
		// fully inside the visible list.
		if (this.selected == index
				&& y - this.scrollState.target + 16 > this.top + this.headerHeight
				&& y - this.scrollState.target + 16 + 29 < this.top
				+ this.headerHeight
				+ this.listHeight - this.scrollMargin) {
			painter.setClip(x + textX, y, this.nameWidth + 1, this.rowHeight);
			item.skill.scrolling = true;
			item.skill.draw(painter, x + textX, y + 2 + 14);
			// Borders are redrawn because the clip set above changed what was painted.
			this.drawBorders(painter);
		} else {
			item.skill.scrolling = false;
			item.skill.draw(painter, x + textX, y + 2 + 14);
		}
	}
	
	public final void drawSelection(Painter painter, int x, int y, int width) {
		painter.setColor(-4840926);
		// Selection box is placed from selected alone and is 60 high, one more than the row
		// background.
		painter.drawRect(x - 1, y + this.selected * this.rowHeight,
				width + 1, 60);
	}
	
	public final void drawHeader(Painter painter) {
		drawWindowFrame(painter, this.left, this.top, this.width, this.height, 0);
		painter.setColor(-805042);
		
		painter.fillRoundRect(this.left + 20, this.top + 16, this.width - 40,
				16, 4, 4);
		PacketHandler2.drawText(painter, this.title, this.left + this.width / 2,
				this.top + 18, 2, 6, 5);
	}
	
	public final void update() {
		super.update();
		
		for (int i = 0; i < this.entries.size(); i++) {
			InventoryItem item;
			
			item = (InventoryItem) this.entries.get(i);
			item.skill.tick();
		}
		
		// Keeps the scroll bar in step with the scroll state after the base update.
		this.barScroll.setScroll(this.scrollState.target, this.scrollState.maxPosition);
	}
	
	public final void handleInput() {
		this.scrollState.updateHorizontal();
		
		if (GameScreen.lowGraphics) {
			if (this.leftButton != null) {
				if (this.leftButton.isPositioned()) {
					this.leftButton.handleClick();
				} else if (GameScreen.isPressInRect(0,
						Screen.screenHeight - GameScreen.margin - 5,
						GameScreen.rowHeight << 1,
						GameScreen.margin + 10)) {
					this.leftButton.activate();
				}
			}
			
			if (this.rightButton != null) {
				if (this.rightButton.isPositioned()) {
					this.rightButton.handleClick();
				} else if (GameScreen.isPressInRect(Screen.halfWidth
						- (GameScreen.rowHeight << 1),
						Screen.screenHeight - GameScreen.margin - 5,
						GameScreen.rowHeight << 1,
						GameScreen.margin + 10)) {
					this.rightButton.activate();
				}
			}
			
			if (this.centerButton != null) {
				if (this.centerButton.isPositioned()) {
					this.centerButton.handleClick();
				} else if (GameScreen.isPressInRect(Screen.screenWidth
						- GameScreen.rowHeight,
						Screen.screenHeight - GameScreen.margin - 5,
						GameScreen.rowHeight << 1,
						GameScreen.margin + 10)) {
					this.centerButton.activate();
				}
			}
		}
		
		if (this.widgets != null) {
			for (int i = 0; i < this.widgets.size(); i++) {
				MenuItem widget;
				
				widget = (MenuItem) this.widgets.get(i);
				widget.handleClick();
			}
		}
		
		// Hover positions include scrolling, unlike the fixed placement from the constructor.
		for (int i = 0; i < this.buttons.size(); i++) {
			int rowY = this.top + this.headerHeight + this.rowHeight * i + 28
					- this.scrollState.target;
			MenuItem button;
			
			button = (MenuItem) this.buttons.get(i);
			button.handleHover(this.left + 150, rowY);
		}
		
		if (GameScreen.pointerUp && this.entries.size() > 0) {
			if (GameScreen.isTouchInRect(this.left, this.top
					+ this.headerHeight, this.width, this.listHeight)) {
				GameScreen.pointerUp = false;
				
				int i;
				
				// Row index comes from the pointer offset into the list plus scroll, divided by
				// row height; e.g. offset 70, scroll 40 gives 110/53 = row 2.
				i = (GameScreen.pointerY - (this.top + this.headerHeight)
						+ this.scrollState.target) / this.rowHeight;
				
				if (i >= 0 && i < this.entries.size()) {
					// First tap on a row only selects it; a second tap on the same row opens
					// details.
					if (this.selected != i) {
						this.selected = i;
						return;
					}
					
					this.openDetails();
				}
			}
		}
	}
	
	public final void createScrollBar() {
		// Create the associated scroll bar for item list.
		int maxY;
		
		// Scroll range is total row height beyond the visible list, plus 2; with few rows it is
		// negative.
		maxY = this.entries.size() * this.rowHeight - this.listHeight + 2;
		this.scrollState = new ScrollPhysics(this.left + 20, this.top + GameScreen.margin,
				this.width - 40, this.listHeight, 0, 0, maxY, true);
		// Starts scrolled so the selected row sits near the middle of the list.
		this.scrollState.setPosition((this.selected + 1)
				* this.rowHeight - this.listHeight / 2);
	}
	
	public final void setItemValue(short itemId, int value) {
		for (int i = 0; i < this.entries.size(); i++) {
			InventoryItem item;
			
			item = (InventoryItem) this.entries.get(i);
			
			// Only the first entry with a matching cached id is updated.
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
