/*
 * Models the locally controlled player. update runs once per frame and works through, in order:
 * gate walking, holds from statuses, death and revive requests, stepping along a tile path,
 * throttled position reports, cart nudging on map type 4, target selection, auto potions, auto
 * play, auto pickup, knockback, cooldown timers, the experience-bar catch-up and the auto-play
 * state machine, and then calls CombatUnit.update. handleInput turns held direction keys into
 * dx/dy and action keys into hotkey slots and menu tabs. useSlot, autoSearch and useAutoSkill all
 * end in castSkill, which builds an Effect against the chosen targets. updateRace, updateRaceExit,
 * updateFollow and updateRiding replace the normal motion in race and mount play. Most shared
 * state is static: cinitclone sets it at class load and clears zeroes it, so every Player2 reads
 * the same hotkeys, lists and auto-play settings.
 */
package game5;

import java.util.Enumeration;

public final class Player2 extends CombatUnit {

	/**
	 * Counts consecutive findNearestMonster scans that found no living monster in reach; a
	 * successful scan sets it back to 0.
	 */
	private int idleSearchCount = 0;

	public String lastMessage;

	public static int actionSequence;

	public static boolean pendingRefresh;

	public byte pendingChannel;

	public Object pendingTrade;

	public Object pendingInvite;

	public Object serverLink;

	// Set while the player plays the axe minigame (AxeTrap), which places and sizes the player itself.
	public boolean inMinigame;

	public boolean showingProgress;
	public int progress;
	// Values the message handler stores for the player as the server sends them.
	public static short[][] statTable;
	public static String[] statTexts;
	public static int selection, rank, clanRank, bonusId, vipLevel, classType, chestLimit, selectedSlot, weaponKind;
	public static int specialBonus, avatarId, maxCount, lastSlot, mapId, vipFlag, classFlag, currentTypeId, timeLimit;
	public static int levelBase, levelBonus, stateId, airTime;
	public static byte idleMode, idleState;
	public static boolean waiting, dirty, needsRefresh, menuOpen, chatOpen;
	public static ObjectList2 equipped = new ObjectList2(), items = new ObjectList2(), pool = new ObjectList2(), storage = new ObjectList2();
	public static Attribute[] shopSlots;
	public static Object[] equipSlots;
	public static Quest mainQuest;
	public static String modeTitle, arenaName;
	public static long lastTickMs;
	public int crystals, honor, fame, money, coins, stateKind, moveState, lastMoveState, screenLayer;
	public int activeAltId, activeId, instanceFlag, lastX, lastY;
	public short selectedId;
	public int[] wallet = new int[2];
	public ObjectList2 attributes = new ObjectList2();
	public Cache bag = new Cache();
	public ClanData playerInfo;
	public Object selectedItem, hoverItem, pendingChest, pathData, focusTarget;
	public int statPoints;
	public int skillPoints;

	public Cache itemMap = new Cache();

	public int goldLabel;

	public int[] statValues = new int[2];

	public static boolean spawned;

	public static boolean paused;

	/**
	 * 0 means auto play is off. While it is positive and Hud.autoEnabled is set, update calls
	 * autoSearch every frame, in single mode when the value is 2. setAutoMode writes autoRange
	 * here to switch auto play on and 0 to switch it off.
	 */
	public static byte autoMode;

	/**
	 * Index of the active hotkey set
	 */
	public static byte activeSet;

	/**
	 * When 1, update also tries the AutoSkills entries flagged 1 on frames where frameCounter % 5
	 * is 1, and casts the first one that is affordable and off cooldown.
	 */
	public static byte autoAttackMode;

	/**
	 * Value that autoMode takes when auto play is switched on
	 */
	public static byte autoRange;

	public static byte townMode;

	public static byte lastTarget;

	/**
	 * Range in pixels for targeting and pickup
	 */
	public static int attackRange;

	public static int tick;

	public static int maxRange;

	public static int baseSpeed;

	public static ObjectList2 vecInventory;

	public static ObjectList2 vecChest;

	public static ObjectList2 vecInvenClan;

	public static ObjectList2 vecMaxLevelAttri;

	/**
	 * Ids of the actors that canAttack lets a player in pkMode 1 hit; update replaces this array
	 * from pendingEnemyIds.
	 */
	public static short[] enemyIds;

	/**
	 * Copied element by element into a fresh enemyIds array at the next update, then set back to
	 * null, so each delivery is copied once.
	 */
	public static short[] pendingEnemyIds;

	public static byte[] skillCooldowns;

	public static byte[] skillLevels;

	/**
	 * Hotkey slots [set][slot], 2 sets of 6 slots
	 */
	public static Slot[][] quickSlots;

	/**
	 * Pointer-input bar of up to six slots that refreshActionBar fills with category-2 skills;
	 * entries past the last skill stay null, and useQuickSlot ignores them.
	 */
	public static Slot[] actionBar;

	/**
	 * Cooldowns by key
	 */
	public static Cache variables;

	public static UiImages[] hotkeyItems;

	public static short[] skillIds;

	public static ObjectList2 vecListSkill;

	/**
	 * Quests that queueAction searches when a monster target falls, to advance a matching kill
	 * objective.
	 */
	public static ObjectList2 vecQuest;

	/**
	 * Slot presses made while paused; useSlot keeps only the four most recent and drops the oldest
	 * when a fifth arrives.
	 */
	public static ObjectList2 vecGhostInput;

	public static ObjectList2 vecUniform;

	public static byte stateFlag;

	public static byte ownClanRank;

	public static byte phaseFlag;

	public static byte autoStoreMode;

	// Flags and settings of the world screen's menus (GameScreen2): the own player in a dialog that
	// owns the chat bubble, the options/items notices of the settings menu, the clan request state
	// (1 = member), the quick-chat channel, the music option level (-1 = no music option), the arena
	// entry point and the quest picked in the quest list (-1 = none).
	public static boolean isBusy, hasOptionsNotice, hasItemNotice;
	public static int clanStatus, chatChannel, musicLevel, spawnIndex;
	public static int selectedQuestIndex = -1;

	// Quick action menu (centre key) and its entry, sound and music settings, the path ends of a
	// map change, the follower moved along with the player and the look/side sent with a move.
	public boolean menuMode, hasTarget;
	public int menuIndex, soundSetting, musicSetting, skinId, dirIndex;
	public short targetId;
	public Object pathStart, pathEnd;

	public static String chatLog;

	public static String chatBuffer;

	public static boolean dialogOpen;

	public static short counter;

	public static short selectedIndex;

	public static Quest currentQuest;

	public static Attribute[] questSlots;

	/**
	 * Index into Actor.wanderTargets of the spot updateAi walks to on map type 3; up to ten random
	 * picks are tried to find one that differs from the current index.
	 */
	public static int waypointIndex;

	/**
	 * Inventory size at which the inventory counts as full
	 */
	public static int inventoryLimit;

	public static int baseValue;

	public static int selectedRow;

	public static int selectedColumn;

	public static short skillBaseId;

	public static short skillAttrId;

	public static short evolveState;

	public static short spawnState;

	public static short warpState;

	public static short maxStatValue;

	public static ObjectList2 vecParty;

	public static ObjectList2 vecFriendList;

	public static ObjectList2 vecEvent;

	/**
	 * Becomes true once update has run more than 60 times since the last reset; warmupTicks then
	 * goes back to 0 and stops counting.
	 */
	private static boolean warmedUp;

	private static int warmupTicks;

	/**
	 * Two rows of seven values; cinitclone fills the first row and leaves the second all zero.
	 */
	public static int[][] levelTable;

	public static String[] nameTable;

	public static boolean autoPotion;

	public static boolean autoPickup;

	/**
	 * Position where auto play was started
	 */
	public static int autoHomeX;

	public static int autoHomeY;

	/**
	 * Set by autoSearch when the player strays past the leash. While it is set, autoSearch paths
	 * back toward autoHomeX/autoHomeY and casts nothing, until the player is within two tiles of
	 * home or 200 return steps have passed.
	 */
	private static boolean returningHome;

	/**
	 * Base leash distance in pixels from the auto-play home; autoSearch compares the home distance
	 * with it, with it plus 100 and with it plus 200.
	 */
	private static int leashRange;

	/**
	 * Cooldown bonus parts in thousandths; updateCooldownBonus adds them into totalBonus and sets
	 * bonusAccum to 0 whenever the party list is empty.
	 */
	public static short baseBonus;

	public static short bonusAccum;

	/**
	 * Cooldown reduction in thousandths
	 */
	private static short totalBonus;

	/**
	 * Counts down once per update while the player is dead and townMode is nonzero. At 0 a revive
	 * request goes out and the count restarts at 100, so requests repeat every 101 dead ticks.
	 */
	private static short reviveTimer;

	/**
	 * Extra mana cost in thousandths
	 */
	public static short levelPenalty;

	/**
	 * Counts ticks once idleFlag is set. From the 88th tick on, every update turns the quick
	 * action off and sends state (1, 1, 3) again, because nothing here resets the count.
	 */
	public int idleTicks = 0;

	public boolean idleFlag = false;

	public static Cart vehicle;

	/**
	 * Lane the race cart is heading for, 0 to 3. A lane maps to y = GameTimer.baseY - 48 + lane *
	 * 24, so lane 2 sits on baseY and lane 0 sits 48 pixels above it.
	 */
	public int targetRow = 2;

	/**
	 * Lane the cart is in or moving into; updateRace starts a lane change whenever targetRow
	 * differs from it.
	 */
	public int currentRow = 2;

	/**
	 * Frames left in a lane change: 6 frames at dy of plus or minus 4 cover exactly the 24-pixel
	 * lane spacing, after which y is snapped onto the lane.
	 */
	private int rowShiftTicks = 0;

	/**
	 * Frames after a lane change during which updateRace makes no random lane change; each change
	 * sets it to 50.
	 */
	private int rowCooldown = 0;

	/**
	 * Frames spent in raceState 2; once it passes 100 the run to the finish starts.
	 */
	public int moveTicks = 0;

	/**
	 * Race behaviour: 0 and 2 dodge obstacles in the target lane, and 0 also changes lanes at
	 * random; 1 stops in front of an obstacle and backs off the screen.
	 */
	public int moveMode = 0;

	/**
	 * Set by updateRace when an obstacle approaches in the target lane. The next updateRace snaps
	 * the cart onto its lane, picks an adjacent lane and clears the flag.
	 */
	public static boolean turnPending;

	/**
	 * Race progress driven by updateRace and updateRaceExit: 0 watching for obstacles, 1 backing
	 * out after a stop, 11 after the backing-out event was sent, 2 counting toward the end, 12
	 * running to the right edge with scrolling stopped, 22 after the finish event was sent.
	 */
	public static int raceState;

	/**
	 * Chooses the motion rule in updateFollow and updateRiding. Stance 2 skips move(), lets dy
	 * grow to a fall speed of 10 and shows no dust. In updateRiding, stance 3 skips move() and
	 * raises dx toward 4, and mode 0 treats stance 2 like walking.
	 */
	public int stance = 0;

	/**
	 * Potion cached for auto potion. update looks it up again through findPotion when it is null
	 * or used up, or when 500 ticks have passed since the last lookup.
	 */
	public Item hpPotion;

	public Item mpPotion;

	/**
	 * Ticks since hpPotion was last looked up; every update increments it.
	 */
	private int hpPotionTicks = 0;

	private int mpPotionTicks = 0;

	/**
	 * Set when the 200-frame check finds vecInventory at inventoryLimit or above. It stops auto
	 * pickup of type 3 drops, and on every later 200th frame it shows the inventory-full notice
	 * and skips the rest of that frame's pickup. In this class only cinitclone and clears reset
	 * it.
	 */
	public static boolean overloaded;

	/**
	 * False until updateAi's first wander pick, so the first pick may happen on any frame rather
	 * than only on every 75th.
	 */
	public boolean searched = false;

	/**
	 * Stamp given to the next direction key pressed; it grows while keys stay held and restarts at
	 * 0 when no key is held.
	 */
	private int pressCounter = 0;

	/**
	 * Order in which the four direction keys were pressed, -1 when released
	 */
	private int[] pressOrder = { -1, -1, -1, -1 };

	/**
	 * Index where selectTarget's scan starts. After a scan it holds the index of the chosen actor,
	 * and it stays unchanged when none was found.
	 */
	private int targetCursor = 0;

	/**
	 * Time of the last skill autoSearch fired; autoSearch waits until more than 1000 ms have
	 * passed since it.
	 */
	private long lastSkillTime = 0L;

	/**
	 * Hotkey slot autoSearch tries first; after a cast it moves one past the slot used, so the
	 * skills rotate.
	 */
	public static int nextSlotIndex;

	/**
	 * Target that was current when a category 1 or 4 skill was last cast. While the current target
	 * is still this actor, autoSearch skips the leash check and keeps fighting.
	 */
	private Actor lastSkillTarget = null;

