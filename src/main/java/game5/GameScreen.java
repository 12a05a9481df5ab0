/*
 * Runs the game's main canvas. The constructor loads stored settings, picks the string tables,
 * sizes the UI and builds the shared screens, tabs and panels; after that the platform delivers
 * pointer and key events and calls update and paint once per frame. All state is static, so any
 * class can read input flags, the active panel or the current screen through GameScreen without
 * holding a reference. Key events become true/false flags in two 55-entry arrays, and helpers such
 * as isSkillSlotHeld and isActionKeyActive read those slots back as game actions. Both update and
 * paint go through the layers in a fixed order: activePanel, then menuView, secondaryPanel, the
 * on-screen keyboard and finally currentScreen.
 */
package game5;

import game5.com.silvershield.onepiece.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Graphics;

import javax.microedition.lcdui.Canvas;

public final class GameScreen extends Screen{
   public static byte                           mode;

   /**
    * currentScreen gets input when no overlay is open. update calls tickScreen on it and paint
    * calls drawScreen on it every frame with no null check, so it must be set before frames start.
    */
   public static BaseScreen     currentScreen, noEffectMode;
   /**
    * Topmost modal layer. While it is non-null, only it receives update calls and key presses, and
    * paint skips menuView, the on-screen keyboard and Hud.paint. Every open* helper below replaces
    * it, so the previous panel is dropped rather than stacked.
    */
   public static Panel2            activePanel;
   /**
    * Second layer. It gets update and key presses only when activePanel is null and menuView is
    * inactive. paint draws it before activePanel, so it stays visible underneath.
    */
   public static Panel2            secondaryPanel;
   public static Panel2            tertiaryPanel;
   public static ByteBlob            tradeWindow;
   public static ItemSlotPanel          slotPanel;
   public static GameScreen2            gameScreen;
   public static TileMap          tileMap;
   public static PacketHandler     packetHandler;        
   public static LoginForm       loginScreen;    
   public static AccountSelectScreen          accountScreen;   
   public static Scenery        imageCache;
   public static Scenery        fontCache;
   public static LoadQueue      clock;
   public static GameSession          session;
   public static MenuView           menuView;
   public static MenuView           skillView;

   /**
    * Per-slot flags of the same size as the key arrays. In the shown code they are only cleared,
    * by resetAllKeys.
    */
   private static boolean[]           heldFlags;
   /**
    * Last qwerty character seen by keyPressed. The qwerty fallback reads it to map r, t, y, u and
    * i to slots. Any key release in qwerty mode resets it to 0, so each mapping needs a fresh
    * press.
    */
   private static int                 lastKeyCode;
   /**
    * Holds a TouchEvent for each move made while a drag is active. It is created only on devices
    * with pointer events and is emptied on every pointer release.
    */
   private static ObjectList2               touchQueue;
   /**
    * Set by connectDefault and cleared by connectWithSetIp. While it is true, showConnectionLost
    * shows nothing.
    */
   private static boolean             defaultConnection;
   private static boolean             stateFlag;
   public static CharacterSelectScreen          gameList;  
   public static TabScreen         mainTabs;  
   public static TabScreen         shopTabs;        
   public static TabScreen         tradeTabs;
   public static ChatTabPanel  chatTabPanel;	
   public static Icons               icons; 
   public static SavedData               router;
   public static ShopTab          shopTab;
   public static ShopTab          petBagTab;
   public static ShopTab          inventoryTab;
   public static ConnectionLog        detailPanel;
   public static ClanWindow      inventoryScreen;
   public static ChatPanel       chatPanel;
   /**
    * Debug text lines that paint draws over everything while GameScreen2.showLog is on. Entries
    * are cast to String.
    */
   public static ObjectList2         logLines;
   /**
    * Text that replaces the generic connection failure message. It is used only when longer than
    * 10 characters, and it is emptied once shown and after each connectWithSetIp.
    */
   public static String               pendingText;
   public static String               worldNames[][];
   public static int                worldIndex;
   /**
    * Set to 4500 by every pointer press and key press, and lowered by one per update until it
    * reaches 0.
    */
   public static int                inactivityTimer;
   public static boolean              pendingFlag;
 
   /**
    * Custom server address in the form host, then '-', then port, read by connectWithSetIp. An
    * empty string selects the built-in address.
    */
   public static String             serverIp;
   /**
    * connectDefault uses only its parity, choosing one of two hosts when worldMode is not 1.
    */
   public static int                serverPick;
   
   public static byte                ssItemMode;
   public static byte                spamLevel;
   public static byte                hintState;
   public static long                serverTimeOffset, localStartTime;
   public static BaseScreen          sceneOffline, sceneDialog, shopScreen;
   public static TabScreen           tabScreen;
   public static ShopTab             badgeTab;
   /**
    * 1 selects the English string set, English menu labels, the English match image sheet and a
    * single fixed host. The value comes from the Main_IPWORLD entry.
    */
   public static byte                worldMode;
   /**
    * Read from SUB_LOWGRAPHIC in loadAssets, where any nonzero byte turns it on.
    */
   public static boolean              lowGraphics;
   public static boolean              optionFlag;
 
   public static GameScreen      instance;
   public static boolean[]            keyPressed; 
   public static boolean[]            keyHeld; 
   public static boolean               toggleFlag;
   public static boolean              pointerDown;
   public static boolean              pointerHeld;
   public static boolean              pointerUp;
   public static boolean              dragging;
   public static boolean              pointerPressedFlag;
   public static boolean              pointerCancelled;
   public static boolean              ignoreTouch;
   public static boolean              paused, hideOtherDamage, online;
   public static byte                 defaultLayer;
   public static PopupDialog          popupDialog;
   public static String               message;
   
   /**
    * Set when either screen side is under 200 px. It shrinks menu items and scroll bars, and rows
    * on keypad devices.
    */
   public static boolean              smallScreen;
   public static boolean              offBackground;
   /**
    * Set in loadAssets for pointer devices whose screen is less than 220 px tall.
    */
   public static boolean              compactLayout;
   
   /**
    * Read from SUB_TAITHO, where only the byte 1 turns it on. When on, paint first fills the whole
    * screen black before drawing the current screen.
    */
   public static boolean              taithoMode;  
   /**
    * Copied from the canvas in the constructor. It decides row height, menu item sizes, whether
    * touchQueue exists and whether the settings tab is added.
    */
   public static boolean              hasPointerEvents;
   /**
    * Current pointer position. It is updated on press, drag and release, and isTouchInRect tests
    * against it.
    */
   public static int                  pointerX;
   public static int                  pointerY;   
   /**
    * Position where the current press began. It is set only on press; the drag threshold and
    * isVirtualTouchIn measure from it.
    */
   public static int                  touchX;
   public static int                  touchY;
   /**
    * Spacing between lines in the debug log overlay. It starts at 15.
    */
   public static int                  lineHeight;
   /**
    * Menu row height, chosen in the constructor: 40 on pointer devices, 30 on small keypad
    * screens, 36 otherwise.
    */
   public static int                  rowHeight;
   /**
    * While above 0, paint blacks out the screen on top of all layers except the log. update lowers
    * it by a tenth of the screen height each frame.
    */
   public static int                  shakeTime;
   /**
    * Counts update calls and wraps back to 0 once it goes past 12000.
    */
   public static int                  frameCounter;
   /**
    * Value that becomes dayNightState at night. cinitclone sets it to 1.
    */
   public static byte                 nightLevel;
   /**
    * frameCounter divided by 4, recomputed every update, so it runs from 0 to 3000.
    */
   public static int                  slowFrame;
   public static int                  hintY;
   public static int                  flashTimer;
   public static byte                 dayNightState;
   /**
    * Wall-clock time refreshed only every fifth update, so it can lag the real clock by up to four
    * frames.
    */
   public static long               lastTimeMillis;
   public static long                  lastFrameMillis;
   
   public static int panelMargin;
   
   static {
      Static.regClass(0);
      // Runs when the class loads, so the key arrays and shared objects exist before the
      // constructor or any static helper uses them.
      cinitclone();
   }

   /**
    * Gives each static its starting value and creates the key arrays, the shared handler, queue
    * and menu views, and the log list. clears nulls these, so this must run again before input or
    * paint code is used after a clears call.
    */
   public static void cinitclone() {
      dayNightState = 0;
      worldMode = 0;
      lowGraphics = false;
      optionFlag = false;
      // 55 entries cover every slot index the key handlers write, the highest being 51 (letter b).
      // Digits land in slots 20 to 29.
      keyPressed = new boolean[55];
      heldFlags = new boolean[55];
      keyHeld = new boolean[55];
      toggleFlag = false;
      pointerDown = false;
      pointerHeld = false;
      pointerUp = false;
      dragging = false;
      pointerPressedFlag = false;
      pointerCancelled = false;
      smallScreen = false;
      offBackground = false;
      compactLayout = false;
      taithoMode = false;
      lastTimeMillis = 0L;
      lastFrameMillis = 0L;
      panelMargin = 25;
      lineHeight = 15;
      shakeTime = 0;
      flashTimer = 0;
      mode = 0;
      // Night uses this level; the constructor copies it into dayNightState between 18:00 and
      // 05:59 local time.
      nightLevel = 1;
      packetHandler = new PacketHandler();
      clock = new LoadQueue();
      menuView = new MenuView();
      skillView = new MenuView();
      logLines = new ObjectList2("GameScreen.vecTest");
      pendingText = "";
      // Two rows of world labels: four entries for the first row and one for the second, indexed
      // with worldIndex.
      worldNames = new String[][] {
         {
            "World 1", "World 1", "World 1", "World 1"   
         },
         {
            "Global"
         }};
      worldIndex = 0;
      inactivityTimer = 0;
      pendingFlag = false;
      defaultConnection = false;
      serverIp = "";
      serverPick = 0;
      stateFlag = false;
      ssItemMode = 0;
      spamLevel = 0;
   }

