/*
 * A modal action dialog for one BagSlot. The constructor builds a button list that depends on
 * whether the slot's name matches the player's own name and on Player.Difficulty, then sizes the
 * dialog, centres it and lays the buttons out. Each button carries a command id that comes back
 * through onCommand. That command sends a request through Audio, opens a submenu or confirmation
 * whose buttons route back here, or closes the overlays. tick grows or shrinks the dialog and,
 * under touch controls, also moves a selection before updating hover state.
 */
package game2;

public final class ItemUseDialog extends Dialog {
	private BagSlot item;

	private int titleWidth = 120;
	private Widget tradeButton;
	private Widget attackButton;
	private Widget itemsButton;
	private Widget buyButton;
	private Widget sellButton;
	private Widget repairButton;
	private Widget healButton;
	private Widget leaveButton;
	private Widget restButton;
	private Widget shopButton;
	private Widget inviteButton;
	private Widget dismissButton;
	private DialogBox dialog;

	public ItemUseDialog(final BagSlot item) {
		this.item = item;
		// A null item returns before any button or size is set.
		if (item == null) return;
		items.clear();
		focusButton = new Widget(Strings.closeLabel, 1, this);
		// For another character, trade and buy go straight into the list. Sell, repair, heal,
		// items and attack are created now but appear only through the trade submenu (command 2).
		if (item.name.compareTo(GameScreen.settings.selfName) != 0) {
			this.tradeButton = new Widget(Strings.tradeLabel, 2, this);
			this.attackButton = new Widget(Strings.attackLabel, 10, this);
			this.buyButton = new Widget(Strings.buyLabel, 4, this);
			this.sellButton = new Widget(Strings.sellLabel, 5, this);
			this.repairButton = new Widget(Strings.repairLabel, 6, this);
			this.healButton = new Widget(Strings.healLabel, 7, this);
			this.itemsButton = new Widget(Strings.itemsLabel, 8, this);
			items.add(this.buyButton);
			items.add(this.tradeButton);
		} else {
			// For the player's own entry the buttons follow Difficulty: 0 gets shop, invite and
			// dismiss; 1 gets shop, leave and invite; any other value gets only leave. Rest is
			// added last in each case.
			if (Player.Difficulty == 0) {
				this.shopButton = new Widget(Strings.shopLabel, 14, this);
				items.add(this.shopButton);
				this.inviteButton = new Widget(Strings.inviteLabel, 15, this);
				items.add(this.inviteButton);
				this.dismissButton = new Widget(Strings.dismissLabel, 17, this);
				items.add(this.dismissButton);
			} else if (Player.Difficulty == 1) {
				this.shopButton = new Widget(Strings.shopLabel, 14, this);
				items.add(this.shopButton);
				this.leaveButton = new Widget(Strings.leaveLabel, 11, this);
				items.add(this.leaveButton);
				this.inviteButton = new Widget(Strings.inviteLabel, 15, this);
				items.add(this.inviteButton);
			} else {
				this.leaveButton = new Widget(Strings.leaveLabel, 11, this);
				items.add(this.leaveButton);
			}
			this.restButton = new Widget(Strings.restLabel, 12, this);
			items.add(this.restButton);
		}
		// Without pointer input, close joins the list before layout so keys can reach it. With
		// pointer input it is added after layoutButtons and placed by hand above the frame near
		// its top right.
		if (!GameCanvas.pointerSupported) items.add(this.focusButton);

		width = 160;
		height = 140;
		// With Difficulty 2 and pointer input the height stays 140. Difficulty 0 or 1, or no
		// pointer input, adds topMargin + 10.
		if (Player.Difficulty == 1 || Player.Difficulty == 0)
			height += GameCanvas.topMargin + 10;
		else if (!GameCanvas.pointerSupported) {
			height += GameCanvas.topMargin + 10;
		}
		anchorX = Screen.centerX - width / 2;
		anchorY = Screen.centerY - height / 2;
		rowHeight = 27;
		layoutButtons(15, false);
		if (GameCanvas.pointerSupported) {
			items.add(this.focusButton);
			this.focusButton.setTextAndBounds(Screen.centerX + (width - 50) / 2, anchorY - GameCanvas.topMargin / 2, ActionPanel.fontLarge, "");
		}
		defaultFocus = focusButton;
	}

