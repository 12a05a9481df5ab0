/*
 * Shows a paged market list of `Buff` entries, ten rows per page, with a header showing the page
 * number. Paging, list requests and the per-entry action all arrive as action ids in `onButton`.
 * Page changes call `recomputePages` and `relayout`, and `updateInput`, `layoutScroll` and
 * `drawHeader` read the row and page counts that `recomputePages` produces. Every row maps to
 * entry `selectedRow + pageIndex * 10`. The context menus are built on demand from the shared
 * `detailButton`, two paging items and the market actions other than the current tab.
 */
package game3;

public final class MarketWindow extends Window {

	private MenuItem prevPageButton;

	private MenuItem nextPageButton;

	private ElementList actionList;

	/**
	 * Zero-based page shown; the entry for visible row r is r + pageIndex * 10, so row 3 on page 2
	 * is entry 23.
	 */
	private byte pageIndex;

	/**
	 * Number of pages, set by recomputePages and never below 1; it is the upper bound given to
	 * clamp when paging.
	 */
	private int pageCount;

	/**
	 * Rows on the current page, capped at 10; it bounds selectedRow in updateInput and sets the
	 * scroll height in layoutScroll.
	 */
	private int rowCount;

	private int scrollOffset;

	private MenuItem buyButton;

	private MenuItem sellButton;

	/**
	 * Index in actionList of the entry left out of the menu: market types 0, 3 and 4 give 0, 1 and
	 * 2, and any other type keeps the default 0.
	 */
	private int tabIndex;

	private MenuItem historyButton;

	public static MarketWindow instance;

	static {
		Static.regClass(103);
		cinitclone();
	}

	public MarketWindow(byte type, ElementList buttons) {
		super(type, buttons, (String) "", 190, 180);
		// The title follows the constructor argument; types other than 0 and 3 keep the empty
		// title passed to the superclass.
		if (type == 0) {
			this.titleText = Texts.buyListTitle;
		} else if (type == 3) {
			this.titleText = Texts.sellListTitle;
		}

		this.actionList = new ElementList();
		this.pageIndex = 0;
		this.rowHeight = 42;
		this.emptyText = Texts.emptyListText;
		// Run before any paging or drawing so pageCount is at least 1 when drawHeader and the
		// paging clamps first use it.
		this.recomputePages();
		// the action list entry for the current tab is left out of the menu
		switch (this.marketType) {
			case 0:
				this.tabIndex = 0;
				break;
			case 1:
			case 2:
			default:
				break;
			case 3:
				this.tabIndex = 1;
				break;
			case 4:
				this.tabIndex = 2;
		}

		this.prevPageButton = new MenuItem(Texts.pageUpText, 12, this);
		this.nextPageButton = new MenuItem(Texts.pageDownText, 13, this);
		// The inherited detail button is given action 20, so choosing it reaches the market-action
		// branch of onButton.
		this.detailButton.actionId = 20;
		this.buyButton = new MenuItem(Texts.buyText, 14, this);
		this.sellButton = new MenuItem(Texts.sellText, 15, this);
		this.historyButton = new MenuItem(Texts.historyText, 16, this);
		this.actionList.add(this.buyButton);
		this.actionList.add(this.sellButton);
		this.actionList.add(this.historyButton);
		// On pointer devices the close button becomes an icon near the top-right corner and also
		// serves as the default button.
		if (gameScreen.hasPointerEvents) {
			this.closeButton.setLabelAt(this.left + 20 + this.panelWidth - 34,
					this.top - 10, BattlePanel.closeIcon, "");
			this.defaultButton = this.closeButton;
		}

		this.setButtons(this.buttons);
		// drawEntry reads stateIcons[3] for buy lists, so the icons are loaded here if not yet
		// present.
		if (Controller.stateIcons == null) {
			Controller.loadStateIcons();
		}

	}

