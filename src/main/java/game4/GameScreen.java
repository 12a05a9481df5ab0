/*
 * Runs the main in-world screen. Each frame, tick drains the queued position updates, skill-hit
 * packets and staged effects, then updates actors, particles and the camera. draw then paints one
 * of three things: a storm scene, the loaded map with its layered objects, actors and effects, or
 * a minigame. Nearly all state is static and shared, so other classes feed it through addPlayer,
 * the spawnEffect overloads, addFloatingText and the queue lists, and these only appear after the
 * next tick. Menu buttons come back into handleAction with a numeric code and argument. cinitclone
 * builds the shared state and clears tears it down.
 */
package game4;

import game4.com.silvershield.onepiece.GameMidlet;

/**
 * Extends BasePanel2. This class fills the inherited leftCmd, rightCmd and centerCmd soft-key
 * slots, and every translate, moveTo and scrollTo below goes through the inherited sharedState
 * camera.
 */
public final class GameScreen extends BasePanel2 {
    public static Player player;
    /**
     * Actor the attack code acts on. tick sets it to null, and clears the center command, as soon
     * as isGone reports true.
     */
    public static Actor focusTarget;
    /**
     * Actor that most per-target menu codes act on. Each of those codes does nothing while this is
     * null.
     */
    public static Actor hoverTarget;
    /**
     * In versus mode, tick sets this to the first non-player type-0 actor it meets, and then
     * leaves it until something else resets it.
     */
    public static Actor opponent;
    /**
     * Every actor in the world, the player included. draw sorts it by depth each frame, and tick
     * removes entries once they are removed and any fade has finished.
     */
    public static ObjectList vecPlayers;
    /**
     * Staging queue for new effects. The spawnEffect overloads append here, and tick moves an
     * entry into vecEffect only if its start() returns true.
     */
    private static ObjectList vecEffTam;
    /**
     * Live effects. An entry that is pooled but not finished is a free slot that firstFreeIndex
     * reuses; finished or null entries are removed in tick.
     */
    public static ObjectList vecEffect;
    /**
     * Floating text and number effects. tick updates them but never removes them, so the list only
     * stops growing through slot reuse in addFloatingText.
     */
    public static ObjectList vecNum;
    /**
     * Movement entities that registerEntity and unregisterEntity keep paired with render layer 3.
     */
    public static ObjectList vecBoat;
    /**
     * Queue of SlotSpec position updates. tick handles them head first and skips entries that
     * markSpawnRemoved has flagged.
     */
    public static ObjectList vecObjMove;
    /**
     * Queue of raw skill-hit packets held as StreamBuffer objects. tick parses them only while
     * GameScene.ready is true.
     */
    public static ObjectList vecObjFire;
    /**
     * Sprite effects added by addSpriteEffect. tick drops each one once its done flag is set.
     */
    private static ObjectList vecSprites;
    /**
     * Cursor state for the depth merge in draw. Only that loop reads or writes these three fields.
     */
    private int drawActorIndex;
    private int drawObjectIndex;
    private Actor drawActor;
    /**
     * Sentinel given y 10000 when the actor list runs out during the merge, so every remaining
     * layer-3 object is drawn before it.
     */
    private Actor sentinelActor = new Actor();
    /**
     * Shared by drawLayer and the merge loop. After either one runs, it points at the last object
     * visited.
     */
    private static ScreenObject drawObject;
    /**
     * Object sentinel with y 10000, used once layer 3 runs out so the remaining actors are drawn.
     */
    private static ScreenObject sentinelObject;
    public static Hud hud;
    public Button btnInfo;
    public Button btnFriends;
    public Button btnGuild;
    public Button btnSettings;
    public Button btnMap;
    public Button btnChatTab;
    public Button btnNotes;
    public Button btnInventory;
    public Button btnTrade;
    public Button btnRequest;
    private Button btnChat;
    public Button btnParty;
    public Button btnEquipment;
    public Button btnFocus;
    public Button btnMsg;
    public Button btnNews;
    public Button btnQuests;
    public Button btnSystem;
    public Button btnGiftBox;
    public Button btnGames;
    public Button btnGuildSkip;
    public Button btnHelp;
    public Button btnExit;
    public Button btnMissions;
    public Button btnUnit;
    public Button btnSocial;
    public Button btnSummon;
    public Button btnPoints;
    private Button btnCash;
    private Button btnRecipe;
    public Button btnMarket;
    public Button btnRank;
    public Button btnOffer;
    private Button btnLevelUp;
    private Button btnOptions;
    private Button btnItemGrid;
    private Button btnPrimaryOption;
    private Button btnSecondaryOption;
    private Button btnFollow;
    public Button btnCraft;
    public Button btnPhrases;
    public Button btnGlobal;
    public Button btnLockChat;
    private Button btnBattle;
    private Button btnFlagged;
    public Button btnTitle;
    public Button btnCommunity;
    private Button btnMessages;
    private Button btnOnline;
    public Button btnAchievement;
    public Button btnQueue;
    public Button btnTarget;
    public static Button btnLanguage;
    private static Button btnPrivate;
    public static Button btnCustom;
    public static Button btnAction;
    /**
     * Number of flagged bag items, recomputed by countFlagged.
     */
    public static int flaggedCount;
    /**
     * Set by the first arrow-key pan in a non-zero viewMode. While it is set, tick scrolls to
     * cameraBase minus cameraOffset. setMode clears it.
     */
    public static boolean freeCamera;
    public static boolean suppressCamera;
    public static boolean versusMode;
    /**
     * Pan offsets that handleInput subtracts from cameraBase, 10 units per key tick, clamped so
     * the view stays between 0 and sharedState.maxX or maxY.
     */
    public static int cameraOffsetX;
    public static int cameraOffsetY;
    public static int cameraBaseX;
    public static int cameraBaseY;
    public static int freeCameraTimer;
    public static int screenCounter;
    public static Dialog2 overlayDialog;
    public static Dialog2 topDialog;
    /**
     * 0 is normal play, where keys drive the player. Any other value is the spectator view, where
     * keys pan the camera and the HUD changes.
     */
    public static byte viewMode;
    public static Actor watchedActor;
    public static boolean viewModeStarted;
    public static boolean secondaryFlag;
    public static boolean chatEnabled;
    public static boolean whisperEnabled;
    public static boolean teamChatEnabled;
    private MessageDialog _messageDialog;
    public static ObjectList hudPanels;
    public static int previousMode;
    public static int eventCounter;
    /**
     * While this is positive, tick counts it down and points the camera at another actor instead
     * of the player.
     */
    public static int cutsceneTimer;
    /**
     * Vertical shift added to the status line and the boss bars.
     */
    public static int hudOffsetY;
    public static ObjectList bossBars;
    public static boolean showNames;
    public static boolean showGrid;
    public static boolean showLevelUp;
    public static boolean showFps;
    public static boolean showHud;
    public static boolean showBubbles;
    public static boolean hideAll;
    public static boolean showMain;
    public static boolean isMuted;
    public static boolean autoPlay;
    public static boolean lowQuality;
    public static boolean hideEffects;
    public static boolean hideOthers;
    public static PlayerInfo playerInfo;
    public static boolean infoLoaded;
    /**
     * Shade rectangle for the map. When clipEnabled is set, the whole map (cols and rows times 24)
     * is shaded instead. resetCombat zeroes all six fields.
     */
    public int clipX;
    public int clipY;
    public int clipW;
    public int clipH;
    public int clipColor;
    public boolean clipEnabled = false;
    /**
     * When non-zero, draw paints the storm scene instead of the map and tick moves the rain.
     * spawnEffects sets it to 1 and clearEffects sets it back to 0.
     */
    public static byte stormMode;
    /**
     * Per-frame shake offsets that draw recomputes from Audio.shakeTicks before it translates.
     */
    public static int shakeX;
    public static int _shakeY;
    private static ObjectList rainDrops;
    /**
     * Height unit for the storm bands, one sixth of the screen height when set. A 320-pixel screen
     * gives 53.
     */
    private static int bandHeight;
    /**
     * Count of live, non-pooled effects from the last tick. canAddEffect reads it to limit effects
     * that belong to other actors.
     */
    private static int activeEffectCount;
    /**
     * Ticks spent waiting, with no popup, before the deferred chat-filter prompt opens. It is not
     * reset after the prompt fires.
     */
    private static int idleTicks;
    /**
     * Smoke puffs aged in tick and drawn in the map pass. spawnSmoke caps the list at about 100
     * entries.
     */
    private static ObjectList smokeParticles;

    /**
     * Builds fresh lists and sets every flag to its starting value. The static initializer runs it
     * once. clears nulls these lists, so cinitclone must run again before tick, draw or any spawn
     * method, or they throw on a null list.
     */
    public static void cinitclone() {
        player = new Player();
        focusTarget = null;
        opponent = null;
        vecPlayers = new ObjectList("GameScreen.vecPlayers");
        vecEffTam = new ObjectList("GameScreen.vecEffTam");
        vecEffect = new ObjectList("GameScreen.vecEffect");
        vecNum = new ObjectList("GameScreen.vecNum");
        vecBoat = new ObjectList("GameScreen.vecBoat");
        vecObjMove = new ObjectList("GameScreen.vecObjMove");
        vecObjFire = new ObjectList("GameScreen.vecObjFire");
        vecSprites = new ObjectList();
        sentinelObject = new ScreenObject();
        hud = new Hud();
        flaggedCount = 0;
        freeCamera = false;
        suppressCamera = false;
        versusMode = false;
        screenCounter = 0;
        viewMode = 0;
        watchedActor = null;
        viewModeStarted = false;
        secondaryFlag = false;
        chatEnabled = true;
        whisperEnabled = true;
        teamChatEnabled = true;
        previousMode = -1;
        eventCounter = 0;
        hudOffsetY = 0;
        bossBars = new ObjectList("GameScreen.vecBigBossLittleGraden");
        new ObjectList("GameScreen.getItemLittle");
        showNames = true;
        showGrid = false;
        showLevelUp = true;
        showFps = false;
        showHud = true;
        showBubbles = true;
        hideAll = false;
        showMain = true;
        isMuted = false;
        autoPlay = false;
        lowQuality = false;
        hideEffects = false;
        hideOthers = false;
        stormMode = 0;
        shakeX = 0;
        _shakeY = 0;
        rainDrops = new ObjectList();
        // Derived from the screen height at this moment, so the storm bands keep this size even if
        // Screen.height changes later.
        bandHeight = Screen.height / 6;
        idleTicks = 0;
        smokeParticles = new ObjectList();
    }

    static {
        Static.regClass(113);
        cinitclone();
    }

    /**
     * Prepares the screen each time it opens. It clears the three soft keys, applies the current
     * viewMode again, empties the smoke, and on a ready map runs the step chosen by
     * Player.lastTier: 1 claims reward 7, 2 uses materials, and 3 does both.
     */
    public final void open() {
        MainCanvas.gameScreen.leftCmd = null;
        MainCanvas.gameScreen.rightCmd = null;
        MainCanvas.gameScreen.centerCmd = null;
        Hud.timerState = 0;
        super.open();
        MainCanvas.nextScreen = null;
        setMode(viewMode);
        smokeParticles.clear();
        if (MainCanvas.tileMap.isReady()) {
            if (Player.lastTier == 1 || Player.lastTier == 3) {
                Player.claimReward((byte) 7);
            }
            if (Player.lastTier == 2 || Player.lastTier == 3) {
                Player.useMaterials();
            }
        }
        // Setting btnFollow to null lets tick build a new follow button the next time a cutscene
        // begins.
        this.btnFollow = null;
        countFlagged();
        ShopScreen2.hasUpdates = false;
        // hasUpdates becomes true at the first shop panel with an update, and the scan stops
        // there. Without both a stall and a shop screen it stays false.
        if (player.stall != null && MainCanvas.shopScreen != null) {
            for (int index = 0; index < MainCanvas.shopScreen.panels.size(); index++) {
                BasePanel panel;
                if ((panel = (BasePanel) MainCanvas.shopScreen.panels.get(index)).hasUpdate) {
                    ShopScreen2.hasUpdates = true;
                    return;
                }
            }
            return;
        }
    }

    /**
     * Turning action mode on puts btnPrivate (code 62) on the center key, and turning it off
     * clears that key. actionId goes back to 0 on both paths.
     */
    public final void setActionMode(boolean enabled) {
        player.actionMode = enabled;
        player.actionId = 0;
        if (enabled) {
            this.centerCmd = btnPrivate;
            return;
        }
        this.centerCmd = null;
    }

    public final void onFocus() {
        MainCanvas.inputMode = 2;
    }

