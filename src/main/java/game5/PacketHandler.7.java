package unnamed;

import com.silvershield.onepiece.GameMidlet;
import java.io.DataInputStream;

public final class PacketHandler extends PacketHandlerBase {
	
	public short index =0;
	private static short pendingId = 0;
	private static short lastCode = 0;
	public static int count;

	public static void handleChatMessage(PacketReader reader) {
		try {
			String senderName = reader.input().readUTF();
			String rawText = reader.input().readUTF();
			String decoded = GameMidlet.decodeText(rawText);
			// A message that decodes to null or to whitespace only is dropped before any sender
			// matching.
			if (decoded == null || decoded.trim().length() == 0) {
				return;
			}
			// Each known notice sender returns early with its own prefix and channel byte. Only a
			// sender that matches none of them reaches showMessage, with "name: " as its prefix.
			if (senderName.compareTo(Strings.titleNotice) == 0) {
				MainGameCanvas.targetMode.addMessage(senderName, new StringBuffer(String.valueOf(Strings.noticePrefix)).append(": ").toString(), decoded, (byte) 1, false);
				return;
			}
			if (senderName.compareTo(Strings.guildNotice) == 0) {
				MainGameCanvas.targetMode.addMessage(senderName, "", decoded, (byte) 1, false);
				return;
			}
			if (senderName.compareTo(Strings.tradeNotice) == 0) {
				MainGameCanvas.targetMode.addMessage(senderName, "", decoded, (byte) 1, false);
				return;
			}
			if (senderName.compareTo(Strings.systemNotice) == 0) {
				MainGameCanvas.targetMode.addMessage(senderName, "", decoded, (byte) 1, false);
				return;
			}
			if (senderName.compareTo(Strings.partyNotice) == 0) {
				MainGameCanvas.targetMode.addMessage(senderName, "", decoded, (byte) 1, false);
				return;
			}
			if (senderName.compareTo(Strings.whisperNotice) == 0) {
				MainGameCanvas.targetMode.addMessage(senderName, "", decoded, (byte) 0, false);
				return;
			}
			if (senderName.compareTo(Strings.battleNotice) == 0) {
				MainGameCanvas.targetMode.addMessage(senderName, "", decoded, (byte) 0, false);
				return;
			}
			MainGameCanvas.targetMode.showMessage(senderName, new StringBuffer(String.valueOf(senderName)).append(": ").toString(), decoded, (byte) 0, false);
		} catch (Exception e) {
		}
	}

	public final void updateCharWearing(PacketReader reader)
	{	
		try {
			// Wire order: owner short, mode byte, x, y, a count byte, then count entries. Each
			// entry is an optional equipment record plus a slot short, and the entries are
			// followed by the four optional trailing shorts.
			short owner = reader.input().readShort();
			byte mode = reader.input().readByte();
			Actor target = Actor.find(owner, mode);
			if (target != null) {
				String name2 = target.name;
				new StringBuffer("update charwearing name=").append(name2).toString();
				target.setX(reader.input().readShort());
				target.setY(reader.input().readShort());
				int len = reader.input().readByte();
				short[] bags = new short[len];
				byte action;
				for (int i=0; i < bags.length; i++) {
					// The array is prefilled with -1 so every slot starts empty. The read loop
					// below then overwrites each index; a stream that fails partway leaves the
					// rest at -1, though that exception also skips setEquipment and setSlots.
					bags[i] = -1;
				}
				for (int i=0; i < len; i++) {
					action = reader.input().readByte();
					// Bag entries are keyed by their index as a string, so a later packet with the
					// same index replaces the earlier item.
					if (action == 1 && target == GameScreen.gameState) {
						Item item = readEquipment(reader);
						GameScreen.gameState.bag.put(new StringBuffer().append(i).toString(), item);
						if (item.active == 1) {
							GameScreen.gameState.weaponId = item.portrait;
						}
					}
					// The slot id is read for every entry. An equipment record is read first only
					// when the flag byte is 1 and the target is the local player. Reading the
					// record for another actor would shift every later field in the stream.
					bags[i] = reader.input().readShort();
				}
				if (mode == 1) {
					target.setEquipment(bags);
				} 
				else {
					target.setSlots(bags);
				}
				if (target == GameScreen.gameState) {
					if (MainGameCanvas.currentScene == MainGameCanvas.window) {
						int j = 0;
						while (j < MainGameCanvas.window.objects.size()) {
							CombatPanel panel = (CombatPanel) MainGameCanvas.window.objects.get(j);
							panel.onDeactivate();
							j++;
						}
					}
					TabScreen.pendingRefresh = true;
					SlotState.refreshAll(false);
				}
				// The trailing wearing fields are optional; a missing one becomes -1.
				short bay;
				try {
					bay = reader.input().readShort();
				} catch (Exception e) {
					// Each trailing field (bay, hat, weapon, shoes) is read in its own try, so a
					// read that fails at the end of the packet sets only that field and the ones
					// after it to -1. Fields already read keep their values.
					Exception s = e;
					bay = -1;
				}
				target.setBay(bay);
				short hat;
				try {
					hat = reader.input().readShort();
				} catch (Exception e2) {
					Exception s2 = e2;
					hat = -1;
				}
				target.setHat(hat);
				short weapon;
				try {
					weapon = reader.input().readShort();
				} catch (Exception e3) {
					Exception s3 = e3;
					weapon = -1;
				}
				target.setWeapon(weapon);
				short shoes;
				try {
					shoes = reader.input().readShort();
				} catch (Exception e4) {
					Exception s4 = e4;
					shoes = -1;
				}
				target.setShoes(shoes);
				new StringBuffer("charWearing name = ").append(target.name).append(" bay : ").append(bay).append(" ").append(hat).append(" ").append(weapon).append(" ").append(shoes).toString();
			}
		} catch (Exception e5) {
			Exception ex = e5;
			e5.printStackTrace();
		}
	}

