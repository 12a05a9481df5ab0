/*
 * Runs the in-game world screen on a set of static lists that other code and network handlers
 * fill: units, effects, floating numbers, boats, queued moves and queued skill packets. Each tick,
 * update drains objMoves through applyMove and decodes the packets in objFires into GridCell lists
 * for the caster. It then advances units, sprites, effects, the camera and particles, and moves
 * started effects from pendingEffects into effects, reusing idle slots. paint draws one of three
 * things: a weather scene, the loaded map with units merged into layer 3 by depth plus effects and
 * HUD, or a mini-game screen when no map is loaded. Widgets carry a numbered action that onAction
 * turns into menus, dialogs or NetworkSender requests. The static initializer builds all shared
 * state through cinitclone, and clears nulls it again.
 */
package unnamed;

import com.silvershield.onepiece.GameMidlet;

/**
 * 游戏主界面：世界渲染、单位更新、菜单及其动作。
 * In-game screen: world rendering, unit updates, menus and their actions.
 */
public final class GameScreen extends Screen2 {

   /**
    * The local player's unit. Code throughout compares units to it by identity: its effects bypass
    * the effect cap, the camera follows it, and the weather scene always draws it.
    */
   public static PlayerUnit gameState;
   /**
    * Current target. update clears it, together with centerCommand, as soon as isDead reports
    * true; paint draws its selection ring and info panel only in normal mode.
    */
   public static Actor targetUnit;
   /**
    * Subject of the per-unit actions in onAction (view info, chat, invite, guild, report and
    * similar); each of those cases does nothing while this is null.
    */
   public static Actor hoverUnit;
   /**
    * In drag mode, update fills this with the first kind-0 unit that is not the player, but only
    * while it is still null; paint then shows the versus panel for the player and this unit.
    */
   public static Actor nearestEnemy;
   /**
    * Every actor in the scene, the player included. paint re-sorts it by depth before drawing, and
    * update removes entries that are null or flagged removed.
    */
   public static ObjectList units;
   /**
    * Staging queue for new effects and skill animations. update starts each queued entry once and
    * either moves it into effects or drops it, so nothing stays here past one update.
    */
   private static ObjectList pendingEffects;
   /**
    * Live effects. Idle entries keep their slot but are neither updated nor drawn, and a new
    * effect takes the first idle, unfinished slot; null or finished entries are removed in update.
    */
   public static ObjectList effects;
   /**
    * Floating texts. update advances them but removes none; releaseImages stage 3 marks idle ones
    * finished, and addFloatingText reuses idle, unfinished slots.
    */
   public static ObjectList numbers;
   /**
    * Carts added through addBoat, which also puts each one into GameConfig.layers[3]; removeBoat
    * takes it out of both, while clearScene empties only this list.
    */
   public static ObjectList boats;
   /**
    * Queued position updates. update consumes them from the head each tick, and markMoveDone flags
    * entries as done so that applyMove skips them.
    */
   public static ObjectList objMoves;
   /**
    * Queued skill-cast packets, decoded and consumed from the head in update while the session is
    * connected.
    */
   public static ObjectList objFires;
   /**
    * Binary entries added by addSprite; update advances them and removes each one once it reports
    * finished.
    */
   private static ObjectList sprites;
   /**
    * Merge cursors for paint's depth loop, one into units and one into GameConfig.layers[3].
    */
   private int unitCursor;
   private int boatCursor;
   private Actor currentUnit;
   /**
    * Sentinel used once units is exhausted. paint sets its y to 10000 so that every remaining
    * layer-3 entry sorts ahead of it.
    */
   private Actor fallbackUnit = new Actor();
   private static SpriteEntry currentBoat;
   /**
    * Sentinel used once layer 3 is exhausted. Its y of 10000 lets every remaining unit paint
    * before it.
    */
   private static SpriteEntry fallbackBoat;
   /**
    * Chat state shared by the screen: paint draws its log, input line and popups, and afterInput
    * sends it the battle or view-mode keys.
    */
   public static Cursor chat;
   public Widget btnMainMenu;
   public Widget btnSettings;
   public Widget btnInventory;
   public Widget btnShop;
   public Widget btnAttack;
   public Widget btnDefend;
   public Widget btnMove;
   public Widget btnSkill;
   public Widget btnItems;
   public Widget btnChat;
   private Widget btnRally;
   public Widget btnSpecial;
   public Widget btnReport;
   public Widget btnTrade;
   public Widget btnLeave;
   public Widget btnRank;
   public Widget btnProfile;
   public Widget btnSupply;
   public Widget btnTouchToggle;
   public Widget btnEvent;
   public Widget btnBack;
   public Widget btnHelp;
   public Widget btnSkillAlt;
   public Widget btnStatus;
   public Widget btnRetreat;
   public Widget btnRepair;
   public Widget btnLevel;
   public Widget btnBuy;
   private Widget btnAlliance;
   private Widget btnGift;
   public Widget btnAdmin;
   public Widget btnUpgrade;
   public Widget btnFriends;
   private Widget btnCraft;
   private Widget btnLogout;
   private Widget btnLogin;
   private Widget btnSound;
   private Widget btnMusic;
   /**
    * Center command set up while the camera is on another unit. onShow nulls it, and update
    * rebuilds and decorates it when cameraTimer runs with more than one unit present.
    */
   private Widget btnWeapon;
   public Widget btnRecords;
   public Widget btnSell;
   public Widget btnHelpAlt;
   public Widget btnLockChat;
   private Widget btnNotice;
   private Widget btnRanking;
   public Widget btnCredits;
   public Widget btnRecharge;
   private Widget btnSwitchSound;
   private Widget btnSwitchMusic;
   public Widget btnExit;
   public Widget btnEvents;
   public Widget btnSupport;
   public static Widget btnMapView;
   /**
    * Action-62 widget that setMenuMode installs as centerCommand while menu mode is on; pressing
    * it sends the mode change and turns menu mode off.
    */
   private static Widget attackMenuAlt;
   public static Widget chatMenu;
   public static Widget teamMenu;
   /**
    * Number of inventory entries flagged ready, recounted by countReadyItems.
    */
   public static int readyItemCount;
   public static boolean inDrag;
   /**
    * When true, update leaves the camera where it is in normal mode.
    */
   public static boolean autoPlay;
   /**
    * Switches the HUD from the skill bar and status panel to the versus panel, and lets update
    * pick nearestEnemy.
    */
   public static boolean dragMode;
   /**
    * Offsets subtracted from dragStartX/Y to give the camera target. handleInput changes them by
    * 10 per held-key frame and clamps them to the map bounds.
    */
   public static int dragOffsetX;
   public static int dragOffsetY;
   public static int dragStartX;
   public static int dragStartY;
   /**
    * Reset to 40 on every frame a direction key moves the free view.
    */
   public static int dragTimer;
   public static int selectedIndex;
   public static Dialog2 mapView;
   public static Dialog2 overlay;
   // 0=普通模式，其他=自由视角 | 0 = normal mode, otherwise free view mode
   public static byte mode;
   /**
    * In free view, the camera follows this unit; while it is null, the camera follows the drag
    * offsets instead. Actions 31 and 32 set and clear it.
    */
   public static Actor focusUnit;
   public static boolean modeStarted;
   public static boolean viewLocked;
   public static boolean soundOn;
   public static boolean effectsOn;
   public static boolean playerNamesOn;
   private Dialog pendingDialog;
   private Dialog repairDialog;
   public static ObjectList messageQueue;
   /**
    * Starts at -1. Action 6 shows HudPanel only when this is 10, 14, 15 or 16.
    */
   public static int focusTimer;
   public static int eventTimer;
   /**
    * Counts down in update. While it is positive and another unit is present, the camera looks at
    * that unit instead of the player.
    */
   public static int cameraTimer;
   /**
    * Vertical offset added to the status panels and the boss health panels.
    */
   public static int hudOffset;
   /**
    * Buff entries. Each one is painted behind the map layers, updated each tick and listed as a
    * health panel in the HUD.
    */
   public static ObjectList bigBossList;
   public static boolean hudEnabled;
   public static boolean hudFrozen;
   public static boolean craftEnabled;
   public static boolean hudCompact;
   public static boolean showPlayerHud;
   public static boolean showSpeechBubbles;
   public static boolean hideAllHud;
   public static boolean showTargetHud;
   public static boolean hudFlashing;
   public static boolean hudMinimized;
   public static boolean hudPinned;
   public static boolean hudFaded;
   public static boolean hudCustom;
   public static PlayerInfo playerInfo;
   public static boolean playerInfoDirty;
   /**
    * Map dimming. When hasClip is set, paint dims the whole map area of columns×24 by rows×24
    * pixels; otherwise a positive clipW dims everything outside the clip rectangle. clearScene
    * resets these fields on playerData.
    */
   public int clipX;
   public int clipY;
   public int clipW;
   public int clipH;
   public int clipColor;
   public boolean hasClip = false;
   /**
    * A non-zero value makes paint draw the weather scene in place of the map. startWeather sets it
    * to 1 and stopWeather sets it to 0.
    */
   public static byte weatherMode;
   /**
    * Per-frame shake translation, recomputed at the top of paint from GameConfig.shakeTicks.
    */
   public static int shakeX;
   public static int shakeY;
   private static ObjectList rainDrops;
   /**
    * Half-height of the weather band centred at three quarters of the screen height. For a
    * 320-pixel screen it is 53, so the main band spans 187 to 293.
    */
   private static int rainBand;
   /**
    * Count of non-idle, unfinished effects from the last update; canAddEffect reads it to cap new
    * effects.
    */
   private static int visibleEffectCount;
   /**
    * Frames spent idle on this screen during tutorial step 1; reaching 50 advances the tutorial.
    */
   private static int idleTicks;
   /**
    * Smoke particles from addSmoke, aged in update and drawn from Draw.smokeSheet.
    */
   private static ObjectList smokeEffects;

   static {
      Static.regClass(113);
      cinitclone();
   }

   /**
    * Creates every shared list and resets the flags. soundOn, effectsOn, playerNamesOn and the HUD
    * switches start on, and focusTimer starts at -1; messageQueue and mapView are not assigned
    * here. clears undoes this work, so cinitclone must run again before the screen updates or
    * paints.
    */
   public static void cinitclone() {
      gameState = new PlayerUnit();
      targetUnit = null;
      nearestEnemy = null;
      units = new ObjectList("GameScreen.vecPlayers");
      pendingEffects = new ObjectList("GameScreen.vecEffTam");
      effects = new ObjectList("GameScreen.vecEffect");
      numbers = new ObjectList("GameScreen.vecNum");
      boats = new ObjectList("GameScreen.vecBoat");
      objMoves = new ObjectList("GameScreen.vecObjMove");
      objFires = new ObjectList("GameScreen.vecObjFire");
      sprites = new ObjectList();
      fallbackBoat = new SpriteEntry();
      chat = new Cursor();
      readyItemCount = 0;
      inDrag = false;
      autoPlay = false;
      dragMode = false;
      selectedIndex = 0;
      mode = 0;
      focusUnit = null;
      modeStarted = false;
      viewLocked = false;
      soundOn = true;
      effectsOn = true;
      playerNamesOn = true;
      focusTimer = -1;
      eventTimer = 0;
      hudOffset = 0;
      bigBossList = new ObjectList("GameScreen.vecBigBossLittleGraden");
      new ObjectList("GameScreen.getItemLittle");
      hudEnabled = true;
      hudFrozen = false;
      craftEnabled = true;
      hudCompact = false;
      showPlayerHud = true;
      showSpeechBubbles = true;
      hideAllHud = false;
      showTargetHud = true;
      hudFlashing = false;
      hudMinimized = false;
      hudPinned = false;
      hudFaded = false;
      hudCustom = false;
      weatherMode = 0;
      shakeX = 0;
      shakeY = 0;
      rainDrops = new ObjectList();
      rainBand = ScreenSize.height / 6;
      idleTicks = 0;
      smokeEffects = new ObjectList();
   }

