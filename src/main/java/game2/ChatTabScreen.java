/*
 * Shows a chat window whose top row is a sideways-scrolling strip of channel tabs above a
 * scrolling list of message lines for the selected channel. addMessage, addMessageTop and
 * addMessageAt route text into a ChatChannel found by name, creating the channel when none
 * matches. selectTab makes a channel current: it clears its unread and flashing marks, rebuilds
 * the content scroller at the bottom and rewires the soft keys. draw, tick, handleClick and
 * onAction run the parent screen or the channel's panel alongside this screen. One SwipeScroller
 * (tabScroll) drives the tab strip and another (contentScroll) drives the message list.
 */
package game2;

public class ChatTabScreen extends NavScreen {

	/**
	 * Default size of the whole window in pixels; the constructor shrinks it to fit the screen.
	 */
	public int left, top, width = 225, height = 194, padding = 5;
	public int contentX, contentY, contentWidth, contentHeight, tabHeight;
	public int visibleSlots, tabWidth;
	public ObjectList tabs = new ObjectList("ChatTabScreen.vecTabChat");
	public ChatChannel selectedChannel;
	public int selectedIndex = 0;
	private SwipeScroller contentScroll, tabScroll;
	private Widget firstTab, generalTab, systemTab;
	private int scrollOffset;
	private int lastVisible;

	public ChatTabScreen() {
		if (width > Screen.maxWidth) {
			width = Screen.maxWidth;
		}
		if (height > Screen.maxHeight - MainCanvas.topMargin - 10) {
			height = Screen.maxHeight - MainCanvas.topMargin - 10;
		}
		left = Screen.centerX - width / 2;
		if (MainCanvas.pointerSupported) {
			top = Screen.centerY - height / 2;
		} else {
			top = Screen.centerY - height / 2 - MainCanvas.topMargin / 2;
		}
		tabHeight = 24;
		contentX = left + tabHeight + padding;
		contentY = top + tabHeight + padding;
		// With the defaults, 194 - 24 - 5 - 10 leaves 155 pixels for messages, and contentWidth
		// below is 225 - 48 - 10 = 167.
		contentHeight = height - tabHeight - padding - (padding << 1);
		contentWidth = width - (tabHeight << 1) - (padding << 1);
		// Two extra slots cover lines that are only partly visible at the top and bottom edges.
		visibleSlots = contentHeight / MainCanvas.lineHeight + 2;
		contentScroll = new SwipeScroller();
		tabScroll = new SwipeScroller();
		tabWidth = 60;

		// Button id 0. On pointer devices it is placed at the top-right corner of the window;
		// otherwise Images.wrapButton replaces it.
		firstTab = new Widget(Strings.defaultText, 0, this);
		if (MainCanvas.pointerSupported) {
			firstTab.setTextAndBounds(left + width - tabHeight / 2,
					top + tabHeight / 10 + padding / 2 + (tabHeight / 5 << 1),
					ActionPanel.fontLarge, "");
		} else {
			firstTab = Images.wrapButton(firstTab, 1);
		}
		defaultFocus = firstTab;
		focusedWidget = defaultFocus;
		// Button ids 1, 2 and 3 map to the cases in onButton; the id 2 widget is not kept in a
		// field.
		generalTab = new Widget(Strings.defaultText + " "
				+ Strings.worldLabel, 1, this);
		new Widget(Strings.defaultText + " "
				+ Strings.clanLabel, 2, this);
		systemTab = new Widget(Strings.optionsLabel, 3, this);
	}

	public final void applyDefaults() {
		MainCanvas.scrollY = 2;
	}

	/**
	 * Before handing over to the child, trims every channel except kinds 3 and 5: above 40 lines,
	 * the oldest are dropped until 30 remain, so 45 lines lose 15.
	 */
	public final void openChild(NavScreen child) {
		ChatTabScreen self = this;
		for (int i = 0; i < self.tabs.size(); i++) {
			ChatChannel tab = (ChatChannel) tabs.get(i);
			if (tab.kind != 3 && tab.kind != 5) {
				if (tab.messages.size() > 40) {
					int excess = tab.messages.size() - 30;
					for (int j = 0; j < excess; j++) {
						tab.messages.removeAt(0);
					}
				}
			}
		}
		// Reselecting rebuilds the content scroller for the trimmed line count.
		selectTab(selectedIndex);
		super.openChild(child);
	}

