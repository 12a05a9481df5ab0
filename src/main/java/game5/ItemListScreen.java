package game5;

public final class ItemListScreen extends BaseWindow {
	public static ItemListScreen instance;
	private MenuItem nextPageButton;
	private MenuItem prevPageButton;
	private MenuItem shopButton;
	private MenuItem sellButton;
	private MenuItem historyButton;
	private ObjectList2 actionMenu;
	private byte page;
	private int pageCount;
	private int rowCount;
	private int offsetX;
	private int hiddenIndex;
	public ItemListScreen(byte windowId, ObjectList2 rowEntries) {
		super(windowId, rowEntries, "", 190, 180);
		actionMenu = new ObjectList2();
		if(windowId == 0) {
			title = Strings.titleSaleList;
		} else if(windowId == 3) {
			title = Strings.titleStockList;
		}
		// Pages start at 0; updatePaging must run before any row is read.
		page = 0;
		rowHeight = 42;
		caption = Strings.emptyListText;
		updatePaging();
		// hiddenIndex leaves out the action menu entry that opens the list already on screen: tab
		// 0 hides the shop, 3 the sell action and 4 the history.
		switch(tabIndex) {
		case 0:
			hiddenIndex = 0;
			break;
		case 3:
			hiddenIndex = 1;
			break;
		case 4:
			hiddenIndex = 2;
		}
		nextPageButton = new MenuItem(Strings.labelNextPage, 12, this);
		prevPageButton = new MenuItem(Strings.labelPrevPage, 13, this);
		menuList.rowSpacing = 20;
		shopButton = new MenuItem(Strings.labelShop, 14, this);
		sellButton = new MenuItem(Strings.labelSell, 15, this);
		historyButton = new MenuItem(Strings.labelHistory, 16, this);
		actionMenu.add(shopButton);
		actionMenu.add(sellButton);
		actionMenu.add(historyButton);
		if(GameScreen.lowGraphics) {
			labelField.placeAt(posX + 20 + width - 34, posY - 10, Labels.panelImageA, "");
			focusButton = labelField;
		}
		setWidgets(buttons);
		if(Chat.log == null) {
			Chat.init();
		}
	}
	public final void handleAction(int action, int param) {
		boolean pageChanged = false;
		byte previousPage = page;
		switch(action) {
		case 12:
			++page;
			// Clamping keeps the page between 0 and pageCount - 1; an unchanged page means the end
			// was reached, so a message is shown instead of rebuilding.
			page = (byte)PacketHandler2.clamp(page, pageCount - 1, false);
			if(previousPage == page) {
				GameScreen.openMessage(Strings.lastPageMessage, new ObjectList2(), true);
			} else {
				pageChanged = true;
			}
			break;
		case 13:
			--page;
			page = (byte)PacketHandler2.clamp(page, pageCount - 1, false);
			if(previousPage == page) {
				GameScreen.openMessage(Strings.firstPageMessage, new ObjectList2(), true);
			} else {
				pageChanged = true;
			}
			break;
		case 14:
			Camera2.getInstance().sendLookup((byte)0, (short)-1);
			break;
		case 15:
			Camera2.getInstance().sendLookup((byte)3, (short)-1);
			break;
		case 16:
			Camera2.getInstance().sendQuery((byte)4, (short)-1, (byte)0);
			break;
		case 20:
			if(tabIndex == 0) {
				// The query type depends on the tab; other tabs send nothing for action 20.
				Camera2.getInstance().sendQuery((byte)1, (short)selectedEntry.code, (byte)0);
			} else if(tabIndex == 3) {
				Camera2.getInstance().sendQuery((byte)5, (short)selectedEntry.code, (byte)0);
			}
			return;
		}
		if(pageChanged) {
			selectedRow = 0;
			updatePaging();
			rebuild();
		} else {
			super.handleAction(action, param);
		}
	}
	public final void refreshSelection() {
		if(items.size() != 0) {
			// The entry index is the row on the page plus ten per earlier page; for example, row 3
			// on page 2 is entry 23.
			selectedEntry = (InventoryItem)items.get(selectedRow + page * 10);
			if(selectedEntry != null) {
				ObjectList2 menu;
				(menu = new ObjectList2()).add(menuList);
				GameScreen.popupLayer.show(menu, 2, selectedEntry.item.displayName);
			}
		}
	}
	public final void openItemMenu() {
		ObjectList2 menu = new ObjectList2();
		String menuTitle = Strings.labelClose;
		if(this.items.size() > 0) {
			selectedEntry = (InventoryItem)this.items.get(selectedRow + page * 10);
			if(selectedEntry != null) {
				menu.add(menuList);
				menuTitle = selectedEntry.item.displayName;
			}
		}
		menu.add(nextPageButton);
		menu.add(prevPageButton);
		// the action that opens the current list is left out
		for(int i = 0; i < actionMenu.size(); i++) {
			if(i != hiddenIndex) {
				menu.add(actionMenu.get(i));
			}
		}
		GameScreen.popupLayer.show(menu, 2, menuTitle);
	}
	public final void paintScreen(Painter painter) {
		if(parent != null) {
			parent.paint(painter);
		}
		if(GameScreen.currentScreen != GameScreen.targetMode) {
			GameScreen.paint(painter);
			paintHeader(painter);
			// The clip keeps rows inside the list area, and the negative translate scrolls them.
			painter.setClip(posX, posY + GameScreen.panelMargin + margin, width, viewHeight - margin);
			painter.setColor(0, -scroll.target);
			int rowX = posX + 30;
			int rowY = posY + GameScreen.panelMargin + 10;
			if(loading) {
				Animations.spinner.drawFrame(GameScreen.frameCounter / 6 % Animations.spinner.frameCount, posX + width / 2, rowY + rowHeight, 0, 3, painter);
			} else if(this.items.size() != 0) {
				if(selectedRow >= 0) {
					paintHighlight(painter, rowX, rowY - 2, width - 40);
				}
				// All ten row slots are drawn; a short last page relies on the list returning null
				// past its end, which paintRow skips.
				for(int i = 0; i < 10; i++) {
					// Only rows near the visible window are painted, with one row of slack above
					// and below.
					if(rowY - scroll.target + rowHeight >= GameScreen.panelMargin + posY && rowY - scroll.target - rowHeight <= GameScreen.panelMargin + viewHeight + posY) {
						paintRow(painter, (InventoryItem)this.items.get(i + page * 10), rowX, rowY, i, width - 60);
					}
					rowY += rowHeight;
				}
			} else {
				Fonts.fontBody.drawString(painter, caption, posX + width / 2, posY + (height - 20) / 2, 2);
			}
			GameScreen.paint(painter);
			MenuItem button;
			if(buttons != null) {
				for(int i = 0; i < buttons.size(); i++) {
					button = (MenuItem)buttons.get(i);
					button.render(painter, button.x, button.y);
				}
			}
			if(focusButton != null) {
				focusButton.render(painter, focusButton.x, focusButton.y);
			}
		}
	}
	public final void paintRow(Painter painter, InventoryItem entry, int x, int y, int index, int textWidth) {
		if(entry != null) {
			PacketHandler2.fillPanel(painter, x + 1, y, width - 61, 39);
			x += 42;
			Fonts.fontSmall.drawString(painter, entry.actor.displayName, x, y + 1, 0);
			if(tabIndex == 0) {
				Fonts.fontBody.drawString(painter, new StringBuffer(String.valueOf(Strings.labelPrice)).append(": ").append(entry.price).toString(), x, y + GameScreen.lineHeight - 2, 0);
			} else if(tabIndex == 3) {
				Fonts.fontBody.drawString(painter, new StringBuffer(String.valueOf(Strings.labelQuantity)).append(": ").append(entry.count).toString(), x, y + GameScreen.lineHeight - 2, 0);
			}
			PacketHandler2.frameSprite.drawFrame(0, x - 1, y + (GameScreen.lineHeight << 1) - 6, 0, 0, painter);
			Fonts.fontBody.drawString(painter, PacketHandler2.formatNumber(entry.actor.description), x + 12, y + (GameScreen.lineHeight << 1) - 5, 0);
			int left = x - 42;
			if(tabIndex == 3 && entry.equipped == 1) {
				painter.drawImage(PacketHandler2.checkSprite, left + (width - 60) / 2 - 7, y + 1, 0);
			}
			if(tabIndex == 0) {
				if(entry.enabled == 0) {
					painter.drawRegion(Chat.log[3], 0, 14, 7, 7, 0, left + width - 60 - 10 - 1, y + (GameScreen.lineHeight << 1) - 3, 0);
				} else {
					painter.drawRegion(Chat.log[3], 0, 7, 7, 7, 0, left + width - 60 - 10 - 1, y + (GameScreen.lineHeight << 1) - 3, 0);
				}
			}
			Actor.drawSprite(painter, entry.actor.spriteId, entry.actor.sheetX, entry.actor.sheetY, left + 21, y + rowHeight / 2 + 35 - 4, 0);
			painter.drawRegion(Chat.statusIcons, 0, 22, 10, 11, 0, left + 11, y + (GameScreen.lineHeight << 1) - 3, 0);
			Fonts.fontBody.drawString(painter, new StringBuffer(String.valueOf(entry.actor.label)).toString(), left + 24, y + (GameScreen.lineHeight << 1) - 5, 0);
		}
	}
	public final void paintHeader(Painter painter) {
		PacketHandler2.fillPanel(painter, posX, posY - 20, width, height + 20, 1);
		Fonts.fontTitle.drawString(painter, title, posX + width / 2, posY + GameScreen.panelMargin / 2 + 3, 2);
		Fonts.fontSmall.drawString(painter, new StringBuffer(String.valueOf(Strings.labelPage)).append(page + 1).append("/").append(pageCount).toString(), posX + width / 2, posY + height - GameScreen.panelMargin / 2 - 20, 2);
	}
	public final void paintHighlight(Painter painter, int x, int y, int highlightWidth) {
		painter.setColor(-4840926);
		painter.drawRect(x, y + selectedRow * rowHeight + 1, width - 60, rowHeight - 2);
	}
	public final void tick() {
		super.tick();
		selectedRow = PacketHandler2.clamp(selectedRow, rowCount - 1, false);
	}
	public final void onEnter() {
		super.onEnter();
	}
	public final void buildScrollbar() {
		// The scroll range is the height of the rows on the page minus the view, plus the margins
		// at top and bottom.
		int scrollRange = rowCount * rowHeight - viewHeight + (margin << 1);
		scroll = new ScrollPhysics(posX, posY + GameScreen.panelMargin, width, viewHeight, 0, 0, scrollRange, true);
		scroll.setPosition((selectedRow + 1) * rowHeight - viewHeight / 2);
	}
	// ten entries per page
	private void updatePaging() {
		// The rows on the current page: the items left from this page onward, capped at 10.
		rowCount = items.size() - page * 10;
		rowCount = PacketHandler2.clamp(rowCount, rowCount >= 10 ? 10 : rowCount, false);
		// Ceiling division with at least one page, so an empty list still shows 1/1; for example,
		// 23 items give 3 pages.
		pageCount = items.size() / 10 + (items.size() % 10 != 0 ? 1 : 0);
		if(pageCount == 0) {
			pageCount = 1;
		}
	}
	public final void onOpen(int mode, ObjectList2 entries) {
		// Shifting left by half of offsetX during the base open, then back, changes only the
		// layout that onOpen computes.
		posX -= offsetX / 2;
		super.onOpen(mode, entries);
		posX += offsetX / 2;
	}
	public static void cinitclone() {
	}
	public static void clears() {
		instance = null;
	}
	static {
		Static.regClass(103);
		cinitclone();
	}
}