   /**
    * Clears playerData's three soft-key commands and sets Cursor.fadeStep to 0, so update's fade
    * runs again. It also restores the current view mode and empties the smoke.
    * PlayerUnit.pendingActions acts as bit flags: 1 opens tab 7, 2 shows pending items, and 3 does
    * both.
    */
   public final void onShow() {
      GameCanvas.playerData.leftCommand = null;
      GameCanvas.playerData.rightCommand = null;
      GameCanvas.playerData.centerCommand = null;
      Cursor.fadeStep = 0;
      super.onShow();
      GameCanvas.spareListB = null;
      this.setViewMode(mode);
      smokeEffects.clear();
      if (GameCanvas.shopData.isReady()) {
         if (PlayerUnit.pendingActions == 1 || PlayerUnit.pendingActions == 3) {
            PlayerUnit.openTab((byte)7);
         }

         if (PlayerUnit.pendingActions == 2 || PlayerUnit.pendingActions == 3) {
            PlayerUnit.showPending();
         }
      }

      // Nulling the button lets update rebuild it the next time the camera focuses on another
      // unit.
      this.btnWeapon = null;
      countReadyItems();
      TabbedMenu.hasUnread = false;
      // The unread flag is recomputed from the guild chat tabs, stopping at the first unread one;
      // it stays false when there is no guild or tab menu.
      if (gameState.guild == null || GameCanvas.tabbedMenu == null) {
         return;
      }
      for (int i = 0; i < GameCanvas.tabbedMenu.tabs.size(); i++) {
         ChatTab tab;
         if ((tab = (ChatTab)GameCanvas.tabbedMenu.tabs.get(i)).unread) {
            TabbedMenu.hasUnread = true;
            break;
         }
      }
   }

   // 切换菜单模式 | Toggle menu mode
   public final void setMenuMode(boolean enabled) {
      // Menu mode always restarts at index 0. Action 62 later reads menuIndex to choose the
      // mode-change byte.
      gameState.menuMode = enabled;
      gameState.menuIndex = 0;
      if (enabled) {
         centerCommand = attackMenuAlt;
      } else {
         centerCommand = null;
      }
   }

   public final void resetScroll() {
      GameCanvas.scrollY = 2;
   }

   // 统计可用的条目数量 | Count ready entries
   public static void countReadyItems() {
      // Resets to 0 first, so a missing panel or entry list yields 0 rather than a stale count.
      readyItemCount = 0;
      if (GameCanvas.inventoryPanel == null || GameCanvas.inventoryPanel.entries == null) {
         return;
      }
      for (int i = 0; i < GameCanvas.inventoryPanel.entries.size(); i++) {
         MessageEntry entry;
         if ((entry = (MessageEntry)GameCanvas.inventoryPanel.entries.get(i)).ready) {
            readyItemCount++;
         }
      }
   }

   /**
    * Each Widget takes a caption, the action number that onAction receives and, optionally, an arg
    * passed along with it. Several captions are shared by different actions; for example, btnChat
    * and btnRetreat both fire action 13. Only without touch mode does the constructor assign the
    * attack and main-menu buttons to the soft keys.
    */
   public GameScreen() {
      this.btnMainMenu = new Widget(Strings.mainMenuLabel, 0, this);
      this.btnSettings = new Widget(Strings.settingsLabel, 1, this);
      this.btnBack = new Widget(Strings.exitLabel, 2, 0, this);
      this.btnInventory = new Widget(Strings.inventoryLabel, 3, 1, this);
      this.btnShop = new Widget(Strings.closeLabel, 27, 2, this);
      this.btnHelp = new Widget(Strings.inviteLabel, 28, this);
      this.btnAttack = new Widget(Strings.menuLabel, 6, 0, this);
      this.btnDefend = new Widget(Strings.emoteLabel, 7, 0, this);
      this.btnMove = new Widget(Strings.moveLabel, 8, 0, this);
      btnMapView = new Widget(Strings.mapLabel, 9, 0, this);
      this.btnSkill = new Widget(Strings.skillLabel, 10, 0, this);
      this.btnItems = new Widget(Strings.itemsLabel, 11, 0, this);
      teamMenu = new Widget(Strings.teamLabel, 12, 0, this);
      this.btnChat = new Widget(Strings.chatLabel, 13, 0, this);
      this.btnRetreat = new Widget(Strings.closeLabel, 13, 0, this);
      this.btnRally = new Widget(Strings.rallyLabel, 14, 0, this);
      this.btnSpecial = new Widget(Strings.rallyLabel, 15, 0, this);
      this.btnReport = new Widget(Strings.optionsLabel, 16, 0, this);
      this.btnTrade = new Widget(Strings.okLabel, 17, 0, this);
      this.btnLeave = new Widget(Strings.leaveLabel, 20, this);
      this.btnRank = new Widget(Strings.rankLabel, 21, this);
      this.btnProfile = new Widget(Strings.profileLabel, 22, this);
      this.btnSupply = new Widget(Strings.supplyLabel, 23, this);
      this.btnSupply.emphasized = true;
      this.btnTouchToggle = new Widget(Strings.touchModeLabel, 24, this);
      this.btnEvent = new Widget(Strings.eventLabel, 26, this);
      this.btnSkillAlt = new Widget(Strings.optionsLabel, 29, this);
      if (GameCanvas.touchMode) {
         // In touch mode this button is wrapped by Draw.decorate with style 1, and the field then
         // holds the returned widget.
         this.btnSkillAlt = Draw.decorate(this.btnSkillAlt, 1);
      }

      this.btnStatus = new Widget(Strings.closeLabel, 30, this);
      this.btnRepair = new Widget(Strings.repairLabel, 33, this);
      this.btnLevel = new Widget(Strings.levelLabel, 35, this);
      this.btnBuy = new Widget(new StringBuffer(String.valueOf(Strings.buyLabel)).append(" ").append(Strings.buySuffix).toString(), 36, this);
      this.btnAlliance = new Widget(Strings.allianceLabel, 37, this);
      new Widget(Strings.closeLabel, 38, this);
      this.btnGift = new Widget(Strings.giftLabel, 39, this);
      this.btnAdmin = new Widget(Strings.adminLabel, 40, this);
      this.btnFriends = new Widget(Strings.friendsLabel, 41, this);
      this.btnUpgrade = new Widget(Strings.upgradeLabel, 42, this);
      this.btnCraft = new Widget(Strings.craftLabel, 43, this);
      this.btnWeapon = new Widget(Strings.inviteLabel, 47, this);
      this.btnRecords = new Widget(Strings.recordsLabel, 48, this);
      this.btnSell = new Widget(Strings.statusLabel, 49, this);
      this.btnHelpAlt = new Widget(Strings.mapLabel, 52, this);
      this.btnLockChat = new Widget("LockChat", 53, this);
      this.btnNotice = new Widget(Strings.noticeLabel, 55, this);
      this.btnRanking = new Widget(Strings.rankingLabel, 57, this);
      this.btnCredits = new Widget(Strings.creditsLabel, 58, this);
      this.btnRecharge = new Widget(Strings.rechargeLabel, 59, this);
      this.btnSwitchSound = new Widget(Strings.effectsLabel, 60, this);
      this.btnSwitchMusic = new Widget(Strings.namesLabel, 61, this);
      attackMenuAlt = new Widget(Strings.leaveModeLabel, 62, this);
      this.btnExit = new Widget(Strings.exitGameLabel, 63, this);
      this.btnEvents = new Widget(Strings.eventsLabel, 64, this);
      this.btnSupport = new Widget(Strings.supportLabel, 65, this);
      if (!GameCanvas.touchMode) {
         rightCommand = this.btnMainMenu;
         leftCommand = this.btnAttack;
      }

      new BattleAnimation();
   }

