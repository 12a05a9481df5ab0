/*
 * Serves as the game's one canvas. It keeps screen, dialog and input state in statics, builds the
 * screens at start-up, runs each frame's update and paint in a fixed layer order, and turns key
 * and pointer events into flag arrays that the rest of the game polls. The constructor reads a
 * region byte, installs the matching text table, sizes widgets for the display and then calls
 * initializeGame, which loads stored options, creates the screens and opens the login screen. Key
 * presses set slots in keyHeldFlags and keyPressedFlags; query helpers such as isActionTriggered
 * read groups of slots, and release helpers clear them once handled. Pointer callbacks set
 * coordinates and flags, and update clears some of those flags at the end of each frame, so a tap
 * is seen for one frame. The dialog helpers replace activePopup, which then takes all input and
 * draws on top until it is cleared.
 */
package game4;

import d.com.silvershield.onepiece.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Graphics;

import javax.microedition.lcdui.Canvas;

/**
 * Nearly all state is static, so other code reads it without holding a reference to the canvas;
 * instance is set to the object once its constructor has read the region byte and installed the
 * text table.
 */
public final class MainCanvas extends Screen
{
  /**
   * Row height in pixels for the debug lines drawn by PAINT; cinitclone sets 15 and clears sets 0.
   */
  public static int lineHeight;
  /**
   * Picked by the constructor: 36 by default, 40 on pointer devices, and 30 on small screens
   * without pointer events.
   */
  public static int buttonSize;
  /**
   * While positive, PAINT covers the whole screen in black. update lowers it by a tenth of the
   * screen height per frame: on a 320-px screen a value of 100 goes 100, 68, 36, 4, -28, so it
   * stays positive for four steps.
   */
  public static int shakeTimer;
  /**
   * Raised by one at the start of each update; when it passes 12000 it is set back to 0, so it
   * cycles through 0..12000.
   */
  public static int frameCounter;
  /**
   * frameCounter / 4, so it advances once every four frames and runs from 0 to 3000.
   */
  public static int frameSlot;
  public static int infoOffsetY;
  /**
   * Lowered by one per update while positive; nothing here raises it.
   */
  public static int messageTimer;
  public static byte reserved;
  /**
   * Value that nightMode takes in night hours; cinitclone sets it to 1 and clears sets it to 0.
   */
  public static byte dayTimeDefault;
  /**
   * Base layer. It is ticked on every update, drawn first by PAINT, and gets input only when no
   * popup, active menu, secondary screen or chat input is up. update and PAINT call it without a
   * null check, so it must be set before the first frame.
   */
  public static Camera2 basePanel;
  /**
   * Topmost layer. While non-null it alone is ticked and gets key presses, and PAINT draws it
   * instead of the menu, chat input and HUD. Each show* helper replaces it with a new dialog, and
   * the old one is dropped, not stacked.
   */
  public static Component activePopup;
  /**
   * Ticked and given keys only while activePopup is null and, for ticks, while primaryMenu is
   * inactive; PAINT draws it beneath any popup.
   */
  public static Component secondaryScreen;
  public static Component tertiaryComponent;
  public static TradeWindow tradeWindow;
  public static ItemPanel tileMap;
  public static GameScreen gameScreen;
  public static AudioPlayer audio;
  public static PacketHandler packetHandler;
  public static PacketSender packetSender;
  public static LoginScreen loginScreen;
  public static Holder holderA;
  public static Holder holderB;
  public static Logger logger;
  public static GameScene gameScene;
  /**
   * update, PAINT, canInteract and isBusy all read primaryMenu.active, so it must not be null
   * while the canvas runs; setOverlay swaps it out.
   */
  public static Menu primaryMenu;
  public static Menu secondaryMenu;
  /**
   * Set once by the constructor from the device clock: dayTimeDefault at night, 0 otherwise.
   */
  public static byte nightMode;
  /**
   * Same 55-slot size as the key arrays; only clearAllInput touches it here.
   */
  private static boolean[] clearedFlags;
  /**
   * In qtyMode, the last key code in 48..57, 65..122, or one of 8, 10, 13 and 32 seen by
   * leyPressed; leyReleased resets it to 0 in that mode, and the letter mapping in leyPressed
   * reads it.
   */
  private static int lastKeyCode;
  /**
   * Created only when the device reports pointer events; onPointerDragged appends one point per
   * drag event after the drag threshold has been passed.
   */
  private static ObjectList touchPoints;
  /**
   * Set by connectToBackupServer and cleared by connectToServer; while it is set, sendPendingChat
   * returns without showing anything.
   */
  private static boolean connectFlag;
  private static boolean reconnectFlag;
  public static GameList gameList;
  public static Panel mainPanel;
  public static Panel leftPanel;
  public static Panel rightPanel;
  public static ChatTabScreen chatTabScreen;
  public static Icons icons;
  public static GameFlow gameFlow;
  public static ShopTab shopTab;
  public static ShopTab shopTabB;
  public static ShopTab shopTabC;
  public static ChatLog2 chatLog;
  public static EntityLookup entityLookup;
  public static ChatPanel chatPanel;
  /**
   * Debug lines that PAINT draws while GameScreen.showDebugText is on; the first 20 go on the left
   * edge, the rest on the right.
   */
  public static ObjectList testList;
  /**
   * Text that sendPendingChat shows in place of the connection-failure message when it is longer
   * than 10 characters. It is cleared once shown and after each connectToServer call.
   */
  public static String pendingChat;
  public static String[][] tabNames;
  public static int worldIndex;
  /**
   * Set to 4500 by each key press and pointer press and lowered by one per update, so it reaches
   * zero 4500 frames after the last input.
   */
  public static int idleTimer;
  public static boolean inputLocked;
  /**
   * When non-empty, connectToServer takes host and port from it in place of the built-in default;
   * an empty string or a bad value keeps the default.
   */
  public static String serverAddress;
  /**
   * Outside region 1, its parity picks one of two hosts in connectToBackupServer.
   */
  public static int serverIndex;
  public static byte sortMode;
  public static byte spamMode;
  /**
   * First byte of the Main_IPWORLD resource, or 0 if reading it fails. The value 1 selects the
   * built-in text table, the match_e badge image and the copy of saved skill slots in
   * initializeGame.
   */
  public static byte regionCode;
  public static boolean lowGraphics;
  public static boolean flagMode;
  public static MainCanvas instance;
  /**
   * Key state by slot, 55 slots. leyPressed sets a slot here and in keyHeldFlags together. For
   * codes -7, -6, 35, 42 and the digits, leyReleased clears only keyHeldFlags, so the slot here
   * stays true until clearKeyFlags, releaseKeyFlag or clearAllInput resets it, and isKeyHeld keeps
   * reporting it.
   */
  public static boolean[] keyPressedFlags;
  /**
   * Same slot layout as keyPressedFlags. leyReleased clears slots here for every key code it maps,
   * and releaseKeyHeld, releaseActionKeys and clearHeldFlags clear them once a key has been
   * handled.
   */
  public static boolean[] keyHeldFlags;
  public static boolean touchFlag;
  /**
   * True from a pointer press until its release; key-flag clears also reset it.
   */
  public static boolean pointerActive;
  /**
   * Set on release, not on press; the next press or any of the key-flag clears resets it.
   * isInputRect treats it as a pending release.
   */
  public static boolean pointerDown;
  /**
   * Marks a tap. It is set on release only when the pointer never moved 15 px from the press point
   * and the gesture was not cancelled; each drag event and the end of update clear it, so a tap
   * lasts one frame.
   */
  public static boolean pointerDragged;
  /**
   * Becomes true once a drag leaves the 15-px box around the press point; it is reset on both
   * press and release.
   */
  public static boolean pointerMoved;
  /**
   * True from a release until the end of the next update, after the layers have ticked.
   */
  public static boolean pointerReleased;
  /**
   * When true at release time, it stops the tap flag from being set; press and release both reset
   * it.
   */
  public static boolean pointerCancelled;
  /**
   * True when either screen side is under 200 px; the constructor then shrinks the default widget
   * and scroll-thumb sizes.
   */
  public static boolean smallScreen;
  public static boolean backgroundOff;
  public static boolean lowMemory;
  public static boolean tiltMode;
  /**
   * Taken from hasPointerEvents when the canvas is built; it decides button and widget sizes,
   * whether a settings page is added, and whether touchPoints exists.
   */
  public static boolean touchMode;
  /**
   * Current pointer position, updated on press, drag and release; isPointerInRect tests it.
   */
  public static int pointerX;
  public static int pointerY;
  /**
   * Where the current press began; drag distance is measured from here, and isPressInRect tests
   * it.
   */
  public static int pressX;
  public static int pressY;
  /**
   * Wall-clock time in milliseconds, refreshed on every fifth frame by update.
   */
  public static long lastTickMillis;
  public static long lastSyncMillis;
  public static int tickLimit;

  /**
   * One wrapper reused by every PAINT call; the platform Graphics for that call is put into it
   * first.
   */
  private GameGraphics screenGraphics = new GameGraphics();
  private boolean graphicsReady = false;

  /**
   * Runs once when the class loads. cinitclone comes after registration, so the key arrays,
   * handler, logger and both menus exist before any static helper is used.
   */
  static
  {
    Static.regClass(0);
    cinitclone();
  }

  /**
   * Restores the start-up defaults and builds fresh key arrays, a packet handler, a logger and
   * both menus. It does not rebuild the screens that the constructor and initializeGame create, so
   * after clears those stay null until a new canvas is constructed.
   */
  public static void cinitclone()
  {
    nightMode = 0;
    regionCode = 0;
    lowGraphics = false;
    flagMode = false;

    // 55 slots cover every slot that the key mapping uses; the highest is 51, for the 'b' key.
    keyPressedFlags = new boolean[55];
    clearedFlags = new boolean[55];
    keyHeldFlags = new boolean[55];

    touchFlag = false;
    pointerActive = false;
    pointerDown = false;
    pointerDragged = false;
    pointerMoved = false;
    pointerReleased = false;
    pointerCancelled = false;

    smallScreen = false;
    backgroundOff = false;
    lowMemory = false;
    tiltMode = false;

    lastTickMillis = 0L;
    lastSyncMillis = 0L;
    tickLimit = 25;
    lineHeight = 15;
    shakeTimer = 0;
    messageTimer = 0;
    reserved = 0;
    dayTimeDefault = 1;

    packetHandler = new PacketHandler();
    logger = new Logger();
    primaryMenu = new Menu();
    secondaryMenu = new Menu();

    testList = new ObjectList("GameCanvas.vecTest");
    pendingChat = "";
    // Two rows of tab names: four entries in the first row and one in the second.
    tabNames = new String[][] { { "World 1", "World 1", "World 1", "World 1" }, { "Global" } };

    worldIndex = 0;
    idleTimer = 0;
    inputLocked = false;
    connectFlag = false;
    serverAddress = "";
    serverIndex = 0;
    reconnectFlag = false;
    sortMode = 0;
    spamMode = 0;
  }

