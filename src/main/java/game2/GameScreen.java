/*
 * Runs the in-world game screen: it keeps the shared world state in static lists (actors, queued
 * and live effects, floating numbers, boats, incoming movement and combat packets), advances it
 * once per frame in handleInput, and paints it in render in a fixed layer order. Network code and
 * other screens feed the queues (objMove, objFire, tamEffects) and handleInput drains them each
 * frame, so new effects and movements appear one frame after they are queued. Soft-key and menu
 * widgets carry action codes that come back into handleAction, which sends network requests or
 * opens overlays. initStatics must build the static lists before any other use, and clears nulls
 * them again.
 */
package game2;

import game2.com.silvershield.onepiece.GameMidlet;

public final class GameScreen extends NavScreen {
	/**
	 * Local player's state; it is also compared by reference with entries of players, so the local
	 * character is found in that list by identity.
	 */
	public static GameState gameData;
	public static Character selectedTarget;
	public static Character hoverTarget;
	public static Character nearestEnemy;
	public static ObjectList players;
	/**
	 * Queue of effects waiting to start; handleInput moves each one that starts into effects,
	 * reusing a free slot where findFreeSlot finds one.
	 */
	private static ObjectList tamEffects;
	public static ObjectList effects;
	/**
	 * Floating text and number effects; spawnFloat puts new entries into a slot found by
	 * findFreeSlot before appending, so the list does not grow for every hit.
	 */
	public static ObjectList numbers;
	public static ObjectList boats;
	/**
	 * Queue of SkillInfo position updates; handleInput takes them off the head and applies each
	 * through spawnSkill, skipping any that dropMove marked done.
	 */
	public static ObjectList objMove;
	/**
	 * Queue of raw combat packets; handleInput parses and removes them from the head, but leaves
	 * the head in place while GameWorld is not ready.
	 */
	public static ObjectList objFire;
	private static ObjectList extraEffects;
	/**
	 * Indexes into players and layer 3 used by the depth merge in render; they are fields, so the
	 * merge state lives on the instance between loop passes.
	 */
	private int renderA;
	private int renderB;
	private Character renderActor;
	/**
	 * Sentinel actor with y set to 10000 before each merge, so once every real actor is drawn the
	 * remaining objects always win the depth comparison.
	 */
	private Character placeholder = new Character();
	private static WorldObject renderObject;
	/**
	 * Sentinel object with y set to 10000, so once layer 3 runs out the remaining actors always
	 * win the depth comparison.
	 */
	private static WorldObject placeholderObject;
	public static Cursor cursor;
	public Widget firstItem;
	public Widget secondItem;
	public Widget fourthItem;
	public Widget fifthItem;
	public Widget seventhItem;
	public Widget eighthItem;
	public Widget ninthItem;
	public Widget tenthItem;
	public Widget eleventhItem;
	public Widget thirteenthItem;
	private Widget fourteenthItem;
	public Widget fifteenthItem;
	public Widget sixteenthItem;
	public Widget seventeenthItem;
	public Widget eighteenthItem;
	public Widget nineteenthItem;
	public Widget twentiethItem;
	public Widget twentyFirstItem;
	public Widget twentySecondItem;
	public Widget twentyThirdItem;
	public Widget thirdItem;
	public Widget sixthItem;
	public Widget twentyFourthItem;
	public Widget twentyFifthItem;
	public Widget closeItem;
	public Widget twentySixthItem;
	public Widget twentySeventhItem;
	public Widget twentyEighthItem;
	private Widget craftItem;
	private Widget spinItem;
	public Widget thirtyFirstItem;
	public Widget thirtyThirdItem;
	public Widget thirtySecondItem;
	private Widget settingsItem;
	private Widget eighthItemMenu;
	private Widget seventhItemMenu;
	private Widget ninthItemMenu;
	private Widget tenthItemMenu;
	private Widget retargetItem;
	public Widget quickItem;
	public Widget autoItem;
	public Widget tradeItem;
	public Widget lockChatItem;
	private Widget soundItem;
	private Widget chatLockItem;
	public Widget friendsItem;
	public Widget autoAttackItem;
	private Widget chatSwitchItem;
	private Widget ssItem;
	public Widget potionItem;
	public Widget mapSwitchItem;
	public Widget shareItem;
	public static Widget groupItem;
	private static Widget focusItem;
	public static Widget mailItem;
	public static Widget twelfthItem;
	/**
	 * Number of bag slots flagged ready, recomputed by countReadyItems each time the screen opens.
	 */
	public static int readyCount;
	public static boolean dragActive;
	public static boolean lockCamera;
	public static boolean targetMode;
	/**
	 * Pan offset subtracted from dragStartX; camera x becomes dragStartX minus this value while
	 * panning.
	 */
	public static int dragOffsetX;
	public static int dragOffsetY;
	public static int dragStartX;
	public static int dragStartY;
	public static int dragStep;
	public static int hintCount;
	public static Dialog2 popupDialog;
	public static Dialog2 overlayDialog;
	/**
	 * 0 means normal play following the local player; any other value means spectator view, where
	 * the camera pans by keys or follows focusTarget.
	 */
	public static byte viewMode;
	public static Character focusTarget;
	public static boolean hasFocus;
	public static boolean pausedFlag;
	public static boolean chatEnabled;
	public static boolean whisperEnabled;
	public static boolean teamChatEnabled;
	private DialogBox dialogBox;
	private DialogBox giftBox;
	public static ObjectList bigBossList_unused;
	public static int mapId;
	public static int cameraStep;
	public static int hudTimer;
	public static int hudOffsetY;
	public static ObjectList bigBossList;
	public static boolean hudVisible;
	public static boolean debugMode;
	public static boolean sideMenuOpen;
	public static boolean mapLoaded;
	public static boolean soundOn;
	public static boolean musicOn;
	public static boolean forceLocked;
	public static boolean chatOn;
	public static boolean fogOn;
	public static boolean ignoreInput;
	public static boolean dirtyFlag;
	public static boolean spamBlock;
	public static boolean lowMode;
	public static PlayerData playerInfoCache;
	public static boolean busyFlag;
	public int highlightX;
	public int highlightY;
	public int highlightW;
	public int highlightH;
	public int highlightColor;
	public boolean highlightAll = false;
	/**
	 * Non-zero while the storm scene is active; render then draws only the storm band, particles,
	 * the local player's effects and storm-visible actors.
	 */
	public static byte stormState;
	public static int shakeX;
	public static int shakeY;
	private static ObjectList stormParticles;
	/**
	 * Half the height of the storm band, taken as a sixth of the screen height when initStatics
	 * runs.
	 */
	private static int stormBand;
	/**
	 * Count of live, non-reusable effects from the last handleInput pass; canSpawnMore compares it
	 * with its caps.
	 */
	private static int visibleCount;
	/**
	 * Frames spent on this screen with no overlay while the tutorial flag is 1; at 50 the tutorial
	 * step fires.
	 */
	private static int tutorialCounter;
	/**
	 * Smoke particles, capped at 100 by spawnParticles and aged out in handleInput.
	 */
	private static ObjectList smokeEffects;

	static {
		// Registers the class and builds all static state when the class is first loaded, so the
		// lists exist before any screen instance is created.
		Static.regClass(113);
		initStatics();
	}

	/**
	 * Rebuilds every static list and resets flags to their starting values; it also restores state
	 * after clears has nulled it. With a screen height of 320, stormBand becomes 53.
	 */
	public static void initStatics() {
		GameScreen.gameData = new GameState();
		GameScreen.selectedTarget = null;
		GameScreen.nearestEnemy = null;
		GameScreen.players = new ObjectList("GameScreen.vecPlayers");
		GameScreen.tamEffects = new ObjectList("GameScreen.vecEffTam");
		GameScreen.effects = new ObjectList("GameScreen.vecEffect");
		GameScreen.numbers = new ObjectList("GameScreen.vecNum");
		GameScreen.boats = new ObjectList("GameScreen.vecBoat");
		GameScreen.objMove = new ObjectList("GameScreen.vecObjMove");
		GameScreen.objFire = new ObjectList("GameScreen.vecObjFire");
		GameScreen.extraEffects = new ObjectList();
		GameScreen.placeholderObject = new WorldObject();
		GameScreen.cursor = new Cursor();
		GameScreen.readyCount = 0;
		GameScreen.dragActive = false;
		GameScreen.lockCamera = false;
		GameScreen.targetMode = false;
		GameScreen.hintCount = 0;
		GameScreen.viewMode = 0;
		GameScreen.focusTarget = null;
		GameScreen.hasFocus = false;
		GameScreen.pausedFlag = false;
		GameScreen.chatEnabled = true;
		GameScreen.whisperEnabled = true;
		GameScreen.teamChatEnabled = true;
		GameScreen.mapId = -1;
		GameScreen.cameraStep = 0;
		GameScreen.hudOffsetY = 0;
		GameScreen.bigBossList = new ObjectList("GameScreen.vecBigBossLittleGraden");
		GameScreen.bigBossList_unused = new ObjectList();
		new ObjectList("GameScreen.getItemLittle");
		GameScreen.hudVisible = true;
		GameScreen.debugMode = false;
		GameScreen.sideMenuOpen = true;
		GameScreen.mapLoaded = false;
		GameScreen.soundOn = true;
		GameScreen.musicOn = true;
		GameScreen.forceLocked = false;
		GameScreen.chatOn = true;
		GameScreen.fogOn = false;
		GameScreen.ignoreInput = false;
		GameScreen.dirtyFlag = false;
		GameScreen.spamBlock = false;
		GameScreen.lowMode = false;
		GameScreen.stormState = 0;
		GameScreen.shakeX = 0;
		GameScreen.shakeY = 0;
		GameScreen.stormParticles = new ObjectList();
		GameScreen.stormBand = Screen.height / 6;
		GameScreen.tutorialCounter = 0;
		GameScreen.smokeEffects = new ObjectList();
	}

	/**
	 * Clears the player screen's three soft keys before the base open, then resets panning through
	 * setDragMode so a screen reopened in spectator mode starts from the local player.
	 */
	public final void open() {
		MainCanvas.player.leftCommand = null;
		MainCanvas.player.rightCommand = null;
		MainCanvas.player.centerCommand = null;
		Cursor.fadeStep = 0;
		super.open();
		MainCanvas.bufferB = null;
		this.setDragMode(GameScreen.viewMode);
		smokeEffects.clear();
		// When the tile map's clear call returns true, the chat mode decides what follows: 1 shows
		// chat, 2 closes it, and 3 does both in that order, ending closed.
		if (MainCanvas.tileMap.clear()) {
			if (GameState.chatMode == 1 || GameState.chatMode == 3) {
				GameState.showChat((byte) 7);
			}
			if (GameState.chatMode == 2 || GameState.chatMode == 3) {
				GameState.closeChat();
			}
		}
		// Dropping the retarget widget lets handleInput build a fresh one the next time it follows
		// another actor.
		this.retargetItem = null;
		countReadyItems();
		ShopScreen.dirty = false;
		// Marks the party screen dirty if any guild channel has unread messages; the loop stops at
		// the first unread one, since one is enough to set the flag.
		if (GameScreen.gameData.guild != null && MainCanvas.partyPanel != null) {
			for (int i = 0; i < MainCanvas.partyPanel.channels
					.size(); ++i) {
				ChatChannel channel;
				if ((channel = (ChatChannel) MainCanvas.partyPanel.channels
						.get(i)).unread) {
					ShopScreen.dirty = true;
					break;
				}
			}
		}
	}

	/**
	 * Turning auto focus on installs the focus widget as the centre command, which handleTouch
	 * fires when key 5 is pressed; turning it off removes it. Either way the focus state is reset
	 * to 0.
	 */
	public final void setAutoFocus(final boolean am) {
		GameScreen.gameData.autoFocus = am;
		GameScreen.gameData.focusState = 0;
		if (am) {
			this.centerCommand = GameScreen.focusItem;
		} else {
			this.centerCommand = null;
		}
	}

	public final void returnHome() {
		MainCanvas.mode = 2;
	}

	/**
	 * Counts bag slots whose ready flag is set; with no bag panel or no slot list the count stays
	 * 0.
	 */
	public static void countReadyItems() {
		readyCount = 0;
		if (MainCanvas.bagPanel == null || MainCanvas.bagPanel.slots == null) {
			return;
		}
		for (int i = 0; i < MainCanvas.bagPanel.slots
				.size(); ++i) {
			final BagSlot bagItem;
			if ((bagItem = (BagSlot) MainCanvas.bagPanel.slots
					.get(i)).ready) {
				++readyCount;
			}
		}
	}