   /**
    * Dispatches on the widget's action number, with arg carrying the widget's extra value. Some
    * cases return instead of breaking, which has the same effect because nothing follows the
    * switch.
    */
   public final void onAction(int action, int arg) {
      switch (action) {
         case 0:
            // Attacks only a live target; with no target or a dead one, the press is ignored.
            if (targetUnit != null && !targetUnit.isDead()) {
               gameState.attackTarget();
            }
            break;
         case 1: {
            ObjectList menu;
            (menu = new ObjectList()).add(new Widget(Strings.settingsLabel, 2, 1, this));
            menu.add(this.btnBack);
            GameCanvas.showPrompt(Strings.exitPrompt, menu, true);
            break;
         }
         case 2:
            // Arg 0 asks a second time with an arg-2 widget. Arg 1 sends quit type 1 and arg 2
            // sends quit type 0, each followed by closing the menus.
            if (arg == 0) {
               GameCanvas.showPrompt(Strings.exitChoicePrompt, new Widget(Strings.exitLabel, 2, 2, this), true);
            } else if (arg == 1) {
               NetworkSender.getInstance().sendQuit((byte)1);
               GameCanvas.closeMenus();
            } else if (arg == 2) {
               NetworkSender.getInstance().sendQuit((byte)0);
               GameCanvas.closeMenus();
            }
            break;
         case 3:
            NetworkSender.getInstance().sendOpenTab((byte) arg);
            break;
         case 4:
            GameCanvas.secondaryTouchBuffer.show(this.buildMainMenu(), 2, Strings.menuLabel);
            break;
         case 5:
            NetworkSender.getInstance().sendAction((byte)arg, (byte)0);
            GameCanvas.closeMenus();
            break;
         case 6:
            NetworkSender.getInstance().sendOpenMenu();
            GameCanvas.skillPanel.selectTab((byte)0);
            GameCanvas.mainMenu.openFrom(this);
            gameState.refreshStats();
            GameCanvas.resetMenus();
            // The HUD panel is re-shown only for these focusTimer values.
            if (focusTimer == 10 || focusTimer == 14 || focusTimer == 15 || focusTimer == 16) {
               HudPanel.setVisible(true);
            }
            break;
         case 7: {
            // Emotes and the combat toggle are refused while the player's hp is zero or below.
            if (gameState.hp <= 0) {
               GameCanvas.showMessage(Strings.deadMessage);
               return;
            }
            ObjectList menu = new ObjectList();

            // The loop runs seven times, k = -1 to 5: first a cancel entry with arg -1, then six
            // emotes with args 3 to 8 and icon frames (k+3)×3, that is 9, 12 and so on up to 24.
            // Each entry fires action 5, which sends its arg as the action byte.
            for (int k = -1; k < 6; ++k) {
               Widget item;
               if (k == -1) {
                  item = new Widget(Strings.cancelEmoteLabel, 5, -1, this);
               } else {
                  item = new Widget(Strings.emoteNames[k + 3], 5, k + 3, this);
                  item.setIcon(Draw.iconSheet, 3, (k + 3) * 3, 0);
               }

               menu.add(item);
            }

            GameCanvas.secondaryTouchBuffer.show(menu, 2, Strings.emoteLabel);
            break;
         }
         case 8:
            if (gameState.hp <= 0) {
               GameCanvas.showMessage(Strings.deadMessage);
               return;
            }

            // In combat mode 0 this sends action -1 and shows the off notice; in any other mode it
            // sends 0 and shows the on notice.
            if (gameState.combatMode == 0) {
               NetworkSender.getInstance().sendAction((byte)-1, (byte)0);
               Cursor.showNotice(Strings.combatOffNotice, Fonts.noticeFont);
            } else {
               NetworkSender.getInstance().sendAction((byte)0, (byte)0);
               Cursor.showNotice(Strings.combatOnNotice, Fonts.noticeFont);
            }
            break;
         case 9:
            if (targetUnit != null) {
               targetUnit.startChase();
            }
            break;
         case 10:
            if (PlayerUnit.learnedSkills.size() > 0) {
               UiManager.getInstance().reset();
               UiManager.getInstance().open(GameCanvas.playerData);
            }
            break;
         case 11:
            if (hoverUnit != null) {
               NetworkSender.getInstance().sendViewInfo((byte)0, hoverUnit.id);
            }
            break;
         case 12:
            GameCanvas.guildData.commit();
            // A non-empty guild name sends the form. With an empty name, the trade input opens
            // instead.
            if (GameCanvas.guildData.nameField.getText().length() > 0) {
               GameCanvas.guildData.send(false, (byte)0, GameCanvas.guildData.nameField.getText(), GameCanvas.guildData.messageField.getText());
            } else {
               GameCanvas.tradeData.input.open();
            }
            break;
         case 13:
            ChatState.selectedChannel = -1;
            GameCanvas.guildData.commit();
            break;
         case 14:
            GameCanvas.chatPanel.open(GameCanvas.playerData);
            break;
         case 15:
            if (hoverUnit != null) {
               openPrivateChat(hoverUnit.name);
            }
            break;
         case 16: {
            ObjectList menu = buildSettingsMenu();
            GameCanvas.secondaryTouchBuffer.show(menu, 2, Strings.optionsLabel);
            return;
         }
         case 17:
            // Trade opens only while this screen is current and no touch list, dialog or busy
            // state is active.
            if (GameCanvas.currentScene == this && !GameCanvas.touchBuffer.visible && GameCanvas.currentDialog == null && !PlayerUnit.busy) {
               ClientState.getInstance().openTrade();
            }
            break;
         case 18: {
            // A press while auto attack is on switches it off and rebuilds the open settings list.
            // A press while it is off opens the Settings dialog instead.
            if (PlayerUnit.autoAttackOn) {
               PlayerUnit.autoAttackOn = false;
               GameFlow.stopAutoAttack();
               refreshSettingsMenu();
            } else {
               Settings settings;
               (settings = new Settings()).init();
               GameCanvas.showDialog(settings);
            }
            return;
         }

         case 19: {
            Map mapScreen;
            (mapScreen = new Map()).init();
            GameCanvas.showDialog(mapScreen);
            return;
         }

         case 20:
            if (hoverUnit != null) {
               NetworkSender.getInstance().sendRequest((byte) 0, hoverUnit.id);
            }
            break;
         case 21:
            if (Camera.active) {
               Camera.getInstance().open(this);
            } else {
               NetworkSender.getInstance().sendRequest((byte)2, 0);
            }
            break;
         case 22:
            NetworkSender.getInstance().sendMemberAction((byte)2, (byte)2, (byte)0);
            break;
         case 23:
            GameCanvas.inventoryPanel.openFrom(this);
            break;
         case 24:
            // Flips touchType between 0 and 1. The caption reads as off when the new value is 0.
            // The choice is saved to the SUB_TYPETOUCH record, and a failed save is only printed.
            // The controls are then reloaded and laid out again.
            if (Cursor.touchType == 0) {
               Cursor.touchType = 1;
            } else {
               Cursor.touchType = 0;
            }

            this.btnTouchToggle.caption = Strings.touchModeLabel;
            if (Cursor.touchType == 0) {
               this.btnTouchToggle.caption = Strings.touchModeOffLabel;
               Cursor.showNotice(Strings.touchOffNotice, Fonts.noticeFont);
            } else {
               Cursor.showNotice(Strings.touchOnNotice, Fonts.noticeFont);
            }

            try {
               RandomUtil.saveRecord("SUB_TYPETOUCH", new byte[]{Cursor.touchType});
            } catch (Exception e) {
               e.printStackTrace();
            }

            Cursor.reloadControls();
            Cursor.layoutControls();
            break;
         case 25: {
            // Same pattern as case 18: a press while auto skill is on stops it, and a press while
            // it is off opens SkillScreen.
            if (PlayerUnit.autoSkillOn) {
               PlayerUnit.autoSkillOn = false;
               GameFlow.stopAutoSkill();
               refreshSettingsMenu();
            } else {
               SkillScreen skillScreen;
               (skillScreen = new SkillScreen()).init();
               GameCanvas.showDialog(skillScreen);
            }
            break;
         }
         case 26: {
            ObjectList menu;
            (menu = new ObjectList()).add(new Widget(Strings.eventAcceptLabel, 54, 0, this));
            menu.add(new Widget(Strings.eventDeclineLabel, 54, 1, this));
            GameCanvas.secondaryTouchBuffer.show(menu, 2, Strings.eventLabel);
            return;
         }
         case 27:
            GameCanvas.showPrompt(Strings.chatPrompt, btnChat, true);
            break;
         case 28:
            if (hoverUnit != null) {
               String name = hoverUnit.name;
               NetworkSender.getInstance().sendInvite(name);
            }
            break;
         case 29:
            // Only in free view: lists a stop entry (action 32) and one watch entry per
            // spectatable unit, whose arg is the unit id that action 31 looks up.
            if (mode != 0) {
               ObjectList menu = new ObjectList();
               menu.add(new Widget(Strings.stopWatchLabel, 32, this));

               for (int k = 0; k < units.size(); ++k) {
                  Actor unit;
                  if ((unit = (Actor)units.get(k)).spectatable != 0) {
                     menu.add(new Widget(new StringBuffer(String.valueOf(Strings.watchPrefix)).append(unit.name).toString(), 31, unit.id, this));
                  }
               }

               GameCanvas.secondaryTouchBuffer.show(menu, 2, Strings.watchTitle);
               return;
            }
            break;
         case 30:
            if (mode != 0) {
               NetworkSender.getInstance().sendLeaveView();
            }
            break;
         case 31:
            // 视角聚焦到选中的角色 | Focus the view on the chosen unit
            focusUnit = Actor.find(arg, (byte)0);
            break;
         case 32:
            focusUnit = null;
            break;
         case 33:
            // The repair dialog is built once and reused; on later opens its input is cleared.
            // Case 34 reads that input, so it works only after case 33 has created the dialog.
            if (repairDialog == null) {
               repairDialog = new Dialog();
               Widget confirm = new Widget(Strings.okLabel, 34, this);
               repairDialog.setup(Strings.repairPrompt, confirm, false, Strings.repairLabel);
            } else {
               repairDialog.input.setText("");
            }

            GameCanvas.showDialog(repairDialog);
            break;
         case 34:
            NetworkSender.getInstance().sendText((byte)0, repairDialog.input.getText());
            break;
         case 35:
            if (hoverUnit != null) {
               NetworkSender.getInstance().sendCommand((byte) 6, hoverUnit.id, hoverUnit.kind, 0, "");
            }
            break;
         case 36: {
            // When a server can be chosen, the server list is shown. Server mode 1 only reports
            // busy. Any other mode opens the two-field alliance dialog that case 37 reads.
            if (GameCanvas.canChooseServer()) {
               showServerList();
               return;
            }
            if (GameCanvas.serverMode == 1) {
               GameCanvas.showMessage(Strings.serverBusyMessage);
               break;
            }
            this.pendingDialog = GameCanvas.createChoiceBox(Strings.alliancePrompt, Strings.allianceLabel, this.btnAlliance);
            GameCanvas.showDialog(this.pendingDialog);
            return;
         }
         case 37:
            // The request is sent only when the dialog has at least two inputs. The confirmation
            // message is shown either way.
            if (pendingDialog.inputs != null) {
               String[] texts = new String[pendingDialog.inputs.length];

               for (int k = 0; k < pendingDialog.inputs.length; ++k) {
                  texts[k] = pendingDialog.inputs[k].getText();
               }

               if (texts.length >= 2) {
                  NetworkSender.getInstance().sendAllianceRequest(texts[0], texts[1]);
               }
            }

            GameCanvas.showMessage(Strings.allianceSentMessage);
            break;
         case 38:
            GameCanvas.showPrompt(Strings.retreatPrompt, btnRetreat, true);
            break;
         case 39: {
            ObjectList menu;
            (menu = new ObjectList()).add(GameCanvas.playerData.btnDefend);
            menu.add(GameCanvas.playerData.btnMove);
            GameCanvas.secondaryTouchBuffer.show(menu, 2, Strings.giftLabel);
            break;
         }
         case 40:
            // Guild state 1 opens the guild tab menu, creating it on first use. Any other state
            // sends guild request 9 and resets the state to 0.
            if (PlayerUnit.guildState != 1) {
               NetworkSender.getInstance().sendGuildAction((byte)9, "", 0, (byte)0);
               GameCanvas.showMessageOfType(Strings.requestSentMessage, true);
               PlayerUnit.guildState = 0;
            } else if (gameState.guild != null) {
               if (GameCanvas.tabbedMenu == null) {
                  GameCanvas.tabbedMenu = new TabbedMenu(gameState.guild);
               }

               GameCanvas.tabbedMenu.open(this);
            }
            break;
         case 41:
            if (hoverUnit != null) {
               NetworkSender.getInstance().sendGuildAction((byte)10, "", hoverUnit.id, (byte)0);
            }
            break;
         case 42:
            if (hoverUnit != null && hoverUnit.guild != null) {
               NetworkSender.getInstance().sendGuildAction((byte)11, "", hoverUnit.guild.id, (byte)0);
            }
            break;
         case 43:
            craftEnabled = !craftEnabled;
            break;
         case 44:
            NetworkSender.getInstance().sendSetting((byte)0, (byte) arg);
            break;
         case 45:
            NetworkSender.getInstance().sendSetting((byte)1, (byte) arg);
            break;
         case 46: {
            String text = "";

            try {
               text = GameMidlet.readSupportText(GameMidlet.getDeviceId());
            } catch (Exception e) {
            }

            // The support text counts only when longer than 10 characters. A read that throws
            // leaves it empty, so the fallback message is shown.
            if (text != null && text.length() > 10) {
               GameCanvas.showMessage(text);
               return;
            }

            GameCanvas.showMessage(Strings.noSupportMessage);
            return;
         }

         case 47:
            // Invites only the first unit that is not the player, then stops.
            for (int k = 0; k < units.size(); ++k) {
               Actor unit;
               if ((unit = (Actor)units.get(k)) != gameState) {
                  String name = unit.name;
                  NetworkSender.getInstance().sendInvite(name);
                  return;
               }
            }
            break;
         case 48:
            // A single record opens directly. With several records, those in state 0 open and the
            // rest are reset to 0, so a second press opens them.
            if (PlayerUnit.records.size() == 0) {
               GameCanvas.showMessage(Strings.noRecordsMessage);
            } else if (PlayerUnit.records.size() == 1) {
               for (int k = 0; k < PlayerUnit.records.size(); ++k) {
                  Record record;
                  (record = (Record)PlayerUnit.records.get(k)).open();
               }
            } else {
               for (int k = 0; k < PlayerUnit.records.size(); ++k) {
                  Record record;
                  if ((record = (Record)PlayerUnit.records.get(k)).state == 0) {
                     record.open();
                  } else {
                     record.state = 0;
                  }
               }
            }
            break;
         case 49: {
            ObjectList menu;
            if (GameConfig.mapType == 10) {
               menu = buildPhraseMenu();
            } else {
               menu = buildStatusMenu();
            }

            GameCanvas.secondaryTouchBuffer.show(menu, 2, Strings.statusLabel);
            return;
         }
         case 50: {
            // Phrase channel 4 is used when PlayerUnit.channel is 0 and 3 otherwise. The phrase is
            // also pushed into the local chat log, because the sender does not see it come back.
            int channel = 3;
            if (PlayerUnit.channel == 0) {
               channel = 4;
            }

            NetworkSender.getInstance().sendChatPhrase((byte)2, (byte) arg, (byte)channel, gameState.name);
            ChatMessage message = new ChatMessage(new StringBuffer(String.valueOf(gameState.name)).append(": ").append(Strings.chatPhrases[arg]).toString(), (byte) channel);
            chat.messages.push(message, 0);
            break;
         }
         case 51:
            // Out-of-range indices are ignored. A valid one sets the player's status text and
            // broadcasts it.
            if (arg >= 0 && arg < Strings.statusTexts.length) {
               gameState.status = Strings.statusTexts[arg];
               NetworkSender.getInstance().sendMessage(Strings.statusTexts[arg]);
            }
            break;
         case 52:
            if (hoverUnit != null) {
               NetworkSender.getInstance().sendTargetAction(GameGraphics.inspectType, hoverUnit.id, hoverUnit.kind);
            }
            break;
         case 53:
            if (hoverUnit != null) {
               NetworkSender.getInstance().sendMessage(new StringBuffer("ops lockchat ").append(hoverUnit.name).toString());
            }
            break;
         case 54:
            if (hoverUnit != null) {
               NetworkSender.getInstance().sendMemberAction((byte) 0, hoverUnit.id, (byte) arg);
            }
            break;
         case 55:
            soundOn = !soundOn;
            GameFlow.toggleNotices();
            break;
         case 56:
            if (arg >= 0 && arg < GameMidlet.serverAddresses.length) {
               return;
            }
            break;
         case 57: {
            ChatChannelScreen channelScreen;
            (channelScreen = new ChatChannelScreen()).init();
            GameCanvas.showDialogOnTop(channelScreen);
            return;
         }
         case 58:
            if (hoverUnit != null) {
               NetworkSender.getInstance().sendTargetAction((byte) 2, hoverUnit.id, hoverUnit.kind);
            }
            break;
         case 59:
            NetworkSender.getInstance().sendShortcut((byte)-91, (byte)0);
            break;
         case 60:
            effectsOn = !effectsOn;
            break;
         case 61:
            playerNamesOn = !playerNamesOn;
            break;
         case 62:
            // The third byte depends on the menu index: 63 to 65 sends 1, 66 to 87 sends 2,
            // anything else sends 0. Menu mode is then switched off on playerData.
            if (gameState.menuIndex >= 63 && gameState.menuIndex <= 65) {
               NetworkSender.getInstance().sendModeChange((byte)1, (byte)1, (byte)1);
            } else if (gameState.menuIndex >= 66 && gameState.menuIndex <= 87) {
               NetworkSender.getInstance().sendModeChange((byte)1, (byte)1, (byte)2);
            } else {
               NetworkSender.getInstance().sendModeChange((byte)1, (byte)1, (byte)0);
            }

            GameCanvas.playerData.setMenuMode(false);
            break;
         case 63:
            GameCanvas.gameList = new GameList(gameState.gameListData);
            break;
         case 64:
            if (hoverUnit != null) {
               NetworkSender.getInstance().sendFriendAction((byte)19, "", hoverUnit.id, (byte)0);
            }
            break;
         case 65:
            NetworkSender.getInstance().sendSupportRequest((byte)3);
      }

   }