	public final void onButton(int action, int arg) {
		boolean pageChanged = false;
		byte previousPage = this.pageIndex;
		switch (action) {
			// Action 12 moves one page on; when clamp leaves the index where it was, a notice
			// panel is shown and no relayout happens.
			case 12:
				++this.pageIndex;
				this.pageIndex = (byte) PacketHandlerBase.clamp(this.pageIndex,
						this.pageCount - 1, false);
				if (previousPage == this.pageIndex) {
					gameScreen.showPanel(Texts.lastPageText, new ElementList(),
							true);
					break;
				}
				pageChanged = true;
				break;
			case 13:
				--this.pageIndex;
				this.pageIndex = (byte) PacketHandlerBase.clamp(this.pageIndex,
						this.pageCount - 1, false);
				if (previousPage == this.pageIndex) {
					gameScreen.showPanel(Texts.firstPageText, new ElementList(),
							true);
					break;
				}
				pageChanged = true;
				break;
			// Actions 14 and 15 request the list for market type 0 or 3, and 16 sends action code
			// 4; all pass -1 where an entry id would go.
			case 14:
				Network2.getInstance().requestMarket((byte) 0, (short) -1);
				break;
			case 15:
				Network2.getInstance().requestMarket((byte) 3, (short) -1);
				break;
			case 16:
				Network2.getInstance().sendMarketAction((byte) 4, (short) -1, (byte) 0);
				break;
			// Action 20 sends code 1 for the buy list or 5 for the sell list with the selected
			// entry's id, then returns so the superclass never sees it.
			case 20:
				if (this.marketType == 0) {
					Network2.getInstance().sendMarketAction((byte) 1, (short) this.selectedBuff.entryId, (byte) 0);
					return;
				}

				if (this.marketType == 3) {
					Network2.getInstance().sendMarketAction((byte) 5, (short) this.selectedBuff.entryId, (byte) 0);
				}
				return;
			default:
				break;
		}

		// After a page change the highlight returns to the first row and the counts and layout are
		// rebuilt; every other action also goes to the superclass.
		if (pageChanged) {
			this.selectedRow = 0;
			this.recomputePages();
			this.relayout();
			return;
		}

		super.onButton(action, arg);
	}

	/**
	 * Opens a one-item menu titled with the seller's name for the entry under the highlight; an
	 * empty list does nothing.
	 */
	public final void openItemDetail() {
		if (this.entries.size() == 0) {
			return;
		}

		this.selectedBuff = (Buff) this.entries.get(this.selectedRow + (this.pageIndex * 10));
		if (this.selectedBuff != null) {
			ElementList menu;
			(menu = new ElementList()).add(this.detailButton);
			gameScreen.secondaryPopup.showMenu(menu, 2, this.selectedBuff.seller.name);
		}

	}

	/**
	 * Builds the full menu: the detail item first when an entry is selected, then the two paging
	 * items, then the market actions except the one at tabIndex.
	 */
	public final void openActionMenu() {
		ElementList menu = new ElementList();
		String menuTitle = Texts.menuText;
		if (this.entries.size() > 0) {
			this.selectedBuff = (Buff) this.entries.get(
					this.selectedRow + (this.pageIndex * 10));
			if (this.selectedBuff != null) {
				menu.add(this.detailButton);
				menuTitle = this.selectedBuff.seller.name;
			}
		}

		menu.add(this.prevPageButton);
		menu.add(this.nextPageButton);

		for (int i = 0; i < this.actionList.size(); ++i) {
			if (i != this.tabIndex) {
				menu.add(this.actionList.get(i));
			}
		}

		gameScreen.secondaryPopup.showMenu(menu, 2, menuTitle);
	}

	/**
	 * Example with 23 entries: on page 2 rowCount is 23 - 20 = 3 and pageCount is 2 + 1 = 3; with
	 * no entries pageCount would be 0 and is raised to 1.
	 */
	private void recomputePages() {
		this.rowCount = this.entries.size() - this.pageIndex * 10;
		this.rowCount = PacketHandlerBase.clamp(this.rowCount,
				this.rowCount >= 10 ? 10 : this.rowCount, false);
		this.pageCount = this.entries.size() / 10
				+ (this.entries.size() % 10 != 0 ? 1 : 0);
		if (this.pageCount == 0) {
			this.pageCount = 1;
		}

	}

	/**
	 * The superclass may move the highlight first; it is then bounded by the last row of the page,
	 * which matters on a short final page.
	 */
	public final void updateInput() {
		super.updateInput();
		this.selectedRow = PacketHandlerBase.clamp(this.selectedRow, this.rowCount - 1, false);
	}