  /**
   * Order matters here. regionCode must be read before the text table is chosen and before
   * initializeGame, which also branches on it. instance is set before Settings.load and before any
   * screen is built.
   */
  public MainCanvas()
  {
    // If the resource is absent, regionCode keeps its current value; if reading fails, it is
    // forced to 0.
    byte[] data = MathUtil.readResource("Main_IPWORLD");
    DataInputStream stream;
    if (data != null)
    {
      stream = new DataInputStream(new ByteArrayInputStream(data));
      try
      {
        // Only the first byte is used. Any value other than 1 leads to the default text table.
        regionCode = stream.readByte();
        stream.close();
      }
      catch (Exception e)
      {
        regionCode = 0;
      }
    }

    // Region 1 uses the built-in string table below; other regions load the defaults
    if (regionCode == 1)
    {
      Strings.quitMasterDisciple = "Quit Master and Disciple";
      Strings.quitMD = "Quit MD";
      Strings.mdPoint = "MD point";
      Strings.wantDisciple = " want to be your disciple.";
      Strings.getMaster = "Get Master";
      Strings.playerLabel = "Player";
      Strings.titlePrefix = "Title: ";
      Strings.masterLabel = "Master";
      Strings.discipleLabel = "Disciple";
      Strings.mdLevelLabel = "MD Level: ";
      Strings.personalMdPoint = "Personal MD point: ";
      Strings.accumulation = "Accumulation";
      Strings.upgradeFashion = "Upgrade fashion";
      Strings.journeyBadge = "JOURNEY BADGE";
      Strings.pointLabel = "point";
      Strings.rubiesMilestones = "RUBIES Milestones";
      Strings.donation = "Donation";
      Strings.pickUpCake = "Pick up cake";
      Strings.betHistory = "Bet History";
      Strings.betLabel = "Bet";
      Strings.allIn = "All in";
      Strings.overLabel = "Over";
      Strings.underLabel = "Under";
      Strings.betLabelColon = "Bet:";
      Strings.predictionLabel = "Prediction:";
      Strings.amountPrompt = "Amount (1000 - 500.000)";
      Strings.amountHint = "Please enter an amount divisible by 1000 and less than 500,000. E.g 1000, 5000, 25000, ...";
      Strings.boostSkillText = "explosive to boost Devil fruit power";
      Strings.skillLabel = "skill";
      Strings.avatarLabel = "avatar";
      Strings.comingSoon = "Coming soon";
      Strings.itemLabel = "ITEM";
      Strings.auctionLabel = "Auction";
      Strings.highestBid = "Highest bid";
      Strings.timeRemains = "Time remains";
      Strings.itemLabel2 = "Item";
      Strings.auctionLabel2 = "Auction";
      Strings.highestBid2 = "Highest bid";
      Strings.timeLabel = "Time";
      Strings.topUpMilestones = "TOP UP MILESTONES";
      Strings.bonusGiftPrefix = "Bonus Gift - ";
      Strings.bonusGift = "Bonus Gift";
      Strings.giftChest = "Gift Chest";
      Strings.extol = "Extol";
      Strings.byLabel = "by";
      Strings.mostWanted = "Most Wanted";
      Strings.wantedSent = "The Wanted sent";
      Strings.firstPageMsg = "You are on the first page.";
      Strings.lastPageMsg = "You are on the last page.";
      Strings.sentLabel = "Sent";
      Strings.receivedLabel = "Received";
      Strings.rewardLabel = "Reward";
      Strings.emptyList = "Empty list";
      Strings.account = "Account";
      Strings.password = "Password";
      Strings.deleteLabel = "Delete";
      Strings.chatLabel = "Chat";
      Strings.closeLabel = "Close";
      Strings.loginLabel = "Login";
      Strings.backLabel = "Back";
      Strings.retryLabel = "Retry";
      Strings.exitLabel = "Exit";
      Strings.connectionFail = "Connection fail. Please try again.";
      Strings.nextLabel = "Next";
      Strings.lvLabel = "Lv";
      Strings.reviveLabel = "Revive";
      Strings.backToVillage = "Back to Village";
      Strings.reviveQuestion = "Do you want to revive by?";
      Strings.reviveVillageQuestion = "Do you want to go back to the village to revive?";
      Strings.receiveXp = "Receive XP";
      Strings.createLabel = "Create";
      Strings.selectLabel = "Select";
      Strings.downloadLabel = "Download";
      Strings.menuLabel = "Menu";
      Strings.inventoryLabel = "Inventory";
      Strings.useLabel = "Use";
      Strings.wearFlag = "Wear flag";
      Strings.pkLabel = "PK";
      Strings.infoLabel = "Information";
      Strings.removeFlag = "Remove flag";
      Strings.pkOffLabel = "Turn off PK Mode";
      Strings.shortKey = "Short key";
      Strings.keysLabel = "Keys ";
      Strings.addPointLabel = "Add Point";
      Strings.infoLabel2 = "Information";
      Strings.priceLabel = "Price:";
      Strings.addPointPrompt = "Enter how many points you want to add.";
      Strings.addPointLabel2 = "Add Point";
      Strings.potentialPoints = "Potential Points";
      Strings.skillLabel2 = "Skill";
      Strings.addOnePointQuestion = "Do you want to add 1 point here.";
      Strings.skillMaxText = "This skill reached max level";
      Strings.buyLabel = "Buy";
      Strings.buyCountPrompt = "How many items you want to buy?";
      Strings.pleaseWait = "Please wait.";
      Strings.sellLabel = "Sell";
      Strings.throwAwayLabel = "Throw away";
      Strings.sellQuestion = "Do you want to sell %s %s with Price:\n %s %s?";
      Strings.throwQuestion = "Do you want to throw %s %s away?";
      Strings.questLabel = "Quest";
      Strings.mainSuffix = " (main)";
      Strings.subSuffix = " (sub)";
      Strings.equipmentLabel = "Equipment";
      Strings.receiveLabel = "Receive";
      Strings.returnLabel = "Return";
      Strings.talkLabel = "Talk";
      Strings.collectLabel = "Collect";
      Strings.killLabel = "Kill";
      Strings.cancelLabel = "Cancel";
      Strings.showLabel = "Show";
      Strings.groupInfo = "Group Information";
      Strings.questItem = "Quest Item";
      Strings.groupLabel = "Group";
      Strings.inviteGroupSuffix = " invite you to group?";
      Strings.acceptLabel = "Accept";
      Strings.inviteParty = "Invite Party";
      Strings.leaveLabel = "Leave";
      Strings.kickGroup = "Kick from group";
      Strings.addFriendLabel = "Add friend";
      Strings.menuLabel2 = "Menu";
      Strings.talkLabel2 = "Talk";
      Strings.crewLabel = "Crew";
      Strings.captainLabel = "Captain";
      Strings.messagesLabel = "Messages";
      Strings.announcementLabel = "Announcement";
      Strings.thisTab = "this tab";
      Strings.changeLabel = "Change";
      Strings.equipNotFound = "Equipment not found";
      Strings.registerLabel = "Register";
      Strings.nameAndPasswordRequired = "Name and password is required";
      Strings.characterNameRequired = "Character name is required";
      Strings.doneLabel = "Done";
      Strings.settingLabel = "Setting";
      Strings.priorityLabel = "Priority";
      Strings.damageLabel = "Damage";
      Strings.mpCostLabel = "MP Cost";
      Strings.targetCountLabel = "Number of targets";
      Strings.multiTargetRange = "Multi Target Range";
      Strings.cooldownLabel = "Cool down";
      Strings.skillLabel3 = "Skill";
      Strings.autoHealLabel = "Auto Heal";
      Strings.autoAttackLabel = "Auto attack";
      Strings.onPrefix = "On ";
      Strings.offPrefix = "Off ";
      Strings.wantFriendText = "want to make friend with you";
      Strings.friendsEmpty = "Friends list is empty";
      Strings.friendsListLabel = "Friends list";
      Strings.blackListLabel = "Black List";
      Strings.updateLabel = "Update";
      Strings.nextPage = "Next page";
      Strings.prevPage = "Previous page";
      Strings.deleteFriend = "Delete friend";
      Strings.eventsLabel = "Events";
      Strings.makeFriendInvite = "Make friend invitation";
      Strings.inviteToGroup = "Invite to Group";
      Strings.viewLabel = "View";
      Strings.keysTouch = "Keys Touch";
      Strings.touchScreen = "Touch screen";
      Strings.getLabel = "Get";
      Strings.putLabel = "Put";
      Strings.checkingData = "Checking Game Data. Please wait.";
      Strings.notEnoughEnergy = "Not enough energy";
      Strings.inventoryFull = "Inventory full";
      Strings.autoCollect = "auto collect items";
      Strings.processingLabel = "Processing";
      Strings.doneLabel2 = "Done";
      Strings.receiveColon = "Receive:";
      Strings.returnQuestPrefix = "Return quest: ";
      Strings.acceptChallenge = "Accept challenge request";
      Strings.challengeLabel = "Challenge";
      Strings.challengeText = "%s want to invite you to a fighting match 1vs1. Bet money %s.";
      Strings.functionLabel = "Function";
      Strings.learnLabel = "Learn";
      Strings.stickWord = "stick";
      Strings.inWord = "in";
      Strings.connectFailMsg = "Can not connect to the server. Please check your GPRS/3G/Wifi connection and start the game again";
      Strings.downloadFailMsg = "Downloading data fail. Please try again";
      Strings.areaLabel = "Area";
      Strings.beriLabel = "Beri";
      Strings.rubyLabel = "Ruby";
      Strings.emailOrPhone = "Email or phone number";
      Strings.passwordLabel2 = "Password";
      Strings.characterNameLabel = "Character Name";
      Strings.receiveColon2 = "Receive:";
      Strings.repeatSuffix = " (repeat)";
      Strings.newQuestLabel = "New Quest";
      Strings.newQuestText = "Let's come and see %s for a new quest.";
      Strings.questLabel2 = "Quest";
      Strings.teleportLabel = "Teleport";
      Strings.sellPrefix = "Do you want to sell ";
      Strings.whiteLabel = "White";
      Strings.noWhiteItems = "You don't have any white item in your inventory";
      Strings.whiteGreenLabel = "White and Green";
      Strings.noWhiteGreenItems = "You don't have any white and green items in your inventory";
      Strings.sellManyLabel = "Sell many";
      Strings.itemsLabel = "items";
      Strings.logOutTraining = "Do you want to log out? Your character will be in traning mode";
      Strings.logOutQuestion = "Do you want to log out?";
      Strings.deleteAccountQuestion = "Do you want to delete your account?";
      Strings.dayLabel = "day";
      Strings.hourLabel = "hour";
      Strings.minuteLabel = "minute";
      Strings.deletedAfter = "your characted will be deleted after";
      Strings.lockedAfter = "your character is locked, will be openned after";
      Strings.deleteCharacterLabel = "Delete character";
      Strings.passiveSkillLabel = "Passive skill";
      Strings.downloadingPrefix = "Downloading ";
      Strings.loadingData = "Loading data.";
      Strings.logOutLabel = "Log out";
      Strings.supporterText = "I am your supporter";
      Strings.positionPrefix = "Position ";
      Strings.freeLabel = "Free";
      Strings.screenLabel = "Screen";
      Strings.startGame = "Start Game";
      Strings.selectSupporter = "Select Supporter";
      Strings.potentialLabel = "Potential";
      Strings.outOfPotential = "You are out of Potential Points?";
      Strings.loggingIn = "Logging in. Please wait.";
      Strings.worldChannel = "World Channel";
      Strings.contentLabel = "Content";
      Strings.upgradeLabel = "Upgrade";
      Strings.materialLabel = "material";
      Strings.getLabel2 = "Get";
      Strings.putLabel2 = "Put";
      Strings.enhanceLabel = "Enhance";
      Strings.splitItem = "Split Item";
      Strings.destroyLabel = "Destroy";
      Strings.combineMaterials = "Combine Materials";
      Strings.combineLabel = "Combine";
      Strings.combineCountPrompt = "Enter the number that you want to combine";
      Strings.switchVirtualKeys = "Switch to virtual keys Mode";
      Strings.switchTouchMode = "Switch to Touch Mode";
      Strings.pkOffMsg = "PK mode is off";
      Strings.pkOnMsg = "PK mode is turned On";
      Strings.tradeLabel = "Trade";
      Strings.lockLabel = "Lock";
      Strings.enterMoney = "Enter money";
      Strings.confirmLabel = "Confirm";
      Strings.enterTradeMoney = "Enter money that you want to trade";
      Strings.tradeInvitation = "Trade Invitation";
      Strings.wantTradeText = "want to invite you to have a trade";
      Strings.enterTradeItems = "Enter number of items that you want to trade";
      Strings.transporterText = "I am a trasporter";
      Strings.transportLabel = "Transport";
      Strings.exchangeLabel = "Exchange";
      Strings.personalLabel = "Personal";
      Strings.xpLabel = "Xp: ";
      Strings.pickFriend = "Pick up a friend";
      Strings.guideText = "I will guide you. Let's go";
      Strings.allLabel = "All";
      Strings.chestLabel = "Chest";
      Strings.autoPutLabel = "Automatically Put";
      Strings.autoPutQuestion = "Do you want to put all your materials automatically  into your chest when you come back to the village?";
      Strings.cannotChangeStatus = "Cannot change status when spawned";
      Strings.amountLabel = "Amount";
      Strings.oceanSkillOnly = "This skill can only be used on ocean";
      Strings.fullHp = "You are full of HP";
      Strings.fullMp = "You are full of MP";
      Strings.lowSetting = "low setting";
      Strings.seriesSkillText = "Complete the series of Skill to wake up the character";
      Strings.activeSkillLabel = "Active skill";
      Strings.seaSkillLabel = "Sea skill";
      Strings.jobSkillLabel = "Job skill";
      Strings.buffSkillLabel = "Buff Skill";
      Strings.newGameLabel = "New Game";
      Strings.loginLabel2 = "Login";
      Strings.registerSuccess = "Register successfully";
      Strings.guideLabel = "Guide";
      Strings.skipLabel = "Skip";
      Strings.pirateLabel = "Pirate";
      Strings.goodLuck = "Good luck have fun";
      Strings.talkToGap = "Talk to Gap to learn skill";
      Strings.ownedLabel = "owned";
      Strings.cancelLabel2 = "Cancel";
      Strings.equippedLabel = "Equipped";
      Strings.newSkillLabel = "New Skill";
      Strings.itemsLabel2 = "items";
      Strings.potentialPointPrompt = "How many potential point do you want to add to ";
      Strings.extendLabel = "Extend";
      Strings.takeAllMaterial = "Take all material out";
      Strings.takeOutPrompt = "How many do you want to take out ";
      Strings.inputAmountLabel = "Input amount";
      Strings.putInPrompt = "How many do you want to put in ";
      Strings.searchLabel = "Search";
      Strings.readyLabel = "Ready";
      Strings.cancelLabel3 = "Cancel";
      Strings.pvpWelcome = "Welcome to PvP Arena";
      Strings.findingOpponent = "Finding opponent";
      Strings.readyTimerText = "30s to be ready.\nRemaining time is:";
      Strings.giveUpFinding = "You are just giving up finding opponent";
      Strings.pvpPointsLabel = "PvP Points: ";
      Strings.winLoseLabel = "Win/Lose: ";
      Strings.waitOpponentReady = "Wait for opponent ready";
      Strings.readyCountdown = "READY. \nRemaining time is:";
      Strings.joiningMatch = "Joining match";
      Strings.upgradeItemPrompt = "Please put the item that you want to upgrade in";
      Strings.buyPrompt = "Do you want to buy ";
      Strings.fightLabel = "Fight: ";
      Strings.supportLabel = "Support: ";
      Strings.buffNotLearned = "Buff skill is not learned yet";
      Strings.teamPointsLabel = "Team Internal Points";
      Strings.levelUpLabel = " Level Up";
      Strings.supportLabel2 = "Support";
      Strings.mainPageLabel = "Main page";
      Strings.forumLabel = "Forum";
      Strings.changePasswordLabel = "Change Password";
      Strings.forgotPasswordLabel = "Forgot Password";
      Strings.joinPartyText = " want to join your party";
      Strings.joinGroupLabel = "Join Group";
      Strings.adminTestLabel = "Admin Test";
      Strings.enhanceLabel2 = "Enhance";
      Strings.punchSocketLabel = "Punch a socket";
      Strings.itemNotFound = "Item not found.";
      Strings.enhanceStonePrompt = "Please put in the stone that you want to enhance.";
      Strings.enhanceItemLabel = "Enhance Item";
      Strings.itemSocketing = "Item socketing";
      Strings.separateStone = "Separate Stone";
      Strings.takeStone = "Take Stone";
      Strings.combineStone = "Combine Stone";
      Strings.openNextLabel = "Open Next";
      Strings.combineLabel2 = "Combine";
      Strings.continueLabel = "Continue";
      Strings.topUpLabel = "Top up";
      Strings.processingPlease = "Processing. Please wait";
      Strings.exitLoginQuestion = "Exit to login screen?";
      Strings.lockedLabel = "Locked";
      Strings.inputAmountLabel2 = "Input the amount";
      Strings.keepCombining = "Keep Combining";
      Strings.soundLabel = "Sound";
      Strings.themeSongLabel = "Theme song";
      Strings.effectLabel = "Effect";
      Strings.removeLabel = "Remove";
      Strings.listLabel = "List";
      Strings.autoReviveUsed = "Auto revive is used";
      Strings.autoReviveOn = "Auto revive is ON";
      Strings.autoReviveItem = "Auto use revive item";
      Strings.redLinePassFailed = "RedLine pass failed";
      Strings.redLinePassed = "RedLine passed";
      Strings.activeDevilSkill = "Active Devil Skill";
      Strings.passiveDevilSkill = "Passive Devil Skill";
      Strings.buffDevilSkill = "Buff Devil Skill";
      Strings.startLabel = "Start";
      Strings.selectFlag = "Select flag";
      Strings.clearRam = "Clear RAM";
      Strings.ramErased = "RAM erased. Please restart game";
      Strings.cannotConnectTouch = "Cannot connect. Touch screen again to reconnect";
      Strings.crewLabel2 = "Crew";
      Strings.brotherLabel = "Brother";
      Strings.minutesAgo = " minute(s) ago";
      Strings.hoursLabel = " hour(s)";
      Strings.captainLabel2 = "Captain";
      Strings.officerLabel = "Officer";
      Strings.navigatorLabel = "Navigator";
      Strings.pirateLabel2 = "Pirate";
      Strings.sendGiftLabel = "Send Gift";
      Strings.questLabel3 = "Quest";
      Strings.levelLabel = "Level";
      Strings.kickLabel = "Kick";
      Strings.sendGiftLabel2 = "Send Gift";
      Strings.promoteLabel = "Promote";
      Strings.doYouWantTo = "Do you want to ";
      Strings.leaveCrewQuestion = "Leave the Crew?";
      Strings.leaveLabel2 = "Leave";
      Strings.indexLabel = "Index";
      Strings.enterAnnouncement = "Enter new announcement";
      Strings.crewAnnouncement = "Crew Annoucement";
      Strings.declineLabel = "Decline";
      Strings.sendJoinRequest = " send a request to join your Crew?";
      Strings.donateLabel = "Donate";
      Strings.selectPrefix = "Do you want to select ";
      Strings.crewFlagSuffix = " as your Crew 's flag?";
      Strings.inviteToCrew = "Invite to Crew";
      Strings.sendRequestCrew = "Send Request to Crew";
      Strings.clanInvitation = "Clan invitation";
      Strings.inviteCrewText = " want to invite you to the Crew.";
      Strings.okLabel = "Ok";
      Strings.transformLabel = "Transform";
      Strings.rateLabel = "Rate: ";
      Strings.moveEnhancePoints = "Do you want to move enhance points from 2 items with the fee is ";
      Strings.needAutoAttack = "Need to setup auto attack first";
      Strings.crewSuffix = " (Crew)";
      Strings.upgradeLabel2 = "upgrade";
      Strings.daysAgo = "day(s) ago";
      Strings.weekAgo = "1 week ago";
      Strings.youLabel = "You";
      Strings.crewInventory = "Crew Inventory";
      Strings.resetLabel = "Reset";
      Strings.resetTimes = "Reset times: ";
      Strings.notificationLabel = "Notification";
      Strings.haHaLabel = "Ha ha";
      Strings.underAgeLimit = "Player under 18yo is under 180min/day limit";
      Strings.receiveGiftLabel = "Receive Gift";
      Strings.receivedGiftLabel = "Received Gift";
      Strings.lastRecord = "Last Record";
      Strings.notForSale = "Not for sale";
      Strings.showNameLabel = "show name";
      Strings.noDataLabel = "No data";
      Strings.pagePrefix = "Page ";
      Strings.waitingRoomText = " people in the waiting room.";
      Strings.showHatLabel = "Show hat";
      Strings.fashionWeapon = "Fashion weapon";
      Strings.pageLabel = "Page";
      Strings.getLabel3 = "Get";
      Strings.stopSelling = "Stop selling";
      Strings.weaponHatLabel = "Weapon - Hat";
      Strings.clothesLabel = "Clothes";
      Strings.jewelryLabel = "Jewelry ";
      Strings.upgradeDevil = "Upgrade Devil";
      Strings.upgradeSkill = "Upgrade Skill";
      Strings.shopLabel = "Shop";
      Strings.currentlyLabel = "Currently";
      Strings.dungeonLabel = "Dungeon";
      Strings.maxLabel = "Max";
      Strings.maxLevelLabel = "Max level";
      Strings.devilLevelLabel = "Devil level: ";
      Strings.decorateLabel = "Decorate";
      Strings.exchangeGift = "Exchange gift";
      Strings.checkServer = "Check server";
      Strings.giftLabel = "Gift";
      Strings.healthLimitText = "For good health, please limit playing no more than 180 minutes a day.";
      Strings.youPassed = "You Passed";
      Strings.youFailed = "You failed";
      Strings.clickSearchReady = "Click search when you are ready";
      Strings.searchingOpponent = "Searching for opponent";
      Strings.inMatchLabel = "Currently in match";
      Strings.openLabel = "Open";
      Strings.questLabel4 = "Quest";
      Strings.wantedLabel = "WANTED";
      Strings.noEventMonster = "No event monster near you. Put ball in skill bar to throw.";
      Strings.questLevelTooLow = "1 Your level is too low for this quest. Comeback when reach level ";
      Strings.backgroundLabel = "Background";
      Strings.quickChatLabel = "Quick chat";
      Strings.svLabel = "Sv";
      Strings.changeEquipmentLabel = "Change equipment";
      Strings.selectEquipmentText = "Please select your equipment to continue.";
      Strings.changeSuccess = " Change successful.";
      Strings.setupSuccess = " Set up successful.";
      Strings.chooseQuicklyLabel = "Choose quickly";
      Strings.ingredientLabel = "Ingredient";
      Strings.mosaicStoneLabel = "Mosaic stone";
      Strings.bothLabel = "Both";
      Strings.takeAllMosaic = "Take all mosaic stones";
      Strings.putAllIngredients = "Put all ingredients into chest";
      Strings.putAllMosaic = "Put all mosaic stones into chest";
      Strings.systemLabel = "System";
      Strings.disconnectedRelogin = "You were disconnected from the server and auto re-logged in at: ";
      Strings.activityLabel = "Activity: ";
      Strings.masterLabel2 = "Master";
      Strings.fanpageLabel = "Fanpage";
      Strings.perfectLabel = "Perfect";
      Strings.perfectShop = "Perfect Shop";
      Strings.seastoneNotIn = "You have not put seastone in yet";
      Strings.createPrefix = "Create ";
      Strings.activateLabel = "Activate";
      Strings.activateHideLine = "Activate hide line";
      Strings.treasureLabel = "Treasure";
      Strings.gruuuSound = "Gruuu..u ..u ...";
      Strings.woofSound = "woof woof woof";
      Strings.startLabel2 = "Start";
      Strings.increasePowerBoost = "Increase Power Boost Points";
      Strings.decreasePb = "Decrease PB: ";
      Strings.friendlyMatch = "Friendly match";
      Strings.superRank = "Super Rank";
      Strings.challengePvpText = "%s challenge you a PvP match. Loser will lost %s ruby.";
      Strings.superStone = "Super stone";
      Strings.superStone2 = "Super stone";
      Strings.materialStone = "Material stone";
      Strings.crewChallenge = "Crew challenge";
      Strings.crewChallengeTitle = "Crew Challenge";
      Strings.participantsLabel = "Participants";
      Strings.arrangeLabel = "Arrange";
      Strings.positionPrefix2 = "Position ";
      Strings.mustHaveSuperStone = "Must have super stone and inlay stone to complete.";
      Strings.challengeCrewText = " want to challenge your crew. Loser must pay 10 Ruby for World Announcement.";
      Strings.combineLabel3 = "Combine";
      Strings.combineEquipment = "Combine Equipment";
      Strings.showBuffSkill = "Show Buff Skill";
      Strings.phoneBunnyEars = "Phone Bunny Ears";
      Strings.comingSoon2 = "Coming soon";
      Strings.levelReduce = "Level reduce: ";
      Strings.superUpgrade = "Super Upgrade";
      Strings.upgradeDial = "Upgrade DIAL";
      Strings.upgradePlus = "Upgrade +";
      Strings.selectResolution = "Select Resolution:";
      Strings.recommendResolution = "(Recommend: VERY LOW - IPhone 4 or lower. LOW - IPhone 6 or lower.)";
      Strings.lowLabel = "Low";
      Strings.veryLowLabel = "Very low";
      Strings.highLabel = "High";
      Strings.indexHeader2 = "--- Index ---";
      Strings.informationHeader = "--- Information ---";
      Strings.inlayStoneHeader = "--- Inlay Stone ---";
      Strings.fullSetHeader = "--- Full set ---";
      Strings.materialLabel2 = "Material";
      Strings.itemLabel3 = "Item";
      Strings.sellBeri = "Sell Beri";
      Strings.sellBeriPrompt = "How many beri do you want to sell?";
      Strings.rateLabel2 = "Rate";
      Strings.levelReduce = "Level reduce: ";
      Strings.superUpgrade = "Super Upgrade";
      Strings.upgradePlus = "Upgrade +";
      Strings.selectResolution = "Select Resolution:";
      Strings.recommendResolution = "(Recommend: VERY LOW - IPhone 4 or lower. LOW - IPhone 6 or lower.)";
      Strings.lowLabel = "Low";
      Strings.veryLowLabel = "Very low";
      Strings.highLabel = "High";
      Strings.indexHeader2 = "--- Index ";
      Strings.informationHeader = "--- Information ---";
      Strings.inlayStoneHeader = "--- Inlay Stone ---";
      Strings.fullSetHeader = "--- Full set ---";
      Strings.materialLabel2 = "Material";
      Strings.itemLabel3 = "Item";
      Strings.sellBeri = "Sell Beri";
      Strings.sellBeriPrompt = "How many million Beri do you want to sell?";
      Strings.plusLabel = "Plus ";
      Strings.compareItemIndex = "Compare the item index to currently equipped item at same level.";
      Strings.clearLabel = "Clear";
      Strings.receiveItemsResell = "Receive items and materials to resell.";
      Strings.rateLabel2 = "Rate";
      Strings.blockRequests = "Block requests";
      Strings.blockingStrangers = "You are currently blocking messages from strangers.";
      Strings.maintenanceText = "Daily maintenance is from 5:00 AM to 6:00 AM (UTC+7). Please come back later.";
      Strings.doYouWantFrom = "Do you want %s from %s?";
      Strings.notChosenYet = "You have not chosen yet.";
      Strings.levelLabel2 = " Level ";
      Strings.superBoss = "Super Boss";
      Strings.increaseOneOfThree = "Increase 1 of 3:\n +5% HP\n +3% Evade\n +20 Heal HP\n(chat 'super' to change hair)";
      Strings.giveRuby = "Give Ruby";
      Strings.pkKeywords = new String[]{"PK", "Killer", "Arena", "Fight", "Red", "Green", "Lime", "Yellow", "Purple", "Orange", "Pink" };
      Strings.quickKeys = new String[]{ "Q", "W", "E", "R", "T" };
      Strings.statNames = new String[]{"Strength", "Defense", "Vitality", "Intelligence", "Agility" };
      Strings.classNames = new String[]{"All", "Fighter", "Swordman", "Chef", "Navigator", "Gunner" };
      Strings.statAbbrev = new String[]{"Att", "Magic", "Def", "Cri", "Cri.D", "Eva" };
      Strings.skillTypes = new String[]{"Empty", "Attack", "Support", "Aura", "Sea attack", "error_type=4" };
      Strings.targetModes = new String[]{"all", "Personal", "allies", "enemies" };
      Strings.itemTypes = new String[]{"Item", "Potion", "Gold" };
      Strings.statusEffects = new String[]{"Empty", "Stun", "Bleeding", "Damage", "Defense", "Confused", "Shocked", "Burn", "Tangle", "Draining", "Poison" };
      Strings.classDescriptions = new String[]{"", "Fighter have limitless strength and let their hands do the talking!", "A true swordman not only uses a sword but must learn everything about it", "You don't think chefs are special ?...huh.. Just take a look at my weapon.", "Navigators lead the ship in the right way and can also control the weather", "Shooter are heroes of the sea. This gun is my pride" };
      Strings.enhanceTips = new String[]{"Enhance Material", "Raw material", "Increase 50% enhance rate ", "Insure Enhance", "Increase 100% enhance rate" };
      Strings.crewInfoLabels = new String[]{"Crew: ", "Captain: ", "Flag: ", "Level: ", "Members: ", "Ranking: ", "Ruby: ", "Announcement" };
      Strings.menuLabels = new String[]{"List", "Enemies", "Auto", "PK", "PK", "Touch", "Party", "Chat", "Quit", "Channel", "Crew", "Topup", "Select", "Auction", "Master & D", "Pet" };
      Strings.tutorialTexts = new String[]{"Welcome to The Pirate War.\n Learn tips and secrets at forum game.example ", "Please click GUIDE to open new player tutorial or SKIP to move on.", "This shows your HEALTH, ENERGY, LEVEL", "Your skills are here to use", "Press key to use ", "Touch to use ", "Press arrow 2,4,6,8 to move", "Touch to move here", "If you want to go somewhere, just touch there", "Press left key to change focus", "Touch here to change focus", "Touch to interact with NPC or fight with enemy", "Press * for chatting", "Touch here for chatting", "1 new message, press # to view the sender", "1 new message, touch here to view the sender", "This will show your quest", "You have 2 skill bar, press 0 to switch between them ", "You have 2 skill bar, touch here to switch between them", "Focus to item to pick it up ", "Touch on the item to pick it up ", "Picked up items will be stored in the inventory. Click the left key to open your inventory", "Picked up items will be stored in the inventory. Touch here to open your inventory", "This is your inventory. Choose it and use if you want", "Item that has amount can be assigned to skill slot for quick use ", "Next is Equipment Tab. This show what you are wearing", " can replace a item by selecting on it", "Now run to the right and see the head of village", "NPC with ! sign above will have some quests for you. Come to see them", "Open inventory to see your new quest", "This is the place where showing all information about your quests", "Now go and finish your quest", "You level is up and your strength is increased. Open your inventory to take a look at your strength detail", "This part will show everything about your skills", "Active Skills can be assigned to skill bar for quick use", "Go outside and check our skills", "This part will show your detail and your potential points detail", "The left bar is showing all information about you", "The right bar is showing all detail about potential points", "You had quite a lot of potential points. Let's add it ", "Menu Setting have other functions.", "Touch here to use other functions", "Trading Function is Opened. If you want to trade with other players, interact with them and select trade ", "You can use enhance Item Function now. Let's see NPC Johny to take a look.", "Boss hunting Map is Opended. Let's see NPC Yoshaku to take a look." };
      // These two local arrays become rows 1 and 2 of pickupOptions; row 0 holds the item-quality
      // choices.
      String[] potionOptions = { "Pick all potions", "Only healing potions", "Only nang_luong potions", "No potion" };
      String[] beriOptions = { "Collect all beri", "Don't collect beri" };
      Strings.pickupOptions = new String[][] { { "Pick all items", "Only purple items and above", "Only orange items and above", "No item" }, potionOptions, beriOptions };

      Strings.potionPrompts = new String[]{"Use when HP below ", "Use when MP below ", "Use smaller potion first", "Use bigger potion first" };
      Strings.skillModes = new String[]{"All Skills", "Only Basic Skills", "Turn off automatically" };
      Strings.skillActions = new String[]{"Use all skills", "Use only skill ", "Turn off automatically fight", "Don't use skill ", "Use skill automatically " };
      // Entries alternate a short token and a display label, eight pairs in all.
      Strings.graphicsOptions = new String[]{"bg", "Background", "big", "Character", "eff", "Effect", "interface", "Interface", "map", "Map", "mfont", "Font", "point", "Touchscreen", "hinhkhonglo", "Giant" };
      Strings.pinLabels = new String[]{"Serial No.", "PIN" };
      Strings.idFields = new String[]{"Fullname", "Birth (day.month.year)", "Address", "Personal ID", "Issued date(day.month.year)", "Issued place", "Phone/Email" };
      Strings.sampleIdValues = new String[]{"Peter Jackson", "01.01.1990", "Central Chicago USA", "024024024", "10.10.2010", "Manila", "0909123456" };
      Strings.tradeStatuses = new String[]{"Waiting for trade", "Selling", "Sold out", "Expired ", "Bought" };
      Strings.uniformNames = new String[]{"Yellow uniform", "Red uniform" };
      Strings.towerCommands = new String[]{"Defend Top Tower", "Defend Middle Tower", "Defend Bottom Tower", "Focus Defenses", "Attack Top Tower", "Attack Middle Tower", "Attack Bottom Tower", "Focus Attack", "Use Buff" };

      Strings.newQuestHints = new String[]{"Let's go to Nami Dungeon", "Let's go to Floors Dungeon", "Who wants to kill BOSS?", "1 slot for Mr.3 Dungeon", "Need to join a crew", "Join our crew", "Let me join your party.", "Who wants to trade?" };

      Strings.statRanges = new String[]{"22 -> 30", "20 -> 28", "18 -> 26", "16 -> 24", "24 -> 22", "1 -> 5", " " };
      Strings.upgradeBonusDescs = new String[]{"  - Reduce Enemy Evasion 5%", "  - Reduce Enemy Reflection 5%", "  - Reduce Enemy Critical, Pierce 5%", "  - Deny Death", "  - Increase above index to 60%", "    S\u00e1t th\u01b0\u01a1ng chu\u1ea9n 10%" };

      Strings.worldDescriptions = new String[]{ "Let's go to Shell Town\n Boss Hunt\n Transport\n Daily quest\n Protect password\n See Tutorial for details", "Let's go to Orang Town\n Upgrade Equipment\n Lucky Treasure Spin\n Challenge\n See Tutorial for details", "Let's go to Sirup Village\n Upgrade Devil level\n Occupy the Island\n See Tutorial for details", "Let's go to Barati Restaurant\n Pirate Crew\n Crew Dungeon\n See Tutorial for details", "Let's go to Chestnut Village\n Orange Dungeon\n Super Boss\n See Tutorial for details", "Let's go to Begin Town\n Wanted\n Super Boss\n Challenge\n See Tutorial for details" };
      Strings.blockLabels = new String[]{"Block all", "Messages", "Friend request", "Party invites", "Trade request", "Challenge request", "Show again" };
      Strings.blockOptions = new String[]{"Block all players", "Only PM friends", "Ignore Friend requests", "Ignore Party invites", "Ignore Trade requests", "Ignore Challenge requests", "Show pop ups" };
      Strings.blockMessages = new String[]{"", " messaged you ", " sent friend request ", " sent party invite", " wants to trade", " challenged you ", "" };
    }
    else
    {
      // Any region other than 1, including 0 after a failed read, takes the default table.
      Strings.loadDefaults();
    }

    instance = this;
    Settings.load(0);
    // Decides between the touch and keypad layouts below and the dialog button setup in
    // createList.
    touchMode = ((Canvas) this).hasPointerEvents();
    Calendar calendar = Calendar.getInstance();
    // Calendar field 11 is HOUR_OF_DAY, 0..23, in the device's time zone. For example, 19 or 3
    // counts as night, while 6 or 17 does not.
    int k = calendar.get(11);

    // Night mode between 18:00 and 06:00
    nightMode = ((k >= 18) || (k < 6) ? dayTimeDefault : 0);
    // Either side under 200 px is enough: a 240x176 display counts as small.
    if ((Screen.screenWidth < 200) || (Screen.screenHeight < 200))
    {
      smallScreen = true;
      Widget.defaultWidth = 60;
      Widget.defaultHeight = 20;
      Widget.tallHeight = 46;
      ScrollBar.thumbSize = 16;
    }

    // Default for keypad devices of normal size. The touch branch runs after the small-screen
    // branch, so a small touch screen still ends up with 40-px buttons and 70x30 widgets.
    buttonSize = 36;

    if (touchMode)
    {
      buttonSize = 40;
      // The list of drag points exists only in touch mode.
      touchPoints = new ObjectList();
      Widget.defaultHeight = 30;
      Widget.tallHeight = 46;
      Widget.defaultWidth = 70;
    }
    else if (smallScreen)
    {
      buttonSize = 30;
    }

    data = MathUtil.readResource("Main_Load_Image_Android_OK");
    String str = "";
    if (data != null)
    {
      stream = new DataInputStream(new ByteArrayInputStream(data));
      try
      {
        str = stream.readUTF();
        stream.close();
      }
      catch (Exception e)
      {
        str = "";
      }
    }
    str.compareTo("1.2.4");

    // Runs last, once the region, text table, input mode and sizes are settled, because the
    // screens it builds read them.
    initializeGame();
  }

