/*
 * Shows a centred popup with one player's avatar, stats and a column of action buttons. The
 * constructor picks buttons by whether the entry is the local player and by Player.menuSize. It
 * then sizes and lays out the panel and puts the close button either in the list or near the top
 * corner. onButton handles each button id: it opens submenus and confirmations whose buttons call
 * back into onButton with further ids, or it sends requests through Network. update grows or
 * shrinks the panel and drives keyboard selection through handleInput.
 */
package game6;

public final class PlayerInfoPanel extends PopupDialog {
	private InventoryItem item;

	private int headerWidth = 120;

	private Widget2 viewButton;

	private Widget2 tradeButton;

	private Widget2 dismissButton;

	private Widget2 upgradeButton;

	private Widget2 skillButton;

	private Widget2 equipButton;

	private Widget2 unequipButton;

	private Widget2 attackButton;

	private Widget2 statsButton;

	private Widget2 rankButton;

	private Widget2 helpButton;

	private Widget2 exitButton;

	private ChoiceDialog2 detailPopup;

	public PlayerInfoPanel(InventoryItem item) {
		this.item = item;
		// A null item leaves the dialog without buttons or layout.
		if (item == null) {
			return;
		}

		buttons.clear();
		mainButton = new Widget2(Strings.closeLabel, 1, this);

		// another player's entry gets the interaction buttons, the own entry the menu buttons
		if (item.name.compareTo(GameScreen.session.playerName) != 0) {
			viewButton = new Widget2(Strings.viewLabel, 2, this);
			tradeButton = new Widget2(Strings.tradeLabel, 10, this);
			upgradeButton = new Widget2(Strings.upgradeLabel, 4, this);
			skillButton = new Widget2(Strings.skillLabel, 5, this);
			equipButton = new Widget2(Strings.equipLabel, 6, this);
			unequipButton = new Widget2(Strings.unequipLabel, 7, this);
			dismissButton = new Widget2(Strings.dismissLabel, 8, this);
			buttons.add(upgradeButton);
			buttons.add(viewButton);
		} else {
			// menuSize 0 gives rank, help and exit; 1 gives rank, attack and help; any other value
			// gives attack alone; stats is always appended.
			if (Player.menuSize == 0) {
				rankButton = new Widget2(Strings.rankLabel, 14, this);
				buttons.add(rankButton);
				helpButton = new Widget2(Strings.helpLabel, 15, this);
				buttons.add(helpButton);
				exitButton = new Widget2(Strings.exitLabel, 17, this);
				buttons.add(exitButton);
			} else if (Player.menuSize == 1) {
				rankButton = new Widget2(Strings.rankLabel, 14, this);
				buttons.add(rankButton);
				attackButton = new Widget2(Strings.attackLabel, 11, this);
				buttons.add(attackButton);
				helpButton = new Widget2(Strings.helpLabel, 15, this);
				buttons.add(helpButton);
			} else {
				attackButton = new Widget2(Strings.attackLabel, 11, this);
				buttons.add(attackButton);
			}
			statsButton = new Widget2(Strings.statsLabel, 12, this);
			buttons.add(statsButton);
		}

		// Without pointer events the close button is laid out as the last list entry; with them it
		// is added after layout and placed by hand above the panel's right side.
		if (!Game.hasPointerEvents) {
			buttons.add(mainButton);
		}

		panelWidth = 160;

		panelHeight = 140;
		// Example: with a bottomMargin of 20, panelHeight grows from 140 to 170 before the panel
		// is centred on the screen halves.
		if ((Player.menuSize == 1) || (Player.menuSize == 0)) {
			panelHeight += Game.bottomMargin + 10;
		} else {
			if (!Game.hasPointerEvents) {
				panelHeight += Game.bottomMargin + 10;
			}
		}
		panelX = Config2.halfWidth - panelWidth / 2;
		panelY = Config2.halfHeight - panelHeight / 2;
		lineHeight = 27;

		layoutButtons(15, false);

		if (Game.hasPointerEvents) {
			buttons.add(mainButton);
			mainButton.setPlacement(Config2.halfWidth + (panelWidth - 50) / 2, panelY - Game.bottomMargin / 2,
					PlayerPanel.panelSprite, "");
		}
		// Cancelling uses the same close button, which leads to case 1.
		cancelButton = mainButton;
	}

