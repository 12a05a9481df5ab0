package unnamed;

// Packet handler: reads inventory, item, equipment, quest and actor update packets.
public final class PacketHandler extends PacketHandlerBase {
 public static byte mode;
 private int counter = 0;
 private static short lastCode;
 public static int count;
 // subType: 0 = full list, 1 = add or replace one item, 2 = remove one item, 3 = currencies and stats, 6 = capacity
 private void readInventoryPacket(PacketReader reader, ObjectList inventory, byte invType) {
 try {
 byte subType = reader.input().readByte();
 byte containerType = reader.input().readByte();
 new StringBuffer("typeAction=").append(subType).append(" typeInven").append(containerType).append("  typechest=").append(invType).toString();
 if(subType == 0) {
 Item.prepareList(containerType, inventory);
 byte itemCount = reader.input().readByte();
 if((containerType == 4) || (containerType == 8)) {
 for (int j = 0; j < itemCount; j++) {
 GemItem si = readItemStack(reader, false, containerType);
 if(si != null) {
 inventory.add(si);
 }
 }
 } else if(containerType == 3) {
 for (int j = 0; j < itemCount; j++) {
 ShopStock eq = readEquipment(reader);
 if(eq != null) {
 inventory.add(eq); 
 }
 }
 } else if(containerType == 5) {
 for (int j = 0; j < itemCount; j++) {
 SimpleItem ci = readSimpleItem(reader);
 if(ci != null) {
 inventory.add(ci);
 }
 }
 } else if(containerType == 7) {
 for (int j = 0; j < itemCount; j++) {
 ItemDef ir = readConsumable(reader, false);
 if(ir != null) inventory.add(ir); 
 }
 }
 } else if(subType == 1) { 
 Item it = null;
 if((containerType == 4) || (containerType == 8)) {
 it = readItemStack(reader, false, containerType);
 if(it == null) return;
 // An update replaces the existing entry in place so its list position, and any selection pointing
 // at that index, stays the same; otherwise the item is appended.
 Item inVec = Item.findExisting(containerType, it.id, inventory);
 if(inVec == null) {
		 inventory.add(it);
		} else {
		 inventory.set(it, inventory.indexOf(inVec));
		}
 } else if(containerType == 3) {
 it = readEquipment(reader);
 if(it == null) return;
 Item inVec = Item.findExisting(containerType, it.id, inventory);
 if(inVec == null) {
 inventory.add(it);
 } else {
		 inventory.set(it, inventory.indexOf(inVec));
		}
 } else if(containerType == 5) {
 it = readSimpleItem(reader);
 if(it == null) return;
 Item inVec = Item.findExisting(containerType, it.id, inventory);
 if(inVec == null) {
 inventory.add(it);
 } else {
		 inventory.set(it, inventory.indexOf(inVec));
		}
 } else if(containerType == 7) {
 it = readConsumable(reader, false);
 if(it == null) return;
 Item inVec = Item.findExisting(containerType, it.id, inventory);
 if(inVec == null) {
 inventory.add(it);
 } else {
		 inventory.set(it, inventory.indexOf(inVec));
		}
 }
 Tab.dirty = true;
 } else if(subType == 2) { 
 short itemId = reader.input().readShort();
 // Removal sets amount to 0 and marks the item removed before dropping it, so code still holding a
 // reference sees it as gone.
 Item it = Item.findExisting(containerType, itemId, inventory);
 if(it != null) {
 it.amount = 0;
 it.removed = true;
 inventory.remove(it);
 }
 // Quick slots only hold bag items of container 4, so only that case clears matching slots.
 if((invType == 100) && (containerType == 4)) {
 for (int row = 0; row < PlayerUnit.slots.length; row++) {
 for (int col = 0; col < PlayerUnit.slots[row].length; col++) {
 SkillSlot cell = PlayerUnit.slots[row][col];
 if(cell.item != null && cell.item.id == itemId) {
 cell.item = null;
 }
 }
 }
 }
 // In combat the nearest target is re-evaluated because the removed item may have been in use.
 if(Game.currentScene == Game.sceneCombat)
	{
	 Game.screen.findNearestUnit();
	}
 } else if(subType == 3) {
 // Subtype 3 layout: gold as a long, crystals as an int, then (only for invType 100) hp, max hp,
 // vip, vip flag, class and class flag, then energy, honor and fame as ints for every container.
 long gold = reader.input().readLong();
 int crystal = reader.input().readInt();
 if(invType == 100) {
 boolean vipChanged = false;
 // These extra fields are read only for the bag (invType 100), so a chest or clan packet of
 // subtype 3 goes straight from crystals to energy; reading them in any other order desynchronizes
 // the stream.
 short hp = reader.input().readShort();
 short maxHP = hp;
 int maxMP = crystal;
 // Floating gain or loss text is built from the old value minus the new one before the field is
 // overwritten below, e.g. old 500 and new 350 shows "-150".
 long maxGold = gold;
 if(GameScreen.gameState.gold != maxGold) {
 String amount = "";
 if(GameScreen.gameState.gold > maxGold) amount = (new StringBuffer("-")).append(GameScreen.gameState.gold - maxGold).toString();
 else amount = (new StringBuffer("+")).append(maxGold - GameScreen.gameState.gold).toString();
 if(Game.currentScene == Game.sceneCombat || Game.currentScene == Game.sceneMap) {
			TabScreen.addEffect(amount, CombatPanel.menuX - 20, CombatPanel.menuRows + 10, (byte) 10, PacketHandlerBase.textColor, 0);
		} else if(Game.currentScene == Game.sceneMain) {
			GameScreen.addEffect(amount, GameScreen.gameState.x, GameScreen.gameState.y - GameScreen.gameState.height, (byte) 10, PacketHandlerBase.textColor, 0);
			}
		}
 if(GameScreen.gameState.crystals != maxMP) {
 String amount = "";
 if(GameScreen.gameState.crystals > maxMP) amount = (new StringBuffer("-")).append(GameScreen.gameState.crystals - maxMP).toString();
 else amount = (new StringBuffer("+")).append(maxMP - GameScreen.gameState.crystals).toString();
 if(Game.currentScene == Game.sceneCombat || Game.currentScene == Game.sceneMap) {
			TabScreen.addEffect(amount, CombatPanel.menuX - 20, CombatPanel.menuRows + 23, (byte) 10, PacketHandlerBase.textColor, 1);
		} else if(Game.currentScene == Game.sceneMain) {
			GameScreen.addEffect(amount, GameScreen.gameState.x, GameScreen.gameState.y - GameScreen.gameState.height, (byte) 10, PacketHandlerBase.textColor, 1);
			Cursor.flashX = 40;
			Cursor.flashY = 0;
			} else if(Game.currentScene == LuckyWheel.instance) {
			LuckyWheel.instance.addEffect(amount, CombatPanel.menuX - 10, CombatPanel.menuRows + 36, (byte) 10, PacketHandlerBase.textColor, 1);
			}
		}
 // Only a drop in hp raises a floating number; a rise updates the value silently.
 if(PlayerUnit.hp > maxHP && Game.currentScene == Game.sceneMain) {
		GameScreen.addEffect((new StringBuffer("-")).append(PlayerUnit.hp - maxHP).toString(), GameScreen.gameState.x, GameScreen.gameState.y - GameScreen.gameState.height, (byte) 10, PacketHandlerBase.textColor, 2);
		Cursor.flashX = 40;
		Cursor.flashY = 1;
		}
 // The stored values are replaced only after every difference effect has been queued, because the
 // effects need the previous values.
 GameScreen.gameState.gold = gold;
 GameScreen.gameState.crystals = crystal;
 PlayerUnit.hp = hp;
 // Max hp is a separate short on the wire; maxHP above is only the current hp used for the drop
 // comparison.
 PlayerUnit.maxHp = reader.input().readShort();
 byte vip = reader.input().readByte();
 if(vip != PlayerUnit.vipLevel) vipChanged = true;
 PlayerUnit.vipFlag = reader.input().readByte();
 PlayerUnit.vipLevel = vip;
 byte newClass = reader.input().readByte();
 if(newClass != PlayerUnit.classType) vipChanged = true;
 PlayerUnit.classType = newClass;
 PlayerUnit.classFlag = reader.input().readByte();
 if(vipChanged) {
 Cursor.flashX = 40;
 Cursor.flashY = 1;
			}
		}
 int energy = reader.input().readInt();
 if(energy != GameScreen.gameState.energy) {
 String amount = "";
 if(Game.sceneDialog != null && Game.currentScene == Game.sceneDialog) {
 if(GameScreen.gameState.energy > energy) amount = (new StringBuffer("-")).append(GameScreen.gameState.energy - energy).toString();
 else amount = (new StringBuffer("+")).append(energy - GameScreen.gameState.energy).toString();
 TabScreen.addEffect(amount, CombatPanel.menuX - 20, CombatPanel.menuRows + 36, (byte) 10, PacketHandlerBase.textColor, 7);
			}
		}
 GameScreen.gameState.energy = energy;
 int honor = reader.input().readInt();
 if(honor != GameScreen.gameState.honor) {
 String amount = "";
 if(Game.currentScene == SceneIds.WORLD) {
 if(GameScreen.gameState.honor > honor) amount = (new StringBuffer("-")).append(GameScreen.gameState.honor - honor).toString();
 else amount = (new StringBuffer("+")).append(honor - GameScreen.gameState.honor).toString();
 SceneIds.addEffect(amount, CombatPanel.menuX - 10, CombatPanel.menuRows + 36, (byte) 10, PacketHandlerBase.textColor, 8);
			}
		}
 GameScreen.gameState.honor = honor;
 int fame = reader.input().readInt(); 
 if(fame != GameScreen.gameState.fame) {
 String amount = "";
 if(Game.currentScene == SceneIds.WORLD) {
 if(GameScreen.gameState.fame > fame) amount = (new StringBuffer("-")).append(GameScreen.gameState.fame - fame).toString(); else amount = (new StringBuffer("+")).append(fame - GameScreen.gameState.fame).toString();
 (new StringBuffer("Add effect num diemNap ")).append(amount).toString();
 TabScreen.addEffect(amount, CombatPanel.menuX - 20, CombatPanel.menuRows + 36, (byte) 10, PacketHandlerBase.textColor, 9);
			}
		}
 GameScreen.gameState.fame = fame;
 } else if(subType == 6) { 
 if(invType == 100) {
 // The new bag capacity is passed on to the combat scene's hover target straight away.
 PlayerUnit.inventoryLimit = reader.input().readShort();
 Game.sceneCombat.hoverTarget.select(PlayerUnit.inventoryLimit);
 } else if(invType == 99) {
	PlayerUnit.chestLimit = reader.input().readShort();
	if(Game.currentScene == Game.sceneMap) {
	for(int i = 0; i < Game.sceneMap.panels.size(); i ++) {
	CombatPanel cp = (CombatPanel)Game.sceneMap.panels.get(i);
	// Only panels of kind 7 show the chest capacity.
	if(cp.kind == 7) cp.index = PlayerUnit.chestLimit;
		}
		}
		}
 }
 TabScreen.updated = true;
 // The "waiting" flag clears once the bag has room again, i.e. when its size drops below the
 // limit.
 if(invType == 100) {
 if(PlayerUnit.waiting) {
 int size = PlayerUnit.inventory.size();
 if(size < PlayerUnit.inventoryLimit) PlayerUnit.waiting = false;
			}
		}
 // Refreshing the list is deferred until a combat or map scene is active; Tab.dirty stays set in
 // other scenes so the refresh happens later.
 if(Tab.dirty) {
 if(Game.currentScene == Game.sceneCombat || Game.currentScene == Game.sceneMap) {
 Item.refreshList(inventory);
 Tab.dirty = false;
			}
		}  
 } catch (Exception e) {
 e.printStackTrace();
 }
 }
 private static GemItem readItemStack(PacketReader reader, boolean notStorage, byte bag) {
 GemItem item = null;
 try {
 short di = reader.input().readShort();
 short count = reader.input().readShort();
 GemItem ref = null;
 if(bag == 4) ref = GemItem.find(di);
 else if(bag == 8) ref = (GemItem)Item.gemItems.lookup((new StringBuffer()).append(di).toString());
 item = null;
 // ref stays null for any bag other than 4 or 8, and may be null when the lookup misses; either
 // case throws here and the method returns null, which callers skip.
 if(ref.valid) {
 item = new GemItem(bag, di, ref.iconId, ref.category, ref.level);
 item.applyStats(ref.atk, ref.def, ref.hp, ref.cost, ref.duration, ref.rarity, ref.slot);
 item.amount = count;
 item.fromServer = notStorage;
 if(bag == 8) item.bonus = ref.bonus;
 // The gem joins gemList only when hasFlag fails for the reference's flag.
 if(!item.hasFlag(ref.flagged)) GemItem.gemList.add(item);
 } else {
 item = new GemItem(bag, di, count, notStorage);
 GemItem.ownedGems.add(item);
 }
 // Items 232 and 441 ask the dialog screen to refresh.
 if(di == 232) DialogScreen.needsRefresh = true;
 if(di == 441) DialogScreen.needsRefresh = true;
 SkillSlot.assignGem(item); 	
 } catch (Exception e) {
 e.printStackTrace();
 }
 return item;
 }
 private static IconItem readItemInfo(PacketReader reader) {
 IconItem ii = null;
 try {
 byte showClock = reader.input().readByte();
 String describe = reader.input().readUTF();
 byte mode = reader.input().readByte();
 short oid = reader.input().readShort();
 short startTime = reader.input().readShort();
 ii = new IconItem(showClock, startTime, oid, describe, mode);
 } catch (Exception e) {
 e.printStackTrace();
 }
 return ii;
 }
 private static TitledItem readBuffInfo(PacketReader reader, byte type) {
 TitledItem bi = null;
 try {
 byte times_cancel = reader.input().readByte();
 String skillname = reader.input().readUTF();
 byte skillLevel = reader.input().readByte();
 short idx = reader.input().readShort();
 short value = reader.input().readShort();
 bi = new TitledItem(times_cancel, idx, skillname, type);
 } catch (Exception e) {
 e.printStackTrace();
 }
 return bi;
 }
 private static SkinItem readQuestInfo(PacketReader reader ) {
 SkinItem qi = null;
 try {
 byte iid = reader.input().readByte();
 String iname = reader.input().readUTF();
 String description = reader.input().readUTF();
 short code = reader.input().readShort();
 byte number = reader.input().readByte();
 // The status array length comes from a signed byte, so 0 gives an empty list and a negative count
 // throws.
 short status_quest[] = new short[number];
 for (int i = 0; i < status_quest.length; i++) {
 status_quest[i] = reader.input().readShort();
 }
 qi = new SkinItem(iid, code, iname, description, status_quest);
 qi.fromServer = true;
 qi.applySkin(qi.skinData);
 return qi;
 } catch (Exception e) {
 e.printStackTrace();
 }
 return qi;
 }
 private static ItemDef readConsumable(PacketReader reader, boolean notStorage) {
 ItemDef ir = null;
 try {
 byte id = reader.input().readByte();
 short count = reader.input().readShort();
 Item ref = (ItemDef)Item.dressItems.lookup((new StringBuffer()).append(id).toString());
 ir = new ItemDef((byte) 7, id, ref.category, ref.variant, (byte) ref.iconId, count, ref.atk , ref.def, ref.level);
 ir.fromServer = notStorage;
 ir.applyData(ref.bonus);
 } catch (Exception e) {
 e.printStackTrace();
 }
 return ir;
 }
 private static ShopStock readEquipment(PacketReader reader) {
 ShopStock se = null;
 try {
 short uniqueCode = reader.input().readShort();
 String nameDressEquipment = reader.input().readUTF(); 
 byte splitpoint = reader.input().readByte();
 byte changeColor = reader.input().readByte();
 short iconIdEquipment = reader.input().readShort();
 short group = reader.input().readShort();
 byte ja = reader.input().readByte(); 
 byte js = reader.input().readByte(); 
 byte jv = reader.input().readByte(); 
 byte jq = reader.input().readByte(); 
 byte ad = reader.input().readByte(); 
 int cost = reader.input().readInt(); 
 short size = reader.input().readShort(); 
 byte itemCount = reader.input().readByte(); 
 byte loc = reader.input().readByte(); 
 byte slotCount = reader.input().readByte();
 ItemSlot[] slotList = new ItemSlot[slotCount];
 for (int i = 0; i < slotCount; i++) {
 byte type = reader.input().readByte();
 short data = reader.input().readShort();
 slotList[i] = new ItemSlot(type, data);
 slotList[i].slotType = Effect.defaultSlot;
 }
 byte subSlotCount = reader.input().readByte();
 // The second array holds the main slots copied first, then the sub slots at offsets slotCount
 // onward, e.g. 2 main and 3 sub slots fill indices 0-1 and 2-4.
 ItemSlot[] accessorySlotList = new ItemSlot[slotCount+subSlotCount];
 for (int i = 0; i < slotCount; i++) {
 accessorySlotList[i] = new ItemSlot(slotList[i].kind, slotList[i].itemId, slotList[i].slotType);
 }
 for (int i = 0; i < subSlotCount; i++) {
 byte type = reader.input().readByte();
 short data = reader.input().readShort();
 accessorySlotList[i+slotCount] = new ItemSlot(type, data);
 // The sub slot type indexes Item.itemDefs directly, so a type outside that array throws and the
 // whole equipment read yields null.
 if (Item.itemDefs[type].bonusType != 0) {
 accessorySlotList[i+slotCount].slotType = Item.itemDefs[type].bonusType;
 } else {
 // A sub slot whose definition has no bonus type falls back to slot type 4.
 accessorySlotList[i+slotCount].slotType = 4;
 }
 }
 byte limitEquipment = reader.input().readByte(); 
 byte idS = reader.input().readByte();
 // A negative count from the wire makes the array allocation throw, which the catch turns into a
 // null result.
 short decodeBonus[] = new short[idS];
 for (int i = 0; i < decodeBonus.length; i++) {
 decodeBonus[i] = reader.input().readShort();
 }
 se = new ShopStock((byte) 3, uniqueCode, iconIdEquipment, nameDressEquipment, jv); 
 se.configure(group, splitpoint, js, cost, changeColor, ja, limitEquipment, decodeBonus, size, itemCount, loc);
 se.code = uniqueCode;
 se.stockLimit = jq;
 // A stock limit of 1 forces level 1.
 if (se.stockLimit == 1) se.level = 1;
 se.restock = ad;
 se.setIngredients(accessorySlotList, slotCount);
 } catch (Exception e) {
 e.printStackTrace();
 }
 return se;
 }
 private static SimpleItem readSimpleItem(PacketReader reader) {
 SimpleItem ci = null;
 try {
 short itemId = reader.input().readShort();
 String itemName = reader.input().readUTF();
 short itemCount = reader.input().readShort();
 ci = new SimpleItem((byte) 5, itemId, itemName); 
 ci.amount = itemCount;
 ci.setLabel(BoStrings.emptyLabel);
 } catch (Exception e) {
 }
 return ci;
 }  
 public final void readBagContents(PacketReader reader) {
 readInventoryPacket(reader, PlayerUnit.inventory, (byte) 100);
 }
 public final void readChestContents(PacketReader reader) {
 readInventoryPacket(reader, PlayerUnit.chest, (byte) 99);
 new StringBuffer("update_Chest size vec = ").append(PlayerUnit.chest.size()).toString();
 }
 private void readExtraBag(PacketReader reader) { 
 readInventoryPacket(reader, PlayerUnit.clanInventory, (byte) 110);
 }
 public static void handleItemRemove(PacketReader reader) { 
 try {
 // The count is read only when the item is found; otherwise the packet is left partly unread.
 short itemId = reader.input().readShort();
 Item item = Item.findExisting((byte) 4, itemId, PlayerUnit.inventory);
 if(item != null) {
 short count = reader.input().readShort();
 item.amount = count;
 // Rarity 1 or 2 items are shown to the player on every count change.
 if(item.rarity == 1 || item.rarity == 2) Cursor.showItem(item); 
 // A count of zero or less removes the stack and clears both the selection and the hover reference
 // so neither points at a removed item.
 if(count <= 0) {
 GameScreen.gameState.selectedItem = null;
 GameScreen.gameState.hoverItem = null;
 PlayerUnit.inventory.remove(item);
 if(PlayerUnit.waiting) {
 int size = PlayerUnit.inventory.size();
 if(size < PlayerUnit.inventoryLimit) PlayerUnit.waiting = false;
				}
 for (int r = 0; r < PlayerUnit.slots.length; r++) {
 for (int c = 0; c < PlayerUnit.slots[r].length; c++) {
 SkillSlot slot = PlayerUnit.slots[r][c];
 if(slot.item != null && slot.item.id == itemId) 
				{
 slot.item = null;
				}
				}
				}
 if(Game.currentScene == Game.sceneCombat) {
 Game.screen.findNearestUnit();
				}
			}
		}
 } catch (Exception e) {}
 }
 public final void updateCharStats(PacketReader reader) {
 try {
 short oid = reader.input().readShort();
 byte type = reader.input().readByte();
 Actor actor = Actor.find((int) oid, type);
 // When the actor is unknown or dead the remaining fields are left unread; this is harmless only
 // because each packet has its own reader.
 if(actor != null && !actor.isDead()) { 
 actor.hp = reader.input().readInt();
 int newHP = reader.input().readInt();
 int diffHP = reader.input().readInt();
 if(diffHP != 0) {
 String data = (new StringBuffer()).append(diffHP).toString();
 if(diffHP > 0) data = (new StringBuffer("+")).append(diffHP).toString();
 if(actor == GameScreen.gameState) { 
 GameScreen.addNumber(data, actor.x - 12, actor.y - (actor.height/4*3) - counter, (byte) 3);
 }
 }
 actor.pendingDamage = newHP;
 if(actor.type == 4) {
 if(actor.pendingDamage > 0) {
 actor.refreshStats();
				}
			}
 if(type == 0) {
 for (int j = 0; j < PlayerUnit.messages.size(); j++) {
 ChatMessage mess = (ChatMessage) PlayerUnit.messages.get(j);
 if(mess.targetId == oid && type == 0) {
 mess.onDamage(newHP, actor.hp, actor.maxHp);
				}
			}
		}
 // Actors of type 1 carry no mana block; for every other type the three mana ints follow the hp
 // block and must be consumed.
 if(type != 1) {
 actor.mp = reader.input().readInt();
 int newMP = reader.input().readInt();
 int diffMP = reader.input().readInt();
 if(diffMP != 0) {
 String data = (new StringBuffer()).append(diffMP).toString();
 if(diffMP > 0) data = (new StringBuffer("+")).append(diffMP).toString();
 if(actor == GameScreen.gameState) {
 GameScreen.addNumber(data, actor.x + 12, actor.y - (actor.height/4*3) - counter, (byte) 4);
 }
 }
 actor.maxMp = newMP;
 }
 // The offset steps through 0, 10 and 20 and wraps, so back-to-back numbers for the same actor are
 // drawn at staggered heights instead of on top of each other.
 counter += 10;
 if(counter > 20) counter = 0;
		}
 } catch (Exception e) {
 }
 } 
 public static void updatePlayerState(PacketReader reader) {
 try { 
 short oid = reader.input().readShort();
 byte state = reader.input().readByte();
 byte age = reader.input().readByte();
 byte jaid = reader.input().readByte();
 Actor actor = Actor.find((int) oid, (byte) 0);
 if(actor != null && !actor.isDead()) { 
 byte oldState = actor.state;
 actor.state = state;
 actor.dir = age;
 actor.flags = jaid;
 // For the local player a state of 0 shows the off status text and a state change is echoed to the
 // server when notifyMode is 1.
 if(actor == GameScreen.gameState) {
 Game.sceneMain.sidebar.statusText = BoStrings.statusOn;
 if(state == 0) Game.sceneMain.sidebar.statusText = BoStrings.statusOff;				
 if(GameConfig.notifyMode == 1) {
 NetworkSender.getInstance().send(state, (byte) 1);
				}
 // Leaving state 0 shows the away message; entering state 0 shows the back message.
 if(oldState == 0) Cursor.showText(BoStrings.msgAway, Fonts.smallFont);
 else if(state == 0) Cursor.showText(BoStrings.msgBack, Fonts.smallFont);
			}
 // This short is read and discarded to reach the frame and sub bytes.
 reader.input().readShort();
 actor.frame = reader.input().readByte();
 actor.sub = reader.input().readByte();
		}
 } catch (Exception e) {
 e.printStackTrace();
 }
 }
 public static void readRecipeList(PacketReader reader) { 
 try {
 byte count = reader.input().readByte();
 // The previous pending ids are replaced, not merged.
 PlayerUnit.pendingIds = new short[count];
 for (int i = 0; i < count; i++) {
 PlayerUnit.pendingIds[i] = reader.input().readShort();
				}
		} catch (Exception e) {}
 }
}
