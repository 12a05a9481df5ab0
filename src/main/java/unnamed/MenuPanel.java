/*
 * Slides a narrow icon menu in from the left edge, lists the commands available right now, and
 * runs the chosen one. handleTouch builds the items and the scroller, then makes the shared
 * instance the current scene. While the menu is open, tick slides it in and sends pointer input
 * through updateMenu, and update handles key navigation. Choosing an item deactivates the menu at
 * once, while a tap outside starts a slide-out. onCommand maps each command id to the player panel
 * it opens.
 */
package unnamed;

public final class MenuPanel extends Menu
{
	/**
	 * Single shared instance, created lazily by layoutPosition.
	 */
	private static MenuPanel instance;
	public static Sprite[] iconSets;
	public static ResourceLoader lineTexture;
	public static ResourceLoader sideTexture;
	private SmoothScroller scroll;
	private boolean closing = false;
	private int slideSpeed = 10;
	/**
	 * Slide position: it starts at -40 and rises to 0 while opening, and the menu deactivates once
	 * closing drives it below -width.
	 */
	private int offset;
	private static int[][] menuIds;
	/**
	 * Border colours in pairs chosen by sideIndex: entries 0 and 1 when fully open, 2 and 3 while
	 * sliding.
	 */
	private int[] colors = new int[]
	{
		-7387904, -1, -1, -5360
	};

	static
	{
		Static.regClass(38);
		cinitclone();
	}

	public static void cinitclone()
	{
		// pairs of command id and icon index
		menuIds = new int[][]
		{new int[2], {12, 12}, {7, 7}, {2, 2}, {14, 14}, {15, 15}, {13, 13}, {3, 3}, {5, 5}, {6, 6}, {9, 8}, {11, 11}, {8, 9}};
	}

	public static MenuPanel layoutPosition()
	{
		if (instance == null)
			return instance = new MenuPanel();
		return instance;
	}

	public void handleTouch()
	{
		reset();
		closing = false;

		this.headerItem = new Widget("", -1, this);

		// The first item starts selected only when isSoundAllowed is true; otherwise nothing is
		// selected.
		if (canvas.isSoundAllowed())
			this.selectedIndex = 0;
		else
			this.selectedIndex = -1;
		menuItems = new ObjectList();

		for (int i = 0; i < menuIds.length; i++)
		{
			// skip entries that are not available right now
			if (menuIds[i][0] <= 5 || (menuIds[i][0] == 6 && PlayerUnit.inventoryList.size() > 0) || menuIds[i][0] == 7 || menuIds[i][0] == 8 || menuIds[i][0] == 9 || menuIds[i][0] == 12 || menuIds[i][0] == 11 || (menuIds[i][0] == 10 && GameScreen.gameState.sessionData != null) || menuIds[i][0] == 13 || menuIds[i][0] == 14 || menuIds[i][0] == 15)
			{
				// The label comes from menuLabels by id, with the default label used for ids
				// outside that array.
				Widget btn = new Widget((((menuIds[i][0] >= 0) && (menuIds[i][0] < (Strings.menuLabels).length)) ? Strings.menuLabels[menuIds[i][0]] : Strings.defaultLabel), menuIds[i][0], this);
				btn.setIcon(iconSets[menuIds[i][1]]);

				menuItems.add(btn);
			}
		}

		width = 60;
		offset = -40;
		itemHeight = 50;
		x = 0;
		if (canvas.menuShifted)
			x = 30;
		y = 0;

		// Range is the total item height minus the screen height; e.g. 12 items of 50 on a 320
		// screen give 280.
		scroll = new SmoothScroller(x, y, itemHeight, ScreenSize.height, 0, 0, (menuItems
				.size() * itemHeight) - ScreenSize.height, true);
		resetInput();
		active = true;
		canvas.setScene(layoutPosition());
		focusWidget = headerItem;
	}

	// opens menu items
	public void onCommand(int command, int index)
	{
		// -1 comes from the empty header widget and starts the slide-out; 0 and 3 show two-panel
		// views, 11 does nothing while isDisabledFlagN is true, and each other id activates one
		// player panel.
		switch (command)
		{
			case -1 :
				closing = true;
				break;

			case 0 :
				ObjectList statGroups = new ObjectList();
				statGroups.add(canvas.playerData.listSkill);
				statGroups.add(canvas.playerData.quests);
				canvas.secondaryTouchBuffer.showPanel(statGroups, 2, Strings.optionsTitle);
				break;

			case 1 :
				canvas.playerData.quests.activate();
				break;

			case 2 :
				canvas.playerData.statusTable.activate();
				break;

			case 3 :
				ObjectList itemPanels = new ObjectList();
				itemPanels.add(canvas.playerData.equipment);
				itemPanels.add(canvas.playerData.pendingIds);
				canvas.secondaryTouchBuffer.showPanel(itemPanels, 2, Strings.toolsTitle);
				break;

			case 4 :
				canvas.playerData.pendingIds.activate();
				break;

			case 5 :
				canvas.playerData.uniforms.activate();
				break;

			case 6 :
				canvas.playerData.spawnSeq.activate();
				break;

			case 7 :
				canvas.playerData.questLog.activate();
				break;

			case 8 :
				canvas.playerData.chatLog.activate();
				break;

			case 9 :
				canvas.playerData.tradeMenu.activate();
				break;

			case 10 :
				canvas.playerData.friendList.activate();
				break;

			case 11 :
				if (!canvas.isDisabledFlagN())
					canvas.playerData.settingsMenu.activate();
				break;

			case 12 :
				canvas.playerData.helpMenu.activate();
				break;

			case 13 :
				canvas.playerData.rankBoard.activate();
				break;

			case 14 :
				canvas.playerData.reportMenu.activate();
				break;

			case 15 :
				canvas.playerData.exitMenu.activate();
				break;
		}
	}

