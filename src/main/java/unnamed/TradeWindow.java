/*
 * Runs a two-party trade screen: an inventory grid, and eight offer slots placed right of
 * gridWidth, four for localOffer and four for remoteOffer, each side with its name, amount and
 * offer state. layoutSlots must run before drawing or input, since it builds slotCoords,
 * slotPositions, the scroller, both offer actors and every button. Input goes through handleKeys
 * or handleTouch to selectItem, which reads the chosen item through refreshSelection and rebuilds
 * the controls in setButtons according to localOffer.offerState. Button actions become sendRequest
 * calls. Notes typed by the player are queued as pendingNote and turned into tooltips by tick.
 */
package unnamed;

public final class TradeWindow extends UpgradeScreen  {
	
	/**
	 * Each offer actor carries a name, its offered items in inventory, an amount, an offerState
	 * and a pending note with its tooltip.
	 */
	public Actor localOffer;
	public Actor remoteOffer;
	/**
	 * Four text anchors set in layoutSlots: local name, local amount, remote name and remote
	 * amount.
	 */
	private int[][] slotCoords;
	private Widget cancelButton6;
	private Widget confirmButton;
	private Widget removeButton;
	private Widget lockButton;
	private Widget unlockButton;
	private Widget closeButton6;
	/**
	 * Shared by the amount, cancel and note prompts, and replaced with a new Dialog after each
	 * submission.
	 */
	private Dialog inputDialog;
	/**
	 * Top-left corner of the offer area; slot positions, frames and tooltips are measured from it.
	 */
	private int originX;
	private int originY;
	public static TradeWindow instance;

	static{
		Static.regClass(102);
		initStatics();
	}

	public TradeWindow(byte actionId, int param) {
		super((byte) 6, 1);
	}

