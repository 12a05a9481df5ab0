/*
 * Runs the game's main canvas. It holds the UI and input state as statics, installs the display
 * texts and saved settings when built, advances one frame per update call and paints the screen in
 * layers. Pointer and key callbacks record raw positions and turn key codes into slots of
 * keyPressedFlags and keyHeldFlags. Game code then polls those slots in groups through
 * checkKeyGroup and isGroupPressed and consumes them with clearKeyGroup and pressKeyGroup. Key and
 * frame input go to the topmost receiver among currentDialog, the touch menu (update only),
 * overlayDialog, an active ClientState and currentScene, while currentScene is ticked and painted
 * every frame underneath. clears nulls every static, so cinitclone must run again before input or
 * frame methods are used.
 */
package unnamed;

import com.silvershield.onepiece.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Graphics;

import javax.microedition.lcdui.Canvas;

/**
 * The constructor stores itself in instance, but nearly all state is static and shared with the
 * rest of the program. screenWidth and screenHeight, inherited from ScreenSize, drive every
 * layout, clip and fill below.
 */
public final class MainGameCanvas extends ScreenSize {

	/**
	 * Row spacing for the debug log drawn in PAINT; cinitclone sets it to 15 and clears sets it to
	 * 0.
	 */
	public static int lineHeight;
	/**
	 * Set once by the constructor to 36, to 40 on pointer devices, or to 30 on small screens
	 * without a pointer.
	 */
	public static int tileSize;
	/**
	 * While positive, PAINT covers the whole screen in black. update lowers it by screenHeight /
	 * 10 each frame, so a value of 96 on a 320-high screen lasts three frames (96, 64, 32, then
	 * 0).
	 */
	public static int shakeTimer;
	/**
	 * Incremented once per update and reset to 0 after it passes 12000, so it cycles through
	 * 1..12000 and then 0.
	 */
	public static int frameCounter;
	/**
	 * frameCounter divided by 4, giving a slower clock from 0 to 3000 that changes every fourth
	 * frame.
	 */
	public static int frameTick;
	/**
	 * Horizontal offset of the health warning text in the top banner; the text is drawn at scrollX
	 * + 13.
	 */
	public static int scrollX;
	/**
	 * Counts down by one per update until it reaches 0.
	 */
	public static int cooldown;
	/**
	 * Day value for nightMode; nightTime is the value the constructor uses between 18:00 and
	 * 05:59.
	 */
	public static byte defaultTime;
	public static byte nightTime;
	/**
	 * Ticked in every update and painted in every PAINT without a null check, so it must be set
	 * before the first frame; a null here only ends that frame through the catch block.
	 */
	public static Screen2 currentScene;
	/**
	 * Topmost receiver: while non-null it alone gets key and frame input, and the touch menu and
	 * ClientState are neither updated nor painted.
	 */
	public static Layer currentDialog;
	/**
	 * Gets input only when currentDialog is null and, in update, only when the touch menu is
	 * inactive; it is painted beneath currentDialog.
	 */
	public static Layer overlayDialog;
	public static Layer pendingDialog;
	public static TradeWindow pendingScreen;
	public static TileMap pendingPanel;
	public static GameScreen playerData;
	public static GameState2 shopData;
	public static PacketHandler packetHandler;
	public static PacketSender guildData;
	public static NetState tradeData;
	public static SpareList spareListA;
	public static SpareList spareListB;
	public static Logger logger;
	public static GameSession questData;
	/**
	 * Menu whose active flag decides whether it takes frame input ahead of overlayDialog;
	 * canAcceptInput, hasActiveScene, update and PAINT all read that flag, so the field must never
	 * be null while the canvas runs.
	 */
	public static Menu touchBuffer;
	public static Menu secondaryTouchBuffer;
	public static byte nightMode;
	/**
	 * Only ever cleared by resetInputState and nulled by clears; no event writes to it.
	 */
	private static boolean[] keyHeldArray;
	/**
	 * Set by leyPressed to the last text-like key code while Config.qtyFlag is on, and reset to 0
	 * on any key release in that mode; it drives the letter-to-slot fallback in leyPressed.
	 */
	private static int lastKeyCode;
	/**
	 * Created only on pointer devices; it is emptied on each press and receives one SendTask per
	 * move event once a drag has started.
	 */
	private static ObjectList pointerLog;
	/**
	 * True while connectToBackupServer is in effect; showCurrentTitle shows nothing while it is
	 * set, and connectToServer clears it.
	 */
	private static boolean connectingFlag;
	private static boolean reconnectFlag;
	public static GameList gameList;
	public static TabScreen tabScreen;
	public static TabScreen chatTabScreen;
	public static TabScreen itemTabScreen;
	public static ChatTabPanel chatTabPanel;
	public static Icons icons;
	public static DataSaver dataSaver;
	public static InventoryTab inventoryTab;
	public static InventoryTab backpackTab;
	public static InventoryTab equipTab;
	public static ChatLog2 chatLog;
	public static TabbedMenu tabbedMenu;
	public static ChatPanel chatPanel;
	public static ObjectList objectList;
	/**
	 * Server text waiting to be shown as the connection failure message. showCurrentTitle uses it
	 * only when it is longer than 10 characters and then empties it.
	 */
	public static String pendingMessage;
	public static String[][] worldNames;
	public static int worldIndex;
	/**
	 * Set to 4500 by every press of a pointer or key and counted down by one per frame until it
	 * reaches 0.
	 */
	public static int idleTimer;
	public static boolean whisperEnabled;
	/**
	 * Optional custom server in the form "host-port"; an empty string keeps the built-in defaults
	 * in connectToServer.
	 */
	public static String serverAddress;
	/**
	 * Only its parity matters: connectToBackupServer picks one of two hosts by whether it is odd.
	 */
	public static int serverRegion;
	public static byte ssItemMode;
	public static byte spamMode;
	/**
	 * Read from the first byte of the Main_IPWORLD resource. A value of 1 selects the inline text
	 * set, the alternate locale data, the alternate match image and the fixed backup host.
	 */
	public static byte worldId;
	public static boolean lowGraphics;
	public static boolean reservedFlag;
	public static MainGameCanvas instance;
	/**
	 * One slot per logical key, set on press. Release clears it for most keys, but not for -6, -7,
	 * '*', '#' or the digits, whose slots stay set until clearAllFlags or clearKeyFlag runs.
	 */
	public static boolean[] keyPressedFlags;
	/**
	 * Parallel held-state slots; every press sets the slot and every mapped release clears it, so
	 * these track keys that are physically down.
	 */
	public static boolean[] keyHeldFlags;
	public static boolean extraFlag;
	/**
	 * True from a pointer press until its release or until any key-consuming helper clears it.
	 */
	public static boolean pointerHeld;
	/**
	 * Set on pointer release and cleared by the consume helpers and by the next press, so it marks
	 * a release not yet handled; checkPointerInRect accepts it like a held pointer.
	 */
	public static boolean pointerPressed;
	/**
	 * Despite the name it marks a tap. onPointerReleased sets it only when no drag started and
	 * movement was not blocked, update clears it at the end of the frame, and checkTapInRect reads
	 * it.
	 */
	public static boolean pointerDragged;
	/**
	 * Becomes true once the pointer has moved 15 pixels or more from where the press began; from
	 * then on each move is logged in pointerLog.
	 */
	public static boolean dragStarted;
	public static boolean pointerReleased;
	public static boolean moveBlocked;
	public static boolean smallScreen;
	public static boolean offBackground;
	public static boolean largeFont;
	public static boolean tailMode;
	public static boolean hasPointer;
	public static int pointerX;
	public static int pointerY;
	public static int touchStartX;
	public static int touchStartY;
	/**
	 * Refreshed with the system clock on every fifth frame, so it lags real time by up to four
	 * frames.
	 */
	public static long lastTapMillis;
	public static long lastTapMillisB;
	public static int defaultMargin;
	/**
	 * Single wrapper reused by every PAINT; its graphics field is swapped to the platform Graphics
	 * passed in each time.
	 */
	private Graphics2 graphicsBuffer = new Graphics2();
	private boolean resourcesLoaded = false;

	static {
		// Registration runs before cinitclone, so every static below is reset each time this class
		// is initialised.
		Static.regClass(0);
		// Puts every static back to its starting value. It also rebuilds the arrays and objects
		// that clears nulls, which is why it must run after clears before the canvas is used
		// again.
		cinitclone();
	}

	/**
	 * Gives the fields their starting values, while fields such as currentScene, tileSize and
	 * hasPointer stay unset until the constructor and loadResources run.
	 */
	public static void cinitclone() {
		MainGameCanvas.nightMode = 0;
		MainGameCanvas.worldId = 0;
		MainGameCanvas.lowGraphics = false;
		MainGameCanvas.reservedFlag = false;
		// 55 slots each; the key handlers write only indices between 2 and 51, and isKeyHeld
		// returns false for any index outside 0..54.
		MainGameCanvas.keyPressedFlags = new boolean[55];
		MainGameCanvas.keyHeldArray = new boolean[55];
		MainGameCanvas.keyHeldFlags = new boolean[55];
		MainGameCanvas.extraFlag = false;
		MainGameCanvas.pointerHeld = false;
		MainGameCanvas.pointerPressed = false;
		MainGameCanvas.pointerDragged = false;
		MainGameCanvas.dragStarted = false;
		MainGameCanvas.pointerReleased = false;
		MainGameCanvas.moveBlocked = false;
		MainGameCanvas.smallScreen = false;
		MainGameCanvas.offBackground = false;
		MainGameCanvas.largeFont = false;
		MainGameCanvas.tailMode = false;
		MainGameCanvas.lastTapMillis = 0L;
		MainGameCanvas.lastTapMillisB = 0L;
		// defaultMargin and lineHeight start at 25 and 15 here but drop to 0 in clears.
		MainGameCanvas.defaultMargin = 25;
		MainGameCanvas.lineHeight = 15;
		MainGameCanvas.shakeTimer = 0;
		MainGameCanvas.cooldown = 0;
		MainGameCanvas.defaultTime = 0;
		// nightTime is 1 here but 0 after clears, which would make night and day identical until
		// cinitclone runs again.
		MainGameCanvas.nightTime = 1;
		MainGameCanvas.packetHandler = new PacketHandler();
		MainGameCanvas.logger = new Logger();
		MainGameCanvas.touchBuffer = new Menu();
		MainGameCanvas.secondaryTouchBuffer = new Menu();
		MainGameCanvas.objectList = new ObjectList("GameCanvas.vecTest");
		MainGameCanvas.pendingMessage = "";
		MainGameCanvas.worldNames = new String[][] { { "World 1", "World 1", "World 1", "World 1" }, { "Global" } };
		MainGameCanvas.worldIndex = 0;
		MainGameCanvas.idleTimer = 0;
		MainGameCanvas.whisperEnabled = false;
		MainGameCanvas.connectingFlag = false;
		MainGameCanvas.serverAddress = "";
		MainGameCanvas.serverRegion = 0;
		MainGameCanvas.reconnectFlag = false;
		MainGameCanvas.ssItemMode = 0;
		MainGameCanvas.spamMode = 0;
	}

