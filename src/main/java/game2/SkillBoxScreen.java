package game2;

public final class SkillBoxScreen extends BasePanel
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

	public static SkillBoxScreen instance = null;


	public SkillBoxScreen(byte kind, BagSlot viewed)
	{
		super(kind);
		itemList = new ObjectList();
		shadow = new ScrollBar();
		model = viewed;
		// Same layout as the item box, sized from the shop window that it covers.
		if (ShopWindow.instance.width > 180)
			width = ShopWindow.instance.width - 20;
		else
			width = ShopWindow.instance.width;

		height = ShopWindow.instance.height;
		left = Screen.screenWidth - width / 2;
		top = Screen.screenHeight - height / 2;
		selectedIndex = 0;
		cursorRow = 0;
		rowHeight = 29;
		padding = 5;
		listHeight = height - 80 - Button.defaultHeight;
		backButton = new Button(Strings.backLabel, -1, this);
		itemList.clear();
		itemList.add(backButton);
		layoutRow(0, itemList);
		// Scroll range is the list height minus the view plus padding at both ends; e.g. 4 rows of
		// 29 px in a 100 px view give 116 - 100 + 10 = 26.
		int maxScroll = viewed.bag.count * rowHeight - listHeight + (padding << 1);
		scrollBar = new ScrollState(left + 10, top + 68, width - 20 - padding, listHeight, 0, 0, maxScroll, true);
		shadow.setBounds(left + width - 10, top + 69, listHeight, -7967666);

		// Each entry must be an Item; its label is wrapped as "charges name" to the panel width
		// minus 70.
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

		// Command -1 belongs to the back button and returns to the shop window.
		case -1:
			ShopWindow.instance.highlightSlot(MainCanvas.player);
			return;

		case 0:
			Audio.getInstance().sendSkillRequest((byte)1, (byte)model.type);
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
		SkillBoxScreen instance = this;

		drawPanelFrame(g2, instance.left, instance.top, instance.width, instance.height, 0);
		g2.setColor(-805042);
		g2.fillRoundRect(instance.left + 10, instance.top + 16, instance.width - 20, 16, 4, 4);
		Images.drawTitle(g2, Strings.skillTitle, instance.left + instance.width / 2, instance.top + 18, 2, 6, 5);
		Fonts.regular.drawText(g2, (new StringBuffer(String.valueOf(Strings.pointsLabel))).append(" ").append(Cursor.formatType(instance.model.bag.type)).append(" ").append(Strings.suffix).toString(), x, sy, 0);
		Fonts.regular.drawText(g2, Strings.weightLabel, x, sy + 14, 0);
		Images.drawSlotGrid(g2, x, sy + 30, instance.width - 20 - instance.padding, instance.listHeight, (byte)0, 4);
		Painter g3 = g;
		SkillBoxScreen instance2 = this;

		MainCanvas.resetClip(g3);
		g3.setClip(instance2.left + 10, instance2.top + 68, instance2.width - 20 - instance2.padding, instance2.listHeight);
		// Offsets the drawing by the scroll position inside the list clip.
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
				// Keeps keyboard focus on a real button and moves the hover highlight only when
				// the focus changed.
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
			// Keeps the cursor inside the bag, then centres its row; an empty bag gives an upper
			// bound of -1.
			cursorRow = Images.clamp(cursorRow, model.bag.count - 1, false);
			scrollBar.setPosition((cursorRow + 1) * rowHeight - listHeight / 2);
		}
		if (MainCanvas.keyHeld[5])
		{
			MainCanvas.releaseHeldKey(5);
			// Skips activation if the index points past the button list.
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
		Static.regClass(46);
		cinitclone();
	}
}
