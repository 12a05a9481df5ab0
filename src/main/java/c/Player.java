/*
 * Runs the local player character. Static fields hold the session's player data: inventory, chest,
 * quests, skill and quick slots, cooldown timers, and the auto-fight, auto-pickup and auto-potion
 * settings. Instance fields hold this character's movement and scene state. update is the main
 * per-tick step, covering stun, death, path following, server position sync, auto tasks, cooldown
 * countdown, the experience display and the resume-auto state machine, and it calls the base
 * update last. handleInput turns keys into movement, slot use and menus; cast builds a target list
 * and starts an Action, while canAttack and isUntargetable decide who can be picked. cinitclone
 * sets the static defaults and clears nulls them again.
 */
package c;

import java.util.Enumeration;

/**
 * Most fields are static, so every Player instance sees the same values. Constructing a new Player
 * rebuilds skillSlots and quickSlots but leaves the other static data as it was.
 */
public final class Player extends BaseActor {
    /**
     * Set to true in cinitclone and false in clears. If it is false, the first update without a
     * path sets it to true and seeds syncX/syncY. Movement input and sendMove both require it.
     */
    public static boolean initialized;
    /**
     * When true, useSlot records and sends the key instead of acting, the name is not painted,
     * auto tasks are switched off and updateAnimFrame holds frame 0.
     */
    public static boolean ghostMode;
    /**
     * 0 means auto-fight is off. setAuto writes autoModeOn here. update calls autoFight whenever
     * this is above 0, and a value of 2 selects the single-slot mode.
     */
    public static byte autoMode;
    public static byte slotPage;
    public static byte autoBuffMode;
    /**
     * The value that autoMode takes when auto is switched on. The resume state machine compares
     * autoMode with it to tell whether auto was turned off in the meantime.
     */
    public static byte autoModeOn;
    /**
     * When nonzero, a dead player sends a revive request on a regenTimer cycle.
     */
    public static byte autoRevive;
    public static byte selectedIndex;
    /**
     * Counts findNearestMonster calls that found nothing; a successful search resets it to 0.
     */
    private int searchFails = 0;

    /**
     * Distance limit used by target scanning, next-target cycling and auto-pickup. A target is
     * dropped only beyond this plus 60, and findNearestMonster searches up to one and a half times
     * this value.
     */
    public static int attackRange;
    public static int selectedValue;
    public static int stepLimit;
    public static int stepCount;

    public static ElementList vecInventory;
    public static ElementList vecChest;
    public static ElementList vecInvenClan;
    public static ElementList vecMaxLevelAttri;

    /**
     * Ids that canAttack accepts under pkMode 1. The array is replaced only inside update, by
     * copying pendingEnemyIds.
     */
    public static short enemyIds[];
    /**
     * Set elsewhere. On the next update it is copied into a new enemyIds array and then reset to
     * null, so the swap happens once.
     */
    public static short pendingEnemyIds[];
    public static byte attrPoints[];
    public static byte attrBonus[];
    /**
     * Indexed [page][slot]: the constructor builds two pages of six, and slotPage picks the active
     * page.
     */
    public static SkillSlot skillSlots[][];
    public static SkillSlot quickSlots[];
    /**
     * Maps String keys to SkillDef timers. update counts down each entry's remaining by the real
     * time elapsed.
     */
    public static QuestBook cooldowns;

    public static Item itemSlots[];
    public static short itemIds[];
    public static ElementList vecListSkill;
    public static ElementList vecQuest;
    public static ElementList vecGhostInput;
    public static ElementList vecUniform;
    public static byte currentTab;
    public static byte tabLimit;
    public static byte tabOffset;
    public static byte tabFlags;
    public static String statusText;
    public static String autoLog;
    /**
     * Text that grows with one line per automatic resume and is shown in the resume dialog.
     */
    public static boolean questDirty;
    public static short questId;
    public static short trackedQuestId;
    public static Quest currentQuest;
    public static Chest[] chests;
    /**
     * Index into Actor2.roamPoints for the current auto-roam destination.
     */
    public static int routeIndex;
    /**
     * Inventory size at which the periodic pickup check sets bagFull.
     */
    public static int bagLimit;
    public static int chestLimit;
    public static int selectedSlot;
    public static int selectedItem;
    public static short strength;
    public static short agility;
    public static short vitality;
    public static short intellect;
    public static short spirit;
    public static short freePoints;
    public static ElementList vecParty;
    public static ElementList vecFriendList;
    public static ElementList vecEvent;
    /**
     * Becomes true once initTimer has counted past 60 update ticks.
     */
    private static boolean initDone;

    private static int initTimer;
    public static int[][] slotLayout;
    public static String[] slotLabels;
    public static boolean autoPotion;
    public static boolean autoPickup;
    /**
     * Position saved by setAuto when auto-fight turns on. autoFight walks back here when the
     * player strays, and the resume state machine paths here.
     */
    public static int anchorX;
    public static int anchorY;
    /**
     * True while autoFight is walking back to the anchor. It is cleared within two tiles of the
     * anchor, or after chaseTicks exceeds 200.
     */
    private static boolean chasing;
    private static int chaseRange;
    /**
     * Per-mille cooldown reductions. updateCooldownBonus sums them into bonusTotal, which
     * startCooldown applies.
     */
    public static short equipCooldownBonus;
    public static short partyCooldownBonus;
    private static short bonusTotal;
    /**
     * Countdown between automatic revive requests.
     */
    private static short regenTimer;
    /**
     * Per-mille adjustment added to every skill mana cost by manaCost.
     */
    public static short manaCostRate;
    /**
     * With exitPending set, update counts this up and leaves the scene once it passes 87.
     */
    public int exitTicks = 0;
    public boolean exitPending = false;
    /**
     * Shared appearance copied from the party leader by updateFollow/updateFollowStep. paintGroup
     * draws its back, middle and front layers around the body.
     */
    public static Avatar avatar;
    /**
     * Race lanes are 0 to 3. When a lane is settled, y is RaceScene.baseY - 48 + lane * 24.
     */
    public int targetLane = 2;
    public int currentLane = 2;
    /**
     * Ticks left in a lane-change glide. At 0, y snaps to the lane line and vy stops.
     */
    private int moveTicks = 0;
    /**
     * Delay after a lane change before updateRace may pick a random new lane.
     */
    private int idleTicks3 = 0;
    public int waitTicks = 0;
    /**
     * Race behaviour: 0 and 2 dodge obstacles, 1 stops and backs off at the first obstacle ahead.
     */
    public int sceneMode = 0;
    public static boolean laneChange;
    /**
     * Race phase shared across players. updateRace uses 0, 1, 2, 11 and 12, and updateRaceExit
     * moves 12 to 22.
     */
    public static int sceneState;
    /**
     * Selects the movement rule in updateFollow and updateFollowStep; mode 2 is a free fall.
     */
    public int fallMode = 0;
    /**
     * Cached potion stacks. They are searched again when empty, or when their timer reaches 500
     * ticks.
     */
    public Equipment hpPotion;
    public Equipment mpPotion;
    private int potionTimerA = 0;
    private int potionTimerB = 0;
    public static boolean bagFull;
    /**
     * False until the first auto-roam path has been requested, which makes the first demo tick
     * pick a route without waiting for the 75-tick interval.
     */
    public boolean routeStarted = false;
    /**
     * lockSlots records, for each of the four direction keys, the order in which it was pressed
     * (-1 when released); lockIndex is the next order number.
     */
    private int lockIndex = 0;
    private int[] lockSlots = new int[]{-1, -1, -1, -1};
    /**
     * Rotating start position for the target scan, so equally good candidates are not always
     * picked from the start of the list.
     */
    private int scanOffset = 0;
    /**
     * Time of the last skill that autoFight fired; a new one needs more than 1000 ms to have
     * passed.
     */
    private long lastAutoTime = 0L;
    /**
     * Slot index that autoFight tries first.
     */
    public static int skillCursor;
    /**
     * Target of the last attack cast. autoFight compares it with World.target to see whether a new
     * target was picked.
     */
    private Actor2 lastTarget = null;
    private int chaseTicks = 0;
    private static int targetDist;
    /**
     * Experience shown on the HUD. When it is above the real value, update lowers it in steps of
     * expStep.
     */
    public static long shownExp;
    private static long expStep;
    /**
     * Resume state machine: 0 decides, 1 requests a path to the anchor, 2 waits for arrival, 5
     * keeps auto alive. 3, 4 and 6 leave the machine idle.
     */
    public static byte resumeState;
    private static int autoTicks;

    static {
        // Registers the class and then applies the defaults, so the statics are filled before
        // first use.
        Static.regClass(26);
        cinitclone();
    }

    /**
     * Sets every static to its starting value and creates fresh empty lists. clears is the
     * counterpart that nulls them; this must run again before any list is used after clears.
     */
    public static void cinitclone() {
        initialized = true;
        ghostMode = false;
        autoMode = 0;
        slotPage = 0;
        autoBuffMode = 0;
        // Turning auto on therefore sets autoMode to 1, the multi-slot rotation in autoFight.
        autoModeOn = 1;
        autoRevive = 0;
        selectedIndex = -1;
        // With 140, targets are acquired within 140, dropped beyond 200, and findNearestMonster
        // searches within 210.
        attackRange = 140;
        stepLimit = 10;
        stepCount = 0;
        vecInventory = new ElementList("Player.vecInventory");
        vecChest = new ElementList("Player.vecChest");
        vecInvenClan = new ElementList("Player.vecInvenClan");
        vecMaxLevelAttri = new ElementList("Player.vecMaxLevelAttri");
        enemyIds = new short[5];
        attrPoints = new byte[4];
        attrBonus = new byte[4];
        cooldowns = new QuestBook();
        itemSlots = new Item[5];
        vecListSkill = new ElementList("Player.vecListSkill");
        vecQuest = new ElementList("Player.vecQuest");
        vecGhostInput = new ElementList("Player.vecGhostInput");
        vecUniform = new ElementList("Player.vecUniform");
        currentTab = 0;
        tabLimit = 10;
        tabOffset = 0;
        statusText = "";
        autoLog = "";
        questDirty = false;
        questId = 0;
        trackedQuestId = -1;
        currentQuest = null;
        chests = new Chest[2];
        routeIndex = 0;
        bagLimit = 40;
        chestLimit = 10;
        selectedSlot = -1;
        selectedItem = -1;
        strength = 0;
        agility = 0;
        vitality = 0;
        intellect = 0;
        spirit = 0;
        freePoints = 0;
        vecParty = new ElementList("Player.vecParty");
        vecFriendList = new ElementList("Player.vecFriendList");
        vecEvent = new ElementList("Player.vecEvent");
        slotLayout = new int[][]{new int[]{0, 2, 3, 4, 10, 11, 14}, new int[7]};
        slotLabels = new String[]{"", "", "", "", "", ""};
        autoPotion = true;
        autoPickup = true;
        chasing = false;
        chaseRange = 200;
        equipCooldownBonus = 0;
        partyCooldownBonus = 0;
        bonusTotal = 0;
        regenTimer = 100;
        manaCostRate = 0;
        avatar = null;
        int[] tierTable = new int[10];
        tierTable[2] = 1;
        tierTable[3] = 1;
        tierTable[4] = 2;
        tierTable[5] = 2;
        tierTable[6] = 2;
        tierTable[7] = 2;
        tierTable[8] = 1;
        tierTable[9] = 1;
        laneChange = false;
        sceneState = 0;
        bagFull = false;
        skillCursor = 0;
        targetDist = 0;
        resumeState = 0;
        autoTicks = 0;
    }

