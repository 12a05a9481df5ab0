package game2;

public final class ItemBoxScreen extends BasePanel
{

	private ScrollState scrollBar;

	private BagSlot model;

	private Button backButton;

	private ObjectList itemList;

	private int selectedIndex;

	private int cursorRow;

	private int listHeight;

	private int padding;

	private ScrollBar shadow;

	public static ItemBoxScreen instance = null;


	public ItemBoxScreen(byte kind, BagSlot viewed)
	{
		super(kind);
		itemList = new ObjectList();
		shadow = new ScrollBar();
		model = viewed;
		// Panels wider than 180 px are shrunk by 20 so this box sits inside the building panel it
		// covers.
		if (BuildingPanel.instance.width > 180)
			width = BuildingPanel.instance.width - 20;
		else
			width = BuildingPanel.instance.width;

		height = BuildingPanel.instance.height;
		// Centring assumes screenWidth and screenHeight hold half the screen size.
		left = Screen.screenWidth - width / 2;
		top = Screen.screenHeight - height / 2;
		selectedIndex = 0;
		cursorRow = 0;
		rowHeight = 29;
		padding = 5;
		// Room left for the list after the 68 px header and the back button row.
		listHeight = height - 80 - Button.defaultHeight;
		backButton = new Button(Strings.backLabel, -1, this);
		itemList.clear();
		itemList.add(backButton);
		layoutRow(0, itemList);
		// Scroll range is the full list height minus the visible area, plus padding at both ends;
		// e.g. 10 entries at 29 px with a 150 px list and padding 5 give 290 - 150 + 10 = 150.
		int maxScroll = viewed.bag.count * rowHeight - listHeight + (padding << 1);
		scrollBar = new ScrollState(left + 10, top + 68, width - 20 - padding, listHeight, 0, 0, maxScroll, true);
		shadow.setBounds(left + width - 10, top + 69, listHeight, -7967666);

		// Every entry is cast to Item, so the bag must hold only Item instances; each label is
		// rewrapped to the panel width minus 70 as "charges name".
		for (int i = 0; i < viewed.bag.entries.size(); i++)
		{
			MultiLineLabel entry = (MultiLineLabel)viewed.bag.entries.get(i);
			Item btn;

			btn = (Item)entry;
			entry.lines = Fonts.small.wrapText((new StringBuffer(String.valueOf(btn.charges))).append(" ").append(btn.baseName).toString(), width - 70);
		}

	}


	public final void onCommand(int event, int param)
	{
		switch (event)
		{

		// The back button is created with command -1 and hands control back to the building panel.
		case -1:
			BuildingPanel.instance.activateSlot(MainCanvas.player);
			return;

		case 0:
			Audio.getInstance().sendItemRequest((byte)1, (byte)model.type);
			break;
		}
	}

	public final void draw(Painter g)
	{
		if (parentScreen != null)
			parentScreen.draw(g);
		MainCanvas.resetClip(g);
		int sx = left + 10;
		int sy = top + 38;
		int x = sx;
		Painter g2 = g;
		ItemBoxScreen instance = this;

		drawPanelFrame(g2, instance.left, instance.top, instance.width, instance.height, 0);
		g2.setColor(-805042);
		g2.fillRoundRect(instance.left + 10, instance.top + 16, instance.width - 20, 16, 4, 4);
		Images.drawTitle(g2, Strings.boxTitle, instance.left + instance.width / 2, instance.top + 18, 2, 6, 5);
		Fonts.regular.drawText(g2, (new StringBuffer(String.valueOf(Strings.levelLabel))).append(" ").append(Cursor.formatType(instance.model.bag.type)).append(" ").toString(), x, sy, 0);
		Fonts.regular.drawText(g2, Strings.weightLabel, x, sy + 14, 0);
		Images.drawSlotGrid(g2, x, sy + 30, instance.width - 20 - instance.padding, instance.listHeight, (byte)0, 4);
		Painter g3 = g;
		ItemBoxScreen instance2 = this;

		MainCanvas.resetClip(g3);
		g3.setClip(instance2.left + 10, instance2.top + 68, instance2.width - 20 - instance2.padding, instance2.listHeight);
		// Shifts drawing up by the scroll offset so rows scroll inside the clip set just above.
		g3.translate(0, -instance2.scrollBar.target);
		drawItems(g, left + 10, top + 73);
		MainCanvas.resetClip(g);
		MainCanvas.resetClip(g);
		if (scrollBar.max > 0)
			shadow.draw(g);
		if (itemList == null)
			return;

		for (int j = 0; j < itemList.size(); j++)
		{
			Button button;

			button = (Button)itemList.get(j);
			button.draw(g, button.posX, button.posY);
		}

	}

