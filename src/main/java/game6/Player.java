/*
 * Models the locally controlled player character. Nearly all of its state lives in static fields:
 * cinitclone() fills them when the class loads, and clears() empties them. update() runs once per
 * tick and works in a fixed order. It handles stun and death, path following and position reports
 * to the server, then retargeting and the automatic potion, combat and pickup routines. After that
 * it advances queued actions, cooldown stats, the displayed experience and the walk-back state
 * machine, and it calls the base update last. handleInput() turns held keys into velocity or slot
 * use. castSkill() builds target lists and Action objects that go through the same attack path as
 * ordinary slot use. updateWalk, updateRun, updatePet and updateRide replace normal walking in the
 * lane-race and following scenes.
 */
package game6;

import java.util.Enumeration;

/**
 * Only one Player is expected at a time: the constructor rebuilds the static slots and actionBar
 * arrays, so creating another instance replaces them for everyone.
 */
public final class Player extends PlayerUnit {
    /**
     * Set back to true once no path remains. Position reports and keyboard movement both require
     * it.
     */
    public static boolean atRest;
    /**
     * While set, slot keys are queued and forwarded as ghost inputs instead of being used.
     * Keyboard movement, the status bar and the automatic routines are skipped, and updateFrame
     * pins the frame to 0.
     */
    public static boolean ghostMode;
    /**
     * Zero means automatic combat is off. setAutoMode(true) copies defaultState into it, and a
     * value of 2 makes autoMove use a single slot per call.
     */
    public static byte autoMode;
    /**
     * Row of slots used by the slot keys, assignSlot, useFirstReadySkill and autoMove.
     */
    public static byte slotPage;
    public static byte autoHealMode;
    /**
     * Value that autoMode takes when automatic mode is switched on. Phase 5 of the walk-back
     * machine compares against it.
     */
    public static byte defaultState;
    /**
     * When nonzero, a dead player sends a revive request each time reviveTimer runs out.
     */
    public static byte autoRevive;
    public static byte lastAction;
    /**
     * Counts consecutive targetNearestMonster searches that found nothing; it resets to 0 when a
     * monster is found.
     */
    private int idleCount = 0;
    /**
     * Radius in pixels for auto-selecting, cycling and picking up. A chosen target is only dropped
     * beyond targetRange + 60, so it does not flicker at the edge.
     */
    public static int targetRange;
    public static int bonusPoints;
    public static int pointsPerLevel;
    public static int spentPoints;
    public static ObjectList inventory;
    public static ObjectList chestStorage;
    public static ObjectList clanInventory;
    public static ObjectList maxLevelAttributes;
    /**
     * Ids that count as enemies when pkMode is 1 in canAttack.
     */
    public static short[] enemyIds;
    /**
     * Staging array: the next update copies it into enemyIds and sets it to null, so enemyIds
     * changes only at a tick boundary.
     */
    public static short[] pendingEnemyIds;
    public static byte[] attributes;
    public static byte[] attributeBonuses;
    /**
     * Two pages of six slots, indexed [slotPage][key], created by the constructor.
     */
    public static ActionSlot[][] slots;
    /**
     * Touch-mode quick bar of up to six buff skills, rebuilt by refreshActionBar.
     */
    public static ActionSlot[] actionBar;
    /**
     * Timed stats keyed by name. Each update subtracts the elapsed game time from their remaining
     * value.
     */
    public static StatTable stats;
    public static ActionBar[] actionBars;
    public static short[] questProgress;
    public static ObjectList skillList;
    public static ObjectList quests;
    /**
     * Keeps at most the four most recent ghost inputs; older ones are dropped from the front.
     */
    public static ObjectList ghostInputs;
    public static ObjectList uniforms;
    public static byte rank;
    public static byte rankLimit;
    public static byte title;
    public static byte titleCount;
    public static String noticeTitle;
    public static String noticeText;
    public static boolean marked;
    public static short clanRank;
    public static short clanId;
    public static CardInfo currentQuest;
    public static Equipment[] equipment;
    public static int waypointIndex;
    /**
     * Once inventory.size() reaches this value during the pickup check, overweight is set.
     */
    public static int inventoryLimit;
    public static int matk_min;
    public static int aspd;
    public static int cri;
    public static short strength;
    public static short agility;
    public static short vitality;
    public static short intelligence;
    public static short dexterity;
    public static short luck;
    public static ObjectList party;
    public static ObjectList friends;
    public static ObjectList events;
    /**
     * Becomes true after 60 updates; nothing in this class sets it false again except clears().
     */
    private static boolean autoSaveDue;
    private static int autoSaveTimer;
    public static int[][] shortcutSets;
    public static String[] shortcutNames;
    public static boolean autoPotion;
    public static boolean autoPickup;
    /**
     * Anchor recorded when automatic mode is switched on. autoMove and the phase machine walk back
     * to it.
     */
    public static int targetX;
    public static int targetY;
    /**
     * True while autoMove is walking back to the anchor instead of fighting.
     */
    private static boolean moveToTarget;
    /**
     * Distance from the anchor, in pixels, beyond which autoMove may decide to return.
     */
    private static int moveRange;
    /**
     * statBonusFlat plus partyCutBonus make up statCutPct, a per-mille cut applied to non-exact
     * cooldowns.
     */
    public static short statBonusFlat;
    public static short partyCutBonus;
    private static short statCutPct;
    /**
     * Ticks left before the next automatic revive request; starts at 100.
     */
    private static short reviveTimer;
    /**
     * Per-mille surcharge on every mana cost, applied in manaCost.
     */
    public static short manaCostRate;
    /**
     * Counts updates after logoutRequested is set; past 87 the logout action is sent.
     */
    public int actionStep = 0;
    public boolean logoutRequested = false;
    public static Pet pet;
    /**
     * Lanes run from 0 to 3, and a lane's resting y is groundY - 48 + lane * 24. targetLane leads
     * and lane follows.
     */
    public int targetLane = 2;
    public int lane = 2;
    /**
     * Ticks left in the current lane slide; 6 ticks at 4 px move exactly one 24 px lane.
     */
    private int laneShiftTicks = 0;
    /**
     * Ticks before another random lane change may start.
     */
    private int laneCooldown = 0;
    /**
     * Ticks spent in race stage 2; after 100 the finish sequence starts even if obstacles remain.
     */
    public int finishTicks = 0;
    /**
     * Selects the race rules: 0 and 2 dodge obstacles, and 1 stops on the first obstacle hit.
     */
    public int raceMode = 0;
    public static boolean laneBlocked;
    /**
     * Race progress as used here: 0 running, 1 hit, 2 finishing, 11 hit reported, 12 final run, 22
     * finish reported.
     */
    public static int raceStage;
    /**
     * Motion style for updatePet and updateRide. In state 2, velY grows each tick instead of using
     * move().
     */
    public int moveState = 0;
    /**
     * Cached hp potion, searched again when empty or after 500 updates.
     */
    public Item primaryAction;
    /**
     * Cached mp potion, refreshed under the same rule as primaryAction.
     */
    public Item secondaryAction;
    private int primaryTimer = 0;
    private int secondaryTimer = 0;
    /**
     * Set when the inventory is full. It stops item pickups (type 3) and produces a warning every
     * 200 ticks.
     */
    public static boolean overweight;
    /**
     * True once updateWander has started a wander path.
     */
    public boolean wandering = false;
    /**
     * Increasing press counter; keyHeldTicks stores each direction key's press order, not a tick
     * count.
     */
    private int keyPressOrder = 0;
    private int[] keyHeldTicks = {-1, -1, -1, -1};
    /**
     * Rotating start offset for the auto-target scan, so that ties do not always pick the same
     * actor.
     */
    private int cursorIndex = 0;
    /**
     * Game time of the last automatic attack; autoMove waits 1000 ms after it.
     */
    private long lastHitTime = 0L;
    /**
     * Slot where the next multi-slot autoMove scan begins.
     */
    public static int cycleIndex;
    /**
     * Target of the last offensive cast (kind 1 or 4). autoMove does not walk away while that
     * target is still selected.
     */
    private Player2 lastAggressor = null;
    /**
     * Counts autoMove calls spent walking back; past 200 it gives up on returning.
     */
    private int gazeCounter = 0;
    private static int lastDistance;
    /**
     * Experience value on display. It is stepped toward exp rather than jumping.
     */
    public static long expTimer;
    /**
     * Amount by which expTimer moves per update while catching up; 0 means a new catch-up has not
     * started.
     */
    private static long expDebt;
    /**
     * Walk-back state machine run at the end of update: 0 decide, 1 plan path, 2 walking, 5 keep
     * automatic mode alive; 3, 4 and 6 do nothing.
     */
    public static byte phase;
    private static int phaseTicks;

    static {
        Static.regClass(26);
        // Static defaults are applied once when the class loads. clears() nulls them, and calling
        // cinitclone() again restores them.
        cinitclone();
    }

    /**
     * Resets every static default except slots and actionBar, which the constructor builds, and
     * bonusPoints, questProgress and titleCount, which it does not touch.
     */
    public static void cinitclone() {
        atRest = true;
        ghostMode = false;
        autoMode = 0;
        slotPage = 0;
        autoHealMode = 0;
        defaultState = 1;
        autoRevive = 0;
        lastAction = -1;
        targetRange = 140;
        pointsPerLevel = 10;
        spentPoints = 0;
        inventory = new ObjectList("Player.vecInventory");
        chestStorage = new ObjectList("Player.vecChest");
        clanInventory = new ObjectList("Player.vecInvenClan");
        maxLevelAttributes = new ObjectList("Player.vecMaxLevelAttri");
        enemyIds = new short[5];
        attributes = new byte[4];
        attributeBonuses = new byte[4];
        stats = new StatTable();
        actionBars = new ActionBar[5];
        skillList = new ObjectList("Player.vecListSkill");
        quests = new ObjectList("Player.vecQuest");
        ghostInputs = new ObjectList("Player.vecGhostInput");
        uniforms = new ObjectList("Player.vecUniform");
        rank = 0;
        rankLimit = 10;
        title = 0;
        noticeTitle = "";
        noticeText = "";
        marked = false;
        clanRank = 0;
        // -1 stands for no clan here, whereas clears() leaves 0.
        clanId = -1;
        currentQuest = null;
        equipment = new Equipment[2];
        waypointIndex = 0;
        inventoryLimit = 40;
        matk_min = 10;
        aspd = -1;
        cri = -1;
        strength = 0;
        agility = 0;
        vitality = 0;
        intelligence = 0;
        dexterity = 0;
        luck = 0;
        party = new ObjectList("Player.vecParty");
        friends = new ObjectList("Player.vecFriendList");
        events = new ObjectList("Player.vecEvent");
        // Two shortcut tables of seven entries; only the first one gets nonzero defaults.
        int[][] tables = new int[2][];
        int[] firstSet = new int[7];
        firstSet[1] = 2;
        firstSet[2] = 3;
        firstSet[3] = 4;
        firstSet[4] = 10;
        firstSet[5] = 11;
        firstSet[6] = 14;
        tables[0] = firstSet;
        tables[1] = new int[7];
        shortcutSets = tables;
        shortcutNames = new String[]{"", "", "", "", "", ""};
        autoPotion = true;
        autoPickup = true;
        moveToTarget = false;
        moveRange = 200;
        statBonusFlat = 0;
        partyCutBonus = 0;
        statCutPct = 0;
        reviveTimer = 100;
        manaCostRate = 0;
        pet = null;
        int[] unusedSteps = new int[10];
        unusedSteps[2] = 1;
        unusedSteps[3] = 1;
        unusedSteps[4] = 2;
        unusedSteps[5] = 2;
        unusedSteps[6] = 2;
        unusedSteps[7] = 2;
        unusedSteps[8] = 1;
        unusedSteps[9] = 1;
        laneBlocked = false;
        raceStage = 0;
        overweight = false;
        cycleIndex = 0;
        lastDistance = 0;
        phase = 0;
        phaseTicks = 0;
    }

