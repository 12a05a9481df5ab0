/*
 * Shows a paged list of inventory entries, ten per page, in a market-style window. The inherited
 * kind decides whether each row shows a price or a quantity, and which of three network actions
 * the popup menu leaves out. The constructor builds the buttons and works out paging from the
 * list. onCommand moves between pages and then recomputes the row and page counts through
 * updatePaging before refreshing the selection; its other actions send lookup or market requests
 * through Network. onSelect and onConfirm read the entry at selectedIndex plus ten times the page
 * and open a popup menu through GameScreen.skillView. drawScreen paints the parent first, then the
 * background, the visible rows of the current page and the buttons.
 */
package game5;

public final class ItemListScreen extends BaseWindow {
	public static ItemListScreen instance;
	private MenuItem nextPageButton;
	private MenuItem prevPageButton;
	private MenuItem shopButton;
	private MenuItem sellButton;
	private MenuItem historyButton;
	private ObjectList2 actionMenu;
	/**
	 * Zero-based index of the current page; onCommand keeps it within pageCount through
	 * View.clamp.
	 */
	private byte page;
	/**
	 * Never below 1, so an empty list still reports page 1 of 1.
	 */
	private int pageCount;
	/**
	 * Number of rows on the current page, at most ten; tickScreen uses it to bound the selection.
	 */
	private int rowCount;
	private int offsetX;
	/**
	 * Index into actionMenu (0 shop, 1 sell, 2 history) of the entry onConfirm leaves out; a kind
	 * other than 0, 3 or 4 leaves it at its default of 0.
	 */
	private int hiddenIndex;
	public ItemListScreen(byte windowId, ObjectList2 rowEntries) {
		super(windowId, rowEntries, "", 190, 180);
		actionMenu = new ObjectList2();
		if(windowId == 0) {
			title = Strings.titleSaleList;
		} else if(windowId == 3) {
			title = Strings.titleStockList;
		}
		page = 0;
		rowHeight = 42;
		emptyText = Strings.emptyListText;
		updatePaging();
		switch(kind) {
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
		// Routes the inherited inspect button to action 20 in onCommand.
		inspectButton.type = 20;
		shopButton = new MenuItem(Strings.labelShop, 14, this);
		sellButton = new MenuItem(Strings.labelSell, 15, this);
		historyButton = new MenuItem(Strings.labelHistory, 16, this);
		actionMenu.add(shopButton);
		actionMenu.add(sellButton);
		actionMenu.add(historyButton);
		// On pointer devices the close button goes at the panel's top-right corner and takes the
		// initial focus.
		if(GameScreen.hasPointerEvents) {
			closeButton.placeAt(left + 20 + width - 34, top - 10, TabPanel.panelImageA, "");
			initialFocus = closeButton;
		}
		layoutChildren(buttons);
		// paintItem draws its enabled markers from Hud.log[3], so the table must exist before the
		// first paint.
		if(Hud.log == null) {
			Hud.init();
		}
	}
	public final void onCommand(int action, int param) {
		boolean pageChanged = false;
		// Kept so a step that View.clamp cancels can be told apart from a real page change.
		byte previousPage = page;
		switch(action) {
		case 12:
			++page;
			// Example: with 3 pages and page 2 shown, the increment gives 3, the clamp brings it
			// back to 2, and the last-page popup appears.
			page = (byte)View.clamp(page, pageCount - 1, false);
			if(previousPage == page) {
				GameScreen.openPopup(Strings.lastPageMessage, new ObjectList2(), true);
			} else {
				pageChanged = true;
			}
			break;
		case 13:
			--page;
			page = (byte)View.clamp(page, pageCount - 1, false);
			if(previousPage == page) {
				GameScreen.openPopup(Strings.firstPageMessage, new ObjectList2(), true);
			} else {
				pageChanged = true;
			}
			break;
		case 14:
			// Kinds 0 and 3 hide the button whose lookup code matches their own kind, so the menu
			// never offers to reopen the list already shown.
			Network.getInstance().sendLookup((byte)0, (short)-1);
			break;
		case 15:
			Network.getInstance().sendLookup((byte)3, (short)-1);
			break;
		case 16:
			Network.getInstance().sendMarketAction((byte)4, (short)-1, (byte)0);
			break;
		// Returns early, so the inspect action is never passed on to the base class.
		case 20:
			if(kind == 0) {
				Network.getInstance().sendMarketAction((byte)1, (short)selectedItem.id, (byte)0);
			} else if(kind == 3) {
				Network.getInstance().sendMarketAction((byte)5, (short)selectedItem.id, (byte)0);
			}
			return;
		}
		// A new page puts the selection back on its first row. Every other case ends here too,
		// including a page step that didn't move, and hands the action to the base class.
		if(pageChanged) {
			selectedIndex = 0;
			updatePaging();
			refreshSelection();
		} else {
			super.onCommand(action, param);
		}
	}
	public final void onSelect() {
		if(items.size() != 0) {
			// Absolute index into items; for example, selectedIndex 4 on page 2 reads entry 24.
			selectedItem = (InventoryItem)items.get(selectedIndex + page * 10);
			if(selectedItem != null) {
				ObjectList2 menu;
				(menu = new ObjectList2()).add(inspectButton);
				GameScreen.skillView.open(menu, 2, selectedItem.actor.name);
			}
		}
	}
	public final void onConfirm() {
		ObjectList2 menu = new ObjectList2();
		String menuTitle = Strings.labelClose;
		// With an empty list, only the paging and action buttons appear, under the close label.
		if(this.items.size() > 0) {
			selectedItem = (InventoryItem)this.items.get(selectedIndex + page * 10);
			if(selectedItem != null) {
				menu.add(inspectButton);
				menuTitle = selectedItem.actor.name;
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
		GameScreen.skillView.open(menu, 2, menuTitle);
	}
	public final void drawScreen(Painter painter) {
		if(parent != null) {
			parent.drawScreen(painter);
		}
		// Nothing of this window is painted while the chat tab panel is the current screen; the
		// parent above is still painted.
		if(GameScreen.currentScreen != GameScreen.chatTabPanel) {
			GameScreen.resetClip(painter);
			paintBackground(painter);
			// Rows are laid out in unscrolled coordinates, and the translation by the scroll
			// target shifts them into view inside the clipped list area.
			painter.setClip(left, top + GameScreen.panelMargin + padding, width, listHeight - padding);
			painter.translate(0, -scroller.target);
			int rowX = left + 30;
			int rowY = top + GameScreen.panelMargin + 10;
			if(loading) {
				// The loading animation moves forward one frame every six ticks of
				// GameScreen.frameCounter.
				PopupDialog.giftAnim.drawFrame(GameScreen.frameCounter / 6 % PopupDialog.giftAnim.frameCount, left + width / 2, rowY + rowHeight, 0, 3, painter);
			} else if(this.items.size() != 0) {
				if(selectedIndex >= 0) {
					paintSelection(painter, rowX, rowY - 2, width - 40);
				}
				for(int i = 0; i < 10; i++) {
					// Draws only rows that lie within one row height of the visible list area
					// after scrolling.
					if(rowY - scroller.target + rowHeight >= GameScreen.panelMargin + top && rowY - scroller.target - rowHeight <= GameScreen.panelMargin + listHeight + top) {
						// On a last page with fewer than ten entries, any remaining row slots are
						// passed to paintItem, which draws nothing for a null entry.
						paintItem(painter, (InventoryItem)this.items.get(i + page * 10), rowX, rowY, i, width - 60);
					}
					rowY += rowHeight;
				}
			} else {
				Fonts.fontBody.drawString(painter, emptyText, left + width / 2, top + (height - 20) / 2, 2);
			}
			GameScreen.resetClip(painter);
			MenuItem button;
			if(buttons != null) {
				for(int i = 0; i < buttons.size(); i++) {
					button = (MenuItem)buttons.get(i);
					button.render(painter, button.x, button.y);
				}
			}
			if(initialFocus != null) {
				initialFocus.render(painter, initialFocus.x, initialFocus.y);
			}
		}
	}
	public final void paintItem(Painter painter, InventoryItem entry, int x, int y, int index, int textWidth) {
		if(entry != null) {
			View.fillPanel(painter, x + 1, y, width - 61, 39);
			// Text starts 42 pixels to the right of the row, after the character icon; the local
			// left set below recovers the row's own x.
			x += 42;
			Fonts.fontSmall.drawString(painter, entry.actor.name, x, y + 1, 0);
			if(kind == 0) {
				Fonts.fontBody.drawString(painter, new StringBuffer(String.valueOf(Strings.labelPrice)).append(": ").append(entry.price).toString(), x, y + GameScreen.lineHeight - 2, 0);
			} else if(kind == 3) {
				Fonts.fontBody.drawString(painter, new StringBuffer(String.valueOf(Strings.labelQuantity)).append(": ").append(entry.count).toString(), x, y + GameScreen.lineHeight - 2, 0);
			}
			View.frameSprite.drawFrame(0, x - 1, y + (GameScreen.lineHeight << 1) - 6, 0, 0, painter);
			Fonts.fontBody.drawString(painter, View.formatNumber(entry.actor.objectId), x + 12, y + (GameScreen.lineHeight << 1) - 5, 0);
			int left = x - 42;
			if(kind == 3 && entry.equipped == 1) {
				painter.drawImage(View.checkSprite, left + (width - 60) / 2 - 7, y + 1, 0);
			}
			if(kind == 0) {
				// The enabled flag chooses between two 7×7 regions of the same sheet, at y 14 or y
				// 7.
				if(entry.enabled == 0) {
					painter.drawRegion(Hud.log[3], 0, 14, 7, 7, 0, left + width - 60 - 10 - 1, y + (GameScreen.lineHeight << 1) - 3, 0);
				} else {
					painter.drawRegion(Hud.log[3], 0, 7, 7, 7, 0, left + width - 60 - 10 - 1, y + (GameScreen.lineHeight << 1) - 3, 0);
				}
			}
			Actor.drawCharacterIcon(painter, entry.actor.headPart, entry.actor.bodyPart, entry.actor.legPart, left + 21, y + rowHeight / 2 + 35 - 4, 0);
			painter.drawRegion(Hud.statusIcons, 0, 22, 10, 11, 0, left + 11, y + (GameScreen.lineHeight << 1) - 3, 0);
			Fonts.fontBody.drawString(painter, new StringBuffer(String.valueOf(entry.actor.label)).toString(), left + 24, y + (GameScreen.lineHeight << 1) - 5, 0);
		}
	}
	public final void paintBackground(Painter painter) {
		View.fillPanel(painter, left, top - 20, width, height + 20, 1);
		Fonts.fontTitle.drawString(painter, title, left + width / 2, top + GameScreen.panelMargin / 2 + 3, 2);
		// Pages are shown one-based, so page 0 of 3 reads "1/3".
		Fonts.fontSmall.drawString(painter, new StringBuffer(String.valueOf(Strings.labelPage)).append(page + 1).append("/").append(pageCount).toString(), left + width / 2, top + height - GameScreen.panelMargin / 2 - 20, 2);
	}
	public final void paintSelection(Painter painter, int x, int y, int highlightWidth) {
		painter.setColor(-4840926);
		// The outline sits selectedIndex rows below the first row and is two pixels shorter than a
		// row.
		painter.drawRect(x, y + selectedIndex * rowHeight + 1, width - 60, rowHeight - 2);
	}
	public final void tickScreen() {
		super.tickScreen();
		// Keeps the selection on a row that exists, which matters on a short last page.
		selectedIndex = View.clamp(selectedIndex, rowCount - 1, false);
	}
	public final void onShow() {
		super.onShow();
	}
	public final void layoutList() {
		// The scroller range is the height of the rows on the page minus the view, plus the margins
		// at top and bottom.
		int scrollRange = rowCount * rowHeight - listHeight + (padding << 1);
		// Example: 10 rows of 42 is 420; with listHeight 200 and padding 6 the range is 420 − 200
		// + 12 = 232.
		scroller = new ScrollPhysics(left, top + GameScreen.panelMargin, width, listHeight, 0, 0, scrollRange, true);
		// Starts scrolled so the bottom of the selected row sits mid-view: selectedIndex 3 gives 4
		// × 42 − 100 = 68 for listHeight 200.
		scroller.setPosition((selectedIndex + 1) * rowHeight - listHeight / 2);
	}
	// ten entries per page
	private void updatePaging() {
		// Entries from this page onward; with 23 items, page 2 leaves 3 rows, and page 0 leaves
		// 23, which the next line bounds to 10.
		rowCount = items.size() - page * 10;
		rowCount = View.clamp(rowCount, rowCount >= 10 ? 10 : rowCount, false);
		// Ceiling division: 23 items give 2 + 1 = 3 pages and 20 give 2, while 0 gives 0, which is
		// raised to 1 below.
		pageCount = items.size() / 10 + (items.size() % 10 != 0 ? 1 : 0);
		if(pageCount == 0) {
			pageCount = 1;
		}
	}
	public final void layoutChildrenOffset(int mode, ObjectList2 entries) {
		// left is shifted only while the base class lays out the children, then restored so
		// painting uses the unshifted edge.
		left -= offsetX / 2;
		super.layoutChildrenOffset(mode, entries);
		left += offsetX / 2;
	}
	public static void cinitclone() {
	}
	public static void clears() {
		// Drops the static reference to the shared instance.
		instance = null;
	}
	static {
		Static.regClass(103);
		cinitclone();
	}
}