	public final void onButton(int id, int arg) {
		switch (id) {
		case 1:
			Game.closeAllScreens();
			break;

		case 2:
			ObjectList usl = new ObjectList();
			usl.add(skillButton);
			usl.add(equipButton);
			usl.add(unequipButton);
			// Skill, equip and unequip are always offered; dismiss and trade only when menuSize is
			// 0 or 1.
			if ((Player.menuSize == 0) || (Player.menuSize == 1)) {
				usl.add(dismissButton);
				usl.add(tradeButton);
			}

			Game.secondaryPopup.showMenu(usl, 2, item.name);
			break;

		// Reached from the confirmation built in case 10, whose button carries id 3.
		case 3:
			Network.get().send((byte) 1, item.name, (short) item.id, (byte) 0);
			Game.closeAllScreens();
			break;

		case 4:
			Network.get().send((byte) 2, item.name, (short) item.id, (byte) 0);
			break;

		case 5:
			GameScreen.sendCommand(item.name);
			break;

		case 6:
			GameScreen.sendChatMessage(item.name);
			break;

		case 7:
			Network.get().send((byte) 0, item.id);
			break;

		case 8:
			// Every option shares id 13 and differs only in its extra value (1, 2 or 10), which
			// case 13 forwards as arg. menuSize 1 omits the first option, and other sizes open an
			// empty menu.
			ObjectList list = new ObjectList();
			Widget2 invitedBtn;
			Widget2 joinBtn;
			Widget2 attackBtn;
			if (Player.menuSize == 0) {
				invitedBtn = new Widget2(Strings.inviteLabel, 13, 1, this);
				joinBtn = new Widget2(Strings.joinLabel, 13, 2, this);
				attackBtn = new Widget2(Strings.attackOptionLabel, 13, 10, this);
				list.add(invitedBtn);
				list.add(joinBtn);
				list.add(attackBtn);
			}

			if (Player.menuSize == 1) {
				joinBtn = new Widget2(Strings.joinLabel, 13, 2, this);
				attackBtn = new Widget2(Strings.attackOptionLabel, 13, 10, this);
				list.add(joinBtn);
				list.add(attackBtn);
			}

			Game.secondaryPopup.showMenu(list, 2, item.name);
			break;

		case 9:
			// Reached from the confirmation built in case 11 with id 9.
			Network.get().send((byte) 4, "", (short) item.id, (byte) 0);
			Game.closeAllScreens();
			break;

		case 10:
			Game.showMessageWithButton(Strings.confirmPrefix + item.name + " " + Strings.confirmSuffix,
					new Widget2(Strings.tradeLabel, 3, this), true);
			break;

		case 11:
			Game.showMessageWithButton(Strings.confirmPrefix + Strings.confirmSuffix,
					new Widget2(Strings.attackLabel, 9, this), true);
			break;

		case 12:
			Network.get().send((byte) 15, "", 0, (byte) 0);
			Game.closeAllScreens();
			break;

		case 13:
			// arg is the option value chosen in the case 8 menu
			Network.get().send((byte) 3, item.name, (short) item.id, (byte) arg);
			break;

		case 14:
			// Closes the current screens first, then builds a tab screen holding one ShopTab over
			// Player.clanInventory; tabs, selected index and state are all set before selectTab
			// runs.
			Game.closeAllScreens();
			Game.chatPanel = new TabScreen(PlayerPanel.panelX, (byte) 0);
			ObjectList tabs = new ObjectList();
			Game.chatPanel.highlighted = true;
			Game.equipPanel = new ShopTab(Strings.rankLabel,
					Player.clanInventory, (byte) 4, PlayerPanel.panelX);
			Game.equipPanel.initButtons();
			tabs.add(Game.equipPanel);
			Game.chatPanel.setTabs(tabs);
			Game.chatPanel.selectedIndex = 0;
			Game.chatPanel.open(Game.guildScreen);
			Game.chatPanel.state = 1;
			Game.chatPanel.selectTab();
			break;

		case 15:
			// The text popup is built once and reused; later openings only clear its field.
			if (detailPopup == null) {
				detailPopup = new ChoiceDialog2();
				Widget2 button = new Widget2(Strings.submitLabel, 16, this);
				detailPopup.showText(Strings.inputPrompt, button, false, Strings.helpLabel);

			} else {
				detailPopup.textField.setText("");
			}
			Game.setSecondaryOverlay(detailPopup);
			break;

		case 16:
			// Relies on detailPopup from case 15, the only place that creates it.
			Network.get().send((byte) 1, detailPopup.textField.getText());
			Game.closeAllScreens();
			break;

		case 17:
			Network.get().sendCommand((byte) -95, (byte) 1);
		}
	}