	/**
	 * Return steps autoSearch has taken since returningHome was set; past 200 it gives up
	 * returning.
	 */
	private int returnTicks = 0;

	private static int homeDistance;

	/**
	 * Experience value the HUD bar shows. When it is above exp it falls toward exp in steps while
	 * the bar stays visible; otherwise it follows exp at once.
	 */
	public static long lastSyncTime;

	/**
	 * Amount by which lastSyncTime falls each tick: a tenth of the gap, but at least 100. 0 means
	 * the step is not yet computed.
	 */
	private static long syncStep;

	/**
	 * Auto-play session state, stepped at the end of update: 0 decides, 1 requests a path home, 2
	 * waits for that path to finish, 5 re-targets every 200 ticks; 3, 4 and 6 are left alone.
	 */
	public static byte autoState;

	/**
	 * Ticks counted in autoState 5; every 200th one triggers a re-target check.
	 */
	private static int autoTicks;

	static {
		Static.regClass(26);
		// Class loading runs cinitclone, so the static defaults exist before any Player2 is built;
		// clears sets most of them back to zero or null.
		cinitclone();
	}

	/**
	 * Sets every static default: auto play off with autoRange 1, a 140-pixel attackRange, an
	 * inventoryLimit of 40, a 200-pixel leash, the revive countdown at 100, and new empty lists
	 * for inventory, chest, skills, quests, party and the rest.
	 */
	public static void cinitclone() {
		spawned = true;
		paused = false;
		autoMode = 0;
		activeSet = 0;
		autoAttackMode = 0;
		autoRange = 1;
		townMode = 0;
		lastTarget = -1;
		attackRange = 140;
		maxRange = 10;
		baseSpeed = 0;
		vecInventory = new ObjectList2("Player.vecInventory");
		vecChest = new ObjectList2("Player.vecChest");
		vecInvenClan = new ObjectList2("Player.vecInvenClan");
		vecMaxLevelAttri = new ObjectList2("Player.vecMaxLevelAttri");
		enemyIds = new short[5];
		skillCooldowns = new byte[4];
		skillLevels = new byte[4];
		variables = new Cache();
		hotkeyItems = new UiImages[5];
		vecListSkill = new ObjectList2("Player.vecListSkill");
		vecQuest = new ObjectList2("Player.vecQuest");
		vecGhostInput = new ObjectList2("Player.vecGhostInput");
		vecUniform = new ObjectList2("Player.vecUniform");
		stateFlag = 0;
		ownClanRank = 10;
		phaseFlag = 0;
		chatLog = "";
		chatBuffer = "";
		dialogOpen = false;
		counter = 0;
		selectedIndex = -1;
		currentQuest = null;
		questSlots = new Attribute[2];
		waypointIndex = 0;
		inventoryLimit = 40;
		baseValue = 10;
		selectedRow = -1;
		selectedColumn = -1;
		skillBaseId = 0;
		skillAttrId = 0;
		evolveState = 0;
		spawnState = 0;
		warpState = 0;
		maxStatValue = 0;
		vecParty = new ObjectList2("Player.vecParty");
		vecFriendList = new ObjectList2("Player.vecFriendList");
		vecEvent = new ObjectList2("Player.vecEvent");
		// The first row gets 2, 3, 4, 10, 11 and 14 at indexes 1 to 6, with index 0 left at 0.
		int[][] table = new int[2][];
		int[] firstRow = new int[7];
		firstRow[1] = 2;
		firstRow[2] = 3;
		firstRow[3] = 4;
		firstRow[4] = 10;
		firstRow[5] = 11;
		firstRow[6] = 14;
		table[0] = firstRow;
		table[1] = new int[7];
		levelTable = table;
		nameTable = new String[] { "", "", "", "", "", "" };
		autoPotion = true;
		autoPickup = true;
		returningHome = false;
		leashRange = 200;
		baseBonus = 0;
		bonusAccum = 0;
		totalBonus = 0;
		reviveTimer = 100;
		levelPenalty = 0;
		vehicle = null;
		int[] weights = new int[10];
		weights[2] = 1;
		weights[3] = 1;
		weights[4] = 2;
		weights[5] = 2;
		weights[6] = 2;
		weights[7] = 2;
		weights[8] = 1;
		weights[9] = 1;
		turnPending = false;
		raceState = 0;
		overloaded = false;
		nextSlotIndex = 0;
		homeDistance = 0;
		autoState = 0;
		autoTicks = 0;
	}

	/**
	 * Sizes the body at 26 by 52 with a 7 by 7 size, centres the player on the screen and starts
	 * it standing with 100 of 100 hp and mp, body parts 4 to 7 and no aura.
	 */
	public Player2()
    {
        bodyHeight = 52;
        bodyWidth = 26;
        setSize(7, 7);
        x = Screen.screenWidth / 2;
        y = Screen.screenHeight / 2;
        hp = 100;
        mp = 100;
        maxHp = 100;
        maxMp = 100;
        pkPoints = 0;
        speedBonus = 0;
        state = 0;
        // quickSlots and actionBar are static, so building any Player2 replaces the hotkeys every
        // caller reads with two fresh sets of six empty slots and an empty six-slot bar.
        quickSlots = new Slot [2] [];
        actionBar = new Slot [6];
        for(int i = 0; i < quickSlots.length; i++)
        {
            quickSlots[i] = new Slot [6];
            for(int i1 = 0; i1 < quickSlots[i].length; i1++)
                quickSlots[i][i1] = new Slot ();

        }

        parts = (new short [] {
            4, 5, 6, 7
        });
        partColors = new int [2];
        auraId = 0;
    }

	/**
	 * Draws the player, or its corpse or ghost when dead
	 */
	public final void paint(Painter g) {
		// In world mode 1 no player is drawn at all.
		if(GameScreen2.mode == 1)
        {
            return;
        }
        // State 4 is dead: the body lies on the ground shadow, or, in ghost mode, the ghost sprite
        // floats at the player's position.
        if(state == 4)
        {
            if(!ghostMode)
            {
                g.drawImage(Actor.groundShadow, drawX + 1, drawY, 3);
                drawBodyAt(g, drawX, drawY - drawLift);
            } else
            {
                if(TileMap.mapType != 4)
                    drawShadow(g, x);
                // The ghost frame advances every 5 ticks and wraps at frameCount: frame 23 with 4
                // frames gives 23 / 5 = 4 and 4 % 4 = 0, the first row. The region height is
                // frameHeight - 2 plus bobOffset / 10.
                g.drawRegion(View.ghostSprite.image, 0, frame / 5 % View.ghostSprite.frameCount * View.ghostSprite.frameHeight, View.ghostSprite.frameWidth, View.ghostSprite.frameHeight - 2 + bobOffset / 10, 0, x - 4, y - heightOffset, 36);
            }
        } else
        {
            drawCharacter(g, 0);
        }
        // The name is hidden while paused or when nameMode is 1; the debug overlay prints "x - y"
        // below the player.
        if(!paused && GameScreen2.nameMode != 1)
            paintName(g, (byte)0, 0);
        if(GameScreen2.debugOverlay)
            Fonts.normal.drawString(g, (new StringBuffer()).append(x).append(" - ").append(y).toString(), x, y + 5, 2);
    }

	/**
	 * Draws back to front: effects behind, the vehicle front or the shadow, legs, weapon,
	 * companions, body, the vehicle layer, head and front effects. While invisible, only the
	 * behind effects and the vehicle parts appear.
	 */
	public final void drawBody(Painter g) {
        drawEffectsBehind(g, 0);
        int bodyY = y - heightOffset;
        if(vehicle != null) {
            vehicle.drawFront(g);
            // On a vehicle with heightOffset 0, the body is lifted by bobOffset / 10 instead, so
            // it bobs with the ride.
            if(heightOffset == 0)
                bodyY = y - bobOffset / 10;
            vehicle.drawDetails(g);
        } else
        if(!invisible)
			drawShadow(g, x - offsetX);
		if(!invisible) {
			drawLegs(g, x - offsetX, bodyY);
			drawWeapon(g);
			// Every other actor in GameScreen2.players is drawn as a companion turned the player's
			// way, spaced 7 pixels apart and counting down from size * 7. With three actors
			// including the player, the two others go at +21 and +14.
			int offset = GameScreen2.players.size();
			for(int i1 = GameScreen2.players.size() - 1; i1 >= 0; i1--) {
				Actor actor;
				if((actor = (Actor)GameScreen2.players.get(i1)) != this) {
					actor.facing = facing;
					actor.drawCompanion(g, x - offsetX + offset * 7, bodyY);
					offset--;
				}
			}

			drawBodyAt(g, x - offsetX, bodyY);
		}
		if(vehicle != null)
			vehicle.drawLayer(g);
		if(!invisible) {
			drawHeadAt(g, x - offsetX, bodyY);
			drawEffectsFront(g);
		}
    }