	public static void handleByteBlock(PacketReader reader) {
		try {			
			byte b = reader.input().readByte();
			short totalBlocks = reader.input().readShort();			
			byte[] sth= null;
			
			// A count of zero or less leaves the data null, and setBlockData is still called with
			// it. The count is a signed short, so more than 32767 bytes cannot be sent.
			if(totalBlocks > 0){
				sth = new byte[totalBlocks];
				for(int i=0; i<sth.length;i++ ){
					byte bbb = reader.input().readByte();
					sth[i]= bbb;					
				}
			}			
			MainGameCanvas.sender.setBlockData(b, sth);
		} catch (Exception e) {		
			
			Exception ex = e;
			e.printStackTrace();
		}
	}

	public final void updateMapItem(PacketReader reader)
	{	
		try
		{
			byte mode = reader.input().readByte();
			if (mode == 0 || mode == 1)
			{
				SkillItem item = readItem(reader);
				if (item == null)
				{
					return;
				}
				if (mode == 0)
				{
					MessageDialog m = new MessageDialog();
					m.showDetail(item);
					MainGameCanvas.showMessage(m);
				}
				else if (mode == 1)
				{
					// An item whose key is already held replaces the old entry in place and keeps
					// its slotId. A new key takes the next pendingId, which only ever increases
					// for as long as the class is loaded.
					Item exists = SkillItem.findByKey(item.key);
					if (exists != null)
					{
						item.slotId = exists.slotId;
						PlayerUnit.inventory.set(item, PlayerUnit.inventory.indexOf(exists));
					}
					else
					{
						item.slotId = pendingId;
						pendingId++;
						PlayerUnit.inventory.add(item);
					}
					// The inventory is swapped for a copy after it is changed, so lists captured
					// before this point see the old contents.
					PlayerUnit.inventory = Item.copyOf(PlayerUnit.inventory);
				}
				if (mode == 1)
				{
					if (item.type == 1)
					{
						if (item.stack == 1)
						{	
							// Put the item into the first free slot of the active group.
							boolean added = false;
							int i = 0;
							// The bound is the length of group 0, but the lookup reads the active
							// group. This assumes every group has the same number of slots. Only
							// the first empty slot is filled.
							while (i < PlayerUnit.slots[0].length && !added)
							{
								SkillSlot slot = PlayerUnit.slots[PlayerUnit.slotGroup][i];
								if (slot.item == null)
								{
									ActionParams param = new ActionParams(item.key, (short) -1);
									param.slot = item.slotId;
									param.iconId = item.iconId;
									// This is always false here, because this branch runs only for
									// type 1.
									param.stackable = item.type == 2;
									PlayerUnit.setSlot(i, param, null);
									added = true;
								}
								i++;
							}
						}
						else if (item.stack > 1)
						{
							SpriteFrame fi = SkillItem.loadIcon(item.iconId);
							Sprite sp = null;
							if (fi != null && fi.image != null)
							{
								sp = new Sprite(fi.image, ResourceLoader.loadImage(fi.image.path), ResourceLoader.loadMask(fi.image.path));
							}
							GameScreen.showEffect(Strings.rareDrop, GameScreen.gameState.posX, GameScreen.gameState.posY - GameScreen.gameState.offsetY, (byte) 2, sp, 0);
						}
					}
					PlayerUnit.refreshSlots();
				}
				if (PlayerUnit.dirty)
				{
					PlayerUnit.dirty = false;
					int j = 0;
					while (j < PlayerUnit.inventory.size())
					{
						SkillItem elem = (SkillItem) PlayerUnit.inventory.get(j);
						// This scans for the first item that has stack -1 and fails the type-3
						// time check. Finding one keeps the dirty flag set; if the scan ends
						// without one, the flag stays cleared.
						if (elem.stack != -1 || elem.type == 3 && ItemMenu.availableCount >= PlayerUnit.timeLimit)
						{
							j++;
						}
						else
						{
							PlayerUnit.dirty = true;
							break;
						}
					}
				}
				else if (item.stack == -1)
				{
					PlayerUnit.dirty = true;
				}
			}
			SkillItem found;
			// For mode 2 the key is always read, but the limit short is read only when the key
			// matches an item. An unknown key leaves that short unread in the stream.
			if (mode == 2 && (found = SkillItem.findByKey(reader.input().readShort())) != null)
			{
				found.rangeLimit = reader.input().readShort();
			}
			if (mode == 3)
			{
				short withdrawKey = reader.input().readShort();
				SkillItem removed = SkillItem.findByKey(withdrawKey);
				int range = 0;
				while (range < PlayerUnit.slots.length)
				{
					int i = 0;
					while (i < PlayerUnit.slots[range].length)
					{
						SkillSlot slot2 = PlayerUnit.slots[range][i];
						// Slots are matched on the item's level field against the withdrawn key,
						// across every slot group.
						if (slot2.item != null && slot2.item.level == withdrawKey)
						{
							slot2.item = null;
						}
						i++;
					}
					range++;
				}
				// If no item has the key, removed is null and only the slot clearing takes effect.
				PlayerUnit.inventory.remove(removed);
				PlayerUnit.refreshSlots();
			}
		}
		catch (Exception e)
		{
			Exception ex = e;
			e.printStackTrace();
		}
	}