	public final void paint(GameGraphics og) {
		Game.paintBackdrop(og);
		int top = panelY + 4;
		// The text column starts three row heights in from the panel; the avatar and name sit two
		// row heights further right.
		int left = panelX + rowHeight * 3;
		drawFrame(og, panelX - 5, panelY - 32, contentWidth + 10, panelHeight + 44, contentWidth + 10);
		// A rounded strip headerWidth wide is centred on the panel behind the title.
		og.setColor(0xFFF3B74E);
		og.fillRoundRect(panelX + panelWidth / 2 - headerWidth / 2,
				panelY - 20, headerWidth, 16, 4, 4);
		PacketHandler2.drawText(og, Strings.infoTitle, panelX + contentWidth / 2, panelY - 18, 2, 6, 5);
		Player2.drawAvatar(og, item.headId, item.bodyId, item.legsId, left + (rowHeight << 1), top + rowHeight + 45, 2);
		PacketHandler2.drawText(og, item.name, left + (rowHeight << 1) + 16,
				top + rowHeight / 2, 0, 0, 7);
		Fonts.info.drawString(og, InventoryItem.typeName(item.type), left + (rowHeight << 1) + 16,
				top + Game.lineHeight - 1, 0);
		// Stat lines step down by Game.lineHeight: with a lineHeight of 12, the count line sits at
		// top + 23 and the bonus line at top + 71.
		Fonts.info.drawString(og, Strings.countLabel + ": " + item.count, left, top + (Game.lineHeight << 1) - 1, 0);
		Fonts.info.drawString(og, Strings.primaryStatLabel + ": " + item.primaryStat, left, top + Game.lineHeight * 3 - 1, 0);
		Fonts.info.drawString(og, Strings.secondaryStatLabel + ": " + item.secondaryStat, left, top + (Game.lineHeight << 2) - 1, 0);
		Fonts.info.drawString(og, Strings.statsLabel + ": " + item.points + " "
				+ Strings.pointsUnit, left, top + Game.lineHeight * 5 - 1, 0);
		Fonts.info.drawString(og, Strings.bonusLabel + ": " + item.bonus + " "
				+ Strings.bonusUnit, left, top + Game.lineHeight * 6 - 1, 0);
		if (buttons != null) {
			for (int i = 0; i < buttons.size(); i++) {
				Widget2 btn = (Widget2) buttons.get(i);
				btn.render(og, btn.posX, btn.posY);
			}
		}
	}

	public final void update() {
		// Once dismissed, the panel only shrinks; input and button updates stop.
		if (dismissed) {
			shrinkWidth();
		} else {
			growWidth();
			if (Game.usesPointerInput()) {
				handleInput();
			}

			updateButtons();
		}
	}

	public final void handleInput() {
		// Key group 0 moves the selection up and key group 2 moves it down, both wrapping: with
		// three buttons, up from 0 goes to 2.
		if (Game.isKeyGroupActive(0)) {
			if (selectedIndex > 0) {
				selectedIndex--;
			} else {
				selectedIndex = buttons.size() - 1;
			}
			Game.releaseKeyGroup(0);
		} else if (Game.isKeyGroupActive(2)) {
			if (selectedIndex < buttons.size() - 1) {
				selectedIndex++;
			} else {
				selectedIndex = 0;
			}
			Game.releaseKeyGroup(2);
		} else if (Game.keyHeldFlags[5]) {
			// The hold flag is cleared before activation; an out-of-range selection activates
			// nothing.
			Game.clearKeyHold(5);
			if (buttons != null && selectedIndex < buttons.size()) {
				Widget2 btn = (Widget2) buttons.get(selectedIndex);
				btn.activate();
			}
		}

		if (Game.usesPointerInput()) {
			Widget2 btn;
			if (selectedIndex >= 0 && selectedIndex < buttons.size()) {
				btn = (Widget2) buttons.get(selectedIndex);

				// A selected button with an empty label sends the selection back to index 0.
				if (btn.label.length() == 0) {
					selectedIndex = 0;
				}
			}

			// hovered mirrors the selection, so only the selected button shows as hovered.
			for (int i = 0; i < buttons.size(); ++i) {
				btn = (Widget2) buttons.get(i);

				if (i == selectedIndex) {
					btn.hovered = true;
				} else {
					btn.hovered = false;
				}
			}
		}
		// finishInput runs on every call, whether or not a key was handled.
		finishInput();

	}

	public final void updateButtons() {
		super.updateButtons();
		// After the superclass update, each button refreshes its own hover state.
		if (buttons != null) {
			for (int i = 0; i < buttons.size(); i++) {
				Widget2 b = (Widget2) buttons.get(i);
				b.updateHover();
			}
		}
	}
}
