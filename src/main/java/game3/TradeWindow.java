/*
 * Runs a two-party trade screen: a grid of the player's roster (focus area 0) beside an eight-cell
 * panel whose cells 0-3 show the own offer and 4-7 the partner's (focus area 1). layoutSlots must
 * run first, because it computes the cell and label positions and creates the offers, the dialog
 * and the buttons that painting, input and update read. Keys and touches change focusArea and
 * selectedIndex, then refreshSelection calls selectItem and passes its result to setItems, which
 * rebuilds the buttons shown. onButton turns action ids into Network2.sendTrade calls, and the own
 * offer's tradeState (0, 1 or 2) decides which trade buttons appear. Chat text is parked in an
 * offer's chatMessage and turned into a speech bubble by update.
 */
package game3;

public final class TradeWindow extends ScreenUpgrade {

	public Actor2 myOffer;

	public Actor2 theirOffer;

	private MenuItem acceptButton;

	private MessageDialog inputDialog;

	/**
	 * Four x,y pairs in the offer panel: own name, own gold, partner name, partner gold.
	 */
	private int[][] slotPositions;

	private int panelX;

	private int panelY;

	private MenuItem cancelButton3;

	private MenuItem confirmButton4;

	private MenuItem removeButton;

	private MenuItem addButton;

	private MenuItem closeButton3;

	public static TradeWindow instance;

	static {
		Static.regClass(102);
		cinitclone();
	}

	public TradeWindow(byte kind, int value) {
		super((byte) 6, 1);
	}