	private void drawItems(Painter g, int x, int y)
	{
		if (model == null)
			return;
		for (int i = 0; i < model.bag.count; i++)
		{
			MultiLineLabel entry;

			entry = (MultiLineLabel)model.bag.entries.get(i);
			entry.drawLabel(g, x + padding, y);
			y += rowHeight;
		}

	}

	public final void tick()
	{
		// The parent screen keeps animating underneath this box.
		if (parentScreen != null)
			parentScreen.tick();
		super.tick();
		scrollBar.animate();
		shadow.setScrollPosition(scrollBar.target, scrollBar.max);
	}

	public final void handleInput()
	{
		if (itemList != null)
		{
			int itemCount = itemList.size();
			if (MainCanvas.usesTouchControls() && itemCount > 0)
			{
				int oldIndex = selectedIndex;
				if (MainCanvas.isActionHeld(0))
				{
					selectedIndex--;
					MainCanvas.releaseActionKeys(0);
				} else
				if (MainCanvas.isActionHeld(2))
				{
					selectedIndex++;
					MainCanvas.releaseActionKeys(2);
				}
				// Keeps the focused button within the item list; only buttons in itemList can be
				// activated.
				selectedIndex = Images.clamp(selectedIndex, itemCount - 1, false);
				if (oldIndex != selectedIndex && MainCanvas.usesTouchControls())
				{
					for (int i = 0; i < itemCount; i++)
					{
						Button button;

						button = (Button)itemList.get(i);
						if (i == selectedIndex)
							button.hovered = true;
						else
							button.hovered = false;
					}

				}
			}
		}
		int scrollDelta = 0;
		if (MainCanvas.isActionHeld(1))
		{
			cursorRow--;
			MainCanvas.releaseActionKeys(1);
			scrollDelta = 1;
		} else
		if (MainCanvas.isActionHeld(3))
		{
			cursorRow++;
			MainCanvas.releaseActionKeys(3);
			scrollDelta = 1;
		}
		if (scrollDelta != 0)
		{
			// With an empty bag the upper bound is -1, so the result rests on how clamp treats
			// that case.
			cursorRow = Images.clamp(cursorRow, model.bag.count - 1, false);
			// Centres the cursor row in the view; the cursor only moves the scroll position, it
			// selects nothing.
			scrollBar.setPosition((cursorRow + 1) * rowHeight - listHeight / 2);
		}
		if (MainCanvas.keyHeld[5])
		{
			MainCanvas.releaseHeldKey(5);
			// Guards against a selected index left over from a longer list.
			if (itemList != null && selectedIndex < itemList.size())
			{
				Button button;

				button = (Button)itemList.get(selectedIndex);
				button.activate();
			}
		}
		refreshFocus();
	}

	public final void handlePointer()
	{
		super.handlePointer();
		scrollBar.updateAxisU();
		if (itemList == null)
			return;
		for (int i = 0; i < itemList.size(); i++)
		{
			Button button;

			button = (Button)itemList.get(i);
			button.updateHover();
		}

	}

	public static void cinitclone()
	{
	}

	public static void clears()
	{
		instance = null;
	}

	static
	{
		Static.regClass(44);
		cinitclone();
	}
}