    /**
     * Sets a 26-wide, 52-tall body at the screen centre with 100 hp and mp. It replaces the static
     * skillSlots with two pages of six empty SkillSlot objects and quickSlots with six nulls,
     * which discards any earlier slot assignments.
     */
    public Player() {
        this.bodyHeight = 52;
        this.bodyWidth = 26;
        setSpeed(7, 7);
        this.x = GameScreen2.screenWidth / 2;
        this.y = GameScreen2.screenHeight / 2;
        this.hp = 100;
        this.mp = 100;
        this.maxHp = 100;
        this.maxMp = 100;
        this.bonusHp = 0;
        this.bonusMp = 0;
        this.state = 0;

        skillSlots = new SkillSlot[2][];
        quickSlots = new SkillSlot[6];

        for (int i1 = 0; i1 < skillSlots.length; i1++) {
            skillSlots[i1] = new SkillSlot[6];
            for (int i2 = 0; i2 < skillSlots[i1].length; i2++) {
                skillSlots[i1][i2] = new SkillSlot();
            }
        }
        this.parts = new short[]{4, 5, 6, 7};
        this.partColors = new int[2];
        this.pose = 0;
    }

    public final void paint(Painter gg) {
        // Nothing is drawn in uiMode 1, which is also the mode where updateSoftKeys installs the
        // alternate soft keys.
        if (World.uiMode == 1) {
            return;
        }
        if (this.state == 4) {
            // A dead player leaves a tomb at the death position. In soul form, the soul sprite is
            // drawn at the live position instead.
            if (!this.isSoul) {
                gg.drawImage(Actor2.tombImage, this.deathX + 1, this.deathY, 3);
                paintEffects(gg, this.deathX, this.deathY - this.deathZ);
            } else {
                if (Terrain.mapType != 4) {
                    paintShadow(gg, this.x);
                }
                // Each sprite frame lasts five paint frames: frame 23 with 4 frames gives 23 / 5 =
                // 4 and 4 % 4 = 0, so row 0 is used. The drawn height grows by jumpOffset / 10.
                gg.drawRegion(
                        Draw.soulSprite.image,
                        0,
                        (this.frame / 5 % Draw.soulSprite.frameCount) * Draw.soulSprite.frameHeight,
                        Draw.soulSprite.frameWidth,
                        Draw.soulSprite.frameHeight - 2 + this.jumpOffset / 10,
                        0,
                        this.x - 4,
                        this.y - this.liftY,
                        36
                );
            }
        } else {
            paintBody(gg, 0);
        }
        if (!ghostMode && World.nameMode != 1) {
            paintName(gg, (byte) 0, 0);
        }
        // Debug builds print the player's x - y under the body.
        if (World.debug) {
            Fonts.small.drawString(
                    gg,
                    new StringBuffer(String.valueOf(this.x)).append(" - ").append(this.y).toString(),
                    this.x,
                    this.y + 5,
                    2
            );
        }
    }

    public final void paintGroup(Painter gg) {
        paintAura(gg, 0);
        // Draw height: the lift is normally subtracted. With an avatar and no lift, jumpOffset /
        // 10 is subtracted instead, so the body bobs with the mount.
        int i1 = this.y - this.liftY;
        if (avatar != null) {
            avatar.paintBack(gg);
            if (this.liftY == 0) {
                i1 = this.y - (this.jumpOffset / 10);
            }
            avatar.paintMiddle(gg);
        } else if (!hidden) {
            paintShadow(gg, this.x - this.offsetX);
        }
        if (!hidden) {
            paintCharacter(gg, this.x - this.offsetX, i1);
            paintWeapon(gg);
            // Every other actor in World.actors is drawn beside the body, facing the same way, at
            // x + i2 * 7. i2 starts at the list size and falls by one per actor drawn: with three
            // actors and the player at index 0, indices 2 and 1 are offset by 21 and 14.
            int i2 = World.actors.size();
            for (int i3 = World.actors.size() - 1; i3 >= 0; i3--) {
                Actor2 dc = (Actor2) World.actors.get(i3);
                if (dc != this) {
                    dc.dir = this.dir;
                    dc.paintAt(gg, this.x - this.offsetX + i2 * 7, i1);
                    i2--;
                }
            }
            paintEffects(gg, this.x - this.offsetX, i1);
        }
        if (avatar != null) {
            avatar.paintFront(gg);
        }
        if (!hidden) {
            paintOverlay(gg, this.x - this.offsetX, i1);
            paintBuffs(gg);
        }
    }

