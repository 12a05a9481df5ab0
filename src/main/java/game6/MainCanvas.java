/*
 * Acts as the game's central canvas: it holds the shared static state for scenes, dialogs, menus,
 * network objects and input. At construction it loads the text set and the stored settings, and
 * resetState then builds the core screens. Each frame, tick advances the counters and passes input
 * and updates to the active dialog, the main menu, the overlay, the client state or the current
 * scene, and PAINT draws those layers in a fixed order. Key and pointer callbacks only write flag
 * arrays and coordinates; scenes poll them through the is* helpers and clear them through the
 * release and clear helpers. cinitclone must have run before any input arrives, and clears undoes
 * it.
 */
package game6;

import f.com.silvershield.onepiece.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Graphics;

/**
 * Every member except the graphics wrapper and the initialized flag is static, so other classes
 * reach the shared state without holding a reference to the canvas.
 */
public final class MainCanvas extends Config2 {
    /**
     * Vertical step in pixels between debug log lines in PAINT; cinitclone sets it to 15.
     */
    public static int lineSpacing;
    /**
     * Set in the constructor: 40 with pointer events, 30 on a small screen without them, otherwise
     * 36.
     */
    public static int tileSize;
    /**
     * While this is positive, PAINT covers the whole frame in black; tick lowers it by a tenth of
     * the screen height each frame, so a value of 320 on a 320-pixel-high screen lasts ten frames.
     */
    public static int shakeTimer;
    /**
     * One wrapper is reused by every PAINT call; its graphics field is swapped for that frame's
     * platform Graphics before any drawing.
     */
    private GameGraphics graphicsBuffer;
    /**
     * resetState only runs Fonts.init while this is false.
     */
    private boolean initialized;
    /**
     * tick advances this once per frame and wraps it to 0 once it passes 12000, so it stays in
     * 0..12000.
     */
    public static int frameCounter;
    /**
     * frameCounter divided by 4: a counter in 0..3000 that steps once every four ticks.
     */
    public static int frameTick;
    /**
     * Vertical offset to which 13 is added when PAINT draws the health notice line.
     */
    public static int textY;
    /**
     * Counted down by one per tick until it reaches 0; tick never drives it below 0.
     */
    public static int cooldownTimer;
    public static byte mode;
    /**
     * Value that the constructor copies into nightMode during night hours; cinitclone sets it to
     * 1.
     */
    public static byte defaultNightFlag;
    /**
     * tick always calls this scene's updateFrame and PAINT draws it first, so it must be non-null
     * before the first tick or paint.
     */
    public static ScreenBase currentScene;
    /**
     * Top-priority widget. While it is set, it alone receives key presses and frame updates, and
     * the menu, client state and HUD are neither updated nor drawn.
     */
    public static Widget activeDialog;
    /**
     * Second-level widget. It is updated only when there is no active dialog and the main menu is
     * hidden, and it is painted beneath the active dialog.
     */
    public static Widget overlayDialog;
    public static Widget extraDialog;
    public static TradeWindow tradeWindow;
    public static SlotPanel2 slotPanel;
    /**
     * Supplies the exit command used by showChatDialog and builds the settings tab's menu in
     * resetState.
     */
    public static GameScreen playerData;
    public static BlockChecker mapData;
    public static PacketHandler packetHandler;
    public static PacketSender packetSender;
    public static NetState netState;
    public static AssetCache assetCacheA;
    public static AssetCache assetCacheB;
    public static Logger logger;
    public static GameScene gameScene;
    /**
     * Its visible flag decides whether tick hands input to it and whether PAINT draws it; isBusy
     * and canInteract also read it.
     */
    public static Menu mainMenu;
    public static Menu secondaryMenu;
    /**
     * Receives defaultNightFlag when the constructor runs between 18:00 and 06:00 local time,
     * otherwise 0.
     */
    public static byte nightMode;
    /**
     * Uses the same 55-slot layout as heldKeys and pressedKeys; resetKeyState clears it.
     */
    private static boolean[] keyFlags;
    /**
     * Last qwerty character code seen by leyPressed. Any qwerty key release sets it back to 0, and
     * the letter fallback in leyPressed tests it.
     */
    private static int lastKeyCode;
    /**
     * Created only on devices with pointer events. pointerMoved appends one PointerEvent per move
     * once a drag has begun, and pointerPressed empties it, so it holds the path of the current
     * drag.
     */
    private static ObjectList gameBuffer;
    /**
     * False after connectServer and true after connectBackupServer; showChatDialog shows its
     * failure popup only while this is false.
     */
    private static boolean serverFlag;
    private static boolean reconnectFlag;
    public static GameList gameList;
    public static TabScreen tabScreen;
    public static TabScreen tabScreen2;
    public static TabScreen tabScreen3;
    public static ChatTabScreen chatTabScreen;
    public static Icons icons;
    public static Cursor cursor;
    public static ShopTab badgeMenu;
    public static ShopTab badgeMenu2;
    public static ShopTab badgeMenu3;
    public static ChatLog2 chatLog;
    public static TabbedPanel tabbedPanel;
    public static ChatPanel chatPanel;
    /**
     * Lines of text that PAINT draws over the screen when GameScreen.showDebugLog is set: the
     * first 20 on the left edge, the rest on the right.
     */
    public static ObjectList vecTest;
     /**
      * Text that showChatDialog shows instead of the generic connection failure when it has more
      * than 10 characters; connectServer and showChatDialog reset it to empty.
      */
     public static String pendingMessage;
    /**
     * Two rows of display names, the first with four entries and the second with one.
     */
    public static String[][] worldNames;
    /**
     * Picks the built-in address in connectServer: values 0 to 2 share one branch, 3 has its own,
     * and any other value takes the last branch.
     */
    public static int worldIndex;
   /**
    * Each key or pointer press sets this to 4500 and tick lowers it by one, so it reaches 0 after
    * 4500 ticks without a press.
    */
   public static int idleTimer;
    public static boolean extraFlag;
    /**
     * Optional override written as host-port; an empty string keeps the built-in address and port
     * 2229.
     */
    public static String serverAddress;
    /**
     * Its parity picks between the two backup addresses in connectBackupServer.
     */
    public static int serverIndex;
    /**
     * Read from the SUB_SSITEM record in resetState; stays 0 when the record is missing.
     */
    public static byte ssItemSetting;
    /**
     * Read from the SUB_SPAM record in resetState; 0 when the record is missing or cannot be read.
     */
    public static byte spamSetting;
    /**
     * First byte of the Main_IPWORLD record, or 0 when that record cannot be read. The value 1
     * selects the built-in text set, the copied global server list, the alternate match sprite and
     * a fixed connection address.
     */
    public static byte selectedIndex;
    /**
     * Read from SUB_LOWGRAPHIC; any nonzero byte turns it on.
     */
    public static boolean lowGraphicsMode;
    public static boolean debugFlag;
    /**
     * Set by the constructor to the canvas being built.
     */
    public static MainCanvas instance;
    /**
     * Latched press flags, one per slot. Key handlers set them, and for digits, '*', '#', the soft
     * keys and the qwerty letter slots they stay set after the physical release. They remain until
     * clearAllKeys or releaseKey clears them, so a press shorter than one frame is still seen.
     */
    public static boolean[] pressedKeys;
 /**
  * Flags that follow whether a key is physically down. Slot layout: digits 0-9 at 20..29, '*' at
  * 10, '#' at 11, direction and fire codes at 2 to 8, and letter bindings at 31..51.
  */
 public static boolean[] heldKeys;
    public static boolean startupFlag;
   /**
    * Set true by the pointerPressed callback and cleared by pointerReleased and the key-clearing
    * helpers, so it marks that the pointer is currently down; isTouchInRect tests it.
    */
   public static boolean pointerReleased;
   /**
    * Set true by the pointerReleased callback and cleared by the next press or a key-state clear,
    * so it marks a completed release.
    */
   public static boolean pointerPressed;
    /**
     * pointerReleased sets this only when the gesture never moved 15 pixels and was not cancelled,
     * which marks a tap. tick and pointerMoved clear it, so it lasts one frame; isDragInRect tests
     * it.
     */
    public static boolean pointerDragged;
    /**
     * Becomes true once the pointer moves at least 15 pixels on either axis from the touch-down
     * point. While it is true, moves are recorded in gameBuffer and the release does not count as
     * a tap.
     */
    public static boolean pointerLongPress;
    /**
     * Set on release and cleared at the end of the next tick, so it is seen only during the tick
     * that follows a release.
     */
    public static boolean pointerHeld;
   /**
    * When true at release, it suppresses the tap flag; pointerPressed and pointerReleased both
    * reset it.
    */
   public static boolean pointerCancelled;
    /**
     * True when either screen side is under 200 pixels; it also shrinks the default widget and
     * scroll thumb sizes.
     */
    public static boolean smallScreen;
   public static boolean backgroundOff;
    /**
     * Set in resetState for pointer devices less than 220 pixels high, before PlayerPanel.layout
     * runs.
     */
    public static boolean compactLayout;
    /**
     * Read from SUB_TAITHO, where only byte value 1 turns it on; when it is on, PAINT first fills
     * the whole screen black.
     */
    public static boolean taiThoMode;
    /**
     * Platform answer cached by the constructor. It decides the tile size, the widget sizes,
     * whether gameBuffer exists and whether the settings tab is added.
     */
    public static boolean hasPointerEvents;
   /**
    * Latest pointer position from the press, move or release callback; isPointInRect tests against
    * it.
    */
   public static int pointerX;
   public static int pointerY;
    /**
     * Position of the last touch-down. Drag detection measures distance from it, and
     * isTouchStartInRect tests it.
     */
    public static int lastTouchX;
   public static int lastTouchY;
   /**
    * Refreshed to the current millisecond time on every fifth tick, whether or not input arrived.
    */
   public static long lastInputTime;
   public static long lastSampleTime;
    public static int baseHeight;

    /**
     * Sets every static to its starting value and allocates the three 55-slot key arrays that the
     * key and pointer methods index directly. After clears, this must run again before any input
     * arrives, because clears sets those arrays to null.
     */
    public static void cinitclone() {
        nightMode = 0;
        selectedIndex = 0;
        lowGraphicsMode = false;
        debugFlag = false;
        // 55 slots cover index 51, the highest slot any key handler here writes.
        pressedKeys = new boolean[55];
        keyFlags = new boolean[55];
        heldKeys = new boolean[55];
        startupFlag = false;
        pointerReleased = false;
        pointerPressed = false;
        pointerDragged = false;
        pointerLongPress = false;
        pointerHeld = false;
        pointerCancelled = false;
        smallScreen = false;
        backgroundOff = false;
        compactLayout = false;
        taiThoMode = false;
        lastInputTime = 0L;
        lastSampleTime = 0L;
        baseHeight = 25;
        lineSpacing = 15;
        shakeTimer = 0;
        cooldownTimer = 0;
        mode = 0;
        defaultNightFlag = 1;
        packetHandler = new PacketHandler();
        logger = new Logger();
        mainMenu = new Menu();
        secondaryMenu = new Menu();
        vecTest = new ObjectList("GameCanvas.vecTest");
        pendingMessage = "";
        worldNames = new String[][]{
                {"World 1", "World 1", "World 1", "World 1"},
                {"Global"}
        };
        worldIndex = 0;
        idleTimer = 0;
        extraFlag = false;
        serverFlag = false;
        serverAddress = "";
        serverIndex = 0;
        reconnectFlag = false;
        ssItemSetting = 0;
        spamSetting = 0;
    }

    static {
        // Runs Static.regClass(0) and then applies the defaults; both happen once, when the class
        // is first initialized.
        Static.regClass(0);
        cinitclone();
    }