	public final void layoutSlots(byte rows, int cols) {
		// Slots shrink so that eight fit in width - 30: a 270-wide window caps slotSize at 240 / 8
		// = 30.
		if(this.slotSize << 3 > this.width - 30) {
			this.slotSize = (this.width - 30) / 8;
		}

		// Trims the grid to whole slots: a width of 200 with 30-pixel slots becomes 180.
		this.gridWidth -= this.gridWidth % this.slotSize;
		// Starts two slot steps left of the middle of the space right of the grid, so the
		// four-slot row is centered there, then shifted 5 pixels right.
		this.originX = this.left + this.gridWidth + (this.width - this.gridWidth) / 2 - (this.slotSize + 2 << 1) + 5;
		this.originY = this.gridTop;
		this.slotCoords = Arrays.newIntArray(4, 2);
		// The local name sits at originY, the local amount just under the local slots, the remote
		// name 12 pixels below that, and the remote amount just under the remote slots.
		this.slotCoords[0][0] = this.originX;
		this.slotCoords[0][1] = this.originY;
		this.slotCoords[1][0] = this.originX;
		this.slotCoords[1][1] = this.originY + 18 + this.slotSize + 1;
		this.slotCoords[2][0] = this.originX;
		this.slotCoords[2][1] = this.originY + 18 + this.slotSize + 13;
		this.slotCoords[3][0] = this.originX;
		this.slotCoords[3][1] = this.originY + 18 + this.slotSize + 15 + this.slotSize + 18;
		this.slotPositions = Arrays.newIntArray(8, 2);

		// slots 0-3 hold the local offer, slots 4-7 the remote one
		for(int slot = 0; slot < this.slotPositions.length; ++slot) {
			// Four slots per row, slotSize + 2 apart, with rows 30 + slotSize apart, so slot 5
			// lands one step right of and one row below slot 0.
			this.slotPositions[slot][0] = this.originX + slot % 4 * (this.slotSize + 2);
			this.slotPositions[slot][1] = this.originY + 15 + slot / 4 * (30 + this.slotSize);
		}

		this.columns = this.gridWidth / this.slotSize;
		// Rows are rounded up: 13 items in 6 columns give 12 / 6 + 1 = 3 rows, so scrollMax is 3 *
		// slotSize less gridHeight.
		int scrollMax = ((PlayerUnit.itemCount - 1) / this.columns + 1) * this.slotSize - this.gridHeight;
		this.scrollBar = new SmoothScroller(this.gridLeft, this.gridTop, this.gridWidth, this.gridHeight, 0, 0, scrollMax, true);
		this.localOffer = new Actor();
		this.localOffer.name = GameScreen.gameState.name;
		// Names over 12 characters keep their first 8 and gain "...", so a 15-character name shows
		// as 11 characters.
		if(this.localOffer.name.length() > 12) {
			this.localOffer.name = new StringBuffer(String.valueOf(GameScreen.gameState.name.substring(0, 8))).append("...").toString();
		}

		this.remoteOffer = new Actor();
		this.inputDialog = new Dialog();
		// Action ids passed to onButtonClick: 0 offer, 1 confirm, 2 cancel, 4 remove, 5 unlock, 6
		// lock, 8 menu, and -1 exit.
		this.primaryButton = new Widget(Strings.offerLabel, 0, this);
		this.confirmButton = new Widget(Strings.confirmLabel, 1, this);
		this.cancelButton6 = new Widget(Strings.cancelLabel, 2, this);
		this.removeButton = new Widget(Strings.removeLabel, 4, this);
		this.unlockButton = new Widget(Strings.unlockLabel, 5, this);
		this.lockButton = new Widget(Strings.lockLabel, 6, this);
		this.closeButton6 = new Widget(Strings.closeLabel, 8, this);
		this.closeButton = new Widget(Strings.exitLabel, -1, this);
		int nameWidth;
		// Only pointer devices place the buttons on screen; the lock button becomes an icon just
		// right of the local name.
		if(MainGameCanvas.hasPointer) {
			this.closeButton.setBounds(this.left + this.width - 15, this.top - 15 + 10 + 8, CombatPanel.mainRenderer, "");
			this.confirmButton.setBounds(this.left + this.gridWidth + (this.width - this.gridWidth) / 2 - 4 + Widget.defaultWidth / 2 + 7, this.top + this.height - Widget.defaultHeight / 2 - 5, null, this.confirmButton.label);
			this.cancelButton6.setBounds(this.left + this.gridWidth + (this.width - this.gridWidth) / 2 - Widget.defaultWidth / 2 + 4 + 7, this.top + this.height - Widget.defaultHeight / 2 - 5, null, this.cancelButton6.label);
			this.buttons.add(this.confirmButton);
			this.buttons.add(this.cancelButton6);
			this.unlockButton.setBounds(this.left + this.gridWidth + (this.width - this.gridWidth) / 2 + Widget.defaultWidth / 2 - 4, this.top + this.height - Widget.defaultHeight / 2 - 5, null, this.unlockButton.label);
			this.removeButton.setBounds(this.left + this.gridWidth + (this.width - this.gridWidth) / 2 - Widget.defaultWidth / 2 + 4 + 5, this.top + this.height - Widget.defaultHeight / 2 - 5, null, this.removeButton.label);
			nameWidth = Fonts.smallFont.stringWidth(this.localOffer.name);
			this.lockButton.setLabelWithIcon(this.originX + nameWidth + 13, this.originY + 4, Cursor.icons[1], "", 2);
			this.buttons.add(this.lockButton);
			this.refreshSlots();
		}

		// One item per offer slot.
		UpgradeScreen.items = new Item[this.slotPositions.length];
		this.title = Strings.removeLabel;
		// Without a pointer, the soft keys carry the exit and offer actions.
		if(!MainGameCanvas.hasPointer) {
			this.focusWidget = this.closeButton;
			this.leftWidget = this.primaryButton;
		}

		this.defaultWidget = this.primaryButton;
		this.backWidget = this.closeButton6;
		this.escWidget = this.closeButton;
	}