	/**
	 * Each widget's first number is the action code that handleAction switches on, and the
	 * optional second number comes back as n2; for example the exit widget (2, 0) reaches case 2
	 * with n2 0 and asks for confirmation.
	 */
	public GameScreen() {
		this.firstItem = new Widget(Strings.selectText, 0, this);
		this.secondItem = new Widget(Strings.changeCharText, 1, this);
		this.thirdItem = new Widget(Strings.exitText, 2, 0, this);
		this.fourthItem = new Widget(Strings.pkModeText, 3, 1, this);
		this.fifthItem = new Widget(Strings.okText, 27, 2, this);
		this.sixthItem = new Widget(Strings.joinText, 28, this);
		this.seventhItem = new Widget(Strings.gameMenuText, 6, 0, this);
		this.eighthItem = new Widget(Strings.statusText, 7, 0, this);
		this.ninthItem = new Widget(Strings.flagText, 8, 0, this);
		GameScreen.groupItem = new Widget(Strings.groupText, 9, 0, this);
		this.tenthItem = new Widget(Strings.questText, 10, 0, this);
		this.eleventhItem = new Widget(Strings.friendText, 11, 0, this);
		GameScreen.twelfthItem = new Widget(Strings.chatSendText, 12, 0, this);
		this.thirteenthItem = new Widget(Strings.chatCloseText, 13, 0, this);
		this.closeItem = new Widget(Strings.okText, 13, 0, this);
		this.fourteenthItem = new Widget(Strings.playerInfoText, 14, 0, this);
		this.fifteenthItem = new Widget(Strings.playerInfoText, 15, 0, this);
		this.sixteenthItem = new Widget(Strings.settingsMenuText, 16, 0, this);
		this.seventeenthItem = new Widget(Strings.backText, 17, 0, this);
		this.eighteenthItem = new Widget(Strings.tradeText, 20, this);
		this.nineteenthItem = new Widget(Strings.skillText, 21, this);
		this.twentiethItem = new Widget(Strings.petText, 22, this);
		this.twentyFirstItem = new Widget(Strings.bagText, 23, this);
		this.twentyFirstItem.showBadge = true;
		this.twentySecondItem = new Widget(Strings.touchModeText, 24, this);
		this.twentyThirdItem = new Widget(Strings.emoteText, 26, this);
		this.twentyFourthItem = new Widget(Strings.settingsMenuText, 29, this);
		// In low-graphics mode the settings widget is decorated, and the soft keys below are left
		// unset, since this mode draws its own HUD.
		if (MainCanvas.lowGraphics) {
			this.twentyFourthItem = Images.decorate(this.twentyFourthItem, 1);
		}
		this.twentyFifthItem = new Widget(Strings.okText, 30, this);
		this.twentySixthItem = new Widget(Strings.renameText, 33, this);
		this.twentySeventhItem = new Widget(Strings.duelText, 35, this);
		this.twentyEighthItem = new Widget(
				new StringBuffer(String.valueOf(Strings.giftPrefixText)).append(" ")
						.append(Strings.giftLabelText).toString(), 36, this);
		this.craftItem = new Widget(Strings.giftCodeText, 37, this);
		new Widget(Strings.okText, 38, this);
		this.spinItem = new Widget(Strings.spinText, 39, this);
		this.thirtyFirstItem = new Widget(Strings.guildText, 40, this);
		this.thirtySecondItem = new Widget(Strings.guildInviteText, 41, this);
		this.thirtyThirdItem = new Widget(Strings.guildJoinText, 42, this);
		this.settingsItem = new Widget(Strings.showNamesText, 43, this);
		this.retargetItem = new Widget(Strings.joinText, 47, this);
		this.quickItem = new Widget(Strings.quickText, 48, this);
		this.autoItem = new Widget(Strings.autoChatText, 49, this);
		this.tradeItem = new Widget(Strings.groupText, 52, this);
		this.lockChatItem = new Widget("LockChat", 53, this);
		this.soundItem = new Widget(Strings.chatToggleText, 55, this);
		this.chatLockItem = new Widget(Strings.chatLockText, 57, this);
		this.friendsItem = new Widget(Strings.friendAddText, 58, this);
		this.autoAttackItem = new Widget(Strings.autoAttackText, 59, this);
		this.chatSwitchItem = new Widget(Strings.effectsText, 60, this);
		this.ssItem = new Widget(Strings.playersText, 61, this);
		GameScreen.focusItem = new Widget(Strings.focusText, 62, this);
		this.potionItem = new Widget(Strings.potionText, 63, this);
		this.mapSwitchItem = new Widget(Strings.mapText, 64, this);
		this.shareItem = new Widget(Strings.shareText, 65, this);
		if (!MainCanvas.lowGraphics) {
			this.rightCommand = this.firstItem;
			this.leftCommand = this.seventhItem;
		}
		new BattleScene();
	}

