/*
 * Shows a scrollable window of inventory items, one row each, with a per-row action button whose
 * kind depends on the item's data type. The constructor builds those buttons at fixed row offsets,
 * and handleInput recomputes the same offsets minus the scroll so hit areas follow the drawn rows.
 * render, update and handleInput all read this.scroller, which layoutPosition replaces with a
 * fresh DragScroller sized to the item count. A first tap on a row selects it and a second tap on
 * the same row opens showDetail. Sell buttons send an item request before the shared action
 * handling runs.
 */
package game6;

// =====================
// Single Window Item Panel

public final class ItemPanel extends Window
{
	public static ItemPanel instance;
	
	private ObjectList   buttons      = new ObjectList();
	private int          firstSlot    = 0;
	private ScrollBar    highlight    = new ScrollBar();
	private int          labelWidth   = 93;

	public ItemPanel(ObjectList items)
	{
		super((byte)0, items, Strings.listTitle, 200, 180);

		// Without pointer input the window is capped at 160 pixels wide and re-centred on the
		// screen.
		if (!Game.pointerSupported) {
			if (this.width > 160) {
				this.width = 160;
			}
			this.posX = Screen.centerX - this.width / 2;
		}
		this.headerHeight = 35;
		this.rowHeight = 53;
		// The visible list area is the window height minus the 35-pixel header and a 10-pixel
		// bottom margin.
		viewHeight = height - headerHeight - 10;
		
		widgets.clear();
		
		if (!Game.pointerSupported) {
			widgets.add(backButton);
		} 
		if (Game.pointerSupported) {
			// With pointer input the title label is only positioned, not added to widgets, so the
			// widget loop in render does not draw it a second time.
			titleLabel.setPos(posX + 20 + width - 36, posY + 16 + 8, Labels.panelSprite, "");
		} else {
			widgets.add(titleLabel);
		}
		Widget2 iwidget = detailButton;
		iwidget.kind = 7;
		iwidget.index = -1;
		Widget2 btn;
		// Type 0 gets a buy button (kind 7), type 1 a highlighted sell button (kind 8), and any
		// other type a disabled equip button (kind 9); each sits 39 pixels into its row, e.g. row
		// 2 at posY + 35 + 106 + 39.
		for (int i = 0; i < this.items.size(); i++) {
			InventoryItem item = (InventoryItem)this.items.get(i);
			if (item.data.type == 0) {
				btn = new Widget2(Strings.buy, 7, i, this);
			} else if (item.data.type == 1) {
				btn = new Widget2(Strings.sell, 8, i, this);
				btn.setHighlighted();
			} else {
				btn = new Widget2(Strings.equip, 9, i, this);
				btn.setDisabled();
			}
			btn.setPlacement(posX + 150, posY + headerHeight + rowHeight * i + 28 + 11, 
				Draw.buttonIcon, btn.label);
			buttons.add(btn);
			// Keeps the first non-zero button width, which renderItem subtracts when centring the
			// item icon.
			if (firstSlot == 0) {
				firstSlot = btn.boxWidth;
			}
		}
		// Row buttons stay out of widgets; renderItem and handleInput handle them per row.
		setWidgets(widgets);
		highlight.setBounds(posX + width - 20 + padding, posY + headerHeight - 1, 
			viewHeight - padding, -7967666);
	}
	
	public final void onAction(int wType, int wValue)
	{
		// Only kind 8 is handled here, sending request type 1 with the item id; every kind, 8
		// included, then falls through to the superclass handler.
		switch (wType) 
		{
			case 8:
				this.selectedIndex = wValue;
				InventoryItem item = (InventoryItem)this.items.get(this.selectedIndex);
				Network.getInstance().sendItemRequest((byte)1, (short)item.data.id);
				break;
		}
		super.onAction(wType, wValue);
	}

	public final void showDetail()
	{
		// Returning on an empty list keeps get(selectedIndex) from being called with no items.
		if (this.items.size() == 0) {
			return;
		}
		this.selectedItem = (InventoryItem)this.items.get(this.selectedIndex);
		if (this.selectedItem != null) {
			ObjectList list;
			(list = new ObjectList()).add(this.detailButton);
			Game.subMenu.showPanel(list, 2, Strings.itemDetailTitle);
		}
	}

	public final void openItemMenu()
	{
		ObjectList list = new ObjectList();
		String title = Strings.itemMenuTitle;
		if (this.items.size() > 0) {
			this.selectedItem = (InventoryItem)this.items.get(this.selectedIndex);
			// With pointer input the button is already drawn in the row, so the sub menu opens
			// with an empty list.
			if (this.selectedItem != null && !Game.pointerSupported) {
				list.add((Widget2)this.buttons.get(this.selectedIndex));
			}
		}
		Game.subMenu.showPanel(list, 2, title);
	}