  public static TextBoxDialog createTextBox(String caption, ObjectList items)
  {
    TextBoxDialog dialog = new TextBoxDialog();
    dialog.init(caption, items);
    return dialog;
  }

  /**
   * Builds a list dialog at most 190x200 px, shrunk to the screen and to fit few items, with 80-px
   * rows. On a 240x320 screen with 2 items: width 190, x = 120 - 95 = 25; 2*80 + 10 = 170 < 200,
   * so height 170, y = 160 - 85 + 13 = 88, and nothing to scroll. With 5 items, 410 is not under
   * 200, so height stays 200, y = 73, and the scroller gets 400 - 185 = 215, how far the rows run
   * past the box.
   */
  public static ListDialog createList(ObjectList items)
  {
    ListDialog listDialog = new ListDialog();

    // A null or empty list returns a bare dialog: no size, scroller, buttons or images are set up.
    if ((items == null) || (items.size() == 0))
    {
      return listDialog;
    }

    listDialog.text.clear();

    int itemWidth = 190;
    int itemHeight = 200;

    listDialog.itemHeight = 80;

    if (itemWidth > Screen.screenWidth)
    {
      itemWidth = Screen.screenWidth;
    }
    // Caps the height at the screen height minus 26. With the +13 shift below, a capped box runs
    // from y = 26 to the bottom edge; on a 200-px-tall screen, for example, height 174 gives y =
    // 100 - 87 + 13 = 26 and 26 + 174 = 200.
    if (itemHeight > Screen.screenHeight - 26)
    {
      itemHeight = Screen.screenHeight - 26;
    }

    // The box is centred horizontally. It sits 13 px below the vertical centre, which leaves room
    // for the title above it. The scroller is built on that centred box.
    listDialog.posX = (Screen.screenWidth / 2 - itemWidth / 2);

    if (items.size() * listDialog.itemHeight + 10 < itemHeight)
    {
      itemHeight = items.size() * listDialog.itemHeight + 10;
      listDialog.posY = (Screen.screenHeight / 2 - itemHeight / 2 + 13);
      listDialog.scroller = new ScrollPhysics(listDialog.posX, listDialog.posY, itemWidth, itemHeight - 16, 0, 0, 0, false);
    }
    else
    {
      listDialog.posY = (Screen.screenHeight / 2 - itemHeight / 2 + 13);
      listDialog.scroller = new ScrollPhysics(listDialog.posX, listDialog.posY, itemWidth, itemHeight - 16, 0, 0, items.size() * listDialog.itemHeight - (itemHeight - 15), false);
    }
    listDialog.width = itemWidth;
    listDialog.height = itemHeight;

    // The caller's list object itself becomes the dialog's text, in place of the one cleared
    // above, so later edits to items show in the dialog.
    listDialog.text = items;

    Widget closeBtn = new Widget(Strings.closeLabel, -1, listDialog);
    listDialog.closeButton = closeBtn;
    listDialog.closeButton = PacketHandler2.attach(listDialog.closeButton, 2);
    // When the layout helper returns true, both soft-key buttons point at the close button, so
    // either one closes the list.
    if (useTouchLayout())
    {
      listDialog.leftButton = listDialog.closeButton;
      listDialog.rightButton = listDialog.closeButton;
    }

    // The three match images are loaded once and shared. If any one is null, all three are
    // reloaded. Region 1 loads the match_e badge, and the badge is cut into 93x23 frames.
    if ((PacketHandler2.fightImage == null) || (PacketHandler2.starImage == null) || (PacketHandler2.matchBadge == null))
    {
      PacketHandler2.fightImage = SpriteImage.loadImage("/interface/fightmatch.png");
      PacketHandler2.starImage = SpriteImage.loadImage("/interface/starmatch.png");
      if (regionCode == 1)
      {
        PacketHandler2.matchBadge = new AnimatedImage(SpriteImage.loadImage("/interface/match_e.png"), 93, 23);
      }
      else
      {
        PacketHandler2.matchBadge = new AnimatedImage(SpriteImage.loadImage("/interface/match.png"), 93, 23);
      }
    }

    return listDialog;
  }