	/**
	 * Central dispatcher for widget actions: n is the widget's action code and n2 its extra
	 * argument. Cases that act on hoverTarget or selectedTarget do nothing when the target is
	 * null.
	 */
	public final void handleAction(final int n, final int n2) {
		switch (n) {
			case 0: {
				if (GameScreen.selectedTarget == null
						|| GameScreen.selectedTarget.isRemoved()) {
					return;
				}
				GameScreen.gameData.interact();
				break;
			}
			// Builds a two-entry exit menu: change character comes back as action 2 with n2 1, and
			// exit as action 2 with n2 0.
			case 1: {
				final GameScreen h = this;
				final ObjectList list;
				(list = new ObjectList()).add(new Widget(Strings.changeCharText, 2, 1,
						h));
				list.add(h.thirdItem);
				MainCanvas.showMessage(Strings.exitMenuTitle, list, true);
				break;
			}
			// Runs a two-step exit. n2 0 shows a confirmation whose button sends action 2 with n2
			// 2, which quits with code 0; n2 1 quits at once with code 1. Both quitting paths
			// close all overlays.
			case 2: {
				if (n2 == 0) {
					MainCanvas.showMessageWithButton(Strings.exitConfirmText,
							new Widget(Strings.exitText, 2, 2, this), true);
					break;
				}
				if (n2 == 1) {
					Network.getInstance().quit((byte) 1);
					MainCanvas.closeAllOverlays();
					break;
				}
				if (n2 == 2) {
					Network.getInstance().quit((byte) 0);
					MainCanvas.closeAllOverlays();
					break;
				}
				break;
			}
			case 3: {
				Network.getInstance().setPkMode((byte) n2);
				break;
			}
			case 4: {
				MainCanvas.tabs.showMenu(this.buildSideMenu(), 2, Strings.gameMenuText);
				break;
			}
			case 5: {
				Network.getInstance().setFlag((byte) n2, (byte) 0);
				MainCanvas.closeAllOverlays();
				break;
			}
			// Leaves the game and returns to the main menu; only on maps 10, 14, 15 and 16 is the
			// HUD panel flag also set.
			case 6: {
				Network.getInstance().leaveGame();
				MainCanvas.inventoryMenu.setMode((byte) 0);
				MainCanvas.mainMenu.open(this);
				GameScreen.gameData.refreshStats();
				MainCanvas.resetInput();
				if (GameScreen.mapId != 10 && GameScreen.mapId != 14
						&& GameScreen.mapId != 15 && GameScreen.mapId != 16) {
					break;
				}
				HudPanel.setX(true);
				break;
			}
			// Builds seven status entries, all action 5: a none entry with n2 -1 and six options
			// from statusOptions[3] to [8]. For i = 0 the entry uses option 3 and icon frame 9.
			// Action 5 sends n2 as the flag value.
			case 7: {
				if (GameScreen.gameData.hp <= 0) {
					MainCanvas.showNotice(Strings.deadText);
					return;
				}
				final ObjectList list2 = new ObjectList();
				for (int i = -1; i < 6; ++i) {
					final Widget element;
					if (i == -1) {
						element = new Widget(Strings.noneText, 5, -1, this);
					} else {
						(element = new Widget(Strings.statusOptions[i + 3], 5, i + 3, this))
								.setIconFrame(Images.iconSheet, 3, (i + 3) * 3, 0);
					}
					list2.add(element);
				}
				MainCanvas.tabs.showMenu(list2, 2, Strings.statusText);
				break;
			}
			// Toggles the flag: from state 0 it sends -1 and shows the off hint, otherwise it
			// sends 0 and shows the on hint. A dead player gets a notice instead.
			case 8: {
				if (GameScreen.gameData.hp <= 0) {
					MainCanvas.showNotice(Strings.deadText);
					return;
				}
				if (GameScreen.gameData.flagState == 0) {
					Network.getInstance().setFlag((byte) -1, (byte) 0);
					Cursor.showHint(Strings.flagOffText, Fonts.hintFont);
					break;
				}
				Network.getInstance().setFlag((byte) 0, (byte) 0);
				Cursor.showHint(Strings.flagOnText, Fonts.hintFont);
				break;
			}
			case 9: {
				if (GameScreen.selectedTarget != null) {
					GameScreen.selectedTarget.showInfo();
					break;
				}
				break;
			}
			case 10: {
				if (GameState.questList.size() > 0) {
					UiManager.getInstance().reset();
					UiManager.getInstance().open(MainCanvas.player);
					break;
				}
				break;
			}
			case 11: {
				if (GameScreen.hoverTarget != null) {
					Network.getInstance().addFriend((byte) 0, GameScreen.hoverTarget.id);
					break;
				}
				break;
			}
			// Sends a private message when the recipient field holds text; otherwise focuses the
			// chat input so the user can type one.
			case 12: {
				MainCanvas.chatPanel.hide();
				if (MainCanvas.chatPanel.toField.getText()
						.length() > 0) {
					MainCanvas.chatPanel.send(false, (byte) 0,
							MainCanvas.chatPanel.toField.getText(),
							MainCanvas.chatPanel.messageField.getText());
					break;
				}
				MainCanvas.chatScreen.input.requestFocus();
				break;
			}
			case 13: {
				GameList.selectedIndex = -1;
				MainCanvas.chatPanel.hide();
				break;
			}
			case 14: {
				MainCanvas.menuC.open(MainCanvas.player);
				break;
			}
			case 15: {
				if (GameScreen.hoverTarget != null) {
					sendWhisper(GameScreen.hoverTarget.name);
					break;
				}
				break;
			}
			case 16: {
				final ObjectList buildMainMenu = this.buildMainMenu();
				MainCanvas.tabs.showMenu(buildMainMenu, 2, Strings.settingsMenuText);
				break;
			}
			// Opens the client menu only when this screen is active with no notifier, no overlay
			// and no cutscene, so the back key cannot stack a menu over another.
			case 17: {
				if (MainCanvas.activeScreen == this
						&& !MainCanvas.notifier.visible
						&& MainCanvas.overlay == null
						&& !GameState.cutscene) {
					ClientState.getInstance().openMenu();
					break;
				}
				break;
			}
			// When sound settings are pending this press clears them, applies sound and rebuilds
			// the open menu so its checkbox label flips; otherwise it opens the sound settings
			// overlay.
			case 18: {
				if (GameState.settingsPending) {
					GameState.settingsPending = false;
					GameFlow.applySound();
					this.refreshMainMenu();
					break;
				}
				final SettingsPanel eh;
				(eh = new SettingsPanel()).init();
				MainCanvas.setOverlay(eh);
				break;
			}
			case 19: {
				final Map ex;
				(ex = new Map()).init();
				MainCanvas.setOverlay(ex);
				break;
			}
			case 20: {
				if (GameScreen.hoverTarget != null) {
					Network.getInstance().sendRequest((byte) 0, GameScreen.hoverTarget.id);
					break;
				}
				break;
			}
			case 21: {
				if (Camera.available) {
					Camera.getInstance().open(this);
					break;
				}
				Network.getInstance().sendRequest((byte) 2, 0);
				break;
			}
			case 22: {
				Network.getInstance().sendCommand((byte) 2, (byte) 2, (byte) 0);
				break;
			}
			case 23: {
				MainCanvas.bagPanel.open(this);
				break;
			}
			// Flips the touch type between 0 and 1, updates the label and hint, saves the value as
			// one byte under a record key, and reloads the touch layout. A failed save is printed
			// and the layout still reloads.
			case 24: {
				if (Cursor.touchType == 0) {
					Cursor.touchType = 1;
				} else {
					Cursor.touchType = 0;
				}
				this.twentySecondItem.text = Strings.touchModeText;
				if (Cursor.touchType == 0) {
					this.twentySecondItem.text = Strings.touchModeAltText;
					Cursor.showHint(Strings.touchOffText, Fonts.hintFont);
				} else {
					Cursor.showHint(Strings.touchOnText, Fonts.hintFont);
				}
				try {
					Utils.saveRecord("SUB_TYPETOUCH", new byte[] { Cursor.touchType });
				} catch (Exception ex2) {
					ex2.printStackTrace();
				}
				Cursor.reloadLayout();
				Cursor.resetLayout();
				break;
			}
			// Same pattern as the sound case, for the music option and its overlay.
			case 25: {
				final OptionScreen eh2;
				if (GameState.optionsPending) {
					GameState.optionsPending = false;
					GameFlow.applyMusic();
					this.refreshMainMenu();
					break;
				}
				(eh2 = new OptionScreen()).init();
				MainCanvas.setOverlay(eh2);
				break;
			}
			case 26: {
				final ObjectList list4;
				(list4 = new ObjectList()).add(new Widget(Strings.emoteOnText, 54,
						0, this));
				list4.add(new Widget(Strings.emoteOffText, 54,
						1, this));
				MainCanvas.tabs.showMenu(list4, 2, Strings.emoteText);
				break;
			}
			case 27: {
				MainCanvas.showMessageWithButton(Strings.chatCloseConfirmText,
						this.thirteenthItem, true);
				break;
			}
			case 28: {
				if (GameScreen.hoverTarget != null) {
					final String aK = GameScreen.hoverTarget.name;
					Network.getInstance().requestByName(aK);
					break;
				}
				break;
			}
			// In spectator mode only, lists a free-camera entry (action 32) and one watch entry
			// per watchable player (action 31, carrying the player id), which sets or clears
			// focusTarget.
			case 29: {
				if (GameScreen.viewMode == 0) {
					break;
				}
				final GameScreen h2 = this;
				final ObjectList list5;
				(list5 = new ObjectList()).add(new Widget(Strings.freeCameraText,
						32, h2));
				for (int n6 = 0; n6 < GameScreen.players
						.size(); ++n6) {
					final Character character;
					if ((character = (Character) GameScreen.players
							.get(n6))
							.watchable != 0) {
						list5.add(new Widget(new StringBuffer(String.valueOf(Strings.watchPrefixText))
								.append(character.name).toString(),
								31, character.id, h2));
					}
				}
				MainCanvas.tabs.showMenu(list5, 2, Strings.watchTitleText);
				break;
			}
			case 30: {
				if (GameScreen.viewMode != 0) {
					Network.getInstance().requestSpectate();
					break;
				}
				break;
			}
			case 31: {
				GameScreen.focusTarget = Character.find(n2, (byte) 0);
				break;
			}
			case 32: {
				GameScreen.focusTarget = null;
				break;
			}
			// Creates the rename box once and reuses it later with its input cleared; its button
			// sends action 34, which sends the typed name.
			case 33: {
				if (this.dialogBox == null) {
					this.dialogBox = new DialogBox();
					final Widget widget = new Widget(Strings.backText, 34, this);
					this.dialogBox.setup(Strings.renameTitleText, widget, false,
							Strings.renameText);
				} else {
					this.dialogBox.inputField.setText("");
				}
				MainCanvas.setOverlay(this.dialogBox);
				break;
			}
			case 34: {
				Network.getInstance().sendRename((byte) 0, this.dialogBox.inputField.getText());
				break;
			}
			case 35: {
				if (GameScreen.hoverTarget != null) {
					Network.getInstance().sendInteraction((byte) 6,
							GameScreen.hoverTarget.id, GameScreen.hoverTarget.type, 0, "");
					break;
				}
				break;
			}
			// A locked client shows the language menu instead. In game mode 1 gift codes are
			// refused with a notice; otherwise an input box opens whose confirm widget sends
			// action 37.
			case 36: {
				if (MainCanvas.isLocked()) {
					this.showLanguageMenu();
					break;
				}
				final GameScreen h3 = this;
				if (MainCanvas.gameMode == 1) {
					MainCanvas.showNotice(Strings.giftCodeLockedText);
					break;
				}
				h3.giftBox = MainCanvas.showInput(Strings.giftCodeTitleText,
						Strings.giftCodeText, h3.craftItem);
				MainCanvas.setOverlay(h3.giftBox);
				break;
			}
			// Collects the text of every field in the gift box but sends only the first two, and
			// only when at least two exist; the sent notice is shown in every case.
			case 37: {
				if (this.giftBox.fields != null) {
					final String[] array = new String[this.giftBox.fields.length];
					for (int i2 = 0; i2 < this.giftBox.fields.length; ++i2) {
						array[i2] = this.giftBox.fields[i2].getText();
					}
					if (array.length >= 2) {
						Network.getInstance().sendGiftCode(array[0], array[1]);
					}
				}
				MainCanvas.showNotice(Strings.giftCodeSentText);
				break;
			}
			case 38: {
				MainCanvas.showMessageWithButton(Strings.confirmText,
						this.closeItem, true);
				break;
			}
			case 39: {
				final ObjectList list6;
				(list6 = new ObjectList()).add(MainCanvas.player.eighthItem);
				list6.add(MainCanvas.player.ninthItem);
				MainCanvas.tabs.showMenu(list6, 2, Strings.spinText);
				break;
			}
			// When guild state is not 1 this sends guild action 9, shows the leave notice and
			// resets the state to 0. In state 1 it opens the guild panel, creating it once from
			// the local guild.
			case 40: {
				if (GameState.guildState != 1) {
					Network.getInstance().sendGuildAction((byte) 9, "", 0, (byte) 0);
					MainCanvas.showConfirm(Strings.guildLeaveText, true);
					GameState.guildState = 0;
					break;
				}
				if (GameScreen.gameData.guild != null) {
					if (MainCanvas.partyPanel == null) {
						MainCanvas.partyPanel = new ShopScreen(
								GameScreen.gameData.guild);
					}
					MainCanvas.partyPanel.open(this);
					break;
				}
				break;
			}
			case 41: {
				if (GameScreen.hoverTarget != null) {
					Network.getInstance().sendGuildAction((byte) 10, "", GameScreen.hoverTarget.id, (byte) 0);
					break;
				}
				break;
			}
			case 42: {
				if (GameScreen.hoverTarget != null && GameScreen.hoverTarget.guild != null) {
					Network.getInstance().sendGuildAction((byte) 11, "", GameScreen.hoverTarget.guild.id, (byte) 0);
					break;
				}
				break;
			}
			case 43: {
				GameScreen.sideMenuOpen = !GameScreen.sideMenuOpen;
				break;
			}
			case 44: {
				Network.getInstance().setVisibility((byte) 0, (byte) n2);
				break;
			}
			case 45: {
				Network.getInstance().setVisibility((byte) 1, (byte) n2);
				break;
			}
			// Shows the platform description only if it is longer than 10 characters; a thrown
			// exception leaves it empty, so the unavailable notice is shown.
			case 46: {
				String f = "";
				try {
					f = GameMidlet.describe(GameMidlet.getPlatform());
				} catch (Exception ex3) {
				}
				if (f != null && f.length() > 10) {
					MainCanvas.showNotice(f);
					break;
				}
				MainCanvas.showNotice(Strings.versionUnavailableText);
				break;
			}
			// Requests the first listed player that is not the local one, by name, then stops.
			case 47: {
				for (int i2 = 0; i2 < GameScreen.players
						.size(); ++i2) {
					final Character player;
					if ((player = (Character) GameScreen.players
							.get(i2)) != GameScreen.gameData) {
						final String aK2 = player.name;
						Network.getInstance().requestByName(aK2);
						break;
					}
				}
				break;
			}
			// With no slots a notice is shown; a single slot is always finished. With several,
			// each slot whose finished value is 0 is finished and every other slot is reset to 0.
			// For slots with values 0, 1, 0 the first and third finish and the second resets.
			case 48: {
				if (GameState.teamSlots.size() == 0) {
					MainCanvas.showNotice(Strings.noQuestText);
					break;
				}
				if (GameState.teamSlots.size() == 1) {
					for (int i = 0; i < GameState.teamSlots.size(); ++i) {
						final TeamSlots teamSlots;
						(teamSlots = (TeamSlots) GameState.teamSlots
								.get(i)).finish();
					}
					break;
				}
				for (int i = 0; i < GameState.teamSlots.size(); ++i) {
					final TeamSlots teamSlots2;
					if ((teamSlots2 = (TeamSlots) GameState.teamSlots
							.get(i)).finished == 0) {
						teamSlots2.finish();
					} else {
						teamSlots2.finished = 0;
					}
				}
				break;
			}
			// Map type 10 offers chat phrases (action 50); other maps offer preset phrases (action
			// 51).
			case 49: {
				final ObjectList list7;
				if (Constants.mapType == 10) {
					list7 = this.buildChatMenu();
				} else {
					list7 = this.buildPresetMenu();
				}
				MainCanvas.tabs.showMenu(list7, 2, Strings.autoChatText);
				break;
			}
			// Chat channel 0 sends with kind 4, any other channel with kind 3. The phrase goes to
			// the server and is also put at the head of the local chat log as name, colon and
			// phrase text, so it shows at once.
			case 50: {
				int n7;
				if (GameState.chatChannel == 0) {
					n7 = 4;
				} else {
					n7 = 3;
				}
				Network.getInstance().sendChatPhrase((byte) 2, (byte) n2, (byte) n7,
								GameScreen.gameData.name);
				final ChatMessage chatMessage = new ChatMessage(
						new StringBuffer(String.valueOf(GameScreen.gameData.name))
								.append(": ")
								.append(Strings.chatPhrases[n2]).toString(), (byte) n7);
				Cursor.chatLog.insert(chatMessage, 0);
				break;
			}
			// An index outside the preset array is ignored; a valid one becomes the local status
			// and is sent as text.
			case 51: {
				if (n2 >= 0 && n2 < Strings.presetPhrases.length) {
					GameScreen.gameData.status = Strings.presetPhrases[n2];
					Network.getInstance().sendText(Strings.presetPhrases[n2]);
					break;
				}
				break;
			}
			case 52: {
				if (GameScreen.hoverTarget != null) {
					Network.getInstance().sendTargetAction(PacketHandler.guildInviteType, GameScreen.hoverTarget.id,
							GameScreen.hoverTarget.type);
					break;
				}
				break;
			}
			// Sends a text command made of the fixed prefix and the hovered player's name.
			case 53: {
				if (GameScreen.hoverTarget != null) {
					Network.getInstance().sendText(new StringBuffer("ops lockchat ").append(GameScreen.hoverTarget.name).toString());
					break;
				}
				break;
			}
			case 54: {
				if (GameScreen.hoverTarget != null) {
					Network.getInstance().sendEmote((byte) 0, GameScreen.hoverTarget.id,
							(byte) n2);
					break;
				}
				break;
			}
			case 55: {
				GameScreen.chatEnabled = !GameScreen.chatEnabled;
				GameFlow.applyChat();
				break;
			}
			case 56: {
				if (n2 >= 0 && n2 < GameMidlet.languageCodes.length) {
					break;
				}
				break;
			}
			case 57: {
				final GameSettings gn;
				(gn = new GameSettings()).init();
				MainCanvas.setSecondaryOverlay(gn);
				break;
			}
			case 58: {
				if (GameScreen.hoverTarget != null) {
					Network.getInstance().sendTargetAction((byte) 2, GameScreen.hoverTarget.id,
							GameScreen.hoverTarget.type);
					break;
				}
				break;
			}
			case 59: {
				Network.getInstance().sendToggle((byte) -91, (byte) 0);
				break;
			}
			case 60: {
				GameScreen.whisperEnabled = !GameScreen.whisperEnabled;
				break;
			}
			case 61: {
				GameScreen.teamChatEnabled = !GameScreen.teamChatEnabled;
				break;
			}
			// Chooses the focus value from focusState: 63 to 65 sends 1, 66 to 87 sends 2,
			// anything else sends 0. For focusState 70 the value is 2. Auto focus is then switched
			// off, which resets focusState and clears the centre command.
			case 62: {
				if (GameScreen.gameData.focusState >= 63
						&& GameScreen.gameData.focusState <= 65) {
					Network.getInstance().sendFocus((byte) 1, (byte) 1, (byte) 1);
				} else if (GameScreen.gameData.focusState >= 66
						&& GameScreen.gameData.focusState <= 87) {
					Network.getInstance().sendFocus((byte) 1, (byte) 1, (byte) 2);
				} else {
					Network.getInstance().sendFocus((byte) 1, (byte) 1, (byte) 0);
				}
				MainCanvas.player.setAutoFocus(false);
				break;
			}
			case 63: {
				MainCanvas.chatWindow = new ChatPanel2(
						GameScreen.gameData.chatData);
				break;
			}
			case 64: {
				if (GameScreen.hoverTarget != null) {
					Network.getInstance().sendMapAction((byte) 19, "",
							GameScreen.hoverTarget.id, (byte) 0);
					break;
				}
				break;
			}
			case 65: {
				Network.getInstance().sendShare((byte) 3);
				break;
			}
		}
	}

	/**
	 * One entry per language name, each sending action 56 with its index and sharing the same icon
	 * frame.
	 */
	private void showLanguageMenu() {
		final ObjectList list = new ObjectList();
		for (int i = 0; i < GameMidlet.languageNames.length; ++i) {
			final Widget element;
			(element = new Widget(GameMidlet.languageNames[i], 56, i, this))
					.setIconFrame(Images.flagSheet, 1, 7, 2);
			list.add(element);
		}
		MainCanvas.tabs.showMenu(list, 2, Strings.giftCodeText);
	}

	/**
	 * One entry per chat phrase; action 50 reads the phrase text back by the same index.
	 */
	private ObjectList buildChatMenu() {
		final ObjectList list = new ObjectList();
		for (int i = 0; i < Strings.chatPhrases.length; ++i) {
			list.add(new Widget(Strings.chatPhrases[i], 50, i, this));
		}
		return list;
	}

	private ObjectList buildPresetMenu() {
		final ObjectList list = new ObjectList();
		for (int i = 0; i < Strings.presetPhrases.length; ++i) {
			list.add(new Widget(Strings.presetPhrases[i], 51, i, this));
		}
		return list;
	}

