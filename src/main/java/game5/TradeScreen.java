/*
 * Runs a two-party trade window. The player's inventory grid sits on one side, and beside it are
 * four offer cells for the player and four for the partner, with names, offered gold and state
 * frames. setupSlots has to run before drawing or input, since it sizes the cells, fills
 * slotPositions and cellPositions, and builds the scroll view, both Actor parties and every
 * button. Input moves the selection either over the inventory grid (highlight 0) or over the eight
 * offer cells (highlight 1). refreshSelection then loads the selected Item and rebuilds the
 * buttons or soft keys through setWidgets. Button action codes reach onCommand, which sends trade
 * messages through Network.send, sometimes after reading an amount or note from a MessageDialog.
 */
package game5;

public final class TradeScreen extends UpgradeScreen {
	/**
	 * The player's side of the trade: items holds the offered Items, gold the offered amount, and
	 * state (0, 1 or 2) decides which buttons and frames appear.
	 */
	public Actor myParty;
	/**
	 * The partner's side, drawn in the second row of offer cells; setupSlots gives it no name.
	 */
	public Actor otherParty;
	private int[][] slotPositions;
	private MenuItem goldButton;
	private MenuItem lockButton;
	private MenuItem acceptButton;
	private MenuItem noteButton;
	private MenuItem cancelButton;
	private MenuItem closeButton;
	/**
	 * A single dialog shared by the gold, item-amount and note prompts; it is replaced after each
	 * submitted value.
	 */
	private MessageDialog inputDialog;
	/**
	 * Top-left corner of the offer area; cells, name rows, frames and chat bubbles are all placed
	 * relative to it.
	 */
	private int originX;
	private int originY;
	public static TradeScreen instance;
	public TradeScreen(byte panelKind, int itemCount) {
		// Both arguments are ignored; the base class always receives 6 and 1.
		super((byte)6, 1);
	}
	public final void setupSlots(byte panelKind, int itemCount) {
		// Makes eight cells fit the panel: with panelWidth 190 the cap is 160 / 8 = 20 whenever
		// cellSize × 8 exceeds 160.
		if(cellSize << 3 > panelWidth - 30) {
			cellSize = (panelWidth - 30) / 8;
		}
		// Trims the grid to whole cells, for example from 130 down to 120 with 20-pixel cells.
		gridWidth -= gridWidth % cellSize;
		// Steps back from the middle of the space right of the grid by two cell pitches (cellSize
		// + 2), centring the four-cell rows, then adds 5.
		originX = panelX + gridWidth + (panelWidth - gridWidth) / 2 - (cellSize + 2 << 1) + 5;
		originY = gridY;
		// rows: own name, own gold, partner name, partner gold
		slotPositions = ArrayUtil.newArray(4, 2);
		slotPositions[0][0] = originX;
		slotPositions[0][1] = originY;
		slotPositions[1][0] = originX;
		// The player's gold goes just below the first row of offer cells; the partner's name and
		// gold follow around the second row.
		slotPositions[1][1] = originY + 18 + cellSize + 1;
		slotPositions[2][0] = originX;
		slotPositions[2][1] = originY + 18 + cellSize + 13;
		slotPositions[3][0] = originX;
		slotPositions[3][1] = originY + 18 + cellSize + 15 + cellSize + 18;
		cellPositions = ArrayUtil.newArray(8, 2);
		for(int i = 0; i < cellPositions.length; i++) {
			// Four cells per row, with cells 0–3 for the player and 4–7 for the partner; with
			// cellSize 20, cell 5 lands at originX + 22, originY + 65.
			cellPositions[i][0] = originX + i % 4 * (cellSize + 2);
			cellPositions[i][1] = originY + 15 + i / 4 * (30 + cellSize);
		}
		columns = gridWidth / cellSize;
		// Ceiling of inventoryLimit / columns rows: a limit of 30 in 6 columns gives 5 rows, times
		// cellSize, minus the visible height.
		int scrollRange = ((Player2.inventoryLimit - 1) / columns + 1) * cellSize - gridHeight;
		scrollView = new ScrollPhysics(gridX, gridY, gridWidth, gridHeight, 0, 0, scrollRange, true);
		myParty = new Actor();
		myParty.name = GameScreen2.gameData.name;
		// A name longer than 12 characters is cut to its first 8 plus "...", 11 characters in all.
		if(myParty.name.length() > 12) {
			myParty.name = new StringBuffer(String.valueOf(GameScreen2.gameData.name.substring(0, 8))).append("...").toString();
		}
		otherParty = new Actor();
		inputDialog = new MessageDialog();
		useButton = new MenuItem(Strings.labelOffer, 0, this);
		lockButton = new MenuItem(Strings.labelLock, 1, this);
		goldButton = new MenuItem(Strings.labelGold, 2, this);
		acceptButton = new MenuItem(Strings.labelAccept, 4, this);
		cancelButton = new MenuItem(Strings.cancelLabel, 5, this);
		noteButton = new MenuItem(Strings.labelNote, 6, this);
		closeButton = new MenuItem(Strings.menuLabel, 8, this);
		backButton = new MenuItem(Strings.labelBack, -1, this);
		// In this mode the action buttons sit on the panel itself, and the note button is an icon
		// just right of the player's name.
		if(GameScreen.lowGraphics) {
			backButton.placeAt(panelX + panelWidth - 15, panelY - 15 + 10 + 8, TabPanel.panelImageA, "");
			lockButton.placeAt(panelX + gridWidth + (panelWidth - gridWidth) / 2 - 4 + MenuItem.defaultWidth / 2 + 7, panelY + panelHeight - MenuItem.defaultHeight / 2 - 5, null, lockButton.label);
			goldButton.placeAt(panelX + gridWidth + (panelWidth - gridWidth) / 2 - MenuItem.defaultWidth / 2 + 4 + 7, panelY + panelHeight - MenuItem.defaultHeight / 2 - 5, null, goldButton.label);
			widgets.add(lockButton);
			widgets.add(goldButton);
			cancelButton.placeAt(panelX + gridWidth + (panelWidth - gridWidth) / 2 + MenuItem.defaultWidth / 2 - 4, panelY + panelHeight - MenuItem.defaultHeight / 2 - 5, null, cancelButton.label);
			acceptButton.placeAt(panelX + gridWidth + (panelWidth - gridWidth) / 2 - MenuItem.defaultWidth / 2 + 4 + 5, panelY + panelHeight - MenuItem.defaultHeight / 2 - 5, null, acceptButton.label);
			int nameWidth = Fonts.fontSmall.stringWidth(myParty.name);
			noteButton.setIconFromSheet(originX + nameWidth + 13, originY + 4, Hud.icons[1], "", 2);
			widgets.add(noteButton);
			refreshItems();
		}
		// One slot per offer cell, eight in all.
		slotItems = new Item[cellPositions.length];
		title = Strings.labelAccept;
		if(!GameScreen.lowGraphics) {
			leftSoftKey = backButton;
			rightSoftKey = useButton;
		}
		centerButton = useButton;
		rightButton = closeButton;
		leftButton = backButton;
	}
	private void refreshItems() {
		for(int i = 0; i < widgets.size(); i++) {
			MenuItem button = (MenuItem)widgets.get(i);
			button.indent = 1;
		}
	}
	public final void onCommand(int action, int param) {
		switch(action) {
		// Leaving the window sends the same code 5 message as the cancel button.
		case -1:
			if(parent != null) {
				parent.enter(parent.parent);
			} else {
				GameScreen.gameScreen.show();
			}
			Network.getInstance().send((byte)5, (short)0, (byte)0, 1, "");
			return;
		case 0:
			if(selectedItem != null) {
				// Only a non-kind-3 item that isn't offered yet asks for an amount; kind 3 items
				// and items already offered are sent at once with amount 1.
				if(selectedItem.kind != 3 && !isOffered(selectedItem)) {
					// The dialog's confirm button carries action 3 with param 1, which sends the
					// selected item with the amount entered.
					inputDialog.showText(Strings.dialogConfirmTrade, new MenuItem(Strings.dialogOffer, 3, 1, this), true, Strings.titleOfferItem);
					GameScreen.secondaryPanel = inputDialog;
					return;
				}
				Network.getInstance().send((byte)1, selectedItem.typeId, selectedItem.kind, 1, "");
			}
			break;
		case 1:
			Network.getInstance().send((byte)3, (short)0, (byte)0, 1, "");
			return;
		case 2:
			// The same action 3, but with param 0, so the amount is sent as gold.
			inputDialog.showText(Strings.dialogOfferAmount, new MenuItem(Strings.dialogOffer, 3, 0, this), true, Strings.labelGold);
			GameScreen.secondaryPanel = inputDialog;
			return;
		case 3:
			int amount = 0;
			try {
				// Text that isn't a number, or a negative value, becomes 0.
				amount = Integer.parseInt(inputDialog.inputField.getText());
				if(amount < 0) {
					amount = 0;
				}
			} catch(Exception exception) {
				amount = 0;
			}
			if(param == 0) {
				// Gold goes out with typeId 0 and kind 6 rather than an item's own ids.
				Network.getInstance().send((byte)1, (short)0, (byte)6, amount, "");
			} else if(param == 1) {
				Network.getInstance().send((byte)1, selectedItem.typeId, selectedItem.kind, amount, "");
			}
			GameScreen.resetScreen();
			// A fresh dialog replaces the one just used before the next prompt.
			inputDialog = new MessageDialog();
			return;
		case 4:
			Network.getInstance().send((byte)4, (short)0, (byte)0, 1, "");
			return;
		case 5:
			Network.getInstance().send((byte)5, (short)0, (byte)0, 1, "");
			if(parent != null) {
				parent.enter(parent.parent);
				return;
			}
			GameScreen.gameScreen.show();
			return;
		case 6:
			inputDialog.showText(Strings.dialogRemove, new MenuItem(Strings.labelSend, 7, this), false, Strings.labelNote);
			GameScreen.secondaryPanel = inputDialog;
			return;
		case 7:
			String text;
			// A null or empty note is not sent.
			if((text = inputDialog.inputField.getText()) != null && text.length() > 0) {
				Network.getInstance().send((byte)2, (short)0, (byte)0, 1, text);
				// Sets the player's own chatText so tickScreen shows the note as a bubble here as
				// well.
				myParty.chatText = text;
			}
			GameScreen.resetScreen();
			inputDialog = new MessageDialog();
			return;
		case 8:
			ObjectList2 menu = new ObjectList2();
			// Puts the label back, because tickScreen blanks it in low-graphics mode once the menu
			// closes.
			noteButton.label = Strings.labelNote;
			menu.add(noteButton);
			// State 0 offers gold and lock, state 1 accept and cancel, and state 2 only cancel;
			// setWidgets uses the same grouping.
			if(myParty.state == 0) {
				menu.add(goldButton);
				menu.add(lockButton);
			} else if(myParty.state == 1) {
				menu.add(acceptButton);
				menu.add(cancelButton);
			} else if(myParty.state == 2) {
				menu.add(cancelButton);
			}
			GameScreen.skillView.open(menu, 2, Strings.titleActions);
			return;
		default:
		}
	}
	public final void renderOverlay(Painter painter) {
		Fonts.fontSmall.drawString(painter, myParty.name, slotPositions[0][0], slotPositions[0][1], 0);
		View.frameSprite.drawFrame(0, slotPositions[1][0] + View.frameSprite.frameWidth / 2, slotPositions[1][1] + 5, 0, 3, painter);
		Fonts.fontBody.drawString(painter, View.formatNumber(myParty.gold), slotPositions[1][0] + View.frameSprite.frameWidth + 1, slotPositions[1][1], 0);
		Fonts.fontSmall.drawString(painter, otherParty.name, slotPositions[2][0], slotPositions[2][1], 0);
		View.frameSprite.drawFrame(0, slotPositions[3][0] + View.frameSprite.frameWidth / 2, slotPositions[3][1] + 5, 0, 3, painter);
		Fonts.fontBody.drawString(painter, View.formatNumber(otherParty.gold), slotPositions[3][0] + View.frameSprite.frameWidth + 1, slotPositions[3][1], 0);
		// A state above 0 frames the party's row of four cells; state 2 adds a second frame one
		// pixel further out. The partner's row at originY + 45 + cellSize matches the second
		// cellPositions row.
		if(myParty.state > 0) {
			painter.setColor(-65536);
			painter.drawRect(originX - 2, originY - 2 + 15, (cellSize + 2 << 2) + 4, cellSize + 4);
		}
		if(myParty.state == 2) {
			painter.setColor(-16776961);
			painter.drawRect(originX - 3, originY - 3 + 15, (cellSize + 2 << 2) + 6, cellSize + 6);
		}
		if(otherParty.state > 0) {
			painter.setColor(-65536);
			painter.drawRect(originX - 2, originY - 2 + 45 + cellSize, (cellSize + 2 << 2) + 4, cellSize + 4);
		}
		if(otherParty.state == 2) {
			painter.setColor(-16776961);
			painter.drawRect(originX - 3, originY - 3 + 45 + cellSize, (cellSize + 2 << 2) + 6, cellSize + 6);
		}
	}
	public final void renderSlots(Painter painter) {
		// Empty cells are drawn first, so the offered items' icons land on top of them.
		for(int i = 0; i < cellPositions.length; i++) {
			View.drawCell(painter, cellPositions[i][0], cellPositions[i][1], cellSize, cellSize, (byte)1, 3);
		}
		Item item;
		int i;
		for(i = 0; i < myParty.items.size(); i++) {
			item = (Item)myParty.items.get(i);
			// Kind 3 items get a level frame under their icon; the partner's items below get the
			// same treatment.
			if(item.kind == 3) {
				item.drawLevelFrame(painter, cellPositions[i][0] + cellSize / 2, cellPositions[i][1] + cellSize / 2, cellSize);
			}
			item.drawIcon(painter, cellPositions[i][0] + cellSize / 2, cellPositions[i][1] + cellSize / 2, cellSize);
		}
		// the partner's offer uses the second row of cells
		for(i = 0; i < otherParty.items.size(); i++) {
			item = (Item)otherParty.items.get(i);
			if(item.kind == 3) {
				item.drawLevelFrame(painter, cellPositions[i + 4][0] + cellSize / 2, cellPositions[i + 4][1] + cellSize / 2, cellSize);
			}
			item.drawIcon(painter, cellPositions[i + 4][0] + cellSize / 2, cellPositions[i + 4][1] + cellSize / 2, cellSize);
		}
		if(highlight == 1) {
			for(i = 0; i < cellPositions.length; i++) {
				if(selectedIndex == i) {
					painter.setColor(-1);
					painter.drawRect(cellPositions[i][0] + 1, cellPositions[i][1] + 1, cellSize - 2, cellSize - 2);
					// A second inner outline thickens the selection border except on small
					// screens.
					if(!GameScreen.smallScreen) {
						painter.drawRect(cellPositions[i][0] + 2, cellPositions[i][1] + 2, cellSize - 4, cellSize - 4);
					}
				}
			}
		}
	}
	public final void renderForeground(Painter painter) {
		if(myParty.bubble != null) {
			myParty.bubble.drawBubble(painter);
		}
		if(otherParty.bubble != null) {
			otherParty.bubble.drawBubble(painter);
		}
	}
	public final void renderItemHighlight(Painter painter, int x, int y, Item item) {
		if(isOffered(item)) {
			// The icon is loaded the first time it is needed, and nothing is drawn on that pass.
			if(View.tradeIcon == null) {
				View.tradeIcon = ScaledImage.loadResource("/interface/icontrade2.png");
				return;
			}
			painter.drawImage(View.tradeIcon, x, y, 36);
		}
	}
	public final void tickScreen() {
		super.tickScreen();
		flushChat(myParty);
		flushChat(otherParty);
		// Keeps the note button icon-only whenever the action menu is closed.
		if(GameScreen.lowGraphics && !GameScreen.skillView.active && noteButton.label.length() > 0) {
			noteButton.label = "";
		}
	}
	public final void handleInput() {
		boolean changed = false;
		// Skill slots 0–3 move left, up, right and down; here they move over the inventory grid.
		if(highlight == 0) {
			if(GameScreen.isSkillSlotHeld(0)) {
				// No lower bound is checked here; refreshSelection clamps the index afterwards.
				--selectedIndex;
				GameScreen.releaseSkillSlot(0);
				changed = true;
			} else if(GameScreen.isSkillSlotHeld(2)) {
				// Moving right from the last column or the last item jumps to offer cell 0; with 6
				// columns, index 5 gives 5 % 6 == 5 and switches.
				if(selectedIndex % columns != columns - 1 && selectedIndex < Player2.vecInventory.size() - 1) {
					++selectedIndex;
				} else {
					highlight = 1;
					selectedIndex = 0;
				}
				GameScreen.releaseSkillSlot(2);
				changed = true;
			} else if(GameScreen.isSkillSlotHeld(1)) {
				if(selectedIndex >= columns) {
					selectedIndex -= columns;
				}
				GameScreen.releaseSkillSlot(1);
				changed = true;
			} else if(GameScreen.isSkillSlotHeld(3)) {
				if(selectedIndex < Player2.vecInventory.size() - columns) {
					selectedIndex += columns;
				}
				GameScreen.releaseSkillSlot(3);
				changed = true;
			}
		} else if(highlight == 1) {
			if(GameScreen.isSkillSlotHeld(0)) {
				// Moving left from a cell in the first column of either offer row returns to
				// inventory index 0.
				if(selectedIndex % 4 == 0) {
					highlight = 0;
					selectedIndex = 0;
				} else {
					--selectedIndex;
				}
				GameScreen.releaseSkillSlot(0);
				changed = true;
			} else if(GameScreen.isSkillSlotHeld(2)) {
				if(selectedIndex % 4 < 3) {
					++selectedIndex;
					changed = true;
				}
				GameScreen.releaseSkillSlot(2);
			} else if(GameScreen.isSkillSlotHeld(1)) {
				if(selectedIndex >= 4) {
					selectedIndex -= 4;
				}
				GameScreen.releaseSkillSlot(1);
				changed = true;
			} else if(GameScreen.isSkillSlotHeld(3)) {
				// Down moves from the player's row to the partner's; up goes back.
				if(selectedIndex < 4) {
					selectedIndex += 4;
				}
				GameScreen.releaseSkillSlot(3);
				changed = true;
			}
		}
		if(changed) {
			refreshSelection();
		}
		super.handleInput();
		updateFocus();
	}
	public final void handleTouch() {
		// A touch inside the grid switches to grid mode and leaves picking to the base class; a
		// touch outside it is tested against the offer cells.
		if(!GameScreen.isTouchInAlt(gridX, gridY, gridWidth, gridHeight)) {
			for(int i = 0; i < cellPositions.length; i++) {
				if(GameScreen.isTouchInAlt(cellPositions[i][0], cellPositions[i][1], cellSize, cellSize)) {
					highlight = 1;
					selectedIndex = i;
					refreshSelection();
					break;
				}
			}
		} else {
			highlight = 0;
		}
		super.handleTouch();
	}
	public final void refreshSelection() {
		autoSelect = false;
		if(highlight == 0) {
			// Clamps to the inventory and scrolls the selected row's bottom to mid-panel: index 13
			// in 6 columns is row 2, giving 3 × cellSize − panelHeight / 2.
			selectedIndex = View.clamp(selectedIndex, Player2.vecInventory.size() - 1, false);
			if(!GameScreen.lowGraphics) {
				scrollView.setPosition((selectedIndex / columns + 1) * cellSize - panelHeight / 2);
			}
		}
		if(selectedIndex >= 0) {
			setWidgets(loadSelection());
		}
	}
	public final ObjectList2 loadSelection() {
		ObjectList2 menu = null;
		if(highlight == 0) {
			Item item;
			// A null inventory entry leaves the previous selectedItem in place.
			if((item = (Item)Player2.vecInventory.get(selectedIndex)) != null) {
				selectedItem = item;
			}
			if(selectedItem != null) {
				useButton.label = Strings.labelOffer;
				// The use button reads "take back" for an item already in the player's offer.
				if(isOffered(selectedItem)) {
					useButton.label = Strings.labelTakeBack;
				}
				menu = Item.getShopItems();
			}
		} else if(highlight == 1) {
			// Offer cells give no menu, only the fixed buttons. Cells 0–3 read the player's items
			// and 4–7 the partner's at index − 4, and an empty cell leaves selectedItem null.
			selectedItem = null;
			if(selectedIndex < 4) {
				Item ownItem;
				if(selectedIndex < myParty.items.size() && (ownItem = (Item)myParty.items.get(selectedIndex)) != null) {
					selectedItem = ownItem;
				}
			} else {
				Item partnerItem;
				if(selectedIndex < 8 && selectedIndex - 4 < otherParty.items.size() && (partnerItem = (Item)otherParty.items.get(selectedIndex - 4)) != null) {
					selectedItem = partnerItem;
				}
			}
		}
		return menu;
	}
	public final void setWidgets(ObjectList2 menu) {
		rightSoftKey = null;
		centerSoftKey = null;
		this.widgets.clear();
		if(menu != null) {
			if(GameScreen.lowGraphics) {
				// In low-graphics mode the menu list itself becomes the widget list, and its first
				// two buttons are marked 1 and 2.
				this.widgets = menu;
				for(int i = 0; i < this.widgets.size(); i++) {
					MenuItem button = (MenuItem)this.widgets.get(i);
					if(i == 0) {
						button = View.markButton(button, 1);
					}
					if(i == 1) {
						View.markButton(button, 2);
					}
				}
			} else {
				for(int i = 0; i < menu.size(); i++) {
					MenuItem button = (MenuItem)menu.get(i);
					if(i == 0) {
						centerSoftKey = button;
					}
					if(i == 1) {
						rightSoftKey = button;
					}
				}
			}
		}
		// The fixed buttons follow myParty.state, using the same grouping as the action menu.
		if(GameScreen.lowGraphics) {
			this.widgets.add(backButton);
			this.widgets.add(noteButton);
			if(myParty.state == 0) {
				this.widgets.add(lockButton);
				this.widgets.add(goldButton);
			} else if(myParty.state == 1) {
				this.widgets.add(acceptButton);
				this.widgets.add(cancelButton);
			} else if(myParty.state == 2) {
				this.widgets.add(cancelButton);
			}
		} else {
			leftSoftKey = backButton;
			rightSoftKey = closeButton;
		}
		refreshItems();
	}
	public final boolean hasItem(short typeId, byte kind) {
		// Always reports false.
		return false;
	}
	public final void applyMaterials() {
		autoSelect = false;
		refreshSelection();
	}
	public final void updateState() {
	}
	/**
	 * Matches by typeId and kind, not by object identity, so an inventory Item counts as offered
	 * when an equal entry is in the player's offer.
	 */
	private boolean isOffered(Item item) {
		for(int i = 0; i < myParty.items.size(); i++) {
			Item offered;
			if((offered = (Item)myParty.items.get(i)).typeId == item.typeId && offered.kind == item.kind) {
				return true;
			}
		}
		return false;
	}
	public final void showOfferView() {
		for(int i = 0; i < widgets.size(); i++) {
			MenuItem button;
			// Keeps only the back button; the decrement re-checks the element that moved into the
			// removed slot.
			if((button = (MenuItem)widgets.get(i)) != backButton) {
				widgets.remove(button);
				--i;
			}
		}
		// Swaps in accept and cancel, plus the note button in low-graphics mode.
		widgets.add(acceptButton);
		widgets.add(cancelButton);
		if(GameScreen.lowGraphics) {
			widgets.add(noteButton);
		}
		refreshItems();
	}
	public final void showConfirmView() {
		for(int i = 0; i < widgets.size(); i++) {
			MenuItem button;
			if((button = (MenuItem)widgets.get(i)) != backButton) {
				widgets.remove(button);
				--i;
			}
		}
		// Cancel is re-centred under the offer area because it is the only action left.
		cancelButton.placeAt(panelX + gridWidth + (panelWidth - gridWidth) / 2, panelY + panelHeight - MenuItem.defaultHeight / 2 - 5, null, cancelButton.label);
		widgets.add(cancelButton);
		if(GameScreen.lowGraphics) {
			widgets.add(noteButton);
		}
		refreshItems();
	}
	// shows a pending chat line as a bubble above the owner's name
	private void flushChat(Actor actor) {
		// Each message is shown once, since chatText is cleared after use. An existing bubble is
		// reused and placed 5 pixels above its owner's name row, and it is dropped once it
		// expires.
		if(actor.chatText != null) {
			if(actor.bubble == null) {
				actor.bubble = new SpeechBubble();
			}
			actor.bubble.setText(actor.chatText, true);
			if(actor == myParty) {
				actor.bubble.setCenter(originX + actor.bubble.bubbleWidth / 2, slotPositions[0][1] - 5);
			} else {
				actor.bubble.setCenter(originX + actor.bubble.bubbleWidth / 2, slotPositions[2][1] - 5);
			}
			actor.chatText = null;
		}
		if(actor.bubble != null && actor.bubble.isExpired()) {
			actor.bubble = null;
		}
	}
	public final void showSelectedPopup() {
		if(highlight == 0) {
			// Opens the popup just below the selected inventory row, allowing for the scroll; with
			// 6 columns, index 13 places it 3 × cellSize + 4 below gridY before scrolling.
			positionPopup(selectedItem, gridX, gridY + (selectedIndex / columns + 1) * cellSize - scrollView.target + 4);
		} else if(highlight == 1) {
			// For offer cells the popup aligns with the grid's right edge, at the height of the
			// selected cell's row.
			positionPopup(selectedItem, gridX + gridWidth - selectedItem.width, gridY + 15 + selectedIndex / 4 * (30 + cellSize) - scrollView.target + 4);
		}
	}
	public final void renderItemOverlay(Painter painter, Item item, int x, int y) {
		// Marks items whose slotA is nonzero.
		if(item.slotA != 0) {
			painter.drawRegion(View.slotMarkImage, 0, 0, cellSize, cellSize, 0, x, y, 3);
		}
	}
	public static void cinitclone() {
	}
	public static void clears() {
		// Drops the static reference to the shared instance.
		instance = null;
	}
	static {
		Static.regClass(102);
		cinitclone();
	}
}
