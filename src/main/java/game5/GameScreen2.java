/*
 * Runs the in-map game screen and keeps the shared world state in static lists: actors, live
 * effects, floating numbers, queued moves and hit packets, ground bonuses, smoke and storm
 * particles. onCommand turns menu action codes into network requests, popups and panels. Each
 * tick, tickScreen drains the move and hit queues (creating actors for unknown ids), updates
 * actors and effects, moves queued effects into free slots, steers the camera and releases asset
 * banks on a frame schedule; drawScreen then paints the map layers, y-sorted actors merged with
 * layer-3 sprites, effects and the HUD. The static initializer builds this state through
 * cinitclone, and clears() nulls it, so cinitclone has to run again before any static list is
 * touched after clears().
 */
package game5;

import game5.com.silvershield.onepiece.GameMidlet;

public final class GameScreen2 extends BaseScreen {
	
	/**
	 * The own player. Effects, camera, move handling and the actor loops compare other actors with
	 * it by reference.
	 */
	public static Player2 gameData;
	/**
	 * target is the selected actor and is dropped by tickScreen once it is dead; hoverTarget is
	 * the actor the per-target commands act on, and each of those commands does nothing while it
	 * is null; nearestEnemy is filled by tickScreen in autoTargetMode with the first other type-0
	 * actor while it is null, and only cinitclone and clears() reset it here.
	 */
	public static Actor target, hoverTarget, nearestEnemy;
	/**
	 * Every actor on the map, own player included. drawScreen re-sorts it by y each frame, and
	 * tickScreen removes entries that are marked removed.
	 */
	public static ObjectList2 players;
	/**
	 * Effects queued by addEffect and addSkillEffect; tickScreen calls start() on each once and
	 * moves only those that return true into effects.
	 */
	private static ObjectList2 pendingEffects;
	/**
	 * effects and numbers reuse slots whose entry is idle and unfinished (findFreeSlot); boats
	 * mirrors Cart sprites put on layer 3; movingObjects is a FIFO of UnitMove and firingObjects a
	 * FIFO of Packet, both drained in full each tick.
	 */
	public static ObjectList2 effects, numbers, boats, movingObjects, firingObjects;
	/**
	 * GroundEffect entries, updated each tick and painted only while whisperEnabled is set.
	 */
	private static ObjectList2 bonuses;
	/**
	 * Cursors into players and layer 3 for the y-ordered merge in drawScreen; both are reset to 0
	 * each frame.
	 */
	private int playerIndex, bossIndex;
	/**
	 * fallbackActor stands in once players run out; its y is set to 10000 each frame so the actor
	 * side compares below ordinary sprite positions and the remaining sprites are drawn.
	 */
	private Actor currentActor, fallbackActor = new Actor();
	/**
	 * currentBoss is shared with drawLayer, which overwrites it too; fallbackBoss stands in, with
	 * y 10000, once layer 3 runs out so the remaining actors are drawn.
	 */
	private static ItemSprite currentBoss, fallbackBoss;
	/**
	 * Paints the chat panel, input line and top layer, and takes touch input on the map.
	 */
	public static Hud chat;

	/**
	 * Built once in the constructor; each item carries the action code that comes back through
	 * onCommand.
	 */
	public MenuItem loginButton, logoutButton, switchButton, exitButton, infoButton, helpButton, soundButton, musicButton, vibrationButton, rankButton, shopButton, partyButton, profileButton, friendButton, tradeButton, mailButton, lockButton, styleButton, guildButton, closeButton, cancelButton, chatButton, windowButton, optionButton, bagButton, questButton, statusButton, skillButton, spellButton, upgradeButton, pvpButton,
	guildInfoButton, rankListButton, chatLockButton, mapButton, minimapButton, recordButtonHolder, recordButton, serverButton, aboutButton, inviteButton;
	private MenuItem topUpButton, dropButton, bankButton, optionsPanelButton, modeButton, soundToggle, musicToggle, targetButton, fullscreenButton, autoBattleButton, gridButton, focusButton;
	public static MenuItem allyButton, mountButton, rewardButton, hudButton;
	public static ClanData selectedClan;
	private static MenuItem toggleButton;
	
	/**
	 * Number of inventory icons marked selected, recomputed by countSelectedItems.
	 */
	public static int selectedCount;
	/**
	 * While set, tickScreen moves the camera to dragStart minus dragOffset instead of following
	 * anyone.
	 */
	public static boolean dragging;
	/**
	 * When set, the camera stays where it is in normal mode.
	 */
	public static boolean cameraLocked;
	/**
	 * In this mode the status HUD is replaced by target info, and tickScreen picks nearestEnemy.
	 */
	public static boolean autoTargetMode; 
	/**
	 * In view mode the camera target is (dragStartX - dragOffsetX, dragStartY - dragOffsetY);
	 * handleInput changes the offsets in steps of 10.
	 */
	public static int dragOffsetX, dragOffsetY, dragStartX, dragStartY;
	public static int dragHoldTicks, dragStep;
	
	/**
	 * pendingAction is painted after the actors and pendingEffect on top of the map; both are
	 * updated every tick when non-null.
	 */
	public static Weather pendingAction, pendingEffect;
	/**
	 * 0 follows the own player and routes keys to it; any other value is free view, where keys
	 * drag the camera.
	 */
	public static byte mode;
	public static Actor focusTarget;
	public static boolean hasFocus, pausedFlag;
	public static boolean sendEnabled, sendPending, sendLocked;
	// An attack waits for the own player's cast (cleared when the player is not casting); nameMode 1 hides the own name.
	public static boolean actionPending;
	public static int nameMode;
	public static boolean markersOn, overlayOn, soundOn, lockedView, autoFocus, showXpText, hideTitle, wideScreen;
	public static byte battleMode;
	public static int fadeTimer;
	/**
	 * Each is flipped by one action code (55, 60, 61). whisperEnabled decides whether other
	 * actors' effects, bonuses and floating numbers are drawn; teamChatEnabled off draws other
	 * type-0 actors as shadows; chatEnabled is saved with the settings and labels
	 * fullscreenButton.
	 */
	public static boolean chatEnabled, whisperEnabled, teamChatEnabled;	
	/**
	 * Created on the first use of action 33 and reused after that, with its input cleared.
	 */
	private MessageDialog chatDialog;
	/**
	 * Rebuilt each time action 36 opens it; action 37 reads its fields.
	 */
	private MessageDialog cardDialog;
	/**
	 * Not created by cinitclone; openTab checks it for null, but addHudElement adds to it without
	 * a check.
	 */
	public static ObjectList2 hudElements;
	/**
	 * sceneId starts at -1 and is set by openTab; timer counts down in tickScreen and, while
	 * positive, lets the camera follow another actor; focusCountdown is added to the y of several
	 * HUD panels.
	 */
	public static int sceneId, tutorialStep, timer, focusCountdown;
	/**
	 * EventBoss entries, updated each tick, painted on the map and as status panels at the right
	 * edge.
	 */
	public static ObjectList2 bigBossSlots;
	// Drops for monsters not on the map yet (PendingDrop), handed over when they appear.
	private static ObjectList2 pendingItems = new ObjectList2();
	
	/**
	 * showNames is flipped by action 43 and labels bankButton in the settings menu.
	 */
	public static boolean showHud, autoWalk, showNames, blockInput;
	/**
	 * isHidden reads these: allowChat for part 0, allowPvp for part 1, allowTouch for part 2, and
	 * disableAll hides every part.
	 */
	public static boolean allowPvp, allowChat, allowTouch, disableAll;
	public static boolean showMinimap, showGrid, showLabels, showPath, debugOverlay;

	public static ClanData animation;
	public static boolean extraMode;
	public static boolean fastMode, keysUsed, showLog, countdownActive;
	public static int countdown, hintHeight;
	/**
	 * Banner rectangle drawn as a border in map coordinates; fullScreenBanner instead fills the
	 * whole map. clearActors resets all of them.
	 */
	public int bannerX, bannerY, bannerW, bannerH, bannerColor;
	public boolean fullScreenBanner = false;
	/**
	 * Nonzero replaces the map scene with the storm band drawing; startStorm sets it to 1 and
	 * stopStorm to 0.
	 */
	public static byte stormState;
	/**
	 * Random per-frame offset from the map shake, applied as the first translation in drawScreen.
	 */
	public static int shakeX, shakeY;
	private static ObjectList2 stormParticles;
	/**
	 * Half-height of the storm band in pixels, set to a sixth of the screen height.
	 */
	private static int stormBand;
	/**
	 * Count of active, non-idle effects from the last tick; canAddEffect caps new effects by it.
	 */
	private static int visibleCount;
	/**
	 * Ticks spent on this screen with no panel open while the hint is up.
	 */
	private static int idleTicks;

	/**
	 * Smoke particles drawn from the smoke sheet; addSmoke keeps at most about 100.
	 */
	private static ObjectList2 smokeEffects;

	static {
		Static.regClass(113);
		// The same setup that clears() undoes; calling cinitclone again rebuilds the lists.
		cinitclone();
	}

	/**
	 * Builds fresh lists and restores defaults for most flags. Fields it does not assign, such as
	 * hoverTarget, hudElements, timer, pendingAction, pendingEffect and the drag start and offset
	 * values, keep their current values, so after clears() hudElements stays null.
	 */
	public static void cinitclone() {
		gameData = new Player2();
		target = null;
		nearestEnemy = null;
		players = new ObjectList2("GameScreen.vecPlayers");
		pendingEffects = new ObjectList2("GameScreen.vecEffTam");
		effects = new ObjectList2("GameScreen.vecEffect");
		numbers = new ObjectList2("GameScreen.vecNum");
		boats = new ObjectList2("GameScreen.vecBoat");
		movingObjects = new ObjectList2("GameScreen.vecObjMove");
		firingObjects = new ObjectList2("GameScreen.vecObjFire");
		bonuses = new ObjectList2();
		fallbackBoss = new ItemSprite();
		chat = new Hud();
		selectedCount = 0;
		dragging = false;
		cameraLocked = false;
		autoTargetMode = false;
		dragStep = 0;
		mode = 0;
		focusTarget = null;
		hasFocus = false;
		pausedFlag = false;
		chatEnabled = true;
		whisperEnabled = true;
		teamChatEnabled = true;
		sceneId = -1;
		tutorialStep = 0;
		focusCountdown = 0;
		bigBossSlots = new ObjectList2("GameScreen.vecBigBossLittleGraden");
		new ObjectList2("GameScreen.getItemLittle");
		showHud = true;
		autoWalk = false;
		showNames = true;
		blockInput = false;
		allowPvp = true;
		allowTouch = true;
		disableAll = false;
		allowChat = true;
		showMinimap = false;
		showGrid = false;
		showLabels = false;
		showPath = false;
		debugOverlay = false;
		stormState = 0;
		shakeX = 0;
		shakeY = 0;
		stormParticles = new ObjectList2();
		// For example, a 320-pixel-high screen gives 53, so the band spans about 106 pixels around
		// three quarters of the height.
		stormBand = Screen.screenHeight / 6;
		idleTicks = 0;
		smokeEffects = new ObjectList2();
	}
	
	/**
	 * Clears the soft keys of the main game screen before super.show(), re-applies the current
	 * view mode (which also ends any drag) and drops leftover smoke. It then runs auto-store,
	 * recounts selected icons and flags a clan window refresh.
	 */
	public final void show() {
		GameScreen.gameScreen.leftButton = null;
		GameScreen.gameScreen.rightButton = null;
		GameScreen.gameScreen.centerButton = null;
		Hud.popupStep = 0;
		super.show();
		GameScreen.fontCache = null;
		setViewMode(mode);
		smokeEffects.clear();
		// Auto-store runs only on a ready map: mode 1 stores materials, 2 stores gems, 3 does
		// both.
		if (GameScreen.tileMap.isReady()) {
			if (Player2.autoStoreMode == 1 || Player2.autoStoreMode == 3) {
				Player2.storeAllMaterials((byte) 7);
			}
			if (Player2.autoStoreMode == 2 || Player2.autoStoreMode == 3) {
				Player2.storeAllGems();
			}
		}
		targetButton = null;
		countSelectedItems();
		ClanWindow.needsRefresh = false;
		// needsRefresh is set by the first alerting clan tab found, and the method returns there;
		// with no clan or no window it stays false.
		if (gameData.clan != null && GameScreen.inventoryScreen != null) {
			for (int i = 0; i < GameScreen.inventoryScreen.tabs.size(); i++) {
				ListItem item;
				if ((item = (ListItem) GameScreen.inventoryScreen.tabs.get(i)).alerting) {
					ClanWindow.needsRefresh = true;
					return;
				}
			}
		}
	}
	/**
	 * Quick-action mode makes handleInput fire centerButton on key 5; the menu index restarts at 0
	 * on each switch.
	 */
	public final void setQuickAction(boolean enabled) {
		gameData.menuMode = enabled;
		gameData.menuIndex = 0;
		if (enabled) {
			this.centerButton = toggleButton;
		} else {
			this.centerButton = null;
		}
	}
	public final void setMode() {
		GameScreen.hintY = 2;
	}
	/**
	 * A missing icon list or item list leaves the count at 0.
	 */
	public static void countSelectedItems() {
		selectedCount = 0;
		if (GameScreen.icons == null || GameScreen.icons.items == null) {
			return;
		}
		InventoryItem item;
		for (int i = 0; i < GameScreen.icons.items.size(); i++) {
			if ((item = (InventoryItem) GameScreen.icons.items.get(i)).selected) {
				selectedCount++;
			}
		}
	}

