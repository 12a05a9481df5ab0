/*
 * Runs the map-entry screen: enter() clears world, HUD and panel state between
 * World.switchPhase(1) and (2), and paint() draws a black screen with the background and a corner
 * sprite, or an animated icon while GameMain.isLoading is true. update() advances the background
 * every tick, but does the rest only when ready and active are both true and either
 * LoadQueue.counter holds at most 20 entries or more than 15 seconds have passed since enter().
 * Inside that gate it switches to phase 3 and waits out an 11-tick intro. It then switches to
 * phase 4 and resets players, session, hotkeys, UI panel, spawn point, title and help hints. This
 * class only ever sets ready and active to false, so the setup repeats on every tick the gate
 * stays open; cinitclone() and clears() reset the shared statics to different values.
 */
package game6;

/**
 * 游戏组件扩展
 */
public final class GameScene extends ScreenBase {

	/**
	 * 是否准备完毕
	 */
	public static boolean ready = false;
	/**
	 * 是否游戏准备完毕
	 */
	public static boolean active = false;
	/**
	 * 游戏引入
	 */
	private static boolean introPending = true;
	/**
	 * 游戏启动控制
	 */
	public static boolean paused = false;

	/**
	 * 面板模式
	 */
	public static byte mode = 0;

	/**
	 * 点击模式
	 */
	public static byte clickMode = 0;
	/**
	 * 滚动条X坐标
	 */
	public static short scrollX = 0;
	/**
	 * 游戏阶段
	 */
	public static byte phase = -1;
	/**
	 * 重置记录
	 */
	private static byte resetCount = 0;

	/**
	 * 更新计数器
	 */
	private int tickCount = 0;
	/**
	 * 开局引言控制
	 */
	private int introTicks = 0;
	/**
	 * 待处理地图数据
	 */
	public byte[] pendingData;
	static {
		// Registers this class with Static under id 122 as soon as it loads, then cinitclone puts
		// the shared flags into their starting state.
		Static.regClass(122);
		cinitclone();
	}
	public GameScene() {
	}

	/**
	 * Leaves mode and scrollX untouched, unlike clears(), which zeroes them and also sets
	 * introPending false and phase 0 instead of true and -1.
	 */
	public static void cinitclone() {
		ready = false;
		active = false;
		introPending = true;
		paused = false;
		clickMode = 0;
		phase = -1;
		resetCount = 0;
	}

	/**
	 * 上次时间戳
	 */
	private long lastTime;

	public final void enter() {
		// Counts entries in a byte, so after 127 entries it wraps to -128.
		resetCount++;
		// Clearing ready and re-arming introPending makes update wait for the flags again and
		// replay the intro ticks on every new map.
		ready = false;
		GameMain.loader.ready = false;
		introPending = true;
		World.inputLocked = true;
		World.spawnPending = false;
		World.stickyFlag = false;
		// Phase 1 is set before the base class enter runs; phase 2 is set only after all the lists
		// and references below are cleared.
		World.switchPhase(1);
		super.enter();
		if (GameMain.isLoading) {
			Assets.cache = null;
		}
		// Entry time that update compares against for its 15-second fallback, so a long load queue
		// cannot hold the screen forever.
		lastTime = GameMain.currentTime;
		if (Hud.typing) {
			Hud.typing = false;
		}
		// Input, effects, floating numbers, moving objects and pending menus are emptied so
		// nothing from the previous map is shown or acted on here.
		GameMain.keyState.reset();
		World.effects.clear();
		World.numbers.clear();
		World.movingObjects.clear();
		World.targetMode = false;
		World.nearestEnemy = null;
		Hud.popups.clear();
		tickCount = 0;
		introTicks = 0;

		// Nulled here so update builds a new UiPanel on its first setup tick.
		GameMain.uiPanel = null;
		World.pendingMenu = null;
		World.pendingActions.clear();

		// Town maps also drop the HUD panel, timer label and both asset caches.
		if (GameMain.currentMap.isTown()) {
			Hud.cachedPanel = null;
			TimerPanel.timerLabel = null;
			Assets.primaryCache = null;
			Assets.secondaryCache = null;
		}
		// Ids 988 to 995 inclusive select chat mode 1, the four ids below select 0, and any other
		// map keeps the chat mode it had.
		if (GameMain.currentMap.mapId >= 988 && GameMain.currentMap.mapId <= 995) {
			Hud.chatMode = 1;
		} else if (GameMain.currentMap.mapId == 999 || GameMain.currentMap.mapId == 997 || GameMain.currentMap.mapId == 1000 || GameMain.currentMap.mapId == 1001) {
			Hud.chatMode = 0;
		}
		World.switchPhase(2);

		// These UI singletons are nulled so each is recreated the next time its owner needs it,
		// instead of pointing at a screen from the old map.
		PartyPanel.leader = null;
		DialogHost.handler = null;
		DialogPanel.activeDialog = null;
		MenuPanel.rootPanel = null;
		StatePanel.state = null;
		ImageCache.cache = null;
		InfoPanel.holder = null;
		PopupWindow.instance = null;
		ActionHandler.handler = null;
		MiniGame.playing = false;
		paused = false;
	}