	/**
	 * Per-frame update: movement, death, auto play, pickup and cooldowns
	 */
	public final void update() {
		// A gate walk is ended here once its path is done (see updateGate).
		if(gateState != 0)
			updateGate();
		updateBuffs();
		// While a status of type 1 or 8 or an ailment of kind 1 holds the player, it stops moving,
		// walking falls back to standing, any pending effect is cancelled with a 150-tick stun,
		// and the path is dropped.
		if(hasActiveQuest()) {
			dx = 0;
			dy = 0;
			if(state == 1)
				state = 0;
			// A finished effect is simply discarded. A live one is cancelled, and the 20-tick
			// flash starts only when no stun was already running.
			if(currentEffect != null) {
				if(currentEffect.done)
					currentEffect = null;
				else
				{
					currentEffect.cancel();
					if(stunTimer <= 0)
						stunFlash = 20;
					stunTimer = 150;
				}
			}
			if(path != null)
				path = null;
			// Status 1 also pins the facing to frozenDirection.
			if(hasSkill((short)1))
				direction = frozenDirection;
		}
		updateRegen();
		// No animation step is taken while state is 2 or the player is knocked back.
		if(state != 2 && !knockedBack)
			updateAnimation(true);
        // On map type 3, updateAi drives the player instead of the keys.
        if(TileMap.mapType == 3)
                this.updateAi();
		// At zero hp, hp and mp are held at 0. Until state becomes 4, each tick clears
		// interaction, effect and path, turns auto play off, empties the buff icons and counts
		// deathTicks; die is called from the 40th tick on.
		if(this.hp <= 0)
		{
			this.hp = 0;
			this.mp = 0;
			if(this.state != 4)
			{
				if(this.interaction != null)
					this.interaction = null;
				if(this.currentEffect != null)
					this.currentEffect.done = true;
				if(this.path != null)
					this.path = null;
				setAutoMode(false);
				Hud.buffIcons.clear();
				this.updateSoftKeys();
				this.deathTicks += 1L;
				if(this.deathTicks >= 40L)
					this.die((Actor)null);
			}
			// With townMode nonzero, a revive is requested each time reviveTimer runs out.
			if(townMode != 0)
				if(reviveTimer <= 0)
				{
                    Network.getInstance().requestRevive((byte)1);
					reviveTimer = 100;
				} else
				{
					reviveTimer--;
				}
		}
		if(this.path != null)
		{
			// A waypoint counts as reached once both axes are within speed pixels. The next path
			// entry then becomes the destination, or the path ends once pathIndex has passed the
			// last entry.
			if(MathUtil.abs(this.x - this.destX) <= this.speed && MathUtil.abs(this.y - this.destY) <= this.speed)
				if(this.pathIndex > this.path.length - 1)
				{
					this.pathIndex = 0;
					this.path = null;
					this.pathRetryX = 0;
					this.pathRetryY = 0;
				} else
				{
					// path entries hold the tile column in the high byte and the tile row in the low byte
					byte tileX = (byte)(this.path[this.pathIndex] >> 8);
					byte tileY = (byte)this.path[this.pathIndex];
					// Destinations are tile centres: column 3 with a tileSize of 24 gives 3 * 24 +
					// 12 = 84.
					this.destX = tileX * TileMap.tileSize + TileMap.tileSize / 2;
					this.destY = tileY * TileMap.tileSize + TileMap.tileSize / 2;
					this.pathIndex++;
				}
			this.move();
		} else
		if(!spawned)
		{
			// The first tick without a path after spawned was cleared marks the spawn and makes
			// the current spot the last reported one, so the 50-pixel rule does not fire at once.
			spawned = true;
			this.lastSentX = this.x;
			this.lastSentY = this.y;
		}
		int distance;
		// A position report goes out after 50 pixels of travel, once idleCounter passes 20, or
		// when syncTimer reaches 0. The last two are then set to -1, which handleInput and
		// updateAttackFrame leave unchanged, so each fires once until it is set again.
		if((distance = Actor.distance(this.lastSentX, this.lastSentY, this.x, this.y)) >= 50 || this.idleCounter > 20 || this.syncTimer == 0)
		{
			this.lastSentX = this.x;
			this.lastSentY = this.y;
			if(this.idleCounter > 20)
				this.idleCounter = -1;
			if(this.syncTimer == 0)
				this.syncTimer = -1;
			// Reports are held back before spawning, while a status holds the player, on map type
			// 3 and during a gate walk, although the last-sent point still moves.
			if(spawned && !this.hasActiveQuest() && TileMap.mapType != 3 && this.gateState == 0)
                Network.getInstance().sendPosition((short)this.x, (short)this.y);
		}
		if(pendingEnemyIds != null)
		{
			enemyIds = new short[pendingEnemyIds.length];
			for(int i1 = 0; i1 < pendingEnemyIds.length; i1++)
				enemyIds[i1] = pendingEnemyIds[i1];

			pendingEnemyIds = null;
		}
		// On map type 4, every 20 frames the player's own cart is stopped, and any other resting
		// player whose own cart overlaps it is sent elsewhere.
		if(TileMap.mapType == 4 && this.cart != null && this.cart.id == this.id && GameScreen.frameCounter % 20 == 0)
		{
			this.cart.setVelocity(0, 0);
			for(int i1 = 0; i1 < GameScreen2.players.size(); i1++)
			{
				Actor other;
				if((other = (Actor)GameScreen2.players.get(i1)) != this && other.cart != null && other.cart.id == other.id && other.dx == 0 && other.dy == 0)
				{
					other.cart.setVelocity(0, 0);
					if(MathUtil.overlaps(this.cart, other.cart)) {
						// A player 48 or more pixels from its home on either axis gets a random
						// spot 24 to 48 pixels right and down, retried up to four times to find a
						// non-solid tile, with the last try kept regardless. A player nearer home
						// is sent back to it. Either way, home becomes its current spot.
						if(MathUtil.abs(other.homeX - other.x) >= 48 || MathUtil.abs(other.homeY - other.y) >= 48) {
                            int newX = 0;
							int newY = 0;
							for(int tries = 0; tries < 4; tries++)
							{
								newX = other.x + MathUtil.randomBetween(24, 48);
								newY = other.y + MathUtil.randomBetween(24, 48);
								int tile;
								if(!TileMap.isSolid(tile = GameScreen.tileMap.tileAt(newX, newY)))
									break;
							}

							other.destX = newX;
							other.destY = newY;
							other.homeX = other.x;
							other.homeY = other.y;
						} else
						{
							other.destX = other.homeX;
							other.destY = other.homeY;
							other.homeX = other.x;
							other.homeY = other.y;
						}
					}
				}
			}

		}
		// Runs every tick, so a lost target is dropped and a new one picked before auto play uses
		// it.
		selectTarget(false);
		updateSoftKeys();
		hpPotionTicks++;
        this.mpPotionTicks++;
		// The label lets the inventory-full branch skip the rest of this frame's pickup while
		// knockback, cooldowns and the later steps still run.
		autoPlay: {
			// Auto play runs only for a living, unpaused player; in every other case it is
			// switched off.
			if(this.state != 4 && this.hp > 0 && !Player2.paused) {
				if(autoPotion) {
					if(this.needsPotion((byte)1)) {
						// The cached potion is refreshed when missing or used up, and every 500
						// ticks regardless, so a potion picked up later that PotionSettings
						// prefers gets noticed.
						if(this.hpPotion == null || this.hpPotion.count <= 0 || this.hpPotionTicks >= 500) {
							this.hpPotion = findPotion((byte)1);
							this.hpPotionTicks = 0;
						}
						if(this.hpPotion != null && this.hpPotion.count > 0)
							this.hpPotion.use();
					}
					if(this.needsPotion((byte)2)) {
						if(this.mpPotion == null || this.mpPotion.count <= 0 || this.mpPotionTicks >= 500) {
							this.mpPotion = findPotion((byte)2);
							this.mpPotionTicks = 0;
						}
						if(this.mpPotion != null && this.mpPotion.count > 0)
							this.mpPotion.use();
					}
				}
				if(autoMode > 0 && this.state != 2 && Hud.autoEnabled) {
					this.autoSearch(autoMode == 2);
					// Entries are [skill id, flag]. Only entries flagged 1 are tried, in order,
					// and the first successful castSkill ends the pass.
					if(autoAttackMode == 1 && AutoSkills.entries != null && GameScreen.frameCounter % 5 == 1) {
						SkillInfo info;
						for(int i1 = 0; i1 < AutoSkills.entries.length; i1++) {
							if(AutoSkills.entries[i1][1] != 1 || (info = SkillInfo.findById(AutoSkills.entries[i1][0])) == null || manaCost(info.cost) > this.mp || !Cooldown.get(info.typeId).isReady())
								continue;
							if(this.castSkill(info))
								break;
						}

					}
				}
				if(autoPickup) {
					// Every 200 frames the inventory size is checked against inventoryLimit.
					if(GameScreen.frameCounter % 200 == 0) {
						if(overloaded) {
                            Hud.addNotice(Strings.inventoryFull, Fonts.warning);
							break autoPlay;
						}
                        int itemCount;
						if((itemCount = vecInventory.size()) >= inventoryLimit)
							overloaded = true;
					}
					for(int i1 = 0; i1 < GameScreen2.players.size(); i1++)
					{
						Actor drop;
						if((drop = (Actor)GameScreen2.players.get(i1)) == null || drop.pickedUp || drop.claim != null)
							continue;
						// Unowned drops of types 5 and 7 qualify with no filter; types 3 and 4 go
						// through the item panel choices.
						int pickable = 0;
						// Drops tagged with an owner name are never auto-collected; an empty name,
						// whatever string holds it, counts as unowned.
						if(!"".equals(drop.ownerName))
							pickable = 0;
						else
						if(drop.type == 5 || drop.type == 7)
							pickable = 1;
						else
						if(drop.type == 4 || drop.type == 3)
						{
							int allowed;
                            // Type 4 drops follow the item panel: subKind 5 qualifies only when
                            // selected[2] is 0. For other subKinds, selected[1] 0 takes all, 3
                            // takes none, 2 takes subKind 4 and 1 takes subKind 6.
                            if(drop.type == 4)
								if(drop.subKind == 5)
									allowed = ItemPanel2.selected[2] == 0 ? 1 : 0;
								else
								if(ItemPanel2.selected[1] == 3)
									allowed = 0;
								else
								if(ItemPanel2.selected[1] == 0)
									allowed = 1;
								else
								if(drop.subKind == 4 && ItemPanel2.selected[1] == 2)
									allowed = 1;
								else
								if(drop.subKind == 6 && ItemPanel2.selected[1] == 1)
									allowed = 1;
								else
									allowed = 0;
							else
							if(drop.type == 3 && !overloaded && ItemPanel2.selected[0] != 3)
							{
								// A type 3 drop reaches here only with room in the inventory and
								// selected[0] other than 3. A value of 0 takes all; otherwise only
								// a higher subKind qualifies, so selected[0] 2 takes subKind 3 but
								// not subKind 2.
								if(ItemPanel2.selected[0] == 0)
									allowed = 1;
								else
								if(drop.subKind > ItemPanel2.selected[0])
									allowed = 1;
								else
									allowed = 0;
							} else
							{
								allowed = 0;
							}
							if(allowed != 0)
								pickable = 1;
						}
						// A drop within attackRange is requested once; pickedUp keeps it out of
						// later passes.
						if(pickable != 0 && Actor.distance(this.x, this.y, drop.x, drop.y) < attackRange) {
                            Network.getInstance().requestPickup(drop.id, drop.type);
							drop.pickedUp = true;
						}
					}

				}
			} else
			{
				setAutoMode(false);
			}
		}
		// Knockback moves the player without a path until it is within speed of destX/destY on
		// both axes.
		if(knockedBack)
		{
			move();
			if(path != null)
				path = null;
			if(MathUtil.abs(x - destX) < speed && MathUtil.abs(y - destY) < speed)
				knockedBack = false;
		} else
		if(path == null && currentEffect != null)
		{
			// With no path, a pending effect walks the player into its range, or is dropped once
			// it is done.
			if(currentEffect.done)
				currentEffect = null;
			else
				currentEffect.moveIntoRange();
		}
		// Each cooldown counts down by the real time since its startTime and is restamped, so
		// frame length does not matter. Counting stops once remaining is -150 or below: 100 with
		// 40 ms frames goes 60, 20, -20, -60, -100, -140, -180 and then stays.
		for(Enumeration enumeration = variables.keys(); enumeration.hasMoreElements();)
		{
			String key;
            Cooldown cooldown;
            if((cooldown = (Cooldown)variables.get(key = (String)enumeration.nextElement())).remaining > -150)
            {
                cooldown.remaining -= GameScreen.lastTimeMillis - cooldown.startTime;
                cooldown.startTime = GameScreen.lastTimeMillis;
            }
		}

		// After 60 ticks, warmedUp latches true.
		if(!warmedUp && ++warmupTicks > 60)
		{
			warmedUp = true;
			warmupTicks = 0;
		}
		// A pending action flag survives only while state is 2.
		if(GameScreen2.actionPending && state != 2)
			GameScreen2.actionPending = false;
		// lastSyncTime moves toward exp in steps while the bar is shown
		if(lastSyncTime > this.exp)
		{
			Hud.expBarTimer = 60;
			Hud.expBarFrame = 0;
			// Example: lastSyncTime 5000 and exp 3000 give a step of 200, so the bar takes ten
			// more ticks; a gap of 500 would give 50, raised to 100. The tick that computes the
			// step does not move the value.
			if(syncStep == 0L)
			{
				if((syncStep = (lastSyncTime - this.exp) / 10L) < 100L)
					syncStep = 100L;
			} else
			if((lastSyncTime -= syncStep) <= this.exp)
			{
				lastSyncTime = this.exp;
				syncStep = 0L;
			}
		} else
		{
			lastSyncTime = this.exp;
			syncStep = 0L;
		}
		// autoState 3, 4 and 6 are resting states that this machine never leaves by itself.
		if(autoState != 4 && autoState != 3 && autoState != 6) {
			// Outside a safe zone, with a home recorded, auto play resumes by walking home;
			// otherwise the machine rests at 4.
			if(autoState == 0) {
				autoTicks = 0;
				if(!GameScreen.tileMap.isSafeZone()) {
					if(autoHomeX != 0 && autoHomeY != 0)
						autoState = 1;
					else
						autoState = 4;
				} else {
					autoState = 4;
				}
			} else
			if(autoState == 1) {
				// GameScreen2.gameData's destination is reset to its own position before a path of
				// up to 200 steps between the home tile and the player's tile is requested.
				GameScreen2.gameData.destX = GameScreen2.gameData.x;
				GameScreen2.gameData.destY = GameScreen2.gameData.y;
				this.path = GameScreen.tileMap.findPath(autoHomeX / TileMap.tileSize, autoHomeY / TileMap.tileSize, this.x / TileMap.tileSize, this.y / TileMap.tileSize, 200, this);
				autoState = 2;
			} else
			if(autoState == 2) {
				// The path becomes null when update passes its last waypoint or when none was
				// found. Auto play then restarts on the nearest monster, and a log line with the
				// server time is appended to chatBuffer and shown in a dialog.
				if(this.path == null) {
					this.findNearestMonster();
					setAutoMode(true);
					autoState = 5;
					String log = Player2.chatBuffer;
                    Player2.chatBuffer = (new StringBuffer()).append(log).append(Strings.autoLogEntry).append(GameScreen.formatServerTime()).append("\n").toString();
					Message dialog = new Message();
					dialog.setup((byte)1, Strings.autoLogTitle, chatBuffer, (DroppedItem[])null, (short)-1);
					GameScreen.openMessage(dialog);
				}
			} else if (autoState == 5 && ++autoTicks % 200 == 0)
            {
                // Every 200 ticks in state 5: if auto play has moved away from autoRange, up to
                // ten scans look for a monster target before auto play is switched back on; if it
                // is still on, the machine rests at 4.
                if(autoMode != autoRange)
                {
                    int tries = 0;
                    do {
                        tries++;
                        this.findNearestMonster();
                    } while(tries != 10 && (GameScreen2.target == null || GameScreen2.target.type != 1));

                    setAutoMode(true);
                    autoTicks = 0;
                } else
                {
                    autoState = 4;
                }
            }
		}
		if(idleFlag)
		{
			idleTicks++;
			if(idleTicks > 87) {
                GameScreen.gameScreen.setQuickAction(false);
                Network.getInstance().sendState((byte)1, (byte)1, (byte)3);
			}
		}
		// CombatUnit's update runs last, after this class has set dx, dy, state and path for the
		// frame.
		super.update();
	}