    /**
     * Counts bag items whose flagged field is set. The count stays 0 when the bag or its item list
     * is null.
     */
    public static void countFlagged() {
        flaggedCount = 0;
        if (MainCanvas.bag != null && MainCanvas.bag.items != null) {
            for (int index = 0; index < MainCanvas.bag.items.size(); index++) {
                Player2 item;
                if ((item = (Player2) MainCanvas.bag.items.get(index)).flagged) {
                    flaggedCount++;
                }
            }
            return;
        }
    }

    /**
     * Builds the menu buttons. Each carries the code that handleAction receives when it is
     * performed, and some also carry an argument. Some buttons share a label, and some share a
     * code: btnRequest and btnUnit are both built with code 13.
     */
    public GameScreen() {
        this.btnInfo           = new Button(Strings.info, 0, this);
        this.btnFriends        = new Button(Strings.friends, 1, this);
        this.btnGuildSkip      = new Button(Strings.guildSkip, 2, 0, this);
        this.btnGuild          = new Button(Strings.guild, 3, 1, this);
        this.btnSettings       = new Button(Strings.ok, 27, 2, this);
        this.btnHelp           = new Button(Strings.help, 28, this);
        this.btnMap            = new Button(Strings.map, 6, 0, this);
        this.btnChatTab        = new Button(Strings.chatTab, 7, 0, this);
        this.btnNotes          = new Button(Strings.notes, 8, 0, this);
        btnLanguage            = new Button(Strings.language, 9, 0, this);
        this.btnInventory      = new Button(Strings.inventory, 10, 0, this);
        this.btnTrade          = new Button(Strings.trade, 11, 0, this);
        btnAction              = new Button(Strings.action, 12, 0, this);
        this.btnRequest        = new Button(Strings.request, 13, 0, this);
        this.btnUnit           = new Button(Strings.ok, 13, 0, this);
        this.btnChat           = new Button(Strings.chat, 14, 0, this);
        this.btnParty          = new Button(Strings.chat, 15, 0, this);
        this.btnEquipment      = new Button(Strings.equipment, 16, 0, this);
        this.btnFocus          = new Button(Strings.focus, 17, 0, this);
        this.btnMsg            = new Button(Strings.msg, 20, this);
        this.btnNews           = new Button(Strings.news, 21, this);
        this.btnQuests         = new Button(Strings.quests, 22, this);
        this.btnSystem         = new Button(Strings.system, 23, this);
        this.btnSystem.highlighted = true;
        this.btnGiftBox        = new Button(Strings.giftBox, 24, this);
        this.btnGames          = new Button(Strings.games, 26, this);
        this.btnExit           = new Button(Strings.equipment, 29, this);
        // With touch input, the exit button is replaced by an icon version, and that replacement
        // is what setMode later puts on the left key.
        if (MainCanvas.touchMode) {
            this.btnExit = Images.withIcon(this.btnExit, 1);
        }
        this.btnMissions       = new Button(Strings.ok, 30, this);
        this.btnSocial         = new Button(Strings.social, 33, this);
        this.btnSummon         = new Button(Strings.summon, 35, this);
        this.btnPoints         = new Button(new StringBuffer(String.valueOf(Strings.pointsPrefix)).append(" ").append(Strings.points).toString(), 36, this);
        this.btnCash           = new Button(Strings.cash, 37, this);
        new Button(Strings.ok, 38, this);
        this.btnRecipe         = new Button(Strings.recipe, 39, this);
        this.btnMarket         = new Button(Strings.market, 40, this);
        this.btnOffer          = new Button(Strings.offer, 41, this);
        this.btnRank           = new Button(Strings.rank, 42, this);
        this.btnLevelUp        = new Button(Strings.levelUp, 43, this);
        this.btnFollow         = new Button(Strings.help, 47, this);
        this.btnCraft          = new Button(Strings.craft, 48, this);
        this.btnPhrases        = new Button(Strings.phrases, 49, this);
        this.btnGlobal         = new Button(Strings.language, 52, this);
        this.btnLockChat       = new Button("LockChat", 53, this);
        this.btnBattle         = new Button(Strings.battle, 55, this);
        this.btnFlagged        = new Button(Strings.flagged, 57, this);
        this.btnTitle          = new Button(Strings.title, 58, this);
        this.btnCommunity      = new Button(Strings.community, 59, this);
        this.btnMessages       = new Button(Strings.messages, 60, this);
        this.btnOnline         = new Button(Strings.online, 61, this);
        btnPrivate             = new Button(Strings.privateChat, 62, this);
        this.btnAchievement    = new Button(Strings.achievement, 63, this);
        this.btnQueue          = new Button(Strings.queue, 64, this);
        this.btnTarget         = new Button(Strings.target, 65, this);
        // Without touch input, the soft keys start as info (code 0) on the right and map (code 6)
        // on the left.
        if (!MainCanvas.touchMode) {
            this.rightCmd = this.btnInfo;
            this.leftCmd = this.btnMap;
        }
        new BattleScene();
    }