  public static Dialog createPopup(String caption, Widget buttonLeft, boolean showClose, String title)
  {
    Dialog dialog = new Dialog();
    dialog.init(caption, buttonLeft, true, title);
    return dialog;
  }

  public static Dialog createOptionMenu(String[] options, String title, Widget action)
  {
    Dialog dialog = new Dialog();
    dialog.init(options, title, (short)0, action, "");
    return dialog;
  }

  /**
   * Same as createOptionMenu, but the caller picks the type and no action widget is passed.
   */
  public static Dialog createSelectMenu(String[] options, String title, short type)
  {
    Dialog dialog = new Dialog();
    dialog.init(options, title, type, null, "");
    return dialog;
  }

  /**
   * Consumes one pressed slot. It also drops pointerActive and pointerDown, so handling a key also
   * discards any pending press or release that isInputRect would still see.
   */
  public static void releaseKeyFlag(int flagIndex)
  {
    pointerDown = false;
    pointerActive = false;

    keyPressedFlags[flagIndex] = false;
  }

  public static void setOverlay(Menu overlay)
  {
    primaryMenu = overlay;
  }

  /**
   * Sets the popup layer directly, replacing any dialog from the show* helpers; passing null
   * closes it.
   */
  public static void setCurrentScreen(Component screen)
  {
    activePopup = screen;
  }

