package game5;

import java.io.IOException;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import game5.com.silvershield.onepiece.GameMidlet;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.util.Enumeration;

/**
 * Packet handler: reads inventory, item, equipment, quest and actor update packets.
 * Decodes server packets field by field from PacketReader and pushes the values into shared static
 * game state; every handler swallows read errors so a short or malformed packet leaves state
 * partly updated rather than throwing.
 * Handles incoming server messages.
 * Each handler reads its fields in the exact order the server writes them, so reads must never be
 * reordered, added or dropped without changing the sender too. Any exception is caught inside the
 * handler, and the rest of that packet is ignored.
 */
public final class PacketHandler extends View {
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
	// Fields
	public Packet deferredPacket = null;
	public short deferredId = 0;
	public static byte mode;
	public static boolean ready;
	private static short nextSlotNumber;
	private static short serverMenuId;
	private int numberOffset = 0;
	// Code received with the last confirmation prompt
	static short lastCode;
	public static int boatY;
	private static byte[] buffer;
	public static short code;
	public static ScaledImage[] slots;
	private static short firstSlotId;
	private static short armorSlotId;
	public static byte flagByte;
	public static int reloadCountdown;
	public static byte targetAction;
	public static String infoText;
	
	static {
		Static.regClass(80);
		cinitclone();
	}
	
	// Resets the static state to its initial values
	public static void cinitclone() {
		mode = 0;
		ready = false;
		nextSlotNumber = 0;
		serverMenuId = -1;
		lastCode = 0;
		boatY = 0;
		code = -1;
		firstSlotId = -1;
		armorSlotId = -1;
		flagByte = 0;
		reloadCountdown = -1;
		targetAction = -1;
		infoText = "";
	}
	
	public final void onCommand(int actionId, int param) {
		switch (actionId) {
		case 0:
			Network.getInstance().sendChoice(serverMenuId, (byte)param);
			GameScreen.resetScreen();
			break;
		case 1:
			if (param != 0) {
				Network.getInstance().send((byte)2, lastCode, (byte)param);
			}
			GameScreen.resetScreen();
			break;
		case 3:
			// Pages are shown one at a time. Reaching the last page shows it without a back
			// widget, and each earlier page offers a widget that re-enters this case to advance.
			if (++Actor.dialogLineIndex >= Actor.dialogLines.length - 1) {
				GameScreen.skillView.open((ObjectList2)null,
						Actor.dialogLines[Actor.dialogLines.length - 1], param, (byte)2, true, 2, false);
			} else {
				ObjectList2 commands = new ObjectList2();
				commands.add(new MenuItem(Strings.backLabel, 3, param, this));
				GameScreen.skillView.open(commands,
						Actor.dialogLines[Actor.dialogLineIndex], param, (byte)2, true, 2, false);
			}
			break;
		case 4:
			Network.getInstance().sendItemCommand((byte)3, firstSlotId, armorSlotId);
			GameScreen.resetScreen();
			break;
		case 5:
			switch (param) {
			case 0: GameScreen2.showHud = !GameScreen2.showHud; break;
			case 1: GameScreen2.autoWalk = !GameScreen2.autoWalk; break;
			case 2: GameScreen2.showNames = !GameScreen2.showNames; break;
			case 3: GameScreen2.blockInput = !GameScreen2.blockInput; break;
			case 4: GameScreen2.allowPvp = !GameScreen2.allowPvp; break;
			case 5: GameScreen2.allowChat = !GameScreen2.allowChat; break;
			case 6: GameScreen2.allowTouch = !GameScreen2.allowTouch; break;
			case 7: GameScreen2.disableAll = !GameScreen2.disableAll; break;
			}
			break;
		case 6:
			byte selectedIndex = -1;
			if (GameScreen.currentScreen == GameScreen.tradeTabs) {
				selectedIndex = (byte)GameScreen.tradeTabs.selectedIndex;
			}
			Network.getInstance().send((byte)1, selectedIndex, (short)param, (byte)0, (short)1);
			break;
		case 7:
			ObjectList2 classCommands1 = new ObjectList2();
			for (int i = 0; i < 5; i++) {
				classCommands1.add(new MenuItem(Strings.classNames[i + 1],
						8, i, this));
			}
			GameScreen.skillView.open(classCommands1, 2, "Select Class");
			break;
		case 9:
			ObjectList2 classCommands2 = new ObjectList2();
			for (int i = 0; i < 5; i++) {
				classCommands2.add(new MenuItem(Strings.classNames[i + 1],
						10, i, this));
			}
			GameScreen.skillView.open(classCommands2, 2, "Select Class");
			break;
		case 11:
			Network.getInstance().sendAction((byte)5, (short)param, (byte)0);
			break;
		case 12:
			if (param != 0) {
				Network.getInstance().sendEx((byte)2, lastCode, (byte)param, (byte)0);
			}
			GameScreen.resetScreen();
			break;
		case 13:
			Network.getInstance().sendEx((byte)2, lastCode, (byte)0, (byte)0);
			GameScreen.resetScreen();
			break;
		case 14:
			ObjectList2 classCommands3 = new ObjectList2();
			for (int i = 0; i < 5; i++) {
				classCommands3.add(new MenuItem(Strings.classNames[i + 1],
						16, i, this));
			}
			GameScreen.skillView.open(classCommands3, 2, "Select Class");
			break;
		case 15:
			ObjectList2 classCommands4 = new ObjectList2();
			for (int i = 0; i < 5; i++) {
				classCommands4.add(new MenuItem(Strings.classNames[i + 1],
						17, i, this));
			}
			GameScreen.skillView.open(classCommands4, 2, "Select Class");
			break;
		case 18:
			Network.getInstance().send((byte)2, lastCode, (byte)0, (byte)0);
			GameScreen.resetScreen();
			break;
		case 10: applyPreset(presetIdsD, param); break;
		case 8: applyPreset(presetIdsC, param); break;
		case 16: applyPreset(presetIdsA, param); break;
		case 17: applyPreset(presetIdsB, param); break;
		}
	}
	
	// Assigns the preset levels of the chosen class to the first three skills
	private void applyPreset(short[][] presets, int classIndex) {
		for (int i = 0; i < Player2.vecListSkill.size(); i++) {
			SkillInfo skill = (SkillInfo)Player2.vecListSkill.get(i);
			// Only the first three skills are set, since the loop stops after index 2; classIndex
			// must be 0..4 because each preset table has five rows of three levels. Example: class
			// 1 from presetIdsA gives the levels 15, 29 and 122. With fewer than three skills,
			// only that many are assigned.
			skill.level = (byte) presets[classIndex][i];
			if (i == 2) break;
		}
	}
	
	public static void onCmdMinus4(Packet packet) {
		try {
			SavedData.saveAccount(GameScreen.loginScreen.userField.getText(), GameScreen.loginScreen.passField.getText());
			CharacterSelectScreen.store.clear();
			byte count = packet.getInput().readByte();
			
			for (int i = 0; i < count; i++) {
				short id = packet.getInput().readShort();
				String name = packet.getInput().readUTF();
				Actor actor = new OtherPlayer(id,
						(byte)0, name, 0, 0);
				actor.kind = packet.getInput().readByte();
				actor.power = packet.getInput().readShort();
				actor.headPart = packet.getInput().readShort();
				actor.bodyPart = packet.getInput().readShort();
				short rightHand = packet.getInput().readShort();
				
				if (rightHand >= 0) {
					actor.effectInfo = new InventoryItem(rightHand);
					actor.effectInfo.id = rightHand;
					actor.effectInfo.level = 10;
				}
				
				byte itemCount = packet.getInput().readByte();
				// A negative count byte would make this array allocation throw, and the whole list
				// load is abandoned through the catch below.
				short[] items = new short[itemCount];
				for (int j = 0; j < items.length; j++) {
					items[j] = -1;
				}
				// Each slot carries a flag byte. A short id follows only when the flag is 1, and
				// all other slots stay at -1.
				for (int j = 0; j < itemCount; j++) {
					byte flag = packet.getInput().readByte();
					if (flag == 1) {
						items[j] = packet.getInput().readShort();
					}
				}
				
				actor.setEquipment(items);
				actor.hasOwnerData = packet.getInput().readByte();
				// The owner id is present in the stream only when this byte is non-zero.
				if (actor.hasOwnerData != 0) {
					actor.ownerId = packet.getInput().readInt();
				}
				
				CharacterSelectScreen.store.add(actor);
			}
			
			// An empty list opens character creation instead of the selection list.
			if (count == 0) {
				CreateCharScreen.getInstance().enter(GameScreen.loginScreen);
			} else {
				CharacterSelectScreen.getInstance().open();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public final void onCmd0(Packet packet) {
		try {
			mode = 0;
			GameScreen.tileMap.previousVariant = GameScreen.tileMap.mapId;
			short eventId = packet.getInput().readShort();
			// When a configured trigger matches, the packet and event id are kept for later and
			// the level body is not parsed now.
			if (tryLocalTrigger(eventId)) {
				deferredId = eventId;
				this.deferredPacket = packet;
				ready = false;
				return;
			}
			enterLevel(packet, eventId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private static boolean tryLocalTrigger(int eventId) {
		if (TileMap.triggers == null) return false;
		for (int i = 0; i < TileMap.triggers.length; i++) {
			// A trigger row holds: previous variant, event id, target minus one, x and y.
			// previousVariant was set just before this call, so the match is against the level
			// being left.
			if (TileMap.triggers[i][1] == eventId
					&& TileMap.triggers[i][0] == GameScreen.tileMap.previousVariant) {
				GameScreen2.gameData.setMode(
						(byte)(TileMap.triggers[i][2] - 1),
						(int)TileMap.triggers[i][3], (int)TileMap.triggers[i][4]);
				return true;
			}
		}
		return false;
	}
	
	public final void enterLevel(Packet packet, short channelId) {
		try {
			GameScreen.session.show();
			GameScreen2.clearActors();
			MapData mapData = new MapData();
			GameScreen.tileMap.mapId = channelId;
			Hud.mapTitle = "";
			GameScreen.session.stageKind = packet.getInput().readByte();
			byte playerRole = packet.getInput().readByte();
			GameScreen2.gameData.focusTarget = null;
			GameScreen2.gameData.x = packet.getInput().readShort();
			GameScreen2.gameData.y = packet.getInput().readShort();
			GameScreen2.gameData.lastX = GameScreen2.gameData.x;
			GameScreen2.gameData.lastY = GameScreen2.gameData.y;
			GameScreen2.gameData.hp = packet.getInput().readInt();
			GameScreen2.gameData.maxHp = packet.getInput().readInt();
			GameScreen2.gameData.mp = packet.getInput().readInt();
			GameScreen2.gameData.maxMp = packet.getInput().readInt();
			byte weatherType = packet.getInput().readByte();
			
			// This checks the mode of the level being left, before the new mode is read on the
			// next line. Reordering would test the incoming mode instead.
			if (TileMap.mode == 3) {
				GameScreen2.gameData.active = false;
			} else if (TileMap.mode == 4) {
				SavedData.saveCharacter(SavedData.characterName);
			}
			
			// The rest of this method branches on this new value, so it must be read before the
			// weather-dependent and mode-dependent sections.
			TileMap.mode = packet.getInput().readByte();
			if (TileMap.mode == 1 && isSpecialScene()) {
				GameScreen2.timer = 60;
			}
			
			if (weatherType == 1) {
				TileMap.inMap = true;
				int mapDataLen = packet.getInput().readInt();
				byte[] mapRawData = null;
				if (mapDataLen > 0) {
					// The length comes from the packet, so it is checked against the bytes left
					// before allocating; a corrupt or oversized value fails with an IOException
					// instead of a huge array. A length of zero or less leaves the tile data null.
					if (mapDataLen > packet.getInput().available()) {
						throw new IOException("Map data length exceeds packet size: " + mapDataLen);
					}
					mapRawData = new byte[mapDataLen];
					packet.getInput().read(mapRawData);
				}
				mapData.setTileData(mapRawData);
				GameScreen.tileMap.load(mapRawData);
				
				int particleDataLen = packet.getInput().readInt();
				byte[] particleRaw = null;
				if (particleDataLen > 0) {
					// This is the same bound check for the overlay block. A non-positive length
					// yields null overlay data, and the old particle list is still cleared.
					if (particleDataLen > packet.getInput().available()) {
						throw new IOException("Overlay data length exceeds packet size: " + particleDataLen);
					}
					particleRaw = new byte[particleDataLen];
					packet.getInput().read(particleRaw);
				}
				mapData.setOverlayData(particleRaw);
				GameScreen.session.overlayData = particleRaw;
				TileMap.arrows.clear();
				
				byte spriteCount = packet.getInput().readByte();
				mapData.sprites.clear();
				for (int i = 0; i < spriteCount; i++) {
					Particle particle = new Particle();
					particle.label = packet.getInput().readUTF();
					particle.x = packet.getInput().readShort();
					particle.y = packet.getInput().readShort();
					mapData.sprites.add(particle);
					
					// On these variants, a sprite above the bottom band (115 pixels from the map's
					// lower edge) is placed as a downward-pointing marker with its label 10 pixels
					// below, and it skips the edge tests that follow.
					if ((GameScreen.tileMap.mapId == 158
							|| GameScreen.tileMap.mapId == 160
							|| GameScreen.tileMap.mapId == 162
							|| GameScreen.tileMap.mapId == 164
							|| GameScreen.tileMap.mapId == 166)
							&& particle.y < GameScreen.tileMap.height * TileMap.tileSize - 115) {
						particle.y -= 10;
						particle.dir = 2;
						particle.anchor = 2;
						particle.labelX = particle.x;
						particle.labelY = particle.y + 10;
						particle.dirY = -1;
						TileMap.arrows.add(particle);
						continue;
					}
					// The parentheses group only the range 167..176 and 190 with the y <= 72 test.
					// Variants 157, 159, 161, 163 and 165 drop every sprite that reaches here,
					// whatever its y.
					if (GameScreen.tileMap.mapId == 157
							|| GameScreen.tileMap.mapId == 159
							|| GameScreen.tileMap.mapId == 161
							|| GameScreen.tileMap.mapId == 163
							|| GameScreen.tileMap.mapId == 165
							|| (GameScreen.tileMap.mapId >= 167
							&& GameScreen.tileMap.mapId <= 176
							|| GameScreen.tileMap.mapId == 190) && particle.y <= 72) {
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
					} else if (particle.x > GameScreen.tileMap.width
							* TileMap.tileSize - 115) {
						particle.dir = 1;
						particle.anchor = 1;
						particle.labelX = particle.x + 8;
						particle.labelY = particle.y - 18;
						particle.dirX = 1;
					} else if (particle.y > GameScreen.tileMap.height
							* TileMap.tileSize - 115 || GameScreen.tileMap.mapId == 191) {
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
					TileMap.arrows.add(particle);
				}
			}
			
			if (weatherType == 0) {
				TileMap.inMap = false;
				if (TileMap.mode == 5) {
					layOutRiver(false);
				} else if (TileMap.mode == 8) {
					Hunt.reset();
				} else if (TileMap.mode == 12) {
					AxeTrap.reset();
				}
			}
			
			GameSession.regionId = packet.getInput().readByte();
			GameSession.regionKey = packet.getInput().readShort();
			mapData.zoneType = GameSession.regionId;
			mapData.zoneId = GameSession.regionKey;
			GameSession.ready = true;
			if (weatherType == 1) {
				GameScreen.gameScreen.setViewMode(playerRole);
			}
			
			byte bgId = packet.getInput().readByte();
			byte bgMode = packet.getInput().readByte();
			byte ambientMode = packet.getInput().readByte();
			GameSession.ambient = ambientMode;
			if (bgId >= 0 && !GameScreen.lowGraphics) {
				GameScreen2.pendingAction = new Weather(bgId, bgMode);
			} else {
				GameScreen2.pendingAction = null;
			}
			
			if (TileMap.mode == 3) {
				Network.getInstance().sendState((byte)0);
				GameScreen2.gameData.mode = Player2.idleMode;
				byte padSet = packet.getInput().readByte();
				// This table is read only in mode 3, as padSet rows of two bytes each.
				Actor.tableData = ArrayUtil.createByteMatrix(padSet, 2);
				for (int p = 0; p < padSet; p++) {
					for (int q = 0; q < 2; q++) {
						Actor.tableData[p][q] = packet.getInput().readByte();
					}
				}
				Player2.modeTitle = packet.getInput().readUTF();
			}
			
			Hud.mapTitle = packet.getInput().readUTF();
			mapData.title = Hud.mapTitle;
			MapData.store.put("" + channelId, mapData);
			
			if (TileMap.mode == 4) {
				GameScreen2.gameData.vehicle = new Cart(GameScreen2.gameData.id,
						GameScreen2.gameData.x, GameScreen2.gameData.y, 0, (byte)GameScreen2.gameData.direction);
				GameScreen2.gameData.setSize(4, 3);
				GameScreen2.gameData.stateKind = 4;
				if (!GameScreen.lowGraphics) {
					GameScreen2.pendingEffect = new Weather((byte)4, (byte)0);
				}
				return;
			}
			// Only stage levels outside modes 5 and 8 reset the companion and overlay. Mode 4 has
			// already returned above with its own companion.
			if (!TileMap.inMap || TileMap.mode == 5 || TileMap.mode == 8) {
				return;
			}
			GameScreen2.gameData.vehicle = null;
			GameScreen2.gameData.setSize(7, 7);
			GameScreen2.pendingEffect = null;
		} catch (Exception ex) {
			ServerConnection.getInstance().reset();
			ex.printStackTrace();
		}
	}
	
	private static boolean isSpecialScene() {
		if (GameScreen.tileMap.mapId == 58
				|| GameScreen.tileMap.mapId == 59
				|| GameScreen.tileMap.mapId == 109
				|| GameScreen.tileMap.mapId == 119
				|| GameScreen.tileMap.mapId == 120
				|| GameScreen.tileMap.mapId == 121
				|| GameScreen.tileMap.mapId == 123) {
			return true;
		}
		return false;
	}
	
	public static void layOutRiver(boolean isEventMode) {
		GameTimer.setState((byte)0);
		GameScreen.session.overlayData = null;
		BaseScreen.activeScreen.x = 0;
		BaseScreen.activeScreen.y = 0;
		GameTimer.startX = Screen.screenWidth / 3;
		if (isEventMode) {
			GameTimer.reversed = true;
			GameTimer.baseY = Screen.screenHeight / 5 * 3;
			GameTimer.scrollSpeed = 8;
			GameScreen2.gameData.x = 0;
			GameScreen2.gameData.y = GameTimer.baseY + 20;
		} else {
			GameTimer.reversed = false;
			// This is four fifths of the height, for example 400 when the height is 500. Event
			// mode uses three fifths and starts at x 0, 20 pixels lower.
			GameTimer.baseY = Screen.screenHeight / 5 << 2;
			GameTimer.scrollSpeed = 6;
			GameScreen2.gameData.x = GameTimer.startX;
			GameScreen2.gameData.y = GameTimer.baseY;
		}
		GameScreen2.gameData.facing = 2;
		GameScreen2.gameData.direction = 2;
		GameScreen2.gameData.vehicle = new Cart(GameScreen2.gameData.id,
				GameScreen2.gameData.x, GameScreen2.gameData.y, 0, (byte)GameScreen2.gameData.direction);
		GameScreen2.gameData.vehicle.setParts(
				GameScreen2.gameData.parts, GameScreen2.gameData.team);
		GameScreen2.gameData.airborne = false;
		Player2.airTime = 0;
		GameScreen2.gameData.moveState = 2;
		GameScreen2.gameData.lastMoveState = 2;
		GameTimer.scrollX = 0;
		GameTimer.horizonY = GameTimer.baseY - 40;
		GameTimer.edgeTiles.clear();
		GameTimer.fillTiles.clear();
		GameTimer.obstacles.clear();
		GameTimer.pickups.clear();
		GameTimer.effects.clear();
		// Edge tiles are 24 pixels apart, with four extra columns beyond the screen width.
		// Example: a width of 240 gives 14. Each step rises by 5 pixels, or falls by 5 in event
		// mode.
		int rows = (Screen.screenWidth / 24) + 4;
		for (int row = 0; row < rows; row++) {
			Particle particle = new Particle();
			particle.x = row * 24;
			if (isEventMode) {
				particle.y = row * 5;
			} else {
				particle.y = -(row * 5);
			}
			particle.rand = MathUtil.nextInt(7);
			GameTimer.edgeTiles.add(particle);
		}
		for (int row = 0; row < (Screen.screenWidth / 24) + 2; row++) {
			// The number of fill tiles per column grows with the column index, since the slope
			// lowers the ground by 10 pixels per column in this bound. About one tile in ten is
			// flagged.
			for (int col = 0; col <= (Screen.screenHeight - GameTimer.horizonY + (row * 10) + 6) / 24; col++) {
				Particle particle = new Particle();
				particle.x = row * 24;
				if (isEventMode) {
					particle.y = row * 5 - 6 + col * 24;
				} else {
					particle.y = -(row * 5) - 6 + col * 24;
				}
				particle.rand = MathUtil.nextInt(7);
				if (MathUtil.nextInt(10) == 0) {
					particle.flagged = true;
				}
				GameTimer.fillTiles.add(particle);
			}
		}
	}
	
	public static void onCmd1(Packet packet) {
		try {
			// Entity updates that arrive before enterLevel has marked the session ready are
			// ignored entirely.
			if (!GameSession.ready) return;
			while (packet.getInput().available() > 0) {
				byte type = packet.getInput().readByte();
				short x = packet.getInput().readShort();
				short y = packet.getInput().readShort();
				short id = packet.getInput().readShort();
				// Once more than 50 moves are queued, further entries are skipped. Their fields
				// are still read so the stream stays aligned for the next record.
				if (GameScreen2.movingObjects.size() > 50) continue;
				UnitMove projectile = new UnitMove(type, x, y, id);
				GameScreen2.movingObjects.add(projectile);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public final void onCmdMinus101(Packet packet) {
		try {
			short packetId = packet.getInput().readShort();
			// The rest of the payload is copied in full after the id, so each handler gets its own
			// reader over just the body.
			byte[] data = new byte[packet.getInput().available()];
			packet.getInput().read(data);
			if (AssetLoader.isLoadingScreen()) {
				GameScreen.clock.post(new ReceivedFile(packetId, data));
			}
			ScaledImage reader = ScaledImage.fromBytes(data);
			short id = packetId;
			ScaledImage loader = reader;
			// The ranges are tested from highest to lowest, so each id goes to the first bucket
			// whose base it reaches. Ids from 26000 are remapped to keys from 10000 in
			// handler10000. Example: 26005 is stored under "10005", while 10005 itself is also
			// stored under "5".
			if (id >= 26000) {
				AssetLoader.bank10000.put((short)(id - 26000 + 10000) + "", new SlotLayout(loader));
			} else if (id >= 25000) {
				AssetLoader.bank25000.put(id - 25000 + "", new SlotLayout(loader));
			} else if (id >= 24000) {
				AssetLoader.bank24000.put(id - 24000 + "", new SlotLayout(loader));
			} else if (id >= 23000) {
				AssetLoader.bank23000.put(id - 23000 + "", new SlotLayout(loader));
			} else if (id >= 22000) {
				AssetLoader.bank22000.put(id - 22000 + "", new SlotLayout(loader));
			} else if (id >= 21000) {
				AssetLoader.bank4000.put(id + "", new SlotLayout(loader));
			} else if (id >= 20000) {
				AssetLoader.bank20000.put(id - 20000 + "", new SlotLayout(loader));
			} else if (id >= 10000) {
				AssetLoader.bank10000.put(id - 10000 + "", new SlotLayout(loader));
			} else if (id >= 9000) {
				AssetLoader.bank9000.put(id - 9000 + "", new SlotLayout(loader));
			} else if (id >= 8000) {
				AssetLoader.bank8000.put(id - 8000 + "", new SlotLayout(loader));
			} else if (id >= 7000) {
				AssetLoader.bank7000.put(id - 7000 + "", new SlotLayout(loader));
			} else if (id >= 6500) {
				AssetLoader.bank6500.put(id - 6500 + "", new SlotLayout(loader));
			} else if (id >= 6000) {
				AssetLoader.bank6000.put(id - 6000 + "", new SlotLayout(loader));
			} else if (id >= 5000) {
				AssetLoader.bank5000.put(id - 5000 + "", new SlotLayout(loader));
			} else if (id >= 4500) {
				AssetLoader.bank4500.put(id - 4500 + "", new SlotLayout(loader));
			} else if (id >= 4000) {
				AssetLoader.bank4000.put(id - 4000 + "", new SlotLayout(loader));
			} else if (id >= 3000) {
				AssetLoader.bank3000.put((short)(id - 3000) + "", new SlotLayout(loader));
			} else if (id >= 2000) {
				AssetLoader.bank2000.put(id - 2000 + "", new SlotLayout(loader));
			} else if (id >= 1000) {
				AssetLoader.bank1000.put(id - 1000 + "", new SlotLayout(loader));
			} else {
				AssetLoader.bank0.put(id + "", new SlotLayout(loader));
				return;
			}
		} catch (Exception ex) { ex.printStackTrace(); }
	}

    public final void onCmdMinus93(Packet packet) {

        try {

            byte cat = packet.getInput().readByte();

            short id = packet.getInput().readShort();

            // The payload is everything left after the category byte and id short.
            int length = packet.getInput().available();

            byte[] buffer = new byte[length];

            packet.getInput().read(buffer);

            if (AssetLoader.isLoadingScreen()) {

                GameScreen.clock.post(new ReceivedFile(id, buffer));

            }

            ScaledImage reader = ScaledImage.fromBytes(buffer);

            // Only category 7 payloads are stored, keyed by the id as text.
            if (cat == 7) { // dataMessages
                AssetLoader.icons.put(id + "", new SlotLayout(reader));
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public final void onCmdMinus5(Packet packet) {

        try {

            short id = packet.getInput().readShort();

            byte cat = packet.getInput().readByte();


            Actor unit;
            // If the unit is unknown, the rest of the packet is left unread.
            if ((unit = Actor.find(id, cat)) != null) {
                byte param = packet.getInput().readByte();
                unit.direction = packet.getInput().readByte();
                unit.lookDir = packet.getInput().readByte();
                byte pose = packet.getInput().readByte();


                unit.side = packet.getInput().readByte();

                unit.name = packet.getInput().readUTF();

                unit.playerType = param;
                unit.level = packet.getInput().readShort();
                unit.maxHp = packet.getInput().readInt();

                new StringBuffer(String.valueOf(GameScreen2.gameData.name)).append("char info name=").append(unit.name).append(" maxhp=").append(unit.maxHp).append(" cat ").append(cat).append(" typePlayer ").append(unit.playerType).toString();
                unit.hp = packet.getInput().readInt();
                unit.variant = packet.getInput().readShort();
                unit.exp = packet.getInput().readInt();

                unit.moveType = packet.getInput().readByte();

                // Type 1 starts with stance 4; types 2 and 3 set it again further down.
                if (unit.playerType == 1) {
                    unit.stance = 4;
                }
                // A unit with zero or negative hp is marked dead and loses its target; a living
                // one has its death timer reset.
                if (unit.hp <= 0) {
                    unit.target = null;
                    unit.dead = true;
                } else {
                    unit.deathTimer = 0;
                }


                // Types 2 and 3 take the else branch, which reads a target position block; all
                // other types read job, a skipped byte and the optional NPC fields, so the field
                // layout depends on this type.
                if (unit.playerType != 2 && unit.playerType != 3) {
                    if (TileMap.mapType == 4) {
                        unit.cart = new Cart(unit.id, unit.x, unit.y, 0, unit.facing);

                        unit.setSize(4, 3);
                        unit.speed = 100;
                        unit.animMode = 4;
                    } else {
                        unit.cart = null;
                        unit.setSize(7, 7);
                        unit.speed = 26;
                    }

                    unit.job = packet.getInput().readByte();

                    // This byte is read only to keep the stream aligned.
                    packet.getInput().readByte();

                    if (cat == 2) { // NPCs

                        unit.name = packet.getInput().readUTF();
                        unit.chatText = packet.getInput().readUTF();

                        new StringBuffer("NPC name ").append(unit.name).append(" chat ").append(unit.chatText).toString();

                    }

                    // The extra byte is optional and is read only when the packet still has data.
                    if (packet.getInput().available() > 0) {
                        unit.extra = packet.getInput().readByte();

                    }

                    if (TileMap.mapType == 3) {

                        Network.getInstance().requestMarker(id);
                        unit.refreshSprite();
                    }

                    if (GameScreen2.battleMode == 1) {
                        // Slot indexes are rebuilt from the whole unit list on every char info in
                        // battle mode, so they stay dense per side after units change.
                        assignSlots();
                        // Auto focus only takes the first unit seen while nothing is focused.
                        if (GameScreen2.autoFocus && GameScreen2.focusTarget == null) {
                            GameScreen2.focusTarget = unit;
                        }
                    }
                } else {

                    // A pose of 3 is passed to setMode as -1 for types 2 and 3.
                    if (pose == 3) {
                        pose = -1;
                    }

                    unit.stance = 4;

                    // Type 3 overrides the stance 4 set just above.
                    if (unit.playerType == 3) {
                        unit.stance = 2;
                    }

                    unit.targetX = packet.getInput().readShort();
                    byte target_dir = packet.getInput().readByte();
                    short target_y = packet.getInput().readShort();
                    byte target_level = packet.getInput().readByte();
                    unit.setSize(2, 2);
                    // The byte read as target_level is stored in direction, replacing the
                    // direction read earlier.
                    unit.direction = target_level;
                    unit.targetY = target_y;
                    unit.setFacing(target_dir);

                    if (TileMap.mapType == 4) {
                        unit.cart = new Cart(unit.id, unit.x, unit.y, 0, unit.facing);
                        unit.animMode = 4;
                    }
                }
                unit.spawned = true;
                unit.setMode(pose);
                unit.refreshName();

                // read bay
                short partId0, partId1, partId2, partId3;
                // Each bay slot is read on its own so a packet that ends early still sets the
                // remaining bays, which default to -1 once the stream runs out.
                try {
                    partId0 = packet.getInput().readShort();
                } catch (Exception e) {
                    partId0 = -1;
                }
                unit.setPart(0, partId0);
                try {
                    partId1 = packet.getInput().readShort();
                } catch (Exception e) {
                    partId1 = -1;
                }
                unit.setPart(1, partId1);
                try {
                    partId2 = packet.getInput().readShort();
                } catch (Exception e) {
                    partId2 = -1;
                }
                unit.setPart(2, partId2);
                try {
                    partId3 = packet.getInput().readShort();
                } catch (Exception e) {
                    partId3 = -1;
                }
                unit.setPart(3, partId3);

                new StringBuffer("char_info name = ").append(unit.name).append(" bay : ").append(partId0).append(" ").append(partId1).append(" ").append(partId2).append(" ").append(partId3).toString();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Numbers units on side 1 and side 2 separately from 0 in list order; units on other sides
     * keep their old index.
     */
    private static void assignSlots() {

        byte sideAIndex = 0;
        byte sideBIndex = 0;

        for (int index = 0; index < GameScreen2.players.size(); index++) {

            Actor a;

            if ((a = (Actor) GameScreen2.players.get(index)).side == 1) {
                a.sideIndex = sideAIndex;
                sideAIndex++;
            } else if (a.side == 2) {
                a.sideIndex = sideBIndex;
                sideBIndex++;
            }
        }
    }


    public static void onCmd3(Packet packet) {
        try {


            short mobID = packet.getInput().readShort();

            // A packet carrying only the mob id has no state to act on.
            if (packet.getInput().available() == 0) {
                return;
            }

            byte mobState = packet.getInput().readByte();


            // Packets about the local player are ignored here.
            if (mobID == GameScreen2.gameData.id) return;

            Actor mob;

            // A mob already marked removed is left alone; marking it removed makes the player list
            // drop it.
            if ((mob = Actor.find(mobID, (byte) 0)) == null || mob.removed) {
                return;
            }

            mob.removed = true;

            if (GameScreen.lowGraphics) {

                GameScreen2.cancelMove(mobID, (byte) 0);

                return;

            }

            switch (mobState) {
                case 1:
                    mob.actionState = 8;
                    if (GameScreen2.markersOn) {

                        GameScreen2.createEffect((short) 31, 0, mob.x, mob.y, mob.facing, null);

                    }

                    break;
                case 2:

                    // Mobs within 100 units of either map edge get state 10 and a position limit
                    // at that edge instead of an effect; on a map 800 wide that means below 100 or
                    // above 700.
                    if (mob.x < 100) {
                        mob.actionState = 10;
                        mob.posLimit = 0;
                    } else if (mob.x > GameScreen.tileMap.width * TileMap.tileSize - 100) {
                        mob.actionState = 10;
                        mob.posLimit = GameScreen.tileMap.width * TileMap.tileSize;
                    } else {
                        GameScreen2.createEffect((short) 80, 0, mob.x, mob.y - mob.height / 2, mob.facing, null);
                    }
                    break;
                case 3:

                    if (mob.playerType != 2 && mob.playerType != 3) {
                        // find this mob's boat and the fire settings of the current map
                        for (int i = 0; i < GameScreen2.boats.size(); ++i) {
                            Cart m;
                            if ((m = (Cart) GameScreen2.boats.get(i)).id == mob.id) {
                                for (int j = 0; j < TileMap.lookupTable.length; ++j) {
                                    if (TileMap.lookupTable[j][0] == GameScreen.tileMap.mapId) {
                                        mob.actionState = 80;
                                        // The fire target reads columns 2 and 4 of the first
                                        // lookupTable row whose column 0 matches the current map
                                        // id; a column 2 value of 3 gives target index 2.
                                        ((CombatUnit) mob).setMode((byte) (TileMap.lookupTable[j][2] - 1), m.x, TileMap.lookupTable[j][4]);
                                        // Returning here skips the fallback effect below, which
                                        // only runs when no boat or no matching map row was found.
                                        return;
                                    }
                                }
                                // Only the first boat whose id matches this mob is checked.
                                break;
                            }
                        }
                        GameScreen2.createEffect((short) 80, 0, mob.x, mob.y - mob.height / 2, mob.facing, null);
                    } else {
                        mob.actionState = 80;
                    }
                    break;
                default:
                    GameScreen2.createEffect((short) 80, 0, mob.x, mob.y - mob.height / 2, mob.facing, null);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }


    }


    /**
     * The first byte chooses the table to load; unknown values are ignored, and any read error
     * ends the handler without a message.
     */
    public final void onCmdMinus7(Packet packet) {

        try {

            byte cat = packet.getInput().readByte();

            switch (cat) {

                case 2: {
                    try {
                        int length = packet.getInput().available();
                        byte[] buffer = new byte[length];
                        packet.getInput().read(buffer);
                        // The raw bytes are saved after loading; a failed load asks for the data again.
                        Item.load(new DataInputStream(new ByteArrayInputStream(buffer)), true);
                        SavedData.save(buffer, "dataAttri");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                case 3: {

                    loadItemList(packet);

                }
                break;

                case 4: {
                    byte height = packet.getInput().readByte();
                    // The table size is given by one signed byte ahead of the entries.
                    TileMap.byteTable = new byte[height];
                    for (int j = 0; j < height; j++) {
                        TileMap.byteTable[j] = packet.getInput().readByte();
                    }
                }
                break;

                case 5: {

                    loadCharPart(packet);
                }
                break;

                case 6: {
                    try {
                        int length = packet.getInput().available();
                        byte[] buffer = new byte[length];
                        packet.getInput().read(buffer);
                        TileMap.load(new DataInputStream(new ByteArrayInputStream(buffer)), true);
                        SavedData.save(buffer, "dataNameMap");
                    } catch (Exception e) {
                    }
                }
                break;

                case 7: {
                    try {
                        int length = packet.getInput().available();
                        byte[] buffer = new byte[length];
                        packet.getInput().read(buffer);
                        Quest.load(new DataInputStream(new ByteArrayInputStream(buffer)), true);
                        SavedData.save(buffer, "dataNamePotionquest");
                    } catch (Exception e) {
                    }
                }
                break;

                case 8: {
                    short killPercent = packet.getInput().readShort();
                    short expPercent = packet.getInput().readShort();
                    short goldPercent = packet.getInput().readShort();

                    ShopTab.priceStep = killPercent;
                    ShopTab.priceCap = expPercent;
                    ShopTab.priceUnit = goldPercent;

                }
                break;

                case 9: {
                    try {
                        int length = packet.getInput().available();
                        byte[] buffer = new byte[length];
                        packet.getInput().read(buffer);
                        TileMap.loadItemMap(new DataInputStream(new ByteArrayInputStream(buffer)), true);
                        SavedData.save(buffer, "dataItemMap");
                    } catch (Exception e) {
                    }
                }
                break;

                case 10: {
                    byte length = packet.getInput().readByte();
                    TileMap.shortTable = new short[length];
                    for (int i = 0; i < length; i++) {
                        TileMap.shortTable[i] = packet.getInput().readShort();
                    }
                }
                break;

                case 11: {
                    byte length = packet.getInput().readByte();
                    for (int i = 0; i < length; i++) {
                        Item item = new ItemTemplate(packet.getInput().readByte(), packet.getInput().readUTF(), packet.getInput().readByte(),
                                packet.getInput().readByte(), packet.getInput().readInt(), packet.getInput().readShort(), packet.getInput().readByte());
                        Item.listCache.put(new StringBuffer().append(item.typeId).toString(), item);
                    }
                    // The flag is set only once every shop item has been read.
                    Network.itemsLoaded = true;
                }
                break;

                case 12: {
                    try {
                        int length = packet.getInput().available();
                        byte[] buffer = new byte[length];
                        packet.getInput().read(buffer);
                        Recipe.load(new DataInputStream(new ByteArrayInputStream(buffer)), true);
                        SavedData.save(buffer, "dataUpgradeSave");
                    } catch (Exception e) {
                    }
                }
                break;

                case 13: {
                    byte height = packet.getInput().readByte();
                    TileMap.lookupTable = new short[height][];
                    for (int i = 0; i < height; i++) {
                        // Each row always holds six shorts.
                        TileMap.lookupTable[i] = new short[6];
                        for (int j = 0; j < TileMap.lookupTable[i].length; j++) {
                            TileMap.lookupTable[i][j] = packet.getInput().readShort();

                        }
                    }
                }
                break;

                case 15: {
                    try {
                        int length = packet.getInput().available();
                        byte[] buffer = new byte[length];
                        packet.getInput().read(buffer);
                        MonsterTemplate.load(new DataInputStream(new ByteArrayInputStream(buffer)), true);
                        SavedData.save(buffer, "dataMon");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                case 17: {
                    long serverTime = packet.getInput().readLong();
                    // The offset is the server time minus the local start time; a server time of
                    // 5000 with a local start of 3000 gives 2000.
                    GameScreen.serverTimeOffset = serverTime - GameScreen.localStartTime;
                }
                break;

                case 18: {

                    loadPotionData(packet, (byte) 8);
                }
                break;

                case 19: {
                    byte length = packet.getInput().readByte();
                    UpgradeScreen.successRates = new short[length];
                    for (int j = 0; j < length; j++) {
                        UpgradeScreen.successRates[j] = packet.getInput().readShort();
                    }
                    byte length2 = packet.getInput().readByte();
                    UpgradeScreen.extraRates = new short[length2];
                    for (int j = 0; j < length2; j++) {
                        UpgradeScreen.extraRates[j] = packet.getInput().readShort();
                    }
                }
                break;

                case 21: {

                    byte status = packet.getInput().readByte();
                    if (status == 0) {
                        GameScreen2.focusCountdown = 0;
                        Hud.reset();
                    } else {
                        // A nonzero status shifts the hud by 12; zero clears it.
                        GameScreen2.focusCountdown = 12;
                        Hud.reset();
                    }
                    Hud.apply();
                }
                break;

                case 22: {

                    byte status = packet.getInput().readByte();
                    // Status 0 turns markers off, 1 turns the overlay on and 2 turns sound on;
                    // none of them turn anything back.
                    if (status == 1) {
                        GameScreen2.overlayOn = true;
                    } else if (status == 0) {
                        GameScreen2.markersOn = false;
                    } else if (status == 2) {
                        GameScreen2.soundOn = true;
                    }

                }
                break;

                case 23: {

                    loadCharPart(packet);

                }
                break;

                case 25: {

                    loadPotionData(packet, (byte) 4);

                }
                break;

                case 26: {
                    // The mail flag is set before the count is read, so it stays set even when
                    // reading fails.
                    Network.mailLoaded = true;
                    byte length = packet.getInput().readByte();

                    for (int i = 0; i < length; i++) {
                        String msgText = packet.getInput().readUTF();
                        // Texts are keyed by their position in the packet, starting at "0".
                        Item.descCache.put(new StringBuffer().append(i).toString(), msgText);
                    }

                }
                break;

                case 27: {

                    byte status = packet.getInput().readByte();
                    if (status == 1) {
                        GameScreen2.lockedView = true;
                    } else {
                        GameScreen2.lockedView = false;
                    }

                }
                break;

                case 28: {
                    loadPotionDataFixed(packet, (byte) 4);

                }
                break;
                case 29: {
                    loadPotionDataFixed(packet, (byte) 4);
                }
                break;

                case 30: {
                    byte length = packet.getInput().readByte();
                    Strings.names = new String[length];
                    for (int i = 0; i < length; i++) {
                        Strings.names[i] = packet.getInput().readUTF();
                    }
                }
                break;
                default: {
                }
                break;
            }
        } catch (Exception e) {
        }
    }


    private static void loadCharPart(Packet packet) {
        try {

            int length = packet.getInput().available();

            byte[] buffer = new byte[length];

            packet.getInput().read(buffer);

            CharPartTable.load(new DataInputStream(new ByteArrayInputStream(buffer)), 1);

            SavedData.save(buffer, "dataCharPart");

        } catch (Exception e) {


        }

    }


    private static void loadPotionData(Packet packet, byte type) {
        try {

            int length = packet.getInput().available();

            byte[] buffer = new byte[length];

            packet.getInput().read(buffer);

            PotionItem.load(new DataInputStream(new ByteArrayInputStream(buffer)), true, type);

            // Type 4 is saved as dataPotion and type 8 as dataPotionClan; other types are loaded
            // but not saved.
            if (type == 4) {
                SavedData.save(buffer, "dataPotion");
            }
            if (type != 8) {
                return;
            }

            SavedData.save(buffer, "dataPotionClan");

        } catch (Exception e) {

        }
    }


    private static void loadPotionDataFixed(Packet packet, byte type) { // always loads as type 4, whatever type is given
        try {

            int length = packet.getInput().available();

            byte[] buffer = new byte[length];

            packet.getInput().read(buffer);

            PotionItem.load(new DataInputStream(new ByteArrayInputStream(buffer)), true, (byte) 4);


            SavedData.save(buffer, "dataPotion");

        } catch (Exception e) {

        }
    }


    private void loadItemList(Packet packet) {
        try {

            // Slot numbering restarts with each list so orders begin at 0.
            nextSlotNumber = 0;
            Player2.vecListSkill.clear();

            byte skillAmount = packet.getInput().readByte();

            for (int i = 0; i < skillAmount; i++) {

                Item item;

                // A null item is skipped without taking a slot number, so slotOrder stays
                // consecutive over the items that were read.
                if ((item = readSkill(packet)) == null) {

                    continue;

                }

                item.shortB = nextSlotNumber;

                Player2.vecListSkill.add(item);
                nextSlotNumber++;
            }

            // compact may return a new list, so the field is reassigned.
            Player2.vecListSkill = Item.sortItems(Player2.vecListSkill);
            Network.getInstance().send((byte) 0, (byte) 0, null);
            Player2.needsRefresh = false;
            for (int i = 0; i < Player2.vecListSkill.size(); i++) {
                SkillInfo item = (SkillInfo) Player2.vecListSkill.get(i);
                // needsRefresh is set when any unequipped item is not type 3 or 6, or when the
                // available count is below the maximum.
                if (item.count == -1 && (item.category != 3 && item.category != 6 || ItemMenu.pendingCount < Player2.maxCount)) {

                    Player2.needsRefresh = true;
                    break;

                }
            }

            Player2.refreshActionBar();

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Reads one skill item in a fixed field order; on a read error it returns null or a partly
     * filled item, and the stream position is then wherever the failure left it.
     */
    private static SkillInfo readSkill(Packet packet) {
        SkillInfo retval = null;

        try {

            retval = new SkillInfo(
                    packet.getInput().readShort(), packet.getInput().readShort(), packet.getInput().readShort(),
                    packet.getInput().readByte(), packet.getInput().readByte(), packet.getInput().readUTF(), packet.getInput().readShort(),
                    packet.getInput().readShort(), (short) 0
            );

            retval.setDetails(
                    packet.getInput().readByte(), packet.getInput().readShort(), packet.getInput().readInt(), packet.getInput().readShort(), packet.getInput().readInt(),
                    packet.getInput().readByte(), packet.getInput().readUTF(), packet.getInput().readByte(), packet.getInput().readShort(), packet.getInput().readByte()
            );


            // Attributes are cleared so only the ones listed in this packet remain.
            retval.attributes.clear();

            byte lengthAttrItem = packet.getInput().readByte();

            for (int i = 0; i < lengthAttrItem; i++) {
                ItemRef attrItem = new ItemRef(packet.getInput().readByte(), packet.getInput().readShort());

                retval.attributes.add(attrItem);
            }

            byte extraFlags = packet.getInput().readByte();
            // When extraFlags is positive two shorts follow; they are read only to keep the stream
            // aligned.
            if (extraFlags > 0) {

                packet.getInput().readShort();
                packet.getInput().readShort();

            }
            byte extraA = packet.getInput().readByte();
            byte extraB = packet.getInput().readByte();

        } catch (Exception e) {

            e.printStackTrace();
        }

        return retval;
    }

    public static void onCmd4(Packet packet) {

        try {

            // Spawns that arrive before the session is ready are dropped without reading.
            if (!GameSession.ready) return;

            short unitID = packet.getInput().readShort();
            short param = packet.getInput().readShort();

            Actor unit;

            // Any existing type 1 actor with this id is marked removed (the player list drops it)
            // before the new one is created.
            if ((unit = Actor.find(unitID, (byte) 1)) != null) {
                unit.removed = true;
            }

            // The two shorts read inside this call come after id and param in the stream; if
            // creation fails, the rest is left unread.
            if ((unit = Monster.create(unitID, packet.getInput().readShort(), packet.getInput().readShort(), param)) == null) {

                return;
            }

            unit.level = packet.getInput().readShort();
            unit.hp = packet.getInput().readInt();
            unit.maxHp = packet.getInput().readInt();

            unit.params = new ItemInfo((short) -1, packet.getInput().readShort());

            unit.pcode = packet.getInput().readShort();
            unit.flags = packet.getInput().readByte();

            unit.spawned = true;

            // The variant byte is optional; a positive variant is appended to the name after the
            // separator, so variant 2 gives the name, separator and 2.
            if (packet.getInput().available() > 0) {
                unit.variant = packet.getInput().readByte();
                if (unit.variant > 0) {
                    unit.name = new StringBuffer(String.valueOf(unit.name))
                            .append(Strings.nameSeparator).append(unit.variant)
                            .toString();

                    unit.refreshName();
                }
            }

            GameScreen2.addActor(unit);

            if (unit.effectCount > 0) {

                GameScreen2.addEffect((short) 32, 0, unit.x, unit.y, unit.id, (byte) unit.effectArg, (byte) unit.effectType, null);

            }

            // A unit that counts as alive but has no hp is switched to dead with its idle time
            // reset.
            if (unit.isAlive() && unit.hp <= 0) {
                unit.dead = true;
                unit.idleStart = 0L;
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

    public static void onCmd2(Packet packet) {

        try {

            if (!GameSession.ready) return;

            // In low graphics mode the queue is capped near 20 entries by dropping the entry at
            // index 1, so index 0 is always kept.
            if (GameScreen.lowGraphics && GameScreen2.firingObjects.size() > 20) {
                GameScreen2.firingObjects.removeAt(1);
            }

            // The offset is set to 1 before queueing so whoever replays the packet later starts
            // reading after the first byte.
            packet.kind = 1;
            GameScreen2.firingObjects.add(packet);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

	public static void onCmd5(final Packet reader)
	{
		try
		{
			final short stopActionActorId = reader.getInput().readShort();
			Monster charActor;
			if ((charActor = (Monster) Actor.find(stopActionActorId,
					(byte) 1)) == null)
			{
				return;
			}
			if (charActor.isDead())
			{
				return;
			}

			// In action state 4 with a negative timer the stop is ignored and the actor keeps its
			// targets.
			if (charActor.actionState == 4)
			{
				if (charActor.timer < 0)
				{
					return;
				}
				charActor.refreshState();
			}
			// The path target is released before the targets are cleared.
			if (charActor.messageHandler != null)
			{
				charActor.stopAction();
			}
			charActor.active = false;
			charActor.attackTarget = null;
			charActor.moveTarget = null;
		}
		catch (Exception pConsole)
		{

		}
	}

	public static void onCmd7(final Packet reader)
	{
		try
		{
			final short attackerId = reader.getInput().readShort();
			final byte attackerType = reader.getInput().readByte();
			final short targetId = reader.getInput().readShort();
			final byte targetType = reader.getInput().readByte();
			final short stat = reader.getInput().readShort();
			final Actor target = Actor.find(targetId, targetType);
			final Actor attacker = Actor.find(attackerId, attackerType);
			// The attacker's stat is updated only for kind 0 and before the target checks, so it
			// applies even if the target is missing.
			if (attackerType == 0 && attacker != null && !attacker.isDead())
			{
				attacker.stat = stat;
			}
			if (target == null)
			{
				return;
			}
			if (target.isDead())
			{
				return;
			}
			// pendingHits is consumed once, so a repeated hit packet after the first does nothing.
			if (target.pendingHits <= 0)
			{
				return;
			}
			target.pendingHits = 0;
			target.hitBy(attacker);
			if (target != GameScreen2.gameData && (target.flags != 0 || MathUtil.randomInt(3) != 0)
					|| target.role == 4)
			{
				return;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void onCmd6(final Packet reader)
	{
		try
		{
			final short id = reader.getInput().readShort();
			final byte value = reader.getInput().readByte();
			Actor charActor;
			if ((charActor = Actor.find(id, value)) == null)
			{
				return;
			}
			if (charActor.isDead())
			{
				return;
			}
			charActor.x = reader.getInput().readInt();
			charActor.y = reader.getInput().readInt();
			charActor.refreshState();
		}
		catch (Exception pConsole)
		{

		}
	}

	public static void onCmd10(final Packet reader)
	{
		try
		{
			final short id = reader.getInput().readShort();
			final Actor findActor;
			if ((findActor = Actor.find(id, (byte) 0)) == null)
			{
				return;
			}
			if (findActor.isDead())
			{
				return;
			}
			// typeId 100 stores the short in xpBonus instead of xpValue; either way the int that
			// follows is the amount shown.
			if (findActor.typeId == 100)
			{
				findActor.xpBonus = reader.getInput().readShort();
			}
			else
			{
				findActor.xpValue = reader.getInput().readShort();
			}
			final int xp = reader.getInput().readInt();
			// In low graphics mode the floating number is shown only for the local player.
			if (!GameScreen.lowGraphics || findActor == GameScreen2.gameData)
			{
				GameScreen2.addNumber(xp + "xp", findActor.x,
						findActor.y - findActor.height, (byte) 1);
			}
			if (findActor == GameScreen2.gameData && GameScreen2.showXpText)
			{
				GameScreen.chatTabPanel.addMessage(Strings.expLabel, "+Xp: ", xp + "",
						(byte) 1, false);
			}
		}
		catch (Exception pConsole)
		{

		}
	}

	public static void onCmd70(final Packet reader)
	{
		try
		{
			final short id = reader.getInput().readShort();
			final Actor actor;
			if ((actor = Actor.find(id, (byte) 0)) == null)
			{
				return;
			}
			if (actor.isDead())
			{
				return;
			}
			final int xp = reader.getInput().readInt();
			if (!GameScreen.lowGraphics || actor == GameScreen2.gameData)
			{
				GameScreen2.addNumber(xp + "xp", actor.x,
						actor.y - actor.height, (byte) 24);
			}
			if (actor == GameScreen2.gameData && GameScreen2.showXpText)
			{
				GameScreen.chatTabPanel.addMessage(Strings.expLabel, "+XpSkill: ", xp + "",
						(byte) 1, false);
			}
		}
		catch (Exception pConsole)
		{

		}
	}

	public static void onCmd9(final Packet reader)
	{
		try
		{
			TileMap.serverX = reader.getInput().readInt();
			TileMap.serverY = reader.getInput().readInt();
		}
		catch (Exception pConsole)
		{

		}
	}

	public final void onCmdMinus10(final Packet reader)
	{
		try
		{
			// The full client reset and the burst of requests run only on the first load; later
			// packets just refresh the fields below.
			if (GameScreen2.gameData == null)
			{
				GameScreen2.gameData = new Player2();
				SavedData.saveAccount(GameScreen.loginScreen.userField.getText(),
						GameScreen.loginScreen.passField.getText());
				GameScreen2.players.add(GameScreen2.gameData);
				GameScreen.chatTabPanel.tabs.clear();
				Player2.pool.clear();
				Player2.enemyIds = new short[0];
				GameScreen.icons.selectedIndex = 0;
				GameScreen.icons.refreshSelection();
				GameScreen.icons.items.clear();
				Hud.messages.clear();
				Hud.history.clear();
				Hud.target = null;
				Hud.hover = null;
				Hud.focus = null;
				Hud.frame = null;
				Party.instance = null;
				MapData.store.clear();
				TileMap.tick = 0;
				Player2.equipped.clear();
				Player2.vecChest.clear();
				Player2.vecInventory.clear();
				Player2.vecInvenClan.clear();
				Player2.skillIds = null;
				Player2.lastSlot = 0;
				Player2.paused = false;
				Player2.lastTickMs = 0L;
				TabPanel.cacheC.setRemaining(0);
				TabPanel.cacheB.setRemaining(0);
				TabPanel.cacheA.setRemaining(0);
				TabPanel.cacheD.setRemaining(0);
				TileMap.phase = 0;
				GameScreen2.sceneId = -1;
				GameScreen2.hudElements = null;
				GameScreen.chatTabPanel.addMessage(Strings.titleKey, "", Strings.emptyText,
						(byte) 1, false);
				GameScreen.chatTabPanel.selectTab(0);
				GameScreen.chatTabPanel.initScrollBar();
				GameScreen2.selectedCount = 0;
				FriendsWindow.active = false;
				Player2.menuOpen = true;
				Player2.chatOpen = true;
				Player2.autoRange = 1;
				Player2.autoMode = 0;
				Player2.lastTarget = -1;
				for (int i = 0; i < Player2.questSlots.length; ++i)
				{
					Player2.questSlots[i] = null;
				}
				GameScreen2.gameData.pendingChest = null;
				GameScreen.activePanel = null;
				AutoPlayDialog.current = null;
				SkillUpgradeScreen.instance = null;

				Player2.setAutoMode(false);
				// Requests go out in the order 1, 8, 2..7, 9, 10.
				Network.getInstance().send((byte) 0, (byte) 1, null);
				Network.getInstance().send((byte) 0, (byte) 8, null);
				Network.getInstance().send((byte) 0, (byte) 2, null);
				Network.getInstance().send((byte) 0, (byte) 3, null);
				Network.getInstance().send((byte) 0, (byte) 4, null);
				Network.getInstance().send((byte) 0, (byte) 5, null);
				Network.getInstance().send((byte) 0, (byte) 6, null);
				Network.getInstance().send((byte) 0, (byte) 7, null);
				Network.getInstance().send((byte) 0, (byte) 9, null);
				Network.getInstance().send((byte) 0, (byte) 10, null);

				if (GameScreen2.gameData.mode == 1)
				{
					Hud.addNotice(Strings.joinKey, Fonts.fontDefault);
				}
			}
			GameScreen2.gameData.id = reader.getInput().readShort();
			GameScreen2.gameData.name = reader.getInput().readUTF();
			SavedData.loadCharacter(GameScreen2.gameData.name);
			GameScreen2.gameData.x = reader.getInput().readInt();
			GameScreen2.gameData.y = reader.getInput().readInt();
			GameScreen2.gameData.pendingHits = reader.getInput().readInt();
			GameScreen2.gameData.hp = reader.getInput().readInt();
			GameScreen2.gameData.typeId = reader.getInput().readShort();
			GameScreen2.gameData.xpValue = reader.getInput().readShort();
			GameScreen2.gameData.level = reader.getInput().readShort();
			GameScreen2.gameData.xpBonus = reader.getInput().readShort();
			GameScreen2.gameData.gold = reader.getInput().readInt();
			GameScreen2.gameData.role = reader.getInput().readByte();
			GameScreen2.gameData.ready = true;
			GameScreen2.gameData.stat = reader.getInput().readInt();
			Player2.maxRange = reader.getInput().readShort();
			GameScreen2.gameData.dir = reader.getInput().readByte();
			// One byte is read and dropped to keep the stream aligned with later fields.
			reader.getInput().readByte();
			Player2.mapId = reader.getInput().readByte();
			GameScreen2.gameData.rank = reader.getInput().readByte();
			Player2.bonusId = 0;
			onCmdMinus78(reader);
			Player2.tick = reader.getInput().readShort();
			final byte skillCount;
			// spawnSeq and altSeq share one length byte and are read back to back, so both arrays
			// always have the same size; a negative length throws and ends the load.
			Player2.skillCooldowns = new byte[skillCount = reader.getInput().readByte()];
			Player2.skillLevels = new byte[skillCount];
			for (int i = 0; i < Player2.skillCooldowns.length; ++i)
			{
				Player2.skillCooldowns[i] = reader.getInput().readByte();
			}
			for (int i = 0; i < Player2.skillLevels.length; ++i)
			{
				Player2.skillLevels[i] = reader.getInput().readByte();
			}
			GameScreen2.gameData.items.clear();
			final byte itemCount = reader.getInput().readByte();
			for (int i = 0; i < itemCount; ++i)
			{
				final ItemRef itemSlot;
				final byte type;
				// Every entry updates statTable and bonusId, but only ids up to 4 or from 10 up go
				// into the player's item list.
				if ((type = (itemSlot = new ItemRef(reader.getInput().readByte(),
						reader.getInput().readInt())).type) <= 4 || itemSlot.type >= 10)
				{
					GameScreen2.gameData.items.add(itemSlot);
				}
				for (int j = 0; j < Player2.levelTable[0].length; ++j)
				{
					if (type == Player2.levelTable[0][j])
					{
						Player2.levelTable[1][j] = (short) itemSlot.amount;
					}
				}
				if (type == 25)
				{
					Player2.bonusId = (short) itemSlot.amount;
				}
			}
			Player2.updateCooldownBonus();
			Player2.nameTable[0] = Item.formatValue(Player2.levelTable[1][0], (byte) 0);
			Player2.nameTable[1] = Item.formatValue(Player2.levelTable[1][1], (byte) 1);
			// Base value plus a per-mille bonus, e.g. 200 + 200 * 50 / 1000 = 210.
			Player2.nameTable[2] = Player2.levelTable[1][2]
					+ Player2.levelTable[1][2] * Player2.levelTable[1][3] / 1000 + "";
			Player2.nameTable[3] = Item.formatValue(Player2.levelTable[1][4], (byte) 1);
			Player2.nameTable[4] = Item.formatValue(Player2.levelTable[1][5], (byte) 1);
			Player2.nameTable[5] = Item.formatValue(Player2.levelTable[1][6], (byte) 1);
			short partId0 = 0;
			// Each of the four trailing slot ids is read separately; if the packet ends early the
			// read throws and the slot gets -1 instead of aborting the whole load.
			try
			{
				partId0 = reader.getInput().readShort();
			}
			catch (Exception pConsole)
			{
				partId0 = -1;
			}
			GameScreen2.gameData.setPart(0, partId0);
			short partId1 = 0;
			try
			{
				partId1 = reader.getInput().readShort();
			}
			catch (Exception pConsole2)
			{
				partId1 = -1;
			}
			GameScreen2.gameData.setPart(1, partId1);
			short partId2 = 0;
			try
			{
				partId2 = reader.getInput().readShort();
			}
			catch (Exception pConsole3)
			{
				partId2 = -1;
			}
			GameScreen2.gameData.setPart(2, partId2);
			short partId3 = 0;
			try
			{
				partId3 = reader.getInput().readShort();
			}
			catch (Exception pConsole4)
			{
				partId3 = -1;
			}
			GameScreen2.gameData.setPart(3, partId3);
			new StringBuffer("Main_char_Info name = ").append(GameScreen2.gameData.name)
					.append(" bay : ").append(partId0).append(" ").append(partId1)
					.append(" ").append(partId2).append(" ").append(partId3)
					.toString();
		}
		catch (Exception pConsole5)
		{

			pConsole5.printStackTrace();
		}

	}

	public static void onCmdMinus78(final Packet reader)
	{
		try
		{
			final UiImages[] slots;
			// A negative count makes the array creation throw; that is swallowed and the bars stay
			// unchanged.
			final byte count = reader.getInput().readByte();
			slots = new UiImages[count];
			for (int n = 0; n < count; ++n)
			{
				final String name = reader.getInput().readUTF();
				final short skillId = reader.getInput().readShort();
				final short value = reader.getInput().readShort();
				final ItemRef[] attributes;
				attributes = new ItemRef[reader.getInput().readByte()];
				for (int j = 0; j < attributes.length; ++j)
				{
					attributes[j] = new ItemRef(reader.getInput().readByte(),
							reader.getInput().readInt());
				}
				// Each bar keeps its position in the packet as its index.
				slots[n] = new UiImages((byte) n, skillId, value, name, attributes);
			}
			InfoTab.setBars(slots);
		}
		catch (Exception pConsole)
		{

		}
	}

	public final void onCmdMinus11(final Packet reader)
	{
		// While offline the dialog is dropped and the packet is left unread.
		if (GameScreen.currentScreen == GameScreen.sceneOffline)
		{
			GameScreen.activePanel = null;
			GameScreen.secondaryPanel = null;
			return;
		}
		try
		{
			// serverMenuId is set before the rest is parsed, so it changes even if a later read
			// fails.
			serverMenuId = reader.getInput().readShort();
			final byte kind = reader.getInput().readByte();
			final String title = reader.getInput().readUTF();
			final String text = reader.getInput().readUTF();
			final ObjectList2 options = new ObjectList2();
			final byte optionCount = reader.getInput().readByte();

			for (int count = 0; count < optionCount; ++count)
			{
				final String label = reader.getInput().readUTF();
				final byte command = reader.getInput().readByte();
				MenuItem widget = new MenuItem(label, 0, command, this);
				byte iconId;
				// A negative byte means the option has no icon.
				if ((iconId = reader.getInput().readByte()) >= 0)
				{
					widget.setAttachment(new Item((byte) 100, iconId, (short) 0));
				}
				options.add(widget);
			}
			// Type 1 shows a message and ignores the parsed options; an unknown type parses
			// everything and shows nothing.
			if (kind == 0)
			{
				GameScreen.openPopup(text, options, true);
			}
			else if (kind == 1)
			{
				final PopupDialog messageDialog = new PopupDialog();
				messageDialog.showMessage(text, title);
				GameScreen.setActivePanel(messageDialog);
			}
			else if (kind == 2)
			{
				GameScreen.openPopup(text, options, false);
			}
			else if (kind == 3)
			{
				// Type 3 reads one extra int after the options for the counter's value.
				GameScreen.openTimed(text, false, reader.getInput().readInt(), options);
			}
			else if (kind == 4)
			{
				final DroppedItem[] list = new DroppedItem[reader.getInput().readByte()];
				for (int n = 0; n < list.length; ++n)
				{
					final byte type = reader.getInput().readByte();
					final String name = reader.getInput().readUTF();
					final short imageId = reader.getInput().readShort();
					final int value = reader.getInput().readInt();
					final byte rank = reader.getInput().readByte();
					list[n] = new DroppedItem((short) n, type, name, 0, 0, imageId, rank);
					list[n].value = value;
				}
				Message messageInfo;
				(messageInfo = new Message()).setup((byte) 1, title, text, list, (short) -1);
				messageInfo.setOptions(options);
				GameScreen.setActivePanel(messageInfo);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void onCmd11(final Packet reader)
	{
		try
		{
			final ObjectList2 drops = new ObjectList2();
			final byte itemCount = reader.getInput().readByte();
			for (int i = 0; i < itemCount; ++i)
			{
				final short itemId = reader.getInput().readShort();
				final byte itemType = reader.getInput().readByte();
				final short quantity = reader.getInput().readShort();
				final byte rank = reader.getInput().readByte();
				final String label = reader.getInput().readUTF();
				final Item item;
				(item = new Item(itemType, itemId, quantity, label, (byte) 0)).level = rank;
				drops.add(item);
			}
			final short sourceId = reader.getInput().readShort();
			final byte sourceType = reader.getInput().readByte();
			final short ownerId = reader.getInput().readShort();
			// Fallback spawn point when neither the dropping actor nor the owner is found.
			int sourceX = 456;
			int sourceY = 240;
			final Actor findActor;
			if ((findActor = Actor.find(sourceId, sourceType)) != null)
			{
				sourceX = findActor.x;
				sourceY = findActor.y;
			}
			else
			{
				final Actor findActor2;
				if ((findActor2 = Actor.find(ownerId, (byte) 0)) != null)
				{
					sourceX = findActor2.x;
					sourceY = findActor2.y;
				}
			}
			// Up to three items all start and stay at the source point; only larger drops get
			// scatter targets.
			if (drops.size() <= 3)
			{
				for (int i = 0; i < drops.size(); ++i)
				{
					final Item obj = (Item) drops.get(i);
					GameScreen2.addActor(new DroppedItem(obj.typeId, obj.kind, obj.name, sourceX, sourceY,
							obj.iconId, obj.level));
				}
				return;
			}
			// Larger drops are spread over widening rings around the source position
			int radius = 40;
			int angleStep = 45;
			int angle = MathUtil.randomInt(angleStep);
			for (int i = 0; i < drops.size(); ++i)
			{
				if (i == 8)
				{
					radius = 60;
					angle = MathUtil.randomInt(angleStep = 30);
				}
				else if (i == 20)
				{
					radius = 80;
					angle = MathUtil.randomInt(angleStep = 22);
				}
				else if (i == 36)
				{
					radius = 100;
					angle = MathUtil.randomInt(angleStep = 15);
				}
				// RandomUtil.cos/sin results are divided by 1000 here, so they are treated as
				// scaled by 1000; e.g. radius 40 at angle 0 gives targetX = sourceX + 1000 * 40 / 1000 =
				// sourceX + 40.
				final int targetX = sourceX + MathUtil.cos(MathUtil.normalizeAngle(angle)) * radius / 1000;
				final int targetY = sourceY + MathUtil.sin(MathUtil.normalizeAngle(angle)) * radius / 1000;
				final Item obj = (Item) drops.get(i);
				GameScreen2.addActor(new DroppedItem(obj.typeId, obj.kind, obj.name, sourceX, sourceY,
						obj.iconId, obj.level, targetX, targetY));
				// The angle advances by the ring step from a random start, so items in one ring
				// sit evenly spaced; past 360 it is left to the trig helpers.
				angle += angleStep;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void onCmd12(final Packet reader)
	{
		try
		{
			final short dropId = reader.getInput().readShort();
			final byte dropType = reader.getInput().readByte();
			final short pickerId = reader.getInput().readShort();
			final Actor drop;
			if ((drop = (DroppedItem) Actor.find(dropId, dropType)) == null)
			{
				return;
			}
			if (drop.isDead())
			{
				return;
			}
			final Actor picker;
			if ((picker = Actor.find(pickerId, (byte) 0)) != null && !picker.isDead())
			{
				if (picker == GameScreen2.gameData)
				{
					if (GameScreen2.sceneId == 9)
					{
						HudPanel.setVisible(false);
					}
					HudPanel.setMode(8);
				}
				if (!GameScreen.lowGraphics || picker == GameScreen2.gameData)
				{
					if (drop.type == 4 && drop.value == 5)
					{
						GameScreen2.addNumber(drop.name, picker.x,
								picker.y - picker.height / 2, (byte) 10,
								View.iconSheet, 0);
					}
					else if ((drop.type == 3 || drop.type == 4) && drop.value > 0)
					{
						GameScreen2.addNumber(drop.name, picker.x,
								picker.y - picker.height / 2, (byte) (-drop.value));
					}
					else
					{
						GameScreen2.addNumber(drop.name, picker.x,
								picker.y - picker.height / 2, (byte) 5);
					}
				}
				drop.followTarget = picker;
				// Quest credit applies only when the local player picks up an actor of kind 5.
				if (picker != GameScreen2.gameData || dropType != 5)
				{
					return;
				}
				// Credit the pickup to the best matching unfinished collect objective
				final short itemKey = drop.itemKey;
				Quest bestQuest = null;
				boolean found = false;
				for (int i = 0; i < Player2.vecQuest.size() && !found; ++i)
				{
					Quest quest;
					if ((quest = (Quest) Player2.vecQuest.get(i)).status != 1)
					{
						continue;
					}
					// A quest replaces the current choice when its priority is lower or equal, so
					// among equals the last one scanned wins; priority 1 ends the search at once.
					if (bestQuest == null || bestQuest.kind >= quest.kind)
					{
						for (int j = 0; j < quest.objectives.size(); ++j)
						{
							final QuestObjective entry;
							if ((entry = (QuestObjective) quest.objectives.get(j)).type != 2)
							{
								continue;
							}
							if (entry.targetId != itemKey)
							{
								continue;
							}
							if (entry.progress >= entry.required)
							{
								continue;
							}
							bestQuest = quest;
							if (quest.kind == 1)
							{
								found = true;
							}
							break;
						}
					}
				}
				if (bestQuest != null)
				{
					for (int i = 0; i < bestQuest.objectives.size(); ++i)
					{
						final QuestObjective entry;
						if ((entry = (QuestObjective) bestQuest.objectives.get(i)).type != 2)
						{
							continue;
						}
						if (entry.targetId != itemKey)
						{
							continue;
						}
						if (entry.progress >= entry.required)
						{
							continue;
						}
						++entry.progress;
						break;
					}
				}
			}
			else
			{
				// If the picker is missing or dead, the dropped actor is just marked removed.
				drop.removed = true;
			}
		}
		catch (Exception pConsole)
		{

		}
	}

	public static void onCmd33(final Packet reader)
	{
		try
		{
			// Boss drops are handled only in phase 7; otherwise the packet is left unread.
			if (TileMap.phase != 7)
			{
				return;
			}
			final short dropId = reader.getInput().readShort();
			final byte dropType = reader.getInput().readByte();
			final byte slotType = reader.getInput().readByte();
			final Actor drop;
			if ((drop = (DroppedItem) Actor.find(dropId, dropType)) == null)
			{
				return;
			}
			if (drop.isDead())
			{
				return;
			}
			EventBoss buff = null;
			for (int i = 0; i < GameScreen2.bigBossSlots.size(); ++i)
			{
				final EventBoss slot;
				if ((slot = (EventBoss) GameScreen2.bigBossSlots.get(i)).type != slotType)
				{
					continue;
				}
				buff = slot;
				break;
			}
			// A drop whose slot has no matching entry in bigBossList is removed rather than kept
			// without a buff.
			if (buff != null)
			{
				drop.eventBoss = buff;
			}
			else
			{
				drop.removed = true;
			}
		}
		catch (Exception pConsole)
		{

		}
	}

	public static void onCmd13(final Packet reader)
	{
		try
		{
			final short id = reader.getInput().readShort();
			final byte type = reader.getInput().readByte();
			final Actor actor;
			// The local player is never removed by this packet.
			if ((actor = Actor.find(id, type)) == GameScreen2.gameData)
			{
				return;
			}
			if (actor == null)
			{
				return;
			}
			// Already removed actors are skipped so deathState is not set again.
			if (actor.removed)
			{
				return;
			}
			actor.removed = true;
			actor.deathState = 2;

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

 // subType: 0 = full list, 1 = add or replace one item, 2 = remove one item, 3 = currencies and stats, 6 = capacity
 private void readInventoryPacket(Packet reader, ObjectList2 inventory, byte invType) {
 try {
 byte subType = reader.getInput().readByte();
 byte containerType = reader.getInput().readByte();
 new StringBuffer("typeAction=").append(subType).append(" typeInven").append(containerType).append("  typechest=").append(invType).toString();
 if(subType == 0) {
 Item.removeByType(containerType, inventory);
 byte itemCount = reader.getInput().readByte();
 if((containerType == 4) || (containerType == 8)) {
 for (int j = 0; j < itemCount; j++) {
 PotionItem si = readItemStack(reader, false, containerType);
 if(si != null) {
 inventory.add(si);
 }
 }
 } else if(containerType == 3) {
 for (int j = 0; j < itemCount; j++) {
 Attribute eq = readEquipment(reader);
 if(eq != null) {
 inventory.add(eq); 
 }
 }
 } else if(containerType == 5) {
 for (int j = 0; j < itemCount; j++) {
 NpcSprite ci = readSimpleItem(reader);
 if(ci != null) {
 inventory.add(ci);
 }
 }
 } else if(containerType == 7) {
 for (int j = 0; j < itemCount; j++) {
 ItemTemplate ir = readConsumable(reader, false);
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
 Item inVec = Item.findByTypeAndId(containerType, it.typeId, inventory);
 if(inVec == null) {
		 inventory.add(it);
		} else {
		 inventory.set(it, inventory.indexOf(inVec));
		}
 } else if(containerType == 3) {
 it = readEquipment(reader);
 if(it == null) return;
 Item inVec = Item.findByTypeAndId(containerType, it.typeId, inventory);
 if(inVec == null) {
 inventory.add(it);
 } else {
		 inventory.set(it, inventory.indexOf(inVec));
		}
 } else if(containerType == 5) {
 it = readSimpleItem(reader);
 if(it == null) return;
 Item inVec = Item.findByTypeAndId(containerType, it.typeId, inventory);
 if(inVec == null) {
 inventory.add(it);
 } else {
		 inventory.set(it, inventory.indexOf(inVec));
		}
 } else if(containerType == 7) {
 it = readConsumable(reader, false);
 if(it == null) return;
 Item inVec = Item.findByTypeAndId(containerType, it.typeId, inventory);
 if(inVec == null) {
 inventory.add(it);
 } else {
		 inventory.set(it, inventory.indexOf(inVec));
		}
 }
 Scene.dirty = true;
 } else if(subType == 2) { 
 short itemId = reader.getInput().readShort();
 // Removal sets amount to 0 and marks the item removed before dropping it, so code still holding a
 // reference sees it as gone.
 Item it = Item.findByTypeAndId(containerType, itemId, inventory);
 if(it != null) {
 it.quantity = 0;
 it.isHidden = true;
 inventory.remove(it);
 }
 // Quick slots only hold bag items of container 4, so only that case clears matching slots.
 if((invType == 100) && (containerType == 4)) {
 for (int row = 0; row < Player2.quickSlots.length; row++) {
 for (int col = 0; col < Player2.quickSlots[row].length; col++) {
 Slot cell = Player2.quickSlots[row][col];
 if(cell.item != null && cell.item.typeId == itemId) {
 cell.item = null;
 }
 }
 }
 }
 // In combat the nearest target is re-evaluated because the removed item may have been in use.
 if(GameScreen.currentScreen == GameScreen.mainTabs)
	{
	 GameScreen.shopTab.reset();
	}
 } else if(subType == 3) {
 // Subtype 3 layout: gold as a long, crystals as an int, then (only for invType 100) hp, max hp,
 // vip, vip flag, class and class flag, then energy, honor and fame as ints for every container.
 long gold = reader.getInput().readLong();
 int crystal = reader.getInput().readInt();
 if(invType == 100) {
 boolean vipChanged = false;
 // These extra fields are read only for the bag (invType 100), so a chest or clan packet of
 // subtype 3 goes straight from crystals to energy; reading them in any other order desynchronizes
 // the stream.
 short hp = reader.getInput().readShort();
 short maxHP = hp;
 int maxMP = crystal;
 // Floating gain or loss text is built from the old value minus the new one before the field is
 // overwritten below, e.g. old 500 and new 350 shows "-150".
 long maxGold = gold;
 if(GameScreen2.gameData.gold != maxGold) {
 String amount = "";
 if(GameScreen2.gameData.gold > maxGold) amount = (new StringBuffer("-")).append(GameScreen2.gameData.gold - maxGold).toString();
 else amount = (new StringBuffer("+")).append(maxGold - GameScreen2.gameData.gold).toString();
 if(GameScreen.currentScreen == GameScreen.mainTabs || GameScreen.currentScreen == GameScreen.shopTabs) {
			TabScreen.addEffect(amount, TabPanel.baseX - 20, TabPanel.margin + 10, (byte) 10, View.iconSheet, 0);
		} else if(GameScreen.currentScreen == GameScreen.gameScreen) {
			GameScreen2.addNumber(amount, GameScreen2.gameData.x, GameScreen2.gameData.y - GameScreen2.gameData.height, (byte) 10, View.iconSheet, 0);
			}
		}
 if(GameScreen2.gameData.crystals != maxMP) {
 String amount = "";
 if(GameScreen2.gameData.crystals > maxMP) amount = (new StringBuffer("-")).append(GameScreen2.gameData.crystals - maxMP).toString();
 else amount = (new StringBuffer("+")).append(maxMP - GameScreen2.gameData.crystals).toString();
 if(GameScreen.currentScreen == GameScreen.mainTabs || GameScreen.currentScreen == GameScreen.shopTabs) {
			TabScreen.addEffect(amount, TabPanel.baseX - 20, TabPanel.margin + 23, (byte) 10, View.iconSheet, 1);
		} else if(GameScreen.currentScreen == GameScreen.gameScreen) {
			GameScreen2.addNumber(amount, GameScreen2.gameData.x, GameScreen2.gameData.y - GameScreen2.gameData.height, (byte) 10, View.iconSheet, 1);
			Hud.flashX = 40;
			Hud.flashY = 0;
			} else if(GameScreen.currentScreen == LuckyWheel.instance) {
			LuckyWheel.instance.drawLabelWithIcon(amount, TabPanel.baseX - 10, TabPanel.margin + 36, (byte) 10, View.iconSheet, 1);
			}
		}
 // Only a drop in hp raises a floating number; a rise updates the value silently.
 if(GameScreen2.gameData.hp > maxHP && GameScreen.currentScreen == GameScreen.gameScreen) {
		GameScreen2.addNumber((new StringBuffer("-")).append(GameScreen2.gameData.hp - maxHP).toString(), GameScreen2.gameData.x, GameScreen2.gameData.y - GameScreen2.gameData.height, (byte) 10, View.iconSheet, 2);
		Hud.flashX = 40;
		Hud.flashY = 1;
		}
 // The stored values are replaced only after every difference effect has been queued, because the
 // effects need the previous values.
 GameScreen2.gameData.gold = (int) gold;
 GameScreen2.gameData.crystals = crystal;
 GameScreen2.gameData.hp = hp;
 // Max hp is a separate short on the wire; maxHP above is only the current hp used for the drop
 // comparison.
 GameScreen2.gameData.maxHp = reader.getInput().readShort();
 byte vip = reader.getInput().readByte();
 if(vip != Player2.vipLevel) vipChanged = true;
 Player2.vipFlag = reader.getInput().readByte();
 Player2.vipLevel = vip;
 byte newClass = reader.getInput().readByte();
 if(newClass != Player2.classType) vipChanged = true;
 Player2.classType = newClass;
 Player2.classFlag = reader.getInput().readByte();
 if(vipChanged) {
 Hud.flashX = 40;
 Hud.flashY = 1;
			}
		}
 int energy = reader.getInput().readInt();
 if(energy != GameScreen2.gameData.energy) {
 String amount = "";
 if(GameScreen.sceneDialog != null && GameScreen.currentScreen == GameScreen.sceneDialog) {
 if(GameScreen2.gameData.energy > energy) amount = (new StringBuffer("-")).append(GameScreen2.gameData.energy - energy).toString();
 else amount = (new StringBuffer("+")).append(energy - GameScreen2.gameData.energy).toString();
 TabScreen.addEffect(amount, TabPanel.baseX - 20, TabPanel.margin + 36, (byte) 10, View.iconSheet, 7);
			}
		}
 GameScreen2.gameData.energy = energy;
 int honor = reader.getInput().readInt();
 if(honor != GameScreen2.gameData.honor) {
 String amount = "";
 if(GameScreen.currentScreen == ItemBag.instance) {
 if(GameScreen2.gameData.honor > honor) amount = (new StringBuffer("-")).append(GameScreen2.gameData.honor - honor).toString();
 else amount = (new StringBuffer("+")).append(honor - GameScreen2.gameData.honor).toString();
 ItemBag.addEffect(amount, TabPanel.baseX - 10, TabPanel.margin + 36, (byte) 10, View.iconSheet, 8);
			}
		}
 GameScreen2.gameData.honor = honor;
 int fame = reader.getInput().readInt(); 
 if(fame != GameScreen2.gameData.fame) {
 String amount = "";
 if(GameScreen.currentScreen == ItemBag.instance) {
 if(GameScreen2.gameData.fame > fame) amount = (new StringBuffer("-")).append(GameScreen2.gameData.fame - fame).toString(); else amount = (new StringBuffer("+")).append(fame - GameScreen2.gameData.fame).toString();
 (new StringBuffer("Add effect num diemNap ")).append(amount).toString();
 TabScreen.addEffect(amount, TabPanel.baseX - 20, TabPanel.margin + 36, (byte) 10, View.iconSheet, 9);
			}
		}
 GameScreen2.gameData.fame = fame;
 } else if(subType == 6) { 
 if(invType == 100) {
 // The new bag capacity is passed on to the bag tab (the main tabs' first) straight away.
 Player2.inventoryLimit = reader.getInput().readShort();
 ((Scene) GameScreen.mainTabs.tabs.get(0)).capacity = Player2.inventoryLimit;
 } else if(invType == 99) {
	Player2.chestLimit = reader.getInput().readShort();
	if(GameScreen.currentScreen == GameScreen.shopTabs) {
	for(int i = 0; i < GameScreen.shopTabs.tabs.size(); i ++) {
	TabPanel cp = (TabPanel)GameScreen.shopTabs.tabs.get(i);
	// Only panels of kind 7 show the chest capacity.
	if(cp.iconIndex == 7) cp.scroll = Player2.chestLimit;
		}
		}
		}
 }
 TabScreen.refreshPending = true;
 // The "waiting" flag clears once the bag has room again, i.e. when its size drops below the
 // limit.
 if(invType == 100) {
 if(Player2.waiting) {
 int size = Player2.vecInventory.size();
 if(size < Player2.inventoryLimit) Player2.waiting = false;
			}
		}
 // Refreshing the list is deferred until a combat or map scene is active; Tab.dirty stays set in
 // other scenes so the refresh happens later.
 if(Scene.dirty) {
 if(GameScreen.currentScreen == GameScreen.mainTabs || GameScreen.currentScreen == GameScreen.shopTabs) {
 Item.sortItems(inventory);
 Scene.dirty = false;
			}
		}  
 } catch (Exception e) {
 e.printStackTrace();
 }
 }
 private static PotionItem readItemStack(Packet reader, boolean notStorage, byte bag) {
 PotionItem item = null;
 try {
 short di = reader.getInput().readShort();
 short count = reader.getInput().readShort();
 PotionItem ref = null;
 if(bag == 4) ref = PotionItem.find(di);
 else if(bag == 8) ref = PotionItem.findClan(di);
 item = null;
 // ref stays null for any bag other than 4 or 8; that case throws here and the method returns
 // null, which callers skip.
 if(ref.valid) {
 item = new PotionItem(bag, di, ref.iconId, ref.name, ref.tier);
 item.quantity = count;
 item.isSingle = notStorage;
 item.fill(ref);
 if(bag == 8) item.bonus = ref.bonus;
 } else {
 item = new PotionItem(bag, di, count, notStorage);
 PotionItem.pending.add(item);
 }
 // Items 232 and 441 ask the dialog screen to refresh.
 if(di == 232) MissionPanel.needsRefresh = true;
 if(di == 441) MissionPanel.needsRefresh = true;
 Slot.bindItem(item); 	
 } catch (Exception e) {
 e.printStackTrace();
 }
 return item;
 }
 private static UnitIcon readItemInfo(Packet reader) {
 UnitIcon ii = null;
 try {
 byte showClock = reader.getInput().readByte();
 String describe = reader.getInput().readUTF();
 byte mode = reader.getInput().readByte();
 short oid = reader.getInput().readShort();
 short startTime = reader.getInput().readShort();
 ii = new UnitIcon(showClock, startTime, oid, describe, mode);
 } catch (Exception e) {
 e.printStackTrace();
 }
 return ii;
 }
 private static ItemSlot readBuffInfo(Packet reader, byte type) {
 ItemSlot bi = null;
 try {
 byte times_cancel = reader.getInput().readByte();
 String skillname = reader.getInput().readUTF();
 byte skillLevel = reader.getInput().readByte();
 short idx = reader.getInput().readShort();
 short value = reader.getInput().readShort();
 bi = new ItemSlot(times_cancel, idx, skillname, type);
 } catch (Exception e) {
 e.printStackTrace();
 }
 return bi;
 }
 private static RewardSlot readQuestInfo(Packet reader ) {
 RewardSlot qi = null;
 try {
 byte iid = reader.getInput().readByte();
 String iname = reader.getInput().readUTF();
 String description = reader.getInput().readUTF();
 short code = reader.getInput().readShort();
 byte number = reader.getInput().readByte();
 // The status array length comes from a signed byte, so 0 gives an empty list and a negative count
 // throws.
 short status_quest[] = new short[number];
 for (int i = 0; i < status_quest.length; i++) {
 status_quest[i] = reader.getInput().readShort();
 }
 qi = new RewardSlot(iid, code, iname, description, status_quest);
 qi.isSingle = true;
 qi.addLines(qi.description);
 return qi;
 } catch (Exception e) {
 e.printStackTrace();
 }
 return qi;
 }
 private static ItemTemplate readConsumable(Packet reader, boolean notStorage) {
 ItemTemplate ir = null;
 try {
 byte id = reader.getInput().readByte();
 short count = reader.getInput().readShort();
 Item ref = (ItemTemplate)Item.listCache.getByName((new StringBuffer()).append(id).toString());
 ir = new ItemTemplate((byte) 7, id, ref.name, ref.tier, (byte) ref.iconId, count, ref.posX , ref.textId, ref.slotA);
 ir.isSingle = notStorage;
 ir.addLines(ref.description);
 } catch (Exception e) {
 e.printStackTrace();
 }
 return ir;
 }
 private static Attribute readEquipment(Packet reader) {
 Attribute se = null;
 try {
 short uniqueCode = reader.getInput().readShort();
 String nameDressEquipment = reader.getInput().readUTF(); 
 byte splitpoint = reader.getInput().readByte();
 byte changeColor = reader.getInput().readByte();
 short iconIdEquipment = reader.getInput().readShort();
 short group = reader.getInput().readShort();
 byte ja = reader.getInput().readByte(); 
 byte js = reader.getInput().readByte(); 
 byte jv = reader.getInput().readByte(); 
 byte jq = reader.getInput().readByte(); 
 byte ad = reader.getInput().readByte(); 
 int cost = reader.getInput().readInt(); 
 short size = reader.getInput().readShort(); 
 byte itemCount = reader.getInput().readByte(); 
 byte loc = reader.getInput().readByte(); 
 byte slotCount = reader.getInput().readByte();
 ItemRef[] slotList = new ItemRef[slotCount];
 for (int i = 0; i < slotCount; i++) {
 byte type = reader.getInput().readByte();
 short data = reader.getInput().readShort();
 slotList[i] = new ItemRef(type, data);
 slotList[i].flags = DisplayValue.STYLE_BONUS;
 }
 byte subSlotCount = reader.getInput().readByte();
 // The second array holds the main slots copied first, then the sub slots at offsets slotCount
 // onward, e.g. 2 main and 3 sub slots fill indices 0-1 and 2-4.
 ItemRef[] accessorySlotList = new ItemRef[slotCount+subSlotCount];
 for (int i = 0; i < slotCount; i++) {
 accessorySlotList[i] = new ItemRef(slotList[i].type, slotList[i].amount, slotList[i].flags);
 }
 for (int i = 0; i < subSlotCount; i++) {
 byte type = reader.getInput().readByte();
 short data = reader.getInput().readShort();
 accessorySlotList[i+slotCount] = new ItemRef(type, data);
 // The sub slot type indexes Item.itemDefs directly, so a type outside that array throws and the
 // whole equipment read yields null.
 if (Item.itemTypes[type].slot != 0) {
 accessorySlotList[i+slotCount].flags = Item.itemTypes[type].slot;
 } else {
 // A sub slot whose definition has no bonus type falls back to slot type 4.
 accessorySlotList[i+slotCount].flags = 4;
 }
 }
 byte limitEquipment = reader.getInput().readByte(); 
 byte idS = reader.getInput().readByte();
 // A negative count from the wire makes the array allocation throw, which the catch turns into a
 // null result.
 short decodeBonus[] = new short[idS];
 for (int i = 0; i < decodeBonus.length; i++) {
 decodeBonus[i] = reader.getInput().readShort();
 }
 se = new Attribute((byte) 3, uniqueCode, iconIdEquipment, nameDressEquipment, jv); 
 se.setData(group, splitpoint, js, cost, changeColor, ja, limitEquipment, decodeBonus, size, itemCount, loc);
 se.typeId = uniqueCode;
 // A stock limit of 1 forces level 1.
 if (jq == 1) se.level = 1;
 se.subKind = ad;
 se.buildDescription(accessorySlotList, slotCount);
 } catch (Exception e) {
 e.printStackTrace();
 }
 return se;
 }
 private static NpcSprite readSimpleItem(Packet reader) {
 NpcSprite ci = null;
 try {
 short itemId = reader.getInput().readShort();
 String itemName = reader.getInput().readUTF();
 short itemCount = reader.getInput().readShort();
 ci = new NpcSprite((byte) 5, itemId, itemName); 
 ci.quantity = itemCount;
 ci.addLines(Strings.emptyLabel);
 } catch (Exception e) {
 }
 return ci;
 }  
 public final void onCmdMinus12(Packet reader) {
 readInventoryPacket(reader, Player2.vecInventory, (byte) 100);
 }
 public final void onCmdMinus32(Packet reader) {
 readInventoryPacket(reader, Player2.vecChest, (byte) 99);
 new StringBuffer("update_Chest size vec = ").append(Player2.vecChest.size()).toString();
 }
 private void readExtraBag(Packet reader) { 
 readInventoryPacket(reader, Player2.vecInvenClan, (byte) 110);
 }
 public static void onCmdMinus13(Packet reader) { 
 try {
 // The count is read only when the item is found; otherwise the packet is left partly unread.
 short itemId = reader.getInput().readShort();
 Item item = Item.findByTypeAndId((byte) 4, itemId, Player2.vecInventory);
 if(item != null) {
 short count = reader.getInput().readShort();
 item.quantity = count;
 // Rarity 1 or 2 items are shown to the player on every count change.
 if(item.rarity == 1 || item.rarity == 2) Hud.showItem(item); 
 // A count of zero or less removes the stack and clears both the selection and the hover reference
 // so neither points at a removed item.
 if(count <= 0) {
 GameScreen2.gameData.selectedItem = null;
 GameScreen2.gameData.hoverItem = null;
 Player2.vecInventory.remove(item);
 if(Player2.waiting) {
 int size = Player2.vecInventory.size();
 if(size < Player2.inventoryLimit) Player2.waiting = false;
				}
 for (int r = 0; r < Player2.quickSlots.length; r++) {
 for (int c = 0; c < Player2.quickSlots[r].length; c++) {
 Slot slot = Player2.quickSlots[r][c];
 if(slot.item != null && slot.item.typeId == itemId) 
				{
 slot.item = null;
				}
				}
				}
 if(GameScreen.currentScreen == GameScreen.mainTabs) {
 GameScreen.shopTab.reset();
				}
			}
		}
 } catch (Exception e) {}
 }
 public final void onCmdMinus83(Packet reader) {
 try {
 short oid = reader.getInput().readShort();
 byte type = reader.getInput().readByte();
 Actor actor = Actor.find((int) oid, type);
 // When the actor is unknown or dead the remaining fields are left unread; this is harmless only
 // because each packet has its own reader.
 if(actor != null && !actor.isDead()) { 
 actor.hp = reader.getInput().readInt();
 int newHP = reader.getInput().readInt();
 int diffHP = reader.getInput().readInt();
 if(diffHP != 0) {
 String data = (new StringBuffer()).append(diffHP).toString();
 if(diffHP > 0) data = (new StringBuffer("+")).append(diffHP).toString();
 if(actor == GameScreen2.gameData) { 
 GameScreen2.addNumber(data, actor.x - 12, actor.y - (actor.height/4*3) - numberOffset, (byte) 3);
 }
 }
 actor.newMaxHp = newHP;
 if(actor.type == 4) {
 if(actor.newMaxHp > 0) {
 actor.applyMaxHp();
				}
			}
 if(type == 0) {
 for (int j = 0; j < Player2.vecParty.size(); j++) {
 InventoryItem mess = (InventoryItem) Player2.vecParty.get(j);
 if(mess.id == oid && type == 0) {
 mess.onDamage(newHP, actor.hp, actor.maxHp);
				}
			}
		}
 // Actors of type 1 carry no mana block; for every other type the three mana ints follow the hp
 // block and must be consumed.
 if(type != 1) {
 actor.mp = reader.getInput().readInt();
 int newMP = reader.getInput().readInt();
 int diffMP = reader.getInput().readInt();
 if(diffMP != 0) {
 String data = (new StringBuffer()).append(diffMP).toString();
 if(diffMP > 0) data = (new StringBuffer("+")).append(diffMP).toString();
 if(actor == GameScreen2.gameData) {
 GameScreen2.addNumber(data, actor.x + 12, actor.y - (actor.height/4*3) - numberOffset, (byte) 4);
 }
 }
 actor.maxMp = newMP;
 }
 // The offset steps through 0, 10 and 20 and wraps, so back-to-back numbers for the same actor are
 // drawn at staggered heights instead of on top of each other.
 numberOffset += 10;
 if(numberOffset > 20) numberOffset = 0;
		}
 } catch (Exception e) {
 }
 } 
 public static void onCmd14(Packet reader) {
 try { 
 short oid = reader.getInput().readShort();
 byte state = reader.getInput().readByte();
 byte age = reader.getInput().readByte();
 byte jaid = reader.getInput().readByte();
 Actor actor = Actor.find((int) oid, (byte) 0);
 if(actor != null && !actor.isDead()) { 
 int oldState = actor.pkMode;
 actor.pkMode = state;
 actor.dir = age;
 actor.flags = jaid;
 // For the local player the status text tells the PK mode (0 is on) and a change is echoed to the
 // server when notifyMode is 1.
 if(actor == GameScreen2.gameData) {
 GameScreen2.chat.statusText = Strings.pkOff;
 if(state == 0) GameScreen2.chat.statusText = Strings.pkOn;				
 if(TileMap.notifyMode == 1) {
 Network.getInstance().send(state, (byte) 1);
				}
 // Leaving 0 turns PK mode off; entering 0 turns it on.
 if(oldState == 0) Hud.addNotice(Strings.pkOff, Fonts.smallFont);
 else if(state == 0) Hud.addNotice(Strings.pkOn, Fonts.smallFont);
			}
 // This short is read and discarded to reach the frame and sub bytes.
 reader.getInput().readShort();
 actor.frame = reader.getInput().readByte();
 actor.sub = reader.getInput().readByte();
		}
 } catch (Exception e) {
 e.printStackTrace();
 }
 }
 public static void onCmd15(Packet reader) { 
 try {
 byte count = reader.getInput().readByte();
 // The previous pending ids are replaced, not merged.
 Player2.pendingEnemyIds = new short[count];
 for (int i = 0; i < count; i++) {
 Player2.pendingEnemyIds[i] = reader.getInput().readShort();
				}
		} catch (Exception e) {}
 }

    /**
     * Xử lý hành động và hiệu ứng của đối tượng.
     *
     * @param reader gói tin nhận được
     */
    public final void onCmdMinus15(Packet reader) {
        // Every field is read in a fixed wire order. Each case below reads its own extra fields
        // after these four, so reordering or skipping any read shifts every later value in the
        // packet.
        try {
            byte action = reader.getInput().readByte();
            short actorId = reader.getInput().readShort();

            byte actorType = reader.getInput().readByte();
            short value = reader.getInput().readShort();

            Actor actor;
            if (((actor = Actor.find((int) actorId, actorType)) == null || actor.removed) && action < 16 && action > 18) {
                return;
            }

            // Cases 16 to 18 do not use the looked-up actor. They take a team id from the packet
            // and walk every unit in GameScreen.units instead.
            switch (action) {
                case 0:
                    if (actor == GameScreen2.gameData) {
                        if (GameScreen2.sceneId == 13) {
                            GameScreen2.addHudElement(13, 0);
                        } else if (GameScreen2.gameData.classId == 20) {
                            GameScreen2.addHudElement(19, 0);
                        }

                        for (int i = 0; i < Player2.vecInventory.size(); ++i) {
                            Item item;
                            if ((item = (Item) Player2.vecInventory.get(i)).kind == 3 && item.reservedFlag == GameScreen2.gameData.classId) {
                                for (int j = 0; j < item.effects.size(); ++j) {
                                    DisplayValue effect;
                                    if ((effect = (DisplayValue) item.effects.get(j)).kind == DisplayValue.STYLE_LEVEL)
                                        effect.slot = 4;
                                }
                            }
                        }
                    }

                    GameScreen2.addEffect((short) 28, 0, actor.x, actor.y, actor.id, actor.type, (byte) actor.direction, actor);
                    break;
                case 1:
                    if (actor == GameScreen2.gameData && (GameScreen.currentScreen == GameScreen.mainTabs || GameScreen.currentScreen == GameScreen.tabScreen))
                        GameScreen.gameScreen.show();

                    actor.castOnSelf((byte) 3, (short) 165, (short) 0);
                    break;
                case 2: {
                    // The tile coordinate is scaled to pixels by 24, so 5 becomes 120. The product
                    // is cast to short, so any coordinate above 1365 wraps: 1366 * 24 = 32784
                    // becomes -32752.
                    short newX = (short) (reader.getInput().readShort() * 24);
                    short newY = (short) (reader.getInput().readShort() * 24);
                    actor.x = newX;
                    actor.y = newY;
                    // The position is assigned before the action starts, so the action begins at
                    // the new spot. The packet's value field is passed as the action's parameter.
                    actor.castOnSelf((byte) 3, (short) 17, value);
                    break;
                }
                case 3:
                    if (actor != null) {
                        GameScreen2.addEffect((short) 46, 0, actor.x, actor.y, actor.id, actor.type, (byte) actor.direction, actor);
                        break;
                    }
                    break;
                case 4: {
                    short targetId = reader.getInput().readShort();
                    byte targetType = reader.getInput().readByte();
                    GameScreen2.addEffect((short) 96, 0, actor.x, actor.y, targetId, targetType, (byte) actor.direction, actor, value);
                    break;
                }
                case 5: {
                    short targetId = reader.getInput().readShort();
                    byte targetType = reader.getInput().readByte();
                    GameScreen2.addEffect((short) 97, 0, actor.x, actor.y, targetId, targetType, (byte) actor.direction, actor, value);
                    break;
                }
                case 6: {
                    Actor target;
                    // Java evaluates arguments left to right, so the id short is read before the
                    // type byte, matching the wire order. Both are read even when no target is
                    // found, which keeps the stream aligned.
                    if ((target = Actor.find((int) reader.getInput().readShort(), reader.getInput().readByte())) != null)
                        GameScreen2.addEffect((short) 101, 0, target.x, target.y, target.id, target.type, (byte) 0, actor);

                    // The actor's action is stopped whether or not the target was found.
                    actor.stopAction();
                    break;
                }
                case 7:
                    GameScreen2.addEffect((short) 101, 0, actor.x, actor.y, actor.id, actor.type, (byte) 0, actor);
                    break;
                case 8:
                    // The extra byte read here is the effect's frame or variant, passed in the
                    // second argument.
                    GameScreen2.addEffect((short) 104, reader.getInput().readByte(), actor.x, actor.y, actor.id, actor.type, (byte) 0, actor);
                    break;
                case 9:
                    GameScreen2.addEffect((short) 105, reader.getInput().readByte(), actor.x, actor.y, actor.id, actor.type, (byte) 0, actor);
                    break;
                case 10:
                    GameScreen2.addEffect((short) 106, 0, actor.x, actor.y, actor.id, actor.type, (byte) 0, actor);
                    break;
                case 11:
                    GameScreen2.addEffect((short) 115, 0, actor.x, actor.y, 0, (byte) 0, actor);
                    break;
                case 12: {
                    short targetId = reader.getInput().readShort();
                    byte targetType = reader.getInput().readByte();
                    short templateId = reader.getInput().readShort();
                    // Chọn khung hình theo mã mẫu
                    int frame;
                    // Template ids with no listed match fall back to frame 0. Id 611 maps to frame
                    // 24 in both this case and the next.
                    if (templateId == 180) {
                        frame = 0;
                    } else if (templateId == 181) {
                        frame = 1;
                    } else if (templateId == 182) {
                        frame = 2;
                    } else if (templateId == 193) {
                        frame = 3;
                    } else if (templateId == 233) {
                        frame = 4;
                    } else if (templateId == 234) {
                        frame = 5;
                    } else if (templateId == 235) {
                        frame = 6;
                    } else if (templateId == 577) {
                        frame = 7;
                    } else if (templateId == 611) {
                        frame = 24;
                    } else {
                        frame = 0;
                    }

                    new StringBuffer("con song >>>").append(templateId).append(" frame ").append(frame).toString();

                    GameScreen2.addEffect((short) 127, frame, actor.x, actor.y, targetId, targetType, (byte) 0, actor);
                    break;
                }
                case 13: {
                    short targetId = reader.getInput().readShort();
                    byte targetType = reader.getInput().readByte();
                    short templateId = reader.getInput().readShort();
                    int frame;
                    // This mirrors case 12 with frames offset by 10, for example 180 gives 10
                    // instead of 0. Unlisted ids fall back to 10, and 611 still gives 24.
                    if (templateId == 180) {
                        frame = 10;
                    } else if (templateId == 181) {
                        frame = 11;
                    } else if (templateId == 182) {
                        frame = 12;
                    } else if (templateId == 193) {
                        frame = 13;
                    } else if (templateId == 233) {
                        frame = 14;
                    } else if (templateId == 234) {
                        frame = 15;
                    } else if (templateId == 235) {
                        frame = 16;
                    } else if (templateId == 577) {
                        frame = 17;
                    } else if (templateId == 611) {
                        frame = 24;
                    } else {
                        frame = 10;
                    }

                    new StringBuffer("con song fali >>>").append(templateId).append(" frame ").append(frame).toString();
                    GameScreen2.addEffect((short) 127, frame, actor.x, actor.y, targetId, targetType, (byte) 0, actor);
                    break;
                }
                case 14:
                    // Unlike most cases, the effect here targets the packet's own actorId and
                    // actorType rather than actor.id and actor.type.
                    GameScreen2.addEffect((short) 130, 0, actor.x, actor.y, actorId, actorType, (byte) 0, actor, value);
                    break;
                case 15:
                    GameScreen2.addEffect((short) 131, 0, actor.x, actor.y, actorId, actorType, (byte) 0, actor, value);
                    break;
                case 16: {
                    short teamId = reader.getInput().readShort();

                    for (int i = 0; i < GameScreen2.players.size(); ++i) {
                        Actor unit;
                        // Only units of type 0 whose team is absent or differs from the packet's
                        // team are affected. A unit with no team always counts as outside the
                        // team.
                        if ((unit = ((Actor) GameScreen2.players.get(i))).type == 0 && (unit.clan == null || teamId != unit.clan.id)) {
                            unit.addStatus((short) 1, value);
                            GameScreen2.addEffect((short) 149, 0, unit.x, unit.y, unit.id, unit.type, (byte) 0, unit, value);
                        }
                    }
                    break;
                }
                case 17: {
                    short teamId = reader.getInput().readShort();

                    for (int i = 0; i < GameScreen2.players.size(); ++i) {
                        Actor unit;
                        if ((unit = ((Actor) GameScreen2.players.get(i))).type == 0 && (unit.clan == null || unit.clan.id != teamId)) {
                            GameScreen2.addEffect((short) 151, 0, unit.x, unit.y, unit.id, unit.type, (byte) 0, unit, value);
                            // The second effect runs for a tenth of the duration, with integer
                            // division: a value of 95 gives 9.
                            GameScreen2.addEffect((short) 150, 0, unit.x, unit.y, unit.id, unit.type, (byte) 0, unit, value / 10);
                        }
                    }
                    break;
                }
                case 18: {
                    short teamId = reader.getInput().readShort();

                    for (int i = 0; i < GameScreen2.players.size(); ++i) {
                        Actor unit;
                        // This is the reverse of cases 16 and 17. Only type 0 units that have a
                        // team with this exact id are affected, and units with no team are
                        // skipped.
                        if ((unit = ((Actor) GameScreen2.players.get(i))).type == 0 && unit.clan != null && unit.clan.id == teamId) {
                            GameScreen2.addEffect((short) 151, 1, unit.x, unit.y, unit.id, unit.type, (byte) 0, unit, value);
                            unit.addStatus((short) 11, value);
                        }
                    }
                    break;
                }
                case 19:
                    // The first effect is drawn half the actor's height above its position and is
                    // not attached to any actor.
                    GameScreen2.addEffect((short) 80, 0, actor.x, actor.y - actor.height / 2, (byte) 0, null);
                    GameScreen2.addEffect((short) 152, 0, actor.x, actor.y, actorId, actorType, (byte) 0, actor, value / 10);
                    break;
                case 20:
                    // An open menu or tab screen is refreshed first, so the main screen shows the
                    // change before the effect plays.
                    if (GameScreen.currentScreen == GameScreen.mainTabs || GameScreen.currentScreen == GameScreen.tabScreen)
                        GameScreen.gameScreen.show();

                    GameScreen2.addEffect((short) 153, 0, actor.x, actor.y, actor.id, actor.type, (byte) 0, actor);
                    break;
                case 21:
                    GameScreen2.addEffect((short) 156, 0, actor.x, actor.y, actor.id, actor.type, (byte) 0, actor, value);
                    break;
                case 22:
                    GameScreen2.addEffect((short) 159, 0, actor.x, actor.y, actor.id, actor.type, (byte) actor.direction, actor);
                    break;
                case 23:
                    if (GameScreen.currentScreen == GameScreen.mainTabs || GameScreen.currentScreen == GameScreen.tabScreen)
                        GameScreen.gameScreen.show();

                    GameScreen2.addEffect((short) 158, 0, actor.x, actor.y, actor.id, actor.type, (byte) 0, actor);
                    break;
                case 24:
                    GameScreen2.addEffect((short) 162, 0, actor.x, actor.y - 2, actor.id, actor.type, (byte) 0, actor);
                    break;
                case 25:
                    if (GameScreen.currentScreen == GameScreen.mainTabs || GameScreen.currentScreen == GameScreen.tabScreen)
                        GameScreen.gameScreen.show();

                    GameScreen2.addEffect((short) 178, 0, actor.x, actor.y, actor.id, actor.type, (byte) 0, actor);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // Any read or lookup failure ends the packet silently after printing. Fields not yet
            // read are left unconsumed by this method.
            ex.printStackTrace();
        }
    }

    public static void onCmd16(Packet reader) {
        // Existing characters are cleared before reading, so each packet replaces the whole set,
        // even if reading fails partway.
        GameScreen2.removeDrops();

        try {
            // The count is a signed byte, so at most 127 characters are read. A negative count
            // reads none.
            byte count = reader.getInput().readByte();
            // This flag ensures requestUpdate is sent at most once per packet, however many
            // characters have state 98.
            boolean requested = false;
            int ind = 0;
            for (; ind < count; ) {
                short spriteID = reader.getInput().readShort();
                Object obj = reader.getInput().readUTF();
                String name = reader.getInput().readUTF();
                String head = reader.getInput().readUTF();
                short x = reader.getInput().readShort();
                short y = reader.getInput().readShort();
                byte state = reader.getInput().readByte();
                byte flipX = reader.getInput().readByte();
                byte type = reader.getInput().readByte();
                byte part2 = reader.getInput().readByte();
                byte partMode = reader.getInput().readByte();

                MapObject character;
                (character = new MapObject(((String) (obj)), name, spriteID, x,
                        y, type, part2, partMode)).state = state;
                character.title = head;

                character.questState = flipX;
                // A nonzero partMode means the character is built from body, leg and per-cell parts.
                // Zero means two look bytes follow instead, so the branch decides which fields are
                // on the wire.
                if (partMode != 0) {
                    character.bodyPart = reader.getInput().readShort();
                    character.legPart = reader.getInput().readShort();
                    character.height = 52;
                    character.width = 26;
                    // Layout mode 4 widens the character from 26 to 100.
                    if (TileMap.layoutMode == 4) {
                        character.width = 100;
                    }

                    byte cellCount;
                    // Cells start at -1, which stays in place for any cell whose flag is not 1. A
                    // negative count throws here and aborts the rest of the packet.
                    short[] cells = new short[cellCount = reader.getInput().readByte()];
                    for (int j = 0; j < cells.length; j++)
                        cells[j] = -1;

                    // Mỗi ô chỉ có dữ liệu khi cờ bằng 1
                    for (byte cell = 0; cell < cellCount; ++cell) {
                        byte cellFlag;
                        if ((cellFlag = reader.getInput().readByte()) == 1)
                            cells[cell] = reader.getInput().readShort();
                    }

                    character.setSlots(cells);
                } else {
                    character.setPose(reader.getInput().readByte(), reader.getInput().readByte());
                }

                character.moving = false;
                character.visible = true;
                GameScreen2.addActor(character);

                // The appearance is refreshed after the character is added and all its parts are
                // set.
                character.updateQuestMarker();

                if (state == 98) {
                    if (!requested) {
                        Network.getInstance().requestMapObjects();
                        requested = true;
                    }
                }

                ind++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void onCmdMinus95(Packet reader) {
        try {
            byte action = reader.getInput().readByte();
            new StringBuffer("Shop huy hieu action = ").append(action).toString();
            // Actions 0 to 3 are handled below. Any other action returns without reading further.
            if (action == 0) {
                String title = reader.getInput().readUTF();
                short itemCount = reader.getInput().readShort();
                ObjectList2 items = new ObjectList2();

                for (int i = 0; i < itemCount; ++i) {
                    short itemId = reader.getInput().readShort();
                    String itemName = reader.getInput().readUTF();
                    String itemInfo = reader.getInput().readUTF();
                    short iconId = reader.getInput().readShort();
                    String description = reader.getInput().readUTF();

                    Item item = new PotionItem(itemId, iconId, itemName, itemInfo, (short) 0);
                    byte optionCount = reader.getInput().readByte();
                    for (int j = 0; j < optionCount; ++j)
                        item.addItemStyled(reader.getInput().readByte(), reader.getInput().readShort(), DisplayValue.STYLE_BONUS, (byte) 1);

                    // An empty description adds no description line.
                    if (!description.equals("")) {
                        item.addLine(description, (byte) 5);
                    }

                    // price takes precedence. altPrice is shown only when price is not positive,
                    // and neither line is added when both are zero or less.
                    if (item.posX > 0) {
                        item.addLine(new StringBuffer(String.valueOf(Strings.priceLabel)).append(" ").append(item.posX).append(" ").append(Strings.priceUnit).toString(), (byte) 5);
                    } else if (item.minValue > 0) {
                        item.addLine(new StringBuffer(String.valueOf(Strings.priceLabel)).append(" ").append(item.minValue).append(" ").append(Strings.altPriceUnit).toString(), (byte) 5);
                    }

                    items.add(item);
                }

                GameScreen.tabScreen = new TabScreen(TabPanel.originX, (byte) 0);
                ObjectList2 tabs = new ObjectList2();
                GameScreen.tabScreen.showLabels = true;
                GameScreen.shopTab.setTabType((byte) 1);
                ActionPanel panel;
                (panel = new ActionPanel(title, items, (byte) 107, TabPanel.originX)).enabled = false;
                tabs.add(panel);

                GameScreen.tabScreen.setTabs(tabs);
                GameScreen.tabScreen.selectedIndex = 0;
                GameScreen.tabScreen.enter(GameScreen.gameScreen);
                GameScreen.tabScreen.mode = 1;
                GameScreen.tabScreen.selectTab();
                return;
            }

            if (action == 1) {
                short itemCount = reader.getInput().readShort();
                ObjectList2 items = new ObjectList2();

                for (int i = 0; i < itemCount; ++i) {
                    short itemId = reader.getInput().readShort();
                    String itemName = reader.getInput().readUTF();
                    String itemInfo = reader.getInput().readUTF();
                    short iconId = reader.getInput().readShort();
                    Item item = new ItemEntry2(itemId, iconId, itemName, itemInfo);
                    byte owned;
                    // Only the value 1 marks an item as owned. Any other byte leaves the status
                    // unchanged.
                    if ((owned = reader.getInput().readByte()) == 1) {
                        item.addLine(Strings.ownedLabel, (byte) 1);
                        item.level = 1;
                    }

                    byte optionCount = reader.getInput().readByte();
                    for (int j = 0; j < optionCount; ++j)
                        item.addItemStyled(reader.getInput().readByte(), reader.getInput().readShort(), DisplayValue.STYLE_BONUS, (byte) 1);

                    items.add(item);
                }

                GameScreen.tabScreen = new TabScreen(TabPanel.originX, (byte) 0);
                ObjectList2 tabs = new ObjectList2();
                GameScreen.tabScreen.showLabels = true;
                (GameScreen.badgeTab = new ShopTab(Strings.badgeShopTitle, items, (byte) 6, TabPanel.originX)).initButtons();
                tabs.add(GameScreen.badgeTab);

                GameScreen.tabScreen.setTabs(tabs);
                GameScreen.tabScreen.selectedIndex = 0;
                // This tab screen's parent is the shop screen, whereas action 0 uses the main
                // screen.
                GameScreen.tabScreen.enter(GameScreen.shopScreen);
                GameScreen.tabScreen.mode = 1;
                GameScreen.tabScreen.selectTab();
                return;
            }

            if (action == 2) {
                short iconId = reader.getInput().readShort();
                new StringBuffer("action use idIcon ").append(iconId).toString();
                // This relies on badgeTab having been set by an earlier action 1 packet.
                GameScreen.badgeTab.selectItemById(iconId);
                return;
            }

            if (action != 3) {
                return;
            }

            byte type = reader.getInput().readByte();
            new StringBuffer("Mo shop huy hieu type = ").append(type).toString();
            if (type == 0) {
                short itemId = reader.getInput().readShort();
                short amount = reader.getInput().readShort();
                byte category = reader.getInput().readByte();
                short iconId = reader.getInput().readShort();

                new StringBuffer("id num cat icon = ").append(itemId).append(" , ").append(amount).append(" , ").append(category).append(" , ").append(iconId).toString();

                PotionItem item;
                (item = new PotionItem(category, itemId, amount, false)).iconId = iconId;
                (LuckyWheelScreen.instance = new LuckyWheelScreen()).item = item;
                LuckyWheelScreen.instance.enter(GameScreen.gameScreen);
                return;
            }

            if (type != 1) {
                return;
            }

            // Type 1 relies on a LuckyWheelScreen created by an earlier type 0 packet.
            Hud.waiting = false;
            LuckyWheelScreen.instance.item.quantity = reader.getInput().readShort();
            short rewardIcon = reader.getInput().readShort();
            new StringBuffer("xu hanh trinh con lai = ").append(LuckyWheelScreen.instance.item.quantity).toString();
            // A reward icon of -1 means no reward, and the reward type byte is then absent from
            // the packet. Both branches reset state to 1 and timer to 0.
            if (rewardIcon == -1) {
                LuckyWheelScreen.instance.hasReward = false;
                LuckyWheelScreen.instance.phase = 1;
                LuckyWheelScreen.instance.timer = 0;
                return;
            }

            byte rewardType = reader.getInput().readByte();
            PotionItem reward = new PotionItem(rewardType, (short) -1, rewardIcon, "", (byte) 0);
            new StringBuffer("potionNhan type ").append(type).append(" icon ").append(rewardIcon).toString();
            LuckyWheelScreen.instance.reward = reward;
            LuckyWheelScreen.instance.hasReward = true;
            LuckyWheelScreen.instance.phase = 1;
            LuckyWheelScreen.instance.timer = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * Parses one shop packet and replaces the current screen with the shop. Any read failure ends
	 * up in the catch below. Because the screen is only assigned after every record has been read,
	 * a packet that fails to parse leaves the previous screen in place.
	 */
	public final void onCmdMinus19(final Packet packet) {
		try {
			final byte typeShop = packet.getInput().readByte();
			final String shopName = packet.getInput().readUTF();
			final byte typeItem = packet.getInput().readByte();
			final short nItem = packet.getInput().readShort();
			// debug text, built and then dropped
			new StringBuffer("nhan shop day typeShop=").append(typeShop).append(" nameshop=")
			.append(shopName).append(" typeitem=").append(typeItem).append("  size=")
			.append(nItem).toString();
			final ObjectList2 objects = new ObjectList2();
			// Each typeItem value has its own record layout. Every branch must read exactly the
			// bytes of one record per iteration, or every later record is read out of alignment.
			if (typeItem == 4 || typeItem == 8) {
				for (int i = 0; i < nItem; ++i) {
					Item item;
					if ((item = readItemStack(packet, true, typeItem)) != null) {
						if (item.posX > 0) {
							final Item target = item;
							final StringBuffer priceText = new StringBuffer(
									String.valueOf(Strings.at)).append(" ").append(
											item.posX).append(" ");
							target.insertLine(priceText.append(Strings.coinUnit).toString(),
									(byte) 5);
						} else if (item.minValue > 0) {
							final Item target = item;
							final StringBuffer priceText = new StringBuffer(
									String.valueOf(Strings.at)).append(" ").append(
											item.minValue).append(" ");
							target.insertLine(priceText.append(Strings.gemUnit).toString(),
									(byte) 5);
						}
						objects.add(item);
					}
				}
			} else if (typeItem == 3) {
				// The currency byte and price are read before the null check. This keeps the
				// stream aligned even when readEquipment returns null.
				for (int i = 0; i < nItem; ++i) {
					final Item equipment = readEquipment(packet);
					final byte currency = packet.getInput().readByte();
					final int price = packet.getInput().readInt();
					if (equipment != null) {
						// The price always goes into goldCost. The currency byte only picks the
						// unit text: 0 shows coins, any other value shows gems.
						equipment.posX = price;
						final Item target = equipment;
						final StringBuffer priceText = new StringBuffer(
								String.valueOf(Strings.at)).append(" ").append(
										equipment.posX).append(" ");
						String unit;
						if (currency == 0) {
							unit = Strings.coinUnit;
						} else {
							unit = Strings.gemUnit;
						}
						target.insertLine(priceText.append(unit).toString(), (byte) 5);
						objects.add(equipment);
					}
				}
			} else if (typeItem == 7) {
				for (int i = 0; i < nItem; ++i) {
					final Item consumable;
					if ((consumable = readConsumable(packet, true)) == null) {
						continue;
					}
					// Consumables with no positive gold cost are always labelled in gems, even
					// when gemCost is 0.
					if (consumable.posX > 0) {
						final Item target = consumable;
						final StringBuffer priceText = new StringBuffer(
								String.valueOf(Strings.at)).append(" ").append(
										consumable.posX).append(" ");
						target.insertLine(priceText.append(Strings.coinUnit).toString(),
								(byte) 5);
					} else {
						final Item target = consumable;
						final StringBuffer priceText = new StringBuffer(
								String.valueOf(Strings.at)).append(" ").append(
										consumable.minValue).append(" ");
						target.insertLine(priceText.append(Strings.gemUnit).toString(),
								(byte) 5);
					}
					objects.add(consumable);
				}
			} else if (typeItem == 102) {
				for (int i = 0; i < nItem; ++i) {
					final Item itemInfo = readItemInfo(packet);
					int price = 0;
					price = packet.getInput().readInt();
					itemInfo.posX = price;
					itemInfo.minValue = packet.getInput().readShort();
					if (itemInfo == null) {
						continue;
					}
					if (itemInfo.posX > 0) {
						final Item target = itemInfo;
						final StringBuffer priceText = new StringBuffer(
								String.valueOf(Strings.at)).append(" ").append(
										itemInfo.posX).append(" ");
						target.insertLine(priceText.append(Strings.coinUnit).toString(),
								(byte) 5);
					} else if (itemInfo.minValue > 0) {
						final Item target = itemInfo;
						final StringBuffer priceText = new StringBuffer(
								String.valueOf(Strings.at)).append(" ").append(
										itemInfo.minValue).append(" ");
						target.insertLine(priceText.append(Strings.gemUnit).toString(),
								(byte) 5);
					} else {
						boolean equipped = false;
						if (GameScreen2.gameData.parts != null) {
							for (int j = 0; j < GameScreen2.gameData.parts.length; ++j) {
								if (j == itemInfo.rarity
										&& itemInfo.costValue == GameScreen2.gameData.parts[j]) {
									itemInfo.insertLine(Strings.equippedText, (byte) 4);
									itemInfo.level = 1;
									equipped = true;
								}
							}
						}
						if (!equipped) {
							itemInfo.insertLine(Strings.buyableText, (byte) 1);
							itemInfo.level = 1;
						}
					}
					objects.add(itemInfo);
				}
				Network.getInstance().sendMapLoaded();
			} else if (typeItem == 103 || typeItem == 108) {
				for (int i = 0; i < nItem; ++i) {
					short activeId;
					// Type 108 is compared against the player's alternate active id, and type 103
					// against the primary one.
					if (typeItem == 108) {
						activeId = (short) GameScreen2.gameData.activeAltId;
					} else {
						activeId = (short) GameScreen2.gameData.activeId;
					}
					final Item buffInfo;
					// Entry 772 is marked as already bought and gets the special text before its
					// prices are read.
					if ((buffInfo = readBuffInfo(packet, typeItem)).typeId == 772) {
						buffInfo.isSingle = true;
						buffInfo.addLines(Strings.specialItemText);
					}
					buffInfo.posX = packet.getInput().readInt();
					buffInfo.minValue = packet.getInput().readShort();
					if (buffInfo == null) {
						continue;
					}
					if (buffInfo.posX > 0) {
						final Item target = buffInfo;
						final StringBuffer priceText = new StringBuffer(
								String.valueOf(Strings.at)).append(" ").append(
										buffInfo.posX).append(" ");
						target.insertLine(priceText.append(Strings.coinUnit).toString(),
								(byte) 5);
					} else if (buffInfo.minValue > 0) {
						final Item target = buffInfo;
						final StringBuffer priceText = new StringBuffer(
								String.valueOf(Strings.at)).append(" ").append(
										buffInfo.minValue).append(" ");
						target.insertLine(priceText.append(Strings.gemUnit).toString(),
								(byte) 5);
					} else if (buffInfo.typeId == activeId) {
						buffInfo.insertLine(Strings.equippedText, (byte) 4);
						buffInfo.level = 4;
					} else {
						buffInfo.insertLine(Strings.buyableText, (byte) 1);
						buffInfo.level = 1;
					}
					objects.add(buffInfo);
				}
			} else if (typeItem == 105) {
				for (int i = 0; i < nItem; ++i) {
					final Item questInfo = readQuestInfo(packet);
					int price = 0;
					price = packet.getInput().readInt();
					questInfo.posX = price;
					questInfo.minValue = packet.getInput().readShort();
					questInfo.minValue = packet.getInput().readByte();
					if (questInfo == null) {
						continue;
					}
					if (questInfo.posX > 0) {
						final Item target = questInfo;
						final StringBuffer priceText = new StringBuffer(
								String.valueOf(Strings.at)).append(" ").append(
										questInfo.posX).append(" ");
						target.insertLine(priceText.append(Strings.coinUnit).toString(),
								(byte) 5);
					} else if (questInfo.minValue > 0) {
						final Item target = questInfo;
						final StringBuffer priceText = new StringBuffer(
								String.valueOf(Strings.at)).append(" ").append(
										questInfo.minValue).append(" ");
						target.insertLine(priceText.append(Strings.gemUnit).toString(),
								(byte) 5);
					} else if (questInfo.posX == -2) {
						questInfo.insertLine(Strings.limitText, (byte) 5);
					} else if (questInfo.posX == -1) {
						questInfo.insertLine(Strings.lockedText, (byte) 6);
						questInfo.level = 6;
					} else if (questInfo.typeId == Player2.currentTypeId
							&& typeShop != 114) {
						questInfo.insertLine(Strings.equippedText, (byte) 4);
						questInfo.level = 4;
					} else {
						questInfo.insertLine(Strings.buyableText, (byte) 1);
						questInfo.level = 1;
					}
					objects.add(questInfo);
				}
			} else if (typeItem == 107) {
				for (int i = 0; i < nItem; ++i) {
					final short spriteId = packet.getInput().readShort();
					final short price = packet.getInput().readShort();
					final String title = packet.getInput().readUTF();
					final String description = packet.getInput().readUTF();
					final short level = packet.getInput().readShort();
					// The gold and gem costs come from the PotionItem constructor, which is given the
					// single short price.
					final PotionItem gemItem = new PotionItem(spriteId, price, title, description,
							level);
					if (gemItem.posX > 0) {
						final PotionItem target = gemItem;
						final StringBuffer priceText = new StringBuffer(
								String.valueOf(Strings.at)).append(" ").append(
										gemItem.posX).append(" ");
						target.insertLine(priceText.append(Strings.coinUnit).toString(),
								(byte) 5);
					} else if (gemItem.minValue > 0) {
						final Item target = gemItem;
						final StringBuffer priceText = new StringBuffer(
								String.valueOf(Strings.at)).append(" ").append(
										gemItem.minValue).append(" ");
						target.insertLine(priceText.append(Strings.gemUnit).toString(),
								(byte) 5);
					}
					objects.add(gemItem);
				}
			} else if (typeItem == 11) {
				for (int i = 0; i < nItem; ++i) {
					// Type 11 entries carry no price and are always flagged as bought, with the
					// server text shown in place of a price.
					final Item entry = new Item();
					entry.typeId = packet.getInput().readShort();
					entry.rarity = packet.getInput().readByte();
					entry.name = packet.getInput().readUTF();
					final short entryId = packet.getInput().readShort();
					entry.typeId = entryId;
					final String text = packet.getInput().readUTF();
					entry.isSingle = true;
					entry.addLines(text);
					objects.add(entry);
				}
			}
			Scene itemTab = null;
			GameScreen.shopTabs = new TabScreen(TabPanel.originX, (byte) 0);
			final ObjectList2 list = new ObjectList2();
			// Shop 110 puts the player's inventory tab first and locks the screen. Other shops
			// show the HUD tab, except the gem list (107), which gets no HUD and is locked.
			if (typeShop == 110) {
				GameScreen.shopTabs.showLabels = true;
				GameScreen.inventoryTab =
						new ShopTab(Strings.inventoryTitle, Player2.vecInventory, (byte) 4, TabPanel.originX);
				GameScreen.inventoryTab.initButtons();
				list.add(GameScreen.inventoryTab);
			} else if (typeItem != 107) {
				list.add(GameScreen.shopTab);
			} else {
				GameScreen.shopTabs.showLabels = true;
			}
			// Shop 99 shows the player's storage in a ShopScene and ignores the parsed objects
			// list. Every other shop shows the parsed objects in an ItemScene.
			if (typeShop == 99) {
				GameScreen.shopTab.setTabType((byte) 2);
				final ShopScreen shopScene = 
						new ShopScreen(shopName,
								Player2.vecChest, TabPanel.originX);
				// This widget is built for its effect on shopScene only; no reference to it is
				// kept.
				new MenuItem(Strings.shopCaption, 2, shopScene);
				ShopScreen.sellButton =
						new MenuItem(Strings.shopActionText, 4, shopScene);
				ShopScreen.infoButton = new MenuItem(Strings.shopActionText, 11,
						shopScene);
				ShopScreen.useButton = new MenuItem(Strings.shopOptionText, 7,
						shopScene);
				ShopScreen.equipButton = new MenuItem(Strings.shopDetailText, 9,
						shopScene);
				shopScene.backButton = new MenuItem(Strings.softkeyText, 10, shopScene);
				ShopScreen.discardButton =
						new MenuItem(Strings.shopExtraText, 13, shopScene);
				list.add(shopScene);
			} else {
				GameScreen.shopTab.setTabType((byte) 1);
				itemTab = 
						new ActionPanel(shopName,
								objects, typeShop, TabPanel.originX);
				list.add(itemTab);
			}
			GameScreen.shopTabs.setTabs(list);
			// Only the gem list uses header mode 0.
			if (typeItem != 107) {
				GameScreen.shopTabs.selectedIndex = 1;
			} else {
				GameScreen.shopTabs.selectedIndex = 0;
			}
			GameScreen.shopTabs.enter(GameScreen.gameScreen);
			if (typeShop == 99) {
				GameScreen.shopTabs.mode = 0;
			} else {
				GameScreen.shopTabs.mode = 1;
			}
			GameScreen.shopTabs.selectTab();
			// itemTab is only set in the non-99 branch, so this activates the list only for shop
			// 101.
			if (typeShop == 101 && itemTab != null) {
				itemTab.activate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a menu whose per-option fields depend on menuType. Every option must consume its extra
	 * fields even when no overlay is created.
	 */
	public final void onCmdMinus20(final Packet packet) {
		try {
			final byte menuType = packet.getInput().readByte();
			final short menuId = packet.getInput().readShort();
			final byte menuStage = packet.getInput().readByte();
			final String title = packet.getInput().readUTF();
			final byte optionCount = packet.getInput().readByte();
			final ObjectList2 list = new ObjectList2();
			for (int i = 0; i < optionCount; ++i) {
				MenuItem widget;
				widget = new MenuItem(packet.getInput().readUTF(), null);
				if (menuType == 1) {
					// A negative slotIcon means the option has no slot icon. The kind byte is
					// still applied as an icon.
					final byte slotIcon = packet.getInput().readByte();
					final byte iconKind = packet.getInput().readByte();
					if (menuType == 1 && slotIcon >= 0) {
						widget.setIconWithOffsets(View.iconSheet,
								1, slotIcon, 0);
					}
					widget.setIcon(View.iconForKind(iconKind));
				} else if (menuType == 3) {
					final short itemTypeId = packet.getInput().readShort();
					final byte kind;
					if ((kind = packet.getInput().readByte()) == 7) {
						final Item item;
						// The registry is keyed by the decimal text of the type id, for example
						// "35" for id 35.
						if ((item =
								(ItemTemplate) Item.listCache.getByName(new StringBuffer().append(
										itemTypeId).toString())) != null) {
							widget.setAttachment(new Item(kind, item.typeId,
									(short) 0));
						}
					} else {
						final PotionItem gemItem;
						if (kind == 4 && (gemItem = PotionItem.find(itemTypeId)) != null
								&& gemItem.valid) {
							widget.setAttachment(new Item(kind, gemItem.typeId,
									(short) 0));
						}
					}
				} else if (menuType == 4) {
					final short value = packet.getInput().readShort();
					widget.setAttachment(new Item((byte) 104, value, (short) 0));
				} else if (menuType == 5) {
					final short value = packet.getInput().readShort();
					// Types 5 and 6 use the option index as the overlay id and the server short as
					// its value.
					widget.setAttachment(new Item((byte) 100, (short) i, value,
							(short) 0, (byte) 0, (byte) 0));
				} else if (menuType == 6) {
					final short value = packet.getInput().readShort();
					final byte iconKind = packet.getInput().readByte();
					widget.setAttachment(new Item((byte) 100, (short) i, value,
							(short) 0, (byte) 0, (byte) 0));
					widget.setIcon(View.iconForKind(iconKind));
				}
				list.add(widget);
			}
			// Type 2 opens with an empty title and keeps the stage separately. Other types use
			// layout 4 for type 1 and layout 2 for all the rest.
			if (menuType == 2) {
				GameScreen.skillView.open(list, "", menuId, (byte) 2, false,
						0, true);
				GameScreen.skillView.actionId = menuStage;
			} else {
				int layout = 2;
				if (menuType == 1) {
					layout = 4;
				}
				GameScreen.skillView.open(list, layout, menuStage, menuId,
						title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Actions: 0 replaces the whole quest list, 1 adds or replaces one quest, 2 removes one, and 5
	 * opens a quest panel. The counts are signed bytes, so a count above 127 reads as negative and
	 * its loop is skipped.
	 */
	public final void onCmdMinus23(final Packet packet) {
		try {
			final ObjectList2 objects = new ObjectList2();
			final byte action;
			// The three groups must be read in this order (category 0, 1, then 2), since each one
			// follows the previous group in the stream.
			if ((action = packet.getInput().readByte()) == 0) {
				final byte firstCount = packet.getInput().readByte();
				for (int i = 0; i < firstCount; ++i) {
					objects.add(readQuestType0(packet));
				}
				final byte secondCount = packet.getInput().readByte();
				for (int i = 0; i < secondCount; ++i) {
					objects.add(readQuestType1(packet));
				}
				final byte thirdCount = packet.getInput().readByte();
				for (int i = 0; i < thirdCount; ++i) {
					objects.add(readQuestType2(packet));
				}
				Player2.vecQuest = objects;
			} else if (action == 1) {
				final byte questKind;
				Quest quest = null;
				if ((questKind = packet.getInput().readByte()) == 0) {
					// A main quest with status 2 still replaces the list entry below, but is not
					// made the main quest.
					if ((quest = readQuestType0(packet)).status != 2) {
						Player2.mainQuest = quest;
					}
				} else if (questKind == 1) {
					quest = readQuestType1(packet);
					// While the game is in stage 14, a side-quest update resets that stage to
					// state 1.
					if (GameScreen2.tutorialStep == 14) {
						GameScreen2.openTab(14, 1);
					}
				} else if (questKind == 2) {
					quest = readQuestType2(packet);
					if (GameScreen2.tutorialStep == 14) {
						GameScreen2.openTab(14, 1);
					}
				}
				final Quest oldQuest;
				// An existing quest with the same id is removed first, so the list holds at most
				// one entry per id.
				if ((oldQuest = Quest.find(quest.id)) != null) {
					Player2.vecQuest.remove(oldQuest);
				}
				if (quest != null) {
					Player2.vecQuest.add(quest);
				}
			} else if (action == 2) {
				final Quest quest;
				if ((quest = Quest.find(packet.getInput().readShort())) != null) {
					Player2.vecQuest.remove(quest);
				}
			} else if (action == 5) {
				final Quest quest;
				if ((quest = Quest.find(packet.getInput().readShort())) != null) {
					GameScreen.resetScreen();
					final PopupDialog panel;
					(panel = new PopupDialog()).showReward(quest, true);
					GameScreen.setActivePanel(panel);
				}
			}
			// Quest markers are refreshed after every action, but only on actors of type 2.
			for (int i = 0; i < GameScreen2.players.size(); ++i) {
				final Actor actor;
				if ((actor =
						(Actor) GameScreen2.players.get(i)).type == 2) {
					actor.updateQuestMarker();
				}
			}
			// The flag is set when at least one category 0 or 2 quest remains.
			QuestTab.visible = false;
			for (int i = 0; i < Player2.vecQuest.size(); ++i) {
				final Quest quest;
				if ((quest =
						(Quest) Player2.vecQuest.get(i)).category == 0
						|| quest.category == 2) {
					QuestTab.visible = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Field order must match the server's category 2 record exactly. On a read error the partly
	 * filled quest is still returned, or null if the id could not be read.
	 */
	private static Quest readQuestType2(final Packet packet) {
		Quest quest = null;
		try {
			final short questId = packet.getInput().readShort();
			(quest = new Quest(questId)).category = 2;
			quest.status = packet.getInput().readByte();
			// skipped byte
			packet.getInput().readByte();
			quest.title = packet.getInput().readUTF();
			quest.level = packet.getInput().readShort();
			quest.maxLevel = packet.getInput().readShort();
			quest.description = packet.getInput().readUTF();
			final byte stepKind = packet.getInput().readByte();
			final QuestObjective questStep = new QuestObjective(stepKind);
			quest.objectives.add(questStep);
			quest.reward = packet.getInput().readUTF();
			quest.note = packet.getInput().readUTF();
			quest.goal = packet.getInput().readUTF();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return quest;
	}

	/**
	 * Category 1 record. Only steps of kind 1 or 2 carry three extra shorts, and any other kind
	 * has none.
	 */
	private static Quest readQuestType1(final Packet packet) {
		Quest quest = null;
		try {
			final short questId = packet.getInput().readShort();
			(quest = new Quest(questId)).category = 1;
			quest.status = packet.getInput().readByte();
			// skipped byte
			packet.getInput().readByte();
			quest.title = packet.getInput().readUTF();
			quest.level = packet.getInput().readShort();
			quest.goal = packet.getInput().readUTF();
			quest.reward = packet.getInput().readUTF();
			final byte stepCount = packet.getInput().readByte();
			for (int i = 0; i < stepCount; ++i) {
				final byte stepKind = packet.getInput().readByte();
				final QuestObjective questStep = new QuestObjective(stepKind);
				if (stepKind == 2 || stepKind == 1) {
					questStep.addTarget(packet.getInput().readShort(), packet.getInput()
							.readShort(), packet.getInput().readShort());
				}
				quest.objectives.add(questStep);
			}
			quest.note = packet.getInput().readUTF();
			quest.rewardXp = packet.getInput().readShort();
			return quest;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return quest;
	}

	/**
	 * Category 0 record. Here the step kind is read before the reward text, unlike in category 2.
	 */
	private static Quest readQuestType0(final Packet packet) {
		Quest quest = null;
		try {
			final short questId = packet.getInput().readShort();
			(quest = new Quest(questId)).category = 0;
			quest.status = packet.getInput().readByte();
			// skipped byte
			packet.getInput().readByte();
			quest.title = packet.getInput().readUTF();
			quest.level = packet.getInput().readShort();
			quest.description = packet.getInput().readUTF();
			final byte stepKind = packet.getInput().readByte();
			quest.reward = packet.getInput().readUTF();
			final QuestObjective questStep = new QuestObjective(stepKind);
			quest.objectives.add(questStep);
			quest.note = packet.getInput().readUTF();
			quest.amount = packet.getInput().readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return quest;
	}

	/**
	 * Read errors are swallowed silently here, unlike in the other handlers.
	 */
	public static void onCmdMinus24(final Packet packet) {
		try {
			final Actor actor = Actor.find(packet.getInput().readShort(), (byte) 2);
			actor.iconId = packet.getInput().readShort();
			actor.title = packet.getInput().readUTF();
			final byte x = packet.getInput().readByte();
			final byte y = packet.getInput().readByte();
			// The map blocks the NPC's tiles: from its current tile, x columns and y rows from the
			// packet.
			GameScreen.tileMap.place(actor.x / TileMap.tileSize, actor.y / TileMap.tileSize, x, y);
		} catch (Exception e) {
			// a malformed packet is ignored
		}
	}

	/**
	 * Despite its name, this handles the player's chat message list. Action 5 replaces it, 1 adds
	 * or updates one message, 2 removes one, 3 clears it, and 0 and 7 post one-off messages with
	 * different captions.
	 */
	public static void onCmdMinus25(final Packet packet) {
		try {
			final int oldCount = Player2.vecParty.size();
			final byte action;
			if ((action = packet.getInput().readByte()) == 5) {
				Player2.vecParty.clear();
				final byte total = packet.getInput().readByte();
				for (int i = 0; i < total; ++i) {
					final short messageId = packet.getInput().readShort();
					final InventoryItem chatMessage = new InventoryItem(messageId);
					chatMessage.set(packet.getInput().readUTF(), packet.getInput().readShort(), packet.getInput()
							.readByte(), packet.getInput().readByte());
					Player2.vecParty.add(chatMessage);
				}
				// After a full replace, each message is attached to the position of the type 0
				// actor whose id matches its owner.
				for (int j = 0; j < GameScreen2.players.size(); ++j) {
					final Actor actor = (Actor) GameScreen2.players.get(j);
					for (int k = 0; k < Player2.vecParty.size(); ++k) {
						final InventoryItem chatMessage;
						if ((chatMessage = (InventoryItem) Player2.vecParty
								.get(k)).id == actor.actorId
								&& actor.type == 0) {
							chatMessage.attach(actor.ptX,
									actor.ptY, actor.ptZ);
						}
					}
				}
			} else if (action == 1) {
				final short messageId;
				InventoryItem chatMessage;
				// An unknown id creates a new message, and a known one is updated in place.
				if ((chatMessage = InventoryItem.find(messageId =
						packet.getInput().readShort(), Player2.vecParty)) == null) {
					chatMessage = new InventoryItem(messageId);
					Player2.vecParty.add(chatMessage);
				}
				chatMessage.set(packet.getInput().readUTF(), packet.getInput().readShort(), packet.getInput()
						.readByte(), packet.getInput().readByte());
				for (int l = 0; l < GameScreen2.players.size(); ++l) {
					final Actor actor = (Actor) GameScreen2.players.get(l);
					if (messageId == actor.actorId && actor.type == 0) {
						chatMessage.attach(actor.ptX, actor.ptY,
								actor.ptZ);
					}
				}
			} else if (action == 2) {
				final InventoryItem chatMessage;
				if ((chatMessage =
						InventoryItem.find(packet.getInput().readShort(), Player2.vecParty)) != null) {
					Player2.vecParty.remove(chatMessage);
				}
			} else if (action == 3) {
				Player2.vecParty.clear();
			} else if (action == 0) {
				InventoryItem.post(packet.getInput().readShort(), (byte) 1, packet
						.getInput().readUTF(), Strings.messageCaption, 0, 0);
			} else if (action == 7) {
				InventoryItem.post(packet.getInput().readShort(), (byte) 5, packet
						.getInput().readUTF(), Strings.noticeCaption, 0, 0);
			}
			// The UI is refreshed only when the number of messages changed and the UI manager is
			// the current display. An in-place update to an existing message does not trigger a
			// refresh.
			if (Player2.vecParty.size() != oldCount) {
				if (GameScreen.currentScreen != PartyPanel.getInstance()) {
					return;
				}
				PartyPanel.getInstance().refreshSelection();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onCmd17(final Packet packet) {
		try {
			final Actor actor;
			// An unknown actor makes this return early, and the rest of the packet is not read.
			if ((actor = Actor.find(packet.getInput().readShort(), packet
					.getInput().readByte())) == null) {
				return;
			}
			final String text = GameMidlet.normalizeText(packet.getInput().readUTF());
			actor.chatText = text;
			// Every actor keeps its last text, but only type 0 actors add a line to the chat box.
			if (actor.type != 0) {
				return;
			}
			GameScreen.chatTabPanel.addMessage(Strings.chatTitle, "",
					new StringBuffer(String.valueOf(actor.name)).append(": ").append(
							text).toString(), (byte) 1, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onCmd18(Packet reader) {
		try {
			String senderName = reader.getInput().readUTF();
			String rawText = reader.getInput().readUTF();
			String decoded = GameMidlet.decodeText(rawText);
			// A message that decodes to null or to whitespace only is dropped before any sender
			// matching.
			if (decoded == null || decoded.trim().length() == 0) {
				return;
			}
			// Each known notice sender returns early with its own prefix and channel byte. Only a
			// sender that matches none of them reaches showMessage, with "name: " as its prefix.
			if (senderName.compareTo(Strings.titleNotice) == 0) {
				GameScreen.chatTabPanel.addMessage(senderName, new StringBuffer(String.valueOf(Strings.noticePrefix)).append(": ").toString(), decoded, (byte) 1, false);
				return;
			}
			if (senderName.compareTo(Strings.guildNotice) == 0) {
				GameScreen.chatTabPanel.addMessage(senderName, "", decoded, (byte) 1, false);
				return;
			}
			if (senderName.compareTo(Strings.tradeNotice) == 0) {
				GameScreen.chatTabPanel.addMessage(senderName, "", decoded, (byte) 1, false);
				return;
			}
			if (senderName.compareTo(Strings.systemNotice) == 0) {
				GameScreen.chatTabPanel.addMessage(senderName, "", decoded, (byte) 1, false);
				return;
			}
			if (senderName.compareTo(Strings.partyNotice) == 0) {
				GameScreen.chatTabPanel.addMessage(senderName, "", decoded, (byte) 1, false);
				return;
			}
			if (senderName.compareTo(Strings.whisperNotice) == 0) {
				GameScreen.chatTabPanel.addMessage(senderName, "", decoded, (byte) 0, false);
				return;
			}
			if (senderName.compareTo(Strings.battleNotice) == 0) {
				GameScreen.chatTabPanel.addMessage(senderName, "", decoded, (byte) 0, false);
				return;
			}
			GameScreen.chatTabPanel.addMessage(senderName, new StringBuffer(String.valueOf(senderName)).append(": ").toString(), decoded, (byte) 0, false);
		} catch (Exception e) {
		}
	}

	public final void onCmd19(Packet reader)
	{	
		try {
			// Wire order: owner short, mode byte, x, y, a count byte, then count entries. Each
			// entry is an optional equipment record plus a slot short, and the entries are
			// followed by the four optional trailing shorts.
			short owner = reader.getInput().readShort();
			byte mode = reader.getInput().readByte();
			Actor target = Actor.find(owner, mode);
			if (target != null) {
				String name2 = target.name;
				new StringBuffer("update charwearing name=").append(name2).toString();
				target.x = reader.getInput().readShort();
				target.y = reader.getInput().readShort();
				int len = reader.getInput().readByte();
				short[] bags = new short[len];
				byte action;
				for (int i=0; i < bags.length; i++) {
					// The array is prefilled with -1 so every slot starts empty. The read loop
					// below then overwrites each index; a stream that fails partway leaves the
					// rest at -1, though that exception also skips setEquipment and setSlots.
					bags[i] = -1;
				}
				for (int i=0; i < len; i++) {
					action = reader.getInput().readByte();
					// Bag entries are keyed by their index as a string, so a later packet with the
					// same index replaces the earlier item.
					if (action == 1 && target == GameScreen2.gameData) {
						Item item = readEquipment(reader);
						GameScreen2.gameData.itemMap.put(new StringBuffer().append(i).toString(), item);
						if (item.kind == 1) {
							GameScreen2.gameData.weaponPart = (short) item.count;
						}
					}
					// The slot id is read for every entry. An equipment record is read first only
					// when the flag byte is 1 and the target is the local player. Reading the
					// record for another actor would shift every later field in the stream.
					bags[i] = reader.getInput().readShort();
				}
				if (mode == 1) {
					target.setEquipment(bags);
				} 
				else {
					target.setSlots(bags);
				}
				if (target == GameScreen2.gameData) {
					if (GameScreen.currentScreen == GameScreen.shopTabs) {
						int j = 0;
						while (j < GameScreen.shopTabs.tabs.size()) {
							TabPanel panel = (TabPanel) GameScreen.shopTabs.tabs.get(j);
							panel.reset();
							j++;
						}
					}
					TabScreen.refreshPending = true;
					MemberSlots.refresh(false);
				}
				// The trailing wearing fields are optional; a missing one becomes -1.
				short bay;
				try {
					bay = reader.getInput().readShort();
				} catch (Exception e) {
					// Each trailing field (bay, hat, weapon, shoes) is read in its own try, so a
					// read that fails at the end of the packet sets only that field and the ones
					// after it to -1. Fields already read keep their values.
					bay = -1;
				}
				target.setPart(0, bay);
				short hat;
				try {
					hat = reader.getInput().readShort();
				} catch (Exception e2) {
					hat = -1;
				}
				target.setPart(1, hat);
				short weapon;
				try {
					weapon = reader.getInput().readShort();
				} catch (Exception e3) {
					weapon = -1;
				}
				target.setPart(2, weapon);
				short shoes;
				try {
					shoes = reader.getInput().readShort();
				} catch (Exception e4) {
					shoes = -1;
				}
				target.setPart(3, shoes);
				new StringBuffer("charWearing name = ").append(target.name).append(" bay : ").append(bay).append(" ").append(hat).append(" ").append(weapon).append(" ").append(shoes).toString();
			}
		} catch (Exception e5) {
			e5.printStackTrace();
		}
	}

	public static void onCmdMinus33(Packet reader) {
		try {			
			byte b = reader.getInput().readByte();
			short totalBlocks = reader.getInput().readShort();			
			byte[] sth= null;
			
			// A count of zero or less leaves the data null, and setBlockData is still called with
			// it. The count is a signed short, so more than 32767 bytes cannot be sent.
			if(totalBlocks > 0){
				sth = new byte[totalBlocks];
				for(int i=0; i<sth.length;i++ ){
					byte bbb = reader.getInput().readByte();
					sth[i]= bbb;					
				}
			}			
			SavedData.save(sth, String.valueOf(b));
		} catch (Exception e) {		
			
			e.printStackTrace();
		}
	}

	public final void onCmdMinus28(Packet reader)
	{	
		try
		{
			byte mode = reader.getInput().readByte();
			if (mode == 0 || mode == 1)
			{
				SkillInfo item = readSkill(reader);
				if (item == null)
				{
					return;
				}
				if (mode == 0)
				{
					PopupDialog m = new PopupDialog();
					m.showRank(item);
					GameScreen.setActivePanel(m);
				}
				else if (mode == 1)
				{
					// An item whose key is already held replaces the old entry in place and keeps
					// its slotId. A new key takes the next nextSlotNumber, which only ever increases
					// for as long as the class is loaded.
					Item exists = SkillInfo.findById(item.typeId);
					if (exists != null)
					{
						item.shortB = exists.shortB;
						Player2.vecListSkill.set(item, Player2.vecListSkill.indexOf(exists));
					}
					else
					{
						item.shortB = nextSlotNumber;
						nextSlotNumber++;
						Player2.vecListSkill.add(item);
					}
					// The inventory is swapped for a copy after it is changed, so lists captured
					// before this point see the old contents.
					Player2.vecListSkill = Item.sortItems(Player2.vecListSkill);
				}
				if (mode == 1)
				{
					if (item.category == 1)
					{
						if (item.count == 1)
						{	
							// Put the item into the first free slot of the active group.
							boolean added = false;
							int i = 0;
							// The bound is the length of group 0, but the lookup reads the active
							// group. This assumes every group has the same number of slots. Only
							// the first empty slot is filled.
							while (i < Player2.quickSlots[0].length && !added)
							{
								Slot slot = Player2.quickSlots[Player2.activeSet][i];
								if (slot.item == null)
								{
									ItemInfo param = new ItemInfo(item.typeId, (short) -1);
									param.slot = item.shortB;
									param.iconId = item.iconId;
									// This is always false here, because this branch runs only for
									// type 1.
									param.instant = item.category == 2;
									Player2.setQuickSlot(i, param, null);
									added = true;
								}
								i++;
							}
						}
						else if (item.count > 1)
						{
							SlotLayout fi = SkillInfo.loadIcon(item.iconId);
							TileImage sp = null;
							if (fi != null && fi.template != null)
							{
								sp = new TileImage(fi.template, ScaledImage.getTileWidth(fi.template.image), ScaledImage.getTileHeight(fi.template.image));
							}
							GameScreen2.addNumber(Strings.rareDrop, GameScreen2.gameData.x, GameScreen2.gameData.y - GameScreen2.gameData.offsetY, (byte) 2, sp, 0);
						}
					}
					Player2.refreshActionBar();
				}
				if (Player2.dirty)
				{
					Player2.dirty = false;
					int j = 0;
					while (j < Player2.vecListSkill.size())
					{
						SkillInfo elem = (SkillInfo) Player2.vecListSkill.get(j);
						// This scans for the first item that has count -1 and fails the type-3
						// time check. Finding one keeps the dirty flag set; if the scan ends
						// without one, the flag stays cleared.
						if (elem.count != -1 || elem.category == 3 && ItemMenu.pendingCount >= Player2.timeLimit)
						{
							j++;
						}
						else
						{
							Player2.dirty = true;
							break;
						}
					}
				}
				else if (item.count == -1)
				{
					Player2.dirty = true;
				}
			}
			SkillInfo found;
			// For mode 2 the key is always read, but the limit short is read only when the key
			// matches an item. An unknown key leaves that short unread in the stream.
			if (mode == 2 && (found = SkillInfo.findById(reader.getInput().readShort())) != null)
			{
				found.code = reader.getInput().readShort();
			}
			if (mode == 3)
			{
				short withdrawKey = reader.getInput().readShort();
				SkillInfo removed = SkillInfo.findById(withdrawKey);
				int range = 0;
				while (range < Player2.quickSlots.length)
				{
					int i = 0;
					while (i < Player2.quickSlots[range].length)
					{
						Slot slot2 = Player2.quickSlots[range][i];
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
				Player2.vecListSkill.remove(removed);
				Player2.refreshActionBar();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void onCmdMinus29(Packet reader) {	
		try
		{
			byte mode = reader.getInput().readByte();
			if (mode == 0)
			{
				short code = reader.getInput().readShort();
				String text = reader.getInput().readUTF();
				InventoryItem.post(code, (byte) 0, text, Strings.warning, 0, 0);
				return;
			}		
			if (mode == 1)
			{
				int sendId = reader.getInput().readInt();
				InventoryItem msg; 
				int i = 0;
				while (i < Player2.vecFriendList.size())
				{
					if ((msg = (InventoryItem) Player2.vecFriendList.get(i)).id == sendId)
					{
						Player2.vecFriendList.remove(msg);
						break;
					}
					i++;
				}
				return;				
			}
			
			if (mode == 2)
			{
				ObjectList2 list = new ObjectList2();
				// The size is a signed byte, so a value above 127 reads as negative and the list
				// ends up empty. Entries that fail to parse are skipped, but their bytes may be
				// partly consumed.
				byte size = reader.getInput().readByte();
				int i = 0;
				while (i < size)
				{
					InventoryItem obj = readPlayerEntry(reader);
					if (obj != null)
					{
						list.add(obj);
					}
					i++;
				}
				Player2.vecFriendList = list;
				FriendsWindow.active = true;
				FriendsWindow.getInstance().items = Player2.vecFriendList;
				FriendsWindow.getInstance().refreshSelection();
				// The camera follows the player only when the warned flag was not set, and the
				// flag is cleared after each full list.
				if (!SpamFilterPanel.warned)
				{
					FriendsWindow.getInstance().enter(GameScreen.gameScreen);
				}
				SpamFilterPanel.warned = false;
				return;				
			}			
			
			if (mode == 3)
			{
				InventoryItem item = readPlayerEntry(reader);
				if (item != null)
				{
					Player2.vecFriendList.add(item);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void onCmdMinus30(Packet reader) {
		try
		{
			byte mode = reader.getInput().readByte();
			String message = reader.getInput().readUTF();
			byte type = reader.getInput().readByte();
			ObjectList2 list = new ObjectList2();
			byte size = reader.getInput().readByte();
			int i = 0;
			while (i < size)
			{
				InventoryItem item;
				// The record layout depends on the mode: shop kinds use the short-id form, mode 9
				// the stats form, and every other mode the full chat form.
				if (ListScreen.isShopKind(mode))
				{
					item = readShopEntry(reader);
				}
				else if (mode == 9)
				{
					item = readPlayerStats(reader);
				}
				else
				{
					item = readPlayerEntry(reader);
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
				FriendListScreen.instance.enter(GameScreen.gameScreen);
				FriendListScreen.instance.loading = false;
			}
			else if (mode == 9)
			{
				ItemCarousel.instance = new ItemCarousel(list, (byte) 0, (byte) 0);
				ItemCarousel.instance.enter(GameScreen.gameScreen);
			}
			else
			{
				ListScreen.instance = new ListScreen(mode, list, message, type);
				ListScreen.instance.enter(GameScreen.gameScreen);
				ListScreen.instance.active = false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Each reader returns a partly filled object instead of null when a read fails after the id.
	 * Callers therefore cannot tell a truncated record from a complete one.
	 */
	private static InventoryItem readPlayerEntry(Packet reader) {
		InventoryItem item = null;
		try
		{
			int itemId = reader.getInput().readInt();
			 item = new InventoryItem(itemId);
			item.name = reader.getInput().readUTF();
			if (item.name.compareTo(GameScreen2.gameData.name) == 0)
			{
				item.isOwnPlayer = true;
			}
			item.level = reader.getInput().readShort();
			item.hp = reader.getInput().readShort();
			item.mp = reader.getInput().readShort();
			item.rank = reader.getInput().readShort();
			item.type = reader.getInput().readByte();
			item.description = reader.getInput().readUTF();
			item.count = reader.getInput().readShort();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return item;
	}

	private static InventoryItem readPlayerStats(Packet reader) {
		InventoryItem item = null;
		try
		{
			int itemId = reader.getInput().readInt();
			 item = new InventoryItem(itemId);
			item.name = reader.getInput().readUTF();
			if (item.name.compareTo(GameScreen2.gameData.name) == 0)
			{
				item.isOwnPlayer = true;
			}
			short ex = reader.getInput().readShort();
			short ey = reader.getInput().readShort();
			short hp = reader.getInput().readShort();
			short mp = reader.getInput().readShort();
			short mhp = reader.getInput().readShort();
			short mmp = reader.getInput().readShort();
			item.actor = new Actor();
			item.actor.x = ex;
			item.actor.y = ey;
			item.actor.hp = hp;
			item.actor.mp = mp;
			item.actor.maxHp = mhp;
			item.actor.maxMp = mmp;
			item.actor.exp = reader.getInput().readInt();
			item.actor.gold = reader.getInput().readInt();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return item;
	}

	private static InventoryItem readShopEntry(Packet reader) {
		InventoryItem item = null;
		try
		{
			short itemId = reader.getInput().readShort();
			item = new InventoryItem(itemId);
			item.name = GameMidlet.decodeText(reader.getInput().readUTF());
			item.description = reader.getInput().readUTF();
			item.level = reader.getInput().readShort();
			item.count = reader.getInput().readShort();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return item;
	}

	public static void onCmdMinus31(Packet reader) {
		try
		{
			byte layer = reader.getInput().readByte();
			String decoded = GameMidlet.decodeText(reader.getInput().readUTF());
			byte sourceId = reader.getInput().readByte();
			FloatingText msg = new FloatingText(decoded, layer);
			Fonts font = null;
			// Layers other than 0 and 1 get a null font.
			if (layer == 0)
			{
				font = View.fontFor(sourceId);
			}
			if (layer == 1)
			{
				font = View.loadFontAlt(sourceId);
			}
			msg.setFont(font);
			// The priority field is optional.
			try
			{
				msg.iconIndex = reader.getInput().readShort();
			}
			catch (Exception exception3)
			{
			}
			Hud.add(msg);
			new StringBuffer("vao day info server info=").append(decoded).toString();
		}
		catch (Exception exception1)
		{
			return;
		}
	}

	public static void onCmdMinus6(Packet reader) {
		try
		{
			// For each data set: request it again when the server's version differs, else load the saved copy.
			short serverMonsterVersion = reader.getInput().readShort();
			short servicePotionVersion = reader.getInput().readShort();
			if (!GameScreen.lowGraphics)
			{
				if (serverMonsterVersion != Network.monsterVersion)
				{
					Network.getInstance().requestData((byte) 15);
				}
				else
				{
					DataInputStream monsterStream = SavedData.openStream("dataMon");
					MonsterTemplate.load(monsterStream, false);
				}
				if (servicePotionVersion != Network.potionVersion)
				{
					Network.getInstance().requestData((byte) 28);
				}
				else
				{
					DataInputStream potionStream = SavedData.openStream("dataPotion");
					PotionItem.load(potionStream, false, (byte) 4);
				}
			}
			else
			{
				GameSession.started = true;
			}
			short attributeVersion = reader.getInput().readShort();
			if (attributeVersion != Network.attributeVersion)
			{
				Network.getInstance().requestData((byte) 2);
			}
			else
			{
				DataInputStream attributeStream = SavedData.openStream("dataAttri");
				Item.load(attributeStream, false);
			}
			// This short is read only to skip it and keep the fields after it aligned. The same
			// applies to the later read that is not kept.
			reader.getInput().readShort();
			short mapVersion = reader.getInput().readShort();
			if (mapVersion != Network.nameMapVersion)
			{
				Network.getInstance().requestData((byte) 6);
			}
			else
			{
				DataInputStream mapStream = SavedData.openStream("dataNameMap");
				TileMap.load(mapStream, false);
			}
			short itemItemVersion = reader.getInput().readShort();
			if (itemItemVersion != Network.namePotionVersion)
			{
				Network.getInstance().requestData((byte) 7);
			}
			else
			{
				DataInputStream questStream = SavedData.openStream("dataNamePotionquest");
				Quest.load(questStream, false);
			}
			reader.getInput().readShort();
			short imageVersion = reader.getInput().readShort();
			if (imageVersion != Network.imageVersion)
			{
				// A stored image version of -1 means none is saved yet, so images are reset only
				// when a real previous version changes. The new version is stored either way.
				if (Network.imageVersion != -1)
				{
					GameMidlet.resetImages();
				}
				Network.imageVersion = imageVersion;
				SavedData.saveVersion(imageVersion, "VerdataImageSave");
			}
			short serviceUpVersion = reader.getInput().readShort();			
			if (serviceUpVersion != Network.upgradeVersion)
			{
				Network.getInstance().requestData((byte) 12);
			}
			else
			{
				DataInputStream upgradeStream = SavedData.openStream("dataUpgradeSave");
				Recipe.load(upgradeStream, false);
			}
			short serviceClanVersion = reader.getInput().readShort();
			if (serviceClanVersion != Network.clanVersion)
			{
				Network.getInstance().requestData((byte) 29);
			}
			else
			{
				DataInputStream clanStream = SavedData.openStream("dataPotionClan");
				PotionItem.load(clanStream, false, (byte) 8);
			}
			// Sending is enabled only after every version field has been handled. An exception
			// earlier in the method leaves it unchanged.
			LoginForm.enabled = true;
			GameScreen.resetScreen();
			if (GameScreen.currentScreen == GameScreen.loginScreen)
			{
				GameScreen.loginScreen.login(false, (byte) 0, GameScreen.loginScreen.userField.getText(), GameScreen.loginScreen.passField.getText());
			}
			else if (GameScreen.currentScreen == GameScreen.accountScreen)
			{
				AccountSelectScreen.loadSavedLogin(true);
			}
		}
		catch (Exception e)
		{
			 e.printStackTrace();
		}
	}

	public static void onCmdMinus34(Packet reader) {
		try
		{
			byte action = reader.getInput().readByte();
			short scriptItem = -1;
			if (action == 21)
			{
				scriptItem = reader.getInput().readShort();
			}
			// When hideTitle is set, any script item read for action 21 is discarded.
			if (GameScreen2.hideTitle)
			{
				scriptItem = -1;
			}
			String title = reader.getInput().readUTF();
			String decoded = reader.getInput().readUTF();
			byte count = reader.getInput().readByte();
			DroppedItem[] items = new DroppedItem[count];
			int i = 0;
			while (i < count)
			{
				byte id = reader.getInput().readByte();
				String itemname = reader.getInput().readUTF();
				short amount = reader.getInput().readShort();
				int price = reader.getInput().readInt();
				byte fontIndex = reader.getInput().readByte();
				// Each option's index in the packet becomes its id, so options keep the order they
				// arrived in.
				items[i] = new DroppedItem((short) i, id, itemname, 0, 0, amount, fontIndex);
				items[i].value = price;
				i++;
			}
			Message message = new Message();
			if (action == 23)
			{
				DroppedItem item = new DroppedItem((short) -1, (byte) 4, Strings.itemLabel, GameScreen2.gameData.x, GameScreen2.gameData.y, (short) 325, (byte) 4);
				item.menuOptions = items;
				GameScreen2.addActor(item);
			}
			else if (action == 24)
			{
				DroppedItem item2 = new DroppedItem((short) -1, (byte) 4, Strings.itemLabel, GameScreen2.gameData.x, GameScreen2.gameData.y, (short) 326, (byte) 4);
				item2.menuOptions = items;
				GameScreen2.addActor(item2);
			}
			else if (action == 22)
			{
				message.setup(action, title, decoded, items, scriptItem, GameScreen2.gameData);
				GameScreen.tertiaryPanel = message;
			}
			else
			{
				message.setup(action, title, decoded, items, scriptItem);
				GameScreen.openMessage(message);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void onCmdMinus35(Packet reader) {
		try
		{
			byte mode = reader.getInput().readByte();
			if (mode != 0)
			{
				return;
			}
			short titleId = reader.getInput().readShort();
			String textX = reader.getInput().readUTF();
			short code = reader.getInput().readShort();
			byte extra = 0;
			// The extra byte is optional and defaults to 0 when the packet ends after the code.
			if (reader.getInput().available() > 0)
			{
				extra = reader.getInput().readByte();
			}
			InventoryItem.post(titleId, (byte) 3, textX, Strings.alertTitle, code, extra);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void onCmd20(Packet reader) {
		try
		{
			byte isMaster = reader.getInput().readByte();
			short effectId = reader.getInput().readShort();
			short charId = reader.getInput().readShort();
			byte kind = reader.getInput().readByte();
			short targetId = reader.getInput().readShort();
			short duration = reader.getInput().readShort();
			int angle = reader.getInput().readInt();
			byte play = reader.getInput().readByte();
			byte playerId = reader.getInput().readByte();
			Actor master;
			if (isMaster == 1)
			{
				// The caster's own actor never gets this effect; only a remote caster is marked.
				if (isMaster == 1 && (master = Actor.find(charId, kind)) != null && master != GameScreen2.gameData)
				{
					master.castOnSelf((byte) 1, duration, (short) 0);
				}
			}
			BuffEffect move = new BuffEffect(effectId);
			move.restart(angle);
			move.iconId = targetId;
			ObjectList2 list = new ObjectList2();
			int j = 0;
			while (j < playerId)
			{
				// An id that matches no actor skips the slot data too. If the server sends slot
				// data for the local player and that player is not found, the stream loses
				// alignment.
				if ((master = Actor.find(reader.getInput().readShort(), play)) != null)
				{
					list.add(master);
					if (master == GameScreen2.gameData)
					{
						byte slotCount = reader.getInput().readByte();
						int k = 0;
						while (k < slotCount)
						{
							ItemRef slot = new ItemRef(reader.getInput().readByte(), reader.getInput().readShort());
							move.infoAttributes.add(slot);
							k++;
						}
					}
					Actor actor = master;
					if (move.effectType == 2057)
					{
						actor.setStatus((short) 3, move.duration);
					}
					master.attachEffect(move);
				}
				j++;
			}
			// A trailer byte of 3 carries three shorts that pause the effect, and each affected
			// actor is then refreshed.
			if (reader.getInput().readByte() == 3)
			{
				short dragon = reader.getInput().readShort();
				short body = reader.getInput().readShort();
				short leg = reader.getInput().readShort();
				move.hidden = true;
				move.headPart = dragon;
				move.bodyPart = body;
				move.legPart = leg;
				new StringBuffer("head=").append(dragon).append("  body=").append(body).append("  leg=").append(leg).toString();
				j = 0;
				while (j < list.size())
				{
					master = (Actor) list.get(j);
					master.refreshCostume();
					j++;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}	

	/**
	 * Field order must match the server layout exactly: command byte, action byte, x, y as shorts,
	 * four ints for max hp, hp, max mp, mp, then layer byte and scroll short.
	 */
	public static void onCmd21(Packet reader) {
		try {
			GameSession.moveMode = 0;
			GameScreen.session.show();
			GameScreen.tileMap.pendingCount = GameScreen.tileMap.mapId;
			GameScreen2.clearActors();
			GameScreen.session.pendingSlot = (reader.getInput().readByte());
			// The action byte is read here but applied only after all other fields, so setAction
			// sees the new position and stats.
			byte b = reader.getInput().readByte();
			GameScreen2.gameData.pathData = null;
			GameScreen2.gameData.x = reader.getInput().readShort();
			GameScreen2.gameData.y = reader.getInput().readShort();
			GameScreen2.gameData.maxHp = reader.getInput().readInt();
			GameScreen2.gameData.hp = reader.getInput().readInt();
			GameScreen2.gameData.maxMp = reader.getInput().readInt();
			GameScreen2.gameData.mp = reader.getInput().readInt();
			GameSession.regionId = (reader.getInput().readByte());
			GameSession.regionKey = reader.getInput().readShort();
			// Set only after every field was read; an exception before this point leaves the
			// session flag unchanged.
			GameSession.ready = true;
			GameScreen.gameScreen.setViewMode(b);
			return;
		} catch (Exception e) {
			return;
		}
	}
	
	/**
	 * Replaces the actor's item id array with one sized by the packet; a size byte above 127 reads
	 * as negative and the array allocation throws, which is swallowed.
	 */
	public static void onCmd22(Packet reader) {
		try {
			short actorId = reader.getInput().readShort();
			byte size = reader.getInput().readByte();
			Actor actor;
			(actor = Actor.find(actorId, (byte)0)).itemIds = new short[size];
			int i = 0;
			while (i < size) {
				actor.itemIds[i] = reader.getInput().readShort();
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
	public static void onCmd23(Packet reader) {
		try {
			byte length;
			byte[] data = new byte[length = reader.getInput().readByte()];
			for (int i = 0; i < length; i++) {
				data[i] = reader.getInput().readByte();
			}
			ByteBlob blob;
			(blob = new ByteBlob()).layOut(data, (byte) 0);
			GameScreen.setActivePanel(blob);
			return;
		} catch (Exception e) {
			return;
		}
	}

	public static void onCmd26(Packet reader) {
		try {
			short actorId = reader.getInput().readShort();
			byte actorType = reader.getInput().readByte();
			short effectX = reader.getInput().readShort();
			short effectY = reader.getInput().readShort();
			Actor actor;
			if ((actor = Actor.find((int) actorId, actorType)) == null || actor.isDead()) {
				return;
			}
			GameScreen2.addEffect((short) 56, 0, effectX, effectY, actorId, actorType, (byte) actor.category, actor);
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
	public static void onCmd27(Packet reader) {
		try {
			short actorId = reader.getInput().readShort();
			byte actorType = reader.getInput().readByte();
			new StringBuffer("SkillSpec cat = ").append(actorType).toString();
			ObjectList2 targets = new ObjectList2();
			ObjectList2 points = new ObjectList2();
			Actor caster;
			if ((caster = Actor.find((int) actorId, actorType)) == null || caster.isDead()) {
				return;
			}
			short skillId = reader.getInput().readShort();
			ItemData casterCell = new ItemData(caster.id, caster.facing);
			short skillParam = reader.getInput().readShort();
			byte castMode = reader.getInput().readByte();
			short i;
		
			switch(skillId) {
			case 10014:
				GameScreen2.addEffect((short) 69, 0, 0, 0, actorId, actorType, (byte) caster.category, caster);
				return;
			// Two shorts are skipped, then a count byte followed by that many x/y short pairs,
			// each shown as its own effect at that point.
			case 10016:
				reader.getInput().readShort();
				reader.getInput().readShort();
				int effectCount = reader.getInput().readByte();
				i = 0;
				while (i < effectCount) {
					Projectile point;
					GameScreen2.addEffect((short) 70, 0, (point = new Projectile(reader.getInput().readShort(), reader.getInput().readShort())).x, point.y, actorId, actorType, (byte) caster.category, caster);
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
				ItemInfo params;
				(params = new ItemInfo((short) -1, skillId)).addEffect((byte) 2, (short) 0, skillParam);
				short firstArg = reader.getInput().readShort();
				short secondArg = reader.getInput().readShort();
				byte pointCount = reader.getInput().readByte();
				i = 0;
				while (i < pointCount) {
					points.add(new Projectile(reader.getInput().readShort(), reader.getInput().readShort()));
					++i;
				}
				params.setArgs(firstArg, secondArg, points, castMode);
				// Only the caster's own cell is passed as target list; the points carry the
				// positions.
				targets.add(casterCell);
				caster.queueAction(params, targets);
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
	public static void onCmd28(Packet reader) {
		try {
			short actorId = reader.getInput().readShort();
			byte actorType = reader.getInput().readByte();
			int newHp = reader.getInput().readInt();
			int newMaxHp = reader.getInput().readInt();
			short effectId = reader.getInput().readShort();
			short effectParam = reader.getInput().readShort();
			Actor actor;
			if ((actor = Actor.find(actorId, actorType)) == null || actor.isDead()) {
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
				GameScreen2.addNumber(deltaText, actor.x, actor.y - actor.height / 4 * 3, (byte) 3);
			}
			actor.hp = newHp;
			if (effectId != -1) {
				actor.applyHpEffect(effectId, effectParam);
			}
			// When the local player's hp changes its current position is sent back to the server.
			if (actor == GameScreen2.gameData) {
				Network.getInstance().sendPosition((short) actor.x, (short) actor.y);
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
	public static void onCmdMinus37(Packet reader) {
		try {
			short actorId = reader.getInput().readShort();
			
			for (int i = 0; i < CharacterSelectScreen.store.size(); i++) {
				Actor actor;
				if ((actor = (Actor) CharacterSelectScreen.store.get(i)).id == actorId) {
					actor.status = reader.getInput().readByte();
					
					if (actor.status != 0){
						actor.expireTime = reader.getInput().readInt();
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
	public static void onCmdMinus39(Packet reader) {
		try {
			ConnectionLog.messageCount++;
			final String name = reader.getInput().readUTF();
			final byte[] data = new byte[reader.getInput().available()];
			reader.getInput().read(data);
			GameScreen.clock.post(new ReceivedFile(name, data));

		} catch (Exception ex) {
		}
	}
	
	public static void onCmd25(Packet reader) {
		try {
			short targetId = reader.getInput().readShort();
			byte targetKind = reader.getInput().readByte();
			short current = reader.getInput().readShort();
			short max = reader.getInput().readShort();
			Fonts font = Fonts.normal;
			// The highlight font is used once current reaches or passes max.
			if (current >= max) {
				font = Fonts.highlight;
			}
			if (targetKind == 1) {
				MonsterTemplate template = MonsterTemplate.find((int) targetId);
				String text = new StringBuffer(String.valueOf(Strings.monsterHpLabel)).append(" ").append(template.name).append(": ").append(current).append("/").append(max).toString();
				Hud.addNotice(text, font);
				return;
			}
			// The bounds check only guards the upper end; a negative id is not rejected here.
			if (targetKind == 5 && targetId < QuestObjective.names.length) {
				String text = new StringBuffer(String.valueOf(Strings.itemHpLabel)).append(" ").append(QuestObjective.names[targetId]).append(": ").append(current).append("/").append(max).toString();
				Hud.addNotice(text, font);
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
	public static void onCmd29(Packet reader) {
		try {
			byte size = reader.getInput().readByte();
			if (size <= 0) {
				Hud.active = false;
				Player2.selectedSlot = -1;
				Hud.selectedSlot = -1;
				return;
			}
			Hud.active = true;
			Player2.selectedSlot = -1;
			Player2.skillIds = new short[size];
			byte i = 0;
			while (i < size) {
				Player2.skillIds[i] = reader.getInput().readShort();
				++i;
			}
			// The selection is cleared again after the levels are stored so no stale index points
			// into the new array.
			Hud.timer = 30;
			Hud.selectedSlot = -1;
			return;
		} catch (Exception e) {
			return;
		}
	}
	
	public static void onCmd24(Packet reader) {
		try {
			short actorId = reader.getInput().readShort();
			Actor actor;
			if ((actor = Actor.find((int) actorId, (byte)1)) == null) {
				return;
			}
			// only actors outside the visible screen area are reset
			if (actor.x < BaseScreen.activeScreen.x || actor.x > BaseScreen.activeScreen.x + Screen.screenWidth) {
				actor.hp = 0;
				actor.target = null;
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
	public final void onCmdMinus42(Packet reader) {
		try {
			Actor actor;
			(actor = new Actor()).name = reader.getInput().readUTF();
			actor.maxHp = reader.getInput().readInt();
			actor.maxMp = reader.getInput().readInt();
			actor.hp = reader.getInput().readInt();
			actor.mp = reader.getInput().readInt();
			actor.level = reader.getInput().readShort();
			actor.jobId = reader.getInput().readShort();
			actor.hatPart = reader.getInput().readShort();
			actor.facePart = reader.getInput().readShort();
			short guildId;
			// A negative guild id means no guild, and then the rank and name fields are absent
			// from the packet.
			if ((guildId = reader.getInput().readShort()) >= 0) {
				actor.clan = new ClanData();
				actor.clan.id = guildId;
				actor.clan.iconId = reader.getInput().readShort();
				String guildName = GameMidlet.convertText(reader.getInput().readUTF());
				actor.clan.name = guildName;
			}
			int slotCount = reader.getInput().readByte();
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
				if ((isWear = reader.getInput().readByte()) == 1) {
					Attribute equip = PacketHandler.readEquipment(reader);
					// Equipment is keyed by the slot index as a decimal string, e.g. slot 3 is
					// stored under "3".
					actor.equipment.put(new StringBuffer().append(slot).toString(), equip);
					wearIds[slot] = reader.getInput().readShort();
				}
				new StringBuffer("isWear ").append(isWear).append(" mWear ").append(slot).append(" = ").append(wearIds[slot]).toString();
				++slot;
			}
			actor.setEquipment(wearIds);
			int weaponFlag = reader.getInput().readByte();
			// The weapon id is always read to keep the stream aligned, but only applied when the
			// flag is 0.
			short weaponId = reader.getInput().readShort();
			if (weaponFlag == 0) {
				actor.weaponPart = weaponId;
			}
			actor.fullSet = reader.getInput().readByte();
			new StringBuffer("fullset = ").append(actor.fullSet).toString();
			ActorInfoPopup view;
			GameScreen.setActivePanel(view = new ActorInfoPopup(actor));
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	public static void onCmdMinus44(Packet reader) {
		try {
			// Consumes the entire remaining packet as map data.
			byte[] data = new byte[reader.getInput().available()];
			reader.getInput().read(data);
			ResourceLoader.load(data, true);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	
	public static void onCmdMinus45(Packet reader) {
		try {
			GameScreen2.gameData.coins = reader.getInput().readInt();
			return;
		} catch (Exception e) {
			return;
		}
	}
	
	public static void onCmdMinus47(Packet reader) {
		// Ignored entirely, without reading, while low graphics is on or the session is busy.
		if (!GameScreen.lowGraphics && !GameSession.busy) {
			try {
				byte kind = reader.getInput().readByte();
				byte param = reader.getInput().readByte();
				// A negative kind clears the map view and reads nothing further.
				if (kind < 0) {
					GameScreen2.pendingAction = null;
					return;
				}
				GameScreen2.pendingAction = new Weather(kind, param);
				// Kind 9 starts the list and marks the session busy, which blocks further calls of
				// this handler until the flag is reset.
				if (kind == 9) {
					GameScreen.imageCache.begin();
					GameSession.busy = true;
					return;
				}
				if (kind == 8) {
					if (GameScreen.imageCache != null) {
						GameScreen.imageCache.stop();
						return;
					}
				}else if (kind == 1 && GameScreen.imageCache != null) {
					GameScreen.imageCache.pause();
					return;
				}
				return;
			} catch (Exception e) {
				return;
			}
		}
	}
	
	public static void onCmdMinus26(Packet reader) {
		try {
			byte status = reader.getInput().readByte();
			// Any nonzero status ends handling before the message string is read.
			if (status != 0) {
				return;
			}
			String message = reader.getInput().readUTF();
			GameScreen.loginScreen.loginType = 0;
			GameScreen.loginScreen.reset();
			GameScreen.openMessage(message);
			return;
		} catch (Exception e) {
			return;
		}
	}
	
	public static void onCmdMinus41(Packet reader) {
		try {
			String message = reader.getInput().readUTF();
			
			// the key table holds key/text pairs; a matching key is replaced by the entry after it
			for(int i = 0; i < Strings.dialogKeys.length;i++){
				if (message.compareTo(Strings.dialogKeys[i]) == 0) {
					message = Strings.dialogKeys[i+1];
					break;
				}
			}
			
			// The short after the message is read only after the line is added.
			ConnectionLog.addLine(new StringBuffer(String.valueOf(Strings.chatPrefix)).append(message).toString());
			ConnectionLog.setLine(0, reader.getInput().readShort());
			return;
		} catch (Exception e) {
			return;
		}
	}
	
	public static void onCmdMinus40() {
		try {
			ConnectionLog.addLine(Strings.reconnectTitle);
			ConnectionLog.mode = 3;
			ConnectionLog.log = GameScreen.clock.getLog();
			GameScreen.loginScreen.reset();
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Action 7 always creates a fresh screen; every other action lazily creates one so the
	 * branches below can use it.
	 */
	public final void onCmdMinus48(Packet reader) {
		try {
			byte action = reader.getInput().readByte();
			if (action != 7) {
				if (UpgradeScreen.instance == null) {
					UpgradeScreen.instance = new UpgradeScreen((byte) 5, -1);
				}
			}
			if (action == 0) {
				String message;
				GameScreen.openMessage(message = reader.getInput().readUTF());
				return;
			}
			if (action == 1) {
				String title = reader.getInput().readUTF();
				int firstCost = reader.getInput().readInt();
				short secondCost = reader.getInput().readShort();
				// Stored for a later button callback; the buttons use ids 1 and 2 for the two
				// costs and 0 for close.
				PacketHandler.lastCode = reader.getInput().readShort();
				ObjectList2 buttons = new ObjectList2();

				// A cost of zero or less gets no button, so the frame may hold only the close
				// button.
				if(firstCost > 0){
					MenuItem firstButton;
					(firstButton = new MenuItem(new StringBuffer(String.valueOf(firstCost)).toString(), 1, 1, this)).setIconWithOffsets(View.iconSheet, 1, 0, 0);
					buttons.add(firstButton);
				}
				if(secondCost > 0){
					MenuItem secondButton;
					(secondButton = new MenuItem(new StringBuffer(String.valueOf(secondCost)).toString(), 1, 2, this)).setIconWithOffsets(View.iconSheet, 1, 1, 0);
					buttons.add(secondButton);
				}
				
				buttons.add(new MenuItem(Strings.closeLabel, 1, 0, this));
				GameScreen.openPopup(title, buttons, false);
				return;
			}
			if (action == 2) {
				String message = reader.getInput().readUTF();
				UpgradeScreen.instance.message = message;
				UpgradeScreen.instance.state = 1;
				return;
			}
			if (action == 3) {
				String message = reader.getInput().readUTF();
				UpgradeScreen.instance.message = message;
				UpgradeScreen.instance.state = 2;
				return;
			}
			if (action == 4) {
				Item found;
				if ((found = Item.findByTypeAndId((byte) 3, reader.getInput().readShort(), Player2.vecInventory)) != null) {
					Item copy = new Item((byte) 3, found.typeId, found.iconId, (short) 1, found.level, found.bonus);
					UpgradeScreen.slotItems[0] = copy;
					UpgradeScreen.instance.fillRecipeSlots();
				}
				UpgradeScreen.instance.refreshSelection();
				return;
			}
			if (action == 5) {
				byte present = reader.getInput().readByte();
				short itemId = reader.getInput().readShort();
				if (present == 0) {
					UpgradeScreen.slotItems[1] = null;
					// Divisor is 1 with no extra item, 10 for kind 4 and 20 for kind 2; other
					// kinds keep the previous divisor.
					UpgradeScreen.rateDivisor = 1;
				} else {
					Item found;
					if ((found = Item.findByTypeAndId((byte) 7, itemId, Player2.vecInventory)) != null) {
						if (found.kind == 4) {
							UpgradeScreen.rateDivisor = 10;
						} else if (found.kind == 2) {
							UpgradeScreen.rateDivisor = 20;
						}
						Item copy = new Item((byte) 7, found.typeId, found.iconId, (short) 1, found.level, found.bonus);
						UpgradeScreen.slotItems[1] = copy;
					}
				}
				UpgradeScreen.instance.refreshSelection();
				return;
			}
			if (action == 6) {
				byte present = reader.getInput().readByte();
				short itemId = reader.getInput().readShort();
				if (present == 0) {
					UpgradeScreen.slotItems[2] = null;
				} else {
					Item found;
					if ((found = Item.findByTypeAndId((byte) 7, itemId, Player2.vecInventory)) != null) {
						Item copy = new Item((byte) 7, found.typeId, found.iconId, (short) 1, found.level, found.bonus);
						UpgradeScreen.slotItems[2] = copy;
					}
				}
				UpgradeScreen.instance.refreshSelection();
				return;
			}
			if (action == 7) {
				UpgradeScreen.instance = null;
				(UpgradeScreen.instance = new UpgradeScreen((byte) 5, -1)).enter(GameScreen.gameScreen);
			}else if (action == 15) {
				if (WheelPanel.instance == null) {
					WheelPanel.instance = new WheelPanel();
				}
				WheelPanel.instance.enter(GameScreen.gameScreen);
			}else if (action == 16 || action == 17) {
				final String category = reader.getInput().readUTF();
				// Assumes action 15 has already created the panel.
				WheelPanel.instance.startSpin(action, category);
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
	public final void onCmd66(Packet reader) {
		try {
			byte action = reader.getInput().readByte();
			if (action != 7) {
				if (UpgradeScreen.instance == null) {
					UpgradeScreen.instance = new UpgradeScreen((byte) 15, -1);
				}
			}
			if (action == 0) {
				String message;
				GameScreen.openMessage(message = reader.getInput().readUTF());
				
				return;
			}
			if (action == 1) {
				String title = reader.getInput().readUTF();
				int firstCost = reader.getInput().readInt();
				short secondCost = reader.getInput().readShort();
				PacketHandler.lastCode = reader.getInput().readShort();
				ObjectList2 buttons = new ObjectList2();

				if(firstCost > 0)
				{
					MenuItem firstButton;
					(firstButton = new MenuItem(new StringBuffer(String.valueOf(firstCost)).toString(), 12, 1, this)).setIconWithOffsets(View.iconSheet, 1, 0, 0);
					buttons.add(firstButton);
				}
				if(secondCost > 0)
				{
					MenuItem secondButton;
					(secondButton = new MenuItem(new StringBuffer(String.valueOf(secondCost)).toString(), 12, 2, this)).setIconWithOffsets(View.iconSheet, 1, 1, 0);
					buttons.add(secondButton);
				}
				
				buttons.add(new MenuItem(Strings.closeLabel, 1, 0, this));
				GameScreen.openPopup(title, buttons, false);
				return;
			}
			if (action == 2) {
				String message = reader.getInput().readUTF();
				UpgradeScreen.instance.message = message;
				UpgradeScreen.instance.state = 1;
				return;
			}
			if (action == 3) {
				String message = reader.getInput().readUTF();
				UpgradeScreen.instance.message = message;
				UpgradeScreen.instance.state = 2;
				return;
			}
			if (action == 4) {
				Item found;
				if ((found = Item.findByTypeAndId((byte) 3, reader.getInput().readShort(), Player2.vecInventory)) != null) {
					Item copy = new Item((byte) 3, found.typeId, found.iconId, (short) 1, found.level, found.bonus);
					UpgradeScreen.slotItems[0] = copy;
				}
				
				// Two material entries follow the main item, each an id and amount, stored in
				// slots 4 and 5; an unknown id makes the definition null and the cast access
				// throws.
				short materialId = reader.getInput().readShort();
				short materialAmount = reader.getInput().readShort();
				ItemTemplate materialDef = (ItemTemplate) Item.listCache.get(new StringBuffer().append(materialId).toString());
				Item material;
				(material = new Item((byte) 7, materialDef.iconId, materialId)).quantity = materialAmount;
				UpgradeScreen.slotItems[4] = material;
				
				materialId = reader.getInput().readShort();
				materialAmount = reader.getInput().readShort();
				materialDef = (ItemTemplate) Item.listCache.get(new StringBuffer().append(materialId).toString());
				(material = new Item((byte) 7, materialDef.iconId, materialId)).quantity = materialAmount;
				UpgradeScreen.slotItems[5] = material;
				UpgradeScreen.instance.refreshSelection();
				
				return;
			}
			if (action == 5) {
				byte present = reader.getInput().readByte();
				short itemId = reader.getInput().readShort();
				if (present == 0) {
					UpgradeScreen.slotItems[1] = null;
					UpgradeScreen.rateDivisor = 1;
				} else {
					Item found;
					if ((found = Item.findByTypeAndId((byte) 7, itemId, Player2.vecInventory)) != null) {
						if (found.kind == 4) {
							UpgradeScreen.rateDivisor = 10;
						} else if (found.kind == 2) {
							UpgradeScreen.rateDivisor = 20;
						}
						Item copy = new Item((byte) 7, found.typeId, found.iconId, (short) 1, found.level, found.bonus);
						UpgradeScreen.slotItems[1] = copy;
					}
				}
				UpgradeScreen.instance.refreshSelection();
				return;
			}
			if (action == 6) {
				byte present = reader.getInput().readByte();
				short itemId = reader.getInput().readShort();
				// The quantity byte is read before the presence check so the stream stays aligned
				// even when the slot is cleared.
				byte quantity = reader.getInput().readByte();
				
				if (present == 0) {
					UpgradeScreen.slotItems[2] = null;
				} else {
					Item found, copy;
					if ((found = Item.findByTypeAndId((byte) 7, itemId, Player2.vecInventory)) != null) {
						copy = new Item((byte) 7, found.typeId, found.iconId, (short) 1, found.level, found.bonus);
						copy.quantity = quantity;
						UpgradeScreen.slotItems[2] = copy;
					}
				}
				UpgradeScreen.instance.refreshSelection();
				return;
			}
			// Action 14 fills the fourth slot the same way action 6 fills the third.
			if (action == 14) {
				byte present = reader.getInput().readByte();
				short itemId = reader.getInput().readShort();
				if (present == 0) {
					UpgradeScreen.slotItems[3] = null;
				} else {
					Item found;
					if ((found = Item.findByTypeAndId((byte) 7, itemId, Player2.vecInventory)) != null) {
						Item copy = new Item((byte) 7, found.typeId, found.iconId, (short) 1, found.level, found.bonus);
						UpgradeScreen.slotItems[3] = copy;
					}
				}
				UpgradeScreen.instance.refreshSelection();
				return;
			}
			if (action != 7) return;

			UpgradeScreen.instance = null;
			(UpgradeScreen.instance = new UpgradeScreen((byte) 15, -1)).enter(GameScreen.gameScreen);
			
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

    /**
     * Reads one upgrade-dialog message: a type byte, then fields that depend on the type. Every
     * field of a message must be read in the order the server sends it, even when the value ends
     * up unused. Otherwise the following fields are read at the wrong offset. Any exception is
     * printed and the rest of the message is dropped.
     */
    public final void onCmdMinus94(Packet reader) {
        try {
            byte type = reader.getInput().readByte();
            (new StringBuffer("nhan type upgrade dial =")).append(type).toString();
            // Every type except 7 may dereference UpgradeScreen.instance further down, so a hidden
            // instance is created here when none exists yet. Type 7 is skipped because it always
            // builds a fresh instance of its own.
            if (type != 7 && UpgradeScreen.instance == null) {
                UpgradeScreen.instance = new UpgradeScreen((byte) 18, -1);
            }
            if (type == 0) {
                GameScreen.openMessage(reader.getInput().readUTF());
            } else if (type == 7) {
                // Type 7 replaces any existing screen, so items and costs left from an earlier
                // dial are not carried over through the instance fields.
                UpgradeScreen.instance = null;
                UpgradeScreen.instance = new UpgradeScreen((byte) 18, -1);
                UpgradeScreen.instance.enter(GameScreen.gameScreen);
            } else if (type == 4) {
                Item baseItem;
                // The short is read inside the lookup, so it is consumed even when the item is not
                // in the inventory. In that case slot 0 keeps whatever it held before.
                if ((baseItem = Item.findByTypeAndId((byte) 3, reader.getInput().readShort(), Player2.vecInventory)) != null) {
                    // Builds a display copy with amount 1 rather than putting the inventory entry
                    // itself into the screen.
                    Item item = new Item((byte) 3, baseItem.typeId, baseItem.iconId, (short) 1, baseItem.rarity, baseItem.bonus);
                    UpgradeScreen.slotItems[0] = item;
                }
                byte materialCount = reader.getInput().readByte();
                // Materials fill the items array from the end. With an array of length 5 and two
                // materials, the first goes to index 4 and the second to index 3. A count larger
                // than the array runs off the front and ends in the catch.
                for (int i = 1; i <= materialCount; i++) {
                    short materialId = reader.getInput().readShort();
                    short amount = reader.getInput().readShort();
                    // The registry is keyed by the decimal text of the id, so 12 is looked up as
                    // "12". An unknown id leaves itemDef null, and the next line throws.
                    Item itemDef = (ItemTemplate) Item.listCache.get((new StringBuffer()).append(materialId).toString());
                    Item material;
                    (material = new Item((byte) 7, itemDef.iconId, materialId)).quantity = amount;
                    UpgradeScreen.slotItems[UpgradeScreen.slotItems.length - i] = material;
                }
                int cost1 = reader.getInput().readInt();
                int cost2 = reader.getInput().readInt();
                int cost3 = reader.getInput().readInt();
                // The base cost arrives after the three cost ints. Both bonuses are reset to 0 so
                // that values from an earlier selection do not add to the new one.
                byte baseCost = reader.getInput().readByte();
                UpgradeScreen.instance.maxBonus = baseCost;
                UpgradeScreen.instance.baseValue = 0;
                UpgradeScreen.instance.extraOffset = 0;
                UpgradeScreen.setStats(baseCost, cost1, cost2, cost3);
                UpgradeScreen.instance.refreshSelection();
            } else if (type == 1) {
                String text = reader.getInput().readUTF();
                // Kept in lastCode so that the confirm widget can send back the code that came
                // with this prompt. A later prompt overwrites it.
                lastCode = reader.getInput().readShort();
                ObjectList2 options = new ObjectList2();
                // The confirm action id 18 is routed to this handler, and cancel uses id 1.
                options.add(new MenuItem(Strings.confirmLabel, 18, 0, this));
                options.add(new MenuItem(Strings.cancelLabel, 1, 0, this));
                GameScreen.openPopup(text, options, false);
            } else if (type == 2) {
                String text = reader.getInput().readUTF();
                UpgradeScreen.instance.message = text;
                // State 1 goes with the message of type 2 and state 2 with type 3. Both messages
                // are stored in the same field.
                UpgradeScreen.instance.state = 1;
            } else if (type == 3) {
                String text = reader.getInput().readUTF();
                UpgradeScreen.instance.message = text;
                UpgradeScreen.instance.state = 2;
            } else if (type == 5) {
                // The present flag, id and amount are always read, even when present is 0, to keep
                // the stream aligned.
                byte present = reader.getInput().readByte();
                short itemId = reader.getInput().readShort();
                byte amount = reader.getInput().readByte();
                if (present == 0) {
                    UpgradeScreen.slotItems[1] = null;
                    // Clearing slot 1 also resets upgradeDivisor to 1. Setting the slot leaves the
                    // divisor as it was.
                    UpgradeScreen.rateDivisor = 1;
                } else {
                    Item found;
                    if ((found = Item.findByTypeAndId((byte) 7, itemId, Player2.vecInventory)) != null) {
                        Item item;
                        (item = new Item((byte) 7, found.kind, found.iconId, (short) 1, found.rarity, found.bonus)).quantity = amount;
                        UpgradeScreen.slotItems[1] = item;
                    }
                }
                // The trailing byte is read in both branches and becomes the screen's bonusOffset
                // before the selection is recomputed.
                UpgradeScreen.instance.extraOffset = reader.getInput().readByte();
                UpgradeScreen.instance.refreshSelection();
            } else if (type == 6) {
                byte present = reader.getInput().readByte();
                short itemId = reader.getInput().readShort();
                byte amount = reader.getInput().readByte();
                if (present == 0) {
                    // Slot 2 is handled like slot 1, but it feeds bonusBase and there is no
                    // divisor to reset.
                    UpgradeScreen.slotItems[2] = null;
                } else {
                    Item found;
                    if ((found = Item.findByTypeAndId((byte) 7, itemId, Player2.vecInventory)) != null) {
                        Item item;
                        (item = new Item((byte) 7, found.kind, found.iconId, (short) 1, found.rarity, found.bonus)).quantity = amount;
                        UpgradeScreen.slotItems[2] = item;
                    }
                }
                UpgradeScreen.instance.baseValue = reader.getInput().readByte();
                UpgradeScreen.instance.refreshSelection();
                (new StringBuffer(" valueBaoHiem = ")).append(UpgradeScreen.instance.baseValue).toString();
            } else {
                // Unknown types return without reading anything further. The rest of their payload
                // is left unread.
                if (type != 14) {
                    return;
                }

                // Type 14 has no amount byte, unlike types 5 and 6. The item placed in slot 3
                // always has amount 1.
                byte present = reader.getInput().readByte();
                short itemId = reader.getInput().readShort();
                if (present == 0) {
                    UpgradeScreen.slotItems[3] = null;
                } else {
                    Item found;
                    if ((found = Item.findByTypeAndId((byte) 7, itemId, Player2.vecInventory)) != null) {
                        Item item = new Item((byte) 7, found.kind, found.iconId, (short) 1, found.rarity, found.bonus);
                        UpgradeScreen.slotItems[3] = item;
                    }
                }
                UpgradeScreen.instance.refreshSelection();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads one skin-upgrade message. As with the dial, the reads must follow the server's field
     * order, and any exception is printed and ends handling.
     */
    public final void onCmd81(Packet reader) {
        try {
            byte type = reader.getInput().readByte();
            (new StringBuffer("nhan type upgrade skin =")).append(type).toString();
            if (type == 0) {
                // This leading byte is read and discarded, and is needed only for alignment.
                reader.getInput().readByte();
                byte skinCount = reader.getInput().readByte();
                (new StringBuffer("size skin ")).append(skinCount).toString();
                ObjectList2 skins = new ObjectList2();
                for (int i = 0; i < skinCount; i++) {
                    short id = reader.getInput().readShort();
                    String name = reader.getInput().readUTF();
                    String description = reader.getInput().readUTF();
                    short sprite = reader.getInput().readShort();
                    byte quality = reader.getInput().readByte();
                    (new StringBuffer(String.valueOf(id))).append(" ").append(name).append(" ").append(sprite).append(" ").append((int) quality).toString();
                    Item skin;
                    (skin = new RewardSlot(id, sprite, name, description, null)).isSingle = false;
                    skin.bonus = quality;
                    skin.addLines(skin.description);
                    // Skins that match the player's weapon kind go to slot 4 with the weapon
                    // label. All other skins go to slot 1 with the hat label.
                    if (skin.kind == Player2.weaponKind) {
                        skin.insertLine(Strings.weaponSlotName, (byte) 4);
                        skin.level = 4;
                    } else {
                        skin.insertLine(Strings.hatSlotName, (byte) 1);
                        skin.level = 1;
                    }
                    skins.add(skin);
                }
                byte gemCount = reader.getInput().readByte();
                (new StringBuffer("size da kham ")).append(gemCount).toString();
                ObjectList2 gems = new ObjectList2();
                for (int i = 0; i < gemCount; i++) {
                    byte kind = reader.getInput().readByte();
                    short id = reader.getInput().readShort();
                    short amount = reader.getInput().readShort();
                    String name = reader.getInput().readUTF();
                    short sprite = reader.getInput().readShort();
                    (new StringBuffer(String.valueOf(kind))).append(" ").append(id).append(" ").append(amount).append(" ").append(name).append(" ").append(sprite).toString();
                    // Only kinds 4 and 7 produce an entry. Any other kind still has all five
                    // fields read, so the loop stays aligned, but it adds nothing.
                    if (kind == 4) {
                        PotionItem gemItem;
                        (gemItem = new PotionItem(kind, id, sprite, name, (byte) 0)).quantity = amount;
                        gems.add(gemItem);
                    } else if (kind == 7) {
                        // A kind-7 id missing from the registry gives a null itemDef, and the
                        // following constructor call throws.
                        Item itemDef = (ItemTemplate) Item.listCache.get((new StringBuffer()).append((int) id).toString());
                        // The id and code are cast to byte here. Values above 127 would wrap to
                        // negative numbers.
                        gems.add(new ItemTemplate((byte) 7, (byte) id, itemDef.name, itemDef.tier, (byte) itemDef.iconId, amount, itemDef.posX, itemDef.textId, itemDef.slotA));
                    }
                }
                (UpgradeWindow.instance = new UpgradeWindow((byte) 22, -1, skins, gems)).enter(GameScreen.gameScreen);
            } else if (type == 1) {
                byte category = reader.getInput().readByte();
                short id = reader.getInput().readShort();
                byte stack = reader.getInput().readByte();
                byte position = reader.getInput().readByte();
                byte present = reader.getInput().readByte();
                (new StringBuffer("nhan upgrade skin ")).append(category).append(" ").append(id).append(" ").append(stack).append(" posItem ").append(position).append(" ").append(present).toString();
                // Position indexes UpgradeScreen.items directly. A position outside the array
                // throws and ends in the catch.
                if (present == 0) {
                    UpgradeScreen.slotItems[position] = null;
                } else {
                    Item found;
                    // Category 105 is looked up in the skin list and every other category in the
                    // gem list. Both lists come from the last type 0 or type 5 message.
                    if (category == 105)
                        found = Item.findByTypeAndId(category, id, UpgradeWindow.skinList);
                    else
                        found = Item.findByTypeAndId(category, id, UpgradeWindow.gemList);
                    if (found != null) {
                        Item item;
                        (item = new Item(category, found.typeId, found.iconId, (short) 1, found.level, found.bonus)).markFlag = stack;
                        UpgradeScreen.slotItems[position] = item;
                    }
                }
                // The three money values are read even when the item lookup failed. The middle
                // value is a short.
                int money1 = reader.getInput().readInt();
                short money2 = reader.getInput().readShort();
                int money3 = reader.getInput().readInt();
                (new StringBuffer("set money ")).append(money1).append(" ").append(money2).append(" ").append(money3).toString();
                UpgradeWindow.setMoney(money1, money2, money3);
                UpgradeWindow.instance.refreshSelection();
                UpgradeWindow.instance.refreshLayout();
            } else if (type == 4) {
                String text = reader.getInput().readUTF();
                lastCode = reader.getInput().readShort();
                (new StringBuffer(String.valueOf((int) lastCode))).append(" ").append(text).toString();
                ObjectList2 options = new ObjectList2();
                // Confirm is routed to UpgradeWindow.instance with id 15, while cancel stays with
                // this handler. The window therefore has to exist before this prompt arrives.
                options.add(new MenuItem(Strings.confirmLabel, 15, 0, UpgradeWindow.instance));
                options.add(new MenuItem(Strings.cancelLabel, 1, 0, this));
                GameScreen.openPopup(text, options, false);
            } else if (type == 3) {
                byte result = reader.getInput().readByte();
                short id = reader.getInput().readShort();
                byte value = reader.getInput().readByte();
                String text = reader.getInput().readUTF();
                (new StringBuffer("ACTION_SUCC ")).append(result).append(" ").append(id).append(" ").append(value).append(" ").append(text).toString();
                UpgradeWindow.instance.message = text;
                // Result 0 maps to state 1, and any other result maps to state 2.
                if (result == 0)
                    UpgradeWindow.instance.state = 1;
                else
                    UpgradeWindow.instance.state = 2;
            } else if (type == 5) {
                (new StringBuffer("nhan type upgrade skin = ACTION_UPDATE_LIST")).append(type).toString();
                // This is the same layout as type 0, but only the window's lists are replaced. The
                // window is not recreated or shown, and nothing is refreshed here.
                reader.getInput().readByte();
                byte skinCount = reader.getInput().readByte();
                (new StringBuffer("size skin ")).append(skinCount).toString();
                ObjectList2 skins = new ObjectList2();
                for (int i = 0; i < skinCount; i++) {
                    short id = reader.getInput().readShort();
                    String name = reader.getInput().readUTF();
                    String description = reader.getInput().readUTF();
                    short sprite = reader.getInput().readShort();
                    byte quality = reader.getInput().readByte();
                    (new StringBuffer(String.valueOf(id))).append(" ").append(name).append(" ").append(sprite).append(" ").append((int) quality).toString();
                    Item skin;
                    (skin = new RewardSlot(id, sprite, name, description, null)).isSingle = false;
                    skin.bonus = quality;
                    skin.addLines(skin.description);
                    if (skin.kind == Player2.weaponKind) {
                        skin.insertLine(Strings.weaponSlotName, (byte) 4);
                        skin.level = 4;
                    } else {
                        skin.insertLine(Strings.hatSlotName, (byte) 1);
                        skin.level = 1;
                    }
                    skins.add(skin);
                }

                byte gemCount = reader.getInput().readByte();
                (new StringBuffer("size da kham ")).append(gemCount).toString();
                ObjectList2 gems = new ObjectList2();
                for (int i = 0; i < gemCount; i++) {
                    byte kind = reader.getInput().readByte();
                    short id = reader.getInput().readShort();
                    short amount = reader.getInput().readShort();
                    String name = reader.getInput().readUTF();
                    short sprite = reader.getInput().readShort();
                    (new StringBuffer(String.valueOf(id))).append(" ").append(amount).append(" ").append(name).append(" ").append(sprite).toString();
                    if (kind == 4) {
                        PotionItem gemItem;
                        (gemItem = new PotionItem(kind, id, sprite, name, (byte) 0)).quantity = amount;
                        gems.add(gemItem);
                    } else if (kind == 7) {
                        Item itemDef = (ItemTemplate) Item.listCache.get((new StringBuffer()).append((int) id).toString());
                        gems.add(new ItemTemplate((byte) 7, (byte) id, itemDef.name, itemDef.tier, (byte) itemDef.iconId, amount, itemDef.posX, itemDef.textId, itemDef.slotA));
                    }
                }

                // The lists are assigned only after both have been read completely. A failure
                // partway through therefore leaves the previous lists in place.
                UpgradeWindow.skinList = skins;
                UpgradeWindow.gemList = gems;
            } else if (type == 6) {
                // This assumes that a type 0 message has already created UpgradeWindow.instance.
                UpgradeWindow.instance.extraOffset = reader.getInput().readByte();
                (new StringBuffer("valueMayMan ")).append(UpgradeWindow.instance.extraOffset).toString();
            }

            (new StringBuffer("DONE nhan type upgrade skin =")).append((int) type).toString();
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Type 0 drives the slot dialog, type 1 the merge window.
     */
    public final void onCmdMinus50(Packet reader) {
        // Type 0 drives the slot dialog and type 1 the merge window. An exception in either part
        // is swallowed without any output.
        try {
            byte type = reader.getInput().readByte();
            if (type == 0) {
                try {
                    byte action = reader.getInput().readByte();
                    // Every action except 3 may touch Slot.instance, so a hidden one is created
                    // when it is missing. Action 3 builds and shows its own.
                    if (action != 3 && ActionPanel2.instance == null)
                        ActionPanel2.instance = new ActionPanel2((byte) 0, -1);
                    if (action == 0) {
                        short id = reader.getInput().readShort();
                        byte category = reader.getInput().readByte();
                        short amount = reader.getInput().readShort();
                        Item found;
                        if ((found = Item.findByTypeAndId(category, id, Player2.vecInventory)) != null) {
                            byte slot = found.level;
                            // Only category 3 keeps the item's own slot. Every other category is
                            // displayed in slot 5.
                            if (category != 3)
                                slot = 5;
                            Item item = new Item(category, found.typeId, found.iconId, amount, slot, found.bonus);
                            UpgradeScreen.slotItems[0] = item;
                            // Choosing a new first item clears the second slot, so a leftover
                            // result does not stay paired with it.
                            UpgradeScreen.slotItems[1] = null;
                            return;
                        }
                    } else if (action == 1) {
                        String text = reader.getInput().readUTF();
                        ActionPanel2.instance.message = text;
                        short id = reader.getInput().readShort();
                        byte category = reader.getInput().readByte();
                        short amount = reader.getInput().readShort();
                        Item found;
                        if ((found = Item.findByTypeAndId(category, id, Player2.vecInventory)) != null) {
                            byte slot = found.level;
                            if (category != 3)
                                slot = 5;
                            // Unlike action 0, the category is taken from the found inventory item
                            // rather than from the message.
                            Item item = new Item(found.kind, found.typeId, found.iconId, amount, slot, found.bonus);
                            UpgradeScreen.slotItems[1] = item;
                            UpgradeScreen.slotItems[1].isHidden = true;
                            ActionPanel2.instance.state = 1;
                            return;
                        }
                    } else {
                        if (action == 3) {
                            (ActionPanel2.instance = new ActionPanel2((byte) 0, -1)).enter(GameScreen.gameScreen);
                            return;
                        }
                        if (action == 2) {
                            GameScreen.openMessage(reader.getInput().readUTF());
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Any read failure in the slot dialog ends silently, without printing the
                    // error.
                    return;
                }
            } else if (type == 1) {
                try {
                    byte action = reader.getInput().readByte();
                    if (action == 0) {
                        String text = reader.getInput().readUTF();
                        byte itemCount = reader.getInput().readByte();
                        // Each entry starts as an empty Item. Ids of category 7 that are not in
                        // the registry, and entries of any other category, stay empty rather than
                        // null.
                        Item[] items = new Item[itemCount];
                        for (int i = 0; i < itemCount; i++) {
                            items[i] = new Item();
                            short id = reader.getInput().readShort();
                            byte category = reader.getInput().readByte();
                            short amount = reader.getInput().readShort();
                            Item itemDef = null;
                            if (category == 7)
                                itemDef = (ItemTemplate) Item.listCache.get((new StringBuffer()).append((int) id).toString());
                            if (itemDef != null) {
                                byte slot = itemDef.level;
                                if (category != 3)
                                    slot = 5;
                                items[i] = new Item(category, itemDef.typeId, itemDef.iconId, amount, slot, itemDef.bonus);
                            }
                        }
                        // The merge window is created once and reused between messages.
                        if (MergeWindow.instance == null)
                            MergeWindow.instance = new MergeWindow();
                        MergeWindow.instance.setItems(text, items);
                        MergeWindow.instance.enter(GameScreen.gameScreen);
                        return;
                    }
                    if (action == 1) {
                        // The open dialog is cleared before the result is shown. The leading
                        // string is read and dropped.
                        GameScreen.resetScreen();
                        boolean flag = false;
                        reader.getInput().readUTF();
                        short id = reader.getInput().readShort();
                        byte category = reader.getInput().readByte();
                        // Category 7 with id 8 is passed to showResult as flag 1, and everything
                        // else as 0.
                        if (category == 7 && id == 8)
                            flag = true;
                        short amount = reader.getInput().readShort();
                        Item itemDef = null;
                        Item result = null;
                        if (category == 7)
                            itemDef = (ItemTemplate) Item.listCache.get((new StringBuffer()).append((int) id).toString());
                        if (itemDef != null) {
                            byte slot = itemDef.level;
                            if (category != 3)
                                slot = 5;
                            result = new Item(category, itemDef.typeId, itemDef.iconId, amount, slot, itemDef.bonus);
                            result.label = itemDef.label;
                        }
                        if (MergeWindow.instance == null)
                            MergeWindow.instance = new MergeWindow();
                        // When the result cannot be resolved, nothing is shown, and the dialog
                        // stays cleared.
                        if (result != null)
                            MergeWindow.instance.showResult(result, (byte) (flag ? 1 : 0));
                        return;
                    }
                    if (action == 2) {
                        GameScreen.openMessage(reader.getInput().readUTF());
                        return;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } catch (Exception exception) {}
    }

    /**
     * Handles trade window messages; the second byte selects the
     * local (0) or the remote (1) side of the trade.
     */
    public final void onCmdMinus49(Packet reader) {
        // Every message starts with an action byte and then a side byte: 0 for the local side and
        // 1 for the remote side. Both are read before the branch, so even action 0 carries a side
        // byte.
        try {
            byte action = reader.getInput().readByte();
            byte side = reader.getInput().readByte();

            // Any action other than 0 needs a window to update, so a hidden one is made if none
            // exists.
            if (action != 0 && TradeScreen.instance == null) {
                TradeScreen.instance = new TradeScreen((byte) 6, 1);
            }

            if (action == 0) {
                String playerName = reader.getInput().readUTF();
                // Action 0 always starts a fresh window, which drops both previous offers.
                TradeScreen window = new TradeScreen((byte) 6, 1);
                TradeScreen.instance = window;
                window.otherParty.name = playerName;
                window.highlight = 0;
                // The first row is focused only when MainGameCanvas.isSoundAllowed() is true.
                // Otherwise no selection is made.
                if (GameScreen.isTouchUi()) {
                    window.selectedIndex = 0;
                } else {
                    window.selectedIndex = -1;
                }
                if (window.selectedIndex >= 0) {
                    window.refreshSelection();
                }

                TradeScreen.instance.enter(GameScreen.gameScreen);
            } else if (action == 1) {
                byte category = reader.getInput().readByte();
                // Category 6 is money. It has no operation byte and returns after updating one
                // side.
                if (category == 6) {
                    int money = reader.getInput().readInt();
                    if (side == 0) {
                        TradeScreen.instance.myParty.gold = money;
                    } else if (side == 1) {
                        TradeScreen.instance.otherParty.gold = money;
                    }
                    return;
                }

                byte operation = reader.getInput().readByte();
                Item item = null;
                // Operation 1 adds an item read in full. Categories other than 3, 7 and 4 leave
                // item null, so nothing changes.
                if (operation == 1) {
                    if (category == 3) {
                        item = readEquipment(reader);
                    }
                    if (category == 7) {
                        item = readConsumable(reader, false);
                    }
                    if (category == 4) {
                        item = readItemStack(reader, false, category);
                    }
                } else if (operation == 0) {
                    // Operation 0 sends only the kind, and the placeholder is used just to match
                    // entries for removal.
                    short kind = reader.getInput().readShort();
                    item = new Item(category, kind, (short) 0, (short) 1, (byte) 0, (byte) 0);
                }
                if (item != null) {
                    TradeScreen window = TradeScreen.instance;
                    Actor offer = side == 0 ? window.myParty : window.otherParty;
                    if (operation == 0) {
                        // Every entry with the same kind and category is removed. The index is
                        // stepped back after each removal because the following entries shift down
                        // by one.
                        for (int i = 0; i < offer.items.size(); i++) {
                            Item existing;
                            if ((existing = (Item) offer.items.get(i)).typeId == item.typeId && existing.kind == item.kind) {
                                offer.items.remove(existing);
                                i--;
                            }
                        }
                    } else if (operation == 1) {
                        offer.items.add(item);
                    }
                    // Only changes to the local side call consumeItems.
                    if (side == 0) {
                        window.applyMaterials();
                    }
                }
            } else if (action == 3) {
                // Status 1 means locked and 2 means confirmed. Only the local side triggers the
                // window callbacks.
                if (side == 0) {
                    TradeScreen.instance.myParty.state = 1;
                    TradeScreen.instance.showOfferView();
                } else if (side == 1) {
                    TradeScreen.instance.otherParty.state = 1;
                }
            } else if (action == 4) {
                if (side == 0) {
                    TradeScreen.instance.myParty.state = 2;
                    TradeScreen.instance.showConfirmView();
                } else if (side == 1) {
                    TradeScreen.instance.otherParty.state = 2;
                }
            } else if (action == 2) {
                String note = reader.getInput().readUTF();
                if (side == 0) {
                    TradeScreen.instance.myParty.chatText = note;
                } else if (side == 1) {
                    TradeScreen.instance.otherParty.chatText = note;
                }
            } else if (action == 5) {
                String text = reader.getInput().readUTF();
                // The trade screen is dismissed before the message is shown.
                GameScreen.gameScreen.show();
                GameScreen.openMessage(text);
            } else if (action == 6) {
                short id = reader.getInput().readShort();
                String text = reader.getInput().readUTF();
                InventoryItem.post(id, (byte) 4, text, Strings.tradeTitle, 0, 0);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows a server message; result 0 also stores a pending item for the tab.
     */
    public static void onCmdMinus53(Packet reader) {
        // Result 0 shows the message and then reads a code for Tab.pendingItem. Results 1 and 2
        // carry no code. Read errors are ignored silently.
        try {
            byte result = reader.getInput().readByte();
            String message = reader.getInput().readUTF();
            if (result == 0) {
                GameScreen.openMessage(message);
                short code = reader.getInput().readShort();
                Scene.pendingItem = new Item((byte) 4, (short) -1, code);
                // The loaded flag is set only when the tab screen is current at the time of the
                // message.
                if (GameScreen.currentScreen == GameScreen.shopTabs) {
                    Scene.loaded = true;
                }
            } else if (result == 1) {
                if (GameScreen.currentScreen == GameScreen.shopTabs) {
                    GameScreen.gameScreen.show();
                }
                GameScreen.openMessage(message);
            } else if (result == 2) {
                GameScreen.openMessage(message);
            }
        } catch (Exception e) {
        }
    }

	// Opens a paged text dialog for the character with the given id.
	public final void onCmdMinus54(Packet reader) {
		try {
			short targetId = reader.getInput().readShort();
			Actor target = Actor.find(targetId, (byte) 2);
			if (target != null) {
				// A locked character gets no dialog, and its message is left unread.
				if (!target.locked) {
					String message = reader.getInput().readUTF();
					// Pages are separated by backspace characters; the first page is shown at
					// once, and later ones are reached through the next-label widget.
					Actor.dialogLines = Fonts.split(message, "\b");
					Actor.dialogLineIndex = 0;
					ObjectList2 list = new ObjectList2();

					list.add(new MenuItem(Strings.nextLabel, 3, targetId, this));
					GameScreen.skillView.open(list,
							Actor.dialogLines[0], targetId, (byte) 2, true, 2, false);
				}
			}
		} catch (Exception e) {
		}
	}

	public static void onCmdMinus55(Packet reader) {
		try {
			byte state = reader.getInput().readByte();
			// Zero or negative means not ready: the pause ends and the effect plays 70 pixels
			// above the player.
			if (state <= 0) {
				Player2.paused = false;
				GameScreen2.addEffect((short) 84,
						0, GameScreen2.gameData.x,
						GameScreen2.gameData.y - 70,
						((byte) GameScreen2.gameData.direction),
						GameScreen2.gameData);
				// Both branches cancel the "999" task first, so at most one nine-second timer is
				// pending.
				AssetLoader.bank9000.remove("999");
			} else {
				AssetLoader.bank9000.remove("999");
				GameScreen2.gameData.resetMotion();
				Player2.paused = true;
				Player2.vecGhostInput.clear();
				FloatingText message = new FloatingText(
						Strings.readyTitle, ((byte) 0));
				message.setFont(View.fontFor(0));
				Hud.add(message);
				// Schedules task 999 with 9000, paired with the cancel above.
				AssetLoader.load(((short) 999), AssetLoader.bank9000, ((short) 9000));
			}

		} catch (Exception e) {
		}
	}

	public static void onCmdMinus56(Packet reader) {
		try {
			byte count = reader.getInput().readByte();
			for (int i = 0; i < count; i++) {
				Cart object = new Cart(reader.getInput().readShort(),
						reader.getInput().readShort(), reader.getInput().readShort(), 0,
						((byte) 2));
				// Only the y of the last object read is kept; an empty list leaves the count
				// unchanged.
				PacketHandler.boatY = object.y;
				byte buffSize = reader.getInput().readByte();
				// With a buff count of zero or less, the object keeps its existing buffs.
				if (buffSize > 0) {
					short[] buffIds = new short[buffSize];
					for (int j = 0; j < buffIds.length; j++) {
						buffIds[j] = reader.getInput().readShort();
					}
					object.partIds = buffIds;
				}
				GameScreen2.addSprite(object, false);
			}
			// The player's own boat is not kept among the room objects.
			if (GameScreen2.gameData.cart != null) {
				// Only the first match is removed, since the boat id is expected to appear once.
				for (int k = 0; k < GameScreen2.boats.size(); k++) {
					Cart existing = (Cart) GameScreen2.boats.get(k);
					if (existing.id == GameScreen2.gameData.cart.id) {
						GameScreen2.removeSprite(existing);
						break;
					}
				}
			}
			MathUtil.sortByY(TileMap.layers[3]);
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	public static void onCmd30() {
		try {
			// A refresh is requested only in click mode 0 or below and only while the player has
			// no action in progress.
			if (Player2.autoMode <= 0) {
				if (GameScreen2.gameData.actionState != 0) {
					return;
				}
				Network.getInstance().requestMapObjects();
			}
		} catch (Exception e) {
		}
	}


	public static void onCmdMinus100(Packet reader) {
		try {
			// Takes every byte still unread in the packet, so this must be the last read on the
			// stream; with nothing left the buffer is empty.
			buffer = new byte[reader.getInput().available()];
			// A single read may return fewer bytes than requested; any bytes it does not fill stay
			// zero.
			reader.getInput().read(buffer);
		} catch (Exception e) {
		}
	}

	public static void onCmdMinus57(Packet reader) {
		try {
			String credentials = reader.getInput().readUTF();
			// Builds a string and discards it, so this line has no effect on state.
			new StringBuffer("CMd -57 team str=").append(credentials).toString();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// Record layout is the UTF credential string followed by one byte of the server id; a
			// reader of "MAIN_frist_login" must use the same order.
			dos.writeUTF(credentials);
			dos.writeByte(((byte) GameScreen.serverPick));
			MathUtil.saveRecord("MAIN_frist_login", baos
					.toByteArray());
			dos.close();
			// Clears the stored login record and both input fields so the newly saved credential
			// record is the one kept.
			GameMidlet.deleteRecord("MAIN_user_pass");

			GameScreen.loginScreen.userField.setText("");
			GameScreen.loginScreen.passField.setText("");

			GameMidlet.deleteRecord("MAIN_user_last");
			SavedData.lastUser = "";
		} catch (Exception error) {
		}
	}

	public static void onCmdMinus58(Packet reader) {
		try {
			short selectedIndex = reader.getInput().readShort();
			String message = reader.getInput().readUTF();
			byte count = reader.getInput().readByte();
			// A negative count throws NegativeArraySizeException, which is caught, so no menu is
			// shown.
			String[] options = new String[count];
			for (int i = 0; i < options.length; i++) {
				options[i] = reader.getInput().readUTF();
			}
			GameScreen.secondaryPanel = GameScreen.openChoice(
					options, message, selectedIndex);
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	public static void onCmdMinus59(Packet reader) {
		try {
			String info = reader.getInput().readUTF();
			String info2 = reader.getInput().readUTF();
			SavedData.storeCredentials(info, info2);
			// The first-login record is removed once the account is saved, so the two records are
			// not both kept.
			GameMidlet.deleteRecord("MAIN_frist_login");
			GameScreen.openMessage(new StringBuffer(String.valueOf(Strings.accountCreated)).append("\n").append(Strings.account)
					.append(": ").append(info).append("\n").append(Strings.password)
					.append(": ").append(info2).toString());
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	public static void onCmdMinus60(Packet reader) {
		try {
			short status = reader.getInput().readShort();
			byte targetId = reader.getInput().readByte();
			if (GameScreen.currentScreen == GameScreen.shopTabs) {
				for (int i = 0; i < GameScreen.shopTabs.tabs.size(); i++) {
					TabPanel panel = (TabPanel) GameScreen.shopTabs.tabs
							.get(i);
					panel.onEvent(status, targetId);
				}
			}
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	public static void onCmdMinus61(Packet reader) {
		try {
			byte type = reader.getInput().readByte();
			int val = reader.getInput().readInt();
			// Each type selects one of four counters; any other type is read and ignored.
			if (type == 0) {
				TabPanel.cacheA.setRemaining(val);
			}
			if (type == 1) {
				TabPanel.cacheC.setRemaining(val);
			}
			if (type == 2) {
				TabPanel.cacheB.setRemaining(val);
			}
			if (type == 3) {
				TabPanel.cacheD.setRemaining(val);
			}
		} catch (Exception e) {
		}
	}

	public static void onCmdMinus62(Packet reader) {
		try {
			Actor actor = Actor.find(reader.getInput()
					.readShort(), reader.getInput().readByte());
			if (actor != null) {
				byte count = reader.getInput().readByte();
				// The count must be read before the ids; a negative value throws, and the catch
				// keeps the old item list.
				short[] itemIds = new short[count];
				for (int i = 0; i < itemIds.length; i++) {
					itemIds[i] = reader.getInput().readShort();
				}
				actor.itemIds = itemIds;
				// The boat gets the item list only when it carries the same id as this character.
				if (actor.cart != null
						&& actor.cart.id == actor.id) {
					actor.cart.setParts(itemIds, actor.skin);
				}
				if (GameScreen.currentScreen == GameScreen.shopTabs) {
					for (int i = 0; i < GameScreen.shopTabs.tabs.size(); i++) {
						TabPanel panel = (TabPanel) GameScreen.shopTabs.tabs
								.get(i);
						panel.reset();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public static void onCmdMinus2() {
		if (CharacterSelectScreen.selectedRow >= 0) {
			Network.getInstance().sendAction((byte) 3);
		}
		PopupDialog.autoClose = false;
	}

	public static void onCmdMinus63(Packet reader) {
		try {
			byte state = reader.getInput().readByte();
			// Created lazily so that any state, not only 3, has a panel to update.
			if (ChoiceDialog.current == null) {
				ChoiceDialog.current = new ChoiceDialog();
			}
			if (state == 3) {
				String playerName = reader.getInput().readUTF();
				byte classId = reader.getInput().readByte();
				OtherPlayer player = new OtherPlayer(
						((short) 0), ((byte) 0), playerName, 0, 0);
				player.classId = classId;
				ChoiceDialog duel = ChoiceDialog.current;
				// The second reference points to the same panel as DuelPanel.instance.
				ChoiceDialog duelPanel = duel;
				ChoiceDialog.current.opponent = player;
				// Default look of the opponent for each class.
				switch (ChoiceDialog.current.opponent
						.classId) {
					// Class 0 and unknown classes keep the default look set by the constructor.
					case 0:
					default:
						break;
					case 1:
						duelPanel.opponent.facePart = 0;
						duelPanel.opponent.headPart = 1;
						duelPanel.opponent.hatPart = -1;
						duelPanel.opponent.bodyPart = 3;
						duelPanel.opponent.legPart = 4;
						duelPanel.opponent.weaponPart = -1;
						break;
					case 2:
						duelPanel.opponent.facePart = 0;
						duelPanel.opponent.headPart = 24;
						duelPanel.opponent.hatPart = -1;
						duelPanel.opponent.bodyPart = 26;
						duelPanel.opponent.legPart = 27;
						duelPanel.opponent.weaponPart = 5;
						break;
					case 3:
						duelPanel.opponent.facePart = 0;
						duelPanel.opponent.headPart = 28;
						duelPanel.opponent.hatPart = -1;
						duelPanel.opponent.bodyPart = 30;
						duelPanel.opponent.legPart = 31;
						duelPanel.opponent.weaponPart = 180;
						break;
					case 4:
						duelPanel.opponent.facePart = 0;
						duelPanel.opponent.headPart = 32;
						duelPanel.opponent.hatPart = -1;
						duelPanel.opponent.bodyPart = 34;
						duelPanel.opponent.legPart = 35;
						duelPanel.opponent.weaponPart = 6;
						break;
					case 5:
						duelPanel.opponent.facePart = 0;
						duelPanel.opponent.headPart = 36;
						duelPanel.opponent.hatPart = -1;
						duelPanel.opponent.bodyPart = 38;
						duelPanel.opponent.legPart = 39;
						duelPanel.opponent.weaponPart = 7;
						break;
				}
			} else if (state == 4) {
				byte choice = reader.getInput().readByte();
				// Zero marks the left side and any other value marks the right side.
				if (choice == 0) {
					ChoiceDialog.current.leftMarked = true;
				} else {
					ChoiceDialog.current.rightMarked = true;
				}
			} else if (state == 6) {
				String text = reader.getInput().readUTF();
				ChoiceDialog.current.setMessage(text);
			} else if (state == 0) {
				ChoiceDialog.current.roundNumber = reader.getInput().readShort();
			}
			// Runs for every state, including ones with no extra fields.
			ChoiceDialog.current.setState(state);
		} catch (Exception e) {
		}
	}

	public static void onCmd31(Packet reader) {
		try {
			short characterId = reader.getInput().readShort();
			Actor actor = Actor.find(characterId,
					(byte) 2);
			if (actor == null) {
				return;
			}
			actor.name = reader.getInput().readUTF();
		} catch (Exception e) {
		}
	}

	public static void onCmdMinus64(Packet reader) {
		try {
			String content = reader.getInput().readUTF();
			FloatingNumber dialog = new FloatingNumber(content, 0, 0,
					7);
			PopupDialog.addEffect(dialog);
		} catch (Exception e) {
		}
	}

	public static void onCmd32(Packet reader) {
		try {
			// Reset first so that the bonus stays zero when no slot has type 25; if several slots
			// have it, the last one wins.
			Player2.specialBonus = 0;
			GameScreen2.gameData.attributes.clear();
			byte totalItems = reader.getInput().readByte();
			for (int i = 0; i < totalItems; i++) {
				ItemRef slot = new ItemRef(
						reader.getInput().readByte(), reader.getInput()
								.readShort());
				GameScreen2.gameData.attributes.add(slot);
				// The value is cast to short, so any larger value is cut down to 16 bits.
				if (slot.type == 25) {
					Player2.specialBonus = ((short) slot.amount);
				}
			}
			Player2.updateCooldownBonus();
		} catch (Exception e) {
		}
	}

	public static void onCmdMinus66(Packet reader) {
		try {
			GameScreen2.gameData.money = reader.getInput().readInt();
			GameScreen2.gameData.wallet[0] = reader.getInput().readInt();
			GameScreen2.gameData.wallet[1] = reader.getInput().readInt();
		} catch (Exception e) {
		}
	}

	public static void onCmdMinus67(Packet reader) {
		try {
			byte state = reader.getInput().readByte();
			// Every state except 0 works on the open Slot, so those packets are ignored until a
			// state 0 packet has created it.
			if (state != 0 && ActionPanel2.instance == null) {
				return;
			}
			if (state == 0) {
				byte index = reader.getInput().readByte();
				ActionPanel2.instance = null;
				ActionPanel2.instance = new ActionPanel2(index, -1);
				ActionPanel2.instance.enter(GameScreen.gameScreen);
			} else if (state == 1) {
				int slot = 0;
				short id = reader.getInput().readShort();
				byte type = reader.getInput().readByte();
				// In modes 1, 10 and 11, any item whose type is not 3 goes into slot 1 of
				// UpgradeScreen.items instead of slot 0.
				if (ActionPanel2.instance.mode == 1
						|| ActionPanel2.instance.mode == 10
						|| ActionPanel2.instance.mode == 11) {
					if (type != 3) {
						slot = 1;
					}
				}
				short amount = reader.getInput().readShort();
				Item item = Item.findByTypeAndId(type, id,
						Player2.vecInventory);
				if (item != null) {
					byte level = item.level;
					// Only type 3 items keep their own grade; every other type is shown at grade
					// 5.
					if (type != 3) {
						level = 5;
					}
					Item upgraded = new Item(type, item.typeId,
							item.iconId, amount, level, item.bonus);
					// The new item shares the attribute object of the inventory item instead of
					// copying it.
					upgraded.extraRows = item.extraRows;

					UpgradeScreen.slotItems[slot] = upgraded;
				}
				ActionPanel2.instance.refreshSelection();
			} else if (state == 2) {
				short id = reader.getInput().readShort();
				byte type = reader.getInput().readByte();
				for (int i = 0; i < UpgradeScreen.slotItems.length; i++) {
					if (UpgradeScreen.slotItems[i] != null
							&& UpgradeScreen.slotItems[i].typeId == id
							&& UpgradeScreen.slotItems[i].kind == type) {
						UpgradeScreen.slotItems[i] = null;
					}
				}
			} else if (state == 3) {
				String msg = reader.getInput().readUTF();
				GameScreen.openMessage(msg);
			} else if (state == 4) {
				String dialog = reader.getInput().readUTF();
				ActionPanel2.instance.applyMaterials();
				ActionPanel2.instance.message = dialog;
				ActionPanel2.instance.state = 1;
			} else if (state == 5) {
				String txt = reader.getInput().readUTF();
				ActionPanel2.instance.applyMaterials();
				// skipped value
				reader.getInput().readShort();
				short resultId = reader.getInput().readShort();
				short resultAmount = reader.getInput().readShort();
				byte resultType = reader.getInput().readByte();
				Item result = Item.findByTypeAndId(resultType, resultId,
						Player2.vecInventory);
				// A zero or negative amount leaves slot 1 unchanged, so the preview appears only
				// for a positive quantity.
				if (result != null && resultAmount > 0) {
					result = new Item(resultType, result.typeId, result.iconId,
							resultAmount, result.level, result.bonus);
					result.isSingle = true;
					UpgradeScreen.slotItems[1] = result;
				}
				ActionPanel2.instance.message = txt;
				ActionPanel2.instance.state = 1;
			} else if (state == 6) {
				String text = reader.getInput().readUTF();
				ActionPanel2.instance.applyMaterials();
				ActionPanel2.instance.message = text;
				ActionPanel2.instance.state = 1;
			} else if (state == 7) {
				String text = reader.getInput().readUTF();
				ActionPanel2.instance.applyMaterials();
				ActionPanel2.instance.message = text;
				ActionPanel2.instance.state = 1;
			} else if (state == 20 || state == 21
					|| state == 22 || state == 23) {
				String text = reader.getInput().readUTF();
				ActionPanel2.instance.applyMaterials();
				ActionPanel2.instance.message = text;
				if (state == 20 || state == 22) {
					ActionPanel2.instance.state = 1;
				} else {
					ActionPanel2.instance.state = 3;
				}
			} else if (state == 25) {
				String text = reader.getInput().readUTF();
				ActionPanel2.instance.applyMaterials();
				ActionPanel2.instance.message = text;
				ActionPanel2.instance.state = 1;
			} else if (state == 28 || state == 29) {
				int slot = 0;
				// State 28 fills slot 0 and state 29 fills slot 1.
				if (state == 29) {
					slot = 1;
				}
				short itemId = reader.getInput().readShort();
				byte itemType = reader.getInput().readByte();
				short itemAmount = reader.getInput().readShort();
				byte newState = reader.getInput().readByte();
				Item item = Item.findByTypeAndId(itemType, itemId,
						Player2.vecInventory);
				if (item != null) {
					byte level = item.level;
					if (itemType != 3) {
						level = 5;
					}
					item = new Item(itemType, item.typeId,
							item.iconId, itemAmount, level, item.bonus);
					UpgradeScreen.slotItems[slot] = item;
				}
				ActionPanel2.instance.state = newState;
			} else if (state == 25) {
				String text = reader.getInput().readUTF();
				ActionPanel2.instance.applyMaterials();
				ActionPanel2.instance.message = text;
				ActionPanel2.instance.state = 1;
			} else if (state == 27 || state == 30) {
				String text = reader.getInput().readUTF();
				ActionPanel2.instance.applyMaterials();
				ActionPanel2.instance.message = text;
				if (state == 30) {
					ActionPanel2.instance.state = 3;
				} else {
					ActionPanel2.instance.state = 1;
				}
			} else if (state == 31) {
				String text = reader.getInput().readUTF();
				// The cost is read before reset(); the rest of the code decides whether reset()
				// keeps it.
				ActionPanel2.instance.targetTypeId = reader.getInput().readShort();
				ActionPanel2.instance.applyMaterials();
				ActionPanel2.instance.message = text;
				ActionPanel2.instance.state = 1;
			} else if (state == 32) {
				String text = reader.getInput().readUTF();
				ActionPanel2.instance.applyMaterials();
				ActionPanel2.instance.message = text;
				ActionPanel2.instance.state = 3;
			}
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	public static void onCmdMinus69(Packet reader) {
		try {
			String name = reader.getInput().readUTF();
			short type = reader.getInput().readShort();
			GameScreen.openTimed(name, true, type, null);
		} catch (Exception e) {
		}
	}

	public static void onCmdMinus70(Packet reader) {
		try {
			TileMap.hour = reader.getInput().readByte();
			TileMap.minute = reader.getInput().readByte();
		} catch (Exception e) {
		}
	}

	public static void onCmdMinus71(Packet reader) {
		try {
			byte cmd = reader.getInput().readByte();
			// Only command 1 carries more data; for other commands the rest of the packet is not
			// read.
			if (cmd != 1) {
				return;
			}
			short targetId = reader.getInput().readShort();
			byte targetType = reader.getInput().readByte();
			int moveTo = reader.getInput().readInt();
			Actor target = Actor.find(targetId,
					targetType);
			if (target == null) {
				return;
			}
			// Moving the local player switches click mode from 0 to 1; other modes are left as
			// they are.
			if (target == GameScreen2.gameData
					&& Player2.autoMode == 0) {
				Player2.autoMode = 1;
			}
			target.moveSpan = moveTo;
			// Records when the move started, using the last tap time as the clock.
			target.moveTime = GameScreen.lastTimeMillis;
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	public static void onCmdMinus74(Packet reader) {
		try {
			byte action = reader.getInput().readByte();
			// Read for every action and stored statically before the action is handled.
			code = reader.getInput().readShort();
			if (action == 0) {
				DungeonListPanel.initialized = false;
				DungeonListPanel.vecDungeon.clear();
				String name = reader.getInput().readUTF();
				byte status = reader.getInput().readByte();
				// Count of members that follow, each as an id, a UTF name and a short.
				for (int i = 0; i < status; i++) {
					short id = reader.getInput().readShort();
					InventoryItem member = new InventoryItem(id);
					member.set(reader.getInput().readUTF(), reader.getInput()
							.readShort(), ((byte) 0), ((byte) 0));
					// The first entry is the group's leader.
					if (i == 0) {
						member.kind = 1;
						// The local player becomes leader only when they are the first entry.
						if (member.id == GameScreen2.gameData.id) {
							DungeonListPanel.initialized = true;
						}
					}
					DungeonListPanel.vecDungeon.add(member);
				}
				DungeonListPanel.instance = new DungeonListPanel(((byte) -4), DungeonListPanel.vecDungeon,
						name);
				DungeonListPanel.instance.enter(GameScreen.gameScreen);
			} else if (action == 1) {
				short roleId = reader.getInput().readShort();
				if (DungeonListPanel.vecDungeon != null) {
					for (int i = 0; i < DungeonListPanel.vecDungeon.size(); i++) {
						InventoryItem member2 = (InventoryItem) DungeonListPanel.vecDungeon
								.get(i);
						if (member2.id == roleId) {
							member2.kind = 1;
							// Stops at the first matching id; later duplicates are left unchanged.
							return;
						}
					}
				}
			} else if (action == 2) {
				String message = reader.getInput().readUTF();
				DungeonListPanel.vecDungeon.clear();
				if (GameScreen.currentScreen != GameScreen.gameScreen) {
					GameScreen.gameScreen.show();
				}
				GameScreen.openMessage(message);
			} else if (action == 3) {
				short roleId2 = reader.getInput().readShort();
				if (DungeonListPanel.vecDungeon != null) {
					for (int i = 0; i < DungeonListPanel.vecDungeon.size(); i++) {
						InventoryItem member3 = (InventoryItem) DungeonListPanel.vecDungeon
								.get(i);
						if (member3.id == roleId2) {
							member3.kind = 2;
							return;
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	// Allocates a buffer for a length-prefixed block that follows in the packet.
	private static byte[] newBlock(Packet reader) throws IOException {
		int size = reader.getInput().readInt();
		// Rejects a negative or oversized length before allocating, so a bad count cannot trigger
		// a huge or invalid array; the EOFException is caught by the calling handler and the rest
		// of the packet is dropped.
		if (size < 0 || size > reader.getInput().available()) {
			throw new EOFException();
		}
		return new byte[size];
	}

	public static void onCmdMinus72(Packet reader) {
		try {
			byte subType = reader.getInput().readByte();
			// Subtypes 0 and 3 both load entries and start the timer from lastTapMillis with
			// elapsed reset to zero; 1, 2, 4 and 5 clear slots and reset the selection.
			if (subType == 0) {
				byte count2 = reader.getInput().readByte();
				GameTimer.setState(((byte) 0));
				slots = new ScaledImage[count2];
				for (int i = 0; i < count2; i++) {
					// Each entry is an int length followed by that many bytes, decoded into one
					// ResourceLoader; entries must be read in order because they share the stream.
					byte[] buf3 = newBlock(reader);
					reader.getInput().read(buf3);
					slots[i] = ScaledImage.fromBytes(buf3);
				}
				GameTimer.duration = reader.getInput().readInt();
				GameTimer.startTime = GameScreen.lastTimeMillis;
				Player2.selection = -1;
				GameTimer.elapsed = 0;
			} else if (subType == 1) {
				slots = null;
				Hud.addNotice(Strings.challengeFailedText, Fonts.noticeFont);
				Player2.selection = -1;
				GameTimer.setState(((byte) 1));
			} else if (subType == 2) {
				slots = null;
				Hud.addNotice(Strings.challengeDoneText, Fonts.noticeFont);
				Player2.selection = -1;
				GameTimer.setState(((byte) 2));
			} else if (subType == 3) {
				byte c2 = reader.getInput().readByte();
				GameScreen2.gameData.instanceFlag = 1;
				slots = new ScaledImage[c2];
				for (int i = 0; i < c2; i++) {
					// Same length-prefixed layout as subtype 0; a bad length aborts the loop and
					// leaves slots partly filled with null entries.
					byte[] buf2 = newBlock(reader);
					reader.getInput().read(buf2);
					slots[i] = ScaledImage.fromBytes(buf2);
				}
				GameTimer.duration = reader.getInput().readInt();
				GameTimer.startTime = GameScreen.lastTimeMillis;
				Player2.selection = -1;
				GameTimer.elapsed = 0;
			} else if (subType == 5) {
				slots = null;
				Hud.addNotice(Strings.challengeClosedText, Fonts.noticeFont);
				Player2.selection = -1;
				if (TileMap.mode == 8) {
					Hunt.setState(((byte) 3));
				} else if (TileMap.mode == 12) {
					AxeTrap.setState(((byte) 3));
				}
			} else if (subType == 4) {
				slots = null;
				Hud.addNotice(Strings.challengeOverText, Fonts.noticeFont);
				Player2.selection = -1;
				Hunt.setState(((byte) 2));
			}
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	/**
	 * Dispatches on a leading sub-type byte: 0 and 2 set the current target, 1 stores refresh
	 * values, 3 sets the second target, 4 and 5 set a target with offsets. Unknown sub-types
	 * consume nothing further.
	 */
	public static void onCmdMinus73(Packet reader) 
	{
		
		try
		{
			byte b=reader.getInput().readByte();
			if(b==0||b==2)
			{
				short idC=reader.getInput().readShort();
				String name=reader.getInput().readUTF();
				Hud.currentTarget.setId(idC);
				Hud.currentTarget.name=name;
				Hud.currentTarget.type=b;
					
			}
			
			else if(b==1)
			{
				Hud.refreshId=reader.getInput().readInt();
				Hud.refreshValue=reader.getInput().readInt();
				
			}
			else if(b==3)
			{
				
				short idC=reader.getInput().readShort();
				String name=reader.getInput().readUTF();
				Hud.secondTarget.setId(idC);
				Hud.secondTarget.name=name;
				Hud.secondTarget.type=b;
				
			}
			else if(b==4)
			{
				
				Hud.currentTarget.type=b;
				short idC=reader.getInput().readShort();
				
				byte xF=reader.getInput().readByte();
				byte yF=reader.getInput().readByte();
				Hud.currentTarget.setId(idC);
				Hud.currentTarget.offsetX=xF;
				Hud.currentTarget.offsetY=yF;
				
				
			}
                        else if(b==5)
			{
				
				// Type 5 is kept only on screens at least 300 wide; narrower screens fall back to
				// type 4, but the trailing extraType byte is still read either way so the stream
				// stays aligned.
				if (Screen.screenWidth >= 300) {
					GameScreen2.wideScreen = true;
					Hud.currentTarget.type=b;
				} else {
					Hud.currentTarget.type=4;
				}
				short idC=reader.getInput().readShort();
				
				byte xF=reader.getInput().readByte();
				byte yF=reader.getInput().readByte();
				Hud.currentTarget.setId(idC);
				Hud.currentTarget.offsetX=xF;
				Hud.currentTarget.offsetY=yF;
                                
                                Hud.extraType =reader.getInput().readByte();
				
				
			}
		}
		catch (Exception localException1)
		{
			localException1.printStackTrace();
		}
	}

	public static void onCmdMinus75(Packet reader)
	{
	
		try
		{
	    	// Fields are read in wire order; updateBonus runs after level and levelBase are set
	    	// but before levelBonus is read, so it sees the previous levelBonus. Any read failure
	    	// is swallowed, leaving earlier fields already updated.
	    	GameScreen2.gameData.level=reader.getInput().readShort();
			Player2.levelBase=reader.getInput().readShort();
			Player2.updateCooldownBonus();
			Player2.levelBonus=reader.getInput().readShort();
		}
		catch(Exception e){
		}
	
	}
	
	/**
	 * Each branch must read exactly the fields the server sends for that sub-type, in order; a
	 * skipped read shifts every later field. Unknown sub-types return without reading.
	 */
	public final void onCmdMinus52(Packet reader)
	{
		try
		{
			
			byte bActId=reader.getInput().readByte();
			if (bActId == 0) // clan id and name
			{
			
				// First clan packet creates the clan record and returns; later ones overwrite id
				// and name in place.
				if(GameScreen2.gameData.clan == null)
				{
					GameScreen2.gameData.clan = new ClanData(reader.getInput().readShort(), reader.getInput().readUTF());
					return;
				}
				GameScreen2.gameData.clan.id=reader.getInput().readShort(); 
				GameScreen2.gameData.clan.name=reader.getInput().readUTF(); 
			}
			
			else if(bActId == 1) // member position
			{
			// Without clan info the client sends request 9 and drops the rest of the packet
			// unread.
			if(GameScreen2.gameData.clan == null)
				{
					Network.getInstance().send((byte)9, "",0,(byte)0);
					return;
				}
				String name = reader.getInput().readUTF();
                byte typePeace = reader.getInput().readByte();
                
                InventoryItem chatp = ClanWindow.findItemByName(name);
				if(chatp != null )
				{
					chatp.type = typePeace;
					if (chatp.name.compareTo(GameScreen2.gameData.name)==0)
					{
						Player2.ownClanRank = typePeace;
					}
				}
				
			}
			else if (bActId == 2) // clan details
			{
				
				if(GameScreen2.gameData.clan == null)
				{
					Network.getInstance().send((byte)9, "",0,(byte)0);
					return;
				}
				ClanData p=GameScreen2.gameData.clan;
				
				p.score=reader.getInput().readShort();
				p.leader=reader.getInput().readUTF();
				p.level=reader.getInput().readShort();
				p.experience=reader.getInput().readInt();
				p.experienceMax=reader.getInput().readInt();
				p.memberCount=reader.getInput().readByte();
				p.maxMembers=reader.getInput().readByte();
				p.wins=reader.getInput().readInt();
				
				String clanName = reader.getInput().readUTF();
				p.description = GameMidlet.formatText(clanName);
				// The clan menu is opened only once while noClick is 0; setting it to 1 stops
				// later detail packets from reopening it, and leaving the clan sets it to -1.
				if(Player2.lastTarget == 0)
				{
					
						if(GameScreen.inventoryScreen == null)
						{
							GameScreen.inventoryScreen = new ClanWindow(GameScreen2.gameData.clan);
						}
						GameScreen.inventoryScreen.enter(GameScreen.gameScreen);
						Player2.lastTarget = 1;					
					
				}
			
				// Position and points come after the notice on the wire, so they are read after
				// the menu may already have been shown.
				GameScreen2.gameData.clan.levelUpState = reader.getInput().readByte();
				
				GameScreen2.gameData.clan.bonusValue = reader.getInput().readInt();
			}
			else if (bActId == 3) // member list
			{
				if(GameScreen2.gameData.clan == null)
				{
					Network.getInstance().send((byte)9, "",0,(byte)0);
					return;
				}
				byte numPlayer = reader.getInput().readByte();
				// The count is a signed byte, so a value above 127 arrives negative and the loop
				// reads no entries.
				for(int i=0 ; i< numPlayer;i++ )
				readCharacterEntry(reader);
						// The screen state becomes 10 even when the list was empty.
						RosterListPanel.popupTimer= 10;
			}
			
			else if (bActId == 4) // upgrade materials
			{       
				

				if(GameScreen2.gameData.clan == null)
				{
					Network.getInstance().send((byte)9, "",0,(byte)0);
					return;
				}
				short id = reader.getInput().readShort();
				short numberM = reader.getInput().readShort();
									
				// Always exactly five material ids follow, regardless of numberM.
				short[] requestMeterials = new short[5];
				for(int i=0;i<requestMeterials.length;i++)
				{
					requestMeterials[i]= reader.getInput().readShort();
				}
				
				GameScreen2.gameData.clan.maxSkillLevel = numberM;
				GameScreen2.gameData.clan.skillPoints = id;

				GameScreen2.gameData.clan.skillLevels = requestMeterials;
				
			}
			else if (bActId == 5) // clan data of an actor
			{
				
				short actorId = reader.getInput().readShort();
				
				   Actor actor;
				
				// The level, id and rank fields and the emblem byte are read only when the actor
				// is found; for an unknown actor they stay unread in the stream.
				if ((actor = Actor.find(actorId, (byte) 0)) != null) {
					
					short clanId = reader.getInput().readShort();
					short clanLevel = reader.getInput().readShort();
					byte clanRank = reader.getInput().readByte();
					   if(actor.clan==null)
					   {
						    actor.clan=new ClanData(clanId,clanRank); actor.clan.level=clanLevel;
					   }
					   else
					   {
						   // The constructor order is (id, level, rank), matching these
						   // assignments: clanId is the id and clanLevel the level.
						   actor.clan.id = clanId;
						   actor.clan.level=clanLevel;
						   actor.clan.rank=clanRank;
					   }
					   
					   // Identity comparison: only the local player's own actor updates the global
					   // clan rank.
					   if(actor == GameScreen2.gameData)
					   {
									Player2.ownClanRank = clanRank;
					   }
					   byte iconId = reader.getInput().readByte();
					   actor.clan.iconId = iconId;
						
				}
				
				if (actor != null && actor.label != null) {
					actor.refreshName();
				}
			}
			else if (bActId == 8) // clan chat
			{
				if(GameScreen2.gameData.clan == null || GameScreen.inventoryScreen == null)
				return;
				readChatMessage(reader,0);
				GameScreen.inventoryScreen.setSelected(GameScreen.inventoryScreen.leftPanel);
			}
			else if (bActId == 7)
			{
			
				InventoryItem.post(reader.getInput().readInt(), (byte) 6,
						reader.getInput().readUTF(), Strings.noticeTitle, 0, 0);
						
			}
			else if (bActId==9) // reload clan chat
			{
				if(GameScreen2.gameData.clan == null || GameScreen.inventoryScreen == null)
					return;
					// Old messages are cleared before the count is read, so a failed read leaves
					// an empty chat.
					GameScreen2.gameData.clan.chatMessages.clear();
					short count=reader.getInput().readShort();
					for(int i=0;i<count;i++)
						readChatMessage(reader,0);
			}
			else if (bActId==11)
			{
			
				if(GameScreen2.gameData.clan == null || GameScreen.inventoryScreen == null)
					return;
					short idMem=reader.getInput().readShort();
						GameScreen.inventoryScreen.leftPanel.removeById(idMem);
			}
			else if (bActId==10) // actor left the clan
			{
	
				Actor actor;
				// The id is read before the lookup, so the stream stays aligned whether or not the
				// actor exists.
				if ((actor = Actor.find((int) reader.getInput().readShort(), (byte) 0)
		                ) != null)
		        {
		            if (actor.clan != null)
		               actor.clan=null;
		        }
				// If the actor was not found actor is null and never equals the player, so nothing
				// closes.
				if (actor == GameScreen2.gameData) {
					  if (GameScreen.currentScreen == GameScreen.inventoryScreen) {
						
						GameScreen.gameScreen.show();
						GameScreen.inventoryScreen =null;
						Player2.lastTarget = -1;
				
					}
				}
			}
			else if (bActId == 12) // member added or removed
			{
				if(GameScreen2.gameData.clan == null || GameScreen.inventoryScreen == null)
				return;
				byte actType = reader.getInput().readByte();
					if(actType==0) // them thanh vien
					{	
						// Sub-type 0 adds or refreshes a member; sub-type 1 removes by name.
						// Either way the member tab is selected afterwards.
						readCharacterEntry(reader);
					}
					else if(actType == 1)
					{
						String name = reader.getInput().readUTF();
						ClanWindow.removeItemByName(name);
						
					}
					GameScreen.inventoryScreen.setSelected(GameScreen.inventoryScreen.topPanel);
			}
			else if (bActId == 13) // donation
			{
				
				int yen = reader.getInput().readInt();
                TabPanel.cacheE.setRemaining(yen);
                
                int ruby = reader.getInput().readInt();
                
                InventoryItem chatG = ClanWindow.findItemById(GameScreen2.gameData.id);
                if (chatG != null)
                {
                	chatG.count = ruby;
                	
                }
			}
			else if (bActId == 14) // clan notice
			{
				if(GameScreen2.gameData.clan == null || GameScreen.inventoryScreen == null)
				return;
					String noticeC = reader.getInput().readUTF();
					GameScreen2.gameData.clan.description=noticeC;
					GameScreen.inventoryScreen.detailPanel.wrapText(noticeC, GameScreen.inventoryScreen.detailPanel.width-6);
			  		GameScreen.inventoryScreen.setSelected(GameScreen.inventoryScreen.detailPanel);
			}
			else if (bActId==15) // skill bar ids
			{
				
				short[] skillMartial = new short[5];
				for(int i = 0 ; i< 5 ; i++)
				{
				 skillMartial[i] = reader.getInput().readShort();
				}
				 		
				// Bars beyond the five received ids keep their previous skill.
				for (int i = 0; i < Player2.hotkeyItems.length; i++) {
                    UiImages kb = Player2.hotkeyItems[i];
                    if (i < skillMartial.length) {
                        kb.skillId = skillMartial[i];
                    }
                }
				
			}
			else if (bActId==16)
			{
				
				if(GameScreen2.gameData.clan == null)
				return;
				GameScreen2.gameData.clan.level = reader.getInput().readByte();
				GameScreen2.gameData.clan.experience= reader.getInput().readInt();
				
			}
			else if (bActId==17)
			{
				if(GameScreen2.gameData.clan == null)
				return;
				GameScreen2.gameData.clan.countValue = reader.getInput().readInt();
				GameScreen2.gameData.clan.extraValue= reader.getInput().readInt();
			}
			else if(bActId==19){
					readExtraBag(reader);
                } else if (bActId == 20) { // private messages
				if(GameScreen2.gameData.clan == null || GameScreen.inventoryScreen == null)
					return;
				
				GameScreen.inventoryScreen.bottomPanel.items.clear();
				// Private messages carry no count; entries are read until the stream is exhausted,
				// so any trailing data would be parsed as a message.
				while(reader.getInput().available() > 0)
				{
						readChatMessage(reader,1);	
				}
				GameScreen.inventoryScreen.setSelected(GameScreen.inventoryScreen.bottomPanel);
				
			}
			else if (bActId==21)
			{
					String cmd=reader.getInput().readUTF();
		  			if(GameScreen.currentScreen==GameScreen.shopTabs)
		  			{
						GameScreen.gameScreen.show();
						
					}
		  			GameScreen.openMessage(cmd);
				
			}
			else
			{
				return;
			}
	      
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Looks up the member by name and reuses the entry if present; only new entries are appended
	 * to the member list, so repeats update in place instead of duplicating.
	 */
	private static void readCharacterEntry(Packet reader) 
	{
		try
		{
			short idpc = reader.getInput().readShort();
			String name = reader.getInput().readUTF();
			InventoryItem chat = ClanWindow.findItemByName(name);
			boolean newEnter = false;
			if(chat == null)
				{
				newEnter = true;
				chat = new InventoryItem(idpc);
				}
			
			short lv = reader.getInput().readShort();
			byte chusv = reader.getInput().readByte();
			short numdo = reader.getInput().readShort();
			short numruby = reader.getInput().readShort();
			short numq = reader.getInput().readShort();
			int congHien = reader.getInput().readInt();
			chat.name=name;
			chat.level = lv;
			chat.type = chusv;
			chat.count = numdo;
			chat.secondaryStat = numruby;
			chat.amount = numq;
			chat.bonus=congHien;
			// The built string is never used; the appends cost time but read nothing from the
			// stream.
			StringBuffer sb = new StringBuffer();
			sb.append("name=");
			sb.append(name);
			sb.append(" lv=");
			sb.append(lv);
			sb.append("chucvu=");
			sb.append(chat.type);
			sb.append("numdo=");
			sb.append(numdo);
			sb.append("numq=");
			sb.append(numq);
			sb.append("numruby=");
			sb.append(numruby);
			sb.append("congHien=");
			sb.append(congHien);
			// Arguments are evaluated left to right, so the three shorts are passed in wire order.
			chat.setAppearance(reader.getInput().readShort(),reader.getInput().readShort(),reader.getInput().readShort());
			chat.iconFrame=reader.getInput().readByte();
			if(newEnter)
			{
				GameScreen2.gameData.clan.members.add(chat);
			}
			// When the entry is the local player, the global clan rank follows its position.
			if(name.compareTo(GameScreen2.gameData.name)==0)
			{
				Player2.ownClanRank = chat.type;
			}
			if(GameScreen.inventoryScreen == null)
				return;
			GameScreen.inventoryScreen.topPanel.updateScrollBounds();
			
		}
		catch (Exception localException1)
		{
			localException1.printStackTrace();
		}
	}
	/**
	 * tab 0 writes to the clan chat tab, 1 to the private tab; both tabs must already exist.
	 * Message types other than -4, -3, -2, -1 and 1 are read and dropped.
	 */
	private static void readChatMessage(Packet reader,int tab) 
	{
		try
		{
			byte b = reader.getInput().readByte();
			short origId= reader.getInput().readShort();
			short chID = reader.getInput().readShort();
			String from = reader.getInput().readUTF();
			String message = reader.getInput().readUTF();
			// The server timestamp is shifted by the client's stored offset before display.
			long timeS = reader.getInput().readLong() - GameScreen.lastFrameMillis;
			if(tab == 0)
			{
				ChatLog log = GameScreen.inventoryScreen.leftPanel;
				InventoryItem chatClan = ClanWindow.findItemByName(from);
				String chClan = "";
				if (chatClan != null) {
					chClan = InventoryItem.typeName(chatClan.type);
				}
				if (b == -1) {
					// own messages are shown differently
					if (chID == GameScreen2.gameData.id) {
						log.addMessage(origId, message, from, chClan, (byte) 1, (byte) -1, chID, timeS);
					} else {
						log.addMessage(origId, message, from, chClan, (byte) 0, (byte) -1, chID, timeS);
					}
				} else if (b == 1) {
					log.addMessage(origId, message, from, "", (byte) 3, (byte) 1, chID, timeS);
				} else if (b == -2) {
					log.addMessage(origId, message, from, "", (byte) 2, (byte) -1, chID, timeS);
				} else if (b == -3) {
					// For type -3 the sender field is replaced by the server name and the original
					// sender is shown as the tag.
					log.addMessage(origId, message, Strings.serverName, from, (byte) 3, (byte) -1, chID, timeS);
				} else if (b == -4) {
					log.addMessage(origId, message, from, chClan, (byte) 5, (byte) -1, chID, timeS);
				}
				
			}
			else if (tab == 1)
			{
				ChatPanel2 infoPan= GameScreen.inventoryScreen.bottomPanel;
				InventoryItem chat= ClanWindow.findItemByName(from);
				String chClan="";
				if(chat != null)
				{
					chClan=InventoryItem.typeName(chat.type);
				}
				infoPan.addMessage(origId,message, from,chClan, (byte)9, (byte)-1,chID,timeS);
			}
		}
		catch (Exception localException1)
		{
			localException1.printStackTrace();
		}
	}
	
	
	public final void onCmdMinus77(Packet reader)
	{
		try
		{
			byte com = reader.getInput().readByte();
			// Every non-zero command needs a current slot, so one is created if missing; command 0
			// always replaces it and shows it.
			if (com != 0) {
				if (ActionPanel2.instance == null) {
					ActionPanel2.instance = new ActionPanel2((byte) 7, -1);
				}
			}
			if (com == 0) {
				ActionPanel2.instance = new ActionPanel2((byte) 7, -1);
				ActionPanel2.instance.enter(GameScreen.gameScreen);
			} else if (com == 1) {
				byte t = reader.getInput().readByte();
				short idItem = reader.getInput().readShort();
				Item i = Item.findByTypeAndId((byte) 3, idItem,
						Player2.items);
				if (i != null) {
					// t selects the slot: 0 records the first item, 1 the armor item. t also
					// indexes UpgradeScreen.items, so it must be within that array.
					if (t == 0) {
						firstSlotId = idItem;

					} else if (t == 1) {
						armorSlotId = idItem;
					}
					// A one-count copy is placed in the slot so the inventory item itself is not
					// altered.
					Item eqI = new Item((byte) 3, i.typeId, i.iconId, (short) 1,
							i.level, i.tier);
					UpgradeScreen.slotItems[t] = eqI;
				}

			}
			else if(com == 3){
							String punchTime=reader.getInput().readUTF();
							ActionPanel2.instance.title=punchTime;
							flagByte=reader.getInput().readByte();
							ActionPanel2.instance.state=1;
							
			} 
			else if(com == 2){
				short idPet=reader.getInput().readShort();
				ActionPanel2.instance.count=idPet;
				ObjectList2 obj2 = new ObjectList2();
				// The confirm button shows the inviter id and uses the default action; the prompt
				// is built from the same id.
				MenuItem okB = new MenuItem(""+ActionPanel2.instance.count,4,this);
				okB.setIconWithOffsets(iconSheet,1,1,0);
				obj2.add(okB);
				MenuItem cancelId=new MenuItem(Strings.cancelLabel,1,0,this);
				obj2.add(cancelId);
				GameScreen.openPopup(Strings.invitePrompt+ActionPanel2.instance.count+" "+Strings.inviteQuestion+"?",obj2,false);
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	public static void onCmdMinus79(Packet reader) { 
		try {
			

			byte status = reader.getInput().readByte();
			// Sub-types: 0 adds a buff, 1 stores new timing on the first buff of that type, 2
			// moves it to state 1 with the remaining time, 3 moves it to state 3. Updates touch
			// only the first match, so duplicate types beyond the first are left unchanged.
			if (status == 0)// add
			{
				byte idType = reader.getInput().readByte();
				int appearTime = reader.getInput().readInt();
				int durationTime = reader.getInput().readInt();
				
                EventBoss eff = new EventBoss(idType);
                eff.maxHp = appearTime;
                eff.maxTime = durationTime;
                GameScreen2.bigBossSlots.add(eff);
            }
			else if (status == 1)// update
			{
				byte idType = reader.getInput().readByte();
				int appearTime = reader.getInput().readInt();
				int durationTime = reader.getInput().readInt();

				for (int i = 0; i < GameScreen2.bigBossSlots.size(); i++) {
					EventBoss eff = (EventBoss) GameScreen2.bigBossSlots.get(i);
					if (eff.type == idType) {
						eff.hp = appearTime;
						eff.timeLeft = durationTime;
						break;
					}
				}

			} else if (status == 2)// stop
			{
				byte idType = reader.getInput().readByte();
				int tmp = reader.getInput().readInt();
				
				   for (int i = 0; i < GameScreen2.bigBossSlots.size(); i++) {
                        EventBoss eff = (EventBoss) GameScreen2.bigBossSlots.get(i);
                        if (eff.type == idType) {
                            eff.setState((byte) 1);
                            eff.resultTime = tmp;
                            break;
                        }
                    }
				
			} else if (status == 3)// delete
			{
				  byte idTypeBuff = reader.getInput().readByte();
                   
                    for (int i = 0; i < GameScreen2.bigBossSlots.size(); i++) {
                        EventBoss eff = (EventBoss) GameScreen2.bigBossSlots.get(i);
                        if (eff.type == idTypeBuff) {
                            eff.setState((byte) 3);
                            break;
                        }
                    }
                   
			}
		} catch (Exception localException1) {

		}
	 }

	public static void onCmdMinus80(Packet reader) {
		
		try{
			byte typeAct=reader.getInput().readByte();
			if(typeAct==0)
			{
				short timeRefresh=reader.getInput().readShort();
				short idMon=reader.getInput().readShort();
				short idItem=reader.getInput().readShort();
				byte typeItem=reader.getInput().readByte();
				// If the monster is not known yet the drop is queued as pending, to be applied
				// when it appears.
				Actor go=Actor.find(idMon, (byte) 1);
				if(go==null)
				{
					PendingDrop  p=new PendingDrop(timeRefresh,idMon,idItem,typeItem);
					GameScreen2.addPending(p);
				} else
				{
					go.setDrop(timeRefresh,idItem,typeItem);
				}
				
			}
			else if(typeAct==1)
			{
				short timeRefresh=reader.getInput().readShort();
				short idMon=reader.getInput().readShort();
				Actor go=Actor.find(idMon, (byte) 1);
				if(go!=null)
				{
					go.dropped=true;
				}
				
			}
			// Plain if, not else-if, but typeAct 0 and 1 never reach 3 or 4, so behaviour matches
			// a chain.
			if(typeAct==3)
			{
				
				short idPlayer=reader.getInput().readShort();
				
				ObjectList2 arrBag=new ObjectList2();
				
				// The short read into idPlayer is the number of pet bag entries that follow.
				for(int i=0;i<idPlayer;i++)
				{
					short id=reader.getInput().readShort();
					String name=reader.getInput().readUTF();
					String descIdPet = reader.getInput().readUTF();
					short idIcon=reader.getInput().readShort();
					byte typeBag=reader.getInput().readByte();
					StringBuffer sb = new StringBuffer();
						sb.append("PET_INVEN ");
						sb.append(id);
						sb.append(" ");
						sb.append(idIcon);
						sb.append(" ");
						sb.append(typeBag);
						sb.toString();
					Item itemE=new Item(typeBag, id,idIcon, name, (byte)0);
					itemE.name=name;
					itemE.description=descIdPet;
					byte active = reader.getInput().readByte();
					if(active == 1)
					{
						itemE.insertLine(Strings.activeLabel, (byte) 1);
						itemE.level=1;
					}
					byte cItem=reader.getInput().readByte();
					// cItem is signed; values above 127 read as negative and add no options.
					for(int j=0;j<cItem;j++)
					{
						itemE.addItemStyled(reader.getInput().readByte(), reader.getInput().readShort(), DisplayValue.STYLE_BONUS, (byte) 1);
					}
					arrBag.add(itemE);
					
				}
				
				// The pet screen and its inventory tab are rebuilt on every list, replacing
				// earlier instances.
				GameScreen.shopTabs =new TabScreen(TabPanel.originX,(byte)0);
				ObjectList2 b = new ObjectList2();
				
        		GameScreen.shopTabs.showLabels=false;
        		GameScreen.petBagTab= new ShopTab(Strings.petBagTitle,arrBag,(byte) 7, TabPanel.originX);
        		   
        		GameScreen.petBagTab.initButtons();
        		b.add(GameScreen.petBagTab);
        		
        		GameScreen.shopTabs.setTabs(b);
        		
        		GameScreen.shopTabs.selectedIndex=0;
        		GameScreen.shopTabs.enter(GameScreen.gameScreen);
        		GameScreen.shopTabs.mode=1;
        		GameScreen.shopTabs.selectTab();
				return;
        		
			}
			
        if (typeAct== 4) {
            
            short idItem = reader.getInput().readShort();

            new StringBuffer("action use idIcon ").append(idItem).toString();
            // Requires petInventory from a prior list packet; otherwise the null access is
            // swallowed by the catch.
            GameScreen.petBagTab.selectItemById(idItem);
        }
		}catch(Exception e){
			
		}	
	}
	 
	 

	 public static void onCmdMinus81(Packet reader) { 
			try
			{

				short id = reader.getInput().readShort();
				String s = reader.getInput().readUTF();
				// The option count is a signed byte; a negative value makes the array allocation
				// throw, and the menu is not shown.
				String options[] = new String[reader.getInput().readByte()];
				for (int i = 0; i < options.length; i++)
				{
					options[i] = reader.getInput().readUTF();
				}

				GameScreen.activePanel = GameScreen.openChoice(options,s,id);

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

	public static void onCmdMinus103(Packet packet) {
		try {
			byte mode = packet.getInput().readByte();

			AccountSelectScreen.titleLabel = new MenuItem(Strings.inputLabel, 3,
					GameScreen.accountScreen);
			AccountSelectScreen.savedUsers = new MessageDialog();
			AccountSelectScreen.savedUsers.showChoices(new String[] {Strings.inputTitle},
					Strings.inputHint, (short) 0, AccountSelectScreen.titleLabel,
					Strings.confirmLabel);

			if (mode == 1) {
				AccountSelectScreen.savedUsers.setChoiceTexts(new String[] {Strings.extraOptionLabel});
			}

			GameScreen.setActivePanel(AccountSelectScreen.savedUsers);

		} catch (Exception e) {

		}
	}

	public final void onCmd35(Packet packet) {
		try {
			short code;
			mode = 0;
			// The previous map id is recorded before any read, so it is kept even when the load is
			// deferred or fails.
			GameScreen.tileMap.previousMapId = GameScreen.tileMap.mapId;
			// A deferred code keeps the packet to be loaded later
			if (tryLocalTrigger(code = packet.getInput().readShort())) {
				this.deferredId = code;
				this.deferredPacket = packet;
				ready = true;
				return;
			}
			this.loadScreenData(packet, code);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void loadScreenData(Packet packet, short code) {
		try {
			GameScreen.session.show();
			GameScreen2.clearActors();
			// Maps are cached under the decimal string of their code; on a miss the map is
			// requested and this packet is dropped, so nothing past the code is read.
			MapData mapData = (MapData) MapData.store.get(""
					+ code);
			if (mapData == null) {
				Network.getInstance().requestMap(code);
				return;
			}
			GameScreen.tileMap.mapId = code;
			// The title is cleared first and only set again near the end, so a load that throws
			// part way leaves it empty.
			Hud.mapText = "";
			GameScreen.session.style = packet.getInput()
					.readByte();
			byte spawnSlot = packet.getInput().readByte();
			GameScreen2.gameData.target = null;
			GameScreen2.gameData.x = packet.getInput().readShort();
			GameScreen2.gameData.y = packet.getInput().readShort();
			// The destination is set to the spawn position so the player does not walk toward a
			// target left over from the last map.
			GameScreen2.gameData.destX = GameScreen2.gameData.x;
			GameScreen2.gameData.destY = GameScreen2.gameData.y;
			GameScreen2.gameData.hp = packet.getInput().readInt();
			GameScreen2.gameData.maxHp = packet.getInput().readInt();
			GameScreen2.gameData.mp = packet.getInput().readInt();
			GameScreen2.gameData.maxMp = packet.getInput().readInt();
			byte moveAnim = packet.getInput().readByte();
			// These checks see the scene type of the map being left, because the new type is read
			// only on the next line.
			if (TileMap.mode == 3) {
				GameScreen2.gameData.active = false;
			} else if (TileMap.mode == 4) {
				SavedData.saveCharacter(SavedData.characterName);
			}
			// Every later check in this method uses the new scene type.
			TileMap.mode = packet.getInput().readByte();
			if (TileMap.mode == 1 && isSpecialScene()) {
				GameScreen2.fadeTimer = 60;
			}
			// A value of 1 means a full load: tiles, theme and particles are replaced, and the
			// player is placed from the spawn slot further down.
			if (moveAnim == 1) {
				TileMap.fullLoad = true;
				GameScreen.tileMap.load(mapData.tiles);
				GameScreen.session.overlayData = mapData.overlay;
				TileMap.arrows.clear();
				// Maps 157, 159 and 161 are loaded without their particles; the list is still
				// cleared first, so none from the last map remain.
				if (GameScreen.tileMap.mapId != 157
						&& GameScreen.tileMap.mapId != 159
						&& GameScreen.tileMap.mapId != 161) {
					for (int i = 0; i < mapData.sprites.size(); i++) {
						Particle particle = (Particle) mapData.sprites.get(i);
						TileMap.arrows.add(particle);
					}
				}
			}
			if (moveAnim == 0) {
				TileMap.fullLoad = false;
				if (TileMap.mode == 5) {
					layOutRiver(false);
				} else if (TileMap.mode == 8) {
					Hunt.start();
				} else if (TileMap.mode == 12) {
					AxeTrap.reset();
				}
			}
			GameSession.regionId = mapData.zoneType;
			GameSession.regionKey = mapData.zoneId;
			GameSession.changed = true;
			if (moveAnim == 1) {
				GameScreen.session.pendingSlot = spawnSlot;
			}
			byte dialogType = packet.getInput().readByte();
			byte modeSelectLimit = packet.getInput().readByte();
			GameSession.weather = packet.getInput().readByte();
			// A negative dialog type, or compact mode, clears any hint left from the last map.
			if (dialogType >= 0 && !GameScreen.lowGraphics) {
				GameScreen2.pendingAction =
						new Weather(dialogType, modeSelectLimit);
			} else {
				GameScreen2.pendingAction = null;
			}

			if (TileMap.mode == 3) {
				Network.getInstance().sendState((byte) 0);
				GameScreen2.gameData.state = Player2.idleState;
				byte partySize;
				// The server sends a count followed by count pairs of bytes; a negative count
				// makes the matrix creation throw, and the catch below stops the rest of the load.
				Actor.teamSlots = ArrayUtil.createByteMatrix(partySize = packet.getInput()
						.readByte(), 2);
				for (int i = 0; i < partySize; i++) {
					for (int j = 0; j < 2; j++) {
						Actor.teamSlots[i][j] = packet.getInput()
								.readByte();
					}
				}
				Player2.arenaName = packet.getInput().readUTF();
			}
			Hud.mapText = mapData.title;
			// Scene type 4 puts the player on a mount built from their own sprite and position,
			// and returns before the mount is cleared below.
			if (TileMap.mode == 4) {
				GameScreen2.gameData.cart = new Cart(
						GameScreen2.gameData.facing, GameScreen2.gameData.x,
						GameScreen2.gameData.y, 0,
						(byte) GameScreen2.gameData.direction);
				GameScreen2.gameData.setSize(4, 3);
				GameScreen2.gameData.actionState = 4;
				if (!GameScreen.lowGraphics) {
					GameScreen2.pendingEffect = new Weather(
							(byte) 4, (byte) 0);
				}
				return;
			}
			// Only a full load outside scene type 5 reaches the reset below, which removes the
			// mount and the mode hint.
			if (!TileMap.fullLoad) {
				return;
			}
			if (TileMap.mode == 5) {
				return;
			}
			GameScreen2.gameData.cart = null;
			GameScreen2.gameData.setSize(7, 7);
			GameScreen2.pendingEffect = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onCmd36(Packet packet) {
		try {
			byte flag = packet.getInput().readByte();
			Hud.mode = flag;
		} catch (Exception e) {
		}
	}

	public static void onCmd37(Packet packet) {
		try {
			byte action;
			if ((action = packet.getInput().readByte()) == 0) {
				String title = packet.getInput().readUTF();
				byte entryCount = packet.getInput().readByte();
				ObjectList2 elements = new ObjectList2();
				for (int i = 0; i < entryCount; i++) {
					BoatInfo entry = new BoatInfo(
							packet.getInput().readUTF(),
							packet.getInput().readUTF(),
							packet.getInput().readInt(),
							packet.getInput().readInt(),
							packet.getInput().readShort(),
							packet.getInput().readByte());
					elements.add(entry);
				}
				Dialog shopDialog;
				GameScreen.setActivePanel(shopDialog = GameScreen
						.createDialog(title, elements));
			} else if (action == 1) {
				byte entryIndex = packet.getInput().readByte();
				// An update for an index outside the open list is ignored; its state byte stays
				// unread, which is harmless since nothing more is read.
				if (Dialog.entries == null || entryIndex < 0
						|| entryIndex >= Dialog.entries.size()) {
					return;
				}
				BoatInfo updatedEntry;
				(updatedEntry = (BoatInfo) Dialog.entries
						.get(entryIndex)).rank = packet.getInput().readByte();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onCmd38(Packet packet) {
		try {
			ObjectList2 listElements = new ObjectList2();
			byte elementCount = packet.getInput().readByte();
			// The menu dialog is shown again after each element is added, so the last call holds
			// the full list; with a count of zero no dialog is shown.
			for (int i = 0; i < elementCount; i++) {
				ListEntry element;
				(element = new ListEntry()).count = packet.getInput()
						.readByte();
				// Types 0 and 2 carry two strings and type 1 carries four; any other type reads
				// none, and in every case the action byte comes next.
				if (element.count == 0 || element.count == 2) {
					element.items = new String[2];
					element.items[0] = packet.getInput().readUTF();
					element.items[1] = packet.getInput().readUTF();
				} else if (element.count == 1) {
					element.items = new String[4];
					element.items[0] = packet.getInput().readUTF();
					element.items[1] = packet.getInput().readUTF();
					element.items[2] = packet.getInput().readUTF();
					element.items[3] = packet.getInput().readUTF();
				}
				element.selectedIndex = packet.getInput().readByte();
				listElements.add(element);
				MatchPanel widget;
				GameScreen.setActivePanel(widget = GameScreen
						.createItemPopup(listElements));
			}
		} catch (Exception e) {

		}
	}

	public static void onCmdMinus82(Packet packet) {
		try {
			short code = packet.getInput().readShort();
			byte itemCount = packet.getInput().readByte();
			InventoryBlock block = new InventoryBlock(
					itemCount);
			// The loop runs over the block's own array, so the number of entries read depends on
			// InventoryBlock using itemCount as its length.
			for (int i = 0; i < block.entries.length; i++) {
				InventoryEntry entry;
				entry = block.entries[i] = new InventoryEntry();
				entry.itemId = packet.getInput().readShort();
				entry.slot = packet.getInput().readByte();
				entry.amount = packet.getInput().readByte();
			}
			CharPartTable.blocks.put("" + code, block);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onCmd39(Packet packet) {
		try {
			short itemId;
			Actor item;
			if ((item = Actor.find(itemId = packet
							.getInput().readShort(), (byte) 0)) == null) {
				return;
			}
			item.status = 0;
			item.timer = packet.getInput().readInt();
			byte condition;
			// Condition 1 maps to status 6 and conditions 2 and 3 to status 1; above 10 the status
			// stays 0, and every other value ends as 4.
			if ((condition = packet.getInput().readByte()) == 1) {
				item.status = 6;
				return;
			} else if (condition == 2 || condition == 3) {
				item.status = 1;
				return;
			} else if (condition > 10) {
				return;
			}
			item.status = 4;
		} catch (Exception e) {

		}
	}

	public static void onCmd40(Packet packet) {
		try {
			byte formType = packet.getInput().readByte();
			String formTitle = packet.getInput().readUTF();
			if (formType == 0) {
				ObjectList2 widgets = new ObjectList2();
				widgets.add(ShopTab.sellLowGradeButton);
				widgets.add(ShopTab.sellMidGradeButton);
				GameScreen.openPopup(formTitle, widgets,
						true);
				return;
			}
			if (formType == 1) {
				ObjectList2 optionList = new ObjectList2();
				byte optionCount = packet.getInput()
						.readByte();
				for (int i = 0; i < optionCount; i++) {
					byte iconId = packet.getInput().readByte();
					String optionText = packet.getInput()
							.readUTF();
					short index = packet.getInput().readShort();
					Item item = new Item(iconId,
							(short) i, index, (short) 0,
							(byte) 0, (byte) 0);
					item.label = optionText;
					optionList.add(item);
				}
				PopupDialog messageDialog;
				(messageDialog = new PopupDialog()).showItems(formTitle, optionList,
						null, true);
				GameScreen.setActivePanel(messageDialog);
				return;
			}
			if (formType != 2) {
				return;
			}
			if (GameScreen.currentScreen != GameScreen.gameScreen) {
				GameScreen.gameScreen.show();
			}
			GameScreen.openMessage(formTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onCmd41(Packet packet) {
		try {
			short code;
			Actor item = Actor.find(
					code = packet.getInput().readShort(),(byte) 2);
			// The flag byte is read before the null check, so the whole message is consumed even
			// when the actor is not found.
			byte flag = packet.getInput().readByte();
			if (item == null) {
				return;
			}
			item.flags = flag;
			item.refreshCostume();
		} catch (Exception e) {

		}
	}

	public static void onCmd42(Packet packet) {
		try {
			short code = packet.getInput().readShort();
			byte type = packet.getInput().readByte();
			Actor actor = Actor.find(code, type);
			// Both fields are read before the null check, so the whole message is consumed; a
			// delay of -1 leaves the pickup timer as it was.
			short pickupDelay = packet.getInput()
					.readShort();
			String pickupRestrictor = packet.getInput()
					.readUTF();
			if (actor == null) {
				return;
			}
			actor.pickupDelay = pickupDelay;
			if (pickupDelay != -1) {
				actor.pickupTimer = pickupDelay;
			}
			actor.dropTime = GameScreen.lastTimeMillis;
			actor.ownerName = pickupRestrictor;

			new StringBuffer()
					.append("item drop id cat ")
					.append(code)
					.append(" - ")
					.append(type)
					.append(" namePlayer =")
					.append(pickupRestrictor)
					.append("!").toString();
		} catch (Exception e) {

		}
	}

	public static void onCmdMinus104(Packet packet) {
		try {
			Actor actor;
			if ((actor = Actor
					.find(packet.getInput().readShort(),
							packet.getInput().readByte())) == null) {
				return;
			}
			byte stateIndex = packet.getInput().readByte();
			short newState = packet.getInput().readShort();
			// Index 0 changes only the displayed value, and only for the local player; index 6
			// applies the state to any actor; all other indexes change nothing.
			if (actor.id == GameScreen2.gameData.id && stateIndex == 0) {
				actor.displayValue = newState;
			}
			if (stateIndex != 6) {
				return;
			}
			actor.applyState(newState);

		} catch (Exception e) {

		}
	}

	public final void onCmd44(Packet packet) {
		try {
			byte mode;
			if ((mode = packet.getInput().readByte()) == 2) {
				int panelY;

				// The panel is centred across the screen and clamped at 0, so a panel wider than
				// the screen does not start off its left edge.
				if ((panelY = (Screen.screenWidth - (130 + TabPanel.panelWidth)) / 2) < 0) {
					panelY = 0;
				}
				GameScreen.tradeTabs = new TabScreen(
						panelY, (byte) 0);
				ObjectList2 tabs = new ObjectList2();
				tabs.add(new TradeWindow(Strings.firstTabLabel, null,
						GameScreen.tradeTabs, (byte) 0));
				// Tabs are set before the rest are added; the later tabs still appear as long as
				// the panel keeps this list instead of a copy.
				GameScreen.tradeTabs.setTabs(tabs);
				tabs.add(new TradeWindow(Strings.secondTabLabel, null,
						GameScreen.tradeTabs, (byte) 1));
				tabs.add(new TradeWindow(Strings.thirdTabLabel, null,
						GameScreen.tradeTabs, (byte) 2));
				tabs.add(new TradeWindow(Strings.fourthTabLabel, null,
						GameScreen.tradeTabs, (byte) 5));
				tabs.add(new TradeWindow(Strings.fifthTabLabel, null,
						GameScreen.tradeTabs, (byte) 6));
				tabs.add(new TradeWindow(Strings.sixthTabLabel, null,
						GameScreen.tradeTabs, (byte) 3));
				GameScreen.inventoryTab = new ShopTab(
						Strings.inventoryLabel, Player2.vecInventory, (byte) 5,
						panelY);
				GameScreen.inventoryTab.initButtons();
				tabs.add(GameScreen.inventoryTab);
				GameScreen.tradeTabs.mode = 0;
				GameScreen.tradeTabs
						.enter(GameScreen.gameScreen);
				GameScreen.tradeTabs.selectTab();
				return;
			}
			if (mode == 3) {
				if (GameScreen.tradeTabs == null) {
					return;
				}
				byte category = packet.getInput().readByte();
				short itemCount = packet.getInput().readShort();
				ObjectList2 itemList = new ObjectList2();
				// Mode 3 lists only equipment entries, each followed by price, option and sale
				// type.
				for (int i = 0; i < itemCount; i++) {
					Item item;
					(item = readEquipment(packet)).posX = packet.getInput().readInt();
					item.setDuration(packet.getInput().readInt());
					item.subKind = packet
							.getInput().readByte();
					itemList.add(item);
				}
				GameScreen.tradeTabs
						.setTabContent(category, itemList);
				return;
			}
			if (mode == 8) {
				byte pageCount;
				byte[] pageConfig = new byte[pageCount = packet
						.getInput().readByte()];
				for (int i = 0; i < pageCount; i++) {
					pageConfig[i] = 0;
				}
				ByteBlob blob;
				(blob = new ByteBlob()).layOut(pageConfig,
						(byte) 1);
				GameScreen.setActivePanel(blob);
				return;
			}
			if (mode == 9) {
				if (GameScreen.tradeTabs == null) {
					return;
				}
				byte category = packet.getInput().readByte();
				short itemCount = packet.getInput().readShort();
				ObjectList2 itemList = new ObjectList2();
				for (int i = 0; i < itemCount; i++) {
					byte typeId;
					Item item;
					// Type 3 is read as equipment; other types go through readItem, which returns
					// null for types other than 4 and 7, and the price read then throws and ends
					// the list.
					if ((typeId = packet
							.getInput().readByte()) == 3) {
						item = readEquipment(packet);
					} else {
						item = readItem(packet, typeId);
					}
					item.posX = packet.getInput().readInt();
					item.setDuration(packet.getInput().readInt());
					item.subKind = packet
							.getInput().readByte();
					itemList.add(item);
				}
				GameScreen.tradeTabs.setTabContent(category,
						itemList);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Item readItem(Packet packet, byte type) {
		try {
			short quantity = packet.getInput().readShort();
			short itemClass = packet.getInput().readShort();
			short grade = packet.getInput().readShort();
			Item item = null;
			// The quantity, class and grade are read before the type check, so the stream is
			// consumed in the same way for every type.
			if (type == 4) {
				PotionItem gem = PotionItem
						.find(itemClass);
				(item = new Item(type, gem.iconId,
						itemClass)).quantity = quantity;
				item.count = grade;
				item.name = gem.name;
				item.label = gem.name;
				if (gem.textId > 0) {
					// A gem whose description comes as a text id that has not arrived yet is
					// queued in ItemTemplate.waiting.
					if (!item.loadText(gem.textId)) {
						ItemTemplate.waiting.add(item);
					}
				} else {
					item.addLines(gem.description);
				}
			} else if (type == 7) {
				Item def = (ItemTemplate) Item.listCache.get(""
						+ itemClass);
				(item = new Item(type, def.iconId,
						itemClass)).quantity = quantity;
				item.count = grade;
				item.name = def.name;
				item.label = def.name;
				item.addLines(def.description);
			}
			return item;
		} catch (Exception localException) {
			return null;
		}
	}

	public final void onCmd45(Packet packet) {
		try {
			byte mode;
			if ((mode = packet.getInput().readByte()) == 20) {
				// Any failure in this mode is caught and printed here, so it never reaches the
				// outer handler.
				Packet reader = packet;
				try {
					String title = reader.getInput()
							.readUTF();
					byte upgradeModeCount;
					// One extra slot is reserved so the result item can go last; with a count of 3
					// the array holds 4 items, material entries at 0 to 2 and the result at index
					// 3.
					Item[] upgradeModeArray = new Item[(upgradeModeCount = reader.getInput()
							.readByte()) + 1];
					for (int i = 0; i < upgradeModeCount; i++) {
						short upgradeModeIndex = reader.getInput()
								.readShort();
						short itemHash = reader.getInput()
								.readShort();
						byte itemType = reader.getInput()
								.readByte();
						short originalHp = reader.getInput()
								.readShort();
						Item item;
						(item = new Item(itemType,
								originalHp, upgradeModeIndex))
								.maxCount = itemHash;
						upgradeModeArray[i] = item;
						Item owned;
						if ((owned = Item.findByTypeAndId(itemType, upgradeModeIndex,
								Player2.vecInventory)) != null) {
							item.quantity = owned.quantity;
						}
					}
					int cost = reader.getInput().readInt();
					short message = reader.getInput().readShort();
					int bonus = reader.getInput().readInt();
					short imageId = reader.getInput().readShort();
					short upgradeModeIndex = reader.getInput().readShort();
					byte itemType = reader.getInput().readByte();
					short iconId = reader.getInput().readShort();
					byte currencyType = reader.getInput().readByte();
					Item resultItem;
					(resultItem = new Item(itemType,
							iconId, imageId)).quantity =
							upgradeModeIndex;
					// The result item always takes the final slot, whatever the material count, so
					// setItems finds it at length - 1.
					upgradeModeArray[upgradeModeArray.length - 1] =
							resultItem;
					UpgradeScreen.instance = new UpgradeScreen(
							(byte) 20, upgradeModeCount);
					UpgradeScreen.setStats(currencyType, cost,
							message, bonus);
					UpgradeScreen.instance.setSlotItems(upgradeModeArray);
					UpgradeScreen.instance.title = title;
					UpgradeScreen.instance.enter(GameScreen.gameScreen);
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			} else if (mode == 21) {
				byte result = packet.getInput().readByte();
				String errorMessage = packet.getInput()
						.readUTF();
				// The result 1 means success; any other value is shown as state 2 with the
				// message.
				UpgradeScreen.instance.message = errorMessage;
				if (result == 1) {
					UpgradeScreen.instance.state = 1;
					return;
				}
				UpgradeScreen.instance.state = 2;
				return;
			} else if (mode == 13) {
				ActionPanel2.instance = null;
				(ActionPanel2.instance = new ActionPanel2(
						(byte) 8, -1)).enter(GameScreen.gameScreen);
				return;
			} else if (mode == 14) {
				byte slotIndex = packet.getInput().readByte();
				short itemIndex = packet.getInput().readShort();
				byte itemType = packet.getInput().readByte();
				short childIndex = packet.getInput().readShort();
				Item item;
				if ((item = Item.findByTypeAndId(itemType, itemIndex,
								Player2.vecInventory)) != null) {
					byte rarity = item.rarity;
					// Non-equipment items are always shown at rarity 5; only type 3 keeps its own
					// rarity.
					if (itemType != 3) {
						rarity = 5;
					}
					Item slotItem = new Item(itemType,
							item.typeId, item.iconId, childIndex,
							rarity, item.bonus);
					// The slot index comes from the server and is not range checked; an index out
					// of range throws and is printed below.
					UpgradeScreen.slotItems[slotIndex] = slotItem;
					return;
				}
				return;
			} else if (mode == 15) {
				for (int i = 0; i < UpgradeScreen.slotItems.length; i++) {
					UpgradeScreen.slotItems[i] = null;
				}
				return;
			} else if (mode == 16) {
				String message = packet.getInput()
						.readUTF();
				GameScreen.openMessage(message);
				return;
			} else if (mode == 17) {
				byte result = packet.getInput().readByte();
				String errorMessage = packet.getInput()
						.readUTF();
				ActionPanel2.instance.message = errorMessage;
				if (result == 1) {
					ActionPanel2.instance.state = 1;
					return;
				}
				ActionPanel2.instance.state = 3;
				return;
			} else if (mode == 19) {
				byte step = packet.getInput().readByte();
				ActionPanel2.instance.successRate = step;
				return;
			} else if (mode == 8) {
				(SkillUpgradeScreen.instance = new SkillUpgradeScreen())
						.resetSlots();
				SkillUpgradeScreen.instance
						.enter(GameScreen.gameScreen);
				return;
			} else if (mode == 9) {
				byte slotIndex = packet.getInput().readByte();
				short itemIndex = packet.getInput().readShort();
				byte itemType = packet.getInput().readByte();
				short childIndex = packet.getInput().readShort();
				// Type 104 is a skill and is looked up by its index instead of in the inventory.
				if (itemType == 104) {
					Item skill = SkillInfo.findById(itemIndex);
					Item slotItem = new Item(itemType,
							skill.typeId, skill.iconId, childIndex, (byte) 0,
							skill.bonus);
					UpgradeScreen.slotItems[slotIndex] = slotItem;
					return;
				}
				Item item;
				if ((item = Item.findByTypeAndId(itemType, itemIndex,
								Player2.vecInventory)) != null) {
					byte rarity = item.rarity;
					if (itemType != 3) {
						rarity = 5;
					}
					Item slotItem = new Item(itemType,
							item.typeId, item.iconId, childIndex,
							rarity, item.bonus);
					UpgradeScreen.slotItems[slotIndex] = slotItem;
					return;
				}
				return;
			} else if (mode == 10) {
				for (int i = 0; i < UpgradeScreen.slotItems.length; i++) {
					UpgradeScreen.slotItems[i] = null;
				}
				return;
			} else if (mode == 11) {
				String message = packet.getInput()
						.readUTF();
				GameScreen.openMessage(message);
				return;
			} else if (mode != 12) {
				return;
			}
			// Only mode 12 reaches this point; all other modes have already returned.
			byte result = packet.getInput().readByte();
			String errorMessage = packet
							.getInput().readUTF();
			SkillUpgradeScreen.instance.message = errorMessage;
			if (result == 1) {
				SkillUpgradeScreen.instance.state = 1;
				return;
			}
			SkillUpgradeScreen.instance.state = 3;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onCmd47(Packet packet) {
		try {
			byte action = packet.getInput().readByte();
			new StringBuffer().append(" cmdEvent action = ")
					.append(action).toString();
			if (action == 2) {
				if (GameScreen.tradeWindow == null) {
					GameScreen.tradeWindow = new ByteBlob();
					GameScreen.tradeWindow.init();
				}
				byte itemCount;
				// A window created here is initialised only once; action 3 re-initialises it each
				// time before showing it.
				byte[] itemIds = new byte[itemCount = packet.getInput()
									.readByte()];
				for (int i = 0; i < itemCount; i++) {
					itemIds[i] = packet.getInput().readByte();
				}
				GameScreen.tradeWindow.setData(itemIds);
				return;
			}
			if (action == 3) {
				if (GameScreen.tradeWindow == null) {
					GameScreen.tradeWindow = new ByteBlob();
				}
				GameScreen.tradeWindow.init();
				GameScreen.setActivePanel(GameScreen.tradeWindow);
				return;
			}
			// Action 1 ends the event; unknown actions do nothing.
			if (action != 1) {
				return;
			}
			GameScreen.resetScreen();
		} catch (Exception e) {
		}
	}

    public static void onCmd75(Packet reader) {
        try {
            byte category = reader.getInput().readByte();
            byte type = reader.getInput().readByte();

            if (type == 2) {
                if (GameScreen.slotPanel == null) {
                    GameScreen.slotPanel = new ItemSlotPanel(category);
                    GameScreen.slotPanel.init((short[][]) null);
                }

                int count2 = reader.getInput().readByte();
                short[] itemIds = new short[count2];
                byte[] quantities = new byte[count2];

                for (int i = 0; i < count2; i++) {
                    itemIds[i] = reader.getInput().readShort();
                    quantities[i] = reader.getInput().readByte();
                }

                GameScreen.slotPanel.applyCounts(itemIds, quantities);
                return;
            }

            if (type == 3) {
                if (GameScreen.slotPanel == null) {
                    GameScreen.slotPanel = new ItemSlotPanel(category);
                }

                short catCount = reader.getInput().readShort();
                short[][] categories = new short[catCount][];

                for (int i = 0; i < catCount; i++) {
                    short itemCount = reader.getInput().readShort();
                    categories[i] = new short[itemCount];

                    for (int j = 0; j < itemCount; j++) {
                        categories[i][j] = reader.getInput().readShort();
                    }
                }

                GameScreen.slotPanel.init(categories);
                GameScreen.setSecondaryPanel(GameScreen.slotPanel);
                return;
            }

            if (type == 1) {
                GameScreen.resetScreen();
            }

        } catch (Exception ignored) {
        }
    }

    public static void onCmd71(Packet reader) {
        try {
            short itemId = reader.getInput().readShort();
            byte type = reader.getInput().readByte();
            Actor item = Actor.find(itemId, type);
            item.remainingTime = reader.getInput().readShort();
            item.timerState = reader.getInput().readByte();
            item.timerStart = System.currentTimeMillis();
            new StringBuffer()
                    .append("id ").append(itemId)
                    .append(" cat ").append(type)
                    .append(" time ").append(item.remainingTime)
                    .append(" state").append(item.timerState).toString();
        } catch (Exception ignored) {
        }
    }

    public static void onCmd48(Packet reader) {
        try {
            byte category = reader.getInput().readByte();
            byte[] data = new byte[reader.getInput().available()];
            reader.getInput().read(data);

            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream dataInputStream = new DataInputStream(byteStream);

            if (category == 4) {
                PotionItem.load(dataInputStream, false, (byte) 4);
                PotionItem.refresh();
                return;
            }

            if (category == 1) {
                MonsterTemplate.load(dataInputStream, false);
                return;
            }

            if (category == 98) {
                TileMap.load(dataInputStream, false);
                reloadCountdown = 30;
                GameScreen.tileMap.pendingCount--;
                return;
            }

            if (category == 97) {
                Strings.load(dataInputStream);
                return;
            }

            if (category == 96) {
                byte tier = dataInputStream.readByte();
                String rewardData = dataInputStream.readUTF();
                Item.descCache.put(new StringBuffer().append(tier).toString(), rewardData);
                Attribute.dropAnswered();
            }
        } catch (Exception ignored) {
        }
    }

    public static void onCmdMinus84(Packet reader) {
        try {
            GameScreen.pendingText = reader.getInput().readUTF();
            Network.getInstance().sendAccountNameReceived();
        } catch (Exception ignored) {
        }
    }

    public static void onCmd49(Packet reader) {
        try {
            byte mode = reader.getInput().readByte();
            short timer = reader.getInput().readShort();
            Player2.baseSpeed = timer;

            if (mode == 0) {
                Player2.vecMaxLevelAttri.clear();
                ObjectList2 quests = new ObjectList2();

                byte questCount = reader.getInput().readByte();
                for (int i = 0; i < questCount; i++) {
                    quests.add(new QuestEntry(
                            reader.getInput().readShort(),
                            reader.getInput().readUTF(),
                            reader.getInput().readShort(),
                            reader.getInput().readShort()
                    ));
                }

                Player2.vecMaxLevelAttri = quests;
                return;
            }

            if (mode == 1) {
                short questId = reader.getInput().readShort();
                if (Player2.vecMaxLevelAttri != null) {
                    for (int i = 0; i < Player2.vecMaxLevelAttri.size(); i++) {
                        QuestEntry quest = (QuestEntry) Player2.vecMaxLevelAttri.get(i);
                        if (quest.id == questId) {
                            quest.progress = reader.getInput().readShort();
                        }
                    }
                }
                return;
            }

            if (mode != 2) {
                return;
            }

            QuestDialog.getInstance().reset();
            QuestDialog.getInstance().enter(GameScreen.gameScreen);
        } catch (Exception ignored) {
        }
    }

    public static void onCmdMinus85(Packet reader) {
        try {
            byte subtype = reader.getInput().readByte();

            if (subtype == 4) {
                GameScreen2.gameData.money = reader.getInput().readInt();
                return;
            }

            if (Party.instance == null) {
                Party.instance = new Party();
            }

            if (subtype == 5) {
                int index = reader.getInput().readInt();
                Party.instance.select(index);
                return;
            }

            Party.instance.update(subtype);
        } catch (Exception ignored) {
        }
    }

    public static void onCmdMinus86(Packet reader) {
        try {
            byte update = reader.getInput().readByte();

            if (update == 0) {
                byte index = reader.getInput().readByte();
                short type = reader.getInput().readShort();
                short itemId = reader.getInput().readShort();

                byte flag = reader.getInput().readByte();
                String label = reader.getInput().readUTF();
                short stat1 = reader.getInput().readShort();
                short stat2 = reader.getInput().readShort();
                short stat3 = reader.getInput().readShort();

                Attribute shop = new Attribute(flag, type, itemId, label, stat2, stat1, stat3);
                Player2.questSlots[index] = shop;
            }

            if (update == 1) {
                byte index = reader.getInput().readByte();
                Player2.questSlots[index] = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onCmd50() {
        GameScreen.chatTabPanel.selectTab(1);
        GameScreen.chatTabPanel.enter(GameScreen.currentScreen);
    }

    public static void onCmd51(Packet reader) {
        try {
            byte mode = reader.getInput().readByte();

            if (mode == 0) {
                byte count = reader.getInput().readByte();
                for (int i = 0; i < count; i++) {
                    if (i < AutoSkills.entries.length) {
                        AutoSkills.entries[i][1] = reader.getInput().readByte();
                    }
                }
                return;
            }

            if (mode == 1) {
                byte count = reader.getInput().readByte();
                for (int i = 0; i < count; i++) {
                    short id = reader.getInput().readShort();
                    byte flag = reader.getInput().readByte();

                    Actor obj = Actor.find(id, (byte) 1);
                    if (obj != null) {
                        obj.statusFlag = flag;
                    }
                }
                return;
            }

            if (mode == 2) {
                byte id = reader.getInput().readByte();
                byte flag = reader.getInput().readByte();
                String name = reader.getInput().readUTF();

                MessageLine msg = new MessageLine(name + ": " + Strings.phrases[id], flag);
                Hud.history.addFirst(msg, 0);
                return;
            }

            if (mode == 3) {
                Hud.rectX = reader.getInput().readShort();
                Hud.rectY = reader.getInput().readShort();
                Hud.rectWidth = reader.getInput().readShort();
                Hud.rectHeight = reader.getInput().readShort();
                return;
            }

            if (mode == 4) {
                Hud.displayMode = reader.getInput().readByte();
            }

        } catch (Exception ignored) {
        }
    }

    public static void onCmd100(Packet reader) {
        try {
            if (!GameSession.ready) {
                return;
            }

            if (GameScreen.lowGraphics && GameScreen2.firingObjects.size() > 20) {
                GameScreen2.firingObjects.removeAt(1);
            }

            GameScreen2.firingObjects.add(reader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onCmdMinus88() {
        Player2.stateId = 6;
    }

    public static void onCmd52(Packet reader) {
        try {
            short itemId = reader.getInput().readShort();
            byte type = reader.getInput().readByte();
            byte textId = reader.getInput().readByte();

            Actor item = Actor.find(itemId, type);
            if (item == null || textId < 0 || textId >= Strings.speechLines.length) {
                return;
            }

            String rawText = Strings.speechLines[textId];
            String parsedText = GameMidlet.formatText(rawText);
            item.speech = parsedText;

            if (item.kind != 0) {
                return;
            }

            GameScreen.chatTabPanel.addMessage(
                    Strings.chatTitle,
                    "",
                    item.name + ": " + parsedText,
                    (byte) 1,
                    false
            );
        } catch (Exception ignored) {
        }
    }

    public static void onCmdMinus105(Packet reader) {
        try {
            short key = reader.getInput().readShort();
            String value = reader.getInput().readUTF();

            ItemTemplate.nameCache.put(new StringBuffer().append(key).toString(), value);
            ItemTemplate.applyText(key, value);
        } catch (Exception ignored) {
        }
    }

    public static void onCmd53(Packet reader) {
        try {
            short id = reader.getInput().readShort();
            Actor obj = Actor.find(id, (byte) 0);
            if (obj == null) {
                return;
            }

            obj.statType = reader.getInput().readByte();
            obj.statValue = reader.getInput().readShort();
            obj.statMax = reader.getInput().readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onCmd55(Packet reader) {
        try {
            short id = reader.getInput().readShort();
            byte type = reader.getInput().readByte();

            Actor actor = Actor.find(id, type);
            if (actor == null || actor.isDead()) {
                return;
            }

            byte subtype = reader.getInput().readByte();
            actor.maxHp = reader.getInput().readInt();
            int current = reader.getInput().readInt();
            int change = reader.getInput().readInt();

            if (change != 0) {
                String hpText = change + "";
                if (change > 0) {
                    hpText = "+" + change;
                }

                actor.hp = current;
                if (subtype == 1) {
                    GameScreen2.addNumber(change, 0, actor.x, actor.y - actor.height, (byte) 20);
                } else {
                    GameScreen2.addNumber(hpText, actor.x - 12, actor.y - actor.height / 4 * 3 - this.numberOffset, (byte) 3);
                }
            }

            if (actor.state == 4 && actor.hp > 0) {
                actor.revive();
            }

            for (int i = 0; i < Player2.vecParty.size(); ++i) {
                InventoryItem member = (InventoryItem) Player2.vecParty.get(i);
                if (member.id == id && type == 0) {
                    member.onDamage(current, actor.maxHp, actor.secondaryValue);
                    break;
                }
            }

            if (type != 1) {
                actor.maxMp = reader.getInput().readInt();
                current = reader.getInput().readInt();
                change = reader.getInput().readInt();

                if (change != 0) {
                    String mpText = change + "";
                    if (change > 0) {
                        mpText = "+" + change;
                    }

                    actor.mp = current;
                    GameScreen2.addNumber(mpText, actor.x + 12, actor.y - actor.height / 4 * 3 - this.numberOffset, (byte) 4);
                }
            }

            // Staggers successive numbers vertically so they don't overlap
            this.numberOffset += 10;
            if (this.numberOffset > 20) {
                this.numberOffset = 0;
            }

        } catch (Exception ignored) {
        }
    }

    public static void onCmd57(Packet reader) {
        try {
            byte effectType = reader.getInput().readByte();
            short duration = reader.getInput().readShort();
            short casterId = reader.getInput().readShort();
            byte casterGender = reader.getInput().readByte();
            reader.getInput().readByte();
            int val = reader.getInput().readInt();

            Actor caster = Actor.find(casterId, casterGender);
            if (caster != null && effectType != 11) {
                GameScreen2.createEffect((short) 143, effectType, caster.x, caster.y - 50, (byte) 0, caster);

                if (caster == GameScreen2.gameData) {
                    BuffIcon bubble = new BuffIcon((short) (effectType + 400), effectType, 1500);
                    Hud.addBuffIcon(bubble);
                    Player2.startCooldown(bubble.shortA, duration * 1000, true, (byte) 0);
                }
            }

            short targetId = reader.getInput().readShort();
            byte targetGender = reader.getInput().readByte();
            byte subEffect = reader.getInput().readByte();
            int extra = reader.getInput().readInt();
            Actor target = Actor.find(targetId, targetGender);

            switch (effectType) {
                case 0:
                    if (caster != null) {
                        ActorEffect s = new ActorEffect(caster, (short) 11, (short) val);
                        caster.effectQueue.add(s);
                        return;
                    }
                    return;

                case 1:
                    if (caster != null) {
                        GameScreen2.addNumber(val, 0, caster.x, caster.y - caster.height, (byte) 21);
                        return;
                    }
                    return;

                case 2:
                case 10:
                    if (target != null) {
                        target.addStatus(subEffect, (short) extra);
                        return;
                    }
                    return;

                case 3:
                    if (target != null) {
                        GameScreen2.addNumber(-extra, 0, target.x, target.y - target.height, (byte) 22);
                        return;
                    }
                    return;

                case 4:
                    if (target != null) {
                        GameScreen2.addNumber(-extra, 0, target.x, target.y - target.height, (byte) 21);
                        return;
                    }
                    return;

                case 5:
                    if (caster != null) {
                        ActorEffect s = new ActorEffect(caster, (short) 12, (short) val);
                        caster.effectQueue.add(s);
                        return;
                    }
                    return;

                case 6:
                    if (caster != null) {
                        GameScreen2.addNumber(val, 0, caster.x, caster.y - caster.height, (byte) 21);
                        return;
                    }
                    return;

                case 8:
                case 9:
                    if (caster != null && caster == GameScreen2.gameData) {
                        Enumeration e = Player2.variables.keys();
                        while (e.hasMoreElements()) {
                            String key = (String) e.nextElement();
                            Cooldown obj = (Cooldown) Player2.variables.get(key);
                            if (obj.group == 1) {
                                obj.remaining = 0;
                            }
                        }
                        return;
                    }
                    return;

                case 11:
                    if (caster != null) {
                        GameScreen2.addNumber(val, 0, caster.x, caster.y - caster.height, (byte) 21);
                    }
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onCmd58(Packet reader) {
        try {
            if (Hud.buffSlots == null) {
                Hud.buffSlots = new BuffIcon[20];
            }

            byte type = reader.getInput().readByte();
            byte extraData = reader.getInput().readByte();

            for (int i = 0; i < Hud.buffSlots.length; i++) {
                if (Hud.buffSlots[i] == null) {
                    Hud.buffSlots[i] = new BuffIcon((short) (type + 400), type, 1500);
                    Hud.buffSlots[i].posY = extraData;

                    Item npcItem = Hud.buffSlots[i];

                    if (npcItem.slotA == 9 || npcItem.slotA == 10) {
                        npcItem.shortA = 1;
                    } else {
                        npcItem.shortA = 6;
                    }
                    return;
                }

                if (Hud.buffSlots[i].typeId == type) {
                    Hud.buffSlots[i].posY = extraData;
                    return;
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void onCmd59(Packet reader) {
        try {
            targetAction = reader.getInput().readByte();
            infoText = reader.getInput().readUTF();
        } catch (Exception ignored) {
        }
    }

    public final void onCmd80(Packet reader) {
        try {
            byte type = reader.getInput().readByte();
            byte action = reader.getInput().readByte();

            new StringBuffer().append("type ").append(type).append(" action ").append(action).toString();

            if (type == 0) {
                if (action == 0) {
                    String title = reader.getInput().readUTF();
                    short gold = reader.getInput().readShort();
                    int roundId = reader.getInput().readInt();
                    int pool1 = reader.getInput().readInt();
                    int pool2 = reader.getInput().readInt();
                    byte pool3 = reader.getInput().readByte();
                    byte min = reader.getInput().readByte();
                    byte max = reader.getInput().readByte();
                    byte step = reader.getInput().readByte();
                    byte d3 = reader.getInput().readByte();

                    DiceBetScreen.instance = new DiceBetScreen(title, pool1, roundId, pool2, pool3, gold);
                    DiceBetScreen.instance.setResult(min, max, step, d3, false);
                    DiceBetScreen.instance.enter(GameScreen.gameScreen);
                    return;
                }

                if (action == 1) {
                    int gold = reader.getInput().readInt();
                    int poolA = reader.getInput().readInt();
                    int poolB = reader.getInput().readInt();
                    byte poolType = reader.getInput().readByte();
                    DiceBetScreen.instance.setBet(poolA, gold, poolB, poolType);
                    return;
                }

                if (action == 2) {
                    byte d1 = reader.getInput().readByte();
                    byte d2 = reader.getInput().readByte();
                    byte d3 = reader.getInput().readByte();
                    byte total = reader.getInput().readByte();
                    DiceBetScreen.instance.setResult(d1, d2, d3, total, true);
                    return;
                }

                if (action == 3) {
                    int a = reader.getInput().readInt();
                    int b = reader.getInput().readInt();
                    DiceBetScreen.instance.setPot(b, a);
                    return;
                }

                if (action == 4) {
                    byte count = reader.getInput().readByte();
                    ObjectList2 list = new ObjectList2();
                    for (int i = 0; i < count; i++) {
                        String label = reader.getInput().readUTF();
                        MenuItem btn = new MenuItem(label, 100, this);
                        list.add(btn);
                    }
                    GameScreen.skillView.open(list, 2, Strings.choiceTitle);
                }

            } else if (type == 1 && action == 0) {
                GameScreen.gameScreen.setQuickAction(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public static void onCmd79(Packet reader) {
		try {
			// Every handler reads the action byte first; the fields after it are read in strict
			// wire order, so reordering or dropping any read shifts all later fields and corrupts
			// the rest of the packet.
			byte _action = reader.getInput().readByte();
			new StringBuffer("Hanh_Trinh>>>>>>>>>>> action=").append(_action).toString();
			// Actions are compared as (_action & 0xFF), so a negative byte such as -1 reads as 255
			// and matches no branch.
			if ((_action & 0xFF) == 0) {
				short _minimapID = reader.getInput().readShort();
				String _mapName = reader.getInput().readUTF();
				byte _itemQuantity = reader.getInput().readByte();
				new StringBuffer("minimap=").append(_minimapID).append(" size=").append(_itemQuantity).append(" ten map=").append(_mapName).toString();
				ObjectList2 _shipItems = new ObjectList2();
				// The count is a signed byte, so a wire value above 127 is negative and the loop
				// runs zero times without reading the items that follow.
				for (byte i = 0; i < _itemQuantity; i++) {
					String _itemName;
					byte _itemCategory;
					short _itemID;
					short _itemIcon;
					_itemName = reader.getInput().readUTF();
					_itemCategory = reader.getInput().readByte();
					_itemID = reader.getInput().readShort();
					// This byte is read and thrown away to keep the stream aligned; action 1 has
					// no such byte between the id and the icon, so the two loops cannot share one
					// reader.
					reader.getInput().readByte();
					_itemIcon = reader.getInput().readShort();
					Item _gemItem = new Item(_itemCategory, _itemID, _itemIcon, "", (byte) 0);
					_gemItem.label = _itemName;
					_gemItem.description = reader.getInput().readUTF();
					_gemItem.addLines(_gemItem.description);
					_shipItems.add(_gemItem);
					new StringBuffer("item ").append(_itemID).append(" icon ").append(_itemIcon).append(" info ").append(_gemItem.description).toString();
				}
				// Action 0 builds a fresh JourneyScreen; actions 1 to 3 dereference
				// JourneyScreen.instance and throw if action 0 has not come first, and the catch
				// below only prints that.
				ActionPanel2.instance = new ActionPanel2((byte) 21, -1);
				ActionPanel2.instance.inventory = _shipItems;
				// items must be assigned before initialize(), and minimapId and mapName are only
				// set afterwards, so initialize() runs with the values the fields held before they
				// were set here.
				ActionPanel2.instance.refreshSelection();
				ActionPanel2.instance.slot = _minimapID;
				ActionPanel2.instance.label = _mapName;
				ActionPanel2.instance.enter(GameScreen.gameScreen);
				return;
			}
			if ((_action & 0xFF) == 1) {
				byte _itemQuantity = reader.getInput().readByte();
				new StringBuffer("size=").append(_itemQuantity).toString();
				ObjectList2 _stoneItems = new ObjectList2();
				for (byte i = 0; i < _itemQuantity; i++) {
					String _itemName;
					byte _itemCategory;
					short _itemID;
					short _itemIcon;
					_itemName = reader.getInput().readUTF();
					_itemCategory = reader.getInput().readByte();
					_itemID = reader.getInput().readShort();
					_itemIcon = reader.getInput().readShort();
					Item _gemItem = new Item(_itemCategory, _itemID, _itemIcon, "", (byte) 0);
					_gemItem.label = _itemName;
					_gemItem.description = reader.getInput().readUTF();
					_gemItem.addLines(_gemItem.description);
					_stoneItems.add(_gemItem);
				}
				ActionPanel2.instance.itemList = _stoneItems;
				// Slot 0 holds the first stone of the new list, or is emptied when the list is
				// empty, so a stale selection is never kept after a refresh.
				if (_itemQuantity == 0) {
					UpgradeScreen.slotItems[0] = null;
				}
				else {
					UpgradeScreen.slotItems[0] = (Item) _stoneItems.get(0);
				}
				ActionPanel2.instance.updateButton();
				return;
			}
			if ((_action & 0xFF) == 2) {
				short _itemID = reader.getInput().readShort();
				new StringBuffer("xoa da id = ").append(_itemID).toString();
				ActionPanel2.instance.removeItem(_itemID);
				return;
			}
			if ((_action & 0xFF) == 3) {
				String _itemName;
				byte _itemCategory;
				short _itemID;
				short _itemIcon;
				_itemName = reader.getInput().readUTF();
				_itemCategory = reader.getInput().readByte();
				_itemID = reader.getInput().readShort();
				reader.getInput().readByte();
				_itemIcon = reader.getInput().readShort();
				Item _gemItem = new Item(_itemCategory, _itemID, _itemIcon, "", (byte) 0);
				_gemItem.label = _itemName;
				_gemItem.description = reader.getInput().readUTF();
				_gemItem.addLines(_gemItem.description);
				ActionPanel2.instance.inventory.add(_gemItem);
				new StringBuffer("item ").append(_itemID).append(" icon ").append(_itemIcon).append(" info ").append(_gemItem.description).toString();
				// A newly added ship item always clears slot 0 before the screen refreshes.
				UpgradeScreen.slotItems[0] = null;
				ActionPanel2.instance.updateButton();
				return;
			}
			if ((_action & 0xFF) == 4) {
				JourneyScreen.instance = new JourneyScreen();
				JourneyScreen.instance.title = reader.getInput().readUTF();
				byte _entryQuantity = reader.getInput().readByte();
				new StringBuffer("size=").append(_entryQuantity).toString();
				// The names and values arrays are sized from the same count, so index i in one
				// always pairs with index i in the other.
				JourneyScreen.instance.labels = new String[_entryQuantity];
				JourneyScreen.instance.states = new short[_entryQuantity];
				for (byte i = 0; i < _entryQuantity; i++) {
					JourneyScreen.instance.labels[i] = reader.getInput().readUTF();
					JourneyScreen.instance.states[i] = reader.getInput().readShort();
				}
				JourneyScreen.instance.enter(GameScreen.gameScreen);
			}
		}
		catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}

	public static void onCmd54(Packet reader) {
		try {
			byte _action;
			// Action 0 opens the dialog and then asks the server with request 3, whose reply is
			// handled by the action 3 branch below and fills DialogScreen.items.
			if (((_action = reader.getInput().readByte()) & 0xFF) == 0) {
				MissionPanel.instance = new MissionPanel();
				MissionPanel.instance.enter(GameScreen.gameScreen);
				MissionPanel.instance.selectedItem = null;
				Network.getInstance().requestRewardBox((byte) 3);
				// The shared items list is replaced only after the request is sent; a reply
				// handled before this line runs would clear the old list and the new empty one
				// would replace it.
				MissionPanel.items = new ObjectList2();
				return;
			}
			if ((_action & 0xFF) == 1 || (_action & 0xFF) == 2) {
				byte _recQuantity;
				// full becomes 1 only when exactly 9 records arrive; any other count, including
				// more than 9, leaves it at 0.
				MissionPanel.instance.full = (byte) ((_recQuantity = reader.getInput().readByte()) == 9 ? 1 : 0);
				MissionPanel.instance.phase = 1;
				MissionPanel.instance.cursor = 0;
				DroppedItem[] _picOperations = new DroppedItem[_recQuantity];
				// Records fill the array from the last index down, so the first record on the wire
				// ends up at the highest index; with 3 records the order read is 2, 1, 0.
				for (int i = _recQuantity - 1; i >= 0; i--) {
					byte _picCategory;
					String _picName;
					short _picIdentification;
					int _picTime;
					byte _picVisual;
					_picCategory = reader.getInput().readByte();
					_picName = reader.getInput().readUTF();
					_picIdentification = reader.getInput().readShort();
					_picTime = reader.getInput().readInt();
					_picVisual = reader.getInput().readByte();
					// The Projectile2 id is the array index, not the id read from the wire.
					_picOperations[i] = new DroppedItem((short) i, _picCategory, _picName, 0, 0, _picIdentification, _picVisual);
					_picOperations[i].value = _picTime;
				}

				MissionPanel.instance.setEntries(_picOperations);
				return;
			}
			else {
				if ((_action & 0xFF) == 3) {
					MissionPanel.items.clear();
					byte _itemQuantity = reader.getInput().readByte();
					// The loop index is passed to Item as its slot, so the slots run 0, 1, 2 in
					// wire order.
					for (short i = 0; i < _itemQuantity; i++) {
						byte _itemCategory;
						short _itemID;
						_itemCategory = reader.getInput().readByte();
						_itemID = reader.getInput().readShort();
						Item _item = new Item(_itemCategory, _itemID, i);

						MissionPanel.items.add(_item);
					}

					MissionPanel.instance.refreshItems();
				}
			}
		}
		catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}

	public static void onCmd82(Packet reader) {
		try {
			byte _action = reader.getInput().readByte();
			new StringBuffer("vao nao>>>>>>>>>>> action=").append(_action).toString();
			if ((_action & 0xFF) == 0) {
				// This mirrors handleTaskList for Dungeon, sending request 3 and sharing
				// DialogScreen.items for the item reply.
				MissionPanel.instance = new MissionPanel();
				MissionPanel.instance.enter(GameScreen.gameScreen);
				MissionPanel.instance.selectedItem = null;
				Network.getInstance().sendDungeonCommand((byte) 3);
				MissionPanel.items = new ObjectList2();
				return;
			}
			if ((_action & 0xFF) == 1 || (_action & 0xFF) == 2) {
				byte _recQuantity;
				MissionPanel.instance.full = (byte) ((_recQuantity = reader.getInput().readByte()) == 9 ? 1 : 0);
				MissionPanel.instance.phase = 1;
				MissionPanel.instance.cursor = 0;
				DroppedItem[] _picOperations = new DroppedItem[_recQuantity];
				for (int i = _recQuantity - 1; i >= 0; i--) {
					byte _picCategory;
					String _picName;
					short _picIdentification;
					int _picTime;
					byte _picVisual;
					_picCategory = reader.getInput().readByte();
					_picName = reader.getInput().readUTF();
					_picIdentification = reader.getInput().readShort();
					_picTime = reader.getInput().readInt();
					_picVisual = reader.getInput().readByte();
					_picOperations[i] = new DroppedItem((short) i, _picCategory, _picName, 0, 0, _picIdentification, _picVisual);
					_picOperations[i].value = _picTime;
				}

				MissionPanel.instance.setEntries(_picOperations);
				return;
			}
			else {
				if ((_action & 0xFF) == 3) {
					MissionPanel.items.clear();
					byte _itemQuantity = reader.getInput().readByte();
					new StringBuffer("vao nao>>>>>>>>>>> size=").append(_itemQuantity).toString();
					for (short i = 0; i < _itemQuantity; i++) {
						byte _itemCategory;
						short _itemID;
						_itemCategory = reader.getInput().readByte();
						_itemID = reader.getInput().readShort();
						new StringBuffer("vao nao>>>>>>>>>>> cat=").append(_itemCategory).toString();
						new StringBuffer("vao nao>>>>>>>>>>> id=").append(_itemID).toString();
						Item _item = new Item(_itemCategory, _itemID, i);

						MissionPanel.items.add(_item);
					}
					MissionPanel.instance.refreshItems();
					return;
				}
				else {
					if ((_action & 0xFF) == 4) {
						// The three counts are read in this fixed order and only stored; nothing
						// here refreshes the screen.
						MissionPanel.instance.firstCount = reader.getInput().readShort();
						MissionPanel.instance.secondCount = reader.getInput().readShort();
						MissionPanel.instance.thirdCount = reader.getInput().readShort();
						new StringBuffer("nhan ").append(MissionPanel.instance.firstCount).append(" ").append(MissionPanel.instance.secondCount).append(" ").append(MissionPanel.instance.thirdCount).toString();
					}
				}
			}
		}
		catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}

	public static void onCmd77(Packet reader) {
		try {
			byte _id;
			if (((_id = reader.getInput().readByte()) & 0xFF) == 0) {
				LuckyWheel.instance = new LuckyWheel();
				LuckyWheel.instance.message = reader.getInput().readUTF();
				LuckyWheel.instance.enter(GameScreen.gameScreen);
				LuckyWheel.instance.selectedItem = null;
				// The wheel asks for data with request 1; the action 1 reply below fills
				// DialogScreen.items and the per-item states.
				Network.getInstance().sendSpin((byte) 1);
				MissionPanel.items = new ObjectList2();

				return;
			}
			if ((_id & 0xFF) == 1) {
				MissionPanel.items.clear();
				byte _tradeNum;
				// The count is one signed byte, so _itemState and the number of list items stay
				// equal when it is 0 to 127, and a negative count throws when the array is
				// created.
				byte[] _itemState = new byte[_tradeNum = reader.getInput().readByte()];
				for (short i = 0; i < _tradeNum; i++) {
					byte _tradeSlot;
					byte _tradeCat1;
					short _tradeID1;
					int _tradeValue;
					_tradeSlot = reader.getInput().readByte();
					_tradeCat1 = reader.getInput().readByte();
					_tradeID1 = reader.getInput().readShort();
					_tradeValue = reader.getInput().readInt();
					Item _item = new Item(_tradeCat1, _tradeID1, _tradeSlot, _tradeValue);

					MissionPanel.items.add(_item);
					// Each state byte comes after that item's value, so it must be read inside the
					// loop and not in a separate pass.
					_itemState[i] = reader.getInput().readByte();
				}

				LuckyWheel.instance.setSlotStates(_itemState);
				LuckyWheel.instance.refreshItems();
				return;
			}
			if ((_id & 0xFF) == 2) {
				byte _tradeID = reader.getInput().readByte();
				// Action 2 needs LuckyWheel.instance from an earlier action 0.
				LuckyWheel.instance.setSelected(_tradeID);
			}
		}
		catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}

	public final void onCmd101(Packet reader) {
		try {
			ObjectList2 _userOperations = new ObjectList2();
			byte _userAction;
			if (((_userAction = reader.getInput().readByte()) & 0xFF) == 0) {
				byte _userQuantity = reader.getInput().readByte();
				for (int i = 0; i < _userQuantity; i++) {
					short _userID;
					String _userName;
					short _userPicID;
					short _userLevel;
					_userID = reader.getInput().readShort();
					// Names of 15 characters or more are cut to their first 12 plus "...", 15 in
					// all; a 14-character name is kept whole.
					if ((_userName = reader.getInput().readUTF()).length() >= 15) {
						_userName = new StringBuffer(String.valueOf(_userName.substring(0, 12))).append("...").toString();
					}
					_userPicID = reader.getInput().readShort();
					_userLevel = reader.getInput().readShort();
					// The widget gets this handler as its listener, which is why this method is
					// not static.
					MenuItem _widget = new MenuItem(new StringBuffer(String.valueOf(_userName)).append(" ").append(Strings.levelLabel).append(" ").append(_userLevel).toString(), 11, _userID, this);
					_widget.setItem(_userPicID);
					_userOperations.add(_widget);
				}

				GameScreen.skillView.open(_userOperations, 2, Strings.userListTitle);
			}
			else {
				if ((_userAction & 0xFF) == 4) {
					String _notiOperations = reader.getInput().readUTF();
					GameScreen.openMessage(_notiOperations);
				}
				else {
					if ((_userAction & 0xFF) == 5) {
						byte _picIdentification;
						short _notiID;
						String _notiName;
						short _notiLevel;
						_notiID = reader.getInput().readShort();
						if ((_notiName = reader.getInput().readUTF()).length() >= 15) {
							_notiName = new StringBuffer(String.valueOf(_notiName.substring(0, 12))).append("...").toString();
						}
						_notiLevel = reader.getInput().readShort();
						_picIdentification = reader.getInput().readByte();
						InventoryItem.post(_notiID, (byte) 7, new StringBuffer(String.valueOf(_notiName)).append(" ").append(Strings.levelLabel).append(" ").append(_notiLevel).toString(), Strings.requestTitle, 5, _picIdentification);
					}
					else {
						if ((_userAction & 0xFF) == 6) {
							byte _notiQuantity = reader.getInput().readByte();
							for (int i = 0; i < _notiQuantity; i++) {
								short _categories1;
								String _CatName1;
								short _CatLevel1;
								_categories1 = reader.getInput().readShort();
								_CatName1 = reader.getInput().readUTF();
								_CatLevel1 = reader.getInput().readShort();
								InventoryItem _widget = new InventoryItem(_categories1);
								_widget.name = _CatName1;
								_widget.description = new StringBuffer(String.valueOf(Strings.levelLabel)).append(_CatLevel1).toString();
								// The loop index is kept so a selected entry maps back to its
								// position in the received list.
								_widget.count = i;
								_userOperations.add(_widget);
							}
							ListScreen.instance = new ListScreen((byte) 15, _userOperations, Strings.memberListTitle, (byte) 0);
							ListScreen.instance.enter(GameScreen.gameScreen);
							// closable is set after show(), so show() runs with the screen's
							// earlier value for it.
							ListScreen.instance.active = false;
						}
					}
				}
			}
		}
		catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}

	public static void onCmd60(Packet reader) {
		try {
			Message dialog = new Message();
			String _id;
			String _name;
			byte _count;
			_id = reader.getInput().readUTF();
			_name = reader.getInput().readUTF();
			// A negative count makes the array allocation throw before any record is read.
			DroppedItem[] _taskID = new DroppedItem[_count = reader.getInput().readByte()];
			for (int i = 0; i < _count; i++) {
				byte _Cate;
				String _Name;
				short _taskName;
				byte _count1;
				_Cate = reader.getInput().readByte();
				_Name = reader.getInput().readUTF();
				_taskName = reader.getInput().readShort();
				_count1 = reader.getInput().readByte();
				_taskID[i] = new DroppedItem((short) i, _Cate, _Name, 0, 0, _taskName, _count1);
				// value and state are read after the record is built, in this order, closing each
				// record.
				_taskID[i].value = reader.getInput().readShort();
				_taskID[i].state = reader.getInput().readByte();
			}

			dialog.setup((byte) 0, _id, _taskID, (byte) 0, _name, null);
			GameScreen.setActivePanel(dialog);
		}
		catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}

	public static void onCmd69(Packet reader) {
		try {
			Message dialog = new Message();
			byte _type;
			String _id;
			String _name;
			byte _count;
			_id = reader.getInput().readUTF();
			_name = reader.getInput().readUTF();
			DroppedItem[] _taskID = new DroppedItem[_count = reader.getInput().readByte()];
			for (int i = 0; i < _count; i++) {
				byte _Cate;
				String _Name;
				short _taskName;
				byte _count1;
				_Cate = reader.getInput().readByte();
				_Name = reader.getInput().readUTF();
				_taskName = reader.getInput().readShort();
				_count1 = reader.getInput().readByte();
				_taskID[i] = new DroppedItem((short) i, _Cate, _Name, 0, 0, _taskName, _count1);
				_taskID[i].value = reader.getInput().readShort();
				_taskID[i].state = reader.getInput().readByte();
			}

			// The item id and its type come after all records; the item gets -1 as its id and the
			// item id as its third argument, with the dialog id as its caption.
			short _itemID = reader.getInput().readShort();
			_type = reader.getInput().readByte();
			Item _item = new Item(_type, (short) -1, _itemID);
			_item.name = _id;
			dialog.setup((byte) 1, _id, _taskID, (byte) 0, _name, _item);

			GameScreen.setActivePanel(dialog);
		}
		catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}

	public static void onCmd61() {
		GameMidlet.exitGame();
	}

	public static void onCmd62(Packet reader) {
		try {
			ObjectList2 _temp = new ObjectList2();
			byte _number = reader.getInput().readByte();
			for (int i = 0; i < _number; i++) {
				ClanData _userOperations = new ClanData();
				_userOperations.name = reader.getInput().readUTF();
				_userOperations.iconId = reader.getInput().readShort();
				_userOperations.score = reader
						.getInput().readInt();
				_temp.add(_userOperations);
			}
			// The old list is cleared before it is replaced, so anything else holding that list
			// also sees it empty; on a read error the exception is swallowed and the old list is
			// kept as it was.
			Hud.friends.clear();
			Hud.friends = _temp;
		}
		catch (Exception ex) {}
	}

	public static void onCmd63(Packet reader) {
		try {
			GameScreen2.animation = new ClanData();
			GameScreen2.animation.id = reader.getInput().readShort();
			GameScreen2.animation.iconId = reader.getInput().readShort();
			GameScreen2.animation.name = reader.getInput().readUTF();
			GameScreen2.animation.description = reader.getInput().readUTF();
			GameScreen2.animation.level = reader.getInput().readShort();
			GameScreen2.animation.rank = reader.getInput().readByte();
			GameScreen2.animation.levelUpState = reader.getInput().readByte();
			GameScreen2.animation.experience = reader.getInput().readInt();
		}
		catch (Exception ex) {}
	}

	public static void onCmd65(final Packet reader) {
		try {
			// Java evaluates arguments left to right, so the short id is read before the byte
			// type, as the wire order requires.
			Actor ch1 = Actor.find((int) reader.getInput().readShort(), reader.getInput().readByte());
			if (ch1 == null) {
				return;
			}
			// Removed actors are skipped before their three status bytes are read; the rest of the
			// packet is left unread.
			if (ch1.removed) {
				return;
			}
			ch1.status = reader.getInput().readByte();
			ch1.effectType = reader.getInput().readByte();
			ch1.effectLevel = reader.getInput().readByte();
		}
		catch (Exception ex) {}
	}

	public static void onCmd64(final Packet reader) {
		try {
			Actor screen;
			byte _Count = reader.getInput().readByte();
			for (int i = 0; i < _Count; i++) {
				// All three fields are read even when no actor is found, keeping the stream
				// aligned for the next entry.
				screen = Actor.find((int) reader.getInput().readShort(), (byte) 0);

				short CountAll = reader.getInput()
						.readShort();
				// Masking with 0xFF and casting back to byte gives the same value as the raw byte,
				// so iddx can still be negative.
				byte iddx = (byte) (reader.getInput()
						.readByte() & 0xFF);
				short dam = (short) (reader.getInput().readShort() & 0xFFFF);

				if (screen != null) {
					screen.updateStatus(CountAll, iddx, dam);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onCmd99(Packet reader) {
		try {
			reader.getInput().readUTF();
		}
		catch (Exception e) {
		}
	}

	public static void onCmd67(Packet reader) {
		try {
			reader.getInput().readByte();
		}
		catch (Exception e) {
		}
	}

	public static void onCmdMinus91(Packet reader) {
		try {
			byte _categories;
			// Action 0 is compared without a mask and action 1 with one; both tests give the same
			// result for these values.
			if ((_categories = reader.getInput().readByte()) == 0) {
				byte _size1 = reader.getInput().readByte();
				ObjectList2 _sizes = new ObjectList2();
				for (int i = 0; i < _size1; i++) {
					int _baseValue;
					int _bonusValue;
					int _maxValue;
					byte _size2;
					String _shopName;
					short _attribute;
					short _attribute2;
					byte _shopLevel;
					byte _grade;
					byte _categories1;
					_categories1 = reader.getInput().readByte();
					InventoryItem _shopSize = new InventoryItem(_categories1);
					_baseValue = reader.getInput().readInt();
					_bonusValue = reader.getInput().readInt();
					_maxValue = reader.getInput().readInt();
					_size2 = reader.getInput().readByte();
					_shopName = reader.getInput().readUTF();
					_attribute = reader.getInput().readShort();
					_attribute2 = reader.getInput().readShort();
					_shopLevel = reader.getInput().readByte();
					_grade = reader.getInput().readByte();

					_shopSize.info = new MultiLineLabel(_shopName, _size2, _attribute,
							_attribute2, _shopLevel);
					_shopSize.info.textWidth = _baseValue;
					_shopSize.info.textHeight = _bonusValue;
					_shopSize.info.textAlign = _maxValue;
					_shopSize.slot = _grade;
					_sizes.add(_shopSize);
				}

				EntryListWindow.instance = new EntryListWindow(_sizes);
				EntryListWindow.instance.enter(GameScreen.gameScreen);
				return;
			}
			else if ((_categories & 0xFF) == 1) {
				// The four arguments are read left to right in wire order: byte, short, int, int.
				EntryListWindow.instance.updateItem(reader.getInput().readByte(), reader.getInput().readShort(), reader.getInput().readInt(), reader.getInput().readInt());
			}
		}
		catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}


	public static void onCmdMinus90(Packet reader) {
		try {
			byte _categories;
			if ((_categories = reader.getInput().readByte()) == 0) {
				int _value;
				int _shopName;
				byte _size1;
				_shopName = reader.getInput().readInt();
				_size1 = reader.getInput().readByte();
				ObjectList2 _sizes = new ObjectList2();
				for (int i = 0; i < _size1; i++) {
					short _shopSize2;
					byte _shopLevel;
					byte _categories1;
					_categories1 = reader.getInput().readByte();
					InventoryItem _shopSize = new InventoryItem(_categories1);
					_value = reader.getInput().readInt();
					_shopLevel = reader.getInput().readByte();
					_shopSize2 = reader.getInput().readShort();

					_shopSize
							.skill = new ScrollingBar(_value, _shopLevel, _shopSize2);
					ObjectList2 _sizes2 = new ObjectList2();
					// The number of attributes comes from the skill header, and each attribute is
					// read field by field in argument order.
					for (int j = 0; j < _shopSize2; j++) {
						_sizes2.add(new MultiLineLabel(reader.getInput().readUTF(), reader.getInput().readByte(),
								reader.getInput().readShort(), reader.getInput().readShort(), reader.getInput().readByte()));
					}
					_shopSize.skill.items = _sizes2;

					_sizes.add(_shopSize);
				}

				ItemListPanel2.instance = new ItemListPanel2(_sizes, _shopName);
				ItemListPanel2.instance.enter(GameScreen.gameScreen);
			}
			else if ((_categories & 0xFF) == 2) {
				byte _itemType1;
				_itemType1 = reader.getInput().readByte();
				ItemListPanel2.instance.refreshSlot(_itemType1);
			}
		}
		catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}

    /**
     * The first byte selects a sub-command, and every branch consumes only its own payload. Types
     * not matched here fall through to the final branch and return without reading anything more.
     */
    public final void onCmdMinus108(Packet reader) {
        String message;
        try {
            byte sudoType = reader.getInput().readByte();
            new StringBuffer("Read SUDO type = ").append(sudoType).toString();
            if (sudoType == 3) {
                ObjectList2 advMap = new ObjectList2();
                byte rank = reader.getInput().readByte();
                new StringBuffer("Read SUDO chucDanh = ").append(rank).toString();
                Player2.rank = rank;
                // A rank of 0 stops here, so the level, experience and attribute fields after it
                // are not read and the info screen is not opened.
                if (rank != 0) {
                    if (rank == 2) {
                        message = "" + Strings.titlePrefix + Strings.rank2;
                    } else if (rank == 1) {
                        message = "" + Strings.titlePrefix + Strings.rank1;
                    } else {
                        message = "";
                    }
                    advMap.add(new ItemRef(message, 0));
                    byte level = reader.getInput().readByte();
                    new StringBuffer("Read SUDO level = ").append(level).toString();
                    advMap.add(new ItemRef(Strings.levelLabel, level));
                    short short5;
                    short short6 = reader.getInput().readShort();
                    short5 = reader.getInput().readShort();
                    new StringBuffer("Read SUDO lvExp = ").append(short6).append(" exp = ").append(short5).toString();
                    advMap.add(new ItemRef(Strings.expLabel, 0));
                    advMap.add(new ItemRef(Strings.nameLabel + ": " + short6, 0));
                    TabMenu.instance.tier = short5;
                    byte attributeCount = reader.getInput().readByte();
                    new StringBuffer("Read SUDO sizeAtt = ").append(attributeCount).toString();
                    // The attribute count is a signed byte, so a count of zero or below adds no
                    // attribute rows.
                    for (int i = 0; i < attributeCount; i++) {
                        String s;
                        new StringBuffer("Read SUDO nameAtt = ").append(s = reader.getInput().readUTF()).toString();
                        advMap.add(new ItemRef(s, 0));
                    }
                    // The list is published and the UI refreshed only after every field has been
                    // read. A read failure partway through leaves the previous menu in place.
                    TabMenu.inventory = advMap;
                    TabMenu.instance.layoutRows();
                    GameScreen.chatPanel.enter(GameScreen.gameScreen);
                }
            } else if (sudoType == 2) {
                ObjectList2 advMap = new ObjectList2();
                byte entryCount = reader.getInput().readByte();
                new StringBuffer("Read SUDO sizeList = ").append(entryCount).toString();
                for (int i = 0; i < entryCount; i++) {
                    InventoryItem chatEntry = new InventoryItem(-1);
                    String nameAvatar = reader.getInput().readUTF();
                    String name = reader.getInput().readUTF();
                    short rank = reader.getInput().readShort();
                    short levelTotal = reader.getInput().readShort();
                    short server = reader.getInput().readShort();
                    chatEntry.title = nameAvatar;
                    chatEntry.name = name;
                    chatEntry.setAppearance(rank, levelTotal, server);
                    new StringBuffer("Read SUDO ").append(nameAvatar).append(" ").append(name).append(" ").append(rank).append(" ").append(levelTotal).append(" ").append(server).toString();
                    chatEntry.rank = reader.getInput().readByte();
                    chatEntry.count = reader.getInput().readShort();
                    chatEntry.description = reader.getInput().readUTF();
                    chatEntry.slot = reader.getInput().readByte();
                    advMap.add(chatEntry);
                    // When the entry for the local player's own name is found, the global rank is
                    // updated from the list. An exact, case-sensitive match is required.
                    if (name.compareTo(GameScreen2.gameData.name) == 0) {
                        Player2.rank = chatEntry.rank;
                    }
                }
                ItemListPanel3.items = advMap;
            } else if (sudoType == 0) {
                // The first type 0 packet creates the player info, and later ones update it in
                // place, so references already held elsewhere stay valid.
                if (GameScreen2.gameData.clan == null) {
                    GameScreen2.gameData.clan = new ClanData(reader.getInput().readShort(), reader.getInput().readUTF());
                } else {
                    GameScreen2.gameData.clan.id = reader.getInput().readShort();
                    GameScreen2.gameData.clan.name = reader.getInput().readUTF();
                }
            } else if (sudoType == 1) {
                // Without player info the payload is left unread, and a type 9 request is sent
                // instead, presumably so the server replies with the data that fills it.
                if (GameScreen2.gameData.clan == null) {
                    Network.getInstance().send((byte) 9, "", 0, (byte) 0);
                    return;
                }
                String name = reader.getInput().readUTF();
                byte button = reader.getInput().readByte();
                InventoryItem gameObject;
                if ((gameObject = ClanWindow.findItemByName(name)) != null) {
                    gameObject.slot = button;
                    if (gameObject.name.compareTo(GameScreen2.gameData.name) == 0) {
                        Player2.avatarId = button;
                    }
                }
            } else if (sudoType == 4) {
                if (GameScreen2.gameData.clan == null) {
                    Network.getInstance().send((byte) 9, "", 0, (byte) 0);
                    return;
                }
                // The wire order is the skill points, then the top skill level, then exactly five stat shorts. The
                // array size must match what the server sends.
                short skillPoints = reader.getInput().readShort();
                short maxSkillLevel = reader.getInput().readShort();
                short[] stats = new short[5];
                for (int i = 0; i < stats.length; i++) {
                    stats[i] = reader.getInput().readShort();
                }
                GameScreen2.gameData.clan.maxSkillLevel = maxSkillLevel;
                GameScreen2.gameData.clan.skillPoints = skillPoints;
                GameScreen2.gameData.clan.skillLevels = stats;
            } else if (sudoType == 13) {
                Actor actor = null;
                if ((actor = Actor.find(reader.getInput().readShort(), (byte) 0)) != null) {
                    short clanId = reader.getInput().readShort();
                    byte avatarId = reader.getInput().readByte();
                    // An effect that already exists is kept and the new id is not applied. The
                    // avatar id below is still updated for the local player.
                    if (actor.clan == null) {
                        actor.clan = new ClanData(clanId, avatarId);
                    }
                    if (actor == GameScreen2.gameData) {
                        Player2.avatarId = avatarId;
                    }
                    // Trailing fields of this packet are read and skipped.
                    reader.getInput().readShort();
                    reader.getInput().readUTF();
                }
            } else if (sudoType == 8) {
                if (GameScreen2.gameData.clan == null || GameScreen.inventoryScreen == null) {
                    return;
                }
                readChatMessage(reader, (byte) 0);
                GameScreen.inventoryScreen.setSelected(GameScreen.inventoryScreen.leftPanel);
                return;
            } else if (sudoType == 7) {
                InventoryItem.post(reader.getInput().readInt(), (byte) 8, reader.getInput().readUTF(), Strings.systemTag, 0, 0);
            } else if (sudoType == 9) {
                if (GameScreen2.gameData.clan == null || GameScreen.inventoryScreen == null) {
                    return;
                }
                // The effect list is cleared before the entries are read, so the packet replaces
                // the list instead of appending to it. A count of zero leaves it empty.
                GameScreen2.gameData.clan.chatMessages.clear();
                short entryCount = reader.getInput().readShort();
                for (int i = 0; i < entryCount; i++) {
                    readChatMessage(reader, (byte) 0);
                }
                return;
            } else if (sudoType == 11) {
                if (GameScreen2.gameData.clan == null || GameScreen.inventoryScreen == null) {
                    return;
                }
                short short35 = reader.getInput().readShort();
                GameScreen.inventoryScreen.leftPanel.removeById(short35);
                return;
            } else if (sudoType == 10) {
                Actor actor = null;
                if ((actor = Actor.find(reader.getInput().readShort(), (byte) 0)) != null && actor.clan != null) {
                    actor.clan = null;
                }
                // If no actor matched, the actor is null and this check fails, unless the local
                // player's state is also null. The screen is closed only when it is currently
                // shown.
                if (actor == GameScreen2.gameData && GameScreen.currentScreen == GameScreen.chatPanel) {
                    GameScreen.gameScreen.show();
                    GameScreen.chatPanel = null;
                    Player2.lastTarget = -1;
                }
                return;
            } else if (sudoType == 12) {
                if (GameScreen2.gameData.clan == null || GameScreen.inventoryScreen == null) {
                    return;
                }
                byte byte37;
                if ((byte37 = reader.getInput().readByte()) == 0) {
                    readCharacterEntry(reader);
                } else if (byte37 == 1) {
                    ClanWindow.removeItemByName(reader.getInput().readUTF());
                }
                GameScreen.inventoryScreen.setSelected(GameScreen.inventoryScreen.topPanel);
                return;
            } else if (sudoType == 13) {
                int rawMax;
                rawMax = reader.getInput().readInt();
                TabPanel.cacheE.setRemaining(rawMax);
                int short39;
                short39 = reader.getInput().readInt();
                InventoryItem gameObject;
                if ((gameObject = ClanWindow.findItemById(GameScreen2.gameData.selectedId)) != null) {
                    gameObject.amount = short39;
                }
                return;
            } else if (sudoType == 14) {
                if (GameScreen2.gameData.clan == null || GameScreen.inventoryScreen == null) {
                    return;
                }
                GameScreen2.gameData.clan.description = reader.getInput().readUTF();
                GameScreen.inventoryScreen.detailPanel.wrapText(GameScreen2.gameData.clan.description, GameScreen.inventoryScreen.detailPanel.width - 6);
                GameScreen.inventoryScreen.setSelected(GameScreen.inventoryScreen.detailPanel);
                return;
            } else if (sudoType == 15) {
                short[] values = new short[5];
                for (int i = 0; i < 5; i++) {
                    values[i] = reader.getInput().readShort();
                }
                // At most five values are copied. Skill bars past the fifth keep their old value,
                // and with fewer than five bars the extra values are dropped.
                for (int i = 0; i < Player2.hotkeyItems.length; i++) {
                    UiImages sb = Player2.hotkeyItems[i];
                    if (i < values.length) {
                        sb.value = values[i];
                    }
                }
                return;
            } else if (sudoType == 16) {
                if (GameScreen2.gameData.clan == null) {
                    return;
                }
                GameScreen2.gameData.clan.level = reader.getInput().readByte();
                GameScreen2.gameData.clan.experience = reader.getInput().readInt();
                return;
            } else if (sudoType == 17) {
                if (GameScreen2.gameData.clan == null) {
                    return;
                }
                GameScreen2.gameData.clan.countValue = reader.getInput().readInt();
                GameScreen2.gameData.clan.extraValue = reader.getInput().readInt();
            } else if (sudoType == 19) {
                readExtraBag(reader);
                return;
            } else {
                if (sudoType == 20) {
                    if (GameScreen2.gameData.clan == null || GameScreen.inventoryScreen == null) {
                        return;
                    }
                    GameScreen.inventoryScreen.bottomPanel.items.clear();
                    // This packet has no count field: entries are read until the stream is
                    // exhausted, so it must end exactly after the last entry.
                    while (reader.getInput().available() > 0) {
                        readChatMessage(reader, (byte) 1);
                    }
                    GameScreen.inventoryScreen.setSelected(GameScreen.inventoryScreen.bottomPanel);
                    return;
                }
                if (sudoType != 21) {
                    return;
                }
                String string4 = reader.getInput().readUTF();
                // The player-data window is reset only when it is the current scene. The message
                // is shown either way.
                if (GameScreen.currentScreen == GameScreen.shopTabs) {
                    GameScreen.gameScreen.show();
                }
                GameScreen.openMessage(string4);
                return;
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

        return;
    }

    /**
     * Type 0 builds and opens the panel. Type 2 updates one entry of the panel that is already
     * open, so a type 2 packet arriving before any type 0 fails on the null instance and is only
     * logged.
     */
    public static void onCmdMinus97(Packet reader) {

        try {
            byte type = reader.getInput().readByte();
            new StringBuffer("type = ").append(type).toString();
            if (type == 0) {
                byte itemCount;
                int variant;
                byte attributeCount;
                new StringBuffer("size = ").append(itemCount = reader.getInput().readByte()).toString();
                ObjectList2 entries = new ObjectList2();
                for (int i = 0; i < itemCount; i++) {
                    short itemType = reader.getInput().readShort();
                    new StringBuffer("ruby = ").append(variant = reader.getInput().readInt()).toString();
                    InventoryItem chatMessage = new InventoryItem(i);
                    // The attribute count byte also sizes the skill, so the loop below reads
                    // exactly that many attribute records.
                    chatMessage.skill = new ScrollingBar(itemType, (byte) 1, attributeCount = reader.getInput().readByte());
                    chatMessage.skill.offsetX = variant;
                    ObjectList2 attributes = new ObjectList2();
                    for (int j = 0; j < attributeCount; j++) {
                        String name = reader.getInput().readUTF();
                        byte lines = reader.getInput().readByte();
                        short mainValue = reader.getInput().readShort();
                        short tempValue = reader.getInput().readShort();
                        byte isSlot = reader.getInput().readByte();
                        attributes.add(new MultiLineLabel(name, lines, mainValue, tempValue, isSlot));
                    }
                    chatMessage.skill.items = attributes;
                    entries.add(chatMessage);
                }
                ShopWindow.instance = new ShopWindow(entries);
                ShopWindow.instance.enter(GameScreen.gameScreen);
            } else if (type == 2) {
                short itemId = reader.getInput().readShort();
                int value = reader.getInput().readInt();
                ShopWindow.instance.setItemValue(itemId, value);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

    }


    /**
     * Type 0 builds and opens a new bag. Type 2 only changes the page of the existing bag, so it
     * depends on an earlier type 0.
     */
    public static void onCmdMinus96(Packet reader) {
        try {
            byte type;
            if ((type = reader.getInput().readByte()) == 0) {
                int nextPage = reader.getInput().readInt();
                byte itemCount = reader.getInput().readByte();
                ObjectList2 entries = new ObjectList2();
                for (int idx = 0; idx < itemCount; idx++) {
                    byte slot = reader.getInput().readByte();
                    InventoryItem container = new InventoryItem(slot);
                    int itemId = reader.getInput().readInt();
                    byte variant = reader.getInput().readByte();
                    // Each item carries an attribute count as a short, followed by that many
                    // records laid out as text, byte, short, short, byte.
                    short attrCount = reader.getInput().readShort();
                    container.skill = new ScrollingBar(itemId, variant, attrCount);
                    ObjectList2 attributes = new ObjectList2();
                    for (int attrIdx = 0; attrIdx < attrCount; attrIdx++) {
                        String label = reader.getInput().readUTF();
                        byte type2 = reader.getInput().readByte();
                        short mainValue = reader.getInput().readShort();
                        short tempValue = reader.getInput().readShort();
                        byte flag = reader.getInput().readByte();
                        attributes.add(new MultiLineLabel(label, type2, mainValue, tempValue, flag));
                    }
                    container.skill.items = attributes;
                    entries.add(container);
                }
                ItemBag.instance = new ItemBag(entries, nextPage);
                ItemBag.instance.enter(GameScreen.gameScreen);
            } else if (type == 2) {
                byte page = reader.getInput().readByte();
                ItemBag.instance.resetSlot(page);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Modes 0 and 3 read a counted list of entities into the trade window. Modes 1, 4 and 5 read a
     * single entity for the menu panel, and other modes read nothing more.
     */
    public final void onCmdMinus89(Packet reader) {

        try {
            byte mode = reader.getInput().readByte();
            ObjectList2 items = new ObjectList2();
            switch (mode) {
                case 0:
                    short entryCount = reader.getInput().readShort();
                    for (int i = 0; i < entryCount; i++) {
                        InventoryItem entity;
                        (entity = readEntity(reader)).slot = reader.getInput().readByte();
                        if (entity != null) {
                            items.add(entity);
                        }
                    }
                    // The refresh flag is cleared after opening, so the new window is not
                    // refreshed again straight away.
                    ItemListScreen.instance = new ItemListScreen(mode, items);
                    ItemListScreen.instance.enter(GameScreen.gameScreen);
                    ItemListScreen.instance.loading = false;
                    break;
                case 3:
                    short rowCount = reader.getInput().readShort();
                    for (int i = 0; i < rowCount; i++) {
                        InventoryItem entity;
                        (entity = readEntity(reader)).label = reader.getInput().readUTF();
                        entity.count = reader.getInput().readByte();
                        entity.durability = reader.getInput().readByte();
                        if (entity != null) {
                            items.add(entity);
                        }
                    }
                    ItemListScreen.instance = new ItemListScreen(mode, items);
                    ItemListScreen.instance.enter(GameScreen.gameScreen);
                    ItemListScreen.instance.loading = false;
                    break;
                case 4:
                case 5:
                case 1:
                    try {
                        short id = reader.getInput().readShort();
                        InventoryItem entity;
                        (entity = new InventoryItem(id)).actor = new Actor();
                        entity.actor.name = reader.getInput().readUTF();
                        entity.actor.objectId = reader.getInput().readInt();
                        entity.actor.level = reader.getInput().readShort();
                        short x = reader.getInput().readShort();
                        short y = reader.getInput().readShort();
                        byte statCount;
                        // The stat list length comes from the packet. Fewer than six entries makes
                        // the fixed-position reads below throw, which the inner catch logs, and
                        // the panel is then not opened.
                        short[] reads = new short[statCount = reader.getInput().readByte()];
                        for (byte i = 0; i < statCount; ++i) {
                            reads[i] = reader.getInput().readShort();
                        }
                        // The stat list carries speed, magic, luck and armor at fixed positions.
                        short speed = reads[1];
                        short magic = reads[3];
                        short luck = reads[5];
                        short armor = reads[0];
                        if (entity.actor == null) {
                            entity.actor = new Actor();
                        }
                        entity.actor.x = x;
                        entity.actor.y = y;
                        entity.actor.speed = speed;
                        entity.actor.magic = magic;
                        entity.actor.luck = luck;
                        entity.actor.armor = armor;
                        // Modes 4 and 5 append a count byte, and mode 5 also appends a durability
                        // byte. Mode 1 has neither.
                        if (mode == 4 || mode == 5) {
                            entity.count = reader.getInput().readByte();
                        }
                        if (mode == 5) {
                            entity.durability = reader.getInput().readByte();
                        }
                        MenuPanel.instance = new MenuPanel(mode, entity);
                        MenuPanel.instance.enter(GameScreen.gameScreen);
                        break;
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

    }

    /**
     * This reads the common entity layout: id, player name, object id, actor name, level, then
     * attack, defense and speed. On a read failure it returns whatever part of the entity was
     * already built, or null if the id could not be read.
     */
    private static InventoryItem readEntity(Packet reader) {
        InventoryItem entity = null;
        try {
            short id = reader.getInput().readShort();
            (entity = new InventoryItem(id)).name = reader.getInput().readUTF();
            // An exact name match with the local player marks the entry as the player's own.
            if (entity.name.compareTo(GameScreen2.gameData.name) == 0) {
                entity.isOwnPlayer = true;
            }
            if (entity.actor == null) {
                entity.actor = new Actor();
            }
            entity.actor.objectId = reader.getInput().readInt();
            entity.actor.name = reader.getInput().readUTF();
            entity.actor.level = reader.getInput().readShort();
            short attack = reader.getInput().readShort();
            short defense = reader.getInput().readShort();
            short speed = reader.getInput().readShort();
            if (entity.actor == null) {
                entity.actor = new Actor();
            }
            entity.actor.attack = attack;
            entity.actor.defense = defense;
            entity.actor.speed = speed;
            return entity;
        } catch (Exception error) {
            error.printStackTrace();
        }
        return entity;
    }

    /**
     * Read failures are swallowed without logging. A failure partway through can leave some arrays
     * replaced and others not.
     */
    public static void onCmd72(Packet reader) {
        try {
            byte arrayType;
            short itemSum;
            switch (arrayType = reader.getInput().readByte()) {
                case 0:
                    // A count of zero or below keeps the previous ids array. Cases 1 and 2, by
                    // contrast, always replace their arrays, even with empty ones.
                    if ((itemSum = reader.getInput().readShort()) > 0) {
                        Actor.entityIds = new short[itemSum];
                        for (int i = 0; i < itemSum; i++) {
                            Actor.entityIds[i] = reader.getInput().readShort();
                        }
                    }
                    break;
                case 1:
                    // The x and y offsets have separate length prefixes, so the two arrays can
                    // differ in length.
                    Item.shortsA = new short[itemSum = reader.getInput().readShort()];
                    for (int i = 0; i < itemSum; i++) {
                        Item.shortsA[i] = reader.getInput().readShort();
                    }
                    Item.shortsB = new short[itemSum = reader.getInput().readShort()];
                    for (int i = 0; i < itemSum; i++) {
                        Item.shortsB[i] = reader.getInput().readShort();
                    }
                    break;
                case 2:
                    // The three sequences are read back to back, each with its own length prefix,
                    // in the order A, B, C.
                    Actor.seqA = new short[itemSum = reader.getInput().readShort()];
                    for (int i = 0; i < itemSum; i++) {
                        Actor.seqA[i] = reader.getInput().readShort();
                    }
                    Actor.seqB = new short[itemSum = reader.getInput().readShort()];
                    for (int i = 0; i < itemSum; i++) {
                        Actor.seqB[i] = reader.getInput().readShort();
                    }
                    Actor.seqC = new short[itemSum = reader.getInput().readShort()];
                    for (int i = 0; i < itemSum; i++) {
                        Actor.seqC[i] = reader.getInput().readShort();
                    }
                    break;
                case 3:
                    if ((itemSum = reader.getInput().readShort()) > 0) {
                        Actor.seqD = new short[itemSum];
                        for (int i = 0; i < itemSum; i++) {
                            Actor.seqD[i] = reader.getInput().readShort();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    public static void onCmd73(Packet reader) {
        byte byte5;
        try {
            switch (byte5 = reader.getInput().readByte()) {
                case 0:
                    // A clip rectangle with zero width and zero height sets the flag to true. Any
                    // other size leaves it false.
                    GameScreen.gameScreen.fullScreenBanner = false;
                    GameScreen.gameScreen.bannerX = reader.getInput().readShort();
                    GameScreen.gameScreen.bannerY = reader.getInput().readShort();
                    GameScreen.gameScreen.bannerW = reader.getInput().readShort();
                    GameScreen.gameScreen.bannerH = reader.getInput().readShort();
                    GameScreen.gameScreen.bannerColor = reader.getInput().readInt();
                    // Example: with a width of 0 and a height of 0 the flag ends up true, while a
                    // width of 10 and a height of 0 leaves it false.
                    if (GameScreen.gameScreen.bannerW == 0 && GameScreen.gameScreen.bannerH == 0) {
                        GameScreen.gameScreen.fullScreenBanner = true;
                    }
                    break;
                case 1:
                    break;
            }

        } catch (Exception e) {
        }
    }

    /**
     * Failures are swallowed silently, so a short or malformed packet changes nothing after the
     * field that failed.
     */
    public static void onCmd74(Packet reader) {

        try {
            byte type;
            switch (type = reader.getInput().readByte()) {
                case 1: {
                    short hp;
                    int maxHp;

                    short actorId = reader.getInput().readShort();
                    hp = reader.getInput().readShort();
                    maxHp = reader.getInput().readInt();
                    byte pCode = reader.getInput().readByte();
                    byte hitType = reader.getInput().readByte();
                    Actor target = GameScreen2.findActor(actorId);
                    if (target == null) {
                        break;
                    }
                    // Hits for units that are not known locally are dropped after the whole
                    // payload has been read.
                    target.applyHit(hp, maxHp, pCode, hitType);
                    break;

                }
                case 0: {
                    // Type 0 takes every remaining byte as a single blob, so nothing may follow it
                    // in the packet.
                    byte[] bytes = new byte[reader.getInput().available()];
                    reader.getInput().read(bytes);
                    GroundEffect.load(bytes);
                    break;

                }
                case 2: {
                    short actorId = reader.getInput().readShort();
                    short rawMax = reader.getInput().readShort();
                    final Actor target;
                    if ((target = GameScreen2.findActor(actorId)) == null) {
                        // This return has the same effect as the break, since nothing runs after
                        // the switch.
                        return;
                    }
                    target.clearEffect(rawMax);
                    break;

                }
            }

            return;
        } catch (Exception ex) {
        }
    }

    /**
     * This resets every static field to its default. The instance field named index is not
     * touched.
     */
    public static void clears() {
        mode = 0;
        ready = false;
        nextSlotNumber = 0;
        serverMenuId = 0;
        lastCode = 0;
        boatY = 0;
        PacketHandler.buffer = null;
        code = 0;
        slots = null;
        firstSlotId = 0;
        armorSlotId = 0;
        flagByte = 0;
        reloadCountdown = 0;
        targetAction = 0;
        infoText = null;
    }
}
