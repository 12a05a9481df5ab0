/*
 * Shows a framed, scrollable list with one row per item, and gives each row a button whose label
 * and style follow the item's kind. Pressing a kind-1 button sends a buy request for that item's
 * id. The constructor builds the buttons and the scroll indicator. updateButtons creates the
 * scroller that draw, drawEntry, handleInput and updateEntries read. handleInput turns taps on
 * rows into a selection or into openDetails. Drawing, hit testing and scrolling all share
 * headerHeight, rowHeight and listHeight, so a change to one must be checked against all three
 * uses.
 */
package unnamed;

public final class CooldownPanel extends Window
{
	public static CooldownPanel instance;

	/**
	 * Buttons built in the constructor in item order, so an item's index also indexes its button
	 * here.
	 */
	private ObjectList entries = new ObjectList();
	/**
	 * Box width of the first button that reports a nonzero width, used to keep room for the button
	 * when centring a row's picture on pointer devices; it stays 0 when there are no items.
	 */
	private int firstEntryId = 0;
	private HeaderBar separator = new HeaderBar();
	/**
	 * Width reserved for the item picture, both for centring it in a row and for its selection
	 * frame.
	 */
	private int nameWidth = 93;

	static
	{
		Static.regClass(36);
		cinitclone();
	}

	public CooldownPanel(ObjectList items)
	{
		super((byte) 0, items, Strings.cooldownTitle, 200, 180);

		if (!canvas.hasPointer)
		{
			if (width > 160)
				width = 160;

			// Without a pointer the width is capped at 160 and the panel is centred
			// horizontally on the screen.
			left = (ScreenSize.width - width) / 2;
		}

		headerHeight = 35;
		rowHeight = 53;
		// The list fills the height under the header, less a 10-pixel bottom margin; e.g. a height
		// of 180 gives 180 - 35 - 10 = 135.
		listHeight = height - headerHeight - 10;

		// navigation setup
		buttons.clear();

		if (!canvas.hasPointer)
			buttons.add(softKeyButton);

		// On pointer devices the title widget is placed near the top-right, at left + width - 16,
		// instead of joining the navigation buttons.
		if (canvas.hasPointer)
			titleWidget.setBounds(left + 20 + width - 36, top + 16 + 8, CombatPanel.mainRenderer, "");
		else
			buttons.add(titleWidget);

		navigation.nextKey = 7;
		navigation.prevKey = -1;

		// one button per entry, styled by the entry's kind
		for (int i = 0; i < this.items.size(); i++)
		{
			Widget btn;
			ChatMessage itemGroup = (ChatMessage) this.items.get(i);

			// Kind 0 gets command 7, kind 1 gets command 8 in gold, and any other kind gets
			// command 9 in red; selectItem acts itself only on command 8.
			if (itemGroup.item.kind == 0)
			{
				btn = new Widget(Strings.noneLabel, 7, i, this);
			}
			else if (itemGroup.item.kind == 1)
			{
				btn = new Widget(Strings.readyLabel, 8, i, this);
				btn.setGoldStyle();
			}
			else
			{
				btn = new Widget(Strings.lockedLabel, 9, i, this);
				btn.setRedStyle();
			}

			// The buttons sit 39 pixels into their row. Hover tests in handleInput use the same
			// offset minus the scroll, so the two offsets must be changed together.
			btn.setBounds(left + 150, top + headerHeight + (i * rowHeight) + 28 + 11, PacketHandlerBase
					.iconSprite, btn.label);
			this.entries.add(btn);

			if (this.firstEntryId == 0)
				this.firstEntryId = btn.boxWidth;
		}

		setButtons(buttons);
		// The scroll indicator sits right of the list column, starts one pixel above the list top
		// and spans the list height less the scroll bar width.
		this.separator.setRegion(left + width - 20 + scrollBarWidth, top + headerHeight - 1, listHeight - scrollBarWidth, -7967666);
	}

	public void selectItem(int command, int index)
	{
		// Command 8 records the row and sends a buy request of type 1 with the item id narrowed to
		// a short; every command then reaches the base handler.
		switch (command)
		{
			case 8 :
				this.selectedIndex = index;
				ChatMessage itemGroup = (ChatMessage) items.get(selectedIndex);
				NetworkSender.getInstance().sendBuy((byte) 1, (short) itemGroup.item.id);
				break;
		}

		super.selectItem(command, index);
	}

	public void openDetails()
	{
		// An empty list leaves the selection untouched and shows nothing.
		if (items.size() == 0)
			return;

		selectedItem = (ChatMessage) items.get(selectedIndex);
		if (selectedItem != null)
		{
			ObjectList panels = new ObjectList();
			panels.add(navigation);
			canvas.secondaryTouchBuffer.showPanel(panels, 2, Strings.detailTitle);
		}
	}