	private void refreshSlots() {
		for(int index = 0; index < this.buttons.size(); ++index) {
			Widget button;
			(button = (Widget)this.buttons.get(index)).shrinkLevel = 1;
		}

	}

	/**
	 * Most actions send one sendRequest whose first byte picks the trade step. Prompts route their
	 * OK back here as action 3 or 7.
	 */
	public final void onButtonClick(int action, int param) {
		switch(action) {
		// Exit and action 5 both return to the parent screen's own parent, or to the player data
		// screen when there is no parent, and both send request 5. Exit navigates first; action 5
		// sends first.
		case -1:
			if(this.parentScreen != null) {
				this.parentScreen.openFrom(this.parentScreen.parentScreen);
			} else {
				MainGameCanvas.playerData.open();
			}

			NetworkSender.getSender().sendRequest((byte)5, (short)0, (byte)0, 1, "");
			return;
		case 0:
			if(this.selectedItem != null) {
				// Items of category 3 and items already offered are sent at once with amount 1;
				// other items first ask for an amount.
				if(this.selectedItem.category == 3 || this.hasOffer(this.selectedItem)) {
					NetworkSender.getSender().sendRequest((byte)1, this.selectedItem.itemId, this.selectedItem.category, 1, "");
					return;
				}

				// The OK widget carries param 1, so action 3 will send the selected item with the
				// typed amount.
				this.inputDialog.show(Strings.tradePrompt, new Widget(Strings.okLabel, 3, 1, this), true, Strings.confirmTitle);
				MainGameCanvas.currentDialog = this.inputDialog;
				return;
			}

			return;
		case 1:
			NetworkSender.getSender().sendRequest((byte)3, (short)0, (byte)0, 1, "");
			return;
		case 2:
			// param 0 makes action 3 send the amount as item 0 of category 6 instead of an item.
			this.inputDialog.show(Strings.cancelPrompt, new Widget(Strings.okLabel, 3, 0, this), true, Strings.cancelLabel);
			MainGameCanvas.currentDialog = this.inputDialog;
			return;
		case 3:
			int amount = 0;

			try {
				// Negative and unparseable input both become 0, so "-5" and "abc" each send 0.
				if((amount = Integer.parseInt(this.inputDialog.input.getText())) < 0) {
					amount = 0;
				}
			} catch (Exception ex) {
				amount = 0;
			}

			if(param == 0) {
				NetworkSender.getSender().sendRequest((byte)1, (short)0, (byte)6, amount, "");
			} else if(param == 1) {
				NetworkSender.getSender().sendRequest((byte)1, this.selectedItem.itemId, this.selectedItem.category, amount, "");
			}

			// Scenes are closed and a new Dialog is made so the next prompt starts with empty
			// input.
			MainGameCanvas.closeAllScenes();
			this.inputDialog = new Dialog();
			return;
		case 4:
			NetworkSender.getSender().sendRequest((byte)4, (short)0, (byte)0, 1, "");
			return;
		case 5:
			NetworkSender.getSender().sendRequest((byte)5, (short)0, (byte)0, 1, "");
			if(this.parentScreen != null) {
				this.parentScreen.openFrom(this.parentScreen.parentScreen);
			} else {
				MainGameCanvas.playerData.open();
			}

			return;
		case 6:
			this.inputDialog.show(Strings.inputPrompt, new Widget(Strings.sendLabel, 7, this), false, Strings.lockLabel);
			MainGameCanvas.currentDialog = this.inputDialog;
			return;
		case 7:
			String text;
			// Null or empty text sends nothing. Otherwise the note is also queued on localOffer so
			// the next tick shows it as a tooltip.
			if((text = this.inputDialog.input.getText()) != null && text.length() > 0) {
				NetworkSender.getSender().sendRequest((byte)2, (short)0, (byte)0, 1, text);
				this.localOffer.pendingNote = text;
			}

			MainGameCanvas.closeAllScenes();
			this.inputDialog = new Dialog();
			return;
		case 8:
			ObjectList menu;
			(menu = new ObjectList()).add(this.lockButton);
			// tick blanks this label whenever the touch menu is closed, so it is restored before
			// the menu opens.
			this.lockButton.label = Strings.lockLabel;
			// Offer state 0 offers confirm and cancel, state 1 offers remove and unlock, and state
			// 2 only unlock; setButtons follows the same table.
			if(this.localOffer.offerState == 0) {
				menu.add(this.cancelButton6);
				menu.add(this.confirmButton);
			} else if(this.localOffer.offerState == 1) {
				menu.add(this.removeButton);
				menu.add(this.unlockButton);
			} else if(this.localOffer.offerState == 2) {
				menu.add(this.unlockButton);
			}

			MainGameCanvas.secondaryTouchBuffer.show(menu, 2, Strings.menuTitle);
		default:
		}
	}

