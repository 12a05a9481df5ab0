/*
 * Shows a modal box listing the contents of one inventory item, drawn over the offers window
 * (ItemListPanel2) and sized from it. The constructor wraps each entry's "quantity name" text
 * once, so drawing only paints the prepared lines inside a clipped, scrolled area. ScrollPhysics
 * holds the scroll offset, and ScrollBar mirrors it each tick. The only button is Back, which
 * hands control back to the offers window. Command 0 sends item action 1 with the item's id.
 */
package game5;

public final class ItemBoxScreen extends ItemRowLayout
{

	/**
	 * Spring-driven scroll state for the item list; its target is the current offset into the
	 * content.
	 */
	private ScrollPhysics scrollBar;

	private InventoryItem model;

	private MenuItem backButton;

	private ObjectList2 itemList;

	private int selectedIndex;

	/**
	 * Row moved by the up and down slots; it drives scrolling only, since rows are not selectable.
	 */
	private int cursorRow;

	private int listHeight;

	private int padding;

	private ScrollBar shadow;

	public static ItemBoxScreen instance = null;


	public ItemBoxScreen(byte kind, InventoryItem viewed)
	{
		super(kind);
		itemList = new ObjectList2();
		shadow = new ScrollBar();
		model = viewed;
		// Panels wider than 180 px are shrunk by 20 so this box sits inside the offers window it
		// covers.
		if (ItemListPanel2.instance.width > 180)
			width = ItemListPanel2.instance.width - 20;
		else
			width = ItemListPanel2.instance.width;

		height = ItemListPanel2.instance.height;
				left = Screen.halfWidth - width / 2;
		top = Screen.halfHeight - height / 2;
		selectedIndex = 0;
		cursorRow = 0;
		rowHeight = 29;
		padding = 5;
		// Visible list height: the box height less 80 pixels for the header and margins and the
		// button height.
		listHeight = height - 80 - MenuItem.defaultHeight;
		backButton = new MenuItem(Strings.backLabel, -1, this);
		itemList.clear();
		itemList.add(backButton);
		layoutChildrenOffset(0, itemList);
		// Content height minus the visible height plus both paddings. For example, 10 rows of 29
		// with listHeight 150 gives 290 - 150 + 10 = 150. drawScreen shows the indicator only when
		// maxPosition is above zero.
		int maxScroll = viewed.skill.size * rowHeight - listHeight + (padding << 1);
		scrollBar = new ScrollPhysics(left + 10, top + 68, width - 20 - padding, listHeight, 0, 0, maxScroll, true);
		shadow.setBounds(left + width - 10, top + 69, listHeight, -7967666);

		// Each entry is both a MultiLineLabel and an Item; its text is wrapped to width - 70 here,
		// so drawItems() only paints lines.
		for (int i = 0; i < viewed.skill.items.size(); i++)
		{
			MultiLineLabel entry = (MultiLineLabel)viewed.skill.items.get(i);
			Item btn;

			btn = (Item)entry;
			entry.lines = Fonts.smallFont.wrapText((new StringBuffer(String.valueOf(btn.quantity))).append(" ").append(btn.name).toString(), width - 70);
		}

	}


	public final void onCommand(int event, int param)
	{
		switch (event)
		{

		// The back button is created with command -1 and hands control back to the offers window.
		case -1:
			ItemListPanel2.instance.enter(GameScreen.gameScreen);
			return;

		case 0:
			Network.getInstance().sendItemAction((byte)1, (byte)model.id);
			break;
		}
	}

	/**
	 * The parent is painted first so the box overlays it. The list is clipped to the viewport and
	 * shifted up by the scroll target. The clip is then reset before the indicator and buttons are
	 * drawn.
	 */
	public final void drawScreen(Painter g)
	{
		if (parent != null)
			parent.drawScreen(g);
		GameScreen.resetClip(g);
		int sx = left + 10;
		int sy = top + 38;

		drawFrame(g, left, top, width, height, 0);
		g.setColor(-805042);
		g.fillRoundRect(left + 10, top + 16, width - 20, 16, 4, 4);
		View.drawTextStyled(g, Strings.itemListTitle, left + width / 2, top + 18, 2, 6, 5);
		Fonts.textFont.drawText(g, (new StringBuffer(String.valueOf(Strings.levelLabel))).append(" ").append(Hud.formatNumber(model.skill.channel)).append(" ").toString(), sx, sy, 0);
		Fonts.textFont.drawText(g, Strings.contentsLabel, sx, sy + 14, 0);
		View.drawBox(g, sx, sy + 30, width - 20 - padding, listHeight, (byte)0, 4);

		GameScreen.resetClip(g);
		g.setClip(left + 10, top + 68, width - 20 - padding, listHeight);
		g.translate(0, -scrollBar.target);
		drawItems(g, left + 10, top + 73);
		GameScreen.resetClip(g);
		GameScreen.resetClip(g);
		if (scrollBar.maxPosition > 0)
			shadow.draw(g);
		if (itemList == null)
			return;

		for (int j = 0; j < itemList.size(); j++)
		{
			MenuItem button;

			button = (MenuItem)itemList.get(j);
			button.render(g, button.x, button.y);
		}

	}

