package game5;

public final class ItemTemplate extends Item
{
	// Item descriptions by text id; an empty text marks a request sent and not yet answered.
	public static Cache nameCache;

	static
	{
		cinitclone();
	}

	public static void cinitclone()
	{
		nameCache = new Cache();
	}


	/**
	 * The base item fields are set here. bonus is read before anything in this constructor
	 * sets it, so it holds only what the base class gives it.
	 */
	public ItemTemplate(byte typeId, String startingName, byte category, byte texture, int ammo, short ammoSubtype, byte ammoType)
	{
		this.typeId = (short)typeId;
		name = startingName;
		tier = category;
		iconId = (short)texture;
		posX = ammo;
		textId = ammoSubtype;
		slotA = ammoType;
		if (bonus > 0)
			label = (new StringBuffer(String.valueOf(name))).append(" +").append(bonus).toString();
		else
			label = name;

		// An unknown grade falls back to the default rarity text.
		if (tier >= 0 && tier < Strings.rarityNames.length)
			description = Strings.rarityNames[tier];
		else
			description = Strings.defaultRarity;
	}

	/**
	 * Category is fixed at 7 and sort priority at 1. Unlike the first constructor, quantity is set
	 * here and description is not.
	 */
	public ItemTemplate(byte unused, byte typeId, String startingName, byte requiredRank, byte type, short power, int weight, short spriteLength, byte spriteX)
	{
		kind = 7;
		this.typeId = (short)typeId;
		name = startingName;
		tier = requiredRank;
		iconId = (short)type;
		quantity = power;
		posX = weight;
		textId = spriteLength;
		slotA = spriteX;
		sortOrder = 1;
		if (bonus > 0)
			label = (new StringBuffer(String.valueOf(name))).append(" +").append(bonus).toString();
		else
			label = name;
	}

	// Items whose description text was asked for and has not come (loadText returned false).
	public static ObjectList2 waiting = new ObjectList2();

	/**
	 * A description text from the server (-105) for a text id: kept in nameCache, and the items
	 * waiting for it (in waiting, or in the bag and the chest with no description yet) take its
	 * lines.
	 */
	public static void applyText(short id, String text)
	{
		nameCache.put(String.valueOf(id), text);
		ObjectList2[] lists = {waiting, Player2.vecInventory, Player2.vecChest};
		for (int l = 0; l < lists.length; l++)
		{
			for (int i = 0; lists[l] != null && i < lists[l].size(); i++)
			{
				Item item = (Item)lists[l].get(i);
				// Anything in the waiting list is updated, but only ItemTemplate entries in the
				// bag and chest are. An item that already has a non-empty description is left as
				// it is.
				if ((l == 0 || item instanceof ItemTemplate) && item.textId == id && (item.description == null || item.description.length() == 0))
				{
					item.loadText(id);
					if (l == 0)
					{
						// Stepping i back after the removal makes the loop check the item that
						// moved into slot i, so it is not skipped.
						waiting.removeAt(i);
						i--;
					}
				}
			}
		}
	}

	// Stands for a template whose data has not arrived: lookup returns it with isVisible false.
	private static ItemTemplate missing;

	/**
	 * The template of a kind-7 item (gem, material) by item id, from Item.listCache. Never null:
	 * an id with no template yet gives a placeholder whose isVisible is false, so callers draw
	 * (drawIcon) only templates with isVisible set.
	 */
	public static ItemTemplate lookup(short id)
	{
		// Templates are keyed by the item id as a decimal string. A null listCache gives the
		// placeholder, as an unknown id does.
		Object found = Item.listCache == null ? null : Item.listCache.getByName(String.valueOf(id));
		if (found instanceof ItemTemplate)
			return (ItemTemplate)found;
		// One placeholder is built lazily and shared by every missing id, with typeId -1 and an
		// empty name. Changing it would change what every missing lookup returns.
		if (missing == null)
		{
			missing = new ItemTemplate((byte)-1, "", (byte)0, (byte)0, 0, (short)0, (byte)0);
			missing.isVisible = false;
		}
		return missing;
	}

	public final SlotLayout findSprite()
	{
		SlotLayout frame;
		
		frame = AssetLoader.load(iconId, AssetLoader.bank6500, (short)6500);
		return frame;
	}

	public final ObjectList2 getOptions(byte context)
	{
		ObjectList2 menu = new ObjectList2();
		// Contexts 3, 4 and any other value get an empty menu, not null.
		if (context == 0)
			menu.add(GameScreen.shopTab.dropOneButton);
		else
		if (context == 1)
			menu.add(GameScreen.shopTab.dropStackButton);
		else
		if (context == 2)
		{
			menu.add(GameScreen.shopTab.dropAmountButton);
			menu.add(GameScreen.shopTab.thirdButton);
		} else
		if (context == 5)
		{
			boolean canRemove = false;
			// Removal is offered for item ids 4 and 10 and any id in the shared enhance table.
			if (typeId == 4 || typeId == 10)
				canRemove = true;
			if (!canRemove)
			{

				if (Item.shortsB != null)
				{
					// When shortsB is null, only ids 4 and 10 offer removal.
					for (int i = 0; i < Item.shortsB.length; i++)
						if (typeId == Item.shortsB[i])
						{
							canRemove = true;
							break;
						}

				}
			}
			if (canRemove)
				menu.add(GameScreen.inventoryTab.upgradeButton);
		}
		return menu;
	}

	public final ObjectList2 getDetail()
	{
		// Options appear for equippable grades 2 and 4 and also grades 3 and 7. The list is empty
		// when no slot is current, and null for other grades.
		if (canEquip() || tier == 3 || tier == 7)
		{
			ObjectList2 options = new ObjectList2();
			if (UpgradeScreen.instance != null)
				options.add(UpgradeScreen.instance.useButton);
			return options;
		} else
		{
			return null;
		}
	}

	public final ObjectList2 getActions(byte context)
	{
		ObjectList2 menu = new ObjectList2();
		menu.add(ActionPanel.buyQuantityAction);
		return menu;
	}

	public final ObjectList2 getInfo()
	{
		ObjectList2 actions = new ObjectList2();
		actions.add(ShopScreen.sellButton);
		actions.add(ShopScreen.useButton);
		return actions;
	}

	public final void drawIcon(Painter g, int x, int y, int orientation)
	{
		super.drawIcon(g, x, y, orientation);
		// The stack count is drawn after the base icon so it sits on top of it.
		drawStackCount(g, x, y, orientation);
	}

	public final boolean canEquip()
	{
		if (tier == 2 || tier == 4)
			return true;
		else
			return false;
	}
}
