/*
 * Screen shown while the client enters a map. open() clears the previous map's shared chat, actor,
 * marker and window state and arms a wait. draw() paints a black screen with a busy indicator.
 * tick() advances that indicator and, once the static loaded and active flags are set, finishes
 * setting up the new map. That setup covers the player, skill slots, zone panel, HUD and level
 * hints. The static flags are set by code elsewhere; initStatics and clearStatics put them into
 * two different starting states.
 */
package game2;

public final class GameWorld extends NavScreen {
	public static boolean loaded;
	public static boolean active;
	/**
	 * Clock value taken in open(); tick() uses it to go ahead with setup despite a long log queue
	 * once more than 15 whole seconds have passed.
	 */
	private long lastTime;
	/**
	 * Map bytes passed to Game.mapTiles.loadData during setup whenever not null; tick() never
	 * clears it, so it is reloaded on each run of setup.
	 */
	public byte[] pendingData;
	public static byte zone;
	public static byte moveMode;
	public static short zoneKey;
	private int tickCount = 0;
	/**
	 * While true, gated ticks only count waitTicks and return instead of running setup; open() and
	 * initStatics set it, clearStatics clears it.
	 */
	private static boolean pendingWait;
	private int waitTicks = 0;
	public static byte state;
	private static byte resetCount;
	public static boolean resetting;
	/**
	 * Copied into Constants.currentMode during setup; stays -1 unless a caller sets it first.
	 */
	public byte pendingMode = -1;

	/**
	 * Start-up values: unlike clearStatics, this arms pendingWait and sets state to -1, and leaves
	 * zone and zoneKey as they are.
	 */
	public static void initStatics() {
		GameWorld.loaded = false;
		GameWorld.active = false;
		GameWorld.pendingWait = true;
		GameWorld.resetting = false;
		GameWorld.moveMode = (byte) 0;
		GameWorld.state = (byte) -1;
		GameWorld.resetCount = (byte) 0;
	}

	public void open() {
		// Counts each open(); being a byte it wraps from 127 to -128.
		GameWorld.resetCount += (byte) 1;
		GameWorld.loaded = false;
		Game.session.loaded = false;
		GameWorld.pendingWait = true;
		GameScreen.screenReady = true;
		GameScreen.screenBusy = false;
		GameScreen.skipRender = false;
		GameScreen.setPhase(1);
		super.open();
		if (Game.offline) {
			Draw.offlineCache = null;
		}
		// Starts the window after which tick() stops waiting for the log queue to drain.
		this.lastTime = Game.clock;
		if (Chat.showing) {
			Chat.showing = false;
		}
		Game.screenManager.reset();
		GameScreen.effects.clear();
		GameScreen.drops.clear();
		GameScreen.npcs.clear();
		GameScreen.hasTarget = false;
		GameScreen.target = null;
		Chat.messages.clear();
		this.tickCount = 0;
		this.waitTicks = 0;
		Game.zoneInfo = null;
		GameScreen.popup = null;
		GameScreen.markers.clear();
		// Event maps also drop the event text, countdown and event graphics so none carry over.
		if (Game.mapTiles.isEventMap()) {
			Chat.eventText = null;
			Time.countdown = null;
			Draw.eventIcon = null;
			Draw.eventFrame = null;
		}
		// Maps 988 to 995 switch chat to channel mode 1, and maps 997, 999, 1000 and 1001 to mode
		// 0; any other map keeps the previous mode.
		if ((Game.mapTiles.mapId >= 988) && (Game.mapTiles.mapId <= 995)) {
			Chat.channelMode = (byte) 1;
		} else if ((Game.mapTiles.mapId == 999) || (Game.mapTiles.mapId == 997) || (Game.mapTiles.mapId == 1000) || (Game.mapTiles.mapId == 1001)) {
			Chat.channelMode = (byte) 0;
		}
		GameScreen.setPhase(2);
		// Drops the shared instances of several windows and sessions so none is reused from the
		// previous map.
		Group.instance = null;
		Session.instance = null;
		UiManager.instance = null;
		Character.instance = null;
		Dialogue.instance = null;
		Upgrade.instance = null;
		Dialog5.instance = null;
		TradeWindow2.instance = null;
		ChatChannel2.instance = null;
		Music.active = false;
		GameWorld.resetting = false;
	}

	public void back() {
		Game.nextState = 2;
	}

