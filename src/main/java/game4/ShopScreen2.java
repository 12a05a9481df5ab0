package game4;

/**
 * Tabbed window hosting four panels and a back button.
 * Tabs are switched with the left/right keys or by tapping the tab bar.
 */
public final class ShopScreen2 extends ChatTabScreen {

	private ClanMemberData owner;

	public MemberListPanel listPanel;
	public ClanMemberPanel infoPanel;
	public ChatLog headerPanel;
	public ChatPanel2 footerPanel;

	private static Widget backButton;
	private ObjectList buttons = new ObjectList();
	public static boolean changed;

	/**
	 * Constructor: creates the four sub-panels and computes tab bar layout.
	 */
	public ShopScreen2(ClanMemberData owner) {
		this.owner = owner;
		width = 240;
		height = 220;
		selectedIndex = 0;

		// Constrain dimensions to available screen
		if (width > Screen.screenWidth) {
			width = Screen.screenWidth;
		}
		// Keeps the window above the reserved strip of MainCanvas.tickLimit pixels, with 10 more
		// as a gap, so the frame never runs into it.
		if (height > Screen.screenHeight - MainCanvas.tickLimit - 10) {
			height = Screen.screenHeight - MainCanvas.tickLimit - 10;
		}

		x = Screen.centerX - width / 2;
		// In touch mode the window is centred exactly; with keys it moves up by half of tickLimit
		// so the strip below stays clear.
		if (MainCanvas.touchMode) {
			y = Screen.centerY - height / 2;
		} else {
			y = Screen.centerY - height / 2 - MainCanvas.tickLimit / 2;
		}

		margin = 24;
		contentX = x + margin + padding;
		contentY = y + margin + padding;
		contentHeight = height - margin - padding - (padding << 1);
		contentWidth = width - (margin << 1) - (padding << 1);
		// Each of the four tabs gets an equal integer slot. For example, a content width of 184
		// with padding 4 gives a slot of (184 + 8) / 4 = 48.
		tabSlotWidth = (contentWidth + (padding << 1)) / 4;
		// Content width is rebuilt from the rounded slot width, so the four slots fill the tab bar
		// exactly with no leftover pixels at the right.
		contentWidth = (tabSlotWidth << 2) - (padding << 1);
		// Two rows more than fit are passed to the panels so a partly visible row is still laid
		// out while scrolling.
		visibleTabs = contentHeight / MainCanvas.lineHeight + 2;

		// Create tab panels
		headerPanel = new ChatLog(Strings.logTabTitle, (byte) 3);
		headerPanel.layout(contentX, contentY, contentWidth, contentHeight, padding, visibleTabs);
		// Tab order sets the index used by keys, taps and the label sprite, so the log is tab 0
		// and the footer is tab 3.
		tabs.clear();
		tabs.add(headerPanel);

		listPanel = new MemberListPanel(Strings.memberListTabTitle, (byte) 4);
		listPanel.layout(contentX, contentY, contentWidth, contentHeight, padding, visibleTabs);
		tabs.add(listPanel);

		infoPanel = new ClanMemberPanel(Strings.detailTabTitle, (byte) 5, GameScreen.localPlayer.inventory);
		infoPanel.layout(contentX, contentY, contentWidth, contentHeight, padding, visibleTabs);
		tabs.add(infoPanel);

		footerPanel = new ChatPanel2(Strings.detailTabTitle, (byte) 5);
		footerPanel.layout(contentX, contentY, contentWidth, contentHeight, padding, visibleTabs);
		tabs.add(footerPanel);

		tabs.size();
		tabs.size();
		selectedIndex = 0;

		// Create the back button
		backButton = new Widget(Strings.backLabel, 5, this);
		if (MainCanvas.touchMode) {
			backButton.setLayout(x + width - 13, y + 13, ActionMenu2.sheetA, "");
		} else {
			// Without touch the back button is wrapped and becomes the primary button, which is
			// the soft-key path; with touch it is a corner icon instead.
			backButton = PacketHandler2.wrapButton(backButton, 2);
			primaryButton = backButton;
		}

		// Fills the button list before the first draw; the arguments are not used.
		refreshButtons(null, (byte) -1);
		listPanel.source = owner.listSource;
		infoPanel.member = owner;
		headerPanel.source = owner.headerSource;
		footerPanel.source = owner.footerSource;

		// Starts focus on the back button so the first key press has a target.
		activeButton = backButton;
	}