	/**
	 * Rebuilds the settings menu each call so checkbox prefixes match current state. Sound and
	 * music labels show as checked only while their change is pending.
	 */
	private ObjectList buildMainMenu() {
		final ObjectList list = new ObjectList();
		this.seventhItemMenu = new Widget(
				new StringBuffer(String.valueOf(Strings.uncheckedPrefix)).append(Strings.musicText)
						.toString(), 25, this);
		if (GameState.optionsPending) {
			this.seventhItemMenu.text = new StringBuffer(
					String.valueOf(Strings.checkedPrefix)).append(Strings.musicText).toString();
			this.seventhItemMenu.visible = true;
		}
		this.eighthItemMenu = new Widget(new StringBuffer(
				String.valueOf(Strings.uncheckedPrefix)).append(Strings.soundText).toString(), 18,
				this);
		if (GameState.settingsPending) {
			this.eighthItemMenu.text = new StringBuffer(String.valueOf(Strings.checkedPrefix))
					.append(Strings.soundText).toString();
			this.eighthItemMenu.visible = true;
		}
		if (GameScreen.sideMenuOpen) {
			this.settingsItem.text = new StringBuffer(String.valueOf(Strings.checkedPrefix))
					.append(Strings.showNamesText).toString();
		} else {
			this.settingsItem.text = new StringBuffer(
					String.valueOf(Strings.uncheckedPrefix)).append(Strings.showNamesText).toString();
		}
		list.add(new Widget(Strings.mapMenuText, 19, this));
		list.add(this.eighthItemMenu);
		list.add(this.seventhItemMenu);
		list.add(this.chatLockItem);
		list.add(this.settingsItem);
		// With pkHidden 0 the entry is shown checked and carries n2 1; otherwise it is unchecked
		// and carries 0, so action 44 sends the value that flips the current setting.
		this.ninthItemMenu = new Widget(new StringBuffer(String.valueOf(Strings.checkedPrefix))
				.append(Strings.hidePkText).toString(), 44, 1,
				this);
		if (GameScreen.gameData.pkHidden != 0) {
			this.ninthItemMenu = new Widget(new StringBuffer(
					String.valueOf(Strings.uncheckedPrefix)).append(Strings.hidePkText)
					.toString(), 44, 0, this);
		}
		// The flag-visibility entry is listed only when flagLevel is 0 or more, and it uses the
		// same flip-value scheme as the PK entry.
		if (GameState.flagLevel >= 0) {
			this.tenthItemMenu = new Widget(new StringBuffer(
					String.valueOf(Strings.checkedPrefix)).append(Strings.hideFlagText)
					.toString(), 45, 1, this);
			if (GameScreen.gameData.flagHidden != 0) {
				this.tenthItemMenu = new Widget(new StringBuffer(
						String.valueOf(Strings.uncheckedPrefix)).append(Strings.hideFlagText)
						.toString(), 45, 0, this);
			}
			list.add(this.tenthItemMenu);
		}
		list.add(this.ninthItemMenu);
		if (GameScreen.chatEnabled) {
			this.soundItem.text = new StringBuffer(
					String.valueOf(Strings.checkedPrefix)).append(Strings.chatToggleText)
					.toString();
		} else {
			this.soundItem.text = new StringBuffer(String.valueOf(Strings.uncheckedPrefix))
					.append(Strings.chatToggleText).toString();
		}
		list.add(this.soundItem);
		if (GameScreen.whisperEnabled) {
			this.chatSwitchItem.text = new StringBuffer(
					String.valueOf(Strings.checkedPrefix)).append(Strings.effectsText)
					.toString();
		} else {
			this.chatSwitchItem.text = new StringBuffer(
					String.valueOf(Strings.uncheckedPrefix)).append(Strings.effectsText)
					.toString();
		}
		list.add(this.chatSwitchItem);
		if (GameScreen.teamChatEnabled) {
			this.ssItem.text = new StringBuffer(String.valueOf(Strings.checkedPrefix))
					.append(Strings.playersText).toString();
		} else {
			this.ssItem.text = new StringBuffer(String.valueOf(Strings.uncheckedPrefix))
					.append(Strings.playersText).toString();
		}
		list.add(this.ssItem);
		return list;
	}

	/**
	 * Replaces the items of the open notifier menu so toggled labels redraw without closing it.
	 */
	private void refreshMainMenu() {
		MainCanvas.notifier.setItems(this.buildMainMenu());
	}

	/**
	 * Stats are refreshed before the list is built. The quest entry appears only when quests exist
	 * and the guild entry only for a player in a guild; the rest are always listed in this order.
	 */
	public final ObjectList buildSideMenu() {
		GameScreen.gameData.refreshStats();
		final ObjectList list;
		(list = new ObjectList()).add(this.nineteenthItem);
		list.add(this.twentiethItem);
		list.add(this.quickItem);
		list.add(this.autoItem);
		list.add(this.potionItem);
		list.add(this.shareItem);
		list.add(this.autoAttackItem);
		list.add(this.twentyFirstItem);
		list.add(this.spinItem);
		if (GameState.questList.size() > 0) {
			list.add(this.tenthItem);
		}
		if (GameScreen.gameData.guild != null) {
			list.add(this.thirtyFirstItem);
		}
		list.add(this.fourteenthItem);
		list.add(this.sixteenthItem);
		list.add(this.twentySixthItem);
		list.add(this.thirteenthItem);
		return list;
	}