	/**
	 * Draws both names and amounts at slotCoords, then frames each side's slot row according to
	 * its offerState.
	 */
	public final void drawBackdrop(Graphics2 g) {
		Fonts.smallFont.drawText(g, this.localOffer.name, this.slotCoords[0][0], this.slotCoords[0][1], 0);
		PacketHandlerBase.arrowSprite.drawSprite(0, this.slotCoords[1][0] + PacketHandlerBase.arrowSprite.width / 2, this.slotCoords[1][1] + 5, 0, 3, g);
		Fonts.font.drawText(g, PacketHandlerBase.lookupText(this.localOffer.amount), this.slotCoords[1][0] + PacketHandlerBase.arrowSprite.width + 1, this.slotCoords[1][1], 0);
		Fonts.smallFont.drawText(g, this.remoteOffer.name, this.slotCoords[2][0], this.slotCoords[2][1], 0);
		PacketHandlerBase.arrowSprite.drawSprite(0, this.slotCoords[3][0] + PacketHandlerBase.arrowSprite.width / 2, this.slotCoords[3][1] + 5, 0, 3, g);
		Fonts.font.drawText(g, PacketHandlerBase.lookupText(this.remoteOffer.amount), this.slotCoords[3][0] + PacketHandlerBase.arrowSprite.width + 1, this.slotCoords[3][1], 0);
		// State 1 or higher fills a rectangle 2 pixels larger on every side than the four slots,
		// whose row width is 4 * (slotSize + 2). State 2 then fills one a further pixel larger in
		// a second colour.
		if(this.localOffer.offerState > 0) {
			g.setColor(-65536);
			g.fillRect(this.originX - 2, this.originY - 2 + 15, (this.slotSize + 2 << 2) + 4, this.slotSize + 4);
		}

		if(this.localOffer.offerState == 2) {
			g.setColor(-16776961);
			g.fillRect(this.originX - 3, this.originY - 3 + 15, (this.slotSize + 2 << 2) + 6, this.slotSize + 6);
		}

		// The remote row's offset of 45 + slotSize equals 15 + 30 + slotSize, the y of the second
		// slot row in slotPositions.
		if(this.remoteOffer.offerState > 0) {
			g.setColor(-65536);
			g.fillRect(this.originX - 2, this.originY - 2 + 45 + this.slotSize, (this.slotSize + 2 << 2) + 4, this.slotSize + 4);
		}

		if(this.remoteOffer.offerState == 2) {
			g.setColor(-16776961);
			g.fillRect(this.originX - 3, this.originY - 3 + 45 + this.slotSize, (this.slotSize + 2 << 2) + 6, this.slotSize + 6);
		}

	}