    /**
     * Builds the canvas. It picks the text set from the saved world choice, caches device facts,
     * chooses night mode and layout sizes, and then calls resetState, which needs the strings and
     * sizes chosen here.
     */
    public MainCanvas() {
        this.graphicsBuffer = new GameGraphics();
        this.initialized = false;
        byte nightFlag = 0;
        // A missing record leaves selectedIndex at the 0 set by cinitclone, and a record that
        // cannot be read forces 0.
        byte[] ipWorldData = MathUtil.loadRecord("Main_IPWORLD");
        if (ipWorldData != null) {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(ipWorldData));
            try {
                selectedIndex = stream.readByte();
                stream.close();
            } catch (Exception e1) {
                selectedIndex = 0;
            }
        }
        // The text set for selectedIndex 1 is assigned before resetState runs, because resetState
        // builds the inventory, equipment, information, skill and quest tabs from these Strings
        // fields.
        if (selectedIndex == 1) {
            Strings.quitMasterDiscipleTitle = "Quit Master and Disciple";
            Strings.mdQuitShort = "Quit MD";
            Strings.mdPointLabel = "MD point";
            Strings.wantToBeDisciple = " want to be your disciple.";
            Strings.getMaster = "Get Master";
            Strings.playerLabel = "Player";
            Strings.titleLabel = "Title: ";
            Strings.masterLabel = "Master";
            Strings.discipleLabel = "Disciple";
            Strings.mdLevelLabel = "MD Level: ";
            Strings.personalMdPointLabel = "Personal MD point: ";
            Strings.accumulationLabel = "Accumulation";
            Strings.upgradeFashion = "Upgrade fashion";
            Strings.journeyBadge = "JOURNEY BADGE";
            Strings.pointLabel = "point";
            Strings.rubiesMilestones = "RUBIES Milestones";
            Strings.donationLabel = "Donation";
            Strings.pickUpCake = "Pick up cake";
            Strings.betHistory = "Bet History";
            Strings.betLabel = "Bet";
            Strings.allIn = "All in";
            Strings.betOver = "Over";
            Strings.betUnder = "Under";
            Strings.betPrefix = "Bet:";
            Strings.predictionLabel = "Prediction:";
            Strings.betAmountHint = "Amount (1000 - 500.000)";
            Strings.betAmountError = "Please enter an amount divisible by 1000 and less than 500,000. E.g 1000, 5000, 25000, ...";
            Strings.devilFruitExplosive = "explosive to boost Devil fruit power";
            Strings.skillWord = "skill";
            Strings.avatarWord = "avatar";
            Strings.comingSoon = "Coming soon";
            Strings.itemHeader = "ITEM";
            Strings.auctionTitle = "Auction";
            Strings.highestBid = "Highest bid";
            Strings.timeRemains = "Time remains";
            Strings.auctionItemColumn = "Item";
            Strings.auctionColumn = "Auction";
            Strings.highestBidColumn = "Highest bid";
            Strings.timeColumn = "Time";
            Strings.topUpMilestones = "TOP UP MILESTONES";
            Strings.bonusGiftPrefix = "Bonus Gift - ";
            Strings.bonusGift = "Bonus Gift";
            Strings.giftChest = "Gift Chest";
            Strings.extol = "Extol";
            Strings.byWord = "by";
            Strings.mostWanted = "Most Wanted";
            Strings.wantedSent = "The Wanted sent";
            Strings.firstPageNotice = "You are on the first page.";
            Strings.lastPageNotice = "You are on the last page.";
            Strings.sentLabel = "Sent";
            Strings.receivedLabel = "Received";
            Strings.rewardLabel = "Reward";
            Strings.emptyList = "Empty list";
            Strings.account = "Account";
            Strings.password = "Password";
            Strings.delete = "Delete";
            Strings.chat = "Chat";
            Strings.close = "Close";
            Strings.login = "Login";
            Strings.back = "Back";
            Strings.retry = "Retry";
            Strings.exit = "Exit";
            Strings.connectionFail = "Connection fail. Please try again.";
            Strings.next = "Next";
            Strings.levelShort = "Lv";
            Strings.revive = "Revive";
            Strings.backToVillage = "Back to Village";
            Strings.reviveConfirm = "Do you want to revive by?";
            Strings.villageReviveConfirm = "Do you want to go back to the village to revive?";
            Strings.receiveXp = "Receive XP";
            Strings.create = "Create";
            Strings.select = "Select";
            Strings.download = "Download";
            Strings.menu = "Menu";
            Strings.inventory = "Inventory";
            Strings.use = "Use";
            Strings.wearFlag = "Wear flag";
            Strings.pk = "PK";
            Strings.information = "Information";
            Strings.removeFlag = "Remove flag";
            Strings.turnOffPk = "Turn off PK Mode";
            Strings.shortKey = "Short key";
            Strings.keys = "Keys ";
            Strings.addPoint = "Add Point";
            Strings.informationTab = "Information";
            Strings.priceLabel = "Price:";
            Strings.addPointPrompt = "Enter how many points you want to add.";
            Strings.addPointTitle = "Add Point";
            Strings.potentialPoints = "Potential Points";
            Strings.skillTab = "Skill";
            Strings.addOnePointConfirm = "Do you want to add 1 point here.";
            Strings.skillMaxLevel = "This skill reached max level";
            Strings.buy = "Buy";
            Strings.buyAmountPrompt = "How many items you want to buy?";
            Strings.pleaseWait = "Please wait.";
            Strings.sell = "Sell";
            Strings.throwAway = "Throw away";
            // Contains four %s placeholders, so whoever formats it must supply four values in
            // order.
            Strings.sellConfirm = "Do you want to sell %s %s with Price:\n %s %s?";
            Strings.throwAwayConfirm = "Do you want to throw %s %s away?";
            Strings.quest = "Quest";
            Strings.mainQuestSuffix = " (main)";
            Strings.subQuestSuffix = " (sub)";
            Strings.equipment = "Equipment";
            Strings.receive = "Receive";
            Strings.returnLabel = "Return";
            Strings.talk = "Talk";
            Strings.collect = "Collect";
            Strings.kill = "Kill";
            Strings.cancel = "Cancel";
            Strings.show = "Show";
            Strings.groupInformation = "Group Information";
            Strings.questItem = "Quest Item";
            Strings.group = "Group";
            Strings.groupInvitation = " invite you to group?";
            Strings.accept = "Accept";
            Strings.inviteParty = "Invite Party";
            Strings.leave = "Leave";
            Strings.kickFromGroup = "Kick from group";
            Strings.addFriend = "Add friend";
            Strings.menuTitle = "Menu";
            Strings.talkCommand = "Talk";
            Strings.crew = "Crew";
            Strings.captain = "Captain";
            Strings.messages = "Messages";
            Strings.announcement = "Announcement";
            Strings.thisTab = "this tab";
            Strings.change = "Change";
            Strings.equipmentNotFound = "Equipment not found";
            Strings.register = "Register";
            Strings.namePasswordRequired = "Name and password is required";
            Strings.characterNameRequired = "Character name is required";
            Strings.done = "Done";
            Strings.setting = "Setting";
            Strings.priority = "Priority";
            Strings.damage = "Damage";
            Strings.mpCost = "MP Cost";
            Strings.targetCount = "Number of targets";
            Strings.multiTargetRange = "Multi Target Range";
            Strings.coolDown = "Cool down";
            Strings.skillLabel = "Skill";
            Strings.autoHeal = "Auto Heal";
            Strings.autoAttack = "Auto attack";
            Strings.on = "On ";
            Strings.off = "Off ";
            Strings.friendRequest = "want to make friend with you";
            Strings.friendListEmpty = "Friends list is empty";
            Strings.friendList = "Friends list";
            Strings.blackList = "Black List";
            Strings.update = "Update";
            Strings.nextPage = "Next page";
            Strings.previousPage = "Previous page";
            Strings.deleteFriend = "Delete friend";
            Strings.events = "Events";
            Strings.friendInvitation = "Make friend invitation";
            Strings.inviteToGroup = "Invite to Group";
            Strings.view = "View";
            Strings.keysTouch = "Keys Touch";
            Strings.touchScreen = "Touch screen";
            Strings.get = "Get";
            Strings.put = "Put";
            Strings.checkingData = "Checking Game Data. Please wait.";
            Strings.notEnoughEnergy = "Not enough energy";
            Strings.inventoryFull = "Inventory full";
            Strings.autoCollectItems = "auto collect items";
            Strings.processing = "Processing";
            Strings.doneLabel = "Done";
            Strings.receiveLabel = "Receive:";
            Strings.returnQuest = "Return quest: ";
            Strings.acceptChallenge = "Accept challenge request";
            Strings.challenge = "Challenge";
            // Contains two %s placeholders, filled in order by the code that formats it.
            Strings.challengeInvitation = "%s want to invite you to a fighting match 1vs1. Bet money %s.";
            Strings.functionLabel = "Function";
            Strings.learn = "Learn";
            Strings.stick = "stick";
            Strings.inWord = "in";
            Strings.serverUnreachable = "Can not connect to the server. Please check your GPRS/3G/Wifi connection and start the game again";
            Strings.downloadFail = "Downloading data fail. Please try again";
            Strings.area = "Area";
            Strings.beri = "Beri";
            Strings.ruby = "Ruby";
            Strings.emailOrPhone = "Email or phone number";
            Strings.passwordLabel = "Password";
            Strings.characterName = "Character Name";
            Strings.receiveReward = "Receive:";
            Strings.repeatSuffix = " (repeat)";
            Strings.newQuest = "New Quest";
            // Contains one %s placeholder.
            Strings.newQuestHint = "Let's come and see %s for a new quest.";
            Strings.questTitle = "Quest";
            Strings.teleport = "Teleport";
            Strings.sellPrompt = "Do you want to sell ";
            Strings.white = "White";
            Strings.noWhiteItem = "You don't have any white item in your inventory";
            Strings.whiteAndGreen = "White and Green";
            Strings.noWhiteGreenItem = "You don't have any white and green items in your inventory";
            Strings.sellMany = "Sell many";
            Strings.items = "items";
            Strings.logoutTrainingConfirm = "Do you want to log out? Your character will be in traning mode";
            Strings.logoutConfirm = "Do you want to log out?";
            Strings.deleteAccountConfirm = "Do you want to delete your account?";
            Strings.day = "day";
            Strings.hour = "hour";
            Strings.minute = "minute";
            Strings.characterDeletedAfter = "your characted will be deleted after";
            Strings.characterLockedUntil = "your character is locked, will be openned after";
            Strings.deleteCharacter = "Delete character";
            Strings.passiveSkill = "Passive skill";
            Strings.downloading = "Downloading ";
            Strings.loadingData = "Loading data.";
            Strings.logOut = "Log out";
            Strings.supporterGreeting = "I am your supporter";
            Strings.position = "Position ";
            Strings.free = "Free";
            Strings.screen = "Screen";
            Strings.startGame = "Start Game";
            Strings.selectSupporter = "Select Supporter";
            Strings.potential = "Potential";
            Strings.outOfPotential = "You are out of Potential Points?";
            Strings.loggingIn = "Logging in. Please wait.";
            Strings.worldChannel = "World Channel";
            Strings.content = "Content";
            Strings.upgrade = "Upgrade";
            Strings.material = "material";
            Strings.getMaterial = "Get";
            Strings.putMaterial = "Put";
            Strings.enhance = "Enhance";
            Strings.splitItem = "Split Item";
            Strings.destroy = "Destroy";
            Strings.combineMaterials = "Combine Materials";
            Strings.combine = "Combine";
            Strings.combineAmountPrompt = "Enter the number that you want to combine";
            Strings.switchToVirtualKeys = "Switch to virtual keys Mode";
            Strings.switchToTouch = "Switch to Touch Mode";
            Strings.pkOff = "PK mode is off";
            Strings.pkOn = "PK mode is turned On";
            Strings.trade = "Trade";
            Strings.lock = "Lock";
            Strings.enterMoney = "Enter money";
            Strings.confirm = "Confirm";
            Strings.tradeMoneyPrompt = "Enter money that you want to trade";
            Strings.tradeInvitation = "Trade Invitation";
            Strings.tradeInvitationText = "want to invite you to have a trade";
            Strings.tradeItemAmountPrompt = "Enter number of items that you want to trade";
            Strings.transporterGreeting = "I am a trasporter";
            Strings.transport = "Transport";
            Strings.exchange = "Exchange";
            Strings.personal = "Personal";
            Strings.xpLabel = "Xp: ";
            Strings.pickUpFriend = "Pick up a friend";
            Strings.guideGreeting = "I will guide you. Let's go";
            Strings.all = "All";
            Strings.chest = "Chest";
            Strings.autoPut = "Automatically Put";
            Strings.autoPutConfirm = "Do you want to put all your materials automatically  into your chest when you come back to the village?";
            Strings.cannotChangeWhenSpawned = "Cannot change status when spawned";
            Strings.amount = "Amount";
            Strings.oceanSkillOnly = "This skill can only be used on ocean";
            Strings.fullHp = "You are full of HP";
            Strings.fullMp = "You are full of MP";
            Strings.lowSetting = "low setting";
            Strings.wakeUpHint = "Complete the series of Skill to wake up the character";
            Strings.activeSkill = "Active skill";
            Strings.seaSkill = "Sea skill";
            Strings.jobSkill = "Job skill";
            Strings.buffSkill = "Buff Skill";
            Strings.newGame = "New Game";
            Strings.loginTitle = "Login";
            Strings.registerSuccess = "Register successfully";
            Strings.guide = "Guide";
            Strings.skip = "Skip";
            Strings.pirate = "Pirate";
            Strings.goodLuck = "Good luck have fun";
            Strings.learnSkillHint = "Talk to Gap to learn skill";
            Strings.owned = "owned";
            Strings.cancelLabel = "Cancel";
            Strings.equipped = "Equipped";
            Strings.newSkill = "New Skill";
            Strings.itemsLabel = "items";
            Strings.addPotentialPrompt = "How many potential point do you want to add to ";
            Strings.extend = "Extend";
            Strings.takeAllMaterials = "Take all material out";
            Strings.takeOutPrompt = "How many do you want to take out ";
            Strings.inputAmount = "Input amount";
            Strings.putInPrompt = "How many do you want to put in ";
            Strings.search = "Search";
            Strings.ready = "Ready";
            Strings.cancelSearch = "Cancel";
            Strings.pvpWelcome = "Welcome to PvP Arena";
            Strings.findingOpponent = "Finding opponent";
            Strings.readyCountdown = "30s to be ready.\nRemaining time is:";
            Strings.giveUpFinding = "You are just giving up finding opponent";
            Strings.pvpPoints = "PvP Points: ";
            Strings.winLose = "Win/Lose: ";
            Strings.waitOpponentReady = "Wait for opponent ready";
            Strings.readyRemaining = "READY. \nRemaining time is:";
            Strings.joiningMatch = "Joining match";
            Strings.putItemToUpgrade = "Please put the item that you want to upgrade in";
            Strings.buyPrompt = "Do you want to buy ";
            Strings.fightLabel = "Fight: ";
            Strings.supportLabel = "Support: ";
            Strings.buffNotLearned = "Buff skill is not learned yet";
            Strings.teamInternalPoints = "Team Internal Points";
            Strings.levelUpSuffix = " Level Up";
            Strings.support = "Support";
            Strings.mainPage = "Main page";
            Strings.forum = "Forum";
            Strings.changePassword = "Change Password";
            Strings.forgotPassword = "Forgot Password";
            Strings.joinPartyRequest = " want to join your party";
            Strings.joinGroup = "Join Group";
            Strings.adminTest = "Admin Test";
            Strings.enhanceTitle = "Enhance";
            Strings.punchSocket = "Punch a socket";
            Strings.itemNotFound = "Item not found.";
            Strings.putStonePrompt = "Please put in the stone that you want to enhance.";
            Strings.enhanceItem = "Enhance Item";
            Strings.itemSocketing = "Item socketing";
            Strings.separateStone = "Separate Stone";
            Strings.takeStone = "Take Stone";
            Strings.combineStone = "Combine Stone";
            Strings.openNext = "Open Next";
            Strings.combineCommand = "Combine";
            Strings.continueLabel = "Continue";
            Strings.topUp = "Top up";
            Strings.processingWait = "Processing. Please wait";
            Strings.exitToLogin = "Exit to login screen?";
            Strings.locked = "Locked";
            Strings.inputAmountPrompt = "Input the amount";
            Strings.keepCombining = "Keep Combining";
            Strings.sound = "Sound";
            Strings.themeSong = "Theme song";
            Strings.effect = "Effect";
            Strings.remove = "Remove";
            Strings.list = "List";
            Strings.autoReviveUsed = "Auto revive is used";
            Strings.autoReviveOn = "Auto revive is ON";
            Strings.autoUseRevive = "Auto use revive item";
            Strings.redLineFailed = "RedLine pass failed";
            Strings.redLinePassed = "RedLine passed";
            Strings.activeDevilSkill = "Active Devil Skill";
            Strings.passiveDevilSkill = "Passive Devil Skill";
            Strings.buffDevilSkill = "Buff Devil Skill";
            Strings.start = "Start";
            Strings.selectFlag = "Select flag";
            Strings.clearRam = "Clear RAM";
            Strings.ramErased = "RAM erased. Please restart game";
            Strings.reconnectHint = "Cannot connect. Touch screen again to reconnect";
            Strings.crewTab = "Crew";
            Strings.brother = "Brother";
            Strings.minutesAgo = " minute(s) ago";
            Strings.hoursSuffix = " hour(s)";
            Strings.captainRank = "Captain";
            Strings.officerRank = "Officer";
            Strings.navigatorRank = "Navigator";
            Strings.pirateRank = "Pirate";
            Strings.sendGift = "Send Gift";
            Strings.questColumn = "Quest";
            Strings.levelColumn = "Level";
            Strings.kick = "Kick";
            Strings.sendGiftCommand = "Send Gift";
            Strings.promote = "Promote";
            Strings.doYouWantTo = "Do you want to ";
            Strings.leaveCrewQuestion = "Leave the Crew?";
            Strings.leaveCommand = "Leave";
            Strings.index = "Index";
            Strings.enterAnnouncement = "Enter new announcement";
            Strings.crewAnnouncement = "Crew Annoucement";
            Strings.decline = "Decline";
            Strings.crewJoinRequest = " send a request to join your Crew?";
            Strings.donate = "Donate";
            Strings.selectPrompt = "Do you want to select ";
            Strings.crewFlagQuestion = " as your Crew 's flag?";
            Strings.inviteToCrew = "Invite to Crew";
            Strings.sendCrewRequest = "Send Request to Crew";
            Strings.clanInvitation = "Clan invitation";
            Strings.crewInvitationText = " want to invite you to the Crew.";
            Strings.ok = "Ok";
            Strings.transform = "Transform";
            Strings.rateLabel = "Rate: ";
            Strings.moveEnhancePrompt = "Do you want to move enhance points from 2 items with the fee is ";
            Strings.setupAutoAttackFirst = "Need to setup auto attack first";
            Strings.crewSuffix = " (Crew)";
            Strings.upgradeWord = "upgrade";
            Strings.daysAgo = "day(s) ago";
            Strings.weekAgo = "1 week ago";
            Strings.you = "You";
            Strings.crewInventory = "Crew Inventory";
            Strings.reset = "Reset";
            Strings.resetTimes = "Reset times: ";
            Strings.notification = "Notification";
            Strings.haHa = "Ha ha";
            Strings.under18Limit = "Player under 18yo is under 180min/day limit";
            Strings.receiveGift = "Receive Gift";
            Strings.receivedGift = "Received Gift";
            Strings.lastRecord = "Last Record";
            Strings.notForSale = "Not for sale";
            Strings.showName = "show name";
            Strings.noData = "No data";
            Strings.pagePrefix = "Page ";
            Strings.peopleWaiting = " people in the waiting room.";
            Strings.showHat = "Show hat";
            Strings.fashionWeapon = "Fashion weapon";
            Strings.page = "Page";
            Strings.getCommand = "Get";
            Strings.stopSelling = "Stop selling";
            Strings.weaponHat = "Weapon - Hat";
            Strings.clothes = "Clothes";
            Strings.jewelry = "Jewelry ";
            Strings.upgradeDevil = "Upgrade Devil";
            Strings.upgradeSkill = "Upgrade Skill";
            Strings.shop = "Shop";
            Strings.currently = "Currently";
            Strings.dungeon = "Dungeon";
            Strings.max = "Max";
            Strings.maxLevel = "Max level";
            Strings.devilLevel = "Devil level: ";
            Strings.decorate = "Decorate";
            Strings.exchangeGift = "Exchange gift";
            Strings.checkServer = "Check server";
            Strings.gift = "Gift";
            Strings.healthNotice = "For good health, please limit playing no more than 180 minutes a day.";
            Strings.passed = "You Passed";
            Strings.failed = "You failed";
            Strings.clickSearchHint = "Click search when you are ready";
            Strings.searchingOpponent = "Searching for opponent";
            Strings.inMatch = "Currently in match";
            Strings.open = "Open";
            Strings.questTab = "Quest";
            Strings.wanted = "WANTED";
            Strings.noEventMonster = "No event monster near you. Put ball in skill bar to throw.";
            Strings.levelTooLow = "1 Your level is too low for this quest. Comeback when reach level ";
            Strings.background = "Background";
            Strings.quickChat = "Quick chat";
            Strings.serverShort = "Sv";
            Strings.changeEquipment = "Change equipment";
            Strings.selectEquipmentPrompt = "Please select your equipment to continue.";
            Strings.changeSuccess = " Change successful.";
            Strings.setupSuccess = " Set up successful.";
            Strings.chooseQuickly = "Choose quickly";
            Strings.ingredient = "Ingredient";
            Strings.mosaicStone = "Mosaic stone";
            Strings.both = "Both";
            Strings.takeAllMosaicStones = "Take all mosaic stones";
            Strings.putAllIngredients = "Put all ingredients into chest";
            Strings.putAllMosaicStones = "Put all mosaic stones into chest";
            Strings.system = "System";
            Strings.autoReloggedNotice = "You were disconnected from the server and auto re-logged in at: ";
            Strings.activity = "Activity: ";
            Strings.masterTitle = "Master";
            Strings.fanpage = "Fanpage";
            Strings.perfect = "Perfect";
            Strings.perfectShop = "Perfect Shop";
            Strings.noSeastone = "You have not put seastone in yet";
            Strings.createPrefix = "Create ";
            Strings.activate = "Activate";
            Strings.activateHideLine = "Activate hide line";
            Strings.treasure = "Treasure";
            Strings.growl = "Gruuu..u ..u ...";
            Strings.bark = "woof woof woof";
            Strings.startCommand = "Start";
            Strings.increasePowerBoost = "Increase Power Boost Points";
            Strings.decreasePowerBoost = "Decrease PB: ";
            Strings.friendlyMatch = "Friendly match";
            Strings.superRank = "Super Rank";
            // Contains two %s placeholders, filled in order.
            Strings.pvpChallengeText = "%s challenge you a PvP match. Loser will lost %s ruby.";
            Strings.superStone = "Super stone";
            Strings.superStoneLabel = "Super stone";
            Strings.materialStone = "Material stone";
            Strings.crewChallenge = "Crew challenge";
            Strings.crewChallengeTitle = "Crew Challenge";
            Strings.participants = "Participants";
            Strings.arrange = "Arrange";
            Strings.positionLabel = "Position ";
            Strings.superStoneRequired = "Must have super stone and inlay stone to complete.";
            Strings.crewChallengeText = " want to challenge your crew. Loser must pay 10 Ruby for World Announcement.";
            Strings.combineEquipmentCommand = "Combine";
            Strings.combineEquipment = "Combine Equipment";
            Strings.showBuffSkill = "Show Buff Skill";
            Strings.phoneBunnyEars = "Phone Bunny Ears";
            Strings.comingSoonLabel = "Coming soon";
            Strings.levelReduce = "Level reduce: ";
            Strings.superUpgrade = "Super Upgrade";
            Strings.upgradeDial = "Upgrade DIAL";
            Strings.upgradePlus = "Upgrade +";
            Strings.selectResolution = "Select Resolution:";
            Strings.resolutionHint = "(Recommend: VERY LOW - IPhone 4 or lower. LOW - IPhone 6 or lower.)";
            Strings.low = "Low";
            Strings.veryLow = "Very low";
            Strings.high = "High";
            Strings.indexHeader = "--- Index ---";
            Strings.informationHeader = "--- Information ---";
            Strings.inlayStoneHeader = "--- Inlay Stone ---";
            Strings.fullSetHeader = "--- Full set ---";
            Strings.materialLabel = "Material";
            Strings.itemLabel = "Item";
            Strings.sellBeri = "Sell Beri";
            Strings.sellBeriPrompt = "How many beri do you want to sell?";
            Strings.rate = "Rate";
            Strings.levelReduce = "Level reduce: ";
            Strings.superUpgrade = "Super Upgrade";
            Strings.upgradePlus = "Upgrade +";
            Strings.selectResolution = "Select Resolution:";
            Strings.resolutionHint = "(Recommend: VERY LOW - IPhone 4 or lower. LOW - IPhone 6 or lower.)";
            Strings.low = "Low";
            Strings.veryLow = "Very low";
            Strings.high = "High";
            Strings.indexHeader = "--- Index ";
            Strings.informationHeader = "--- Information ---";
            Strings.inlayStoneHeader = "--- Inlay Stone ---";
            Strings.fullSetHeader = "--- Full set ---";
            Strings.materialLabel = "Material";
            Strings.itemLabel = "Item";
            Strings.sellBeri = "Sell Beri";
            Strings.sellBeriPrompt = "How many million Beri do you want to sell?";
            Strings.plus = "Plus ";
            Strings.compareIndexHint = "Compare the item index to currently equipped item at same level.";
            Strings.clear = "Clear";
            Strings.resellHint = "Receive items and materials to resell.";
            Strings.rate = "Rate";
            Strings.blockRequests = "Block requests";
            Strings.blockingStrangers = "You are currently blocking messages from strangers.";
            Strings.maintenanceNotice = "Daily maintenance is from 5:00 AM to 6:00 AM (UTC+7). Please come back later.";
            // Contains two %s placeholders, filled in order.
            Strings.confirmFromPrompt = "Do you want %s from %s?";
            Strings.notChosen = "You have not chosen yet.";
            Strings.levelWord = " Level ";
            Strings.superBoss = "Super Boss";
            // Line breaks split this text into a heading and one line per bonus.
            Strings.superBossBonus = "Increase 1 of 3:\n +5% HP\n +3% Evade\n +20 Heal HP\n(chat 'super' to change hair)";
            Strings.giveRuby = "Give Ruby";
            // Eleven names, looked up by position.
            Strings.pkFlagNames = new String[]{"PK", "Killer", "Arena", "Fight", "Red", "Green", "Lime", "Yellow", "Purple", "Orange",
                    "Pink"};
            Strings.skillKeyNames = new String[]{"Q", "W", "E", "R", "T"};
            Strings.statNames = new String[]{"Strength", "Defense", "Vitality", "Intelligence", "Agility"};
            Strings.classNames = new String[]{"All", "Fighter", "Swordman", "Chef", "Navigator", "Gunner"};
            Strings.attributeNames = new String[]{"Att", "Magic", "Def", "Cri", "Cri.D", "Eva"};
            // Six entries looked up by position; index 0 is the empty type.
            Strings.skillTypeNames = new String[]{"Empty", "Attack", "Support", "Aura", "Sea attack", "error_type=4"};
            Strings.targetNames = new String[]{"all", "Personal", "allies", "enemies"};
            Strings.dropTypeNames = new String[]{"Item", "Potion", "Gold"};
            Strings.effectNames = new String[]{"Empty", "Stun", "Bleeding", "Damage", "Defense", "Confused", "Shocked", "Burn",
                    "Tangle", "Draining", "Poison"};
            Strings.classDescriptions = new String[]{"", "Fighter have limitless strength and let their hands do the talking!",
                    "A true swordman not only uses a sword but must learn everything about it",
                    "You don't think chefs are special ?...huh.. Just take a look at my weapon.",
                    "Navigators lead the ship in the right way and can also control the weather",
                    "Shooter are heroes of the sea. This gun is my pride"};
            Strings.enhanceMaterialNames = new String[]{"Enhance Material", "Raw material", "Increase 50% enhance rate ", "Insure Enhance",
                    "Increase 100% enhance rate"};
            Strings.crewInfoLabels = new String[]{"Crew: ", "Captain: ", "Flag: ", "Level: ", "Members: ", "Ranking: ", "Ruby: ",
                    "Announcement"};
            // Sixteen labels looked up by position; "PK" sits at both index 3 and index 4, so
            // entries are told apart by index, not by text.
            Strings.menuShortcuts = new String[]{"List", "Enemies", "Auto", "PK", "PK", "Touch", "Party", "Chat", "Quit", "Channel",
                    "Crew", "Topup", "Select", "Auction", "Master & D", "Pet"};
            // Looked up by position. Several steps come as a keypad wording followed by a touch
            // wording, such as indices 4 and 5 or 6 and 7.
            Strings.tutorialTexts = new String[]{"Welcome to The Pirate War.\n Learn tips and secrets at forum community.example ",
                    "Please click GUIDE to open new player tutorial or SKIP to move on.",
                    "This shows your HEALTH, ENERGY, LEVEL", "Your skills are here to use", "Press key to use ",
                    "Touch to use ", "Press arrow 2,4,6,8 to move", "Touch to move here",
                    "If you want to go somewhere, just touch there", "Press left key to change focus",
                    "Touch here to change focus", "Touch to interact with NPC or fight with enemy",
                    "Press * for chatting", "Touch here for chatting", "1 new message, press # to view the sender",
                    "1 new message, touch here to view the sender", "This will show your quest",
                    "You have 2 skill bar, press 0 to switch between them ",
                    "You have 2 skill bar, touch here to switch between them", "Focus to item to pick it up ",
                    "Touch on the item to pick it up ",
                    "Picked up items will be stored in the inventory. Click the left key to open your inventory",
                    "Picked up items will be stored in the inventory. Touch here to open your inventory",
                    "This is your inventory. Choose it and use if you want",
                    "Item that has amount can be assigned to skill slot for quick use ",
                    "Next is Equipment Tab. This show what you are wearing", " can replace a item by selecting on it",
                    "Now run to the right and see the head of village",
                    "NPC with ! sign above will have some quests for you. Come to see them",
                    "Open inventory to see your new quest",
                    "This is the place where showing all information about your quests", "Now go and finish your quest",
                    "You level is up and your strength is increased. Open your inventory to take a look at your strength detail",
                    "This part will show everything about your skills",
                    "Active Skills can be assigned to skill bar for quick use", "Go outside and check our skills",
                    "This part will show your detail and your potential points detail",
                    "The left bar is showing all information about you",
                    "The right bar is showing all detail about potential points",
                    "You had quite a lot of potential points. Let's add it ", "Menu Setting have other functions.",
                    "Touch here to use other functions",
                    "Trading Function is Opened. If you want to trade with other players, interact with them and select trade ",
                    "You can use enhance Item Function now. Let's see NPC Johny to take a look.",
                    "Boss hunting Map is Opended. Let's see NPC Yoshaku to take a look."};
            // These two local arrays become rows 1 and 2 of autoPickOptions; row 0 is the item
            // filter.
            String[] potionOptions = {"Pick all potions", "Only healing potions", "Only nang_luong potions", "No potion"};
            String[] beriOptions = {"Collect all beri", "Don't collect beri"};
            Strings.autoPickOptions = new String[][]{{"Pick all items", "Only purple items and above", "Only orange items and above",
                    "No item"}, potionOptions, beriOptions};
            Strings.autoPotionOptions = new String[]{"Use when HP below ", "Use when MP below ", "Use smaller potion first",
                    "Use bigger potion first"};
            Strings.autoSkillOptions = new String[]{"All Skills", "Only Basic Skills", "Turn off automatically"};
            Strings.autoFightOptions = new String[]{"Use all skills", "Use only skill ", "Turn off automatically fight",
                    "Don't use skill ", "Use skill automatically "};
            // Entries come in pairs: each even index holds a short pack key and the following odd
            // index its display label, for example "bg" then "Background".
            Strings.dataPackNames = new String[]{"bg", "Background", "big", "Character", "eff", "Effect", "interface", "Interface",
                    "map", "Map", "mfont", "Font", "point", "Touchscreen", "hinhkhonglo", "Giant"};
            Strings.cardFields = new String[]{"Serial No.", "PIN"};
            // Seven fields, matched by position with profileSamples below.
            Strings.profileFields = new String[]{"Fullname", "Birth (day.month.year)", "Address", "Personal ID",
                    "Issued date(day.month.year)", "Issued place", "Phone/Email"};
            // Sample values for the seven profileFields, matched by position.
            Strings.profileSamples = new String[]{"Alex Sample", "01.01.1990", "Central Sample City", "024024024", "10.10.2010",
                    "Manila", "0900000000"};
            Strings.auctionStates = new String[]{"Waiting for trade", "Selling", "Sold out", "Expired ", "Bought"};
            Strings.uniformNames = new String[]{"Yellow uniform", "Red uniform"};
            Strings.towerCommands = new String[]{"Defend Top Tower", "Defend Middle Tower", "Defend Bottom Tower", "Focus Defenses",
                    "Attack Top Tower", "Attack Middle Tower", "Attack Bottom Tower", "Focus Attack", "Use Buff"};
            Strings.quickChatMessages = new String[]{"Let's go to Nami Dungeon", "Let's go to Floors Dungeon", "Who wants to kill BOSS?",
                    "1 slot for Mr.3 Dungeon", "Need to join a crew", "Join our crew", "Let me join your party.",
                    "Who wants to trade?"};
            // Seven entries; the last one is blank.
            Strings.levelRanges = new String[]{"22 -> 30", "20 -> 28", "18 -> 26", "16 -> 24", "24 -> 22", "1 -> 5", " "};
            Strings.setBonusTexts = new String[]{"  - Reduce Enemy Evasion 5%", "  - Reduce Enemy Reflection 5%",
                    "  - Reduce Enemy Critical, Pierce 5%", "  - Deny Death", "  - Increase above index to 60%",
                    "    S\u00e1t th\u01b0\u01a1ng chu\u1ea9n 10%"};
            // Six entries; each uses line breaks to give one heading line followed by feature
            // lines.
            Strings.townHints = new String[]{"Let's go to Shell Town\n Boss Hunt\n Transport\n Daily quest\n Protect password\n See Tutorial for details",
                    "Let's go to Orang Town\n Upgrade Equipment\n Lucky Treasure Spin\n Challenge\n See Tutorial for details",
                    "Let's go to Sirup Village\n Upgrade Devil level\n Occupy the Island\n See Tutorial for details",
                    "Let's go to Barati Restaurant\n Pirate Crew\n Crew Dungeon\n See Tutorial for details",
                    "Let's go to Chestnut Village\n Orange Dungeon\n Super Boss\n See Tutorial for details",
                    "Let's go to Begin Town\n Wanted\n Super Boss\n Challenge\n See Tutorial for details"};
            // blockCategories, blockOptions and blockNoticeSuffixes each hold seven entries that
            // line up by position; the first and last suffixes are empty.
            Strings.blockCategories = new String[]{"Block all", "Messages", "Friend request", "Party invites", "Trade request",
                    "Challenge request", "Show again"};
            Strings.blockOptions = new String[]{"Block all players", "Only PM friends", "Ignore Friend requests",
                    "Ignore Party invites", "Ignore Trade requests", "Ignore Challenge requests", "Show pop ups"};
            Strings.blockNoticeSuffixes = new String[]{"", " messaged you ", " sent friend request ", " sent party invite", " wants to trade",
                    " challenged you ", ""};
        } else {
            // Any other selectedIndex value takes its text set from Strings.loadDefaults.
            Strings.loadDefaults();
        }
        // Stored before the rest of construction runs.
        instance = this;
        Config.init(0);
        hasPointerEvents = hasPointerEvents();
        // Calendar field 11 is HOUR_OF_DAY, 0..23 in the device's local time; for example 23 or 5
        // gives night, while 6 or 17 gives day.
        int currentHour = Calendar.getInstance().get(11);
        // night time is from 18:00 to 06:00
        if (currentHour >= 18 || currentHour < 6) {
            nightFlag = defaultNightFlag;
        }
        nightMode = nightFlag;
        // Either side under 200 pixels is enough; a 176x208 screen counts as small because of its
        // width.
        if (Config2.screenWidth < 200 || Config2.screenHeight < 200) {
            smallScreen = true;
            Widget2.defaultWidth = 60;
            Widget2.defaultHeight = 20;
            Widget2.selectedHeight = 46;
            ScrollBar.thumbSize = 16;
        }
        tileSize = 36;
        // These widget values replace the small-screen ones set just above, so a small pointer
        // device still gets 70x30 widgets and 40-pixel tiles.
        if (hasPointerEvents) {
            tileSize = 40;
            gameBuffer = new ObjectList();
            Widget2.defaultHeight = 30;
            Widget2.selectedHeight = 46;
            Widget2.defaultWidth = 70;
        } else if (smallScreen) {
            tileSize = 30;
        }
        byte[] imageData = MathUtil.loadRecord("Main_Load_Image_Android_OK");
        String androidStamp = "";
        if (imageData != null) {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(imageData));
            try {
                androidStamp = stream.readUTF();
                stream.close();
            } catch (Exception e1) {
                androidStamp = "";
            }
        }
        androidStamp.compareTo("1.2.4");
        // Must come after the text set, the pointer check and the layout sizes above, since
        // resetState builds screens from them.
        resetState();
    }

    /**
     * Builds and initializes a dialog; nothing here makes it active.
     */
    public static Dialog createDialog(String title, ObjectList buttons) {
        Dialog dialog = new Dialog();
        dialog.init(title, buttons);
        return dialog;
    }

    /**
     * Returns a ListDialog sized for the given list. For null or empty input it returns a fresh
     * ListDialog with none of the sizing, scroller or buttons set.
     */
    public static ListDialog createListDialog(ObjectList items) {
        ListDialog list = new ListDialog();
        if (items != null && items.size() != 0) {
            list.items.clear();
            // Starts from a 190x200 box with 80-pixel rows, then clamps it to the screen: the
            // width to the screen width and the height to 26 pixels less than the screen height.
            list.width = 190;
            list.height = 200;
            list.rowHeight = 80;
            if (list.width > Config2.screenWidth) {
                list.width = Config2.screenWidth;
            }
            if (list.height > Config2.screenHeight - 26) {
                list.height = Config2.screenHeight - 26;
            }
            list.posX = Config2.screenWidth / 2 - list.width / 2;
            // Short lists shrink to fit and get no scroll range. Two rows give 2*80+10 = 170,
            // which is below 200, so the height becomes 170.
            if (items.size() * list.rowHeight + 10 < list.height) {
                list.height = items.size() * list.rowHeight + 10;
                // posY centres the box vertically and then moves it 13 pixels down; with height
                // 170 it is screenHeight/2 - 85 + 13.
                list.posY = Config2.screenHeight / 2 - list.height / 2 + 13;
                list.scroller = new DragScroller(list.posX, list.posY, list.width, list.height - 16, 0, 0, 0, false);
            } else {
                list.posY = Config2.screenHeight / 2 - list.height / 2 + 13;
                list.scroller = new DragScroller(list.posX, list.posY, list.width, list.height - 16, 0, 0, items.size() * list.rowHeight - (list.height - 15), false);
            }
            // Stores the caller's list object itself in place of the cleared default list.
            list.items = items;
            list.closeButton = new Widget2(Strings.close, -1, list);
            // The decorated widget returned by PacketHandler2 replaces the plain close button.
            list.closeButton = PacketHandler2.decorateButton(list.closeButton, 2);
            // When isPointerMode holds, meaning no pointer events or keyboard input in use, the
            // close button becomes both the primary and the default button.
            if (isPointerMode()) {
                list.primaryButton = list.closeButton;
                list.defaultButton = list.closeButton;
            }
            // The match images are shared through PacketHandler2 and reload only when any of the
            // three is null. Sprite frames are 93x23 pixels, and selectedIndex 1 uses the match_e
            // image.
            if (PacketHandler2.fightMatchImage == null || PacketHandler2.starMatchImage == null || PacketHandler2.matchSprite == null) {
                PacketHandler2.fightMatchImage = SpriteImage.loadResource("/interface/fightmatch.png");
                PacketHandler2.starMatchImage = SpriteImage.loadResource("/interface/starmatch.png");
                if (selectedIndex == 1) {
                    PacketHandler2.matchSprite = new SpriteSheet(SpriteImage.loadResource("/interface/match_e.png"), 93, 23);
                } else {
                    PacketHandler2.matchSprite = new SpriteSheet(SpriteImage.loadResource("/interface/match.png"), 93, 23);
                }
            }
        }
        return list;
    }

    /**
     * Builds a text prompt with a context button and confirm text; the dialog is only returned,
     * not made active.
     */
    public static ChoiceDialog2 createChoiceDialog(String text, Widget2 contextButton, boolean modal, String confirmText) {
        ChoiceDialog2 dialog = new ChoiceDialog2();
        dialog.showText(text, contextButton, true, confirmText);
        return dialog;
    }

    /**
     * Builds a list choice that starts at the given index, with no context button and empty
     * confirm text.
     */
    public static ChoiceDialog2 createChoiceDialog(String[] items, String selectText, short index) {
        ChoiceDialog2 dialog = new ChoiceDialog2();
        dialog.showChoices(items, selectText, index, null, "");
        return dialog;
    }

    /**
     * Builds a list choice that starts at index 0 and carries a context button.
     */
    public static ChoiceDialog2 createChoiceDialog(String[] items, String selectText, Widget2 contextButton) {
        ChoiceDialog2 dialog = new ChoiceDialog2();
        dialog.showChoices(items, selectText, (short) 0, contextButton, "");
        return dialog;
    }

    /**
     * Clears every slot in all three key arrays and the down, release, tap, drag and hold pointer
     * flags. Pointer coordinates and pointerCancelled are left unchanged.
     */
    public static void resetKeyState() {
        clearKeyFlags();
        clearAllKeys();
        pointerReleased = false;
        pointerPressed = false;
        for (int i = 0; i < keyFlags.length; i++) {
            keyFlags[i] = false;
        }
        pointerDragged = false;
        pointerLongPress = false;
        pointerHeld = false;
        pointerReleased = false;
    }

    /**
     * Rebuilds per-session state in this order: Fonts and MathUtil, two rows of five empty action
     * slots, the server list for selectedIndex 1, the stored settings, then the main screens and
     * tabs, and finally the network state. Each settings record is optional: a missing record or a
     * failed read keeps the value already in place, except SUB_SPAM, whose failed read resets
     * spamSetting to 0.
     */
    public final void resetState() {
        if (!this.initialized) {
            Fonts.init();
        }
        MathUtil.init();
        // Replacing the array drops any earlier slot assignments; every slot starts as a new
        // ActionSlot.
        Player.slots = new ActionSlot[2][];
        for (int i = 0; i < Player.slots.length; i++) {
            Player.slots[i] = new ActionSlot[5];
            for (int j = 0; j < Player.slots[i].length; j++) {
                Player.slots[i][j] = new ActionSlot();
            }
        }
        // Copies the global entries over serverList one by one across serverList's whole length,
        // so globalServerList must be at least that long.
        if (selectedIndex == 1) {
            for (int k = 0; k < GameMidlet.serverList.length; k++) {
                GameMidlet.serverList[k] = GameMidlet.globalServerList[k];
            }
        }
        // The records below are small byte payloads read through a DataInputStream; their empty
        // catch blocks keep the previous value when the data is short or unreadable.
        byte[] touchTypeData = MathUtil.loadRecord("SUB_TYPETOUCH");
        if (touchTypeData != null) {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(touchTypeData));
            try {
                Hud.touchType = stream.readByte();
                stream.close();
            } catch (Exception e1) {
            }
        }
        byte[] lowGraphicData = MathUtil.loadRecord("SUB_LOWGRAPHIC");
        if (lowGraphicData != null) {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(lowGraphicData));
            try {
                // Any nonzero byte turns low graphics on.
                lowGraphicsMode = stream.readByte() != 0;
                stream.close();
            } catch (Exception e1) {
            }
        }
        byte[] offBgData = MathUtil.loadRecord("SUB_OFFBG");
        if (offBgData != null) {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(offBgData));
            try {
                // Any nonzero byte turns the background off.
                backgroundOff = stream.readByte() != 0;
                stream.close();
            } catch (Exception e1) {
            }
        }
        byte[] qtyData = MathUtil.loadRecord("Main_isQty");
        if (qtyData != null) {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(qtyData));
            try {
                // Only byte value 1 turns qwerty mode on; any other stored value turns it off.
                Config.isQwerty = stream.readByte() == 1;
                stream.close();
            } catch (Exception e1) {
            }
        }
        byte[] soundData = MathUtil.loadRecord("MAIN_SOUND");
        if (soundData != null) {
            // This record is read as raw bytes rather than through a stream: byte 0 sets soundOn
            // and byte 1 sets musicOn, each only for value 1, so the record must hold at least two
            // bytes.
            Tuning.soundOn = soundData[0] == 1;
            Tuning.musicOn = soundData[1] == 1;
        }
        byte[] taiThoData = MathUtil.loadRecord("SUB_TAITHO");
        if (taiThoData != null) {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(taiThoData));
            try {
                // Only byte value 1 turns this mode on.
                taiThoMode = stream.readByte() == 1;
                stream.close();
            } catch (Exception e1) {
            }
        }
        byte[] ssItemData = MathUtil.loadRecord("SUB_SSITEM");
        if (ssItemData != null) {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(ssItemData));
            try {
                ssItemSetting = stream.readByte();
                stream.close();
            } catch (Exception e1) {
            }
        }
        byte[] spamData = MathUtil.loadRecord("SUB_SPAM");
        if (spamData != null) {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(spamData));
            try {
                spamSetting = stream.readByte();
                stream.close();
            } catch (Exception e1) {
                // Unlike the other settings, a failed read here falls back to 0.
                spamSetting = 0;
            }
        }
        ActionBar.init();
        PopupDialog.padding = 15;
        ScreenBase.currentMenu = new MainMenuScreen();
        new MainMenuScreen();
        // playerData is created before the tabs because the settings tab below calls
        // playerData.buildMainMenu.
        chatTabScreen = new ChatTabScreen();
        playerData = new GameScreen();
        packetSender = new PacketSender();
        mapData = new BlockChecker();
        gameScene = new GameScene();
        // compactLayout is decided before PlayerPanel.layout runs on the next line.
        if (Config2.screenHeight < 220 && hasPointerEvents) {
            compactLayout = true;
        }
        // The new PlayerPanel is laid out before PlayerPanel.panelX is read for the tab screen and
        // the inventory tab.
        new PlayerPanel().layout();
        tabScreen = new TabScreen(PlayerPanel.panelX, (byte) 0);
        // Tabs are added in this order: inventory, equipment, information, skill and quest, plus a
        // settings tab built from the main menu on devices without pointer events.
        ObjectList tabItems = new ObjectList();
        badgeMenu = new ShopTab(Strings.inventory, Player.inventory, (byte) 0, PlayerPanel.panelX);
        badgeMenu.initButtons();
        tabItems.add(badgeMenu);
        tabItems.add(new EquipmentTab(Strings.equipment));
        tabItems.add(new SkillManager(Strings.informationTab));
        tabItems.add(new ItemListScreen(Strings.skillTab));
        tabItems.add(new ClientFlags(Strings.questTab));
        if (!hasPointerEvents) {
            tabItems.add(new stormParticles(Strings.setting, playerData.buildMainMenu()));
        }
        tabScreen.setTabs(tabItems);
        cursor = new Cursor();
        cursor.init();
        // init runs before start, and start is the last step of resetState; icons is built from
        // Player.eventList between the two calls.
        netState = new NetState();
        icons = new Icons((byte) -3, Player.eventList);
        netState.init();
        netState.start();
    }

    /**
     * Clears one pressedKeys slot, and also the pointer down and release flags, so consuming a key
     * input cancels pending pointer state as well.
     */
    public static void releaseKey(int keyCode) {
        pointerPressed = false;
        pointerReleased = false;
        pressedKeys[keyCode] = false;
    }

    /**
     * Clears one heldKeys slot along with the pointer down and release flags; that slot's
     * pressedKeys latch is left set.
     */
    public static void releaseHeldKey(int keyIndex) {
        pointerPressed = false;
        pointerReleased = false;
        heldKeys[keyIndex] = false;
    }

    /**
     * Edges are inclusive: a 20x20 box at (10,10) accepts x and y from 10 to 30, so it spans 21
     * pixels per side.
     */
    public static boolean isPointInRect(int x, int y, int width, int height) {
        return pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height;
    }

    /**
     * Same inclusive test, applied to the touch-down point, so a gesture is matched by where it
     * started even after the pointer has moved away.
     */
    public static boolean isTouchStartInRect(int x, int y, int width, int height) {
        return lastTouchX >= x && lastTouchX <= x + width && lastTouchY >= y && lastTouchY <= y + height;
    }

    /**
     * Connects to the main server. It installs NetRouter as the connection handler, picks a
     * built-in address from selectedIndex and worldIndex, lets a non-empty serverAddress replace
     * both address and port, and clears pendingMessage. serverFlag set to false marks this path
     * for showChatDialog.
     */
    public static void connectServer() {
        serverFlag = false;
        Connection2.setHandler(NetRouter.getInstance());
        String ipAddress;
        if (selectedIndex == 1) {
            ipAddress = "203.0.113.1";
        } else if (worldIndex == 0 || worldIndex == 1 || worldIndex == 2) {
            ipAddress = "203.0.113.1";
        } else if (worldIndex == 3) {
            ipAddress = "203.0.113.1";
        } else {
            ipAddress = "203.0.113.1";
        }
        int port = 2229;
        String[] addrParts = null;
        // The port is parsed inside the try, so a missing or non-numeric port throws, addrParts
        // becomes null, and the built-in address and port 2229 are kept. For example, host-2230
        // connects to host on port 2230.
        try {
            // a custom address is written as "ip-port"
            if (serverAddress.length() > 0) {
                addrParts = Fonts.split(serverAddress, "-");
                new StringBuffer("nhap ip kieu moi ip=").append(addrParts[0]).append(" port=").append(Integer.parseInt(addrParts[1])).toString();
            }
        } catch (Exception e1) {
            addrParts = null;
        }
        // Parsing the port again here cannot fail, because the same text already parsed inside the
        // try.
        if (addrParts != null) {
            ipAddress = addrParts[0];
            port = Integer.parseInt(addrParts[1]);
        }
        Connection2.getInstance().connect(ipAddress, port);
        pendingMessage = "";
    }

    /**
     * Records the move and clears the tap flag. Before a drag starts, the distance from the
     * touch-down point decides: 15 pixels or more on either axis starts a drag, for example
     * (100,100) to (110,115). Once a drag has begun, every later move is appended to gameBuffer;
     * the move that starts the drag is not itself appended.
     */
    @Override
    public final void pointerMoved(int x, int y) {
        pointerDragged = false;
        pointerX = x;
        pointerY = y;
        if (pointerLongPress) {
            gameBuffer.add(new PointerEvent(x, y));
        } else if (MathUtil.abs(pointerX - lastTouchX) >= 15 || MathUtil.abs(pointerY - lastTouchY) >= 15) {
            pointerLongPress = true;
        }
    }

    /**
     * True only during the frame after a tap whose release point lies inside the box, since
     * pointerDragged marks a tap.
     */
    public static boolean isDragInRect(int x, int y, int width, int height) {
        return pointerDragged && isPointInRect(x, y, width, height);
    }

    /**
     * Sets serverFlag so showChatDialog stays silent after a failure on this path. The port is
     * fixed at 2229 and serverAddress is ignored; outside selectedIndex 1, an even serverIndex
     * picks one backup address and an odd one the other.
     */
    public static void connectBackupServer() {
        serverFlag = true;
        Connection2.setHandler(NetRouter.getInstance());
        String ipAddress;
        if (selectedIndex == 1) {
            ipAddress = "203.0.113.1";
        } else if (serverIndex % 2 == 0) {
            ipAddress = "203.0.113.2";
        } else {
            ipAddress = "203.0.113.3";
        }
        Connection2.getInstance().connect(ipAddress, 2229);
    }

    /**
     * Clears the three heldKeys slots of one group, matching isGroupPressed; group 0, for example,
     * is slots 4, 24 and 34. Unknown groups do nothing, and pressedKeys are left as they are.
     */
    public static void releaseGroup(int group) {
        switch (group) {
            case 0:
                heldKeys[4] = false;
                heldKeys[24] = false;
                heldKeys[34] = false;
                break;
            case 1:
                heldKeys[2] = false;
                heldKeys[22] = false;
                heldKeys[32] = false;
                break;
            case 2:
                heldKeys[6] = false;
                heldKeys[26] = false;
                heldKeys[36] = false;
                break;
            case 3:
                heldKeys[8] = false;
                heldKeys[28] = false;
                heldKeys[38] = false;
                break;
        }
    }

    /**
     * Runs one frame. It advances counters and timers, updates HUD animations and messages (twice
     * in fast mode), and passes input to one handler chosen by priority: the active dialog;
     * otherwise HUD input plus the main menu if visible; otherwise the overlay dialog, the client
     * state or the current scene. It then always updates the current scene's frame and ends the
     * one-frame pointer flags.
     */
    @Override
    public final void tick() {
        try {
            // At 12000 frameTick is 3000 and at 7 it is 1; the next increment after 12000 sends
            // the counter back to 0.
            int i = frameCounter + 1;
            frameCounter = i;
            if (i > 12000) {
                frameCounter = 0;
            }
            frameTick = frameCounter / 4;
            if (idleTimer > 0) {
                idleTimer--;
            }
            if (frameCounter % 5 == 0) {
                lastInputTime = System.currentTimeMillis();
            }
            // The last step may push the value below 0, which still ends the black fill, because
            // PAINT only tests for a positive value.
            if (shakeTimer > 0) {
                shakeTimer -= Config2.screenHeight / 10;
            }
            Hud.updateAnimations();
            Hud.updateMessages();
            // Fast mode runs the HUD animation and message updates a second time in the same tick.
            if (GameScreen.fastMode) {
                Hud.updateAnimations();
                Hud.updateMessages();
            }
            if (activeDialog != null) {
                activeDialog.updateFrame();
            } else {
                Hud.handleInput();
                if (mainMenu.visible) {
                    mainMenu.handleInput();
                    mainMenu.update();
                } else {
                    if (overlayDialog != null) {
                        overlayDialog.updateFrame();
                    } else if (ClientState.active) {
                        ClientState.getInstance().updateKeys();
                        ClientState.getInstance().update();
                    } else {
                        currentScene.updateKeys();
                        currentScene.update();
                    }
                }
            }
            // Runs on every tick, even while a dialog or the menu takes input, so the scene's
            // per-frame update never pauses.
            currentScene.updateFrame();
            // Clearing pointerHeld here and pointerDragged below limits both to the one tick after
            // a release, so a handler that misses that tick does not see the tap.
            pointerHeld = false;
            // GameScreen.effectActive turns off on the tick where effectTimer counts down to
            // exactly 0.
            if (GameScreen.effectTimer > 0) {
                i = GameScreen.effectTimer - 1;
                GameScreen.effectTimer = i;
                if (i == 0) {
                    GameScreen.effectActive = false;
                }
            }
            pointerDragged = false;
            if (cooldownTimer > 0) {
                cooldownTimer--;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Returns true if any of a group's three heldKeys slots is set; pressedKeys is not consulted,
     * so a released key stops counting at once. Group 0 is slots 4, 24 and 34 (code -3, '4', 'a');
     * group 1 is 2, 22 and 32 (code -1, '2', 'w'); group 2 is 6, 26 and 36 (code -4, '6', 'd');
     * group 3 is 8, 28 and 38 (code -2, '8', 's').
     */
    public static boolean isGroupPressed(int group) {
        switch (group) {
            case 0:
                return heldKeys[4] || heldKeys[24] || heldKeys[34];
            case 1:
                return heldKeys[2] || heldKeys[22] || heldKeys[32];
            case 2:
                return heldKeys[6] || heldKeys[26] || heldKeys[36];
            case 3:
                return heldKeys[8] || heldKeys[28] || heldKeys[38];
            default:
                return false;
        }
    }

    /**
     * Clears the heldKeys slots that isSkillPressed checks for the same skill index. Case 10 also
     * clears pressedKeys for both of its slots, which the other cases leave set; indices outside
     * 0..16 do nothing.
     */
    public static void releaseSkill(int skillIndex) {
        switch (skillIndex) {
            case 0:
                releaseHeldKey(12);
                releaseHeldKey(40);
                break;
            case 1:
                releaseHeldKey(21);
                releaseHeldKey(31);
                break;
            case 2:
                releaseHeldKey(13);
                releaseHeldKey(41);
                break;
            case 3:
                releaseHeldKey(23);
                releaseHeldKey(33);
                break;
            case 4:
                releaseHeldKey(42);
                break;
            case 5:
                releaseHeldKey(5);
                releaseHeldKey(25);
                releaseHeldKey(35);
                break;
            case 6:
                releaseHeldKey(20);
                releaseHeldKey(43);
                break;
            case 7:
                releaseHeldKey(27);
                releaseHeldKey(37);
                break;
            case 8:
                releaseHeldKey(11);
                releaseHeldKey(44);
                break;
            case 9:
                releaseHeldKey(29);
                releaseHeldKey(39);
                break;
            case 10:
                releaseHeldKey(10);
                releaseHeldKey(45);
                releaseKey(10);
                releaseKey(45);
                break;
            case 11:
                releaseHeldKey(46);
                break;
            case 12:
                releaseHeldKey(47);
                break;
            case 13:
                releaseHeldKey(48);
                break;
            case 14:
                releaseHeldKey(49);
                break;
            case 15:
                releaseHeldKey(50);
                break;
            case 16:
                releaseHeldKey(51);
                break;
        }
    }

    /**
     * Starts a gesture. It refreshes the idle timer, turns PopupDialog auto-refresh off, moves
     * Player.phase from 5 to 4, marks the pointer as down with no drag, tap or cancel, stores the
     * position as both the current and the touch-down point, and empties the drag path.
     */
    @Override
    public final void pointerPressed(int x, int y) {
        PopupDialog.autoRefresh = false;
        if (Player.phase == 5) {
            Player.phase = 4;
        }
        idleTimer = 4500;
        pointerReleased = true;
        pointerLongPress = false;
        pointerDragged = false;
        pointerPressed = false;
        pointerCancelled = false;
        pointerX = x;
        pointerY = y;
        lastTouchX = x;
        lastTouchY = y;
        // gameBuffer is null on devices without pointer events.
        if (gameBuffer != null) {
            gameBuffer.clear();
        }
    }

    /**
     * Clears every heldKeys slot plus the pointer down and release flags; pressedKeys is handled
     * by clearAllKeys.
     */
    public static void clearKeyFlags() {
        pointerPressed = false;
        pointerReleased = false;
        for (int i = 0; i < heldKeys.length; i++) {
            heldKeys[i] = false;
        }
    }

    /**
     * Each skill index maps to one or more slots, checked with isKeyHeld so that a slot counts
     * while held or while its press is still latched. For example: 0 is slot 12 (code -6) or 40
     * (code -21); 1 is 21 (digit 1 or 'r') or 31 ('g'); 2 is 13 (code -7) or 41 (code -22); 5 is 5
     * (code -5 or 10), 25 (digit 5) or 35 ('j'); 10 is 10 ('*') or 45 ('y'); 11 to 16 are the
     * single slots 46 to 51.
     */
    public static boolean isSkillPressed(int skillIndex) {
        switch (skillIndex) {
            case 0:
                return isKeyHeld(12) || isKeyHeld(40);
            case 1:
                return isKeyHeld(21) || isKeyHeld(31);
            case 2:
                return isKeyHeld(13) || isKeyHeld(41);
            case 3:
                return isKeyHeld(23) || isKeyHeld(33);
            case 4:
                return isKeyHeld(42);
            case 5:
                return isKeyHeld(5) || isKeyHeld(25) || isKeyHeld(35);
            case 6:
                return isKeyHeld(20) || isKeyHeld(43);
            case 7:
                return isKeyHeld(27) || isKeyHeld(37);
            case 8:
                return isKeyHeld(11) || isKeyHeld(44);
            case 9:
                return isKeyHeld(29) || isKeyHeld(39);
            case 10:
                return isKeyHeld(10) || isKeyHeld(45);
            case 11:
                return isKeyHeld(46);
            case 12:
                return isKeyHeld(47);
            case 13:
                return isKeyHeld(48);
            case 14:
                return isKeyHeld(49);
            case 15:
                return isKeyHeld(50);
            case 16:
                return isKeyHeld(51);
            default:
                return false;
        }
    }

    /**
     * The loop matches only a valid slot, so an out-of-range index returns false instead of
     * throwing; a slot counts if it is held or still latched in pressedKeys.
     */
    public static boolean isKeyHeld(int keyIndex) {
        for (int i = 0; i < heldKeys.length; i++) {
            if (i == keyIndex && (heldKeys[i] || pressedKeys[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ends a gesture. It wipes every key slot, marks the pointer as up and released, arms
     * pointerHeld for one tick, and stores the release point in pointerX and pointerY. Because
     * every key slot is wiped here, a key held during a touch is dropped at release.
     */
    @Override
    public final void pointerReleased(int x, int y) {
        // a release without movement counts as a tap
        if (!pointerLongPress && !pointerCancelled) {
            pointerDragged = true;
        }
        clearKeyFlags();
        clearAllKeys();
        pointerReleased = false;
        pointerPressed = true;
        pointerLongPress = false;
        pointerHeld = true;
        pointerCancelled = false;
        pointerX = x;
        pointerY = y;
    }

    /**
     * Handles a key press in three stages. First bookkeeping: idle timer, popup auto-refresh off,
     * phase 5 back to 4, and the qwerty character. Then the raw code goes to the first handler
     * present in priority order. Last, heldKeys and pressedKeys are set for the slot the code maps
     * to, so handlers see the key before its slot flags are set for this press.
     */
    @Override
    public final void leyPressed(int keyCode) {
        idleTimer = 4500;
        PopupDialog.autoRefresh = false;
        if (Player.phase == 5) {
            Player.phase = 4;
        }
        // Codes 48-57, 65-122, 10, 8, 13 and 32 become the stored qwerty character, and only in
        // qwerty mode.
        if (Config.isQwerty
                && (((keyCode >= 48 && keyCode <= 57) || ((keyCode >= 65 && keyCode <= 122) || keyCode == 10 || keyCode == 8 || keyCode == 13 || keyCode == 32)))) {
            lastKeyCode = keyCode;
        }
        // The main menu is not part of this chain; tick feeds it input through handleInput.
        if (activeDialog != null) {
            activeDialog.keyPressed(keyCode);
        } else if (overlayDialog != null) {
            overlayDialog.keyPressed(keyCode);
        } else if (ClientState.active) {
            ClientState.getInstance().keyPressed(keyCode);
        } else {
            currentScene.onKey(keyCode);
        }
        // The first key press on a pointer device marks keyboard input as used, which makes
        // isTextInputMode and isPointerMode return true while that flag stays set.
        if (!GameScreen.keyInputUsed && hasPointerEvents) {
            GameScreen.keyInputUsed = true;
        }
        // Letter bindings set funcHandled to skip the qwerty and digit fallback below; codes -21
        // and 108 set their slot but leave it false.
        boolean funcHandled = false;
        switch (keyCode) {
            case -22:
                heldKeys[41] = true;
                pressedKeys[41] = true;
                funcHandled = true;
                break;
            case -21:
                heldKeys[40] = true;
                pressedKeys[40] = true;
                funcHandled = false;
                break;
            case 97:
                heldKeys[34] = true;
                pressedKeys[34] = true;
                funcHandled = true;
                break;
            case 98:
                heldKeys[51] = true;
                pressedKeys[51] = true;
                funcHandled = true;
                break;
            case 99:
                heldKeys[48] = true;
                pressedKeys[48] = true;
                funcHandled = true;
                break;
            case 100:
                heldKeys[36] = true;
                pressedKeys[36] = true;
                funcHandled = true;
                break;
            case 101:
                heldKeys[43] = true;
                pressedKeys[43] = true;
                funcHandled = true;
                break;
            case 103:
                heldKeys[31] = true;
                pressedKeys[31] = true;
                funcHandled = true;
                break;
            case 104:
                heldKeys[33] = true;
                pressedKeys[33] = true;
                funcHandled = true;
                break;
            case 105:
                heldKeys[46] = true;
                pressedKeys[46] = true;
                funcHandled = true;
                break;
            case 106:
                heldKeys[35] = true;
                pressedKeys[35] = true;
                funcHandled = true;
                break;
            case 107:
                heldKeys[37] = true;
                pressedKeys[37] = true;
                funcHandled = true;
                break;
            case 108:
                heldKeys[39] = true;
                pressedKeys[39] = true;
                funcHandled = false;
                break;
            case 109:
                heldKeys[42] = true;
                pressedKeys[42] = true;
                funcHandled = true;
                break;
            case 111:
                heldKeys[44] = true;
                pressedKeys[44] = true;
                funcHandled = true;
                break;
            case 112:
                heldKeys[50] = true;
                pressedKeys[50] = true;
                funcHandled = true;
                break;
            case 113:
                heldKeys[47] = true;
                pressedKeys[47] = true;
                funcHandled = true;
                break;
            case 115:
                heldKeys[38] = true;
                pressedKeys[38] = true;
                funcHandled = true;
                break;
            case 119:
                heldKeys[32] = true;
                pressedKeys[32] = true;
                funcHandled = true;
                break;
            case 120:
                heldKeys[49] = true;
                pressedKeys[49] = true;
                funcHandled = true;
                break;
            case 121:
                heldKeys[45] = true;
                pressedKeys[45] = true;
                funcHandled = true;
                break;
        }
        if (!funcHandled) {
            if (Config.isQwerty && !ClientState.active) {
                if (lastKeyCode == 114 || lastKeyCode == 82) {
                    heldKeys[21] = true;
                    pressedKeys[21] = true;
                } else if (lastKeyCode == 116 || lastKeyCode == 84) {
                    heldKeys[23] = true;
                    pressedKeys[23] = true;
                } else if (lastKeyCode == 121 || lastKeyCode == 89) {
                    heldKeys[25] = true;
                    pressedKeys[25] = true;
                } else if (lastKeyCode == 117 || lastKeyCode == 85) {
                    heldKeys[27] = true;
                    pressedKeys[27] = true;
                } else if (lastKeyCode == 105 || lastKeyCode == 73) {
                    heldKeys[29] = true;
                    pressedKeys[29] = true;
                }
            }
            switch (keyCode) {
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                    // Digit codes 48-57 map to slots 20-29; for example '5' (53) sets slot 25.
                    heldKeys[keyCode - 28] = true;
                    pressedKeys[keyCode - 28] = true;
                    break;
                case 42:
                    heldKeys[10] = true;
                    pressedKeys[10] = true;
                    break;
                case 35:
                    heldKeys[11] = true;
                    pressedKeys[11] = true;
                    break;
                case -1:
                    heldKeys[2] = true;
                    pressedKeys[2] = true;
                    break;
                case -6:
                    heldKeys[12] = true;
                    pressedKeys[12] = true;
                    break;
                case -5:
                    heldKeys[5] = true;
                    pressedKeys[5] = true;
                    break;
                case -4:
                    heldKeys[6] = true;
                    pressedKeys[6] = true;
                    break;
                case -3:
                    heldKeys[4] = true;
                    pressedKeys[4] = true;
                    break;
                case -2:
                    heldKeys[8] = true;
                    pressedKeys[8] = true;
                    break;
                // Code 10 shares slot 5 with code -5.
                case 10:
                    heldKeys[5] = true;
                    pressedKeys[5] = true;
                    break;
                case -7:
                    heldKeys[13] = true;
                    pressedKeys[13] = true;
                    break;
            }
        }
    }

    /**
     * Clears every pressedKeys slot plus the pointer down and release flags; heldKeys is handled
     * by clearKeyFlags.
     */
    public static void clearAllKeys() {
        pointerPressed = false;
        pointerReleased = false;
        for (int i = 0; i < pressedKeys.length; i++) {
            pressedKeys[i] = false;
        }
    }

    /**
     * Clears the slots that a released key set. The first switch clears only heldKeys, so digits,
     * '*', '#' and the qwerty letter slots keep their latched press. The second switch clears both
     * arrays for the letter bindings, codes -1 to -5 and 10, and only heldKeys for -6 and -7.
     */
    @Override
    public final void leyReleased(int keyCode) {
        // Any key release in qwerty mode forgets the stored character, so the next press starts
        // without one.
        if (Config.isQwerty) {
            lastKeyCode = 0;
        }
        switch (keyCode) {
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                heldKeys[keyCode - 28] = false;
                break;
            case 42:
                heldKeys[10] = false;
                break;
            case 35:
                heldKeys[11] = false;
                break;
            case 114:
            case 82:
                heldKeys[21] = false;
                break;
            case 116:
            case 84:
                heldKeys[23] = false;
                break;
            case 89:
                heldKeys[25] = false;
                break;
            case 117:
            case 85:
                heldKeys[27] = false;
                break;
            case 73:
                heldKeys[29] = false;
                break;
        }
        switch (keyCode) {
            case -22:
                heldKeys[41] = false;
                pressedKeys[41] = false;
                break;
            case -21:
                heldKeys[40] = false;
                pressedKeys[40] = false;
                break;
            case -5:
            case 10:
                heldKeys[5] = false;
                pressedKeys[5] = false;
                break;
            case -4:
                heldKeys[6] = false;
                pressedKeys[6] = false;
                break;
            case -3:
                heldKeys[4] = false;
                pressedKeys[4] = false;
                break;
            case -2:
                heldKeys[8] = false;
                pressedKeys[8] = false;
                break;
            case 97:
                heldKeys[34] = false;
                pressedKeys[34] = false;
                break;
            case 98:
                heldKeys[51] = false;
                pressedKeys[51] = false;
                break;
            case 99:
                heldKeys[48] = false;
                pressedKeys[48] = false;
                break;
            case 100:
                heldKeys[36] = false;
                pressedKeys[36] = false;
                break;
            case 101:
                heldKeys[43] = false;
                pressedKeys[43] = false;
                break;
            case 103:
                heldKeys[31] = false;
                pressedKeys[31] = false;
                break;
            case 104:
                heldKeys[33] = false;
                pressedKeys[33] = false;
                break;
            case 105:
                heldKeys[46] = false;
                pressedKeys[46] = false;
                break;
            case 106:
                heldKeys[35] = false;
                pressedKeys[35] = false;
                break;
            case 107:
                heldKeys[37] = false;
                pressedKeys[37] = false;
                break;
            case 108:
                heldKeys[39] = false;
                pressedKeys[39] = false;
                break;
            case 109:
                heldKeys[42] = false;
                pressedKeys[42] = false;
                break;
            case 111:
                heldKeys[44] = false;
                pressedKeys[44] = false;
                break;
            case 112:
                heldKeys[50] = false;
                pressedKeys[50] = false;
                break;
            case 113:
                heldKeys[47] = false;
                pressedKeys[47] = false;
                break;
            case 115:
                heldKeys[38] = false;
                pressedKeys[38] = false;
                break;
            case 119:
                heldKeys[32] = false;
                pressedKeys[32] = false;
                break;
            case 120:
                heldKeys[49] = false;
                pressedKeys[49] = false;
                break;
            case 121:
                heldKeys[45] = false;
                pressedKeys[45] = false;
                break;
            case -1:
                heldKeys[2] = false;
                pressedKeys[2] = false;
                break;
            case -6:
                heldKeys[12] = false;
                break;
            case -7:
                heldKeys[13] = false;
                break;
        }
    }

    /**
     * Draws one frame back to front: optional black fill, current scene, notice bar, overlay
     * dialog, then either the active dialog or the menu or client state together with the HUD.
     * After that come the HUD overlay and focus unless flag 2 is set, the black shake fill, and
     * the debug log. Clip and translation are reset between layers so each layer starts from the
     * full screen.
     */
    @Override
    public final void PAINT(Graphics g) {
        try {
            // The wrapper is shared across frames, so this frame's Graphics must be installed
            // before any draw call.
            graphicsBuffer.graphics = g;
            if (taiThoMode) {
                graphicsBuffer.setColor(0);
                graphicsBuffer.fillRect(0, 0, Config2.screenWidth, Config2.screenHeight);
            }
            currentScene.paint(graphicsBuffer);
            resetGraphicsClip(graphicsBuffer);
            if (GameScreen.noticeBarHeight > 0) {
                graphicsBuffer.setColor(0);
                graphicsBuffer.fillRect(0, 0, Config2.screenWidth, GameScreen.noticeBarHeight);
                // The plus image loads on the first frame that needs it and is drawn from the next
                // frame on.
                if (PacketHandler2.plusImage == null) {
                    PacketHandler2.plusImage = SpriteImage.loadResource("/interface/plus12_2.png");
                } else {
                    graphicsBuffer.drawImage(PacketHandler2.plusImage, 0, 0, 0);
                }
                if (Fonts.noticeFont != null) {
                    Fonts.noticeFont.drawString(graphicsBuffer, Strings.healthNotice, textY + 13, 1, 0);
                }
            }
            if (overlayDialog != null) {
                overlayDialog.paint(graphicsBuffer);
            }
            // When an active dialog exists, the menu, client state and HUD are not drawn at all.
            if (activeDialog != null) {
                activeDialog.paint(graphicsBuffer);
            } else {
                if (mainMenu.visible) {
                    mainMenu.draw(graphicsBuffer);
                } else if (ClientState.active) {
                    ClientState.getInstance().paint(graphicsBuffer);
                }
                Hud.paint(graphicsBuffer, false);
            }
            if (!GameScreen.hasFlag((byte) 2)) {
                resetGraphicsClip(graphicsBuffer);
                Hud.paintOverlay(graphicsBuffer);
                if (GameScreen.focusedObject != null) {
                    Hud.paintFocus(graphicsBuffer);
                }
            }
            resetGraphicsClip(graphicsBuffer);
            // Drawn after every layer except the debug log, so while shakeTimer is positive the
            // screen shows black with only the log on top.
            if (shakeTimer > 0) {
                graphicsBuffer.setColor(0);
                graphicsBuffer.fillRect(0, 0, Config2.screenWidth, Config2.screenHeight);
            }
            if (GameScreen.showDebugLog) {
                for (int i = 0; i < vecTest.size(); i++) {
                    String logLine = (String) vecTest.get(i);
                    if (i < 20) {
                        Fonts.mainFont.drawString(graphicsBuffer, logLine, 0, Config2.screenHeight - lineSpacing - lineSpacing * i, 0);
                        Fonts.shadowFont.drawString(graphicsBuffer, logLine, -1, (Config2.screenHeight - lineSpacing - lineSpacing * i) - 1, 0);
                    } else {
                        Fonts.mainFont.drawString(graphicsBuffer, logLine, Config2.screenWidth, Config2.screenHeight - lineSpacing - (i - 20) * lineSpacing, 1);
                        Fonts.shadowFont.drawString(graphicsBuffer, logLine, Config2.screenWidth - 1, (Config2.screenHeight - lineSpacing - (i - 20) * lineSpacing) - 1, 1);
                    }
                }
            }
        } catch (Exception e1) {
            // A failure in any layer skips the rest of this frame's drawing and prints the trace.
            e1.printStackTrace();
        }
    }

    /**
     * Undoes any translation left by the previous layer by moving back by the current offset, then
     * restores a full-screen clip; an offset of (30,-8), for example, is undone with
     * translate(-30, 8).
     */
    public static void resetGraphicsClip(GameGraphics g) {
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.setClip(0, 0, Config2.screenWidth, Config2.screenHeight);
    }

    /**
     * Drops both dialog layers and all key slots, then lets the current scene reset its fields, so
     * a press still latched from the dialog is not seen by the scene.
     */
    public static void clearScene() {
        activeDialog = null;
        overlayDialog = null;
        clearKeyFlags();
        clearAllKeys();
        if (currentScene != null) {
            currentScene.resetFields();
        }
    }

    /**
     * Works like clearScene but keeps overlayDialog.
     */
    public static void clearDialog() {
        activeDialog = null;
        clearKeyFlags();
        clearAllKeys();
        if (currentScene != null) {
            currentScene.resetFields();
        }
    }

    /**
     * Exact complement of canInteract.
     */
    public static boolean isBusy() {
        return (activeDialog == null && overlayDialog == null && !mainMenu.visible) ? false : true;
    }

    /**
     * True if any slot is held or still latched; pointer flags are not checked.
     */
    public static boolean anyKeyHeld() {
        for (int i = 0; i < heldKeys.length; i++) {
            if (heldKeys[i] || pressedKeys[i]) {
                return true;
            }
        }
        return false;
    }

    public static void setMenu(Menu menu) {
        mainMenu = menu;
    }

    /**
     * Replaces any current active dialog; unlike clearDialog, no key or scene state is reset.
     */
    public static void setActiveDialog(Widget dialog) {
        activeDialog = dialog;
    }

    /**
     * Passes an empty item list, giving a text-only popup.
     */
    public static void showPlainScene(String text) {
        showScene(text, new ObjectList(), true);
    }

    /**
     * Each show* helper here builds a new PopupDialog and makes it the active dialog, replacing
     * any earlier one. They differ in which PopupDialog method and style byte they use; this one
     * uses showChoices with style 0.
     */
    public static void showScene(String title, ObjectList items, boolean closeOnSelect) {
        PopupDialog dialog = new PopupDialog();
        dialog.showChoices(title, items, closeOnSelect, (byte) 0);
        activeDialog = dialog;
    }

    /**
     * Uses showTitled and passes true as its third argument.
     */
    public static void showTitledScene(String title, ObjectList items, boolean closeOnSelect, String message) {
        PopupDialog dialog = new PopupDialog();
        dialog.showTitled(title, items, true, message);
        activeDialog = dialog;
    }

    /**
     * Wraps a single button in a list and shows it through showScene.
     */
    public static void showSceneWithButton(String title, Widget2 button, boolean closeOnSelect) {
        ObjectList items = new ObjectList();
        items.add(button);
        showScene(title, items, closeOnSelect);
    }

    /**
     * True only when nothing covers the scene: no active or overlay dialog, and the main menu
     * hidden.
     */
    public static boolean canInteract() {
        return (mainMenu.visible || activeDialog != null || overlayDialog != null) ? false : true;
    }

    /**
     * Uses showWithProgress with style 1, no items and progress 0.
     */
    public static void showTipScene(String message, boolean closeOnSelect) {
        PopupDialog dialog = new PopupDialog();
        dialog.showWithProgress(message, null, closeOnSelect, (byte) 1, 0);
        activeDialog = dialog;
    }

    /**
     * Uses showWithProgress with style 6 and the caller's progress value.
     */
    public static void showProgressScene(String title, boolean closeOnSelect, int progress, ObjectList items) {
        PopupDialog dialog = new PopupDialog();
        dialog.showWithProgress(title, items, closeOnSelect, (byte) 6, progress);
        activeDialog = dialog;
    }

    /**
     * True when qwerty mode is on or a key has been pressed on a pointer device.
     */
    public static boolean isTextInputMode() {
        return Config.isQwerty || GameScreen.keyInputUsed;
    }

    /**
     * True on devices without pointer events, and on pointer devices once keyboard input is in
     * use.
     */
    public static boolean isPointerMode() {
        return !hasPointerEvents || isTextInputMode();
    }

    /**
     * Uses showChoices with style 9 and passes false as its third argument.
     */
    public static void showMessageScene(String title, ObjectList items, boolean closeOnSelect) {
        PopupDialog dialog = new PopupDialog();
        dialog.showChoices(title, items, false, (byte) 9);
        activeDialog = dialog;
    }

    /**
     * Uses showWithProgress with style 8 and no items.
     */
    public static void showNotice(String title, boolean closeOnSelect) {
        PopupDialog dialog = new PopupDialog();
        dialog.showWithProgress(title, null, closeOnSelect, (byte) 8, 0);
        activeDialog = dialog;
    }

    /**
     * True on every tick while the pointer is down inside the box, not just once per touch.
     */
    public static boolean isTouchInRect(int x, int y, int width, int height) {
        return pointerReleased && isPointInRect(x, y, width, height);
    }

    public static void setOverlayDialog(Widget dialog) {
        overlayDialog = dialog;
    }

    public static boolean isDisabledFlag() {
        return false;
    }

    public static boolean isDisabledFlagTwo() {
        return false;
    }

    /**
     * True while the pointer is down, or after a release until the next press or key-state clear,
     * with the pointer inside the box.
     */
    public static boolean isPointerInArea(int x, int y, int width, int height) {
        return (pointerReleased || pointerPressed) && isPointInRect(x, y, width, height);
    }

    /**
     * Shows the connection-failure popup, only on the main-server path where serverFlag is false.
     * The text is pendingMessage when that has more than 10 characters, and it is cleared once
     * used; otherwise it is Strings.connectionFail. Outside packetSender and gameScene the popup
     * offers retry then exit in style 9; on those two scenes it offers only exit in style 0.
     */
    public static void showChatDialog() {
        if (!serverFlag) {
            String message = Strings.connectionFail;
            if (pendingMessage != null && pendingMessage.length() > 10) {
                message = pendingMessage;
                pendingMessage = "";
            }
            ObjectList items = new ObjectList();
            boolean showMessageAction = false;
            if (currentScene != packetSender && currentScene != gameScene) {
                items.add(GameScreen.retryCommand);
                showMessageAction = true;
            }
            items.add(playerData.exitCommand);
            if (showMessageAction) {
                showMessageScene(message, items, false);
            } else {
                showScene(message, items, false);
            }
        }
    }

    /**
     * Formats the epoch time shifted by 7 hours as hours, "h ", minutes and an apostrophe,
     * whatever the device time zone. For example, 3,600,000 ms after the epoch gives hours 1,
     * (1+7)%24 = 8 and minutes 0, so the result is "8h 0'".
     */
    public static String currentServerTime() {
        long now = System.currentTimeMillis();
        long hours = ((now / 1000) / 60) / 60;
        return new StringBuffer(String.valueOf((hours + 7) % 24)).append("h ").append((now / 1000) / 60 % 60).append("'").toString();
    }

    public static boolean isLowGraphicsOn() {
        return lowGraphicsMode;
    }

    /**
     * Resets every static, nulling objects and the key arrays and zeroing numbers and flags.
     * Afterwards the key and pointer methods would hit the null arrays until cinitclone runs
     * again, and everything built by the constructor and resetState is gone until they run again.
     */
    public static void clears() {
        lineSpacing = 0;
        tileSize = 0;
        shakeTimer = 0;
        frameCounter = 0;
        frameTick = 0;
        textY = 0;
        cooldownTimer = 0;
        mode = 0;
        defaultNightFlag = 0;
        currentScene = null;
        activeDialog = null;
        overlayDialog = null;
        extraDialog = null;
        tradeWindow = null;
        slotPanel = null;
        playerData = null;
        mapData = null;
        packetHandler = null;
        packetSender = null;
        netState = null;
        assetCacheA = null;
        assetCacheB = null;
        logger = null;
        gameScene = null;
        mainMenu = null;
        secondaryMenu = null;
        nightMode = 0;
        keyFlags = null;
        lastKeyCode = 0;
        gameBuffer = null;
        serverFlag = false;
        reconnectFlag = false;
        gameList = null;
        tabScreen = null;
        tabScreen2 = null;
        tabScreen3 = null;
        chatTabScreen = null;
        icons = null;
        cursor = null;
        badgeMenu = null;
        badgeMenu2 = null;
        badgeMenu3 = null;
        chatLog = null;
        tabbedPanel = null;
        chatPanel = null;
        vecTest = null;
        pendingMessage = null;
        worldNames = null;
        worldIndex = 0;
        idleTimer = 0;
        extraFlag = false;
        serverAddress = null;
        serverIndex = 0;
        ssItemSetting = 0;
        spamSetting = 0;
        selectedIndex = 0;
        lowGraphicsMode = false;
        debugFlag = false;
        instance = null;
        pressedKeys = null;
        heldKeys = null;
        startupFlag = false;
        pointerReleased = false;
        pointerPressed = false;
        pointerDragged = false;
        pointerLongPress = false;
        pointerHeld = false;
        pointerCancelled = false;
        smallScreen = false;
        backgroundOff = false;
        compactLayout = false;
        taiThoMode = false;
        hasPointerEvents = false;
        pointerX = 0;
        pointerY = 0;
        lastTouchX = 0;
        lastTouchY = 0;
        lastInputTime = 0;
        lastSampleTime = 0;
        baseHeight = 0;
    }
}