	public void onButton(int id, int extra) {
		switch (id) {
		default:
			break;
		case 0:
			ChatTabScreen self = this;
			self.generalTab.activate();
			break;
		// Applies the game's pending channel to the current channel, but only when that channel
		// has a panel.
		case 3:
			if (selectedChannel != null && selectedChannel.panel != null) {
				selectedChannel.setChannelMode(GameScreen.gameData.pendingChannel);
			}
			break;
		// Index 0 cannot be closed and is handled like id 0. Any other tab is removed, and the
		// selection is clamped into the shortened list and reselected.
		case 2:
			if (selectedIndex == 0) {
				generalTab.activate();
			} else {
				if (selectedIndex >= 0 && selectedIndex < tabs.size()) {
					tabs.removeAt(selectedIndex);
				}
				selectedIndex = Images
						.clampIndex(selectedIndex, tabs.size() - 1, false);
				selectTab(selectedIndex);
				if (tabs.size() == 1 && !MainCanvas.pointerSupported) {
					firstTab.text = Strings.defaultText;
				}
			}
			break;
		case 1:
			// Returns to the parent's own parent when opened as a child; otherwise closes the
			// menu.
			if (parentScreen != null) {
				parentScreen.openChild(parentScreen.parentScreen);
			} else {
				MainCanvas.player.closeMenu();
			}
			return;
		}
	}

	public void draw(Painter g) {
		// The parent is drawn first so this window overlays it.
		if (parentScreen != null) {
			parentScreen.draw(g);
		}
		MainCanvas.resetClip(g);
		ActionPanel.drawFrame(g, left, top, width, height);
		Images.drawPanel(g,
				contentX - padding, contentY - padding, contentWidth
						+ (padding << 1), contentHeight + (padding << 1),
				(byte) 0, 4);
		g.setClip(left + tabHeight / 2, top, width - tabHeight, tabHeight
				+ (padding << 1));
		g.translate(-tabScroll.target, 0);
		int tabX = contentX;
		// Tabs before the selected one take half a tab width each, laid out left to right from
		// contentX.
		for (int i = 0; i < selectedIndex && i < tabs.size(); i++) {
			ChatChannel tab = (ChatChannel) tabs.get(i);
			int state = 2;
			// A flashing tab switches to state 1 for 4 frames out of every 8.
			if (tab.flashing && (tab.tick + MainCanvas.frameCounter) % 8 < 4) {
				state = 1;
			}
			Images.drawPanel(g,
					tabX,
					top + tabHeight / 10 + padding / 2,
					tabWidth / 2, tabHeight / 5 << 2, (byte) 1, state);
			Fonts.textRenderer.drawText(g, tab.label,
					tabX + 2,
					top + tabHeight / 10 + padding / 2 + 2, 0);
			tabX += tabWidth / 2;
		}
		// Tabs after the selected one are offset by one extra half width because the selected tab
		// is full width. With selectedIndex 2, tabs 0 and 1 sit at contentX and contentX+30, the
		// selected tab at contentX+60, and tab 3 at contentX+120.
		for (int i = tabs.size() - 1; i > selectedIndex && i < tabs.size()
				&& i >= 0; i--) {
			ChatChannel tab = (ChatChannel) tabs.get(i);
			int state = 2;
			if (tab.flashing && (tab.tick + MainCanvas.frameCounter) % 8 < 4) {
				state = 1;
			}
			Images.drawPanel(g,
					contentX + tabWidth / 2 + i * (tabWidth / 2),
					top + tabHeight / 10 + padding / 2,
					tabWidth / 2 + 1, tabHeight / 5 << 2, (byte) 1, state);
			Fonts.textRenderer.drawText(
					g,
					tab.label,
					contentX + tabWidth / 2 + i * (tabWidth / 2) + 4,
					top + tabHeight / 10 + padding / 2 + 2, 0);
		}

		if (selectedChannel != null) {
			Images.drawPanel(g,
					contentX + tabWidth / 2 * selectedIndex,
					top + tabHeight / 10 + padding / 2,
					tabWidth, tabHeight / 5 << 2, (byte) 1, 4);
			int offset = 0;
			// Tab 0 shows a number badge before its icon, shifting the icon 9 pixels. serverIndex
			// 3 or higher is shown one higher, so 3 shows 4; a gameMode other than 0 always shows
			// 3.
			if (selectedIndex == 0 && !MainCanvas.isLocked()) {
				offset = 9;
				int index = MainCanvas.serverIndex;
				if(MainCanvas.serverIndex >= 3){
					index = MainCanvas.serverIndex + 1;
				}
				Chat.badge.drawNumber(
						MainCanvas.gameMode == 0 ?
								index : 3,
							contentX + tabWidth / 2 * selectedIndex + 9,
							top + tabHeight / 10 + padding / 2 + 2 + 5,
							0, 3, g);
			}
			Fonts.iconRenderer.drawIcon(g, selectedChannel.icon,
					contentX + tabWidth / 2 * selectedIndex + tabWidth / 2 + offset,
					top + tabHeight / 10 + padding / 2 + 2, 2);

			MainCanvas.resetClip(g);
			if (selectedChannel.panel != null) {
				selectedChannel.panel.draw(g);
			}
			// Clips the list above the channel panel. With no panel the clip grows by padding
			// instead.
			g.setClip(contentX - padding, contentY - padding,
					contentWidth + (padding << 1), contentHeight
							- (selectedChannel.panel != null ? selectedChannel.panel.height
									: -padding) + 2);
			g.translate(0, -contentScroll.target);
			// Starts two lines above the first visible line and stops visibleSlots later,
			// inclusive; indexes outside the message list are skipped.
			scrollOffset = contentScroll.target / MainCanvas.lineHeight - 2;
			if (scrollOffset < 0) {
				scrollOffset = 0;
			}
			lastVisible = scrollOffset + visibleSlots;
			for (int l = scrollOffset; l <= lastVisible; l++) {
				if (l < selectedChannel.messages.size() && l >= 0) {
					MessageLine msg = (MessageLine) selectedChannel.messages
							.get(l);
					Images.sprite(msg.imageId).drawAt(g, msg.frame,
							contentX, contentY + l * MainCanvas.lineHeight,
							0);
				}
			}
		}
		// The scroll indicator is drawn only when the list is longer than the view.
		super.draw(g);
		if (selectedChannel != null && contentScroll.max > 0) {
			selectedChannel.messageView.draw(g);
		}
	}