    /**
     * The order matters. Door and buff updates run first so the stun check sees current buffs;
     * movement and state run before the server sync; the base update runs last.
     */
    public final void update() {
        if (this.doorState != 0) {
            updateDoor();
        }
        updateBuffs();
        // A stun zeroes velocity, turns walking back to idle and drops the path. A running action
        // is cancelled and locked for 150 ticks, and lockFlash is set only when no lock was
        // active.
        if (this.isStunned()) {
            this.vx = 0;
            this.vy = 0;
            if (this.state == 1) {
                this.state = 0;
            }
            if (this.action != null) {
                if (this.action.done) {
                    this.action = null;
                } else {
                    this.action.cancel();
                    if (this.lockTicks <= 0) {
                        this.lockFlash = 20;
                    }
                    this.lockTicks = 150;
                }
            }
            if (this.path != null) {
                this.path = null;
            }
            // With buff 1, the facing saved before the stun is restored.
            if (this.hasBuff((short) 1)) {
                this.facing = this.savedFacing;
            }
        }
        updateState();
        // Walking animation is skipped while casting (state 2) and during a forced move.
        if (this.state != 2 && !this.forcedMove) {
            this.updateAnimation(true);
        }
        if (Terrain.mapType == 3) {
            this.updateAutoRoam();
        }
        // While hp is 0 and state 4 has not been reached, the queued action, path and auto mode
        // are cleared on every tick. deathTicks counts up, and die is called from the 40th tick
        // on.
        if (this.hp <= 0) {
            this.hp = 0;
            this.mp = 0;
            if (this.state != 4) {
                if (this.queuedAction != null) {
                    this.queuedAction = null;
                }
                if (this.action != null) {
                    this.action.done = true;
                }
                if (this.path != null) {
                    this.path = null;
                }
                setAuto(false);
                Hud.effectItems.clear();
                this.updateSoftKeys();
                this.deathTicks += 1L;
                if (this.deathTicks >= 40L) {
                    this.die((Actor2) null);
                }
            }
            // regenTimer counts 100 down to 0 and the next tick sends the request, so revive
            // requests go out every 101 ticks.
            if (autoRevive != 0) {
                if (regenTimer <= 0) {
                    Request.get().sendRevive((byte) 1);
                    regenTimer = 100;
                } else {
                    regenTimer--;
                }
            }
        }
        if (this.path != null) {
            // A waypoint counts as reached when both axes are within one speed step. Reaching the
            // last one clears the path and its step values.
            if (MathUtil.abs(this.x - this.destX) <= this.speed && MathUtil.abs(this.y - this.destY) <= this.speed) {
                if (this.pathIndex > this.path.length - 1) {
                    this.pathIndex = 0;
                    this.path = null;
                    this.pathStepX = 0;
                    this.pathStepY = 0;
                } else {
                    // each path entry packs the tile column in the high byte and the row in the low byte
                    byte col = (byte) (this.path[this.pathIndex] >> 8);
                    byte row = (byte) this.path[this.pathIndex];
                    // Waypoints aim at tile centres: with tileSize 24, column 3 gives 3 * 24 + 12
                    // = 84.
                    this.destX = col * Terrain.tileSize + Terrain.tileSize / 2;
                    this.destY = row * Terrain.tileSize + Terrain.tileSize / 2;
                    this.pathIndex++;
                }
            }
            this.followPath();
        } else if (!initialized) {
            initialized = true;
            this.syncX = this.x;
            this.syncY = this.y;
        }
        // A position is sent after moving 50 or more from the last sync, after more than 20 idle
        // ticks, or when actionTicks has just reached 0. Setting the counter to -1 stops the same
        // trigger from firing again until it is reset.
        if (Actor2.distance(this.syncX, this.syncY, this.x, this.y) >= 50 || this.idleTicks > 20 || this.actionTicks == 0) {
            this.syncX = this.x;
            this.syncY = this.y;
            if (this.idleTicks > 20) {
                this.idleTicks = -1;
            }
            if (this.actionTicks == 0) {
                this.actionTicks = -1;
            }
            // No move is sent in map type 3, while stunned, or during a door transition.
            if (initialized && !this.isStunned() && Terrain.mapType != 3 && this.doorState == 0) {
                Request.get().sendMove((short) this.x, (short) this.y);
            }
        }
        if (pendingEnemyIds != null) {
            enemyIds = new short[pendingEnemyIds.length];
            for (int i = 0; i < pendingEnemyIds.length; i++) {
                enemyIds[i] = pendingEnemyIds[i];
            }
            pendingEnemyIds = null;
        }
        // On map type 4, every 20 ticks, this spreads out other standing actors whose own follower
        // overlaps the player's. If such an actor is 48 or more from its roam point, it gets a
        // random step of 24 to 48 right and down, with up to four tries for an unblocked tile.
        // Otherwise it is sent back to its roam point.
        if (Terrain.mapType == 4 && this.follower != null && this.follower.id == this.id && Game.tick % 20 == 0) {
            Actor2 me = this;
            this.follower.setOffset(0, 0);
            for (int i = 0; i < World.actors.size(); i++) {
                Actor2 other = (Actor2) World.actors.get(i);
                if (other != me && other.follower != null && other.follower.id == other.id && other.vx == 0
                        && other.vy == 0) {
                    other.follower.setOffset(0, 0);
                    if (MathUtil.intersects(me.follower, other.follower)) {
                        if (MathUtil.abs(other.roamX - other.x) >= 48 || MathUtil.abs(other.roamY - other.y) >= 48) {
                            int newX = 0;
                            int newY = 0;
                            for (int attempt = 0; attempt < 4; attempt++) {
                                newX = other.x + MathUtil.randomBetween(24, 48);
                                newY = other.y + MathUtil.randomBetween(24, 48);
                                if (!Terrain.isBlocked(Game.scene.tileAt(newX, newY))) {
                                    break;
                                }
                            }
                            other.destX = newX;
                            other.destY = newY;
                            other.roamX = other.x;
                            other.roamY = other.y;
                            continue;
                        }
                        other.destX = other.roamX;
                        other.destY = other.roamY;
                        other.roamX = other.x;
                        other.roamY = other.y;
                    }
                }
            }
        }
        this.updateTarget(false);
        this.updateSoftKeys();
        // These timers count every tick, whether or not a potion is needed.
        this.potionTimerA++;
        this.potionTimerB++;
        autoTasks:
        {
            // Auto tasks run only while alive and not in ghost mode; any other case switches
            // auto-fight off.
            if (this.state != 4 && this.hp > 0 && !ghostMode) {
                if (autoPotion) {
                    // The cached stack is reused while it has quantity left. A fresh search
                    // happens when it is empty or 500 ticks have passed, so better stacks picked
                    // up later are found.
                    if (this.needsPotion((byte) 1)) {
                        if (this.hpPotion == null || this.hpPotion.quantity <= 0 || this.potionTimerA >= 500) {
                            this.hpPotion = findPotion((byte) 1);
                            this.potionTimerA = 0;
                        }
                        if (this.hpPotion != null && this.hpPotion.quantity > 0) {
                            this.hpPotion.use();
                        }
                    }
                    if (this.needsPotion((byte) 2)) {
                        if (this.mpPotion == null || this.mpPotion.quantity <= 0 || this.potionTimerB >= 500) {
                            this.mpPotion = findPotion((byte) 2);
                            this.potionTimerB = 0;
                        }
                        if (this.mpPotion != null && this.mpPotion.quantity > 0) {
                            this.mpPotion.use();
                        }
                    }
                }
                // Auto-fight pauses while casting or while the HUD auto switch is off; autoMode 2
                // selects single-slot firing.
                if (autoMode > 0 && this.state != 2 && Hud.autoEnabled) {
                    this.autoFight(autoMode == 2);
                    // Buff casting runs on ticks where tick % 5 == 1. Each Map.autoBuffs row holds
                    // a skill id in column 0 and an enabled flag in column 1.
                    if (autoBuffMode == 1 && Map.autoBuffs != null && Game.tick % 5 == 1) {
                        // cast the first enabled buff that is affordable, ready and succeeds
                        for (int i = 0; i < Map.autoBuffs.length; i++) {
                            if (Map.autoBuffs[i][1] == 1) {
                                SkillInfo ai = SkillInfo.get(Map.autoBuffs[i][0]);
                                if (ai != null && manaCost(ai.manaCost) <= this.mp
                                        && SkillDef.get(ai.cooldownId).isReady() && this.cast(ai)) {
                                    break;
                                }
                            }
                        }
                    }
                }
                // Every 200 ticks the bag is checked. If it is already marked full, a warning is
                // shown and the pickup scan is skipped for this tick; otherwise bagFull is set
                // once the inventory reaches bagLimit.
                if (autoPickup) {
                    if (Game.tick % 200 == 0) {
                        if (bagFull) {
                            Hud.showMessage(Texts.bagFull, Fonts.warnColor);
                            break autoTasks;
                        }
                        if (vecInventory.size() >= bagLimit) {
                            bagFull = true;
                        }
                    }
                    int x_ = this.x;
                    int y_ = this.y;
                    for (int i = 0; i < World.actors.size(); i++) {
                        Actor2 dc;
                        // Only drops not yet requested and not carried by anyone are candidates.
                        if ((dc = (Actor2) World.actors.get(i)) != null && !dc.pickRequested && dc.carrier == null) {
                            boolean flag = false;
                            // A drop with a non-empty owner name is never picked; types 5 and 7
                            // are always picked.
                            if (!"".equals(dc.ownerName)) {
                                flag = false;
                            } else if (dc.type == 5 || dc.type == 7) {
                                flag = true;
                            } else if (dc.type == 4 || dc.type == 3) {
                                // apply the pickup filter settings by item grade
                                boolean allowed;
                                // For type 4, grade 5 is governed by settings[2] == 0 alone. Other
                                // grades use settings[1]: 0 picks all, 1 picks grade 6 only, 2
                                // picks grade 4 only, and 3 or any other value picks none.
                                if (dc.type == 4) {
                                    if (dc.grade == 5) {
                                        allowed = PickupFilter.settings[2] == 0;
                                    } else if (PickupFilter.settings[1] != 3) {
                                        if (PickupFilter.settings[1] == 0) {
                                            allowed = true;
                                        } else if (dc.grade == 4 && PickupFilter.settings[1] == 2) {
                                            allowed = true;
                                        } else if (dc.grade == 6 && PickupFilter.settings[1] == 1) {
                                            allowed = true;
                                        } else {
                                            allowed = false;
                                        }
                                    } else {
                                        allowed = false;
                                    }
                                } else if (dc.type == 3 && !bagFull && PickupFilter.settings[0] != 3) {
                                    if (PickupFilter.settings[0] == 0) {
                                        allowed = true;
                                    } else if (dc.grade > PickupFilter.settings[0]) {
                                        allowed = true;
                                    } else {
                                        allowed = false;
                                    }
                                } else {
                                    allowed = false;
                                }
                                if (allowed) {
                                    flag = true;
                                }
                            }
                            // Each drop gets one pickup request; the pickRequested mark keeps
                            // later ticks, and findNearestMonster, from using it again.
                            if (flag && Actor2.distance(x_, y_, dc.x, dc.y) < attackRange) {
                                Request.get().sendPickup(dc.id, dc.type);
                                dc.pickRequested = true;
                            }
                        }
                    }
                }
            } else {
                setAuto(false);
            }
        }
        // A forced move drives movement through checkMove and discards any path. It ends when both
        // axes are strictly within one speed step of the destination.
        if (this.forcedMove) {
            checkMove();
            if (this.path != null) {
                this.path = null;
            }
            if (MathUtil.abs(this.x - this.destX) < this.speed && MathUtil.abs(this.y - this.destY) < this.speed) {
                this.forcedMove = false;
            }
        } else if (this.path == null && this.action != null) {
            if (this.action.done) {
                this.action = null;
            } else {
                this.action.update();
            }
        }
        // Each timer loses the real milliseconds since its last update, and startTime moves to
        // now. With remaining 500 and 120 ms elapsed it becomes 380. Counting stops once remaining
        // is -150 or lower.
        Enumeration enumeration = cooldowns.keys();
        while (enumeration.hasMoreElements()) {
            String s = (String) enumeration.nextElement();
            SkillDef aq = (SkillDef) cooldowns.get(s);
            if (aq.remaining > -150) {
                aq.remaining = (int) ((long) aq.remaining - (Game.now - aq.startTime));
                aq.startTime = Game.now;
            }
        }
        if (!initDone) {
            initTimer++;
            // initDone flips on the 61st tick.
            if (initTimer > 60) {
                initDone = true;
                initTimer = 0;
            }
        }
        // The attacking flag outlives a cast by at most one tick.
        if (World.attacking && this.state != 2) {
            World.attacking = false;
        }
        // animate the shown experience towards the real value
        if (shownExp > this.exp) {
            Hud.expFlashTicks = 60;
            Hud.expFlashFrame = 0;
            if (expStep == 0) {
                expStep = (shownExp - this.exp) / 10;
                if (expStep < 100) {
                    expStep = 100;
                }
            } else {
                shownExp -= expStep;
                if (shownExp <= this.exp) {
                    shownExp = this.exp;
                    expStep = 0;
                }
            }
        } else {
            shownExp = this.exp;
            expStep = 0;
        }
        // walk back to the saved auto-fight position and resume auto-fighting
        if (resumeState != 4 && resumeState != 3 && resumeState != 6) {
            // An anchor with either coordinate at 0 counts as unset. Safe scenes, or no anchor,
            // end the machine in state 4.
            if (resumeState == 0) {
                autoTicks = 0;
                if (!Game.scene.isSafe()) {
                    if (anchorX != 0 && anchorY != 0) {
                        resumeState = 1;
                    } else {
                        resumeState = 4;
                    }
                } else {
                    resumeState = 4;
                }
            } else if (resumeState == 1) {
                // Resetting destX/destY to the current position makes path following fetch the
                // first waypoint at once.
                World.player.destX = World.player.x;
                World.player.destY = World.player.y;
                this.path = Game.scene.findPath(anchorX / Terrain.tileSize, anchorY / Terrain.tileSize, this.x / Terrain.tileSize, this.y / Terrain.tileSize, 200, this);
                resumeState = 2;
            } else if (resumeState == 2) {
                // Arrival is signalled by update clearing the path after the last waypoint.
                if (this.path == null) {
                    this.findNearestMonster();
                    setAuto(true);
                    resumeState = 5;
                    autoLog += Texts.resumeLog + Game.timeText() + "\n";
                    Game.dialog.show(Texts.resumeTitle, "", autoLog, (byte) 1, false);
                }
            } else if (resumeState == 5) {
                // Every 200 ticks, if auto is no longer on, up to ten searches are made for a
                // monster before auto is switched back on. If auto is still on, the machine
                // finishes in state 4.
                autoTicks++;
                if (autoTicks % 200 == 0) {
                    if (autoMode != autoModeOn) {
                        int count = 0;
                        do {
                            count++;
                            this.findNearestMonster();
                        }
                        while (count != 10 && (World.target == null || World.target.type != 1));
                        setAuto(true);
                        autoTicks = 0;
                    } else {
                        resumeState = 4;
                    }
                }
            }
        }
        if (exitPending) {
            // After 88 ticks the main screen is left and the leave request is sent.
            exitTicks++;
            if (exitTicks > 87) {
                Game.mainScreen.leave(false);
                Request.get().sendLeave((byte) 1, (byte) 1, (byte) 3);
            }
        }

        // The base update runs last, so it sees the state and velocity set above.
        super.update();
    }

    /**
     * Race tick. The player moves by velocity and keeps to lanes 0 to 3. The follower follows and
     * emits trail particles, and obstacles ahead force lane changes. At the end the sprite and
     * animation are refreshed.
     */
    public final void updateRace() {
        if (this.follower != null) {
            this.y = this.y + this.vy;
            this.x = this.x + this.vx;
            if (this.idleTicks3 > 0) {
                this.idleTicks3--;
            }
            // A lane change glides for 6 ticks at 4 per tick, which is exactly the 24-unit lane
            // spacing. After it, 50 ticks must pass before a random lane change.
            if (this.targetLane != this.currentLane) {
                this.moveTicks = 6;
                if (this.targetLane > this.currentLane) {
                    this.vy = 4;
                } else {
                    this.vy = -4;
                }
                this.currentLane = this.targetLane;
                this.idleTicks3 = 50;
            }
            // A forced change picks the neighbouring lane: the edge lanes 0 and 3 can only move
            // inward, and middle lanes move up or down at random.
            if (laneChange) {
                if (this.moveTicks == 0) {
                    this.y = RaceScene.baseY - 48 + this.currentLane * 24;
                }
                if (this.targetLane == 0) {
                    this.targetLane = 1;
                } else if (this.targetLane == 3) {
                    this.targetLane = 2;
                } else if (MathUtil.random(2) == 0) {
                    this.targetLane += 1;
                } else {
                    this.targetLane -= 1;
                }
                laneChange = false;
            }
            if (this.follower != null) {
                this.follower.moveTo(this.x, this.y, 0, (byte) this.dir);
            }
            if (this.vy != 0) {
                this.follower.animateWalk();
            }
            if (this.moveTicks > 0) {
                this.moveTicks--;
                if (this.moveTicks == 0) {
                    this.vy = 0;
                    this.y = RaceScene.baseY - 48 + this.currentLane * 24;
                }
            }
            // Trails are emitted at three rates: every 8 ticks, on a 1-in-4 chance facing the
            // other way, and every 6 ticks.
            if (Game.tick % 8 == 0) {
                this.follower.emitTrail(this.x, this.y, -1, (byte) this.dir, -3);
            }
            if (MathUtil.random(4) == 0) {
                this.follower.emitTrail(this.x, this.y, 0, (byte) (this.dir == 0 ? 2 : 0), -3);
            }

            if (Game.tick % 6 == 0) {
                this.follower.emitTrail(this.x, this.y, 2, (byte) this.dir, -3);
            }
            if (this.follower != null) {
                this.follower.update();
            }

            if (this.idleTicks3 <= 0) {
                // When settled and in sceneMode 0, a 1-in-120 chance per tick picks a random
                // neighbouring lane.
                if (MathUtil.random(120) == 0 && this.currentLane == this.targetLane && this.sceneMode == 0) {
                    if (this.targetLane == 0) {
                        this.targetLane = 1;
                    } else if (this.targetLane == 3) {
                        this.targetLane = 2;
                    } else if (MathUtil.random(2) == 0) {
                        this.targetLane += 1;
                    } else {
                        this.targetLane -= 1;
                    }
                }
            }
            if (this.sceneMode == 0 || this.sceneMode == 2) {
                for (int i = 0; i < RaceScene.obstacles.size(); i++) {
                    Particle dz = (Particle) RaceScene.obstacles.get(i);
                    // an obstacle ahead in the current lane forces a lane change
                    if (dz.lane == this.targetLane && dz.x + dz.width > RaceScene.scrollX + 80 && dz.x + dz.width < RaceScene.scrollX + 120) {
                        laneChange = true;
                        return;
                    }
                }
                // Phase 2 waits until obstacles are gone or 100 ticks have passed. Phase 12 then
                // stops scrolling and runs the player right at 5 per tick until x passes the
                // screen width minus 50.
                if (sceneState == 2) {
                    this.waitTicks++;
                    if (RaceScene.obstacles.size() == 0 || this.waitTicks > 100) {
                        sceneState = 12;
                        RaceScene.speed = 0;
                        World.player.vx = 5;
                    }
                }
                if (sceneState == 12 && this.x > GameScreen2.screenWidth - 50) {
                    RaceScene.finish();
                }
            } else if (this.sceneMode == 1) {
                // In sceneMode 1 the first obstacle 50 to 65 ahead stops the race. The player
                // backs off left at 3 per tick and drifts toward the middle lanes, and once x is
                // below 0 the state is reported and phase 11 is set.
                if (sceneState == 0) {
                    for (int i = 0; i < RaceScene.obstacles.size(); i++) {
                        Particle dz = (Particle) RaceScene.obstacles.get(i);
                        if (dz.lane == this.targetLane && dz.x + dz.width > RaceScene.scrollX + 50 && dz.x + dz.width < RaceScene.scrollX + 65) {
                            sceneState = 1;
                            RaceScene.speed = 0;
                            World.player.vx = -3;
                            if (this.currentLane < 2) {
                                World.player.vy = 1;
                            } else {
                                World.player.vy = -1;
                            }
                            return;
                        }
                    }
                } else if (sceneState == 1) {
                    if (this.x < 0) {
                        Request.get().sendRaceState((byte) 1, (byte) 0);
                        sceneState = 11;
                    }
                }
            }
        }
        updateSprite();

        this.setAnimation(this.animId);
    }