	public final void updateItemList(PacketReader reader) {	
		try
		{
			byte mode = reader.input().readByte();
			if (mode == 0)
			{
				short code = reader.input().readShort();
				String text = reader.input().readUTF();
				ChatMessage.addMessage(code, (byte) 0, text, Strings.warning, 0, 0);
				return;
			}		
			if (mode == 1)
			{
				int sendId = reader.input().readInt();
				ChatMessage msg; 
				int i = 0;
				while (i < PlayerUnit.chatList.size())
				{
					if ((msg = (ChatMessage) PlayerUnit.chatList.get(i)).id == sendId)
					{
						PlayerUnit.chatList.remove(msg);
						break;
					}
					i++;
				}
				return;				
			}
			
			if (mode == 2)
			{
				ObjectList list = new ObjectList();
				// The size is a signed byte, so a value above 127 reads as negative and the list
				// ends up empty. Entries that fail to parse are skipped, but their bytes may be
				// partly consumed.
				byte size = reader.input().readByte();
				int i = 0;
				while (i < size)
				{
					ChatMessage obj = readItem2(reader);
					if (obj != null)
					{
						list.add(obj);
					}
					i++;
				}
				PlayerUnit.chatList = list;
				Camera.dirty = true;
				Camera.current().list = PlayerUnit.chatList;
				Camera.current().refresh();
				// The camera follows the player only when the warned flag was not set, and the
				// flag is cleared after each full list.
				if (!SpamFilterPanel.warned)
				{
					Camera.current().follow(MainGameCanvas.playerData);
				}
				SpamFilterPanel.warned = false;
				return;				
			}			
			
			if (mode == 3)
			{
				ChatMessage item = readItem2(reader);
				if (item != null)
				{
					PlayerUnit.chatList.add(item);
				}
			}
		}
		catch (Exception e)
		{
			Exception ex = e;
			e.printStackTrace();
		}
	}

