package game5;

import game5.com.silvershield.onepiece.GameMidlet;

public final class ShopScreen extends Scene {
	public static MenuItem infoButton;
	public static MenuItem sellButton;
	public static MenuItem useButton;
	public static MenuItem mainButton;
	public static MenuItem equipButton;
	public static MenuItem discardButton;

	static {
		Static.regClass(56);
		cinitclone();
	}

	/**
	 * Each construction replaces the shared static mainButton, which carries command 8.
	 */
	public ShopScreen(String title, ObjectList2 items, int savedButtons) {
		super(title, items, Player2.baseValue, savedButtons);
		pageIndex = 7;
		mainButton = new MenuItem(
				Strings.mainLabel, 8, this);
	}

	/**
	 * Button ids: 2 and 3 confirm and send action 4; 4, 5, 6, 11 and 12 send action 2 with a
	 * quantity; 8 sends action 5; 9 and 10 open menus.
	 */
	public final void handleAction(int buttonId, int param) {
		switch (buttonId) {
			case 2:
				if (selectedItem == null) {
					return;
				}
				GameScreen.showMessageWithButton(
						GameMidlet.format(Strings.confirmCountFormat, new String[]{
							String.valueOf(selectedItem.count2),
							selectedItem.name}),
						new MenuItem(Strings.confirmLabel, 3, 1, this),
					true);
				return;
			case 3:
				if (selectedItem == null) {
					return;
				}
				Camera2.getInstance().sendAction((byte) 4,
						selectedItem.itemId,
						selectedItem.category, 1);
				return;
			case 4:
				if (selectedItem == null) {
					return;
				}
				Camera2.getInstance().sendAction((byte) 2,
						selectedItem.itemId,
						selectedItem.category, 1);
				return;
			case 5:
				GameScreen.resetScreen();
				if (selectedItem == null) {
					return;
				}
				// A stack of one is sent at once. Otherwise a quantity box is opened that later
				// triggers command 6.
				if (selectedItem.count2 == 1) {
					Camera2.getInstance().sendAction((byte) 2,
							selectedItem.itemId,
							selectedItem.category, 1);
				} else {
					quantityInput = GameScreen.createMessageBox(
							Strings.quantityPrompt,
							new MenuItem(Strings.okLabel,
							6, 0, this), true, selectedItem.label);
				}
				// Runs on both branches. When the stack is one, this reuses whatever quantityInput
				// held before.
				GameScreen.secondaryPanel = quantityInput;
				return;
			case 6:
				if (selectedItem == null) {
					return;
				}
				int qty = 0;
				try {
					// Negative or unparsable input becomes 1. Zero passes through as typed.
					if ((qty = Integer.parseInt(quantityInput.inputField.getText())) < 0) {
						qty = 1;
					}
				} catch (Exception e) {
					qty = 1;
				}
				Item invAl;
				// The quantity is clamped to the stack size still in the chest. If the item is no
				// longer there, nothing is sent.
				if ((invAl = Item.findByTypeAndId(
						selectedItem.category, selectedItem.itemId,
						Player2.vecChest)) != null) {
					if (qty > invAl.count2) {
						qty = invAl.count2;
					}
					GameScreen.resetScreen();
					Camera2.getInstance().sendAction((byte) 2,
							selectedItem.itemId,
							selectedItem.category, qty);
					return;
				}
				return;
			case 7:
				Player2.useChestSlot((byte) 7);
				return;
			case 8:
				Camera2.getInstance().sendAction((byte) 5,
						(short) 0, (byte) 0, 0);
				return;
			case 9:
				ObjectList2 btnList;
				(btnList = new ObjectList2()).add(mainButton);
				btnList.add(useButton);
				btnList.add(discardButton);
				GameScreen.skillView.showMenu(btnList, 2,
						Strings.menuTitle);
				return;
			case 10:
				ObjectList2 menuItems;
				if ((menuItems = getItemMenu()) != null) {
					GameScreen.skillView.showMenu(
						menuItems, 2, Strings.menuTitle);
					return;
				}
				return;
			case 11:
				if (selectedItem == null) {
					return;
				}
				if (selectedItem.count2 == 1) {
					Camera2.getInstance().sendAction((byte) 2,
							selectedItem.itemId,
							selectedItem.category, 1);
					return;
				}
				// Stacks larger than one get a choice: "all" goes to command 12 and "partial" goes
				// to command 5.
				ObjectList2 sellOpts =
						new ObjectList2();
				sellOpts.add(
						new MenuItem(Strings.allOption,
						12, 0, this));
				sellOpts.add(
						new MenuItem(Strings.partialOption,
						5, 0, this));
				GameScreen.showTitledPanel(
						new StringBuffer().append(Strings.itemPromptPrefix).append(selectedItem.label).toString(),
						sellOpts, true, selectedItem.name);
				return;
			case 12:
				if (selectedItem == null) {
					return;
				}
				// Param 0 sells the whole stack. The screen is reset in every case.
				if (param == 0) {
					Camera2.getInstance().sendAction((byte) 2,
							selectedItem.itemId,
						selectedItem.category,
						selectedItem.count2);
				}
				GameScreen.resetScreen();
				return;
			case 13:
				Player2.closeMainScreen();
				return;
		}
	}

	public final ObjectList2 getItemMenu() {
		ObjectList2 opts = null;
		Item item;
		// The item at slotIndex becomes selectedItem only when that slot is non-null. An empty
		// slot leaves the old selection and returns null, so no menu is shown.
		if ((item = (Item) Player2.vecChest.get(slotIndex)) != null) {
			selectedItem = item;
			opts = selectedItem.getInfo();
		}
		return opts;
	}

	public final MenuItem getMainButton() {
		return mainButton;
	}

	public static void cinitclone() {
	}

	public static void clears() {
		infoButton = null;
		sellButton = null;
		useButton = null;
		mainButton = null;
		equipButton = null;
		discardButton = null;
	}
}
