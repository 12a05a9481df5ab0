/*
 * Tabbed chat window. The constructor fits the frame to the screen, derives a content area and
 * four equal tab slots, and builds a contacts tab and an upgrade tab. It also builds history and
 * emote panels that stay outside the tab list, binds all of them to the clan's lists and requests
 * data with actions 2 and 3. draw, tick, input and click each handle the tab headers and then
 * forward to the selected tab. selectTab switches the active tab and opens it.
 */
package game4;

public final class ChatPanel extends ChatTabScreen {

	private ClanData owner;
	private focusCountdown historyPanel; // 历史
	private ItemListPage contactPanel;
	private UpgradePanel scrollPanel;
	private ChatPanel2 emoteBar;
	private ObjectList widgets = new ObjectList();
	/**
	 * Static, so rebuildWidgets adds the send button of the most recently built panel; clears sets
	 * it to null.
	 */
	private static Widget sendButton;

	static {
		Static.regClass(104);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public ChatPanel(ClanData clan) {
		owner = clan;
		//通用窗口宽高
		width = 240;
		height = 220;
		selectedIndex = 0;
		// 设置总框宽
		if (width > Screen.screenWidth) {
			width = Screen.screenWidth;
		}
		// 设置总框高
		if (height > Screen.screenHeight - Game.bottomMargin - 10) {
			height = Screen.screenHeight - Game.bottomMargin - 10;
		}
		x = Screen.centerX - (width / 2);
		if (Game.hasPointerEvents) {
			y = Screen.centerY - (height / 2);
		} else {
			// Without pointer events the frame is raised by half the bottom margin.
			y = Screen.centerY - (height / 2) - Game.bottomMargin / 2;
		}
		//设置tab页面的间距
		margin = 24;
		// 设置tab页的内容数值
		contentX = x + margin + padding; // 具体x 设置tab页的具体y值
		contentY = y + margin + padding;
		contentHeight = height - margin - padding - (padding << 1);
		contentWidth = width - (margin << 1) - (padding << 1);

		// Content width is rounded to four equal slots. For example, with width 240, margin 24 and
		// padding p, contentWidth is 192 - 2p, tabSlotWidth becomes 48, and contentWidth comes
		// back to 192 - 2p.
		tabSlotWidth = (contentWidth + (padding << 1)) / 4;
		contentWidth = tabSlotWidth * 4 - (padding << 1);
		// Number of lines that fit in the content height, plus two, passed to each panel's layout.
		visibleTabs = contentHeight / Game.lineHeight + 2;
		//历史记录
		historyPanel = new focusCountdown(Strings.historyTitle, (byte) 3);
		historyPanel.layout(contentX, contentY, contentWidth, contentHeight, padding, visibleTabs);
		//各个tab页面
		contactPanel = new ItemListPage(Strings.contactsTitle, (byte) 4);
		contactPanel.layout(contentX, contentY, contentWidth, contentHeight, padding, visibleTabs);

		tabs.clear();
		tabs.add(contactPanel);

		scrollPanel = new UpgradePanel(Strings.tabTitle, (byte) 5,GameScreen.localPlayer.camera);
		scrollPanel.setBounds(contentX, contentY, contentWidth, contentHeight, padding,visibleTabs);
		tabs.add(scrollPanel);

		// 装饰栏，不加入tab列表
		emoteBar = new ChatPanel2(Strings.tabTitle, (byte) 5);
		emoteBar.layout(contentX, contentY, contentWidth, contentHeight, padding, visibleTabs);

		// 如果tabs有多个,取个,否则0啦
		selectedIndex = tabs.size() > 1 ? 1 : 0;
		if (tabs.size() > 2) {
			selectedIndex = 2;
		} else {
			selectedIndex = 0;
		}
		//发出按钮
		sendButton = new Widget(Strings.sendLabel, 5, this);
		if (Game.hasPointerEvents) {
			sendButton.setLayout(x + width - 13, y + 13, Labels.sheetA,
					"");
		} else {
			sendButton = PacketHandler2.toSoftKey(sendButton, 2);
			focusButton = sendButton;
		}
		// Puts the send button into widgets so that draw and handleClick reach it.
		rebuildWidgets(null, (byte) -1);

		// A null clan leaves all four panels without data.
		if (owner != null) {
			contactPanel.data = owner.memberList;
			scrollPanel.parentScreen = owner;
			historyPanel.data = owner.chatClanList;
			emoteBar.data = owner.achievementList;
		}
		pointerButton = sendButton;
		ActionSender.getInstance().request((byte) 2);
		ActionSender.getInstance().request((byte) 3);
		
	}

	@Override
	public final void handleAction(int actionId, int x) {
		switch (actionId) {
		case 5:
			Game.playerData.activate();
			break;
		}
	}
	@Override
	public final void draw(ScreenGraphics graphics) {
		if (parentPanel != null) {
			parentPanel.draw(graphics);
		}
		//设置范围
		Game.setupClip(graphics);
		Labels.drawFrame(graphics, x, y, width, height);

		PacketHandler2.drawPanel(graphics, contentX - padding, contentY - padding, contentWidth + (padding << 1) - 1,
				contentHeight + (padding << 1), (byte) 0, 4);

		//遍历所有的可选択tab横排
		graphics.setClip(x + margin / 2, y, width - margin, margin + (padding << 1));

		for (int index = 0; index < tabs.size(); index++) {
			BasePanel tab = (BasePanel) tabs.get(index);
			int tabFrame = 0;
			if (index == selectedIndex) {
				tabFrame = 1;
			}
			// Each tab header is two 25x19 pieces from tabSheet, one at the slot's left and one,
			// drawn with transform argument 2, at its right edge; sheet row 1 marks the selected
			// tab.
			graphics.drawImageRegion(PacketHandler2.tabSheet, 0, tabFrame * 19, 25, 19, 0, contentX - padding
					+ index * tabSlotWidth, y + margin - 18, 0);
			graphics.drawImageRegion(PacketHandler2.tabSheet, 0, tabFrame * 19, 25, 19, 2, contentX - padding
					+ (index * tabSlotWidth) + tabSlotWidth - 25, y + margin - 18, 0);
			
			// 第二项使用固定的标题帧，其他项按序号取帧
			if (index == 1) {
				PacketHandler2.numberSprites.drawSprite(tabFrame + 8, contentX - padding + (index * tabSlotWidth)
						+ tabSlotWidth / 2, y + margin / 2 + 3, 0, 3, graphics);
			} else {
				PacketHandler2.numberSprites.drawSprite(tabFrame + ((index + 1) << 1), contentX - padding
						+ (index * tabSlotWidth) + tabSlotWidth / 2, y + margin / 2 + 3, 0, 3, graphics);
			}

			if (tab.unread) {
				graphics.drawImage(Icons.onlineIcon, contentX - padding + (index * tabSlotWidth) + 5, y + 7, 0);
			}
		}
		Game.setupClip(graphics);

		if (selectedTab != null) {
			Game.setupClip(graphics);
			selectedTab.draw(graphics);
		}
		//如果没有活跃界面
		if (!Game.hasActiveScreen()) {
			for (int index = 0; index < widgets.size(); index++) {
				Widget widget = (Widget) widgets.get(index);
				widget.draw(graphics, widget.posX, widget.posY);
			}
		}
	}

	// 心跳
	@Override
	public final void tick() {
		if (parentPanel != null) {
			parentPanel.tick();
		}
		if (selectedTab != null) {
			selectedTab.tick();
			// Viewing a tab clears its unread flag, which draw shows as the online icon.
			if (selectedTab.unread) {
				selectedTab.unread = false;
			}
		}

		Labels.cacheE.update();
	}
	//tab切换
	@Override
	public final void handleInput() {
		// Holds the index from before the arrow keys, so selectTab runs only when it actually
		// changes.
		int newTabIndex = selectedIndex;
		if (Game.keyHeldFlags[4]) { // 左方向键
			Game.clearKeyHold(4);
			if (selectedIndex > 0) {
				selectedIndex--;
			}
		} else if (Game.keyHeldFlags[6]) { // 右方向键
			Game.clearKeyHold(6);
			if (selectedIndex < tabs.size() - 1) {
				selectedIndex++;
			}
		}
		if (newTabIndex != selectedIndex) {
			selectTab(selectedIndex);
		}
		if (selectedTab != null) {
			selectedTab.handleInput();
		}

		// Both refreshes run on every input pass, after the tab has handled input.
		refreshTabs();
		refreshLayout();
	}
	// 点击事件
	@Override
	public final void handleClick() {
		int index;
		if (widgets != null) {
			for (index = 0; index < widgets.size(); index++) {
				Widget widget = (Widget) widgets.get(index);
				widget.handleInput();
			}
		}
		if (selectedTab != null) {
			selectedTab.handleClick();
		}
		// 检测是否点击时点击范围点中了tab页
		if (Game.pointerReleased && Game.isPointerInRect(contentX - padding, y + margin - 24, contentWidth
				+ (padding << 1), 28)) {
			index = (Game.pointerX - (contentX - padding)) / tabSlotWidth;
			// 点中了,且此tab页有效
			if (index >= 0 && index < tabs.size()) {
				new StringBuffer("click tab ").append(index).append(" vecTabChat.size() ")
						.append(tabs.size()).toString();
				selectedIndex = index;
				//显示对应tab页的内容
				selectTab(selectedIndex);
			}
			// The release is consumed even when it falls past the last tab.
			Game.pointerReleased = false;
		}
	}
	// tab切换
	public final void selectTab(int which) {
		selectedIndex = which;
		//各个tab页显示数据
		if (which >= 0 && which <= tabs.size()) {
			selectedTab = (BasePanel) tabs.get(which);
			rebuildWidgets(null, (byte) -1);
			selectedTab.open();
		}
	}
	private void rebuildWidgets(Widget button, byte flag) {
		widgets.clear();
		widgets.add(sendButton);
	}
	public static void clears(){
		sendButton=null;
	}
	
}