	/**
	 * Lane movement on the mount with obstacle dodging
	 */
	public final void updateRace() {
		if (cart != null) {
			// The position advances by the previous frame's dx/dy before the lane logic sets new
			// values.
			y += dy;
			x += dx;
			if (rowCooldown > 0)
				rowCooldown--;
			// A lane change sets dy to 4 toward the new lane for 6 frames. currentRow takes the
			// target at once, so this block runs once per change.
			if (targetRow != currentRow) {
				rowShiftTicks = 6;
				if (targetRow > currentRow)
					dy = 4;
				else
					dy = -4;
				currentRow = targetRow;
				rowCooldown = 50;
			}
			// Lanes 0 and 3 can only move inward; the middle lanes go up or down with equal
			// chance.
			if (turnPending) {
				if (rowShiftTicks == 0)
					y = GameTimer.baseY - 48 + currentRow * 24;
				if (targetRow == 0)
					targetRow = 1;
				else if (targetRow == 3)
					targetRow = 2;
				else if (MathUtil.random(2) == 0)
					targetRow++;
				else
					targetRow--;
				turnPending = false;
			}
			if (cart != null) {
				cart.respawn(x, y, 0, facing);
			}
			if (dy != 0) {
				cart.updateBobbing();
			}	
			if (rowShiftTicks > 0) {
				rowShiftTicks--;
				if (rowShiftTicks == 0) {
					dy = 0;
					y = GameTimer.baseY - 48 + currentRow * 24;
				}
			}
			if (GameScreen.frameCounter % 8 == 0)
				cart.addParticle(x, y, -1, facing, -3);
			if (MathUtil.random(4) == 0)
				cart.addParticle(x, y, 0, (byte) (facing != 0 ? 0 : 2), -3);
			if (GameScreen.frameCounter % 6 == 0)
				cart.addParticle(x, y, 2, facing, -3);
			if (cart != null) {
				cart.update();
			}
			// A settled cart in moveMode 0 changes lanes at random with a 1 in 120 chance per
			// frame once rowCooldown has run out.
			if (rowCooldown <= 0 && MathUtil.random(120) == 0 && currentRow == targetRow && moveMode == 0)
				if (targetRow == 0)
					targetRow = 1;
				else if (targetRow == 3)
					targetRow = 2;
				else if (MathUtil.random(2) == 0)
					targetRow++;
				else
					targetRow--;
			if (moveMode == 0 || moveMode == 2) {
				for (int i = 0; i < GameTimer.obstacles.size(); i++) {
					Particle obstacle;
					// An obstacle in the target lane whose right edge lies 80 to 120 pixels past
					// scrollX asks for a lane change and ends the frame early, skipping the frame
					// and animation update.
					if ((obstacle = (Particle) GameTimer.obstacles.get(i)).row == targetRow) {
						if (obstacle.x + obstacle.width > GameTimer.scrollX + 80 && obstacle.x + obstacle.width < GameTimer.scrollX + 120) {
							turnPending = true;
							return;
						}
					}
				}

				if (raceState == 2) {
					moveTicks++;
					// In race state 2 the race ends after 100 frames or when no obstacles
					// remain. Scrolling stops and the player runs right until within 50 of the
					// screen edge.
					if (GameTimer.obstacles.size() == 0 || moveTicks > 100) {
						raceState = 12;
						GameTimer.scrollSpeed = 0;
						GameScreen2.gameData.dx = 5;
					}
				}
				// The race finishes once the run to the right comes within 50 pixels of the screen
				// edge.
				if (raceState == 12 && x > Screen.screenWidth - 50)
					GameTimer.finish();

			} else if (moveMode == 1) {

				if (raceState == 0) {
					for (int j = 0; j < GameTimer.obstacles.size(); j++) {
						Particle obstacle;
						if ((obstacle = (Particle) GameTimer.obstacles.get(j)).row == targetRow) {
							// In moveMode 1, an obstacle 50 to 65 pixels ahead stops the scrolling
							// and sends the player left at 3 pixels a frame, drifting one pixel a
							// frame toward the middle lanes.
							if (obstacle.x + obstacle.width > GameTimer.scrollX + 50 && obstacle.x + obstacle.width < GameTimer.scrollX + 65) {
								raceState = 1;
								GameTimer.scrollSpeed = 0;
								GameScreen2.gameData.dx = -3;
								if (currentRow < 2) {
									GameScreen2.gameData.dy = 1;
								} else {
									GameScreen2.gameData.dy = -1;
								}
								return;
							}
						}
					}

				} else if (raceState == 1 && x < 0) {
                    // Once the player is off the left edge, the backing-out event is sent and
                    // raceState moves to 11, so the event goes out once.
                    Network.getInstance().sendRaceEvent((byte)1, (byte)0);
					raceState = 11;
				}
			}
		}
		updateFrame();
		updateAnimation(actionFrame);
	}

	/**
	 * Runs the cart right at 3 pixels a frame after the race. On every tenth frame, a 1 in 4
	 * chance toggles dy between 0 and 1. Moving raceState from 12 to 22 at the right edge sends
	 * the finish event once.
	 */
	public final void updateRaceExit() {
		dx = 3;
		if (GameScreen.frameCounter % 10 == 0 && MathUtil.random(4) == 0)
		{
			if (dy == 0)
				dy = 1;
			else
				dy = 0;
		}
		y += dy;
		x += dx;
		if (cart != null) {
			cart.respawn(x, y, 0, facing);
		}
		if (dy != 0) {
			cart.updateBobbing();
		}
		if (GameScreen.frameCounter % 8 == 0)
			cart.addParticle(x, y, -1, facing, -3);
		if (MathUtil.random(4) == 0)
			cart.addParticle(x, y, 0, (byte) (facing != 0 ? 0 : 2), -3);
		if (GameScreen.frameCounter % 6 == 0)
			cart.addParticle(x, y, 2, facing, -3);
		if (cart != null)
			cart.update();
		updateFrame();
		updateAnimation(actionFrame);
		if (raceState == 12 && x > Screen.screenWidth - 50) 
		{
			Network.getInstance().sendRaceEvent((byte)2, (byte)0);
			raceState = 22;
		}

	}

	/**
	 * Moves the player with the party leader's cart and keeps the camera on the player
	 */
	public final void updateFollow() {
		// The cart is rebuilt from the first party member's actor until it is ready. ready ends
		// true only on the pass that created the cart, and only when that actor had both parts and
		// a clan for the emblem.
		if (vehicle == null || !vehicle.ready) {
			for (int i = GameScreen2.players.size() - 1; i >= 0; i--) {
				Actor actor = (Actor) GameScreen2.players.get(i);
				InventoryItem member;
				if (vecParty.size() > 0 && (member = (InventoryItem) vecParty.get(0)).id == actor.id) {
					boolean ready = true;
					if (vehicle == null)
						vehicle = new Cart(actor.id, actor.x, actor.y,
								0, actor.facing);
					else
						ready = false;
					if (actor.parts != null)
						vehicle.setParts(actor.parts, actor.team);
					else
						ready = false;
					if (actor.clan != null)
						vehicle.emblem = actor.clan.iconId;
					else
						ready = false;
					vehicle.ready = ready;
				}
			}

		}
		if (vehicle != null) {
			if (vehicle != null)
				vehicle.respawn(x, y, 0, facing);
			if (dy != 0)
				vehicle.updateBobbing();
			// No dust particles are added while falling in stance 2.
			if (stance != 2) {
				if (GameScreen.frameCounter % 8 == 0)
					vehicle.addParticle(x, y, -1, facing, -3);
				if (MathUtil.random(4) == 0)
					vehicle.addParticle(x, y, 0, (byte) (facing != 0 ? 0 : 2), -3);
				if (GameScreen.frameCounter % 6 == 0)
					vehicle.addParticle(x, y, 2, facing, -3);
			}
			vehicle.update();
		}
		if (stance == 0) {
			move();
			y += dy;
			x += dx;
		} else if (stance == 1) {
			move();
			y += dy;
			x += dx;
		} else if (stance == 2) {
			y += dy;
			x += dx;
			// The fall speeds up by one pixel per frame, up to 10.
			if (dy < 10)
				dy++;
		} else if (stance == 3) {
			move();
			y += dy;
			x += dx;
		}
		// Unless a Hunt is active, the camera keeps the player centred across and two thirds down
		// the screen: on a 320-pixel-high screen, 320 / 3 = 106, doubled to 212 pixels above the
		// player.
		if (!Hunt.active)
			BaseScreen.activeScreen.moveTo(GameScreen2.gameData.x - Screen.screenWidth / 2, GameScreen2.gameData.y - (Screen.screenHeight / 3 << 1));
		updateFrame();
		// Clamping and depth follow all motion, so the drawn position and sort order match the
		// final spot.
		clampPosition();
		updateDepth();
	}

	/**
	 * Same cart handling as updateFollow, without moving the camera; for stance 2, mode chooses
	 * between walking (0) and falling (any other value).
	 */
	public final void updateRiding(byte mode) {
		if (vehicle == null || !vehicle.ready) {
			for (int i = GameScreen2.players.size() - 1; i >= 0; i--) {
				Actor actor = (Actor) GameScreen2.players.get(i);
				InventoryItem member;
				if (vecParty.size() > 0 && (member = (InventoryItem) vecParty.get(0)).id == actor.id) {
					boolean ready = true;
					if (vehicle == null)
						vehicle = new Cart(actor.id, actor.x, actor.y,
								0, actor.facing);
					else
						ready = false;
					if (actor.parts != null)
						vehicle.setParts(actor.parts, actor.team);
					else
						ready = false;
					if (actor.clan != null)
						vehicle.emblem = actor.clan.iconId;
					else
						ready = false;
					vehicle.ready = ready;
				}
			}

		}
		if (vehicle != null) {
			if (vehicle != null)
				vehicle.respawn(x, y, 0, facing);
			if (dy != 0)
				vehicle.updateBobbing();
			if (stance != 2) {
				if (GameScreen.frameCounter % 8 == 0)
					vehicle.addParticle(x, y, -1, facing, -3);
				if (MathUtil.random(4) == 0)
					vehicle.addParticle(x, y, 0, (byte) (facing != 0 ? 0 : 2), -3);
				if (GameScreen.frameCounter % 6 == 0)
					vehicle.addParticle(x, y, 2, facing, -3);
			}
			vehicle.update();
		}
		if (stance == 0) {
			move();
			y += dy;
			x += dx;
		} else if (stance == 1) {
			move();
			y += dy;
			x += dx;
		} else if (stance == 2) {
			if (mode == 0) {
				move();
				y += dy;
				x += dx;
			} else {
				y += dy;
				x += dx;
				if (dy < 10)
					dy++;
			}
		} else if (stance == 3) {
			y += dy;
			x += dx;
			// dx grows by one per frame until it reaches 4.
			if (dx < 4)
				dx++;
		}
		updateFrame();
		clampPosition();
		updateDepth();
	}

/**
 * The percentage uses integer math: hp 45 of 200 gives 22 percent, so a potion is wanted when
 * PotionSettings.hpPercent is 22 or more. Map ids 985 and 986 never take hp potions.
 */
private boolean needsPotion(byte kind)
    {
        if(kind == 1) {
                if(GameScreen.tileMap.mapId == 986 || GameScreen.tileMap.mapId == 985)
                        return false;
                if(hp * 100 / maxHp <= PotionSettings.hpPercent)
                    return true;
        } else
        if(kind == 2 && mp * 100 / maxMp <= PotionSettings.mpPercent)
            return true;
        return false;
    }
	
	/**
	 * Only kind-4 items of the requested potionKind with count left qualify. PotionSettings.order
	 * 0 picks the lowest minValue and 1 the highest, and ties keep the earlier item; with any
	 * other order, the first match is kept.
	 */
	private static Item findPotion(byte kind) {
		Item best = null;
		for (int i = 0; i < vecInventory.size(); i++) {
			Item candidate;
			if ((candidate = (Item) vecInventory.get(i)).kind == 4 && kind == candidate.potionKind && candidate.count > 0) {
				if (best == null || (PotionSettings.order == 0 && candidate.minValue < best.minValue) || (PotionSettings.order == 1 && candidate.minValue > best.minValue)) {
					best = candidate;
				}
			}
		}
		return best;
	}

