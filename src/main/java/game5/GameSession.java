/*
 * Runs the screen shown while a level loads. show() resets shared game, HUD and panel state and
 * records when it began. drawScreen() blacks out the frame and draws the renderer plus a corner
 * animation. tickScreen() advances the renderer every tick, and the level is finished once the
 * static ready and started flags are both set and either the clock count is low or the screen has
 * waited long enough. Finishing first idles for a few ticks through waiting and waitTicks. It then
 * loads pendingData into the tile map, resets the player's movement, applies per-map and per-mode
 * rules, shows the game screen and tells the server the map and title are done. The static flags
 * are shared with other classes, and cinitclone() and clears() reset them to different values.
 */
package game5;

/**
 * Game session screen.
 */

public final class GameSession extends BaseScreen {
	/**
	 * Both ready and started must be true before tickScreen does any finishing work; this class
	 * only ever clears them, so the caller that sets them decides when the level may finish.
	 */
	public static boolean ready = false;
	public static boolean started = false;
	/**
	 * While true, the finishing branch returns early; show() and cinitclone() set it true, but
	 * clears() sets it false, which skips the idle ticks.
	 */
	private static boolean waiting = true;
	public static boolean busy = false;
	/**
	 * Taken from GameScreen.lastTimeMillis in show() and used as a timeout. Because of the integer
	 * division, (now - lastActionTime)/1000 > 15 first holds at 16000 ms, not 15001.
	 */
	private long lastActionTime;
	/**
	 * Loaded into the tile map on every finishing pass while non-null; nothing here resets it.
	 */
	public byte[] pendingData;
	private int tickCount = 0;
	/**
	 * Counts idle ticks once the finish condition holds. It resets when it passes 10, so the 11th
	 * qualifying tick ends the wait and the 12th does the work.
	 */
	private int waitTicks = 0;
	public static byte regionId;
	/**
	 * Read only on edge-warp maps: 2 snaps the player to a near horizontal edge, 1 adds effect 32
	 * at the player, and other values do nothing there.
	 */
	public static byte moveMode = 0;
	public static short regionKey;
	/**
	 * Set to -1 by cinitclone() but to 0 by clears(); neither value is read in this class.
	 */
	public static byte lastSceneId = -1;
	private static byte updateCount = 0;

	/**
	 * Copied into TileMap.slotIndex just before the game screen is shown.
	 */
	public byte pendingSlot = -1;
	// What the map message sets up for the level: its kind, look, overlay blob, ambience, sky and
	// ground colours and weather; changed is set when they were replaced.
	public byte stageKind;
	public byte style;
	public byte[] overlayData;
	public static byte ambient;
	public static byte weather;
	public static boolean changed;
	public static int skyColor;
	public static int groundColor;

	static {
		// Registers the class under id 123 before the statics are reset, so the same reset also
		// runs once when the class loads.
		Static.regClass(122);
		cinitclone();
	}

	public static void cinitclone() {
		ready = false;
		started = false;
		waiting = true;
		busy = false;
		moveMode = 0;
		lastSceneId = -1;
		updateCount = 0;
	}

