/*
 * Runs one item-upgrade screen whose behaviour depends on the type byte given to layoutSlots.
 * layoutSlots picks the slot positions, filter mode, title and the action id of the secondary
 * button. onButtonClick turns those action ids into network commands, dialogs or local slot
 * changes. updateUpgrade then plays a per-frame animation through state, stateTimer and stateEnd,
 * which moves the input item in slot 0 into slot 1. The slots live in the static
 * UpgradeScreen.items array, sized in layoutSlots and shared with the drawing and update methods.
 * selectedItem8 holds an optional extra item that action 0 picks, actions 3 and 20 send, and the
 * animation clears.
 */
package unnamed;

public final class Slot extends UpgradeScreen {
	/**
	 * Only clearInstance writes this in the code here, setting it back to null.
	 */
	public static Slot instance;
	/**
	 * Read when a type 14 animation ends: the inventory entry with category 3 and this id is
	 * copied into slot 1.
	 */
	public short targetId = -1;
	public int count = 0;
	/**
	 * Shown as the success chance for types 8 and 13.
	 */
	public byte percent = 0;
	public ObjectList menuItems = new ObjectList();
	public short sourceId = -1;
	public String label = "";
	/**
	 * Set in layoutSlots (true only for type 19) and again in refreshFlags. For types other than
	 * 19, drawExtras draws the extra frame above slot 0 only while this is true.
	 */
	private boolean showOverlay = false;
	/**
	 * The number dialog opened by action 9. Action 6 reads the typed amount from it.
	 */
	private Dialog inputField;
	/**
	 * The extra item for types 2, 19 and 15, chosen by action 0 and drawn by drawExtras. It is
	 * cleared on each layout, when the animation starts or ends, and by refreshFlags when a type 2
	 * input has fewer than 4 uses.
	 */
	private Item selectedItem8;