   /**
    * One flagged entry per server name, each with its index as arg for action 56.
    */
   private void showServerList() {
      ObjectList menu = new ObjectList();

      for (int i = 0; i < GameMidlet.serverNames.length; ++i) {
         Widget item;
         (item = new Widget(GameMidlet.serverNames[i], 56, i, this)).setIcon(Draw.flagSheet, 1, 7, 2);
         menu.add(item);
      }

      GameCanvas.secondaryTouchBuffer.show(menu, 2, Strings.allianceLabel);
   }

   private ObjectList buildPhraseMenu() {
      ObjectList menu = new ObjectList();

      for (int i = 0; i < Strings.chatPhrases.length; ++i) {
         menu.add(new Widget(Strings.chatPhrases[i], 50, i, this));
      }

      return menu;
   }

   private ObjectList buildStatusMenu() {
      ObjectList menu = new ObjectList();

      for (int i = 0; i < Strings.statusTexts.length; ++i) {
         menu.add(new Widget(Strings.statusTexts[i], 51, i, this));
      }

      return menu;
   }

   // 设置菜单：开关项的标题带开/关前缀 | Settings menu: toggle captions carry an on/off prefix
   private ObjectList buildSettingsMenu() {
      ObjectList menu = new ObjectList();
      this.btnLogin = new Widget(new StringBuffer(String.valueOf(Strings.offPrefix)).append(Strings.autoSkillLabel).toString(), 25, this);
      if (PlayerUnit.autoSkillOn) {
         this.btnLogin.caption = new StringBuffer(String.valueOf(Strings.onPrefix)).append(Strings.autoSkillLabel).toString();
         this.btnLogin.checked = true;
      }

      this.btnLogout = new Widget(new StringBuffer(String.valueOf(Strings.offPrefix)).append(Strings.autoAttackLabel).toString(), 18, this);
      if (PlayerUnit.autoAttackOn) {
         this.btnLogout.caption = new StringBuffer(String.valueOf(Strings.onPrefix)).append(Strings.autoAttackLabel).toString();
         this.btnLogout.checked = true;
      }

      if (craftEnabled) {
         this.btnCraft.caption = new StringBuffer(String.valueOf(Strings.onPrefix)).append(Strings.craftLabel).toString();
      } else {
         this.btnCraft.caption = new StringBuffer(String.valueOf(Strings.offPrefix)).append(Strings.craftLabel).toString();
      }

      menu.add(new Widget(Strings.mapScreenLabel, 19, this));
      menu.add(this.btnLogout);
      menu.add(this.btnLogin);
      menu.add(this.btnRanking);
      menu.add(this.btnCraft);
      // With tradeEnabled 0, the entry gets the on prefix and arg 1; otherwise it gets the off
      // prefix and arg 0. Action 44 sends that arg as setting 0, and case 45 does the same for the
      // party entry as setting 1.
      this.btnSound = new Widget(new StringBuffer(String.valueOf(Strings.onPrefix)).append(Strings.tradeOptionLabel).toString(), 44, 1, this);
      if (gameState.tradeEnabled != 0) {
         this.btnSound = new Widget(new StringBuffer(String.valueOf(Strings.offPrefix)).append(Strings.tradeOptionLabel).toString(), 44, 0, this);
      }

      if (PlayerUnit.partyId >= 0) {
         this.btnMusic = new Widget(new StringBuffer(String.valueOf(Strings.onPrefix)).append(Strings.partyOptionLabel).toString(), 45, 1, this);
         if (gameState.partyEnabled != 0) {
            this.btnMusic = new Widget(new StringBuffer(String.valueOf(Strings.offPrefix)).append(Strings.partyOptionLabel).toString(), 45, 0, this);
         }

         menu.add(this.btnMusic);
      }

      menu.add(this.btnSound);
      if (soundOn) {
         this.btnNotice.caption = new StringBuffer(String.valueOf(Strings.onPrefix)).append(Strings.noticeLabel).toString();
      } else {
         this.btnNotice.caption = new StringBuffer(String.valueOf(Strings.offPrefix)).append(Strings.noticeLabel).toString();
      }

      menu.add(this.btnNotice);
      if (effectsOn) {
         this.btnSwitchSound.caption = new StringBuffer(String.valueOf(Strings.onPrefix)).append(Strings.effectsLabel).toString();
      } else {
         this.btnSwitchSound.caption = new StringBuffer(String.valueOf(Strings.offPrefix)).append(Strings.effectsLabel).toString();
      }

      menu.add(this.btnSwitchSound);
      if (playerNamesOn) {
         this.btnSwitchMusic.caption = new StringBuffer(String.valueOf(Strings.onPrefix)).append(Strings.namesLabel).toString();
      } else {
         this.btnSwitchMusic.caption = new StringBuffer(String.valueOf(Strings.offPrefix)).append(Strings.namesLabel).toString();
      }

      menu.add(this.btnSwitchMusic);
      return menu;
   }

   /**
    * Rebuilds the captions after an auto option is switched off and swaps them into
    * GameCanvas.touchBuffer.
    */
   private void refreshSettingsMenu() {
      GameCanvas.touchBuffer.setItems(this.buildSettingsMenu());
   }

   /**
    * Refreshes the player's stats before building. The skill entry appears only once at least one
    * skill is learned, and the guild admin entry only while the player has a guild.
    */
   public final ObjectList buildMainMenu() {
      gameState.refreshStats();
      ObjectList menu;
      (menu = new ObjectList()).add(this.btnRank);
      menu.add(this.btnProfile);
      menu.add(this.btnRecords);
      menu.add(this.btnSell);
      menu.add(this.btnExit);
      menu.add(this.btnSupport);
      menu.add(this.btnRecharge);
      menu.add(this.btnSupply);
      menu.add(this.btnGift);
      if (PlayerUnit.learnedSkills.size() > 0) {
         menu.add(this.btnSkill);
      }

      if (gameState.guild != null) {
         menu.add(this.btnAdmin);
      }

      menu.add(this.btnRally);
      menu.add(this.btnReport);
      menu.add(this.btnRepair);
      menu.add(this.btnChat);
      return menu;
   }