	public final void render(GameGraphics gg1)
	{
		// The parent is drawn first so this panel overlays it.
		if (this.parent != null) {
			this.parent.render(gg1);
		}
		if (Game.currentScene == Game.profileScene) {
			return;
		}
		Game.resetClip(gg1);
		renderHeader(gg1);
		titleLabel.render(gg1, titleLabel.posX, titleLabel.posY);
		int x = this.posX + 20;
		int y = this.posY + this.headerHeight;
		drawChrome(gg1);
		// While animating, a spinner frame advancing every 6 game frames replaces the list.
		if (!this.animating) {
			if (this.selectedIndex >= 0) {
				renderSelection(gg1, x, y - 1, this.width - 40);
			}
			for (int i = 0; i < this.items.size(); i++) {
				// A row is drawn only if, after scrolling, it lies within one row height of the
				// visible area, which skips off-screen rows.
				if (y - this.scroller.target + this.rowHeight >= this.headerHeight + this.posY && 
					y - this.scroller.target - this.rowHeight <= this.headerHeight + this.viewHeight + this.posY) {
					renderItem(gg1, (InventoryItem)this.items.get(i), x, y, i, this.width - 40);
				}
				y += this.rowHeight;
			}
		} else {
			Panel.sprite.drawFrame(Game.frameCounter / 6 % Panel.sprite.frameCount, 
				this.posX + this.width / 2, y + this.rowHeight, 0, 3, gg1);
		}
		Game.resetClip(gg1);
		// The scroll track is drawn only when the scroller reports a positive maximum.
		if (this.scroller.maxPos > 0) {
			highlight.drawTrack(gg1);
		}
		if (this.widgets != null) {
			for (int i = 0; i < this.widgets.size(); i++) {
				Widget2 btn = (Widget2)this.widgets.get(i);
				btn.render(gg1, btn.posX, btn.posY);
			}
		}
		if (this.footer != null) {
			this.footer.render(gg1, this.footer.posX, this.footer.posY);
		}
	}
	
	public final void renderItem(GameGraphics gg1, InventoryItem item, int x, int rowY, 
		int index, int w)
	{
		if (item == null) {
			return;
		}
		gg1.setColor(-2573687);
		gg1.fillRect(x, rowY, w, 59);
		gg1.setColor(-5271191);
		gg1.fillRect(x + 2, rowY + 2, w - 4, 22);
		
		String goldLabel = new StringBuffer(String.valueOf(Strings.gold)).append(" :").toString();
		Draw.drawText(gg1, goldLabel, this.posX + this.width / 2 - 2, rowY + 2, 1, 1, 7);
		Fonts.label.drawText(gg1, new StringBuffer(String.valueOf(Chat.format(item.data.count))).append("K").toString(), 
			this.posX + this.width / 2 + 2, rowY + 2, 0);
		// Moving down 11 pixels places the price line and icon below the gold line.
		rowY += 11;
		
		String sellLabel = new StringBuffer(String.valueOf(Strings.sellPrice)).append(" ").
			append(Chat.format(item.data.id)).append("K").append(" ").append(Strings.gold).toString();
		Draw.drawText(gg1, sellLabel, x + w / 2, rowY + 2, 2, (byte)5);
		
		if (Game.pointerSupported) {
			Widget2 btn = (Widget2)this.buttons.get(index);
			btn.renderSelf(gg1);
		}
		int ctx = 0;
		if (Game.pointerSupported) {
			// Centres the icon area in what is left of the row; e.g. w 120, labelWidth 93 gives 13
			// without pointer, while with a 30-pixel button it gives (120-93-30-5)/2 = -4, clamped
			// to 0.
			ctx = (w - this.labelWidth - firstSlot - 5) / 2;
		} else {
			ctx = (w - this.labelWidth) / 2;
		}
		if (ctx < 0) {
			ctx = 0;
		}
		// The selected item is drawn clipped and flagged selected only when its 29-pixel area lies
		// wholly inside the view; otherwise the flag is cleared.
		if (this.selectedIndex == index && rowY - this.scroller.target + 16 > this.posY + this.headerHeight && 
			rowY - this.scroller.target + 16 + 29 < this.posY + this.headerHeight + 
			this.viewHeight - this.padding) {
			gg1.setClip(x + ctx, rowY, this.labelWidth + 1, this.rowHeight);
			item.data.selected = true;
			item.data.draw(gg1, x + ctx, rowY + 2 + 14);
			drawChrome(gg1);
		} else {
			item.data.selected = false;
			item.data.draw(gg1, x + ctx, rowY + 2 + 14);
		}
	}
	
	public final void renderSelection(GameGraphics gg1, int x, int baseY, int w)
	{
		gg1.setColor(-4840926);
		gg1.drawRect(x - 1, baseY + this.selectedIndex * this.rowHeight, w + 1, 60);
	}
	