	public final void onMouseDown() {
		super.onMouseDown();
	}

	/**
	 * Scroll range is rowCount * rowHeight minus the view height plus padding on both sides; the
	 * value centres the selected row, e.g. row 3 gives 168 - viewHeight / 2.
	 */
	public final void layoutScroll() {
		int contentHeight = this.rowCount * this.rowHeight - this.viewHeight + (this.padding << 1);
		this.scroller = new DragScroller(this.left, this.top
						+ gameScreen.bottomMargin, this.panelWidth, this.viewHeight,
				0, 0, contentHeight, true);
		this.scroller.setValue((this.selectedRow + 1) * this.rowHeight - this.viewHeight / 2);
	}

	/**
	 * The parent is painted first so this window lies over it; while the profile screen is current
	 * nothing of this window is drawn.
	 */
	public final void drawWindow(Painter painter) {
		if (this.parent != null) {
			this.parent.paint(painter);
		}

		if (gameScreen.currentScene == gameScreen.profileScreen) {
			return;
		}

		gameScreen.setupClip(painter);
		this.drawHeader(painter);
		painter.setClip(this.left, this.top + gameScreen.bottomMargin
						+ this.padding, this.panelWidth, this.viewHeight - this.padding);
		painter.translate(0, -this.scroller.position);
		int x = this.left + 30;
		int y = this.top + gameScreen.bottomMargin + 10;
		if (this.loading) {
			// The spinner advances one frame every 6 ticks of the frame counter and wraps at its
			// frame count.
			Screen.spinner.drawFrame(gameScreen.frameCounter / 6
					% Screen.spinner.frameCount, this.left + this.panelWidth / 2, y
					+ this.rowHeight, 0, 3, painter);
		} else if (this.entries.size() != 0) {
			if (this.selectedRow >= 0) {
				this.drawRowHighlight(painter, x, y - 2, this.panelWidth - 40);
			}

			// only rows inside the visible area are drawn
			for (int row = 0; row < 10; ++row) {
				// The test shifts each row by the scroll position and allows one row height of
				// slack above and below the view.
				if (y - this.scroller.position
						+ this.rowHeight >= gameScreen.bottomMargin + this.top
						&& y - this.scroller.position
						- this.rowHeight <= gameScreen.bottomMargin + this.viewHeight
						+ this.top) {
					this.drawEntry(painter, (Buff) this.entries.get(
							row + (this.pageIndex * 10)), x, y, row,
							this.panelWidth - 60);
				}

				y += this.rowHeight;
			}
		} else {
			FontSet.smallFont.drawString(painter, this.emptyText, this.left + this.panelWidth
					/ 2, this.top + (this.panelHeight - 20) / 2, 2);
		}

		// The clip is reset so the buttons, which sit outside the list area, are not cut off.
		gameScreen.setupClip(painter);
		if (this.buttons != null) {
			for (int i = 0; i < this.buttons.size(); ++i) {
				MenuItem button;
				(button = (MenuItem) this.buttons.get(i))
						.render(painter, button.anchorX, button.anchorY);
			}
		}

		if (this.defaultButton != null) {
			this.defaultButton.render(painter,
					this.defaultButton.anchorX, this.defaultButton.anchorY);
		}

	}

