/*
 * Drives an item-slot panel that works in many numbered modes, each with its own slot layout,
 * confirm button, title and server request. layoutSlots must run before the other methods, since
 * it builds slotPositions, itemSlots and the buttons they all read. handleAction turns widget
 * action indices into network requests or local slot changes. updateState then plays a per-call
 * animation through state, stateTicks and nextTick: it moves the main item into the result slot
 * and shows the server message. drawInfo and drawExtra render rates and the optional extra item
 * kept in selectedItem6.
 */
package game6;

public final class ItemActionPanel extends UpgradePanel {

	/**
	 * In mode 14, when the animation ends, category-3 inventory entries whose id equals this value
	 * are copied into the result slot; -1 until set.
	 */
	public short targetItemId = -1;
	/**
	 * Extra item held beside the main slot in modes 2, 19 and 15. Picking the same id again clears
	 * it, and the animation clears it once it has been drawn flying in.
	 */
	private Item selectedItem6;
	/**
	 * Whether drawExtra draws the extra-item frame outside mode 19; set by layoutSlots for mode 19
	 * and recomputed by updateSlotFlag.
	 */
	private boolean slotVisible = false;
	/**
	 * Created by action 9 and read by action 6, so action 6 depends on action 9 having opened it
	 * first.
	 */
	private ChoiceDialog2 quantityDialog;
	public int count = 0;
	/**
	 * Percentage drawn as the rate label in modes 8 and 13.
	 */
	public byte percent = 0;
	public ObjectList actionList = new ObjectList();
	public short pendingIndex = -1;
	public String text = "";

	/**
	 * Passes the mode to the superclass with -1 as its second argument; slot geometry and buttons
	 * are built separately by layoutSlots.
	 */
	public ItemActionPanel(byte mode, int wndH) {
		super(mode, -1);
	}