   /**
    * Shake: shakeTicks above 100 shakes only vertically and below that on both axes, decremented
    * once per frame. At exactly 101 it is set to 0 before the decrement, which ends the shake.
    * Example: 104 shakes vertically for 104, 103, 102 and 101, then stops at -1; 5 shakes both
    * axes for five frames.
    */
   public final void paint(Graphics2 g) {
      shakeX = 0;
      shakeY = 0;
      if (GameConfig.shakeTicks > 0) {
         if (GameConfig.shakeTicks > 100) {
            shakeY = RandomUtil.randomOffset(3);
            if (GameConfig.shakeTicks == 101) {
               GameConfig.shakeTicks = 0;
            }
         } else {
            shakeY = RandomUtil.randomOffset(3);
            shakeX = RandomUtil.randomBetween(0, 2);
         }

         --GameConfig.shakeTicks;
      }

      g.translate(shakeX, shakeY);
      // After the shake, the camera translation is applied, so everything below is drawn in world
      // coordinates; screen-fixed fills add camera.x/y to cancel it.
      g.translate(-Screen2.camera.x, -Screen2.camera.y);
      // The weather scene draws plain colour bands and rain in place of the map. Only the player
      // and units flagged inWeather appear.
      if (weatherMode != 0) {
         // 天气场景：背景条带与雨滴 | Weather scene: background bands and rain drops
         g.setColor(-13499120);
         g.fillRect(Screen2.camera.x, Screen2.camera.y, ScreenSize.width, ScreenSize.height);
         g.setColor(-697986);
         g.fillRect(Screen2.camera.x, Screen2.camera.y + ScreenSize.height / 4 * 3 - rainBand, ScreenSize.width, rainBand << 1);
         g.setColor(-690283);
         g.fillRect(Screen2.camera.x, Screen2.camera.y + ScreenSize.height / 4 * 3 - rainBand / 2, ScreenSize.width, rainBand);
         g.setColor(-3534275);
         g.fillRect(Screen2.camera.x, Screen2.camera.y + ScreenSize.height / 4 * 3 - rainBand - 8, ScreenSize.width, 8);
         g.fillRect(Screen2.camera.x, Screen2.camera.y + ScreenSize.height / 4 * 3 + rainBand, ScreenSize.width, 8);
         g.setColor(-5238730);
         g.fillRect(Screen2.camera.x, Screen2.camera.y + ScreenSize.height / 4 * 3 - rainBand - 12, ScreenSize.width, 4);
         g.fillRect(Screen2.camera.x, Screen2.camera.y + ScreenSize.height / 4 * 3 + rainBand + 8, ScreenSize.width, 4);
         g.setColor(-814166);

         // Draws 1-pixel lines every 12 pixels across the band, from its top edge 12 pixels above
         // the band to 12 pixels below.
         for (int row = ScreenSize.height / 4 * 3 - rainBand - 12; row < ScreenSize.height / 4 * 3 + rainBand + 12; row += 12) {
            g.fillRect(Screen2.camera.x, Screen2.camera.y + row, ScreenSize.width, 1);
         }

         for (int i = 0; i < rainDrops.size(); ++i) {
            Particle drop;
            // Only drops whose mode is 0 or 1 are drawn. resetRainDrop draws mode from 4 values
            // inside the band and from 10 outside, so about half of the band drops and one in five
            // of the outer drops are visible.
            if ((drop = (Particle)rainDrops.get(i)).mode <= 1) {
               g.setColor(drop.color);
               g.fillRect(Screen2.camera.x + drop.x - drop.width / 2, Screen2.camera.y + drop.y - drop.height / 2, drop.width, drop.height);
            }
         }

         // Effects targeting the player are split by layer: layer -1 draws before the units here,
         // and layers 0 and up draw after them in the next loop.
         for (int i = 0; i < effects.size(); ++i) {
            BaseEffect effect;
            if ((effect = (BaseEffect)effects.get(i)) != null && effect.target != null && effect.target == gameState && effect.layer == -1 && !effect.finished && !effect.idle) {
               effect.paint(g);
            }
         }

         RandomUtil.sortByDepth(units);

         for (int i = 0; i < units.size(); ++i) {
            Actor unit;
            if (!(unit = (Actor)units.get(i)).removed && (unit.inWeather || unit == gameState)) {
               unit.paint(g);
            }
         }

         for (int i = 0; i < effects.size(); ++i) {
            BaseEffect effect;
            if ((effect = (BaseEffect)effects.get(i)) != null && effect.target != null && effect.target == gameState && effect.layer >= 0 && !effect.finished && !effect.idle) {
               effect.paint(g);
            }
         }
      } else if (GameConfig.mapLoaded) {
         if (GameCanvas.spareListA != null) {
            GameCanvas.spareListA.paintBack(g);
         }

         for (int i = 0; i < bigBossList.size(); ++i) {
            Buff boss;
            (boss = (Buff)bigBossList.get(i)).paint(g, Screen2.camera.x);
         }

         paintLayer(g, 0);
         paintLayer(g, 1);
         GameCanvas.shopData.paint(g);
         if (this.hasClip) {
            g.dimRect(0, 0, GameCanvas.shopData.columns * 24, GameCanvas.shopData.rows * 24, this.clipColor);
         } else if (this.clipW > 0) {
            g.dimOutside(this.clipX, this.clipY, this.clipW, this.clipH, this.clipColor);
         }

         if (GameCanvas.spareListA != null) {
            GameCanvas.spareListA.paintFront(g);
         }

         if (overlay != null) {
            overlay.paintAbove(g);
         }

         for (int i = 0; i < smokeEffects.size(); ++i) {
            Particle smoke;
            if ((smoke = (Particle)smokeEffects.get(i)).kind == 0) {
               // Smoke frame index is variant × 3 + frame, so variants 0 and 1 use frames 0 to 2
               // and 3 to 5.
               Draw.smokeSheet.paintFrame(smoke.variant * 3 + smoke.frame, smoke.x, smoke.y, smoke.mode, 3, g);
            }
         }

         Cursor.paintGroundMarks(g);
         // In map type 10, the marker image is loaded on first use. It is drawn twice per visible
         // unit: once left of centre and once mirrored with transform 2 to the right.
         if (GameConfig.mapType == 10 && !GameCanvas.lowSpec) {
            for (int i = 0; i < units.size(); ++i) {
               Actor unit;
               if ((unit = (Actor)units.get(i)).isOnScreen() && !unit.hideMarker) {
                  if (Cursor.markerImage == null) {
                     (Cursor.markerImage = ResourceLoader.loadImage("/interface/lol11.png")).prepare();
                  }

                  g.drawRegion(Cursor.markerImage, 0, 0, Cursor.markerImage.width, Cursor.markerImage.height, 0, unit.screenX - Cursor.markerImage.width / 2, unit.screenY, 3);
                  g.drawRegion(Cursor.markerImage, 0, 0, Cursor.markerImage.width, Cursor.markerImage.height, 2, unit.screenX + Cursor.markerImage.width / 2, unit.screenY, 3);
               }
            }
         }

         paintLayer(g, 2);
         if (effectsOn) {
            for (int i = 0; i < effects.size(); ++i) {
               BaseEffect effect;
               if ((effect = (BaseEffect)effects.get(i)) != null && (effectsOn || effect.source != null && effect.source.id == gameState.id) && effect.layer == -1 && !effect.finished && !effect.idle) {
                  effect.paint(g);
               }
            }

            for (int i = 0; i < sprites.size(); ++i) {
               Binary sprite;
               if ((sprite = (Binary)sprites.get(i)) != null) {
                  sprite.paintBack(g);
               }
            }
         }

         // 按纵深交替绘制角色与第3层精灵 | Interleave units and layer 3 sprites by depth
         RandomUtil.sortByDepth(units);
         this.unitCursor = 0;
         this.boatCursor = 0;
         this.fallbackUnit.y = 10000;
         fallbackBoat.y = 10000;

         while (this.unitCursor < units.size() || this.boatCursor < GameConfig.layers[3].size()) {
            // Both cursors advance before anything is painted, so an exception from one entry is
            // swallowed and the loop moves on to the next.
            try {
               this.currentUnit = this.fallbackUnit;
               currentBoat = fallbackBoat;
               if (this.unitCursor < units.size()) {
                  this.currentUnit = (Actor)units.get(this.unitCursor);
               }

               if (this.boatCursor < GameConfig.layers[3].size()) {
                  currentBoat = (SpriteEntry)GameConfig.layers[3].get(this.boatCursor);
               }

               if (currentBoat != null && (currentBoat.layerType == 1 || this.currentUnit.y + this.currentUnit.footOffset >= currentBoat.y + GameConfig.layerOffset) && (currentBoat.layerType != 1 || this.currentUnit.y + this.currentUnit.footOffset >= currentBoat.y)) {
                  ++this.boatCursor;
                  if (currentBoat.isVisible()) {
                     currentBoat.paint(g);
                  }
                  continue;
               }

               ++this.unitCursor;
               // A null layer-3 slot is skipped together with the unit, so the loop still ends.
               if (currentBoat == null) {
                  ++this.boatCursor;
               }

               Actor unit = this.currentUnit;
               // On low-spec devices, every unit except the target that is 120 pixels or more from
               // the player is drawn with the cheaper paintFar.
               if (!GameCanvas.lowSpec ? false : (unit == null ? false : (targetUnit != null && unit == targetUnit ? false : (Actor.distance(unit.x, unit.y, gameState.x, gameState.y) < 120 ? false : true)))) {
                  this.currentUnit.paintFar(g);
                  continue;
               }

               if (shouldDraw(this.currentUnit)) {
                  // With names turned off, other kind-0 units are drawn by paintPlain; the player
                  // and other kinds keep the full paint.
                  if (this.currentUnit.id != gameState.id && this.currentUnit.kind == 0 && !playerNamesOn) {
                     this.currentUnit.paintPlain(g);
                     continue;
                  }
                  this.currentUnit.paint(g);
               }
            } catch (Exception e) {
            }
         }

         if (mapView != null) {
            mapView.paint(g);
         }

         for (int i = 0; i < GameConfig.arrows.size(); ++i) {
            Particle arrow = (Particle)GameConfig.arrows.get(i);
            // Arrows and their labels are nudged by (tick mod 6) × dx and dy. With dx = 2 the
            // offset steps 0, 2, 4, 6, 8, 10, then jumps back, repeating every six frames.
            g.drawRegion(Draw.arrowSheet, 0, 0, 12, 16, GameConfig.arrowFrames[arrow.mode], arrow.x + GameCanvas.tick % 6 * arrow.dx, arrow.y + GameCanvas.tick % 6 * arrow.dy, 3);
            Draw.drawText(g, arrow.text, arrow.textX + GameCanvas.tick % 6 * arrow.dx, arrow.textY + GameCanvas.tick % 6 * arrow.dy, arrow.age);
         }

         if (effectsOn) {
            for (int i = 0; i < effects.size(); ++i) {
               BaseEffect effect;
               if ((effect = (BaseEffect)effects.get(i)) != null && (effectsOn || effect.source != null && effect.source.id == gameState.id) && effect.layer == 0 && !effect.finished && !effect.idle) {
                  effect.paint(g);
               }
            }

            for (int i = 0; i < sprites.size(); ++i) {
               Binary sprite;
               if ((sprite = (Binary)sprites.get(i)) != null) {
                  sprite.paint(g);
               }
            }

            // Layer-0 numbers are drawn before layer-1 numbers, so layer 1 ends up on top.
            for (int i = 0; i < numbers.size(); ++i) {
               BaseEffect number;
               if ((number = (BaseEffect)numbers.get(i)) != null && number.layer == 0 && !number.finished && !number.idle) {
                  number.paint(g);
               }
            }

            for (int i = 0; i < numbers.size(); ++i) {
               BaseEffect number;
               if ((number = (BaseEffect)numbers.get(i)) != null && number.layer == 1 && !number.finished && !number.idle) {
                  number.paint(g);
               }
            }
         }

         if (GameCanvas.effectLayer != null) {
            GameCanvas.effectLayer.paint(g);
         }

         paintLayer(g, 4);
         paintLayer(g, 5);
         if (effectsOn) {
            for (int i = 0; i < effects.size(); ++i) {
               BaseEffect effect;
               if ((effect = (BaseEffect)effects.get(i)) != null && (effectsOn || effect.source != null && effect.source.id == gameState.id) && effect.layer == 1 && !effect.finished && !effect.idle) {
                  effect.paint(g);
               }
            }
         }

         // The target ring is drawn for kinds 0 and 2. The info panel is drawn for kinds 0 and 1
         // unless the target is in state 4.
         if (!isHudHidden((byte)1) && targetUnit != null && mode == 0) {
            if (targetUnit.kind == 0 || targetUnit.kind == 2) {
               targetUnit.paintSelection(g, targetUnit.targetFrame, 1);
            }

            if (targetUnit.state != 4 && (targetUnit.kind == 0 || targetUnit.kind == 1)) {
               targetUnit.paintTargetInfo(g);
            }
         }

         if (!isHudHidden((byte)2)) {
            for (int i = 0; i < units.size(); ++i) {
               Actor unit;
               // Speech bubbles are drawn for every unit, except that the player's own bubble is
               // hidden while PlayerUnit.busy is set.
               if (((unit = (Actor)units.get(i)) != gameState || !PlayerUnit.busy) && unit.speechBubble != null) {
                  unit.speechBubble.paint(g);
               }
            }
         }

         Cursor.paintHints(g, true);
         // HUD is drawn only while this screen is current. Normal mode shows the joystick, chat,
         // skill bar and status panel; free view shows its own HUD.
         if (GameCanvas.currentScene == this) {
            if (mode == 0) {
               if (GameConfig.mapType != 3 && !isHudHidden((byte)1)) {
                  Cursor.paintJoystick(g);
               }

               GameCanvas.paintDialogs(g);
               if (GameCanvas.currentScene == GameCanvas.playerData && GameConfig.mapType != 3 && !isHudHidden((byte)1) && !GameCanvas.touchBuffer.visible && GameCanvas.currentDialog == null && GameCanvas.overlayDialog == null) {
                  Cursor.translateHud(g, 0, 0);
                  chat.paintChat(g);
                  Cursor.restoreHud(g);
               }

               // Map type 3 replaces the skill bar with a 100×12 progress bar and the score, about
               // one eighth of the way down the screen.
               if (GameConfig.mapType == 3) {
                  Cursor.drawProgress(g, GameConfig.progress, GameConfig.progressMax, ScreenSize.centerX - 47, ScreenSize.height / 8, 100, 12, 15);
                  Fonts.labelFont.drawString(g, PlayerUnit.score, ScreenSize.centerX, ScreenSize.height / 8 - 10, 2);
               } else if (!isHudHidden((byte)1)) {
                  if (!dragMode) {
                     Cursor.paintSkillBar(g);
                     boolean fullInfo = true;
                     if (GameCanvas.smallScreen) {
                        fullInfo = false;
                     }

                     Cursor.drawStatusPanel(g, 3, 3 + hudOffset, fullInfo, Fonts.hudFont);
                  } else {
                     Cursor.paintVersus(g, gameState, nearestEnemy);
                  }
               }
            } else if (GameCanvas.currentScene == GameCanvas.playerData && !GameCanvas.touchBuffer.visible && GameCanvas.currentDialog == null) {
               GameCanvas.paintDialogs(g);
               Cursor.paintViewModeHud(g);
               if (GameCanvas.touchMode) {
                  this.superPaintTouchButtons(g);
               }
            }

            GameCanvas.paintDialogs(g);
            if (!isHudHidden((byte)1)) {
               chat.paintInput(g);
            }

            // Soft keys or touch buttons appear only when no dialog, overlay dialog or touch list
            // covers the screen.
            if (GameCanvas.currentDialog == null && GameCanvas.overlayDialog == null && !GameCanvas.touchBuffer.visible) {
               if (GameCanvas.touchMode) {
                  this.paintTouchButtons(g);
               } else {
                  this.paintSoftKeys(g);
               }
            }

            Cursor.paintNotices(g);
            if (Cursor.centerPanel == null) {
               Cursor.drawStatusPanel(g, ScreenSize.centerX - Cursor.panelWidth / 2, 0 + hudOffset, false, Cursor.panelFont);
            }

            if (!isHudHidden((byte)1)) {
               // Boss 血条面板 | Boss health panels
               for (int i = 0; i < bigBossList.size(); ++i) {
                  Buff boss = (Buff)bigBossList.get(i);
                  int top = boss.top + hudOffset;
                  int left = ScreenSize.width - boss.width - 2;
                  int titleWidth = Fonts.labelFont.stringWidth(boss.title);
                  Draw.drawPanel(g, left, top - 1, boss.width, 26);
                  if (boss.state == 0) {
                     Draw.iconSheet.paintFrame(12 + GameCanvas.tick / 3 % 3, left + boss.width / 2 - titleWidth / 2 - 4, top + 6, 0, 3, g);
                  } else {
                     Draw.iconSheet.paintFrame(15 + GameCanvas.tick / 3 % 3, left + boss.width / 2 - titleWidth / 2 - 4, top + 6, 0, 3, g);
                  }

                  Draw.drawText(g, boss.title, left + boss.width / 2 + 6, top, 2);
                  top += 13;
                  Cursor.drawBar(g, (byte)1, boss.hp, boss.maxHp, left + (boss.width - 44) / 2, top, 10, 4, 44, -1, false, 0, false, 0);
                  top += 5;
                  Cursor.drawBar(g, (byte)2, boss.rage, boss.maxRage, left + (boss.width - 44) / 2, top, 10, 4, 44, -1, false, 0, false, 0);
               }
            }
         }
      } else {
         // With no map loaded, only the mini-game matching the map type is drawn: type 5, 8 or 12.
         if (GameConfig.mapType == 5) {
            GameTimer.paint(g);
         }

         if (GameConfig.mapType == 8) {
            Music.paint(g);
         }

         if (GameConfig.mapType == 12) {
            AxeTrapLevel.paint(g);
         }
      }

      chat.paintPopups(g);
   }