	public final void layoutSlots(byte mode, int arg) {
		int availWidth;
		// The grid shrinks cells so eight fit in the width minus 30, e.g. width 230 with cellSize
		// 30 gives 200 < 240, so cellSize becomes 25.
		if ((availWidth = this.width - 30) < (cellSize << 3)) {
			cellSize = availWidth / 8;
		}

		// gridWidth is trimmed to whole cells, e.g. 130 with cellSize 25 becomes 125.
		this.gridWidth -= this.gridWidth % cellSize;
		// A row of four cells is 4 * (cellSize + 2) wide, so subtracting twice (cellSize + 2) from
		// the middle of the space right of the grid centres that row, then shifts it 5 pixels
		// right.
		this.panelX = this.originX + this.gridWidth + (this.width - this.gridWidth) / 2
				- (cellSize + 2 << 1) + 5;
		this.panelY = this.gridY;
		// own name, own gold, partner name, partner gold
		this.slotPositions = ArrayFactory.newIntMatrix(4, 2);
		this.slotPositions[0][0] = this.panelX;
		this.slotPositions[0][1] = this.panelY;
		this.slotPositions[1][0] = this.panelX;
		// The gold line sits just below the own cell row, which starts at panelY + 15; the
		// partner's gold sits below the second row, at panelY + 2 * cellSize + 51 in total.
		this.slotPositions[1][1] = this.panelY + 18 + cellSize + 1;
		this.slotPositions[2][0] = this.panelX;
		this.slotPositions[2][1] = this.panelY + 18 + cellSize + 13;
		this.slotPositions[3][0] = this.panelX;
		this.slotPositions[3][1] = this.panelY + 18 + cellSize + 15 + cellSize + 18;
		this.cellPositions = ArrayFactory.newIntMatrix(8, 2);

		for (int slot = 0; slot < this.cellPositions.length; ++slot) {
			// Column is slot % 4 and row is slot / 4, with rows 30 + cellSize apart; with cellSize
			// 25, slot 5 lands at panelX + 27, panelY + 70.
			this.cellPositions[slot][0] = this.panelX + slot % 4 * (cellSize + 2);
			this.cellPositions[slot][1] = this.panelY + 15 + slot / 4 * (30 + cellSize);
		}

		this.columns = this.gridWidth / cellSize;
		// ((dialogLimit - 1) / columns + 1) is the number of grid rows rounded up, e.g. limit 30
		// with 5 columns gives 6 rows; the scroll range is that height minus the visible grid
		// height.
		int contentHeight = ((Player.dialogLimit - 1) / this.columns + 1) * cellSize - this.gridHeight;
		this.scrollView = new DragScroller(this.gridX, this.gridY, this.gridWidth, this.gridHeight, 0, 0,
				contentHeight, true);
		this.myOffer = new Actor2();
		this.myOffer.name = GameScreen2.session.name;
		// A name longer than 12 characters keeps its first 8 and gets "...", so a 15-character
		// name becomes 11 characters.
		if (this.myOffer.name.length() > 12) {
			this.myOffer.name = (new StringBuffer(String.valueOf(
					GameScreen2.session.name.substring(0, 8))))
					.append("...").toString();
		}

		this.theirOffer = new Actor2();
		this.inputDialog = new MessageDialog();
		// Action ids: 0 offer, 1 confirm, 2 gold, 4 and 5 trade-state steps, 6 chat, 8 options
		// menu, -1 close; they are handled in onButton.
		this.buyButton = new MenuItem(Texts.offerText, 0, this);
		this.confirmButton4 = new MenuItem(Texts.confirmText, 1, this);
		this.cancelButton3 = new MenuItem(Texts.goldText, 2, this);
		this.removeButton = new MenuItem(Texts.tradeText, 4, this);
		this.acceptButton = new MenuItem(Texts.acceptText, 5, this);
		this.addButton = new MenuItem(Texts.chatText, 6, this);
		this.closeButton3 = new MenuItem(Texts.menuText, 8, this);
		this.closeButton = new MenuItem(Texts.closeText, -1, this);
		// On pointer devices the footer buttons get fixed spots under the offer panel; only
		// confirmButton4, cancelButton3 and addButton join clickables here, and the rest are added
		// later by setItems or the show methods.
		if (gameScreen.hasPointerEvents) {
			this.closeButton.setLabelAt(this.originX + this.width - 15, this.originY - 15 + 10 + 8, BattlePanel.closeIcon,
					"");
			this.confirmButton4.setLabelAt(
					this.originX + this.gridWidth + (this.width - this.gridWidth) / 2 - 4
							+ MenuItem.defaultWidth / 2 + 7,
					this.originY + this.height - MenuItem.defaultHeight / 2 - 5, (byte[]) null,
					this.confirmButton4.label);
			this.cancelButton3.setLabelAt(
					this.originX + this.gridWidth + (this.width - this.gridWidth) / 2
							- MenuItem.defaultWidth / 2 + 4 + 7,
					this.originY + this.height - MenuItem.defaultHeight / 2 - 5, (byte[]) null,
					this.cancelButton3.label);
			this.clickables.add(this.confirmButton4);
			this.clickables.add(this.cancelButton3);
			this.acceptButton.setLabelAt(
					this.originX + this.gridWidth + (this.width - this.gridWidth) / 2
							+ MenuItem.defaultWidth / 2 - 4,
					this.originY + this.height - MenuItem.defaultHeight / 2 - 5, (byte[]) null,
					this.acceptButton.label);
			this.removeButton.setLabelAt(
					this.originX + this.gridWidth + (this.width - this.gridWidth) / 2
							- MenuItem.defaultWidth / 2 + 4 + 5,
					this.originY + this.height - MenuItem.defaultHeight / 2 - 5, (byte[]) null,
					this.removeButton.label);
			int nameWidth = FontSet.mediumFont.stringWidth(this.myOffer.name);
			// The chat button is an icon placed just after the own name, using that name's
			// measured width.
			this.addButton.setLabelFromSprite(this.panelX + nameWidth + 13, this.panelY + 4,
					Controller.buttonIcons[1], "", 2);
			this.clickables.add(this.addButton);
			this.enableWidgets();
		}

		// One slot per offer cell, eight in all.
		ScreenUpgrade.slots = new Equipment[this.cellPositions.length];
		this.title = Texts.tradeText;
		// Without pointer input the close and offer buttons are reached through the soft-key
		// fields instead.
		if (!gameScreen.hasPointerEvents) {
			this.defaultButton = this.closeButton;
			this.secondButton = this.buyButton;
		}

		this.primaryButton = this.buyButton;
		this.exitButton = this.closeButton3;
		this.escapeButton = this.closeButton;
	}

	private void enableWidgets() {
		for (int i = 0; i < this.clickables.size(); ++i) {
			MenuItem button;
			(button = (MenuItem) this.clickables.get(i)).shrink = 1;
		}
	}