	/**
	 * Rebuilds the whole panel for a mode: slot positions, scroll area, buttons, slot limit and
	 * title. It then sizes itemSlots from the final slot count and reselects the current inventory
	 * entry.
	 */
	public final void layoutSlots(byte mode, int panelHeight) {
		this.mode = mode;

		// Slots sit right of the grid, offset by one sixth of the spare width. Example: left 10,
		// gridWidth 120, width 240, padding 5 gives spare 105, sixth 17, baseX 151. baseY centres
		// one cell vertically.
		int baseX = left + gridWidth + (width - padding * 3 - gridWidth) / 6 + 4;
		int baseY = top + height / 2 - cellSize / 2;

		// Cleared on every layout so an extra item or frame from the previous mode is not shown in
		// the new one.
		selectedItem6 = null;
		slotVisible = false;

		// Mode 21 uses one slot shifted right by 1.5 cells and down by two thirds of a cell; with
		// cellSize 24 that is +36 and +16.
		if (mode == 21) {
			slotPositions = ArrayUtil.newIntMatrix(1, 2);
			slotPositions[0][0] = baseX + (cellSize * 3 / 2);
			slotPositions[0][1] = baseY + (cellSize << 1) / 3;
		} else {
			// Two slots share a row; the second lies four sixths of the spare width further right,
			// since the shift by 2 multiplies by 4. A sixth of 17 gives 68 pixels.
			slotPositions = ArrayUtil.newIntMatrix(2, 2);
			slotPositions[0][0] = baseX;
			slotPositions[0][1] = baseY;
			slotPositions[1][0] = baseX + ((width - padding * 3 - gridWidth) / 6 << 2);
			slotPositions[1][1] = baseY;

			if (mode == 19) {
				// Mode 19 lowers the main slot by a cell less 5 pixels, which leaves room for the
				// extra frame that drawExtra places two cells less 5 above it.
				slotPositions[0][1] = baseY + cellSize - 5;
			}
		}

		columns = gridWidth / cellSize;

		// Rows needed for Player.maxWait cells use the ceiling form (n-1)/columns+1. With 30 cells
		// and 5 columns that is 6 rows, or 144 pixels at cellSize 24, minus the visible
		// gridHeight.
		int scrollHeight = ((Player.maxWait - 1) / columns + 1) * cellSize - gridHeight;
		scrollView = new ScrollState(gridX, gridY, gridWidth, gridHeight, 0, 0, scrollHeight, true);

		// Defaults trigger handleAction cases 0, 1 and 10; the mode branches below replace
		// closeButton and the title.
		actionButton = new Widget2(Strings.itemActionLabel, 0, this);
		closeButton = new Widget2(Strings.defaultActionLabel, 1, this);
		backButton = new Widget2(Strings.otherPanelsLabel, 10, this);
		title = Strings.defaultTitle;

		// Each branch picks slotLimit, the action index that closeButton sends and the title.
		// Modes 8 and 14 leave slotLimit as it was. Modes not listed keep action 1 and the default
		// title.
		if (mode == 1) {
			slotLimit = 2;
			closeButton = new Widget2(Strings.mode1ActionLabel, 2, this);
			title = Strings.mode1Title;
		} else if (mode == 21) {
			slotLimit = 1;
			closeButton = new Widget2(Strings.mode1ActionLabel, 22, this);
			title = Strings.mode1Title;
		} else if (mode == 2) {
			slotLimit = 4;
			closeButton = new Widget2(Strings.mode2ActionLabel, 3, this);
			title = Strings.mode2Title;
		} else if (mode == 3) {
			slotLimit = 2;
			closeButton = new Widget2(Strings.mode3ActionLabel, 4, this);
			title = Strings.mode3Title;
		} else if (mode == 4) {
			slotLimit = 1;
			closeButton = new Widget2(Strings.mode4ActionLabel, 5, this);
			// Only mode 4 builds the use-all button here; handleAction case 0 creates it on demand
			// if it is missing.
			extraButton = new Widget2(Strings.useAllLabel, 8, this);
			title = Strings.mode4Title;
		} else if (mode == 7) {
			slotLimit = 3;
			closeButton = new Widget2(Strings.mode7ActionLabel, 7, this);
			title = Strings.mode7Title;
		} else if (mode == 8) {
			closeButton = new Widget2(Strings.mode8ActionLabel, 12, this);
			title = Strings.mode8Title;
		} else if (mode == 10) {
			slotLimit = 2;
			closeButton = new Widget2(Strings.mode10ActionLabel, 13, this);
			title = Strings.mode10Title;
		} else if (mode == 11) {
			slotLimit = 2;
			closeButton = new Widget2(Strings.mode11ActionLabel, 14, this);
			title = Strings.mode11Title;
		} else if (mode == 12) {
			slotLimit = 3;
			closeButton = new Widget2(Strings.mode12ActionLabel, 15, this);
			title = Strings.mode12Title;
			// Mode 12 replaces the two slots with a single slot centred in the spare width;
			// updateState for mode 12 reads only slot 0.
			slotPositions = ArrayUtil.newIntMatrix(1, 2);
			slotPositions[0][0] = left + gridWidth + (width - padding * 3 - gridWidth) / 2;
			slotPositions[0][1] = baseY;
		} else if (mode == 13) {
			slotLimit = 1;
			closeButton = new Widget2(Strings.mode12ActionLabel, 18, this);
			title = Strings.mode13Title;
		} else if (mode == 14) {
			closeButton = new Widget2(Strings.mode14ActionLabel, 19, this);
			title = Strings.mode14Title;
		} else if (mode == 15) {
			slotLimit = 5;
			closeButton = new Widget2(Strings.mode2ActionLabel, 20, this);
			title = Strings.mode2Title;
		} else if (mode == 19) {
			slotLimit = 5;
			// Mode 19 reuses action 3, the same confirm path as mode 2, but shows the extra frame
			// from the start.
			closeButton = new Widget2(Strings.mode2ActionLabel, 3, this);
			title = Strings.mode2Title;
			slotVisible = true;
		}

		PacketHandler2.addBackground(backButton, 2);

		// Modes 19 and 21 never register the back button; getHelpButton returns null for the same
		// two modes.
		if (mode != 19 && mode != 21) {
			Npc.addButton(backButton);
		}

		// On pointer devices the confirm button is placed under the slots, centred in the spare
		// width, and registered for taps.
		if (Game.hasPointerEvents) {
			closeButton.setPlacement(left + gridWidth + (width - padding * 3 - gridWidth) / 2 + cellSize * 3 / 4,
					top + height - Widget2.gridWidth / 2 - 10, null, closeButton.label);
			Npc.addButton(closeButton);
		}

		// Sized after any mode 12 override, so mode 12 and mode 21 get one slot and every other
		// mode gets two.
		itemSlots = new Item[slotPositions.length];

		// Without pointer events the buttons are exposed through the inherited references used for
		// key navigation.
		if (!Game.hasPointerEvents) {
			PacketHandler2.addBackground(closeButton, 1);
			confirmButton.label = Strings.confirmLabelHead + " " + Strings.confirmLabelTail;
			if (mode != 19 && mode != 21) {
				backButtonRef = backButton;
			}
			closeButtonRef = closeButton;
		}

		if (Game.isPointerMode()) {
			confirmRef = confirmButton;
			primaryRef = closeButton;
		}

		// Reapplies the current inventory selection for the new mode; mode 21 skips this.
		if (selectedIndex >= 0 && mode != 21) {
			refreshSelection();
		}
	}