	/**
	 * All eight slot frames are drawn first. Local items then fill slots by list position from 0,
	 * and remote items fill slots from 4.
	 */
	public final void drawSlots(Graphics2 g) {
		for(int slot = 0; slot < this.slotPositions.length; ++slot) {
			PacketHandlerBase.drawSlotFrame(g, this.slotPositions[slot][0], this.slotPositions[slot][1], this.slotSize, this.slotSize, (byte)1, 3);
		}

		int index;
		Item item;
		for(index = 0; index < this.localOffer.inventory.size(); ++index) {
			item = (Item)this.localOffer.inventory.get(index);
			// Category 3 items get a shadow drawn under the item image.
			if(item.category == 3) {
				item.drawShadow(g, this.slotPositions[index][0] + this.slotSize / 2, this.slotPositions[index][1] + this.slotSize / 2, this.slotSize);
			}

			item.draw(g, this.slotPositions[index][0] + this.slotSize / 2, this.slotPositions[index][1] + this.slotSize / 2, this.slotSize);
		}

		for(index = 0; index < this.remoteOffer.inventory.size(); ++index) {
			item = (Item)this.remoteOffer.inventory.get(index);
			if(item.category == 3) {
				item.drawShadow(g, this.slotPositions[index + 4][0] + this.slotSize / 2, this.slotPositions[index + 4][1] + this.slotSize / 2, this.slotSize);
			}

			item.draw(g, this.slotPositions[index + 4][0] + this.slotSize / 2, this.slotPositions[index + 4][1] + this.slotSize / 2, this.slotSize);
		}

		// The highlight appears only while the selection is in the offer slots. Larger screens get
		// a second, smaller fill inside the first.
		if(this.selectionLocked == 1) {
			for(index = 0; index < this.slotPositions.length; ++index) {
				if(this.selectedIndex == index) {
					g.setColor(-1);
					g.fillRect(this.slotPositions[index][0] + 1, this.slotPositions[index][1] + 1, this.slotSize - 2, this.slotSize - 2);
					if(!MainGameCanvas.smallScreen) {
						g.fillRect(this.slotPositions[index][0] + 2, this.slotPositions[index][1] + 2, this.slotSize - 4, this.slotSize - 4);
					}
				}
			}
		}

	}

	public final void drawForeground(Graphics2 g) {
		if(this.localOffer.tooltip != null) {
			this.localOffer.tooltip.paint(g);
		}

		if(this.remoteOffer.tooltip != null) {
			this.remoteOffer.tooltip.paint(g);
		}

	}

	/**
	 * Marks inventory items already in the local offer. The icon is loaded on first need and that
	 * call returns without drawing, so the mark appears from the next frame.
	 */
	public final void drawSlotMarks(Graphics2 g, int x, int y, Item item) {
		if(this.hasOffer(item)) {
			if(PacketHandlerBase.tradeIcon == null) {
				PacketHandlerBase.tradeIcon = ResourceLoader.load("/interface/icontrade2.png");
				return;
			}

			g.drawImage(PacketHandlerBase.tradeIcon, x, y, 36);
		}

	}

	/**
	 * Each tick turns queued notes into tooltips and drops expired tooltips, for both sides.
	 */
	public final void tick() {
		super.tick();
		this.flushNote(this.localOffer);
		this.flushNote(this.remoteOffer);
		// On pointer devices the lock button shows only its icon unless the touch menu is open.
		if(MainGameCanvas.hasPointer && !MainGameCanvas.secondaryTouchBuffer.active && this.lockButton.label.length() > 0) {
			this.lockButton.label = "";
		}

	}