	public final void onCommand(int id, int arg) {
		switch (id) {
			case 1:
				GameCanvas.closeAllOverlays();
				return;
			// Trade opens a submenu of the buttons made in the constructor; items and attack are
			// included only at Difficulty 0 or 1.
			case 2:
				ObjectList vec = new ObjectList();
				vec.add(this.sellButton);
				vec.add(this.repairButton);
				vec.add(this.healButton);
				if (Player.Difficulty == 0 || Player.Difficulty == 1) {
					vec.add(this.itemsButton);
					vec.add(this.attackButton);
				}
				GameCanvas.subMenu.showMenu(vec, 2, item.name);
				return;
			// Reached from the attack confirmation built in case 10, so this request goes out only
			// after the user confirms.
			case 3:
				Audio regId = Audio.getInstance();
				regId.send((byte) 1, item.name, (short) item.id, (byte) 0);
				GameCanvas.closeAllOverlays();
				return;
			case 4:
				Audio.getInstance().send((byte) 2, item.name, (short) item.id, (byte) 0);
				return;
			case 5:
				GameScreen.sellItem(item.name);
				return;
			case 6:
				GameScreen.repairItem(item.name);
				return;
			case 7:
				Audio.getInstance().send((byte) 0, item.id);
				return;
			// Every option button uses command 13, with arg 1, 2 or 10. Difficulty 1 drops the
			// first option, and any other value leaves the submenu empty.
			case 8:
				ObjectList vec2 = new ObjectList();
				if (Player.Difficulty == 0) {
					Widget btn1 = new Widget(Strings.option1Label, 13, 1, this);
					Widget btn2 = new Widget(Strings.option2Label, 13, 2, this);
					Widget btn3 = new Widget(Strings.option3Label, 13, 10, this);
					vec2.add(btn1);
					vec2.add(btn2);
					vec2.add(btn3);
				}
				if (Player.Difficulty == 1) {
					Widget btn2 = new Widget(Strings.option2Label, 13, 2, this);
					Widget btn3 = new Widget(Strings.option3Label, 13, 10, this);

					vec2.add(btn2);
					vec2.add(btn3);
				}
				GameCanvas.subMenu.showMenu(vec2, 2, item.name);
				return;
			// Reached from the leave confirmation in case 11; sends an empty name along with the
			// item id.
			case 9:
				Audio.getInstance().send((byte) 4, "", (short) item.id, (byte) 0);
				GameCanvas.closeAllOverlays();
				return;
			case 10:
				String text = String.valueOf(Strings.confirmPrefix) + item.name + " " + Strings.confirmSuffix;

				GameCanvas.showMessageWithButton(text, new Widget(Strings.attackLabel, 3, this), true);
				return;
			case 11:
				String text2 = String.valueOf(Strings.confirmPrefix) + Strings.confirmSuffix;

				GameCanvas.showMessageWithButton(text2, new Widget(Strings.leaveLabel, 9, this), true);
				return;
			case 12:
				Audio.getInstance().send((byte) 15, "", 0, (byte) 0);
				GameCanvas.closeAllOverlays();
				return;
			// arg is the option value chosen in case 8, cast to a byte.
			case 13:
				Audio.getInstance().send((byte) 3, item.name, (short) item.id, (byte) arg);
				return;
			// Closes all overlays, then builds a floating list holding one ShopTab over the clan
			// inventory. initButtons runs before the tab is added, and show comes last, after
			// items, mode, loader and layout are set.
			case 14:
				GameCanvas.closeAllOverlays();
				GameCanvas.listMenu = new FloatingText(ActionPanel.originX, (byte) 0);
				ObjectList vecItems = new ObjectList();
				GameCanvas.listMenu.dismissible = true;
				GameCanvas.menuB = new ShopTab(Strings.shopLabel, Player.clanInventory, (byte) 4, ActionPanel.originX);
				GameCanvas.menuB.initButtons();
				vecItems.add(GameCanvas.menuB);
				GameCanvas.listMenu.setItems(vecItems);
				GameCanvas.listMenu.mode = 0;
				GameCanvas.listMenu.attachLoader(GameCanvas.loader);
				GameCanvas.listMenu.layout = 1;
				GameCanvas.listMenu.show();
				return;
			case 15:
				// The input dialog is built once and reused, and later opens only clear its text
				// field. Its OK button sends command 16 with the typed text.
				if (this.dialog == null) {
					this.dialog = new DialogBox();
					Widget okBtn = new Widget(Strings.okLabel, 16, this);
					this.dialog.showMessage(Strings.dialogTitle, okBtn, false, Strings.inviteLabel);
				} else {
					this.dialog.inputField.setText("");
				}
				GameCanvas.setSecondaryOverlay(this.dialog);
				return;
			case 16:
				Audio.getInstance().send((byte) 1, this.dialog.inputField.getText());
				GameCanvas.closeAllOverlays();
				return;
			case 17:
				Audio.getInstance().sendAction((byte) -95, (byte) 1);
				return;
		}
	}

