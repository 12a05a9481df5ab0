/*
 * Builds a modal four-tab window over a PlayerInfo: skills, inventory, the game's item list, and
 * stats. The constructor sizes the frame to at most 240 by 220 within the screen. It derives one
 * content rectangle from that size, and all four panels use it. Each panel is wired to its part of
 * the state. Left and right keys, or a drag across the tab strip, go through selectTab, which
 * swaps selectedTab, rebuilds the button list and resets the tab. paint and tick run parentScreen
 * first, then the selected tab. The static helpers search GameScreen.gameState.itemList.items.
 */
package unnamed;

public final class TabbedMenu extends ChatTabPanel {
	
	private PlayerInfo state;
	
	/**
	 * Static, so it is shared by every instance; each constructor replaces it and clears sets it
	 * to null.
	 */
	private static Widget backButton;

	public ListPanel cardPanel;
	public DetailPanel detailPanel;
	public CardPanel listPanel;
	public InfoPanel infoPanel;
	/**
	 * Set by markTabChanged; cinitclone and clears reset it to false.
	 */
	public static boolean changed;

	private ObjectList buttons = new ObjectList();

	static {
		Static.regClass(118);
		cinitclone();
	}

	public static void cinitclone() {
		changed = false;
	}

	public TabbedMenu(PlayerInfo data) {
		this.state = data;

		width = 240;
		height = 220;
		selectedIndex = 0;

		if (width > ScreenSize.width) {
			width = ScreenSize.width;
		}

		// The height leaves baseCursorY plus 10 pixels of screen below the window.
		if (height > ScreenSize.height - MainGameCanvas.baseCursorY - 10) {
			height = ScreenSize.height - MainGameCanvas.baseCursorY - 10;
		}

		left = ScreenSize.centerX - width / 2;

		if (MainGameCanvas.hasPointer) {
			top = ScreenSize.centerY - height / 2;
		} else {
			// Without a pointer, the window moves up by half of baseCursorY.
			top = ScreenSize.centerY - height / 2 - MainGameCanvas.baseCursorY / 2;
		}

		tabHeight = 24;
		contentX = left + tabHeight + padding;
		contentY = top + tabHeight + padding;
		contentHeight = height - tabHeight - padding - (padding << 1);
		contentWidth = width - (tabHeight << 1) - (padding << 1);
		// The tab width does not depend on padding: for a 240-pixel window it is (240 - 48) / 4 =
		// 48. contentWidth is then snapped to four tab widths minus the padding.
		tabWidth = (contentWidth + (padding << 1)) / 4;
		contentWidth = (tabWidth << 2) - (padding << 1);
		
		visibleRows = contentHeight / MainGameCanvas.lineHeight + 2;

		// The order of the tabs.add calls sets each panel's tab index, which paint, handleClick
		// and selectTab all use.
		cardPanel = new ListPanel(Strings.skillsTitle, (byte) 3);
		cardPanel.setLayout(contentX, contentY, contentWidth, contentHeight, padding, visibleRows);

		tabs.clear();
		tabs.add(cardPanel);

		detailPanel = new DetailPanel(Strings.inventoryTitle, (byte) 4);
		detailPanel.setLayout(contentX, contentY, contentWidth, contentHeight, padding, visibleRows);
		tabs.add(detailPanel);

		listPanel = new CardPanel(Strings.listTitle, (byte) 5, GameScreen.gameState.itemList);
		listPanel.setLayout(contentX, contentY, contentWidth, contentHeight, padding, visibleRows);
		tabs.add(listPanel);
		
		infoPanel = new InfoPanel(Strings.listTitle, (byte) 5);
		infoPanel.setLayout(contentX, contentY, contentWidth, contentHeight, padding, visibleRows);
		tabs.add(infoPanel);

		tabs.size();

		
		tabs.size();

		selectedIndex = 0;

		backButton = new Widget(Strings.backLabel, 5, this);
		
		if (MainGameCanvas.hasPointer) {
			// With a pointer, the back button sits 13 pixels in from the window's top-right
			// corner; without one, the wrapped button becomes the primary button.
			backButton.setBounds(left + width - 13, top + 13, CombatPanel.mainRenderer, "");
		} else {
			backButton = PacketHandlerBase.wrap(backButton, 2);
			primaryButton = backButton;
		}

		rebuildButtons(null, (byte) -1);

		TabbedMenu menu = this;

		// The panels receive their data sources only after they are laid out and added.
		detailPanel.source = menu.state.inventory;
		listPanel.playerInfo = menu.state;
		cardPanel.source = menu.state.skills;
		infoPanel.source = menu.state.stats;

		defaultButton = backButton;
	}