	/**
	 * Example: with left 0, gridWidth 120, width 240 and padding 10, the spacing unit
	 * (240-30-120)/6 is 15. That gives centerX 139, and the second slot sits 15<<2 = 60 further
	 * right, at x 199. The first dimension of newGrid is the slot count, because items is sized
	 * from slotPositions.length.
	 */
	public void layoutSlots(byte upgradeType, int unused) {
		type = upgradeType;
		final int centerX = this.left + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 6 + 4;
		final int centerY = this.top + this.height / 2 - this.slotSize / 2;
		// Clear the extra item and the overlay first, so a type switch never keeps them. Only type
		// 19 turns the overlay back on below.
		this.selectedItem8 = null;
		this.showOverlay = false;

		if (upgradeType == 21) {
			// Type 21 has a single slot, shifted 1.5 slots right and two thirds of a slot down
			// from the centre.
			this.slotPositions = ArrayUtil.newGrid(1, 2);
			this.slotPositions[0][0] = centerX + this.slotSize * 3 / 2;
			this.slotPositions[0][1] = centerY + (this.slotSize << 1) / 3;
		} else {
			this.slotPositions = ArrayUtil.newGrid(2, 2);
			this.slotPositions[0][0] = centerX;
			this.slotPositions[0][1] = centerY;
			this.slotPositions[1][0] = centerX + ((this.width - this.padding * 3 - this.gridWidth) / 6 << 2);
			this.slotPositions[1][1] = centerY;
			// Moving slot 0 down by slotSize-5 puts the extra frame that drawExtras draws at y -
			// 2*slotSize + 5 exactly at centerY - slotSize.
			if (upgradeType == 19) {
				this.slotPositions[0][1] = centerY + this.slotSize - 5;
			}
		}

		// columns must be at least 1, meaning gridWidth >= slotSize, or the row count divides by
		// zero.
		this.columns = this.gridWidth / this.slotSize;
		// This rounds the row count up. For example, 25 items in 4 columns gives 24/4+1 = 7 rows.
		// With 0 items, -1/4 truncates to 0, so there is still 1 row.
		final int rows = (PlayerUnit.itemCount - 1) / this.columns + 1;
		final int maxScroll = rows * this.slotSize - this.gridHeight;
		this.scrollBar = new SmoothScroller(this.gridLeft, this.gridTop, this.gridWidth, this.gridHeight, 0, 0, maxScroll, true);

		// These are defaults that the type branches below may replace. Each number passed to
		// Widget matches a case in onButtonClick.
		this.primaryButton = new Widget(Strings.primaryLabel, 0, this);
		this.secondaryButton = new Widget(Strings.secondaryLabel, 1, this);
		this.cancelButton = new Widget(Strings.cancelLabel, 10, this);
		this.title = Strings.defaultTitle;

		// Types 8 and 14 keep whatever filterMode was already set.
		if (upgradeType == 1) {
			this.filterMode = 2;
			this.secondaryButton = new Widget(Strings.actionLabel, 2, this);
			this.title = Strings.titleOne;
		} else if (upgradeType == 21) {
			this.filterMode = 1;
			this.secondaryButton = new Widget(Strings.actionLabel, 22, this);
			this.title = Strings.titleOne;
		} else if (upgradeType == 2) {
			this.filterMode = 4;
			this.secondaryButton = new Widget(Strings.itemLabel, 3, this);
			this.title = Strings.titleTwo;
		} else if (upgradeType == 3) {
			this.filterMode = 2;
			this.secondaryButton = new Widget(Strings.secondaryAction, 4, this);
			this.title = Strings.titleThree;
		} else if (upgradeType == 4) {
			this.filterMode = 1;
			this.secondaryButton = new Widget(Strings.labelFour, 5, this);
			this.extraButton = new Widget(Strings.extraLabel, 8, this);
			this.title = Strings.titleFour;
		} else if (upgradeType == 7) {
			this.filterMode = 3;
			this.secondaryButton = new Widget(Strings.labelSeven, 7, this);
			this.title = Strings.titleSeven;
		} else if (upgradeType == 8) {
			this.secondaryButton = new Widget(Strings.labelEight, 12, this);
			this.title = Strings.titleEight;
		} else if (upgradeType == 10) {
			this.filterMode = 2;
			this.secondaryButton = new Widget(Strings.labelTen, 13, this);
			this.title = Strings.titleTen;
		} else if (upgradeType == 11) {
			this.filterMode = 2;
			this.secondaryButton = new Widget(Strings.labelEleven, 14, this);
			this.title = Strings.titleEleven;
		} else if (upgradeType == 12) {
			this.filterMode = 3;
			this.secondaryButton = new Widget(Strings.labelTwelve, 15, this);
			this.title = Strings.titleTwelve;
			// Type 12 discards the two-slot grid and uses one slot centred horizontally in the
			// area right of the item grid.
			this.slotPositions = ArrayUtil.newGrid(1, 2);
			this.slotPositions[0][0] = this.left + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 2;
			this.slotPositions[0][1] = centerY;
		} else if (upgradeType == 13) {
			this.filterMode = 1;
			this.secondaryButton = new Widget(Strings.labelTwelve, 18, this);
			this.title = Strings.titleThirteen;
		} else if (upgradeType == 14) {
			this.secondaryButton = new Widget(Strings.labelFourteen, 19, this);
			this.title = Strings.titleFourteen;
		} else if (upgradeType == 15) {
			this.filterMode = 5;
			this.secondaryButton = new Widget(Strings.itemLabel, 20, this);
			this.title = Strings.titleTwo;
		} else if (upgradeType == 19) {
			this.filterMode = 5;
			this.secondaryButton = new Widget(Strings.itemLabel, 3, this);
			this.title = Strings.titleTwo;
			this.showOverlay = true;
		}

		PacketHandlerBase.applyStyle(this.cancelButton, 2);
		// Types 19 and 21 get no cancel button, which matches getActionButton returning null for
		// them.
		if (upgradeType != 19 && upgradeType != 21) {
			this.buttons.add(this.cancelButton);
		}

		// On pointer devices the secondary button is placed near the bottom edge and becomes
		// clickable. Otherwise it is only styled and used as a focus target.
		if (MainGameCanvas.hasPointer) {
			this.secondaryButton.setBounds(this.left + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 2 + this.slotSize * 3 / 4, this.top + this.height - Widget.defaultHeight / 2 - 10, null, this.secondaryButton.label);
			this.buttons.add(this.secondaryButton);
		}

		// The static slot array gets one entry per slot position: 1 for types 12 and 21, 2 for the
		// rest. Any items held from an earlier layout are dropped.
		UpgradeScreen.items = new Item[this.slotPositions.length];
		if (!MainGameCanvas.hasPointer) {
			PacketHandlerBase.applyStyle(this.secondaryButton, 1);
			this.closeButton.label = new StringBuffer().append(Strings.costLabel).append(" ").append(Strings.unitSuffix).toString();
			if (upgradeType != 19 && upgradeType != 21) {
				this.firstFocus = this.cancelButton;
			}
			this.secondFocus = this.secondaryButton;
		}

		if (MainGameCanvas.isSoundAllowed()) {
			this.leftFocus = this.closeButton;
			this.rightFocus = this.secondaryButton;
		}

		// Re-applies the current inventory selection after a relayout, except for type 21.
		if (this.selectedIndex >= 0 && upgradeType != 21) {
			this.selectItem();
		}
	}