   /**
    * Builds the singleton canvas. It loads the world mode and picks a string set, detects the
    * input kind and screen size, sets up day or night, and then calls loadAssets, which builds
    * every screen and starts the account screen.
    */
   public GameScreen() {
      super();
      // Stays 0 (day) unless the local hour is at night.
      byte showWorld = 0;
      
      // Read world mode from the record store (1 = English world)
      byte[] ipWorldData = MathUtil.readResource("Main_IPWORLD");
      // A missing entry leaves worldMode at 0 from cinitclone. A read error also forces 0, so only
      // a readable byte of 1 switches to English.
      if (ipWorldData != null) {
         DataInputStream dis = new DataInputStream(new ByteArrayInputStream(ipWorldData));
         try {
            worldMode = dis.readByte();
            dis.close();
         } catch (Exception ex) {
            worldMode = 0;
         }
      }
      // In English mode each Strings field gets English text here; any other mode takes the set
      // from Strings.loadDefault. A field added to Strings needs a value in both places, or
      // English mode keeps whatever loadDefault would not have set.
      if (worldMode == 1) {
         Strings.quitMasterDisciple = "Quit Master and Disciple";
         Strings.quitMd = "Quit MD";
         Strings.mdPoint = "MD point";
         Strings.wantToBeDisciple = " want to be your disciple.";
         Strings.getMaster = "Get Master";
         Strings.player = "Player";
         Strings.titleLabel = "Title: ";
         Strings.master = "Master";
         Strings.disciple = "Disciple";
         Strings.mdLevel = "MD Level: ";
         Strings.personalMdPoint = "Personal MD point: ";
         Strings.accumulation = "Accumulation";
         Strings.upgradeFashion = "Upgrade fashion";
         Strings.journeyBadge = "JOURNEY BADGE";
         Strings.point = "point";
         Strings.rubyMilestones = "RUBIES Milestones";
         Strings.donation = "Donation";
         Strings.pickUpCake = "Pick up cake";
         Strings.betHistory = "Bet History";
         Strings.bet = "Bet";
         Strings.allIn = "All in";
         Strings.over = "Over";
         Strings.under = "Under";
         Strings.betLabel = "Bet:";
         Strings.prediction = "Prediction:";
         Strings.betAmountHint = "Amount (1000 - 500.000)";
         Strings.betAmountRule = "Please enter an amount divisible by 1000 and less than 500,000. E.g 1000, 5000, 25000, ...";
         Strings.devilBoostInfo = "explosive to boost Devil fruit power";
         Strings.skillWord = "skill";
         Strings.avatar = "avatar";
         Strings.comingSoon = "Coming soon";
         Strings.itemTitle = "ITEM";
         Strings.auction = "Auction";
         Strings.highestBid = "Highest bid";
         Strings.timeRemains = "Time remains";
         Strings.auctionItem = "Item";
         Strings.auctionColumn = "Auction";
         Strings.highestBidColumn = "Highest bid";
         Strings.timeColumn = "Time";
         Strings.topUpMilestones = "TOP UP MILESTONES";
         Strings.bonusGiftPrefix = "Bonus Gift - ";
         Strings.bonusGift = "Bonus Gift";
         Strings.giftChest = "Gift Chest";
         Strings.extol = "Extol";
         Strings.by = "by";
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
         Strings.lv = "Lv";
         Strings.revive = "Revive";
         Strings.backToVillage = "Back to Village";
         Strings.askReviveBy = "Do you want to revive by?";
         Strings.askReviveVillage = "Do you want to go back to the village to revive?";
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
         Strings.info = "Information";
         Strings.price = "Price:";
         Strings.askAddPoints = "Enter how many points you want to add.";
         Strings.addPointTitle = "Add Point";
         Strings.potentialPoints = "Potential Points";
         Strings.skill = "Skill";
         Strings.askAddOnePoint = "Do you want to add 1 point here.";
         Strings.skillMaxLevel = "This skill reached max level";
         Strings.buy = "Buy";
         Strings.askBuyAmount = "How many items you want to buy?";
         Strings.pleaseWait = "Please wait.";
         Strings.sell = "Sell";
         Strings.throwAway = "Throw away";
         Strings.askSell = "Do you want to sell %s %s with Price:\n %s %s?";
         Strings.askThrow = "Do you want to throw %s %s away?";
         Strings.quest = "Quest";
         Strings.mainSuffix = " (main)";
         Strings.subSuffix = " (sub)";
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
         Strings.inviteToGroupQuestion = " invite you to group?";
         Strings.accept = "Accept";
         Strings.inviteParty = "Invite Party";
         Strings.leave = "Leave";
         Strings.kickFromGroup = "Kick from group";
         Strings.addFriend = "Add friend";
         Strings.menuTitle = "Menu";
         Strings.talkTitle = "Talk";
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
         Strings.skillTitle = "Skill";
         Strings.autoHeal = "Auto Heal";
         Strings.autoAttack = "Auto attack";
         Strings.on = "On ";
         Strings.off = "Off ";
         Strings.friendRequest = "want to make friend with you";
         Strings.friendsEmpty = "Friends list is empty";
         Strings.friendsList = "Friends list";
         Strings.blackList = "Black List";
         Strings.update = "Update";
         Strings.nextPage = "Next page";
         Strings.previousPage = "Previous page";
         Strings.deleteFriend = "Delete friend";
         Strings.events = "Events";
         Strings.makeFriendInvitation = "Make friend invitation";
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
         Strings.challengeInvite = "%s want to invite you to a fighting match 1vs1. Bet money %s.";
         Strings.function = "Function";
         Strings.learn = "Learn";
         Strings.stick = "stick";
         Strings.in = "in";
         Strings.cannotConnect = "Can not connect to the server. Please check your GPRS/3G/Wifi connection and start the game again";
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
         Strings.seeForNewQuest = "Let's come and see %s for a new quest.";
         Strings.questTitle = "Quest";
         Strings.teleport = "Teleport";
         Strings.askSellPrefix = "Do you want to sell ";
         Strings.white = "White";
         Strings.noWhiteItem = "You don't have any white item in your inventory";
         Strings.whiteAndGreen = "White and Green";
         Strings.noWhiteGreenItem = "You don't have any white and green items in your inventory";
         Strings.sellMany = "Sell many";
         Strings.items = "items";
         Strings.askLogoutTraining = "Do you want to log out? Your character will be in traning mode";
         Strings.askLogout = "Do you want to log out?";
         Strings.askDeleteAccount = "Do you want to delete your account?";
         Strings.day = "day";
         Strings.hour = "hour";
         Strings.minute = "minute";
         Strings.deletedAfter = "your characted will be deleted after";
         Strings.lockedUntil = "your character is locked, will be openned after";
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
         Strings.getLabel = "Get";
         Strings.putLabel = "Put";
         Strings.enhance = "Enhance";
         Strings.splitItem = "Split Item";
         Strings.destroy = "Destroy";
         Strings.combineMaterials = "Combine Materials";
         Strings.combine = "Combine";
         Strings.askCombineAmount = "Enter the number that you want to combine";
         Strings.switchToKeys = "Switch to virtual keys Mode";
         Strings.switchToTouch = "Switch to Touch Mode";
         Strings.pkOff = "PK mode is off";
         Strings.pkOn = "PK mode is turned On";
         Strings.trade = "Trade";
         Strings.lock = "Lock";
         Strings.enterMoney = "Enter money";
         Strings.confirm = "Confirm";
         Strings.askTradeMoney = "Enter money that you want to trade";
         Strings.tradeInvitation = "Trade Invitation";
         Strings.tradeInviteText = "want to invite you to have a trade";
         Strings.askTradeAmount = "Enter number of items that you want to trade";
         Strings.transporterGreeting = "I am a trasporter";
         Strings.transport = "Transport";
         Strings.exchange = "Exchange";
         Strings.personal = "Personal";
         Strings.xpLabel = "Xp: ";
         Strings.pickUpFriend = "Pick up a friend";
         Strings.guideGo = "I will guide you. Let's go";
         Strings.all = "All";
         Strings.chest = "Chest";
         Strings.autoPut = "Automatically Put";
         Strings.askAutoPut = "Do you want to put all your materials automatically  into your chest when you come back to the village?";
         Strings.cannotChangeStatus = "Cannot change status when spawned";
         Strings.amount = "Amount";
         Strings.oceanSkillOnly = "This skill can only be used on ocean";
         Strings.fullHp = "You are full of HP";
         Strings.fullMp = "You are full of MP";
         Strings.lowSetting = "low setting";
         Strings.completeSkillSeries = "Complete the series of Skill to wake up the character";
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
         Strings.talkToLearnSkill = "Talk to Gap to learn skill";
         Strings.owned = "owned";
         Strings.cancelLabel = "Cancel";
         Strings.equipped = "Equipped";
         Strings.newSkill = "New Skill";
         Strings.itemsLabel = "items";
         Strings.askPotentialAmount = "How many potential point do you want to add to ";
         Strings.extend = "Extend";
         Strings.takeAllMaterial = "Take all material out";
         Strings.askTakeOutAmount = "How many do you want to take out ";
         Strings.inputAmount = "Input amount";
         Strings.askPutInAmount = "How many do you want to put in ";
         Strings.search = "Search";
         Strings.ready = "Ready";
         Strings.cancelSearch = "Cancel";
         Strings.pvpWelcome = "Welcome to PvP Arena";
         Strings.findingOpponent = "Finding opponent";
         Strings.readyCountdown = "30s to be ready.\nRemaining time is:";
         Strings.gaveUpFinding = "You are just giving up finding opponent";
         Strings.pvpPoints = "PvP Points: ";
         Strings.winLose = "Win/Lose: ";
         Strings.waitOpponent = "Wait for opponent ready";
         Strings.readyRemaining = "READY. \nRemaining time is:";
         Strings.joiningMatch = "Joining match";
         Strings.putUpgradeItem = "Please put the item that you want to upgrade in";
         Strings.askBuyPrefix = "Do you want to buy ";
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
         Strings.putStone = "Please put in the stone that you want to enhance.";
         Strings.enhanceItem = "Enhance Item";
         Strings.itemSocketing = "Item socketing";
         Strings.separateStone = "Separate Stone";
         Strings.takeStone = "Take Stone";
         Strings.combineStone = "Combine Stone";
         Strings.openNext = "Open Next";
         Strings.combineLabel = "Combine";
         Strings.continueLabel = "Continue";
         Strings.topUp = "Top up";
         Strings.processingWait = "Processing. Please wait";
         Strings.askExitToLogin = "Exit to login screen?";
         Strings.locked = "Locked";
         Strings.inputTheAmount = "Input the amount";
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
         Strings.touchToReconnect = "Cannot connect. Touch screen again to reconnect";
         Strings.crewTitle = "Crew";
         Strings.brother = "Brother";
         Strings.minutesAgo = " minute(s) ago";
         Strings.hours = " hour(s)";
         Strings.captainRank = "Captain";
         Strings.officer = "Officer";
         Strings.navigator = "Navigator";
         Strings.pirateRank = "Pirate";
         Strings.sendGift = "Send Gift";
         Strings.crewQuest = "Quest";
         Strings.level = "Level";
         Strings.kick = "Kick";
         Strings.sendGiftLabel = "Send Gift";
         Strings.promote = "Promote";
         Strings.askPrefix = "Do you want to ";
         Strings.leaveCrew = "Leave the Crew?";
         Strings.leaveLabel = "Leave";
         Strings.index = "Index";
         Strings.enterAnnouncement = "Enter new announcement";
         Strings.crewAnnouncement = "Crew Annoucement";
         Strings.decline = "Decline";
         Strings.crewJoinRequest = " send a request to join your Crew?";
         Strings.donate = "Donate";
         Strings.askSelectPrefix = "Do you want to select ";
         Strings.asCrewFlag = " as your Crew 's flag?";
         Strings.inviteToCrew = "Invite to Crew";
         Strings.requestToCrew = "Send Request to Crew";
         Strings.clanInvitation = "Clan invitation";
         Strings.crewInviteText = " want to invite you to the Crew.";
         Strings.ok = "Ok";
         Strings.transform = "Transform";
         Strings.rateLabel = "Rate: ";
         Strings.askMoveEnhance = "Do you want to move enhance points from 2 items with the fee is ";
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
         Strings.haha = "Ha ha";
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
         Strings.getItem = "Get";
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
         Strings.youPassed = "You Passed";
         Strings.youFailed = "You failed";
         Strings.clickSearch = "Click search when you are ready";
         Strings.searchingOpponent = "Searching for opponent";
         Strings.inMatch = "Currently in match";
         Strings.open = "Open";
         Strings.questTab = "Quest";
         Strings.wanted = "WANTED";
         Strings.noEventMonster = "No event monster near you. Put ball in skill bar to throw.";
         Strings.levelTooLow = "1 Your level is too low for this quest. Comeback when reach level ";
         Strings.background = "Background";
         Strings.quickChat = "Quick chat";
         Strings.sv = "Sv";
         Strings.changeEquipment = "Change equipment";
         Strings.selectEquipment = "Please select your equipment to continue.";
         Strings.changeSuccess = " Change successful.";
         Strings.setupSuccess = " Set up successful.";
         Strings.chooseQuickly = "Choose quickly";
         Strings.ingredient = "Ingredient";
         Strings.mosaicStone = "Mosaic stone";
         Strings.both = "Both";
         Strings.takeAllMosaic = "Take all mosaic stones";
         Strings.putAllIngredients = "Put all ingredients into chest";
         Strings.putAllMosaic = "Put all mosaic stones into chest";
         Strings.system = "System";
         Strings.autoRelogged = "You were disconnected from the server and auto re-logged in at: ";
         Strings.activity = "Activity: ";
         Strings.masterLabel = "Master";
         Strings.fanpage = "Fanpage";
         Strings.perfect = "Perfect";
         Strings.perfectShop = "Perfect Shop";
         Strings.noSeastone = "You have not put seastone in yet";
         Strings.createPrefix = "Create ";
         Strings.activate = "Activate";
         Strings.activateHideLine = "Activate hide line";
         Strings.treasure = "Treasure";
         Strings.growl = "Gruuu..u ..u ...";
         Strings.woof = "woof woof woof";
         Strings.startLabel = "Start";
         Strings.increasePowerBoost = "Increase Power Boost Points";
         Strings.decreasePb = "Decrease PB: ";
         Strings.friendlyMatch = "Friendly match";
         Strings.superRank = "Super Rank";
         Strings.pvpChallenge = "%s challenge you a PvP match. Loser will lost %s ruby.";
         Strings.superStone = "Super stone";
         Strings.superStoneLabel = "Super stone";
         Strings.materialStone = "Material stone";
         Strings.crewChallenge = "Crew challenge";
         Strings.crewChallengeTitle = "Crew Challenge";
         Strings.participants = "Participants";
         Strings.arrange = "Arrange";
         Strings.positionLabel = "Position ";
         Strings.needSuperStone = "Must have super stone and inlay stone to complete.";
         Strings.crewChallengeText = " want to challenge your crew. Loser must pay 10 Ruby for World Announcement.";
         Strings.combineTitle = "Combine";
         Strings.combineEquipment = "Combine Equipment";
         Strings.showBuffSkill = "Show Buff Skill";
         Strings.bunnyEars = "Phone Bunny Ears";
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
         Strings.materialTab = "Material";
         Strings.itemTab = "Item";
         Strings.sellBeri = "Sell Beri";
         Strings.askSellBeri = "How many beri do you want to sell?";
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
         Strings.materialTab = "Material";
         Strings.itemTab = "Item";
         Strings.sellBeri = "Sell Beri";
         Strings.askSellBeri = "How many million Beri do you want to sell?";
         Strings.plus = "Plus ";
         Strings.compareHint = "Compare the item index to currently equipped item at same level.";
         Strings.clear = "Clear";
         Strings.resellHint = "Receive items and materials to resell.";
         Strings.rate = "Rate";
         Strings.blockRequests = "Block requests";
         Strings.blockingStrangers = "You are currently blocking messages from strangers.";
         Strings.maintenanceNotice = "Daily maintenance is from 5:00 AM to 6:00 AM (UTC+7). Please come back later.";
         Strings.askFrom = "Do you want %s from %s?";
         Strings.notChosen = "You have not chosen yet.";
         Strings.levelInfix = " Level ";
         Strings.superBoss = "Super Boss";
         Strings.superHairBonus = "Increase 1 of 3:\n +5% HP\n +3% Evade\n +20 Heal HP\n(chat 'super' to change hair)";
         Strings.giveRuby = "Give Ruby";
         // The arrays below are lookup tables read by position, so entry order matters. Inserting
         // or removing an entry shifts every later index that other code relies on.
         Strings.flagNames = new String[]{"PK", "Killer", "Arena", "Fight", "Red", "Green", "Lime", "Yellow", "Purple", "Orange",
               "Pink"};
         Strings.skillKeys = new String[]{"Q", "W", "E", "R", "T"};
         Strings.statNames = new String[]{"Strength", "Defense", "Vitality", "Intelligence", "Agility"};
         Strings.classNames = new String[]{"All", "Fighter", "Swordman", "Chef", "Navigator", "Gunner"};
         Strings.attributeNames = new String[]{"Att", "Magic", "Def", "Cri", "Cri.D", "Eva"};
         Strings.skillTypes = new String[]{"Empty", "Attack", "Support", "Aura", "Sea attack", "error_type=4"};
         Strings.targetTypes = new String[]{"all", "Personal", "allies", "enemies"};
         Strings.dropTypes = new String[]{"Item", "Potion", "Gold"};
         Strings.effectNames = new String[]{"Empty", "Stun", "Bleeding", "Damage", "Defense", "Confused", "Shocked", "Burn",
               "Tangle", "Draining", "Poison"};
         Strings.classDescriptions = new String[]{"", "Fighter have limitless strength and let their hands do the talking!",
               "A true swordman not only uses a sword but must learn everything about it",
               "You don't think chefs are special ?...huh.. Just take a look at my weapon.",
               "Navigators lead the ship in the right way and can also control the weather",
               "Shooter are heroes of the sea. This gun is my pride"};
         Strings.enhanceMaterials = new String[]{"Enhance Material", "Raw material", "Increase 50% enhance rate ", "Insure Enhance",
               "Increase 100% enhance rate"};
         Strings.crewInfoLabels = new String[]{"Crew: ", "Captain: ", "Flag: ", "Level: ", "Members: ", "Ranking: ", "Ruby: ",
               "Announcement"};
         Strings.menuLabels = new String[]{"List", "Enemies", "Auto", "PK", "PK", "Touch", "Party", "Chat", "Quit", "Channel",
               "Crew", "Topup", "Select", "Auction", "Master & D", "Pet"};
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
         // pickOptions is a table of three option lists, in order: item picking, potion picking
         // and beri picking.
         String[] potionPick = {"Pick all potions", "Only healing potions", "Only nang_luong potions", "No potion"};
         String[] beriPick = {"Collect all beri", "Don't collect beri"};
         Strings.pickOptions = new String[][]{{"Pick all items", "Only purple items and above", "Only orange items and above",
               "No item"}, potionPick, beriPick};
         Strings.potionOptions = new String[]{"Use when HP below ", "Use when MP below ", "Use smaller potion first",
               "Use bigger potion first"};
         Strings.autoSkillOptions = new String[]{"All Skills", "Only Basic Skills", "Turn off automatically"};
         Strings.autoFightOptions = new String[]{"Use all skills", "Use only skill ", "Turn off automatically fight",
               "Don't use skill ", "Use skill automatically "};
         // Pairs of entries: a data pack key followed by its display name.
         Strings.dataPackNames = new String[]{"bg", "Background", "big", "Character", "eff", "Effect", "interface", "Interface",
               "map", "Map", "mfont", "Font", "point", "Touchscreen", "hinhkhonglo", "Giant"};
         Strings.cardFields = new String[]{"Serial No.", "PIN"};
         Strings.profileFields = new String[]{"Fullname", "Birth (day.month.year)", "Address", "Personal ID",
               "Issued date(day.month.year)", "Issued place", "Phone/Email"};
         Strings.profileSamples = new String[]{"Sam Example", "01.01.1990", "Central Chicago USA", "012345678", "10.10.2010",
               "Manila", "0900000000"};
         Strings.saleStatuses = new String[]{"Waiting for trade", "Selling", "Sold out", "Expired ", "Bought"};
         Strings.uniforms = new String[]{"Yellow uniform", "Red uniform"};
         Strings.towerCommands = new String[]{"Defend Top Tower", "Defend Middle Tower", "Defend Bottom Tower", "Focus Defenses",
               "Attack Top Tower", "Attack Middle Tower", "Attack Bottom Tower", "Focus Attack", "Use Buff"};
         Strings.quickChats = new String[]{"Let's go to Nami Dungeon", "Let's go to Floors Dungeon", "Who wants to kill BOSS?",
               "1 slot for Mr.3 Dungeon", "Need to join a crew", "Join our crew", "Let me join your party.",
               "Who wants to trade?"};
         Strings.levelRanges = new String[]{"22 -> 30", "20 -> 28", "18 -> 26", "16 -> 24", "24 -> 22", "1 -> 5", " "};
         Strings.setBonuses = new String[]{"  - Reduce Enemy Evasion 5%", "  - Reduce Enemy Reflection 5%",
               "  - Reduce Enemy Critical, Pierce 5%", "  - Deny Death", "  - Increase above index to 60%",
               "    S\u00e1t th\u01b0\u01a1ng chu\u1ea9n 10%"};
         Strings.townGuides = new String[]{"Let's go to Shell Town\n Boss Hunt\n Transport\n Daily quest\n Protect password\n See Tutorial for details",
               "Let's go to Orang Town\n Upgrade Equipment\n Lucky Treasure Spin\n Challenge\n See Tutorial for details",
               "Let's go to Sirup Village\n Upgrade Devil level\n Occupy the Island\n See Tutorial for details",
               "Let's go to Barati Restaurant\n Pirate Crew\n Crew Dungeon\n See Tutorial for details",
               "Let's go to Chestnut Village\n Orange Dungeon\n Super Boss\n See Tutorial for details",
               "Let's go to Begin Town\n Wanted\n Super Boss\n Challenge\n See Tutorial for details"};
         Strings.blockOptions = new String[]{"Block all", "Messages", "Friend request", "Party invites", "Trade request",
               "Challenge request", "Show again"};
         Strings.blockDescriptions = new String[]{"Block all players", "Only PM friends", "Ignore Friend requests",
               "Ignore Party invites", "Ignore Trade requests", "Ignore Challenge requests", "Show pop ups"};
         Strings.blockNotices = new String[]{"", " messaged you ", " sent friend request ", " sent party invite", " wants to trade",
               " challenged you ", ""};
      } else {
         Strings.loadDefault();
      }
      // Set before ClientState.init and loadAssets run, so GameScreen.instance is already non-null
      // during the rest of setup.
      instance = this;               // Set static instance
      
      ClientState.init(0);
      // Queried from the canvas once. Later code reads the cached flag instead of asking again.
      hasPointerEvents = ((Canvas) this).hasPointerEvents();
      
      // Set dayNightState
      int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
      if (hourOfDay >= 18 || hourOfDay < 6) {
         showWorld = nightLevel;
      }
      dayNightState = showWorld;
      
      // Either side counts: a 176x208 screen is small because its width is under 200, while
      // 240x320 is not.
      if (Screen.screenWidth < 200 || Screen.screenHeight < 200) {
         smallScreen = true;
         MenuItem.defaultWidth = 60;
         MenuItem.defaultHeight = 20;
         MenuItem.tallHeight = 46;
         ScrollBar.barSize = 16;
      }
      rowHeight = 36;
      // The pointer branch runs after the small-screen branch and overrides the menu item width
      // and height. A small touch screen therefore gets 70x30 items, not 60x20, and keeps the 16
      // px scroll bar.
      if (hasPointerEvents) {
         rowHeight = 40;
         touchQueue = new ObjectList2();
         MenuItem.defaultHeight = 30;
         MenuItem.tallHeight = 46;
         MenuItem.defaultWidth = 70;
      } else if (smallScreen) {
         rowHeight = 30;
      }

      byte[] loadImageData = MathUtil.readResource("Main_Load_Image_Android_OK");
      String main_LoadImageAndroid = "";
      if (loadImageData != null) {
         DataInputStream dis = new DataInputStream(new ByteArrayInputStream(loadImageData));
         try {
            main_LoadImageAndroid = dis.readUTF();
            dis.close();
         } catch (Exception ex) {
            main_LoadImageAndroid = "";
         }
      }
      main_LoadImageAndroid.compareTo("1.2.4");
      
      // Must come last. It reads hasPointerEvents, smallScreen and worldMode set above, and ends
      // by showing the account screen.
      loadAssets();
      
   }