	public final void handleCommand(int cmd, int arg) {
		switch (cmd) {
			
		// 5 is the id given to backButton in the constructor.
		case 5:
			MainGameCanvas.playerData.open();
			break;
			
		}

	}

	public final void paint(Graphics2 gg1) {
		if (parentScreen != null) {
			parentScreen.paint(gg1);
		}

		MainGameCanvas.resetClip(gg1);
		
		CombatPanel.drawFrame(gg1, left, top, width, height);
		
		// content panel background
		PacketHandlerBase.drawPanel(gg1, contentX - padding, contentY - padding, contentWidth + (padding << 1) - 1, contentHeight + (padding << 1), 
				(byte) 0, 4);
		
		// tab bar background
		gg1.fillRect(left + (tabHeight >> 1), top, width - tabHeight, tabHeight + (padding << 1));
		
		// draw tabs
		for (int i = 0; i < tabs.size(); i++) {
			ChatTab tab = (ChatTab) tabs.get(i);
			int tabIndex = 0;
			// Row 1 of tabSprite (y offset 19) holds the selected look and row 0 the normal one.
			if (i == selectedIndex) {
				tabIndex = 1;
			}
			
			gg1.drawImage(PacketHandlerBase.tabSprite, 0, tabIndex * 19, 25, 19, 
					0, contentX - padding + i * tabWidth, top + tabHeight - 18, 0);
			// A second 25-pixel piece is drawn at the right end of the cell with transform
			// argument 2, so the two pieces frame the cell.
			gg1.drawImage(PacketHandlerBase.tabSprite, 0, tabIndex * 19, 25, 19, 
					2, contentX - padding + i * tabWidth + tabWidth - 25, top + tabHeight - 18, 0);
			
			// The glyph index pairs each tab with its state: tab 1 uses glyph 2, or glyph 3 when
			// it is selected.
			PacketHandlerBase.numberFont.draw((i << 1) + tabIndex, 
					contentX - padding + i * tabWidth + tabWidth / 2, top + (tabHeight >> 1) + 3, 0, 3, gg1);
			
			if (tab.marked) {
				gg1.drawImage(Icons.tickIcon, contentX - padding + i * tabWidth + 5, top + 7, 0);
			}
		}
		
		MainGameCanvas.resetClip(gg1);
		
		if (selectedTab != null) {
			MainGameCanvas.resetClip(gg1);
			selectedTab.paint(gg1);
		}

		// The buttons are hidden while another scene is active.
		if (!MainGameCanvas.hasActiveScene()) {
			Widget w;
			for (int i = 0; i < buttons.size(); i++) {
				w = (Widget) buttons.get(i);
				w.draw(gg1, w.posX, w.posY);
			}
		}
	}

	public final void tick() {
		if (parentScreen != null) {
			parentScreen.tick();
		}

		if (selectedTab != null) {
			selectedTab.tick();
			
			// A tab loses its tick mark once it has been shown as the selected tab.
			if (selectedTab.marked) {
				selectedTab.marked = false;
			}
		}

		CombatPanel.tickerE.tick();
		
	}