	/**
	 * btnId is the action id carried by the pressed widget. qty is its extra value: an amount, a
	 * sub-code, or a target type.
	 */
	public void onButtonClick(int btnId, int qty) {
		switch (btnId) {
			case -1:
				// Goes back two screens through the parent chain, or saves player data when there
				// is no parent.
				if (this.parentScreen != null) {
					this.parentScreen.openFrom(this.parentScreen.parentScreen);
				} else {
					MainGameCanvas.playerData.save();
				}
				break;
			// Action 0 acts on the highlighted inventory item, and what it does depends on the
			// screen type. Type 21 only puts the item into slot 0 locally. Types 0, 7 and 8 send
			// their own requests. Type 4 asks for the amount, and type 13 asks which of two
			// options to use.
			case 0:
				if (this.selectedItem == null) {
					break;
				}
				if (this.type == 21) {
					UpgradeScreen.items[0] = this.selectedItem;
					break;
				}
				if (this.type == 0) {
					NetworkSender.getSender().sendRequest((byte) 0, (byte) 0, this.selectedItem.itemId, this.selectedItem.category, (short) 1);
					break;
				}
				if (this.type == 4) {
					if (this.extraButton == null) {
						this.extraButton = new Widget(Strings.extraLabel, 8, this);
					}
					// The type 4 choice frame offers action 8, which uses the whole stack, and
					// action 9, which opens an amount dialog.
					ObjectList menu = new ObjectList();
					menu.add(this.extraButton);
					menu.add(new Widget(Strings.confirmLabel, 9, this));
					MainGameCanvas.createFrame(Strings.dialogTitle, menu, true);
					break;
				}
				if (this.type == 7) {
					NetworkSender.getSender().sendRequest((byte) 1, this.selectedItem.itemId, (short) 0);
					break;
				}
				if (this.type == 8) {
					NetworkSender.getSender().sendCommand((byte) 14, this.selectedItem.itemId, this.selectedItem.category, (short) 1);
					break;
				}
				if (this.type == 13) {
					ObjectList buttons = new ObjectList();
					// Both options lead to action 17, with 28 or 29 as the sub-code it sends.
					buttons.add(new Widget(Strings.optionLabelA, 17, 28, this));
					buttons.add(new Widget(Strings.optionLabelB, 17, 29, this));
					MainGameCanvas.touchBuffer.openPanel(buttons, 2, Strings.titleThirteen);
					break;
				}
				if (this.type == 2) {
					// Category 3 items go in as the input. A category 4 item toggles the extra
					// slot: picking the same id again clears it, and only ids 323 and 339 are
					// taken.
					if (this.selectedItem.category == 3) {
						NetworkSender.getSender().sendCommand(this.type, (byte) 1, this.selectedItem.itemId, this.selectedItem.category, (short) qty);
					} else if (this.selectedItem.category == 4) {
						if (this.selectedItem8 != null && this.selectedItem.itemId == this.selectedItem8.itemId) {
							this.selectedItem8 = null;
						} else if (this.selectedItem.itemId == 323 || this.selectedItem.itemId == 339) {
							this.selectedItem8 = this.selectedItem;
						}
					}
					break;
				}
				// Same toggle as type 2, but the only extra id accepted is 457.
				if (this.type == 19) {
					if (this.selectedItem.category == 3) {
						NetworkSender.getSender().sendCommand(this.type, (byte) 1, this.selectedItem.itemId, this.selectedItem.category, (short) qty);
					} else if (this.selectedItem.category == 4) {
						if (this.selectedItem8 != null && this.selectedItem.itemId == this.selectedItem8.itemId) {
							this.selectedItem8 = null;
						} else if (this.selectedItem.itemId == 457) {
							this.selectedItem8 = this.selectedItem;
						}
					}
					break;
				}
				// Here the extra item is any item of category -8, and picking the same id again
				// clears it.
				if (this.type == 15) {
					if (this.selectedItem.category == 3) {
						NetworkSender.getSender().sendCommand(this.type, (byte) 1, this.selectedItem.itemId, this.selectedItem.category, (short) qty);
					} else if (this.selectedItem.category == -8) {
						if (this.selectedItem8 != null && this.selectedItem.itemId == this.selectedItem8.itemId) {
							this.selectedItem8 = null;
						} else {
							this.selectedItem8 = this.selectedItem;
						}
					}
					break;
				}
				// Generic put-in command with sub-code 1 and the chosen quantity. Types 2, 4 and
				// 15 have already left the switch, so the clearing below applies to type 3.
				NetworkSender.getSender().sendCommand(this.type, (byte) 1, this.selectedItem.itemId, this.selectedItem.category, (short) qty);
				if (!(this.type == 2 || this.type == 3 || this.type == 4 || this.type == 15) || UpgradeScreen.items[1] == null) {
					break;
				}
				UpgradeScreen.items[1] = null;
				break;
			case 1:
				// Action 1 sends slot 0 as request 0/1, or shows a message when the slot is empty.
				if (UpgradeScreen.items[0] == null) {
					MainGameCanvas.showMessage(Strings.noSelectionMsg);
				} else {
					NetworkSender.getSender().sendRequest((byte) 0, (byte) 1, UpgradeScreen.items[0].itemId, UpgradeScreen.items[0].category, (short) 1);
				}
				break;
			// Both slots must be filled. Only the type and sub-code 4 are sent, with zeroed item
			// fields.
			case 2:
				if (UpgradeScreen.items[0] == null) {
					MainGameCanvas.showMessage(Strings.needItemMsg);
					break;
				}
				if (UpgradeScreen.items[1] == null) {
					MainGameCanvas.showMessage(Strings.needSecondMsg);
					break;
				}
				NetworkSender.getSender().sendCommand(this.type, (byte) 4, (short) 0, (byte) 0, (short) 0);
				break;
			// The extra item picks the sub-code: id 339 sends 33, id 323 sends 34, and any other
			// id on type 19 sends a request with sub-code 7 plus the extra id. With no extra item,
			// a plain sub-code 7 is sent. With an extra item of another id on a type other than
			// 19, nothing is sent.
			case 3:
				if (UpgradeScreen.items[0] == null) {
					MainGameCanvas.showMessage(Strings.needItemMsg);
					break;
				}
				if (UpgradeScreen.items[1] != null) {
					UpgradeScreen.items[1] = null;
				}
				if (this.selectedItem8 != null) {
					if (this.selectedItem8.itemId == 339) {
						NetworkSender.getSender().sendCommand(this.type, (byte) 33, UpgradeScreen.items[0].itemId, UpgradeScreen.items[0].category, (short) 1);
					} else if (this.selectedItem8.itemId == 323) {
						NetworkSender.getSender().sendCommand(this.type, (byte) 34, UpgradeScreen.items[0].itemId, UpgradeScreen.items[0].category, (short) 1);
					} else if (this.type == 19) {
						new StringBuffer().append(" potionBua id = ").append(this.selectedItem8.itemId).toString();
						NetworkSender.getSender().sendRequest(this.type, (byte) 7, UpgradeScreen.items[0].itemId, UpgradeScreen.items[0].category, (short) 1, this.selectedItem8.itemId);
					}
				} else {
					NetworkSender.getSender().sendCommand(this.type, (byte) 7, UpgradeScreen.items[0].itemId, UpgradeScreen.items[0].category, (short) 1);
				}
				break;
			// Action 4 sends slot 0 with sub-code 6 and quantity 1, after emptying slot 1.
			case 4:
				if (UpgradeScreen.items[0] == null) {
					MainGameCanvas.showMessage(Strings.needItemMsg);
					break;
				}
				if (UpgradeScreen.items[1] != null) {
					UpgradeScreen.items[1] = null;
				}
				NetworkSender.getSender().sendCommand(this.type, (byte) 6, UpgradeScreen.items[0].itemId, UpgradeScreen.items[0].category, (short) 1);
				break;
			// Same as action 4 but with sub-code 5, sending slot 0's full quantity.
			case 5:
				if (UpgradeScreen.items[0] == null) {
					MainGameCanvas.showMessage(Strings.needItemMsg);
					break;
				}
				if (UpgradeScreen.items[1] != null) {
					UpgradeScreen.items[1] = null;
				}
				NetworkSender.getSender().sendCommand(this.type, (byte) 5, UpgradeScreen.items[0].itemId, UpgradeScreen.items[0].category, UpgradeScreen.items[0].quantity);
				break;
			case 6:
				// Empty or non-numeric text and negative numbers all become 1, for example "abc"
				// or "-3". An input of "0" stays 0. applyAmount then caps the amount at the stack
				// size.
				int amount = 0;
				try {
					amount = Integer.parseInt(this.inputField.textField.getText());
					if (amount < 0) {
						amount = 1;
					}
				} catch (Exception e) {
					amount = 1;
				}
				this.applyAmount(amount);
				MainGameCanvas.closeAllScenes();
				break;
			// Needs both slots filled, and sends both item ids in request 2.
			case 7:
				if (UpgradeScreen.items[0] == null || UpgradeScreen.items[1] == null) {
					break;
				}
				NetworkSender.getSender().sendRequest((byte) 2, UpgradeScreen.items[0].itemId, UpgradeScreen.items[1].itemId);
				break;
			case 8:
				// Uses the whole stack of the selected item as the amount.
				if (this.selectedItem != null) {
					this.applyAmount(this.selectedItem.quantity);
				}
				MainGameCanvas.closeAllScenes();
				break;
			// Replaces the type 4 choice frame with an amount dialog. The dialog's confirm widget
			// is action 6, and it is stored as the overlay dialog so it is shown.
			case 9:
				MainGameCanvas.closeAllScenes();
				this.inputField = MainGameCanvas.openDialog(Strings.dialogTitle, new Widget(Strings.popupTitle, 6, 0, this), true, Strings.titleFour);
				MainGameCanvas.overlayDialog = this.inputField;
				break;
			// Builds a menu for switching to other upgrade screens. Each entry is action 11, with
			// the target type as qty, and the entry for the current type is left out. Without
			// pointer input, the close button leads the menu.
			case 10:
				UpgradeScreen self = this;
				ObjectList menu = new ObjectList();
				if (!MainGameCanvas.hasPointer) {
					menu.add(self.closeButton);
				}
				if (self.type != 1) {
					menu.add(new Widget(Strings.titleOne, 11, 9, self));
				}
				if (self.type != 4) {
					menu.add(new Widget(Strings.titleFour, 11, 12, self));
				}
				if (self.type != 2) {
					menu.add(new Widget(Strings.titleTwo, 11, 10, self));
				}
				if (self.type != 19) {
					menu.add(new Widget(Strings.titleTwo, 11, 10, self));
				}
				if (self.type != 3) {
					menu.add(new Widget(Strings.titleThree, 11, 13, self));
				}
				if (self.type != 6) {
					menu.add(new Widget(Strings.labelSix, 11, 11, self));
				}
				if (self.type != 15) {
					menu.add(new Widget(Strings.titleTwo, 11, 10, self));
				}
				MainGameCanvas.touchBuffer.openPanel(menu, 2, Strings.cancelLabel);
				break;
			case 11:
				// qty, the target type from the menu, is sent as the command byte.
				NetworkSender.getSender().sendCommand((byte) qty, (short) 0, (byte) 0);
				break;
			case 12:
				// Both slots must be filled, but only slot 0's id, category and quantity are sent
				// with sub-code 17.
				if (UpgradeScreen.items[0] == null || UpgradeScreen.items[1] == null) {
					break;
				}
				NetworkSender.getSender().sendCommand((byte) 17, UpgradeScreen.items[0].itemId, UpgradeScreen.items[0].category, UpgradeScreen.items[0].quantity);
				break;
			// Actions 13 and 14 need both slots and send sub-codes 20 and 22 without item data.
			case 13:
				if (UpgradeScreen.items[0] == null) {
					MainGameCanvas.showMessage(Strings.needItemMsg);
					break;
				}
				if (UpgradeScreen.items[1] == null) {
					MainGameCanvas.showMessage(Strings.needTwoMsg);
				} else {
					NetworkSender.getSender().sendCommand(this.type, (byte) 20, (short) 0, (byte) 0, (short) 0);
				}
				break;
			case 14:
				if (UpgradeScreen.items[0] == null) {
					MainGameCanvas.showMessage(Strings.needItemMsg);
					break;
				}
				if (UpgradeScreen.items[1] == null) {
					MainGameCanvas.showMessage(Strings.needTwoMsg);
				} else {
					NetworkSender.getSender().sendCommand(this.type, (byte) 22, (short) 0, (byte) 0, (short) 0);
				}
				break;
			// Actions 15 and 16 need only slot 0 and send sub-codes 24 and 26.
			case 15:
				if (UpgradeScreen.items[0] == null) {
					MainGameCanvas.showMessage(Strings.needItemMsg);
					break;
				}
				NetworkSender.getSender().sendCommand(this.type, (byte) 24, (short) 0, (byte) 0, (short) 0);
				break;
			case 16:
				if (UpgradeScreen.items[0] == null) {
					MainGameCanvas.showMessage(Strings.needItemMsg);
					break;
				}
				NetworkSender.getSender().sendCommand(this.type, (byte) 26, (short) 0, (byte) 0, (short) 0);
				break;
			case 17:
				// qty is used directly as the sub-code, for example 28 or 29 from the type 13
				// option panel.
				if (this.selectedItem != null) {
					NetworkSender.getSender().sendCommand(this.type, (byte) qty, this.selectedItem.itemId, this.selectedItem.category, (short) 0);
				}
				break;
			case 18:
				// Action 18 sends the same sub-code 26 as action 16 but needs both slots.
				if (UpgradeScreen.items[0] == null || UpgradeScreen.items[1] == null) {
					MainGameCanvas.showMessage(Strings.noItemsMsg);
				} else {
					NetworkSender.getSender().sendCommand(this.type, (byte) 26, (short) 0, (byte) 0, (short) 0);
				}
				break;
			case 19:
				if (UpgradeScreen.items[0] == null) {
					MainGameCanvas.showMessage(Strings.noItemsMsg);
				} else {
					// Highlights the item in slot 1 before sending sub-code 31.
					if (UpgradeScreen.items[1] != null) {
						UpgradeScreen.items[1].highlighted = true;
					}
					NetworkSender.getSender().sendCommand(this.type, (byte) 31, (short) 0, (byte) 0, (short) 0);
				}
				break;
			case 20:
				if (UpgradeScreen.items[0] == null) {
					MainGameCanvas.showMessage(Strings.needItemMsg);
					break;
				}
				if (UpgradeScreen.items[1] != null) {
					UpgradeScreen.items[1] = null;
				}
				// Sends -1 as the extra id when no extra item is chosen, so the server always gets
				// the field.
				if (this.selectedItem8 != null) {
					NetworkSender.getSender().sendCommand(this.type, (byte) 7, UpgradeScreen.items[0].itemId, UpgradeScreen.items[0].category, (short) 1, this.selectedItem8.itemId);
				} else {
					NetworkSender.getSender().sendCommand(this.type, (byte) 7, UpgradeScreen.items[0].itemId, UpgradeScreen.items[0].category, (short) 1, (short) -1);
				}
				break;
			case 22:
				if (UpgradeScreen.items[0] == null) {
					MainGameCanvas.showMessage(Strings.needItemMsg);
					break;
				}
				// Type 21 queries slot 0's id with code 2 and starts effect 53 centred on its
				// single slot. The start and end points are the same, so the effect stays in
				// place.
				if (this.type == 21) {
					NetworkSender.getSender().sendQuery((byte) 2, UpgradeScreen.items[0].itemId);
					this.spawnEffect((short) 53, 0, this.slotPositions[0][0] + this.slotSize / 2, this.slotPositions[0][1] + this.slotSize / 2, this.slotPositions[0][0] + this.slotSize / 2, this.slotPositions[0][1] + this.slotSize / 2);
				}
				break;
			case 23:
				// Action 23 is the secondary button's id once updateCaption sees slot 0 filled.
				if (UpgradeScreen.items[0] != null && this.type == 21) {
					NetworkSender.getSender().sendQuery((byte) 3, UpgradeScreen.items[0].itemId);
				}
				break;
		}
	}

