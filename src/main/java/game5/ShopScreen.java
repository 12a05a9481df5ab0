/*
 * A chest-style item screen turns button ids into network actions on the currently selected item.
 * Some paths go through a confirmation popup, a quantity prompt or an all-or-partial choice before
 * sending. Prompt buttons carry the follow-up id, so later steps arrive back in onCommand. The
 * static mainButton is recreated by each constructor and is shared with Attribute.getInfo.
 */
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

	public ShopScreen(String title, ObjectList2 items, int savedButtons) {
		super(title, items, Player2.baseValue, savedButtons);
		type = 7;
		// Button id 8 sends action 5 with no item.
		mainButton = new MenuItem(
				Strings.mainLabel, 8, this);
	}

	public final void onCommand(int buttonId, int param) {
		switch (buttonId) {
			case 2:
				if (selected == null) {
					return;
				}
				// The popup's confirm button carries id 3, which sends action 4 for a single unit.
				GameScreen.openPopup(
						GameMidlet.format(Strings.confirmCountFormat, new String[]{
							String.valueOf(selected.quantity),
							selected.name}),
						new MenuItem(Strings.confirmLabel, 3, 1, this),
					true);
				return;
			case 3:
				if (selected == null) {
					return;
				}
				Network.getInstance().sendAction((byte) 4,
						selected.typeId,
						selected.kind, 1);
				return;
			case 4:
				if (selected == null) {
					return;
				}
				Network.getInstance().sendAction((byte) 2,
						selected.typeId,
						selected.kind, 1);
				return;
			case 5:
				GameScreen.resetScreen();
				if (selected == null) {
					return;
				}
				// A single unit is sent straight away. Larger stacks open a text prompt whose OK
				// button returns as id 6.
				if (selected.quantity == 1) {
					Network.getInstance().sendAction((byte) 2,
							selected.typeId,
							selected.kind, 1);
				} else {
					inputDialog = GameScreen.openText(
							Strings.quantityPrompt,
							new MenuItem(Strings.okLabel,
							6, 0, this), true, selected.label);
					GameScreen.secondaryPanel = inputDialog;
				}
				return;
			case 6:
				if (selected == null) {
					return;
				}
				int qty = 0;
				try {
					// Text that is negative or cannot be parsed becomes 1. A typed 0 is kept as 0.
					if ((qty = Integer.parseInt(inputDialog.inputField.getText())) < 0) {
						qty = 1;
					}
				} catch (Exception e) {
					qty = 1;
				}
				Item invAl;
				// The amount is capped at the quantity held in the chest. If the item is no longer
				// there, nothing is sent and the prompt stays open.
				if ((invAl = Item.findByTypeAndId(
						selected.kind, selected.typeId,
						Player2.vecChest)) != null) {
					if (qty > invAl.quantity) {
						qty = invAl.quantity;
					}
					GameScreen.resetScreen();
					Network.getInstance().sendAction((byte) 2,
							selected.typeId,
							selected.kind, qty);
					return;
				}
				return;
			case 7:
				Player2.takeAllMaterials((byte) 7);
				return;
			case 8:
				Network.getInstance().sendAction((byte) 5,
						(short) 0, (byte) 0, 0);
				return;
			case 9:
				ObjectList2 btnList;
				(btnList = new ObjectList2()).add(mainButton);
				btnList.add(useButton);
				btnList.add(discardButton);
				GameScreen.skillView.open(btnList, 2,
						Strings.menuTitle);
				return;
			case 10:
				ObjectList2 menuItems;
				if ((menuItems = buildOptionMenu()) != null) {
					GameScreen.skillView.open(
						menuItems, 2, Strings.menuTitle);
					return;
				}
				return;
			case 11:
				if (selected == null) {
					return;
				}
				if (selected.quantity == 1) {
					Network.getInstance().sendAction((byte) 2,
							selected.typeId,
							selected.kind, 1);
					return;
				}
				ObjectList2 sellOpts =
						new ObjectList2();
				// Choosing "all" returns as id 12 and "partial" as id 5, which opens the quantity
				// prompt.
				sellOpts.add(
						new MenuItem(Strings.allOption,
						12, 0, this));
				sellOpts.add(
						new MenuItem(Strings.partialOption,
						5, 0, this));
				GameScreen.openTitled(
						new StringBuffer().append(Strings.itemPromptPrefix).append(selected.label).toString(),
						sellOpts, true, selected.name);
				return;
			case 12:
				if (selected == null) {
					return;
				}
				// Only param 0 sends the full stack. Any other value just closes the screen.
				if (param == 0) {
					Network.getInstance().sendAction((byte) 2,
							selected.typeId,
						selected.kind,
						selected.quantity);
				}
				GameScreen.resetScreen();
				return;
			case 13:
				Player2.takeAllGems();
				return;
		}
	}

	public final ObjectList2 buildOptionMenu() {
		ObjectList2 opts = null;
		Item item;
		// The item at selectedIndex becomes selected only when that slot is non-null. An empty
		// slot leaves the old selection and returns null, so no menu is shown.
		if ((item = (Item) Player2.vecChest.get(selectedIndex)) != null) {
			selected = item;
			opts = selected.getInfo();
		}
		return opts;
	}

	public final MenuItem resetPlayers() {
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