	public void draw(Graphics2 g) {
		try {
			Game.draw(g);
			// The full-screen black fill covers whatever Game.draw painted, so only the indicator
			// drawn after it stays visible.
			g.setColor(0);
			g.fillRect(0, 0, Screen.width, Screen.height);
			if (!Game.offline) {
				Effect3.draw(g, Screen.frameCount);
			}
			if (!Game.offline) {
				// Online, the indicator sprite is drawn 30 pixels in from the bottom-right corner.
				Draw.indicatorSprite.draw(Effect3.indicator, Screen.width - 30, Screen.height - 30, 0, 3, g);
			} else {
				// Offline, the loading frame cycles with Game.frameCounter: with 8 frames and a
				// counter of 19, frame 3 is drawn, right- and bottom-aligned by the frame size.
				LoadingAnim.sprite.draw(Game.frameCounter % LoadingAnim.sprite.frameCount, Screen.width - LoadingAnim.sprite.frameWidth, Screen.height - LoadingAnim.sprite.frameHeight, 0, 3, g);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void tick() {
		try {
			Effect3.update(Effect3.current);
			Effect3.advance();
			this.tickCount += 1;
			// Setup runs only with both flags set and either at most 20 queued log entries or more
			// than 15 seconds since open(). The seconds come from integer division: 15999 ms gives
			// 15 and still waits, while 16000 ms gives 16 and proceeds.
			if ((loaded) && (active) && ((Logger.queue.size() <= 20) || ((Game.clock - this.lastTime) / 1000L > 15L))) {
				GameScreen.setPhase(3);
				// With pendingWait set, gated ticks 1 to 10 just count. Tick 11 clears the flag
				// and also returns, so setup first runs on the 12th gated tick.
				if (GameWorld.pendingWait) {
					this.waitTicks += 1;
					if (this.waitTicks > 10) {
						GameWorld.pendingWait = false;
						this.waitTicks = 0;
					}
					return;
				}
				// Drops null or removed actors; stepping i back makes the loop recheck the element
				// that shifted into the freed index.
				for (int i = 0; i < GameScreen.actors.size(); i++) {
					Actor actor = (Actor) GameScreen.actors.get(i);
					if ((actor == null) || (actor.removed)) {
						GameScreen.actors.remove(actor);
						i--;
					}
				}
				if (this.pendingData != null) {
					Game.mapTiles.loadData(this.pendingData);
				}
				// Clears any route, dialog, target and action, and sets the destination to the
				// current position so the player starts the map standing still.
				GameScreen.player.moveRoute = null;
				GameScreen.player.activeDialog = null;
				GameScreen.player.pendingTarget = null;
				GameScreen.player.stance = 0;
				GameScreen.player.resetAction();
				GameScreen.player.actionTimer = 0;
				GameScreen.player.destX = GameScreen.player.x;
				GameScreen.player.destY = GameScreen.player.y;
				GameScreen.setPhase(4);
				// With a pet, the actor found under the player's charId is placed on the player's
				// position.
				if (GameScreen.player.hasPet) {
					Actor actor = Actor.findById(GameScreen.player.charId);
					if (actor != null) {
						actor.setPosition(GameScreen.player.x, GameScreen.player.y);
					}
				}
				Chat.selectIndex = -1;
				Chat.scrollIndex = -1;
				Chat.inputBox.offset = 0;
				Chat.inputBox.cursor = 0;
				Chat.inputBox.selection = 0;
				Chat.listBox.offset = 0;
				GameState.setBusy(false);
				// Map type 3 picks a random spawn point and asks the map for a route between it
				// and the player's tile, passing 200 to findPath.
				if (Constants.mapType == 3) {
					GameState.spawnIndex = MathUtil.random(Actor.spawnPoints.length);
					GameScreen.player.moveRoute = Game.mapTiles.findPath(Actor.spawnPoints[GameState.spawnIndex][0], Actor.spawnPoints[GameState.spawnIndex][1], GameScreen.player.x / Constants.tileSize, GameScreen.player.y / Constants.tileSize, 200, GameScreen.player);
				}
				// Map type 4 takes the first learned skill of type 4 and builds a disabled command
				// from it for the skill slots.
				if (Constants.mapType == 4) {
					SkillItem skill = null;
					for (int i = 0; i < GameState.skills.size(); i++) {
						SkillItem candidate = (SkillItem) GameState.skills.get(i);
						if (candidate.type == 4) {
							skill = candidate;
							break;
						}
					}
					if (skill != null) {
						Command command = new Command(skill.skillId, skill.skillLevel);
						command.icon = skill.iconId;
						command.value = skill.value;
						command.enabled = false;
						// With the swap, a row is visited as 2, 1, 0, 3, 4 and so on.
						for (int i = 0; i < GameState.skillSlots.length; i++) {
							boolean flag = true;
							for (int j = 0; j < GameState.skillSlots[i].length; j++) {
								// slots 0 and 2 are visited in swapped order
								int slotIndex = j;
								if (j == 0) {
									slotIndex = 2;
								} else if (slotIndex == 2) {
									slotIndex = 0;
								}
								SkillSlot slot = GameState.skillSlots[i][slotIndex];
								// In each row, the first visited slot holding a kind-0 command
								// receives the new command; any later kind-0 slot in that row is
								// emptied.
								if ((slot.command != null) && (slot.command.kind == 0)) {
									if (flag) {
										GameState.skillSlots[i][slotIndex].assign(command, command.value);
										flag = false;
									} else {
										GameState.skillSlots[i][slotIndex].command = null;
									}
								}
							}
						}
					} else {
						// Without such a skill, every slot in every row is emptied.
						for (int i = 0; i < GameState.skillSlots.length; i++) {
							for (int j = 0; j < GameState.skillSlots[i].length; j++) {
								SkillSlot slot = GameState.skillSlots[i][j];
								if (slot.command != null) {
									GameState.skillSlots[i][j].command = null;
								}
							}
						}
					}
				} else if ((GameScreen.mode == 0) && (Constants.edgeEntry)) {
					// Edge handling applies only when mode is 0 and edgeEntry is set, and never on
					// maps 157, 159 or 161.
					boolean flag = (Game.mapTiles.mapId != 157) && (Game.mapTiles.mapId != 159) && (Game.mapTiles.mapId != 161);
					if (flag) {
						if (GameWorld.moveMode == 2) {
							// Within 100 pixels of either side, the player is moved to the map's
							// edge tile. i keeps the old x rounded down to a multiple of 24, for
							// example 75 becomes 72.
							if ((GameScreen.player.x < 100) || (GameScreen.player.x > Game.mapTiles.width - 100)) {
								int i = GameScreen.player.x / 24 * 24;
								if (GameScreen.player.x < 100) {
									GameScreen.player.x = 0;
								} else {
									GameScreen.player.x = Game.mapTiles.width - Constants.tileSize;
								}
								GameScreen.player.destX = GameScreen.player.x;
								GameScreen.player.destY = GameScreen.player.y;
								GameScreen.player.moveRoute = Game.mapTiles.findPath(i / Constants.tileSize, GameScreen.player.y / Constants.tileSize, GameScreen.player.x / Constants.tileSize, GameScreen.player.y / Constants.tileSize, 20, GameScreen.player);
								GameScreen.player.moveState = 1;
								GameState.pathBlocked = false;
								// If no route of at most 20 steps joins the old column and the
								// edge, the player is put back at the rounded x instead.
								if ((GameScreen.player.moveRoute == null) || (GameScreen.player.moveRoute.length > 20)) {
									GameScreen.player.x = i;
									GameState.pathBlocked = true;
								}
							}
						} else if (GameWorld.moveMode == 1) {
							GameScreen.sendAction((short) 32, 0, GameScreen.player.x, GameScreen.player.y, GameScreen.player.charId, GameScreen.player.direction, (byte) GameScreen.player.flag, GameScreen.player);
						}
					}
				}
				GameState.pathBlocked = false;
				// zoneInfo is created only if open() or earlier code left it null, then loaded
				// with the current zone and zoneKey.
				if (Game.zoneInfo == null) {
					Game.zoneInfo = new ZoneInfo();
				}
				Game.zoneInfo.load(GameWorld.zone, GameWorld.zoneKey);
				// The zone panel is shown only while the current event is in state 1.
				if ((GameScreen.currentEvent != null) && (GameScreen.currentEvent.state == 1) && (Game.zoneInfo != null)) {
					Game.zoneInfo.show();
				}
				if (Constants.mapType == 8) {
					Music.setMode((byte) 0);
					Music.reset();
					GameState.miniGame = null;
				}
				if (Constants.mapType == 12) {
					Sounds.setMode((byte) 0);
					GameState.miniGame = null;
				}
				Constants.currentMode = this.pendingMode;
				Game.mainView.open();
				Chat.scroll = 0;
				// Integer division comes first: a height of 322 gives 80 * 3 = 240.
				Game.popupY = (Screen.height / 4 * 3);
				// Title width is the map name's bold width plus 20, but at least 100: a 60-pixel
				// name gives 80, raised to 100.
				Chat.titleWidth = (Fonts.bold.stringWidth(Constants.mapName(Game.mapTiles.mapId)) + 20);
				if (Chat.titleWidth < 100) {
					Chat.titleWidth = 100;
				}
				// Rows are matched on map id and map index, and only the first matching row's
				// three values are applied.
				if ((Constants.spawnTable != null) && (GameScreen.mode == 0)) {
					for (int i = 0; i < Constants.spawnTable.length; i++) {
						if ((Constants.spawnTable[i][0] == Game.mapTiles.mapId) && (Constants.spawnTable[i][1] == Game.mapTiles.mapIndex)) {
							GameScreen.player.applySpawn((byte) Constants.spawnTable[i][2], (int) Constants.spawnTable[i][3], (int) Constants.spawnTable[i][4]);
							break;
						}
					}
				}
				Network.getInstance().requestUpdate();
				// The task list is created only once; the HUD refresh happens only on that
				// creation and only with a tutorial step of 0 or more.
				if (GameScreen.taskList == null) {
					GameScreen.taskList = new ObjectList();
					if (GameScreen.tutorialStep >= 0) {
						HudPanel.refresh(false);
					}
				}
				if ((Game.mapTiles.mapId == 1) && (GameScreen.tutorialStep == 14)) {
					GameScreen.setTutorial(14, 0);
				}
				Constants.mapTitle = Fonts.normal.wrap(Constants.mapName(Game.mapTiles.mapId), 70);
				Network.getInstance().requestStatus();
				// Map 130 forces flag 0 and map 129 forces flag 2; other maps keep the current
				// flag.
				if (Game.mapTiles.mapId == 130) {
					GameScreen.player.flagType = 0;
					GameScreen.player.flag = 0;
				} else if (Game.mapTiles.mapId == 129) {
					GameScreen.player.flagType = 2;
					GameScreen.player.flag = 2;
				}
				if (GameState.autoState == 3) {
					GameState.autoState = 0;
				}
				if (Game.mapTiles.isEventMap()) {
					GameState.eventScore = 0;
					GameState.eventRank = 0;
				}
				// Each listed map raises hintLevel to its own number if the player is not past it,
				// so levels can be skipped. A level-25 player entering map 17 at hint level 0 goes
				// to 2 and is shown hint 1. Maps 9, 17 and 25 also need levels under 20, 30 and
				// 40.
				if ((GameScreen.player.level < 50) && (GameScreen.hintLevel < Strings.levelHints.length)) {
					boolean flag = false;
					if ((Game.mapTiles.mapId == 9) && (GameScreen.player.level < 20) && (GameScreen.hintLevel <= 0)) {
						flag = true;
						GameScreen.hintLevel = 1;
					} else if ((Game.mapTiles.mapId == 17) && (GameScreen.hintLevel <= 1) && (GameScreen.player.level < 30)) {
						flag = true;
						GameScreen.hintLevel = 2;
					} else if ((Game.mapTiles.mapId == 25) && (GameScreen.hintLevel <= 2) && (GameScreen.player.level < 40)) {
						flag = true;
						GameScreen.hintLevel = 3;
					} else if ((Game.mapTiles.mapId == 33) && (GameScreen.hintLevel <= 3)) {
						flag = true;
						GameScreen.hintLevel = 4;
					} else if ((Game.mapTiles.mapId == 41) && (GameScreen.hintLevel <= 4)) {
						flag = true;
						GameScreen.hintLevel = 5;
					} else if ((Game.mapTiles.mapId == 49) && (GameScreen.hintLevel <= 5)) {
						flag = true;
						GameScreen.hintLevel = 6;
					}
					// The shown hint index is one less than the new level, and the new level is
					// sent to the server as one byte.
					if ((flag) && (GameScreen.hintLevel < Strings.levelHints.length)) {
						Game.showMessage(Strings.levelHints[(GameScreen.hintLevel - 1)]);
						Network.getInstance().sendCommand((byte) 1, (byte) 8, new byte[]{
								(byte) GameScreen.hintLevel});
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends the tick after a stack trace, leaving the remaining setup steps
			// undone for that tick.
			e.printStackTrace();
		}
	}

	/**
	 * Teardown values: clears pendingWait and zeroes zone, zoneKey, state and the reset count,
	 * unlike initStatics.
	 */
	public static void clearStatics() {
		GameWorld.loaded = false;
		GameWorld.active = false;
		GameWorld.pendingWait = false;
		GameWorld.resetting = false;
		GameWorld.zone = 0;
		GameWorld.moveMode = 0;
		GameWorld.zoneKey = 0;
		GameWorld.state = 0;
		GameWorld.resetCount = 0;
	}

	static {
		// Runs once when the class loads, registering it and applying the start-up values.
		Static.regClass(122);
		GameWorld.initStatics();
	}
}