	/**
	 * Needs a selected item, because its category and id are read before anything else. If that
	 * item is no longer in the inventory, nothing is sent. Otherwise the amount is capped by the
	 * stack: asking for 50 with 12 in stock sends 12.
	 */
	private void applyAmount(int amount) {
		Item inv;
		if ((inv = Item.findItem(this.selectedItem.category, this.selectedItem.itemId, this.inventory)) == null) {
			return;
		}
		if (amount > inv.quantity) {
			amount = inv.quantity;
		}
		if (this.selectedItem != null) {
			NetworkSender.getSender().sendCommand(this.type, (byte) 1, this.selectedItem.itemId, this.selectedItem.category, (short) amount);
		}
	}

	/**
	 * Shows the success chance above the grid for the current type.
	 */
	public void drawInfo(Graphics2 g) {
		if (this.type == 4) {
			if (UpgradeScreen.items[0] != null) {
				// The cost index repeats every 6 ids, counting from 44, or from 221 for higher
				// ids. For example, id 50 gives 0 and shows upgradeCosts[1], and id 227 also gives
				// 0.
				int idx = (UpgradeScreen.items[0].itemId - 44) % 6;
				if (UpgradeScreen.items[0].itemId >= 221) {
					idx = (UpgradeScreen.items[0].itemId - 221) % 6;
				}
				if (idx + 1 < UpgradeScreen.upgradeCosts.length) {
					Fonts.normal.drawText(g, new StringBuffer().append(Strings.chancePrefix).append(UpgradeScreen.upgradeCosts[idx + 1]).append("%").toString(), this.titleX, this.gridTop, 0);
				}
			}
		} else if (this.type == 7) {
			// The arrow image is loaded on the first frame and drawn from the next frame on, while
			// no animation is running.
			if (this.state == 0) {
				if (PacketHandlerBase.arrowImage == null) {
					PacketHandlerBase.arrowImage = ResourceLoader.loadImage("/interface/muiten.png");
				} else {
					g.drawRegion(PacketHandlerBase.arrowImage, 20, 0, 33, 14, 0, this.left + this.gridWidth + (this.width - this.gridWidth) / 2 - 2, this.slotPositions[0][1] + this.slotSize, 33);
				}
			}
		} else if (this.type == 8) {
			if (UpgradeScreen.items[0] != null) {
				Fonts.normal.drawText(g, new StringBuffer().append(Strings.chancePrefix).append(this.percent).append("%").toString(), this.titleX, this.gridTop, 0);
			}
		} else if (this.type == 8) {
			if (UpgradeScreen.items[0] != null) {
				Fonts.normal.drawText(g, new StringBuffer().append(Strings.chancePrefix).append(this.percent).append("%").toString(), this.titleX, this.gridTop, 0);
			}
		} else if (this.type == 11 || this.type == 10) {
			if (UpgradeScreen.items[1] != null) {
				// Shows 25% only when the item in slot 1 has id 226. Ids 221 to 226 also show a
				// bonus name, indexed 0 to 5: id 223 shows bonusNames[2].
				String chance = "< 5";
				if (UpgradeScreen.items[1].itemId == 226) {
					chance = "25";
				}
				Fonts.normal.drawText(g, new StringBuffer().append(Strings.chancePrefix).append(chance).append("%").toString(), this.titleX, this.gridTop, 0);
				if (UpgradeScreen.items[1].itemId >= 221 && UpgradeScreen.items[1].itemId <= 226) {
					Fonts.normal.drawText(g, new StringBuffer().append(Strings.bonusPrefix).append(Strings.bonusNames[UpgradeScreen.items[1].itemId - 221]).toString(), this.titleX, this.gridTop + MainGameCanvas.lineHeight, 0);
				}
			}
		} else if (this.type == 13) {
			if (UpgradeScreen.items[0] != null && UpgradeScreen.items[1] != null) {
				Fonts.normal.drawText(g, new StringBuffer().append(Strings.chancePrefix).append(this.percent).append("%").toString(), this.titleX, this.gridTop, 0);
			}
		}
	}