	/**
	 * The order matters here: releaseResources(1) runs before the base show(), and
	 * releaseResources(2) runs only after the per-map image and HUD fields are cleared.
	 */
	public void show() {
		updateCount++;

		ready = false;
		GameScreen.menuView.ready = false;
		waiting = true;
		GameScreen2.sendEnabled = true;
		GameScreen2.sendPending = false;
		GameScreen2.sendLocked = false;

		GameScreen2.releaseResources(1);

		super.show();

		if(GameScreen.lowGraphics) {
			View.cachedImage = null;
		}
		// Starts the 15-second fallback that tickScreen checks when the clock count stays above
		// 20.
		lastActionTime = GameScreen.lastTimeMillis;

		if(Hud.pending)
			Hud.pending = false;

		// Effects, damage numbers, moving objects, targets and messages are emptied so nothing
		// from the previous map survives into the next.
		GameScreen.clock.reset();
		GameScreen2.effects.clear();
		GameScreen2.numbers.clear();
		GameScreen2.movingObjects.clear();
		GameScreen2.autoTargetMode = false;
		GameScreen2.target = null;
		Hud.messages.clear();

		tickCount = 0;
		waitTicks = 0;

		GameScreen.imageCache = null;
		GameScreen2.selectedClan = null;
		GameScreen2.bigBossSlots.clear();

		// Town maps drop the map text, layout, map image and overlay, so they are rebuilt for the
		// new map.
		if(GameScreen.tileMap.isTown()) {
			Hud.mapText = null;
			GameTimer.mapLayout = null;
			View.mapImage = null;
			View.mapOverlay = null;
		}

		// Ids 988 to 995 inclusive select HUD mode 1, and ids 997, 999, 1000 and 1001 select mode
		// 0. Any other id keeps the previous mode; for example, 990 gives 1 and 996 leaves it
		// unchanged.
		if(GameScreen.tileMap.mapId >= 988 && GameScreen.tileMap.mapId <= 995)
			Hud.mode = 1;
		else if(GameScreen.tileMap.mapId == 999 || GameScreen.tileMap.mapId == 997 || GameScreen.tileMap.mapId == 1000 || GameScreen.tileMap.mapId == 1001)
			Hud.mode = 0;

		GameScreen2.releaseResources(2);

		// These panel singletons are nulled so that each panel is rebuilt if it is opened on the
		// new map.
		DungeonListPanel.instance = null;
		CreateCharScreen.instance = null;
		PartyPanel.current = null;
		PopupDialog.current = null;
		ChoiceDialog.current = null;
		UpgradeScreen.instance = null;
		ActionPanel2.instance = null;
		TradeScreen.instance = null;
		MergeWindow.instance = null;
		Hunt.active = false;

		busy = false;
	}

	public void setMode() {
		GameScreen.hintY = 2;
	}