	public final void handleScreenList(PacketReader reader) {
		try
		{
			byte mode = reader.input().readByte();
			String message = reader.input().readUTF();
			byte type = reader.input().readByte();
			ObjectList list = new ObjectList();
			byte size = reader.input().readByte();
			int i = 0;
			while (i < size)
			{
				ChatMessage item;
				// The record layout depends on the mode: shop kinds use the short-id form, mode 9
				// the stats form, and every other mode the full chat form.
				if (ShopScreen.isShopKind(mode))
				{
					item = readSimpleItem2(reader);
				}
				else if (mode == 9)
				{
					item = readEquipItem(reader);
				}
				else
				{
					item = readItem2(reader);
				}
				if (item != null)
				{
					list.add(item);
				}
				i++;
			}
			if (mode == 2)
			{
				FriendListScreen.instance = new FriendListScreen(mode, list, message, type);
				FriendListScreen.instance.openFrom(MainGameCanvas.playerData);
				FriendListScreen.instance.active = false;
			}
			else if (mode == 9)
			{
				TargetMode.current = new TargetMode(list, (byte) 0, (byte) 0);
				TargetMode.current.openFrom(MainGameCanvas.playerData);
			}
			else
			{
				ShopScreen.instance = new ShopScreen(mode, list, message, type);
				ShopScreen.instance.openFrom(MainGameCanvas.playerData);
				ShopScreen.instance.active = false;
			}
		}
		catch (Exception e)
		{
			Exception ex = e;
			e.printStackTrace();
		}
	}
	/**
	 * Each reader returns a partly filled object instead of null when a read fails after the id.
	 * Callers therefore cannot tell a truncated record from a complete one.
	 */
	private static ChatMessage readItem2(PacketReader reader) {
		ChatMessage item = null;
		try
		{
			int itemId = reader.input().readInt();
			 item = new ChatMessage(itemId);
			item.name = reader.input().readUTF();
			if (item.name.compareTo(GameScreen.gameState.name) == 0)
			{
				item.self = true;
			}
			item.level = reader.input().readShort();
			item.hp = reader.input().readShort();
			item.mp = reader.input().readShort();
			item.rank = reader.input().readShort();
			item.type = reader.input().readByte();
			item.text = reader.input().readUTF();
			item.count = reader.input().readShort();
		}
		catch (Exception e)
		{
			Exception ex = e;
			e.printStackTrace();
		}
		return item;
	}

	private static ChatMessage readEquipItem(PacketReader reader) {
		ChatMessage item = null;
		try
		{
			int itemId = reader.input().readInt();
			 item = new ChatMessage(itemId);
			item.name = reader.input().readUTF();
			if (item.name.compareTo(GameScreen.gameState.name) == 0)
			{
				item.self = true;
			}
			short ex = reader.input().readShort();
			short ey = reader.input().readShort();
			short hp = reader.input().readShort();
			short mp = reader.input().readShort();
			short mhp = reader.input().readShort();
			short mmp = reader.input().readShort();
			item.actor = new Actor();
			item.actor.setX(ex);
			item.actor.setY(ey);
			item.actor.hp = hp;
			item.actor.mp = mp;
			item.actor.maxHp = mhp;
			item.actor.maxMp = mmp;
			item.actor.exp = reader.input().readInt();
			item.actor.gold = reader.input().readInt();
		}
		catch (Exception e)
		{
			Exception ex = e;
			e.printStackTrace();
		}
		return item;
	}

	private static ChatMessage readSimpleItem2(PacketReader reader) {
		ChatMessage item = null;
		try
		{
			short itemId = reader.input().readShort();
			item = new ChatMessage(itemId);
			item.name = GameMidlet.decodeText(reader.input().readUTF());
			item.text = reader.input().readUTF();
			item.messageId = reader.input().readShort();
			item.count = reader.input().readShort();
		}
		catch (Exception e)
		{
			Exception ex = e;
			e.printStackTrace();
		}
		return item;
	}

	public static void handleServerInfo(PacketReader reader) {
		try
		{
			byte layer = reader.input().readByte();
			String decoded = GameMidlet.decodeText(reader.input().readUTF());
			byte sourceId = reader.input().readByte();
			ServerInfo msg = new ServerInfo(decoded, layer);
			Font font = null;
			// Layers other than 0 and 1 get a null font.
			if (layer == 0)
			{
				font = PacketHandlerBase.loadFont(sourceId);
			}
			if (layer == 1)
			{
				font = PacketHandlerBase.loadFontAlt(sourceId);
			}
			msg.setFont(font);
			// The priority field is optional.
			try
			{
				msg.priority = reader.input().readShort();
			}
			catch (Exception exception3)
			{
				Exception exception = exception3;
			}
			Cursor.add(msg);
			new StringBuffer("vao day info server info=").append(decoded).toString();
		}
		catch (Exception exception1)
		{
			Exception s = exception1;
			return;
		}
	}