	/**
	 * Handles map type 3 play, where keys do not steer: the soft keys are forced to reward and
	 * party, a keep-alive goes out every 125 frames, and from time to time the player walks to a
	 * random wander point.
	 */
	public final void updateAi() {
        if(GameScreen.gameScreen.leftButton != GameScreen2.rewardButton || GameScreen.gameScreen.rightButton != GameScreen.gameScreen.partyButton)
        {
            GameScreen.gameScreen.leftButton = GameScreen2.rewardButton;
            GameScreen.gameScreen.rightButton = GameScreen.gameScreen.partyButton;
            menuCache = null;
        }
        if(GameScreen.frameCounter % 125 == 0)
            Network.getInstance().sendKeepAlive((byte)0);
        // A wander pick happens with a 1 in 3 chance on every 75th frame, or on any frame until
        // the first pick, and never while state is 2.
        if((GameScreen.frameCounter % 75 == 0 || !searched) && MathUtil.random(3) == 0 && state != 2)
        {
            GameScreen2.gameData.destX = GameScreen2.gameData.x;
            GameScreen2.gameData.destY = GameScreen2.gameData.y;
            if(GameScreen2.gameData.path != null)
                GameScreen2.gameData.pathIndex = 1;
            for(int i = 0; i < 10; i++)
            {
                int pick;
                if((pick = MathUtil.random(Actor.wanderTargets.length)) != waypointIndex)
                {
                    waypointIndex = pick;
                    break;
                }
            }

            path = GameScreen.tileMap.findPath(Actor.wanderTargets[waypointIndex][0], Actor.wanderTargets[waypointIndex][1], GameScreen2.gameData.x / TileMap.tileSize, GameScreen2.gameData.y / TileMap.tileSize, 200, this);
            autoMode = 0;
            searched = true;
        }
        // Once the wander path is finished, or none was found, auto play switches on and records
        // the current spot as home.
        if(path == null)
            setAutoMode(true);
	}
	
	 /**
     * Handles direction, hotkey and menu keys
     */
    public final void handleInput() {
            // Map type 3 and gate walks take no keys at all, hotkeys included.
            if(TileMap.mapType == 3 || gateState != 0)
                return;
            if(!paused) {
                boolean moved = false;
                // Direction keys steer only a standing or walking, spawned, living player that is
                // not following a path.
                if(state != 4 && state != 2 && state != 3 && spawned && path == null && hp > 0) {
                    dx = 0;
                    dy = 0;
                    // Each held key gets a stamp when it is first seen, and a released key goes
                    // back to -1. Holding left (stamp 0) and then right (stamp 1) moves right;
                    // letting go of right resumes left.
                    for(int i = 0; i < 4; i++) {
                        if(GameScreen.isSkillSlotHeld(i)) {
                            if(this.pressOrder[i] == -1) {
                                this.pressOrder[i] = this.pressCounter;
                                this.pressCounter++;
                            }
                        } else {
                            this.pressOrder[i] = -1;
                        }
                    }
					// the most recently pressed direction key wins
					int latest = -1;
					int key = -1;
					for(int i = 0; i < this.pressOrder.length; i++) {
						if(this.pressOrder[i] > latest) {
							latest = this.pressOrder[i];
							key = i;
						}
					}
					if(key >= 0) {
						switch(key) {
						default:
							break;

						// Keys 0 and 2 move horizontally and set the facing (0 left, 2 right).
						// Keys 1 and 3 move vertically and keep the facing, using verticalSpeed on
						// map type 4.
						case 0:
							this.state = 1;
							this.direction = 0;
							this.dx = -this.speed;
							this.dy = 0;
							break;

						case 1:
							this.state = 1;
							if(TileMap.mapType == 4) {
								this.dy = -this.verticalSpeed;
							} else {
								this.dy = -this.speed;
							}
							this.dx = 0;
							break;

						case 2:
							this.state = 1;
							this.direction = 2;
							this.dx = this.speed;
							this.dy = 0;
							break;

						case 3:
							this.state = 1;
							if(TileMap.mapType == 4) {
								this.dy = this.verticalSpeed;
							} else {
								this.dy = this.speed;
							}
							this.dx = 0;
							break;
						}
					} else {
						this.pressCounter = 0;
					}
					// Walking cancels auto play and any pending effect. Standing still counts
					// idleCounter up, unless it is at -1 after a report.
					if(dx != 0 || dy != 0) {
						moved = true;
						idleCounter = 0;
						setAutoMode(false);
					} else
					if(idleCounter != -1) {
						idleCounter++;
					}
				}
				if(moved) {
					currentEffect = null;
				}
				// The select key makes the target act only outside safe zones; the key is consumed
				// either way.
				if(GameScreen.isActionKeyActive(6) && GameScreen2.target != null) {
					GameScreen.pressActionKey(6);
					if(!GameScreen.tileMap.isSafeZone()) {
						GameScreen2.target.onSelect();
					} 
				}
				if(GameScreen.isActionKeyActive(8)) {
					GameScreen.pressActionKey(8);
                    GameScreen.gameScreen.minimapButton.activate();
				}
			}

			// Only one hotkey fires per frame, taken in the order 1, 3, 5, 7, 9 for slots 0 to 4.
			// These keys are read even while paused, so useSlot can queue them.
			if(GameScreen.isActionKeyActive(1)) {
				useSlot(0);
			} else if(GameScreen.isActionKeyActive(3)) {
				useSlot(1);
			} else if(GameScreen.isActionKeyActive(5)) {
				useSlot(2);
			} else if(GameScreen.isActionKeyActive(7)) {
				useSlot(3);
			} else if(GameScreen.isActionKeyActive(9)) {
				useSlot(4);
			}
			if(GameScreen.isActionKeyActive(10)) {
				GameScreen.pressActionKey(10);
                GameScreen.gameScreen.mailButton.activate();
			}

            // keyPressed 12 and 13 count only when pointer events exist.
            if(GameScreen.keyPressed[40] || GameScreen.hasPointerEvents && GameScreen.keyPressed[12]) {
                GameScreen.clearActionFlag(40);
                GameScreen.clearActionFlag(12);
                GameScreen.gameScreen.soundButton.activate();
			}
            if(GameScreen.keyPressed[41] || GameScreen.hasPointerEvents && GameScreen.keyPressed[13]) {
                GameScreen.clearActionFlag(41);
                GameScreen.clearActionFlag(13);
                GameScreen.gameScreen.loginButton.activate();
			}
            if(GameScreen.isActionKeyActive(4)) {
				GameScreen.pressActionKey(4);
				if(GameScreen.hasPointerEvents)
					Hud.openMenu();
				else
					openMenu((byte)4);
			}
			// Each menu key returns at once, so at most one tab opens per frame.
			if(GameScreen.hasKeyInput()) {
				if(GameScreen.isActionKeyActive(11)) {
					GameScreen.pressActionKey(11);
					openMenu((byte)11);
					return;
				}
				if(GameScreen.isActionKeyActive(12)) {
					GameScreen.pressActionKey(12);
					openMenu((byte)12);
					return;
				}
				if(GameScreen.isActionKeyActive(13)) {
					GameScreen.pressActionKey(13);
					openMenu((byte)13);
					return;
				}
				if(GameScreen.isActionKeyActive(14)) {
					GameScreen.pressActionKey(14);
					openMenu((byte)14);
					return;
				}
				if(GameScreen.isActionKeyActive(16)) {
					GameScreen.pressActionKey(16);
					openMenu((byte)16);
					return;
				}
				if(GameScreen.isActionKeyActive(15)) {
					GameScreen.pressActionKey(15);
                    GameScreen.gameScreen.rankButton.activate();
				}
		}
		
	}
	
	/**
	 * Notifies the server, resets the shop tab, stops the player and clears all keys, then picks
	 * the tab: 11 to 0, 16 to 1, 13 to 2, 14 to 3, 12 to 4, and 4 to 5 only when there are six
	 * tabs. Any other key keeps the tab already selected.
	 */
	private void openMenu(byte key) {
            Network.getInstance().sendQuestMenuOpened();
            GameScreen.shopTab.setTabType((byte)0);
            GameScreen.mainTabs.enter(GameScreen.gameScreen);
            resetMotion();
            GameScreen.resetAllKeys();
            if(GameScreen.currentScreen == GameScreen.mainTabs) {
	
                    if(key == 11)
                            GameScreen.mainTabs.selectedIndex = 0;
                    else
                    if(key == 12)
                            GameScreen.mainTabs.selectedIndex = 4;
                    else
                    if(key == 13)
                            GameScreen.mainTabs.selectedIndex = 2;
                    else
                    if(key == 14)
                            GameScreen.mainTabs.selectedIndex = 3;
                    else
                    if(key == 16)
                            GameScreen.mainTabs.selectedIndex = 1;
                    else if(key == 4 && GameScreen.mainTabs.tabs.size() == 6)
                            GameScreen.mainTabs.selectedIndex = 5;
                    GameScreen.mainTabs.selectTab();
                    GameScreen.mainTabs.enter(GameScreen.gameScreen);
            }
    }
	
	/**
	 * A target is kept while it lies within attackRange + 60, but new ones are picked only within
	 * attackRange: with 140, a target is found at 140 and held up to 200. A dead or ghost monster
	 * target is dropped at once.
	 */
	public final void selectTarget(boolean skipNpcs) {
		if(GameScreen2.target != null && (GameScreen2.target.type == 1 && (GameScreen2.target.state == 4 || GameScreen2.target.ghostMode) || (Actor.distance(GameScreen2.target.x, GameScreen2.target.y, x, y) > attackRange + 60))) {
			GameScreen2.target = null;
			GameScreen.gameScreen.centerButton = null;
			if(Hud.autoTargetShown)
				Hud.autoTargetShown = false;
		}
		// No new target is picked while acting (state 2) or dead (state 4).
		if(state == 2 || state == 4)
			return;
		if (GameScreen2.target == null) {
			int size = GameScreen2.players.size();
			// Scanning starts at the cursor and wraps, so repeated searches rotate among equal
			// candidates. An empty actor list makes size 0 and the loop does not run; the cursor
			// then stays at 0, not -1, for the next scan.
			if(targetCursor > size - 1)
				targetCursor = Math.max(0, size - 1);
			int nearest = 1000;
			int bestPriority = -1;
			Actor best = null;
			int bestIndex = targetCursor;
			for(int k = 0; k < size; k++) {
				Actor candidate;
				int distance;
				if((distance = Actor.distance((candidate = (Actor)GameScreen2.players.get((k + targetCursor) % size)).x, candidate.y, x, y)) <= attackRange) {
					byte kind = candidate.type;
					int priority = -1;
					// Priority by type: 2 gives 3, 3 and 4 give 2, 1 gives 1, 0 gives 0, and any
					// other type -1. A higher priority always wins and among equals the nearer
					// actor does, so a type 2 actor at 120 beats a monster at 50.
					switch(kind) {
					case 0:
						priority = 0;
						break;

					case 1:
						priority = 1;
						break;

					case 2:
						priority = 3;
						break;

					case 3:
					case 4:
						priority = 2;
						break;
					}
					int candidatePriority = priority;
					// With skipNpcs set, type 2 actors are left out entirely.
					if(priority >= bestPriority && !isIgnored(candidate) && (candidate.type != 2 || !skipNpcs) && (distance < nearest || candidatePriority > bestPriority)) {
						best = candidate;
						nearest = distance;
						bestIndex = (k + targetCursor) % size;
						bestPriority = candidatePriority;
					}
				}
			}

			targetCursor = bestIndex;
			if(best != null) {
				GameScreen2.target = best;
				// Without pointer events, the centre soft key becomes the target's own command.
				if(!GameScreen.hasPointerEvents)
					GameScreen.gameScreen.centerButton = GameScreen2.target.createTargetCommand();
			}
		}
	}
	
	/**
	 * Never chosen: the player itself, dead or ghost actors other than type 0, hidden actors, the
	 * current target, and type 10.
	 */
	private static boolean isIgnored(Actor actor) {
		if(actor == GameScreen2.gameData) {
			return true;
		}
		if((actor.state == 4 || actor.ghostMode) && actor.type != 0) {
			return true;
		}
		if(actor.hidden) {
			return true;
		}
		if(GameScreen2.target != null && actor == GameScreen2.target) {
			return true;
		}
		if(actor.type == 10) {
			return true;
		}
		return false;
	}
	
	/**
	 * Steps to the next target after the current one in list order and wraps round to the start of
	 * the list; auto play is turned off first.
	 */
	public final void selectNextTarget() {
		setAutoMode(false);
		if(state == 2)
	        return;
	    int start = -1;
	    if(GameScreen2.target != null)
	    {
	    for(int k = 0; k < GameScreen2.players.size(); k++)
	    {
	        Actor actor;
	        if((actor = (Actor)GameScreen2.players.get(k)) == GameScreen2.target)
	        {
	            start = k;
	            break;
	        }
	    }

	    }

	    // In pkMode 0, type 0 actors after the current target are tried first. The loops after
	    // that skip type 0 actors unless pkMode is nonzero.
	    if(pkMode == 0)
	    {
	        if(start >= 0)
	        {
	            for(int l = start; l < GameScreen2.players.size(); l++)
	            {
	                Actor candidate;
	                if((candidate = (Actor)GameScreen2.players.get(l)).type == 0 && !isIgnored(candidate) && Actor.distance(candidate.x, candidate.y, x, y) < attackRange)
	                {
	                    GameScreen2.target = candidate;
	                    if(!GameScreen.hasPointerEvents)
	                        GameScreen.gameScreen.centerButton = GameScreen2.target.createTargetCommand();
	                    return;
	                }
	            }

	        } else
	        {
	            // With no current target in pkMode 0, start is the list size, so the second loop
	            // is empty and the wrap scan covers the whole list.
	            start = GameScreen2.players.size();
	        }
	    }
	    if(start >= 0)
	    {
	        for(int i1 = start; i1 < GameScreen2.players.size(); i1++)
	        {
	            Actor candidate;
	            if(!isIgnored((candidate = (Actor)GameScreen2.players.get(i1))) && (pkMode != 0 || candidate.type != 0) && Actor.distance(candidate.x, candidate.y, x, y) < attackRange)
	            {
	                GameScreen2.target = candidate;
	                if(!GameScreen.hasPointerEvents)
	                    GameScreen.gameScreen.centerButton = GameScreen2.target.createTargetCommand();
	                return;
	            }
	        }

	    } else
	    {
	        start = GameScreen2.players.size();
	    }
	    for(int j1 = 0; j1 < start; j1++)
	    {
	        Actor candidate;
	        if(!isIgnored((candidate = (Actor)GameScreen2.players.get(j1))) && (pkMode != 0 || candidate.type != 0) && Actor.distance(candidate.x, candidate.y, x, y) < attackRange)
	        {
	            GameScreen2.target = candidate;
	            if(!GameScreen.hasPointerEvents)
	                GameScreen.gameScreen.centerButton = GameScreen2.target.createTargetCommand();
	            return;
	        }
	    }
	}
	