   /**
    * A unit counts as drawable when it is near the camera or on screen; null is never drawn.
    */
   private static boolean shouldDraw(Actor unit) {
      if (unit == null) {
         return false;
      } else if (Actor.isNearCamera(unit)) {
         return true;
      } else {
         return unit.isOnScreen();
      }
   }

   /**
    * Paints one scenery layer in stored order. The static currentBoat is used as the loop
    * variable.
    */
   private static void paintLayer(Graphics2 g, int layer) {
      for (int i = 0; i < GameConfig.layers[layer].size(); ++i) {
         if ((currentBoat = (SpriteEntry)GameConfig.layers[layer].get(i)).isVisible()) {
            currentBoat.paint(g);
         }
      }

   }

   /**
    * Without a map, update runs only the mini-games. Types 8 and 12 also drain the move queue;
    * type 5 leaves it alone.
    */
   public final void update() {
      if (!GameConfig.mapLoaded) {
         if (GameConfig.mapType == 5) {
            GameTimer.update();
         }

         if (GameConfig.mapType == 8) {
            Music.update();

            while (0 < objMoves.size()) {
               Projectile move;
               if (!(move = (Projectile)objMoves.get(0)).done) {
                  applyMove(move);
               }

               objMoves.removeAt(0);
            }
         }

         if (GameConfig.mapType == 12) {
            AxeTrapLevel.update();

            while (0 < objMoves.size()) {
               Projectile move;
               if (!(move = (Projectile)objMoves.get(0)).done) {
                  applyMove(move);
               }

               objMoves.removeAt(0);
            }
         }

         return;
      }

      if (GameCanvas.effectLayer != null) {
         GameCanvas.effectLayer.update();
      }

      for (int i = 0; i < bigBossList.size(); ++i) {
         Buff boss;
         (boss = (Buff)bigBossList.get(i)).update();
      }

      if (Cursor.fadeStep > -5) {
         Cursor.updateFade();
      }

      if (GameCanvas.spareListA != null) {
         GameCanvas.spareListA.updateLogic();
         GameCanvas.spareListA.updateFrames();
      }

      // Only layer-3 entries of layerType 1 are updated each tick.
      for (int i = 0; i < GameConfig.layers[3].size(); ++i) {
         SpriteEntry entry;
         if ((entry = (SpriteEntry)GameConfig.layers[3].get(i)).layerType == 1 || entry.layerType == 1) {
            entry.update();
         }
      }

      // Each queued move is applied at most once and then removed from the head. Moves flagged
      // done by markMoveDone are dropped without being applied.
      while (0 < objMoves.size()) {
         Projectile move;
         if (!(move = (Projectile)objMoves.get(0)).done) {
            applyMove(move);
         }

         objMoves.removeAt(0);
      }

      // 处理服务器下发的技能数据包 | Process skill packets sent by the server
      try {
         while (0 < objFires.size()) {
            PacketReader packet = (PacketReader)objFires.get(0);

            try {
               Actor caster;
               // The loop stops and leaves the packet at the head of the queue when the link is
               // down. The packet is then tried again on the next update, and every packet behind
               // it waits. A packet whose caster is unknown, or on low-spec devices 240 or more
               // pixels away, is dropped, since its id bytes have already been read.
               if (!GameSession.connected) {
                  break;
               }

               if ((caster = Actor.find((int) packet.data().readShort(), packet.data().readByte())) == null || GameCanvas.lowSpec && gameState != caster && Actor.distance(gameState.x, gameState.y, caster.x, caster.y) >= 240) {
                  objFires.removeAt(0);
                  continue;
               }

               // The hp bar flashes for 20 ticks only when it was not already showing; each packet
               // then keeps it visible for 150 ticks.
               if (caster.hpBarTimer <= 0) {
                  caster.hpBarFlash = 20;
               }

               caster.hpBarTimer = 150;
               caster.hp = packet.data().readInt();
               caster.maxHp = packet.data().readInt();
               short skillId = packet.data().readShort();
               byte cellCount;
               // A cast with no cells has nothing to animate, so the packet is dropped after the
               // hp update.
               if ((cellCount = packet.data().readByte()) <= 0) {
                  objFires.removeAt(0);
                  continue;
               }

               ObjectList cells = new ObjectList();

               for (int c = 0; c < cellCount; ++c) {
                  short cellId = packet.data().readShort();
                  byte cellType = packet.data().readByte();
                  GridCell cell = new GridCell(cellId, cellType);
                  int firstValue = packet.data().readInt();
                  int extraValue = 0;
                  if (packet.kind == 0) {
                     extraValue = packet.data().readInt();
                  }

                  int secondValue = packet.data().readInt();
                  byte pointCount = packet.data().readByte();
                  cell.xs = new int[pointCount];
                  cell.ys = new int[pointCount];
                  cell.delays = new int[pointCount];

                  for (int p = 0; p < pointCount; ++p) {
                     cell.xs[p] = packet.data().readShort();
                     cell.ys[p] = packet.data().readShort();
                     cell.delays[p] = packet.data().readShort();
                  }

                  cell.setValues(firstValue, secondValue, extraValue);
                  cells.add(cell);
               }

               caster.castSkill(new ActionParams((short)-1, skillId), cells);
            } catch (Exception e) {
            }

            objFires.removeAt(0);
         }
      } catch (Exception e) {
      }

      // Off-screen kind-0 units count idle updates and are flagged removed after 1000 in a row.
      // Removed units are dropped at once on low-spec devices. Otherwise they keep updating until
      // fadeTicks runs down, and are then removed; the index steps back after each removal.
      for (int i = 0; i < units.size(); ++i) {
         Actor unit;
         if ((unit = (Actor)units.get(i)) != null && !unit.removed) {
            unit.update();
            unit.sortY = unit.y + unit.footOffset;
            if (unit.kind == 0) {
               if (shouldDraw(unit)) {
                  unit.idleCount = 0;
               } else {
                  ++unit.idleCount;
                  if (unit.idleCount >= 1000) {
                     unit.removed = true;
                  }
               }

               if (dragMode && unit != gameState && nearestEnemy == null) {
                  nearestEnemy = unit;
               }
            }
         } else if (GameCanvas.lowSpec) {
            units.removeAt(i);
            --i;
         } else if (unit != null && unit.fadeTicks > 0) {
            --unit.fadeTicks;
            unit.update();
            unit.sortY = unit.y + unit.footOffset;
         } else {
            units.removeAt(i);
            --i;
         }
      }

      for (int i = 0; i < sprites.size(); ++i) {
         Binary sprite;
         if ((sprite = (Binary)sprites.get(i)) != null) {
            sprite.update();
            if (sprite.finished) {
               sprites.removeAt(i);
            }
         }
      }

      // Recounted from zero each tick, counting only effects that are neither idle nor finished;
      // canAddEffect reads this count.
      visibleEffectCount = 0;

      for (int i = 0; i < effects.size(); ++i) {
         BaseEffect effect;
         if ((effect = (BaseEffect)effects.get(i)) != null && !effect.finished) {
            if (!effect.idle) {
               ++visibleEffectCount;
               effect.update();
            }
         } else {
            effects.removeAt(i);
            --i;
         }
      }

      for (int i = 0; i < numbers.size(); ++i) {
         BaseEffect number;
         if ((number = (BaseEffect)numbers.get(i)) != null && !number.finished && !number.idle) {
            number.update();
         }
      }

      // When cameraTimer reaches 0, the camera button that update installed is taken back out of
      // the center command.
      if (cameraTimer > 0 && --cameraTimer == 0 && centerCommand == btnWeapon) {
         centerCommand = null;
      }

      // Camera priority: an active drag wins. Then normal mode follows the player unless autoPlay
      // is on. Free view follows focusUnit or the drag target. The player sits at horizontal
      // centre, two thirds down the screen. Example: a 320×240 screen gives lookAt(x − 160, y −
      // 160).
      if (inDrag) {
         Screen2.camera.lookAt(dragStartX - dragOffsetX, dragStartY - dragOffsetY, isFreeCameraMap());
      } else if (mode == 0) {
         if (!autoPlay) {
            boolean focused = false;
            // While cameraTimer runs with more than one unit present, the camera shows the first
            // other unit. On map 59 it shows the first kind-1 unit instead.
            if (cameraTimer > 0 && units.size() > 1) {
               for (int i = 0; i < units.size(); ++i) {
                  Actor unit = (Actor)units.get(i);
                  if (GameCanvas.shopData.mapId == 59) {
                     if (unit.kind == 1) {
                        Screen2.camera.lookAt(unit.x - ScreenSize.width / 2, unit.y - (ScreenSize.height / 3 << 1));
                        focused = true;
                        break;
                     }
                  } else if (unit != gameState) {
                     Screen2.camera.lookAt(unit.x - ScreenSize.width / 2, unit.y - (ScreenSize.height / 3 << 1));
                     focused = true;
                     break;
                  }
               }

               // Once per focus period, the button is rebuilt and made playerData's center
               // command. Map 59 gets no button.
               if (btnWeapon == null && GameCanvas.shopData.mapId != 59) {
                  btnWeapon = new Widget(Strings.inviteLabel, 47, this);
                  GameCanvas.playerData.centerCommand = GameCanvas.playerData.btnWeapon;
                  GameCanvas.playerData.btnWeapon = Draw.decorate(GameCanvas.playerData.btnWeapon, 0);
               }
            }

            if (!focused) {
               if (GameConfig.mapType == 7) {
                  // Map type 7 places the player four fifths of the way down instead of two
                  // thirds; on a 240-pixel screen that is y − 192 rather than y − 160.
                  Screen2.camera.lookAt(gameState.x - ScreenSize.width / 2, gameState.y - (ScreenSize.height / 5 << 2));
               } else {
                  Screen2.camera.lookAt(gameState.x - ScreenSize.width / 2, gameState.y - (ScreenSize.height / 3 << 1));
               }
            }
         }
      } else if (focusUnit == null) {
         Screen2.camera.lookAt(dragStartX - dragOffsetX, dragStartY - dragOffsetY, isFreeCameraMap());
      } else {
         Screen2.camera.lookAt(focusUnit.x - ScreenSize.width / 2, focusUnit.y - (ScreenSize.height / 3 << 1));
      }

      Screen2.camera.update();
      if (targetUnit != null && targetUnit.isDead()) {
         targetUnit = null;
         centerCommand = null;
      }

      // The count is taken up front, so effects queued while start runs wait for the next update.
      // Entries whose start returns false are discarded.
      int pendingCount = pendingEffects.size();

      for (int i = 0; i < pendingCount; ++i) {
         BaseEffect effect;
         if ((effect = (BaseEffect)pendingEffects.get(0)).start()) {
            int slot;
            if ((slot = findReusableSlot(effects)) == effects.size()) {
               effects.add(effect);
            } else {
               effects.insert(effect, slot);
            }
         }

         pendingEffects.removeAt(0);
      }

      Cursor.updateNotices();
      Cursor.updateHints();
      Cursor.updateTimers();
      if (mapView != null) {
         mapView.update();
      }

      if (overlay != null) {
         overlay.animate();
      }

      // Smoke switches to frame 1 at (lifetime/6)×4 and to frame 2 at (lifetime/6)×5. With
      // lifetime 18 that is age 12 and 15. It is removed at age 18 or later if more than 20 puffs
      // exist, after age 27 in any case, or at age 100.
      for (int i = 0; i < smokeEffects.size(); ++i) {
         Particle smoke = (Particle)smokeEffects.get(i);
         ++smoke.age;
         if (smoke.kind == 0) {
            if (smoke.age == smoke.lifetime / 6 << 2) {
               smoke.frame = 1;
            }

            if (smoke.age == smoke.lifetime / 6 * 5) {
               smoke.frame = 2;
            }

            if (smoke.age >= smoke.lifetime && smokeEffects.size() > 20 || smoke.age > smoke.lifetime + smoke.lifetime / 2 || smoke.age >= 100) {
               smokeEffects.remove(smoke);
               --i;
            }
         }
      }

      if (weatherMode != 0) {
         // A drop that passes x = -10 restarts up to a quarter screen width beyond the right edge.
         // Its row is 5 + index × 10 with a small jitter, and its speed, size, colour and
         // visibility are redrawn.
         for (int i = 0; i < rainDrops.size(); ++i) {
            Particle drop;
            (drop = (Particle)rainDrops.get(i)).update();
            if (drop.x < -10) {
               drop.x = ScreenSize.width + RandomUtil.randomInt(ScreenSize.width / 4);
               drop.y = 5 + i * 10 + RandomUtil.randomOffset(4);
               resetRainDrop(drop);
            }
         }
      }

      // 新手引导：空闲满50帧后自动继续 | Tutorial: continue automatically after 50 idle ticks
      if (GameCanvas.tutorialStep == 1) {
         if (GameCanvas.currentDialog == null && GameCanvas.currentScene == this) {
            ++idleTicks;
         }

         if (idleTicks >= 50) {
            GameCanvas.tutorialStep = 0;
            GameCanvas.playerData.btnRanking.activate();
         }
      }

      // 每4000帧周期内分阶段释放图片缓存 | Release image caches in stages over each 4000-tick cycle
      int phase;
      // Over each 4000-tick cycle, image groups 2, 3, 4 and 1 are released at ticks 1000, 2000,
      // 3000 and 3999, spreading the work across the cycle. At tick 2100 the unit list is sent for
      // a sync.
      if ((phase = GameCanvas.tick % 4000) == 3999) {
         releaseImages(1);
      } else if (phase == 1000) {
         releaseImages(2);
      } else if (phase == 2000) {
         releaseImages(3);
      } else if (phase == 3000) {
         releaseImages(4);
      } else if (phase == 2100) {
         NetworkSender.getInstance().sendUnitSync(units);
      }

      // While refreshTicks counts down, the map reloads at once if reloadTicks reached 1000. When
      // the counter passes 10 the map reloads again and every scenery layer is re-sorted by depth.
      if (GameGraphics.refreshTicks > 0) {
         if (GameConfig.reloadTicks == 1000) {
            GameConfig.reloadTicks = 0;
            GameCanvas.shopData.reload();
         }

         if (--GameGraphics.refreshTicks == 10) {
            GameCanvas.shopData.reload();

            for (int i = 0; i < GameConfig.layers.length; ++i) {
               RandomUtil.sortByDepth(GameConfig.layers[i]);
            }
         }
      }
   }