	public void sendSelection()
	{
		// The panel carries the close label; it holds the selected row's button only on key
		// devices with a non-empty list, and is otherwise empty.
		ObjectList panels = new ObjectList();
		String label = Strings.closeLabel;
		if (items.size() > 0)
		{
			selectedItem = (ChatMessage) items.get(selectedIndex);
			if (selectedItem != null && !canvas.hasPointer)
			{
				Widget btn = (Widget) this.entries.get(selectedIndex);
				panels.add(btn);
			}
		}

		canvas.secondaryTouchBuffer.showPanel(panels, 2, label);
	}

	public void draw(Graphics2 g)
	{
		int topOffset;
		int left;

		// The parent screen is painted first so this window appears on top of it; nothing of the
		// window is drawn while the hidden scene is current.
		if (this.parentScreen != null)
			this.parentScreen.paint(g);

		if (canvas.currentScene == canvas.hiddenScene)
			return;
		canvas.resetClip(g);

		drawHeader(g);

		this.titleWidget.draw(g, this.titleWidget.posX, this.titleWidget.posY);
		left = this.left + 20;
		topOffset = this.top + headerHeight;

		drawOverlay(g);

		if (!busy)
		{
			if (selectedIndex >= 0)
			{
				drawSelectionHighlight(g, left, topOffset - 1, width - 40);
			}

			for (int i = 0; i < items.size(); i++)
			{
				// only rows inside the visible list area
				if (topOffset - scroll.displayed + rowHeight >= top + headerHeight && topOffset - scroll.displayed - rowHeight <= headerHeight + listHeight + top)
				{
					// Rows are drawn when, after scrolling, they overlap the list area within one
					// row height; e.g. top 0, scroll 0, list 135: the row at y 35 passes since 35
					// + 53 >= 35 and 35 - 53 <= 170.
					drawEntry(g, (ChatMessage) items.get(i), left, topOffset, i, width - 40);
				}

				topOffset += rowHeight;
			}
		}
		else
		{
			// loading animation
			MessageDialog.frameAnim.drawFrame((canvas.frameCounter / 6) % MessageDialog.frameAnim.count, this.left + width / 2, topOffset + rowHeight, 0, 3, g);
		}


		canvas.resetClip(g);

		// The indicator appears only when there is something to scroll.
		if (scroll.maxOffset > 0)
			separator.draw(g);

		if (buttons != null)
		{
			for (int i = 0; i < buttons.size(); i++)
			{
				Widget btn = (Widget) buttons.get(i);
				btn.draw(g, btn.posX, btn.posY);
			}
		}

		if (secondButton != null)
			secondButton.draw(g, secondButton.posX, secondButton.posY);
	}

	public void drawEntry(Graphics2 g, ChatMessage itemGroup, int x, int y, int i, int w)
	{
		// Draws a 59-pixel row background, a 22-pixel band with the gold amount and the cost text,
		// then the item picture centred in the free width.
		if (itemGroup == null)
			return;

		g.setColor(-2573687);
		g.fillRect(x, y, w, 59);

		g.setColor(-5271191);
		g.fillRect(x + 2, y + 2, w - 4, 22);

		PacketHandlerBase.drawText(g, new StringBuffer(String.valueOf(Strings.gold)).append(" :").toString(),
				left + width / 2 - 2, y + 2, 1, 1, 7);

		Fonts.smallFont.drawText(g, new StringBuffer(String.valueOf(Cursor.formatK(itemGroup.item.amount))
				).append("K").toString(), left + width / 2 + 2, y + 2, 0);

		// Text and picture move 11 pixels down, and the selection-frame test below uses this
		// shifted y.
		y += 11;

		PacketHandlerBase.drawText(g, new StringBuffer(String.valueOf(Strings.costLabel)).append(" ").append(Cursor.formatK(itemGroup.item.id)).append("K").append(" ").append(Strings.gold).toString(), x + w / 2, y + 2, 2, (byte) 5);

		if (canvas.hasPointer)
		{
			Widget btn = (Widget) this.entries.get(i);
			btn.drawHighlight(g);
		}

		// center the item, leaving room for the entry button on touch devices
		int moveX;
		// On pointer devices the button width and 5 pixels are also kept free; e.g. w 120, button
		// 20: (120 - 93 - 20 - 5) / 2 = 1. Negative results become 0 so the picture never starts
		// left of the row.
		if (canvas.hasPointer)
			moveX = (w - nameWidth - firstEntryId - 5) / 2;
		else
			moveX = (w - nameWidth) / 2;
		if (moveX < 0)
			moveX = 0;

		// The selection frame is drawn only when the picture lies inside the list after scrolling,
		// between the header and the bottom edge less the scroll bar width.
		if (selectedIndex == i &&
				y - scroll.displayed + 16 > top + headerHeight &&
				y - scroll.displayed + 16 + 29 < top + headerHeight + listHeight - scrollBarWidth)
		{
			g.drawRect(x + moveX, y, nameWidth + 1, rowHeight);
			itemGroup.item.highlighted = true;
			itemGroup.item.draw(g, x + moveX, y + 2 + 14);

			drawOverlay(g);
		}
		else
		{
			itemGroup.item.highlighted = false;
			itemGroup.item.draw(g, x + moveX, y + 2 + 14);
		}
	}