	/**
	 * Type 19 always draws the extra frame, which the layout offset puts one slot above centerY.
	 * The other types draw it only while showOverlay is set, slotSize+3 above slot 0. The extra
	 * item is drawn centred in the frame.
	 */
	public void drawExtras(Graphics2 g) {
		if (this.type == 19) {
			PacketHandlerBase.drawSlotFrame(g, this.slotPositions[0][0], this.slotPositions[0][1] - 2 * this.slotSize + 5, this.slotSize, this.slotSize, (byte) 1, 3);
			if (this.selectedItem8 != null) {
				this.selectedItem8.drawItem(g, this.slotPositions[0][0] + this.slotSize / 2, this.slotPositions[0][1] + this.slotSize / 2 - 2 * this.slotSize + 5, this.slotSize, 0, this.selectedItem8.icon, (short) 1);
			}
		} else if (this.showOverlay) {
			PacketHandlerBase.drawSlotFrame(g, this.slotPositions[0][0], this.slotPositions[0][1] - this.slotSize - 3, this.slotSize, this.slotSize, (byte) 1, 3);
			if (this.selectedItem8 != null) {
				this.selectedItem8.drawItem(g, this.slotPositions[0][0] + this.slotSize / 2, this.slotPositions[0][1] + this.slotSize / 2 - this.slotSize - 3, this.slotSize, 0, this.selectedItem8.icon, (short) 1);
			}
		}
	}