    /**
     * Dispatches a button press. code picks the action, and arg is the extra value the button was
     * built with, such as a channel index, an actor id or a list position. A code with no branch
     * does nothing.
     */
    public final void handleAction(int code, int arg) {
        if (code == 0) {
            // Attacks only when a focus target exists and is not gone.
            if (focusTarget != null && !focusTarget.isGone()) {
                player.attackTarget();
            }
        } else if (code == 1) {
            // Two-choice confirm. The new button re-enters code 2 with arg 1, and btnGuildSkip
            // enters code 2 with arg 0.
            ObjectList guildBtns = new ObjectList();
            guildBtns.add(new Button(Strings.friends, 2, 1, this));
            guildBtns.add(this.btnGuildSkip);
            MainCanvas.showConfirm(Strings.guildPrompt, guildBtns, true);
        } else if (code == 2) {
            // arg 0 opens a second confirm whose button re-enters with arg 2. Args 1 and 2 send
            // requestById with 1 and 0 and close the dialog.
            if (arg == 0) {
                MainCanvas.showConfirm(Strings.guildConfirm, new Button(Strings.guildSkip, 2, 2, this), true);
            } else if (arg == 1) {
                ActionSender.getInstance().requestById((byte) 1);
                MainCanvas.hideDialog();
            } else if (arg == 2) {
                ActionSender.getInstance().requestById((byte) 0);
                MainCanvas.hideDialog();
            }
        } else if (code == 3) {
            ActionSender.getInstance().sendGuildAction((byte) arg);
        } else if (code == 4) {
            MainCanvas.menuManager.show(buildMainMenu(), 2, Strings.map);
        } else if (code == 5) {
            ActionSender.getInstance().sendAction((byte) arg, (byte) 0);
            MainCanvas.hideDialog();
        } else if (code == 6) {
            ActionSender.getInstance().requestMap();
            MainCanvas.minimap.setMode((byte) 0);
            MainCanvas.mapView.open(this);
            player.stopMoving();
            MainCanvas.closeMenus();
            // After the map opens, HudPanel is switched back on when previousMode is 10, 14, 15 or
            // 16.
            if (previousMode == 10 || previousMode == 14 || previousMode == 15 || previousMode == 16) HudPanel.setActive(true);
        } else if (code == 7) {
            // A dead player gets a message instead of the chat channel menu.
            if (player.hp <= 0) {
                MainCanvas.showMessage(Strings.deadMessage);
            } else {
                ObjectList chatBtns = new ObjectList();
                // slot -1 adds the all-channels entry with arg -1. Slots 0 to 5 map to channels 3
                // to 8: slot 0 uses chatChannels[3], arg 3 and icon frame 9.
                for (int slot = -1; slot < 6; slot++) {
                    Button button;
                    if (slot == -1) {
                        button = new Button(Strings.chatAll, 5, -1, this);
                    } else {
                        button = new Button(Strings.chatChannels[slot + 3], 5, slot + 3, this);
                        button.setIcon(Images.iconSheet, 3, (slot + 3) * 3, 0);
                    }
                    chatBtns.add(button);
                }
                MainCanvas.menuManager.show(chatBtns, 2, Strings.chatTab);
            }
        } else if (code == 8) {
            if (player.hp <= 0) {
                MainCanvas.showMessage(Strings.deadMessage);
            } else if (player.autoMode == 0) {
                ActionSender.getInstance().sendAction((byte) -1, (byte) 0);
                Hud.showNotice(Strings.autoOff, Fonts.notice);
            } else {
                ActionSender.getInstance().sendAction((byte) 0, (byte) 0);
                Hud.showNotice(Strings.autoOn, Fonts.notice);
            }
        } else if (code == 9) {
            if (focusTarget != null) {
                focusTarget.showInfo();
            }
        } else if (code == 10) {
            if (Player.partyList.size() > 0) {
                UiManager.getInstance().reset();
                UiManager.getInstance().open(MainCanvas.gameScreen);
            }
        } else if (code == 11) {
            if (hoverTarget != null) {
                ActionSender.getInstance().requestTrade((byte) 0, hoverTarget.id);
            }
        } else if (code == 12) {
            // Goes back to the login screen. If a user name is stored it logs in again with the
            // stored name and password; otherwise it performs the server screen's confirm button.
            MainCanvas.loginScreen.show();
            if (MainCanvas.loginScreen.userField.getText().length() > 0) {
                MainCanvas.loginScreen.login(false, (byte) 0, MainCanvas.loginScreen.userField.getText(), MainCanvas.loginScreen.passField.getText());
            } else {
                MainCanvas.serverScreen.confirmButton.perform();
            }
        } else if (code == 13) {
            GameList.selectedIndex = -1;
            MainCanvas.loginScreen.show();
        } else if (code == 14) {
            MainCanvas.chatScreen.open(MainCanvas.gameScreen);
        } else if (code == 15) {
            if (hoverTarget != null) {
                sendChat(hoverTarget.name);
            }
        } else if (code == 16) {
            ObjectList optionItems = buildOptionsMenu();
            MainCanvas.menuManager.show(optionItems, 2, Strings.equipment);
        } else if (code == 17) {
            // The quick panel opens only when this screen is current, no menu or popup is up, and
            // the player is not busy.
            if (MainCanvas.currentScreen == this && !MainCanvas.menu.visible && MainCanvas.popup == null && !Player.isBusy) {
                QuickPanel.getInstance().show();
            }
        } else if (code == 18) {
            // A pending options flag is used up here. It refreshes the options and rebuilds the
            // open menu instead of opening OptionsScreen, so that screen opens on the next press.
            if (Player.optionsPending) {
                Player.optionsPending = false;
                UiRefresher.refreshOptions();
                refreshOptionsMenu();
            } else {
                OptionsScreen optionsScreen;
                (optionsScreen = new OptionsScreen()).init();
                MainCanvas.setScreen(optionsScreen);
            }
        } else if (code == 19) {
            ItemMenu itemMenu;
            (itemMenu = new ItemMenu()).init();
            MainCanvas.setScreen(itemMenu);
        } else if (code == 20) {
            if (hoverTarget != null) {
                ActionSender.getInstance().sendAction((byte) 0, hoverTarget.id);
            }
        } else if (code == 21) {
            if (Camera.active) {
                Camera.getInstance().open(this);
            } else {
                ActionSender.getInstance().sendAction((byte) 2, 0);
            }
        } else if (code == 22) {
            ActionSender.getInstance().sendRequest((byte) 2, (byte) 2, (byte) 0);
        } else if (code == 23) {
            MainCanvas.bag.open(this);
        } else if (code == 24) {
            // Toggles touchType between 0 and 1. The label reads giftBoxOff when it is 0, and the
            // value is saved as a one-byte record. If the save fails, the error is printed and the
            // new value still applies in memory before the HUD is refreshed.
            if (Hud.touchType == 0) {
                Hud.touchType = 1;
            } else {
                Hud.touchType = 0;
            }
            this.btnGiftBox.label = Strings.giftBox;
            if (Hud.touchType == 0) {
                this.btnGiftBox.label = Strings.giftBoxOff;
                Hud.showNotice(Strings.touchOff, Fonts.notice);
            } else {
                Hud.showNotice(Strings.touchOn, Fonts.notice);
            }
            try {
                MathUtil.saveRecord("SUB_TYPETOUCH", new byte[] { Hud.touchType });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Hud.refreshLayout();
            Hud.refreshButtons();
        } else if (code == 25) {
            // Works like code 18: a pending grid flag is used up and the menu is rebuilt instead
            // of opening ItemGridScreen.
            if (Player.gridPending) {
                Player.gridPending = false;
                UiRefresher.refreshGrid();
                refreshOptionsMenu();
            } else {
                ItemGridScreen gridScreen;
                (gridScreen = new ItemGridScreen()).init();
                MainCanvas.setScreen(gridScreen);
            }
        } else if (code == 26) {
            ObjectList gameBtns = new ObjectList();
            gameBtns.add(new Button(Strings.gameFirst, 54, 0, this));
            gameBtns.add(new Button(Strings.gameSecond, 54, 1, this));
            MainCanvas.menuManager.show(gameBtns, 2, Strings.games);
        } else if (code == 27) {
            MainCanvas.showConfirm(Strings.settingsPrompt, this.btnRequest, true);
        } else if (code == 28) {
            if (hoverTarget != null) {
                String name = hoverTarget.name;
                ActionSender.getInstance().requestByName(name);
            }
        } else if (code == 29) {
            // Spectator list, built only outside normal view. It holds a stop entry (code 32) plus
            // one entry per actor with a non-zero teamId, each carrying that actor's id for code
            // 31.
            if (viewMode != 0) {
                ObjectList watchItems = new ObjectList();
                watchItems.add(new Button(Strings.stopWatching, 32, this));
                for (int index = 0; index < vecPlayers.size(); index++) {
                    Actor actor;
                    if ((actor = (Actor) vecPlayers.get(index)).teamId != 0) {
                        watchItems.add(new Button(new StringBuffer(String.valueOf(Strings.watchPrefix)).append(actor.name).toString(), 31, actor.id, this));
                    }
                }
                MainCanvas.menuManager.show(watchItems, 2, Strings.watchTitle);
            }
        } else if (code == 30) {
            if (viewMode != 0) {
                ActionSender.getInstance().stopWatching();
            }
        } else if (code == 31) {
            // Looks up the actor with type 0. A null result leaves tick on the free-scroll camera
            // path.
            watchedActor = Actor.find(arg, (byte) 0);
        } else if (code == 32) {
            watchedActor = null;
        } else if (code == 33) {
            // The message dialog is built once and then reused, with its input cleared on each
            // later opening. Code 36 can replace it with an input dialog, and after that this
            // branch only clears the text.
            if (this._messageDialog == null) {
                this._messageDialog = new MessageDialog();
                Button sendBtn = new Button(Strings.focus, 34, this);
                this._messageDialog.setup(Strings.socialPrompt, sendBtn, false, Strings.social);
            } else {
                this._messageDialog.inputField.setText("");
            }
            MainCanvas.setScreen(this._messageDialog);
        } else if (code == 34) {
            ActionSender.getInstance().sendMessage((byte) 0, this._messageDialog.inputField.getText());
        } else if (code == 35) {
            if (hoverTarget != null) {
                ActionSender.getInstance().sendInvite((byte) 6, hoverTarget.id, hoverTarget.type, 0, "");
            }
        } else if (code == 36) {
            // SMS options come first. Otherwise every platform except 1 gets a text-entry dialog
            // whose confirm button is btnCash (code 37), and platform 1 only gets a message.
            if (MainCanvas.hasSmsOptions()) {
                showChargeMenu();
            } else if (MainCanvas.platform != 1) {
                this._messageDialog = MainCanvas.createInputDialog(Strings.cashPrompt, Strings.cash, this.btnCash);
                MainCanvas.setScreen(this._messageDialog);
            } else {
                MainCanvas.showMessage(Strings.cashUnavailable);
            }
        } else if (code == 37) {
            // Reads every field of the current dialog and sends the first two only when there are
            // at least two. The sent message is shown whatever happened.
            if (this._messageDialog.fields != null) {
                String[] ss = new String[this._messageDialog.fields.length];
                for (int index = 0; index < this._messageDialog.fields.length; index++) {
                    ss[index] = this._messageDialog.fields[index].getText();
                }
                if (ss.length >= 2) {
                    ActionSender.getInstance().sendCode(ss[0], ss[1]);
                }
            }
            MainCanvas.showMessage(Strings.cashSent);
        } else if (code == 38) {
            MainCanvas.showConfirm(Strings.unitPrompt, this.btnUnit, true);
        } else if (code == 39) {
            ObjectList recipeMenu = new ObjectList();
            recipeMenu.add(MainCanvas.gameScreen.btnChatTab);
            recipeMenu.add(MainCanvas.gameScreen.btnNotes);
            MainCanvas.menuManager.show(recipeMenu, 2, Strings.recipe);
        } else if (code == 40) {
            // When marketState is not 1, this sends market action 9, shows the closed message and
            // resets the state to 0. With state 1 and an own stall, it creates ShopScreen2 once
            // and shows it.
            if (Player.marketState != 1) {
                ActionSender.getInstance().sendMarket((byte) 9, "", 0, (byte) 0);
                MainCanvas.showMessage(Strings.marketClosed, true);
                Player.marketState = 0;
            } else if (player.stall != null) {
                if (MainCanvas.shopScreen == null) {
                    MainCanvas.shopScreen = new ShopScreen2(player.stall);
                }
                MainCanvas.shopScreen.show(this);
            }
        } else if (code == 41) {
            if (hoverTarget != null) {
                ActionSender.getInstance().sendMarket((byte) 10, "", hoverTarget.id, (byte) 0);
            }
        } else if (code == 42) {
            if (hoverTarget != null && hoverTarget.stall != null) {
                ActionSender.getInstance().sendMarket((byte) 11, "", hoverTarget.stall.id, (byte) 0);
            }
        } else if (code == 43) {
            // Toggles the flag that buildOptionsMenu shows as the check mark on btnLevelUp.
            showLevelUp = !showLevelUp;
        } else if (code == 44) {
            ActionSender.getInstance().setOption((byte) 0, (byte) arg);
        } else if (code == 45) {
            ActionSender.getInstance().setOption((byte) 1, (byte) arg);
        } else if (code == 46) {
            String gameCode = "";
            try {
                // Any exception leaves the empty string. Only texts longer than 10 characters are
                // shown; anything shorter gets the no-code message.
                gameCode = GameMidlet.toText(GameMidlet.getCode());
            } catch (Exception ex) {}
            if (gameCode != null && gameCode.length() > 10) {
                MainCanvas.showMessage(gameCode);
            } else {
                MainCanvas.showMessage(Strings.noCode);
            }
        } else if (code == 47) {
            // Sends requestByName for the first non-player actor in list order and then stops.
            for (int index = 0; index < vecPlayers.size(); index++) {
                Actor actor;
                if ((actor = (Actor) vecPlayers.get(index)) != player) {
                    String name = actor.name;
                    ActionSender.getInstance().requestByName(name);
                    break;
                }
            }
        } else if (code == 48) {
            // With one shortcut bar it simply activates it. With several, each bar in state 0 is
            // activated and every other bar is set back to state 0, so pressing again toggles
            // them.
            if (Player.shortcuts.size() == 0) {
                MainCanvas.showMessage(Strings.noShortcuts);
            } else if (Player.shortcuts.size() == 1) {
                for (int index = 0; index < Player.shortcuts.size(); index++) {
                    ShortcutBar bar;
                    (bar = (ShortcutBar) Player.shortcuts.get(index)).activate();
                }
            } else {
                for (int index = 0; index < Player.shortcuts.size(); index++) {
                    ShortcutBar bar;
                    if ((bar = (ShortcutBar) Player.shortcuts.get(index)).state == 0) {
                        bar.activate();
                    } else {
                        bar.state = 0;
                    }
                }
            }
        } else if (code == 49) {
            ObjectList phraseItems = null;
            // Scene type 10 gets the phrase menu (code 50), and any other scene gets the title
            // menu (code 51).
            if (Audio.sceneType == 10) {
                phraseItems = buildPhraseMenu();
            } else {
                phraseItems = buildTitleMenu();
            }
            MainCanvas.menuManager.show(phraseItems, 2, Strings.phrases);
        } else if (code == 50) {
            // Uses channel 3, or channel 4 when partyMode is 0. The phrase is also added to the
            // local chat log, so the sender sees it straight away.
            int channel = 3;
            if (Player.partyMode == 0) {
                channel = 4;
            }
            ActionSender.getInstance().sendPhrase((byte) 2, (byte) arg, (byte) channel, player.name);
            ChatMessage message = new ChatMessage(new StringBuffer(String.valueOf(player.name)).append(": ").append(Strings.phraseList[arg]).toString(), (byte) channel);
            Hud.chatLog.addMessage(message, 0);
        } else if (code == 51) {
            // Rejects indexes outside titleList before it sets the player's title or sends it.
            if (arg < 0 || arg >= Strings.titleList.length) {
                return;
            }
            player.title = Strings.titleList[arg];
            ActionSender.getInstance().sendText(Strings.titleList[arg]);
        } else if (code == 52) {
            if (hoverTarget != null) {
                ActionSender.getInstance().sendTargetAction(PacketHandler.actionType, hoverTarget.id, hoverTarget.type);
            }
        } else if (code == 53) {
            if (hoverTarget != null) {
                ActionSender.getInstance().sendText(new StringBuffer("ops lockchat ").append(hoverTarget.name).toString());
            }
        } else if (code == 54) {
            if (hoverTarget != null) {
                ActionSender.getInstance().sendRequest((byte) 0, hoverTarget.id, (byte) arg);
            }
        } else if (code == 55) {
            // chatEnabled is the flag buildOptionsMenu shows on btnBattle.
            chatEnabled = !chatEnabled;
            UiRefresher.refreshBattle();
        } else if (code == 56) {
            if (arg < 0 || arg >= GameMidlet.itemCodes.length) {
                return;
            }
        } else if (code == 57) {
            ChatFilterPanel filterPanel;
            (filterPanel = new ChatFilterPanel()).init();
            MainCanvas.pushScreen(filterPanel);
        } else if (code == 58) {
            if (hoverTarget != null) {
                ActionSender.getInstance().sendTargetAction((byte) 2, hoverTarget.id, hoverTarget.type);
            }
        } else if (code == 59) {
            ActionSender.getInstance().requestEvent((byte) -91, (byte) 0);
        } else if (code == 60) {
            // whisperEnabled decides in draw whether effects and sprites from other sources are
            // painted. It is shown on btnMessages.
            whisperEnabled = !whisperEnabled;
        } else if (code == 61) {
            // teamChatEnabled decides in draw whether other type-0 actors get the full paint or
            // paintLite. It is shown on btnOnline.
            teamChatEnabled = !teamChatEnabled;
        } else if (code == 62) {
            // The selection value depends on actionId: 63 to 65 send 1, 66 to 87 send 2, and
            // anything else sends 0. Action mode is then switched off.
            if (player.actionId >= 63 && player.actionId <= 65) {
                ActionSender.getInstance().sendSelection((byte) 1, (byte) 1, (byte) 1);
            } else if (player.actionId >= 66 && player.actionId <= 87) {
                ActionSender.getInstance().sendSelection((byte) 1, (byte) 1, (byte) 2);
            } else {
                ActionSender.getInstance().sendSelection((byte) 1, (byte) 1, (byte) 0);
            }
            MainCanvas.gameScreen.setActionMode(false);
        } else if (code == 63) {
            MainCanvas.settingsScreen = new Settings(player.settingsData);
        } else if (code == 64) {
            if (hoverTarget != null) {
                ActionSender.getInstance().requestInfo((byte) 19, "", hoverTarget.id, (byte) 0);
            }
        } else if (code == 65) {
            ActionSender.getInstance().requestList((byte) 3);
        }
    }

    /**
     * Builds one entry per item name, each with code 56 and its index as the argument, all with
     * the same coin icon.
     */
    private void showChargeMenu() {
        ObjectList chargeOptions = new ObjectList();
        for (int index = 0; index < GameMidlet.itemNames.length; index++) {
            Button button;
            (button = new Button(GameMidlet.itemNames[index], 56, index, this)).setIcon(Images.coinSheet, 1, 7, 2);
            chargeOptions.add(button);
        }
        MainCanvas.menuManager.show(chargeOptions, 2, Strings.cash);
    }

    /**
     * One entry per phrase, with code 50 and the phrase index as the argument.
     */
    private ObjectList buildPhraseMenu() {
        ObjectList phraseActions = new ObjectList();
        for (int index = 0; index < Strings.phraseList.length; index++) {
            phraseActions.add(new Button(Strings.phraseList[index], 50, index, this));
        }
        return phraseActions;
    }

    /**
     * One entry per title, with code 51 and the title index as the argument.
     */
    private ObjectList buildTitleMenu() {
        ObjectList titles = new ObjectList();
        for (int index = 0; index < Strings.titleList.length; index++) {
            titles.add(new Button(Strings.titleList[index], 51, index, this));
        }
        return titles;
    }

    /**
     * Rebuilds the settings menu on each call, with check-mark prefixes taken from the current
     * flags. The order is: item menu, options, item grid, flagged, level-up, the secondary option
     * if any, the primary option, then the three toggles from codes 55, 60 and 61.
     */
    private ObjectList buildOptionsMenu() {
        ObjectList optionItems = new ObjectList();
        this.btnItemGrid = new Button(new StringBuffer(String.valueOf(Strings.uncheckedPrefix)).append(Strings.itemGrid).toString(), 25, this);
        // A pending grid or options flag shows as checked and marked, which tells codes 25 and 18
        // to refresh instead of opening a screen.
        if (Player.gridPending) {
            this.btnItemGrid.label = new StringBuffer(String.valueOf(Strings.checkedPrefix)).append(Strings.itemGrid).toString();
            this.btnItemGrid.marked = true;
        }
        this.btnOptions = new Button(new StringBuffer(String.valueOf(Strings.uncheckedPrefix)).append(Strings.options).toString(), 18, this);
        if (Player.optionsPending) {
            this.btnOptions.label = new StringBuffer(String.valueOf(Strings.checkedPrefix)).append(Strings.options).toString();
            this.btnOptions.marked = true;
        }
        if (showLevelUp) {
            this.btnLevelUp.label = new StringBuffer(String.valueOf(Strings.checkedPrefix)).append(Strings.levelUp).toString();
        } else {
            this.btnLevelUp.label = new StringBuffer(String.valueOf(Strings.uncheckedPrefix)).append(Strings.levelUp).toString();
        }
        optionItems.add(new Button(Strings.itemMenu, 19, this));
        optionItems.add(this.btnOptions);
        optionItems.add(this.btnItemGrid);
        optionItems.add(this.btnFlagged);
        optionItems.add(this.btnLevelUp);
        // The label is checked when primaryOption is 0, and the argument is the value code 44
        // sends. So checked sends 1, and unchecked (any non-zero value) sends 0.
        this.btnPrimaryOption = new Button(new StringBuffer(String.valueOf(Strings.checkedPrefix)).append(Strings.primaryOption).toString(), 44, 1, this);
        if (player.primaryOption != 0) {
            this.btnPrimaryOption = new Button(new StringBuffer(String.valueOf(Strings.uncheckedPrefix)).append(Strings.primaryOption).toString(), 44, 0, this);
        }
        // The secondary option appears only when extraOptionLevel is 0 or more, and follows the
        // same label and argument rule with code 45.
        if (Player.extraOptionLevel >= 0) {
            this.btnSecondaryOption = new Button(new StringBuffer(String.valueOf(Strings.checkedPrefix)).append(Strings.secondaryOption).toString(), 45, 1, this);
            if (player.secondaryOption != 0) {
                this.btnSecondaryOption = new Button(new StringBuffer(String.valueOf(Strings.uncheckedPrefix)).append(Strings.secondaryOption).toString(), 45, 0, this);
            }
            optionItems.add(this.btnSecondaryOption);
        }
        optionItems.add(this.btnPrimaryOption);
        if (chatEnabled) {
            this.btnBattle.label = new StringBuffer(String.valueOf(Strings.checkedPrefix)).append(Strings.battle).toString();
        } else {
            this.btnBattle.label = new StringBuffer(String.valueOf(Strings.uncheckedPrefix)).append(Strings.battle).toString();
        }
        optionItems.add(this.btnBattle);
        if (whisperEnabled) {
            this.btnMessages.label = new StringBuffer(String.valueOf(Strings.checkedPrefix)).append(Strings.messages).toString();
        } else {
            this.btnMessages.label = new StringBuffer(String.valueOf(Strings.uncheckedPrefix)).append(Strings.messages).toString();
        }
        optionItems.add(this.btnMessages);
        if (teamChatEnabled) {
            this.btnOnline.label = new StringBuffer(String.valueOf(Strings.checkedPrefix)).append(Strings.online).toString();
        } else {
            this.btnOnline.label = new StringBuffer(String.valueOf(Strings.uncheckedPrefix)).append(Strings.online).toString();
        }
        optionItems.add(this.btnOnline);
        return optionItems;
    }

    /**
     * Swaps the items of the menu already open, so a toggle shows its new check mark without
     * reopening the menu.
     */
    private void refreshOptionsMenu() {
        MainCanvas.menu.setItems(buildOptionsMenu());
    }

    /**
     * Stops the player, then lists the main menu. Inventory is added only while the party list is
     * not empty, and market only while the player has a stall.
     */
    public final ObjectList buildMainMenu() {
        player.stopMoving();
        ObjectList menuItems;
        (menuItems = new ObjectList()).add(this.btnNews);
        menuItems.add(this.btnQuests);
        menuItems.add(this.btnCraft);
        menuItems.add(this.btnPhrases);
        menuItems.add(this.btnAchievement);
        menuItems.add(this.btnTarget);
        menuItems.add(this.btnCommunity);
        menuItems.add(this.btnSystem);
        menuItems.add(this.btnRecipe);
        if (Player.partyList.size() > 0) {
            menuItems.add(this.btnInventory);
        }
        if (player.stall != null) {
            menuItems.add(this.btnMarket);
        }
        menuItems.add(this.btnChat);
        menuItems.add(this.btnEquipment);
        menuItems.add(this.btnSocial);
        menuItems.add(this.btnRequest);
        return menuItems;
    }

    /**
     * Paints one frame. The origin moves by the shake offsets and then by minus the camera
     * position, so world coordinates can be drawn directly. The content then comes from the storm
     * scene when stormMode is set, else the map scene when a map is loaded, else a minigame chosen
     * by sceneType. The tooltip is painted last on every path.
     */
    public final void draw(Graphics2 g) {
        shakeX = 0;
        _shakeY = 0;
        // A count above 100 shakes only vertically and counts down to 101, where it is set to 0
        // and then decremented. So it never enters the 1 to 100 range, which also shakes
        // horizontally by 0 to 2.
        if (Audio.shakeTicks > 0) {
            if (Audio.shakeTicks > 100) {
                _shakeY = MathUtil.randomSpread(3);
                if (Audio.shakeTicks == 101) {
                    Audio.shakeTicks = 0;
                }
            } else {
                _shakeY = MathUtil.randomSpread(3);
                shakeX = MathUtil.randomInt(0, 2);
            }
            Audio.shakeTicks--;
        }
        g.translate(shakeX, _shakeY);
        // After this translate, drawing at sharedState.x and y lands on the screen's top-left
        // corner, which the storm rectangles rely on.
        g.translate(-BasePanel2.sharedState.x, -BasePanel2.sharedState.y);
        int index;
        if (stormMode != 0) {
            // sea and sky bands drawn behind the storm scene
            g.setColor(-13499120);
            g.fillRect(BasePanel2.sharedState.x, BasePanel2.sharedState.y, Screen.width, Screen.height);
            g.setColor(-697986);
            // Band geometry around a center at three quarters of the height. With a height of 320
            // and bandHeight 53, the center is 240: this band covers 187 to 293, the next 214 to
            // 267, the 8-pixel edges start at 179 and 293, and the 4-pixel edges at 175 and 301.
            g.fillRect(BasePanel2.sharedState.x, BasePanel2.sharedState.y + Screen.height / 4 * 3 - bandHeight, Screen.width, bandHeight << 1);
            g.setColor(-690283);
            g.fillRect(BasePanel2.sharedState.x, BasePanel2.sharedState.y + Screen.height / 4 * 3 - bandHeight / 2, Screen.width, bandHeight);
            g.setColor(-3534275);
            g.fillRect(BasePanel2.sharedState.x, BasePanel2.sharedState.y + Screen.height / 4 * 3 - bandHeight - 8, Screen.width, 8);
            g.fillRect(BasePanel2.sharedState.x, BasePanel2.sharedState.y + Screen.height / 4 * 3 + bandHeight, Screen.width, 8);
            g.setColor(-5238730);
            g.fillRect(BasePanel2.sharedState.x, BasePanel2.sharedState.y + Screen.height / 4 * 3 - bandHeight - 12, Screen.width, 4);
            g.fillRect(BasePanel2.sharedState.x, BasePanel2.sharedState.y + Screen.height / 4 * 3 + bandHeight + 8, Screen.width, 4);
            g.setColor(-814166);
            // One-pixel stripes every 12 pixels across the band and its edges, from 175 up to 295
            // in the example above.
            for (index = Screen.height / 4 * 3 - bandHeight - 12; index < Screen.height / 4 * 3 + bandHeight + 12; index += 12) {
                g.fillRect(BasePanel2.sharedState.x, BasePanel2.sharedState.y + index, Screen.width, 1);
            }
            for (index = 0; index < rainDrops.size(); ++index) {
                Particle drop;
                // Only drops with layer 0 or 1 are painted.
                if ((drop = (Particle) rainDrops.get(index)).layer <= 1) {
                    g.setColor(drop.color);
                    g.fillRect(BasePanel2.sharedState.x + drop.x - drop.width / 2, BasePanel2.sharedState.y + drop.y - drop.height / 2, drop.width, drop.height);
                }
            }
            for (index = 0; index < vecEffect.size(); ++index) {
                Scene effect;
                // In the storm scene only effects owned by the player are drawn: layer -1 before
                // the actors, and layer 0 or above after them.
                if ((effect = (Scene) vecEffect.get(index)) != null && effect.owner != null && effect.owner == player && effect.layer == -1 && !effect.finished && !effect.pooled) {
                    effect.paint(g);
                }
            }
            MathUtil.sortByDepth(vecPlayers);
            for (index = 0; index < vecPlayers.size(); ++index) {
                Actor actor;
                // Only actors that are on deck, plus the player, appear in the storm scene.
                // clearEffects resets onDeck for everyone.
                if (!(actor = (Actor) vecPlayers.get(index)).removed && (actor.onDeck || actor == player)) {
                    actor.paint(g);
                }
            }
            for (index = 0; index < vecEffect.size(); ++index) {
                Scene effect;
                if ((effect = (Scene) vecEffect.get(index)) != null && effect.owner != null && effect.owner == player && effect.layer >= 0 && !effect.finished && !effect.pooled) {
                    effect.paint(g);
                }
            }
        } else if (Audio.mapLoaded) {
            if (MainCanvas.sceneOverlay != null) {
                MainCanvas.sceneOverlay.paintBack(g);
            }
            // Boss bars get a background pass here, at the camera x, before layers 0 and 1 and the
            // tile map.
            for (index = 0; index < bossBars.size(); ++index) {
                ((Buff) bossBars.get(index)).paint(g, BasePanel2.sharedState.x);
            }
            drawLayer(g, 0);
            drawLayer(g, 1);
            MainCanvas.tileMap.paint(g);
            // The whole-map shade wins over the rectangle. A clipW of 0 means no shade at all.
            if (this.clipEnabled) {
                g.fillShade(0, 0, MainCanvas.tileMap.cols * 24, MainCanvas.tileMap.rows * 24, this.clipColor);
            } else if (this.clipW > 0) {
                g.fillOverlay(this.clipX, this.clipY, this.clipW, this.clipH, this.clipColor);
            }
            if (MainCanvas.sceneOverlay != null) {
                MainCanvas.sceneOverlay.paintFront(g);
            }
            if (topDialog != null) {
                topDialog.paintTop(g);
            }
            // Smoke frame index is variant times 3 plus the frame set by tick. Variant 1 at frame
            // 2 uses frame 5.
            for (index = 0; index < smokeParticles.size(); ++index) {
                Particle smoke;
                if ((smoke = (Particle) smokeParticles.get(index)).kind == 0) {
                    Images.smokeSheet.paintFrame(smoke.variant * 3 + smoke.frame, smoke.x, smoke.y, smoke.layer, 3, g);
                }
            }
            Hud.paintEffects(g);
            // Marked actors in scene type 10 get a marker on each side of headX, with transforms 0
            // and 2. Low-end devices skip this. The marker image is loaded and prepared the first
            // time it is needed.
            if (Audio.sceneType == 10 && !MainCanvas.lowEnd) {
                for (index = 0; index < vecPlayers.size(); ++index) {
                    Actor actor;
                    if ((actor = (Actor) vecPlayers.get(index)).isMarked() && !actor.markHidden) {
                        if (Hud.markerImage == null) {
                            (Hud.markerImage = SpriteImage.load("/interface/lol11.png")).prepare();
                        }
                        g.drawRegion(Hud.markerImage, 0, 0, Hud.markerImage.width, Hud.markerImage.height, 0, actor.headX - Hud.markerImage.width / 2, actor.headY, 3);
                        g.drawRegion(Hud.markerImage, 0, 0, Hud.markerImage.width, Hud.markerImage.height, 2, actor.headX + Hud.markerImage.width / 2, actor.headY, 3);
                    }
                }
            }
            drawLayer(g, 2);
            // An effect passes when whisperEnabled is on or its source is the player. Layer -1 is
            // drawn here, layer 0 after the actor merge, and layer 1 after layers 4 and 5.
            for (index = 0; index < vecEffect.size(); ++index) {
                Scene effect;
                if ((effect = (Scene) vecEffect.get(index)) != null && (whisperEnabled || (effect.source != null && effect.source.id == player.id)) && effect.layer == -1 && !effect.finished && !effect.pooled) {
                    effect.paint(g);
                }
            }
            if (whisperEnabled) {
                for (index = 0; index < vecSprites.size(); ++index) {
                    Binary sprite;
                    if ((sprite = (Binary) vecSprites.get(index)) != null) {
                        sprite.paintBack(g);
                    }
                }
            }
            // Both the actor list and layer 3 must be in depth order for the merge; layer 3 is
            // kept sorted by registerEntity and the reload step in tick.
            MathUtil.sortByDepth(vecPlayers);
            this.drawActorIndex = 0;
            this.drawObjectIndex = 0;
            // Sentinels sit far below the map, so the list that still has entries always wins the
            // comparison.
            this.sentinelActor.y = 10000;
            sentinelObject.y = 10000;
            // merge actors and layer-3 objects so both are drawn back to front
            while (this.drawActorIndex < vecPlayers.size() || this.drawObjectIndex < Audio.layers[3].size()) {
                try {
                    this.drawActor = this.sentinelActor;
                    drawObject = sentinelObject;
                    if (this.drawActorIndex < vecPlayers.size()) {
                        this.drawActor = (Actor) vecPlayers.get(this.drawActorIndex);
                    }
                    if (this.drawObjectIndex < Audio.layers[3].size()) {
                        drawObject = (ScreenObject) Audio.layers[3].get(this.drawObjectIndex);
                    }
                    // Draws the object first when the actor's depth is at or past the object's y:
                    // plain for kind 1, with Audio.depthBias added for other kinds. For example,
                    // with bias 0, actor depths 50 and 120 and one object at 80, the order is
                    // actor 50, then the object, then actor 120 against the sentinel object.
                    if (drawObject != null && (drawObject.kind == 1 || this.drawActor.y + this.drawActor.depthOffset >= drawObject.y + Audio.depthBias)
                            && (drawObject.kind != 1 || this.drawActor.y + this.drawActor.depthOffset >= drawObject.y)) {
                        this.drawObjectIndex++;
                        if (drawObject.isVisible()) {
                            drawObject.paint(g);
                        }
                        continue;
                    }
                    this.drawActorIndex++;
                    // A null object entry is skipped together with the actor, so both cursors
                    // still move forward.
                    if (drawObject == null) {
                        this.drawObjectIndex++;
                    }
                    Actor actor = this.drawActor;
                    // On low-end devices, actors 120 or more units from the player, other than the
                    // focus target, get the cheaper paintFar and skip the visibility check.
                    boolean farAway = MainCanvas.lowEnd && actor != null && (focusTarget == null || actor != focusTarget)
                            && Actor.distance(actor.x, actor.y, player.x, player.y) >= 120;
                    if (farAway) {
                        this.drawActor.paintFar(g);
                        continue;
                    }
                    if (isVisible(this.drawActor)) {
                        // With teamChatEnabled off, other type-0 actors are drawn with paintLite,
                        // while the player and other types keep the full paint.
                        if (this.drawActor.id != player.id && this.drawActor.type == 0 && !teamChatEnabled) {
                            this.drawActor.paintLite(g);
                            continue;
                        }
                        this.drawActor.paint(g);
                    }
                } catch (Exception ex) {}
            }
            if (overlayDialog != null) {
                overlayDialog.paint(g);
            }
            // frameCount % 6 moves each marker and its text 0 to 5 steps along vx and vy and then
            // snaps back. A vx of 2 gives offsets 0, 2, 4, 6, 8 and 10.
            for (index = 0; index < Audio.markers.size(); ++index) {
                Particle marker = (Particle) Audio.markers.get(index);
                g.drawRegion(Images.arrowImage, 0, 0, 12, 16, Audio.markerFrames[marker.layer], marker.x + MainCanvas.frameCount % 6 * marker.vx, marker.y + MainCanvas.frameCount % 6 * marker.vy, 3);
                Images.drawText(g, marker.text, marker.textX + MainCanvas.frameCount % 6 * marker.vx, marker.textY + MainCanvas.frameCount % 6 * marker.vy, marker.age);
            }
            for (index = 0; index < vecEffect.size(); ++index) {
                Scene effect;
                if ((effect = (Scene) vecEffect.get(index)) != null && (whisperEnabled || (effect.source != null && effect.source.id == player.id)) && effect.layer == 0 && !effect.finished && !effect.pooled) {
                    effect.paint(g);
                }
            }
            // Front sprite passes and floating text are drawn only while whisperEnabled is on.
            // Text layer 1 is painted after layer 0, so it sits on top.
            if (whisperEnabled) {
                for (index = 0; index < vecSprites.size(); ++index) {
                    Binary sprite;
                    if ((sprite = (Binary) vecSprites.get(index)) != null) {
                        sprite.paintFront(g);
                    }
                }
                for (index = 0; index < vecNum.size(); ++index) {
                    Scene effect;
                    if ((effect = (Scene) vecNum.get(index)) != null && effect.layer == 0 && !effect.finished && !effect.pooled) {
                        effect.paint(g);
                    }
                }
                for (index = 0; index < vecNum.size(); ++index) {
                    Scene effect;
                    if ((effect = (Scene) vecNum.get(index)) != null && effect.layer == 1 && !effect.finished && !effect.pooled) {
                        effect.paint(g);
                    }
                }
            }
            if (MainCanvas.effectLayer != null) {
                MainCanvas.effectLayer.paint(g);
            }
            drawLayer(g, 4);
            drawLayer(g, 5);
            for (index = 0; index < vecEffect.size(); ++index) {
                Scene effect;
                if ((effect = (Scene) vecEffect.get(index)) != null && (whisperEnabled || (effect.source != null && effect.source.id == player.id)) && effect.layer == 1 && !effect.finished && !effect.pooled) {
                    effect.paint(g);
                }
            }
            // With the HUD shown, no spectator view and a focus target: types 0 and 2 get the
            // target mark, and types 0 and 1 get an HP bar unless their state is 4.
            if (!isBlocked((byte) 1) && focusTarget != null && viewMode == 0) {
                if (focusTarget.type == 0 || focusTarget.type == 2) {
                    focusTarget.paintTargetMark(g, focusTarget.markColor, 1);
                }
                if (focusTarget.state != 4 && (focusTarget.type == 0 || focusTarget.type == 1)) {
                    focusTarget.paintHpBar(g);
                }
            }
            if (!isBlocked((byte) 2)) {
                for (index = 0; index < vecPlayers.size(); ++index) {
                    Actor actor;
                    // Speech bubbles skip the player while Player.isBusy is set, and skip any
                    // actor without a bubble.
                    if (((actor = (Actor) vecPlayers.get(index)) != player || !Player.isBusy) && actor.bubble != null) {
                        actor.bubble.paint(g);
                    }
                }
            }
            Hud.paintNotices(g, true);
            // HUD drawing happens only while this screen is the current one, so another screen on
            // top hides it.
            if (MainCanvas.currentScreen == this) {
                if (viewMode == 0) {
                    if (Audio.sceneType != 3 && !isBlocked((byte) 1)) {
                        Hud.paintMiniMap(g);
                    }
                    MainCanvas.paintPopups(g);
                    // The HUD panel is drawn only with no menu, popup or dialog open, and is
                    // wrapped in a saved and restored clip.
                    if (MainCanvas.currentScreen == MainCanvas.gameScreen && Audio.sceneType != 3 && !isBlocked((byte) 1) && !MainCanvas.menu.visible && MainCanvas.popup == null && MainCanvas.dialog == null) {
                        Hud.saveClip(g, 0, 0);
                        hud.paintPanel(g);
                        Hud.restoreClip(g);
                    }
                    // Scene type 3 replaces the status and experience HUD with a progress bar 100
                    // wide starting at centerX minus 47, with the countdown text 10 pixels above
                    // it.
                    if (Audio.sceneType == 3) {
                        Hud.paintProgress(g, Audio.progressValue, Audio.progressMax, Screen.centerX - 47, Screen.height / 8, 100, 12, 15);
                        Fonts.main.drawString(g, Player.countdownText, Screen.centerX, Screen.height / 8 - 10, 2);
                    } else if (!isBlocked((byte) 1)) {
                        if (!versusMode) {
                            Hud.paintExp(g);
                            boolean showBars = true;
                            // A compact HUD draws the status line without its bars.
                            if (MainCanvas.compactHud) {
                                showBars = false;
                            }
                            Hud.paintStatus(g, 3, 3 + hudOffsetY, showBars, Fonts.small);
                        } else {
                            Hud.paintVersus(g, player, opponent);
                        }
                    }
                } else if (MainCanvas.currentScreen == MainCanvas.gameScreen && !MainCanvas.menu.visible && MainCanvas.popup == null) {
                    MainCanvas.paintPopups(g);
                    Hud.paintViewMode(g);
                    if (MainCanvas.touchMode) {
                        this.super$l(g);
                    }
                }
                MainCanvas.paintPopups(g);
                if (!isBlocked((byte) 1)) {
                    hud.paintChat(g);
                }
                if (MainCanvas.popup == null && MainCanvas.dialog == null && !MainCanvas.menu.visible) {
                    if (MainCanvas.touchMode) {
                        this.drawTouchCommands(g);
                    } else {
                        this.drawCommands(g);
                    }
                }
                Hud.paintTop(g);
                // The centered status line appears only when no override status is set.
                if (Hud.overrideStatus == null) {
                    Hud.paintStatus(g, Screen.centerX - Hud.statusWidth / 2, 0 + hudOffsetY, false, Hud.statusFont);
                }
                if (!isBlocked((byte) 1)) {
                    for (index = 0; index < bossBars.size(); ++index) {
                        // Each boss bar sits in a box 26 high, 2 pixels from the right edge. Its
                        // icon cycles frames 12 to 14, or 15 to 17 when kind is not 0, changing
                        // every 3 frames. HP is drawn at y plus 13 and MP at y plus 18, both 44
                        // wide and centered.
                        Buff bar = (Buff) bossBars.get(index);
                        int barY = bar.y + hudOffsetY;
                        int barX = Screen.width - bar.width - 2;
                        int textWidth = Fonts.main.stringWidth(bar.name);
                        Images.drawBox(g, barX, barY - 1, bar.width, 26);
                        if (bar.kind == 0) {
                            Images.iconSheet.paintFrame(12 + MainCanvas.frameCount / 3 % 3, barX + bar.width / 2 - textWidth / 2 - 4, barY + 6, 0, 3, g);
                        } else {
                            Images.iconSheet.paintFrame(15 + MainCanvas.frameCount / 3 % 3, barX + bar.width / 2 - textWidth / 2 - 4, barY + 6, 0, 3, g);
                        }
                        Images.drawText(g, bar.name, barX + bar.width / 2 + 6, barY, 2);
                        barY += 13;
                        Hud.paintBar(g, (byte) 1, bar.hp, bar.maxHp, barX + (bar.width - 44) / 2, barY, 10, 4, 44, -1, false, 0, false, 0);
                        barY += 5;
                        Hud.paintBar(g, (byte) 2, bar.mp, bar.maxMp, barX + (bar.width - 44) / 2, barY, 10, 4, 44, -1, false, 0, false, 0);
                    }
                }
            }
        } else {
            // Without a loaded map only the minigame painter for sceneType 5, 8 or 12 runs, and
            // any other value draws nothing but the tooltip.
            if (Audio.sceneType == 5) {
                Timer.paint(g);
            }
            if (Audio.sceneType == 8) {
                Music.paint(g);
            }
            if (Audio.sceneType == 12) {
                AxeMinigame.paint(g);
            }
        }
        hud.paintTooltip(g);
    }

    /**
     * An actor counts as visible when it is in view or marked. A null actor is never visible, so
     * the merge skips painting it.
     */
    private static boolean isVisible(Actor actor) {
        if (actor == null) {
            return false;
        }
        if (Actor.isInView(actor)) {
            return true;
        }
        if (actor.isMarked()) {
            return true;
        }
        return false;
    }

    /**
     * Paints every visible object of one render layer in list order.
     */
    private static void drawLayer(Graphics2 g, int layer) {
        for (int index = 0; index < Audio.layers[layer].size(); ++index) {
            if ((drawObject = (ScreenObject) Audio.layers[layer].get(index)).isVisible()) {
                drawObject.paint(g);
            }
        }
    }

    /**
     * Advances one frame. Without a loaded map only minigame updates run, and scenes 8 and 12 also
     * drain the spawn queue. With a map it updates overlays and layer-3 objects, drains spawns and
     * hit packets, updates actors, sprites and effects, moves the camera, promotes staged effects,
     * ages particles, and runs the periodic cache releases and the map reload countdown.
     */
    public final void tick() {
        if (!Audio.mapLoaded) {
            if (Audio.sceneType == 5) {
                Timer.update();
            }
            if (Audio.sceneType == 8) {
                Music.update();
                // Always takes the head entry and removes it after handling, so the queue is empty
                // when the loop ends, even if processSpawn adds actors.
                while (0 < vecObjMove.size()) {
                    SlotSpec spawn;
                    if (!(spawn = (SlotSpec) vecObjMove.get(0)).removed) {
                        processSpawn(spawn);
                    }
                    vecObjMove.removeAt(0);
                }
            }
            if (Audio.sceneType == 12) {
                AxeMinigame.update();
                while (0 < vecObjMove.size()) {
                    SlotSpec spawn;
                    if (!(spawn = (SlotSpec) vecObjMove.get(0)).removed) {
                        processSpawn(spawn);
                    }
                    vecObjMove.removeAt(0);
                }
                return;
            }
            return;
        }
        if (MainCanvas.effectLayer != null) {
            MainCanvas.effectLayer.update();
        }
        for (int index = 0; index < bossBars.size(); ++index) {
            Buff bar;
            (bar = (Buff) bossBars.get(index)).update();
        }
        // The HUD timer keeps updating while timerState is above -5. open sets it to 0.
        if (Hud.timerState > -5) {
            Hud.updateTimer();
        }
        if (MainCanvas.sceneOverlay != null) {
            MainCanvas.sceneOverlay.prepare();
            MainCanvas.sceneOverlay.update();
        }
        for (int index = 0; index < Audio.layers[3].size(); ++index) {
            ScreenObject object;
            // Only layer-3 objects of kind 1 are updated here.
            if ((object = (ScreenObject) Audio.layers[3].get(index)).kind == 1 || object.kind == 1) {
                object.update();
            }
        }
        while (0 < vecObjMove.size()) {
            SlotSpec spawn;
            if (!(spawn = (SlotSpec) vecObjMove.get(0)).removed) {
                processSpawn(spawn);
            }
            vecObjMove.removeAt(0);
        }
        // queued skill hit packets: caster, new hp/mp, then one block per target
        try {
            while (0 < vecObjFire.size()) {
                StreamBuffer packet = (StreamBuffer) vecObjFire.get(0);
                try {
                    Actor caster;
                    // If the scene is not ready, the loop stops and leaves this packet at the head
                    // of the queue for a later tick. If the caster is unknown, or a low-end device
                    // finds the caster 240 or more units away, the packet is dropped.
                    if (!GameScene.ready) {
                        break;
                    }
                    // The short actor id and the byte type are read first. The same reader keeps
                    // advancing, so each later read depends on this order.
                    if ((caster = Actor.find((int) packet.reader().readShort(), packet.reader().readByte())) == null
                            || MainCanvas.lowEnd && player != caster && Actor.distance(player.x, player.y, caster.x, caster.y) >= 240) {
                        vecObjFire.removeAt(0);
                        continue;
                    }
                    // hitFlash restarts at 20 only when the previous hit timer had run out.
                    // hitTimer goes back to 150 on every packet.
                    if (caster.hitTimer <= 0) {
                        caster.hitFlash = 20;
                    }
                    caster.hitTimer = 150;
                    // Next come the caster's new HP and MP as ints, the skill id as a short and
                    // the target count as a byte. A count of 0 or less drops the packet before any
                    // target is built.
                    caster.hp = packet.reader().readInt();
                    caster.mp = packet.reader().readInt();
                    short skillId = packet.reader().readShort();
                    byte targetCount;
                    if ((targetCount = packet.reader().readByte()) <= 0) {
                        vecObjFire.removeAt(0);
                        continue;
                    }
                    ObjectList targets = new ObjectList();
                    // Each target is a short unit id, a byte tier, an int, a second int only when
                    // packet.type is 0, another int, a byte binding count and three shorts per
                    // binding. A type-0 target with 2 bindings takes 28 bytes.
                    for (int target = 0; target < targetCount; ++target) {
                        short unitId = packet.reader().readShort();
                        byte tier = packet.reader().readByte();
                        UnitData item = new UnitData(unitId, tier);
                        int itemMinDmg = packet.reader().readInt();
                        int itemMaxDmg = 0;
                        if (packet.type == 0) {
                            itemMaxDmg = packet.reader().readInt();
                        }
                        int itemRarity = packet.reader().readInt();
                        byte bindingCount = packet.reader().readByte();
                        item.buffIds = new int[bindingCount];
                        item.buffValues = new int[bindingCount];
                        item.buffTimes = new int[bindingCount];
                        for (int binding = 0; binding < bindingCount; ++binding) {
                            item.buffIds[binding] = packet.reader().readShort();
                            item.buffValues[binding] = packet.reader().readShort();
                            item.buffTimes[binding] = packet.reader().readShort();
                        }
                        item.setResult(itemMinDmg, itemRarity, itemMaxDmg);
                        targets.add(item);
                    }
                    // The skill runs through a Level with -1 as its first value and the parsed
                    // targets.
                    caster.useSkill(new Level((short) -1, skillId), targets);
                } catch (Exception ex) {}
                // A parse exception lands here too, so a malformed packet is removed rather than
                // tried again on every tick.
                vecObjFire.removeAt(0);
            }
        } catch (Exception ex) {}
        for (int index = 0; index < vecPlayers.size(); ++index) {
            Actor actor;
            if ((actor = (Actor) vecPlayers.get(index)) != null && !actor.removed) {
                actor.update();
                // depth is refreshed each tick for sortByDepth in draw and findNearest-style
                // scans.
                actor.depth = actor.y + actor.depthOffset;
                // A type-0 actor out of view and unmarked for 1000 ticks in a row is flagged
                // removed. Coming back into view resets the count.
                if (actor.type == 0) {
                    if (isVisible(actor)) {
                        actor.hiddenTicks = 0;
                    } else {
                        actor.hiddenTicks++;
                        if (actor.hiddenTicks >= 1000) {
                            actor.removed = true;
                        }
                    }
                    if (versusMode && actor != player && opponent == null) {
                        opponent = actor;
                    }
                }
            } else if (MainCanvas.lowEnd) {
                vecPlayers.removeAt(index);
                --index;
            } else if (actor != null && actor.fadeTicks > 0) {
                --actor.fadeTicks;
                actor.update();
                actor.depth = actor.y + actor.depthOffset;
            } else {
                vecPlayers.removeAt(index);
                --index;
            }
        }
        for (int index = 0; index < vecSprites.size(); ++index) {
            Binary sprite;
            if ((sprite = (Binary) vecSprites.get(index)) != null) {
                sprite.update();
                if (sprite.done) {
                    vecSprites.removeAt(index);
                }
            }
        }
        // Counts live, non-pooled effects. Pooled entries stay in the list as reusable slots but
        // are not updated.
        activeEffectCount = 0;
        for (int index = 0; index < vecEffect.size(); ++index) {
            Scene effect;
            if ((effect = (Scene) vecEffect.get(index)) != null && !effect.finished) {
                if (!effect.pooled) {
                    ++activeEffectCount;
                    effect.update();
                }
            } else {
                vecEffect.removeAt(index);
                --index;
            }
        }
        for (int index = 0; index < vecNum.size(); ++index) {
            Scene effect;
            if ((effect = (Scene) vecNum.get(index)) != null && !effect.finished && !effect.pooled) {
                effect.update();
            }
        }
        // When the cutscene timer reaches 0, the follow button is taken off the center key only if
        // it is still the one shown there.
        if (cutsceneTimer > 0 && --cutsceneTimer == 0 && this.centerCmd == this.btnFollow) {
            this.centerCmd = null;
        }
        // Camera priority: a free pan first, then following in normal view unless suppressed, then
        // in the spectator view either the saved pan base or the watched actor.
        if (freeCamera) {
            BasePanel2.sharedState.scrollTo(cameraBaseX - cameraOffsetX, cameraBaseY - cameraOffsetY, isSpecialScreen());
        } else if (viewMode == 0) {
            if (!suppressCamera) {
                boolean followed = false;
                // During a cutscene with another actor present, the camera follows the first
                // non-player actor. On map 59 it follows the first type-1 actor instead.
                if (cutsceneTimer > 0 && vecPlayers.size() > 1) {
                    for (int index = 0; index < vecPlayers.size(); ++index) {
                        Actor actor = (Actor) vecPlayers.get(index);
                        if (MainCanvas.tileMap.mapId == 59) {
                            if (actor.type == 1) {
                                BasePanel2.sharedState.moveTo(actor.x - Screen.width / 2, actor.y - (Screen.height / 3 << 1));
                                followed = true;
                                break;
                            }
                        } else if (actor != player) {
                            BasePanel2.sharedState.moveTo(actor.x - Screen.width / 2, actor.y - (Screen.height / 3 << 1));
                            followed = true;
                            break;
                        }
                    }
                    // The follow button is built once per cutscene, then put on the center key and
                    // replaced by its icon version. Map 59 never gets one.
                    if (this.btnFollow == null && MainCanvas.tileMap.mapId != 59) {
                        this.btnFollow = new Button(Strings.help, 47, this);
                        MainCanvas.gameScreen.centerCmd = MainCanvas.gameScreen.btnFollow;
                        MainCanvas.gameScreen.btnFollow = Images.withIcon(MainCanvas.gameScreen.btnFollow, 0);
                    }
                }
                // The player sits half a screen from the left and two thirds of the height from
                // the top. With 240 by 320 and the player at (500, 400), the target is (380, 188).
                // Scene type 7 uses four fifths instead: y 144.
                if (!followed) {
                    if (Audio.sceneType == 7) {
                        BasePanel2.sharedState.moveTo(player.x - Screen.width / 2, player.y - (Screen.height / 5 << 2));
                    } else {
                        BasePanel2.sharedState.moveTo(player.x - Screen.width / 2, player.y - (Screen.height / 3 << 1));
                    }
                }
            }
        } else if (watchedActor == null) {
            BasePanel2.sharedState.scrollTo(cameraBaseX - cameraOffsetX, cameraBaseY - cameraOffsetY, isSpecialScreen());
        } else {
            BasePanel2.sharedState.moveTo(watchedActor.x - Screen.width / 2, watchedActor.y - (Screen.height / 3 << 1));
        }
        BasePanel2.sharedState.update();
        if (focusTarget != null && focusTarget.isGone()) {
            focusTarget = null;
            this.centerCmd = null;
        }
        // pending is fixed before the loop, and each pass takes the head. Effects queued during
        // start() therefore wait for the next tick, and effects whose start() fails are dropped.
        int pending = vecEffTam.size();
        for (int index = 0; index < pending; ++index) {
            Scene effect;
            if ((effect = (Scene) vecEffTam.get(0)).start()) {
                int slot;
                // A pooled, unfinished slot is overwritten when one exists; otherwise the effect
                // is appended.
                if ((slot = firstFreeIndex(vecEffect)) == vecEffect.size()) {
                    vecEffect.add(effect);
                } else {
                    vecEffect.set(effect, slot);
                }
            }
            vecEffTam.removeAt(0);
        }
        Hud.updateNotices();
        Hud.updateEffects();
        Hud.updateChat();
        if (overlayDialog != null) {
            overlayDialog.update();
        }
        if (topDialog != null) {
            topDialog.tick();
        }
        // A puff with lifetime L switches to frame 1 at age (L/6)*4 and to frame 2 at (L/6)*5. For
        // L 18 that is ages 12 and 15.
        for (int index = 0; index < smokeParticles.size(); ++index) {
            Particle smoke = (Particle) smokeParticles.get(index);
            ++smoke.age;
            if (smoke.kind == 0) {
                if (smoke.age == (smoke.lifetime / 6 << 2)) {
                    smoke.frame = 1;
                }
                if (smoke.age == smoke.lifetime / 6 * 5) {
                    smoke.frame = 2;
                }
                // A puff is removed at age L or more while over 20 puffs exist, past one and a
                // half times L in any case, or at age 100. For L 18 the second limit is age 28.
                // Stepping index back keeps the next puff from being skipped.
                if ((smoke.age >= smoke.lifetime && smokeParticles.size() > 20) || smoke.age > smoke.lifetime + smoke.lifetime / 2 || smoke.age >= 100) {
                    smokeParticles.remove(smoke);
                    --index;
                }
            }
        }
        if (stormMode != 0) {
            for (int index = 0; index < rainDrops.size(); ++index) {
                Particle drop;
                (drop = (Particle) rainDrops.get(index)).update();
                // A drop that leaves past x -10 comes back up to a quarter screen width beyond the
                // right edge. Its row is 5 plus 10 per index, with a small random offset: drop 3
                // returns near y 35.
                if (drop.x < -10) {
                    drop.x = Screen.width + MathUtil.random(Screen.width / 4);
                    drop.y = 5 + index * 10 + MathUtil.randomSpread(4);
                    randomizeParticle(drop);
                }
            }
        }
        // The deferred filter prompt counts only ticks where this screen is current and no popup
        // is up. At 50 it performs btnFlagged, which opens the chat filter panel.
        if (MainCanvas.pendingFilterPrompt == 1) {
            if (MainCanvas.popup == null && MainCanvas.currentScreen == this) {
                ++idleTicks;
            }
            if (idleTicks >= 50) {
                MainCanvas.pendingFilterPrompt = 0;
                MainCanvas.gameScreen.btnFlagged.perform();
            }
        }
        int phase;
        // Each 4000-frame cycle releases cache group 1 at frame 3999, 2 at 1000, 3 at 2000 and 4
        // at 3000, and syncs the player list at 2100.
        if ((phase = MainCanvas.frameCount % 4000) == 3999) {
            showEffects(1);
        } else if (phase == 1000) {
            showEffects(2);
        } else if (phase == 2000) {
            showEffects(3);
        } else if (phase == 3000) {
            showEffects(4);
        } else if (phase == 2100) {
            ActionSender.getInstance().syncPlayers(vecPlayers);
        }
        if (PacketHandler.reloadTimer > 0) {
            // A reload counter at exactly 1000 is reset, and the map is reloaded straight away.
            if (Audio.reloadCounter == 1000) {
                Audio.reloadCounter = 0;
                MainCanvas.tileMap.reload();
            }
            // When the countdown reaches 10, the map reloads and every render layer is sorted
            // again by depth, because the merge in draw needs that order.
            if (--PacketHandler.reloadTimer == 10) {
                MainCanvas.tileMap.reload();
                for (int index = 0; index < Audio.layers.length; ++index) {
                    MathUtil.sortByDepth(Audio.layers[index]);
                }
                return;
            }
        }
    }

    /**
     * Effects from other owners stop once more than 20 are live on low-end devices, or more than
     * 100 on any device. The player's own effects skip this check in every spawnEffect overload.
     */
    private static boolean canAddEffect() {
        if (MainCanvas.lowEnd && activeEffectCount > 20 || activeEffectCount > 100) {
            return false;
        }
        return true;
    }

    /**
     * Flags queued type-0 updates whose id matches, so tick skips them. Other spawn types are left
     * alone.
     */
    public static void markSpawnRemoved(short id, byte type) {
        for (int index = 0; index < vecObjMove.size(); ++index) {
            SlotSpec spawn = (SlotSpec) vecObjMove.get(index);
            if (id == spawn.id && spawn.type == 0) {
                spawn.removed = true;
            }
        }
    }

    /**
     * Group 1 releases the effect caches, 2 the item, icon and NPC caches, 3 the text, bubble and
     * emote caches, and 4 the map, tile, object and decor caches. Each uses the same 120 argument
     * and then asks for garbage collection. Groups 1 and 3 also mark pooled effects or texts
     * finished, which takes them out of slot reuse.
     */
    public static void showEffects(int group) {
        if (group == 0 || group == 1) {
            ImageLoader.releaseAll(Binary.imageCache, 120, false);
            ImageLoader.release(ImageLoader.effectCache, 120, false);
            ImageLoader.release(ImageLoader.hitCache, 120, false);
            ImageLoader.release(ImageLoader.buffCache, 120, false);
            for (int index = 0; index < vecEffect.size(); ++index) {
                Scene effect;
                if ((effect = (Scene) vecEffect.get(index)).pooled) {
                    effect.finished = true;
                }
            }
        }
        else if (group == 0 || group == 2) {
            ImageLoader.release(ImageLoader.itemCache, 120, false);
            ImageLoader.release(ImageLoader.iconCache, 120, false);
            ItemRegistry.trim(ItemRegistry.iconCache, 240);
            ImageLoader.release(ImageLoader.npcCache, 120, false);
        }
        else if (group == 0 || group == 3) {
            ImageLoader.release(ImageLoader.numberCache, 120, false);
            ImageLoader.release(ImageLoader.textCache, 120, false);
            ImageLoader.release(ImageLoader.bubbleCache, 120, false);
            ImageLoader.release(ImageLoader.emoteCache, 120, false);
            for (int index = 0; index < vecNum.size(); ++index) {
                Scene effect;
                if ((effect = (Scene) vecNum.get(index)).pooled) {
                    effect.finished = true;
                }
            }
        }
        else if (group == 0 || group == 4) {
            ImageLoader.release(ImageLoader.mapCache, 120, false);
            ImageLoader.release(ImageLoader.tileCache, 120, false);
            ImageLoader.release(ImageLoader.objectCache, 120, false);
            ImageLoader.release(ImageLoader.decorCache, 120, false);
        }
        System.gc();
    }

    /**
     * For an unknown id, builds a Monster for type 1 or an OtherPlayer for types 0 and 2, facing 0
     * or 2 at random. It records the spawn time and asks the server for details. A known actor
     * moves only when the update lies at least moveThreshold away from its current destination.
     */
    private static void processSpawn(SlotSpec spawn) {
        Actor actor;
        if ((actor = Actor.find((int) spawn.id, spawn.type)) == null) {
            if (spawn.type == 1) {
                Actor monster = new Monster(spawn.id, spawn.x, spawn.y);
                vecPlayers.add(monster);
                ActionSender.getInstance().requestById(spawn.id);
                monster.spawnTime = MainCanvas.currentTime;
                return;
            }
            if (spawn.type == 0 || spawn.type == 2) {
                Actor other;
                (other = new OtherPlayer(spawn.id, spawn.type, "", spawn.x, spawn.y)).direction = MathUtil.random(2) == 0 ? 0 : 2;
                vecPlayers.add(other);
                ActionSender.getInstance().requestPlayerById(spawn.id);
                other.spawnTime = MainCanvas.currentTime;
                return;
            }
        } else if (Actor.distance(actor.destX, actor.destY, spawn.x, spawn.y) >= actor.moveThreshold) {
            // The player's destination jumps to the update and forceMove is set.
            if (actor == player) {
                actor.destX = spawn.x;
                actor.destY = spawn.y;
                actor.forceMove = true;
                return;
            }
            // Other actors take the update as their next position only when not in state 2 or 4
            // and without a path. A negative moveDelay is set from the frame count, so frame 1234
            // gives a delay of 5.
            if (actor.state != 2 && actor.state != 4 && actor.path == null) {
                if (actor.moveDelay < 0) {
                    actor.moveDelay = MainCanvas.frameCount % 10 + 1;
                }
                actor.nextX = spawn.x;
                actor.nextY = spawn.y;
            }
        }
    }

    /**
     * In action mode, the select key (5) is consumed and performs the center command before
     * anything else reads it. In normal view the player handles the keys, while the spectator view
     * pans the camera.
     */
    public final void handleInput() {
        if (player.actionMode && MainCanvas.keysPressed[5] && this.centerCmd != null) {
            MainCanvas.clearKeyPressed(5);
            MainCanvas.clearKeyHeld(5);
            this.centerCmd.perform();
        }
        if (viewMode == 0) {
            if (player != null) {
                player.handleKeys();
            }
        } else {
            boolean moved = false;
            // Only one direction moves per tick, in the order 0, 2, 1, 3, by 10 units.
            if (MainCanvas.isKeyHeld(0)) {
                cameraOffsetX += 10;
                moved = true;
            } else if (MainCanvas.isKeyHeld(2)) {
                cameraOffsetX -= 10;
                moved = true;
            } else if (MainCanvas.isKeyHeld(1)) {
                cameraOffsetY += 10;
                moved = true;
            } else if (MainCanvas.isKeyHeld(3)) {
                cameraOffsetY -= 10;
                moved = true;
            }
            if (moved) {
                freeCameraTimer = 40;
                // The first pan stores the current camera as the base and sets the offsets to 0,
                // so that key press only starts free-camera mode.
                if (!freeCamera) {
                    cameraBaseX = BasePanel2.sharedState.x;
                    cameraBaseY = BasePanel2.sharedState.y;
                    cameraOffsetX = 0;
                    cameraOffsetY = 0;
                    freeCamera = true;
                } else {
                    // Keeps base minus offset between 0 and the maximum. With base 100 and offset
                    // 110 the position would be -10, so the offset is set to 100 and the position
                    // becomes 0.
                    if (cameraBaseX - cameraOffsetX <= 0) {
                        cameraOffsetX = cameraBaseX;
                    }
                    if (cameraBaseX - cameraOffsetX >= BasePanel2.sharedState.maxX) {
                        cameraOffsetX = cameraBaseX - BasePanel2.sharedState.maxX;
                    }
                    if (cameraBaseY - cameraOffsetY <= 0) {
                        cameraOffsetY = cameraBaseY;
                    }
                    if (cameraBaseY - cameraOffsetY >= BasePanel2.sharedState.maxY) {
                        cameraOffsetY = cameraBaseY - BasePanel2.sharedState.maxY;
                    }
                }
            }
        }
        super.handleInput();
    }

    /**
     * Without a map, the timer stops for minigame scenes 5, 8 and 12. With a map and this screen
     * still current, the HUD resets for normal view or for the spectator view.
     */
    public final void onLeave() {
        super.onLeave();
        if (!Audio.mapLoaded) {
            if (Audio.sceneType == 5 || Audio.sceneType == 8 || Audio.sceneType == 12) {
                Timer.stop();
            }
            return;
        }
        if (MainCanvas.currentScreen == MainCanvas.gameScreen) {
            if (viewMode == 0) {
                hud.resetNormal();
                return;
            }
            hud.resetView();
        }
    }

    /**
     * Adds a movement entity to vecBoat and to layer 3. Pass sort as true when the draw merge
     * should see it in depth order at once.
     */
    public static void registerEntity(Movement entity, boolean sort) {
        vecBoat.add(entity);
        Audio.layers[3].add(entity);
        if (sort) {
            MathUtil.sortByDepth(Audio.layers[3]);
        }
    }

    /**
     * Removes the entity from both lists that registerEntity filled.
     */
    public static void unregisterEntity(Movement entity) {
        vecBoat.remove(entity);
        Audio.layers[3].remove(entity);
    }

    public static void addPlayer(Actor actor) {
        vecPlayers.add(actor);
    }

    public static ScreenObject loadResource(String name, String path) {
        ResourceLoader loader;
        return loader = new ResourceLoader(path);
    }

    /**
     * Flags every actor removed except the player and type-10 actors owned by the player, then
     * empties vecBoat and turns the map shade off. tick removes the flagged actors after their
     * fade.
     */
    public static void resetCombat() {
        for (int index = 0; index < vecPlayers.size(); ++index) {
            Actor actor;
            if ((actor = (Actor) vecPlayers.get(index)) != player && (actor.type != 10 || actor.ownerId != player.id)) {
                actor.removed = true;
            }
        }
        vecBoat.clear();
        MainCanvas.gameScreen.clipColor = 0;
        MainCanvas.gameScreen.clipX = 0;
        MainCanvas.gameScreen.clipY = 0;
        MainCanvas.gameScreen.clipW = 0;
        MainCanvas.gameScreen.clipH = 0;
        MainCanvas.gameScreen.clipEnabled = false;
    }

    /**
     * Removes type-2 actors straight away, stepping index back after each removal.
     */
    public static void removeType2Actors() {
        for (int index = 0; index < vecPlayers.size(); ++index) {
            Actor actor;
            if ((actor = (Actor) vecPlayers.get(index)).type == 2) {
                vecPlayers.remove(actor);
                --index;
            }
        }
    }

    /**
     * Returns the first index whose effect is pooled and not finished, or the list size when there
     * is none. So a return equal to size() means the caller must append rather than set.
     */
    public static int firstFreeIndex(ObjectList list) {
        int size = list.size();
        for (int index = 0; index < list.size(); ++index) {
            Scene effect;
            if ((effect = (Scene) list.get(index)).pooled && !effect.finished) {
                return index;
            }
        }
        return size;
    }

    /**
     * Queues a new effect in vecEffTam, which tick starts and moves into vecEffect. Effects owned
     * by other actors are dropped when canAddEffect refuses.
     */
    public static void spawnEffect(short effectId, int variant, int x, int y, int value, byte direction, Actor owner) {
        if (owner != player && !canAddEffect()) {
            return;
        }
        BattleEffect effect = new BattleEffect(effectId, (byte) variant, x, y, value, direction, owner);
        vecEffTam.add(effect);
    }

    public static void spawnEffect(short effectId, int variant, int x, int y, byte direction, Actor owner) {
        if (owner != player && !canAddEffect()) {
            return;
        }
        BattleEffect effect = new BattleEffect(effectId, (byte) variant, x, y, direction, owner);
        vecEffTam.add(effect);
    }

    public static void spawnEffect(short effectId, int variant, int x, int y, int targetX, int targetY, byte direction, Actor owner) {
        if (owner != player && !canAddEffect()) {
            return;
        }
        BattleEffect effect = new BattleEffect(effectId, (byte) variant, x, y, targetX, targetY, direction, owner);
        vecEffTam.add(effect);
    }

    public static void spawnEffect(short effectId, int variant, int x, int y, short value, byte direction, byte mode, Actor owner) {
        if (owner != player && !canAddEffect()) {
            return;
        }
        BattleEffect effect = new BattleEffect(effectId, (byte) variant, x, y, value, direction, mode, owner, 0);
        vecEffTam.add(effect);
    }

    /**
     * Builds the effect without queuing it. It appears only if the caller adds it to a list
     * itself.
     */
    public static Scene createEffect(short effectId, int variant, int x, int y, short value, byte direction, byte mode, Actor owner) {
        BattleEffect effect;
        return effect = new BattleEffect(effectId, (byte) variant, x, y, value, direction, mode, owner, 0);
    }

    public static void spawnEffect(short effectId, int variant, int x, int y, short value, byte direction, byte mode, Actor owner, int delay) {
        if (owner != player && !canAddEffect()) {
            return;
        }
        BattleEffect effect = new BattleEffect(effectId, (byte) variant, x, y, value, direction, mode, owner, delay);
        vecEffTam.add(effect);
    }

    /**
     * Queues a skill scene for the given targets without the effect limit check.
     */
    public static void spawnLevelEffect(Level level, Actor caster, ObjectList targets) {
        BattleScene scene = new BattleScene(level.skillId, 0, caster, targets);
        vecEffTam.add(scene);
    }

    /**
     * Wraps one unit in a target list and queues a scene at the given point with skill -1.
     */
    public static void spawnUnitEffect(short effectId, Actor caster, UnitData unit, int x, int y) {
        ObjectList targets;
        (targets = new ObjectList()).add(unit);
        BattleScene scene = new BattleScene(-1, 0, caster, targets, x, y);
        vecEffTam.add(scene);
    }

    /**
     * Queues a scene that takes its range, area and delay from the level.
     */
    public static void spawnLevelEffect(Level level, Actor caster) {
        BattleScene scene = new BattleScene(level, caster, level.castRange, level.areaSize, level.castDelay);
        vecEffTam.add(scene);
    }

    /**
     * Puts the text into a pooled, unfinished slot when there is one; otherwise it is appended.
     * The other overloads follow the same rule.
     */
    public static void addFloatingText(String text, int x, int y, byte style) {
        FloatingText floatingText = new FloatingText(text, x, y, style);
        int slot;
        if ((slot = firstFreeIndex(vecNum)) == vecNum.size()) {
            vecNum.add(floatingText);
            return;
        }
        vecNum.set(floatingText, slot);
    }

    public static void addFloatingText(String text, int x, int y, byte style, AnimatedImage icon, int iconFrame) {
        FloatingText floatingText = new FloatingText(text, x, y, style, icon, iconFrame);
        int slot;
        if ((slot = firstFreeIndex(vecNum)) == vecNum.size()) {
            vecNum.add(floatingText);
            return;
        }
        vecNum.set(floatingText, slot);
    }

    public static void addFloatingText(int value, int x, int y, int color, byte style) {
        FloatingText floatingText = new FloatingText(value, x, y, color, style);
        int slot;
        if ((slot = firstFreeIndex(vecNum)) == vecNum.size()) {
            vecNum.add(floatingText);
            return;
        }
        vecNum.set(floatingText, slot);
    }

    public static Scene createEffect(short effectId, int variant, int x, int y, byte direction, Actor owner) {
        BattleEffect effect;
        return effect = new BattleEffect(effectId, (byte) 0, x, y, direction, null);
    }

    public static Scene createEffect(short effectId, int variant, int x, int y, int targetX, int targetY) {
        BattleEffect effect;
        return effect = new BattleEffect(effectId, (byte) variant, x, y, targetX, targetY, (byte) 0, null);
    }

    public static Scene createEffect(short effectId, int variant, int x, int y, int value, byte direction, Actor owner) {
        BattleEffect effect;
        return effect = new BattleEffect((short) 144, (byte) 1, x, y, 2300, (byte) 0, null);
    }

    /**
     * Ends the storm scene and empties the rain. It also resets onDeck on every actor, so the next
     * storm starts with only the player drawn.
     */
    public static void clearEffects() {
        stormMode = 0;
        rainDrops.clear();
        for (int index = 0; index < vecPlayers.size(); ++index) {
            Actor actor;
            if ((actor = (Actor) vecPlayers.get(index)).onDeck) {
                actor.onDeck = false;
            }
        }
    }

    /**
     * Starts the storm with one drop per 10 pixels of screen height, so 32 drops for a height of
     * 320.
     */
    public static void spawnEffects() {
        int count = Screen.height / 10;
        stormMode = 1;
        rainDrops.clear();
        for (int index = 0; index < count; ++index) {
            Particle drop;
            randomizeParticle(drop = new Particle());
            rainDrops.add(drop);
        }
    }

    /**
     * Drops move left at 25 to 35 per update, with width 16 to 30 and height randomRange(2, 7)
     * halved by integer division. A drop within 12 pixels of the band area picks its layer from a
     * smaller range than one outside it.
     */
    private static Particle randomizeParticle(Particle drop) {
        drop.vx = -MathUtil.randomRange(25, 35);
        drop.width = MathUtil.randomRange(16, 30);
        drop.height = MathUtil.randomRange(2, 7) / 2;
        drop.color = -806463;
        if (MathUtil.random(4) == 3) {
            drop.color = -985749;
        }
        if (drop.y >= Screen.height / 4 * 3 - bandHeight - 12 && drop.y <= Screen.height / 4 * 3 + bandHeight + 12) {
            drop.layer = MathUtil.random(4);
        } else {
            drop.layer = MathUtil.random(10);
        }
        return drop;
    }

    /**
     * Any non-zero mode starts the spectator view. The soft keys become exit and missions, the
     * camera targets the player, and that target becomes the pan base. Every mode clears
     * free-camera mode and its offsets.
     */
    public final void setMode(byte mode) {
        viewMode = mode;
        freeCamera = false;
        cameraOffsetX = 0;
        cameraOffsetY = 0;
        if (viewMode != 0) {
            viewModeStarted = true;
            watchedActor = null;
            this.centerCmd = null;
            this.leftCmd = this.btnExit;
            this.rightCmd = this.btnMissions;
            BasePanel2.sharedState.moveTo(player.x - Screen.width / 2, player.y - (Screen.height / 3 << 1));
            cameraBaseX = BasePanel2.sharedState.targetX;
            cameraBaseY = BasePanel2.sharedState.targetY;
        }
    }

    public static void setSuppressCamera(boolean suppress) {
        suppressCamera = suppress;
    }

    /**
     * Adds nothing on low-end devices or above 100 puffs. The lifetime is 15 to 25 while under 50
     * puffs exist, and 8 to 15 after that, and variant is taken modulo 2.
     */
    public static void spawnSmoke(byte kind, int x, int y, int layer, byte variant) {
        if (!MainCanvas.lowEnd && smokeParticles.size() <= 100) {
            Particle smoke;
            (smoke = new Particle(x + MathUtil.randomSpread(2), y + MathUtil.randomSpread(2))).kind = 0;
            smoke.variant = variant % 2;
            if (smokeParticles.size() < 50) {
                smoke.lifetime = MathUtil.randomRange(15, 25);
            } else {
                smoke.lifetime = MathUtil.randomRange(8, 15);
            }
            smoke.layer = layer;
            smokeParticles.add(smoke);
            return;
        }
    }

    /**
     * Queues effect 157 with variant 0 and no owner, so it is subject to canAddEffect.
     */
    public static void spawnSmokeAt(short effectId, int x, int y, int direction) {
        spawnEffect((short) 157, 0, x, y, (byte) direction, null);
    }

    public static void addHudPanel(int x, int y) {
        HudPanel panel = new HudPanel(x, y);
        hudPanels.add(panel);
    }

    public static void sendRaw(String text) {
        ActionSender.getInstance().requestByName(text);
    }

    /**
     * Opens a private chat with the named actor. A filter notice is added when list 1 of the chat
     * filter contains the name, and an entry is recorded before the chat screen opens.
     */
    public static void sendChat(String name) {
        MainCanvas.chatScreen.addMessage(name, "", "", (byte) 0, true);
        if (ChatFilterPanel.contains(1, name)) {
            MainCanvas.chatScreen.addMessage(name, "", Strings.filteredNotice, (byte) 0, true);
        }
        Player2.record(-1, (byte) 2, name, "", 0, 0);
        MainCanvas.chatScreen.open(MainCanvas.gameScreen);
    }

    /**
     * Part 0 is the main view, 1 the HUD and 2 the bubbles. hideAll blocks every part, and any
     * other part value is never blocked unless hideAll is set.
     */
    public static boolean isBlocked(byte part) {
        if (hideAll) {
            return true;
        }
        if (part == 0 && !showMain) {
            return true;
        }
        if (part == 1 && !showHud) {
            return true;
        }
        if (part == 2 && !showBubbles) {
            return true;
        }
        return false;
    }

    /**
     * True only on maps 100 and 101. scrollTo takes it as its third argument.
     */
    private static boolean isSpecialScreen() {
        if (MainCanvas.tileMap.mapId != 100 && MainCanvas.tileMap.mapId != 101) {
            return false;
        }
        return true;
    }

    /**
     * Returns the focus target while it has aggro. Otherwise it returns the first non-removed
     * actor in list order with aggro within 160 units, which is not always the closest one. The
     * result is -1 when none qualifies.
     */
    public static short findNearestTargetId() {
        if (focusTarget != null && focusTarget.aggro > 0) {
            return focusTarget.id;
        }
        for (int index = 0; index < vecPlayers.size(); ++index) {
            Actor actor;
            if (!(actor = (Actor) vecPlayers.get(index)).removed && actor.aggro > 0 && Actor.distance(player.x, player.y, actor.x, actor.y) <= 160) {
                return actor.id;
            }
        }
        return -1;
    }

    public static void addSpriteEffect(short spriteId, int x, int y) {
        Binary sprite = new Binary(spriteId, x, y);
        vecSprites.add(sprite);
    }

    /**
     * Returns the first queued update with that id and type that is not flagged removed.
     */
    public static SlotSpec findSpawn(short id, byte type) {
        for (int index = 0; index < vecObjMove.size(); ++index) {
            SlotSpec spawn;
            if (!(spawn = (SlotSpec) vecObjMove.get(index)).removed && spawn.id == id && spawn.type == type) {
                return spawn;
            }
        }
        return null;
    }

    /**
     * Matches by id alone, so an actor of any type with that id can be returned.
     */
    public static Actor findActorById(short id) {
        for (int index = 0; index < vecPlayers.size(); ++index) {
            Actor actor;
            if ((actor = (Actor) vecPlayers.get(index)) != null && actor.id == id) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Nulls every shared list and reference and sets the flags to false or 0, including those
     * cinitclone starts as true. With showMain, showHud and showBubbles false, isBlocked reports
     * parts 0 to 2 as blocked until cinitclone runs.
     */
    public static void clears() {
        player = null; focusTarget = null; hoverTarget = null; opponent = null;
        vecPlayers = null; vecEffTam = null; vecEffect = null; vecNum = null;
        vecBoat = null; vecObjMove = null; vecObjFire = null; vecSprites = null;
        drawObject = null; sentinelObject = null; hud = null;
        btnLanguage = null; btnPrivate = null; btnCustom = null; btnAction = null;
        flaggedCount = 0; freeCamera = false; suppressCamera = false; versusMode = false;
        cameraOffsetX = 0; cameraOffsetY = 0; cameraBaseX = 0; cameraBaseY = 0;
        freeCameraTimer = 0; screenCounter = 0;
        overlayDialog = null; topDialog = null; viewMode = 0; watchedActor = null;
        viewModeStarted = false; secondaryFlag = false; chatEnabled = false;
        whisperEnabled = false; teamChatEnabled = false;
        hudPanels = null; previousMode = 0; eventCounter = 0;
        cutsceneTimer = 0; hudOffsetY = 0; bossBars = null;
        showNames = false; showGrid = false; showLevelUp = false; showFps = false;
        showHud = false; showBubbles = false; hideAll = false; showMain = false;
        isMuted = false; autoPlay = false; lowQuality = false; hideEffects = false; hideOthers = false;
        playerInfo = null; infoLoaded = false;
        stormMode = 0; shakeX = 0; _shakeY = 0;
        rainDrops = null; bandHeight = 0; activeEffectCount = 0; idleTicks = 0; smokeParticles = null;
    }

    /**
     * Lets draw call the inherited touch-command painter directly.
     */
    private void super$l(Graphics2 p0) {
        super.drawTouchCommands(p0);
    }
}