	/**
	 * Actions -1 and 5 both send trade code 5 and leave the screen, to the parent's parent when
	 * there is a parent, else back to the game.
	 */
	public final void onButton(int action, int requested) {
		int amount;
		String text;
		ElementList menu;
		switch (action) {
			case -1:
				if (this.parent != null) {
					this.parent.openFrom(this.parent.parent);
				} else {
					gameScreen.playerData.returnToGame();
				}

				Network2.getInstance().sendTrade((byte) 5, (short) 0, (byte) 0, 1, "");
				return;
			case 0:
				// Items of category 3 and items already in the offer are sent with amount 1 at
				// once; any other item first asks for an amount, and the dialog's OK returns as
				// action 3 with argument 1.
				if (this.selectedItem != null) {
					if (this.selectedItem.category == 3 || this.isOffered(this.selectedItem)) {
						Network2.getInstance().sendTrade((byte) 1, this.selectedItem.itemId,
								this.selectedItem.category, 1, "");
						return;
					}

					this.inputDialog.showMessage(Texts.itemAmountPrompt,
							new MenuItem(Texts.okText, 3, 1, this), true, Texts.itemAmountText);
					gameScreen.activeOverlay = this.inputDialog;
				}
				break;
			case 1:
				Network2.getInstance().sendTrade((byte) 3, (short) 0, (byte) 0, 1, "");
				return;
			case 2:
				// The gold prompt's OK returns as action 3 with argument 0.
				this.inputDialog.showMessage(Texts.goldAmountPrompt,
						new MenuItem(Texts.okText, 3, 0, this), true, Texts.goldText);
				gameScreen.activeOverlay = this.inputDialog;
				break;
			case 3:
				try {
					// Negative or unparsable input both become 0.
					if ((amount = Integer.parseInt(this.inputDialog.textField.getText())) < 0) {
						amount = 0;
					}
				} catch (Exception e) {
					amount = 0;
				}

				// requested 0: gold amount, 1: amount of the selected item
				if (requested == 0) {
					// Gold is sent as trade code 1 with id 0 and category 6.
					Network2.getInstance().sendTrade((byte) 1, (short) 0, (byte) 6, amount, "");
				} else if (requested == 1) {
					Network2.getInstance().sendTrade((byte) 1, this.selectedItem.itemId,
							this.selectedItem.category, amount, "");
				}

				// A new dialog replaces the used one so the next prompt does not reuse this
				// dialog.
				gameScreen.clearScreens();
				this.inputDialog = new MessageDialog();
				break;
			case 4:
				Network2.getInstance().sendTrade((byte) 4, (short) 0, (byte) 0, 1, "");
				break;
			case 5:
				Network2.getInstance().sendTrade((byte) 5, (short) 0, (byte) 0, 1, "");
				if (this.parent != null) {
					this.parent.openFrom(this.parent.parent);
				} else {
					gameScreen.playerData.returnToGame();
				}
				break;
			case 6:
				this.inputDialog.showMessage(Texts.chatPrompt,
						new MenuItem(Texts.sendText, 7, this), false, Texts.chatText);
				gameScreen.activeOverlay = this.inputDialog;
				break;
			case 7:
				if ((text = this.inputDialog.textField.getText()) != null
						&& text.length() > 0) {
					// Empty chat text is not sent; sent text is also stored in the own offer so
					// update shows it in the own speech bubble.
					Network2.getInstance().sendTrade((byte) 2, (short) 0, (byte) 0, 1, text);
					this.myOffer.chatMessage = text;
				}

				gameScreen.clearScreens();
				this.inputDialog = new MessageDialog();
				break;
			case 8:
				(menu = new ElementList()).add(this.addButton);
				// update clears this label on pointer devices whenever no popup is open, so it is
				// set again before the menu shows it.
				this.addButton.label = Texts.chatText;
				// tradeState 0 offers gold and confirm, 1 offers the two later trade steps, and 2
				// only accept, matching setItems.
				if (this.myOffer.tradeState == 0) {
					menu.add(this.cancelButton3);
					menu.add(this.confirmButton4);
				} else if (this.myOffer.tradeState == 1) {
					menu.add(this.removeButton);
					menu.add(this.acceptButton);
				} else if (this.myOffer.tradeState == 2) {
					menu.add(this.acceptButton);
				}

				gameScreen.secondaryPopup.showMenu(menu, 2, Texts.optionsText);
		}

	}

