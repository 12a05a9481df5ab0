/*
 * Shows a paged list of trade entries, ten per page, and turns its buttons and menu choices into
 * trade requests through NetworkSender. The constructor picks the title and which panel button to
 * hide, and updatePageInfo derives remainingItems and pageCount from entries and pageIndex.
 * handleAction moves pageIndex. Only when the page really changes does it reset selectedRow,
 * recompute those values and call refreshEntries, so the page-dependent fields stay in step.
 * Lookups, drawing and the selection clamp in update all read the same pageIndex and selectedRow,
 * and the entry index is formed as selectedRow + pageIndex * 10.
 */
package unnamed;

public final class TradeItemsWindow extends Window {
	public static TradeItemsWindow instance;
	private Widget closeButton;
	private Widget nextPageButton;
	private Widget helpButton;
	private Widget sortButton;
	private Widget filterButton;
	private ObjectList buttonPanel = new ObjectList();
	/**
	 * Zero-based page number; the header shows it plus one.
	 */
	private byte pageIndex;
	private int pageCount;
	/**
	 * Rows on the current page, from 0 to 10. update clamps selectedRow to it and layoutScroll
	 * sizes the scroll range from it.
	 */
	private int remainingItems;
	private int horizontalOffset;
	/**
	 * Position in buttonPanel that openItemMenu leaves out.
	 */
	private int skipButtonIndex;

	static {
		Static.regClass(103);
		initStatics();
	}

	public TradeItemsWindow(byte type, ObjectList buttons) {
		super(type, buttons, "", 190, 180);
		if(type == 0) {
			this.title = Strings.sellTitle;
		} else if(type == 3) {
			this.title = Strings.buyTitle;
		}

		this.pageIndex = 0;
		this.rowHeight = 42;
		this.emptyText = Strings.emptyText;
		this.updatePageInfo();
		// The hidden panel button is the one whose request byte matches the mode: help sends 0,
		// sort 3 and filter 4, so mode 3 hides sort. Any other mode keeps the default 0 and hides
		// help.
		switch(this.tradeMode) {
		case 0:
			this.skipButtonIndex = 0;
			break;
		case 3:
			this.skipButtonIndex = 1;
			break;
		case 4:
			this.skipButtonIndex = 2;
		}

		// closeButton raises action 12, which moves to the next page, and nextPageButton raises
		// 13, which moves back.
		this.closeButton = new Widget(Strings.pageUpLabel, 12, this);
		this.nextPageButton = new Widget(Strings.nextPageLabel, 13, this);
		this.roster.gap = 20;
		this.helpButton = new Widget(Strings.helpLabel, 14, this);
		this.sortButton = new Widget(Strings.sortLabel, 15, this);
		this.filterButton = new Widget(Strings.filterLabel, 16, this);
		this.buttonPanel.add(this.helpButton);
		this.buttonPanel.add(this.sortButton);
		this.buttonPanel.add(this.filterButton);
		// On pointer devices the search box is placed near the top right and takes focus.
		if(MainGameCanvas.hasPointer) {
			this.searchBox.setBounds(this.left + 20 + this.width - 34, this.top - 10, CombatPanel.mainRenderer, "");
			this.focusWidget = this.searchBox;
		}

		this.setButtons(this.buttons);
		// Loaded once here because drawItemRow draws from Cursor.markers[3].
		if(Cursor.markers == null) {
			Cursor.loadCursors();
		}

	}

