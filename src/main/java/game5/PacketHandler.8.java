package unnamed;

import com.silvershield.onepiece.GameMidlet;

/**
 * Decodes server packets field by field from PacketReader and pushes the values into shared static
 * game state; every handler swallows read errors so a short or malformed packet leaves state
 * partly updated rather than throwing.
 */
public final class PacketHandler extends PacketHandlerBase {
	public short index = 0;
	
	private static byte[] buffer;
	
	public static boolean ready;
	
	private static short lastCode;

	public static ResourceSlot[] slots;

	public static int count;
	
	/**
	 * Field order must match the server layout exactly: command byte, action byte, x, y as shorts,
	 * four ints for max hp, hp, max mp, mp, then layer byte and scroll short.
	 */
	public static void readPlayerStats(PacketReader reader) {
		try {
			GameSession.moveMode = 0;
			MainGameCanvas.questData.reset();
			MainGameCanvas.shopData.pendingCount = MainGameCanvas.shopData.variant;
			GameScreen.resetUnits();
			MainGameCanvas.questData.commandId = (reader.stream().readByte());
			// The action byte is read here but applied only after all other fields, so setAction
			// sees the new position and stats.
			byte b = reader.stream().readByte();
			GameScreen.gameState.pathData = null;
			GameScreen.gameState.posX = reader.stream().readShort();
			GameScreen.gameState.posY = reader.stream().readShort();
			GameScreen.gameState.maxHp = reader.stream().readInt();
			GameScreen.gameState.hp = reader.stream().readInt();
			GameScreen.gameState.maxMp = reader.stream().readInt();
			GameScreen.gameState.mp = reader.stream().readInt();
			GameSession.activeLayer = (reader.stream().readByte());
			GameSession.scrollOffset = reader.stream().readShort();
			// Set only after every field was read; an exception before this point leaves the
			// session flag unchanged.
			GameSession.ready = true;
			MainGameCanvas.playerData.setAction(b);
			return;
		} catch (Exception e) {
			return;
		}
	}
	