   /**
    * Caps active effects at 20 on low-spec devices and at 100 otherwise. Example: a low-spec
    * device with 21 visible effects refuses new ones from other units.
    */
   private static boolean canAddEffect() {
      if (GameCanvas.lowSpec && visibleEffectCount > 20 || visibleEffectCount > 100) {
         return false;
      }
      return true;
   }

   /**
    * Flags every queued move for this id whose unitKind is 0, so the drain in update discards it
    * without applying it.
    */
   public static void markMoveDone(short id, byte kind) {
      for (int i = 0; i < objMoves.size(); ++i) {
         Projectile move = (Projectile)objMoves.get(i);
         if (id == move.unitId && move.unitKind == 0) {
            move.done = true;
         }
      }

   }

   /**
    * Stage 1 trims sprite, effect, hit and bullet images and finishes idle effects. Stage 2 trims
    * monster, NPC, shared and item images. Stage 3 trims number, text, icon and buff images and
    * finishes idle numbers. Stage 4 trims map, tile, object and decor images. Because the branches
    * are chained with else-if, stage 0 runs only the first group. A garbage collection is
    * requested each time.
    */
   public static void releaseImages(int stage) {
      if (stage == 0 || stage == 1) {
         ImageBank.trimSprites(Binary.imageCache, 120, false);
         ImageBank.trim(ImageBank.effectImages, 120, false);
         ImageBank.trim(ImageBank.hitImages, 120, false);
         ImageBank.trim(ImageBank.bulletImages, 120, false);

         for (int i = 0; i < effects.size(); ++i) {
            BaseEffect effect;
            if ((effect = (BaseEffect)effects.get(i)).idle) {
               effect.finished = true;
            }
         }
      } else if (stage == 0 || stage == 2) {
         ImageBank.trim(ImageBank.mobImages, 120, false);
         ImageBank.trim(ImageBank.npcImages, 120, false);
         ImageCache.trim(ImageCache.shared, 240);
         ImageBank.trim(ImageBank.itemImages, 120, false);
      } else if (stage == 0 || stage == 3) {
         ImageBank.trim(ImageBank.numberImages, 120, false);
         ImageBank.trim(ImageBank.textImages, 120, false);
         ImageBank.trim(ImageBank.iconImages, 120, false);
         ImageBank.trim(ImageBank.buffImages, 120, false);

         for (int i = 0; i < numbers.size(); ++i) {
            BaseEffect number;
            if ((number = (BaseEffect)numbers.get(i)).idle) {
               number.finished = true;
            }
         }
      } else if (stage == 0 || stage == 4) {
         ImageBank.trim(ImageBank.mapImages, 120, false);
         ImageBank.trim(ImageBank.tileImages, 120, false);
         ImageBank.trim(ImageBank.objectImages, 120, false);
         ImageBank.trim(ImageBank.decorImages, 120, false);
      }

      System.gc();
   }

   /**
    * For an unknown id, a unit is spawned at the move position and its details are requested: kind
    * 1 as CharFactory, kinds 0 and 2 as OtherPlayer facing randomly 0 or 2. A known unit reacts
    * only when the new point is at least moveThreshold away. The player snaps there. Other units
    * get a new destination unless they are in state 2 or 4 or already following a path.
    */
   private static void applyMove(Projectile move) {
      Actor unit;
      if ((unit = Actor.find((int) move.unitId, move.unitKind)) == null) {
         if (move.unitKind == 1) {
            CharFactory monster = new CharFactory(move.unitId, move.x, move.y);
            units.add(monster);
            NetworkSender.getInstance().requestMonsterInfo(move.unitId);
            monster.spawnTime = GameCanvas.currentTime;
         } else if (move.unitKind == 0 || move.unitKind == 2) {
            // 在新位置生成其他玩家 | Spawn another player at the new position
            Actor player;
            (player = new OtherPlayer(move.unitId, move.unitKind, "", move.x, move.y)).direction = RandomUtil.randomInt(2) == 0 ? 0 : 2;
            units.add(player);
            NetworkSender.getInstance().requestPlayerInfo(move.unitId);
            player.spawnTime = GameCanvas.currentTime;
         }
      } else if (Actor.distance(unit.moveX, unit.moveY, move.x, move.y) >= unit.moveThreshold) {
         if (unit == gameState) {
            unit.moveX = move.x;
            unit.moveY = move.y;
            unit.snapMove = true;
         } else if (unit.state != 2 && unit.state != 4 && unit.path == null) {
            if (unit.moveDelay < 0) {
               // A missing move delay is set to 1 to 10 from the current tick, which staggers when
               // several units start moving.
               unit.moveDelay = GameCanvas.tick % 10 + 1;
            }

            unit.destX = move.x;
            unit.destY = move.y;
         }
      }
   }

   /**
    * In menu mode, key 5 fires the center command and clears that key first, so it is not handled
    * again. Normal mode passes keys to the player. Free view moves the drag by 10 pixels per frame
    * in one direction only, checked in order 0, 2, 1, 3.
    */
   public final void handleInput() {
      if (gameState.menuMode && GameCanvas.keyPressed[5] && centerCommand != null) {
         GameCanvas.clearKeyPress(5);
         GameCanvas.clearKeyHold(5);
         centerCommand.activate();
      }

      if (mode == 0) {
         if (gameState != null) {
            gameState.processKeys();
         }
      } else {
         boolean moved = false;
         if (GameCanvas.isKeyHeld(0)) {
            dragOffsetX += 10;
            moved = true;
         } else if (GameCanvas.isKeyHeld(2)) {
            dragOffsetX -= 10;
            moved = true;
         } else if (GameCanvas.isKeyHeld(1)) {
            dragOffsetY += 10;
            moved = true;
         } else if (GameCanvas.isKeyHeld(3)) {
            dragOffsetY -= 10;
            moved = true;
         }

         if (moved) {
            dragTimer = 40;
            // The first move starts the drag from the current camera position with zero offset.
            // Later moves clamp the target between 0 and the camera maximum. Example: start x 50
            // and offset 60 gives 50 − 60 ≤ 0, so the offset becomes 50 and the target 0.
            if (!inDrag) {
               dragStartX = Screen2.camera.x;
               dragStartY = Screen2.camera.y;
               dragOffsetX = 0;
               dragOffsetY = 0;
               inDrag = true;
            } else {
               if (dragStartX - dragOffsetX <= 0) {
                  dragOffsetX = dragStartX;
               }

               if (dragStartX - dragOffsetX >= Screen2.camera.maxX) {
                  dragOffsetX = dragStartX - Screen2.camera.maxX;
               }

               if (dragStartY - dragOffsetY <= 0) {
                  dragOffsetY = dragStartY;
               }

               if (dragStartY - dragOffsetY >= Screen2.camera.maxY) {
                  dragOffsetY = dragStartY - Screen2.camera.maxY;
               }
            }
         }
      }

      super.handleInput();
   }

   /**
    * Without a map, only map types 5, 8 and 12 route keys to GameTimer. With a map, chat key
    * handling runs only while playerData is the current scene.
    */
   public final void afterInput() {
      super.afterInput();
      if (!GameConfig.mapLoaded) {
         if (GameConfig.mapType == 5 || GameConfig.mapType == 8 || GameConfig.mapType == 12) {
            GameTimer.handleKeys();
         }
      } else if (GameCanvas.currentScene == GameCanvas.playerData) {
         if (mode == 0) {
            chat.handleBattleKeys();
         } else {
            chat.handleViewKeys();
         }
      }

   }

   /**
    * Passing false for sort lets a caller add several carts and sort layer 3 once at the end;
    * paint's depth merge relies on that layer being sorted.
    */
   public static void addBoat(Cart cart, boolean sort) {
      boats.add(cart);
      GameConfig.layers[3].add(cart);
      if (sort) {
         RandomUtil.sortByDepth(GameConfig.layers[3]);
      }

   }

   public static void removeBoat(Cart cart) {
      boats.remove(cart);
      GameConfig.layers[3].remove(cart);
   }

   public static void addUnit(Actor unit) {
      units.add(unit);
   }

   public static SpriteEntry createSprite(String name, String path) {
      return new NamedSprite(path);
   }

   /**
    * Flags every unit except the player, and kind-10 units the player owns, as removed; update
    * then fades or drops them. Boats and playerData's clip are also reset, although their layer-3
    * entries stay.
    */
   public static void clearScene() {
      for (int i = 0; i < units.size(); ++i) {
         Actor unit;
         if ((unit = (Actor)units.get(i)) != gameState && (unit.kind != 10 || unit.ownerId != gameState.id)) {
            unit.removed = true;
         }
      }

      boats.clear();
      GameCanvas.playerData.clipColor = 0;
      GameCanvas.playerData.clipX = 0;
      GameCanvas.playerData.clipY = 0;
      GameCanvas.playerData.clipW = 0;
      GameCanvas.playerData.clipH = 0;
      GameCanvas.playerData.hasClip = false;
   }

   /**
    * Takes kind-2 units out of the list at once instead of flagging them, stepping the index back
    * after each removal.
    */
   public static void removeMonsters() {
      for (int i = 0; i < units.size(); ++i) {
         Actor unit;
         if ((unit = (Actor)units.get(i)).kind == 2) {
            units.remove(unit);
            --i;
         }
      }

   }

   // 返回第一个可复用（空闲且未结束）的效果位置 | Index of the first reusable (idle, unfinished) effect
   public static int findReusableSlot(ObjectList list) {
      int slot = list.size();

      for (int i = 0; i < list.size(); ++i) {
         BaseEffect effect;
         if ((effect = (BaseEffect)list.get(i)).idle && !effect.finished) {
            return i;
         }
      }

      return slot;
   }

   /**
    * Every addEffect overload refuses effects from owners other than the player once canAddEffect
    * says the cap is hit. The player's own effects are always queued, and all of them start later
    * in update.
    */
   public static void addEffect(short id, int type, int x, int y, int value, byte dir, Actor owner) {
      if (owner != gameState && !canAddEffect()) {
         return;
      }
      BossAI effect = new BossAI(id, (byte) type, x, y, value, dir, owner);
      pendingEffects.add(effect);
   }

   public static void addEffect(short id, int type, int x, int y, byte dir, Actor owner) {
      if (owner != gameState && !canAddEffect()) {
         return;
      }
      BossAI effect = new BossAI(id, (byte) type, x, y, dir, owner);
      pendingEffects.add(effect);
   }

   public static void addEffect(short id, int type, int x, int y, int value, int extra, byte dir, Actor owner) {
      if (owner != gameState && !canAddEffect()) {
         return;
      }
      BossAI effect = new BossAI(id, (byte) type, x, y, value, extra, dir, owner);
      pendingEffects.add(effect);
   }

