/*
 * A tab menu that maps button command ids to actions on an item in the player's chest. Those
 * actions are showing its info, sending requests through ActionSender, asking for a quantity,
 * confirming a delete, or listing its actions. getLinkedItems sets selectedItem from the chest at
 * itemIndex, and most commands return early while it is null. Two flows span several clicks:
 * command 5 opens a quantity prompt whose OK carries command 6, and command 11 opens a confirm
 * dialog whose buttons carry commands 12 and 5. The static buttons are shared with item classes
 * and are nulled by clearStatics.
 */
package game4;

import d.com.silvershield.onepiece.GameMidlet;

public final class ItemActionMenu extends TabBase
{
	public static Widget useButton;
	public static Widget sellButton;
	public static Widget tradeButton;
	public static Widget dropButton;
	public static Widget equipButton;
	public static Widget unequipButton;

	static
	{
		Static.regClass(56);
		initStatics();
	}

	public ItemActionMenu(String s, ObjectList vector, int i)
	{
		super(s, vector, Player.maxGhosts, i);
		tabIndex = 7;
		// Each new menu replaces the shared static drop button, which carries command 8.
		dropButton = new Widget(Strings.dropLabel, 8, this);
	}// ItemActionMenu()

	public void onButtonClick(int commandId, int commandIdHi)
	{
		String s;
		switch(commandId)
		{
		case 2:
			if(selectedItem == null)
			{
				return;
			}

			// The item's level and name fill the format text, and the OK button carries command 3.
			s = GameMidlet.format(Strings.formatText, new String[] { (new StringBuffer()).append(selectedItem.level).toString(), selectedItem.name });
			canvas.showMenuDialog(s, new Widget(Strings.okLabel, 3, 1, this), true);
			break;

		case 3:
			if(selectedItem == null)
			{
				return;
			}

			ActionSender.getInstance().sendRequest((byte)4, selectedItem.itemId, selectedItem.category, 1);
			break;

		case 4:
			if(selectedItem == null)
			{
				return;
			}

			ActionSender.getInstance().sendRequest((byte)2, selectedItem.itemId, selectedItem.category, 1);
			break;

		case 5:
			canvas.clearScreens();
			if(selectedItem == null)
			{
				return;
			}

			// A level-1 item is sent at once with quantity 1. Otherwise a prompt prefilled with
			// the display name asks how many.
			if(selectedItem.level == 1)
			{
				ActionSender.getInstance().sendRequest((byte)2, selectedItem.itemId, selectedItem.category, 1);
			} else
			{
				inputPopup = canvas.createPopup(Strings.promptTitle, new Widget(Strings.inputOkLabel, 6, 0, this), true, selectedItem.displayName);
				canvas.overlayScreen = inputPopup;
			}
			break;

		case 6:
			if(selectedItem == null)
			{
				return;
			}

			int i;
			try
			{
				// Negative or unparsable input becomes 1, while zero passes through. The value is
				// then capped at the chest item's level, so typing 50 for a level-12 item sends
				// 12. If the item is no longer in the chest, nothing is sent and the screens stay
				// open.
				i = Integer.parseInt(inputPopup.inputField.getText());
				if(i < 0)
				{
					i = 1;
				}
			}
			catch(Exception ex)
			{
				i = 1;
			}

			Equipment equipment;
			if((equipment = Equipment.findItem(selectedItem.category, selectedItem.itemId, Player.chest)) != null)
			{
				if(i > equipment.level)
				{
					i = equipment.level;
				}
				canvas.clearScreens();
				ActionSender.getInstance().sendRequest((byte)2, selectedItem.itemId, selectedItem.category, i);
			}
			break;

		case 7:
			Player.useGhostHealingItems((byte)7);
			break;

		case 8:
			ActionSender.getInstance().sendRequest((byte)5, (short)0, (byte)0, 0);
			break;

		case 9:
			ObjectList vector;
			(vector = new ObjectList()).add(dropButton);
			vector.add(tradeButton);
			vector.add(unequipButton);
			canvas.backOverlay.showOptions(vector, 2, Strings.menuTitle);
			break;

		case 10:
			ObjectList vector1;
			if((vector1 = getLinkedItems()) != null)
			{
				canvas.backOverlay.showOptions(vector1, 2, Strings.menuTitle);
			}
			break;

		case 11:
			if(selectedItem == null)
			{
				return;
			}

			// Level-1 items skip the confirm dialog. The dialog's back button carries command 5,
			// which leads to the quantity prompt.
			if(selectedItem.level == 1)
			{
				ActionSender.getInstance().sendRequest((byte)2, selectedItem.itemId, selectedItem.category, 1);
			} else
			{
				s = (new StringBuffer()).append(Strings.deleteText).append(selectedItem.displayName).toString();
				ObjectList vector2 = new ObjectList();
				vector2.add(new Widget(Strings.confirmLabel, 12, 0, this));
				vector2.add(new Widget(Strings.backLabel, 5, 0, this));
				canvas.showDialogWithTitle(s, vector2, true, selectedItem.name);
			}
			break;

		case 12:
			if(selectedItem == null)
			{
				return;
			}

			// Only a high id of 0 sends the request, using the item's full level. Screens are
			// cleared either way.
			if(commandIdHi == 0)
			{
				ActionSender.getInstance().sendRequest((byte)2, selectedItem.itemId, selectedItem.category, selectedItem.level);
			}
			canvas.clearScreens();
			break;

		case 13:
			Player.useGhostMaterials();
			break;
		}// switch
	}// onButtonClick(int, int)

	public ObjectList getLinkedItems()
	{
		ObjectList vector = null;
		Equipment equipment;
		// Sets selectedItem as a side effect and returns null when the chest has no item at
		// itemIndex.
		if((equipment = (Equipment)Player.chest.get(itemIndex)) != null)
		{
			selectedItem = equipment;
			vector = selectedItem.getActions();
		}
		return vector;
	}// getLinkedItems()

	public Widget getDefaultButton()
	{
		return dropButton;
	}// getDefaultButton()

	public static void initStatics()
	{
	}

	public static void clearStatics()
	{
		useButton = null;
		sellButton = null;
		tradeButton = null;
		dropButton = null;
		equipButton = null;
		unequipButton = null;
	}
}// ItemActionMenu
