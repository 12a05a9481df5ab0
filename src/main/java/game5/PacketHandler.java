package unnamed;

import java.io.IOException;

public final class PacketHandler extends PacketHandlerBase {
	private short[][] presetIdsA = {
		{33, 35, 37}, {15, 29, 122}, {44, 48, 50}, {51, 53, 55}, {58, 66, 68}
	};
	private short[][] presetIdsB = {
		{83, 84, 85}, {86, 87, 123}, {124, 125, 12}, {52, 63, 56}, {126, 127, 69}
	};
	private short[][] presetIdsC = {
		{180, 181, 182}, {183, 184, 185}, {186, 187, 188}, {189, 190, 191}, {192, 193, 194}
	};
	private short[][] presetIdsD = {
		{212, 213, 214}, {215, 216, 217}, {218, 219, 220}, {221, 222, 223}, {224, 225, 226}
	};
	public Message packet = null;
	public short index = 0;
	public static byte mode;
	public static boolean ready;
	private static short pendingId;
	private static short pendingCount;
	private int counter = 0;
	private static short lastCode;
	public static int count;
	private static byte[] buffer;
	public static short code;
	public static ResourceLoader[] slots;
	private static short slotA;
	private static short armorSlotId;
	public static byte channel;
	public static int index2;
	public static byte mode2;
	public static String infoText;
	
	static {
		Static.regClass(80);
		cinitclone();
	}
	
	// Resets the static state to its initial values
	public static void cinitclone() {
		mode = 0;
		ready = false;
		pendingId = 0;
		pendingCount = -1;
		lastCode = 0;
		count = 0;
		code = -1;
		slotA = -1;
		armorSlotId = -1;
		channel = 0;
		index2 = -1;
		mode2 = -1;
		infoText = "";
	}
	
	public final void dispatchAction(int actionId, int param) {
		switch (actionId) {
		case 0:
			Network.getInstance().sendChoice(pendingCount, (byte)param);
			MainGameCanvas.closeAllScenes();
			break;
		case 1:
			if (param != 0) {
				Network.getInstance().sendLeave((byte)2, lastCode, (byte)param);
			}
			MainGameCanvas.closeAllScenes();
			break;
		case 3:
			// Pages are shown one at a time. Reaching the last page shows it without a back
			// widget, and each earlier page offers a widget that re-enters this case to advance.
			if (++Actor.pageIndex >= Actor.pages.length - 1) {
				MainGameCanvas.secondaryTouchBuffer.showPanel((ObjectList)null,
						Actor.pages[Actor.pages.length - 1], param, (byte)2, true, 2, false);
			} else {
				ObjectList commands = new ObjectList();
				commands.add(new Widget(Strings.backLabel, 3, param, this));
				MainGameCanvas.secondaryTouchBuffer.showPanel(commands,
						Actor.pages[Actor.pageIndex], param, (byte)2, true, 2, false);
			}
			break;
		case 4:
			Network.getInstance().sendTrade((byte)3, slotA, armorSlotId);
			MainGameCanvas.closeAllScenes();
			break;
		case 5:
			switch (param) {
			case 0: GameScreen.rangeOn = !GameScreen.rangeOn; break;
			case 1: GameScreen.gridOn = !GameScreen.gridOn; break;
			case 2: GameScreen.nightOn = !GameScreen.nightOn; break;
			case 3: GameScreen.soundOn = !GameScreen.soundOn; break;
			case 4: GameScreen.chatOn = !GameScreen.chatOn; break;
			case 5: GameScreen.hudOn = !GameScreen.hudOn; break;
			case 6: GameScreen.minimapOn = !GameScreen.minimapOn; break;
			case 7: GameScreen.debugOn = !GameScreen.debugOn; break;
			}
			break;
		case 6:
			byte selectedIndex = -1;
			if (MainGameCanvas.currentScene == MainGameCanvas.mainMenuScene) {
				selectedIndex = (byte)MainGameCanvas.mainMenuScene.sceneId;
			}
			Network.getInstance().sendUse((byte)1, selectedIndex, (short)param, (byte)0, (short)1);
			break;
		case 7:
			ObjectList classCommands1 = new ObjectList();
			for (int i = 0; i < 5; i++) {
				classCommands1.add(new Widget(Strings.classNames[i + 1],
						8, i, this));
			}
			MainGameCanvas.secondaryTouchBuffer.showPanel(classCommands1, 2, "Select Class");
			break;
		case 9:
			ObjectList classCommands2 = new ObjectList();
			for (int i = 0; i < 5; i++) {
				classCommands2.add(new Widget(Strings.classNames[i + 1],
						10, i, this));
			}
			MainGameCanvas.secondaryTouchBuffer.showPanel(classCommands2, 2, "Select Class");
			break;
		case 11:
			Network.getInstance().sendAction((byte)5, (short)param, (byte)0);
			break;
		case 12:
			if (param != 0) {
				Network.getInstance().sendAnswer((byte)2, lastCode, (byte)param, (byte)0);
			}
			MainGameCanvas.closeAllScenes();
			break;
		case 13:
			Network.getInstance().sendAnswer((byte)2, lastCode, (byte)0, (byte)0);
			MainGameCanvas.closeAllScenes();
			break;
		case 14:
			ObjectList classCommands3 = new ObjectList();
			for (int i = 0; i < 5; i++) {
				classCommands3.add(new Widget(Strings.classNames[i + 1],
						16, i, this));
			}
			MainGameCanvas.secondaryTouchBuffer.showPanel(classCommands3, 2, "Select Class");
			break;
		case 15:
			ObjectList classCommands4 = new ObjectList();
			for (int i = 0; i < 5; i++) {
				classCommands4.add(new Widget(Strings.classNames[i + 1],
						17, i, this));
			}
			MainGameCanvas.secondaryTouchBuffer.showPanel(classCommands4, 2, "Select Class");
			break;
		case 18:
			Network.getInstance().sendLeave((byte)2, lastCode, (byte)0, (byte)0);
			MainGameCanvas.closeAllScenes();
			break;
		case 10: applyPreset(presetIdsD, param); break;
		case 8: applyPreset(presetIdsC, param); break;
		case 16: applyPreset(presetIdsA, param); break;
		case 17: applyPreset(presetIdsB, param); break;
		}
	}
	