	/**
	 * With selectionLocked 0 the keys move through the inventory grid, and with 1 through the
	 * eight offer slots. Key groups 0 and 2 step by one; groups 1 and 3 step by a row.
	 */
	public final void handleKeys() {
		boolean nav = false;
		if(this.selectionLocked == 0) {
			if(MainGameCanvas.checkKeyGroup(0)) {
				// There is no lower bound here; selectItem clamps the index afterwards.
				--this.selectedIndex;
				MainGameCanvas.clearKeyGroup(0);
				nav = true;
			} else if(MainGameCanvas.checkKeyGroup(2)) {
				// Stepping forward past a row end or the last item jumps to offer slot 0: with 6
				// columns, index 5 moves to slot 0.
				if(this.selectedIndex % this.columns != this.columns - 1 && this.selectedIndex < PlayerUnit.inventory.size() - 1) {
					++this.selectedIndex;
				} else {
					this.selectionLocked = 1;
					this.selectedIndex = 0;
				}

				MainGameCanvas.clearKeyGroup(2);
				nav = true;
			} else if(MainGameCanvas.checkKeyGroup(1)) {
				if(this.selectedIndex >= this.columns) {
					this.selectedIndex -= this.columns;
				}

				MainGameCanvas.clearKeyGroup(1);
				nav = true;
			} else if(MainGameCanvas.checkKeyGroup(3)) {
				if(this.selectedIndex < PlayerUnit.inventory.size() - this.columns) {
					this.selectedIndex += this.columns;
				}

				MainGameCanvas.clearKeyGroup(3);
				nav = true;
			}
		} else if(this.selectionLocked == 1) {
			if(MainGameCanvas.checkKeyGroup(0)) {
				// Stepping back from the first slot of a row (0 or 4) returns to inventory item 0.
				if(this.selectedIndex % 4 == 0) {
					this.selectionLocked = 0;
					this.selectedIndex = 0;
				} else {
					--this.selectedIndex;
				}

				MainGameCanvas.clearKeyGroup(0);
				nav = true;
			} else if(MainGameCanvas.checkKeyGroup(2)) {
				// Forward moves stop at the fourth slot of a row and count as navigation only when
				// they move.
				if(this.selectedIndex % 4 < 3) {
					++this.selectedIndex;
					nav = true;
				}

				MainGameCanvas.clearKeyGroup(2);
			} else if(MainGameCanvas.checkKeyGroup(1)) {
				if(this.selectedIndex >= 4) {
					this.selectedIndex -= 4;
				}

				MainGameCanvas.clearKeyGroup(1);
				nav = true;
			} else if(MainGameCanvas.checkKeyGroup(3)) {
				// Row moves switch between the local row (0 to 3) and the remote row (4 to 7).
				if(this.selectedIndex < 4) {
					this.selectedIndex += 4;
				}

				MainGameCanvas.clearKeyGroup(3);
				nav = true;
			}
		}

		if(nav) {
			this.selectItem();
		}

		// The superclass key handling runs after the selection changes, then updateIdle.
		super.handleKeys();
		this.updateIdle();
	}

	public final void handleTouch() {
		// A touch inside the grid switches to inventory mode; a touch on an offer slot selects
		// that slot directly.
		if(MainGameCanvas.isPointInArea(this.gridLeft, this.gridTop, this.gridWidth, this.gridHeight)) {
			this.selectionLocked = 0;
		} else {
			for(int slot = 0; slot < this.slotPositions.length; ++slot) {
				if(MainGameCanvas.isPointInArea(this.slotPositions[slot][0], this.slotPositions[slot][1], this.slotSize, this.slotSize)) {
					this.selectionLocked = 1;
					this.selectedIndex = slot;
					this.selectItem();
					break;
				}
			}
		}

		super.handleTouch();
	}

	/**
	 * In inventory mode the index is clamped, and on non-pointer devices the grid scrolls so the
	 * selected row sits near mid-height. In slot mode the index stays as set.
	 */
	public final void selectItem() {
		this.busy = false;
		if(this.selectionLocked == 0) {
			this.selectedIndex = PacketHandlerBase.clamp(this.selectedIndex, PlayerUnit.inventory.size() - 1, false);
			if(!MainGameCanvas.hasPointer) {
				this.scrollBar.setOffset((this.selectedIndex / this.columns + 1) * this.slotSize - this.height / 2);
			}
		}

		// In slot mode refreshSelection returns null, so setButtons shows only the fixed buttons.
		if(this.selectedIndex >= 0) {
			this.setButtons(this.refreshSelection());
		}

	}