	/**
	 * Draws one frame. Storm mode replaces the world; a loaded world draws in fixed back-to-front
	 * order (background layers, tiles, effects, a depth-merged pass of actors and layer-3 objects,
	 * front layers, HUD); otherwise a minigame draws. The touch overlay is always drawn last.
	 */
	public final void render(final Painter painter) {
		// screen shake
		GameScreen.shakeX = 0;
		GameScreen.shakeY = 0;
		// Above 100 only vertical shake is applied. At exactly 101 the timer is set to 0 and then
		// decremented to -1, ending the shake, so 103 gives three frames. At 100 or below both
		// axes shake until the timer reaches 0.
		if (Constants.shakeTimer > 0) {
			if (Constants.shakeTimer > 100) {
				GameScreen.shakeY = Utils.randomSigned(3);
				if (Constants.shakeTimer == 101) {
					Constants.shakeTimer = 0;
				}
			} else {
				GameScreen.shakeY = Utils.randomSigned(3);
				GameScreen.shakeX = Utils.randomRange(0, 2);
			}
			--Constants.shakeTimer;
		}
		// After shake and camera translation, drawing uses world coordinates; screen-fixed shapes
		// add the camera position back to land on screen.
		painter.translate(GameScreen.shakeX, GameScreen.shakeY);
		painter.translate(-NavScreen.camera.x, -NavScreen.camera.y);
		// Draws the storm band centred three quarters down the screen. With height 320, band 53
		// and centre 240: outer fill from 187 (106 high), inner from 214 (53 high), borders at 179
		// and 293, and stripes every 12 pixels from 175 up to 299.
		if (GameScreen.stormState != 0) {
			final Painter painter2 = painter;
			final GameScreen h = this;
			final Painter painter3 = painter2;
			painter2.setColor(-13499120);
			painter3.fillRect(NavScreen.camera.x, NavScreen.camera.y, Screen.width,
					Screen.height);
			painter3.setColor(-697986);
			painter3.fillRect(NavScreen.camera.x, NavScreen.camera.y + Screen.height
					/ 4 * 3 - GameScreen.stormBand,
					Screen.width, GameScreen.stormBand << 1);
			painter3.setColor(-690283);
			painter3.fillRect(NavScreen.camera.x, NavScreen.camera.y + Screen.height
					/ 4 * 3 - GameScreen.stormBand / 2,
					Screen.width, GameScreen.stormBand);
			painter3.setColor(-3534275);
			painter3.fillRect(NavScreen.camera.x, NavScreen.camera.y + Screen.height
					/ 4 * 3 - GameScreen.stormBand
					- 8, Screen.width, 8);
			painter3.fillRect(NavScreen.camera.x, NavScreen.camera.y + Screen.height
					/ 4 * 3 + GameScreen.stormBand, Screen.width, 8);
			painter3.setColor(-5238730);
			painter3.fillRect(NavScreen.camera.x, NavScreen.camera.y + Screen.height
					/ 4 * 3 - GameScreen.stormBand
					- 12, Screen.width, 4);
			painter3.fillRect(NavScreen.camera.x, NavScreen.camera.y + Screen.height
					/ 4 * 3 + GameScreen.stormBand
					+ 8, Screen.width, 4);
			painter3.setColor(-814166);
			for (int i = Screen.height / 4 * 3
					- GameScreen.stormBand - 12; i < Screen.height / 4 * 3
					+ GameScreen.stormBand + 12; i += 12) {
				painter3.fillRect(NavScreen.camera.x, NavScreen.camera.y
						+ i, Screen.width, 1);
			}
			// Only particles with mode 0 or 1 are drawn; the others still move each frame but stay
			// invisible.
			for (int j = 0; j < GameScreen.stormParticles
					.size(); ++j) {
				final Particle particle;
				if ((particle = (Particle) GameScreen.stormParticles
						.get(j)).mode <= 1) {
					painter3.setColor(particle.color);
					painter3.fillRect(NavScreen.camera.x + particle.x
							- particle.width / 2,
							NavScreen.camera.y + particle.y - particle.height / 2,
							particle.width, particle.height);
				}
			}
			// Local player's effects on layer -1 are drawn under the actors and those on layer 0
			// or above over them, so the storm scene keeps the same stacking as the world.
			for (int k = 0; k < GameScreen.effects.size(); ++k) {
				final Actor2 actor2;
				if ((actor2 = (Actor2) GameScreen.effects
						.get(k)) != null
						&& actor2.owner != null
						&& actor2.owner == GameScreen.gameData
						&& actor2.layer == -1
						&& !actor2.finished && !actor2.reusable) {
					actor2.draw(painter2);
				}
			}
			// Sorting by depth here lets nearer actors overdraw farther ones.
			Utils.sortByDepth(GameScreen.players);
			for (int l = 0; l < GameScreen.players
					.size(); ++l) {
				final Character character;
				if (!(character = (Character) GameScreen.players
						.get(l)).removed
						&& (character.stormVisible || character == GameScreen.gameData)) {
					character.draw(painter2);
				}
			}
			for (int n = 0; n < GameScreen.effects.size(); ++n) {
				final Actor2 actor3;
				if ((actor3 = (Actor2) GameScreen.effects
						.get(n)) != null
						&& actor3.owner != null
						&& actor3.owner == GameScreen.gameData
						&& actor3.layer >= 0
						&& !actor3.finished && !actor3.reusable) {
					actor3.draw(painter2);
				}
			}
		} else if (Constants.worldLoaded) {
			final Painter painter4 = painter;
			final GameScreen h2 = this;
			if (MainCanvas.weather != null) {
				MainCanvas.weather.drawBelow(painter4);
			}
			for (int n2 = 0; n2 < GameScreen.bigBossList
					.size(); ++n2) {
				final Buff buff;
				(buff = (Buff) GameScreen.bigBossList
						.get(n2)).draw(painter4,
								NavScreen.camera.x);
			}
			drawLayer(painter4, 0);
			drawLayer(painter4, 1);
			MainCanvas.tileMap.draw(painter4);
			// highlightAll tints the whole map, whose size is columns and rows times 24; otherwise
			// a rectangle is tinted only when its width is positive.
			if (h2.highlightAll) {
				painter4.fillOverlay(0, 0, MainCanvas.tileMap.cols * 24,
						MainCanvas.tileMap.rows * 24, h2.highlightColor);
			} else if (h2.highlightW > 0) {
				painter4.fillHighlight(h2.highlightX, h2.highlightY, h2.highlightW,
						h2.highlightH, h2.highlightColor);
			}
			if (MainCanvas.weather != null) {
				MainCanvas.weather.drawAbove(painter4);
			}
			if (GameScreen.overlayDialog != null) {
				GameScreen.overlayDialog.drawTop(painter4);
			}
			// Frame index is variant times 3 plus the particle's frame, so variant 1 at frame 2
			// draws frame 5.
			for (int n3 = 0; n3 < GameScreen.smokeEffects.size(); ++n3) {
				final Particle particle2;
				if ((particle2 = (Particle) GameScreen.smokeEffects
						.get(n3)).kind == 0) {
					Images.smokeSheet.drawFrame(particle2.variant * 3 + particle2.frame, particle2.x,
							particle2.y, particle2.mode, 3, painter4);
				}
			}
			Cursor.drawMarkers(painter4);
			// On map type 10 outside lite mode, each visible ally gets an icon drawn twice over
			// the head, the second mirrored to the right. The image is loaded once and kept in
			// Cursor.
			if (Constants.mapType == 10 && !MainCanvas.liteMode) {
				for (int n4 = 0; n4 < GameScreen.players
						.size(); ++n4) {
					final Character character2;
					if ((character2 = (Character) GameScreen.players
							.get(n4)).isAlly() && !character2.hidden) {
						if (Cursor.lolIcon == null) {
							Cursor.lolIcon = SpriteImage
									.loadResource("/interface/lol11.png");
							Cursor.lolIcon.prepare();
						}
						painter4.drawRegion(Cursor.lolIcon, 0, 0,
								Cursor.lolIcon.tileWidth, Cursor.lolIcon.tileHeight, 0,
								character2.headX - Cursor.lolIcon.tileWidth / 2,
								character2.headY, 3);
						painter4.drawRegion(Cursor.lolIcon, 0, 0,
								Cursor.lolIcon.tileWidth, Cursor.lolIcon.tileHeight, 2,
								character2.headX + Cursor.lolIcon.tileWidth / 2,
								character2.headY, 3);
					}
				}
			}
			drawLayer(painter4, 2);
			if (GameScreen.whisperEnabled) {
				for (int n5 = 0; n5 < GameScreen.effects
						.size(); ++n5) {
					final Actor2 actor4;
					if ((actor4 = (Actor2) GameScreen.effects
							.get(n5)) != null
							&& (GameScreen.whisperEnabled
									|| actor4.source != null
									&& actor4.source.id == GameScreen.gameData.id)
							&& actor4.layer == -1 && !actor4.finished && !actor4.reusable) {
						actor4.draw(painter4);
					}
				}
				for (int n6 = 0; n6 < GameScreen.extraEffects
						.size(); ++n6) {
					final Binary binary;
					if ((binary = (Binary) GameScreen.extraEffects
							.get(n6)) != null) {
						binary.drawBack(painter4);
					}
				}
			}
			// Merges two depth-sorted sequences, actors and layer-3 objects, like a merge step:
			// each pass draws one item and advances its index. An object wins when the actor's
			// bottom edge is at or below the object's y, plus depthOffset unless its kind is 1.
			// Actor at y 100 with height 40 against a kind-0 object at 120 and offset 10: 140 is
			// at least 130, so the object draws first.
			Utils.sortByDepth(GameScreen.players);
			h2.renderA = 0;
			h2.renderB = 0;
			h2.placeholder.y = 10000;
			GameScreen.placeholderObject.y = 10000;
			// merge actors and layer-3 objects by depth
			while (h2.renderA < GameScreen.players
					.size()
					|| h2.renderB < Constants.layers[3].size()) {
				try {
					h2.renderActor = h2.placeholder;
					renderObject = GameScreen.placeholderObject;
					if (h2.renderA < GameScreen.players
							.size()) {
						h2.renderActor = (Character) GameScreen.players
								.get(h2.renderA);
					}
					if (h2.renderB < Constants.layers[3].size()) {
						renderObject = (WorldObject) Constants.layers[3]
								.get(h2.renderB);
					}
					if (renderObject != null
							&& (renderObject.kind == 1 || h2.renderActor.y + h2.renderActor.height >= renderObject.y
							+ Constants.depthOffset)
							&& (renderObject.kind != 1 || h2.renderActor.y
							+ h2.renderActor.height >= renderObject.y)) {
						++h2.renderB;
						if (renderObject.isVisible()) {
							renderObject.draw(painter4);
						}
					} else {
						++h2.renderA;
						// A null object slot is skipped together with the actor, so the merge
						// still moves forward.
						if (renderObject == null) {
							++h2.renderB;
						}
						final Character character3 = h2.renderActor;
						// In lite mode, an actor that is not the selected target and is 120 or
						// more from the local player is drawn as a shadow only.
						boolean b_1 = false;
						if (!MainCanvas.liteMode) {
							b_1 = false;
						} else if (character3 == null) {
							b_1 = false;
						} else if (GameScreen.selectedTarget != null
								&& character3 == GameScreen.selectedTarget) {
							b_1 = false;
						} else if (Character.distance(
								character3.x,
								character3.y,
								GameScreen.gameData.x,
								GameScreen.gameData.y) < 120) {
							b_1 = false;
						} else {
							b_1 = true;
						}
						if (b_1) {
							h2.renderActor.drawShadow(painter4);
						} else if (isActorVisible(h2.renderActor)) {
							final Character renderActor = h2.renderActor;
							// Other players of type 0 are drawn in the simple form when
							// teamChatEnabled is off; the local player always gets the full draw.
							if (h2.renderActor.id != GameScreen.gameData.id && h2.renderActor.type == 0
									&& !GameScreen.teamChatEnabled) {
								h2.renderActor.drawSimple(painter4);
							} else {
								h2.renderActor.draw(painter4);
							}
						}
					}
				} catch (Exception ex) {
				}
			}
			if (GameScreen.popupDialog != null) {
				GameScreen.popupDialog.draw(painter4);
			}
			// Each arrow and its label move by dx and dy per frame over a 6-frame cycle; with dx 2
			// the offset runs 0, 2, 4, 6, 8, 10 and returns to 0.
			for (int n7 = 0; n7 < Constants.arrows.size(); ++n7) {
				final Particle particle3 = (Particle) Constants.arrows
						.get(n7);
				painter4.drawRegion(Images.arrowImage, 0, 0, 12, 16,
						Constants.arrowFrames[particle3.mode], particle3.x + MainCanvas.frameCounter % 6
						* particle3.dx, particle3.y + MainCanvas.frameCounter
						% 6 * particle3.dy, 3);
				Images.drawText(painter4, particle3.text, particle3.textX
						+ MainCanvas.frameCounter % 6 * particle3.dx, particle3.textY + MainCanvas.frameCounter % 6
						* particle3.dy, particle3.age);
			}
			if (GameScreen.whisperEnabled) {
				for (int n8 = 0; n8 < GameScreen.effects
						.size(); ++n8) {
					final Actor2 actor5;
					if ((actor5 = (Actor2) GameScreen.effects
							.get(n8)) != null
							&& (GameScreen.whisperEnabled
									|| actor5.source != null
									&& actor5.source.id == GameScreen.gameData.id)
							&& actor5.layer == 0 && !actor5.finished && !actor5.reusable) {
						actor5.draw(painter4);
					}
				}
				for (int n9 = 0; n9 < GameScreen.extraEffects
						.size(); ++n9) {
					final Binary binary2;
					if ((binary2 = (Binary) GameScreen.extraEffects
							.get(n9)) != null) {
						binary2.drawFront(painter4);
					}
				}
				for (int n10 = 0; n10 < GameScreen.numbers
						.size(); ++n10) {
					final Actor2 actor6;
					if ((actor6 = (Actor2) GameScreen.numbers
							.get(n10)) != null
							&& actor6.layer == 0 && !actor6.finished && !actor6.reusable) {
						actor6.draw(painter4);
					}
				}
				for (int n11 = 0; n11 < GameScreen.numbers
						.size(); ++n11) {
					final Actor2 actor7;
					if ((actor7 = (Actor2) GameScreen.numbers
							.get(n11)) != null
							&& actor7.layer == 1 && !actor7.finished && !actor7.reusable) {
						actor7.draw(painter4);
					}
				}
			}
			if (MainCanvas.scene != null) {
				MainCanvas.scene.draw(painter4);
			}
			drawLayer(painter4, 4);
			drawLayer(painter4, 5);
			if (GameScreen.whisperEnabled) {
				for (int n12 = 0; n12 < GameScreen.effects
						.size(); ++n12) {
					final Actor2 actor8;
					if ((actor8 = (Actor2) GameScreen.effects
							.get(n12)) != null
							&& (GameScreen.whisperEnabled
									|| actor8.source != null
									&& actor8.source.id == GameScreen.gameData.id)
							&& actor8.layer == 1 && !actor8.finished && !actor8.reusable) {
						actor8.draw(painter4);
					}
				}
			}
			// Target mark and HP bar appear only in normal view and while feature 1 is on; the
			// mark is for types 0 and 2, the bar for types 0 and 1 when the state is not 4.
			if (!isFeatureOff((byte) 1) && GameScreen.selectedTarget != null
					&& GameScreen.viewMode == 0) {
				if (GameScreen.selectedTarget.type == 0
						|| GameScreen.selectedTarget.type == 2) {
					GameScreen.selectedTarget.drawTargetMark(painter4, GameScreen.selectedTarget.markFrame,
							1);
				}
				if (GameScreen.selectedTarget.state != 4
						&& (GameScreen.selectedTarget.type == 0 || GameScreen.selectedTarget.type == 1)) {
					GameScreen.selectedTarget.drawHpBar(painter4);
				}
			}
			// Chat bubbles are drawn while feature 2 is on; the local player's bubble is hidden
			// during a cutscene.
			if (!isFeatureOff((byte) 2)) {
				for (int n13 = 0; n13 < GameScreen.players
						.size(); ++n13) {
					final Character character4;
					if (((character4 = (Character) GameScreen.players
							.get(n13)) != GameScreen.gameData || !GameState.cutscene)
							&& character4.chatBubble != null) {
						character4.chatBubble.draw(painter4);
					}
				}
			}
			Cursor.drawNotices(painter4, true);
			// HUD parts are drawn only when this screen is the active one, so an open sub-screen
			// does not get this HUD drawn over it.
			if (MainCanvas.activeScreen == h2) {
				if (GameScreen.viewMode == 0) {
					if (Constants.mapType != 3 && !isFeatureOff((byte) 1)) {
						Cursor.drawControls(painter4);
					}
					MainCanvas.drawOverlays(painter4);
					if (MainCanvas.activeScreen == MainCanvas.player
							&& Constants.mapType != 3
							&& !isFeatureOff((byte) 1)
							&& !MainCanvas.notifier.visible
							&& MainCanvas.overlay == null
							&& MainCanvas.dialog == null) {
						Cursor.beginClip(painter4, 0, 0);
						GameScreen.cursor.draw(painter4);
						Cursor.endClip(painter4);
					}
					// Map type 3 shows a 100-pixel progress bar centred near the top with its text
					// above it, in place of the mini-map and stats.
					if (Constants.mapType == 3) {
						Cursor.drawBar(painter4, Constants.progressValue, Constants.progressMax,
								Screen.halfWidth - 47, Screen.height / 8, 100, 12, 15);
						Fonts.smallFont.drawString(painter4, GameState.progressText, Screen.halfWidth,
								Screen.height / 8 - 10, 2);
					} else if (!isFeatureOff((byte) 1)) {
						if (!GameScreen.targetMode) {
							Cursor.drawMiniMap(painter4);
							boolean flag = true;
							if (MainCanvas.compactHud) {
								flag = false;
							}
							Cursor.drawStats(painter4, 3, 3 + GameScreen.hudOffsetY, flag, Fonts.hudFont);
						} else {
							Cursor.drawTargetInfo(painter4, GameScreen.gameData,
									GameScreen.nearestEnemy);
						}
					}
				} else if (MainCanvas.activeScreen == MainCanvas.player) {
					if (!MainCanvas.notifier.visible && MainCanvas.overlay == null) {
						MainCanvas.drawOverlays(painter4);
						Cursor.drawSpectator(painter4);
						if (MainCanvas.lowGraphics) {
							h2.superDrawHudLow(painter4);
						}
					}
				}
				MainCanvas.drawOverlays(painter4);
				if (!isFeatureOff((byte) 1)) {
					GameScreen.cursor.drawKeys(painter4);
				}
				if (MainCanvas.overlay == null && MainCanvas.dialog == null
						&& !MainCanvas.notifier.visible) {
					if (MainCanvas.lowGraphics) {
						h2.drawHudLow(painter4);
					} else {
						h2.drawHud(painter4);
					}
				}
				Cursor.drawTopBar(painter4);
				if (Cursor.topWidget == null) {
					Cursor.drawStats(painter4, Screen.halfWidth - Cursor.panelWidth / 2,
							0 + GameScreen.hudOffsetY, false, Cursor.statsFont);
				}
				if (!isFeatureOff((byte) 1)) {
					// Stacks a panel per boss at the right edge, moved down by the HUD offset; its
					// icon cycles through frames 12 to 14 (state 0) or 15 to 17, one step every 3
					// frames, over 44-pixel HP and MP gauges.
					for (int n14 = 0; n14 < GameScreen.bigBossList
							.size(); ++n14) {
						final Buff buff;
						final int n15 = (buff = (Buff) GameScreen.bigBossList
								.get(n14)).y + GameScreen.hudOffsetY;
						final int n16 = Screen.width - buff.width - 2;
						final int a = Fonts.smallFont.getWidth(buff.name);
						Images.drawPanel(painter4, n16, n15 - 1, buff.width, 26);
						if (buff.state == 0) {
							Images.iconSheet.drawFrame(
									12 + MainCanvas.frameCounter / 3 % 3, n16 + buff.width
									/ 2 - a / 2 - 4, n15 + 6,
									0, 3, painter4);
						} else {
							Images.iconSheet.drawFrame(15 + MainCanvas.frameCounter / 3
									% 3, n16 + buff.width / 2 - a / 2
									- 4, n15 + 6, 0, 3,
									painter4);
						}
						Images.drawText(painter4, buff.name, n16 + buff.width / 2 + 6, n15, 2);
						final int n17 = n15 + 13;
						Cursor.drawGauge(painter4, (byte) 1, buff.hp, buff.maxHp,
								n16 + (buff.width - 44) / 2, n17, 10, 4, 44, -1, false, 0,
								false, 0);
						Cursor.drawGauge(painter4, (byte) 2, buff.mp, buff.maxMp,
								n16 + (buff.width - 44) / 2, n17 + 5, 10, 4, 44, -1, false, 0,
								false, 0);
					}
				}
			}
		} else {
			// With no world loaded, map types 5, 8 and 12 each draw their own minigame.
			if (Constants.mapType == 5) {
				GameTimer.draw(painter);
			}
			if (Constants.mapType == 8) {
				Music.draw(painter);
			}
			if (Constants.mapType == 12) {
				AxeTrap.draw(painter);
			}
		}
		GameScreen.cursor.drawTouch(painter);
	}

	/**
	 * An actor counts as visible when it is in view or is an ally; null is never visible.
	 */
	private static boolean isActorVisible(final Character character) {
		if (character == null) {
			return false;
		}
		if (Character.isInView(character)) {
			return true;
		}
		if (character.isAlly()) {
			return true;
		}
		return false;
	}

	/**
	 * Draws every visible object of one layer. It writes the shared renderObject field, which the
	 * merge in render also uses.
	 */
	private static void drawLayer(final Painter painter, final int layer) {
		for (int i = 0; i < Constants.layers[layer].size(); ++i) {
			if ((GameScreen.renderObject = (WorldObject) Constants.layers[layer]
					.get(i)).isVisible()) {
				GameScreen.renderObject.draw(painter);
			}
		}
	}