	/**
	 * Action handler: "Back" action at ordinal 5.
	 */
	public final void handleAction(int actionId, int itemIndex) {
		switch (actionId) {
		case 5:
			// Back resets the player state, which closes this window.
			MainCanvas.player.reset();
			break;
		}
	}

	/**
	 * Renders the parent screen, the frame, the tab bar, the active tab and the buttons.
	 */
	public final void draw(ScreenGraphics g) {
		if (parentPanel != null) {
			parentPanel.draw(g);
		}
		MainCanvas.clipScreen(g);

		// Draw outer frame
		ActionMenu2.drawFrame(g, x, y, width, height);

		// Draw body panel background
		PacketHandler2.drawPanel(g, contentX - padding, contentY - padding,
				contentWidth + (padding << 1) - 1, contentHeight + (padding << 1), (byte) 0, 4);

		// Draw tab bar
		g.setClip(x + margin / 2, y, width - margin, margin + (padding << 1));

		for (int i = 0; i < tabs.size(); i++) {
			BasePanel tab = (BasePanel) tabs.get(i);
			int frameIdx = 0;
			if (i == selectedIndex) {
				frameIdx = 1;
			}

			// Each tab is drawn from two 25x19 frames, one at the left edge and one mirrored at
			// the right edge. Row 1 of the sheet is the selected look and row 0 the normal look.
			g.drawImageRegion(PacketHandler2.tabImage, 0, frameIdx * 19, 25, 19, 0,
					contentX - padding + i * tabSlotWidth, y + margin - 18, 0);
			g.drawImageRegion(PacketHandler2.tabImage, 0, frameIdx * 19, 25, 19, 2,
					contentX - padding + i * tabSlotWidth + tabSlotWidth - 25, y + margin - 18, 0);
			// The label sprite keeps two frames per tab, so frame 2*i + 1 is the highlighted label
			// for tab i.
			PacketHandler2.tabLabels.draw((i << 1) + frameIdx,
					contentX - padding + i * tabSlotWidth + tabSlotWidth / 2, y + margin / 2 + 3, 0, 3, g);

			if (tab.flagged) {
				g.drawImage(Icons.alertIcon, contentX - padding + i * tabSlotWidth + 5, y + 7, 0);
			}
		}

		MainCanvas.clipScreen(g);

		// Draw active tab content
		if (selectedTab != null) {
			MainCanvas.clipScreen(g);
			selectedTab.draw(g);
		}

		// Draw buttons
		if (!MainCanvas.isBusy()) {
			for (int i = 0; i < buttons.size(); i++) {
				Widget btn = (Widget) buttons.get(i);
				btn.draw(g, btn.posX, btn.posY);
			}
		}
	}

	/**
	 * Per-frame update of the parent screen and the active tab.
	 */
	public final void tick() {
		if (parentPanel != null) {
			parentPanel.tick();
		}
		if (selectedTab != null) {
			selectedTab.tick();
			// Opening a tab and ticking it clears its alert badge; onPageSelected only sets the
			// flag on tabs that are not active.
			if (selectedTab.flagged) {
				selectedTab.flagged = false;
			}
		}
		ActionMenu2.cacheE.update();
	}

	/**
	 * Key input: switches tabs with left/right and forwards input to the active tab.
	 */
	public final void handleInput() {
		int prevTab = selectedIndex;

		// Keys 4 and 6 move left and right. Each press is released at once so one press moves one
		// tab, and the index stops at either end without wrapping.
		if (MainCanvas.keyHeld[4]) {
			MainCanvas.releaseKeyHeld(4);
			if (selectedIndex > 0) {
				selectedIndex--;
			}
		} else if (MainCanvas.keyHeld[6]) {
			MainCanvas.releaseKeyHeld(6);
			if (selectedIndex < tabs.size() - 1) {
				selectedIndex++;
			}
		}

		if (prevTab != selectedIndex) {
			selectTab(selectedIndex);
		}

		if (selectedTab != null) {
			selectedTab.handleInput();
		}

		updateLayout();
		refreshState();
	}