	/**
	 * Returns item actions for an inventory item and null for the offer slots. selectedItem is
	 * taken from whichever area is active.
	 */
	public final ObjectList refreshSelection() {
		ObjectList actions = null;
		Item item;
		if(this.selectionLocked == 0) {
			if((item = (Item)PlayerUnit.inventory.get(this.selectedIndex)) != null) {
				// A null inventory entry keeps the previously selected item.
				this.selectedItem = item;
			}

			if(this.selectedItem != null) {
				this.primaryButton.label = Strings.offerLabel;
				// An item already offered labels the primary button with the withdraw text.
				if(this.hasOffer(this.selectedItem)) {
					this.primaryButton.label = Strings.withdrawLabel;
				}

				actions = Item.buildActions();
			}
		} else if(this.selectionLocked == 1) {
			// Cleared first, so an empty offer slot leaves no item selected.
			this.selectedItem = null;
			// Slots 0 to 3 read localOffer, and slots 4 to 7 read remoteOffer at index minus 4,
			// only when that many items exist.
			if(this.selectedIndex < 4) {
				if(this.selectedIndex < this.localOffer.inventory.size() && (item = (Item)this.localOffer.inventory.get(this.selectedIndex)) != null) {
					this.selectedItem = item;
				}
			} else if(this.selectedIndex < 8 && this.selectedIndex - 4 < this.remoteOffer.inventory.size() && (item = (Item)this.remoteOffer.inventory.get(this.selectedIndex - 4)) != null) {
				this.selectedItem = item;
			}
		}

		return actions;
	}

	/**
	 * Rebuilds the visible controls: the given list first, then the fixed exit and lock buttons
	 * and the buttons for localOffer.offerState.
	 */
	public final void setButtons(ObjectList buttonList) {
		this.leftWidget = null;
		this.rightWidget = null;
		this.buttons.clear();
		int index;
		if(buttonList != null) {
			if(MainGameCanvas.hasPointer) {
				// Pointer devices use the given list itself as buttons and style its first two
				// entries; the fixed buttons are then appended to that list.
				this.buttons = buttonList;

				for(index = 0; index < this.buttons.size(); ++index) {
					Widget button = (Widget)this.buttons.get(index);
					if(index == 0) {
						button = PacketHandlerBase.applyStyle(button, 1);
					}

					if(index == 1) {
						PacketHandlerBase.applyStyle(button, 2);
					}
				}
			} else {
				// Without a pointer, the first entry becomes the right soft key and the second the
				// left.
				for(index = 0; index < buttonList.size(); ++index) {
					Widget button = (Widget)buttonList.get(index);
					if(index == 0) {
						this.rightWidget = button;
					}

					if(index == 1) {
						this.leftWidget = button;
					}
				}
			}
		}

		if(MainGameCanvas.hasPointer) {
			this.buttons.add(this.closeButton);
			this.buttons.add(this.lockButton);
			if(this.localOffer.offerState == 0) {
				this.buttons.add(this.confirmButton);
				this.buttons.add(this.cancelButton6);
			} else if(this.localOffer.offerState == 1) {
				this.buttons.add(this.removeButton);
				this.buttons.add(this.unlockButton);
			} else if(this.localOffer.offerState == 2) {
				this.buttons.add(this.unlockButton);
			}
		} else {
			// The focus and left soft key are then set to the exit and menu buttons.
			this.focusWidget = this.closeButton;
			this.leftWidget = this.closeButton6;
		}

		this.refreshSlots();
	}

	/**
	 * No item counts as equipped on this screen.
	 */
	public final boolean isEquipped(short itemId, byte category) {
		return false;
	}

	public final void consumeItems() {
		this.busy = false;
		this.selectItem();
	}

	public final void updateUpgrade() {
	}