	public final void handleInput() {
		int t = selectedIndex;

		// Keys 4 and 6 step through the tabs, stopping at either end without wrapping.
		if (MainGameCanvas.keyHeldFlags[4]) {
			MainGameCanvas.clearKeyFlagB(4);

			if (selectedIndex > 0) {
				selectedIndex--;
			}

		} else if (MainGameCanvas.keyHeldFlags[6]) {
			MainGameCanvas.clearKeyFlagB(6);

			if (selectedIndex < tabs.size() - 1) {
				selectedIndex++;
			}

		}

		if (t != selectedIndex) {
			selectTab(selectedIndex);
		}

		if (selectedTab != null) {
			selectedTab.handleInput();
		}

		tickBase();
		updateLayout();
	}

	public final void handleClick() {
		Widget button = null;

		if (buttons != null) {
			for (int i = 0; i < buttons.size(); i++) {
				button = (Widget) buttons.get(i);
				button.updateHover();
			}
		}

		if (selectedTab != null) {
			selectedTab.handleClick();
		}

		if (MainGameCanvas.pointerDragged && MainGameCanvas.isPointInRect(
				contentX - padding, top + tabHeight - 24, contentWidth + (padding << 1), 28)) {
			// The strip covers 28 pixels from top; a pointer 100 pixels right of its left edge
			// with tabWidth 48 selects tab 2.
			int i = (MainGameCanvas.pointerX - (contentX - padding)) / tabWidth;

			if (i >= 0 && i < tabs.size()) {
				selectedIndex = i;
				selectTab(selectedIndex);
			}

			MainGameCanvas.pointerDragged = false;
		}
	}

	public final void selectTab(int index) {
		// An out-of-range index is still stored but leaves selectedTab unchanged.
		selectedIndex = index;

		if (index < 0 || index >= tabs.size()) {
			return;
		}

		selectedTab = (ChatTab) tabs.get(index);
		rebuildButtons(null, (byte) -1);
		selectedTab.reset();
	}

	private void rebuildButtons(Widget exceptions, byte scroll) {
		// Resets the list to hold only backButton, which paint draws and handleClick hovers.
		buttons.clear();

		buttons.add(backButton);
	}
	
	public static ChatMessage findItemById(short key) {
		if (GameScreen.gameState.itemList == null) {
			return null;
		}
		
		ChatMessage d;

		for (int i = 0; i < GameScreen.gameState.itemList.items.size(); i++) {
			d = (ChatMessage)GameScreen.gameState.itemList.items.get(i);

			// Entries with itemId -1 are skipped, so a key of -1 never matches.
			if (d.itemId == -1) {
				continue;
			}

			if (d.itemId == key) {
				return d;
			}
		}

		return null;
	}

	public static ChatMessage findItemByName(String keyName) {
		if (GameScreen.gameState.itemList == null) {
			return null;
		}
		
		ChatMessage d;

		for (int i = 0; i < GameScreen.gameState.itemList.items.size(); i++) {
			d = (ChatMessage)GameScreen.gameState.itemList.items.get(i);

			// String.compareTo throws if keyName or an entry's name is null; only exact matches
			// return.
			if (keyName.compareTo(d.name) == 0) {
				return d;
			}
		}

		return null;
	}

	public static void removeItemByName(String entryName) {
		if (GameScreen.gameState.itemList == null) {
			return;
		}
		
		ChatMessage d;

		for (int i = 0; i < GameScreen.gameState.itemList.items.size(); i++) {
			d = (ChatMessage)GameScreen.gameState.itemList.items.get(i);

			// Only the first entry with a matching name is removed, and the break ends the loop
			// before the shifted indices matter.
			if (d.name.compareTo(entryName) == 0) {
				GameScreen.gameState.itemList.items.remove(i);
				break;
			}
		}
	}
	
	public final void markTabChanged(ChatTab tab) {
		// Marks a tab only when another tab is on screen; changed is set in every case.
		if (selectedTab != null && selectedTab != tab) {
			tab.marked = true;
		}
		changed = true;
	}
	
	public static void clears() {
		backButton = null;
		changed = false;
	}

}