	public final void paintFooter(Painter painter) {
		FontSet.mediumFont.drawString(painter, this.myOffer.name, this.slotPositions[0][0],
				this.slotPositions[0][1], 0);
		PacketHandlerBase.coinSprite.drawFrame(0, this.slotPositions[1][0]
				+ PacketHandlerBase.coinSprite.frameWidth / 2, this.slotPositions[1][1] + 5, 0, 3, painter);
		FontSet.smallFont.drawString(painter, PacketHandlerBase
				.formatNumber(this.myOffer.tradeGold), this.slotPositions[1][0]
				+ PacketHandlerBase.coinSprite.frameWidth + 1, this.slotPositions[1][1], 0);
		FontSet.mediumFont.drawString(painter, this.theirOffer.name, this.slotPositions[2][0],
				this.slotPositions[2][1], 0);
		PacketHandlerBase.coinSprite.drawFrame(0, this.slotPositions[3][0]
				+ PacketHandlerBase.coinSprite.frameWidth / 2, this.slotPositions[3][1] + 5, 0, 3, painter);
		FontSet.smallFont.drawString(painter, PacketHandlerBase
				.formatNumber(this.theirOffer.tradeGold), this.slotPositions[3][0]
				+ PacketHandlerBase.coinSprite.frameWidth + 1, this.slotPositions[3][1], 0);
		// A frame around the own cell row marks tradeState above 0, and a second, wider frame in
		// another colour marks state 2; the same is done for the partner's row, 45 + cellSize
		// lower.
		if (this.myOffer.tradeState > 0) {
			painter.setColor(-65536);
			painter.drawRect(this.panelX - 2, this.panelY - 2 + 15,
					(cellSize + 2 << 2) + 4, cellSize + 4);
		}

		if (this.myOffer.tradeState == 2) {
			painter.setColor(-16776961);
			painter.drawRect(this.panelX - 3, this.panelY - 3 + 15,
					(cellSize + 2 << 2) + 6, cellSize + 6);
		}

		if (this.theirOffer.tradeState > 0) {
			painter.setColor(-65536);
			painter.drawRect(this.panelX - 2, this.panelY - 2 + 45 + cellSize,
					(cellSize + 2 << 2) + 4, cellSize + 4);
		}

		if (this.theirOffer.tradeState == 2) {
			painter.setColor(-16776961);
			painter.drawRect(this.panelX - 3, this.panelY - 3 + 45 + cellSize,
					(cellSize + 2 << 2) + 6, cellSize + 6);
		}

	}

	public final void paintSlots(Painter painter) {
		int i;
		// All eight empty cells are drawn first so items and frames land on top.
		for (i = 0; i < this.cellPositions.length; ++i) {
			PacketHandlerBase.drawSlot(painter, this.cellPositions[i][0],
					this.cellPositions[i][1], cellSize, cellSize, (byte) 1, 3);
		}

		// cells 0-3 hold the own offer, cells 4-7 the partner's
		Equipment item;
		int centerX;
		int centerY;
		for (i = 0; i < this.myOffer.tradeItems.size(); ++i) {
			// Category 3 items get a badge drawn under the item.
			if ((item = (Equipment) this.myOffer.tradeItems.get(i)).category == 3) {
				item.drawBadge(painter,
						this.cellPositions[i][0] + cellSize / 2, this.cellPositions[i][1]
								+ cellSize / 2, cellSize);
			}

			centerX = this.cellPositions[i][0] + cellSize / 2;
			centerY = this.cellPositions[i][1] + cellSize / 2;
			item.drawItem(painter, centerX, centerY, cellSize);
		}

		for (i = 0; i < this.theirOffer.tradeItems.size(); ++i) {
			if ((item = (Equipment) this.theirOffer.tradeItems.get(i)).category == 3) {
				item.drawBadge(painter,
						this.cellPositions[i + 4][0] + cellSize / 2,
						this.cellPositions[i + 4][1] + cellSize / 2, cellSize);
			}

			centerX = this.cellPositions[i + 4][0] + cellSize / 2;
			centerY = this.cellPositions[i + 4][1] + cellSize / 2;
			item.drawItem(painter, centerX, centerY, cellSize);
		}

		// The selection frame is drawn only while focus is on the offer panel, doubled unless the
		// screen is small.
		if (this.focusArea != 1) {
			return;
		}

		for (i = 0; i < this.cellPositions.length; ++i) {
			if (this.selectedIndex == i) {
				painter.setColor(-1);
				painter.drawRect(this.cellPositions[i][0] + 1,
						this.cellPositions[i][1] + 1, cellSize - 2, cellSize - 2);
				if (!gameScreen.isSmallScreen) {
					painter.drawRect(this.cellPositions[i][0] + 2,
							this.cellPositions[i][1] + 2, cellSize - 4, cellSize - 4);
				}
			}
		}

	}

