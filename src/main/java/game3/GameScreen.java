/*
 * Sets up and drives the game's single canvas. The constructor reads a stored server-mode byte and
 * fills every Texts field with English strings when that byte is 1, otherwise calling
 * Texts.loadDefaults. It then sizes menus from the screen and touch support, and loadGameData
 * restores saved options, builds the main tab panel and opens the login menu. All state lives in
 * static fields shared with the rest of the game, chiefly the layer stack (activeOverlay,
 * popupLayer, secondaryOverlay, text input, currentScene) and two 55-slot key arrays. Each frame,
 * update hands input to the topmost present layer and PAINT draws the layers bottom to top, while
 * key and pointer callbacks turn platform events into slots of keyHeldFlags and keyDownFlags that
 * the static query and release helpers read. cinitclone allocates this state in the static
 * initialiser before any constructor or event runs, and clears nulls it again.
 */
package game3;

import game3.com.silvershield.onepiece.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Graphics;

/**
 * Every field the rest of the game reads is static, so one canvas object drives all scenes, and
 * instance points at the most recently constructed one. Screen2 supplies screenWidth and
 * screenHeight, which all the layout arithmetic here reads.
 */
public final class GameScreen extends Screen2 {

	// Register the class and reset the static state
	static {
		Static.regClass(0);
		// Runs once when the class loads, so the key arrays exist before the first key or pointer
		// callback indexes them and before the constructor reads serverMode.
		cinitclone();
	}