	public void drawMenu(Graphics2 g)
	{
		int left;
		int sideIndex;

		canvas.resetClip(g);
		// The slide offset moves the whole column, its tab and its border lines together.
		left = x + offset;
		// tile the background column
		for (int i = 0; i <= ((ScreenSize.height / width)); i++)
		{
			// Tiles are stacked width pixels apart up to height / width inclusive, so a partial
			// last tile fills the bottom; menuShifted adds a second column 60 pixels further left.
			g.drawImage(lineTexture, left, i * width, 0);
		}

		if (canvas.menuShifted)
		{
			for (int i = 0; i <= ((ScreenSize.height / width)); i++)
			{
				g.drawImage(lineTexture, left - 60, i * width, 0);
			}
		}

		sideIndex = 0;
		if (offset != 0)
			sideIndex = 1;

		// edge tab and border lines
		g.drawImage(sideTexture, 0, sideIndex * 24, 13, 24, 0, left + width, ScreenSize.height / 2 - 12, 0);
		// The 13x24 tab from row sideIndex of the side texture is centred vertically on the right
		// edge, and both border lines leave a gap around it.
		g.setColor(colors[sideIndex << 1]);
		g.fillRect(left + width + 1, 0, 1, ScreenSize.height / 2 - 12);
		g.fillRect(left + width + 1, ScreenSize.height / 2 + 12, 1, ScreenSize.height / 2 - 12);
		g.setColor(colors[(sideIndex << 1) + 1]);
		g.fillRect(left + width, 0, 1, ScreenSize.height / 2 - 11);
		g.fillRect(left + width, ScreenSize.height / 2 + 11, 1, ScreenSize.height / 2 - 11);

		// Item positions below are unscrolled; this translation shifts them up by the scroll
		// offset.
		g.translate(0, -scroll.displayed);

		int highlight;
		for (int i = 0; i < menuItems.size(); i++)
		{
			Widget btn = (Widget) menuItems.get(i);

			highlight = 0;
			if (selectedIndex == i)
				highlight = 1;
			btn.drawIcon(g, left + width / 2, y + itemHeight / 2 + (i * itemHeight) - 5, (byte) highlight);
			Fonts.labelFont.drawText(g, btn.label, left + width / 2, y + itemHeight / 2 + 7 + (i * itemHeight), 2);
		}
	}

	public void tick()
	{
		// Opening raises the offset by slideSpeed until it is no longer negative (from -40 in
		// steps of 10, four ticks); closing lowers it and deactivates the menu once it falls below
		// -width.
		if (!closing)
		{
			// slide in
			if (offset < 0)
				offset += slideSpeed;

			scroll.step();
			updateMenu();
		}
		else
		{
			offset -= slideSpeed;
			if (offset < -width)
				active = false;
		}
	}

	public void updateMenu()
	{
		if (canvas.pointerDragged)
		{
			// a tap outside the menu closes it
			if (!canvas.isPointInRect(x, y, itemHeight, ScreenSize.height))
			{
				closing = true;
			}
			else
			{
				// Index from tap y plus scroll; e.g. y 130 with scroll 40 gives 170 / 50 = 3, and
				// activating it ends the menu at once.
				int idx = (scroll.displayed + canvas.pointerY) / itemHeight;

				if (idx >= 0 && idx < menuItems.size())
				{
					Widget btn = (Widget) menuItems.get(idx);
					btn.activate();
					active = false;
				}
			}
		}

		scroll.updateY();
		super.updateMenu();
	}

	public void update()
	{
		int lastSelectedIndex;

		lastSelectedIndex = selectedIndex;

		// Groups 0 and 1 move up, groups 2 and 3 move down, and both groups are cleared so that
		// one press moves one step.
		if (canvas.checkKeyGroup(0) || canvas.checkKeyGroup(1))
		{
			selectedIndex--;
			canvas.clearKeyGroup(0);
			canvas.clearKeyGroup(1);
		}
		else if (canvas.checkKeyGroup(2) || canvas.checkKeyGroup(3))
		{
			selectedIndex++;
			canvas.clearKeyGroup(2);
			canvas.clearKeyGroup(3);
		}

		selectedIndex = PacketHandlerBase.clamp(selectedIndex, menuItems.size() - 1, false);

		// Key flag 5 activates the selected item and deactivates the menu at once.
		if (canvas.keyHeldFlags[5])
		{
			canvas.clearKeyFlagB(5);

			if (selectedIndex < menuItems.size() && selectedIndex >= 0)
			{
				Widget selBtn = (Widget) menuItems.get(selectedIndex);
				selBtn.activate();

				active = false;
			}
		}

		// keep the selection centred after it changed
		if (lastSelectedIndex != selectedIndex)
		{
			if (canvas.isSoundAllowed())
				scroll.setOffset((selectedIndex + 1) * itemHeight - ScreenSize.height / 2);
		}

		updateSelection();
	}

	public static void clears()
	{
		// handleTouch reads menuIds, so cinitclone must set the table again before the menu is
		// reopened.
		instance = null;
		iconSets = null;
		lineTexture = null;
		sideTexture = null;
		menuIds = null;
	}
}