	/**
	 * The black fill covers whatever GameScreen.render drew, so only the renderer output and the corner
	 * animation are visible on this screen.
	 */
	public void drawScreen(Painter g) {
		try {
			GameScreen.resetClip(g);

			g.setColor(0);
			g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);

			// The renderer runs only without lowGraphics. In low-graphics mode the gift animation
			// is drawn instead, cycling by frameCounter modulo its frameCount and anchored by its
			// own size to the bottom-right corner.
			if(!GameScreen.lowGraphics)
				Renderer.draw(g, Painter.scale);

			if(!GameScreen.lowGraphics)
				View.splash.drawFrame(Renderer.splashFrame, Screen.screenWidth - 30, Screen.screenHeight - 30, 0, 3, g);
			else
				PopupDialog.giftAnim.drawFrame(GameScreen.frameCounter % PopupDialog.giftAnim.frameCount, Screen.screenWidth - PopupDialog.giftAnim.frameWidth, Screen.screenHeight - PopupDialog.giftAnim.frameHeight, 0, 3, g);

		} catch (Exception e) {
  			// Drawing errors are printed and swallowed, so a bad frame never stops the screen.
  			e.printStackTrace();
  		}
	}

	public void tickScreen() {
		try {
			// The renderer advances on every tick, whether or not the level is ready.
			Renderer.setSpeed(Renderer.speed);
			Renderer.update();

			tickCount++;

			// For example, with ready and started set and a clock count of 25, the branch waits
			// until 16 seconds after show(); a count of 20 or less enters it at once.
			// releaseResources(3) runs on every qualifying tick, including the idle ones.
			if(ready && started && (GameScreen.clock.count() <= 20 || (GameScreen.lastTimeMillis - lastActionTime)/1000L > 15) ) {
				GameScreen2.releaseResources(3);

				if(waiting) {
					waitTicks++;
					if(waitTicks > 10) {
						waiting = false;
						waitTicks = 0;
					}
					return;
				}

				// Null or dead actors are removed, and the i-- keeps the loop from skipping the
				// element that shifts into slot i.
				for(int i = 0; i < GameScreen2.players.size(); i++) {
					Actor actor;
					if((actor = (Actor)GameScreen2.players.get(i)) == null || actor.dead) {
						GameScreen2.players.remove(actor);
						i--;
					}
				}

				if(pendingData != null)
					GameScreen.tileMap.load(pendingData);

				// The path and motion are cleared, and the previous position is set equal to the
				// current one, so nothing from the old map's movement carries over.
				GameScreen2.gameData.path = null;
				GameScreen2.gameData.pathStart = null;
				GameScreen2.gameData.pathEnd = null;
				GameScreen2.gameData.pathIndex = 0;
				GameScreen2.gameData.resetMotion();
				GameScreen2.gameData.moveStep = 0;
				GameScreen2.gameData.prevX = GameScreen2.gameData.x;
				GameScreen2.gameData.prevY = GameScreen2.gameData.y;
				GameScreen2.releaseResources(4);

				Actor actor;
				// When the player has a target, the actor with that id and type 0 is moved onto
				// the player's position.
				if(GameScreen2.gameData.hasTarget && (actor = Actor.find(GameScreen2.gameData.targetId, (byte) 0)) != null)
					actor.setPosition(GameScreen2.gameData.x, GameScreen2.gameData.y);

				Hud.pickedCellX = -1;
				Hud.pickedCellY = -1;
				Hud.mainBox.left = 0;
				Hud.mainBox.top = 0;
				Hud.mainBox.right = 0;
				Hud.sideBox.left = 0;
				Player2.setAutoMode(false);

				// In mode 3, a random spawn point in [0, length) is picked, and a path of at most
				// 200 steps is searched from that spawn cell to the player's current cell.
				if(TileMap.mode == 3) {
					Player2.spawnIndex = MathUtil.nextInt(Actor.spawnPoints.length);
					GameScreen2.gameData.path = GameScreen.tileMap.findPath(Actor.spawnPoints[Player2.spawnIndex][0], Actor.spawnPoints[Player2.spawnIndex][1], GameScreen2.gameData.x / TileMap.tileSize, GameScreen2.gameData.y / TileMap.tileSize, 200, GameScreen2.gameData);
				}

				// In mode 4, the first skill of category 4 becomes a command. In each quick-slot
				// row, the first slot holding an item with quantity 0 gets that command and any
				// later such slots are emptied. Without that skill, every occupied slot is
				// emptied.
				if(TileMap.mode == 4) {
					SkillInfo arrow = null;
					for(int i = 0; i < Player2.vecListSkill.size(); i++) {
						SkillInfo item;
						if((item = (SkillInfo)Player2.vecListSkill.get(i)).category == 4) {
							arrow = item;
							break;
						}
					}
					if(arrow != null) {
						ItemInfo cmd;

						(cmd = new ItemInfo(arrow.code, arrow.weight)).damage = arrow.iconId;
						cmd.cost = arrow.cost;
						cmd.instant = false;

						for(int i = 0; i < Player2.quickSlots.length; i++) {
							boolean first = true;
							for(int j = 0; j < Player2.quickSlots[i].length; j++) {
								// columns 0 and 2 are visited in swapped order
								int k = j;
								if(j == 0)
									k = 2;
								else if(k == 2)
									k = 0;
								Slot slot;
								if((slot = Player2.quickSlots[i][k]).item != null && slot.item.quantity == 0) {
									if(first) {
										Player2.quickSlots[i][k].setSkill(cmd, cmd.cost);
										first = false;
									} else
										Player2.quickSlots[i][k].item = null;
								}
							}
						}
					} else {
						for(int i = 0; i < Player2.quickSlots.length; i++)
							for(int k = 0; k < Player2.quickSlots[i].length; k++) {
								Slot slot;
								if((slot = Player2.quickSlots[i][k]).item != null)
									Player2.quickSlots[i][k].item = null;
							}
					}
				} else if(GameScreen2.mode == 0 && TileMap.edgeWarp && (GameScreen.tileMap.mapId != 157 && GameScreen.tileMap.mapId != 159 && GameScreen.tileMap.mapId != 161)) {
					if(moveMode == 2) {
						// Within 100 px of either edge, x snaps to 0 or to width minus one tile,
						// and tx keeps the old x rounded down to a multiple of 24 (for example, 70
						// gives 48). If there is no path from tx back to the edge, or it is longer
						// than 20 steps, x returns to tx.
						if(GameScreen2.gameData.x < 100 || GameScreen2.gameData.x > GameScreen.tileMap.width - 100) {
							int tx = GameScreen2.gameData.x / 24 * 24;
							if(GameScreen2.gameData.x < 100)
								GameScreen2.gameData.x = 0;
							else
								GameScreen2.gameData.x = GameScreen.tileMap.width - TileMap.tileSize;

							GameScreen2.gameData.prevX = GameScreen2.gameData.x;
							GameScreen2.gameData.prevY = GameScreen2.gameData.y;
							GameScreen2.gameData.path = GameScreen.tileMap.findPath(tx / TileMap.tileSize, GameScreen2.gameData.y / TileMap.tileSize, GameScreen2.gameData.x / TileMap.tileSize, GameScreen2.gameData.y / TileMap.tileSize, 20, GameScreen2.gameData);
							GameScreen2.gameData.moveState = 1;
							Player2.spawned = false;
							if(GameScreen2.gameData.path == null || GameScreen2.gameData.path.length > 20) {
								GameScreen2.gameData.x = tx;
								Player2.spawned = true;
							}
						}
					} else if(moveMode == 1) {
						GameScreen2.addEffect((short)32, 0, GameScreen2.gameData.x, GameScreen2.gameData.y, GameScreen2.gameData.targetId, (byte) GameScreen2.gameData.skinId, (byte) GameScreen2.gameData.dirIndex, GameScreen2.gameData);
					}
				}
				// Player2.spawned always ends the pass false, whatever the edge branch set.
				Player2.spawned = false;

				// The scenery object is created lazily, because show() nulls it on every load; it
				// then takes the region id and key.
				if(GameScreen.imageCache == null) {
					GameScreen.imageCache = new Scenery();
				}

				GameScreen.imageCache.setRegion(regionId, regionKey);

				if(GameScreen2.pendingAction != null && GameScreen2.pendingAction.state == 1 && GameScreen.imageCache != null) {
					GameScreen.imageCache.update();
				}

				// Modes 8 and 12 reset the hunt or axe-trap state and drop the player's vehicle.
				if(TileMap.mode == 8) {
					Hunt.setState((byte)0);
					Hunt.reset();
					Player2.vehicle = null;
				}
				if(TileMap.mode == 12) {
					AxeTrap.setState((byte)0);
					Player2.vehicle = null;
				}

				TileMap.slotIndex = pendingSlot;

				GameScreen.gameScreen.show();
				Hud.scrollY = 0;
				Hud.titleTime = System.currentTimeMillis();
				// For example, a 320 px tall screen gives 320 / 4 * 3 = 240.
				GameScreen.shakeTime = Screen.screenHeight / 4 * 3;
				// The title width is the map name's width plus 20, with a minimum of 100; a 60 px
				// name gives 80, which is raised to 100.
				if ((Hud.titleWidth = Fonts.normal.stringWidth(TileMap.mapName(GameScreen.tileMap.mapId)) + 20) < 100) {
					Hud.titleWidth = 100;
				}
				// Each mapModes row is read as map id, sub id, mode and two values, and only the
				// first row matching the current map and sub id is applied.
				if (TileMap.mapModes != null && GameScreen2.mode == 0) {
					for (int i = 0; i < TileMap.mapModes.length; i++) {
						if (TileMap.mapModes[i][0] == GameScreen.tileMap.mapId && TileMap.mapModes[i][1] == GameScreen.tileMap.mapSubId) {
							GameScreen2.gameData.setMode((byte) TileMap.mapModes[i][2], (int) TileMap.mapModes[i][3], (int) TileMap.mapModes[i][4]);
							break;
						}
					}
				}

				// The map-loaded notice is sent only after the game screen is shown and the title
				// is set up.
				Network.getInstance().sendMapLoaded();

				// The HUD element list is created once and reused afterwards; the panel is hidden
				// at creation time only when sceneId is non-negative.
				if (GameScreen2.hudElements == null) {
					GameScreen2.hudElements = new ObjectList2();
					if (GameScreen2.sceneId >= 0) {
						HudPanel.setVisible(false);
					}
				}
				if(GameScreen.tileMap.mapId == 1 && GameScreen2.sceneId == 14) {
					GameScreen2.openTab(14, 0);
				}

				TileMap.sceneLines = Fonts.bold.wrap(TileMap.mapName(GameScreen.tileMap.mapId), 70);

				Network.getInstance().sendTitleShown();

				// Map 130 forces direction 0 and map 129 forces direction 2.
				if(GameScreen.tileMap.mapId == 130) {
					GameScreen2.gameData.direction = 0;
					GameScreen2.gameData.dirIndex = 0;
				} else if(GameScreen.tileMap.mapId == 129){
					GameScreen2.gameData.direction = 2;
					GameScreen2.gameData.dirIndex = 2;
				}

				if(Player2.autoState == 3) {
					Player2.autoState = 0;
				}
				if(GameScreen.tileMap.isTown()) {
					Player2.autoHomeX = 0;
					Player2.autoHomeY = 0;
				}

				// low-hp hint shown once per step on certain maps
				if(GameScreen2.gameData.hp < 50 && GameScreen2.tutorialStep < Strings.stepTexts.length) {
					boolean s = false;

					// A map fires only if tutorialStep is at most one below the step it sets, so
					// steps move forward only. Maps 9, 17 and 25 also need hp below 20, 30 and 40.
					// For example, map 17 with step 0 and hp 25 sets step 2, shows stepTexts[1]
					// and sends that step to the server.
					if(GameScreen.tileMap.mapId == 9 && GameScreen2.gameData.hp < 20 && GameScreen2.tutorialStep <= 0) {
						s = true;
						GameScreen2.tutorialStep = 1;
					} else if(GameScreen.tileMap.mapId == 17 && GameScreen2.tutorialStep <= 1 && GameScreen2.gameData.hp < 30) {
						s = true;
						GameScreen2.tutorialStep = 2;
					} else if(GameScreen.tileMap.mapId == 25 && GameScreen2.tutorialStep <= 2 && GameScreen2.gameData.hp < 40) {
						s = true;
						GameScreen2.tutorialStep = 3;
					} else if(GameScreen.tileMap.mapId == 33 && GameScreen2.tutorialStep <= 3) {
						s = true;
						GameScreen2.tutorialStep = 4;
					} else if(GameScreen.tileMap.mapId == 41 && GameScreen2.tutorialStep <= 4) {
						s = true;
						GameScreen2.tutorialStep = 5;
					} else if(GameScreen.tileMap.mapId == 49 && GameScreen2.tutorialStep <= 5) {
						s = true;
						GameScreen2.tutorialStep = 6;
					}

					if(s && GameScreen2.tutorialStep < Strings.stepTexts.length) {
						GameScreen.openMessage(Strings.stepTexts[GameScreen2.tutorialStep - 1]);
						Network.getInstance().send((byte)1, (byte)8, new byte[] {(byte)GameScreen2.tutorialStep});
					}
				}
			}
		} catch (Exception e) {
  			e.printStackTrace();
  		}
	}

	/**
	 * This differs from cinitclone() in three ways: waiting becomes false, lastSceneId becomes 0,
	 * and regionId and regionKey are zeroed too.
	 */
	public static void clears() {
		ready = false;
		started = false;
		waiting = false;
		busy = false;
		regionId = 0;
		moveMode = 0;
		regionKey = 0;
		lastSceneId = 0;
		updateCount = 0;
	}
}