	/**
	 * Returns a Dialog that is already showing but is not installed in any panel slot; the caller
	 * decides where to put it.
	 */
	public static Dialog createDialog(String title, ObjectList2 actions) {
		Dialog dialog = new Dialog();
		dialog.show(title, actions);
		return dialog;
	}

	/**
	 * Builds the match list popup. Each row is 80 px tall, and the popup is at most 190 px wide
	 * and 200 px tall, further limited by the screen.
	 */
	public static MatchPanel createItemPopup(ObjectList2 menuItems) {
		MatchPanel popup = new MatchPanel();
		// With null or empty menuItems, a bare MatchPanel is returned with no size, buttons or
		// scroll.
		if (menuItems != null && menuItems.size() != 0) {
			popup.items.clear();
			popup.width = 190;
			popup.height = 200;
			popup.itemHeight = 80;
			if (popup.width > Screen.screenWidth) {
				popup.width = Screen.screenWidth;
			}
			if (popup.height > Screen.screenHeight - 26) {
				popup.height = Screen.screenHeight - 26;
			}
			// Centers the popup horizontally. The +13 in the y values moves it down by half of the
			// 26 px kept free at the screen bottom.
			popup.x = Screen.screenWidth / 2 - popup.width / 2;
			// Example on a 240x320 screen: two items need 2*80+10 = 170 < 200, so height becomes
			// 170 and y = 160-85+13 = 88, with no scroll range. Five items need 410, so height
			// stays 200, y = 73 and the scroll range is 5*80-(200-15) = 215.
			if (menuItems.size() * popup.itemHeight + 10 < popup.height) {
				popup.height = menuItems.size() * popup.itemHeight + 10;
				popup.y = Screen.screenHeight / 2 - popup.height / 2 + 13;
				popup.scroll = new ScrollPhysics(popup.x, popup.y, popup.width, popup.height - 16, 0, 0, 0, false);
			} else {
				popup.y = Screen.screenHeight / 2 - popup.height / 2 + 13;
				popup.scroll = new ScrollPhysics(popup.x, popup.y, popup.width, popup.height - 16, 0, 0, menuItems.size() * popup.itemHeight - (popup.height - 15), false);
			}
			popup.items = menuItems;
			// The close button is placed through View.placeButton at position 2. Under isTouchUi
			// the same object also fills the left and center button slots, so each of them closes
			// the popup.
			popup.okButton = new MenuItem(Strings.close, -1, popup);
			popup.okButton = (View.placeButton(popup.okButton, 2));
			if (GameScreen.isTouchUi()) {
				popup.leftButton = popup.okButton;
				popup.centerButton = popup.okButton;
			}
			// The match images are loaded once and kept in View statics for later popups. The tile
			// sheet is cut into 93x23 cells, and English mode loads the match_e sheet instead.
			if (View.fightIcon == null || View.starIcon == null || View.matchTiles == null) {
				View.fightIcon = ScaledImage.loadResource("/interface/fightmatch.png");
				View.starIcon = ScaledImage.loadResource("/interface/starmatch.png");
				if (worldMode == 1) {
					View.matchTiles = new TileImage(ScaledImage.loadResource(("/interface/match_e.png")), 93, 23);
				} else {
					View.matchTiles = new TileImage(ScaledImage.loadResource(("/interface/match.png")), 93, 23);
				}
			}
		}
		return popup;
	}