	/**
	 * Rows are rowHeight apart starting at y, for model.skill.size entries.
	 */
	private void drawItems(Painter g, int x, int y)
	{
		if (model == null)
			return;
		for (int i = 0; i < model.skill.size; i++)
		{
			MultiLineLabel entry;

			entry = (MultiLineLabel)model.skill.items.get(i);
			entry.drawLines(g, x + padding, y);
			y += rowHeight;
		}

	}

	/**
	 * The parent keeps ticking underneath. The spring step runs before the indicator copies the
	 * new target and limit.
	 */
	public final void tickScreen()
	{
		if (parent != null)
			parent.tickScreen();
		super.tickScreen();
		scrollBar.applySpring();
		shadow.setScroll(scrollBar.target, scrollBar.maxPosition);
	}

	/**
	 * On a touch UI, slots 0 and 2 move the button selection, clamped by View.limitIndex, and only
	 * the selected button is marked hovered. Slots 1 and 3 move cursorRow and scroll so that row's
	 * bottom edge sits mid-view. For example, row 3 with listHeight 150 gives (3 + 1) * 29 - 75 =
	 * 41. Key 5 activates the selected button.
	 */
	public final void handleInput()
	{
		if (itemList != null)
		{
			int itemCount = itemList.size();
			if (GameScreen.isTouchUi() && itemCount > 0)
			{
				int oldIndex = selectedIndex;
				if (GameScreen.isSkillSlotHeld(0))
				{
					selectedIndex--;
					GameScreen.releaseSkillSlot(0);
				} else
				if (GameScreen.isSkillSlotHeld(2))
				{
					selectedIndex++;
					GameScreen.releaseSkillSlot(2);
				}
				selectedIndex = View.limitIndex(selectedIndex, itemCount - 1, false);
				if (oldIndex != selectedIndex && GameScreen.isTouchUi())
				{
					for (int i = 0; i < itemCount; i++)
					{
						MenuItem button;

						button = (MenuItem)itemList.get(i);
						if (i == selectedIndex)
							button.hovered = true;
						else
							button.hovered = false;
					}

				}
			}
		}
		int scrollDelta = 0;
		if (GameScreen.isSkillSlotHeld(1))
		{
			cursorRow--;
			GameScreen.releaseSkillSlot(1);
			scrollDelta = 1;
		} else
		if (GameScreen.isSkillSlotHeld(3))
		{
			cursorRow++;
			GameScreen.releaseSkillSlot(3);
			scrollDelta = 1;
		}
		if (scrollDelta != 0)
		{
			cursorRow = View.limitIndex(cursorRow, model.skill.size - 1, false);
			scrollBar.setPosition((cursorRow + 1) * rowHeight - listHeight / 2);
		}
		if (GameScreen.keyHeld[5])
		{
			GameScreen.clearSecondaryFlag(5);
			if (itemList != null && selectedIndex < itemList.size())
			{
				MenuItem button;

				button = (MenuItem)itemList.get(selectedIndex);
				button.activate();
			}
		}
		super.handleInput();
	}

	/**
	 * Drag input updates the scroll before each button checks for a click.
	 */
	public final void handleTouch()
	{
		super.handleTouch();
		scrollBar.updateHorizontal();
		if (itemList == null)
			return;
		for (int i = 0; i < itemList.size(); i++)
		{
			MenuItem button;

			button = (MenuItem)itemList.get(i);
			button.handleClick();
		}

	}

	public static void cinitclone()
	{
	}

	public static void clears()
	{
		instance = null;
	}

	/**
	 * Registers the class under id 44.
	 */
	static
	{
		Static.regClass(44);
		cinitclone();
	}
}