	/**
	 * Builds the canvas in a fixed order: language texts first, then instance and input setup,
	 * then size constants, and only then loadGameData, which creates panels from those texts and
	 * sizes.
	 */
	public GameScreen() {
		// The stored record holds one byte. When the record is absent, serverMode keeps the 0 set
		// by cinitclone, and a failed read also forces 0, so any problem falls back to the default
		// text set.
		byte[] arrayOfByte1 = MathUtil.loadData("Main_IPWORLD");
		if (arrayOfByte1 != null) {
			DataInputStream localDataInputStream = new DataInputStream(new ByteArrayInputStream(arrayOfByte1));
			try {
				// Any byte value is stored as is, but only 1 selects the English block below; a
				// value such as 2 behaves like 0.
				serverMode = localDataInputStream.readByte();
				localDataInputStream.close();
			} catch (Exception ex) {
				serverMode = 0;
			}
		}
		// Mode 1 overwrites each Texts field with an English string inside this constructor. Any
		// other value delegates to Texts.loadDefaults instead, so edits to one text set never
		// reach the other.
		if (serverMode == 1) {
			Texts.quitMasterDisciple = "Quit Master and Disciple";
			Texts.quitMd = "Quit MD";
			Texts.mdPoint = "MD point";
			Texts.wantToBeDisciple = " want to be your disciple.";
			Texts.getMaster = "Get Master";
			Texts.player = "Player";
			Texts.titleLabel = "Title: ";
			Texts.master = "Master";
			Texts.disciple = "Disciple";
			Texts.mdLevelLabel = "MD Level: ";
			Texts.personalMdPointLabel = "Personal MD point: ";
			Texts.accumulation = "Accumulation";
			Texts.upgradeFashion = "Upgrade fashion";
			Texts.journeyBadge = "JOURNEY BADGE";
			Texts.point = "point";
			Texts.rubiesMilestones = "RUBIES Milestones";
			Texts.donation = "Donation";
			Texts.pickUpCake = "Pick up cake";
			Texts.betHistory = "Bet History";
			Texts.bet = "Bet";
			Texts.allIn = "All in";
			Texts.over = "Over";
			Texts.under = "Under";
			Texts.betLabel = "Bet:";
			Texts.predictionLabel = "Prediction:";
			Texts.betAmountHint = "Amount (1000 - 500.000)";
			Texts.betAmountRule = "Please enter an amount divisible by 1000 and less than 500,000. E.g 1000, 5000, 25000, ...";
			Texts.devilFruitBoost = "explosive to boost Devil fruit power";
			Texts.skillWord = "skill";
			Texts.avatarWord = "avatar";
			Texts.comingSoon = "Coming soon";
			Texts.itemCaps = "ITEM";
			Texts.auction = "Auction";
			Texts.highestBid = "Highest bid";
			Texts.timeRemains = "Time remains";
			Texts.auctionItem = "Item";
			Texts.auctionTab = "Auction";
			Texts.highestBidShort = "Highest bid";
			Texts.auctionTime = "Time";
			Texts.topUpMilestones = "TOP UP MILESTONES";
			Texts.bonusGiftPrefix = "Bonus Gift - ";
			Texts.bonusGift = "Bonus Gift";
			Texts.giftChest = "Gift Chest";
			Texts.extol = "Extol";
			Texts.by = "by";
			Texts.mostWanted = "Most Wanted";
			Texts.wantedSent = "The Wanted sent";
			Texts.firstPageNotice = "You are on the first page.";
			Texts.lastPageNotice = "You are on the last page.";
			Texts.sent = "Sent";
			Texts.received = "Received";
			Texts.reward = "Reward";
			Texts.emptyList = "Empty list";
			Texts.account = "Account";
			Texts.password = "Password";
			Texts.delete = "Delete";
			Texts.chat = "Chat";
			Texts.close = "Close";
			Texts.login = "Login";
			Texts.back = "Back";
			Texts.retry = "Retry";
			Texts.exit = "Exit";
			Texts.connectionFail = "Connection fail. Please try again.";
			Texts.next = "Next";
			Texts.levelShort = "Lv";
			Texts.revive = "Revive";
			Texts.backToVillage = "Back to Village";
			Texts.reviveQuestion = "Do you want to revive by?";
			Texts.villageReviveQuestion = "Do you want to go back to the village to revive?";
			Texts.receiveXp = "Receive XP";
			Texts.create = "Create";
			Texts.select = "Select";
			Texts.download = "Download";
			Texts.menu = "Menu";
			Texts.inventory = "Inventory";
			Texts.use = "Use";
			Texts.wearFlag = "Wear flag";
			Texts.pk = "PK";
			Texts.information = "Information";
			Texts.removeFlag = "Remove flag";
			Texts.turnOffPk = "Turn off PK Mode";
			Texts.shortKey = "Short key";
			Texts.keys = "Keys ";
			Texts.addPoint = "Add Point";
			Texts.infoTab = "Information";
			Texts.priceLabel = "Price:";
			Texts.addPointsPrompt = "Enter how many points you want to add.";
			Texts.addPointTitle = "Add Point";
			Texts.potentialPoints = "Potential Points";
			Texts.skill = "Skill";
			Texts.addOnePointQuestion = "Do you want to add 1 point here.";
			Texts.skillMaxLevel = "This skill reached max level";
			Texts.buy = "Buy";
			Texts.buyAmountPrompt = "How many items you want to buy?";
			Texts.pleaseWait = "Please wait.";
			Texts.sell = "Sell";
			Texts.throwAway = "Throw away";
			Texts.sellQuestion = "Do you want to sell %s %s with Price:\n %s %s?";
			Texts.throwQuestion = "Do you want to throw %s %s away?";
			Texts.quest = "Quest";
			Texts.mainSuffix = " (main)";
			Texts.subSuffix = " (sub)";
			Texts.equipment = "Equipment";
			Texts.receive = "Receive";
			Texts.returnQuest = "Return";
			Texts.talk = "Talk";
			Texts.collect = "Collect";
			Texts.kill = "Kill";
			Texts.cancel = "Cancel";
			Texts.show = "Show";
			Texts.groupInformation = "Group Information";
			Texts.questItem = "Quest Item";
			Texts.group = "Group";
			Texts.groupInvite = " invite you to group?";
			Texts.accept = "Accept";
			Texts.inviteParty = "Invite Party";
			Texts.leave = "Leave";
			Texts.kickFromGroup = "Kick from group";
			Texts.addFriend = "Add friend";
			Texts.menuTitle = "Menu";
			Texts.talkOption = "Talk";
			Texts.crew = "Crew";
			Texts.captain = "Captain";
			Texts.messages = "Messages";
			Texts.announcement = "Announcement";
			Texts.thisTab = "this tab";
			Texts.change = "Change";
			Texts.equipmentNotFound = "Equipment not found";
			Texts.register = "Register";
			Texts.namePasswordRequired = "Name and password is required";
			Texts.characterNameRequired = "Character name is required";
			Texts.done = "Done";
			Texts.setting = "Setting";
			Texts.priority = "Priority";
			Texts.damage = "Damage";
			Texts.mpCost = "MP Cost";
			Texts.targetCount = "Number of targets";
			Texts.multiTargetRange = "Multi Target Range";
			Texts.coolDown = "Cool down";
			Texts.skillLabel = "Skill";
			Texts.autoHeal = "Auto Heal";
			Texts.autoAttack = "Auto attack";
			Texts.on = "On ";
			Texts.off = "Off ";
			Texts.friendRequest = "want to make friend with you";
			Texts.friendListEmpty = "Friends list is empty";
			Texts.friendList = "Friends list";
			Texts.blackList = "Black List";
			Texts.update = "Update";
			Texts.nextPage = "Next page";
			Texts.previousPage = "Previous page";
			Texts.deleteFriend = "Delete friend";
			Texts.events = "Events";
			Texts.friendInvitation = "Make friend invitation";
			Texts.inviteToGroup = "Invite to Group";
			Texts.view = "View";
			Texts.keysTouch = "Keys Touch";
			Texts.touchScreen = "Touch screen";
			Texts.get = "Get";
			Texts.put = "Put";
			Texts.checkingData = "Checking Game Data. Please wait.";
			Texts.notEnoughEnergy = "Not enough energy";
			Texts.inventoryFull = "Inventory full";
			Texts.autoCollectItems = "auto collect items";
			Texts.processing = "Processing";
			Texts.doneLabel = "Done";
			Texts.receiveLabel = "Receive:";
			Texts.returnQuestLabel = "Return quest: ";
			Texts.acceptChallenge = "Accept challenge request";
			Texts.challenge = "Challenge";
			Texts.challengeInvite = "%s want to invite you to a fighting match 1vs1. Bet money %s.";
			Texts.function = "Function";
			Texts.learn = "Learn";
			Texts.stick = "stick";
			Texts.inWord = "in";
			Texts.cannotConnect = "Can not connect to the server. Please check your GPRS/3G/Wifi connection and start the game again";
			Texts.downloadFail = "Downloading data fail. Please try again";
			Texts.area = "Area";
			Texts.beri = "Beri";
			Texts.ruby = "Ruby";
			Texts.emailOrPhone = "Email or phone number";
			Texts.passwordLabel = "Password";
			Texts.characterName = "Character Name";
			Texts.rewardLabel = "Receive:";
			Texts.repeatSuffix = " (repeat)";
			Texts.newQuest = "New Quest";
			Texts.newQuestHint = "Let's come and see %s for a new quest.";
			Texts.questTitle = "Quest";
			Texts.teleport = "Teleport";
			Texts.sellPrompt = "Do you want to sell ";
			Texts.white = "White";
			Texts.noWhiteItems = "You don't have any white item in your inventory";
			Texts.whiteAndGreen = "White and Green";
			Texts.noWhiteGreenItems = "You don't have any white and green items in your inventory";
			Texts.sellMany = "Sell many";
			Texts.items = "items";
			Texts.logoutTrainingQuestion = "Do you want to log out? Your character will be in traning mode";
			Texts.logoutQuestion = "Do you want to log out?";
			Texts.deleteAccountQuestion = "Do you want to delete your account?";
			Texts.day = "day";
			Texts.hour = "hour";
			Texts.minute = "minute";
			Texts.characterDeletedAfter = "your characted will be deleted after";
			Texts.characterLockedUntil = "your character is locked, will be openned after";
			Texts.deleteCharacter = "Delete character";
			Texts.passiveSkill = "Passive skill";
			Texts.downloading = "Downloading ";
			Texts.loadingData = "Loading data.";
			Texts.logOut = "Log out";
			Texts.supporterGreeting = "I am your supporter";
			Texts.position = "Position ";
			Texts.free = "Free";
			Texts.screen = "Screen";
			Texts.startGame = "Start Game";
			Texts.selectSupporter = "Select Supporter";
			Texts.potential = "Potential";
			Texts.outOfPotential = "You are out of Potential Points?";
			Texts.loggingIn = "Logging in. Please wait.";
			Texts.worldChannel = "World Channel";
			Texts.content = "Content";
			Texts.upgrade = "Upgrade";
			Texts.material = "material";
			Texts.take = "Get";
			Texts.putIn = "Put";
			Texts.enhance = "Enhance";
			Texts.splitItem = "Split Item";
			Texts.destroy = "Destroy";
			Texts.combineMaterials = "Combine Materials";
			Texts.combine = "Combine";
			Texts.combineAmountPrompt = "Enter the number that you want to combine";
			Texts.switchToVirtualKeys = "Switch to virtual keys Mode";
			Texts.switchToTouch = "Switch to Touch Mode";
			Texts.pkOff = "PK mode is off";
			Texts.pkOn = "PK mode is turned On";
			Texts.trade = "Trade";
			Texts.lock = "Lock";
			Texts.enterMoney = "Enter money";
			Texts.confirm = "Confirm";
			Texts.tradeMoneyPrompt = "Enter money that you want to trade";
			Texts.tradeInvitation = "Trade Invitation";
			Texts.tradeInvite = "want to invite you to have a trade";
			Texts.tradeItemsPrompt = "Enter number of items that you want to trade";
			Texts.transporterGreeting = "I am a trasporter";
			Texts.transport = "Transport";
			Texts.exchange = "Exchange";
			Texts.personal = "Personal";
			Texts.xpLabel = "Xp: ";
			Texts.pickUpFriend = "Pick up a friend";
			Texts.guideGreeting = "I will guide you. Let's go";
			Texts.all = "All";
			Texts.chest = "Chest";
			Texts.automaticallyPut = "Automatically Put";
			Texts.autoPutQuestion = "Do you want to put all your materials automatically  into your chest when you come back to the village?";
			Texts.cannotChangeStatus = "Cannot change status when spawned";
			Texts.amount = "Amount";
			Texts.oceanSkillOnly = "This skill can only be used on ocean";
			Texts.fullHp = "You are full of HP";
			Texts.fullMp = "You are full of MP";
			Texts.lowSetting = "low setting";
			Texts.completeSkillSeries = "Complete the series of Skill to wake up the character";
			Texts.activeSkill = "Active skill";
			Texts.seaSkill = "Sea skill";
			Texts.jobSkill = "Job skill";
			Texts.buffSkill = "Buff Skill";
			Texts.newGame = "New Game";
			Texts.loginButton = "Login";
			Texts.registerSuccess = "Register successfully";
			Texts.guide = "Guide";
			Texts.skip = "Skip";
			Texts.pirate = "Pirate";
			Texts.goodLuck = "Good luck have fun";
			Texts.learnSkillHint = "Talk to Gap to learn skill";
			Texts.owned = "owned";
			Texts.cancelButton = "Cancel";
			Texts.equipped = "Equipped";
			Texts.newSkill = "New Skill";
			Texts.itemsWord = "items";
			Texts.addPotentialPrompt = "How many potential point do you want to add to ";
			Texts.extend = "Extend";
			Texts.takeAllMaterial = "Take all material out";
			Texts.takeOutPrompt = "How many do you want to take out ";
			Texts.inputAmount = "Input amount";
			Texts.putInPrompt = "How many do you want to put in ";
			Texts.search = "Search";
			Texts.ready = "Ready";
			Texts.cancelSearch = "Cancel";
			Texts.pvpWelcome = "Welcome to PvP Arena";
			Texts.findingOpponent = "Finding opponent";
			Texts.readyCountdown = "30s to be ready.\nRemaining time is:";
			Texts.gaveUpSearch = "You are just giving up finding opponent";
			Texts.pvpPointsLabel = "PvP Points: ";
			Texts.winLoseLabel = "Win/Lose: ";
			Texts.waitOpponentReady = "Wait for opponent ready";
			Texts.readyRemaining = "READY. \nRemaining time is:";
			Texts.joiningMatch = "Joining match";
			Texts.putUpgradeItem = "Please put the item that you want to upgrade in";
			Texts.buyPrompt = "Do you want to buy ";
			Texts.fightLabel = "Fight: ";
			Texts.supportLabel = "Support: ";
			Texts.buffNotLearned = "Buff skill is not learned yet";
			Texts.teamInternalPoints = "Team Internal Points";
			Texts.levelUpSuffix = " Level Up";
			Texts.support = "Support";
			Texts.mainPage = "Main page";
			Texts.forum = "Forum";
			Texts.changePassword = "Change Password";
			Texts.forgotPassword = "Forgot Password";
			Texts.joinPartyRequest = " want to join your party";
			Texts.joinGroup = "Join Group";
			Texts.adminTest = "Admin Test";
			Texts.enhanceTab = "Enhance";
			Texts.punchSocket = "Punch a socket";
			Texts.itemNotFound = "Item not found.";
			Texts.putEnhanceStone = "Please put in the stone that you want to enhance.";
			Texts.enhanceItem = "Enhance Item";
			Texts.itemSocketing = "Item socketing";
			Texts.separateStone = "Separate Stone";
			Texts.takeStone = "Take Stone";
			Texts.combineStone = "Combine Stone";
			Texts.openNext = "Open Next";
			Texts.combineButton = "Combine";
			Texts.continueLabel = "Continue";
			Texts.topUp = "Top up";
			Texts.processingWait = "Processing. Please wait";
			Texts.exitToLoginQuestion = "Exit to login screen?";
			Texts.locked = "Locked";
			Texts.inputTheAmount = "Input the amount";
			Texts.keepCombining = "Keep Combining";
			Texts.sound = "Sound";
			Texts.themeSong = "Theme song";
			Texts.effect = "Effect";
			Texts.remove = "Remove";
			Texts.list = "List";
			Texts.autoReviveUsed = "Auto revive is used";
			Texts.autoReviveOn = "Auto revive is ON";
			Texts.autoUseRevive = "Auto use revive item";
			Texts.redLineFailed = "RedLine pass failed";
			Texts.redLinePassed = "RedLine passed";
			Texts.activeDevilSkill = "Active Devil Skill";
			Texts.passiveDevilSkill = "Passive Devil Skill";
			Texts.buffDevilSkill = "Buff Devil Skill";
			Texts.start = "Start";
			Texts.selectFlag = "Select flag";
			Texts.clearRam = "Clear RAM";
			Texts.ramErased = "RAM erased. Please restart game";
			Texts.cannotConnectTouch = "Cannot connect. Touch screen again to reconnect";
			Texts.crewTab = "Crew";
			Texts.brother = "Brother";
			Texts.minutesAgo = " minute(s) ago";
			Texts.hoursSuffix = " hour(s)";
			Texts.captainRank = "Captain";
			Texts.officer = "Officer";
			Texts.navigator = "Navigator";
			Texts.pirateRank = "Pirate";
			Texts.sendGift = "Send Gift";
			Texts.crewQuest = "Quest";
			Texts.level = "Level";
			Texts.kick = "Kick";
			Texts.sendGiftButton = "Send Gift";
			Texts.promote = "Promote";
			Texts.doYouWantTo = "Do you want to ";
			Texts.leaveCrewQuestion = "Leave the Crew?";
			Texts.leaveCrew = "Leave";
			Texts.index = "Index";
			Texts.enterAnnouncement = "Enter new announcement";
			Texts.crewAnnouncement = "Crew Annoucement";
			Texts.decline = "Decline";
			Texts.crewJoinRequest = " send a request to join your Crew?";
			Texts.donate = "Donate";
			Texts.selectPrompt = "Do you want to select ";
			Texts.asCrewFlag = " as your Crew 's flag?";
			Texts.inviteToCrew = "Invite to Crew";
			Texts.requestToCrew = "Send Request to Crew";
			Texts.clanInvitation = "Clan invitation";
			Texts.crewInvite = " want to invite you to the Crew.";
			Texts.ok = "Ok";
			Texts.transform = "Transform";
			Texts.rateLabel = "Rate: ";
			Texts.moveEnhanceQuestion = "Do you want to move enhance points from 2 items with the fee is ";
			Texts.setupAutoAttackFirst = "Need to setup auto attack first";
			Texts.crewSuffix = " (Crew)";
			Texts.upgradeWord = "upgrade";
			Texts.daysAgo = "day(s) ago";
			Texts.oneWeekAgo = "1 week ago";
			Texts.you = "You";
			Texts.crewInventory = "Crew Inventory";
			Texts.reset = "Reset";
			Texts.resetTimesLabel = "Reset times: ";
			Texts.notification = "Notification";
			Texts.haHa = "Ha ha";
			Texts.under18Limit = "Player under 18yo is under 180min/day limit";
			Texts.receiveGift = "Receive Gift";
			Texts.receivedGift = "Received Gift";
			Texts.lastRecord = "Last Record";
			Texts.notForSale = "Not for sale";
			Texts.showName = "show name";
			Texts.noData = "No data";
			Texts.pagePrefix = "Page ";
			Texts.peopleWaiting = " people in the waiting room.";
			Texts.showHat = "Show hat";
			Texts.fashionWeapon = "Fashion weapon";
			Texts.page = "Page";
			Texts.receiveItem = "Get";
			Texts.stopSelling = "Stop selling";
			Texts.weaponHat = "Weapon - Hat";
			Texts.clothes = "Clothes";
			Texts.jewelry = "Jewelry ";
			Texts.upgradeDevil = "Upgrade Devil";
			Texts.upgradeSkill = "Upgrade Skill";
			Texts.shop = "Shop";
			Texts.currently = "Currently";
			Texts.dungeon = "Dungeon";
			Texts.max = "Max";
			Texts.maxLevel = "Max level";
			Texts.devilLevelLabel = "Devil level: ";
			Texts.decorate = "Decorate";
			Texts.exchangeGift = "Exchange gift";
			Texts.checkServer = "Check server";
			Texts.gift = "Gift";
			Texts.healthNotice = "For good health, please limit playing no more than 180 minutes a day.";
			Texts.youPassed = "You Passed";
			Texts.youFailed = "You failed";
			Texts.clickSearchWhenReady = "Click search when you are ready";
			Texts.searchingOpponent = "Searching for opponent";
			Texts.currentlyInMatch = "Currently in match";
			Texts.open = "Open";
			Texts.questTab = "Quest";
			Texts.wanted = "WANTED";
			Texts.noEventMonster = "No event monster near you. Put ball in skill bar to throw.";
			Texts.levelTooLow = "1 Your level is too low for this quest. Comeback when reach level ";
			Texts.background = "Background";
			Texts.quickChat = "Quick chat";
			Texts.serverShort = "Sv";
			Texts.changeEquipment = "Change equipment";
			Texts.selectEquipmentPrompt = "Please select your equipment to continue.";
			Texts.changeSuccessful = " Change successful.";
			Texts.setupSuccessful = " Set up successful.";
			Texts.chooseQuickly = "Choose quickly";
			Texts.ingredient = "Ingredient";
			Texts.mosaicStone = "Mosaic stone";
			Texts.both = "Both";
			Texts.takeAllMosaicStones = "Take all mosaic stones";
			Texts.putAllIngredients = "Put all ingredients into chest";
			Texts.putAllMosaicStones = "Put all mosaic stones into chest";
			Texts.system = "System";
			Texts.autoReloggedAt = "You were disconnected from the server and auto re-logged in at: ";
			Texts.activityLabel = "Activity: ";
			Texts.masterTab = "Master";
			Texts.fanpage = "Fanpage";
			Texts.perfect = "Perfect";
			Texts.perfectShop = "Perfect Shop";
			Texts.noSeastone = "You have not put seastone in yet";
			Texts.createPrefix = "Create ";
			Texts.activate = "Activate";
			Texts.activateHideLine = "Activate hide line";
			Texts.treasure = "Treasure";
			Texts.growl = "Gruuu..u ..u ...";
			Texts.bark = "woof woof woof";
			Texts.startButton = "Start";
			Texts.increasePowerBoost = "Increase Power Boost Points";
			Texts.decreasePbLabel = "Decrease PB: ";
			Texts.friendlyMatch = "Friendly match";
			Texts.superRank = "Super Rank";
			Texts.pvpChallenge = "%s challenge you a PvP match. Loser will lost %s ruby.";
			Texts.superStone = "Super stone";
			Texts.superStoneTitle = "Super stone";
			Texts.materialStone = "Material stone";
			Texts.crewChallenge = "Crew challenge";
			Texts.crewChallengeTitle = "Crew Challenge";
			Texts.participants = "Participants";
			Texts.arrange = "Arrange";
			Texts.positionLabel = "Position ";
			Texts.needSuperStone = "Must have super stone and inlay stone to complete.";
			Texts.crewChallengeRequest = " want to challenge your crew. Loser must pay 10 Ruby for World Announcement.";
			Texts.combineTab = "Combine";
			Texts.combineEquipment = "Combine Equipment";
			Texts.showBuffSkill = "Show Buff Skill";
			Texts.phoneBunnyEars = "Phone Bunny Ears";
			Texts.comingSoonLabel = "Coming soon";
			Texts.levelReduceLabel = "Level reduce: ";
			Texts.superUpgrade = "Super Upgrade";
			Texts.upgradeDial = "Upgrade DIAL";
			Texts.upgradePlus = "Upgrade +";
			Texts.selectResolution = "Select Resolution:";
			Texts.resolutionHint = "(Recommend: VERY LOW - IPhone 4 or lower. LOW - IPhone 6 or lower.)";
			Texts.low = "Low";
			Texts.veryLow = "Very low";
			Texts.high = "High";
			Texts.indexHeader = "--- Index ---";
			Texts.informationHeader = "--- Information ---";
			Texts.inlayStoneHeader = "--- Inlay Stone ---";
			Texts.fullSetHeader = "--- Full set ---";
			Texts.materialTab = "Material";
			Texts.itemTab = "Item";
			Texts.sellBeri = "Sell Beri";
			Texts.sellBeriPrompt = "How many beri do you want to sell?";
			Texts.rate = "Rate";
			// From here several fields set a few lines above are assigned again. Java keeps the
			// last write, so for those fields the values below are the ones left after the
			// constructor: for example, sellBeriPrompt ends as the million-Beri wording and
			// indexHeader as "--- Index ".
			Texts.levelReduceLabel = "Level reduce: ";
			Texts.superUpgrade = "Super Upgrade";
			Texts.upgradePlus = "Upgrade +";
			Texts.selectResolution = "Select Resolution:";
			Texts.resolutionHint = "(Recommend: VERY LOW - IPhone 4 or lower. LOW - IPhone 6 or lower.)";
			Texts.low = "Low";
			Texts.veryLow = "Very low";
			Texts.high = "High";
			Texts.indexHeader = "--- Index ";
			Texts.informationHeader = "--- Information ---";
			Texts.inlayStoneHeader = "--- Inlay Stone ---";
			Texts.fullSetHeader = "--- Full set ---";
			Texts.materialTab = "Material";
			Texts.itemTab = "Item";
			Texts.sellBeri = "Sell Beri";
			Texts.sellBeriPrompt = "How many million Beri do you want to sell?";
			Texts.plus = "Plus ";
			Texts.compareIndexHint = "Compare the item index to currently equipped item at same level.";
			Texts.clear = "Clear";
			Texts.resellHint = "Receive items and materials to resell.";
			Texts.rate = "Rate";
			Texts.blockRequests = "Block requests";
			Texts.blockingStrangers = "You are currently blocking messages from strangers.";
			Texts.maintenanceNotice = "Daily maintenance is from 5:00 AM to 6:00 AM (UTC+7). Please come back later.";
			Texts.confirmFromFormat = "Do you want %s from %s?";
			Texts.notChosenYet = "You have not chosen yet.";
			Texts.levelInfix = " Level ";
			Texts.superBoss = "Super Boss";
			Texts.superBuffInfo = "Increase 1 of 3:\n +5% HP\n +3% Evade\n +20 Heal HP\n(chat 'super' to change hair)";
			Texts.giveRuby = "Give Ruby";
			// Array-valued texts are replaced wholesale with new arrays, so in this mode each
			// array's length is exactly the number of literals written here.
			Texts.flagNames = new String[]{"PK", "Killer", "Arena", "Fight", "Red", "Green", "Lime", "Yellow", "Purple", "Orange", "Pink"};
			Texts.skillKeys = new String[]{"Q", "W", "E", "R", "T"};
			Texts.statNames = new String[]{"Strength", "Defense", "Vitality", "Intelligence", "Agility"};
			Texts.classNames = new String[]{"All", "Fighter", "Swordman", "Chef", "Navigator", "Gunner"};
			Texts.attributeShortNames = new String[]{"Att", "Magic", "Def", "Cri", "Cri.D", "Eva"};
			Texts.skillTypeNames = new String[]{"Empty", "Attack", "Support", "Aura", "Sea attack", "error_type=4"};
			Texts.targetNames = new String[]{"all", "Personal", "allies", "enemies"};
			Texts.dropTypeNames = new String[]{"Item", "Potion", "Gold"};
			Texts.effectNames = new String[]{"Empty", "Stun", "Bleeding", "Damage", "Defense", "Confused", "Shocked", "Burn", "Tangle", "Draining", "Poison"};
			Texts.classDescriptions = new String[]{"", "Fighter have limitless strength and let their hands do the talking!", "A true swordman not only uses a sword but must learn everything about it", "You don't think chefs are special ?...huh.. Just take a look at my weapon.", "Navigators lead the ship in the right way and can also control the weather", "Shooter are heroes of the sea. This gun is my pride"};
			Texts.enhanceMaterialNames = new String[]{"Enhance Material", "Raw material", "Increase 50% enhance rate ", "Insure Enhance", "Increase 100% enhance rate"};
			Texts.crewInfoLabels = new String[]{"Crew: ", "Captain: ", "Flag: ", "Level: ", "Members: ", "Ranking: ", "Ruby: ", "Announcement"};
			Texts.menuShortcuts = new String[]{"List", "Enemies", "Auto", "PK", "PK", "Touch", "Party", "Chat", "Quit", "Channel", "Crew", "Topup", "Select", "Auction", "Master & D", "Pet"};
			Texts.tutorialTexts = new String[]{"Welcome to The Pirate War.\n Learn tips and secrets at forum community.example ", "Please click GUIDE to open new player tutorial or SKIP to move on.", "This shows your HEALTH, ENERGY, LEVEL", "Your skills are here to use", "Press key to use ", "Touch to use ", "Press arrow 2,4,6,8 to move", "Touch to move here", "If you want to go somewhere, just touch there", "Press left key to change focus", "Touch here to change focus", "Touch to interact with NPC or fight with enemy", "Press * for chatting", "Touch here for chatting", "1 new message, press # to view the sender", "1 new message, touch here to view the sender", "This will show your quest", "You have 2 skill bar, press 0 to switch between them ", "You have 2 skill bar, touch here to switch between them", "Focus to item to pick it up ", "Touch on the item to pick it up ", "Picked up items will be stored in the inventory. Click the left key to open your inventory", "Picked up items will be stored in the inventory. Touch here to open your inventory", "This is your inventory. Choose it and use if you want", "Item that has amount can be assigned to skill slot for quick use ", "Next is Equipment Tab. This show what you are wearing", " can replace a item by selecting on it", "Now run to the right and see the head of village", "NPC with ! sign above will have some quests for you. Come to see them", "Open inventory to see your new quest", "This is the place where showing all information about your quests", "Now go and finish your quest", "You level is up and your strength is increased. Open your inventory to take a look at your strength detail", "This part will show everything about your skills", "Active Skills can be assigned to skill bar for quick use", "Go outside and check our skills", "This part will show your detail and your potential points detail", "The left bar is showing all information about you", "The right bar is showing all detail about potential points", "You had quite a lot of potential points. Let's add it ", "Menu Setting have other functions.", "Touch here to use other functions", "Trading Function is Opened. If you want to trade with other players, interact with them and select trade ", "You can use enhance Item Function now. Let's see NPC Johny to take a look.", "Boss hunting Map is Opended. Let's see NPC Yoshaku to take a look."};
			Texts.autoPickOptions = new String[][]{{"Pick all items", "Only purple items and above", "Only orange items and above", "No item"}, {"Pick all potions", "Only healing potions", "Only nang_luong potions", "No potion"}, {"Collect all beri", "Don't collect beri"}};
			Texts.autoHealOptions = new String[]{"Use when HP below ", "Use when MP below ", "Use smaller potion first", "Use bigger potion first"};
			Texts.autoSkillOptions = new String[]{"All Skills", "Only Basic Skills", "Turn off automatically"};
			Texts.autoFightOptions = new String[]{"Use all skills", "Use only skill ", "Turn off automatically fight", "Don't use skill ", "Use skill automatically "};
			Texts.resourceNames = new String[]{"bg", "Background", "big", "Character", "eff", "Effect", "interface", "Interface", "map", "Map", "mfont", "Font", "point", "Touchscreen", "hinhkhonglo", "Giant"};
			Texts.cardFields = new String[]{"Serial No.", "PIN"};
			Texts.identityFields = new String[]{"Fullname", "Birth (day.month.year)", "Address", "Personal ID", "Issued date(day.month.year)", "Issued place", "Phone/Email"};
			Texts.identitySamples = new String[]{"John Smith", "01.01.1990", "Central Chicago USA", "024024024", "10.10.2010", "Manila", "0900000000"};
			Texts.tradeStates = new String[]{"Waiting for trade", "Selling", "Sold out", "Expired ", "Bought"};
			Texts.uniformNames = new String[]{"Yellow uniform", "Red uniform"};
			Texts.towerCommands = new String[]{"Defend Top Tower", "Defend Middle Tower", "Defend Bottom Tower", "Focus Defenses", "Attack Top Tower", "Attack Middle Tower", "Attack Bottom Tower", "Focus Attack", "Use Buff"};
			Texts.quickChatTexts = new String[]{"Let's go to Nami Dungeon", "Let's go to Floors Dungeon", "Who wants to kill BOSS?", "1 slot for Mr.3 Dungeon", "Need to join a crew", "Join our crew", "Let me join your party.", "Who wants to trade?"};
			Texts.levelRanges = new String[]{"22 -> 30", "20 -> 28", "18 -> 26", "16 -> 24", "24 -> 22", "1 -> 5", " "};
			Texts.bonusDescriptions = new String[]{"  - Reduce Enemy Evasion 5%", "  - Reduce Enemy Reflection 5%", "  - Reduce Enemy Critical, Pierce 5%", "  - Deny Death", "  - Increase above index to 60%", "    S\u00e1t th\u01b0\u01a1ng chu\u1ea9n 10%"};
			Texts.townGuides = new String[]{"Let's go to Shell Town\n Boss Hunt\n Transport\n Daily quest\n Protect password\n See Tutorial for details", "Let's go to Orang Town\n Upgrade Equipment\n Lucky Treasure Spin\n Challenge\n See Tutorial for details", "Let's go to Sirup Village\n Upgrade Devil level\n Occupy the Island\n See Tutorial for details", "Let's go to Barati Restaurant\n Pirate Crew\n Crew Dungeon\n See Tutorial for details", "Let's go to Chestnut Village\n Orange Dungeon\n Super Boss\n See Tutorial for details", "Let's go to Begin Town\n Wanted\n Super Boss\n Challenge\n See Tutorial for details"};
			Texts.blockCategories = new String[]{"Block all", "Messages", "Friend request", "Party invites", "Trade request", "Challenge request", "Show again"};
			Texts.blockDescriptions = new String[]{"Block all players", "Only PM friends", "Ignore Friend requests", "Ignore Party invites", "Ignore Trade requests", "Ignore Challenge requests", "Show pop ups"};
			Texts.notificationSuffixes = new String[]{"", " messaged you ", " sent friend request ", " sent party invite", " wants to trade", " challenged you ", ""};
		} else {
			// Non-1 modes take whatever Texts.loadDefaults sets; the English block above is not
			// consulted at all.
			Texts.loadDefaults();
		}
		// Published before input setup and loadGameData run, so code reached from there can
		// already find this object through the static field.
		instance = this;
		InputConfig.init(0);
		// Cached in a static so the static helpers (usesPointerInput, createFightMatch, and
		// loadGameData through the field) can branch on touch support without an instance.
		hasPointerEvents = hasPointerEvents();
		byte phase = 0;
		// Calendar field 11 is HOUR_OF_DAY. Hours 18 to 23 and 0 to 5 copy dayTimeFlag into
		// nightPhase. After cinitclone dayTimeFlag is 1, so 19:00 or 03:00 give nightPhase 1 while
		// 12:00 leaves it 0.
		int i = Calendar.getInstance().get(11);
		if ((i >= 18) || (i < 6)) {
			phase = dayTimeFlag;
		}
		nightPhase = phase;
		// Either side under 200 pixels counts as small. A 176x220 screen qualifies because its
		// width is below 200, and so gets the compact menu item sizes and the narrower scroll bar.
		if ((Screen2.screenWidth < 200) || (Screen2.screenHeight < 200)) {
			isSmallScreen = true;
			MenuItem.defaultWidth = 60;
			MenuItem.defaultHeight = 20;
			MenuItem.lineHeight = 46;
			ScrollBar.width = 16;
		}
		// Touch sizes are applied after the small-screen block, so on a small touch screen
		// MenuItem width 70 and height 30 override 60 and 20. itemSize ends as 40 with touch, 30
		// on small keypad screens and 36 otherwise.
		itemSize = 36;
		if (hasPointerEvents) {
			itemSize = 40;
			// The drag trail list exists only on touch devices; onPointerDragged is the only
			// method here that appends to it.
			pointerPath = new ElementList();
			MenuItem.defaultHeight = 30;
			MenuItem.lineHeight = 46;
			MenuItem.defaultWidth = 70;
		} else {
			if (isSmallScreen) {
				itemSize = 30;
			}
		}
		byte[] arrayOfByte2 = MathUtil.loadData("Main_Load_Image_Android_OK");
		String str = "";
		if (arrayOfByte2 != null) {
			DataInputStream localDataInputStream2 = new DataInputStream(new ByteArrayInputStream(arrayOfByte2));
			try {
				str = localDataInputStream2.readUTF();
				localDataInputStream2.close();
			} catch (Exception localException2) {
				str = "";
			}
		}
		str.compareTo("1.2.4");
		// Runs last because the panels it builds read the Texts, itemSize, isSmallScreen and
		// hasPointerEvents values settled above.
		loadGameData();
	}