  /**
   * Translating by minus the reported offsets brings the origin back to (0,0): an offset of (30,
   * -10) is undone by translate(-30, 10). A full-screen clip follows. PAINT calls this between
   * layers so that each layer starts from the screen origin.
   */
  public static void clipScreen(GameGraphics g)
  {
    g.translate(-g.getOffsetX(), -g.getOffsetY());
    g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
  }

  /**
   * A blocking dialog with an empty action list.
   */
  public static void showMessage(String message)
  {
    ObjectList actions = new ObjectList();

    showDialog(message, actions, true);
  }

  /**
   * Type 0 dialog. Whatever popup was showing is replaced.
   */
  public static void showDialog(String message, ObjectList actions, boolean isBlock)
  {
    PopupDialog dialog = new PopupDialog();
    dialog.init(message, actions, isBlock, (byte)0);
    activePopup = dialog;
  }

  public static void showDialogWithTitle(String message, ObjectList actions, boolean isBlock, String title)
  {
    PopupDialog dialog = new PopupDialog();
    dialog.init(message, actions, true, title);
    activePopup = dialog;
  }

  /**
   * Wraps the single action in a one-element list and shows a type 0 dialog.
   */
  public static void showMenuDialog(String message, Widget action, boolean isBlock)
  {
    ObjectList actions = new ObjectList();
    actions.add(action);
    showDialog(message, actions, isBlock);
  }

  /**
   * Type 1 notice with no actions and a timer of 0.
   */
  public static void showNotice(String message, boolean isBlock)
  {
    PopupDialog dialog = new PopupDialog();
    dialog.init(message, null, isBlock, (byte)1, 0);
    activePopup = dialog;
  }

  /**
   * Type 6 dialog that passes the caller's timer and actions through.
   */
  public static void showTimedDialog(String message, boolean isBlock, int timer, ObjectList actions)
  {
    PopupDialog dialog = new PopupDialog();
    dialog.init(message, actions, isBlock, (byte)6, timer);
    activePopup = dialog;
  }

  /**
   * True while a press is held (pointerActive) or during the frame after a release (pointerDown),
   * provided the current pointer point is inside the rectangle.
   */
  public static boolean isInputRect(int x, int y, int w, int h)
  {
    if ((pointerActive) || (pointerDown))
    {
      return isPointerInRect(x, y, w, h);
    }
    return false;
  }

  /**
   * Like releaseKeyFlag, but clears the held slot; the pressed slot is left as it is.
   */
  public static void releaseKeyHeld(int keyIndex)
  {
    pointerDown = false;
    pointerActive = false;

    keyHeldFlags[keyIndex] = false;
  }

  public static void setSecondaryScreen(Component screen)
  {
    secondaryScreen = screen;
  }

  /**
   * Type 9 dialog; sendPendingChat uses it when the base panel is neither packetSender nor
   * gameScene.
   */
  public static void showSystemDialog(String message, ObjectList actions, boolean isBlock)
  {
    PopupDialog dialog = new PopupDialog();
    dialog.init(message, actions, false, (byte)9);
    activePopup = dialog;
  }

  /**
   * Type 8 notice with no actions and a timer of 0.
   */
  public static void showServerNotice(String message, boolean isBlock)
  {
    PopupDialog dialog = new PopupDialog();
    dialog.init(message, null, isBlock, (byte)8, 0);
    activePopup = dialog;
  }

  /**
   * True only in a tap frame, with the release position inside the rectangle. Drag events and the
   * end of update clear the tap flag, so a tap can match only during the frame that follows it.
   */
  public static boolean isPointerInArea(int x, int y, int w, int h)
  {
    if (!pointerDragged)
    {
      return false;
    }
    return isPointerInRect(x, y, w, h);
  }

  /**
   * Connects to the default server or to the one given in serverAddress, after routing incoming
   * traffic to the shared PacketDispatcher.
   */
  public static void connectToServer()
  {
    // Clearing this lets sendPendingChat show failure dialogs again.
    connectFlag = false;
    // The handler is installed before connect is called, so it is already in place for any traffic
    // the connection produces.
    Network.setHandler(PacketDispatcher.getInstance());

    if (regionCode == 1)
    {
    }
    else if ((worldIndex == 0) || (worldIndex == 1) || (worldIndex == 2))
    {
    }
    else if (worldIndex == 3)
    {
    }
    String ip = "203.0.113.1";
    String port = "2229";
    int port_intValue = Integer.parseInt(port);
    String[] parts;
    try
    {
      // Custom server given as "ip-port"
      if (serverAddress.length() > 0)
      {
        // The port is parsed here too, so a missing or non-numeric port throws now and the catch
        // falls back to the default. For example, "host-2230" connects to host on port 2230, while
        // "host" or "host-x" keep the default target.
        parts = Assets.split(serverAddress, "-");
        new StringBuffer("nhap ip kieu moi ip=").append(parts[0]).append(" port=").append(Integer.parseInt(parts[1])).toString();
      }
      else
      {
        parts = null;
      }
    }
    catch (Exception e)
    {
      parts = null;
    }

    // parts is non-null only after a successful split and port parse, so parts[1] is known to be
    // numeric here.
    if (parts != null)
    {
      ip = parts[0];
      port_intValue = Integer.parseInt(parts[1]);
    }

    Network.getInstance().connect(ip, port_intValue);

    // Any earlier pending message is dropped once a connection attempt starts.
    pendingChat = "";
  }

  /**
   * Each action is a group of three held slots filled by leyPressed: a negative key code, a digit
   * and a letter. Action 0 is slot 4 (code -3), 24 (digit 4, 52 - 28) or 34 ('a', 97); action 1
   * uses 2, 22 and 32 ('w'); action 2 uses 6, 26 and 36 ('d'); action 3 uses 8, 28 and 38 ('s').
   * Only held slots are read, not pressed ones. Other ids return false.
   */
  public static boolean isActionPressed(int actionId)
  {
    switch (actionId)
    {
    case 0:
      return (keyHeldFlags[4]) || (keyHeldFlags[24]) || (keyHeldFlags[34]);
    case 1:
      return (keyHeldFlags[2]) || (keyHeldFlags[22]) || (keyHeldFlags[32]);
    case 2:
      return (keyHeldFlags[6]) || (keyHeldFlags[26]) || (keyHeldFlags[36]);
    case 3:
      return (keyHeldFlags[8]) || (keyHeldFlags[28]) || (keyHeldFlags[38]);
    }
    return false;
  }

  /**
   * Both edges are inclusive: x = 10 and w = 20 accept pointerX from 10 to 30, which is 21 pixels.
   */
  public static boolean isPointerInRect(int x, int y, int w, int h)
  {
    if ((pointerX >= x) && (pointerX <= x + w) && (pointerY >= y) && (pointerY <= y + h))
    {
      return true;
    }
    return false;
  }

  /**
   * Sets connectFlag, which keeps sendPendingChat quiet until connectToServer runs again. Region 1
   * has its own host. Elsewhere an even serverIndex picks one host and an odd one the other, so 4
   * gives the first and 7 the second. The port is the same as the main default.
   */
  public static void connectToBackupServer()
  {
    connectFlag = true;
    Network.setHandler(PacketDispatcher.getInstance());

    String ip = "203.0.113.1";

    if (regionCode == 1)
    {
      ip = "203.0.113.1";
    }
    else if (serverIndex % 2 == 0)
    {
      ip = "203.0.113.2";
    }
    else
    {
      ip = "203.0.113.3";
    }

    String port = "2229";
    int port_intValue = Integer.parseInt(port);

    Network.getInstance().connect(ip, port_intValue);
  }