	/**
	 * Marks the grid cell whose item matches slot 0 in both id and category.
	 */
	public void drawSlotMarks(Graphics2 g, int x, int y, Item item) {
		if (UpgradeScreen.items[0] != null && UpgradeScreen.items[0].itemId == item.itemId && UpgradeScreen.items[0].category == item.category) {
			g.drawImage(PacketHandlerBase.selectImage, x, y - this.slotSize / 2 + 2, 36);
		}
	}

	public boolean isEquipped(short itemId, byte cat) {
		return false;
	}

	/**
	 * Ends the busy state and re-applies the current selection.
	 */
	public void consumeItems() {
		this.busy = false;
		this.selectItem();
	}

	/**
	 * If the inventory has an entry at selectedIndex, it becomes the selected item and the primary
	 * button is reset. Otherwise the earlier selection stays. Returns that item's menu, or null
	 * when nothing is selected.
	 */
	public ObjectList refreshSelection() {
		ObjectList result = null;
		Item removed = null;
		if ((removed = (Item) this.inventory.get(this.selectedIndex)) != null) {
			this.selectedItem = removed;
			this.primaryButton.label = Strings.primaryLabel;
			this.primaryButton.actionY = 1;
		}
		if (this.selectedItem != null) {
			result = this.selectedItem.buildMenu();
		}
		return result;
	}