	/**
	 * Restores every static to its starting value and allocates fresh key arrays, handlers and
	 * lists. It must run again before any input or frame callback after clears, because those
	 * callbacks index keyDownFlags and keyHeldFlags and read popupLayer, all of which clears sets
	 * to null.
	 */
	public static void cinitclone() {
		nightPhase = 0;
		serverMode = 0;
		lowGraphics = false;
		debugMode = false;
		// 55 slots cover every index the key handlers write; the highest one used is 51.
		keyDownFlags = new boolean[55];
		keyHeldOnce = new boolean[55];
		keyHeldFlags = new boolean[55];
		hasRenderHint = false;
		pointerPressed = false;
		pointerActive = false;
		pointerReleased = false;
		dragStarted = false;
		pointerEndFlag = false;
		pointerMoveLock = false;
		isSmallScreen = false;
		hideBackground = false;
		forceCompact = false;
		taithoEnabled = false;
		lastTickMillis = 0L;
		lastFrameMillis = 0L;
		bottomMargin = 25;
		lineHeight = 15;
		shakeTimer = 0;
		flashTimer = 0;
		modeFlag = 0;
		// Set to 1 here. The constructor copies this value into nightPhase during night hours, so
		// changing it changes the value the night marker takes.
		dayTimeFlag = 1;
		packetHandler = new PacketHandler();
		charData = new Network();
		popupLayer = new MenuList();
		secondaryPopup = new MenuList();
		// The strings in this list are drawn by PAINT when GameScreen2.showDebugLog is on.
		logList = new ElementList("GameCanvas.vecTest");
		chatBuffer = "";
		worldNames = new String[][]{{"World 1", "World 1", "World 1", "World 1"}, {"Global"}};
		pendingSceneId = 0;
		idleTimer = 0;
		isConnecting = false;
		useAltServer = false;
		serverOverride = "";
		serverIndex = 0;
		altFlag = false;
		ssItemFlag = 0;
		spamLevel = 0;
	}