	// Assigns the preset levels of the chosen class to the first three skills
	private void applyPreset(short[][] presets, int classIndex) {
		for (int i = 0; i < PlayerUnit.listSkill.size(); i++) {
			SkillItem skill = (SkillItem)PlayerUnit.listSkill.get(i);
			// Only the first three skills are set, since the loop stops after index 2; classIndex
			// must be 0..4 because each preset table has five rows of three levels. Example: class
			// 1 from presetIdsA gives the levels 15, 29 and 122. With fewer than three skills,
			// only that many are assigned.
			skill.level = presets[classIndex][i];
			if (i == 2) break;
		}
	}
	
	public static void loadInventory(Message packet) {
		try {
			GameFlow.start(MainGameCanvas.guildData.primaryField.getId(), MainGameCanvas.guildData.secondaryField.getId());
			GameList.store.clear();
			byte count = packet.reader().readByte();
			
			for (int i = 0; i < count; i++) {
				short id = packet.reader().readShort();
				String name = packet.reader().readUTF();
				Actor actor = new OtherPlayer(id,
						(byte)0, name, 0, 0);
				actor.kind = packet.reader().readByte();
				actor.power = packet.reader().readShort();
				actor.setHeadId(packet.reader().readShort());
				actor.setBodyId(packet.reader().readShort());
				short rightHand = packet.reader().readShort();
				
				if (rightHand >= 0) {
					actor.statData = new PlayerInfo();
					actor.statData.itemId = rightHand;
					actor.statData.level = 10;
				}
				
				byte itemCount = packet.reader().readByte();
				// A negative count byte would make this array allocation throw, and the whole list
				// load is abandoned through the catch below.
				short[] items = new short[itemCount];
				for (int j = 0; j < items.length; j++) {
					items[j] = -1;
				}
				// Each slot carries a flag byte. A short id follows only when the flag is 1, and
				// all other slots stay at -1.
				for (int j = 0; j < itemCount; j++) {
					byte flag = packet.reader().readByte();
					if (flag == 1) {
						items[j] = packet.reader().readShort();
					}
				}
				
				actor.setEquipment(items);
				actor.hasOwnerData = packet.reader().readByte();
				// The owner id is present in the stream only when this byte is non-zero.
				if (actor.hasOwnerData != 0) {
					actor.ownerId = packet.reader().readInt();
				}
				
				GameList.store.add(actor);
			}
			
			// An empty list opens character creation instead of the selection list.
			if (count == 0) {
				CreateCharScreen.getInstance().openFrom(MainGameCanvas.guildData);
			} else {
				GameList.getInstance().open();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public final void receiveRequest(Message packet) {
		try {
			mode = 0;
			MainGameCanvas.shopData.previousVariant = MainGameCanvas.shopData.variant;
			short eventId = packet.reader().readShort();
			// When a configured trigger matches, the packet and event id are kept for later and
			// the level body is not parsed now.
			if (tryLocalTrigger(eventId)) {
				index = eventId;
				this.packet = packet;
				ready = false;
				return;
			}
			enterLevel(packet, eventId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private static boolean tryLocalTrigger(int eventId) {
		if (GameConfig.triggers == null) return false;
		for (int i = 0; i < GameConfig.triggers.length; i++) {
			// A trigger row holds: previous variant, event id, target minus one, x and y.
			// previousVariant was set just before this call, so the match is against the level
			// being left.
			if (GameConfig.triggers[i][1] == eventId
					&& GameConfig.triggers[i][0] == MainGameCanvas.shopData.previousVariant) {
				GameScreen.gameState.warp(
						(byte)(GameConfig.triggers[i][2] - 1),
						(int)GameConfig.triggers[i][3], (int)GameConfig.triggers[i][4]);
				return true;
			}
		}
		return false;
	}
	
	public final void enterLevel(Message packet, short channelId) {
		try {
			MainGameCanvas.questData.reset();
			GameScreen.resetUnits();
			MapData mapData = new MapData();
			MainGameCanvas.shopData.variant = channelId;
			Chat.text = "";
			MainGameCanvas.questData.stageKind = packet.reader().readByte();
			byte playerRole = packet.reader().readByte();
			GameScreen.gameState.focusTarget = null;
			GameScreen.gameState.posX = packet.reader().readShort();
			GameScreen.gameState.posY = packet.reader().readShort();
			GameScreen.gameState.lastX = GameScreen.gameState.posX;
			GameScreen.gameState.lastY = GameScreen.gameState.posY;
			GameScreen.gameState.hp = packet.reader().readInt();
			GameScreen.gameState.maxHp = packet.reader().readInt();
			GameScreen.gameState.mp = packet.reader().readInt();
			GameScreen.gameState.maxMp = packet.reader().readInt();
			byte weatherType = packet.reader().readByte();
			
			// This checks the mode of the level being left, before the new mode is read on the
			// next line. Reordering would test the incoming mode instead.
			if (GameConfig.gameMode == 3) {
				GameScreen.gameState.active = false;
			} else if (GameConfig.gameMode == 4) {
				GameFlow.show(GameFlow.previous);
			}
			
			// The rest of this method branches on this new value, so it must be read before the
			// weather-dependent and mode-dependent sections.
			GameConfig.gameMode = packet.reader().readByte();
			if (GameConfig.gameMode == 1 && isSpecialScene()) {
				GameScreen.cameraTimer = 60;
			}
			
			if (weatherType == 1) {
				GameConfig.inStage = true;
				int mapDataLen = packet.reader().readInt();
				byte[] mapRawData = null;
				if (mapDataLen > 0) {
					// The length comes from the packet, so it is checked against the bytes left
					// before allocating; a corrupt or oversized value fails with an IOException
					// instead of a huge array. A length of zero or less leaves the tile data null.
					if (mapDataLen > packet.reader().available()) {
						throw new IOException("Map data length exceeds packet size: " + mapDataLen);
					}
					mapRawData = new byte[mapDataLen];
					packet.reader().read(mapRawData);
				}
				mapData.setTileData(mapRawData);
				MainGameCanvas.shopData.loadTiles(mapRawData);
				
				int particleDataLen = packet.reader().readInt();
				byte[] particleRaw = null;
				if (particleDataLen > 0) {
					// This is the same bound check for the overlay block. A non-positive length
					// yields null overlay data, and the old particle list is still cleared.
					if (particleDataLen > packet.reader().available()) {
						throw new IOException("Overlay data length exceeds packet size: " + particleDataLen);
					}
					particleRaw = new byte[particleDataLen];
					packet.reader().read(particleRaw);
				}
				mapData.setOverlayData(particleRaw);
				MainGameCanvas.questData.overlayData = particleRaw;
				GameConfig.particles.clear();
				
				byte spriteCount = packet.reader().readByte();
				mapData.sprites.clear();
				for (int i = 0; i < spriteCount; i++) {
					Particle particle = new Particle();
					particle.name = packet.reader().readUTF();
					particle.x = packet.reader().readShort();
					particle.y = packet.reader().readShort();
					mapData.sprites.add(particle);
					
					// On these variants, a sprite above the bottom band (115 pixels from the map's
					// lower edge) is placed as a downward-pointing marker with its label 10 pixels
					// below, and it skips the edge tests that follow.
					if ((MainGameCanvas.shopData.variant == 158
							|| MainGameCanvas.shopData.variant == 160
							|| MainGameCanvas.shopData.variant == 162
							|| MainGameCanvas.shopData.variant == 164
							|| MainGameCanvas.shopData.variant == 166)
							&& particle.y < MainGameCanvas.shopData.heightTiles * GameConfig.tileSize - 115) {
						particle.y -= 10;
						particle.dir = 2;
						particle.anchor = 2;
						particle.labelX = particle.x;
						particle.labelY = particle.y + 10;
						particle.dirY = -1;
						GameConfig.particles.add(particle);
						continue;
					}
					// The parentheses group only the range 167..176 and 190 with the y <= 72 test.
					// Variants 157, 159, 161, 163 and 165 drop every sprite that reaches here,
					// whatever its y.
					if (MainGameCanvas.shopData.variant == 157
							|| MainGameCanvas.shopData.variant == 159
							|| MainGameCanvas.shopData.variant == 161
							|| MainGameCanvas.shopData.variant == 163
							|| MainGameCanvas.shopData.variant == 165
							|| (MainGameCanvas.shopData.variant >= 167
							&& MainGameCanvas.shopData.variant <= 176
							|| MainGameCanvas.shopData.variant == 190) && particle.y <= 72) {
						continue;
					}
					// Sprites within 115 pixels of the left or right edge, or near the bottom,
					// point outward toward that edge. Variant 191 always takes the bottom case
					// unless a side edge matched first. All other sprites are moved up 10 pixels.
					if (particle.x < 115) {
						particle.dir = 0;
						particle.labelX = particle.x - 8;
						particle.labelY = particle.y - 18;
						particle.anchor = 0;
						particle.dirX = -1;
					} else if (particle.x > MainGameCanvas.shopData.widthTiles
							* GameConfig.tileSize - 115) {
						particle.dir = 1;
						particle.anchor = 1;
						particle.labelX = particle.x + 8;
						particle.labelY = particle.y - 18;
						particle.dirX = 1;
					} else if (particle.y > MainGameCanvas.shopData.heightTiles
							* GameConfig.tileSize - 115 || MainGameCanvas.shopData.variant == 191) {
						particle.dir = 3;
						particle.anchor = 2;
						particle.labelX = particle.x;
						particle.labelY = particle.y - 20;
						particle.dirY = 1;
					} else {
						particle.y -= 10;
						particle.dir = 2;
						particle.anchor = 2;
						particle.labelX = particle.x;
						particle.labelY = particle.y + 10;
						particle.dirY = -1;
					}
					GameConfig.particles.add(particle);
				}
			}
			
			if (weatherType == 0) {
				GameConfig.inStage = false;
				if (GameConfig.gameMode == 5) {
					buildLayout(false);
				} else if (GameConfig.gameMode == 8) {
					Music.stopAll();
				} else if (GameConfig.gameMode == 12) {
					AxeTrapLevel.reset();
				}
			}
			
			GameSession.zoneType = packet.reader().readByte();
			GameSession.zoneId = packet.reader().readShort();
			mapData.zoneType = GameSession.zoneType;
			mapData.zoneId = GameSession.zoneId;
			GameSession.ready = true;
			if (weatherType == 1) {
				MainGameCanvas.playerData.applyRole(playerRole);
			}
			
			byte bgId = packet.reader().readByte();
			byte bgMode = packet.reader().readByte();
			byte ambientMode = packet.reader().readByte();
			GameSession.ambient = ambientMode;
			if (bgId >= 0 && !MainGameCanvas.lowDetail) {
				GameScreen.mapView = new Dialog2(bgId, bgMode);
			} else {
				GameScreen.mapView = null;
			}
			
			if (GameConfig.gameMode == 3) {
				Network.getInstance().sendReady((byte)0);
				PlayerUnit.mode = PlayerUnit.idleMode;
				byte padSet = packet.reader().readByte();
				// This table is read only in mode 3, as padSet rows of two bytes each.
				Actor.tableData = ArrayUtil.create(padSet, 2);
				for (int p = 0; p < padSet; p++) {
					for (int q = 0; q < 2; q++) {
						Actor.tableData[p][q] = packet.reader().readByte();
					}
				}
				PlayerUnit.modeTitle = packet.reader().readUTF();
			}
			
			Chat.text = packet.reader().readUTF();
			mapData.title = Chat.text;
			MapData.store.put("" + channelId, mapData);
			
			if (GameConfig.gameMode == 4) {
				GameScreen.gameState.companion = new Monster(GameScreen.gameState.charType,
						GameScreen.gameState.posX, GameScreen.gameState.posY, 0, (byte)GameScreen.gameState.direction);
				GameScreen.gameState.setState(4, 3);
				GameScreen.gameState.stateKind = 4;
				if (!MainGameCanvas.lowDetail) {
					GameScreen.overlay = new Dialog2((byte)4, (byte)0);
				}
				return;
			}
			// Only stage levels outside modes 5 and 8 reset the companion and overlay. Mode 4 has
			// already returned above with its own companion.
			if (!GameConfig.inStage || GameConfig.gameMode == 5 || GameConfig.gameMode == 8) {
				return;
			}
			GameScreen.gameState.companion = null;
			GameScreen.gameState.setState(7, 7);
			GameScreen.overlay = null;
		} catch (Exception ex) {
			Network.getInstance().handleError();
			ex.printStackTrace();
		}
	}
	
	private static boolean isSpecialScene() {
		if (MainGameCanvas.shopData.variant == 58
				|| MainGameCanvas.shopData.variant == 59
				|| MainGameCanvas.shopData.variant == 109
				|| MainGameCanvas.shopData.variant == 119
				|| MainGameCanvas.shopData.variant == 120
				|| MainGameCanvas.shopData.variant == 121
				|| MainGameCanvas.shopData.variant == 123) {
			return true;
		}
		return false;
	}
	
	public static void buildLayout(boolean isEventMode) {
		GameTimer.init((byte)0);
		MainGameCanvas.questData.overlayData = null;
		Screen2.camera.x = 0;
		Screen2.camera.y = 0;
		GameTimer.startX = ScreenSize.width / 3;
		if (isEventMode) {
			GameTimer.reversed = true;
			GameTimer.groundY = ScreenSize.height / 5 * 3;
			GameTimer.speed = 8;
			GameScreen.gameState.posX = 0;
			GameScreen.gameState.posY = GameTimer.groundY + 20;
		} else {
			GameTimer.reversed = false;
			// This is four fifths of the height, for example 400 when the height is 500. Event
			// mode uses three fifths and starts at x 0, 20 pixels lower.
			GameTimer.groundY = ScreenSize.height / 5 << 2;
			GameTimer.speed = 6;
			GameScreen.gameState.posX = GameTimer.startX;
			GameScreen.gameState.posY = GameTimer.groundY;
		}
		GameScreen.gameState.facing = 2;
		GameScreen.gameState.direction = 2;
		GameScreen.gameState.companion = new Monster(GameScreen.gameState.charType,
				GameScreen.gameState.posX, GameScreen.gameState.posY, 0, (byte)GameScreen.gameState.direction);
		GameScreen.gameState.companion.setLook(
				GameScreen.gameState.appearance, GameScreen.gameState.outfit);
		PlayerUnit.airborne = false;
		PlayerUnit.airTime = 0;
		GameScreen.gameState.moveState = 2;
		GameScreen.gameState.lastMoveState = 2;
		GameTimer.offset = 0;
		GameTimer.horizonY = GameTimer.groundY - 40;
		GameTimer.edgeTiles.clear();
		GameTimer.fillTiles.clear();
		GameTimer.props.clear();
		GameTimer.pickups.clear();
		GameTimer.effects.clear();
		// Edge tiles are 24 pixels apart, with four extra columns beyond the screen width.
		// Example: a width of 240 gives 14. Each step rises by 5 pixels, or falls by 5 in event
		// mode.
		int rows = (ScreenSize.width / 24) + 4;
		for (int row = 0; row < rows; row++) {
			Particle particle = new Particle();
			particle.x = row * 24;
			if (isEventMode) {
				particle.y = row * 5;
			} else {
				particle.y = -(row * 5);
			}
			particle.rand = RandomUtil.nextInt(7);
			GameTimer.edgeTiles.add(particle);
		}
		for (int row = 0; row < (ScreenSize.width / 24) + 2; row++) {
			// The number of fill tiles per column grows with the column index, since the slope
			// lowers the ground by 10 pixels per column in this bound. About one tile in ten is
			// flagged.
			for (int col = 0; col <= (ScreenSize.height - GameTimer.horizonY + (row * 10) + 6) / 24; col++) {
				Particle particle = new Particle();
				particle.x = row * 24;
				if (isEventMode) {
					particle.y = row * 5 - 6 + col * 24;
				} else {
					particle.y = -(row * 5) - 6 + col * 24;
				}
				particle.rand = RandomUtil.nextInt(7);
				if (RandomUtil.nextInt(10) == 0) {
					particle.flagged = true;
				}
				GameTimer.fillTiles.add(particle);
			}
		}
	}
	
	public static void receiveEntities(Message packet) {
		try {
			// Entity updates that arrive before enterLevel has marked the session ready are
			// ignored entirely.
			if (!GameSession.ready) return;
			while (packet.reader().available() > 0) {
				byte type = packet.reader().readByte();
				short targetId = packet.reader().readShort();
				short x = packet.reader().readShort();
				short y = packet.reader().readShort();
				// Once more than 50 moves are queued, further entries are skipped. Their fields
				// are still read so the stream stays aligned for the next record.
				if (GameScreen.objMoves.size() > 50) continue;
				Projectile projectile = new Projectile(type, targetId, x, y);
				GameScreen.objMoves.add(projectile);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public final void routePacket(Message packet) {
		try {
			short packetId = packet.reader().readShort();
			// The rest of the payload is copied in full after the id, so each handler gets its own
			// reader over just the body.
			byte[] data = new byte[packet.reader().available()];
			packet.reader().read(data);
			if (Debug.isEnabled()) {
				Logger.sink.log(new PacketLog(packetId, data));
			}
			ResourceLoader reader = ResourceLoader.load(data);
			short id = packetId;
			ResourceLoader loader = reader;
			// The ranges are tested from highest to lowest, so each id goes to the first bucket
			// whose base it reaches. Ids from 26000 are remapped to keys from 10000 in
			// handler10000. Example: 26005 is stored under "10005", while 10005 itself is also
			// stored under "5".
			if (id >= 26000) {
				Debug.handler10000.put((short)(id - 26000 + 10000) + "", new DataMessage(loader));
			} else if (id >= 25000) {
				Debug.handler25000.put(id - 25000 + "", new DataMessage(loader));
			} else if (id >= 24000) {
				Debug.handler24000.put(id - 24000 + "", new DataMessage(loader));
			} else if (id >= 23000) {
				Debug.handler23000.put(id - 23000 + "", new DataMessage(loader));
			} else if (id >= 22000) {
				Debug.handler22000.put(id - 22000 + "", new DataMessage(loader));
			} else if (id >= 21000) {
				Debug.handler4000.put(id + "", new DataMessage(loader));
			} else if (id >= 20000) {
				Debug.handler20000.put(id - 20000 + "", new DataMessage(loader));
			} else if (id >= 10000) {
				Debug.handler10000.put(id - 10000 + "", new DataMessage(loader));
			} else if (id >= 9000) {
				Debug.handler9000.put(id - 9000 + "", new DataMessage(loader));
			} else if (id >= 8000) {
				Debug.handler8000.put(id - 8000 + "", new DataMessage(loader));
			} else if (id >= 7000) {
				Debug.handler7000.put(id - 7000 + "", new DataMessage(loader));
			} else if (id >= 6500) {
				Debug.handler6500.put(id - 6500 + "", new DataMessage(loader));
			} else if (id >= 6000) {
				Debug.handler6000.put(id - 6000 + "", new DataMessage(loader));
			} else if (id >= 5000) {
				Debug.handler5000.put(id - 5000 + "", new DataMessage(loader));
			} else if (id >= 4500) {
				Debug.handler4500.put(id - 4500 + "", new DataMessage(loader));
			} else if (id >= 4000) {
				Debug.handler4000.put(id - 4000 + "", new DataMessage(loader));
			} else if (id >= 3000) {
				Debug.handler3000.put((short)(id - 3000) + "", new DataMessage(loader));
			} else if (id >= 2000) {
				Debug.handler2000.put(id - 2000 + "", new DataMessage(loader));
			} else if (id >= 1000) {
				Debug.handler1000.put(id - 1000 + "", new DataMessage(loader));
			} else {
				Debug.defaultHandler.put((short)id + "", new DataMessage(loader));
				return;
			}
		} catch (Exception ex) { ex.printStackTrace(); }
	}
}