  	/**
  	 * Returns a MessageDialog showing a text entry with the hint and the existing text. Like the
  	 * other MessageDialog builders, it does not install the dialog as a panel.
  	 */
  	public static MessageDialog openText(String hint, MenuItem callback, boolean usePassword, String existing) {
  		MessageDialog result = new MessageDialog();
  		result.showText(hint, callback, true, existing);
  		return result;
  	}

  	/**
  	 * Shows the choices under sourceTitle with dialog type 0 and callback as its action.
  	 */
  	public static MessageDialog openChoice(String choices[], String sourceTitle, MenuItem callback) {
  	   MessageDialog result = new MessageDialog();
  	   result.showChoices(choices, sourceTitle, (short) 0, callback, "");
  	   return result;
  	}
  	
  	/**
  	 * A dialog titled title with an input line under each of captions, and callback as its action.
  	 */
  	public static MessageDialog createInputDialog(String title, String[] captions, MenuItem callback) {
  	   MessageDialog result = new MessageDialog();
  	   result.showChoices(captions, title, (short) 0, callback, "");
  	   return result;
  	}

   /**
    * Shows the choices with the given dialog type and no callback.
    */
   public static MessageDialog openChoice(String choices[], String sourceTitle, short type) {
   	MessageDialog result = new MessageDialog();
  	   result.showChoices(choices, sourceTitle, type, null, "");
  	   return result;
   }

	/**
	 * Clears one keyPressed slot and both pointer press flags. keyHeld is left alone, so
	 * isKeyActive stays true for that slot while the key is physically down.
	 */
	public static void clearActionFlag(int keyIndex) {
		pointerHeld = false;
		pointerDown = false;
		keyPressed[keyIndex] = false;
	}

	public static void setMenuView(MenuView menuView) {
		GameScreen.menuView = menuView;
	}

	public static void setActivePanel(Panel2 panel) {
		GameScreen.activePanel = panel;
	}

	/**
	 * Undoes any translation left by the previous layer by moving back by the current origin, then
	 * clips to the full screen. paint calls it between layers so one layer's offset or clip cannot
	 * leak into the next.
	 */
	public static void resetClip(Painter g) {
		g.translate(-g.getOriginX(), -g.getOriginY());
		g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
	}

	/**
	 * Opens a popup with no items, buttons shown and action code 0.
	 */
	public static void openMessage(String text) {
		GameScreen.openPopup(text, new ObjectList2(), true);
	}

	/** Shows a server message (its title, text, items and answers) over the screen. */
	public static void openMessage(Message message) {
		GameScreen.setActivePanel(message);
	}

	/**
	 * Shows the text with menuItems and action code 0, and makes the popup the active panel.
	 */
	public static void openPopup(String text, ObjectList2 menuItems, boolean withButtons) {
		PopupDialog popup = new PopupDialog();
		popup.showList(text, menuItems, withButtons, (byte) 0);
		GameScreen.activePanel = popup;
	}

	/**
	 * Installs a titled popup in the accent colour as the active panel, replacing what was there.
	 */
	public static void openTitled(String title, ObjectList2 menuItems, boolean withButtons, String accentColor) {
		PopupDialog dialog = new PopupDialog();
		dialog.showTitled(title, menuItems, true, accentColor);
		GameScreen.activePanel = dialog;
	}

	/**
	 * Wraps the single callback in a one-item list for the list version above.
	 */
	public static void openPopup(String text, MenuItem callback, boolean withButtons) {
		ObjectList2 items = new ObjectList2();
		items.add(callback);
		GameScreen.openPopup(text, items, withButtons);
	}

	/**
	 * Timed popup with action code 1, no items and timeout 0.
	 */
	public static void openTimed(String text, boolean withButtons) {
		PopupDialog popup = new PopupDialog();
		popup.showWithTimer(text, null, withButtons, (byte) 1, 0);
		GameScreen.activePanel = popup;
	}

	/**
	 * Timed popup with action code 6, the given timeout and menu items.
	 */
	public static void openTimed(String text, boolean withButtons, int timeout, ObjectList2 menuItems) {
		PopupDialog popup = new PopupDialog();
		popup.showWithTimer(text, menuItems, withButtons, (byte) 6, timeout);
		GameScreen.activePanel = popup;
	}