	/**
	 * Advances one frame. With no world it only ticks minigames. Otherwise it applies queued
	 * movement and combat packets, updates actors, effects and numbers, moves the camera, starts
	 * queued effects, ages particles, and runs periodic cache trims and tile reloads.
	 */
	public final void handleInput() {
		if (!Constants.worldLoaded) {
			final GameScreen h = this;
			if (Constants.mapType == 5) {
				GameTimer.update();
			}
			if (Constants.mapType == 8) {
				Music.update();
				// Music and axe minigames drain movement updates themselves; map type 5 leaves
				// them queued.
				while (0 < GameScreen.objMove.size()) {
					final SkillInfo skillInfo;
					if (!(skillInfo = (SkillInfo) GameScreen.objMove
							.get(0)).done) {
						spawnSkill(skillInfo);
					}
					GameScreen.objMove.removeAt(0);
				}
			}
			if (Constants.mapType == 12) {
				AxeTrap.update();
				while (0 < GameScreen.objMove.size()) {
					final SkillInfo skillInfo;
					if (!(skillInfo = (SkillInfo) GameScreen.objMove
							.get(0)).done) {
						spawnSkill(skillInfo);
					}
					GameScreen.objMove.removeAt(0);
				}
			}
			return;
		}
		if (MainCanvas.scene != null) {
			MainCanvas.scene.update();
		}
		for (int i = 0; i < GameScreen.bigBossList
				.size(); ++i) {
			final Buff buff;
			(buff = (Buff) GameScreen.bigBossList
					.get(i)).update();
		}
		if (Cursor.fadeStep > -5) {
			Cursor.fade();
		}
		if (MainCanvas.weather != null) {
			MainCanvas.weather.tick();
			MainCanvas.weather.update();
		}
		for (int j = 0; j < Constants.layers[3].size(); ++j) {
			final WorldObject worldObject;
			if ((worldObject = (WorldObject) Constants.layers[3]
					.get(j)).kind == 1 || worldObject.kind == 1) {
				worldObject.update();
			}
		}
		// Handles every queued movement in order, removing from the head each time; entries marked
		// done by dropMove are removed without being applied.
		while (0 < GameScreen.objMove.size()) {
			final SkillInfo skillInfo2;
			if (!(skillInfo2 = (SkillInfo) GameScreen.objMove
					.get(0)).done) {
				spawnSkill(skillInfo2);
			}
			GameScreen.objMove.removeAt(0);
		}
		// Reads each packet as: actor id (short), type (byte), hp and max hp (ints), skill id
		// (short), target count (byte), then per target: short, byte, int, an extra int only in
		// format 0, int, an effect count, and that many triples of shorts. A count of 0 or less
		// drops the packet before use.
		try {
			while (0 < GameScreen.objFire.size()) {
				final DataBuffer dataBuffer = (DataBuffer) GameScreen.objFire
						.get(0);
				try {
					if (!GameWorld.ready) {
						// Leaves the loop and keeps this packet at the head, unread, when the
						// world is not ready. The same packet is tried again next frame.
						break;
					}
					final Character a;
					if ((a = Character.find(
							(int) dataBuffer.getDataInput().readShort(),
							dataBuffer.getDataInput().readByte())) == null
							|| (MainCanvas.liteMode
									&& GameScreen.gameData != a
									&& Character
											.distance(GameScreen.gameData.x,
													GameScreen.gameData.y, a.x,
													a.y) >= 240)) {
						// Drops this packet when the actor is unknown, or in lite mode the actor
						// is 240 or more away.
						GameScreen.objFire.removeAt(0);
						continue;
					}
					// The flash is set only when the HP bar was not already showing; the show
					// timer restarts at 150 on every hit.
					if (a.hpShowTicks <= 0) {
						a.hpFlash = 20;
					}
					a.hpShowTicks = 150;
					a.hp = dataBuffer.getDataInput().readInt();
					a.maxHp = dataBuffer.getDataInput().readInt();
					final short short1 = dataBuffer.getDataInput().readShort();
					final byte byte1;
					if ((byte1 = dataBuffer.getDataInput().readByte()) <= 0) {
						GameScreen.objFire.removeAt(0);
						continue;
					}
					final ObjectList list = new ObjectList();
					for (int k = 0; k < byte1; ++k) {
						final short short2 = dataBuffer.getDataInput().readShort();
						final byte byte2 = dataBuffer.getDataInput().readByte();
						final ItemSlot itemSlot = new ItemSlot(
								short2, byte2);
						final int int1 = dataBuffer.getDataInput().readInt();
						int int2 = 0;
						if (dataBuffer.format == 0) {
							int2 = dataBuffer.getDataInput().readInt();
						}
						final int int3 = dataBuffer.getDataInput().readInt();
						final byte byte3 = dataBuffer.getDataInput().readByte();
						itemSlot.effectIds = new int[byte3];
						itemSlot.values = new int[byte3];
						itemSlot.durations = new int[byte3];
						for (int l = 0; l < byte3; ++l) {
							itemSlot.effectIds[l] = dataBuffer.getDataInput().readShort();
							itemSlot.values[l] = dataBuffer.getDataInput().readShort();
							itemSlot.durations[l] = dataBuffer.getDataInput().readShort();
						}
						itemSlot.setStats(int1, int3, int2);
						list.add(itemSlot);
					}
					a.useSkill(new Command((short) -1, short1), list);
				} catch (Exception ex2) {
				}
				GameScreen.objFire.removeAt(0);
			}
		} catch (Exception ex) {
		}
		// Updates each live actor and stores its bottom edge as sortY. A type-0 actor that stays
		// out of view for 1000 frames in a row is marked removed.
		for (int l = 0; l < GameScreen.players
				.size(); ++l) {
			final Character character;
			if ((character = (Character) GameScreen.players
					.get(l)) != null && !character.removed) {
				character.update();
				character.sortY = character.y + character.height;
				if (character.type == 0) {
					if (isActorVisible(character)) {
						character.idleTicks = 0;
					} else {
						++character.idleTicks;
						if (character.idleTicks >= 1000) {
							character.removed = true;
						}
					}
					// In target mode the first type-0 actor other than the local player becomes
					// nearestEnemy, and only while none is set yet.
					if (GameScreen.targetMode && character != GameScreen.gameData
							&& GameScreen.nearestEnemy == null) {
						GameScreen.nearestEnemy = character;
					}
				}
			} else if (MainCanvas.liteMode) {
				GameScreen.players.removeAt(l);
				--l;
			} else if (character == null || character.fadeTicks <= 0) {
				GameScreen.players.removeAt(l);
				--l;
			} else {
				--character.fadeTicks;
				character.update();
				character.sortY = character.y + character.height;
			}
		}
		for (int n = 0; n < GameScreen.extraEffects
				.size(); ++n) {
			final Binary binary;
			if ((binary = (Binary) GameScreen.extraEffects
					.get(n)) != null) {
				binary.update();
				if (binary.done) {
					GameScreen.extraEffects.removeAt(n);
				}
			}
		}
		// visibleCount is rebuilt while finished or null effects are removed; the index steps back
		// after each removal so no entry is skipped.
		GameScreen.visibleCount = 0;
		for (int n2 = 0; n2 < GameScreen.effects.size(); ++n2) {
			final Actor2 actor2;
			if ((actor2 = (Actor2) GameScreen.effects
					.get(n2)) == null || actor2.finished) {
				GameScreen.effects.removeAt(n2);
				--n2;
			} else if (!actor2.reusable) {
				++GameScreen.visibleCount;
				actor2.update();
			}
		}
		for (int n3 = 0; n3 < GameScreen.numbers
				.size(); ++n3) {
			final Actor2 actor3;
			if ((actor3 = (Actor2) GameScreen.numbers
					.get(n3)) != null && !actor3.finished && !actor3.reusable) {
				actor3.update();
			}
		}
		// hudTimer counts down once per frame; when it hits 0 the retarget widget is taken off the
		// centre key, but only if it is still there.
		if (GameScreen.hudTimer > 0 && --GameScreen.hudTimer == 0 && this.centerCommand == this.retargetItem) {
			this.centerCommand = null;
		}
		// Panning puts the camera at the drag start minus the offset. In normal view the camera
		// follows the local player unless locked; while hudTimer runs and another actor exists, it
		// follows that actor instead (on map 59, only a type-1 actor).
		if (GameScreen.dragActive) {
			NavScreen.camera.scrollTo(GameScreen.dragStartX - GameScreen.dragOffsetX,
					GameScreen.dragStartY - GameScreen.dragOffsetY,
					isLockedView());
		} else if (GameScreen.viewMode == 0) {
			if (!GameScreen.lockCamera) {
				boolean b = false;
				if (GameScreen.hudTimer > 0 && GameScreen.players
						.size() > 1) {
					for (int n4 = 0; n4 < GameScreen.players
							.size(); ++n4) {
						final Character character2 = (Character) GameScreen.players
								.get(n4);
						if (MainCanvas.tileMap.mapId == 59) {
							if (character2.type == 1) {
								NavScreen.camera.moveTo(character2.x
										- Screen.width / 2, character2.y
										- (Screen.height / 3 << 1));
								b = true;
								break;
							}
						} else if (character2 != GameScreen.gameData) {
							NavScreen.camera.moveTo(character2.x
									- Screen.width / 2, character2.y
									- (Screen.height / 3 << 1));
							b = true;
							break;
						}
					}
					// The retarget widget is built once while it is null, not on map 59, and
					// placed on the centre key.
					if (this.retargetItem == null && MainCanvas.tileMap.mapId != 59) {
						this.retargetItem = new Widget(Strings.joinText,
								47, this);
						MainCanvas.player.centerCommand = MainCanvas.player.retargetItem;
						MainCanvas.player.retargetItem = Images.decorate(MainCanvas.player.retargetItem, 0);
					}
				}
				if (!b) {
					// The camera keeps the followed actor half a width from the left. Map type 7
					// puts it four fifths down the screen, other maps two thirds; with height 320
					// that is 256 or 212 pixels from the top.
					if (Constants.mapType == 7) {
						NavScreen.camera.moveTo(GameScreen.gameData.x - Screen.width / 2,
								GameScreen.gameData.y - (Screen.height / 5 << 2));
					} else {
						NavScreen.camera.moveTo(GameScreen.gameData.x - Screen.width / 2,
								GameScreen.gameData.y - (Screen.height / 3 << 1));
					}
				}
			}
		} else if (GameScreen.focusTarget == null) {
			NavScreen.camera.scrollTo(GameScreen.dragStartX - GameScreen.dragOffsetX,
					GameScreen.dragStartY - GameScreen.dragOffsetY,
					isLockedView());
		} else {
			NavScreen.camera.moveTo(GameScreen.focusTarget.x - Screen.width / 2,
					GameScreen.focusTarget.y - (Screen.height / 3 << 1));
		}
		NavScreen.camera.update();
		// A removed selection is dropped along with its centre command, so actions never act on a
		// removed actor.
		if (GameScreen.selectedTarget != null && GameScreen.selectedTarget.isRemoved()) {
			GameScreen.selectedTarget = null;
			this.centerCommand = null;
		}
		// The size is taken first, so effects queued while this loop runs wait for the next frame.
		// Each started effect goes into a free slot or is appended, and the head is removed either
		// way.
		final int size = GameScreen.tamEffects
				.size();
		for (int i2 = 0; i2 < size; ++i2) {
			final Actor2 actor4;
			if ((actor4 = (Actor2) GameScreen.tamEffects
					.get(0)).start()) {
				final int freeSlot;
				if ((freeSlot = findFreeSlot(GameScreen.effects)) == GameScreen.effects
						.size()) {
					GameScreen.effects.add(actor4);
				} else {
					GameScreen.effects.set(actor4, freeSlot);
				}
			}
			GameScreen.tamEffects.removeAt(0);
		}
		Cursor.updateHints();
		Cursor.updateMessages();
		Cursor.updateEffects();
		if (GameScreen.popupDialog != null) {
			GameScreen.popupDialog.update();
		}
		if (GameScreen.overlayDialog != null) {
			GameScreen.overlayDialog.tick();
		}
		// Smoke switches to frame 1 at four sixths and frame 2 at five sixths of its lifetime. It
		// is removed at lifetime when more than 20 exist, otherwise after one and a half
		// lifetimes, and always by age 100. Lifetime 18: frames at 12 and 15, removal at 18 or 28.
		for (int n5 = 0; n5 < GameScreen.smokeEffects.size(); ++n5) {
			final Particle particle = (Particle) GameScreen.smokeEffects
					.get(n5);
			final Particle particle2 = particle;
			++particle.age;
			if (particle2.kind == 0) {
				if (particle2.age == particle2.lifetime / 6 << 2) {
					particle2.frame = 1;
				}
				if (particle2.age == particle2.lifetime / 6 * 5) {
					particle2.frame = 2;
				}
				if (particle2.age >= particle2.lifetime && GameScreen.smokeEffects.size() > 20
						|| particle2.age > particle2.lifetime + particle2.lifetime / 2
						|| particle2.age >= 100) {
					GameScreen.smokeEffects.remove(particle2);
					--n5;
				}
			}
		}
		// A storm particle that passes 10 pixels beyond the left edge re-enters up to a quarter
		// width past the right edge, at a row set by its index (5 plus 10 per index, jittered),
		// and gets fresh random size, colour and mode.
		if (GameScreen.stormState != 0) {
			for (int n6 = 0; n6 < GameScreen.stormParticles
					.size(); ++n6) {
				final Particle particle3;
				(particle3 = (Particle) GameScreen.stormParticles
						.get(n6)).update();
				if (particle3.x < -10) {
					particle3.x = Screen.width
							+ Utils.random(Screen.width / 4);
					particle3.y = 5 + n6 * 10 + Utils.randomSigned(4);
					initParticle(particle3);
				}
			}
		}
		// After 50 qualifying frames the tutorial flag clears and the chat-lock widget is
		// performed once.
		if (MainCanvas.tutorialFlag == 1) {
			if (MainCanvas.overlay == null && MainCanvas.activeScreen == this) {
				++GameScreen.tutorialCounter;
			}
			if (GameScreen.tutorialCounter >= 50) {
				MainCanvas.tutorialFlag = 0;
				MainCanvas.player.chatLockItem.perform();
			}
		}
		// Spreads work over a 4000-frame cycle: cache trims for groups 1 to 4 at frames 3999,
		// 1000, 2000 and 3000, and a player sync at 2100, so no frame does more than one.
		final int n7;
		if ((n7 = MainCanvas.frameCounter % 4000) == 3999) {
			clearBattle(1);
		} else if (n7 == 1000) {
			clearBattle(2);
		} else if (n7 == 2000) {
			clearBattle(3);
		} else if (n7 == 3000) {
			clearBattle(4);
		} else if (n7 == 2100) {
			Network.getInstance().syncPlayers(GameScreen.players);
		}
		// While reload ticks remain, the tile map reloads when the counter reaches 1000 and once
		// more when the ticks fall to 10, at which point every layer is depth-sorted again.
		if (PacketHandler.reloadTicks > 0) {
			if (Constants.reloadCounter == 1000) {
				Constants.reloadCounter = 0;
				MainCanvas.tileMap.reload();
			}
			--PacketHandler.reloadTicks;
			if (PacketHandler.reloadTicks == 10) {
				MainCanvas.tileMap.reload();
				for (int n8 = 0; n8 < Constants.layers.length; ++n8) {
					Utils.sortByDepth(Constants.layers[n8]);
				}
			}
		}
	}

