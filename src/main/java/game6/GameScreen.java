/*
 * Runs the in-world game screen, and keeps most world state in static lists that the network code
 * and this class share. players holds every actor, movingObjects queues position events and
 * firingObjects queues attack packets, and update() drains both once a frame before it updates
 * actors and effects and moves the camera. paint() then draws map layers, actors and effects in a
 * fixed order, and merges actors with layer-3 map objects by depth. New effects wait in
 * pendingEffects until update() loads them into effects. Widget presses reach handleCommand as a
 * command number plus data. cinitclone builds the shared state and clears() nulls it, so
 * cinitclone must run again before the screen is reused.
 */
package game6;

import game6.com.silvershield.onepiece.GameMidlet;

public final class GameScreen extends ScreenBase
{
	static 
	{
		// Registers the class with Static and then builds the static state at once, so the lists
		// exist before any instance is constructed.
		Static.regClass(113);
		cinitclone();
	}

	/**
	 * Resets every shared list and flag to its starting value. clears() nulls most of the same
	 * fields, so this has to run again before update, paint or any static helper touches them. The
	 * strings given to ObjectList only label the lists. stage starts at -1, while clears() leaves
	 * it at 0.
	 */
	public static void cinitclone()
	{
		gameData = new Player();
		attackTarget = null;
		nearestEnemy = null;
		players = new ObjectList("GameScreen.vecPlayers");
		pendingEffects = new ObjectList("GameScreen.vecEffTam");
		effects = new ObjectList("GameScreen.vecEffect");
		numbers = new ObjectList("GameScreen.vecNum");
		boats = new ObjectList("GameScreen.vecBoat");
		movingObjects = new ObjectList("GameScreen.vecObjMove");
		firingObjects = new ObjectList("GameScreen.vecObjFire");
		buffList = new ObjectList();
		noMonster = new MapObject();
		hud = new Hud();
		readyCount = 0;
		dragging = false;
		autoFire = false;
		targetMode = false;
		dragStep = 0;
		screenState = 0;
		aimTarget = null;
		aiming = false;
		pausedFlag = false;
		soundOn = true;
		touchMoveOn = true;
		touchAimOn = true;
		stage = -1;
		tutorialStep = 0;
		focusCountdown = 0;
		bigBossList = new ObjectList("GameScreen.vecBigBossLittleGraden");
		new ObjectList("GameScreen.getItemLittle");
		activeFlag = true;
		lockFlag = false;
		showLabels = true;
		changedFlag = false;
		hideLayer1 = true;
		hideLayer2 = true;
		hideAll = false;
		hideLayer0 = true;
		eventFlag = false;
		questFlag = false;
		bossFlag = false;
		arenaFlag = false;
		tradeFlag = false;
		dropMode = 0;
		shakeX = 0;
		shakeY = 0;
		rainDrops = new ObjectList();
		// The half-height of the storm band that paint and initRainDrop use: a 320-pixel-high
		// screen gives 320 / 6 = 53.
		stormBand = Config2.screenHeight / 6;
		idleTicks = 0;
		smokeEffects = new ObjectList();
	}

	/**
	 * Clears the three soft-key commands before the base enter runs, then rebuilds input mode,
	 * unread count and clan-panel change state from current data.
	 */
	public void enter()
	{
		MainCanvas.gameScreen.leftCommand = null;
		MainCanvas.gameScreen.rightCommand = null;
		MainCanvas.gameScreen.centerCommand = null;
		Hud.fadeTicks = 0;
		super.enter();
		MainCanvas.previousScreen = null;
		// Re-applies the current mode, so a stale drag is dropped, and in view mode the view soft
		// keys and camera anchor are set again.
		setInputMode(screenState);
		smokeEffects.clear();
		// Resume work runs only once the map is ready. A resumeFlags value of 3 matches both
		// tests, so it resumes first and then restores state.
		if (MainCanvas.map.isReady())
		{
			if (Player.resumeFlags == 1 || Player.resumeFlags == 3) Player.resume((byte) 7);
			if (Player.resumeFlags == 2 || Player.resumeFlags == 3) Player.restoreState();
		}
		button47 = null;
		countReady();
		TabbedPanel.changed = false;
		// Marks TabbedPanel as changed when any clan tab reports an update, and stops at the first
		// one found.
		if (gameData.clan != null && MainCanvas.clanPanel != null)
		{
			for (int i = 0; i < MainCanvas.clanPanel.tabs.size(); i++)
			{
				Panel p = (Panel) MainCanvas.clanPanel.tabs.get(i);
				if (p.hasUpdate)
				{
					TabbedPanel.changed = true;
					break;
				}
			}
		}
	}

	/**
	 * Stores the mode on the player and restarts autoTicks, which case 62 reads to pick its event
	 * argument. The centre soft key shows button62 only while the mode is on.
	 */
	public final void setAutoFire(boolean v)
	{
		gameData.autoMode = v;
		gameData.autoTicks = 0;
		if (v) centerCommand = button62; else centerCommand = null;
	}

	public final void resetState()
	{
		MainCanvas.state = 2;
	}

	/**
	 * Counts unread messages into readyCount. It stays 0 when the message panel or its entry list
	 * does not exist yet.
	 */
	public static void countReady()
	{
		readyCount = 0;
		if (MainCanvas.messagePanel == null || MainCanvas.messagePanel.entries == null) return;
		for (int i = 0; i < MainCanvas.messagePanel.entries.size(); i++)
		{
			Message inv = (Message) MainCanvas.messagePanel.entries.get(i);
			if (inv.unread) readyCount++;
		}
	}


	/**
	 * Creates every command widget. The number passed to each Widget2 is the command that
	 * handleCommand switches on, and the optional third number arrives there as data.
	 */
	public GameScreen()
	{
		button0 = new Widget2(Strings.button0Text, 0, this);
		button1 = new Widget2(Strings.button1Text, 1, this);
		button2 = new Widget2(Strings.button2Text, 2, 0, this);
		button3 = new Widget2(Strings.button3Text, 3, 1, this);
		button27 = new Widget2(Strings.button27Text, 27, 2, this);
		button28 = new Widget2(Strings.button28Text, 28, this);
		button6 = new Widget2(Strings.button6Text, 6, 0, this);
		button7 = new Widget2(Strings.button7Text, 7, 0, this);
		button8 = new Widget2(Strings.button8Text, 8, 0, this);
		button9 = new Widget2(Strings.button9Text, 9, 0, this);
		button10 = new Widget2(Strings.button10Text, 10, 0, this);
		button11 = new Widget2(Strings.button11Text, 11, 0, this);
		button12 = new Widget2(Strings.button12Text, 12, 0, this);
		button13 = new Widget2(Strings.button13Text, 13, 0, this);
		// button13b uses a different label but the same command 13 as button13, so both lead to
		// the same case. button15 likewise reuses button14's label under command 15.
		button13b = new Widget2(Strings.button27Text, 13, 0, this);
		button14 = new Widget2(Strings.button14Text, 14, 0, this);
		button15 = new Widget2(Strings.button14Text, 15, 0, this);
		button16 = new Widget2(Strings.button16Text, 16, 0, this);
		button17 = new Widget2(Strings.button17Text, 17, 0, this);
		button20 = new Widget2(Strings.button20Text, 20, this);
		button21 = new Widget2(Strings.button21Text, 21, this);
		button22 = new Widget2(Strings.button22Text, 22, this);
		button23 = new Widget2(Strings.button23Text, 23, this);
		button23.marked = true;
		button24 = new Widget2(Strings.button24Text, 24, this);
		button26 = new Widget2(Strings.button26Text, 26, this);
		button29 = new Widget2(Strings.button16Text, 29, this);
		// On touch devices button29 is replaced by the decorated widget that Images.decorate
		// returns.
		if (MainCanvas.isTouch) button29 = Images.decorate(button29, 1);
		button30 = new Widget2(Strings.button27Text, 30, this);
		button33 = new Widget2(Strings.button33Text, 33, this);
		button35 = new Widget2(Strings.button35Text, 35, this);
		button36 = new Widget2(Strings.button36Prefix + " " + Strings.button36Suffix, 36, this);
		button37 = new Widget2(Strings.button37Text, 37, this);
		new Widget2(Strings.button27Text, 38, this);
		button39 = new Widget2(Strings.button39Text, 39, this);
		button40 = new Widget2(Strings.button40Text, 40, this);
		button41 = new Widget2(Strings.button41Text, 41, this);
		button42 = new Widget2(Strings.button42Text, 42, this);
		button43 = new Widget2(Strings.button43Text, 43, this);
		button47 = new Widget2(Strings.button28Text, 47, this);
		button48 = new Widget2(Strings.button48Text, 48, this);
		button49 = new Widget2(Strings.button49Text, 49, this);
		button52 = new Widget2(Strings.button9Text, 52, this);
		button53 = new Widget2("LockChat", 53, this);
		button55 = new Widget2(Strings.button55Text, 55, this);
		button57 = new Widget2(Strings.button57Text, 57, this);
		button58 = new Widget2(Strings.button58Text, 58, this);
		button59 = new Widget2(Strings.button59Text, 59, this);
		button60 = new Widget2(Strings.button60Text, 60, this);
		button61 = new Widget2(Strings.button61Text, 61, this);
		button62 = new Widget2(Strings.button62Text, 62, this);
		button63 = new Widget2(Strings.button63Text, 63, this);
		button64 = new Widget2(Strings.button64Text, 64, this);
		button65 = new Widget2(Strings.button65Text, 65, this);
		// Only key devices get soft keys here: right runs command 0 and left runs command 6. Touch
		// devices leave both null.
		if (!MainCanvas.isTouch)
		{
			rightCommand = button0;
			leftCommand = button6;
		}
		new BattleScene();
	}