	/**
	 * One wrapper is reused for every frame. PAINT swaps in the platform Graphics on each call, so
	 * the wrapper only points at a live surface during PAINT.
	 */
	private Painter graphics = new Painter();

	/**
	 * When true, loadGameData skips Fonts.load; every other step of loadGameData still runs.
	 */
	private boolean isLoaded = false;

	/**
	 * Row spacing for the debug log drawn by PAINT; cinitclone sets it to 15.
	 */
	public static int lineHeight;

	public static int itemSize;

	/**
	 * Decreases by screenHeight/10 on each update, and while it is above 0 PAINT covers the whole
	 * frame in black. With a height of 320 and a start of 100 it reads 68, 36, 4 and then -28, so
	 * the next three paints are black.
	 */
	public static int shakeTimer;

	/**
	 * Incremented once per update and reset to 0 after passing 12000, so it cycles through 0 to
	 * 12000.
	 */
	public static int frameCounter;

	/**
	 * frameCounter divided by 4, so it advances once every four updates; for example, frame 13
	 * gives 3.
	 */
	public static int slowFrame;

	/**
	 * Horizontal offset added to the position of the health notice text in the top bar.
	 */
	public static int textOffsetX;

	/**
	 * Decremented by one per update until it reaches 0.
	 */
	public static int flashTimer;

	public static byte modeFlag;

	public static byte dayTimeFlag;

	/**
	 * The bottom layer. update and PAINT call it without a null check, so it must be set before
	 * the first frame.
	 */
	public static BaseScreen currentScene;

	/**
	 * The topmost layer. When it is set, it takes all key and frame input, and PAINT skips the
	 * popup, text input and Chat.paint. Each show* helper replaces it.
	 */
	public static Layer activeOverlay;

	/**
	 * The layer under activeOverlay. It gets frame input only when activeOverlay is null and no
	 * popup is active, but PAINT draws it whenever it is set, before activeOverlay.
	 */
	public static Layer secondaryOverlay;

	public static Layer reserveOverlay;

	public static TradeWindow reservePanel;

	public static CraftScreen reserveList;

	public static GameScreen2 playerData;

	public static Config2 worldMap;

	public static PacketHandler packetHandler;

	public static PacketSender shopScene;

	public static LoginMenuScreen menuScene;

	public static UiLayer uiLayerA;

	public static UiLayer uiLayerB;

	public static Network charData;

	public static GameSession questScene;

	/**
	 * Its active flag decides whether it takes input and is drawn. isScreenFree and
	 * hasActiveScreen read it, so it must not be null while they run.
	 */
	public static MenuList popupLayer;

	public static MenuList secondaryPopup;

	/**
	 * 1 when the constructor ran at night (18:00 to 05:59) and 0 otherwise.
	 */
	public static byte nightPhase;

	/**
	 * Cleared only by resetInputState in this class.
	 */
	private static boolean[] keyHeldOnce;

	/**
	 * Character code of the last qwerty key pressed within codes 48 to 57, 65 to 122, 8, 10, 13 or
	 * 32. leyPressed reads it to map some letters onto digit slots, and any key release on a
	 * qwerty device resets it to 0.
	 */
	private static int lastKeyCode;

	/**
	 * Points recorded during a drag; null on devices without pointer events.
	 */
	private static ElementList pointerPath;

	/**
	 * True after connectToGameServer and false after connectServer; sendChatMessage shows its
	 * failure panel only while this is false.
	 */
	private static boolean useAltServer;

	private static boolean altFlag;

	public static GameList statusBar;

	public static TabScreen mainPanel;

	public static TabScreen chatPanel;

	public static TabScreen friendPanel;

	public static ChatTabScreen profileScreen;

	public static Icons networkTask;

	public static DataLogger pageSet;

	public static ShopTab inventoryPanel;

	public static ShopTab equipPanel;

	public static ShopTab skillPanel;

	public static ChatLog2 chartData;

	public static TabbedWindow guildScreen;

	public static ChatPanel rankScreen;

	public static ElementList logList;

	/**
	 * Text longer than 10 characters here replaces the default connection failure message once in
	 * sendChatMessage, which then empties it. connectServer also empties it.
	 */
	public static String chatBuffer;

	public static String[][] worldNames;

	public static int pendingSceneId;

	/**
	 * Set to 4500 by each key or pointer press and decreased by one per update, so it reaches 0
	 * after 4500 frames without input.
	 */
	public static int idleTimer;

	public static boolean isConnecting;

	/**
	 * Optional value of the form host-port. When it is non-empty and parses, connectServer uses it
	 * instead of its built-in host and port.
	 */
	public static String serverOverride;

	/**
	 * Only its parity matters to connectToGameServer: even and odd values choose different hosts.
	 */
	public static int serverIndex;

	/**
	 * Raw byte read from the SUB_SSITEM record by loadGameData; if the read fails, the previous
	 * value stays.
	 */
	public static byte ssItemFlag;

	/**
	 * Raw byte read from the SUB_SPAM record by loadGameData; a failed read resets it to 0.
	 */
	public static byte spamLevel;

	/**
	 * 1 selects the English texts, the alternate match sheet, the English settings copy and a
	 * fixed game host. The value is read from the Main_IPWORLD record.
	 */
	public static byte serverMode;

	/**
	 * Loaded from the SUB_LOWGRAPHIC record; any non-zero byte turns it on.
	 */
	public static boolean lowGraphics;

	public static boolean debugMode;

	public static GameScreen instance;

	/**
	 * Per-slot press flags. A key press sets both arrays. Releasing a letter, keys -1 to -5 or
	 * Enter clears both, but releasing -6, -7, '#', '*' or a digit clears only keyHeldFlags, so
	 * for those keys this flag stays set until clearPressedKeys or clearKeyFlag runs.
	 */
	public static boolean[] keyDownFlags;

	/**
	 * Per-slot hold flags, set on press and cleared on release of the same key. Slots 20 to 29
	 * belong to digit keys '0' to '9'.
	 */
	public static boolean[] keyHeldFlags;

	public static boolean hasRenderHint;

	/**
	 * True from a pointer press until release or until a key-clear helper runs. isPointerInRect
	 * tests the position only while this flag or pointerActive is true.
	 */
	public static boolean pointerPressed;

	/**
	 * Set true by a pointer release so the release position still counts for isPointerInRect.
	 * Every clearKey* and clear*Keys helper, and the next press, reset it.
	 */
	public static boolean pointerActive;

	/**
	 * True for one frame after a release that was a tap, meaning neither a drag nor a press with
	 * pointerMoveLock set. update resets it at the end of that frame.
	 */
	public static boolean pointerReleased;

	/**
	 * Set once the pointer has moved 15 pixels or more from the press point on either axis. A
	 * release after a drag does not count as a tap.
	 */
	public static boolean dragStarted;

	/**
	 * Set by each pointer release and cleared at the end of the next update, so it lasts one
	 * frame.
	 */
	public static boolean pointerEndFlag;

	/**
	 * When set during a press, the following release is not reported as a tap. Both press and
	 * release reset it.
	 */
	public static boolean pointerMoveLock;

	public static boolean isSmallScreen;

	public static boolean hideBackground;

	/**
	 * Set by loadGameData on touch screens shorter than 220 pixels.
	 */
	public static boolean forceCompact;

	/**
	 * Loaded from the SUB_TAITHO record; when on, PAINT fills the screen black before the scene
	 * draws.
	 */
	public static boolean taithoEnabled;

	public static boolean hasPointerEvents;

	/**
	 * Latest pointer position, updated on press, drag and release; isTouchInRect tests against it.
	 */
	public static int pointerX;

	public static int pointerY;

