/*
 * Runs the local player: static fields hold the data shared by the session, such as inventory,
 * skill slots, quests, auto-play settings and bonuses, while instance fields hold movement, race,
 * cart and potion state. update() does one step in order: status effects, death and revive, path
 * following, position reports, target search, potions, automatic attacking and pickup, cooldown
 * countdowns, the catch-up of displayed experience, and the auto-play state machine, then hands
 * over to BaseActor.update(). Keyboard input goes through handleInput, and casting goes from
 * useSlot or autoAttack to castFromSlot and castSkill, which builds an Action. cinitclone creates
 * the static lists and clears nulls them, so update and the sync methods need cinitclone to have
 * run.
 */
package unnamed;

import java.util.Enumeration;

/**
 * Most fields are static, so every PlayerUnit shares them, and each constructor call replaces the
 * shared slots and quickSlots arrays.
 */
public final class PlayerUnit extends BaseActor {
    /**
     * Counts targetNearestMonster calls that found no monster; a successful search sets it back to
     * zero.
     */
    private int targetSearchMisses;
    /**
     * When false, the next update with no path copies bh/bi into bD/bE and sets it true. It also
     * has to be true for position reports and keyboard movement.
     */
    public static boolean lastPosSaved;
    /**
     * While true, update turns auto attack off and skips potions and pickup, useSlot records ghost
     * inputs instead of casting, and updateAnimation holds cA at 0.
     */
    public static boolean paused;
    /**
     * Zero means auto attack is off. setAutoAttack sets it to clickActive, and update calls
     * autoAttack while it is positive, in single-skill mode when it equals 2.
     */
    public static byte clickMode;
    public static byte slotGroup;
    public static byte autoMode;
    /**
     * The value clickMode takes when auto attack is switched on; auto-play state 5 compares
     * clickMode with it to see whether auto attack was switched off.
     */
    public static byte clickActive;
    public static byte mode;
    public static byte noClick;
    /**
     * Distance limit for target search, cycling and pickup. findTarget drops a target beyond
     * attackRange + 60 (200 at the default 140), and targetNearestMonster reaches 1.5 times it
     * (210).
     */
    public static int attackRange;
    public static int extraRange;
    public static int maxPower;
    public static int resetTimer;
    public static ObjectList2 inventory;
    public static ObjectList2 chest;
    public static ObjectList2 clanInventory;
    public static ObjectList2 maxLevelAttrs;
    /**
     * Ids checked by canAttack when this actor's da is 1; update rebuilds it from pendingIds.
     */
    public static short pendingAllies[];
    /**
     * When non-null, update copies it into a new pendingAllies array and then sets it to null, so
     * each list is applied once.
     */
    public static short pendingIds[];
    public static byte spawnSeq[];
    public static byte altSeq[];
    /**
     * Two groups of six slots, picked by slotGroup; the constructor creates them rather than
     * cinitclone.
     */
    public static SkillSlot slots[][];
    /**
     * Six entries that start as null; rebuildQuickSlots fills them and useQuickSlot skips null
     * entries.
     */
    public static SkillSlot quickSlots[];
    /**
     * Cooldown entries; update lowers each entry's c by the time since its b until c falls to -150
     * or below.
     */
    public static StatusTable statusTable;
    public static SkillBar skillBars[];
    public static short levels[];
    public static ObjectList2 listSkill;
    public static ObjectList2 quests;
    /**
     * Inputs made while paused; useSlot keeps only the latest four.
     */
    public static ObjectList2 ghostInputs;
    public static ObjectList2 uniforms;
    public static byte infoIndex;
    public static byte infoLimit;
    public static byte infoState;
    public static byte infoKind;
    public static String statusText;
    public static String autoLog;
    public static boolean hasNotice;
    public static short eventCount;
    public static short eventIndex;
    public static Quest currentQuest;
    public static ShopStock shopStocks[];
    public static int wanderIndex;
    /**
     * The inventory count checked every 200th Game.D step; reaching it sets inventoryFull.
     */
    public static int inventoryLimit;
    public static int extraLimit;
    public static int pendingRow;
    public static int pendingColumn;
    public static short attackBonus;
    public static short defenseBonus;
    public static short hpBonus;
    public static short mpBonus;
    public static short critBonus;
    public static short speedBonus;
    public static ObjectList2 partyList;
    public static ObjectList2 friendList;
    public static ObjectList2 eventList;
    /**
     * Set after warmupTicks passes 60, which takes 61 updates.
     */
    private static boolean warmedUp;
    private static int warmupTicks;
    public static int tabLayout[][];
    public static String slotLabels[];
    /**
     * Lets update drink HP and MP potions when shouldUsePotion reports a low value.
     */
    public static boolean autoPotion;
    public static boolean autoPickup;
    /**
     * Captured from GameScreen.a_2 whenever setAutoAttack turns auto attack on; autoAttack returns
     * here when too far away, and auto-play state 1 walks here.
     */
    public static int anchorX;
    public static int anchorY;
    /**
     * While true, autoAttack only walks toward the anchor and casts nothing; returnTicks makes it
     * give up after 200 throttled calls.
     */
    private static boolean returningHome;
    private static int homeRadius;
    /**
     * Per-mille cooldown bonus; updateCooldownReduction adds it to partyCooldownBonus to form
     * cooldownReduction.
     */
    public static short cooldownBonus;
    public static short partyCooldownBonus;
    /**
     * Per-mille cut applied by startCooldown to cooldowns that are not fixed; it is only
     * recomputed by updateCooldownReduction.
     */
    private static short cooldownReduction;
    /**
     * While dead with mode nonzero, update counts this down from 100 and sends a request each time
     * it reaches zero, that is every 101 updates.
     */
    private static short reviveDelay;
    /**
     * Per-mille surcharge on mana costs, applied by manaCost.
     */
    public static short manaCostRate;
    /**
     * Counts updates after leaving is set; once past 87, every further update calls
     * Game.P.a(false) and sends the (1, 1, 3) message.
     */
    public int leaveTicks;
    public boolean leaving;
    public static Cart cart;
    /**
     * Lanes run from 0 to 3; a lane's row is RaceTrack.l - 48 + lane * 24, and targetLane is the
     * lane that updateRace is moving to.
     */
    public int targetLane;
    public int lane;
    /**
     * Counts down a lane shift. bq_2 of 4 applied over five further updates moves bi by 20, and
     * then bi is snapped to the exact row of the new lane.
     */
    private int laneShiftTicks;
    /**
     * Set to 50 after each shift; random lane changes wait until it has counted down to zero.
     */
    private int laneCooldown;
    public int waitTicks;
    /**
     * In modes 0 and 2 updateRace dodges obstacles; in mode 1 it follows raceStage 0 and 1
     * instead.
     */
    public int laneMode;
    public static boolean laneChangeRequested;
    /**
     * Race progress used by updateRace and updateRaceExit: 0, 1 and 11 in lane mode 1, and 2, 12
     * and 22 in the other modes.
     */
    public static int raceStage;
    /**
     * Selects the movement rule in updateCart and updateCartStep: 2 accelerates bq_2 without
     * calling J(), and in updateCartStep 3 accelerates bp.
     */
    public int cartMode;
    /**
     * Cached HP potion; it is searched for again when it is null, has no x left, or 500 updates
     * have passed since the last search.
     */
    public Item hpPotion;
    public Item mpPotion;
    private int hpPotionTicks;
    private int mpPotionTicks;
    /**
     * Blocks pickup of cX 3 drops and makes the pickup step show a message and stop on each 200th
     * Game.D step.
     */
    public static boolean inventoryFull;
    public boolean wanderStarted;
    private int keyPressCounter;
    /**
     * One entry per direction key: the press sequence number while held, or -1 while released; the
     * held key with the highest number decides the direction.
     */
    private int keyPressOrder[];
    /**
     * Index where findTarget starts its scan, set to the index of the last chosen actor so that
     * ties rotate through the list.
     */
    private int targetScanOffset;
    /**
     * Game.x of the last automatic cast; autoAttack waits until more than 1000 has passed.
     */
    private long lastAutoSkillTime;
    /**
     * Slot where autoAttack starts its rotation; the single-skill mode fixes it at 2.
     */
    public static int autoSkillIndex;
    /**
     * Target of the last cast whose a_2 is 1 or 4; autoAttack skips its distance-from-home check
     * while this still matches the current target.
     */
    private Actor lastSkillTarget;
    private int returnTicks;
    private static int homeDistance;
    /**
     * Experience value shown on screen; update lowers it step by step toward dV and sets it equal
     * when it is at or below dV.
     */
    public static long displayedExp;
    private static long expStep;
    /**
     * Auto-play state: 0 decides, 1 plans a path to the anchor, 2 waits for arrival, 5 keeps auto
     * attack running, and 3, 4 and 6 leave it alone.
     */
    public static byte autoPlayState;
    private static int autoPlayTicks;
    static 
    {
        Static.regClass(26);
        // Sets every static field to its starting value; update, the sync methods and the slot
        // methods need the lists this creates.
        cinitclone();
    }
    /**
     * Gives the statics their starting values. slots, quickSlots, levels, pendingIds, extraRange
     * and infoKind are not set here, so after clears they stay zero or null until the constructor
     * or other code sets them.
     */
    public static void cinitclone()
    {
        lastPosSaved = true;
        paused = false;
        clickMode = 0;
        slotGroup = 0;
        autoMode = 0;
        clickActive = 1;
        mode = 0;
        noClick = -1;
        // Sets the default range: findTarget drops targets beyond 200 and targetNearestMonster
        // searches within 210.
        attackRange = 140;
        maxPower = 10;
        resetTimer = 0;
        inventory = new ObjectList2("Player.vecInventory");
        chest = new ObjectList2("Player.vecChest");
        clanInventory = new ObjectList2("Player.vecInvenClan");
        maxLevelAttrs = new ObjectList2("Player.vecMaxLevelAttri");
        pendingAllies = new short[5];
        spawnSeq = new byte[4];
        altSeq = new byte[4];
        statusTable = new StatusTable();
        skillBars = new SkillBar[5];
        listSkill = new ObjectList2("Player.vecListSkill");
        quests = new ObjectList2("Player.vecQuest");
        ghostInputs = new ObjectList2("Player.vecGhostInput");
        uniforms = new ObjectList2("Player.vecUniform");
        infoIndex = 0;
        infoLimit = 10;
        infoState = 0;
        statusText = "";
        autoLog = "";
        hasNotice = false;
        eventCount = 0;
        eventIndex = -1;
        currentQuest = null;
        shopStocks = new ShopStock[2];
        wanderIndex = 0;
        // With these defaults, auto pickup marks the inventory full once it holds 40 entries.
        inventoryLimit = 40;
        extraLimit = 10;
        pendingRow = -1;
        pendingColumn = -1;
        attackBonus = 0;
        defenseBonus = 0;
        hpBonus = 0;
        mpBonus = 0;
        critBonus = 0;
        speedBonus = 0;
        partyList = new ObjectList2("Player.vecParty");
        friendList = new ObjectList2("Player.vecFriendList");
        eventList = new ObjectList2("Player.vecEvent");
        // tabLayout is two rows of seven values; the first row holds 0, 2, 3, 4, 10, 11 and 14,
        // and the second is all zero.
        int tabs[][] = new int[2][];
        int firstTabs[] = new int[7];
        firstTabs[1] = 2;
        firstTabs[2] = 3;
        firstTabs[3] = 4;
        firstTabs[4] = 10;
        firstTabs[5] = 11;
        firstTabs[6] = 14;
        tabs[0] = firstTabs;
        tabs[1] = new int[7];
        tabLayout = tabs;
        slotLabels = (new String[] {
            "", "", "", "", "", ""
        });
        autoPotion = true;
        autoPickup = true;
        returningHome = false;
        // autoAttack compares the distance from the anchor against 200, 300 and 400 with this
        // radius.
        homeRadius = 200;
        cooldownBonus = 0;
        partyCooldownBonus = 0;
        cooldownReduction = 0;
        // Starting point of the revive countdown used while dead.
        reviveDelay = 100;
        manaCostRate = 0;
        cart = null;
        int weights[] = new int[10];
        weights[2] = 1;
        weights[3] = 1;
        weights[4] = 2;
        weights[5] = 2;
        weights[6] = 2;
        weights[7] = 2;
        weights[8] = 1;
        weights[9] = 1;
        laneChangeRequested = false;
        raceStage = 0;
        inventoryFull = false;
        autoSkillIndex = 0;
        homeDistance = 0;
        autoPlayState = 0;
        autoPlayTicks = 0;
    }
    /**
     * Sets per-instance defaults with both lanes at 2, and replaces the shared slot arrays with
     * two groups of six empty SkillSlots and six null quick slots, so earlier slot assignments are
     * lost.
     */
    public PlayerUnit()
    {
        targetSearchMisses = 0;
        leaveTicks = 0;
        leaving = false;
        targetLane = 2;
        lane = 2;
        laneShiftTicks = 0;
        laneCooldown = 0;
        waitTicks = 0;
        laneMode = 0;
        cartMode = 0;
        hpPotionTicks = 0;
        mpPotionTicks = 0;
        wanderStarted = false;
        keyPressCounter = 0;
        // -1 marks every direction key as released, so the first held key gets order 0.
        keyPressOrder = (new int[] {
            -1, -1, -1, -1
        });
        targetScanOffset = 0;
        lastAutoSkillTime = 0L;
        lastSkillTarget = null;
        returnTicks = 0;
        bs = 52;
        br = 26;
        e(7, 7);
        bh = Screen.ax / 2;
        bi = Screen.ay / 2;
        cc = 100;
        ce = 100;
        cf = 100;
        cg = 100;
        cj = 0;
        bK = 0;
        cp = 0;
        // Only slots[group][index] entries are created here; quickSlots keeps null entries until
        // rebuildQuickSlots runs.
        slots = new SkillSlot[2][];
        quickSlots = new SkillSlot[6];
        for(int i = 0; i < slots.length; i++)
        {
            slots[i] = new SkillSlot[6];
            for(int j = 0; j < slots[i].length; j++)
                slots[i][j] = new SkillSlot();

        }

        aW = (new short[] {
            4, 5, 6, 7
        });
        aX = new int[2];
        cl = 0;
    }
    /**
     * Draws nothing while GameScreen.an is 1. When cp is 4 it draws one of two forms depending on
     * dF, otherwise it calls c(graphics, 0); the overlay call is skipped while paused or while
     * GameScreen.aV is 1.
     */
    public final void render(Graphics2 graphics)
    {
        if(GameScreen.an == 1)
            return;
        if(cp == 4)
        {
            if(!dF)
            {
                graphics.a(Actor.cL, bX + 1, bY, 3);
                g(graphics, bX, bY - bZ);
            } else
            {
                if(GameState2.y != 4)
                    b(graphics, bh);
                // The frame row is cA / 5 % Draw.fX.c times Draw.fX.b, so the frame moves on every
                // five cA values and wraps; for example cA 12 with c 2 gives 12 / 5 = 2, and 2 % 2
                // = 0 is the first row.
                graphics.a(Draw.fX.e, 0, cA / 5 % Draw.fX.c * Draw.fX.b, Draw.fX.a_14, Draw.fX.b - 2 + bn / 10, 0, bh - 4, bi - bk, 36);
            }
        } else
        {
            c(graphics, 0);
        }
        if(!paused && GameScreen.aV != 1)
            a(graphics, (byte)0, 0);
        // Debug text: when GameScreen.aJ is set, bh and bi are printed as "bh - bi".
        if(GameScreen.aJ)
            Fonts.c.a(graphics, (new StringBuffer(String.valueOf(bh))).append(" - ").append(bi).toString(), bh, bi + 5, 2);
    }
    /**
     * Layers the drawing: cart parts around the actor, the other actors of GameScreen.e at steps
     * of 7, and the remaining parts unless dy is set. With a cart and bk at 0, the top comes from
     * bn / 10 instead of bk.
     */
    public final void drawDetails(Graphics2 graphics)
    {
        a(graphics, 0);
        int top = bi - bk;
        if(cart != null)
        {
            cart.b(graphics);
            if(bk == 0)
                top = bi - bn / 10;
            cart.i(graphics);
        } else
        if(!dy)
            b(graphics, bh - bj);
        if(!dy)
        {
            c(graphics, bh - bj, top);
            f(graphics);
            int slot = GameScreen.e.a();
            // Walks the list from the end and gives each other actor an offset of slot * 7, where
            // slot starts at the list size and drops after each one; with three actors the two
            // others are drawn at 21 and 14.
            for(int n = GameScreen.e.a() - 1; n >= 0; n--)
            {
                Actor other;
                if((other = (Actor)GameScreen.e.a(n)) != this)
                {
                    // The other actor takes this actor's cr before it is drawn.
                    other.cr = cr;
                    other.b(graphics, bh - bj + slot * 7, top);
                    slot--;
                }
            }

            g(graphics, bh - bj, top);
        }
        if(cart != null)
            cart.k(graphics);
        if(!dy)
        {
            d(graphics, bh - bj, top);
            e(graphics);
        }
    }
    public final void update()
    {
        // v() runs only while dh is nonzero; walkToGate chooses its target from dh values 1 and 3.
        if(dh != 0)
            v();
        w();
        // While hasActiveEffect holds, movement is zeroed, walking (cp 1) returns to cp 0, the
        // action cO is advanced or dropped when done, and the path is cleared.
        if(hasActiveEffect())
        {
            bp = 0;
            bq_2 = 0;
            if(cp == 1)
                cp = 0;
            if(cO != null)
            {
                if(cO.d)
                    cO = null;
                else
                {
                    cO.b();
                    // by_2 is set only when cy had run out, so it is set on the first effect step
                    // and not on later ones.
                    if(cy <= 0)
                        by_2 = 20;
                    cy = 150;
                }
            }
            if(dM != null)
                dM = null;
            // Status 1 copies cs_2 into cq.
            if(hasStatus((short)1))
                cq = cs_2;
        }
        S();
        if(cp != 2 && !dL)
            d(true);
        PlayerUnit player = this;
        if(GameState2.y == 3)
            player.wander();
        // Death handling: cc and ce are zeroed. Unless cp is 4, the target cP, the action and the
        // path are dropped, auto attack stops, Chat.G is cleared, and dx counts up until at 40
        // c(null) runs.
        if(player.cc <= 0)
        {
            player.cc = 0;
            player.ce = 0;
            if(player.cp != 4)
            {
                if(player.cP != null)
                    player.cP = null;
                if(player.cO != null)
                    player.cO.d = true;
                if(player.dM != null)
                    player.dM = null;
                setAutoAttack(false);
                Chat.G.b();
                player.syncMenuState();
                player.dx++;
                if(player.dx >= 40L)
                    player.c((Actor)null);
            }
            // With mode nonzero, the revive request goes out on the update where reviveDelay has
            // reached zero, and the count restarts at 100.
            if(mode != 0)
                if(reviveDelay <= 0)
                {
                    NetworkSender.a().g((byte)1);
                    reviveDelay = 100;
                } else
                {
                    reviveDelay--;
                }
        }
        // Each path entry packs a tile column in its high byte and a row in its low byte, and a
        // waypoint is a tile centre: entry 773 (3 << 8 | 5) with GameState2.s 24 gives bz 84 and
        // bA 132. The byte casts make values above 127 negative.
        if(player.dM != null)
        {
            // advance along the path once the current waypoint is reached
            if(Maths.d(player.bh - player.bz) > player.bt || Maths.d(player.bi - player.bA) > player.bt)
            {
                player.F();
            } else
            {
                // Past the last entry the path ends, and aE, aF and aG are reset so that the next
                // path starts from its first entry.
                if(player.aE > player.dM.length - 1)
                {
                    player.aE = 0;
                    player.dM = null;
                    player.aF = 0;
                    player.aG = 0;
                } else
                {
                    byte tileX = (byte)(player.dM[player.aE] >> 8);
                    byte tileY = (byte)player.dM[player.aE];
                    player.bz = tileX * GameState2.s + GameState2.s / 2;
                    player.bA = tileY * GameState2.s + GameState2.s / 2;
                    player.aE++;
                }
                player.F();
            }
        } else
        if(!lastPosSaved)
        {
            lastPosSaved = true;
            player.bD = player.bh;
            player.bE = player.bi;
        }
        int distance;
        // A position report is due when bh/bi is 50 or more from bD/bE, when aD passes 20 idle
        // updates, or when bW reaches 0. aD and bW are set to -1 so that each trigger fires once;
        // handleInput and applySkillResult arm them again.
        if((distance = Actor.b(player.bD, player.bE, player.bh, player.bi)) >= 50 || player.aD > 20 || player.bW == 0)
        {
            player.bD = player.bh;
            player.bE = player.bi;
            if(player.aD > 20)
                player.aD = -1;
            if(player.bW == 0)
                player.bW = -1;
            // The report is sent only when the last position is saved, no blocking effect is
            // active, the state is not 3, and dh is 0.
            if(lastPosSaved && !player.hasActiveEffect() && GameState2.y != 3 && player.dh == 0)
                NetworkSender.a().a((short)player.bh, (short)player.bi);
        }
        if(pendingIds != null)
        {
            // A fresh array replaces pendingAllies, so a canAttack check running during the copy
            // still sees the old list.
            pendingAllies = new short[pendingIds.length];
            for(int n = 0; n < pendingIds.length; n++)
                pendingAllies[n] = pendingIds[n];

            pendingIds = null;
        }
        // In state 4, on every 20th Game.D step and when this actor's eb belongs to it, other idle
        // actors with their own eb are moved when Maths.a(self.eb, other.eb) holds. An actor whose
        // bH/bI is within 48 on both axes swaps back to it; any other gets a random offset of 24
        // to 48.
        if(GameState2.y == 4 && player.eb != null && player.eb.aQ == player.aQ && Game.D % 20 == 0)
        {
            Actor self = player;
            player.eb.c(0, 0);
            for(int n = 0; n < GameScreen.e.a(); n++)
            {
                Actor other;
                if((other = (Actor)GameScreen.e.a(n)) != self && other.eb != null && other.eb.aQ == other.aQ && other.bp == 0 && other.bq_2 == 0)
                {
                    other.eb.c(0, 0);
                    if(Maths.a(self.eb, other.eb))
                        if(Maths.d(other.bH - other.bh) < 48 && Maths.d(other.bI - other.bi) < 48)
                        {
                            other.bz = other.bH;
                            other.bA = other.bI;
                            other.bH = other.bh;
                            other.bI = other.bi;
                        } else
                        {
                            int targetX = 0;
                            int targetY = 0;
                            // Up to four random spots are tried, stopping at the first tile where
                            // GameState2.a is false; if all four fail, the last spot is used
                            // anyway.
                            for(int attempt = 0; attempt < 4; attempt++)
                            {
                                targetX = other.bh + Maths.b(24, 48);
                                targetY = other.bi + Maths.b(24, 48);
                                int tile;
                                if(!GameState2.a(tile = Game.Q.a(targetX, targetY)))
                                    break;
                            }

                            other.bz = targetX;
                            other.bA = targetY;
                            other.bH = other.bh;
                            other.bI = other.bi;
                        }
                }
            }

        }
        // NPCs (cX 2) are allowed, and they get the highest priority.
        findTarget(false);
        syncMenuState();
        PlayerUnit owner = this;
        owner.hpPotionTicks++;
        owner.mpPotionTicks++;
        // The do/while(true) is a block that can be left with break: its body ends in an
        // unconditional break, so it runs once, and each earlier break skips the remaining steps.
        do
        {
            // A dead actor (cp 4 or cc at or below 0) or a paused game stops auto attack and skips
            // potions, casting and pickup.
            if(owner.cp == 4 || owner.cc <= 0 || paused)
            {
                setAutoAttack(false);
                break;
            }
            if(autoPotion)
            {
                if(owner.shouldUsePotion((byte)1))
                {
                    // The cached potion is reused while it still has x, and is looked up again
                    // after 500 updates so that a potion picked up later can be chosen.
                    if(owner.hpPotion == null || owner.hpPotion.x <= 0 || owner.hpPotionTicks >= 500)
                    {
                        owner.hpPotion = findPotion((byte)1);
                        owner.hpPotionTicks = 0;
                    }
                    if(owner.hpPotion != null && owner.hpPotion.x > 0)
                        owner.hpPotion.e();
                }
                if(owner.shouldUsePotion((byte)2))
                {
                    if(owner.mpPotion == null || owner.mpPotion.x <= 0 || owner.mpPotionTicks >= 500)
                    {
                        owner.mpPotion = findPotion((byte)2);
                        owner.mpPotionTicks = 0;
                    }
                    if(owner.mpPotion != null && owner.mpPotion.x > 0)
                        owner.mpPotion.e();
                }
            }
            // Automatic attacking needs Chat.ag and cp other than 2; clickMode 2 restricts it to a
            // single skill.
            if(clickMode > 0 && owner.cp != 2 && Chat.ag)
            {
                owner.autoAttack(clickMode == 2);
                // With autoMode 1, on Game.D steps with remainder 1 modulo 5, the entries of
                // Map.a_3 flagged 1 are tried in order, and the first one whose cooldown is ready,
                // whose mana is affordable and whose cast succeeds ends the loop.
                if(autoMode == 1 && Map.a_3 != null && Game.D % 5 == 1)
                {
                    PlayerUnit caster = owner;
                    // cast the first configured skill that is ready and affordable
                    for(int n = 0; n < Map.a_3.length; n++)
                    {
                        SkillItem skill;
                        if(Map.a_3[n][1] == 1 && (skill = SkillItem.b(Map.a_3[n][0])) != null && manaCost(skill.i) <= caster.ce && ClassDef.a(skill.y).a() && caster.castSkill(skill))
                            break;
                    }

                }
            }
            if(!autoPickup)
                break;
            Actor self = owner;
            // Every 200th Game.D step checks capacity; if the inventory is already marked full,
            // the message is shown and pickup is skipped for this update.
            if(Game.D % 200 == 0)
            {
                if(inventoryFull)
                {
                    Chat.a(Strings.bf, Fonts.k);
                    break;
                }
                int itemCount;
                if((itemCount = inventory.a()) >= inventoryLimit)
                    inventoryFull = true;
            }
            // pick up nearby drops that match the loot settings
            for(int n = 0; n < GameScreen.e.a(); n++)
            {
                Actor drop;
                if((drop = (Actor)GameScreen.e.a(n)) == null || drop.dK || drop.aY != null)
                    continue;
                boolean wanted = false;
                if(drop.aM != "")
                    wanted = false;
                else
                if(drop.cX == 5 || drop.cX == 7)
                    wanted = true;
                else
                if(drop.cX == 4 || drop.cX == 3)
                {
                    Actor item;
                    // For cX 4: with cZ 5 the drop is taken only when a_3[2] is 0; otherwise
                    // a_3[1] of 0 takes all, 3 takes none, 2 takes only cZ 4 and 1 takes only cZ
                    // 6. For cX 3 the inventory must not be full and a_3[0] not 3, and either
                    // a_3[0] is 0 or cZ is above it; with a_3[0] 1, cZ 2 and higher are taken.
                    wanted = (item = drop).cX == 4 ? (item.cZ != 5 ? (GameConfig.a_3[1] != 3 ? (GameConfig.a_3[1] != 0 ? item.cZ == 4 && GameConfig.a_3[1] == 2 || item.cZ == 6 && GameConfig.a_3[1] == 1 : true) : false) : (GameConfig.a_3[2] != 0 ? false : true)) : item.cX == 3 && !inventoryFull && GameConfig.a_3[0] != 3 ? (GameConfig.a_3[0] != 0 ? item.cZ > GameConfig.a_3[0] : true) : false;
                }
                if(!wanted || Actor.b(self.bh, self.bi, drop.bh, drop.bi) >= attackRange)
                    continue;
                // Marking dK stops the same drop from being requested again on later updates.
                NetworkSender.a().b(drop.aQ, drop.cX);
                drop.dK = true;
            }

            break;
        } while(true);
        // While dL is set, J() runs, the path is dropped, and dL clears once bh and bi are both
        // within bt of bz/bA.
        if(dL)
        {
            J();
            if(dM != null)
                dM = null;
            if(Maths.d(bh - bz) < bt && Maths.d(bi - bA) < bt)
                dL = false;
        } else
        if(dM == null && cO != null)
            if(cO.d)
                cO = null;
            else
                cO.a();
        for(Enumeration enumeration = statusTable.b(); enumeration.hasMoreElements();)
        {
            String key;
            ClassDef cooldown;
            // Entries count down by real elapsed time: c 1000, b 5000 and Game.x 5300 give c 700
            // and b 5300. At -150 or below they stop changing.
            if((cooldown = (ClassDef)statusTable.a(key = (String)enumeration.nextElement())).c > -150)
            {
                cooldown.c -= Game.x - cooldown.b;
                cooldown.b = Game.x;
            }
        }

        if(!warmedUp && ++warmupTicks > 60)
        {
            warmedUp = true;
            warmupTicks = 0;
        }
        if(GameScreen.ad && cp != 2)
            GameScreen.ad = false;
        Actor self = this;
        // let the displayed experience catch up with the real value in steps
        if(displayedExp > self.dV)
        {
            Chat.X = 60;
            Chat.Y = 0;
            // The first step sets expStep to a tenth of the gap, at least 100: a gap of 5000 gives
            // 500 and ten further updates, and a gap of 300 gives 100 and three. Chat.X and Chat.Y
            // are set again on each catch-up update.
            if(expStep == 0L)
            {
                if((expStep = (displayedExp - self.dV) / 10L) < 100L)
                    expStep = 100L;
            } else
            if((displayedExp -= expStep) <= self.dV)
            {
                displayedExp = self.dV;
                expStep = 0L;
            }
        } else
        {
            displayedExp = self.dV;
            expStep = 0L;
        }
        // Auto-play is a state machine run once per update; states 3, 4 and 6 make no change here.
        if(autoPlayState != 4 && autoPlayState != 3 && autoPlayState != 6)
        {
            PlayerUnit walker = this;
            if(autoPlayState == 0)
            {
                autoPlayTicks = 0;
                // Auto-play moves to state 1 only when Game.Q.b() is false and both anchor values
                // are nonzero; otherwise it stops in state 4.
                if(!Game.Q.b())
                {
                    if(anchorX != 0 && anchorY != 0)
                        autoPlayState = 1;
                    else
                        autoPlayState = 4;
                } else
                {
                    autoPlayState = 4;
                }
            } else
            if(autoPlayState == 1)
            {
                // GameScreen.a_2 has bz/bA set to its own bh/bi before a path is planned, the same
                // preparation that wander and autoAttack do.
                GameScreen.a_2.bz = GameScreen.a_2.bh;
                GameScreen.a_2.bA = GameScreen.a_2.bi;
                // The destination tile comes first, then the start tile; 200 is passed as the
                // limit.
                walker.dM = Game.Q.a(anchorX / GameState2.s, anchorY / GameState2.s, walker.bh / GameState2.s, walker.bi / GameState2.s, 200, walker);
                autoPlayState = 2;
            } else
            if(autoPlayState == 2)
            {
                // When the path is used up or was never found, auto-play targets the nearest
                // monster, starts auto attack, appends a line to autoLog and shows the whole log.
                if(walker.dM == null)
                {
                    walker.targetNearestMonster();
                    setAutoAttack(true);
                    autoPlayState = 5;
                    autoLog = (new StringBuffer(String.valueOf(autoLog))).append(Strings.gF).append(Game.r()).append("\n").toString();
                    Game.ae.b(Strings.gE, "", autoLog, (byte)1, false);
                }
            } else
            if(autoPlayState == 5 && ++autoPlayTicks % 200 == 0)
            {
                if(clickMode != clickActive)
                {
                    int attempts = 0;
                    do
                    {
                        attempts++;
                        walker.targetNearestMonster();
                    } while(attempts != 10 && (GameScreen.b == null || GameScreen.b.cX != 1));
                    setAutoAttack(true);
                    autoPlayTicks = 0;
                } else
                {
                    autoPlayState = 4;
                }
            }
        }
        if(leaving)
        {
            leaveTicks++;
            if(leaveTicks > 87)
            {
                Game.P.a(false);
                NetworkSender.a().b((byte)1, (byte)1, (byte)3);
            }
        }
        // The base update runs last, so it sees the movement and state set above.
        super.update();
    }
    /**
     * Race step, active only while eb is set: it moves bh/bi, applies lane shifts and change
     * requests, makes random lane changes, and dodges or follows the stages. An early return,
     * after an obstacle is found, skips X() and e(cB) for that update.
     */
    public final void updateRace()
    {
        if(eb != null)
        {
            bi += bq_2;
            bh += bp;
            if(laneCooldown > 0)
                laneCooldown--;
            // Shifts by one row toward targetLane with bq_2 of ±4, and starts the 50-update
            // cooldown.
            if(targetLane != lane)
            {
                laneShiftTicks = 6;
                if(targetLane > lane)
                    bq_2 = 4;
                else
                    bq_2 = -4;
                lane = targetLane;
                laneCooldown = 50;
            }
            if(laneChangeRequested)
            {
                // bi snaps to the current lane row unless a shift is still running. The next lane
                // is 1 from lane 0, 2 from lane 3, or otherwise a random neighbour, so lanes stay
                // within 0 to 3.
                if(laneShiftTicks == 0)
                    bi = RaceTrack.l - 48 + lane * 24;
                if(targetLane == 0)
                    targetLane = 1;
                else
                if(targetLane == 3)
                    targetLane = 2;
                else
                if(Maths.e(2) == 0)
                    targetLane++;
                else
                    targetLane--;
                laneChangeRequested = false;
            }
            if(eb != null)
                eb.a(bh, bi, 0, (byte)cr);
            if(bq_2 != 0)
                eb.h();
            if(laneShiftTicks > 0)
            {
                laneShiftTicks--;
                if(laneShiftTicks == 0)
                {
                    bq_2 = 0;
                    bi = RaceTrack.l - 48 + lane * 24;
                }
            }
            // The periodic eb.a calls use the same schedule as in updateRaceExit and updateCart:
            // every 8th and every 6th Game.D step, and a 1-in-4 random chance.
            if(Game.D % 8 == 0)
                eb.a(bh, bi, -1, (byte)cr, -3);
            if(Maths.e(4) == 0)
                eb.a(bh, bi, 0, (byte)(cr != 0 ? 0 : 2), -3);
            if(Game.D % 6 == 0)
                eb.a(bh, bi, 2, (byte)cr, -3);
            if(eb != null)
                eb.g();
            // A settled lane in laneMode 0 changes with a 1-in-120 chance per update once
            // laneCooldown has run out.
            if(laneCooldown <= 0 && Maths.e(120) == 0 && lane == targetLane && laneMode == 0)
                if(targetLane == 0)
                    targetLane = 1;
                else
                if(targetLane == 3)
                    targetLane = 2;
                else
                if(Maths.e(2) == 0)
                    targetLane++;
                else
                    targetLane--;
            if(laneMode == 0 || laneMode == 2)
            {
                // dodge an obstacle coming up in the current lane
                for(int n = 0; n < RaceTrack.d.a(); n++)
                {
                    Particle obstacle;
                    // An obstacle counts when a + i lies strictly between RaceTrack.m + 80 and
                    // RaceTrack.m + 120 and it is in targetLane.
                    if((obstacle = (Particle)RaceTrack.d.a(n)).m == targetLane && obstacle.a + obstacle.i > RaceTrack.m + 80 && obstacle.a + obstacle.i < RaceTrack.m + 120)
                    {
                        laneChangeRequested = true;
                        return;
                    }
                }

                // Stage 2 waits until no obstacles remain or more than 100 updates pass, then
                // moves to stage 12 with RaceTrack.n at 0 and GameScreen.a_2.bp at 5.
                if(raceStage == 2)
                {
                    waitTicks++;
                    if(RaceTrack.d.a() == 0 || waitTicks > 100)
                    {
                        raceStage = 12;
                        RaceTrack.n = 0;
                        GameScreen.a_2.bp = 5;
                    }
                }
                // In stage 12, RaceTrack.c() is called on each update where bh is past Screen.ax -
                // 50.
                if(raceStage == 12 && bh > Screen.ax - 50)
                    RaceTrack.c();
            } else
            if(laneMode == 1)
                if(raceStage == 0)
                {
                    for(int n = 0; n < RaceTrack.d.a(); n++)
                    {
                        Particle obstacle;
                        if((obstacle = (Particle)RaceTrack.d.a(n)).m == targetLane && obstacle.a + obstacle.i > RaceTrack.m + 50 && obstacle.a + obstacle.i < RaceTrack.m + 65)
                        {
                            raceStage = 1;
                            RaceTrack.n = 0;
                            GameScreen.a_2.bp = -3;
                            if(lane < 2)
                                GameScreen.a_2.bq_2 = 1;
                            else
                                GameScreen.a_2.bq_2 = -1;
                            return;
                        }
                    }

                } else
                if(raceStage == 1 && bh < 0)
                {
                    NetworkSender.a().c((byte)1, (byte)0);
                    raceStage = 11;
                }
        }
        X();
        e(cB);
    }
    /**
     * Exit step: bp is held at 3, and on every 10th Game.D step a 1-in-4 chance toggles bq_2
     * between 0 and 1. Stage 12 sends (2, 0) once bh passes Screen.ax - 50 and moves to 22, so it
     * is sent once.
     */
    public final void updateRaceExit()
    {
        bp = 3;
        if(Game.D % 10 == 0 && Maths.e(4) == 0)
            if(bq_2 == 0)
                bq_2 = 1;
            else
                bq_2 = 0;
        bi += bq_2;
        bh += bp;
        if(eb != null)
            eb.a(bh, bi, 0, (byte)cr);
        if(bq_2 != 0)
            eb.h();
        if(Game.D % 8 == 0)
            eb.a(bh, bi, -1, (byte)cr, -3);
        if(Maths.e(4) == 0)
            eb.a(bh, bi, 0, (byte)(cr != 0 ? 0 : 2), -3);
        if(Game.D % 6 == 0)
            eb.a(bh, bi, 2, (byte)cr, -3);
        if(eb != null)
            eb.g();
        X();
        e(cB);
        if(raceStage == 12 && bh > Screen.ax - 50)
        {
            NetworkSender.a().c((byte)2, (byte)0);
            raceStage = 22;
        }
    }
    /**
     * Builds the cart from the actor whose aQ matches the g of the first partyList entry. cart.c
     * ends true only in the pass that creates the cart while that actor has both aW and dZ; on
     * later passes the existing cart is refreshed from them and c is written false.
     */
    public final void updateCart()
    {
        if(cart == null || !cart.c)
        {
            for(int n = GameScreen.e.a() - 1; n >= 0; n--)
            {
                Actor member = (Actor)GameScreen.e.a(n);
label0:
                {
                    Item3 leader;
                    if(partyList.a() <= 0 || (leader = (Item3)partyList.a(0)).g != member.aQ)
                        break label0;
                    boolean complete = true;
                    if(cart == null)
                        cart = new Cart(member.aQ, member.bh, member.bi, 0, (byte)member.cr);
                    else
                        complete = false;
                    if(member.aW != null)
                        cart.a(member.aW, member.db);
                    else
                        complete = false;
                    if(member.dZ != null)
                        cart.a_3 = member.dZ.q;
                    else
                        complete = false;
                    cart.c = complete;
                }
            }

        }
        if(cart != null)
        {
            if(cart != null)
                cart.a(bh, bi, 0, (byte)cr);
            if(bq_2 != 0)
                cart.h();
            // cartMode 2 skips the three periodic cart.a calls.
            if(cartMode != 2)
            {
                if(Game.D % 8 == 0)
                    cart.a(bh, bi, -1, (byte)cr, -3);
                if(Maths.e(4) == 0)
                    cart.a(bh, bi, 0, (byte)(cr != 0 ? 0 : 2), -3);
                if(Game.D % 6 == 0)
                    cart.a(bh, bi, 2, (byte)cr, -3);
            }
            cart.g();
        }
        // Modes 0, 1 and 3 call J() before moving; mode 2 moves without J() and raises bq_2 by one
        // per update up to 10, so from 0 it reaches 10 after ten updates.
        if(cartMode == 0)
        {
            J();
            bi += bq_2;
            bh += bp;
        } else
        if(cartMode == 1)
        {
            J();
            bi += bq_2;
            bh += bp;
        } else
        if(cartMode == 2)
        {
            bi += bq_2;
            bh += bp;
            if(bq_2 < 10)
                bq_2++;
        } else
        if(cartMode == 3)
        {
            J();
            bi += bq_2;
            bh += bp;
        }
        // Unless Music.b is set, Screen2.aZ.a gets GameScreen.a_2.bh minus half of Screen.ax and
        // bi minus two thirds of Screen.ay; with ay 320 that is 320 / 3 = 106, doubled by the
        // shift to 212.
        if(!Music.b)
            Screen2.aZ.a(GameScreen.a_2.bh - Screen.ax / 2, GameScreen.a_2.bi - (Screen.ay / 3 << 1));
        X();
        B();
        C();
    }
    /**
     * Same as updateCart except that step chooses the mode-2 rule (0 calls J() and moves, anything
     * else raises bq_2 to at most 10), mode 3 moves without J() and raises bp to at most 4, and
     * there is no Screen2.aZ call.
     */
    public final void updateCartStep(byte step)
    {
        if(cart == null || !cart.c)
        {
            for(int n = GameScreen.e.a() - 1; n >= 0; n--)
            {
                Actor member = (Actor)GameScreen.e.a(n);
label0:
                {
                    Item3 leader;
                    if(partyList.a() <= 0 || (leader = (Item3)partyList.a(0)).g != member.aQ)
                        break label0;
                    boolean complete = true;
                    if(cart == null)
                        cart = new Cart(member.aQ, member.bh, member.bi, 0, (byte)member.cr);
                    else
                        complete = false;
                    if(member.aW != null)
                        cart.a(member.aW, member.db);
                    else
                        complete = false;
                    if(member.dZ != null)
                        cart.a_3 = member.dZ.q;
                    else
                        complete = false;
                    cart.c = complete;
                }
            }

        }
        if(cart != null)
        {
            if(cart != null)
                cart.a(bh, bi, 0, (byte)cr);
            if(bq_2 != 0)
                cart.h();
            if(cartMode != 2)
            {
                if(Game.D % 8 == 0)
                    cart.a(bh, bi, -1, (byte)cr, -3);
                if(Maths.e(4) == 0)
                    cart.a(bh, bi, 0, (byte)(cr != 0 ? 0 : 2), -3);
                if(Game.D % 6 == 0)
                    cart.a(bh, bi, 2, (byte)cr, -3);
            }
            cart.g();
        }
        if(cartMode == 0)
        {
            J();
            bi += bq_2;
            bh += bp;
        } else
        if(cartMode == 1)
        {
            J();
            bi += bq_2;
            bh += bp;
        } else
        if(cartMode == 2)
        {
            if(step == 0)
            {
                J();
                bi += bq_2;
                bh += bp;
            } else
            {
                bi += bq_2;
                bh += bp;
                if(bq_2 < 10)
                    bq_2++;
            }
        } else
        if(cartMode == 3)
        {
            bi += bq_2;
            bh += bp;
            if(bp < 4)
                bp++;
        }
        X();
        B();
        C();
    }
    /**
     * Compares whole percentages: cc 45 of cf 200 gives 22, which is used when Settings.t is 22 or
     * more. HP potions are never used while Game.Q.h_2 is 986 or 985, and MP uses ce of cg against
     * Settings.a_3.
     */
    private boolean shouldUsePotion(byte kind)
    {
        if(kind == 1)
        {
            if(Game.Q.h_2 == 986 || Game.Q.h_2 == 985)
                return false;
            if(cc * 100 / cf <= Settings.t)
                return true;
        } else
        if(kind == 2 && ce * 100 / cg <= Settings.a_3)
            return true;
        return false;
    }
    /**
     * Picks from the inventory an aj 4 item of the requested ac kind with x left; Settings.u 0
     * prefers the lowest ah and 1 the highest, ties keep the earlier item, and any other u keeps
     * the first match.
     */
    private static Item findPotion(byte kind)
    {
        Item best = null;
        for(int n = 0; n < inventory.a(); n++)
        {
            Item item;
            if((item = (Item)inventory.a(n)).aj == 4 && kind == item.ac && item.x > 0 && (best == null || Settings.u == 0 && item.ah < best.ah || Settings.u == 1 && item.ah > best.ah))
                best = item;
        }

        return best;
    }
    /**
     * Used in state 3. Every 125th Game.D step sends c(0). A new wander point is chosen on a 75th
     * step, or on the first call, with a 1-in-3 chance; auto attack is switched off while walking
     * and on again once no path is left, which also moves the anchor.
     */
    public final void wander()
    {
        if(Game.P.er_2 != Game.P.n || Game.P.es != Game.P.o_2)
        {
            Game.P.er_2 = Game.P.n;
            Game.P.es = Game.P.o_2;
            et = null;
        }
        if(Game.D % 125 == 0)
            NetworkSender.a().c((byte)0);
        if((Game.D % 75 == 0 || !wanderStarted) && Maths.e(3) == 0 && cp != 2)
        {
            GameScreen.a_2.bz = GameScreen.a_2.bh;
            GameScreen.a_2.bA = GameScreen.a_2.bi;
            if(GameScreen.a_2.dM != null)
                GameScreen.a_2.aE = 1;
            // pick a different wander point than the last one
            for(int n = 0; n < 10; n++)
            {
                int pick;
                // Up to ten random picks try to avoid the previous index; if all ten repeat it, as
                // with a single entry in Actor.dY, the old point is used.
                if((pick = Maths.e(Actor.dY.length)) != wanderIndex)
                {
                    wanderIndex = pick;
                    break;
                }
            }

            dM = Game.Q.a(Actor.dY[wanderIndex][0], Actor.dY[wanderIndex][1], GameScreen.a_2.bh / GameState2.s, GameScreen.a_2.bi / GameState2.s, 200, this);
            clickMode = 0;
            wanderStarted = true;
        }
        if(dM == null)
            setAutoAttack(true);
    }
    /**
     * Does nothing in state 3 or while dh is nonzero. Keyboard movement needs a live actor (cc
     * above 0, cp not 4, 2 or 3), a saved position and no path; slot and menu keys are read even
     * while paused.
     */
    public final void handleInput()
    {
        if(GameState2.y != 3 && dh == 0)
        {
            if(!paused)
            {
                boolean moved = false;
                if(cp != 4 && cp != 2 && cp != 3 && lastPosSaved && dM == null && cc > 0)
                {
                    bp = 0;
                    bq_2 = 0;
                    PlayerUnit player = this;
                    // remember the order in which direction keys were pressed
                    for(int key = 0; key < 4; key++)
                        if(Game.c(key))
                        {
                            if(player.keyPressOrder[key] == -1)
                            {
                                player.keyPressOrder[key] = player.keyPressCounter;
                                player.keyPressCounter++;
                            }
                        } else
                        {
                            player.keyPressOrder[key] = -1;
                        }

                    // The held key with the highest press number wins: hold key 0 (order 0), press
                    // key 1 (order 1) and key 1 moves; release key 1 and key 0 takes over.
                    int direction;
                    int latest = direction = -1;
                    for(int key = 0; key < player.keyPressOrder.length; key++)
                        if(player.keyPressOrder[key] > latest)
                        {
                            latest = player.keyPressOrder[key];
                            direction = key;
                        }

                    if(direction >= 0)
                        switch(direction)
                        {
                        case 0:
                            Actor left = player;
                            left.cp = 1;
                            left.cq = 0;
                            left.bp = -left.bt;
                            left.bq_2 = 0;
                            break;

                        case 2:
                            Actor right = player;
                            right.cp = 1;
                            right.cq = 2;
                            right.bp = right.bt;
                            right.bq_2 = 0;
                            break;

                        case 1:
                            Actor up = player;
                            up.cp = 1;
                            // Keys 1 and 3 use bu in state 4 and bt elsewhere, and unlike keys 0
                            // and 2 they leave cq unchanged.
                            if(GameState2.y == 4)
                                up.bq_2 = -up.bu;
                            else
                                up.bq_2 = -up.bt;
                            up.bp = 0;
                            break;

                        case 3:
                            Actor down = player;
                            down.cp = 1;
                            if(GameState2.y == 4)
                                down.bq_2 = down.bu;
                            else
                                down.bq_2 = down.bt;
                            down.bp = 0;
                            break;
                        }
                    else
                        player.keyPressCounter = 0;
                    // Moving resets aD and stops auto attack; standing still counts aD up unless
                    // it is -1, which drives the idle position report in update.
                    if(bp != 0 || bq_2 != 0)
                    {
                        moved = true;
                        aD = 0;
                        setAutoAttack(false);
                    } else
                    if(aD != -1)
                        aD++;
                }
                // A keyboard move cancels the current action.
                if(moved)
                    cO = null;
                if(Game.e(6) && GameScreen.b != null)
                {
                    Game.f(6);
                    if(!Game.Q.b())
                        GameScreen.k_2.c(2);
                }
                if(Game.e(8))
                {
                    Game.f(8);
                    Game.P.B.d();
                }
            }
            // Only the first pressed key of this chain is handled per update: keys 1, 3, 5, 7 and
            // 9 map to slots 0 to 4.
            if(Game.e(1))
                useSlot(0);
            else
            if(Game.e(3))
                useSlot(1);
            else
            if(Game.e(5))
                useSlot(2);
            else
            if(Game.e(7))
                useSlot(3);
            else
            if(Game.e(9))
                useSlot(4);
            if(Game.e(10))
            {
                Game.f(10);
                Game.P.x.d();
            }
            // Key 40, or key 12 when Game.s_2 is set, opens p; both key states are cleared
            // together so the other one does not fire as well.
            if(Game.g[40] || Game.s_2 && Game.g[12])
            {
                Game.b(40);
                Game.b(12);
                Game.P.p.d();
            }
            if(Game.g[41] || Game.s_2 && Game.g[13])
            {
                Game.b(41);
                Game.b(13);
                Game.P.l_2.d();
            }
            if(Game.e(4))
            {
                Game.f(4);
                if(Game.s_2)
                    Chat.h();
                else
                    openTab((byte)4);
            }
            // The tab keys are read only while Game.m() holds; 11, 12, 13, 14 and 16 open tabs,
            // and 15 calls z.d().
            if(Game.m())
            {
                if(Game.e(11))
                {
                    Game.f(11);
                    openTab((byte)11);
                } else
                if(Game.e(12))
                {
                    Game.f(12);
                    openTab((byte)12);
                } else
                if(Game.e(13))
                {
                    Game.f(13);
                    openTab((byte)13);
                } else
                if(Game.e(14))
                {
                    Game.f(14);
                    openTab((byte)14);
                } else
                if(Game.e(16))
                {
                    Game.f(16);
                    openTab((byte)16);
                } else
                if(Game.e(15))
                {
                    Game.f(15);
                    Game.P.z.d();
                }
            }
        }
    }
    /**
     * Sends e(), resets state, switches to Game.ab_2 and, only if that became Game.J, picks the
     * page: 11 gives 0, 12 gives 4, 13 gives 2, 14 gives 3, 16 gives 1, and 4 gives 5 only when
     * ab_2.b holds six entries. Other keys keep the page.
     */
    private void openTab(byte key)
    {
        NetworkSender.a().e();
        Game.ah.a((byte)0);
        Game.ab_2.a(Game.P);
        resetState();
        Game.g();
        if(Game.J == Game.ab_2)
        {
            if(key == 11)
                Game.ab_2.e = 0;
            else
            if(key == 12)
                Game.ab_2.e = 4;
            else
            if(key == 13)
                Game.ab_2.e = 2;
            else
            if(key == 14)
                Game.ab_2.e = 3;
            else
            if(key == 16)
                Game.ab_2.e = 1;
            else
            if(key == 4 && Game.ab_2.b.a() == 6)
                Game.ab_2.e = 5;
            Game.ab_2.f();
            Game.ab_2.c.d();
        }
    }
    /**
     * First drops the current target when it is a dead or dF monster (cX 1) or farther than
     * attackRange + 60. Then, with no target and cp not 2 or 4, it scans every actor within
     * attackRange.
     */
    public final void findTarget(boolean skipNpcs)
    {
        if(GameScreen.b != null && (GameScreen.b.cX == 1 && (GameScreen.b.cp == 4 || GameScreen.b.dF) || Actor.b(GameScreen.b.bh, GameScreen.b.bi, bh, bi) > attackRange + 60))
        {
            GameScreen.b = null;
            Game.P.et = null;
            if(Chat.D)
                Chat.D = false;
        }
        if(cp != 2 && cp != 4)
            if(GameScreen.b == null)
            {
                // The scan starts at targetScanOffset and wraps with modulo, so that ties between
                // equally good candidates rotate between calls.
                int count = GameScreen.e.a();
                if(targetScanOffset > count - 1)
                    targetScanOffset = count - 1;
                int bestDistance = 1000;
                int bestPriority = -1;
                Actor best = null;
                int bestIndex = targetScanOffset;
                for(int n = 0; n < count; n++)
                {
                    Actor candidate;
                    int distance = Actor.b((candidate = (Actor)GameScreen.e.a((n + targetScanOffset) % count)).bh, candidate.bi, bh, bi);
                    if(distance <= attackRange)
                    {
                        int priority = -1;
                        // Priority by cX: 2 gives 3, 3 and 4 give 2, 1 gives 1 and 0 gives 0.
                        // Other kinds keep -1 and can still be chosen when nothing ranked is in
                        // range.
                        switch(candidate.cX)
                        {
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
                        // A higher priority wins outright and an equal one only when strictly
                        // nearer: a cX 1 actor at 50 loses to a cX 2 actor at 120, unless skipNpcs
                        // excludes cX 2.
                        if(priority >= bestPriority && !isUntargetable(candidate) && (candidate.cX != 2 || !skipNpcs) && (distance < bestDistance || priority > bestPriority))
                        {
                            best = candidate;
                            bestDistance = distance;
                            bestIndex = (n + targetScanOffset) % count;
                            bestPriority = priority;
                        }
                    }
                }

                targetScanOffset = bestIndex;
                if(best != null)
                {
                    GameScreen.b = best;
                    if(!Game.s_2)
                        Game.P.et = GameScreen.b.x();
                }
            }
    }
    /**
     * True for GameScreen.a_2, for the current target, for dG actors, for cX 10, and for dead or
     * dF actors other than cX 0. Because the current target counts, cycleTarget moves past it.
     */
    private static boolean isUntargetable(Actor actor)
    {
        if(actor != GameScreen.a_2 && (actor.cp != 4 && !actor.dF || actor.cX == 0) && !actor.dG && (GameScreen.b == null || actor != GameScreen.b))
            return actor.cX == 10;
        else
            return true;
    }
    /**
     * Switches auto attack off and picks the next targetable actor in range after the current one,
     * wrapping to the start of the list: with [A, B, C, D] and target B, it tries C, D, A. When da
     * is 0, cX 0 actors from the current position on are tried first, and the later passes skip cX
     * 0.
     */
    public final void cycleTarget()
    {
        setAutoAttack(false);
        if(cp == 2)
            return;
        int start = -1;
        if(GameScreen.b != null)
        {
            Actor current = null;
            for(int n = 0; n < GameScreen.e.a(); n++)
                if((current = (Actor)GameScreen.e.a(n)) == GameScreen.b)
                {
                    start = n;
                    break;
                }

        }
        if(da == 0)
        {
            if(start >= 0)
            {
                for(int n = start; n < GameScreen.e.a(); n++)
                {
                    Actor candidate;
                    if((candidate = (Actor)GameScreen.e.a(n)).cX == 0 && !isUntargetable(candidate) && Actor.b(candidate.bh, candidate.bi, bh, bi) < attackRange)
                    {
                        GameScreen.b = candidate;
                        if(!Game.s_2)
                            Game.P.et = GameScreen.b.x();
                        return;
                    }
                }

            } else
            {
                // With no current target, start becomes the list size, so the passes that begin at
                // start are empty and the wrap pass covers the whole list.
                start = GameScreen.e.a();
            }
        }
        if(start >= 0)
        {
            for(int n = start; n < GameScreen.e.a(); n++)
            {
                Actor candidate;
                if(!isUntargetable(candidate = (Actor)GameScreen.e.a(n)) && (da != 0 || candidate.cX != 0) && Actor.b(candidate.bh, candidate.bi, bh, bi) < attackRange)
                {
                    GameScreen.b = candidate;
                    if(!Game.s_2)
                        Game.P.et = GameScreen.b.x();
                    return;
                }
            }

        } else
        {
            start = GameScreen.e.a();
        }
        for(int n = 0; n < start; n++)
        {
            Actor candidate;
            if(!isUntargetable(candidate = (Actor)GameScreen.e.a(n)) && (da != 0 || candidate.cX != 0) && Actor.b(candidate.bh, candidate.bi, bh, bi) < attackRange)
            {
                GameScreen.b = candidate;
                if(!Game.s_2)
                    Game.P.et = GameScreen.b.x();
                return;
            }
        }

    }
    /**
     * Targets the nearest live cX 1 actor that is not dK and is strictly within 1.5 times
     * attackRange (210 at 140); the first of equals is kept, and the target is unchanged when none
     * is found.
     */
    private void targetNearestMonster()
    {
        int bestDistance = attackRange * 3 / 2;
        Actor best = null;
        for(int n = 0; n < GameScreen.e.a(); n++)
        {
            Actor candidate;
            int distance;
            if((candidate = (Actor)GameScreen.e.a(n)) != null && candidate.cp != 4 && !candidate.dK && candidate.cX != 10 && candidate.cX == 1 && ((distance = Actor.b(bh, bi, candidate.bh, candidate.bi)) < bestDistance))
            {
                bestDistance = distance;
                best = candidate;
            }
        }

        if(best != null)
        {
            GameScreen.b = best;
            targetSearchMisses = 0;
        } else
        {
            targetSearchMisses++;
        }
    }
    public final void useSlot(int index)
    {
        Game.g();
        // While paused, the slot press is queued in ghostInputs, keeping the latest four by
        // removing the oldest, and sent with e(index) instead of being used.
        if(paused)
        {
            Projectile2 input = new Projectile2();
            input.e = index;
            ghostInputs.a(input);
            if(ghostInputs.a() > 4)
                ghostInputs.b(0);
            NetworkSender.a().e((byte)index);
        } else
        if(cp != 2 && cp != 4 && cc > 0)
        {
            SkillSlot slot;
            // An item in the slot is used first; otherwise a support skill with p set is cast,
            // unless Game.Q.b() holds; otherwise the index is passed to the current target's h().
            if((slot = slots[slotGroup][index]).a != null)
                slot.a.e();
            else
            if(slot.b != null && slot.b.p && !Game.Q.b() && isSupportSkillUsable(slot))
                castFromSlot(slot);
            else
            if(GameScreen.b != null)
                GameScreen.b.h(index);
        }
    }
    /**
     * Quick slots hold only skills; null entries and item entries are ignored, and there is no p
     * check, unlike useSlot.
     */
    public final void useQuickSlot(int index)
    {
        Game.g();
        if(cp != 2 && cp != 4 && cc > 0)
        {
            SkillSlot slot;
            if((slot = quickSlots[index]) == null)
                return;
            if(slot.b != null && !Game.Q.b() && isSupportSkillUsable(slot))
                castFromSlot(slot);
        }
    }
    /**
     * Only skills with a_2 2 qualify: b 1 and 2 are usable at any time, b 3 only when the current
     * target can be attacked, and anything else is refused.
     */
    private boolean isSupportSkillUsable(SkillSlot slot)
    {
        SkillItem skill;
        if((skill = SkillItem.b(slot.b.d)).a_2 == 2)
            if(skill.b == 1 || skill.b == 2)
                return true;
            else
            if(skill.b == 3)
                return canAttack(GameScreen.b);
        return false;
    }
    /**
     * Tries the slots in the order 2, 0, 1, 3, 4, 5 and casts the first whose cooldown is ready
     * and whose mana is affordable; the loop stops there even if the cast then fails.
     */
    public final void castFirstReady()
    {
        if(cp != 4 && cc > 0)
            for(int n = 0; n < slots[0].length; n++)
            {
                int index = n == 0 ? 2 : n <= 2 ? n - 1 : n;
                SkillSlot slot;
                SkillItem skill;
                ClassDef cooldown;
                if((slot = slots[slotGroup][index]).b != null && (cooldown = ClassDef.a((skill = SkillItem.b(slot.b.d)).y)).a() && ce >= manaCost(skill.i))
                {
                    castFromSlot(slot);
                    break;
                }
            }

    }
    /**
     * Switches auto attack on before any check, so even a failed cast turns it on and may move the
     * anchor. Returns false when the cooldown is not ready, mana is short, effect 1 or 5 or a c ==
     * 1 binding is present, or no target can be formed; otherwise it starts an Action and returns
     * true.
     */
    private boolean castSkill(SkillItem skill)
    {
        if(skill == null)
            return false;
        setAutoAttack(true);
        ClassDef cooldown;
        if(!(cooldown = ClassDef.a(skill.y)).a())
            return false;
        // A skill of the wrong kind for the state (a_2 1 in state 4, or a_2 4 elsewhere) only
        // prints Strings.cU, and casting continues.
        if(GameState2.y == 4 && skill.a_2 == 1 || GameState2.y != 4 && skill.a_2 == 4)
            Chat.a(Strings.cU, Fonts.k);
        if(ce < manaCost(skill.i))
        {
            Chat.a(Strings.be, Fonts.k);
            return false;
        }
        Actor self = this;
        // effects 1 and 5, or an active binding, prevent casting
        boolean blocked = false;
        for(int n = 0; n < self.dQ.a(); n++)
        {
            BaseEffect effect;
            if((effect = (Effect)self.dQ.a(n)).a_14 == 1 || effect.a_14 == 5)
            {
                blocked = true;
                break;
            }
        }

        if(!blocked)
        {
            for(int n = 0; n < self.ec_2.a(); n++)
            {
                Binary binding;
                if((binding = (Binary)self.ec_2.a(n)) != null && binding.c == 1)
                {
                    blocked = true;
                    break;
                }
            }

        }
        if(blocked)
            return false;
        new ObjectList2();
        PlayerUnit player = this;
        ObjectList2 targets = new ObjectList2();
        if(skill.a_2 != 2 && GameScreen.b == null)
            return false;
        // Attack skills take the current target first, then other actors of the same cX within 120
        // of it that can be attacked, until skill.g targets are listed: with g 3, up to two extra.
        if(skill.a_2 != 2)
        {
            targets.a(new GridCell(GameScreen.b.aQ, GameScreen.b.cX));
            byte kind = GameScreen.b.cX;
            for(int n = 0; n < GameScreen.e.a() && targets.a() < skill.g; n++)
            {
                Actor other;
                if((other = (Actor)GameScreen.e.a(n)).cX == kind && other != GameScreen.b && player.canAttack(other) && Actor.b(GameScreen.b.bh, GameScreen.b.bi, other.bh, other.bi) <= 120)
                    targets.a(new GridCell(other.aQ, kind));
            }

        } else
        {
            // Support skills list the caster for b 1 and 2, and list the current target for b 3,
            // or for b 2 when the target is cX 0.
            if(skill.b == 1 || skill.b == 2 || skill.b == 2)
                targets.a(new GridCell(player.aQ, player.cX));
            if(GameScreen.b != null && (skill.b == 2 && GameScreen.b.cX == 0 || skill.b == 3))
                targets.a(new GridCell(GameScreen.b.aQ, GameScreen.b.cX));
        }
        // In state 3 each target cell gets a(cf / 10, cc - cf / 10, 0): cf 500 and cc 300 give
        // a(50, 250, 0).
        if(GameState2.y == 3)
        {
            for(int n = 0; n < targets.a(); n++)
            {
                GridCell cell;
                Actor other;
                if((other = Actor.a((int)(cell = (GridCell)targets.a(n)).a, cell.b)) != null)
                    cell.a(other.cf / 10, other.cc - other.cf / 10, 0);
            }

        }
        ActionParams params;
        if(skill == null)
        {
            params = null;
        } else
        {
            ActionParams built = new ActionParams(skill.t, skill.d);
            // Support skills add the (1, 46, 0) entry to their parameters.
            if(skill.a_2 == 2)
                built.a((byte)1, (short)46, (short)0);
            built.r = skill.h_2;
            built.h = skill.l;
            built.b = skill.y;
            built.s = skill.i;
            built.g = skill.c;
            built.o = skill.M;
            params = built;
        }
        if(params != null && targets.a() != 0)
        {
            if(skill.a_2 == 1 || skill.a_2 == 4)
                lastSkillTarget = GameScreen.b;
            cO = new Action(this, targets, params);
            cO.a();
            // Under status 8 the action is marked done right after it starts.
            if(hasStatus((short)8))
                cO.d = true;
            return true;
        }
        return false;
    }
    /**
     * Integer per-mille surcharge: base 40 at rate 250 costs 40 + 10000 / 1000 = 50, and a
     * negative rate lowers the cost.
     */
    private static int manaCost(int baseCost)
    {
        return baseCost + baseCost * manaCostRate / 1000;
    }
    public final void castSlotAt(int index)
    {
        castFromSlot(slots[slotGroup][index]);
    }
    /**
     * Empty slots are ignored, and the result of castSkill is discarded.
     */
    private void castFromSlot(SkillSlot slot)
    {
        if(slot.b == null)
        {
            return;
        } else
        {
            castSkill(SkillItem.b(slot.b.d));
            return;
        }
    }
    /**
     * Keeps the menu references er_2, es and et of Game.P matched to the state. When GameScreen.an
     * is 0 and Game.P is the current screen, the state, cp 4 and Game.s_2 each pick values; when
     * an is 1, G and H are used and et is cleared. Each write happens only on a change.
     */
    private void syncMenuState()
    {
        if(GameScreen.an == 0)
        {
            if(Game.J == Game.P)
                if(GameState2.y == 3)
                {
                    if(Game.P.er_2 != Game.P.n || Game.P.es != Game.P.o_2)
                    {
                        Game.P.er_2 = Game.P.n;
                        Game.P.es = Game.P.o_2;
                        et = null;
                    }
                } else
                if(cp == 4)
                {
                    // While dead, the menu switch is skipped in states 1, 2, 10 and 11. With
                    // Game.s_2, m moves into et and m is replaced by Draw.a(m, 0) only once, while
                    // et still differs.
                    boolean allowed = GameState2.y != 1 && GameState2.y != 2 && GameState2.y != 10 && GameState2.y != 11;
                    if(allowed)
                        if(!Game.s_2)
                        {
                            if(Game.P.er_2 != Game.P.m)
                                Game.P.er_2 = Game.P.m;
                        } else
                        if(Game.P.et != Game.P.m)
                        {
                            Game.P.et = Game.P.m;
                            Game.P.m = Draw.a(Game.P.m, 0);
                        }
                } else
                if(!Game.s_2)
                {
                    if(Game.P.er_2 != Game.P.p)
                        Game.P.er_2 = Game.P.p;
                    if(Game.P.es != Game.P.l_2)
                        Game.P.es = Game.P.l_2;
                } else
                if(Game.P.et == Game.P.m || Game.P.et == Game.P.E)
                    Game.P.et = null;
        } else
        if(GameScreen.an == 1)
        {
            if(Game.P.er_2 != Game.P.G)
                Game.P.er_2 = Game.P.G;
            if(Game.P.es != Game.P.H)
                Game.P.es = Game.P.H;
            if(Game.P.et != null)
                Game.P.et = null;
        }
    }
    /**
     * Refuses null, G(), dead actors and anything while Game.Q.b() holds. Monsters are allowed
     * unless e_() holds with the same da, and cX 2 is refused. Then db rules, ch, and da modes
     * decide in order: da 0, or a target da of 0 or 1, allows; da 4 against da 5 with de 0 allows,
     * but against da 4 it is refused.
     */
    public final boolean canAttack(Actor target)
    {
        if(target != null && !target.G() && target.cp != 4)
        {
            if(Game.Q.b())
                return false;
            if(target.cX == 1)
            {
                if(target.e_() && da == target.da)
                    return false;
                return true;
            }
            if(target.cX == 2)
                return false;
            // With db set, a target of the same db whose aS is this aQ is refused; db 0 or 1 may
            // attack db 2, and db 2 may attack any set db.
            if(db != -1)
            {
                if(target.db == db && target.aS == aQ)
                    return false;
                if((db == 0 || db == 1) && target.db == 2)
                    return true;
                if(db == 2 && target.db != -1)
                    return true;
            }
            if(target.ch < 0)
                return false;
            if(da == 0)
                return true;
            if(target.da == 0)
                return true;
            if(target.da == 1)
                return true;
            if(da == 2 && target.da >= 0)
                return true;
            // mode 3 spares members of the same group
            if(da == 3 && !(dZ != null && target.dZ != null && dZ.p == target.dZ.p) && target.da >= 0)
                return true;
            if(da >= 4 && target.da >= 0 && target.da != da && target.de != 2 && target.de != 3)
                return true;
            // In mode 1, only ids listed in pendingAllies are allowed.
            if(da == 1)
            {
                for(int n = 0; n < pendingAllies.length; n++)
                    if(target.aQ == pendingAllies[n])
                        return true;

                return false;
            }
        }
        return false;
    }
    /**
     * Restarts bW at 70, so a position report follows when updateAnimation brings it to zero.
     * Kills in the results are credited to quests, and a matching pending effect takes the results
     * so that the battle animation is not played twice.
     */
    public final void applySkillResult(ActionParams params, ObjectList2 results)
    {
        bW = 70;
        if(GameScreen.av == 2)
            Ui.a(false);
        if(results != null)
        {
            GridCell cell;
            // The loop stops at the first cell whose b is not 1, so monster cells must come first
            // in results.
            for(int n = 0; n < results.a() && (cell = (GridCell)results.a(n)).b == 1; n++)
            {
                if(cell.d <= 0)
                    try
                    {
                        short monsterId;
                        MonsterInfo monster;
                        if((monster = (MonsterInfo)Actor.a(monsterId = cell.a, (byte)1)) != null)
                        {
                            // count the kill towards the first matching quest goal
                            boolean found = false;
                            Quest quest = null;
                            // Among active quests (b 1) with an unfinished kill goal (a 1) for
                            // this monster, a quest with a_2 1 is chosen at once; otherwise the
                            // last match in the list wins.
                            for(int q = 0; q < quests.a() && !found; q++)
                            {
                                Quest candidate;
                                if((candidate = (Quest)quests.a(q)).b == 1)
                                {
                                    for(int g = 0; g < candidate.m.a(); g++)
                                    {
                                        ItemEntry3 goal;
                                        if((goal = (ItemEntry3)candidate.m.a(g)).a == 1 && goal.b == monster.i && goal.d < goal.c)
                                        {
                                            quest = candidate;
                                            if(candidate.a_2 == 1)
                                                found = true;
                                            break;
                                        }
                                    }

                                }
                            }

                            // Exactly one goal of the chosen quest moves forward by one per kill.
                            if(quest != null)
                                for(int g = 0; g < quest.m.a(); g++)
                                {
                                    ItemEntry3 goal;
                                    if((goal = (ItemEntry3)quest.m.a(g)).a == 1 && goal.b == monster.i && goal.d < goal.c)
                                    {
                                        goal.d++;
                                        break;
                                    }
                                }

                        }
                    }
                    catch(Exception exception) { }
            }

        }
        boolean animate = true;
        for(int n = 0; n < GameScreen.f.a(); n++)
        {
            BaseEffect effect;
            // The first pending effect of type b 0 that is not yet D or C, has the same a_14, has
            // m -1 and belongs to GameScreen.a_2 takes the results and is marked D.
            if((effect = (BaseEffect)GameScreen.f.a(n)).b == 0 && !effect.D && !effect.C && effect.a_14 == params.a_14 && effect.m == -1 && effect.J != null && effect.J == GameScreen.a_2)
            {
                effect.a(results);
                effect.L = false;
                effect.D = true;
                animate = false;
                break;
            }
        }

        BattleAnimation.a(results, this, animate);
    }
    /**
     * A skill takes precedence over an item; with both null the slot is unchanged, but
     * GameFlow.d() still runs outside state 4.
     */
    public static void assignSlot(int index, ActionParams params, Item item)
    {
        if(params != null)
            slots[slotGroup][index].a(params, params.c);
        else
        if(item != null)
            slots[slotGroup][index].a(item);
        if(GameState2.y != 4)
            GameFlow.d();
    }
    /**
     * Runs only when Game.s_2 is set. All six entries are cleared, then filled in listSkill order
     * with the skills that have w >= 0 and a_2 2; skills after the sixth are ignored and unused
     * entries stay null.
     */
    public static void rebuildQuickSlots()
    {
        if(!Game.s_2)
            return;
        if(listSkill == null)
            return;
        if(quickSlots == null)
            quickSlots = new SkillSlot[6];
        for(int n = 0; n < quickSlots.length; n++)
            quickSlots[n] = null;

        int filled = 0;
        for(int n = 0; n < listSkill.a(); n++)
        {
            SkillItem skill;
            if((skill = (SkillItem)listSkill.a(n)).w >= 0 && skill.a_2 == 2)
            {
                ActionParams params = new ActionParams(skill.t, skill.d);
                quickSlots[filled] = new SkillSlot();
                params.b = skill.y;
                quickSlots[filled].a(params, skill.u);
                filled++;
            }
            if(filled == 6)
                break;
        }

    }
    /**
     * Non-fixed cooldowns grow by half under status 8 and then shrink by cooldownReduction per
     * mille: 4000 gives 6000, and at 100 per mille 5400. Every cooldown has a floor of 1000, b
     * records the start, and update counts c down.
     */
    public static void startCooldown(int id, int duration, boolean fixed, byte kind)
    {
        ClassDef cooldown = ClassDef.a(id);
        if(!fixed)
        {
            if(GameScreen.a_2.hasStatus((short)8))
                duration += duration / 2;
            duration -= duration * cooldownReduction / 1000;
        }
        if(duration < 1000)
            duration = 1000;
        cooldown.b = Game.x;
        cooldown.c = duration;
        cooldown.d = duration;
        cooldown.a_14 = kind;
    }
    public final void consumeMana(int baseCost)
    {
        ce -= manaCost(baseCost);
    }
    /**
     * Runs at most on each fifth Game.D step, more than 1000 after the last automatic cast, and
     * with no action in progress. It handles returning to the anchor, then finding a target, then
     * the rotation of skills.
     */
    public final void autoAttack(boolean singleSkill)
    {
        if(Game.D % 5 != 0 || Game.x - lastAutoSkillTime <= 1000L || cO != null)
            return;
        PlayerUnit player = this;
        if(returningHome)
        {
            // Within two tiles of the anchor the return ends, and attacking resumes on the same
            // call.
            if(Actor.b(player.bh, player.bi, anchorX, anchorY) <= GameState2.s << 1)
                returningHome = false;
            if(player.dM == null && player.cp == 0)
            {
                GameScreen.a_2.bz = GameScreen.a_2.bh;
                GameScreen.a_2.bA = GameScreen.a_2.bi;
                player.dM = Game.Q.a(anchorX / GameState2.s, anchorY / GameState2.s, player.bh / GameState2.s, player.bi / GameState2.s, 80, player);
                // Paths longer than 80 entries are dropped, and a new one is tried on a later
                // call.
                if(player.dM != null && player.dM.length > 80)
                    player.dM = null;
            }
        } else
        if(player.lastSkillTarget == null || GameScreen.b == null || player.lastSkillTarget != GameScreen.b)
        {
            // head back to the anchor when wandering too far from it
            if((homeDistance = Actor.b(player.bh, player.bi, anchorX, anchorY)) <= homeRadius + 200)
            {
                // With homeRadius 200: beyond 400 the player always returns; between 300 and 400
                // it stays only if the target has cc at or below a tenth of cf and di nonzero;
                // between 200 and 300 it stays only if the target's cc has dropped to 95% of cf or
                // below and di is nonzero.
                if(homeDistance > homeRadius + 100 && (GameScreen.b == null || GameScreen.b.cc > GameScreen.b.cf / 10 || GameScreen.b.di == 0))
                    returningHome = true;
                else
                if(homeDistance > homeRadius && (GameScreen.b == null || GameScreen.b.cc > GameScreen.b.cf - GameScreen.b.cf / 20 || GameScreen.b.di == 0))
                    returningHome = true;
            } else
            {
                returningHome = true;
            }
        }
        if(returningHome)
        {
            returnTicks++;
            // After more than 200 calls that reach this point while returning, the return is
            // abandoned.
            if(returnTicks > 200)
                returningHome = false;
            return;
        }
        returnTicks = 0;
        Actor target;
        // A cX 0 target that cannot be attacked switches auto attack off by setting clickMode
        // directly, which keeps the anchor.
        if((target = GameScreen.b) != null && target.cX == 0 && (lastSkillTarget == null || lastSkillTarget.cX == 0))
        {
            if(!canAttack(target))
            {
                clickMode = 0;
                return;
            }
        } else
        {
            // A missing, G(), non-monster, dF or dead target is replaced by the nearest monster,
            // and the new one is announced with GameScreen.a(24, ...) and Chat.D.
            if(target == null || target.G() || target.cX != 1 || target.dF || target.cc <= 0)
            {
                targetNearestMonster();
                if(GameScreen.b != null)
                {
                    if(GameScreen.b.cX != 1)
                        return;
                    GameScreen.a((short)24, 0, GameScreen.b.bh, GameScreen.b.bi, GameScreen.b.aQ, GameScreen.b.cX, (byte)0, null);
                    Chat.D = true;
                }
            }
            Actor monster;
            if((monster = GameScreen.b) == null || monster.cX != 1)
                return;
        }
        int count = slots[0].length;
        for(int n = 0; n < count; n++)
        {
            // The rotation starts at autoSkillIndex: with six slots and index 4 it tries 4, 5, 0,
            // 1, 2 and 3; if slot 5 fires, the next call starts at 6, which is slot 0 modulo 6.
            int index = (n + autoSkillIndex) % count;
            if(singleSkill)
            {
                // Single-skill mode checks only slot autoSkillIndex % count and then sets the
                // index to 2, so every later call uses slot 2.
                index = autoSkillIndex % count;
                autoSkillIndex = 2;
            }
            SkillSlot slot;
            SkillItem skill;
            // The slot must hold a ready, non-support skill whose mana is affordable; support
            // skills (a_2 2) are left to manual casting.
            if((slot = slots[slotGroup][index]).b != null && ClassDef.a(slot.b.b).a() && (skill = SkillItem.b(slot.b.d)).a_2 != 2 && skill != null && manaCost(skill.i) <= ce)
            {
                GameScreen.b.h(index);
                lastAutoSkillTime = Game.x;
                if(!singleSkill)
                    autoSkillIndex = index + 1;
                return;
            }
            if(singleSkill)
                return;
        }

    }
    /**
     * Enabling moves the anchor to GameScreen.a_2 only when clickMode was not already clickActive;
     * disabling resets positive values to 0.
     */
    public static void setAutoAttack(boolean enabled)
    {
        if(enabled)
        {
            if(clickMode != clickActive)
            {
                clickMode = clickActive;
                anchorX = GameScreen.a_2.bh;
                anchorY = GameScreen.a_2.bi;
            }
        } else
        if(clickMode > 0)
            clickMode = 0;
    }
    private boolean hasStatus(short id)
    {
        for(int n = 0; n < dQ.a(); n++)
        {
            Effect effect;
            if((effect = (Effect)dQ.a(n)).a_14 == id)
                return true;
        }

        return false;
    }
    /**
     * True for effect 1 or 8, or a binding with c 1; casting is blocked by the different set of
     * effects 1 and 5.
     */
    private boolean hasActiveEffect()
    {
        for(int n = 0; n < dQ.a(); n++)
        {
            BaseEffect effect;
            if((effect = (Effect)dQ.a(n)).a_14 == 1 || effect.a_14 == 8)
                return true;
        }

        for(int n = 0; n < ec_2.a(); n++)
        {
            Binary binding;
            if((binding = (Binary)ec_2.a(n)) != null && binding.c == 1)
                return true;
        }

        return false;
    }
    /**
     * Paths toward a spot offset from bM/bN: for dh 1 it tries x - 24, then x + 24, at y + 24; for
     * dh 3 the same at y - 48. When neither gives a path of at most 20 entries, bh/bi are set to
     * the first spot directly. Other dh values only reset bz/bA.
     */
    public final void walkToGate()
    {
        bz = bh;
        bA = bi;
        if(dh == 1)
        {
            int x = bM - 24;
            int y = bN + 24;
            dM = Game.Q.a(x / GameState2.s, y / GameState2.s, bh / GameState2.s, bi / GameState2.s, 20, this);
            if(dM == null || dM.length > 20)
            {
                int altX = bM + 24;
                int altY = bN + 24;
                dM = Game.Q.a(altX / GameState2.s, altY / GameState2.s, bh / GameState2.s, bi / GameState2.s, 20, this);
            }
            if(dM == null || dM.length > 20)
            {
                dM = null;
                bh = bM - 24;
                bi = bN + 24;
            }
        } else
        if(dh == 3)
        {
            int x = bM - 24;
            int y = bN - 48;
            dM = Game.Q.a(x / GameState2.s, y / GameState2.s, bh / GameState2.s, bi / GameState2.s, 20, this);
            if(dM == null || dM.length > 20)
            {
                int altX = bM + 24;
                int altY = bN - 48;
                dM = Game.Q.a(altX / GameState2.s, altY / GameState2.s, bh / GameState2.s, bi / GameState2.s, 20, this);
            }
            if(dM == null || dM.length > 20)
            {
                dM = null;
                bh = bM - 24;
                bi = bN - 48;
            }
        }
    }
    /**
     * Paths to bM/bN; with no path of at most 20 entries, bh/bi are set there directly.
     */
    public final void walkToMark()
    {
        bz = bh;
        bA = bi;
        int x = bM;
        int y = bN;
        dM = Game.Q.a(x / GameState2.s, y / GameState2.s, bh / GameState2.s, bi / GameState2.s, 20, this);
        GameScreen.a_2.aE = 1;
        if(dM == null || dM.length > 20)
        {
            dM = null;
            bh = bM;
            bi = bN;
        }
    }
    public final void refreshView()
    {
        if(ControlMode.d)
            Game.R.b(Game.R.a_2, Game.R.b);
        else
            Game.R.a(Game.R.a_2, Game.R.b);
        ed = 0;
    }
    /**
     * Uses a limit of 30 and has no fallback, so dM may be null afterwards.
     */
    public final void walkTo(int x, int y)
    {
        bz = bh;
        bA = bi;
        dM = Game.Q.a(x / GameState2.s, y / GameState2.s, bh / GameState2.s, bi / GameState2.s, 30, this);
        GameScreen.a_2.aE = 1;
    }
    /**
     * Sends each aj 7 inventory item with source 1; syncChestMaterials does the same for the chest
     * with source 2.
     */
    public static void syncInventoryMaterials(byte unused)
    {
        for(int n = 0; n < inventory.a(); n++)
        {
            Item item;
            if((item = (Item)inventory.a(n)).aj == 7)
                NetworkSender.a().a((byte)1, item.t, item.aj, item.x);
        }

    }
    public static void syncChestMaterials(byte unused)
    {
        for(int n = 0; n < chest.a(); n++)
        {
            Item item;
            if((item = (Item)chest.a(n)).aj == 7)
                NetworkSender.a().a((byte)2, item.t, item.aj, item.x);
        }

    }
    public static void syncInventoryGems()
    {
        for(int n = 0; n < inventory.a(); n++)
        {
            Item item;
            // Gems are aj 4 items whose t is within 44 to 79 or 362 to 367, both ranges inclusive.
            if((item = (Item)inventory.a(n)).aj == 4 && (item.t >= 44 && item.t <= 79 || item.t >= 362 && item.t <= 367))
                NetworkSender.a().a((byte)1, item.t, item.aj, item.x);
        }

    }
    public static void syncChestGems()
    {
        for(int n = 0; n < chest.a(); n++)
        {
            Item item;
            if((item = (Item)chest.a(n)).aj == 4 && (item.t >= 44 && item.t <= 79 || item.t >= 362 && item.t <= 367))
                NetworkSender.a().a((byte)2, item.t, item.aj, item.x);
        }

    }
    /**
     * Clearing the key order before the base reset makes a key that is still held count as a new
     * press afterwards.
     */
    public final void resetState()
    {
        keyPressOrder = (new int[] {
            -1, -1, -1, -1
        });
        super.resetState();
    }
    /**
     * bW counts down to 0, where update fires a report and sets it to -1, which this method leaves
     * alone. cA wraps when past the end of ef and is held at 0 while paused.
     */
    public final void updateAnimation()
    {
        if(bW > 0)
            bW--;
        if(cA > ef.length - 1)
            cA = 0;
        if(paused)
            cA = 0;
        bx = ef[cA];
    }
    /**
     * Must be called after either bonus changes, because startCooldown reads only
     * cooldownReduction; an empty party drops the party bonus.
     */
    public static void updateCooldownReduction()
    {
        if(partyList.a() == 0)
            partyCooldownBonus = 0;
        cooldownReduction = (short)(partyCooldownBonus + cooldownBonus);
    }
    public final void updateCountdown()
    {
        if(cC > 0)
        {
            int elapsed;
            // Each call removes at most one second and moves cD forward by exactly 1000, so with a
            // gap of 2500 this call and the next both decrement.
            if((elapsed = (int)(Game.x - cD)) > 1000)
            {
                cC--;
                cD += 1000L;
            }
        }
    }
    /**
     * Advances the current action, then applies effectId with value to this actor alone through
     * b(), with its cell set to a(0, cc, 0) and an id of -1.
     */
    public final void applyEffect(byte kind, short effectId, short value)
    {
        if(cO != null)
            cO.b();
        ObjectList2 targets = new ObjectList2();
        GridCell cell;
        (cell = new GridCell(aQ, cX)).a(0, cc, 0);
        targets.a(cell);
        ActionParams params;
        (params = new ActionParams((short)-1, effectId)).a(kind, effectId, value);
        b(params, targets);
    }
    /**
     * Removes every buff with the same a_14, stepping back an index after each removal so that the
     * shifted entry is checked, and flags their aj 9 icons in Chat.G. Then adds the buff and an
     * icon, with a fixed cooldown of buff.d that has the 1000 floor.
     */
    public final void addBuff(BuffEffect buff)
    {
        for(int n = 0; n < dP.a(); n++)
        {
            BuffEffect existing;
            if((existing = (BuffEffect)dP.a(n)).a_14 == buff.a_14)
            {
                dP.b(n);
                short buffId = buff.a_14;
                for(int m = 0; m < Chat.G.a(); m++)
                {
                    Item icon;
                    if((icon = (Item)Chat.G.a(m)).aj == 9 && icon.t == buffId)
                        icon.aq_2 = true;
                }

                n--;
            }
        }

        buff.a(this);
        dP.a(buff);
        Item icon;
        Chat.a(icon = new Npc(buff.b, buff.a_14, 1000));
        startCooldown(icon.y, buff.d, true, (byte)0);
    }
    /**
     * Resets every static to zero, null or false, including all lists, so cinitclone must run
     * before update or the sync methods use them again; some values differ from cinitclone, such
     * as eventIndex 0 rather than -1 and clickActive 0 rather than 1.
     */
    public static void clears()
    {
        lastPosSaved = false;
        paused = false;
        clickMode = 0;
        slotGroup = 0;
        autoMode = 0;
        clickActive = 0;
        mode = 0;
        noClick = 0;
        attackRange = 0;
        extraRange = 0;
        maxPower = 0;
        resetTimer = 0;
        inventory = null;
        chest = null;
        clanInventory = null;
        maxLevelAttrs = null;
        pendingAllies = null;
        pendingIds = null;
        spawnSeq = null;
        altSeq = null;
        slots = null;
        quickSlots = null;
        statusTable = null;
        skillBars = null;
        levels = null;
        listSkill = null;
        quests = null;
        ghostInputs = null;
        uniforms = null;
        infoIndex = 0;
        infoLimit = 0;
        infoState = 0;
        infoKind = 0;
        statusText = null;
        autoLog = null;
        hasNotice = false;
        eventCount = 0;
        eventIndex = 0;
        currentQuest = null;
        shopStocks = null;
        wanderIndex = 0;
        inventoryLimit = 0;
        extraLimit = 0;
        pendingRow = 0;
        pendingColumn = 0;
        attackBonus = 0;
        defenseBonus = 0;
        hpBonus = 0;
        mpBonus = 0;
        critBonus = 0;
        speedBonus = 0;
        partyList = null;
        friendList = null;
        eventList = null;
        warmedUp = false;
        warmupTicks = 0;
        tabLayout = null;
        slotLabels = null;
        autoPotion = false;
        autoPickup = false;
        anchorX = 0;
        anchorY = 0;
        returningHome = false;
        homeRadius = 0;
        cooldownBonus = 0;
        partyCooldownBonus = 0;
        cooldownReduction = 0;
        reviveDelay = 0;
        manaCostRate = 0;
        cart = null;
        laneChangeRequested = false;
        raceStage = 0;
        inventoryFull = false;
        autoSkillIndex = 0;
        homeDistance = 0;
        displayedExp = 0L;
        expStep = 0L;
        autoPlayState = 0;
        autoPlayTicks = 0;
    }

}