	/**
	 * 请求切换到下一状态
	 */
	public final void onExit() {
		// Only records the wanted state in GameMain.nextState; the switch itself happens wherever
		// that field is read.
		GameMain.nextState = 2;
	}
	/**
	 * 光标模式
	 */
	public byte cursorMode = -1;

	/**
	 * 游戏动画
	 * @param g 画布
	 */
	public final void paint(GraphicsContext g) {
		try {
			// Everything render draws is then covered by the full-screen black fill below.
			GameMain.render(g);
			g.setColor(0x000000);
			g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
			if (!GameMain.isLoading) {
				Background.drawBackground(g, Screen.scaleFactor);
			}
			if (!GameMain.isLoading) {
				// Frame Background.frame, drawn 30 pixels in from the bottom-right corner;
				// returning here skips the loading icon.
				Assets.sprite.draw(Background.frame, Screen.screenWidth - 30, Screen.screenHeight - 30, 0, 3, g);
				return;
			}
			// The frame index cycles with the global counter, for example counter 17 with 6 frames
			// gives frame 5, placed by the icon's own offsets from the bottom-right corner.
			LoadingIcons.icon.draw(GameMain.frameCounter % LoadingIcons.icon.frameCount, Screen.screenWidth - LoadingIcons.icon.offsetX, Screen.screenHeight - LoadingIcons.icon.offsetY, 0, 3, g);
		} catch (final Exception e) {
			// Paint errors are printed and swallowed, so a failed frame does not reach the caller.
			e.printStackTrace();
		}
	}
	/**
	 * 游戏tick
	 */
	public final void update() {
		try {
			// Background mode and animation advance on every tick, even before the gate below
			// opens.
			Background.setMode(Background.mode);
			Background.advance();
			tickCount++;
			// Elapsed time uses integer division, so 16000 ms passes as 16 > 15 while 15999 ms
			// gives 15 and fails, leaving only the queue-size test.
			if (ready && active && (LoadQueue.counter.size() <= 20 || (GameMain.currentTime - lastTime) / 1000L > 15L)) {
				World.switchPhase(3);
				// introTicks starts at 0 and reaches 11 on the eleventh gated tick, which clears
				// introPending; all eleven ticks return here, so setup first runs on the twelfth.
				if (introPending) {
					introTicks++;
					if (introTicks > 10) {
						introPending = false;
						introTicks = 0;
					}

					return;
				}
				for (int _j = 0; _j < World.players.size(); _j++) {
					//删除已失效的角色
					Player2 _dc;
					if ((_dc = (Player2) World.players.get(_j)) == null || _dc.dead) {
						World.players.remove(_dc);
						// remove shifts later entries down one place, so the index steps back to
						// check the entry that moved into this slot.
						_j--;
					}
				}
				//更新地图数据
				if (pendingData != null) {
					// pendingData is not cleared here, so the same path data is applied again on
					// every gated tick while it stays set.
					GameMain.currentMap.applyPath(pendingData);
				}
				//玩家状态重置
				World.session.path = null;
				World.session.targetA = null;
				World.session.targetB = null;
				World.session.moveStep = 0;
				World.session.reset();
				World.session.waitTicks = 0;
				// Setting the previous position equal to the current one stops any motion from
				// being drawn from the old map's coordinates.
				World.session.prevX = World.session.x;
				World.session.prevY = World.session.y;
				World.switchPhase(4);
				Player2 target;
				// Only when the session has a target and a player with the session's id exists is
				// that player moved to the session position.
				if (World.session.hasTarget && (target = Player2.find(World.session.id)) != null) {
					target.moveTo(World.session.x, World.session.y);
				}
				//重置选择
				Hud.selectX = -1;
				Hud.selectY = -1;
				Hud.mainScroll.offsetX = 0;
				Hud.mainScroll.lastX = 0;
				Hud.mainScroll.lastY = 0;
				Hud.subScroll.offsetX = 0;
				//自动挂机处理
				PlayerData.setAutoMode(false);
				if (GameConfig.state == 3) {
					// A random spawnTable row is chosen; the path runs from that row's tile to the
					// session's tile, for example x 240 with tile size 24 gives column 10, and is
					// capped at 200 steps.
					PlayerData.lastRoll = MathUtil.randomIndex(Player2.spawnTable.length);
					World.session.path = GameMain.currentMap.findPath(Player2.spawnTable[PlayerData.lastRoll][0], Player2.spawnTable[PlayerData.lastRoll][1], World.session.x / GameConfig.tileSize, World.session.y / GameConfig.tileSize, 200, World.session);
				}
				if (GameConfig.state == 4) {
					// Takes the first skill of kind 4 in list order; later ones are ignored.
					SkillInfo _t = null;
					for (int _i = 0; _i < PlayerData.skills.size(); _i++) {
						SkillInfo _t2;
						if ((_t2 = (SkillInfo) PlayerData.skills.get(_i)).kind == 4) {
							_t = _t2;
							break;
						}
					}
					if (_t != null) {
						//自动指令
						SkillCommand _sk = new SkillCommand(_t.skillCode, _t.skillLevel);
						_sk.damage = _t.damage;
						_sk.cost = _t.cost;
						// The new command starts disabled and copies damage and cost from the
						// skill.
						_sk.enabled = false;
						// In each row, slots are visited in the order 2, 1, 0, 3 and onward,
						// because indexes 0 and 2 are swapped. The first slot holding a type-0
						// command gets the skill, and later type-0 slots in that row are emptied:
						// with type-0 commands in slots 0 and 2, slot 2 gets the skill and slot 0
						// is cleared.
						for (int _k = 0; _k < PlayerData.hotkeys.length; _k++) {
							boolean _first = true;
							for (int _l = 0; _l < PlayerData.hotkeys[_k].length; _l++) {
								int _ix = _l;
								if (_l == 0) {
									_ix = 2;
								} else if (_ix == 2) {
									_ix = 0;
								}

								HotkeySlot cc;
								if ((cc = PlayerData.hotkeys[_k][_ix]).command != null && cc.command.type == 0) {
									if (_first) {
										PlayerData.hotkeys[_k][_ix].assign(_sk, _sk.cost);
										_first = false;
									} else {
										PlayerData.hotkeys[_k][_ix].command = null;
									}
								}
							}
						}
					} else {
						// With no kind-4 skill, every occupied slot in every row is emptied,
						// whatever its command type.
						for (int _i = 0; _i < PlayerData.hotkeys.length; _i++) {
							for (int _j = 0; _j < PlayerData.hotkeys[_i].length; _j++) {
								HotkeySlot cc;
								if ((cc = PlayerData.hotkeys[_i][_j]).command != null) {
									PlayerData.hotkeys[_i][_j].command = null;
								}
							}
						}
					}
				} else if (World.inputMode == 0 && GameConfig.enableAuto && (GameMain.currentMap.mapId != 157 && GameMain.currentMap.mapId != 159 && GameMain.currentMap.mapId != 161)) {
					if (clickMode == 2) {
						//自动走动
						if (World.session.x < 100 || World.session.x > GameMain.currentMap.widthPx - 100) {
							// Rounds down to a multiple of 24, for example x 87 gives 72.
							int _tt = World.session.x / 24 * 24;
							if (World.session.x < 100) {
								World.session.x = 0;
							} else {
								// The right edge snaps to one tile before the map width.
								World.session.x = GameMain.currentMap.widthPx - GameConfig.tileSize;
							}
							World.session.prevX = World.session.x;
							World.session.prevY = World.session.y;
							// The path runs along the same row from the rounded column to the
							// snapped column, capped at 20 steps.
							World.session.path = GameMain.currentMap.findPath(_tt / GameConfig.tileSize, World.session.y / GameConfig.tileSize, World.session.x / GameConfig.tileSize, World.session.y / GameConfig.tileSize, 20, World.session);
							World.session.facing = 1;
							PlayerData.atRest = false;
							// With no path, or one longer than 20 steps, x goes back to the
							// rounded position instead of the edge.
							if (World.session.path == null || World.session.path.length > 20) {
								World.session.x = _tt;
								PlayerData.atRest = true;
							}
						}
					} else if (clickMode == 1) {
						//自动播放动画
						World.spawnEffect((short) 32, 0, World.session.x, World.session.y, World.session.id, World.session.appearance, (byte) World.session.lastDirection, World.session);
					}
				}
				PlayerData.atRest = false;
				// Built on the first setup tick after enter() nulled it; it is then updated with
				// the current mode and scroll position.
				if (GameMain.uiPanel == null) {
					GameMain.uiPanel = new UiPanel();
				}
				GameMain.uiPanel.set(mode, scrollX);
				// The panel is shown only while the active entry is in state 1.
				if (World.activeEntry != null && World.activeEntry.state == 1 && GameMain.uiPanel != null) {
					GameMain.uiPanel.show();
				}
				// State 8 plays and closes the mini game, and state 12 resets the pet game; both
				// drop PlayerData.pet.
				if (GameConfig.state == 8) {
					MiniGame.play((byte) 0);
					MiniGame.close();
					PlayerData.pet = null;
				}
				if (GameConfig.state == 12) {
					PetGame.setState((byte) 0);
					PlayerData.pet = null;
				}
				// cursorMode starts at -1 and no code in this class changes it, so that value is
				// what gets copied.
				GameConfig.prevState = cursorMode;
				GameMain.gameView.refresh();
				Hud.titleScroll = 0;
				// Divides first, so height 330 gives 82 * 3 = 246 rather than 247.5.
				GameMain.popupY = Screen.screenHeight / 4 * 3;
				// The title width is the text width plus 20, raised to at least 100: text 60 wide
				// gives 80, which becomes 100.
				Hud.titleWidth = Fonts.metrics.width(GameConfig.lookup(GameMain.currentMap.mapId)) + 20;
				if (Hud.titleWidth < 100) {
					Hud.titleWidth = 100;
				}
				if (GameConfig.mapSpawns != null && World.inputMode == 0) {
					// Only the first row matching both map id and zone id is applied; columns 2 to
					// 4 supply the spawn values.
					for (int _i = 0; _i < GameConfig.mapSpawns.length; _i++) {
						if (GameConfig.mapSpawns[_i][0] == GameMain.currentMap.mapId && GameConfig.mapSpawns[_i][1] == GameMain.currentMap.zoneId) {
							World.session.applySpawn((byte) GameConfig.mapSpawns[_i][2], GameConfig.mapSpawns[_i][3], GameConfig.mapSpawns[_i][4]);
							break;
						}
					}
				}
				// The connection is flushed before the event list and tutorial work, and synced
				// after the map title is wrapped.
				Connection.getInstance().flush();
				// The event list is created only once while it is null, and a respawn timer is
				// started only when tutorialStep is 0 or more.
				if (World.eventList == null) {
					World.eventList = new ObjectList();
					if (World.tutorialStep >= 0) {
						RespawnTimer.create(false);
					}

				}
				if (GameMain.currentMap.mapId == 1 && World.tutorialStep == 14) {
					World.advanceTutorial(14, 0);
				}
				// The map title is wrapped to width 70 with the bold font.
				GameConfig.mapMeta = Fonts.bold.wrap(GameConfig.lookup(GameMain.currentMap.mapId), 70);
				Connection.getInstance().sync();
				//玩家朝向处理
				if (GameMain.currentMap.mapId == 130) {
					World.session.direction = 0;
					World.session.lastDirection = 0;
				} else if (GameMain.currentMap.mapId == 129) {
					World.session.direction = 2;
					World.session.lastDirection = 2;
				}
				if (PlayerData.phase == 3) {
					PlayerData.phase = 0;
				}
				if (GameMain.currentMap.isTown()) {
					PlayerData.targetX = PlayerData.targetY = 0;
				}
				// Each branch needs helpIndex at or below the previous step and then raises it, so
				// every hint fires once. For example, map 17 at level 25 with helpIndex 1 sets it
				// to 2, shows helpTexts[1] and sends 2; on the next tick helpIndex 2 no longer
				// matches.
				if (World.session.level < 50 && World.helpIndex < Texts.helpTexts.length) {
					boolean _show = false;
					if (GameMain.currentMap.mapId == 9 && World.session.level < 20 && World.helpIndex <= 0) {
						_show = true;
						World.helpIndex = 1;
					} else if (GameMain.currentMap.mapId == 17 && World.helpIndex <= 1 && World.session.level < 30) {
						_show = true;
						World.helpIndex = 2;
					} else if (GameMain.currentMap.mapId == 25 && World.helpIndex <= 2 && World.session.level < 40) {
						_show = true;
						World.helpIndex = 3;
					} else if (GameMain.currentMap.mapId == 33 && World.helpIndex <= 3) {
						_show = true;
						World.helpIndex = 4;
					} else if (GameMain.currentMap.mapId == 41 && World.helpIndex <= 4) {
						_show = true;
						World.helpIndex = 5;
					} else if (GameMain.currentMap.mapId == 49 && World.helpIndex <= 5) {
						_show = true;
						World.helpIndex = 6;
					}
					// The length is checked again because the new helpIndex can equal the array
					// length, and the text shown is one index below it.
					if (_show && World.helpIndex < Texts.helpTexts.length) {
						GameMain.showScene(Texts.helpTexts[World.helpIndex - 1]);
						Connection.getInstance().sendPacket((byte) 1, (byte) 8, new byte[]{(byte) World.helpIndex});
					}
				}
			}
		} catch (final Exception e) {
			// Errors in a tick are printed and dropped; the next update starts over from the top.
			e.printStackTrace();
		}
	}

	/**
	 * 重置静态字段
	 */
	public static void clears() {
		// Unlike cinitclone, this leaves introPending false and phase 0 and also zeroes mode and
		// scrollX.
		ready = false;
		active = false;
		introPending = false;
		paused = false;
		mode = 0;
		clickMode = 0;
		scrollX = 0;
		phase = 0;
		resetCount = 0;
	}
}
