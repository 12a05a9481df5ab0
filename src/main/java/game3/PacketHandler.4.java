/*
 * Applies server messages to client state: bag, chest and storage item lists, single bag-item
 * quantity changes, actor HP/MP, player fight mode and an index table. Each handler reads fields
 * from the buffer's data input in a fixed order, so every read must match the wire layout or all
 * later fields shift. applyItemUpdate dispatches on an action byte and an item-type byte, uses the
 * static read* decoders to build items, then changes the given list and shared static state in
 * Player, GameScreen2.session, Config and the screens. Each decoding method catches its own
 * exceptions, so a malformed message can leave state partly applied instead of failing.
 */
package game3;

public final class PacketHandler extends PacketHandlerBase
{
	/**
	 * Vertical offset for floating HP/MP numbers; onEntityStat steps it through 0, 10 and 20, then
	 * wraps back to 0.
	 */
	private int floatOffset = 0;
	private static short  cachedShort;
	public static int counter;

	/**
	 * Reads an action byte and an item-type byte, then applies one action to items: 0 replaces
	 * every item of that type, 1 inserts or replaces one item, 2 removes one item by id, 3 updates
	 * currencies, 6 updates a capacity. source tells which list is being updated (100 bag, 99
	 * chest, 110 storage, as passed by the callers) and gates the side effects that only apply to
	 * that list.
	 */
	private void applyItemUpdate(SerialBuffer data, ElementList items, byte source)
	{
		try
		{
			byte type = data.getDataInput().readByte();
			byte itemType = data.getDataInput().readByte();
			new StringBuffer("typeAction=").append((int)type).append(" typeInven").append((int)itemType).append("  typechest=").append((int)source).toString();
			// Full resync of one item type: the old entries are removed first, so items not in the
			// message are gone afterwards.
			if (type == 0)
			{
				Equipment.removeByType(itemType, items);
				// The count is read for every item type, but item bodies are consumed only for
				// types 4, 8, 3, 5 and 7; any other type reads no further item data.
				byte count = data.getDataInput().readByte();
				if (itemType == 4 || itemType == 8)
				{
					for (int i = 0; i < count; i++)
					{
						BasicItem item;
						// A null result from a decoder means the read failed, and that entry is
						// skipped rather than added.
						if ((item = readItem(data, false, itemType)) != null)
						{
							items.add(item);
						}
					}
				}
				else if (itemType == 3)
				{
					for (int i = 0; i < count; i++)
					{
						Chest chest;
						if ((chest = readEquipItem(data)) != null)
						{
							items.add(chest);
						}
					}
				}
				else if (itemType == 5)
				{
					for (int i = 0; i < count; i++)
					{
						OverlaySprite spr;
						if ((spr = readScrollItem(data)) != null)
						{
							items.add(spr);
						}
					}
				}
				else if (itemType == 7)
				{
					for (int i = 0; i < count; i++)
					{
						ItemRecord potion;
						if ((potion = readPotionItem(data, false)) != null)
						{
							items.add(potion);
						}
					}
				}
			}
			else if (type == 1)
			{
				Equipment eq;
				// Upsert by (type, itemId): an existing match is replaced at its old index, so the
				// list keeps its order; otherwise the item is appended.
				if (itemType == 4 || itemType == 8)
				{
					if ((eq = readItem(data, false, itemType)) == null)
					{
						return;
					}
					Equipment old;
					if ((old = Equipment.findByTypeAndId(itemType, eq.itemId, items)) == null)
					{
						items.add(eq);
					}
					else
					{
						items.set(eq, items.indexOf(old));
					}
				}
				else if (itemType == 3)
				{
					if ((eq = readEquipItem(data)) == null)
					{
						return;
					}
					Equipment old;
					if ((old = Equipment.findByTypeAndId(itemType, eq.itemId, items)) == null)
					{
						items.add(eq);
					}
					else
					{
						items.set(eq, items.indexOf(old));
					}
				}
				else if (itemType == 5)
				{
					if ((eq = readScrollItem(data)) == null)
					{
						return;
					}
					Equipment old;
					if ((old = Equipment.findByTypeAndId(itemType, eq.itemId, items)) == null)
					{
						items.add(eq);
					}
					else
					{
						items.set(eq, items.indexOf(old));
					}
				}
				else if (itemType == 7)
				{
					if ((eq = readPotionItem(data, false)) == null)
					{
						return;
					}
					Equipment old;
					if ((old = Equipment.findByTypeAndId(itemType, eq.itemId, items)) == null)
					{
						items.add(eq);
					}
					else
					{
						items.set(eq, items.indexOf(old));
					}
				}
				// Only this action sets the flag; it is cleared after the final arrangeItems call
				// when a bag or chat panel is showing.
				Config.itemsChanged = true;
			}
			else if (type == 2)
			{
				// Removal sets quantity to 0 and the removed flag before taking the item out of
				// the list, so objects still referencing it see it as gone.
				short itemId = data.getDataInput().readShort();
				Equipment item;
				if ((item = Equipment.findByTypeAndId(itemType, itemId, items)) != null)
				{
					item.quantity = 0;
					item.removed = true;
					items.remove(item);
				}
				// Bag removals of type-4 items also empty any quick slot bound to that id, so no
				// shortcut points at an item that no longer exists.
				if (source == 100&&itemType == 4)
				{
					for (int q = 0; q < Player.quickSlots.length; ++q)
					{
						for (int j = 0; j < Player.quickSlots[q].length; ++j)
						{
							SkillSlot slot;
							if ((slot = Player.quickSlots[q][j]).item != null && slot.item.itemId == itemId)
							{
								slot.item = null;
							}
						}
					}
				}
				if (GameScreen.currentScene == GameScreen.mainPanel)
				{
					GameScreen.inventoryPanel.refresh();
				}
			}
			else if (type == 3)
			{
				// Money and gems are always present; the stamina, rank and tier block that follows
				// is on the wire only for the bag source (100).
				long money = data.getDataInput().readLong();
				int gems = data.getDataInput().readInt();
				if (source == 100)
				{
					boolean isLevelChanged = false;
					short level = data.getDataInput().readShort();
					// Despite the old* names, these locals hold the newly read values, while
					// session and Player still hold the previous ones until the assignments below.
					short oldLevel = level;
					int oldGem = gems;
					long oldMoney = money;
					// The floating text is the signed change from previous to new: previous 500,
					// new 350 gives "-150"; previous 350, new 500 gives "+150".
					if (GameScreen2.session.money != oldMoney)
					{
						String moneyStr;
						if (GameScreen2.session.money > oldMoney)
						{
							moneyStr = new StringBuffer("-").append(GameScreen2.session.money - oldMoney).toString();
						}
						else
						{
							moneyStr = new StringBuffer("+").append(oldMoney - GameScreen2.session.money).toString();
						}
						if (GameScreen.currentScene == GameScreen.mainPanel || GameScreen.currentScene == GameScreen.chatPanel)
						{
							TabScreen.addEffect(moneyStr, BattlePanel.anchorX - 20, BattlePanel.margin + 10, (byte)10, PacketHandlerBase.effectFont, 0);
						}
						else if (GameScreen.currentScene == GameScreen.playerData)
						{
							GameScreen2.addSprite(moneyStr, GameScreen2.session.x, GameScreen2.session.y - GameScreen2.session.height, (byte)10, PacketHandlerBase.effectFont, 0);
						}
					}
					if (GameScreen2.session.gems != oldGem)
					{
						String gemNumStr;
						if (GameScreen2.session.gems > oldGem)
						{
							gemNumStr = new StringBuffer("-").append(GameScreen2.session.gems - oldGem).toString();
						}
						else
						{
							gemNumStr = new StringBuffer("+").append(oldGem - GameScreen2.session.gems).toString();
						}
						if (GameScreen.currentScene == GameScreen.mainPanel || GameScreen.currentScene == GameScreen.chatPanel)
						{
							TabScreen.addEffect(gemNumStr, BattlePanel.anchorX - 20, BattlePanel.margin + 23, (byte)10, PacketHandlerBase.effectFont, 1);
						}
						else if (GameScreen.currentScene == GameScreen.playerData)
						{
							GameScreen2.addSprite(gemNumStr, GameScreen2.session.x, GameScreen2.session.y - GameScreen2.session.height, (byte)10, PacketHandlerBase.effectFont, 1);
							Controller.highlightTimer = 40;
							Controller.highlightTab = 0;
						}
						else if (GameScreen.currentScene == LuckyWheelScreen2.instance)
						{
							LuckyWheelScreen2.instance.addEffect(gemNumStr, BattlePanel.anchorX - 10, BattlePanel.margin + 36, (byte)10, PacketHandlerBase.effectFont, 1);
						}
					}
					// Stamina shows a floating number only when it drops, and only on the
					// playerData scene; increases are applied silently.
					if (Player.stamina > oldLevel&&GameScreen.currentScene == GameScreen.playerData)
					{
						String levelStr = new StringBuffer("-").append(Player.stamina - oldLevel).toString();
						GameScreen2.addSprite(levelStr, GameScreen2.session.x, GameScreen2.session.y - GameScreen2.session.height, (byte)10, PacketHandlerBase.effectFont, 2);
						Controller.highlightTimer = 40;
						Controller.highlightTab = 1;
					}
					GameScreen2.session.money = money;
					GameScreen2.session.gems = gems;
					Player.stamina = level;
					// Max stamina, rank, rank progress, tier and tier progress follow in this
					// order; rank and tier are compared before being overwritten to decide whether
					// to highlight tab 1.
					Player.maxStamina = data.getDataInput().readShort();
					byte newRank;
					if ((newRank = data.getDataInput().readByte()) != Player.rank)
					{
						isLevelChanged = true;
					}
					Player.rankProgress = data.getDataInput().readByte();
					Player.rank = newRank;
					byte newTier;
					if ((newTier = data.getDataInput().readByte()) != Player.tier)
					{
						isLevelChanged = true;
					}
					Player.tier = newTier;
					Player.tierProgress = data.getDataInput().readByte();
					if (isLevelChanged)
					{
						Controller.highlightTimer = 40;
						Controller.highlightTab = 1;
					}
				}
				int stones;
				// Stones, parchment and recharge points are read for every source, and each is
				// stored even when no effect is shown because the scene does not match.
				if ((stones = data.getDataInput().readInt()) != GameScreen2.session.stones&&GameScreen.friendPanel != null && GameScreen.currentScene == GameScreen.friendPanel)
				{
					String stoneStr;
					if (GameScreen2.session.stones > stones)
					{
						stoneStr = new StringBuffer("-").append(GameScreen2.session.stones - stones).toString();
					}
					else
					{
						stoneStr = new StringBuffer("+").append(stones - GameScreen2.session.stones).toString();
					}
					TabScreen.addEffect(stoneStr, BattlePanel.anchorX - 20, BattlePanel.margin + 36, (byte)10, PacketHandlerBase.effectFont, 7);
				}
				GameScreen2.session.stones = stones;
				int parchment;
				if ((parchment = data.getDataInput().readInt()) != GameScreen2.session.parchment&& GameScreen.currentScene == Shop.screen)
				{
					String parchmentStr;
					if (GameScreen2.session.parchment > parchment)
					{
						parchmentStr = new StringBuffer("-").append(GameScreen2.session.parchment - parchment).toString();
					}
					else
					{
						parchmentStr = new StringBuffer("+").append(parchment - GameScreen2.session.parchment).toString();
					}
					Shop.addEffect(parchmentStr, BattlePanel.anchorX - 10, BattlePanel.margin + 36, (byte)10, PacketHandlerBase.effectFont, 8);
				}
				GameScreen2.session.parchment = parchment;
				int rechargePoints;
				if ((rechargePoints = data.getDataInput().readInt()) != GameScreen2.session.rechargePoints&& GameScreen.currentScene == Shop.screen)
				{
					String nap;
					if (GameScreen2.session.rechargePoints > rechargePoints)
					{
						nap = new StringBuffer("-").append(GameScreen2.session.rechargePoints - rechargePoints).toString();
					}
					else
					{
						nap = new StringBuffer("+").append(rechargePoints - GameScreen2.session.rechargePoints).toString();
					}
					new StringBuffer("Add effect num diemNap ").append(nap).toString();
					TabScreen.addEffect(nap, BattlePanel.anchorX - 20, BattlePanel.margin + 36, (byte)10, PacketHandlerBase.effectFont, 9);
				}
				GameScreen2.session.rechargePoints = rechargePoints;
			}
			else if (type == 6)
			{
				// The capacity short is read only for sources 100 and 99, so a type-6 message for
				// another source consumes no further bytes.
				if (source == 100)
				{
					Player.bagCapacity = data.getDataInput().readShort();
					GameScreen.mainPanel.currentTab.setCapacity(Player.bagCapacity);
				}
				else if (source == 99)
				{
					Player.chestCapacity = data.getDataInput().readShort();
					if (GameScreen.currentScene == GameScreen.chatPanel)
					{
						// Chat-panel entries of kind 7 show the chest capacity in their tick
						// field, so they are updated in place.
						for (int q = 0; q < GameScreen.chatPanel.entries.size(); ++q)
						{
							BattlePanel panel;
							if ((panel = (BattlePanel)GameScreen.chatPanel.entries.get(q)).kind == 7)
							{
								panel.tick = Player.chestCapacity;
							}
						}
					}
				}
			}
			TabScreen.refreshPending = true;
			// endTrade stays set while the bag is full; it clears once the bag holds fewer items
			// than its capacity, e.g. 29 items with capacity 30.
			if (source == 100&&Player.endTrade)
			{
				int bagSize;
				if ((bagSize = Player.updateFloor.size()) < Player.bagCapacity)
				{
					Player.endTrade = false;
				}
			}
			if (Config.itemsChanged && (GameScreen.currentScene == GameScreen.mainPanel || GameScreen.currentScene == GameScreen.chatPanel))
			{
				Equipment.arrangeItems(items);
				Config.itemsChanged = false;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds a bag item from an id and stack count, copying name, icon, grade and stats from a
	 * template (BasicItem.findTemplate for type 4, Equipment.itemSets keyed by the decimal id
	 * string for type 8). If the template is not loaded yet, a bare placeholder is queued in
	 * pendingItems instead. Returns null when reading fails.
	 */
	private static BasicItem readItem(SerialBuffer data, boolean isLocked, byte slotType)
	{
		BasicItem item = null;
		try
		{
			short key = data.getDataInput().readShort();
			short stackCount = data.getDataInput().readShort();
			BasicItem cachedItem = null;
			if (slotType == 4)
			{
				cachedItem = BasicItem.findTemplate(key);
			}
			if (slotType == 8)
			{
				cachedItem = (BasicItem)Equipment.itemSets.get(new StringBuffer().append(key).toString());
			}
			item = null;
			if (cachedItem.loaded)
			{
				item = new BasicItem(slotType, key, cachedItem.iconId, cachedItem.name, cachedItem.grade);
				item.setStats(cachedItem.price, cachedItem.sellPrice, cachedItem.duration, cachedItem.effect, cachedItem.effectValue, cachedItem.category, cachedItem.cooldown);
				item.quantity = stackCount;
				item.locked = isLocked;
				if (slotType == 8)
				{
					item.description = cachedItem.description;
				}
				// When the icon cannot be loaded immediately, the item is queued in iconQueue for
				// a later load.
				if (!item.tryLoadIcon(cachedItem.iconKey))
				{
					BasicItem.iconQueue.add(item);
				}
			}
			else
			{
				item = new BasicItem(slotType, key, stackCount, isLocked);
				BasicItem.pendingItems.add(item);
			}
			if (key == 232)
			{
				BagScreen.hasSpecialItem = true;
			}
			if (key == 441)
			{
				BagScreen.hasSpecialItem = true;
			}
			// Called for both the loaded and the placeholder paths, so quick slots can pick up the
			// new item object.
			SkillSlot.bindItem(item);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return item;
	}
	
	/**
	 * Wire order: id byte, UTF name, level byte, value short, count short; the MapItem constructor
	 * takes them in a different order.
	 */
	private static MapItem readStatRecord(SerialBuffer data)
	{
		MapItem item = null;
		try
		{
			byte id = data.getDataInput().readByte();
			String name = data.getDataInput().readUTF();
			byte level = data.getDataInput().readByte();
			short value = data.getDataInput().readShort();
			short count = data.getDataInput().readShort();
			item = new MapItem(id, count, value, name, level);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return item;
	}
	
	/**
	 * Reads the same five-field layout as readStatRecord but discards the level byte and the
	 * trailing short, keeping only id, name and value.
	 */
	private static ItemSlot readNpcRecord(SerialBuffer data, byte flags)
	{
		ItemSlot record = null;
		try
		{
			byte id = data.getDataInput().readByte();
			String name = data.getDataInput().readUTF();
			data.getDataInput().readByte();
			short value = data.getDataInput().readShort();
			data.getDataInput().readShort();
			record = new ItemSlot(id, value, name, flags);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return record;
	}
	
	/**
	 * Reads id, class-type string, name, color, then a byte count followed by that many shorts;
	 * the item is marked locked.
	 */
	private static PrizeSprite readGroupRecord(SerialBuffer data)
	{
		PrizeSprite prize = null;
		try
		{
			byte id = data.getDataInput().readByte();
			String classType = data.getDataInput().readUTF();
			String name = data.getDataInput().readUTF();
			short color = data.getDataInput().readShort();
			short[] values = new short[data.getDataInput().readByte()];
			for (int i = 0; i < values.length; ++i)
			{
				values[i] = data.getDataInput().readShort();
			}
			prize = new PrizeSprite(id, color, classType, name, values);
			prize.locked = true;
			prize.setDescription(prize.description);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return prize;
	}
	
	/**
	 * Only id and count come from the message; name, detail, icon, prices and grade are copied
	 * from the Equipment.itemSlots entry keyed by the id as a decimal string, so an id with no
	 * entry fails and returns null.
	 */
	private static ItemRecord readPotionItem(SerialBuffer data, boolean lock)
	{
		ItemRecord item = null;
		try
		{
			byte id = data.getDataInput().readByte();
			short count = data.getDataInput().readShort();
			Equipment template = (ItemRecord)Equipment.itemSlots.get(new StringBuffer().append(id).toString());
			item = new ItemRecord((byte)7, id, template.name, template.detail, (byte)template.iconId, count, template.price, template.sellPrice, template.grade);
			item.locked = lock;
			item.setDescription(template.description);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return item;
	}
	
	/**
	 * Decodes a skill-like item from fifteen fixed fields, then two requirement lists and an
	 * effect-delay list, each prefixed by a byte count.
	 */
	private static Chest readEquipItem(SerialBuffer data)
	{
		Chest skill = null;
		try
		{
			short skillId = data.getDataInput().readShort();
			String skillName = data.getDataInput().readUTF();
			byte size = data.getDataInput().readByte();
			byte speed = data.getDataInput().readByte();
			short power = data.getDataInput().readShort();
			short energy = data.getDataInput().readShort();
			byte type = data.getDataInput().readByte();
			byte rarity = data.getDataInput().readByte();
			byte stackType = data.getDataInput().readByte();
			byte workLength = data.getDataInput().readByte();
			byte workType = data.getDataInput().readByte();
			int random = data.getDataInput().readInt();
			short customSlot = data.getDataInput().readShort();
			byte workPosition = data.getDataInput().readByte();
			byte workStats = data.getDataInput().readByte();
			byte reqCount = data.getDataInput().readByte();
			ItemSpec[] reqs = new ItemSpec[reqCount];
			for (int i = 0; i < reqCount; ++i)
			{
				byte reqType = data.getDataInput().readByte();
				short reqSkillId = data.getDataInput().readShort();
				reqs[i] = new ItemSpec(reqType, reqSkillId);
				reqs[i].color = Colors.itemStatColor;
			}
			byte extraCount = data.getDataInput().readByte();
			// Merges both requirement lists into one array: base entries first, then extras. With
			// reqCount 2 and extraCount 1 the array has length 3 and the extra goes to index 2;
			// reqCount is passed to setRequirements to mark that boundary.
			ItemSpec[] reqs2 = new ItemSpec[reqCount + extraCount];
			for (int i = 0; i < reqCount; ++i)
			{
				reqs2[i] = new ItemSpec(reqs[i].type, reqs[i].value, reqs[i].color);
			}
			for (int i = 0; i < extraCount; ++i)
			{
				byte reqType = data.getDataInput().readByte();
				short reqSkillId = data.getDataInput().readShort();
				reqs2[i + reqCount] = new ItemSpec(reqType, reqSkillId);
				// Extra requirements take the color from the itemDefs entry for their type,
				// falling back to 4 when that color is 0; base requirements always use
				// itemStatColor.
				if (Equipment.itemDefs[reqType].color != 0)
				{
					reqs2[i + reqCount].color = Equipment.itemDefs[reqType].color;
				}
				else
				{
					reqs2[i + reqCount].color = 4;
				}
			}
			byte effectCount = data.getDataInput().readByte();
			byte delayCount = data.getDataInput().readByte();
			short[] effectDelay = new short[delayCount];
			for (int i = 0; i < delayCount; ++i)
			{
				effectDelay[i] = data.getDataInput().readShort();
			}
			skill = new Chest((byte)3, skillId, power, skillName, stackType);
			skill.setStats(energy, size, rarity, random, speed, type, effectCount, effectDelay, customSlot, workPosition, workStats);
			skill.baseId = skillId;
			skill.workLength = workLength;
			// A workLength of 1 forces grade 1, overriding whatever setStats left.
			if (skill.workLength == 1)
			{
				skill.grade = 1;
			}
			skill.workType = workType;
			skill.setRequirements(reqs2, reqCount);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return skill;
	}
	
	/**
	 * Reads id, name and a short that is stored as the quantity. Failures are swallowed without a
	 * trace, and null is returned if construction was not reached.
	 */
	private static OverlaySprite readScrollItem(SerialBuffer data)
	{
		OverlaySprite spr = null;
		try
		{
			short id = data.getDataInput().readShort();
			String name = data.getDataInput().readUTF();
			short type = data.getDataInput().readShort();
			spr = new OverlaySprite((byte)5, id, name);
			spr.quantity = type;
			spr.setDescription(Texts.scrollDescription);
		}
		catch (Exception ex)
		{
		}
		return spr;
	}
	
	public  final void onBagUpdate(SerialBuffer msg) {
		this.applyItemUpdate(msg, Player.updateFloor, (byte)100);
	}
	
	public  final void onChestUpdate(SerialBuffer msg) {
		this.applyItemUpdate(msg, Player.teleportToTarget, (byte)99);
		
		new StringBuffer("update_Chest size vec = ").append(Player.teleportToTarget.size()).toString();
	}
	
	private void onStorageUpdate(SerialBuffer msg) {
		this.applyItemUpdate(msg, Player.clanInventory, (byte)110);
	}
	
	/**
	 * Xoa 1 mon do ra khoi bag (tren floor cua bag)
	 */
	public static void onItemRemove(SerialBuffer msg) {
		// The quantity short is read only when the item is found, so an unknown id leaves the rest
		// of the message unread.
		try
		{
			short itemId = msg.getDataInput().readShort();
			Equipment item;
			if ((item = Equipment.findByTypeAndId((byte)4, itemId, Player.updateFloor)) != null)
			{
				short qty = msg.getDataInput().readShort();
				item.quantity = qty;
				// Items of category 1 or 2 notify Controller on every quantity change, not only on
				// removal.
				if (item.category == 1 || item.category == 2)
				{
					Controller.onQuickItemChanged(item);
				}
				// At zero or below, the item is dropped from selection, hover, the bag and any
				// quick slots, and endTrade is cleared if the bag now has free space.
				if (qty <= 0)
				{
					GameScreen2.session.selectedItem = null;
					GameScreen2.session.hoveredItem = null;
					Player.updateFloor.remove(item);
					int bagSize;
					if (Player.endTrade&&(bagSize = Player.updateFloor.size()) < Player.bagCapacity)
					{
						Player.endTrade = false;
					}
					for (int z = 0; z < Player.quickSlots.length; ++z)
					{
						for (int j = 0; j < Player.quickSlots[z].length; ++j)
						{
							final SkillSlot slot;
							if ((slot = Player.quickSlots[z][j]).item != null && slot.item.itemId == itemId)
							{
								slot.item = null;
							}
						}
					}
					if (GameScreen.currentScene == GameScreen.mainPanel)
					{
						GameScreen.inventoryPanel.refresh();
					}
				}
			}
		}
		catch (Exception ex) {	}

	}
	
	public final void onEntityStat(SerialBuffer msg)
	{
		try
		{
			byte type = 0;
			// The type byte chooses the Actor2 lookup and also decides the layout: type 1 messages
			// carry no MP fields.
			short currentId = msg.getDataInput().readShort();
			type = msg.getDataInput().readByte();
			Actor2 actor;
			// Returning here leaves the remaining fields unread and does not advance floatOffset.
			if ((actor = Actor2.find((int)currentId, type)) == null)
			{
				return;
			}
			if (actor.isRemoved())
			{
				return;
			}
			actor.maxHp = msg.getDataInput().readInt();
			int nHp = msg.getDataInput().readInt();
			int hpDelta = msg.getDataInput().readInt();
			if (hpDelta != 0)
			{
				String text;
				// The delta is signed from its text: 25 becomes "+25", while -7 already starts
				// with '-' and stays "-7". Only the session's own actor shows it.
				if ((text = new StringBuffer().append(hpDelta).toString()).charAt(0) != '-')
				{
					text = new StringBuffer("+").append(text).toString();
				}
				if (actor == GameScreen2.session)
				{
					GameScreen2.addSprite(text, actor.x - 12, actor.y - actor.height / 4 * 3 - floatOffset, (byte)3);
				}
			}
			actor.hp = nHp;
			// An actor in state 4 whose new HP is positive is revived.
			if (actor.state == 4 && actor.hp > 0)
			{
				actor.revive();
			}
			if (type == 0)
			{
				// For type 0, every buff entry owned by this id gets the new HP, max HP and
				// shield.
				for (int i = 0; i < Player.buffList.size(); ++i)
				{
					final Buff buff;
					if ((buff = (Buff)Player.buffList.get(i)).ownerId == currentId && type == 0)
					{
						buff.updateHp(nHp, actor.maxHp, actor.shield);
					}
				}
			}
			if (type != 1)
			{
				actor.maxMp = msg.getDataInput().readInt();
				int nEnergy = msg.getDataInput().readInt();
				int mpDelta;
				if ((mpDelta = msg.getDataInput().readInt()) != 0)
				{
					String mpText;
					if ((mpText = new StringBuffer().append(mpDelta).toString()).charAt(0) != '-')
					{
						mpText = new StringBuffer("+").append(mpText).toString();
					}
					if (actor == GameScreen2.session)
					{
						GameScreen2.addSprite(mpText, actor.x + 12, actor.y - actor.height / 4 * 3 - floatOffset, (byte)4);
					}
				}
				actor.mp = nEnergy;
			}
			// stagger successive floating numbers so they don't overlap
			floatOffset += 10;
			// Trace from 0: it becomes 10 and returns, then 20 and returns, then 30 which exceeds
			// 20 and resets to 0, so floating numbers rotate through offsets 0, 10 and 20.
			if (floatOffset <= 20)
			{
				return;
			}
			floatOffset = 0;
		}
		catch (Exception ex) {  }

	}
	
	/**
	 * Updates a player actor's fight mode, level and flag, then its rank icon and color. For the
	 * local player it also relabels the mode button, echoes the mode when syncMode is 1, and shows
	 * a message when the mode changes from or to 0.
	 */
	public static void onPlayerState(SerialBuffer msg) {
		try
		{
			short actorId = msg.getDataInput().readShort();
			byte mode = msg.getDataInput().readByte();
			byte modeLevel = msg.getDataInput().readByte();
			byte modeFlag = msg.getDataInput().readByte();
			Actor2 actor;
			if ((actor = Actor2.find((int)actorId, (byte)0)) == null)
			{
				return;
			}
			if (actor.isRemoved())
			{
				return;
			}
			byte oldMode = actor.fightMode;
			actor.fightMode = mode;
			actor.fightLevel = modeLevel;
			actor.fightFlag = modeFlag;
			if (actor == GameScreen2.session)
			{
				// The label is set to "on" first and switched to "off" only for mode 0, so any
				// nonzero mode shows as on.
				GameScreen.playerData.modeButton.label = Texts.modeLabelOn;
				if (mode == 0)
				{
					GameScreen.playerData.modeButton.label = Texts.modeLabelOff;
				}
				if (GameState2.syncMode == 1)
				{
					Network2.getInstance().sendMode(mode, (byte)1);
				}
				if (oldMode == 0)
				{
					Controller.showMessage(Texts.modeOnMessage, FontSet.defaultFont);
				}
				else if (mode == 0)
				{
					Controller.showMessage(Texts.modeOffMessage, FontSet.defaultFont);
				}
			}
			// These trailing fields are read only when the actor was found; the short is skipped.
			msg.getDataInput().readShort();
			actor.rankIcon = msg.getDataInput().readByte();
			actor.rankColor = msg.getDataInput().readByte();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public static void readIndexTable(SerialBuffer msg)
	{
		try
		{
			// The length is a signed byte, so at most 127 entries; a negative length throws before
			// the assignment, leaving the previous table in place.
			Player.indexTable = new short[msg.getDataInput().readByte()];
			for (int i = 0; i < Player.indexTable.length; ++i)
			{
				Player.indexTable[i] = msg.getDataInput().readShort();
			}
		}
		catch (Exception ex) { }
		
	}
}