	/**
	 * An item counts as offered when both itemId and category match.
	 */
	private boolean hasOffer(Item item) {
		for(int index = 0; index < this.localOffer.inventory.size(); ++index) {
			Item offered;
			if((offered = (Item)this.localOffer.inventory.get(index)).itemId == item.itemId && offered.category == item.category) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Keeps only the exit button, then adds remove, unlock and, on pointer devices, lock.
	 */
	public final void restoreButtons() {
		for(int index = 0; index < this.buttons.size(); ++index) {
			Widget button;
			if((button = (Widget)this.buttons.get(index)) != this.closeButton) {
				this.buttons.remove(button);
				// Steps back after each removal so the entry that moved into this position is
				// checked too.
				--index;
			}
		}

		this.buttons.add(this.removeButton);
		this.buttons.add(this.unlockButton);
		if(MainGameCanvas.hasPointer) {
			this.buttons.add(this.lockButton);
		}

		this.refreshSlots();
	}

	public final void showConfirmButtons() {
		for(int index = 0; index < this.buttons.size(); ++index) {
			Widget button;
			if((button = (Widget)this.buttons.get(index)) != this.closeButton) {
				this.buttons.remove(button);
				--index;
			}
		}

		// Unlock alone is centered in the space right of the grid.
		this.unlockButton.setBounds(this.left + this.gridWidth + (this.width - this.gridWidth) / 2, this.top + this.height - Widget.defaultHeight / 2 - 5, null, this.unlockButton.label);
		this.buttons.add(this.unlockButton);
		if(MainGameCanvas.hasPointer) {
			this.buttons.add(this.lockButton);
		}

		this.refreshSlots();
	}

	/**
	 * Moves a queued note into the actor's tooltip, created on first use, and places it above that
	 * side's name line: slotCoords[0] for localOffer and slotCoords[2] for remoteOffer.
	 */
	private void flushNote(Actor actor) {
		if(actor.pendingNote != null) {
			String text = actor.pendingNote;
			Actor w = actor;
			String note = text;
			TradeWindow window = this;
			if(w.tooltip == null) {
				w.tooltip = new Tooltip();
			}

			w.tooltip.setText(note, true);
			if(w == window.localOffer) {
				w.tooltip.setPosition(window.originX + w.tooltip.boxWidth / 2, window.slotCoords[0][1] - 5);
			} else {
				w.tooltip.setPosition(window.originX + w.tooltip.boxWidth / 2, window.slotCoords[2][1] - 5);
			}

			actor.pendingNote = null;
		}

		// Expired tooltips are dropped so that drawForeground stops painting them.
		if(actor.tooltip != null && actor.tooltip.isExpired()) {
			actor.tooltip = null;
		}

	}

	/**
	 * Places the item popup under the selected cell, corrected for scrolling.
	 */
	public final void scrollToSelection() {
		if(this.selectionLocked == 0) {
			// In inventory mode the popup goes one row below the selected row: index 7 in 6
			// columns gives 2 * slotSize below gridTop.
			this.positionPopup(this.selectedItem, this.gridLeft, this.gridTop + (this.selectedIndex / this.columns + 1) * this.slotSize - this.scrollBar.displayed + 4);
		} else if(this.selectionLocked == 1) {
			// In slot mode the popup goes to the grid's right edge less the item's offsetX, at the
			// slot row's y. selectedItem is read here, so this path needs a selected item.
			this.positionPopup(this.selectedItem, this.gridLeft + this.gridWidth - this.selectedItem.offsetX, this.gridTop + 15 + this.selectedIndex / 4 * (30 + this.slotSize) - this.scrollBar.displayed + 4);
		}

	}

	public final void drawItemOverlay(Graphics2 g, Item item, int x, int y) {
		// Only items with a non-zero quantity get the slot mark.
		if(item.quantity != 0) {
			g.drawRegion(PacketHandlerBase.slotMarkSheet, 0, 0, this.slotSize, this.slotSize, 0, x, y, 3);
		}

	}

	public static void initStatics() {}

	public static void clearStatics() {
		instance = null;
	}
}