	/**
	 * Actions 12 and 13 change page. Actions 14 to 16 send a request and then also reach
	 * super.handleAction, and 20 sends the selected entry's item and returns at once.
	 */
	public final void handleAction(int action, int param) {
		byte pageChanged = 0;
		byte previousPage = this.pageIndex;
		switch(action) {
		case 12:
			this.pageIndex = (byte)(this.pageIndex + 1);
			// PacketHandlerBase.clamp bounds the new page by pageCount - 1. When the bound holds
			// it back, previousPage equals pageIndex and a popup says there is no further page.
			this.pageIndex = (byte)PacketHandlerBase.clamp(this.pageIndex, this.pageCount - 1, false);
			if(previousPage == this.pageIndex) {
				MainGameCanvas.showPopup(Strings.lastPageMessage, new ObjectList(), true);
				// pageChanged stays 0 here, so the action still goes on to super.handleAction.
				break;
			}

			pageChanged = 1;
			break;
		case 13:
			this.pageIndex = (byte)(this.pageIndex - 1);
			this.pageIndex = (byte)PacketHandlerBase.clamp(this.pageIndex, this.pageCount - 1, false);
			if(previousPage == this.pageIndex) {
				MainGameCanvas.showPopup(Strings.firstPageMessage, new ObjectList(), true);
				break;
			}

			pageChanged = 1;
			break;
		case 14:
			NetworkSender.getSender().sendSimple((byte)0, (short)-1);
			break;
		case 15:
			NetworkSender.getSender().sendSimple((byte)3, (short)-1);
			break;
		case 16:
			NetworkSender.getSender().sendTrade((byte)4, (short)-1, (byte)0);
			break;
		// Mode 0 sends trade request 1 and mode 3 sends request 5 for selectedEntry, which
		// showItemDetails or openItemMenu set; other modes send nothing.
		case 20:
			if(this.tradeMode == 0) {
				NetworkSender.getSender().sendTrade((byte)1, (short)this.selectedEntry.itemId, (byte)0);
			} else if(this.tradeMode == 3) {
				NetworkSender.getSender().sendTrade((byte)5, (short)this.selectedEntry.itemId, (byte)0);
			}

			return;
		}

		// A page change moves the selection back to row 0 before recomputing, so the old row
		// cannot point past a shorter last page.
		if(pageChanged != 0) {
			this.selectedRow = 0;
			this.updatePageInfo();
			this.refreshEntries();
		} else {
			super.handleAction(action, param);
		}

	}

	public final void showItemDetails() {
		if(this.entries.size() == 0) {
			return;
		}

		// Turns the page-relative row into a list index: row 3 on the second page (pageIndex 1)
		// reads entry 13.
		this.selectedEntry = (ChatMessage)this.entries.get(this.selectedRow + this.pageIndex * 10);
		if(this.selectedEntry != null) {
			ObjectList actions;
			(actions = new ObjectList()).add(this.roster);
			MainGameCanvas.secondaryTouchBuffer.show(actions, 2, this.selectedEntry.item.name);
		}

	}

	/**
	 * The menu holds the entry's roster action when an entry exists, then both page buttons and
	 * the two panel buttons that are not skipped. Its title falls back to closeLabel when the list
	 * is empty.
	 */
	public final void openItemMenu() {
		ObjectList actions = new ObjectList();
		String actionName = Strings.closeLabel;
		if(this.entries.size() > 0) {
			this.selectedEntry = (ChatMessage)this.entries.get(this.selectedRow + this.pageIndex * 10);
			if(this.selectedEntry != null) {
				actions.add(this.roster);
				actionName = this.selectedEntry.item.name;
			}
		}

		actions.add(this.closeButton);
		actions.add(this.nextPageButton);

		for(int index = 0; index < this.buttonPanel.size(); ++index) {
			if(index != this.skipButtonIndex) {
				actions.add(this.buttonPanel.get(index));
			}
		}

		MainGameCanvas.secondaryTouchBuffer.show(actions, 2, actionName);
	}

