package game2;

public final class ItemEntry extends Item
{

	/**
	 * The base item fields are set here. enhanceLevel is read before anything in this constructor
	 * sets it, so it holds only what the base class gives it.
	 */
	public ItemEntry(byte typeId, String startingName, byte category, byte texture, int ammo, short ammoSubtype, byte ammoType)
	{
		itemIdShort = (short)typeId;
		baseName = startingName;
		grade = category;
		iconId = texture;
		tempo = ammo;
		minLevel = ammoSubtype;
		rarity = ammoType;
		if (enhanceLevel > 0)
			displayName = (new StringBuffer(String.valueOf(baseName))).append(" +").append(enhanceLevel).toString();
		else
			displayName = baseName;
		Item instance = this;

		// An unknown grade falls back to the default rarity text.
		if (instance.grade >= 0 && instance.grade < Strings.rarityNames.length)
			instance.description = Strings.rarityNames[instance.grade];
		else
			instance.description = Strings.defaultRarity;
	}

	/**
	 * Category is fixed at 7 and sort priority at 1. Unlike the first constructor, charges is set
	 * here and description is not.
	 */
	public ItemEntry(byte unused, byte typeId, String startingName, byte requiredRank, byte type, short power, int weight, short spriteLength, byte spriteX)
	{
		category = 7;
		itemIdShort = (short)typeId;
		baseName = startingName;
		grade = requiredRank;
		iconId = type;
		charges = power;
		tempo = weight;
		minLevel = spriteLength;
		rarity = spriteX;
		sortPriority = 1;
		if (enhanceLevel > 0)
			displayName = (new StringBuffer(String.valueOf(baseName))).append(" +").append(enhanceLevel).toString();
		else
			displayName = baseName;
	}

	public final ValueTracker getSprite()
	{
		ValueTracker frame;
		
		frame = ItemTable.getFrame(iconId, ItemTable.itemSheet, (short)6500);
		return frame;
	}

	public final ObjectList getMenu(byte context)
	{
		ObjectList menu = new ObjectList();
		if (context == 0)
			menu.add(MainCanvas.inventoryMenu.useOption);
		else
		if (context == 1)
			menu.add(MainCanvas.inventoryMenu.equipOption);
		else
		if (context == 2)
		{
			menu.add(MainCanvas.inventoryMenu.dropOption);
			menu.add(MainCanvas.inventoryMenu.examineOption);
		} else
		if (context == 5)
		{
			boolean canRemove = false;
			// Removal is offered for item ids 4 and 10 and any id in the shared enhance table.
			if (itemIdShort == 4 || itemIdShort == 10)
				canRemove = true;
			if (!canRemove)
			{
				Item self = this;

				if (Item.enhanceTable != null)
				{
					for (int i = 0; i < Item.enhanceTable.length; i++)
						if (self.itemIdShort == Item.enhanceTable[i])
						{
							canRemove = true;
							break;
						}

				}
			}
			if (canRemove)
				menu.add(MainCanvas.menuC.removeOption);
		}
		return menu;
	}

	public final ObjectList getOptions()
	{
		// Options appear for equippable grades 2 and 4 and also grades 3 and 7. The list is empty
		// when no slot is current, and null for other grades.
		if (canEquip() || grade == 3 || grade == 7)
		{
			ObjectList options = new ObjectList();
			if (EquipItem2.currentSlot != null)
				options.add(EquipItem2.currentSlot.optionsMenu);
			return options;
		} else
		{
			return null;
		}
	}

	public final ObjectList getSubMenu(byte context)
	{
		ObjectList menu = new ObjectList();
		menu.add(Actor.tradeMenu);
		return menu;
	}

	public final ObjectList getActions()
	{
		ObjectList actions = new ObjectList();
		actions.add(UpgradeScreen.sellMenu);
		actions.add(UpgradeScreen.buyMenu);
		return actions;
	}

	public final void drawIcon(Painter g, int x, int y, int orientation)
	{
		super.drawIcon(g, x, y, orientation);
		drawTagBadge(g, x, y, orientation);
	}

	public final boolean canEquip()
	{
		if (grade == 2 || grade == 4)
			return true;
		else
			return false;
	}
}