   public static void addEffect(short id, int type, int x, int y, short skill, byte dir, byte level, Actor owner) {
      if (owner != gameState && !canAddEffect()) {
         return;
      }
      BossAI effect = new BossAI(id, (byte) type, x, y, skill, dir, level, owner, 0);
      pendingEffects.add(effect);
   }

   public static BaseEffect createEffect(short id, int type, int x, int y, short skill, byte dir, byte level, Actor owner) {
      return new BossAI(id, (byte) type, x, y, skill, dir, level, owner, 0);
   }

   public static void addEffect(short id, int type, int x, int y, short skill, byte dir, byte level, Actor owner, int delay) {
      if (owner != gameState && !canAddEffect()) {
         return;
      }
      BossAI effect = new BossAI(id, (byte) type, x, y, skill, dir, level, owner, delay);
      pendingEffects.add(effect);
   }

   /**
    * Skill animations skip the effect cap and go straight onto the pending queue.
    */
   public static void addSkillAnimation(ActionParams params, Actor caster, ObjectList cells) {
      BattleAnimation animation = new BattleAnimation(params.id, 0, caster, cells);
      pendingEffects.add(animation);
   }

   public static void addSkillAnimation(short id, Actor caster, GridCell cell, int x, int y) {
      ObjectList cells;
      (cells = new ObjectList()).add(cell);
      BattleAnimation animation = new BattleAnimation(-1, 0, caster, cells, x, y);
      pendingEffects.add(animation);
   }

   public static void addSkillAnimation(ActionParams params, Actor caster) {
      BattleAnimation animation = new BattleAnimation(params, caster, params.targetX, params.targetY, params.duration);
      pendingEffects.add(animation);
   }

   /**
    * Floating texts are not capped. Each takes the first idle, unfinished slot in numbers, or is
    * appended when there is none.
    */
   public static void addFloatingText(String text, int x, int y, byte style) {
      FloatingText floating = new FloatingText(text, x, y, style);
      int slot;
      if ((slot = findReusableSlot(numbers)) == numbers.size()) {
         numbers.add(floating);
         return;
      }
      numbers.insert(floating, slot);
   }

   public static void addFloatingText(String text, int x, int y, byte style, Sprite icon, int frame) {
      FloatingText floating = new FloatingText(text, x, y, style, icon, frame);
      int slot;
      if ((slot = findReusableSlot(numbers)) == numbers.size()) {
         numbers.add(floating);
         return;
      }
      numbers.insert(floating, slot);
   }

   public static void addFloatingText(int value, int x, int y, int color, byte style) {
      FloatingText floating = new FloatingText(value, x, y, color, style);
      int slot;
      if ((slot = findReusableSlot(numbers)) == numbers.size()) {
         numbers.add(floating);
         return;
      }
      numbers.insert(floating, slot);
   }

   public static BaseEffect createEffect(short id, int type, int x, int y, byte dir, Actor owner) {
      return new BossAI(id, (byte)0, x, y, dir, (Actor)null);
   }

   public static BaseEffect createEffect(short id, int type, int x, int y, int value, int extra) {
      return new BossAI(id, (byte) type, x, y, value, extra, (byte)0, (Actor)null);
   }

   public static BaseEffect createEffect(short id, int type, int x, int y, int value, byte dir, Actor owner) {
      return new BossAI((short)144, (byte)1, x, y, 2300, (byte)0, (Actor)null);
   }

   /**
    * Ends the weather scene, drops all rain and clears every unit's inWeather flag, so paint
    * returns to the map.
    */
   public static void stopWeather() {
      weatherMode = 0;
      rainDrops.clear();

      for (int i = 0; i < units.size(); ++i) {
         Actor unit;
         if ((unit = (Actor)units.get(i)).inWeather) {
            unit.inWeather = false;
         }
      }

   }

   /**
    * One drop per 10 pixels of screen height, for example 32 drops on a 320-pixel screen, each
    * given random motion and looks by resetRainDrop.
    */
   public static void startWeather() {
      int dropCount = ScreenSize.height / 10;
      weatherMode = 1;
      rainDrops.clear();

      for (int i = 0; i < dropCount; ++i) {
         Particle drop;
         resetRainDrop(drop = new Particle());
         rainDrops.add(drop);
      }

   }

   /**
    * Drops get a negative dx from randomRange(25, 35), so they move left. Height is randomRange(2,
    * 7)/2 in integer division, and one in four drops takes the second colour. Visibility mode
    * depends on whether the drop's current y lies within the band, 12-pixel edges included.
    */
   private static Particle resetRainDrop(Particle drop) {
      drop.dx = -RandomUtil.randomRange(25, 35);
      drop.width = RandomUtil.randomRange(16, 30);
      drop.height = RandomUtil.randomRange(2, 7) / 2;
      drop.color = -806463;
      if (RandomUtil.randomInt(4) == 3) {
         drop.color = -985749;
      }

      if (drop.y >= ScreenSize.height / 4 * 3 - rainBand - 12 && drop.y <= ScreenSize.height / 4 * 3 + rainBand + 12) {
         drop.mode = RandomUtil.randomInt(4);
      } else {
         drop.mode = RandomUtil.randomInt(10);
      }

      return drop;
   }

   /**
    * Any mode switch ends a drag and zeroes the offsets. Free view also clears focusUnit, swaps
    * the soft keys and centres the camera on the player, and that camera target becomes the drag
    * start.
    */
   public final void setViewMode(byte newMode) {
      mode = newMode;
      inDrag = false;
      dragOffsetX = 0;
      dragOffsetY = 0;
      if (mode != 0) {
         modeStarted = true;
         focusUnit = null;
         centerCommand = null;
         leftCommand = this.btnSkillAlt;
         rightCommand = this.btnStatus;
         // 以当前角色为中心开始自由视角 | Start the free view centered on the player
         Screen2.camera.lookAt(gameState.x - ScreenSize.width / 2, gameState.y - (ScreenSize.height / 3 << 1));
         dragStartX = Screen2.camera.targetX;
         dragStartY = Screen2.camera.targetY;
      }

   }

   public static void setAutoPlay(boolean enabled) {
      autoPlay = enabled;
   }

   /**
    * Smoke is skipped on low-spec devices and once more than 100 puffs exist. Position is jittered
    * slightly and the variant is reduced to 0 or 1. Lifetime drops from 15–25 to 8–15 ticks once
    * 50 or more puffs exist, so crowded smoke clears sooner.
    */
   public static void addSmoke(byte type, int x, int y, int transform, byte variant) {
      if (!GameCanvas.lowSpec && smokeEffects.size() <= 100) {
         Particle smoke;
         (smoke = new Particle(x + RandomUtil.randomOffset(2), y + RandomUtil.randomOffset(2))).kind = 0;
         smoke.variant = variant % 2;
         if (smokeEffects.size() < 50) {
            smoke.lifetime = RandomUtil.randomRange(15, 25);
         } else {
            // 粒子较多时缩短寿命 | Shorter lifetime when many particles exist
            smoke.lifetime = RandomUtil.randomRange(8, 15);
         }

         smoke.mode = transform;
         smokeEffects.add(smoke);
      }
   }

   /**
    * Queues effect 157 of type 0 with no owner, so it is subject to the effect cap.
    */
   public static void addDefaultEffect(short id, int x, int y, int dir) {
      addEffect((short)157, 0, x, y, (byte)dir, (Actor)null);
   }

   /**
    * messageQueue must have been assigned before this is called, because cinitclone leaves it
    * unset.
    */
   public static void queueHudPanel(int x, int y) {
      HudPanel panel = new HudPanel(x, y);
      messageQueue.add(panel);
   }

   public static void inviteByName(String name) {
      NetworkSender.getInstance().sendInvite(name);
   }

   /**
    * Adds an empty conversation entry for the name, plus a hint entry when ChatChannelScreen
    * reports the name blocked for type 1. It then opens the conversation and the chat panel over
    * playerData.
    */
   public static void openPrivateChat(String name) {
      GameCanvas.chatPanel.addEntry(name, "", "", (byte) 0, true);
      if (ChatChannelScreen.isBlocked(1, name)) {
         GameCanvas.chatPanel.addEntry(name, "", Strings.privateChatHint, (byte) 0, true);
      }

      MessageEntry.openConversation(-1, (byte) 2, name, "", 0, 0);
      GameCanvas.chatPanel.open(GameCanvas.playerData);
   }

   /**
    * Part 0 is the target HUD, 1 the player HUD and 2 the speech bubbles; hideAllHud hides all
    * three.
    */
   public static boolean isHudHidden(byte part) {
      if (hideAllHud) {
         return true;
      } else if (part == 0 && !showTargetHud) {
         return true;
      } else if (part == 1 && !showPlayerHud) {
         return true;
      } else {
         return part == 2 && !showSpeechBubbles;
      }
   }

   /**
    * Maps 100 and 101 pass true as lookAt's third argument for drag and free-view camera moves.
    */
   private static boolean isFreeCameraMap() {
      return GameCanvas.shopData.mapId == 100 || GameCanvas.shopData.mapId == 101;
   }

   /**
    * Prefers the current target if it is hostile. Otherwise it returns the first non-removed
    * hostile unit within 160 pixels of the player in list order, or -1 if there is none.
    */
   public static short findAttackTargetId() {
      if (targetUnit != null && targetUnit.hostility > 0) {
         return targetUnit.id;
      } else {
         for (int i = 0; i < units.size(); ++i) {
            Actor unit;
            if (!(unit = (Actor)units.get(i)).removed && unit.hostility > 0 && Actor.distance(gameState.x, gameState.y, unit.x, unit.y) <= 160) {
               return unit.id;
            }
         }

         return -1;
      }
   }

   public static void addSprite(short id, int x, int y) {
      Binary sprite = new Binary(id, x, y);
      sprites.add(sprite);
   }

   /**
    * Returns the first pending move for this id and kind that is not yet flagged done, or null.
    */
   public static Projectile findMove(short id, byte kind) {
      for (int i = 0; i < objMoves.size(); ++i) {
         Projectile move;
         if (!(move = (Projectile)objMoves.get(i)).done && move.unitId == id && move.unitKind == kind) {
            return move;
         }
      }

      return null;
   }

   /**
    * Matches on id alone, so with equal ids across kinds the first unit in list order wins.
    */
   public static Actor findUnit(short id) {
      for (int i = 0; i < units.size(); ++i) {
         Actor unit;
         if ((unit = (Actor)units.get(i)) != null && unit.id == id) {
            return unit;
         }
      }

      return null;
   }

   /**
    * Nulls every shared list and turns every flag off, including sound, effects and names. update
    * and paint need cinitclone to run again before they are used.
    */
   public static void clears() {
      gameState = null;
      targetUnit = null;
      hoverUnit = null;
      nearestEnemy = null;
      units = null;
      pendingEffects = null;
      effects = null;
      numbers = null;
      boats = null;
      objMoves = null;
      objFires = null;
      sprites = null;
      currentBoat = null;
      fallbackBoat = null;
      chat = null;
      btnMapView = null;
      attackMenuAlt = null;
      chatMenu = null;
      teamMenu = null;
      readyItemCount = 0;
      inDrag = false;
      autoPlay = false;
      dragMode = false;
      dragOffsetX = 0;
      dragOffsetY = 0;
      dragStartX = 0;
      dragStartY = 0;
      dragTimer = 0;
      selectedIndex = 0;
      mapView = null;
      overlay = null;
      mode = 0;
      focusUnit = null;
      modeStarted = false;
      viewLocked = false;
      soundOn = false;
      effectsOn = false;
      playerNamesOn = false;
      messageQueue = null;
      focusTimer = 0;
      eventTimer = 0;
      cameraTimer = 0;
      hudOffset = 0;
      bigBossList = null;
      hudEnabled = false;
      hudFrozen = false;
      craftEnabled = false;
      hudCompact = false;
      showPlayerHud = false;
      showSpeechBubbles = false;
      hideAllHud = false;
      showTargetHud = false;
      hudFlashing = false;
      hudMinimized = false;
      hudPinned = false;
      hudFaded = false;
      hudCustom = false;
      playerInfo = null;
      playerInfoDirty = false;
      weatherMode = 0;
      shakeX = 0;
      shakeY = 0;
      rainDrops = null;
      rainBand = 0;
      visibleEffectCount = 0;
      idleTicks = 0;
      smokeEffects = null;
   }

   /**
    * Lets paint reach Screen2's touch buttons directly in free view; paintTouchButtons is called
    * separately later in the frame.
    */
   private void superPaintTouchButtons(Graphics2 g) {
      super.paintTouchButtons(g);
   }
}