	/**
	 * Position of the last press; drag detection and isLastTouchInRect measure from it.
	 */
	public static int lastTouchX;

	public static int lastTouchY;

	/**
	 * Refreshed from the system clock on every fifth update.
	 */
	public static long lastTickMillis;

	public static long lastFrameMillis;

	public static int bottomMargin;

	/**
	 * Builds a fresh Dialog initialised with the title and its element list; showing it is left to
	 * the caller.
	 */
	public static Dialog createPanel(String paramString, ElementList paramElementList) {
		Dialog localDialog = new Dialog();
		localDialog.init(paramString, paramElementList);
		return localDialog;
	}

	/**
	 * Sizes and centres a fight-match list dialog. A null or empty list returns the dialog as
	 * constructed, without sizing or a close button. Otherwise the box starts at 190x200, is
	 * clipped to the screen with 26 pixels kept free vertically, sits 13 pixels below centre, and
	 * shrinks when all rows fit.
	 */
	public static FightMatchDialog createFightMatch(ElementList paramElementList) {
		FightMatchDialog local1 = new FightMatchDialog();
		if ((paramElementList != null) && (paramElementList.size() != 0)) {
			local1.items.clear();
			local1.width = 190;
			local1.height = 200;
			local1.rowHeight = 80;
			// On a 240x320 screen the width stays 190, x = 120 - 95 = 25 and y = 160 - 100 + 13 =
			// 73.
			if (local1.width > Screen2.screenWidth) {
				local1.width = Screen2.screenWidth;
			}
			if (local1.height > Screen2.screenHeight - 26) {
				local1.height = (Screen2.screenHeight - 26);
			}
			local1.x = (Screen2.screenWidth / 2 - local1.width / 2);
			local1.y = (Screen2.screenHeight / 2 - local1.height / 2 + 13);
			// Rows are 80 pixels high. Two rows need 170 < 200, so the height becomes 170, y = 160
			// - 85 + 13 = 88 and the scroller gets no range. Three rows need 250, so the box stays
			// 200 high and the scroll range is 240 - 185 = 55.
			if (paramElementList.size() * local1.rowHeight + 10 < local1.height) {
				local1.height = (paramElementList.size() * local1.rowHeight + 10);
				local1.y = (Screen2.screenHeight / 2 - local1.height / 2 + 13);
				local1.scroller = new DragScroller(local1.x, local1.y, local1.width, local1.height - 16, 0, 0, 0, false);
			} else {
				local1.scroller = new DragScroller(local1.x, local1.y, local1.width, local1.height - 16, 0, 0, paramElementList.size() * local1.rowHeight - (local1.height - 15), false);
			}
			local1.items = paramElementList;
			local1.closeButton = new MenuItem(Texts.close, -1, local1);
			local1.closeButton = PacketHandlerBase.decorate(local1.closeButton, 2);
			// Both soft keys close the dialog only when usesPointerInput is true, that is, on
			// keypad devices or on touch devices once a key has been used.
			if (usesPointerInput()) {
				local1.leftKey = local1.closeButton;
				local1.rightKey = local1.closeButton;
			}
			// The three images are shared statics loaded once; if any one of them is missing, all
			// three are reloaded. Mode 1 picks the match_e sheet, cut into the same 93x23 tiles as
			// the default sheet.
			if ((PacketHandlerBase.fightMatchImage == null) || (PacketHandlerBase.starMatchImage == null) || (PacketHandlerBase.matchSheet == null)) {
				PacketHandlerBase.fightMatchImage = Sprite.loadFromResource("/interface/fightmatch.png");
				PacketHandlerBase.starMatchImage = Sprite.loadFromResource("/interface/starmatch.png");
				if (serverMode == 1) {
					PacketHandlerBase.matchSheet = new TileSheet(Sprite.loadFromResource("/interface/match_e.png"), 93, 23);
				} else {
					PacketHandlerBase.matchSheet = new TileSheet(Sprite.loadFromResource("/interface/match.png"), 93, 23);
				}
			}
		}
		return local1;
	}

	/**
	 * Builds a MessageDialog from the text, the action item and the extra string, ready for the
	 * caller to show.
	 */
	public static MessageDialog createMessageBox(String paramString1, MenuItem paramMenuItem, boolean paramBoolean, String paramString2) {
		MessageDialog localMessageDialog = new MessageDialog();
		localMessageDialog.init(paramString1, paramMenuItem, true, paramString2);
		return localMessageDialog;
	}

	/**
	 * Option dialog that passes the caller's action item with option value 0;
	 * createOptionMenuShort instead passes a caller-chosen short and no item.
	 */
	public static MessageDialog createOptionMenu(String[] paramArrayOfString, String paramString, MenuItem paramMenuItem) {
		MessageDialog localMessageDialog = new MessageDialog();
		localMessageDialog.initOptions(paramArrayOfString, paramString, (short) 0, paramMenuItem, "");
		return localMessageDialog;
	}

	public static MessageDialog createOptionMenuShort(String[] paramArrayOfString, String paramString, short paramShort) {
		MessageDialog localMessageDialog = new MessageDialog();
		localMessageDialog.initOptions(paramArrayOfString, paramString, paramShort, null, "");
		return localMessageDialog;
	}

	/**
	 * Clears one press flag together with the pointer press state, so the same input is not seen
	 * again on the next frame by either the key checks or the pointer checks.
	 */
	public static void clearKeyFlag(int paramInt) {
		pointerActive = false;
		pointerPressed = false;
		keyDownFlags[paramInt] = false;
	}

	public static void setPopupLayer(MenuList paramMenuList) {
		popupLayer = paramMenuList;
	}

	public static void setActiveOverlay(Layer paramLayer) {
		activeOverlay = paramLayer;
	}

	/**
	 * Undoes whatever translation a layer left on the painter and clips to the full screen. PAINT
	 * calls it between layers so each one starts at the screen origin.
	 */
	public static void setupClip(Painter paramPainter) {
		paramPainter.translate(-paramPainter.getOffsetX(), -paramPainter.getOffsetY());
		paramPainter.setClip(0, 0, Screen2.screenWidth, Screen2.screenHeight);
	}

	/**
	 * Shows text with no buttons through showPanel, replacing any current top overlay.
	 */
	public static void showMessage(String paramString) {
		showPanel(paramString, new ElementList(), true);
	}

	/**
	 * Each show* helper builds a new Screen and makes it activeOverlay, so the previous top
	 * overlay is dropped, not stacked. This one uses style byte 0.
	 */
	public static void showPanel(String paramString, ElementList paramElementList, boolean paramBoolean) {
		Screen localScreen = new Screen();
		localScreen.init(paramString, paramElementList, paramBoolean, (byte) 0);
		activeOverlay = localScreen;
	}

	public static void showTitledPanel(String paramString1, ElementList paramElementList, boolean paramBoolean, String paramString2) {
		Screen localScreen = new Screen();
		localScreen.initTitled(paramString1, paramElementList, true, paramString2);
		activeOverlay = localScreen;
	}

	/**
	 * Wraps a single button item in a list and shows it through showPanel.
	 */
	public static void showMessageWithButton(String paramString, MenuItem paramMenuItem, boolean paramBoolean) {
		ElementList localElementList = new ElementList();
		localElementList.add(paramMenuItem);
		showPanel(paramString, localElementList, paramBoolean);
	}

	/**
	 * Timed variant with style byte 1, no items and a duration of 0; showTimedPanel uses style
	 * byte 6 with the caller's duration and items.
	 */
	public static void showStatus(String paramString, boolean paramBoolean) {
		Screen localScreen = new Screen();
		localScreen.initTimed(paramString, null, paramBoolean, (byte) 1, 0);
		activeOverlay = localScreen;
	}

	public static void showTimedPanel(String paramString, boolean paramBoolean, int paramInt, ElementList paramElementList) {
		Screen localScreen = new Screen();
		localScreen.initTimed(paramString, paramElementList, paramBoolean, (byte) 6, paramInt);
		activeOverlay = localScreen;
	}