	public void tick() {
		// The parent keeps animating beneath this window.
		if (parentScreen != null) {
			parentScreen.tick();
		}
		tabScroll.animate();
		contentScroll.animate();
		if (selectedChannel != null) {
			selectedChannel.messageView
					.update(contentScroll.target, contentScroll.max);
		}
		// The channel panel is ticked only when a channel is selected.
		if (selectedChannel != null && selectedChannel.panel != null) {
			selectedChannel.panel.tick();
		}
		super.tick();
		
	}

	public void handleInput() {
		int previousIndex = selectedIndex;
		// Keys 4 and 6 move the selection by one tab within the list. Keys 2 and 8 scroll by one
		// line, clamped to 0 and to the scroller's max; each key is released once read.
		if (MainCanvas.keyHeld[4]) {
			MainCanvas.releaseHeldKey(4);
			if (selectedIndex > 0) {
				--selectedIndex;
			}
		} else if (MainCanvas.keyHeld[6]) {
			MainCanvas.releaseHeldKey(6);
			if (selectedIndex < tabs.size() - 1) {
				++selectedIndex;
			}
		} else if (MainCanvas.keyHeld[2]) {
			MainCanvas.releaseHeldKey(2);
			contentScroll.position -= MainCanvas.lineHeight;
			if (contentScroll.position < 0) {
				contentScroll.position = 0;
			}
		} else if (MainCanvas.keyHeld[8]) {
			MainCanvas.releaseHeldKey(8);
			contentScroll.position += MainCanvas.lineHeight;
			if (contentScroll.position > contentScroll.max) {
				contentScroll.position = contentScroll.max;
			}
		}
		if (previousIndex != selectedIndex) {
			selectTab(selectedIndex);
			// Centres the new tab in the strip: its left edge plus half a tab, minus half the
			// window width.
			tabScroll.setPosition(contentX + selectedIndex * tabWidth / 2
					+ tabWidth / 2 - width / 2);
		}
		
		updateSuper();
		updateChildren();
	}
	public final void updateSuper(){
		super.handleInput();
	}
	public void handleClick() {
		tabScroll.updateAxisT();
		contentScroll.updateAxisU();
		if (MainCanvas.isTapInside(left + tabHeight / 2, top, width
				- tabHeight, tabHeight + (padding << 1))) {
			// Converts the tap to a half-width slot. Slots past the selected tab are shifted down
			// by one because that tab spans two. With selectedIndex 0, a tap 75 pixels in gives
			// slot 2, which becomes tab 1; a tap 45 pixels in gives slot 1, which becomes 0 and is
			// ignored.
			int tappedIndex = (tabScroll.target + MainCanvas.pointerX - contentX)
					/ (tabWidth / 2);
			if (tappedIndex > selectedIndex) {
				--tappedIndex;
			}
			if (tappedIndex >= 0 && tappedIndex < tabs.size()
					&& tappedIndex != selectedIndex) {
				selectTab(tappedIndex);
			}
		}
		// updateContentScroll dereferences selectedChannel before its null check, so a channel
		// must already be selected there.
		if(selectedChannel != null && selectedChannel.panel != null){
			selectedChannel.panel.handleClick();
		}
		super.handleClick();
	}