  /**
   * Clears the held slots for one of the direction groups that isActionPressed reads. Pressed
   * slots and pointer flags are left unchanged. Ids other than 0..3 do nothing.
   */
  public static void releaseActionKeys(int actionId)
  {
    switch (actionId)
    {
    case 0:
      keyHeldFlags[4] = false;
      keyHeldFlags[24] = false;
      keyHeldFlags[34] = false;
      break;
    case 1:
      keyHeldFlags[2] = false;
      keyHeldFlags[22] = false;
      keyHeldFlags[32] = false;
      break;
    case 2:
      keyHeldFlags[6] = false;
      keyHeldFlags[26] = false;
      keyHeldFlags[36] = false;
      break;
    case 3:
      keyHeldFlags[8] = false;
      keyHeldFlags[28] = false;
      keyHeldFlags[38] = false;
    }
  }

  /**
   * Same inclusive test as isPointerInRect, but against the point where the press began rather
   * than the current pointer position.
   */
  public static boolean isPressInRect(int x, int y, int w, int h)
  {
    if ((pressX >= x) && (pressX <= x + w) && (pressY >= y) && (pressY <= y + h))
    {
      return true;
    }
    return false;
  }

  /**
   * Clears every pressed slot along with the pointer press and release flags; held slots are left
   * alone.
   */
  public static void clearKeyFlags()
  {
    pointerDown = false;
    pointerActive = false;
    for (int i = 0; i < keyPressedFlags.length; i++)
      keyPressedFlags[i] = false;
  }

  /**
   * Each id is a group of slots filled by leyPressed, and isKeyHeld counts a slot whether it is
   * held or only pressed. For example, action 5 is slot 5 (codes -5 or 10), 25 (digit 5, 53 - 28)
   * or 35 ('j', 106). Action 1 is slot 21 (digit 1, or r/R in qtyMode) or 31 ('g', 103). Ids 11 to
   * 16 are single letter slots 46 to 51. Unknown ids return false.
   */
  public static boolean isActionTriggered(int actionId)
  {
    switch (actionId)
    {
    case 0:
      return (isKeyHeld(12)) || (isKeyHeld(40));
    case 1:
      return (isKeyHeld(21)) || (isKeyHeld(31));
    case 2:
      return (isKeyHeld(13)) || (isKeyHeld(41));
    case 3:
      return (isKeyHeld(23)) || (isKeyHeld(33));
    case 4:
      return isKeyHeld(42);
    case 5:
      return (isKeyHeld(5)) || (isKeyHeld(25)) || (isKeyHeld(35));
    case 6:
      return (isKeyHeld(20)) || (isKeyHeld(43));
    case 7:
      return (isKeyHeld(27)) || (isKeyHeld(37));
    case 8:
      return (isKeyHeld(11)) || (isKeyHeld(44));
    case 9:
      return (isKeyHeld(29)) || (isKeyHeld(39));
    case 10:
      return (isKeyHeld(10)) || (isKeyHeld(45));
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
    }
    return false;
  }

  /**
   * Clears every held slot along with the pointer press and release flags; pressed slots are left
   * alone.
   */
  public static void clearHeldFlags()
  {
    pointerDown = false;
    pointerActive = false;
    for (int i = 0; i < keyHeldFlags.length; i++)
      keyHeldFlags[i] = false;
  }

  /**
   * Undoes isActionTriggered for one id by clearing the same slots through releaseKeyHeld, which
   * also drops pointerActive and pointerDown.
   */
  public static void releaseActionFlags(int actionId)
  {
    switch (actionId)
    {
    case 0:
      releaseKeyHeld(12);
      releaseKeyHeld(40);
      break;
    case 1:
      releaseKeyHeld(21);
      releaseKeyHeld(31);
      break;
    case 2:
      releaseKeyHeld(13);
      releaseKeyHeld(41);
      break;
    case 3:
      releaseKeyHeld(23);
      releaseKeyHeld(33);
      break;
    case 4:
      releaseKeyHeld(42);
      break;
    case 5:
      releaseKeyHeld(5);
      releaseKeyHeld(25);
      releaseKeyHeld(35);
      break;
    case 6:
      releaseKeyHeld(20);
      releaseKeyHeld(43);
      break;
    case 7:
      releaseKeyHeld(27);
      releaseKeyHeld(37);
      break;
    case 8:
      releaseKeyHeld(11);
      releaseKeyHeld(44);
      break;
    case 9:
      releaseKeyHeld(29);
      releaseKeyHeld(39);
      break;
    case 10:
      releaseKeyHeld(10);
      // Case 10 also clears the pressed slots 10 and 45. The other cases clear only held slots,
      // and isKeyHeld reads pressed slots too, so those actions stay triggered until clearKeyFlags
      // or a matching leyReleased resets the pressed slot.
      releaseKeyHeld(45);
      releaseKeyFlag(10);
      releaseKeyFlag(45);
      break;
    case 11:
      releaseKeyHeld(46);
      break;
    case 12:
      releaseKeyHeld(47);
      break;
    case 13:
      releaseKeyHeld(48);
      break;
    case 14:
      releaseKeyHeld(49);
      break;
    case 15:
      releaseKeyHeld(50);
      break;
    case 16:
      releaseKeyHeld(51);
    }
  }

  /**
   * Full input reset: both key arrays, clearedFlags and all pointer flags except pointerCancelled.
   * Pointer coordinates and touchPoints are kept.
   */
  public static void clearAllInput()
  {
    clearHeldFlags();
    clearKeyFlags();

    pointerActive = false;
    pointerDown = false;
    for (int i = 0; i < clearedFlags.length; i++)
    {
      clearedFlags[i] = false;
    }

    pointerDragged = false;
    pointerMoved = false;
    pointerReleased = false;
    pointerActive = false;
  }

  /**
   * Scans for keyIndex instead of indexing directly, so an index outside 0..54 returns false
   * rather than throwing. A slot counts when it is held or only pressed.
   */
  public static boolean isKeyHeld(int keyIndex)
  {
    boolean held = false;
    for (int j = 0; j < keyHeldFlags.length; j++)
    {
      if ((j == keyIndex) && ((keyHeldFlags[j]) || (keyPressedFlags[j])))
      {
        held = true;
        break;
      }
    }
    return held;
  }

  /**
   * Closes both the popup and the secondary screen, wipes key and pointer press state, and lets
   * the base panel reset its sub-panels if one exists.
   */
  public static void clearScreens()
  {
    activePopup = null;
    secondaryScreen = null;

    clearHeldFlags();
    clearKeyFlags();
    if (basePanel != null)
      basePanel.resetSubPanels();
  }

  /**
   * Like clearScreens, but the secondary screen stays open.
   */
  public static void clearCurrentScreen()
  {
    activePopup = null;

    clearHeldFlags();
    clearKeyFlags();
    if (basePanel != null)
      basePanel.resetSubPanels();
  }

  /**
   * The exact opposite of isBusy: true only when no menu, popup or secondary screen is up.
   */
  public static boolean canInteract()
  {
    boolean primaryActive = primaryMenu.active;
    if ((!primaryActive) && (activePopup == null) && (secondaryScreen == null))
    {
      return true;
    }
    return false;
  }