	 /**
     * Targets the nearest living monster within one and a half attack ranges
     */
    private void findNearestMonster()
    {
        // With attackRange 140 the reach is 210 pixels. Dead, picked-up and kind 10 actors are
        // skipped, and when nothing is found the old target stays.
        int nearest = attackRange * 3 / 2;
        Actor best = null;
        for(int j = 0; j < GameScreen2.players.size(); j++)
        {
            Actor candidate;
            int distance;
            if((candidate = (Actor)GameScreen2.players.get(j)) != null && candidate.state != 4 && !candidate.pickedUp && candidate.kind != 10)
                if(candidate.type == 1 && (distance = Actor.distance(x, y, candidate.x, candidate.y)) < nearest)
                {
                    nearest = distance;
                    best = candidate;
                }
        }

        if(best != null)
        {
            GameScreen2.target = best;
            idleSearchCount = 0;
            return;
        } else
        {
            idleSearchCount++;
            return;
        }
    }

	 /**
     * Uses the skill or item in the given hotkey slot of the active set
     */
    public final void useSlot(int slotIndex)
    {
        GameScreen.resetAllKeys();
        // While paused, the press is queued (keeping the last four) and sent to the server instead
        // of acting.
        if(paused)
        {
            GhostInput input;
			(input = new GhostInput()).key = slotIndex;
			vecGhostInput.add(input);
			if(vecGhostInput.size() > 4)
			{
				vecGhostInput.remove(0);
			}
			Network.getInstance().sendGhostInput((byte)slotIndex);
            return;
        }

        if(state == 2 || state == 4 || hp <= 0)
            return;
        Slot slot;
        // An item in the slot is used first. An instant skill outside a safe zone that canUseSlot
        // allows is cast directly. Any other press goes to the target's handleAction with the slot
        // index.
        if((slot = quickSlots[activeSet][slotIndex]).item != null)
        {
            slot.item.use();
            return;
        }
        if(slot.skill != null && slot.skill.instant && !GameScreen.tileMap.isSafeZone() && canUseSlot(slot))
        {
            castSlotSkill(slot);
            return;
        }
        if(GameScreen2.target != null)
            GameScreen2.target.handleAction(slotIndex);
    }
	
	/**
	 * Action bar slots only cast skills and never do so in safe zones; an empty slot does nothing.
	 */
	public final void useQuickSlot(int i) {
		GameScreen.resetAllKeys();
		if(state == 2 || state == 4 || hp <= 0)
			return;
		Slot slot;
		if((slot = actionBar[i]) == null)
			return;
		if(slot.skill != null && !GameScreen.tileMap.isSafeZone() && canUseSlot(slot))
			castSlotSkill(slot);
	}

    /**
     * Only category 2 skills qualify: subtypes 1 and 2 always, and subtype 3 only against an
     * attackable target.
     */
    private boolean canUseSlot(Slot slot)
    {
        SkillInfo info;
        if((info = SkillInfo.findById(slot.skill.skillId)).category == 2)
        {
            if(info.subtype == 1 || info.subtype == 2)
                return true;
            if(info.subtype == 3)
                return canAttack(GameScreen2.target);
        }
        return false;
    }

	 /**
    * Uses the first ready skill of the active hotkey set that can be paid for
    */
    public final void useAutoSkill()
    {
        if(state == 4 || hp <= 0)
        {
            return;
        } else
        {
            // Tries the active set's slots in the order 2, 0, 1, 3, 4, 5 and casts the first whose
            // cooldown is ready and whose mana cost mp can pay.
            for(int i = 0; i < quickSlots[0].length; i++)
            {
                Slot slot;
                SkillInfo info;
                Cooldown cooldown;
                int j = i;
                if(i == 0)
                    j = 2;
                else
                if(i <= 2)
                    j = i - 1;
                if((slot = quickSlots[activeSet][j]).skill != null && (cooldown = Cooldown.get((info = SkillInfo.findById(slot.skill.skillId)).typeId)).isReady() && mp >= manaCost(info.cost))
                {
                    castSlotSkill(slot);
                    return;
                }
            }

            return;
        }
    }
	
	private boolean castSkill(SkillInfo skill) {
		if(skill == null)
			return false;
		// Auto play is switched on before any check, so even a failed cast leaves it on.
		setAutoMode(true);
		Cooldown cooldown;
		if(!(cooldown = Cooldown.get(skill.typeId)).isReady())
			return false;
		// Category 1 on map type 4 and category 4 on other maps show a notice.
		if(TileMap.mapType == 4 && skill.category == 1 || TileMap.mapType != 4 && skill.category == 4) {
            Hud.addNotice(Strings.cannotUseHere, Fonts.warning);
		}
		if(mp < manaCost(skill.cost)) {
            Hud.addNotice(Strings.notEnoughMp, Fonts.warning);
			return false;
		}
		boolean blocked = false;
		// Status types 1 and 5, or an ailment of kind 1, block the cast.
		for(int i = 0; i < this.statuses.size(); i++) {
			Status status;
			if((status = (Status)this.statuses.get(i)).type != 1 && status.type != 5)
				continue;
			blocked = true;
			break;
		}

		if(!blocked) {
			for(int j = 0; j < this.ailments.size(); j++) {
				Ailment ailment;
				if((ailment = (Ailment)this.ailments.get(j)) != null && ailment.kind == 1) {
					blocked = true;
					break;
				}
			}

		}
		if(blocked)
			return false;
        new ObjectList2();
        ObjectList2 targets = new ObjectList2();
		// Skills other than category 2 need a target. They take up to skill.slots actors in all:
		// the target plus attackable actors of the same type within 120 pixels of it, in list
		// order.
		if(skill.category != 2) {
			if(GameScreen2.target == null)
				return false;
			targets.add(new ItemData(GameScreen2.target.id, GameScreen2.target.type));
			byte kind = GameScreen2.target.type;
			for(int k = 0; k < GameScreen2.players.size() && targets.size() < skill.slots; k++) {
				Actor other;
				if((other = (Actor)GameScreen2.players.get(k)).type == kind && other != GameScreen2.target && this.canAttack(other) && Actor.distance(GameScreen2.target.x, GameScreen2.target.y, other.x, other.y) <= 120)
					targets.add(new ItemData(other.id, kind));
			}

		} else {
			// Category 2 targets the player itself for subtypes 1 and 2, and adds the target for
			// subtype 2 against type 0 or for subtype 3.
			if(skill.subtype == 1 || skill.subtype == 2 || skill.subtype == 2)
				targets.add(new ItemData(this.id, this.type));
			if(GameScreen2.target != null && (skill.subtype == 2 && GameScreen2.target.type == 0 || skill.subtype == 3))
				targets.add(new ItemData(GameScreen2.target.id, GameScreen2.target.type));
		}
		// On map type 3, each target is hit at once for a tenth of its maxHp: maxHp 500 and hp 300
		// give 50 and 250.
		if(TileMap.mapType == 3) {
			for(int l = 0; l < targets.size(); l++) {
				ItemData data;
				Actor other;
				if((other = Actor.find(((int) (data = (ItemData)targets.get(l)).id), data.type)) != null)
					data.setPosition(other.maxHp / 10, other.hp - other.maxHp / 10, 0);
			}

		} else {
			// Online the server's results (message 2) bring the hp; until then each target keeps
			// its own, so the effect starting on it lowers nothing.
			for(int l = 0; l < targets.size(); l++) {
				ItemData data;
				Actor other;
				if((other = Actor.find(((int) (data = (ItemData)targets.get(l)).id), data.type)) != null)
					data.setPosition(0, other.hp, 0);
			}
		}
		ItemInfo cast;
		if(skill == null) {
			cast = null;
		} else {
			// The cast takes its values from the skill data: range from defense, damage from
			// attackBonus, delay from timeLimit and animation from weight; category 2 casts carry
			// an extra effect 46.
			ItemInfo built = new ItemInfo(skill.code, skill.typeId);
			if(skill.category == 2)
				built.addEffect((byte)1, (short)46, (short)0);
			built.range = skill.defense;
			built.damage = skill.attackBonus;
			built.cooldownId = skill.typeId;
			built.mpCost = skill.cost;
			built.delay = skill.timeLimit;
			built.animation = skill.weight;
			cast = built;
		}
        if(cast == null || targets.size() == 0)
            return false;
        // Category 1 and 4 casts remember the target, so autoSearch keeps fighting it without
        // checking the leash.
        if(skill.category == 1 || skill.category == 4)
            lastSkillTarget = GameScreen2.target;
        currentEffect = new Effect(this, targets, cast);
        currentEffect.moveIntoRange();
        // Under status 8 the effect is marked done at once.
        if(hasSkill((short)8))
            currentEffect.done = true;
        return true;
    }

	/**
	 * Cost plus levelPenalty thousandths, rounded down: 40 with a penalty of 250 costs 40 + 10 =
	 * 50, but 3 with 250 costs 3 + 0 = 3.
	 */
	private static int manaCost(int base) {
		return base + base * levelPenalty / 1000;
	}

	public final void castSlot(int i) {
		castSlotSkill(quickSlots[activeSet][i]);

	}

	private void castSlotSkill(Slot slot) {
		if(slot.skill == null)
			return;
		castSkill(SkillInfo.findById(slot.skill.skillId));
	}

	/**
	 * Keeps the soft keys matching the player's state. On the world screen, map type 3 shows
	 * reward and party. A dead player gets the exit command (left key, or centre with pointer
	 * events) except on map types 1, 2, 10 and 11. A living one gets sound and login, or loses an
	 * exit or vibration centre key. Mode 1 shows window and option with no centre key.
	 */
	private void updateSoftKeys() {
		if(GameScreen2.mode == 0) {
			if(GameScreen.currentScreen == GameScreen.gameScreen)
				if(TileMap.mapType == 3) {
					if(GameScreen.gameScreen.leftButton != GameScreen2.rewardButton || GameScreen.gameScreen.rightButton != GameScreen.gameScreen.partyButton) {
						GameScreen.gameScreen.leftButton = GameScreen2.rewardButton;
						GameScreen.gameScreen.rightButton = GameScreen.gameScreen.partyButton;
						// menuCache is cleared whenever the buttons change.
						menuCache = null;
					}
				} else
				if(state == 4) {
                    boolean canRevive = TileMap.mapType != 1 && TileMap.mapType != 2 && TileMap.mapType != 10 && TileMap.mapType != 11;
					if(canRevive)
						if(!GameScreen.hasPointerEvents) {
							if(GameScreen.gameScreen.leftButton != GameScreen.gameScreen.exitButton)
								GameScreen.gameScreen.leftButton = GameScreen.gameScreen.exitButton;
						} else
						if(GameScreen.gameScreen.centerButton != GameScreen.gameScreen.exitButton) {
							GameScreen.gameScreen.centerButton = GameScreen.gameScreen.exitButton;
							GameScreen.gameScreen.exitButton = View.refreshCommand(GameScreen.gameScreen.exitButton, 0);
						}
				} else
				if(!GameScreen.hasPointerEvents) {
					if(GameScreen.gameScreen.leftButton != GameScreen.gameScreen.soundButton)
						GameScreen.gameScreen.leftButton = GameScreen.gameScreen.soundButton;
					if(GameScreen.gameScreen.rightButton != GameScreen.gameScreen.loginButton)
						GameScreen.gameScreen.rightButton = GameScreen.gameScreen.loginButton;
				} else
				if(GameScreen.gameScreen.centerButton == GameScreen.gameScreen.exitButton || GameScreen.gameScreen.centerButton == GameScreen.gameScreen.vibrationButton)
					GameScreen.gameScreen.centerButton = null;
		} else
		if(GameScreen2.mode == 1) {
			if(GameScreen.gameScreen.leftButton != GameScreen.gameScreen.windowButton)
				GameScreen.gameScreen.leftButton = GameScreen.gameScreen.windowButton;
			if(GameScreen.gameScreen.rightButton != GameScreen.gameScreen.optionButton)
				GameScreen.gameScreen.rightButton = GameScreen.gameScreen.optionButton;
			if(GameScreen.gameScreen.centerButton != null)
				GameScreen.gameScreen.centerButton = null;
		}
	}