	/**
	 * Touch input: tap on the tab bar switches tabs, delegates to child panels and buttons.
	 */
	public final void handleClick() {
		if (buttons != null) {
			for (int i = 0; i < buttons.size(); i++) {
				Widget btn = (Widget) buttons.get(i);
				btn.handleInput();
			}
		}

		if (selectedTab != null) {
			selectedTab.handleClick();
		}

		if (MainCanvas.pointerDragged && MainCanvas.isInputRect(contentX - padding, y + margin - 24,
				contentWidth + (padding << 1), 28)) {
			// The tap column comes from the tab slot width. A tap to the right of the last slot
			// gives an index past the end, which is ignored.
			int tabIdx = (MainCanvas.pointerX - (contentX - padding)) / tabSlotWidth;
			if (tabIdx >= 0 && tabIdx < tabs.size()) {
				selectedIndex = tabIdx;
				selectTab(selectedIndex);
			}
			// Marks the tap as used so other handlers do not act on it again this frame.
			MainCanvas.pointerDragged = false;
		}
	}

	/**
	 * Selects the tab at the given index and refreshes buttons.
	 */
	public final void selectTab(int index) {
		selectedIndex = index;
		// An index out of range is still stored in selectedIndex, but the active tab and its
		// buttons stay as they were.
		if (selectedIndex >= 0 && selectedIndex < tabs.size()) {
			selectedTab = (BasePanel) tabs.get(selectedIndex);
			refreshButtons(null, (byte) -1);
			selectedTab.open();
		}
	}

	/**
	 * Rebuilds the button list, which holds only the back button.
	 */
	private void refreshButtons(Widget selected, byte itemIndex) {
		buttons.clear();
		buttons.add(backButton);
	}

	/**
	 * Searches the local player's inventory for an item with the given ID.
	 */
	public static Player2 findItemById(short id) {
		if (GameScreen.localPlayer.inventory == null) {
			return null;
		}
		for (int i = 0; i < GameScreen.localPlayer.inventory.itemList.size(); i++) {
			Player2 item = (Player2) GameScreen.localPlayer.inventory.itemList.get(i);
			// Entries with id -1 never match, even when -1 is the id searched for.
			if (item.id != -1 && item.id == id) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Searches the local player's inventory for an item with the given name.
	 */
	public static Player2 findItemByName(String name) {
		if (GameScreen.localPlayer.inventory == null) {
			return null;
		}
		for (int i = 0; i < GameScreen.localPlayer.inventory.itemList.size(); i++) {
			Player2 item = (Player2) GameScreen.localPlayer.inventory.itemList.get(i);
			if (name.compareTo(item.name) == 0) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Removes the first item matching the given name from the local player's inventory.
	 */
	public static void removeItemByName(String name) {
		if (GameScreen.localPlayer.inventory == null) {
			return;
		}
		for (int i = 0; i < GameScreen.localPlayer.inventory.itemList.size(); i++) {
			Player2 item = (Player2) GameScreen.localPlayer.inventory.itemList.get(i);
			if (item.name.compareTo(name) == 0) {
				// Only the first match is removed; the loop stops at once, so the shifted indices
				// are never read.
				GameScreen.localPlayer.inventory.itemList.removeAt(i);
				break;
			}
		}
	}

	/**
	 * Flags a page other than the active one and sets the changed flag.
	 */
	public final void onPageSelected(BasePanel page) {
		// When no tab is active yet, nothing is flagged, but changed is still set.
		if (selectedTab != null && selectedTab != page) {
			page.flagged = true;
		}
		changed = true;
	}

	public static void clears() {
		backButton = null;
		changed = false;
	}

	static {
		Static.regClass(118);
		cinitclone();
	}

	public static void cinitclone() {
		changed = false;
	}
}