	/**
	 * Dispatches a widget command. data is the widget's extra value, such as a menu index or an
	 * actor id. Numbers with no case do nothing. Several cases return early, after a message or
	 * after a toggle that needs no further work.
	 */
	public final void handleCommand(int command, int data)
	{
		Widget2 b = null;
		switch (command)
		{
		case 0:
			// Attacks only when a target exists and is not dead. Otherwise the press is ignored.
			if (attackTarget != null)
			{
				if (!attackTarget.isDead()) gameData.attack();
			}
			break;
		case 1:
			// Offers two choices that both lead to command 2. The new widget carries data 1 and
			// leaves at once, while button2 carries data 0 and asks for confirmation first.
			b = new Widget2(Strings.button1Text, 2, 1, this);
			ObjectList items = new ObjectList();
			items.add(b);
			items.add(button2);
			MainCanvas.showChoices(Strings.button1MenuTitle, items, true);
			break;
		case 2:
			// data 0 opens a confirmation whose widget carries data 2. So the confirmed path calls
			// leaveGame with 0, and the direct path calls it with 1.
			if (data == 0)
			{
				b = new Widget2(Strings.button2Text, 2, 2, this);
				MainCanvas.showChoices(Strings.button2Confirm, b, true);
			}
			else if (data == 1)
			{
				Network.getInstance().leaveGame((byte) 1);
				MainCanvas.closeDialog();
			}
			else if (data == 2)
			{
				Network.getInstance().leaveGame((byte) 0);
				MainCanvas.closeDialog();
			}
			break;
		case 3:
			Network.getInstance().sendOption((byte) data);
			break;
		case 4:
			MainCanvas.popupMenu.show(buildMainMenu(), 2, Strings.button6Text);
			break;
		case 5:
			Network.getInstance().setPkMode((byte) data, (byte) 0);
			MainCanvas.closeDialog();
			break;
		case 6:
			// Revives and then restores the status bar, quick bar, stats and dialogs. Only stages
			// 10, 14, 15 and 16 turn TextPopup back on.
			Network.getInstance().revive();
			MainCanvas.statusBar.setMode((byte) 0);
			MainCanvas.quickBar.attach(this);
			gameData.refreshStats();
			MainCanvas.clearDialogs();
			if (stage == 10 || stage == 14 || stage == 15 || stage == 16) TextPopup.setActive(true);
			break;
		case 7:
			if (gameData.hp <= 0)
			{
				MainCanvas.showMessage(Strings.notAliveText);
				return;
			}
			// Builds seven entries, all under command 5. i = -1 gives the no-stance entry with
			// data -1, and i = 0..5 give data 3..8, which index stanceNames and pick icon frames
			// 9, 12 … 24.
			items = new ObjectList();
			for (int i = -1; i < 6; i++)
			{
				if (i == -1) b = new Widget2(Strings.noStanceText, 5, -1, this);
				else
				{
					b = new Widget2(Strings.stanceNames[i + 3], 5, i + 3, this);
					b.setIcon(Images.iconSheet, 3, (i + 3) * 3, 0);
				}
				items.add(b);
			}
			MainCanvas.popupMenu.show(items, 2, Strings.button7Text);
			break;
		case 8:
			if (gameData.hp <= 0)
			{
				MainCanvas.showMessage(Strings.notAliveText);
				return;
			}
			// Toggles: with pkMode 0 it sends -1, and with any other mode it sends 0, each with
			// its matching toast.
			if (gameData.pkMode == 0)
			{
				Network.getInstance().setPkMode((byte) -1, (byte) 0);
				Hud.showToast(Strings.stanceOffText, Fonts.toastFont);
			}
			else
			{
				Network.getInstance().setPkMode((byte) 0, (byte) 0);
				Hud.showToast(Strings.stanceOnText, Fonts.toastFont);
			}
			break;
		case 9:
			if (attackTarget != null) attackTarget.showInfo();
			break;
		case 10:
			// Opens the UI manager only when there are offers to show.
			if (Player.offers.size() > 0)
			{
				UiManager.getInstance().reset();
				UiManager.getInstance().show(MainCanvas.gameScreen);
			}
			break;
		case 11:
			if (selectedTarget != null) Network.getInstance().interact((byte) 0, selectedTarget.id);
			break;
		case 12:
			MainCanvas.loginScreen.open();
			// Logs in with the saved fields when a user name is present. Otherwise it falls back
			// to the start screen's OK button.
			if (MainCanvas.loginScreen.userField.getText().length() > 0) MainCanvas.loginScreen.login(false, (byte) 0, MainCanvas.loginScreen.userField.getText(), MainCanvas.loginScreen.passwordField.getText());
			else MainCanvas.startScreen.okButton.perform();
			break;
		case 13:
			GameList.selected = -1;
			MainCanvas.loginScreen.open();
			break;
		case 14:
			MainCanvas.messageScreen.show(MainCanvas.gameScreen);
			break;
		case 15:
			if (selectedTarget != null) sendChatMessage(selectedTarget.name);
			break;
		case 16:
			ObjectList items2 = buildPauseMenu();
			MainCanvas.popupMenu.show(items2, 2, Strings.button16Text);
			break;
		case 17:
			// Ignored unless this screen is current, the options menu is hidden, no dialog is open
			// and the player is not hidden.
			if (MainCanvas.currentScreen != this || MainCanvas.optionsMenu.visible || MainCanvas.currentDialog != null || Player.hideSelf) return;
			ClientState.getInstance().start();
			break;
		case 18:
			// When sound is muted, the first press only unmutes and rebuilds the options menu. The
			// settings panel opens only once sound is on. Case 25 handles music and the skill
			// screen the same way.
			if (Player.soundMuted)
			{
				Player.soundMuted = false;
				GameFlow.unmuteSound();
				refreshPauseMenu();
				return;
			}
			SettingsPanel settings = new SettingsPanel();
			settings.init();
			MainCanvas.show(settings);
			break;
		case 19:
			ItemMenu itemMenu = new ItemMenu();
			itemMenu.init();
			MainCanvas.show(itemMenu);
			break;
		case 20:
			if (selectedTarget != null) Network.getInstance().sendInvite((byte) 0, selectedTarget.id);
			break;
		case 21:
			// With Camera enabled, the camera view replaces the invite request.
			if (Camera.enabled)
			{
				Camera.getInstance().show(this);
				return;
			}
			Network.getInstance().sendInvite((byte) 2, 0);
			break;
		case 22:
			Network.getInstance().sendRequest((byte) 2, (byte) 2, (byte) 0);
			break;
		case 23:
			MainCanvas.messagePanel.show(this);
			break;
		case 24:
			// Flips touchType between 0 and 1. Type 0 gets the alternate label and the off toast.
			if (Hud.touchType == 0) Hud.touchType = 1;
			else Hud.touchType = 0;
			button24.text = Strings.button24Text;
			if (Hud.touchType == 0)
			{
				button24.text = Strings.button24AltText;
				Hud.showToast(Strings.touchModeOffText, Fonts.toastFont);
			}
			else
			{
				Hud.showToast(Strings.touchModeOnText, Fonts.toastFont);
			}
			// Saves the new type as a one-byte record. A failed save only prints the trace, and
			// the touch keys are reloaded anyway.
			try
			{
				MathUtil.saveRecord("SUB_TYPETOUCH", new byte[] { Hud.touchType });
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			Hud.reloadTouchKeys();
			Hud.resetTouchKeys();
			break;
		case 25:
			if (Player.musicMuted)
			{
				Player.musicMuted = false;
				GameFlow.unmuteMusic();
				refreshPauseMenu();
				return;
			}
			SkillScreen2 skillScreen = new SkillScreen2();
			skillScreen.init();
			MainCanvas.show(skillScreen);
			break;
		case 26:
			ObjectList friendItems = new ObjectList();
			friendItems.add(new Widget2(Strings.button26FirstChoice, 54, 0, this));
			friendItems.add(new Widget2(Strings.button26SecondChoice, 54, 1, this));
			MainCanvas.popupMenu.show(friendItems, 2, Strings.button26Text);
			break;
		case 27:
			MainCanvas.showChoices(Strings.button27Confirm, button13, true);
			break;
		case 28:
			if (selectedTarget != null)
			{
				String victimName = selectedTarget.name;
				Network.getInstance().sendName(victimName);
			}
			break;
		case 29:
			// Only in view mode. Lists a self entry (command 32 clears aimTarget) and then each
			// actor with a nonzero partyId (command 31 with that actor's id). update then keeps
			// the camera on the chosen aimTarget.
			if (screenState != 0)
			{
				b = new Widget2(Strings.viewSelfText, 32, this);
				ObjectList team = new ObjectList();
				team.add(b);
				for (int loop = 0; loop < players.size(); loop++)
				{
					Player2 player = (Player2) players.get(loop);
					if (player.partyId != 0)
					{
						b = new Widget2(Strings.viewPrefix + player.name, 31, player.id, this);
						team.add(b);
					}
				}
				MainCanvas.popupMenu.show(team, 2, Strings.viewTitle);
			}
			break;
		case 30:
			if (screenState != 0) Network.getInstance().leaveView();
			break;
		case 31:
			// Looks the id up with territory 0. A miss gives null, which sends the camera back to
			// free drag in update.
			aimTarget = Player2.find(data, (byte) 0);
			break;
		case 32:
			aimTarget = null;
			break;
		case 33:
			// The chat dialog is built once and reused. Later openings only empty its input, and
			// its confirm widget runs command 34 with the typed text.
			if (chatDialog == null)
			{
				chatDialog = new ChoiceDialog2();
				Widget2 b0 = new Widget2(Strings.button17Text, 34, this);
				chatDialog.setup(Strings.button33Prompt, b0, false, Strings.button33Text);
			}
			else
			{
				chatDialog.input.setText("");
			}
			MainCanvas.show(chatDialog);
			break;
		case 34:
			Network.getInstance().sendInput((byte) 0, chatDialog.input.getText());
			break;
		case 35:
			if (selectedTarget != null) Network.getInstance().sendAction((byte) 6, selectedTarget.id, selectedTarget.type, 0, "");
			break;
		case 36:
			// A server list takes priority over the password dialog, and account type 1 gets a
			// message instead of the dialog.
			if (MainCanvas.hasServerList())
			{
				showServerMenu();
				return;
			}
			if (MainCanvas.accountType == 1)
			{
				MainCanvas.showMessage(Strings.serverLockedText);
				return;
			}
			choiceDialog = MainCanvas.createInputDialog(Strings.button37Prompt, Strings.button37Text, button37);
			MainCanvas.show(choiceDialog);
			break;
		case 37:
			// Collects every input field, but submits only when there are at least two. The done
			// message shows either way.
			if (choiceDialog.inputs != null)
			{
				String[] sdata = new String[choiceDialog.inputs.length];
				for (int k = 0; k < choiceDialog.inputs.length; k++)
				{
					sdata[k] = choiceDialog.inputs[k].getText();
				}
				if (sdata.length >= 2) Network.getInstance().submitPassword(sdata[0], sdata[1]);
			}
			MainCanvas.showMessage(Strings.button37Done);
			break;
		case 38:
			MainCanvas.showChoices(Strings.button38Confirm, button13b, true);
			break;
		case 39:
			ObjectList ieventListItems = new ObjectList();
			ieventListItems.add(MainCanvas.gameScreen.button7);
			ieventListItems.add(MainCanvas.gameScreen.button8);
			MainCanvas.popupMenu.show(ieventListItems, 2, Strings.button39Text);
			break;
		case 40:
			// Until clanState is 1, asks the server (action 9), shows a waiting dialog and resets
			// clanState to 0. Once it is 1, the clan panel is built on first use and shown.
			if (Player.clanState != 1)
			{
				Network.getInstance().clanAction((byte) 9, "", 0, (byte) 0);
				MainCanvas.showWaiting(Strings.waitText, true);
				Player.clanState = 0;
			}
			else if (gameData.clan != null)
			{
				if (MainCanvas.clanPanel == null) MainCanvas.clanPanel = new TabbedPanel(gameData.clan);
				MainCanvas.clanPanel.show(this);
			}
			break;
		case 41:
			if (selectedTarget != null) Network.getInstance().clanAction((byte) 10, "", selectedTarget.id, (byte) 0);
			break;
		case 42:
			if (selectedTarget != null && selectedTarget.clan != null) Network.getInstance().clanAction((byte) 11, "", selectedTarget.clan.id, (byte) 0);
			break;
		case 43:
			showLabels = !showLabels;
			break;
		case 44:
			Network.getInstance().setChatOption((byte) 0, (byte) data);
			break;
		case 45:
			Network.getInstance().setChatOption((byte) 1, (byte) data);
			break;
		case 46:
			// Any read failure leaves the empty string. A null result or one of 10 characters or
			// fewer shows noUpdateText, so an 8-character reply counts as no update, and longer
			// text is shown as-is.
			String getVer = "";
			try
			{
				getVer = GameMidlet.readText(GameMidlet.getUpdateSource());
			}
			catch (Exception e)
			{
			}
			if (getVer == null || getVer.length() <= 10) MainCanvas.showMessage(Strings.noUpdateText);
			else MainCanvas.showMessage(getVer);
			break;
		case 47:
			// Sends the name of the first listed actor other than the player and stops. Nothing is
			// sent when the player is alone.
			for (int loop = 0; loop < players.size(); loop++)
			{
				Player2 targetitem = (Player2) players.get(loop);
				if (targetitem == gameData) continue;
				String victimName = targetitem.name;
				Network.getInstance().sendName(victimName);
				return;
			}
			break;
		case 48:
			// No indicators shows a message, and a single one is simply activated. With several,
			// each indicator in state 0 is activated and every other one is set back to 0.
			if (Player.indicators.size() == 0)
			{
				MainCanvas.showMessage(Strings.noIndicatorText);
				return;
			}
			if (Player.indicators.size() == 1)
			{
				for (int i = 0; i < Player.indicators.size(); i++)
				{
					PointIndicator temp1 = (PointIndicator) Player.indicators.get(i);
					temp1.activate();
				}
				return;
			}
			for (int i = 0; i < Player.indicators.size(); i++)
			{
				PointIndicator temp1 = (PointIndicator) Player.indicators.get(i);
				if (temp1.state == 0)
				{
					temp1.activate();
				}
				else
				{
					temp1.state = 0;
				}
			}
			break;
		case 49:
			ObjectList levels;
			// Map type 10 gets the quick-chat menu (command 50). Other maps get the status menu
			// (command 51).
			if (BlockChecker.mapType == 10)
			{
				levels = buildModeMenu();
			}
			else
			{
				levels = buildLevelMenu();
			}
			MainCanvas.popupMenu.show(levels, 2, Strings.button49Text);
			break;
		case 50:
			// Status 4 is used when chatMode is 0, otherwise 3. The line is also inserted at the
			// top of the local chat log, so the player sees it at once.
			int status = 3;
			if (Player.chatMode == 0) status = 4;
			Network.getInstance().sendQuickChat((byte) 2, (byte) data, (byte) status, gameData.name);
			ChatMessage msg = new ChatMessage(gameData.name + ": " + Strings.quickChats[data], (byte) status);
			Hud.chatLog.insert(msg, 0);
			break;
		case 51:
			// Range-checks data against statusOptions before storing and sending the chosen text.
			if (data >= 0 && data < Strings.statusOptions.length)
			{
				gameData.status = Strings.statusOptions[data];
				Network.getInstance().sendText(Strings.statusOptions[data]);
			}
			break;
		case 52:
			if (selectedTarget != null)
			{
				Network.getInstance().sendTargetAction(PacketHandler.reportType, selectedTarget.id, selectedTarget.type);
			}
			break;
		case 53:
			if (selectedTarget != null) Network.getInstance().sendText("ops lockchat " + selectedTarget.name);
			break;
		case 54:
			if (selectedTarget != null)
			{
				// data is the 0 or 1 chosen in the two-entry menu of case 26.
				Network.getInstance().sendTeamAction((byte) 0, selectedTarget.id, (byte) data);
				return;
			}
			break;
		case 55:
			soundOn = !soundOn;
			GameFlow.applySettings();
			break;
		case 56:
			if (data < 0 || data >= GameMidlet.servers.length) return;
			break;
		case 57:
			ChatFilter chatFilter = new ChatFilter();
			chatFilter.init();
			MainCanvas.showPopup(chatFilter);
			break;
		case 58:
			if (selectedTarget != null)
			{
				Network.getInstance().sendTargetAction((byte) 2, selectedTarget.id, selectedTarget.type);
			}
			break;
		case 59:
			Network.getInstance().requestList((byte) 0xA5, (byte) 0);
			break;
		case 60:
			touchMoveOn = !touchMoveOn;
			break;
		case 61:
			touchAimOn = !touchAimOn;
			break;
		case 62:
			// Picks the event argument from autoTicks: 63–65 gives 1, 66–87 gives 2 and anything
			// else gives 0. For example, 70 ticks sends 2. Auto mode is switched off afterwards.
			if (gameData.autoTicks >= 63 && gameData.autoTicks <= 65)
			{
				Network.getInstance().requestEvent((byte) 1, (byte) 1, (byte) 1);
			}
			else if (gameData.autoTicks >= 66 && gameData.autoTicks <= 87)
			{
				Network.getInstance().requestEvent((byte) 1, (byte) 1, (byte) 2);
			}
			else
			{
				Network.getInstance().requestEvent((byte) 1, (byte) 1, (byte) 0);
			}
			MainCanvas.gameScreen.setAutoFire(false);
			break;
		case 63:
			MainCanvas.chatPanel = new ChatPanel(gameData.chatHistory);
			break;
		case 64:
			if (selectedTarget != null)
			{
				Network.getInstance().friendAction((byte) 19, "", selectedTarget.id, (byte)0);
			}
			break;
		case 65:
			Network.getInstance().stopAll((byte) 3);
			break;
		}
	}

	/**
	 * One entry per server name, each under command 56 with its index as data.
	 */
	private void showServerMenu()
	{
		ObjectList list = new ObjectList();
		for (int i = 0; i < GameMidlet.serverNames.length; i++)
		{
			Widget2 item = new Widget2(GameMidlet.serverNames[i], 56, i, this);
			item.setIcon(Images.serverIcons, 1, 7, 2);
			list.add(item);
		}
		MainCanvas.popupMenu.show(list, 2, Strings.button37Text);
	}

	/**
	 * Each entry sends command 50 with its quick-chat index.
	 */
	private ObjectList buildModeMenu()
	{
		ObjectList vec = new ObjectList();
		for (int i = 0; i < Strings.quickChats.length; i++)
		{
			vec.add(new Widget2(Strings.quickChats[i], 50, i, this));
		}
		return vec;
	}

	/**
	 * Each entry sends command 51 with its status index.
	 */
	private ObjectList buildLevelMenu()
	{
		ObjectList vec = new ObjectList();
		for (int i = 0; i < Strings.statusOptions.length; i++)
		{
			vec.add(new Widget2(Strings.statusOptions[i], 51, i, this));
		}
		return vec;
	}

	/**
	 * Rebuilds the options list on every call. The music and sound widgets are recreated, and
	 * their on/off prefix and check mark follow the current mute flags.
	 */
	private ObjectList buildPauseMenu()
	{
		ObjectList items = new ObjectList();
		button25 = new Widget2(Strings.offPrefix + Strings.button25Text, 25, this);
		if (Player.musicMuted)
		{
			button25.text = Strings.onPrefix + Strings.button25Text;
			button25.checked = true;
		}
		button18 = new Widget2(Strings.offPrefix + Strings.button18Text, 18, this);
		if (Player.soundMuted)
		{
			button18.text = Strings.onPrefix + Strings.button18Text;
			button18.checked = true;
		}
		if (showLabels) button43.text = Strings.onPrefix + Strings.button43Text;
		else button43.text = Strings.offPrefix + Strings.button43Text;
		items.add(new Widget2(Strings.button19Text, 19, this));
		items.add(button18);
		items.add(button25);
		items.add(button57);
		items.add(button43);

		// The two chat toggles carry the opposite of their flag. A flag of 0 yields an on-labelled
		// widget with data 1, and a nonzero flag yields an off-labelled one with data 0. button45
		// is offered only when chatLevel is zero or more.
		button44 = new Widget2(Strings.onPrefix + Strings.button44Text, 44, 1, this);
		if (gameData.npcChatFlag != 0) button44 = new Widget2(Strings.offPrefix + Strings.button44Text, 44, 0, this);
		if (Player.chatLevel >= 0)
		{
			button45 = new Widget2(Strings.onPrefix + Strings.button45Text, 45, 1, this);
			if (gameData.monsterChatFlag != 0) button45 = new Widget2(Strings.offPrefix + Strings.button45Text, 45, 0, this);
			items.add(button45);
		}
		items.add(button44);
		if (soundOn) button55.text = Strings.onPrefix + Strings.button55Text;
		else button55.text = Strings.offPrefix + Strings.button55Text;
		items.add(button55);
		if (touchMoveOn) button60.text = Strings.onPrefix + Strings.button60Text;
		else button60.text = Strings.offPrefix + Strings.button60Text;
		items.add(button60);
		if (touchAimOn) button61.text = Strings.onPrefix + Strings.button61Text;
		else button61.text = Strings.offPrefix + Strings.button61Text;
		items.add(button61);
		return items;
	}

	private void refreshPauseMenu()
	{
		// Pushes a fresh list into the open options menu, so the labels show the new mute state
		// right away.
		ObjectList pauseMenu = buildPauseMenu();
		MainCanvas.optionsMenu.setItems(pauseMenu);
	}

	/**
	 * Refreshes stats before building the list. Offers and clan entries appear only when the
	 * player has offers or a clan.
	 */
	public final ObjectList buildMainMenu()
	{
		gameData.refreshStats();
		ObjectList items = new ObjectList();
		items.add(button21);
		items.add(button22);
		items.add(button48);
		items.add(button49);
		items.add(button63);
		items.add(button65);
		items.add(button59);
		items.add(button23);
		items.add(button39);
		if (Player.offers.size() > 0) items.add(button10);
		if (gameData.clan != null) items.add(button40);
		items.add(button14);
		items.add(button16);
		items.add(button33);
		items.add(button13);
		return items;
	}

	public final void paint(GameGraphics g)
	{
		// Shake offsets are recomputed each frame from BlockChecker.shakeTicks. Counts above 100
		// jitter only vertically, and 1 to 100 also add a small horizontal offset.
		shakeX = 0;
		shakeY = 0;
		if (BlockChecker.shakeTicks > 0)
		{
			if (BlockChecker.shakeTicks > 100)
			{
				shakeY = MathUtil.randomOffset(3);
				// A count of 101 is cut to 0, and the decrement below then leaves -1, so the shake
				// ends on this frame.
				if (BlockChecker.shakeTicks == 101) BlockChecker.shakeTicks = 0;
			}
			else
			{
				shakeY = MathUtil.randomOffset(3);
				shakeX = MathUtil.randomRange(0, 2);
			}
			BlockChecker.shakeTicks--;
		}
		// Translating by the shake and then by the negative camera position lets everything below
		// draw in world coordinates.
		g.translate(shakeX, shakeY);
		g.translate(-camera.x, -camera.y);
		if (dropMode != 0)
		{
			// storm scene: striped background, rain, then only the storm-visible actors
			g.setColor(-13499120);
			// Storm rectangles add camera.x and camera.y to cancel the translation, so they cover
			// the screen. The band is centred at three quarters of the screen height: with height
			// 320 and stormBand 53, the outer band spans 187 to 293 and the inner band 214 to 267.
			g.fillRect(camera.x, camera.y, Config2.screenWidth, Config2.screenHeight);
			g.setColor(-697986);
			g.fillRect(camera.x, camera.y + Config2.screenHeight / 4 * 3 - stormBand, Config2.screenWidth, stormBand << 1);
			g.setColor(-690283);
			g.fillRect(camera.x, camera.y + Config2.screenHeight / 4 * 3 - stormBand / 2, Config2.screenWidth, stormBand);
			g.setColor(-3534275);
			g.fillRect(camera.x, camera.y + Config2.screenHeight / 4 * 3 - stormBand - 8, Config2.screenWidth, 8);
			g.fillRect(camera.x, camera.y + Config2.screenHeight / 4 * 3 + stormBand, Config2.screenWidth, 8);
			g.setColor(-5238730);
			g.fillRect(camera.x, camera.y + Config2.screenHeight / 4 * 3 - stormBand - 12, Config2.screenWidth, 4);
			g.fillRect(camera.x, camera.y + Config2.screenHeight / 4 * 3 + stormBand + 8, Config2.screenWidth, 4);
			g.setColor(-814166);
			// Thin lines every 12 pixels across the band and its borders. With height 320 they run
			// from 175 up to 304.
			for (int y = Config2.screenHeight / 4 * 3 - stormBand - 12; y < Config2.screenHeight / 4 * 3 + stormBand + 12; y += 12)
			{
				g.fillRect(camera.x, camera.y + y, Config2.screenWidth, 1);
			}
			// Only drops whose variant is 0 or 1 are drawn.
			for (int i = 0; i < rainDrops.size(); i++)
			{
				Particle d = (Particle) rainDrops.get(i);
				if (d.variant <= 1)
				{
					g.setColor(d.color);
					g.fillRect(camera.x + d.x - d.width / 2, camera.y + d.y - d.height / 2, d.width, d.height);
				}
			}
			// In the storm only effects aimed at the player appear: layer -1 below the actors, and
			// layers 0 and up above them.
			for (int k = 0; k < effects.size(); k++)
			{
				Effect effect1 = (Effect) effects.get(k);
				if (effect1 != null && effect1.target != null && effect1.target == gameData && effect1.layer == -1 && !effect1.finished && !effect1.free) effect1.paint(g);
			}
			// Actors are depth-sorted each frame. Only those flagged stormVisible, plus the
			// player, are drawn.
			MathUtil.sortByDepth(players);
			for (int k = 0; k < players.size(); k++)
			{
				Player2 p = (Player2) players.get(k);
				if (!p.removed && (p.stormVisible || p == gameData)) p.paint(g);
			}
			for (int k = 0; k < effects.size(); k++)
			{
				Effect effect1 = (Effect) effects.get(k);
				if (effect1 != null && effect1.target != null && effect1.target == gameData && effect1.layer >= 0 && !effect1.finished && !effect1.free) effect1.paint(g);
			}
		}
		else if (BlockChecker.openWorld)
		{
			if (MainCanvas.mapEffect != null) MainCanvas.mapEffect.paintBack(g);
			for (int i = 0; i < bigBossList.size(); i++)
			{
				BossBar bar = (BossBar) bigBossList.get(i);
				bar.paint(g, camera.x);
			}
			paintLayer(g, 0);
			paintLayer(g, 1);
			MainCanvas.map.paint(g);
			// fullClip tints the whole map, whose size is the tile count times 24 pixels.
			// Otherwise a positive clipW shades just the clip rectangle.
			if (fullClip) g.fillOverlay(0, 0, MainCanvas.map.tilesWide * 24, MainCanvas.map.tilesHigh * 24, clipColor);
			else if (clipW > 0) g.fillShade(clipX, clipY, clipW, clipH, clipColor);
			if (MainCanvas.mapEffect != null) MainCanvas.mapEffect.paintFront(g);
			if (secondaryEvent != null) secondaryEvent.paintOver(g);
			for (int k = 0; k < smokeEffects.size(); k++)
			{
				Particle p = (Particle) smokeEffects.get(k);
				if (p.kind == 0)
				{
					Images.smokeSheet.paintFrame(p.flip * 3 + p.stage, p.x, p.y, p.variant, 3, g);
				}
			}
			Hud.paintGround(g);
			// Map type 10 draws a two-part marker, the second half mirrored, at each visible
			// actor's head. The image is loaded on first use.
			if (BlockChecker.mapType == 10 && !MainCanvas.lowGraphics)
			{
				for (int i = 0; i < players.size(); i++)
				{
					Player2 p = (Player2) players.get(i);
					if (!p.isOnScreen() || p.markerHidden) continue;
					if (Hud.markerImage == null)
					{
						Hud.markerImage = SpriteImage.load("/interface/lol11.png");
						Hud.markerImage.prepare();
					}
					g.drawRegion(Hud.markerImage, 0, 0, Hud.markerImage.width, Hud.markerImage.height, 0, p.headX - Hud.markerImage.width / 2, p.headY, 3);
					g.drawRegion(Hud.markerImage, 0, 0, Hud.markerImage.width, Hud.markerImage.height, 2, p.headX + Hud.markerImage.width / 2, p.headY, 3);
				}
			}
			paintLayer(g, 2);
			if (touchMoveOn)
			{
				for (int k = 0; k < effects.size(); k++)
				{
					Effect effect1 = (Effect) effects.get(k);
					if (effect1 != null)
					{
						if (touchMoveOn || (effect1.owner != null && effect1.owner.id == gameData.id))
						{
							if (effect1.layer == -1 && !effect1.finished && !effect1.free) effect1.paint(g);
						}
					}
				}
				for (int i = 0; i < buffList.size(); i++)
				{
					Buff b = (Buff) buffList.get(i);
					if (b != null) b.paintBack(g);
				}
			}
			// Depth merge of two sorted lists. The sentinels get posY 10000, so once one list is
			// used up, the other list's entries win every comparison.
			MathUtil.sortByDepth(players);
			playerIndex = 0;
			monsterIndex = 0;
			noPlayer.posY = 10000;
			noMonster.posY = 10000;
			// merge actors and layer-3 map objects by depth; the sentinels sort last
			while (playerIndex < players.size() || monsterIndex < BlockChecker.layers[3].size())
			{
				try
				{
					currentActor = noPlayer;
					currentMonster = noMonster;
					if (playerIndex < players.size()) currentActor = (Player2) players.get(playerIndex);
					if (monsterIndex < BlockChecker.layers[3].size()) currentMonster = (MapObject) BlockChecker.layers[3].get(monsterIndex);
					boolean ok = true;
					// A map object is drawn before the actor once the actor's foot is at or below
					// it. Unless baseMode is 1, layerOffset is added to the object's y. For
					// example, an actor at y 200 against an object at 190 with offset 5 compares
					// 200 with 195, so the object draws first.
					if (currentMonster != null)
					{
						if (currentMonster.baseMode != 1)
						{
							if (currentActor.posY + currentActor.footOffset < currentMonster.posY + BlockChecker.layerOffset) ok = false;
						}
						else
						{
							if (currentActor.posY + currentActor.footOffset < currentMonster.posY) ok = false;
						}
					}
					else ok = false;
					if (ok)
					{
						monsterIndex++;
						if (currentMonster.isVisible()) currentMonster.paint(g);
					}
					else
					{
						playerIndex++;
						// A null map object advances both lists, so it is skipped without blocking
						// the merge.
						if (currentMonster == null)
						{
							monsterIndex++;
						}
						Player2 pNext = currentActor;
						// Only in low-graphics mode: an actor 120 or more away from the player
						// that is not the attack target gets the cheaper far paint.
						boolean paintingPlayer = (!MainCanvas.lowGraphics ? false : (pNext == null ? false
								: (attackTarget == null
										|| pNext != attackTarget ? (Player2.distance(pNext.posX, pNext.posY, gameData.posX, gameData.posY) >= 120
												? true : false)
										: false)));
						if (paintingPlayer)
						{
							currentActor.paintFar(g);
						}
						else
						{
							if (isDrawable(currentActor))
							{
								// The player, non-type-0 actors, and everything when touchAimOn is
								// set get the full paint. Other type-0 actors get the simple one.
								if (currentActor.id == gameData.id || currentActor.type != 0 || touchAimOn) currentActor.paint(g);
								else currentActor.paintSimple(g);
							}
						}
					}
				}
				catch (Exception e)
				{
				}
			}
			if (activeEvent != null) activeEvent.paint(g);
			// Arrows and their labels step forward by speed times tick % 6, so they loop every six
			// frames. At tick 14 they sit two steps along.
			for (int i = 0; i < BlockChecker.arrows.size(); i++)
			{
				Particle p = (Particle) BlockChecker.arrows.get(i);
				g.drawRegion(Images.arrowImage, 0, 0, 12, 16, BlockChecker.arrowTransforms[p.variant], p.x + MainCanvas.tick % 6 * p.speedX, p.y + MainCanvas.tick % 6 * p.speedY, 3);
				Images.drawText(g, p.text, p.textX + MainCanvas.tick % 6 * p.speedX, p.textY + MainCanvas.tick % 6 * p.speedY, p.age);
			}
			if (touchMoveOn)
			{
				for (int k = 0; k < effects.size(); k++)
				{
					Effect effect1 = (Effect) effects.get(k);
					if (effect1 != null)
					{
						if (touchMoveOn || (effect1.owner != null && effect1.owner.id == gameData.id))
						{
							if (effect1.layer == 0 && !effect1.finished && !effect1.free) effect1.paint(g);
						}
					}
				}
				for (int i = 0; i < buffList.size(); i++)
				{
					Buff b = (Buff) buffList.get(i);
					if (b != null) b.paintFront(g);
				}
				for (int i = 0; i < numbers.size(); i++)
				{
					Effect effect1 = (Effect) numbers.get(i);
					if (effect1 != null)
					{
						if (effect1.layer == 0 && !effect1.finished && !effect1.free) effect1.paint(g);
					}
				}
				for (int i = 0; i < numbers.size(); i++)
				{
					Effect effect1 = (Effect) numbers.get(i);
					if (effect1 != null)
					{
						if (effect1.layer == 1 && !effect1.finished && !effect1.free) effect1.paint(g);
					}
				}
			}
			if (MainCanvas.weather != null) MainCanvas.weather.paint(g);
			paintLayer(g, 4);
			paintLayer(g, 5);
			if (touchMoveOn)
			{
				for (int k = 0; k < effects.size(); k++)
				{
					Effect effect1 = (Effect) effects.get(k);
					if (effect1 != null)
					{
						if (touchMoveOn || (effect1.owner != null && effect1.owner.id == gameData.id))
							if (effect1.layer == 1 && !effect1.finished && !effect1.free) effect1.paint(g);
					}
				}
			}
			// The marker is drawn for actor types 0 and 2, the HP bar for types 0 and 1 unless the
			// target is in state 4. Both appear only in normal mode with layer 1 shown.
			if (!isLayerHidden((byte) 1) && attackTarget != null && screenState == 0)
			{
				if (attackTarget.type == 0 || attackTarget.type == 2) attackTarget.paintMarker(g, attackTarget.markerType, 1);
				if (attackTarget.state != 4 && (attackTarget.type == 0 || attackTarget.type == 1)) attackTarget.paintHpBar(g);
			}
			if (!isLayerHidden((byte) 2))
			{
				for (int i = 0; i < players.size(); i++)
				{
					Player2 p = (Player2) players.get(i);
					// Chat bubbles appear while layer 2 is shown. The player's own bubble is
					// skipped while hideSelf is set.
					if ((p != gameData || !Player.hideSelf) && p.chatBubble != null) p.chatBubble.paint(g);
				}
			}
			Hud.paintNames(g, true);
			// HUD layers are drawn only while this screen is current. Normal mode gets the full
			// status HUD, and view mode gets the view overlay.
			if (MainCanvas.currentScreen == this)
			{
				if (screenState == 0)
				{
					if (BlockChecker.mapType != 3 && !isLayerHidden((byte) 1)) Hud.paintStatus(g);
					MainCanvas.paintOverlay(g);
					// Touch controls are drawn only when no dialog, popup or options menu covers
					// the screen.
					if (MainCanvas.currentScreen == MainCanvas.gameScreen && BlockChecker.mapType != 3 && !isLayerHidden((byte) 1) && !MainCanvas.optionsMenu.visible
							&& MainCanvas.currentDialog == null && MainCanvas.currentPopup == null)
					{
						Hud.beginTouchPaint(g, 0, 0);
						hud.paintControls(g);
						Hud.endTouchPaint(g);
					}
					// Map type 3 replaces the info panel with a progress bar of eventValue out of
					// eventMax and the event text.
					if (BlockChecker.mapType == 3)
					{
						Hud.paintProgress(g, BlockChecker.eventValue, BlockChecker.eventMax, Config2.centerX - 47, Config2.screenHeight / 8, 100, 12, 15);
						Fonts.mainFont.drawString(g, Player.eventText, Config2.centerX, Config2.screenHeight / 8 - 10, 2);
					}
					else
					{
						if (!isLayerHidden((byte) 1))
						{
							// targetMode swaps the info panel for a comparison with nearestEnemy,
							// which update fills in.
							if (!targetMode)
							{
								Hud.paintInfo(g);
								boolean draw = true;
								if (MainCanvas.compactHud) draw = false;
								Hud.paintPanel(g, 3, 3 + focusCountdown, draw, Fonts.hudFont);
							}
							else
							{
								Hud.paintTargetInfo(g, gameData, nearestEnemy);
							}
						}
					}
				}
				else
				{
					if (MainCanvas.currentScreen == MainCanvas.gameScreen && !MainCanvas.optionsMenu.visible && MainCanvas.currentDialog == null)
					{
						MainCanvas.paintOverlay(g);
						Hud.paintViewMode(g);
						if (MainCanvas.isTouch) super.paintTouchButtons(g);
					}
				}
				MainCanvas.paintOverlay(g);
				if (!isLayerHidden((byte) 1))
				{
					hud.paintSkills(g);
				}
				if (MainCanvas.currentDialog == null && MainCanvas.currentPopup == null && !MainCanvas.optionsMenu.visible)
				{
					if (MainCanvas.isTouch) paintTouchButtons(g);
					else paintSoftkeys(g);
				}
				Hud.paintNotice(g);
				if (Hud.notice == null) 
				{
					Hud.paintPanel(g, Config2.centerX - Hud.panelWidth / 2, 0 + focusCountdown, false, Hud.panelFont);
				}
				if (!isLayerHidden((byte) 1))
				{
					for (int i = 0; i < bigBossList.size(); i++)
					{
						BossBar bar = (BossBar) bigBossList.get(i);
						// Boss panels stack on the right edge, 2 pixels in, moved down by
						// focusCountdown.
						int y = bar.y + focusCountdown, x = Config2.screenWidth - bar.width - 2;

						int textWidth = Fonts.mainFont.getWidth(bar.title);
						Images.drawFrame(g, x, y - 1, bar.width, 26);
						// The icon cycles through three frames, changing every 3 ticks: tick 10
						// gives frame offset 0 and tick 13 gives 1. iconType 0 uses frames 12–14,
						// any other type 15–17.
						if (bar.iconType == 0) Images.iconSheet.paintFrame(12 + MainCanvas.tick / 3 % 3, x + bar.width / 2 - textWidth / 2 - 4, y + 6, 0, 3, g);
						else Images.iconSheet.paintFrame(15 + MainCanvas.tick / 3 % 3, x + bar.width / 2 - textWidth / 2 - 4, y + 6, 0, 3, g);
						Images.drawText(g, bar.title, x + bar.width / 2 + 6, y, 2);
						y += 13;
						// HP and then energy bars, each 44 pixels wide and centred in the panel, 5
						// pixels apart.
						Hud.paintBar(g, (byte) 1, bar.hp, bar.maxHp, x + (bar.width - 44) / 2, y, 10, 4, 44, -1, false, 0, false, 0);
						y += 5;
						Hud.paintBar(g, (byte) 2, bar.energy, bar.maxEnergy, x + (bar.width - 44) / 2, y, 10, 4, 44, -1, false, 0, false, 0);
					}
				}
			}
		}
		else
		{
			// Outside the open world only the current minigame is drawn.
			if (BlockChecker.mapType == 5) GameTimer.paint(g);
			if (BlockChecker.mapType == 8) Music.paint(g);
			if (BlockChecker.mapType == 12) AxeTrap.paint(g);
		}
		hud.paintTop(g);
	}


	/**
	 * Null is never drawable. Otherwise an actor counts as drawable when Player2.isInRange accepts
	 * it or when it is on screen.
	 */
	private static boolean isDrawable(Player2 p2)
	{
		if (p2 == null) return false;
		if (Player2.isInRange(p2)) return true;
		if (p2.isOnScreen()) return true;
		return false;
	}

	/**
	 * Uses the static currentMonster as its loop variable and draws only visible objects.
	 */
	private static void paintLayer(GameGraphics g, int l)
	{
		for (int i = 0; i < BlockChecker.layers[l].size(); i++)
		{
			currentMonster = (MapObject) BlockChecker.layers[l].get(i);
			if (currentMonster.isVisible()) currentMonster.paint(g);
		}
	}



	/**
	 * Advances one frame. Outside the open world it runs the minigame and returns early. Inside
	 * it, it drains network queues before updating actors, so positions and attack results apply
	 * in the same frame they are processed.
	 */
	public final void update()
	{
		if (!BlockChecker.openWorld)
		{
			// Minigames 8 and 12 also drain position events, so their queue does not grow while
			// the open-world code is skipped.
			if (BlockChecker.mapType == 5) GameTimer.update();
			if (BlockChecker.mapType == 8)
			{
				Music.update();
				while (0 < movingObjects.size())
				{
					Projectile e = (Projectile) movingObjects.get(0);
					if (!e.removed) handleNetEvent(e);
					movingObjects.removeAt(0);
				}
			}
			if (BlockChecker.mapType == 12)
			{
				AxeTrap.update();
				while (0 < movingObjects.size())
				{
					Projectile e = (Projectile) movingObjects.get(0);
					if (!e.removed) handleNetEvent(e);
					movingObjects.removeAt(0);
				}
			}
			return;
		}
		if (MainCanvas.weather != null) MainCanvas.weather.update();
		for (int i = 0; i < bigBossList.size(); i++)
		{
			BossBar bar = (BossBar) bigBossList.get(i);
			bar.update();
		}
		if (Hud.fadeTicks > -5) Hud.updateFade();
		if (MainCanvas.mapEffect != null)
		{
			MainCanvas.mapEffect.update();
			MainCanvas.mapEffect.animate();
		}
		for (int i = 0; i < BlockChecker.layers[3].size(); i++)
		{
			MapObject m = (MapObject) BlockChecker.layers[3].get(i);
			if (m.baseMode == 1 || m.baseMode == 1) m.update();
		}
		// Handles every queued position event and empties the queue. Entries flagged by
		// markItemsRemoved are dropped unprocessed.
		while (0 < movingObjects.size())
		{
			Projectile e = (Projectile) movingObjects.get(0);
			if (!e.removed) handleNetEvent(e);
			movingObjects.removeAt(0);
		}
		// attack results: a packet that can't be applied yet stays queued
		try
		{
			while (0 < firingObjects.size())
			{
				Packet rm = (Packet) firingObjects.get(0);
				try
				{
					// Each break leaves this packet and all later ones queued: when loading is not
					// finished, when the actor is unknown, or in low-graphics mode when another
					// actor is 240 or more away.
					if (!LoadState.ready) break;
					short actorId = rm.getDataInput().readShort();
					byte territory = rm.getDataInput().readByte();
					Player2 pChar = Player2.find(actorId, territory);
					if (pChar == null) break;
					if (MainCanvas.lowGraphics && gameData != pChar && Player2.distance(gameData.posX, gameData.posY, pChar.posX, pChar.posY) >= 240) break;
					// flashTicks is set only when the actor enters combat from 0 or less. Every
					// packet then renews combatTicks to 150.
					if (pChar.combatTicks <= 0) pChar.flashTicks = 20;
					pChar.combatTicks = 150;
					pChar.hp = rm.getDataInput().readInt();
					pChar.mp = rm.getDataInput().readInt();
					short attackId = rm.getDataInput().readShort();
					// Packet layout so far: actor id (short), territory (byte), hp and mp (int),
					// attack id (short) and hit count (byte). A count of zero or less drops the
					// packet and moves on to the next.
					byte count = rm.getDataInput().readByte();
					if (count <= 0)
					{
						firingObjects.removeAt(0);
						continue;
					}
					ObjectList hits = new ObjectList();
					for (int n = 0; n < count; n++)
					{
						// Each hit holds a type (short), an id (byte), x (int), a second int only
						// when flag is 0, damage (int) and a byte count of effects, each with an
						// id, x and y as shorts.
						short objectType = rm.getDataInput().readShort();
						byte objectId = rm.getDataInput().readByte();
						ItemRecord net2 = new ItemRecord(objectType, objectId);
						int x = rm.getDataInput().readInt();
						int y2 = 0;
						if (rm.flag == 0) y2 = rm.getDataInput().readInt();
						int dmg = rm.getDataInput().readInt();
						net2.effectIds = new int[rm.getDataInput().readByte()];
						net2.effectX = new int[net2.effectIds.length];
						net2.effectY = new int[net2.effectIds.length];
						for (int ii = 0; ii < net2.effectIds.length; ii++)
						{
							net2.effectIds[ii] = rm.getDataInput().readShort();
							net2.effectX[ii] = rm.getDataInput().readShort();
							net2.effectY[ii] = rm.getDataInput().readShort();
						}
						net2.setup(x, dmg, y2);
						hits.add(net2);
					}
					// The attack is replayed with skill -1 and the parsed hits. A read error falls
					// to the catch below, and the packet is still removed.
					Attack attack = new Attack((short) -1, attackId);
					pChar.performAttack(attack, hits);
				}
				catch (Exception ex)
				{
				}
				firingObjects.removeAt(0);
			}
		}
		catch (Exception ex)
		{
		}
		// Live actors update and refresh sortY. A type-0 actor that stays undrawable for 1000
		// frames in a row is marked removed.
		for (int i = 0; i < players.size(); i++)
		{
			Player2 ch = (Player2) players.get(i);
			if (ch != null && !ch.removed)
			{
				ch.update();
				ch.sortY = ch.posY + ch.footOffset;
				if (ch.type == 0)
				{
					if (isDrawable(ch))
					{
						ch.hiddenTicks = 0;
					}
					else
					{
						ch.hiddenTicks++;
						if (ch.hiddenTicks >= 1000) ch.removed = true;
					}
					// In targetMode the first other type-0 actor becomes nearestEnemy if none is
					// set yet.
					if (targetMode && ch != gameData && nearestEnemy == null) nearestEnemy = ch;
				}
			}
			else if (MainCanvas.lowGraphics)
			{
				// Low-graphics mode drops removed actors at once, and i-- keeps the loop on the
				// element that shifted into this slot.
				players.removeAt(i);
				i--;
			}
			else if (ch != null && ch.lingerTicks > 0)
			{
				// Otherwise a removed actor keeps updating while lingerTicks runs down, then
				// leaves the list on a later frame.
				ch.lingerTicks--;
				ch.update();
				ch.sortY = ch.posY + ch.footOffset;
			}
			else
			{
				players.removeAt(i);
				i--;
			}
		}
		for (int i = 0; i < buffList.size(); i++)
		{
			Buff b = (Buff) buffList.get(i);
			if (b != null)
			{
				b.update();
				if (b.done) buffList.removeAt(i);
			}
		}
		// Finished or null effects are removed from the list. Free ones stay as reusable slots but
		// are neither updated nor counted. effectCount feeds canSpawnEffect on later calls.
		effectCount = 0;
		for (int i = 0; i < effects.size(); i++)
		{
			Effect eff = (Effect) effects.get(i);
			if (eff == null || eff.finished)
			{
				effects.removeAt(i);
				i--;
				continue;
			}
			if (eff.free) continue;
			effectCount++;
			eff.update();
		}
		// Floating numbers are updated here, but this loop never removes them.
		for (int i = 0; i < numbers.size(); i++)
		{
			Effect eff = (Effect) numbers.get(i);
			if (eff == null || eff.finished || eff.free) continue;
			eff.update();
		}
		// When focusTimer runs out, the centre key is cleared if it still holds button47.
		if (focusTimer > 0)
		{
			focusTimer--;
			if (focusTimer == 0 && centerCommand == button47) centerCommand = null;
		}
		if (dragging)
		{
			camera.moveTo(dragStartX - dragOffsetX, dragStartY - dragOffsetY, isZoomMode());
		}
		else if (screenState == 0)
		{
			if (!autoFire)
			{
				boolean found = false;
				// While focusTimer runs and other actors exist, the camera follows the first actor
				// other than the player. On map 59 it follows the first type-1 actor instead.
				if (focusTimer > 0 && players.size() > 1)
				{
					for (int i = 0; i < players.size(); i++)
					{
						Player2 ch = (Player2) players.get(i);
						if (MainCanvas.map.mapId == 59)
						{
							if (ch.type == 1)
							{
								camera.moveTo(ch.posX - Config2.screenWidth / 2, ch.posY - (Config2.screenHeight / 3 << 1));
								found = true;
								break;
							}
						}
						else if (ch != gameData)
						{
							camera.moveTo(ch.posX - Config2.screenWidth / 2, ch.posY - (Config2.screenHeight / 3 << 1));
							found = true;
							break;
						}
					}
					if (button47 == null && MainCanvas.map.mapId != 59)
					{
						button47 = new Widget2(Strings.button28Text, 47, this);
						MainCanvas.gameScreen.centerCommand = MainCanvas.gameScreen.button47;
						MainCanvas.gameScreen.button47 = Images.decorate(MainCanvas.gameScreen.button47, 0);
					}
				}
				// Otherwise it follows the player: horizontally centred and two thirds down the
				// screen, or four fifths down on map type 7. With height 320 that is 212 or 256
				// pixels.
				if (!found)
				{
					if (BlockChecker.mapType == 7)
					{
						camera.moveTo(gameData.posX - Config2.screenWidth / 2, gameData.posY - (Config2.screenHeight / 5 << 2));
					}
					else
					{
						camera.moveTo(gameData.posX - Config2.screenWidth / 2, gameData.posY - (Config2.screenHeight / 3 << 1));
					}
				}
			}
		}
		else if (aimTarget == null)
		{
			camera.moveTo(dragStartX - dragOffsetX, dragStartY - dragOffsetY, isZoomMode());
		}
		else
		{
			camera.moveTo(aimTarget.posX - Config2.screenWidth / 2, aimTarget.posY - (Config2.screenHeight / 3 << 1));
		}
		camera.update();
		// Drops a dead attack target together with its centre command.
		if (attackTarget != null && attackTarget.isDead())
		{
			attackTarget = null;
			centerCommand = null;
		}
		// The size is read once, so effects queued during this loop wait for the next frame. Every
		// handled entry leaves the queue, and one whose tryLoad fails is dropped. Loaded ones fill
		// the first free slot or are appended.
		int appendSize = pendingEffects.size();
		for (int i = 0; i < appendSize; i++)
		{
			Effect eff = (Effect) pendingEffects.get(0);
			if (eff.tryLoad())
			{
				int id = findFreeSlot(effects);
				if (id == effects.size()) effects.add(eff);
				else effects.set(eff, id);
			}
			pendingEffects.removeAt(0);
		}
		Hud.updateToasts();
		Hud.updateNotices();
		Hud.updatePanels();
		if (activeEvent != null) activeEvent.update();
		if (secondaryEvent != null) secondaryEvent.tick();
		for (int i1 = 0; i1 < smokeEffects.size(); i1++)
		{
			Particle p = (Particle) smokeEffects.get(i1);
			p.age++;
			if (p.kind == 0)
			{
				// Smoke changes frame at four sixths and five sixths of its lifetime: a lifetime
				// of 18 switches at ages 12 and 15.
				if (p.age == p.lifetime / 6 << 2) p.stage = 1;
				if (p.age == p.lifetime / 6 * 5) p.stage = 2;
				// Removal happens at the end of its lifetime only while more than 20 smokes exist.
				// Any smoke goes after 1.5 lifetimes (27 for 18) or at age 100.
				if (p.age >= p.lifetime && smokeEffects.size() > 20 || p.age > p.lifetime + p.lifetime / 2 || p.age >= 100)
				{
					smokeEffects.remove(p);
					i1--;
				}
			}
		}
		if (dropMode != 0)
		{
			for (int i1 = 0; i1 < rainDrops.size(); i1++)
			{
				Particle d = (Particle) rainDrops.get(i1);
				d.move();
				// A drop that has passed x -10 is reused. It re-enters to the right of the screen
				// on a row set by its index, with new random looks.
				if (d.x < -10)
				{
					d.x = Config2.screenWidth + MathUtil.random(Config2.screenWidth / 4);
					d.y = 5 + i1 * 10 + MathUtil.randomOffset(4);
					initRainDrop(d);
				}
			}
		}
		// After 50 idle frames on this screen with no dialog, the chat filter opens once through
		// button57 and the flag is cleared.
		if (MainCanvas.showFilterOnStart == 1)
		{
			if (MainCanvas.currentDialog == null && MainCanvas.currentScreen == this) idleTicks++;
			if (idleTicks >= 50)
			{
				MainCanvas.showFilterOnStart = 0;
				MainCanvas.gameScreen.button57.perform();
			}
		}
		// Spreads resource release over a 4000-tick cycle: phase 1 at 3999 and phases 2, 3 and 4
		// at 1000, 2000 and 3000. Tick 5000 gives 1000, so phase 2. Players are synced at 2100.
		int dem = MainCanvas.tick % 4000;
		if (dem == 3999) switchPhase(1);
		else if (dem == 1000) switchPhase(2);
		else if (dem == 2000) switchPhase(3);
		else if (dem == 3000) switchPhase(4);
		if (dem == 2100) Network.getInstance().syncPlayers(players);
		// Counts reloadCountdown down each frame. At 10 the map reloads and every layer is
		// re-sorted. A reloadTicks value of 1000 forces an extra reload first.
		if (PacketHandler.reloadCountdown > 0)
		{
			if (BlockChecker.reloadTicks == 1000)
			{
				BlockChecker.reloadTicks = 0;
				MainCanvas.map.reload();
			}
			if (--PacketHandler.reloadCountdown == 10)
			{
				MainCanvas.map.reload();
				for (int i = 0; i < BlockChecker.layers.length; i++)
				{
					MathUtil.sortByDepth(BlockChecker.layers[i]);
				}
				return;
			}
		}
	}

	/**
	 * Caps active effects at 20 in low-graphics mode and at 100 otherwise, using the count from
	 * the last update.
	 */
	private static boolean canSpawnEffect()
	{
		if (MainCanvas.lowGraphics && effectCount > 20 || effectCount > 100) return false;
		return true;
	}

	/**
	 * Flags matching type-0 entries so the next drain skips them.
	 */
	public static void markItemsRemoved(short itemId, byte type)
	{
		for (int i = 0; i < movingObjects.size(); i++)
		{
			Projectile e = (Projectile) movingObjects.get(i);
			if (itemId == e.id && e.type == 0) e.removed = true;
		}
	}

	/**
	 * Each phase frees one group of cached resources and then asks for garbage collection. Phases
	 * 1 and 3 also mark free effects and free numbers finished, so their slots can be cleared.
	 */
	public static void switchPhase(int phase)
	{
		if (phase == 0 || phase == 1)
		{
			Resources.releaseSprites(Buff.images, 120, false);
			Resources.release(Resources.skillImages, 120, false);
			Resources.release(Resources.skillSprites, 120, false);
			Resources.release(Resources.skillFrames, 120, false);
			for (int i = 0; i < effects.size(); i++)
			{
				Effect ef = (Effect) effects.get(i);
				if (ef.free) ef.finished = true;
			}
		}
		else if (phase == 0 || phase == 2)
		{
			Resources.release(Resources.itemImages, 120, false);
			Resources.release(Resources.itemSprites, 120, false);
			ItemRegistry.trim(ItemRegistry.icons, 240);
			Resources.release(Resources.iconImages, 120, false);
		}
		else if (phase == 0 || phase == 3)
		{
			Resources.release(Resources.monsterImages, 120, false);
			Resources.release(Resources.monsterSprites, 120, false);
			Resources.release(Resources.npcImages, 120, false);
			Resources.release(Resources.npcSprites, 120, false);
			for (int i = 0; i < numbers.size(); i++)
			{
				Effect nu = (Effect) numbers.get(i);
				if (nu.free) nu.finished = true;
			}
		}
		else if (phase == 0 || phase == 4)
		{
			Resources.release(Resources.mapImages, 120, false);
			Resources.release(Resources.mapSprites, 120, false);
			Resources.release(Resources.objectImages, 120, false);
			Resources.release(Resources.objectSprites, 120, false);
		}
		System.gc();
	}

	/**
	 * Applies one position event. An unknown id creates a placeholder actor and asks the server
	 * for details: a Monster for type 1, an ItemObject for types 0 and 2. Any other type is
	 * ignored.
	 */
	private static void handleNetEvent(Projectile e)
	{
		Player2 other = Player2.find((int) e.id, e.type);
		if (other == null)
		{
			Player2 p;
			if (e.type == 1)
			{
				p = new Monster(e.id, e.x, e.y);
				players.add(p);
				Network.getInstance().requestMonster(e.id);
				p.spawnTime = MainCanvas.currentTime;
				return;
			}
			if (e.type == 0 || e.type == 2)
			{
				p = new ItemObject(e.id, e.type, "", e.x, e.y);
				p.direction = (MathUtil.random(2) == 0 ? 0 : 2);
				players.add(p);
				Network.getInstance().requestPlayer(e.id);
				p.spawnTime = MainCanvas.currentTime;
				return;
			}
			return;
		}
		// Known actors react only when the reported spot is at least syncRange from the last
		// server position.
		if (Player2.distance(other.serverX, other.serverY, e.x, e.y) >= other.syncRange)
		{
			// The player's own server position is overwritten directly and flagged as changed.
			if (other == gameData)
			{
				other.serverX = e.x;
				other.serverY = e.y;
				other.positionChanged = true;
			}
			else
			{
				// Other actors get a new move target only when not in state 2 or 4 and not
				// casting. A negative moveDelay is replaced with tick % 10 + 1, so tick 23 gives a
				// delay of 4 and moves are staggered.
				if (other.state != 2 && other.state != 4 && other.currentSkill == null)
				{
					if (other.moveDelay < 0) other.moveDelay = MainCanvas.tick % 10 + 1;
					other.targetX = e.x;
					other.targetY = e.y;
				}
			}
		}
	}

	public final void handleKeys()
	{
		// In auto mode, key 5 is consumed and runs the centre command instead of reaching the
		// player.
		if (gameData.autoMode && MainCanvas.keyPressed[5] && centerCommand != null)
		{
			MainCanvas.clearKeyPressed(5);
			MainCanvas.clearKeyHeld(5);
			centerCommand.perform();
		}
		if (screenState == 0)
		{
			if (gameData != null) gameData.handleInput();
		}
		else
		{
			boolean hit = false;
			// In view mode one arrow key per frame pans 10 pixels, in the order checked here.
			if (MainCanvas.isKeyHeld(0))
			{
				dragOffsetX += 10;
				hit = true;
			}
			else if (MainCanvas.isKeyHeld(2))
			{
				dragOffsetX -= 10;
				hit = true;
			}
			else if (MainCanvas.isKeyHeld(1))
			{
				dragOffsetY += 10;
				hit = true;
			}
			else if (MainCanvas.isKeyHeld(3))
			{
				dragOffsetY -= 10;
				hit = true;
			}
			if (hit)
			{
				dragHold = 40;
				// The first press anchors the drag at the current camera and zeroes the offset, so
				// that frame does not move. Later presses clamp the position within 0 to maxX and
				// 0 to maxY. For example, a start of 50 with an offset of 60 is clamped to 0.
				if (!dragging)
				{
					dragStartX = camera.x;
					dragStartY = camera.y;
					dragOffsetX = 0;
					dragOffsetY = 0;
					dragging = true;
				}
				else
				{
					if (dragStartX - dragOffsetX <= 0) dragOffsetX = dragStartX;
					if (dragStartX - dragOffsetX >= camera.maxX) dragOffsetX = dragStartX - camera.maxX;
					if (dragStartY - dragOffsetY <= 0) dragOffsetY = dragStartY;
					if (dragStartY - dragOffsetY >= camera.maxY) dragOffsetY = dragStartY - camera.maxY;
				}
			}
		}
		super.handleKeys();
	}

	/**
	 * Stops minigame timers outside the open world. On this screen it releases the HUD keys that
	 * match the current mode.
	 */
	public final void onLeave()
	{
		super.onLeave();
		if (!BlockChecker.openWorld)
		{
			if (BlockChecker.mapType == 5 || BlockChecker.mapType == 8 || BlockChecker.mapType == 12) GameTimer.stop();
			return;
		}
		if (MainCanvas.currentScreen == MainCanvas.gameScreen)
		{
			if (screenState == 0)
			{
				hud.releaseKeys();
				return;
			}
			hud.releaseViewKeys();
		}
	}


	/**
	 * Map objects live both in boats and in layer 3. When sor is true the layer is re-sorted so
	 * the depth merge in paint stays ordered.
	 */
	public static void addMapObject(Cart cart, boolean sor)
	{
		boats.add(cart);
		BlockChecker.layers[3].add(cart);
		if (sor) MathUtil.sortByDepth(BlockChecker.layers[3]);
	}

	public static void removeMapObject(Cart cart)
	{
		boats.remove(cart);
		BlockChecker.layers[3].remove(cart);
	}

	public static void addActor(Player2 p)
	{
		players.add(p);
	}

	public static MapObject loadMapObject(String name, String path)
	{
		ResourceLoader objSQL = new ResourceLoader(path);
		return objSQL;
	}

	/**
	 * Marks every actor except the player, and type-10 actors the player owns, as removed, so
	 * update lingers on them and then drops them. The clip overlay is reset too.
	 */
	public static void resetPlayers()
	{
		for (int i = 0; i < players.size(); i++)
		{
			Player2 ch = (Player2) players.get(i);
			if (ch == gameData) continue;
			if (ch.type == 10 && ch.ownerId == gameData.id) continue;
			ch.removed = true;
		}
		// Only the boats list is cleared here. Their entries in layer 3 stay.
		boats.clear();
		MainCanvas.gameScreen.clipColor = 0;
		MainCanvas.gameScreen.clipX = 0;
		MainCanvas.gameScreen.clipY = 0;
		MainCanvas.gameScreen.clipW = 0;
		MainCanvas.gameScreen.clipH = 0;
		MainCanvas.gameScreen.fullClip = false;
	}

	/**
	 * Removes every type-2 actor, stepping i back after each removal so no entry is skipped.
	 */
	public static void removeDeadPlayers()
	{
		for (int i = 0; i < players.size(); i++)
		{
			Player2 ch = (Player2) players.get(i);
			if (ch.type == 2)
			{
				players.remove(ch);
				i--;
			}
		}
	}

	/**
	 * Returns the first index holding a free, unfinished effect, or the list size to mean append.
	 * With three entries and only index 1 free it returns 1, and with none free it returns 3.
	 */
	public static int findFreeSlot(ObjectList list)
	{
		int Sizemang = list.size();
		for (int Sizeeff = 0; Sizeeff < list.size(); Sizeeff++)
		{
			Effect effect = (Effect) list.get(Sizeeff);
			if (effect.free && !effect.finished)
			{
				Sizemang = Sizeeff;
				break;
			}
		}
		return Sizemang;
	}

	/**
	 * Effects owned by the player skip the cap. All others are dropped once canSpawnEffect
	 * refuses. Accepted effects wait in pendingEffects until update loads them.
	 */
	public static void addEffect(short data, int dir, int x, int y, int t, byte alpha, Player2 p)
	{
		if (p != gameData && !canSpawnEffect()) return;
		EffectPainter eff = new EffectPainter(data, (byte) dir, x, y, t, alpha, p);
		pendingEffects.add(eff);
	}


	public static void addEffect(short data, int dir, int x, int y, byte alpha, Player2 p)
	{
		if (p != gameData && !canSpawnEffect()) return;
		EffectPainter eff = new EffectPainter(data, (byte) dir, x, y, alpha, p);
		pendingEffects.add(eff);
	}

	public static void addEffect(short data, int dir, int x, int y, int row, int col, byte alpha, Player2 p)
	{
		if (p != gameData && !canSpawnEffect()) return;
		EffectPainter eff = new EffectPainter(data, (byte) dir, x, y, row, col, alpha, p);
		pendingEffects.add(eff);
	}

	public static void addEffect(short data, int dir, int x, int y, short t, byte alpha, byte duration, Player2 p)
	{
		if (p != gameData && !canSpawnEffect()) return;
		EffectPainter eff = new EffectPainter(data, (byte) dir, x, y, t, alpha, duration, p, 0);
		pendingEffects.add(eff);
	}

	/**
	 * Builds the effect without queueing it, so the caller must add it somewhere itself.
	 */
	public static Effect createEffect(short data, int dir, int x, int y, short t, byte alpha, byte duration, Player2 p)
	{
		EffectPainter eff = new EffectPainter(data, (byte) dir, x, y, t, alpha, duration, p, 0);
		return eff;
	}

	public static void addEffect(short data, int dir, int x, int y, short t, byte alpha, byte duration, Player2 p, int direction)
	{
		if (p != gameData && !canSpawnEffect()) return;
		EffectPainter eff = new EffectPainter(data, (byte) dir, x, y, t, alpha, duration, p, direction);
		pendingEffects.add(eff);
	}

	public static void addBattleEffect(Attack attack, Player2 target, ObjectList enemies)
	{
		BattleScene battleSequence = new BattleScene(attack.skillId, 0, target, enemies);
		pendingEffects.add(battleSequence);
	}

	public static void addItemEffect(short data, Player2 target, ItemRecord net, int uy, int user)
	{

		ObjectList vecItem = new ObjectList();
		vecItem.add(net);
		BattleScene tex = new BattleScene(-1, 0, target, vecItem, uy, user);
		pendingEffects.add(tex);
	}

	public static void addCommandEffect(Attack attack, Player2 target)
	{
		BattleScene tex = new BattleScene(attack, target, attack.targetX, attack.targetY, attack.delay);
		pendingEffects.add(tex);
	}

	/**
	 * Floating text goes straight into numbers, reusing a free slot when there is one, with no
	 * loading step.
	 */
	public static void addFloatText(String t, int x, int y, byte colorL)
	{
		FloatingText eff1 = new FloatingText(t, x, y, colorL);
		int Sizemang = findFreeSlot(numbers);
		if (Sizemang == numbers.size()) numbers.add(eff1);
		else numbers.set(eff1, Sizemang);
	}

	public static void addFloatTextIcon(String t, int x, int y, byte colorL, SpriteSheet f, int numTileSpin)
	{
		FloatingText eff1 = new FloatingText(t, x, y, colorL, f, numTileSpin);
		int Sizemang = findFreeSlot(numbers);
		if (Sizemang == numbers.size()) numbers.add(eff1);
		else numbers.set(eff1, Sizemang);
	}

	public static void addFloatNumber(int number, int x, int y, int x2, byte type)
	{
		FloatingText eff1 = new FloatingText(number, x, y, x2, type);
		int Sizemang = findFreeSlot(numbers);
		if (Sizemang == numbers.size()) numbers.add(eff1);
		else numbers.set(eff1, Sizemang);
	}

	public static Effect createEffect(short data, int dir, int x, int y, byte alpha, Player2 p)
	{
		EffectPainter eff = new EffectPainter(data, (byte) 0, x, y, alpha, null);
		return eff;
	}

	public static Effect createEffect(short data, int dir, int x, int y, int row, int col)
	{
		EffectPainter eff = new EffectPainter(data, (byte) dir, x, y, row, col, (byte) 0, null);
		return eff;
	}

	public static Effect createEffect(short data, int dir, int x, int y, int t, byte alpha, Player2 p)
	{
		EffectPainter eff = new EffectPainter((short) 144, (byte) 1, x, y, 2300, (byte) 0, null);
		return eff;
	}

	/**
	 * Ends the storm and clears stormVisible on every actor, so normal painting resumes.
	 */
	public static void stopStorm()
	{
		dropMode = 0;
		rainDrops.clear();
		for (int i = 0; i < players.size(); i++)
		{
			Player2 p = (Player2) players.get(i);
			if (p.stormVisible) p.stormVisible = false;
		}
	}

	/**
	 * One drop per 10 pixels of screen height, so 32 drops on a 320-pixel screen.
	 */
	public static void startStorm()
	{
		int num = Config2.screenHeight / 10;
		dropMode = 1;
		rainDrops.clear();
		for (int i = 0; i < num; i++)
		{
			Particle d = new Particle();
			initRainDrop(d);
			rainDrops.add(d);
		}
	}

	/**
	 * speedX is always negative, which matches the respawn test for x below -10 in update. height
	 * is halved with integer division. Drops inside the band take their variant from random(4),
	 * the rest from random(10).
	 */
	private static Particle initRainDrop(Particle d)
	{
		d.speedX = -MathUtil.randomBetween(25, 35);
		d.width = MathUtil.randomBetween(16, 30);
		d.height = MathUtil.randomBetween(2, 7) / 2;
		d.color = -806463;
		if (MathUtil.random(4) == 3) d.color = -985749;
		if (d.y >= Config2.screenHeight / 4 * 3 - stormBand - 12 && d.y <= Config2.screenHeight / 4 * 3 + stormBand + 12) d.variant = MathUtil.random(4);
		else d.variant = MathUtil.random(10);
		return d;
	}


	/**
	 * Mode 0 only resets the drag. Any other mode clears aiming and the centre key, sets the view
	 * soft keys, and points the camera at the player. The drag is anchored at the camera's target
	 * rather than its current position.
	 */
	public final void setInputMode(byte mode)
	{
		screenState = mode;
		dragging = false;
		dragOffsetX = 0;
		dragOffsetY = 0;
		if (screenState != 0)
		{
			aiming = true;
			aimTarget = null;
			centerCommand = null;
			leftCommand = button29;
			rightCommand = button30;
			camera.moveTo(gameData.posX - Config2.screenWidth / 2, gameData.posY - (Config2.screenHeight / 3 << 1));
			dragStartX = camera.targetX;
			dragStartY = camera.targetY;
		}
	}


	public static void setAutoFireFlag(boolean v)
	{
		autoFire = v;
	}


	/**
	 * Skipped in low-graphics mode or when more than 100 puffs exist. Once 50 or more exist, new
	 * puffs live shorter. flip is dir % 2.
	 */
	public static void addSmokeEffect(byte type, int x, int y, int tile, byte dir)
	{
		if (!MainCanvas.lowGraphics && smokeEffects.size() <= 100)
		{
			Particle p = new Particle(x + MathUtil.randomOffset(2), y + MathUtil.randomOffset(2));
			p.kind = 0;
			p.flip = dir % 2;
			if (smokeEffects.size() < 50) p.lifetime = MathUtil.randomBetween(15, 25);
			else p.lifetime = MathUtil.randomBetween(8, 15);
			p.variant = tile;
			smokeEffects.add(p);
		}
	}

	public static void playEffect(short id, int x, int y, int face)
	{
		addEffect((short) 157, 0, x, y, (byte) face, null);
	}

	public static void addTextPopup(int x, int y)
	{
		TextPopup text = new TextPopup(x, y);
		commandQueue.add(text);
	}

	public static void sendCommand(String msg)
	{
		Network.getInstance().sendName(msg);
	}

	/**
	 * Logs the message on the message screen, adds a second labelled copy when ChatFilter matches
	 * it, records a Message and then shows the screen.
	 */
	public static void sendChatMessage(String msg)
	{
		MainCanvas.messageScreen.addMessage(msg, "", "", (byte) 0, true);
		if (ChatFilter.contains(1, msg))
		{
			MainCanvas.messageScreen.addMessage(msg, "", Strings.filteredLabel, (byte) 0, true);
		}
		Message.add(-1, (byte) 2, msg, "", 0, 0);
		MainCanvas.messageScreen.show(MainCanvas.gameScreen);
	}

	/**
	 * A layer counts as hidden when hideAll is set or when its hideLayer flag is false. cinitclone
	 * sets all three flags true, so layers start shown, and clears() sets them false.
	 */
	public static boolean isLayerHidden(byte layer)
	{
		if (hideAll) return true;
		if (layer == 0 && !hideLayer0) return true;
		if (layer == 1 && !hideLayer1) return true;
		if (layer == 2 && !hideLayer2) return true;
		return false;
	}

	/**
	 * Only maps 100 and 101 use zoom mode for camera drags.
	 */
	private static boolean isZoomMode()
	{
		if (MainCanvas.map.mapId != 100 && MainCanvas.map.mapId != 101) return false;
		return true;
	}

	/**
	 * An aggressive attack target wins. Otherwise it returns the first actor in list order that is
	 * not removed, has positive aggro and is within 160 of the player, which is not always the
	 * closest. It returns -1 when none qualifies.
	 */
	public static short findNearestPlayerId()
	{
		if ((attackTarget != null) && attackTarget.aggro > 0)
			return attackTarget.id;
		for (int i = 0; i < players.size(); i++)
		{
			Player2 pl = (Player2) players.get(i);
			if (pl.removed) continue;
			if (pl.aggro <= 0) continue;
			int dst = Player2.distance(gameData.posX, gameData.posY, pl.posX, pl.posY);
			if (dst <= 160)
				return pl.id;
		}
		return -1;
	}

	public static void addEffectAt(short data, int x, int y)
	{
		Buff buff = new Buff(data, x, y);
		buffList.add(buff);
	}

	/**
	 * Matches id and type among queued position events that are not flagged removed.
	 */
	public static Projectile findNetItem(short id, byte type)
	{
		for (int i = 0; i < movingObjects.size(); i++)
		{
			Projectile e = (Projectile) movingObjects.get(i);
			if (!e.removed && e.id == id && e.type == type) return e;
		}
		return null;
	}


	/**
	 * Matches by id only, so the first actor with that id is returned whatever its type.
	 */
	public static Player2 findPlayer(short uy)
	{
		for (int i = 0; i < players.size(); i++)
		{
			Player2 p = (Player2) players.get(i);
			if (p != null && p.id == uy) return p;
		}
		return null;
	}

	/**
	 * Nulls the shared lists and references and zeroes the flags. Any static helper or frame run
	 * before cinitclone restores them hits null lists.
	 */
	public static void clears()
	{
		gameData = null;
		attackTarget = null;
		selectedTarget = null;
		nearestEnemy = null;
		players = null;
		pendingEffects = null;
		effects = null;
		numbers = null;
		boats = null;
		movingObjects = null;
		firingObjects = null;
		buffList = null;
		currentMonster = null;
		noMonster = null;
		hud = null;
		button9 = null;
		button62 = null;
		extraButton = null;
		button12 = null;
		readyCount = 0;
		dragging = false;
		autoFire = false;
		targetMode = false;
		dragOffsetX = 0;
		dragOffsetY = 0;
		dragStartX = 0;
		dragStartY = 0;
		dragHold = 0;
		dragStep = 0;
		activeEvent = null;
		secondaryEvent = null;
		screenState = 0;
		aimTarget = null;
		aiming = false;
		pausedFlag = false;
		soundOn = false;
		touchMoveOn = false;
		touchAimOn = false;
		commandQueue = null;
		stage = 0;
		tutorialStep = 0;
		focusTimer = 0;
		focusCountdown = 0;
		bigBossList = null;
		activeFlag = false;
		lockFlag = false;
		showLabels = false;
		changedFlag = false;
		hideLayer1 = false;
		hideLayer2 = false;
		hideAll = false;
		hideLayer0 = false;
		eventFlag = false;
		questFlag = false;
		bossFlag = false;
		arenaFlag = false;
		tradeFlag = false;
		infoCache = null;
		infoReady = false;
		dropMode = 0;
		shakeX = 0;
		shakeY = 0;
		rainDrops = null;
		stormBand = 0;
		effectCount = 0;
		idleTicks = 0;
		smokeEffects = null;
	}

	/**
	 * The local player. Several loops skip or special-case it by identity.
	 */
	public static Player gameData;
	public static Player2 attackTarget;
	public static Player2 selectedTarget;
	public static Player2 nearestEnemy;
	/**
	 * Every actor on the map, including monsters and item objects created by handleNetEvent.
	 */
	public static ObjectList players;
	/**
	 * Effects waiting for tryLoad. update moves them into effects.
	 */
	private static ObjectList pendingEffects;
	public static ObjectList effects;
	/**
	 * Floating text and numbers, kept apart from effects and filled through findFreeSlot.
	 */
	public static ObjectList numbers;
	public static ObjectList boats;
	/**
	 * Queued position events, drained each frame by update.
	 */
	public static ObjectList movingObjects;
	/**
	 * Queued attack packets. A packet that cannot be applied yet blocks those behind it.
	 */
	public static ObjectList firingObjects;
	private static ObjectList buffList;
	private int playerIndex;
	private int monsterIndex;
	private Player2 currentActor;
	/**
	 * Sentinel with posY 10000 that stands in once the actor list is used up in the depth merge.
	 */
	private Player2 noPlayer = new Player2();
	private static MapObject currentMonster;
	private static MapObject noMonster;
	public static Hud hud;
	public Widget2 button0;
	public Widget2 button1;
	public Widget2 button2;
	public Widget2 button3;
	public Widget2 button27;
	public Widget2 button28;
	public Widget2 button6;
	public Widget2 button7;
	public Widget2 button8;
	public static Widget2 button9;
	public Widget2 button10;
	public Widget2 button11;
	public static Widget2 button12;
	public Widget2 button13;
	public Widget2 button13b;
	private Widget2 button14;
	public Widget2 button15;
	public Widget2 button16;
	public Widget2 button17;
	public Widget2 button20;
	public Widget2 button21;
	public Widget2 button22;
	public Widget2 button23;
	public Widget2 button24;
	public Widget2 button26;
	public Widget2 button29;
	public Widget2 button30;
	public Widget2 button33;
	public Widget2 button35;
	public Widget2 button36;
	private Widget2 button37;
	private Widget2 button39;
	public Widget2 button40;
	public Widget2 button41;
	public Widget2 button42;
	private Widget2 button43;
	private Widget2 button47;
	public Widget2 button48;
	public Widget2 button49;
	public Widget2 button52;
	public Widget2 button53;
	private Widget2 button55;
	private Widget2 button57;
	public Widget2 button58;
	public Widget2 button59;
	private Widget2 button60;
	private Widget2 button61;
	private static Widget2 button62;
	public Widget2 button63;
	public Widget2 button64;
	public Widget2 button65;
	private Widget2 button18;
	private Widget2 button25;
	private Widget2 button44;
	private Widget2 button45;
	public static Widget2 extraButton;
	public static int readyCount;
	public static boolean dragging;
	public static boolean autoFire;
	public static boolean targetMode;
	public static int dragOffsetX;
	public static int dragOffsetY;
	public static int dragStartX;
	public static int dragStartY;
	public static int dragHold;
	public static int dragStep;
	public static Event activeEvent;
	public static Event secondaryEvent;
	/**
	 * 0 is normal play. Any other value is view mode, with free camera drag or following
	 * aimTarget.
	 */
	public static byte screenState;
	public static Player2 aimTarget;
	public static boolean aiming;
	public static boolean pausedFlag;
	public static boolean soundOn;
	public static boolean touchMoveOn;
	public static boolean touchAimOn;
	private ChoiceDialog2 choiceDialog;
	private ChoiceDialog2 chatDialog;
	public static ObjectList commandQueue;
	public static int stage;
	public static int tutorialStep;
	public static int focusTimer;
	public static int focusCountdown;
	public static ObjectList bigBossList;
	public static boolean activeFlag;
	public static boolean lockFlag;
	public static boolean showLabels;
	public static boolean changedFlag;
	public static boolean hideLayer1;
	public static boolean hideLayer2;
	public static boolean hideAll;
	public static boolean hideLayer0;
	public static boolean eventFlag;
	public static boolean questFlag;
	public static boolean bossFlag;
	public static boolean arenaFlag;
	public static boolean tradeFlag;
	public static PlayerInfo infoCache;
	public static boolean infoReady;
	/**
	 * Clip rectangle and colour for the map shade in paint. clipW must be positive for the
	 * rectangle to be drawn.
	 */
	public int clipX;
	public int clipY;
	public int clipW;
	public int clipH;
	public int clipColor;
	public boolean fullClip = false;
	/**
	 * Nonzero switches paint to the storm scene and makes update move the rain.
	 */
	public static byte dropMode;
	public static int shakeX;
	public static int shakeY;
	private static ObjectList rainDrops;
	private static int stormBand;
	/**
	 * Number of active, non-free effects counted in the last update.
	 */
	private static int effectCount;

	private static int idleTicks;
	/**
	 * Smoke puffs, aged in update and drawn in paint. Their size caps the lifetime of new puffs.
	 */
	private static ObjectList smokeEffects;

}