	/**
	 * Requires a press in progress (pointerDown) or a just-finished one (pointerHeld, set on
	 * release). It stays true after lifting the finger until a clear helper or the next press
	 * resets pointerHeld.
	 */
	public static boolean isTouchIn(int x, int y, int width, int height) {
		if (!pointerDown && !pointerHeld) {
			return false;
		}
		return isTouchInRect(x, y, width, height);
	}

	/**
	 * Clears one keyHeld slot plus the pointer press flags. keyPressed is left set, so isKeyActive
	 * can still report the slot until keyPressed is cleared.
	 */
	public static void clearSecondaryFlag(int keyIndex) {
		pointerHeld = false;
		pointerDown = false;
		keyHeld[keyIndex] = false;
	}

	public static void setSecondaryPanel(Panel2 panel) {
		GameScreen.secondaryPanel = panel;
	}

	public static void openPopupHidden(String text, ObjectList2 menuItems, boolean withButtons) {
		// always shown without buttons, action code 9
		PopupDialog popup = new PopupDialog();
		popup.showList(text, menuItems, false, (byte) 9);
		GameScreen.activePanel = popup;
	}

	public static void openTimedHidden(String text, boolean withButtons) {
		// action code 8
		PopupDialog popup = new PopupDialog();
		popup.showWithTimer(text, null, withButtons, (byte) 8, 0);
		GameScreen.activePanel = popup;
	}

	/**
	 * Reports only the frame of a tap. pointerUp is set on release when no drag took place, and
	 * update clears it at the end of the same frame.
	 */
	public static boolean isTouchInAlt(int x, int y, int width, int height) {
		if (!GameScreen.pointerUp) {
			return false;
		}
		return isTouchInRect(x, y, width, height);
	}

  	/**
  	 * Connects to the address in serverIp, or to the built-in host on port 2229 when serverIp is
  	 * empty. Example: "host-5000" splits into host and port 5000. Any exception while splitting or
  	 * parsing the port makes ipAndPort null, which selects the built-in pair. Afterwards
  	 * pendingText is emptied.
  	 */
  	public static void connectWithSetIp() {
   		GameScreen.defaultConnection = false;
   		// The packet handler is registered before connecting, so replies that arrive at once
   		// already have a receiver.
   		ServerConnection.setHandler(PacketDispatcher.getInstance());
   		String ip="203.0.113.1" ;
   		int port=2229;
   		//cai dat ip moi
   		String []  ipAndPort;   	
   		try {
   			if(serverIp.length()>0)
   			{
	   			ipAndPort=Fonts.split(serverIp, "-");
	   			// the log line is only built, never printed; a bad port makes the saved ip invalid
	   			String debugText = "nhap ip kieu moi ip="+ipAndPort[0]+" port="+Integer.parseInt(ipAndPort[1]);
   			} else {
   				ipAndPort=null;
   			}
   		} catch (Exception ex) {
   			ipAndPort=null;
   		}
   		// Reaching here with a non-null array means the port already parsed once inside the try,
   		// so this second parse of the same text cannot fail.
   		if(ipAndPort!=null) {
   			ip=ipAndPort[0];
   			port=Integer.parseInt(ipAndPort[1]);
   		}
   		ServerConnection.getInstance().connect(ip, port);   
   		GameScreen.pendingText = "";
   	}

	/**
	 * Each of the four skill slots is bound to three keys. Slot 0 checks keyHeld[4] (code -3),
	 * [24] (digit 4, code 52-28) and [34] (a, 97). Slot 1 checks [2] (-1), [22] (digit 2) and [32]
	 * (w). Slot 2 checks [6] (-4), [26] (digit 6) and [36] (d). Slot 3 checks [8] (-2), [28]
	 * (digit 8) and [38] (s). Any other slot returns false.
	 */
	public static boolean isSkillSlotHeld(int slot) {
		switch (slot) {
		case 0:
			return keyHeld[4] || keyHeld[24] || keyHeld[34];
		case 1:
			return keyHeld[2] || keyHeld[22] || keyHeld[32];
		case 2:
			return keyHeld[6] || keyHeld[26] || keyHeld[36];
		case 3:
			return keyHeld[8] || keyHeld[28] || keyHeld[38];
		}
		return false;
	}

	/**
	 * Edges are inclusive on all four sides. A rectangle at x 0 with width 10 accepts pointerX
	 * from 0 to 10, which is 11 pixels. It tests the current pointer position.
	 */
	public static boolean isTouchInRect(int x, int y, int width, int height) {
		if (GameScreen.pointerX < x || GameScreen.pointerX > x + width || GameScreen.pointerY < y
				|| GameScreen.pointerY > y + height) {
			return false;
		}
		return true;
	}

   /**
    * English mode always uses one host. Otherwise an even serverPick picks one host and an odd one
    * the other, all on port 2229. Setting defaultConnection keeps showConnectionLost silent for
    * this connection.
    */
   public static void connectDefault() {
      GameScreen.defaultConnection = true;
      ServerConnection.setHandler(PacketDispatcher.getInstance());
      String ip;
      if (worldMode == 1) {
         ip = "203.0.113.1";
      } else if (GameScreen.serverPick % 2 == 0) {
         ip = "203.0.113.2";
      } else {
         ip = "203.0.113.3";
      }
      ServerConnection.getInstance().connect(ip, 2229);
   }

	/**
	 * Mirror of isSkillSlotHeld: clears the same three keyHeld slots for the given skill slot.
	 * keyPressed is untouched.
	 */
	public static void releaseSkillSlot(int slot) {
		switch (slot) {
		case 0:
			keyHeld[4] = false;
			keyHeld[24] = false;
			keyHeld[34] = false;
			break;
		case 1:
			keyHeld[2] = false;
			keyHeld[22] = false;
			keyHeld[32] = false;
			break;
		case 2:
			keyHeld[6] = false;
			keyHeld[26] = false;
			keyHeld[36] = false;
			break;
		case 3:
			keyHeld[8] = false;
			keyHeld[28] = false;
			keyHeld[38] = false;
			break;
		}
	}

	/**
	 * Unlike isTouchInRect, it tests where the press started (touchX/touchY), not where the
	 * pointer is now. No pointer flag is required.
	 */
	public static boolean isVirtualTouchIn(int x, int y, int width, int height) {
		if (GameScreen.touchX < x || GameScreen.touchX > x + width || GameScreen.touchY < y
				|| GameScreen.touchY > y + height) {
			return false;
		}
		return true;
	}

	/**
	 * Also ends any pointer press, since pointerHeld and pointerDown are cleared together with
	 * every keyPressed slot.
	 */
	public static void clearPressedKeys() {
		pointerHeld = false;
		pointerDown = false;
		for (int i = 0; i < keyPressed.length; ++i) {
			keyPressed[i] = false;
		}
	}

	/**
	 * Maps 17 actions to key slots, for example: 0 → slot 12 (code -6) or 40 (-21); 1 → 21 (digit
	 * 1, or r in qwerty) or 31 (g); 5 → 5 (codes -5 or 10), 25 (digit 5 or y/Y) or 35 (j); 8 → 11
	 * (#) or 44 (o); 10 → 10 (*) or 45 (y). Actions 11 to 16 use only letter slots 46 to 51 (i, q,
	 * c, x, p, b). Unknown indexes return false.
	 */
	public static boolean isActionKeyActive(int keyIndex) {
		switch (keyIndex) {
		case 0:
			return isKeyActive(12) || isKeyActive(40);
		case 1:
			return isKeyActive(21) || isKeyActive(31);
		case 2:
			return isKeyActive(13) || isKeyActive(41);
		case 3:
			return isKeyActive(23) || isKeyActive(33);
		case 4:
			return isKeyActive(42);
		case 5:
			return isKeyActive(5) || isKeyActive(25) || isKeyActive(35);
		case 6:
			return isKeyActive(20) || isKeyActive(43);
		case 7:
			return isKeyActive(27) || isKeyActive(37);
		case 8:
			return isKeyActive(11) || isKeyActive(44);
		case 9:
			return isKeyActive(29) || isKeyActive(39);
		case 10:
			return isKeyActive(10) || isKeyActive(45);
		case 11:
			return isKeyActive(46);
		case 12:
			return isKeyActive(47);
		case 13:
			return isKeyActive(48);
		case 14:
			return isKeyActive(49);
		case 15:
			return isKeyActive(50);
		case 16:
			return isKeyActive(51);
		}
		return false;
	}

	// clears the held state of every key bound to the action
	public static void pressActionKey(int keyIndex) {
		switch (keyIndex) {
		case 0: {
			clearSecondaryFlag(12);
			clearSecondaryFlag(40);
			break;
		}
		case 1: {
			clearSecondaryFlag(21);
			clearSecondaryFlag(31);
			break;
		}
		case 2: {
			clearSecondaryFlag(13);
			clearSecondaryFlag(41);
			break;
		}
		case 3: {
			clearSecondaryFlag(23);
			clearSecondaryFlag(33);
			break;
		}
		case 4: {
			clearSecondaryFlag(42);
			break;
		}
		case 5: {
			clearSecondaryFlag(5);
			clearSecondaryFlag(25);
			clearSecondaryFlag(35);
			break;
		}
		case 6: {
			clearSecondaryFlag(20);
			clearSecondaryFlag(43);
			break;
		}
		case 7: {
			clearSecondaryFlag(27);
			clearSecondaryFlag(37);
			break;
		}
		case 8: {
			clearSecondaryFlag(11);
			clearSecondaryFlag(44);
			break;
		}
		case 9: {
			clearSecondaryFlag(29);
			clearSecondaryFlag(39);
			break;
		}
		case 10: {
			clearSecondaryFlag(10);
			clearSecondaryFlag(45);
			// Only action 10 also clears keyPressed for its slots, so it stops reading as active
			// at once. Other actions can still report active through keyPressed until
			// clearPressedKeys runs.
			clearActionFlag(10);
			clearActionFlag(45);
			break;
		}
		case 11: {
			clearSecondaryFlag(46);
			break;
		}
		case 12: {
			clearSecondaryFlag(47);
			break;
		}
		case 13: {
			clearSecondaryFlag(48);
			break;
		}
		case 14: {
			clearSecondaryFlag(49);
			break;
		}
		case 15: {
			clearSecondaryFlag(50);
			break;
		}
		case 16: {
			clearSecondaryFlag(51);
			break;
		}
		}
	}

	/**
	 * Full input reset: held and pressed slots, heldFlags, and every pointer gesture flag,
	 * including drag and tap state.
	 */
	public static void resetAllKeys() {
		clearHeldKeys();
		clearPressedKeys();
		GameScreen.pointerDown = false;
		GameScreen.pointerHeld = false;
		for (int i = 0; i < heldFlags.length; ++i) {
			heldFlags[i] = false;
		}
		dragging = false;
		pointerPressedFlag = false;
		pointerDown = false;
		pointerUp = false;
	}