	/**
	 * Called every frame. State 1 runs the transfer animation, state 2 waits before showing the
	 * result message, and state 0 is idle.
	 */
	public void updateUpgrade() {
		if (this.type == 0) {
			if (this.state == 1) {
				++this.stateTimer;
				// Type 0 only acts on every 5th tick. On the first acting tick, stateEnd is set
				// about 11 ticks plus travel/5 ahead. With a 60-pixel gap at tick 5, that is
				// 5+11+12 = 28, so the finish happens at tick 30, the next multiple of 5 at or
				// after 28.
				if (this.stateTimer % 5 == 0) {
					if (this.stateEnd == 0) {
						this.spawnEffect((short) 75, 0, this.slotPositions[0][0] + this.slotSize / 2, this.slotPositions[0][1] + this.slotSize / 2, this.slotPositions[1][0] + this.slotSize / 2, this.slotPositions[1][1] + this.slotSize / 2);
						UpgradeScreen.items[0].highlighted = true;
						this.stateEnd = this.stateTimer + 11 + ((this.width - this.padding * 3 - this.gridWidth) / 6 << 2) / 5;
					} else if (this.stateTimer >= this.stateEnd) {
						this.spawnEffect((short) 53, 0, this.slotPositions[1][0] + this.slotSize / 2, this.slotPositions[1][1] + this.slotSize / 2, this.slotPositions[1][0] + this.slotSize / 2, this.slotPositions[1][1] + this.slotSize / 2);
						this.state = 0;
						this.stateTimer = 0;
						this.stateEnd = 0;
						UpgradeScreen.items[0] = null;
						if (UpgradeScreen.items[1] != null) {
							UpgradeScreen.items[1].highlighted = false;
						}
					}
				}
			}
		} else if (this.type == 1 || this.type == 10 || this.type == 11 || this.type == 13 || this.type == 8 || this.type == 21) {
			// These types handle the result in updateResult instead of animating here.
			this.updateResult();
		} else if (this.type == 2 || this.type == 19 || this.type == 3 || this.type == 4 || this.type == 7 || this.type == 14 || this.type == 15) {
			if (this.state == 1) {
				++this.stateTimer;
				if (this.stateEnd == 0) {
					int extraOffset = 0;
					// Type 7 offsets the effect by a quarter slot and clears the item flag instead
					// of highlighting it.
					if (this.type == 7) {
						UpgradeScreen.items[0].flag = 0;
						extraOffset = this.slotSize / 4;
					} else {
						UpgradeScreen.items[0].highlighted = true;
					}
					this.spawnEffect((short) 75, 0, this.slotPositions[0][0] + this.slotSize / 2 + extraOffset, this.slotPositions[0][1] + this.slotSize / 2 + extraOffset, this.slotPositions[1][0] + this.slotSize / 2 + extraOffset, this.slotPositions[1][1] + this.slotSize / 2 + extraOffset);
					if (this.selectedItem8 != null) {
						this.spawnEffect((short) 75, 0, this.slotPositions[0][0] + this.slotSize / 2 + extraOffset, this.slotPositions[0][1] + this.slotSize / 2 + extraOffset - this.slotSize - 2, this.slotPositions[1][0] + this.slotSize / 2 + extraOffset, this.slotPositions[1][1] + this.slotSize / 2 + extraOffset);
						this.selectedItem8 = null;
					}
					// Example: width 240, gridWidth 120 and offset 0 give (120/6)<<2 = 80, then
					// 80/5 = 16, so stateEnd is the current tick plus 27.
					this.stateEnd = this.stateTimer + 11 + ((this.width - extraOffset * 3 - this.gridWidth) / 6 << 2) / 5;
				} else if (this.stateTimer >= this.stateEnd) {
					int extraOffset = 0;
					if (this.type == 7) {
						extraOffset = this.slotSize / 4;
					}
					this.spawnEffect((short) 53, 0, this.slotPositions[1][0] + this.slotSize / 2 + extraOffset, this.slotPositions[1][1] + this.slotSize / 2 + extraOffset, this.slotPositions[1][0] + this.slotSize / 2 + extraOffset, this.slotPositions[1][1] + this.slotSize / 2 + extraOffset);
					this.state = 2;
					this.stateTimer = 0;
					this.stateEnd = 0;
					// When the transfer ends, the input moves into slot 1, except for type 4,
					// which leaves slot 1 as it is. For type 7, slot 1's flag is set from the
					// current channel instead, and slot 0 keeps its item.
					if (UpgradeScreen.items[0] != null) {
						if (this.type == 7) {
							UpgradeScreen.items[1].flag = PacketHandler.channel;
						} else {
							if (this.type != 4) {
								UpgradeScreen.items[1] = UpgradeScreen.items[0];
							}
							if (UpgradeScreen.items[1] != null) {
								UpgradeScreen.items[1].highlighted = false;
							}
							UpgradeScreen.items[0] = null;
							this.selectedItem8 = null;
						}
					}
					if (this.type == 14) {
						Item excluded = null;
						// The loop does not stop at a match, so the last inventory entry with
						// category 3 and targetId supplies the new item in slot 1.
						for (int i = 0; i < this.inventory.size(); ++i) {
							if ((excluded = (Item) this.inventory.get(i)).category == 3 && excluded.itemId == this.targetId) {
								Item added = new Item((byte) 3, excluded.itemId, excluded.level, (short) 0, excluded.icon, excluded.flag);
								UpgradeScreen.items[1] = added;
							}
						}
					}
				}
			} else if (this.state == 2) {
				++this.stateTimer;
				// The result message appears 20 ticks after the animation finishes.
				if (this.stateTimer >= 20) {
					this.state = 0;
					this.stateTimer = 0;
					this.stateEnd = 0;
					MainGameCanvas.showMessage(this.message);
				}
			}
		} else if (this.type == 12 && this.state == 1) {
			++this.stateTimer;
			// Type 12 plays both effects on tick 2, then returns to idle with the message at tick
			// 30.
			if (this.stateTimer == 2) {
				this.spawnEffect((short) 76, 0, this.slotPositions[0][0] + this.slotSize / 2, this.slotPositions[0][1] + this.slotSize / 2, this.slotPositions[0][0] + this.slotSize / 2, this.slotPositions[0][1] + this.slotSize / 2);
				this.spawnEffect((short) 53, 0, this.slotPositions[0][0] + this.slotSize / 2, this.slotPositions[0][1] + this.slotSize / 2, this.slotPositions[0][0] + this.slotSize / 2, this.slotPositions[0][1] + this.slotSize / 2);
			}
			if (this.stateTimer >= 30) {
				this.state = 0;
				this.stateTimer = 0;
				MainGameCanvas.showMessage(this.message);
			}
		}
	}

