/*
 * A menu session that turns numbered action codes into item requests. onAction switches on the
 * code, returns early when no item is selected, and calls sendItemAction with an action byte, the
 * item's id and type, and a count. For a multi-copy item, code 11 opens a panel with two choices:
 * send the whole stack, or show an amount prompt whose text code 6 parses and clamps before
 * sending. Six static buttons are shared by every instance; clears() resets them all.
 */
package game3;

import game3.com.silvershield.onepiece.GameMidlet;

public final class ItemActionMenu extends Session {
	public static MenuItem primaryButton;
	public static MenuItem secondaryButton;
	public static MenuItem useButton;
	public static MenuItem infoButton;
	public static MenuItem sellButton;
	public static MenuItem dropButton;

	static {
		Static.regClass(56);
		cinitclone();
	}

	/**
	 * Each construction replaces the shared static infoButton, so every instance sees the one made
	 * by the latest instance. Its action 8 sends byte 5 with zero id, type and count.
	 */
	public ItemActionMenu(String title, ElementList items, int type) {
		super(title, items, Player.dialogCount, type);
		this.menuMode = 7;
		infoButton = new MenuItem(Texts.infoLabel, 8, this);
	}

	public final void onAction(int action, int data) {
		Equipment item;
		switch (action) {
			case 2:
				if (this.item == null) { return; }
					// The confirm button fires action 3 with data 1, and action 3 sends byte 4
					// with a count of 1.
					GameScreen.showMessageWithButton(
						GameMidlet.format(
						Texts.confirmFormat,
						new String[] { new StringBuffer().append(this.item.quantity).toString(), this.item.name }),
						new MenuItem(Texts.confirmLabel, 3, 1, this),
						true);
				break;
			case 3:
				if (this.item == null) { return; }
				Network2.getInstance().sendItemAction((byte) 4, this.item.itemId, this.item.itemType, 1);
				break;
			case 4:
				if (this.item == null) { return; }
				Network2.getInstance().sendItemAction((byte) 2, this.item.itemId, this.item.itemType, 1);
				break;
			case 5:
				GameScreen.closeAllScreens();
				// Screens close before the null check, so they close even when no item is
				// selected.
				if (this.item == null) { return; }
				if (this.item.quantity == 1) {
					Network2.getInstance().sendItemAction((byte) 2, this.item.itemId, this.item.itemType, 1);
				} else {
					// The OK button fires action 6, which reads the input field of this shared
					// inputDialog.
					inputDialog = GameScreen.createMessageBox(Texts.amountPrompt, new MenuItem(Texts.okLabel, 6, 0, this), true, this.item.displayName);
					GameScreen.secondaryOverlay = inputDialog;
				}

				break;
			case 6:
				if (this.item == null) {
					return;
				}

				int amount = 0;

				// Negative or unparsable text becomes 1, but zero passes unchanged: "-3" gives 1,
				// "abc" gives 1, "0" gives 0.
				try {
					amount = Integer.parseInt(inputDialog.inputField.getText());

					if (amount < 0) {
						amount = 1;
					}
				} catch (Exception ex) {
					amount = 1;
				}

				// A fresh lookup clamps the amount to the count held now: asking for 50 while
				// holding 12 sends 12. If the item is gone, nothing is sent and the screens stay
				// open.
				item = Equipment.findByTypeAndId(this.item.itemType, this.item.itemId, Player.teleportToTarget);
				if (item != null) {
					if (amount > item.quantity) {
						amount = item.quantity;
					}

					GameScreen.closeAllScreens();
					Network2.getInstance().sendItemAction((byte) 2, this.item.itemId, this.item.itemType, amount);
				}
				break;
			case 7:
				Player.moveToCell((byte) 7);
				break;
			case 8:
				Network2.getInstance().sendItemAction((byte) 5, (short) 0, (byte) 0, 0);
				break;
			case 9:
				ElementList vec = new ElementList();
				vec.add(infoButton);
				vec.add(useButton);
				vec.add(dropButton);
				GameScreen.secondaryPopup.showList(vec, 2, Texts.optionsTitle);
				break;
			case 10:
				ElementList useMenu = this.getUseMenu();

				if (useMenu != null) {
					GameScreen.secondaryPopup.showList(useMenu, 2, Texts.optionsTitle);
				}
				break;

			case 11:
				if (this.item == null) {
					return;
				}

				if (this.item.quantity == 1) {
					Network2.getInstance().sendItemAction((byte) 2, this.item.itemId, this.item.itemType, 1);
				} else {
					vec = new ElementList();
					// "All" fires action 12 with data 0. "Choose amount" fires action 5, which
					// opens the prompt.
					vec.add(new MenuItem(Texts.allLabel, 12, 0, this));
					vec.add(new MenuItem(Texts.chooseAmountLabel, 5, 0, this));
					GameScreen.showTitledPanel(new StringBuffer(String.valueOf(Texts.quantityTitle)).append(this.item.displayName).toString(), vec, true, this.item.name);
				}
				break;
			case 12:
				if (this.item == null) { return; }
				// Only data 0 sends the whole stack. Any other value just closes the screens.
				if (data == 0) {
					Network2.getInstance().sendItemAction((byte) 2, this.item.itemId, this.item.itemType, this.item.quantity);
				}

				GameScreen.closeAllScreens();
				break;
			case 13:
				Player.cooldownSlots();
		}
	}

	public final ElementList getUseMenu() {
		ElementList options = null;
		Equipment found;
		// On a hit the found item becomes the current item. On a miss the method returns null and
		// leaves the item unchanged, and action 10 then shows no popup.
		if ((found = (Equipment) Player.teleportToTarget.get(slotKey)) != null) {
			this.item = found;
			options = this.item.getTradeList();
		}

		return options;
	}

	public final MenuItem getInfoButton() {
		return infoButton;
	}

	public static void cinitclone() {

	}

	public static void clears() {
		// The constructor rebuilds only infoButton, so the other buttons stay null after this
		// unless something else assigns them.
		primaryButton = null;
		secondaryButton = null;
		useButton = null;
		infoButton = null;
		sellButton = null;
		dropButton = null;
	}
}