	/**
	 * Same result as checking keyHeld[keyIndex] || keyPressed[keyIndex], except that an index
	 * outside 0 to 54 returns false instead of throwing.
	 */
	public static boolean isKeyActive(int keyIndex) {
		for (int i = 0; i < keyHeld.length; ++i) {
			if (i == keyIndex && (keyHeld[i] || keyPressed[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears every keyHeld slot along with the pointer press flags; keyPressed is left as it is.
	 */
	public static void clearHeldKeys() {
		pointerHeld = false;
		pointerDown = false;
		for (int i = 0; i < keyHeld.length; ++i) {
			keyHeld[i] = false;
		}
	}

	/**
	 * Closes both panel layers, drops all key state and restarts the current screen's animations.
	 * clearScreen below does the same but keeps secondaryPanel.
	 */
	public static void resetScreen() {
		GameScreen.activePanel = null;
		GameScreen.secondaryPanel = null;
		clearHeldKeys();
		clearPressedKeys();
		if (GameScreen.currentScreen != null) {
			GameScreen.currentScreen.resetAnimations();
		}
	}

	public static void clearScreen() {
		GameScreen.activePanel = null;
		clearHeldKeys();
		clearPressedKeys();
		if (GameScreen.currentScreen != null) {
			GameScreen.currentScreen.resetAnimations();
		}
	}

	/**
	 * True only when no layer above currentScreen would take input. menuView is read directly, so
	 * it must be non-null. isBusy below returns the opposite.
	 */
	public static boolean isInputFree() {
		if (menuView.active || GameScreen.activePanel != null || GameScreen.secondaryPanel != null) {
			return false;
		}
		return true;
	}

	public static boolean anyKeyHeld() {
		for (int i = 0; i < keyHeld.length; ++i) {
			if (keyHeld[i] || keyPressed[i]) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasKeyInput() {
		return ClientState.isQwerty || GameScreen2.keysUsed;
	}

	/**
	 * True on devices without pointer events, and on pointer devices once a qwerty flag is set or
	 * a key has been pressed (keyPressed sets GameScreen2.keysUsed). createItemPopup uses it to
	 * map the close button onto the left and center slots.
	 */
	public static boolean isTouchUi() {
		return !hasPointerEvents || hasKeyInput();
	}

	public static boolean isFeatureOff() {
		return false;
	}

	public static boolean isOtherFeatureOff() {
		return false;
	}

	public static boolean isBusy() {
		return GameScreen.activePanel != null || GameScreen.secondaryPanel != null || menuView.active;
	}

	public static void showConnectionLost() {
		// After connectDefault, a lost connection shows no popup at all.
		if (GameScreen.defaultConnection) {
			return;
		}
		String message = Strings.connectionFail;
		// A pendingText of 11 or more characters replaces the generic message and is used once.
		// Shorter text is kept and the generic message is shown instead.
		if (GameScreen.pendingText != null && GameScreen.pendingText.length() > 10) {
			message = GameScreen.pendingText;
			GameScreen.pendingText = "";
		}
		ObjectList2 options = new ObjectList2();
		boolean hasExtra = false;
		// Outside loginScreen and session, a retry button is added before exit, and the popup is
		// shown with action code 9 instead of 0.
		if (GameScreen.currentScreen != loginScreen && GameScreen.currentScreen != session) {
			options.add(GameScreen2.rewardButton);
			hasExtra = true;
		}
		// The exit button is added in both cases and comes last in the list, after the retry
		// button when that is present.
		options.add(gameScreen.exitButton);
		if (hasExtra) {
			GameScreen.openPopupHidden(message, options, false);
		} else {
			GameScreen.openPopup(message, options, false);
		}
	}

	/**
	 * Formats the device clock, not a server offset, as hour and minute at UTC plus 7 hours.
	 * Example: 20:05 UTC gives (20+7)%24 = 3 and prints "3h 5'". Minutes are not zero-padded.
	 */
	public static String formatServerTime() {
		long serverTime = System.currentTimeMillis();
		long timestamp = (serverTime / 1000L / 60L / 60L + 7L) % 24L;
		return new StringBuffer(String.valueOf(timestamp)).append("h ").append(serverTime / 1000L / 60L % 60L)
				.append("'").toString();
	}

	public static boolean isLowGraphics() {
		return lowGraphics;
	}

   /**
    * One Painter is reused for every frame; paint swaps in that frame's Graphics before drawing.
    */
   private Painter painter = new Painter();
   private boolean assetsLoaded = false;

   /**
    * Builds the rest of the game in an order each step relies on: fonts and math tables, two
    * quick-slot bars, English labels if needed, stored settings, UI images, the core screens, the
    * main tabs, then restoring the saved login and showing the account screen, which tries an
    * automatic login.
    */
   public void loadAssets() {
      if (!assetsLoaded) {
         Fonts.init();
      }
         
    		 MathUtil.init();
   		 
    		 // Two bars of five Slot objects each. Every slot is filled up front, so other code
    		 // can index any bar and position without a null check.
    		 Player2.quickSlots = new Slot[2][];
    		 for (int i = 0; i < Player2.quickSlots.length; ++i) {
    			 Player2.quickSlots[i] = new Slot[5];
    			 for (int j = 0; j < Player2.quickSlots[i].length; ++j) {
    				 Player2.quickSlots[i][j] = new Slot();
    			 }
    		 }
    		 
    		 if (worldMode == 1) {
    			 // Copies label by label, so englishLabels must be at least as long as labels.
    			 for (int i = 0; i < (GameMidlet.labels).length; ++i) {
    				 GameMidlet.labels[i] = GameMidlet.englishLabels[i];
    			 }
    		 }
    		 
    		 // Each setting below is one stored byte. A missing entry keeps the current value, and
    		 // a read failure is ignored, except that SUB_SPAM falls back to 0.
    		 byte[] typeTouch = MathUtil.readResource("SUB_TYPETOUCH");
    		 if (typeTouch != null) {
    			 DataInputStream dis = new DataInputStream(new ByteArrayInputStream(typeTouch));
    			 try {
    				 Hud.touchMode = dis.readByte();
    				 dis.close();
    			 } catch (Exception ex) {}
    		 }
    		 
    		 byte[] lowGraphic = MathUtil.readResource("SUB_LOWGRAPHIC");
    		 if (lowGraphic != null) {
    			 DataInputStream dis = new DataInputStream(new ByteArrayInputStream(lowGraphic));
    			 try {
    				 // Any nonzero byte turns this on, while Main_isQty and SUB_TAITHO below
    				 // require exactly 1.
    				 boolean bLow = (dis.readByte() != 0);
    				 lowGraphics = bLow;
    				 dis.close();
    			 } catch (Exception ex) {}
    		 }
    		 
    		 byte[] offlinebg = MathUtil.readResource("SUB_OFFBG");
    		 if (offlinebg != null) {
    			 DataInputStream dis = new DataInputStream(new ByteArrayInputStream(offlinebg));
    			 try {
    				 boolean bOffBg = (dis.readByte() != 0);
    				 offBackground = bOffBg;
    				 dis.close();
    			 } catch (Exception ex) {}
    		 }
    		 
    		 byte[] qty = MathUtil.readResource("Main_isQty");
    		 if (qty != null) {
    			 DataInputStream dis = new DataInputStream(new ByteArrayInputStream(qty));
    			 try {
    				 boolean isQty = (dis.readByte() == 1);
    				 ClientState.isQwerty = isQty;
    				 dis.close();
    			 } catch (Exception ex) {}
    		 }
    		 
    		 // These bytes are indexed directly without a stream or try, so the entry must hold at
    		 // least two bytes, each compared with 1.
    		 byte[] sound = MathUtil.readResource("MAIN_SOUND");
    		 if (sound != null) {
    			 Tuning.fastMode = (sound[0] == 1);
    			 Tuning.debugFlag = (sound[1] == 1);
    		 }
    		 
    		 byte[] thaithomode = MathUtil.readResource("SUB_TAITHO");
    		 if (thaithomode != null) {
    			 DataInputStream dis = new DataInputStream(new ByteArrayInputStream(thaithomode));
    			 try {
    				 boolean taithoMode = (dis.readByte() == 1);
    				 GameScreen.taithoMode = taithoMode;
    				 dis.close();
    			 } catch (Exception ex) {}
    		 }
    		 
    		 byte[] ssitemMode = MathUtil.readResource("SUB_SSITEM");
    		 if (ssitemMode != null) {
    			 DataInputStream dis = new DataInputStream(new ByteArrayInputStream(ssitemMode));
    			 try {
    				 ssItemMode = dis.readByte();
    				 dis.close();
    			 } catch (Exception ex) {}
    		 }
    		 
    		 byte[] spamMode = MathUtil.readResource("SUB_SPAM");
    		 if (spamMode != null) {
    			 DataInputStream dis = new DataInputStream(new ByteArrayInputStream(spamMode));
    			 try {
    				 spamLevel = dis.readByte();
    				 dis.close();
    			 } catch (Exception ex) {
    				 spamLevel = 0;
    			 }
    		 }
    			 
          UiImages.init();
          
    	    PopupDialog.lineHeight = 15;
    	    // A new Camera becomes the active scene renderer before any screen below is built.
    	    BaseScreen.activeScreen = new Camera();
    	    new Camera();
    	    chatTabPanel = new ChatTabPanel();
    	    
    	    // gameScreen is built before the tabs, because the settings tab calls
    	    // gameScreen.buildMainMenu.
    	    gameScreen = new GameScreen2();
    	    loginScreen = new LoginForm();
    	    tileMap = new TileMap();
    	    session = new GameSession();
    	    
    	    if (Screen.screenHeight < 220 && hasPointerEvents) {
    	       compactLayout = true;
    	    }
    	    
    	    // The layout runs before TabPanel.originX is read by the tab screen and the inventory
    	    // tab on the next lines.
    	    new TabPanel().layout();
    	    mainTabs = new TabScreen(TabPanel.originX, (byte) 0);
    	    ObjectList2 menuItems = new ObjectList2();
    	    shopTab = new ShopTab(Strings.inventory, Player2.vecInventory, (byte) 0, TabPanel.originX);
    	    shopTab.initButtons();
    	    menuItems.add(shopTab);
    	    menuItems.add(new ItemPanel(Strings.equipment));
    	    menuItems.add(new InfoTab(Strings.info));
    	    menuItems.add(new ItemMenu(Strings.skill));
    	    menuItems.add(new QuestTab(Strings.questTab));
    	    // Keypad devices get a sixth tab built from the main menu; pointer devices stop at
    	    // five tabs (inventory, equipment, info, skill, quest), in that order.
    	    if (!hasPointerEvents) {
    	       menuItems.add(new SettingsTab(Strings.setting, gameScreen.buildMainMenu()));
    	    }
    	    mainTabs.setTabs(menuItems);
    	    router = new SavedData();
    	    // The saved login is restored before the account screen is created and shown, and
    	    // autoLogin runs only after show.
    	    router.restoreLogin();
    	    accountScreen = new AccountSelectScreen();
    	    
    	    icons = new Icons((byte) -3, Player2.vecEvent);
    	    
    	    accountScreen.show();
    	    accountScreen.autoLogin();
   }

  	/**
  	 * A move counts as a drag once it is 15 px or more from the press point on either axis. From
  	 * press (100,100), a move to (110,114) is not a drag but (100,115) is. After that, each move
  	 * is queued in touchQueue. pointerUp is cleared on every move, so a drag never reports a tap.
  	 */
  	@Override
  	public void onPointerDrag(int x, int y) {
  		GameScreen.pointerUp = false;
  		pointerX = x;
  		pointerY = y;
  		if (dragging) {
  			touchQueue.add(new TouchEvent(x, y));
  		} else if (MathUtil.abs(GameScreen.pointerX - GameScreen.touchX) >= 15 ||
  				MathUtil.abs(GameScreen.pointerY - GameScreen.touchY) >= 15) {
  			dragging = true;
  		}
  	}

  	/**
  	 * One frame of game logic: counters and timers, HUD animation, input and update for the
  	 * topmost layer, the current screen's tick, then clearing the single-frame pointer flags.
  	 */
  	@Override
  	public void update() {
  		try {
  			frameCounter = frameCounter + 1;
  			if (frameCounter > 12000) {
				frameCounter = 0;
			}
			// Ranges from 0 to 3000, advancing once every four frames.
			slowFrame = frameCounter / 4;
  			if (inactivityTimer > 0) {
  				inactivityTimer--;
  			}
  			if (frameCounter % 5 == 0) {
  				lastTimeMillis = System.currentTimeMillis();
  			}
  			if (shakeTime > 0) {
  				// Example on a 320 px tall screen: a shakeTime of 96 drops to 64, 32 and then 0,
  				// so the blackout lasts three frames.
  				shakeTime -= Screen.screenHeight / 10;
  			}
  			Hud.scroll();
  			Hud.animate();
  			// In fast mode the HUD scrolls and animates twice per frame.
  			if (GameScreen2.fastMode) {
  				Hud.scroll();
  				Hud.animate();
  			}
  			// Only one layer gets input and update each frame. Hud.handleInput runs only when no
  			// active panel is open.
  			if (activePanel != null) {
  				activePanel.update();
  			} else {
  				Hud.handleInput();
  				if (menuView.active) {
  					menuView.handleInput();
  					menuView.update();
  				} else if (secondaryPanel != null) {
  					secondaryPanel.update();
  				} else if (NameInputScreen.keyboardVisible) {
  					NameInputScreen.getInstance().handleInput();
  					NameInputScreen.getInstance().update();
  				} else {
  					currentScreen.handleInput();
  					currentScreen.update();
  				}
  			}
  			// Runs every frame, even while panels or menus have the input.
  			currentScreen.tickScreen();

  			// Both flags are cleared here, so a release is visible to exactly one update call.
  			pointerPressedFlag = false;
  			if (GameScreen2.countdown > 0) {
  				GameScreen2.countdown--;
  				// countdownActive drops on the frame the countdown reaches zero, not the one
  				// after.
  				if (GameScreen2.countdown == 0) {
  					GameScreen2.countdownActive = false;
  				}
  			}
  			pointerUp = false;
  			if (flashTimer > 0) {
  				flashTimer--;
  			}
  		} catch (Exception ex) {
  			// A failing frame is logged and skipped; the next update starts normally.
  			ex.printStackTrace();
  		}
  	}

  	@Override
  	public void onPointerPress(int x, int y) {
  		PopupDialog.autoClose = false;
  		if (Player2.autoState == 5) {
  			Player2.autoState = 4;
  		}
  		// Any touch or key resets the inactivity countdown to 4500 update ticks, and moves
  		// Player2.autoState from 5 to 4.
  		inactivityTimer = 4500;
  		GameScreen.pointerDown = true;
  		GameScreen.dragging = false;
  		GameScreen.pointerUp = false;
  		GameScreen.pointerHeld = false;
  		GameScreen.pointerCancelled = false;
  		GameScreen.touchX = x;
  		GameScreen.touchY = y;
  		GameScreen.pointerX = x;
  		GameScreen.pointerY = y;
  	}

  	@Override
  	public void onPointerRelease(int x, int y) {
  		// The release counts as a tap only if no drag happened and the press was not cancelled.
  		if (!dragging && !pointerCancelled) {
  			GameScreen.pointerUp = true;
  		}
  		clearHeldKeys();
  		clearPressedKeys();
  		GameScreen.pointerDown = false;
  		// pointerHeld becomes true here, on release, so isTouchIn still matches for the frames
  		// after the finger lifts until something clears it.
  		GameScreen.pointerHeld = true;
  		GameScreen.dragging = false;
  		if (touchQueue != null) {
  			touchQueue.clear();
  		}
  		// Stays true until the end of the next update.
  		GameScreen.pointerPressedFlag = true;
  		GameScreen.pointerCancelled = false;
  		GameScreen.pointerX = x;
  		GameScreen.pointerY = y;

  	}
  	
	@Override
	public void keyPressed(int keyCode) {
		inactivityTimer = 4500;
		PopupDialog.autoClose = false;
		if (Player2.autoState == 5) {
			Player2.autoState = 4;
		}
		// Records digits, codes from 'A' to 'z' (letters and the few symbols between them), and
		// the codes 10, 8, 13 and 32. Only qwerty devices record it, and the fallback below reads
		// this fresh value.
		if (ClientState.isQwerty && ((keyCode >= '0' && keyCode <= '9') || (keyCode >= 'A' && keyCode <= 'z') || keyCode == 10 || keyCode == 8 || keyCode == 13 || keyCode == 32)){
			lastKeyCode = keyCode;
		}
		// The key goes to the topmost layer first. The slot flags below are set afterwards
		// whatever that layer did, so game actions can still see the key.
		if (GameScreen.activePanel != null) {
			activePanel.keyPress(keyCode);
		} else if (secondaryPanel != null) {
			secondaryPanel.keyPress(keyCode);
		} else if (NameInputScreen.keyboardVisible) {
			NameInputScreen.getInstance().setInputMode(keyCode);
		} else {
			currentScreen.onSelect(keyCode);
		}
		// The first key press on a pointer device turns keysUsed on for good, which makes
		// isTouchUi and hasKeyInput report true from then on.
		if (!GameScreen2.keysUsed && (GameScreen.hasPointerEvents) ) {
			GameScreen2.keysUsed = true; 
		}
		// letter shortcuts; -21 and 108 are also passed on to the checks below
		boolean handled;
		// Each letter shortcut sets both keyHeld and keyPressed for one slot. keyHeld stays true
		// until the matching release in keyReleased, while keyPressed is cleared each time
		// clearPressedKeys runs. Cases -21 and 108 leave handled false, so they also reach the
		// fallback switch below.
		switch (keyCode) {
		case -22:
			keyHeld[41] = true;
			keyPressed[41] = true;
			handled = true;
			break;
		case -21:
			keyHeld[40] = true;
			keyPressed[40] = true;
			handled = false;
			break;
		case 97:
			keyHeld[34] = true;
			keyPressed[34] = true;
			handled = true;
			break;
		case 98:
			keyHeld[51] = true;
			keyPressed[51] = true;
			handled = true;
			break;
		case 99:
			keyHeld[48] = true;
			keyPressed[48] = true;
			handled = true;
			break;
		case 100:
			keyHeld[36] = true;
			keyPressed[36] = true;
			handled = true;
			break;
		case 101:
			keyHeld[43] = true;
			keyPressed[43] = true;
			handled = true;
			break;
		case 103:
			keyHeld[31] = true;
			keyPressed[31] = true;
			handled = true;
			break;
		case 104:
			keyHeld[33] = true;
			keyPressed[33] = true;
			handled = true;
			break;
		case 105:
			keyHeld[46] = true;
			keyPressed[46] = true;
			handled = true;
			break;
		case 106:
			keyHeld[35] = true;
			keyPressed[35] = true;
			handled = true;
			break;
		case 107:
			keyHeld[37] = true;
			keyPressed[37] = true;
			handled = true;
			break;
		case 108:
			keyHeld[39] = true;
			keyPressed[39] = true;
			handled = false;
			break;
		case 109:
			keyHeld[42] = true;
			keyPressed[42] = true;
			handled = true;
			break;
		case 111:
			keyHeld[44] = true;
			keyPressed[44] = true;
			handled = true;
			break;
		case 112:
			keyHeld[50] = true;
			keyPressed[50] = true;
			handled = true;
			break;
		case 113:
			keyHeld[47] = true;
			keyPressed[47] = true;
			handled = true;
			break;
		case 115:
			keyHeld[38] = true;
			keyPressed[38] = true;
			handled = true;
			break;
		case 119:
			keyHeld[32] = true;
			keyPressed[32] = true;
			handled = true;
			break;
		case 120:
			keyHeld[49] = true;
			keyPressed[49] = true;
			handled = true;
			break;
		case 121:
			keyHeld[45] = true;
			keyPressed[45] = true;
			handled = true;
			break;
		default:
			handled = false;
			break;
		}
		if (!handled) { 
			// Maps r/R to slot 21, t/T to 23, y/Y to 25, u/U to 27 and i/I to 29, unless the
			// on-screen keyboard is up. Lowercase y and i are caught by the letter table above
			// first, so here only their uppercase codes take effect.
			if (ClientState.isQwerty && !NameInputScreen.keyboardVisible) {
				if (lastKeyCode == 114 || lastKeyCode == 82) {
					keyHeld[21] = true;
					keyPressed[21] = true;
				} else if (lastKeyCode == 116 || lastKeyCode == 84) {
					keyHeld[23] = true;
					keyPressed[23] = true;
				} else if (lastKeyCode == 121 || lastKeyCode == 89) {
					keyHeld[25] = true;
					keyPressed[25] = true;
				} else if (lastKeyCode == 117 || lastKeyCode == 85) {
					keyHeld[27] = true;
					keyPressed[27] = true;
				} else if (lastKeyCode == 105 || lastKeyCode == 73) {
					keyHeld[29] = true;
					keyPressed[29] = true;
				}
			}
			// Direction and number codes: -1 → slot 2, -2 → 8, -3 → 4, -4 → 6, -5 or 10 → 5, -6 →
			// 12, -7 → 13, # (35) → 11, * (42) → 10.
			switch (keyCode) {
			case -7:
				keyHeld[13] = true;
				keyPressed[13] = true;
				break;
			case -6:
				keyHeld[12] = true;
				keyPressed[12] = true;
				break;
			case -5:
			case 10:
				keyHeld[5] = true;
				keyPressed[5] = true;
				break;
			case -4:
				keyHeld[6] = true;
				keyPressed[6] = true;
				break;
			case -3:
				keyHeld[4] = true;
				keyPressed[4] = true;
				break;
			case -2:
				keyHeld[8] = true;
				keyPressed[8] = true;
				break;
			case -1:
				keyHeld[2] = true;
				keyPressed[2] = true;
				break;
			case 35:
				keyHeld[11] = true;
				keyPressed[11] = true;
				break;
			case 42:
				keyHeld[10] = true;
				keyPressed[10] = true;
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
				// numbers from 0->9
				keyHeld[keyCode - 28] = true;
				keyPressed[keyCode - 28] = true;
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The phone repeats a key it counts as still held. It can miss the release of * (the chat key:
	 * the release reached the editor its press opens) and of # (the item list key), either coming
	 * as the key without Shift when Shift was let go first, and take the key's next press for a
	 * repeat: while the game holds the key released, that is a new press.
	 */
	@Override
	public void keyRepeated(int keyCode) {
		// The && checks bind before ||: * is re-sent only while slot 10 is not held, and # only
		// while slot 11 is not held. Repeats of every other key are dropped.
		if (keyCode == 42 && !keyHeld[10] || keyCode == 35 && !keyHeld[11]) {
			keyPressed(keyCode);
		}
	}

  	@Override
  	public void keyReleased(int keyCode) {
  		if (ClientState.isQwerty) {
			// Any release clears the remembered character, so the qwerty fallback cannot fire
			// again from a stale code.
			lastKeyCode = 0;
		}
		// Release mirrors the letter table in keyPressed, so the two switches must be kept in
		// step. A code added to one and not the other leaves its slot stuck held.
		switch(keyCode) {
		case -22:
			keyHeld[41] = false;
			keyPressed[41] = false;
			break;
		case -21:
			keyHeld[40] = false;
			keyPressed[40] = false;
			break;
		case 97:
			keyHeld[34] = false;
			keyPressed[34] = false;
			break;
		case 98:
			keyHeld[51] = false;
			keyPressed[51] = false;
			break;
		case 99:
			keyHeld[48] = false;
			keyPressed[48] = false;
			break;
		case 100:
			keyHeld[36] = false;
			keyPressed[36] = false;
			break;
		case 101:
			keyHeld[43] = false;
			keyPressed[43] = false;
			break;
		case 103:
			keyHeld[31] = false;
			keyPressed[31] = false;
			break;
		case 104:
			keyHeld[33] = false;
			keyPressed[33] = false;
			break;
		case 105:
			keyHeld[46] = false;
			keyPressed[46] = false;
			break;
		case 106:
			keyHeld[35] = false;
			keyPressed[35] = false;
			break;
		case 107:
			keyHeld[37] = false;
			keyPressed[37] = false;
			break;
		case 108:
			keyHeld[39] = false;
			keyPressed[39] = false;
			break;
		case 109:
			keyHeld[42] = false;
			keyPressed[42] = false;
			break;
		case 111:
			keyHeld[44] = false;
			keyPressed[44] = false;
			break;
		case 112:
			keyHeld[50] = false;
			keyPressed[50] = false;
			break;
		case 113:
			keyHeld[47] = false;
			keyPressed[47] = false;
			break;
		case 115:
			keyHeld[38] = false;
			keyPressed[38] = false;
			break;
		case 119:
			keyHeld[32] = false;
			keyPressed[32] = false;
			break;
		case 120:
			keyHeld[49] = false;
			keyPressed[49] = false;
			break;
		case 121:
			keyHeld[45] = false;
			keyPressed[45] = false;
			break;
		default:
			break;
		}
		
		// Releasing -7, -6, 35, 42 or a digit clears keyHeld only. Their keyPressed flag stays set
		// until clearPressedKeys runs, which onPointerRelease, resetScreen and clearScreen do.
		switch(keyCode) {
		case -7:
			keyHeld[13] = false;
			break;
		case -6:
			keyHeld[12] = false;
			break;
		case -5:
		case 10:
			keyHeld[5] = false;
			keyPressed[5] = false;
			break;
		case -4:
			keyHeld[6] = false;
			keyPressed[6] = false;
			break;
		case -3:
			keyHeld[4] = false;
			keyPressed[4] = false;
			break;
		case -2:
			keyHeld[8] = false;
			keyPressed[8] = false;
			break;
		case -1:
			keyHeld[2] = false;
			keyPressed[2] = false;
			break;
		case 35:
			keyHeld[11] = false;
			break;
		case 42:
			keyHeld[10] = false;
			break;
		case 48:case 49:case 50:case 51:case 52:case 53:case 54:case 55:case 56:case 57:
			// numbers from 0->9
			keyHeld[keyCode - 28] = false;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Draws one frame in layers: an optional black base, the current screen, the hint bar, the
	 * secondary panel, then either the active panel or the menu or keyboard plus the HUD, the bar
	 * and focus, a shake blackout and finally the debug log. Exceptions are logged and the frame
	 * ends early.
	 */
	@Override
	public void paint(Graphics g) {
      try {
         painter.graphics = g;

         if (taithoMode) {
            painter.setColor(0);
            painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
         }
         
         currentScreen.drawScreen(painter);

         // Tao vung clip bao quat toan bo man hinh
         resetClip(painter);
         
         // The hint bar is a black strip hintHeight px tall at the top. Its notice text is drawn
         // at hintY + 13.
         if (GameScreen2.hintHeight > 0) {
            painter.setColor(0);
            painter.fillRect(0, 0, Screen.screenWidth, GameScreen2.hintHeight);
            if (View.hintImage == null) {
               View.hintImage = ScaledImage.loadResource("/interface/plus12_2.png");
            } else {
               painter.drawImage(View.hintImage, 0, 0, 0);
            }
            
            if (Fonts.hintFont != null) {
               Fonts.hintFont.drawString(painter, Strings.healthNotice, hintY + 13, 1, 0);
            }
         }
         
         if (secondaryPanel != null) {
            secondaryPanel.paint(painter);
         }

         if (activePanel != null) {
            activePanel.paint(painter);
         } else {
            if (menuView.active) {
               menuView.paint(painter);
            } else if (NameInputScreen.keyboardVisible) {
               NameInputScreen.getInstance().paint(painter);
            }
            
            // The HUD is drawn only when no active panel covers the screen.
            Hud.paint(painter, false);
         }

         if (!GameScreen2.isHidden((byte) 2)) {
         
            // Tao vung clip bao quat toan bo man hinh
            resetClip(painter);
            
            Hud.paintBar(painter);
            // Focus markers need loaded game data, so before login only the bar is drawn.
            if (GameScreen2.gameData != null) {
               Hud.paintFocus(painter);
            }
         }
               
         // Tao vung clip bao quat toan bo man hinh
         resetClip(painter);
         
         // The blackout covers every layer drawn so far; only the debug log can still appear on
         // top.
         if (shakeTime > 0) {
            painter.setColor(0);
            painter.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
         }

         // Hien thi Log
         if (GameScreen2.showLog) {
            for (int i = 0; i < logLines.size(); i++) {
               String str = (String) logLines.get(i);
               if(i < 20){
                   Fonts.logFont.drawString(painter, str, 0, Screen.screenHeight - lineHeight - lineHeight*i, 0);
                   Fonts.logShadowFont.drawString(painter, str, -1, Screen.screenHeight - lineHeight- lineHeight*i -1, 0);
               }else{
                   Fonts.logFont.drawString(painter, str, Screen.screenWidth, Screen.screenHeight - lineHeight - (i - 20)*lineHeight, 1);
                   Fonts.logShadowFont.drawString(painter, str, Screen.screenWidth - 1, Screen.screenHeight - lineHeight- (i - 20)*lineHeight -1, 1);
               }
            }
            return;
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

	/**
	 * Resets every static field to 0, false or null, including instance, menuView and both key
	 * arrays. Until cinitclone runs again, input helpers that index keyHeld or keyPressed, and
	 * isInputFree or isBusy, throw on the null fields.
	 */
	public static void clears() {
		lineHeight = 0;
		rowHeight = 0;
		shakeTime = 0;
		frameCounter = 0;
		slowFrame = 0;
		hintY = 0;
		flashTimer = 0;
		mode = 0;
		nightLevel = 0;
		currentScreen = null;
		activePanel = null;
		secondaryPanel = null;
		tertiaryPanel = null;
		tradeWindow = null;
		slotPanel = null;
		gameScreen = null;
		tileMap = null;
		packetHandler = null;
		loginScreen = null;
		accountScreen = null;
		imageCache = null;
		fontCache = null;
		clock = null;
		session = null;
		menuView = null;
		skillView = null;
		dayNightState = 0;
		heldFlags = null;
		lastKeyCode = 0;
		touchQueue = null;
		defaultConnection = false;
		stateFlag = false;
		gameList = null;
		mainTabs = null;
		shopTabs = null;
		tradeTabs = null;
		chatTabPanel = null;
		icons = null;
		router = null;
		shopTab = null;
		petBagTab = null;
		inventoryTab = null;
		detailPanel = null;
		inventoryScreen = null;
		chatPanel = null;
		logLines = null;
		pendingText = null;
		worldNames = null;
		worldIndex = 0;
		inactivityTimer = 0;
		pendingFlag = false;
		serverIp = null;
		serverPick = 0;
		ssItemMode = 0;
		spamLevel = 0;
		worldMode = 0;
		lowGraphics = false;
		optionFlag = false;
		instance = null;
		keyPressed = null;
		keyHeld = null;
		toggleFlag = false;
		pointerDown = false;
		pointerHeld = false;
		pointerUp = false;
		dragging = false;
		pointerPressedFlag = false;
		pointerCancelled = false;
		smallScreen = false;
		offBackground = false;
		compactLayout = false;
		taithoMode = false;
		hasPointerEvents = false;
		pointerX = 0;
		pointerY = 0;
		touchX = 0;
		touchY = 0;
		lastTimeMillis = 0L;
		lastFrameMillis = 0L;
		panelMargin = 0;
	}

}