	/**
	 * Dispatches a widget's action index. x carries a case-specific value: a craft quantity in
	 * case 0, a panel id in case 11, or a sub-choice in case 17.
	 */
	public final void handleAction(int index, int x) {
		switch (index) {
			case -1:
				// Returns to the parent panel, passing it its own parent, or closes the panel if
				// there is no parent.
				if (parent != null) {
					parent.open(parent.parent);
				} else {
					Game.playerData.closePanel();
				}
				break;
			case 0:
				if (selectedItem == null)
					break;
				// Mode 21 only places the chosen item into its slot locally; the server is
				// contacted later by actions 22 and 23.
				if (mode == 21) {
					itemSlots[0] = selectedItem;
					break;
				}
				if (mode == 0) {
					Network.getInstance().requestUpgrade((byte) 0, (byte) 0, selectedItem.id, selectedItem.category, (short) 1);
					break;
				}
				// Mode 4 asks how much to use: action 8 sends the whole stack and action 9 opens a
				// text entry.
				if (mode == 4) {
					if (extraButton == null) {
						extraButton = new Widget2(Strings.useAllLabel, 8, this);
					}
					ObjectList list = new ObjectList();
					list.add(extraButton);
					list.add(new Widget2(Strings.enterAmountLabel, 9, this));
					Game.showScene(Strings.amountTitle, list, true);
					break;
				}
				if (mode == 7) {
					Network.getInstance().requestItemPair((byte) 1, selectedItem.id, (short) 0);
				} else if (mode == 8) {
					Network.getInstance().requestItemOperation((byte) 14, selectedItem.id, selectedItem.category, (short) 1);
				} else if (mode == 13) {
					ObjectList list = new ObjectList();
					list.add(new Widget2(Strings.firstChoiceLabel, 17, 28, this));
					list.add(new Widget2(Strings.secondChoiceLabel, 17, 29, this));
					Game.popupMenu.show(list, 2, Strings.mode13Title);
				} else if (mode == 2) {
					if (selectedItem.category == 3) {
						Network.getInstance().requestCraft(mode, (byte) 1, selectedItem.id, selectedItem.category, (short) x);
					} else if (selectedItem.category == 4) {
						if (selectedItem6 != null && selectedItem.id == selectedItem6.id) {
							selectedItem6 = null;
						} else if (selectedItem.id == 323 || selectedItem.id == 339) {
							selectedItem6 = selectedItem;
						}
					} else {
						break;
					}
				} else if (mode == 19) {
					if (selectedItem.category == 3) {
						Network.getInstance().requestCraft(mode, (byte) 1, selectedItem.id, selectedItem.category, (short) x);
					} else if (selectedItem.category == 4) {
						if (selectedItem6 != null && selectedItem.id == selectedItem6.id) {
							selectedItem6 = null;
						} else if (selectedItem.id == 457) {
							selectedItem6 = selectedItem;
						}
					} else {
						break;
					}
				} else if (mode == 15) {
					if (selectedItem.category == 3) {
						Network.getInstance().requestCraft(mode, (byte) 1, selectedItem.id, selectedItem.category, (short) x);
					} else if (selectedItem.category == -8) {
						if (selectedItem6 != null && selectedItem.id == selectedItem6.id) {
							selectedItem6 = null;
						} else {
							selectedItem6 = selectedItem;
						}
					} else {
						break;
					}
				} else {
					Network.getInstance().requestCraft(mode, (byte) 1, selectedItem.id, selectedItem.category, (short) x);
					// Clears the result slot before a new main item is sent.
					if ((mode == 2 || mode == 3 || mode == 4 || mode == 15) && itemSlots[1] != null) {
						itemSlots[1] = null;
					}
				}
				break;
			case 1:
				// Sends the main slot item as an upgrade request and warns if the slot is empty.
				if (itemSlots[0] == null) {
					Game.showMessage(Strings.noItemMessage);
					break;
				}
				Network.getInstance().requestUpgrade((byte) 0, (byte) 1, itemSlots[0].id, itemSlots[0].category, (short) 1);
				break;
			case 2:
				if (itemSlots[0] == null) {
					Game.showMessage(Strings.noMainItemMessage);
					break;
				}
				if (itemSlots[1] == null) {
					Game.showMessage(Strings.noSecondItemMessage);
					break;
				}
				Network.getInstance().requestCraft(mode, (byte) 4, (short) 0, (byte) 0, (short) 0);
				break;
			// Slot 1 holds the last result, which updateState moved there, so it is cleared first.
			// The sub-action depends on the extra item: id 339 sends 33, id 323 sends 34, and any
			// other id sends 7 with the extra id but only in mode 19. With no extra item, 7 is
			// sent.
			case 3:
				if (itemSlots[0] == null) {
					Game.showMessage(Strings.noMainItemMessage);
					break;
				}
				if (itemSlots[1] != null) {
					itemSlots[1] = null;
				}
				if (selectedItem6 != null) {
					if (selectedItem6.id == 339) {
						Network.getInstance().requestCraft(mode, (byte) 33, itemSlots[0].id, itemSlots[0].category, (short) 1);
					} else if (selectedItem6.id == 323) {
						Network.getInstance().requestCraft(mode, (byte) 34, itemSlots[0].id, itemSlots[0].category, (short) 1);
					} else if (mode == 19) {
						new StringBuffer(" potionBua id = ").append(selectedItem6.id).toString();
						Network.getInstance().requestCraftWithPotion(mode, (byte) 7, itemSlots[0].id, itemSlots[0].category, (short) 1, selectedItem6.id);
					}
				} else {
					Network.getInstance().requestCraft(mode, (byte) 7, itemSlots[0].id, itemSlots[0].category, (short) 1);
				}
				break;
			case 4:
				if (itemSlots[0] == null) {
					Game.showMessage(Strings.noMainItemMessage);
					break;
				}
				if (itemSlots[1] != null) {
					itemSlots[1] = null;
				}
				Network.getInstance().requestCraft(mode, (byte) 6, itemSlots[0].id, itemSlots[0].category, (short) 1);
				break;
			case 5:
				if (itemSlots[0] == null) {
					Game.showMessage(Strings.noMainItemMessage);
					break;
				}
				if (itemSlots[1] != null) {
					itemSlots[1] = null;
				}
				Network.getInstance().requestCraft(mode, (byte) 5, itemSlots[0].id, itemSlots[0].category, itemSlots[0].quantity);
				break;
			// Text that cannot be parsed, and negative numbers, both become 1, so "abc" and "-3"
			// send 1 while "0" sends 0. sendQuantity then caps the value at the stack size.
			case 6: { // Quantity from dialog text field
				int qty;
				try {
					qty = Integer.parseInt(quantityDialog.textField.getText());
					if (qty < 0) {
						qty = 1;
					}
				} catch (Exception e) {
					qty = 1;
				}
				sendQuantity(qty);
				Game.closeDialog();
				return;
			}
			case 7:
				if (itemSlots[0] == null || itemSlots[1] == null) {
					break;
				}
				// Requires both slots; sends the two item ids as a pair.
				Network.getInstance().requestItemPair((byte) 2, itemSlots[0].id, itemSlots[1].id);
				break;
			case 8: // Use the whole stack of the selected item
				if (selectedItem != null) {
					sendQuantity(selectedItem.quantity);
				}
				Game.closeDialog();
				return;
			// Replaces the amount scene with a text input whose OK widget fires action 6; it is
			// kept as both the overlay and quantityDialog.
			case 9: // Manual quantity entry dialog
				Game.closeDialog();
				quantityDialog = Game.showInputDialog(Strings.amountTitle, new Widget2(Strings.okLabel, 6, 0, this), true, Strings.mode4Title);
				Game.overlayDialog = quantityDialog;
				return;
			// Builds the panel-switch menu. Each entry fires action 11 with a panel id as x, and
			// entries matching the current mode are left out.
			case 10: { // Menu for switching to the other panels
				ObjectList beanActions = new ObjectList();
				if (!Game.hasPointerEvents) {
					beanActions.add(confirmButton);
				}
				if (mode != 1) {
					beanActions.add(new Widget2(Strings.mode1Title, 11, 9, this));
				}
				if (mode != 4) {
					beanActions.add(new Widget2(Strings.mode4Title, 11, 12, this));
				}
				if (mode != 2) {
					beanActions.add(new Widget2(Strings.mode2Title, 11, 10, this));
				}
				if (mode != 19) {
					beanActions.add(new Widget2(Strings.mode2Title, 11, 10, this));
				}
				if (mode != 3) {
					beanActions.add(new Widget2(Strings.mode3Title, 11, 13, this));
				}
				if (mode != 6) {
					beanActions.add(new Widget2(Strings.mode6Title, 11, 11, this));
				}
				if (mode != 15) {
					beanActions.add(new Widget2(Strings.mode2Title, 11, 10, this));
				}
				Game.popupMenu.show(beanActions, 2, Strings.otherPanelsLabel);
				return;
			}
			case 11:
				// x is the panel id chosen in the action 10 menu.
				Network.getInstance().requestOpenPanel((byte) x, (short) 0, (byte) 0);
				break;
			case 12:
				// Requires both slots but sends only the main item's id, category and quantity.
				if (itemSlots[0] == null || itemSlots[1] == null) {
					break;
				}
				Network.getInstance().requestItemOperation((byte) 17, itemSlots[0].id, itemSlots[0].category, itemSlots[0].quantity);
				break;
			case 13:
				// Action 13 sends code 20 and action 14 sends code 22; both need a main item and a
				// material.
				if (itemSlots[0] == null) {
					Game.showMessage(Strings.noMainItemMessage);
					break;
				}
				if (itemSlots[1] == null) {
					Game.showMessage(Strings.noMaterialMessage);
					break;
				}
				Network.getInstance().requestCraft(mode, (byte) 20, (short) 0, (byte) 0, (short) 0);
				break;
			case 14:
				if (itemSlots[0] == null) {
					Game.showMessage(Strings.noMainItemMessage);
					break;
				}
				if (itemSlots[1] == null) {
					Game.showMessage(Strings.noMaterialMessage);
					break;
				}
				Network.getInstance().requestCraft(mode, (byte) 22, (short) 0, (byte) 0, (short) 0);
				break;
			case 15:
				// Actions 15 and 16 need only the main item and send codes 24 and 26.
				if (itemSlots[0] == null) {
					Game.showMessage(Strings.noMainItemMessage);
					break;
				}
				Network.getInstance().requestCraft(mode, (byte) 24, (short) 0, (byte) 0, (short) 0);
				break;
			case 16:
				if (itemSlots[0] == null) {
					Game.showMessage(Strings.noMainItemMessage);
					break;
				}
				Network.getInstance().requestCraft(mode, (byte) 26, (short) 0, (byte) 0, (short) 0);
				break;
			case 17:
				// Reached from the mode 13 popup, where x is 28 or 29 and is forwarded as the
				// sub-action.
				if (selectedItem != null) {
					Network.getInstance().requestCraft(mode, (byte) x, selectedItem.id, selectedItem.category, (short) 0);
				}
				break;
			case 18:
				// Sends the same code 26 as action 16, but only when both slots are filled.
				if (itemSlots[0] != null && itemSlots[1] != null) {
					Network.getInstance().requestCraft(mode, (byte) 26, (short) 0, (byte) 0, (short) 0);
				} else {
					Game.showMessage(Strings.missingItemsMessage);
				}
				break;
			case 19:
				if (itemSlots[0] == null) {
					Game.showMessage(Strings.missingItemsMessage);
					break;
				}
				// Marks the second item before sending code 31.
				if (itemSlots[1] != null) {
					itemSlots[1].isEquipped = true;
				}
				Network.getInstance().requestCraft(mode, (byte) 31, (short) 0, (byte) 0, (short) 0);
				break;
			case 20:
				if (itemSlots[0] == null) {
					Game.showMessage(Strings.noMainItemMessage);
					break;
				}
				if (itemSlots[1] != null) {
					itemSlots[1] = null;
				}
				// Sends the extra item's id as the catalyst, or -1 when there is none.
				if (selectedItem6 != null) {
					Network.getInstance().requestCraftWithCatalyst(mode, (byte) 7, itemSlots[0].id, itemSlots[0].category, (short) 1, selectedItem6.id);
				} else {
					Network.getInstance().requestCraftWithCatalyst(mode, (byte) 7, itemSlots[0].id, itemSlots[0].category, (short) 1, (short) -1);
				}
				break;

			case 22:
				if (itemSlots[0] == null) {
					Game.showMessage(Strings.noMainItemMessage);
					break;
				}
				// In mode 21, sends sub-action 2 and plays effect 53 at the slot centre, half a
				// cell in from its corner.
				if (mode == 21) {
					Network.getInstance().requestSlotAction((byte) 2, itemSlots[0].id);
					// Effect at the slot position
					addEffect((short) 53, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2,
							slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
				}
				break;
			case 23:
				// Mode 21 counterpart that sends sub-action 3 for the slotted item.
				if (itemSlots[0] != null && mode == 21) {
					Network.getInstance().requestSlotAction((byte) 3, itemSlots[0].id);
				}
				break;
		}
	}

	/**
	 * Expects selectedItem to be set, since its category and id are used to find the stack in
	 * inventory. Nothing is sent if no stack matches. Otherwise qty is capped at the stack size,
	 * so 50 against a stack of 12 sends 12.
	 */
	private void sendQuantity(int qty) {
		Item stack;
		if ((stack = Item.findByCategoryAndId(selectedItem.category, selectedItem.id, inventory)) != null) {
			if (qty > stack.quantity) {
				qty = stack.quantity;
			}
			if (selectedItem != null) {
				Network.getInstance().requestCraft(mode, (byte) 1, selectedItem.id, selectedItem.category, (short) qty);
			}
		}
	}

	/**
	 * Draws the rate or bonus text for the current mode at labelX, gridY.
	 */
	public final void drawInfo(GameGraphics g) {
		if (mode == 4) {
			if (itemSlots[0] != null) {
				// Mode 4 takes a digit from the item id: ids from 221 up count from 221, and lower
				// ids count from 44. Id 50 gives 0, so index 1; id 230 gives 3, so index 4. Ids
				// below 44 give a negative remainder in Java, which the bound check below rejects.
				int tierDigit = (itemSlots[0].id - 44) % 6;
				if (itemSlots[0].id >= 221) {
					tierDigit = (itemSlots[0].id - 221) % 6;
				}
				// The index is checked against both bounds. If it is out of range, no
				// rate is drawn.
				if (tierDigit + 1 >= 0 && tierDigit + 1 < UpgradePanel.altBonusTable.length) {
					Fonts.regular.drawString(g, new StringBuffer(String.valueOf(Strings.rateLabel))
							.append(UpgradePanel.altBonusTable[tierDigit + 1]).append("%").toString(), labelX, gridY, 0);
					return;
				}
			}
			return;
		}
		if (mode == 7) {
			// While idle, mode 7 loads the arrow image on first use and starts drawing it on the
			// next call: a 33x14 region at x 20, below slot 0.
			if (state == 0) {
				if (PacketHandler2.arrowImage == null) {
					PacketHandler2.arrowImage = SpriteImage.loadResource("/interface/muiten.png");
				} else {
					g.drawRegion(PacketHandler2.arrowImage, 20, 0, 33, 14, 0,
							left + gridWidth + ((width - gridWidth) / 2 - 2),
							slotPositions[0][1] + cellSize, 33);
				}
				return;
			}
		} else if (mode == 8) {
			// Mode 8 shows the percent field once a main item is slotted.
			if (itemSlots[0] != null) {
				Fonts.regular.drawString(g, new StringBuffer(String.valueOf(Strings.rateLabel))
						.append(percent).append("%").toString(), labelX, gridY, 0);
			}
			return;
		} else if (mode == 8) {
			if (itemSlots[0] != null) {
				Fonts.regular.drawString(g, new StringBuffer(String.valueOf(Strings.rateLabel))
						.append(percent).append("%").toString(), labelX, gridY, 0);
			}
			return;
		} else if (mode != 11 && mode != 10) {
			// Of the modes reaching here, only mode 13 with both slots filled draws a rate.
			if (mode == 13 && itemSlots[0] != null && itemSlots[1] != null) {
				Fonts.regular.drawString(g, new StringBuffer(String.valueOf(Strings.rateLabel))
						.append(percent).append("%").toString(), labelX, gridY, 0);
			}
		} else if (itemSlots[1] != null) {
			// Modes 10 and 11: the material with id 226 shows 25 percent and any other shows "<
			// 5". Ids 221 to 226 also show a bonus name at index 0 to 5, one line lower.
			String bonus = "< 5";
			if (itemSlots[1].id == 226) {
				bonus = "25";
			}
			Fonts.regular.drawString(g, new StringBuffer(String.valueOf(Strings.rateLabel))
					.append(bonus).append("%").toString(), labelX, gridY, 0);
			if (itemSlots[1].id >= 221 && itemSlots[1].id <= 226) {
				Fonts.regular.drawString(g, new StringBuffer(String.valueOf(Strings.bonusLabel))
						.append(Strings.bonusNames[itemSlots[1].id - 221]).toString(),
						labelX, gridY + Game.lineSpacing, 0);
			}
		}
	}

	/**
	 * Draws the extra-item frame above slot 0 and the extra item centred inside it. Mode 19 puts
	 * it two cells less 5 pixels up; other modes put it one cell plus 3 up, and only when
	 * slotVisible is set.
	 */
	public final void drawExtra(GameGraphics g) {
		if (mode == 19) {
			PacketHandler2.drawFrame(g, slotPositions[0][0], slotPositions[0][1] - cellSize * 2 + 5,
					cellSize, cellSize, (byte) 1, 3);
			if (selectedItem6 != null) {
				selectedItem6.drawFull(g, slotPositions[0][0] + cellSize / 2,
						slotPositions[0][1] + cellSize / 2 - cellSize * 2 + 5,
						cellSize, 0, selectedItem6.vocation, (short) 1);
			}
		} else if (slotVisible) {
			PacketHandler2.drawFrame(g, slotPositions[0][0], slotPositions[0][1] - cellSize - 3,
					cellSize, cellSize, (byte) 1, 3);
			if (selectedItem6 != null) {
				selectedItem6.drawFull(g, slotPositions[0][0] + cellSize / 2,
						slotPositions[0][1] + cellSize / 2 - cellSize - 3,
						cellSize, 0, selectedItem6.vocation, (short) 1);
			}
		}
	}

	public final void drawSlotHighlight(GameGraphics g, int x, int y, Item item) {
		// Marks the grid cell whose item matches the main slot by both id and category.
		if (itemSlots[0] != null && itemSlots[0].id == item.id && itemSlots[0].category == item.category) {
			g.drawImage(PacketHandler2.slotMarkerImage, x, y - cellSize / 2 + 2, 36);
		}
	}

	public final boolean hasSlotItem(short id, byte category) {
		// Returns false for every id and category.
		return false;
	}

	public final void sendUseRequests() {
		// Clears the pending flag before refreshing the selection.
		actionPending = false;
		refreshSelection();
	}

	/**
	 * Makes the inventory entry at selectedIndex the selected item and resets the action button's
	 * label and index. If that entry is null, the previous selectedItem is kept. Returns that
	 * item's skill list, or null when nothing is selected.
	 */
	public final ObjectList selectCurrent() {
		ObjectList skillList = null;
		Item item;
		if ((item = (Item) inventory.get(selectedIndex)) != null) {
			short skillId;
			byte category;
			selectedItem = item;
			actionButton.label = Strings.itemActionLabel;
			actionButton.index = 1;
			ItemActionPanel self = this;
			skillId = selectedItem.id;
			category = selectedItem.category;
		}
		if (selectedItem != null) {
			skillList = selectedItem.getSkillList();
		}
		return skillList;
	}

	public final void updateState() {
		// Mode 0 acts only on every fifth tick in state 1. The first acting tick starts the fly
		// effect and sets nextTick. Example: tick 5 plus 11 plus 68/5 = 13 gives 29, so the finish
		// runs at tick 30, the next multiple of 5.
		if (mode == 0) {
			if (state == 1) {
				stateTicks++;
				if (stateTicks % 5 == 0) {
					if (nextTick == 0) {
						addEffect((short) 75, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[1][0] + cellSize / 2, slotPositions[1][1] + cellSize / 2);
						// Marks the main item while the effect flies.
						itemSlots[0].isEquipped = true;
						nextTick = stateTicks + 11 + ((width - padding * 3 - gridWidth) / 6 << 2) / 5;
					} else if (stateTicks >= nextTick) {
						addEffect((short) 53, 0, slotPositions[1][0] + cellSize / 2, slotPositions[1][1] + cellSize / 2, slotPositions[1][0] + cellSize / 2, slotPositions[1][1] + cellSize / 2);
						state = 0;
						stateTicks = 0;
						nextTick = 0;
						itemSlots[0] = null;
						if (itemSlots[1] != null) {
							itemSlots[1].isEquipped = false;
						}
					}
				}
			}
			return;
		}
		// These modes have no animation and only forward input handling.
		if (mode == 1 || mode == 10 || mode == 11 || mode == 13 || mode == 8 || mode == 21) {
			handleInput();
			return;
		}
		// State 1 animates and then becomes state 2; state 2 waits 20 ticks, shows the server
		// message and returns to 0.
		if (mode == 2 || mode == 19 || mode == 3 || mode == 4 || mode == 7 || mode == 14 || mode == 15) {
			ItemActionPanel self2 = this;
			if (self2.state == 1) {
				self2.stateTicks++;
				// On the first tick, mode 7 resets the main item's enhance level and moves the
				// effect a quarter cell; other modes mark the main item. A second effect flies
				// from the extra frame if an extra item exists, and the extra item is then
				// dropped.
				if (self2.nextTick == 0) {
					int slotOffset = 0;
					if (self2.mode == 7) {
						self2.itemSlots[0].enhanceLevel = 0;
						slotOffset = self2.cellSize / 4;
					} else {
						self2.itemSlots[0].isEquipped = true;
					}
					self2.addEffect((short) 75, 0,
							self2.slotPositions[0][0] + self2.cellSize / 2 + slotOffset,
							self2.slotPositions[0][1] + self2.cellSize / 2 + slotOffset,
							self2.slotPositions[1][0] + self2.cellSize / 2 + slotOffset,
							self2.slotPositions[1][1] + self2.cellSize / 2 + slotOffset);
					if (self2.selectedItem6 != null) {
						self2.addEffect((short) 75, 0,
								self2.slotPositions[0][0] + self2.cellSize / 2 + slotOffset,
								self2.slotPositions[0][1] + self2.cellSize / 2 + slotOffset - self2.cellSize - 2,
								self2.slotPositions[1][0] + self2.cellSize / 2 + slotOffset,
								self2.slotPositions[1][1] + self2.cellSize / 2 + slotOffset);
						self2.selectedItem6 = null;
					}
					// For modes other than 7 slotOffset is 0, so the delay is 11 plus four sixths
					// of (width - gridWidth) over 5. With width 240 and gridWidth 120 that is
					// 1+11+16, so nextTick is 28.
					self2.nextTick = self2.stateTicks + 11 + ((self2.width - slotOffset * 3 - self2.gridWidth) / 6 << 2) / 5;
				} else if (self2.stateTicks >= self2.nextTick) {
					int slotOffset = 0;
					if (self2.mode == 7) {
						slotOffset = self2.cellSize / 4;
					}
					self2.addEffect((short) 53, 0,
							self2.slotPositions[1][0] + self2.cellSize / 2 + slotOffset,
							self2.slotPositions[1][1] + self2.cellSize / 2 + slotOffset,
							self2.slotPositions[1][0] + self2.cellSize / 2 + slotOffset,
							self2.slotPositions[1][1] + self2.cellSize / 2 + slotOffset);
					// Finishing: mode 7 copies PacketHandler.enhanceResult onto the second item.
					// Other modes move the main item into the result slot, except mode 4, which
					// keeps slot 1. The moved item is unmarked, and the main and extra items are
					// cleared.
					self2.state = 2;
					self2.stateTicks = 0;
					self2.nextTick = 0;
					if (self2.itemSlots[0] != null) {
						if (self2.mode == 7) {
							self2.itemSlots[1].enhanceLevel = PacketHandler.enhanceResult;
						} else {
							if (self2.mode != 4) {
								self2.itemSlots[1] = self2.itemSlots[0];
							}
							if (self2.itemSlots[1] != null) {
								self2.itemSlots[1].isEquipped = false;
							}
							self2.itemSlots[0] = null;
							self2.selectedItem6 = null;
						}
					}
					if (self2.mode == 14) {
						// When several inventory entries match targetItemId, the last one ends up
						// in the result slot.
						for (int i = 0; i < self2.inventory.size(); i++) {
							Item invItem;
							if ((invItem = (Item) self2.inventory.get(i)).category == 3 && invItem.id == self2.targetItemId) {
								Item equippedItem = new Item((byte) 3, invItem.id, invItem.level, (short) 0, invItem.vocation, invItem.enhanceLevel);
								self2.itemSlots[1] = equippedItem;
							}
						}
					}
				}
			} else if (self2.state == 2) {
				self2.stateTicks++;
				if (self2.stateTicks >= 20) {
					self2.state = 0;
					self2.stateTicks = 0;
					self2.nextTick = 0;
					Game.showMessage(self2.message);
				}
			}
			return;
		}
		// Mode 12 plays both effects at tick 2 and finishes at tick 30; any other remaining mode
		// does nothing.
		if (mode != 12) {
			return;
		}
		ItemActionPanel self = this;
		if (self.state == 1) {
			self.stateTicks++;
			if (self.stateTicks == 2) {
				self.addEffect((short) 76, 0,
						self.slotPositions[0][0] + self.cellSize / 2,
						self.slotPositions[0][1] + self.cellSize / 2,
						self.slotPositions[0][0] + self.cellSize / 2,
						self.slotPositions[0][1] + self.cellSize / 2);
				self.addEffect((short) 53, 0,
						self.slotPositions[0][0] + self.cellSize / 2,
						self.slotPositions[0][1] + self.cellSize / 2,
						self.slotPositions[0][0] + self.cellSize / 2,
						self.slotPositions[0][1] + self.cellSize / 2);
			}
			if (self.stateTicks >= 30) {
				self.state = 0;
				self.stateTicks = 0;
				Game.showMessage(self.message);
			}
		}
	}

	public final void updateSlotFlag() {
		// Mode 2 shows the extra frame only for a main item of tier 4 or above, and drops the
		// extra item otherwise. Modes 19 and 15 show it whenever a main item is slotted.
		if (mode == 2) {
			slotVisible = false;
			if (itemSlots[0] != null) {
				if (itemSlots[0].tier >= 4) {
					slotVisible = true;
				} else {
					selectedItem6 = null;
				}
			}
		} else if (mode == 19) {
			slotVisible = false;
			if (itemSlots[0] != null) {
				slotVisible = true;
			}
		} else if (mode == 15) {
			slotVisible = false;
			if (itemSlots[0] != null) {
				slotVisible = true;
			}
		}
	}

	public final Widget2 getHelpButton() {
		// Returns the same button that layoutSlots left unregistered for modes 19 and 21.
		if (mode == 19 || mode == 21) {
			return null;
		}
		return backButton;
	}

	public final void removeItem(short id) {
		// Matches by id alone, whatever the category, and removes only the first match.
		for (int i = 0; i < inventory.size(); i++) {
			Item item;
			if ((item = (Item) inventory.get(i)).id == id) {
				inventory.removeAt(i);
				return;
			}
		}
	}

	/**
	 * Switches the confirm button between action 22 while the slot is empty and action 23 once it
	 * holds an item.
	 */
	public final void updateConfirmButton() {
		if (itemSlots[0] == null) {
			closeButton.label = Strings.mode1ActionLabel;
			closeButton.kind = 22;
		} else {
			closeButton.label = Strings.mode3ActionLabel;
			closeButton.kind = 23;
		}
	}
	/**
	 * Reset to null by clears().
	 */
	public static ItemActionPanel instance;
	public static void cinitclone() {
	}

	static {
		// Registers the class with Static.regClass(120) when it loads, then calls cinitclone,
		// whose body is empty.
		Static.regClass(120);
		cinitclone();
	}
	public static void clears() {
		instance = null;
	}
}