	public void drawSelectionHighlight(Graphics2 g, int x, int y, int w)
	{
		g.setColor(-4840926);
		// The bar is placed selectedIndex rows below the y passed in; scrolling is not subtracted
		// here.
		g.fillBar(x - 1, y + selectedIndex * rowHeight, w + 1, 60);
	}

	public void drawHeader(Graphics2 g)
	{
		drawFrame(g, left, top, width, height, 0);

		g.setColor(-805042);
		g.fillRoundRect(left + 20, top + 16, width - 40, 16, 4, 4);

		PacketHandlerBase.drawText(g, title, left + width / 2, top + 18, 2, 6, 5);
	}

	public void updateEntries()
	{
		super.updateEntries();

		for (int i = 0; i < items.size(); i++)
		{
			ChatMessage itemGroup = (ChatMessage) items.get(i);
			itemGroup.item.update();
		}

		// After each item updates, the indicator takes the current scroll offset and range.
		this.separator.setScroll(scroll.displayed, scroll.maxOffset);
	}

	public void handleInput()
	{
		// The scroll position is updated before any hit testing, so hover and tap positions below
		// use the current offset.
		scroll.updateY();

		if (canvas.hasPointer)
		{
			// soft buttons along the bottom edge
			if (firstButton != null)
			{
				if (firstButton.isPositioned())
				{
					firstButton.updateHover();
				}
				else
				{
					// Soft buttons without a set position respond to presses in fixed strips along
					// the bottom edge: left, right and centre.
					if (canvas.isPressedInRect(0, ScreenSize.height - canvas.baseCursorY - 5, canvas.tileSize << 1
					, canvas.baseCursorY + 10))
						firstButton.activate();
				}
			}

			if (secondButton != null)
			{
				if (secondButton.isPositioned())
					secondButton.updateHover();
				else
				{
					if (canvas.isPressedInRect(ScreenSize.rightEdge - (canvas.tileSize << 1), ScreenSize
							.height - canvas.baseCursorY - 5, canvas.tileSize << 1, canvas.baseCursorY + 10))
						secondButton.activate();
				}
			}

			if (thirdButton != null)
			{
				if (thirdButton.isPositioned())
					thirdButton.updateHover();
				else
				{
					if (canvas.isPressedInRect(ScreenSize.width / 2 - canvas.tileSize, ScreenSize.height - canvas.baseCursorY - 5, canvas.tileSize << 1, canvas.baseCursorY + 10))
						thirdButton.activate();
				}
			}
		}

		if (buttons != null)
		{
			for (int i = 0; i < buttons.size(); i++)
			{
				Widget button = (Widget) buttons.get(i);
				button.updateHover();
			}
		}

		for (int i = 0; i < entries.size(); i++)
		{
			int entryY = top + headerHeight + (i * rowHeight) + 28 + 11 - scroll.displayed;
			Widget entry = (Widget) entries.get(i);

			entry.updateHoverAt(left + 150, entryY);
		}

		if (canvas.pointerDragged && items.size() > 0)
		{
			if (canvas.isPointInRect(left, top + headerHeight, width, listHeight))
			{
				// Clears the drag flag so that one tap is handled only once.
				canvas.pointerDragged = false;

				// The row comes from the tap's y relative to the list top, plus scroll; e.g.
				// pointerY 150, list top 35, scroll 60: (150 - 35 + 60) / 53 = 3.
				int idx = (canvas.pointerY - (top + headerHeight) + scroll.displayed) / rowHeight;

				if (idx >= 0 && idx < items.size())
				{
					// first tap selects, second tap on the same row opens it
					if (selectedIndex != idx)
					{
						selectedIndex = idx;
					}
					else
					{
						openDetails();
					}
				}
			}
		}
	}

	public void updateButtons()
	{
		// The range is the total row height minus the list height, plus 2; e.g. 5 rows in 135
		// gives 265 - 135 + 2 = 132.
		int maxScroll = items.size() * rowHeight - listHeight + 2;
		scroll = new SmoothScroller(left + 20, top + canvas.baseCursorY, width - 40, listHeight, 0, 0,
				maxScroll, true);

		// Scrolls so that the selected row's bottom sits at mid-list: (selectedIndex + 1) * 53 -
		// 67.
		scroll.setOffset((selectedIndex + 1) * rowHeight - listHeight / 2);
	}

	public void setItemValue(short kind, int value)
	{
		// Only the first item whose id equals kind gets the new amount; an unknown id changes
		// nothing.
		for (int i = 0; i < items.size(); i++)
		{
			ChatMessage itemGroup = (ChatMessage) items.get(i);
			if (itemGroup.item.id == kind)
			{
				itemGroup.item.amount = value;
				break;
			}
		}
	}

	public static void cinitclone()
	{
	}

	public static void clears()
	{
		// Drops the shared static instance.
		instance = null;
	}
}