	public final void paintHeader(Painter painter) {
		if (this.myOffer.speechBubble != null) {
			this.myOffer.speechBubble.paint(painter);
		}

		if (this.theirOffer.speechBubble != null) {
			this.theirOffer.speechBubble.paint(painter);
		}

	}

	public final void paintItem(Painter painter, Equipment item, int x,
								int y) {
		if (item.rarityLevel != 0) {
			painter.drawRegion(PacketHandlerBase.rarityFrame, 0, 0, cellSize, cellSize, 0,
					x, y, 3);
		}

	}

	public final void paintSlotHighlight(Painter painter, int x, int y,
										 Equipment item) {
		if (this.isOffered(item)) {
			// The marker image is loaded on first use; that call returns without drawing, so the
			// marker first appears on a later frame.
			if (PacketHandlerBase.tradeMarker == null) {
				PacketHandlerBase.tradeMarker = Sprite
						.loadFromResource("/interface/icontrade2.png");
				return;
			}

			painter.drawImage(PacketHandlerBase.tradeMarker, x, y, 36);
		}

	}

	/**
	 * Pending chat lines of both sides become bubbles each tick, and on pointer devices the chat
	 * button's label is emptied while no popup is open.
	 */
	public final void update() {
		super.update();
		this.flushMessage(this.myOffer);
		this.flushMessage(this.theirOffer);
		if (gameScreen.hasPointerEvents
				&& !gameScreen.secondaryPopup.isOpen
				&& this.addButton.label.length() > 0) {
			this.addButton.label = "";
		}

	}

	public final void handleKeys() {
		boolean moved = false;
		if (this.focusArea == 0) {
			// Left here only decrements; a negative index is pulled back into range by the clamp
			// in refreshSelection.
			if (gameScreen.isKeyGroupActive(0)) {
				--this.selectedIndex;
				gameScreen.releaseKeyGroup(0);
				moved = true;
			} else if (gameScreen.isKeyGroupActive(2)) {
				// Right moves within the row unless at the last column or last roster item, where
				// focus jumps to cell 0 of the offer panel, e.g. with 5 columns index 9 jumps.
				if (this.selectedIndex % this.columns != this.columns - 1
						&& this.selectedIndex < Player.roster.size() - 1) {
					++this.selectedIndex;
				} else {
					this.focusArea = 1;
					this.selectedIndex = 0;
				}

				gameScreen.releaseKeyGroup(2);
				moved = true;
			} else if (gameScreen.isKeyGroupActive(1)) {
				if (this.selectedIndex >= this.columns) {
					this.selectedIndex -= this.columns;
				}

				gameScreen.releaseKeyGroup(1);
				moved = true;
			} else if (gameScreen.isKeyGroupActive(3)) {
				// Down moves a whole row only when a full row of items follows.
				if (this.selectedIndex < Player.roster.size() - this.columns) {
					this.selectedIndex += this.columns;
				}

				gameScreen.releaseKeyGroup(3);
				moved = true;
			}
		} else if (this.focusArea == 1) {
			if (gameScreen.isKeyGroupActive(0)) {
				// Left from the first column of either offer row returns focus to grid item 0.
				if (this.selectedIndex % 4 == 0) {
					this.focusArea = 0;
					this.selectedIndex = 0;
				} else {
					--this.selectedIndex;
				}

				gameScreen.releaseKeyGroup(0);
				moved = true;
			} else if (gameScreen.isKeyGroupActive(2)) {
				// Right stops at the fourth cell of a row, and only a real move counts as movement
				// here.
				if (this.selectedIndex % 4 < 3) {
					++this.selectedIndex;
					moved = true;
				}

				gameScreen.releaseKeyGroup(2);
			} else if (gameScreen.isKeyGroupActive(1)) {
				// Up and down switch between the own row (0-3) and the partner row (4-7).
				if (this.selectedIndex >= 4) {
					this.selectedIndex -= 4;
				}

				gameScreen.releaseKeyGroup(1);
				moved = true;
			} else if (gameScreen.isKeyGroupActive(3)) {
				if (this.selectedIndex < 4) {
					this.selectedIndex += 4;
				}

				gameScreen.releaseKeyGroup(3);
				moved = true;
			}
		}

		// Selection and buttons are rebuilt only after a move, before the superclass handles the
		// keys.
		if (moved) {
			this.refreshSelection();
		}

		super.handleKeys();
		this.updateScrollState();
	}