	/**
	 * Replaces the actor's item id array with one sized by the packet; a size byte above 127 reads
	 * as negative and the array allocation throws, which is swallowed.
	 */
	public static void readItemSlots(PacketReader reader) {
		try {
			short actorId = reader.stream().readShort();
			byte size = reader.stream().readByte();
			Actor actor;
			(actor = Actor.findActor(actorId, (byte)0)).itemIds = new short[size];
			int i = 0;
			while (i < size) {
				actor.itemIds[i] = reader.stream().readShort();
				++i;
			}
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Length is a signed byte, so at most 127 bytes are read; a negative length makes the
	 * allocation throw and nothing is shown.
	 */
	public static void readBlob(PacketReader reader) {
		try {
			byte length;
			byte[] data = new byte[length = reader.stream().readByte()];
			for (int i = 0; i < length; i++) {
				data[i] = reader.stream().readByte();
			}
			ByteBlob blob;
			(blob = new ByteBlob()).parse(data, (byte) 0);
			MainGameCanvas.showBlob(blob);
			return;
		} catch (Exception e) {
			return;
		}
	}

	public static void showActorEffect(PacketReader reader) {
		try {
			short actorId = reader.stream().readShort();
			byte actorType = reader.stream().readByte();
			short effectX = reader.stream().readShort();
			short effectY = reader.stream().readShort();
			Actor actor;
			if ((actor = Actor.findActor((int) actorId, actorType)) == null || actor.isDead()) {
				return;
			}
			GameScreen.showEffect((short) 56, 0, effectX, effectY, actorId, actorType, (byte) actor.category, actor);
			return;
		} catch (Exception e) {
			return;
		}
	}
	
	/**
	 * Layout: actor id, type, skill id, param, mode, then a skill-specific tail. The caster lookup
	 * happens before the skill id is read, so an unknown or dead caster returns with the rest of
	 * the packet unread.
	 */
	public static void handleSkillCast(PacketReader reader) {
		try {
			short actorId = reader.stream().readShort();
			byte actorType = reader.stream().readByte();
			new StringBuffer("SkillSpec cat = ").append(actorType).toString();
			ObjectList targets = new ObjectList();
			ObjectList points = new ObjectList();
			Actor caster;
			if ((caster = Actor.findActor((int) actorId, actorType)) == null || caster.isDead()) {
				return;
			}
			short skillId = reader.stream().readShort();
			GridCell casterCell = new GridCell(caster.id, caster.spriteId);
			short skillParam = reader.stream().readShort();
			byte castMode = reader.stream().readByte();
			short i;
		
			switch(skillId) {
			case 10014:
				GameScreen.showEffect((short) 69, 0, 0, 0, actorId, actorType, (byte) caster.category, caster);
				return;
			// Two shorts are skipped, then a count byte followed by that many x/y short pairs,
			// each shown as its own effect at that point.
			case 10016:
				reader.stream().readShort();
				reader.stream().readShort();
				int effectCount = reader.stream().readByte();
				i = 0;
				while (i < effectCount) {
					Projectile point;
					GameScreen.showEffect((short) 70, 0, (point = new Projectile(reader.stream().readShort(), reader.stream().readShort())).x, point.y, actorId, actorType, (byte) caster.category, caster);
					++i;
				}
				return;
			default:
				// only modes 0 and 2 are passed on, anything else falls back to 0
				if (castMode != 0 && castMode != 2) {
					castMode = 0;
				}
				// Every point pair must be read even though only the count drives the loop, so the
				// list length always equals pointCount (zero or negative gives an empty list).
				ActionParams params;
				(params = new ActionParams((short) -1, skillId)).setParam((byte) 2, (short) 0, skillParam);
				short firstArg = reader.stream().readShort();
				short secondArg = reader.stream().readShort();
				byte pointCount = reader.stream().readByte();
				i = 0;
				while (i < pointCount) {
					points.add(new Projectile(reader.stream().readShort(), reader.stream().readShort()));
					++i;
				}
				params.setArgs(firstArg, secondArg, points, castMode);
				// Only the caster's own cell is passed as target list; the points carry the
				// positions.
				targets.add(casterCell);
				caster.sendAction(params, targets);
				break;
			}
			
			return;
		} catch (Exception e) {
			return;
		}
	}
	
	/**
	 * Layout: id, type, new hp, new max hp, effect id, effect param; an effect id of -1 means no
	 * effect.
	 */
	public static void updateHpInfo(PacketReader reader) {
		try {
			short actorId = reader.stream().readShort();
			byte actorType = reader.stream().readByte();
			int newHp = reader.stream().readInt();
			int newMaxHp = reader.stream().readInt();
			short effectId = reader.stream().readShort();
			short effectParam = reader.stream().readShort();
			Actor actor;
			if ((actor = Actor.findActor(actorId, actorType)) == null || actor.isDead()) {
				return;
			}
			actor.maxHp = newMaxHp;
			new StringBuffer("add hp eff name=").append(actor.name).append(" maxhp=").append(actor.maxHp).toString();
			// The delta is computed before hp is overwritten. Example: hp 80 to 100 shows "+20",
			// 100 to 80 shows "-20", and an unchanged value shows nothing.
			String deltaText = new StringBuffer().append(newHp - actor.hp).toString();
			if (newHp > actor.hp) {
				deltaText = new StringBuffer("+").append(newHp - actor.hp).toString();
			}
			if (newHp - actor.hp != 0) {
				// The number is drawn three quarters of the actor's height above its position.
				GameScreen.addNumber(deltaText, actor.posX, actor.posY - actor.height / 4 * 3, (byte) 3);
			}
			actor.hp = newHp;
			if (effectId != -1) {
				actor.applyHpEffect(effectId, effectParam);
			}
			// When the local player's hp changes its current position is sent back to the server.
			if (actor == GameScreen.gameState) {
				Network.getInstance().sendPosition((short) actor.posX, (short) actor.posY);
			}
			new StringBuffer("nhan update HP=").append(newHp).append("  ").append(newMaxHp).append(" ideff = ").append(effectId).toString();
			return;
		} catch (Exception e) {
			return;
		}
	}
	
	/**
	 * Every actor in the registry whose id matches consumes a status byte and, when nonzero, an
	 * expiry int; more than one match would read past this actor's data.
	 */
	public static void updateTimedEffect(PacketReader reader) {
		try {
			short actorId = reader.stream().readShort();
			
			for (int i = 0; i < ActorRegistry.items.size(); i++) {
				Actor actor;
				if ((actor = (Actor) ActorRegistry.items.get(i)).id == actorId) {
					actor.status = reader.stream().readByte();
					
					if (actor.status != 0){
						actor.expireTime = reader.stream().readInt();
					}else{
						actor.expireTime = 0;
					}					
				}
				
			}
			
		} catch (Exception ex){}
	}
	

	/**
	 * All bytes left after the name are taken as payload, so this must be the last read from the
	 * stream.
	 */
	public static void handleDataBlob(PacketReader reader) {
		try {
			ChatLog2.messageCount++;
			final String name = reader.stream().readUTF();
			final byte[] data = new byte[reader.stream().available()];
			reader.stream().read(data);
			EventBus.instance.post(new PacketLog(name, data));

		} catch (Exception ex) {
		}
	}
	
	public static void showBattleMessage(PacketReader reader) {
		try {
			short targetId = reader.stream().readShort();
			byte targetKind = reader.stream().readByte();
			short current = reader.stream().readShort();
			short max = reader.stream().readShort();
			Fonts font = Fonts.normal;
			// The highlight font is used once current reaches or passes max.
			if (current >= max) {
				font = Fonts.highlight;
			}
			if (targetKind == 1) {
				MonsterTable template = CharFactory.findTemplate((int) targetId);
				String text = new StringBuffer(String.valueOf(Strings.monsterHpLabel)).append(" ").append(template.displayName).append(": ").append(current).append("/").append(max).toString();
				Cursor.showText(text, font);
				return;
			}
			// The bounds check only guards the upper end; a negative id is not rejected here.
			if (targetKind == 5 && targetId < ItemEntry3.names.length) {
				String text = new StringBuffer(String.valueOf(Strings.itemHpLabel)).append(" ").append(ItemEntry3.names[targetId]).append(": ").append(current).append("/").append(max).toString();
				Cursor.showText(text, font);
				return;
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * A size of zero or less hides the cursor and clears both selections without reading any
	 * levels.
	 */
	public static void readSpawnPoints(PacketReader reader) {
		try {
			byte size = reader.stream().readByte();
			if (size <= 0) {
				Cursor.active = false;
				PlayerUnit.selectedSlot = -1;
				Cursor.selectedSlot = -1;
				return;
			}
			Cursor.active = true;
			PlayerUnit.selectedSlot = -1;
			PlayerUnit.levels = new short[size];
			byte i = 0;
			while (i < size) {
				PlayerUnit.levels[i] = reader.stream().readShort();
				++i;
			}
			// The selection is cleared again after the levels are stored so no stale index points
			// into the new array.
			Cursor.timer = 30;
			Cursor.selectedSlot = -1;
			return;
		} catch (Exception e) {
			return;
		}
	}
	
	public static void clearTarget(PacketReader reader) {
		try {
			short actorId = reader.stream().readShort();
			Actor actor;
			if ((actor = Actor.findActor((int) actorId, (byte)1)) == null) {
				return;
			}
			// only actors outside the visible screen area are reset
			if (actor.posX < Camera.screenCache.left || actor.posX > Camera.screenCache.left + ScreenSize.width) {
				actor.hp = 0;
				actor.setTarget((Actor)null);
			}
			return;
		} catch (Exception e) {
			return;
		}
	}
	
	/**
	 * Builds a standalone actor for display only; it is not looked up in or added to the actor
	 * registry.
	 */
	public final void readPlayerRecord(PacketReader reader) {
		try {
			Actor actor;
			(actor = new Actor()).name = reader.stream().readUTF();
			actor.maxHp = reader.stream().readInt();
			actor.maxMp = reader.stream().readInt();
			actor.hp = reader.stream().readInt();
			actor.mp = reader.stream().readInt();
			actor.level = reader.stream().readShort();
			actor.jobId = reader.stream().readShort();
			actor.setHair(reader.stream().readShort());
			actor.setFace(reader.stream().readShort());
			short guildId;
			// A negative guild id means no guild, and then the rank and name fields are absent
			// from the packet.
			if ((guildId = reader.stream().readShort()) >= 0) {
				actor.info = new PlayerInfo();
				actor.info.guildId = guildId;
				actor.info.guildRank = reader.stream().readShort();
				String guildName = GameMidlet.convertText(reader.stream().readUTF());
				actor.info.guildName = guildName;
			}
			int slotCount = reader.stream().readByte();
			new StringBuffer("size ").append(slotCount).toString();
			// All slots start at -1 so empty slots stay marked; only slots with a wear byte of 1
			// carry equipment data and a wear id.
			short[] wearIds = new short[slotCount];
			int i = 0;
			while (i < wearIds.length) {
				wearIds[i] = -1;
				++i;
			}
			int slot = 0;
			while (slot < slotCount) {
				byte isWear;
				if ((isWear = reader.stream().readByte()) == 1) {
					ShopStock equip = PacketHandler.readEquipment(reader);
					// Equipment is keyed by the slot index as a decimal string, e.g. slot 3 is
					// stored under "3".
					actor.equipment.put(new StringBuffer().append(slot).toString(), equip);
					wearIds[slot] = reader.stream().readShort();
				}
				new StringBuffer("isWear ").append(isWear).append(" mWear ").append(slot).append(" = ").append(wearIds[slot]).toString();
				++slot;
			}
			actor.setWearSlots(wearIds);
			int weaponFlag = reader.stream().readByte();
			// The weapon id is always read to keep the stream aligned, but only applied when the
			// flag is 0.
			short weaponId = reader.stream().readShort();
			if (weaponFlag == 0) {
				actor.weaponId = weaponId;
			}
			actor.fullSet = reader.stream().readByte();
			new StringBuffer("fullset = ").append(actor.fullSet).toString();
			CharacterView view;
			MainGameCanvas.showCharacter(view = new CharacterView(actor));
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	public static void readMapData(PacketReader reader) {
		try {
			// Consumes the entire remaining packet as map data.
			byte[] data = new byte[reader.stream().available()];
			reader.stream().read(data);
			ResourceLoader.load(data, true);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	
	public static void updateCoins(PacketReader reader) {
		try {
			GameScreen.gameState.coins = reader.stream().readInt();
			return;
		} catch (Exception e) {
			return;
		}
	}
	
	public static void handleUiState(PacketReader reader) {
		// Ignored entirely, without reading, while low graphics is on or the session is busy.
		if (!MainGameCanvas.lowGraphics && !GameSession.busy) {
			try {
				byte kind = reader.stream().readByte();
				byte param = reader.stream().readByte();
				// A negative kind clears the map view and reads nothing further.
				if (kind < 0) {
					GameScreen.mapView = null;
					return;
				}
				GameScreen.mapView = new Dialog2(kind, param);
				// Kind 9 starts the list and marks the session busy, which blocks further calls of
				// this handler until the flag is reset.
				if (kind == 9) {
					MainGameCanvas.spareListA.begin();
					GameSession.busy = true;
					return;
				}
				if (kind == 8) {
					if (MainGameCanvas.spareListA != null) {
						MainGameCanvas.spareListA.stop();
						return;
					}
				}else if (kind == 1 && MainGameCanvas.spareListA != null) {
					MainGameCanvas.spareListA.pause();
					return;
				}
				return;
			} catch (Exception e) {
				return;
			}
		}
	}
	
	public static void handleServerText(PacketReader reader) {
		try {
			byte status = reader.stream().readByte();
			// Any nonzero status ends handling before the message string is read.
			if (status != 0) {
				return;
			}
			String message = reader.stream().readUTF();
			MainGameCanvas.guildData.tab = 0;
			MainGameCanvas.guildData.refresh();
			MainGameCanvas.showMessage(message);
			return;
		} catch (Exception e) {
			return;
		}
	}
	
	public static void showLocalizedMessage(PacketReader reader) {
		try {
			String message = reader.stream().readUTF();
			
			// the key table holds key/text pairs; a matching key is replaced by the entry after it
			for(int i = 0; i < Strings.dialogKeys.length;i++){
				if (message.compareTo(Strings.dialogKeys[i]) == 0) {
					message = Strings.dialogKeys[i+1];
					break;
				}
			}
			
			// The short after the message is read only after the line is added.
			ChatLog2.addLine(new StringBuffer(String.valueOf(Strings.chatPrefix)).append(message).toString());
			ChatLog2.setLine(0, reader.stream().readShort());
			return;
		} catch (Exception e) {
			return;
		}
	}
	
	public static void resetConnection() {
		try {
			ChatLog2.addLine(Strings.reconnectTitle);
			ChatLog2.mode = 3;
			ChatLog2.log = EventBus.instance.getLog();
			MainGameCanvas.chatData.reset();
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Action 7 always creates a fresh screen; every other action lazily creates one so the
	 * branches below can use it.
	 */
	public final void handleShopPanel(PacketReader reader) {
		try {
			byte action = reader.stream().readByte();
			if (action != 7) {
				if (UpgradeScreen.screen == null) {
					UpgradeScreen.screen = new UpgradeScreen((byte) 5, -1);
				}
			}
			if (action == 0) {
				String message;
				MainGameCanvas.showMessage(message = reader.stream().readUTF());
				return;
			}
			if (action == 1) {
				String title = reader.stream().readUTF();
				int firstCost = reader.stream().readInt();
				short secondCost = reader.stream().readShort();
				// Stored for a later button callback; the buttons use ids 1 and 2 for the two
				// costs and 0 for close.
				PacketHandler.lastCode = reader.stream().readShort();
				ObjectList buttons = new ObjectList();

				// A cost of zero or less gets no button, so the frame may hold only the close
				// button.
				if(firstCost > 0){
					Widget firstButton;
					(firstButton = new Widget(new StringBuffer(String.valueOf(firstCost)).toString(), 1, 1, this)).setIconAt(smallIcon, 1, 0, 0);
					buttons.add(firstButton);
				}
				if(secondCost > 0){
					Widget secondButton;
					(secondButton = new Widget(new StringBuffer(String.valueOf(secondCost)).toString(), 1, 2, this)).setIconAt(smallIcon, 1, 1, 0);
					buttons.add(secondButton);
				}
				
				buttons.add(new Widget(Strings.closeLabel, 1, 0, this));
				MainGameCanvas.createFrame(title, buttons, false);
				return;
			}
			if (action == 2) {
				String message = reader.stream().readUTF();
				UpgradeScreen.screen.message = message;
				UpgradeScreen.screen.state = 1;
				return;
			}
			if (action == 3) {
				String message = reader.stream().readUTF();
				UpgradeScreen.screen.message = message;
				UpgradeScreen.screen.state = 2;
				return;
			}
			if (action == 4) {
				Item found;
				if ((found = Item.find((byte) 3, reader.stream().readShort(), PlayerUnit.inventory)) != null) {
					Item copy = new Item((byte) 3, found.posX, found.posY, (short) 1, found.count, found.flags);
					UpgradeScreen.items[0] = copy;
					UpgradeScreen.screen.fillIngredients();
				}
				UpgradeScreen.screen.refreshSelection();
				return;
			}
			if (action == 5) {
				byte present = reader.stream().readByte();
				short itemId = reader.stream().readShort();
				if (present == 0) {
					UpgradeScreen.items[1] = null;
					// Divisor is 1 with no extra item, 10 for kind 4 and 20 for kind 2; other
					// kinds keep the previous divisor.
					UpgradeScreen.upgradeDivisor = 1;
				} else {
					Item found;
					if ((found = Item.find((byte) 7, itemId, PlayerUnit.inventory)) != null) {
						if (found.kind == 4) {
							UpgradeScreen.upgradeDivisor = 10;
						} else if (found.kind == 2) {
							UpgradeScreen.upgradeDivisor = 20;
						}
						Item copy = new Item((byte) 7, found.posX, found.posY, (short) 1, found.count, found.flags);
						UpgradeScreen.items[1] = copy;
					}
				}
				UpgradeScreen.screen.refreshSelection();
				return;
			}
			if (action == 6) {
				byte present = reader.stream().readByte();
				short itemId = reader.stream().readShort();
				if (present == 0) {
					UpgradeScreen.items[2] = null;
				} else {
					Item found;
					if ((found = Item.find((byte) 7, itemId, PlayerUnit.inventory)) != null) {
						Item copy = new Item((byte) 7, found.posX, found.posY, (short) 1, found.count, found.flags);
						UpgradeScreen.items[2] = copy;
					}
				}
				UpgradeScreen.screen.refreshSelection();
				return;
			}
			if (action == 7) {
				(UpgradeScreen.screen = new UpgradeScreen((byte) 5, -1)).setPlayer(MainGameCanvas.playerData);
			}else if (action == 15) {
				if (SpinPanel.instance == null) {
					SpinPanel.instance = new SpinPanel();
				}
				SpinPanel.instance.attach(MainGameCanvas.playerData);
			}else if (action == 16 || action == 17) {
				final String category = reader.stream().readUTF();
				// Assumes action 15 has already created the panel.
				SpinPanel.instance.start(action, category);
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Mirrors the shop panel with screen type 15 and button group 12, plus two material slots and
	 * a quantity byte.
	 */
	public final void handleEquipPanel(PacketReader reader) {
		try {
			byte action = reader.stream().readByte();
			if (action != 7) {
				if (UpgradeScreen.screen == null) {
					UpgradeScreen.screen = new UpgradeScreen((byte) 15, -1);
				}
			}
			if (action == 0) {
				String message;
				MainGameCanvas.showMessage(message = reader.stream().readUTF());
				
				return;
			}
			if (action == 1) {
				String title = reader.stream().readUTF();
				int firstCost = reader.stream().readInt();
				short secondCost = reader.stream().readShort();
				PacketHandler.lastCode = reader.stream().readShort();
				ObjectList buttons = new ObjectList();

				if(firstCost > 0)
				{
					Widget firstButton;
					(firstButton = new Widget(new StringBuffer(String.valueOf(firstCost)).toString(), 12, 1, this)).setIconAt(smallIcon, 1, 0, 0);
					buttons.add(firstButton);
				}
				if(secondCost > 0)
				{
					Widget secondButton;
					(secondButton = new Widget(new StringBuffer(String.valueOf(secondCost)).toString(), 12, 2, this)).setIconAt(smallIcon, 1, 1, 0);
					buttons.add(secondButton);
				}
				
				buttons.add(new Widget(Strings.closeLabel, 1, 0, this));
				MainGameCanvas.createFrame(title, buttons, false);
				return;
			}
			if (action == 2) {
				String message = reader.stream().readUTF();
				UpgradeScreen.screen.message = message;
				UpgradeScreen.screen.state = 1;
				return;
			}
			if (action == 3) {
				String message = reader.stream().readUTF();
				UpgradeScreen.screen.message = message;
				UpgradeScreen.screen.state = 2;
				return;
			}
			if (action == 4) {
				Item found;
				if ((found = Item.find((byte) 3, reader.stream().readShort(), PlayerUnit.inventory)) != null) {
					Item copy = new Item((byte) 3, found.posX, found.posY, (short) 1, found.count, found.flags);
					UpgradeScreen.items[0] = copy;
				}
				
				// Two material entries follow the main item, each an id and amount, stored in
				// slots 4 and 5; an unknown id makes the definition null and the cast access
				// throws.
				short materialId = reader.stream().readShort();
				short materialAmount = reader.stream().readShort();
				ItemDef materialDef = (ItemDef) Item.itemDefs.get(new StringBuffer().append(materialId).toString());
				Item material;
				(material = new Item((byte) 7, ((ItemDef) materialDef).posY, materialId)).quantity = materialAmount;
				UpgradeScreen.items[4] = material;
				
				materialId = reader.stream().readShort();
				materialAmount = reader.stream().readShort();
				materialDef = (ItemDef) Item.itemDefs.get(new StringBuffer().append(materialId).toString());
				(material = new Item((byte) 7, ((ItemDef) materialDef).posY, materialId)).quantity = materialAmount;
				UpgradeScreen.items[5] = material;
				
				return;
			}
			if (action == 5) {
				byte present = reader.stream().readByte();
				short itemId = reader.stream().readShort();
				if (present == 0) {
					UpgradeScreen.items[1] = null;
					UpgradeScreen.upgradeDivisor = 1;
				} else {
					Item found;
					if ((found = Item.find((byte) 7, itemId, PlayerUnit.inventory)) != null) {
						if (found.kind == 4) {
							UpgradeScreen.upgradeDivisor = 10;
						} else if (found.kind == 2) {
							UpgradeScreen.upgradeDivisor = 20;
						}
						Item copy = new Item((byte) 7, found.posX, found.posY, (short) 1, found.count, found.flags);
						UpgradeScreen.items[1] = copy;
					}
				}
				UpgradeScreen.screen.refreshSelection();
				return;
			}
			if (action == 6) {
				byte present = reader.stream().readByte();
				short itemId = reader.stream().readShort();
				// The quantity byte is read before the presence check so the stream stays aligned
				// even when the slot is cleared.
				byte quantity = reader.stream().readByte();
				
				if (present == 0) {
					UpgradeScreen.items[2] = null;
				} else {
					Item found, copy;
					if ((found = Item.find((byte) 7, itemId, PlayerUnit.inventory)) != null) {
						copy = new Item((byte) 7, found.posX, found.posY, (short) 1, found.count, found.flags);
						copy.quantity = quantity;
						UpgradeScreen.items[2] = copy;
					}
				}
				UpgradeScreen.screen.refreshSelection();
				return;
			}
			// Action 14 fills the fourth slot the same way action 6 fills the third.
			if (action == 14) {
				byte present = reader.stream().readByte();
				short itemId = reader.stream().readShort();
				if (present == 0) {
					UpgradeScreen.items[3] = null;
				} else {
					Item found;
					if ((found = Item.find((byte) 7, itemId, PlayerUnit.inventory)) != null) {
						Item copy = new Item((byte) 7, found.posX, found.posY, (short) 1, found.count, found.flags);
						UpgradeScreen.items[3] = copy;
					}
				}
				UpgradeScreen.screen.refreshSelection();
				return;
			}
			if (action != 7) return;

			
			(UpgradeScreen.screen = new UpgradeScreen((byte) 15, -1)).setPlayer(MainGameCanvas.playerData);
			
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
}