	public static void handleDataVersions(PacketReader reader) {
		try
		{
			// For each data set: request it again when the server's version differs, else load the saved copy.
			short serverMonsterVersion = reader.input().readShort();
			short servicePotionVersion = reader.input().readShort();
			if (!MainGameCanvas.lowGraphics)
			{
				if (serverMonsterVersion != NetworkSender.monsterVersion)
				{
					NetworkSender.instance().request((byte) 15);
				}
				else
				{
					DataInputStream monsterStream = DataSaver.openStream("dataMon");
					MonsterTable.load(monsterStream, false);
				}
				if (servicePotionVersion != NetworkSender.potionVersion)
				{
					NetworkSender.instance().request((byte) 28);
				}
				else
				{
					DataInputStream potionStream = DataSaver.openStream("dataPotion");
					GemItem.load(potionStream, false, (byte) 4);
				}
			}
			else
			{
				GameSession.loaded = true;
			}
			short attributeVersion = reader.input().readShort();
			if (attributeVersion != NetworkSender.attriVersion)
			{
				NetworkSender.instance().request((byte) 2);
			}
			else
			{
				DataInputStream attributeStream = DataSaver.openStream("dataAttri");
				Item.load(attributeStream, false);
			}
			// This short is read only to skip it and keep the fields after it aligned. The same
			// applies to the later unnamed read.
			reader.input().readShort();
			short mapVersion = reader.input().readShort();
			if (mapVersion != NetworkSender.nameMapVersion)
			{
				NetworkSender.instance().request((byte) 6);
			}
			else
			{
				DataInputStream mapStream = DataSaver.openStream("dataNameMap");
				GameConfig.load(mapStream, false);
			}
			short itemItemVersion = reader.input().readShort();
			if (itemItemVersion != NetworkSender.namePotionVersion)
			{
				NetworkSender.instance().request((byte) 7);
			}
			else
			{
				DataInputStream questStream = DataSaver.openStream("dataNamePotionquest");
				Quest.load(questStream, false);
			}
			reader.input().readShort();
			short imageVersion = reader.input().readShort();
			if (imageVersion != NetworkSender.imageVersion)
			{
				// A stored image version of -1 means none is saved yet, so images are reset only
				// when a real previous version changes. The new version is stored either way.
				if (NetworkSender.imageVersion != -1)
				{
					GameMidlet.resetImages();
				}
				NetworkSender.imageVersion = imageVersion;
				DataSaver.saveVersion(imageVersion, "VerdataImageSave");
			}
			short serviceUpVersion = reader.input().readShort();			
			if (serviceUpVersion != NetworkSender.upgradeVersion)
			{
				NetworkSender.instance().request((byte) 12);
			}
			else
			{
				DataInputStream upgradeStream = DataSaver.openStream("dataUpgradeSave");
				Recipe.load(upgradeStream, false);
			}
			short serviceClanVersion = reader.input().readShort();
			if (serviceClanVersion != NetworkSender.clanVersion)
			{
				NetworkSender.instance().request((byte) 29);
			}
			else
			{
				DataInputStream clanStream = DataSaver.openStream("dataPotionClan");
				GemItem.load(clanStream, false, (byte) 8);
			}
			// Sending is enabled only after every version field has been handled. An exception
			// earlier in the method leaves it unchanged.
			PacketSender.enabled = true;
			MainGameCanvas.closeAllScenes();
			if (MainGameCanvas.currentScene == MainGameCanvas.guildData)
			{
				MainGameCanvas.guildData.refresh(false, (byte) 0, MainGameCanvas.guildData.left.value(), MainGameCanvas.guildData.right.value());
			}
			else if (MainGameCanvas.currentScene == MainGameCanvas.tradeData)
			{
				NetState.setActive(true);
			}
		}
		catch (Exception e)
		{
			 e.printStackTrace();
		}
	}