    /**
     * Checks in order: null, invulnerable, dead or safe-zone cases are off limits; monsters are
     * attackable unless friendly with the same pkMode; type 2 never; team rules follow; then karma
     * below 0 protects. Last comes pkMode: 0 hits anyone; anyone in pkMode 0 or 1 can be hit; 2
     * hits pkMode 0 or above; 3 does the same outside its own clan; 4 and above hit a different
     * non-negative mode outside zones 2 and 3.
     */
    public final boolean canAttack(Actor other)
    {
        if(other != null && !other.isInvulnerable() && other.state != 4)
        {
            if(GameScreen.tileMap.isSafeZone())
                return false;
            if(other.type == 1)
            {
                if(other.isFriendly() && pkMode == other.pkMode)
                    return false;
                else
                    return true;
            }
            if(other.type == 2)
                return false;
            // On a team, teammates whose leaderId is this player are spared; teams 0 and 1 may hit
            // team 2, and team 2 may hit anyone on a team.
            if(team != -1)
            {
                if(other.team == team && other.leaderId == id)
                    return false;
                if((team == 0 || team == 1) && other.team == 2)
                    return true;
                if(team == 2 && other.team != -1)
                    return true;
            }
            if(other.karma < 0)
                return false;
            if(pkMode == 0)
                return true;
            if(other.pkMode == 0)
                return true;
            if(other.pkMode == 1)
                return true;
            if(pkMode == 2 && other.pkMode >= 0)
                return true;
            if(pkMode == 3)
            {
                boolean sameClan;
                if(clan == null)
                    sameClan = false;
                else
                if(other.clan == null)
                    sameClan = false;
                else
                if(clan.id != other.clan.id)
                    sameClan = false;
                else
                    sameClan = true;
                if(!sameClan && other.pkMode >= 0)
                    return true;
            }
            if(pkMode >= 4 && other.pkMode >= 0 && other.pkMode != pkMode && other.zoneFlag != 2 && other.zoneFlag != 3)
                return true;
            // pkMode 1 may attack only actors whose id is in enemyIds.
            if(pkMode == 1)
            {
                for(int i = 0; i < enemyIds.length; i++)
                    if(other.id == enemyIds[i])
                        return true;

                return false;
            } else
            {
                return false;
            }
        } else
        {
            return false;
        }
    }
	
	/**
	 * syncTimer 70 schedules a position report for when updateAttackFrame has counted it down to
	 * 0.
	 */
	public final void queueAction(ItemInfo cast, ObjectList2 targets) {
		syncTimer = 70;
		if(GameScreen2.sceneId == 2)
            HudPanel.setVisible(false);
		if(targets != null) {
			for(int i = 0; i < targets.size(); i++) {
				ItemData data;
				// Only the leading run of monster entries is checked, and the first entry of
				// another type ends the loop. An entry with gridY of 0 or below counts as a kill.
				if((data = (ItemData)targets.get(i)).type != 1)
					break;
				if(data.gridY <= 0)
					try {
						short targetId;
                        CombatUnit monster;
                        if((monster = (CombatUnit)Actor.find(((int)(targetId = data.id)), (byte)1)) != null) {
							Quest found = null;
							boolean done = false;
							int j = 0;
							// count the kill for the first quest objective that still needs this monster
							while(j < vecQuest.size() && !done)  {
								Quest quest;
								if((quest = (Quest) vecQuest.get(j)).status == 1) {
									for(int k = 0; k < quest.objectives.size(); k++) {
										QuestObjective objective;
										if((objective = (QuestObjective)quest.objectives.get(k)).type == 1 && objective.targetId == monster.templateId && objective.progress < objective.required) {
											found = quest;
											// Among active quests (status 1) with a matching
											// unfinished kill objective, a kind-1 quest ends the
											// search; otherwise later matches overwrite found, so
											// the last one gets the count.
											if(quest.kind == 1)
												done = true;
											break;
										}
									}

								}
								j++;
							}
							if(found != null) {
								for(int l = 0; l < found.objectives.size(); l++) {
									QuestObjective objective;
									if((objective = (QuestObjective)found.objectives.get(l)).type == 1 && objective.targetId == monster.templateId && objective.progress < objective.required) {
										objective.progress++;
										break;
									}
								}

							}
						}
					} catch(Exception exception) { }
			}

		}
		// A waiting effect of the player's own for this skill takes the targets and starts; if
		// none matches, the effects are applied as a standalone cast.
		boolean standalone = true;
		for(int i = 0; i < GameScreen2.effects.size(); i++) {
			Effect3 effect;
			if((effect = (Effect3)GameScreen2.effects.get(i)).phase != 0 || effect.started || effect.cancelled || effect.animationId != cast.skillId || effect.targetIndex != -1 || effect.owner == null || effect.owner != GameScreen2.gameData)
				continue;
			effect.applyState(targets);
			effect.waiting = false;
			effect.started = true;
			standalone = false;
			break;
		}

		SkillEffect.applyEffects(targets, this, standalone);
	}

	/**
	 * A skill takes the slot in preference to an item; settings are saved except on map type 4.
	 */
	public static void setQuickSlot(int i, ItemInfo cast, Item item) {
		if(cast != null)
			quickSlots[activeSet][i].setSkill(cast, cast.level);
		else
		if(item != null)
			quickSlots[activeSet][i].setItem(item);
		if(TileMap.mapType != 4)
			SavedData.saveSettings();
	}

	/**
	 * Rebuilt only with pointer events: the bar is cleared and refilled, in skill-list order, with
	 * up to six category-2 skills whose count is not negative.
	 */
	public static void refreshActionBar() {
		if(!GameScreen.hasPointerEvents)
			return;
		if(vecListSkill == null)
			return;
		if(actionBar == null)
			actionBar = new Slot[6];
		for(int i = 0; i < actionBar.length; i++)
			actionBar[i] = null;

		int count = 0;
		for(int j = 0; j < vecListSkill.size(); j++) {
			SkillInfo info;
			if((info = (SkillInfo)vecListSkill.get(j)).count >= 0 && info.category == 2) {
				ItemInfo cast = new ItemInfo(info.code, info.typeId);
				actionBar[count] = new Slot();
				cast.cooldownId = info.typeId;
				actionBar[count].setSkill(cast, info.level);
				count++;
			}
			if(count == 6)
				return;
		}

	}

	/**
	 * Starts a cooldown; unless fixed, it is reduced by the cooldown bonus. Never below one second.
	 */
	public static void startCooldown(int cooldownId, int duration, boolean fixed, byte group) {
		Cooldown cooldown = Cooldown.get(cooldownId);
		// Example: 8000 ms with totalBonus 250 becomes 6000; under status 8 it first rises to
		// 12000 and ends at 9000. The one-second floor applies to fixed cooldowns too.
		if(!fixed) {
			if(GameScreen2.gameData.hasSkill((short)8))
				duration += duration / 2;
			duration -= (duration * totalBonus) / 1000;
		}
		if(duration < 1000)
			duration = 1000;
		cooldown.startTime = GameScreen.lastTimeMillis;
        cooldown.remaining = duration;
		cooldown.duration = duration;
        cooldown.group = group;
	}

	public final void consumeMana(int i) {
		mp -= manaCost(i);
	}
	
	/**
	 * Auto play step: returns home when too far, picks a monster and uses hotkey skills on it
	 */
	public final void autoSearch(boolean single) {
		// Acts at most on every fifth frame, more than a second after its last cast, and only with
		// no effect pending.
		if(GameScreen.frameCounter % 5 != 0 || GameScreen.lastTimeMillis - lastSkillTime <= 1000L || currentEffect != null)
			return;
		// Returning home ends within two tiles. A path of up to 80 steps is requested only while
		// standing with no path, and longer paths are discarded.
		if(returningHome) {
			if(Actor.distance(this.x, this.y, autoHomeX, autoHomeY) <= TileMap.tileSize << 1)
				returningHome = false;
			if(this.path == null && this.state == 0) {
				GameScreen2.gameData.destX = GameScreen2.gameData.x;
				GameScreen2.gameData.destY = GameScreen2.gameData.y;
				this.path = GameScreen.tileMap.findPath(autoHomeX / TileMap.tileSize, autoHomeY / TileMap.tileSize, this.x / TileMap.tileSize, this.y / TileMap.tileSize, 80, this);
				if(this.path != null && this.path.length > 80)
					this.path = null;
			}
		} else
		if(this.lastSkillTarget == null || GameScreen2.target == null || this.lastSkillTarget != GameScreen2.target) {
			// With a leashRange of 200: beyond 400 pixels the player always returns. Beyond 300 it
			// returns unless the target has aggro and is down to a tenth of its hp. Beyond 200 it
			// returns unless the target has aggro and is at or below 95 percent. With maxHp 1000,
			// those limits are 100 and 950 hp.
			if((homeDistance = Actor.distance(this.x, this.y, autoHomeX, autoHomeY)) <= leashRange + 200) {
				if(homeDistance > leashRange + 100 && (GameScreen2.target == null || GameScreen2.target.hp > GameScreen2.target.maxHp / 10 || GameScreen2.target.aggro == 0))
					returningHome = true;
				else
				if(homeDistance > leashRange && (GameScreen2.target == null || GameScreen2.target.hp > (GameScreen2.target.maxHp - GameScreen2.target.maxHp / 20) || GameScreen2.target.aggro == 0))
					returningHome = true;
			} else {
				returningHome = true;
			}
		}
		// The return gives up after 200 steps, and steps come at most on every fifth frame.
		if(returningHome) {
			returnTicks++;
            if(returnTicks > 200)
                returningHome = false;
            return;
		}
		returnTicks = 0;
		Actor current;
		// A player target (type 0) is fought only while attackable; otherwise auto play turns off.
		if((current = GameScreen2.target) != null && current.type == 0 && (lastSkillTarget == null || lastSkillTarget.type == 0)) {
			if(!canAttack(current)) {
				autoMode = 0;
				return;
			}
		} else {
			// A missing, invulnerable, non-monster, ghost or dead target is replaced by the
			// nearest monster, which is marked with effect 24.
			if(current == null || current.isInvulnerable() || current.type != 1 || current.ghostMode || current.hp <= 0) {
				 findNearestMonster();
				 if(GameScreen2.target != null) {
					 if(GameScreen2.target.type != 1)
						 return;
					 GameScreen2.addEffect((short)24, 0, GameScreen2.target.x, GameScreen2.target.y, GameScreen2.target.id, GameScreen2.target.type, (byte)0, null);
					 Hud.autoTargetShown = true;
				 }
			}
			Actor monster;
			if ((monster = GameScreen2.target) == null || monster.type != 1)
				return;
		}
		int length = quickSlots[0].length;
		for(int j1 = 0; j1 < length; j1++) {
			int slotIndex = (j1 + nextSlotIndex) % length;
			// In single mode only one slot is tried, and nextSlotIndex is then pinned to 2, so
			// later single calls keep trying slot 2. Otherwise the slots are tried from
			// nextSlotIndex round the set.
			if(single) {
				slotIndex = nextSlotIndex % length;
				nextSlotIndex = 2;
			}
			Slot slot;
			SkillInfo info;
			// Category 2 skills are never fired here; the target's handleAction performs the slot.
			if((slot = quickSlots[activeSet][slotIndex]).skill != null && Cooldown.get(slot.skill.cooldownId).isReady() && (info = SkillInfo.findById(slot.skill.skillId)).category != 2 && info != null && manaCost(info.cost) <= mp) {
				GameScreen2.target.handleAction(slotIndex);
				lastSkillTime = GameScreen.lastTimeMillis;
				if(!single)
					nextSlotIndex = slotIndex + 1;
				return;
			}
			if(single)
				return;
		}
	}

	/**
	 * The home point is recorded only when switching on from another value, so repeated calls keep
	 * the original home.
	 */
	public static void setAutoMode(boolean enabled) {
		if(enabled) {
			if(autoMode != autoRange) {
				autoMode = autoRange;
				autoHomeX = GameScreen2.gameData.x;
				autoHomeY = GameScreen2.gameData.y;
			}
		} else if(autoMode > 0) {
				autoMode = 0;
		}
	}

	/**
	 * True when any current status has the given type.
	 */
	private boolean hasSkill(short type) {
		for(int i = 0; i < statuses.size(); i++) {
			Status status;
			if((status = (Status)statuses.get(i)).type == type) 
				return true;
		}
		return false;
	}