	public final void renderHeader(GameGraphics gg1)
	{
		drawPanelFrame(gg1, this.posX, this.posY, this.width, this.height, 0);
		gg1.setColor(-805042);
		gg1.fillRoundRect(this.posX + 20, this.posY + 16, this.width - 40, 16, 4, 4);
		
		Draw.drawText(gg1, this.title, this.posX + this.width / 2, this.posY + 18, 2, 6, 5);
	}
	
	public final void update()
	{
		super.update();
		// Each item's data is advanced once per frame, then the scroll bar is told the current
		// target and maximum.
		for (int i = 0; i < this.items.size(); i++) {
			((InventoryItem)this.items.get(i)).data.update();
		}
		this.highlight.updateScroll(this.scroller.target, this.scroller.maxPos);
	}
	
	public final void handleInput()
	{
		this.scroller.trackX();
		// For each soft button that is not placed, a tap in its bottom strip (left, right or
		// centre, two button sizes wide) activates it instead.
		if (Game.pointerSupported) {
			if (this.leftButton != null) {
				if (this.leftButton.isPlaced()) {
					this.leftButton.updateHover();
				} else if (Game.isTapInside(0, Screen.height - Game.topMargin - 5, 
					Game.buttonSize << 1, Game.topMargin + 10)) {
					this.leftButton.activate();
				}
			}
			if (this.footer != null) {
				if (this.footer.isPlaced()) {
					this.footer.updateHover();
				} else if (Game.isTapInside(Screen.width - (Game.buttonSize << 1), 
					Screen.height - Game.topMargin - 5, Game.buttonSize << 1, Game.topMargin + 10)) {
					this.footer.activate();
				}
			}
			if (this.closeButton != null) {
				if (this.closeButton.isPlaced()) {
					this.closeButton.updateHover();
				} else if (Game.isTapInside(Screen.centerX - Game.buttonSize, Screen.height - Game.topMargin - 5, 
					Game.buttonSize << 1, Game.topMargin + 10)) {
					this.closeButton.activate();
				}
			}
		}
		Widget2 btn;
		if (this.widgets != null) {
			for (int i = 0; i < this.widgets.size(); i++) {
				btn = (Widget2)this.widgets.get(i);
				btn.updateHover();
			}
		}
		for (int i = 0; i < this.buttons.size(); i++) {
			// Must use the same row offset as the placement in the constructor (header + rowHeight
			// * i + 28 + 11), minus the scroll, so each button's hit area follows its drawn row.
			int btnY = this.posY + this.headerHeight + this.rowHeight * i + 28 + 11 - this.scroller.target;
			btn = (Widget2)this.buttons.get(i);
			btn.updateHoverAt(this.posX + 150, btnY);
		}
		// A tap inside the list is consumed; the row is (pointerY - listTop + scroll) / 53, e.g.
		// 70 below the top with scroll 40 gives 110 / 53 = 2.
		if (Game.tapped && this.items.size() > 0) {
			if (Game.isPointerInRect(this.posX, this.posY + this.headerHeight, 
				this.width, this.viewHeight)) {
				Game.tapped = false;
				int tapIndex;
				if ((tapIndex = (Game.pointerY - (this.posY + this.headerHeight) + 
					this.scroller.target) / this.rowHeight) >= 0 && tapIndex < this.items.size()) {
					// A tap on a new row only selects it; a tap on the selected row opens the
					// detail.
					if (this.selectedIndex != tapIndex) {
						this.selectedIndex = tapIndex;
						return;
					}
					showDetail();
				}
			}
		}
	}
	
	public final void layoutPosition()
	{
		// Content height less the view plus 2, e.g. 5 rows with a 135 view gives 265 - 135 + 2 =
		// 132.
		int maxScroll = this.items.size() * this.rowHeight - this.viewHeight + 2;
		this.scroller = new DragScroller(this.posX + 20, this.posY + Game.topMargin, 
			this.width - 40, this.viewHeight, 0, 0, maxScroll, true);
		// Scrolls so the bottom of the selected row sits at the middle of the view.
		this.scroller.setPosition((this.selectedIndex + 1) * this.rowHeight - this.viewHeight / 2);
	}
	
	public final void setCountById(short itemId, int newCount)
	{
		// Only the first item with a matching id is updated; no match leaves all counts unchanged.
		for (int i = 0; i < this.items.size(); i++) {
			InventoryItem item;
			if ((item = (InventoryItem)this.items.get(i)).data.id == itemId) {
				item.data.count = newCount;
				return;
			}
		}
	}
	
	public static void cinitclone() {
	}

	public static void clears() {
		// Dropping the static reference lets the next panel be created fresh.
		ItemPanel.instance = null;
	}

	static {
		Static.regClass(36);
		cinitclone();
	}
}