	public final void handleTouch() {
		// A release inside the grid area gives focus to the grid; elsewhere the eight cells are
		// tested and the first hit is selected.
		if (!gameScreen
				.isReleaseInRect(this.originX, this.originY, this.gridWidth,
						this.gridHeight)) {
			for (int i = 0; i < this.cellPositions.length; ++i) {
				if (gameScreen.isReleaseInRect(this.cellPositions[i][0],
						this.cellPositions[i][1], cellSize, cellSize)) {
					this.focusArea = 1;
					this.selectedIndex = i;
					this.refreshSelection();
					break;
				}
			}
		} else {
			this.focusArea = 0;
		}

		super.handleTouch();
	}

	public final void refreshSelection() {
		this.scrolling = false;
		if (this.focusArea == 0) {
			// In the grid the index is bounded by the roster size; without pointer input the
			// scroll keeps the selected row near mid-height, at (index / columns + 1) * cellSize -
			// height / 2.
			this.selectedIndex = PacketHandlerBase.clamp(this.selectedIndex,
					Player.roster.size() - 1, false);
			if (!gameScreen.hasPointerEvents) {
				this.scrollView.setValue((this.selectedIndex / this.columns + 1)
						* cellSize - this.height / 2);
			}
		}

		if (this.selectedIndex >= 0) {
			this.setItems(this.selectItem());
		}

	}

	/**
	 * In the grid the roster item becomes selectedItem only when present, the offer label switches
	 * to the offered text if it is already offered, and the item action list is returned; in the
	 * panel selectedItem is cleared or set to the cell's item and null is returned.
	 */
	public final ElementList selectItem() {
		Equipment item = null;
		ElementList actions = null;
		if (this.focusArea == 0) {
			if ((item = (Equipment) Player.roster
					.get(this.selectedIndex)) != null) {
				this.selectedItem = item;
			}

			if (this.selectedItem != null) {
				this.buyButton.label = Texts.offerText;
				if (this.isOffered(this.selectedItem)) {
					this.buyButton.label = Texts.offeredText;
				}

				actions = Equipment.getFavoriteList();
			}
		} else if (this.focusArea == 1) {
			this.selectedItem = null;
			if (this.selectedIndex < 4) {
				if (this.selectedIndex < this.myOffer.tradeItems.size()
						&& (item = (Equipment) this.myOffer.tradeItems
						.get(this.selectedIndex)) != null) {
					this.selectedItem = item;
				}
			} else if (this.selectedIndex < 8
					&& this.selectedIndex - 4 < this.theirOffer.tradeItems.size()
					&& (item = (Equipment) this.theirOffer.tradeItems
					.get(this.selectedIndex - 4)) != null) {
				this.selectedItem = item;
			}
		}

		return actions;
	}

	/**
	 * Rebuilds the buttons for the current selection, then adds the fixed trade buttons for the
	 * own tradeState.
	 */
	public final void setItems(ElementList items) {
		this.secondButton = null;
		this.firstButton = null;
		this.clickables.clear();
		if (items != null) {
			if (gameScreen.hasPointerEvents) {
				// clickables becomes the passed list itself, so the buttons added below go into
				// that same list object.
				this.clickables = items;

				for (int i = 0; i < this.clickables.size(); ++i) {
					MenuItem button = (MenuItem) this.clickables.get(i);
					if (i == 0) {
						button = PacketHandlerBase.styleButton(button, 1);
					}

					if (i == 1) {
						// The first two item actions get two different styles.
						PacketHandlerBase.styleButton(button, 2);
					}
				}
			} else {
				for (int i = 0; i < items.size(); ++i) {
					MenuItem button = (MenuItem) items.get(i);
					if (i == 0) {
						this.firstButton = button;
					}

					if (i == 1) {
						this.secondButton = button;
					}
				}
			}
		}

		if (gameScreen.hasPointerEvents) {
			this.clickables.add(this.closeButton);
			this.clickables.add(this.addButton);
			if (this.myOffer.tradeState == 0) {
				this.clickables.add(this.confirmButton4);
				this.clickables.add(this.cancelButton3);
			} else if (this.myOffer.tradeState == 1) {
				this.clickables.add(this.removeButton);
				this.clickables.add(this.acceptButton);
			} else if (this.myOffer.tradeState == 2) {
				this.clickables.add(this.acceptButton);
			}
		} else {
			// Without pointer input this overwrites any secondButton taken from the item actions.
			this.defaultButton = this.closeButton;
			this.secondButton = this.closeButton3;
		}

		this.enableWidgets();
	}