	public final void onAction(int action) {
		if(selectedChannel != null && selectedChannel.panel != null){
			selectedChannel.panel.onAction(action);
		}
		super.onAction(action);
	}

	/**
	 * Mode 0 builds a new scroller sized to the current channel and jumps to the bottom. Mode 1
	 * resizes the existing one and decides where to stay: at the top or bottom it follows the new
	 * bottom. More than one view height above the bottom, it keeps its place. Otherwise it moves
	 * down by extraOffset lines.
	 */
	public final void updateContentScroll(int extraOffset, byte mode) {
		int contentHeightAdj = this.contentHeight;
		if(selectedChannel.panel != null){
			contentHeightAdj -= selectedChannel.panel.height;
		}
		if (selectedChannel != null) {
			if (mode == 1) {
				int autoScroll = 0;
				int previousScroll = contentScroll.position;
				if (previousScroll != 0
						&& previousScroll != contentScroll.max) {
					if (previousScroll < contentScroll.max
							- this.contentHeight) {
						autoScroll = 1;
					} else {
						autoScroll = 2;
					}
				}
				if (contentScroll == null) {
					contentScroll = new SwipeScroller(contentX, contentY,
							contentWidth, contentHeightAdj, 0, 0,
							selectedChannel.messages.size() * MainCanvas.lineHeight
									- contentHeightAdj, true);
				} else {
					// The scroll range is total line height minus the visible height, floored at 0
					// so short channels do not scroll.
					contentScroll.max = selectedChannel.messages.size()
							* MainCanvas.lineHeight - contentHeightAdj;
					if (contentScroll.max < 0) {
						contentScroll.max = 0;
					}
				}
				if (autoScroll == 0) {
					contentScroll.setPosition(contentScroll.max);
				} else if (autoScroll == 1) {
					contentScroll.setPosition(previousScroll);
					contentScroll.target = previousScroll;
				} else {
					contentScroll.setPosition(previousScroll + extraOffset
							* MainCanvas.lineHeight);
				}
			} else if (mode == 0) {
				contentScroll = new SwipeScroller(contentX, contentY,
						contentWidth, contentHeightAdj, 0, 0,
						selectedChannel.messages.size() * MainCanvas.lineHeight
								- contentHeightAdj, true);
				contentScroll.setPosition(contentScroll.max);
				contentScroll.target = contentScroll.max;
			}
		}
	}

	/**
	 * When SpamBlockPanel.isAllowed returns true, the text is added only if a channel with that
	 * name already exists. Otherwise it is always added, possibly creating the channel. Either way
	 * it goes in with kind 0 and without selecting.
	 */
	public final void addMessage(String channelName,
			String prefix, String text, byte kind, boolean select) {
		boolean actionBlocked = SpamBlockPanel.isAllowed(2, channelName);
		if (actionBlocked) {
			for (int i = 0; i < tabs.size(); i++) {
				ChatChannel tab = (ChatChannel) tabs.get(i);
				if (tab.name.compareTo(channelName) == 0) {
					addMessageTop(channelName, prefix, text,
							(byte) 0, false);
					return;
				}
			}
		} else {
			addMessageTop(channelName, prefix, text, (byte) 0,
					false);
		}
	}