    /**
     * Places the player at the screen centre with 100 hp and mp, and creates fresh empty slots for
     * both pages.
     */
    public Player() {
        spriteWidth = 52;
        spriteHeight = 26;
        setFootprint(7, 7);
        x = Config2.screenWidth / 2;
        y = Config2.screenHeight / 2;
        hp = 100;
        mp = 100;
        maxHp = 100;
        maxMp = 100;
        hpRegen = 0;
        stance = 0;
        state = 0;
        // slots and actionBar are static, so this replaces whatever the previous Player used.
        slots = new ActionSlot[2][];
        actionBar = new ActionSlot[6];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new ActionSlot[6];
            for (int j = 0; j < slots[i].length; j++) {
                slots[i][j] = new ActionSlot();
            }
        }
        appearance = new short[] { 4, 5, 6, 7 };
        hitFlags = new int[2];
        potionType = 0;
    }

    /**
     * Draws nothing in scene type 1. A dead player (state 4) is drawn as a shadow and name until
     * removed, and after that as a floating ghost sprite. The status bar is skipped in ghost mode
     * or when statusDisplay is 1.
     */
    public final void render(GameGraphics g) {
        if (GameScreen.sceneType == 1) { return; }
        if (state == 4) {
            if (!removed) {
                g.drawImage(Player2.shadowImage, screenX + 1, screenY, 3);
                drawName(g, screenX, screenY - nameOffset);
            }
            else {
            if (ScreenBase.mode != 4) {
                drawShadow(g, x);
            }
            // The ghost frame advances every 5 render frames: frame 12 gives 12 / 5 = 2, wrapped
            // by frameCount. The drawn height is 2 px shorter plus bobOffset / 10, so the sprite
            // appears to bob.
            g.drawRegion(Draw.ghostSprite.image, 0, frame / 5 % Draw.ghostSprite.frameCount * Draw.ghostSprite.frameHeight, Draw.ghostSprite.frameWidth, Draw.ghostSprite.frameHeight - 2 + bobOffset / 10, 0, x - 4, y - altitude, 36);
            }
        }
        else {
            drawBody(g, 0);
        }

        if (!ghostMode && GameScreen.statusDisplay != 1) {
            drawStatus(g, (byte) 0, 0);
        }
        // Debug aid that prints the world coordinates under the player.
        if (GameScreen.debugCoords) {
            Fonts.small.drawString(g, x + " - " + y, x, y + 5, 2);
        }
    }

    /**
     * Layers are drawn back to front: aura, pet back, shadow, lower body, equipment, the other
     * actors in the group, name, pet front, upper body, then effects. Invisible players draw only
     * the aura and the pet.
     */
    public final void renderFull(GameGraphics g) {
        drawAura(g, 0);
        int drawY = y - altitude;
        if (pet != null) {
            pet.drawBack(g);
            if (altitude == 0) {
                // When riding on the ground, the body follows the pet's bob instead of altitude.
                drawY = y - bobOffset / 10;
            }
            pet.drawMiddle(g);
        } else if (!invisible) {
            drawShadow(g, x - offsetX);
        }

        if (!invisible) {
            drawLowerLayer(g, x - offsetX, drawY);
            drawEquipment(g);
            // Every other actor is drawn next to the player and turned to face the same way. With
            // 3 actors, the first one found from the end is offset by 3 * 7 = 21 px and the next
            // by 14 px.
            int stackIndex = GameScreen.actors.size();
            for (int i = GameScreen.actors.size() - 1; i >= 0; i--) {
                Player2 player;
                if ((player = (Player2) GameScreen.actors.get(i)) != this) {
                    player.facing = facing;
                    player.drawAt(g, x - offsetX + stackIndex * 7, drawY);
                    stackIndex--;
                }
            }
            drawName(g, x - offsetX, drawY);
        }

        if (pet != null) {
            pet.drawFront(g);
        }
        if (!invisible) {
            drawUpperLayer(g, x - offsetX, drawY);
            drawEffects(g);
        }
    }

    /**
     * The order matters: stun and death clear paths and actions before path following runs, and
     * retarget runs before the automatic routines that depend on GameScreen.target.
     */
    public final void update() {
        if (portalState != 0) {
            updatePortal();
        }
        updateStatus();
        // A stun halts movement and cancels any running action with 150 busy ticks; the flash
        // starts only if the player was not already busy.
        if (isStunned()) {
            velX = 0;
            velY = 0;
            if (state == 1) {
                state = 0;
            }
            if (action != null) {
                if (action.finished) {
                    action = null;
                } else {
                    action.cancel();
                    if (busyTicks <= 0) {
                        flashTicks = 20;
                    }
                    busyTicks = 150;
                }
            }
            if (path != null) {
                path = null;
            }
            // Effect 1 also freezes the facing at baseDirection.
            if (hasEffect((short) 1)) {
                direction = baseDirection;
            }
        }
        updateFacingState();
        // Animation is paused while casting (state 2) or while returning.
        if (state != 2 && !returning) {
            updateAnimation(true);
        }
        if (ScreenBase.mode == 3) {
            updateWander();
        }

        // Each tick while hp is 0 and the player is not yet dead, all pending work is cleared.
        // After 40 such ticks die(null) switches to the dead state.
        if (hp <= 0) {
            hp = 0;
            mp = 0;
            if (state != 4) {
                if (pendingAction != null) {
                    pendingAction = null;
                }
                if (action != null) {
                    action.finished = true;
                }
                if (path != null) {
                    path = null;
                }
                setAutoMode(false);
                ChatPanel.buffIcons.clear();
                updateCommands();
                deathTicks += 1L;
                if (deathTicks >= 40L) {
                    die((Player2) null);
                }
            }
            // The timer counts down from 100 and the request goes out when it reaches 0, so one
            // revive request is sent about every 101 ticks.
            if (autoRevive != 0) {
                if (reviveTimer <= 0) {
                    Network.getInstance().requestRevive((byte) 1);
                    reviveTimer = 100;
                } else {
                    reviveTimer--;
                }
            }
        }
        // A node is reached once both axes are within speed of destX and destY, and then the next
        // node becomes the destination.
        if (path != null) {
            if (MathUtil.abs(x - destX) <= speed && MathUtil.abs(y - destY) <= speed) {
                // Past the last node the path is dropped and the per-axis step counters restart.
                if (pathIndex > path.length - 1) {
                    pathIndex = 0;
                    path = null;
                    stepCountX = 0;
                    stepCountY = 0;
                } else {
                    // Each node packs two tile coordinates into one value, read as signed bytes:
                    // 0x0A05 means tile 10, 5. The destination is that tile's centre.
                    byte tileX = (byte) (path[pathIndex] >> 8);
                    byte tileY = (byte) path[pathIndex];
                    destX = tileX * ScreenBase.tileSize + ScreenBase.tileSize / 2;
                    destY = tileY * ScreenBase.tileSize + ScreenBase.tileSize / 2;
                    pathIndex++;
                }
            }
            followPath();
        } else if (!atRest) {
            // Arriving also resets the reference point, so the next distance check starts here.
            atRest = true;
            lastSentX = x;
            lastSentY = y;
        }
        // Report the position after a large move, a long idle or when the sync timer runs out
        int distance;
        if ((distance = Player2.distance(lastSentX, lastSentY, x, y)) >= 50 || idleTicks > 20 || syncTimer == 0) {
            lastSentX = x;
            lastSentY = y;
            if (idleTicks > 20) {
                // -1 marks the idle and timer triggers as used, so they do not fire again until
                // handleInput and updateFrame re-arm them.
                idleTicks = -1;
            }
            if (syncTimer == 0) {
                syncTimer = -1;
            }
            // The reference point moves even when the report is suppressed, so a move made while
            // stunned or in a portal is not reported later as one large jump.
            if (atRest && !isStunned() && ScreenBase.mode != 3 && portalState == 0) {
                Network.getInstance().sendPosition((short) x, (short) y);
            }
        }
        // Copied element by element so that later writes to the pending array cannot reach the
        // active list.
        if (pendingEnemyIds != null) {
            enemyIds = new short[pendingEnemyIds.length];
            for (int j = 0; j < pendingEnemyIds.length; j++) {
                enemyIds[j] = pendingEnemyIds[j];
            }
            pendingEnemyIds = null;
        }
        // Every 20 ticks in mode 4, while the player owns its mount, other standing mounted actors
        // whose mounts overlap it are moved. One that has drifted 48 px or more from home tries up
        // to four random offsets of 24–48 px and stops at the first unblocked tile. If all four
        // are blocked, the last offset is used anyway.
        if (ScreenBase.mode == 4 && mount != null && mount.id == id && Game.tick % 20 == 0) {
            mount.setOffset(0, 0);
            for (int j = 0; j < GameScreen.actors.size(); j++) {
                Player2 player;
                if ((player = (Player2) GameScreen.actors.get(j)) != this && player.mount != null && player.mount.id == player.id && player.velX == 0
                        && player.velY == 0) {
                    player.mount.setOffset(0, 0);
                    if (MathUtil.intersects(mount, player.mount)) {
                        if (MathUtil.abs(player.homeX - player.x) >= 48 || MathUtil.abs(player.homeY - player.y) >= 48) {
                            int newX = 0;
                            int newY = 0;
                            for (int attempt = 0; attempt < 4; attempt++) {
                                newX = player.x + MathUtil.randomOffset(24, 48);
                                newY = player.y + MathUtil.randomOffset(24, 48);
                                int tile;
                                if (!ScreenBase.isBlocked(tile = Game.map.tileAt(newX, newY))) {
                                    break;
                                }
                            }
                            player.destX = newX;
                            player.destY = newY;
                            player.homeX = player.x;
                            player.homeY = player.y;
                            continue;
                        }
                        // An overlapping actor close to home is sent back to its recorded home,
                        // and home becomes the current spot.
                        player.destX = player.homeX;
                        player.destY = player.homeY;
                        player.homeX = player.x;
                        player.homeY = player.y;
                    }
                }
            }
        }

        // Auto-selection never passes over vendors here, since skipVendors is false.
        retarget(false);
        updateCommands();
        // These counters drive the 500-update refresh of the cached potions below.
        primaryTimer++;
        secondaryTimer++;
        // The label lets the overweight check jump past the rest of the automatic work for this
        // tick.
        autoBlock: {
            if (state != 4 && hp > 0 && !ghostMode) {
                if (autoPotion) {
                    if (needsPotion((byte) 1)) {
                        // The cached potion is searched again when it runs out or every 500
                        // updates, so a better potion picked up later can take its place.
                        if (primaryAction == null || primaryAction.count <= 0 || primaryTimer >= 500) {
                            primaryAction = findPotion((byte) 1);
                            primaryTimer = 0;
                        }
                        if (primaryAction != null && primaryAction.count > 0) {
                            primaryAction.use();
                        }
                    }
                    if (needsPotion((byte) 2)) {
                        if (secondaryAction == null || secondaryAction.count <= 0 || secondaryTimer >= 500) {
                            secondaryAction = findPotion((byte) 2);
                            secondaryTimer = 0;
                        }
                        if (secondaryAction != null && secondaryAction.count > 0) {
                            secondaryAction.use();
                        }
                    }
                }
                // Automatic combat runs only when it is enabled in the chat panel and the player
                // is not mid-cast. autoMode 2 limits autoMove to one slot.
                if (autoMode > 0 && state != 2 && ChatPanel.autoEnabled) {
                    autoMove(autoMode == 2);
                    if (autoHealMode == 1 && ItemMenu.autoSkills != null && Game.tick % 5 == 1) {
                        // Each autoSkills row holds a skill id at index 0 and an enable flag at
                        // index 1. The loop body is empty because the condition itself casts, and
                        // it stops at the first enabled skill that is affordable, ready and
                        // accepted by castSkill. It runs on ticks where tick % 5 == 1.
                        SkillInfo skill;
                        // Walks the auto skill list until one of them is cast
                        for (int j = 0; j < ItemMenu.autoSkills.length && (ItemMenu.autoSkills[j][1] != 1
                                || (skill = SkillInfo.get(ItemMenu.autoSkills[j][0])) == null
                                || manaCost(skill.manaCost) > mp || !Stat.get(skill.cooldownId).isReady() || !castSkill(skill)); j++) {}
                    }
                }
                if (autoPickup) {
                    // Every 200 ticks: if already overweight, the warning is shown and all pickup
                    // is skipped for that tick. Otherwise a full inventory sets overweight, which
                    // is not cleared here.
                    if (Game.tick % 200 == 0) {
                        if (overweight) {
                            ChatPanel.showMessage(Strings.inventoryFull, Fonts.warningColor);
                            break autoBlock;
                        }
                        int inventoryCount;
                        if ((inventoryCount = inventory.size()) >= inventoryLimit) {
                            overweight = true;
                        }
                    }
                    // Actors of types 5 and 7 are always taken. Type 3 is taken only when not
                    // overweight, if pkSettings[0] is 0 or the subtype is above it, and never when
                    // it is 3: a setting of 1 takes subtype 2 but not 1. Type 4 subtype 5 depends
                    // on pkSettings[2]. Other type 4 actors follow pkSettings[1]: 0 takes all, 1
                    // only subtype 6, 2 only subtype 4, 3 none. Any other type is skipped.
                    for (int j = 0; j < GameScreen.actors.size(); j++) {
                        Player2 player3;
                        if ((player3 = (Player2) GameScreen.actors.get(j)) != null && !player3.handled && player3.holder == null) {
                            boolean pickUp = false;
                            if (player3.name != "") {
                                pickUp = false;
                            } else if (player3.type != 5 && player3.type != 7) {
                                if (player3.type == 4 || player3.type == 3) {
                                    boolean allowed;
                                    if (player3.type == 4) {
                                        if (player3.subType == 5) {
                                            allowed = GameMode.pkSettings[2] == 0;
                                        } else if (GameMode.pkSettings[1] != 3) {
                                            if (GameMode.pkSettings[1] == 0) {
                                                allowed = true;
                                            } else if (player3.subType == 4 && GameMode.pkSettings[1] == 2) {
                                                allowed = true;
                                            } else if (player3.subType == 6 && GameMode.pkSettings[1] == 1) {
                                                allowed = true;
                                            } else {
                                                allowed = false;
                                            }
                                        } else {
                                            allowed = false;
                                        }
                                    } else if (player3.type == 3 && !overweight && GameMode.pkSettings[0] != 3) {
                                        if (GameMode.pkSettings[0] == 0) {
                                            allowed = true;
                                        } else if (player3.subType > GameMode.pkSettings[0]) {
                                            allowed = true;
                                        } else {
                                            allowed = false;
                                        }
                                    } else {
                                        allowed = false;
                                    }
                                    if (allowed) {
                                        pickUp = true;
                                    }
                                }
                            } else {
                                pickUp = true;
                            }
                            // handled marks the actor as requested, so the request is sent once
                            // even though the actor stays in the list until the server removes it.
                            if (pickUp && Player2.distance(x, y, player3.x, player3.y) < targetRange) {
                                Network.getInstance().sendPickUp(player3.id, player3.type);
                                player3.handled = true;
                            }
                        }
                    }
                }
            } else {
                // Being dead or a ghost turns automatic mode off.
                setAutoMode(false);
            }
        }
        // While returning, any path is discarded and move() steers straight toward destX and destY
        // until both axes are strictly within speed.
        if (returning) {
            move();
            if (path != null) {
                path = null;
            }
            if ((MathUtil.abs(x - destX) < speed) && (MathUtil.abs(y - destY) < speed)) {
                returning = false;
            }
        }
        else if ((path == null) && (action != null)) {
            // A queued action runs only when no path is active, so walking always finishes before
            // acting.
            if (action.finished) {
                action = null;
            } else {
                action.execute();
            }
        }

        // Each timed stat loses the game time elapsed since its last stamp: remaining 500 after
        // 120 ms becomes 380. Counting stops once remaining reaches -150.
        Enumeration enumeration = stats.keys();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            Stat stat;
            if ((stat = (Stat) stats.get(key)).remaining > -150) {
                stat.remaining = (int) (stat.remaining - (Game.time - stat.startTime));
                stat.startTime = Game.time;
            }
        }
        // Sets the flag after 60 updates; the flag stays up until something outside this method
        // resets it.
        if (!autoSaveDue && ++autoSaveTimer > 60) {
            autoSaveDue = true;
            autoSaveTimer = 0;
        }
        // A pending cast flag is cleared as soon as the player is no longer in the casting state.
        if (GameScreen.castPending && state != 2) {
            GameScreen.castPending = false;
        }

        // Shown experience catches up with the real value in steps
        if (expTimer > exp) {
            ChatPanel.expFlash = 60;
            ChatPanel.expFlashOffset = 0;
            if (expDebt == 0L) {
                // The first tick of a catch-up only picks the step, a tenth of the gap with a
                // floor of 100. A gap of 5000 gives 500 per update, and a gap of 400 gives 40,
                // raised to 100. The shown value then snaps to exp once it reaches or passes it.
                if ((expDebt = (expTimer - exp) / 10L) < 100L) {
                    expDebt = 100L;
                }
            } else if ((expTimer -= expDebt) <= exp) {
                expTimer = exp;
                expDebt = 0L;
            }
        } else {
            expTimer = exp;
            expDebt = 0L;
        }

        // Walk back to the auto mode anchor and resume there
        if (phase != 4 && phase != 3 && phase != 6) {
            // Phase 0 starts the walk back only outside safe zones and only when an anchor exists;
            // otherwise it parks in phase 4.
            if (phase == 0) {
                phaseTicks = 0;
                if (!Game.map.isSafeZone()) {
                    if (targetX != 0 && targetY != 0) {
                        phase = 1;
                    } else {
                        phase = 4;
                    }
                } else {
                    phase = 4;
                }
            } else if (phase == 1) {
                GameScreen.player.destX = GameScreen.player.x;
                GameScreen.player.destY = GameScreen.player.y;
                // Goal tile first, then the current tile, with a search limit of 200; phase 2
                // waits for this path to be consumed.
                path = Game.map.findPath(targetX / ScreenBase.tileSize, targetY / ScreenBase.tileSize, x / ScreenBase.tileSize, y / ScreenBase.tileSize, 200, this);
                phase = 2;
            } else if (phase == 2) {
                if (path == null) {
                    // When the path has run out, the player fights again from the anchor, and a
                    // timestamped line is appended to the notice text and shown.
                    targetNearestMonster();
                    setAutoMode(true);
                    phase = 5;
                    noticeText = noticeText + Strings.autoEndedAt + Game.timestamp() + "\n";
                    Game.notices.show(Strings.autoEndedTitle, "", noticeText, (byte) 1, false);
                }
            } else if (phase == 5 && ++phaseTicks % 200 == 0) {
                if (autoMode != defaultState) {
                    int numTries = 0;
                    do {
                        numTries++;
                        targetNearestMonster();
                    } while (numTries != 10 && (GameScreen.target == null || GameScreen.target.type != 1));
                    setAutoMode(true);
                    phaseTicks = 0;
                } else {
                    phase = 4;
                }
            }
        }

        // Logout begins after 88 updates of the request: the main screen is disabled and the
        // logout action is sent on every following update.
        if (logoutRequested) {
            actionStep++;
            if (actionStep > 87) {
                Game.mainScreen.setEnabled(false);
                Network.getInstance().sendAction((byte) 1, (byte) 1, (byte) 3);
            }
        }
        // The base update runs last, so it sees this tick's velocity, path and state.
        super.update();
    }

    /**
     * Runs the mounted lane runner. Position is applied first, then lane changes, obstacle checks
     * and the race stage. Without a mount, only the bounds and facing are refreshed.
     */
    public final void updateWalk() {
        if (mount != null) {
            y += velY;
            x += velX;
            if (laneCooldown > 0) {
                laneCooldown--;
            }
            // A lane change slides 4 px per tick for 6 ticks, which covers the 24 px lane spacing.
            // Going from lane 1 to lane 2 ends at groundY - 48 + 48 = groundY. It also blocks
            // random changes for 50 ticks.
            if (targetLane != lane) {
                laneShiftTicks = 6;
                if (targetLane > lane) {
                    velY = 4;
                } else {
                    velY = -4;
                }
                lane = targetLane;
                laneCooldown = 50;
            }
            // An obstacle ahead forces a move to a neighbouring lane. Edge lanes bounce inward,
            // and middle lanes pick up or down at random. If the player was not sliding, it is
            // first snapped onto its current lane.
            if (laneBlocked) {
                if (laneShiftTicks == 0) {
                    y = EffectSheet.groundY - 48 + lane * 24;
                }
                if (targetLane == 0) {
                    targetLane = 1;
                } else if (targetLane == 3) {
                    targetLane = 2;
                } else if (MathUtil.random(2) == 0) {
                    targetLane++;
                } else {
                    targetLane--;
                }
                laneBlocked = false;
            }
            if (mount != null) {
                mount.follow(x, y, 0, (byte) facing);
            }
            if (velY != 0) {
                mount.step();
            }
            // When the slide ends, y is snapped onto the exact lane line, so rounding never builds
            // up across changes.
            if (laneShiftTicks > 0) {
                laneShiftTicks--;
                if (laneShiftTicks == 0) {
                    velY = 0;
                    y = EffectSheet.groundY - 48 + lane * 24;
                }
            }
            // The mount gets three particle streams: every 8 ticks, a random one in four ticks
            // facing the other way, and every 6 ticks.
            if (Game.tick % 8 == 0) {
                mount.emit(x, y, -1, (byte) facing, -3);
            }
            if (MathUtil.random(4) == 0) {
                mount.emit(x, y, 0, (byte) (facing == 0 ? 2 : 0), -3);
            }
            if (Game.tick % 6 == 0) {
                mount.emit(x, y, 2, (byte) facing, -3);
            }
            if (mount != null) {
                mount.update();
            }
            // A random lane change, with about a 1 in 120 chance per tick, happens only in race
            // mode 0 when not sliding and off cooldown.
            if (laneCooldown <= 0 && MathUtil.random(120) == 0 && lane == targetLane && raceMode == 0) {
                if (targetLane == 0) {
                    targetLane = 1;
                } else if (targetLane == 3) {
                    targetLane = 2;
                } else if (MathUtil.random(2) == 0) {
                    targetLane++;
                } else {
                    targetLane--;
                }
            }
            if (raceMode == 0 || raceMode == 2) {
                // Modes 0 and 2 dodge: an obstacle whose right edge is 80–120 px past scrollX in
                // the target lane flags laneBlocked and ends this tick early. The next tick then
                // changes lane.
                for (int i = 0; i < EffectSheet.obstacles.size(); i++) {
                    Particle particle;
                    if ((particle = (Particle) EffectSheet.obstacles.get(i)).lane == targetLane && particle.x + particle.width > EffectSheet.scrollX + 80 && particle.x + particle.width < EffectSheet.scrollX + 120) {
                        laneBlocked = true;
                        return;
                    }
                }
                // In stage 2 the course ends when the obstacles are gone or after 100 ticks.
                // Scrolling stops and the runner heads right at 5 px per tick until it passes
                // screenWidth - 50.
                if (raceStage == 2) {
                    finishTicks++;
                    if (EffectSheet.obstacles.size() == 0 || finishTicks > 100) {
                        raceStage = 12;
                        EffectSheet.scrollSpeed = 0;
                        GameScreen.player.velX = 5;
                    }
                }
                if (raceStage == 12 && x > Config2.screenWidth - 50) {
                    EffectSheet.finish();
                }
            } else if (raceMode == 1) {
                // Mode 1 does not dodge. An obstacle 50–65 px ahead in the target lane stops the
                // scroll and pushes the runner back, drifting toward the middle lanes. Once it
                // leaves the screen on the left, the hit is reported once and the stage moves to
                // 11.
                if (raceStage == 0) {
                    for (int i = 0; i < EffectSheet.obstacles.size(); i++) {
                        Particle particle;
                        if ((particle = (Particle) EffectSheet.obstacles.get(i)).lane == targetLane && particle.x + particle.width > EffectSheet.scrollX + 50 && particle.x + particle.width < EffectSheet.scrollX + 65) {
                            raceStage = 1;
                            EffectSheet.scrollSpeed = 0;
                            GameScreen.player.velX = -3;
                            if (lane < 2) {
                                GameScreen.player.velY = 1;
                                return;
                            }
                            GameScreen.player.velY = -1;
                            return;
                        }
                    }
                } else if (raceStage == 1 && x < 0) {
                    Network.getInstance().sendRaceState((byte) 1, (byte) 0);
                    raceStage = 11;
                }
            }
        }
        updateBounds();
        setFacing(lastFacing);
    }

    /**
     * Auto-run with a mount: a constant 3 px per tick to the right. Every 10 ticks there is a one
     * in four chance to toggle a 1 px downward drift. It reports the finish once, moving to stage
     * 22, after the final run crosses screenWidth - 50.
     */
    public final void updateRun() {
        velX = 3;
        if ((Game.tick % 10 == 0) && (MathUtil.random(4) == 0)) {
            if (velY == 0) {
                velY = 1;
            } else {
                velY = 0;
            }
        }
        y += velY;
        x += velX;
        if (mount != null) {
            mount.follow(x, y, 0, (byte) facing);
        }
        if (velY != 0) {
            mount.step();
        }
        if (Game.tick % 8 == 0) {
            mount.emit(x, y, -1, (byte) facing, -3);
        }
        if (MathUtil.random(4) == 0) {
            mount.emit(x, y, 0, (byte) (facing == 0 ? 2 : 0), -3);
        }
        if (Game.tick % 6 == 0) {
            mount.emit(x, y, 2, (byte) facing, -3);
        }
        if (mount != null) {
            mount.update();
        }
        updateBounds();
        setFacing(lastFacing);

        if (raceStage == 12 && x > Config2.screenWidth - 50) {
            Network.getInstance().sendRaceState((byte) 2, (byte) 0);
            raceStage = 22;
        }
    }

    /**
     * Follow mode. The pet copies the party leader (the first entry in party) from the actor list.
     * It is marked ready only on the pass that creates it, and only if the leader already has both
     * an appearance and a clan.
     */
    public final void updatePet() {
        if ((pet == null) || (!pet.ready)) {
            for (int i = GameScreen.actors.size() - 1; i >= 0; i--) {
                Player2 role = (Player2) GameScreen.actors.get(i);
                PartyMember leader;
                if ((party.size() > 0) && ((leader = (PartyMember) party.get(0)).memberId == role.id)) {
                    boolean ready = true;
                    if (pet == null) {
                        pet = new Pet(role.id, role.x, role.y, 0, (byte) role.facing);
                    } else {
                        ready = false;
                    }
                    if (role.appearance != null) {
                        pet.setAppearance(role.appearance, role.team);
                    } else {
                        ready = false;
                    }
                    if (role.clan != null) {
                        pet.emblem = role.clan.emblem;
                    } else {
                        ready = false;
                    }
                    pet.ready = ready;
                }
            }
        }

        // The pet tracks the player's position and emits trail particles, except while falling
        // (moveState 2).
        if (pet != null) {
            if (pet != null) {
                pet.follow(x, y, 0, (byte) facing);
            }
            if (velY != 0) {
                pet.step();
            }
            if (moveState != 2) {
                if (Game.tick % 8 == 0) {
                    pet.emit(x, y, -1, (byte) facing, -3);
                }
                if (MathUtil.random(4) == 0) {
                    pet.emit(x, y, 0, (byte) (facing == 0 ? 2 : 0), -3);
                }
                if (Game.tick % 6 == 0) {
                    pet.emit(x, y, 2, (byte) facing, -3);
                }
            }
            pet.update();
        }
        if (moveState == 0) {
            move();
            y += velY;
            x += velX;
        } else if (moveState == 1) {
            move();
            y += velY;
            x += velX;
        } else if (moveState == 2) {
            y += velY;
            x += velX;
            if (velY < 10) {
                velY++;
            }
        } else if (moveState == 3) {
            move();
            y += velY;
            x += velX;
        }
        if (!Music.paused) {
            // Keeps the player centred horizontally and two thirds down the screen: for a height
            // of 320, 320 / 3 << 1 = 212.
            SceneView.camera.scrollTo(GameScreen.player.x - Config2.screenWidth / 2, GameScreen.player.y - (Config2.screenHeight / 3 << 1));
        }
        updateBounds();
        updateShadow();
        updateSprite();
    }

    /**
     * Same as updatePet without the camera. In moveState 2, source 0 keeps normal steering while
     * any other source falls. moveState 3 speeds velX up to 4 without steering.
     */
    public final void updateRide(byte source) {
        if ((pet == null) || (!pet.ready)) {
            for (int i = GameScreen.actors.size() - 1; i >= 0; i--) {
                Player2 role = (Player2) GameScreen.actors.get(i);
                PartyMember leader;
                if ((party.size() > 0) && ((leader = (PartyMember) party.get(0)).memberId == role.id)) {
                    boolean ready = true;
                    if (pet == null) {
                        pet = new Pet(role.id, role.x, role.y, 0, (byte) role.facing);
                    } else {
                        ready = false;
                    }
                    if (role.appearance != null) {
                        pet.setAppearance(role.appearance, role.team);
                    } else {
                        ready = false;
                    }
                    if (role.clan != null) {
                        pet.emblem = role.clan.emblem;
                    } else {
                        ready = false;
                    }
                    pet.ready = ready;
                }
            }
        }

        if (pet != null) {
            if (pet != null) {
                pet.follow(x, y, 0, (byte) facing);
            }
            if (velY != 0) {
                pet.step();
            }
            if (moveState != 2) {
                if (Game.tick % 8 == 0) {
                    pet.emit(x, y, -1, (byte) facing, -3);
                }
                if (MathUtil.random(4) == 0) {
                    pet.emit(x, y, 0, (byte) (facing == 0 ? 2 : 0), -3);
                }
                if (Game.tick % 6 == 0) {
                    pet.emit(x, y, 2, (byte) facing, -3);
                }
            }
            pet.update();
        }
        if (moveState == 0) {
            move();
            y += velY;
            x += velX;
        } else if (moveState == 1) {
            move();
            y += velY;
            x += velX;
        } else if (moveState == 2) {
            if (source == 0) {
                move();
                y += velY;
                x += velX;
            } else {
                y += velY;
                x += velX;
                if (velY < 10) {
                    velY++;
                }
            }
        } else if (moveState == 3) {
            y += velY;
            x += velX;
            if (velX < 4) {
                velX++;
            }
        }
        updateBounds();
        updateShadow();
        updateSprite();
    }

    // 1 = hp potion, 2 = mp potion
    private boolean needsPotion(byte kind) {
        if (kind == 1) {
            if (Game.map.mapId == 986 || Game.map.mapId == 985) {
                return false;
            }
            if ((hp * 100 / maxHp) <= Settings.hpPotionPercent) {
                return true;
            }
        } else if (kind == 2 && (mp * 100 / maxMp) <= Settings.mpPotionPercent) {
            return true;
        }
        return false;
    }

    /**
     * Searches the inventory for category 4 items of the requested kind that still have a count.
     * potionOrder 0 keeps the weakest and 1 the strongest; any other order keeps the first match.
     * With powers 50, 20 and 80, order 0 returns the potion with power 20.
     */
    private static Item findPotion(byte kind) {
        Item item = null;
        for (int i = 0; i < inventory.size(); i++) {
            Item temp;
            if ((temp = (Item) inventory.get(i)).category == 4 && kind == temp.potionKind && temp.count > 0
                    && (item == null || Settings.potionOrder == 0 && temp.power < item.power || Settings.potionOrder == 1 && temp.power > item.power)) {
                item = temp;
            }
        }
        return item;
    }

    /**
     * Self-driving mode 3. The soft keys are kept on menu and exit, a status request goes out
     * every 125 ticks, and now and then a walk to a random waypoint starts. Once the walk ends,
     * automatic combat takes over at that spot.
     */
    public final void updateWander() {
        if (Game.mainScreen.leftCommand != Game.mainScreen.menuCommand || Game.mainScreen.rightCommand != Game.mainScreen.exitCommand) {
            Game.mainScreen.leftCommand = Game.mainScreen.menuCommand;
            Game.mainScreen.rightCommand = Game.mainScreen.exitCommand;
            centerCommand = null;
        }
        if ((Game.tick % 125) == 0) {
            Network.getInstance().requestStatus((byte) 0);
        }
        // A new waypoint is considered every 75 ticks, or right away before the first walk, with a
        // one in three chance and never mid-cast.
        if (((Game.tick % 75) == 0 || !wandering) && MathUtil.random(3) == 0 && state != 2) {
            GameScreen.player.destX = GameScreen.player.x;
            GameScreen.player.destY = GameScreen.player.y;
            if (GameScreen.player.path != null) {
                GameScreen.player.pathIndex = 1;
            }
            // Pick a waypoint other than the current one
            for (int i = 0; i < 10; i++) {
                int pick;
                // Ten random tries to change waypoint; if every try hits the current one, the same
                // waypoint is walked to again.
                if ((pick = MathUtil.random(Player2.wanderPoints.length)) != waypointIndex) {
                    waypointIndex = pick;
                    break;
                }
            }
            // Waypoints are already tile coordinates, so only the player position is divided by
            // tileSize.
            path = Game.map.findPath(Player2.wanderPoints[waypointIndex][0], Player2.wanderPoints[waypointIndex][1], GameScreen.player.x / ScreenBase.tileSize, GameScreen.player.y / ScreenBase.tileSize, 200, this);
            autoMode = 0;
            wandering = true;
        }
        if (path == null) {
            setAutoMode(true);
        }
    }

    /**
     * Direction keys move only when the player is standing, alive, at rest and without a path. The
     * other keys open commands and menus whether or not the player can move.
     */
    public final void handleInput() {
        if (ScreenBase.mode != 3 && portalState == 0) {
            if (!ghostMode) {
                boolean moved = false;
                if (state != 4 && state != 2 && state != 3 && atRest && path == null && hp > 0) {
                    velX = 0;
                    velY = 0;
                    // A newly held key stores the current press counter, and a released key goes
                    // back to -1.
                    for (int key = 0; key < 4; key++) {
                        if (Game.isKeyHeld(key)) {
                            if (keyHeldTicks[key] == -1) {
                                keyHeldTicks[key] = keyPressOrder;
                                keyPressOrder++;
                            }
                        } else {
                            keyHeldTicks[key] = -1;
                        }
                    }
                    // The most recently pressed direction key wins
                    int latest = -1;
                    int dirKey = -1;
                    // Holding right (order 0) and then up (order 1) moves up. Releasing up makes
                    // right win again.
                    for (int key = 0; key < keyHeldTicks.length; key++) {
                        if (keyHeldTicks[key] > latest) {
                            latest = keyHeldTicks[key];
                            dirKey = key;
                        }
                    }
                    // Keys 0–3 are left, up, right and down. Only the horizontal keys change
                    // direction; vertical speed uses verticalSpeed in mode 4.
                    if (dirKey >= 0) {
                        switch (dirKey) {
                            case 0: {
                                state = 1;
                                direction = 0;
                                velX = -speed;
                                velY = 0;
                                break;
                            }
                            case 1: {
                                state = 1;
                                if (ScreenBase.mode == 4) {
                                    velY = -verticalSpeed;
                                } else {
                                    velY = -speed;
                                }
                                velX = 0;
                                break;
                            }
                            case 2: {
                                state = 1;
                                direction = 2;
                                velX = speed;
                                velY = 0;
                                break;
                            }
                            case 3: {
                                state = 1;
                                if (ScreenBase.mode == 4) {
                                    velY = verticalSpeed;
                                } else {
                                    velY = speed;
                                }
                                velX = 0;
                                break;
                            }
                            default:
                                break;
                        }
                    } else {
                        // With nothing held, the counter restarts so the order values stay small.
                        keyPressOrder = 0;
                    }

                    if (velX == 0 && velY == 0) {
                        // -1 means the idle trigger has already reported, so counting waits until
                        // movement resets it to 0.
                        if (idleTicks != -1) {
                            idleTicks++;
                        }
                    } else {
                        moved = true;
                        idleTicks = 0;
                        // Any manual movement stops automatic combat and drops the queued action.
                        setAutoMode(false);
                    }
                }
                if (moved) {
                    action = null;
                }
                if (Game.isKeyPressed(6) && (GameScreen.target != null)) {
                    Game.consumeKey(6);
                    if (!Game.map.isSafeZone()) {
                        GameScreen.targetMenu.open(2);
                    }
                }
                if (Game.isKeyPressed(8)) {
                    Game.consumeKey(8);
                    Game.mainScreen.mapCommand.execute();
                }
            }

            // Keys 1, 3, 5, 7 and 9 map to slots 0–4, and only the first one pressed counts in a
            // tick. This also runs in ghost mode, where useSlot forwards the key.
            if (Game.isKeyPressed(1)) {
                useSlot(0);
            }
            else if (Game.isKeyPressed(3)) {
                useSlot(1);
            }
            else if (Game.isKeyPressed(5)) {
                useSlot(2);
            }
            else if (Game.isKeyPressed(7)) {
                useSlot(3);
            }
            else if (Game.isKeyPressed(9)) {
                useSlot(4);
            }
            if (Game.isKeyPressed(10)) {
                Game.consumeKey(10);
                Game.mainScreen.chatCommand.execute();
            }
            // Raw keys 40 and 41 always work; touch keys 12 and 13 map to them only in touch mode.
            if (Game.keys[40] || Game.touchMode && Game.keys[12]) {
                Game.releaseKey(40);
                Game.releaseKey(12);
                Game.mainScreen.settingsCommand.execute();
            }
            if (Game.keys[41] || (Game.touchMode && Game.keys[13])) {
                Game.releaseKey(41);
                Game.releaseKey(13);
                Game.mainScreen.characterCommand.execute();
            }
            if (Game.isKeyPressed(4)) {
                Game.consumeKey(4);
                if (Game.touchMode) {
                    ChatPanel.toggle();
                } else {
                    openMenu((byte) 4);
                }
            }
            // Each hotkey opens the menu on its own tab and returns, so one tick never opens two
            // menus.
            if (Game.hasHotkeys()) {
                if (Game.isKeyPressed(11)) {
                    Game.consumeKey(11);
                    openMenu((byte) 11);
                    return;
                }
                if (Game.isKeyPressed(12)) {
                    Game.consumeKey(12);
                    openMenu((byte) 12);
                    return;
                }
                if (Game.isKeyPressed(13)) {
                    Game.consumeKey(13);
                    openMenu((byte) 13);
                    return;
                }
                if (Game.isKeyPressed(14)) {
                    Game.consumeKey(14);
                    openMenu((byte) 14);
                    return;
                }
                if (Game.isKeyPressed(16)) {
                    Game.consumeKey(16);
                    openMenu((byte) 16);
                    return;
                }
                if (Game.isKeyPressed(15)) {
                    Game.consumeKey(15);
                    Game.mainScreen.friendCommand.execute();
                }
            }
        }
    }

    /**
     * Notifies the server, opens the menu over the main screen and clears the held-key order. The
     * tab is chosen only if the menu actually became the current screen: 11→0, 12→4, 13→2, 14→3,
     * 16→1, and 4→5 only when there are six tabs.
     */
    private void openMenu(byte menuKey)
    {
        Network.getInstance().sendMenuOpen();
        Game.overlay.setState((byte)0);
        Game.menuScreen.open(Game.mainScreen);
        reset();
        Game.clearKeys();
        if(Game.currentScreen == Game.menuScreen)
        {
            if(menuKey == 11)
            {
                Game.menuScreen.tab = 0;
            } else
            if(menuKey == 12)
            {
                Game.menuScreen.tab = 4;
            } else
            if(menuKey == 13)
            {
                Game.menuScreen.tab = 2;
            } else
            if(menuKey == 14)
            {
                Game.menuScreen.tab = 3;
            } else
            if(menuKey == 16)
            {
                Game.menuScreen.tab = 1;
            } else
            if(menuKey == 4 && Game.menuScreen.tabs.size() == 6)
            {
                Game.menuScreen.tab = 5;
            }
            Game.menuScreen.refresh();
            Game.menuScreen.selectCommand.execute();
        }
    }

    /**
     * The drop rule applies the dead-or-removed test only to monsters (type 1); any other actor is
     * dropped only for distance.
     */
    public final void retarget(boolean skipVendors) {
        // Drop a dead or distant target
        if (GameScreen.target != null && ((GameScreen.target.type == 1 && (GameScreen.target.state == 4 || GameScreen.target.removed))
                || (Player2.distance(GameScreen.target.x, GameScreen.target.y, x, y) > (targetRange + 60)))) {
            GameScreen.target = null;
            Game.mainScreen.centerCommand = null;
            if (ChatPanel.autoAttacking) {
                ChatPanel.autoAttacking = false;
            }
        }

        // Auto-selection runs only when there is no target and the player is neither casting nor
        // dead. The scan starts at cursorIndex and wraps around, so equal candidates rotate.
        if (state != 2 && state != 4) {
            if (GameScreen.target == null) {
                int count = GameScreen.actors.size();
                if (cursorIndex > count - 1) {
                    cursorIndex = count - 1;
                }

                int bestDistance = 1000;
                int bestPriority = -1;
                Player2 bestTarget = null;
                for (int i = 0; i < count; i++) {
                    Player2 role;
                    int distance;
                    if ((distance = Player2.distance((role = (Player2) GameScreen.actors.get((i + cursorIndex) % count)).x, role.y, x, y)) <= targetRange) {
                        byte roleType = role.type;
                        int priority = -1;
                        // Priority by type: 0→0, 1→1, 3 and 4→2, 2→3. Any other type gets -1 and
                        // wins only while nothing better has been seen.
                        switch (roleType) {
                            case 0: {
                                priority = 0;
                                break;
                            }
                            case 1: {
                                priority = 1;
                                break;
                            }
                            case 2: {
                                priority = 3;
                                break;
                            }
                            case 3:
                            case 4: {
                                priority = 2;
                                break;
                            }
                            default:
                                break;
                        }
                        // A higher priority wins at any distance, and equal priority goes to the
                        // nearer actor. A monster at 100 px loses to a type 3 actor at 130 px.
                        // Vendors (type 2) are skipped when skipVendors is true.
                        if (priority >= bestPriority && !isUntargetable(role) && (role.type != 2 || !skipVendors)
                                && (distance < bestDistance || priority > bestPriority)) {
                            bestTarget = role;
                            bestDistance = distance;
                            cursorIndex = i;
                            bestPriority = priority;
                        }
                    }
                }
                if (bestTarget != null) {
                    GameScreen.target = bestTarget;
                    if (!Game.touchMode) {
                        Game.mainScreen.centerCommand = GameScreen.target.targetCommand();
                    }
                }
            }
        }
    }

    /**
     * An actor counts as targetable only if it is not the local player, is alive and present (dead
     * type 0 actors are still allowed), is not flagged untargetable, is not type 10 and is not the
     * current target. Excluding the current target makes cycling move on.
     */
    private static boolean isUntargetable(Player2 role) {
        if (role != GameScreen.player && (role.state != 4 && !role.removed || role.type == 0) && !role.untargetable
                && (GameScreen.target == null || role != GameScreen.target) && role.type != 10) {
            return false;
        }
        return true;
    }

    /**
     * Cycling stops automatic combat and does nothing mid-cast. The scan starts at the current
     * target's index and wraps to the start of the list. When pkMode is 0, players (type 0) after
     * the current target are tried first, then non-player actors.
     */
    public final void cycleTarget() {
        setAutoMode(false);
        if (state == 2) {
            return;
        }
        int anchorIndex = -1;
        if (GameScreen.target != null) {
            for (int i = 0; i < GameScreen.actors.size(); i++) {
                Player2 role;
                if ((role = (Player2) GameScreen.actors.get(i)) == GameScreen.target) {
                    anchorIndex = i;
                    break;
                }
            }
        }
        if (pkMode == 0) {
            if (anchorIndex >= 0) {
                for (int i = anchorIndex; i < GameScreen.actors.size(); i++) {
                    Player2 role;
                    if ((role = (Player2) GameScreen.actors.get(i)).type == 0 && !isUntargetable(role) && Player2.distance(role.x, role.y, x, y) < targetRange) {
                        GameScreen.target = role;
                        if (!Game.touchMode) {
                            Game.mainScreen.centerCommand = GameScreen.target.targetCommand();
                        }
                        return;
                    }
                }
            } else {
                // In pkMode 0 with no target, the forward pass is skipped and only the wrap pass
                // from index 0 runs.
                anchorIndex = GameScreen.actors.size();
            }
        }
        if (anchorIndex >= 0) {
            for (int i = anchorIndex; i < GameScreen.actors.size(); i++) {
                Player2 role;
                if (!isUntargetable(role = (Player2) GameScreen.actors.get(i)) && (pkMode != 0 || role.type != 0) && Player2.distance(role.x, role.y, x, y) < targetRange) {
                    GameScreen.target = role;
                    if (!Game.touchMode) {
                        Game.mainScreen.centerCommand = GameScreen.target.targetCommand();
                    }
                    return;
                }
            }
        } else {
            anchorIndex = GameScreen.actors.size();
        }
        for (int i = 0; i < anchorIndex; i++) {
            Player2 role;
            if (!isUntargetable(role = (Player2) GameScreen.actors.get(i)) && (pkMode != 0 || role.type != 0) && Player2.distance(role.x, role.y, x, y) < targetRange) {
                GameScreen.target = role;
                if (!Game.touchMode) {
                    Game.mainScreen.centerCommand = GameScreen.target.targetCommand();
                }
                return;
            }
        }
    }

    /**
     * Searches up to one and a half times targetRange, so 210 px for the default of 140. It picks
     * the strictly nearest live, unhandled monster and, unlike retarget, sets no center command.
     */
    private void targetNearestMonster() {
        int distance = targetRange * 3 / 2;
        Player2 nearest = null;
        for (int i = 0; i < GameScreen.actors.size(); i++) {
            Player2 role;
            int tempDistance;
            if ((role = (Player2) GameScreen.actors.get(i)) != null && role.state != 4 && !role.handled && role.type != 10 && role.type == 1
                    && (tempDistance = Player2.distance(x, y, role.x, role.y)) < distance) {
                distance = tempDistance;
                nearest = role;
            }
        }
        if (nearest != null) {
            GameScreen.target = nearest;
            idleCount = 0;
            return;
        }
        idleCount++;
    }

    /**
     * In ghost mode the key is only recorded and sent. Otherwise an item in the slot is used
     * first, then a usable buff skill. Anything else, including offensive skills, goes to the
     * target's own slot handler.
     */
    public final void useSlot(int key) {
        Game.clearKeys();
        if (ghostMode) {
            GhostInput input;
            (input = new GhostInput()).key = key;
            ghostInputs.add(input);
            if (ghostInputs.size() > 4) {
                ghostInputs.remove(0);
            }
            Network.getInstance().sendGhostInput((byte) key);
            return;
        }
        if (state != 2 && state != 4 && hp > 0) {
            ActionSlot slot;
            if ((slot = slots[slotPage][key]).item != null) {
                slot.item.use();
                return;
            }
            if (slot.attack != null && slot.attack.active && !Game.map.isSafeZone() && isUsableBuff(slot)) {
                castSlotSkill(slot);
                return;
            }
            if (GameScreen.target != null) {
                GameScreen.target.onSlotUsed(key);
            }
        }
    }

    /**
     * Touch quick-bar version: empty entries are ignored, and only buff skills that isUsableBuff
     * accepts are cast.
     */
    public final void useQuickSlot(int index) {
        Game.clearKeys();
        if (state != 2 && state != 4 && hp > 0) {
            ActionSlot slot;
            if ((slot = actionBar[index]) == null) {
                return;
            }
            if (slot.attack != null && !Game.map.isSafeZone() && isUsableBuff(slot)) {
                castSlotSkill(slot);
            }
        }
    }

    /**
     * Only buff skills (kind 2) qualify. Target types 1 and 2 always qualify, and type 3 only if
     * the current target can be attacked.
     */
    private boolean isUsableBuff(ActionSlot slot) {
        SkillInfo data;
        if ((data = SkillInfo.get(slot.attack.skillId)).kind == 2) {
            if ((data.targetType == 1) || (data.targetType == 2)) {
                return true;
            }
            if (data.targetType == 3) {
                return canAttack(GameScreen.target);
            }
        }
        return false;
    }

    /**
     * Checks the first page in the order 2, 0, 1, 3, 4, 5 and casts the first skill that is off
     * cooldown and affordable with the surcharge.
     */
    public final void useFirstReadySkill()
    {
        if(state != 4 && hp > 0)
        {
            for(int i = 0; i < slots[0].length; i++)
            {
                int j = i;
                if(i == 0)
                    j = 2;
                else
                if(i <= 2)
                    j = i - 1;
                ActionSlot slot;
                SkillInfo skill;
                Stat cooldown;
                if((slot = slots[slotPage][j]).attack != null && (cooldown = Stat.get((skill = SkillInfo.get(slot.attack.skillId)).cooldownId)).isReady() && mp >= manaCost(skill.manaCost))
                {
                    castSlotSkill(slot);
                    return;
                }
            }
        }
    }

    /**
     * Turning automatic mode on here re-anchors targetX and targetY if the mode changed. The
     * mode-mismatch warning does not stop the cast; cooldown, mana and blocking effects do.
     */
    private boolean castSkill(SkillInfo data) {
        if (data == null) {
            return false;
        }
        setAutoMode(true);
        Stat cooldown;
        if (!(cooldown = Stat.get(data.cooldownId)).isReady()) {
            return false;
        }
        if (ScreenBase.mode == 4 && data.kind == 1 || ScreenBase.mode != 4 && data.kind == 4) {
            ChatPanel.showMessage(Strings.cannotUseHere, Fonts.warningColor);
        }
        if (mp < manaCost(data.manaCost)) {
            ChatPanel.showMessage(Strings.notEnoughMp, Fonts.warningColor);
            return false;
        }

        // Some status effects and ailments block casting
        boolean blocked = false;
        // Effects 1 and 5 or an ailment of kind 1 block casting. The stun test in isStunned checks
        // effect 8 instead of 5.
        for (int i = 0; i < statusEffects.size(); i++) {
            Effect effect;
            if ((effect = (StatusEffect) statusEffects.get(i)).id == 1 || effect.id == 5) {
                blocked = true;
                break;
            }
        }
        if (!blocked) {
            for (int i = 0; i < ailments.size(); i++) {
                Ailment ailment;
                if ((ailment = (Ailment) ailments.get(i)) != null && ailment.kind == 1) {
                    blocked = true;
                    break;
                }
            }
        }
        if (blocked) {
            return false;
        }

        new ObjectList();
        ObjectList targetList = new ObjectList();
        // Offensive skills need a target. Up to maxTargets further actors of the same type within
        // 120 px of it are added, if they can be attacked.
        if (data.kind != 2) {
            if (GameScreen.target == null) {
                return false;
            }
            targetList.add(new ItemRecord(GameScreen.target.id, GameScreen.target.type));
            byte targetType = GameScreen.target.type;
            for (int i = 0; i < GameScreen.actors.size() && targetList.size() < data.maxTargets; i++) {
                Player2 role;
                if ((role = (Player2) GameScreen.actors.get(i)).type == targetType && role != GameScreen.target && canAttack(role)
                        && Player2.distance(GameScreen.target.x, GameScreen.target.y, role.x, role.y) <= 120) {
                    targetList.add(new ItemRecord(role.id, targetType));
                }
            }
        } else {
            // Buffs include the caster for target types 1 and 2. The current target is added too
            // when the type is 3, or when the type is 2 and the target is a player.
            if (data.targetType == 1 || data.targetType == 2 || data.targetType == 2) {
                targetList.add(new ItemRecord(id, type));
            }
            if (GameScreen.target != null && (data.targetType == 2 && GameScreen.target.type == 0 || data.targetType == 3)) {
                targetList.add(new ItemRecord(GameScreen.target.id, GameScreen.target.type));
            }
        }
        // In mode 3, results are filled in locally: each target takes a tenth of its max hp as
        // damage.
        if (ScreenBase.mode == 3) {
            for (int i = 0; i < targetList.size(); i++) {
                ItemRecord entry;
                Player2 role;
                if ((role = Player2.find((int) (entry = (ItemRecord) targetList.get(i)).id, entry.type)) != null) {
                    entry.setResult(role.maxHp / 10, role.hp - role.maxHp / 10, 0);
                }
            }
        }
        Attack attack;
        if (data == null) {
            attack = null;
        } else {
            Attack created = new Attack(data.animationId, data.skillId);
            if (data.kind == 2) {
                // Buffs carry one extra effect on the attack in addition to the skill's own data.
                created.addEffect((byte) 1, (short) 46, (short) 0);
            }
            created.range = data.range;
            created.hitEffect = data.hitEffect;
            created.cooldownId = data.cooldownId;
            created.manaCost = data.manaCost;
            created.castDelay = data.castDelay;
            created.splash = data.splash;
            attack = created;
        }
        if (attack != null && targetList.size() != 0) {
            if (data.kind == 1 || data.kind == 4) {
                lastAggressor = GameScreen.target;
            }
            action = new Action(this, targetList, attack);
            action.execute();
            // Effect 8 lets the action run once and then marks it finished, so it will not repeat.
            if (hasEffect((short) 8)) {
                action.finished = true;
            }
            return true;
        }
        return false;
    }

    /**
     * Per-mille surcharge with integer truncation: a base of 50 at rate 200 costs 60, and a base
     * of 7 at rate 100 still costs 7.
     */
    private static int manaCost(int baseCost) {
        return baseCost + baseCost * manaCostRate / 1000;
    }

    public final void castSlot(int index) {
        castSlotSkill(slots[slotPage][index]);
    }

    private void castSlotSkill(ActionSlot slot) {
        if (slot.attack == null) {
            return;
        }
        castSkill(SkillInfo.get(slot.attack.skillId));
    }

    /**
     * Sets the soft-key commands for the scene. In mode 3 they are menu and exit. A dead player
     * gets revive outside modes 1, 2, 10 and 11. Otherwise the keys are settings and character,
     * and touch mode clears a leftover revive or pickup from the center. The arena scene uses its
     * own pair.
     */
    private void updateCommands() {
        if (GameScreen.sceneType == 0) {
            if (Game.currentScreen == Game.mainScreen) {
                if (ScreenBase.mode == 3) {
                    if (Game.mainScreen.leftCommand != Game.mainScreen.menuCommand || Game.mainScreen.rightCommand != Game.mainScreen.exitCommand) {
                        Game.mainScreen.leftCommand = Game.mainScreen.menuCommand;
                        Game.mainScreen.rightCommand = Game.mainScreen.exitCommand;
                        centerCommand = null;
                    }
                } else if (state == 4) {
                    // No revive command in towns and connecting maps
                    if (ScreenBase.mode != 1 && ScreenBase.mode != 2 && ScreenBase.mode != 10 && ScreenBase.mode != 11) {
                        if (!Game.touchMode) {
                            if (Game.mainScreen.leftCommand != Game.mainScreen.reviveCommand) {
                                Game.mainScreen.leftCommand = Game.mainScreen.reviveCommand;
                            }
                        } else if (Game.mainScreen.centerCommand != Game.mainScreen.reviveCommand) {
                            Game.mainScreen.centerCommand = Game.mainScreen.reviveCommand;
                            // The touch revive command is replaced by a decorated copy only when
                            // it is newly placed in the center.
                            Game.mainScreen.reviveCommand = Draw.decorate(Game.mainScreen.reviveCommand, 0);
                        }
                    }
                } else if (!Game.touchMode) {
                    if (Game.mainScreen.leftCommand != Game.mainScreen.settingsCommand) {
                        Game.mainScreen.leftCommand = Game.mainScreen.settingsCommand;
                    }
                    if (Game.mainScreen.rightCommand != Game.mainScreen.characterCommand) {
                        Game.mainScreen.rightCommand = Game.mainScreen.characterCommand;
                    }
                } else if ((Game.mainScreen.centerCommand == Game.mainScreen.reviveCommand) || (Game.mainScreen.centerCommand == Game.mainScreen.pickUpCommand)) {
                    Game.mainScreen.centerCommand = null;
                }
            }
        } else if (GameScreen.sceneType == 1) {
            if (Game.mainScreen.leftCommand != Game.mainScreen.arenaLeftCommand) {
                Game.mainScreen.leftCommand = Game.mainScreen.arenaLeftCommand;
            }
            if (Game.mainScreen.rightCommand != Game.mainScreen.arenaRightCommand) {
                Game.mainScreen.rightCommand = Game.mainScreen.arenaRightCommand;
            }
            if (Game.mainScreen.centerCommand != null) {
                Game.mainScreen.centerCommand = null;
            }
        }
    }

    /**
     * The rules are checked in order and the first match decides. Monsters are attackable unless
     * tamed under the same pkMode, and vendors never are. Team members owned by this player are
     * excluded, and teams 0 or 1 may attack team 2. A negative pvpFlag protects the actor before
     * any pk rule is checked.
     */
    public final boolean canAttack(Player2 role) {
        if (role == null || role.isGhost() || role.state == 4) {
            return false;
        }
        if (Game.map.isSafeZone()) {
            return false;
        }
        if (role.type == 1) {
            if (role.isTamed() && pkMode == role.pkMode) {
                return false;
            }
            return true;
        }
        if (role.type == 2) {
            return false;
        }
        if (team != -1) {
            if (role.team == team && role.ownerId == id) {
                return false;
            }
            if ((team == 0 || team == 1) && role.team == 2) {
                return true;
            }
            if (team == 2 && role.team != -1) {
                return true;
            }
        }
        if (role.pvpFlag < 0) {
            return false;
        }
        // The pk rules: attacking is open when this player's pkMode is 0 or the other's is 0 or 1.
        // Mode 2 hits anyone with a nonnegative mode, mode 3 anyone outside the same clan, and
        // modes 4 and up other modes unless allied types 2 or 3. Mode 1 falls back to the enemyIds
        // list.
        if (pkMode == 0) {
            return true;
        }
        if (role.pkMode == 0) {
            return true;
        }
        if (role.pkMode == 1) {
            return true;
        }
        if (pkMode == 2 && role.pkMode >= 0) {
            return true;
        }
        if (pkMode == 3) {
            boolean sameClan = clan != null && role.clan != null && clan.id == role.clan.id;
            if (!sameClan && role.pkMode >= 0) {
                return true;
            }
        }
        if (pkMode >= 4 && role.pkMode >= 0 && role.pkMode != pkMode && role.allianceType != 2 && role.allianceType != 3) {
            return true;
        }
        if (pkMode == 1) {
            for (int i = 0; i < enemyIds.length; i++) {
                if (role.id == enemyIds[i]) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Called with server results. It starts the 70-tick sync countdown, counts kills toward quests
     * and then either hands the targets to a waiting effect or shows the results now.
     */
    public final void applyAttack(Attack attack, ObjectList targets) {
        syncTimer = 70;
        if (GameScreen.hudMode == 2) {
            Hud.refresh(false);
        }
        if (targets != null) {
            ItemRecord entry;
            // Monster entries come first; count kills towards quest objectives
            for (int i = 0; i < targets.size() && (entry = (ItemRecord) targets.get(i)).type == 1; i++) {
                if (entry.remainingHp <= 0) {
                    try {
                        short monsterId;
                        Monster monster;
                        if ((monster = (Monster) Player2.find((int) (monsterId = entry.id), (byte) 1)) != null) {
                            CardInfo chosenCard = null;
                            boolean found = false;
                            // Among active quests with an unfinished kill objective for this
                            // monster's template, a quest of kind 1 is chosen immediately.
                            // Otherwise the last matching quest wins. Only one objective in it
                            // advances, by one.
                            for (int j = 0; j < quests.size() && !found; j++) {
                                CardInfo card;
                                if ((card = (CardInfo) quests.get(j)).status == 1) {
                                    for (int k = 0; k < card.objectives.size(); k++) {
                                        QuestObjective obj;
                                        if ((obj = (QuestObjective) card.objectives.get(k)).kind == 1 && obj.targetId == monster.templateId && obj.progress < obj.required) {
                                            chosenCard = card;
                                            if (card.kind == 1) {
                                                found = true;
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            if (chosenCard != null) {
                                for (int j = 0; j < chosenCard.objectives.size(); j++) {
                                    QuestObjective obj;
                                    if ((obj = (QuestObjective) chosenCard.objectives.get(j)).kind == 1 && obj.targetId == monster.templateId && obj.progress < obj.required) {
                                        obj.progress++;
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        }
        boolean showResults = true;
        int i = 0;
        // Looks for a fresh, unapplied effect of this attack cast by the local player without a
        // fixed target. If one exists, it receives the targets and showResults becomes false, so
        // the results appear when the effect lands.
        while (i < GameScreen.effects.size()) {
            Effect effect;
            if ((effect = (Effect) GameScreen.effects.get(i)).state != 0 || effect.applied || effect.expired || effect.id != attack.id || effect.targetId != -1 || effect.caster == null
                    || effect.caster != GameScreen.player) {
                i++;
                continue;
            }
            effect.setTargets(targets);
            effect.pending = false;
            effect.applied = true;
            showResults = false;
            break;
        }
        BattleScene.showResults(targets, this, showResults);
    }

    /**
     * An attack takes precedence over an item; with both null the slot stays unchanged. Slot
     * refresh is skipped in mode 4.
     */
    public static void assignSlot(int position, Attack action, Item item) {
        if (action != null) {
            slots[slotPage][position].setAttack(action, action.level);
        } else if (item != null) {
            slots[slotPage][position].setItem(item);
        }
        if (ScreenBase.mode != 4) {
            GameFlow.refreshSlots();
        }
    }

    /**
     * Touch mode only. The bar is cleared and refilled with buff skills that have a slot order, in
     * skill-list order, stopping at six.
     */
    public static void refreshActionBar() {
        if (!Game.touchMode) {
            return;
        }
        if (skillList == null) {
            return;
        }
        if (actionBar == null) {
            actionBar = new ActionSlot[6];
        }

        for (int i = 0; i < actionBar.length; i++) {
            actionBar[i] = null;
        }

        int index = 0;
        for (int i = 0; i < skillList.size(); i++) {
            SkillInfo data;
            if ((data = (SkillInfo) skillList.get(i)).slotOrder >= 0 && data.kind == 2) {
                Attack action = new Attack(data.animationId, data.skillId);
                actionBar[index] = new ActionSlot();
                action.cooldownId = data.cooldownId;
                actionBar[index].setAttack(action, data.level);
                index++;
            }
            if (index == 6) {
                return;
            }
        }
    }

    /**
     * Non-exact durations grow by half under effect 8 and then shrink by statCutPct per mille:
     * 4000 becomes 6000, and with a cut of 100 it becomes 5400. Every duration has a floor of 1000
     * ms, even exact ones.
     */
    public static void startCooldown(int cooldownId, int duration, boolean exact, byte source) {
        Stat cooldown = Stat.get(cooldownId);
        if (!exact) {
            if (GameScreen.player.hasEffect((short) 8)) {
                duration += duration / 2;
            }
            duration -= duration * statCutPct / 1000;
        }

        if (duration < 1000) {
            duration = 1000;
        }
        cooldown.startTime = Game.time;
        cooldown.remaining = duration;
        cooldown.duration = duration;
        cooldown.source = source;
    }

    public final void spendMana(int baseCost) {
        mp -= manaCost(baseCost);
    }

    /**
     * Runs every 5 ticks, once 1000 ms have passed since the last automatic hit and no action is
     * queued. First it decides whether to walk back to the anchor, then it picks a target, then it
     * fires the next ready slot.
     */
    public final void autoMove(boolean singleSlot) {
        if ((Game.tick % 5 == 0) && ((Game.time - lastHitTime) > 1000L) && (action == null)) {
            // Walk back towards the anchor point when too far away
            if (moveToTarget) {
                // Arrival counts from within two tiles. A return path longer than 80 nodes is
                // discarded and tried again on a later call.
                if (Player2.distance(x, y, targetX, targetY) <= ScreenBase.tileSize << 1) {
                    moveToTarget = false;
                }
                if (path == null && state == 0) {
                    GameScreen.player.destX = GameScreen.player.x;
                    GameScreen.player.destY = GameScreen.player.y;
                    path = Game.map.findPath(targetX / ScreenBase.tileSize, targetY / ScreenBase.tileSize, x / ScreenBase.tileSize, y / ScreenBase.tileSize, 80, this);
                    if (path != null && path.length > 80) {
                        path = null;
                    }
                }
            } else if (lastAggressor == null || GameScreen.target == null || lastAggressor != GameScreen.target) {
                // Within moveRange + 200 of the anchor, it heads back only at the outer bands.
                // Beyond +100, it returns unless the target is engaged and below 10 % hp. Between
                // moveRange and +100, it returns only with no target, an unengaged one or one
                // above 95 % hp. With moveRange 200, a distance of 350 returns unless the target
                // is nearly dead and engaged.
                if ((lastDistance = Player2.distance(x, y, targetX, targetY)) <= moveRange + 200) {
                    if (lastDistance > moveRange + 100
                            && (GameScreen.target == null || GameScreen.target.hp > GameScreen.target.maxHp / 10 || GameScreen.target.engaged == 0)) {
                        moveToTarget = true;
                    } else if (lastDistance > moveRange && (GameScreen.target == null
                            || GameScreen.target.hp > GameScreen.target.maxHp - GameScreen.target.maxHp / 20 || GameScreen.target.engaged == 0)) {
                        moveToTarget = true;
                    }
                } else {
                    moveToTarget = true;
                }
            }

            if (moveToTarget) {
                // After 200 calls spent returning, about 1000 ticks, the walk back is abandoned.
                gazeCounter++;
                if (gazeCounter > 200) {
                    moveToTarget = false;
                }
                return;
            }
            gazeCounter = 0;

            Player2 role;
            // A player target is kept only while it can be attacked; otherwise automatic mode
            // stops. Any other case falls back to the nearest monster and marks it with effect 24.
            if ((role = GameScreen.target) != null && role.type == 0 && (lastAggressor == null || lastAggressor.type == 0)) {
                if (!canAttack(role)) {
                    autoMode = 0;
                    return;
                }
            } else {
                if (role == null || role.isGhost() || role.type != 1 || role.removed || role.hp <= 0) {
                    targetNearestMonster();
                    if (GameScreen.target != null) {
                        if (GameScreen.target.type != 1) {
                            return;
                        }
                        GameScreen.addEffect((short) 24, 0, GameScreen.target.x, GameScreen.target.y, GameScreen.target.id, GameScreen.target.type, (byte) 0, null);
                        ChatPanel.autoAttacking = true;
                    }
                }
                Player2 current;
                if ((current = GameScreen.target) == null || current.type != 1) {
                    return;
                }
            }

            int slotCount = slots[0].length;
            for (int i = 0; i < slotCount; i++) {
                // In multi-slot mode the scan starts at cycleIndex and wraps: with 6 slots and
                // cycleIndex 4 it checks 4, 5, 0, 1, 2, 3. The slot after the one used starts the
                // next scan.
                int slotToUse = (i + cycleIndex) % slotCount;
                if (singleSlot) {
                    // Single-slot mode tries only cycleIndex % count and then sets cycleIndex to
                    // 2, so every later call uses slot 2.
                    slotToUse = cycleIndex % slotCount;
                    cycleIndex = 2;
                }
                ActionSlot currentSlot;
                SkillInfo skill;
                // Buff skills are skipped. A usable slot is fired through the target's slot
                // handler, as a key press would be.
                if ((currentSlot = slots[slotPage][slotToUse]).attack != null && Stat.get(currentSlot.attack.cooldownId).isReady()
                        && (skill = SkillInfo.get(currentSlot.attack.skillId)).kind != 2 && skill != null && manaCost(skill.manaCost) <= mp) {
                    GameScreen.target.onSlotUsed(slotToUse);
                    lastHitTime = Game.time;
                    if (!singleSlot) {
                        cycleIndex = slotToUse + 1;
                    }
                    return;
                }
                if (singleSlot) {
                    return;
                }
            }
        }
    }

    /**
     * Enabling records the anchor only when the mode actually changes, so repeated calls do not
     * move it. Disabling zeroes any positive mode.
     */
    public static void setAutoMode(boolean enable)
    {
        if(enable)
        {
            if(autoMode != defaultState)
            {
                autoMode = defaultState;
                targetX = GameScreen.player.x;
                targetY = GameScreen.player.y;
            }
        } else
        if(autoMode > 0)
        {
            autoMode = 0;
        }
    }

    private boolean hasEffect(short effectId) {
        for (int i = 0; i < statusEffects.size(); i++) {
            StatusEffect effect;
            if ((effect = (StatusEffect) statusEffects.get(i)).id == effectId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Effects 1 and 8 or an ailment of kind 1 count as stunned.
     */
    private boolean isStunned() {
        for (int i = 0; i < statusEffects.size(); i++) {
            Effect effect;
            if ((effect = (StatusEffect) statusEffects.get(i)).id == 1 || effect.id == 8) {
                return true;
            }
        }
        for (int i = 0; i < ailments.size(); i++) {
            Ailment ailment;
            if ((ailment = (Ailment) ailments.get(i)) != null && ailment.kind == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Places the player beside the portal after a transfer. State 1 aims 24 px below, left then
     * right, and state 3 aims 48 px above. If neither side has a path of at most 20 nodes, the
     * player is placed left of the portal directly.
     */
    public final void exitPortal() {
        destX = x;
        destY = y;
        if (portalState == 1) {
            int leftX = portalX - 24;
            int belowY = portalY + 24;
            path = Game.map.findPath(leftX / ScreenBase.tileSize, belowY / ScreenBase.tileSize, x / ScreenBase.tileSize,
                    y / ScreenBase.tileSize, 20, this);
            if (path == null || path.length > 20) {
                int rightX = portalX + 24;
                int rightY = portalY + 24;
                path = Game.map.findPath(rightX / ScreenBase.tileSize, rightY / ScreenBase.tileSize, x
                        / ScreenBase.tileSize, y / ScreenBase.tileSize, 20, this);
            }
            if (path == null || path.length > 20) {
                // No short path: place the player directly
                path = null;
                x = portalX - 24;
                y = portalY + 24;
            }
        } else if (portalState == 3) {
            int leftX = portalX - 24;
            int aboveY = portalY - 48;
            path = Game.map.findPath(leftX / ScreenBase.tileSize, aboveY / ScreenBase.tileSize, x / ScreenBase.tileSize,
                    y / ScreenBase.tileSize, 20, this);
            if (path == null || path.length > 20) {
                int rightX = portalX + 24;
                int rightY = portalY - 48;
                path = Game.map.findPath(rightX / ScreenBase.tileSize, rightY / ScreenBase.tileSize, x
                        / ScreenBase.tileSize, y / ScreenBase.tileSize, 20, this);
            }
            if (path == null || path.length > 20) {
                path = null;
                x = portalX - 24;
                y = portalY - 48;
            }
        }
    }

    /**
     * Walks onto the portal tile, starting from the second path node. Without a path of 20 nodes
     * or fewer, the player is placed on it directly.
     */
    public final void walkToPortal() {
        destX = x;
        destY = y;
        int goalX = portalX;
        int goalY = portalY;
        path = Game.map.findPath(goalX / ScreenBase.tileSize, goalY / ScreenBase.tileSize, x / ScreenBase.tileSize,
                y / ScreenBase.tileSize, 20, this);
        GameScreen.player.pathIndex = 1;
        if (path == null || path.length > 20) {
            path = null;
            x = portalX;
            y = portalY;
        }
    }

    public final void resetView()
    {
        // Low-memory devices use the full-screen resize instead of the normal one.
        if(DeviceProfile.lowMemory)
            Game.display.resizeFullScreen(Game.display.width, Game.display.height);
        else
            Game.display.resize(Game.display.width, Game.display.height);
        viewState = 0;
    }

    /**
     * Unlike walkToPortal, there is no fallback: path stays null if nothing within 30 nodes is
     * found.
     */
    public final void walkTo(int goalX, int goalY)
    {
        destX = x;
        destY = y;
        path = Game.map.findPath(goalX / (ScreenBase.tileSize), goalY / (ScreenBase.tileSize), x / (ScreenBase.tileSize), y / (ScreenBase.tileSize), 30, this);
        GameScreen.player.pathIndex = 1;
    }

    /**
     * Sends every category 7 inventory item to the server with sync code 1.
     */
    public static void syncInventoryItems(byte mode)
    {
        for(int i = 0; i < inventory.size(); i++)
        {
            Item item;
            if((item = (Item)inventory.get(i)).category == 7)
                Network.getInstance().sendItemSync((byte)1, item.itemId, item.category, item.count);
        }

    }

    /**
     * Sends every category 7 chest item with sync code 2, the chest counterpart of code 1.
     */
    public static void syncChestItems(byte mode)
    {
        for(int i = 0; i < chestStorage.size(); i++)
        {
            Item item;
            if((item = (Item)chestStorage.get(i)).category == 7)
                Network.getInstance().sendItemSync((byte)2, item.itemId, item.category, item.count);
        }

    }

    /**
     * Sends only those category 4 inventory items whose ids fall in the two listed ranges, with
     * code 1.
     */
    public static void syncInventoryPotions()
    {
        for(int i = 0; i < inventory.size(); i++)
        {
            Item item;
            if((item = (Item)inventory.get(i)).category == 4 && (item.itemId >= 44 && item.itemId <= 79 || item.itemId >= 362 && item.itemId <= 367))
                Network.getInstance().sendItemSync((byte)1, item.itemId, item.category, item.count);
        }

    }

    /**
     * Chest counterpart of syncInventoryPotions, using code 2.
     */
    public static void syncChestPotions()
    {
        for(int i = 0; i < chestStorage.size(); i++)
        {
            Item item;
            if((item = (Item)chestStorage.get(i)).category == 4 && (item.itemId >= 44 && item.itemId <= 79 || item.itemId >= 362 && item.itemId <= 367))
                Network.getInstance().sendItemSync((byte)2, item.itemId, item.category, item.count);
        }

    }

    /**
     * A fresh key-order array keeps keys held before the reset from steering afterward.
     */
    public final void reset()
    {
        keyHeldTicks = (new int[] {
            -1, -1, -1, -1
        });
        super.reset();
    }

    /**
     * Counting syncTimer down to 0 triggers the position report in update, which then marks it -1.
     */
    public final void updateFrame()
    {
        if(syncTimer > 0)
            syncTimer--;
        if(frame > frames.length - 1)
            frame = 0;
        if(ghostMode)
            frame = 0;
        currentFrame = frames[frame];
    }

    /**
     * Party bonus counts only while in a party. The per-mille cut is then the sum of both bonuses.
     */
    public static void updateCooldownReduction()
    {
        if(party.size() == 0)
            partyCutBonus = 0;
        statCutPct = (short)(partyCutBonus + statBonusFlat);
    }

    /**
     * Takes off one second per call once more than 1000 ms have passed. The stamp moves forward by
     * exactly 1000, so a long gap is caught up one second per call.
     */
    public final void tickCooldown()
    {
        int elapsed;
        if(cooldownSeconds > 0 && (elapsed = (int)(Game.time - cooldownStamp)) > 1000)
        {
            cooldownSeconds--;
            cooldownStamp += 1000L;
        }
    }

    /**
     * Applies an effect to the player alone, cancelling any running action. The self entry records
     * no damage and keeps the current hp.
     */
    public final void selfCast(byte effectType, short skill, short value)
    {
        if(action != null)
            action.cancel();
        ObjectList targets = new ObjectList();
        ItemRecord self;
        (self = new ItemRecord(id, type)).setResult(0, hp, 0);
        targets.add(self);
        Attack attack;
        (attack = new Attack((short) -1, skill)).addEffect(effectType, skill, value);
        performAttack(attack, targets);
    }

    /**
     * Any buff with the same id is removed and its category 9 icons are marked expired. i is
     * decremented so the element that shifts into the freed index is checked too. The new buff's
     * timer uses an exact cooldown, so only the 1000 ms floor applies.
     */
    public final void addBuff(BuffEffect buff)
    {
        for(int i = 0; i < buffs.size(); i++)
        {
            BuffEffect existing;
            if((existing = (BuffEffect)buffs.get(i)).id == buff.id)
            {
                buffs.remove(i);
                short buffId = buff.id;
                for(int j = 0; j < ChatPanel.buffIcons.size(); j++)
                {
                    Item icon;
                    if((icon = (Item)ChatPanel.buffIcons.get(j)).category == 9 && icon.itemId == buffId)
                        icon.expired = true;
                }
                i--;
            }
        }

        buff.applyTo(this);
        buffs.add(buff);
        Item icon;
        ChatPanel.addIcon(icon = new BuffItem(buff.iconId, buff.id, 1000));
        startCooldown(icon.cooldownId, buff.duration, true, (byte)0);
    }

    /**
     * Empties all static state. The lists and arrays become null, so cinitclone() and a new Player
     * are needed before update, rendering or input run again.
     */
    public static void clears()
    {
        atRest = false;
        ghostMode = false;
        autoMode = 0;
        slotPage = 0;
        autoHealMode = 0;
        defaultState = 0;
        autoRevive = 0;
        lastAction = 0;
        targetRange = 0;
        bonusPoints = 0;
        pointsPerLevel = 0;
        spentPoints = 0;
        inventory = null;
        chestStorage = null;
        clanInventory = null;
        maxLevelAttributes = null;
        enemyIds = null;
        pendingEnemyIds = null;
        attributes = null;
        attributeBonuses = null;
        slots = null;
        actionBar = null;
        stats = null;
        actionBars = null;
        questProgress = null;
        skillList = null;
        quests = null;
        ghostInputs = null;
        uniforms = null;
        rank = 0;
        rankLimit = 0;
        title = 0;
        titleCount = 0;
        noticeTitle = null;
        noticeText = null;
        marked = false;
        clanRank = 0;
        clanId = 0;
        currentQuest = null;
        equipment = null;
        waypointIndex = 0;
        inventoryLimit = 0;
        matk_min = 0;
        aspd = 0;
        cri = 0;
        strength = 0;
        agility = 0;
        vitality = 0;
        intelligence = 0;
        dexterity = 0;
        luck = 0;
        party = null;
        friends = null;
        events = null;
        autoSaveDue = false;
        autoSaveTimer = 0;
        shortcutSets = null;
        shortcutNames = null;
        autoPotion = false;
        autoPickup = false;
        targetX = 0;
        targetY = 0;
        moveToTarget = false;
        moveRange = 0;
        statBonusFlat = 0;
        partyCutBonus = 0;
        statCutPct = 0;
        reviveTimer = 0;
        manaCostRate = 0;
        pet = null;
        laneBlocked = false;
        raceStage = 0;
        overweight = false;
        cycleIndex = 0;
        lastDistance = 0;
        expTimer = 0L;
        expDebt = 0L;
        phase = 0;
        phaseTicks = 0;
    }
}