	public final void drawList(Graphics2 g) {
		if(this.parentScreen != null) {
			this.parentScreen.paint(g);
		}

		// While the overview scene is current only the parent screen is painted, not the list.
		if(MainGameCanvas.currentScene == MainGameCanvas.overviewScene) {
			return;
		}

		MainGameCanvas.resetClip(g);
		this.drawHeader(g);
		g.setClip(this.left, this.top + MainGameCanvas.baseCursorY + this.padding, this.width, this.innerHeight - this.padding);
		// Rows are laid out at fixed positions and shifted up by the scroller's displayed offset.
		g.translate(0, -this.scroller.displayed);
		int rowX = this.left + 30;
		int rowY = this.top + MainGameCanvas.baseCursorY + 10;
		if(this.loading) {
			MessageDialog.frameAnim.drawSprite(MainGameCanvas.frameCounter / 6 % MessageDialog.frameAnim.frameCount, this.left + this.width / 2, rowY + this.rowHeight, 0, 3, g);
		} else if(this.entries.size() == 0) {
			Fonts.font.drawText(g, this.emptyText, this.left + this.width / 2, this.top + (this.height - 20) / 2, 2);
		} else {
			if(this.selectedRow >= 0) {
				this.drawSelectionBar(g, rowX, rowY - 2, this.width - 40);
			}

			int row = 0;

			// Always walks ten rows; drawItemRow does nothing for a null entry.
			while(true) {
				if(row >= 10) {
					break;
				}

				// only rows inside the visible area are drawn
				if(rowY - this.scroller.displayed + this.rowHeight >= MainGameCanvas.baseCursorY + this.top && rowY - this.scroller.displayed - this.rowHeight <= MainGameCanvas.baseCursorY + this.innerHeight + this.top) {
					this.drawItemRow(g, (ChatMessage)this.entries.get(row + this.pageIndex * 10), rowX, rowY, row, this.width - 60);
				}

				rowY += this.rowHeight;
				++row;
			}
		}

		// The clip is reset so the buttons and focus widget, drawn after the rows, are not cut off
		// by the list area.
		MainGameCanvas.resetClip(g);
		if(this.buttons != null) {
			for(int index = 0; index < this.buttons.size(); ++index) {
				Widget button;
				(button = (Widget)this.buttons.get(index)).draw(g, button.posX, button.posY);
			}
		}

		if(this.focusWidget != null) {
			this.focusWidget.draw(g, this.focusWidget.posX, this.focusWidget.posY);
		}

	}

	/**
	 * Each row is a 39-pixel box with the name, then the level in mode 0 or the count in mode 3,
	 * then a description line. x moves 42 pixels right for the text and back for the portrait and
	 * markers.
	 */
	public final void drawItemRow(Graphics2 g, ChatMessage msg, int x, int y, int idx, int width) {
		if(msg == null) {
		} else {
			PacketHandlerBase.drawBox(g, x + 1, y, this.width - 61, 39);
			x += 42;
			Fonts.smallFont.drawText(g, msg.item.name, x, y + 1, 0);
			if(this.tradeMode == 0) {
				Fonts.font.drawText(g, new StringBuffer(String.valueOf(Strings.levelLabel)).append(": ").append(msg.level).toString(), x, y + MainGameCanvas.lineHeight - 2, 0);
			} else if(this.tradeMode == 3) {
				Fonts.font.drawText(g, new StringBuffer(String.valueOf(Strings.countLabel)).append(": ").append(msg.count).toString(), x, y + MainGameCanvas.lineHeight - 2, 0);
			}

			PacketHandlerBase.arrowSprite.drawSprite(0, x - 1, y + (MainGameCanvas.lineHeight << 1) - 6, 0, 0, g);
			Fonts.font.drawText(g, PacketHandlerBase.lookupText(msg.item.descriptionId), x + 12, y + (MainGameCanvas.lineHeight << 1) - 5, 0);
			x -= 42;
			// Mode 3 marks equipped entries with a check icon centered on the row.
			if(this.tradeMode == 3 && msg.equipped == 1) {
				g.drawImage(PacketHandlerBase.checkIcon, x + (this.width - 60) / 2 - 7, y + 1, 0);
			}

			// In mode 0 the marker uses one of two 7 by 7 cells from Cursor.markers[3]: source y
			// 14 when enabled is 0, source y 7 otherwise.
			if(this.tradeMode == 0) {
				if(msg.enabled == 0) {
					g.drawRegion(Cursor.markers[3], 0, 14, 7, 7, 0, x + this.width - 60 - 10 - 1, y + (MainGameCanvas.lineHeight << 1) - 3, 0);
				} else {
					g.drawRegion(Cursor.markers[3], 0, 7, 7, 7, 0, x + this.width - 60 - 10 - 1, y + (MainGameCanvas.lineHeight << 1) - 3, 0);
				}
			}

			Actor.drawPortrait(g, msg.item.bodyIndex, msg.item.armIndex, msg.item.sideIndex, x + 21, y + this.rowHeight / 2 + 35 - 4, 0);
			g.drawRegion(Cursor.pointer, 0, 22, 10, 11, 0, x + 11, y + (MainGameCanvas.lineHeight << 1) - 3, 0);
			Fonts.font.drawText(g, new StringBuffer(String.valueOf(msg.item.subtitle)).toString(), x + 24, y + (MainGameCanvas.lineHeight << 1) - 5, 0);
		}
	}