    /**
     * Race exit: the player runs right at 3 per tick and, every 10 ticks, has a 1-in-4 chance of
     * toggling vy between 0 and 1. In phase 12 crossing the right edge reports state 2 once,
     * because phase 22 stops the check from matching again.
     */
    public final void updateRaceExit() {
        this.vx = 3;

        if (Game.tick % 10 == 0) {
            if (MathUtil.random(4) == 0) {
                if (this.vy == 0) {
                    this.vy = 1;
                } else {
                    this.vy = 0;
                }
            }
        }

        this.y = this.y + this.vy;
        this.x = this.x + this.vx;

        if (this.follower != null) {
            this.follower.moveTo(this.x, this.y, 0, (byte) this.dir);
        }
        if (this.vy != 0) {
            this.follower.animateWalk();
        }

        if (Game.tick % 8 == 0) {
            this.follower.emitTrail(this.x, this.y, -1, (byte) this.dir, -3);
        }
        if (MathUtil.random(4) == 0) {
            this.follower.emitTrail(this.x, this.y, 0, (byte) (this.dir == 0 ? 2 : 0), -3);
        }

        if (Game.tick % 6 == 0) {
            this.follower.emitTrail(this.x, this.y, 2, (byte) this.dir, -3);
        }
        if (this.follower != null) {
            this.follower.update();
        }

        updateSprite();
        this.setAnimation(this.animId);

        if (sceneState == 12 && this.x > GameScreen2.screenWidth - 50) {
            Request.get().sendRaceState((byte) 2, (byte) 0);
            sceneState = 22;
        }
    }

    public final void updateFollow() {
        // Until the avatar is ready, it is built from the party leader given by the first party
        // entry. ready is true only on the pass that creates the avatar and finds both parts and a
        // clan; later passes set it false.
        if (avatar == null || !avatar.ready) {
            for (int i18 = World.actors.size() - 1; i18 >= 0; i18--) {
                Actor2 dc1 = (Actor2) World.actors.get(i18);
                if (vecParty.size() > 0) {
                    Buff bw = (Buff) vecParty.get(0);
                    if (bw.leaderId == dc1.id) {
                        boolean flag = true;
                        if (avatar == null) {
                            avatar = new Avatar(dc1.id, dc1.x, dc1.y, 0, (byte) dc1.dir);
                        } else {
                            flag = false;
                        }
                        if (dc1.parts != null) {
                            avatar.setParts(dc1.parts, dc1.team);
                        } else {
                            flag = false;
                        }
                        if (dc1.clan != null) {
                            avatar.emblem = dc1.clan.emblem;
                        } else {
                            flag = false;
                        }
                        avatar.ready = flag;
                    }
                }
            }
        }
        if (avatar != null) {
            if (avatar != null) {
                avatar.moveTo(this.x, this.y, 0, (byte) this.dir);
            }
            if (this.vy != 0) {
                avatar.animateWalk();
            }
            // No trails are emitted during a free fall.
            if (fallMode != 2) {
                if (Game.tick % 8 == 0) {
                    avatar.emitTrail(this.x, this.y, -1, (byte) this.dir, -3);
                }
                if (MathUtil.random(4) == 0) {
                    avatar.emitTrail(this.x, this.y, 0, (byte) (this.dir == 0 ? 2 : 0), -3);
                }
                if (Game.tick % 6 == 0) {
                    avatar.emitTrail(this.x, this.y, 2, (byte) this.dir, -3);
                }
            }
            avatar.update();
        }
        // Modes 0, 1 and 3 move through checkMove. Mode 2 moves freely and speeds vy up by 1 per
        // tick until it reaches 10.
        if (this.fallMode == 0) {
            checkMove();
            this.y = this.y + this.vy;
            this.x = this.x + this.vx;
        } else if (this.fallMode == 1) {
            checkMove();
            this.y = this.y + this.vy;
            this.x = this.x + this.vx;
        } else if (this.fallMode == 2) {
            this.y = this.y + this.vy;
            this.x = this.x + this.vx;
            if (this.vy < 10) {
                this.vy++;
            }
        } else if (this.fallMode == 3) {
            checkMove();
            this.y = this.y + this.vy;
            this.x = this.x + this.vx;
        }
        if (!Cutscene.playing) {
            // The camera keeps the player centred horizontally and two thirds down the screen:
            // with height 320, 320 / 3 << 1 = 212.
            Screens.camera.setPosition(World.player.x - GameScreen2.screenWidth / 2, World.player.y - (GameScreen2.screenHeight / 3 << 1));
        }
        updateSprite();
        updateEffects();
        updateBounds();
    }

    /**
     * Same avatar handling as updateFollow, but the camera is not moved. In mode 2, byte0 == 0
     * selects a checked move and any other value a free fall. Mode 3 moves freely while vx rises
     * by 1 up to 4.
     */
    public final void updateFollowStep(byte byte0) {
        if (avatar == null || !avatar.ready) {
            for (int i18 = World.actors.size() - 1; i18 >= 0; i18--) {
                Actor2 dc1 = (Actor2) World.actors.get(i18);
                if (vecParty.size() > 0) {
                    Buff bw = (Buff) vecParty.get(0);
                    if (bw.leaderId == dc1.id) {
                        boolean flag = true;
                        if (avatar == null) {
                            avatar = new Avatar(dc1.id, dc1.x, dc1.y, 0, (byte) dc1.dir);
                        } else {
                            flag = false;
                        }
                        if (dc1.parts != null) {
                            avatar.setParts(dc1.parts, dc1.team);
                        } else {
                            flag = false;
                        }
                        if (dc1.clan != null) {
                            avatar.emblem = dc1.clan.emblem;
                        } else {
                            flag = false;
                        }
                        avatar.ready = flag;
                    }
                }
            }
        }
        if (avatar != null) {
            if (avatar != null) {
                avatar.moveTo(this.x, this.y, 0, (byte) this.dir);
            }
            if (this.vy != 0) {
                avatar.animateWalk();
            }
            if (fallMode != 2) {
                if (Game.tick % 8 == 0) {
                    avatar.emitTrail(this.x, this.y, -1, (byte) this.dir, -3);
                }
                if (MathUtil.random(4) == 0) {
                    avatar.emitTrail(this.x, this.y, 0, (byte) (this.dir == 0 ? 2 : 0), -3);
                }
                if (Game.tick % 6 == 0) {
                    avatar.emitTrail(this.x, this.y, 2, (byte) this.dir, -3);
                }
            }
            avatar.update();
        }
        if (this.fallMode == 0) {
            checkMove();
            this.y = this.y + this.vy;
            this.x = this.x + this.vx;
        } else if (this.fallMode == 1) {
            checkMove();
            this.y = this.y + this.vy;
            this.x = this.x + this.vx;
        } else if (this.fallMode == 2) {
            if (byte0 == 0) {
                checkMove();
                this.y = this.y + this.vy;
                this.x = this.x + this.vx;
            } else {
                this.y = this.y + this.vy;
                this.x = this.x + this.vx;
                if (this.vy < 10) {
                    this.vy++;
                }
            }
        } else if (this.fallMode == 3) {
            this.y = this.y + this.vy;
            this.x = this.x + this.vx;
            if (this.vx < 4) {
                this.vx++;
            }
        }
        updateSprite();
        updateEffects();
        updateBounds();
    }