	/**
	 * Draws the frame, the title bar, the character and the stat lines at fixed line-height steps
	 * below anchorY, then draws each button at its own stored position.
	 */
	public final void render(Painter g) {
		GameCanvas.resetClip(g);
		int y = anchorY + 4;
		int x = anchorX + spacing * 3;
		drawFrame(g, anchorX - 5, anchorY - 32, contentWidth + 10, height + 44, contentWidth + 10);
		g.setColor(-805042);
		g.fillRoundRect(anchorX + width / 2 - this.titleWidth / 2, anchorY - 20, this.titleWidth, 16, 4, 4);
		Images.drawText(g, Strings.titleText, anchorX + contentWidth / 2, anchorY - 18, (byte) 2, (byte) 6, (byte) 5);
		Character.drawCharacter(g, this.item.bodyId, this.item.hairId, this.item.faceId, x + (spacing << 1), y + spacing + 45, 2);
		Images.drawText(g, this.item.name, x + (spacing << 1) + 16, y + spacing / 2, (byte) 0, (byte) 0, (byte) 7);
		Fonts.normalFont.draw(g, BagSlot.typeName(this.item.type), x + (spacing << 1) + 16, y + GameCanvas.lineHeight - 1, 0);
		Fonts.normalFont.draw(g, String.valueOf(Strings.attackStatLabel) + ": " + this.item.attack, x, y + (GameCanvas.lineHeight << 1) - 1, 0);
		Fonts.normalFont.draw(g, String.valueOf(Strings.defenseStatLabel) + ": " + this.item.defense, x, y + GameCanvas.lineHeight * 3 - 1, 0);
		Fonts.normalFont.draw(g, String.valueOf(Strings.speedStatLabel) + ": " + this.item.speed, x, y + (GameCanvas.lineHeight << 2) - 1, 0);
		Fonts.normalFont.draw(g, String.valueOf(Strings.restLabel) + ": " + this.item.quantity + " " + Strings.quantityUnit, x, y + GameCanvas.lineHeight * 5 - 1, 0);
		Fonts.normalFont.draw(g, String.valueOf(Strings.durabilityLabel) + ": " + this.item.durability + " " + Strings.durabilityUnit, x, y + GameCanvas.lineHeight * 6 - 1, 0);
		if (items != null) for (int i = 0; i < items.size(); ++i) {
			Widget button = (Widget) items.get(i);
			button.draw(g, button.posX, button.posY);
		}
	}

	/**
	 * While closing, only the shrink animation runs; no input or hover update takes place.
	 */
	public final void tick() {
		if (this.closing) {
			shrink();
			return;
		}
		grow();
		if (GameCanvas.usesTouchControls()) handleInput();
		updateItems();
	}

	public final void handleInput() {
		// Actions 0 and 2 move the selection up and down with wrap-around, so going up from 0
		// lands on the last button. The key is released after it is read.
		if (GameCanvas.isActionHeld(0)) {
			if (selectedIndex > 0) --selectedIndex;
			else selectedIndex = items.size() - 1;
			GameCanvas.releaseActionKeys(0);
		} else if (GameCanvas.isActionHeld(2)) {
			if (selectedIndex < items.size() - 1) ++selectedIndex;
			else selectedIndex = 0;
			GameCanvas.releaseActionKeys(2);
		} else if (GameCanvas.keyHeld[5]) {
			GameCanvas.releaseHeldKey(5);
			if (this.items != null && selectedIndex < this.items.size()) {
				Widget item = (Widget) this.items.get(selectedIndex);
				item.activate();
			}
		}
		if (GameCanvas.usesTouchControls()) {
			if (selectedIndex >= 0 && selectedIndex < items.size()) {
				Widget button = (Widget) items.get(selectedIndex);
				// A selected button with empty text sends the selection back to index 0.
				if (button.text.length() == 0) selectedIndex = 0;
			}
			// Only the button at selectedIndex is marked hovered; all others are cleared.
			for (int i = 0; i < items.size(); ++i) {
				Widget b2 = (Widget) items.get(i);
				if (i == selectedIndex) b2.hovered = true;
				else b2.hovered = false;
			}
		}
		refreshFocus();
	}

	/**
	 * Runs the parent update first, then has each button refresh its own hover state.
	 */
	public final void updateItems() {
		super.updateItems();
		if (this.items != null) for (int i = 0; i < this.items.size(); ++i)((Widget) this.items.get(i)).updateHover();
	}
}