	public final void addMessageTop(String channelName,
			String prefix, String text, byte kind, boolean select) {
		addMessageAt(channelName, prefix, text, kind, select,
				-1);
	}

	public final void addMessageAt(String channelName,
			String prefix, String text, byte kind, boolean select,
			int style) {
		// A null text adds nothing. Empty text still finds or creates the channel but adds no line
		// and no notice.
		if (text == null) {
			return;
		}
		if (text.length() > 0) {
			// The notice shows only the first wrapped line, with "..." appended when the text
			// wraps further.
			String[] wrappedText = Fonts.textRenderer.wrapText(text,
					Icons.panelWidth - 50);
			String ShowText = wrappedText[0];
			if (wrappedText.length > 1) {
				ShowText += "...";
			}
			BagSlot.pushNotice(-1, (byte) 2, channelName, ShowText,
					0, 0);
		}
		for (int i = 0; i < tabs.size(); i++) {
			ChatChannel tab = (ChatChannel) tabs.get(i);
			// Channel names are matched exactly; the first match takes the line.
			if (tab.name.compareTo(channelName) == 0) {
				if (select) {
					selectedIndex = i;
				}
				if (text.length() > 0) {
					tab.addLine(prefix + text, channelName, style);
				}
				return;
			}
		}
		ChatChannel newTab = new ChatChannel(channelName, kind);
		if (text.length() > 0) {
			newTab.addLine(prefix + text, channelName,
					style);
		}
		tabs.add(newTab);
		if (select) {
			selectedIndex = tabs.size() - 1;
		}
		if (!MainCanvas.pointerSupported) {
			firstTab.text = Strings.defaultText;
		}
		// The strip needs one half-width slot per tab plus one for the selected tab's extra width.
		// With 7 tabs, 8 * 30 - 167 gives a range of 73; a range that is not positive leaves max
		// unchanged.
		int scrollRange = (tabs.size() + 1) * tabWidth / 2 - contentWidth;
		if (scrollRange > 0) {
			tabScroll.max = scrollRange;
		}
	}

	public void selectTab(int index) {
		// The index is stored even when out of range; the channel and everything below change only
		// for a valid index.
		selectedIndex = index;
		if (selectedIndex >= 0 && selectedIndex < tabs.size()) {
			selectedChannel = (ChatChannel) tabs.get(selectedIndex);
			BagSlot tmp = null;
			if (MainCanvas.notifier != null && MainCanvas.notifier.items != null) {
				// Only the first notifier item of kind 2 for this channel is marked read.
				for (int i = 0; i < MainCanvas.notifier.items.size(); i++) {
					tmp = (BagSlot) MainCanvas.notifier.items.get(i);
					if (tmp.channelName
							.compareTo(selectedChannel.name) == 0
							&& tmp.kind == 2) {
						tmp.unread = false;
						break;
					}
				}
			}
			selectedChannel.flashing = false;
			// Every selection jumps the list to its newest lines.
			updateContentScroll(0, (byte) 0);
			final ChatTabScreen source = this;
			if (MainCanvas.usesTouchControls()) {
				if (source.selectedChannel != null) {
					if (source.selectedChannel.panel != null) {
						if (!MainCanvas.pointerSupported) {
							source.softKeyLeft = source.selectedChannel.panel.softKey;
						}
						source.selectedChannel.panel.refresh(true);
						source.softKeyRight = source.systemTab;
					} else {
						source.softKeyLeft = null;
						source.softKeyRight = null;
					}
				}
			}
			// Selecting the system channel clears Player.pendingInput.
			if (selectedChannel.name.compareTo(Strings.systemName) == 0) {
				Player.pendingInput = "";
			}
		}
	}

	public final void resetTabScroll() {
		// Rebuilds the tab scroller with the same range formula as addMessageAt, for the current
		// tab count.
		tabScroll = new SwipeScroller(left, top, contentWidth, tabHeight
				+ (padding << 1), 0, 0, (tabs.size() + 1) * tabWidth / 2
				- contentWidth, true);
	}
	
}