    /**
     * Compares an integer percentage with the thresholds in Settings. Type 1 checks hp and type 2
     * checks mp; for hp 45 of 150, 4500 / 150 = 30, so a threshold of 30 triggers. Maps 986 and
     * 985 never trigger hp potions.
     */
    private boolean needsPotion(byte byte0) {
        if (byte0 == 1) {
            if (Game.scene.mapId == 986 || Game.scene.mapId == 985) {
                return false;
            }

            if (this.hp * 100 / this.maxHp <= Settings.hpThreshold) {
                return true;
            }
        } else if (byte0 == 2) {
            if (this.mp * 100 / this.maxMp <= Settings.mpThreshold) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans the inventory for category 4 items of the given potion type with quantity left.
     * potionOrder 0 keeps the lowest power and 1 the highest; on ties, or with other orders, the
     * first match stays. Returns null when none are found.
     */
    private static Equipment findPotion(byte byte0) {
        Equipment al1 = null;
        for (int i1 = 0; i1 < vecInventory.size(); i1++) {
            Equipment al2 = (Equipment) vecInventory.get(i1);
            if (al2.category == 4) {
                if (byte0 == al2.potionType && al2.quantity > 0) {
                    if (al1 == null || Settings.potionOrder == 0 && al2.power < al1.power || Settings.potionOrder == 1 && al2.power > al1.power) {
                        al1 = al2;
                    }
                }
            }
        }
        return al1;
    }

    /**
     * Demo roaming for map type 3: the demo soft keys are forced, a demo tick is sent every 125
     * ticks, and new roam routes are picked at random. Whenever no path is active, auto-fight is
     * switched on.
     */
    public final void updateAutoRoam() {
        if (Game.mainScreen.leftCommand != Game.mainScreen.demoLeft || Game.mainScreen.rightCommand != Game.mainScreen.demoRight) {
            Game.mainScreen.leftCommand = Game.mainScreen.demoLeft;
            Game.mainScreen.rightCommand = Game.mainScreen.demoRight;
            this.selectedCommand = null;
        }
        if (Game.tick % 125 == 0) {
            Request.get().sendDemoTick((byte) 0);
        }
        // Every 75 ticks, or before the first route, a 1-in-3 chance (while not casting) picks a
        // new roam point. Up to ten random draws try for one different from the current index.
        // Auto-fight is switched off while walking there.
        if (Game.tick % 75 == 0 || !this.routeStarted) {
            if (MathUtil.random(3) == 0 && this.state != 2) {
                World.player.destX = World.player.x;
                World.player.destY = World.player.y;
                if (World.player.path != null) {
                    World.player.pathIndex = 1;
                }
                // pick a roam point different from the current one
                for (int i1 = 0; i1 < 10; i1++) {
                    int i = MathUtil.random(Actor2.roamPoints.length);
                    if (i != routeIndex) {
                        routeIndex = i;
                        break;
                    }
                }

                this.path = Game.scene.findPath(
                        Actor2.roamPoints[routeIndex][0],
                        Actor2.roamPoints[routeIndex][1],
                        World.player.x / Terrain.tileSize,
                        World.player.y / Terrain.tileSize,
                        200,
                        this
                );
                autoMode = 0;
                this.routeStarted = true;
            }
        }
        if (this.path == null) {
            setAuto(true);
        }
    }

    public final void handleInput() {
        if (Terrain.mapType == 3) {
            return;
        }
        // Neither demo maps nor door transitions take input.
        if (this.doorState != 0) {
            return;
        }
        if (!ghostMode) {
            boolean flag = false;
            // Movement keys count only when alive, not casting, not in states 3 or 4, initialised
            // and not following a path. Velocity is cleared first, so with no key held the player
            // stops.
            if (this.state != 4 && this.state != 2 && this.state != 3 && initialized && this.path == null && this.hp > 0) {
                this.vx = 0;
                this.vy = 0;
                // remember the order in which the direction keys were pressed
                for (int i1 = 0; i1 < 4; i1++) {
                    // Holding left then pressing up gives left order 0 and up order 1, so up wins.
                    // Releasing up returns control to the still-held left.
                    if (Game.isDown(i1)) {
                        if (this.lockSlots[i1] == -1) {
                            this.lockSlots[i1] = this.lockIndex;
                            this.lockIndex++;
                        }
                    } else {
                        this.lockSlots[i1] = -1;
                    }
                }

                int i1 = -1;
                int j1 = -1;
                // the most recently pressed direction wins
                for (int k1 = 0; k1 < this.lockSlots.length; k1++) {
                    if (this.lockSlots[k1] > i1) {
                        i1 = this.lockSlots[k1];
                        j1 = k1;
                    }
                }

                if (j1 >= 0) {
                    // Keys 0 to 3 map to left, up, right and down. Only horizontal moves change
                    // facing, and map type 4 uses speedY for vertical moves.
                    switch (j1) {
                        case 0:
                            this.state = 1;
                            this.facing = 0;
                            this.vx = -this.speed;
                            this.vy = 0;
                            break;

                        case 1:
                            this.state = 1;
                            if (Terrain.mapType == 4) {
                                this.vy = -this.speedY;
                            } else {
                                this.vy = -this.speed;
                            }
                            this.vx = 0;
                            break;

                        case 2:
                            this.state = 1;
                            this.facing = 2;
                            this.vx = this.speed;
                            this.vy = 0;
                            break;

                        case 3:
                            this.state = 1;
                            if (Terrain.mapType == 4) {
                                this.vy = this.speedY;
                            } else {
                                this.vy = this.speed;
                            }
                            this.vx = 0;
                            break;
                    }
                } else {
                    // With no direction key held, the order counter starts again from 0.
                    this.lockIndex = 0;
                }

                // Any movement cancels auto-fight and the current action and resets the idle
                // count. Once idleTicks is -1 after a sync, it stays there until movement.
                if (this.vx != 0 || this.vy != 0) {
                    flag = true;
                    this.idleTicks = 0;
                    setAuto(false);
                } else if (this.idleTicks != -1) {
                    this.idleTicks++;
                }
            }
            if (flag) {
                this.action = null;
            }
            // Key 6 opens the messenger for the current target, but not in safe scenes.
            if (Game.isPressed(6) && World.target != null) {
                Game.consumeKey(6);
                if (!Game.scene.isSafe()) {
                    World.messenger.open(2);
                }
            }
            if (Game.isPressed(8)) {
                Game.consumeKey(8);
                Game.mainScreen.mapCommand.execute();
            }
        }
        // Keys 1, 3, 5, 7 and 9 fire slots 0 to 4; only the first pressed one counts per tick.
        // This also applies in ghost mode, where useSlot forwards the key.
        if (Game.isPressed(1)) {
            useSlot(0);
        } else if (Game.isPressed(3)) {
            useSlot(1);
        } else if (Game.isPressed(5)) {
            useSlot(2);
        } else if (Game.isPressed(7)) {
            useSlot(3);
        } else if (Game.isPressed(9)) {
            useSlot(4);
        }
        if (Game.isPressed(10)) {
            Game.consumeKey(10);
            Game.mainScreen.chatCommand.execute();
        }
        // The soft keys, or their touch equivalents, run the menu commands; the keys are released
        // so each press fires once.
        if (Game.keys[40] || Game.touchMode && Game.keys[12]) {
            Game.releaseKey(40);
            Game.releaseKey(12);
            Game.mainScreen.menuLeft.execute();
        }

        if (Game.keys[41] || Game.touchMode && Game.keys[13]) {
            Game.releaseKey(41);
            Game.releaseKey(13);
            Game.mainScreen.menuRight.execute();
        }

        if (Game.isPressed(4)) {
            Game.consumeKey(4);
            if (Game.touchMode) {
                Hud.toggleTouchMenu();
            } else {
                openMenu((byte) 4);
            }
        }
        // Keys 11 to 16 open menu tabs or help only on devices that report menu keys.
        if (Game.hasMenuKeys()) {
            if (Game.isPressed(11)) {
                Game.consumeKey(11);
                openMenu((byte) 11);
            } else if (Game.isPressed(12)) {
                Game.consumeKey(12);
                openMenu((byte) 12);
            } else if (Game.isPressed(13)) {
                Game.consumeKey(13);
                openMenu((byte) 13);
            } else if (Game.isPressed(14)) {
                Game.consumeKey(14);
                openMenu((byte) 14);
            } else if (Game.isPressed(16)) {
                Game.consumeKey(16);
                openMenu((byte) 16);
            } else if (Game.isPressed(15)) {
                Game.consumeKey(15);
                Game.mainScreen.helpCommand.execute();
            }
        }
    }

    /**
     * Stops the player on the server, shows the loading screen and resets input. If the current
     * screen is then the menu screen, it picks a tab: 11 gives 0, 16 gives 1, 13 gives 2, 14 gives
     * 3, 12 gives 4, and 4 gives 5 but only when there are six tabs.
     */
    private void openMenu(byte byte0) {
        Request.get().sendStop();
        Game.loadingScreen.show((byte) 0);
        Game.menuScreen.setParent(Game.mainScreen);
        reset();
        Game.resetInput();
        if (Game.currentScreen == Game.menuScreen) {
            if (byte0 == 11) {
                Game.menuScreen.tab = 0;
            } else if (byte0 == 12) {
                Game.menuScreen.tab = 4;
            } else if (byte0 == 13) {
                Game.menuScreen.tab = 2;
            } else if (byte0 == 14) {
                Game.menuScreen.tab = 3;
            } else if (byte0 == 16) {
                Game.menuScreen.tab = 1;
            } else if (byte0 == 4) {
                if (Game.menuScreen.tabs.size() == 6) {
                    Game.menuScreen.tab = 5;
                }
            }
            Game.menuScreen.refresh();
            Game.menuScreen.openCommand.execute();
            return;
        }
    }

    public final void updateTarget(boolean flag) {
        // Targets are acquired within attackRange but dropped only beyond attackRange + 60, so
        // with 140 a target is kept until 200. Dead monsters and souls are dropped at once.
        if (World.target != null && (World.target.type == 1 && (World.target.state == 4 || World.target.isSoul)
                || Actor2.distance(World.target.x, World.target.y, this.x, this.y) > Player.attackRange + 60)) {
            World.target = null;
            Game.mainScreen.centerCommand = null;
            if (Hud.autoAttacking) {
                Hud.autoAttacking = false;
            }
        }
        if (this.state != 2 && this.state != 4) {
            if (World.target == null) {
                int i = World.actors.size();
                // The offset is clamped to the current list size before being used to rotate the
                // scan.
                if (this.scanOffset > i - 1) {
                    this.scanOffset = i - 1;
                }
                int j = 1000;
                int k = -1;
                Actor2 dc = null;
                for (int l = 0; l < i; l++) {
                    Actor2 dc1 = (Actor2) World.actors.get((l + this.scanOffset) % i);
                    int i1;
                    if ((i1 = Actor2.distance(dc1.x, dc1.y, this.x, this.y)) <= Player.attackRange) {
                        // target priority by actor type
                        int k1 = -1;
                        // Priority by type: 2 gives 3, types 3 and 4 give 2, 1 gives 1, 0 gives 0,
                        // and any other type gives -1, which loses to every known type. A higher
                        // priority always replaces; equal priority replaces only when nearer. A
                        // monster at 100 loses to a type 2 actor at 130.
                        switch (dc1.type) {
                            case 0:
                                k1 = 0;
                                break;

                            case 3:
                            case 4:
                                k1 = 2;
                                break;

                            case 1:
                                k1 = 1;
                                break;

                            case 2:
                                k1 = 3;
                                break;
                        }
                        // flag true excludes type 2 actors from automatic selection.
                        if (k1 >= k && !isUntargetable(dc1) && (dc1.type != 2 || !flag)) {
                            if (i1 < j || k1 > k) {
                                dc = dc1;
                                j = i1;
                                this.scanOffset = l;
                                k = k1;
                            }
                        }
                    }
                }

                if (dc != null) {
                    World.target = dc;
                    if (!Game.touchMode) {
                        Game.mainScreen.centerCommand = World.target.getMenuCommand();
                    }
                }
            }
        }
    }

    /**
     * An actor is targetable only if it is not the player, not the current target, not locked, not
     * type 10, and alive without soul form. Type 0 actors are exempt from the alive check. Because
     * the current target counts as untargetable, cycling always moves on.
     */
    private static boolean isUntargetable(Actor2 dc) {
        if (dc != World.player && (dc.state != 4 && !dc.isSoul || dc.type == 0) && !dc.selectedLocked
                && (World.target == null || dc != World.target) && dc.type != 10) {
            return false;
        }
        return true;
    }

    /**
     * Cycles targets within attackRange, first after the current target's index and then wrapping
     * from the start. Under pkMode 0 it prefers type 0 actors after the current one, then
     * non-type-0 actors. Calling it switches auto-fight off, and it does nothing while casting.
     */
    public final void nextTarget() {
        setAuto(false);
        if (this.state == 2) {
            return;
        }
        int i = -1;

        if (World.target != null) {
            for (int j = 0; j < World.actors.size(); j++) {
                Actor2 dc = (Actor2) World.actors.get(j);
                if (dc == World.target) {
                    i = j;
                    break;
                }
            }
        }
        if (pkMode == 0) {
            if (i >= 0) {
                for (int k = i; k < World.actors.size(); k++) {
                    Actor2 dc1 = (Actor2) World.actors.get(k);
                    if (dc1.type == 0 && !isUntargetable(dc1) && Actor2.distance(dc1.x, dc1.y, this.x, this.y) < Player.attackRange) {
                        World.target = dc1;
                        if (!Game.touchMode) {
                            Game.mainScreen.centerCommand = World.target.getMenuCommand();
                        }
                        return;
                    }
                }

            } else {
                // With no current target under pkMode 0, i equals the list size, so the loops
                // below reduce to a full scan from index 0.
                i = World.actors.size();
            }
        }
        if (i >= 0) {
            for (int l = i; l < World.actors.size(); l++) {
                Actor2 dc1 = (Actor2) World.actors.get(l);
                if (isUntargetable(dc1)) {
                    continue;
                }
                if (pkMode == 0 && dc1.type == 0) {
                    continue;
                }
                if (Actor2.distance(dc1.x, dc1.y, this.x, this.y) < Player.attackRange) {
                    World.target = dc1;
                    if (!Game.touchMode) {
                        Game.mainScreen.centerCommand = World.target.getMenuCommand();
                    }
                    return;
                }
            }
        } else {
            i = World.actors.size();
        }
        for (int i1 = 0; i1 < i; i1++) {
            Actor2 dc2 = (Actor2) World.actors.get(i1);
            if (isUntargetable(dc2)) {
                continue;
            }
            if (pkMode == 0 && dc2.type == 0) {
                continue;
            }
            if (Actor2.distance(dc2.x, dc2.y, this.x, this.y) < Player.attackRange) {
                World.target = dc2;
                if (!Game.touchMode) {
                    Game.mainScreen.centerCommand = World.target.getMenuCommand();
                }
                return;
            }
        }
    }

    private void findNearestMonster() {
        // Searches within one and a half times attackRange, 210 for a range of 140, for the
        // nearest living monster not yet marked for pickup. When nothing is found, the current
        // target is kept.
        int closeness = attackRange * 3 / 2;
        Actor2 closest = null;
        for (int i1 = 0; i1 < World.actors.size(); i1++) {
            Actor2 dc = (Actor2) World.actors.get(i1);
            if (dc == null) {
                continue;
            }
            if (dc.state != 4 && !dc.pickRequested && dc.type != 10) {
                if (dc.type == 1) {
                    int j1 = Actor2.distance(this.x, this.y, dc.x, dc.y);
                    if (j1 < closeness) {
                        closeness = j1;
                        closest = dc;
                    }
                }
            }
        }
        if (closest != null) {
            World.target = closest;
            this.searchFails = 0;
        } else {
            this.searchFails++;
        }
    }

    public final void useSlot(int i) {
        Game.resetInput();
        // In ghost mode the key is queued (only the last four are kept) and sent to the server
        // instead of acting.
        if (Player.ghostMode) {
            BattleInfo input = new BattleInfo();
            input.key = i;
            vecGhostInput.add(input);
            if (vecGhostInput.size() > 4) {
                vecGhostInput.remove(0);
            }
            Request.get().sendGhostKey((byte) i);
            return;
        }
        if (this.state == 2) {
            return;
        }
        if (this.state == 4) {
            return;
        }
        if (this.hp <= 0) {
            return;
        }
        // An item in the slot is used first. A quick-cast support skill is cast directly outside
        // safe scenes. Otherwise the slot index is passed to the current target.
        SkillSlot eb = skillSlots[slotPage][i];
        if (eb.item != null) {
            eb.item.use();
            return;
        }
        if (eb.command != null && eb.command.quickCast && !Game.scene.isSafe() && canCastSupport(eb)) {
            castSlotSkill(eb);
            return;
        }
        if (World.target != null) {
            World.target.useSkillOn(i);
        }
    }

    /**
     * Touch quick slots only cast support skills that pass canCastSupport, and nothing is cast in
     * safe scenes.
     */
    public final void useQuickSlot(int i) {
        Game.resetInput();
        if (this.state == 2) {
            return;
        }
        if (this.state == 4) {
            return;
        }
        if (this.hp <= 0) {
            return;
        }
        SkillSlot eb = quickSlots[i];
        if (eb == null) {
            return;
        }
        if (eb.command != null && !Game.scene.isSafe()) {
            if (canCastSupport(eb)) {
                castSlotSkill(eb);
            }
            return;
        }
    }

    /**
     * Only kind 2 skills qualify. Target modes 1 and 2 are always allowed, mode 3 needs an
     * attackable current target, and any other mode is refused.
     */
    private boolean canCastSupport(SkillSlot eb) {
        SkillInfo ai = SkillInfo.get(eb.command.skillId);
        if (ai.kind != 2) {
            return false;
        }
        if (ai.targetMode == 1 || ai.targetMode == 2) {
            return true;
        }
        if (ai.targetMode == 3) {
            return canAttack(World.target);
        }
        return false;
    }

    public final void castFirstReady() {
        if (this.state == 4) {
            return;
        }
        if (this.hp <= 0) {
            return;
        }

        for (int slot = 0; slot < skillSlots[0].length; slot++) {
            // slot order: 2, 0, 1, then the rest
            int redirect = slot;
            // Tracing slot 0 gives 2, slot 1 gives 0, slot 2 gives 1, and 3 to 5 map to
            // themselves. The first ready, affordable skill is cast.
            if (slot == 0) {
                redirect = 2;
            } else if (slot <= 2) {
                redirect = slot - 1;
            }
            SkillSlot eb = skillSlots[slotPage][redirect];
            if (eb.command == null) {
                continue;
            }
            SkillInfo ai = SkillInfo.get(eb.command.skillId);
            SkillDef dq = SkillDef.get(ai.cooldownId);
            if (dq.isReady() && this.mp >= manaCost(ai.manaCost)) {
                castSlotSkill(eb);
                return;
            }
        }
    }

    /**
     * Returns true only when an Action was started. Auto mode is switched on, and the anchor saved
     * if it was off, before any check runs.
     */
    private boolean cast(SkillInfo ai) {
        if (ai == null) {
            return false;
        }
        setAuto(true);

        SkillDef dq = SkillDef.get(ai.cooldownId);
        if (!dq.isReady()) {
            return false;
        }
        // Using a skill kind outside its map type only shows a warning; the cast continues.
        if (Terrain.mapType == 4 && ai.kind == 1 || Terrain.mapType != 4 && ai.kind == 4) {
            Hud.showMessage(Texts.cannotUseHere, Fonts.warnColor);
        }

        // The mana check uses the adjusted cost from manaCost.
        if (this.mp < manaCost(ai.manaCost)) {
            Hud.showMessage(Texts.notEnoughMana, Fonts.warnColor);
            return false;
        }
        // Active buffs of kind 1 or 5, or a status effect of kind 1, block every cast.
        for (int i1 = 0; i1 < activeBuffs.size(); i1++) {
            PlayerInfo j1 = (PlayerInfo) activeBuffs.get(i1);
            if (j1.kind == 1 || j1.kind == 5) {
                return false;
            }
        }

        for (int i1 = 0; i1 < statusEffects.size(); i1++) {
            Actor3 k1 = (Actor3) statusEffects.get(i1);
            if (k1 != null && k1.kind == 1) {
                return false;
            }
        }

        new ElementList();
        ElementList vector = new ElementList();
        if (ai.kind != 2) {
            if (World.target == null) {
                return false;
            }
            // attack skills hit the target and nearby attackable actors of the same type
            vector.add(new TargetEntry(World.target.id, World.target.type));
            byte targetType = World.target.type;
            // maxTargets caps the whole list, main target included. With 3, at most two extra
            // same-type actors within 120 of the target are added.
            for (int k12 = 0; k12 < World.actors.size() && vector.size() < ai.maxTargets; k12++) {
                Actor2 dc3 = (Actor2) World.actors.get(k12);
                if (dc3.type == targetType && dc3 != World.target && this.canAttack(dc3)
                        && Actor2.distance(World.target.x, World.target.y, dc3.x, dc3.y) <= 120) {
                    vector.add(new TargetEntry(dc3.id, targetType));
                }
            }

        } else {
            // Support skills add the caster for target modes 1 and 2. The current target is added
            // for mode 3, or for mode 2 when it is a type 0 actor.
            if (ai.targetMode == 1 || ai.targetMode == 2 || ai.targetMode == 2) {
                vector.add(new TargetEntry(this.id, this.type));
            }
            if (World.target != null) {
                if (ai.targetMode == 2 && World.target.type == 0 || ai.targetMode == 3) {
                    vector.add(new TargetEntry(World.target.id, World.target.type));
                }
            }
        }

        // On demo maps, results are filled in locally from each target's own hp. maxHp 500 with hp
        // 300 gives 50 and 250.
        if (Terrain.mapType == 3) {
            for (int j = 0; j < vector.size(); j++) {
                TargetEntry fb = (TargetEntry) vector.get(j);
                Actor2 actor = Actor2.find((int) fb.id, fb.type);
                if (actor != null) {
                    fb.setResult(actor.maxHp / 10, actor.hp - actor.maxHp / 10, 0);
                }
            }
        }

        Command cn;
        if (ai == null) {
            cn = null;
        } else {
            // The command copies range, damage, cooldown, mana cost, cast time and element from
            // the skill info; support skills also get an extra effect.
            cn = new Command(ai.effectId, ai.skillId);
            if (ai.kind == 2) {
                cn.setEffect((byte) 1, (short) 46, (short) 0);
            }
            cn.range = ai.range;
            cn.damage = ai.damage;
            cn.cooldownId = ai.cooldownId;
            cn.manaCost = ai.manaCost;
            cn.castTime = ai.castTime;
            cn.element = ai.element;
        }

        if (cn == null || vector.size() == 0) {
            return false;
        }

        // Attack kinds record lastTarget; autoFight compares it with World.target to decide
        // whether to rethink chasing.
        if (ai.kind == 1 || ai.kind == 4) {
            this.lastTarget = World.target;
        }

        // The action is stepped once at once. Under buff 8 it is marked done immediately.
        action = new Action(this, vector, cn);
        action.update();
        if (hasBuff((short) 8)) {
            action.done = true;
        }
        return true;
    }

    /**
     * Per-mille surcharge with integer rounding down: cost 200 at rate 150 gives 200 + 30000 /
     * 1000 = 230.
     */
    private static int manaCost(int i) {
        return i + (i * manaCostRate) / 1000;
    }

    public final void castSlot(int i) {
        SkillSlot eb = skillSlots[slotPage][i];
        castSlotSkill(eb);
    }

    private void castSlotSkill(SkillSlot eb) {
        if (eb.command == null) {
            return;
        }
        cast(SkillInfo.get(eb.command.skillId));
    }

    /**
     * Keeps the soft-key commands matched to the mode and screen. It returns after the first
     * change it makes, so a full switch can take more than one call.
     */
    private void updateSoftKeys() {
        if (World.uiMode == 0) {
            if (Game.currentScreen == Game.mainScreen) {
                if (Terrain.mapType == 3) {
                    if (Game.mainScreen.leftCommand != Game.mainScreen.demoLeft || Game.mainScreen.rightCommand != Game.mainScreen.demoRight) {
                        Game.mainScreen.leftCommand = Game.mainScreen.demoLeft;
                        Game.mainScreen.rightCommand = Game.mainScreen.demoRight;
                        this.selectedCommand = null;
                        return;
                    }
                } else {
                    if (this.state == 4) {
                        // The revive command is offered after death except on map types 1, 2, 10
                        // and 11. On touch devices it goes in the centre and is decorated once
                        // when installed.
                        boolean flag = Terrain.mapType != 1 && Terrain.mapType != 2 && Terrain.mapType != 10 && Terrain.mapType != 11;
                        if (flag) {
                            if (!Game.touchMode) {
                                if (Game.mainScreen.leftCommand != Game.mainScreen.reviveCommand) {
                                    Game.mainScreen.leftCommand = Game.mainScreen.reviveCommand;
                                    return;
                                }
                            } else if (Game.mainScreen.centerCommand != Game.mainScreen.reviveCommand) {
                                Game.mainScreen.centerCommand = Game.mainScreen.reviveCommand;
                                Game.mainScreen.reviveCommand = Draw.decorate(Game.mainScreen.reviveCommand, 0);
                                return;
                            }
                        }
                    } else if (!Game.touchMode) {
                        if (Game.mainScreen.leftCommand != Game.mainScreen.menuLeft) {
                            Game.mainScreen.leftCommand = Game.mainScreen.menuLeft;
                        }
                        if (Game.mainScreen.rightCommand != Game.mainScreen.menuRight) {
                            Game.mainScreen.rightCommand = Game.mainScreen.menuRight;
                            return;
                        }
                    } else if (Game.mainScreen.centerCommand == Game.mainScreen.reviveCommand || Game.mainScreen.centerCommand == Game.mainScreen.targetCommand) {
                        Game.mainScreen.centerCommand = null;
                        return;
                    }
                }
            }
        } else if (World.uiMode == 1) {
            // uiMode 1 installs the alternate left and right commands and clears the centre
            // command.
            if (Game.mainScreen.leftCommand != Game.mainScreen.altLeft) {
                Game.mainScreen.leftCommand = Game.mainScreen.altLeft;
            }
            if (Game.mainScreen.rightCommand != Game.mainScreen.altRight) {
                Game.mainScreen.rightCommand = Game.mainScreen.altRight;
            }
            if (Game.mainScreen.centerCommand != null) {
                Game.mainScreen.centerCommand = null;
            }
        }
    }

    // whether this player may attack the given actor
    public final boolean canAttack(Actor2 dc) {
        // Rules are checked in order and the first match decides. Monsters are attackable unless
        // they are allies in the same pk mode; type 2 is never attackable; team rules come next; a
        // negative pkLevel protects; then the player's and the target's pk modes are compared.
        if (dc == null) {
            return false;
        }
        if (dc.isInvisible()) {
            return false;
        }
        if (dc.state == 4) {
            return false;
        }
        if (Game.scene.isSafe()) {
            return false;
        }
        if (dc.type == 1) {
            if (dc.isAlly() && this.pkMode == dc.pkMode) {
                return false;
            }
            return true;
        }
        if (dc.type == 2) {
            return false;
        }
        // In team play, same-team actors owned by this player are protected. Teams 0 and 1 may hit
        // team 2, and team 2 may hit any actor with a team.
        if (this.team != -1) {
            if (dc.team == this.team && dc.ownerId == this.id) {
                return false;
            }
            if ((this.team == 0 || this.team == 1) && dc.team == 2) {
                return true;
            }
            if (this.team == 2 && dc.team != -1) {
                return true;
            }
        }
        if (dc.pkLevel < 0) {
            return false;
        }
        if (this.pkMode == 0) {
            return true;
        }
        if (dc.pkMode == 0) {
            return true;
        }
        if (dc.pkMode == 1) {
            return true;
        }
        if (this.pkMode == 2 && dc.pkMode >= 0) {
            return true;
        }

        // pkMode 3 spares members of the player's own clan.
        if (this.pkMode == 3) {
            boolean sameClan = this.clan != null && dc.clan != null && this.clan.id == dc.clan.id;
            if (!sameClan && dc.pkMode >= 0) {
                return true;
            }
        }

        // Modes 4 and above hit any actor in a different non-negative pk mode, except those with
        // zone flag 2 or 3.
        if (this.pkMode >= 4 && dc.pkMode >= 0 && dc.pkMode != this.pkMode && dc.zoneFlag != 2 && dc.zoneFlag != 3) {
            return true;
        }

        // pkMode 1 allows only actors listed in enemyIds.
        if (this.pkMode == 1) {
            for (int i1 = 0; i1 < enemyIds.length; i1++) {
                if (dc.id == enemyIds[i1]) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    public final void onSkillHit(Command bk, ElementList vector) {
        // The 70 ticks are counted down in updateAnimFrame; reaching 0 makes update send a
        // position sync.
        this.actionTicks = 70;
        if (World.controlMode == 2) {
            Widget.setVisible(false);
        }
        if (vector != null) {
            for (int i = 0; i < vector.size(); i++) {
                TargetEntry fb = (TargetEntry) vector.get(i);
                // The scan stops at the first entry that is not a monster, so only leading monster
                // entries are counted.
                if (fb.type != 1) {
                    break;
                }
                if (fb.remainingHp <= 0) {
                    try {
                        short id = fb.id;
                        Monster me = (Monster) Actor2.find((int) id, (byte) 1);
                        if (me != null) {
                            // count the kill for the first active quest goal that needs this monster
                            int i1 = 0;
                            Quest g = null;
                            // Among active quests, one of kind 1 ends the search when it matches.
                            // Otherwise the last matching quest found is used, and one goal count
                            // is raised.
                            for (int j1 = 0; j1 < vecQuest.size() && i1 == 0; j1++) {
                                Quest g1 = (Quest) vecQuest.get(j1);
                                if (g1.status != 1) {
                                    continue;
                                }
                                for (int l1 = 0; l1 < g1.goals.size(); l1++) {
                                    ItemEntry3 fk = (ItemEntry3) g1.goals.get(l1);
                                    if (fk.kind == 1) {
                                        if ((fk.targetId == me.templateId) && fk.count < fk.required) {
                                            g = g1;
                                            if (g1.kind == 1) {
                                                i1 = 1;
                                            }
                                            break;
                                        }
                                    }
                                }

                            }

                            if (g != null) {
                                for (int k1 = 0; k1 < g.goals.size(); k1++) {
                                    ItemEntry3 fk1 = (ItemEntry3) g.goals.get(k1);
                                    if (fk1.kind == 1) {
                                        if (fk1.targetId == me.templateId) {
                                            if (fk1.count < fk1.required) {
                                                fk1.count++;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception exception) {
                    }
                }
            }

        }
        boolean flag = true;
        for (int j = 0; j < World.effects.size(); j++) {
            SkillEffect v = (SkillEffect) World.effects.get(j);
            if (v.phase != 0 || v.resolved || v.finished) {
                continue;
            }
            // The targets go to the first pending, unresolved effect of the same kind cast by this
            // player with no target index yet. flag tells HitHandler whether none took them.
            if (v.kind == bk.kind && v.targetIndex == -1 && v.caster != null && v.caster == World.player) {
                v.setTargets(vector);
                v.pending = false;
                v.resolved = true;
                flag = false;
                break;
            }
        }

        HitHandler.apply(vector, this, flag);
    }

    /**
     * A command takes precedence over an item; with both null the slot is left as it was. The flow
     * view is refreshed except on map type 4.
     */
    public static void assignSlot(int i, Command cn, Equipment al) {
        if (cn != null) {
            skillSlots[slotPage][i].setSkill(cn, cn.cooldown);
        } else {
            if (al != null) {
                skillSlots[slotPage][i].setItem(al);
            }
        }
        if (Terrain.mapType != 4) {
            Flow.refresh();
        }
    }

    /**
     * On touch devices only, refills the six quick slots in list order with kind 2 skills whose
     * order is 0 or more. Remaining slots stay null.
     */
    public static void refreshQuickSlots() {
        if (!Game.touchMode) {
            return;
        }
        if (vecListSkill == null) {
            return;
        }
        if (quickSlots == null) {
            quickSlots = new SkillSlot[6];
        }
        for (int i = 0; i < quickSlots.length; i++) {
            quickSlots[i] = null;
        }

        int i = 0;
        for (int j = 0; j < vecListSkill.size(); j++) {
            SkillInfo ai = (SkillInfo) vecListSkill.get(j);
            if (ai.order >= 0) {
                if (ai.kind == 2) {
                    Command cn = new Command(ai.effectId, ai.skillId);
                    quickSlots[i] = new SkillSlot();
                    cn.cooldownId = ai.cooldownId;
                    quickSlots[i].setSkill(cn, ai.cooldown);
                    i++;
                }
            }
            if (i == 6) {
                break;
            }
        }
    }

    /**
     * flag true skips the modifiers. Otherwise buff 8 adds half and bonusTotal takes off per
     * mille: 4000 becomes 6000, and with bonus 100 becomes 6000 - 600 = 5400. The result is never
     * below 1000 ms.
     */
    public static void startCooldown(int i, int j, boolean flag, byte byte0) {
        SkillDef dq = SkillDef.get(i);
        if (!flag) {
            if (World.player.hasBuff((short) 8)) {
                j += j / 2;
            }
            j -= (j * bonusTotal) / 1000;
        }
        if (j < 1000) {
            j = 1000;
        }
        dq.startTime = Game.now;
        dq.remaining = j;
        dq.total = j;
        dq.kind = byte0;
    }

    public final void consumeMana(int i) {
        this.mp -= manaCost(i);
    }

    /**
     * Runs on every fifth tick, only when more than 1000 ms have passed since the last auto skill
     * and no action is running. It first keeps the player near the anchor, then picks a target,
     * then fires one ready, affordable non-support slot.
     */
    public final void autoFight(boolean flag) {
        if (Game.tick % 5 != 0) {
            return;
        }
        if (Game.now - lastAutoTime <= 1000L || action != null) {
            return;
        }
        if (chasing) {
            // walking back to the auto-fight anchor
            if (Actor2.distance(this.x, this.y, anchorX, anchorY) <= (Terrain.tileSize << 1)) {
                chasing = false;
            }
            // A return path, limited to 80 steps, is requested only while idle; longer paths are
            // discarded.
            if (this.path == null) {
                if (this.state == 0) {
                    World.player.destX = World.player.x;
                    World.player.destY = World.player.y;
                    this.path = Game.scene.findPath(anchorX / Terrain.tileSize, anchorY / Terrain.tileSize, this.x / Terrain.tileSize, this.y / Terrain.tileSize, 80, this);
                    if (this.path != null && this.path.length > 80) {
                        this.path = null;
                    }
                }
            }
        } else if (this.lastTarget == null || World.target == null || this.lastTarget != World.target) {
            // Leash, rechecked only when the target changed. With chaseRange 200: beyond 400 the
            // player always returns. Between 300 and 400 they return unless the target is at 10%
            // hp or less and has aggro. Between 200 and 300 they return unless the target has lost
            // more than 5% and has aggro.
            if ((targetDist = Actor2.distance(this.x, this.y, anchorX, anchorY)) <= chaseRange + 200) {
                if (targetDist > chaseRange + 100 && (World.target == null || World.target.hp > (World.target.maxHp / 10) || World.target.aggro == 0)) {
                    chasing = true;
                } else if (targetDist > chaseRange && (World.target == null || World.target.hp > World.target.maxHp - (World.target.maxHp / 20) || World.target.aggro == 0)) {
                    chasing = true;
                }
            } else {
                chasing = true;
            }
        }
        if (chasing) {
            // chaseTicks counts only throttled calls, so chasing is abandoned after about 200 of
            // them.
            chaseTicks++;
            if (chaseTicks > 200) {
                chasing = false;
            }
            return;
        }
        chaseTicks = 0;
        Actor2 dc = World.target;
        // A player target (type 0) is kept only while the previous target was also a player or
        // there was none. If it cannot be attacked, auto-fight is switched off.
        if (dc != null && dc.type == 0 && (lastTarget == null || lastTarget.type == 0)) {
            if (!canAttack(dc)) {
                autoMode = 0;
                return;
            }
        } else {
            // A missing, invisible, dead or non-monster target triggers a nearest-monster search.
            // A marker is spawned on the result.
            if (dc == null || dc.isInvisible() || dc.type != 1 || dc.isSoul || dc.hp <= 0) {
                findNearestMonster();
                if (World.target != null) {
                    if (World.target.type != 1) {
                        return;
                    }
                    World.spawnMarker((short) 24, 0, World.target.x, World.target.y, World.target.id, World.target.type, (byte) 0, null);
                    Hud.autoAttacking = true;
                }
            }
            Actor2 dc1 = World.target;
            if (dc1 == null || dc1.type != 1) {
                return;
            }
        }
        int i1 = skillSlots[0].length;
        for (int j1 = 0; j1 < i1; j1++) {
            // Normal mode rotates from skillCursor: with cursor 4 the order is 4, 5, 0, 1, 2, 3,
            // and the cursor moves past the slot that fired. Single mode tries only skillCursor %
            // 6 once and then sets the cursor to 2.
            int k1 = (j1 + skillCursor) % i1;
            if (flag) {
                k1 = skillCursor % i1;
                skillCursor = 2;
            }
            SkillSlot skillSlot = skillSlots[slotPage][k1];
            if (skillSlot.command != null) {
                SkillDef dq = SkillDef.get(skillSlot.command.cooldownId);
                if (dq.isReady()) {
                    SkillInfo ai = SkillInfo.get(skillSlot.command.skillId);
                    if (ai.kind != 2) {
                        if (ai != null && manaCost(ai.manaCost) <= this.mp) {
                            World.target.useSkillOn(k1);
                            this.lastAutoTime = Game.now;
                            if (!flag) {
                                skillCursor = k1 + 1;
                            }
                            return;
                        }
                    }
                }
            }
            if (flag) {
                return;
            }
        }
    }

    /**
     * The anchor is saved only when auto-fight actually changes to on, so repeated calls keep the
     * first anchor.
     */
    public static void setAuto(boolean flag) {
        if (flag) {
            if (autoMode != autoModeOn) {
                autoMode = autoModeOn;
                anchorX = World.player.x;
                anchorY = World.player.y;
            }
        } else if (autoMode > 0) {
            autoMode = 0;
        }
    }

    private boolean hasBuff(short word0) {
        for (int i = 0; i < activeBuffs.size(); i++) {
            PlayerInfo y = (PlayerInfo) activeBuffs.get(i);
            if (y.kind == word0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Buff kinds 1 and 8, or a status effect of kind 1, count as stunned.
     */
    private boolean isStunned() {
        for (int i = 0; i < activeBuffs.size(); i++) {
            PlayerInfo j = (PlayerInfo) activeBuffs.get(i);
            if (j.kind == 1 || j.kind == 8) {
                return true;
            }
        }
        for (int i1 = 0; i1 < statusEffects.size(); i1++) {
            Actor3 k1 = (Actor3) statusEffects.get(i1);
            if (k1 != null && k1.kind == 1) {
                return true;
            }
        }
        return false;
    }

    public final void pathToDoor() {
        this.destX = this.x;
        this.destY = this.y;
        // Door state 1 aims below the door, first to its left and then to its right, and door
        // state 3 aims above it. A path is used only if it has at most 20 steps; otherwise the
        // player is placed at the first spot directly.
        if (this.doorState == 1) {
            int i = this.doorX - 24;
            int j = this.doorY + 24;
            this.path = Game.scene.findPath(
                    i / Terrain.tileSize,
                    j / Terrain.tileSize,
                    this.x / Terrain.tileSize,
                    this.y / Terrain.tileSize,
                    20,
                    this
            );
            if (this.path == null || this.path.length > 20) {
                int l = this.doorX + 24;
                int k1 = this.doorY + 24;
                this.path = Game.scene.findPath(
                        l / Terrain.tileSize,
                        k1 / Terrain.tileSize,
                        this.x / Terrain.tileSize,
                        this.y / Terrain.tileSize,
                        20,
                        this
                );
            }
            if (this.path == null || this.path.length > 20) {
                this.path = null;
                this.x = this.doorX - 24;
                this.y = this.doorY + 24;
                return;
            }
        } else if (this.doorState == 3) {
            int i = this.doorX - 24;
            int j = this.doorY - 48;
            this.path = Game.scene.findPath(
                    i / Terrain.tileSize,
                    j / Terrain.tileSize,
                    this.x / Terrain.tileSize,
                    this.y / Terrain.tileSize,
                    20,
                    this
            );
            if (this.path == null || this.path.length > 20) {
                int l = this.doorX + 24;
                int k1 = this.doorY - 48;
                this.path = Game.scene.findPath(
                        l / Terrain.tileSize,
                        k1 / Terrain.tileSize,
                        this.x / Terrain.tileSize,
                        this.y / Terrain.tileSize,
                        20,
                        this
                );
            }
            if (this.path == null || this.path.length > 20) {
                this.path = null;
                this.x = this.doorX - 24;
                this.y = this.doorY - 48;
            }
        }
    }

    /**
     * Paths to the door position itself, limited to 20 steps, and places the player there when no
     * short path exists. pathIndex starts at 1.
     */
    public final void pathToEntrance() {
        this.destX = this.x;
        this.destY = this.y;
        int i = this.doorX;
        int j = this.doorY;
        this.path = Game.scene.findPath(i / Terrain.tileSize, j / Terrain.tileSize, this.x / Terrain.tileSize, this.y / Terrain.tileSize, 20, this);
        World.player.pathIndex = 1;
        if (this.path == null || this.path.length > 20) {
            this.path = null;
            this.x = this.doorX;
            this.y = this.doorY;
        }
    }

    public final void toggleAudio() {
        if (Options.soundOff) {
            // Stops the current track when sound is off and plays it otherwise, then resets the
            // audio counter.
            Game.audio.stop(Game.audio.track, Game.audio.volume);
        } else {
            Game.audio.play(Game.audio.track, Game.audio.volume);
        }
        this.audioTicks = 0;
    }

    /**
     * Paths to a pixel position, rounded down to tiles, with a 30-step search limit. No fallback
     * placement is made if no path is found.
     */
    public final void walkTo(int i, int j) {
        this.destX = this.x;
        this.destY = this.y;
        this.path = Game.scene
                .findPath(i / Terrain.tileSize, j / Terrain.tileSize, this.x / Terrain.tileSize, this.y / Terrain.tileSize, 30, this);
        World.player.pathIndex = 1;
    }

    /**
     * Sends bag-side (1) info for every category 7 stack.
     */
    public static void syncInventoryMaterials(byte byte0) {
        Equipment equip;
        for (int i = 0; i < vecInventory.size(); i++) {
            equip = (Equipment) vecInventory.get(i);
            if (equip.category == 7) {
                Request.get().sendItemInfo((byte) 1, equip.templateId, equip.category, equip.quantity);
            }
        }

    }

    /**
     * Sends chest-side (2) info for every category 7 stack.
     */
    public static void syncChestMaterials(byte byte0) {
        Equipment equip;
        for (int i = 0; i < vecChest.size(); i++) {
            equip = (Equipment) vecChest.get(i);
            if (equip.category == 7) {
                Request.get().sendItemInfo((byte) 2, equip.templateId, equip.category, equip.quantity);
            }
        }

    }

    /**
     * Sends bag-side info for category 4 stacks whose template ids fall in the two listed ranges.
     */
    public static void syncInventoryPotions() {
        Equipment equip;
        for (int i = 0; i < vecInventory.size(); i++) {
            equip = (Equipment) vecInventory.get(i);
            if (equip.category == 4) {
                if (equip.templateId >= 44 && equip.templateId <= 79 || equip.templateId >= 362 && equip.templateId <= 367) {
                    Request.get().sendItemInfo((byte) 1, equip.templateId, equip.category, equip.quantity);
                }
            }
        }
    }

    /**
     * Same as syncInventoryPotions, but for chest-side stacks.
     */
    public static void syncChestPotions() {
        Equipment equip;
        for (int i = 0; i < vecChest.size(); i++) {
            equip = (Equipment) vecChest.get(i);
            if (equip.category == 4) {
                if (equip.templateId >= 44 && equip.templateId <= 79 || equip.templateId >= 362 && equip.templateId <= 367) {
                    Request.get().sendItemInfo((byte) 2, equip.templateId, equip.category, equip.quantity);
                }
            }
        }

    }

    public final void reset() {
        // Clearing the key order means keys held across the reset count as newly pressed.
        lockSlots = new int[]{-1, -1, -1, -1};
        super.reset();
    }

    public final void updateAnimFrame() {
        // The action countdown runs here, in the animation step, not in update.
        if (this.actionTicks > 0) {
            this.actionTicks--;
        }
        // Wraps frames past the end of the sequence; ghost mode holds frame 0.
        if (this.frame > this.frameSequence.length - 1) {
            this.frame = 0;
        }
        if (ghostMode) {
            this.frame = 0;
        }
        this.currentFrame = this.frameSequence[this.frame];
    }

    /**
     * The party bonus is dropped when no party exists. With 50 from the party and 30 from gear,
     * cooldowns are cut by 80 per mille.
     */
    public static void updateCooldownBonus() {
        if (vecParty.size() == 0) {
            partyCooldownBonus = 0;
        }
        bonusTotal = (short) (partyCooldownBonus + equipCooldownBonus);
    }

    /**
     * Ticks down once per call when more than a second has passed. Adding exactly 1000 keeps the
     * leftover time: after a 2500 ms gap, the next two calls each take one off.
     */
    public final void tickCountdown() {
        if (this.countdown > 0) {
            int timeDelta = (int) (Game.now - this.countdownTime);
            if (timeDelta > 1000) {
                this.countdown--;
                this.countdownTime += 1000L;
            }
        }
    }

    /**
     * Cancels any running action and applies an effect to the player alone through executeSkill.
     * The target result records 0 and the current hp.
     */
    public final void applySelfEffect(byte byte0, short word0, short word1) {
        if (this.action != null) {
            this.action.cancel();
        }
        ElementList vector = new ElementList();
        TargetEntry f_1 = new TargetEntry(this.id, this.type);
        f_1.setResult(0, this.hp, 0);
        vector.add(f_1);

        Command f_ = new Command((short) -1, word0);
        f_.setEffect(byte0, word0, word1);
        executeSkill(f_, vector);
    }

    public final void addEffect(Effect gz) {
        // Earlier effects of the same kind are removed, and their category 9 HUD items with a
        // matching template id are marked removed. The i-- keeps the scan from skipping the entry
        // that moved into place.
        for (int i = 0; i < activeEffects.size(); i++) {
            Effect gz1 = (Effect) activeEffects.get(i);
            if (gz1.kind == gz.kind) {
                activeEffects.remove(i);
                short word0 = gz.kind;
                for (int j = 0; j < Hud.effectItems.size(); j++) {
                    Equipment al = (Equipment) Hud.effectItems.get(j);
                    if (al.category == 9) {
                        if (al.templateId == word0) {
                            al.removed = true;
                        }
                    }
                }

                i--;
            }
        }

        // The new effect's HUD timer uses startCooldown with flag true, so buffs and bonuses do
        // not alter it, though the 1000 ms floor still applies.
        gz.attach(this);
        activeEffects.add(gz);
        Equipment al1 = new Event(gz.iconId, gz.kind, 1000);
        Hud.addEffectItem(al1);
        startCooldown(al1.cooldownId, gz.duration, true, (byte) 0);
    }

    /**
     * Resets every static to null, false or 0, including autoModeOn and attackRange. cinitclone
     * must run again before the lists or slot arrays are used.
     */
    public static void clears() {
        initialized = false;
        ghostMode = false;
        autoMode = 0;
        slotPage = 0;
        autoBuffMode = 0;
        autoModeOn = 0;
        autoRevive = 0;
        selectedIndex = 0;
        attackRange = 0;
        selectedValue = 0;
        stepLimit = 0;
        stepCount = 0;
        vecInventory = null;
        vecChest = null;
        vecInvenClan = null;
        vecMaxLevelAttri = null;
        enemyIds = null;
        pendingEnemyIds = null;
        attrPoints = null;
        attrBonus = null;
        skillSlots = null;
        quickSlots = null;
        cooldowns = null;
        itemSlots = null;
        itemIds = null;
        vecListSkill = null;
        vecQuest = null;
        vecGhostInput = null;
        vecUniform = null;
        currentTab = 0;
        tabLimit = 0;
        tabOffset = 0;
        tabFlags = 0;
        statusText = null;
        autoLog = null;
        questDirty = false;
        questId = 0;
        trackedQuestId = 0;
        currentQuest = null;
        chests = null;
        routeIndex = 0;
        bagLimit = 0;
        chestLimit = 0;
        selectedSlot = 0;
        selectedItem = 0;
        strength = 0;
        agility = 0;
        vitality = 0;
        intellect = 0;
        spirit = 0;
        freePoints = 0;
        vecParty = null;
        vecFriendList = null;
        vecEvent = null;
        initDone = false;
        initTimer = 0;
        slotLayout = null;
        slotLabels = null;
        autoPotion = false;
        autoPickup = false;
        anchorX = 0;
        anchorY = 0;
        chasing = false;
        chaseRange = 0;
        equipCooldownBonus = 0;
        partyCooldownBonus = 0;
        bonusTotal = 0;
        regenTimer = 0;
        manaCostRate = 0;
        avatar = null;
        laneChange = false;
        sceneState = 0;
        bagFull = false;
        skillCursor = 0;
        targetDist = 0;
        shownExp = 0L;
        expStep = 0L;
        resumeState = 0;
        autoTicks = 0;
    }
}