	/**
	 * True while a status of type 1 or 8 or an ailment of kind 1 is on the player; update treats
	 * that as being held in place and withholds position reports.
	 */
	private boolean hasActiveQuest() {
		for(int i = 0; i < statuses.size(); i++) {
			Status status;
			if((status = (Status)statuses.get(i)).type == 1 || status.type == 8)
				return true;
		}
		for(int j = 0; j < ailments.size(); j++) {
			Ailment ailment;
			if((ailment = (Ailment)ailments.get(j)) != null && ailment.kind == 1)
				return true;
		}
		return false;
	}

	/**
	 * Starts a gate walk. gateState 1 heads for 24 pixels below and left of the gate, then tries
	 * below and right, with paths capped at 20 steps; gateState 3 tries the same points 48 pixels
	 * above the gate. If neither path works, the player is placed on the first point.
	 */
	public final void updateDisplayOffset() {
		destX = x;
		destY = y;
		if(gateState == 1) {
			int startX = gateX - 24;
			int startY = gateY + 24;
			path = GameScreen.tileMap.findPath(startX / TileMap.tileSize, startY / TileMap.tileSize, x / TileMap.tileSize, y / TileMap.tileSize, 20, this);
			if(path == null || path.length > 20) {
				int altX = gateX + 24;
				int altY = gateY + 24;
				path = GameScreen.tileMap.findPath(altX / TileMap.tileSize, altY / TileMap.tileSize, x / TileMap.tileSize, y / TileMap.tileSize, 20, this);
			}
			if(path == null || path.length > 20) {
				path = null;
				x = gateX - 24;
				y = gateY + 24;
			}
		} else {
			if(gateState == 3) {
                int startX = gateX - 24;
				int startY = gateY - 48;
				path = GameScreen.tileMap.findPath(startX / TileMap.tileSize, startY / TileMap.tileSize, x / TileMap.tileSize, y / TileMap.tileSize, 20, this);
				if(path == null || path.length > 20) {
					int altX = gateX + 24;
					int altY = gateY - 48;
					path = GameScreen.tileMap.findPath(altX / TileMap.tileSize, altY / TileMap.tileSize, x / TileMap.tileSize, y / TileMap.tileSize, 20, this);
				}
				if(path == null || path.length > 20) {
					path = null;
					x = gateX - 24;
					y = gateY - 48;
				}
			}
		}
	}

	/**
	 * Walks straight to the gate point within 20 steps, or places the player on it.
	 */
	public final void snapToTarget() {
		destX = x;
		destY = y;
		int targetX = gateX;
		int targetY = gateY;
		path = GameScreen.tileMap.findPath(targetX / TileMap.tileSize, targetY / TileMap.tileSize, x / TileMap.tileSize, y / TileMap.tileSize, 20, this);
		GameScreen2.gameData.pathIndex = 1;
		if(path == null || path.length > 20) {
			path = null;
			x = gateX;
			y = gateY;
		}
	}

	public final void reconnect() {
		if(ServerConnection.getInstance().isConnected())
			ServerConnection.getInstance().reset();
		GameScreen.connectWithSetIp();
		// pendingRequest is cleared after the reconnect starts.
		pendingRequest = 0;
	}

	/** True while the player's key input goes to that unit (the unit it has targeted). */
	public final boolean isTarget(Actor other) {
		return other != null && GameScreen2.target == other;
	}

	public final void clearTarget() {
		GameScreen2.target = null;
	}

	/** A key pressed on the targeted player: the fire key opens the player menu, the other keys use their skills. */
	public final void handleKey(int key) {
		if(key != 2) {
			castSlot(key);
			return;
		}
		GameScreen2.hoverTarget = GameScreen2.target;
		ObjectList2 list = new ObjectList2();
		list.add(GameScreen.gameScreen.questButton);
		GameScreen.skillView.open(list, 2, GameScreen2.hoverTarget.name);
	}

	/**
	 * Paths of up to 30 steps; when none is found, path stays null and destX/destY equal the
	 * current spot, so the player stays put.
	 */
	public final void setPosition(int targetX, int targetY) {
		destX = x;
		destY = y;
		path = GameScreen.tileMap.findPath(targetX / TileMap.tileSize, targetY / TileMap.tileSize, x / TileMap.tileSize, y / TileMap.tileSize, 30, this);
		GameScreen2.gameData.pathIndex = 1;
	}

	/**
	 * Sends every kind-7 inventory item to the chest, one request per stack; takeAllMaterials asks
	 * for the chest's kind-7 items back in the same way.
	 */
	public static void storeAllMaterials(byte mode) {
		for(int i = 0; i < vecInventory.size(); i++) {
			Item item;
			if((item = (Item)vecInventory.get(i)).kind == 7)
				Network.getInstance().sendItem((byte)1, item.typeId, item.kind, item.quantity);
		}

	}

	public static void takeAllMaterials(byte mode) {
		for(int i = 0; i < vecChest.size(); i++) {
			Item item;
			if((item = (Item)vecChest.get(i)).kind == 7)
				Network.getInstance().sendItem((byte)2, item.typeId, item.kind, item.quantity);
		}

	}

	/**
	 * The gems moved here are kind-4 items with typeId 44 to 79 or 362 to 367.
	 */
	public static void storeAllGems() {
		for(int i = 0; i < vecInventory.size(); i++) {
			Item item;
			if((item = (Item)vecInventory.get(i)).kind == 4 && (item.typeId >= 44 && item.typeId <= 79 || item.typeId >= 362 && item.typeId <= 367))
				Network.getInstance().sendItem((byte)1, item.typeId, item.kind, item.quantity);
		}

	}

	public static void takeAllGems() {
		for(int i = 0; i < vecChest.size(); i++) {
			Item item;
			if((item = (Item)vecChest.get(i)).kind == 4 && (item.typeId >= 44 && item.typeId <= 79 || item.typeId >= 362 && item.typeId <= 367))
				Network.getInstance().sendItem((byte)2, item.typeId, item.kind, item.quantity);
		}

	}

	/**
	 * Clearing pressOrder makes keys that are still held count as fresh presses.
	 */
	public final void resetMotion()
    {
        pressOrder = (new int [] {
            -1, -1, -1, -1
        });
        super.resetMotion();
    }

	/** The centre key on the world screen: the current target is attacked with the first ready skill. */
	public final void attack() {
		if(GameScreen2.target != null && !GameScreen2.target.isDead())
			useAutoSkill();
	}

	/**
	 * Example: baseBonus 100 and bonusAccum 150 give 250, a quarter off cast cooldowns; outside a
	 * party only baseBonus counts.
	 */
	public static void updateCooldownBonus() {
		if(vecParty.size() == 0)
			bonusAccum = 0;
		totalBonus = (short)(bonusAccum + baseBonus);
	}

	/**
	 * Also counts syncTimer down toward the 0 that triggers a report; frame wraps at the end of
	 * frames and stays at 0 while paused.
	 */
	public final void updateAttackFrame() {
		if(syncTimer > 0)
			syncTimer--;
		if(frame > frames.length - 1)
			frame = 0;
		if(paused)
			frame = 0;
		currentFrame = frames[frame];
	}

	/**
	 * A skill the player used has run: its cooldown starts for its delay, shortened by the
	 * cooldown bonus like every cast cooldown.
	 */
	public static void startSkillCooldown(int cooldownId, int skillId, int delay, byte group) {
		startCooldown(cooldownId, delay, false, group);
	}

	/**
	 * Walking through a gate (gateState 1 in, 3 out) ends where the path to the gate ends: inside
	 * the player waits (2) for the new map, outside it plays on (0).
	 */
	public final void updateGate() {
		if(path == null && MathUtil.abs(x - destX) <= speed && MathUtil.abs(y - destY) <= speed) {
			dx = 0;
			dy = 0;
			gateState = gateState == 3 ? 0 : 2;
		}
	}

	/** Recovery each tick: the stun and its flash run out, and a player who stopped stands. */
	public final void updateRegen() {
		if(stunTimer > 0)
			stunTimer--;
		if(stunFlash > 0)
			stunFlash--;
		if(state == 1 && dx == 0 && dy == 0 && path == null)
			state = 0;
	}

	/** Keeps the player on the map (inside its width and height in tiles). */
	public final void clampPosition() {
		int right = GameScreen.tileMap.width * TileMap.tileSize;
		int bottom = GameScreen.tileMap.height * TileMap.tileSize;
		if(right > 0 && x > right)
			x = right;
		if(bottom > 0 && y > bottom)
			y = bottom;
		if(x < 0)
			x = 0;
		if(y < 0)
			y = 0;
	}

	/** The drawing order key follows the feet. */
	public final void updateDepth() {
		sortY = y + depth;
	}

	/**
	 * Takes one off cooldownCount per call once more than 1000 ms have passed. cooldownStart moves
	 * by exactly 1000, so leftover time carries over: 1250 ms elapsed leaves 250 toward the next
	 * second.
	 */
	public final void updateCooldown() {
		if(cooldownCount > 0) {
			int elapsed;
			if((elapsed = (int) (GameScreen.lastTimeMillis - cooldownStart)) > 1000) {
				cooldownCount--;
				cooldownStart = cooldownStart + 1000L;
			}
		}
	}

	/** A buff the server puts on the player goes on as the player's own (with its HUD icon). */
	public final void attachEffect(BuffEffect buff) {
		addBuff(buff);
	}

	/**
	 * Applies a buff, replacing any buff with the same id
	 */
	public final void addBuff(BuffEffect buff) {
		// Matching buffs are removed with i stepped back, so the shifted entry is checked too, and
		// their kind-9 HUD icons are marked expired. The new buff then applies, gets an icon, and
		// gets a fixed cooldown of its duration (at least one second) under the icon's shortA.
		for(int i = 0; i < buffs.size(); i++) {
			BuffEffect existing;
			if((existing = (BuffEffect)buffs.get(i)).effectType == buff.effectType) {
				buffs.removeAt(i);
				short buffId = buff.effectType;
				for(int j = 0; j < Hud.buffIcons.size(); j++) {
					Item icon;
					if((icon = (Item)Hud.buffIcons.get(j)).kind == 9 && icon.typeId == buffId)
						icon.expired = true;
				}
				i--;
			}
		}
		buff.applyTo(this);
		buffs.add(buff);
		Item icon;
		Hud.addBuffIcon(icon = new BuffIcon(buff.iconId, buff.effectType, 1000));
		startCooldown(icon.shortA, buff.duration, true, (byte)0);
	}

	/**
	 * Zeroes the statics, nulls the lists and leaves spawned false. Several values differ from
	 * cinitclone's (attackRange, autoRange and inventoryLimit become 0), so cinitclone has to run
	 * again before the lists are used.
	 */
	public static void clears() {
		spawned = false;
		paused = false;
		autoMode = 0;
		activeSet = 0;
		autoAttackMode = 0;
		autoRange = 0;
		townMode = 0;
		lastTarget = 0;
		attackRange = 0;
		tick = 0;
		maxRange = 0;
		baseSpeed = 0;
		vecInventory = null;
		vecChest = null;
		vecInvenClan = null;
		vecMaxLevelAttri = null;
		enemyIds = null;
		pendingEnemyIds = null;
		skillCooldowns = null;
		skillLevels = null;
		quickSlots = null;
		actionBar = null;
		variables = null;
		hotkeyItems = null;
		skillIds = null;
		vecListSkill = null;
		vecQuest = null;
		vecGhostInput = null;
		vecUniform = null;
		stateFlag = 0;
		ownClanRank = 0;
		phaseFlag = 0;
		autoStoreMode = 0;
		chatLog = null;
		chatBuffer = null;
		dialogOpen = false;
		counter = 0;
		selectedIndex = 0;
		currentQuest = null;
		questSlots = null;
		waypointIndex = 0;
		inventoryLimit = 0;
		baseValue = 0;
		selectedRow = 0;
		selectedColumn = 0;
		skillBaseId = 0;
		skillAttrId = 0;
		evolveState = 0;
		spawnState = 0;
		warpState = 0;
		maxStatValue = 0;
		vecParty = null;
		vecFriendList = null;
		vecEvent = null;
		warmedUp = false;
		warmupTicks = 0;
		levelTable = null;
		nameTable = null;
		autoPotion = false;
		autoPickup = false;
		autoHomeX = 0;
		autoHomeY = 0;
		returningHome = false;
		leashRange = 0;
		baseBonus = 0;
		bonusAccum = 0;
		totalBonus = 0;
		reviveTimer = 0;
		levelPenalty = 0;
		vehicle = null;
		turnPending = false;
		raceState = 0;
		overloaded = false;
		nextSlotIndex = 0;
		homeDistance = 0;
		lastSyncTime = 0L;
		syncStep = 0L;
		autoState = 0;
		autoTicks = 0;
	}
}