	/**
	 * Caps live effects from other actors at 20 in lite mode and 100 otherwise; with 21 in lite
	 * mode no new effect is queued.
	 */
	private static boolean canSpawnMore() {
		if (MainCanvas.liteMode && GameScreen.visibleCount > 20
				|| GameScreen.visibleCount > 100) {
			return false;
		}
		return true;
	}

	/**
	 * Marks every queued type-0 movement for this id as done so handleInput skips it.
	 */
	public static void dropMove(final short id, final byte b) {
		for (int i = 0; i < GameScreen.objMove.size(); ++i) {
			final SkillInfo skillInfo = (SkillInfo) GameScreen.objMove
					.get(i);
			if (id == skillInfo.id
					&& skillInfo.type == 0) {
				skillInfo.done = true;
			}
		}
	}

	/**
	 * Trims one cache group per call: 0 or 1 trims skill caches and finishes reusable effects, 2
	 * item caches, 3 monster caches plus reusable numbers, 4 NPC caches. Garbage collection is
	 * requested afterwards.
	 */
	public static void clearBattle(final int n) {
		if (n == 0 || n == 1) {
			ImageCache.trimAll(Binary.spriteCache, 120, false);
			ImageCache.trim(ImageCache.skillImages, 120, false);
			ImageCache.trim(ImageCache.skillFrames, 120, false);
			ImageCache.trim(ImageCache.skillParts, 120, false);
			for (int i = 0; i < GameScreen.effects.size(); ++i) {
				final Actor2 actor2;
				if ((actor2 = (Actor2) GameScreen.effects
						.get(i)).reusable) {
					actor2.finished = true;
				}
			}
		} else if (n == 0 || n == 2) {
			ImageCache.trim(ImageCache.itemImages, 120, false);
			ImageCache.trim(ImageCache.itemIcons, 120, false);
			ItemRegistry.trim(ItemRegistry.images, 240);
			ImageCache.trim(ImageCache.itemParts, 120, false);
		} else if (n == 0 || n == 3) {
			ImageCache.trim(ImageCache.monsterImages, 120, false);
			ImageCache.trim(ImageCache.monsterFrames, 120, false);
			ImageCache.trim(ImageCache.monsterParts, 120, false);
			ImageCache.trim(ImageCache.monsterIcons, 120, false);
			for (int j = 0; j < GameScreen.numbers.size(); ++j) {
				final Actor2 actor3;
				if ((actor3 = (Actor2) GameScreen.numbers
						.get(j)).reusable) {
					actor3.finished = true;
				}
			}
		} else if (n == 0 || n == 4) {
			ImageCache.trim(ImageCache.npcImages, 120, false);
			ImageCache.trim(ImageCache.npcFrames, 120, false);
			ImageCache.trim(ImageCache.npcParts, 120, false);
			ImageCache.trim(ImageCache.npcIcons, 120, false);
		}
		System.gc();
	}

	/**
	 * Applies one movement update. An unknown id creates a Monster (type 1) or another player
	 * (types 0 and 2, facing 0 or 2 at random), adds it and asks the server for details. A known
	 * actor reacts only when the new spot is at least syncDistance from its last server position.
	 */
	private static void spawnSkill(final SkillInfo skillInfo) {
		final Character a;
		if ((a = Character.find((int) skillInfo.id, skillInfo.type)) == null) {
			if (skillInfo.type == 1) {
				final Character created;
				final Monster monster = (Monster) (created = new Monster(
						skillInfo.id, skillInfo.x, skillInfo.y));
				GameScreen.players.add(monster);
				Network.getInstance().requestMonster(skillInfo.id);
				created.spawnTime = MainCanvas.clock;
				return;
			}
			if (skillInfo.type == 0 || skillInfo.type == 2) {
				final Character created2;
				(created2 = new OtherPlayerShip(
						skillInfo.id, skillInfo.type, "", skillInfo.x, skillInfo.y
				)).direction = Utils.random(2) == 0 ? 0 : 2;
				GameScreen.players.add(created2);
				Network.getInstance().requestPlayer(skillInfo.id);
				created2.spawnTime = MainCanvas.clock;
				return;
			}
		} else if (Character.distance(a.serverX, a.serverY, skillInfo.x,
				skillInfo.y) >= a.syncDistance) {
			// The local player is snapped to the server position and flagged for a forced sync
			// instead of walking there.
			if (a == GameScreen.gameData) {
				a.serverX = skillInfo.x;
				a.serverY = skillInfo.y;
				a.forceSync = true;
				return;
			}
			// Other actors walk to the new spot only when not in state 2 or 4 and not on a path; a
			// negative move delay becomes 1 to 10 from the frame counter, so actors start moving
			// on different frames.
			if (a.state != 2 && a.state != 4 && a.path == null) {
				if (a.moveDelay < 0) {
					a.moveDelay = MainCanvas.frameCounter % 10 + 1;
				}
				a.targetX = skillInfo.x;
				a.targetY = skillInfo.y;
			}
		}
	}

	/**
	 * With auto focus on, key 5 fires the centre command once and is released so it does not
	 * repeat. Normal view passes keys to the local player; spectator view pans 10 pixels per frame
	 * in one direction, with key 0 first, then 2, 1 and 3.
	 */
	public final void handleTouch() {
		if (GameScreen.gameData.autoFocus && MainCanvas.keyDown[5]
				&& this.centerCommand != null) {
			MainCanvas.releaseKey(5);
			MainCanvas.releaseHeldKey(5);
			this.centerCommand.perform();
		}
		if (GameScreen.viewMode == 0) {
			if (GameScreen.gameData != null) {
				GameScreen.gameData.handleKeys();
			}
		} else {
			boolean b = false;
			if (MainCanvas.isKeyHeld(0)) {
				GameScreen.dragOffsetX += 10;
				b = true;
			} else if (MainCanvas.isKeyHeld(2)) {
				GameScreen.dragOffsetX -= 10;
				b = true;
			} else if (MainCanvas.isKeyHeld(1)) {
				GameScreen.dragOffsetY += 10;
				b = true;
			} else if (MainCanvas.isKeyHeld(3)) {
				GameScreen.dragOffsetY -= 10;
				b = true;
			}
			// The first pan press records the camera as the start and zeroes the offsets; later
			// presses keep the target within 0 and the camera maximum. Start x 50 with offset 60
			// would give -10, so the offset becomes 50 and the camera sits at 0.
			if (b) {
				GameScreen.dragStep = 40;
				if (!GameScreen.dragActive) {
					GameScreen.dragStartX = NavScreen.camera.x;
					GameScreen.dragStartY = NavScreen.camera.y;
					GameScreen.dragOffsetX = 0;
					GameScreen.dragOffsetY = 0;
					GameScreen.dragActive = true;
				} else {
					if (GameScreen.dragStartX - GameScreen.dragOffsetX <= 0) {
						GameScreen.dragOffsetX = GameScreen.dragStartX;
					}
					if (GameScreen.dragStartX
							- GameScreen.dragOffsetX >= NavScreen.camera.maxX) {
						GameScreen.dragOffsetX = GameScreen.dragStartX
								- NavScreen.camera.maxX;
					}
					if (GameScreen.dragStartY - GameScreen.dragOffsetY <= 0) {
						GameScreen.dragOffsetY = GameScreen.dragStartY;
					}
					if (GameScreen.dragStartY
							- GameScreen.dragOffsetY >= NavScreen.camera.maxY) {
						GameScreen.dragOffsetY = GameScreen.dragStartY
								- NavScreen.camera.maxY;
					}
				}
			}
		}
		super.handleTouch();
	}

	/**
	 * On pause a minigame stops its timer; in a loaded world the cursor pauses play or spectating
	 * to match the view mode.
	 */
	public final void onPause() {
		super.onPause();
		if (!Constants.worldLoaded) {
			if (Constants.mapType == 5 || Constants.mapType == 8 || Constants.mapType == 12) {
				GameTimer.pause();
			}
		} else if (MainCanvas.activeScreen == MainCanvas.player) {
			if (GameScreen.viewMode == 0) {
				GameScreen.cursor.pauseGame();
			} else {
				GameScreen.cursor.pauseSpectate();
			}
		}
	}

	/**
	 * A cart joins both the boat list and layer 3; callers adding many can pass false and sort
	 * once at the end.
	 */
	public static void addCart(final Cart cart, final boolean sort) {
		GameScreen.boats.add(cart);
		Constants.layers[3].add(cart);
		if (sort) {
			Utils.sortByDepth(Constants.layers[3]);
		}
	}

	public static void removeCart(final Cart cart) {
		GameScreen.boats.remove(cart);
		Constants.layers[3].remove(cart);
	}

	public static void addActor(Character ec) {
		GameScreen.players.add(ec);
	}

	public static WorldObject createObject(final String s, final String s2) {
		return new ResourceLoader(s2);
	}

	/**
	 * Marks every actor removed except the local player and type-10 actors it owns, empties the
	 * boat list and clears the map highlight.
	 */
	public static void resetWorldSprites() {
		for (int i = 0; i < GameScreen.players
				.size(); ++i) {
			final Character character;
			if ((character = (Character) GameScreen.players
					.get(i)) != GameScreen.gameData
					&& (character.type != 10 || character.ownerId != GameScreen.gameData.id)) {
				character.removed = true;
			}
		}
		GameScreen.boats.clear();
		MainCanvas.player.highlightColor = 0;
		MainCanvas.player.highlightX = 0;
		MainCanvas.player.highlightY = 0;
		MainCanvas.player.highlightW = 0;
		MainCanvas.player.highlightH = 0;
		MainCanvas.player.highlightAll = false;
	}

	/**
	 * Removes type-2 actors and steps the index back after each removal so the next entry is not
	 * skipped.
	 */
	public static void removeEnemies() {
		for (int i = 0; i < GameScreen.players
				.size(); ++i) {
			final Character ec;
			if ((ec = (Character) GameScreen.players
					.get(i)).type == 2) {
				GameScreen.players.remove(ec);
				--i;
			}
		}
	}

	/**
	 * Returns the index of the first reusable entry that is not finished, or the list size when
	 * there is none, which tells callers to append. For entries [live, reusable] the result is 1.
	 */
	public static int findFreeSlot(final ObjectList list) {
		final int size = list.size();
		for (int i = 0; i < list.size(); ++i) {
			final Actor2 actor2;
			if ((actor2 = (Actor2) list.get(i)).reusable
					&& !actor2.finished) {
				return i;
			}
		}
		return size;
	}

	/**
	 * Effects from the local player are always queued; others only while canSpawnMore allows.
	 * Queuing into tamEffects means the effect starts on the next handleInput.
	 */
	public static void spawnEffect(final short n, final int n2, final int n3, final int n4,
			final int n5, final byte b, final Character character) {
		if (character != GameScreen.gameData && !canSpawnMore()) {
			return;
		}
		GameScreen.tamEffects.add(
				new Animator(n, (byte) n2, n3, n4, n5, b, character));
	}

	public static void spawnEffect(final short n, final int n2, final int n3, final int n4, final byte b,
			final Character character) {
		if (character == GameScreen.gameData || canSpawnMore()) {
			GameScreen.tamEffects.add(
					new Animator(n, (byte) n2, n3, n4, b, character));
		}
	}

	public static void spawnEffect(final short n, final int n2, final int n3, final int n4, final int n5,
			final int n6, final byte b, final Character character) {
		if (character == GameScreen.gameData || canSpawnMore()) {
			GameScreen.tamEffects.add(
					new Animator(n, (byte) n2, n3, n4, n5, n6, b, character));
		}
	}

	public static void spawnEffect(final short n, final int n2, final int n3, final int n4,
			final short n5, final byte b, final byte b2, final Character character) {
		if (character == GameScreen.gameData || canSpawnMore()) {
			GameScreen.tamEffects.add(
					new Animator(n, (byte) n2, n3, n4, n5, b, b2, character, 0));
		}
	}

	/**
	 * Builds the effect without queuing it, so the caller owns it and must add it to a list
	 * itself.
	 */
	public static Actor2 createEffect(final short n, final int n2, final int n3, final int n4,
			final short n5, final byte b, final byte b2, final Character character) {
		return new Animator(n, (byte) n2, n3, n4, n5, b, b2,
				character, 0);
	}

	public static void spawnEffect(final short n, final int n2, final int n3, final int n4,
			final short n5, final byte b, final byte b2, final Character character, final int n6) {
		if (character == GameScreen.gameData || canSpawnMore()) {
			GameScreen.tamEffects.add(
					new Animator(n, (byte) n2, n3, n4, n5, b, b2, character, n6));
		}
	}