	public static void handleOptionMenu(PacketReader reader) {
		try
		{
			byte action = reader.input().readByte();
			short scriptItem = -1;
			if (action == 21)
			{
				scriptItem = reader.input().readShort();
			}
			// When hideTitle is set, any script item read for action 21 is discarded.
			if (GameScreen.hideTitle)
			{
				scriptItem = -1;
			}
			String title = reader.input().readUTF();
			String decoded = reader.input().readUTF();
			byte count = reader.input().readByte();
			Projectile2[] items = new Projectile2[count];
			int i = 0;
			while (i < count)
			{
				byte id = reader.input().readByte();
				String itemname = reader.input().readUTF();
				short amount = reader.input().readShort();
				int price = reader.input().readInt();
				byte fontIndex = reader.input().readByte();
				// Each option's index in the packet becomes its id, so options keep the order they
				// arrived in.
				items[i] = new Projectile2((short) i, id, itemname, 0, 0, amount, fontIndex);
				items[i].value = price;
				i++;
			}
			Message message = new Message();
			if (action == 23)
			{
				Projectile2 item = new Projectile2((short) -1, (byte) 4, Strings.itemLabel, GameScreen.gameState.posX, GameScreen.gameState.posY, (short) 325, (byte) 4);
				item.items = items;
				GameScreen.showProjectile(item);
			}
			else if (action == 24)
			{
				Projectile2 item2 = new Projectile2((short) -1, (byte) 4, Strings.itemLabel, GameScreen.gameState.posX, GameScreen.gameState.posY, (short) 326, (byte) 4);
				item2.items = items;
				GameScreen.showProjectile(item2);
			}
			else if (action == 22)
			{
				message.setup(action, title, decoded, items, scriptItem, GameScreen.gameState);
				MainGameCanvas.pendingDialog = message;
			}
			else
			{
				message.setup(action, title, decoded, items, scriptItem);
				MainGameCanvas.showMessage(message);
			}
		}
		catch (Exception e)
		{
			Exception ex = e;
			e.printStackTrace();
		}
	}

	public static void handleNotice(PacketReader reader) {
		try
		{
			byte mode = reader.input().readByte();
			if (mode != 0)
			{
				return;
			}
			short titleId = reader.input().readShort();
			String textX = reader.input().readUTF();
			short code = reader.input().readShort();
			byte extra = 0;
			// The extra byte is optional and defaults to 0 when the packet ends after the code.
			if (reader.input().available() > 0)
			{
				extra = reader.input().readByte();
			}
			ChatMessage.addMessage(titleId, (byte) 3, textX, Strings.alertTitle, code, extra);
		}
		catch (Exception e)
		{
			Exception ex = e;
			e.printStackTrace();
		}
	}

	public static void handlePlayerAppearance(PacketReader reader) {
		try
		{
			byte isMaster = reader.input().readByte();
			short effectId = reader.input().readShort();
			short charId = reader.input().readShort();
			byte kind = reader.input().readByte();
			short targetId = reader.input().readShort();
			short duration = reader.input().readShort();
			int angle = reader.input().readInt();
			byte play = reader.input().readByte();
			byte playerId = reader.input().readByte();
			Actor master;
			if (isMaster == 1)
			{
				// The caster's own actor never gets this effect; only a remote caster is marked.
				if (isMaster == 1 && (master = Actor.find(charId, kind)) != null && master != GameScreen.gameState)
				{
					master.setEffect((byte) 1, duration, (short) 0);
				}
			}
			BuffEffect move = new BuffEffect(effectId);
			move.start(angle);
			move.anchorX = targetId;
			ObjectList list = new ObjectList();
			int j = 0;
			while (j < playerId)
			{
				// An id that matches no actor skips the slot data too. If the server sends slot
				// data for the local player and that player is not found, the stream loses
				// alignment.
				if ((master = Actor.find(reader.input().readShort(), play)) != null)
				{
					list.add(master);
					if (master == GameScreen.gameState)
					{
						byte slotCount = reader.input().readByte();
						int k = 0;
						while (k < slotCount)
						{
							ItemSlot slot = new ItemSlot(reader.input().readByte(), reader.input().readShort());
							move.infoAttList.add(slot);
							k++;
						}
					}
					Actor actor = master;
					if (move.effectId == 2057)
					{
						actor.setEffectValue((short) 3, move.duration);
					}
					master.attachEffect(move);
				}
				j++;
			}
			// A trailer byte of 3 carries three shorts that pause the effect, and each affected
			// actor is then refreshed.
			if (reader.input().readByte() == 3)
			{
				short dragon = reader.input().readShort();
				short body = reader.input().readShort();
				short leg = reader.input().readShort();
				move.paused = true;
				move.speedY = dragon;
				move.originX = body;
				move.originY = leg;
				new StringBuffer("head=").append(dragon).append("  body=").append(body).append("  leg=").append(leg).toString();
				j = 0;
				while (j < list.size())
				{
					master = (Actor) list.get(j);
					master.refresh();
					j++;
				}
			}
		}
		catch (Exception e)
		{
			Exception ex = e;
			e.printStackTrace();
		}
	}	
}