	/**
	 * The number after each label is the action code handled in onCommand; a second number, where
	 * given, is passed as its arg, so exitButton calls onCommand(3, 1).
	 */
	public GameScreen2() {
		this.loginButton = new MenuItem(Strings.attackText, 0, this);
		this.logoutButton = new MenuItem(Strings.logoutText, 1, this);
		this.switchButton = new MenuItem(Strings.switchText, 2, 0, this);
		this.exitButton = new MenuItem(Strings.exitText, 3, 1, this);
		this.infoButton = new MenuItem(Strings.confirmText, 27, 2, this);
		this.helpButton = new MenuItem(Strings.viewText, 28, this);
		this.soundButton = new MenuItem(Strings.menuText, 6, 0, this);
		this.musicButton = new MenuItem(Strings.musicText, 7, 0, this);
		this.vibrationButton = new MenuItem(Strings.vibrationText, 8, 0, this);
		allyButton = new MenuItem(Strings.allyText, 9, 0, this);
		this.rankButton = new MenuItem(Strings.rankText, 10, 0, this);
		this.shopButton = new MenuItem(Strings.shopText, 11, 0, this);
		rewardButton = new MenuItem(Strings.rewardText, 12, 0, this);
		this.partyButton = new MenuItem(Strings.partyText, 13, 0, this);
		this.profileButton = new MenuItem(Strings.confirmText, 13, 0, this);
		this.inviteButton = new MenuItem(Strings.inviteText, 14, 0, this);
		this.friendButton = new MenuItem(Strings.inviteText, 15, 0, this);
		this.tradeButton = new MenuItem(Strings.tradeText, 16, 0, this);
		this.mailButton = new MenuItem(Strings.mailText, 17, 0, this);
		this.lockButton = new MenuItem(Strings.lockText, 20, this);
		this.styleButton = new MenuItem(Strings.styleText, 21, this);
		this.guildButton = new MenuItem(Strings.guildText, 22, this);
		this.closeButton = new MenuItem(Strings.closeText, 23, this);
		this.closeButton.showCount = true;
		this.cancelButton = new MenuItem(Strings.cancelText, 24, this);
		this.chatButton = new MenuItem(Strings.chatText, 26, this);
		this.windowButton = new MenuItem(Strings.tradeText, 29, this);
		// Low-graphics mode wraps the window button with an icon.
		if (GameScreen.lowGraphics) {
			this.windowButton = View.withIcon(this.windowButton, 1);
		}
		this.optionButton = new MenuItem(Strings.confirmText, 30, this);
		this.bagButton = new MenuItem(Strings.bagText, 33, this);
		this.questButton = new MenuItem(Strings.questText, 35, this);
		this.statusButton = new MenuItem(new StringBuffer(String.valueOf(Strings.statusPrefix)).append(" ").append(Strings.statusSuffix).toString(), 36, this);
		this.topUpButton = new MenuItem(Strings.topUp, 37, this);
		new MenuItem(Strings.confirmText, 38, this);
		this.dropButton = new MenuItem(Strings.dropText, 39, this);
		this.skillButton = new MenuItem(Strings.skillText, 40, this);
		this.upgradeButton = new MenuItem(Strings.upgradeText, 41, this);
		this.spellButton = new MenuItem(Strings.spellText, 42, this);
		this.bankButton = new MenuItem(Strings.bankText, 43, this);
		this.targetButton = new MenuItem(Strings.viewText, 47, this);
		this.pvpButton = new MenuItem(Strings.pvpText, 48, this);
		this.guildInfoButton = new MenuItem(Strings.guildInfoText, 49, this);
		this.rankListButton = new MenuItem(Strings.allyText, 52, this);
		this.chatLockButton = new MenuItem("LockChat", 53, this);
		this.fullscreenButton = new MenuItem(Strings.fullscreenText, 55, this);
		this.autoBattleButton = new MenuItem(Strings.autoBattleText, 57, this);
		this.mapButton = new MenuItem(Strings.mapText, 58, this);
		this.minimapButton = new MenuItem(Strings.minimapText, 59, this);
		this.gridButton = new MenuItem(Strings.gridText, 60, this);
		this.focusButton = new MenuItem(Strings.focusText, 61, this);
		toggleButton = new MenuItem(Strings.toggleText, 62, this);
		recordButton = new MenuItem(Strings.recordText, 63, this);
		serverButton = new MenuItem(Strings.serverText, 64, this);
		recordButtonHolder = new MenuItem(Strings.recordHolderText, 65, this);
		this.aboutButton = new MenuItem(Strings.infoTitle, 46, this);
		// The default soft keys are set only when not in low-graphics mode.
		if (!GameScreen.lowGraphics) {
			this.rightButton = this.loginButton;
			this.leftButton = this.soundButton;
		}
		new SkillEffect();
	}
	/**
	 * Dispatches a menu action code with its arg. Cases that find no usable target or state break
	 * out of the switch and end with nothing done.
	 */
	public final void onCommand(int action, int arg) {
		MenuItem button;
		ObjectList2 list;
		switch (action) {
		// Attacks only when a living target is selected.
		case 0:
			if (target != null && !target.isDead()) {
				gameData.attack();
				return;
			}
			break;
		// Builds a two-item confirmation: the logout item carries arg 1 back to case 2, and
		// switchButton carries arg 0.
		case 1:
			(list = new ObjectList2()).add(new MenuItem(Strings.logoutText, 2, 1, this));
			list.add(this.switchButton);
			GameScreen.openPopup(Strings.logoutConfirmTitle, list, true);
			return;
		// arg 0 asks for confirmation with an item carrying arg 2; arg 1 sends logout flag 1 and
		// arg 2 sends flag 0, each followed by a screen reset.
		case 2:
			if (arg == 0) {
				GameScreen.openPopup(Strings.switchConfirmTitle, new MenuItem(Strings.switchText, 2, 2, this), true);
				return;
			}
			if (arg == 1) {
				Network.getInstance().sendLogout((byte) 1);
				GameScreen.resetScreen();
				return;
			}
			if (arg == 2) {
				Network.getInstance().sendLogout((byte) 0);
				GameScreen.resetScreen();
				return;
			}
			break;
		case 3:
			Network.getInstance().sendExit((byte) arg);
			return;
		case 4:
			GameScreen.skillView.open(buildMainMenu(), 2, Strings.menuText);
			return;
		// arg comes from the list built in case 7: -1 for the default entry or a flag number from
		// 3 to 8.
		case 5:
			Network.getInstance().sendFlag((byte) arg, (byte) 0);
			GameScreen.resetScreen();
			return;
		// Stops the own player's motion and clears held keys before the tabs take over; in scenes
		// 10, 14, 15 and 16 the tutorial HUD panel is shown too.
		case 6:
			Network.getInstance().sendTabsOpened();
			GameScreen.shopTab.setTabType((byte) 0);
			GameScreen.mainTabs.enter(this);
			gameData.resetMotion();
			GameScreen.resetAllKeys();
			if (sceneId == 10
					|| sceneId == 14
					|| sceneId == 15
					|| sceneId == 16) {
				HudPanel.setVisible(true);
				return;
			}
			break;
		case 7:
			MenuItem item;
			// A dead player only gets a message.
			if (gameData.hp <= 0) {
				GameScreen.openMessage(Strings.deadMessage);
				return;
			}
			list = new ObjectList2();
			// k runs from -1 to 5. Entry -1 takes no flag, and k maps to flags 3..8 of
			// Strings.flagNames.
			for (int k = -1; k < 6; k++) {
				if (k == -1) {
					item = new MenuItem(Strings.musicDefaultText, 5, -1, this);
				} else {
					(item = new MenuItem(Strings.flagNames[k + 3], 5, k + 3, this)).setIconWithOffsets(View.iconSheet, 3, (k + 3) * 3, 0);
				}
				list.add(item);
			}
			GameScreen.skillView.open(list, 2, Strings.musicText);
			return;
		case 8:
			if (gameData.hp <= 0) {
				GameScreen.openMessage(Strings.deadMessage);
				return;
			}
			// pkMode 0 sends flag -1 with one notice; any other pkMode sends flag 0 with another.
			if (gameData.pkMode == 0) {
				Network.getInstance().sendFlag((byte) -1, (byte) 0);
				Hud.addNotice(Strings.respawnMessage, Fonts.notice);
				return;
			}
			Network.getInstance().sendFlag((byte) 0, (byte) 0);
			Hud.addNotice(Strings.respawnAltMessage, Fonts.notice);
			return;
		case 9:
			if (target != null) {
				target.onSelect();
				return;
			}
			break;
		// The party panel opens only when there is a party.
		case 10:
			if (Player2.vecParty.size() > 0) {
				PartyPanel.getInstance().reset();
				PartyPanel.getInstance().enter(GameScreen.gameScreen);
				return;
			}
			break;
		case 11:
			if (hoverTarget != null) {
				Network.getInstance().requestShop((byte) 0, hoverTarget.id);
				return;
			}
			break;
		case 12:
			GameScreen.loginScreen.reset();
			// With a stored user name the login is retried directly; otherwise the OK button of
			// the login screen is triggered.
			if (GameScreen.loginScreen.userField.getText().length() > 0) {
				GameScreen.loginScreen.login(false, (byte) 0, GameScreen.loginScreen.userField.getText(), GameScreen.loginScreen.passField.getText());
				return;
			}
			GameScreen.loginScreen.okButton.activate();
			return;
		case 13:
			CharacterSelectScreen.selectedRow = -1;
			GameScreen.loginScreen.reset();
			return;
		case 14:
			GameScreen.chatTabPanel.enter(GameScreen.gameScreen);
			return;
		case 15:
			if (hoverTarget != null) {
				openChatWith(hoverTarget.name);
				return;
			}
			break;
		case 16:
			list = buildSettingsMenu();
			GameScreen.skillView.open(list, 2, Strings.tradeText);
			return;
		// The keyboard toggles only on this screen with no menu, panel or busy state.
		case 17:
			if (GameScreen.currentScreen == this && !GameScreen.menuView.active && GameScreen.activePanel == null && !Player2.isBusy) {
				NameInputScreen.getInstance().toggleKeyboard();
				return;
			}
			break;
		case 18:
			OptionsPanel panel;
			// While the notice flag is on, this action only turns it off, saves and rebuilds the
			// open menu; the panel opens when the flag is already off.
			if (Player2.hasOptionsNotice) {
				Player2.hasOptionsNotice = false;
				SavedData.saveSettings();
				refreshSettingsMenu();
				return;
			}
			(panel = new OptionsPanel()).init();
			GameScreen.setActivePanel(panel);
			return;
		case 19:
			AutoPlayDialog itemMenu;
			(itemMenu = new AutoPlayDialog()).initialize();
			GameScreen.setActivePanel(itemMenu);
			return;
		case 20:
			if (hoverTarget != null) {
				Network.getInstance().sendSpamFilter((byte) 0, hoverTarget.id);
				return;
			}
			break;
		case 21:
			if (FriendsWindow.active) {
				FriendsWindow.getInstance().enter(this);
				return;
			}
			Network.getInstance().sendSpamFilter((byte) 2, 0);
			return;
		case 22:
			Network.getInstance().sendGuild((byte) 2, (byte) 2, (byte) 0);
			return;
		case 23:
			GameScreen.icons.enter(this);
			return;
		// Flips touchMode between 0 and 1 and relabels the cancel button, with its off label used
		// for 0.
		case 24:
			if (Hud.touchMode == 0) {
				Hud.touchMode = 1;
			} else {
				Hud.touchMode = 0;
			}
			this.cancelButton.label = Strings.cancelText;
			if (Hud.touchMode == 0) {
				this.cancelButton.label = Strings.cancelOffText;
				Hud.addNotice(Strings.touchOffMessage, Fonts.notice);
			} else {
				Hud.addNotice(Strings.touchOnMessage, Fonts.notice);
			}
			// The mode is kept as a one-byte record; a failed save is only printed and the new
			// mode still applies.
			try {
				MathUtil.saveRecord("SUB_TYPETOUCH", new byte[]{Hud.touchMode});
			} catch (Exception e) {
				e.printStackTrace();
			}
			Hud.reloadTouch();
			Hud.layoutTouch();
			return;
		case 25:
			ItemPanel2 itemPanel;
			// Works like case 18, with the item notice flag and ItemPanel2.
			if (Player2.hasItemNotice) {
				Player2.hasItemNotice = false;
				SavedData.saveSettings();
				refreshSettingsMenu();
				return;
			}
			(itemPanel = new ItemPanel2()).initLayout();
			GameScreen.setActivePanel(itemPanel);
			return;
		// Both entries go to action 54 with arg 0 or 1, which sends a chat mode for hoverTarget.
		case 26:
			(list = new ObjectList2()).add(new MenuItem(Strings.publicChatText, 54, 0, this));
			list.add(new MenuItem(Strings.privateChatText, 54, 1, this));
			GameScreen.skillView.open(list, 2, Strings.chatText);
			return;
		case 27:
			GameScreen.openPopup(Strings.partyConfirmTitle, partyButton, true);
			return;
		case 28:
			if (hoverTarget != null) {
				String name = hoverTarget.name;
				Network.getInstance().requestPlayer(name);
				return;
			}
			break;
		// Only in view mode: a stop entry (action 32) and one entry per watchable actor carrying
		// the actor id to action 31.
		case 29:
			if (mode != 0) {
				list = new ObjectList2();
				list.add(new MenuItem(Strings.stopWatchText, 32, this));
				for (int k = 0; k < players.size(); k++) {
					Actor actor;
					if ((actor = (Actor) players.get(k)).watchable != 0) {
						list.add(new MenuItem(new StringBuffer(String.valueOf(Strings.watchPrefix)).append(actor.name).toString(), 31, actor.id, this));
					}
				}
				GameScreen.skillView.open(list, 2, Strings.watchTitle);
				return;
			}
			break;
		case 30:
			if (mode != 0) {
				Network.getInstance().sendStopWatch();
				return;
			}
			break;
		// Looks the actor up as type 0; if none is found focusTarget becomes null and tickScreen
		// falls back to the drag position.
		case 31:
			focusTarget = Actor.find(arg, (byte) 0);
			return;
		case 32:
			focusTarget = null;
			return;
		// The dialog and its button are built once; later opens only clear the text.
		case 33:
			if (chatDialog == null) {
				chatDialog = new MessageDialog();
				button = new MenuItem(Strings.mailText, 34, this);
				chatDialog.showText(Strings.bagPrompt, button, false, Strings.bagText);
			} else {
				chatDialog.inputField.setText("");
			}
			GameScreen.setActivePanel(chatDialog);
			return;
		// Requires chatDialog from case 33.
		case 34:
			Network.getInstance().sendCode((byte) 0, chatDialog.inputField.getText());
			return;
		case 35:
			if (hoverTarget != null) {
				Network.getInstance().sendTradeInvite((byte) 6, hoverTarget.id, hoverTarget.type, 0, "");
				return;
			}
			break;
		// With the other feature off, the server list opens instead; worldMode 1 only shows a
		// message.
		case 36:
			if (GameScreen.isOtherFeatureOff()) {
				showServerMenu();
				return;
			}
			if (GameScreen.worldMode == 1) {
				GameScreen.openMessage(Strings.statusUnavailableMessage);
				break;
			}
			this.cardDialog = GameScreen.createInputDialog(Strings.topUp, Strings.cardFields, this.topUpButton);
			GameScreen.setActivePanel(this.cardDialog);
			return;
		// Requires cardDialog from case 36. Only the first two fields are sent, and only when at
		// least two exist; the sent message is shown either way.
		case 37:
			if (this.cardDialog.choiceFields != null) {
				String[] ss = new String[this.cardDialog.choiceFields.length];
				for (int k = 0; k < this.cardDialog.choiceFields.length; k++) {
					ss[k] = this.cardDialog.choiceFields[k].getText();
				}
				if (ss.length >= 2) {
					Network.getInstance().sendStatus(ss[0], ss[1]);
				}
			}
			GameScreen.openMessage(Strings.statusSentMessage);
			return;
		case 38:
			GameScreen.openPopup(Strings.profileConfirmTitle, profileButton, true);
			return;
		case 39:
			(list = new ObjectList2()).add(GameScreen.gameScreen.musicButton);
			list.add(GameScreen.gameScreen.vibrationButton);
			GameScreen.skillView.open(list, 2, Strings.dropText);
			return;
		case 40:
			// Unless lastTarget is 1, a clan request (9) is sent and lastTarget set to 0; at 1,
			// the clan window is opened, created on first use.
			if (Player2.lastTarget != 1) {
				Network.getInstance().sendClanRequest((byte) 9, "", 0, (byte) 0);
				GameScreen.openTimed(Strings.clanRequestMessage, true);
				Player2.lastTarget = 0;
				return;
			}
			if (gameData.clan != null) {
				if (GameScreen.inventoryScreen == null) {
					GameScreen.inventoryScreen = new ClanWindow(gameData.clan);
				}
				GameScreen.inventoryScreen.enter(this);
				return;
			}
			break;
		case 41:
			if (hoverTarget != null) {
				Network.getInstance().sendClanRequest((byte) 10, "", hoverTarget.id, (byte) 0);
				return;
			}
			break;
		case 42:
			if (hoverTarget != null && hoverTarget.clan != null) {
				Network.getInstance().sendClanRequest((byte) 11, "", hoverTarget.clan.id, (byte) 0);
				return;
			}
			break;
		case 43:
			showNames = !showNames;
			return;
		// arg is the value carried by soundToggle or musicToggle from buildSettingsMenu.
		case 44:
			Network.getInstance().sendSetting((byte) 0, (byte) arg);
			return;
		case 45:
			Network.getInstance().sendSetting((byte) 1, (byte) arg);
			return;
		case 46:
			String info = "";
			try {
				info = GameMidlet.describe(GameMidlet.getInfo());
			} catch (Exception e) {}
			// Text of 10 characters or fewer, or a failed lookup that leaves it empty, shows the
			// fallback message.
			if (info != null && info.length() > 10) {
				GameScreen.openMessage(info);
				return;
			}
			GameScreen.openMessage(Strings.noInfoMessage);
			return;
		// Requests info on the first actor that is not the own player; with no other actor nothing
		// happens.
		case 47:
			for (int k = 0; k < players.size(); k++) {
				Actor actor;
				if ((actor = (Actor) players.get(k)) != gameData) {
					String name = actor.name;
					Network.getInstance().requestPlayer(name);
					return;
				}
			}
			return;
		case 48:
			if (Player2.vecUniform.size() == 0) {
				GameScreen.openMessage(Strings.noUniformMessage);
			} else {
				MemberSlots slot;
				// A single uniform always opens; with several, closed ones (status 0) open and
				// open ones are reset to status 0.
				if (Player2.vecUniform.size() == 1) {
					for (int k = 0; k < Player2.vecUniform.size(); k++) {
						(slot = (MemberSlots) Player2.vecUniform.get(k)).open(slot.type);
					}
					return;
				}
				for (int k = 0; k < Player2.vecUniform.size(); k++) {
					if ((slot = (MemberSlots) Player2.vecUniform.get(k)).status == 0) {
						slot.open(slot.type);
					} else {
						slot.status = 0;
					}
				}
			}
			return;
		// Map mode 10 offers quick chats; other modes offer titles.
		case 49:
			ObjectList2 menuList;
			if (TileMap.mode == 10) {
				menuList = buildQuickChatMenu();
			} else {
				menuList = buildTitleMenu();
			}
			GameScreen.skillView.open(menuList, 2, Strings.guildInfoText);
			return;
		case 50:
			// Channel 4 when chatChannel is 0, else 3; the line is both sent and put first in the
			// local history as "name: text", with arg indexing quickChats.
			int channel = 3;
			if (Player2.chatChannel == 0) {
				channel = 4;
			}
			Network.getInstance().sendChat((byte) 2, (byte) arg, (byte) channel, gameData.name);
			MessageLine message = new MessageLine(new StringBuffer(String.valueOf(gameData.name)).append(": ").append(Strings.quickChats[arg]).toString(), (byte) channel);
			Hud.history.addFirst(message, 0);
			return;
		// An out-of-range arg breaks out without setting a title.
		case 51:
			if (arg >= 0 && arg < Strings.titles.length) {
				gameData.title = Strings.titles[arg];
				Network.getInstance().sendText(Strings.titles[arg]);
				return;
			}
			break;
		case 52:
			if (hoverTarget != null) {
				Network.getInstance().sendTargetAction(PacketHandler.targetAction, hoverTarget.id, hoverTarget.type);
				return;
			}
			break;
		case 53:
			if (hoverTarget != null) {
				Network.getInstance().sendText(new StringBuffer("ops lockchat ").append(hoverTarget.name).toString());
				return;
			}
			break;
		case 54:
			if (hoverTarget != null) {
				Network.getInstance().sendChatMode((byte) 0, hoverTarget.id, (byte) arg);
				return;
			}
			break;
		case 55:
			chatEnabled = !chatEnabled;
			SavedData.saveSettings();
			return;
		case 56:
			if (arg >= 0 && arg < GameMidlet.serverAddresses.length) {
				return;
			}
			break;
		case 57:
			SpamFilterPanel chatPanel;
			(chatPanel = new SpamFilterPanel()).initLayout();
			GameScreen.setSecondaryPanel(chatPanel);
			return;
		case 58:
			if (hoverTarget != null) {
				Network.getInstance().sendTargetAction((byte) 2, hoverTarget.id, hoverTarget.type);
				return;
			}
			break;
		case 59:
			Network.getInstance().requestByType((byte) -91, (byte) 0);
			return;
		case 60:
			whisperEnabled = !whisperEnabled;
			return;
		case 61:
			teamChatEnabled = !teamChatEnabled;
			return;
		case 62:
			// menuIndex 63 to 65 sends 1 as the last byte, 66 to 87 sends 2, anything else 0; for
			// example, 70 sends 2. Quick-action mode is then left.
			if (gameData.menuIndex >= 63 && gameData.menuIndex <= 65) {
				Network.getInstance().sendToggle((byte) 1, (byte) 1, (byte) 1);
			} else if (gameData.menuIndex >= 66 && gameData.menuIndex <= 87) {
				Network.getInstance().sendToggle((byte) 1, (byte) 1, (byte) 2);
			} else {
				Network.getInstance().sendToggle((byte) 1, (byte) 1, (byte) 0);
			}
			GameScreen.gameScreen.setQuickAction(false);
			return;
		case 63:
			GameScreen.chatPanel = new ChatPanel(gameData.clan);
			return;
		case 64:
			if (hoverTarget != null) {
				Network.getInstance().sendTargetRequest((byte) 19, "", hoverTarget.id, (byte) 0);
				return;
			}
			break;
		case 65:
			Network.getInstance().sendRecord((byte) 3);
			break;
		}
	}
	/**
	 * One entry per server name, each carrying its index as the arg for action 56.
	 */
	private void showServerMenu() {
		ObjectList2 list = new ObjectList2();
		MenuItem button;
		for (int i = 0; i < GameMidlet.serverNames.length; i++) {
			(button = new MenuItem(GameMidlet.serverNames[i], 56, i, this)).setIconWithOffsets(View.serverIcons, 1, 7, 2);
			list.add(button);
		}
		GameScreen.skillView.open(list, 2, Strings.emoteText);
	}
	/**
	 * Each entry carries its index into quickChats as the arg for action 50.
	 */
	private ObjectList2 buildQuickChatMenu() {
		ObjectList2 list = new ObjectList2();
		for (int i = 0; i < Strings.quickChats.length; i++) {
			list.add(new MenuItem(Strings.quickChats[i], 50, i, this));
		}
		return list;
	}
	/**
	 * Each entry carries its index into titles as the arg for action 51, which range-checks it.
	 */
	private ObjectList2 buildTitleMenu() {
		ObjectList2 list = new ObjectList2();
		for (int i = 0; i < Strings.titles.length; i++) {
			list.add(new MenuItem(Strings.titles[i], 51, i, this));
		}
		return list;
	}
	/**
	 * Rebuilds the settings list with on or off prefixes from the current flags. The notice
	 * buttons are recreated on each call, so a refresh through refreshSettingsMenu shows the new
	 * state.
	 */
	private ObjectList2 buildSettingsMenu() {
		ObjectList2 list = new ObjectList2();
		this.modeButton = new MenuItem(new StringBuffer(String.valueOf(Strings.offPrefix)).append(Strings.itemNoticeText).toString(), 25, this);
		if (Player2.hasItemNotice) {
			this.modeButton.label = new StringBuffer(String.valueOf(Strings.onPrefix)).append(Strings.itemNoticeText).toString();
			this.modeButton.highlighted = true;
		}
		this.optionsPanelButton = new MenuItem(new StringBuffer(String.valueOf(Strings.offPrefix)).append(Strings.optionsNoticeText).toString(), 18, this);
		if (Player2.hasOptionsNotice) {
			this.optionsPanelButton.label = new StringBuffer(String.valueOf(Strings.onPrefix)).append(Strings.optionsNoticeText).toString();
			this.optionsPanelButton.highlighted = true;
		}
		if (showNames) {
			this.bankButton.label = new StringBuffer(String.valueOf(Strings.onPrefix)).append(Strings.bankText).toString();
		} else {
			this.bankButton.label = new StringBuffer(String.valueOf(Strings.offPrefix)).append(Strings.bankText).toString();
		}
		list.add(new MenuItem(Strings.itemMenuText, 19, this));
		list.add(this.optionsPanelButton);
		list.add(this.modeButton);
		list.add(this.autoBattleButton);
		list.add(this.bankButton);
		// The sound item carries the value action 44 will send: arg 1 with the on label while
		// soundSetting is 0, else arg 0 with the off label.
		this.soundToggle = new MenuItem(new StringBuffer(String.valueOf(Strings.onPrefix)).append(Strings.soundSettingText).toString(), 44, 1, this);
		if (gameData.soundSetting != 0) {
			this.soundToggle = new MenuItem(new StringBuffer(String.valueOf(Strings.offPrefix)).append(Strings.soundSettingText).toString(), 44, 0, this);
		}
		// The music item is offered only when musicLevel is not negative, and follows the same arg
		// rule with musicSetting.
		if (Player2.musicLevel >= 0) {
			this.musicToggle = new MenuItem(new StringBuffer(String.valueOf(Strings.onPrefix)).append(Strings.musicSettingText).toString(), 45, 1, this);
			if (gameData.musicSetting != 0) {
				this.musicToggle = new MenuItem(new StringBuffer(String.valueOf(Strings.offPrefix)).append(Strings.musicSettingText).toString(), 45, 0, this);
			}
			list.add(this.musicToggle);
		}
		list.add(this.soundToggle);
		if (chatEnabled) {
			this.fullscreenButton.label = new StringBuffer(String.valueOf(Strings.onPrefix)).append(Strings.fullscreenText).toString();
		} else {
			this.fullscreenButton.label = new StringBuffer(String.valueOf(Strings.offPrefix)).append(Strings.fullscreenText).toString();
		}
		list.add(this.fullscreenButton);
		if (whisperEnabled) {
			this.gridButton.label = new StringBuffer(String.valueOf(Strings.onPrefix)).append(Strings.gridText).toString();
		} else {
			this.gridButton.label = new StringBuffer(String.valueOf(Strings.offPrefix)).append(Strings.gridText).toString();
		}
		list.add(this.gridButton);
		if (teamChatEnabled) {
			this.focusButton.label = new StringBuffer(String.valueOf(Strings.onPrefix)).append(Strings.focusText).toString();
		} else {
			this.focusButton.label = new StringBuffer(String.valueOf(Strings.offPrefix)).append(Strings.focusText).toString();
		}
		list.add(this.focusButton);
		return list;
	}
	private void refreshSettingsMenu() {
		GameScreen.menuView.setItems(buildSettingsMenu());
	}
	/**
	 * Builds the main menu in a fixed order; the rank item appears only with a party and the skill
	 * item only with a clan.
	 */
	public final ObjectList2 buildMainMenu() {
		Player2.updateCooldownBonus();
		ObjectList2 list;
		(list = new ObjectList2()).add(this.styleButton);
		list.add(this.guildButton);
		list.add(this.pvpButton);
		list.add(this.guildInfoButton);
		list.add(this.recordButton);
		list.add(this.recordButtonHolder);
		list.add(this.minimapButton);
		list.add(this.closeButton);
		list.add(this.dropButton);
		if (Player2.vecParty.size() > 0) {
			list.add(this.rankButton);
		}
		if (gameData.clan != null) {
			list.add(this.skillButton);
		}
		list.add(this.inviteButton);
		list.add(this.tradeButton);
		list.add(this.bagButton);
		list.add(this.partyButton);
		return list;
	}
	/**
	 * Paints one frame in three modes: the storm scene, the normal map, or a minigame when off the
	 * map. Translations map world coordinates to the screen, so most painting uses map positions.
	 */
	public final void drawScreen(Painter g) {
		// A shakeTicks above 100 shakes only vertically and stops when it reaches 101: starting at
		// 103 gives three frames, then the counter ends at -1. Values up to 100 shake on both axes
		// for that many frames.
		shakeX = 0;
		shakeY = 0;
		if (TileMap.shakeTicks > 0) {
			if (TileMap.shakeTicks > 100) {
				shakeY = MathUtil.randomSigned(3);
				if (TileMap.shakeTicks == 101) {
					TileMap.shakeTicks = 0;
				}
			} else {
				shakeY = MathUtil.randomSigned(3);
				shakeX = MathUtil.randomBetween(0, 2);
			}
			TileMap.shakeTicks--;
		}
		// Shake first, then the camera offset, so later calls draw in map coordinates.
		g.translate(shakeX, shakeY);
		g.translate(-BaseScreen.activeScreen.x, -BaseScreen.activeScreen.y);
		// Bands are centred at three quarters of the height: with height 320 and band 53, the
		// centre is 240, the wide band runs 187 to 293, the inner band 214 to 267, with stripes
		// just outside and one-pixel lines every 12 pixels from 175 up to 305.
		if (stormState != 0) {
			g.setColor(-13499120);
			g.fillRect(BaseScreen.activeScreen.x, BaseScreen.activeScreen.y, Screen.screenWidth, Screen.screenHeight);
			g.setColor(-697986);
			g.fillRect(BaseScreen.activeScreen.x, BaseScreen.activeScreen.y + Screen.screenHeight / 4 * 3 - stormBand, Screen.screenWidth, stormBand << 1);
			g.setColor(-690283);
			g.fillRect(BaseScreen.activeScreen.x, BaseScreen.activeScreen.y + Screen.screenHeight / 4 * 3 - stormBand / 2, Screen.screenWidth, stormBand);
			g.setColor(-3534275);
			g.fillRect(BaseScreen.activeScreen.x, BaseScreen.activeScreen.y + Screen.screenHeight / 4 * 3 - stormBand - 8, Screen.screenWidth, 8);
			g.fillRect(BaseScreen.activeScreen.x, BaseScreen.activeScreen.y + Screen.screenHeight / 4 * 3 + stormBand, Screen.screenWidth, 8);
			g.setColor(-5238730);
			g.fillRect(BaseScreen.activeScreen.x, BaseScreen.activeScreen.y + Screen.screenHeight / 4 * 3 - stormBand - 12, Screen.screenWidth, 4);
			g.fillRect(BaseScreen.activeScreen.x, BaseScreen.activeScreen.y + Screen.screenHeight / 4 * 3 + stormBand + 8, Screen.screenWidth, 4);
			g.setColor(-814166);
			for (int i = Screen.screenHeight / 4 * 3 - stormBand - 12; i < Screen.screenHeight / 4 * 3 + stormBand + 12; i += 12) {
				g.fillRect(BaseScreen.activeScreen.x, BaseScreen.activeScreen.y + i, Screen.screenWidth, 1);
			}
			// Only particles with style 0 or 1 are drawn, centred on their position.
			for (int i = 0; i < stormParticles.size(); i++) {
				Particle particle;
				if ((particle = (Particle) stormParticles.get(i)).style <= 1) {
					g.setColor(particle.color);
					g.fillRect(BaseScreen.activeScreen.x + particle.x - particle.width / 2, BaseScreen.activeScreen.y + particle.y - particle.height / 2, particle.width, particle.height);
				}
			}
			// Only the own player's effects are drawn in the storm: layer -1 below the actors,
			// layers 0 and up above them.
			Effect3 effect;
			for (int i = 0; i < effects.size(); i++) {
				if ((effect = (Effect3) effects.get(i)) != null
						&& effect.owner != null
						&& effect.owner == gameData
						&& effect.layer == -1
						&& !effect.finished
						&& !effect.idle) {
					effect.paint(g);
				}
			}
			// Only actors caught in the storm and the own player are drawn.
			MathUtil.sortByY(players);
			Actor actor;
			for (int i = 0; i < players.size(); i++) {
				if (!(actor = (Actor) players.get(i)).removed && (actor.inStorm || actor == gameData)) {
					actor.paint(g);
				}
			}
			for (int i = 0; i < effects.size(); i++) {
				if ((effect = (Effect3) effects.get(i)) != null
						&& effect.owner != null
						&& effect.owner == gameData
						&& effect.layer >= 0
						&& !effect.finished
						&& !effect.idle) {
					effect.paint(g);
				}
			}
		} else if (TileMap.inMap) {
			// Back-to-front order: base image, event bosses, layers 0 and 1, tiles, banner, frame
			// image, top effect, smoke, markers, layer 2, effects of layer -1, the actor and
			// sprite merge, arrows, effects of layer 0, bonuses and numbers, layers 4 and 5,
			// effects of layer 1, then the overlays and the HUD.
			if (GameScreen.imageCache != null) {
				GameScreen.imageCache.drawBase(g);
			}
			EventBoss slot;
			for (int i = 0; i < bigBossSlots.size(); i++) {
				(slot = (EventBoss) bigBossSlots.get(i)).paint(g, BaseScreen.activeScreen.x);
			}
			drawLayer(g, 0);
			drawLayer(g, 1);
			GameScreen.tileMap.paint(g);
			// The full banner covers the map size, width and height each times 24.
			if (this.fullScreenBanner) {
				g.fillBox(0, 0, GameScreen.tileMap.width * 24, GameScreen.tileMap.height * 24, this.bannerColor);
			} else if (this.bannerW > 0) {
				g.drawBorder(this.bannerX, this.bannerY, this.bannerW, this.bannerH, this.bannerColor);
			}
			if (GameScreen.imageCache != null) {
				GameScreen.imageCache.drawFrame(g);
			}
			if (pendingEffect != null) {
				pendingEffect.paintTop(g);
			}
			Particle smoke;
			for (int i = 0; i < smokeEffects.size(); i++) {
				if ((smoke = (Particle) smokeEffects.get(i)).kind == 0) {
					// The frame index is variant*3 + frame, so variant 1 at frame 2 uses frame 5.
					View.smokeSheet.drawFrame(smoke.variant * 3 + smoke.frame, smoke.x, smoke.y, smoke.style, 3, g);
				}
			}
			Hud.paintMarkers(g);
			// In map mode 10, each teammate gets two mirrored halves of the marker around its
			// head; the image is loaded once, on first use.
			if (TileMap.mode == 10 && !GameScreen.lowGraphics) {
				for (int i = 0; i < players.size(); i++) {
					Actor actor;
					if ((actor = (Actor) players.get(i)).isTeammate() && !actor.hideMarker) {
						if (Hud.markerImage == null) {
							(Hud.markerImage = ScaledImage.loadResource("/interface/lol11.png")).updateSize();
						}
						g.drawRegion(Hud.markerImage, 0, 0, Hud.markerImage.tileWidth, Hud.markerImage.tileHeight, 0, actor.headX - Hud.markerImage.tileWidth / 2, actor.headY, 3);
						g.drawRegion(Hud.markerImage, 0, 0, Hud.markerImage.tileWidth, Hud.markerImage.tileHeight, 2, actor.headX + Hud.markerImage.tileWidth / 2, actor.headY, 3);
					}
				}
			}
			drawLayer(g, 2);
			Effect3 effect;
			paintEffects(g, -1);
			if (whisperEnabled) {
				for (int i = 0; i < bonuses.size(); i++) {
					GroundEffect bonus;
					if ((bonus = (GroundEffect) bonuses.get(i)) != null) {
						bonus.paintBack(g);
					}
				}
			}
			// The merge below relies on both players and layer 3 being in y order.
			MathUtil.sortByY(players);
			this.playerIndex = 0;
			this.bossIndex = 0;
			// Sentinels for the merge: whichever list runs out first is replaced by an object this
			// low, so the other list drains.
			this.fallbackActor.y = 10000;
			fallbackBoss.y = 10000;
			// merge actors and layer-3 sprites by their bottom y so they overlap correctly
			while (this.playerIndex < players.size() || this.bossIndex < TileMap.layers[3].size()) {
				// An exception from one actor or sprite is swallowed; the index was already
				// advanced, so the loop moves on and does not stall.
				try {
					this.currentActor = this.fallbackActor;
					currentBoss = fallbackBoss;
					if (this.playerIndex < players.size()) {
						this.currentActor = (Actor) players.get(this.playerIndex);
					}
					if (this.bossIndex < TileMap.layers[3].size()) {
						currentBoss = (ItemSprite) TileMap.layers[3].get(this.bossIndex);
					}
					// For a layer-1 sprite, the actor's bottom (y + depth) is compared with the
					// sprite's raw y. Every other sprite is shifted by TileMap.layerOffset
					// first. If the actor's bottom is at or below that line, the sprite is painted
					// first.
					if (currentBoss != null
							&& (currentBoss.layer == 1 || this.currentActor.y + this.currentActor.depth >= currentBoss.y + TileMap.layerOffset)
							&& (currentBoss.layer != 1 || this.currentActor.y + this.currentActor.depth >= currentBoss.y)) {
						// Advanced before drawing so a failing draw still moves on.
						this.bossIndex++;
						if (currentBoss.isOnScreen()) {
							currentBoss.draw(g);
						}
						continue;
					}
					this.playerIndex++;
					// A null sprite entry also advances its cursor so the loop ends.
					if (currentBoss == null) {
						this.bossIndex++;
					}
					Actor current = this.currentActor;
					// In low-graphics mode, actors 120 or more away from the own player are drawn
					// in the lite form, unless they are the target.
					if (GameScreen.lowGraphics && current != null && !(target != null && current == target)
							&& Actor.distance(current.x, current.y, gameData.x, gameData.y) >= 120) {
						this.currentActor.paintLite(g);
						continue;
					}
					// Only occupied or teammate actors are drawn; with teamChatEnabled off, other
					// type-0 actors get just a shadow.
					if (isVisible(this.currentActor)) {
						if (this.currentActor.id != gameData.id && this.currentActor.type == 0 && !teamChatEnabled) {
							this.currentActor.paintShadow(g);
							continue;
						}
						this.currentActor.paint(g);
					}
				} catch (Exception e) {}
			}
			if (pendingAction != null) {
				pendingAction.paint(g);
			}
			// Arrows bob by frameCounter % 6 times their direction: with dirX 1 at frame 14 the
			// offset is 2 pixels, and it restarts every 6 frames.
			for (int i = 0; i < TileMap.arrows.size(); i++) {
				Particle arrow = (Particle) TileMap.arrows.get(i);
				g.drawRegion(View.arrowImage, 0, 0, 12, 16, TileMap.arrowFrames[arrow.dir], arrow.x + GameScreen.frameCounter % 6 * arrow.dirX, arrow.y + GameScreen.frameCounter % 6 * arrow.dirY, 3);
				View.drawText(g, arrow.label, arrow.labelX + GameScreen.frameCounter % 6 * arrow.dirX, arrow.labelY + GameScreen.frameCounter % 6 * arrow.dirY, arrow.anchor);
			}
			paintEffects(g, 0);
			if (whisperEnabled) {
				for (int i = 0; i < bonuses.size(); i++) {
					GroundEffect bonus;
					if ((bonus = (GroundEffect) bonuses.get(i)) != null) {
						bonus.paint(g);
					}
				}
				for (int i = 0; i < numbers.size(); i++) {
					if ((effect = (Effect3) numbers.get(i)) != null && effect.layer == 0 && !effect.finished && !effect.idle) {
						effect.paint(g);
					}
				}
				for (int i = 0; i < numbers.size(); i++) {
					if ((effect = (Effect3) numbers.get(i)) != null && effect.layer == 1 && !effect.finished && !effect.idle) {
						effect.paint(g);
					}
				}
			}
			if (GameScreen.fontCache != null) {
				GameScreen.fontCache.drawBase(g);
			}
			drawLayer(g, 4);
			drawLayer(g, 5);
			paintEffects(g, 1);
			// Target name for types 0 and 2, and a health bar for types 0 and 1 unless state is 4;
			// both only in normal mode with part 1 shown.
			if (!isHidden((byte) 1) && target != null && mode == 0) {
				if (target.type == 0 || target.type == 2) {
					target.paintName(g, target.nameColor, 1);
				}
				if (target.state != 4 && (target.type == 0 || target.type == 1)) {
					target.drawHealth(g);
				}
			}
			if (!isHidden((byte) 2)) {
				Actor actor;
				for (int i = 0; i < players.size(); i++) {
					// a chat line of message 17 shows as the speaker's bubble over the name (as the trade screen shows it)
					if ((actor = (Actor) players.get(i)).chatText != null) {
						actor.showText(actor.chatText, true);
						actor.chatText = null;
					}
					// The bubble sits 18 pixels above the frame top, with 52 used when frameHeight
					// is unset: at y 300 with no offset it is centred at 230. The own player's
					// bubble is hidden while busy.
					if (((actor = (Actor) players.get(i)) != gameData || !Player2.isBusy) && actor.bubble != null) {
						actor.bubble.setCenter(actor.x, actor.y - actor.heightOffset - (actor.frameHeight > 0 ? actor.frameHeight : 52) - 18);
						actor.bubble.drawBubble(g);
					}
				}
			}
			Hud.paintEffects(g, true);
			// HUD parts are drawn only while this screen is the current one.
			if (GameScreen.currentScreen == this) {
				if (mode == 0) {
					if (TileMap.mode != 3 && !isHidden((byte) 1)) {
						Hud.paintBars(g);
					}
					GameScreen.resetClip(g);
					// The chat panel is drawn only when no menu or panel covers the map and the
					// arena mode is off.
					if (GameScreen.currentScreen == GameScreen.gameScreen
							&& TileMap.mode != 3
							&& !isHidden((byte) 1)
							&& !GameScreen.menuView.active
							&& GameScreen.activePanel == null
							&& GameScreen.secondaryPanel == null) {
						Hud.beginClip(g, 0, 0);
						chat.paint(g);
						Hud.endClip(g);
					}
					// Arena mode 3 shows the score timer and mode title instead of status panels.
					if (TileMap.mode == 3) {
						Hud.paintArenaTimer(g, TileMap.arenaScore, TileMap.arenaMax, Screen.screenWidth - 47, Screen.screenHeight / 8, 100, 12, 15);
						Fonts.normal.drawString(g, Player2.modeTitle, Screen.screenWidth, Screen.screenHeight / 8 - 10, 2);
					} else if (!isHidden((byte) 1)) {
						if (!autoTargetMode) {
							Hud.paintStatus(g);
							boolean showFull = true;
							if (GameScreen.smallScreen) {
								showFull = false;
							}
							Hud.paintInfo(g, 3, 3 + focusCountdown, showFull, Fonts.info);
						} else {
							Hud.paintTargetInfo(g, gameData, nearestEnemy);
						}
					}
				} else if (GameScreen.currentScreen == GameScreen.gameScreen && !GameScreen.menuView.active && GameScreen.activePanel == null) {
					GameScreen.resetClip(g);
					Hud.paintViewMode(g);
					if (GameScreen.lowGraphics) {
						super.paint(g);
					}
				}
				GameScreen.resetClip(g);
				if (!isHidden((byte) 1)) {
					chat.paintInput(g);
				}
				// Soft keys are drawn only with no panel or menu open; both branches make the same
				// call.
				if (GameScreen.activePanel == null && GameScreen.secondaryPanel == null && !GameScreen.menuView.active) {
					if (GameScreen.lowGraphics) {
						super.paint(g);
					} else {
						super.paint(g);
					}
				}
				Hud.paintNotices(g);
				if (Hud.customInfo == null) {
					Hud.paintInfo(g, Screen.screenWidth - Hud.infoWidth / 2, 0 + focusCountdown, false, Hud.infoFont);
				}
				// One panel per event boss at the right edge: an icon animated every 3 frames
				// (frames 12 to 14 for state 0, 15 to 17 otherwise), the name, an hp bar, then a
				// time bar 5 pixels lower. For width 80 on a 240-wide screen, left is 158 and the
				// 44-wide bars start at 176.
				if (!isHidden((byte) 1)) {
					for (int i = 0; i < bigBossSlots.size(); i++) {
						EventBoss boss = (EventBoss) bigBossSlots.get(i);
						int top = boss.y + focusCountdown;
						int left = Screen.screenWidth - boss.width - 2;
						int nameWidth = Fonts.normal.getWidth(boss.name);
						View.drawPanel(g, left, top - 1, boss.width, 26);
						if (boss.state == 0) {
							View.iconSheet.drawFrame(12 + GameScreen.frameCounter / 3 % 3, left + boss.width / 2 - nameWidth / 2 - 4, top + 6, 0, 3, g);
						} else {
							View.iconSheet.drawFrame(15 + GameScreen.frameCounter / 3 % 3, left + boss.width / 2 - nameWidth / 2 - 4, top + 6, 0, 3, g);
						}
						View.drawText(g, boss.name, left + boss.width / 2 + 6, top, 2);
						top += 13;
						Hud.paintBar(g, (byte) 1, boss.hp, boss.maxHp, left + (boss.width - 44) / 2, top, 10, 4, 44, -1, false, 0, false, 0);
						top += 5;
						Hud.paintBar(g, (byte) 2, boss.timeLeft, boss.maxTime, left + (boss.width - 44) / 2, top, 10, 4, 44, -1, false, 0, false, 0);
					}
				}
			}
		} else {
			// Off the map, only the minigame of the current mode paints.
			if (TileMap.mode == 5) {
				GameTimer.paint(g);
			}
			if (TileMap.mode == 8) {
				Hunt.paint(g);
			}
			if (TileMap.mode == 12) {
				AxeTrap.paint(g);
			}
		}
		// Chat's top layer is painted last, in every branch.
		chat.paintTop(g);
	}
	/**
	 * True for occupied actors and teammates; null counts as not visible.
	 */
	private static boolean isVisible(Actor actor) {
		if (actor == null) {
			return false;
		}
		if (Actor.isOccupied(actor)) {
			return true;
		}
		if (actor.isTeammate()) {
			return true;
		}
		return false;
	}
	/** Paints the effects of one layer: all of them with the effects option on, else the player's own. */
	private static void paintEffects(Painter g, int layer) {
		Effect3 effect;
		for (int i = 0; i < effects.size(); i++) {
			if ((effect = (Effect3) effects.get(i)) != null
					&& (whisperEnabled || effect.owner != null && effect.owner.id == gameData.id)
					&& effect.layer == layer
					&& !effect.finished
					&& !effect.idle) {
				effect.paint(g);
			}
		}
	}
	/**
	 * Draws the on-screen sprites of one layer, overwriting the shared currentBoss as it goes.
	 */
	private static void drawLayer(Painter g, int layer) {
		for (int i = 0; i < TileMap.layers[layer].size(); i++) {
			if ((currentBoss = (ItemSprite) TileMap.layers[layer].get(i)).isOnScreen()) {
				currentBoss.draw(g);
			}
		}
	}
	/**
	 * Advances one game tick. Off the map it runs only the minigame and, in modes 8 and 12, the
	 * move queue; on the map it updates everything drawScreen paints and the camera.
	 */
	public final void tickScreen() {
		if (!TileMap.inMap) {
			if (TileMap.mode == 5) {
				GameTimer.update();
			}
			if (TileMap.mode == 8) {
				Hunt.update();
				// Each move is removed after use; moves already marked done (cancelMove) are
				// skipped.
				while (0 < movingObjects.size()) {
					UnitMove move;
					if (!(move = (UnitMove) movingObjects.get(0)).done) {
						applyMove(move);
					}
					movingObjects.removeAt(0);
				}
			}
			if (TileMap.mode == 12) {
				AxeTrap.update();
				while (0 < movingObjects.size()) {
					UnitMove move;
					if (!(move = (UnitMove) movingObjects.get(0)).done) {
						applyMove(move);
					}
					movingObjects.removeAt(0);
				}
			}
			return;
		}
		if (GameScreen.fontCache != null) {
			GameScreen.fontCache.update();
		}
		for (int i = 0; i < bigBossSlots.size(); i++) {
			EventBoss slot;
			(slot = (EventBoss) bigBossSlots.get(i)).update();
		}
		// Popups tick until popupStep falls to -5 or lower.
		if (Hud.popupStep > -5) {
			Hud.tickPopup();
		}
		if (GameScreen.imageCache != null) {
			GameScreen.imageCache.tick();
			GameScreen.imageCache.update();
		}
		ItemSprite sprite;
		for (int i = 0; i < TileMap.layers[3].size(); i++) {
			if ((sprite = (ItemSprite) TileMap.layers[3].get(i)).layer == 1 || sprite.layer == 1) {
				sprite.update();
			}
		}
		// The whole queue is applied in arrival order, so several moves for one actor in a tick
		// end with the last one.
		while (0 < movingObjects.size()) {
			UnitMove move;
			if (!(move = (UnitMove) movingObjects.get(0)).done) {
				applyMove(move);
			}
			movingObjects.removeAt(0);
		}
		// The outer catch ends the drain for this tick if anything escapes the per-packet
		// handling.
		try {
			while (0 < firingObjects.size()) {
				Packet packet = (Packet) firingObjects.get(0);
				try {
					Actor actor;
					// Each queued packet is read in this order: short id, byte type, int hp, int
					// maxHp, short skill, byte target count, and then per target its fields and
					// point list. A break leaves the packet at the head of the queue, so it is
					// retried next tick, while the network is not ready. A packet whose actor is
					// unknown, or far off in low detail, is dropped, since its id and type have
					// already been read.
					if (!GameSession.ready) {
						break;
					}
					if ((actor = Actor.find((int) packet.getInput().readShort(), packet.getInput().readByte())) == null || GameScreen.lowGraphics && gameData != actor && Actor.distance(gameData.x, gameData.y, actor.x, actor.y) >= 240) {
						firingObjects.removeAt(0);
						continue;
					}
					// The health bar shows for 150 ticks; its fade-in restarts only when the bar
					// was already hidden.
					if (actor.barTimer <= 0) {
						actor.barFade = 20;
					}
					actor.barTimer = 150;
					actor.hp = packet.getInput().readInt();
					actor.maxHp = packet.getInput().readInt();
					short readShort = packet.getInput().readShort();
					byte readByte;
					// With no targets, the packet still updated hp and maxHp and is dropped.
					if ((readByte = packet.getInput().readByte()) <= 0) {
						firingObjects.removeAt(0);
						continue;
					}
					ObjectList2 list = new ObjectList2();
					for (int i = 0; i < readByte; i++) {
						short readShort1 = packet.getInput().readShort();
						byte readByte1 = packet.getInput().readByte();
						ItemData data = new ItemData(readShort1, readByte1);
						int readInt = packet.getInput().readInt();
						// Packets of kind 0 carry one extra int per target.
						int extra = packet.kind == 0 ? packet.getInput().readInt() : 0;
						int readInt1 = packet.getInput().readInt();
						byte readByte2 = packet.getInput().readByte();
						// The three arrays share the per-target count read just before.
						data.costs = new int[readByte2];
						data.rewards = new int[readByte2];
						data.levels = new int[readByte2];
						for (int k = 0; k < readByte2; k++) {
							data.costs[k] = packet.getInput().readShort();
							data.rewards[k] = packet.getInput().readShort();
							data.levels[k] = packet.getInput().readShort();
						}
						// The extra int is 0 for packets that are not kind 0.
						data.setPosition(readInt, readInt1, extra);
						list.add(data);
					}
					actor.queueAction(new ItemInfo((short) -1, readShort), list);
				} catch (Exception e) {}
				// The packet is removed after success or a failed read alike, so a bad packet
				// never blocks the queue.
				firingObjects.removeAt(0);
			}
		} catch (Exception e) {}
		// Updates live actors and their sort key; type-0 actors that stay invisible for 1000 ticks
		// are marked removed, and i is stepped back after each removal so no entry is skipped.
		Actor actor;
		for (int i = 0; i < players.size(); i++) {
			if ((actor = (Actor) players.get(i)) != null && !actor.removed) {
				actor.update();
				actor.sortY = actor.y + actor.depth;
				if (actor.type == 0) {
					if (isVisible(actor)) {
						actor.idleCounter = 0;
					} else {
						actor.idleCounter++;
						if (actor.idleCounter >= 1000) {
							actor.removed = true;
						}
					}
					// Picks only the first other type-0 actor while none is set.
					if (autoTargetMode && actor != gameData && nearestEnemy == null) {
						nearestEnemy = actor;
					}
				}
			} else if (GameScreen.lowGraphics) {
				// Low-graphics mode drops removed actors at once; otherwise they keep updating
				// while fadeTicks runs down.
				players.removeAt(i);
				i--;
			} else if (actor != null && actor.fadeTicks > 0) {
				actor.fadeTicks--;
				actor.update();
				actor.sortY = actor.y + actor.depth;
			} else {
				players.removeAt(i);
				i--;
			}
		}
		for (int i = 0; i < bonuses.size(); i++) {
			GroundEffect bonus;
			if ((bonus = (GroundEffect) bonuses.get(i)) != null) {
				bonus.update();
				if (bonus.done) {
					bonuses.removeAt(i);
				}
			}
		}
		// Recounts active effects for canAddEffect; null or finished effects are removed, while
		// idle ones keep their slot for reuse.
		visibleCount = 0;
		Effect3 effect;
		for (int i = 0; i < effects.size(); i++) {
			if ((effect = (Effect3) effects.get(i)) != null && !effect.finished) {
				if (!effect.idle) {
					visibleCount++;
					effect.update();
				}
			} else {
				effects.removeAt(i);
				i--;
			}
		}
		// Numbers are updated but not removed here; findFreeSlot reuses their slots.
		for (int i = 0; i < numbers.size(); i++) {
			if ((effect = (Effect3) numbers.get(i)) != null && !effect.finished && !effect.idle) {
				effect.update();
			}
		}
		// When timer reaches 0, the view button is removed if it is still the centre key.
		if (timer > 0 && --timer == 0 && this.centerButton == this.targetButton) {
			this.centerButton = null;
		}
		// Maps 100 and 101 let a dragged camera move freely.
		if (dragging) {
			BaseScreen.activeScreen.moveTo(dragStartX - dragOffsetX, dragStartY - dragOffsetY, isFreeCameraMap());
		} else if (mode == 0) {
			if (!cameraLocked) {
				int following = 0;
				// While timer runs and other actors exist, the camera follows the first actor that
				// is not the own player (on map 59 the first type-1 actor), and the view button is
				// created once, except on map 59.
				if (timer > 0 && players.size() > 1) {
					for (int k = 0; k < players.size(); k++) {
						actor = (Actor) players.get(k);
						if (GameScreen.tileMap.mapId == 59) {
							if (actor.type == 1) {
								// Places the actor at mid-width and two thirds down: with height
								// 320, (320/3)<<1 is 212, so an actor at y 500 gives camera y 288.
								BaseScreen.activeScreen.moveTo(actor.x - Screen.screenWidth / 2, actor.y - (Screen.screenHeight / 3 << 1));
								following = 1;
								break;
							}
						} else if (actor != gameData) {
							BaseScreen.activeScreen.moveTo(actor.x - Screen.screenWidth / 2, actor.y - (Screen.screenHeight / 3 << 1));
							following = 1;
							break;
						}
					}
					if (this.targetButton == null && GameScreen.tileMap.mapId != 59) {
						this.targetButton = new MenuItem(Strings.viewText, 47, this);
						GameScreen.gameScreen.centerButton = GameScreen.gameScreen.targetButton;
						GameScreen.gameScreen.targetButton = View.withIcon(GameScreen.gameScreen.targetButton, 0);
					}
				}
				if (following == 0) {
					// Map mode 7 uses four fifths instead: (320/5)<<2 is 256.
					if (TileMap.mode == 7) {
						BaseScreen.activeScreen.moveTo(gameData.x - Screen.screenWidth / 2, gameData.y - (Screen.screenHeight / 5 << 2));
					} else {
						BaseScreen.activeScreen.moveTo(gameData.x - Screen.screenWidth / 2, gameData.y - (Screen.screenHeight / 3 << 1));
					}
				}
			}
		} else if (focusTarget == null) {
			// In view mode without a focus actor, the drag position is used.
			BaseScreen.activeScreen.moveTo(dragStartX - dragOffsetX, dragStartY - dragOffsetY, isFreeCameraMap());
		} else {
			BaseScreen.activeScreen.moveTo(focusTarget.x - Screen.screenWidth / 2, focusTarget.y - (Screen.screenHeight / 3 << 1));
		}
		BaseScreen.activeScreen.update();
		if (target != null && target.isDead()) {
			target = null;
			this.centerButton = null;
		}
		// The count is taken first, so effects queued while these start wait for the next tick;
		// effects whose start() returns false are dropped.
		int queued = pendingEffects.size();
		for (int i = 0; i < queued; i++) {
			if ((effect = (Effect3) pendingEffects.get(0)).start()) {
				int slot;
				// A free slot is reused; otherwise the effect is appended.
				if ((slot = findFreeSlot(effects)) == effects.size()) {
					effects.add(effect);
				} else {
					effects.set(effect, slot);
				}
			}
			pendingEffects.removeAt(0);
		}
		Hud.tickNotices();
		Hud.tickMessages();
		Hud.tickEffects();
		if (pendingAction != null) {
			pendingAction.update();
		}
		if (pendingEffect != null) {
			pendingEffect.update();
		}
		for (int i = 0; i < smokeEffects.size(); i++) {
			Particle smoke = (Particle) smokeEffects.get(i);
			smoke.counter++;
			if (smoke.kind == 0) {
				// Frames switch at four sixths and five sixths of life: life 18 gives frame 1 at
				// 12 and frame 2 at 15.
				if (smoke.counter == smoke.life / 6 << 2) {
					smoke.frame = 1;
				}
				if (smoke.counter == smoke.life / 6 * 5) {
					smoke.frame = 2;
				}
				// Smoke goes at life when more than 20 exist, else at one and a half times life,
				// and always by 100: life 18 gives 18 or 27.
				if (smoke.counter >= smoke.life && smokeEffects.size() > 20 || smoke.counter > smoke.life + smoke.life / 2 || smoke.counter >= 100) {
					smokeEffects.remove(smoke);
					i--;
				}
			}
		}
		if (stormState != 0) {
			for (int i = 0; i < stormParticles.size(); i++) {
				Particle particle;
				(particle = (Particle) stormParticles.get(i)).update();
				if (particle.x < -10) {
					// A particle off the left edge re-enters up to a quarter screen to the right,
					// in its own row: index 3 returns at y 35, give or take 4.
					particle.x = Screen.screenWidth + MathUtil.random(Screen.screenWidth / 4);
					particle.y = 5 + i * 10 + MathUtil.randomSigned(4);
					resetStormParticle(particle);
				}
			}
		}
		// After 50 ticks on this screen with no panel, the hint ends and auto battle is triggered.
		if (GameScreen.hintState == 1) {
			if (GameScreen.activePanel == null && GameScreen.currentScreen == this) {
				idleTicks++;
			}
			if (idleTicks >= 50) {
				GameScreen.hintState = 0;
				GameScreen.gameScreen.autoBattleButton.activate();
			}
		}
		int phase;
		// Spreads work over a 4000-frame cycle: the four resource groups at phases 3999, 1000,
		// 2000 and 3000, and the player list sent at 2100.
		if ((phase = GameScreen.frameCounter % 4000) == 3999) {
			releaseResources(1);
		} else if (phase == 1000) {
			releaseResources(2);
		} else if (phase == 2000) {
			releaseResources(3);
		} else if (phase == 3000) {
			releaseResources(4);
		} else if (phase == 2100) {
			Network.getInstance().sendPlayerList(players);
		}
		// Counts a reload down; at 10 the map is refreshed and every layer re-sorted by y, and the
		// tick ends there.
		if (PacketHandler.reloadCountdown > 0) {
			if (TileMap.reloadCounter == 1000) {
				TileMap.reloadCounter = 0;
				GameScreen.tileMap.refresh();
			}
			if (--PacketHandler.reloadCountdown == 10) {
				GameScreen.tileMap.refresh();
				for (int k = 0; k < TileMap.layers.length; k++) {
					MathUtil.sortByY(TileMap.layers[k]);
				}
				return;
			}
		}
	}
	/**
	 * Caps active effects from the last tick at 20 in low-graphics mode and 100 otherwise.
	 */
	private static boolean canAddEffect() {
		if (GameScreen.lowGraphics && visibleCount > 20 || visibleCount > 100) {
			return false;
		}
		return true;
	}
	/**
	 * Marks every queued move with that id and type 0 as done, so the next drain skips it.
	 */
	public static void cancelMove(short id, byte type) {
		UnitMove move;
		for (int i = 0; i < movingObjects.size(); i++) {
			if (id == (move = (UnitMove) movingObjects.get(i)).id
					&& move.type == 0) {
				move.done = true;
			}
		}
	}
	/**
	 * group 1 takes the first branch; group 2 falls to the last branch; groups 3 and 4 take the
	 * inner branches; group 0 matches the first test and so does only the group-1 work. Each group
	 * ends with a garbage collection.
	 */
	public static void releaseResources(int group) {
		if (group == 0 || group == 1) {
			AssetLoader.releaseGroup(GroundEffect.images, 120, false);
			AssetLoader.release(AssetLoader.bank4500, 120, false);
			AssetLoader.release(AssetLoader.bank4000, 120, false);
			AssetLoader.release(AssetLoader.bank23000, 120, false);
			Effect3 effect;
			for (int i = 0; i < effects.size(); i++) {
				// Idle effects are marked finished so tickScreen removes them and they stop
				// holding released images.
				if ((effect = (Effect3) effects.get(i)).idle) {
					effect.finished = true;
				}
			}
		} else if (group != 0 && group != 2) {
			if (group == 0 || group == 3) {
				AssetLoader.release(AssetLoader.bank7000, 120, false);
				AssetLoader.release(AssetLoader.bank22000, 120, false);
				AssetLoader.release(AssetLoader.bank10000, 120, false);
				AssetLoader.release(AssetLoader.bank8000, 120, false);
				Effect3 effect;
				for (int i = 0; i < numbers.size(); i++) {
					if ((effect = (Effect3) numbers.get(i)).idle) {
						effect.finished = true;
					}
				}
			} else if (group == 0 || group == 4) {
				AssetLoader.release(AssetLoader.bank0, 120, false);
				AssetLoader.release(AssetLoader.bank24000, 120, false);
				AssetLoader.release(AssetLoader.bank5000, 120, false);
				AssetLoader.release(AssetLoader.bank25000, 120, false);
			}
		} else {
			// Character part sprites use a longer age, 240, than the banks' 120.
			AssetLoader.release(AssetLoader.bank6000, 120, false);
			AssetLoader.release(AssetLoader.bank2000, 120, false);
			CharPartTable.release(CharPartTable.sprites, 240);
			AssetLoader.release(AssetLoader.bank20000, 120, false);
		}
		System.gc();
	}
	/**
	 * Applies a server move. An unknown id creates the actor and requests its data; a known actor
	 * changes course only when the new point is at least moveThreshold from its current
	 * destination.
	 */
	private static void applyMove(UnitMove move) {
		Actor actor;
		// Unknown ids of any type other than 0, 1 and 2 are ignored.
		if ((actor = Actor.find((int) move.id, move.type)) == null) {
			if (move.type == 1) {
				CombatUnit monster = new CombatUnit(move.id, move.x, move.y);
				players.add(monster);
				applyPending(monster);
				Network.getInstance().requestMonster(move.id);
				monster.spawnTime = GameScreen.lastTimeMillis;
				return;
			}
			// Other players start with an empty name and face 0 or 2 at random until their info
			// arrives.
			if (move.type == 0 || move.type == 2) {
				Actor created;
				(created = new OtherPlayer(move.id, move.type, "", move.x, move.y)).direction = MathUtil.random(2) == 0 ? 0 : 2;
				players.add(created);
				Network.getInstance().requestPlayerInfo(move.id);
				created.spawnTime = GameScreen.lastTimeMillis;
				return;
			}
		} else if (Actor.distance(actor.destX, actor.destY, move.x, move.y) >= actor.moveThreshold) {
			// The own player just takes the new destination, marked as changed.
			if (actor == gameData) {
				actor.destX = move.x;
				actor.destY = move.y;
				actor.destChanged = true;
				return;
			}
			// Others take the point only when not in state 2 or 4 and not on a path, waiting 1 to
			// 10 frames if no delay is already set.
			if (actor.state != 2 && actor.state != 4 && actor.path == null) {
				if (actor.moveDelay < 0) {
					actor.moveDelay = GameScreen.frameCounter % 10 + 1;
				}
				actor.nextX = move.x;
				actor.nextY = move.y;
			}
		}
	}
	/**
	 * In quick-action mode, key 5 fires the centre key and its flags are cleared first. Normal
	 * mode passes keys to the own player; view mode drags the camera. The base handler always runs
	 * last.
	 */
	public final void handleInput() {
		if (gameData.menuMode && GameScreen.keyPressed[5] && this.centerButton != null) {
			GameScreen.clearActionFlag(5);
			GameScreen.clearSecondaryFlag(5);
			this.centerButton.activate();
		}
		if (mode == 0) {
			if (gameData != null) {
				gameData.handleInput();
			}
		} else {
			// One direction per tick, 10 pixels a step; raising dragOffsetX moves the camera
			// toward smaller x.
			int moved = 0;
			if (GameScreen.isKeyActive(0)) {
				dragOffsetX += 10;
				moved = 1;
			} else if (GameScreen.isKeyActive(2)) {
				dragOffsetX -= 10;
				moved = 1;
			} else if (GameScreen.isKeyActive(1)) {
				dragOffsetY += 10;
				moved = 1;
			} else if (GameScreen.isKeyActive(3)) {
				dragOffsetY -= 10;
				moved = 1;
			}
			if (moved != 0) {
				dragHoldTicks = 40;
				// The first press only starts the drag: offsets reset to 0, so the camera does not
				// move yet.
				if (!dragging) {
					dragStartX = BaseScreen.activeScreen.x;
					dragStartY = BaseScreen.activeScreen.y;
					dragOffsetX = 0;
					dragOffsetY = 0;
					dragging = true;
				} else {
					// Later presses clamp the camera to 0..max: from dragStartX 50, an offset of
					// 60 would give -10, so it is set to 50 and the camera x to 0.
					if (dragStartX - dragOffsetX <= 0) {
						dragOffsetX = dragStartX;
					}
					if (dragStartX - dragOffsetX >= BaseScreen.activeScreen.maxX) {
						dragOffsetX = dragStartX - BaseScreen.activeScreen.maxX;
					}
					if (dragStartY - dragOffsetY <= 0) {
						dragOffsetY = dragStartY;
					}
					if (dragStartY - dragOffsetY >= BaseScreen.activeScreen.maxY) {
						dragOffsetY = dragStartY - BaseScreen.activeScreen.maxY;
					}
				}
			}
		}
		super.handleInput();
	}
	/**
	 * The base handler runs first. Off the map, modes 5, 8 and 12 send touches to the timer; on
	 * the map, chat takes them only while the main game screen is current.
	 */
	public final void handleTouch() {
		super.handleTouch();
		if (!TileMap.inMap) {
			if (TileMap.mode == 5
					|| TileMap.mode == 8
					|| TileMap.mode == 12) {
				GameTimer.touch();
			}
			return;
		}
		if (GameScreen.currentScreen == GameScreen.gameScreen) {
			if (mode == 0) {
				chat.handleTouch();
				return;
			}
			chat.handleViewTouch();
		}
	}
	/**
	 * Keeps boats and layer 3 in step; drawScreen's merge needs layer 3 in y order, so skip the
	 * sort only when a later sort follows.
	 */
	public static void addSprite(Cart sprite, boolean sort) {
		boats.add(sprite);
		TileMap.layers[3].add(sprite);
		if (sort) {
			MathUtil.sortByY(TileMap.layers[3]);
		}
	}
	public static void removeSprite(Cart sprite) {
		boats.remove(sprite);
		TileMap.layers[3].remove(sprite);
	}
	/**
	 * Monsters get any drops that arrived before them.
	 */
	public static void addActor(Actor actor) {
		players.add(actor);
		applyPending(actor);
	}
	/** Keeps a drop for a monster that is not on the map yet (message -80). */
	public static void addPending(PendingDrop item) {
		pendingItems.add(item);
	}
	/** Hands a monster that appears the drops kept for it. */
	private static void applyPending(Actor actor) {
		if (actor.type != 1) {
			return;
		}
		// Walks backward so removals do not shift unchecked entries; every matching drop is
		// applied.
		for (int i = pendingItems.size() - 1; i >= 0; i--) {
			PendingDrop item = (PendingDrop) pendingItems.get(i);
			if (item.monsterId == actor.id) {
				actor.setDrop(item.time, item.itemId, item.itemType);
				pendingItems.removeAt(i);
			}
		}
	}
	/**
	 * The sprite is built from the path alone.
	 */
	public static ItemSprite createSprite(String name, String path) {
		ResourceSprite sprite;
		return sprite = new ResourceSprite(path);
	}
	/**
	 * Marks all actors removed except the own player and its own type-10 actors; tickScreen then
	 * drops or fades them. Boats are emptied while layer 3 is left alone, and the banner is
	 * cleared.
	 */
	public static void clearActors() {
		for (int i = 0; i < players.size(); i++) {
			Actor actor;
			if ((actor = (Actor) players.get(i)) != gameData && (actor.type != 10 || actor.ownerId != gameData.id)) {
				actor.removed = true;
			}
		}
		boats.clear();
		GameScreen.gameScreen.bannerColor = 0;
		GameScreen.gameScreen.bannerX = 0;
		GameScreen.gameScreen.bannerY = 0;
		GameScreen.gameScreen.bannerW = 0;
		GameScreen.gameScreen.bannerH = 0;
		GameScreen.gameScreen.fullScreenBanner = false;
	}
	/**
	 * Takes every type-2 actor off the list at once, with no fade.
	 */
	public static void removeDrops() {
		Actor actor;
		for (int i = 0; i < players.size(); i++) {
			if ((actor = (Actor) players.get(i)).type == 2) {
				players.remove(actor);
				i--;
			}
		}
	}
	/**
	 * Returns the first idle, unfinished slot, or the size to mean append.
	 */
	public static int findFreeSlot(ObjectList2 list) {
		int size = list.size();
		Effect3 effect;
		for (int i = 0; i < list.size(); i++) {
			if ((effect = (Effect3) list.get(i)).idle && !effect.finished) {
				return i;
			}
		}
		return size;
	}
	/**
	 * The own player's effects are always queued; others only while canAddEffect allows it.
	 */
	public static void addEffect(short animation, int variant, int x, int y, int delay, byte layer, Actor owner) {
		if (owner == gameData || canAddEffect()) {
			pendingEffects.add(new ActorController(animation, (byte) variant, x, y, delay, layer, owner));
		}
	}
	public static void addEffect(short animation, int variant, int x, int y, byte layer, Actor owner) {
		if (owner == gameData || canAddEffect()) {
			pendingEffects.add(new ActorController(animation, (byte) variant, x, y, layer, owner));
		}
	}
	public static void addEffect(short animation, int variant, int x, int y, int targetX, int targetY, byte layer, Actor owner) {
		if (owner == gameData || canAddEffect()) {
			pendingEffects.add(new ActorController(animation, (byte) variant, x, y, targetX, targetY, layer, owner));
		}
	}
	public static void addEffect(short animation, int variant, int x, int y, short targetId, byte targetKind, byte layer, Actor owner) {
		if (owner == gameData || canAddEffect()) {
			pendingEffects.add(new ActorController(animation, (byte) variant, x, y, targetId, targetKind, layer, owner, 0));
		}
	}
	/**
	 * Built but not queued; the caller places it.
	 */
	public static Effect3 createEffect(short animation, int variant, int x, int y, short targetId, byte targetKind, byte layer, Actor owner) {
		return new ActorController(animation, (byte) variant, x, y, targetId, targetKind, layer, owner, 0);
	}
	public static void addEffect(short animation, int variant, int x, int y, short targetId, byte targetKind, byte layer, Actor owner, int delay) {
		if (owner == gameData || canAddEffect()) {
			pendingEffects.add(new ActorController(animation, (byte) variant, x, y, targetId, targetKind, layer, owner, delay));
		}
	}
	/**
	 * Skill effects are queued with no cap check.
	 */
	public static void addSkillEffect(ItemInfo info, Actor owner, ObjectList2 targets) {
		SkillEffect stage = new SkillEffect(info.skillId, 0, owner, targets);
		pendingEffects.add(stage);
	}
	public static void addSkillEffect(short s, Actor owner, ItemData data, int x, int y) {
		ObjectList2 list;
		(list = new ObjectList2()).add(data);
		SkillEffect stage = new SkillEffect(-1, 0, owner, list, x, y);
		pendingEffects.add(stage);
	}
	public static void addSkillEffect(ItemInfo info, Actor owner) {
		SkillEffect stage = new SkillEffect(info, owner, info.x, info.y, info.points);
		pendingEffects.add(stage);
	}
	/**
	 * Reuses a free slot when there is one: with five numbers and slot 2 idle, the new one
	 * replaces slot 2.
	 */
	public static void addNumber(String text, int x, int y, byte style) {
		FloatingNumber bullet = new FloatingNumber(text, x, y, style);
		int slot;
		if ((slot = findFreeSlot(numbers)) == numbers.size()) {
			numbers.add(bullet);
		} else {
			numbers.set(bullet, slot);
		}
	}
	public static void addNumber(String text, int x, int y, byte style, TileImage image, int frameIndex) {
		FloatingNumber bullet = new FloatingNumber(text, x, y, style, image, frameIndex);
		int slot;
		if ((slot = findFreeSlot(numbers)) == numbers.size()) {
			numbers.add(bullet);
		} else {
			numbers.set(bullet, slot);
		}
	}
	public static void addNumber(int damage, int badgeValue, int x, int y, byte style) {
		FloatingNumber bullet = new FloatingNumber(damage, badgeValue, x, y, style);
		int slot;
		if ((slot = findFreeSlot(numbers)) == numbers.size()) {
			numbers.add(bullet);
		} else {
			numbers.set(bullet, slot);
		}
	}
	public static Effect3 createEffect(short animation, int variant, int x, int y, byte layer, Actor owner) {
		return new ActorController(animation, (byte) 0, x, y, layer, null);
	}
	public static Effect3 createEffect(short animation, int variant, int x, int y, int targetX, int targetY) {
		return new ActorController(animation, (byte) variant, x, y, targetX, targetY, (byte) 0, null);
	}
	public static Effect3 createEffect(short animation, int variant, int x, int y, int delay, byte layer, Actor owner) {
		return new ActorController((short) 144, (byte) 1, x, y, 2300, (byte) 0, null);
	}
	/**
	 * Only live effects are cleared; queued ones still start next tick.
	 */
	public static void clearEffects() {
		effects.clear();
	}
	/**
	 * Ends the storm and frees every actor caught in it, so they draw normally again.
	 */
	public static void stopStorm() {
		stormState = 0;
		stormParticles.clear();
		for (int i = 0; i < players.size(); i++) {
			Actor actor;
			if ((actor = (Actor) players.get(i)).inStorm) {
				actor.inStorm = false;
			}
		}
	}
	/**
	 * One particle per 10 pixels of height: 32 for a 320-pixel screen.
	 */
	public static void startStorm() {
		int count = Screen.screenHeight / 10;
		stormState = 1;
		stormParticles.clear();
		for (int i = 0; i < count; i++) {
			Particle particle;
			resetStormParticle(particle = new Particle());
			stormParticles.add(particle);
		}
	}
	/**
	 * Picks a leftward speed, size and color; height is halved after the random pick, so it lands
	 * between 1 and 3.
	 */
	private static Particle resetStormParticle(Particle particle) {
		particle.vx = -MathUtil.randomRange(25, 35);
		particle.width = MathUtil.randomRange(16, 30);
		particle.height = MathUtil.randomRange(2, 7) / 2;
		particle.color = -806463;
		if (MathUtil.random(4) == 3) {
			particle.color = -985749;
		}
		// Inside the band the style bound is smaller than outside, and drawScreen paints only
		// styles 0 and 1.
		if (particle.y >= Screen.screenHeight / 4 * 3 - stormBand - 12
				&& particle.y <= Screen.screenHeight / 4 * 3 + stormBand + 12) {
			particle.style = MathUtil.random(4);
		} else {
			particle.style = MathUtil.random(10);
		}
		return particle;
	}
	/**
	 * Any nonzero mode enters free view: focus is cleared, the window and option buttons become
	 * soft keys, and the drag starts from the camera target centred on the own player.
	 */
	public final void setViewMode(byte newMode) {
		mode = newMode;
		dragging = false;
		dragOffsetX = 0;
		dragOffsetY = 0;
		if (mode != 0) {
			hasFocus = true;
			focusTarget = null;
			this.centerButton = null;
			this.leftButton = this.windowButton;
			this.rightButton = this.optionButton;
			BaseScreen.activeScreen.moveTo(gameData.x - Screen.screenWidth / 2, gameData.y - (Screen.screenHeight / 3 << 1));
			dragStartX = BaseScreen.activeScreen.targetX;
			dragStartY = BaseScreen.activeScreen.targetY;
		}
	}
	public static void setCameraLocked(boolean locked) {
		cameraLocked = locked;
	}
	/**
	 * Skipped in low-graphics mode or past 100 smokes; position jitters slightly and variant is
	 * reduced to 0 or 1.
	 */
	public static void addSmoke(byte b1, int x, int y, int style, byte variant) {
		if (!GameScreen.lowGraphics && smokeEffects.size() <= 100) {
			Particle smoke;
			(smoke = new Particle(x + MathUtil.randomSigned(2), y + MathUtil.randomSigned(2))).kind = 0;
			smoke.variant = variant % 2;
			// Once 50 smokes exist, new ones live shorter, 8 to 15 ticks.
			if (smokeEffects.size() < 50) {
				smoke.life = MathUtil.randomRange(15, 25);
			} else {
				smoke.life = MathUtil.randomRange(8, 15);
			}
			smoke.style = style;
			smokeEffects.add(smoke);
		}
	}
	/**
	 * Always queues animation 157 with variant 0 and no owner, so it is subject to the effect cap.
	 */
	public static void addHitEffect(short s, int x, int y, int layer) {
		addEffect((short) 157, 0, x, y, (byte) layer, null);
	}
	public static void addHudElement(int stage, int state) {
		HudPanel element = new HudPanel(stage, state);
		hudElements.add(element);
	}
	/**
	 * Moves the tutorial on: stage reaches state, and the guide for it is queued and shown.
	 */
	public static void openTab(int stage, int state) {
		// sceneId is what case 6 checks to show the tutorial panel.
		sceneId = stage;
		if (hudElements != null) {
			addHudElement(stage, state);
		}
		HudPanel.setVisible(true);
	}
	public static void requestPlayer(String name) {
		Network.getInstance().requestPlayer(name);
	}
	/**
	 * Posts an empty line to open the conversation, adds a line with the friend suffix when the
	 * filter allows that name, then opens the chat tabs.
	 */
	public static void openChatWith(String name) {
		GameScreen.chatTabPanel.postMessage(name, "", "", (byte) 0, true);
		if (SpamFilterPanel.isAllowed(1, name)) {
			GameScreen.chatTabPanel.postMessage(name, "", Strings.friendSuffix, (byte) 0, true);
		}
		InventoryItem.post(-1, (byte) 2, name, "", 0, 0);
		GameScreen.chatTabPanel.enter(GameScreen.gameScreen);
	}
	/**
	 * Parts other than 0, 1 and 2 are hidden only by disableAll.
	 */
	public static boolean isHidden(byte part) {
		if (disableAll) {
			return true;
		}
		if (part == 0 && !allowChat) {
			return true;
		}
		if (part == 1 && !allowPvp) {
			return true;
		}
		if (part == 2 && !allowTouch) {
			return true;
		}
		return false;
	}
	private static boolean isFreeCameraMap() {
		if (GameScreen.tileMap.mapId == 100 || GameScreen.tileMap.mapId == 101) {
			return true;
		}
		return false;
	}
	/**
	 * Prefers the target when it has aggro; otherwise the first non-removed actor with aggro
	 * within 160 of the own player, in list order; -1 when none.
	 */
	public static short findTargetId() {
		if (target != null && target.aggro > 0) {
			return target.id;
		}
		for (int i = 0; i < players.size(); i++) {
			Actor actor;
			int distance;
			if (!(actor = (Actor) players.get(i)).removed && actor.aggro > 0 && (distance = Actor.distance(gameData.x, gameData.y, actor.x, actor.y)) <= 160) {
				return actor.id;
			}
		}
		return -1;
	}
	public static void addBonus(short id, int x, int y) {
		GroundEffect bonus = new GroundEffect(id, x, y);
		bonuses.add(bonus);
	}
	/**
	 * Returns the first pending move matching both id and type, or null.
	 */
	public static UnitMove findMove(short id, byte type) {
		UnitMove move;
		for (int i = 0; i < movingObjects.size(); i++) {
			if (!(move = (UnitMove) movingObjects.get(i)).done && move.id == id) {
				if (move.type != type) {
					continue;
				}
				return move;
			}
		}
		return null;
	}
	/**
	 * Matches by id alone, whatever the type; the first match wins.
	 */
	public static Actor findActor(short id) {
		Actor actor;
		for (int i = 0; i < players.size(); i++) {
			if ((actor = (Actor) players.get(i)) != null && actor.id == id) {
				return actor;
			}
		}
		return null;
	}
	/**
	 * Drops all shared state, leaving the flags false where cinitclone sets several to true.
	 * cinitclone must run before this class's static methods are used again.
	 */
	public static void clears() {
		gameData = null;
		target = null;
		hoverTarget = null;
		nearestEnemy = null;
		players = null;
		pendingEffects = null;
		effects = null;
		numbers = null;
		boats = null;
		movingObjects = null;
		firingObjects = null;
		bonuses = null;
		currentBoss = null;
		fallbackBoss = null;
		chat = null;
		allyButton = null;
		toggleButton = null;
		mountButton = null;
		rewardButton = null;
		selectedCount = 0;
		dragging = false;
		cameraLocked = false;
		autoTargetMode = false;
		dragOffsetX = 0;
		dragOffsetY = 0;
		dragStartX = 0;
		dragStartY = 0;
		dragHoldTicks = 0;
		dragStep = 0;
		pendingAction = null;
		pendingEffect = null;
		mode = 0;
		focusTarget = null;
		hasFocus = false;
		pausedFlag = false;
		chatEnabled = false;
		whisperEnabled = false;
		teamChatEnabled = false;
		hudElements = null;
		sceneId = 0;
		tutorialStep = 0;
		timer = 0;
		focusCountdown = 0;
		bigBossSlots = null;
		showHud = false;
		autoWalk = false;
		showNames = false;
		blockInput = false;
		allowPvp = false;
		allowTouch = false;
		disableAll = false;
		allowChat = false;
		showMinimap = false;
		showGrid = false;
		showLabels = false;
		showPath = false;
		debugOverlay = false;
		animation = null;
		extraMode = false;
		stormState = 0;
		shakeX = 0;
		shakeY = 0;
		stormParticles = null;
		stormBand = 0;
		visibleCount = 0;
		idleTicks = 0;
		smokeEffects = null;
	}
}