	/**
	 * Queues a battle scene for the command's skill, owned by the given actor and aimed at the
	 * listed targets.
	 */
	public static void spawnRays(final Command command, final Character character,
			final ObjectList list) {
		GameScreen.tamEffects.add(
				new BattleScene(command.skillId, 0, character, list));
	}

	public static void spawnSplash(final short n, final Character character, final ItemSlot itemSlot,
			final int n2, final int n3) {
		final ObjectList objectList;
		(objectList = new ObjectList()).add(itemSlot);
		GameScreen.tamEffects
				.add(new BattleScene(-1, 0, character, objectList, n2, n3));
	}

	public static void spawnCommand(final Command command, final Character character) {
		GameScreen.tamEffects.add(
				new BattleScene(command, character, command.x,
						command.y, command.target));
	}

	/**
	 * Puts the text into a free slot of numbers, appending only when findFreeSlot returns the list
	 * size.
	 */
	public static void spawnFloat(final String s, final int n, final int n2, final byte b) {
		final FloatingText2 floatingText2 = new FloatingText2(
				s, n, n2, b);
		final int freeSlot;
		if ((freeSlot = findFreeSlot(GameScreen.numbers)) == GameScreen.numbers
				.size()) {
			GameScreen.numbers.add(floatingText2);
		} else {
			GameScreen.numbers.set(floatingText2, freeSlot);
		}
	}

	public static void spawnFloat(final String s, final int n, final int n2, final byte b,
			final IconSet iconSet, final int n3) {
		final FloatingText2 floatingText2 = new FloatingText2(
				s, n, n2, b, iconSet, n3);
		final int freeSlot;
		if ((freeSlot = findFreeSlot(GameScreen.numbers)) == GameScreen.numbers
				.size()) {
			GameScreen.numbers.add(floatingText2);
		} else {
			GameScreen.numbers.set(floatingText2, freeSlot);
		}
	}

	public static void spawnFloat(final int n, final int n2, final int n3, final int n4,
			final byte b) {
		final FloatingText2 floatingText2 = new FloatingText2(
				n, n2, n3, n4, b);
		final int freeSlot;
		if ((freeSlot = findFreeSlot(GameScreen.numbers)) == GameScreen.numbers
				.size()) {
			GameScreen.numbers.add(floatingText2);
		} else {
			GameScreen.numbers.set(floatingText2, freeSlot);
		}
	}

	public static Actor2 createEffect(final short n, final int n2, final int n3, final int n4, final byte b,
			final Character character) {
		return new Animator(n, (byte) 0, n3, n4, b,
				null);
	}

	public static Actor2 createEffect(final short n, final int n2, final int n3, final int n4, final int n5,
			final int n6) {
		return new Animator(n, (byte) n2, n3, n4,
				n5, n6, (byte) 0, null);
	}

	public static Actor2 createEffect(final short n, final int n2, final int n3, final int n4, final int n5,
			final byte b, final Character character) {
		return new Animator((short) 144, (byte) 1, n3, n4,
				2300, (byte) 0, null);
	}

	/**
	 * Ends the storm and clears every actor's storm visibility, so the next storm starts with only
	 * the local player shown.
	 */
	public static void clearEffects() {
		GameScreen.stormState = 0;
		GameScreen.stormParticles.clear();
		for (int i = 0; i < GameScreen.players
				.size(); ++i) {
			final Character character;
			if ((character = (Character) GameScreen.players
					.get(i)).stormVisible) {
				character.stormVisible = false;
			}
		}
	}

	/**
	 * Starts the storm with one particle per 10 pixels of screen height, 32 on a 320-pixel screen.
	 */
	public static void startStorm() {
		final int n = Screen.height / 10;
		GameScreen.stormState = 1;
		GameScreen.stormParticles.clear();
		for (int i = 0; i < n; ++i) {
			final Particle particle;
			initParticle(particle = new Particle());
			GameScreen.stormParticles.add(particle);
		}
	}

	/**
	 * Sets leftward speed 25 to 35, width 16 to 30 and height from randomInt(2, 7) halved. One
	 * colour in four is the alternative one. Inside the band the mode is drawn from 4 values
	 * instead of 10, which raises the share of modes 0 and 1, the only ones render draws.
	 */
	private static Particle initParticle(final Particle particle) {
		particle.dx = -Utils.randomInt(25, 35);
		particle.width = Utils.randomInt(16, 30);
		particle.height = Utils.randomInt(2, 7) / 2;
		particle.color = -806463;
		if (Utils.random(4) == 3) {
			particle.color = -985749;
		}
		if (particle.y >= Screen.height / 4 * 3 - GameScreen.stormBand
				- 12 && particle.y <= Screen.height / 4 * 3
				+ GameScreen.stormBand + 12) {
			particle.mode = Utils.random(4);
		} else {
			particle.mode = Utils.random(10);
		}
		return particle;
	}

	/**
	 * Resets panning. A non-zero mode clears the focus target and centre key, installs spectator
	 * soft keys, and centres the camera on the local player, recording that target as the pan
	 * start.
	 */
	public final void setDragMode(final byte an) {
		GameScreen.viewMode = an;
		GameScreen.dragActive = false;
		GameScreen.dragOffsetX = 0;
		GameScreen.dragOffsetY = 0;
		if (GameScreen.viewMode != 0) {
			GameScreen.hasFocus = true;
			GameScreen.focusTarget = null;
			this.centerCommand = null;
			this.leftCommand = this.twentyFourthItem;
			this.rightCommand = this.twentyFifthItem;
			NavScreen.camera.moveTo(GameScreen.gameData.x - Screen.width / 2,
					GameScreen.gameData.y - (Screen.height / 3 << 1));
			GameScreen.dragStartX = NavScreen.camera.targetX;
			GameScreen.dragStartY = NavScreen.camera.targetY;
		}
	}

	public static void setLockCamera(final boolean lockCamera) {
		GameScreen.lockCamera = lockCamera;
	}

	/**
	 * Lite mode adds no smoke, and at most about 100 particles exist. Each spawns within 2 pixels
	 * of the point, and lifetime falls from 15–25 to 8–15 frames once 50 or more exist.
	 */
	public static void spawnParticles(final byte b, final int n, final int n2, final int n3, final byte t) {
		if (!MainCanvas.liteMode) {
			if (GameScreen.smokeEffects.size() > 100) {
				return;
			}
			final Particle particle;
			(particle = new Particle(n + Utils.randomSigned(2),
					n2 + Utils.randomSigned(2))).kind = 0;
			particle.variant = t % 2;
			if (GameScreen.smokeEffects.size() < 50) {
				particle.lifetime = Utils.randomInt(15, 25);
			} else {
				particle.lifetime = Utils.randomInt(8, 15);
			}
			particle.mode = n3;
			GameScreen.smokeEffects.add(particle);
		}
	}

	/**
	 * Adds the fixed effect 157 at the given point through the capped spawn path.
	 */
	public static void spawnParticles(final short n, final int n2, final int n3, final int n4) {
		spawnEffect((short) 157, 0, n2, n3,
				(byte) n4, null);
	}

	public static void addHud(final int n, final int n2) {
		final HudPanel hudPanel = new HudPanel(n, n2);
		GameScreen.bigBossList_unused.add(hudPanel);
	}

	public static void sendChat(final String s) {
		Network.getInstance().requestByName(s);
	}

	/**
	 * Opens a private conversation with the named player and adds a blocked notice when that name
	 * is in settings list 1.
	 */
	public static void sendWhisper(final String s) {
		MainCanvas.menuC.addMessage(s, "", "", (byte) 0,
				true);
		if (GameSettings.contains(1, s)) {
			MainCanvas.menuC.addMessage(s, "",
					Strings.blockedText, (byte) 0, true);
		}
		BagSlot.addEntry(-1, (byte) 2, s, "", 0, 0);
		MainCanvas.menuC.open(MainCanvas.player);
	}

	/**
	 * forceLocked turns off every feature; otherwise feature 0 follows chatOn, 1 soundOn and 2
	 * musicOn, and any other number is on. Render uses 1 for targets and controls, 2 for chat
	 * bubbles.
	 */
	public static boolean isFeatureOff(final byte b) {
		if (GameScreen.forceLocked) {
			return true;
		}
		if (b == 0 && !GameScreen.chatOn) {
			return true;
		}
		if (b == 1 && !GameScreen.soundOn) {
			return true;
		}
		if (b == 2 && !GameScreen.musicOn) {
			return true;
		}
		return false;
	}

	/**
	 * Maps 100 and 101 scroll the camera in locked mode.
	 */
	private static boolean isLockedView() {
		if (MainCanvas.tileMap.mapId != 100 && MainCanvas.tileMap.mapId != 101) {
			return false;
		}
		return true;
	}

	/**
	 * Prefers the selected target when it is attackable; otherwise returns the first live
	 * attackable actor within 160 of the local player, or -1 when none is found.
	 */
	public static short findTargetId() {
		if (GameScreen.selectedTarget != null && GameScreen.selectedTarget.attackable > 0) {
			return GameScreen.selectedTarget.id;
		}
		for (int i = 0; i < GameScreen.players
				.size(); ++i) {
			final Character character;
			int distance;
			if (!(character = (Character) GameScreen.players
					.get(i)).removed
					&& character.attackable > 0
					&& (distance = Character.distance(
							GameScreen.gameData.x, GameScreen.gameData.y,
							character.x, character.y)) <= 160) {
				return character.id;
			}
		}
		return -1;
	}

	public static void spawnBinary(final short n, final int n2, final int n3) {
		final Binary binary = new Binary(n, n2,
				n3);
		GameScreen.extraEffects.add(binary);
	}

	/**
	 * Returns the first pending movement with the same id and type, or null.
	 */
	public static SkillInfo findSkill(final short n, final byte b) {
		for (int i = 0; i < GameScreen.objMove.size(); ++i) {
			final SkillInfo skillInfo;
			if (!(skillInfo = (SkillInfo) GameScreen.objMove
					.get(i)).done
					&& skillInfo.id == n && skillInfo.type == b) {
				return skillInfo;
			}
		}
		return null;
	}

	/**
	 * Matches by id alone, so with equal ids across types the first listed actor wins.
	 */
	public static Character findActor(final short n) {
		for (int i = 0; i < GameScreen.players
				.size(); ++i) {
			final Character character;
			if ((character = (Character) GameScreen.players
					.get(i)) != null
					&& character.id == n) {
				return character;
			}
		}
		return null;
	}

	/**
	 * Nulls or resets all static state; the lists become null, so the screen cannot update or draw
	 * until initStatics runs again.
	 */
	public static void clears() {
		GameScreen.gameData = null;
		GameScreen.selectedTarget = null;
		GameScreen.hoverTarget = null;
		GameScreen.nearestEnemy = null;
		GameScreen.players = null;
		GameScreen.tamEffects = null;
		GameScreen.effects = null;
		GameScreen.numbers = null;
		GameScreen.boats = null;
		GameScreen.objMove = null;
		GameScreen.objFire = null;
		GameScreen.extraEffects = null;
		GameScreen.renderObject = null;
		GameScreen.placeholderObject = null;
		GameScreen.cursor = null;
		GameScreen.groupItem = null;
		GameScreen.focusItem = null;
		GameScreen.mailItem = null;
		GameScreen.twelfthItem = null;
		GameScreen.readyCount = 0;
		GameScreen.dragActive = false;
		GameScreen.lockCamera = false;
		GameScreen.targetMode = false;
		GameScreen.dragOffsetX = 0;
		GameScreen.dragOffsetY = 0;
		GameScreen.dragStartX = 0;
		GameScreen.dragStartY = 0;
		GameScreen.dragStep = 0;
		GameScreen.hintCount = 0;
		GameScreen.popupDialog = null;
		GameScreen.overlayDialog = null;
		GameScreen.viewMode = 0;
		GameScreen.focusTarget = null;
		GameScreen.hasFocus = false;
		GameScreen.pausedFlag = false;
		GameScreen.chatEnabled = false;
		GameScreen.whisperEnabled = false;
		GameScreen.teamChatEnabled = false;
		GameScreen.bigBossList_unused = null;
		GameScreen.mapId = 0;
		GameScreen.cameraStep = 0;
		GameScreen.hudTimer = 0;
		GameScreen.hudOffsetY = 0;
		GameScreen.bigBossList = null;
		GameScreen.hudVisible = false;
		GameScreen.debugMode = false;
		GameScreen.sideMenuOpen = false;
		GameScreen.mapLoaded = false;
		GameScreen.soundOn = false;
		GameScreen.musicOn = false;
		GameScreen.forceLocked = false;
		GameScreen.chatOn = false;
		GameScreen.fogOn = false;
		GameScreen.ignoreInput = false;
		GameScreen.dirtyFlag = false;
		GameScreen.spamBlock = false;
		GameScreen.lowMode = false;
		GameScreen.playerInfoCache = null;
		GameScreen.busyFlag = false;
		GameScreen.stormState = 0;
		GameScreen.shakeX = 0;
		GameScreen.shakeY = 0;
		GameScreen.stormParticles = null;
		GameScreen.stormBand = 0;
		GameScreen.visibleCount = 0;
		GameScreen.tutorialCounter = 0;
		GameScreen.smokeEffects = null;
	}

	/**
	 * Calls the base class low-graphics HUD, which render uses in spectator view; this class's own
	 * drawHudLow override is drawn elsewhere.
	 */
	private void superDrawHudLow(final Painter painter) {
		super.drawHudLow(painter);
	}
}