  /**
   * True if any slot is held or still pressed.
   */
  public static boolean anyKeyHeld()
  {
    for (int i = 0; i < keyHeldFlags.length; i++)
    {
      if ((keyHeldFlags[i]) || (keyPressedFlags[i]))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * True once qtyMode is on or a key has been pressed on a touch device.
   */
  public static boolean isKeyboardMode()
  {
    boolean result = false;
    if ((Settings.qtyMode) || (GameScreen.keyboardSeen))
    {
      result = true;
    }

    return result;
  }

  /**
   * Returns false only on a pointer device that is not in keyboard mode. Keypad devices, and touch
   * devices after their first key press, get true.
   */
  public static boolean useTouchLayout()
  {
    boolean result = true;
    if ((touchMode) && (!isKeyboardMode()))
    {
      result = false;
    }

    return result;
  }

  public static boolean isBetaMode()
  {
    return false;
  }

  public static boolean isPromoMode()
  {
    return false;
  }

  /**
   * Any one of a popup, a secondary screen or an active primary menu counts as busy.
   */
  public static boolean isBusy()
  {
    if ((activePopup != null) || (secondaryScreen != null) || (primaryMenu.active))
    {
      return true;
    }
    return false;
  }

  /**
   * Shows a connection-problem dialog unless connectFlag is set. The text is the stock failure
   * message unless pendingChat holds more than 10 characters, in which case that text is shown
   * once and cleared; a 10-character pendingChat is ignored and kept.
   */
  public static void sendPendingChat()
  {
    if (connectFlag)
      return;
    String text = Strings.connectionFail;
    if (pendingChat != null)
      if (pendingChat.length() > 10)
      {
        text = pendingChat;
        pendingChat = "";
      }

    ObjectList items = new ObjectList();
    // The player-selection action comes first, and the system-style dialog is used, only when
    // basePanel is neither packetSender nor gameScene. The command set from gameScreen is added in
    // both cases.
    boolean isNotWorldOrGlobal = (basePanel != packetSender) && (basePanel != gameScene);
    if (isNotWorldOrGlobal)
    {
      items.add(GameScreen.playerSelection);
    }
    items.add(gameScreen.commands);
    if (isNotWorldOrGlobal)
      showSystemDialog(text, items, false);
    else
      showDialog(text, items, false);
  }

  public static String currentTimeText()
  {
    long hours = System.currentTimeMillis();
    // Clock shown in UTC+7
    String vnHours = String.valueOf((hours / 1000L / 60L / 60L + 7L) % 24L);
    // Counts whole hours since the epoch, adds seven and wraps at 24; minutes are not zero-padded.
    // At 17:05 UTC this gives (17 + 7) % 24 = 0, so the text is "0h 5'".
    String hhmm = vnHours + "h " + (hours / 1000L / 60L % 60L) + "'";
    return hhmm;
  }

  public static boolean isLowGraphics()
  {
    return (lowGraphics);
  }

  /**
   * Loads stored options, builds the shared skill bar, creates the screens in dependency order,
   * starts the game flow and opens the login screen with an auto-login attempt. Called at the end
   * of the constructor.
   */
  public final void initializeGame()
  {
    if (!graphicsReady)
      Assets.init();
    MathUtil.clearCache();

    // Two bars of five slots each, all filled with new SkillSlot objects, so no slot starts out
    // null.
    Player.sharedSkillBar = new SkillSlot[2][];
    for (int i = 0; i < Player.sharedSkillBar.length; i++)
    {
      Player.sharedSkillBar[i] = new SkillSlot[5];
      for (int j = 0; j < Player.sharedSkillBar[i].length; j++)
      {
        Player.sharedSkillBar[i][j] = new SkillSlot();
      }
    }
    if (regionCode == 1)
    {
      // Copies slot by slot for activeSlots' length, so savedSlots must be at least that long.
      for (int i = 0; i < GameMidlet.activeSlots.length; i++)
      {
        GameMidlet.activeSlots[i] = GameMidlet.savedSlots[i];
      }
    }
    // Each option below is one byte in its own resource. A missing resource or a failed read keeps
    // the value already there, except SUB_SPAM, which falls back to 0.
    byte[] data = MathUtil.readResource("SUB_TYPETOUCH");
    DataInputStream stream;
    if (data != null)
    {
      stream = new DataInputStream(new ByteArrayInputStream(data));
      try
      {
        Hud.touchType = stream.readByte();
        stream.close();
      }
      catch (Exception e)
      {
      }
    }

    data = MathUtil.readResource("SUB_LOWGRAPHIC");
    if (data != null)
    {
      stream = new DataInputStream(new ByteArrayInputStream(data));
      try
      {
        // Any non-zero byte turns low graphics on.
        lowGraphics = (stream.readByte() != 0);
        stream.close();
      }
      catch (Exception e)
      {
      }
    }

    data = MathUtil.readResource("SUB_OFFBG");
    if (data != null)
    {
      stream = new DataInputStream(new ByteArrayInputStream(data));
      try
      {
        // Any non-zero byte turns the background off.
        backgroundOff = (stream.readByte() != 0);
        stream.close();
      }
      catch (Exception e)
      {
      }
    }

    data = MathUtil.readResource("Main_isQty");
    if (data != null)
    {
      stream = new DataInputStream(new ByteArrayInputStream(data));
      try
      {
        // Only a byte of exactly 1 turns qtyMode on; any other value turns it off.
        Settings.qtyMode = (stream.readByte() == 1);
        stream.close();
      }
      catch (Exception e)
      {
      }
    }
    // Reads the raw bytes with no stream and no try, so the resource must hold at least two bytes.
    // Byte 0 controls sound effects and byte 1 music, and each is on only when it is exactly 1.
    data = MathUtil.readResource("MAIN_SOUND");
    if (data != null)
    {
      Audio.sfxOn = (data[0] == 1);
      Audio.musicOn = (data[1] == 1);
    }

    data = MathUtil.readResource("SUB_TAITHO");
    if (data != null)
    {
      stream = new DataInputStream(new ByteArrayInputStream(data));
      try
      {
        // Only a byte of exactly 1 turns this mode on. PAINT then clears the screen to black
        // before drawing.
        tiltMode = (stream.readByte() == 1);
        stream.close();
      }
      catch (Exception e)
      {
      }
    }

    data = MathUtil.readResource("SUB_SSITEM");
    if (data != null)
    {
      stream = new DataInputStream(new ByteArrayInputStream(data));
      try
      {
        // Stored as read, with no range check.
        sortMode = stream.readByte();
        stream.close();
      }
      catch (Exception e)
      {
      }
    }

    data = MathUtil.readResource("SUB_SPAM");
    if (data != null)
    {
      stream = new DataInputStream(new ByteArrayInputStream(data));
      try
      {
        spamMode = stream.readByte();
        stream.close();
      }
      catch (Exception e)
      {
        spamMode = 0;
      }
    }

    Fallback.init();
    // Padding for dialogs created from here on.
    PopupDialog.padding = 15;
    Camera2.sharedState = new SharedState();
    new SharedState();
    // Created in this order: chat tabs, gameScreen, packetSender, audio, then gameScene.
    // gameScreen must exist before the settings page below asks it for its command list, and
    // before sendPendingChat reads its commands.
    chatTabScreen = new ChatTabScreen();

    gameScreen = new GameScreen();

    packetSender = new PacketSender();
    audio = new AudioPlayer();

    gameScene = new GameScene();

    // Only touch devices under 220 px tall are flagged.
    if ((Screen.screenHeight < 220) && (touchMode))
      lowMemory = true;
    // Runs before mainPanel and shopTab read ActionMenu2.defaultInstance.
    new ActionMenu2().layout();
    mainPanel = new Panel(ActionMenu2.defaultInstance, (byte)0);

    // Pages are added in display order: the inventory tab, then pages labelled equipment,
    // information, skill and quest. On keypad devices a settings page built from gameScreen's
    // command list is added last.
    ObjectList pages = new ObjectList();
    shopTab = new ShopTab(Strings.inventoryLabel, Player.inventory, (byte)0, ActionMenu2.defaultInstance);
    shopTab.initTab();
    pages.add(shopTab);
    pages.add(new ItemSlotScreen(Strings.equipmentLabel));
    pages.add(new SkillManager(Strings.infoLabel2));
    pages.add(new InventoryMenu(Strings.skillLabel2));
    pages.add(new ClientFlags(Strings.questLabel4));
    if (!touchMode)
    {
      pages.add(new stormParticles(Strings.settingLabel, gameScreen.buildCommandList()));
    }
    mainPanel.add(pages);

    // The game flow starts before the login screen is created.
    gameFlow = new GameFlow();
    gameFlow.start();

    loginScreen = new LoginScreen();
    icons = new Icons((byte)-3, Player.eventList);
    // The login screen is opened before auto-login is tried.
    loginScreen.open();
    loginScreen.autoLogin();
  }

  /**
   * Each drag event first clears the tap flag and tracks the position. Until the pointer is 15 px
   * from the press point on either axis, nothing else happens: with a press at (100,100),
   * (110,112) is still inside, while (100,116) sets pointerMoved. Points are stored only on later
   * drag events, not on the one that crosses the threshold.
   */
  @Override
  public final void onPointerDragged(int i, int j)
  {
    pointerDragged = false;
    pointerX = i;
    pointerY = j;
    if (pointerMoved)
    {
      touchPoints.add(new Point3(i, j));
    }
    // Dragging starts once the pointer moves 15 px from the press point
    else if ((MathUtil.abs(pointerX - pressX) >= 15) || (MathUtil.abs(pointerY - pressY) >= 15))
    {
      pointerMoved = true;
    }
  }

  /**
   * Runs one frame. It advances the counters and timers, ticks the HUD, gives input to the topmost
   * layer only (popup, then active menu, then secondary screen, then chat input, then base panel),
   * ticks the base panel anyway, and finally clears the one-frame pointer flags.
   */
  @Override
  public final void update()
  {
    try
    {
      frameCounter += 1;
      if (frameCounter > 12000)
      {
        frameCounter = 0;
      }
      frameSlot = (frameCounter / 4);

      if (idleTimer > 0)
      {
        idleTimer -= 1;
      }
      // About one update in five refreshes the stored wall-clock time.
      if (frameCounter % 5 == 0)
      {
        lastTickMillis = System.currentTimeMillis();
      }

      if (shakeTimer > 0)
      {
        shakeTimer -= Screen.screenHeight / 10;
      }

      Hud.tick();
      Hud.update();

      // In effect mode the HUD gets a second tick and update in the same frame, so it advances two
      // steps per frame.
      if (GameScreen.effectMode)
      {
        Hud.tick();
        Hud.update();
      }

      // The layers are exclusive: once one layer takes the frame, the lower ones get no input. The
      // HUD base tick runs only when there is no popup.
      if (activePopup != null)
      {
        activePopup.tick();
      }
      else
      {
        Hud.tickBase();
        if (primaryMenu.active)
        {
          primaryMenu.tickMenu();
          primaryMenu.update();
        }
        else if (secondaryScreen != null)
        {
          secondaryScreen.tick();
        }
        else if (ChatInputScreen.visible)
        {
          ChatInputScreen.getInstance().handleInput();
          ChatInputScreen.getInstance().onLeave();
        }
        else
        {
          basePanel.handleInput();
          basePanel.handleClick();
        }
      }
      // The base panel is ticked whichever layer took the input, so the world keeps running under
      // dialogs and menus.
      basePanel.tick();

      // Cleared only after the layers have ticked, so each of them sees a release during exactly
      // this frame.
      pointerReleased = false;

      // The notice hides on the frame its countdown reaches zero.
      if (GameScreen.noticeTimer > 0)
      {
        GameScreen.noticeTimer -= 1;
        if (GameScreen.noticeTimer <= 0)
        {
          GameScreen.noticeVisible = false;
        }
      }

      pointerDragged = false;
      if (messageTimer > 0)
        messageTimer -= 1;
    }
    catch (Exception e)
    {
      // An exception in any layer is printed and ends the frame early. Counters that were already
      // advanced stay advanced, and the one-frame pointer flags are not cleared on that frame.
      e.printStackTrace();
    }
  }

  /**
   * Any press turns off PopupDialog.autoRestart, moves Player.autoState from 5 to 4, restarts the
   * idle countdown and resets the gesture flags. The press point and the current point both start
   * at the touch position.
   */
  @Override
  public final void onPointerPressed(int i, int j)
  {
    PopupDialog.autoRestart = false;
    if (Player.autoState == 5)
    {
      Player.autoState = 4;
    }

    idleTimer = 4500;

    pointerActive = true;
    pointerMoved = false;
    pointerDragged = false;
    pointerDown = false;
    pointerCancelled = false;
    pressX = i;
    pressY = j;
    pointerX = i;
    pointerY = j;
  }

  /**
   * Order matters: the tap test reads pointerMoved before it is reset below. Releasing also wipes
   * both key arrays, then sets pointerDown and pointerReleased for the frame and records the
   * release point, which isInputRect and isPointerInArea then test.
   */
  @Override
  public final void onPointerReleased(int i, int j)
  {
    if ((!pointerMoved) && (!pointerCancelled))
      pointerDragged = true;

    clearHeldFlags();
    clearKeyFlags();

    pointerActive = false;
    pointerDown = true;
    pointerMoved = false;
    pointerReleased = true;
    pointerCancelled = false;
    pointerX = i;
    pointerY = j;
  }

  /**
   * Like a pointer press, any key restarts the idle countdown and ends auto-restart and auto state
   * 5. The key first goes to the topmost layer, in the same priority order as update, and is then
   * recorded in the slot arrays.
   */
  @Override
  public final void leyPressed(int keyCode)
  {
    idleTimer = 4500;

    PopupDialog.autoRestart = false;

    if (Player.autoState == 5)
    {
      Player.autoState = 4;
    }

    // Codes 65..122 take in both letter cases and the few symbols between them; 8, 10, 13 and 32
    // are also kept. Other keys leave lastKeyCode as it was.
    if ((Settings.qtyMode) && (((keyCode >= 48) && (keyCode <= 57)) || ((keyCode >= 65) && (keyCode <= 122)) || (keyCode == 10) || (keyCode == 8) || (keyCode == 13) || (keyCode == 32)))
    {
      lastKeyCode = keyCode;
    }

    if (activePopup != null)
    {
      activePopup.keyPressed(keyCode);
    }
    else if (secondaryScreen != null)
    {
      secondaryScreen.keyPressed(keyCode);
    }
    else if (ChatInputScreen.visible)
    {
      ChatInputScreen.getInstance().keyPressed(keyCode);
    }
    else
    {
      basePanel.keyPressed(keyCode);
    }

    // The first key press on a touch device makes isKeyboardMode true, which flips useTouchLayout.
    if ((!GameScreen.keyboardSeen) && (touchMode))
    {
      GameScreen.keyboardSeen = true;
    }

    // Keys marked as handled skip the letter and standard key mapping below
    boolean handled = false;
    // Lower-case letter codes map to slots 31..51: for example 'w' 119 goes to 32, 'a' 97 to 34,
    // 'd' 100 to 36 and 's' 115 to 38. Codes -21 and 108 set their slots without marking the key
    // handled, so the mapping below still runs for them.
    switch (keyCode)
    {
    case -22:
      keyHeldFlags[41] = true;
      keyPressedFlags[41] = true;
      handled = true;
      break;
    case -21:
      keyHeldFlags[40] = true;
      keyPressedFlags[40] = true;
      break;
    case 97:
      keyHeldFlags[34] = true;
      keyPressedFlags[34] = true;
      handled = true;
      break;
    case 98:
      keyHeldFlags[51] = true;
      keyPressedFlags[51] = true;
      handled = true;
      break;
    case 99:
      keyHeldFlags[48] = true;
      keyPressedFlags[48] = true;
      handled = true;
      break;
    case 100:
      keyHeldFlags[36] = true;
      keyPressedFlags[36] = true;
      handled = true;
      break;
    case 101:
      keyHeldFlags[43] = true;
      keyPressedFlags[43] = true;
      handled = true;
      break;
    case 103:
      keyHeldFlags[31] = true;
      keyPressedFlags[31] = true;
      handled = true;
      break;
    case 104:
      keyHeldFlags[33] = true;
      keyPressedFlags[33] = true;
      handled = true;
      break;
    case 105:
      keyHeldFlags[46] = true;
      keyPressedFlags[46] = true;
      handled = true;
      break;
    case 106:
      keyHeldFlags[35] = true;
      keyPressedFlags[35] = true;
      handled = true;
      break;
    case 107:
      keyHeldFlags[37] = true;
      keyPressedFlags[37] = true;
      handled = true;
      break;
    case 108:
      keyHeldFlags[39] = true;
      keyPressedFlags[39] = true;
      break;
    case 109:
      keyHeldFlags[42] = true;
      keyPressedFlags[42] = true;
      handled = true;
      break;
    case 111:
      keyHeldFlags[44] = true;
      keyPressedFlags[44] = true;
      handled = true;
      break;
    case 112:
      keyHeldFlags[50] = true;
      keyPressedFlags[50] = true;
      handled = true;
      break;
    case 113:
      keyHeldFlags[47] = true;
      keyPressedFlags[47] = true;
      handled = true;
      break;
    case 115:
      keyHeldFlags[38] = true;
      keyPressedFlags[38] = true;
      handled = true;
      break;
    case 119:
      keyHeldFlags[32] = true;
      keyPressedFlags[32] = true;
      handled = true;
      break;
    case 120:
      keyHeldFlags[49] = true;
      keyPressedFlags[49] = true;
      handled = true;
      break;
    case 121:
      keyHeldFlags[45] = true;
      keyPressedFlags[45] = true;
      handled = true;
      break;
    }

    // The letter-to-digit mapping runs only in qtyMode with the chat input hidden. It reads
    // lastKeyCode, which is this key when the key is in range: r/R (114/82) goes to slot 21, t/T
    // to 23, y/Y to 25, u/U to 27 and i/I to 29, the same slots as digits 1, 3, 5, 7 and 9.
    // Lower-case y and i are handled above and never get here, but their capitals do.
    if (!handled)
    {
      if ((Settings.qtyMode) && (!ChatInputScreen.visible))
      {
        if ((lastKeyCode != 114) && (lastKeyCode != 82))
        {
          if ((lastKeyCode != 116) && (lastKeyCode != 84))
          {
            if ((lastKeyCode != 121) && (lastKeyCode != 89))
            {
              if ((lastKeyCode != 117) && (lastKeyCode != 85))
              {
                if ((lastKeyCode == 105) || (lastKeyCode == 73))
                {
                  keyHeldFlags[29] = true;
                  keyPressedFlags[29] = true;
                }
              }
              else
              {
                keyHeldFlags[27] = true;
                keyPressedFlags[27] = true;
              }
            }
            else
            {
              keyHeldFlags[25] = true;
              keyPressedFlags[25] = true;
            }
          }
          else
          {
            keyHeldFlags[23] = true;
            keyPressedFlags[23] = true;
          }
        }
        else
        {
          keyHeldFlags[21] = true;
          keyPressedFlags[21] = true;
        }
      }

      // Negative codes are the device's soft, select and direction keys; 35 and 42 are the '#' and
      // '*' characters.
      switch (keyCode)
      {
      case -7:
        keyHeldFlags[13] = true;
        keyPressedFlags[13] = true;
        break;
      case -6:
        keyHeldFlags[12] = true;
        keyPressedFlags[12] = true;
        break;
      // Code 10 and code -5 share slot 5, so either one counts as action 5.
      case -5:
      case 10:
        keyHeldFlags[5] = true;
        keyPressedFlags[5] = true;
        break;
      case -4:
        keyHeldFlags[6] = true;
        keyPressedFlags[6] = true;
        break;
      case -3:
        keyHeldFlags[4] = true;
        keyPressedFlags[4] = true;
        break;
      case -2:
        keyHeldFlags[8] = true;
        keyPressedFlags[8] = true;
        break;
      case -1:
        keyHeldFlags[2] = true;
        keyPressedFlags[2] = true;
        break;
      case 35:
        keyHeldFlags[11] = true;
        keyPressedFlags[11] = true;
        break;
      case 42:
        keyHeldFlags[10] = true;
        keyPressedFlags[10] = true;
        break;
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
        // Digit codes 48..57 land in slots 20..29: for example '5' (53) goes to slot 25 and '0'
        // (48) to slot 20.
        keyHeldFlags[(keyCode - 28)] = true;
        keyPressedFlags[(keyCode - 28)] = true;
        break;
      }
    }
  }

  @Override
  public final void leyReleased(int keyCode)
  {
    if (Settings.qtyMode)
      lastKeyCode = 0;

    switch (keyCode)
    {
    case -22:
      keyHeldFlags[41] = false;
      keyPressedFlags[41] = false;
      break;
    case -21:
      keyHeldFlags[40] = false;
      keyPressedFlags[40] = false;
      break;
    case 97:
      keyHeldFlags[34] = false;
      keyPressedFlags[34] = false;
      break;
    case 98:
      keyHeldFlags[51] = false;
      keyPressedFlags[51] = false;
      break;
    case 99:
      keyHeldFlags[48] = false;
      keyPressedFlags[48] = false;
      break;
    case 100:
      keyHeldFlags[36] = false;
      keyPressedFlags[36] = false;
      break;
    case 101:
      keyHeldFlags[43] = false;
      keyPressedFlags[43] = false;
      break;
    case 103:
      keyHeldFlags[31] = false;
      keyPressedFlags[31] = false;
      break;
    case 104:
      keyHeldFlags[33] = false;
      keyPressedFlags[33] = false;
      break;
    case 105:
      keyHeldFlags[46] = false;
      keyPressedFlags[46] = false;
      break;
    case 106:
      keyHeldFlags[35] = false;
      keyPressedFlags[35] = false;
      break;
    case 107:
      keyHeldFlags[37] = false;
      keyPressedFlags[37] = false;
      break;
    case 108:
      keyHeldFlags[39] = false;
      keyPressedFlags[39] = false;
      break;
    case 109:
      keyHeldFlags[42] = false;
      keyPressedFlags[42] = false;
      break;
    case 111:
      keyHeldFlags[44] = false;
      keyPressedFlags[44] = false;
      break;
    case 112:
      keyHeldFlags[50] = false;
      keyPressedFlags[50] = false;
      break;
    case 113:
      keyHeldFlags[47] = false;
      keyPressedFlags[47] = false;
      break;
    case 115:
      keyHeldFlags[38] = false;
      keyPressedFlags[38] = false;
      break;
    case 119:
      keyHeldFlags[32] = false;
      keyPressedFlags[32] = false;
      break;
    case 120:
      keyHeldFlags[49] = false;
      keyPressedFlags[49] = false;
      break;
    case 121:
      keyHeldFlags[45] = false;
      keyPressedFlags[45] = false;
    }

    switch (keyCode)
    {
    case -7:
      keyHeldFlags[13] = false;
      break;
    case -6:
      keyHeldFlags[12] = false;
      break;
    case -5:
    case 10:
      keyHeldFlags[5] = false;
      keyPressedFlags[5] = false;
      break;
    case -4:
      keyHeldFlags[6] = false;
      keyPressedFlags[6] = false;
      break;
    case -3:
      keyHeldFlags[4] = false;
      keyPressedFlags[4] = false;
      break;
    case -2:
      keyHeldFlags[8] = false;
      keyPressedFlags[8] = false;
      break;
    case -1:
      keyHeldFlags[2] = false;
      keyPressedFlags[2] = false;
      break;
    case 35:
      keyHeldFlags[11] = false;
      break;
    case 42:
      keyHeldFlags[10] = false;
      break;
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
      keyHeldFlags[(keyCode - 28)] = false;
    }
  }

  /**
   * Draws one frame in layers: an optional black base, the base panel, the health banner, the
   * secondary screen, then either the popup or the menu or chat input with the HUD, the overlay,
   * the shake blackout and finally the debug text. clipScreen resets the transform between stages.
   */
  @Override
  public final void PAINT(Graphics g)
  {
    try
    {
      // The shared wrapper is pointed at this call's Graphics before anything is drawn.
      screenGraphics.graphics = g;
      if (tiltMode)
      {
        screenGraphics.setColor(0);
        screenGraphics.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
      }

      basePanel.draw(screenGraphics);
      clipScreen(screenGraphics);
      // While bannerHeight is positive, a black band of that height is drawn with the plus icon
      // and the health-limit text. The icon is loaded on the first such frame and drawn from the
      // next frame on.
      if (GameScreen.bannerHeight > 0)
      {
        screenGraphics.setColor(0);
        screenGraphics.fillRect(0, 0, Screen.screenWidth, GameScreen.bannerHeight);
        if (PacketHandler2.plusIcon == null)
        {
          PacketHandler2.plusIcon = SpriteImage.loadImage("/interface/plus12_2.png");
        }
        else
        {
          screenGraphics.drawImage(PacketHandler2.plusIcon, 0, 0, 0);
        }
        if (Assets.bannerFont != null)
        {
          Assets.bannerFont.drawText(screenGraphics, Strings.healthLimitText, infoOffsetY + 13, 1, 0);
        }
      }
      // Drawn before the popup, so a popup appears on top of it.
      if (secondaryScreen != null)
        secondaryScreen.draw(screenGraphics);

      if (activePopup != null)
      {
        activePopup.draw(screenGraphics);
      }
      else
      {
        // The HUD is drawn only when there is no popup, after whichever of the menu or the chat
        // input is showing.
        if (primaryMenu.active)
          primaryMenu.render(screenGraphics);
        else if (ChatInputScreen.visible)
          ChatInputScreen.getInstance().paint(screenGraphics);
        Hud.drawHud(screenGraphics, false);
      }
      // The overlay and local-player layer are skipped while GameScreen reports block type 2.
      if (!GameScreen.isBlocked((byte)2))
      {
        clipScreen(screenGraphics);
        Hud.drawOverlay(screenGraphics);
        if (GameScreen.localPlayer != null)
          Hud.drawLocal(screenGraphics);
      }
      clipScreen(screenGraphics);

      // The blackout covers everything drawn so far; only the debug text below stays visible.
      if (shakeTimer > 0)
      {
        screenGraphics.setColor(0);
        screenGraphics.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
      }
      if (GameScreen.showDebugText)
      {
        // First 20 lines on the left edge, the rest right-aligned
        for (int x = 0; x < testList.size(); x++)
        {
          String text = (String)testList.elementAt(x);
          if (x < 20)
          {
            Assets.fontNormal.drawText(screenGraphics, text, 0, Screen.screenHeight - lineHeight - lineHeight * x, 0);
            Assets.fontShadow.drawText(screenGraphics, text, -1, Screen.screenHeight - lineHeight - lineHeight * x - 1, 0);
          }
          else
          {
            Assets.fontNormal.drawText(screenGraphics, text, Screen.screenWidth, Screen.screenHeight - lineHeight - (x - 20) * lineHeight, 1);
            Assets.fontShadow.drawText(screenGraphics, text, Screen.screenWidth - 1, Screen.screenHeight - lineHeight - (x - 20) * lineHeight - 1, 1);
          }
        }
      }
    }
    catch (Exception e)
    {
      // A drawing error is printed and the rest of the frame is skipped; the next PAINT starts
      // over.
      e.printStackTrace();
    }
  }

  /**
   * Nulls or zeroes every static, including both key arrays, primaryMenu and basePanel. update,
   * PAINT and the input helpers must not run until cinitclone and a new constructor have set them
   * up again.
   */
  public static void clears()
  {
    lineHeight = 0;
    buttonSize = 0;
    shakeTimer = 0;
    frameCounter = 0;
    frameSlot = 0;
    infoOffsetY = 0;
    messageTimer = 0;
    reserved = 0;
    dayTimeDefault = 0;
    basePanel = null;
    activePopup = null;
    secondaryScreen = null;
    tertiaryComponent = null;
    tradeWindow = null;
    tileMap = null;
    gameScreen = null;
    audio = null;
    packetHandler = null;
    packetSender = null;
    loginScreen = null;
    holderA = null;
    holderB = null;
    logger = null;
    gameScene = null;
    primaryMenu = null;
    secondaryMenu = null;
    nightMode = 0;
    clearedFlags = null;
    lastKeyCode = 0;
    touchPoints = null;
    connectFlag = false;
    reconnectFlag = false;
    gameList = null;
    mainPanel = null;
    leftPanel = null;
    rightPanel = null;
    chatTabScreen = null;
    icons = null;
    gameFlow = null;
    shopTab = null;
    shopTabB = null;
    shopTabC = null;
    chatLog = null;
    entityLookup = null;
    chatPanel = null;
    testList = null;
    pendingChat = null;
    tabNames = null;
    worldIndex = 0;
    idleTimer = 0;
    inputLocked = false;
    serverAddress = null;
    serverIndex = 0;
    sortMode = 0;
    spamMode = 0;
    regionCode = 0;
    lowGraphics = false;
    flagMode = false;
    instance = null;
    keyPressedFlags = null;
    keyHeldFlags = null;
    touchFlag = false;
    pointerActive = false;
    pointerDown = false;
    pointerDragged = false;
    pointerMoved = false;
    pointerReleased = false;
    pointerCancelled = false;
    smallScreen = false;
    backgroundOff = false;
    lowMemory = false;
    tiltMode = false;
    touchMode = false;
    pointerX = 0;
    pointerY = 0;
    pressX = 0;
    pressY = 0;
    lastTickMillis = 0L;
    lastSyncMillis = 0L;
    tickLimit = 0;
  }
}
