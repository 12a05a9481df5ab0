/*
 * Shows Equipment entries as a scrollable column of slots with a detail popup for the selected
 * one; confirming sends the entry's id and type and closes all screens. Keys and touch both move
 * selectedIndex, and each move calls updatePopupPosition, which caches the item and its
 * diffEffects list and places the popup beside the list inside the screen margins. render draws
 * only rows near the view, then the popup, decorations and buttons.
 */
package game3;

public final class ItemListPanel extends Panel
{
	ElementList items;
	private Equipment selectedItem;
	private ElementList selectedIcon;
	private int popupX;
	private int popupY;
	private int popupWidth = 100;
	private int popupHeight = 40;
	/**
	 * 0 puts the popup to the left of the list; any other value puts it to the right.
	 */
	int popupSide;

	public final void onAction(int i, int modifier)
	{
		// Id 3 is the confirm action and is handled here; any other id goes to Panel.
		if (i == 3)
		{
			Equipment ic = null;
			if ((ic = (Equipment)items.get(selectedIndex)) != null)
			{
				Network2.getInstance().sendItemChoice(ic.itemId, ic.itemType);
				GameCanvas.closeAllScreens();
			}
			return;
		}
		super.onAction(i, modifier);
	}

	public final void render(Painter g)
	{
		GameCanvas.setupClip(g);
		UiKit.drawPanel(g, x - 2, y - 2, viewWidth + 2, viewHeight + 2, (byte)1, 2);
		g.setClip(x, y, viewWidth, viewHeight);
		// Rows are drawn at row * rowHeight, and the translation scrolls them by the scroller
		// offset.
		g.translate(0, -scroller.offset);
		// With offset 100, rowHeight 40 and viewHeight 200, start is 1 and end is 8, so rows 1 to
		// 7 are tried; out-of-range rows are skipped below.
		int start = scroller.offset / rowHeight - 1;
		int end = start + viewHeight / rowHeight + 2;
		for (int row = start; row < end; row++)
		{
			if (row >= 0 && row < items.size())
			{
				UiKit.drawSlot(g, x + 1, y + 1 + rowHeight / 2 - rowHeight / 2 + row * rowHeight,
						rowHeight - 3, rowHeight - 3);
				Equipment ic = (Equipment)items.get(row);
				ic.drawBadge(g, x + rowHeight / 2, y + rowHeight / 2 + row * rowHeight,
						rowHeight - 3);
				ic.drawItemEnhance(g, x + rowHeight / 2, y + rowHeight / 2 + row * rowHeight,
						rowHeight - 2, 1);
				ic.drawOverlays(g, x + rowHeight / 2, y + rowHeight / 2 + row * rowHeight,
						rowHeight - 2, 1);
				// The selected row gets a white inner outline and a second coloured outline 1 px
				// outside it.
				if (row == selectedIndex)
				{
					g.setColor(-1);
					g.drawRect(x + 1,
							y + rowHeight / 2 - rowHeight / 2 + 1 + row * rowHeight,
							rowHeight - 4, rowHeight - 4);
					g.setColor(-2423758);
					g.drawRect(x,
							y + rowHeight / 2 - rowHeight / 2 + row * rowHeight,
							rowHeight - 2, rowHeight - 2);
				}
			}
		}
		// The clip is reset so the popup can be drawn outside the list area.
		GameCanvas.setupClip(g);
		if (selectedItem != null)
			BattlePanel.drawEntryAt(g, selectedItem,
					selectedIcon, (byte)0,
					popupX, popupY, popupWidth, popupHeight,
					false, null, 0);
		// Decorations are skipped while the popup layer is active.
		if (!GameCanvas.popupLayer.active)
			drawDecorations(g);
		if (buttons != null)
		{
			for (int i = 0; i < buttons.size(); i++)
			{
				MenuItem button = (MenuItem)buttons.get(i);
				button.render(g, button.anchorX, button.anchorY);
			}

		}
	}

	public final void update()
	{
		if (scroller != null)
			scroller.update();
		handleKeys();
		handleTouch();
	}

	public final void handleKeys()
	{
		boolean flag = false;
		if (GameCanvas.isKeyGroupActive(1))
		{
			selectedIndex--;
			GameCanvas.releaseKeyGroup(1);
			flag = true;
		}
		else if (GameCanvas.isKeyGroupActive(3))
		{
			selectedIndex++;
			GameCanvas.releaseKeyGroup(3);
			flag = true;
		}
		if (flag)
		{
			selectedIndex = UiKit.clampIndex(selectedIndex, items.size() - 1, false);
			updatePopupPosition();
			// Scrolls so the selected row's bottom edge sits mid-view; index 4, rowHeight 40 and
			// viewHeight 200 give 5 * 40 - 100 = 100.
			scroller.scrollTo((selectedIndex + 1) * rowHeight - viewHeight / 2);
		}
		super.handleKeys();
		handleCommonInput();
	}

	public final void handleTouch()
	{
		scroller.updateTouch();
		if (GameCanvas.isReleaseInRect(x, y, viewWidth, viewHeight))
		{
			// The row under the pointer counts the scroll offset; pointerY - y = 30 with offset
			// 100 and rowHeight 40 gives row 3, and tapping the selected row confirms it.
			int newK = (GameCanvas.pointerY - y + scroller.offset) / rowHeight;
			if (newK == selectedIndex)
				confirmButton.activate();
			else if (newK >= 0 && newK < items.size())
			{
				selectedIndex = newK;
				updatePopupPosition();
			}
			// The release is consumed so the outside-tap check below does not close the list on
			// the same release.
			GameCanvas.pointerReleased = false;
		}
		if (GameCanvas.pointerReleased
				&& !GameCanvas.isTouchInRect(x, y, viewWidth, viewHeight))
			closeButton.activate();
	}

	public final void updatePopupPosition()
	{
		// An out-of-range index clears selectedItem, which hides the popup in render.
		if (selectedIndex >= 0 && selectedIndex < items.size())
		{
			Equipment ic = null;
			if ((ic = (Equipment)items.get(selectedIndex)) != null)
			{
				selectedItem = ic;
				selectedIcon = Equipment.diffEffects(selectedItem);
				// With rowHeight 40 and width 100 the popup centre is x + 130 on the right side or
				// x - 92 on the left.
				int i = rowHeight * 2 + popupWidth / 2;
				if (popupSide == 0)
					i = -rowHeight - popupWidth / 2 - 2;
				placePopup(selectedItem,
						x + i, y);
			}
		}
		else
			selectedItem = null;
	}

	// Centres the popup on centerX and keeps it inside the screen margins.
	private void placePopup(Equipment item, int centerX, int top)
	{
		int boxWidth = popupWidth;
		int boxHeight = popupHeight;
		if (item != null)
		{
			boxWidth = item.tooltipWidth;
			boxHeight = item.tooltipHeight;
		}
		popupX = centerX - boxWidth / 2;
		// Margins are 8 px, and the bottom one sits above the soft keys; the left check runs last,
		// so a box too wide for the screen is pinned to the left margin.
		if (popupX + boxWidth > Screen2.screenWidth - 8)
			popupX = Screen2.screenWidth - boxWidth - 8;
		if (popupX < 8)
			popupX = 8;
		popupY = top;
		if (popupY + boxHeight > Screen2.screenHeight - GameCanvas.softKeyHeight - 8)
			popupY = Screen2.screenHeight - GameCanvas.softKeyHeight - boxHeight - 8;
		if (popupY < 8)
			popupY = 8;
	}
}