	public final boolean hasItem(short itemId, byte category) {
		return false;
	}

	public final void consumeSlots() {
		this.scrolling = false;
		this.refreshSelection();
	}

	public final void updateCraft() {
	}

	/**
	 * Matches an item against the own offer by both itemId and category.
	 */
	private boolean isOffered(Equipment item) {
		for (int i = 0; i < this.myOffer.tradeItems.size(); ++i) {
			Equipment offered;
			if ((offered = (Equipment) this.myOffer.tradeItems
					.get(i)).itemId == item.itemId
					&& offered.category == item.category) {
				return true;
			}
		}

		return false;
	}

	public final void showTradeButtons() {
		// Removes every button except close; the index steps back after each removal so no element
		// is skipped.
		for (int i = 0; i < this.clickables.size(); ++i) {
			MenuItem button;
			if ((button = (MenuItem) this.clickables.get(i)) != this.closeButton) {
				this.clickables.remove(button);
				--i;
			}
		}

		this.clickables.add(this.removeButton);
		this.clickables.add(this.acceptButton);
		if (gameScreen.hasPointerEvents) {
			this.clickables.add(this.addButton);
		}

		this.enableWidgets();
	}

	public final void showConfirmButtons() {
		for (int i = 0; i < this.clickables.size(); ++i) {
			MenuItem button;
			if ((button = (MenuItem) this.clickables.get(i)) != this.closeButton) {
				this.clickables.remove(button);
				--i;
			}
		}

		// Alone in the footer, the accept button is moved to the centre under the offer panel.
		this.acceptButton.setLabelAt(this.originX + this.gridWidth
						+ (this.width - this.gridWidth) / 2, this.originY
						+ this.height - MenuItem.defaultHeight / 2 - 5,
				(byte[]) null, this.acceptButton.label);
		this.clickables.add(this.acceptButton);
		if (gameScreen.hasPointerEvents) {
			this.clickables.add(this.addButton);
		}

		this.enableWidgets();
	}

	private void flushMessage(Actor2 actor) {
		// A pending line is shown once: its bubble is created if needed, placed above its owner's
		// name line, and chatMessage is cleared.
		if (actor.chatMessage != null) {
			String text = actor.chatMessage;
			Actor2 player = actor;
			TradeWindow self = this;
			if (player.speechBubble == null) {
				player.speechBubble = new SpeechBubble();
			}

			player.speechBubble.setText(text, true);
			if (player == self.myOffer) {
				player.speechBubble.setPosition(self.panelX
								+ player.speechBubble.width / 2,
						self.slotPositions[0][1] - 5);
			} else {
				player.speechBubble.setPosition(self.panelX
								+ player.speechBubble.width / 2,
						self.slotPositions[2][1] - 5);
			}

			actor.chatMessage = null;
		}

		// Expired bubbles are dropped, which also stops paintHeader drawing them.
		if (actor.speechBubble != null && actor.speechBubble.isExpired()) {
			actor.speechBubble = null;
		}

	}

	public final void scrollToSelected() {
		// In the grid the popup opens below the selected row, corrected for scroll; in the panel
		// it is right-aligned to the grid's right edge using selectedItem's panel width, so a
		// selected item is needed there.
		if (this.focusArea == 0) {
			this.positionPopup(this.selectedItem, this.gridX,
					this.gridY
							+ (this.selectedIndex / this.columns + 1)
							* cellSize
							- this.scrollView.position + 4);
		} else if (this.focusArea == 1) {
			this.positionPopup(this.selectedItem, this.gridX + this.gridWidth
							- this.selectedItem.panelWidth,
					this.gridY + 15
							+ this.selectedIndex / 4
							* (30 + cellSize)
							- this.scrollView.position + 4);
		}

	}

	public static void cinitclone() {
	}

	/**
	 * Drops the static reference to the shared window.
	 */
	public static void clears() {
		instance = null;
	}
}