	public final void drawHeader(Graphics2 g) {
		PacketHandlerBase.drawPanel(g, this.left, this.top - 20, this.width, this.height + 20, 1);
		Fonts.titleFont.drawText(g, this.title, this.left + this.width / 2, this.top + MainGameCanvas.baseCursorY / 2 + 3, 2);
		// Shows pageIndex plus one over pageCount: pageIndex 1 of 3 pages prints 2/3.
		Fonts.smallFont.drawText(g, new StringBuffer(String.valueOf(Strings.pageLabel)).append(this.pageIndex + 1).append("/").append(this.pageCount).toString(), this.left + this.width / 2, this.top + this.height - MainGameCanvas.baseCursorY / 2 - 20, 2);
	}

	public final void drawSelectionBar(Graphics2 g, int x, int y, int width) {
		g.setColor(-4840926);
		// The bar moves down one rowHeight per selected row, so row 2 starts 84 pixels below y.
		g.fillRect(x, y + this.selectedRow * this.rowHeight + 1, this.width - 60, this.rowHeight - 2);
	}

	public final void update() {
		super.update();
		// Keeps the selection on a filled row of this page, bounded by remainingItems - 1.
		this.selectedRow = PacketHandlerBase.clamp(this.selectedRow, this.remainingItems - 1, false);
	}

	public final void handleClick() {
		super.handleClick();
	}

	public final void layoutScroll() {
		// The range is the page's total row height minus the visible inner height, plus padding on
		// both sides; ten rows give 420 before those terms.
		int scrollMax = this.remainingItems * this.rowHeight - this.innerHeight + (this.padding << 1);
		this.scroller = new SmoothScroller(this.left, this.top + MainGameCanvas.baseCursorY, this.width, this.innerHeight, 0, 0, scrollMax, true);
		// Centers the selected row: row 2 aims the offset at 3 * 42 = 126 less half of
		// innerHeight.
		this.scroller.setOffset((this.selectedRow + 1) * this.rowHeight - this.innerHeight / 2);
	}

	// ten entries per page
	private void updatePageInfo() {
		this.remainingItems = this.entries.size() - this.pageIndex * 10;
		// Caps the count at ten. With 23 entries, pageIndex 2 gives 23 - 20 = 3 and pageIndex 0
		// gives 10.
		this.remainingItems = PacketHandlerBase.clamp(this.remainingItems, this.remainingItems >= 10 ? 10:this.remainingItems, false);
		// Rounds up: 23 entries give 2 + 1 = 3 pages, and 20 entries give 2.
		this.pageCount = this.entries.size() / 10 + (this.entries.size() % 10 != 0 ? 1:0);
		// An empty list still reports one page, so the header reads 1/1 and page clamps use bound
		// 0.
		if(this.pageCount == 0) {
			this.pageCount = 1;
		}

	}

	public final void attachPanel(int width, ObjectList buttons) {
		// Shifts left by half of horizontalOffset only while the superclass attaches the panel,
		// then shifts it back.
		this.left -= this.horizontalOffset / 2;
		super.attachPanel(width, buttons);
		this.left += this.horizontalOffset / 2;
	}

	public static void initStatics() {}

	public static void clearStatics() {
		instance = null;
	}
}