	public MainGameCanvas() {
		byte timeMode = 0;
		// Reads a stored one-byte world choice; when the resource is missing worldId keeps its
		// static value, and a read failure forces it back to 0.
		final byte[] array = RandomUtil.readResource("Main_IPWORLD");
		if (array != null) {
			final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(array));
			try {
				MainGameCanvas.worldId = dataInputStream.readByte();
				dataInputStream.close();
			} catch (Exception ex) {
				MainGameCanvas.worldId = 0;
			}
		}
		// World 1 assigns every Strings field inline, including arrays indexed elsewhere by
		// position, so entries must keep their order; any other world loads the defaults instead.
		if (MainGameCanvas.worldId == 1) {
			Strings.quitMasterDisciple = "Quit Master and Disciple";
			Strings.quitMd = "Quit MD";
			Strings.mdPoint = "MD point";
			Strings.disciplePrompt = " want to be your disciple.";
			Strings.getMaster = "Get Master";
			Strings.player = "Player";
			Strings.titlePrefix = "Title: ";
			Strings.master = "Master";
			Strings.disciple = "Disciple";
			Strings.mdLevelPrefix = "MD Level: ";
			Strings.personalMdPoint = "Personal MD point: ";
			Strings.accumulation = "Accumulation";
			Strings.upgradeFashion = "Upgrade fashion";
			Strings.journeyBadge = "JOURNEY BADGE";
			Strings.pointWord = "point";
			Strings.rubiesMilestones = "RUBIES Milestones";
			Strings.donation = "Donation";
			Strings.pickUpCake = "Pick up cake";
			Strings.betHistory = "Bet History";
			Strings.bet = "Bet";
			Strings.allIn = "All in";
			Strings.over = "Over";
			Strings.under = "Under";
			Strings.betLabel = "Bet:";
			Strings.predictionLabel = "Prediction:";
			Strings.amountPrompt = "Amount (1000 - 500.000)";
			Strings.amountHelp = "Please enter an amount divisible by 1000 and less than 500,000. E.g 1000, 5000, 25000, ...";
			Strings.devilFruitHint = "explosive to boost Devil fruit power";
			Strings.skillWord = "skill";
			Strings.avatarWord = "avatar";
			Strings.comingSoon = "Coming soon";
			Strings.itemTitle = "ITEM";
			Strings.auction = "Auction";
			Strings.highestBid = "Highest bid";
			Strings.timeRemains = "Time remains";
			Strings.itemWord = "Item";
			Strings.auctionWord = "Auction";
			Strings.highestBidWord = "Highest bid";
			Strings.timeWord = "Time";
			Strings.topUpMilestones = "TOP UP MILESTONES";
			Strings.bonusGiftPrefix = "Bonus Gift - ";
			Strings.bonusGift = "Bonus Gift";
			Strings.giftChest = "Gift Chest";
			Strings.extol = "Extol";
			Strings.byWord = "by";
			Strings.mostWanted = "Most Wanted";
			Strings.wantedSent = "The Wanted sent";
			Strings.firstPage = "You are on the first page.";
			Strings.lastPage = "You are on the last page.";
			Strings.sent = "Sent";
			Strings.received = "Received";
			Strings.reward = "Reward";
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
			Strings.reviveQuestion = "Do you want to revive by?";
			Strings.reviveVillageQuestion = "Do you want to go back to the village to revive?";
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
			Strings.keysLabel = "Keys ";
			Strings.addPoint = "Add Point";
			Strings.informationWord = "Information";
			Strings.price = "Price:";
			Strings.addPointHelp = "Enter how many points you want to add.";
			Strings.addPointTitle = "Add Point";
			Strings.potentialPoints = "Potential Points";
			Strings.skill = "Skill";
			Strings.addOnePointHere = "Do you want to add 1 point here.";
			Strings.skillMaxLevel = "This skill reached max level";
			Strings.buy = "Buy";
			Strings.buyAmountQuestion = "How many items you want to buy?";
			Strings.pleaseWait = "Please wait.";
			Strings.sell = "Sell";
			Strings.throwAway = "Throw away";
			Strings.sellConfirm = "Do you want to sell %s %s with Price:\n %s %s?";
			Strings.throwConfirm = "Do you want to throw %s %s away?";
			Strings.quest = "Quest";
			Strings.mainSuffix = " (main)";
			Strings.subSuffix = " (sub)";
			Strings.equipment = "Equipment";
			Strings.receive = "Receive";
			Strings.returnWord = "Return";
			Strings.talk = "Talk";
			Strings.collect = "Collect";
			Strings.kill = "Kill";
			Strings.cancel = "Cancel";
			Strings.show = "Show";
			Strings.groupInformation = "Group Information";
			Strings.questItem = "Quest Item";
			Strings.group = "Group";
			Strings.inviteToGroup = " invite you to group?";
			Strings.accept = "Accept";
			Strings.invideParty = "Invite Party";
			Strings.leave = "Leave";
			Strings.kickFromGroup = "Kick from group";
			Strings.addFriend = "Add friend";
			Strings.menuWord = "Menu";
			Strings.talkWord = "Talk";
			Strings.crew = "Crew";
			Strings.captain = "Captain";
			Strings.messages = "Messages";
			Strings.announcement = "Announcement";
			Strings.thisTab = "this tab";
			Strings.change = "Change";
			Strings.equipmentNotFound = "Equipment not found";
			Strings.register = "Register";
			Strings.nameAndPasswordRequired = "Name and password is required";
			Strings.characterNameRequired = "Character name is required";
			Strings.done = "Done";
			Strings.setting = "Setting";
			Strings.priority = "Priority";
			Strings.damage = "Damage";
			Strings.mpCost = "MP Cost";
			Strings.numberOfTargets = "Number of targets";
			Strings.multiTargetRange = "Multi Target Range";
			Strings.coolDown = "Cool down";
			Strings.skillWord2 = "Skill";
			Strings.autoHeal = "Auto Heal";
			Strings.autoAttack = "Auto attack";
			Strings.onPrefix = "On ";
			Strings.offPrefix = "Off ";
			Strings.wantFriend = "want to make friend with you";
			Strings.friendsEmpty = "Friends list is empty";
			Strings.friendsList = "Friends list";
			Strings.blackList = "Black List";
			Strings.update = "Update";
			Strings.nextPage = "Next page";
			Strings.previousPage = "Previous page";
			Strings.deleteFriend = "Delete friend";
			Strings.events = "Events";
			Strings.makeFriendInvitation = "Make friend invitation";
			Strings.inviteToGroupWord = "Invite to Group";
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
			Strings.doneWord = "Done";
			Strings.receiveColon = "Receive:";
			Strings.returnQuest = "Return quest: ";
			Strings.acceptChallenge = "Accept challenge request";
			Strings.challenge = "Challenge";
			Strings.challengeMessage = "%s want to invite you to a fighting match 1vs1. Bet money %s.";
			Strings.function = "Function";
			Strings.learn = "Learn";
			Strings.stick = "stick";
			Strings.inWord = "in";
			Strings.cannotConnect = "Can not connect to the server. Please check your GPRS/3G/Wifi connection and start the game again";
			Strings.downloadFail = "Downloading data fail. Please try again";
			Strings.area = "Area";
			Strings.beri = "Beri";
			Strings.ruby = "Ruby";
			Strings.emailOrPhone = "Email or phone number";
			Strings.passwordWord = "Password";
			Strings.characterName = "Character Name";
			Strings.receiveColon2 = "Receive:";
			Strings.repeat = " (repeat)";
			Strings.newQuest = "New Quest";
			Strings.letsSeeQuest = "Let's come and see %s for a new quest.";
			Strings.questWord = "Quest";
			Strings.teleport = "Teleport";
			Strings.sellQuestion = "Do you want to sell ";
			Strings.white = "White";
			Strings.noWhiteItem = "You don't have any white item in your inventory";
			Strings.whiteAndGreen = "White and Green";
			Strings.noWhiteGreenItem = "You don't have any white and green items in your inventory";
			Strings.sellMany = "Sell many";
			Strings.items = "items";
			Strings.logoutTraining = "Do you want to log out? Your character will be in traning mode";
			Strings.logoutQuestion = "Do you want to log out?";
			Strings.deleteAccountQuestion = "Do you want to delete your account?";
			Strings.day = "day";
			Strings.hour = "hour";
			Strings.minute = "minute";
			Strings.characterDeletedAfter = "your characted will be deleted after";
			Strings.characterLockedAfter = "your character is locked, will be openned after";
			Strings.deleteCharacter = "Delete character";
			Strings.passiveSkill = "Passive skill";
			Strings.downloading = "Downloading ";
			Strings.loadingData = "Loading data.";
			Strings.logOut = "Log out";
			Strings.supporterText = "I am your supporter";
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
			Strings.getWord = "Get";
			Strings.putWord = "Put";
			Strings.enhance = "Enhance";
			Strings.splitItem = "Split Item";
			Strings.destroy = "Destroy";
			Strings.combineMaterials = "Combine Materials";
			Strings.combine = "Combine";
			Strings.combineAmount = "Enter the number that you want to combine";
			Strings.switchVirtualKeys = "Switch to virtual keys Mode";
			Strings.switchTouch = "Switch to Touch Mode";
			Strings.pkOff = "PK mode is off";
			Strings.pkOn = "PK mode is turned On";
			Strings.trade = "Trade";
			Strings.lock = "Lock";
			Strings.enterMoney = "Enter money";
			Strings.confirm = "Confirm";
			Strings.enterTradeMoney = "Enter money that you want to trade";
			Strings.tradeInvitation = "Trade Invitation";
			Strings.tradeInvitationText = "want to invite you to have a trade";
			Strings.enterTradeItems = "Enter number of items that you want to trade";
			Strings.transporterText = "I am a trasporter";
			Strings.transport = "Transport";
			Strings.exchange = "Exchange";
			Strings.personal = "Personal";
			Strings.xpLabel = "Xp: ";
			Strings.pickUpFriend = "Pick up a friend";
			Strings.guideMe = "I will guide you. Let's go";
			Strings.all = "All";
			Strings.chest = "Chest";
			Strings.autoPut = "Automatically Put";
			Strings.autoPutQuestion = "Do you want to put all your materials automatically  into your chest when you come back to the village?";
			Strings.cannotChangeStatus = "Cannot change status when spawned";
			Strings.amount = "Amount";
			Strings.oceanSkillOnly = "This skill can only be used on ocean";
			Strings.fullHp = "You are full of HP";
			Strings.fullMp = "You are full of MP";
			Strings.lowSetting = "low setting";
			Strings.wakeUpSkill = "Complete the series of Skill to wake up the character";
			Strings.activeSkill = "Active skill";
			Strings.seaSkill = "Sea skill";
			Strings.jobSkill = "Job skill";
			Strings.buffSkill = "Buff Skill";
			Strings.newGame = "New Game";
			Strings.loginWord = "Login";
			Strings.registerSuccess = "Register successfully";
			Strings.guide = "Guide";
			Strings.skip = "Skip";
			Strings.pirate = "Pirate";
			Strings.goodLuck = "Good luck have fun";
			Strings.talkToGap = "Talk to Gap to learn skill";
			Strings.owned = "owned";
			Strings.cancelWord = "Cancel";
			Strings.equipped = "Equipped";
			Strings.newSkill = "New Skill";
			Strings.itemsWord = "items";
			Strings.potentialAddQuestion = "How many potential point do you want to add to ";
			Strings.extend = "Extend";
			Strings.takeAllMaterial = "Take all material out";
			Strings.takeOutQuestion = "How many do you want to take out ";
			Strings.inputAmount = "Input amount";
			Strings.putInQuestion = "How many do you want to put in ";
			Strings.search = "Search";
			Strings.ready = "Ready";
			Strings.cancelWord2 = "Cancel";
			Strings.pvpWelcome = "Welcome to PvP Arena";
			Strings.findingOpponent = "Finding opponent";
			Strings.readyCountdown = "30s to be ready.\nRemaining time is:";
			Strings.giveUpOpponent = "You are just giving up finding opponent";
			Strings.pvpPoints = "PvP Points: ";
			Strings.winLose = "Win/Lose: ";
			Strings.waitOpponentReady = "Wait for opponent ready";
			Strings.readyRemaining = "READY. \nRemaining time is:";
			Strings.joiningMatch = "Joining match";
			Strings.upgradeItemPrompt = "Please put the item that you want to upgrade in";
			Strings.buyQuestion = "Do you want to buy ";
			Strings.fightLabel = "Fight: ";
			Strings.supportLabel = "Support: ";
			Strings.buffNotLearned = "Buff skill is not learned yet";
			Strings.teamInternalPoints = "Team Internal Points";
			Strings.levelUp = " Level Up";
			Strings.supportWord = "Support";
			Strings.mainPage = "Main page";
			Strings.forum = "Forum";
			Strings.changePassword = "Change Password";
			Strings.forgotPassword = "Forgot Password";
			Strings.joinPartyText = " want to join your party";
			Strings.joinGroup = "Join Group";
			Strings.adminTest = "Admin Test";
			Strings.enhanceWord = "Enhance";
			Strings.punchSocket = "Punch a socket";
			Strings.itemNotFound = "Item not found.";
			Strings.enhanceStonePrompt = "Please put in the stone that you want to enhance.";
			Strings.enhanceItem = "Enhance Item";
			Strings.itemSocketing = "Item socketing";
			Strings.separateStone = "Separate Stone";
			Strings.takeStone = "Take Stone";
			Strings.combineStone = "Combine Stone";
			Strings.openNext = "Open Next";
			Strings.combineWord = "Combine";
			Strings.continueWord = "Continue";
			Strings.topUp = "Top up";
			Strings.processingWait = "Processing. Please wait";
			Strings.exitToLogin = "Exit to login screen?";
			Strings.locked = "Locked";
			Strings.inputAmountWord = "Input the amount";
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
			Strings.cannotConnectTouch = "Cannot connect. Touch screen again to reconnect";
			Strings.crewWord = "Crew";
			Strings.brother = "Brother";
			Strings.minutesAgo = " minute(s) ago";
			Strings.hoursWord = " hour(s)";
			Strings.captainWord = "Captain";
			Strings.officer = "Officer";
			Strings.navigator = "Navigator";
			Strings.pirateWord = "Pirate";
			Strings.sendGift = "Send Gift";
			Strings.questWord2 = "Quest";
			Strings.levelWord = "Level";
			Strings.kick = "Kick";
			Strings.sendGift2 = "Send Gift";
			Strings.promote = "Promote";
			Strings.doYouWantTo = "Do you want to ";
			Strings.leaveCrewQuestion = "Leave the Crew?";
			Strings.leaveWord = "Leave";
			Strings.index = "Index";
			Strings.enterNewAnnouncement = "Enter new announcement";
			Strings.crewAnnouncement = "Crew Annoucement";
			Strings.decline = "Decline";
			Strings.crewJoinRequest = " send a request to join your Crew?";
			Strings.donate = "Donate";
			Strings.selectCrewFlag = "Do you want to select ";
			Strings.crewFlagSuffix = " as your Crew 's flag?";
			Strings.inviteToCrew = "Invite to Crew";
			Strings.sendRequestCrew = "Send Request to Crew";
			Strings.clanInvitation = "Clan invitation";
			Strings.inviteCrewText = " want to invite you to the Crew.";
			Strings.ok = "Ok";
			Strings.transform = "Transform";
			Strings.rate = "Rate: ";
			Strings.moveEnhancePoints = "Do you want to move enhance points from 2 items with the fee is ";
			Strings.setupAutoAttack = "Need to setup auto attack first";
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
			Strings.under18 = "Player under 18yo is under 180min/day limit";
			Strings.receiveGift = "Receive Gift";
			Strings.receivedGift = "Received Gift";
			Strings.lastRecord = "Last Record";
			Strings.notForSale = "Not for sale";
			Strings.showName = "show name";
			Strings.noData = "No data";
			Strings.pageWord = "Page ";
			Strings.waitingRoomText = " people in the waiting room.";
			Strings.showHat = "Show hat";
			Strings.fashionWeapon = "Fashion weapon";
			Strings.pageWord2 = "Page";
			Strings.getWord2 = "Get";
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
			Strings.giftWord = "Gift";
			Strings.healthWarning = "For good health, please limit playing no more than 180 minutes a day.";
			Strings.youPassed = "You Passed";
			Strings.youFailed = "You failed";
			Strings.clickSearchReady = "Click search when you are ready";
			Strings.searchingOpponent = "Searching for opponent";
			Strings.currentlyInMatch = "Currently in match";
			Strings.openWord = "Open";
			Strings.questWord3 = "Quest";
			Strings.wanted = "WANTED";
			Strings.noEventMonster = "No event monster near you. Put ball in skill bar to throw.";
			Strings.levelTooLow = "1 Your level is too low for this quest. Comeback when reach level ";
			Strings.background = "Background";
			Strings.quickChat = "Quick chat";
			Strings.sv = "Sv";
			Strings.changeEquipment = "Change equipment";
			Strings.selectEquipmentPrompt = "Please select your equipment to continue.";
			Strings.changeSuccessful = " Change successful.";
			Strings.setupSuccessful = " Set up successful.";
			Strings.chooseQuickly = "Choose quickly";
			Strings.ingredient = "Ingredient";
			Strings.mosaicStone = "Mosaic stone";
			Strings.both = "Both";
			Strings.takeAllMosaic = "Take all mosaic stones";
			Strings.putAllIngredients = "Put all ingredients into chest";
			Strings.putAllMosaic = "Put all mosaic stones into chest";
			Strings.system = "System";
			Strings.disconnectedRelogin = "You were disconnected from the server and auto re-logged in at: ";
			Strings.activity = "Activity: ";
			Strings.masterWord = "Master";
			Strings.fanpage = "Fanpage";
			Strings.perfect = "Perfect";
			Strings.perfectShop = "Perfect Shop";
			Strings.noSeastone = "You have not put seastone in yet";
			Strings.createWord = "Create ";
			Strings.activate = "Activate";
			Strings.activateHideLine = "Activate hide line";
			Strings.treasure = "Treasure";
			Strings.gruuu = "Gruuu..u ..u ...";
			Strings.woof = "woof woof woof";
			Strings.startWord = "Start";
			Strings.increasePowerBoost = "Increase Power Boost Points";
			Strings.decreasePb = "Decrease PB: ";
			Strings.friendlyMatch = "Friendly match";
			Strings.superRank = "Super Rank";
			Strings.challengePvp = "%s challenge you a PvP match. Loser will lost %s ruby.";
			Strings.superStone = "Super stone";
			Strings.superStone2 = "Super stone";
			Strings.materialStone = "Material stone";
			Strings.crewChallenge = "Crew challenge";
			Strings.crewChallengeTitle = "Crew Challenge";
			Strings.participants = "Participants";
			Strings.arrange = "Arrange";
			Strings.positionWord = "Position ";
			Strings.mustHaveSuperStone = "Must have super stone and inlay stone to complete.";
			Strings.challengeCrewText = " want to challenge your crew. Loser must pay 10 Ruby for World Announcement.";
			Strings.combineWord2 = "Combine";
			Strings.combineEquipment = "Combine Equipment";
			Strings.showBuffSkill = "Show Buff Skill";
			Strings.phoneBunnyEars = "Phone Bunny Ears";
			Strings.comingSoon2 = "Coming soon";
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
			Strings.inlayHeader = "--- Inlay Stone ---";
			Strings.fullSetHeader = "--- Full set ---";
			Strings.materialWord = "Material";
			Strings.itemWord2 = "Item";
			Strings.sellBeri = "Sell Beri";
			Strings.sellBeriQuestion = "How many beri do you want to sell?";
			Strings.rateWord = "Rate";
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
			Strings.inlayHeader = "--- Inlay Stone ---";
			Strings.fullSetHeader = "--- Full set ---";
			Strings.materialWord = "Material";
			Strings.itemWord2 = "Item";
			Strings.sellBeri = "Sell Beri";
			Strings.sellBeriQuestion = "How many million Beri do you want to sell?";
			Strings.plus = "Plus ";
			Strings.compareIndex = "Compare the item index to currently equipped item at same level.";
			Strings.clear = "Clear";
			Strings.receiveResell = "Receive items and materials to resell.";
			Strings.rateWord = "Rate";
			Strings.blockRequests = "Block requests";
			Strings.blockingStrangers = "You are currently blocking messages from strangers.";
			Strings.maintenance = "Daily maintenance is from 5:00 AM to 6:00 AM (UTC+7). Please come back later.";
			Strings.doYouWantFrom = "Do you want %s from %s?";
			Strings.notChosen = "You have not chosen yet.";
			Strings.levelWord2 = " Level ";
			Strings.superBoss = "Super Boss";
			Strings.increaseOneOfThree = "Increase 1 of 3:\n +5% HP\n +3% Evade\n +20 Heal HP\n(chat 'super' to change hair)";
			Strings.giveRuby = "Give Ruby";
			Strings.pkLabels = new String[] { "PK", "Killer", "Arena", "Fight", "Red", "Green", "Lime", "Yellow", "Purple", "Orange", "Pink" };
			Strings.hotkeyLabels = new String[] { "Q", "W", "E", "R", "T" };
			Strings.statNames = new String[] { "Strength", "Defense", "Vitality", "Intelligence", "Agility" };
			Strings.classFilters = new String[] { "All", "Fighter", "Swordman", "Chef", "Navigator", "Gunner" };
			Strings.statShortNames = new String[] { "Att", "Magic", "Def", "Cri", "Cri.D", "Eva" };
			Strings.skillTypes = new String[] { "Empty", "Attack", "Support", "Aura", "Sea attack", "error_type=4" };
			Strings.targetModes = new String[] { "all", "Personal", "allies", "enemies" };
			Strings.itemTypes = new String[] { "Item", "Potion", "Gold" };
			Strings.statusNames = new String[] { "Empty", "Stun", "Bleeding", "Damage", "Defense", "Confused", "Shocked", "Burn", "Tangle",
					"Draining", "Poison" };
			Strings.classDescriptions = new String[] { "", "Fighter have limitless strength and let their hands do the talking!",
					"A true swordman not only uses a sword but must learn everything about it",
					"You don't think chefs are special ?...huh.. Just take a look at my weapon.",
					"Navigators lead the ship in the right way and can also control the weather",
					"Shooter are heroes of the sea. This gun is my pride" };
			Strings.enhanceOptions = new String[] { "Enhance Material", "Raw material", "Increase 50% enhance rate ", "Insure Enhance",
					"Increase 100% enhance rate" };
			Strings.crewInfoLabels = new String[] { "Crew: ", "Captain: ", "Flag: ", "Level: ", "Members: ", "Ranking: ", "Ruby: ",
					"Announcement" };
			Strings.menuLabels = new String[] { "List", "Enemies", "Auto", "PK", "PK", "Touch", "Party", "Chat", "Quit", "Channel", "Crew",
					"Topup", "Select", "Auction", "Master & D", "Pet" };
			Strings.tutorialTexts = new String[] {
					"Welcome to The Pirate War.\n Learn tips and secrets at forum game.example ",
					"Please click GUIDE to open new player tutorial or SKIP to move on.", "This shows your HEALTH, ENERGY, LEVEL",
					"Your skills are here to use", "Press key to use ", "Touch to use ", "Press arrow 2,4,6,8 to move",
					"Touch to move here", "If you want to go somewhere, just touch there", "Press left key to change focus",
					"Touch here to change focus", "Touch to interact with NPC or fight with enemy", "Press * for chatting",
					"Touch here for chatting", "1 new message, press # to view the sender",
					"1 new message, touch here to view the sender", "This will show your quest",
					"You have 2 skill bar, press 0 to switch between them ", "You have 2 skill bar, touch here to switch between them",
					"Focus to item to pick it up ", "Touch on the item to pick it up ",
					"Picked up items will be stored in the inventory. Click the left key to open your inventory",
					"Picked up items will be stored in the inventory. Touch here to open your inventory",
					"This is your inventory. Choose it and use if you want",
					"Item that has amount can be assigned to skill slot for quick use ",
					"Next is Equipment Tab. This show what you are wearing", " can replace a item by selecting on it",
					"Now run to the right and see the head of village",
					"NPC with ! sign above will have some quests for you. Come to see them",
					"Open inventory to see your new quest", "This is the place where showing all information about your quests",
					"Now go and finish your quest",
					"You level is up and your strength is increased. Open your inventory to take a look at your strength detail",
					"This part will show everything about your skills", "Active Skills can be assigned to skill bar for quick use",
					"Go outside and check our skills", "This part will show your detail and your potential points detail",
					"The left bar is showing all information about you", "The right bar is showing all detail about potential points",
					"You had quite a lot of potential points. Let's add it ", "Menu Setting have other functions.",
					"Touch here to use other functions",
					"Trading Function is Opened. If you want to trade with other players, interact with them and select trade ",
					"You can use enhance Item Function now. Let's see NPC Johny to take a look.",
					"Boss hunting Map is Opended. Let's see NPC Yoshaku to take a look." };
			final String[] potionPick = { "Pick all potions", "Only healing potions", "Only nang_luong potions", "No potion" };
			final String[] beriPick = { "Collect all beri", "Don't collect beri" };
			Strings.pickOptions = new String[][] { { "Pick all items", "Only purple items and above", "Only orange items and above", "No item" },
					potionPick, beriPick };
			Strings.autoUseOptions = new String[] { "Use when HP below ", "Use when MP below ", "Use smaller potion first", "Use bigger potion first" };
			Strings.skillModes = new String[] { "All Skills", "Only Basic Skills", "Turn off automatically" };
			Strings.fightModes = new String[] { "Use all skills", "Use only skill ", "Turn off automatically fight", "Don't use skill ",
					"Use skill automatically " };
			Strings.settingKeys = new String[] { "bg", "Background", "big", "Character", "eff", "Effect", "interface", "Interface", "map", "Map",
					"mfont", "Font", "point", "Touchscreen", "hinhkhonglo", "Giant" };
			Strings.serialFields = new String[] { "Serial No.", "PIN" };
			Strings.identityFields = new String[] { "Fullname", "Birth (day.month.year)", "Address", "Personal ID", "Issued date(day.month.year)",
					"Issued place", "Phone/Email" };
			Strings.identityExamples = new String[] { "Peter Jackson", "01.01.1990", "Central Chicago USA", "024024024", "10.10.2010", "Manila",
					"0900000000" };
			Strings.tradeStates = new String[] { "Waiting for trade", "Selling", "Sold out", "Expired ", "Bought" };
			Strings.uniformNames = new String[] { "Yellow uniform", "Red uniform" };
			Strings.towerOrders = new String[] { "Defend Top Tower", "Defend Middle Tower", "Defend Bottom Tower", "Focus Defenses",
					"Attack Top Tower", "Attack Middle Tower", "Attack Bottom Tower", "Focus Attack", "Use Buff" };
			Strings.crewHints = new String[] { "Let's go to Nami Dungeon", "Let's go to Floors Dungeon", "Who wants to kill BOSS?",
					"1 slot for Mr.3 Dungeon", "Need to join a crew", "Join our crew", "Let me join your party.", "Who wants to trade?" };
			Strings.rangeLabels = new String[] { "22 -> 30", "20 -> 28", "18 -> 26", "16 -> 24", "24 -> 22", "1 -> 5", " " };
			Strings.bonusLines = new String[] { "  - Reduce Enemy Evasion 5%", "  - Reduce Enemy Reflection 5%",
					"  - Reduce Enemy Critical, Pierce 5%", "  - Deny Death", "  - Increase above index to 60%", "    S\u00e1t th\u01b0\u01a1ng chu\u1ea9n 10%" };
			Strings.townGuides = new String[] {
					"Let's go to Shell Town\n Boss Hunt\n Transport\n Daily quest\n Protect password\n See Tutorial for details",
					"Let's go to Orang Town\n Upgrade Equipment\n Lucky Treasure Spin\n Challenge\n See Tutorial for details",
					"Let's go to Sirup Village\n Upgrade Devil level\n Occupy the Island\n See Tutorial for details",
					"Let's go to Barati Restaurant\n Pirate Crew\n Crew Dungeon\n See Tutorial for details",
					"Let's go to Chestnut Village\n Orange Dungeon\n Super Boss\n See Tutorial for details",
					"Let's go to Begin Town\n Wanted\n Super Boss\n Challenge\n See Tutorial for details" };
			Strings.blockOptions = new String[] { "Block all", "Messages", "Friend request", "Party invites", "Trade request", "Challenge request",
					"Show again" };
			Strings.blockOptionsLong = new String[] { "Block all players", "Only PM friends", "Ignore Friend requests", "Ignore Party invites",
					"Ignore Trade requests", "Ignore Challenge requests", "Show pop ups" };
			Strings.blockMessages = new String[] { "", " messaged you ", " sent friend request ", " sent party invite", " wants to trade",
					" challenged you ", "" };
		} else {
			// Any worldId other than 1, including the 0 forced by a failed read, uses the default
			// text set.
			Strings.loadDefaults();
		}
		// instance is published before Config.apply and loadResources, so code they reach can
		// already find the canvas.
		MainGameCanvas.instance = this;
		Config.apply(0);
		// Pointer support decides tile size, widget sizes, whether pointerLog exists and whether
		// the settings tab is added in loadResources.
		MainGameCanvas.hasPointer = ((Canvas) this).hasPointerEvents();
		// Field 11 of Calendar is HOUR_OF_DAY. Hours 18..23 and 0..5 select nightTime: at 05:59
		// the hour is 5, giving night, and at 06:00 it is 6, giving day.
		final int hour = Calendar.getInstance().get(11);
		if (hour >= 18 || hour < 6) {
			timeMode = MainGameCanvas.nightTime;
		}
		MainGameCanvas.nightMode = timeMode;
		// A screen under 200 pixels on either side counts as small, for example 176x208 because
		// its width is 176; the widget defaults shrink to match.
		if (ScreenSize.screenWidth < 200 || ScreenSize.screenHeight < 200) {
			MainGameCanvas.smallScreen = true;
			Widget.defaultWidth = 60;
			Widget.defaultHeight = 20;
			Widget.compactHeight = 46;
			HeaderBar.height = 16;
		}
		MainGameCanvas.tileSize = 36;
		// The pointer branch is tested first, so a small touch screen still gets 40-pixel tiles,
		// and its widget sizes override the small-screen values set above.
		if (MainGameCanvas.hasPointer) {
			MainGameCanvas.tileSize = 40;
			MainGameCanvas.pointerLog = new ObjectList();
			Widget.defaultHeight = 30;
			Widget.compactHeight = 46;
			Widget.defaultWidth = 70;
		} else if (MainGameCanvas.smallScreen) {
			MainGameCanvas.tileSize = 30;
		}
		final byte[] array2 = RandomUtil.readResource("Main_Load_Image_Android_OK");
		String utf = "";
		if (array2 != null) {
			final DataInputStream dataInputStream2 = new DataInputStream(new ByteArrayInputStream(array2));
			try {
				utf = dataInputStream2.readUTF();
				dataInputStream2.close();
			} catch (Exception ex2) {
				utf = "";
			}
		}
		utf.compareTo("1.2.4");
		// Must come last, because the screens it builds read worldId, hasPointer, smallScreen and
		// the widget sizes chosen above.
		this.loadResources();
	}

	/**
	 * Builds a frame and hands it the title and list through setContent; nothing is installed as a
	 * dialog here.
	 */
	public static FramePanel createFrame(final String s, final ObjectList list) {
		final FramePanel frame = new FramePanel();
		frame.setContent(s, list);
		return frame;
	}

	/**
	 * Sizes a scrolling match panel around the given rows. An empty or null list returns an
	 * unsized panel with no scroller, buttons or icons.
	 */
	public static MatchPanel createPanel(final ObjectList objectList) {
		final MatchPanel matchPanel = new MatchPanel();
		if (objectList == null || objectList.size() == 0) {
			return matchPanel;
		}
		matchPanel.items.clear();
		// Starting size 190x200 with 80-pixel rows; both sides are then clamped to the screen.
		matchPanel.width = 190;
		matchPanel.height = 200;
		matchPanel.rowHeight = 80;
		if (matchPanel.width > ScreenSize.screenWidth) {
			matchPanel.width = ScreenSize.screenWidth;
		}
		// Keeps 26 pixels of vertical margin: on a 208-high screen the height drops from 200 to
		// 182.
		if (matchPanel.height > ScreenSize.screenHeight - 26) {
			matchPanel.height = ScreenSize.screenHeight - 26;
		}
		// The panel is centred on screen, then pushed down 13 pixels, before the scroller is built
		// on it. For a 240-high screen and a height of 170, y = 120 - 85 + 13 = 48.
		matchPanel.x = ScreenSize.screenWidth / 2 - matchPanel.width / 2;
		// Shrinks the panel when all rows fit. Two rows need 2 * 80 + 10 = 170, which is under
		// 200, so the height becomes 170 and the scroller gets a range of 0.
		if (objectList.size() * matchPanel.rowHeight + 10 < matchPanel.height) {
			matchPanel.height = objectList.size() * matchPanel.rowHeight + 10;
			matchPanel.y = ScreenSize.screenHeight / 2 - matchPanel.height / 2 + 13;
			matchPanel.scroller = new SmoothScroller(matchPanel.x, matchPanel.y, matchPanel.width, matchPanel.height - 16, 0, 0, 0, false);
		} else {
			matchPanel.y = ScreenSize.screenHeight / 2 - matchPanel.height / 2 + 13;
			// Scroll range is the row content minus the visible height less 15. Five rows with a
			// height of 200 give 400 - 185 = 215 pixels of scrolling.
			matchPanel.scroller = new SmoothScroller(matchPanel.x, matchPanel.y, matchPanel.width, matchPanel.height - 16, 0, 0,
					objectList.size() * matchPanel.rowHeight - (matchPanel.height - 15), false);
		}
		// The panel keeps the caller's list object itself, so later changes to that list show up
		// in the panel.
		matchPanel.items = objectList;
		matchPanel.closeButton = new Widget(Strings.close, -1, matchPanel);
		matchPanel.closeButton = Draw.styleButton(matchPanel.closeButton, 2);
		// Both soft keys are bound to the close button only on devices without a pointer or once
		// keyboard input has been seen.
		if (isSoundAllowed()) {
			matchPanel.primaryButton = matchPanel.closeButton;
			matchPanel.secondaryButton = matchPanel.closeButton;
		}
		// The icons are shared statics loaded on first use; if any of the three is missing, all
		// three are reloaded, and worldId 1 picks a different match strip cut into 93x23 frames.
		if (Draw.fightIcon == null || Draw.starIcon == null || Draw.matchIcon == null) {
			Draw.fightIcon = ResourceLoader.load("/interface/fightmatch.png");
			Draw.starIcon = ResourceLoader.load("/interface/starmatch.png");
			if (MainGameCanvas.worldId == 1) {
				Draw.matchIcon = new Sprite(ResourceLoader.load("/interface/match_e.png"), 93, 23);
			} else {
				Draw.matchIcon = new Sprite(ResourceLoader.load("/interface/match.png"), 93, 23);
			}
		}
		return matchPanel;
	}

	/**
	 * Builds an input dialog and returns it without installing it as currentDialog; the third
	 * argument given to showInput is fixed to true.
	 */
	public static Dialog showTitledDialog(final String s, final Widget widget, final boolean b, final String s2) {
		final Dialog dialog = new Dialog();
		dialog.showInput(s, widget, true, s2);
		return dialog;
	}

	/**
	 * Shows a choice list with initial index 0 tied to the given widget; the caller decides where
	 * the returned dialog goes.
	 */
	public static Dialog showTitledDialog(final String[] options, final String s, final Widget widget) {
		final Dialog dialog = new Dialog();
		dialog.showChoices(options, s, (short) 0, widget, "");
		return dialog;
	}

	/**
	 * Same as the widget form but with no widget and with the starting choice index supplied by
	 * the caller.
	 */
	public static Dialog showTitledDialog(final String[] options, final String s, final short n) {
		final Dialog dialog = new Dialog();
		dialog.showChoices(options, s, n, null, "");
		return dialog;
	}

	/**
	 * Consumes one pressed-key slot and also any pending pointer press or hold, so a pointer event
	 * cannot fire on the same frame as the key.
	 */
	public static void clearKeyFlag(final int n) {
		MainGameCanvas.pointerPressed = false;
		MainGameCanvas.pointerHeld = false;
		MainGameCanvas.keyPressedFlags[n] = false;
	}

	/**
	 * Replaces the touch menu read by update, PAINT and the input checks; the menu passed in must
	 * not be null because its active flag is read without a check.
	 */
	public static void setOverlay(final Menu menu) {
		MainGameCanvas.touchBuffer = menu;
	}

	public static void setScene(final Layer currentDialog) {
		MainGameCanvas.currentDialog = currentDialog;
	}

	/**
	 * Removes whatever translation a scene left on the graphics and restores a full-screen clip,
	 * so later layers draw in screen coordinates.
	 */
	public static void resetClip(final Graphics2 graphics2) {
		graphics2.translate(-graphics2.getTranslateX(), -graphics2.getTranslateY());
		graphics2.setClip(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
	}

	/**
	 * Closable message with no buttons; it becomes currentDialog at once and replaces any dialog
	 * already shown.
	 */
	public static void showMessage(final String s) {
		showListMessage(s, new ObjectList(), true);
	}

	/**
	 * The message dialog uses style 0 and is installed as currentDialog, so from the next frame it
	 * takes all key and frame input.
	 */
	public static void showListMessage(final String s, final ObjectList list, final boolean b) {
		final MessageDialog messageDialog = new MessageDialog();
		messageDialog.showList(s, list, b, (byte) 0);
		MainGameCanvas.currentDialog = messageDialog;
	}

	/**
	 * Titled variant; the closable flag passed to showTitled is always true, whatever b is.
	 */
	public static void showTitledDialogScreen(final String s, final ObjectList list, final boolean b, final String s2) {
		final MessageDialog messageDialog = new MessageDialog();
		messageDialog.showTitled(s, list, true, s2);
		MainGameCanvas.currentDialog = messageDialog;
	}

	/**
	 * Wraps the single widget in a new list and shows it like showListMessage.
	 */
	public static void showWidgetMessage(final String s, final Widget o, final boolean b) {
		final ObjectList list = new ObjectList();
		list.add(o);
		showListMessage(s, list, b);
	}

	/**
	 * Counter dialog with style 1, no buttons and a count of 0.
	 */
	public static void showCounterMessage(final String s, final boolean b) {
		final MessageDialog messageDialog = new MessageDialog();
		messageDialog.showWithCounter(s, null, b, (byte) 1, 0);
		MainGameCanvas.currentDialog = messageDialog;
	}

	/**
	 * Counter dialog with style 6 whose count n is passed straight through to showWithCounter.
	 */
	public static void showCountedMessage(final String s, final boolean b, final int n, final ObjectList list) {
		final MessageDialog messageDialog = new MessageDialog();
		messageDialog.showWithCounter(s, list, b, (byte) 6, n);
		MainGameCanvas.currentDialog = messageDialog;
	}

	/**
	 * True while the pointer is down or its release is still pending, and its current position
	 * lies in the rectangle. Edges are inclusive: for x = 10 and width 20, both 10 and 30 match.
	 */
	public static boolean checkPointerInRect(final int n, final int n2, final int n3, final int n4) {
		return (MainGameCanvas.pointerHeld || MainGameCanvas.pointerPressed) && isPointerInRect(n, n2, n3, n4);
	}

	/**
	 * Like clearKeyFlag, but consumes the held slot instead of the pressed slot.
	 */
	public static void clearKeyFlagB(final int n) {
		MainGameCanvas.pointerPressed = false;
		MainGameCanvas.pointerHeld = false;
		MainGameCanvas.keyHeldFlags[n] = false;
	}

	public static void setOverlayScene(final Layer overlayDialog) {
		MainGameCanvas.overlayDialog = overlayDialog;
	}

	/**
	 * Shows the list with closing disabled and style 9, so the user can leave only through the
	 * given buttons; b is not passed on.
	 */
	public static void showMessageNoClose(final String s, final ObjectList list, final boolean b) {
		final MessageDialog messageDialog = new MessageDialog();
		messageDialog.showList(s, list, false, (byte) 9);
		MainGameCanvas.currentDialog = messageDialog;
	}

	/**
	 * Counter dialog with style 8 and no buttons.
	 */
	public static void showCounterMessageB(final String s, final boolean b) {
		final MessageDialog messageDialog = new MessageDialog();
		messageDialog.showWithCounter(s, null, b, (byte) 8, 0);
		MainGameCanvas.currentDialog = messageDialog;
	}

	/**
	 * True only on the frame of a tap (pointerDragged) whose release point falls inside the
	 * rectangle, edges included.
	 */
	public static boolean checkTapInRect(final int n, final int n2, final int n3, final int n4) {
		return MainGameCanvas.pointerDragged && isPointerInRect(n, n2, n3, n4);
	}

	/**
	 * Clears connectingFlag so a failure can again show the failure dialog, sets up the account
	 * service and connects to the built-in host and port unless serverAddress overrides them.
	 */
	public static void connectToServer() {
		MainGameCanvas.connectingFlag = false;
		AccountService.init(PacketDispatcher.getInstance());
		if (MainGameCanvas.worldId == 1 || MainGameCanvas.worldIndex == 0 || MainGameCanvas.worldIndex == 1
				|| MainGameCanvas.worldIndex == 2 || MainGameCanvas.worldIndex != 3) {
		}
		int port = 2229;
		String host = "203.0.113.1";
		String[] array;
		try {
			// a custom address is written as "ip-port"; a bad port drops it
			if (MainGameCanvas.serverAddress.length() > 0) {
				// serverAddress is split on "-": the first part is the host and the second must
				// parse as an int. With no dash or a bad port an exception is thrown here and the
				// defaults are kept.
				array = Fonts.split(MainGameCanvas.serverAddress, "-");
				new StringBuffer("nhap ip kieu moi ip=").append(array[0]).append(" port=").append(Integer.parseInt(array[1]))
						.toString();
			} else {
				array = null;
			}
		} catch (Exception ex) {
			array = null;
		}
		if (array != null) {
			host = array[0];
			port = Integer.parseInt(array[1]);
		}
		// pendingMessage is cleared only after connect is called, so text stored before the
		// attempt cannot leak into the failure message of this one.
		AccountService.getInstance().connect(host, port);
		MainGameCanvas.pendingMessage = "";
	}

	/**
	 * Tests whether one of four movement groups is held, using keyHeldFlags only. Each group joins
	 * a negative device code, a digit key and a letter key: group 0 is slots 4, 24 and 34 (code
	 * -3, '4', 'a'); unknown groups return false.
	 */
	public static boolean checkKeyGroup(final int n) {
		boolean b = true;
		switch (n) {
		case 0: {
			if (!MainGameCanvas.keyHeldFlags[4] && !MainGameCanvas.keyHeldFlags[24] && !MainGameCanvas.keyHeldFlags[34]) {
				b = false;
				break;
			}
			break;
		}
		case 1: {
			if (!MainGameCanvas.keyHeldFlags[2] && !MainGameCanvas.keyHeldFlags[22] && !MainGameCanvas.keyHeldFlags[32]) {
				b = false;
				break;
			}
			break;
		}
		case 2: {
			if (!MainGameCanvas.keyHeldFlags[6] && !MainGameCanvas.keyHeldFlags[26] && !MainGameCanvas.keyHeldFlags[36]) {
				b = false;
				break;
			}
			break;
		}
		case 3: {
			if (!MainGameCanvas.keyHeldFlags[8] && !MainGameCanvas.keyHeldFlags[28] && !MainGameCanvas.keyHeldFlags[38]) {
				b = false;
				break;
			}
			break;
		}
		default: {
			b = false;
			break;
		}
		}
		return b;
	}

	/**
	 * Checks the current pointer position against an inclusive rectangle, whatever the pointer
	 * state is.
	 */
	public static boolean isPointerInRect(final int n, final int n2, final int n3, final int n4) {
		return MainGameCanvas.pointerX >= n && MainGameCanvas.pointerX <= n + n3 && MainGameCanvas.pointerY >= n2 && MainGameCanvas.pointerY <= n2 + n4;
	}

	/**
	 * Marks a backup attempt, which silences showCurrentTitle, and connects on port 2229 to a
	 * fixed host for world 1 or otherwise to one of two hosts chosen by whether serverRegion is
	 * odd.
	 */
	public static void connectToBackupServer() {
		MainGameCanvas.connectingFlag = true;
		AccountService.init(PacketDispatcher.getInstance());
		String s;
		if (MainGameCanvas.worldId == 1) {
			s = "203.0.113.1";
		} else {
			s = ((MainGameCanvas.serverRegion % 2 != 0) ? "203.0.113.3" : "203.0.113.2");
		}
		AccountService.getInstance().connect(s, 2229);
	}

	/**
	 * Releases the held slots of a movement group, for example group 1 clears slots 2, 22 and 32,
	 * so holding the key no longer counts until it is pressed again; pressed slots and pointer
	 * state are left alone.
	 */
	public static void clearKeyGroup(final int n) {
		switch (n) {
		case 0: {
			MainGameCanvas.keyHeldFlags[4] = false;
			MainGameCanvas.keyHeldFlags[24] = false;
			MainGameCanvas.keyHeldFlags[34] = false;
			break;
		}
		case 1: {
			MainGameCanvas.keyHeldFlags[2] = false;
			MainGameCanvas.keyHeldFlags[22] = false;
			MainGameCanvas.keyHeldFlags[32] = false;
			break;
		}
		case 2: {
			MainGameCanvas.keyHeldFlags[6] = false;
			MainGameCanvas.keyHeldFlags[26] = false;
			MainGameCanvas.keyHeldFlags[36] = false;
			break;
		}
		case 3: {
			MainGameCanvas.keyHeldFlags[8] = false;
			MainGameCanvas.keyHeldFlags[28] = false;
			MainGameCanvas.keyHeldFlags[38] = false;
			break;
		}
		}
	}

	/**
	 * Like isPointerInRect but tests where the current press began, so a drag that started inside
	 * still counts after it leaves the area.
	 */
	public static boolean isPointInRect(final int n, final int n2, final int n3, final int n4) {
		return MainGameCanvas.touchStartX >= n && MainGameCanvas.touchStartX <= n + n3 && MainGameCanvas.touchStartY >= n2
				&& MainGameCanvas.touchStartY <= n2 + n4;
	}

	/**
	 * Clears every pressed slot and pointer press or hold; held slots are kept, so keys still
	 * physically down stay visible through keyHeldFlags.
	 */
	public static void clearAllFlags() {
		MainGameCanvas.pointerPressed = false;
		MainGameCanvas.pointerHeld = false;
		for (int i = 0; i < MainGameCanvas.keyPressedFlags.length; ++i) {
			MainGameCanvas.keyPressedFlags[i] = false;
		}
	}

	/**
	 * Tests action groups by index through isKeyHeld, so a slot counts whether it is pressed or
	 * held. Group 1 accepts slot 21 from '1' or slot 31 from 'g'; groups 4 and 11 to 16 have one
	 * letter key each, and unknown indices return false.
	 */
	public static boolean isGroupPressed(final int n) {
		boolean b = true;
		switch (n) {
		case 0: {
			if (!isKeyHeld(12) && !isKeyHeld(40)) {
				b = false;
				break;
			}
			break;
		}
		case 1: {
			if (!isKeyHeld(21) && !isKeyHeld(31)) {
				b = false;
				break;
			}
			break;
		}
		case 2: {
			if (!isKeyHeld(13) && !isKeyHeld(41)) {
				b = false;
				break;
			}
			break;
		}
		case 3: {
			if (!isKeyHeld(23) && !isKeyHeld(33)) {
				b = false;
				break;
			}
			break;
		}
		case 4: {
			if (!isKeyHeld(42)) {
				b = false;
				break;
			}
			break;
		}
		case 5: {
			if (!isKeyHeld(5) && !isKeyHeld(25) && !isKeyHeld(35)) {
				b = false;
				break;
			}
			break;
		}
		case 6: {
			if (!isKeyHeld(20) && !isKeyHeld(43)) {
				b = false;
				break;
			}
			break;
		}
		case 7: {
			if (!isKeyHeld(27) && !isKeyHeld(37)) {
				b = false;
				break;
			}
			break;
		}
		case 8: {
			if (!isKeyHeld(11) && !isKeyHeld(44)) {
				b = false;
				break;
			}
			break;
		}
		case 9: {
			if (!isKeyHeld(29) && !isKeyHeld(39)) {
				b = false;
				break;
			}
			break;
		}
		case 10: {
			if (!isKeyHeld(10) && !isKeyHeld(45)) {
				b = false;
				break;
			}
			break;
		}
		case 11: {
			if (!isKeyHeld(46)) {
				b = false;
				break;
			}
			break;
		}
		case 12: {
			if (!isKeyHeld(47)) {
				b = false;
				break;
			}
			break;
		}
		case 13: {
			if (!isKeyHeld(48)) {
				b = false;
				break;
			}
			break;
		}
		case 14: {
			if (!isKeyHeld(49)) {
				b = false;
				break;
			}
			break;
		}
		case 15: {
			if (!isKeyHeld(50)) {
				b = false;
				break;
			}
			break;
		}
		case 16: {
			if (!isKeyHeld(51)) {
				b = false;
				break;
			}
			break;
		}
		default: {
			b = false;
			break;
		}
		}
		return b;
	}

	/**
	 * Clears every held slot and pointer press or hold but leaves pressed slots set.
	 */
	public static void clearKeyHeldFlags() {
		MainGameCanvas.pointerPressed = false;
		MainGameCanvas.pointerHeld = false;
		for (int i = 0; i < MainGameCanvas.keyHeldFlags.length; ++i) {
			MainGameCanvas.keyHeldFlags[i] = false;
		}
	}

	/**
	 * Consumes an action group by clearing its held slots, each call also dropping pointer state.
	 * Only group 10 also clears its pressed slots, so other groups can still report true through
	 * isKeyHeld until their pressed slot is cleared.
	 */
	public static void pressKeyGroup(final int n) {
		switch (n) {
		case 0: {
			clearKeyFlagB(12);
			clearKeyFlagB(40);
			break;
		}
		case 1: {
			clearKeyFlagB(21);
			clearKeyFlagB(31);
			break;
		}
		case 2: {
			clearKeyFlagB(13);
			clearKeyFlagB(41);
			break;
		}
		case 3: {
			clearKeyFlagB(23);
			clearKeyFlagB(33);
			break;
		}
		case 4: {
			clearKeyFlagB(42);
			break;
		}
		case 5: {
			clearKeyFlagB(5);
			clearKeyFlagB(25);
			clearKeyFlagB(35);
			break;
		}
		case 6: {
			clearKeyFlagB(20);
			clearKeyFlagB(43);
			break;
		}
		case 7: {
			clearKeyFlagB(27);
			clearKeyFlagB(37);
			break;
		}
		case 8: {
			clearKeyFlagB(11);
			clearKeyFlagB(44);
			break;
		}
		case 9: {
			clearKeyFlagB(29);
			clearKeyFlagB(39);
			break;
		}
		case 10: {
			clearKeyFlagB(10);
			clearKeyFlagB(45);
			clearKeyFlag(10);
			clearKeyFlag(45);
			break;
		}
		case 11: {
			clearKeyFlagB(46);
			break;
		}
		case 12: {
			clearKeyFlagB(47);
			break;
		}
		case 13: {
			clearKeyFlagB(48);
			break;
		}
		case 14: {
			clearKeyFlagB(49);
			break;
		}
		case 15: {
			clearKeyFlagB(50);
			break;
		}
		case 16: {
			clearKeyFlagB(51);
			break;
		}
		}
	}

	/**
	 * Full input reset: held and pressed slots, the unused keyHeldArray and every pointer flag.
	 * Pointer coordinates and pointerLog are kept.
	 */
	public static void resetInputState() {
		clearKeyHeldFlags();
		clearAllFlags();
		MainGameCanvas.pointerHeld = false;
		MainGameCanvas.pointerPressed = false;
		for (int i = 0; i < MainGameCanvas.keyHeldArray.length; ++i) {
			MainGameCanvas.keyHeldArray[i] = false;
		}
		MainGameCanvas.pointerDragged = false;
		MainGameCanvas.dragStarted = false;
		MainGameCanvas.pointerReleased = false;
		MainGameCanvas.pointerHeld = false;
	}

	/**
	 * Returns true when slot n is held or pressed; the loop only returns true when n is a valid
	 * index, so values outside 0..54 give false rather than an exception.
	 */
	public static boolean isKeyHeld(final int n) {
		boolean b = false;
		for (int i = 0; i < MainGameCanvas.keyHeldFlags.length; ++i) {
			if (i == n && (MainGameCanvas.keyHeldFlags[i] || MainGameCanvas.keyPressedFlags[i])) {
				b = true;
				break;
			}
		}
		return b;
	}

	/**
	 * Drops both dialog layers, clears input so the closing key is not replayed into the scene and
	 * refreshes the scene when one is set. The touch menu is left as it is.
	 */
	public static void closeAllScenes() {
		MainGameCanvas.currentDialog = null;
		MainGameCanvas.overlayDialog = null;
		clearKeyHeldFlags();
		clearAllFlags();
		if (MainGameCanvas.currentScene != null) {
			MainGameCanvas.currentScene.refresh();
		}
	}

	/**
	 * Same as closeAllScenes, but overlayDialog stays open and gets input again from the next
	 * frame.
	 */
	public static void closeCurrentScene() {
		MainGameCanvas.currentDialog = null;
		clearKeyHeldFlags();
		clearAllFlags();
		if (MainGameCanvas.currentScene != null) {
			MainGameCanvas.currentScene.refresh();
		}
	}

	/**
	 * Exact negation of hasActiveScene: true only when no touch menu, dialog or overlay would take
	 * the input first.
	 */
	public static boolean canAcceptInput() {
		return !MainGameCanvas.touchBuffer.active && MainGameCanvas.currentDialog == null && MainGameCanvas.overlayDialog == null;
	}

	/**
	 * Scans both slot arrays and stops at the first set slot; false means no key is pressed or
	 * held.
	 */
	public static boolean hasAnyKeyHeld() {
		boolean b = false;
		for (int i = 0; i < MainGameCanvas.keyHeldFlags.length; ++i) {
			if (MainGameCanvas.keyHeldFlags[i] || MainGameCanvas.keyPressedFlags[i]) {
				b = true;
				break;
			}
		}
		return b;
	}

	/**
	 * True when quantity mode was loaded from Main_isQty or when a pointer device has seen key
	 * input.
	 */
	public static boolean isBusy() {
		return Config.qtyFlag || GameScreen.keyInputSeen;
	}

	/**
	 * Decides, for example in createPanel, whether soft-key buttons are bound; false only on
	 * pointer devices with neither quantity mode nor key input.
	 */
	public static boolean isSoundAllowed() {
		return !MainGameCanvas.hasPointer || isBusy();
	}

	public static boolean isTestMode() {
		return false;
	}

	public static boolean isDebugMode() {
		return false;
	}

	public static boolean hasActiveScene() {
		return MainGameCanvas.currentDialog != null || MainGameCanvas.overlayDialog != null || MainGameCanvas.touchBuffer.active;
	}

	/**
	 * Shows the connection failure dialog unless a backup connection is in progress. A stored
	 * server message replaces the default text only when it is longer than 10 characters, so a
	 * 10-character message is ignored but still kept.
	 */
	public static void showCurrentTitle() {
		if (!MainGameCanvas.connectingFlag) {
			String string = Strings.connectionFail;
			if (MainGameCanvas.pendingMessage != null && MainGameCanvas.pendingMessage.length() > 10) {
				string = MainGameCanvas.pendingMessage;
				MainGameCanvas.pendingMessage = "";
			}
			final ObjectList list = new ObjectList();
			boolean b = false;
			// Outside the two scenes compared here, a reconnect command is offered and the dialog
			// cannot be closed otherwise; inside them only exit is offered and the dialog is
			// closable.
			if (MainGameCanvas.currentScene != MainGameCanvas.guildData && MainGameCanvas.currentScene != MainGameCanvas.questData) {
				list.add(GameScreen.reconnectCommand);
				b = true;
			}
			list.add(MainGameCanvas.playerData.exitCommand);
			if (b) {
				showMessageNoClose(string, list, false);
			} else {
				showListMessage(string, list, false);
			}
		}
	}

	/**
	 * Builds an hour and minute label from UTC plus 7 hours. At 20:45 UTC the hour is (20 + 7) %
	 * 24 = 3 and the result is "3h 45'"; minutes come from total minutes modulo 60.
	 */
	public static String currentHourText() {
		final long currentTimeMillis = System.currentTimeMillis();
		return new StringBuffer(String.valueOf((currentTimeMillis / 1000L / 60L / 60L + 7L) % 24L)).append("h ")
				.append(currentTimeMillis / 1000L / 60L % 60L).append("'").toString();
	}

	public static boolean isLowGraphics() {
		return MainGameCanvas.lowGraphics;
	}

	/**
	 * Builds the game-wide objects in dependency order: saved settings first, then screens, tabs,
	 * the data saver and finally the network state, which is opened and started last.
	 */
	public final void loadResources() {
		if (!this.resourcesLoaded) {
			Fonts.init();
		}
		RandomUtil.init();
		// Two skill bars of five slots each, all filled with empty SkillSlot objects before any
		// screen reads them.
		PlayerUnit.skillSlots = new SkillSlot[2][];
		for (int i = 0; i < PlayerUnit.skillSlots.length; ++i) {
			PlayerUnit.skillSlots[i] = new SkillSlot[5];
			for (int j = 0; j < PlayerUnit.skillSlots[i].length; ++j) {
				PlayerUnit.skillSlots[i][j] = new SkillSlot();
			}
		}
		// Copies entry by entry rather than replacing the array, so code holding the localeData
		// array sees the new values; englishLocaleData must be at least as long as localeData.
		if (MainGameCanvas.worldId == 1) {
			for (int k = 0; k < GameMidlet.localeData.length; ++k) {
				GameMidlet.localeData[k] = GameMidlet.englishLocaleData[k];
			}
		}
		// Each saved setting is a one-byte resource. A missing or unreadable one leaves the
		// current value untouched, except SUB_SPAM, which falls back to 0 on a read error.
		final byte[] array = RandomUtil.readResource("SUB_TYPETOUCH");
		if (array != null) {
			final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(array));
			try {
				Cursor.touchType = dataInputStream.readByte();
				dataInputStream.close();
			} catch (Exception ex) {
			}
		}
		final byte[] array2 = RandomUtil.readResource("SUB_LOWGRAPHIC");
		if (array2 != null) {
			final DataInputStream dataInputStream2 = new DataInputStream(new ByteArrayInputStream(array2));
			try {
				MainGameCanvas.lowGraphics = dataInputStream2.readByte() != 0;
				dataInputStream2.close();
			} catch (Exception ex2) {
			}
		}
		final byte[] array3 = RandomUtil.readResource("SUB_OFFBG");
		if (array3 != null) {
			final DataInputStream dataInputStream3 = new DataInputStream(new ByteArrayInputStream(array3));
			try {
				MainGameCanvas.offBackground = dataInputStream3.readByte() != 0;
				dataInputStream3.close();
			} catch (Exception ex3) {
			}
		}
		final byte[] array4 = RandomUtil.readResource("Main_isQty");
		if (array4 != null) {
			final DataInputStream dataInputStream4 = new DataInputStream(new ByteArrayInputStream(array4));
			try {
				Config.qtyFlag = (dataInputStream4.readByte() == 1);
				dataInputStream4.close();
			} catch (Exception ex4) {
			}
		}
		// The sound settings are read as raw bytes: byte 0 turns music on and byte 1 turns effects
		// on, each only when equal to 1; the resource must hold at least two bytes.
		final byte[] array5 = RandomUtil.readResource("MAIN_SOUND");
		if (array5 != null) {
			Settings.musicEnabled = (array5[0] == 1);
			Settings.effectEnabled = (array5[1] == 1);
		}
		final byte[] array6 = RandomUtil.readResource("SUB_TAITHO");
		if (array6 != null) {
			final DataInputStream dataInputStream5 = new DataInputStream(new ByteArrayInputStream(array6));
			try {
				MainGameCanvas.tailMode = (dataInputStream5.readByte() == 1);
				dataInputStream5.close();
			} catch (Exception ex5) {
			}
		}
		final byte[] array7 = RandomUtil.readResource("SUB_SSITEM");
		if (array7 != null) {
			final DataInputStream dataInputStream6 = new DataInputStream(new ByteArrayInputStream(array7));
			try {
				MainGameCanvas.ssItemMode = dataInputStream6.readByte();
				dataInputStream6.close();
			} catch (Exception ex6) {
			}
		}
		final byte[] array8 = RandomUtil.readResource("SUB_SPAM");
		if (array8 != null) {
			final DataInputStream dataInputStream7 = new DataInputStream(new ByteArrayInputStream(array8));
			try {
				MainGameCanvas.spamMode = dataInputStream7.readByte();
				dataInputStream7.close();
			} catch (Exception ex7) {
				MainGameCanvas.spamMode = 0;
			}
		}
		SkillBar.init();
		MessageDialog.lineSpacing = 15;
		// The screen cache is installed before the screens below are built, since they are created
		// after it.
		Screen2.screenCache = new ScreenCache();
		new ScreenCache();
		MainGameCanvas.chatTabPanel = new ChatTabPanel();
		MainGameCanvas.playerData = new GameScreen();
		MainGameCanvas.guildData = new PacketSender();
		MainGameCanvas.shopData = new GameState2();
		MainGameCanvas.questData = new GameSession();
		// Large font is used only on pointer devices shorter than 220 pixels.
		if (ScreenSize.screenHeight < 220 && MainGameCanvas.hasPointer) {
			MainGameCanvas.largeFont = true;
		}
		// updateLayout must run before the tab screen is built, because its x position is read
		// from CombatPanel.panelX.
		final CombatPanel combatPanel = new CombatPanel();
		combatPanel.updateLayout();
		MainGameCanvas.tabScreen = new TabScreen(CombatPanel.panelX, (byte) 0);
		final ObjectList list = new ObjectList();
		(MainGameCanvas.inventoryTab = new InventoryTab(Strings.inventory, PlayerUnit.inventory, (byte) 0, CombatPanel.panelX)).initButtons();
		list.add(MainGameCanvas.inventoryTab);
		list.add(new SlotMenu(Strings.equipment));
		list.add(new SkillManager(Strings.informationWord));
		list.add(new ItemMenu(Strings.skill));
		list.add(new ClientFlags(Strings.questWord3));
		// The settings tab is added only without a pointer, so pointer devices show one tab fewer.
		if (!MainGameCanvas.hasPointer) {
			list.add(new stormParticles(Strings.setting, MainGameCanvas.playerData.buildActionMenu()));
		}
		MainGameCanvas.tabScreen.add(list);
		(MainGameCanvas.dataSaver = new DataSaver()).load();
		MainGameCanvas.tradeData = new NetState();
		MainGameCanvas.icons = new Icons((byte) -3, PlayerUnit.iconSource);
		// open is called before start; both run only after every screen and tab above exists.
		MainGameCanvas.tradeData.open();
		MainGameCanvas.tradeData.start();
	}

	/**
	 * Below 15 pixels of movement on both axes from the press point the gesture still counts as a
	 * tap; past that dragStarted is set and later moves are logged. Moving from (100,100) to
	 * (110,114) stays a tap, while (100,116) starts a drag.
	 */
	@Override
	public final void onPointerDragged(final int n, final int n2) {
		MainGameCanvas.pointerDragged = false;
		MainGameCanvas.pointerX = n;
		MainGameCanvas.pointerY = n2;
		if (MainGameCanvas.dragStarted) {
			// The move that crosses the threshold is not logged itself; logging begins with the
			// next move.
			MainGameCanvas.pointerLog.add(new SendTask(n, n2));
		} else if (RandomUtil.abs(MainGameCanvas.pointerX - MainGameCanvas.touchStartX) >= 15
				|| RandomUtil.abs(MainGameCanvas.pointerY - MainGameCanvas.touchStartY) >= 15) {
			MainGameCanvas.dragStarted = true;
		}
	}

	/**
	 * Advances one frame. Only the topmost receiver gets input, but currentScene is ticked every
	 * frame, and the one-frame pointer flags are cleared at the end so they are seen by exactly
	 * one update.
	 */
	@Override
	public final void update() {
		try {
			++MainGameCanvas.frameCounter;
			if (MainGameCanvas.frameCounter > 12000) {
				MainGameCanvas.frameCounter = 0;
			}
			// frameTick derives from the wrapped counter, so it also falls back to 0 when
			// frameCounter wraps.
			MainGameCanvas.frameTick = MainGameCanvas.frameCounter / 4;
			if (MainGameCanvas.idleTimer > 0) {
				--MainGameCanvas.idleTimer;
			}
			if (MainGameCanvas.frameCounter % 5 == 0) {
				MainGameCanvas.lastTapMillis = System.currentTimeMillis();
			}
			if (MainGameCanvas.shakeTimer > 0) {
				MainGameCanvas.shakeTimer -= ScreenSize.screenHeight / 10;
			}
			Cursor.update();
			Cursor.advance();
			// Fast mode runs the cursor step twice per frame, doubling its speed.
			if (GameScreen.fastMode) {
				Cursor.update();
				Cursor.advance();
			}
			if (MainGameCanvas.currentDialog != null) {
				MainGameCanvas.currentDialog.tick();
			} else {
				Cursor.refresh();
				// With no dialog the cursor is refreshed first; the touch menu then beats
				// overlayDialog, which beats an active ClientState, and only then does
				// currentScene take input.
				if (MainGameCanvas.touchBuffer.active) {
					MainGameCanvas.touchBuffer.tick();
					MainGameCanvas.touchBuffer.update();
				} else if (MainGameCanvas.overlayDialog != null) {
					MainGameCanvas.overlayDialog.tick();
				} else if (ClientState.active) {
					ClientState.getCurrent().handleInput();
					ClientState.getCurrent().updateKeys();
				} else {
					MainGameCanvas.currentScene.handleInput();
					MainGameCanvas.currentScene.updateKeys();
				}
			}
			MainGameCanvas.currentScene.tick();
			// The release flag lives exactly one frame after onPointerReleased.
			MainGameCanvas.pointerReleased = false;
			// The drag timer is decremented only while positive, and inDrag ends on the frame it
			// reaches 0; a timer of 1 ends the drag in the next update.
			if (GameScreen.dragTimer > 0 && --GameScreen.dragTimer == 0) {
				GameScreen.inDrag = false;
			}
			MainGameCanvas.pointerDragged = false;
			if (MainGameCanvas.cooldown > 0) {
				--MainGameCanvas.cooldown;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Starts a new gesture: clears the drag, tap and release flags, empties the drag log and
	 * stores the press point as both start and current position.
	 */
	@Override
	public final void onPointerPressed(final int n, final int n2) {
		MessageDialog.tickerActive = false;
		// A move state of 5 is knocked back to 4 on any touch, and the same happens for any key in
		// leyPressed.
		if (PlayerUnit.moveState == 5) {
			PlayerUnit.moveState = 4;
		}
		MainGameCanvas.idleTimer = 4500;
		MainGameCanvas.pointerHeld = true;
		MainGameCanvas.dragStarted = false;
		MainGameCanvas.pointerDragged = false;
		MainGameCanvas.pointerPressed = false;
		MainGameCanvas.moveBlocked = false;
		if (MainGameCanvas.pointerLog != null) {
			MainGameCanvas.pointerLog.clear();
		}
		MainGameCanvas.touchStartX = n;
		MainGameCanvas.touchStartY = n2;
		MainGameCanvas.pointerX = n;
		MainGameCanvas.pointerY = n2;
	}

	/**
	 * A release with no drag and no blocked movement becomes a tap. Key and pointer state is then
	 * cleared, and pointerPressed is set again right after clearAllFlags so the release stays
	 * visible.
	 */
	@Override
	public final void onPointerReleased(final int n, final int n2) {
		if (!MainGameCanvas.dragStarted && !MainGameCanvas.moveBlocked) {
			MainGameCanvas.pointerDragged = true;
		}
		clearKeyHeldFlags();
		clearAllFlags();
		MainGameCanvas.pointerHeld = false;
		MainGameCanvas.pointerPressed = true;
		MainGameCanvas.dragStarted = false;
		MainGameCanvas.pointerReleased = true;
		MainGameCanvas.moveBlocked = false;
		MainGameCanvas.pointerX = n;
		MainGameCanvas.pointerY = n2;
	}

	/**
	 * Handles a key press in three steps: it notes text keys in quantity mode, hands the raw code
	 * to the topmost receiver and then sets the matching pressed and held slots.
	 */
	@Override
	public final void leyPressed(final int n) {
		MainGameCanvas.idleTimer = 4500;
		MessageDialog.tickerActive = false;
		if (PlayerUnit.moveState == 5) {
			PlayerUnit.moveState = 4;
		}
		// In quantity mode digits, the code range 65..122 (ASCII letters plus a few symbols
		// between them), newline, backspace, carriage return and space are remembered as the last
		// text key.
		if (Config.qtyFlag && ((n >= 48 && n <= 57) || (n >= 65 && n <= 122) || n == 10 || n == 8 || n == 13 || n == 32)) {
			MainGameCanvas.lastKeyCode = n;
		}
		if (MainGameCanvas.currentDialog != null) {
			MainGameCanvas.currentDialog.onKey(n);
		} else if (MainGameCanvas.overlayDialog != null) {
			MainGameCanvas.overlayDialog.onKey(n);
		} else if (ClientState.active) {
			ClientState.getCurrent().onKey(n);
		} else {
			MainGameCanvas.currentScene.onKey(n);
		}
		// The first key press on a pointer device sets keyInputSeen, which makes isBusy and
		// isSoundAllowed return true from then on.
		if (!GameScreen.keyInputSeen && MainGameCanvas.hasPointer) {
			GameScreen.keyInputSeen = true;
		}
		boolean b = false;
		// Lower-case ASCII letters map to slots 31..51, and '-21' and '-22' to 40 and 41. Only 'l'
		// and -21 leave b false among them, so they also go on to the fallback and device-code
		// mapping below.
		switch (n) {
		case -21: {
			b = false;
			MainGameCanvas.keyHeldFlags[40] = true;
			MainGameCanvas.keyPressedFlags[40] = true;
			break;
		}
		case -22: {
			b = true;
			MainGameCanvas.keyHeldFlags[41] = true;
			MainGameCanvas.keyPressedFlags[41] = true;
			break;
		}
		case 97: {
			b = true;
			MainGameCanvas.keyHeldFlags[34] = true;
			MainGameCanvas.keyPressedFlags[34] = true;
			break;
		}
		case 98: {
			b = true;
			MainGameCanvas.keyHeldFlags[51] = true;
			MainGameCanvas.keyPressedFlags[51] = true;
			break;
		}
		case 99: {
			b = true;
			MainGameCanvas.keyHeldFlags[48] = true;
			MainGameCanvas.keyPressedFlags[48] = true;
			break;
		}
		case 100: {
			b = true;
			MainGameCanvas.keyHeldFlags[36] = true;
			MainGameCanvas.keyPressedFlags[36] = true;
			break;
		}
		case 101: {
			b = true;
			MainGameCanvas.keyHeldFlags[43] = true;
			MainGameCanvas.keyPressedFlags[43] = true;
			break;
		}
		case 103: {
			b = true;
			MainGameCanvas.keyHeldFlags[31] = true;
			MainGameCanvas.keyPressedFlags[31] = true;
			break;
		}
		case 104: {
			b = true;
			MainGameCanvas.keyHeldFlags[33] = true;
			MainGameCanvas.keyPressedFlags[33] = true;
			break;
		}
		case 105: {
			b = true;
			MainGameCanvas.keyHeldFlags[46] = true;
			MainGameCanvas.keyPressedFlags[46] = true;
			break;
		}
		case 106: {
			b = true;
			MainGameCanvas.keyHeldFlags[35] = true;
			MainGameCanvas.keyPressedFlags[35] = true;
			break;
		}
		case 107: {
			b = true;
			MainGameCanvas.keyHeldFlags[37] = true;
			MainGameCanvas.keyPressedFlags[37] = true;
			break;
		}
		case 108: {
			b = false;
			MainGameCanvas.keyHeldFlags[39] = true;
			MainGameCanvas.keyPressedFlags[39] = true;
			break;
		}
		case 109: {
			b = true;
			MainGameCanvas.keyHeldFlags[42] = true;
			MainGameCanvas.keyPressedFlags[42] = true;
			break;
		}
		case 111: {
			b = true;
			MainGameCanvas.keyHeldFlags[44] = true;
			MainGameCanvas.keyPressedFlags[44] = true;
			break;
		}
		case 112: {
			b = true;
			MainGameCanvas.keyHeldFlags[50] = true;
			MainGameCanvas.keyPressedFlags[50] = true;
			break;
		}
		case 113: {
			b = true;
			MainGameCanvas.keyHeldFlags[47] = true;
			MainGameCanvas.keyPressedFlags[47] = true;
			break;
		}
		case 115: {
			b = true;
			MainGameCanvas.keyHeldFlags[38] = true;
			MainGameCanvas.keyPressedFlags[38] = true;
			break;
		}
		case 119: {
			b = true;
			MainGameCanvas.keyHeldFlags[32] = true;
			MainGameCanvas.keyPressedFlags[32] = true;
			break;
		}
		case 120: {
			b = true;
			MainGameCanvas.keyHeldFlags[49] = true;
			MainGameCanvas.keyPressedFlags[49] = true;
			break;
		}
		case 121: {
			b = true;
			MainGameCanvas.keyHeldFlags[45] = true;
			MainGameCanvas.keyPressedFlags[45] = true;
			break;
		}
		default: {
			b = false;
			break;
		}
		}
		// Runs only for codes the letter table did not claim, so a letter key never also sets a
		// digit slot through this path.
		if (!b) {
			if (Config.qtyFlag && !ClientState.active) {
				if (MainGameCanvas.lastKeyCode == 114 || MainGameCanvas.lastKeyCode == 82) {
					MainGameCanvas.keyHeldFlags[21] = true;
					MainGameCanvas.keyPressedFlags[21] = true;
				} else if (MainGameCanvas.lastKeyCode == 116 || MainGameCanvas.lastKeyCode == 84) {
					MainGameCanvas.keyHeldFlags[23] = true;
					MainGameCanvas.keyPressedFlags[23] = true;
				} else if (MainGameCanvas.lastKeyCode == 121 || MainGameCanvas.lastKeyCode == 89) {
					MainGameCanvas.keyHeldFlags[25] = true;
					MainGameCanvas.keyPressedFlags[25] = true;
				} else if (MainGameCanvas.lastKeyCode == 117 || MainGameCanvas.lastKeyCode == 85) {
					MainGameCanvas.keyHeldFlags[27] = true;
					MainGameCanvas.keyPressedFlags[27] = true;
				} else if (MainGameCanvas.lastKeyCode == 105 || MainGameCanvas.lastKeyCode == 73) {
					MainGameCanvas.keyHeldFlags[29] = true;
					MainGameCanvas.keyPressedFlags[29] = true;
				}
			}
			switch (n) {
			case -1: {
				MainGameCanvas.keyHeldFlags[2] = true;
				MainGameCanvas.keyPressedFlags[2] = true;
				break;
			}
			case -2: {
				MainGameCanvas.keyHeldFlags[8] = true;
				MainGameCanvas.keyPressedFlags[8] = true;
				break;
			}
			case -3: {
				MainGameCanvas.keyHeldFlags[4] = true;
				MainGameCanvas.keyPressedFlags[4] = true;
				break;
			}
			case -4: {
				MainGameCanvas.keyHeldFlags[6] = true;
				MainGameCanvas.keyPressedFlags[6] = true;
				break;
			}
			// -5 and newline share slot 5, which isGroupPressed group 5 also accepts.
			case -5:
			case 10: {
				MainGameCanvas.keyHeldFlags[5] = true;
				MainGameCanvas.keyPressedFlags[5] = true;
				break;
			}
			case -6: {
				MainGameCanvas.keyHeldFlags[12] = true;
				MainGameCanvas.keyPressedFlags[12] = true;
				break;
			}
			case -7: {
				MainGameCanvas.keyHeldFlags[13] = true;
				MainGameCanvas.keyPressedFlags[13] = true;
				break;
			}
			// '*' (42) goes to slot 10 and '#' (35) to slot 11, used by isGroupPressed groups 10
			// and 8.
			case 42: {
				MainGameCanvas.keyHeldFlags[10] = true;
				MainGameCanvas.keyPressedFlags[10] = true;
				break;
			}
			case 35: {
				MainGameCanvas.keyHeldFlags[11] = true;
				MainGameCanvas.keyPressedFlags[11] = true;
				break;
			}
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57: {
				// Digit codes 48..57 map to slots 20..29, so '5' (53) sets slot 25.
				MainGameCanvas.keyHeldFlags[n - 28] = true;
				MainGameCanvas.keyPressedFlags[n - 28] = true;
				break;
			}
			}
		}
	}

	/**
	 * Mirrors leyPressed for releases, without dispatching to any receiver. Every release resets
	 * lastKeyCode in quantity mode.
	 */
	@Override
	public final void leyReleased(final int n) {
		if (Config.qtyFlag) {
			MainGameCanvas.lastKeyCode = 0;
		}
		switch (n) {
		case -21: {
			MainGameCanvas.keyHeldFlags[40] = false;
			MainGameCanvas.keyPressedFlags[40] = false;
			break;
		}
		case -22: {
			MainGameCanvas.keyHeldFlags[41] = false;
			MainGameCanvas.keyPressedFlags[41] = false;
			break;
		}
		case 97: {
			MainGameCanvas.keyHeldFlags[34] = false;
			MainGameCanvas.keyPressedFlags[34] = false;
			break;
		}
		case 98: {
			MainGameCanvas.keyHeldFlags[51] = false;
			MainGameCanvas.keyPressedFlags[51] = false;
			break;
		}
		case 99: {
			MainGameCanvas.keyHeldFlags[48] = false;
			MainGameCanvas.keyPressedFlags[48] = false;
			break;
		}
		case 100: {
			MainGameCanvas.keyHeldFlags[36] = false;
			MainGameCanvas.keyPressedFlags[36] = false;
			break;
		}
		case 101: {
			MainGameCanvas.keyHeldFlags[43] = false;
			MainGameCanvas.keyPressedFlags[43] = false;
			break;
		}
		case 103: {
			MainGameCanvas.keyHeldFlags[31] = false;
			MainGameCanvas.keyPressedFlags[31] = false;
			break;
		}
		case 104: {
			MainGameCanvas.keyHeldFlags[33] = false;
			MainGameCanvas.keyPressedFlags[33] = false;
			break;
		}
		case 105: {
			MainGameCanvas.keyHeldFlags[46] = false;
			MainGameCanvas.keyPressedFlags[46] = false;
			break;
		}
		case 106: {
			MainGameCanvas.keyHeldFlags[35] = false;
			MainGameCanvas.keyPressedFlags[35] = false;
			break;
		}
		case 107: {
			MainGameCanvas.keyHeldFlags[37] = false;
			MainGameCanvas.keyPressedFlags[37] = false;
			break;
		}
		case 108: {
			MainGameCanvas.keyHeldFlags[39] = false;
			MainGameCanvas.keyPressedFlags[39] = false;
			break;
		}
		case 109: {
			MainGameCanvas.keyHeldFlags[42] = false;
			MainGameCanvas.keyPressedFlags[42] = false;
			break;
		}
		case 111: {
			MainGameCanvas.keyHeldFlags[44] = false;
			MainGameCanvas.keyPressedFlags[44] = false;
			break;
		}
		case 112: {
			MainGameCanvas.keyHeldFlags[50] = false;
			MainGameCanvas.keyPressedFlags[50] = false;
			break;
		}
		case 113: {
			MainGameCanvas.keyHeldFlags[47] = false;
			MainGameCanvas.keyPressedFlags[47] = false;
			break;
		}
		case 115: {
			MainGameCanvas.keyHeldFlags[38] = false;
			MainGameCanvas.keyPressedFlags[38] = false;
			break;
		}
		case 119: {
			MainGameCanvas.keyHeldFlags[32] = false;
			MainGameCanvas.keyPressedFlags[32] = false;
			break;
		}
		case 120: {
			MainGameCanvas.keyHeldFlags[49] = false;
			MainGameCanvas.keyPressedFlags[49] = false;
			break;
		}
		case 121: {
			MainGameCanvas.keyHeldFlags[45] = false;
			MainGameCanvas.keyPressedFlags[45] = false;
			break;
		}
		}
		switch (n) {
		case -1: {
			MainGameCanvas.keyHeldFlags[2] = false;
			MainGameCanvas.keyPressedFlags[2] = false;
			break;
		}
		case -2: {
			MainGameCanvas.keyHeldFlags[8] = false;
			MainGameCanvas.keyPressedFlags[8] = false;
			break;
		}
		case -3: {
			MainGameCanvas.keyHeldFlags[4] = false;
			MainGameCanvas.keyPressedFlags[4] = false;
			break;
		}
		case -4: {
			MainGameCanvas.keyHeldFlags[6] = false;
			MainGameCanvas.keyPressedFlags[6] = false;
			break;
		}
		case -5:
		case 10: {
			MainGameCanvas.keyHeldFlags[5] = false;
			MainGameCanvas.keyPressedFlags[5] = false;
			break;
		}
		// For -6, -7, '*', '#' and the digits only the held slot is cleared; the pressed slot
		// stays set until a consume helper clears it.
		case -6: {
			MainGameCanvas.keyHeldFlags[12] = false;
			break;
		}
		case -7: {
			MainGameCanvas.keyHeldFlags[13] = false;
			break;
		}
		case 42: {
			MainGameCanvas.keyHeldFlags[10] = false;
			break;
		}
		case 35: {
			MainGameCanvas.keyHeldFlags[11] = false;
			break;
		}
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57: {
			MainGameCanvas.keyHeldFlags[n - 28] = false;
			break;
		}
		}
	}

	/**
	 * Paints back to front: optional black clear, the scene, the top banner, the overlay, then
	 * either the dialog or the touch menu or ClientState with the cursor, then the cursor's front
	 * and back layers, the shake fill and the debug log. Exceptions are printed and end the
	 * frame's drawing.
	 */
	@Override
	public final void PAINT(final Graphics graphics) {
		try {
			this.graphicsBuffer.graphics = graphics;
			// When tailMode was loaded from SUB_TAITHO, the screen is cleared to black before the
			// scene draws over it.
			if (MainGameCanvas.tailMode) {
				this.graphicsBuffer.setColor(0);
				this.graphicsBuffer.fillRect(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
			}
			MainGameCanvas.currentScene.paint(this.graphicsBuffer);
			// The clip and translation are reset after the scene and again before each later layer
			// group, since scenes and dialogs may leave them changed.
			resetClip(this.graphicsBuffer);
			if (GameScreen.bannerHeight > 0) {
				this.graphicsBuffer.setColor(0);
				this.graphicsBuffer.fillRect(0, 0, ScreenSize.screenWidth, GameScreen.bannerHeight);
				// The banner icon is loaded on the first frame that needs it and drawn from the
				// next frame on, so the first banner frame shows no icon.
				if (Draw.plusIcon == null) {
					Draw.plusIcon = ResourceLoader.load("/interface/plus12_2.png");
				} else {
					this.graphicsBuffer.drawImage(Draw.plusIcon, 0, 0, 0);
				}
				if (Fonts.smallFont != null) {
					Fonts.smallFont.drawText(this.graphicsBuffer, Strings.healthWarning, MainGameCanvas.scrollX + 13, 1, 0);
				}
			}
			if (MainGameCanvas.overlayDialog != null) {
				MainGameCanvas.overlayDialog.paint(this.graphicsBuffer);
			}
			// currentDialog hides the touch menu, ClientState and the cursor, but overlayDialog is
			// still painted beneath it.
			if (MainGameCanvas.currentDialog != null) {
				MainGameCanvas.currentDialog.paint(this.graphicsBuffer);
			} else {
				if (MainGameCanvas.touchBuffer.active) {
					MainGameCanvas.touchBuffer.paint(this.graphicsBuffer);
				} else if (ClientState.active) {
					ClientState.getCurrent().paint(this.graphicsBuffer);
				}
				Cursor.draw(this.graphicsBuffer, false);
			}
			// The cursor's front layer is skipped while layer 2 is hidden, and its back layer is
			// drawn only when a game state exists.
			if (!GameScreen.isLayerHidden((byte) 2)) {
				resetClip(this.graphicsBuffer);
				Cursor.drawFront(this.graphicsBuffer);
				if (GameScreen.gameState != null) {
					Cursor.drawBack(this.graphicsBuffer);
				}
			}
			resetClip(this.graphicsBuffer);
			// While shakeTimer is positive everything painted so far is covered by a full-screen
			// black fill.
			if (MainGameCanvas.shakeTimer > 0) {
				this.graphicsBuffer.setColor(0);
				this.graphicsBuffer.fillRect(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
			}
			// The debug log is drawn bottom-up: entries 0..19 in the left column, later ones in a
			// right column at x = screenWidth with anchor 1. Each line is drawn twice, offset by
			// one pixel, for a shadow. With lineHeight 15 on a 320-high screen, entries 0 and 20
			// both sit at y 305.
			if (GameScreen.showDebugLog) {
				for (int i = 0; i < MainGameCanvas.objectList.size(); ++i) {
					final String text = (String) MainGameCanvas.objectList.get(i);
					if (i < 20) {
						Fonts.shadowFont.drawText(this.graphicsBuffer, text, 0, ScreenSize.screenHeight - MainGameCanvas.lineHeight - MainGameCanvas.lineHeight * i, 0);
						Fonts.textFont.drawText(this.graphicsBuffer, text, -1,
								ScreenSize.screenHeight - MainGameCanvas.lineHeight - MainGameCanvas.lineHeight * i - 1, 0);
					} else {
						Fonts.shadowFont.drawText(this.graphicsBuffer, text, ScreenSize.screenWidth,
								ScreenSize.screenHeight - MainGameCanvas.lineHeight - (i - 20) * MainGameCanvas.lineHeight, 1);
						Fonts.textFont.drawText(this.graphicsBuffer, text, ScreenSize.screenWidth - 1,
								ScreenSize.screenHeight - MainGameCanvas.lineHeight - (i - 20) * MainGameCanvas.lineHeight - 1, 1);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Resets every static to 0, false or null, including the key arrays, the touch menu and the
	 * screens. Until cinitclone and the constructor run again, any input, update or paint call
	 * would read those nulls.
	 */
	public static void clears() {
		MainGameCanvas.lineHeight = 0;
		MainGameCanvas.tileSize = 0;
		MainGameCanvas.shakeTimer = 0;
		MainGameCanvas.frameCounter = 0;
		MainGameCanvas.frameTick = 0;
		MainGameCanvas.scrollX = 0;
		MainGameCanvas.cooldown = 0;
		MainGameCanvas.defaultTime = 0;
		MainGameCanvas.nightTime = 0;
		MainGameCanvas.currentScene = null;
		MainGameCanvas.currentDialog = null;
		MainGameCanvas.overlayDialog = null;
		MainGameCanvas.pendingDialog = null;
		MainGameCanvas.pendingScreen = null;
		MainGameCanvas.pendingPanel = null;
		MainGameCanvas.playerData = null;
		MainGameCanvas.shopData = null;
		MainGameCanvas.packetHandler = null;
		MainGameCanvas.guildData = null;
		MainGameCanvas.tradeData = null;
		MainGameCanvas.spareListA = null;
		MainGameCanvas.spareListB = null;
		MainGameCanvas.logger = null;
		MainGameCanvas.questData = null;
		MainGameCanvas.touchBuffer = null;
		MainGameCanvas.secondaryTouchBuffer = null;
		MainGameCanvas.nightMode = 0;
		MainGameCanvas.keyHeldArray = null;
		MainGameCanvas.lastKeyCode = 0;
		MainGameCanvas.pointerLog = null;
		MainGameCanvas.connectingFlag = false;
		MainGameCanvas.reconnectFlag = false;
		MainGameCanvas.gameList = null;
		MainGameCanvas.tabScreen = null;
		MainGameCanvas.chatTabScreen = null;
		MainGameCanvas.itemTabScreen = null;
		MainGameCanvas.chatTabPanel = null;
		MainGameCanvas.icons = null;
		MainGameCanvas.dataSaver = null;
		MainGameCanvas.inventoryTab = null;
		MainGameCanvas.backpackTab = null;
		MainGameCanvas.equipTab = null;
		MainGameCanvas.chatLog = null;
		MainGameCanvas.tabbedMenu = null;
		MainGameCanvas.chatPanel = null;
		MainGameCanvas.objectList = null;
		MainGameCanvas.pendingMessage = null;
		MainGameCanvas.worldNames = null;
		MainGameCanvas.worldIndex = 0;
		MainGameCanvas.idleTimer = 0;
		MainGameCanvas.whisperEnabled = false;
		MainGameCanvas.serverAddress = null;
		MainGameCanvas.serverRegion = 0;
		MainGameCanvas.ssItemMode = 0;
		MainGameCanvas.spamMode = 0;
		MainGameCanvas.worldId = 0;
		MainGameCanvas.lowGraphics = false;
		MainGameCanvas.reservedFlag = false;
		MainGameCanvas.instance = null;
		MainGameCanvas.keyPressedFlags = null;
		MainGameCanvas.keyHeldFlags = null;
		MainGameCanvas.extraFlag = false;
		MainGameCanvas.pointerHeld = false;
		MainGameCanvas.pointerPressed = false;
		MainGameCanvas.pointerDragged = false;
		MainGameCanvas.dragStarted = false;
		MainGameCanvas.pointerReleased = false;
		MainGameCanvas.moveBlocked = false;
		MainGameCanvas.smallScreen = false;
		MainGameCanvas.offBackground = false;
		MainGameCanvas.largeFont = false;
		MainGameCanvas.tailMode = false;
		MainGameCanvas.hasPointer = false;
		MainGameCanvas.pointerX = 0;
		MainGameCanvas.pointerY = 0;
		MainGameCanvas.touchStartX = 0;
		MainGameCanvas.touchStartY = 0;
		MainGameCanvas.lastTapMillis = 0L;
		MainGameCanvas.lastTapMillisB = 0L;
		MainGameCanvas.defaultMargin = 0;
	}
}