	/**
	 * Draws one row: a box, the seller name, a price or quantity line, the seller's gold with a
	 * coin, optional icons, the avatar and the level; a null entry draws nothing.
	 */
	public final void drawEntry(Painter painter, Buff entry, int x,
								int y, int row, int width) {
		if (entry == null) {
			return;
		}

		PacketHandlerBase.drawEntryBox(painter, x + 1, y, this.panelWidth - 61,
				39);
		x += 42;
		FontSet.mediumFont.drawString(painter, entry.seller.name, x,
				y + 1, 0);
		// The second line shows the price in the buy list (type 0) and the quantity in the sell
		// list (type 3).
		if (this.marketType == 0) {
			FontSet.smallFont.drawString(painter,
					(new StringBuffer(String.valueOf(Texts.priceLabel)))
							.append(": ").append(entry.price)
							.toString(), x, y
							+ gameScreen.lineHeight - 2, 0);
		} else if (this.marketType == 3) {
			FontSet.smallFont.drawString(painter,
					(new StringBuffer(String.valueOf(Texts.quantityLabel)))
							.append(": ").append(entry.quantity)
							.toString(), x, y
							+ gameScreen.lineHeight - 2, 0);
		}

		PacketHandlerBase.coinSprite.drawFrame(0, x - 1,
				(y + (gameScreen.lineHeight << 1)) - 6, 0, 0, painter);
		FontSet.smallFont.drawString(painter, PacketHandlerBase.formatNumber(entry.seller.gold), x
				+ 12, y + (gameScreen.lineHeight << 1) - 5, 0);
		int rowX = x - 42;
		// In the sell list an entry with highlighted == 1 gets an icon near the middle of its row.
		if (this.marketType == 3 && entry.highlighted == 1) {
			painter.drawImage(PacketHandlerBase.highlightIcon, rowX + (this.panelWidth - 60) / 2
					- 7, y + 1, 0);
		}

		// In the buy list a 7x7 state icon is cut from stateIcons[3], at source y 14 for state 0
		// and y 7 otherwise.
		if (this.marketType == 0) {
			if (entry.state == 0) {
				painter.drawRegion(Controller.stateIcons[3], 0, 14, 7, 7, 0,
						rowX + this.panelWidth - 60 - 10 - 1,
						(y + (gameScreen.lineHeight << 1)) - 3, 0);
			} else {
				painter.drawRegion(Controller.stateIcons[3], 0, 7, 7, 7, 0,
						rowX + this.panelWidth - 60 - 10 - 1,
						(y + (gameScreen.lineHeight << 1)) - 3, 0);
			}
		}

		Actor2.drawAvatar(painter, entry.seller.bodySprite,
				entry.seller.headSprite, entry.seller.paletteIndex,
				rowX + 21, y + this.rowHeight / 2 + 35 - 4, 0);
		// A level icon and the seller's level are drawn beside the avatar on the same baseline as
		// the gold line.
		painter.drawRegion(Controller.levelIcons, 0, 22, 10, 11, 0, rowX
				+ 11, (y + (gameScreen.lineHeight << 1)) - 3, 0);
		FontSet.smallFont.drawString(painter, (new StringBuffer(String.valueOf(
				entry.seller.level)))
				.toString(), rowX + 24, y
				+ (gameScreen.lineHeight << 1) - 5, 0);
	}

	/**
	 * The page label is one-based, so pageIndex 0 of 3 pages reads 1/3 after the page text.
	 */
	public final void drawHeader(Painter painter) {
		PacketHandlerBase.drawWindowFrame(painter, this.left, this.top - 20, this.panelWidth,
				this.panelHeight + 20, 1);
		FontSet.titleFont.drawString(painter, this.titleText, this.left + this.panelWidth / 2, this.top
						+ gameScreen.bottomMargin / 2 + 3, 2);
		FontSet.mediumFont.drawString(painter,
				(new StringBuffer(String.valueOf(Texts.pageLabel)))
						.append(this.pageIndex + 1).append("/")
						.append(this.pageCount).toString(), this.left
						+ this.panelWidth / 2, this.top + this.panelHeight
						- gameScreen.bottomMargin / 2 - 20, 2);
	}

	/**
	 * The frame moves down by whole rows, e.g. selectedRow 2 with rowHeight 42 starts at y + 85.
	 */
	public final void drawRowHighlight(Painter painter, int x, int y,
									   int width) {
		painter.setColor(-4840926);
		painter.drawRect(x, y + this.selectedRow * this.rowHeight + 1,
				this.panelWidth - 60, this.rowHeight - 2);
	}

	/**
	 * left is moved by half of scrollOffset only for the superclass call and then restored, so the
	 * panel opens offset while this window keeps its place.
	 */
	public final void openPanel(int index, ElementList items) {
		this.left -= this.scrollOffset / 2;
		super.openPanel(index, items);
		this.left += this.scrollOffset / 2;
	}

	public static void cinitclone() {
	}

	/**
	 * Drops the static reference to the shared window.
	 */
	public static void clears() {
		instance = null;
	}
}