	/**
	 * Decides whether the extra slot is shown, based on slot 0. Type 2 also requires the item to
	 * have at least 4 uses, and drops any extra item when it has fewer.
	 */
	public void refreshFlags() {
		if (this.type == 2) {
			this.showOverlay = false;
			if (UpgradeScreen.items[0] != null) {
				if (UpgradeScreen.items[0].useCount >= 4) {
					this.showOverlay = true;
				} else {
					this.selectedItem8 = null;
				}
			}
		} else if (this.type == 19) {
			this.showOverlay = false;
			if (UpgradeScreen.items[0] != null) {
				this.showOverlay = true;
			}
		} else if (this.type == 15) {
			this.showOverlay = false;
			if (UpgradeScreen.items[0] != null) {
				this.showOverlay = true;
			}
		}
	}

	public Widget getActionButton() {
		if (this.type != 19 && this.type != 21) {
			return this.cancelButton;
		}
		return null;
	}

	/**
	 * Removes only the first inventory entry with this id, whatever its category.
	 */
	public void removeItemById(short itemId) {
		Item item = null;
		for (int i = 0; i < this.inventory.size(); ++i) {
			if ((item = (Item) this.inventory.get(i)).itemId == itemId) {
				this.inventory.remove(i);
				return;
			}
		}
	}

	/**
	 * Lets the type 21 button start the action (22) while slot 0 is empty and run the follow-up
	 * query (23) once it is filled.
	 */
	public void updateCaption() {
		if (UpgradeScreen.items[0] == null) {
			this.secondaryButton.label = Strings.actionLabel;
			this.secondaryButton.actionX = 22;
		} else {
			this.secondaryButton.label = Strings.secondaryAction;
			this.secondaryButton.actionX = 23;
		}
	}

	public Slot(byte slotType, int zeroFlag) {
		// zeroFlag is not passed on; the superclass always receives -1.
		super(slotType, -1);
	}

	public static void initStatics() {
	}

	public static void clearInstance() {
		instance = null;
	}

	static {
		// Runs once when the class is first initialised: registers the class with Static under
		// 120, then calls initStatics, which is empty.
		Static.regClass(120);
		Slot.initStatics();
	}
}