	/**
	 * Hit test that counts only while a press is in progress or right after a release. Bounds are
	 * inclusive, so x = 10 and w = 20 accept 10 to 30.
	 */
	public static boolean isPointerInRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		if ((pointerPressed) || (pointerActive)) {
			return isTouchInRect(paramInt1, paramInt2, paramInt3, paramInt4);
		}
		return false;
	}

	/**
	 * Same as clearKeyFlag but for the hold array; releaseAction is built on it.
	 */
	public static void clearKeyHold(int paramInt) {
		pointerActive = false;
		pointerPressed = false;
		keyHeldFlags[paramInt] = false;
	}

	public static void setSecondaryOverlay(Layer paramLayer) {
		secondaryOverlay = paramLayer;
	}

	/**
	 * Style 9 panel; sendChatMessage uses it when a retry command is offered.
	 */
	public static void showAlertPanel(String paramString, ElementList paramElementList, boolean paramBoolean) {
		Screen localScreen = new Screen();
		localScreen.init(paramString, paramElementList, false, (byte) 9);
		activeOverlay = localScreen;
	}

	/**
	 * Style 8 timed notice with no items and a duration of 0.
	 */
	public static void showNotice(String paramString, boolean paramBoolean) {
		Screen localScreen = new Screen();
		localScreen.initTimed(paramString, null, paramBoolean, (byte) 8, 0);
		activeOverlay = localScreen;
	}

	/**
	 * True only on the frame a tap ended inside the rectangle, since update resets pointerReleased
	 * once that frame is done.
	 */
	public static boolean isReleaseInRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		if (!pointerReleased) {
			return false;
		}
		return isTouchInRect(paramInt1, paramInt2, paramInt3, paramInt4);
	}

	/**
	 * Connects through AccountService to the built-in host and port unless serverOverride names
	 * others, marks the connection as the non-alternate one and then empties chatBuffer.
	 */
	public static void connectServer() {
		useAltServer = false;
		AccountService.setDispatcher(PacketDispatcher.getInstance());
		if ((serverMode == 1) || (pendingSceneId == 0) || (pendingSceneId == 1) || (pendingSceneId == 2) || (pendingSceneId != 3)) {
		}
		String str1 = "203.0.113.1";
		int i = 2229;
		String[] arrayOfString = null;
		try {
			// An empty override skips parsing and keeps the built-in host and port.
			if (serverOverride.length() > 0) {
				// serverOverride has the form "host-port"
				arrayOfString = Fonts.split(serverOverride, "-");
				// Building this string parses the port, so an override with no second part or with
				// a non-numeric port throws here, and the catch restores the built-in address.
				new StringBuffer("nhap ip kieu moi ip=").append(arrayOfString[0]).append(" port=").append(Integer.parseInt(arrayOfString[1])).toString();
			}
		} catch (Exception localException) {
			arrayOfString = null;
		}
		// For example, serverOverride "game-7000" connects to host "game" on port 7000.
		if (arrayOfString != null) {
			str1 = arrayOfString[0];
			i = Integer.parseInt(arrayOfString[1]);
		}
		AccountService.getInstance().connect(str1, i);
		chatBuffer = "";
	}

	/**
	 * Each group checks three hold slots, set by a platform key code, a digit and a letter. Group
	 * 0 reads slots 4, 24 and 34 (key -3, '4', 'a'); group 1 reads 2, 22 and 32 (-1, '2', 'w');
	 * group 2 reads 6, 26 and 36 (-4, '6', 'd'); group 3 reads 8, 28 and 38 (-2, '8', 's'). Only
	 * hold flags count, and any other group number gives false.
	 */
	public static boolean isKeyGroupActive(int paramInt) {
		boolean bool = true;
		switch (paramInt) {
		case 0:
			if (!keyHeldFlags[4]) {
				if (!keyHeldFlags[24]) {
					if (!keyHeldFlags[34]) {
						break;
					}
				}
			}
			return bool;
		case 1:
			if (!keyHeldFlags[2]) {
				if (!keyHeldFlags[22]) {
					if (!keyHeldFlags[32]) {
						break;
					}
				}
			}
			return bool;
		case 2:
			if (!keyHeldFlags[6]) {
				if (!keyHeldFlags[26]) {
					if (!keyHeldFlags[36]) {
						break;
					}
				}
			}
			return bool;
		case 3:
			if (!keyHeldFlags[8]) {
				if (!keyHeldFlags[28]) {
					if (!keyHeldFlags[38]) {
						break;
					}
				}
			}
			return bool;
		default:
			break;
		}
		bool = false;

		return bool;
	}

	/**
	 * Inclusive rectangle test against the current pointer position, with no check of the press
	 * state.
	 */
	public static boolean isTouchInRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		if ((pointerX >= paramInt1) && (pointerX <= paramInt1 + paramInt3) && (pointerY >= paramInt2) && (pointerY <= paramInt2 + paramInt4)) {
			return true;
		}
		return false;
	}

	/**
	 * Connects to the game host on port 2229 and marks the alternate connection, which stops
	 * sendChatMessage from showing its failure panel. Mode 1 uses one fixed host; otherwise the
	 * parity of serverIndex picks between two hosts, so 3, being odd, selects the second.
	 */
	public static void connectToGameServer() {
		String str;
		useAltServer = true;
		AccountService.setDispatcher(PacketDispatcher.getInstance());
		if (serverMode == 1) {
			str = "203.0.113.1";
		} else {
			if (serverIndex % 2 == 0) {
				str = "203.0.113.2";
			} else {
				str = "203.0.113.3";
			}
		}
		AccountService.getInstance().connect(str, 2229);
	}

	/**
	 * Clears the same three hold slots that isKeyGroupActive reads for the group; press flags are
	 * left untouched.
	 */
	public static void releaseKeyGroup(int paramInt) {
		switch (paramInt) {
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
			break;
		default:
			break;
		}
	}

	/**
	 * Like isTouchInRect, but tests the press point, so a drag that ends elsewhere still matches
	 * where it began.
	 */
	public static boolean isLastTouchInRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		if ((lastTouchX >= paramInt1) && (lastTouchX <= paramInt1 + paramInt3) && (lastTouchY >= paramInt2) && (lastTouchY <= paramInt2 + paramInt4)) {
			return true;
		}
		return false;
	}

	/**
	 * Empties every press flag along with the pointer press state. A pointer release calls it,
	 * which is what drops the latched soft-key and digit presses on touch devices.
	 */
	public static void clearPressedKeys() {
		pointerActive = false;
		pointerPressed = false;
		for (int i = 0; i < keyDownFlags.length; i++) {
			keyDownFlags[i] = false;
		}
	}

	/**
	 * Maps an action number to one or more key slots and reports whether any of them is held or
	 * latched, through isKeyActive. Action 1 reads slot 21 ('1', or qwerty r/R through
	 * lastKeyCode) or 31 ('g'). Action 5 reads slot 5 (key -5 or Enter), 25 ('5' or 'Y') or 35
	 * ('j'). Actions 11 to 16 read slots 46 to 51, set by 'i', 'q', 'c', 'x', 'p' and 'b'. Unknown
	 * actions give false.
	 */
	public static boolean isActionPressed(int paramInt) {
		boolean bool = true;
		switch (paramInt) {
		case 0:
			if (!isKeyActive(12)) {
				if (!isKeyActive(40)) {
					break;
				}
			}
			return bool;
		case 1:
			if (!isKeyActive(21)) {
				if (!isKeyActive(31)) {
					break;
				}
			}
			return bool;
		case 2:
			if (!isKeyActive(13)) {
				if (!isKeyActive(41)) {
					break;
				}
			}
			return bool;
		case 3:
			if (!isKeyActive(23)) {
				if (!isKeyActive(33)) {
					break;
				}
			}
			return bool;
		case 4:
			if (isKeyActive(42)) {
				return bool;
			}
			break;
		case 5:
			if (!isKeyActive(5)) {
				if (!isKeyActive(25)) {
					if (!isKeyActive(35)) {
						break;
					}
				}
			}
			return bool;
		case 6:
			if (!isKeyActive(20)) {
				if (!isKeyActive(43)) {
					break;
				}
			}
			return bool;
		case 7:
			if (!isKeyActive(27)) {
				if (!isKeyActive(37)) {
					break;
				}
			}
			return bool;
		case 8:
			if (!isKeyActive(11)) {
				if (!isKeyActive(44)) {
					break;
				}
			}
			return bool;
		case 9:
			if (!isKeyActive(29)) {
				if (!isKeyActive(39)) {
					break;
				}
			}
			return bool;
		case 10:
			if (!isKeyActive(10)) {
				if (!isKeyActive(45)) {
					break;
				}
			}
			return bool;
		case 11:
			if (isKeyActive(46)) {
				return bool;
			}
			break;
		case 12:
			if (isKeyActive(47)) {
				return bool;
			}
			break;
		case 13:
			if (isKeyActive(48)) {
				return bool;
			}
			break;
		case 14:
			if (isKeyActive(49)) {
				return bool;
			}
			break;
		case 15:
			if (isKeyActive(50)) {
				return bool;
			}
			break;
		case 16:
			if (isKeyActive(51)) {
				return bool;
			}
			break;
		default:
			break;
		}
		bool = false;
		return bool;
	}

	/**
	 * Empties every hold flag and the pointer press state; keyDownFlags is left as it is.
	 */
	public static void clearHeldKeys() {
		pointerActive = false;
		pointerPressed = false;
		for (int i = 0; i < keyHeldFlags.length; i++) {
			keyHeldFlags[i] = false;
		}
	}

	/**
	 * Clears the hold slots behind an action, using the same mapping isActionPressed reads. Only
	 * action 10 also clears its press flags (slots 10 and 45). Every call also resets
	 * pointerActive and pointerPressed through clearKeyHold.
	 */
	public static void releaseAction(int paramInt) {
		switch (paramInt) {
		case 0:
			clearKeyHold(12);
			clearKeyHold(40);
			break;
		case 1:
			clearKeyHold(21);
			clearKeyHold(31);
			break;
		case 2:
			clearKeyHold(13);
			clearKeyHold(41);
			break;
		case 3:
			clearKeyHold(23);
			clearKeyHold(33);
			break;
		case 4:
			clearKeyHold(42);
			break;
		case 5:
			clearKeyHold(5);
			clearKeyHold(25);
			clearKeyHold(35);
			break;
		case 6:
			clearKeyHold(20);
			clearKeyHold(43);
			break;
		case 7:
			clearKeyHold(27);
			clearKeyHold(37);
			break;
		case 8:
			clearKeyHold(11);
			clearKeyHold(44);
			break;
		case 9:
			clearKeyHold(29);
			clearKeyHold(39);
			break;
		case 10:
			clearKeyHold(10);
			clearKeyHold(45);
			clearKeyFlag(10);
			clearKeyFlag(45);
			break;
		case 11:
			clearKeyHold(46);
			break;
		case 12:
			clearKeyHold(47);
			break;
		case 13:
			clearKeyHold(48);
			break;
		case 14:
			clearKeyHold(49);
			break;
		case 15:
			clearKeyHold(50);
			break;
		case 16:
			clearKeyHold(51);
			break;
		default:
			break;
		}
	}

	/**
	 * Full input reset: hold, press and once flags plus every pointer flag except pointerMoveLock.
	 * Pointer positions are kept.
	 */
	public static void resetInputState() {
		clearHeldKeys();
		clearPressedKeys();
		pointerPressed = false;
		pointerActive = false;
		for (int i = 0; i < keyHeldOnce.length; i++) {
			keyHeldOnce[i] = false;
		}
		pointerReleased = false;
		dragStarted = false;
		pointerEndFlag = false;
		pointerPressed = false;
	}

	/**
	 * The loop matches only i == paramInt, so an index below 0 or at or above the array length
	 * returns false instead of throwing.
	 */
	public static boolean isKeyActive(int paramInt) {
		boolean bool = false;
		for (int i = 0; i < keyHeldFlags.length; i++) {
			if ((i == paramInt) && (keyHeldFlags[i] || keyDownFlags[i])) {
				bool = true;
				break;
			}
		}
		return bool;
	}

	/**
	 * Drops both overlays, clears all key state and asks the scene to clear its slots;
	 * closeMainScreen does the same but keeps secondaryOverlay.
	 */
	public static void closeAllScreens() {
		activeOverlay = null;
		secondaryOverlay = null;
		clearHeldKeys();
		clearPressedKeys();
		if (currentScene != null) {
			currentScene.clearSlots();
		}
	}

	public static void closeMainScreen() {
		activeOverlay = null;
		clearHeldKeys();
		clearPressedKeys();
		if (currentScene != null) {
			currentScene.clearSlots();
		}
	}

	/**
	 * True when nothing sits above the scene; hasActiveScreen always returns the opposite value.
	 */
	public static boolean isScreenFree() {
		return (!popupLayer.active) && (activeOverlay == null) && (secondaryOverlay == null);
	}

	/**
	 * True if any slot is held or latched.
	 */
	public static boolean hasAnyKeyActive() {
		boolean bool = false;
		for (int i = 0; i < keyHeldFlags.length; i++) {
			if (keyHeldFlags[i] || keyDownFlags[i]) {
				bool = true;
				break;
			}
		}
		return bool;
	}

	/**
	 * True with a qwerty keyboard, or once leyPressed has set keyboardUsed on a touch device.
	 */
	public static boolean isExtendedInput() {
		if ((InputConfig.isQwerty) || (GameScreen2.keyboardUsed)) {
			return true;
		}
		return false;
	}

	/**
	 * False only on a touch device with no qwerty keyboard and keyboardUsed still false; every
	 * other case returns true, which createFightMatch uses to bind both soft keys to close.
	 */
	public static boolean usesPointerInput() {
		if ((hasPointerEvents) && (!isExtendedInput())) {
			return false;
		}
		return true;
	}

	public static boolean isFeatureDisabled() {
		return false;
	}

	public static boolean isAltFeatureDisabled() {
		return false;
	}

	public static boolean hasActiveScreen() {
		return (activeOverlay != null) || (secondaryOverlay != null) || (popupLayer.active);
	}

	/**
	 * Shows the connection failure panel unless the alternate connection is in use. A chatBuffer
	 * longer than 10 characters replaces the default text and is then emptied; a 5-character
	 * buffer, for example, leaves the default text and stays as it is.
	 */
	public static void sendChatMessage() {
		if (!useAltServer) {
			String str = Texts.connectionFail;
			if ((chatBuffer != null) && (chatBuffer.length() > 10)) {
				str = chatBuffer;
				chatBuffer = "";
			}
			ElementList localElementList = new ElementList();
			boolean bool = false;
			// Outside shopScene and questScene, a retry command is offered and the style 9 alert
			// panel is used; in those two scenes only the exit command appears, in a normal panel.
			if ((currentScene != shopScene) && (currentScene != questScene)) {
				localElementList.add(GameScreen2.retryCommand);
				bool = true;
			}
			localElementList.add(playerData.exitCommand);
			if (bool) {
				showAlertPanel(str, localElementList, false);
			} else {
				showPanel(str, localElementList, false);
			}
		}
	}

	/**
	 * Formats wall-clock time shifted 7 hours from UTC, without zero padding. At 20:05 UTC it
	 * gives "3h 5'" because (20 + 7) % 24 = 3.
	 */
	public static String formatGameTime() {
		long l = System.currentTimeMillis();
		return (l / 1000L / 60L / 60L + 7L) % 24L + "h " + l / 1000L / 60L % 60L + "'";
	}

	public static boolean isLowGraphics() {
		return lowGraphics;
	}

	/**
	 * Restores saved options, creates the shared scenes and the main tab panel, and ends by
	 * opening the login menu. Each stored record is optional: a missing record leaves the current
	 * value, and a failed read is ignored, except for SUB_SPAM, which falls back to 0.
	 */
	public final void loadGameData() {
		if (!isLoaded) {
			Fonts.load();
		}
		MathUtil.init();
		// Two skill bars of five slots each, with every slot filled by a new SkillSlot so that no
		// slot is left null.
		Player.skillSlots = new SkillSlot[2][];
		for (int i = 0; i < Player.skillSlots.length; i++) {
			Player.skillSlots[i] = new SkillSlot[5];
			for (int j = 0; j < Player.skillSlots[i].length; j++) {
				Player.skillSlots[i][j] = new SkillSlot();
			}
		}
		// English mode copies englishSettings over settings element by element, so englishSettings
		// must be at least as long as settings.
		if (serverMode == 1) {
			for (int i = 0; i < GameMidlet.settings.length; i++) {
				GameMidlet.settings[i] = GameMidlet.englishSettings[i];
			}
		}
		byte[] arrayOfByte = MathUtil.loadData("SUB_TYPETOUCH");
		if (arrayOfByte != null) {
			DataInputStream localDataInputStream = new DataInputStream(new ByteArrayInputStream(arrayOfByte));
			try {
				Chat.touchType = localDataInputStream.readByte();
				localDataInputStream.close();
			} catch (Exception localException2) {
			}
		}
		arrayOfByte = MathUtil.loadData("SUB_LOWGRAPHIC");
		if (arrayOfByte != null) {
			DataInputStream localDataInputStream1 = new DataInputStream(new ByteArrayInputStream(arrayOfByte));
			try {
				boolean bool11;
				// Byte 0 means off and any other value means on; Main_isQty and SUB_TAITHO below
				// instead require exactly 1.
				if (localDataInputStream1.readByte() == 0) {
					bool11 = false;
				} else {
					bool11 = true;
				}
				lowGraphics = bool11;
				localDataInputStream1.close();
			} catch (Exception localException3) {
			}
		}
		arrayOfByte = MathUtil.loadData("SUB_OFFBG");
		if (arrayOfByte != null) {
			DataInputStream localDataInputStream2 = new DataInputStream(new ByteArrayInputStream(arrayOfByte));
			try {
				boolean bool12;
				if (localDataInputStream2.readByte() == 0) {
					bool12 = false;
				} else {
					bool12 = true;
				}
				hideBackground = bool12;
				localDataInputStream2.close();
			} catch (Exception localException4) {
			}
		}
		arrayOfByte = MathUtil.loadData("Main_isQty");
		if (arrayOfByte != null) {
			DataInputStream localDataInputStream3 = new DataInputStream(new ByteArrayInputStream(arrayOfByte));
			try {
				boolean bool13;
				if (localDataInputStream3.readByte() == 1) {
					bool13 = true;
				} else {
					bool13 = false;
				}
				InputConfig.isQwerty = bool13;
				localDataInputStream3.close();
			} catch (Exception localException5) {
			}
		}
		// Read as raw bytes rather than through a stream, and outside any try. Byte 0 sets
		// Tuning.enabled and byte 1 sets Tuning.active, each on only when it equals 1, so the
		// record must hold at least two bytes.
		arrayOfByte = MathUtil.loadData("MAIN_SOUND");
		if (arrayOfByte != null) {
			boolean bool1;
			if (arrayOfByte[0] == 1) {
				bool1 = true;
			} else {
				bool1 = false;
			}
			Tuning.enabled = bool1;
			boolean bool2;
			if (arrayOfByte[1] == 1) {
				bool2 = true;
			} else {
				bool2 = false;
			}
			Tuning.active = bool2;
		}
		arrayOfByte = MathUtil.loadData("SUB_TAITHO");
		if (arrayOfByte != null) {
			DataInputStream localDataInputStream4 = new DataInputStream(new ByteArrayInputStream(arrayOfByte));
			try {
				boolean bool14;
				if (localDataInputStream4.readByte() == 1) {
					bool14 = true;
				} else {
					bool14 = false;
				}
				taithoEnabled = bool14;

				localDataInputStream4.close();
			} catch (Exception localException6) {
			}
		}
		arrayOfByte = MathUtil.loadData("SUB_SSITEM");
		if (arrayOfByte != null) {
			DataInputStream localDataInputStream5 = new DataInputStream(new ByteArrayInputStream(arrayOfByte));
			try {
				ssItemFlag = localDataInputStream5.readByte();
				localDataInputStream5.close();
			} catch (Exception localException7) {
			}
		}
		arrayOfByte = MathUtil.loadData("SUB_SPAM");
		if (arrayOfByte != null) {
			DataInputStream localDataInputStream6 = new DataInputStream(new ByteArrayInputStream(arrayOfByte));
			try {
				spamLevel = localDataInputStream6.readByte();
				localDataInputStream6.close();
			} catch (Exception localException8) {
				spamLevel = 0;
			}
		}
		Item.init();
		Screen.lineSpacing = 15;
		BaseScreen.cursor = new Cursor();
		new Cursor();
		profileScreen = new ChatTabScreen();
		playerData = new GameScreen2();
		shopScene = new PacketSender();
		worldMap = new Config2();
		questScene = new GameSession();
		// Touch screens under 220 pixels high switch to the compact layout.
		if ((Screen2.screenHeight < 220) && (hasPointerEvents)) {
			forceCompact = true;
		}
		// layout must run before the TabScreen and the inventory tab are built, because both take
		// BattlePanel.originX.
		BattlePanel localBattlePanel = new BattlePanel();
		localBattlePanel.layout();
		mainPanel = new TabScreen(BattlePanel.originX, (byte) 0);
		ElementList localElementList1 = new ElementList();
		// Tab order is inventory, equipment, information, skill and quest; the settings tab is
		// added only on devices without pointer events.
		ShopTab localShopTab1 = new ShopTab(Texts.inventory, Player.updateFloor, (byte) 0, BattlePanel.originX);
		inventoryPanel = localShopTab1;
		inventoryPanel.initTabItems();
		localElementList1.add(inventoryPanel);
		localElementList1.add(new SlotBarPanel(Texts.equipment));
		localElementList1.add(new SkillManager(Texts.infoTab));
		localElementList1.add(new InventoryMenu(Texts.skill));
		localElementList1.add(new ClientFlags(Texts.questTab));
		if (!hasPointerEvents) {
			localElementList1.add(new SettingsTab(Texts.setting, playerData.getSettings()));
		}
		mainPanel.setTabs(localElementList1);
		// The logger loads its stored data before the login menu is created.
		DataLogger localDataLogger = new DataLogger();
		pageSet = localDataLogger;
		pageSet.load();
		menuScene = new LoginMenuScreen();
		networkTask = new Icons((byte) -3, Player.eventList);
		// Opening the menu and submitting the login come last, after every panel and scene above
		// exists.
		menuScene.open();
		menuScene.submitLogin();
	}

	@Override
	public final void onPointerDragged(int paramInt1, int paramInt2) {
		pointerReleased = false;
		pointerX = paramInt1;
		pointerY = paramInt2;
		if (dragStarted) {
			pointerPath.add(new TouchPoint(paramInt1, paramInt2));
		} else {
			// a move of 15 pixels or more from the press point starts a drag
			if ((MathUtil.abs(pointerX - lastTouchX) >= 15) || (MathUtil.abs(pointerY - lastTouchY) >= 15)) {
				dragStarted = true;
			}
		}
	}

	@Override
	public final void update() {
		try {
			frameCounter += 1;
			if (frameCounter > 12000) {
				frameCounter = 0;
			}
			slowFrame = (frameCounter / 4);
			if (idleTimer > 0) {
				idleTimer -= 1;
			}
			// Every fifth frame (frames 5, 10, 15 and so on) refreshes the cached time.
			if (frameCounter % 5 == 0) {
				lastTickMillis = System.currentTimeMillis();
			}
			if (shakeTimer > 0) {
				shakeTimer -= Screen2.screenHeight / 10;
			}
			Chat.updateLines();
			Chat.updateTimers();
			// In fast mode, chat lines and timers advance twice per frame.
			if (GameScreen2.fastUpdate) {
				Chat.updateLines();
				Chat.updateTimers();
			}
			if (activeOverlay != null) {
				activeOverlay.update();
			} else {
				// Chat input is handled only when no top overlay is open.
				Chat.handleInput();
				if (popupLayer.active) {
					popupLayer.processInput();
					popupLayer.updateState();
				} else {
					if (secondaryOverlay != null) {
						secondaryOverlay.update();
					} else {
						// Text input takes input only when nothing above it is open, and in that
						// case the scene gets none.
						if (TextInputScreen.isOpen) {
							TextInputScreen.getInstance().processInput();
							TextInputScreen.getInstance().updateState();
						} else {
							currentScene.processInput();
							currentScene.updateState();
						}
					}
				}
			}
			currentScene.update();
			// One-frame pointer signals are cleared only after every layer has had its chance to
			// read them this frame.
			pointerEndFlag = false;
			// The highlight turns off on the update that counts its timer down to 0; a value of 2
			// ends it on the second update.
			if (GameScreen2.highlightTimer > 0) {
				GameScreen2.highlightTimer -= 1;
				if (GameScreen2.highlightTimer == 0) {
					GameScreen2.highlightActive = false;
				}
			}
			pointerReleased = false;
			if (flashTimer > 0) {
				flashTimer -= 1;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@Override
	public final void onPointerPressed(int paramInt1, int paramInt2) {
		Screen.hintVisible = false;
		if (Player.autoState == 5) {
			Player.autoState = 4;
		}
		idleTimer = 4500;
		pointerPressed = true;
		dragStarted = false;
		pointerReleased = false;
		pointerActive = false;
		pointerMoveLock = false;
		lastTouchX = paramInt1;
		lastTouchY = paramInt2;
		pointerX = paramInt1;
		pointerY = paramInt2;
	}

	@Override
	public final void onPointerReleased(int paramInt1, int paramInt2) {
		if ((!dragStarted) && (!pointerMoveLock)) {
			pointerReleased = true;
		}
		clearHeldKeys();
		clearPressedKeys();
		pointerPressed = false;
		pointerActive = true;
		dragStarted = false;
		pointerEndFlag = true;
		pointerMoveLock = false;
		pointerX = paramInt1;
		pointerY = paramInt2;
	}

	@Override
	public final void leyPressed(int paramInt) {
		idleTimer = 4500;
		Screen.hintVisible = false;
		if (Player.autoState == 5) {
			Player.autoState = 4;
		}
		// lastKeyCode is recorded only on qwerty devices and only for codes 48 to 57, 65 to 122,
		// 8, 10, 13 and 32.
		if ((InputConfig.isQwerty) && (((paramInt >= 48) && (paramInt <= 57)) || ((paramInt >= 65) && (paramInt <= 122)) || (paramInt == 10) || (paramInt == 8) || (paramInt == 13) || (paramInt == 32))) {
			lastKeyCode = paramInt;
		}
		if (activeOverlay != null) {
			activeOverlay.onKey(paramInt);
		} else if (secondaryOverlay != null) {
			secondaryOverlay.onKey(paramInt);
		} else if (TextInputScreen.isOpen) {
			TextInputScreen.getInstance().setMode(paramInt);
		} else {
			currentScene.onTab(paramInt);
		}
		// The first key press on a touch device marks the keyboard as used, which makes
		// usesPointerInput return true while keyboardUsed stays set.
		if ((!GameScreen2.keyboardUsed) && (hasPointerEvents)) {
			GameScreen2.keyboardUsed = true;
		}
		boolean bool = true;
		switch (paramInt) {
		case -22: {
			keyHeldFlags[41] = true;
			keyDownFlags[41] = true;
			break;
		}
		case -21: {
			keyHeldFlags[40] = true;
			keyDownFlags[40] = true;
			bool = false;
			break;
		}
		case 97: {
			keyHeldFlags[34] = true;
			keyDownFlags[34] = true;
			break;
		}
		case 98: {
			keyHeldFlags[51] = true;
			keyDownFlags[51] = true;
			break;
		}
		case 99: {
			keyHeldFlags[48] = true;
			keyDownFlags[48] = true;
			break;
		}
		case 100: {
			keyHeldFlags[36] = true;
			keyDownFlags[36] = true;
			break;
		}
		case 101: {
			keyHeldFlags[43] = true;
			keyDownFlags[43] = true;
			break;
		}
		case 103: {
			keyHeldFlags[31] = true;
			keyDownFlags[31] = true;
			break;
		}
		case 104: {
			keyHeldFlags[33] = true;
			keyDownFlags[33] = true;
			break;
		}
		case 105: {
			keyHeldFlags[46] = true;
			keyDownFlags[46] = true;
			break;
		}
		case 106: {
			keyHeldFlags[35] = true;
			keyDownFlags[35] = true;
			break;
		}
		case 107: {
			keyHeldFlags[37] = true;
			keyDownFlags[37] = true;
			break;
		}
		case 108: {
			keyHeldFlags[39] = true;
			keyDownFlags[39] = true;
			bool = false;
			break;
		}
		case 109: {
			keyHeldFlags[42] = true;
			keyDownFlags[42] = true;
			break;
		}
		case 111: {
			keyHeldFlags[44] = true;
			keyDownFlags[44] = true;
			break;
		}
		case 112: {
			keyHeldFlags[50] = true;
			keyDownFlags[50] = true;
			break;
		}
		case 113: {
			keyHeldFlags[47] = true;
			keyDownFlags[47] = true;
			break;
		}
		case 115: {
			keyHeldFlags[38] = true;
			keyDownFlags[38] = true;
			break;
		}
		case 119: {
			keyHeldFlags[32] = true;
			keyDownFlags[32] = true;
			break;
		}
		case 120: {
			keyHeldFlags[49] = true;
			keyDownFlags[49] = true;
			break;
		}
		case 121: {
			keyHeldFlags[45] = true;
			keyDownFlags[45] = true;
			break;
		}
		default: {
			bool = false;
		}
		}
		if (!bool) {
			if ((InputConfig.isQwerty) && (!TextInputScreen.isOpen)) {
				if ((lastKeyCode == 114) || (lastKeyCode == 82)) {
					keyHeldFlags[21] = true;
					keyDownFlags[21] = true;
				} else if ((lastKeyCode == 116) || (lastKeyCode == 84)) {
					keyHeldFlags[23] = true;
					keyDownFlags[23] = true;
				} else if ((lastKeyCode == 121) || (lastKeyCode == 89)) {
					keyHeldFlags[25] = true;
					keyDownFlags[25] = true;
				} else if ((lastKeyCode == 117) || (lastKeyCode == 85)) {
					keyHeldFlags[27] = true;
					keyDownFlags[27] = true;
				} else if ((lastKeyCode == 105) || (lastKeyCode == 73)) {
					keyHeldFlags[29] = true;
					keyDownFlags[29] = true;
				}
			}
			switch (paramInt) {
			case -1:
				keyHeldFlags[2] = true;
				keyDownFlags[2] = true;
				break;
			case -4:
				keyHeldFlags[6] = true;
				keyDownFlags[6] = true;
				break;
			case -3:
				keyHeldFlags[4] = true;
				keyDownFlags[4] = true;
				break;
			case -2:
				keyHeldFlags[8] = true;
				keyDownFlags[8] = true;
				break;
			// Both -5 and Enter (10) land in slot 5, which action 5 of isActionPressed reads.
			case -5:
			case 10:
				keyHeldFlags[5] = true;
				keyDownFlags[5] = true;
				break;
			case -6:
				keyHeldFlags[12] = true;
				keyDownFlags[12] = true;
				break;
			case -7:
				keyHeldFlags[13] = true;
				keyDownFlags[13] = true;
				break;
			case 35:
				keyHeldFlags[11] = true;
				keyDownFlags[11] = true;
				break;
			case 42:
				keyHeldFlags[10] = true;
				keyDownFlags[10] = true;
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
				// digit keys '0'..'9' map to flags 20..29
				keyHeldFlags[(paramInt - 28)] = true;
				keyDownFlags[(paramInt - 28)] = true;
			}
		}
	}

	@Override
	public final void leyReleased(int paramInt) {
		if (InputConfig.isQwerty) {
			lastKeyCode = 0;
		}
		switch (paramInt) {
		case 97:
			keyHeldFlags[34] = false;
			keyDownFlags[34] = false;
			break;
		case 98:
			keyHeldFlags[51] = false;
			keyDownFlags[51] = false;
			break;
		case 99:
			keyHeldFlags[48] = false;
			keyDownFlags[48] = false;
			break;
		case 100:
			keyHeldFlags[36] = false;
			keyDownFlags[36] = false;
			break;
		case 101:
			keyHeldFlags[43] = false;
			keyDownFlags[43] = false;
			break;
		case 103:
			keyHeldFlags[31] = false;
			keyDownFlags[31] = false;
			break;
		case 104:
			keyHeldFlags[33] = false;
			keyDownFlags[33] = false;
			break;
		case 105:
			keyHeldFlags[46] = false;
			keyDownFlags[46] = false;
			break;
		case 106:
			keyHeldFlags[35] = false;
			keyDownFlags[35] = false;
			break;
		case 107:
			keyHeldFlags[37] = false;
			keyDownFlags[37] = false;
			break;
		case 108:
			keyHeldFlags[39] = false;
			keyDownFlags[39] = false;
			break;
		case 109:
			keyHeldFlags[42] = false;
			keyDownFlags[42] = false;
			break;
		case 111:
			keyHeldFlags[44] = false;
			keyDownFlags[44] = false;
			break;
		case 112:
			keyHeldFlags[50] = false;
			keyDownFlags[50] = false;
			break;
		case 113:
			keyHeldFlags[47] = false;
			keyDownFlags[47] = false;
			break;
		case 115:
			keyHeldFlags[38] = false;
			keyDownFlags[38] = false;
			break;
		case 119:
			keyHeldFlags[32] = false;
			keyDownFlags[32] = false;
			break;
		case 120:
			keyHeldFlags[49] = false;
			keyDownFlags[49] = false;
			break;
		case 121:
			keyHeldFlags[45] = false;
			keyDownFlags[45] = false;
			break;
		case -22:
			keyHeldFlags[41] = false;
			keyDownFlags[41] = false;
			break;
		case -21:
			keyHeldFlags[40] = false;
			keyDownFlags[40] = false;
		default:
			break;
		}
		switch (paramInt) {
		case -1:
			keyHeldFlags[2] = false;
			keyDownFlags[2] = false;
			break;
		case -4:
			keyHeldFlags[6] = false;
			keyDownFlags[6] = false;
			break;
		case -3:
			keyHeldFlags[4] = false;
			keyDownFlags[4] = false;
			break;
		case -2:
			keyHeldFlags[8] = false;
			keyDownFlags[8] = false;
			break;
		case -5:
		case 10:
			keyHeldFlags[5] = false;
			keyDownFlags[5] = false;
			break;
		case -6:
			keyHeldFlags[12] = false;
			break;
		case -7:
			keyHeldFlags[13] = false;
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
			keyHeldFlags[(paramInt - 28)] = false;
		}
	}

	@Override
	public final void PAINT(Graphics paramGraphics) {
		try {
			graphics.canvas = paramGraphics;
			// With SUB_TAITHO on, the screen is filled black first, so the scene draws over black.
			if (taithoEnabled) {
				graphics.setColor(0);
				graphics.fillRect(0, 0, Screen2.screenWidth, Screen2.screenHeight);
			}
			currentScene.paint(graphics);
			setupClip(graphics);
			// A positive noticeBarHeight reserves a black strip at the top for the health notice,
			// whose text is drawn only once noticeFont is loaded.
			if (GameScreen2.noticeBarHeight > 0) {
				graphics.setColor(0);
				graphics.fillRect(0, 0, Screen2.screenWidth, GameScreen2.noticeBarHeight);
				// The bar image is loaded on the first painted frame and drawn only from the next
				// frame on.
				if (PacketHandlerBase.plusImage == null) {
					PacketHandlerBase.plusImage = Sprite.loadFromResource("/interface/plus12_2.png");
				} else {
					graphics.drawImage(PacketHandlerBase.plusImage, 0, 0, 0);
				}
				if (Fonts.noticeFont != null) {
					Fonts.noticeFont.drawString(graphics, Texts.healthNotice, textOffsetX + 13, 1, 0);
				}
			}
			if (secondaryOverlay != null) {
				secondaryOverlay.paint(graphics);
			}
			// With activeOverlay set, the popup, text input and Chat.paint are not drawn at all.
			if (activeOverlay != null) {
				activeOverlay.paint(graphics);
			} else {
				if (popupLayer.active) {
					popupLayer.paint(graphics);
				} else if (TextInputScreen.isOpen) {
					TextInputScreen.getInstance().render(graphics);
				}
				Chat.paint(graphics, false);
			}
			// Chat popup and session boxes are skipped while GameScreen2 flag 2 is set.
			if (!GameScreen2.hasFlag((byte) 2)) {
				setupClip(graphics);
				Chat.paintPopup(graphics);
				if (GameScreen2.session != null) {
					Chat.paintSession(graphics);
				}
			}
			setupClip(graphics);
			// The black cover is painted over every layer, so only the debug log stays visible
			// while it lasts.
			if (shakeTimer > 0) {
				graphics.setColor(0);
				graphics.fillRect(0, 0, Screen2.screenWidth, Screen2.screenHeight);
			}
			if (GameScreen2.showDebugLog) {
				// first 20 lines on the left edge, the rest right-aligned on the right edge
				for (int i = 0; i < logList.size(); i++) {
					String str = (String) logList.get(i);
					if (i < 20) {
						Fonts.shadowFont.drawString(graphics, str, 0, Screen2.screenHeight - lineHeight - lineHeight * i, 0);
						Fonts.mainFont.drawString(graphics, str, -1, Screen2.screenHeight - lineHeight - lineHeight * i - 1, 0);
					} else {
						Fonts.shadowFont.drawString(graphics, str, Screen2.screenWidth, Screen2.screenHeight - lineHeight - (i - 20) * lineHeight, 1);
						Fonts.mainFont.drawString(graphics, str, Screen2.screenWidth - 1, Screen2.screenHeight - lineHeight - (i - 20) * lineHeight - 1, 1);
					}
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * Nulls or zeroes every static, including the key arrays, popupLayer, currentScene and
	 * instance, while the Texts values are left as they are. Afterwards, cinitclone and a new
	 * constructor must run before any frame or input callback, or those callbacks will hit null
	 * fields.
	 */
	public static void clears() {
		lineHeight = 0;
		itemSize = 0;
		shakeTimer = 0;
		frameCounter = 0;
		slowFrame = 0;
		textOffsetX = 0;
		flashTimer = 0;
		modeFlag = 0;
		dayTimeFlag = 0;
		currentScene = null;
		activeOverlay = null;
		secondaryOverlay = null;
		reserveOverlay = null;
		GameScreen.reservePanel = null;
		GameScreen.reserveList = null;
		playerData = null;
		worldMap = null;
		packetHandler = null;
		shopScene = null;
		menuScene = null;
		uiLayerA = null;
		uiLayerB = null;
		charData = null;
		questScene = null;
		popupLayer = null;
		secondaryPopup = null;
		nightPhase = 0;
		keyHeldOnce = null;
		lastKeyCode = 0;
		pointerPath = null;
		useAltServer = false;
		altFlag = false;
		statusBar = null;
		mainPanel = null;
		chatPanel = null;
		friendPanel = null;
		profileScreen = null;
		networkTask = null;
		pageSet = null;
		inventoryPanel = null;
		equipPanel = null;
		skillPanel = null;
		chartData = null;
		guildScreen = null;
		rankScreen = null;
		logList = null;
		chatBuffer = null;
		worldNames = null;
		pendingSceneId = 0;
		idleTimer = 0;
		isConnecting = false;
		serverOverride = null;
		serverIndex = 0;
		ssItemFlag = 0;
		spamLevel = 0;
		serverMode = 0;
		lowGraphics = false;
		debugMode = false;
		instance = null;

		keyDownFlags = null;
		keyHeldFlags = null;
		hasRenderHint = false;
		pointerPressed = false;
		pointerActive = false;
		pointerReleased = false;
		dragStarted = false;
		pointerEndFlag = false;
		pointerMoveLock = false;
		isSmallScreen = false;
		hideBackground = false;
		forceCompact = false;
		taithoEnabled = false;
		hasPointerEvents = false;
		pointerX = 0;
		pointerY = 0;
		lastTouchX = 0;
		lastTouchY = 0;
		lastTickMillis = 0L;
		lastFrameMillis = 0L;
		bottomMargin = 0;
	}

}
